package com.talriro.space.navigator;

import com.talriro.chart.spc.workers.IMpcManager;
import com.talriro.chart.spc.workers.MpcData;
import com.talriro.chart.spc.workers.MpcWorker;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.data.DataMPCDef;
import com.talriro.space.data.DataMPCGroupDef;
import com.talriro.space.qr.data.SpaceDataSourceCache;
import com.talriro.space.servers.ServerExceptionHandler;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * 
 * <p>
 * Description: Concrete strategy class for the {@link IMpcManager} interface. It builds one {@link MpcData} object for every
 * MPC group definition that has chart configurations, using the parent {@link DataMPCDef} of the group, and displays
 * the result with an {@link MpcWorker}.
 * </p>
 */
public final class MpcGroupManager implements IMpcManager {
	
	// members
	private List<DataMPCGroupDef> mpcGroups;
	

	/**
	 * Constructor.
	 *   
	 * @param theMpcGroups List of MPC group definitions. Cannot be {@code null}.
	 */
	MpcGroupManager(final List<DataMPCGroupDef> theMpcGroups) {
		// The list is kept as given, not copied. A null list throws NullPointerException on the
		// first computeAllMpcs call, which catches only CORBA exceptions.
		mpcGroups = theMpcGroups;
	}

	/**
	 * Returns null after a reported server error, and an empty list when no group has chart
	 * configurations. Callers must check for both.
	 */
	@Override
	public List<MpcData> computeAllMpcs() {
		try {
			return computeAllMpcsGroupBased();
		}
		catch (UserException e) {
			// report the server error to the user
			Navigator.stopProgressDisplay();
			ServerExceptionHandler.handle(e, Navigator.getNavigator());
			return null;
		}
		catch (SystemException e) {
			// report the server error to the user
			Navigator.stopProgressDisplay();
			ServerExceptionHandler.handle(e, Navigator.getNavigator());
			return null;
		}
		finally {
			// Runs on every path, including success and runtime exceptions, so the progress
			// display never stays up after this call.
			Navigator.stopProgressDisplay();
		}
	}
	
	@Override
	public void display(List<MpcData> allMpcData, SpcSelectionInterval si) {
		// start the Swing worker with the data
		if (allMpcData != null) {
			MpcWorker mpcWorker = new MpcWorker(allMpcData, si, null);
			mpcWorker.execute();
		}
	}
	
	
	// PRIVATE
	
	/**
	 * Computes a list of MpcData objects from a list of MPC group definitions.
	 *  
	 * @return Returns a list of MpcData objects.
	 * @throws UserException Thrown for some user related stuff.
	 */
	private List<MpcData> computeAllMpcsGroupBased() throws UserException {
		List<MpcData> selectedMpcDataList = new ArrayList<>();

		// One cache instance is shared by every MpcData built in this call.
		SpaceDataSourceCache dataSourceCache = new SpaceDataSourceCache();
	
		// iterate through the MPC groups
		for (DataMPCGroupDef mpcDefGroup : mpcGroups) {
			// get the parent MPC definition and the chart configurations of the group
		    DataMPCDef mpcDef = (DataMPCDef)mpcDefGroup.getParent();
		    List<IChartConfigProvider> chProviders = mpcDefGroup.getCkcs();
  
		    // Groups with a null or empty chart configuration list are skipped, so the result can
		    // be shorter than the input list.
		    if (chProviders != null && !chProviders.isEmpty()) {
			    // store the data in the main list
				MpcData mpcData = new MpcData(null, mpcDef, chProviders, null, dataSourceCache);
				mpcData.setMpcGroup(mpcDefGroup.getMpcGroup());
				selectedMpcDataList.add(mpcData);
		    }
		}
			
		// inform the user if nothing was found
		if (selectedMpcDataList.isEmpty()) {
			// Progress is stopped before the modal dialog opens. The empty list is still returned,
			// not null.
			Navigator.stopProgressDisplay();
			JOptionPane.showMessageDialog(Navigator.getNavigator(), MpcInfo.NO_MPC, MpcInfo.NO_MPC, JOptionPane.INFORMATION_MESSAGE);
		}
		
		return selectedMpcDataList;
	}
}
