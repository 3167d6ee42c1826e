/*
 * Edits which extractor keys a channel uses and which values are excluded for each key. The upper
 * mover splits keys into a left list of chosen keys, which can be edited, and a right list of
 * available ones. The lower area lists every key on the right and, on the left, a one-column
 * editor of excluded values for the key selected there. setAllValues loads all lists; the
 * selection listener and updateExcludeTable move values between the editor and the selected key;
 * getLeftDataVector, getExcludeCamVector and getErrorText read results back. Only keys whose
 * filter is "*" accept excluded values.
 */
package com.talriro.space.navigator;

import com.talriro.input.CamStringInputField;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.jfc.utility.TableMovePanelEvent;
import com.talriro.jfc.utility.TableMovePanelListener;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataExkeyValueExclude;
import com.talriro.space.data.DataLDSExKey;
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
import java.util.Iterator;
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
 * This panel holds parts of the filter/view channel setting dialog
 */
class ChannelKeyEditPanel extends JPanel implements TableMovePanelListener {

  private static final long serialVersionUID = 0;

  /**
   * These flags combine in setExcludeEnable, where the excluded-value editor and its New and
   * Delete buttons are enabled only when fieldsEnable and chExclAllowed both hold and a "*" key is
   * selected; chFilterAllowed gates the mover table in setAllFieldsEnabled.
   */
  private boolean fieldsEnable = true;
  private boolean chFilterAllowed = true;
  private boolean chExclAllowed = true;

  /**
   * Row in allKeysTableModel whose excluded values are shown in excludeTableModel, or -1 when the
   * editor rows belong to no key. updateExcludeTable writes the editor rows back to this row
   * before switching, so it must be reset whenever the content vector is replaced.
   */
  private int idxLastExcludeKeySelected = -1;

  /**
   * One column, with each row holding a single excluded value for the key selected in ctvpKeys.
   */
  private DefaultTableModel excludeTableModel = new DefaultTableModel();
  private JTable excludeEditTable = new JTable(excludeTableModel);
  /**
   * Holds one entry per extractor key whether it sits in the left or right mover list; exclusions
   * are edited against this list.
   */
  private CamTableModel<ExkeyExcludeCamTableEntry>  allKeysTableModel;
  private CamTableViewPanel<ExkeyExcludeCamTableEntry> ctvpKeys;

  private JButton btNew = CommonLocalizedComponents.getNewBt();
  private JButton btDelete = CommonLocalizedComponents.getDeleteBt();

  /**
   * The two empty entries carry the flags false and true, the same flags setRightDataVector and
   * setLeftDataVector give to available and chosen keys.
   */
  private TableAddMovePanel<ExkeyTableEntry> tableMover =
                new TableAddMovePanel<ExkeyTableEntry>(
                      76,
                      new ExkeyTableEntry(new DataExkeyValueExclude((short)0,"","",""), false),
                      new ExkeyTableEntry(new DataExkeyValueExclude((short)0,"","",""), true));

  /**
   * Escape-key dispatchers from the constructor, kept so dispose can remove them from the
   * KeyboardFocusManager.
   */
  private KeyEventDispatcher ked1;
  private KeyEventDispatcher ked2;

  /**
   * One editor instance serves both the String cells of the left mover view and the excluded-value
   * column.
   */
  private DefaultCellEditor tbCellEditor;

