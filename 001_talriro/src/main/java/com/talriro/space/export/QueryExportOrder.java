/*
 * Serves a set of DataQuery objects from one LDS to the export machinery of ExportOrder: the list
 * of exportable items, the chart design blob, the filters and a data provider for each exported
 * position. It works in two modes: when the StatCalcDs constructor supplies data sources they are
 * handed out as they are and never disposed here, otherwise a new query data source is built for
 * each position and disposed after use. Positions count only queries that isIgnoredAttributive
 * lets through, which filters only when the file type is 1. Export properties are stored in a file
 * named after the LDS and optional group.
 */
package com.talriro.space.export;

import com.talriro.chart.spc.filter.StatCalcDs;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataExkeyValueExclude;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.space.data.DataSpaceStatSetup;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.space.qr.navigator.offrk.SpaceCKCQueryDataSource;
import com.talriro.space.qr.navigator.offrk.SpaceQueryDataSource;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;
import com.talriro.utility.StringShort;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

import org.omg.CORBA.UserException;

public class QueryExportOrder extends ExportOrder {
	private DataQuery[] queries;
	private DataLDS lds;
	private List<StringShort> availableItems;
	private String queryGroupName;

	public QueryExportOrder(List<DataQuery> queryList) {
		this(queryList, null);
	}

	public QueryExportOrder(List<DataQuery> queryList, String groupName) {
		queryGroupName = groupName;
		init(queryList);
	}

	/**
	 * statCalcs must hold at least one entry, since the selection interval of the first data
	 * source is read at the end; it replaces whatever interval loadExportProperties restored
	 * during init.
	 */
	public QueryExportOrder(DataQuery[] queryArray, StatCalcDs[] statCalcs) {
		super();
		queries = queryArray;
		mpcDataSources = new ISpcDataProvider[statCalcs.length];
		for (int i = 0; i < statCalcs.length; i++) {
			mpcDataSources[i] = (ISpcDataProvider) statCalcs[i].getDataSource();
		}

		List<DataQuery> dataQueries = new CamVector();
		for (int i = 0; i < queryArray.length; i++) {
			dataQueries.add(queryArray[i]);
		}
		init(dataQueries);

		exProp.setSelectionInterval((SpcSelectionInterval) mpcDataSources[0].get(DsKey.SELECTION_INTERVAL));
	}

	/**
	 * An empty or null list leaves queries, lds and availableItems unset. All queries are assumed
	 * to share the LDS of the first one, and lds must be set before loadExportProperties because
	 * the file name is built from it.
	 */
	private void init(List<DataQuery> queryList) {
		if (queryList == null || queryList.isEmpty()) { //Protection, not really an exception
			return;
		}
		queries = new DataQuery[queryList.size()];
		queryList.toArray(queries);
		lds = queries[0].getParentLds();

		loadExportProperties();

		// item type 0: extended keys, 1: data keys
		availableItems = new CamVector();
		List<DataLDSExKey> exKeys = lds.getExKeys();
		for (int i = 0; i < exKeys.size(); i++) {
			availableItems.add(new StringShort(exKeys.get(i).getName(), (short) 0));
		}
		exProp.removeExKey(exKeys);

		List<DataLDSDatKey> datKeys = lds.getDatKeys();
		for (int i = 0; i < datKeys.size(); i++) {
			availableItems.add(new StringShort(datKeys.get(i).getName(), (short) 1));
		}
		exProp.removeDaKey(datKeys);

		// Items from the base class follow the extended keys and data keys, so key items always
		// come first in the list.
		List<StringShort> dataItems = super.getAvailableItems();
		for (int i = 0; i < dataItems.size(); i++) {
			availableItems.add(dataItems.get(i));
		}
		return;
	}

	@Override
	public byte[] getDFDBlob(int pos) throws UserException {
		// The position is mapped through keptIndex over the query count before the query is
		// picked.
		int i = queries[keptIndex(pos, queries.length)].getChartDesignId();
		DataSpaceStatSetup dsss = new DataSpaceStatSetup(i);
		dsss.fetchDetails();
		return dsss.getQsBlob();
	}

	/**
	 * For example a config directory /cfg, an LDS printing as L1 and group G give
	 * /cfg/L1$G_exps.ser; without a group it is /cfg/L1_exps.ser.
	 */
	protected String getFileName() {
		String name = Navigator.getConfigDirectory() + "/" + lds.toString();
		if (queryGroupName != null) {
			name += '$' + queryGroupName;
		}
		return name + "_exps.ser";
	}

	@Override
	public void loadExportProperties() {
		loadExportProperties(getFileName());
	}

	@Override
	public void saveExportProperties() throws IOException {
		saveExportProperties(getFileName());
	}

