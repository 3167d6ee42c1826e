/*
 * Turns the selected entries of an LDS exclude list into SPC channels, and optionally into CKCs
 * and query-group queries. Only entries whose reason is NO_SPC_CHANNEL_FOUND are used.
 * actionPerformed filters the selection and shows the folder/template panel, then walks the
 * entries. For each one it asks the app server which ids are still open, builds the channel with
 * createSpcChannel, may add CKCs with createCKCs, and refreshes the affected navigator nodes. The
 * fields selectedQueryGroups, askForQueryGroups, nonmatchingEntriesCounter, progressDialog and
 * channelsCreated hold per-run state: they are reset at the start of each run and read or updated
 * by the helpers. getSelectedQueryGroups fetches query templates and groups from the QR admin
 * server and lets the user pick groups, and createAndAttachQuery adds a query for each new channel
 * or CKC to those groups.
 */
package com.talriro.space.data;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.errcod.ErrorCode;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorEditDialog;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.space.core.AttributiveChart;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ExcludeReason;
import com.talriro.space.core.LimitTable;
import com.talriro.space.navigator.DataSPCChannelEditorPanel;
import com.talriro.space.navigator.LdsExcludeEntryToChannelPanel;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.space.qr.data.DataQueryGroup;
import com.talriro.space.qr.data.DataQueryNode;
import com.talriro.space.qr.data.DataQueryParameter;
import com.talriro.space.qr.data.DataQueryTemplate;
import com.talriro.space.qr.navigator.DataCKCDescr;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.User;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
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
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * Creates SPC Channel from LDS Exclude List
 */
public final class LdsExcludeListCreateSpcChannel extends NavigatorTableAction<DataILDSExclude> {

	private static final long serialVersionUID=0L;

	private static Logger log4j = Logger.getLogger(LdsExcludeListCreateSpcChannel.class);

	/**
	 * Localized once when the class loads; used as the action name, the menu label and the
	 * progress display title.
	 */
	private static final String CREATE_SPC_CHANNEL = Localizer.localize(LdsExcludeListCreateSpcChannel.class, "label.create_spc_channel", "Create SPC Channel");

	/**
	 * Single-letter flags for w_excl_filter, combined by concatenation: for example "X"+"I" gives
	 * "XI", and all four give "PFXI".
	 */
	private static final String FILTER_FLAG_PARAM_NAME = "P";
	private static final String FILTER_FLAG_EXKEYS = "F";
	private static final String FILTER_FLAG_EXCLUDE_KEYS = "X";
	private static final String FILTER_FLAG_EXCLUDE_IDS = "I";

	/**
	 * CloseQuSelectionDialogAction tells the OK button from the cancel button only by these
	 * component names.
	 */
	private static final String BTN_NAME_OK      = "ok";
	private static final String BTN_NAME_CANCEL  = "cancel";

	/**
	 * Client property that CloseQuSelectionDialogAction sets on the OK button; if it is absent
	 * after the dialog closes, the selection is treated as cancelled.
	 */
	private static final String PROP_OK_PRESSED = "OK_pressed";

	/**
	 * Key under which closeAction is stored in the query-group panel's ActionMap.
	 */
	private static final String EXIT = "EXIT";

	private static final String [] ATTRIBUTIVE_TYPES = new String [] {"@c", "@np", "@p", "@u"};

	/**
	 * Null until query groups are chosen in a run; null at the check in actionPerformed ends the
	 * run. An empty map means proceed without attaching queries. A non-empty map makes
	 * createSpcChannel reject channels that match no template, and makes createSpcChannel and
	 * createCKCs attach queries.
	 */
	private HashMap<DataQueryTemplate, List<DataQueryGroup>> selectedQueryGroups;

	/**
	 * Makes the query-group dialog appear only for the first entry that has a template within one
	 * run.
	 */
	private boolean askForQueryGroups = true;

	/**
	 * Counts entries dropped because their channel matched no selected query template; reported in
	 * one message at the end of the run.
	 */
	private int nonmatchingEntriesCounter;

	/**
	 * Created lazily by createSpcChannel on the first templated channel, and hidden and disposed
	 * in the finally block of actionPerformed.
	 */
	private JDialog progressDialog;

	/**
	 * Incremented before each progress label update, so the first templated channel is shown as 1.
	 */
	private int channelsCreated;

	private DataLDS lds;

	/**
	 * Keeps the target given at construction, so the run can go on after the inherited
	 * actionTarget has been cleared.
	 */
	private DataILDSExclude bckActionTarget;

	/**
	 * Create a SPC CHannel
	 * @param target
	 */
	public LdsExcludeListCreateSpcChannel(DataILDSExclude target) {
		super(CREATE_SPC_CHANNEL, target);
		this.putValue(Action.NAME, CREATE_SPC_CHANNEL);
		// The parent LDS is taken once here; it supplies the LDS id, exkeys, current user and
		// prerun settings for every run.
		lds = target.getParentLds();
		bckActionTarget = target;
	}

	public int getActivationPolicy() {
		return 2;
	}

