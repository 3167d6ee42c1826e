package com.talriro.space.search.conditions;

import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.utility.CamVector;

import java.util.Properties;

/**
 * Class which represents a list of keys and their values for
 * search queries.
 */
public class QueryFilterKeysCondition extends KeysCondition {
	
	/** IDs and types */
	private static final long serialVersionUID = -6769916146447447477L;
	
	/** Type of the search, either repdef search or query search. */
	public static final short REPDEF_SEARCH = 0;
	public static final short QUERY_SEARCH = 1;
	
	/**
	 * Overwritten by the constructor argument.
	 */
	private short searchType = QUERY_SEARCH;
	
	/** Indicates if it's necessary to search in free queries. */
	private boolean freeQuerySearch = true;
	
	/** Indicates if it's necessary to search in channel queries. */
	private boolean channelQuerySearch = false;

	/**
	 * type is not checked; any value other than QUERY_SEARCH omits the free and channel part in
	 * toString.
	 */
	public QueryFilterKeysCondition(String name, short type) {
		super(name);
		searchType = type;
	}

	public String toString(){
		String res = "";
		if (searchType == QUERY_SEARCH){
			String searchFreeQ = freeQuerySearch ? 
				CondConsts.STR_FREE_QUERIES : "";
			String searchChQ = channelQuerySearch ? 
				CondConsts.STR_CH_QUERIES : "";
			// Both search flags are combined with the AND text; super.toString adds the keys after
			// them.
			res = "[" +	CondUtil.getComposedCond(searchFreeQ, 
				searchChQ, CondConsts.STR_AND) + "]";
		}			
		
		res = CondUtil.getComposedCond(res, super.toString(), CondConsts.STR_AND);
		return res;
	}

	public boolean isFreeQuerySearch() {
		return freeQuerySearch;
	}
	public boolean isChannelQuerySearch() {
		return channelQuerySearch;
	}
	public void setFreeQuerySearch(boolean search) {
		freeQuerySearch = search;
	}
	public void setChannelQuerySearch(boolean search) {
		channelQuerySearch = search;
	}
	
	/**
	 * Get all operators which can be used in this condition.
	 * Any operator which is not listed in the vector cannot be added or 
	 * edited to this condition.
	 * @return a CamVector of Op objects.
	 */
	protected CamVector<KeysCondition.Op> getAllOperators() {
		// Query-key operators are allowed here and CKC-key operators are not, so names of the
		// latter are ignored when reading.
		return Op.getAllOperators(KeysCondition.QUERY_OPERATOR);
	}

	/**
	 * Read values of <code>this</code> <code>KeysCondition</code> object from 
	 * Properties.
	 * @param onlyPrompts if <code>true</code> then only prompt values of 
	 * <code>DataLDSDatKey</code> must be initialized. If <code>false</code> 
	 * then all values may be initialized.
	 * @param clearPrompts if set to <code>true</code> resets all prompt values 
	 * to <code>false</code>.
	 * @return <code>null</code> if the reading operation was successfully 
	 * completed, or a <code>String</code> describing the faulty property 
	 * in case of failure.
	 */
	public String readProperties(Properties prop, boolean onlyPrompts, boolean clearPrompts) {
		String prefix;
		String value;
		String res;
		res = super.readProperties(prop, onlyPrompts, clearPrompts);
		// The flags are read only when all values are requested and the superclass succeeded. Any
		// present value other than "True", in any case, sets a flag to false.
		if (res == null && ! onlyPrompts){
			prefix = getAutomationNamePrefix();
			value = prop.getProperty(prefix + "search_free_queries");
			if (value != null)
				freeQuerySearch = 
					"True".equalsIgnoreCase(value);
			value = prop.getProperty(prefix + "search_channel_queries");
			if (value != null)
				channelQuerySearch = 
					"True".equalsIgnoreCase(value);
		}
		return res;
	}

	/**
	 * Write values from <code>this</code> <code>KeysCondition</code> object 
	 * into <code>Properties</code>.
	 */
	public void writeProperties(Properties prop) {
		super.writeProperties(prop);
		String prefix = getAutomationNamePrefix();
		// Written as True or False to match the parse in readProperties.
		prop.setProperty(prefix + "search_free_queries", 
				freeQuerySearch ? "True" : "False");
		prop.setProperty(prefix + "search_channel_queries", 
				channelQuerySearch ? "True" : "False");
	}
	
	public short getSearchType(){
		return searchType;
	}
	
	/**
	 * Null when no DataLDS is attached, which makes refresh drop all keys. Each call builds a new
	 * vector.
	 */
	public CamVector<DataLDSDatKey> getAvailableKeys() {
		DataLDS lds = getDataLds();
		if (lds == null)
			return null;
		return new CamVector<DataLDSDatKey>(lds.getNotReferenceOnlyExKeys());
	}
}
