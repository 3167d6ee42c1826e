/*
 * Holds one counted combination of type, location and cause strings for a Pareto chart, and
 * presents it as a read-only table row. getValue and setValue map Category keys to the fields. The
 * table methods shift columns by one, so column 0 is a shared row counter and column n reads
 * Category.values()[n-1] through getValue. getItem joins the three strings into the Pareto label,
 * and toString appends the count to it.
 */
package com.talriro.chart.spc;

import com.talriro.chart.base.IParetoValue;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.TableCounter;

public class AttributeCount extends DefaultCamTableEntry implements IParetoValue
{
	private static final String SEPARATOR2 = "=";
	private static final char SEPARATOR = '/';
	public static final String UNKNOWN = "-";
	public static final AttributeCount[] NO_ATTR_DATA = new AttributeCount[0];

	// -----------------------------------------------
	// Member Fields
	private int count;
	private String type = null;
	private String location = null;
	private String cause = null;

	/**
	 * Static, so every row hands out the same TableCounter instance for column 0; its four flags
	 * are passed as they stand.
	 */
	private static TableCounter       numRow = new TableCounter(true, true, false, false);

	// -----------------------------------------------
	public AttributeCount(int theCount, String theType, String theLocation, String theCause)
	{
		this.count = theCount;
		// A null argument becomes UNKNOWN ("-"), so getItem never prints "null"; setValue does not
		// apply this replacement.
		type = theType != null ? theType : UNKNOWN;
		location = theLocation != null ? theLocation : UNKNOWN;
		cause = theCause != null ? theCause : UNKNOWN;
	}

	// -----------------------------------------------
	@Override
	public int getCount()
	{
		return this.count;
	}

	// -----------------------------------------------
	@Override
	public Object getValue(Object key)
	{
		// Any key that is not a Category, null included, is rejected before the switch.
		if (!(key instanceof Category)) throw new IllegalArgumentException("Expected Category elements.");
		switch ((Category) key)
		{
		case TYPE:
			return this.type;
		case LOCATION:
			return this.location;
		case CAUSE:
			return this.cause;
		case COUNT:
			return this.count;
		default:
			throw new IllegalArgumentException("Expected Category elements.");
		}
	}

	// -----------------------------------------------
	public void setValue(Object key, Object value)
	{
		if (!(key instanceof Category)) throw new IllegalArgumentException("Expected Category elements.");
		switch ((Category) key)
		{
		case TYPE:
			type = (String) value;
			break;
		case LOCATION:
			location = (String) value;
			break;
		case CAUSE:
			cause = (String) value;
			break;
		case COUNT:
			// Checked first because unboxing a null Integer would throw NullPointerException; a
			// value that is not an Integer still fails with ClassCastException.
			if (value == null) throw new IllegalArgumentException("Expected count not null. Found null!");
			count = (Integer) value;
			break;
		default:
			throw new IllegalArgumentException("Expected Category elements.");
		}
	}

	// -----------------------------------------------
	/**
	 * getItem
	 * <p>
	 * simply return type + location + cause concatenated, separated by '/' <br>
	 */
	@Override
	public String getItem()
	{
		// The char separator joins as text because the left operand is already a String; e.g.
		// "crack", "edge", null gives "crack/edge/-".
		return type + SEPARATOR + location + SEPARATOR + cause;
	}

	// -----------------------------------------------
	@Override
	public String toString()
	{
		// e.g. "crack/edge/-=5".
		return getItem() + SEPARATOR2 + count;
	}

	// -----------------------------------------------
	@Override
	public String getColumnName(int col)
	{
		// Header "#" for the counter column; column n is named after the Category at index n-1,
		// matching the +1 in getColumnCount.
		Category[] cats = Category.values();
		if (col == 0)
		{
			return Character.toString('#');
		}
		else
		{
			return cats[col-1].toString();
		}
	}	
	// -----------------------------------------------
	@Override
	public int getColumnCount()
	{
		// One column per Category plus the leading counter column.
		return Category.values().length+1;
	}
	// -----------------------------------------------
	@Override
	public Object getColumnValue(int col)
	{
		if (col == 0)
		{
			// The shared counter object is returned, not a row number.
			return numRow;
		}
		else
		{
			Category[] cats = Category.values();
			return getValue( cats[col-1]);
		}
	}

	/**
	 * 30 for the counter column and 120 for every category column.
	 */
	public int getDefaultColumnWidth(int col)
	{
		if (col == 0)
		{
			return 30;
		}
		else
		{
			return 120;
		}
	}
	
	/**
	 * Every cell, the counter included, is read-only.
	 */
	public boolean isColumnValueEditable(int col)
	{
		return false;
	}	
	// -----------------------------------------------

}


// EOF
