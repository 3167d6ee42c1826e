/*
 * Fills the inherited indexes array with three fixed process indexes, in the order added, as soon
 * as an instance is constructed.
 */
package com.talriro.space.dashboard.refresh;

import java.util.LinkedList;

public class DashboardLogicalProcessIndexes extends DashboardIndexesCalculator {

    public DashboardLogicalProcessIndexes() {
        setProcessIndexes();
    }

    @Override
    protected void setProcessIndexes() {
        LinkedList<ProcessIndex> indexList = new LinkedList<ProcessIndex>();
        indexList.add(new ProcessIndex(50215));
        indexList.add(new ProcessIndex(50216));
        indexList.add(new ProcessIndex(50217));
        // An exactly sized array makes toArray copy into it rather than allocate another.
        indexes = new ProcessIndex[indexList.size()];
        indexList.toArray(indexes);
    }

}
