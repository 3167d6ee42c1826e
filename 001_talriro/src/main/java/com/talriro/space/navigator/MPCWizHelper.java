package com.talriro.space.navigator;

import com.talriro.space.core.UnsupportedHashCodeException;
import com.talriro.space.data.DataMPCDef;
import com.talriro.utility.CamVector;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * Helper class collecting infos about potential MPC to be created.
 * <p>
 * Initiated when doing CSV import including MPCs. After all configurations are put together
 * MPCs are really imported in a consistent way. 
 */
class MPCWizHelper implements Cloneable {
	
	/**
	 * Rows keyed by insertion index 0..noRows-1, as added by addRow.
	 */
	protected Hashtable<Integer, Hashtable<String, String>> hMpc;

	protected int noRows    = 0;		// No. rows in a mpc table.
	/**
	 * -1 until setIndex is called. getEstimatedTime counts the remaining MPCs from this value.
	 */
	protected int idx		= -1;		// Index in vector of potentially existing MPCs.
	
	protected MPCImportFromCSV importer;
	
	/** Parameter names */
	private String[] parameterNames;
	
	/** Parameter required strings */
	private String[] parameterRequireds;
	
	/** Parameter display rules */
	private String[] parameterDisplayRules;
	
	/** Exkey ids */
	private short[] exkeyIds;
	
	/** Exkey names */
	private String[] exkeyNames;
	
	/** Stores exkey values for mpcs */
	private String[] exkeyValues;
	
	/** Stores exkey flags */
	private String[] exkeyFlags;
	
	private boolean status;
	
	/**
	 * False after a reset, clone or copy. The getters then rebuild the arrays through
	 * collectDates.
	 */
	private boolean collected;
	
    /**
	 * Constructor.
	 * 
     * No data collected.
     * 
     */
    MPCWizHelper(MPCImportFromCSV imp) {
         
       	importer = imp;
    	hMpc     = new Hashtable<Integer, Hashtable<String,String>>();
    	noRows   = 0;
    	collected = false;
    }
           
    /**
     * Add a row to this class.
     * 
     * @param row	Hashtable representing a row in mpc_def table.
     */
    void addRow(Hashtable<String, String> row) {
    	// Hashtable rejects a null row with NullPointerException.
    	hMpc.put(noRows, row);
    	noRows = noRows + 1;
    }
    
    /**
     * Resetting class for using it again with new data.
     * <p>
     * All data is initialised.
     */
    void resetMPC() {
    	hMpc.clear();
    	noRows   = 0;
    	// Forces the arrays to be rebuilt from the new rows on the next access.
    	collected = false;   
    }
    
    /**
     * Return no. of rows in this MPC/table.
     * 
     * @return	No. of rows.
     */
    int getNoRows() {
    	return noRows;
    }
    
    /**
     * Return a row at supplied index position.
     * 
     * @param idxRow	Index of row.
     * @return	Row.
     */
    Hashtable<String, String>  getRow(int idxRow) {
    	return hMpc.get(idxRow);
    }
    
    /**
     * Return stored index of MPC.
     * 
     * @return	Index of MPC.
     */
    int getIndex() {
    	return idx;
    }
    
    /**
     * Set local index for this dataset entry.
     * 
     * @param i	Index of MPC.
     */
    void setIndex(int i) {
    	idx = i;
    }
    
    /**
     * Sets internal status.
     * 
     * @param st Status of dataset(true: fixed and correct, false otherwise).
     */
    void setStatus(boolean st) {
    	status = st;
    }
    
    /**
     * Get internal status.
     * 
     * @return Status.
     */
    boolean getStatus() {
    	return status;
    }
    
