/*
 * Shows the individual values of the request's current parameter as a table: a read-only row
 * number, a numeric Value column, and one text column per raw key of the parameter. The table
 * model reads and writes the request's individuals list directly. The New, Delete Row and Delete
 * All buttons change that list and then fire matching table events. Every update call builds a
 * fresh model from the request, which makes JTable recreate its columns, so update reapplies the
 * first-column width and the double-valued cell editor. A key listener moves keyboard focus into
 * the active editor field while a cell is being edited.
 */
package com.talriro.space.inputclient.gui;

import com.talriro.input.CamDoubleInputField;
import com.talriro.input.CamStringInputField;
import com.talriro.space.inputclient.models.IRequestObserver;
import com.talriro.space.inputclient.models.Individual;
import com.talriro.space.inputclient.models.KeyData;
import com.talriro.space.inputclient.models.Request;
import com.talriro.space.inputclient.models.RequestEvent;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Panel used for the visualization of values in case the SPACE parameter is a
 * RAW_VALUES parameter
 */
final class IndividualValuePanel extends JPanel implements IRequestObserver {

  private static final long serialVersionUID = 0L;

  /** table model for raw values */
  private RawTableModel tableModel;

  /** table which shows the raw values */
  private JTable tbIndividualValues;

  /** editor for the string cells */
  private CamStringInputField stringCellEditor = new CamStringInputField();

  /** editor for the double cells */
  private CamDoubleInputField doubleCellEditor;

  /**
   * Fetched again after each new model, because setModel replaces the columns.
   */
  private TableColumnModel cm;

  /** reference to the Request */
  private transient Request request;

  /** Constructor */
  IndividualValuePanel(final Request aRequest) {
    request = aRequest;
    request.addObserver(this);
    jbInit();
  }

  /**
   * Inits the GUI
   */
  private void jbInit() {
    tbIndividualValues = new JTable();
    tbIndividualValues.setName("IndividualValues");
    tableModel = new RawTableModel();
    tbIndividualValues.setModel(tableModel);
    tbIndividualValues.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    cm = tbIndividualValues.getColumnModel();
    cm.getColumn(0).setPreferredWidth(30);
    cm.getColumn(0).setMaxWidth(30);
    // While a cell is being edited, a key release moves focus into the editor field and collapses
    // any selection to the caret, so typing continues in the field. Column 1 uses the double
    // editor and columns past 1 use the string editor.
    tbIndividualValues.addKeyListener(new KeyAdapter() {
      public void keyReleased(final KeyEvent e) {
        if (tbIndividualValues.getEditingColumn() == 1) {
          if (!doubleCellEditor.hasFocus()) {
            doubleCellEditor.requestFocus();
            doubleCellEditor.select(doubleCellEditor.getCaretPosition(),
                doubleCellEditor.getCaretPosition());
          }
        } else if (tbIndividualValues.getEditingColumn() > 1) {
          if (!stringCellEditor.hasFocus()) {
            stringCellEditor.requestFocus();
            stringCellEditor.select(stringCellEditor.getCaretPosition(),
                stringCellEditor.getCaretPosition());
          }
        }
      }
    });
    // The Value column is found by its localized header, which must match what
    // RawTableModel.getColumnName returns for column 1.
    final TableColumn valueColumn = tbIndividualValues.getColumn(Localizer
        .localize(this, "label.value", "Value"));
    final RawCellEditor rawCellEditor = new RawCellEditor();
    valueColumn.setCellEditor(rawCellEditor);
    // Kept so the key listener can focus the field this editor uses. It is assigned after the
    // listener is added, which works because the listener only runs on later key events.
    doubleCellEditor = (CamDoubleInputField) rawCellEditor.getComponent();
    final JScrollPane scrollPane = new JScrollPane(tbIndividualValues);
    scrollPane.setBorder(new BevelBorder(BevelBorder.LOWERED));
    scrollPane.setPreferredSize(new Dimension(250, 250));
    final JPanel individualValuesButtons = createIndividualValuesButtons();
    setLayout(new BorderLayout());
    add(scrollPane, BorderLayout.CENTER);
    add(individualValuesButtons, BorderLayout.EAST);
  }

