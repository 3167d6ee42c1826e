/*
 * Provides a Swing panel that edits the display settings of one or several chart types of an
 * SpcChartSetup at the same time. setSpcSetup must be called before apply, because apply uses the
 * setup and chart types it stores. setSpcSetup reads each setting for every chart type into
 * parallel arrays, and each set... helper shows either the shared value or a "Keep" / grayed
 * tri-state when the chart types disagree. apply then writes back, for every chart type, only the
 * settings the user has not left on Keep or grayed, and it returns the same setup object it was
 * given.
 */
package com.talriro.chart.spc.gui;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.HistoMode;
import com.talriro.chart.spc.HistoOrientation;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.input.CamCheckBox;
import com.talriro.input.CamInputField;
import com.talriro.input.CamIntInputField;
import com.talriro.input.CamStringInputField;
import com.talriro.jfc.utility.CamPanel;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

final class IndivChartSettings extends JPanel {

	private static final long serialVersionUID = 0L;
	
	/**
	 * Assigned by setSpcSetup and changed in place by apply; dispose clears it.
	 */
	private SpcChartSetup setup;
	/**
	 * Chart types edited together; every array built in setSpcSetup has one entry per element, in
	 * this order.
	 */
	private ChartType[] chartTypes;

	private CamPanel pnScaling = new CamPanel(Localizer.localize(this, "label.scaling", "Scaling"));
	private JCheckBox ckKeepScale = (JCheckBox) Localizer.localizeButton(this,
			"cb.keep", new LocalizedMenuText("Keep", 'k', "", "", 7));
	private JCheckBox ckFromValues = (JCheckBox) Localizer.localizeButton(this,
			"cb.from_values", new LocalizedMenuText("From values", 'V', "", "", 7));
	private JCheckBox ckFromSpec = (JCheckBox) Localizer.localizeButton(this,
			"cb.from_spec", new LocalizedMenuText("From specification limits", 'S', "", "", 7));
	private ScaleLimitsPercent perSpec = new ScaleLimitsPercent();
	private JCheckBox ckFromCL = (JCheckBox) Localizer.localizeButton(this,
			"cb.from_cl", new LocalizedMenuText("From control limits", 'C', "", "", 7));
	private ScaleLimitsPercent perControl = new ScaleLimitsPercent();

	private CamPanel pnLayout = new CamPanel(Localizer.localize(this, "label.layout", "Layout"));
	private JLabel lbPreferredHeight;
	/**
	 * Accepts heights from 10 to 1000; the field turns yellow when invalid.
	 */
	private CamIntInputField cifPreferredHeight = new CamIntInputField(10, 1000);
	private JCheckBox ckKeepHeight = (JCheckBox) Localizer.localizeButton(this,
			"cb.keep", new LocalizedMenuText("Keep", 'k', "", "", 7));
	private JLabel lbChartLabel;
	private CamInputField cifLabel = new CamStringInputField();
	private CamCheckBox ckHasXAxis;

	private CamPanel pnShowHisto = new CamPanel(Localizer.localize(this, "label.histogram", "Histogram / Pareto"));
	private CamCheckBox ckHistogram;
	private JLabel lbClasses;
	private CamIntInputField cifClasses = new CamIntInputField(GroupChartSetup.MIN_NUM_HISTO_CLASSES, GroupChartSetup.MAX_NUM_HISTO_CLASSES);
	private JCheckBox ckKeepClasses = (JCheckBox) Localizer.localizeButton(this,
			"cb.keep", new LocalizedMenuText("Keep", 'K', "", "", 7));
	private JRadioButton rbDiscrete = (JRadioButton) Localizer.localizeButton(this,
			"rb.discrete", new LocalizedMenuText("Discrete", 'D', "", "", 6));
	private JRadioButton rbContinuous = (JRadioButton) Localizer.localizeButton(this,
			"rb.continuous", new LocalizedMenuText("Continuous", 'o', "", "", 6));
	private JRadioButton rbKeepHistoMode = (JRadioButton) Localizer.localizeButton(this,
			"rb.keep", new LocalizedMenuText("Keep", (char) 0, "", "", 6));
	private JRadioButton rbVertical = (JRadioButton) Localizer.localizeButton(this,
			"rb.vertical", new LocalizedMenuText("Vertical", 'e', "", "", 6));
	private JRadioButton rbHorizontal = (JRadioButton) Localizer.localizeButton(this,
			"rb.horizontal", new LocalizedMenuText("Horizontal", 'z', "", "", 6));
	private JRadioButton rbKeepHistoRotation = (JRadioButton) Localizer.localizeButton(this,
			"rb.keep", new LocalizedMenuText("Keep", (char) 0, "", "", 6));
	private JLabel lbAppearance = new JLabel(Localizer.localize(this, "label.appearance", "Appearance"));
	private JLabel lbAlignment = new JLabel(Localizer.localize(this, "label.alignment", "Alignment"));
	/**
	 * Records whether setHistoMode left the Keep mode button enabled, so setStatePnShowHisto does
	 * not re-enable a button that was disabled because all modes agree.
	 */
	private boolean isKeepModeEnabled;
	/**
	 * Read by setStatePnShowHisto; setHistoRotation sets it true only when the chart types have
	 * different orientations.
	 */
	private boolean isKeepRotationEnabled;
	private CamCheckBox ckNormalDistrib;
	
