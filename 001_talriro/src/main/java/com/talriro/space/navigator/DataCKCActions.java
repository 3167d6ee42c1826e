/*
 * Builds the three navigator actions offered for a CKC and carries out what they trigger: one
 * offline chart per focused CKC, optionally after an interval dialog, or one MPC chart that joins
 * several CKCs. The MPC path reads the last sample of the CKC to get its exkey values, asks the
 * application server for matching MPC definitions and groups, lets the user choose when there is
 * more than one, asks the server for the member channel/CKC ids, and resolves them through the
 * folders of the fetched LDS. It then builds one data source and one chart setup per member, in
 * the parameter order of the MPC definition. Both paths end in the shared SpaceOfflineDisplayFrame
 * instance, which either receives a new SpaceCKCDisplayPanel or, for an MPC, brings an already
 * open panel to front. Progress display is started around the server work and paused while the
 * interval dialog, the MPC choosers and the missing-parameter notice wait for the user.
 */
package com.talriro.space.navigator;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.chart.base.IDataSource;
import com.talriro.chart.spc.FixedScalingLimits;
import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.SpcConstants;
import com.talriro.chart.spc.sample.SpcDataRow;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.server.space.offline.ApplicationServer;
import com.talriro.space.common.ChCkcId;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.common.SpcSelectionIntervalPanel;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.IMpcMatchingProvider;
import com.talriro.space.core.ISimpleMatchingProvider;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataCKCkey;
import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataChartSetup;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLdsFolder;
import com.talriro.space.data.DataMPCDef;
import com.talriro.space.data.DataMPCGroupDef;
import com.talriro.space.data.DataMPCGroupEntryData;
import com.talriro.space.data.DataMatchingDefinition;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataSPCChannel;
import com.talriro.space.navigator.offrk.SpaceCKCDisplayPanel;
import com.talriro.space.navigator.offrk.SpaceOfflineCKCDataSource;
import com.talriro.space.navigator.offrk.SpaceOfflineDisplayFrame;
import com.talriro.space.navigator.offrk.SpaceOfflineDisplayPanel;
import com.talriro.ua.UserPermissionManager;
import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.UserException;

/**
 * All the actions that can be performed with {@link DataCKC} objects.
 * 
 * 
 */
public class DataCKCActions
{

	/**
	 * Returns all the actions that can be performed with the given target object.
	 * 
	 * @param theTarget
	 *            This will always be a DataCKC object.
	 * @return The actions.
	 */
	CamVector <Action> getActions( Object theTarget ) 
	{
		// Standard action for all spc channels
		LocalizedMenuText lmtOfflineCharts = Localizer.localizeMenu(this, "mn.show_offline_charts", "Show Offline Charts", '\0', "", "O", 1 );
		// Opens charts with the predefined interval; its activation policy 2 is shared with the
		// dialog variant below, while the MPC action does not override the policy at all.
		NavigatorTableAction showOfflineChartsAction = new NavigatorTableAction( lmtOfflineCharts.getLabel(), theTarget ){
			private static final long serialVersionUID = 0L;

			@Override
			public void actionPerformed( ActionEvent e )
			{
				// The target is ignored here: showOfflineCharts reads the hierarchy focus
				// selection, so one invocation charts every focused CKC.
				showOfflineCharts(false);
			}
			@Override
			public int getActivationPolicy()
			{
				return 2;
			}
		};
		// Standard action for all spc channels
		LocalizedMenuText lmtOfflineChartsDlg = Localizer.localizeMenu(this, "mn.show_offline_charts_dlg", "Show Offline Charts...", '\0', "", "CONTROL O", 1 );
		// Same as the action above, but passing true makes showOfflineCharts ask for a selection
		// interval in a modal dialog before any chart is built.
		NavigatorTableAction showOfflineChartsActionDlg = new NavigatorTableAction( lmtOfflineChartsDlg.getLabel(), theTarget ){
			private static final long serialVersionUID = 0L;

			@Override
			public void actionPerformed( ActionEvent e )
			{
				showOfflineCharts(true);
			}
			@Override
			public int getActivationPolicy()
			{
				return 2;
			}
		};
		
		// Indexing [0] needs getKeyStroke() to return a non-empty array for the localized "CONTROL
		// O" accelerator.
		showOfflineChartsActionDlg.putValue(Action.ACCELERATOR_KEY, lmtOfflineChartsDlg.getKeyStroke()[0]);
		// add MPC related action
		LocalizedMenuText lmtMPC = Localizer.localizeMenu(this, "mn.show_mpc", "Show MPC", '\0', "", "M", 1);
		// Unlike the two chart actions, this one works on its own actionTarget and not on the
		// focus selection.
		NavigatorTableAction showMPCAction = new NavigatorTableAction(lmtMPC.getLabel(),
				theTarget){
			private static final long serialVersionUID = 0L;

			@Override
			public void actionPerformed( ActionEvent e )
			{
				// A null sampleId makes showMpcOfflineChartPrivate use the default data source of
				// the CKC and skip the sample check and sample window lookup.
				showMpcOfflineChart( (DataObject) actionTarget, null );
			}
		};
		showOfflineChartsAction.putValue(Action.ACCELERATOR_KEY, lmtOfflineCharts.getKeyStroke()[0]);
		showOfflineChartsAction.putValue( Action.DEFAULT, Boolean.TRUE );
		showMPCAction.putValue(Action.ACCELERATOR_KEY, lmtMPC.getKeyStroke()[0]);
		showMPCAction.putValue( Action.DEFAULT, Boolean.TRUE );

		// The order of insertion is the order in which the actions are returned.
		CamVector <Action> v = new CamVector <Action> ();
		v.addElement( showOfflineChartsAction );
		v.addElement( showOfflineChartsActionDlg );
		v.addElement( showMPCAction );
		return v;
	}
		
