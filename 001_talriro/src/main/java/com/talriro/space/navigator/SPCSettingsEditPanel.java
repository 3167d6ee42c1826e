/*
 * Swing panel that edits the SPC settings of a CKC, where most fields can take their own value or
 * inherit the parent's. Callers first load it through the package-private setters, passing parent
 * and own values, with -1 or an explicit flag meaning "inherited". The user then edits the fields,
 * isInputValidated checks the displayed values, and applyEdit writes them into a DataCKC, storing
 * -1 for each inherited field. One shared ActionListener routes checkbox and combo events to
 * actionPerformed. That method keeps dependent controls enabled or disabled and forwards
 * normalization changes to an optional ControlLimitsEditPanel2. dispose detaches that listener
 * again.
 */
package com.talriro.space.navigator;

import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.input.CamCheckBox;
import com.talriro.input.CamIntInputField;
import com.talriro.input.InheritInputPanel;
import com.talriro.input.PanelMetrics;
import com.talriro.input.TriplePanel;
import com.talriro.space.api.MailTemplate;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataMatchingDefinition;
import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * Also serves as a ValueProvider, but only for the "SampleWindow" key, through getValueFor.
 */
class SPCSettingsEditPanel extends JPanel implements ValueProvider {
  private static final long serialVersionUID = 0L;

  /**
   * Shared "Inherit" caption, passed to the inherit-capable InheritInputPanel rows and also set as
   * the text of the collection interval checkbox.
   */
  private final static LocalizedMenuText LMT_INHERIT = Localizer.localizeMenu(SPCSettingsEditPanel.class, "cb.inherit", "Inherit", '\0',
      "", "", 7);

  private static final LocalizedMenuText LMT_TSG_DISPLAY_MODE = Localizer.localizeMenu(SPCSettingsEditPanel.class, "mn.tsg_display_mode",
      "TSG display mode", 'T', "", "", 1);
  private static final LocalizedMenuText LMT_CONTROLl_LIMIT_MODE = Localizer.localizeMenu(SPCSettingsEditPanel.class, "mn.control_limit_mode",
      "Control limit mode", 'M', "", "", 1);

  private static final LocalizedMenuText LMT_SAMPLE_WINDOW = Localizer.localizeMenu(SPCSettingsEditPanel.class, "mn.sample_window", "Sample window",
      'W', "", "", 1);
  private static final LocalizedMenuText LMT_SAMPLES_CHART = Localizer.localizeMenu(SPCSettingsEditPanel.class, "mn.samples_in_online_chart",
      "Samples in online chart", 'C', "", "", 1);
  private static final LocalizedMenuText LMT_SAMPLES_OFFLINE = Localizer.localizeMenu(SPCSettingsEditPanel.class, "mn.samples_in_offline_chart",
      "Samples in offline chart", 'O', "", "", 1);
  private static final LocalizedMenuText LMT_DIGITS = Localizer.localizeMenu(SPCSettingsEditPanel.class, "mn.digits", "Digits", 'D', "", "", 1);
  private static final LocalizedMenuText LMT_DEFAULT_MD = Localizer.localizeMenu(SPCSettingsEditPanel.class, "mn.default_md", "Default matching definition",
      'e', "", "", 1);
  private static final LocalizedMenuText LMT_SHOW_CHART_IN = Localizer.localizeMenu(SPCSettingsEditPanel.class, "mn.show_chart_in", "Show chart initially in",
      'S', "", "", 1);
  private static final LocalizedMenuText LMT_VIOL_TEMPLATE = Localizer.localizeMenu(SPCSettingsEditPanel.class, "mn.viol_mail_template", "Violation mail template",
      'V', "", "", 1);
  private static final LocalizedMenuText LMT_COLL_INTERVAL = Localizer.localizeMenu(SPCSettingsEditPanel.class, "mn.collection_interval", "Collection interval ",
      'i', "", "", 1);

  private static final LocalizedMenuText LMT_NORMALIZATION_MODE = Localizer.localizeMenu(SPCSettingsEditPanel.class, "mn.normalization_mode", "Normalization mode",
      'N', "", "", 1);

  /**
   * A single listener instance is registered on ckInheritAutocreateCKC, ckCkcSamplesCh,
   * cbInheritCollInterval and the normalization combo. It is kept in a field so dispose can remove
   * exactly the same instance. It is transient, so it is not written out when the panel is
   * serialized.
   */
  private transient ActionListener actionListener;

