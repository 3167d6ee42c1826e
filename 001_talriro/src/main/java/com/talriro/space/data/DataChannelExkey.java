package com.talriro.space.data;

import com.talriro.utility.CamVector;

import java.util.ArrayList;
import java.util.List;

/**
 * DataChannelExkey is part of SPC protocol entities and represents
 * the individual exkey in SPC channel extractor call. 
 */
public class DataChannelExkey extends DataCKCkey{

	/** the excluded values */
	private CamVector<String> excludedValues = new CamVector<String>() ;
	
	/** flag which determines whether the filter is available or not */
	private boolean filterAvail;
	
	/** flag which determines whether exclude values are available or not */
	private boolean excludeAvail;
	
	/** Creates a new <code>DataChannelExkey</code> instance. */
	public DataChannelExkey() {
		super();
		
	}

	/**
	 * Creates a new <code>DataChannelExkey</code> instance with the given id and filter.
	 * 
	 * @param pId the id of the ckc key
	 * @param pFilter the filter of the ckc key
	 */
	public DataChannelExkey(short pId, String pFilter) {
		super(pId, pFilter);
		
	}

	@Override
	public DataChannelExkey clone() {
		// Give the clone its own copy of the excluded-values vector, so adding to or removing from
		// one key does not change the other.
		DataChannelExkey tmpExkey = (DataChannelExkey) super.clone();
		tmpExkey.setExcludedValues((CamVector<String>)this.excludedValues.clone());

		return tmpExkey;
	}
	/**
	 * Sets a new value to the field of excluded values.
	 * A null value is replaced by an empty vector.
	 * 
	 * @param newExcludedValues the new value of excluded values
	 */
	public void setExcludedValues(CamVector<String> newExcludedValues){
		// The given vector is stored as is, not copied. Null becomes an empty vector, so
		// getExcludedValues never returns null.
		if ( newExcludedValues != null ) excludedValues = newExcludedValues ;
		else excludedValues = new CamVector<String>();
	}

	/**
	 * @return the vector of all exclusion key values
	 */
	public CamVector<String> getExcludedValues() {
		// Returns the live vector, so changes made by the caller change this key.
		return excludedValues;
	}
	
	/**
	 * @return a list of all exclusions, which start or end with a whitespace.
	 *   Or an empty list of all are O.K.
	 * 
	 */
	public List<String> getExcludedWithWhitespaces() {
		List<String> excludes = new ArrayList<String>();
		for (String exclude : excludedValues) {
			// Null and empty entries are never reported.
			if ((exclude == null) || (exclude.length() <= 0)) {
				//do nothing;
			} else if ((exclude.charAt(0) <= ' ') || (exclude.charAt(exclude.length()-1) <= ' ')) {
				excludes.add(exclude);
			}
		}
		return excludes;
	}

	/**
	 * Add one entry to the list of excluded values
	 * @param obj The exclusion key value to be added
	 */
	public void addToExcludedValues(String obj) {
		// Duplicates and null are accepted as given.
		excludedValues.add(obj);
	}

	/**
	 * Remove one entry from the list of excluded values
	 * @param obj The value to be removed
	 */
	public void removeFromExcludedValues(String obj) {
		if (excludedValues.contains(obj)) {
			excludedValues.remove(obj);
		}
	}

	/**
	 * @param obj the object to compare with
	 * @return a boolean
	 */
	public boolean equals(Object obj){
		// Equality and hash come only from DataCKCkey. Excluded values and the two availability
		// flags take no part.
		return super.equals(obj);
	}

	public int hashCode(){
		return super.hashCode();
	}

	/**
	 * Set the boolean flag on/off to see if Filter is available or not
	 * 
	 * @param newFilterAvail the new value (true or false)
	 */
	public void setFilterAvail(boolean newFilterAvail) {
		filterAvail = newFilterAvail;
	}

	/**
	 * Gets the value of the flag (on/off) on whether the filter is available or not
	 * 
	 * @return Returns the filterAvail.
	 */
	public boolean isFilterAvail() {
		return filterAvail;
	}

	/**
	 * Set the boolean flag on/off to see if exclude values are available or not
	 * 
	 * @param newExcludeAvail the new value (true or false)
	 */
	public void setExcludeAvail(boolean newExcludeAvail) {
		excludeAvail = newExcludeAvail;
	}

	/**
	 * Gets the boolean flag on whether excluded values are available
	 * 
	 * @return Returns the excludeAvail.
	 */
	public boolean isExcludeAvail() {
		return excludeAvail;
	}
	
	/**
	 * Compares for equal filters in two lists of DataChannelExkey
	 * @param list1 The first list
	 * @param list2 The second list
	 * @return True if filters in both lists are equal
	 */
	public static boolean equalsFilters(List<DataChannelExkey> list1, List<DataChannelExkey> list2) {
		// Two null lists are equal. Otherwise the lists are compared position by position, so the
		// same keys in another order are unequal.
		if (list1 == null && list2 == null) {
			return true;
		} else if (list1 == null || list2 == null) {
			return false;
		} else if (list1.size() != list2.size()) {
			return false;
		}
		
		DataChannelExkey ex1 = null, ex2 = null;
		for (int i=0; i < list1.size(); i++) {
			ex1 = list1.get(i);
			ex2 = list2.get(i);
			
			// Every filter in list1 must be non-null.
			if (!ex1.getFilter().equals(ex2.getFilter())) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Compares for equal excluded values in two lists of DataChannelExkey
	 * 
	 * @param list1 The first list
	 * @param list2 The second list
	 * @return True if excluded values in both lists are equal
	 */
	public static boolean equalsExcludeValues(List<DataChannelExkey> list1, List<DataChannelExkey> list2) {
		if (list1 == null && list2 == null) {
			return true;
		} else if (list1 == null || list2 == null) {
			return false;
		} else if (list1.size() != list2.size()) {
			return false;
		}
		
		List<String> excl1 = null, excl2 = null;
		for (int i=0; i< list1.size(); i++) {
			excl1 = list1.get(i).getExcludedValues(); 
			excl2 = list2.get(i).getExcludedValues(); 
			
			// This uses List equality, so the order and the duplicates inside each excluded-values
			// list matter.
			if (!excl1.equals(excl2)) {
				return false;
			}
		}
		return true;
	}

}