	@Override
	public List<StringShort> getAvailableItems() {
		return availableItems;
	}

	@Override
	public ISpcDataProvider getDisplayContainer(int pos) throws UserException {
		ISpcDataProvider ds = null;
		// Passed-in sources are indexed like the non-ignored queries and are never disposed here.
		if (mpcDataSources != null) {
			if (null != getIProgress())
				getIProgress().start(Localizer.localize(this, "label.exporting_", "Exporting..."));
			int kept = 0;
			for (int idx = 0; idx < mpcDataSources.length; idx++) {
				if (!isIgnoredAttributive(idx) && kept++ == pos)
					return mpcDataSources[idx];
			}
			return null;
		} else {
			// idxNormal counts kept queries up to i and the first query that takes it past pos is
			// used; with flags false, true, false and pos 1 that is query 2. A channel id of -1
			// selects the plain query source, any other the CKC one, and a pos beyond the kept
			// count returns null.
			int idxNormal = 0;
			int i = 0;
			for (; i < queries.length; i++) {
				if (!isIgnoredAttributive(i))
					idxNormal++;
				if (idxNormal <= pos) {
					continue;
				} else {
					if (queries[i].getChId() == -1) {
						ds = new SpaceQueryDataSource(queries[i], getExportProperties().getSelectionInterval());
					} else {
						ds = new SpaceCKCQueryDataSource(queries[i], getExportProperties().getSelectionInterval());
					}
					break;
				}
			}
		}
		return ds;
	}

	@Override
	public int getDisplayContainerCount() {
		if (queries == null)
			return 0;
		else if (mpcDataSources != null) {
			int attr = 0;
			boolean bAttributives = false;
			for (int i = 0; i < mpcDataSources.length; i++) {
				bAttributives = isIgnoredAttributive(i);
				if (bAttributives)
					attr++;
			}
			int maxNoOfDS = mpcDataSources.length - attr;
			if (null != getIProgress())
				getIProgress().setProgressMax(maxNoOfDS);
			return maxNoOfDS;
		} else {
			// In the query branch the progress maximum is the full query count, while the returned
			// count omits ignored queries and wereAttributives records whether any were dropped.
			if (null != getIProgress())
				getIProgress().setProgressMax(queries.length);
			int cntExportedContainers = 0;
			for (int i = 0; i < queries.length; i++) {
				if (!isIgnoredAttributive(i)) {
					cntExportedContainers++;
				}
			}
			wereAttributives = cntExportedContainers < queries.length;

			return cntExportedContainers;
		}
	}

	@Override
	public boolean isIgnoredAttributive(int pos) {
		boolean attributive = false;
		// Only file type 1 filters: a query is ignored when its parameter unit equals one of the
		// four listed unit strings.
		if (exProp.fileType == 1) {
			if (queries[pos].getParameterUnit().compareTo("@np") == 0 || queries[pos].getParameterUnit().compareTo("@p") == 0 || queries[pos].getParameterUnit().compareTo("@u") == 0
					|| queries[pos].getParameterUnit().compareTo("@c") == 0) {
				attributive = true;
			}
		}
		return attributive;
	}

	@Override
	public Hashtable<String, String> getFilters(int pos) {
		Hashtable<String, String> filters = new Hashtable<String, String>();
		pos = keptIndex(pos, queries.length);

		// Template filters go in first and the query's own filters second, so for the same key
		// name the query's filter replaces the template's; a filter of "*" is never stored. Key
		// ids are one-based positions in the LDS's extended key list.
		List<DataExkeyValueExclude> templateExkeys = queries[pos].getQueryTemplate().getExkeyVector();
		for (int i = 0; i < templateExkeys.size(); i++) {
			DataChannelExkey dce = templateExkeys.get(i);
			if (!"*".equals(dce.getFilter())) {
				filters.put(((DataLDSDatKey) lds.getExKeys().get(dce.getId() - 1)).getName(), dce.getFilter());
			}
		}

		List<DataChannelExkey> queryExkeys = queries[pos].getExkeyVector();
		for (int i = 0; i < queryExkeys.size(); i++) {
			DataChannelExkey dce = queryExkeys.get(i);
			if (!"*".equals(dce.getFilter())) {
				filters.put(((DataLDSDatKey) lds.getExKeys().get(dce.getId() - 1)).getName(), dce.getFilter());
			}
		}

		return filters;
	}

	@Override
	void disposeDisplayContainer(ISpcDataProvider container) {
		// Providers passed into the constructor belong to their StatCalcDs, so only those built in
		// getDisplayContainer are disposed.
		if (mpcDataSources!=null) return;
		if (container != null)
			container.dispose();
	}

	@Override
	void dispose() {
		queries = null;
		lds = null;
		availableItems = null;
		super.dispose();
	}
}
