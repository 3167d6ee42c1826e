package com.talriro.space.plugins.core;

import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.base.ChartViewEvent;
import com.talriro.chart.base.IEvent;
import com.talriro.chart.spc.DsEventType;
import com.talriro.chart.spc.SpcChangeEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes a basic list of events (all taken into account events) inside SPACE chart.
 * The events are organized as a hierarchy: each event may have a parent event.
 *
 */
public enum ChartEvent {
	
	
	/**
	 * Aggregated events.
	 */
	DS,
	/**
	 * A parent must be declared above its children, because a constant cannot name a later one as
	 * its constructor argument. All hierarchies here are at most three levels deep.
	 */
	DS_INITIALIZED(DS),
	
	/**
	 * convert maps the engine's refresh to this intermediate event only. It never returns
	 * DS_REFRESHED_FOCUS_CHART or DS_REFRESHED_ALL_CHARTS.
	 */
	DS_REFRESHED(DS),
	DS_REFRESHED_FOCUS_CHART(DS_REFRESHED),
	DS_REFRESHED_ALL_CHARTS(DS_REFRESHED),
	
	DS_SAMPLE_FLAGGED(DS),
	DS_SAMPLE_EXCLUDED(DS),
	DS_SAMPLE_COMMENTED(DS),
	DS_SAMPLE_CA_APPLIED(DS),
	DS_SELECTION_INTERVAL_CHANGED(DS),
	
	
	/**
	 * Matching events
	 */
	MATCHING,
	MATCHING_ON(MATCHING),
	MATCHING_OFF(MATCHING),
	MATCHING_EXCL_COMBS_CHANGED(MATCHING),
	MATCHING_SORTING_CHANGED(MATCHING),
	MATCHING_KC_VISIBILITY_CHANGED(MATCHING),
	
	
	/**
	 * Setup events.
	 */
	SETUP,	
	SETUP_BASIC_LINES_CHANGED(SETUP),
	SETUP_MATCHING_LINES_CHANGED(SETUP),
	SETUP_HISTO_BAR_STYLE_CHANGED(SETUP),
	SETUP_HISTO_NORM_DISTRIB_STYLE_CHANGED(SETUP),
	

	/**
	 * Scaling events.
	 */
	SCALING,
	SCALING_BY_CHANGING_MANUAL_LIMITS(SCALING),
	SCALING_BY_MANUAL_LIMITS(SCALING),
	SCALING_BY_VALUES(SCALING),
	SCALING_BY_CONTROL_LIMITS(SCALING),
	SCALING_BY_SPEC_LIMITS(SCALING),
	SCALING_BY_CHANGING_LINEAR_LOG(SCALING),
	
	
	/**
	 * Show/Hide events.
	 */
	SHOW_HIDE,
	/**
	 * convert never returns this event or SHOW_HIDE_OVERLAY.
	 */
	SHOW_HIDE_PARAMETER(SHOW_HIDE),
	
	SHOW_HIDE_FLAGGED_SAMPLES(SHOW_HIDE),
	SHOW_HIDE_SPECIFICATIONS(SHOW_HIDE),
	SHOW_HIDE_EXT_SPECIFICATIONS(SHOW_HIDE),
	SHOW_HIDE_ALARMS(SHOW_HIDE),
	SHOW_HIDE_ZONES(SHOW_HIDE),
	SHOW_HIDE_OVERLAY(SHOW_HIDE),
	SHOW_HIDE_ANNOTATIONS(SHOW_HIDE),
	
	
	/**
	 * Chart interaction events.
	 */
	CHART,
	CHART_CLICK_DATA_POINT(CHART),
	CHART_GAINED_FOCUS(CHART),
	CHART_RESIZED(CHART),
	CHART_REDRAWN(CHART),
	CHART_RESET_LAYOUT(CHART),
	CHART_RESET_ZOOM(CHART),
	CHART_MOVED_CURSOR(CHART),
	CHART_HID_CURSOR(CHART),
	CHART_CHANGED_DIST_BETWEEN_POINTS(CHART),
	CHART_CHANGED_CONTENT(CHART),
	
	
	/**
	 * Histogram events.
	 */
	HISTOGRAM,
	HISTO_CHANGED_ORIENTATION(HISTOGRAM),
	HISTO_CHANGED_TYPE(HISTOGRAM),
	HISTO_CHANGED_NUM_OF_CLASSES(HISTOGRAM),
	
	
	/**
	 * PPM/Pareto events.
	 */
	PARETO,
	PARETO_CHANGED_GROUPING(PARETO),
	
	
	/**
	 * All events that cannot be converted into ChartEvent type.
	 */
	OTHER;
	
	
	
