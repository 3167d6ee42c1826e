/*
 * Maps a column index into the row array set by setColValues, skipping a gap of slots after the
 * ex-key columns.
 */
package com.talriro.space.data;

public class DataSearchSpecResultHelper {
	
	private Object[] colValues;
	private String[] exKeyNames;
	
	public DataSearchSpecResultHelper(String[] theExKeyNames) {
		exKeyNames = theExKeyNames;
	}
	
	public void setColValues(Object[] theColValues) {
		colValues = theColValues;
	}
	
	public Object getColumnValue(int index) {
		if (index < DataSearchSpecDefinition.EX_KEY_OFFSET + exKeyNames.length) {
			return colValues[index];
		} else {
			// With 3 ex-key names, an index past that block reads slot index + 17.
			return colValues[index + (20 - exKeyNames.length)];
		}
	}

}
