/*
 * A condition over a list of CA attribute names, where a which value chooses one-of or none-of
 * matching and a prompt flag marks it for prompting. toString renders the choice for display, and
 * clone gives the copy its own name array. readProperties and writeProperties map the state to and
 * from Properties under the "ca_attribute." prefix, storing the names as a count plus entries
 * numbered from 1.
 */
package com.talriro.space.search.conditions;

import com.talriro.navigator.search.Condition;

import java.util.Properties;

public class CAAttributesCondition extends Condition {

	static final long serialVersionUID = 3047932861848568990L;
	
	/**
	 * Starts true; readProperties called with clear set turns it off, and toString appends the
	 * prompt marker while it is on.
	 */
	private boolean prompt = true;
	
	// 2 selects "one of", any other value "none of"
	private short whichAttribute = 2;
	private String[] attributeNames = new String[0];

	public CAAttributesCondition(String theName) { 

		super(theName); 
	}
	// ================================================================================
	
	@Override
	public String toString() {
		
		// For example, names {"x","y"} with whichAttribute 2 and prompt on give "[", the one-of
		// label, a space, the formatted list, "]" and then the prompt label in angle brackets.
		String res = "[";
			
		if ((attributeNames == null) || (attributeNames.length == 0)) {
			
			res += CondConsts.STR_NONE;
		}
		else {
			
			String list = CondUtil.formatCommaSeparatedList(attributeNames, true);
			
			res += (whichAttribute == 2 ? CondConsts.STR_ONE_OF : CondConsts.STR_NONE_OF) + " " + list;
		}
			
		res += "]";

		if (prompt) res += "<" + CondConsts.STR_PROMPT + ">";
			
		return res;
	}
	// ================================================================================
	
	public String[] getAttributeNames() { return attributeNames; }
	// ================================================================================
	
	public short getWhichAttribute() { return whichAttribute; }
	// ================================================================================
	
	public void setAttributeNames(String[] theAttributeNames) {

		attributeNames = theAttributeNames;
	}
	// ================================================================================
	
	public void setWhichAttribute(short theWhichAttribute) { whichAttribute = theWhichAttribute; }
	// ================================================================================
	
	public boolean isPrompt() { return prompt; }
	// ================================================================================
	
	public void setPrompt(boolean thePrompt) { prompt = thePrompt; }
	// ================================================================================
	
	@Override
	public Object clone() {
		
		CAAttributesCondition condition = (CAAttributesCondition) super.clone();
		
		// A null source array becomes an empty array in the copy; the strings themselves are
		// shared, since strings are immutable.
		String[] copyAttributeNames = new String[attributeNames != null ? attributeNames.length : 0];
		
		for(int i = 0; (attributeNames != null) && (i < attributeNames.length); i++) {
			
			copyAttributeNames[i] = attributeNames[i];
		}
		
		condition.setAttributeNames(copyAttributeNames);
		
		return condition;
	}
	// ================================================================================
	
	@Override
	public String readProperties(Properties prop, boolean only_prompts, boolean clear) {

		String prefix = this.getAutomationNamePrefix();

		// With only_prompts set, a condition whose prompt flag is off is not read at all; a
		// missing key leaves its field unchanged.
		if (!only_prompts || prompt) {

			String value = prop.getProperty(prefix + "which");
			if (value != null) whichAttribute = CondConsts.getWhichFromProperty(value);

			value = prop.getProperty(prefix + "num_ca_attr");
			if (value != null) {

				// A non-numeric count makes Integer.parseInt throw NumberFormatException. Missing
				// numbered entries become empty strings, so num_ca_attr 2 with only ca_attr1
				// present gives {that value, ""}.
				int numCa   = Integer.parseInt(value);
				attributeNames = new String[numCa];
				String prefixCa = prefix + "ca_attr";

				for (int i=0; i<numCa; i++) {

					value = prop.getProperty(prefixCa + Integer.toString(i+1), "");
					attributeNames[i] = value;
				}
			}
		}

		// clear turns the prompt off even when only_prompts skipped the read; the method always
		// returns null.
		if (clear) prompt = false;

		return null;
	}
	// ================================================================================
		
	@Override
	public void writeProperties(Properties prop) {

		String prefix = this.getAutomationNamePrefix();

		prop.setProperty(prefix + "which", CondConsts.setWhichToProperty(whichAttribute));

		// A null name array is written as a count of 0. Keys are numbered from 1 to match
		// readProperties, so two names are written as ca_attribute.ca_attr1 and
		// ca_attribute.ca_attr2.
		int attrCnt = attributeNames != null ? attributeNames.length : 0;
		prop.setProperty(prefix + "num_ca_attr", Integer.toString(attrCnt));
		String prefixCa = prefix + "ca_attr";

		for (int i=0; i<attrCnt; i++) {

			prop.setProperty(prefixCa + Integer.toString(i+1), attributeNames[i]);
		}
	}
	// ================================================================================
	
	@Override
	public String getAutomationNamePrefix() { return "ca_attribute."; }
}
