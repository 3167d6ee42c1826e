package com.talriro.space.search.conditions;

import com.talriro.navigator.search.Condition;
import com.talriro.space.common.SpaceCalculator;
import com.talriro.space.navigator.offrk.DataProcIndex;

import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**Container class for conditions on calculated indexes. 
 * 
 * <p>
 * The class encapsulates a number of calculated indexes to have
 * more indexes included into a single condition.
 * The condition either matches <b>one of</b> the selected indexes,
 * or <b>not all of</b> the selected indexes.
 * 
 * <p>
 * Properties written and read by this condition:
 * <pre>
 * process_indexes.whichIndex=One of
 * process_indexes.num_proc_ind=2
 * process_indexes.proc_ind.1.key=...
 * process_indexes.proc_ind.2.key=...
 * </pre>
 *
 */
public class CalculatedIndexCondition extends Condition
{
	transient private static Logger log4j = 
		Logger.getLogger(CalculatedIndexCondition.class);

	static final long serialVersionUID = -3308692784359550768L;
	
    /** Whether condition is a prompt condition. 
     * Note that the prompt flag is not read from or written to the properties.
     */
	private boolean prompt = true;
	
	/** Which value (one of)
	 */
	private short whichIndex = 2;
	
	/** Array of the selected indexes
	 */
	private DataProcIndex[] indexes = new DataProcIndex[0];
	
	/** Constructor
     * @param name Condition name
	 */
	public CalculatedIndexCondition(String name)
	{
		super(name);
	}

	public short getWhichIndex()
	{
		return whichIndex;
	}
	public void setWhichIndex(short index)
	{
		whichIndex = index;
	}
	
	public boolean isPrompt()
	{
		return prompt;
	}

	public void setPrompt(boolean newPrompt)
	{
		this.prompt = newPrompt;
	}

	public DataProcIndex[] getIndexes()
	{
		return indexes;
	}

	public void setIndexes(DataProcIndex[] array)
	{
		// Each element is cloned, so later changes to the caller's array do not reach this
		// condition. A null array gives an empty one; null elements throw.
		indexes = new DataProcIndex[array != null ? array.length : 0];
		for(int i=0; array != null && i<array.length; i++)
			indexes[i] = array[i].clone();
	}

    /** Prints a human readable string
     * @return human readable string
     */
	public String toString()
	{
		if(!isValid(false))
			return CondConsts.STR_INVALID_COND;
		String res = "[";
		// Only 2 displays as "one of"; any other value displays as "one missing of".
		res += whichIndex == 2 ?
                CondConsts.STR_ONE_OF + " " :
                CondConsts.STR_ONE_MISS_OF + " ";
		String[] indexNames = new String[indexes != null ? indexes.length : 0];
		for(int i=0; i<indexNames.length; i++)
			indexNames[i] = indexes[i].getShortName();
		res += CondUtil.formatCommaSeparatedList(indexNames);
		res += "]";
		if(prompt)
			res += "<" + CondConsts.STR_PROMPT + ">";
        return res;
	}
    
    /** Clones this object
     * @return Object clone
     */
    public Object clone()
    {
        CalculatedIndexCondition cic = (CalculatedIndexCondition)super.clone();
        // setIndexes gives the clone its own element copies.
        cic.setIndexes(indexes);
        return cic;
    }
	
	public String readProperties(Properties prop, boolean onlyPrompts, boolean clearPrompts)
    {
        String prefix = getAutomationNamePrefix();
        
        // With onlyPrompts, a non-prompt condition keeps its current values.
        if(!onlyPrompts || prompt)
        {
            // Read property 'WhichIndex'
        	String value = prop.getProperty(prefix + "whichIndex");
        	// "One of", in any case, gives 2; any other present value gives 3.
        	if(value != null)
        		whichIndex = "One of".equalsIgnoreCase(value) ?
                   (short)2 : (short)3;
        	
        	// Read index names
        	value = prop.getProperty(prefix + "num_proc_ind");
        	if(value != null)
        	{
        		int numIndexes = 0;
                try
                {
                    // A non-numeric count is treated as 0, which replaces the current indexes with
                    // an empty array.
                    numIndexes = Integer.parseInt(value);
                }
                catch(NumberFormatException e)
                {
                    numIndexes = 0;
                };
                indexes = new DataProcIndex[numIndexes];
                String prefixPi = prefix + "proc_ind" + ".";
                String piKey = "";
                int count = 0;
                for(int i=1; i<=numIndexes; i++)
                {
                    // Missing or unknown keys are skipped.
                    piKey = prop.getProperty(prefixPi + i + ".key");
                    DataProcIndex idx = getIndexFor(piKey);
                    if(idx != null)
                        indexes[count++] = idx;
                }
                indexes = Arrays.copyOf(indexes, count);
        	}
            
        }
        // Clears the flag after reading, whether or not this condition was read.
        if(clearPrompts)
        	prompt = false;
        return null;
    }
	
	public void writeProperties(Properties prop)
    {
        String prefix = getAutomationNamePrefix();

        // Write property 'WhichIndex'
        prop.setProperty(prefix + "whichIndex", 
        		whichIndex == 2 ?  "One of" : "Not all of");
    	
    	// Write index names
    	prop.setProperty(prefix + "num_proc_ind",
    			Integer.toString(indexes != null ? indexes.length : 0));
    	String prefixPi = prefix + "proc_ind" + ".";
    	// Keys are 1-based, for example proc_ind.1.key for indexes[0].
    	for(int i=1; indexes != null && i <= indexes.length; i++)
    		prop.setProperty(prefixPi + i + ".key", indexes[i-1].getKey());
    }
	
    /**
     * Loaded once per instance; a failed load leaves it null, so the next lookup retries.
     */
    private Map<String, DataProcIndex> cacheIndexes = null;
    
    
    
	private DataProcIndex getIndexFor(String key)
	{
        
	    if(key == null)
	        return null;
        
        // Get the indexes, cache the map for future accesses
	    if(cacheIndexes == null)
	    {
	        try
            {
	            cacheIndexes = SpaceCalculator.getProcessIndexMap();
            }
            catch(UserException e)
            {
                // Log message and return
                log4j.warn("", e);
                return null;
            }
	    }
		
		if(cacheIndexes == null)
			return null;
        
        return cacheIndexes.get(key);
	}


    /** Gets the automation name prefix for this condition
     * @return Name for the automation codes
     */
    public String getAutomationNamePrefix()
    {
        return "process_indexes.";
    }

}