	/**
	 * Runs the whole conversion on the calling thread. The folder/template dialog and the
	 * query-group dialog are modal, so the code waits on them. Each early return still goes
	 * through the finally block, which closes the dialogs and stops the progress display.
	 */
	public void actionPerformed(ActionEvent e) {
		// Started before any check so that the finally block's stopProgressDisplay is always
		// paired with it.
		Navigator.startProgressDisplay(CREATE_SPC_CHANNEL);

		progressDialog = null;
		JDialog templDialog = null;

		// These fields are reset because the same action instance can be run more than once.
		selectedQueryGroups = null;
		askForQueryGroups = true; // reset flag
		nonmatchingEntriesCounter = 0;

		DataSPCChannelNode channelNode = null;
		channelsCreated = 0;

		LdsExcludeEntryToChannelPanel pnl = null;
		// Keyed by folder id, so a folder that receives several channels has its channel node
		// refreshed once, in ascending id order.
		TreeMap<Integer, DataSPCChannelNode> channelNodesToRefresh = new TreeMap<Integer, DataSPCChannelNode>();
		try {

			// The selected children must be computed before they are read on the next line.
			bckActionTarget.computeSelectedChildren(false);
			DataILDSExcludeEntry [] selEntries = bckActionTarget.getSelectedChildren();

			// No selection ends the run quietly; the finally block still cleans up.
			if (selEntries==null || selEntries.length==0)
				return;

			List<IHierarchy> excludeEntries = new ArrayList<IHierarchy>();

			// Keeps only entries whose reason id equals NO_SPC_CHANNEL_FOUND; other reasons cannot
			// produce a channel.
			for (int i=0; i<selEntries.length; i++) {
				DataILDSExcludeEntry entry = selEntries[i];
				if (entry.getExcludeReason() ==  ExcludeReason.NO_SPC_CHANNEL_FOUND.getId())

					excludeEntries.add(entry);
			}

			// A single selected entry with another reason ends the run with a warning.
			if (excludeEntries.size()==0 && selEntries.length==1) {
				JOptionPane.showMessageDialog(Navigator.getNavigator(),
						Localizer.localize(this, "msg.the_reason_selected_not_spc_channel", "SPC Channels can be created only from entries with \"{0}\" as Reason!\nNo channel will be created.", ExcludeReason.NO_SPC_CHANNEL_FOUND.getName()),
						CommonLocalizedTexts.getWarnLabel(), JOptionPane.WARNING_MESSAGE);
				return;
			}
			// Several entries were selected and none qualifies: same warning, nothing is created.
			if (excludeEntries.size()==0) {
				JOptionPane.showMessageDialog(Navigator.getNavigator(),
						Localizer.localize(this, "msg.the_reason_selected_not_spc_channel", "SPC Channels can be created only from entries with \"{0}\" as Reason!\nNo channel will be created.",  ExcludeReason.NO_SPC_CHANNEL_FOUND.getName()),
						CommonLocalizedTexts.getWarnLabel(), JOptionPane.WARNING_MESSAGE);
				return;
			}
			// Some entries qualify: the user is told that the others will be ignored, and the run
			// goes on with the qualifying ones.
			if (excludeEntries.size() < selEntries.length) {
				JOptionPane.showMessageDialog(Navigator.getNavigator(),
						Localizer.localize(this, "msg.the_reason_not_spc_channel_no_channel_created", "SPC Channels will be created only from entries with \"{0}\" as Reason!",  ExcludeReason.NO_SPC_CHANNEL_FOUND.getName()),
						CommonLocalizedTexts.getWarnLabel(), JOptionPane.WARNING_MESSAGE);
			}

			// Modal, so setVisible(true) further down blocks until the panel closes the dialog and
			// records the button pressed.
			templDialog = new JDialog(Navigator.getNavigator(), Localizer.localize(this, "label.create_spc_channel", "Create SPC Channel"), true);

			// show editor
			pnl = new LdsExcludeEntryToChannelPanel(lds, templDialog, true);

			// The panel found no folder where the user may create children; the run stops before
			// the dialog is shown.
			if (pnl.getSelectedFolder() == null) {
				JOptionPane.showMessageDialog(Navigator.getNavigator(),
						Localizer.localize(this, "msg.no_folder_with_create_children_permission_for_spc", "No folder with 'create children permission' on the\ncorresponding SPC Channel node could be found.\nPlease create first a folder and then retry! "),
						Localizer.localize(this, "label.error_creating_spc_channel", "ERROR creating SPC Channel"), JOptionPane.ERROR_MESSAGE);
				return;
			}

			templDialog.getContentPane().add(pnl);

			templDialog.pack();
			SomeUtilities.centerDialog(templDialog);

			boolean askForSignature = true;

			DataSPCChannel templateSPCChannel = null;		// channel is taken from the list by default
			try {
				// Ids of the qualifying entries. The server filter calls below replace this array
				// with the ids that are still open.
				int [] excludeIdArr = new int[excludeEntries.size()];
				for (int i=0; i<excludeEntries.size(); i++)
					excludeIdArr[i] = excludeEntries.get(i).getId();

				// The full child list, not just the selection, is handed to createCKCs so that any
				// entry matching a new channel can become a CKC.
				List<DataObject> excludeEntriesCompleteList = bckActionTarget.getChildren();

				for (int i=0; i<excludeEntries.size(); i++) {
					DataILDSExcludeEntry entry = (DataILDSExcludeEntry)excludeEntries.get(i);

					excludeIdArr =  filterExistingExcludeEntries(FILTER_FLAG_EXCLUDE_IDS, -1, ExcludeReason.NO_SPC_CHANNEL_FOUND, excludeIdArr);

					Arrays.sort(excludeIdArr);

					// The first entry skips this membership test, so it is always processed even
					// if the server call dropped it.
					if (i > 0){  // after the first exclude Keys (not Ids)
						if (Arrays.binarySearch(excludeIdArr, entry.getId())< 0 ) {
							// we have removed this entry form entry list => continue...
							continue;
						}
					}

					// The dialog opens again for each entry until a template channel is chosen.
					// After that, later entries reuse the template and the last button state
					// without asking again.
					if (templateSPCChannel == null) {
						pnl.resetState();
						templDialog.setVisible(true);
					}
					// CANCEL ends the whole run, NO skips only this entry, and any other button
					// goes on to create a channel.
					int btnPressed = pnl.getButtonPressed();

					if (btnPressed == JOptionPane.CANCEL_OPTION)
						return;

					if (btnPressed == JOptionPane.NO_OPTION) {
						continue; // skip this entry
					}

					// fetch extractor keys
					List<DataCKCkey> extrKeyValues = entry.getExtractorKeyValues();


					// if extractor keys values do not match the extractor key values of the channel and CKC of
					// the template => skip it
					// - this filtering will be done after the SPC Channel selection

					templateSPCChannel = pnl.getSelectedTemplateSPCChannel();
					// Template path: the signature is asked once, the channel state must be
					// allowed, query groups are chosen once, and the ids are filtered again
					// against the template's channel id.
					if (templateSPCChannel != null) {

						// The signature is requested only for the first templated entry of a run;
						// a refused signature ends the run.
						if (askForSignature) {
							askForSignature = false;

							if (!Navigator.checkSignature())
								return;
						}

						// authorization check - if we can't create the channel don't even try to continue at all....
						if (!templateSPCChannel.isChannelStateAllowed(null)) {
							JOptionPane.showMessageDialog(
									Navigator.getNavigator(),
									Localizer.localize(this, "msg.create_channel_in_state_not_allowed",
											"No permission to create channel in ''{0}'' state", templateSPCChannel.getState()),
											CommonLocalizedTexts.getErrLabel(),
											JOptionPane.ERROR_MESSAGE);
							return;
						}

						// Query groups are chosen from the first templated entry's key values and
						// then reused for every later entry in the run.
						if (askForQueryGroups) {
							askForQueryGroups = false;

							// show query group selection dialog
							if (pnl.isAddToQueryGroups()) {

								// Builds this entry's key combination from the template's keys. A
								// fixed template key takes the entry's value for the same key id,
								// and a "*" key is cloned unchanged. Example: template {1:"A",
								// 2:"*"} with entry {1:"L7", 2:"X"} gives {1:"L7", 2:"*"}. A fixed
								// key with no entry value for its id is left out.
								List<DataChannelExkey> chKeys = new CamVector<DataChannelExkey>();
								List<DataChannelExkey> tmplKeys = templateSPCChannel.getExkeyCamVector();

								DataChannelExkey xkey;

								for (int j=0; j<tmplKeys.size(); j++) {
									xkey = tmplKeys.get(j);

									if (!xkey.getFilter().equals ("*")) {
										for (int k=0; k < extrKeyValues.size(); k++) {
											DataCKCkey exclValue = extrKeyValues.get(k);
											if (exclValue.getId() == xkey.getId()){
												chKeys.add (new DataChannelExkey (xkey.getId(), exclValue.getFilter()));
												break;
											}
										}
									}
									else
										chKeys.add (xkey.clone());
								}

								// With no keys, selectedQueryGroups stays null and the next check
								// ends the run.
								if (chKeys.size() > 0) {
									selectedQueryGroups = getSelectedQueryGroups (lds, chKeys);
								}

								// Null here means the user cancelled, a server call failed or no
								// usable folder exists; the run ends without creating anything.
								if (selectedQueryGroups == null) {
									return;
								}
							}
							else{
								// Empty map: channels are created but no queries are attached.
								selectedQueryGroups = new HashMap<DataQueryTemplate, List<DataQueryGroup>> ();
							}


						}

						// filter again because there might be duplicates
						excludeIdArr = filterExistingExcludeEntries(FILTER_FLAG_EXCLUDE_KEYS+FILTER_FLAG_EXCLUDE_IDS, templateSPCChannel.getChId(), ExcludeReason.NO_SPC_CHANNEL_FOUND, excludeIdArr);

						// Sorted for the binarySearch on the next check.
						Arrays.sort(excludeIdArr);

						if (Arrays.binarySearch(excludeIdArr, entry.getId()) < 0) {
							// we have removed this entry form entry list => continue...
							continue;
						}

					}


					// get the parent folder of the template node
					DataLdsFolder parentFolder = pnl.getSelectedFolder();
					// The chosen folder's first child is cast to the channel node; it is recorded
					// below for the refresh.
					channelNode = (DataSPCChannelNode)parentFolder.getChildren().get(0);


					// create SPC Channel
					DataSPCChannel tmpChannel = createSpcChannel(templateSPCChannel, entry, parentFolder);

					// A null channel means it was skipped: excluded by the template, duplicate, no
					// matching query template, or an error already shown. No CKCs or refresh
					// follow.
					if (tmpChannel != null) {

						// A UserException from createCKCs leaves the loop and is shown by the
						// catch below, so later entries are not processed.
						if (pnl.isCreateAllCKCCombinations()) {
							createCKCs(tmpChannel, excludeEntriesCompleteList);
						}

						// Putting again for the same folder id keeps a single refresh for that
						// folder.
						channelNodesToRefresh.put(new Integer(parentFolder.getId()), channelNode);
					}
				}

				// Drops the cached children and fires an update, so the exclude list reloads
				// without the entries the server has removed.
				bckActionTarget.forgetChildren();
				bckActionTarget.fireUpdated(bckActionTarget, 0);


				for (DataSPCChannelNode chNode: channelNodesToRefresh.values()) {
					Navigator.getNavigatorPanel().refreshNode(chNode);
				}

				Navigator.getNavigatorPanel().refreshNode(bckActionTarget);

				// The count is put in front of the localized text, so 3 gives "3 entries do not
				// match ..." and 1 gives "1 entry does not match ..."; both texts begin with a
				// space.
				if (nonmatchingEntriesCounter > 0) {

					String m1 = Localizer.localize(this, "msg.entry_doesnt_match_channel_not_created", " entry does not match to any of the selected query groups.\nNo SPC Channel will be created for it");

					String m2 =  Localizer.localize(this, "msg.entries_dont_match_channels_not_created", " entries do not match to any of the selected query groups.\nNo SPC Channels will be created for them");

					String message = nonmatchingEntriesCounter == 1  ? m1 : m2;

					JOptionPane.showMessageDialog(Navigator.getNavigator(), nonmatchingEntriesCounter + message,
							Localizer.localize(this, "label.information", "Information"),JOptionPane.INFORMATION_MESSAGE);
				}


				if (actionTarget == null) {
					// the selection may have been reset meanwhile; bckActionTarget keeps the backed up target
					return;
				}

				// Only entries still present in the reloaded list are selected again in the view.
				excludeEntries.retainAll(bckActionTarget.getChildren());
				Navigator.getNavigatorPanel().selectItemsInViewPanel(excludeEntries);

			}

			catch (UserException exx) {
				// Server-side UserExceptions from the filter calls or createCKCs are shown here;
				// other exception types propagate to the caller after the finally block.
				Navigator.getErrorCode().displayException(
						exx, "errors",
						null, CommonLocalizedTexts.getErrLabel(), Navigator.getNavigatorPanel()
				);

			}

		}finally {
			// Runs on every exit path: hides and disposes the progress dialog, disposes the panel,
			// then disposes the template dialog and removes its components.
			if (progressDialog != null) {
				progressDialog.setVisible(false);
				progressDialog.dispose();
			}
			if (pnl!=null)
				pnl.dispose();

			if (templDialog != null) {
				templDialog.dispose();

				// remove the components explicitly
				templDialog.getContentPane().removeAll();
				templDialog.getRootPane().removeAll();
				templDialog.removeAll();
			}
			// Pairs with startProgressDisplay at the top of the method.
			Navigator.stopProgressDisplay();
		}
	}

