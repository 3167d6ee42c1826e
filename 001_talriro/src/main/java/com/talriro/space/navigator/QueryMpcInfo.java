package com.talriro.space.navigator;

import com.talriro.chart.spc.workers.MpcData;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLdsFolder;
import com.talriro.space.data.DataMPCDef;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.space.qr.data.QueryShowMpc;
import com.talriro.space.qr.data.SpaceDataSourceCache;
import com.talriro.utility.Localizer;

import java.util.List;

import org.omg.CORBA.UserException;

/**
 * This is a storage of (or a reference to) information about each MPC definition info
 */
public final class QueryMpcInfo {

    private MpcInfo mpcInfo;
    private DataQuery query;
    private SpaceDataSourceCache dataSourceCache;

    /**
     * constructor
     * @param aMpcInfo the MPC info
     * @param aQuery the query
     * @param aDataSourceCache the data source cache
     */
    public QueryMpcInfo(MpcInfo aMpcInfo, DataQuery aQuery, SpaceDataSourceCache aDataSourceCache){
        mpcInfo=aMpcInfo;
        query = aQuery;
        dataSourceCache = aDataSourceCache;
    }

    /**
     * @return the MPC data, or null if no folder, MPC definition or chart provider is found
     */
    public MpcData getMpcData() throws UserException {
        // work out which MPC definition to use, read config from LDS and LDS folder config
        DataLDS lds = query.getParentLds();
        // Each stage may return null: no folder for the LDS, no MPC definition in the folder, or
        // no chart providers.
        DataLdsFolder folder = mpcInfo.getDataLdsFolder(lds);
        if(folder==null){
            return null;
        }
        DataMPCDef mpcDef = mpcInfo.getDataMpcDef(folder);
        if(mpcDef==null){
            return null;
        }
        // The progress display starts only once a definition has been found, so the earlier null
        // returns have nothing to stop.
        Navigator.startProgressDisplay(Localizer.localize(QueryShowMpc.class, "msg.mpc_get_all_queries", "Get all queries for MPC ") + mpcDef);
        List<IChartConfigProvider> mpcChartProviders = mpcDef.getChartProviders(query, mpcInfo.getSampleChart());
        if(mpcChartProviders.size()==0){
            // An empty provider list gives null, the same as a missing folder or definition, and
            // closes the progress display opened above.
            Navigator.stopProgressDisplay();
            return null;
        }

        return new MpcData(mpcInfo, mpcDef, mpcChartProviders, null, dataSourceCache);
    }

    public boolean equals(Object obj){
        if(!(obj instanceof QueryMpcInfo)){
            return false;
        }
        QueryMpcInfo otherMpcInfo = (QueryMpcInfo)obj;
        // Two entries are equal when the MPC info is equal and the query's chart and ckc ids
        // match. The query objects themselves are not compared.
        return mpcInfo.equals(otherMpcInfo.mpcInfo) &&
            query.getChId()==otherMpcInfo.query.getChId() &&
            query.getCkcId()==otherMpcInfo.query.getCkcId();
    }
    
    
    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Only the MPC id is hashed, so entries for different queries on the same MPC share a
        // hash. This matches equals as long as equal MpcInfo objects have equal ids.
        return mpcInfo.getMpcId();
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return mpcInfo.toString()+", "+query;
    }

}