  private JPanel createIndividualValuesButtons() {
    LocalizedMenuText env = new LocalizedMenuText("Delete Row", 'l', "Delete Row", "", 5);
    final JButton jbtDeleteRow = (JButton) Localizer.localizeButton(this, "bt.delete_row", env);
    env = new LocalizedMenuText("Delete All", 'A', "Delete All", "", 5);
    final JButton jbtDeleteAll = (JButton) Localizer.localizeButton(this, "bt.delete_all", env);
    env = new LocalizedMenuText("New", 'w', "create new row", "", 5);
    final JButton jbtNew = (JButton) Localizer.localizeButton(this, "bt.new", env);

    // Giving minimum, preferred and maximum the same size keeps BoxLayout from stretching the
    // buttons.
    final Dimension btDim = new Dimension(90, 23);
    jbtDeleteRow.setName("IndivDeleteRaw");
    jbtDeleteRow.setMaximumSize(btDim);
    jbtDeleteRow.setPreferredSize(btDim);
    jbtDeleteRow.setMinimumSize(btDim);
    jbtDeleteAll.setName("IndivDeleteAll");
    jbtDeleteAll.setMaximumSize(btDim);
    jbtDeleteAll.setPreferredSize(btDim);
    jbtDeleteAll.setMinimumSize(btDim);
    jbtNew.setName("IndivNew");
    jbtNew.setActionCommand("New");
    jbtNew.setMaximumSize(btDim);
    jbtNew.setPreferredSize(btDim);
    jbtNew.setMinimumSize(btDim);

    jbtDeleteRow.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        deleteRow();
      }
    });
    jbtDeleteAll.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        deleteAllRawValues();
      }
    });
    jbtNew.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        createNewRow();
      }
    });

    final JPanel pnButtons = new JPanel();

    pnButtons.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    pnButtons.setLayout(new BoxLayout(pnButtons, BoxLayout.Y_AXIS));
    final Dimension dim = new Dimension(0, 5);
    pnButtons.add(jbtNew);
    pnButtons.add(Box.createRigidArea(dim));
    pnButtons.add(jbtDeleteRow);
    pnButtons.add(Box.createRigidArea(dim));
    pnButtons.add(jbtDeleteAll);
    pnButtons.add(Box.createRigidArea(dim));
    return pnButtons;
  }

  /** Create new Row in table */
  private void createNewRow() {
    // Adds through the request, then re-reads its list and reports the new row at the last index:
    // with 4 individuals after the add, row 3 is inserted.
    request.addNewIndividual();
    final List<Individual> individuals = request.getIndividuals();
    // rows are indexed from 0 to n-1
    final int idx = individuals.size() - 1;
    tableModel.fireTableRowsInserted(idx, idx);
  }

  /** Delete row in table */
  void deleteRow() {
    final List<Individual> individuals = request.getIndividuals();
    final int[] selRows = tbIndividualValues.getSelectedRows();
    // Sorting lets the loop delete the highest index first, so the lower selected indices still
    // point at the right individuals. An empty selection removes nothing.
    Arrays.sort(selRows);
    for (int i = selRows.length - 1; i >= 0; i--) {
      individuals.remove(selRows[i]);
      tableModel.fireTableRowsDeleted(selRows[i], selRows[i]);
    }
  }

  /** Delete all rows in table */
  private void deleteAllRawValues() {
    final List<Individual> individuals = request.getIndividuals();
    // cnt is the last row index: 5 individuals give 4, so rows 0 to 4 are reported deleted. An
    // empty list gives -1 and returns early, since there is no row range to report.
    final int cnt = individuals.size() - 1;
    if (cnt <= -1) {
      return;
    }
    individuals.clear();
    tableModel.fireTableRowsDeleted(0, cnt);
  }

  @Override
  public void update(final RequestEvent ev) {
    // The new model reads the individuals and raw keys of the request as they are now, so a
    // parameter change shows the new parameter's rows and key columns.
    tableModel = new RawTableModel();
    tbIndividualValues.setModel(tableModel);
    // JTable treats a null event as a change to the whole structure, clearing the selection and
    // rebuilding from the model.
    tbIndividualValues.tableChanged(null);
    // The columns were recreated, so the first-column width and the Value editor are set again.
    cm = tbIndividualValues.getColumnModel();
    cm.getColumn(0).setPreferredWidth(30);
    cm.getColumn(0).setMaxWidth(30);
    final RawCellEditor rawCellEditor = new RawCellEditor();
    // Here the editor goes on column 1 by index rather than by header name.
    cm.getColumn(1).setCellEditor(rawCellEditor);
    doubleCellEditor = (CamDoubleInputField) rawCellEditor.getComponent();
  }

  /**
   * Changes the value on the individual at index and stores the same object back at that position
   * in the request's list.
   */
  private void setIndValueAt(final Double value, final int index) {
    final List<Individual> individuals = request.getIndividuals();
    final Individual individual = individuals.get(index);
    individual.setValue(value);
    individuals.set(index, individual);
  }

  /**
   * Table model for individual value table. The first column
   * values are protected and cannot be changed by the user, values are between 1..n
   */
  private class RawTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 0L;

    /** List of individual values */
    List<Individual> individuals;

    /** Constructor of table model */
    public RawTableModel() {
      // The list is captured once here; update builds a new model rather than refreshing this one.
      individuals = request.getIndividuals();
    }

    public int getColumnCount() {
      // Two fixed columns plus one per raw key of the current parameter: with 3 keys there are 5
      // columns, # and Value followed by the keys at indices 2 to 4.
      return request.getRawKeys(request.getCrtParamIdx()).size() + 2;
    }

    public String getColumnName(final int col) {
      String columnName = "";
      switch (col) {
      case 0:
        columnName = "#";
        break;
      case 1:
        columnName = Localizer.localize(this, "label.value", "Value");
        break;
      default:
        if (col > 1 && col < getColumnCount()) {
          // else we have a key...
          final List<KeyData> rawKeys = request.getRawKeys(request.getCrtParamIdx());
          // Key columns are offset by the two fixed columns, so column 2 is key 0.
          columnName = rawKeys.get(col - 2).getName();
          break;
        }
        throw new IllegalArgumentException("Invalid column index col = " + col);
      }
      return columnName;
    }

    public int getRowCount() {
      if (individuals != null) {
        return individuals.size();
      }
      return 0;
    }

    public boolean isCellEditable(final int row, final int col) {
      // first column is protected and cannot be changed by the user...
      if (col == 0) {
        return false;
      }
      return true;
    }

    public Object getValueAt(final int row, final int col) {
      Object value;
      switch (col) {
      case 0:
        // Row numbers are shown 1-based, so row 0 shows 1.
        value = new Integer(row + 1);
        break;
      case 1:
        value = individuals.get(row).getValue();
        break;
      default:
        if (col < getColumnCount()) {
          // else we have a key...
          final Individual indiv = individuals.get(row);
          // Key cells are addressed by the key's name taken from the column header, not by
          // position.
          final String colName = getColumnName(col);
          value = indiv.getKeyValue(colName);
          break;
        }
        throw new IllegalArgumentException("Invalid column index col = " + col);
      }
      return value;
    }

    public void setValueAt(final Object obj, final int row, final int col) {
      if (col == 1) {
        // Text input is parsed as a double, so a non-numeric string throws NumberFormatException.
        // Any other value is cast to Double.
        if (obj instanceof String) {
          final Double val = new Double((String) obj);
          setIndValueAt(val, row);
        } else {
          setIndValueAt((Double) obj, row);
        }
      } else if (col < getColumnCount()) {
        // else we have a key...
        final Individual indiv = individuals.get(row);
        final String colName = getColumnName(col);
        indiv.setKeyValue((String) obj, colName);
      }
      // Repainting makes the changed value show, since no table event is fired here.
      tbIndividualValues.repaint();
    }

    /**
     * Integer for the row number and Double for Value decide how JTable renders and edits them;
     * key columns are text.
     */
    public Class<?> getColumnClass(final int col) {
      if (col == 0) {
        return Integer.class;
      }
      if (col == 1) {
        return Double.class;
      }
      return String.class;
    }
  }

  /**
   * Cell editor for the raw table
   */
  private static class RawCellEditor extends DefaultCellEditor {
    private static final long serialVersionUID = 0L;

    RawCellEditor() {
      super(new CamDoubleInputField());
    }

    /**
     * Loads the cell's current value, cast to Double, into the editor's single input field each
     * time editing starts.
     */
    public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected,
        final int row, final int column) {
      final CamDoubleInputField cDouble = (CamDoubleInputField) getComponent();
      cDouble.setValue((Double) value);
      return cDouble;
    }

    /**
     * Returns the field's value, which JTable passes to RawTableModel.setValueAt for column 1.
     */
    public Object getCellEditorValue() {
      final CamDoubleInputField cDouble = (CamDoubleInputField) getComponent();
      return cDouble.getValue();
    }
  }
}
