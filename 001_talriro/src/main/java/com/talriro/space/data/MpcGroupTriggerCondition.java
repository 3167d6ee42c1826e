package com.talriro.space.data;

import com.talriro.jfc.utility.WildCard;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.space.qr.data.DataQueryTemplate;

import java.util.List;
import java.util.StringTokenizer;

/**
 * Class that implements the MultiPointGraph Group Trigger Condition.
 */
public final class MpcGroupTriggerCondition {

    private short keyId;
    private String keyValue;
    private String keyFilter;

    /**
     * Constructor.
     *
     * @param aKeyId is the id of the exkey.
     * @param aKeyValue is the value of the exkey.
     * @param aKeyFilter defines the  filter type of the key value
     * (YES = filter, NO = exclusive).
     */
    MpcGroupTriggerCondition( short aKeyId, String aKeyValue, String aKeyFilter ) {
        keyId = aKeyId;
        keyValue = aKeyValue;
        keyFilter = aKeyFilter;
    }

    /**
     * Getter for the key id.
     *
     * @return keyId.
     */
    private short getKeyId() {
        return this.keyId;
    }

    /**
     * Getter for the key value.
     *
     * @return keyValue.
     */
    private String getKeyValue() {
        return this.keyValue;
    }

    /**
     * Getter for the key filter.
     *
     * @return keyFilter.
     */
    private String getKeyFilter() {
        return this.keyFilter;
    }

    /**
     * Checks if the exkey is fixed in the query template or valid for the query.
     *
     * @param qtExkeys (i) are the fixed Exkeys from the Query Template of the moving chart.
     * @param quExkeys (i) are the valid Exkeys from the query.
     * @return true if the exkey has a fixed value, else false.
     */
    private boolean isExkeyFixed(
	    List<DataExkeyValueExclude> qtExkeys,
            List<DataChannelExkey> quExkeys) {
	String exkeyValue = findExkeyValue(qtExkeys);
	if( exkeyValue == null) {
	    return false;
	}
	if( exkeyValue.equals("*")) {
	    exkeyValue = findExkeyValue(quExkeys);
	    if( exkeyValue.equals("*")) {
		return false;
	    }
	}
	return true;
    } // end of isExkeyFixed

    /**
     * Finds a key value.
     *
     * @param exkeys (i) contains the extractor keys.
     * @return the filter of the key with this key id, or null if there is none.
     */
    private String findExkeyValue(List<? extends DataChannelExkey> exkeys) {
	DataChannelExkey deve;
        for( int i = 0; i < exkeys.size(); i++ ) {
    	    deve = exkeys.get(i);
	    if( deve.getId() == this.keyId )
	        return deve.getFilter();
    	}
    	return null;
    } // end of findExkeyValue

    /**
     * Getter for fixed exkeys.
     *
     * @param qtExkeys (i) are the fixed Exkeys from the Query Template of the moving chart.
     * @param quExkeys (i) are the valid Exkeys from the query.
     * @return String.
     */
    private String getExkeyFixed(
	    List<DataExkeyValueExclude> qtExkeys,
            List<DataChannelExkey> quExkeys) {
        
	String exkeyValue = findExkeyValue(qtExkeys);
	if( exkeyValue == null ) {
	    return "";
	}
	if( exkeyValue.equals("*")) {
	    exkeyValue = findExkeyValue(quExkeys);
	    if( exkeyValue.equals("*")) {
		return exkeyValue;
	    }
	}
	return exkeyValue;
    } // end of getExkeyFixed

