package com.talriro.space.search.conditions.gui;

import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.utility.CamVector;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Base class for all condition table entry panels.
 */
/**
 * Classes derived from this class must implement the following methods:
 * <ul>
 * <li> getAllInfo
 * </ul>
 */
public abstract class EdPanelPromptTypeTable extends EditorPanel
{

  private static final long serialVersionUID = 0L;
  
  /** Radio buttons panel */
  protected OptionPanel pnOpt;
  
  /** Panel with both tables */
  protected TableAddMovePanel<StringCamTableEntry> tamp;
  
  // -------------------------------------------------------------------------
  
  /**
   * Constructor
   * 
   * @param extraFrame an extra frame around left and right table
   * @param hasAddRemove add and remove buttons. removes the middle buttons beetween the tables.
   * @param optPanel the option panel showing the radio buttons
   */
  public EdPanelPromptTypeTable(boolean extraFrame, boolean hasAddRemove, OptionPanel optPanel)
  {
    // This delegates with the right-table filter turned off.
    this(extraFrame, hasAddRemove, false, optPanel);
  }
  
  /**
   * Constructor
   * 
   * @param extraFrame an extra frame around left and right table
   * @param hasAddRemove add and remove buttons. removes the middle buttons beetween the tables.
   * @param hasFilterEnabled show the filter at the right table
   * @param optionPanel the option panel showing the radio buttons
   */
  public EdPanelPromptTypeTable(boolean extraFrame, boolean hasAddRemove, 
      boolean hasFilterEnabled, OptionPanel optionPanel)
  {
    // Sub classes must override the method getAllInfo to get symbol names from actual data.
    
    pnOpt = optionPanel;
    // This runs inside the constructor, so an override of getActionListener runs before the
    // subclass's own fields are initialized. The base version hands null to the option panel.
    // optionPanel must not be null.
    pnOpt.addActionListener(getActionListener());
    
    // createPnCond places pnOpt in the layout, so pnOpt has to be assigned before this call.
    JPanel pnCond = createPnCond(extraFrame, hasAddRemove, hasFilterEnabled);
    setLayout(new BorderLayout());
    add(pnCond, BorderLayout.CENTER);
  }
  
  protected ActionListener[] getActionListener()
  {
    return null;
  }
  
  private JPanel createPnCond(boolean extraFrame, boolean hasAddRemove, boolean hasFilterEnabled)
  {
    JPanel pn = new JPanel();
    int flags = 4102;
    // Only bit 0x100 depends on a parameter. With the filter on, the value becomes 4102 | 0x100 =
    // 4358.
    if (hasFilterEnabled) flags |= 0x100;
    // The left table holds the chosen entries (flag true) and the right table the available ones
    // (flag false). The TableAddMovePanel constructor takes the right prototype first.
    StringCamTableEntry leftPrototype = new StringCamTableEntry("Parameter", true);
    StringCamTableEntry rightPrototype = new StringCamTableEntry("Parameter", false);
    tamp = new TableAddMovePanel<StringCamTableEntry>(flags, rightPrototype, leftPrototype);
    tamp.setExtraSelectFrame(extraFrame);
    tamp.setAddRemoveButtons(hasAddRemove);
    tamp.setLeftGlobalEditingEnable(true);
    tamp.removeTitle();
    tamp.setLeftTablePreferredSize(new Dimension(150, 150));
    tamp.setRightTablePreferredSize(new Dimension(150, 150));
    tamp.getLeftViewPanel().setMinimumSize(new Dimension(100,100));
    tamp.getRightViewPanel().setMinimumSize(new Dimension(100,100));
    tamp.getLeftViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    tamp.getRightViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    pn.setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    // Row 0 keeps the option panel at its natural size in the top left corner, and row 1 gives all
    // spare space to the tables.
    gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 0; gbc.weighty = 0; gbc.anchor = GridBagConstraints.NORTHWEST;
    pn.add(pnOpt, gbc);
    gbc.gridy = 1; gbc.weightx = 1; gbc.weighty = 1; gbc.fill = GridBagConstraints.BOTH;
    pn.add(tamp, gbc);
    return pn;
  }
  
