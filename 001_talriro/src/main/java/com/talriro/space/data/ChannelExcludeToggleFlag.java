package com.talriro.space.data;

import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.omg.CORBA.UserException;

/**
 * To toggle from the selected log keys the flag IsExclude.
 */
public final class ChannelExcludeToggleFlag extends NavigatorTableAction<DataChannelExclude> {
				
	private static final long serialVersionUID = 0L;
	    
	private static final String TOGGLE_FLAG = Localizer.localize(ChannelExcludeToggleFlag.class, "label.toggle_exclude_flag", "Toggle Exclude Flag");
	
	private DataChannelExclude channelExclude;
	
	/**
	 * Constructor.
	 * @param target	The only target of the action.
	 */
	public ChannelExcludeToggleFlag(DataChannelExclude target) {
	    super(TOGGLE_FLAG, target);
	    channelExclude = target;
		this.putValue(Action.NAME, TOGGLE_FLAG);
	}
	
	/**
	 * @return the activation policy of this action
	 */
	public int getActivationPolicy() {
		return 2;
	}

	/**
	 * @param e	The ActionEvent.
	 */
	public void actionPerformed(ActionEvent e) {
		Navigator.startProgressDisplay(TOGGLE_FLAG);//	Show Busy Cursor
        try  {
        	// Passes true, whereas the create and delete actions pass false. update then persists
        	// the result.
        	channelExclude.doSelectedEntries(true);
            channelExclude.update();
        } catch (UserException ex) {
			// The failure is shown to the user and not rethrown.
			Navigator.getErrorCode().displayException(ex,
							  "errors", 
							  null,
							  CommonLocalizedTexts.getErrLabel(),
							  Navigator.getNavigatorPanel());
        } finally {
        	// Stops the busy cursor on both success and failure.
        	Navigator.stopProgressDisplay();
        }
	}

}
