/*
 * Builds the inherited indexes array once, in the constructor: five extra process indexes come
 * first when the flag is set, followed by nine that are always added.
 */
package com.talriro.space.dashboard.refresh;

import java.util.LinkedList;

public final class DashboardCpkProcessIndexes extends DashboardIndexesCalculator {

    private boolean calcCpk;

    public DashboardCpkProcessIndexes(boolean calculateCpk) {
        // The flag must be stored before setProcessIndexes runs, because that method reads it to
        // choose the list, giving 14 entries when true and 9 when false.
        calcCpk = calculateCpk;
        setProcessIndexes();
    }

    @Override
    protected void setProcessIndexes() {
        LinkedList<ProcessIndex> indexList = new LinkedList<ProcessIndex>();
        if (calcCpk) {
            indexList.add(new ProcessIndex(5220));
            indexList.add(new ProcessIndex(15223));
            indexList.add(new ProcessIndex(15224));
            indexList.add(new ProcessIndex(50210));
            indexList.add(new ProcessIndex(50211));
        }
        indexList.add(new ProcessIndex(6401));
        indexList.add(new ProcessIndex(6301));
        indexList.add(new ProcessIndex(1000));
        indexList.add(new ProcessIndex(1100));
        indexList.add(new ProcessIndex(2100));
        indexList.add(new ProcessIndex(1200));
        indexList.add(new ProcessIndex(1300));
        indexList.add(new ProcessIndex(50204));
        indexList.add(new ProcessIndex(50205));
        // Sizing the array exactly lets toArray fill it in place, keeping insertion order.
        indexes = new ProcessIndex[indexList.size()];
        indexList.toArray(indexes);
    }

}
