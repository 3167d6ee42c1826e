/*
 * Table row for one LDS key: id, name and description, plus a Reference Only column when the key
 * is a DataLDSExKey. Reads and edits go straight through to the wrapped key.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.utility.Localizer;

/**
 * <code>CamTableEntry</code> for LDS keys.
 */
final class LdsKeyCamTableEntry extends DefaultCamTableEntry
    {
	private DataLDSDatKey dakey;
	/**
	 * Same object as dakey when it is an extended key, otherwise null; this sets the column count
	 * to 4 or 3.
	 */
	private DataLDSExKey exkey;

	LdsKeyCamTableEntry(DataLDSDatKey key)
	    {
		dakey = key;
		if (key instanceof DataLDSExKey)
		    exkey = (DataLDSExKey)key;
	    }

	public int getColumnCount()
		{
		return exkey != null ? 4 : 3;
		}

	public String getColumnName(int pCol)
		{
		switch (pCol)
		    {
		    case 0:
			return Localizer.localize(this, "label.id", "Id");

		    case 1:
			return Localizer.localize(this, "label.name", "Name");

		    case 2:
			return Localizer.localize(this, "label.description", "Description");

		    case 3:
			return Localizer.localize(this, "label.reference_only", "Reference Only");

		    default:
			return "no col";
		    }
		}

	public Object getColumnValue(int pCol)
		{
		switch (pCol)
		    {
		    case 0:
			return Integer.valueOf((int)dakey.getId());

		    case 1:
			return dakey.getName();

		    case 2:
			return dakey.getDescription();

		    case 3:
			// For a plain key, column 3 falls through to the default and returns the string
			// "false".
			if (exkey != null)
			    return exkey.getReferenceOnly();

		    default:
			return "false";
		    }
		}

	/**
	 * The id in column 0 cannot be edited; other values are stored through toString, so pNew must
	 * not be null.
	 */
	public void setColumnValue(Object pNew, int pCol)
		{
		switch (pCol)
		    {
		    case 1:
			dakey.setName(pNew.toString());
			break;

		    case 2:
			dakey.setDescription(pNew.toString());
			break;

		    case 3:
			if (exkey != null)
			    exkey.setReferenceOnly(pNew.toString());
			break;

		    default:
		    }
		}

	public int getDefaultColumnWidth(int col)
		{
		switch (col)
		    {
		    case 0:
			return 10;

		    case 1:
			return 120;

		    case 2:
			return 320;

		    // Column 3 and any higher index get 60.
		    default:
			return 60;
		    }
		}

	DataLDSDatKey getDakey()
	    {
		return dakey;
	    }

	DataLDSExKey getExkey()
	    {
		return exkey;
	    }

	boolean isExkey()
	    {
	    	return (exkey != null);
	    }
    }
