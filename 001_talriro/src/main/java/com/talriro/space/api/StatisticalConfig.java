package com.talriro.space.api;

import com.talriro.space.data.DataSpaceStatSetup;

import java.io.IOException;

/**
 * This class encapsulates SPACE statistical configuration parameters for an LDS.<br>
 * 
 * <b>EWMA factors</b><br>
 * 
 * The <i>exponentially weighted moving average</i> control averaging algorithm uses averaging factors 
 * for the <i>Mean</i>, the <i>Range</i> and the <i>Standard Deviation</i>.
 * 
 * These factors must be greater than 0 and less than 1.<br> 
 * 
 * 
 * <b>Sample Sizes</b><br>
 * 
 * The minimum, maximum and normal sample sizes of the underlying SPACE setup.
 * The normal sample size should be such that
 * the min sample size <= normal sample size <= max sample size.
 *
 * 
 */

public final class StatisticalConfig implements Cloneable
{
    /** The underlying SPACE setup **/
    private DataSpaceStatSetup setup = null;
    
    /** Default constructor. */
    
    public StatisticalConfig()
    {
        setup = new DataSpaceStatSetup();
    }
    
    /** This constructor takes a path to the statistical configurations and the filename to be used. **/ 
    
    public StatisticalConfig(String path, String file) throws IOException
    {
        setup = new DataSpaceStatSetup(path, file);
        // Setups built from a file are always named "API".
        setup.setSetupName("API");
    }

    /**
     * Constructor for SPACE internal use.
     * @param theSetup
     */
    
    StatisticalConfig(DataSpaceStatSetup theSetup)
    {
        if (theSetup == null)
        {
            throw new IllegalArgumentException("The statistical setup parameter cannot be null");
        } 
        // The given setup is cloned so this config and the caller do not share one object.
        setup = theSetup.clone();
    }
    
    /**
     * Getter for the underlying SPACE setup
     * @return a clone of the underlying setup, or null if there is none
     */

    DataSpaceStatSetup getSetup()
    {
        // A clone is handed out, so changes to it do not affect this config.
        return setup == null ? null : setup.clone();
    }

    /**
     * This method returns a deep clone of the instance of this class. 
     * @see java.lang.Object#clone()
     */
    @Override
    protected Object clone()
    {
    	try
    	{
			StatisticalConfig copy = (StatisticalConfig)super.clone() ;
			// super.clone copies only the reference. The setup is cloned as well, so the copy and
			// the original can change independently.
			copy.setup = setup.clone();
			return copy;
		}
    	catch (CloneNotSupportedException e)
    	{    		
    		// This cannot happen, since this class implements Cloneable.
    		throw new Error("Asertion failure!");
    	}
    }
	
    /**
     * This method checks EWMA factors.
     * 
     * @throws IllegalArgumentException if the factor is not > 0 and < 1
     */
    
    private static void checkEwmaFactor(double factor)
    {
        // The range is open: 0.2 passes, while 0.0 and 1.0 are rejected.
        if(!(factor <= 0.0) && !(factor >= 1.0))
        {
            return;
        }
        throw new IllegalArgumentException("EWMA factor="+factor+" must be > 0 and < 1");
    }

    /**
     *  Get the EWMA Mean library factor. The factor must be greater 0 but smaller 1  
     * 
     */
    
    public double getEwmaMFactor() 
	{
		return setup.getEwmaMFactor();
	}

    /**
     *  Get the EWMA Range library factor. The factor must be greater 0 but smaller 1
     */
    
    public double getEwmaRFactor()
	{
		return setup.getEwmaRFactor();
	}

    /**
     * Get the EWMA Sigma library factor. The factor must be greater 0 but smaller 1
     */
    
    public double getEwmaSFactor()
	{
		return setup.getEwmaSFactor();
	}

    /**
     * Set the EWMA Mean library factor. This factor may not be smaller <= 0 or > = 1.
     * @param ewmaMFactor The new mean factor
     */
    
    public void setEwmaMFactor(double ewmaMFactor)
	{
    	// The factor is checked before it is stored, so a rejected value leaves the old factor
    	// unchanged.
    	StatisticalConfig.checkEwmaFactor(ewmaMFactor);
		setup.setEwmaMFactor(ewmaMFactor);
	}

    /**
     * Set the EWMA Range library factor. This factor may not be smaller <= 0 or > = 1.
     * @param ewmaRFactor The new range factor
     */
    
    public void setEwmaRFactor(double ewmaRFactor)
	{
    	StatisticalConfig.checkEwmaFactor(ewmaRFactor);
		setup.setEwmaRFactor(ewmaRFactor);
	}

    /**
     * Set the EWMA Sigma library factor. This factor may not be smaller <= 0 or > = 1.
     * @param ewmaSFactor The new sigma factor
     */
    
    public void setEwmaSFactor(double ewmaSFactor)
	{
    	StatisticalConfig.checkEwmaFactor(ewmaSFactor);
		setup.setEwmaSFactor(ewmaSFactor);
	}
    
    /** 
     * Get the minimum sample size.
     */
    
    public int getMinSampleSize() 
	{
		return setup.getMinSampleSize();
	}
    
    /**
     * Set the minimum sample size. This should be smaller than maximum sample size and smaller or equal to normal sample size.
     */
    
    public void setMinSampleSize(int minSampleSize) 
	{
		// No ordering check is made here or in the other sample size setters. Keeping min <=
		// normal <= max is left to the caller.
		setup.setMinSampleSize(minSampleSize);
	}
	
    /**
     * Get the maximum sample size.
     */
    
	public int getMaxSampleSize()
	{
		return setup.getMaxSampleSize();
	}
	
    /**
     * Set the maximum sample size. This should be greater than minimum and equal or greater than normal sample size.
     */
    
	public void setMaxSampleSize(int maxSampleSize)
	{
		setup.setMaxSampleSize(maxSampleSize);
	}
	
	/** 
	 * Returns the normal sample size. Should be equal or greater than minimum and equal or smaller than maximum sample size. See class description.
	 * @see StatisticalConfig
	 */
	
	public int getNormalSampleSize()
	{
		return setup.getNormSampleSize();
	}
	
	/**
	 * Sets the normal sample size. Should be equal or greater than minimum and equal or smaller than maximum sample size.
	 */
	
	public void setNormalSampleSize(int normalSampleSize)
	{
		setup.setNormSampleSize(normalSampleSize);
	}
	
}
