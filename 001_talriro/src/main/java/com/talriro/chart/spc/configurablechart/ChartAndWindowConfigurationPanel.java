package com.talriro.chart.spc.configurablechart;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.jfc.utility.CamPanel;
import com.talriro.jfc.utility.styles.ColorChooserButton;
import com.talriro.utility.Localizer;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Configuration panel for chart window titles, vertical chart labels and load monitor button titles, used to set up sample labeling, naming or
 * identification.
 */
public class ChartAndWindowConfigurationPanel extends CamPanel {
	private static final long serialVersionUID = 0L;

	private static final Dimension DIM_HORIZONTAL_RA = new Dimension(5, 0);
	private static final Dimension DIM_VERTICAL_RA = new Dimension(0, 5);
	private static final Dimension DIM_COLOR_CHOOSER = new Dimension(45, 23);

	private JLabel lbFgColor;
	private JLabel lbBgColor;

	private ColorChooserButton ccForeground;
	private ColorChooserButton ccBackground;

	private ConfigurableChartLabel confWindowTitle;
	private ConfigurableChartLabel confVerticalLabel;
	private ConfigurableChartLabel confButtonLabel;

	private LabelEditorPanel pnWindowTitles = new LabelEditorPanel(LabelTemplateType.CHART_WINDOW_TITLE);
	private LabelEditorPanel pnVerticalTitle = new LabelEditorPanel(LabelTemplateType.VERTICAL_CHART_LABEL);
	private LabelEditorPanel pnMonitorButtons = new LabelEditorPanel(LabelTemplateType.MONITOR_BUTTON_LABEL);

	private SpcChartSetup setup;

	/**
	 * Builds only the layout; setup stays null until setSpcChartSetup is called, so applyChanges
	 * must not run before that.
	 */
	public ChartAndWindowConfigurationPanel(String localizedTitle) {
		super(localizedTitle);

		String fgColor = Localizer.localize(this, "cc.foreground_color", "Foreground color");
		String bgColor = Localizer.localize(this, "cc.background_color", "Background color");

		lbFgColor = new JLabel(fgColor);
		lbBgColor = new JLabel(bgColor);

		ccForeground = new ColorChooserButton();
		ccForeground.setText("...");
		ccBackground = new ColorChooserButton();
		ccBackground.setText("...");

		ccForeground.setPreferredSize(DIM_COLOR_CHOOSER);
		ccBackground.setPreferredSize(DIM_COLOR_CHOOSER);
		
		ccForeground.setAlignmentX(Box.LEFT_ALIGNMENT);
		ccBackground.setAlignmentX(Box.LEFT_ALIGNMENT);

		JPanel pnFgColor = new JPanel();
		BoxLayout pnFgColorLayout = new BoxLayout(pnFgColor, BoxLayout.X_AXIS);
		pnFgColor.setLayout(pnFgColorLayout);
		// Glue on both sides centres the label and its color button within the row.
		pnFgColor.add(Box.createHorizontalGlue());
		pnFgColor.add(lbFgColor);
		pnFgColor.add(Box.createRigidArea(DIM_HORIZONTAL_RA));
		pnFgColor.add(ccForeground);
		pnFgColor.add(Box.createHorizontalGlue());

		JPanel pnBgColor = new JPanel();
		BoxLayout pnBgColorLayout = new BoxLayout(pnBgColor, BoxLayout.X_AXIS);
		pnBgColor.setLayout(pnBgColorLayout);
		pnBgColor.add(Box.createHorizontalGlue());
		pnBgColor.add(lbBgColor);
		pnBgColor.add(Box.createRigidArea(DIM_HORIZONTAL_RA));
		pnBgColor.add(ccBackground);
		pnBgColor.add(Box.createHorizontalGlue());

		// Top to bottom: window titles, vertical label, its foreground and background colors, then
		// monitor buttons. The color rows sit under the vertical label panel because they hold the
		// vertical chart label colors.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(Box.createRigidArea(DIM_VERTICAL_RA));
		add(pnWindowTitles);
		add(Box.createVerticalGlue());
		add(pnVerticalTitle);

		add(Box.createRigidArea(DIM_VERTICAL_RA));
		add(pnFgColor);
		add(Box.createRigidArea(DIM_VERTICAL_RA));
		add(pnBgColor);

		add(Box.createVerticalGlue());
		add(pnMonitorButtons);
		add(Box.createVerticalGlue());

	}

