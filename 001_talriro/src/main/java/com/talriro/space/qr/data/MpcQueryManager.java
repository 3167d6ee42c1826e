/*
 * Collects the MPC definitions reachable from one or more queries, lets the user choose among
 * them, and hands the chosen MPC data to an MpcWorker for display. computeAllMpcs delegates to
 * computeMpcs, which builds one MpcQueryProvider per query, all sharing one set of caches, then
 * gathers and deduplicates the resulting MpcData and MpcInfo entries. Callers run computeAllMpcs
 * first and pass its result to display, as QueryShowMpc does. Server exceptions are reported to
 * the user and turned into a null result.
 */
package com.talriro.space.qr.data;

import com.talriro.chart.spc.workers.IMpcManager;
import com.talriro.chart.spc.workers.MpcData;
import com.talriro.chart.spc.workers.MpcWorker;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.navigator.DataLdsFolderCache;
import com.talriro.space.navigator.DataMpcCache;
import com.talriro.space.navigator.IMpcProvider;
import com.talriro.space.navigator.MpcDialog;
import com.talriro.space.navigator.MpcInfo;
import com.talriro.space.navigator.QueryMpcInfo;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.utility.Localizer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

public final class MpcQueryManager implements IMpcManager
{
	/**
	 * Used as both the title and the text of the notice shown when no MPC data matches the
	 * selection.
	 */
	private static final String NO_MPC_FOR_QUERY = Localizer.localize(MpcQueryManager.class, "msg.no_mpc_for_query", "There is no MPC for this Query");

	private List<DataQuery> queries;
	private SpcSelectionInterval si;

	MpcQueryManager(DataQuery query, SpcSelectionInterval aSi)
	{
		queries = new ArrayList<>();
		queries.add(query);
		si = aSi;
	}

	/**
	 * The queries are added to a new list owned by this manager, so later changes to the caller's
	 * list do not affect the computation.
	 */
	MpcQueryManager(List<DataQuery> allQueries, SpcSelectionInterval aSi)
	{
		queries = new ArrayList<>();
		queries.addAll(allQueries);
		si = aSi;
	}

	@Override
	public List<MpcData> computeAllMpcs()
	{
		// Returns null after a server error has been reported; the finally block stops the
		// progress display on every path, including a normal return.
		try
		{
			return computeMpcs();
		}
		catch (UserException e)
		{
			Navigator.stopProgressDisplay();
			ServerExceptionHandler.handle(e, Navigator.getNavigator());
			return null;
		}
		catch (SystemException e)
		{
			Navigator.stopProgressDisplay();
			ServerExceptionHandler.handle(e, Navigator.getNavigator());
			return null;
		}
		finally
		{
			Navigator.stopProgressDisplay();
		}
	}

	@Override
	public void display(List<MpcData> allMpcData, SpcSelectionInterval aSi)
	{
		// A null list, meaning failure or cancellation, shows nothing.
		if (allMpcData != null)
		{
			MpcWorker mpcWorker = new MpcWorker(allMpcData, aSi, null);
			mpcWorker.execute();
		}
	}

	private List<MpcData> computeMpcs() throws UserException
	{
		Navigator.startProgressDisplay(Localizer.localize(QueryShowMpc.class, "msg.mpc_get_all_mpc_definitions_query", "Get all MPC definitions for query ") + queries);

		// These caches live only for this one call and are shared by every query's provider and
		// lookup.
		SpaceDataSourceCache dataSourceCache = new SpaceDataSourceCache();
		DataLdsFolderCache folderCache = new DataLdsFolderCache();
		DataMpcCache mpcCache = new DataMpcCache();
		List<QueryMpcInfo> allQueryInfos = new ArrayList<>();

		for (DataQuery query : queries)
		{
			IMpcProvider mpcDsProvider = new MpcQueryProvider(query, si, dataSourceCache);
			List<QueryMpcInfo> queryMpcInfos = query.getMpcInfoList(mpcDsProvider, folderCache, mpcCache, dataSourceCache);

			if (queryMpcInfos != null && !queryMpcInfos.isEmpty())
			{
				allQueryInfos.addAll(queryMpcInfos);
			}
		}

		// create group of QueryMpcInfo objects assigned to same MpcData object
		List<MpcData> mpcDataList = new ArrayList<>();
		for (QueryMpcInfo queryMpcInfo : allQueryInfos)
		{
			MpcData mpcData = queryMpcInfo.getMpcData();
			// contains uses equals, so MpcData shared by several infos is listed once, in
			// first-seen order: infos mapping to d1, d1, d2 give [d1, d2].
			if (mpcData != null && !mpcDataList.contains(mpcData))
			{
				mpcDataList.add(mpcData);
			}
		}

		// get all MpcInfo objects related to MpcData elements
		List<MpcInfo> mpcInfos = new ArrayList<>();
		for (MpcData mpcQueryData : mpcDataList)
		{
			MpcInfo mpcInfo = mpcQueryData.getMpcInfo();
			// Several MpcData objects may share one MpcInfo; the dialog gets one entry per
			// distinct MpcInfo.
			if (!mpcInfos.contains(mpcInfo))
			{
				mpcInfos.add(mpcInfo);
			}
		}

		// Progress is stopped before any dialog is shown.
		Navigator.stopProgressDisplay();

		List<MpcInfo> selectedMpcInfos = new ArrayList<>();
		// No infos leaves the selection empty, one info is taken without asking, and two or more
		// open MpcDialog.
		if (mpcInfos.size() > 0)
		{
			if (mpcInfos.size() == 1)
			{
				selectedMpcInfos.add(mpcInfos.get(0));
			}
			else
			{
				MpcDialog mpcDialog = new MpcDialog(Navigator.getNavigator(), mpcInfos);
				mpcDialog.setVisible();
				selectedMpcInfos = mpcDialog.getSelectedMpc();
			}
		}

		// Only the dialog path can yield null here; null is passed on as-is, while an empty
		// selection continues and gives an empty list.
		if (selectedMpcInfos == null)
		{
			return null;
		}

		// get MpcData objects for selected MPC
		List<MpcData> selectedMpcQueryDataList = new ArrayList<>();
		// Each selected MpcInfo is mapped back to every MpcData carrying it, so choosing info X
		// held by d1 and d3 returns both.
		for (MpcInfo selMpcInfo : selectedMpcInfos)
		{
			for (MpcData mpcQueryData : mpcDataList)
			{
				if (selMpcInfo.equals(mpcQueryData.getMpcInfo()) && !selectedMpcQueryDataList.contains(mpcQueryData))
				{
					selectedMpcQueryDataList.add(mpcQueryData);
				}
			}
		}

		// The notice is shown, but the empty list is still returned.
		if (selectedMpcQueryDataList.isEmpty())
		{
			JOptionPane.showMessageDialog(Navigator.getNavigator(), NO_MPC_FOR_QUERY, NO_MPC_FOR_QUERY, JOptionPane.INFORMATION_MESSAGE);
		}

		return selectedMpcQueryDataList;
	}

}
