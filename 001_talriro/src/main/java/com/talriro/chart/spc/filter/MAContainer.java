/*
 * Creates one MADataSource per input data source, each linked to this container and to its own
 * chart setup, and keeps a sorted set of matching key combinations. reinit clears that set and has
 * each source recreate its rows. It then applies exclusions from the group setup to each
 * combination, has the sources rebuild their visible rows, and notifies the sources and the
 * registered listeners. The show, hide and change methods follow a fixed order: first push
 * combination state into the group setup, then rebuild the visible rows, then call changeMatching.
 */
package com.talriro.chart.spc.filter;

import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.base.ChartViewEvent;
import com.talriro.chart.base.IDataSource;
import com.talriro.chart.spc.GroupChartSetup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

public class MAContainer {

    private static Logger logger4j = Logger.getLogger(MAContainer.class);

    private static final String MSEC = " msec";

    private static final int UNEXISTENT_KEY_COMBINATION_IDX = -1;

    /**
     * The setup object for the graphic representation of data in this
     * DataSource.
     */
    private GroupChartSetup gcs;

    /**
     * all possible Matching combinations in this displayed dataSource
     */
    private TreeSet<MatchingKeyCombination> keyCombinations;

    private MADataSource[] maFilters;

    /**
     * the listeners of this container
     */
    private Set<ChangeListener> listeners;

    private ChDsChangeEvent.ChDsEventType dsEvType;

    /**
     * Both arguments and every array element must be non-null. Setup index i is paired with data
     * source i.
     */
    public MAContainer(IDataSource[] theDSS, GroupChartSetup theGCS) {

        if (theDSS == null)
            throw new IllegalArgumentException(
                    "Expected no null datasources. Found null!");
        if (theGCS == null)
            throw new IllegalArgumentException(
                    "Expected group chart setup not null. Found null!");

        gcs = theGCS;
        listeners = new HashSet<ChangeListener>();
        keyCombinations = new TreeSet<MatchingKeyCombination>();

        maFilters = new MADataSource[theDSS.length];

        for (int i = 0; i < theDSS.length; i++) {

			 if (theDSS[i] == null)
                throw new IllegalArgumentException(
                        "Expected no null datasource. Found null!");
			
	        maFilters[i] = new MADataSource(theDSS[i], this, theGCS, theGCS
	                .getSpcChartSetup(i));
        }
    }

    public boolean addListener(ChangeListener cl) {

        return listeners.add(cl);
    }

    public boolean removeListener(ChangeListener cl) {

        return listeners.remove(cl);
    }

    /**
     * notifies the listeners of this container
     */
    private void fireStateChanged() {

        for (Iterator<ChangeListener> it = listeners.iterator(); it.hasNext();) {

            ChangeListener cl = it.next();

            cl.stateChanged(new ChartViewEvent(this, ChartViewEvent.EventType.SELECT));
        }
    }

    public void reinit() {

        // The old set is copied before clearing, so the change check below can compare old and
        // new.
        TreeSet<MatchingKeyCombination> copyKeyCombinations = new TreeSet<MatchingKeyCombination>(
                keyCombinations);

        // The set is emptied so that only combinations present after createAllRows are compared.
        keyCombinations.clear();

        for (int i = 0; i < maFilters.length; i++)
            maFilters[i].createAllRows();

        for (Iterator<MatchingKeyCombination> it = keyCombinations.iterator(); it
                .hasNext();) {

            MatchingKeyCombination kc = it.next();
            // Visibility is reapplied here because setVisible also writes VISIBLE onto the points
            // of the combination's base row.
            kc.setVisible(!gcs.isMatchingCombExcluded(kc.getKeyValues()));
        }

        for (int i = 0; i < maFilters.length; i++)
            maFilters[i].makeVisibleRows();

        // check if the sets of matching combinations changed
        if (copyKeyCombinations.containsAll(keyCombinations)
                && keyCombinations.containsAll(copyKeyCombinations))
            dsEvType = ChDsChangeEvent.ChDsEventType.NULL;
        else
            dsEvType = ChDsChangeEvent.ChDsEventType.MATCHING_FILTER_CHANGED;

        // The event type is NULL when the old and new sets hold the same combinations, and
        // MATCHING_FILTER_CHANGED otherwise. Data sources are told before the listeners.
        notifyDataSources(dsEvType);
        fireStateChanged();

    }

    public void filterMatchingCombinations() {

        for (Iterator<MatchingKeyCombination> it = keyCombinations.iterator(); it
                .hasNext();) {

            // Each combination's current state is written into the setup before the rows are
            // rebuilt from it.
            gcs.setMatchingComb(it.next());
        }

        for (int i = 0; i < maFilters.length; i++)
            maFilters[i].makeVisibleRows();
        
        gcs.changeMatching();
    }

    public void changeMatchingCombination(MatchingKeyCombination kc) {

        long start = System.currentTimeMillis();
        gcs.setMatchingComb(kc);

        for (int i = 0; i < maFilters.length; i++)
            maFilters[i].makeVisibleRows();
        
        //recreate chart
        gcs.changeMatching();

        long end = System.currentTimeMillis();
        logger4j.info(end - start + MSEC);
    }

