package com.talriro.chart.spc.gui;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.configurablechart.ChartAndWindowConfigurationPanel;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.views.painters.BoxPlotPainter;
import com.talriro.jfc.utility.CamPanel;
import com.talriro.jfc.utility.OkApplyCancelDialog;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;
import com.talriro.utility.Utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ChartSettings extends JPanel implements ActionListener {

	private static final long serialVersionUID = 0L;

	/* #################################################
	 * Fields
	 * ##################################################*/
	private SpcChartSetup setup;

	private boolean readOnly;

	/**
	 * pnYaxis: the next fragment contains y-axis scaling panel
	 */
	private CamPanel pnYaxis;
	private JLabel lbModeY;
	private JRadioButton rbLin;
	private JRadioButton rbLog;
	private JCheckBox chkGridY;
	private JCheckBox chManualScaling;

	private ChartAndWindowConfigurationPanel pnChartTitlesMonitorButtons;

	/**
	 * pnRawValueChart: Group members of Raw-Chart-Panel
	 */
	private CamPanel pnRawValueChart;
	private JLabel lbModeRaw;
	private JRadioButton rbInRow;
	private JRadioButton rbStacked;
	private JRadioButton rbBoxAndWhiskers;
	private JRadioButton rbTufteBoxPlot;

	private CamPanel pnShow;
	private JCheckBox chkFlaggedSamples;
	private JCheckBox chkSpecificationLimits;
	private JCheckBox chkExtSpecificationLimits;
	private JCheckBox chkAlarmLimits;
	private JCheckBox chkZonesLimits;
	private JCheckBox chkOverlayMode;
	private JCheckBox chkSortedMatching;
	private JCheckBox chkAddAnnotations;

	/**
	 * CKC information panel
	 */
	private CamPanel pnCkc;
	private JCheckBox chkCKCViolationsShown;
	private JCheckBox chkCKCLimitsShown;

	private CamPanel pnChartSpecificSetups;
	private JTable chartsTable;
	private ChartsTableModel chartsTableModel;
	private JButton btProperties;

	private XAxisSettingsPanel xaxisPanel;


	private transient ListSelectionListener lsl_forBtProperties;



	private KeyEventDispatcher ked;

	/**
	 * Constructor
	 */
	public ChartSettings() {
		super();

		this.setName("ChartSettings");
		createComponents();
		loadComponents();

	} //end constructor





	/**
	 * setSpcSetup
	 * @param newSetup
	 */
	public void setSpcSetup(final SpcChartSetup newSetup) {
		setup = newSetup;


		this.loadJlCharts();
		
		this.xaxisPanel.setSpcSetup(newSetup);

		this.rbLin.setSelected(!setup.isYAxisLogarithmic());
		this.rbLog.setSelected(setup.isYAxisLogarithmic());
		this.chkGridY.setSelected(setup.isYgrid());

		this.chManualScaling.setSelected(setup.isScaleFixedLimit());

		this.rbStacked.setSelected(setup.isRawStacked());
		this.rbInRow.setSelected(!setup.isRawStacked());

		this.rbBoxAndWhiskers.setSelected(setup.isBoxAndWhiskers());
		this.rbTufteBoxPlot.setSelected(setup.isBoxAndWhiskers() && setup.getBwpStyle() == BoxPlotPainter.BwpStyle.TUFTE);


		this.chkFlaggedSamples.setSelected(setup.getShowFlaggedSamples());
		this.chkSpecificationLimits.setSelected(setup.isSpecLimitsShown());
		this.chkExtSpecificationLimits.setSelected(setup.isExtSpecLimitsShown());
		this.chkAlarmLimits.setSelected(setup.isAlarmsShown());
		this.chkZonesLimits.setSelected(setup.isZonesShown());

		this.chkOverlayMode.setSelected(setup.isOverlayModeON());
	
		this.chkCKCViolationsShown.setSelected(setup.isCKCViolationsShown());
		this.chkCKCLimitsShown.setSelected(setup.isCKCLimitsShown());


		this.chkSortedMatching.setSelected(setup.isShowSortedMatching());
		this.chkAddAnnotations.setSelected(setup.isAdditionalAnnotationsShown());

		pnChartTitlesMonitorButtons.setSpcChartSetup (setup);
	} //end setSpcSetup




	public void apply() {
		xaxisPanel.applySpcSetup();

		this.setup.setYAxisLogarithmic(!this.rbLin.isSelected());

		this.setup.setYgrid(this.chkGridY.isSelected());
		this.setup.setScaleFromFixedLimit(this.chManualScaling.isSelected());

		this.setup.setRawStacked(this.rbStacked.isSelected());
		
		boolean isBoxPlot = this.rbBoxAndWhiskers.isSelected() || this.rbTufteBoxPlot.isSelected();
		BoxPlotPainter.BwpStyle bwpStyle = this.rbTufteBoxPlot.isSelected() ? BoxPlotPainter.BwpStyle.TUFTE : BoxPlotPainter.BwpStyle.CLASSIC;
		this.setup.setBoxAndWhiskers(isBoxPlot, bwpStyle);

		this.setup.setShowFlaggedSamples(this.chkFlaggedSamples.isSelected());
		this.setup.setShowSpec(this.chkSpecificationLimits.isSelected());
		this.setup.setShowExtSpec(this.chkExtSpecificationLimits.isSelected());
		this.setup.setShowAlarms(this.chkAlarmLimits.isSelected());
		this.setup.setShowZones(this.chkZonesLimits.isSelected());

		this.setup.setOverlayModeON(this.chkOverlayMode.isSelected());
		this.setup.setCKCViolationsShown(this.chkCKCViolationsShown.isSelected());
		this.setup.setCKCLimitsShown(this.chkCKCLimitsShown.isSelected());

		this.setup.setShowSortedMatching(this.chkSortedMatching.isSelected());
		this.setup.setAdditionalAnnotationsShown(this.chkAddAnnotations.isSelected());
		
		pnChartTitlesMonitorButtons.applyChanges();
	} //end apply



	/**
	 * 'private' called from GUI-constructor
	 */
	private void createComponents() {

		this.xaxisPanel = new XAxisSettingsPanel(this, false);

		this.pnYaxis  = new CamPanel(Localizer.localize(this, "label.y_axis", "Y-Axis"));
		this.lbModeY = new JLabel (Localizer.localize(this, "label.scaling", "Scaling"));
		this.rbLin = (JRadioButton)Localizer.localizeButton(this, "rb.linear", new LocalizedMenuText ("Linear",      'i', "", "", 6));
		this.rbLog = (JRadioButton)Localizer.localizeButton(this, "rb.logarithmic", new LocalizedMenuText ("Logarithmic", 'g', "", "", 6));
		this.chkGridY = (JCheckBox)Localizer.localizeButton(this, "cb.grid", new LocalizedMenuText ("Grid", '\u0000',"", "", 7));
		this.chManualScaling = (JCheckBox)Localizer.localizeButton(this, "cb.manual_scaling", new LocalizedMenuText ("Manual scaling", '\u0000',"", "", 7));

		this.pnChartTitlesMonitorButtons = new ChartAndWindowConfigurationPanel(Localizer.localize(this, "label.configure_chart_labels", "Chart Titles and Monitor Buttons"));


		this.pnRawValueChart = new CamPanel(Localizer.localize(this, "label.raw_chart", "Raw Chart"));

		this.lbModeRaw = new JLabel (Localizer.localize(this, "label.display", "Display"));
		this.rbInRow = (JRadioButton)Localizer.localizeButton(this, "rb.in_a_row", new LocalizedMenuText ("In a row",  'r', "", "", 6));
		this.rbStacked = (JRadioButton)Localizer.localizeButton(this, "rb.stacked", new LocalizedMenuText ("Stacked",   'k', "", "", 6));
		this.rbBoxAndWhiskers = (JRadioButton)Localizer.localizeButton(this, "rb.boxAndWhiskers", new LocalizedMenuText("Box Plot", 'x', "", "", 6));
		this.rbTufteBoxPlot = (JRadioButton) Localizer.localizeButton(this, "rb.tufteBoxAndWhiskers", new LocalizedMenuText("Tufte Box Plot", 'x', "", "", 6));

		this.pnShow = new CamPanel(Localizer.localize(this, "label.display", "Display"), 8, 1);
		this.pnCkc = new CamPanel(Localizer.localize(this, "label.ckc_info", "CKC Information"), 8, 1);
		this.chkFlaggedSamples = (JCheckBox)Localizer.localizeButton(this, "cb.flagged", new LocalizedMenuText ("Flagged samples", 'F', "", "", 7));
		this.chkSpecificationLimits = (JCheckBox)Localizer.localizeButton(this, "cb.spec_limit", new LocalizedMenuText ("Specification Limits", 'e', "", "", 7));
		this.chkExtSpecificationLimits = (JCheckBox)Localizer.localizeButton(this, "cb.ext_spec_limit", new LocalizedMenuText ("Ext. Specification Limits", 'e', "", "", 7));
		this.chkAlarmLimits = (JCheckBox)Localizer.localizeButton(this, "cb.alarm_limits", new LocalizedMenuText ("Alarm Limits", 'A', "", "", 7));
		this.chkZonesLimits = (JCheckBox)Localizer.localizeButton(this, "cb.zones_limits", new LocalizedMenuText ("Zone Limits", 'Z', "", "", 7));
		this.chkOverlayMode = (JCheckBox)Localizer.localizeButton(this, "cb.overlay_mode", new LocalizedMenuText ("Overlay mode", 'O', "", "", 7));

		this.chkCKCViolationsShown = (JCheckBox)Localizer.localizeButton(this, "cb.ckc_violations_shown", new LocalizedMenuText ("CKC Violations", 'v',"", "",7));
		this.chkCKCLimitsShown = (JCheckBox)Localizer.localizeButton(this, "cb.ckc_moving_values", new LocalizedMenuText ("CKC Moving Values and", 't',"", "",7));


		this.chkSortedMatching = (JCheckBox)Localizer.localizeButton(this, "cb.sorted_matchin", new LocalizedMenuText ("Matching combinations sorted", 'M', "", "",7));
		this.chkAddAnnotations = (JCheckBox)Localizer.localizeButton(this, "cb.additional_annotations", new LocalizedMenuText ("Additional annotations", 'A', "", "",7));

		this.pnChartSpecificSetups = new CamPanel(Localizer.localize(this,"label.chat_specific_setup", "Chart Specific Setup"));

		this.btProperties = (JButton)Localizer.localizeButton(this, "bt.properties_", new LocalizedMenuText ("Properties...", 'P', "", "", 5));

		this.chartsTableModel = new ChartsTableModel();
		this.chartsTable = new JTable(this.chartsTableModel);

		this.ked = Utilities.dispatchEscapeKeyEvent(this.chartsTable, this.pnChartSpecificSetups);
	} //end createComponents()

	/**
	 * 'private' called from GUI-constructor
	 */
	private void loadComponents() {
		this.setLayout(new GridBagLayout());
		this.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

		loadPnYaxis();
		loadPnRawValueChart();
		loadPnCkc();
		loadPnShow();
		loadPnChartSpecificSetups();

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;

		//x-axis panels
		gbc.weightx = 0.5;
		gbc.weighty = 0.5;

		gbc.gridx = 0;
		gbc.gridy = 0;

		this.add(xaxisPanel, gbc);




		gbc.gridx = 0;
		gbc.gridy = 1;
		this.add(this.pnYaxis, gbc);

		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridheight=2;
		this.add (this.pnChartTitlesMonitorButtons, gbc);


		gbc.gridx = 2;
		gbc.gridy = 2;
		gbc.weightx = 0.5;
		this.add (this.pnRawValueChart, gbc);

		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0.5;
		this.add (this.pnCkc, gbc);

		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 0.5;
		this.add (this.pnShow, gbc);


		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.ipadx = 0; 
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.gridheight=2;
		this.add(this.pnChartSpecificSetups, gbc);
	} //end loadComponents()


	public void setReadOnly(boolean readOnlyValue) {
		this.readOnly = readOnlyValue;
		this.xaxisPanel.setReadOnly(this.readOnly);
		this.lbModeY.setEnabled(!this.readOnly);		
		this.rbLin.setEnabled(!readOnly);
		this.rbLog.setEnabled(!readOnly);
		this.chkGridY.setEnabled(!readOnly);
		this.chManualScaling.setEnabled(!readOnly);

		this.lbModeRaw.setEnabled(!readOnly);
		this.rbInRow.setEnabled(!readOnly);
		this.rbStacked.setEnabled(!readOnly);
		this.rbBoxAndWhiskers.setEnabled(!readOnly);
		this.rbTufteBoxPlot.setEnabled(!readOnly);


		this.chkFlaggedSamples.setEnabled(!readOnly);
		this.chkSpecificationLimits.setEnabled(!readOnly);
		this.chkExtSpecificationLimits.setEnabled(!readOnly);
		this.chkAlarmLimits.setEnabled(!readOnly);
		this.chkZonesLimits.setEnabled(!readOnly);
		this.chkOverlayMode.setEnabled(!readOnly);

		this.chkCKCViolationsShown.setEnabled(!readOnly);
		this.chkCKCLimitsShown.setEnabled(!readOnly);


		this.chkSortedMatching.setEnabled(!readOnly);
		this.chkAddAnnotations.setEnabled(!this.readOnly);
		this.pnChartTitlesMonitorButtons.setReadOnly(readOnly);

	} //end setReadOnly

	boolean isReadOnly (){
		return this.readOnly;
	}

	private void loadPnYaxis() {
		final JPanel pnScale = new JPanel();
		pnScale.setLayout(new BoxLayout(pnScale,BoxLayout.X_AXIS));

		pnScale.add(lbModeY);
		pnScale.add(Box.createRigidArea(new Dimension(5,0)));


		pnScale.add(rbLin);
		pnScale.add(rbLog);
		ButtonGroup bgGroup = new ButtonGroup();
		bgGroup.add(rbLin);
		bgGroup.add(rbLog);
		this.pnYaxis.setLayout(new BoxLayout(pnYaxis,BoxLayout.Y_AXIS));

		pnScale.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.chkGridY.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.chManualScaling.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.pnYaxis.add(pnScale);
		this.pnYaxis.add(this.chkGridY);
		pnScale.add(Box.createRigidArea(new Dimension(0,10)));
		this.pnYaxis.add (this.chManualScaling);
	} //end loadPnYaxis

	private void loadPnRawValueChart() {
		this.pnRawValueChart.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		ButtonGroup bgModeGroup = new ButtonGroup();

		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = 0;
		pnRawValueChart.add (lbModeRaw, gbc);


		gbc.gridx = 1;
		gbc.gridy = 0;
		//rbInRow
		pnRawValueChart.add(rbInRow, gbc);

		gbc.gridy = 1;
		//rbStacked
		pnRawValueChart.add(rbStacked, gbc);


		gbc.gridy = 2;
		pnRawValueChart.add(rbBoxAndWhiskers, gbc);

		gbc.gridy = 3;
		pnRawValueChart.add(rbTufteBoxPlot, gbc);


		bgModeGroup.add(rbInRow);
		bgModeGroup.add(rbStacked);
		bgModeGroup.add(rbBoxAndWhiskers);
		bgModeGroup.add(rbTufteBoxPlot);
	} //end loadPnRawValueChart

	private void loadPnShow() {
		this.pnShow.setLayout(new BoxLayout(pnShow,BoxLayout.Y_AXIS));
		this.pnShow.add (this.chkFlaggedSamples);
		this.pnShow.add (this.chkSpecificationLimits);
		this.pnShow.add (this.chkExtSpecificationLimits);
		this.pnShow.add (this.chkAlarmLimits);
		this.pnShow.add (this.chkZonesLimits);
		this.pnShow.add (this.chkOverlayMode);
		this.pnShow.add (this.chkSortedMatching);
		this.pnShow.add (this.chkAddAnnotations);
	} //end loadPnShow

	private void loadPnCkc() {
		this.pnCkc.add(this.chkCKCViolationsShown);
		this.pnCkc.add(this.chkCKCLimitsShown);
		JLabel lbCkcLimitsAndViolations = new JLabel (Localizer.localize(this, "label.ckcLimits_if_ckcViolations", "CKC Limits (if CKC Violations are shown)"));
		final JPanel pnTmp = new JPanel();
		pnTmp.setLayout(new BoxLayout(pnTmp, BoxLayout.X_AXIS));
		pnTmp.add(Box.createRigidArea(new Dimension(22,0)));
		pnTmp.add(lbCkcLimitsAndViolations);
		this.pnCkc.add(pnTmp);
		
	} //end loadPnCkc

	/**
	 * loadPnChartSpecificSetups
	 */
	private void loadPnChartSpecificSetups() {
		this.pnChartSpecificSetups.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.insets = new java.awt.Insets(10, 30, 30, 30);
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.weightx = 0.3;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		final Dimension dimBtProperties = this.btProperties.getPreferredSize();
		final Dimension dimChartsTable = new Dimension(dimBtProperties.width, 170);
		this.chartsTable.setMinimumSize(dimChartsTable);
		this.chartsTable.setPreferredSize(dimChartsTable);
		this.chartsTable.setMaximumSize(new Dimension (32767,170));
		this.chartsTable.setBorder(BorderFactory.createLineBorder(Color.darkGray));
		this.pnChartSpecificSetups.add(this.chartsTable, gbc);

		gbc.insets = new java.awt.Insets(0,0,0,0);
		gbc.gridy = 1;
		gbc.weightx = 0; //no longer expands horiz.
		gbc.fill = GridBagConstraints.NONE;
		if (this.chartsTable.getSelectedColumns().length==0) {
			this.btProperties.setEnabled(false);
		}
		this.pnChartSpecificSetups.add(this.btProperties, gbc);
		this.btProperties.setDefaultCapable(false);
		lsl_forBtProperties = new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				btProperties.setEnabled(chartsTable.getSelectedColumns().length!=0);
			}
		};
		this.chartsTable.getSelectionModel().addListSelectionListener(lsl_forBtProperties);
		ActionListener al_forVsep2 = new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				Window w = SomeUtilities.getParentWindow(ChartSettings.this);
				JDialog parentDlg = null;
				if (w instanceof JDialog) {
					parentDlg = (JDialog)w;
				}

				VisualSetupEditPanel2 vsep2 = new VisualSetupEditPanel2(false, false);
				vsep2.setSpcSetup(ChartSettings.this.setup, ChartSettings.this.setup.getChartsFor(chartsTable.getSelectedRows()));
				vsep2.setReadOnly(isReadOnly());
				String title = Localizer.localize(this, "label.char_spec_prop", "Chart Specific Properties");
				JDialog dialog = new OkApplyCancelDialog (parentDlg, title, vsep2, isReadOnly());
				dialog.setVisible(true);
				loadJlCharts();
			}
		};
		this.btProperties.addActionListener(al_forVsep2);
		final Dimension dim = new Dimension(this.btProperties.getPreferredSize().width+50, 300);
		this.pnChartSpecificSetups.setPreferredSize(dim);
		this.pnChartSpecificSetups.setMinimumSize(dim);
		this.pnChartSpecificSetups.setMaximumSize(dim);
	} //end loadPnChartSpecificSetups

	private void loadJlCharts() {
		Vector<String> charts = new Vector<String>();
		List<ChartType> chartsDisplayOrder = setup.getChartsDisplayOrder();
		for (ChartType ct: chartsDisplayOrder) {
			charts.add (setup.getChartLabel(ct));
		}
		this.chartsTableModel.setChartsVector(charts);
		this.chartsTable.selectAll();
		this.btProperties.setEnabled(true);
	} //end loadJlCharts()


	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof JRadioButton) {
			String actionCommand = ((JRadioButton)e.getSource()).getActionCommand();
			final boolean isDateMode = actionCommand.equals("DATE_MODE");
			rbInRow.setEnabled(!isDateMode);
			if (isDateMode) {this.chkSortedMatching.setSelected(false);}
			chkSortedMatching.setEnabled(!isDateMode);
			if (isDateMode && rbInRow.isSelected()) rbStacked.setSelected(true);
		}
	} //end actionPerformed
	
	void dispose(){
		this.setup = null;
		if (this.xaxisPanel != null) {
			this.xaxisPanel.dispose();
		}
		this.xaxisPanel = null;
		SomeUtilities.removeCompListeners(chartsTable);
		final ListSelectionModel lsm = chartsTable.getSelectionModel();
		if (lsm != null) {
			lsm.removeListSelectionListener(lsl_forBtProperties);
		}
		this.chartsTable.removeAll();
		this.chartsTable = null;
		this.lsl_forBtProperties = null;
		this.chartsTableModel.dispose();
		this.chartsTableModel = null;
		this.pnYaxis.removeAll();
		this.pnYaxis = null;
		this.pnChartTitlesMonitorButtons.removeAll();
		this.pnChartTitlesMonitorButtons = null;
		this.pnRawValueChart.removeAll();
		this.pnRawValueChart = null;
		this.pnShow.removeAll();
		this.pnShow = null;
		this.pnChartSpecificSetups.removeAll();
		this.pnChartSpecificSetups = null;
		KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		kfm.removeKeyEventDispatcher(ked);
		this.ked = null;
		SomeUtilities.removeListeners(this.btProperties);
		SomeUtilities.removeCompListeners(this);
		this.removeAll();
	}
} //end class