	/**
	 * Shows all offline charts for the current selection.
	 * @param selIntervalDlg If true then a dialog is opened for choosing the interval,
	 * otherwise the predefined interval is used. 
	 */
	static void showOfflineCharts(boolean selIntervalDlg){

		// Started before the selection is read; the finally block stops it on every exit,
		// including the early return for an empty selection and the return after a cancelled
		// dialog.
		Navigator.startProgressDisplay( "" );
		CamVector <IHierarchy> v = null;
		HierarchySelectionModel selectionModel = HierarchySelectionModel.getHierarchySelectionModel();
		v = selectionModel.getFocusCamVector();
		try{
			// A null or empty focus selection means there is nothing to chart, so the method
			// returns with the progress display stopped by the finally block.
			if ((v == null) || (v.size() == 0)){
				return;
			}
			// Read from the global properties and used only to seed the interval offered in the
			// dialog.
			int select_from_days = SpaceCAPSFactory.properties.getSelectFromDays();

			SpcSelectionIntervalPanel pnl = null;
			JDialog dialog = null;
			 SpcSelectionInterval si = null;
			// The third argument makes the dialog modal, so setVisible(true) further down blocks
			// until the user closes it.
			if(selIntervalDlg){
				dialog = new JDialog(Navigator.getNavigator(),
						Localizer.localize(DataCKCActions.class,
						"label.selection_interval",
				"Selection Interval"), true);
				pnl = new SpcSelectionIntervalPanel( dialog, false, true, false );
			}
			ArrayList<DataCKC> al = new ArrayList<DataCKC>();
			DataCKC ckc = null;
			for (int i = 0; i < v.size(); i++){
				// Each focused hierarchy node is resolved to its DataCKC; a node that is not a
				// DataCKC fails this cast with a ClassCastException.
				ckc = (DataCKC) DataObject.resolveProxy( v.get(i) );
				al.add(ckc);
				// Compute the selection interval for the first ckc:
				if(selIntervalDlg && i==0){
					int samplesOffline = ckc.getSamplesOfflineInherited();
					si = new SpcSelectionInterval( 0, 0, select_from_days,	samplesOffline );
					si.setRestrictionOption( SpcSelectionInterval.RestrictionOption.AT_MOST_SAMPLES );
				}
			}

			if(selIntervalDlg){
				// Both objects are created above whenever selIntervalDlg is true; these checks
				// make that assumption explicit before they are used.
				if(dialog==null){
					throw new IllegalStateException("dialog = null");
				}
				if(pnl==null){
					throw new IllegalStateException("pnl = null");
				}
				// Progress is paused while the modal dialog waits for the user and restarted as
				// soon as it closes.
				Navigator.stopProgressDisplay();
				dialog.getContentPane().add(pnl);
				pnl.setSelectionInterval(si);
				dialog.pack();
				SomeUtilities.centerDialog(dialog);
				dialog.setVisible(true);

				Navigator.startProgressDisplay( "" );
				// The interval must be read back before the panel and dialog are disposed; a null
				// result ends the method, and the finally block stops the progress display.
				si = pnl.getSelectionInterval();
				pnl.dispose();
				dialog.dispose();
				if (si == null){
					return; // selection was canceled
				}
			}
			
			// Each CKC is charted separately, so a UserException for one is shown in an error
			// dialog and the loop goes on with the rest; without the dialog si stays null and each
			// data source uses its CKC's default range.
			for (DataCKC ckc2 : al) {
				try{
					displaySPCOfflineChart(ckc2 ,si, null);
				}catch( UserException e ){
					Navigator.getErrorCode().displayException( e, "errors", null, Localizer
						.localize( DataCKCActions.class, "label.error_creating_data_source",
								"Error creating data source" ), Navigator
						.getNavigatorPanel() );
				}
			}
		}finally{
			Navigator.stopProgressDisplay();
		}
	}
	
	/**
	 * Displays the offline chart for the given CKC and selected sample.
	 * @param ckc The CKC.
	 * @param sampleId Which sample to be selected.
	 * @return The display panel.
	 * @throws UserException
	 */
	public static SpaceOfflineDisplayPanel displaySPCOfflineChart(DataCKC ckc, Integer sampleId) throws UserException{
		// Delegates with a null interval, which makes the data source use the CKC's default range.
		return displaySPCOfflineChart(ckc, null, sampleId);
	}
	

	/**
	 * Prepares a chart setup for the offline display of the given CKC.
	 * @param ckc the ckc which creates the setup
	 * @return spc chart setup 
	 */
	static SpcChartSetup prepareChartSetup( DataCKC ckc )
	{
		// The setup is rebuilt from the CKC's stored blob and then changed in place: displayed
		// charts for offline SPC, fixed scaling limits, and charts disabled according to the
		// attributive and units flags.
		SpcChartSetup setup = SpcChartSetup.getJavaObjectFrom( 
				ckc.getChartSetupBlob() );
		DataChartSetup.setDisplayedChartsInOfflineSPC( setup, ckc
				.getCharts() );
		setup.setFixedScaleLimits( FixedScalingLimits
				.getFixedScaleLimits( ckc.getFixedScaledLimits() ) );
		setup.disableNonAttrCharts( ckc.isAttributive(), ckc.isUnitsChart() );
		return setup;
	}

	/**
	 * Displays the data of the given parameter in an offline chart.
	 * 
	 * @param ckc 
	 * @param si
	 *            The sampling interval
	 * @param sampleId
	 *            If specified, this sample will be selected.
	 * @return The created panel
	 */
	public static synchronized SpaceOfflineDisplayPanel displaySPCOfflineChart(DataCKC ckc,SpcSelectionInterval si, Integer sampleId)
		throws UserException
	{
		// If we're looking at a deleted channel, then return quietly,
		// since generating a chart doesn't make any sense.
		if (ckc.isDeleted())
			return null;
		// The method is static synchronized, so calls from different threads take turns building
		// panels into this one shared frame.
		SpaceOfflineDisplayFrame frame = SpaceOfflineDisplayFrame.getInstance();
		// The wait cursor is restored in the finally block even when building the data source
		// throws a UserException.
		frame.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
		try{
			SpaceOfflineCKCDataSource dsProvider = null; 
			// Without an interval the CKC's default range is loaded; with one the data source is
			// also capped by the maximum raw values property.
			if (si == null)
				dsProvider = new SpaceOfflineCKCDataSource( ckc );
			else 
				dsProvider = new SpaceOfflineCKCDataSource( ckc, si, SpaceCAPSFactory.properties
					.getMaxRawValuesInChart() );

			SpcChartSetup setup = prepareChartSetup(ckc);

			// construct a GroupChartSetup
			ISimpleMatchingProvider matchingProvider = ckc;
			// The CKC acts as its own matching provider: its default matching definition, the
			// excluded combinations for it and the required/allowed flags all go into a
			// GroupChartSetup that wraps the single chart setup.
			DataMatchingDefinition currMatchingDef = matchingProvider
			.getDefaultMatchingDefinition();
			Vector< Vector< String >> exclCombs = matchingProvider
			.getExcludedMatchingCombinations( currMatchingDef );
			GroupChartSetup gcs = new GroupChartSetup( setup, currMatchingDef,
					exclCombs, matchingProvider.isMatchingModeRequired(),
					matchingProvider.isMatchingModeAllowed() );
			// A one-element data source array, since this panel shows a single CKC.
			SpaceCKCDisplayPanel pn = new SpaceCKCDisplayPanel( frame, gcs,
					new SpaceOfflineCKCDataSource[]{ dsProvider }, ckc );
			frame.setIconImage( Navigator.getAppIcon() );
			// The frame takes the panel first; the frame's popup menu is then attached, a sample
			// is selected if one was given, and zoom and layout are reset last.
			frame.createChartFrame( pn );
			pn.setPopupMenu( frame.getPopupMenu() );
			// select a sample if required.
			pn.selectSample( sampleId );
			pn.resetZoomAndLayout();

			return pn;
		}finally{
			frame.setCursor( Cursor.getDefaultCursor() );
		}

	}

