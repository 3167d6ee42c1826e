/*
 * Turns the first selected entry of an LDS exclude list into a new spec channel. It refreshes the
 * target's selection, checks the entry's exclude reason, lets the user choose a parent folder in a
 * modal dialog, and builds a channel filled from the entry's parameter and extractor key values.
 * That channel then opens in an editor in NEW mode. Afterwards cached children are dropped so the
 * list reloads, and the target's parent fires an update; a finally block releases the dialogs and
 * restores the wait cursor set at the start.
 */
package com.talriro.space.data;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorEditDialog;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ExcludeReason;
import com.talriro.space.navigator.DataSpecChannelEditorPanel;
import com.talriro.space.navigator.LdsExcludeEntryToChannelPanel;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.List;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.omg.CORBA.UserException;

/**
 * Navigator command that is called from the LdsExcludeList view.<br>
 * It creates a Spec Channel from a selected LdsExcludeEntry.
 */
public final class LdsExcludeListCreateSpecChannel
extends NavigatorTableAction<DataILDSExclude> {
    private static final long serialVersionUID = 0L;
    
    /**
     * The label for the action.
     */
    private static final String CREATE_SPEC_CHANNEL =
	Localizer.localize(
		LdsExcludeListCreateSpecChannel.class, 
		"label.create_spec_channel", 
		"Create Spec Channel");
		
    /**
     * Held so actionPerformed can reach the selected entries and the parent LDS of the target.
     */
    private DataILDSExclude bckActionTarget;
	
    /**
     * @param target The target to operate on.
     */
    public LdsExcludeListCreateSpecChannel(DataILDSExclude target) {
	super(CREATE_SPEC_CHANNEL, target);
	putValue(Action.NAME, CREATE_SPEC_CHANNEL);
	bckActionTarget = target;
    }

    /**
     * Returns when the action is active.
     * 
     * @return the activation policy.
     */
    public int getActivationPolicy() {
        return 1;
    }
  
    /**
     * Creates a Spec Channel.
     */
    public void actionPerformed(ActionEvent e) {
	Navigator.getNavigator().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	LdsExcludeEntryToChannelPanel panel = null;
	JDialog dialog = null;
	
	// open a dialog to choose a Spec Channel folder
	try {
	    // Fills the selection that getSelectedChildren returns on the next line, so it must run
	    // first.
	    bckActionTarget.computeSelectedChildren(false);
	    DataILDSExcludeEntry[] entries =
		bckActionTarget.getSelectedChildren();
	    // With nothing selected the action ends here; the finally block still resets the cursor.
	    if( entries == null ||
		entries.length == 0) {
		return;
	    }
	    // Only the first selected entry is used; any further selected entries are ignored.
	    DataILDSExcludeEntry entry = entries[0];

	    DataLdsFolder parentFolder = null;
	    // Only the reasons NO_SPEC_CHANNEL_FOUND and SPEC_NOT_SENT pass; any other reason shows an
	    // error naming both and creates nothing.
	    if( entry.getExcludeReason() != ExcludeReason.NO_SPEC_CHANNEL_FOUND.getId() &&
		entry.getExcludeReason() != ExcludeReason.SPEC_NOT_SENT.getId()) {
		JOptionPane.showMessageDialog(
			Navigator.getNavigator(), 
			Localizer.localize(this, "msg.the_reason_no_spc_channel", 
			 		"SPEC Channels can be created only from entries with \"{0}\" or \"{1}\" as Reason!\nNo channel will be created.",
			 		ExcludeReason.NO_SPEC_CHANNEL_FOUND.getName(),
			 		ExcludeReason.SPEC_NOT_SENT.getName()), 
			 		Localizer.localize(this, "label._error_creating_spec_channel", "ERROR creating Spec Channel"),
			 		JOptionPane.ERROR_MESSAGE);
		return;
	    }
	    DataSpecChannel tmpSpecChannel = new DataSpecChannel(
		     Localizer.localize(this, "msg.action_create_spec_channel", "action create Spec Channel"));
	    
	    dialog = new JDialog(
	    		Navigator.getNavigator(), 
	    		Localizer.localize(this, "label.create_spec_channel", "Create Spec Channel"), 
	    		true);
	    
	    DataLDS lds = bckActionTarget.getParentLds();
	    panel = new LdsExcludeEntryToChannelPanel(lds, dialog, false);
	    // The panel is checked before the dialog is shown: with no folder selected at
	    // construction, the user is told to create one and the dialog never opens.
	    if( panel.getSelectedFolder() == null) {
	        JOptionPane.showMessageDialog(
	        		Navigator.getNavigator(), 
	        		Localizer.localize(this, "msg.no_folder_with_create_children_permission_for_spec", 
	        					 	"No folder with 'create children permission' on the\ncorresponding Spec Channel node could be found.\nCreate a folder and retry! "), 
	    		Localizer.localize(this, "label._error_creating_spec_channel", 
	    					 "ERROR creating Spec Channel"), 
	    		JOptionPane.ERROR_MESSAGE);
	        return;
	    }
	    dialog.getContentPane().add(panel);
	    dialog.pack();
	    SomeUtilities.centerDialog(dialog);
	    // The dialog is modal, so this call blocks until it closes and the folder and button below
	    // hold the user's choice.
	    dialog.setVisible(true);
        
	    parentFolder = panel.getSelectedFolder();
	    int btnPressed = panel.getButtonPressed();
	    // Only button 0 together with a chosen folder goes on; any other button or a missing
	    // folder ends without creating a channel.
	    if( btnPressed != 0 ||
		parentFolder == null) {
		return;
	    }
	
	    DataSpecChannelNode node = null;
	    // The spec channel node is expected as the second child, at index 1, of the chosen folder.
	    node = (DataSpecChannelNode)parentFolder.getChildren().get(1);
	    tmpSpecChannel.setParent(node);
	    boolean cached = node.isChildrenCached();
	    tmpSpecChannel.setId(-1);

	    tmpSpecChannel.setDescription(
	    		Localizer.localize(this, "msg.created_from_lds_exclude_list_spec", 
	    					 	"Created from LDS \nexclude list by \naction 'Create Spec Channel'"));
	    tmpSpecChannel.setCreated(new Date());
	    tmpSpecChannel.setUpdated(new Date());
	    tmpSpecChannel.setUpdatedBy(lds.getCurrentUser().getLoginName());
	    tmpSpecChannel.setAuthor(lds.getCurrentUser().getLoginName());
	    tmpSpecChannel.setOwner(lds.getCurrentUser());
	    tmpSpecChannel.setDivision(parentFolder.getDivision());
	    tmpSpecChannel.setParameterName(entry.getParameterName());
	    tmpSpecChannel.setParameterUnit(entry.getParameterUnit());
	    CamVector<DataChannelExkey> channelKeyList = new CamVector<DataChannelExkey>();
	    List<DataCKCkey> extrKeyValues = entry.getExtractorKeyValues();
	    // Each extractor key value of the entry becomes one channel key with the same id and
	    // filter, kept in the entry's order.
	    for( int j = 0; j < extrKeyValues.size(); j++) {
	        DataCKCkey exclValue = extrKeyValues.get(j);
	        channelKeyList.add(new DataChannelExkey(
	    			exclValue.getId(),
	    			exclValue.getFilter()));
	    }
	    tmpSpecChannel.setExkeyCamVector(channelKeyList);
	    tmpSpecChannel.setDetailsCached(true);
	    tmpSpecChannel.setName(null);
	    NavigatorEditDialog editDialog =
	        new NavigatorEditDialog(
	    	Navigator.getNavigator(),
			tmpSpecChannel.getClassLabel() +
			Localizer.localize(this, "label._editor", " Editor"),
			true);
	    DataSpecChannelEditorPanel specChannelEditor =
	        new DataSpecChannelEditorPanel();
	    editDialog.setEditorPanel(specChannelEditor);
	    editDialog.openOn(tmpSpecChannel, EditorMode.NEW);

	    // Returns the node to its uncached state if it was uncached before the action.
	    if (!cached) {
	        node.forgetChildren();
	    }
	    // Clearing the cache and calling getChildren reloads the exclude entries; a UserException
	    // is only displayed, and the parent is still notified afterwards.
	    bckActionTarget.setChildrenCached (false);
	    bckActionTarget.forgetChildren();
	    try {
	        bckActionTarget.getChildren(); 	
	    } catch( UserException ex ) {
	        Navigator.getErrorCode().displayException(
			ex,
			"errors",
			null,
			CommonLocalizedTexts.getErrLabel(),
			Navigator.getNavigatorPanel());
	    }
	    ((DataObject)bckActionTarget.getParent()).fireUpdated(
		bckActionTarget,
		0);
	} finally {
	    // Runs on every exit, including the early returns, so the panel and dialog are always
	    // released once created.
	    if( panel != null)
		panel.dispose();
	    if (dialog != null) {
		dialog.dispose();
		dialog.getContentPane().removeAll();
		dialog.getRootPane().removeAll();
		dialog.removeAll();
	    }
	    // Restores the cursor set to WAIT_CURSOR at the start of the action.
	    Navigator.getNavigator().setCursor(Cursor.getDefaultCursor());
	}
    } // end of actionPerformed
} // end of class LdsExcludeListCreateSpecChannel
