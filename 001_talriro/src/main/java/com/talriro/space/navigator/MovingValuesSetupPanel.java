/*
 * Builds the Swing form for moving-value and EWMA chart settings and exposes each value through
 * package-private getter and setter pairs. The constructor lays out three EWMA groups in a left
 * column and the moving sigma, moving average and options groups in a right column, then fills
 * every combo. Coded choices are stored as ComboBoxObject entries and found again by code. False
 * alarm probabilities go through add (double to combo entry) and trans (combo text back to
 * double). The class listens only to the moving sigma radio buttons: actionPerformed compares the
 * new type with lastMsChartType to adjust the window size field and the extra MR_D4 entry, and
 * setMSChartType, setReadOnly and dispose must stay in step with that.
 */
package com.talriro.space.navigator;

import com.talriro.input.CamCheckBox;
import com.talriro.input.InheritInputPanel;
import com.talriro.input.InheritInputPanelFactory;
import com.talriro.input.PanelMetrics;
import com.talriro.jfc.utility.CamPanel;
import com.talriro.space.core.MsChartType;
import com.talriro.space.data.DataSpaceStatSetup;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;
import com.talriro.utility.nr.NrLib;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

final class MovingValuesSetupPanel extends JPanel implements ActionListener {

  private static final long serialVersionUID = 0L;
  /**
   * Value behind the triple-sigma entry of each false alarm combo. trans also returns it for any
   * text it cannot parse, and add maps a value equal to it back to that entry.
   */
  private static final double MR_D_ONE_COMPONENT_3_SIGMA = 0.0027;
  /**
   * Value behind the MR_D4 entry, which the moving sigma false alarm combo offers only while
   * Moving Range is the tracked type.
   */
  private static final double MR_D_TWO_COMPONENTS = 0.009142;
  private static int MAX_DIGITS = 3;
  /**
   * Computed once at class load as 10^-3 = 0.001. add switches to scientific notation for non-zero
   * values whose magnitude is below it.
   */
  private static double limit = Math.pow(10, -MAX_DIGITS);

  private static final String ONE_COMPONENT_STRING = Localizer.localize(MovingValuesSetupPanel.class, "label.one_component",
      "One component");

  private static final String TWO_COMPONENTS = Localizer.localize(MovingValuesSetupPanel.class, "label.two_component",
      "Two components");

  private static final String WINDOW_SIZE = Localizer.localize(MovingValuesSetupPanel.class, "label.window_size",
      "Sample window size");

  private static final String LIMIT_WIDTH_FACTOR_K = Localizer.localize(MovingValuesSetupPanel.class, "label.limit_width_factor_k",
      "Limit width factor k");

  private static final String FALSE_ALARM_PROB = Localizer.localize(MovingValuesSetupPanel.class, "label.false_alarm_prob_",
      "False alarm probability");

  private static final String CENTER_ESTIMATOR = Localizer.localize(MovingValuesSetupPanel.class, "label.center_estimator",
      "Center estimator");

  private static final String EWMA_FACTOR_P = Localizer
      .localize(MovingValuesSetupPanel.class, "label.ewma_factor_p", "EWMA factor  p");

  /**
   * Built from the double through Java string conversion as "0.0027 (" + TRIPLE_SIGMA + ")". trans
   * recognizes it by the TRIPLE_SIGMA part alone.
   */
  private static final String TRIPLE_SIGMA_STRING = MR_D_ONE_COMPONENT_3_SIGMA + " (" + DataSpaceStatSetup.TRIPLE_SIGMA + ")";
  /**
   * Evaluates to "0.009142 (D4)". trans matches it only as the exact whole string.
   */
  private static final String MR_D4 = MR_D_TWO_COMPONENTS + " (D4)";

  /**
   * Stored in the combos as a Double, so the false alarm getters return it through their Number
   * branch without parsing.
   */
  private static final Double ZERO_ZERO_ONE = new Double(0.01);

  private CamCheckBox dcResetWindowDisable;
  private CamCheckBox dcResetWindowSample;
  private CamCheckBox dcResetWindowCenter;
  private JPanel leftPanel = new JPanel();
  private JPanel rightPanel = new JPanel();

  private CamPanel ewmaMean;
  private CamPanel ewmaS;
  private CamPanel ewmaR;

  private CamPanel maPanel;
  private CamPanel msPanel;

  /**
   * Preferred size shared by all radio buttons. Its width also sets the input width in the main
   * factory's metrics, so buttons and fields line up.
   */
  private Dimension dimCombo = new Dimension(150, 20);

  private ButtonGroup grpMA = new ButtonGroup();
  private JRadioButton rbMA = (JRadioButton) Localizer.localizeButton(this, "rb.moving_average",
      new LocalizedMenuText("Moving Average", 'A', "", "", 6));
  private JRadioButton rbMM = (JRadioButton) Localizer.localizeButton(this, "rb.moving_median",
      new LocalizedMenuText("Moving Median", 'M', "", "", 6));

