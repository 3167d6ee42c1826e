package com.talriro.space.data;

import com.talriro.navigator.abstractions.Factory;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.chart.ui.ResetMovingChartDialog;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Permission;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JOptionPane;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * Navigator command to reset the moving chart data
 */
public final class MovingChartResetAction
extends NavigatorTableAction<DataObject> {
    private static final long serialVersionUID = 0L;

    /**
     * The label for the action.
     */
    private static final LocalizedMenuText LMT_RESET_MOVING_CHARTS =
	Localizer.localizeMenu(
		MovingChartResetAction.class,
		"mn.reset_charts",
		"Reset Moving Charts...",
		'R', "",
		"ALT R", 
		1);
	
    /**
     * @param target The target to operate on.
     */
    public MovingChartResetAction(DataObject target) {
	super(LMT_RESET_MOVING_CHARTS.getLabel(), target);
	putValue(Action.NAME, LMT_RESET_MOVING_CHARTS.getLabel());
	putValue(
	    Action.ACCELERATOR_KEY,
	    LMT_RESET_MOVING_CHARTS.getKeyStroke()[0]);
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
     * Enables the moving chart reset.
     */
    public void enable() {
	//checks if at least one ProxyObject is valid for the read, write
	 //or 'RESET_MOVING_CHART_PERMISSION' permission
	ProxyObjectsIterator proxyObjsIter = new ProxyObjectsIterator();
	boolean allValid = proxyObjsIter.isAtLeastOneValid(new Permission[]{
	    PermissionAdapter.READ_PERMISSION,
	    PermissionAdapter.WRITE_PERMISSION,
	    DataCKC.RESET_MOVING_CHART_PERMISSION	
	});
	setEnabled(allValid);
    }
    
    /**
     * Collects the selected moving charts and resets the date of
     * these charts. 
     */
    public void actionPerformed(ActionEvent e) {
	RealObjectsIterator dataObjsIter = new RealObjectsIterator();
	try{
	    // Stopped here before the dialog opens; the catch blocks stop it again because iterate()
	    // may throw before this stop is reached.
	    Navigator.startProgressDisplay(CommonLocalizedTexts.getCollectingData());
	    dataObjsIter.iterate();
	    Navigator.stopProgressDisplay();
		
	    List<DataObject> dataObjs = dataObjsIter.getDataObjects();
	    if (dataObjs == null || dataObjs.isEmpty()) {
		 JOptionPane.showMessageDialog(
				 Navigator.getNavigator(),
				 CommonLocalizedTexts.getNoObjectsFound(),
				 CommonLocalizedTexts.getErrLabel(),
				 JOptionPane.ERROR_MESSAGE);
		 return;
	    }		
	    //ResetMovingChartDialog
	    ResetMovingChartDialog rmcDialog = new ResetMovingChartDialog(
    		 Navigator.getNavigator(),
    		 new Date(),
    		 "",
    		 Navigator.isRevisioningEnabled(),
    		 true);
	    rmcDialog.display();
	    rmcDialog.dispose();
	    if (!rmcDialog.isOkPressed()) {
    	 return;
	    }
        
	    java.util.Date newResetDate = rmcDialog.getResetDate();
        
	    //dates at or before the epoch are replaced by a fixed minimal date
	    long longDate = newResetDate.getTime()/1000;
	    if (longDate <= 0) {
		// This changes the Date object returned by the dialog itself.
		newResetDate.setTime(255600000L);
	    }
	    
	    MovingChartResetAction.resetDate(
		dataObjs,
		rmcDialog.isApplyToCKC(),
		newResetDate,
		rmcDialog.getRevComment());	
	} catch (UserException ex) {
	    Navigator.stopProgressDisplay();
	    String detailMessage =
	    	 Localizer.localize(
		 MovingChartResetAction.class,
		 "label.error_resetting_the_date_from_moving_charts",
		 "Error resetting the date for moving charts");
	    ServerExceptionHandler.handle(detailMessage, ex, Navigator.getNavigator());
	} catch(SystemException ex) {
	    Navigator.stopProgressDisplay();
	    	
	    ServerExceptionHandler.handle(ex, Navigator.getNavigator());
	}
    } // end of actionPerformed
    
    /**
     * Resets the date of selected moving charts.
     */
    private static void resetDate(
	    List<DataObject> dataObjs,
    	    final boolean isApplyToAllCkc,
    	    java.util.Date newResetDate,
    	    String revComment) throws UserException {
	//using a set because there should be no duplicated objects in it
	Set<DataCKC> resetMovingChartsSet = new HashSet<DataCKC>();
	Factory<?> factory = Navigator.getFactory();
	PermissionAdapter permissionAdapter = factory.getPermissionAdapter();
	DataCKC ckc;
	DataObject dataObj;
	for (int i = 0; i < dataObjs.size(); i++) {
	    // Precondition: every collected object must be a DataCKC, or the cast throws a
	    // ClassCastException.
	    ckc = (DataCKC)dataObjs.get(i);
	    // Skipping a deleted object also skips its children.
	    if (ckc.isDeleted()) {
		continue;	
	    }
	    if (!(ckc.isWriteAllowed() ||
		    ckc.isPermitted(DataCKC.RESET_MOVING_CHART_PERMISSION))) {
		continue;	
	    }
	    resetMovingChartsSet.add(ckc); //if it is a CKC - add it in any case
	    //if it is an SPC Channel, check 'apply to all CKC' check mark and
	    //if it has write or reset_moving_chart permission on child CKCs
	    if ((ckc instanceof DataSPCChannel) && isApplyToAllCkc) {
		List<DataObject> temp = ckc.getChildren();
		for (int j = 0; j < temp.size(); j++) {
		    dataObj = temp.get(j);
		    if (!(dataObj instanceof DataCKC)) {
			continue;
		    }
		    ckc = (DataCKC)dataObj;
		    if (ckc.isWriteAllowed() || 
			ckc.isPermitted(DataCKC.RESET_MOVING_CHART_PERMISSION)) {
			resetMovingChartsSet.add(ckc);
		    }
		}
	    }
	}	
	ckc = null;
	short ckcNum = (short)resetMovingChartsSet.size();
	// Parallel arrays: chId[i] and ckcId[i] identify the same chart.
	int[] chId = new int[ckcNum];
	int[] ckcId = new int[ckcNum];
	int count = 0; 
	Iterator<DataCKC> iterator = resetMovingChartsSet.iterator();
	while (iterator.hasNext()) {
	    ckc = iterator.next();
	    chId[count] = ckc.getChId();
	    ckcId[count] = ckc.getCkcId();
	    count++;
	}
	String updatedBy = permissionAdapter.getCurrentUser().getLoginName();
	// A single server call covers all charts; if every object was skipped, it is still made with a
	// count of zero.
	SpaceServersWrapper.getAppServer().call_w_reset_date(
	    ckcNum,
	    chId,
	    ckcId,
	    newResetDate,
	    revComment,
	    updatedBy);
    } // end of resetDate
} // end of class MovingChartResetAction
