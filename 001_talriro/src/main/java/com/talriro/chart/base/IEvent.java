package com.talriro.chart.base;

/**
 * An event of the chart framework.
 */
public interface IEvent {

	/** @return the type of the event */
	Object getType();
}
