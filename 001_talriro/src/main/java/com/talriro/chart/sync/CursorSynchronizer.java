/*
 * Keeps the cursors of registered chart views on the same sample and reports every view's position
 * to listeners. A view whose cursor moved calls sync with itself as the source. Each other view is
 * then aligned by looking up the source point's value under each align key in turn, and hides its
 * cursor when no key matches. The syncing flag turns away nested calls, such as one started by a
 * listener, while a pass is still running.
 */
package com.talriro.chart.sync;

import com.talriro.chart.base.IDataObject;
import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.cursor.CursorChangedEvent;
import com.talriro.chart.cursor.CursorPosition;
import com.talriro.chart.cursor.ICursorChangedListener;
import com.talriro.chart.views.ChartView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * Keeps the cursors of linked chart views on the same sample: when the cursor of one view moves,
 * the others move to the point with the same value under the align keys. The listeners then get
 * the positions of all views.
 */
public class CursorSynchronizer {

	private static Logger log4j = Logger.getLogger(CursorSynchronizer.class);

	/**
	 * Copied in the constructor, so later changes to the caller's list have no effect here; the
	 * order decides which key is tried first.
	 */
	private final List<Object> alignKeys;
	/**
	 * Copy-on-write lists let views and listeners be added or removed while a pass iterates them,
	 * without a ConcurrentModificationException. Each loop sees the list as it was when the loop
	 * began.
	 */
	private final List<ChartView> views = new CopyOnWriteArrayList<ChartView>();
	private final List<ICursorChangedListener> listeners = new CopyOnWriteArrayList<ICursorChangedListener>();
	private boolean syncing;

	/**
	 * @param theAlignKeys the point keys whose values identify the same sample in all views, tried
	 *            in their order
	 */
	public CursorSynchronizer(List<Object> theAlignKeys) {
		alignKeys = new ArrayList<Object>(theAlignKeys);
	}

	/** @param view a view whose cursor is kept in line */
	public void addObserver(ChartView view) {
		if (!views.contains(view)) {
			views.add(view);
		}
	}

	/** @param view a view no longer kept in line */
	public void removeObserver(ChartView view) {
		views.remove(view);
	}

	/** @param l the listener to add */
	public void addCursorChangedListener(ICursorChangedListener l) {
		if (l != null && !listeners.contains(l)) {
			listeners.add(l);
		}
	}

	/** @param l the listener to remove */
	public void removeCursorChangedListener(ICursorChangedListener l) {
		listeners.remove(l);
	}

	/**
	 * Puts the cursor of a view on the point that has the same align key value as a point.
	 *
	 * @param view the view
	 * @param dp the point
	 * @return whether such a point was found
	 */
	public boolean align(ChartView view, IDataPoint dp) {
		// The first key whose value is present and matches a point in the view wins. selectPoint
		// runs without notifying, so the aligned view does not start a sync of its own. Example:
		// with keys [K1, K2] and no value under K1, only K2 is looked up.
		for (Object key : alignKeys) {
			Object value = dp.get(key);
			if (value != null && value != IDataObject.NULL && view.selectPoint(key, value, false)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Moves the cursors of the other views to the sample of the source view and tells the
	 * listeners.
	 *
	 * @param source the view whose cursor moved
	 */
	public void sync(ChartView source) {
		if (syncing) {
			return;
		}
		syncing = true;
		try {
			CursorPosition cp = source.getCursorPosition();
			// A missing or invalid source cursor leaves dp null, which hides the cursor of every
			// other view.
			IDataPoint dp = cp != null && cp.isValid() ? cp.getDp() : null;
			for (ChartView v : views) {
				if (v == source) {
					continue;
				}
				if (dp == null || !align(v, dp)) {
					v.hideCursor();
				}
			}
			fireCursorChanged(source);
		} finally {
			syncing = false;
		}
	}

	private void fireCursorChanged(Object source) {
		// Positions come from all registered views, the source included, in the order they were
		// added. A view without a cursor contributes an invalid position.
		List<CursorPosition> positions = new ArrayList<CursorPosition>(views.size());
		for (ChartView v : views) {
			positions.add(v.getCursorPosition());
		}
		CursorChangedEvent e = new CursorChangedEvent(source, positions);
		if (log4j.isDebugEnabled()) {
			log4j.debug("cursor changed: " + positions);
		}
		for (ICursorChangedListener l : listeners) {
			l.cursorChanged(e);
		}
	}
}
