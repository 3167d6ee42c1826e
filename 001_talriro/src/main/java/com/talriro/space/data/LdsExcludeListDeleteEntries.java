package com.talriro.space.data;

import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.omg.CORBA.UserException;

/**
 * Navigator command that is called from the LdsExcludeList view.<br>
 * It deletes selected LdsExcludeEntries.
 */
public final class LdsExcludeListDeleteEntries
extends NavigatorTableAction<DataILDSExclude> {
    private static final long serialVersionUID = 0L;

    /** 
     * The label for the action.
     */
    private static final String DELETE_ENTRIES =
	Localizer.localize(
		LdsExcludeListDeleteEntries.class, 
		"label.delete_entries", 
		"Delete Entries");

    private DataILDSExclude bckActionTarget; 
    
    /**
     * @param target The target to operate on.
     */
    public LdsExcludeListDeleteEntries(DataILDSExclude target) {
	super(DELETE_ENTRIES, target);
	putValue(Action.NAME, DELETE_ENTRIES);
	bckActionTarget = target;
    }
    
    /**
     * Returns when the action is active.
     * 
     * @return the activation policy.
     */
    public int getActivationPolicy() {
        return 2;
    }

    /**
     * Returns 'true' because the action is a delete action.
     *
     * @return True.
     */
    public boolean isDeleteAction() {
        return true;
    }
    
    /**
     * Deletes the selected entries.
     */
    public void actionPerformed(ActionEvent e) {
	Navigator.startProgressDisplay(DELETE_ENTRIES);
	try {
	    // The selection must be computed before delete() so that only the currently selected
	    // entries are removed.
	    bckActionTarget.computeSelectedChildren(false);
	    bckActionTarget.delete();
	} catch(UserException ex) {
	    Navigator.getErrorCode().displayException(
			    ex,
				"errors",
				null,
				CommonLocalizedTexts.getErrLabel(),
				Navigator.getNavigatorPanel());
	    // Leaving from the catch block still runs the finally block, so the progress display is
	    // stopped on failure as well as on success.
	    return;
	} finally {
	    Navigator.stopProgressDisplay();
	}
    } // end of actionPerformed
} // end of class LdsExcludeListDeleteEntries