	/*
	 * Attributes.
	 */
	private ChartEvent parentEvent;//Parent event (if this event is a more specialized event)
	
	
	/*
	 * Constructors.
	 */
	ChartEvent() {
		// A constant declared without a parent is a root. This includes OTHER.
		this(null);
	}
	
	ChartEvent(ChartEvent aParentEvent) {
		parentEvent = aParentEvent;
	}
	
	
	/*
	 * Own methods.
	 */
	public ChartEvent getParentEvent() {
		return parentEvent;
	}
	
	
	/**
	 * Returns true if this level-event is the direct child of another level-event (aParentEvent).
	 */
	public boolean isChildOf(ChartEvent aParentEvent) {
		// Passing null returns true for every root, OTHER included.
		return parentEvent == aParentEvent;
	}
	
	/**
	 * Returns true if this event is (any kind of) child of another event. In case that provided event
	 * is equal to this one (or null) then true is also returned.
	 */
	public boolean isA(ChartEvent aEvent) {
		// A null argument matches any event, so callers can use null as "no filter".
		if (this == aEvent  ||  aEvent == null) {
			return true;
		}
		
		
		// Walks up the parents until the root's null parent is reached. For example,
		// SHOW_HIDE_PARAMETER.isA(SHOW_HIDE) is true after one step, and OTHER.isA(DS) is false.
		ChartEvent ancestor = this;
		do {
			ancestor = ancestor.getParentEvent();
			if (ancestor == aEvent) {
				return true;
			}
		} while (ancestor != null);
		 
		return false;
	}
	