    /**
     * Checks whether the query matches this trigger condition.
     * 
     * @param retValue The default boolean flag to return.
     * @param startQuery The DataQuery instance to do the comparison with.
     * @param lastSampleChart the last ISampleChart element.
     * @return true if the query matches this trigger condition, false otherwise.
     */
    boolean isMatchingQuery(
	    boolean retValue,
	    DataQuery startQuery,
	    ISampleChart lastSampleChart) {

	short mpcExkeyID;
	String mpcExkeyValue;
	String mpcExkeyFilter;
	List<DataChannelExkey> quExkeys = startQuery.getExkeyVector();
	DataQueryTemplate qt = startQuery.getQueryTemplate();
	List<DataExkeyValueExclude> qtExkeys = qt.getExkeyVector();
	List<DataExkeyValueExclude> qtExcluded = qt.getExcludeVector();
	    
	mpcExkeyValue = this.getKeyValue();
	mpcExkeyFilter = this.getKeyFilter();
	mpcExkeyID = this.getKeyId();
	    
	// keyValue and keyFilter must not be null; both are dereferenced here.
	if( mpcExkeyValue.length() == 0  ) {
	    if( mpcExkeyFilter.equals(DataMPCDef.FILTER_YES)) {
		retValue = isExkeyFixed(qtExkeys, quExkeys);
		if( !retValue)
    		    return retValue;
	    } else {
		retValue = isExkeyFixed(qtExkeys, quExkeys);
		if( !retValue)
		    return retValue;
    	    }	
	} else if( mpcExkeyValue.equals("=") == false) {
	    if( mpcExkeyFilter.equals(DataMPCDef.FILTER_YES)) {
	        String exkeyValue;
	        exkeyValue = findExkeyValue(qtExkeys);
		retValue = isExkeyFixed(qtExkeys, quExkeys);
		if( !retValue) {
		    return retValue;
		}
		// The condition's value is checked against the template's value for this key, token by
		// token.
		if( !isStringMatchingKeyvalue(mpcExkeyValue, exkeyValue)) {
		    retValue = false;
		    return retValue;
		}
	    } else {
	        List<String> v;
	        DataExkeyValueExclude deve;
		retValue = isExkeyFixed(qtExkeys, quExkeys);
		if( !retValue) {
		    return retValue;
		}
        	// For a non-filter condition, the condition fails if its value appears in the
        	// template's exclusion list for this key.
        	for( int j = 0; j < qtExcluded.size(); j++) {
		    deve = qtExcluded.get(j);
		    if( deve.getId() == mpcExkeyID) {
        		v = deve.getExcludedValues();
		        for( int k = 0; k < v.size(); k++ ) {
			    if( v.get(k).equals(mpcExkeyValue)) {
				retValue = false;
				break;
				} // end if
			} // end for
			if( !retValue) {
			    return retValue;
			}
		    } // end if
		} // end for
	    } // end if
	} else if( mpcExkeyValue.equals("=")) {
	    if( mpcExkeyFilter.equals(DataMPCDef.FILTER_YES)) {
	        String s;
	        String exkeyValue;
	        exkeyValue = findExkeyValue(qtExkeys);
		retValue = isExkeyFixed(qtExkeys, quExkeys);
		if( !retValue)
		    return retValue;
		// With "=", the last sample's value for this key must match the fixed value, which is the
		// query's value when the template has "*".
		s = lastSampleChart.getSample().getExkeyValue(mpcExkeyID);
                exkeyValue = getExkeyFixed(qtExkeys, quExkeys);
		if( !isStringMatchingKeyvalue(s, exkeyValue)) {
		    retValue = false;
		    return retValue;
		}
	    } else {
		retValue = isExkeyFixed(qtExkeys, quExkeys);
		if( retValue) {
		    retValue = false;
		    return retValue;
		}
		if( !retValue) {
		    retValue = true;
		}
		List<String> v;
		DataExkeyValueExclude deve;
		for( int j = 0; j < qtExcluded.size(); j++) {
		    deve = qtExcluded.get(j);
		    if( deve.getId() == mpcExkeyID) {
			v = deve.getExcludedValues();
			for( int k = 0; k < v.size(); k++) {
			    String s = lastSampleChart.getSample().getExkeyValue(mpcExkeyID);
			    if( v.get(k).equals(s)) {
				retValue = false;
				break;
			    } // end if
			} // end for
			if( !retValue)
			    return retValue;
		    } // end if
		} // end for
	    } // end if
	}         
	return retValue;
    } // end of isMatchingQuery

    /**
     * Checks if a certain string matches a keyvalue.
     *
     * @param str is a String.
     * @param keyValue is a String.
     * @return true if the string matches the keyvalue, else false.
     */
    private static boolean isStringMatchingKeyvalue(String str, String keyValue) {
	// Tokens are split on whitespace, so "A1 B*" gives "A1" and "B*"; an empty or blank keyValue
	// gives no tokens and returns false.
	StringTokenizer st = new StringTokenizer(keyValue);
	while( st.hasMoreTokens()) {
	    if( WildCard.match(str, st.nextToken() ))
		return true;
	} // end while
	return false;
    } // end of isStringMatchingKeyvalue

    /**
     * Returns the key id, key value and key filter separated by ','.
     * @return the key id, key value and key filter separated by ','.
     */
    @Override
    public String toString() {
        // keyId 3, value "A*" and filter "Y" give "3,A*,Y".
        return this.keyId + "," + this.keyValue + "," + this.keyFilter;
    }

} // end of class MpcGroupTriggerCondition
