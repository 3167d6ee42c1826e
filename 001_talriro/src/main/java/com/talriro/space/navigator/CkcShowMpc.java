/*
 * Runs "show MPC" on the objects selected in a Navigator table. It collects the selected objects,
 * keeps those whose chart config provider is a channel or a CKC, and passes them to an
 * MpcCkcManager, which computes the MPC data and then displays it with the selection interval held
 * in the field. The action is enabled when at least one selected proxy object grants READ
 * permission. A progress display covers the collection step and is stopped before any dialog
 * appears. CORBA user and system exceptions also stop it and are reported through
 * ServerExceptionHandler.
 */
package com.talriro.space.navigator;

import com.talriro.chart.spc.workers.IMpcManager;
import com.talriro.chart.spc.workers.MpcData;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.navigator.utility.PermissionAdapter;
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
 * MPC (<code>MpcData</code>) calculation/display <code>Action</code> on CKCs.
 * 
 */
public final class CkcShowMpc extends NavigatorTableAction<DataObject>
{
	private static final long serialVersionUID = 0L;
	
	// A SPC selection interval
	private SpcSelectionInterval si;

	/**
	 * Constructs a new <code>CkcShowMpc</code>.
	 * @param aDataObj the data object of this action
	 */
	public CkcShowMpc(DataObject aDataObj)
	{
		// The label, tooltip, accelerator and icons all come from the same localized show-MPC
		// text; only the first keystroke of that text becomes the accelerator, and the DEFAULT
		// property is set to true.
		super(CommonLocalizedTexts.getShowMpc().getLabel(), aDataObj);
		putValue(Action.SHORT_DESCRIPTION, CommonLocalizedTexts.getShowMpc().getLabel());
		putValue(Action.ACCELERATOR_KEY, CommonLocalizedTexts.getShowMpc().getKeyStroke()[0]);
		putValue(Action.DEFAULT, Boolean.TRUE);
		putValue(Action.SMALL_ICON, CommonLocalizedComponents.getShowMpcIcon(Icons.Size.SMALL, Icons.State.ENABLED));
		putValue(Action.LARGE_ICON_KEY, CommonLocalizedComponents.getShowMpcIcon(Icons.Size.MEDIUM, Icons.State.ENABLED));
	}

	/**
	 * Returns the activation policy.
	 * 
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
		// One readable object is enough to enable the action, even when other selected objects
		// lack READ permission.
		boolean allValid = proxyObjsIter.isAtLeastOneValid(new Permission[]{PermissionAdapter.READ_PERMISSION});
		setEnabled(allValid);
	}

	/**
	 * Returns the specified disabled icon.
	 * 
	 * @param iconKey an icon key
	 */
	public Icon getDisabledIcon(String iconKey)
	{
		// The disabled icons match the two enabled icon keys; any other key yields null.
		if(Action.SMALL_ICON.equals(iconKey))
		{
			return CommonLocalizedComponents.getShowMpcIcon(Icons.Size.SMALL, Icons.State.DISABLED);
		}

		if(Action.LARGE_ICON_KEY.equals(iconKey))
		{
			return CommonLocalizedComponents.getShowMpcIcon(Icons.Size.MEDIUM, Icons.State.DISABLED);
		}

		return null;
	}

	/**
	 * executes this <code>Action</code>.
	 * 
	 * @param e unused
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Get all CKCs
		RealObjectsIterator dataObjsIter = new RealObjectsIterator();
		try
		{
			// The progress display is stopped right after iteration, so the error dialog below
			// never appears while it is still running.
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

			List<DataCKC> allCkcs = new ArrayList<>();
			for(DataObject dataObj : dataObjs)
			{
	        	// Objects that are neither a channel nor a CKC are skipped without a message, so a
	        	// mixed selection yields only that subset; both kinds are then cast to DataCKC.
	        	IChartConfigProvider chProv = dataObj.getChartConfigProvider(null);
	        	
	            if(!chProv.isChannel() && !chProv.isCkc())
	            {
	                continue;
	            }
	            
	            allCkcs.add((DataCKC)chProv);
			}
			
			IMpcManager mpcManager = new MpcCkcManager(allCkcs, null);
			List<MpcData> allMpcData = mpcManager.computeAllMpcs();
			
			// A null or empty result returns without a dialog, unlike an empty selection above.
			if(allMpcData == null || allMpcData.isEmpty())
			{
				return;
			}
			
			mpcManager.display(allMpcData, si);
		}
        catch(UserException ex)
        {
            // If iterate() throws, the progress display started above is still running, so both
            // exception handlers stop it before they report.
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