	private SelectedChartTypesPanel pnCharts;
	
	/**
	 * Builds the widgets and localized labels, then places the three groups in a grid: scaling at
	 * (0,0), layout at (0,1), and the histogram group in column 1 spanning both rows. No setup is
	 * shown until setSpcSetup is called.
	 */
	public IndivChartSettings() {
		super();
		setName("IndivChartSettings");
		
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		
		LocalizedMenuText lmt = Localizer.localizeMenu(this, "cb.indiv_x_axis", "X-Axis", 'X', "", "", 7);
		this.ckHasXAxis = new CamCheckBox(lmt.getLabel());
		this.ckHasXAxis.setMnemonic(lmt.getMnemonic());
		lmt = Localizer.localizeMenu(this, "cb.indiv_show_histo", "Histogram / Pareto", 'h', "", "", 7);
		this.ckHistogram = new CamCheckBox(lmt.getLabel());
		this.ckHistogram.setMnemonic(lmt.getMnemonic());
		lmt = Localizer.localizeMenu(this, "cb.indiv_show_normal_distr", "Normal distribution / Sum Line", 'n', "", "", 7);
		this.ckNormalDistrib = new CamCheckBox(lmt.getLabel());
		this.ckNormalDistrib.setMnemonic(lmt.getMnemonic());
		lmt = Localizer.localizeMenu(this, "cb.classes", "Classes", 'l', "", "", 7);
		this.lbClasses = new JLabel(lmt.getLabel());
		this.lbClasses.setLabelFor(this.cifClasses);
		this.lbClasses.setDisplayedMnemonic(lmt.getMnemonic());
		lmt = Localizer.localizeMenu(this, "mn.chart_height", "Chart height", 'a', "", "", 1);
		this.lbPreferredHeight = new JLabel(lmt.getLabel());
		this.lbPreferredHeight.setLabelFor(this.cifPreferredHeight);
		this.lbPreferredHeight.setDisplayedMnemonic(lmt.getMnemonic());
		lmt = Localizer.localizeMenu(this, "mn.chart_label", "Chart label", 'L', "", "", 1);
		this.lbChartLabel = new JLabel(lmt.getLabel());
		this.lbChartLabel.setLabelFor(this.cifLabel);
		this.lbChartLabel.setDisplayedMnemonic(lmt.getMnemonic());
		
		this.ckKeepScale.setName("keep_for_scaling");
		this.rbKeepHistoMode.setName("keep_for_histo_mode");
		this.ckKeepClasses.setName("keep_for_histo_classes");
		this.cifPreferredHeight.setName("preferred_he1ight");
		this.cifPreferredHeight.setInvalidBackground(Color.yellow);
		this.cifClasses.setName("class_number");
		this.cifClasses.setInvalidBackground(Color.yellow);
		this.cifLabel.setName("chart_label");
		// An empty label is shown as invalid; apply still replaces an empty label with the chart
		// type name.
		this.cifLabel.setEmptyIsValidState(false);
		
		this.pnCharts = new SelectedChartTypesPanel();
		
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.insets = new Insets(0, 0, 0, 10);
		loadPnScaling();
		panel.add(pnScaling, gbc);
		
		gbc.gridy = 1;
		gbc.gridx = 0;
		loadPnLayout();
		panel.add(pnLayout, gbc);
		
		gbc.gridy = 0;
		gbc.gridx = 1;
		gbc.gridheight = 2;
		loadPnShowHisto();
		panel.add(pnShowHisto, gbc);
		
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
		
		JPanel interPanel = new JPanel();
		interPanel.setLayout(new BorderLayout());
		// Nesting the grid NORTH inside a panel placed WEST keeps it in the top-left corner
		// instead of letting it stretch.
		interPanel.add(panel, BorderLayout.NORTH);
		this.add(interPanel, BorderLayout.WEST);
		
		JPanel secPanel = new JPanel();
		secPanel.setLayout(new BorderLayout());
		secPanel.add(this.pnCharts, BorderLayout.NORTH);
		
		this.add(secPanel, BorderLayout.EAST);
	}
	
	/**
	 * Passing true disables every editing control, including the histogram group through
	 * setStatePnShowHisto. Passing false re-enables only the first six controls; the text fields
	 * and scaling controls keep the state they already had.
	 */
	public void setReadOnly(boolean isReadOnly) {
		lbPreferredHeight.setEnabled(!isReadOnly);
		ckKeepHeight.setEnabled(!isReadOnly);
		ckHasXAxis.setEnabled(!isReadOnly);
		
		lbChartLabel.setEnabled(!isReadOnly);
		ckHistogram.setEnabled(!isReadOnly);
		rbKeepHistoMode.setEnabled(!isReadOnly);
		
		if (isReadOnly) {
			setStatePnShowHisto(false);
			
			cifPreferredHeight.setEnabled(false);
			
			cifLabel.setEnabled(false);
			
			ckFromValues.setEnabled(false);
			ckFromSpec.setEnabled(false);
			perSpec.setEnabled(false);
			ckFromCL.setEnabled(false);
			perControl.setEnabled(false);
			ckKeepScale.setEnabled(false);
		}
	}
	
