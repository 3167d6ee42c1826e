/*
 * Represents one row of the history search table, wrapping a HistorySearchKey and the chart whose
 * sample can supply its value. Left-side rows show name, filter and the from-sample flag. On those
 * rows the flag is editable, and the filter is editable only while the flag is off; right-side
 * rows show only name and filter, read-only. Switching the flag on copies the sample's key value
 * into the filter.
 */
package com.talriro.space.common;

import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.core.LightSample;
import com.talriro.utility.Localizer;

/** This class encapsulates data to be shown when viewing a history search */
class HistorySearchTableEntry extends DefaultCamTableEntry implements Comparable<HistorySearchTableEntry> {
    /** Create history search entry
     *
     * @param aSampleChart the sample chart
     * @param historySearchKey is the sample data in case of fromSample flag is true otherwise wildcard
     * @param isLeft use this entry on left side (search criteria) if true; false defaults to result (right side)
     */
    HistorySearchTableEntry(ISampleChart aSampleChart, HistorySearchKey historySearchKey, boolean isLeft) {
        super();
        this.sampleChart = aSampleChart;
        this.historyKey = historySearchKey;
        setLeft(isLeft);
    }

    HistorySearchKey getData() {
        return historyKey;
    }

    public int getColumnCount() {
        return isLeft() ? 3 : 2;
    }

    public Object getColumnValue(int col) {
        switch(col) {
            case 0: return historyKey.name;
            case 1: return historyKey.filter;
            case 2: return historyKey.fromSample;
            default: return null;
        }
    }

    public boolean isColumnValueEditable(int col) {
        if (isLeft()) {
            if (col == 2) {
                return true;
            }
            // While the value comes from the sample, the filter stays locked to that value.
            if (col == 1 && historyKey.fromSample.equals(Boolean.FALSE)) {
                return true;
            }
        }
        return false;
    }
    public String getColumnName(int col) {
        switch(col) {
            case 0: return Localizer.localize(this, "label.key_name", "Key Name");
            case 1: return Localizer.localize(this, "label.key_value", "Key Value");
            case 2: return Localizer.localize(this, "label.key_origin", "From Sample");
            default: return null;
        }
    }

    public int getDefaultColumnWidth(int col) {
        switch(col) {
            case 0: return 40;
            case 1: return 80;
            case 2: return 30;
            default: return 0;
        }
    }

    /**
     * Values are cast without checks: column 1 expects a String and column 2 a Boolean; other
     * columns are ignored.
     */
    public void setColumnValue(Object newValue, int col) {
        switch(col) {
            case 1: historyKey.filter = (String)newValue; break;
            case 2: setFromSample((Boolean)newValue); break;
        }
    }

    private void setFromSample(Boolean b) {
        historyKey.fromSample = b;
        // Turning the flag off keeps the last filter text instead of restoring the wildcard.
        if (!b.equals(Boolean.TRUE)) {
            return;
        }
        LightSample sample = sampleChart.getSample();
        String keyValue;
        // A positive id is looked up as an exkey; otherwise the dakey value is read with the id
        // negated, so id -3 reads dakey 3.
        if (historyKey.id > 0) {
            keyValue = sample.getExkeyValue(historyKey.id);
        } else {
            keyValue = sample.getDakeyValue(-historyKey.id);
        }
        historyKey.filter = keyValue;
    }

    /**
     * For nonzero ids, positive ids sort first in ascending order, then negative ids by descending
     * value, giving 2, 7, -1, -4.
     */
    public int compareTo(HistorySearchTableEntry o) {
        if (historyKey.id > 0 && o.historyKey.id < 0) {
            return -1;
        }
        if (historyKey.id < 0 && o.historyKey.id > 0) {
            return 1;
        }
        if (historyKey.id < 0 && o.historyKey.id < 0) {
            return (historyKey.id < o.historyKey.id) ? 1 : (historyKey.id == o.historyKey.id) ? 0 : -1;
        } else {
            return (historyKey.id < o.historyKey.id) ? -1 : (historyKey.id == o.historyKey.id) ? 0 : 1;
        }
    }

    /**
     * compareTo returns 0 exactly when the ids are equal, so equality matches hashCode.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof HistorySearchTableEntry)) {
            return false;
        }
        HistorySearchTableEntry hste = (HistorySearchTableEntry)obj;
        return compareTo(hste) == 0;
    }

    public int hashCode() {
        return historyKey.id;
    }

    private HistorySearchKey historyKey;
    private ISampleChart sampleChart;
}
