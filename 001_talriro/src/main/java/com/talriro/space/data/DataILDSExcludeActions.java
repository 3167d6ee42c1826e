package com.talriro.space.data;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorEditDialog;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.server.space.offline.ApplicationServer;
import com.talriro.space.core.LimitTable;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ExcludeReason;
import com.talriro.space.navigator.DataSPCChannelEditorPanel;
import com.talriro.space.navigator.DataSpecChannelEditorPanel;
import com.talriro.space.navigator.LdsExcludeEntryToChannelPanel;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.space.qr.data.DataQueryGroup;
import com.talriro.space.qr.data.DataQueryNode;
import com.talriro.space.qr.data.DataQueryParameter;
import com.talriro.space.qr.data.DataQueryTemplate;
import com.talriro.space.qr.navigator.DataCKCDescr;
import com.talriro.ua.User;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * The DataILDSExcludeActions class represents the actions on a LDS exclude list for 
 * creating channels, selecting query groups and creating CKCs.
 */
public class DataILDSExcludeActions {

	/**
	 * These one-letter flags are joined into the filter_flags string of w_excl_filter and
	 * w_exkey_match.
	 */
	private static final String FILTER_FLAG_PARAM_NAME = "P";
	private static final String FILTER_FLAG_EXKEYS = "F";
	private static final String FILTER_FLAG_EXCLUDE_KEYS = "X";
	private static final String FILTER_FLAG_EXCLUDE_IDS = "I";

	private DataILDSExclude ldsExclude;
	
	private DataLDS lds;
	/**
	 * null means the query groups have not been chosen yet, or the selection failed or was
	 * cancelled. An empty map means proceed without query groups. A non-empty map means every new
	 * channel and CKC must match one of its templates and is attached to its groups.
	 */
	private HashMap<DataQueryTemplate, ArrayList<DataQueryGroup>> selectedQueryGroups;
	private boolean askForQueryGroups = true;
	/**
	 * The counter is reset at the start of each SPC run. It counts the channels not inserted
	 * because they match none of the selected query templates.
	 */
	private int nonmatchingEntriesCounter;
	private JDialog progressDialog;
	private int channelsCreated;
	
	private static final String EXIT="EXIT";
	
	private static final String[] ATTRIBUTIVE_TYPES = { "@c", "@np", "@p", "@u" };

	static Logger log4j = Logger.getLogger(DataILDSExcludeActions.class);	
	
	/**
	 * Returns the actions for the LDS exclude list:
	 * 			"Create SPC Channel" and "Create Spec Channel" (create children permission),
	 * 			"Toggle Exclude Flag" (write permission),
	 * 			"Delete Entries" (delete permission).
	 * @param target The selected LDS exclude list.
	 * @return The actions for allowed operations on the selected LDS exclude list.
	 */
	public CamVector<Action> getActions(DataILDSExclude target){
		// The target is stored in fields, and all action handlers read these fields. Every
		// returned action therefore works on the exclude list most recently passed here.
		ldsExclude = target;
		lds = ldsExclude.getParentLds();
		CamVector<Action> v = new CamVector<Action>();
		PermissionAdapter pa = PermissionAdapter.getHierarchyPermissionAdapter();
		
		if (pa.isCreateChildsAllowed(ldsExclude)){
			NavigatorTableAction tmpAction = 
				new NavigatorTableAction(Localizer.localize(this, 
						"label.create_spc_channel", "Create SPC Channel")){
					private static final long serialVersionUID = 0L;

					public void actionPerformed(ActionEvent e) {
						createSpcChannel_actionPerformed(e);
					}
					public int getActivationPolicy() {
						return 2;
					}
			};
			
			// Create SPC Channel is marked as the default action of the table.
			tmpAction.putValue(Action.DEFAULT, Boolean.TRUE);	
			v.add(tmpAction);
			tmpAction = new NavigatorTableAction(Localizer.localize(this, 
					"label.create_spec_channel", "Create Spec Channel")){
						private static final long serialVersionUID = 0L;

						public void actionPerformed(ActionEvent e) {
							createSpecChannel_actionPerformed(e);
						}
						public int getActivationPolicy() {
							return 1;
						}
				};		
			v.add(tmpAction);
		}
		if (pa.isWriteAllowed(ldsExclude)){
			NavigatorTableAction tmpAction = 
				new NavigatorTableAction(Localizer.localize(this, 
				"label.toggle_exclude_flag", "Toggle Exclude Flag")){
					private static final long serialVersionUID = 0L;

					public void actionPerformed(ActionEvent e) {
						setExcludeFlag_actionPerformed(e);
					}
					public int getActivationPolicy() {
						return 2;
					}
			};
			v.add(tmpAction);			
		}
								
		if (pa.isDeleteAllowed(ldsExclude)){
			NavigatorTableAction tmpAction = new NavigatorTableAction(Localizer.localize(this, 
				"label.delete_entries", "Delete Entries")){
					private static final long serialVersionUID = 0L;

					public void actionPerformed(ActionEvent e) {
						deleteEntries_actionPerformed(e);
					}
					public int getActivationPolicy() {
						return 2;
					}
					public boolean isDeleteAction() {
						return true;
					}
			};		
			v.add(tmpAction);
		}
		return v;
	}
	
