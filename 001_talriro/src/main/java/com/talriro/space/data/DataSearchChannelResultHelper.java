/*
 * Maps a table column to a row slot. Columns below 16 plus the extended-key count map one to one.
 * Custom field columns use their field id, and later columns skip unused key and custom field
 * slots.
 */
package com.talriro.space.data;

import com.talriro.jfc.utility.customerFields.CustomField;

public class DataSearchChannelResultHelper {

    private Object[] colValues;
    private String[] exKeyNames;
    private CustomField[] cfs;

    public DataSearchChannelResultHelper(String[] theExKeyNames, CustomField[] theCfs) {
		exKeyNames = theExKeyNames;
		cfs = theCfs;		
    }


    public void setColValues(Object[] theColValues) {
		colValues = theColValues;
    }

    /**
     * Maps a table column index to the value in the result set row
     */
    public Object getColumnValue(int index) {
		 if (index < 16 + exKeyNames.length) {	// simple columns
			return colValues[index];
		 }
		 else if (index < 16 + exKeyNames.length + cfs.length) {		// cf columns
			 int cfNameTblColIdx = index - 16 - exKeyNames.length;
			 if (cfNameTblColIdx >= 0 && cfNameTblColIdx < cfs.length) {
			 	int cfIdResSetColIdx = cfs[cfNameTblColIdx].getId() - 1;
			 	if (cfIdResSetColIdx >= 0 && cfIdResSetColIdx < 50) {
			 		// The custom field with id N sits at slot 35 + N, so id 1 is slot 36; ids
			 		// outside 1 to 50 give null.
			 		return colValues[cfIdResSetColIdx + 36];
			 	}
			 }
			 return null;
		 }
		 else {		// time series fields
			// With 2 keys and 3 custom fields, table column 21 maps to 21 + 18 + 47 = 86, that is
			// 16 + 20 + 50.
			return colValues[index + (20 - exKeyNames.length)
					 + (50 - cfs.length) ];
		}
	}



}
