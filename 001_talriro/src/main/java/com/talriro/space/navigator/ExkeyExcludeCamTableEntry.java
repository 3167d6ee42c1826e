/*
 * Colours the rows of exclude-key entries. Each entry is built with isLeft false, so its second
 * column shows the description. The filter is checked before the excluded values, and only a
 * filter of "*" with an empty excluded-value list falls back to the default settings.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.ColumnSettings;
import com.talriro.space.data.DataExkeyValueExclude;

import java.awt.Color;
import java.awt.SystemColor;

/**
 * Cam table entry for a filter to exclude channels from import.
 */
public class ExkeyExcludeCamTableEntry extends ExkeyTableEntry {
	private static ColumnSettings csHasExcludeValues = new ColumnSettings("");
	static {
		csHasExcludeValues.setForeground(Color.blue);
	}

	private static ColumnSettings csCannotHaveExcludeValues = new ColumnSettings("");
	static {
		csCannotHaveExcludeValues.setBackground(SystemColor.inactiveCaption);
	}

	/**
	 * Default constructor
	 * 
	 * @param key
	 */
	public ExkeyExcludeCamTableEntry(DataExkeyValueExclude key) {
		super(key, false);
	}

	@Override
	public ColumnSettings getColumnSettingsFor(int col) {
		// Any filter other than "*" gives an inactive-caption background for every column, even
		// when excluded values exist.
		if (!getData().getFilter().equals("*")) {
			return csCannotHaveExcludeValues;
		}

		// For example, filter "*" with two excluded values gives a blue foreground.
		if (getData().getExcludedValues().size() > 0) {
			return csHasExcludeValues;
		}

		return super.getColumnSettingsFor(col);
	}
}