	/**
	 * Create SPC Channel/CKCs
	 * @param templateSPCChannel SPC template Channel
	 * @param entry Lds Exclude Entry to convert
	 * @param parentFolder  SPC Folder
	 * @return @see SPCChannel
	 */
	private DataSPCChannel createSpcChannel(
			DataSPCChannel templateSPCChannel,
			DataILDSExcludeEntry entry, DataLdsFolder parentFolder) {

		// Collects the key combination of the new channel. It is filled either from the entry
		// alone (no template) or from the template's keys.
		List<DataChannelExkey> channelKeyList = new ArrayList<DataChannelExkey>();

		// fetch extractor keys
		List<DataCKCkey> extrKeyValues = entry.getExtractorKeyValues();
		String paramUnit = entry.getParameterUnit();

		// The folder's first child is the channel node; it provides the prototypes and receives
		// the inserted channel.
		DataSPCChannelNode channelNode = (DataSPCChannelNode) parentFolder.getChildren().get(0);
		// make an attributive or a non-attributive channel
		DataSPCChannel channelPrototype = null;

		// Without a template, the folder's prototype of the matching kind is cloned: attributive
		// if the entry's unit is attributive, otherwise non-attributive.
		if (templateSPCChannel == null) {
			DataSPCChannel prototype = channelNode.getSPCPrototype(AttributiveChart.isAttributive(paramUnit));
			channelPrototype = prototype.clone();
		}
		else {
			// With a template, the attributive kind of the entry's unit and of the template must
			// agree; a mismatch shows a warning and returns null.
			if (AttributiveChart.isAttributive(paramUnit)) {
				if (!templateSPCChannel.isAttributive()) {
					JOptionPane.showMessageDialog(Navigator.getNavigator(),
							Localizer.localize(this, "msg.attributive_channel_with_non_attributive_template", "Could not create an attributive channel having a non-attributive as template!"),
							CommonLocalizedTexts.getWarnLabel(), JOptionPane.WARNING_MESSAGE);
					return null;
				}
			}
			else {
				if (templateSPCChannel.isAttributive()) {
					JOptionPane.showMessageDialog(Navigator.getNavigator(),
							Localizer.localize(this, "msg.non_attributive_channel_with_attributive_template", "Could not create a non-attributive channel having an attributive as template!"),
							CommonLocalizedTexts.getWarnLabel(), JOptionPane.WARNING_MESSAGE);
					return null;
				}
			}
			// Cloned so that the changes below never touch the template itself.
			channelPrototype = templateSPCChannel.clone();
		}
		// An entry is rejected if any of its key values is one of the template's excluded values
		// for the same key id. Example: the template excludes {"B"} on key 3 and the entry has
		// 3:"B", so the method returns null.
		if (templateSPCChannel != null) {
			// templateSPCChannel = null if the channel is from LDS
			List<DataChannelExkey> excludedExkeys = templateSPCChannel.getExcludeCamVector();

			// check if extractor keys values match the extractor key values of the channel and CKC of the template
			for (int j=0; j < extrKeyValues.size(); j++){
				DataCKCkey exclValue  = extrKeyValues.get(j);
				for (int k=0; k < excludedExkeys.size(); k++){
					DataChannelExkey exclKey = excludedExkeys.get(k);
					if (exclValue.getId() == exclKey.getId()){
						List<String> excludedValues = exclKey.getExcludedValues();
						for (int l=0; l<excludedValues.size(); l++){
							if (exclValue.getFilter().equals(excludedValues.get(l)))
								return null;	// do not create duplicate channel
						}
					}
				}
			}
		}

		// modify some properties
		channelPrototype.setId(-1);	// clear object id
		// Identity fields are reset so the clone becomes a new object that belongs to the current
		// user.
		channelPrototype.setDescription(Localizer.localize(this, "msg.created_from_lds_exclude_list_spc",
				"Created from LDS \nexclude list by \naction 'Create SPC Channel'"));
		channelPrototype.setCreated(new Date());
		channelPrototype.setUpdated(new Date());
		channelPrototype.setUpdatedBy(lds.getCurrentUser().getLoginName());
		channelPrototype.setAuthor(lds.getCurrentUser().getLoginName());
		channelPrototype.setOwner(lds.getCurrentUser());
		if (templateSPCChannel == null)
			channelPrototype.setDivision(parentFolder.getDivision()); // set the same permissions as its parent
		else
			channelPrototype.setDivision(templateSPCChannel.getDivision()); // set the same permissions as its template
		channelPrototype.setParameterName(entry.getParameterName());
		// Prerun is switched on only when the LDS does not disable prerun and has autostart prerun
		// set.
		channelPrototype.setPrerun(!lds.isDisablePrerun() && lds.isAutostartPrerun()  );

		channelPrototype.setDetailsCached(true);

		// The old limits are replaced by a new table. The enable flags are copied and then all of
		// them are turned off, useFxs is kept from the old table, and the chart design comes from
		// the folder's stat setup.
		LimitTable ltOld = channelPrototype.getLimits();
		LimitTable lt = new LimitTable();
		lt.setLimitEnable(channelPrototype.getLimitEnable());
		lt.setLimitEnableAt(LimitTable.LIMIT_ALL, false);


		lt.setUseFxs(ltOld.isUseFxs());
		DataSpaceStatSetup spaceStatSetup = parentFolder.getStatSetup();
		lt.setChartDesignInfo(spaceStatSetup);
		channelPrototype.setLimits(lt);


		// No-template path: the unit and keys are taken from the entry, the CF values are cleared,
		// and the prototype is opened in an insert-mode editor. This path never calls insert
		// itself, never shows progress and never checks query groups.
		if (templateSPCChannel == null) {

			// set parameter unit
			if (paramUnit.startsWith("@")) {
				// A result above -1 means the unit is in ATTRIBUTIVE_TYPES.
				if (Arrays.binarySearch(ATTRIBUTIVE_TYPES, paramUnit) > -1)
					channelPrototype.setParameterUnit(paramUnit);
				else
					channelPrototype.setParameterUnit("@np"); // unsupported type
			}
			else
				channelPrototype.setParameterUnit(paramUnit);

			channelPrototype.setCFValues(null);


			// Each entry key value becomes a channel key with the same id and filter.
			for (int j=0; j < extrKeyValues.size(); j++){
				DataCKCkey exclValue  = extrKeyValues.get(j);
				channelKeyList.add(new DataChannelExkey(exclValue.getId(), exclValue.getFilter()));
			}
			channelPrototype.setExkeyCamVector(channelKeyList);

			NavigatorEditDialog editDialog = new NavigatorEditDialog(Navigator.getNavigator(), channelPrototype.getClassLabel()+
					Localizer.localize(this, "label._editor", " Editor"), true);

			DataSPCChannelEditorPanel  spcChannelEditor = new DataSPCChannelEditorPanel ();
			editDialog.setEditorPanel(spcChannelEditor);
			editDialog.openOn(channelPrototype, EditorMode.INSERT);

			return channelPrototype;
		}

		JLabel label = null;

		// The progress dialog is built on the first templated channel of the run; later calls find
		// the label again as the content pane's first component.
		if (progressDialog == null) { // progress dialog to display progress info while channel creation
			progressDialog = new JDialog(Navigator.getNavigator(), Localizer.localize(this, "label.create_spc_channels", "Create SPC Channels"), false);
			label = new JLabel();
			progressDialog.getContentPane().add(label);
			label.setFont( label.getFont().deriveFont(Font.BOLD).deriveFont(15.0F) );
			label.setHorizontalAlignment( SwingConstants.CENTER );
			label.setPreferredSize(new Dimension(300, 100));
			progressDialog.pack();
			SomeUtilities.centerDialog(progressDialog);
			progressDialog.setVisible(true);
			// paintAll with the dialog's own graphics repaints at once, so the text shows while
			// creation goes on in this same call.
			progressDialog.paintAll(progressDialog.getGraphics());
		}
		else
			label = (JLabel)progressDialog.getContentPane().getComponent(0);

		if (label != null) {
			label.setText(
					Localizer.localize(this, "label.creating_spc_channel_", "Creating SPC Channel... {0}", ++channelsCreated	)
			);
			progressDialog.paintAll(progressDialog.getGraphics());
		}



		// An empty entry unit becomes "-". Otherwise the same "@" rule as in the no-template path
		// applies.
		if (paramUnit.length() == 0)
			channelPrototype.setParameterUnit("-");
		else if (paramUnit.startsWith("@")) {
			if (Arrays.binarySearch(ATTRIBUTIVE_TYPES, paramUnit) > -1)
				channelPrototype.setParameterUnit(paramUnit);
			else
				channelPrototype.setParameterUnit("@np"); // unsupported type
		}
		else
			channelPrototype.setParameterUnit(paramUnit);

		// Derives the key combination from the template. Each template key adds exactly one key,
		// so channelKeyList lines up with templateKeyList by position.
		List<DataChannelExkey> templateKeyList = templateSPCChannel.getExkeyCamVector();

		for (int j=0; j < templateKeyList.size(); j++) {

			DataChannelExkey xkey = templateKeyList.get(j);
			// A fixed template key takes the entry's value for the same id; a "*" key is cloned as
			// it is.
			if (!xkey.getFilter().equals ("*")) {
				DataChannelExkey key = new DataChannelExkey();
				for (int k=0; k < extrKeyValues.size(); k++) {
					DataCKCkey exclValue = extrKeyValues.get(k);
					if (exclValue.getId() == xkey.getId()) {
						key.setId(xkey.getId());

						key.setFilter(exclValue.getFilter());
						break;
					}
				}
				// No entry value was found for this fixed key, so the key id was never set; the
				// error is logged and no channel is created.
				if (key.getId()<0) {
					log4j.error("", new Throwable("error!!") );
					return null; // key not found in excludes keys
				}
				channelKeyList.add(key) ;
			}
			else {
				channelKeyList.add(xkey.clone());
			}
		}

		channelPrototype.setExkeyCamVector(channelKeyList);


		// check for identical channels  i.e the generated channel is the same wth the template channel
		boolean identicalChannel = true;

		// The new channel counts as a duplicate of the template when every key has the same id and
		// filter, no excluded value of the template equals the new filter, and the parameter names
		// agree. Example: template {1:"L7"} with no excludes and an entry giving {1:"L7"} for the
		// same parameter is a duplicate.
		for (int ii=0; identicalChannel && ii < templateKeyList.size(); ii++) {

			DataChannelExkey templateExkey = templateKeyList.get(ii);
			DataChannelExkey newExkey = channelKeyList.get(ii);
			if (templateExkey.getId() != newExkey.getId() || !templateExkey.getFilter().equals(newExkey.getFilter())) {
				identicalChannel = false;
				break;
			}
			List<String> templateExclValues = templateExkey.getExcludedValues();
			for (int jj=0; identicalChannel && jj < templateExclValues.size(); jj++) {
				String currExclValue = templateExclValues.get(jj);
				if (currExclValue.equals(newExkey.getFilter())) {
					identicalChannel = false;
					break;
				}

			}
		}

		if (identicalChannel && ! templateSPCChannel.getParameterName().equals(channelPrototype.getParameterName()))
			identicalChannel = false;

		if (identicalChannel) {
			JOptionPane.showMessageDialog(
				Navigator.getNavigator(), Localizer.localize(this, "msg.same_as_template_channel", "The generated channel is a duplicate of the template channel.\nSPC Channel is not created and the exclude entry is skipped."),
				CommonLocalizedTexts.getWarnLabel(), JOptionPane.WARNING_MESSAGE
			);
			return null;
		}

		// The name is cleared before insert; the clone still carries the template's name.
		channelPrototype.setName(null);

		try {

			// When groups are selected, a channel that matches no selected template is counted and
			// not inserted.
			if (selectedQueryGroups != null && selectedQueryGroups.size() > 0 && !isCKCMatchingAnyQueryTemplate(channelPrototype, selectedQueryGroups)) {

				nonmatchingEntriesCounter++;
				return null;
			}else {

				// Inserted on the server, then added to the channel node of the chosen folder.
				channelPrototype.insert();

				channelNode.addChild(channelPrototype, false);

				if (selectedQueryGroups != null && selectedQueryGroups.size() > 0) {

                    // Queries are attached only after a successful insert, so they refer to the
                    // new channel.
                    createAndAttachQuery(channelPrototype, selectedQueryGroups);
                }
			}

		}
		catch (UserException ee) {
			// The ApplicationException with aplerr 13 and errcod -191 is shown as "channel already
			// exists", with a list of the parameter name and each key's LDS exkey name and filter.
			// Every other UserException gets the generic error dialog.
			if (ee instanceof ApplicationException) {
				ApplicationException ae = (ApplicationException) ee;
				if (ae.aplerr == 13 && ae.errcod == -191) {
					List<DataChannelExkey> values = channelPrototype.getExkeyCamVector();
					List<DataLDSExKey>  keys = lds.getExKeys();
					StringBuffer sb = new StringBuffer(300);
					sb.append(Localizer.localize(this, "label.parameter_name_", "Parameter Name: "));
					sb.append(channelPrototype.getParameterName());
					DataLDSExKey [] ldsExkeys = new DataLDSExKey[keys.size()];
					keys.toArray(ldsExkeys);

					DataChannelExkey dce = null;
					// Each key's name is looked up by id among the LDS exkeys. If no exkey has
					// that id, the line holds only ": " and the filter.
					for (int ii=0; ii < values.size(); ii++) {
						dce = values.get(ii);
						sb.append("\n");
						for (int jj=0; jj<ldsExkeys.length; jj++) {
							if (ldsExkeys[jj].getId() == dce.getId()) {
								sb.append(ldsExkeys[jj].getName());
								break;
							}
						}
						sb.append(": ");
						sb.append(dce.getFilter());
					}
					String s = sb.toString();
					JOptionPane.showMessageDialog(Navigator.getNavigator(),
							Localizer.localize(this, "msg.channel_already_exists", "A channel having the same parameter and\nextractor key combination already exists:\n {0}\nA new channel will not be created.",
									s),
									Localizer.localize(this, "label.channel_creation", "Channel creation"),
									JOptionPane.ERROR_MESSAGE);

					return null;
				}

			}
			Navigator.getErrorCode().displayException(
					ee, "errors",
					null, Localizer.localize(this, "label.error_creating_channels", "Error creating channels"), Navigator.getNavigator()
			);
			return null;
		}
		catch(SystemException ex)
		{
			// CORBA system failures are shown the same way, and the entry is skipped.
			Navigator.getErrorCode().displayException(
					ex, "errors",
					null, Localizer.localize(this, "label.error_creating_channels", "Error creating channels"), Navigator.getNavigator()
			);
			return null;
		}

		// Returned only after a successful insert; every other path in the template branch returns
		// null.
		return channelPrototype;
	}


