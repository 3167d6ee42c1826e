/*
 * Paints a narrow strip beside a MultiSplitPane of chart views, with one colored band per data
 * source whose height matches the views of that source. getHeightOfViews turns the pane's divider
 * positions into a height per source, paintTitle draws separator lines, bands and rotated titles
 * from those heights, and paint shifts everything by the scroll position. Sources are expected to
 * appear in the pane in the same order as the dss array. Any change event triggers a repaint.
 */
package com.talriro.chart.spc.gui;

import com.talriro.chart.base.DataSourceHolder;
import com.talriro.chart.base.IDataSource;
import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.configurablechart.ConfigurableChartLabel;
import com.talriro.chart.views.IChartView;
import com.talriro.jfc.utility.MultiSplitPane;
import com.talriro.space.core.ISpcDataProvider;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.SystemColor;

import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class VerticalChartTitlePanel extends JPanel implements ChangeListener {

	private static final long serialVersionUID = 0L;
	/**
	 * Bold form of the look-and-feel text field font, derived once when the class is loaded.
	 */
	private static final Font fontHeadLine = UIManager.getFont("TextField.font").deriveFont(Font.BOLD);

	private IDataSource[] dss;
	private MultiSplitPane mspCharts;
	private GroupChartSetup gcs;

	public VerticalChartTitlePanel(MultiSplitPane msp, IDataSource[] dataSources, GroupChartSetup aGcs) {

		this.mspCharts = msp;
		this.dss = dataSources;
		this.gcs = aGcs;

		Dimension dim = new Dimension(15, 15);
		this.setSize(dim);
		this.setPreferredSize(dim);

	}

	@Override
	public void paint(Graphics g) {

		super.paint(g);

		if (g instanceof Graphics2D) {

			Graphics2D g2d = (Graphics2D)g;

			// The negative top of the visible rectangle, so bands move up as the chart pane
			// scrolls down.
			int scrollSetOff = -(int)mspCharts.getScrollViewPort().getViewRect().getY();

			paintTitle(g2d, scrollSetOff);
		}

	}

	public void paintTitle(Graphics2D g2d, int initialHeight) {

		// paint again the area between the panels.

		int[] nSourceHeight 	= getHeightOfViews();
		int width 				= this.getSize().width;
		int nTotalHeight 		= initialHeight;

		for (int j = 0; j < dss.length; j++) {

			int sourceHeight = nSourceHeight[j];

			if (sourceHeight > 3) {
				// highlight
				g2d.setColor(SystemColor.controlLtHighlight);
				// Each band ends in a five-pixel separator: a highlight line four pixels above its
				// bottom, three text-colored lines and a shadow line on the bottom row.
				g2d.drawLine(0, nTotalHeight+sourceHeight-4, width-1, nTotalHeight+sourceHeight-4);
				// shadow
				g2d.setColor(SystemColor.controlShadow);
				g2d.drawLine(0, nTotalHeight+sourceHeight, width-1, nTotalHeight+sourceHeight);
				// space

				g2d.setColor(SystemColor.text);
				g2d.drawLine(0, nTotalHeight+sourceHeight-3, width-1, nTotalHeight+sourceHeight-3);
				g2d.drawLine(0, nTotalHeight+sourceHeight-2, width-1, nTotalHeight+sourceHeight-2);
				g2d.drawLine(0, nTotalHeight+sourceHeight-1, width-1, nTotalHeight+sourceHeight-1);

				nTotalHeight+=sourceHeight;
			}

		}

		//paint rectangles for labels
		g2d.setFont(fontHeadLine);
		FontMetrics fm = g2d.getFontMetrics();

		nTotalHeight = initialHeight;
		Point initialPoint = new Point(0, nTotalHeight);
		Point firstPoint = initialPoint;
		Point secondPoint;

		Color firstColor;
		Color secondColor;
		Paint firstPainter;
		int sumHeights = 0;

		for (int i = 0; i < dss.length; i++) {

			int sourceHeight = nSourceHeight[i];

			if (sourceHeight > 4) {
				SpcChartSetup setup 	= gcs.getSpcChartSetup(i);
				Color bgColor 			= setup.getVerticalChartLabelBgColor();
				Color fgColor 			= setup.getVerticalChartLabelFgColor();
				sumHeights+=sourceHeight;

				secondPoint = new Point(width,sourceHeight+nTotalHeight);
				firstColor 	= bgColor;
				secondColor = bgColor;
				// Both ends use bgColor, so the fill is one solid color.
				firstPainter  = new GradientPaint(firstPoint, firstColor, secondPoint, secondColor);
				g2d.setPaint(firstPainter);

				// The height stops four pixels short of the band's bottom so the separator lines
				// drawn above stay visible.
				g2d.fillRect(firstPoint.x, firstPoint.y, width, secondPoint.y - firstPoint.y -4);

				g2d.setBackground(bgColor);

				firstPoint = new Point(0,sourceHeight+nTotalHeight);

				//get the key/value of the DataSource
				ConfigurableChartLabel config = setup.getVerticalChartLabel();
				IDataSource ds = DataSourceHolder.getOriginalDataSourceOf(dss[i]);

				String configTitle = config.getKeyValuesAsString((ISpcDataProvider)ds);
				StringBuffer strDataSource = new StringBuffer(configTitle);

				// shrink the text of the title to the size of the panel.
				int wi = fm.stringWidth(configTitle);
				// Shortens the title until it fits the band height minus four. Each pass drops one
				// character and appends "...", or, once the text already ends in "...", drops
				// those dots plus one more character; for example "Mean" becomes "Mea..." and then
				// "Me...". Very short text breaks out of the loop instead.
				while (wi >= (sourceHeight-4)) {
					if (strDataSource.toString().endsWith("...")) {
						if (strDataSource.length()<4) {
							break;
						}
						strDataSource.setLength(strDataSource.length()-4);
					}else {
						if (strDataSource.length()<1) {
							break;
						}
						strDataSource.setLength(strDataSource.length()-1);
					}
					strDataSource.append("...");
					wi = fm.stringWidth(strDataSource.toString());
				}

				// Turning by three quarters of a turn writes the text from bottom to top; placing
				// the baseline at the band's middle plus half the text width centres it
				// vertically. The matching reverse rotation after drawString restores the
				// transform for the next band.
				g2d.rotate(Math.PI*1.5,
						fm.getHeight()-fm.getLeading()-2,
						nTotalHeight + (sourceHeight+wi)/2);

				int xRotated =  fm.getHeight();
				int yRotated = nTotalHeight + (sourceHeight+wi)/2;

				//Paint the chart names
				g2d.setColor(fgColor);
				g2d.drawString(strDataSource.toString(), xRotated, yRotated);
				g2d.rotate(-Math.PI*1.5,
						fm.getHeight()-fm.getLeading()-2,
						nTotalHeight + (sourceHeight+wi)/2);

			}

			nTotalHeight+=sourceHeight;
		}

		// Only bands taller than four pixels add to sumHeights.
		setPreferredSize(new Dimension(width,sumHeights));

	}


	/**
	 * Counts the views of each source by root data source, then takes each source's height from
	 * cumulative divider positions. Example: dividers at 100 and 250, source A with two views, B
	 * with one, pane height 400: A gets nPos 1, height 250 plus 2 = 252; B gets nPos 2, which
	 * equals the array length, so 400 minus 250 = 150.
	 */
	private int[] getHeightOfViews() {

		int[] nCountViews			= new int[dss.length];
		int[] gridYLoc 				= mspCharts.getGridYLoc();
		int[] nViewHeight		 	= new int[dss.length];
		int nPos 					= -1;
		IDataSource dsh 	= null;
		IChartView cv 			= null;


		// With n divider positions the pane holds n + 1 rows of views, hence the inclusive bound.
		for (int i = 0; i <= gridYLoc.length; i++) {
			cv = (IChartView)mspCharts.getComponent(0, i);
			if (cv!=null) {

				dsh = cv.getDataSource();

				for (int j = 0; j < dss.length; j++) {
					if (dsh.hasSameRootDs(dss[j])) {
						nCountViews[j]++;
					}
				}

			}
		}

		for (int j = 0; j < dss.length; j++) {

			if (nCountViews[j] == 0) {
				nViewHeight[j]=0;
			}else {

				nPos += nCountViews[j];

				if (nPos==gridYLoc.length) {
					//if view is last, use the full height of the split pane.
					nViewHeight[j] = mspCharts.getHeight();
				}else {
					nViewHeight[j] = gridYLoc[nPos];
				}

				if (j!=0) {
					int index = nPos-nCountViews[j];
					if (index>=0) nViewHeight[j]-= gridYLoc[nPos-nCountViews[j]];
				}else {
					nViewHeight[j] += 2;
				}

			}




		}


		return nViewHeight;

	}


	public void stateChanged(ChangeEvent e) {
		this.repaint();
	}

	public void dispose() {
		dss = null;
		mspCharts = null;
	}

}