	/**
	 * The setters run in a fixed order. setHistoVisibility calls setStatePnShowHisto, which reads
	 * isKeepModeEnabled, isKeepRotationEnabled and the Keep classes box, so setHistoMode,
	 * setHistoRotation and setHistoClasses must run before it. An empty chart type array makes the
	 * setters fail, because they read index 0.
	 */
	public void setSpcSetup(SpcChartSetup newSetup, ChartType[] newChartTypes) {
		setup = newSetup;
		chartTypes = newChartTypes;
		int len = chartTypes.length;
		
		HistoMode[] histoModes = new HistoMode[len];
		HistoOrientation[] histoPositions = new HistoOrientation[len];
		boolean[] histoVisible = new boolean[len];
		int[] classes = new int[len];
		boolean[] normalDistributions = new boolean[len];
		int[] heightCharts = new int[len];
		boolean[] xaxis = new boolean[len];
		boolean[] scaleFromValues = new boolean[len];
		boolean[] scaleFromSpec = new boolean[len];
		boolean[] scaleFromCL = new boolean[len];
		int[] perScaleSpec = new int[len];
		int[] perScaleCL = new int[len];
		String[] chartLabels = new String[len];
		
		ChartType ct = null;
		for (int i=0; i < len; i++) {
			ct = chartTypes[i];
			histoModes[i] = setup.getHistogramMode(ct);
			histoPositions[i] = setup.getHistogramOrientation(ct);
			histoVisible[i] = setup.isHistogramVisible(ct);
			classes[i] = setup.getHistogramClasses(ct);
			normalDistributions[i] = setup.getHistogramNDshow(ct);
			heightCharts[i] = setup.getPreferredHeight(ct);
			chartLabels[i] = setup.getChartLabel(ct);
			xaxis[i] = setup.isXAxis(ct);
			scaleFromValues[i] = setup.isScaledFromValues(ct);
			scaleFromSpec[i] = setup.isScaledFromSpec(ct);
			perScaleSpec[i] = setup.getScalePercentSpec(ct);
			scaleFromCL[i] = setup.isScaledFromCL(ct);
			perScaleCL[i] = setup.getScalePercentCL(ct);
		}

		setStateScale(scaleFromValues, scaleFromSpec, 
				perScaleSpec, scaleFromCL, perScaleCL);
		setHeightCharts(heightCharts);
		setStateCkHasXAxis(xaxis);
		setChartLabel(chartLabels);
		setHistoNormalDistrib(normalDistributions);
		setHistoMode(histoModes);
		setHistoRotation(histoPositions);
		setHistoClasses(classes);
		setHistoVisibility(histoVisible);
		
		this.pnCharts.setSpcSetup(setup, chartTypes);
	}
	
	/**
	 * Each tri-state box is written only when it is SELECTED or CLEARED; SELECTED_AND_GRAYED
	 * leaves each chart type's own value unchanged. Mode and rotation are always written, and they
	 * become UNDECIDED when a Keep radio button is selected.
	 */
	public SpcChartSetup apply() {
		for (ChartType ct : this.chartTypes) {
			if (isCkHistogramSelected() == CamCheckBox.Status.SELECTED) {
				setup.setHistogramVisible(ct, true);
			} else if (isCkHistogramSelected() == CamCheckBox.Status.CLEARED) {
				setup.setHistogramVisible(ct, false);
			}

			setup.setHistogramMode(ct, getMode());
			setup.setHistogramRotation(ct, getRotation());
			if (!isCkKeepClassesSelected())
				setup.setHistogramClasses(ct, getCifClasses());
			if (isCkShowNormalDistribSelected() == CamCheckBox.Status.SELECTED) {
				setup.setHistogramNDshow(ct, true);
			} else if (isCkShowNormalDistribSelected() == CamCheckBox.Status.CLEARED) {
				setup.setHistogramNDshow(ct, false);
			}

			if (!isCkKeepHeightSelected())
				setup.setPreferredHeight(ct, getHeightCharts());

			// The label field is enabled only when exactly one chart type is edited, so several
			// chart types never receive the same label.
			if (cifLabel.isEnabled()) {
				String chartLabel = getChartLabel();
				if ((chartLabel == null) || (chartLabel.length() == 0)) {
					chartLabel = ct.toString();
				}
				setup.setChartLabel(ct, chartLabel);
			}

			if (isCkHasXAxisSelected() == CamCheckBox.Status.SELECTED) {
				setup.setXAxis(ct, true);
			} else if (isCkHasXAxisSelected() == CamCheckBox.Status.CLEARED) {
				setup.setXAxis(ct, false);
			}

			// The five scaling values are written together or not at all, depending on the Keep
			// box.
			if (!getStateChkKeepScale()) {
				setup.setScaleFromValues(ct, isCkFromValuesSelected());
				setup.setScaleFromSpec(ct, isCkFromSpecSelected());
				setup.setScaleFromCL(ct, isCkFromCLSelected());
				setup.setScalePercentSpec(ct, getPerScaleSpecValue());
				setup.setScalePercentCL(ct, getPerScaleCL());
			}
		}
		return setup;
	}
	
