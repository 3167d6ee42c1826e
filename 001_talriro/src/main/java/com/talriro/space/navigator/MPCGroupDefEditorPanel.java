/*
 * Edits the MPC groups of one MPC definition: a group list on the west side and, once beginEdit
 * has run, a pair of assigned/available chart tables in the center. In multiple-group mode the
 * target is the definition, its groups come from the app server, and New, Delete and Save act on
 * single groups. In single-group mode the target is one group, and its parent supplies the
 * definition. The shared array assigned holds a per channel/ckc usage counter. It is reloaded from
 * the definition after loads, saves and deletes, and adjusted as charts move, and every refresh of
 * the available table passes through the two filter methods. beginEdit must run before any
 * handler, because it sets mpcDef and creates chartTables.
 */
package com.talriro.space.navigator;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.errcod.ErrorCode;
import com.talriro.jfc.utility.CamTableEvent;
import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.jfc.utility.ICamTableListener;
import com.talriro.jfc.utility.TableMovePanelEvent;
import com.talriro.jfc.utility.TableMovePanelListener;
import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.data.DataMPCDef;
import com.talriro.space.data.DataMPCGroupCKC;
import com.talriro.space.data.DataMPCGroupChannel;
import com.talriro.space.data.DataMPCGroupDef;
import com.talriro.space.data.DataMPCGroupEntryData;
import com.talriro.space.data.DataObject;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.UserException;

