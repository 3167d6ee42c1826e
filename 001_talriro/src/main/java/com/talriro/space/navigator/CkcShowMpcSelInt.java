/*
 * Runs the same "show MPC" flow as the plain action, but lets the user pick the SPC selection
 * interval first. After collecting the selected objects, it opens a SpcSelectionIntervalDialog
 * that starts from the interval the iterator reports. It continues only if the dialog returns a
 * non-null interval. It then filters the channel and CKC providers, computes the MPC data through
 * an MpcCkcManager, and displays it with the chosen interval. Unlike the plain action, it does not
 * set the DEFAULT property. Enabling and exception handling work the same way.
 */
package com.talriro.space.navigator;

import com.talriro.chart.spc.workers.IMpcManager;
import com.talriro.chart.spc.workers.MpcData;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.chart.ui.SpcSelectionIntervalDialog;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.ProxyObjectsIterator;
import com.talriro.space.data.RealObjectsIterator;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.ua.Permission;
import com.talriro.utility.Icons;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * A <code>CkcShowMpcSelInt</code> executes a show MPC <code>Action</code> on CKCs for a user-defined selection interval.
 *
 */
public final class CkcShowMpcSelInt extends NavigatorTableAction<DataObject>
{
	private static final long serialVersionUID = 0L;

	/**
	 * Constructs a new <code>CkcShowMpcSelInt</code>.
	 * @param aDataObj the data object of this action
	 */
	public CkcShowMpcSelInt(DataObject aDataObj)
	{
		// The label, tooltip, accelerator and icons all come from the localized selection-interval
		// text; only its first keystroke is used as the accelerator.
		super(CommonLocalizedTexts.getShowMpcSelIntCtrlM().getLabel(), aDataObj);
		putValue(Action.SHORT_DESCRIPTION, CommonLocalizedTexts.getShowMpcSelIntCtrlM().getLabel());
		putValue(Action.ACCELERATOR_KEY, CommonLocalizedTexts.getShowMpcSelIntCtrlM().getKeyStroke()[0]);
		putValue(Action.SMALL_ICON, CommonLocalizedComponents.getShowMpcSelIntIcon(Icons.Size.SMALL, Icons.State.ENABLED));
		putValue(Action.LARGE_ICON_KEY, CommonLocalizedComponents.getShowMpcSelIntIcon(Icons.Size.MEDIUM,
																							 Icons.State.ENABLED));
	}
	
	/**
	 * Returns the specified disabled icon.
	 * 
	 * @param iconKey an icon key
	 */
	public Icon getDisabledIcon(String iconKey)
	{
		// The disabled icons mirror the two enabled keys; any other key returns null.
		if(Action.SMALL_ICON.equals(iconKey))
		{
			return CommonLocalizedComponents.getShowMpcSelIntIcon(Icons.Size.SMALL, Icons.State.DISABLED);
		}

		if(Action.LARGE_ICON_KEY.equals(iconKey))
		{
			return CommonLocalizedComponents.getShowMpcSelIntIcon(Icons.Size.MEDIUM, Icons.State.DISABLED);
		}

		return null;
	}

	/**
	 * Returns the activation policy.
	 * @return the activation policy
	 */
	public int getActivationPolicy()
	{
		return 2;
	}

	/**
	 * Enables this <code>Action</code> if at least one selected object is readable; disables it otherwise.
	 */
	public void enable()
	{
		ProxyObjectsIterator proxyObjsIter = new ProxyObjectsIterator();
		// The action is enabled as soon as one selected object grants READ permission.
		boolean allValid = proxyObjsIter.isAtLeastOneValid(new Permission[]{PermissionAdapter.READ_PERMISSION});
		setEnabled(allValid);
	}

	/**
	 * executes this <code>Action</code>.
	 * 
	 * @param e the ActionEvent object
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Get all CKCs
		RealObjectsIterator dataObjsIter = new RealObjectsIterator();
		try
		{
			// The progress display is stopped before the emptiness check, so neither the error
			// dialog nor the interval dialog opens while it is running.
			Navigator.startProgressDisplay(CommonLocalizedTexts.getCollectingData());
			dataObjsIter.iterate();
			Navigator.stopProgressDisplay();
			
			List<DataObject> dataObjs = dataObjsIter.getDataObjects();
			
			if(dataObjs == null || dataObjs.isEmpty())
			{
				JOptionPane.showMessageDialog(Navigator.getNavigator(), CommonLocalizedTexts.getNoObjectsFound(), 
											  CommonLocalizedTexts.getErrLabel(),
											  JOptionPane.ERROR_MESSAGE);
				return;
			}

			// The dialog starts from the interval taken from the same iterator that produced the
			// objects.
			SpcSelectionInterval si = dataObjsIter.getSpcSelectionIterval();
			SpcSelectionIntervalDialog dialog = new SpcSelectionIntervalDialog(Navigator.getNavigator(), si);
			dialog.setVisible(true);
			// The interval is read back from the dialog after it has been shown, and the dialog is
			// disposed before any computation starts.
			si = dialog.getSelectionInterval();
			dialog.dispose();

			// A null interval ends the action before any CKC is filtered or any MPC is computed.
			if(si == null)
			{
				return;
			}
			
			List<DataCKC> allCkcs = new ArrayList<>();
			for(DataObject dataObj : dataObjs)
			{
	        	// Only channel and CKC providers are kept; other objects are skipped without a
	        	// message, and both kinds are cast to DataCKC.
	        	IChartConfigProvider chProv = dataObj.getChartConfigProvider(null);
	        	
	            if(!chProv.isChannel() && !chProv.isCkc())
	            {
	                continue;
	            }
	            
	            allCkcs.add((DataCKC)chProv);
			}
			
			IMpcManager mpcManager = new MpcCkcManager(allCkcs, null);
			List<MpcData> allMpcData = mpcManager.computeAllMpcs();
			
			// A null or empty result ends the action without a dialog.
			if(allMpcData == null || allMpcData.isEmpty())
			{
				return;
			}
			
			// The MPCs are displayed with the interval the user chose, not the one the iterator
			// reported.
			mpcManager.display(allMpcData, si);
		}
        catch(UserException ex)
        {
            // If iterate() throws, the progress display is still running, so each handler stops it
            // before reporting through ServerExceptionHandler.
            Navigator.stopProgressDisplay();
            ServerExceptionHandler.handle(ex, Navigator.getNavigator());
        }
        catch(SystemException ex)
        {
            Navigator.stopProgressDisplay();
            ServerExceptionHandler.handle(ex, Navigator.getNavigator());
        }
	}
}
