/*
 * Swing panel for the style settings of a visual report setup. It stacks three sections in one
 * column: cell and heading fonts, a process index color scale, and graph column styles. refrsh
 * pushes a DataVisualReportSetup into these sections and applyEdit reads them back into it. The
 * nested ColorButtonsPanel holds a 2x4 grid of color buttons plus two checkboxes. dispose releases
 * the sub-panels.
 */
package com.talriro.space.qr.navigator;

import com.talriro.jfc.utility.styles.ColorChooserButton;
import com.talriro.jfc.utility.styles.FontEditPanelReduced;
import com.talriro.space.qr.data.DataVisualReportSetup;
import com.talriro.utility.Localizer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class VisualReportSetupStylesPanel extends JPanel
{
	private static final long serialVersionUID = 0L;
	
	private JPanel pnFonts = new JPanel();
	private JPanel pnPIColorScale;
	private ProcessIndexGraphColumnStylesPanel pnPIGraphStyles;
	private FontEditPanelReduced pnCellFont;
    private FontEditPanelReduced pnHeadingFont;
	private ColorButtonsPanel pnColors;

	VisualReportSetupStylesPanel()
	{
		pnFonts.setBorder( BorderFactory.createCompoundBorder( BorderFactory
				.createTitledBorder( Localizer.localize( this, "label.fonts", "Fonts" ) ), BorderFactory.createEmptyBorder( 5, 50, 5,
				50 ) ) );
		pnFonts.setPreferredSize (new Dimension (300, 120));
		pnPIColorScale = new JPanel();
		pnPIColorScale.setBorder( BorderFactory.createCompoundBorder( BorderFactory
				.createTitledBorder( Localizer.localize( this, "label.process_index_color_scale", "Process Index Color Scale" ) ), 
				BorderFactory.createEmptyBorder( 5, 50, 5,
				50 ) ) );
		pnPIColorScale.setPreferredSize (new Dimension (300, 180));
        pnPIGraphStyles = new ProcessIndexGraphColumnStylesPanel();
        pnPIGraphStyles.setPreferredSize (new Dimension (300, 250));
		// These calls create pnCellFont, pnHeadingFont and pnColors. refrsh, applyEdit and dispose
		// all dereference these fields, so they must run in the constructor.
		loadPnFonts();
		loadPnPIColorScale();
		setLayout( new GridBagLayout() );
		// One column with weightx 1 and horizontal fill, so each section stretches to the panel
		// width in rows 0 to 2.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.weightx = 1.;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridy = 0;
		add( pnFonts, gbc );
		gbc.gridy = 1;
		add( pnPIColorScale, gbc );
		gbc.gridy = 2;
		add( pnPIGraphStyles, gbc );
	}

	private void loadPnFonts()
	{
		pnFonts.setLayout( new GridBagLayout() );
		GridBagConstraints gbc = new GridBagConstraints();
        pnCellFont = new FontEditPanelReduced();
        pnHeadingFont = new FontEditPanelReduced();
		gbc.gridx = 0;
		gbc.weightx = 1.;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridy = 0;
		pnFonts.add( pnCellFont, gbc );
		gbc.gridy = 1;
		pnFonts.add( pnHeadingFont, gbc );
	}
	
	private void loadPnPIColorScale()
	{
		pnColors = new ColorButtonsPanel();
		pnPIColorScale.add(pnColors);
	}

	void refrsh( DataVisualReportSetup data )
	{
        pnCellFont.setData( Localizer.localize( this, "label.cell_font_", "Cell Font: " ), data.getCellFont( ) );
        pnHeadingFont.setData( Localizer.localize( this, "label.heading_font_", "Header Font: " ), data.getHeaderFont( ) );
        // Both font panels get the larger first width of their getSize(2) arrays before setSize
        // writes them back. For example, with widths 120 and 90, both end up at 120.
        Dimension[] dimens1 = pnCellFont.getSize(2);
        Dimension[] dimens2 = pnHeadingFont.getSize(2);
        if (dimens1[0].width > dimens2[0].width)
            dimens2[0].width = dimens1[0].width;
        else
            dimens1[0].width = dimens2[0].width;
        pnCellFont.setSize(dimens1, 2);
        pnHeadingFont.setSize(dimens2, 2);
		pnColors.setData(data);
        pnPIGraphStyles.setData(data);
	}

	void applyEdit( DataVisualReportSetup data )
	{
		data.setFonts( pnCellFont.getData(), pnHeadingFont.getData());
		pnColors.applyEdit(data);
        pnPIGraphStyles.applyEdit(data);
	}
	
	/**
	 * Buttons are indexed as [row][column]. Row 0 is foreground and row 1 is background. Columns 0
	 * to 3 run from the "worst" label over grid column 1 to the "best" label over grid column 4.
	 * Each button's background colour is the stored value.
	 */
	private static class ColorButtonsPanel extends JPanel
	{
		private static final long serialVersionUID = 0L;
		private ColorChooserButton[][] btColors;
		private JCheckBox useColorComparison;
		private JCheckBox useColorDevelopment;

		ColorButtonsPanel()
		{
			JLabel lbWorst = new JLabel (Localizer.localize(this, "label.worst", "worst"));
			JLabel lbBest = new JLabel (Localizer.localize(this, "label.best", "best"));
			
			setLayout( new GridBagLayout() );
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridwidth = 1;
			gbc.insets = new Insets( 2, 2, 2, 2 );
			gbc.gridy = 0;
			gbc.gridx = 1;
			add (lbWorst, gbc);
			gbc.gridx = 4;
			add (lbBest, gbc);
			btColors = new ColorChooserButton[2][4];
			ColorChooserButton btn = null;
			for (int i = 0; i < 2; i++)
			{
				//addContainer
				gbc.gridx = 0;
				// Each loop pass starts a new grid row below the worst/best labels, with its
				// caption in column 0 and four buttons after it.
				gbc.gridy++;
				JLabel lbl = new JLabel ();
				lbl.setText (i == 0 ? Localizer.localize(this, "label.foreground_", "Foreground: ") : Localizer.localize(this, "label.background_", "Background: "));
				add (lbl, gbc);
				//addColors
				for (int j = 0; j < 4; j++)
				{
					gbc.gridx++;
					btn = new ColorChooserButton();
					btn.setMinimumSize( new Dimension( 40, 25 ) );
					btn.setPreferredSize( new Dimension( 40, 25 ) );
					add( btn, gbc );
					btColors[i][j] = btn;
				}
			}
			
			gbc.gridx = 0;
			// REMAINDER makes each checkbox span the whole row below the color grid.
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			useColorComparison = new JCheckBox (Localizer.localize(this, "label.use_colors_comparison", "use colors in comparison layout"));
			gbc.gridy++;
			add (useColorComparison, gbc);
			useColorDevelopment = new JCheckBox (Localizer.localize(this, "label.use_colors_development", "use colors in development layout"));
			gbc.gridy++;
			add (useColorDevelopment, gbc);
		}

		void setData( DataVisualReportSetup data )
		{
			// The data must supply at least a 2x4 color array. Each color is shown as a button's
			// background.
			Color[][] colors = data.getPIColors();
			for (int i = 0; i < 2; i++)
				for (int j = 0; j < 4; j++)
				{
					btColors[i][j].setBackground(colors[i][j]);
				}
			useColorComparison.setSelected( data.useColorComparison );
			useColorDevelopment.setSelected( data.useColorDevelopment );
		}
		
		void applyEdit( DataVisualReportSetup data )
		{
			// A fresh array is filled from the button backgrounds and handed to setPIColors, so
			// the data does not share the panel's buttons.
			Color[][] colors = new Color[2][4];
			for (int i = 0; i < 2; i++)
				for (int j = 0; j < 4; j++)
					colors[i][j] = btColors[i][j].getBackground();
			data.setPIColors(colors);
			data.useColorComparison = useColorComparison.isSelected();
			data.useColorDevelopment = useColorDevelopment.isSelected();
		}

		void dispose()
		{
			for (int i = 0; i < 2; i++)
				for (int j = 0; j < 4; j++)
				{
					// Entries are set to null after dispose, so a repeated call skips them.
					if (btColors[i][j] != null)
					{
						btColors[i][j].dispose();
						btColors[i][j] = null;
					}
				}
		}
	}

	/**
	 * Disposes the graph style and color sub-panels and drops the references to every section.
	 */
	void dispose()
	{
        pnPIGraphStyles.dispose();
        pnPIGraphStyles = null;
		pnCellFont = null;
		pnFonts = null;
		if (pnColors != null)
			pnColors.dispose();
		pnColors = null;
		pnHeadingFont = null;
		pnPIColorScale = null;
	}
}