	/**
	 * Creates an MPC offline chart starting from the given target object.
	 * 
	 * @param target
	 *            The CKC or channel for which the MPC will be computed.
	 * @return true if the method has been successful, false otherwise
	 */
	public static boolean showMpcOfflineChart(DataObject target, Integer sampleId)
	{
		// Wraps the private method so that a UserException becomes an error dialog and a false
		// result; the finally block stops the progress display on every path.
		boolean ok = false;
		Navigator.startProgressDisplay( "" );
		Navigator navigator = Navigator.getNavigator();
		try
		{
			ok = showMpcOfflineChartPrivate(target, sampleId);
		}
		catch( UserException e )
		{
			// The cursor is reset before the error dialog is shown.
			navigator.setCursor(Cursor.getDefaultCursor());
			Navigator.getErrorCode().displayException(e, "errors", null,
				CommonLocalizedTexts.getErrFetchDataLabel(), navigator);
			return false;
		}
		finally
		{
			Navigator.stopProgressDisplay();
		}
		return ok;
	}

	private static boolean showMpcOfflineChartPrivate(DataObject target, Integer sampleId) throws UserException
	{
		// The progress display is started again here, and the outer method's finally block stops
		// it.
		Navigator navigator = Navigator.getNavigator();

		Navigator.startProgressDisplay( "" );
		SpcSelectionInterval interval = null;

		// The target is resolved and cast to DataCKC; a DataSPCChannel passes this cast and is
		// checked for later with instanceof.
		DataCKC ckc = (DataCKC) DataObject.resolveProxy(target);

		// If it's a deleted channel, then it makes no sense to show MPC:
		if (ckc.isDeleted())
		{
			JOptionPane.showMessageDialog( navigator,
				Localizer.localize( DataCKCActions.class, "msg.no_mpc_for_del_ckc",
						"No MPC can be displayed for a deleted channel or CKC" ),
				Localizer.localize( DataCKCActions.class, "label.no_mpc",
						"No MPC" ), JOptionPane.INFORMATION_MESSAGE );

			return false;
		}

		
		SpaceOfflineCKCDataSource ds;
		// With a positive sampleId the sample must belong to this CKC, otherwise the method
		// returns false without a message; its date and the inherited extended sample window then
		// give the interval, and a null interval also ends with false.
		if (sampleId != null && sampleId > 0){
			// Check that the sample belongs to this CKC:
			DataCKC.SampleCheckResult result = DataCKC.call_i_sample_check(sampleId,
					ckc.getChId(), ckc.getCkcId());
			if (!result.sampleHitCKC) {
				return false;
			}
			// Get interval data for the sample_id and ch_id and ckc_id:
			interval = DataCKC.call_i_sample_window(sampleId, result.sampleDate,
					ckc.getChId(), ckc.getCkcId(), ckc.getExtSampleWindowInherited());
			if (interval == null) {
				return false;
			}
			// This data source covers only the sample's interval and is later reused for the
			// starting CKC if it is a member of the MPC.
			ds = new SpaceOfflineCKCDataSource( ckc, interval,	SpaceCAPSFactory.properties.getMaxRawValuesInChart() );
		}
		else{
			ds = new SpaceOfflineCKCDataSource( ckc );
		}
		// Samples are read from the data row under key "STAT"; an empty row ends with an
		// information message and false.
		SpcDataRow dataRow = (SpcDataRow) ds.getDataRow("STAT");
		if (dataRow.getCount() == 0){
			JOptionPane.showMessageDialog( navigator, 
					Localizer.localize( DataCKCActions.class, "msg.no_samples_for_ckc",
							"There are no samples for this channel or CKC" ),
					Localizer.localize( DataCKCActions.class, "label.no_samples_in_database",
							"No samples in database" ), JOptionPane.INFORMATION_MESSAGE );
			return false;
		}

		// The last data point in the row, at index count - 1, supplies the exkey values used to
		// look up MPCs.
		SpcSample currentSample = (SpcSample) dataRow.getDataPoint( dataRow.getCount() - 1 );
		// Get the fixed exkeys used in samples of this channel
		Integer[] allFixExkeys = (Integer[]) currentSample.get( SpcConstants.K_ALL_FIX_EXKEYS );
		
		// The exkey count comes from the length of the K_ALL_EXKEYS array; for each slot i the
		// K_EXKEYS[i] value is read, and an empty value is replaced by the K_FIX_EXKEYS[i] value
		// when that key is listed in allFixExkeys. Example: with 3 exkeys where slot 1 is empty
		// and K_FIX_EXKEYS[1] is listed, slot 1 takes the fixed value and the others keep their
		// own values.
		int exkeyNum = ( (Integer[]) currentSample.get( SpcConstants.K_ALL_EXKEYS ) ).length;
		String[] lastSampleExkeys = new String[exkeyNum];
		
		for( int i = 0; i < exkeyNum; i++ ){
			lastSampleExkeys[i] = (String) currentSample.get( SpcConstants.K_EXKEYS[i] );
			// The value read must not be null, since length() is called on it; a slot with no
			// matching fixed key stays empty.
			if(lastSampleExkeys[i].length()==0){
				// Check whether the parameter value is a fixed exkey
				for (int j = 0; j < allFixExkeys.length; j++) {
					if(allFixExkeys[j].equals(SpcConstants.K_FIX_EXKEYS[i])){
						lastSampleExkeys[i] = (String) currentSample.get( SpcConstants.K_FIX_EXKEYS[i] );
						break;
					}
				}
			}
		}

		MPCInfo[] infos = null;
		Vector<DataCKCkey> channelStarExkeys = null;
		// MPCs reached through groups come first, each with its group list; call_i_mpc then adds
		// MPC definitions without groups.
		Vector<MPCInfo> mpcInfoVector = call_i_mpc_grps(ckc);
		infos = call_i_mpc(ckc, lastSampleExkeys, null);
		
		// In case of parameter channels we check wether there are no MPCs found
		// because of a "*" in some exkeys
		if (ckc instanceof DataSPCChannel && infos.length == 0)
		{
			channelStarExkeys = new Vector<DataCKCkey>();
			infos = call_i_mpc(ckc, lastSampleExkeys, channelStarExkeys);
		}

		// add infos, do not add duplicates!
		for( int i = 0; i < infos.length; i++ ){
			if(!mpcInfoVector.contains(infos[i])) mpcInfoVector.add(infos[i]);
		}
		infos = new MPCInfo[mpcInfoVector.size()];
		mpcInfoVector.copyInto(infos);
		
		// Progress is stopped before any message or chooser dialog below waits for the user.
		Navigator.stopProgressDisplay();

		if (infos.length == 0){
			JOptionPane.showMessageDialog( navigator, 
					Localizer.localize( DataCKCActions.class, "msg.no_mpc_for_channel",
							"There is no MPC for this channel or CKC" ),
					Localizer.localize( DataCKCActions.class, "label.no_mpc",
							"No MPC" ), JOptionPane.INFORMATION_MESSAGE );
			return false;
		}

		MPCInfo selectedMpc = null;
		// A single MPC is taken without asking; for several, the chooser decides, and a null
		// result ends the method with false.
		if( infos.length == 1 ){
			selectedMpc = infos[0];
		}else{
			String dialogTitle = Localizer.localize( DataCKCActions.class,
					"label.choose_mpc_to_display", "Choose MPC to display" );
			selectedMpc = (MPCInfo) MPCChooser.getSelectedMPC( infos, dialogTitle );
		}
		if( selectedMpc == null ){
			return false;
		}
		MPCGroupEntry selectedGroup = null;
		// MPCs from call_i_mpc carry no groups, so selectedGroup stays null for them; one group is
		// taken directly, and several go to the chooser, where a null result ends with false.
		if( selectedMpc.mpcGroups.size() == 1 ){
			selectedGroup = (MPCGroupEntry) selectedMpc.mpcGroups.get( 0 );
		}
		if( selectedMpc.mpcGroups.size() > 1 ){
			MPCGroupEntry[] groups = new MPCGroupEntry[selectedMpc.mpcGroups.size()];
			selectedMpc.mpcGroups.copyInto( groups );
			String dialogTitle = Localizer.localize( DataCKCActions.class,
					"label.choose_mpc_group", "Choose MPC Group" );
			selectedGroup = (MPCGroupEntry) MPCChooser.getSelectedMPC( groups,
					dialogTitle );
			if( selectedGroup == null ){
				return false;
			}
		}
		// Progress is restarted for the lookups and server calls that follow the user's choice.
		Navigator.startProgressDisplay( "" );
		DataLDS lds = ckc.getFetchedLDS();
		// The folder is looked up in the CKC's fetched LDS; if it is not found, the message shows
		// the folder id and suggests checking read rights.
		DataLdsFolder folder = lds.getFolderForId(selectedMpc.folderId);

		if (folder == null){
			JOptionPane.showMessageDialog( navigator, 
					Localizer.localize( DataCKCActions.class, "msg.folder_with_id_not_found",
							"The folder with ID = {0} was not found.\nMake sure that you have the right to read it.",
							selectedMpc.folderId ),
					Localizer.localize( DataCKCActions.class, "label.no_folder",
							"No folder" ), JOptionPane.INFORMATION_MESSAGE );
			return false;
		}
		
		// The MPC definition is looked up by id inside that folder, and a null result ends with a
		// message and false.
		DataMPCDef mpcDef = folder.getMPCForId(selectedMpc.getMpcDefId());
		if (mpcDef == null){
			JOptionPane.showMessageDialog( navigator, 
					Localizer.localize( DataCKCActions.class, "msg.mpc_definition_with_id_not_found",
							"The MPC definition with ID = {0} was not found.\nMake sure that you have the right to read it.",
							selectedMpc.getMpcDefId() ),
					Localizer.localize( DataCKCActions.class, "label.no_mpc",
							"No MPC" ), JOptionPane.INFORMATION_MESSAGE );
			return false;
		}
		
		ChCkcId[] ckcInfos = null;
		// Without a group, members are searched through the definition's trigger exkeys and the
		// sample values; with a group, through the group id and type.
		if( selectedGroup == null ){
			ckcInfos = call_i_mpc_gtch( ckc.getLdsId(), selectedMpc.folderId, mpcDef,
					lastSampleExkeys, channelStarExkeys );
		}else{
			ckcInfos = call_i_mpc_grp_gtch( selectedGroup, mpcDef,
					lastSampleExkeys, target );
		}
		
		if( ckcInfos.length == 0 ){
			JOptionPane.showMessageDialog( navigator, 
					Localizer.localize( DataCKCActions.class, "msg.there_is_no_channel_or_ckc",
							"There is no channel or CKC for this MPC" ),
					Localizer.localize( DataCKCActions.class, "label.no_channel_ok_ckc",
							"No channel or CKC" ), JOptionPane.INFORMATION_MESSAGE );
			return false;
		}

		// The limit comes from the global properties.
		int charts_in_mpc_limit = SpaceCAPSFactory.properties.getChartsInMpcLimit();
		// Only YES goes ahead; closing the confirm dialog counts as NO.
		if( ckcInfos.length > charts_in_mpc_limit ){
			if( JOptionPane
					.showConfirmDialog(
							navigator,
							Localizer.localize( DataCKCActions.class, 
									"msg.ckcs_in_mpc_limit_reached",
									"The display of this MPC (name/ID: \"{0}\"/{1, number, #}, LDS Folder name/ID: \"{2}\"/{3, number, #})\nwill contain {4, number, #} charts and could go out of Navigator memory.\nYou can refine your MPC definition or put less charts into an MPC group.\nProceed anyway?",
									new Object[]{ mpcDef.getName(),	Integer.valueOf( mpcDef.getId() ),	
									folder.getName(), Integer.valueOf( folder.getId() ), Integer.valueOf(ckcInfos.length) } ),
							CommonLocalizedTexts.getWarnLabel(),
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE ) != JOptionPane.YES_OPTION ){
				return false;
			}
		}

		//if the ckcs do not have parameter names defined then do not
		//take them into account
		//sort them according to parameter names in the mpcDef
		List<DataCKC> allCKCs = new ArrayList<DataCKC>();
		// Each returned id is resolved through its own folder in the fetched LDS; ids whose folder
		// or CKC cannot be found are dropped silently.
		for( int i = 0; i < ckcInfos.length; i++ ){
			folder = lds.getFolderForId(ckcInfos[i].getFolderId());
			if (folder == null){
				//the ckc is outside the selection
				continue;
			}
			DataCKC aCkc = (DataCKC)folder.getCkcForId(ckcInfos[i].getCh(), ckcInfos[i].getCkc());
			if (aCkc != null)
				allCKCs.add(aCkc);
		}
		// The members are reordered to follow the definition's parameter names, and members whose
		// parameter name is not listed drop out. Example: params [A, B] and members with names B,
		// A, X give order A, B and foundParams [A, B].
		List<String> params = Arrays.asList(mpcDef.getParameterNames());
		String[] displayRules = mpcDef.getDisplayRules();
		List<String> foundParams = new ArrayList<String>();
		List<DataCKC> tmp = new ArrayList<DataCKC>();
		for( String param : params ){
			for( DataCKC aCkc: allCKCs ){
				if( aCkc.getParameterName().equals( param ) ){
					tmp.add( aCkc );
					foundParams.add( param );
				}
			}
		}
		allCKCs = tmp;
		
		//bring to front
		SpaceOfflineDisplayPanel sodp = null;
		// With a sample, an already open panel for this definition and member list is brought to
		// front; if the sample cannot be selected there, the panel is switched to the sample's
		// interval and selection is tried again. If no panel is open, a new one is built below.
		if( sampleId != null && sampleId > 0 ){
			sodp = (SpaceOfflineDisplayPanel )SpaceOfflineDisplayFrame.getInstance().setMPCToFront(mpcDef, allCKCs);
			if (sodp != null){
				final boolean ok = sodp.selectSample( sampleId );
				if (!ok)
				{
					sodp.setSelectionInterval( interval );
					sodp.selectSample( sampleId );
				}
				return true;
			}
		}else{
			// Without a sample, an already open panel is only brought to front, and no new one is
			// built.
			sodp = SpaceOfflineDisplayFrame.getInstance().setMPCToFront(mpcDef, allCKCs); 
			if (sodp != null){
				return true;
			}
		}
		// obtain datasources and chartsetups
		List<ISpcDataProvider> vSources = new ArrayList<ISpcDataProvider>();
		List<SpcChartSetup> vSetups = new ArrayList<SpcChartSetup>();
		for( DataCKC aCkc : allCKCs ){
			// obtain datasources and chartsetups
			ISpcDataProvider aDs;
			// Identity comparison: only the very CKC object the method started from reuses the
			// data source already loaded.
			if( ckc == aCkc )
			{
				aDs = ds;
			}else{
				if (sampleId == null)
					aDs = new SpaceOfflineCKCDataSource(aCkc);
				else
					aDs = new SpaceOfflineCKCDataSource(aCkc, interval, 
						SpaceCAPSFactory.properties.getMaxRawValuesInChart());
			}
			SpcChartSetup aSetup = SpcChartSetup.getJavaObjectFrom(aCkc
					.getChartSetupBlob());
			String paramName = aCkc.getParameterName();
			// displayRules is read in parallel with getParameterNames(); indexOf returns the first
			// position of the name, which exists for every remaining member.
			String dr = displayRules[params.indexOf(paramName)];
			DataChartSetup.setDisplayedChartsInOfflineMPC( aSetup, aCkc.getCharts(), dr );
			aSetup.setFixedScaleLimits(FixedScalingLimits.getFixedScaleLimits(aCkc
					.getFixedScaledLimits()));
			aSetup.disableNonAttrCharts(aCkc.isAttributive(), aCkc.isUnitsChart());
			vSources.add(aDs);
			vSetups.add(aSetup);
		}
		
		//check that all parameters have a chart
		List<String> missingParams = new ArrayList<String>( params );
		//check if some parameters miss
		missingParams.removeAll(foundParams);
		
		// For a group, only parameters named by the group's entries are reported missing. If no
		// child of the definition has the group's id, groupEntryParams stays empty and retainAll
		// clears the list, so nothing is reported.
		if( selectedGroup != null ){
			//filter out the parameters which were not taken into account in
			//group definition
			CamVector<IHierarchy> mpcGroups = mpcDef.getChildren();
			DataMPCGroupDef mpcGroupDef = null; 
			for(IHierarchy child : mpcGroups){
				if(child instanceof DataMPCGroupDef && 
						child.getId() == selectedGroup.id.intValue()){
					mpcGroupDef = (DataMPCGroupDef ) child;
					break;
				}
			}
			CamVector< String> groupEntryParams = new CamVector<String>();
			if (mpcGroupDef != null)
			{
				CamVector<IHierarchy> groupEntries = mpcGroupDef.getChildren();
				//CHECK: now I assume that for each group entry there is
				//exactly one chart!!! - this might be broken by the user
				for( IHierarchy groupEntry : groupEntries ){
					DataMPCGroupEntryData entryData = DataMPCGroupDef
							.getGroupEntryData( groupEntry );
					groupEntryParams.add(entryData.getParameterName());
					
				}
			}
			missingParams.retainAll(groupEntryParams);
		}
		// The header is put at index 0 so that JOptionPane, given an Object array, shows it above
		// the stacked missing names; progress is paused while the message is open.
		if( missingParams.size() > 0 ){
			Navigator.stopProgressDisplay();
			missingParams
					.add(
							0,
							Localizer.localize(
									DataCKCActions.class,
									"msg.could_not_find_chart_for_parameter",
							"Could not find a chart for the following parameter(s):" ) );
			JOptionPane.showMessageDialog( navigator, missingParams	.toArray(), "",	JOptionPane.INFORMATION_MESSAGE );
			Navigator.startProgressDisplay( "" );
		}
		// check that at least 2
		if( vSources.size() < 2 )
			return false;



		// This point is reached only with two or more members; a single member or none returns
		// false above without a message of its own.
		ISpcDataProvider[] allDsProviders = new ISpcDataProvider[vSources.size()];
		vSources.toArray( allDsProviders );
		SpcChartSetup[] setups = new SpcChartSetup[vSetups.size()];
		vSetups.toArray( setups );

		// Each entry holds the K_CH_ID value of the matching data source, in member order; every
		// provider is cast to IDataSource to read it.
		int[] ckcIds = new int[vSources.size()];
		for( int i = 0; i < vSources.size(); i++ ){
			IDataSource crtDs = (IDataSource)vSources.get(i);
			ckcIds[i] = ((Integer)crtDs.get(SpcConstants.K_CH_ID)).intValue();
		}

		// The MPC definition acts as matching provider here, and the excluded combinations are
		// computed for these ids with Type.CKC.
		IMpcMatchingProvider matchingProvider = mpcDef;
		DataMatchingDefinition currMatchingDef = matchingProvider
				.getDefaultMatchingDefinition();
		Vector< Vector< String >> exclCombs = matchingProvider
				.getExcludedMatchingCombinations( currMatchingDef, ckcIds,
						DataMPCDef.Type.CKC );
		// Unlike the single-CKC path, the GroupChartSetup gets one setup per member plus the MPC
		// setup and the sort and align rules of the definition.
		GroupChartSetup gcs = new GroupChartSetup( setups, mpcDef.getMpcSetup(),
				mpcDef.getSortAlignRules(), currMatchingDef, exclCombs,
				matchingProvider.isMatchingModeRequired(), matchingProvider
						.isMatchingModeAllowed() );
		SpaceOfflineDisplayFrame frame = SpaceOfflineDisplayFrame.getInstance();
		// The new panel is registered with the shared frame, then given the frame's popup menu, a
		// sample selection when sampleId is set, and a zoom and layout reset.
		sodp = new SpaceCKCDisplayPanel( frame, gcs,
				allDsProviders, mpcDef );
		SpaceOfflineDisplayFrame.getInstance().setIconImage( navigator.getIconImage() );
		SpaceOfflineDisplayFrame.getInstance().createChartFrame( sodp );
		sodp.setPopupMenu( frame.getPopupMenu() );
		sodp.selectSample( sampleId );
		sodp.resetZoomAndLayout();
		return true;
	}

