/*
 * Swing panel for editing a query parameter's header. It wraps a ParameterUnitEditPanel, which
 * shows an editable name and unit without its select button, and places a localized checkbox for
 * the raw-values flag beneath it. The constructor creates both children, lays them out in jbInit
 * and then names them. Name and unit are read from the parameter the inner panel currently holds.
 */
package com.talriro.space.qr.navigator;

import com.talriro.space.qr.data.DataQueryParameter;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class QueryParameterHeaderEditPanel extends JPanel {
  private static final long serialVersionUID = 0L;
  private ParameterUnitEditPanel parameterUnitEditPanel;
  private JCheckBox jCheckBox1;
  QueryParameterHeaderEditPanel() {
    // The width passed here uses the same max-label-width-plus-5 offset as the checkbox's left
    // inset in jbInit.
    parameterUnitEditPanel = new ParameterUnitEditPanel(ParameterUnitEditPanel.getMaxLabelWidth() + 5);
    jCheckBox1 = (JCheckBox) Localizer.localizeButton(QueryParameterHeaderEditPanel.class,
                                                    "cb.calculate_from_row_values",
                                                    new LocalizedMenuText("Calculate from raw values only", (char)0, "", "", 7));
    jbInit();
    setNames();
  }
  
  private void jbInit() {
    setLayout(new GridBagLayout());
    {
      GridBagConstraints gbc = new GridBagConstraints();

      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.NONE;
      add(parameterUnitEditPanel, gbc);

      gbc.gridy = 1;
      // The 10-pixel top gap separates the checkbox from the panel above, and the left inset
      // indents it by that shared offset.
      gbc.insets = new Insets(10, ParameterUnitEditPanel.getMaxLabelWidth() + 5, 0, 0);
      add(jCheckBox1, gbc);
      
    }
    
    parameterUnitEditPanel.setParameterInputSize(200);
    parameterUnitEditPanel.setSelectButtonVisible(false);
    parameterUnitEditPanel.setNameFieldEditable(true);
    parameterUnitEditPanel.setUnitFieldEditable(true);
  }

  void setEditMode() {
    parameterUnitEditPanel.setEditMode();
  }

  String getParameterName(){
    // This assumes the inner panel already holds a parameter, for example one given through
    // setParameter.
    return parameterUnitEditPanel.getParameter().getName();
  }

  void setParameter(DataQueryParameter newPar) {
    parameterUnitEditPanel.setParameter(newPar);
  }

  String getUnit() {
    return parameterUnitEditPanel.getParameter().getUnit();
  }
  
  boolean isAttributiveParam() {
    return parameterUnitEditPanel.isAttributiveParam();
  }

  boolean isCalcRawFlag() {
    return jCheckBox1.isSelected();
  }
  
  void setCalcRawFlag(boolean selected) {
    jCheckBox1.setSelected(selected);
  }

  /**
   * Assigns component names to the child components.
   */
  public void setNames() {
    // The null checks let this public method run safely before the children have been created.
    if (parameterUnitEditPanel != null) {
      parameterUnitEditPanel.setName("parameterUnitEditPanel");
    }
    if (jCheckBox1 != null) {
      jCheckBox1.setName("jCheckBox1");
    }
  }
}
