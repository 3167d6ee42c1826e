/*
 * Builds three table actions for the entries under a channel exclude list, and runs them against
 * the current hierarchy selection. setTarget must be called first, because it sets the exclude
 * list and its parent channel, which every handler uses. Each handler first calls
 * doSelectedEntries, which turns the focused entries into ids and child positions and passes both
 * to the exclude list. Creating CKCs then walks those positions, while toggling and deleting ask
 * the list to update or delete and fire an update on its parent. Each handler sets the wait cursor
 * and restores it in a finally block.
 */
package com.talriro.space.data;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * Handler for actions on subnodes of node 'Channel Exclude'.
 */
public class DataChannelExcludeActions {

	private static Logger log4j = Logger.getLogger(DataChannelExcludeActions.class);
	
  /**
   * Both stay null until setTarget runs, so calling getActions or a handler before it fails.
   */
  private DataChannelExclude exclList = null;
  private DataSPCChannel channel      = null;

  /**
   * Positions of the last captured selection. doSelectedEntries clears them when nothing
   * is focused, so no previous positions are passed on again.
   */
  private int selIndexes[] = new int[0];

  public DataChannelExcludeActions() {
  }
  
  /** Set the actions target (exclude list) */
  public void setTarget(Object target) {
    this.exclList = (DataChannelExclude)target;
    // The target's parent must be a DataSPCChannel, or this cast throws ClassCastException.
    this.channel  = (DataSPCChannel)exclList.getParent();
  }
  
  /**
   * Gets the available actions. 
   *  
   * @param target the target on which the actions should be executed
   * @return a list of {@link Action}s 
   */
  public CamVector<Action> getActions(Object target) {
    // Returns null rather than an empty vector, so the caller gets no actions at all when the
    // channel refuses child creation.
    if (!PermissionAdapter.getHierarchyPermissionAdapter().isCreateChildsAllowed(this.channel)) {
    	// no permission to create childs like ckcs
    	return null;
    }
    
    CamVector<Action> v = new CamVector<Action>();
    
    NavigatorTableAction tmpAction = new NavigatorTableAction(Localizer.localize(this, "label.create_ckc", "Create CKC")) {
      private static final long serialVersionUID = 0L;
  
      public void actionPerformed(ActionEvent e) {
        createCKC_actionPerformed(e);
      }
      public int getActivationPolicy() {
        return 2;
      }
    };
    v.add(tmpAction);
    tmpAction = new NavigatorTableAction(Localizer.localize(this, "label.toggle_exclude_flag", "Toggle Exclude Flag")) {
      private static final long serialVersionUID = 0L;
  
      public void actionPerformed(ActionEvent e) {
        setExcludeFlag_actionPerformed(e);
      }
      public int getActivationPolicy() {
        return 2;
      }
    };
    v.add(tmpAction);
    tmpAction = new NavigatorTableAction(Localizer.localize(this, "label.delete_entries", "Delete Entries")) {
      private static final long serialVersionUID = 0L;
  
      public void actionPerformed(ActionEvent e) {
        delete_actionPerformed(e);
      }
      public int getActivationPolicy() {
        return 2;
      }
      // Flags this action as the delete action, unlike the other two.
      @Override public boolean isDeleteAction() {
        return true;
      }
    };
    v.add(tmpAction);
    
    return v;
  }

  
  public void createCKC_actionPerformed(ActionEvent event) {
    Navigator.getNavigator().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try {
      // Passing false fills selIndexes without toggling any exclude flags.
      doSelectedEntries(false);
  
      // create the CKC's
      int ids[] = new int[selIndexes.length]; // remember those items which have been successfully (without error) processed
      int entriesProcessed = 0;
      DataCKC tmpCkc = null;
      boolean retval = true;
  
      // ask for signature only once
	  if (!Navigator.checkSignature()) {
		// Returning here skips the loop, but the finally block still restores the cursor and
		// refreshes the parent.
		return;
	  }
	  
      for (int i = 0; i < selIndexes.length; i++) {
    	String msg = Localizer.localize(this, "msg.create_ckc_no", "Creating CKC No. #{0}", i);
        Navigator.displayMessageInStatusBar(msg);
  
        DataChannelExcludeEntry entry = null;
        try {
          // If indexOf found no position for an entry it stored -1, so get(-1) throws; the entry
          // is logged and skipped instead of aborting the whole run.
          entry = (DataChannelExcludeEntry)exclList.getChildren().get(selIndexes[i]);
        } catch (Exception e2) {
        	log4j.warn("", e2);
          continue;
        }
        
        List<DataCKCkey> extrKeyValues = entry.getExtractorKeyValues();
        // Each new CKC is built from the extractor key values of its exclude entry.
        tmpCkc = channel.createChildCkc(extrKeyValues);
        tmpCkc.setDescription(Localizer.localize(this, "msg.created_from_chanelexclude_list_",
                                                 "Created from channel \nexclude list by \naction 'Create CKC'"));

        try {
          
          tmpCkc.insert();
          
          // retval is set again for every entry, so a failed insert for one entry does not block
          // adding later ones.
          retval = true;
          ids[entriesProcessed++] = entry.getId();
        }
        catch (UserException ex) {
          retval = false;
          Navigator.getErrorCode().displayException(ex, "errors", (Object[])null,
                                                    CommonLocalizedTexts.getErrLabel(),
                                                    Navigator.getNavigatorPanel());
        }
  
        // Only CKCs whose insert succeeded are attached to the channel's children.
        if (retval) channel.addChild(tmpCkc);
      }
    }
    finally {
      Navigator.getNavigator().setCursor(Cursor.getDefaultCursor());
      // Runs on normal end, early return and exception alike, so the table always reloads.
      Navigator.getNavigatorPanel().refreshCurrentParent();
    }
  }