	/**
	 * Executes the creation of SPC channels from the exclude entry list. Only entries having
	 * the reason NO_SPC_CHANNEL_FOUND are processed. Each entry contains a combination of 
	 * parameter name, parameter unit and extractor key-values which are unknown to the LDS 
	 * existing channels. A new channel is created from an exclude list entry as follows:
	 * 1. One may choose to create new channels either 
	 * 			1.1- from scratch (an editor dialog is opened for the new channel) or 
	 * 			1.2- having a selected channel as template.
	 * 2. The parameter name and parameter unit are taken from the entry.
	 * 3. The limits get a new limit table with the enable flags of the channel; 
	 * 	the limit at index 9 is disabled and the statistical setup of the selected folder is used.
	 * 4. The extractor/channel key list is built from the template keys, taking over the 
	 * 	filters from the entry's extractor key values.
	 * 5. When a channel with the same parameter and extractor key combination already exists,
	 * 	a message is shown and no channel is created.
	 * 6. Optionally the new channel is added to selected query groups and CKCs are created 
	 * 	for all matching exclude entries.
	 * 7. After finishing the channel creation, the affected channel nodes are refreshed.	 
	 * @param e The action event
	 */
	void createSpcChannel_actionPerformed(ActionEvent e) {
		Navigator.getNavigator().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		progressDialog = null;
		JDialog templDialog = null;
		selectedQueryGroups = null;
		askForQueryGroups = true;
		nonmatchingEntriesCounter = 0;
		DataSPCChannel templateSPCChannel = null;
		DataSPCChannelNode channelNode = null;
		channelsCreated = 0;
		LdsExcludeEntryToChannelPanel pnl = null;
		TreeMap<Integer, DataSPCChannelNode> channelNodesToRefresh = new TreeMap<Integer, DataSPCChannelNode>();
		
		try{
			ldsExclude.computeSelectedChildren(false);
			DataILDSExcludeEntry[] selEntries = ldsExclude.getSelectedChildren();
			if (selEntries==null || selEntries.length==0)
				return; 
			
			CamVector<IHierarchy> excludeEntries = new CamVector<IHierarchy>();
			//taking only the selected nodes with the reason no spc channel found
			for (int i=0; i<selEntries.length; i++){
				DataILDSExcludeEntry entry = selEntries[i];
				if(entry.getExcludeReason() == ExcludeReason.NO_SPC_CHANNEL_FOUND.getId())
					excludeEntries.add(entry);
			}
			
			// If we have one node selected, but it's not the one with the right reason,
			// then we give an error and go out
			if ( (excludeEntries.size()==0) && (selEntries.length==1) ) {
				JOptionPane.showMessageDialog(Navigator.getNavigator(), 
						Localizer.localize(this, "msg.the_reason_selected_not_spc_channel", 
						"SPC Channels can be created only from entries with \"{0}\" as Reason!\nNo channel will be created.",
						ExcludeReason.NO_SPC_CHANNEL_FOUND.getName()),
						CommonLocalizedTexts.getWarnLabel(),
						JOptionPane.WARNING_MESSAGE);
				return;
			}
			
			// If no such node found, we give an error and go out
			if (excludeEntries.size() == 0) {
				JOptionPane.showMessageDialog(Navigator.getNavigator(), 
					    		Localizer.localize(this, "msg.the_reason_selected_not_spc_channel", 
					    		"SPC Channels can be created only from entries with \"{0}\" as Reason!\nNo channel will be created.",
								ExcludeReason.NO_SPC_CHANNEL_FOUND.getName()),
								CommonLocalizedTexts.getWarnLabel(),
					    		JOptionPane.WARNING_MESSAGE);
				return;
			}

			// If we are here, at least one node was selected	
			if (excludeEntries.size() < selEntries.length) {
				// but not all of them
				JOptionPane.showMessageDialog(Navigator.getNavigator(), 
			    		Localizer.localize(this, "msg.the_reason_not_spc_channel_no_channel_created", 
			    		"SPC Channels will be created only from entries with \"{0}\" as Reason!",
						ExcludeReason.NO_SPC_CHANNEL_FOUND.getName()),
						CommonLocalizedTexts.getWarnLabel(),
			    		JOptionPane.WARNING_MESSAGE);
			}
			
			templDialog = new JDialog(Navigator.getNavigator(), 
					Localizer.localize(this,"label.create_spc_channel", 
							"Create SPC Channel"), 
							true);			
			pnl = new LdsExcludeEntryToChannelPanel(lds, templDialog, true);
			if( pnl.getSelectedFolder() == null ) {
				// if there is no folder in this LDS with creation permission, we don't let him create a channel
				JOptionPane.showMessageDialog(
					Navigator.getNavigator(),
					Localizer.localize(this,
						"msg.no_folder_with_create_children_permission_for_spc", 
						"No folder with 'create children permission' on the\n" +
						"corresponding SPC Channel node could be found.\n" +
						"Please create first a folder and then retry! "
					),
					Localizer.localize(this,"label.error_creating_spc_channel", "ERROR creating SPC Channel"),
					JOptionPane.ERROR_MESSAGE
				);
				return;
			}

			templDialog.getContentPane().add(pnl);
			templDialog.pack();
			SomeUtilities.centerDialog(templDialog);

			boolean askForSignature = true;
			try {	
				int[] excludeIdArr = new int[excludeEntries.size()];
				for (int i = 0; i < excludeEntries.size(); i++) {
					excludeIdArr[i] = excludeEntries.get(i).getId();
				}
				// List is used for putting all possible CKCs of all entries by creating a new channel
				CamVector<IHierarchy> excludeEntriesCompleteList = new CamVector<IHierarchy>(ldsExclude.getChildren());
				
				entryloop:
					for (int i = 0; i < excludeEntries.size(); i++) {
						DataILDSExcludeEntry entry = (DataILDSExcludeEntry) excludeEntries.get(i);
						
						// Filter out all previously handled entries
						excludeIdArr = filterExistingExcludeEntries(FILTER_FLAG_EXCLUDE_IDS, -1, ExcludeReason.NO_SPC_CHANNEL_FOUND, excludeIdArr);
						// The array is returned in an ascendent order. Just in case we make here the sort again
						Arrays.sort(excludeIdArr);
						// From the second entry on, skip the entry if its id is no longer in the excludeIdArr
						if( i > 0 && Arrays.binarySearch(excludeIdArr, entry.getId()) < 0 )
							continue entryloop;
						// Select the template channel
						if(templateSPCChannel == null) {
							pnl.resetState();
							templDialog.setVisible(true);
						}
						int btnPressed = pnl.getButtonPressed();
						// Button 2 ends the whole run. Button 1 skips only the current entry, and
						// the dialog opens again for the next one if no template is set.
						if( btnPressed == 2 )
							return;
						// The entry is skipped for this button
						if( btnPressed == 1 )
							continue; 

						List<DataCKCkey> extrKeyValues = entry.getExtractorKeyValues();
						templateSPCChannel = pnl.getSelectedTemplateSPCChannel();
						if(templateSPCChannel != null) {
							// If the signature has not been checked yet, do it
							if( askForSignature ) {
								askForSignature = false;
								// just to bring up the signature dialog (if necessary)
								if (!Navigator.checkSignature())
									return;
							}
				
							if( ! templateSPCChannel.isChannelStateAllowed(null) ) {
								JOptionPane.showMessageDialog(
										Navigator.getNavigator(), 
										Localizer.localize(this, "msg.create_channel_in_state_not_allowed", 
												"No permission to create channel in ''{0}'' state", 
												templateSPCChannel.getState().toString()),
										CommonLocalizedTexts.getErrLabel(),
										JOptionPane.ERROR_MESSAGE);
								return;
							}

							// Query groups are chosen once per run, from the keys built for the
							// first entry that reaches this point. Every later channel and CKC is
							// attached to the same selection.
							if( askForQueryGroups ) {
								askForQueryGroups = false;
								/*
								for the key/value combination of the channel associated with the exclude entry
								the user is asked if the channel has to be added to certain query groups.
								*/
								if( pnl.isAddToQueryGroups() ) {
									// Template keys with a fixed filter take the entry's value for
									// the same key id. A "*" key is copied as is. A fixed key for
									// which the entry has no value is left out of chKeys.
									CamVector<DataChannelExkey> chKeys = new CamVector<DataChannelExkey>();
									List<DataChannelExkey> tmplKeys = templateSPCChannel.getExkeyCamVector();
									for(int j = 0; j < tmplKeys.size(); j++) {
										DataChannelExkey xkey = tmplKeys.get(j);
										if(!xkey.getFilter().equals("*")) {
											for(int k = 0; k < extrKeyValues.size(); k++) {
												DataCKCkey exclValue = extrKeyValues.get(k);
												if( exclValue.getId() == xkey.getId() ) {
													chKeys.add(new DataChannelExkey(xkey.getId(), exclValue.getFilter()));
													break;
												}
											}
										}else
											chKeys.add(xkey.clone());
									}
									if( chKeys.size() > 0 ) 
										selectedQueryGroups = getSelectedQueryGroups(lds, chKeys);
									if(selectedQueryGroups == null)
										// An error occurred or the user cancelled the query group selection
										return;
								}else
									selectedQueryGroups = new HashMap<DataQueryTemplate, ArrayList<DataQueryGroup>>();									
							}


							// The ids are filtered against the chosen template channel as well
							// ("XI"). If the current entry is removed, the template's exclude
							// settings cover it, so no channel is created for it.
							excludeIdArr = filterExistingExcludeEntries(FILTER_FLAG_EXCLUDE_KEYS + FILTER_FLAG_EXCLUDE_IDS,
																			templateSPCChannel.getChId(), ExcludeReason.NO_SPC_CHANNEL_FOUND, excludeIdArr);
							// The array is returned in an ascendent order. Just in case we make here the sort again
							Arrays.sort(excludeIdArr);
							// If the found array does not contain, the id of the current entry, the
							// entry should be skipped
							if( Arrays.binarySearch(excludeIdArr, entry.getId()) < 0 )
								continue entryloop;
						}
						DataLdsFolder parentFolder = pnl.getSelectedFolder();
						channelNode = (DataSPCChannelNode)parentFolder.getChildren().get(0);
						
						DataSPCChannel tmpChannel = createSpcChannel(templateSPCChannel, entry, parentFolder);
						if( tmpChannel != null ) {
							if( pnl.isCreateAllCKCCombinations() ) {
								createCKCs(tmpChannel, excludeEntriesCompleteList);
							}
							// The map is keyed by folder id, so each channel node is refreshed
							// only once, even when several channels land in the same folder.
							channelNodesToRefresh.put(parentFolder.getId(), channelNode);
						}
					}
				// we notify all to change the data and update the exclusion LDS node
				ldsExclude.forgetChildren();
				ldsExclude.fireUpdated(ldsExclude, 0);
				for( DataSPCChannelNode chNode : channelNodesToRefresh.values() ) {
					Navigator.getNavigatorPanel().refreshNode(chNode);
				}
				Navigator.getNavigatorPanel().refreshNode(ldsExclude);
				
				// if any not matching entries were skipped we warn the user
				if( nonmatchingEntriesCounter > 0 ) { 
					String m1 = Localizer.localize(this, "msg.entry_doesnt_match_channel_not_created", 
							" entry does not match to any of the selected query groups.\nNo SPC Channel will be created for it");
					String m2 = Localizer.localize(this, "msg.entries_dont_match_channels_not_created", 
							" entries do not match to any of the selected query groups.\nNo SPC Channels will be created for them");
					// The count is put in front of the localized text, so both messages start with
					// a space. Example: "3 entries do not match…".
					String message = ( nonmatchingEntriesCounter == 1 ) ? m1 : m2;
					JOptionPane.showMessageDialog(
							Navigator.getNavigator(), 
							nonmatchingEntriesCounter + message,
							Localizer.localize(this, "label.information", "Information"),
							JOptionPane.INFORMATION_MESSAGE
						);
				}
				// Now we select in the view/folder panel only the nodes that remained unprocessed
				excludeEntries.retainAll(ldsExclude.getChildren());
				Navigator.getNavigatorPanel().selectItemsInViewPanel(excludeEntries);
			} catch (UserException exx) {
				Navigator.getErrorCode().displayException(exx, "errors", null, CommonLocalizedTexts.getErrLabel(), Navigator.getNavigatorPanel());
				return;
			}

		}finally{
			// The progress dialog is created lazily by createSpcChannel and stored in a field. It
			// must be disposed here on every exit path, including the early returns.
			if( progressDialog != null ) {
				progressDialog.setVisible(false);
				progressDialog.dispose();
			}
			if( pnl != null )
				pnl.dispose();
			if( templDialog != null ) {
				templDialog.dispose();
				templDialog.getContentPane().removeAll();
				templDialog.getRootPane().removeAll();
				templDialog.removeAll();
			}
			Navigator.getNavigator().setCursor(Cursor.getDefaultCursor());			
		}

	}
	
