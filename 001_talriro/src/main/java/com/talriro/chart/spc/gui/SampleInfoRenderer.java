/*
 * Renders tree nodes whose user object is ItemData, standing for either a sample-information group
 * or a single item. A group node gets an icon from whether it is enabled in all charts, in none,
 * or in some. In the mixed case its text lists the labels of the enabled chart types, taken from
 * the setup given to setSpcChartSetup. An item node gets its icon from whether it is shown.
 * getTreeCellRendererComponent records the MPC flag that paintComponent then uses to bold or
 * unbold the text, so each cell must be configured before it is painted.
 */
package com.talriro.chart.spc.gui;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.cursorinfo.CursorInfoGroup;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.utility.Localizer;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class SampleInfoRenderer extends DefaultTreeCellRenderer
{
	private static final long	serialVersionUID	= 0;
	/**
	 * One renderer instance serves every cell, so this flag carries the last configured cell's MPC
	 * state into its paint.
	 */
	private boolean				bMPC				= false;
	private static final String	SPACE				= " ";
	private static final String	COMMA				= ", ";
	private static final char	COLON				= ':';
	private SpcChartSetup		setup;

	void setSpcChartSetup(SpcChartSetup aSetup)
	{
		this.setup = aSetup;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree,
											      Object value,
											      boolean isSelected,
											      boolean expanded,
											      boolean leaf,
											      int row,
											      boolean isHasFocus)
	{
		// The superclass sets the default text, colors and icon; nodes without ItemData keep them
		// unchanged.
		Component result = super.getTreeCellRendererComponent(tree,
															  value,
															  isSelected,
															  expanded,
															  leaf,
															  row,
															  isHasFocus);
		// Assumes the tree model is built from DefaultMutableTreeNode.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		ItemData itemData = null;
		if(node.getUserObject() instanceof ItemData){
			itemData = (ItemData) node.getUserObject();
			String stringValue = itemData.getText();
			setEnabled(tree.isEnabled());
			
			bMPC = itemData.isVisibleMpcMode();

			// A group-level node's info holder must be a CursorInfoGroup for this cast.
			if(itemData.getLevel() == ItemData.TREE_GROUP){
				CursorInfoGroup cig = (CursorInfoGroup) itemData.getInfoHolder();
				if (cig.isEnabledInAllCharts())
				{
					if (expanded)
					{
						setIcon(null);
					}
					else
					{
						setIcon(itemData.getAllwaysAndClosedIcon());
					}
				}
				else if (cig.isNotEnabledInAnyCharts())
				{
					if (expanded)
					{
						setIcon(null);
					}
					else
					{
						setIcon(itemData.getNeverAndClosedIcon());
					}
				}
				else
				{
					// A group enabled in only some charts gets no icon, expanded or not; expanded
					// nodes of every kind get no icon.
					if (expanded)
					{
						setIcon(null);
					}
					else
					{
						setIcon(null);
					}
					// Builds text such as "Name --> Shown in chart:", to which each enabled
					// chart's label is appended in a fixed order.
					stringValue += " --> ";
					stringValue += Localizer.localize(this,
													  "label.show_in_chart",
													  "Shown in chart");
					stringValue += COLON;

					// Chart flags are bit values; list every chart this group is enabled in
					if (cig.isEnabledCharts(CursorInfoGroup.MEAN))
					{
						// A trailing colon means no chart has been added yet, so a space follows.
						// Otherwise a comma separates the labels. With MEAN and RANGE enabled this
						// gives "Name --> Shown in chart: " followed by the mean label, ", " and
						// the range label.
						if (stringValue.charAt(stringValue.length() - 1) == COLON)
						{
							stringValue += SPACE;
						}
						else
						{
							stringValue += COMMA;
						}
						// setSpcChartSetup must have been called before any mixed group is
						// rendered, since setup is dereferenced here.
						stringValue += this.setup.getChartLabel(ChartType.MEAN);
					}
					if (cig.isEnabledCharts(CursorInfoGroup.SIGMA))
					{
						if (stringValue.charAt(stringValue.length() - 1) == COLON)
						{
							stringValue += SPACE;
						}
						else
						{
							stringValue += COMMA;
						}
						stringValue += this.setup.getChartLabel(ChartType.SIGMA);
					}
					if (cig.isEnabledCharts(CursorInfoGroup.RANGE))
					{
						if (stringValue.charAt(stringValue.length() - 1) == COLON)
						{
							stringValue += SPACE;
						}
						else
						{
							stringValue += COMMA;
						}
						stringValue += this.setup.getChartLabel(ChartType.RANGE);
					}
					if (cig.isEnabledCharts(CursorInfoGroup.RAW))
					{
						if (stringValue.charAt(stringValue.length() - 1) == COLON)
						{
							stringValue += SPACE;
						}
						else
						{
							stringValue += COMMA;
						}
						stringValue += this.setup.getChartLabel(ChartType.RAW);
					}
					if (cig.isEnabledCharts(CursorInfoGroup.EWMA_M))
					{
						if (stringValue.charAt(stringValue.length() - 1) == COLON)
						{
							stringValue += SPACE;
						}
						else
						{
							stringValue += COMMA;
						}
						stringValue += this.setup.getChartLabel(ChartType.EWMA_MEAN);
					}
					if (cig.isEnabledCharts(CursorInfoGroup.EWMA_S))
					{
						if (stringValue.charAt(stringValue.length() - 1) == COLON)
						{
							stringValue += SPACE;
						}
						else
						{
							stringValue += COMMA;
						}
						stringValue += this.setup.getChartLabel(ChartType.EWMA_S);
					}
					if (cig.isEnabledCharts(CursorInfoGroup.EWMA_R))
					{
						if (stringValue.charAt(stringValue.length() - 1) == COLON)
						{
							stringValue += SPACE;
						}
						else
						{
							stringValue += COMMA;
						}
						stringValue += this.setup.getChartLabel(ChartType.EWMA_R);
					}
					if (cig.isEnabledCharts(CursorInfoGroup.MA))
					{
						if (stringValue.charAt(stringValue.length() - 1) == COLON)
						{
							stringValue += SPACE;
						}
						else
						{
							stringValue += COMMA;
						}
						stringValue += this.setup.getChartLabel(ChartType.MA);
					}
					if (cig.isEnabledCharts(CursorInfoGroup.MS))
					{
						if (stringValue.charAt(stringValue.length() - 1) == COLON)
						{
							stringValue += SPACE;
						}
						else
						{
							stringValue += COMMA;
						}
						stringValue += this.setup.getChartLabel(ChartType.MS);
					}
				}
			}
			else
			{
				// A shown item gets the closed icon only when collapsed; an item not shown gets
				// the other icon even when expanded.
				if(itemData.isShown()){
					if (expanded)
					{
						setIcon(null);
					}
					else
					{
						setIcon(itemData.getAllwaysAndClosedIcon());
					}
				}else{
					setIcon(itemData.getNeverAndClosedIcon());
				}
			}
			// Set after the superclass call so it replaces the default text with the built string.
			setText(stringValue);
			return result;
		}
		return result;
	}
	
	@Override
	public void paintComponent(Graphics g) {
		// When MPC is visible a plain font becomes bold, and otherwise a bold font becomes plain.
		// Other styles stay as they are, so with MPC on, an italic font is not made bold because
		// isPlain is false.
		Font font = g.getFont();
		if (font != null) {
			if (bMPC && font.isPlain()) {
				font = font.deriveFont(Font.BOLD);
			} else if (!bMPC && font.isBold()) {
				font = font.deriveFont(Font.PLAIN);
			}				
		}
		
		g.setFont(font);
		super.paintComponent(g);
	}
}
