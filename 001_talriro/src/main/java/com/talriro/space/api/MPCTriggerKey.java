package com.talriro.space.api;

import com.talriro.space.data.DataMPCDef;

/**
 * This class represents the information about a key allowed to be used as a trigger for
 * a MPC.
 */
public final class MPCTriggerKey implements Cloneable {
	
	/**
	 * This constant identifies the fact that the field
	 * associated to a specific MPCTriggerKey must be used as a filter when selecting data.
	 */
	public static final int FILTER_YES = 1;
	/**
	 * This constant identifies the fact that the field
	 * associated to a specific MPCTriggerKey must not be used as a filter when selecting data.
	 */
	public static final int FILTER_NO = 2;
	/**
	 * This constant identifies the fact that the field
	 * associated to a specific MPCTriggerKey must be used as a filter when selecting
	 * empty data.
	 */
	public static final int FILTER_EMPTY = 3;
	
	/**
	 * The Id of the <code>MPCTrigger</code>
	 */
	private short id = 0;
	/**
	 * The value attached to the <code>MPCTriggerKey</code>. 
	 */
	private String value = ""; 
	/**
	 * The flag that specify if the key must be used or not in the datas filtring.
	 */
	private int filter = 0;
	
	
	/**
	 * Constructs a new <code>MPCTriggerKey</code> object.
	 * <p><b>Note:</b>the object is constructed with the <code>value == ""</code> and no filter set (<code>filter == 0</code>)
	 * @param theId the id of the MPCTriggerKey 
	 */
	MPCTriggerKey(short theId)
	{
		// map(int) throws for filter 0, so setFilter must be called before this key's filter is
		// mapped.
		id = theId;
	}
	
	/**
	 *  Getter method for the id.
	 *  @return the id of this key
	 */
	public short getId() {
		return id;
	}
	
	/**
	 * Getter method for the value.
	 * @return the value of the <code>MPCTriggerKey</code>
	 */
	public String getValue() {
		return value;
	}
	
	/**
	 * Setter method for the value
	 * @param newValue the new value of the <code>MPCTriggerKey</code>
	 */
	public void setValue(String newValue) {
		// Not checked; null is accepted and returned as is.
		value = newValue;
	}
	
	/**
	 * Returns the state of <code>filter</code>
	 * @return <code>FILTER_YES, FILTER_NO, FILTER_EMPTY</code> - the filter state  
	 * @see #setFilter(int)
	 */
	public int getFilter() {
		return filter;
	}
	
	/**
	 * Setter method for the filter
	 * @param newFilter - the new filter of the <code>MPCTriggerKey</code><br>
	 * It must be one of:
	 * <code>FILTER_YES, FILTER_NO, FILTER_EMPTY</code>
	 */
	public void setFilter(int newFilter) {
		// Only 1, 2 and 3 are accepted.
		if((newFilter != FILTER_YES) && (newFilter != FILTER_NO) && (newFilter != FILTER_EMPTY)) {
			throw new IllegalArgumentException("The filter must have the value of one of the next constants: \n" +
					"FILTER_YES, FILTER_NO, FILTER_EMPTY");
		}
		filter = newFilter;
	}
	
	
	
	protected Object clone() {
		try {
			// A shallow copy is enough because the fields are a short, a String and an int.
			return super.clone();
		} 
		catch(CloneNotSupportedException e) {
			throw new Error("Assertion failure!");
		}		
	}
	
	/**
	 * Maps the returned <code>filter</code> status by <code>DataMPCDef</code> to the expected by <code>MPCTriggerKey</code>
	 * @see #map(int)
	 * @param constant
	 * @return <code>FILTER_YES, FILTER_NO, FILTER_EMPTY</code> 
	 */
	static int map(String constant) {
		if(constant == null) {
			throw new IllegalArgumentException("null argument is not allowed!");
		}
		
		if(constant.equals(DataMPCDef.FILTER_YES)) return FILTER_YES;
		if(constant.equals(DataMPCDef.FILTER_NO)) return FILTER_NO;
		// FILTER_EMPTY corresponds to the empty string on the DataMPCDef side.
		if(constant.equals("")) return FILTER_EMPTY;
		
		throw new IllegalArgumentException("<constant> argument must be one of constants \n" +
				" DataMPCDef.FILTER_YES, DataMPCDef.FILTER_NO, DataMPCDef.FILTER_EMPTY");
		
	}
	
	/**
	 * Maps the <code>filter</code> status of <code>MPCTriggerKey</code> to the one expected by <code>DataMPCDef</code>
	 * @see #map(String)
	 * @param constant
	 * @return the <code>DataMPCDef</code> filter string
	 */
	static String map(int constant) {
		if(constant == FILTER_YES) return DataMPCDef.FILTER_YES;
		if(constant == FILTER_NO) return DataMPCDef.FILTER_NO;
		if(constant == FILTER_EMPTY) return "";
		
		throw new IllegalArgumentException("<constant> argument must one of constants \n" +
				" FILTER_YES, FILTER_NO, FILTER_EMPTY");
	}
	
	
	public boolean equals(Object obj) {
		if(!(obj instanceof MPCTriggerKey)) return false;
		
		MPCTriggerKey key = (MPCTriggerKey)obj;
		// Equality and hash use only the id, so keys with the same id but a different value or
		// filter are equal. hashCode returns the short id widened to int.
		return id == key.getId();
	}
	
	public int hashCode() {
		return id;
	}
	

}