	private DataSPCChannel createSpcChannel(DataSPCChannel templateSPCChannel, DataILDSExcludeEntry entry, DataLdsFolder parentFolder) {
		// User data to create a channel
		CamVector<DataChannelExkey> channelKeyList = new CamVector<DataChannelExkey>();
		List<DataCKCkey> extrKeyValues = entry.getExtractorKeyValues();
		String paramUnit = entry.getParameterUnit();
		DataSPCChannel tmpChannel = null;
		DataSPCChannelNode channelNode = (DataSPCChannelNode)parentFolder.getChildren().get(0);
		// Without a template, the channel is cloned from one of the channel node's child
		// prototypes. Index 1 is used for attributive units (starting with "@") and index 0 for
		// all others.
		if( templateSPCChannel == null ) {
			// First we have to check if the parameter unit is attributive. If that is the case
			// we create an attributive channel, if not, an SPC channel
			List<DataObject> v = channelNode.getChildPrototypes();
			DataSPCChannel prototype;
			if(paramUnit.startsWith("@") )
				prototype = (DataSPCChannel)v.get(1);
			else
				prototype = (DataSPCChannel)v.get(0);
			tmpChannel = prototype.clone();
		}else {
			// If the paramUnit selected is attributive, we use only attributive templates
			if(paramUnit.startsWith("@") ) {
				if( !templateSPCChannel.isAttributive() ) {
					JOptionPane.showMessageDialog(
							Navigator.getNavigator(), 
							Localizer.localize(this, "msg.attributive_channel_with_non_attributive_template", "Could not create an attributive channel having a non-attributive as template!"),
							CommonLocalizedTexts.getWarnLabel(),
							JOptionPane.WARNING_MESSAGE
					);
					return null;
				}
			}else {
				if( templateSPCChannel.isAttributive() ) {
					JOptionPane.showMessageDialog(
							Navigator.getNavigator(), 
							Localizer.localize(this, "msg.non_attributive_channel_with_attributive_template", "Could not create a non-attributive channel having an attributive as template!"),
							CommonLocalizedTexts.getWarnLabel(),
							JOptionPane.WARNING_MESSAGE
						);
					return null;
				}				
			}
			tmpChannel = templateSPCChannel.clone(); 
		}

		// If any value of the entry is among the template's excluded values for the same key id,
		// the template would exclude this very data. No channel is created, and null is returned
		// without a message.
		if( templateSPCChannel != null ) {
			List<DataChannelExkey> excludedExkeys = templateSPCChannel.getExcludeCamVector();
			for(int j = 0; j < extrKeyValues.size(); j++) {
				DataCKCkey exclValue = extrKeyValues.get(j);
				for( int k = 0; k < excludedExkeys.size(); k++ ) {
					DataChannelExkey exclKey = excludedExkeys.get(k);
					if( exclValue.getId() == exclKey.getId() ) {
						CamVector<String> excludedValues = exclKey.getExcludedValues();
						for(int l = 0; l < excludedValues.size(); l++ ) {
							if( exclValue.getFilter().equals(excludedValues.get(l)) )
								return null;
						}
					}
				}
			}
		}
		// Id -1 marks the clone as a new channel. createCKCs skips any channel whose id is still
		// negative.
		tmpChannel.setId(-1);
		// The new channel gets a fixed description
		tmpChannel.setDescription(Localizer.localize(this, 
				"msg.created_from_lds_exclude_list_spc", 
				"Created from LDS \n" +
				"exclude list by \n" +
				"action 'Create SPC Channel'"));
		
		tmpChannel.setCreated(new Date());
		tmpChannel.setUpdated(new Date());
		tmpChannel.setUpdatedBy(lds.getCurrentUser().getLoginName());
		tmpChannel.setAuthor(lds.getCurrentUser().getLoginName());
		tmpChannel.setOwner(lds.getCurrentUser());
		
		// If there is no template channel we set the property "division" to
		// the selected folder division, otherwise we take it over from
		// the template channel
		if( templateSPCChannel == null )
			tmpChannel.setDivision(parentFolder.getDivision());
		else
			tmpChannel.setDivision(templateSPCChannel.getDivision());
		tmpChannel.setParameterName(entry.getParameterName());
		tmpChannel.setPrerun(!lds.isDisablePrerun() && lds.isAutostartPrerun());
		// the name defaults to the parameter name
		tmpChannel.setName(entry.getParameterName());
		
		tmpChannel.setDetailsCached(true);

		// Now we configure the <i>limits</i> tab.
		LimitTable ltOld = tmpChannel.getLimits();
		// A new limit table is built instead of keeping the clone's limits. Only the enable flags
		// and the use-FXS flag are carried over, with the flag at index 9 switched off. The chart
		// design comes from the target folder.
		LimitTable lt = new LimitTable();
		lt.setLimitEnable(tmpChannel.getLimitEnable());
		// default initialization
		lt.setLimitEnableAt(LimitTable.LIMIT_ALL, false);
		lt.setUseFxs(ltOld.isUseFxs());			
		
		// Take over the statistical setup of the selected folder
		DataSpaceStatSetup spaceStatSetup = parentFolder.getStatSetup();
		lt.setChartDesignInfo(spaceStatSetup);
		tmpChannel.setLimits(lt);
		
		// In case there is no selected template the channel is completed in an editor dialog. 
		// The parameter unit is taken from the entry.
		if( templateSPCChannel == null ) {
			if(paramUnit.startsWith("@") ) {
				if( Arrays.binarySearch(ATTRIBUTIVE_TYPES, paramUnit) > -1 )
					tmpChannel.setParameterUnit(paramUnit);
				else
					// a non predefined attributive type
					tmpChannel.setParameterUnit("@np");
			}else
				tmpChannel.setParameterUnit(paramUnit);
			tmpChannel.setCFValues(null);
			for(int j = 0; j < extrKeyValues.size(); j++) {
				DataCKCkey exclValue = extrKeyValues.get(j);					
				channelKeyList.add(new DataChannelExkey(exclValue.getId(), exclValue.getFilter()));
			}
			tmpChannel.setExkeyCamVector(channelKeyList);
			
			NavigatorEditDialog editDialog = new NavigatorEditDialog(
					Navigator.getNavigator(),
					tmpChannel.getClassLabel()+Localizer.localize(this,"label._editor", " Editor"),
					true);
			DataSPCChannelEditorPanel spcChannelEditor = new DataSPCChannelEditorPanel();	
			editDialog.setEditorPanel(spcChannelEditor);
			// Mode 4 is passed to the editor for SPC channels. The Spec path at 1119 passes 1.
			editDialog.openOn(tmpChannel, 4);
			return tmpChannel;
		}
		
		JLabel label = null;
		// The progress label is the only component of the dialog's content pane, and later calls
		// fetch it back at index 0. paintAll forces a repaint, because this runs on the event
		// thread while the loop keeps it busy.
		if( progressDialog == null ) {
			progressDialog = new JDialog(
					Navigator.getNavigator(), 
					Localizer.localize(this,"label.create_spc_channels", "Create SPC Channels"), 
					false);
			label = new JLabel();
			progressDialog.getContentPane().add(label);
			label.setFont(label.getFont().deriveFont(Font.BOLD).deriveFont(15.0f));
			label.setHorizontalAlignment(JLabel.CENTER);
			label.setPreferredSize(new Dimension(300,100));
			progressDialog.pack();
			SomeUtilities.centerDialog(progressDialog);
			progressDialog.setVisible(true);
			progressDialog.paintAll(progressDialog.getGraphics());
		}else
			label = (JLabel)progressDialog.getContentPane().getComponent(0);
		
		if( label != null ) {
			label.setText(Localizer.localize(this, 
					"label.creating_spc_channel_", 
					"Creating SPC Channel... {0}", 
					++channelsCreated));
			progressDialog.paintAll(progressDialog.getGraphics());
		}
		
		// An empty unit is stored as "-" only on the template path. The editor path keeps the
		// entry's unit as it is.
		if( paramUnit.length() == 0 )
			tmpChannel.setParameterUnit("-");
		else if( paramUnit.startsWith("@") ) {
			if( Arrays.binarySearch(ATTRIBUTIVE_TYPES, paramUnit) > -1 )
				tmpChannel.setParameterUnit(paramUnit);
			else
				// a non predefined attributive type
				tmpChannel.setParameterUnit("@np");
		}else
		 tmpChannel.setParameterUnit(paramUnit);
		
		// we fill the keys array from the template
		List<DataChannelExkey> templateKeyList = templateSPCChannel.getExkeyCamVector();
		for (int j = 0; j < templateKeyList.size(); j++) {
			DataChannelExkey xkey = templateKeyList.get(j);
			if (!xkey.getFilter().equals("*")) {
				DataChannelExkey key = new DataChannelExkey();
				for (int k = 0; k < extrKeyValues.size(); k++) {
					DataCKCkey exclValue = extrKeyValues.get(k);
					if (exclValue.getId() == xkey.getId()) {
						key.setId(xkey.getId());
						key.setFilter(exclValue.getFilter());
						break;
					}
				}
				// key keeps its initial id when the entry has no value for this fixed template
				// key. A negative id is taken as that case. The error is logged and the entry is
				// dropped.
				if (key.getId() < 0){
					log4j.error("", new Throwable("error!!"));
					return null;
				}
				channelKeyList.add(key);
			} else
				channelKeyList.add(xkey.clone());
		}
		tmpChannel.setExkeyCamVector(channelKeyList);
		
		// We verify if the key combination of the new channel is identical to the template
		boolean identicalChannel = true;
		// The new channel counts as a duplicate of the template only if all of these hold: every
		// key has the same id and filter, no new filter is in the template's excluded values, and
		// the parameter name is the same.
		for (int ii = 0; identicalChannel && ii < templateKeyList.size(); ii++) {
			DataChannelExkey templateExkey = templateKeyList.get(ii);
			DataChannelExkey newExkey = channelKeyList.get(ii);
			if( (templateExkey.getId() != newExkey.getId()) || 
				!templateExkey.getFilter().equals(newExkey.getFilter()) ) {
					identicalChannel = false;
					break;
			}
			CamVector<String> templateExclValues = templateExkey.getExcludedValues();
			for(int jj = 0; identicalChannel && jj < templateExclValues.size(); jj++) {
				String currExclValue = templateExclValues.get(jj);
				if( currExclValue.equals(newExkey.getFilter()) ) {
					identicalChannel = false;
					break;
				}
			}
		}	
		if( identicalChannel ) {
			if( ! templateSPCChannel.getParameterName().equals(tmpChannel.getParameterName()) )
				identicalChannel = false;
		}
		if( identicalChannel ){
			JOptionPane.showMessageDialog(
					Navigator.getNavigator(), 
					Localizer.localize(this, 
						"msg.same_as_template_channel", 
						"The generated channel is a duplicate of the template channel.\n" +
						"SPC Channel is not created and the exclude entry is skipped."),
					CommonLocalizedTexts.getWarnLabel(),
					JOptionPane.WARNING_MESSAGE
				);
			return null;
		}
		
		tmpChannel.setName(null);
		try{
			// When query groups are selected, a channel that matches none of their templates is
			// not inserted. It is counted for the information message shown after the loop.
			if(	selectedQueryGroups != null && 
				selectedQueryGroups.size() > 0		) {
				if( ! isCKCMatchingAnyQueryTemplate(tmpChannel, selectedQueryGroups) ) {
					nonmatchingEntriesCounter++;
					return null;
				}
			}
			tmpChannel.insert();
			// Link the new channel to the active folder
			channelNode.addChild(tmpChannel, false);

			if( selectedQueryGroups != null && selectedQueryGroups.size() > 0 )
				createAndAttachQuery(tmpChannel, selectedQueryGroups);
			return tmpChannel;
		}catch(UserException ee){
			// This application error code is shown as "channel already exists". The message lists
			// the parameter name and each key's LDS name and filter, and the entry is skipped. Any
			// other error goes to the generic handler.
			if( (ee instanceof ApplicationException) &&
				(((ApplicationException)ee).aplerr == 13) &&
				(((ApplicationException)ee).errcod == -191) ) {
						List<DataChannelExkey> values = tmpChannel.getExkeyCamVector();
						List<DataLDSExKey> keys = lds.getExKeys();	
						StringBuffer sb = new StringBuffer(300);
						sb.append(Localizer.localize(this, "label.parameter_name_", "Parameter Name: "));
						sb.append(tmpChannel.getParameterName());
						DataLDSExKey[] ldsExkeys = new DataLDSExKey[keys.size()];
						keys.toArray(ldsExkeys);
						DataChannelExkey dce = null;
						for (int ii = 0; ii < values.size(); ii++){
							dce = values.get(ii);
							sb.append("\n");
							for (int jj = 0; jj < ldsExkeys.length; jj++){
								if ( (ldsExkeys[jj]).getId() == dce.getId() ){
									sb.append( (ldsExkeys[jj]).getName());
									break;
								}
							}
							sb.append(": ");
							sb.append(dce.getFilter());
						}
						String s = sb.toString();
						JOptionPane.showMessageDialog(Navigator.getNavigator(),
								Localizer.localize(this, 
								"msg.channel_already_exists", 
								"A channel having the same parameter and\n" +
								"extractor key combination already exists:\n {0}\n"+
								"A new channel will not be created.",s), 
								Localizer.localize(this, 
								"label.channel_creation", 
								"Channel creation"),
								JOptionPane.ERROR_MESSAGE);
						return null;
				}
			Navigator.getErrorCode().displayException(ee,
					"errors", null, 
					Localizer.localize(this,"label.error_creating_channels", "Error creating channels"), 
					Navigator.getNavigator());
			return null;
		}catch(SystemException ex){
			Navigator.getErrorCode().displayException(ex,
					"errors", null,
					Localizer.localize(this,"label.error_creating_channels", "Error creating channels"), 
					Navigator.getNavigator());
			return null;
		}

	}
	