    public void showAllCombinations() {

        long start = System.currentTimeMillis();

        MatchingKeyCombination kc = null;

        for (Iterator<MatchingKeyCombination> it = keyCombinations.iterator(); it
                .hasNext();) {

            kc = it.next();

            kc.setVisible(true);

            // Every combination is made visible and stored in the setup before the rows are
            // rebuilt. changeMatching runs last.
            gcs.setMatchingComb(kc);
        }

        // in this order!

        for (int i = 0; i < maFilters.length; i++)
            maFilters[i].makeVisibleRows();
        
        gcs.changeMatching();

        long end = System.currentTimeMillis();
        logger4j.info(end - start + MSEC);
    }

    public void hideAllCombinations() {

        long start = System.currentTimeMillis();

        MatchingKeyCombination kc = null;

        for (Iterator<MatchingKeyCombination> it = keyCombinations.iterator(); it
                .hasNext();) {

            kc = it.next();
            kc.setVisible(false);
            // This mirrors showAllCombinations with visibility off, and follows the same required
            // order.
            gcs.setMatchingComb(kc);
        }

        // in this order!

        for (int i = 0; i < maFilters.length; i++)
            maFilters[i].makeVisibleRows();
        
        gcs.changeMatching();

        long end = System.currentTimeMillis();
        logger4j.info(end - start + MSEC);
    }

    boolean addKeyCombination(MatchingKeyCombination kc) {

        // Null returns false. A combination equal by compareTo to one already held is not added.
        return kc != null ? keyCombinations.add(kc) : false;
    }

    int getKeyCombinationIndex(MatchingKeyCombination kc) {

        if (kc == null)
            return UNEXISTENT_KEY_COMBINATION_IDX;

        // The index is the position in sorted order. If kc is not in the set, the loop runs to the
        // end and the set size is returned. Only null gives -1.
        int id = 0;
		
        MatchingKeyCombination crtKC = null;

	 for (Iterator<MatchingKeyCombination> it = keyCombinations.iterator(); it.hasNext();) {

            crtKC = it.next();

            if (crtKC.compareTo(kc) == 0)
                break;

            id++;
        }

		return id;
    }

    public void resetAllKeyCombinations() {

        MatchingKeyCombination kc = null;

        for (Iterator<MatchingKeyCombination> it = keyCombinations.iterator(); it
                .hasNext();) {

            kc = it.next();
            kc.setFiltered(false);
            kc.setVisible(true);
        }
    }

    public SortedSet<MatchingKeyCombination> getKeyCombinations() {

        // A read-only view that still reflects later changes to the set.
        return Collections
                .unmodifiableSortedSet(keyCombinations);
    }

    public List<MatchingLine> getAllMatchingLines() {

        List<MatchingLine> matchingLines = new ArrayList<MatchingLine>();

        for (Iterator<MatchingKeyCombination> it = keyCombinations.iterator(); it
                .hasNext();) {

            matchingLines.add(new MatchingLine(it.next(), gcs));
        }

        return matchingLines;
    }

    public int getKeyCombinationsCount() {

        return keyCombinations.size();
    }

    public IDataSource getMatchAssignFilter(int idx) {

        return maFilters[idx];
    }

    public IDataSource[] getMatchAssignFilters() {

        return maFilters;
    }

    void dataSourceChanged(ChDsChangeEvent ev) {

        // CHANGE_THIS events are ignored. Every other effect type triggers a full reinit.
        if (ev.getEffectType() == ChDsChangeEvent.ChDsEffectType.CHANGE_THIS)
            return;

        // any other change rebuilds the matching rows of all data sources
        reinit();

    }

    private void notifyDataSources(ChDsChangeEvent.ChDsEventType dsEventType) {

        // sort maFilters documenting which ones have
        // visible rows as the last ones
        MADataSource[] tmpMaFilters = new MADataSource[maFilters.length];

        System.arraycopy(maFilters, 0, tmpMaFilters, 0, maFilters.length);

        // The comparator puts invisible sources first and visible ones last. Arrays.sort on
        // objects is stable, so the original order is kept within each group.
        Arrays.sort(tmpMaFilters, new VisibilityComparator());

        ChDsChangeEvent dsEvent = null;

        for (int i = 0; i < tmpMaFilters.length; i++) {

            // Only the last source in sorted order gets CHANGE_THIS_AND_SYNC_ALL. For example,
            // with three sources, the first two get CHANGE_THIS and the third gets the sync event.
            // That third source is a visible one whenever any source is visible.
            if (i < tmpMaFilters.length - 1)
                dsEvent = new ChDsChangeEvent(tmpMaFilters[i],
                        ChDsChangeEvent.ChDsEffectType.CHANGE_THIS, dsEventType);
            else
                dsEvent = new ChDsChangeEvent(tmpMaFilters[i],
                        ChDsChangeEvent.ChDsEffectType.CHANGE_THIS_AND_SYNC_ALL, dsEventType);

            tmpMaFilters[i].fireDataSourceChanged(dsEvent);

        }
    }

    private static class VisibilityComparator implements
            Comparator<MADataSource>, Serializable {

        private static final long serialVersionUID = 1L;

        public int compare(MADataSource ds1, MADataSource ds2) {

            if (ds1.isVisible() && ds2.isVisible())
                return 0;

            if (!ds1.isVisible() && !ds2.isVisible())
                return 0;

            // Reached only when exactly one of the two is visible. The visible one compares as
            // greater.
            return ds1.isVisible() ? 1 : -1;
        }

    }

}
