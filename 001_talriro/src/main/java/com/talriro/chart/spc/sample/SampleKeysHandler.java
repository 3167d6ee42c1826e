/*
 * Keeps a sample's exkey and dakey values in two insertion-ordered maps and answers lookups for
 * them in get. A lookup can use a DataLDSDatKey, or a KeyKey that selects a whole map, all values
 * as an array, or one value by position. addExkey and addDakey fill the maps, and any key get does
 * not handle goes to the successor handler. dispose clears both maps before calling
 * RootHandler.dispose.
 */
package com.talriro.chart.spc.sample;

import com.talriro.chart.spc.keys.KeyKey;
import com.talriro.chart.spc.keys.KeyTranslator;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.space.data.DataLDSDatKey;

import java.util.LinkedHashMap;
import java.util.Map;

final class SampleKeysHandler extends RootHandler {
    
    /** the key map for the exkeys*/
    private Map<DataLDSDatKey, String> exkeys = new LinkedHashMap<DataLDSDatKey, String>();
    /** the key map for the dakeys (ldsdat) */
    private Map<DataLDSDatKey, String> dakeys = new LinkedHashMap<DataLDSDatKey, String>();
    
    SampleKeysHandler(NormalizationMode theNormMode) {
        super(theNormMode);
    }
    
    /**
     * Add exkey value
     * @param key
     * @param value
     */
    void addExkey(DataLDSDatKey key, String value) {
    	// A repeated key replaces the value but keeps its original position in the map.
    	this.exkeys.put(key, value);
    }
    
    /**
     * Add ldsdat value
     * @param key
     * @param value
     */
    void addDakey(DataLDSDatKey key, String value) {
    	this.dakeys.put(key, value);
    }
    
	@Override
    public Object get(Object key) {
    	/* Get exkey / ldsdat value by DataLDSDatKey */
        if((key instanceof DataLDSDatKey) && exkeys.containsKey(key)) {
        	return exkeys.get(key);
        } else
        if((key instanceof DataLDSDatKey) && dakeys.containsKey(key)) {
        	return dakeys.get(key);
        }
    	/* Just call the next handler if the key is not known.
         * NOTE: This is for some other object. 
         */
        if(!(key instanceof KeyKey)) {
            return successor != null ? successor.get(key) : null;
        }
        KeyKey kk = (KeyKey)key;
        switch(kk) {
	        /* retrieve the exkeys */
	        case ALL_EXKEYS2:
	        	// The live maps are returned, so callers see later additions and can change them.
	        	return exkeys;
	        /* retrieve the dakeys */
	        case ALL_DAKEYS2:
	        	return dakeys;
	        /* retrieve the exkey values */
	        case SAMPLE_ALL_EXKEY_VALUES:
	        	String[] exkeyValues = KeyTranslator.getValuesArray(exkeys);
	        	return exkeyValues;
	        case SAMPLE_ALL_DAKEY_VALUES:
	        	String[] dakeyValues = KeyTranslator.getValuesArray(dakeys);
	        	return dakeyValues;
	        /* retrieve a specific exkey value */    
	        case EXKEY_VAL_0:
	        case EXKEY_VAL_1: 
	        case EXKEY_VAL_2:
	        case EXKEY_VAL_3:
	        case EXKEY_VAL_4:
	        case EXKEY_VAL_5:
	        case EXKEY_VAL_6: 
	        case EXKEY_VAL_7:
	        case EXKEY_VAL_8:
	        case EXKEY_VAL_9:
	        case EXKEY_VAL_10:
	        case EXKEY_VAL_11: 
	        case EXKEY_VAL_12:
	        case EXKEY_VAL_13:
	        case EXKEY_VAL_14:
	        case EXKEY_VAL_15:
	        case EXKEY_VAL_16: 
	        case EXKEY_VAL_17:
	        case EXKEY_VAL_18:
	        case EXKEY_VAL_19:
	        	// getIndexForKey selects the position in the array fetched on this call; a
	        	// position at or beyond its length throws ArrayIndexOutOfBoundsException.
	        	int keyInd = kk.getIndexForKey();
	        	String[] exkeyValuesIx = KeyTranslator.getValuesArray(exkeys);
	        	return exkeyValuesIx[keyInd];
	        
	        /* retrieve a specific dakey value */    
	        case DAKEY_VAL_0:
	        case DAKEY_VAL_1: 
	        case DAKEY_VAL_2:
	        case DAKEY_VAL_3:
	        case DAKEY_VAL_4:
	        case DAKEY_VAL_5:
	        case DAKEY_VAL_6: 
	        case DAKEY_VAL_7:
	        case DAKEY_VAL_8:
	        case DAKEY_VAL_9:
	        case DAKEY_VAL_10:
	        case DAKEY_VAL_11: 
	        case DAKEY_VAL_12:
	        case DAKEY_VAL_13:
	        case DAKEY_VAL_14:
	        case DAKEY_VAL_15:
	        case DAKEY_VAL_16: 
	        case DAKEY_VAL_17:
	        case DAKEY_VAL_18:
	        case DAKEY_VAL_19:
	        	// Same positional rule as for exkeys, applied to the dakey values.
	        	int kkIndex = kk.getIndexForKey();
	        	String[] dakeyValuesIx = KeyTranslator.getValuesArray(dakeys);
	        	return dakeyValuesIx[kkIndex];
            default:
                return successor != null ? successor.get(key) : null;
        }
    }
    
    @Override
    void dispose() {
    	// The null checks make a repeated dispose skip the clearing rather than fail on a cleared
    	// map.
    	if(exkeys != null) {
    		exkeys.clear();
            exkeys = null;
    	}
    	if(dakeys != null) {
    		dakeys.clear();
            dakeys = null;
    	}
    	super.dispose();
    }

}