  private ButtonGroup grpMS = new ButtonGroup();
  private JRadioButton rbMS = (JRadioButton) Localizer.localizeButton(this, "rb.moving_sigma",
      new LocalizedMenuText("Moving Sigma (MS)", 'S', "", "", 6));
  private JRadioButton rbMR = (JRadioButton) Localizer.localizeButton(this, "rb.moving_range",
      new LocalizedMenuText("Moving Range (MR)", 'R', "", "", 6));
  private JRadioButton rbD1 = (JRadioButton) Localizer.localizeButton(this, "rb.first_diff",
      new LocalizedMenuText("1st Differences (D1)", 'D', "", "", 6));

  /**
   * Metrics for the factory that builds all inputs except the sample size model, which gets wider
   * metrics of its own.
   */
  private transient PanelMetrics mm = new PanelMetrics(150, dimCombo.width, 0, 0, 3);
  private InheritInputPanel iipCenterEstimatorEWMAS;
  private InheritInputPanel iipCenterEstimatorEWMAMean;
  private InheritInputPanel iipCenterEstimatorEWMAR;
  private InheritInputPanel iipCenterEstimatorMAorMM;
  private InheritInputPanel iipEwmaFactorEWMAMean;
  private InheritInputPanel iipEwmaFactorEWMAS;
  private InheritInputPanel iipEwmaFactorEWMAR;
  private InheritInputPanel iipEwmaFactorEWMAR2;
  private InheritInputPanel iipEwmaFactorEWMAS2;
  private InheritInputPanel iipFalseAlarmProbEWMA;
  private InheritInputPanel iipWindowSizeMAorMM;
  private InheritInputPanel iipFalseAlarmProbMAorMM;
  private InheritInputPanel iipWindowSizeMS;
  private InheritInputPanel iipFalseAlarmProbMS;
  private InheritInputPanel iipSampleSizeModel;

  /**
   * Set only by setReadOnly. When true, actionPerformed only records the new type and changes no
   * inputs.
   */
  private boolean readOnly;

  /**
   * Moving sigma chart type that the window size field and the MR_D4 entry currently reflect. It
   * is null until setMSChartType runs or a button is first clicked, and actionPerformed compares
   * against it to detect a real change.
   */
  private MsChartType lastMsChartType;

