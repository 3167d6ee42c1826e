package com.talriro.space.navigator;

import com.talriro.jfc.utility.AbstractMoveTableModel;
import com.talriro.space.data.DataExkeyValueExclude;
import com.talriro.utility.Localizer;

import java.awt.Color;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table model for key value filters.
 * It contains 3 columns - the keyname, the filter and the description.
 * Rows that are not enabled are shown with a gray background and are read-only.
 */

public class CkcKeyTableModel<E> extends AbstractMoveTableModel<E> {

  private static final long serialVersionUID = 0L;

  private DefaultTableCellRenderer defRenderer = null;

  /**
   * Empty by default, so every row is gray and read-only until setEnabled is called.
   */
  private boolean[] enabled = new boolean[0];

  /**
   * Constructor.
   *
   * @param pRenderer The DefaultTableCellRenderer
   */
  CkcKeyTableModel(DefaultTableCellRenderer pRenderer) {
    defRenderer = pRenderer;
  }

  public String getColumnName(int pCol) {
    switch (pCol) {
      case 0:
        return Localizer.localize(this, "label.key_name", "Key Name");
      case 1:
        return Localizer.localize(this, "label.key_value", "Key Value");
      case 2:
        return Localizer.localize(this, "label.description", "Description");
      default:
        return "wrong index";
    }
  }

  public int getColumnCount() {
    return 3;
  }

  public Object getValueAt(int pRow, int pCol) {
    if (defRenderer != null) {
      // As a side effect, this sets the shared renderer's background from the row last read. Rows
      // beyond the enabled array count as disabled.
      if ( (pRow < enabled.length) && enabled[pRow]) {
        defRenderer.setBackground(Color.white);
      }
      else {
        defRenderer.setBackground(Color.lightGray);
      }
    }

    DataExkeyValueExclude tmpValue = (DataExkeyValueExclude) data.elementAt(pRow);
    switch (pCol) {
      case 0:
        return tmpValue.getName();
      case 1:
        return tmpValue.getFilter();
      case 2:
        return tmpValue.getDescription();
      default:
        return "false";
    }
  }

  public boolean isCellEditable(int pRow, int pCol) {
    // Only the filter column is editable, and only while editing is on and the row is enabled.
    if (editable && (pCol == 1) && ( (pRow < enabled.length) && enabled[pRow])) {
      return true;
    }
    else {
      return false;
    }
  }

  public void setValueAt(Object pNew, int pRow, int pCol) {
    switch (pCol) {
      case 1:
        ( (DataExkeyValueExclude) data.elementAt(pRow)).setFilter( (String) pNew);
        break;
      default:
        // Other columns are ignored and no update event is fired.
        return;
    }
    fireTableCellUpdated(pRow, pCol);
  }

  /**
   * Sets which rows are enabled.
   *
   * @param newEnabled a boolean array which cells will be enabled dependent of the actual row and the value
   */
  void setEnabled(boolean[] newEnabled) {
    // Null is treated as no rows enabled.
    if (newEnabled == null) {
      enabled = new boolean[0];
    }
    else {
      // The array is kept, not copied, so later changes by the caller take effect.
      enabled = newEnabled;
    }
  }

  /**
   * Returns the internal array itself.
   */
  boolean[] getEnabled() {
    return enabled;
  }

  /**
   * empty and dispose the object
   */
  @Override
  public void dispose() {
    super.dispose();
    defRenderer = null;
  }
}