public class MPCGroupDefEditorPanel extends EditorPanel implements
		ICamTableListener, TableMovePanelListener {
	
	private static final long serialVersionUID = 0L;
	/**
	 * Editor modes passed to the list panel and checked in setActionsForGroupList, beginEdit and
	 * applyEdit; any value other than MULTIPLE_GROUP_EDIT behaves as single-group editing.
	 */
	public static final int SINGLE_GROUP_EDIT = 1;
	public static final int MULTIPLE_GROUP_EDIT = 2;
	
	private MPCGroupListPanel groupList;
	private MPCGroupChartsPanel chartTables;

	private int  editor_mode;
	private DataMPCDef  mpcDef;
	private DataMPCGroupDef oldMpcGroup;
	/**
	 * Three parallel rows indexed by column: row 0 a channel id, row 1 a ckc id, row 2 a usage
	 * counter raised and lowered by objectMoved and adjustAssigned. While null,
	 * filterAssignedAvailableCharts grays nothing.
	 */
	private int[][] assigned = null;
	
	/**
	 * Only the group list is built here; chartTables stays null until beginEdit.
	 */
	MPCGroupDefEditorPanel(int theMode) {
		super();
		editor_mode = theMode;

		setPreferredSize(new Dimension(650, 460));
		setMinimumSize(new Dimension(650, 460));

		setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		setLayout(new BorderLayout(10, 10));

		groupList = new MPCGroupListPanel(editor_mode);
		setActionsForGroupList();
		add(groupList, BorderLayout.WEST);
	}

	/**
	 * The radio buttons are wired in both modes, but this panel only listens to group list
	 * selections and to New, Delete and Save in multiple-group mode.
	 */
	private void setActionsForGroupList() {
		
		groupList.setActionForRbChannel(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doActionForRbChannel();
			}
		});

		groupList.setActionForRbChCKC(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doActionForRbChCKC();
			}
		});
		
		if (editor_mode != MULTIPLE_GROUP_EDIT) {
			return;
		}
		
		groupList.setTableListener(this);

		groupList.setActionForBtNew(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				doActionForBtNew();
			}
		});

		groupList.setActionForBtDelete(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				doActionForBtDelete();
			}
		});

		groupList.setActionForBtSave(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				doActionForBtSave();
			}
		});
	}

	protected void doActionForBtSave() {
		saveCurrentMpcGroup(groupList.getDataMpc());
	}

	/**
	 * Clears the changed flag before deleting, then makes the tables assignable only if the list
	 * stays editable. Assigned counters are then reloaded so the deleted group's charts stop being
	 * grayed. If the reload fails, the error is shown and the old counters stay.
	 */
	protected void doActionForBtDelete() {
		groupList.getDataMpc().setChanged(false);
		groupList.deleteGroup();
		chartTables.setAssignable(groupList.isEditable());
		
		try {
			assigned = mpcDef.getAssignedInGroups();
		} catch (UserException e) {
			Navigator.getErrorCode().displayException(e, "errors", null,
					CommonLocalizedTexts.getErrFetchDataLabel(),
					Navigator.getNavigator());
		}
	}

	/**
	 * Unsaved changes to the shown group are offered for saving first; creation stops only when
	 * the user chose to save and the save failed.
	 */
	protected void doActionForBtNew() {

		if (oldMpcGroup != null && groupList.getDataMpc() != null) {
			if (groupList.getDataMpc().isChanged() || oldMpcGroup.isChanged()) {
				if (!isMpcGroupSaved()) {
					return;
				}
			}
		}

		List<DataMPCGroupDef> groups = groupList.getMpcGroupList();
		
		// The new group gets id -1 and the new-group flag and starts as Channel type, so it starts
		// with no assigned charts and CKC entries are eliminated from the tables.
		DataMPCGroupDef newGroup = new DataMPCGroupDef();
		newGroup.setParent(mpcDef);
		newGroup.setId(-1); //not saved
		newGroup.setName(groupList.getNameForNewGroup());
		newGroup.setChanged(true);
		newGroup.setChannelCkc(false);
		newGroup.setNewGroup(true);

		groups.add(newGroup);
		groupList.setMpcGroupList(groups);
		groupList.setDataMpcGroupDef(newGroup);
		groupList.setSelectedItem();
		groupList.setEditable(true);
		chartTables.setAssignable(true);
		try {
			chartTables.setAssignedCharts(new CamVector());
			chartTables.setAvailableCharts(filterAssignedAvailableCharts(mpcDef.getAvailableCharts(newGroup)));
			chartTables.eliminateCkcs();
		} catch (UserException e) {
			Navigator.getErrorCode().displayException(e, "errors", null, CommonLocalizedTexts.getErrFetchDataLabel(), Navigator.getNavigator());
		}
		
		groupList.activateSave();
		groupList.setSelectedItem();
	}
	
	/**
	 * Switches the shown group to Channel/Ckc. Available charts are refetched for it and grayed by
	 * current usage. They are then narrowed by exkey against what is already assigned, and the
	 * yes-on-star filter is applied. If the fetch fails, available stays null and
	 * filterAvailableChartsList passes that null straight to the table.
	 */
	protected void doActionForRbChCKC() {
		
		groupList.getDataMpc().setChanged(true);
		groupList.getDataMpc().setChannelCkc(true);
		groupList.activateSave();

		List<ICamTableEntry> assignedCharts = chartTables.getAssignedCharts();
		List<ICamTableEntry> available = null;
		try {
			available = filterAssignedAvailableCharts(mpcDef.getAvailableCharts(groupList.getDataMpc()));
		} catch (UserException e) {
			Navigator.getErrorCode().displayException(e, "errors", null, CommonLocalizedTexts.getErrFetchDataLabel(), Navigator.getNavigator());
		}
		chartTables.setAvailableCharts(filterAvailableChartsList(assignedCharts, available));
		chartTables.applyFilterYesOnStar(mpcDef.getExkeyIds(), mpcDef.getExkeyFilterFlags());
		repaint();
	}
	
	/**
	 * Switches the shown group to Channel. When CKCs are assigned and the user answers No, the
	 * group is put back to Channel/Ckc and the radio buttons are reset before anything changes.
	 */
	protected void doActionForRbChannel() {

		if (chartTables.hasCKCAssigned()) {
			// user declined: keep the group as Channel/Ckc
			if (JOptionPane.NO_OPTION == JOptionPane.showConfirmDialog(Navigator.getNavigatorPanel(),
					Localizer.localize(this, "msg.switch_mpc_group_type_confirm",
							"By switching the type of group from \"Channel/Ckc\" to \"Channel\" \n" +
							"the Ckcs already assigned will be removed! \n" +
							"Do You wish to continue anyway?"),
					Localizer.localize(this, "label.continue_confirmation", 
							"Continue Confirmation"),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE)) {
				
				groupList.getDataMpc().setChannelCkc(true);
				groupList.setGroupType();
				return;
			}
		}

		// The eliminated CKC entries have their counters lowered before availability is
		// recomputed, so they are no longer grayed in the new available list.
		List<ICamTableEntry> eliminated = chartTables.eliminateCkcs();
		List<ICamTableEntry> available = null;
		List<ICamTableEntry> assignedCharts = chartTables.getAssignedCharts();
		
		adjustAssigned(eliminated);

		try {
			available = filterAssignedAvailableCharts(mpcDef.getAvailableCharts(groupList.getDataMpc()));
		} catch (UserException e) {
			Navigator.getErrorCode().displayException(e, "errors", null, CommonLocalizedTexts.getErrFetchDataLabel(), Navigator.getNavigator());
		}
		chartTables.setAvailableCharts(filterAvailableChartsList(assignedCharts, available));
		chartTables.eliminateCkcs();

		groupList.getDataMpc().setChanged(true);
		groupList.getDataMpc().setChannelCkc(false);
		groupList.activateSave();
		groupList.setGroupType();
	}
	
	/**
	 * For each eliminated entry, finds the first column with the same channel and ckc ids and
	 * lowers its counter, never below zero. Example: rows ch=[4,4], ckc=[0,7], count=[1,2];
	 * eliminating entry (4,7) turns count[1] from 2 into 1. An entry without a matching column
	 * changes nothing. The method requires assigned to be non-null.
	 */
	private void adjustAssigned(List<ICamTableEntry> eliminated) {
		for (int i = 0; i < eliminated.size(); i++) {
			
			DataMPCGroupEntryData entryData = DataMPCGroupDef.getGroupEntryData(eliminated.get(i));
			for (int j = 0; j < assigned[0].length; j++) {
				if (assigned[0][j] == entryData.getChId() &&
					assigned[1][j] == entryData.getCkcId()) {
					if (assigned[2][j] > 0) {
						assigned[2][j]--;
					}
					break;
				}
			}
		}
	}

	/**
	 * Only event types 100 and 200 are handled. Group list events reload the tables when the
	 * selection differs from the group last shown, and chart table events revalidate the move
	 * buttons.
	 */
	public void actionPerformed(CamTableEvent e) {
		
		if (e.getType() == 100 ||
			e.getType() == 200) {

			if (e.getSource().getName().equals("GroupList")) {
				DataMPCGroupDef currentGroup = groupList.getSelectedItem();
				
				//if oldMpcgroup==currentGroup do nothing on if
				if (oldMpcGroup == null || !oldMpcGroup.equals(currentGroup)) {
					if (currentGroup != null) {

						DataMPCGroupDef mpcGroupDef = currentGroup;
						// Changes to a stored group trigger the save prompt, while changes to a
						// new group are dropped silently by clearing its flag.
						DataMPCGroupDef dataMpcGr = groupList.getDataMpc();
						if (dataMpcGr == null) {
							return;
						}

						if (dataMpcGr.isChanged() && !dataMpcGr.isNewGroup()) {
							//ask for saving changes
							if (!isMpcGroupSaved()) {
								//pus inapoi selectia initiala
								groupList.setSelectedItem();
								return;
							} else {
								//changes were saved
								dataMpcGr.setChanged(false);
								groupList.activateSave();
							}
						}
						if (dataMpcGr.isNewGroup()) {
							dataMpcGr.setChanged(false);
							groupList.activateSave();
						}

						// Remembered so that reselecting the same group skips the reload, and so
						// that the save prompt can name it.
						oldMpcGroup = mpcGroupDef;

						List<ICamTableEntry> cv = null;
						try {
							cv = new CamVector(mpcGroupDef.getChildren());

							List<ICamTableEntry> available = mpcDef.getAvailableCharts(mpcGroupDef);
							// Here the exkey filter runs before graying; both orders give the same
							// entries, since graying only sets display flags.
							List<ICamTableEntry> realAvailable = filterAssignedAvailableCharts(filterAvailableChartsList(cv, available));
							
							groupList.setDataMpcGroupDef(mpcGroupDef);
							chartTables.setAssignedCharts(cv);
							chartTables.setAvailableCharts(realAvailable);
							groupList.activateSave();
							if (!mpcGroupDef.isChannelCkc()) {
								chartTables.eliminateCkcs();
							}
						} catch (UserException e1) {
							Navigator.getErrorCode().displayException(e1, "errors", null, CommonLocalizedTexts.getErrFetchDataLabel(), Navigator.getNavigator());
						}
					}
				}
				
				// With nothing selected, the tables reset to no assigned charts and the full
				// available list of a blank Channel/Ckc group. Counters are reloaded first so that
				// graying reflects the stored groups.
				if (currentGroup == null) {
					try {
						currentGroup = new DataMPCGroupDef();
						currentGroup.setParent(mpcDef);
						currentGroup.setChannelCkc(true);

						List<ICamTableEntry> available = mpcDef.getAvailableCharts(currentGroup);
						List<ICamTableEntry> emptyAssigned = new CamVector();
						assigned = mpcDef.getAssignedInGroups();
						List<ICamTableEntry> realAvailable = filterAssignedAvailableCharts(filterAvailableChartsList(emptyAssigned, available));
						chartTables.setAssignedCharts(emptyAssigned);
						chartTables.setAvailableCharts(realAvailable);

					} catch (UserException e1) {
						Navigator.getErrorCode().displayException(e1, "errors", null, CommonLocalizedTexts.getErrFetchDataLabel(), Navigator.getNavigator());
					}
				}
			} 

			if (e.getSource().getName().equals("Assigned") ||
				e.getSource().getName().equals("Available")) {
				chartTables.validateButtons(e.getSource().getSelectedItemsCamVector(),
											mpcDef);
			}
		}
	}

	/**
	 * Returns false only when the user chose to save and the save failed. Declining discards the
	 * changes and restores the old name. New groups are never prompted.
	 */
	boolean isMpcGroupSaved() {
		// When no group is shown, there is nothing to save, so this counts as saved.
		if (groupList.getDataMpc() == null) return true;

		if (groupList.getDataMpc().isChanged() && !groupList.getDataMpc().isNewGroup()) {
			//yes=0, no=1
			if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(Navigator.getNavigatorPanel(),
					Localizer.localize(this, "msg.save_current_mpc_group_confirm_",
							"There are changes on {0} MPC Group that have not been saved. \n" +
							"Do You wish to save them?", oldMpcGroup.getName()),
					Localizer.localize(this, "label.save_confirmation", 
							"Save Confirmation"),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE)) {

				if(!saveCurrentMpcGroup(groupList.getDataMpc())) return false;

			} else {
				groupList.getDataMpc().setChanged(false);
				//set old name
				groupList.getDataMpc().setName(groupList.getSelectedItemOldName());
			}
		}
		return true;
	}

	/**
	 * Loads the initial state. In multiple-group mode with no stored groups, a placeholder
	 * Channel/Ckc group is shown, and both the list and the tables are left non-editable.
	 * Otherwise the first group is shown. Counters are loaded before availability is computed so
	 * graying reflects them.
	 */
	public void beginEdit() {

		DataMPCGroupDef dataMpcGroup = null;
		List<ICamTableEntry> assignedCharts = new CamVector();
		List<ICamTableEntry> availableCharts = null;
		List<ICamTableEntry> realAvailable = null;

		boolean assignable = true;
		List<DataMPCGroupDef>  mpcGroups = null;

		try {
			if (editor_mode == MULTIPLE_GROUP_EDIT) {

				mpcDef = (DataMPCDef) ((DataObject)getTarget()).getRealObject();
				mpcGroups = getMpcGroups();
				boolean empty = (mpcGroups.size() == 0);
				if (empty) {
					dataMpcGroup = new DataMPCGroupDef();
					dataMpcGroup.setParent(mpcDef);
					dataMpcGroup.setChannelCkc(true);
					assignable = false;
				} else {
					dataMpcGroup = mpcGroups.get(0);
					assignedCharts = new CamVector(dataMpcGroup.getChildren());
				}
				groupList.setEditable(!empty);

			} else {
				dataMpcGroup = (DataMPCGroupDef) ((DataObject)getTarget()).getRealObject();
				mpcDef = (DataMPCDef) dataMpcGroup.getParent();
				groupList.setGroups(((DataObject)dataMpcGroup.getParent()).getChildNum());
				groupList.setDataMpcGroupDef (dataMpcGroup);
				assignedCharts = new CamVector(dataMpcGroup.getChildren());
				groupList.setEditable(true);
			}
			
			assigned = mpcDef.getAssignedInGroups();
			
			availableCharts = filterAssignedAvailableCharts(mpcDef.getAvailableCharts(dataMpcGroup));
			realAvailable = filterAvailableChartsList(assignedCharts, availableCharts);

			// The chart tables are created only here, so repeated calls would add another panel to
			// the center.
			chartTables = new MPCGroupChartsPanel(dataMpcGroup);
			chartTables.setTableMovePanelListener(this);
			chartTables.setTableListener(this);
			
			add(chartTables, BorderLayout.CENTER);

			chartTables.setAssignable(assignable);
			chartTables.setAssignedCharts(assignedCharts);
			chartTables.setAvailableCharts(realAvailable);
			
			if (editor_mode == MULTIPLE_GROUP_EDIT) {
				groupList.setMpcGroupList(mpcGroups);
			} else
			if (editor_mode == SINGLE_GROUP_EDIT) {
				// In single-group mode the radio handler for the group's type runs once to apply
				// its type-specific filtering. The Channel handler may ask for confirmation if
				// CKCs are assigned.
				if (dataMpcGroup.isChannelCkc()) {
					doActionForRbChCKC();
				} else {
					doActionForRbChannel();
				}
			}
		} catch(UserException e) {
			Navigator.getErrorCode().displayException(e, "errors", null, CommonLocalizedTexts.getErrFetchDataLabel(), Navigator.getNavigator());
		}
	}
	
	/**
	 * Returns a new list holding the available entries. A null input is returned as null, and when
	 * assigned is null the entries' gray flags are left untouched. Otherwise every CKC and channel
	 * entry is first ungrayed, then grayed if a column with a positive counter has its channel and
	 * ckc ids. Example: column (4,7) with counter 1 grays entry (4,7), while a counter of 0 leaves
	 * it normal. Entries are never removed, only marked.
	 */
	private List<ICamTableEntry> filterAssignedAvailableCharts(List<ICamTableEntry> availableCharts) {

		if (availableCharts == null) return null;
		
		List<ICamTableEntry> result = new CamVector(availableCharts);
		
		if (assigned == null) return result;
		
		for (int i = 0; i < result.size(); i++) {
			if (result.get(i) instanceof DataMPCGroupCKC) {
				((DataMPCGroupCKC) result.get(i)).setGrayDisplay(false);
			} else
			if (result.get(i) instanceof DataMPCGroupChannel) {
				((DataMPCGroupChannel) result.get(i)).setGrayDisplay(false);
			}
		}

		for (int i = 0; i < assigned[0].length; i++) {
			
			for(int j =0; j < result.size(); j++) {

				if (assigned[2][i] > 0) {
					
					DataMPCGroupEntryData data = DataMPCGroupDef.getGroupEntryData(result.get(j));
					if (data.getChId() == assigned[0][i] &&
							data.getCkcId() == assigned[1][i]) {
						
						if (result.get(j) instanceof DataMPCGroupCKC) {
							((DataMPCGroupCKC) result.get(j)).setGrayDisplay(true);
						} else
						if (result.get(j) instanceof DataMPCGroupChannel) {
							((DataMPCGroupChannel) result.get(j)).setGrayDisplay(true);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Narrows available charts by the exkeys whose value is "=". A null or empty available list is
	 * returned as is, and an empty assigned list gives an unfiltered copy. Otherwise the assigned
	 * entries are removed, and an entry survives only if its filter for each such key is null or
	 * appears among the assigned entries' filters, or is "*" while Channel type is selected.
	 * Example: key 3 with assigned filters {"A"} under Channel type keeps "A", "*" and null, and
	 * drops "B".
	 */
	private List<ICamTableEntry> filterAvailableChartsList(List<ICamTableEntry> assignedCharts,
			List<ICamTableEntry> availableCharts) {

		if (availableCharts == null ||
			availableCharts.size() == 0) {
			return availableCharts;
		}
		List<ICamTableEntry> result = new CamVector(availableCharts);
		if (assignedCharts == null ||
			assignedCharts.size() == 0){
			return result;
		}

		result.removeAll(assignedCharts);
		
		List<Short> filterIds = new CamVector();
		short[] ids = mpcDef.getExkeyIds();
		String[] values = mpcDef.getExkeyValues();
		int i;
		// Assumes the id and value arrays hold at least getNoExkeys() elements.
		for (i = 0; i < mpcDef.getNoExkeys(); i++) {
			if(values[i].equals("=")){
				filterIds.add(Short.valueOf(ids[i]));
			}
		}
		
		for (i = 0; i < filterIds.size(); i++) {
			Short filter_id = filterIds.get(i);
			
			List<String> possibleValues = new CamVector();
			if (groupList.isChannelTypeSelected()) {
				possibleValues.add("*");
			}

			int j;
			for (j = 0; j < assignedCharts.size(); j++) {
				String exkeyFilter = DataMPCGroupDef.getGroupEntryData(assignedCharts.get(j)).getFilterForExkey(filter_id);
				if (exkeyFilter != null) {
					possibleValues.add(exkeyFilter);
				}
			}

			// Walks backwards so that removing an element does not skip the one after it.
			for (j = result.size() - 1; j >= 0; j--) {
				String exkeyFilter = DataMPCGroupDef.getGroupEntryData(result.get(j)).getFilterForExkey(filter_id);
				if (exkeyFilter != null &&
					possibleValues.indexOf(exkeyFilter) == -1) {
					result.remove(j);
				} 
			}
		}
		
		return result;
	}

	/**
	 * Asks the app server, by definition id, for the definition's groups, and builds one
	 * unsaved-state group per returned index. Type 1 maps to Channel, and any other type maps to
	 * Channel/Ckc. A UserException propagates to beginEdit, which displays it.
	 */
	private List<DataMPCGroupDef> getMpcGroups() throws UserException{
		
		List<DataMPCGroupDef> result = new CamVector();

		int mpc_def_id = mpcDef.getId();
		IntHolder mpc_group_num;
		long_sequenceHolder mpc_group_id=  new long_sequenceHolder();
		string_sequenceHolder mpc_group_name = new string_sequenceHolder();
		short_sequenceHolder mpc_group_type = new short_sequenceHolder();

		mpc_group_num = new IntHolder();
				
		SpaceServersWrapper.getAppServer()
								.getFunctions()
								.i_mpc_gch(
										mpc_def_id,
										mpc_group_num,
										mpc_group_id,
										mpc_group_name,
										mpc_group_type);

		//building MPCGroups
		DataMPCGroupDef curMpcGroupDef = null;
		for(int i = 0; i < mpc_group_num.value; i++) {

			curMpcGroupDef = new DataMPCGroupDef();
			curMpcGroupDef.setId(mpc_group_id.value[i]);
			curMpcGroupDef.setName(mpc_group_name.value[i]);
			curMpcGroupDef.setChannelCkc(mpc_group_type.value[i]!= 1);
			curMpcGroupDef.setParent(mpcDef);
			result.add(curMpcGroupDef);
		
		}
		
		return result;
	}

	/**
	 * Only UPDATE, NEW and INSERT modes write back. Multiple-group mode writes into the first
	 * listed group and uses updateExt. Single-group mode first copies the name, and the id of a
	 * group not stored yet, from the panel into the target.
	 */
	public void applyEdit() {
		if (getMode() == EditorMode.UPDATE ||
				getMode() == EditorMode.NEW ||
				getMode() == EditorMode.INSERT) {

				DataMPCGroupDef dmpcgd = null;

				if (editor_mode == MULTIPLE_GROUP_EDIT) {

					// Writes into the group at index 0 of the list, not into the selected group.
					dmpcgd = groupList.getMpcGroupList().get(0);

				} else {
					dmpcgd = (DataMPCGroupDef) getTarget();
					dmpcgd.setName(groupList.getGroupName());
					// a stored group keeps the id the server gave it (after Apply on a new group
					// the mode is UPDATE and the id field still shows 0, which would store a second group)
					if (getMode() != EditorMode.UPDATE) {
						dmpcgd.setId(groupList.getGroupId());
					}
				}
				
				dmpcgd.setChannelCkc(groupList.getDataMpc().isChannelCkc());

				// Channel and ckc ids are copied from the assigned table into parallel arrays in
				// table order; index i of both arrays describes the same chart.
				List<ICamTableEntry> assignedCharts = chartTables.getAssignedCharts();
				int[] ch_id = new int[assignedCharts.size()];
				int[] ckc_id = new int[assignedCharts.size()];

				for (int i = 0; i < assignedCharts.size(); i++) {
					DataMPCGroupEntryData entryData = DataMPCGroupDef.getGroupEntryData(assignedCharts.get(i));
					ch_id[i]  = entryData.getChId();
					ckc_id[i] = entryData.getCkcId();
				}
				dmpcgd.setChIds(ch_id);
				dmpcgd.setCkcIds(ckc_id);

				if (editor_mode == MULTIPLE_GROUP_EDIT) {
					dmpcgd.updateExt();
				}
		}
	}

	/**
	 * Requires a non-empty group name and at least one assigned chart. On failure the message is
	 * left in the error text, and saveCurrentMpcGroup reads it back to display it.
	 */
	public boolean isInputValidated() {

		if (groupList.getGroupName() == null ||
				groupList.getGroupName().length()==0) {
			setErrorText(Localizer.localize(this, 
					"msg.empty_name_fompc_group", "Empty name for MPC Group!"));
			return false;
		}
		if (chartTables.getAssignedCharts() == null ||
				chartTables.getAssignedCharts().size()==0){
			setErrorText(Localizer.localize(this, 
					"msg.no_charts_assigned", "No charts have been asgigned for current group!!"));
			return false;
		}
		return true;
	}

	public DataMPCDef getMpcDef() {
		return this.mpcDef;
	}

	/**
	 * Type 1 raises the counter of the moved entry's channel/ckc column, and type 2 lowers it,
	 * never below zero. In both cases only the first matching column changes, and a pair with no
	 * column is ignored. Type 5 re-filters and re-grays the current available list and clears the
	 * new-group flag, so later selection changes will prompt to save this group. Type 6 refetches
	 * availability, then either eliminates CKCs and lowers their counters, or applies the
	 * yes-on-star filter.
	 */
	public void objectMoved(TableMovePanelEvent event) {
		
		if (event.getType() == 1) {
			if (event.getSource() == null) return;
			
			DataMPCGroupEntryData entryData = DataMPCGroupDef.getGroupEntryData(event.getSource());
			
			if( entryData != null) {
				for (int i = 0; i < assigned[0].length; i++) {
					if (assigned[0][i] == entryData.getChId() &&
							assigned[1][i] == entryData.getCkcId()) {

						assigned[2][i]++;
						return;
					}
				}
			}
		} else
		if (event.getType() == 2) {
			if (event.getSource() == null) return;

			DataMPCGroupEntryData entryData = DataMPCGroupDef.getGroupEntryData(event.getSource());
			
			if (entryData != null) {
				for (int i = 0; i < assigned[0].length; i++) {
					if (assigned[0][i] == entryData.getChId() &&
							assigned[1][i] == entryData.getCkcId()) {

						if (assigned[2][i]>0) {
							assigned[2][i]--;
						}
						return;
					}
				}
			}
		} else
		if (event.getType() == 5) {
			groupList.getDataMpc().setChanged(true);
			groupList.activateSave();

			List<ICamTableEntry> realAvailable = filterAvailableChartsList(
					chartTables.getAssignedCharts(), chartTables.getAvailableCharts());
			List<ICamTableEntry> assignedAvailable = filterAssignedAvailableCharts(realAvailable);
			chartTables.setAvailableCharts(assignedAvailable);
			chartTables.checkAssignedList();

			if (groupList.getDataMpc().isNewGroup()) {
				groupList.getDataMpc().setNewGroup(false);
			}
		}else
			if (event.getType() == 6) {

				groupList.getDataMpc().setChanged(true);
				groupList.activateSave();

				List<ICamTableEntry> assignedCharts = chartTables.getAssignedCharts();
				List<ICamTableEntry> available = null;
				try {
					available = filterAssignedAvailableCharts(mpcDef.getAvailableCharts(groupList.getDataMpc()));
				} catch (UserException e) {
					Navigator.getErrorCode().displayException(e, "errors", null, CommonLocalizedTexts.getErrFetchDataLabel(), Navigator.getNavigator());
				}
				chartTables.setAvailableCharts(filterAvailableChartsList(assignedCharts, available));

				if (groupList.isChannelTypeSelected()) {
					List<ICamTableEntry> eliminated = chartTables.eliminateCkcs();
					adjustAssigned(eliminated);
				} else {
					chartTables.applyFilterYesOnStar(getMpcDef().getExkeyIds(), getMpcDef().getExkeyFilterFlags());
				}
			}
	}

	/**
	 * Returns false when validation fails or the server refuses the update; the error is displayed
	 * and the group stays changed. A null or unchanged group is a no-op returning true.
	 */
	boolean saveCurrentMpcGroup(DataMPCGroupDef dataMpc) {
		
		if (dataMpc != null && dataMpc.isChanged()) {
			
			if (!isInputValidated()){
				ErrorCode.displayError(Localizer.localize(this, "label.validation_error", "Validation Error"),
						getErrorText(), this);
				// current is changed but saves failed!
				dataMpc.setChanged(true);
				groupList.activateSave();
				groupList.repaint();
				return false;
			} else {
				DataMPCGroupDef dmpcgd = null;

				// The saved ids come from the chart table, not from dataMpc, so dataMpc must be
				// the group the tables are showing.
				dmpcgd = dataMpc;

				List<ICamTableEntry> assignedCharts = chartTables.getAssignedCharts();
				int[] ch_id = new int[assignedCharts.size()];
				int[] ckc_id = new int[assignedCharts.size()];

				for (int i = 0; i < assignedCharts.size(); i++) {
					DataMPCGroupEntryData entryData = DataMPCGroupDef.getGroupEntryData(assignedCharts.get(i));
					ch_id[i]  = entryData.getChId();
					ckc_id[i] = entryData.getCkcId();
				}
				dmpcgd.setChIds(ch_id);
				dmpcgd.setCkcIds(ckc_id);
				dmpcgd.setChannelCkc(groupList.getDataMpc().isChannelCkc());

				try {
					if (dmpcgd.isChanged()) {
						dmpcgd.update();
						dmpcgd.setChanged(false);
					}
					//seteaza name
					groupList.setSelectedItemOldName();
					// Counters are reloaded after a successful update so that graying includes the
					// charts this group now stores.
					assigned = mpcDef.getAssignedInGroups();
				} catch (UserException e) {
					Navigator.getErrorCode().displayException(e, "errors", null,
							CommonLocalizedTexts.getErrFetchDataLabel(), Navigator.getNavigator());
					return false;
				}
			}

			groupList.getDataMpc().setChanged(false);
			groupList.activateSave();
		}
		return true;
	}

	public void requestFocus() {
		groupList.requestFocus();
	}
	
	/**
	 * Releases both child panels and drops the references; the handlers dereference these fields,
	 * so no events may arrive afterwards.
	 */
	public void dispose() {
		super.dispose();
		if (chartTables != null) {
			chartTables.dispose();
			chartTables = null;
		}
		if (groupList != null) {
			groupList.dispose();
			groupList = null;
		}
		oldMpcGroup = null;
		mpcDef = null;
	}
}