    /*
	 * Clones this object.
	 *
	 * @returns a clone of this
	 */
	public MPCWizHelper clone() {
        try {
            // Shallow copy: importer, the row tables and the current arrays are shared, and only
            // the outer row map is new. Because collected is false, the clone builds its own
            // arrays on first access.
            MPCWizHelper copy = (MPCWizHelper) super.clone();
            
            copy.collected = false;
            copy.status    = false;
            copy.hMpc 	   = new Hashtable<Integer, Hashtable<String,String>>(hMpc);
             
            return copy;
        }
        catch (CloneNotSupportedException e) {
            //should not happen, because this class implements Cloneable
            throw new AssertionError("error cloning object");
        }		
	}
	
	void copyFrom(MPCWizHelper source) {
		resetMPC();
		 
		// New outer map, but the row Hashtables are those of source. status is not copied.
		hMpc     = new Hashtable<Integer, Hashtable<String,String>>(source.hMpc);
		noRows   = source.getNoRows();
		idx      = source.getIndex();
	}
	
    /**
	 * Retrieve name of data set.
	 * <p>
	 * Use name of first row to determine name. If name is "=" the parameter names of all rows,
	 * separated by "/", are used as name.
	 * 
	 * @return Name of MPC.
	 */
	String getMPCName() {
		// Needs at least one row with an "mpc_name" entry, otherwise this throws
		// NullPointerException.
		Hashtable<String,String> firstRow = getRow(0);
		String mpcName = firstRow.get("mpc_name");
		
	    // Trimmed only for the test. A name other than "=" is returned with its spaces.
	    if (mpcName.trim().compareTo("=") != 0) {
	    	return mpcName;
	    }
	    
    	CamVector<String> paramNames = new CamVector<String>();
	    String paramName = null;
	    Hashtable<String,String> rowCurr = null;
	    
	    for (int i=0; i<getNoRows(); i++) {
	    	rowCurr    = getRow(i);
	       	paramName  = rowCurr.get("parameter_name");
	       	paramNames.addElement(paramName);
	    }
	    	
	   	// e.g. parameter names "A", "B", "C" give "A/B/C". A single row gives its name with no
	   	// separator. A null parameter name makes concat throw NullPointerException.
	   	mpcName = "";
	   	
    	for (int i=0; i<paramNames.size(); i++) {
    		mpcName = mpcName.concat(paramNames.elementAt(i));
    		
    		if (i < paramNames.size() - 1)
    			mpcName = mpcName.concat("/");
    	}
    	return mpcName;
	}
	
