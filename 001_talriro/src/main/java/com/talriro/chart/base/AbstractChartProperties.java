/*
 * Base for chart property objects: it stores the four axis styles and a listener list, and leaves
 * the rest of IChartProperties to subclasses. Setters only store the value; the caller or a
 * subclass calls fireStateChanged to tell the listeners.
 */
package com.talriro.chart.base;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Base of the chart properties: keeps the axis styles and the change listeners.
 */
public abstract class AbstractChartProperties implements IChartProperties {

	private AxisStyle leftYAxisStyle;
	private AxisStyle rightYAxisStyle;
	private AxisStyle bottomXAxisStyle;
	private AxisStyle topXAxisStyle;
	/**
	 * Copy-on-write, so a listener may add or remove listeners during fireStateChanged; the loop
	 * runs over the list as it was when it began.
	 */
	private final List<ChangeListener> listeners = new CopyOnWriteArrayList<ChangeListener>();

	/** Linear unless a subclass says otherwise. */
	public int getRepresentation() {
		return Const.REPR_LINEAR;
	}

	/** {@inheritDoc} */
	public AxisStyle getLeftYAxisStyle() {
		return leftYAxisStyle;
	}

	/** @param style the style of the left Y axis */
	public void setLeftYAxisStyle(AxisStyle style) {
		leftYAxisStyle = style;
	}

	/** {@inheritDoc} */
	public AxisStyle getRightYAxisStyle() {
		return rightYAxisStyle;
	}

	/** @param style the style of the right Y axis */
	public void setRightYAxisStyle(AxisStyle style) {
		rightYAxisStyle = style;
	}

	/** {@inheritDoc} */
	public AxisStyle getBottomXAxisStyle() {
		return bottomXAxisStyle;
	}

	/** @param style the style of the bottom X axis */
	public void setBottomXAxisStyle(AxisStyle style) {
		bottomXAxisStyle = style;
	}

	/** {@inheritDoc} */
	public AxisStyle getTopXAxisStyle() {
		return topXAxisStyle;
	}

	/** @param style the style of the top X axis */
	public void setTopXAxisStyle(AxisStyle style) {
		topXAxisStyle = style;
	}

	/** {@inheritDoc} */
	public void addChangeListener(ChangeListener l) {
		// Null and a listener already present are ignored, so each listener is called at most once
		// per event.
		if (l != null && !listeners.contains(l)) {
			listeners.add(l);
		}
	}

	/** {@inheritDoc} */
	public void removeChangeListener(ChangeListener l) {
		listeners.remove(l);
	}

	/**
	 * Tells the listeners that the properties changed.
	 *
	 * @param e the event to hand on
	 */
	public void fireStateChanged(ChangeEvent e) {
		// A null event is replaced by one with these properties as source; one event object is
		// shared by all listeners.
		ChangeEvent ev = e != null ? e : new ChangeEvent(this);
		for (ChangeListener l : listeners) {
			l.stateChanged(ev);
		}
	}
}