  public void setExcludeFlag_actionPerformed(ActionEvent event) {
    Navigator.getNavigator().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    // Flags are flipped in memory before update is called, and doSelectedEntries has already set
    // the ids and positions on the list by then.
    doSelectedEntries(true);
    try {
      exclList.update();
      exclList.getParent().fireUpdated(exclList, 0);
    } catch (UserException ex) {
      Navigator.getErrorCode().displayException(ex, "errors", (Object[])null,
                                                CommonLocalizedTexts.getErrLabel(),
                                                Navigator.getNavigatorPanel());
      return;
    } finally {
      Navigator.getNavigator().setCursor(Cursor.getDefaultCursor());
    }
  }

  public void delete_actionPerformed(ActionEvent event) {
    Navigator.getNavigator().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    doSelectedEntries(false);
    try {
      // With nothing focused, doSelectedEntries has set an empty id array before this call.
      exclList.delete();
      exclList.getParent().fireUpdated(exclList, 0);
    } catch (UserException ex) {
      Navigator.getErrorCode().displayException(ex, "errors", (Object[])null,
                                                CommonLocalizedTexts.getErrLabel(),
                                                Navigator.getNavigatorPanel());
      return;
    } finally {
      Navigator.getNavigator().setCursor(Cursor.getDefaultCursor());
    }
  }

  /**
   * Turns the focused nodes into parallel arrays of entry ids and child positions, optionally
   * flipping each entry's exclude flag, and stores both on the exclude list.
   */
  private void doSelectedEntries(boolean setFlag) {
    HierarchySelectionModel selectionModel = HierarchySelectionModel.getHierarchySelectionModel();
    int[] selIds = new int[0];
    
    // With no focus, both arrays on the list are set to empty, so no earlier selection is acted on
    // again.
    if (selectionModel.getFocusCount() == 0) {
      selIndexes = new int[0];
      exclList.setIdsToDelete(selIds);
      exclList.setSelectedChildren(selIndexes);
      return;
    }
    
    CamVector<IHierarchy> v = selectionModel.getFocusCamVector();
    selIds = new int[v.size()];
    selIndexes = new int[v.size()];
    DataChannelExcludeEntry entry = null;
    try {
      for (int i = 0; i < v.size(); i++) {
        // Every focused node is cast to an exclude entry; a node of another type throws
        // ClassCastException, which the catch below does not handle.
        entry = (DataChannelExcludeEntry)v.get(i);
        
        selIds[i] = entry.getId();
        selIndexes[i] = exclList.getChildren().indexOf(entry);
      }
      // Flags are flipped only after every id and position has been gathered, so an error while
      // gathering leaves all flags unchanged.
      if (setFlag) {
        for (int i = 0; i < v.size(); i++) {
          entry = (DataChannelExcludeEntry)v.get(i);
          // "Y" becomes "N" and any other value becomes "Y"; for example, selecting one "Y" entry
          // and one "N" entry swaps both.
          entry.setExcludeFlag(entry.getExcludeFlag().equals("Y") ? "N" : "Y");
        }
      }
      exclList.setIdsToDelete(selIds);
      exclList.setSelectedChildren(selIndexes);
    } catch (UserException ex) {
      // On failure, both arrays are cleared so that the following update or delete does not act on
      // a partial selection.
      selIndexes = new int[0];
      exclList.setIdsToDelete(new int[0]);
      exclList.setSelectedChildren(selIndexes);
      Navigator.getErrorCode().displayException(ex, "errors", (Object[])null,
                                                CommonLocalizedTexts.getErrLabel(),
                                                Navigator.getNavigatorPanel());
    }
  }
}
