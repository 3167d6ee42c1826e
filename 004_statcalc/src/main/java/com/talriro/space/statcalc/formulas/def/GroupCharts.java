package com.talriro.space.statcalc.formulas.def;

import com.talriro.space.inputapi.SpaceRawValue;
import com.talriro.space.statcalc.CalculationFormula;
import com.talriro.space.statcalc.FormulaContext;
import com.talriro.space.statcalc.FormulaException;
import com.talriro.space.statcalc.IRefParamBounds;
import com.talriro.space.statcalc.Parameter;
import com.talriro.space.statcalc.RawValuesParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * This formula group and split samples by specified keys. <p>
 *
 * Formula ID 6100 <br>
 * Formula Name: <b> Group and split by keys</b><p>
 * 
 * Input:
 * <ol>
 * <li>Trigger parameter: any parameter</li>
 * <li>Formula text: list of all exkeys, dakeys included to split. All others exkeys, dakeys will be averaged</li>
 * </ol>
 * 
 * Output:<br>
 * This function adds its results to the formula context and returns null:
 * one parameter per combination of group key values, holding the raws of that group,
 * and one parameter holding the averaged raw of each group.
 * Exkeys, dakeys included to the list of keys to split keep their real values<br>
 * 
 * @see CalculationFormula
 *
 */
public class GroupCharts implements CalculationFormula, IRefParamBounds {

    /** Formula name. */
    private static final String FORMULA_NAME = "Group and split by keys";
    
    /** Formula ID. */
    private static final short FORMULA_ID = 6100;
    
    /** Number of reference parameters. */
    private static final short FORMULA_REF_PARAM_NUM = 0;
   
    /** Minimum samples in reference parameter. */
    private static final int FORMULA_MIN_SAMPLES = 0;
    
    /** Maximum samples in reference parameter. */
    private static final int FORMULA_MAX_SAMPLES = 0;
    
    private static final String DOT = ".";
    private static final String KEY_DELIMITER = "::";
    private static final String EMPTY_STRING = "";
    private static final String DASH = "-";
    
    /*--- Keys of formula parameters ------------------------------------------------------*/
    private static final String SAMPLE_TAG_KEY = "sampleTag";
    private static final String PARAM_NAME_SUFFIX1 = "ParamNameSuffix1"; 
    private static final String PARAM_NAME_SUFFIX2 = "ParamNameSuffix2";
    private static final String GROUP_KEYS = "GroupKeys";
    private static final String EXTERNAL_COMMENT_KEY = "external Comment";
    
    /*--- Messages ------------------------------------------------------------------------*/
    private static final String MESSAGE_ILLEGAL_GROUPING_KEY = "Illegal grouping key";
    
    /*--- Parameters used by several methods ----------------------------------------------*/
    private String groupKeysFromFormula;
    /**
     * These fields are written by getResult and read by the helpers it calls, so they are valid
     * only during that call.
     */
    private String extComment = EMPTY_STRING;
    private int tagId = 0;
    /**
     * Positive n means exkey n and negative n means dakey n, both 1-based, and they index the
     * sample's key arrays. groupKeysRaw uses the same slot order but indexes the raw key arrays.
     */
    private int[] groupKeysSample;
    private int[] groupKeysRaw;
    /**
     * These are "." positions that are not grouped. The parameter of averages shows them as "-".
     */
    private List<Integer> anotherKeysSample = null;
    

