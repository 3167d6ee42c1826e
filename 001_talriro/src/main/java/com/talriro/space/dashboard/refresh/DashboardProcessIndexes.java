/*
 * Builds the inherited indexes array on construction from a fixed list of 24 process indexes, kept
 * in insertion order; it includes the nine shared entries of the Cpk builder and the three logical
 * ones, but not the five flag-dependent Cpk entries.
 */
package com.talriro.space.dashboard.refresh;

import java.util.LinkedList;

public final class DashboardProcessIndexes extends DashboardIndexesCalculator {

    public DashboardProcessIndexes() {
        setProcessIndexes();
    }

    @Override
    protected void setProcessIndexes() {
        LinkedList<ProcessIndex> indexList = new LinkedList<ProcessIndex>();
        indexList.add(new ProcessIndex(50103));
        indexList.add(new ProcessIndex(50104));
        indexList.add(new ProcessIndex(50107));
        indexList.add(new ProcessIndex(50105));
        indexList.add(new ProcessIndex(50106));
        indexList.add(new ProcessIndex(50102));
        indexList.add(new ProcessIndex(50109));
        indexList.add(new ProcessIndex(6301));
        indexList.add(new ProcessIndex(50108));
        indexList.add(new ProcessIndex(6401));
        indexList.add(new ProcessIndex(1000));
        indexList.add(new ProcessIndex(1100));
        indexList.add(new ProcessIndex(2100));
        indexList.add(new ProcessIndex(1200));
        indexList.add(new ProcessIndex(1300));
        indexList.add(new ProcessIndex(50204));
        indexList.add(new ProcessIndex(50205));
        // The list keeps repeated values, so 50103 occupies both the first and the eighteenth slot
        // of the resulting array.
        indexList.add(new ProcessIndex(50103));
        indexList.add(new ProcessIndex(50212));
        indexList.add(new ProcessIndex(50213));
        indexList.add(new ProcessIndex(50214));
        indexList.add(new ProcessIndex(50215));
        indexList.add(new ProcessIndex(50216));
        indexList.add(new ProcessIndex(50217));

        // With the array sized to the list's 24 entries, toArray stores into it in place instead
        // of returning a new array.
        indexes = new ProcessIndex[indexList.size()];
        indexList.toArray(indexes);
    }

}