	/**
	 * Sends one exkey slot per sample exkey with ids 1..n, the sample values, and flag "N" unless
	 * the CKC defines that exkey. Example: 3 exkeys, the CKC defines ids 1 and 3 with filter "*"
	 * on 3; with channelStarKeys null the flags are [Y, N, N], and with a vector they are [Y, N,
	 * Y] and key 3 is collected.
	 */
	private static MPCInfo[] call_i_mpc( DataCKC theCKC, String[] lastSampleExkeys,
			Vector<DataCKCkey> channelStarKeys ) throws UserException
	{
		DataLDS lds = theCKC.getParentLds();
		int lds_id = lds.getId();
		int parent_folder_id = theCKC.getFolderId();
		String parameter_name = theCKC.getParameterName();
		String inp_owner = theCKC.getOwner().toString();
		ShortHolder mpc_num = new ShortHolder();
		long_sequenceHolder mpc_def_id = new long_sequenceHolder();
		string_sequenceHolder mpc_name = new string_sequenceHolder();
		long_sequenceHolder folder_id = new long_sequenceHolder();
		string_sequenceHolder folder_name = new string_sequenceHolder();
		string_sequenceHolder owner = new string_sequenceHolder();
		long_sequenceHolder perm_domain_id = new long_sequenceHolder();
		// Cast to short for the server call, so the count must fit the short range.
		short lds_exkeynum = (short)lastSampleExkeys.length;
		short[] exkey_id = new short[lds_exkeynum];
		String[] exkey_value = new String[lds_exkeynum];
		String[] exkey_defined = new String[lds_exkeynum];
		for( int i = 0; i < lds_exkeynum; i++ ){
			exkey_id[i] = (short)( i + 1 );
			exkey_value[i] = lastSampleExkeys[i];
			//nothing is defined by default; the exkeys of the ckc
			//are marked below
			exkey_defined[i] = "N";
		}
		CamVector<DataChannelExkey> exkeyCamVector = theCKC.getExkeyCamVector();
		for (int i = 0; i < exkeyCamVector.size(); i++) {
			DataCKCkey key = (DataCKCkey)exkeyCamVector.get(i); 
			if("*".equals(key.getFilter())){
				if(channelStarKeys==null)continue; // "*" keys count only when they are collected
				channelStarKeys.add(key);
			}
			// A key's id is used as a 1-based index into the slots built above.
			exkey_defined[key.getId()-1] = "Y";
		}
		// The read divisions are passed together with their count.
		int[] inp_perm_domain_id = theCKC.getReadDivisions();
		short perm_num = (short)inp_perm_domain_id.length;
		ApplicationServer.getFunctions().i_mpc( lds_id, parent_folder_id,
				parameter_name, lds_exkeynum, inp_owner, perm_num, mpc_num,
				exkey_id, exkey_value, exkey_defined, inp_perm_domain_id,
				mpc_def_id, mpc_name, folder_id, folder_name, owner, perm_domain_id );
		UserPermissionManager upm = PermissionAdapter.getHierarchyPermissionAdapter()
				.getUserPermissionManager();
		// The array is sized by the count the server returns, and each holder is read at that many
		// indexes.
		MPCInfo[] infos = new MPCInfo[mpc_num.value];
		for( int i = 0; i < infos.length; i++ ){
			// the folder names are resolved through the LDS object
			infos[i] = new MPCInfo( mpc_def_id.value[i], mpc_name.value[i],	folder_id.value[i],	lds.getNameForFolderId( folder_id.value[i] ),
					owner.value[i], upm.getNameForDivisionId( perm_domain_id.value[i] ) );
		}
		return infos;

	}