    /**
     * Groups all raws by group keys specified.
     * 
     * @param param - parameter which raw values has to be groouped
     */
    private Map<String, List<SpaceRawValue>> groupRawsByGroupKeys(Parameter param) {
		// Groups come out sorted by key string, which fixes the order of the result parameters and
		// of the averaged raws.
		SortedMap<String, List<SpaceRawValue>> rawsWithSameKey = new TreeMap<String, List<SpaceRawValue>>();
		
    	String groupKey = EMPTY_STRING;
    	SpaceRawValue[] raws = param.getRawValue();
    	if (raws == null)
    		return rawsWithSameKey;
   	
    	// For each raw build set of keys consist ONLY of keys that included to the group
    	for (int j = 0; j < raws.length; j++) {
    		
    		String[] rawExkeysNew = null;
       		String[] rawDakeysNew = null;
    		
    		SpaceRawValue rawTmp = raws[j];
       		// The copies are blanked at grouped positions below, so the raw's own arrays are left
       		// unchanged.
       		rawExkeysNew = rawTmp.getExkeyValues().clone();
       		rawDakeysNew = rawTmp.getDatkeyValues().clone();
    		
       		groupKey = EMPTY_STRING;
    		for (int ik = 0; ik < groupKeysRaw.length; ik++) {
    			if (groupKeysRaw[ik] != 0) {
    				String[] rawKeysArrTmp = null;
    				rawKeysArrTmp = (groupKeysRaw[ik] > 0) ? rawExkeysNew : rawDakeysNew;
    		    	// Values are joined in the slot order of groupKeysRaw. For example, group keys
    		    	// "2,-1" give "T3::L1".
    		    	groupKey = groupKey + GroupCharts.KEY_DELIMITER
    		    			+ ((groupKeysRaw[ik] > 0) ? rawKeysArrTmp[groupKeysRaw[ik] - 1] : rawKeysArrTmp[Math.abs(groupKeysRaw[ik]) - 1]); 
    		    	if (groupKeysRaw[ik] > 0) 		// that part of key will be used as a KEY ! and should not be included to raw key any more !
    		    		rawKeysArrTmp[groupKeysRaw[ik] - 1] = EMPTY_STRING;
    		    	else
    		    		if (groupKeysRaw[ik] != 0) 	// that part of key will be used as a KEY ! and should not be included to raw key any more !
    		    			rawKeysArrTmp[Math.abs(groupKeysRaw[ik]) - 1] = EMPTY_STRING;
    		    }
    		}
    		// getResult guarantees at least one grouping key, so the key always starts with the
    		// delimiter removed here.
    		groupKey = groupKey.substring(GroupCharts.KEY_DELIMITER.length());
    		
    		// Blanked, grouped values are dropped, so a new raw keeps only its ungrouped key
    		// values. A value that was empty beforehand is dropped as well.
    		List<String> rawExKeysNewList = new ArrayList<String>();
    		for (String rawExkeyNew : rawExkeysNew)
    			if (!rawExkeyNew.isEmpty())
    				rawExKeysNewList.add(rawExkeyNew);
    		List<String> rawDaKeysNewList = new ArrayList<String>();
    		for (String rawDakeyNew : rawDakeysNew)
    			if (!rawDakeyNew.isEmpty())
    				rawDaKeysNewList.add(rawDakeyNew);
    		
    		SpaceRawValue raw = new SpaceRawValue(rawTmp.getRawValue(), rawExKeysNewList.toArray(new String[0]), rawDaKeysNewList.toArray(new String[0]));
    		if (!rawsWithSameKey.containsKey(groupKey))
    			rawsWithSameKey.put(groupKey, new ArrayList<SpaceRawValue>());
    		rawsWithSameKey.get(groupKey).add(raw);
    	}
    	
    	return rawsWithSameKey;
    }
    
   
	/**
	 * Builds one parameter per group and one parameter of the group averages.
	 * 
	 * @param parSample - sample parameter
	 */
	private List<Parameter> buildGroupSamples(Parameter parSample, String suff1, String suff2) {
	
		// return parameter
		List<Parameter> retval = new ArrayList<Parameter>();
		
		// all average raws belonged to the MetaKey 
		List<SpaceRawValue> rawsForKey2 = new ArrayList<SpaceRawValue>();
		
		Map<String, List<SpaceRawValue>> rawsWithSameGroupKey = groupRawsByGroupKeys(parSample);
		
		for (Map.Entry<String, List<SpaceRawValue>> entry : rawsWithSameGroupKey.entrySet()) {
			
			List<SpaceRawValue> rawsTmp = entry.getValue();
			String keyString = entry.getKey();
			// Parts are matched back to positions by order, so this relies on no key value
			// containing "::".
			String[] keysString = keyString.split(GroupCharts.KEY_DELIMITER, -1);
			
			// define param 
			Parameter prmtr = new RawValuesParameter(rawsTmp.toArray(new SpaceRawValue[0]));
			
			// for parameter composed from raws in each exkeys composed from MetaKeys descriptions
			String[] smpExArr = (parSample.getExkeys()).clone(); 
			String[] smpDaArr = (parSample.getDakeys()).clone();
			int keyStringIdx = 0;
			// The slot order here matches the order used to build the group key, so keyStringIdx
			// selects the right part.
			for (int ik = 0; ik < groupKeysSample.length; ik++) {
				if (groupKeysSample[ik] != 0) {
					if (groupKeysSample[ik] > 0) 
						smpExArr[groupKeysSample[ik] - 1] = keysString[keyStringIdx]; 
			    	else
			    		smpDaArr[Math.abs(groupKeysSample[ik]) - 1] = keysString[keyStringIdx];
					keyStringIdx++;
			   	}
			}
			
			// calculate average raw
			double rawAverage = 0D;
			for (SpaceRawValue rawTmp : rawsTmp)
				rawAverage = rawAverage + rawTmp.getRawValue();
			if (rawsTmp.size() != 0)
				rawAverage = rawAverage / rawsTmp.size();
			
			// The TreeMap orders the values by key position, not by formula order. For example,
			// GroupKeys "3,1" give the key "v3::v1" but averaged exkeys {v1, v3}.
			Map<Integer, String> anotherExKeysMap = new TreeMap<Integer, String>();
			Map<Integer, String> anotherDaKeysMap = new TreeMap<Integer, String>();
			int anotherKeyIdx = 0;
			for (int ik = 0; ik < groupKeysSample.length; ik++) {
				if (groupKeysSample[ik] != 0) {
					if (groupKeysSample[ik] > 0) 
						anotherExKeysMap.put((Integer) groupKeysSample[ik], keysString[anotherKeyIdx]); 
			    	else
			    		anotherDaKeysMap.put((Integer) Math.abs(groupKeysSample[ik]), keysString[anotherKeyIdx]);
					anotherKeyIdx++;
			   	}
			}
			String [] anotherExKeys = new String[anotherExKeysMap.size()];
			anotherKeyIdx = 0;
			for (Integer keyEntry : anotherExKeysMap.keySet())
				anotherExKeys[anotherKeyIdx++] = anotherExKeysMap.get(keyEntry);
			String [] anotherDaKeys = new String[anotherDaKeysMap.size()];
			anotherKeyIdx = 0;
			for (Integer keyEntry : anotherDaKeysMap.keySet())
				anotherDaKeys[anotherKeyIdx++] = anotherDaKeysMap.get(keyEntry);
			
			SpaceRawValue rawToAdd = new SpaceRawValue(rawAverage, anotherExKeys, anotherDaKeys);
			rawsForKey2.add(rawToAdd);
			
			prmtr.setExkeys(smpExArr);
			prmtr.setDakeys(smpDaArr);
			
			// set external comment if any
			if (extComment != null && !extComment.isEmpty()) 
				prmtr.setExtComment(extComment);
			
			prmtr.setName(parSample.getName() + suff1);
			
			// add parameter (raws + comment + name) to the return object
			retval.add(prmtr);
		}
		
		// define parameter
		String [] newExKeys = (parSample.getExkeys()).clone(); 
		String [] newDaKeys = (parSample.getDakeys()).clone();
		Parameter paramKey2 = new RawValuesParameter(rawsForKey2.toArray(new SpaceRawValue[0]));
		paramKey2.setName(parSample.getName() + suff2);
		
		// replace "unknown" keys by "." in exkeys and dakeys
		for (int ik = 0; ik < groupKeysSample.length; ik++) {
			// Grouped positions are set to "." because each averaged raw carries its own value
			// there.
			if (groupKeysSample[ik] > 0) 
				newExKeys[groupKeysSample[ik] - 1] = DOT; 
	    	else
				if (groupKeysSample[ik] != 0)
					newDaKeys[Math.abs(groupKeysSample[ik]) - 1] = DOT;
		}
		
		// replace "not present in group " keys by "-" in exkeys and dakeys
		for (int ik = 0; anotherKeysSample != null && ik < anotherKeysSample.size(); ik++) {
			if (anotherKeysSample.get(ik) > 0) 
				newExKeys[anotherKeysSample.get(ik) - 1] = DASH; 
	    	else
				if (anotherKeysSample.get(ik) != 0)
					newDaKeys[Math.abs(anotherKeysSample.get(ik)) - 1] = DASH;
		}
		
		// the external comment is not set on the parameter of group averages
		paramKey2.setExkeys(newExKeys);
		paramKey2.setDakeys(newDaKeys);
		
		// add parameter (raws + comment + name) to the return object
		retval.add(paramKey2);
	
		return retval;
	}
		
