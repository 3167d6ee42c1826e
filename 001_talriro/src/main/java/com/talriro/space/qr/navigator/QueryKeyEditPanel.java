/*
 * Edits which extractor keys a query uses and which values are excluded for them. The upper part
 * is a two-table mover: its right table lists the available keys, and its left table lists the
 * keys the query uses along with their filter values. In the left table, the filter cell is
 * editable only for keys present in the undefined-values list. Below the mover, a key table lists
 * every extractor key, and a read-only table shows the excluded values of whichever key is
 * selected there; it is rebuilt on each finished selection change. setAllValues fills the tables
 * from the key, filter and exclude lists, getLeftDataVector reads the used keys back, and dispose
 * unhooks listeners and key dispatchers.
 */
package com.talriro.space.qr.navigator;

import com.talriro.input.CamStringInputField;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.ColumnSettings;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataExkeyValueExclude;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.space.navigator.ExkeyExcludeCamTableEntry;
import com.talriro.space.navigator.ExkeyTableEntry;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;
import com.talriro.utility.Utilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.SystemColor;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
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
 * Panel for editing the query keys and the values
 * excluded for the extractor keys.
 */

class QueryKeyEditPanel extends JPanel {
  private static final long       serialVersionUID = 0L;

  /**
   * Keys whose filter value may be edited in the left table. It is never null, since
   * setUndefKeyValues swaps null for an empty list, and it is declared before tableMover so it
   * already exists when the mover's prototype entries are built.
   */
  private List<DataExkeyValueExclude>   undefKeyValues = new CamVector();
  
  private DefaultTableModel           excludeTableModel = new DefaultTableModel(){
    private static final long serialVersionUID = 1L;
    
    @Override
    public boolean isCellEditable(int row, int column){
      // The exclude table only displays values; no cell can be edited from it.
      return false;
    }
  };
  private JTable                      excludeEditTable = new JTable(excludeTableModel);
  private CamTableModel<ExkeyExcludeCamTableEntry>  allKeysTableModel;
  private CamTableViewPanel<ExkeyExcludeCamTableEntry>  ctvpKeys;
  
  // This panel will contain two panels for the keys
  private TableAddMovePanel<ExkeyTableEntry> tableMover = new TableAddMovePanel<ExkeyTableEntry>(
        new ExkeyTableEntry(new DataExkeyValueExclude((short)0,"","",""), false),
        new SelectedExkeyEntry(new DataExkeyValueExclude((short)0,"","","")));
  
  /**
   * The escape-key dispatchers are kept so dispose can remove them again from the current
   * KeyboardFocusManager.
   */
  private KeyEventDispatcher          ked1;
  private KeyEventDispatcher          ked2;
  /**
   * Editor for the String cells of the left table, kept so dispose can detach its listeners.
   */
  private DefaultCellEditor           tbCellEditor;

