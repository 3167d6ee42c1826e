/*
 * Shows and edits the attributive entries of the request's current parameter in a four-column
 * table (type, location, cause, count), with buttons to append and delete rows. The table model
 * wraps the request's own list rather than a copy, so cell edits, additions and deletions change
 * the request's data directly. Each request event rebuilds the model from the current parameter's
 * list. When the parameter has no list, an empty one is created and stored on it, so the add
 * button has a list to append to.
 */
package com.talriro.space.inputclient.gui;

import com.talriro.space.inputapi.SpaceAttributiveData;
import com.talriro.space.inputclient.models.IRequestObserver;
import com.talriro.space.inputclient.models.Request;
import com.talriro.space.inputclient.models.RequestEvent;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

/**
 * Panel which handles the display of the attributive data
 */
final class AttributivePanel extends JPanel 
                             implements ActionListener, IRequestObserver {

  private static final long serialVersionUID = 0L;

  /** table with the attributive data */
  private JTable tblAttributiveData;
  
  /** button add new row to parameter*/
  private JButton btnAdd = new JButton(
      Localizer.localize(this, "label.new_attribute", "New AttributeCount"));

  /** button delete row in parameter*/
  private JButton btnDelete =  new JButton(
      Localizer.localize(this, "label.delete_attribute", "Delete AttributeCount"));

  /** reference to the Request */
  private transient Request request;

  /**
   * Replaced on every update call. actionPerformed reads its list through this field, so button
   * actions work on the model of the currently selected parameter.
   */
  private AttributiveDataModel tableModel;
  
  /**
   * Default constructor
   * @param aRequest reference to Request
   */
  AttributivePanel(final Request aRequest) {
    // The request is assigned and the table is created before update runs, because update reads
    // the request and installs the model on this table.
    request = aRequest;
    request.addObserver(this);
    tblAttributiveData = new JTable();
    // This builds the model and sets the column widths.
    update(RequestEvent.ANY);
    setPreferredSize(new Dimension(450, 250));
    final JScrollPane jscrKey
    = new JScrollPane(tblAttributiveData);
    jscrKey.setBorder(new BevelBorder(BevelBorder.LOWERED));
    btnAdd.addActionListener(this);
    btnDelete.addActionListener(this);
    final JPanel pnButtons = new JPanel();
    final BoxLayout boxLayout
      = new BoxLayout(pnButtons, BoxLayout.X_AXIS);
    pnButtons.setLayout(boxLayout);
    pnButtons.setAlignmentX((float) 0.5);
    pnButtons.add(Box.createHorizontalGlue());
    pnButtons.add(btnAdd);
    pnButtons.add(Box.createRigidArea(new Dimension(5, 0)));
    pnButtons.add(btnDelete);
    pnButtons.add(Box.createHorizontalGlue());
    pnButtons.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    setLayout(new BorderLayout());
    add(jscrKey, BorderLayout.CENTER);
    add(pnButtons, BorderLayout.SOUTH);
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
  }

  public void actionPerformed(final ActionEvent e) {
    int row;
    final List<SpaceAttributiveData> attributiveData = tableModel.attributiveData;
    if (e.getSource() == btnAdd) {
      attributiveData.add(new SpaceAttributiveData());
      // The new entry is appended, so its row is the last index: with 3 rows before the add, the
      // list holds 4 and row 3 is reported inserted.
      row = attributiveData.size() - 1;
      tableModel.fireTableRowsInserted(row, row);
      return;
    }
    if (e.getSource() == btnDelete) {
      final int[] selectedRows = tblAttributiveData.getSelectedRows();
      // Rows are removed from the highest index down. For selected rows 1 and 3, removing 3 first
      // keeps row 1 in place, whereas removing 1 first would shift the old row 3 to index 2. Each
      // removal is reported on its own, so the table's row count stays in step with the list. An
      // empty selection removes nothing.
      Arrays.sort(selectedRows);
      for (int i = selectedRows.length - 1; i >= 0; i--) {
        attributiveData.remove(selectedRows[i]);
        tableModel.fireTableRowsDeleted(selectedRows[i], selectedRows[i]);
      }
      return;
    }
    
  }

  /**
   * Method to update panel state
   * @param ev the Request event
   */
  public void update(final RequestEvent ev) {
    // The list is looked up by the request's current parameter index, so after a parameter change
    // the table shows that parameter's entries.
    List<SpaceAttributiveData> attrData = request.getAttributiveDataAt(request.getCrtParamIdx());
    //make sure we have a list, kept in the request so that added entries are sent
    if (attrData == null) {
      attrData = new ArrayList<SpaceAttributiveData>();
      request.getCurrentParameter().setAttributiveDataAt(attrData);
    }
    tableModel = new AttributiveDataModel(attrData);
    tblAttributiveData.setModel(tableModel);
    // setModel recreates the four columns, so their widths are set again.
    int w = 180;
    final TableColumnModel cm = tblAttributiveData.getColumnModel();
    cm.getColumn(0).setPreferredWidth(w);
    cm.getColumn(1).setPreferredWidth(w);
    cm.getColumn(2).setPreferredWidth(w);
    // The count column is capped at 120 pixels so the three text columns take the extra width.
    cm.getColumn(3).setMaxWidth(120);
    cm.getColumn(3).setPreferredWidth(120);
  }
  
  
  /**
   * Adapts the list to the table: rows are list positions, and columns 0 to 3 map to type,
   * location, cause and count. Any other column index throws IllegalArgumentException, and every
   * cell is editable.
   */
  static class AttributiveDataModel extends AbstractTableModel {
    
    private static final long serialVersionUID = 0L;
    
    List<SpaceAttributiveData> attributiveData;
    
    
    AttributiveDataModel(List<SpaceAttributiveData> theAttributiveData) {
      attributiveData = theAttributiveData;
    }
    
    public int getColumnCount() {
        return 4;
    }

    public int getRowCount() {
      return attributiveData.size();
    }
    
    public boolean isCellEditable(int row, int col) {
      return true;
    }
    
    public Object getValueAt(int row, int col) {
        switch (col) {
            case 0 : return attributiveData.get(row).getType();
            case 1 : return attributiveData.get(row).getLocation();
            case 2 : return attributiveData.get(row).getCause();
            case 3 : return attributiveData.get(row).getCount();
            default: throw new IllegalArgumentException("Invalid column index col = " + col);
        }
    }

    public Class<?> getColumnClass(int col) {
        switch (col) {
            case 0 : // fall through
            case 1 : // fall through
            case 2 : return String.class;
            // Declaring Integer for the count column makes JTable use its numeric editor, so the
            // value setValueAt receives for column 3 is an Integer and its cast holds.
            case 3 : return Integer.class;
            default: throw new IllegalArgumentException("Invalid column index c = " + col);
        }
    }
    
    public String getColumnName(int col) {
        switch (col) {
            case 0 : return Localizer.localize(this, "label.attribute_type", "Type");
            case 1 : return Localizer.localize(this, "label.attribute_location", "Location");
            case 2 : return Localizer.localize(this, "label.attribute_cause", "Cause");
            case 3 : return Localizer.localize(this, "label.attribute_count", "Count");
            default: throw new IllegalArgumentException("Invalid column index col = " + col);
        }
    }

    /**
     * Writes straight into the shared entry, so the request sees the change at once. A column
     * index outside 0 to 3 is ignored here rather than rejected.
     */
    public void setValueAt(final Object aValue, final int row, final int column) {
      switch (column) {
      case 0: attributiveData.get(row).setType((String) aValue);
        break;
      case 1: attributiveData.get(row).setLocation((String) aValue);
        break;
      case 2: attributiveData.get(row).setCause((String) aValue);
        break;
      case 3: attributiveData.get(row).setCount((Integer) aValue);
      }
    }
    
  }
}
