package com.talriro.chart.spc;

import com.talriro.space.inputapi.SpaceAttributiveData;
import com.talriro.utility.Localizer;

import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;

/**
 * <p>
 * Describe the four elements displayed in a space attributive data
 * </p>
 * 
 */
public enum Category {

	/** The type category for attributes. */
	TYPE(	Localizer.localize(Category.class, "label.type", "Type"), "type" ) { @Override
	public String getAttrValue(SpaceAttributiveData attr) { return attr.getType(); } },

	/** The location category for attributes. */
	LOCATION( Localizer.localize(Category.class, "label.location", "Location"), "location" ) { 
		@Override
		public String getAttrValue(SpaceAttributiveData attr) { return attr.getLocation(); } },	

	/** The cause category for attributes. */
	CAUSE( Localizer.localize(Category.class, "label.cause", "Cause"), "cause" ) { 
		@Override
		public String getAttrValue(SpaceAttributiveData attr) { return attr.getCause(); } },	

	/** The count category for attributes. */
	COUNT( Localizer.localize(Category.class, "label.count", "Count"), "count" ) { 
		@Override
		public Integer getAttrValue(SpaceAttributiveData attr) { return Integer.valueOf(attr.getCount()); }	
		// COUNT holds an Integer, so it cannot go through the String cast of the default filter.
		// It always passes.
		@Override
		public boolean getFilterMask(List<Pattern> patterns, 
				SpaceAttributiveData attr) {
			//Special case for COUNT. No filter applied.
			return true; }
		}
	/**
	 * This semicolon ends the constant list; fields and methods follow.
	 */
	;

	/** The name of the category. */
	private String name;
	
	/** The key used when exporting of importing data. */
	private String exportKey; 

	/**
	 * Helper constructor.
	 * 
	 * @param locName
	 *            The name of the category.
	 * @param key
	 *            The key used when exporting of importing data.
	 */
	private Category(final String locName, final String key) {
		// The name is localized once, when the enum is initialised, and stays fixed for the run.
		this.name = locName;
		this.exportKey = key;
	}

	/**
	 * Returns the name of the keyword.
	 * 
	 * @return The name of the keyword.
	 */
	@Override
	public String toString() {
		return name;
	}

	/**
	 * Returns the name of the keyword used when exporting of importing data.
	 *
	 * @return The keyword for the import/export.
	 */
	public String getExportKey() {
		return exportKey;
	}

	/**
	 * Returns the maximum width among the type, location and cause elements.
	 *
	 * @return The maximum with.
	 */
	public static int getMaxWidth() {
		// These throwaway check boxes are built only to measure the preferred width of each label.
		// COUNT is not measured.
		JCheckBox ckType 		= new JCheckBox(TYPE.toString());
		JCheckBox ckLocation 	= new JCheckBox(LOCATION.toString());
		JCheckBox ckCause 		= new JCheckBox(CAUSE.toString());
		
		int maxW = Math.max(ckType.getPreferredSize().width, ckLocation.getPreferredSize().width);
		maxW = Math.max(maxW, ckCause.getPreferredSize().width);
		return maxW;
	}
	
	/**
	 * Indicates the attribute value related to this category.
	 * 
	 * @param attr the whole attributive data to be searched.
	 * @return The attribute value related to this category.
	 */
	public abstract Object getAttrValue(SpaceAttributiveData attr);

	/**
	 * This function evaluate the given spaceAttributiveData in regards to the list of 
	 * defined regex patterns (conditions).
	 * 
	 * @param patterns a list of regex pattern to be used as conditions.
	 * @param attr an object containing attribute data.
	 * @return <code>true</code> if the spaceAttributiveData shall be displayed. 
	 */
	public boolean getFilterMask(List<Pattern> patterns, SpaceAttributiveData attr) {
		boolean mask = false;
		
		// A null list means no filter, so everything is shown. An empty list means nothing
		// matches, so nothing is shown.
		if (patterns != null) {
			for (Pattern condition : patterns) {			
				// The pattern must match the whole value, because matches() is used rather than
				// find(). One matching pattern is enough.
				if (condition.matcher((String) this.getAttrValue(attr)).matches()) {
					mask = true;
					break;  
				}  
			} 
		} else {//the list of conditions is not defined: all will be applied.
			mask = true;
		}		
		
		return mask;
	}

}
