package com.talriro.space.qr.navigator;

import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.space.core.UnsupportedHashCodeException;
import com.talriro.space.qr.data.DataQueryParameter;
import com.talriro.utility.Localizer;

public class QueryParameterTableEntry extends DefaultCamTableEntry
{
	/** the associated query parameter */
	public DataQueryParameter qParam;

	/**
	 * Standard constructor.
	 */
	public QueryParameterTableEntry(){
		qParam = null;
	}

	/**
	 * Standard constructor.
	 * @param param the associated query parameter
	 */
	public QueryParameterTableEntry(DataQueryParameter param){
		this.qParam = param;
	}
	
	/**
	 * @see com.talriro.jfc.utility.DefaultCamTableEntry#getColumnCount()
	 */
	public int getColumnCount() {
		return 2;
	}

	/**
	 * @see com.talriro.jfc.utility.DefaultCamTableEntry#getColumnName(int)
	 */
	public String getColumnName(int col) {
		switch(col){
			case 0: return Localizer.localize(this, "label.parameter_name", "Parameter Name");
			case 1: return Localizer.localize(this, "label.unit", "Unit");				
			default: return "";
		}
	}

	/**
	 * @see com.talriro.jfc.utility.DefaultCamTableEntry#getColumnValue(int)
	 */
	public Object getColumnValue(int col) {
		switch(col){
			// An entry without a parameter shows empty cells instead of failing.
			case 0: return qParam != null ? qParam.getName() : "";
			case 1: return qParam != null ? qParam.getUnit() : "";				
			default: return "";
		}
	}
	/**
	 * Returns the default width of the given column.
	 */
	public int getDefaultColumnWidth(int col) {
		switch(col){
			case 0: return 150;
			case 1: return 50;				
			// Any column past the two defined ones has an empty header, an empty value and zero
			// width.
			default: return 0;
		}
	}
	
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj){
		// An entry without a parameter counts as equal to a null argument. An entry with a
		// parameter never equals null.
		if(this == obj){
			return true;
		}
		if(this.qParam == null && obj == null){
			return true;
		}
		if(this.qParam == null || obj == null){
			return false;
		}
		if(!(obj instanceof QueryParameterTableEntry))
			return false;
		
		QueryParameterTableEntry entry = (QueryParameterTableEntry) obj;
		if(entry.qParam == null)
			return false;
		// Two entries are equal when both name and unit match, even if they wrap different
		// parameter objects.
		return this.qParam.getName().equals(entry.qParam.getName()) && this.qParam.getUnit().equals(entry.qParam.getUnit());
	}
	
	/**
	 * We do not want to use this method.
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode(){
		// This falls back to the inherited hash, so entries that are equal by name and unit can
		// hash differently. They are not meant to be keys in hash-based collections.
		UnsupportedHashCodeException.throwIfEnabled();
		return super.hashCode();
	}
	
	/**
	 * Returns the class name and the identity hash code.
	 * @see java.lang.Object#toString()
	 */
	public String toString(){
		return this.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));
	}
	
	/**
	 * Returns the associated query parameter.
	 * @return the associated query parameter
	 */
	public DataQueryParameter getQParam() {
		return qParam;
	}
}
