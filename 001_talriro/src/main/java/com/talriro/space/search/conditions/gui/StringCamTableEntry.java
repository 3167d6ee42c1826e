package com.talriro.space.search.conditions.gui;

import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.util.List;

/**
 * A single entry in a String based dual table list.
 */
class StringCamTableEntry extends DefaultCamTableEntry 
{
	/**
	 * This may hold any object until edited; after editing it holds the String form.
	 */
	private Object obj;

	/**
	 * This leaves obj null, and toString then falls back to the literal empty string.
	 */
	public StringCamTableEntry()
	{
	}

	StringCamTableEntry(Object obj, boolean left)
	{
		this.obj= obj;
		setLeft(left);
	}
	
	Object getObj()
	{
		return obj;
	}
	
	public int getColumnCount()
	{
		return 1;
	}

	public String getColumnName(int col)
	{
		return (isLeft() ? Localizer.localize(this, "label.selected", "Selected Entries") :
				Localizer.localize(this, "label.available", "Available Entries"));
	}

	public Object getColumnValue(int col)
	{
		return toString();
	}

	public void setColumnValue(Object value, int col)
	{
		// The original object is replaced by its text, so getObj returns a String afterwards. A
		// null value throws.
		obj= value.toString();
	}
	
	public String toString()
	{
		return (obj != null ? obj.toString() : "");
	}

	/**
	 * Entries are equal when their objects print the same text, regardless of side or object type.
	 */
	public boolean equals(Object value)
	{
		if(value != null && value instanceof StringCamTableEntry)
		{
			StringCamTableEntry val= (StringCamTableEntry) value;
			return toString().equals(val.toString());
		}
		
		return false;
	}

	public int hashCode()
	{
		// This is consistent with equals, which also compares by text.
		return toString().hashCode();
	}
	
	public boolean isColumnValueEditable(int col)
	{
		// Only entries on the selected (left) side can be edited.
		return isLeft();

	}

	/**
	 * Transfers a list of selected strings into a vector with objects
	 * of this class.
	 * @param v The source list of objects.
	 * @param left If true, this object is considered being in the left side 
	 * of the dual table list.
	 * @return The newly constructed list of CamTableEntry objects.
	 */
	static <T> CamVector<StringCamTableEntry> transferInTblEntries(List<T> v, boolean left)
	{
		// A null list yields an empty vector. Otherwise the capacity is sized to the list.
		CamVector<StringCamTableEntry> entries= new CamVector<StringCamTableEntry>
			(v != null ? v.size() : 0);
		for(int i= 0; v != null && i < v.size(); i++)
		{
			StringCamTableEntry entry= new StringCamTableEntry(v.get(i), left);
			entries.add(entry);
		}
		return entries;
	}
}
