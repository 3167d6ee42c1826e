/*
 * Abstract base for search conditions. It holds a name, a lazily created map of custom properties,
 * and static helpers that parse numbers and store integer arrays in a Properties object.
 * Subclasses save and load themselves through readProperties and writeProperties, which can use
 * the helpers. writeIntArrayProperties stores a count key plus indexed keys, and
 * readIntArrayProperties reads them back with the same count key, prefix and start index. Cloning
 * is shallow.
 */
package com.talriro.navigator.search;

import com.talriro.space.search.conditions.CondConsts;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Properties;

public abstract class Condition implements Cloneable, Serializable {
	// for serialization/marshalling
	static final long serialVersionUID = -5675106792658083701L;

	public static final short  CURRENT_USER =  0;
	public static final short  PROMPT = 1;
	public static final short  ONE_OF = 2;
	public static final short  NONE_OF = 3;
	public static final short  ALL = 4;
	public static final short  DEFAULT_DIVISION = 5;
	
	public static final String STR_PROMPT = "<"+CondConsts.STR_PROMPT+">";
	

	private String conditionName;
	/**
	 * Transient, so after deserialization it is null again and getCustomProperty returns null
	 * until setCustomProperty creates a new table.
	 */
	private transient Hashtable<String, Object> customProperties;

	
	public Condition(String name)
	{
		conditionName = name;
	}

	public String getName()
	{
		return conditionName;
	}

	public void refresh() {}

	public void setCustomProperty(String propertyName, Object propertyObject){
		if (customProperties == null) {
			customProperties = new Hashtable<String, Object>();
		}
		customProperties.put(propertyName, propertyObject);
	}

	public Object getCustomProperty(String propertyName){
		if (customProperties == null) {
		    return null;
		}
		return customProperties.get(propertyName);
	}

	public boolean isValid(boolean ignorePrompt)
	{
		return true;
	}

	/**
	 * Object.clone copies fields one by one, so the clone shares the same customProperties table
	 * as the original. Because the class implements Cloneable, the catch branch is not reached by
	 * this class itself.
	 */
	public Object clone()
	{
		try {
		    return super.clone();
		} catch (CloneNotSupportedException e) {
		    return null;
		}
	}

	// for derived classes
	public abstract String readProperties(Properties properties, boolean allowPrompt, boolean verifyAutomation);

	public abstract void writeProperties(Properties properties);

	/**
	 * Builds a key prefix from the name, for example "Lower Limit" becomes "lower_limit.". Only
	 * spaces are replaced.
	 */
	public String getAutomationNamePrefix(){
		String s = this.getName();
		s = s.toLowerCase();
		s = s.replace(' ', '_');
		return s + '.';
	}

	/**
	 * Returns defValue for null or unparsable text, so " 42 " gives 42 but "4x" gives defValue.
	 */
	protected static int parseIntProperty(String prop, int defValue)
	{
		if (prop==null) return defValue;
		String s = prop.trim();
		int intVal = defValue;
		try {
			intVal = Integer.parseInt(s);
		} catch (NumberFormatException e) {}
		return intVal;
	}

	protected static short parseShortProperty(String prop, short defValue)
	{
		if (prop==null) return defValue;
		String s = prop.trim();
		short shortVal = defValue;
		try {
			shortVal = Short.parseShort(s);
		} catch (NumberFormatException e) {}
		return shortVal;
	}

	/**
	 * Returns null when the count key is absent. Keys prefix+startIdx up to
	 * prefix+(startIdx+count-1) are read, and missing or unparsable entries are skipped, so the
	 * result can be shorter than the count. For example, with count 3 and startIdx 1, where
	 * p1="5", p2 is missing and p3="x", the result is [5].
	 */
	protected static int[] readIntArrayProperties(Properties props, String prefixCount, String prefix, int startIdx)
	{
		String s=null;
		s = props.getProperty(prefixCount);
		if (s==null) return null;

		int numProps = parseIntProperty(s, 0);
		int[] intArr = new int[numProps];

		int idx=0, intVal=0;
		for (int i=startIdx; i<startIdx+numProps; i++) {
			s = props.getProperty(prefix+Integer.toString(i));
			if (s==null) continue;
			s = s.trim();
			try {
				intVal = Integer.parseInt(s);
			} catch (NumberFormatException e) {
				continue;
			}
			intArr[idx++] = intVal;
		}

		if (idx==numProps) return intArr;
		int[] intArr2 = new int[idx];
		System.arraycopy(intArr, 0, intArr2, 0, idx);
		return intArr2;
	}

	protected static void writeIntArrayProperties(Properties props, String prefixCount, String prefix, int startIdx, int[] values)
	{
		// A null array is written as count 0, which reads back as an empty array rather than null.
		props.setProperty(prefixCount, Integer.toString(values==null? 0: values.length));
		if (values==null) return;
		for (int i=0; i<values.length; i++) {
			props.setProperty(prefix+Integer.toString(i+startIdx), Integer.toString(values[i]));
		}
	}
}