	/**
	 * Create CKC keys for exclude entries
	 * @param channel Channel
	 * @param allExcludeEntries Exclude Entries
	 * @throws UserException if internal CAPS error
	 */
	private void createCKCs(DataSPCChannel channel, List<DataObject> allExcludeEntries) throws UserException {

		// A channel without a server id (id below zero), or one that cannot have CKC children,
		// gets no CKCs.
		if (channel.getId() < 0)
			return;

		if (!channel.canHaveCKCChilds())
			return;

		ArrayList<DataILDSExcludeEntry> filteredExcludes = new ArrayList<DataILDSExcludeEntry>();

		List<DataChannelExkey> channelKeys = channel.getExkeyCamVector();

		// Only keys with a fixed filter take part in the local pre-match; "*" keys accept any
		// value.
		List<DataChannelExkey> fixedChannelKeys = new CamVector<DataChannelExkey>();

		for (int i=0; i<channelKeys.size(); i++) {
			DataChannelExkey key = channelKeys.get(i);

			if (!key.getFilter().equals ("*")) {
				fixedChannelKeys.add(key);
			}
		}
		DataChannelExkey[] exkeys = new DataChannelExkey[fixedChannelKeys.size()];

		for (int i=0; i<fixedChannelKeys.size(); i++) {
			exkeys[i] = fixedChannelKeys.get(i);
		}

		List<String> filtersCreated = new Vector<String>();

		DataILDSExcludeEntry entry = null;

		List<DataCKCkey> extrKeyValues = null;
		DataCKCkey exkeyValue = null;

		// filter exclude entries that have the same app. parameter
		l1:
			for (int i=0; i<allExcludeEntries.size(); i++) {
				// Keeps entries with the same parameter name whose values agree with every fixed
				// channel key. A differing value on a fixed key skips the entry through continue
				// l1. Example: fixed {1:"L7"} keeps entry {1:"L7", 2:"A"} (matchCount 1) and
				// rejects {1:"L8"}.
				entry = (DataILDSExcludeEntry) allExcludeEntries.get(i);

				if (channel.getParameterName().equals(entry.getParameterName())) {
					// check their keys as well
					extrKeyValues = entry.getExtractorKeyValues();
					int matchCount = 0;

					for (int j=0; j<extrKeyValues.size(); j++) {
						exkeyValue = extrKeyValues.get(j);
						for (int k=0; k<exkeys.length; k++) {
							if (exkeyValue.getId() == exkeys[k].getId()) {
								if (!exkeyValue.getFilter().equals(exkeys[k].getFilter()))
									continue l1;
								matchCount++;
							}
						}
					}
					// matchCount equals the number of fixed keys only when the entry had a value
					// for each of them.
					if (matchCount == exkeys.length) {
						// all keys have been successfully checked
						filteredExcludes.add(entry);
					}
				}
			}


		// check which exclude entries match to the keys of the channel

		String filter_flags = FILTER_FLAG_EXCLUDE_KEYS;
		// Prepares the flat arrays for w_exkey_match: exkey_num[i] holds the number of values of
		// entry i, and the ids and values of all entries are joined in entry order. Example:
		// entries with 2 and 3 values give exkey_num {2,3}, a total of 5, and the second entry at
		// indices 2..4.
		int ch_id = channel.getChId();
		IntHolder match_num = new IntHolder(filteredExcludes.size());
		int num_exvals_tot = 0;
		short [] exkey_num = new short[match_num.value];
		string_sequenceHolder match_mode_flag = new string_sequenceHolder();

		ArrayList<DataCKCkey> exkeysList = new ArrayList<DataCKCkey>();

		for (int i=0; i<match_num.value; i++) {
			entry = filteredExcludes.get(i);

			// fetch extractor keys
			extrKeyValues = entry.getExtractorKeyValues();

			exkey_num[i] = (short)extrKeyValues.size();

			for (int j=0; j<extrKeyValues.size(); j++)
				exkeysList.add(extrKeyValues.get(j));
		}
		num_exvals_tot = exkeysList.size();
		short [] exkey_id = new short[num_exvals_tot];

		String [] exkey_value = new String[num_exvals_tot];

		DataCKCkey key = null;

		for (int i=0; i<num_exvals_tot; i++) {
			key = exkeysList.get(i);
			exkey_id[i] = key.getId();
			exkey_value[i] = key.getFilter();
		}

		// The server returns one match-mode flag per entry, in the order of filteredExcludes;
		// entries flagged "N" are removed next.
		SpaceServersWrapper.getAppServer().getFunctions().w_exkey_match(
				filter_flags, ch_id, match_num, num_exvals_tot, exkey_num, match_mode_flag, exkey_id, exkey_value
		);

		// filtered array is in filteredExcludes and array that indicates the match mode for each exclude is in
		// the match_mode_flag out holder

		// do reverse from count to 0, so that the array would not be corrupted by removing elements
		for (int i=match_num.value-1; i>=0; i--) {
			if (match_mode_flag.value[i].equals("N") )
				filteredExcludes.remove(i);
		}

		// at this point, in filteredExcludes vector we have the exclude entries that match the
		// keys of the current channel



		for (int i=0; i<filteredExcludes.size(); i++) {

			// Each remaining entry becomes a CKC of the channel. Its key list is turned into a
			// signature such as "1:L7;2:A;", and a signature already created in this call removes
			// the new CKC from the channel again.
			entry = filteredExcludes.get(i);

			// fetch extractor keys
            extrKeyValues = entry.getExtractorKeyValues();


			//add CKC
			DataCKC tmpCkc = channel.createChildCkc(extrKeyValues);

			List<DataCKCkey> filters =tmpCkc.getCkckeyList();

			StringBuilder sb = new StringBuilder();

			for (DataCKCkey ckcKey : filters)
                sb.append(ckcKey.getId()).append(':').append(ckcKey.getFilter()).append(';');


			if (filtersCreated.indexOf(sb.toString()) >= 0) {
				channel.removeChild(tmpCkc);
				continue;
			}
			else
				filtersCreated.add(sb.toString());

			tmpCkc.setDescription(Localizer.localize(this, "msg.created_from_lds_exclude_list_spc", "Created from LDS \nexclude list by \naction 'Create SPC Channel'"));

			// A CKC with no keys is neither inserted nor added to the channel.
			boolean ok = tmpCkc.getCkckeyList().size() >0;
			if(ok)
			{
				try
				{
					tmpCkc.insert();
	                // Queries are attached only after the CKC insert succeeded.
	                if (selectedQueryGroups != null && selectedQueryGroups.size() > 0)
                        createAndAttachQuery(tmpCkc, selectedQueryGroups);
				}
				catch(UserException ex)
				{
					ApplicationException ae = null;
					if (ex instanceof ApplicationException)
						ae = (ApplicationException) ex;
					// The ApplicationException with aplerr 22 and errcod -158 is tolerated: ok
					// stays true and the CKC is still added. Any other error is shown, and the CKC
					// is dropped.
					if(ae==null || ae.aplerr!=22||ae.errcod!=-158)
					{
						ok = false;
						ErrorCode.displayError(
								CommonLocalizedTexts.getErrLabel(),
								Localizer.localize(this, "msg.err_create_ckc", "Error creating CKC"),
								Navigator.getNavigatorPanel()
						);
					}
				}
			}

			if(ok)
			{
				// Only CKCs that were inserted, or that hit the tolerated error, are added to the
				// channel node.
				channel.addChild(tmpCkc, false);
			}
		}

		// filter again because there might be additional duplicates
		int [] excludeIdArr = new int[allExcludeEntries.size()];
		for (int i=0; i<allExcludeEntries.size(); i++)
			excludeIdArr[i] = allExcludeEntries.get(i).getId();

		// Runs the server filter again with all four flags against the new channel, then sorts the
		// result for the lookups below.
		excludeIdArr =  filterExistingExcludeEntries(FILTER_FLAG_PARAM_NAME+FILTER_FLAG_EXKEYS+FILTER_FLAG_EXCLUDE_KEYS+FILTER_FLAG_EXCLUDE_IDS, channel.getChId(), ExcludeReason.NO_SPC_CHANNEL_FOUND, excludeIdArr);

		Arrays.sort(excludeIdArr);

		// The parameter is bound to a new ArrayList here, so the removals below change only this
		// local copy and not the caller's list.
		allExcludeEntries = new ArrayList<DataObject>(allExcludeEntries);		
		for (int i=allExcludeEntries.size()-1; i>=0; i--) {
			if (Arrays.binarySearch(excludeIdArr, allExcludeEntries.get(i).getId())< 0) {
				// we have removed this entry form entry list => continue...
				allExcludeEntries.remove(i);
			}
		}

	}