  /**
   * Constructor
   */
  ChannelKeyEditPanel()
  {
    setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));

    JPanel pnLowerBlock = new JPanel();
    JPanel pnLeftBlock = new JPanel();
    JPanel pnButtonBlock = new JPanel();
    JPanel pnRightBlock = new JPanel();

    pnLowerBlock.setLayout(new BoxLayout(pnLowerBlock,BoxLayout.X_AXIS));
    pnLeftBlock.setLayout(new BorderLayout());
    pnButtonBlock.setLayout(new BoxLayout(pnButtonBlock,BoxLayout.Y_AXIS));
    pnRightBlock.setLayout(new BorderLayout());

    /******************************************************************
     * Component sizes
     *****************************************************************/
    int leftTableWidth = 280;
    int rightTableWidth = 260;
    int buttonWidth = 100;

    // Each width is shared by the mover view and the lower block in the same column, so both rows
    // of tables keep matching widths.
    tableMover.getLeftViewPanel().setPreferredSize(new Dimension(leftTableWidth,80));
    tableMover.getRightViewPanel().setPreferredSize(new Dimension(rightTableWidth,80));

    // Apply preferred size for the new and delete buttons
    Dimension buttonDim = new Dimension(buttonWidth,25);
    tableMover.setButtonsPreferredSize(buttonDim);
    // Giving New and Delete equal preferred, minimum and maximum sizes stops the vertical
    // BoxLayout from stretching or shrinking them.
    btNew.setPreferredSize(buttonDim);
    btDelete.setPreferredSize(buttonDim);
    btNew.setMinimumSize(buttonDim);
    btDelete.setMinimumSize(buttonDim);
    btNew.setMaximumSize(buttonDim);
    btDelete.setMaximumSize(buttonDim);

    pnLeftBlock.setPreferredSize(new Dimension(leftTableWidth,120));
    pnButtonBlock.setPreferredSize(new Dimension(buttonWidth,60));
    pnRightBlock.setPreferredSize(new Dimension(rightTableWidth,120));

    /******************************************************************
     * Mapping buttons that manage the values excluded for the selected key
     *****************************************************************/
    JLabel lbExclude = new JLabel(Localizer.localize(this, "label.values_excluded_for_key", "Values Excluded for Selected Key"));
    JLabel lbAllKeys = new JLabel(Localizer.localize(this, "label.keys_available_for_excl", "Keys Available for Value Exclusion"));

    pnLeftBlock.add  (lbExclude,BorderLayout.NORTH );
    pnLeftBlock.add  (new JScrollPane(excludeEditTable),BorderLayout.CENTER);

    pnButtonBlock.add(btNew);
    pnButtonBlock.add(Box.createRigidArea(new Dimension(0,10)));
    pnButtonBlock.add(btDelete);


    pnRightBlock.add (lbAllKeys,BorderLayout.NORTH);

    allKeysTableModel = new CamTableModel<ExkeyExcludeCamTableEntry>();
    allKeysTableModel.setPrototype(
      new ExkeyExcludeCamTableEntry(
        new DataExkeyValueExclude()));
    ctvpKeys =
      new CamTableViewPanel<ExkeyExcludeCamTableEntry>(
        allKeysTableModel, null, 512);
    ctvpKeys.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    ctvpKeys.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    ctvpKeys.getTableView().setSettingsMode(3);

    pnRightBlock.add(ctvpKeys,BorderLayout.CENTER);

    pnLowerBlock.add(pnLeftBlock);
    pnLowerBlock.add(Box.createRigidArea(new Dimension(10,0)));
    pnLowerBlock.add(pnButtonBlock);
    pnLowerBlock.add(Box.createRigidArea(new Dimension(10,0)));
    pnLowerBlock.add(pnRightBlock);

    // Mapping the mover table panel
    add(tableMover);

    // Maping the buttons to move keys between sets
    add(pnLowerBlock);

    // Remove the bordered from table mover panel,
    // mapping and excluding areas have borders
    tableMover.removeLeftBorder();
    tableMover.removeRightBorder();
    tableMover.setLeftTitle(Localizer.localize(this, "label.channel_keys_and_values", "Channel Keys and Values"));
    tableMover.setRightTitle(Localizer.localize(this, "label.available_extractor_keys", "Available Extractor Keys"));
    tableMover.getLeftViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    tableMover.getRightViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

    // Allow editing of some fields in the mapping table
    tableMover.setLeftGlobalEditingEnable(true);
    // Entries of the left list can be edited, while the available keys on the right stay
    // read-only.
    tableMover.setRightGlobalEditingEnable(false);

    /******************************************************************
     * Set value editor
     *****************************************************************/
    CamStringInputField tmpField =
        new CamStringInputField(0,160);
    tbCellEditor = new DefaultCellEditor(tmpField);
    // The same editor is also installed on the excluded-value column further down.
    tableMover.getLeftViewPanel().getTableView().setDefaultEditor(String.class,tbCellEditor);

    /******************************************************************
     * Value mapping model for excluded list
     *****************************************************************/
    excludeTableModel.addColumn(
      Localizer.localize(this, "label.excluded_value", "Excluded Value"));
    // Multiple-interval selection lets Delete remove several rows at once.
    excludeEditTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    excludeEditTable.getColumnModel().getColumn(0).setCellEditor(tbCellEditor);

    /******************************************************************
     * Init table model with all available keys
     *****************************************************************/
    ListSelectionModel selModel = ctvpKeys.getTableView().getSelectionModel();
    // Each completed selection change stores the editor rows into the previously selected key and
    // loads the new one; adjusting events during a drag are skipped so this happens once per
    // change.
    selModel.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if(!e.getValueIsAdjusting()) {
          updateExcludeTable();
        }
      }
    });

    // Update exclusive table
    updateExcludeTable();

    // Set listeners
    tableMover.addTableMovePanelListener(this);

    btNew.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            btNew_actionPerformed();
          }
        });

    btDelete.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            btDelete_actionPerformed();
          }
        });

    // Dispatch Escape key events of the tables to this panel
    ked1 = Utilities.dispatchEscapeKeyEvent(excludeEditTable, this);
    // The returned dispatchers are stored so dispose can unregister them from the focus manager.
    ked2 = Utilities.dispatchEscapeKeyEvent(ctvpKeys, this);
  }

  /**
   * Add a new row to the exclude field list
   */
  void btNew_actionPerformed()
  {
    // Adds an empty value; once it is stored on a "*" key, getErrorText reports it as an empty
    // exclude value.
    excludeTableModel.addRow(new Object[]{""});
  }

  /**
   * Delete the selected rows from exclude field list
   */
  void btDelete_actionPerformed()
  {
    int[] rows = excludeEditTable.getSelectedRows();
    if((rows != null) && (rows.length > 0)) {
      // Removes from the highest selected index down so earlier removals do not shift rows still
      // to go: for selected rows {1, 3}, row 3 goes first, then row 1; in the other order the old
      // row 3 would have become row 2.
      for(int i=rows.length-1; i>=0; i--) {
        excludeTableModel.removeRow(rows[i]);
      }
    }
  }

  /**
   * Return an error text if state key assignement is not according to rules
   */
  String getErrorText()
  {
    // Checks in order: at least one chosen key, a non-empty filter on every chosen key, then no
    // null or empty excluded value on any "*" key; the first failure's localized text is returned
    // and null means valid. Excluded values are read from the keys, so editor rows count only
    // after updateExcludeTable has stored them.
    List<DataExkeyValueExclude> usedKeys = getLeftDataVector();
    if (usedKeys.size() < 1)
      return Localizer.localize(this, "label.no_channel_key_list", "no channel key in list <Channel Keys an Values>");

    Iterator<DataExkeyValueExclude> data = usedKeys.iterator();
    List<String> excludeValues = null;

    while (data.hasNext()) {
      DataChannelExkey key = data.next();
      if (key.getFilter() == null || key.getFilter().length() == 0)
        return Localizer.localize(this, "msg.one_filter_key_empty", "One of the filter keys is empty");
    }
    // Scans all keys, not only chosen ones, because excluded values are kept on keys whose filter
    // is "*".
    List<ExkeyExcludeCamTableEntry> allKeys = this.allKeysTableModel.getContentCamVector();
    DataExkeyValueExclude key = null;
    Iterator<ExkeyExcludeCamTableEntry> it = allKeys.iterator();
    while (it.hasNext())
    {
      key = (it.next()).getData();
      if (key.getFilter().equals("*"))
      {
        excludeValues = key.getExcludedValues();
        if (excludeValues != null && excludeValues.size() > 0)
        {
          Iterator<String> values = excludeValues.iterator();
          while (values.hasNext())
          {
            Object excl = values.next();
            if (excl == null || "".equals(excl))
              return Localizer.localize(this, "msg.one_exclude_value_empty", "One of the exclude values is empty");
          }
        }
      }
    }
    return null;
  }

  /**
   * Set all available keys
   */
  private void setRightDataVector(List<DataExkeyValueExclude> keys)
  {
    if(keys != null) {
      // Wraps each key with the flag false; a null list leaves the mover's right side unchanged.
      CamVector<ExkeyTableEntry> available = new CamVector<ExkeyTableEntry>();
      for(DataExkeyValueExclude exkey : keys) {
        available.add(new ExkeyTableEntry(exkey, false));
      }
      tableMover.setRightDataVector(available);
    }
  }

  /**
   * Set all selected keys
   */
  private void setLeftDataVector(List<DataExkeyValueExclude> keys)
  {
    if(keys != null) {
      // Wraps each key with the flag true; a null list leaves the mover's left side unchanged.
      CamVector<ExkeyTableEntry> selected = new CamVector<ExkeyTableEntry>();
      for(DataExkeyValueExclude exkey : keys) {
        selected.add(new ExkeyTableEntry(exkey, true));
      }
      tableMover.setLeftDataVector(selected);
    }
  }

  /**
   * Get all selected keys
   */
  CamVector<DataExkeyValueExclude> getLeftDataVector()
  {
    // Builds a new vector from the entries' data, so adding to or removing from the result does
    // not alter the mover's list.
    List<ExkeyTableEntry> selectedEntries = tableMover.getLeftDataVector();
    CamVector<DataExkeyValueExclude> keys = new CamVector<DataExkeyValueExclude>();
    for(ExkeyTableEntry entry : selectedEntries) {
      keys.add(entry.getData());
    }
    return keys;
  }

  /**
   * Table layout change notification
   */
  public void objectMoved(TableMovePanelEvent e)
  {
    // Only event types 1 and 2 are handled; any other type leaves the lists and keys untouched.
    if((e.getType() == 1) || (e.getType() == 2)) {
      // Always sort the values
      Collections.sort(tableMover.getLeftDataVector());
      Collections.sort(tableMover.getRightDataVector());
      Object source = e.getSource();
      // Reset filter and excluded values of a moved filtered key
      if(source instanceof ExkeyTableEntry) {
        DataExkeyValueExclude tmpExkey =
          ((ExkeyTableEntry)source).getData();
        // A moved key with a real filter loses its excluded values, and on type 2 its filter also
        // falls back to "*", making it eligible for exclusions; a key already at "*" keeps its
        // values.
        if(!tmpExkey.getFilter().equals("*")) {
          if(e.getType() == 2) {
            tmpExkey.setFilter("*");
          }
          tmpExkey.setExcludedValues(new CamVector<String>());
        }
      }
      // Update exclude table panel
      updateExcludeTable();
    }
  }

  /**
   * Update the ExcluedTableModel presentation
   */
  void updateExcludeTable()
  {
    // Switches the editor in three steps: commit and store the rows of the previously shown key,
    // read the new selection, then reload the editor. For example, if row 2 was shown with rows
    // "a" and "b" and row 5 is now selected, row 2 receives [a, b], and row 5's values are loaded
    // if its filter is "*".
    DataExkeyValueExclude tmpExkey = null;

    // Get all set as list
    List<ExkeyExcludeCamTableEntry> all =
      ctvpKeys.getDataModel().getContentCamVector();

    // Stopping the edit first writes the value being typed into the model; without it the
    // write-back below would miss that value.
    if(excludeEditTable.isEditing()) {
      excludeEditTable.getCellEditor().stopCellEditing();
    }

    // Store any changes done to last selected data exkey
    if(idxLastExcludeKeySelected >= 0) {
      // Each row is a one-element vector, so adding all rows in order flattens the table into one
      // list; rows still holding "" from New are stored as well.
      Vector<Vector<String>> dataVector = (Vector) excludeTableModel.getDataVector();
      CamVector<String> excludedValues =
        new CamVector<String>();
      for(int i=0; i < dataVector.size(); i++) {
        excludedValues.addAll(dataVector.get(i));
      }
      all.get(idxLastExcludeKeySelected).getData().
        setExcludedValues(excludedValues);
    }

    // Get current selected
    int idx = ctvpKeys.getTableView().getSelectionModel().
      getMinSelectionIndex();
    // getMinSelectionIndex yields -1 when nothing is selected, which disables the editor and keeps
    // the next call from writing back.
    idxLastExcludeKeySelected = idx;
    if(idx >= 0) {
      tmpExkey = all.get(idx).getData();
    }

    // Clear excluded value editor
    excludeTableModel.setRowCount(0);

    // Set exclude edit enable flag and update excluded values
    if(tmpExkey == null) {
      setExcludeEnable(false);
    } else if(tmpExkey.getFilter().equals("*")) {
      setExcludeEnable(true);
      fillExclude(tmpExkey.getExcludedValues());
    } else {
      // A key with a real filter may not carry exclusions, so selecting it clears any it had.
      tmpExkey.setExcludedValues(
          new CamVector<String>());
      setExcludeEnable(false);
    }
  }

  /**
   * Set exclude field list enabled depending on the selected key.
   */
  private void setExcludeEnable(boolean newExclude)
  {
    // removeEditor drops an active editor without committing its value before the table may be
    // disabled.
    if(excludeEditTable.isEditing()) {
    excludeEditTable.removeEditor();
    }

    // Enable only when allowed (otherwise disable)
    boolean enable = newExclude && fieldsEnable && chExclAllowed;

    // Enable entry table
    if(excludeEditTable.isEnabled() != enable) {
    excludeEditTable.setEnabled(enable);
    }

    // Enable buttons
    if(btNew.isEnabled() != enable) {
    btNew.setEnabled(enable);
    }
    if(btDelete.isEnabled() != enable) {
    btDelete.setEnabled(enable);
    }
  }

  /**
   * Fill exclude field list with keys
   */
  private void fillExclude(List<String> excludes)
  {
    // Adds one row per excluded value in list order; the caller has already emptied the table.
    for (int i=0; i< excludes.size(); i++)
    {
      excludeTableModel.addRow(new Object[]{excludes.get(i)});
    }
  }

  /**
   * Update the panel
   */
  void setAllValues(List<DataLDSExKey> pLdsExkeyList,
      List<DataChannelExkey> pFilterList,
      List<DataChannelExkey> pExcludeList)
  {
    // Rebuilds the panel from the extractor keys, the channel's filter keys and its exclusion
    // keys, matched by id. Each extractor key becomes one DataExkeyValueExclude with filter "*",
    // and the same object goes into both right and all, so a filter set on a left key and
    // exclusions set through all land on one shared object.
    int firstExclude = 0;

    CamVector<DataExkeyValueExclude> right =
      new CamVector<DataExkeyValueExclude>();
    CamVector<DataExkeyValueExclude> left =
      new CamVector<DataExkeyValueExclude>();

    DataExkeyValueExclude tmpKey;
    DataChannelExkey tmpFilterKey;
    DataChannelExkey tmpExclude;

    // Convert all keys
    for (int i=0; i< pLdsExkeyList.size(); i++)
    {
      DataLDSExKey tmpLdsExkey = pLdsExkeyList.get(i);
      right.add(new DataExkeyValueExclude(
        tmpLdsExkey.getId(),
        "*",
        tmpLdsExkey.getName(),
        tmpLdsExkey.getDescription()));
    }

    // Built before filter keys leave right, so it keeps every extractor key in the order of
    // pLdsExkeyList.
    CamVector<ExkeyExcludeCamTableEntry> all =
      new CamVector<ExkeyExcludeCamTableEntry>();

    for (int j =0; j< right.size(); j++)
    {
      all.add(
        new ExkeyExcludeCamTableEntry(
          right.get(j)));
    }

    // Filter key left and concurrent right removal
    for (int i =0; i < pFilterList.size(); i++) {
      // Each filter key takes the first available key with the same id, gives it its filter and
      // moves it from right to left; the break stops after one match and avoids indices shifted by
      // the removal, and a filter id without a match is ignored. Since the object is also in all,
      // that key shows a real filter below and cannot take exclusions.
      tmpFilterKey = pFilterList.get(i);
      // Scan all keys
      for (int j =0; j< right.size(); j++)
      {
        tmpKey = right.get(j);

        // Validate matching
        if(tmpFilterKey.getId() == tmpKey.getId())
        {
          // Set filter
          tmpKey.setFilter(tmpFilterKey.getFilter());
          left.add(tmpKey);
          right.remove(j);
          break;
        }
      }
    }

    // Filter values to exclude
    for (int i =0; i < pExcludeList.size(); i++) {
      // Copies each exclusion key's values onto the matching key in all and tracks the lowest
      // matched row in firstExclude: for matches at row 4 and then row 2, firstExclude becomes 4,
      // then 2. With no exclusion keys it stays 0, so the first row gets selected.
      tmpExclude = pExcludeList.get(i);

      for (int j = 0; j< all.size(); j++) {
        tmpKey = all.get(j).getData();

        // Validate matching
        if(tmpExclude.getId() == tmpKey.getId()) {
          // Set new list
          tmpKey.setExcludedValues(
            tmpExclude.getExcludedValues());

          // Get first selection
          if(i == 0) {
            firstExclude = j;
          } else {
            firstExclude = (firstExclude < j ? firstExclude : j);
          }

          break;
        }
      }
    }

    // Set the ctvp items. The editor rows belong to the old content, so they are not written back.
    idxLastExcludeKeySelected = -1;
    allKeysTableModel.setContentCamVector(all);

    // Set items in data vectors
    setRightDataVector(right);
    setLeftDataVector(left);

    // Select the first in the table
    if (all.size() > 0) {
      // Selecting the row fires the selection listener, which loads the editor for that key; the
      // explicit updateExcludeTable afterwards also covers an empty list or a selection that did
      // not change.
      ctvpKeys.getTableView().setRowSelectionInterval(
        firstExclude,firstExclude);
    }
    updateExcludeTable();
  }

  /**
   * Returns true when the selected key can hold excluded values
   */
  private boolean isExcludeKeySelected()
  {
    // Uses the row last loaded into the editor rather than reading the selection model again.
    if(idxLastExcludeKeySelected < 0) {
      return false;
    }
    return allKeysTableModel.getContentCamVector().get(idxLastExcludeKeySelected).
      getData().getFilter().equals("*");
  }

  /**
   * Creates and returns exclude field list
   */
  CamVector<DataChannelExkey> getExcludeCamVector()
  {
    // Returns every "*" key holding at least one excluded value, in the order of all keys.
    // updateExcludeTable runs first so rows still in the editor are stored on the selected key
    // before reading, and it reloads the editor for that same key.
    DataExkeyValueExclude tmpKey;
    List<String> tmpExVals;

    // Before reading new data update the last selected exclusion
    updateExcludeTable();

    // Get source data
    List<ExkeyExcludeCamTableEntry> tmpAll =
      allKeysTableModel.getContentCamVector();

    CamVector<DataChannelExkey> exVec =
      new CamVector<DataChannelExkey>();

    for(int i = 0; i < tmpAll.size(); i++) {
      tmpKey = tmpAll.get(i).getData();

      // Only keys without a filter carry excluded values
      if(tmpKey.getFilter().equals("*")) {
        tmpExVals = tmpKey.getExcludedValues();
        if (tmpExVals != null && tmpExVals.size() > 0) {
          // The key object itself is added, seen through its DataChannelExkey type.
          exVec.add(tmpKey);
        }
      }
    }
    return exVec;
  }

  /**
   * Set all fields enabled
   */
  void setAllFieldsEnabled(boolean newEnabled)
  {
    // New and Delete are set here and then recomputed by setExcludeEnable, so they end up enabled
    // only when a "*" key is loaded and exclusions are allowed.
    btNew.setEnabled(newEnabled);
    btDelete.setEnabled(newEnabled);
    this.fieldsEnable = newEnabled;
    // The mover needs both the general enable flag and filter permission.
    this.tableMover.setEnabled(newEnabled && this.chFilterAllowed);
    this.setExcludeEnable(isExcludeKeySelected());
  }

  /**
   * Sets the change filter allowed.
   *
   * @param iAllow set to true to enable users to edit, otherwise view is disabled
   */
  void setChangeFilterAllowed(boolean iAllow)
  {
    // Sets the mover from iAllow alone; setAllFieldsEnabled later combines it with fieldsEnable.
    this.chFilterAllowed = iAllow;
    this.tableMover.setEnabled(iAllow);
  }

  /**
   * Sets the change exclude allowed.
   *
   * @param iAllow set to true to enable users to edit, otherwise view is disabled
   */
  void setChangeExcludeAllowed(boolean iAllow)
  {
    this.chExclAllowed = iAllow;
    // Re-evaluates the editor and its buttons against the new permission and the key currently
    // loaded.
    this.setExcludeEnable(isExcludeKeySelected());
  }

  /**
   * Dispose
   */
  void dispose()
  {
    // Detaches what this panel registered and nulls its components; the other methods read these
    // fields, so none may be called afterwards.
    removeAll();
    setLayout(null);

    KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    kfm.removeKeyEventDispatcher(ked1);
    ked1 = null;
    kfm.removeKeyEventDispatcher(ked2);
    ked2 = null;

    SomeUtilities.removeListeners(btNew);
    btNew = null;
    SomeUtilities.removeListeners(btDelete);
    btDelete = null;

    // Listeners are removed from the shared cell editor once, which covers both tables using it.
    CellEditorListener[] cellListeners = tbCellEditor.getCellEditorListeners();

    for (int i = 0; i < cellListeners.length; i++)
    {
      tbCellEditor.removeCellEditorListener(cellListeners[i]);
    }

    tbCellEditor = null;

    SomeUtilities.removeCompListeners(tableMover);
    SomeUtilities.removeCompListeners(excludeEditTable);
    excludeEditTable = null;
    SomeUtilities.removeCompListeners(ctvpKeys);
    ctvpKeys.dispose();
    ctvpKeys = null;
    SomeUtilities.removeCompListeners(this);
    tableMover.dispose();
    tableMover = null;
    allKeysTableModel = null;

    excludeTableModel = null;
  }
}