	/**
	 * The ids are sent to w_excl_filter and the id sequence the server returns is passed back.
	 * Callers sort the result before binary searching it. Flags are joined from the FILTER_FLAG_*
	 * constants, for example "XI" or "PFXI".
	 */
	private int[] filterExistingExcludeEntries(String filterFlags, int chId, ExcludeReason excludeReason, int[] excludeIdArr) throws UserException { 
		String filter_flags = filterFlags;
		int ch_id = chId;
		int lds_id = lds.getId();
		short exclude_reason = excludeReason.getId();
		IntHolder exclude_num = new IntHolder(excludeIdArr.length);
		long_sequenceHolder exclude_id = new long_sequenceHolder(excludeIdArr);
		
		ApplicationServer.getFunctions().w_excl_filter(filter_flags, ch_id, lds_id, exclude_reason, exclude_num, exclude_id);
		
		return exclude_id.value;
	}

	/*
	 * A CKC is matching if at least one query template in the selection 
	 * matches the CKC's extractor keys.
	 */
	private boolean isCKCMatchingAnyQueryTemplate(final DataCKC ckc, final HashMap<DataQueryTemplate, ArrayList<DataQueryGroup>> qgMap) {
		DataQueryTemplate qt = null;
		Iterator<DataQueryTemplate> it = qgMap.keySet().iterator();
		while(it.hasNext()) {
			qt = it.next();
			if(DataQueryTemplate.matchCKC(qt.getExkeyArray(), ckc.getExkeyCamVector()))
				return true;
		}
		return false;
	}
	
