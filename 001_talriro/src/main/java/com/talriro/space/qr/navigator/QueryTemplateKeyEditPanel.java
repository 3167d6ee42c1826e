package com.talriro.space.qr.navigator;

import com.talriro.input.CamStringInputField;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.jfc.utility.TableMovePanelEvent;
import com.talriro.jfc.utility.TableMovePanelListener;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.data.DataExkeyValueExclude;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.space.navigator.ExkeyExcludeCamTableEntry;
import com.talriro.space.navigator.ExkeyTableEntry;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;
import com.talriro.utility.Utilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * <p>Title: QueryTemplateKeyEditPanel</p>
 *
 * <p>Description: Panel for editing the query template keys.
 * This helps setting up and managing the connection between
 * the keys used in QueryBuilder and the key/value pairs coming from
 * the extractor either after BLOB processing or coming along with BLOB keys.
 *
 * </p>
 *
 * @see com.talriro.jfc.utility.TableAddMovePanel
 * @see com.talriro.space.navigator.ExkeyTableEntry
 * @see com.talriro.space.navigator.ExkeyExcludeCamTableEntry
 *
 */

public class QueryTemplateKeyEditPanel extends JPanel
  implements TableMovePanelListener
{
  private static final long serialVersionUID = 0L;
  private int lastExkeyIdx = -1;
  private boolean fieldsEnable = true;
  private DefaultTableModel excludeTableModel = new DefaultTableModel();
  private JTable excludeEditTable = new JTable(excludeTableModel);
  private CamTableModel<ExkeyExcludeCamTableEntry> allKeysTableModel;
  private CamTableViewPanel<ExkeyExcludeCamTableEntry> ctvpKeys;
  private JButton btNew = CommonLocalizedComponents.getNewBt();
  private JButton btDelete = CommonLocalizedComponents.getDeleteBt();
  /**
   * Prototype entries for the two sides. The boolean matches the one used by setRightDataVector
   * (false) and setLeftDataVector (true).
   */
  private TableAddMovePanel<ExkeyTableEntry> tableMover = new
    TableAddMovePanel<ExkeyTableEntry>(76,
                                       new ExkeyTableEntry(new
    DataExkeyValueExclude((short) 0, "", "", ""), false),
                                       new ExkeyTableEntry(new
    DataExkeyValueExclude((short) 0, "", "", ""), true));
  private KeyEventDispatcher ked1;
  private KeyEventDispatcher ked2;

  private DefaultCellEditor tbCellEditor;

  /**
   * Creates the QueryTemplateKeyEditPanel within
   * its constructor.
   */
  QueryTemplateKeyEditPanel()
  {

    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    JPanel pnLowerBlock = new JPanel();
    JPanel pnLeftBlock = new JPanel();
    JPanel pnButtonBlock = new JPanel();
    JPanel pnRightBlock = new JPanel();
    pnLowerBlock.setLayout(new BoxLayout(pnLowerBlock, BoxLayout.X_AXIS));
    pnLeftBlock.setLayout(new BorderLayout());
    pnButtonBlock.setLayout(new BoxLayout(pnButtonBlock, BoxLayout.Y_AXIS));
    pnRightBlock.setLayout(new BorderLayout());

    int leftTableWidth = 280; // PENDING: determine in a dynamical way...
    int rightTableWidth = 260; // PENDING: determine in a dynamical way...
    int buttonWidth = 100;

    tableMover.getLeftViewPanel().setPreferredSize(new Dimension(leftTableWidth ,
      80));
    tableMover.getRightViewPanel().setPreferredSize(new Dimension(
      rightTableWidth, 80));

    Dimension buttonDim = new Dimension(buttonWidth, 25);
    tableMover.setButtonsPreferredSize(buttonDim);

    btNew.setPreferredSize(buttonDim);
    btDelete.setPreferredSize(buttonDim);
    btNew.setMinimumSize(buttonDim);
    btDelete.setMinimumSize(buttonDim);
    btNew.setMaximumSize(buttonDim);
    btDelete.setMaximumSize(buttonDim);

    pnLeftBlock.setPreferredSize(new Dimension(leftTableWidth, 120));
    pnButtonBlock.setPreferredSize(new Dimension(buttonWidth, 60));
    pnRightBlock.setPreferredSize(new Dimension(rightTableWidth, 120));

    JLabel lbExclude = new JLabel(Localizer.localize(this,
      "label.values_excluded_for_key", "Values Excluded for Selected Key"));
    JLabel lbAllKeys = new JLabel(Localizer.localize(this,
      "label.keys_available_for_excl", "Keys Available for Value Exclusion"));
    pnLeftBlock.add(lbExclude, BorderLayout.NORTH);
    pnLeftBlock.add(new JScrollPane(excludeEditTable), BorderLayout.CENTER);
    pnButtonBlock.add(btNew);
    pnButtonBlock.add(Box.createRigidArea(new Dimension(0, 10)));
    pnButtonBlock.add(btDelete);
    pnRightBlock.add(lbAllKeys, BorderLayout.NORTH);
    allKeysTableModel = new CamTableModel<ExkeyExcludeCamTableEntry>();
    allKeysTableModel.setPrototype(new ExkeyExcludeCamTableEntry(new
                                                                 DataExkeyValueExclude()));
    ctvpKeys = new CamTableViewPanel<ExkeyExcludeCamTableEntry>(allKeysTableModel,
      null, 512);
    ctvpKeys.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    ctvpKeys.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    ctvpKeys.getTableView().setSettingsMode(3);
    pnRightBlock.add(ctvpKeys, BorderLayout.CENTER);

    pnLowerBlock.add(pnLeftBlock);
    pnLowerBlock.add(Box.createRigidArea(new Dimension(10, 0)));
    pnLowerBlock.add(pnButtonBlock);
    pnLowerBlock.add(Box.createRigidArea(new Dimension(10, 0)));
    pnLowerBlock.add(pnRightBlock);

    add(tableMover);
    add(pnLowerBlock);

    tableMover.removeLeftBorder();
    tableMover.removeRightBorder();
    tableMover.setLeftTitle(Localizer.localize(this,
      "label.query_keys_values", "Query Keys and Values"));
    tableMover.setRightTitle(Localizer.localize(this,
      "label.available_extractor_keys", "Available Extractor Keys"));
    tableMover.getLeftViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    tableMover.getRightViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    tableMover.setLeftGlobalEditingEnable(true);
    tableMover.setRightGlobalEditingEnable(false);

    // One editor instance serves the String columns of the query-key table and the exclusion
    // column. dispose clears its listeners once for both.
    CamStringInputField tmpField = new CamStringInputField(0,
      160);
    tbCellEditor = new DefaultCellEditor(tmpField);
    tableMover.getLeftViewPanel().getTableView().setDefaultEditor(String.class,
      tbCellEditor);

    excludeTableModel.addColumn(Localizer.localize(this, "label.excluded_value",
      "Excluded Value"));
    excludeEditTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    excludeEditTable.getColumnModel().getColumn(0).setCellEditor(tbCellEditor);

    ListSelectionModel selModel =
      ctvpKeys.getTableView().getSelectionModel();
    selModel.addListSelectionListener(new ListSelectionListener() {
        @Override
      public void valueChanged(ListSelectionEvent e)
      {
        // Ignoring adjusting events means the save and reload happen once per finished selection
        // change.
        if (!e.getValueIsAdjusting())
          updateExcludeTable();
      }
    });

    // The key table is empty here, so there is no selection and this only disables the exclusion
    // tool.
    updateExcludeTable();

    tableMover.addTableMovePanelListener(this);

    btNew.addActionListener(new ActionListener() {
        @Override
      public void actionPerformed(ActionEvent e)
      {
        btNew_actionPerformed();
      }
    });

    btDelete.addActionListener(new ActionListener() {
        @Override
      public void actionPerformed(ActionEvent e)
      {
        btDelete_actionPerformed();
      }
    });

    // Kept so that dispose can unregister them from the global KeyboardFocusManager, which
    // otherwise keeps them registered.
    ked1 = Utilities.dispatchEscapeKeyEvent(excludeEditTable, this);
    ked2 = Utilities.dispatchEscapeKeyEvent(ctvpKeys, this);
  }

  void btNew_actionPerformed()
  {
    excludeTableModel.addRow(new Object[]
        {
        ""});
  }

  void btDelete_actionPerformed()
  {
    // Only the first selected row is removed. The table allows single selection only.
    int[] rows = excludeEditTable.getSelectedRows();
    if (rows != null && rows.length > 0)
      excludeTableModel.removeRow(rows[0]);
  }

  private void setRightDataVector(CamVector<DataExkeyValueExclude> keys)
  {
    // A null vector leaves the right table unchanged.
    if (keys != null) {
      CamVector<ExkeyTableEntry> available = new CamVector<ExkeyTableEntry>();
      for (DataExkeyValueExclude o : keys) {
        available.add(new ExkeyTableEntry(o, false));
      }
      tableMover.setRightDataVector(available);
    }
  }

  private void setLeftDataVector(CamVector<DataExkeyValueExclude> keys)
  {
    // A null vector leaves the left table unchanged.
    if (keys != null) {

      CamVector<ExkeyTableEntry> selected = new CamVector<ExkeyTableEntry>();
      for (DataExkeyValueExclude o : keys) {
        selected.add(new ExkeyTableEntry(o, true));
      }
      tableMover.setLeftDataVector(selected);
    }
  }

  CamVector<DataExkeyValueExclude> getLeftDataVector()
  {
    CamVector<ExkeyTableEntry> selectedEntries =
      tableMover.getLeftDataVector();
    CamVector<DataExkeyValueExclude> keys = new CamVector<DataExkeyValueExclude>();
    for (ExkeyTableEntry entry : selectedEntries) {
      keys.add(entry.getData());
    }

    return keys;
  }

  void setKeysEditable(boolean newCkcSet)
  {
    tableMover.setLeftGlobalEditingEnable(newCkcSet);
  }

  @Override
  public void objectMoved(TableMovePanelEvent e)
  {
    // Only event types 1 and 2 are handled. Both tables are re-sorted in place. A moved key whose
    // filter is not "*" loses its exclusions, and for type 2 its filter is also reset to "*". The
    // exclusion table is then refreshed, since the key's eligibility may have changed.
    if (e.getType() == 1 ||
      e.getType() == 2) {
      Collections.sort(tableMover.getLeftDataVector());
      Collections.sort(tableMover.getRightDataVector());
      Object o = e.getSource();
      if (o instanceof ExkeyTableEntry) {
        DataExkeyValueExclude tmpExkey =
          ((ExkeyTableEntry) o).getData();
        // review exclusion entries
        if (!tmpExkey.getFilter().equals("*")) {
          // key candidate without data, if valid or empty text filter
          if (e.getType() == 2)
            tmpExkey.setFilter("*"); // exkey is ok with asterisk filter
          // remove maybe invalid exclusions from key candidate
          tmpExkey.setExcludedValues(new CamVector<String>());
        }
      }

      updateExcludeTable();
    }
  }

  /**
   * Refreshes the value exclusion table for correct display considering
   * selection changes, table changes etc.
   * The exclusion table reacts on the user interaction within the
   * allKeysTableModel table when exclusion definitions are performed.
   * These are saved within an internal storage depending on the last
   * selected table entry.
   * If the entry in hand corresponds to a valid but not selected key, the currently
   * stored exclusion definitions are saved to the storage. If the entry in hand
   * points to a selected and valid key, a dynamic edit table for exclusion value entry
   * and maintenance is provided. If the entry in hand does not point to a valid key,
   * the edit tool is switched into disabled mode.
   */
  void updateExcludeTable()
  {
    DataExkeyValueExclude tmpExkey = null;
    CamVector<ExkeyExcludeCamTableEntry> all =
      ctvpKeys.getDataModel().getContentCamVector();

    if (excludeEditTable.isEditing())
      excludeEditTable.getCellEditor().stopCellEditing();

    // Before the selection moves, the rows now in the exclusion table are written back into the
    // key selected last time. This must run before lastExkeyIdx is overwritten and before the
    // table is cleared below, or those edits are lost.
    if (lastExkeyIdx >= 0) {

      tmpExkey =
        all.get(lastExkeyIdx).getData();
      Vector<Vector<String>> exclEntries =
        (Vector) excludeTableModel.getDataVector();
      // A key counts as having exclusions as soon as the table holds one row, even a blank one
      // added by New.
      tmpExkey.setExcludeAvail(exclEntries.size() > 0);
      CamVector<String> exclValVect = new CamVector<String>();
      for (Vector<String> row : exclEntries) {
        exclValVect.add(row.get(0));
      }
      tmpExkey.setExcludedValues(exclValVect);
      tmpExkey = null;
    }

    int idx =
      ctvpKeys.getTableView().getSelectionModel().getMinSelectionIndex();

    // Stored now so that the next call saves the table into the key selected here.
    lastExkeyIdx = idx;

    if (idx >= 0) {
      tmpExkey =
        all.get(idx).getData();
    }

    // check the selection, load or disable edit as appropriate
    excludeTableModel.setRowCount(0);

    if (tmpExkey != null) {

      // check if key not simply selected
      CamVector<DataExkeyValueExclude> leftKeyValues =
        getLeftDataVector();
      boolean found = false;
      DataExkeyValueExclude tmpExkey_left = null;
      for (DataExkeyValueExclude keyValue : leftKeyValues) {

        tmpExkey_left = keyValue;
        if (tmpExkey.getId() == tmpExkey_left.getId()) {
          found = true;
          break;
        }
      }

      // Exclusions can be edited only for a key with the "*" filter that is not among the query
      // keys on the left, matched by id. Any other key has its excluded values discarded here.
      if (tmpExkey.getFilter().equals("*") && (!found)) {
        setExcludeEnable(true);
        fillExclude(tmpExkey.getExcludedValues());
      }
      else {
        tmpExkey.setExcludedValues(new CamVector<String>()); // clean exclude entries for not selected keys
        setExcludeEnable(false);
      }
    }
    else {

      setExcludeEnable(false);
    }
  }

  private void setExcludeEnable(boolean newExclude)
  {
    // JTable.removeEditor drops an active cell edit without storing its value in the model.
    if (excludeEditTable.isEditing())
      excludeEditTable.removeEditor();

    // fieldsEnable keeps the tool disabled after setAllFieldsEnabled(false), even for an eligible
    // key.
    boolean enable = (newExclude && fieldsEnable);

    if (excludeEditTable.isEnabled() != enable)
      excludeEditTable.setEnabled(enable);
    if (btNew.isEnabled() != enable)
      btNew.setEnabled(enable);
    if (btDelete.isEnabled() != enable)
      btDelete.setEnabled(enable);
  }

  private void fillExclude(CamVector<String> excludes)
  {
    for (int i = 0; i < excludes.size(); i++)
      excludeTableModel.addRow(new Object[]
          {
          excludes.get(i)});
  }

  /**
   * Assigns all relavant data to the panel, based on the
   * following definitions.
   * @param pLdsExkeyCamVector     the exkey entries of the lds
   * @param pFilterCamVector       the query keys and values filters
   * @param pExcludeCamVector      the query value exclude constraints
   */
  void setAllValues(List<DataLDSExKey> pLdsExkeyCamVector,
                    List<DataExkeyValueExclude> pFilterCamVector,
                    List<DataExkeyValueExclude> pExcludeCamVector)
  {

    int firstExclude = 0;

    CamVector<DataExkeyValueExclude> right =
      new CamVector<DataExkeyValueExclude>();
    CamVector<DataExkeyValueExclude> left =
      new CamVector<DataExkeyValueExclude>();

    for (int i = 0; i < pLdsExkeyCamVector.size(); i++) {
      DataLDSExKey tmpLdsExkey = pLdsExkeyCamVector.get(i);
      right.add(new DataExkeyValueExclude(tmpLdsExkey.getId(), "*",
                                          tmpLdsExkey.getName(),
                                          tmpLdsExkey.getDescription()));
    }

    // transfer the existing right entries to the all table model
    CamVector<ExkeyExcludeCamTableEntry> all =
      new CamVector<ExkeyExcludeCamTableEntry>();
    // Filled before the filter keys are moved out of right, so this table lists every exkey of the
    // LDS, including those that become query keys.
    for (int j = 0; j < right.size(); j++) {
      all.add(new ExkeyExcludeCamTableEntry(right.get(j)));
    }

    // Each filter is matched by id to one candidate, which takes the filter text and moves to the
    // left table. Removing inside the loop is harmless because of the break. Filters whose id
    // matches no exkey are dropped.
    for (int i = 0; i < pFilterCamVector.size(); i++) {
      DataExkeyValueExclude tmpFilterKey = pFilterCamVector.get(i);
      for (int j = 0; j < right.size(); j++) {
        DataExkeyValueExclude tmpKey =
          right.get(j);
        if (tmpFilterKey.getId() == tmpKey.getId()) {
          tmpKey.setFilter(tmpFilterKey.getFilter());
          left.add(tmpKey); // add filter keys to left table
          right.remove(j); // remove filter keys from right table
          break;
        }
      }
    }

    // Excluded values attach to rows of the full key table. firstExclude becomes the lowest
    // matched row, e.g. matches at rows 4 and 2 give 2. With no exclusions it stays 0.
    for (int i = 0; i < pExcludeCamVector.size(); i++) {
      DataExkeyValueExclude tmpExclude = pExcludeCamVector.get(i);
      for (int j = 0; j < all.size(); j++) {
        DataExkeyValueExclude tmpKey =
          all.get(j).getData();
        if (tmpExclude.getId() == tmpKey.getId()) {
          tmpKey.setExcludedValues(tmpExclude.getExcludedValues());
          if (i == 0)
            firstExclude = j;
          else
            firstExclude = firstExclude < j ? firstExclude : j; // show lowest index with exclusions
          break;
        }
      }
    }

    lastExkeyIdx = -1;
    allKeysTableModel.setContentCamVector(all);
    setRightDataVector(right);
    setLeftDataVector(left);

    // Runs after both tables are filled, so the query-key check run by the selection listener sees
    // the new left side. The empty check is needed because selecting a row in an empty table throws.
    if (!all.isEmpty())
      ctvpKeys.getTableView().setRowSelectionInterval(firstExclude, firstExclude);
  }

  /**
   * Returns all relevant data from the panel, based on the
   * following definitions. Even if not observable within the view,
   * the internal storage is first updated based on the current table selection
   * and/or exclusion definitions.
   *
   * Only the key definitions having at least one exclusion value are considered
   * for storage and further processing. Others are considered as not used.
   *
   * @return  the query value exclude constraints
   */
  CamVector<DataExkeyValueExclude> getExcludeVector()
  {
    // Flushes the rows still shown in the exclusion table into the selected key before reading.
    updateExcludeTable();

    CamVector<ExkeyExcludeCamTableEntry> tmpAll =
      allKeysTableModel.getContentCamVector();

    CamVector<DataExkeyValueExclude> exVec = new CamVector<DataExkeyValueExclude>();

    DataExkeyValueExclude tmpKey;

    for (int i = 0; i < tmpAll.size(); i++) {
      tmpKey = tmpAll.get(i).getData();

      // Only keys with the "*" filter and at least one excluded value are returned. Other keys are
      // treated as unused.
      if (tmpKey.getFilter().equals("*")) {
        CamVector<String> tmpExVals = tmpKey.getExcludedValues();
        // add if valid, but no empty exclude entries
        if (tmpExVals != null && tmpExVals.size() > 0)
          exVec.add(tmpKey);
      }
    }

    return exVec;
  }

  void setAllFieldsEnabled(boolean newEnabled)
  {
    btNew.setEnabled(newEnabled);
    btDelete.setEnabled(newEnabled);
    // Must be set before setExcludeEnable, which reads it.
    fieldsEnable = newEnabled;
    tableMover.setEnabled(newEnabled);
    setExcludeEnable(newEnabled);
  }

  /**
   * Disposes the QueryTemplateKeyEditPanel i.e. removes all listeners,
   * tables, models etc. and prepare the object for garbage collection.
   *
   */
  void dispose()
  {
    // After dispose the fields are null, so no other method of this panel may be called.
    this.removeAll();
    this.setLayout(null);

    KeyboardFocusManager kfm =
      KeyboardFocusManager.getCurrentKeyboardFocusManager();
    kfm.removeKeyEventDispatcher(ked1);
    ked1 = null;
    kfm.removeKeyEventDispatcher(ked2);
    ked2 = null;

    SomeUtilities.removeListeners(btNew);
    btNew = null;
    SomeUtilities.removeListeners(btDelete);
    btDelete = null;

    CellEditorListener[] cellListeners = tbCellEditor.getCellEditorListeners();
    for (int i = 0; i < cellListeners.length; i++)
      tbCellEditor.removeCellEditorListener(cellListeners[i]);
    tbCellEditor = null;

    SomeUtilities.removeCompListeners(tableMover);
    SomeUtilities.removeCompListeners(excludeEditTable);
    excludeEditTable = null;
    SomeUtilities.removeCompListeners(ctvpKeys);
    ctvpKeys = null;
    SomeUtilities.removeCompListeners(this);

    tableMover.dispose();
    tableMover = null;

    allKeysTableModel.dispose();
    allKeysTableModel = null;

    excludeTableModel = null;
  }
}
