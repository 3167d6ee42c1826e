/*
 * Creates one CKC in the parent channel for each selected entry of a channel exclude list, built
 * from that entry's extractor key values. actionPerformed shows a busy display and checks the
 * signature. It then inserts each new CKC and adds it to the channel only when the insert
 * succeeded. A failing insert shows an error and the loop goes on with the next entry.
 */
package com.talriro.space.data;

import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * To create from the selected log keys a CKC.
 * (Not a dialog - CKC path information is not required.)
 */
public final class ChannelExcludeCreateCKC extends NavigatorTableAction<DataChannelExclude> {
				
	private static final long serialVersionUID = 0L;
	
	private static Logger log4j = Logger.getLogger(ChannelExcludeCreateCKC.class);
	    
	private static final String CREATE_CKC    = Localizer.localize(ChannelExcludeCreateCKC.class, "label.create_ckc", "Create CKC");
	
	private DataChannelExclude channelExclude;
	
	/**
	 * Constructor.
	 * @param target	The only target of the action.
	 */
	public ChannelExcludeCreateCKC(DataChannelExclude target) {
	    super(CREATE_CKC, target);
		this.putValue(Action.NAME, CREATE_CKC);
		channelExclude = target;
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
		Navigator.startProgressDisplay(CREATE_CKC);//	Show Busy Cursor

		// The exclude list's parent is cast to DataSPCChannel; the new CKCs are created through it
		// and added to it.
		DataSPCChannel channel = (DataSPCChannel)channelExclude.getParent();
		try  {
			channelExclude.doSelectedEntries(false);
			final int selIndexes[] = channelExclude.getSelectedChildren();
			int ids[] = new int[selIndexes.length];
            int entriesProcessed = 0;
            DataCKC tmpCkc = null;
            boolean retval = true;
            
            // A failed signature check ends the action with nothing created; the finally block
            // still stops the busy display and refreshes.
            if (!Navigator.checkSignature())
            	return;
            
            for (int i = 0; i < selIndexes.length; i++) {
            	final DataChannelExcludeEntry entry;
            	try {
            		entry = (DataChannelExcludeEntry) channelExclude.getChildren().get(selIndexes[i]);
            	} catch(Exception e2) {
            		// this should not occur, because we assume 0 <= selIndexes[i] < channelExclude.getSize()
            		log4j.warn("", e2);
            		// An entry that cannot be read at its selected index is logged and skipped.
            		continue;
            	}
                List<DataCKCkey> extrKeyValues = entry.getExtractorKeyValues();
                tmpCkc = channel.createChildCkc(extrKeyValues);
                tmpCkc.setDescription(Localizer.localize(this, "msg.created_from_chanelexclude_list_", "Created from channel \nexclude list by \naction 'Create CKC'"));
                try {
                    tmpCkc.insert();
                    retval = true;
                    // Only successfully inserted entries are counted, e.g. three selected entries
                    // with one failed insert leave entriesProcessed at 2.
                    ids[entriesProcessed++] = entry.getId();
                } catch (UserException ex) {
                    retval = false;
                    
					Navigator.getErrorCode().displayException(ex,
									  "errors", 
									  null,
									  CommonLocalizedTexts.getErrLabel(),
									  Navigator.getNavigatorPanel());
                }
                // retval is set anew for each entry, so a CKC is added to the channel only if its
                // own insert succeeded.
                if (retval) {
                    channel.addChild(tmpCkc);
                }
            }
		} finally {
        	// Runs on every exit path, including the early return, so the busy display always ends
        	// and the current parent view is reloaded.
        	Navigator.stopProgressDisplay();
        	Navigator.getNavigatorPanel().refreshCurrentParent();
		}
	}

}