	private void loadPnScaling() {
		JPanel panel = new JPanel();
			panel.setLayout(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridy = 0; gbc.gridx = 0; gbc.insets = new Insets(0, 0, 5, 0);
			gbc.anchor = GridBagConstraints.WEST;
			panel.add(ckKeepScale, gbc);
			gbc.gridy = 1; gbc.insets = new Insets(0, 10, 5, 0); 
			panel.add(ckFromValues, gbc);
			gbc.gridy = 2;
			panel.add(ckFromSpec, gbc);
			gbc.gridx = 1; gbc.insets = new Insets(0, 0, 5, 0);
			panel.add(perSpec, gbc);
			gbc.gridx = 0; gbc.insets = new Insets(0, 10, 5, 0); gbc.gridy = 3;
			panel.add(ckFromCL, gbc);
			gbc.gridx = 1; gbc.insets = new Insets(0, 0, 5, 0);
			panel.add(perControl, gbc);
			
			// listeners
			ActionListener al_forChkScaling = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					scalingControl(e);
				}
			};
			ckKeepScale.addActionListener(al_forChkScaling);
			ckFromValues.addActionListener(al_forChkScaling);
			ckFromSpec.addActionListener(al_forChkScaling);
			ckFromCL.addActionListener(al_forChkScaling);
		pnScaling.setLayout(new BorderLayout());
		pnScaling.add(panel, BorderLayout.NORTH);
		pnScaling.setPreferredSize(new Dimension(280, 160));
	}
	
	private void loadPnLayout() {
		pnLayout.setLayout(new BorderLayout());
			JPanel panel = new JPanel();
			panel.setLayout(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridy = 0; gbc.gridx = 0; gbc.insets = new Insets(0, 10, 0, 0);
			gbc.anchor = GridBagConstraints.WEST;
			panel.add(lbPreferredHeight, gbc);
			gbc.gridx = 1;
			cifPreferredHeight.setColumns(5);
			
			cifPreferredHeight.setMinimumSize(new Dimension(47, 21));
			panel.add(cifPreferredHeight, gbc);
			gbc.gridx = 2;
			
			// listener
			ActionListener al_forCifPreferredHeight = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (ckKeepHeight.isSelected()) {
						cifPreferredHeight.setEnabled(false);
					} else {
						cifPreferredHeight.setEnabled(true);
					}
				}
			};
			ckKeepHeight.addActionListener(al_forCifPreferredHeight);
			panel.add(ckKeepHeight, gbc);
			gbc.gridy = 1; gbc.gridx = 0; gbc.anchor = GridBagConstraints.WEST;
				gbc.gridwidth = 3; gbc.insets = new Insets(0, 5, 0, 0);
				// The tri-state mode lets the box show SELECTED_AND_GRAYED when the chart types
				// disagree on the X axis.
				ckHasXAxis.setTriState(true);
			panel.add(ckHasXAxis, gbc);
			gbc.gridy = 2; gbc.gridx = 0; gbc.insets = new Insets(0, 10, 0, 0);
			panel.add(lbChartLabel, gbc);
			gbc.gridx = 1;gbc.gridwidth = 2 ;gbc.fill = GridBagConstraints.HORIZONTAL;
			Dimension dimension = new Dimension(90, 21);
			cifLabel.setMinimumSize(dimension);
			cifLabel.setPreferredSize(dimension);
			panel.add(cifLabel, gbc);
		pnLayout.add(panel, BorderLayout.WEST);
		pnLayout.setPreferredSize(new Dimension(280, 110));
	}
	
	private void loadPnShowHisto() {
		JPanel panel = new JPanel();
			panel.setLayout(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			ButtonGroup bgGroup1 = new ButtonGroup();
			ButtonGroup bgGroup2 = new ButtonGroup();
			gbc.gridx = 0; gbc.gridy = 0; gbc.anchor = GridBagConstraints.WEST;
			JLabel lbShow = new JLabel(Localizer.localize(this, "label.show_histogram_or_pareto", "Show"));
			panel.add(lbShow, gbc);
			gbc.gridx = 0; gbc.gridy = 1; gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.gridwidth = 3; gbc.anchor = GridBagConstraints.WEST;
			panel.add(ckHistogram, gbc);
			
			ckHistogram.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// In tri-state mode only SELECTED enables the histogram options; both grayed
					// and cleared disable them.
					if (ckHistogram.isTriState()) {
						if (ckHistogram.getState() == CamCheckBox.Status.SELECTED) {
							setStatePnShowHisto(true);
						} else {
							setStatePnShowHisto(false);
						}
					} else {
						setStatePnShowHisto(ckHistogram.isSelected());
					}
				}
			});
			gbc.gridy = 2;
			ckNormalDistrib.setTriState(true);
			panel.add(ckNormalDistrib, gbc);
			gbc.fill = GridBagConstraints.HORIZONTAL;
			
			gbc.gridy = 3; gbc.gridwidth = 1; gbc.insets = new Insets(0, 5, 0, 0);
			panel.add(lbClasses, gbc);
			gbc.gridx = 1; cifClasses.setColumns(3);
			gbc.insets = new Insets(10, 0, 10, 10);
			// Starts the field's enabled state in step with the Keep box before any setup is
			// loaded.
			cifClasses.setEnabled(!ckKeepClasses.isSelected());
			panel.add(cifClasses, gbc);
			gbc.insets = new Insets(0, 0, 0, 0);
			gbc.gridx = 2;
			
			// listener
			ActionListener al_forCifClasses = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					cifClasses.setEnabled(!ckKeepClasses.isSelected());
				}
			};
			ckKeepClasses.addActionListener(al_forCifClasses);
			panel.add(ckKeepClasses, gbc);
			gbc.gridx = 0; gbc.gridy = 4; gbc.insets = new Insets(10, 5, 5, 10);
			panel.add(lbAppearance, gbc);
			gbc.gridy = 5; gbc.insets = new Insets(0, 0, 5, 10);
			panel.add(rbDiscrete, gbc);
			gbc.gridy = 6;
			panel.add(rbContinuous, gbc);
			gbc.gridy = 7;
			panel.add(rbKeepHistoMode, gbc);
			// Each ButtonGroup keeps exactly one of its three buttons selected, so selecting Keep
			// clears Discrete/Continuous (or Vertical/Horizontal), and the getters then return
			// UNDECIDED.
			bgGroup1.add(rbDiscrete);
				bgGroup1.add(rbContinuous);
			bgGroup1.add(rbKeepHistoMode);
			gbc.gridx = 1; gbc.gridy = 4; gbc.insets = new Insets(10, 0, 5, 0);
			gbc.gridwidth = 2;
			panel.add(lbAlignment, gbc);
			gbc.gridy = 5; gbc.insets = new Insets(0, 0, 5, 0);
			panel.add(rbVertical, gbc);
			gbc.gridy = 6;
			panel.add(rbHorizontal, gbc);
			gbc.gridy = 7;
			panel.add(rbKeepHistoRotation, gbc);
			bgGroup2.add(rbVertical);
				bgGroup2.add(rbHorizontal);
			bgGroup2.add(rbKeepHistoRotation);
					JPanel interPanel = new JPanel();
					interPanel.setLayout(new BorderLayout());
					interPanel.add(panel, BorderLayout.WEST);
			pnShowHisto.setLayout(new BorderLayout());
			pnShowHisto.add(interPanel, BorderLayout.NORTH);
		pnShowHisto.setPreferredSize(new Dimension(250, 270));
	}
	
	/**
	 * Turns the box into a three-valued status, so apply can treat a two-state box and a tri-state
	 * box the same way.
	 */
	private CamCheckBox.Status isCkHistogramSelected() {
		if (ckHistogram.isTriState()) {
			return ckHistogram.getState();
		} else if (ckHistogram.isSelected()) {
			return CamCheckBox.Status.SELECTED;
		} else {
			return CamCheckBox.Status.CLEARED;
		}
	}
	
	/**
	 * With mixed visibility, for example {true, false}, the box becomes grayed tri-state and the
	 * histogram options are disabled. With agreeing values it is a plain checkbox and the options
	 * follow its value.
	 */
	private void setHistoVisibility(boolean[] histogramVisible) {
		if ((histogramVisible.length == 1) || isTheSameValue(histogramVisible)) {
			ckHistogram.setTriState(false);
			ckHistogram.setSelected(histogramVisible[0]);
			setStatePnShowHisto(histogramVisible[0]);
		} else {
			ckHistogram.setTriState(true);
			ckHistogram.setState(CamCheckBox.Status.SELECTED_AND_GRAYED);
			setStatePnShowHisto(false);
		}
	}
	

	/**
	 * Example: {5, 5} shows 5 with Keep hidden; {5, 8} shows 3, makes Keep visible and checked,
	 * and disables the field so apply leaves each count alone.
	 */
	private void setHistoClasses(int[] values) {
		if ((values.length == 1) || isTheSameValue(values)) {
			ckKeepClasses.setSelected(false);
			ckKeepClasses.setVisible(false);
			cifClasses.setEnabled(true);
			cifClasses.setValue(values[0]);
		} else { // got different class number, put 3 as default value in classes
					// label
			ckKeepClasses.setVisible(true);
			ckKeepClasses.setSelected(true);
			cifClasses.setValue(3);
			cifClasses.setEnabled(false);
		}
	}
	
	/**
	 * Writes 3 back into the field when it reads 0, so apply never stores 0 classes.
	 */
	private int getCifClasses() {
		if (cifClasses.intValue() == 0) {
			cifClasses.setValue(3);
		}
		return cifClasses.intValue();
	}
	
	/**
	 * A hidden Keep box counts as unchecked, so a single shared value is always written back.
	 */
	private boolean isCkKeepClassesSelected() {
		if (ckKeepClasses.isVisible())
			return ckKeepClasses.isSelected();
		else
			return false;
	}
	
	/**
	 * Any mode other than CONTINUOUS, UNDECIDED included, selects Discrete. With mixed modes, Keep
	 * is enabled and selected, so getMode returns UNDECIDED unless the user picks a mode.
	 */
	private void setHistoMode(HistoMode[] modes) {
		if (isTheSameValue(modes)) {
			if (modes[0] == HistoMode.CONTINUOUS) {
				rbContinuous.setSelected(true);
			} else {
				rbDiscrete.setSelected(true);
			}
			rbKeepHistoMode.setEnabled(false);
			rbKeepHistoMode.setSelected(false);
		} else {
			rbKeepHistoMode.setEnabled(true);
			rbKeepHistoMode.setSelected(true);
		}
		isKeepModeEnabled = rbKeepHistoMode.isEnabled();
	}
	
	private HistoMode getMode() {
		if (rbDiscrete.isSelected())
			return HistoMode.DISCRETE;
		if (rbContinuous.isSelected())
			return HistoMode.CONTINUOUS;
		return HistoMode.UNDECIDED;
	}
	
	/**
	 * Any orientation other than VERTICAL selects Horizontal. With mixed orientations, Keep is
	 * enabled and selected.
	 */
	private void setHistoRotation(HistoOrientation[] rotations) {
		if (isTheSameValue(rotations)) {
			if (rotations[0] == HistoOrientation.VERTICAL) {
				rbVertical.setSelected(true);
			} else {
				rbHorizontal.setSelected(true);
			}
			rbKeepHistoRotation.setEnabled(false);
			rbKeepHistoRotation.setSelected(false);
		} else {
			rbKeepHistoRotation.setEnabled(true);
			rbKeepHistoRotation.setSelected(true);
		}
		isKeepRotationEnabled = rbKeepHistoRotation.isSelected();
	}
	
	private HistoOrientation getRotation() {
		if (rbVertical.isSelected())
			return HistoOrientation.VERTICAL;
		if (rbHorizontal.isSelected())
			return HistoOrientation.HORIZONTAL;
		return HistoOrientation.UNDECIDED;
	}
	
	/**
	 * Mixed values put the box into grayed tri-state, so apply leaves each chart type's setting
	 * unchanged.
	 */
	private void setHistoNormalDistrib(boolean[] normalDistributions) {
		if ((normalDistributions.length == 1)
				|| isTheSameValue(normalDistributions)) {
			ckNormalDistrib.setTriState(false);
			if (normalDistributions[0])
				ckNormalDistrib.setState(CamCheckBox.Status.SELECTED);
			else
				ckNormalDistrib.setState(CamCheckBox.Status.CLEARED);
		} else {
			ckNormalDistrib.setTriState(true);
			ckNormalDistrib.setState(CamCheckBox.Status.SELECTED_AND_GRAYED);
		}
	}
	
	private CamCheckBox.Status isCkShowNormalDistribSelected() {
		if (ckNormalDistrib.isTriState()) {
			return ckNormalDistrib.getState();
		} else if (ckNormalDistrib.isSelected()) {
			return CamCheckBox.Status.SELECTED;
		} else {
			return CamCheckBox.Status.CLEARED;
		}
	}
	
	/**
	 * The Keep path is taken only when there is more than one chart type and at least one of the
	 * five arrays disagrees. In that case a setting that agrees shows its value, a source box that
	 * disagrees shows as checked, and a percentage that disagrees keeps the spinner's previous
	 * value. Example: scaleFromSpec {true, false} shows ckFromSpec checked but disabled.
	 */
	private void setStateScale(boolean[] scaleFromValues,
			boolean[] scaleFromSpec, int[] perScaleSpec, boolean[] scaleFromCL,
			int[] perScaleCl) {
		if ((scaleFromValues.length != 1)
				&& (!isTheSameValue(scaleFromValues)
						|| !isTheSameValue(scaleFromSpec)
						|| !isTheSameValue(perScaleSpec)
						|| !isTheSameValue(perScaleCl) || !isTheSameValue(scaleFromCL))) {
			// got different values for some groups
			ckKeepScale.setVisible(true);
			ckKeepScale.setSelected(true);
			ckFromValues.setEnabled(false);
			ckFromSpec.setEnabled(false);
			perSpec.setEnabled(false);
			ckFromCL.setEnabled(false);
			perControl.setEnabled(false);
			if (isTheSameValue(scaleFromValues))
				ckFromValues.setSelected(scaleFromValues[0]);
			else
				ckFromValues.setSelected(true);
			if (isTheSameValue(scaleFromSpec))
				ckFromSpec.setSelected(scaleFromSpec[0]);
			else
				ckFromSpec.setSelected(true);
			if (isTheSameValue(perScaleSpec))
				perSpec.setValue(perScaleSpec[0]);
			if (isTheSameValue(scaleFromCL))
				ckFromCL.setSelected(scaleFromCL[0]);
			else
				ckFromCL.setSelected(true);
			if (isTheSameValue(perScaleCl))
				perControl.setValue(perScaleCl[0]);
		} else { // got same values for all groups.
			ckKeepScale.setVisible(false);
			ckKeepScale.setSelected(false);
			ckFromValues.setSelected(scaleFromValues[0]);
			ckFromSpec.setSelected(scaleFromSpec[0]);
			perSpec.setValue(perScaleSpec[0]);
			ckFromCL.setSelected(scaleFromCL[0]);
			perControl.setValue(perScaleCl[0]);
			ckFromValues.setEnabled(true);
			ckFromSpec.setEnabled(true);
			perSpec.setEnabled(true);
			ckFromCL.setEnabled(true);
			perControl.setEnabled(true);
		}
		// A percentage spinner is usable only when its source box is both enabled and checked.
		perSpec.setEnabled(ckFromSpec.isEnabled() && ckFromSpec.isSelected());
		perControl.setEnabled(ckFromCL.isEnabled() && ckFromCL.isSelected());
	}
	
	private boolean isCkFromValuesSelected() {
		return ckFromValues.isSelected();
	}
	
	private boolean isCkFromSpecSelected() {
		return ckFromSpec.isSelected();
	}
	
	private boolean isCkFromCLSelected() {
		return ckFromCL.isSelected();
	}
	
	private int getPerScaleSpecValue() {
		return perSpec.getValue();
	}
	
	private int getPerScaleCL() {
		return perControl.getValue();
	}
	
	/**
	 * A hidden Keep box reads as false, so with one chart type apply always writes the scaling.
	 */
	private boolean getStateChkKeepScale() {
		if (ckKeepScale.isVisible())
			return ckKeepScale.isSelected();
		else
			return false;
	}
	
	/**
	 * Example: {200, 300} shows 100 and checks a visible Keep box; {200, 200} shows 200 and hides
	 * Keep.
	 */
	private void setHeightCharts(int[] heightCharts) {
		if ((heightCharts.length != 1) && !isTheSameValue(heightCharts)) {
			cifPreferredHeight.setValue(100);
			ckKeepHeight.setVisible(true);
			ckKeepHeight.setSelected(true);
			cifPreferredHeight.setEnabled(false);
		} else {
			cifPreferredHeight.setValue(heightCharts[0]);
			ckKeepHeight.setVisible(false);
			cifPreferredHeight.setEnabled(true);
		}
	}
	
	/**
	 * Treats 0 as 100 and writes it back into the field before returning it.
	 */
	private int getHeightCharts() {
		if (cifPreferredHeight.intValue() == 0) {
			cifPreferredHeight.setValue(100);
		}
		return cifPreferredHeight.intValue();
	}
	
	private boolean isCkKeepHeightSelected() {
		if (ckKeepHeight.isVisible())
			return ckKeepHeight.isSelected();
		else
			return false;
	}
	
	private void setStateCkHasXAxis(boolean[] tabXAxis) {
		if ((tabXAxis.length != 1) && !isTheSameValue(tabXAxis)) {
			ckHasXAxis.setTriState(true);
			ckHasXAxis.setState(CamCheckBox.Status.SELECTED_AND_GRAYED);
		} else {
			ckHasXAxis.setTriState(false);
			if (tabXAxis[0])
				ckHasXAxis.setSelected(true);
			else
				ckHasXAxis.setSelected(false);
		}
	}
	
	private CamCheckBox.Status isCkHasXAxisSelected() {
		if (ckHasXAxis.isTriState()) {
			return ckHasXAxis.getState();
		} else if (ckHasXAxis.isSelected()) {
			return CamCheckBox.Status.SELECTED;
		} else {
			return CamCheckBox.Status.CLEARED;
		}
	}
	
	/**
	 * Shows the first chart type's label. The field is editable only when exactly one chart type
	 * is edited, which is the same check apply makes before writing labels.
	 */
	private void setChartLabel(String[] chartsLabel) {
		cifLabel.setText(chartsLabel[0]);
		if (chartsLabel.length != 1) {
			lbChartLabel.setEnabled(false);
			cifLabel.setEnabled(false);
		} else {
			lbChartLabel.setEnabled(true);
			cifLabel.setEnabled(true);
		}
	}
	
	private String getChartLabel() {
		return cifLabel.getText();
	}
	
	/**
	 * The classes field is changed only when Keep classes is unchecked, so a kept count stays
	 * disabled. Each Keep radio button is changed only when its flag allows it.
	 */
	private void setStatePnShowHisto(boolean state) {
		lbClasses.setEnabled(state);

		if (!ckKeepClasses.isSelected()) {
			cifClasses.setEnabled(state);
		}
		ckKeepClasses.setEnabled(state);
		rbDiscrete.setEnabled(state);
		rbContinuous.setEnabled(state);
		if (isKeepModeEnabled) {
			rbKeepHistoMode.setEnabled(state);
		}
		rbVertical.setEnabled(state);
		rbHorizontal.setEnabled(state);
		if (isKeepRotationEnabled) {
			rbKeepHistoRotation.setEnabled(state);
		}
		ckNormalDistrib.setEnabled(state);
	}
	
	/**
	 * When Keep is unchecked and the user clears the last of the three sources, the clicked box is
	 * checked again, so at least one source stays selected. Example: only Spec is checked and the
	 * user clicks Spec; all three are now unchecked, the source is ckFromSpec, and Spec is checked
	 * again. Clicking Keep itself never re-checks a box.
	 */
	private void scalingControl(ActionEvent e) {
		if (!ckKeepScale.isSelected()) {
			ckFromValues.setEnabled(true);
			ckFromSpec.setEnabled(true);
			perSpec.setEnabled(true);
			ckFromCL.setEnabled(true);
			perControl.setEnabled(true);
			if (!ckFromValues.isSelected() && !ckFromSpec.isSelected()
					&& !ckFromCL.isSelected()) {
				if (((JCheckBox) e.getSource()) == ckFromValues)
					ckFromValues.setSelected(true);
				if (((JCheckBox) e.getSource()) == ckFromSpec)
					ckFromSpec.setSelected(true);
				if (((JCheckBox) e.getSource()) == ckFromCL)
					ckFromCL.setSelected(true);
			}
			perSpec.setEnabled(ckFromSpec.isEnabled() && ckFromSpec.isSelected());
			perControl.setEnabled(ckFromCL.isEnabled() && ckFromCL.isSelected());
		} else {
			ckFromValues.setEnabled(false);
			ckFromSpec.setEnabled(false);
			perSpec.setEnabled(false);
			ckFromCL.setEnabled(false);
			perControl.setEnabled(false);
		}
	}
	
	// check if the objects in array are all identical.
	private static boolean isTheSameValue(Object[] histoModes) {
		// Null or empty input throws, while the int and boolean overloads fail on index 0 instead.
		if ((histoModes == null) || (histoModes.length == 0))
			throw new IllegalArgumentException(
					"Unexpected array of histo modes");
		if (histoModes.length == 1) {
			return true;
		}
		Object crtHistoMode = histoModes[0];
		for (int i = 1; i < histoModes.length; i++) {
			// Compares by reference, which is correct for the enum constants passed by
			// setHistoMode and setHistoRotation.
			if (crtHistoMode != histoModes[i]) {
				return false;
			}
			crtHistoMode = histoModes[i];
		}
		return true;
	}
	
	// check if the values in array are all identical.
	private static boolean isTheSameValue(int[] allInts) {
		int firstInt = allInts[0];
		for (int i = 1; i < allInts.length; i++) {
			if (firstInt != allInts[i])
				return false;
		}
		return true;
	}
	
	// check if the values in array are all identical.
	private static boolean isTheSameValue(boolean[] allBooleans) {
		boolean firstBoolean = allBooleans[0];
		for (int i = 1; i < allBooleans.length; i++) {
			if (firstBoolean != allBooleans[i])
				return false;
		}
		return true;
	}

	/**
	 * Shows a +/- percentage spinner used for the scaling margins around the specification and
	 * control limits.
	 */
	private static class ScaleLimitsPercent extends JPanel {
		private static final long serialVersionUID = 0L;
		private JLabel lbPlusMinus = new JLabel("+/-");
		/**
		 * Starts at 15 and allows 0 to 25 in steps of 5.
		 */
		private JSpinner perSpin = new JSpinner(new SpinnerNumberModel(15, 0,
				25, 5));
		private JLabel lbPercent = new JLabel("%");
		
		private ScaleLimitsPercent() {
			super();
			setLayout(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.insets = new Insets(0, 0, 0, 5);

			add(lbPlusMinus, gbc);
			gbc.gridx = 1;
			gbc.insets = new Insets(0, 0, 0, 0);
			add(perSpin, gbc);
			gbc.gridx = 2;
			add(lbPercent, gbc);
		}
		
		public int getValue() {
			// Parses the spinner value from its text form.
			return Integer.parseInt(perSpin.getValue().toString());
		}
		
		@Override
		public void setEnabled(boolean enable) {
			lbPlusMinus.setEnabled(enable);
			lbPercent.setEnabled(enable);
			perSpin.setEnabled(enable);
		}
		
		public void setValue(int value) {
			perSpin.setValue(value);
		}
	}
	
	/**
	 * Drops the setup, disposes the chart types panel and removes all components from this panel.
	 */
	void dispose() {
		this.setup = null;
		this.pnCharts.dispose();
		this.pnCharts = null;
		this.removeAll();
	}
}