  //----------------------------------------------------------------------
  QueryKeyEditPanel(){
    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    
    // define attributes
    JPanel pnLowerBlock = new JPanel();
    JPanel pnLeftBlock  = new JPanel();
    JPanel pnRightBlock = new JPanel();
    pnLowerBlock.setLayout(new BoxLayout(pnLowerBlock, BoxLayout.X_AXIS));
    pnLeftBlock.setLayout(new BorderLayout());
    pnRightBlock.setLayout(new BorderLayout());
    // The mover's views and the lower blocks share these widths, so the upper and lower rows have
    // matching left and right column widths.
    int leftTableWidth = 280;
    int rightTableWidth = 260;
    int buttonWidth = 100;
    tableMover.getLeftViewPanel().setPreferredSize(new Dimension(leftTableWidth, 80));
    tableMover.getRightViewPanel().setPreferredSize(new Dimension(rightTableWidth, 80));
    tableMover.setButtonsPreferredSize(new Dimension(buttonWidth,0));
    pnLeftBlock.setPreferredSize(new Dimension(leftTableWidth, 120));
    pnRightBlock.setPreferredSize(new Dimension(rightTableWidth, 120));

    // create the other tables and labels for upper table
    JLabel lbExclude = new JLabel(Localizer.localize(this,"label.values_excluded_for_key", "Values Excluded for Selected Key"));
    JLabel lbAllKeys = new JLabel(Localizer.localize(this, "label.keys_available_for_excl", "Keys Available for Value Exclusion"));

    // add the components
    pnLeftBlock.add(lbExclude, BorderLayout.NORTH);
    pnLeftBlock.add(new JScrollPane(excludeEditTable), BorderLayout.CENTER);
    pnRightBlock.add(lbAllKeys, BorderLayout.NORTH);
    allKeysTableModel = new CamTableModel<ExkeyExcludeCamTableEntry>();
    allKeysTableModel.setPrototype(new ExkeyExcludeCamTableEntry(new DataExkeyValueExclude()));
    ctvpKeys = new CamTableViewPanel<ExkeyExcludeCamTableEntry>(allKeysTableModel, 
                                                         null, 512);
    ctvpKeys.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    ctvpKeys.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    ctvpKeys.getTableView().setSettingsMode(3);
    pnRightBlock.add(ctvpKeys, BorderLayout.CENTER);
    pnLowerBlock.add(pnLeftBlock);
    // A gap of the button width plus 20 pixels separates the lower blocks, matching the 100-pixel
    // button column given to the mover above.
    pnLowerBlock.add(javax.swing.Box.createRigidArea(new Dimension(buttonWidth+20, 0)));
    pnLowerBlock.add(pnRightBlock);
    
    this.add(tableMover);
    this.add(pnLowerBlock);
    
    // remove borders
    tableMover.removeLeftBorder();
    tableMover.removeRightBorder();

    // edit the table mover
    tableMover.setLeftTitle(Localizer.localize(this,"label.query_keys_values", "Query Keys and Values"));
    tableMover.setRightTitle(Localizer.localize(this,"label.available_extractor_keys", "Available Extractor Keys"));
    tableMover.getLeftViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    tableMover.getRightViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    tableMover.setLeftGlobalEditingEnable(true);
    tableMover.setRightGlobalEditingEnable(false);
    tableMover.disableAddButtonPermanently(true);
    tableMover.disableRemoveButtonPermanently(true);
    tbCellEditor = new DefaultCellEditor(new CamStringInputField(0, 160));
    tableMover.getLeftViewPanel().getTableView().setDefaultEditor(String.class, tbCellEditor);
    tableMover.getLeftViewPanel().getTableView().setSettingsMode(3);
    
    excludeTableModel.addColumn(Localizer.localize(this,"label.excluded_value", "Excluded Value"));
    
    excludeEditTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    excludeEditTable.setBackground(SystemColor.inactiveCaption);

    ListSelectionModel selModel = ctvpKeys.getTableView().getSelectionModel();
    // Adjusting events are skipped, so the exclude table is rebuilt once per finished selection
    // rather than on every intermediate step.
    selModel.addListSelectionListener(new ListSelectionListener(){
      @Override
      public void valueChanged(ListSelectionEvent e){
        if(!e.getValueIsAdjusting()){
          updateExcludeTable();
        }
      }
    });
    
    // This first call runs while the key table is still empty, so the exclude table starts cleared
    // and disabled.
    updateExcludeTable();
    
    ked1 = Utilities.dispatchEscapeKeyEvent(excludeEditTable, this);
    ked2 = Utilities.dispatchEscapeKeyEvent(ctvpKeys, this);
  }

  //----------------------------------------------------------------------
  void setUndefKeyValues(List<DataExkeyValueExclude> newUndef){
    // Null becomes an empty list so isEntryEditable can scan it without a null check; a non-null
    // list is kept by reference.
    if(newUndef==null) {
      undefKeyValues = new CamVector<DataExkeyValueExclude>();
    } else {
      undefKeyValues = newUndef;
    }
  }
  
  //----------------------------------------------------------------------
  private void setRightDataVector(List<DataExkeyValueExclude> keys) {
    // A null list leaves the mover's right table as it was.
    if(keys != null){
      CamVector<ExkeyTableEntry> available = new CamVector<ExkeyTableEntry>();
      for(DataExkeyValueExclude o : keys)
        available.add(new ExkeyTableEntry(o, false));
      tableMover.setRightDataVector(available);
    }
  }