	/**
	 * Sends the definition's trigger exkeys with the matching sample values, the same-folder flag,
	 * and the parameter names; the server returns parallel channel, CKC and folder id sequences.
	 */
	private static ChCkcId[] call_i_mpc_gtch( int ldsId, int folderId,
			DataMPCDef mpcDef, String[] lastSampleExkeys,
			Vector<DataCKCkey> channelStarExkeys ) throws UserException
	{
		int lds_id = ldsId;
		int parent_folder_id = folderId;
		String mpc_folder_flag = mpcDef.isSameFolder() ? "Y" : "N";
		short mpc_row_num = (short)mpcDef.getTriggerExkeyIds().length;
		short mpc_parameter_num = (short)mpcDef.getParameterNames().length;
		short[] exkey_id = mpcDef.getTriggerExkeyIds();
		String[] exkey_value = mpcDef.getTriggerExkeyValues();
		String[] exkey_filter_flag = mpcDef.getTriggerExkeyFilterFlags();
		String[] parameter_name = mpcDef.getParameterNames();
		IntHolder ckc_num_l2 = new IntHolder();
		long_sequenceHolder ch_id = new long_sequenceHolder();
		long_sequenceHolder ckc_id = new long_sequenceHolder();
		long_sequenceHolder folder_id = new long_sequenceHolder();
		// Trigger ids are 1-based positions into the sample values. Example: ids [2, 5] take
		// lastSampleExkeys[1] and [4]; an id above the sample exkey count throws
		// ArrayIndexOutOfBoundsException.
		String[] exkey_smp_value = new String[exkey_id.length];
		for( int i = 0; i < exkey_id.length; i++ ){
			//exkey ids count from one
			exkey_smp_value[i] = lastSampleExkeys[exkey_id[i] - 1];
		}
		// map the filter flags to the server's Y/N/T codes
		for( int i = 0; i < exkey_filter_flag.length; i++ ){
			// Example: FILTER_YES becomes "Y" and FILTER_NO becomes "N"; any other flag becomes
			// "T".
			if( exkey_filter_flag[i].equals( DataMPCDef.FILTER_YES ) ){
				exkey_filter_flag[i] = "Y";
			}else if( exkey_filter_flag[i].equals( DataMPCDef.FILTER_NO ) ){
				exkey_filter_flag[i] = "N";
			}else{
				exkey_filter_flag[i] = "T";
			}
		}
		//in case of parameter channels we must convert all triggers specified with "="
		//on "*" channel exkeys to "N"
		if (channelStarExkeys != null)
		{
			// Only the first trigger with a key's id is changed, because of the break; nothing is
			// changed unless the retry in showMpcOfflineChartPrivate collected "*" keys.
			DataCKCkey key = null; 
			int j = 0;
			for( int i = 0; i < channelStarExkeys.size(); i++ ){
				key = (DataCKCkey)channelStarExkeys.get(i);
				for(j = 0; j < exkey_id.length; j++){
					if(key.getId() == exkey_id[j]){
						exkey_filter_flag[j] = "N";
						exkey_value[j] = "=";
						break;
					}
				}
			}
		}
		ApplicationServer.getFunctions().i_mpc_gtch(lds_id, parent_folder_id,
				mpc_folder_flag, mpc_row_num, mpc_parameter_num, ckc_num_l2,
				exkey_id, exkey_value, exkey_filter_flag, exkey_smp_value,
				parameter_name, ch_id, ckc_id, folder_id );

		// Each pair keeps its folder id, which the caller uses to find the member CKC.
		ChCkcId[] infos = new ChCkcId[ckc_num_l2.value];
		for( int i = 0; i < ckc_num_l2.value; i++ ){
			infos[i] = new ChCkcId( ch_id.value[i], ckc_id.value[i] );
			infos[i].setFolderId( folder_id.value[i] );
		}
		return infos;
	}

