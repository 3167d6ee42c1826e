/*
 * Holds what is needed to prepare one multi-parameter chart: its definition, the chart providers
 * selected for it, an optional sample and a shared data source cache. createMpcChartData turns
 * these into an MpcChartData for a given selection interval and consumes the cached data sources
 * as it goes. equals compares the definition id and the provider sets, so the same selection
 * listed in a different order counts as the same chart.
 */
package com.talriro.chart.spc.workers;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataChartSetup;
import com.talriro.space.data.DataMPCDef;
import com.talriro.space.navigator.MpcGroup;
import com.talriro.space.navigator.MpcInfo;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.space.qr.data.SpaceDataSourceCache;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * This class holds the input data required for computing
 * MPC data.
 * 
 * 
 */
public final class MpcData {

	private static final Logger log4j = Logger.getLogger(MpcData.class);
	
	private MpcInfo mpcInfo;
	private DataMPCDef mpcDef;
	private MpcGroup mpcGroup;
	// chartProviders is a list of either DataCKC, or DataQuery, or both
	private List<IChartConfigProvider> chProviders;
	private ISampleChart sampleChart;
	/**
	 * Shared cache; the entry for each provider is removed from it when the chart data is built.
	 */
	private SpaceDataSourceCache dataSourceCache;
	
		
	public MpcData(MpcInfo aMpcInfo, DataMPCDef aMpcDef, 
			List<IChartConfigProvider> mpcChartProviders, 
			ISampleChart aSampleChart,
			SpaceDataSourceCache aDataSourceCache) {
		mpcInfo = aMpcInfo;
		chProviders = mpcChartProviders;
		mpcDef = aMpcDef;
		sampleChart = aSampleChart;		
		dataSourceCache = aDataSourceCache;
	}

	
	public MpcInfo getMpcInfo() {
		return mpcInfo;
	}
	
	/**
	 * Optional; stays null unless set, and is passed as it stands into the chart data.
	 */
	public void setMpcGroup(MpcGroup aMpcGroup) {		
		mpcGroup = aMpcGroup;
	}

	public MpcChartData createMpcChartData(SpcSelectionInterval si)
																throws UserException {

		// The lists hold only providers whose parameter is in the definition, while the id array
		// has a slot for every provider. For example, three providers with one unknown parameter
		// give two data sources and two setups but three ids.
		List<ISpcDataProvider> dssList = new ArrayList<ISpcDataProvider>(chProviders.size());
		List<SpcChartSetup> setupsList = new ArrayList<SpcChartSetup>(chProviders.size());
		int[] chProvidersIds = new int[chProviders.size()];
		List<String> params = mpcDef.getParameterNamesAsList();
		DataMPCDef.Type mpcType = null;

		for (int i=0; i < chProviders.size(); i++) {

			IChartConfigProvider chProv = chProviders.get(i);

			// find or create ISpcDataProvider in cache
			ISpcDataProvider aDs = dataSourceCache.getDataSource(chProv, si);
			// remove item from cache
			dataSourceCache.remove(chProv, si);

			// The id is read from the data source under the key that matches the provider type.
			// The last provider decides mpcType. Any other provider type leaves its id at 0 and
			// does not change mpcType.
			if (chProv instanceof DataCKC) {
				chProvidersIds[i] = (Integer)aDs.get(DsKey.CH_ID);
				mpcType = DataMPCDef.Type.CKC;
			}
			if (chProv instanceof DataQuery) {
				chProvidersIds[i] = (Integer)aDs.get(DsKey.QU_ID);
				mpcType = DataMPCDef.Type.QUERY;
			}

			SpcChartSetup aSetup = chProv.getSpcChartSetup();

			// key parameter names rule
			String paramName = chProv.getParameterName();
			short[] displayRules = mpcDef.getDisplayRules();
			// The position of the parameter name in the definition's parameter list picks the
			// display rule; the second name, for example, uses displayRules[1].
			int idx = params.indexOf(paramName);

			if (idx > -1) {
				short dr = displayRules[idx];
				// Applies that rule to the provider's setup in place before the setup is stored.
				DataChartSetup.setDisplayedChartsInOfflineMPC(aSetup, 
						chProv.getChartDisplayRules(), dr);
				dssList.add(aDs);
				setupsList.add(aSetup);
			}
			else {
				// A skipped provider is only logged at debug level, and its data source has
				// already been removed from the cache.
				log4j.debug("paramName = " + paramName + " not found " +
						"in params = " + params + "!");
			}
		}
		
		ISpcDataProvider[] dss = new ISpcDataProvider[dssList.size()];
		dssList.toArray(dss);
		
		SpcChartSetup[] setups = new SpcChartSetup[setupsList.size()];
		setupsList.toArray(setups);
		
		return new MpcChartData(mpcType, mpcDef, 
				mpcGroup, dss, setups, chProvidersIds, chProviders, sampleChart);
	}
	
	
	List<IChartConfigProvider> getChartProviders() {
		return chProviders;
	}
	
	
	@Override
	public boolean equals(Object obj) {

		if (!(obj instanceof MpcData)) return false;
		
		MpcData other = (MpcData)obj;
		
		if (other.mpcDef.getId() != mpcDef.getId()) {
			return false;
		}
		
		if (other.chProviders.size() != chProviders.size()) {
			return false;
		}
		
		// Mutual containment makes order irrelevant: providers [A, B] and [B, A] under the same
		// definition id are equal.
		return other.chProviders.containsAll(chProviders) && 
																		chProviders.containsAll(other.chProviders);
	}

	@Override
	public int hashCode() {
		return mpcInfo.getMpcId();
	}
	
	@Override
	public String toString() {
		return mpcDef.toString() + ", " + chProviders;
	}
}
