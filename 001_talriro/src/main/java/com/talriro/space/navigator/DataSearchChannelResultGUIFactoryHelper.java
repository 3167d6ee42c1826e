package com.talriro.space.navigator;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.space.data.DataSearchChannelCHResult;
import com.talriro.space.data.DataSearchChannelCKCResult;
import com.talriro.space.qr.data.DataResult;
import com.talriro.space.qr.data.ReportResultDisplayHelper;
import com.talriro.space.qr.navigator.DataResultsViewActions;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * Shared by the CH and CKC search result factories. Any target that is not a
 * DataSearchChannelCHResult is cast to DataSearchChannelCKCResult, so other types throw
 * ClassCastException.
 */
public class DataSearchChannelResultGUIFactoryHelper {
    public CamVector<Action> getActions(Object theTarget) {
		boolean createRepResultActions = false;

    	if( theTarget instanceof DataSearchChannelCHResult ) {
    		// Only a null id list suppresses the actions. An empty list still creates them.
    		createRepResultActions = ((DataSearchChannelCHResult)theTarget).getReportResultIDs() != null;
    	} else {
    		createRepResultActions = ((DataSearchChannelCKCResult)theTarget).getReportResultIDs() != null;
		}
		
		CamVector<Action> v = new CamVector<Action>();
		if(createRepResultActions) {
	    	v.add(new NavigatorTableAction(Localizer.localize(this, "label.show_result", "Show Result"),theTarget) {
				private static final long serialVersionUID = 0L;
				public void actionPerformed(ActionEvent e) {
					showResult(actionTarget);
				}
				public int getActivationPolicy() {
					return 1;
				}
			});
	    	
	    	v.add(new NavigatorTableAction(Localizer.localize(this, "label.go_to_result", "Go to Result"),theTarget) {
				private static final long serialVersionUID = 0L;
				public void actionPerformed(ActionEvent e) {
					gotoResult(actionTarget);
				}
				public int getActivationPolicy() {
					return 1;
				}
			});
		}

    	return v;
    }

	/**
	 * Returns null after a warning when no result resolves, or when the user cancels the choice
	 * (negative index). A single result is taken without asking.
	 */
	private DataResult getChoosenResult(Object target) {
		List<String> idPaths = null;
    	if( target instanceof DataSearchChannelCHResult ) {
    		idPaths = ((DataSearchChannelCHResult)target).getReportResultIdPaths();	
    	} else {
    		idPaths = ((DataSearchChannelCKCResult)target).getReportResultIdPaths();
		}

		List<DataResult> results = ReportResultDisplayHelper.getRepResultsFromIdPaths(idPaths);

		if(results.size() == 0) {
	        JOptionPane.showMessageDialog(
	            Navigator.getNavigator(),
	            Localizer.localize(
	                this,
	                "msg.report_result_not_exists",
	                "The Report Result does not exist any more or you don't have the read permission for them."),
	            Localizer.localize(
	                this,
	                "label.object_not_found", 
	                "Object not found"),
	            JOptionPane.WARNING_MESSAGE);
			return null;
		}
		else {
			int choosenIdx = 0;
			if(results.size() > 1) {
				choosenIdx = ReportResultDisplayHelper.chooseFromAvailableRepResults(results);
				if( choosenIdx < 0 )
					return null;
			}
			// The index comes either from the chooser or is 0 when there is only one result.
			return results.get(choosenIdx);
		}
	}

	void showResult(Object target) {
		DataResult result = getChoosenResult(target);
		if( result == null ) {
			return;
		}

		DataResultsViewActions res = new DataResultsViewActions();
		res.setTarget(result);
		res.handleEvent(result,1);
	}

	void gotoResult(Object target) {
		DataResult result = getChoosenResult(target);
		if( result == null ) {
			return;
		}

		// The search result is bookmarked before the tree selection moves to the chosen report
		// result.
		Navigator.getNavigatorPanel().setBookmark((IHierarchy) target);
		Navigator.getNavigatorPanel().selectTreeNode(result);
	}
}