  MovingValuesSetupPanel() {
    setLayout(new BorderLayout());
    leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
    rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));

    InheritInputPanelFactory fact;

    fact = new InheritInputPanelFactory(mm);
    fact.setCheckbox(false);

    setAlignmentX(Component.LEFT_ALIGNMENT);
    setAlignmentY(Component.TOP_ALIGNMENT);

    ///////////////////////////////////////EWMA P Panel/////////////////////////////////////////////////////
    ewmaMean = new CamPanel();
    ewmaMean.setLayout(new BoxLayout(ewmaMean, BoxLayout.Y_AXIS));
    iipEwmaFactorEWMAMean = fact.create(1, EWMA_FACTOR_P, true);
    adjustEditIip(iipEwmaFactorEWMAMean);
    // The EWMA factor p is limited to the range 0 to 1. The S and R panels below apply the same
    // range.
    iipEwmaFactorEWMAMean.applyRange(0d, 1d);
    ewmaMean.add(iipEwmaFactorEWMAMean);

    iipCenterEstimatorEWMAMean = fact.create(4, CENTER_ESTIMATOR);
    iipCenterEstimatorEWMAMean.setLabelAlignment(SwingConstants.LEFT);
    ewmaMean.add(iipCenterEstimatorEWMAMean);

    iipFalseAlarmProbEWMA = fact.create(4, FALSE_ALARM_PROB);
    iipFalseAlarmProbEWMA.setEditable(true);
    iipFalseAlarmProbEWMA.setLabelAlignment(SwingConstants.LEFT);
    ewmaMean.add(iipFalseAlarmProbEWMA);

    ///////////////////////////////////////EWMA S Panel/////////////////////////////////////////////////////
    ewmaS = new CamPanel();
    ewmaS.setLayout(new BoxLayout(ewmaS, BoxLayout.Y_AXIS));
    iipEwmaFactorEWMAS = fact.create(1, EWMA_FACTOR_P, true);
    adjustEditIip(iipEwmaFactorEWMAS);
    iipEwmaFactorEWMAS.applyRange(0d, 1d);
    ewmaS.add(iipEwmaFactorEWMAS);

    iipCenterEstimatorEWMAS = fact.create(4, CENTER_ESTIMATOR);
    ewmaS.add(iipCenterEstimatorEWMAS);

    iipEwmaFactorEWMAS2 = fact.create(1, LIMIT_WIDTH_FACTOR_K);
    adjustEditIip(iipEwmaFactorEWMAS2);
    // The limit width factor k has a lower bound of 0 and an upper bound of Double.MAX_VALUE,
    // which leaves it effectively unbounded above.
    iipEwmaFactorEWMAS2.applyRange(0d, Double.MAX_VALUE);
    ewmaS.add(iipEwmaFactorEWMAS2);

    ///////////////////////////////////////EWMA R Panel/////////////////////////////////////////////////////
    ewmaR = new CamPanel();
    ewmaR.setLayout(new BoxLayout(ewmaR, BoxLayout.Y_AXIS));
    iipEwmaFactorEWMAR = fact.create(1, EWMA_FACTOR_P, true);
    adjustEditIip(iipEwmaFactorEWMAR);
    iipEwmaFactorEWMAR.applyRange(0d, 1d);
    ewmaR.add(iipEwmaFactorEWMAR);

    iipCenterEstimatorEWMAR = fact.create(4, CENTER_ESTIMATOR);
    iipCenterEstimatorEWMAR.setLabelAlignment(SwingConstants.LEFT);
    ewmaR.add(iipCenterEstimatorEWMAR);

    iipEwmaFactorEWMAR2 = fact.create(1, LIMIT_WIDTH_FACTOR_K);
    adjustEditIip(iipEwmaFactorEWMAR2);
    iipEwmaFactorEWMAR2.applyRange(0d, Double.MAX_VALUE);
    ewmaR.add(iipEwmaFactorEWMAR2);

    ///////////////////////////////////////Moving Average Panel/////////////////////////////////////////////////////
    maPanel = new CamPanel();
    maPanel.setLayout(new BoxLayout(maPanel, BoxLayout.Y_AXIS));
    iipWindowSizeMAorMM = fact.create(0, WINDOW_SIZE, true);
    // A window size from 1 to 100 always fits the short returned by getWindowSize.
    iipWindowSizeMAorMM.applyRange(1d, 100d);
    adjustEditIip(iipWindowSizeMAorMM);
    iipWindowSizeMAorMM.setAlignmentX(Component.LEFT_ALIGNMENT);
    maPanel.add(iipWindowSizeMAorMM);

    rbMA.setPreferredSize(dimCombo);
    // The group makes Moving Average and Moving Median mutually exclusive. No listener is
    // attached, so switching between them changes no other input.
    grpMA.add(rbMA);
    rbMM.setPreferredSize(dimCombo);
    grpMA.add(rbMM);

    rbMA.setAlignmentX(Component.LEFT_ALIGNMENT);
    rbMM.setAlignmentX(Component.LEFT_ALIGNMENT);
    maPanel.add(rbMA);
    maPanel.add(rbMM);

    iipCenterEstimatorMAorMM = fact.create(4, CENTER_ESTIMATOR);
    iipCenterEstimatorMAorMM.setLabelAlignment(SwingConstants.LEFT);
    iipCenterEstimatorMAorMM.setAlignmentX(Component.LEFT_ALIGNMENT);
    maPanel.add(iipCenterEstimatorMAorMM);

    iipFalseAlarmProbMAorMM = fact.create(4, FALSE_ALARM_PROB);
    iipFalseAlarmProbMAorMM.setLabelAlignment(SwingConstants.LEFT);
    iipFalseAlarmProbMAorMM.setAlignmentX(Component.LEFT_ALIGNMENT);
    maPanel.add(iipFalseAlarmProbMAorMM);

    ///////////////////////////////////////Options Panel/////////////////////////////////////////////////////
    CamPanel optionsPanel = new CamPanel();
    optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.Y_AXIS));
    optionsPanel.setBorder(new TitledBorder(Localizer.localize(this, "label.options", "Options")));

    // reset window panel
    CamPanel resetWindowPanel = new CamPanel();
    resetWindowPanel.setLayout(new BoxLayout(resetWindowPanel, BoxLayout.Y_AXIS));
    // The empty border adds 5 pixels at the top and a negative left inset of 5 pixels to this
    // titled group inside the Options box.
    resetWindowPanel.setBorder(new TitledBorder(new EmptyBorder(5, -5, 0, 0), Localizer.localize(this, "label.reset_window", "Reset window")));
    resetWindowPanel.setAlignmentX(LEFT_ALIGNMENT);
    LocalizedMenuText lmt = Localizer.localizeMenu(this, "cb.reset_window_and_disable", "and disable EWMA limits on first point",
        'd', "", "", 7);
    dcResetWindowDisable = new CamCheckBox(lmt.getLabel());
    dcResetWindowDisable.setMnemonic(lmt.getMnemonic());
    dcResetWindowDisable.setAlignmentX(LEFT_ALIGNMENT);
    resetWindowPanel.add(dcResetWindowDisable);
    lmt = Localizer.localizeMenu(this, "cb.reset_window_if_sample", "if the sample is out-of-control in Shewhart chart",
        's', "", "", 7);
    dcResetWindowSample = new CamCheckBox(lmt.getLabel());
    dcResetWindowSample.setMnemonic(lmt.getMnemonic());
    dcResetWindowSample.setAlignmentX(LEFT_ALIGNMENT);
    resetWindowPanel.add(dcResetWindowSample);
    lmt = Localizer.localizeMenu(this, "cb.reset_window_if_center", "if the center line changes", 'c', "", "", 7);
    dcResetWindowCenter = new CamCheckBox(lmt.getLabel());
    dcResetWindowCenter.setMnemonic(lmt.getMnemonic());
    dcResetWindowCenter.setAlignmentX(LEFT_ALIGNMENT);
    resetWindowPanel.add(dcResetWindowCenter);

    // iip sample size model on option panel
    PanelMetrics pm = new PanelMetrics(210, 130, 0, 0, 3);
    InheritInputPanelFactory fact1 = new InheritInputPanelFactory(pm);
    fact1.setCheckbox(false);

    iipSampleSizeModel = fact1.create(4, Localizer.localize(this, "label.model_var_ss_lim", "Model of variable sample size limits"));
    iipSampleSizeModel.setLabelAlignment(SwingConstants.LEFT);
    iipSampleSizeModel.setAlignmentX(LEFT_ALIGNMENT);

    // add in option panel
    optionsPanel.add(resetWindowPanel);
    optionsPanel.add(iipSampleSizeModel);

    ///////////////////////////////////////Moving Sigma Panel/////////////////////////////////////////////////////
    msPanel = new CamPanel();
    msPanel.setLayout(new BoxLayout(msPanel, BoxLayout.Y_AXIS));
    iipWindowSizeMS = fact.create(0, WINDOW_SIZE, true);
    adjustEditIip(iipWindowSizeMS);
    iipWindowSizeMS.applyRange(1d, 100d);
    iipWindowSizeMS.setEmptyIsValidState(false);
    iipWindowSizeMS.setAlignmentX(LEFT_ALIGNMENT);
    msPanel.add(iipWindowSizeMS);

    rbMS.setPreferredSize(dimCombo);
    grpMS.add(rbMS);
    rbMR.setPreferredSize(dimCombo);
    grpMS.add(rbMR);
    rbD1.setPreferredSize(dimCombo);
    grpMS.add(rbD1);

    rbMS.setAlignmentX(Component.LEFT_ALIGNMENT);
    rbMR.setAlignmentX(Component.LEFT_ALIGNMENT);
    rbD1.setAlignmentX(Component.LEFT_ALIGNMENT);
    msPanel.add(rbMS);
    msPanel.add(rbMR);
    msPanel.add(rbD1);

    iipFalseAlarmProbMS = fact.create(4, FALSE_ALARM_PROB);
    iipFalseAlarmProbMS.setLabelAlignment(SwingConstants.LEFT);
    iipFalseAlarmProbMS.setAlignmentX(Component.LEFT_ALIGNMENT);
    msPanel.add(iipFalseAlarmProbMS);

    // Left column holds the three EWMA groups. The right column holds the moving sigma, moving
    // average and options groups, in that order.
    leftPanel.add(ewmaMean);
    leftPanel.add(ewmaS);
    leftPanel.add(ewmaR);

    msPanel.setAlignmentX(LEFT_ALIGNMENT);
    maPanel.setAlignmentX(LEFT_ALIGNMENT);
    optionsPanel.setAlignmentX(LEFT_ALIGNMENT);
    rightPanel.add(msPanel);
    rightPanel.add(maPanel);
    rightPanel.add(optionsPanel);

    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    leftPanel.setAlignmentY(Component.TOP_ALIGNMENT);
    panel.add(leftPanel);
    rightPanel.setAlignmentY(Component.TOP_ALIGNMENT);
    panel.add(rightPanel);
    add(panel, BorderLayout.CENTER);
    validate();

    // Editable false alarm combos accept typed text, which the getters parse with trans. The comma
    // replacement in trans handles a comma decimal separator.
    iipFalseAlarmProbMAorMM.setEditable(true);
    iipFalseAlarmProbMS.setEditable(true);
    iipFalseAlarmProbEWMA.setEditable(true);

    // add items in sample size model on option panel
    ComboBoxObject tmpObject = null;
    // Sample size model codes are 0 for one component and 1 for two. getModel and setModel work
    // with these codes.
    tmpObject = new ComboBoxObject((short) 0, ONE_COMPONENT_STRING);
    iipSampleSizeModel.addInCombo(tmpObject);
    tmpObject = new ComboBoxObject((short) 1, TWO_COMPONENTS);
    iipSampleSizeModel.addInCombo(tmpObject);

    // add items in center estimator on ewma panel
    iipCenterEstimatorEWMAMean.clearCombo();
    String label = Localizer.localize(this, "label.target_value", "Target value");
    tmpObject = new ComboBoxObject((short) 2, label);
    iipCenterEstimatorEWMAMean.addInCombo(tmpObject);
    label = Localizer.localize(this, "label.mean_value", "Mean Value");
    tmpObject = new ComboBoxObject((short) 1, label);
    iipCenterEstimatorEWMAMean.addInCombo(tmpObject);
    label = Localizer.localize(this, "label.ewma_value", "EWMA value");
    tmpObject = new ComboBoxObject((short) 3, label);
    iipCenterEstimatorEWMAMean.addInCombo(tmpObject);
    
    // add items in center estimator on ewma S panel
    iipCenterEstimatorEWMAS.clearCombo();
    label = Localizer.localize(this, "label.mean_value_of_s", "Mean value of S");
    tmpObject = new ComboBoxObject((short) 1, label);
    iipCenterEstimatorEWMAS.addInCombo(tmpObject);
    label = Localizer.localize(this, "label.ewma_of_s", "EWMA of S");
    tmpObject = new ComboBoxObject((short) 2, label);
    iipCenterEstimatorEWMAS.addInCombo(tmpObject);

    // add items in center estimator on ewma R panel
    iipCenterEstimatorEWMAR.clearCombo();
    label = Localizer.localize(this, "label.mean_value_of_r", "Mean value of R");
    tmpObject = new ComboBoxObject((short) 1, label);
    iipCenterEstimatorEWMAR.addInCombo(tmpObject);
    label = Localizer.localize(this, "label.ewma_of_r", "EWMA of R");
    tmpObject = new ComboBoxObject((short) 2, label);
    iipCenterEstimatorEWMAR.addInCombo(tmpObject);

    // add items in center estimator on MA panel
    iipCenterEstimatorMAorMM.clearCombo();
    label = Localizer.localize(this, "label.target_value_", "Target Value");
    tmpObject = new ComboBoxObject((short) 2, label);
    iipCenterEstimatorMAorMM.addInCombo(tmpObject);
    label = Localizer.localize(this, "label.mean_value", "Mean Value");
    tmpObject = new ComboBoxObject((short) 1, label);
    iipCenterEstimatorMAorMM.addInCombo(tmpObject);
    label = Localizer.localize(this, "label.ma_value", "Moving Mean Value");
    tmpObject = new ComboBoxObject((short) 3, label);
    iipCenterEstimatorMAorMM.addInCombo(tmpObject);

    // add items in false alarm probability on MA&MM, EWMA and MS panels
    iipFalseAlarmProbMAorMM.clearCombo();
    iipFalseAlarmProbEWMA.clearCombo();
    iipFalseAlarmProbMS.clearCombo();

    // Each false alarm combo starts with the triple-sigma string and then the Double 0.01. MR_D4
    // is added later, and only for Moving Range.
    iipFalseAlarmProbMAorMM.addInCombo(TRIPLE_SIGMA_STRING);
    iipFalseAlarmProbEWMA.addInCombo(TRIPLE_SIGMA_STRING);
    iipFalseAlarmProbMS.addInCombo(TRIPLE_SIGMA_STRING);

    iipFalseAlarmProbMAorMM.addInCombo(ZERO_ZERO_ONE);
    iipFalseAlarmProbEWMA.addInCombo(ZERO_ZERO_ONE);
    iipFalseAlarmProbMS.addInCombo(ZERO_ZERO_ONE);

    // Only the moving sigma group is listened to. dispose removes exactly these three
    // registrations.
    rbMS.addActionListener(this);
    rbMR.addActionListener(this);
    rbD1.addActionListener(this);
  }

  /**
   * Puts the label on the left and turns off the empty-is-valid state for a typed numeric input.
   */
  private static void adjustEditIip(final InheritInputPanel iip) {
    iip.setLabelAlignment(SwingConstants.LEFT);
    iip.setEmptyIsValidState(false);
  }

  /**
   * Enables or disables every input together. The moving sigma window size field stays disabled
   * unless the panel is editable and Moving Sigma is selected, matching the rule in
   * actionPerformed.
   */
  void setReadOnly(final boolean ro) {
    this.readOnly = ro;
    boolean ena = !readOnly;
    dcResetWindowDisable.setEnabled(ena);
    dcResetWindowSample.setEnabled(ena);
    dcResetWindowCenter.setEnabled(ena);
    iipWindowSizeMAorMM.setEnabled(ena);
    iipCenterEstimatorMAorMM.setEnabled(ena);
    iipFalseAlarmProbMAorMM.setEnabled(ena);
    iipEwmaFactorEWMAMean.setEnabled(ena);
    iipCenterEstimatorEWMAMean.setEnabled(ena);
    iipFalseAlarmProbEWMA.setEnabled(ena);
    iipSampleSizeModel.setEnabled(ena);
    // Reads the current radio selection. If setMSChartType runs after this call, the field keeps
    // the state derived from the old selection.
    iipWindowSizeMS.setEnabled(ena && rbMS.isSelected());
    iipFalseAlarmProbMS.setEnabled(ena);
    iipEwmaFactorEWMAS.setEnabled(ena);
    iipEwmaFactorEWMAR.setEnabled(ena);
    iipCenterEstimatorEWMAS.setEnabled(ena);
    iipCenterEstimatorEWMAR.setEnabled(ena);
    iipEwmaFactorEWMAS2.setEnabled(ena);
    iipEwmaFactorEWMAR2.setEnabled(ena);
    rbMA.setEnabled(ena);
    rbMM.setEnabled(ena);
    rbMS.setEnabled(ena);
    rbMR.setEnabled(ena);
    rbD1.setEnabled(ena);
  }

  /**
   * Each chart name setter replaces its group's border with a titled one. The groups have no
   * border until these setters are called.
   */
  public void setEwmaMeanChartName(String ewmaMeanChartName) {
    ewmaMean.setBorder(new TitledBorder(ewmaMeanChartName));
  }

  public void setEwmaSChartName(String ewmaSChartName) {
    ewmaS.setBorder(new TitledBorder(ewmaSChartName));
  }

  public void setEwmaRChartName(String ewmaRChartName) {
    ewmaR.setBorder(new TitledBorder(ewmaRChartName));
  }

  public void setMAChartName(String maChartName) {
    maPanel.setBorder(new TitledBorder(maChartName));
  }

  public void setMSChartName(String msChartName) {
    msPanel.setBorder(new TitledBorder(msChartName));
  }

  /**
   * Returns the EWMA factor p of the S group. setEwmaFactorS and the other factor setters box the
   * double into a Double before passing it to setData.
   */
  double getEwmaFactorS() {
    return iipEwmaFactorEWMAS.doubleValue();
  }

  void setEwmaFactorS(final double value) {
    iipEwmaFactorEWMAS.setData(new Double(value));
  }

  short getCenterEstimatorS() {
    // Requires the selection to be a ComboBoxObject. The entries added by the constructor all are.
    return ((ComboBoxObject) iipCenterEstimatorEWMAS.objValue()).getValue();
  }

  /**
   * Selects the entry whose stored code equals value by scanning the combo model in order. For
   * example, 2 selects "EWMA of S". A code with no entry, such as 3, leaves the current selection
   * unchanged.
   */
  void setCenterEstimatorS(final short value) {
    int foundIndex = -1;
    ComboBoxObject cbo = null;
    short code;
    ComboBoxModel model = iipCenterEstimatorEWMAS.getComboModel();
    for (int index = 0; index < model.getSize(); index++) {
      // After the loop, cbo holds the last entry examined. It is used only when a match set
      // foundIndex.
      cbo = (ComboBoxObject) iipCenterEstimatorEWMAS.getItemAt(index);
      code = cbo.getValue();
      if (value == code) {
        foundIndex = index;
        break;
      }
    }
    if (foundIndex > -1) {
      iipCenterEstimatorEWMAS.setData(cbo);
    }
  }

  short getCenterEstimatorM() {
    return ((ComboBoxObject) iipCenterEstimatorEWMAMean.objValue()).getValue();
  }

  /**
   * Same scan as setCenterEstimatorS over the mean group. For example, 3 selects the third entry,
   * "EWMA value", and 1 selects "Mean Value" at position 1.
   */
  void setCenterEstimatorM(final short value) {

    // position of combo value
    int itemCount = iipCenterEstimatorEWMAMean.getComboModel().getSize();
    int foundIndex = -1;
    ComboBoxObject cbo = null;
    short code;
    for (int index = 0; index < itemCount; index++) {
      cbo = (ComboBoxObject) iipCenterEstimatorEWMAMean.getItemAt(index);
      code = cbo.getValue();
      if (value == code) {
        foundIndex = index;
        break;
      }
    }
    if (foundIndex > -1) {
      iipCenterEstimatorEWMAMean.setData(cbo);
    }
  }

  double getEwmaFactor() {
    return iipEwmaFactorEWMAMean.doubleValue();
  }

  void setEwmaFactor(final double value) {
    iipEwmaFactorEWMAMean.setData(new Double(value));
  }

  /**
   * The R and S setters and getters ending in 2 read and write the limit width factor k inputs,
   * while the others handle the p factors.
   */
  void setEwmaFactorR(final double value) {
    iipEwmaFactorEWMAR.setData(new Double(value));
  }

  double getEwmaFactorR() {
    return iipEwmaFactorEWMAR.doubleValue();
  }

  void setEwmaFactorR2(final double value) {
    iipEwmaFactorEWMAR2.setData(new Double(value));
  }

  double getEwmaFactorR2() {
    return iipEwmaFactorEWMAR2.doubleValue();
  }

  void setEwmaFactorS2(final double value) {
    iipEwmaFactorEWMAS2.setData(new Double(value));
  }

  double getEwmaFactorS2() {
    return iipEwmaFactorEWMAS2.doubleValue();
  }

  /**
   * Boxes the value as an Integer. The field's range is 1 to 100.
   */
  void setWindowSize(final int value) {
    iipWindowSizeMAorMM.setData(Integer.valueOf(value));
  }

  short getWindowSize() {
    // The short cast keeps the value intact because the field's range is 1 to 100.
    return (short) iipWindowSizeMAorMM.intValue().intValue();
  }

  void setWindowSizeMS(final int value) {
    iipWindowSizeMS.setData(Integer.valueOf(value));
  }

  /**
   * Reads the moving sigma window, which actionPerformed forces to 2 for Moving Range and first
   * differences.
   */
  short getWindowSizeMS() {
    return (short) iipWindowSizeMS.intValue().intValue();
  }

  /**
   * Turns false alarm combo text back into a probability. Labeled entries map to their constants,
   * and anything else is parsed as a number.
   */
  private static double trans(final String tmp) {
    double cbValue;
    // A substring test, so any text containing TRIPLE_SIGMA yields 0.0027, including the entry
    // "0.0027 (" + TRIPLE_SIGMA + ")".
    if (tmp.indexOf(DataSpaceStatSetup.TRIPLE_SIGMA) != -1) {
      cbValue = MR_D_ONE_COMPONENT_3_SIGMA;
    } else
      if (MR_D4.equals(tmp)) {
        cbValue = MR_D_TWO_COMPONENTS;
      } else {
        try {
          // Replacing commas lets "0,005" parse as 0.005. Scientific text such as "1E-4" from add
          // parses as 1.0E-4.
          cbValue = Double.valueOf(tmp.replace(',', '.')).doubleValue();
        } catch (NumberFormatException e) {
          // Unparsable typed text such as "abc" falls back to the triple-sigma value instead of
          // throwing.
          cbValue = MR_D_ONE_COMPONENT_3_SIGMA;
        }
      }
    return cbValue;
  }

  /**
   * Selects the combo entry for a probability. Values equal to 0.0027, 0.01 or 0.009142 under
   * NrLib.isEqual select their predefined entries. Any other value is formatted, appended to the
   * combo, then selected.
   */
  private static void add(final InheritInputPanel iip, final double value) {
    if (NrLib.isEqual(value, MR_D_ONE_COMPONENT_3_SIGMA)) {
      iip.setData(TRIPLE_SIGMA_STRING);
      return;
    }
    if (NrLib.isEqual(value, ZERO_ZERO_ONE.doubleValue())) {
      iip.setData(ZERO_ZERO_ONE);
      return;
    }
    if (NrLib.isEqual(value, MR_D_TWO_COMPONENTS)) {
      iip.setData(MR_D4);
      return;
    }

    DecimalFormat df = null;
    // Example: 0.0001 is non-zero with magnitude below 0.001 and is formatted as "1E-4". 0.005 is
    // not below the limit and uses the plain format with up to 7 fraction digits. Zero also uses
    // the plain format.
    if (Math.abs(value) < limit && value != 0) {
      df = new DecimalFormat("0.######E0");
    } else {
      // The default DecimalFormat follows the default locale, so the decimal separator may be a
      // comma, which trans later turns back into a dot.
      df = new DecimalFormat();
      df.setMaximumFractionDigits(MAX_DIGITS + 4);
    }

    String strValue = df.format(value);
    iip.addInCombo(strValue);
    iip.setData(strValue);
  }

  /**
   * Numbers, such as the Double 0.01, are returned directly. Strings go through trans. A selection
   * must exist, because a null objValue would throw on toString.
   */
  double getFalseAlarmProbMa() {
    Object obj = iipFalseAlarmProbMAorMM.objValue();

    if (obj instanceof Number) {
      return ((Number) obj).doubleValue();
    }

    return trans(obj.toString());
  }

  /**
   * Writes the moving average or median false alarm probability. setFalseAlarmProb1 writes the
   * moving sigma group and setFalseAlarmProbM the EWMA mean group, all through add.
   */
  void setFalseAlarmProb(final double value) {
    add(iipFalseAlarmProbMAorMM, value);
  }

  double getFalseAlarmProbMs() {
    Object obj = iipFalseAlarmProbMS.objValue();

    if (obj instanceof Number) {
      return ((Number) obj).doubleValue();
    }

    return trans(obj.toString());
  }

  void setFalseAlarmProb1(final double value) {
    add(iipFalseAlarmProbMS, value);
  }

  double getFalseAlarmProbEwmaMv() {
    Object obj = iipFalseAlarmProbEWMA.objValue();
    if (obj instanceof Number) {
      return ((Number) obj).doubleValue();
    }

    return trans(obj.toString());
  }

  void setFalseAlarmProbM(final double value) {
    add(iipFalseAlarmProbEWMA, value);
  }

  short getCenterEstimatorR() {
    return ((ComboBoxObject) iipCenterEstimatorEWMAR.objValue()).getValue();
  }

  /**
   * Code scan over the R group. 1 selects "Mean value of R", 2 selects "EWMA of R", and any other
   * code changes nothing.
   */
  void setCenterEstimatorR(final short value) {
    // position of combo value
    int itemCount = iipCenterEstimatorEWMAR.getComboModel().getSize();
    int foundIndex = -1;
    ComboBoxObject cbo = null;
    short code;
    for (int index = 0; index < itemCount; index++) {
      cbo = (ComboBoxObject) iipCenterEstimatorEWMAR.getItemAt(index);
      code = cbo.getValue();
      if (value == code) {
        foundIndex = index;
        break;
      }
    }
    if (foundIndex > -1) {
      iipCenterEstimatorEWMAR.setData(cbo);
    }
  }

  short getCenterEstimatorMA() {
    return ((ComboBoxObject) iipCenterEstimatorMAorMM.objValue()).getValue();
  }

  /**
   * Code scan over the moving average group, whose codes are 2, 1 and 3 in list order.
   */
  void setCenterEstimatorMA(final short value) {
    // position of combo value
    int itemCount = iipCenterEstimatorMAorMM.getComboModel().getSize();
    ComboBoxObject cbo = null;
    int foundIndex = -1;
    short code;
    for (int index = 0; index < itemCount; index++) {
      cbo = (ComboBoxObject) iipCenterEstimatorMAorMM.getItemAt(index);
      code = cbo.getValue();
      if (value == code) {
        foundIndex = index;
        break;
      }
    }
    if (foundIndex > -1) {
      iipCenterEstimatorMAorMM.setData(cbo);
    }
  }

  /**
   * The reset-window options are exchanged as "Y" or "N" strings.
   */
  String getResetWindowDisable() {
    return dcResetWindowDisable.isSelected() ? "Y" : "N";
  }

  String getResetWindowSample() {
    return dcResetWindowSample.isSelected() ? "Y" : "N";
  }

  String getResetWindowCenter() {
    return dcResetWindowCenter.isSelected() ? "Y" : "N";
  }

  /**
   * Only the exact string "Y" checks the box. Null, "y" or any other text clears it.
   */
  void setResetWindowDisable(final String value) {
    dcResetWindowDisable.setSelected("Y".equals(value));
  }

  void setResetWindowSample(final String value) {
    dcResetWindowSample.setSelected("Y".equals(value));
  }

  void setResetWindowCenter(final String value) {
    dcResetWindowCenter.setSelected("Y".equals(value));
  }

  /**
   * Code scan over the sample size model. 0 selects one component, 1 selects two components, and
   * other codes leave the selection unchanged.
   */
  void setModel(final short value) {
    // position of combo value
    int itemCount = iipSampleSizeModel.getComboModel().getSize();
    ComboBoxObject cbo = null;
    int foundIndex = -1;
    short code;
    for (int index = 0; index < itemCount; index++) {
      cbo = (ComboBoxObject) iipSampleSizeModel.getItemAt(index);
      code = cbo.getValue();
      if (value == code) {
        foundIndex = index;
        break;
      }
    }
    if (foundIndex > -1) {
      iipSampleSizeModel.setData(cbo);
    }
  }

  short getModel() {
    return ((ComboBoxObject) iipSampleSizeModel.objValue()).getValue();
  }

  /**
   * False means Moving Median is selected, or neither button is.
   */
  boolean isMASelected() {
    return rbMA.isSelected();
  }

  /**
   * Inside a ButtonGroup, passing false for the selected button leaves it selected. To choose
   * Moving Median, call setMMSelected(true).
   */
  void setMASelected(final boolean selected) {
    rbMA.setSelected(selected);
  }

  void setMMSelected(final boolean selected) {
    rbMM.setSelected(selected);
  }

  /**
   * Moving Range is checked first, then first differences. Any other state, including no
   * selection, reports MS.
   */
  MsChartType getMSChartType() {
    if (rbMR.isSelected()) {
      return MsChartType.MR;
    }

    if (rbD1.isSelected()) {
      return MsChartType.D1;
    }

    return MsChartType.MS;
  }

  /**
   * Records the type first, so a later action event for the same selection returns early in
   * actionPerformed. setSelected fires no action event, so the MR branch adds MR_D4 itself. This
   * method does not touch the window size value or its enabled state.
   */
  void setMSChartType(final MsChartType msChartType) {
    lastMsChartType = msChartType;

    switch (msChartType) {
    case D1:
      rbD1.setSelected(true);
      break;

    case MR:
      iipFalseAlarmProbMS.addInCombo(MR_D4);
      rbMR.setSelected(true);
      break;

    default:
      rbMS.setSelected(true);
    }
  }

  /**
   * Removes child components, layout and the radio listeners so the panel holds no further
   * references to its inputs.
   */
  void dispose() {
    resetKeyboardActions();
    this.removeAll();
    setLayout(null);

    rbMS.removeActionListener(this);
    rbMR.removeActionListener(this);
    rbD1.removeActionListener(this);
  }

  @Override
  public void actionPerformed(final ActionEvent e) {
    // Ignores events from any source other than the three moving sigma buttons.
    if (e.getSource() != rbMS && e.getSource() != rbMR && e.getSource() != rbD1) {
      return;
    }
    MsChartType currType = getMSChartType();
    // Clicking the already tracked type, for example MS again, changes nothing.
    if (lastMsChartType == currType) {
      return;
    }

    if (!readOnly) {
      if (e.getSource() != rbMS) {
        // Moving Range and first differences force the window size to 2 and disable the field.
        // Switching back to Moving Sigma re-enables it and keeps the value 2.
        iipWindowSizeMS.setData(Integer.valueOf(2));
      }
      iipWindowSizeMS.setEnabled(e.getSource() == rbMS);

      // Add or remove item MR_D4
      if ((lastMsChartType == MsChartType.MR) != (currType == MsChartType.MR)) {
        // The cast requires the false alarm combo to be backed by a DefaultComboBoxModel,
        // otherwise it throws ClassCastException.
        DefaultComboBoxModel model = (DefaultComboBoxModel) iipFalseAlarmProbMS.getComboModel();
        if (lastMsChartType == MsChartType.MR) {
          model.removeElement(MR_D4);
        } else {
          model.addElement(MR_D4);
        }
      }
    }

    // Updated even when read-only, so the next event compares against the type the buttons now
    // show.
    lastMsChartType = currType;
  }
}
