package com.talriro.space.navigator;

import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.navigator.ui.PageIterator;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.ProxyDataRepDef;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import org.omg.CORBA.UserException;

/**
 * The action class for the reset priority of cycles with state Failed. 
 * @see #actionPerformed
 */
public final class ReportResetPriority extends NavigatorTableAction<DataObject> {
	
	//====================== constants ===========================//
	private static final long serialVersionUID = 0;

	private static final LocalizedMenuText LMT_RESET_PRIO = Localizer.localizeMenu
		(ReportResetPriority.class, "mn.reset_priority", "Reset Priority for Failed Cycles",
		 'R', "", "CONTROL R", 1);

	//================== constructor =============================//
	/**
	 * creates an action for the Navigator. If this action is started, the
	 * priority of the failed cycles of the selected reports is reset.
	 * 
	 * @param aTarget the report data object for this action
	 */
    public ReportResetPriority(DataObject aTarget) {
        super(LMT_RESET_PRIO.getLabel(), aTarget);
        putValue(Action.NAME, LMT_RESET_PRIO.getLabel());
        putValue(Action.ACCELERATOR_KEY, LMT_RESET_PRIO.getKeyStroke()[0]);
    }
    
	//==============Method from ActionListener====================//
    /**
     * resets the priority of failed cycles of all report definitions
     * delivered by the page iterator of the navigator panel.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
    	Navigator.startProgressDisplay(LMT_RESET_PRIO.getLabel());
    	int[] rep_def_ids;
    	PageIterator<DataObject> pageIter = 
    		Navigator.getNavigatorPanel().getPageIterator();
    	// Read before the pages are consumed below; the finally block uses it to return the view
    	// to the first page.
    	boolean allSelected = pageIter.isAllSelected();
    	try {
    		List<Integer> idList = new ArrayList<>();
    		while (pageIter.hasNext()) {
    			List<DataObject> page = pageIter.nextPage();
    			for (int i = 0; i < page.size(); i++) {
    				DataObject dObj = page.get(i);
    				// A proxy entry contributes the id of the definition it points to, not its own
    				// id.
    				if (dObj instanceof ProxyDataRepDef) {
    					idList.add(Integer.valueOf(((ProxyDataRepDef) dObj)
    							.getTargetId()));
    				} else {
    					idList.add(Integer.valueOf(dObj.getId()));
    				}
    			}
    		}
    		// num always equals the array length; an empty selection sends 0 with an empty array.
    		int num = idList.size();
    		rep_def_ids = new int[num];
    		int count = 0;
    		for (Integer iObj : idList) {
    			rep_def_ids[count++] = iObj.intValue();
    		}
    		// All ids go to the server in one call, so there is one request however many pages
    		// were read.
    		SpaceServersWrapper.getQrAdminServer().getFunctions()
    			.w_reset_prio(num, rep_def_ids);
    	} catch (UserException ex) {
    		Navigator.getErrorCode().displayException(ex, "errors", null, CommonLocalizedTexts
    				.getErrLabel(), Navigator.getNavigator());
    	} finally {
    		if (allSelected) {
    			Navigator.getNavigatorPanel().scrollToFirstPage();
    		}
    		// Inside finally so the progress display is stopped even when the server call fails.
    		Navigator.stopProgressDisplay();
    	}
    }
}