    /**
     * Collect data from all datasets belonging to this MPC.
     * 
     */
    protected void collectDates() {
     	Hashtable<String,String> rowCurr = null;
    	
     	// Parameter arrays follow row order, one entry per row.
     	this.parameterNames 	 = new String[getNoRows()];
     	this.parameterRequireds  = new String[getNoRows()];
     	this.parameterDisplayRules = new String[getNoRows()];
     	
     	for (int i=0; i<getNoRows(); i++) {
     		rowCurr = getRow(i);
     		
     		parameterNames[i] 	   = rowCurr.get("parameter_name");
     		parameterRequireds[i]  = rowCurr.get("required");
     		parameterDisplayRules[i] = rowCurr.get("display_rule");
     	}
    	
     	// Exkey ids collection
    	short[] fixedExkeyIds = importer.getFixedTriggerExkeyIds();
    	short[] varExkeyIds   = importer.getVarTriggerExkeyIds();
    	     	 
    	this.exkeyIds = new short[fixedExkeyIds.length + varExkeyIds.length];
    	
    	// i carries on past the fixed ids, so the variable ids follow them. e.g. 2 fixed and 1
    	// variable put the fixed ids at 0 and 1 and the variable id at 2. Names, values and flags
    	// below use the same layout.
    	int i=0;
    	for (i=0; i<fixedExkeyIds.length; i++)
    		exkeyIds[i] = fixedExkeyIds[i];
    	
    	for (int j=0; j<varExkeyIds.length; j++) {
    		exkeyIds[i] = varExkeyIds[j];
    		i++;
    	}
    	
     	// Exkey names collection
    	String[] fixedExkeyNames = importer.getFixedTriggerExkeyNames();
    	String[] varExkeyNames   = importer.getVarTriggerExkeyNames();
    	     	 
    	this.exkeyNames = new String[fixedExkeyNames.length + varExkeyNames.length];
    	
    	for (i=0; i<fixedExkeyNames.length; i++)
    		exkeyNames[i] = fixedExkeyNames[i];
    	
    	for (int j=0; j<varExkeyNames.length; j++) {
    		exkeyNames[i] = varExkeyNames[j];
    		i++;
    	}
    	
     	// Exkey values collection
    	String[] fixedExkeyValues = new String[fixedExkeyNames.length];
    	     	
    	// fixed exkey values are taken from the first row
    	rowCurr = getRow(0);
    	
    	for (i=0; i<fixedExkeyNames.length; i++)
    		fixedExkeyValues[i] = rowCurr.get(fixedExkeyNames[i]);
    		    	    	
    	// Variable values come from the importer and are the same for every MPC.
    	String[] varExkeyValues  = importer.getVarTriggerExkeyValues();
    	
    	this.exkeyValues = new String[fixedExkeyValues.length + varExkeyValues.length];
    	
    	for (i=0; i<fixedExkeyValues.length; i++)
    		exkeyValues[i] = fixedExkeyValues[i];
    	
    	for (int j=0; j<varExkeyValues.length; j++) {
    		exkeyValues[i] = varExkeyValues[j];
    		i++;
    	}
    	
     	// exkey flags
    	String[] fixedExkeyFlags = importer.getFixedTriggerExkeyFlags();
    	String[] varExkeyFlags   = importer.getVarTriggerExkeyFlags();
    	     	 
    	this.exkeyFlags = new String[fixedExkeyFlags.length + varExkeyFlags.length];
    	
    	for (i=0; i<fixedExkeyFlags.length; i++)
    		exkeyFlags[i] = fixedExkeyFlags[i];
    	
    	for (int j=0; j<varExkeyFlags.length; j++) {
    		exkeyFlags[i] = varExkeyFlags[j];
    		i++;
    	}
    	
    	// Set last, so an exception above leaves the helper uncollected and the next getter tries
    	// again.
    	collected = true;
    }
    
    /**
     * Getting all parameter names.
     * 
     * @return	All parameter names of this data set.
     */
    String[] getParameterNames() {
    	if (!collected)
    		collectDates();
    	
    	return this.parameterNames;
    }
    
    /**
     * Getting all parameter requireds as strings.
     * 
     * @return	All parameter requireds of these data sets.
     */
    public String[] getParameterStringRequireds() {
    	if (!collected)
    		collectDates();
    	
    	return this.parameterRequireds;
    }
    
    /**
     * Getting all parameter requireds as booleans.
     * 
     * In CSV they are stored as Y/N. The latter is converted to true/false.
     * 
     * @return	All parameter requireds of these data sets.
     */
    public boolean[] getParameterBooleanRequireds() {
    	// Does not call collectDates, so parameterRequireds must already be built, as in createMpc
    	// where getParameterNames comes first. Any value other than Y or y gives false, and a null
    	// entry throws NullPointerException.
    	boolean[] paramRequireds = new boolean[this.parameterRequireds.length];
    	
    	for (int i=0; i<this.parameterRequireds.length; i++)
    		paramRequireds[i] = this.parameterRequireds[i].compareToIgnoreCase("Y") == 0;
    	
    	return paramRequireds;
    }
    

