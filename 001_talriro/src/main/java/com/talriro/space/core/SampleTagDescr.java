/*
 * Defines the labels for a sample tag's attributes. Each constant's label is looked up once, when
 * the enum is initialized, by passing a key and a default text to Localizer.
 */
package com.talriro.space.core;

import com.talriro.utility.Localizer;

/**
 * An enum that defines the various descriptions for a {@link SampleTag}.
 */
public enum SampleTagDescr {

	ID(Localizer.localize(SampleTagDescr.class, "label.sample_tag_id", "Id")),
	NAME(Localizer.localize(SampleTagDescr.class, "label.sample_tag_name", "Name")),
	DESCRIPTION(Localizer.localize(SampleTagDescr.class, "label.sample_tag_description", "Description")),
	ICON(Localizer.localize(SampleTagDescr.class, "label.sample_tag_icon", "Icon")),
	SYMBOL(Localizer.localize(SampleTagDescr.class, "label.sample_tag_symbol", "Symbol")), 
	TEXT(Localizer.localize(SampleTagDescr.class, "label.sample_tag_text", "Text")),
	TYPE(Localizer.localize(SampleTagDescr.class, "label.sample_tag_type", "Type")), 
	EFFECTS(Localizer.localize(SampleTagDescr.class, "label.sample_tag_effects", "Effects")),	
	AUTHOR(Localizer.localize(SampleTagDescr.class, "label.sample_tag_author", "Author")), 
	OWNER(Localizer.localize(SampleTagDescr.class, "label.sample_tag_owner", "Owner")),	
	DIVISION(Localizer.localize(SampleTagDescr.class, "label.sample_tag_division", "Division")),
	CREATED(Localizer.localize(SampleTagDescr.class, "label.sample_tag_created", "Created")),
	UPDATED(Localizer.localize(SampleTagDescr.class, "label.sample_tag_updated", "Updated")),
	UPDATED_BY(Localizer.localize(SampleTagDescr.class, "label.sample_tag_updated_by", "Updated By"));
	
	/**
	 * Computed once at enum initialization, so it keeps whatever Localizer returned at that time.
	 */
	private String locName;
	
	SampleTagDescr(String aLocName) {
		locName = aLocName;
	}
	
	public String getLocName() {
		return locName;
	}

	/**
	 * Returns the localized descriptions of the enum.
	 * @return A new array of descriptions of the various enum members.
	 */
	public static String[] getLocalizedNames() {
		// The array follows declaration order, so index 0 holds ID's label and index 1 NAME's. A
		// fresh array is built on each call, so callers may change it freely.
		SampleTagDescr[] members = values();
		String[] locNames = new String[members.length];
		for (int i = 0; i < members.length; i++)
			locNames[i] = members[i].getLocName();
		return locNames;
	}

}
