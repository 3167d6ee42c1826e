/*
 * Navigator table action that shows MPC charts for the query objects gathered by a
 * RealObjectsIterator. actionPerformed collects the objects and casts each one to DataQuery. It
 * then asks the user for a selection interval, prefilled from the iterator, and runs
 * MpcQueryManager's compute and display steps. The constructor and getDisabledIcon supply the
 * label, keystroke and enabled and disabled icons from the shared localized resources.
 */
package com.talriro.space.qr.data;

import com.talriro.chart.spc.workers.IMpcManager;
import com.talriro.chart.spc.workers.MpcData;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.space.chart.ui.SpcSelectionIntervalDialog;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.RealObjectsIterator;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.utility.Icons;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

public final class QueryShowMpc extends NavigatorTableAction<DataObject>
{
	private static final long serialVersionUID = 0L;

	public QueryShowMpc(DataObject theQuery)
	{
		// The literal keys match the string values of the Swing Action constants for tooltip,
		// accelerator, small icon and large icon; only the first keystroke of the localized text
		// is used.
		super(CommonLocalizedTexts.getShowMpcSelIntM().getLabel(), theQuery);
		putValue("ShortDescription", CommonLocalizedTexts.getShowMpcSelIntM().getLabel());
		putValue("AcceleratorKey", CommonLocalizedTexts.getShowMpcSelIntM().getKeyStroke()[0]);
		putValue("Default", Boolean.TRUE);
		putValue("SmallIcon", CommonLocalizedComponents.getShowMpcSelIntIcon(Icons.Size.SMALL, Icons.State.ENABLED));
		putValue("SwingLargeIconKey", CommonLocalizedComponents.getShowMpcSelIntIcon(Icons.Size.MEDIUM, Icons.State.ENABLED));
	}
	
	public int getActivationPolicy()
	{
		return 2;
	}

	/**
	 * Supplies disabled variants for the two icon keys set in the constructor; any other key gets
	 * null.
	 */
	public Icon getDisabledIcon(String iconKey)
	{
		if ("SmallIcon".equals(iconKey))
		{
			return CommonLocalizedComponents.getShowMpcSelIntIcon(Icons.Size.SMALL, Icons.State.DISABLED);
		}
		if ("SwingLargeIconKey".equals(iconKey))
		{
			return CommonLocalizedComponents.getShowMpcSelIntIcon(Icons.Size.MEDIUM, Icons.State.DISABLED);
		}
		return null;
	}

	/**
	 * Method called if one of the action links of Query Data Navigator
	 * is chosen. If no Query items are selected an error message
	 * is shown.
	 * 
	 */
	public void actionPerformed(ActionEvent e)
	{
		RealObjectsIterator dataObjsIter = new RealObjectsIterator();
		try
		{
			// Progress is shown only during the iteration and is stopped before any message or
			// dialog appears.
			Navigator.startProgressDisplay(CommonLocalizedTexts.getCollectingData());
			dataObjsIter.iterate();
			Navigator.stopProgressDisplay();

			List<DataObject> dataObjs = dataObjsIter.getDataObjects();
			if (dataObjs == null || dataObjs.isEmpty())
			{
				JOptionPane.showMessageDialog(Navigator.getNavigator(), CommonLocalizedTexts.getNoObjectsFound(), CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
				return;
			}

			List<DataQuery> allQueries = new ArrayList<>();
			for (DataObject dataObj : dataObjs)
			{
				// Every collected object must be a DataQuery, otherwise this cast throws
				// ClassCastException.
				DataQuery query = (DataQuery) dataObj;
				allQueries.add(query);
			}

			SpcSelectionInterval si = dataObjsIter.getSpcSelectionIterval();

			SpcSelectionIntervalDialog dialog = new SpcSelectionIntervalDialog(Navigator.getNavigator(), si);
			dialog.setVisible(true);
			si = dialog.getSelectionInterval();
			dialog.dispose();

			// A null interval after the dialog closes ends the action without computing anything.
			if (si == null)
			{
				return;
			}

			IMpcManager mpcQueryManager = new MpcQueryManager(allQueries, si);
			// The result is null after a server error or when the dialog returns no selection, and
			// empty when no MPC matched; in both cases nothing is displayed.
			List<MpcData> allMpcData = mpcQueryManager.computeAllMpcs();

			if (allMpcData != null && !allMpcData.isEmpty())
			{
				mpcQueryManager.display(allMpcData, si);
			}
		}
		catch (UserException ex)
		{
			// Progress is stopped here as well because the failure may occur during the iteration,
			// while the display is still running.
			Navigator.stopProgressDisplay();
			ServerExceptionHandler.handle(ex, Navigator.getNavigator());
		}
		catch (SystemException ex)
		{
			Navigator.stopProgressDisplay();
			ServerExceptionHandler.handle(ex, Navigator.getNavigator());
		}
	}
}