	/**
	 * Asks the server for the MPC groups of this channel/CKC pair, using the user's login and read
	 * divisions, and folds the rows into one MPCInfo per definition.
	 */
	private static Vector<MPCInfo> call_i_mpc_grps( DataCKC theCKC ) throws UserException
	{
		int ch_id = theCKC.getChId();
		int ckc_id = theCKC.getCkcId();
		String user = theCKC.getCurrentUser().getLoginName();
		int[] readDivisions = theCKC.getReadDivisions();
		short perm_num = (short)readDivisions.length;
		// The same array is passed as the division list whose length is given as perm_num.
		int[] inp_perm_domain_id = readDivisions;
		IntHolder num_mpc_groups = new IntHolder();
		long_sequenceHolder mpc_group_id = new long_sequenceHolder();
		string_sequenceHolder mpc_group_name = new string_sequenceHolder();
		short_sequenceHolder mpc_group_type = new short_sequenceHolder();
		long_sequenceHolder mpc_def_id = new long_sequenceHolder();
		string_sequenceHolder mpc_name = new string_sequenceHolder();
		long_sequenceHolder perm_domain_id = new long_sequenceHolder();

		string_sequenceHolder owner = new string_sequenceHolder();
		// additional fields for in-a-list-view display
		string_sequenceHolder folder_name = new string_sequenceHolder();
		long_sequenceHolder folder_id = new long_sequenceHolder();

		ApplicationServer.getFunctions().i_mpc_grps( ch_id,	ckc_id, user, perm_num,	num_mpc_groups,
				inp_perm_domain_id,	mpc_group_id, mpc_group_name, mpc_group_type, mpc_def_id, mpc_name,
				perm_domain_id,	owner, folder_name, folder_id );

		// one MPCInfo per MPC definition, collecting its groups
		int num = num_mpc_groups.value;
		// A new MPCInfo starts whenever the definition id differs from the previous row's id, so
		// only adjacent rows share one. Example: rows (7, g1), (7, g2), (9, g3) give def 7 with g1
		// and g2 and def 9 with g3.
		int lastMpcDefId = -1;
		MPCInfo info = null;
		Vector<MPCInfo> mpcInfos = new Vector<MPCInfo>();
		UserPermissionManager upm = PermissionAdapter.getHierarchyPermissionAdapter()
				.getUserPermissionManager();
		for( int i = 0; i < num; i++ ){
			if( mpc_def_id.value[i] != lastMpcDefId ){
				info = new MPCInfo( mpc_def_id.value[i], mpc_name.value[i],
									folder_id.value[i], folder_name.value[i], owner.value[i],
									upm.getNameForDivisionId( perm_domain_id.value[i] ) );
				mpcInfos.add( info );
				lastMpcDefId = mpc_def_id.value[i];
			}
			// The first row always starts an MPCInfo, so this check guards the later addGroup
			// call.
			if( info == null ){
				throw new IllegalStateException( "info = null" );
			}
			info.addGroup( mpc_group_id.value[i], mpc_group_name.value[i], mpc_group_type.value[i] );
		}
		return mpcInfos;

	}