	/**
	 * For each selected query template matching the CKC (or channel), this method creates
	 * a new query, attaches it to the template's queries node and to the selected query 
	 * groups of that template.
	 */
	private void createAndAttachQuery(DataCKC ckc, HashMap<DataQueryTemplate, ArrayList<DataQueryGroup>> qgMap) {
		DataQueryTemplate qt = null;
		DataCKCDescr ckcDescr = null;
		DataQuery newQuery = null;
		DataQueryParameter p = null;
		Map.Entry<DataQueryTemplate, ArrayList<DataQueryGroup>> entry = null;
		
		Iterator<Map.Entry<DataQueryTemplate, ArrayList<DataQueryGroup>>> it = qgMap.entrySet().iterator();
		while(it.hasNext()) {
			entry = it.next();
			qt = entry.getKey();

			// Only templates that match the CKC's keys get a query. An exception is reported and
			// the loop moves on, so a failure on one template does not stop the others.
			if( DataQueryTemplate.matchCKC(qt.getExkeyArray(), ckc.getExkeyCamVector()) ) {
				// Create the new query object
				// Passes <i>parameterUnit</i> property of the ckc.
				ckcDescr = new DataCKCDescr(
					"",
					ckc.getParameterName(),
					ckc.getParameterUnit(),
					ckc.getChId(),
					(ckc.getCkcId() > 0) ? ckc.getCkcId() : -1,
					ckc.getState(),
					ckc.getExkeyCamVector(),
					ckc.getCFValues()
				);
				
				try{
					newQuery = ckcDescr.createQuery(qt); 
					// We create a query parameter object with the parameterName and parameterUnit 
					// of the newQuery object and add it to the Parameters node of the corresponding template.
					p = new DataQueryParameter(newQuery.getParameterName(), newQuery.getParameterUnit());
					p.setDetailsCached(true);
					p.setParent(qt.getParametersNode());
	
					// A positive return value means the pool already has a parameter of this name
					// with a different unit. This is only a warning, and the query is still
					// created.
					if( qt.getParametersNode().addParameter(p) > 0 )
						// we inform the user that a parameter having the same name differs only by the unit
						JOptionPane.showMessageDialog(
							Navigator.getNavigator(), 
							Localizer.localize(this, "msg.parameter_with_different_unit", 
									" The Parameter \"{0}\" have been found in pool \n but with a different unit.",
									p.getName()),
							Localizer.localize(this, "label._parameter_unit_mismatch", "Parameter Unit Mismatch"),
							JOptionPane.WARNING_MESSAGE
					);
					// Create in LDS
					newQuery.insert();
					// Attach the node to the corresponding logical parent
					qt.getQueriesNode().getChildren();
					qt.getQueriesNode().addChild(newQuery, false);
					// Attach also to the corresponding query groups
					ArrayList<DataQueryGroup> al = entry.getValue();
					for( DataQueryGroup qg : al ) {
						// load the children of the query group before adding the new query
						qg.getChildren();
						qg.addChild(newQuery, false);
						qg.update();
					}
				}catch(SystemException ex){
					handle(ex);
				}catch(UserException ex){
					handle(ex);
				}
			}
		}
	}
	
	private void handle(Exception ex) {
		Navigator.getErrorCode().displayException(ex, "errors", null, 
				CommonLocalizedTexts.getErrLabel(),
				Navigator.getNavigator());		
	}

	/**
	 * Creates CKCs for the new channel from the exclude entries.
	 * <ol>
	 * 	<li>An exclude entry is taken into account if its parameter name equals the channel's
	 * 	parameter name and for each fixed (non '*') channel key the entry has the same value.</li>
	 * 	<li>The remaining entries are matched on the server (w_exkey_match); entries flagged 
	 * 	with "N" are dropped.</li>
	 * 	<li>For each remaining entry a CKC is created from its extractor key values, unless a CKC
	 * 	with the same filters was already created. The CKC gets a fixed description and is 
	 * 	attached to the selected query groups.</li>
	 * 	<li>Finally the exclude ids are filtered with the <i>PFXI</i> filter.</li>
	 * </ol>
	 * @param channel the created channel
	 * @param allExcludeEntries vector containing the exclude entries 
	 * 			for which it is of interest to create CKCs
	 * @throws UserException
	 */
	private void createCKCs(DataSPCChannel channel,	CamVector<IHierarchy> allExcludeEntries) throws UserException {
		// A negative id means the channel was never stored, so no CKCs can be attached to it.
		if( channel.getId() < 0 )
			return;
		
		ArrayList<DataILDSExcludeEntry> filteredExcludes = new ArrayList<DataILDSExcludeEntry>();			
		List<DataChannelExkey> channelKeys = channel.getExkeyCamVector();
		CamVector<DataChannelExkey> fixedChannelKeys = new CamVector<DataChannelExkey>();
		int i;
		for (i = 0; i < channelKeys.size(); i++) {
			DataChannelExkey key = channelKeys.get(i);
			if (!key.getFilter().equals("*"))
				fixedChannelKeys.add(key);
		}
		DataChannelExkey[] exkeys = new DataChannelExkey[fixedChannelKeys.size()];
		for (i = 0; i < fixedChannelKeys.size(); i++) 
			exkeys[i] = fixedChannelKeys.get(i);

		Vector<List<DataCKCkey>> filtersCreated = new Vector<List<DataCKCkey>>();
		DataILDSExcludeEntry entry = null;
		List<DataCKCkey> extrKeyValues = null;
		
		// for each entry of the complete list we verify if it matches the fixed channel keys
		l1:
		for (i = 0; i < allExcludeEntries.size(); i++) {
			entry = (DataILDSExcludeEntry)allExcludeEntries.get(i);
			if( channel.getParameterName().equals(entry.getParameterName()) ) {
				extrKeyValues = entry.getExtractorKeyValues();
				int matchCount = 0;

				// An entry is kept only if its parameter name equals the channel's and every fixed
				// (non "*") channel key has an equal value in it. Example: with fixed keys {3:"A",
				// 5:"B"}, the entry {3:"A", 5:"B", 7:"x"} gives matchCount 2 and is kept. The
				// entry {3:"A"} gives 1 and is dropped. The entry {3:"C", …} is skipped at once.
				for( int j = 0; j < extrKeyValues.size(); j++ ) {
					DataCKCkey exkeyValue = extrKeyValues.get(j);
					for( int k = 0; k < exkeys.length; k++ ) {
						if( exkeyValue.getId() == exkeys[k].getId() ) {
							// we skip to the next entry if the values are not identical
							if( ! exkeyValue.getFilter().equals(exkeys[k].getFilter()) )
								continue l1;
							matchCount++;
						}
					}
				}
				if( matchCount == exkeys.length )
					filteredExcludes.add(entry);
			}
		}
		
		String filter_flags = FILTER_FLAG_EXCLUDE_KEYS;
		int ch_id = channel.getChId();
		IntHolder match_num = new IntHolder(filteredExcludes.size());
		int num_exvals_tot = 0;
		short[] exkey_num = new short[match_num.value];
		string_sequenceHolder match_mode_flag = new string_sequenceHolder();
		short[] exkey_id = null;
		String[] exkey_value = null;
		ArrayList<DataCKCkey> exkeysList = new ArrayList<DataCKCkey>();
		// The entries' extractor key values are flattened for w_exkey_match. exkey_num[i] holds
		// the value count of entry i, and the values are appended in entry order. Example: if
		// entries have 2 and 3 values, exkey_num is {2,3} and num_exvals_tot is 5.
		for (i = 0; i < match_num.value; i++) {
			entry = filteredExcludes.get(i);
			extrKeyValues = entry.getExtractorKeyValues();
			exkey_num[i] = (short)extrKeyValues.size();
			for( int j = 0; j < extrKeyValues.size(); j++ ) {
				exkeysList.add(extrKeyValues.get(j));
			}
		}
		num_exvals_tot = exkeysList.size();
		exkey_id = new short[num_exvals_tot];
		exkey_value = new String[num_exvals_tot];
		DataCKCkey key = null;
		for (i = 0; i < num_exvals_tot; i++){
			key = exkeysList.get(i);
			exkey_id[i] = key.getId();
			exkey_value[i] = key.getFilter();
		}
		ApplicationServer.getFunctions().w_exkey_match(
				filter_flags, 
				ch_id, 
				match_num, 
				num_exvals_tot, 
				exkey_num, 
				match_mode_flag, 
				exkey_id,
				exkey_value);
		// match_mode_flag has one flag per submitted entry, in the same order as filteredExcludes.
		// Removing from the end keeps the remaining indexes aligned with the flags. An entry
		// flagged "N" gets no CKC.
		for (i = match_num.value-1; i >= 0; i--) {
			if (match_mode_flag.value[i].equals("N"))
				filteredExcludes.remove(i);
		}

		for (i = 0; i < filteredExcludes.size(); i++) {
			entry = filteredExcludes.get(i);
			extrKeyValues = entry.getExtractorKeyValues();
			DataCKC tmpCkc = channel.createChildCkc(extrKeyValues);
			// If the filters of the created CKC already exist in the list we must remove the CKC from the channel
			List<DataCKCkey> filters = tmpCkc.getCkckeyList();
			// indexOf compares key lists with equals. If two entries produce the same CKC key
			// list, the second CKC is removed from the channel again and not inserted.
			if( filtersCreated.indexOf(filters) >= 0 ) {
				channel.removeChild(tmpCkc);
				continue;
			}
			filtersCreated.add(filters);
			// The new ckc gets a fixed description
			tmpCkc.setDescription(Localizer.localize(this, 
					"msg.created_from_lds_exclude_list_spc", 
					"Created from LDS \n" +
					"exclude list by \n" +
					"action 'Create SPC Channel'"));
			// A CKC with an empty key list is neither inserted nor added to the channel.
			boolean ok = tmpCkc.getCkckeyList().size() > 0;
			if(ok) {
				try{
					tmpCkc.insert();
					if(	selectedQueryGroups != null && 
						selectedQueryGroups.size() > 0		)
						createAndAttachQuery(tmpCkc, selectedQueryGroups);
					}catch(UserException ex){
					ApplicationException ae = null;
					if( ex instanceof ApplicationException )
						ae = (ApplicationException) ex;
					// This one application error code is accepted without a message, and the CKC
					// is still added to the channel. The insert failed, though, so no query is
					// attached for it. Any other error drops the CKC and shows an error.
					if( ae == null ||
						ae.aplerr != 22 ||
						ae.errcod != -158 ) {
							ok = false;
							Navigator.getErrorCode().displayError(CommonLocalizedTexts.getErrLabel(),
									Localizer.localize(this, "msg.err_create_ckc", "Error creating CKC"),
									Navigator.getNavigatorPanel());		
					}
				}						
			}
			if(ok)
				channel.addChild(tmpCkc, false);
		}
		
		// filter the exclude entries once more against the channel
		
		int[] excludeIdArr = new int[allExcludeEntries.size()];
		for (i = 0; i < allExcludeEntries.size(); i++) {
			excludeIdArr[i] = allExcludeEntries.get(i).getId();
		}
		excludeIdArr = filterExistingExcludeEntries(FILTER_FLAG_PARAM_NAME + FILTER_FLAG_EXKEYS +
				FILTER_FLAG_EXCLUDE_KEYS + FILTER_FLAG_EXCLUDE_IDS, channel.getChId(), 
				ExcludeReason.NO_SPC_CHANNEL_FOUND, excludeIdArr);
		Arrays.sort(excludeIdArr);

		allExcludeEntries = new CamVector<IHierarchy>(allExcludeEntries);

		for(i = allExcludeEntries.size() - 1; i >= 0; i--) {
			if( Arrays.binarySearch(excludeIdArr, allExcludeEntries.get(i).getId()) < 0  ) {
				allExcludeEntries.remove(i);
			}
		}
	}

