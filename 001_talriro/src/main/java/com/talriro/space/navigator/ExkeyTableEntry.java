package com.talriro.space.navigator;

import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.space.data.DataExkeyValueExclude;
import com.talriro.utility.Localizer;

/**
 * Implementation of a cam table entry for the key of an ex key.
 */
public class ExkeyTableEntry extends DefaultCamTableEntry implements Comparable<ExkeyTableEntry> {

	/**
	 * Cam version of DataExkeyValueExclude
	 */
	DataExkeyValueExclude data;

	/**
	 * Default constructor
	 * 
	 * @param key
	 * @param isLeft
	 */
	public ExkeyTableEntry(DataExkeyValueExclude key, boolean isLeft) {
		super();
		data = key;
		// The side decides the columns: left entries show the filter and can edit it, other
		// entries show the description read-only.
		setLeft(isLeft);
	}

	/**
	 * Get the ExKey which is represented by this entry.
	 * 
	 * @return data of this entry.
	 */
	public DataExkeyValueExclude getData() {
		return data;
	}

	/**
	 * @see com.talriro.jfc.utility.ICamTableEntry#getColumnCount()
	 */
	@Override
	public int getColumnCount() {
		return 2;
	}

	/**
	 * @see com.talriro.jfc.utility.ICamTableEntry#getColumnName(int)
	 */
	@Override
	public String getColumnName(int pCol) {
		if (pCol == 0) {
			return Localizer.localize(this, "label.name", "Name");
		}
		return isLeft() ? Localizer.localize(this, "label.value", "Value") : Localizer.localize(this, "label.description", "Description");
	}

	/**
	 * @see com.talriro.jfc.utility.ICamTableEntry#getColumnValue(int)
	 */
	@Override
	public Object getColumnValue(int col) {
		switch (col) {
		case 0:
			return data.getName();

		case 1:
			return isLeft() ? data.getFilter() : data.getDescription();
		}

		// Any column other than 0 or 1 gives null.
		return null;
	}

	/**
	 * In the left table the second column is editable, otherwise not
	 * 
	 * @param col
	 * @return true if the second column is shown in the left table. false otherwise
	 */
	public boolean isColumnValueEditable(int col) {
		if (isLeft() && col == 1) {
			return true;
		}
		return false;
	}

	/**
	 * The second string filter column is editable.
	 * 
	 * @see com.talriro.jfc.utility.ICamTableEntry#setColumnValue(Object, int)
	 */
	public void setColumnValue(Object value, int col) {
		if (col == 0) {
			return; // name column is not editable
		}
		if (isLeft()) {
			// Entries that are not left ignore the edit. A value that is not a String throws a
			// ClassCastException.
			data.setFilter((String) value);
		}
	}

	/**
	 * @see com.talriro.jfc.utility.ICamTableEntry#getDefaultColumnWidth(int)
	 */
	public int getDefaultColumnWidth(int col) {
		// The name column gets 100 and the second column gets 160.
		return col == 0 ? 100 : 160;
	}

	/**
	 * Compare the id with the ids of other entries. The names, filters or description can be identical and are not taken into account.
	 * 
	 * @see java.lang.Comparable#compareTo(Object)
	 */
	@Override
	public int compareTo(ExkeyTableEntry entry) {
		// Ordering uses only the id, so entries with equal ids sort as the same row. The explicit
		// comparison avoids the overflow of subtracting, e.g. Integer.MIN_VALUE - 1.
		int thisVal = data.getId();
		int anotherVal = entry.data.getId();
		return (thisVal < anotherVal ? -1 : (thisVal == anotherVal ? 0 : 1));
	}

	/**
	 * Compare the id with the ids of other entries. The names or description can be identical and are not taken into account.
	 * 
	 * @see java.lang.Object#equals(Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof ExkeyTableEntry)) {
			return false;
		}

		ExkeyTableEntry entry = (ExkeyTableEntry) obj;
		// Equality uses the id alone, matching compareTo and hashCode.
		return data.getId() == entry.data.getId();
	}

	@Override
	public int hashCode() {
		// Entries with equal ids get equal hashes, as equals requires.
		return data.getId();
	}
}
