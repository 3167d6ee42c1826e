package com.talriro.space.api;

import com.talriro.space.navigator.offrk.DataProcIndex;

/**
 * Represents a Process Index object and gives access to all the
 * configuration data and public methods of an Process Index object.
 */
public final class ProcessIndex {
    
    // --------------------------------------------------------------------------------------------
    // -------------------      P R O C E S S   I N D E X      ----------------------------
    // --------------------------------------------------------------------------------------------

    
    /**
     *  Reference to a zero-length Process Index array for optimized 
     *  method return values.
     */
    static final ProcessIndex[] NO_PROCESS_INDEX = new ProcessIndex[0];
        
    /**
     * The wrapped object is held, not copied. setValue and reset write through to it, and
     * getDataProcessIndex hands out the same instance.
     */
    private DataProcIndex dpi;

    public ProcessIndex(DataProcIndex procIdx) {
        // A null is rejected here so that none of the delegating methods below can meet a null
        // dpi.
        if (procIdx == null) {
            throw new IllegalArgumentException("dpi is null");
        }
        dpi = procIdx;
    }

    /**
     *  @return The Process Index key. 
     */
    public String getKey() {
        return dpi.getKey();
    }
    
    /**
     *  @return The Process Index short name.
     */
    public String getShortName() {
        return dpi.getShortName();
    }

    /**
     *  @return The Process Index (long) name.
     */
    public String getName() {
        return dpi.getName();
    }
    
    /**
     *  @return The Process Index value.
     */
    public String getValue() {
        return dpi.getValue();
    }

    /**
     *  Empty the Process Index value.
     */
    public void reset() {
        // This passes null to setValue, not an empty string.
        dpi.setValue(null);
    }
    
    /**
     * 
     * @return the <code>DataProcIndex</code> object corresponding to this <code>ProcessIndex</code> object
     */
    public  DataProcIndex getDataProcessIndex() {
        return dpi;
    }

	/**
	 * The value is passed on unchecked; null has the same effect as reset.
	 */
	public void setValue(String newValue) {
		dpi.setValue(newValue);

	}
}