  /**
   * Subclasses must override this method. To create a new instance of {@link StringCamTableEntry}
   * use:
   * <code><pre>
   * new StringCamTableEntry("Parameter", isSelected)
   * </pre></code>
   * 
   * @return the condition list
   */
  public abstract List<Object> getAllInfo();
  
  protected List<Object> getAvailableInfo(List<Object> selectedInfo)
  {
    List<Object> allInfo = getAllInfo();
    // When there is no info the result is null, not an empty list. With nothing selected, the list
    // from getAllInfo itself is returned, so the sort in setEntries reorders that list.
    if (allInfo == null || allInfo.size() == 0) return null;
    if (selectedInfo == null || selectedInfo.size() == 0) return allInfo;
    // This works on a copy so the list from getAllInfo stays unchanged. removeAll drops every
    // element equal to a selected one, so A, B, C, B minus B leaves A, C.
    List<Object> tmpAllInfo = new CamVector<Object>(allInfo.size());
    for (int i = 0; i < allInfo.size(); i++)
    {
      tmpAllInfo.add(allInfo.get(i));
    }
    tmpAllInfo.removeAll(selectedInfo);
    return tmpAllInfo;
  }
  
  protected Object[] getSelectedEntries()
  {
    List<StringCamTableEntry> selEntries = tamp.getLeftDataVector();
    // The left table rows give the selected objects in table order. A null data vector yields an
    // empty array.
    Object[] tmp = new Object[selEntries != null ? selEntries.size() : 0];
    for (int i = 0; selEntries != null && i < selEntries.size(); i++)
    {
      StringCamTableEntry entry = selEntries.get(i);
      tmp[i] = entry.getObj(); 
    }
    return tmp;
  }
  
  protected String[] getSelectedInfo()
  {
    Object[] selEntries = getSelectedEntries();
    String[] selectedStrings = new String[selEntries.length];
    for (int i = 0; i < selEntries.length; i++)
    {
      // Null entries become empty strings, so the array has no nulls and keeps the length of
      // getSelectedEntries.
      selectedStrings[i] = selEntries[i] != null ? selEntries[i].toString() : "";
    }
    return selectedStrings;
  }
  
  public void selectOption(short whichOption)
  {
    pnOpt.setSelected(whichOption);
  }
  
  public short whichOptionIsSelected()
  {
    return pnOpt.whichIsSelected();
  }
  
  public void setEntries(List<Object> selEntries)
  {
    // A null selection leaves the left table untouched but still fills the right table with all
    // info.
    if (selEntries != null)
    {
      tamp.setLeftDataVector(StringCamTableEntry.transferInTblEntries(selEntries, true));
    }
    List<Object> avEntries = getAvailableInfo(selEntries);
    // When getAllInfo has nothing, the right table keeps its previous rows, while the complete
    // list below is still replaced.
    if (avEntries != null)
    {
      Collections.sort(avEntries, new TableComparator());
      tamp.setRightDataVector(StringCamTableEntry.transferInTblEntries(avEntries, false));
    }
    tamp.setCompleteList(StringCamTableEntry.transferInTblEntries(getAllInfo(), false));
  }
  
  /**
   * Sets the tables enabled or not.
   * 
   * @param enable
   */
  public void setTableEnabled(boolean enable)
  {
    tamp.setEnabled(enable);
    tamp.getLeftViewPanel().setGlobalEditingEnable(enable);
    tamp.getRightViewPanel().setGlobalEditingEnable(enable);
  }
  
  @Override
  public void dispose()
  {
    pnOpt.dispose();
    pnOpt = null;
    tamp.dispose();
    tamp = null;
    super.dispose();
  }
  
  // -------------------------------------------------------------------------
  
  private static class TableComparator implements Comparator<Object>, Serializable
  {
    private static final long serialVersionUID = 1L;

    @Override
    public int compare(Object o1, Object o2)
    {
      // A null on either side counts as equal to anything.
      if (o1 == null || o2 == null) return 0;
      // Case is ignored, so "apple" sorts before "Banana".
      return o1.toString().compareToIgnoreCase(o2.toString());
    }
  }

}
