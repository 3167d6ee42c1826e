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
 * It toggles the exclude flag for the selected LdsExcludeEntries.
 */
public final class LdsExcludeListToggleFlag
extends NavigatorTableAction<DataILDSExclude> {
    private static final long serialVersionUID = 0L;

    /** 
     * The label for the action.
     */
    private static final String TOGGLE_FLAG =
	Localizer.localize(
		LdsExcludeListToggleFlag.class, 
		"label.toggle_exclude_flag", 
		"Toggle Exclude Flag");

    private DataILDSExclude bckActionTarget;
    
    /**
     * @param target The target to operate on.
     */
    public LdsExcludeListToggleFlag(DataILDSExclude target) {
	super(TOGGLE_FLAG, target);
	putValue(Action.NAME, TOGGLE_FLAG);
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
     * Toggles the exclude flag for the selected LdsExcludeEntries.
     */
    public void actionPerformed(ActionEvent e) {
	Navigator.startProgressDisplay(TOGGLE_FLAG);
	try {
	    // Unlike the delete action, this passes true; the selection must be computed before
	    // update() writes the toggled flags.
	    bckActionTarget.computeSelectedChildren(true);
	    bckActionTarget.update();
	} catch(UserException ex) {
	    	
	    	Navigator.getErrorCode().displayException(
	    			ex,
	    			"errors",
	    			null,
	    			CommonLocalizedTexts.getErrLabel(),
	    			Navigator.getNavigatorPanel());
	    	return;
	} finally {
	    // Runs on both success and failure, including the return in the catch block.
	    Navigator.stopProgressDisplay();
	}
    } // end of actionPerformed
} // end of class LdsExcludeListToggleFlag