	/**
	 * Returns the path (from the root event down to current event) for this event.
	 * 
	 * Eq:
	 * 
	 * SHOW_HIDE_PARAMETER.getPath() -> [SHOW_HIDE, SHOW_HIDE_PARAMETER]
	 */
	public List<ChartEvent> getPath() {
		List<ChartEvent> path = new ArrayList<ChartEvent>();
		
		ChartEvent parent = this;
		path.add(parent);
		do {
			parent = parent.getParentEvent();
			if (parent != null) {
				// Each ancestor is inserted at index 0 so the root ends up first. For example,
				// DS_REFRESHED_FOCUS_CHART gives [DS, DS_REFRESHED, DS_REFRESHED_FOCUS_CHART].
				path.add(0, parent);
			}
		} while (parent != null);
	
		return path;
	}
	
	
	/**
	 * Retrieves the list of root events.
	 */
	public static List<ChartEvent> getRootEvents() {
		ChartEvent[] all = ChartEvent.values();
		
		List<ChartEvent> rootEvents = new ArrayList<ChartEvent>();
		for (ChartEvent ev : all) {
			// Results follow declaration order, and OTHER is among them because it has no parent.
			if (ev.getParentEvent() == null) {
				rootEvents.add(ev);
			}
		}
		
		return rootEvents;
	}
	
	
	/**
	 * Retrieves the list of children events.
	 */
	public List<ChartEvent> getChildren() {
		ChartEvent[] all = ChartEvent.values();
		
		List<ChartEvent> subEvents = new ArrayList<ChartEvent>();
		for (ChartEvent ev : all) {
			// Only direct children are returned. DS.getChildren() includes DS_REFRESHED but not
			// DS_REFRESHED_FOCUS_CHART.
			if (ev.isChildOf(this)) {
				subEvents.add(ev);
			}
		}
		
		return subEvents;
	}
	
	
	/**
	 * Semantics of SPACE events taken in the context of SPACE charts - simplified version.
	 * @param aEvent event sent by SPACE engine.
	 */
	public static ChartEvent convert(IEvent aEvent) {
		
		
		// A case ending in break falls through to the later instanceof tests. Anything unmatched
		// ends as OTHER.
		if (aEvent instanceof ChDsChangeEvent) {
			DsEventType dsEvType = (DsEventType)(aEvent.getType());
			switch (dsEvType) {
			
				case DS_INITIALIZED  : 						return DS_INITIALIZED;
				case DS_SAMPLE_FLAGGED :  					return DS_SAMPLE_FLAGGED;
				case DS_SAMPLE_EXCLUDED  :  				return DS_SAMPLE_EXCLUDED;
				case DS_SAMPLE_CA_APPLIED : 				return DS_SAMPLE_CA_APPLIED;
				case DS_SAMPLE_COMMENTED :  				return DS_SAMPLE_COMMENTED;
				case DS_REFRESHED :         				return DS_REFRESHED;
				case DS_SELECTION_INTERVAL_CHANGED : 	  	return DS_SELECTION_INTERVAL_CHANGED;
				
				case DS_CONTROL_LIMITS_ACCEPTED :
				case DS_CONTROL_LIMITS_CALCULATED :
				case DS_CONTROL_LIMITS_REJECTED :
				case DS_CONTROL_LIMITS_ENABLED :
				case DS_OLD_CONTROL_LIMITS_KEPT :
				case DS_PROCESS_INDEXES_CALCULATED :
				case DS_MOVING_CHARTS_RESET :
				case DS_RAW_VALUES_MADE_AVAILABLE:
				case DS_WE_RULES_CHANGED :					return OTHER;
				
				default : break;
			}
		}
		
		
		if (aEvent instanceof SpcChangeEvent) {

			SpcChangeEvent spcChangeEv = (SpcChangeEvent)aEvent;
			SpcChangeEvent.SpcEventType spcEvType = spcChangeEv.getSpcEventType();
			
			switch (spcEvType) {
			
	        	case MATCHTING_ON :                     return MATCHING_ON;
	        	case MATCHTING_OFF :                    return MATCHING_OFF;
	        	case MATCHTING_CHANGED :                return MATCHING_EXCL_COMBS_CHANGED;
	        	case MATCHING_SORTED_ON_OFF :           return MATCHING_SORTING_CHANGED;
	        	case MATCHING_KC_VISIBILITY_CHANGED :	return MATCHING_KC_VISIBILITY_CHANGED;
	        	case FLAGGED_SAMPLES_ON_OFF :           return SHOW_HIDE_FLAGGED_SAMPLES;
	        	case ADDITIONAL_ANNOTATIONS_ON_OFF :    return SHOW_HIDE_ANNOTATIONS;
	        	case SCALED_BY_VALUES :                 return SCALING_BY_VALUES;
	        	case SCALED_BY_SPECIFICATION_LIMITS :   return SCALING_BY_SPEC_LIMITS;
	        	case SCALED_BY_CONTROL_LIMITS :         return SCALING_BY_CONTROL_LIMITS;
	        	case SCALED_BY_MANUAL_LIMITS :          return SCALING_BY_MANUAL_LIMITS;
	        	case MANUAL_SCALE_LIMITS_CHANGED :      return SCALING_BY_CHANGING_MANUAL_LIMITS;
	        	case SPEC_LIMITS_VISIBILITY_CHANGED :   return SHOW_HIDE_SPECIFICATIONS;
	        	case EXT_SPEC_LIMITS_VISIBILITY_CHANGED : return SHOW_HIDE_EXT_SPECIFICATIONS;
	        	case ALARMS_VISIBILITY_CHANGED :        return SHOW_HIDE_ALARMS;
	        	case ZONES_VISIBILITY_CHANGED :         return SHOW_HIDE_ZONES;
	        	
	            case BASIC_LINE_STYLES_CHANGED :        return SETUP_BASIC_LINES_CHANGED;
	            case MATCHING_LINE_STYLES_CHANGED :     return SETUP_MATCHING_LINES_CHANGED;
	            case HISTO_BAR_STYLE_CHANGED :          return SETUP_HISTO_BAR_STYLE_CHANGED;
	            case HISTO_NORM_DISTRIB_STYLE_CHANGED : return SETUP_HISTO_NORM_DISTRIB_STYLE_CHANGED;
	            
	            case Y_REPREZENTATION_CHANGED :         return SCALING_BY_CHANGING_LINEAR_LOG;

	            case X_REPRESENTATION_CHANGED :
	            case CHART_ADDED :
	            case CHART_REMOVED:
	            case CHART_RENAMED :
	            case CHART_HEIGHT_CHANGED :
	            case HISTO_ADDED :
	            case HISTO_REMOVED :
	            case COMMON_X_AXIS_ADDED :
	            case COMMON_X_AXIS_REMOVED :
	            case HISTO_CHANGE_WIDTH :
	            case CURSOR_INFO_CHANGED_WIDTH :
	            case LWE_RULES_CHANGED :
	            case MPC_ALIGN_MODE_CHANGED:
	            case RAW_DISPLAY_MODE_CHANGED:
	            case CKC_LIMITS_OR_VIOLATIONS_ON_OFF :  return OTHER;
	            
	            default : break;
			}
		}
		

		if (aEvent instanceof ChartViewEvent) {
			
			ChartViewEvent.EventType chEvType = (ChartViewEvent.EventType)(aEvent.getType());
			
			switch (chEvType) {
			
			
				// RESCALE yields the root SCALING rather than a specific child, so only listeners
				// testing isA(SCALING) or isA(null) catch it.
				case RESCALE :  						return SCALING;
				
	      		// SELECT and FOCUS_GAINED both produce CHART_GAINED_FOCUS.
	      		case SELECT :                       	return CHART_GAINED_FOCUS;
				case CLICK_DP :                     	return CHART_CLICK_DATA_POINT;
				case RESIZE:                        	return CHART_RESIZED;
				case REDRAW :                       	return CHART_REDRAWN;
				case RESET_LAYOUT :                 	return CHART_RESET_LAYOUT;
				case RESET_ZOOM :                   	return CHART_RESET_ZOOM;
				case FOCUS_GAINED :                 	return CHART_GAINED_FOCUS;
				case MOVE_CURSOR :               		return CHART_MOVED_CURSOR;
				case HIDE_CURSOR :               		return CHART_HID_CURSOR;
				case CHANGE_DIST_BETWEEN_POINTS :		return CHART_CHANGED_DIST_BETWEEN_POINTS;
				case CHANGE_CONTENT :                	return CHART_CHANGED_CONTENT;
				
				
				case CHANGE_ORIENTATION :				return HISTO_CHANGED_ORIENTATION;
				case CHANGE_HISTO_TYPE :				return HISTO_CHANGED_TYPE;
				case CHANGE_HISTO_NUM_OF_CLASSES : 		return HISTO_CHANGED_NUM_OF_CLASSES;
				
				case CHANGE_PARETO_GROUPING :          return PARETO_CHANGED_GROUPING;

				// Every ChartViewEvent returns here, so it never reaches the final fallback.
				default : return OTHER;
				
			}
		}
		
		return OTHER;
	}
	
	
	/**
	 * Semantics of SPACE events taken in the context of SPACE charts.
	 * @param aEvents list of SPACE events.
	 * @return the sets of chart events corresponding to the conversion of SPACE events.
	 */
	public static List<ChartEvent> convert(List<IEvent> aEvents) {
		List<ChartEvent> chartChanges = new ArrayList<ChartEvent>();
		ChartEvent chV;
		
		// One result is added per input event, in input order and with duplicates kept. The output
		// size always equals the input size.
		for (IEvent spcEv : aEvents) {
			chV = convert(spcEv);
			chartChanges.add(chV);
		}
		
		return chartChanges;
	}

}
