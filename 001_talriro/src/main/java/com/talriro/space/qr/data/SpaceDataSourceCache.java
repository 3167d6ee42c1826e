/*
 * Returns one data source per chart configuration provider, creating it on first request and
 * handing back the same object on later calls. Providers go into one of four maps: a DataCKC with
 * or without a selection interval, or a DataQuery whose chart id is -1 or any other value. remove
 * applies the same split, so it only drops an entry when given a matching kind of interval or id.
 */
package com.talriro.space.qr.data;

import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.data.DataCKC;
import com.talriro.space.navigator.offrk.SpaceOfflineCKCDataSource;
import com.talriro.space.qr.navigator.offrk.SpaceCKCQueryDataSource;
import com.talriro.space.qr.navigator.offrk.SpaceQueryDataSource;

import java.util.HashMap;
import java.util.Map;

import org.omg.CORBA.UserException;

/**
 * Caches data sources per chart configuration provider.
 * 
 */
public final class SpaceDataSourceCache 
{
	/**
	 * Each map is keyed only by provider, never by interval, so one provider holds at most one
	 * entry per map.
	 */
	private Map<IChartConfigProvider, ISpcDataProvider> dsCkcBlobCache;
	private Map<IChartConfigProvider, ISpcDataProvider> dsCkcSiCache;
	private Map<IChartConfigProvider, ISpcDataProvider> dsQueryCache;
	private Map<IChartConfigProvider, ISpcDataProvider> dsCkcQueryCache;

	public SpaceDataSourceCache() {
		dsCkcBlobCache = new HashMap<IChartConfigProvider, ISpcDataProvider>();
		dsCkcSiCache = new HashMap<IChartConfigProvider, ISpcDataProvider>();
		dsQueryCache = new HashMap<IChartConfigProvider, ISpcDataProvider>();
		dsCkcQueryCache = new HashMap<IChartConfigProvider, ISpcDataProvider>();
	}

	
	/**
	 * @param chProv
	 * @return data source
	 * @throws UserException
	 */
	public ISpcDataProvider getDataSource(IChartConfigProvider chProv, SpcSelectionInterval si) throws UserException {
		ISpcDataProvider ds;
		if (chProv instanceof DataCKC) {
			// Whether si is null picks the map. A cached source keeps the interval it was built
			// with, so a later call with a different non-null si still returns the first source.
			if (si == null) {
				if (dsCkcBlobCache.containsKey(chProv)) {
					return dsCkcBlobCache.get(chProv);
				} else {
					ds = new SpaceOfflineCKCDataSource(chProv, si);
					dsCkcBlobCache.put(chProv, ds);
					return ds;
				}
			} else {
				if (dsCkcSiCache.containsKey(chProv)) {
					return dsCkcSiCache.get(chProv);
				} else {
					ds = new SpaceOfflineCKCDataSource(chProv, si);
					dsCkcSiCache.put(chProv, ds);
					return ds;
				}
			}
		} else if (chProv instanceof DataQuery) {
			DataQuery query = (DataQuery) chProv;
			// A chart id of -1 selects the plain query source. Any other id selects the CKC query
			// source.
			if (query.getChId() == -1) {
				if (dsQueryCache.containsKey(query)) {
					return dsQueryCache.get(query);
				} else {
					ds = new SpaceQueryDataSource(query, si);
					dsQueryCache.put(query, ds);
					return ds;
				}
			} else {
				if (dsCkcQueryCache.containsKey(query)) {
					return dsCkcQueryCache.get(query);
				} else {
					ds = new SpaceCKCQueryDataSource(query, si);
					dsCkcQueryCache.put(query, ds);
					return ds;
				}
			}
		
		}
		// Providers of any other type get null, and nothing is cached for them.
		return null;
	}

	public void remove(IChartConfigProvider chProv, SpcSelectionInterval si) {
		if (chProv instanceof DataCKC) {
			if (si == null) {
				dsCkcBlobCache.remove(chProv);
			} else {
				dsCkcSiCache.remove(chProv);
			}
		}
		if (chProv instanceof DataQuery) {
			if (chProv.getChId() == -1) {
				dsQueryCache.remove(chProv);
			} else {
				dsCkcQueryCache.remove(chProv);
			}
		}
	}
}
