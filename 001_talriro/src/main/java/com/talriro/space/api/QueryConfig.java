/*
 * Holds the editable settings of a query: parameter name and unit, an optional channel and CKC
 * selection, and extractor-key filters given by key name. Query.fillConfig supplies the parent LDS
 * key list through setExKeys. applyFilters then uses that list to turn each named filter into an
 * id-based DataChannelExkey, which Query.applyConfig stores.
 */
package com.talriro.space.api;

import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.ua.Division;
import com.talriro.ua.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class QueryConfig extends SpaceAPIObjectConfig {

    private String parameterName = "";
    private String parameterUnit = "";
    /**
     * -1 means no channel; Query then uses the name, unit and named filters instead.
     */
    private int channelId = -1;
    /**
     * 0 means no CKC; setCkcId maps -1 to 0 so both values mean none.
     */
    private int ckcId = 0;
    /**
     * Filled only by applyFilters.
     */
    private List<DataChannelExkey> exKeysFilters = null;
    /**
     * Null until setExKeys is called, normally by Query.fillConfig.
     */
    private List<DataLDSExKey> keysIdName;
    /**
     * Key name to filter value; putting the same name again replaces the earlier filter.
     */
    private Map<String, String> filtersForExKeys = new HashMap<String, String>();

    QueryConfig(User theOwner, Division theDivision) {
        super(theOwner, theDivision);
        exKeysFilters = new Vector<DataChannelExkey>();
    }

    List<DataChannelExkey> getExKeysFilter() {
        return exKeysFilters;
    }

    Map<String, String> getFiltersForKey() {
        return filtersForExKeys;
    }

    int getChannelId() {
        return channelId;
    }

    int getCkcId() {
        return ckcId;
    }

    void setExKeys(List<DataLDSExKey> theKeysIdName) {
        this.keysIdName = theKeysIdName;
    }

    /**
     * Each call appends and never clears, so calling it twice repeats entries. A name that matches
     * several LDS keys adds one entry per key, unknown names add nothing, and the order follows
     * HashMap iteration, which is unspecified.
     */
    void applyFilters() {
        for (String name : filtersForExKeys.keySet()) {
            for (DataLDSExKey dlek : keysIdName) {
                if (dlek.getName().equals(name)) {
                    exKeysFilters.add(new DataChannelExkey(dlek.getId(), filtersForExKeys.get(name)));
                }
            }
        }
    }

    public String getParameterName() {
        return parameterName;
    }

    public void setParameterName(String value) {
        parameterName = value;
    }

    public String getParameterUnit() {
        return parameterUnit;
    }

    public void setParameterUnit(String value) {
        parameterUnit = value;
    }

    public void setChannelId(int theChannelId) {
        channelId = theChannelId;
    }

    public void setCkcId(int theCkcId) {
        ckcId = theCkcId;
        // Folds -1 into 0, so callers may pass either value to mean no CKC.
        if (ckcId == -1)
            ckcId = 0;
    }

    public void setFilterForExKey(String name, String filter) {
        filtersForExKeys.put(name, filter);
    }

}
