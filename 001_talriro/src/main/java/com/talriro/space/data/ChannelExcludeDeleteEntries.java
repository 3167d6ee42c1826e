package com.talriro.space.data;

import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.omg.CORBA.UserException;

/**
 * To delete from the selected log keys.
 */
public final class ChannelExcludeDeleteEntries extends NavigatorTableAction<DataChannelExclude> {
				
	private static final long serialVersionUID = 0L;
	
    /**
     * The label key is looked up under ChannelExcludeToggleFlag, not under this class.
     */
    private static final String DELETE_ENTRIES  = Localizer.localize(ChannelExcludeToggleFlag.class, "label.delete_entries", "Delete Entries");
    
    private DataChannelExclude channelExclude;
	
	/**
	 * Constructor.
	 * @param target	The only target of the action.
	 */
	public ChannelExcludeDeleteEntries(DataChannelExclude target) {
	    super(DELETE_ENTRIES, target);
	    channelExclude = target;
		this.putValue(Action.NAME, DELETE_ENTRIES);
	}
	
	/**
	 * @return the activation policy of this action
	 */
	public int getActivationPolicy() {
		return 2;
	}

	/**
	 * @return <code>true</code>
	 */
	public boolean isDeleteAction() {
		// Marks this as a deleting action.
		return true;
	}

	/**
	 * @param e	The ActionEvent.
	 */
	public void actionPerformed(ActionEvent e) {
		Navigator.startProgressDisplay(DELETE_ENTRIES);//	Show Busy Cursor
        try  {
        	// Selection is handled with false, then delete is called on the whole exclude list
        	// object.
        	channelExclude.doSelectedEntries(false);
            channelExclude.delete();
        } catch (UserException ex) {
			// The failure is shown to the user and not rethrown.
			Navigator.getErrorCode().displayException(ex,
							  "errors", 
							  null,
							  CommonLocalizedTexts.getErrLabel(),
							  Navigator.getNavigatorPanel());
        } finally {
        	// Stops the busy cursor on both success and failure. Unlike the create action, there
        	// is no refresh.
        	Navigator.stopProgressDisplay();
        }
	}

}