  private JCheckBox ckAutocreateCKC = (JCheckBox) Localizer.localizeButton(this, "cb.autocreate_ckc",
      new LocalizedMenuText("Create CKCs automatically", 'A', "", "", 7));
  private JCheckBox ckInheritAutocreateCKC = (JCheckBox) Localizer.localizeButton(this, "cb.inherit", new LocalizedMenuText("Inherit", '\0',
      "", "", 7));
  private JRadioButton rbEvalCkc = (JRadioButton) Localizer.localizeButton(this, "rb.evaluate_samples_ckc",
      new LocalizedMenuText("Evaluate them in CKCs only", '\0', "", "", 6));
  private JRadioButton rbEvalCkcCh = (JRadioButton) Localizer.localizeButton(this, "rb.evaluate_samples_ckc_ch",
      new LocalizedMenuText("Evaluate them in channel and CKCs", '\0', "", "", 6));
  private JCheckBox ckCkcSamplesCh = (JCheckBox) Localizer.localizeButton(this, "cb.ckc_samples_in_channel",
      new LocalizedMenuText("Include CKC samples in channel", '\0', "", "", 7));

  private JPanel pnlCkcHandling = new JPanel();
  private JPanel pnlAutocreateCKC = new JPanel();
  private JPanel pnlMain = new JPanel();

  private JPanel inheritPanel = new JPanel();
  /**
   * One metrics object is shared by every InheritInputPanel and by the TriplePanel of the
   * collection interval, so that all rows use the same sizes.
   */
  private PanelMetrics pm = new PanelMetrics(160, 200, 100, 20, 5);

  private InheritInputPanel iipTsgDisplayMode = new InheritInputPanel(LMT_TSG_DISPLAY_MODE, LMT_INHERIT, pm, 4, true);
  private InheritInputPanel iipControlLimitMode = new InheritInputPanel(LMT_CONTROLl_LIMIT_MODE, LMT_INHERIT, pm, 4, true);

  private InheritInputPanel iipSampleWindow = new InheritInputPanel(LMT_SAMPLE_WINDOW, LMT_INHERIT, pm, 0, true);
  private InheritInputPanel iipSamplesInChart = new InheritInputPanel(LMT_SAMPLES_CHART, LMT_INHERIT, pm, 0, true);
  private InheritInputPanel iipSamplesOffline = new InheritInputPanel(LMT_SAMPLES_OFFLINE, LMT_INHERIT, pm, 0, true);
  private InheritInputPanel iipDigits = new InheritInputPanel(LMT_DIGITS, LMT_INHERIT, pm, 0, true);
  private InheritInputPanel iipDefaultMatchDef = new InheritInputPanel(LMT_DEFAULT_MD, LMT_INHERIT, pm, 4, true);
  private InheritInputPanel iipShowChartInitiallyIn = new InheritInputPanel(LMT_SHOW_CHART_IN, LMT_INHERIT, pm, 4, true);
  private InheritInputPanel iipViolTemplate = new InheritInputPanel(LMT_VIOL_TEMPLATE, LMT_INHERIT, pm, 4, true);
  /**
   * Built with a different constructor, taking only the label text and no inherit caption. Its
   * value goes through setNormalizationMode and getNormalizationMode and is not written by
   * applyEdit.
   */
  private InheritInputPanel iipNormalizationMode = new InheritInputPanel(LMT_NORMALIZATION_MODE.getLabel(), pm, 4, false);

  /**
   * Value put back into ckAutocreateCKC when the user ticks the inherit checkbox (see
   * actionPerformed).
   */
  private boolean autocreateCKCInheritedValue;

  private JLabel lbCollInterval = new JLabel(LMT_COLL_INTERVAL.getLabel());
  private CamIntInputField ciCollIntervalDays = new CamIntInputField(0, 999);
  private CamIntInputField ciCollIntervalHours = new CamIntInputField(0, 23);
  private CamCheckBox cbInheritCollInterval = new CamCheckBox();

  /**
   * Optional partner panel. It stays null until setLimitsPanel is called, and actionPerformed
   * checks for null before forwarding the normalization mode.
   */
  private ControlLimitsEditPanel2 limitsPanel;

