/*
 * Pairs a short code with a label; the combo box shows the label through toString, and the chosen
 * entry's code is read with getValue.
 */
package com.talriro.space.navigator;

/**
 * Combo box entry pairing a code with the text shown for it.
 */
class ComboBoxObject {

  private short value;
  private String label;

  /**
   * @param aValue the code of the entry
   * @param aLabel the text shown in the combo box
   */
  ComboBoxObject(short aValue, String aLabel) {
    value = aValue;
    label = aLabel;
  }

  /**
   * @return the code of the entry
   */
  short getValue() {
    return value;
  }

  /**
   * @return the text shown in the combo box
   */
  @Override
  public String toString() {
    return label;
  }
}