  //----------------------------------------------------------------------
  private void setLeftDataVector(List<DataExkeyValueExclude> keys) {
    // A null list leaves the mover's left table as it was.
    if(keys != null){
      CamVector<ExkeyTableEntry> selected = new CamVector<ExkeyTableEntry>();
      for(DataExkeyValueExclude o : keys)
        selected.add(new SelectedExkeyEntry(o));
      tableMover.setLeftDataVector(selected);
    }
  }

  //----------------------------------------------------------------------
  List<DataExkeyValueExclude> getLeftDataVector() {
    // Unwraps the left table's entries into a new list of their key data, in table order.
    CamVector<ExkeyTableEntry> selectedEntries = tableMover.getLeftDataVector();
    CamVector<DataExkeyValueExclude> keys = new CamVector<DataExkeyValueExclude>();
    for(ExkeyTableEntry entry : selectedEntries){
      keys.add(entry.getData());
    }
    return keys;
  }

  //----------------------------------------------------------------------
  void setEditMode() {
    // Only left-side editing is switched off; the key and exclude tables keep their current state.
    tableMover.setLeftGlobalEditingEnable(false);        
  }
  
  //----------------------------------------------------------------------
  void updateExcludeTable() {
    DataExkeyValueExclude tmpExkey = null;
    CamVector<ExkeyExcludeCamTableEntry> all = ctvpKeys.getDataModel().getContentCamVector();
    // getMinSelectionIndex gives -1 when no row is selected, which leaves tmpExkey null and
    // disables the exclude table.
    int idx = ctvpKeys.getTableView().getSelectionModel().getMinSelectionIndex();
    if(idx >= 0){
      tmpExkey = all.get(idx).getData();
    }
    // Old rows are cleared first so the table never mixes the values of two keys.
    excludeTableModel.setRowCount(0);
    
    if(tmpExkey == null){
      setExcludeEnable(false);
    } else if(tmpExkey.getFilter().equals("*")) {
      setExcludeEnable(true);
      fillExclude(tmpExkey.getExcludedValues());
    } else {
      tmpExkey.setExcludedValues(new CamVector<String>());
      setExcludeEnable(false);
    }
  }
    
  //----------------------------------------------------------------------
  private void setExcludeEnable(boolean newExclude){
    excludeEditTable.setEnabled(newExclude);
  }
  
  /**
   * Fills the exclude table with the given excluded values
   */
  //----------------------------------------------------------------------
  private void fillExclude(CamVector<String> excludes) {
    for (int i=0; i<excludes.size(); i++){
      excludeTableModel.addRow(new Object[]{excludes.get(i)});
    }
  }

  //----------------------------------------------------------------------
  @SuppressWarnings("unchecked")
  void setAllValues(List<DataLDSExKey> pLdsExkeyList, List<DataChannelExkey> pFilterList, 
      List<DataChannelExkey> pExcludeList, EditorMode mode){

    // unavailable keys are those keys having filter values in the keys table
    CamVector<DataExkeyValueExclude> right = new CamVector<DataExkeyValueExclude>();
    // right starts with every extractor key at the wildcard filter "*"; keys named in the filter
    // list are moved from right to left below.
    CamVector<DataExkeyValueExclude> left  = new CamVector<DataExkeyValueExclude>();
    
    // Collect unselected external keys in its own list
    for(int i=0; i<pLdsExkeyList.size(); i++){
      DataLDSExKey tmpLdsExkey = pLdsExkeyList.get(i);
      right.add(new DataExkeyValueExclude(tmpLdsExkey.getId(), 
                                             "*", 
                                             tmpLdsExkey.getName(), 
                                             tmpLdsExkey.getDescription()));
    }
    // Every key also goes into the lower key table, which is built before the filter loop moves
    // keys, so that table keeps all of them.
    CamVector<ExkeyExcludeCamTableEntry> all = new CamVector<ExkeyExcludeCamTableEntry>();
    for(int j=0; j<right.size(); j++){
      all.add(new ExkeyExcludeCamTableEntry(right.get(j)));
    }

    // Collect the filter keys in the keys List
    // remove the ones from unselected too
    int firstExclude = 0;
    for(int i=0; i<pFilterList.size(); i++){
      DataChannelExkey tmpFilterKey = pFilterList.get(i);
      for(int j=0; j<right.size(); j++){
        DataChannelExkey tmpKey = right.get(j);
        // The first key with the filter's id takes over the filter value and moves to left, and
        // breaking right after the remove keeps j valid. A later filter record with the same id
        // finds nothing, because that key has already left right.
        if(tmpFilterKey.getId()==tmpKey.getId()){
          tmpKey.setFilter(tmpFilterKey.getFilter());
          left.add(right.get(j));
          right.remove(j);
          break;
        }
      }
    }

    // collect the exclude values from the extractor key table
    // or from the filter table
    for(int i=0; i<pExcludeList.size(); i++){
      DataChannelExkey tmpExclude = pExcludeList.get(i);
      int j=0;
      for(; j<all.size(); j++){
        DataChannelExkey tmpKey = all.get(j).getData();
        // Excluded values are stored on the matching key-table entry's data. firstExclude tracks
        // the lowest matched row, e.g. a first record matching row 3 and a second matching row 1
        // leave row 1.
        if(tmpExclude.getId() == tmpKey.getId()){
          tmpKey.setExcludedValues(tmpExclude.getExcludedValues());
          if(i==0) {
            firstExclude = j;
          }else{
            firstExclude = firstExclude<j ? firstExclude : j;
          }
          break;
        }
      }
    }
    // instead of the controller we need to build up
    // all relevant data lists here in order to make sure, that all information
    // is available at the first display (minimizes resizing etc.)
    allKeysTableModel.setContentCamVector(all);
    setRightDataVector(right);
    setLeftDataVector(left);
    // Skipped for an empty list, where selecting row 0 would be out of range.
    if(!all.isEmpty()){
      // The key table is filled before the row is selected, and selecting the row fires the
      // listener, which fills the exclude table for that key.
      ctvpKeys.getTableView().setRowSelectionInterval(firstExclude, firstExclude);
    }
  }
  