	/**
	 * Find Query Groups
	 * @param crtLds LDS
	 * @param ckcKeys CKC keys
	 * @return map with query templates as keys and lists of query groups,
	 * selected by user, as values
	 */
	private HashMap<DataQueryTemplate, List<DataQueryGroup>> getSelectedQueryGroups(DataLDS crtLds, List<? extends DataCKCkey> ckcKeys) {
		// return map with query templates as keys and lists of query groups, selected by user, as values

		List<DataLdsFolder> folders = crtLds.getChildLdsFolders();

		// An LDS without child folders returns null, which the caller treats as the end of the
		// run.
		if (folders == null || folders.size() == 0)
			return null;

		DataLdsFolder folder = null;
		// Only folders with a DataQueryNode child are kept, keyed by folder id; their ids are the
		// input folders of w_lds_get_qt.
		Hashtable<Integer, DataLdsFolder> folderHash = new Hashtable<Integer, DataLdsFolder>();

		List<DataObject> children = null;

		// compose folder IDs list
		for (int i=0; i<folders.size(); i++) {

			folder = folders.get(i);

			children = folder.getChildren();

			// check if this query folder contains a query-node
			for (int j=0; j<children.size(); j++) {
				if (children.get(j) instanceof DataQueryNode) {
					folderHash.put(new Integer(folder.getId()), folder);
					break;
				}
			}
		}

		// The folder ids come in the key order of the Hashtable, which is not sorted.
		int lds_id = crtLds.getId();
		int inp_folder_num = folderHash.size();

		Object [] folderIds = folderHash.keySet().toArray();

		int [] inp_folder_id = new int[folderIds.length];

		for (int i=0; i<folderIds.length; i++)
			inp_folder_id[i] = ((Integer)folderIds[i]).intValue();

		String inp_owner = crtLds.getCurrentUser().getLoginName();

		// The holders below marked as out are filled by w_lds_get_qt as parallel arrays, one slot
		// per template or per flattened key value.
		IntHolder query_template_num = new IntHolder(); // out

		IntHolder exkey_tot_num = new IntHolder(); // out

		IntHolder excludes_tot_num = new IntHolder(); // out

		DataQueryTemplate qt = new DataQueryTemplate();

		// The read divisions of a new, empty DataQueryTemplate are sent as the permission domains.
		int [] inp_perm_domain_id = qt.getReadDivisions();
		short perm_num = (short) inp_perm_domain_id.length;

		long_sequenceHolder qt_id = new long_sequenceHolder(); // out
		long_sequenceHolder perm_domain_id = new long_sequenceHolder(); // out
		string_sequenceHolder qt_name = new string_sequenceHolder(); // out
		string_sequenceHolder qt_description = new string_sequenceHolder(); // out
		string_sequenceHolder author = new string_sequenceHolder(); // out
		long_sequenceHolder created = new long_sequenceHolder(); // out
		long_sequenceHolder updated = new long_sequenceHolder(); // out
		string_sequenceHolder updated_by = new string_sequenceHolder(); // out
		string_sequenceHolder owner = new string_sequenceHolder(); // out
		long_sequenceHolder folder_id = new long_sequenceHolder(); // out
		short_sequenceHolder exkey_filter_num = new short_sequenceHolder(); // out
		short_sequenceHolder excludes_num = new short_sequenceHolder(); // out
		short_sequenceHolder fi_exkey_id = new short_sequenceHolder(); // out
		string_sequenceHolder qt_exkey_val = new string_sequenceHolder(); // out
		short_sequenceHolder exkey_id = new short_sequenceHolder(); // out
		string_sequenceHolder qt_exclude_val = new string_sequenceHolder(); // out

		try {
			// Any exception from the server call is shown, and null ends the run.
			SpaceServersWrapper.getQrAdminServer().getFunctions().w_lds_get_qt(
					lds_id, inp_folder_num, inp_owner, perm_num, query_template_num, exkey_tot_num, excludes_tot_num, inp_folder_id,
					inp_perm_domain_id, qt_id, perm_domain_id, qt_name, qt_description, author,
					created, updated, updated_by, owner, folder_id, exkey_filter_num,
					excludes_num, fi_exkey_id, qt_exkey_val, exkey_id, qt_exclude_val
			);
		}
		catch(Exception ue) {
			Navigator.getErrorCode().displayException(
					ue, "errors", null, Localizer.localize(this, "label.error_fetching_query_templates", "Error fetching Query Templates"),
					Navigator.getNavigator()
			);
			return null;
		}

		// Cursors into the flattened arrays. For each template i, exkey_filter_num[i] filter
		// values and excludes_num[i] excludes follow one after another. Example: if template 0 has
		// 2 filters and template 1 has 3, template 1 reads filter indices 2..4.
		int count_exkey = 0;

		int count_excludes = 0;

		Hashtable<Integer, DataQueryTemplate> matchQT = new Hashtable<Integer, DataQueryTemplate>();

		for (int i=0; i<query_template_num.value; i++) {


			// A new array per template, indexed directly by exkey id, so a key id must be below
			// 21.
			DataExkeyValueExclude[] qtKeysArray = new DataExkeyValueExclude[21];

			for (int j=0; j<exkey_filter_num.value[i]; j++) {

				DataExkeyValueExclude tmpExkey = new DataExkeyValueExclude();
				tmpExkey.setId(fi_exkey_id.value[j+count_exkey]);
				tmpExkey.setFilter(qt_exkey_val.value[j+count_exkey]);
				tmpExkey.setExcludedValues((CamVector) null);
				tmpExkey.setFilterAvail(true);
				tmpExkey.setExcludeAvail(false);
				qtKeysArray[fi_exkey_id.value[j+count_exkey]] = tmpExkey;
			}

			count_exkey += (int)exkey_filter_num.value[i];

			// Excludes go into the slot of their key id; a slot without a filter gets a new
			// element with only its id set. Each value is appended to that key's excluded list.
			for (int j=0; j<excludes_num.value[i]; j++) {

				DataExkeyValueExclude elem = qtKeysArray[exkey_id.value[j+count_excludes]];

				if (elem == null) {
					elem = new DataExkeyValueExclude();

					elem.setId(exkey_id.value[j+count_excludes]);

					qtKeysArray[exkey_id.value[j+count_excludes]] = elem;
				}

				elem.setExcludeAvail(true);

				CamVector<String> v = elem.getExcludedValues();

				if (v == null) {
					v = new CamVector<String>();
					elem.setExcludedValues(v);
					v.add(qt_exclude_val.value[j+count_excludes]);
				}
				else
					v.add(qt_exclude_val.value[j+count_excludes]);
			}
			count_excludes += (int)excludes_num.value[i];


			// Only templates whose keys match the CKC keys are kept and built into
			// DataQueryTemplate objects.
			if (DataQueryTemplate.matchCKC(qtKeysArray,  ckcKeys)) {

				DataQueryTemplate tmpObj = new DataQueryTemplate(qt_name.value[i]);

				tmpObj.setId(qt_id.value[i]);
				tmpObj.setName(qt_name.value[i]);
				tmpObj.setDescription(qt_description.value[i]);
				// The server times are seconds and are multiplied by 1000 to get Date
				// milliseconds.
				tmpObj.setCreated(new Date(created.value[i]*1000L));
				tmpObj.setUpdated(new Date(updated.value[i]*1000L));
				tmpObj.setUpdatedBy(updated_by.value[i]);
				tmpObj.setAuthor(author.value[i]);
				tmpObj.setOwner(new User(owner.value[i]));
				tmpObj.setDivision(perm_domain_id.value[i]);

				tmpObj.setExkeyArray(qtKeysArray);

				int folderId = folder_id.value[i];
				folder = folderHash.get(new Integer(folderId));

				// The parent folder must be one of the folders sent to the server; otherwise an
				// error is shown and null ends the run.
				if (folder == null) {
					ErrorCode.displayError(
							CommonLocalizedTexts.getErrLabel(),
							Localizer.localize(this, "msg.error_fetching_query_groups_qt", "Error fetching Query Groups: QT {0} has no valid parent folder", new Integer(qt_id.value[i])),
							Navigator.getNavigator()
					);
					return null;
				}

				// The template's parent is the first DataQueryNode child of its folder.
				children = folder.getChildren();

				for (int j=0; j<children.size(); j++) {
					if (children.get(j) instanceof DataQueryNode) {
						tmpObj.setParent((DataQueryNode)children.get(j));
						break;
					}
				}


				// Keyed by template id, so a template id returned twice keeps only the last
				// object.
				matchQT.put(new Integer(tmpObj.getId()), tmpObj);
			}
		}

		Object [] array = matchQT.keySet().toArray();

		int qt_num = array.length;

		int [] inp_qt_id = new int[qt_num];

		for (int i=0; i<qt_num; i++) {
			inp_qt_id[i] = ((Integer)array[i]).intValue();
		}

		IntHolder query_groups_num = new IntHolder(); // out

		long_sequenceHolder query_group_id = new long_sequenceHolder(); // out
		string_sequenceHolder qg_name = new string_sequenceHolder(); // out
		string_sequenceHolder qg_desc = new string_sequenceHolder(); // out
		string_sequenceHolder qg_author = new string_sequenceHolder(); // out
		long_sequenceHolder qg_created = new long_sequenceHolder(); // out
		long_sequenceHolder qg_updated = new long_sequenceHolder(); // out
		string_sequenceHolder qg_updated_by = new string_sequenceHolder(); // out
		// The qt_id holder is reused for the second call, where it receives the owning template id
		// of each returned group.
		qt_id = new long_sequenceHolder(); // out

		try
		{
			SpaceServersWrapper.getQrAdminServer().getFunctions().w_qt_get_qg(
					qt_num, query_groups_num, inp_qt_id, query_group_id, qg_name, qg_desc,
					qg_author, qg_created, qg_updated, qg_updated_by, qt_id
			);
		}
		catch(Exception ue)
		{
			Navigator.getErrorCode().displayException(
					ue, "errors", null, Localizer.localize(this, "label.error_fetching_query_groups", "Error fetching Query Groups"),
					Navigator.getNavigator()
			);
			return null;
		}

		ArrayList<DataQueryGroup> allQGs = new ArrayList<DataQueryGroup>();

		// Groups whose template is not in matchQT are dropped. Kept groups take owner, division
		// and parent node from their template.
		for (int i=0; i<query_groups_num.value; i++) {
			DataQueryGroup dataObj = new DataQueryGroup();

			dataObj.setId(query_group_id.value[i]);
			dataObj.setName(qg_name.value[i]);
			dataObj.setDescription(qg_desc.value[i]);
			dataObj.setAuthor(qg_author.value[i]);
			dataObj.setUpdatedBy(qg_updated_by.value[i]);
			dataObj.setCreated(new Date(qg_created.value[i]*1000L));
			dataObj.setUpdated(new Date(qg_updated.value[i]*1000L));

			DataQueryTemplate tmpObj = matchQT.get(new Integer(qt_id.value[i]));

			if (tmpObj != null) {
				dataObj.setOwner(tmpObj.getOwner());
				dataObj.setDivision(tmpObj.getDivision());
				dataObj.setParent(tmpObj.getQueryGroupsNode());

				allQGs.add(dataObj);
			}

		}

		// With no matching group the user confirms or cancels. OK (the same int value as
		// YES_OPTION) returns an empty map, and the run goes on without queries; cancel returns
		// null.
		if (allQGs.isEmpty()) {
			String message =
				Localizer.localize(
									this,
									"msg.no_query_group_matches_to_first_entry",
									"No query group matches to the first entry you selected.\nNo channel/CKC will be added to a query group.\n\nDo you want to proceed ?"
								  );
			int answer = JOptionPane.showConfirmDialog(Navigator.getNavigator(), message,
                    CommonLocalizedTexts.getWarnLabel(), JOptionPane.OK_CANCEL_OPTION);
			if (answer == JOptionPane.YES_OPTION)
				return new HashMap<DataQueryTemplate, List<DataQueryGroup>>();
			else
				return null;
		}

		// The list shows each DataQueryGroup's toString and allows multiple selection.
		JList list = new JList(allQGs.toArray());

		list.setName("list");
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		JScrollPane sp = new JScrollPane(list);
		sp.setName("scroll_pane");
		sp.setPreferredSize(new Dimension(300, 300));

		JButton ok = CommonLocalizedComponents.getOkBt();
		ok.setName(BTN_NAME_OK);
		JButton cancel = CommonLocalizedComponents.getCancelBt();
		cancel.setName(BTN_NAME_CANCEL);

		ok.setPreferredSize(cancel.getPreferredSize());

		// One action instance serves OK, cancel and the escape binding.
		CloseQuSelectionDialogAction closeAction = new CloseQuSelectionDialogAction();

		ok.addActionListener(closeAction);
		cancel.addActionListener(closeAction);

		JPanel btPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 5));
		btPanel.add(ok);
		btPanel.add(cancel);

		JPanel globalPanel = new JPanel(new BorderLayout());
		globalPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		globalPanel.add(
				new JLabel(Localizer.localize(this, "label.select_one_or_more_query_groups" , "Select one or more query groups:")),
				BorderLayout.NORTH
		);

		globalPanel.add(sp, BorderLayout.CENTER);
		globalPanel.add(btPanel, BorderLayout.SOUTH);

		// to add ESCAPE-key-to-exit functionality

		ActionMap am = globalPanel.getActionMap();
		am.put(EXIT, closeAction);

		JDialog dialog = new JDialog(Navigator.getNavigator(),
				Localizer.localize(this, "label.add_spc_channel_to_quey_group" , "Add SPC Channel to Query Group"), true);
		dialog.setName("dialog");
		dialog.getContentPane().add(globalPanel);
		dialog.getRootPane().setDefaultButton(ok);
		dialog.pack();
		SomeUtilities.setEscape(dialog, globalPanel);
		SomeUtilities.centerDialog(dialog);
		// Modal: blocks until CloseQuSelectionDialogAction hides the dialog.
		dialog.setVisible(true);

		//important to remove the buttons
		dialog.getContentPane().removeAll();
		// Components are removed before dispose, so the dialog is torn down completely.
		dialog.dispose();

		// The property is set only when OK was pressed; cancel or escape leaves it null, which
		// returns null and ends the run.
		if (ok.getClientProperty(PROP_OK_PRESSED) == null) // exit
			return null;

		Object [] selectedItems = list.getSelectedValues();

		if (selectedItems.length > 0) {
			HashMap<DataQueryTemplate, List<DataQueryGroup>> hm = new HashMap<DataQueryTemplate, List<DataQueryGroup>>();
			List<DataQueryGroup> al = null;
			DataQueryGroup dqg = null;

			// Selected groups are collected per template. The map key is the template the group
			// reports, which createSpcChannel and createCKCs later match against.
			for (int i=0; i<selectedItems.length; i++) {

				dqg = (DataQueryGroup)selectedItems[i];
				// check if there is already such a QT in the list
				al = (List)hm.get(dqg.getQueryTemplate());
				if (al == null) {
					al = new ArrayList<DataQueryGroup>();
					hm.put(dqg.getQueryTemplate(), al);
				}
				al.add(dqg);
			}
			return hm;
		}

		/*
		 * null => no action will be performed; with no query group selected
		 * the caller needs an empty map so that actions will be performed.
		 */
		return new HashMap<DataQueryTemplate, List<DataQueryGroup>>();

	}

	/**
	 * filter already built Exclude Entries.
	 * @param filterFlags <ul><li>P: parameter name</li>
	 * <li>F: exkeys</li><li>X: exclude keys</li>
	 * <li>I: Exclude Ids</li></ul>
	 * @param chId channel id
	 * @param excludeReason Exclude reason
	 * @param excludeIdArr Array of Exclude entries
	  * @return Exclude entries IDs
	 * @throws UserException if CAPS internal error
	 */
	private int[] filterExistingExcludeEntries(String filterFlags, int chId,
			ExcludeReason excludeReason, int[] excludeIdArr)
	throws UserException
	{
		// Sends the ids to w_excl_filter with the given flags, channel id, LDS id and reason id,
		// and returns the array the holder contains after the call. The result may be shorter than
		// the input; callers sort it themselves before binarySearch.
		String filter_flags = filterFlags;
		int ch_id = chId;
		int lds_id = lds.getId();
		short exclude_reason = excludeReason.getId();
		IntHolder exclude_num = new IntHolder(excludeIdArr.length);
		long_sequenceHolder exclude_id = new long_sequenceHolder(excludeIdArr);

		SpaceServersWrapper.getAppServer().getFunctions().w_excl_filter(
				filter_flags, ch_id, lds_id, exclude_reason, exclude_num, exclude_id
		);

		return exclude_id.value;
	}

	/**
	 * Returns true at the first template whose key array matches the CKC's keys. An empty map
	 * gives false, but callers check for an empty map before calling.
	 */
	private static boolean isCKCMatchingAnyQueryTemplate(DataCKC ckc, HashMap<DataQueryTemplate, List<DataQueryGroup>> qgMap) {
		DataQueryTemplate qt = null;
		Iterator<DataQueryTemplate> it = qgMap.keySet().iterator();

		while (it.hasNext()) {
			qt = it.next();
			if (DataQueryTemplate.matchCKC(qt.getExkeyArray(), ckc.getExkeyCamVector()))
				return true;
		}
		return false;
	}

	/**
	 * For each selected template that matches the CKC, builds a query from the CKC's descriptor,
	 * adds its parameter to the template's parameter pool, inserts the query, and adds it to the
	 * template's queries node and to each selected group, updating each group. A failure in one
	 * template is shown, and the loop goes on with the next.
	 */
	private void createAndAttachQuery(DataCKC ckc, HashMap<DataQueryTemplate, List<DataQueryGroup>> qgMap) {

		Iterator<Map.Entry<DataQueryTemplate, List<DataQueryGroup>>> it = qgMap.entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry<DataQueryTemplate, List<DataQueryGroup>> entry = it.next();

			DataQueryTemplate qt = entry.getKey();

			if (DataQueryTemplate.matchCKC(qt.getExkeyArray(), ckc.getExkeyCamVector())) {
				DataCKCDescr ckcDescr = new DataCKCDescr(
						"", ckc.getParameterName(), ckc.getParameterUnit(),
						ckc.getChId(), ckc.getCkcId(), ckc.getState(),
						ckc.getExkeyCamVector(), ckc.getCFValues()
				);

				try {
					DataQuery newQuery = ckcDescr.createQuery(qt);

					DataQueryParameter p = new DataQueryParameter(newQuery.getParameterName(), newQuery.getParameterUnit());
					p.setDetailsCached(true);
					p.setParent(qt.getParametersNode());

					// A positive result from addParameter leads to a warning that the parameter
					// exists in the pool with a different unit. Query creation still goes on.
					if (qt.getParametersNode().addParameter(p) > 0) {
						JOptionPane.showMessageDialog(Navigator.getNavigator(),
													  Localizer.localize(this, "msg.parameter_with_different_unit", " The Parameter \"{0}\" have been found in pool \n but with a different unit.", p.getName()),
													  Localizer.localize(this, "label._parameter_unit_mismatch", "Parameter Unit Mismatch"), JOptionPane.WARNING_MESSAGE);
					}

					newQuery.insert();

					qt.getQueriesNode().getChildren();
					qt.getQueriesNode().addChild(newQuery, false);

					// Each group that the user selected for this template receives the query and
					// is then updated on the server.
					for (DataQueryGroup qg: entry.getValue()) {
						qg.getChildren();
						qg.addChild(newQuery, false);
						qg.update();
					}

				} catch (SystemException e) {
					handle(e);
				} catch (UserException e) {
					handle(e);
				}
			}

		}

	}

	/**
	 * Shows any error with the common error label and the generic "errors" key.
	 */
	private static void handle(Exception e) {
		Navigator.getErrorCode().displayException(
				e,
				"errors", null,
					CommonLocalizedTexts.getErrLabel(),
					Navigator.getNavigator()
				);

	}

	/**
	 * Action for closing dialog.
	 *
	 */
	private static class CloseQuSelectionDialogAction extends AbstractAction {


		private static final long serialVersionUID=1L;

		/**
		 * Shared by OK, cancel and escape. It marks OK through the PROP_OK_PRESSED client property
		 * and then hides the enclosing JDialog, which lets the modal setVisible call in
		 * getSelectedQueryGroups return.
		 */
		public void actionPerformed(ActionEvent e) {

			// Non-component sources are ignored; a component source is cast to JComponent to reach
			// its name and client properties.
			if (!(e.getSource() instanceof Component))
				return;

			JComponent comp = (JComponent)e.getSource();

			if (BTN_NAME_OK.equals(comp.getName()))
				comp.putClientProperty(PROP_OK_PRESSED, "");

			JDialog dialog = (JDialog)SwingUtilities.getAncestorOfClass(JDialog.class, comp);

			// A source with no JDialog ancestor leaves everything unchanged.
			if (dialog != null)
				dialog.setVisible(false);
		}
	}

}
