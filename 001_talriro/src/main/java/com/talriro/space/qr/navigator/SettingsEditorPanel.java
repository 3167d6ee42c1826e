/*
 * A Swing panel with two inputs that can each inherit a parent value: one picks a default matching
 * definition from a supplied list, the other picks whether charts open in normal or matching mode.
 * Callers fill the list with setMatchDefList, push values and inherit flags in with the setters,
 * and read the choices back with the getters. The chart mode is held as an int but shown as one of
 * two strings, and is translated in both directions.
 */
package com.talriro.space.qr.navigator;

import com.talriro.input.InheritInputPanel;
import com.talriro.input.PanelMetrics;
import com.talriro.space.data.DataMatchingDefinition;
import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * Edits the default matching definition and the initial chart mode, each with an inherit option.
 */
@SuppressWarnings({ "serial", "rawtypes", "unchecked" })
public class SettingsEditorPanel extends JPanel {

  private static final long serialVersionUID = 0L;

  private static final String LMT_SHOW_CHART_INITIALY_IN = Localizer.localize(SettingsEditorPanel.class, "label.show_chart_initially_in", "Show chart initially in");
  private static final String LMT_DEF_MATCHING_DEF = Localizer.localize(SettingsEditorPanel.class, "label.default_matching_def", "Default matching definition");
  
  // Only the label of this localized menu text is used, as the inherit checkbox caption on both
  // inputs.
  private static final LocalizedMenuText lmt = Localizer.localizeMenu (SettingsEditorPanel.class, "cb.inherit", "Inherit", '\0', "", "", 7);

  // One metrics object is shared by both inputs.
  private PanelMetrics pm = new PanelMetrics(160, 200, 80, 5, 10);
  
  
  private InheritInputPanel iipDefaultMatchDef = new InheritInputPanel(LMT_DEF_MATCHING_DEF, lmt.getLabel(), pm, 4, true);
  private InheritInputPanel iipShowChartInitiallyIn = new InheritInputPanel(LMT_SHOW_CHART_INITIALY_IN, lmt.getLabel(), pm, 4, true);

  public SettingsEditorPanel () {
    super();
    iipDefaultMatchDef.setEditable(false);
    
    // These two strings are the only chart-mode choices, and getShowChartInitiallyIn tells them
    // apart by the normal-mode string.
    iipShowChartInitiallyIn.addInCombo(DataMatchingDefinition.SHOW_CHARTS_IN_NORMAL_MODE);
    iipShowChartInitiallyIn.addInCombo(DataMatchingDefinition.SHOW_CHARTS_IN_MATCHING_MODE);
    
    JPanel pnTmp = new JPanel ();
    pnTmp.setLayout(new GridBagLayout ());
    GridBagConstraints gbc = new GridBagConstraints ();
  
    gbc.gridx = 0; gbc.gridy = 0;
    pnTmp.add(iipDefaultMatchDef, gbc);
    gbc.gridx = 0; gbc.gridy = 1;
    pnTmp.add(iipShowChartInitiallyIn, gbc);
    
    // GridLayout ignores the constraints passed below, so the inner grid-bag panel fills this
    // panel's single cell.
    setLayout (new GridLayout());
    gbc.gridx = 0; gbc.gridy = 0;
    add(pnTmp, gbc);
  }
  
  public void setMatchDefList (CamVector<DataMatchingDefinition> matchDefList) {
    // Clearing first makes repeated calls replace the list instead of appending to it.
    iipDefaultMatchDef.clearCombo();
    iipDefaultMatchDef.addInCombo(matchDefList);
  }
  
  public int getDefaultMatchDefId () {
    // This cast relies on the selected object being a DataMatchingDefinition, as the entries
    // supplied by setMatchDefList are.
    return ((DataMatchingDefinition)iipDefaultMatchDef.objValue()).getId();
  }
  
  public void setDefaultMatchDef (DataMatchingDefinition defaultMatchDefParent, DataMatchingDefinition defaultMatchingDef, boolean newDefaultMatchDefInherit) {
    iipDefaultMatchDef.setData(defaultMatchDefParent, defaultMatchingDef, newDefaultMatchDefInherit);
  }
  
  public boolean isDefaultMatchDefInherit () {
    return iipDefaultMatchDef.isChecked();
  }
  
  /**
   * 0 means normal mode, any other value matching mode.
   */
  public void setShowChartInitiallyIn (int newShowChartInitiallyInParent, int newShowChartInitiallyIn, boolean newShowChartInitiallyInInherit) {
    String strShowChartInitiallyInParent = (newShowChartInitiallyInParent == 0) ? DataMatchingDefinition.SHOW_CHARTS_IN_NORMAL_MODE : DataMatchingDefinition.SHOW_CHARTS_IN_MATCHING_MODE;
    // Any nonzero value becomes matching mode, so passing 2 reads back as 1.
    String strShowChartInitiallyIn = (newShowChartInitiallyIn == 0) ? DataMatchingDefinition.SHOW_CHARTS_IN_NORMAL_MODE : DataMatchingDefinition.SHOW_CHARTS_IN_MATCHING_MODE;
    iipShowChartInitiallyIn.setData(strShowChartInitiallyInParent, strShowChartInitiallyIn, newShowChartInitiallyInInherit);
  }
  
  /**
   * @return 0 or 1
   */
  public int getShowChartInitiallyIn () {
    // Any value other than the normal-mode string maps to 1.
    return DataMatchingDefinition.SHOW_CHARTS_IN_NORMAL_MODE.equals(iipShowChartInitiallyIn.objValue().toString()) ? 0 : 1;
  }
  
  public boolean isShowChartInitiallyInInherit () {
    return iipShowChartInitiallyIn.isChecked();
  }
  
}
