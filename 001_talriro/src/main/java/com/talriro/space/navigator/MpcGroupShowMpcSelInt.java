package com.talriro.space.navigator;

import com.talriro.chart.spc.workers.IMpcManager;
import com.talriro.chart.spc.workers.MpcData;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.space.chart.ui.SpcSelectionIntervalDialog;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.data.DataMPCGroupDef;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.RealObjectsIterator;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.utility.Icons;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * 
 * <p>
 * Description: Action class for launching SPC worker, from the navigator window. It collects the selected MPC groups, lets the user 
 * choose a selection interval and then displays the MPC for them.
 * </p>
 */
public final class MpcGroupShowMpcSelInt extends NavigatorTableAction<DataObject> {

  private static final long serialVersionUID = 0L;

  /**
   * Constructor.
   * 
   * @param aTarget Specifies the target to the action.
   */
  public MpcGroupShowMpcSelInt(final DataObject aTarget) {
    super(CommonLocalizedTexts.getShowMpcSelIntCtrlM().getLabel(), aTarget);
    
    putValue(Action.NAME, CommonLocalizedTexts.getShowMpcSelIntCtrlM().getLabel());
    // the tooltip text
    putValue(Action.SHORT_DESCRIPTION, CommonLocalizedTexts.getShowMpcSelIntCtrlM().getLabel());
    // the short cut key
    putValue(Action.ACCELERATOR_KEY, CommonLocalizedTexts.getShowMpcSelIntCtrlM().getKeyStroke()[0]);
    // the small or large icon
    putValue(Action.SMALL_ICON, CommonLocalizedComponents.getShowMpcSelIntIcon(Icons.Size.SMALL, Icons.State.ENABLED));
    putValue(Action.LARGE_ICON_KEY, CommonLocalizedComponents.getShowMpcSelIntIcon(Icons.Size.MEDIUM, Icons.State.ENABLED));
  }
  
  @Override
  public int getActivationPolicy() {
    return 2;
  }
  
  @Override
  public void actionPerformed(final ActionEvent e) {
    // start the progress monitor - start displaying it
    Navigator.startProgressDisplay(CommonLocalizedTexts.getShowMpcSelIntCtrlM().getLabel());
    
    // create the iterator object - create a new data object instance
    RealObjectsIterator realObjIter = new RealObjectsIterator();
    
    // start the iteration and catch the problems
    try {
      // iterate the objects
      Navigator.startProgressDisplay(CommonLocalizedTexts.getCollectingData());
      // Exceptions from iterate land in the catch blocks below, which stop the progress display.
      realObjIter.iterate();
      Navigator.stopProgressDisplay();
      
      // get the sampling interval from the object
      SpcSelectionInterval si = realObjIter.getSpcSelectionIterval();
      
      // let the user edit the selection interval
      SpcSelectionIntervalDialog dialog = new SpcSelectionIntervalDialog(Navigator.getNavigator(), si);
      // The interval is read only after setVisible returns. A null result is taken as cancel.
      dialog.setVisible(true);
      
      // get the selection interval from the dialog
      si = dialog.getSelectionInterval();
      // Disposed after the interval is read, so the result is not lost.
      dialog.dispose();
      
      // check if si is null and if yes then we quit to cancel the action
      if (si == null) {
        // A cancel ends the action here, before any MPC data is computed.
        return;
      }
      
      List<DataObject> dataObjs = realObjIter.getDataObjects();
      
      List<DataMPCGroupDef> mpcGroups = new ArrayList<>();
  
      for (DataObject dataObj: dataObjs) {
        // cast to MPC group
        DataMPCGroupDef mpcGroup = (DataMPCGroupDef)dataObj;
	    
        mpcGroups.add(mpcGroup);
      }

      // create a new collecting thread instance
      IMpcManager mpcManager = new MpcGroupManager(mpcGroups);
      
      // collect the required data
      List<MpcData> allMpcData = mpcManager.computeAllMpcs();
      
      // Null or empty means an error or the "No MPC" dialog was already shown to the user.
      if (allMpcData != null && !allMpcData.isEmpty()) {
        // display the MPC
        mpcManager.display(allMpcData, si);
      }
    }
    catch (UserException ex) {
      // stop the progress monitor - stop displaying it
      Navigator.stopProgressDisplay();
      // handling an UserException
      ServerExceptionHandler.handle(ex, Navigator.getNavigator());
    }
    catch (SystemException ex) {
      // stop the progress monitor - stop displaying it
      Navigator.stopProgressDisplay();
      // handling a SystemException
      ServerExceptionHandler.handle(ex, Navigator.getNavigator());
    }
  }
  
}