	/**
	 * Sends the group id and type with the user's login; only for group type 1 are exkeys added,
	 * taken from triggers with value "=" and FILTER_YES, counted in one pass and copied in a
	 * second.
	 */
	private static ChCkcId[] call_i_mpc_grp_gtch( MPCGroupEntry mpcGroup,
			DataMPCDef mpcDef, String[] lastSampleExkeys, Object target ) throws UserException
	{
		int mpc_group_id = mpcGroup.id;
		short mpc_group_type = mpcGroup.type;
		short exkey_num = 0;
		short[] exkey_id = new short[0];
		String[] exkey_value = new String[0];
		ShortHolder ckcnum = new ShortHolder();
		long_sequenceHolder ch_id = new long_sequenceHolder();
		long_sequenceHolder ckc_id = new long_sequenceHolder();
		long_sequenceHolder folder_id = new long_sequenceHolder();
		if( mpcGroup.type == 1 ){
			short[] trgExkeyIds = mpcDef.getTriggerExkeyIds();
			String[] trgExkeyValues = mpcDef.getTriggerExkeyValues();
			String[] trgExkeyFilterFlags = mpcDef.getTriggerExkeyFilterFlags();
			//we are in a parameter channel, so convert ids of all '*' exkeys
			if( target instanceof DataSPCChannel ){
				DataSPCChannel ch = (DataSPCChannel)target;
				CamVector<DataChannelExkey> chExkeys = ch.getExkeyCamVector();
				DataChannelExkey chExkey = null;
				int j = 0;
				for( int i = 0; i < chExkeys.size(); i++ ){
					chExkey = (DataChannelExkey)chExkeys.get(i);
					if("*".equals(chExkey.getFilter())){
						for(j=0; j<trgExkeyIds.length; j++){
							if(trgExkeyIds[j]==chExkey.getId()){
								trgExkeyIds[j] = (short)( -trgExkeyIds[j] );
								break;
							}
						}
					}
				}
			}
			//count how many exkeys with equality and filter yes exist
			exkey_num = 0;
			// Example: triggers [1, 2, 4] with values ["=", "x", "="] and flags [YES, YES, NO]
			// give exkey_num 1, sending only id 1.
			for( int i = 0; i < trgExkeyIds.length; i++ ){
				if( "=".equals( trgExkeyValues[i] )
						&& DataMPCDef.FILTER_YES.equals(trgExkeyFilterFlags[i])){
					exkey_num++;
				}
			}
			exkey_id = new short[exkey_num]; 
			exkey_value = new String[exkey_num];
			short idx = 0;
			for( int i = 0; i < trgExkeyIds.length; i++ ){
				if( "=".equals( trgExkeyValues[i] )
						&& DataMPCDef.FILTER_YES.equals(trgExkeyFilterFlags[i])){
					exkey_id[idx] = trgExkeyIds[i];
					exkey_value[idx] = lastSampleExkeys[Math.abs(trgExkeyIds[i])-1];
					idx++;
				}
			}
			
		}
		// The read divisions for channels and CKCs come from new DataSPCChannel and DataCKC
		// instances, and their lengths go in as counts.
		int[] inp_perm_domain_id_ch = new DataSPCChannel().getReadDivisions();
		int[] inp_perm_domain_id_ckc = new DataCKC().getReadDivisions();
		ApplicationServer.getFunctions().i_mpc_grp_gtch( mpc_group_id,
				mpc_group_type, mpcDef.getCurrentUser().getLoginName(),
				(short)inp_perm_domain_id_ch.length, (short)inp_perm_domain_id_ckc.length, exkey_num,
				ckcnum, inp_perm_domain_id_ch, inp_perm_domain_id_ckc, exkey_id, exkey_value, ch_id, ckc_id, folder_id );
		// Each result pairs the channel and CKC ids with their folder id, as in call_i_mpc_gtch.
		ChCkcId[] ckcArr = new ChCkcId[ckcnum.value];
		for( int i = 0; i < ckcnum.value; i++ ){
			ckcArr[i] = new ChCkcId( ch_id.value[i], ckc_id.value[i] );
			ckcArr[i].setFolderId( folder_id.value[i] );
		}
		return ckcArr;
	}

