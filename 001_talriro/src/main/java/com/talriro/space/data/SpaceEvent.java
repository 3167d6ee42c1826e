/*
 * Holds the fields shared by the events a violation can offer and picks an icon by the event's
 * concrete class. The fields are protected and have no setters here, so only subclasses and code
 * in this package fill them; equality and hashing rest on the id within one concrete class.
 */
package com.talriro.space.data;

import com.talriro.space.icons.SpaceIcons;

import java.util.Date;

import javax.swing.ImageIcon;

/**
 * Common part of the events offered for a violation: alarms, TSGs and corrective actions.
 * Two events are equal when they are of the same kind and have the same id, so the same event
 * offered by several violations counts once.
 */
public abstract class SpaceEvent {

	protected int id;
	protected String name;
	protected String description;
	protected String author;
	protected String costSection;
	protected String department;
	protected Date created;
	protected Date updated;
	protected String updatedBy;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getAuthor() {
		return author;
	}

	public String getCostSection() {
		return costSection;
	}

	public String getDepartment() {
		return department;
	}

	public Date getCreated() {
		return created;
	}

	public Date getUpdated() {
		return updated;
	}

	public String getUpdatedBy() {
		return updatedBy;
	}

	/**
	 * Returns the icon of this kind of event (alarm, TSG or corrective action).
	 *
	 * @param isSelected whether the event is selected
	 * @param isExpanded unused, as for tree nodes
	 * @param isLeaf unused, as for tree nodes
	 * @param hasFocus unused, as for tree nodes
	 * @return the icon
	 */
	public ImageIcon getIcon(boolean isSelected, boolean isExpanded, boolean isLeaf, boolean hasFocus) {
		// The instanceof checks run in a fixed order, and any other subclass falls through to the
		// general events icon; only isSelected is passed on to SpaceIcons.
		if (this instanceof SpaceAlarm) {
			return SpaceIcons.getIconAlarm(isSelected);
		}
		if (this instanceof SpaceTSG) {
			return SpaceIcons.getIconTsg(isSelected);
		}
		if (this instanceof SpaceCorrAction) {
			return SpaceIcons.getIconCa(isSelected);
		}
		return SpaceIcons.getIconEvents(isSelected);
	}

	@Override
	public boolean equals(Object obj) {
		// Comparing getClass rather than using instanceof keeps an alarm and a TSG with the same
		// id apart, and keeps equals symmetric between subclasses.
		return obj != null && obj.getClass() == getClass() && ((SpaceEvent) obj).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