	/*------------------- START  IMPLEMENTED INTERFACE METHODS ---------------------------*/
	
	
	@Override
    public Parameter getResult(Parameter trigger,FormulaContext context) throws FormulaException {
		
		// When append "#mean" to the formula text - compression will be applied
        if (context.getFormulaText().indexOf("#mean") != -1)
            trigger = trigger.toCompressed();
        
        extComment = context.parseText(GroupCharts.EXTERNAL_COMMENT_KEY);
        if (extComment == null)
        	extComment = EMPTY_STRING;
        
        // optional sample tag, 0 if missing or invalid
	    try {
	    	// The default is 0, and any failure also gives 0, meaning no tag is set.
	    	tagId = context.getIntFromText(GroupCharts.SAMPLE_TAG_KEY, 0);
	    } catch (Exception e) {
	    	tagId = 0;
	    }
	    
        // get  keys
		String[] exkeys = trigger.getExkeys();
	    String[] dakeys = trigger.getDakeys();
        int exkeyNum = exkeys.length;
        int dakeyNum = dakeys.length;
	    
        // get group keys
        groupKeysFromFormula = context.parseText(GroupCharts.GROUP_KEYS);
        // The keys are signed 1-based positions, for example "2,-1" for exkey 2 and dakey 1.
        // Blanks are not trimmed, so "2, -1" fails parseInt.
        String[] groupKeysString = groupKeysFromFormula.split(",");
	    groupKeysSample = new int[0];
	    groupKeysRaw = new int[0];
        
	    List<String> groupKeysSampleList = new ArrayList<String>();
        
	    // parse keys from formula and check validity
        int aceptedKeys = 0;
        for (String keyAsString : groupKeysString) {
           	int key = 0;
        	try {
        		key = Integer.parseInt(keyAsString);
           	} catch(NumberFormatException nfe) {
           		throw new FormulaException(FormulaException.FORMULA_TEXT_FORMAT_ERROR, GroupCharts.MESSAGE_ILLEGAL_GROUPING_KEY);
           	}
        	// check if group key is valid at all (not out of range) 
        	if (key > 0 && key > exkeyNum || key < 0 && Math.abs(key) > dakeyNum)
        		throw new FormulaException(FormulaException.FORMULA_TEXT_FORMAT_ERROR, GroupCharts.MESSAGE_ILLEGAL_GROUPING_KEY);
        	// check if group key is present in sample (refers to Specific key, not to ".")
        	if (key > 0 && !exkeys[key - 1].equals(DOT) || key < 0 && !dakeys[Math.abs(key) - 1].equals(DOT))
        		key = 0;
        	// save key from formula in the list of key that are valid (refer to Specific keys); a key
        	// listed twice is kept once
       		if (key != 0 && !groupKeysSampleList.contains(String.valueOf(key))) {
       			aceptedKeys++;
       			groupKeysSampleList.add(String.valueOf(key));
       		}
        }
        // no valid keys
        if (aceptedKeys == 0)
       		throw new FormulaException(FormulaException.FORMULA_TEXT_FORMAT_ERROR, GroupCharts.MESSAGE_ILLEGAL_GROUPING_KEY);

        // keys to group sample
        groupKeysSample = new int[groupKeysSampleList.size()];
        int keyNdx = 0;
        for (String keyS : groupKeysSampleList) {
        	int key = 0;
        	try {
        		// These strings were already parsed successfully above, so this cannot fail.
        		key = Integer.parseInt(keyS);
        	} catch(NumberFormatException nfe) {
        		throw new FormulaException(FormulaException.FORMULA_TEXT_FORMAT_ERROR, GroupCharts.MESSAGE_ILLEGAL_GROUPING_KEY);
        	}
        	groupKeysSample[keyNdx++] = key;	
        }
        
        // keys to group raws
        groupKeysRaw = new int[groupKeysSampleList.size()];
        anotherKeysSample = null;
        int keyRawIdx = 0;
        for (int ki = 0; ki < exkeys.length; ki++) {
        	String keyS = exkeys[ki];
        	// The raw key arrays hold values only for "." positions, in order. For example, with
        	// exkeys {A, ., B, .}, exkey 4 is raw index 2.
        	if (keyS.equals(DOT)) { // this key has (or may) different names in raws and if it is INCLUDED to "group-by" set of keys should be marked for further raws processing
        		boolean found = false;
        		keyRawIdx++;
        		for (int gki = 0; gki < groupKeysSample.length; gki++) {
        			if (groupKeysSample[gki] > 0 && ki + 1 == groupKeysSample[gki]) {
        				groupKeysRaw[gki] = keyRawIdx; // index shifted by one to handle zero correctly
        				found = true;
        			}
        		}
        		if (!found) { // not found in group key from formula, but should have diferent name (indicator - "-") 
        			if (anotherKeysSample == null)
        				anotherKeysSample = new ArrayList<Integer>();
        			anotherKeysSample.add(ki + 1);
        		}
        	}
        }

        keyRawIdx = 0;
        for (int ki = 0; ki < dakeys.length; ki++) {
        	String keyS = dakeys[ki];
        	if (keyS.equals(DOT)) { // this key has (or may) different names in raws and if it is INCLUDED to "group-by" set of keys should be marked for further raws processing
        		boolean found = false;
        		keyRawIdx++;
        		for (int gki = 0; gki < groupKeysSample.length; gki++)
        			if (groupKeysSample[gki] < 0 && ki + 1 == -groupKeysSample[gki]) {
        				groupKeysRaw[gki] = -keyRawIdx; // index shifted by one to handle zero correctly, minus to indicate dakey
        				found = true;
        			}
        		if (!found) { // not found in group key from formula, but should have diferent name (indicator - "-") 
        			if (anotherKeysSample == null)
        				anotherKeysSample = new ArrayList<Integer>();
        			anotherKeysSample.add(-(ki + 1));
        		}
        	}
        }
        
        String parNamesSuff1 = context.parseText(GroupCharts.PARAM_NAME_SUFFIX1);
        if(parNamesSuff1 == null)
        	parNamesSuff1 = EMPTY_STRING;
        
        String parNamesSuff2 = context.parseText(GroupCharts.PARAM_NAME_SUFFIX2);
        if(parNamesSuff2 == null)
        	parNamesSuff2 = EMPTY_STRING;
        
        List<Parameter> allSamples = new ArrayList<Parameter>();
        allSamples.addAll(buildGroupSamples(trigger, parNamesSuff1, parNamesSuff2));
        
        // Results reach the caller only through context.addResult. getResult itself returns null.
        for (Parameter par : allSamples) {
        	
        	par = setOtherFields(par, context);

            // Inherit specs:
            par.setSpecs(trigger.getSpecs());

	        // add result
        	context.addResult(par.maskSpec(context.getFormulaText()));
   		}      
        
        return null;
    }
    
    
    
    @Override
    public short getNumberOfReferenceParameters() {
        return FORMULA_REF_PARAM_NUM;
    }
    
    @Override
     public int getMinRefSamples(int refParamIdx) {
        return FORMULA_MIN_SAMPLES;
    }

    @Override
    public int getMaxRefSamples(int refParamIdx) {
        return FORMULA_MAX_SAMPLES;
    }
    
    @Override
    public short getFormulaId() {
        return FORMULA_ID;
    }

    @Override
    public String getFormulaName() {
        return FORMULA_NAME;
    }
    
    /*------------------- END IMPLEMENTED INTERFACE METHODS ------------------------------*/
    
    
    /*------------------- START PRIVATE METHODS ------------------------------------------*/
    
    // -- set fields of the parameter 
    private Parameter setOtherFields(Parameter sourceParam,  
    		FormulaContext context) {
    		    		
			if (tagId != 0) // sample - tag 
				sourceParam.setTagIds( new int[] { tagId });
			
			return sourceParam;
    }
}