	// Inner classes 


	/**
	 * Table entry describing an MPC definition offered for selection.
	 */
	@SuppressWarnings("serial")
	private static class MPCInfo extends DefaultCamTableEntry
	{
		/**
		 * Boxed id; equals, hashCode and column 0 all depend on it, so it must be non-null.
		 */
		private Integer mpcDefId;

		private String mpcName;

		private String folder;

		/**
		 * Package-visible because showMpcOfflineChartPrivate reads it directly to find the folder.
		 */
		int folderId;

		private String owner;

		private String division;

		/**
		 * Stays empty for entries from call_i_mpc; call_i_mpc_grps fills it through addGroup in
		 * row order.
		 */
		Vector <MPCGroupEntry> mpcGroups = new Vector <MPCGroupEntry> ();

		MPCInfo( int aMpcDefId, String aMpcName, int aFolderId,
				String aFolder, String aOwner, String aDivision ) {
			mpcDefId = aMpcDefId;
			mpcName = aMpcName;
			folder = aFolder;
			folderId = aFolderId;
			owner = aOwner;
			division = aDivision;
		}

		/**
		 * Columns shown by the chooser, in the same order as getColumnValue: id, name, division,
		 * folder, owner; any other index gives "".
		 */
		public String getColumnName( int col ){
			switch( col ){
				case 0:
					return Localizer.localize(this, "label.id", "Id");
				case 1:
					return Localizer.localize(this, "label.name", "Name");
				case 2:
					return Localizer.localize(this, "label.dividion", "Division");
				case 3:
					return Localizer.localize(this, "label.folder", "Folder");
				case 4:
					return Localizer.localize(this, "label.owner", "Owner");
				default:
					return "";
			}
		}


		/**
		 * The table is read-only, so values set from the table are discarded.
		 */
		public void setColumnValue( Object value, int col ){
			// Do nothing -- empty method needed because abstract
		}

		public Object getColumnValue( int col ){
			switch( col ){
				case 0:
					return mpcDefId;
				case 1:
					return mpcName;
				case 2:
					return division;
				case 3:
					return folder;
				case 4:
					return owner;
				default:
					return null;
			}
		}

		public int getColumnCount(){
			return 5;
		}

		/**
		 * Widths follow the column order above; any other index gives 0.
		 */
		public int getDefaultColumnWidth( int col ){
			switch( col ){
				case 0:
					return 50; // id
				case 1:
					return 220;// name
				case 2:
					return 120;// division
				case 3:
					return 120;// folder
				case 4:
					return 120;// owner
				default:
					return 0;
			}
		}

		int getMpcDefId(){
			return mpcDefId.intValue();
		}

		/**
		 * Only the definition id is compared, which lets contains in showMpcOfflineChartPrivate
		 * drop a second entry for the same definition; hashCode uses the same id, so both stay
		 * consistent.
		 */
		public boolean equals( Object obj ){
			if( !( obj instanceof MPCInfo ) )
				return false;
			return mpcDefId.intValue() == ( (MPCInfo)obj ).mpcDefId.intValue();
		}

		public int hashCode(){
			return mpcDefId.hashCode();
		}

		/**
		 * Groups are appended in call order, which is the order the chooser shows them.
		 */
		void addGroup( int groupId, String groupName, short groupType ){
			mpcGroups.add( new MPCGroupEntry( groupId, groupName, groupType ) );
		}
	}

	/**
	 * Wrapper object for MPC groups in a MPCInfo.
	 */
	@SuppressWarnings("serial")
	private static class MPCGroupEntry extends DefaultCamTableEntry
	{
		/**
		 * Compared by intValue with the child ids of the definition when the chosen group's
		 * entries are looked up.
		 */
		Integer id;

		String name;

		/**
		 * Passed to the server unchanged; only the value 1 makes call_i_mpc_grp_gtch send trigger
		 * exkeys.
		 */
		short type;

		MPCGroupEntry( int groupId, String groupName, short groupType ) {
			id = groupId;
			name = groupName;
			type = groupType;
		}

		/**
		 * Two columns, id and name, in the same order as getColumnValue; any other index gives "".
		 */
		public String getColumnName( int col ){
			switch( col ){
				case 0:
					return Localizer.localize(this, "label.id", "Id");
				case 1:
					return Localizer.localize(this, "label.name", "Name");
				default:
					return "";
			}
		}

		
		 public void setColumnValue( Object value, int col ){
			 // Do nothing
		 }

		public Object getColumnValue( int col ){
			switch( col ){
				case 0:
					return id;
				case 1:
					return name;
				default:
					return null;
			}
		}

		public int getColumnCount(){
			return 2;
		}

		public int getDefaultColumnWidth( int col ){
			switch( col ){
				case 0:
					return 50; // id
				case 1:
					return 220;// name
				default:
					return 0;
			}
		}
	}
}
