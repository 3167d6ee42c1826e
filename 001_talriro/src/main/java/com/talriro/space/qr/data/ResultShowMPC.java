/*
 * Computes and shows MPCs for the chart providers in the current selection. It first collects the
 * providers under a progress display, and shows an error if there are none. Otherwise it opens a
 * dialog so the user can adjust the selection interval, and a null interval from the dialog ends
 * the run. The providers are split into DataCKC and DataQuery lists and each list goes to its own
 * MPC manager, which computes the results and displays any it gets. Server exceptions stop the
 * progress display and go to ServerExceptionHandler.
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
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.data.ChartProvidersIterator;
import com.talriro.space.data.DataCKC;
import com.talriro.space.navigator.MpcCkcManager;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.utility.Icons;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * Action to calculate and show MPCs of a selected chart providers.
 */
public final class ResultShowMPC extends NavigatorTableAction<DataResultRow>
{
	private static final long serialVersionUID = 0L;

	public ResultShowMPC(DataResultRow aTarget)
	{
		super(CommonLocalizedTexts.getShowMpcSelIntM().getLabel(), aTarget);
		
		putValue(NAME, CommonLocalizedTexts.getShowMpcSelIntM().getLabel());
		putValue(SHORT_DESCRIPTION, CommonLocalizedTexts.getShowMpcSelIntM().getLabel());
		KeyStroke[] showMPCKSs = CommonLocalizedTexts.getShowMpcSelIntM().getKeyStroke();
		// Only the first keystroke returned for this menu text is installed as the accelerator.
		putValue(ACCELERATOR_KEY, showMPCKSs[0]);
		putValue(DEFAULT, Boolean.TRUE);
		putValue(SMALL_ICON, CommonLocalizedComponents
			.getShowMpcSelIntIcon(Icons.Size.SMALL, Icons.State.ENABLED));
		putValue("SwingLargeIconKey", CommonLocalizedComponents
			.getShowMpcSelIntIcon(Icons.Size.MEDIUM, Icons.State.ENABLED));
	}
	
	@Override
	public int getActivationPolicy()
	{
		return 2;
	}

	@Override
	public Icon getDisabledIcon(String iconKey)
	{
		if (SMALL_ICON.equals(iconKey))
			return CommonLocalizedComponents.getShowMpcSelIntIcon(Icons.Size.SMALL, Icons.State.DISABLED);
		if ("SwingLargeIconKey".equals(iconKey))
			return CommonLocalizedComponents.getShowMpcSelIntIcon(Icons.Size.MEDIUM, Icons.State.DISABLED);
		return null;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		ChartProvidersIterator chProviderIter = new ChartProvidersIterator();
		try
		{
			// The progress display covers only the collection step and is stopped before any
			// dialog opens; if iterate throws, the catch blocks stop it.
			Navigator.startProgressDisplay(CommonLocalizedTexts.getCollectingData());
			chProviderIter.iterate();
			Navigator.stopProgressDisplay();
			
			List<IChartConfigProvider> chProviders = chProviderIter.getChartProviders();
			if (chProviders == null || chProviders.isEmpty())
			{
				JOptionPane.showMessageDialog(Navigator.getNavigator(), CommonLocalizedTexts.getNoObjectsFound(),
					CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			// The interval found by the iterator is only the starting value offered in the dialog.
			SpcSelectionInterval si = chProviderIter.getSelectionInterval();
			SpcSelectionIntervalDialog dialog = new SpcSelectionIntervalDialog(Navigator.getNavigator(), si);
			dialog.setVisible(true);

			// The interval is read back once setVisible returns; null ends the action without
			// computing anything.
			si = dialog.getSelectionInterval();
			dialog.dispose();
			if (si == null)
				return;

			List<DataCKC> ckcs = new ArrayList<DataCKC>();
			List<DataQuery> queries = new ArrayList<DataQuery>();
			// A provider that is neither a DataCKC nor a DataQuery lands in neither list and is
			// skipped.
			for (IChartConfigProvider chProv : chProviders)
			{
				if (chProv instanceof DataCKC)
					ckcs.add((DataCKC)chProv);
				else if (chProv instanceof DataQuery)
					queries.add((DataQuery)chProv);
			}

			if (!queries.isEmpty())
			{
				// The query manager gets the chosen interval when it is built, and again on
				// display.
				IMpcManager mpcManager = new MpcQueryManager(queries, si);
				List<MpcData> allMpcData = mpcManager.computeAllMpcs();
				// Display runs only when at least one MPC result came back.
				if (allMpcData != null && !allMpcData.isEmpty())
					mpcManager.display(allMpcData, si);
			}
			if (!ckcs.isEmpty())
			{
				// The CKC manager is built with null in place of the interval, so the chosen
				// interval reaches it only through display.
				IMpcManager mpcManager = new MpcCkcManager(ckcs, null);
				List<MpcData> allMpcData = mpcManager.computeAllMpcs();
				if (allMpcData != null && !allMpcData.isEmpty())
					mpcManager.display(allMpcData, si);
			}
		}
		catch (UserException ex)
		{
			// Stopping again matters when the exception came from iterate, before the stop call
			// inside the try.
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
