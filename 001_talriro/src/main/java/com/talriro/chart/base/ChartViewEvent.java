/*
 * Passes between chart views and the chart view listeners of a data source, naming what happened
 * or what a view should do. An event can also carry the filter reason of the data source change
 * that set it off; without one, the reason is NULL. Equality treats two events with the same
 * source object, type and reason as the same event.
 */
package com.talriro.chart.base;

import javax.swing.event.ChangeEvent;

/**
 * An event of a chart view, or a request to a chart view.
 */
public class ChartViewEvent extends ChangeEvent implements IEvent {

	private static final long serialVersionUID = 1L;

	/** The kinds of chart view events. */
	public enum EventType {
		/** The view became the selected one. */
		SELECT,
		/** A data point was clicked. */
		CLICK_DP,
		/** The view was resized. */
		RESIZE,
		/** The view must be repainted. */
		REDRAW,
		/** The view must be scaled again. */
		RESCALE,
		/** The layout of the views must be computed again. */
		RESET_LAYOUT,
		/** The zoom of the views must be reset. */
		RESET_ZOOM,
		/** The view gained the keyboard focus. */
		FOCUS_GAINED,
		/** The cursor moved. */
		MOVE_CURSOR,
		/** The cursor was hidden. */
		HIDE_CURSOR,
		/** The distance between the points changed. */
		CHANGE_DIST_BETWEEN_POINTS,
		/** The content of the view changed. */
		CHANGE_CONTENT,
		/** The orientation of a histogram changed. */
		CHANGE_ORIENTATION,
		/** The type of a histogram changed. */
		CHANGE_HISTO_TYPE,
		/** The number of classes of a histogram changed. */
		CHANGE_HISTO_NUM_OF_CLASSES,
		/** The grouping of a Pareto chart changed. */
		CHANGE_PARETO_GROUPING
	}

	private final EventType type;
	/**
	 * Never null, because the constructors replace a missing reason with ChDsEventType.NULL.
	 */
	private final ChDsChangeEvent.ChDsEventType dsEventType;

	/**
	 * @param source the source of the event
	 * @param theType the type
	 */
	public ChartViewEvent(Object source, EventType theType) {
		this(source, theType, ChDsChangeEvent.ChDsEventType.NULL);
	}

	/**
	 * @param source the source of the event
	 * @param theType the type
	 * @param theDsEventType the filter reason of a data source change that caused this event
	 */
	public ChartViewEvent(Object source, EventType theType, ChDsChangeEvent.ChDsEventType theDsEventType) {
		super(source);
		type = theType;
		dsEventType = theDsEventType != null ? theDsEventType : ChDsChangeEvent.ChDsEventType.NULL;
	}

	/** @return the type of the event */
	public EventType getType() {
		return type;
	}

	/** @return the filter reason of the data source change behind this event */
	public ChDsChangeEvent.ChDsEventType getDsEventType() {
		return dsEventType;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ChartViewEvent)) {
			return false;
		}
		ChartViewEvent other = (ChartViewEvent) obj;
		// The source is compared by identity, not with equals, so events from two equal but
		// distinct sources differ; the enum fields are compared by identity as usual.
		return other.source == source && other.type == type && other.dsEventType == dsEventType;
	}

	@Override
	public int hashCode() {
		// Hashing only the type agrees with equals, because equal events always share a type;
		// events of one type share a hash but still compare correctly.
		return type.hashCode();
	}

	@Override
	public String toString() {
		// Prints only the type name, so events from different sources or with different reasons
		// print the same.
		return type.name();
	}
}
