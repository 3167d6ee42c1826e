/*
 * Defines a Swing ChangeEvent that carries an SpcEventType and maps SPC-specific changes onto the
 * generic chart-view event types that IEvent consumers read through getType. Two events are equal
 * when they share the same source instance and the same SPC type.
 */
package com.talriro.chart.spc;

import com.talriro.chart.base.ChartViewEvent;
import com.talriro.chart.base.IEvent;

import javax.swing.event.ChangeEvent;

/**
 * The enumeration <code>SpcEventType</code> groups all the event
 * types recognised by the <code>SpcChangeEvent</code> and hence 
 * by the related chart view framework. The newly added types should be inserted
 * in the existent code(that uses the already existing ones) in order to maintain the
 * <code> enum </code> insertion sort order.
 */

public final class SpcChangeEvent extends ChangeEvent implements IEvent{

	private static final long serialVersionUID = 0;
	
	/**
	 * Constants declared without an argument map to a null chart event type; only the SCALED_BY_*
	 * constants map to RESCALE, and the style constants map to REDRAW.
	 */
	public enum SpcEventType {
		CHART_ADDED,
		CHART_REMOVED,
		CHART_RENAMED,

		HISTO_ADDED,
		HISTO_REMOVED,

		COMMON_X_AXIS_ADDED,
		COMMON_X_AXIS_REMOVED,

		HISTO_CHANGE_WIDTH,
		CURSOR_INFO_CHANGED_WIDTH,

		MATCHTING_ON,
		MATCHTING_OFF,
		MATCHTING_CHANGED,

		MATCHING_SORTED_ON_OFF,
		MATCHING_KC_VISIBILITY_CHANGED,

		FLAGGED_SAMPLES_ON_OFF,
		ADDITIONAL_ANNOTATIONS_ON_OFF,
		CKC_LIMITS_OR_VIOLATIONS_ON_OFF,
		
		X_REPRESENTATION_CHANGED,
		Y_REPREZENTATION_CHANGED,
		MPC_ALIGN_MODE_CHANGED,
		RAW_DISPLAY_MODE_CHANGED,
		LWE_RULES_CHANGED,
		MANUAL_SCALE_LIMITS_CHANGED,

		SPEC_LIMITS_VISIBILITY_CHANGED,
		EXT_SPEC_LIMITS_VISIBILITY_CHANGED,
		ALARMS_VISIBILITY_CHANGED,
		ZONES_VISIBILITY_CHANGED,
		CHART_HEIGHT_CHANGED,
		
		SCALED_BY_VALUES(ChartViewEvent.EventType.RESCALE),
		SCALED_BY_CONTROL_LIMITS(ChartViewEvent.EventType.RESCALE),
		SCALED_BY_SPECIFICATION_LIMITS(ChartViewEvent.EventType.RESCALE),
		SCALED_BY_MANUAL_LIMITS(ChartViewEvent.EventType.RESCALE),
		
		BASIC_LINE_STYLES_CHANGED(ChartViewEvent.EventType.REDRAW),
		MATCHING_LINE_STYLES_CHANGED(ChartViewEvent.EventType.REDRAW),
		
		HISTO_BAR_STYLE_CHANGED(ChartViewEvent.EventType.REDRAW),
		HISTO_NORM_DISTRIB_STYLE_CHANGED(ChartViewEvent.EventType.REDRAW);
		
		private ChartViewEvent.EventType chEventType;
		SpcEventType(ChartViewEvent.EventType aChEventType){
			chEventType = aChEventType;
		}
		/**
		 * Delegates with null, so getChartEventType returns null for constants such as
		 * CHART_ADDED.
		 */
		SpcEventType(){
			this(null);
		}
		ChartViewEvent.EventType getChartEventType(){
			return chEventType;
		}
	}

	private SpcEventType spcEventType;
	public SpcChangeEvent(Object theSource, SpcEventType aSpcEventType){
		super(theSource);
		spcEventType = aSpcEventType;
	}
	
	/* 
	 * @see com.talriro.chart.base.IEvent#getType()
	 */
	@Override
	public ChartViewEvent.EventType getType(){
		// A null spcEventType passed to the constructor makes this throw NullPointerException.
		return spcEventType.getChartEventType();
	}
	
	public SpcEventType getSpcEventType(){
		return spcEventType;
	}

	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof SpcChangeEvent)){
			return false;
		}else{
			SpcChangeEvent event = (SpcChangeEvent)obj;
			// Compares the source by reference, so events from equal but distinct source objects
			// are not equal.
			return event.source == source && event.spcEventType == spcEventType;
		}
	}
	
	@Override
	public int hashCode() {
		// Hashes only the type, which stays consistent with equals; events of the same type from
		// different sources share a hash.
		return spcEventType.hashCode();
	}
	
	@Override
	public String toString() {
		return spcEventType.name();
	}
}
