package com.talriro.space.inputapi;

/**
 * Holds the upper and lower spec limits and a two-character enable flag. A shallow clone is enough
 * because all three fields are primitives or a String.
 */
public class SpaceExtSpecLimits implements Cloneable
{
   /**
    * Creates a new instance of external limits.
    * 
    * @param pUpper The upper spec limit.
    * @param pLower The lower spec limit.
    * @param pLimitEnable The limit enable flag, must be a String of length &gt;= 2.
    */
   public SpaceExtSpecLimits(double pUpper, double pLower, String pLimitEnable)
   {
      upper = pUpper;
      lower = pLower;
      // Goes through the setter so the constructor gets the same length check and truncation. A
      // null or one-character flag throws before the object is usable.
      setLimitEnable(pLimitEnable);
   }

   //----------------------- publics -----------------------//

   public String toString()
   {
      StringBuffer sb = new StringBuffer();
      sb.append("\n upper = " + upper);
      sb.append("\n lower = " + lower);
      sb.append("\n limitEnable = " + limitEnable);
      return sb.toString();
   }

   /** 
    * Gets the upper spec limit as defined on the ext_spec_limits table.
    */
   public double getUpperSpecLimit()
   {
      return upper;
   }
   
   /** 
    * Sets the upper spec limit as defined on the ext_spec_limits table.
    * 
    * @param theUpper the new upper spec limit value
    */
   public void setUpperSpecLimit(double theUpper)
   {
      upper = theUpper;
   }
   
   /**
    * Gets the lower spec limit as defined on the ext_spec_limits table.
    */
   public double getLowerSpecLimit()
   {
      return lower;
   }
   
   /**
    * Sets the lower spec limit as defined on the ext_spec_limits table.
    * 
    * @param theLower The lower spec limit
    */
   public void setLowerSpecLimit(double theLower)
   {
      lower = theLower;
   }
   
   /**
    * Gets the instance of the limit enable flag. This is a String of exactly two characters long.
    * Possible values per character: 'Y' or 'N'. The first character is the upper limit enable flag, the second 
    * is lower limit enable flag. 
    * @see #isLowerSpecLimitEnabled()
    * @see #isUpperSpecLimitEnabled()
    */
   public String getLimitEnable()
   {
      return limitEnable;
   }
   
	/**
	 * Tells whether the upper limit is enabled or not.
	 * @return <code>true</code> iff the upper spec limit is enabled.
	 */
	public boolean isUpperSpecLimitEnabled()
	{
		// Index 0 always exists because setLimitEnable keeps at least two characters. Any
		// character other than an uppercase 'Y', including 'y', reads as disabled.
		return (limitEnable.charAt(0) == 'Y');
	}
	
	/**
	 * Tells whether the lower limit is enabled or not.
	 * @return <code>true</code> iff the lower spec limit is enabled.
	 */
	public boolean isLowerSpecLimitEnabled()
	{
		// Index 1 always exists for the same reason. Only an uppercase 'Y' enables the limit.
		return (limitEnable.charAt(1) == 'Y');
	}
   
   /**
    * Sets the limit enable flag. Only the first two characters are kept.
    * 
    * @param theLimitEnable The limit enable flag.
    */
   public void setLimitEnable(String theLimitEnable)	
   {
      if(theLimitEnable == null || theLimitEnable.length() < 2)
      {
         throw new IllegalArgumentException("Limit enable length must be at least 2, found: " + theLimitEnable);
      }
        
      final String limEn;
      // A flag of exactly two characters is kept as given. A longer one is cut, for example "YNX"
      // becomes "YN".
      if(theLimitEnable.length() <= 2)
      {
         limEn = theLimitEnable;
      }
      else
      {
         limEn = theLimitEnable.substring(0, 2);
      }

      limitEnable = limEn;
   }
   
   //----------------------- overriden Object methods -----------------------//
   
   /**
    * Overriden to support proper cloning of the object.
    * 
    * @return A copy of this object.
    */
   public SpaceExtSpecLimits clone()
   {
      try
      {
         // The copy is independent of the original because no field is a mutable object.
         return (SpaceExtSpecLimits)super.clone();
      }
      catch(CloneNotSupportedException e)
      {
         // should never happen since we implement Cloneable
         throw new RuntimeException("SpaceExtSpecLimits should implement Cloneable!");
      }
   }

   //----------------------- internals -----------------------//
   
   private double upper;
   private double lower;
   private String limitEnable;
}