    /**
     * Getting all parameter display_rules.
     * 
     * @return	All parameter display_rules of these data sets in DataMPCDef format.
     */
    public short[] getParameterShortDisplayRules() {
    	if (!collected)
    		collectDates();

    	// Unrecognised text keeps the default 0, the same as offline_only. Matching ignores case.
    	short[] dispRules = new short[this.parameterDisplayRules.length];
    	
    	// offline_only = 0, always = 1, violation_only = 2, on_demand = 3
    	for (int i=0; i<this.parameterDisplayRules.length; i++) {
    		if (this.parameterDisplayRules[i].compareToIgnoreCase("offline_only") == 0)
    			dispRules[i] = 0;
    		
    		if (this.parameterDisplayRules[i].compareToIgnoreCase("always") == 0)
    			dispRules[i] = 1;
    		
    		if (this.parameterDisplayRules[i].compareToIgnoreCase("violation_only") == 0)
    			dispRules[i] = 2;
    		
    		if (this.parameterDisplayRules[i].compareToIgnoreCase("on_demand") == 0)
    			dispRules[i] = 3;
    	}	
    	return dispRules;
    }
    
    /**
     * Getting all exkey_ids.
     * 
     * @return	All ids belonging to exkeys.
     */
    public short[] getExkeyIds() {
    	if (!collected)
    		collectDates();

    	return this.exkeyIds;
    }

    /**
     * Getting all exkey_names.
     * 
     * @return	All names belonging to exkeys.
     */
    String[] getExkeyNames() {
    	if (!collected)
    		collectDates();

    	return this.exkeyNames;
    }

    /**
     * Getting all exkey_values.
     * 
     * @return	All values belonging to exkeys.
     */
    String[] getExkeyValues() {
    	if (!collected)
    		collectDates();

    	return this.exkeyValues;
    }
    
    /**
     * Getting all exkey_flags.
     * 
     * @return	All values belonging to exkey-flags.
     */
    String[] getExkeyFlags() {
    	if (!collected)
    		collectDates();

    	return this.exkeyFlags;
    }
    
    /**
     * Getting exkeyFlags shortened to Y, N or T (instead of the DataMPCDef filter values).
     * 
     * @return Exkey-flags shortened.
     */
    String[] getShortExkeyFlags() {
    	if (!collected)
    		collectDates();
    	
    	// Any flag that is neither FILTER_YES nor FILTER_NO becomes "T".
    	String[] flags = new String[exkeyFlags.length];
    	
    	for (int i=0; i<flags.length; i++) {
    		if (exkeyFlags[i].equals(DataMPCDef.FILTER_YES))
    			flags[i] = "Y";
    		else if (exkeyFlags[i].equals(DataMPCDef.FILTER_NO)) 
    			flags[i] = "N";
    		else
    			flags[i] = "T";
    	}
    	
    	return flags;
    }
    
    /**
     * Estimate the remaining time for creating the outstanding MPCs and return as string.
     * 
     * The duration between start and end is multiplied by the number of MPCs after idx.
     * The result is formatted as hh:mm:ss.
     * 
     * @param start	Start date.
     * @param end  	End date including current valid time.
     * @param totalNoMPCs Total no. MPCs to be created. 
     * @return	Formatted time string.
     */
    String getEstimatedTime(Date start, Date end, int totalNoMPCs) {
        long indivTime = end.getTime() - start.getTime();
        // e.g. 10 MPCs, idx 2 and 1500 ms per MPC give 7 * 1500 = 10500 ms, shown as "0:0:10". The
        // result is negative if idx + 1 exceeds totalNoMPCs.
        long estimatedTime = (totalNoMPCs - (idx + 1)) * indivTime; 
                
        long hh = estimatedTime / 1000 / 3600;
        long mm = estimatedTime / 1000 / 60 % 60;
        long ss = estimatedTime / 1000 % 60;               
        
        // Fields are not zero-padded, and hours do not wrap at 24.
        String result = "" + hh + ":" + mm + ":" + ss;
        
        return result;
    }
    