  SPCSettingsEditPanel() {
    // Anonymous adapter that sends every registered event to this panel's package-private
    // actionPerformed.
    actionListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        SPCSettingsEditPanel.this.actionPerformed(e);
      }
    };

    // The button group makes the two evaluation radio buttons mutually exclusive.
    // setAddAlwaysToDefCKC relies on this when it selects one button and then possibly the other.
    ButtonGroup rbg = new ButtonGroup();
    rbg.add(rbEvalCkc);
    rbg.add(rbEvalCkcCh);

    pnlCkcHandling.setLayout(new BoxLayout(pnlCkcHandling, BoxLayout.Y_AXIS));
    // Enable auto create CKC
    pnlAutocreateCKC.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));
    pnlAutocreateCKC.add(ckAutocreateCKC);
    pnlAutocreateCKC.add(ckInheritAutocreateCKC);
    ckInheritAutocreateCKC.addActionListener(actionListener);
    pnlCkcHandling.add(pnlAutocreateCKC);
    // CKC Handling
    JPanel pnlCkcSamplesCh = new JPanel();
    pnlCkcSamplesCh.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));
    ckCkcSamplesCh.addActionListener(actionListener);
    pnlCkcSamplesCh.add(ckCkcSamplesCh);
    pnlCkcHandling.add(pnlCkcSamplesCh);

    JPanel pnlEvalCkc = new JPanel();
    pnlEvalCkc.setLayout(new FlowLayout(FlowLayout.LEFT, 25, 0));
    pnlEvalCkc.add(rbEvalCkc);
    pnlCkcHandling.add(pnlEvalCkc);
    JPanel pnlEvalCkcCh = new JPanel();
    pnlEvalCkcCh.setLayout(new FlowLayout(FlowLayout.LEFT, 25, 0));
    pnlEvalCkcCh.add(rbEvalCkcCh);
    pnlCkcHandling.add(pnlEvalCkcCh);
    // A rigid strut that makes the preferred width of the vertical CKC handling box at least 300
    // pixels, however narrow the rows are.
    pnlCkcHandling.add(Box.createRigidArea(new Dimension(300, 1)));
    JPanel pnlCkcHandlingOuter = new JPanel();
    pnlCkcHandlingOuter.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
    pnlCkcHandlingOuter.add(pnlCkcHandling);
    pnlCkcHandling.setBorder(new TitledBorder(Localizer.localize(this, "label.ckc_handling", "CKC Handling ")));

    iipTsgDisplayMode.addInCombo(TSG_DISPLAY_MODE.SELECT);
    iipTsgDisplayMode.addInCombo(TSG_DISPLAY_MODE.AUTOMATIC);

    iipControlLimitMode.addInCombo(CL_MODE.EXTERNAL);
    iipControlLimitMode.addInCombo(CL_MODE.INTERNAL);

    setLayout(new BorderLayout());
    add(pnlMain, BorderLayout.CENTER);

    pnlMain.setLayout(new GridBagLayout());
    // One constraints object is reused for both rows. Incrementing gridy before the second add
    // places the inherit panel below the CKC handling panel.
    GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0);

    pnlMain.add(pnlCkcHandlingOuter, gbc);

    inheritPanel.setLayout(new BoxLayout(inheritPanel, BoxLayout.Y_AXIS));
    gbc.gridy++;
    pnlMain.add(inheritPanel, gbc);

    // These ranges are applied to the input fields. isInputValidated separately enforces the
    // tighter lower bound of 1 for the sample window and chart samples.
    iipSampleWindow.applyRange(0, 99);
    iipSamplesInChart.applyRange(0, 99);
    iipSamplesOffline.applyRange(0, 32000);
    iipDigits.applyRange(1, 15);

    inheritPanel.add(iipTsgDisplayMode);
    inheritPanel.add(iipControlLimitMode);
    inheritPanel.add(iipSampleWindow);
    inheritPanel.add(iipSamplesInChart);
    inheritPanel.add(iipSamplesOffline);
    inheritPanel.add(iipDigits);
    inheritPanel.add(iipDefaultMatchDef);
    iipShowChartInitiallyIn.addInCombo(DataMatchingDefinition.SHOW_CHARTS_IN_NORMAL_MODE);
    iipShowChartInitiallyIn.addInCombo(DataMatchingDefinition.SHOW_CHARTS_IN_MATCHING_MODE);
    inheritPanel.add(iipShowChartInitiallyIn);
    inheritPanel.add(iipViolTemplate);

    iipNormalizationMode.addInCombo(NormalizationMode.NOT_NORMALIZED);
    iipNormalizationMode.addInCombo(NormalizationMode.NORMALIZED_TO_TARGET);
    iipNormalizationMode.addInCombo(NormalizationMode.NORMALIZED_TO_SPEC);
    iipNormalizationMode.addInCombo(NormalizationMode.NORMALIZED_TO_CL);

    iipNormalizationMode.addListenerToCombo(actionListener);
    inheritPanel.add(iipNormalizationMode);

    // The label's mnemonic moves focus to the days field, because of setLabelFor.
    lbCollInterval.setDisplayedMnemonic(LMT_COLL_INTERVAL.getMnemonic());
    lbCollInterval.setLabelFor(ciCollIntervalDays);
    ciCollIntervalDays.setPreferredSize(new Dimension(40, 23));
    ciCollIntervalHours.setPreferredSize(new Dimension(30, 23));
    JPanel pan1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    pan1.add(ciCollIntervalDays);
    JPanel pan2 = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
    pan2.add(new JLabel(Localizer.localize(this, "label.days", "days")));
    pan2.add(ciCollIntervalHours);
    pan2.add(new JLabel(Localizer.localize(this, "label.hours", "hours")));
    pan1.add(pan2);
    JPanel pan3 = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 0));
    pan3.add(cbInheritCollInterval);
    // The label, the days/hours fields and the inherit checkbox are laid out through the shared
    // metrics, so this row matches the InheritInputPanel rows above it.
    TriplePanel pan = new TriplePanel(pm);
    pan.setComponents(lbCollInterval, pan1, pan3);
    cbInheritCollInterval.addActionListener(actionListener);
    cbInheritCollInterval.setText(LMT_INHERIT.getLabel());
    inheritPanel.add(pan);
  }

  /**
   * The parent's collection interval in hours. It is shown when the inherit box is ticked and
   * stays 0 until setCollIntervalInheritedValue is called.
   */
  private int collIntervalInheritedValue = 0;

  /**
   * Ticks or clears the inherit box and locks or unlocks both fields. Call it before
   * setCollInterval, because setCollInterval reads this checkbox to decide which value to show.
   */
  void setCollIntervalInherit(boolean inherit) {
    cbInheritCollInterval.setSelected(inherit);
    ciCollIntervalDays.setEditable(!inherit);
    ciCollIntervalHours.setEditable(!inherit);
    ciCollIntervalDays.setEnabled(!inherit);
    ciCollIntervalHours.setEnabled(!inherit);
  }

  private boolean isCollIntervalInherit() {
    return cbInheritCollInterval.isSelected();
  }

  void setCollIntervalInheritedValue(int interval) {
    collIntervalInheritedValue = interval;
  }

  /**
   * Splits an interval in hours into days and hours. For example, 50 gives 2 days and 2 hours.
   * While inherit is ticked, the argument is ignored and collIntervalInheritedValue is split
   * instead.
   */
  void setCollInterval(int interval) {
    if (isCollIntervalInherit()) {
      ciCollIntervalDays.setValue(collIntervalInheritedValue / 24);
      ciCollIntervalHours.setValue(collIntervalInheritedValue % 24);
    } else {
      ciCollIntervalDays.setValue(interval / 24);
      ciCollIntervalHours.setValue(interval % 24);
    }
  }

  /**
   * The inverse of setCollInterval: 2 days and 2 hours give 2*24+2 = 50. With the field limits,
   * the largest value is 999*24+23 = 23999 hours.
   */
  private int getCollInterval() {
    Integer days = ciCollIntervalDays.getValue();
    Integer hours = ciCollIntervalHours.getValue();
    return days.intValue() * 24 + hours.intValue();
  }

  /**
   * Maps a code to the controls. 'N' clears the include checkbox and disables both radio buttons.
   * 'Y' ticks the checkbox and selects channel-and-CKC. Any other code, such as 'D', ticks the
   * checkbox and leaves CKC-only selected. rbEvalCkc is selected first so the group always has a
   * selection.
   */
  void setAddAlwaysToDefCKC(char newAddAlwaysToDefCKC) {
    rbEvalCkc.setSelected(true);
    if (newAddAlwaysToDefCKC == 'Y') {
      rbEvalCkcCh.setSelected(true);
    }

    ckCkcSamplesCh.setSelected(newAddAlwaysToDefCKC != 'N');

    rbEvalCkc.setEnabled(ckCkcSamplesCh.isSelected());
    rbEvalCkcCh.setEnabled(ckCkcSamplesCh.isSelected());
  }

  /**
   * The reverse of setAddAlwaysToDefCKC. A cleared include checkbox gives 'N' whichever radio is
   * selected. Otherwise CKC-only gives 'D' and channel-and-CKC gives 'Y'.
   */
  private char isAddAlwaysToDefCKC() {
    if (!ckCkcSamplesCh.isSelected()) {
      return 'N';
    } else {
      return rbEvalCkc.isSelected() ? 'D' : 'Y';
    }
  }

  /**
   * An own value of -1 means inherited, and the effective value is replaced by the parent's so the
   * panel shows what actually applies. For example, parent 1 and own -1 show the mode for id 1
   * with inherited set to true.
   */
  void setTsgDisplayMode(short shortTsgDisplayModeParent, short shortTsgDisplayMode) {
    boolean inherited = shortTsgDisplayMode == -1;
    shortTsgDisplayMode = inherited ? shortTsgDisplayModeParent : shortTsgDisplayMode;
    TSG_DISPLAY_MODE tsgDisplayModeParent = TSG_DISPLAY_MODE.getModeForId(shortTsgDisplayModeParent);
    TSG_DISPLAY_MODE tsgDisplayMode = TSG_DISPLAY_MODE.getModeForId(shortTsgDisplayMode);
    iipTsgDisplayMode.setData(tsgDisplayModeParent, tsgDisplayMode, inherited);
  }

  private boolean isTsgDisplayModeInherit() {
    return iipTsgDisplayMode.isChecked();
  }

  /**
   * Uses the same -1 inheritance rule as setTsgDisplayMode, with ints mapped through
   * CL_MODE.getModeForId.
   */
  void setControlLimitMode(int intParentControlLimitMode, int intControlLimitMode) {
    boolean inherited = intControlLimitMode == -1;
    intControlLimitMode = inherited ? intParentControlLimitMode : intControlLimitMode;
    CL_MODE controlLimitModeParent = CL_MODE.getModeForId(intParentControlLimitMode);
    CL_MODE controlLimitMode = CL_MODE.getModeForId(intControlLimitMode);
    iipControlLimitMode.setData(controlLimitModeParent, controlLimitMode, inherited);
  }

  private boolean isControlLimitModeInherit() {
    return iipControlLimitMode.isChecked();
  }

  /**
   * Uses the same -1 rule. The parent and effective values are boxed as Integers for setData.
   */
  void setSampleWindow(int sampleWindowParent, int sampleInWindow) {
    boolean inherited = sampleInWindow == -1;
    sampleInWindow = inherited ? sampleWindowParent : sampleInWindow;
    iipSampleWindow.setData(Integer.valueOf(sampleWindowParent), Integer.valueOf(sampleInWindow), inherited);
  }

  private boolean isSampleWindowInherit() {
    return iipSampleWindow.isChecked();
  }

  /**
   * Uses the same -1 rule for the number of samples in the online chart.
   */
  void setChartSamples(int chartSamplesParent, int chartSamples) {
    boolean inherited = chartSamples == -1;
    chartSamples = inherited ? chartSamplesParent : chartSamples;
    iipSamplesInChart.setData(Integer.valueOf(chartSamplesParent), Integer.valueOf(chartSamples), inherited);
  }

  private boolean isChartSamplesInherit() {
    return iipSamplesInChart.isChecked();
  }

  /**
   * Uses the same -1 rule for the number of samples in the offline chart.
   */
  void setSamplesOffline(int samplesOfflineParent, int samplesOffline) {
    boolean inherited = samplesOffline == -1;
    samplesOffline = inherited ? samplesOfflineParent : samplesOffline;
    iipSamplesOffline.setData(Integer.valueOf(samplesOfflineParent), Integer.valueOf(samplesOffline), inherited);
  }

  private boolean isSamplesOfflineInherit() {
    return iipSamplesOffline.isChecked();
  }

  /**
   * Reads the selected combo object and returns its id. applyEdit narrows the id to short.
   */
  private int getTsgDisplayModeId() {
    TSG_DISPLAY_MODE tsgDisplayMode = (TSG_DISPLAY_MODE) iipTsgDisplayMode.objValue();
    return tsgDisplayMode.getId();
  }

  private int getControlLimitModeId() {
    CL_MODE controlLimitMode = (CL_MODE) iipControlLimitMode.objValue();
    return controlLimitMode.getId();
  }

  private int getSampleWindow() {
    return iipSampleWindow.intValue();
  }

  private int getChartSamples() {
    return iipSamplesInChart.intValue();
  }

  private int getSamplesOffline() {
    return iipSamplesOffline.intValue();
  }

  private int getDigits() {
    return iipDigits.intValue();
  }

  /**
   * Uses the same -1 rule. The displayed digits then go through the range check of 1 to 15 in
   * isInputValidated.
   */
  void setDigits(int digitsParent, int digits) {
    boolean inherited = digits == -1;
    digits = inherited ? digitsParent : digits;
    iipDigits.setData(Integer.valueOf(digitsParent), Integer.valueOf(digits), inherited);
  }

  private boolean isDigitsInherit() {
    return iipDigits.isChecked();
  }

  /**
   * Clears the combo before adding the entries, so repeated calls replace the entries rather than
   * adding to them.
   */
  void setMatchDefList(CamVector<DataMatchingDefinition> matchDefList) {
    iipDefaultMatchDef.clearCombo();
    iipDefaultMatchDef.addInCombo(matchDefList);
  }

  /**
   * Unlike the -1 setters, the inherit state arrives as an explicit flag, and both definitions are
   * looked up by id in the given DataLDS.
   */
  void setDefaultMatchDef(DataLDS lds, int idDefaultMatchDefParent, int idDefaultMatchDef, boolean newDefaultMatchDefInherit) {
    DataMatchingDefinition defaultMatchDefParent = lds.getMatchingDefinition(idDefaultMatchDefParent);
    DataMatchingDefinition defaultMatchDef = lds.getMatchingDefinition(idDefaultMatchDef);
    iipDefaultMatchDef.setData(defaultMatchDefParent, defaultMatchDef, newDefaultMatchDefInherit);
  }

  /**
   * applyEdit does not store the default matching definition, so callers read this id and
   * isDefaultMatchDefInherit directly.
   */
  int getDefaultMatchDefId() {
    return ((DataMatchingDefinition) iipDefaultMatchDef.objValue()).getId();
  }

  boolean isDefaultMatchDefInherit() {
    return iipDefaultMatchDef.isChecked();
  }

  // 0 = normal mode, 1 = matching mode
  int getShowChartInitiallyIn() {
    // Any selection other than the normal-mode string counts as matching mode.
    String selectedMode = (String) iipShowChartInitiallyIn.objValue();
    return (selectedMode.equals(DataMatchingDefinition.SHOW_CHARTS_IN_NORMAL_MODE)) ? 0 : 1;
  }

  /**
   * Maps 0 to the normal-mode string and every other number to the matching-mode string, for both
   * parent and own value. Inheritance comes from the flag, not from -1.
   */
  void setShowChartInitiallyIn(int showChartInitiallyInParent, int showChartInitiallyIn, boolean newShowChartInitiallyInInherit) {
    String strShowChartInitiallyInParent = (showChartInitiallyInParent == 0) ? DataMatchingDefinition.SHOW_CHARTS_IN_NORMAL_MODE
        : DataMatchingDefinition.SHOW_CHARTS_IN_MATCHING_MODE;
    String strShowChartInitiallyIn = (showChartInitiallyIn == 0) ? DataMatchingDefinition.SHOW_CHARTS_IN_NORMAL_MODE
        : DataMatchingDefinition.SHOW_CHARTS_IN_MATCHING_MODE;

    iipShowChartInitiallyIn.setData(strShowChartInitiallyInParent, strShowChartInitiallyIn, newShowChartInitiallyInInherit);
  }

  boolean isShowChartInitiallyInInherit() {
    return iipShowChartInitiallyIn.isChecked();
  }

  /**
   * Only sets the checkbox and the lock. The inherited value is copied into ckAutocreateCKC only
   * when the user clicks the inherit box (see actionPerformed).
   */
  void setAutocreateCKCInherit(boolean isInherited) {
    ckInheritAutocreateCKC.setSelected(isInherited);
    ckAutocreateCKC.setEnabled(!isInherited);
  }

  void setAutocreateCKC(boolean auto) {
    ckAutocreateCKC.setSelected(auto);
  }

  void setAutocreateCKCInheritedValue(boolean inheritedValue) {
    autocreateCKCInheritedValue = inheritedValue;
  }

  boolean isAutocreateCKCInherited() {
    return ckInheritAutocreateCKC.isSelected();
  }

  boolean isAutocreateCKC() {
    return ckAutocreateCKC.isSelected();
  }

  /**
   * Passes a single value with no parent, unlike the other InheritInputPanel setters.
   */
  void setNormalizationMode(NormalizationMode newNormalizationMode) {
    iipNormalizationMode.setData(newNormalizationMode);
  }

  NormalizationMode getNormalizationMode() {
    return (NormalizationMode) iipNormalizationMode.objValue();
  }

  /**
   * Applies the flag directly to each control. With true, the radio buttons and the interval
   * fields become enabled even when ckCkcSamplesCh is cleared or the interval inherit box is
   * ticked. Calling setAddAlwaysToDefCKC or setCollIntervalInherit afterwards restores those
   * dependent states.
   */
  void setAllFieldsEnabled(boolean newEnabled) {
    rbEvalCkc.setEnabled(newEnabled);
    rbEvalCkcCh.setEnabled(newEnabled);
    ckCkcSamplesCh.setEnabled(newEnabled);
    iipTsgDisplayMode.setEnabled(newEnabled);
    iipControlLimitMode.setEnabled(newEnabled);
    iipSampleWindow.setEnabled(newEnabled);
    iipSamplesInChart.setEnabled(newEnabled);
    iipSamplesOffline.setEnabled(newEnabled);
    iipDigits.setEnabled(newEnabled);
    iipDefaultMatchDef.setEnabled(newEnabled);
    iipShowChartInitiallyIn.setEnabled(newEnabled);
    ckInheritAutocreateCKC.setEnabled(newEnabled);
    ckAutocreateCKC.setEnabled(newEnabled);
    setCollIntervalEnabled(newEnabled);
    setNormalizationModeEnabled(newEnabled);
    setViolTemplateEnabled(newEnabled);
  }

  /**
   * Also switches the interval's inherit checkbox, so with false the whole interval row is frozen.
   */
  void setCollIntervalEnabled(boolean newEnabled) {
    ciCollIntervalDays.setEditable(newEnabled);
    ciCollIntervalHours.setEditable(newEnabled);
    ciCollIntervalDays.setEnabled(newEnabled);
    ciCollIntervalHours.setEnabled(newEnabled);
    cbInheritCollInterval.setEnabled(newEnabled);
  }

  /**
   * Hides the inner CKC handling box. Its outer wrapper panel stays in the layout.
   */
  void setCkcHandlingVisible(boolean visible) {
    pnlCkcHandling.setVisible(visible);
  }

  /**
   * Shows or hides both matching-related rows together.
   */
  void setMatchingVisible(boolean visible) {
    iipDefaultMatchDef.setVisible(visible);
    iipShowChartInitiallyIn.setVisible(visible);

  }

  void setNormalizationModeEnabled(boolean enabled) {
    iipNormalizationMode.setEnabled(enabled);
  }

  /**
   * Appends the templates without clearing the combo first, so calling this twice lists every
   * template twice. setViolTemplate can only find templates added here.
   */
  void setViolTemplates(List<MailTemplate> templates) {
    for (MailTemplate templEntry : templates) {
      iipViolTemplate.addInCombo(templEntry);
    }
  }

  /**
   * An own id of -1 is replaced by the parent id. Both ids are then resolved against the combo's
   * current entries, and an id with no entry leaves null. For example, own -1 and parent 7 look up
   * template 7 twice.
   */
  void setViolTemplate(int newViolTemplateId, int newParentViolTemplateId, boolean newInherit) {
    newViolTemplateId = newViolTemplateId == -1 ? newParentViolTemplateId : newViolTemplateId;
    ComboBoxModel model = iipViolTemplate.getComboModel();

    MailTemplate elem = null;
    MailTemplate newViolTemplate = null;
    for (int i = 0; i < model.getSize(); i++) {
      elem = (MailTemplate) model.getElementAt(i);
      if (elem.getId() == newViolTemplateId) {
        newViolTemplate = elem;
        break;
      }
    }

    MailTemplate newParentViolTemplate = null;
    for (int i = 0; i < model.getSize(); i++) {
      elem = (MailTemplate) model.getElementAt(i);
      if (elem.getId() == newParentViolTemplateId) {
        newParentViolTemplate = elem;
        break;
      }
    }

    iipViolTemplate.setData(newParentViolTemplate, newViolTemplate, newInherit);
  }

  /**
   * Returns -1 when nothing is selected. isInputValidated relies on this to reject a missing
   * template when it is not inherited.
   */
  int getViolTemplate() {
    MailTemplate item = (MailTemplate) iipViolTemplate.objValue();
    if (item == null) {
      return -1;
    }
    return item.getId();
  }

  boolean isInheritViolTemplate() {
    return iipViolTemplate.isChecked();
  }

  private void setViolTemplateEnabled(boolean b) {
    iipViolTemplate.setEnabled(b);
  }

  /**
   * Any key other than "SampleWindow" gets null. For that key, the displayed sample window is
   * returned as an Integer.
   */
  @Override
  public Object getValueFor(String key) {
    if (!key.equals("SampleWindow"))
      return null;
    return Integer.valueOf(getSampleWindow());
  }

  void setLimitsPanel(ControlLimitsEditPanel2 controlLimitPanel) {
    this.limitsPanel = controlLimitPanel;
  }

  /**
   * Dispatches on the event source. The final branch handles the normalization combo, the only
   * other control registered with actionListener, and pushes the selected mode to limitsPanel when
   * one is set.
   */
  void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (ckCkcSamplesCh == source) {
      rbEvalCkc.setEnabled(ckCkcSamplesCh.isSelected());
      rbEvalCkcCh.setEnabled(ckCkcSamplesCh.isSelected());
    } else if (ckInheritAutocreateCKC == source) {
      // Ticking inherit locks the autocreate box and resets it to the inherited value. Clearing
      // inherit unlocks the box but keeps whatever value it shows.
      ckAutocreateCKC.setEnabled(!ckInheritAutocreateCKC.isSelected());
      if (ckInheritAutocreateCKC.isSelected()) {
        ckAutocreateCKC.setSelected(autocreateCKCInheritedValue);
      }
    } else if (cbInheritCollInterval == source) {
      boolean inherit = cbInheritCollInterval.isSelected();
      ciCollIntervalDays.setEditable(!inherit);
      ciCollIntervalHours.setEditable(!inherit);
      ciCollIntervalDays.setEnabled(!inherit);
      ciCollIntervalHours.setEnabled(!inherit);
      // The checkbox is already ticked here, so setCollInterval ignores its argument and shows
      // collIntervalInheritedValue. Unticking leaves the last shown interval editable.
      if (inherit) {
        setCollInterval(collIntervalInheritedValue);
      }
    } else {
      if (limitsPanel != null) {
        limitsPanel.setNormalizationMode(getNormalizationMode());
      }
    }
  }

  /**
   * Writes only the CKC-level fields, storing -1 wherever the inherit option is set. Matching
   * definition, show-chart mode, autocreate, violation template and normalization are read by
   * callers through their getters. The short casts fit because validation limits these values to
   * 32000 or less.
   */
  void applyEdit(DataCKC myCKC) {
    myCKC.setAddAlwaysToDef(isAddAlwaysToDefCKC());
    if (!isDigitsInherit()) {
      myCKC.setDigits((short) getDigits());
    } else {
      myCKC.setDigits((short) -1);
    }

    if (!isChartSamplesInherit()) {
      myCKC.setExtChartSamples((short) getChartSamples());
    } else {
      myCKC.setExtChartSamples((short) -1);
    }

    if (!isSamplesOfflineInherit()) {
      myCKC.setSamplesOffline(getSamplesOffline());
    } else {
      myCKC.setSamplesOffline(-1);
    }

    if (!isSampleWindowInherit()) {
      myCKC.setExtSampleWindow((short) getSampleWindow());
    } else {
      myCKC.setExtSampleWindow((short) -1);
    }
    if (!isTsgDisplayModeInherit()) {
      myCKC.setTsgDisplayMode((short) getTsgDisplayModeId());
    } else {
      myCKC.setTsgDisplayMode((short) -1);
    }
    if (!isControlLimitModeInherit()) {
      myCKC.setExtClMode((short) getControlLimitModeId());
    } else {
      myCKC.setExtClMode((short) -1);
    }
    // -1 marks an inherited interval. Otherwise the days and hours are combined into hours, for
    // example 1 day and 3 hours give 27.
    if (isCollIntervalInherit())
      myCKC.setCollInterval(-1);
    else
      myCKC.setCollInterval(getCollInterval());
  }

  /**
   * Returns null when all checks pass. Otherwise it returns the localized message of the first
   * failing check, in this order. The checks use the displayed values even for inherited fields.
   * For example, a sample window of 5 with 10 samples in the online chart fails the second check,
   * even though both lie within 1 to 99.
   */
  public String isInputValidated() {
    if (!(getDigits() >= 1 && getDigits() <= 15)) {
      return Localizer.localize(this, "msg.input_in_digits_greater_or_equal_1", "<Digits> must be in the interval [1, 15]");
    } else if (getSampleWindow() < getChartSamples()) {
      return Localizer.localize(this, "msg.value_sample_window_equal_or_greater_samples_in_charts",
          "<Sample window> must be equal or greater than <Samples in online chart>");
    } else if (!(getSampleWindow() >= 1 && getSampleWindow() <= 99)) {
      return Localizer.localize(this, "msg.sample_window_between_1_99", "<Sample window> must be between 1 and 99");
    } else if (!(getChartSamples() >= 1 && getChartSamples() <= 99)) {
      return Localizer.localize(this, "msg.sample_in_chart_between_1_99", "<Samples in online chart> must be between 1 and 99");
    } else if (!(getSamplesOffline() >= 1 && getSamplesOffline() <= 32000)) {
      return Localizer.localize(this, "msg.sample_in_offchart_between_1_32000", "<Samples in offline chart> must be between 1 and 32000");
    } else if (getTsgDisplayModeId() < 0) {
      return Localizer.localize(this, "msg.input_tsg_display_mode_greater_or_equal_0", "<TSG display mode> must be greater or equal to 0");
    } else if (!isInheritViolTemplate() && getViolTemplate() == -1) {
      return Localizer.localize(this, "msg.input_viol_template_empty", "No violation mail template selected");
    }
    return null;
  }

  /**
   * Removes the shared listener from all four controls it was registered on in the constructor.
   * Call this once the panel is no longer used.
   */
  void dispose() {
    ckInheritAutocreateCKC.removeActionListener(actionListener);
    ckCkcSamplesCh.removeActionListener(actionListener);
    cbInheritCollInterval.removeActionListener(actionListener);
    iipNormalizationMode.removeListenerToCombo(actionListener);
  }
}