  //----------------------------------------------------------------------
  void setAllFieldsEnabled(boolean newEnabled) {
    tableMover.setEnabled(newEnabled);
  }
  
  //----------------------------------------------------------------------
  void dispose(){
    this.removeAll();
    
    // remove all cell editor listeners
    CellEditorListener[] cellListeners = tbCellEditor.getCellEditorListeners();
    for(int i=0; i < cellListeners.length; i++)
      tbCellEditor.removeCellEditorListener(cellListeners[i]);

    tableMover.dispose();
    tableMover = null;
    excludeTableModel = null;
    allKeysTableModel = null;

    SomeUtilities.removeCompListeners(this);

    // The escape dispatchers are registered with the focus manager, not with this panel, so they
    // must be removed there or they stay active.
    KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    kfm.removeKeyEventDispatcher(ked1);
    ked1 = null;
    kfm.removeKeyEventDispatcher(ked2);
    ked2 = null;
    
    // After dispose these fields are null, so any further call on this panel throws
    // NullPointerException.
    ctvpKeys.dispose();
    ctvpKeys = null;
  }

  //----------------------------------------------------------------------
  boolean isEntryEditable(ExkeyTableEntry entry){
    // Linear scan by id: an entry is editable only when its key id appears in undefKeyValues, so
    // with an empty list no entry is editable.
    DataExkeyValueExclude data = entry.getData();
    for(DataExkeyValueExclude o : undefKeyValues) {
      if(data.getId() == o.getId())
        return true;
    }
    return false;
  }
  
  //======================================================================
  class SelectedExkeyEntry extends ExkeyTableEntry{
    
    //----------------------------------------------------------------------
    public SelectedExkeyEntry(DataExkeyValueExclude key){
      // Entries built here are marked as selected, and their editability is decided through the
      // enclosing panel, which is why this inner class needs a QueryKeyEditPanel instance.
      super(key, true);
    }
    
    //----------------------------------------------------------------------
    @Override
    public boolean isColumnValueEditable(int col){
      // Only column 1 can be edited, and only for keys listed as undefined.
      if(col==1)
        return isEntryEditable(this);
      return false;
    }

    //----------------------------------------------------------------------
    @Override
    public ColumnSettings getColumnSettingsFor(int c){
      ColumnSettings cs = new ColumnSettings(getColumnName(c));
      // Rows that cannot be edited are painted light gray so they stand apart from editable ones.
      if(!isEntryEditable(this)) cs.setBackground(Color.lightGray);
      return cs;
    }
  }
}