	/**
	 * Executes the creation of a Spec channel from the first selected exclude entry. The entry 
	 * must have the reason NO_SPEC_CHANNEL_FOUND or SPEC_NOT_SENT.
	 * A new channel is created from the exclude entry as follows:
	 * 1. The parameter name, parameter unit and extractor key values are taken from the entry.
	 * 
	 * 2. An editor dialog is presented for completing the new channel.
	 * 
	 * 3. After finishing the channel creation, the exclude list is reloaded and an update event is fired.
	 * @param e the action event
	 */
	void createSpecChannel_actionPerformed(ActionEvent e) {
		Navigator.getNavigator().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		LdsExcludeEntryToChannelPanel pnl = null;
		JDialog dialog = null;
		
		try{
			ldsExclude.computeSelectedChildren(false);
			DataILDSExcludeEntry[] entries = ldsExclude.getSelectedChildren();
			if (entries == null || entries.length == 0)
				return; 
			DataSpecChannel tmpChannel = null;
			// Only the first selected entry is used, even when several entries are selected.
			DataILDSExcludeEntry entry = entries[0];
			// If the entry's reason does not allow a Spec channel we return without doing anything
			DataLdsFolder parentFolder = null;
			if( entry.getExcludeReason() != ExcludeReason.NO_SPEC_CHANNEL_FOUND.getId() &&
				entry.getExcludeReason() != ExcludeReason.SPEC_NOT_SENT.getId()) {
				JOptionPane.showMessageDialog(Navigator.getNavigator(), 
						Localizer.localize(this, "msg.the_reason_no_spc_channel", 
						"SPEC Channels can be created only from entries with \"{0}\" or \"{1}\" as Reason!\nNo channel will be created.",
						ExcludeReason.NO_SPEC_CHANNEL_FOUND.getName(),
						ExcludeReason.SPEC_NOT_SENT.getName()),
						Localizer.localize(this,"label._error_creating_spec_channel", "ERROR creating Spec Channel"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			tmpChannel = new DataSpecChannel(
					Localizer.localize(this, 
					"msg.action_create_spec_channel", 
					"action create Spec Channel"));
			dialog = new JDialog(Navigator.getNavigator(), 
					Localizer.localize(this,"label.create_spec_channel", 
					"Create Spec Channel"), true);
			pnl = new LdsExcludeEntryToChannelPanel(lds, dialog, false);			
			if( pnl.getSelectedFolder() == null ) {
				// if there is no folder in this LDS with creation permission, we don't let him create a channel
				JOptionPane.showMessageDialog(
					Navigator.getNavigator(),
					Localizer.localize(this,
						"msg.no_folder_with_create_children_permission_for_spec", 
						"No folder with 'create children permission' on the\n" +
						"corresponding Spec Channel node could be found.\n" +
						"Create a folder and retry! "
					),
					Localizer.localize(this,
						"label._error_creating_spec_channel",
						"ERROR creating Spec Channel"
					),
					JOptionPane.ERROR_MESSAGE
				);
				return;
			}
			dialog.getContentPane().add(pnl);
			dialog.pack();
			SomeUtilities.centerDialog(dialog);
			dialog.setVisible(true);
			parentFolder = pnl.getSelectedFolder();
			int btnPressed = pnl.getButtonPressed();
			// Any button other than 0, or no folder, cancels without creating anything.
			if( btnPressed != 0 ||	parentFolder == null )		
				return;
			
			DataSpecChannelNode node = null;
			// The Spec channel node is child 1 of the folder. The SPC channel node is child 0, at
			// 381 and 445.
			node = (DataSpecChannelNode)parentFolder.getChildren().get(1);
			tmpChannel.setParent(node);
			// we remember the children cached flag
			boolean cached = node.isChildrenCached();
			
			tmpChannel.setId(-1);

			// The new channel gets a fixed description
			tmpChannel.setDescription(Localizer.localize(this, 
					"msg.created_from_lds_exclude_list_spec", 
					"Created from LDS \n" +
					"exclude list by \n" +
					"action 'Create Spec Channel'"));

			tmpChannel.setCreated(new Date());
			tmpChannel.setUpdated(new Date());
			tmpChannel.setUpdatedBy(lds.getCurrentUser().getLoginName());
			tmpChannel.setAuthor(lds.getCurrentUser().getLoginName());

			tmpChannel.setOwner(lds.getCurrentUser());
			tmpChannel.setDivision(parentFolder.getDivision());
			
			// We initialize the parameter name and parameter unit fields from the 
			// exclude entry fields
			tmpChannel.setParameterName(entry.getParameterName());
			tmpChannel.setParameterUnit(entry.getParameterUnit());
			
			// We create the new instance of CamVector and we fill it
			// from the entry's extractor key values
			CamVector<DataChannelExkey> channelKeyList = new CamVector<DataChannelExkey>();
			List<DataCKCkey> extrKeyValues = entry.getExtractorKeyValues();
			for(int j = 0; j < extrKeyValues.size(); j++) {
				DataCKCkey exclValue = extrKeyValues.get(j);					
				channelKeyList.add(new DataChannelExkey(exclValue.getId(), exclValue.getFilter()));
			}
			tmpChannel.setExkeyCamVector(channelKeyList);
			tmpChannel.setDetailsCached(true);
			tmpChannel.setName(null);
			
			NavigatorEditDialog editDialog = new NavigatorEditDialog(
					Navigator.getNavigator(),
					tmpChannel.getClassLabel()+Localizer.localize(this,"label._editor", " Editor"),
					true);
			DataSpecChannelEditorPanel specChannelEditor = new DataSpecChannelEditorPanel();	
			editDialog.setEditorPanel(specChannelEditor);
			editDialog.openOn(tmpChannel, 1);
			
			// restore the uncached state of the spec channel node
			if( ! cached )
				node.forgetChildren();

			// reload the children of the exclude list
			ldsExclude.setChildrenCached(false);
			ldsExclude.forgetChildren();
			try{
				ldsExclude.getChildren();
			}catch(UserException ex){
				Navigator.getErrorCode().displayException(ex, "errors", null, 
						CommonLocalizedTexts.getErrLabel(), Navigator.getNavigatorPanel());
			}						
			ldsExclude.getParent().fireUpdated(ldsExclude, 0);			

		}finally{
			if( pnl != null )
				pnl.dispose();
			if( dialog != null ) {
				dialog.dispose();
				dialog.getContentPane().removeAll();
				dialog.getRootPane().removeAll();
				dialog.removeAll();
			}
			Navigator.getNavigator().setCursor(Cursor.getDefaultCursor());			
		}
		
	}
	
	
	/**
	 * Executes the changing of the exclude flag for the selected entries.
	 * @param e The action event
	 * @sideeffect Changes exclude information.
	 */
	void setExcludeFlag_actionPerformed(ActionEvent e) {
		Navigator.getNavigator().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try{
			ldsExclude.computeSelectedChildren(true);
			// The "update" means setting the exclude flag to the opposite value!
			ldsExclude.update();
			ldsExclude.getParent().fireUpdated(ldsExclude, 0);			
		}catch(UserException ex){
			Navigator.getErrorCode().displayException(ex, "errors", null, 
					CommonLocalizedTexts.getErrLabel(), Navigator.getNavigatorPanel());
			return;
		}finally{
			Navigator.getNavigator().setCursor(Cursor.getDefaultCursor());
		}
	}


	/**
	 * Executes the deleting of the selected entries.
	 * @param e The action event
	 * @sideeffect Deletes the selected entries and updates the view.
	 */
	void deleteEntries_actionPerformed(ActionEvent e) {
		Navigator.getNavigator().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try{
			ldsExclude.computeSelectedChildren(false);
			ldsExclude.delete();
			ldsExclude.getParent().fireUpdated(ldsExclude, 0);
		}catch(UserException ex){
			Navigator.getErrorCode().displayException(ex, "errors", null, 
					CommonLocalizedTexts.getErrLabel(), Navigator.getNavigatorPanel());
			return;
		}finally{
			Navigator.getNavigator().setCursor(Cursor.getDefaultCursor());
		}
	}
	
	/*
	 * The method fetches from LDS all QTs of the LDS folders containing a query node.
	 * The QTs are matched against the provided channel keys using the qt's matchCKC method.
	 * The query groups of the matching QTs are fetched and the user selects some of them in a dialog.
	 * A map QT -> selected query groups is returned, an empty map if the user chose to proceed 
	 * without query groups, or null on error or cancel.
	 */
	private HashMap<DataQueryTemplate, ArrayList<DataQueryGroup>> getSelectedQueryGroups(DataLDS crtLds, CamVector<? extends DataCKCkey> ckcKeys) {
		List<DataLdsFolder> folders = crtLds.getChildLdsFolders();
		// With no folders the method returns null. The caller treats null as cancel and stops
		// creating channels.
		if (folders == null || folders.size() == 0)
			return null;// no folders, therefore no query templates are available in this LDS

		DataLdsFolder folder = null;
		Hashtable<Integer, DataLdsFolder> folderHash = new Hashtable<Integer, DataLdsFolder>();
		// We filter the folders containing a query node and insert them into a Hashtable having the id 
		// of such folders as a key and the folders as value. 
		List<DataObject> children = null;
		for (int i = 0; i < folders.size(); i++){
			folder = folders.get(i);
			children = folder.getChildren();
			for (int j = 0; j < children.size(); j++){
				if (children.get(j) instanceof DataQueryNode){
					// Only folders with a query node are sent to the server. The map is also used
					// later to find each template's parent folder by id.
					folderHash.put(new Integer(folder.getId()), folder);
					break;
				}				
			}
		}
						
		int lds_id = crtLds.getId();
		int inp_folder_num = folderHash.size();
		Object[] folderIds = folderHash.keySet().toArray();
		int[] inp_folder_id = new int[folderIds.length];
		for(int i = 0; i < folderIds.length; i++) 
			inp_folder_id[i] = ((Integer)folderIds[i]).intValue();
	
		String inp_owner = crtLds.getCurrentUser().getLoginName();
		IntHolder query_template_num = new IntHolder();
		IntHolder exkey_tot_num = new IntHolder();
		IntHolder excludes_tot_num = new IntHolder();
		DataQueryTemplate qt = new DataQueryTemplate();
		// Current user divisions are passed as input arguments
		int[] inp_perm_domain_id = qt.getReadDivisions();
		short perm_num = (short)inp_perm_domain_id.length;
	
		long_sequenceHolder qt_id = new long_sequenceHolder();
		long_sequenceHolder perm_domain_id = new long_sequenceHolder();
		string_sequenceHolder qt_name = new string_sequenceHolder();
		string_sequenceHolder qt_description = new string_sequenceHolder();
		string_sequenceHolder author = new string_sequenceHolder();
		long_sequenceHolder created = new long_sequenceHolder();
		long_sequenceHolder updated = new long_sequenceHolder();
		string_sequenceHolder updated_by = new string_sequenceHolder();
		string_sequenceHolder owner = new string_sequenceHolder();
		long_sequenceHolder folder_id = new long_sequenceHolder();
		short_sequenceHolder exkey_filter_num = new short_sequenceHolder();
		short_sequenceHolder excludes_num = new short_sequenceHolder();
		short_sequenceHolder fi_exkey_id = new short_sequenceHolder();
		string_sequenceHolder qt_exkey_val = new string_sequenceHolder();
		short_sequenceHolder exkey_id = new short_sequenceHolder();
		string_sequenceHolder qt_exclude_val = new string_sequenceHolder();
	
		try{
		com.talriro.server.space.QRAdmin.ApplicationServer.getFunctions().w_lds_get_qt(lds_id,
				inp_folder_num, inp_owner, perm_num,
				query_template_num, exkey_tot_num, excludes_tot_num, 
				inp_folder_id,inp_perm_domain_id,
				qt_id, perm_domain_id, qt_name, qt_description,
				author, created, updated, updated_by, owner, folder_id,
				exkey_filter_num, excludes_num, fi_exkey_id, 
				qt_exkey_val, exkey_id, qt_exclude_val);
		}catch(Exception ue){
			Navigator.getErrorCode().displayException(ue, "errors", null, Localizer.localize(this, "label.error_fetching_query_templates", "Error fetching Query Templates"), Navigator.getNavigator());
			return null;
		}
		// build the key arrays of the templates and keep the matching ones
		int count_exkey = 0;
		int count_excludes = 0;
		Hashtable<Integer, DataQueryTemplate> matchQT = new Hashtable<Integer, DataQueryTemplate>();
		
		for (int i = 0; i < query_template_num.value; i++){
			//create an array of elements at the position corresponding to the id
			DataExkeyValueExclude[] qtKeysArray = new DataExkeyValueExclude[21];
			 
			// The server returns the filter keys of all templates in one flat sequence.
			// exkey_filter_num[i] gives how many belong to template i, and count_exkey is the
			// running offset. Example: if template 0 has 2 filters and template 1 has 3, template
			// 1 reads flat entries 2, 3 and 4.
			for (int j = 0; j < exkey_filter_num.value[i]; j++){
				DataExkeyValueExclude tmpExkey = new DataExkeyValueExclude();
				tmpExkey.setId(fi_exkey_id.value[j + count_exkey]);
				tmpExkey.setFilter(qt_exkey_val.value[j + count_exkey]);
				tmpExkey.setExcludedValues((CamVector<String>)null);
				tmpExkey.setFilterAvail(true);
				tmpExkey.setExcludeAvail(false);
				// The key id is used directly as the array index, so every id the server returns
				// must lie in 0..20. A larger id throws ArrayIndexOutOfBoundsException. Indexes
				// with no key stay null.
				qtKeysArray[fi_exkey_id.value[j + count_exkey]] = tmpExkey;
			}
			count_exkey += exkey_filter_num.value[i];
	
			// The excluded values use the same flattening, with excludes_num[i] and the running
			// offset count_excludes. A key that has excluded values but no filter gets its own
			// element here, with only the exclude data set.
			for (int j = 0; j < excludes_num.value[i]; j++){
				// get the correct element, corresponding to the key position
				DataExkeyValueExclude elem = qtKeysArray[exkey_id.value[j + count_excludes]];
				if (elem == null) {
					// if not existing, create it
					elem = new DataExkeyValueExclude();
					elem.setId(exkey_id.value[j + count_excludes]);
					qtKeysArray[exkey_id.value[j + count_excludes]] = elem;
				}
				// add there the string value
				elem.setExcludeAvail(true);
				CamVector<String> v = elem.getExcludedValues();
				if (v == null) {
					v = new CamVector<String>();
					elem.setExcludedValues(v);
					v.add(qt_exclude_val.value[j + count_excludes]);
				}else v.add(qt_exclude_val.value[j + count_excludes]);
			}
			count_excludes += excludes_num.value[i];
			
			// Only templates whose key array matches the channel keys are kept. The query groups
			// fetched below are limited to these templates.
			if( DataQueryTemplate.matchCKC(qtKeysArray, ckcKeys)) {
				DataQueryTemplate tmpObj = new DataQueryTemplate(qt_name.value[i]);
				tmpObj.setId(qt_id.value[i]);
				tmpObj.setName(qt_name.value[i]);
				tmpObj.setDescription(qt_description.value[i]);
				// The server sends times in seconds, and they are multiplied by 1000 to get
				// milliseconds. The cast to long comes before the multiplication so the product
				// cannot overflow int. For example, 1,700,000,000 s × 1000 does not fit in an int.
				tmpObj.setCreated(new Date((long)created.value[i]*1000l));
				tmpObj.setUpdated(new Date((long)updated.value[i]*1000l));
				tmpObj.setUpdatedBy(updated_by.value[i]);
				tmpObj.setAuthor(author.value[i]);
				tmpObj.setOwner(new User(owner.value[i]));
				tmpObj.setDivision(perm_domain_id.value[i]);
				tmpObj.setExkeyArray(qtKeysArray);
				int folderId = folder_id.value[i];
				
				folder = folderHash.get(new Integer(folderId));
				
				// A matching template whose folder is not in folderHash ends the whole selection
				// with an error, and null is returned.
				if( folder == null ) {
					Navigator.getErrorCode().displayError( 
							CommonLocalizedTexts.getErrLabel(), 
							Localizer.localize(this, 
									"msg.error_fetching_query_groups_qt", 
									"Error fetching Query Groups: QT {0} has no valid parent folder", qt_id.value[i]),
							Navigator.getNavigator());
					return null;
				}
				// We take as parent of the template the query node of its folder.
				children = folder.getChildren();									
				for (int j = 0; j < children.size(); j++){
					if (children.get(j) instanceof DataQueryNode){
						tmpObj.setParent((IHierarchy) children.get(j));
						break;
					}					
				}
				matchQT.put(new Integer(tmpObj.getId()), tmpObj);
			}
		}
		
		// We have a container giving us as keys the matching template ids.
		Object[] array = matchQT.keySet().toArray();
		int qt_num = array.length;
		int[] inp_qt_id = new int[qt_num];		
		for(int i = 0; i < qt_num; i++) 
			inp_qt_id[i] = ((Integer)array[i]).intValue();
		
		// Now we fetch the query groups corresponding to all the remained query templates
		IntHolder query_groups_num = new IntHolder();
		long_sequenceHolder query_group_id = new long_sequenceHolder();
		string_sequenceHolder qg_name = new string_sequenceHolder();
		string_sequenceHolder qg_desc = new string_sequenceHolder();
		string_sequenceHolder qg_author = new string_sequenceHolder();
		long_sequenceHolder qg_created = new long_sequenceHolder();
		long_sequenceHolder qg_updated = new long_sequenceHolder();
		string_sequenceHolder qg_updated_by = new string_sequenceHolder();
		qt_id = new long_sequenceHolder();
	
		 try{
		com.talriro.server.space.QRAdmin.ApplicationServer.getFunctions().w_qt_get_qg(qt_num, query_groups_num, inp_qt_id,
			query_group_id, qg_name, qg_desc, qg_author, qg_created,
			qg_updated, qg_updated_by, qt_id);
		}catch(Exception ue){
			Navigator.getErrorCode().displayException(ue, "errors", null, Localizer.localize(this, "label.error_fetching_query_groups", "Error fetching Query Groups"), Navigator.getNavigator());
			return null;
		}
		
		ArrayList<DataQueryGroup> allQGs = new ArrayList<DataQueryGroup>();
		for (int i = 0; i < query_groups_num.value; i++){
			DataQueryGroup dataObj = new DataQueryGroup();
			dataObj.setId(query_group_id.value[i]);
			dataObj.setName(qg_name.value[i]);
			dataObj.setDescription(qg_desc.value[i]);

			dataObj.setAuthor(qg_author.value[i]);
			dataObj.setUpdatedBy(qg_updated_by.value[i]);

			dataObj.setCreated(new Date((long)qg_created.value[i]*1000l));
			dataObj.setUpdated(new Date((long)qg_updated.value[i]*1000l));
			// get the owner and division from the corresponding QT
			DataQueryTemplate tmpObj = matchQT.get(new Integer(qt_id.value[i]));
			// Groups whose template is not among the matching ones are dropped. Kept groups take
			// owner and division from their template, and are parented under its query groups
			// node.
			if( tmpObj != null ) {
				dataObj.setOwner(tmpObj.getOwner());
				dataObj.setDivision(tmpObj.getDivision());	
				//we need to set a parent node for that nodes
				dataObj.setParent(tmpObj.getQueryGroupsNode());
								
				allQGs.add(dataObj);
			}
		}
		// In case no query group matches, the user may choose if he wants to continue anyway
		if( allQGs.isEmpty() ) {
			String message = Localizer.localize(this,
					"msg.no_query_group_matches_to_first_entry", 
					"No query group matches to the first entry you selected.\n" +
					"No channel/CKC will be added to a query group.\n\n" +
					"Do you want to proceed ?"
					);
			int answer = JOptionPane.showConfirmDialog(
					Navigator.getNavigator(), 
					message,
					CommonLocalizedTexts.getWarnLabel(),
					JOptionPane.OK_CANCEL_OPTION
				);
			if( answer == JOptionPane.OK_OPTION ) 
				return new HashMap<DataQueryTemplate, ArrayList<DataQueryGroup>>();
			else
				return null;
		}	
		// A dialog with a JList is shown for selecting the desired query groups
		JList list = new JList(allQGs.toArray());
		list.setName("list");
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane sp = new JScrollPane(list);
		sp.setName("scroll_pane");
		sp.setPreferredSize(new Dimension(300,300));
		JButton ok = CommonLocalizedComponents.getOkBt();
		ok.setName("ok");
		JButton cancel = CommonLocalizedComponents.getCancelBt();
		cancel.setName("cancel");

		ok.setPreferredSize(cancel.getPreferredSize());

		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				((JButton)e.getSource()).putClientProperty("OK", "");
				JDialog dialog = (JDialog)SwingUtilities.getAncestorOfClass(JDialog.class, (JButton)e.getSource());
				if( dialog != null )
					dialog.setVisible(false);		
			}
		});
		
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JDialog dialog = (JDialog)SwingUtilities.getAncestorOfClass(JDialog.class, (JButton)e.getSource());
				if( dialog != null )
					dialog.setVisible(false);				
			}
		});
		
		JPanel btPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 5));
		btPanel.add(ok);
		btPanel.add(cancel);
		
		JPanel globalPanel = new JPanel(new BorderLayout());
		globalPanel.setBorder(BorderFactory.createEmptyBorder(10,10,5,10));
		globalPanel.add(new JLabel(Localizer.localize(this, "label.select_one_or_more_query_groups","Select one or more query groups:")), BorderLayout.NORTH);
		globalPanel.add(sp, BorderLayout.CENTER);
		globalPanel.add(btPanel, BorderLayout.SOUTH);
		
		ActionMap am = globalPanel.getActionMap();
		am.put(EXIT, new AbstractAction() {
			private static final long serialVersionUID = 0L;
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() instanceof Component) {
					JDialog dialog = (JDialog)SwingUtilities.getAncestorOfClass(JDialog.class, (Component)e.getSource());
					if( dialog != null )
						dialog.setVisible(false);
				}
			}
		});
		// Escape is bound on the panel for any focused descendant, so it closes the dialog from
		// the list as well.
		InputMap im = globalPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), EXIT);
	
		JDialog dialog = new JDialog(Navigator.getNavigator(), 
				Localizer.localize(this, "label.add_spc_channel_to_quey_group","Add SPC Channel to Query Group"), 
				true);
		dialog.setName("dialog");
		dialog.getContentPane().add(globalPanel);
		dialog.getRootPane().setDefaultButton(ok);
		dialog.pack();
		SomeUtilities.centerDialog(dialog);
		// The modal dialog blocks here until one of the handlers hides it. The list keeps its
		// selection after dispose, so it is read below.
		dialog.setVisible(true);
		dialog.getContentPane().removeAll();
		dialog.dispose();

		if( ok.getClientProperty("OK") != null ) {
			Object[] selectedItems = list.getSelectedValues();
			// OK with nothing selected returns an empty map, which means proceed without query
			// groups, not cancel.
			if( selectedItems.length > 0 ) {
				HashMap<DataQueryTemplate, ArrayList<DataQueryGroup>> hm = new HashMap<DataQueryTemplate, ArrayList<DataQueryGroup>>();
				ArrayList<DataQueryGroup> al = null;
				DataQueryGroup dqg = null;
				for(int i = 0; i < selectedItems.length; i++) {
					dqg = (DataQueryGroup)selectedItems[i]; 
					// Selected groups are grouped by their query template, and each template maps
					// to the list of its selected groups.
					al = hm.get(dqg.getQueryTemplate());
					if( al == null ) {
						al = new ArrayList<DataQueryGroup>();
						hm.put(dqg.getQueryTemplate(), al);
					}
					al.add(dqg);
				}
				return hm;
			}else
				return new HashMap<DataQueryTemplate, ArrayList<DataQueryGroup>>(); 
		}
		return null; 
	}
}
