package com.talriro.chart.spc.sample;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The SPC context data for showing context info data in form "property -> value".<br>
 * The type can be one of HEADLINE, GROUP, ITEM or SEP(ARATOR). Supports splitting the value into "\n" separated tokens<br>
 * 
 */

public final class SampleContextData {

	private static final String HTML_SEPARATOR = "<br>";
	/**
	 * Used both as a regular expression in replaceAll and as the delimiter set of StringTokenizer;
	 * "\n" means the same in both.
	 */
	private static final String DB_SEPARATOR = "\n";

	private String name;
	private String value;
	private SampleContextType type;

	/**
	 * Constructs SampleContextData
	 * 
	 * @param aName
	 * @param aValue
	 * @param aType
	 */
	public SampleContextData(String aName, String aValue, SampleContextType aType) {
		name = aName;
		value = aValue;
		type = aType;
	}

	/**
	 * Constructs SampleContextData
	 * 
	 * @param aName
	 * @param aType
	 */
	public SampleContextData(String aName, SampleContextType aType) {
		this(aName, "", aType);
	}

	/**
	 * Constructs SampleContextData. Type is SEPARATOR (no value and name as well)
	 * 
	 */
	public SampleContextData() {
		this("", "", SampleContextType.SEP);
	}

	/**
	 * Returns name/property
	 * 
	 * @return String
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns value
	 * 
	 * @return String
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Returns value as HTML
	 * 
	 * @return String
	 */
	public String getValueAsHTML() {
		// A null value yields the text "null" between the tags.
		String valueHTML = "<html>" + value + "</html>";
		valueHTML = valueHTML.replaceAll(DB_SEPARATOR, HTML_SEPARATOR);
		return valueHTML;
	}

	public List<String> getTokens() {
		return tokenize(value);
	}

	/**
	 * Sets the new name value
	 * @param newNameValue
	 */
	public void setNameValue(String newNameValue) {
		// Name drives equals and hashCode, so renaming an entry held in a hash based collection
		// makes it unfindable there.
		name = newNameValue;
	}

	/**
	 * Returns type
	 * 
	 * @return SampleContextType
	 */
	public SampleContextType getType() {
		return type;
	}

	/**
	 * Evaluates equality condition
	 * 
	 * @param obj
	 *            object to compare to this instance
	 * @return <b>true</b> if equal to obj else <b>false</b>
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SampleContextData)) {
			return false;
		}
		SampleContextData sd = (SampleContextData) obj;
		// Only the name counts, so entries with equal names but different values or types are
		// equal. Separators, which all have empty names, equal each other.
		return sd.name.equals(name);
	}

	/**
	 * Splits aValue into tokens separated by "\n"
	 * @param aValue
	 * @return List<String>
	 */
	private static List<String> tokenize(String aValue) {
		List<String> tokens = new ArrayList<String>();

		if (aValue == null || aValue.isEmpty()) {
			return tokens;
		}

		// StringTokenizer drops empty tokens, so "a\n\nb" gives [a, b] and "\n" alone gives an
		// empty list.
		StringTokenizer tk = new StringTokenizer(aValue, DB_SEPARATOR);
		while (tk.hasMoreElements()) {
			tokens.add(tk.nextToken());
		}
		return tokens;
	}

	/**
	 * Returns hash code (the same as for name)
	 * 
	 * @return int
	 */
	@Override
	public int hashCode() {
		return name.hashCode();
	}

	/**
	 * Returns name
	 * 
	 * @return String
	 */
	@Override
	public String toString() {
		return name;
	}

}