    /**
     * Implements equality comparisons between the receiver and the given object.
     * 
     * Only the parameter names and the values of the fixed exkeys are compared.
     * 
     * @return true, if both describe the same MPC, false otherwise
     */	
	public boolean equals(Object obj) {

		// Exact class match, so a MPCWizCreationHelper never equals a plain MPCWizHelper.
		if (obj == null || !obj.getClass().equals(this.getClass()))
			return false;
			
		if (((MPCWizHelper)obj).getNoRows() != this.getNoRows())
			return false;
		
		Hashtable<String,String> currRow = null;
    	String currParam = null;

		CamVector<String> localParamNames = new CamVector<String>();
		
		for (int i=0; i<getNoRows(); i++) {
			currRow   = getRow(i);
			currParam = currRow.get("parameter_name");
			localParamNames.add(currParam);
		}
		
		CamVector<String> objParamNames   = new CamVector<String>();
		
		for (int i=0; i<((MPCWizHelper)obj).getNoRows(); i++) {
			currRow   = ((MPCWizHelper)obj).getRow(i);
			currParam = currRow.get("parameter_name");
			objParamNames.addElement(currParam);
		}
		
		if (localParamNames.size() != objParamNames.size())
			return false;
		
		// Order is ignored and containsAll is checked one way only. With equal counts, lists with
		// the same distinct names but different repetitions, such as A, A, B and A, B, B, compare
		// equal.
		if (!localParamNames.containsAll(objParamNames)) 
			return false;
        
    	// Keep a separate list of values for each fixed exkey, so that values of
    	// different exkeys are not mixed up.
        String[] fixedExkeyNames = importer.getFixedTriggerExkeyNames();
        String   fixedExkeyValue = null;
        
        List<CamVector<String>> localFixedExkeyValues = new ArrayList<CamVector<String>>();
        
        for (int i=0; i<fixedExkeyNames.length; i++) 
         	localFixedExkeyValues.add(null);
                
        // Both sides use this helper's importer for the exkey names and take values from row 0
        // only. So each list holds one value, and the loop below compares those values per exkey.
        currRow = getRow(0);
        for (int i=0; i<fixedExkeyNames.length; i++) {
        	fixedExkeyValue = currRow.get(fixedExkeyNames[i]);
        	if(localFixedExkeyValues.get(i) == null)
         		localFixedExkeyValues.set(i, new CamVector<String>());
        	
         	localFixedExkeyValues.get(i).addElement(fixedExkeyValue);
        }
         
        List<CamVector<String>> objFixedExkeyValues = new ArrayList<CamVector<String>>();
        
        for (int i=0; i<fixedExkeyNames.length; i++) 
        	objFixedExkeyValues.add(null);
                
        currRow = ((MPCWizHelper)obj).getRow(0);
        for (int i=0; i<fixedExkeyNames.length; i++) {
        	fixedExkeyValue = currRow.get(fixedExkeyNames[i]);	
        	if(objFixedExkeyValues.get(i) == null)
        		objFixedExkeyValues.set(i,new CamVector<String>());
        	
         	objFixedExkeyValues.get(i).addElement(fixedExkeyValue);
        }	
         
        for (int i=0; i<fixedExkeyNames.length; i++) {
         	if(localFixedExkeyValues.get(i).size() != objFixedExkeyValues.get(i).size())
         		return false;
             		
         	if(!localFixedExkeyValues.get(i).containsAll(objFixedExkeyValues.get(i))) 
         		return false;            	
        }
         
		return true;
	}
	
    /**
     * Returns a hash code value for the receiver. 
     * 
     * The hash code of this class should not be used since a conflict between two mpcs could occur.
     * Thus an exception is thrown if this check is enabled. Otherwise the hash code of the
     * superclass is returned.
     * 
     * See {@link com.talriro.space.core.UnsupportedHashCodeException} for more info.
     * 
     * @return super.hashCode()	Hash code of superclass.
     * 
     * @throws UnsupportedHashCodeException
     */
    public int hashCode() {
           // Identity-based hash, so helpers that are equal under equals usually hash differently.
           // Do not use them as keys in hash-based collections.
           UnsupportedHashCodeException.throwIfEnabled();
           return super.hashCode();
    }
	
    /*
     * Convert this object to a string containing info about object.
     * 
     * @return Info string.
     */
	public String toString() {
		// Class name and identity hash only, no field content.
		return getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));
	}
	
}
