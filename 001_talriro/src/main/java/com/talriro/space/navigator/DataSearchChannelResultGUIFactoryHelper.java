/*
 * Builds table actions for a channel search result and carries them out. getActions asks the
 * target, a CH or CKC result, whether it reports results; if so, it adds Show Result and Go to
 * Result actions, which call back into showResult or gotoResult with the action's target. Both
 * methods fetch the chosen DataResult through getChoosenResult and do nothing when it is null.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.space.data.DataSearchChannelCHResult;
import com.talriro.space.data.DataSearchChannelCKCResult;
import com.talriro.space.qr.data.DataResult;
import com.talriro.space.qr.navigator.DataResultsViewActions;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class DataSearchChannelResultGUIFactoryHelper {
    public CamVector<Action> getActions(Object theTarget) {
		boolean createRepResultActions = false;

    	// The target must be a DataSearchChannelCHResult or a DataSearchChannelCKCResult; any
    	// other type reaches the else cast and throws ClassCastException.
    	if( theTarget instanceof DataSearchChannelCHResult ) {
    		createRepResultActions = ((DataSearchChannelCHResult)theTarget).isReportResults();
    	} else {
    		createRepResultActions = ((DataSearchChannelCKCResult)theTarget).isReportResults();
		}
		
		CamVector<Action> v = new CamVector<Action>();
		// Without report results, the vector is returned empty.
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

	private DataResult getChoosenResult(Object target) {
    	if( target instanceof DataSearchChannelCHResult ) {
    		return ((DataSearchChannelCHResult)target).getChoosenResult();	
    	} else {
    		return ((DataSearchChannelCKCResult)target).getChoosenResult();
		}
	}

	void showResult(Object target) {
		DataResult result = getChoosenResult(target);
		if( result == null ) {
			return;
		}

		// The chosen result is passed to a new DataResultsViewActions both as its target and as
		// the event's subject.
		DataResultsViewActions res = new DataResultsViewActions();
		res.setTarget(result);
		res.handleEvent(result,1);
	}

	void gotoResult(Object target) {
		DataResult result = getChoosenResult(target);
		if( result == null ) {
			return;
		}

		// Bookmarks the search result itself, cast to IHierarchy, before selecting the chosen
		// result's tree node.
		Navigator.getNavigatorPanel().setBookmark((IHierarchy) target);
		Navigator.getNavigatorPanel().selectTreeNode(result);
	}
}
