/*
 * Gives the MPC lookup access to the data source and current sample chart for one query and
 * selection interval, fetching the data source through a cache that is shared with the other
 * providers of the same computation.
 */
package com.talriro.space.qr.data;

import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.navigator.IMpcProvider;

import org.omg.CORBA.UserException;

public class MpcQueryProvider implements IMpcProvider
{
	private SpcSelectionInterval si;
	private DataQuery query;
	private SpaceDataSourceCache dataSourceCache;
	
	public MpcQueryProvider(DataQuery aQuery, SpcSelectionInterval aSi, SpaceDataSourceCache aQueryDataSourceCache)
	{
		query = aQuery;
		si = aSi;
		dataSourceCache = aQueryDataSourceCache;
	}
	
	public ISpcDataProvider getDatasource() throws UserException
	{
		// Every call goes through the shared cache.
		return dataSourceCache.getDataSource(query, si);
	}

	@Override
	public ISampleChart getSampleChart() throws UserException
	{
		// Returns null when there is no data source or no last sample; otherwise the chart comes
		// from the most recent sample.
		ISpcDataProvider ds = getDatasource();
		if (ds == null)
		{
			return null;
		}
		SpcSample lastSample = ds.getLastSample();
		if (lastSample == null)
		{
			return null;
		}

		return lastSample.getSampleChart();
	}

}