	/**
	 * This function used for importing SpcChartSetup into the configuration panel. It also updates the interface with the setup data
	 *
	 * @param aSetup
	 *            SPCChartSetup object that will be inserted
	 */
	public void setSpcChartSetup(SpcChartSetup aSetup) {
		/* Check if anything is passed */
		if (aSetup == null) {
			// A null setup is rejected before any field changes, so the previous setup and the
			// shown values stay as they were.
			throw new IllegalArgumentException("Found given setup is null");
		} else {
			/* Set the configuration before anything else */
			setup = aSetup;
		}
		/* Now update the interface */
		pnWindowTitles.setSpcChartSetup(setup, this);
		pnVerticalTitle.setSpcChartSetup(setup, this);
		pnMonitorButtons.setSpcChartSetup(setup, this);

		// The button background is the place the color is stored; applyChanges reads it back from
		// there. A null color leaves the button as it already is.
		Color fgColor = setup.getVerticalChartLabelFgColor();
		if (fgColor != null) {
			ccForeground.setBackground(fgColor);
		}
		Color bgColor = setup.getVerticalChartLabelBgColor();
		if (bgColor != null) {
			ccBackground.setBackground(bgColor);
		}

		// Get the internal frame configuration
		confWindowTitle = setup.getInternalFrameTitle();
		// If there is null get the default value
		if (confWindowTitle == null) {
			// Without a stored configuration the setup's default is shown and edited, and
			// applyChanges later writes it to the setup.
			confWindowTitle = setup.getDefaultInternalFrameTitle();
		}

		// Get the vertical chart configuration
		confVerticalLabel = setup.getVerticalChartLabel();
		// If there is any null vertical chart label, get the default value
		if (confVerticalLabel == null) {
			confVerticalLabel = setup.getDefaultVerticalChartLabel();
		}

		confButtonLabel = setup.getConfButtonLabel();
		if (confButtonLabel == null) {
			confButtonLabel = setup.getDefaultMonitorButtonLabel();
		}
		// Runs after all three configurations are resolved, so each editor panel gets a non-null
		// value whenever the setup's defaults are non-null.
		setLabelConfiguration(LabelTemplateType.CHART_WINDOW_TITLE, confWindowTitle, setup);
		setLabelConfiguration(LabelTemplateType.VERTICAL_CHART_LABEL, confVerticalLabel, setup);
		setLabelConfiguration(LabelTemplateType.MONITOR_BUTTON_LABEL, confButtonLabel, setup);
	}

	/**
	 * The labels are disabled too, so the color rows look inactive as a whole.
	 */
	public void setReadOnly(boolean isReadOnly) {
		// Handle color choosers
		lbFgColor.setEnabled(!isReadOnly);
		lbBgColor.setEnabled(!isReadOnly);
		ccBackground.setEnabled(!isReadOnly);
		ccForeground.setEnabled(!isReadOnly);
		// Handle label panels.
		pnWindowTitles.setReadOnly(isReadOnly);
		pnVerticalTitle.setReadOnly(isReadOnly);
		pnMonitorButtons.setReadOnly(isReadOnly);
	}

	/**
	 * This function sets the conf. for the given label template along with configuration data
	 *
	 * @param aLabelTemplate
	 *            The label template(vertical label, control charts)
	 * @param configuration
	 *            Label configuration for corresponding label
	 * @param setup
	 *            SPCChartSetup from which necessary values will be retrieved
	 */
	public void setLabelConfiguration(LabelTemplateType aLabelTemplate, ConfigurableChartLabel configuration, SpcChartSetup setup) {
		// A null template makes the switch itself throw NullPointerException; the default branch
		// is reached only by constants not listed here.
		switch (aLabelTemplate) {
			case CHART_WINDOW_TITLE:
				setConfWindowTitle(configuration);
				pnWindowTitles.setAndUpdateTFText(configuration, setup);
			break;
			case VERTICAL_CHART_LABEL:
				setConfVerticalLabel(configuration);
				pnVerticalTitle.setAndUpdateTFText(configuration, setup);
			break;
			case MONITOR_BUTTON_LABEL:
				setConfButtonLabel(configuration);
				pnMonitorButtons.setAndUpdateTFText(configuration, setup);
			break;
			default:
				throw new IllegalStateException("Unknown or null label type");
		}
	}

	/**
	 * This function applies the changes so the SPCChartSetup gets the new configurations
	 */
	public void applyChanges() {
		// Copies the colors shown on the buttons and the three held configurations into the setup.
		// The setup must have been set first.
		setup.setVerticalChartLabelFgColor(ccForeground.getBackground());
		setup.setVerticalChartLabelBgColor(ccBackground.getBackground());
		setup.setConfWindowTitle(confWindowTitle);
		setup.setConfVerticalLabel(confVerticalLabel);
		setup.setConfButtonLabel(confButtonLabel);
	}

	/**
	 * @return the confWindowTitle
	 */
	public ConfigurableChartLabel getConfWindowTitle() {
		return confWindowTitle;
	}

	/**
	 * @return the confVerticalLabel
	 */
	public ConfigurableChartLabel getConfVerticalLabel() {
		return confVerticalLabel;
	}

	/**
	 * @return the confButtonLabel
	 */
	public ConfigurableChartLabel getConfButtonLabel() {
		return confButtonLabel;
	}

	/**
	 * @param confWindowTitle
	 *            the confWindowTitle to set
	 */
	public void setConfWindowTitle(ConfigurableChartLabel confWindowTitle) {
		this.confWindowTitle = confWindowTitle;
	}

	/**
	 * @param confVerticalLabel
	 *            the confVerticalLabel to set
	 */
	public void setConfVerticalLabel(ConfigurableChartLabel confVerticalLabel) {
		this.confVerticalLabel = confVerticalLabel;
	}

	/**
	 * @param confButtonLabel
	 *            the confButtonLabel to set
	 */
	public void setConfButtonLabel(ConfigurableChartLabel confButtonLabel) {
		this.confButtonLabel = confButtonLabel;
	}
}
