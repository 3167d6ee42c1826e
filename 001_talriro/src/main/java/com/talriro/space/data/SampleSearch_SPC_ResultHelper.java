package com.talriro.space.data;

import com.talriro.jfc.utility.customerFields.CustomField;

/**
 * Maps visible table columns onto a fixed-layout search result row.
 */
public class SampleSearch_SPC_ResultHelper {
	public SampleSearch_SPC_ResultHelper(CustomField[] cfn, String ekn[], String dkn[]) {
		cfs = cfn;
		daKeyNames = dkn;
		exKeyNames = ekn;
	}
	
	
	private Object[] colValues;
	private CustomField[] cfs;
	private String[] exKeyNames;
	private String[] daKeyNames;

	
	public void setColValues(Object[] theColValues) {
		colValues = theColValues;
	}

	
	/**
	 * Maps a table column index onto the result set: 17 standard columns, then 50 custom field
	 * slots, 20 ex-key slots and 20 da-key slots, of which only the configured ones are shown.
	 */
	public Object getColumnValue(int index) {
    	if(index < 17) {
    		return colValues[index];
    	}
    	// Custom fields are looked up by id, not by position. With cfs.length 3, index 18 is the
    	// second configured field, and an id of 5 reads colValues[21].
    	if(index < 17 + cfs.length) {
    		int cfNameTblColIdx = index - 17; // cfs table column index
    		if(cfNameTblColIdx < 0 || cfNameTblColIdx >= cfs.length) {
    			return null;
    		}
        	int cfIdResSetColIdx = cfs[cfNameTblColIdx].getId() - 1;
    		// Custom field ids must be in 1..50, the width of the custom field block.
    		if(cfIdResSetColIdx < 0 || cfIdResSetColIdx >= 50) {
    			return null;
    		}
    		return colValues[cfIdResSetColIdx + 17];
    	}
    	if(index < 17 + cfs.length + exKeyNames.length) {
    		// Skips the unused custom field slots. With 3 custom fields, index 20 reads
    		// colValues[67], the first ex-key slot at 17 + 50.
    		return colValues[index + (50 - cfs.length)];
    	}
    	if(index < 17 + cfs.length + exKeyNames.length + daKeyNames.length) {
    		return colValues[index + (50 - cfs.length) + (20 - exKeyNames.length)];
    	}
    	// Columns after the key blocks. With 3, 2 and 1 configured, index 23 reads colValues[107]
    	// = 17 + 50 + 20 + 20.
    	return colValues[index + (50 - cfs.length) + (20 - exKeyNames.length) + (20 - daKeyNames.length)];
	}
}
