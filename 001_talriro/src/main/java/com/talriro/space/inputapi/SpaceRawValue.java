package com.talriro.space.inputapi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A raw value with its extractor and data key values. Either key array may be null when the raw
 * value does not match the requested subset.
 */
public class SpaceRawValue implements Cloneable
{
	/**
	 * Creates a new instance of this object.
	 * @param theValue The raw value.
	 * @param theExkeyValues The extractor key values as defined on the <code>extractor_keys</code> 
	 * table. 
	 * @param theDakeyValues The datakey values as defined on the <code>datakeys</code> table.
	 * @see SpaceRawValue#getExkeyValues()
	 * @see SpaceRawValue#getDatkeyValues()
	 */
   public SpaceRawValue(double theValue, String[] theExkeyValues, String[] theDakeyValues)
   {
      value = theValue;
      // The arrays are kept by reference, so later changes the caller makes to them show up here.
      exkeyValues = theExkeyValues;
      dakeyValues = theDakeyValues;
   }
   
   //----------------------- publics -----------------------//

   public String toString()
   {
      StringBuffer sb = new StringBuffer();
      sb.append("\n value = " + value);
      if(exkeyValues != null)
      {
         sb.append("\n exkey values = " + Arrays.toString(exkeyValues));
      }
      if(dakeyValues != null)
      {
         sb.append("\n dakey values = " + Arrays.toString(dakeyValues));
      }
      return sb.toString();
   }         

   
	/**
	 * Gets the raw value.
	 * @return The raw value.
	 */
   public double getRawValue()
   {
      return value;
   }
   
   /**
    * Sets the raw value.
    * @param theValue The new raw value.
    */
   public void setRawValue(double theValue)
   {
      value = theValue; 
   }

   /**
    * Gets the extractor key values that are for the given calculation parameter.
    * <p><b>Important Note</b>: despite the fact that each sample has extractor and data key
    * values assigned to it, not all raw values will have values for the keys. For example, if 
    * there is an extractor key "material" with values "steel", "iron" and "copper", but the CKC 
    * for the current raw value requests only the "steel" subset, the "iron" and the "copper"
    * objects will have a null extractor keys. <b>NEVER</b> assume that any other raw value
    * (other than the one that matches) has non-null extractor values.</p>
    * @return The extractor key values, null if none.
    */
   public String[] getExkeyValues()
   {
      return exkeyValues;
   }
   
   /**
    * Sets the extractor key values. You must be familiar with the same caveats about 
    * raw value not having values for extractor keys as described in {@link SpaceRawValue#getExkeyValues()}.
    * @param values The new extractor key values.
    */
   public void setExkeyValues(String[] values)
   {
   	exkeyValues = values;
   }
   
	/**
	 * Gets the values for the datakeys that are of this raw value. The data keys values are 
	 * returned in an array, ordered by their corresponding <code>datkey_sno</code> values as 
	 * defined on the the <code>datakeys</code> table.
	 * @return An order array containing the datakey values of this raw value, null if none.
	 */
   public String[] getDatkeyValues()
   {
      return dakeyValues;
   }
   
   /**
    * Sets the data key values. You must be familiar with the same caveats about 
    * raw value not having values for data keys as described in {@link SpaceRawValue#getExkeyValues()}.
    * @param values The new data key values.
    */
   public void setDatkeyValues(String[] values)
   {
   	dakeyValues = values;
   }
   
	/**
	 * Compares this raw value with another one and checks whether their key values are the same 
	 * for some specified key ids.
	 * @param rawValueToCompareWith The other raw value.
	 * @param keysToConsider The 1-based ids of the keys to consider: positive ids denote extractor keys,
	 * negative ids denote data keys, 0 is ignored.
	 * If <code>null</code> is passed, all keys will be compared.
	 * @return <code>true</code> iff this raw value has the same key values as the other one. If
	 * <code>keysToConsider</code> is <code>null</code>, all keys will be compared.
	 * @throws IllegalArgumentException If an invalid key index is specified.
	 */
   public boolean hasSameKeyValuesAs(SpaceRawValue rawValueToCompareWith, int[] keysToConsider)
   {
		// These lists collect the selected values in the order given by keysToConsider. A repeated
		// id adds the same pair twice, which does not change the result.
		List<String> thisExKeyValuesToConsider = new ArrayList<String>();
		List<String> thisDaKeyValuesToConsider = new ArrayList<String>();

		List<String> exKeyValuesToConsider = new ArrayList<String>();
      List<String> daKeyValuesToConsider = new ArrayList<String>();
      
		// With no selection the whole arrays are compared. Arrays.equals treats two null arrays as
		// equal and a null array as unequal to a non-null one.
		if(keysToConsider == null)
		{
			return Arrays.equals(exkeyValues,rawValueToCompareWith.exkeyValues) &&
				Arrays.equals(dakeyValues, rawValueToCompareWith.dakeyValues);
		}

		// for each specified key
		for(int idx:keysToConsider)
		{
			// if we should compare a datakey value
			if(idx < 0)
			{
				// check for array bounds
				if(dakeyValues == null || -idx > dakeyValues.length)
					throw new IllegalArgumentException(idx + " is not a valid data key index.");

				// add the values
				thisDaKeyValuesToConsider.add(dakeyValues[-idx - 1]);
				// Ids are 1-based and negative for data keys, so -2 reads index 1. Only this
				// object's array length is checked, so the other raw value needs a non-null data
				// key array at least as long.
				daKeyValuesToConsider.add(rawValueToCompareWith.getDatkeyValues()[-idx - 1]);
			}
			// if we should compare an extractor key index
			else if(idx > 0)
			{
				// check for array bounds
				if(exkeyValues == null || idx > exkeyValues.length)
					throw new IllegalArgumentException(idx + " is not a valid extractor key index.");

				// add the values
				thisExKeyValuesToConsider.add(exkeyValues[idx - 1]);
				// An id of 3 reads extractor index 2. As with data keys, the other raw value needs
				// a non-null extractor array at least as long as the largest id used.
				exKeyValuesToConsider.add(rawValueToCompareWith.getExkeyValues()[idx - 1]);
			}
		}

		// the selected key values of both raw values must match
		return Arrays.equals(thisExKeyValuesToConsider.toArray(), exKeyValuesToConsider.toArray()) && 
			Arrays.equals(thisDaKeyValuesToConsider.toArray(), daKeyValuesToConsider.toArray());      
   }

   //----------------------- overriden Object methods -----------------------//

   /**
    * Overriden to support proper cloning of the object.
    * 
    * @return A copy of this object.
    */
   public SpaceRawValue clone()
   {
      try
      {
         // super.clone shares the key arrays. Copying them lets the clone's arrays change
         // independently, while the String elements stay shared.
         SpaceRawValue cl = (SpaceRawValue)super.clone();
         // clone arrays
         if(dakeyValues != null)
         {
            cl.dakeyValues = dakeyValues.clone();
         }
         if(exkeyValues != null)
         {
            cl.exkeyValues = exkeyValues.clone();
         }
         return cl;
      }
      catch (CloneNotSupportedException e)
      {
         // this should never happen since we implement Cloneable
         log4j.debug("Unable to clone SpaceRawValue object", e);
         // This failure path returns null instead of throwing.
         return null;
      }
   }   

   //----------------------- data -----------------------//
   
   private static Logger log4j = Logger.getLogger(SpaceRawValue.class);
   
   public static String NON_DEF = "-";

   private double value;
   private String[] exkeyValues;
   private String[] dakeyValues;
}
