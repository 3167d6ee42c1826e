/*
 * Wraps a two-sided add/move table that shows a group's assigned channels and CKCs on the left and
 * the available ones on the right. Each side is backed by its own vector, which the setters build
 * from a list and push into the table. The removal methods edit these vectors in place and then
 * push them again. validateButtons and eliminateCkcs read availableCharts, so setAvailableCharts
 * must be called before them. The assignable flag decides whether validateButtons enables the
 * table at all.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.jfc.utility.ICamTableListener;
import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.jfc.utility.TableMovePanelListener;
import com.talriro.space.data.DataMPCDef;
import com.talriro.space.data.DataMPCGroupCKC;
import com.talriro.space.data.DataMPCGroupChannel;
import com.talriro.space.data.DataMPCGroupDef;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.JPanel;

final class MPCGroupChartsPanel extends JPanel {

  private static final long serialVersionUID = 0L;

  // ------------------------------------------------------------------
  // Data fields.
  // ------------------------------------------------------------------

  private TableAddMovePanel<ICamTableEntry> assignedChartsTable;
  /**
   * Starts empty rather than null, so size checks and hasCKCAssigned work before setAssignedCharts
   * is called.
   */
  private CamVector<ICamTableEntry> assignedCharts = new CamVector<ICamTableEntry>();
  /**
   * Stays null until setAvailableCharts is called.
   */
  private CamVector<ICamTableEntry> availableCharts;

  /**
   * Defaults to false, so the table is built disabled, and setAssignable alone does not re-enable
   * it.
   */
  private boolean assignable;

  /**
   * <code>MPCGroupChartsPanel</code> constructor.
   * 
   * @param group the MPC group whose charts are shown
   */
  MPCGroupChartsPanel(DataMPCGroupDef group) {
    setPreferredSize(new Dimension(450, 450));
    setLayout(new GridLayout(1, 1));

    // option flags of the add/move table panel
    int flags = 276;
    // Each side gets its own prototype built from the same group.
    ICamTableEntry leftPrototype = DataMPCGroupChannel.getPrototypeForCamTable(group);
    ICamTableEntry rightPrototype = DataMPCGroupChannel.getPrototypeForCamTable(group);
    // The constructor takes the right-side prototype before the left one.
    assignedChartsTable = new TableAddMovePanel<ICamTableEntry>(flags, rightPrototype, leftPrototype);
    assignedChartsTable.setLeftTitle(Localizer.localize(this, "label.ch_ckc_in_group", "Channels/CKCs in Group"));
    assignedChartsTable.setRightTitle(Localizer.localize(this, "label.available_ch_ckc", "Available Channels/CKCs"));
    assignedChartsTable.setLeftTablePreferredSize(new Dimension(400, 200));
    assignedChartsTable.setRightTablePreferredSize(new Dimension(400, 200));
    assignedChartsTable.setLeftGlobalEditingEnable(false);
    assignedChartsTable.setRightGlobalEditingEnable(false);
    assignedChartsTable.getLeftViewPanel().setName("Assigned");
    assignedChartsTable.getRightViewPanel().setName("Available");

    // Here assignable is always still false.
    assignedChartsTable.setEnabled(isAssignable());

    add(assignedChartsTable);
  }

  CamVector<ICamTableEntry> getAssignedCharts() {
    return assignedCharts;
  }

  void setAssignedCharts(List<ICamTableEntry> charts) {
    // The new vector becomes both this field and the left table's data, so later in-place edits go
    // through it.
    assignedCharts = new CamVector<ICamTableEntry>(charts);
    assignedChartsTable.setLeftDataVector(assignedCharts);
  }

  CamVector<ICamTableEntry> getAvailableCharts() {
    return availableCharts;
  }

  void setAvailableCharts(List<ICamTableEntry> available) {
    availableCharts = new CamVector<ICamTableEntry>(available);
    assignedChartsTable.setRightDataVector(availableCharts);
  }

  void setTableMovePanelListener(TableMovePanelListener l) {
    assignedChartsTable.addTableMovePanelListener(l);
  }

  void setTableListener(ICamTableListener l) {
    assignedChartsTable.getLeftViewPanel().addCamTableListener(l);
    assignedChartsTable.getRightViewPanel().addCamTableListener(l);
  }

  void validateButtons(CamVector<? extends ICamTableEntry> selectedItems, DataMPCDef mpcDef) {
    short[] ids = mpcDef.getExkeyIds();
    String[] values = mpcDef.getExkeyValues();
    String[] filters = mpcDef.getExkeyFilterFlags();

    // An empty or null selection leaves the current button and enable state untouched.
    if (selectedItems == null || selectedItems.size() == 0)
        return;
    if (!isAssignable()) {
      assignedChartsTable.setEnabled(false);
      return;
    }

    assignedChartsTable.setEnabled(true);
    // Buttons are set only when every selected item comes from the available side; other
    // selections just leave the table enabled.
    if (availableCharts.containsAll(selectedItems)) {
      CamVector<Short> filterIds = new CamVector<Short>();
      for (int i = 0; i < ids.length; i++) {
        // Collects the ids whose value is "=" and whose filter flag is FILTER_YES; these are the
        // exkeys a multi-selection must agree on.
        if (values[i].equals("=")) {
          if (DataMPCDef.FILTER_YES.equals(filters[i]))
            filterIds.add(ids[i]);
        }
      }
      short[] fids = new short[filterIds.size()];
      for (int i = 0; i < filterIds.size(); i++)
        fids[i] = filterIds.get(i);
      boolean ok = true;
      // The agreement check applies only while nothing is assigned yet. For example, an empty left
      // side with three selected items enables moving left only if all three share one filter
      // value per collected id. If entries are already assigned, ok stays true.
      if (assignedCharts.size() == 0) {
        if (selectedItems.size() == 1) {
          ok = true;
        } else {
          ok = haveAllSameValue(selectedItems, fids);
        }
      }
      assignedChartsTable.setToLeftButtonEnable(ok);
      // Moving right is disabled because the selection lies on the available side.
      assignedChartsTable.setToRightButtonEnable(false);
      return;
    }
  }

  // True if all selected items have the same non-null filter value for every given exkey id.
  private static boolean haveAllSameValue(CamVector<? extends ICamTableEntry> selectedItems, short[] ids) {
    if (selectedItems == null || selectedItems.size() == 0)
      return false;

    // With no ids the loop never runs and the result is true. For filters "A", "A", "B" on one id,
    // the third item makes it return false.
    for (int i = 0; i < ids.length; i++) {
      short index = ids[i];
      String value = DataMPCGroupDef.getGroupEntryData(selectedItems.get(0)).getFilterForExkey(index);
      if (value == null)
        return false;
      for (int j = 1; j < selectedItems.size(); j++) {
        String temp_val = DataMPCGroupDef.getGroupEntryData(selectedItems.get(j)).getFilterForExkey(index);
        if (temp_val == null)
          return false;
        else if (!value.equals(temp_val))
          return false;
      }
    }

    return true;
  }

  void checkAssignedList() {
    // Clears the gray display on every assigned CKC or channel; entries of other types are left as
    // they are.
    for (int i = 0; i < assignedCharts.size(); i++) {
      if (assignedCharts.get(i) instanceof DataMPCGroupCKC) {
        ((DataMPCGroupCKC)assignedCharts.get(i)).setGrayDisplay(false);
      } else if (assignedCharts.get(i) instanceof DataMPCGroupChannel) {
        ((DataMPCGroupChannel)assignedCharts.get(i)).setGrayDisplay(false);
      }
    }
  }

  CamVector<ICamTableEntry> eliminateCkcs() {
    CamVector<ICamTableEntry> eliminated = new CamVector<ICamTableEntry>();

    for (int i = 0; i < assignedCharts.size(); i++) {
      if (assignedCharts.get(i) instanceof DataMPCGroupCKC) {
        eliminated.add(assignedCharts.get(i));
        // After a removal the index is stepped back so that the element shifted into slot i is
        // still checked. For example, CKCs at indices 2 and 3 are both removed.
        assignedCharts.remove(i);
        i = i - 1;
      }
    }
    assignedChartsTable.setLeftDataVector(assignedCharts);

    //eliminate CKC from availableTable
    for (int i = 0; i < availableCharts.size(); i++) {
      if (availableCharts.get(i) instanceof DataMPCGroupCKC) {
        availableCharts.remove(i);
        i = i - 1;
      }
    }
    assignedChartsTable.setRightDataVector(availableCharts);

    return eliminated;
  }

  boolean isAssignable() {
    return assignable;
  }

  void setAssignable(boolean assign) {
    assignable = assign;
  }

  boolean hasCKCAssigned() {
    // Guards against the null left by dispose.
    if (assignedCharts == null)
      return false;
    for (int i = 0; i < assignedCharts.size(); i++) {
      if (assignedCharts.get(i) instanceof DataMPCGroupCKC) {
        return true;
      }
    }
    return false;
  }

  void applyFilterYesOnStar(short[] exkeyIds, String[] exkeyFilterFlags) {
    if (availableCharts == null || availableCharts.size() == 0)
      return;

    CamVector<Short> indexYes = new CamVector<Short>();
    for (int i = 0; i < exkeyIds.length; i++) {
      // Only ids whose flag is exactly "yes" are collected.
      if (exkeyFilterFlags[i].equals("yes"))
        indexYes.add(exkeyIds[i]);
    }

    // With no such ids the right table is not refreshed.
    if (indexYes.size() == 0)
      return;

    for (int i = 0; i < indexYes.size(); i++) {
      Short filter_id = indexYes.get(i);
      // Walks backwards so a removal does not shift entries not yet visited.
      for (int j = availableCharts.size() - 1; j >= 0; j--) {
        String exkeyFilter = DataMPCGroupDef.getGroupEntryData(availableCharts.get(j)).getFilterForExkey(filter_id);
        // An entry is dropped if its filter for any collected id is "*".
        if ("*".equals(exkeyFilter)) {
          availableCharts.remove(j);
        }
      }
    }
    assignedChartsTable.setRightDataVector(availableCharts);
  }

  /**
   * After this the panel cannot be used; only hasCKCAssigned checks for the nulled vector.
   */
  void dispose() {
    assignedChartsTable.dispose();
    assignedChartsTable = null;
    assignedCharts = null;
    availableCharts = null;
  }

} // End class MPCGroupChartsPanel.
