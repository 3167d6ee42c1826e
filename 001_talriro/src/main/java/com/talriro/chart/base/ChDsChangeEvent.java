/*
 * Carries a data source change to that source's listeners: how far the change reaches, and a
 * reason of any type. The reason is typed Object so an application can pass its own values, while
 * filters pass ChDsEventType constants that getDsEventType picks out. Both constructors go through
 * the three-argument one, which turns a missing effect type into CHANGE_THIS_AND_SYNC_ALL.
 */
package com.talriro.chart.base;

import javax.swing.event.ChangeEvent;

/**
 * Tells the listeners of a data source that its content changed.
 * <p>
 * The effect type says whether only the charts of this source are to be updated
 * ({@link ChDsEffectType#CHANGE_THIS}) or whether the linked charts are to be synchronized too
 * ({@link ChDsEffectType#CHANGE_THIS_AND_SYNC_ALL}); an event built without one syncs all. The
 * type is the reason of the change as the application names it; a filter reports its own reasons
 * with a {@link ChDsEventType}.
 */
public class ChDsChangeEvent extends ChangeEvent implements IEvent {

	private static final long serialVersionUID = 1L;

	/** How far the change reaches. */
	public enum ChDsEffectType {
		/** Only the charts of the changed source are updated. */
		CHANGE_THIS,
		/** The charts of the source are updated and all linked charts synchronized. */
		CHANGE_THIS_AND_SYNC_ALL
	}

	/** Reasons of changes that the filters report. */
	public enum ChDsEventType {
		/** Nothing a chart has to react to especially. */
		NULL,
		/** A filter rebuilt its rows because its settings changed. */
		FILTER_REINIT,
		/** The set of matching key combinations changed. */
		MATCHING_FILTER_CHANGED
	}

	private final ChDsEffectType effectType;
	private final Object type;

	/**
	 * Creates an event that synchronizes all charts.
	 *
	 * @param source the changed data source
	 * @param theType the reason of the change
	 */
	public ChDsChangeEvent(Object source, Object theType) {
		this(source, ChDsEffectType.CHANGE_THIS_AND_SYNC_ALL, theType);
	}

	/**
	 * @param source the changed data source
	 * @param theEffectType how far the change reaches
	 * @param theType the reason of the change
	 */
	public ChDsChangeEvent(Object source, ChDsEffectType theEffectType, Object theType) {
		super(source);
		// Null falls back to syncing all, so getEffectType never returns null, and only an
		// explicit CHANGE_THIS keeps a change local to this source.
		effectType = theEffectType != null ? theEffectType : ChDsEffectType.CHANGE_THIS_AND_SYNC_ALL;
		type = theType;
	}

	/** @return how far the change reaches */
	public ChDsEffectType getEffectType() {
		return effectType;
	}

	/** @return the reason of the change */
	public Object getType() {
		return type;
	}

	/**
	 * @return the filter reason of the change, {@link ChDsEventType#NULL} when the reason is not a
	 *         filter reason
	 */
	public ChDsEventType getDsEventType() {
		// Any reason that is not a ChDsEventType, null or an application object included, maps to
		// NULL, so callers can switch on the result without a type check.
		return type instanceof ChDsEventType ? (ChDsEventType) type : ChDsEventType.NULL;
	}

	@Override
	public String toString() {
		return "ChDsChangeEvent[" + effectType + ", " + type + "]";
	}
}
