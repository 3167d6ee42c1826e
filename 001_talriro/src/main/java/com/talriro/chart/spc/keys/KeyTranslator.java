package com.talriro.chart.spc.keys;

import com.talriro.chart.base.IDataSource;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.data.DataLDSSampleDate;
import com.talriro.space.data.DataLDSSampleId;

import java.util.Collection;
import java.util.Map;

public class KeyTranslator
{
	/**
	 * Translates <code>anOldSpcK</code> to {@link ISpcK}.
	 * @param anOldSpcK
	 */
	public static ISpcK getKeyFor(Integer anOldSpcK)
	{
		if (anOldSpcK == null)
		{
			return null;
		}

		// Families are tried in a fixed order and the first non-null hit wins. If two families
		// accepted the same code, reordering these blocks would change the result.
		int oldSpcK = anOldSpcK.intValue();
	
		// key keys
		ISpcK spcK = KeyKey.getKeyFor(oldSpcK);
		if (spcK != null)
		{
			return spcK;
		}
		
		// calculated statistics keys
		spcK = StatisticKey.getKeyFor(oldSpcK);
		if (spcK != null)
		{
			return spcK;
		}
		
		// calculated moving calculated keys
		spcK = MovingKey.getKeyFor(oldSpcK);
		if (spcK != null)
		{
			return spcK;
		}
		
		// raw keys
		spcK = RawKey.getKeyFor(oldSpcK);
		if (spcK != null)
		{
			return spcK;
		}

		// statistics control limit keys
		spcK = StatisticCLKey.getKeyFor(oldSpcK);
		if (spcK != null)
		{
			return spcK;
		}
				
		// moving calculated control limit keys
		spcK = MovingCLKey.getKeyFor(oldSpcK);
		if (spcK != null)
		{
			return spcK;
		}
				
		// Raw Control Limit keys
		spcK = RawCLKey.getKeyFor(oldSpcK);
		if (spcK != null)
		{
			return spcK;
		}
				
		// specification limits
		spcK = SpecKey.getKeyFor(oldSpcK);
		if (spcK != null)
		{
			return spcK;
		}
		
		// data point keys
		spcK = DpKey.getKeyFor(oldSpcK);
		if (spcK != null)
		{
			return spcK;
		}
		
		// data range keys
		spcK = DrKey.getKeyFor(oldSpcK);
		if (spcK != null)
		{
			return spcK;
		}
		
		// ckc data point keys
		spcK = CkcDpKey.getKeyFor(oldSpcK);
		if (spcK != null)
		{
			return spcK;
		}
		
		// data source keys 
		spcK = DsKey.getKeyFor(oldSpcK);
		if (spcK != null)
		{
			return spcK;
		}	
		
		// group keys
		spcK = GroupKey.getKeyFor(oldSpcK);
		if (spcK != null)
		{
			return spcK;
		}
				
		// Null when no family recognizes the code, the same as for null input.
		return null;
	}

	public static ISpcK getSpcValueKey(short aKeyId)
	{
		// Sample date and sample id are checked first, so they take precedence over the numeric
		// ranges below.
		if (aKeyId == DataLDSSampleDate.SAMPLE_DATE.getId())
		{
			return DpKey.DSAMPLE_DATE;
		}
		if (aKeyId == DataLDSSampleId.SAMPLE_ID.getId())
		{
			return DpKey.SAMPLE_ID;
		}
		
		// Ids 0..20 map to 11999 + id (1 -> 12000, 20 -> 12019), and -1..-20 map to 12999 + |id|
		// (-1 -> 13000). Any other id throws.
		if (aKeyId >=0 && aKeyId <=20)
		{
			return KeyKey.getKeyFor(12000+aKeyId - 1);
		}
		else if (aKeyId < 0 && aKeyId >= -20)
		{
			return KeyKey.getKeyFor(13000+Math.abs(aKeyId) - 1);
		}
		else
		{
			throw new IllegalArgumentException("Never expected the key id = "+aKeyId);
		}
	}
	
	
	
	/**
	 * Return {@link ISpcK} for the specified <code>aKeyId</code>
	 * @param aKeyId
	 */
	public static ISpcK getSpcNameKey(short aKeyId)
	{
		if (aKeyId == DataLDSSampleDate.SAMPLE_DATE.getId())
		{
			return KeyKey.SAMPLE_DATE_NAME;
		}
		if (aKeyId == DataLDSSampleId.SAMPLE_ID.getId())
		{
			return KeyKey.SAMPLE_ID_NAME;
		}
		
		// Same layout as the value keys, shifted by 800: 1 -> 12800, -1 -> 13800.
		if (aKeyId >=0 && aKeyId <=20)
		{
			return KeyKey.getKeyFor(12800+aKeyId - 1);
		}
		else if (aKeyId < 0 && aKeyId >= -20)
		{
			return KeyKey.getKeyFor(13800+Math.abs(aKeyId) - 1);
		}
		else
		{
			throw new IllegalArgumentException("Never expected the key id = "+aKeyId);
		}
	}
    
    
    public static String getSpcNameKey( short aKeyId, IDataSource ds )
    {
        // Returns null for a null data source. An out-of-range id still throws, and the cast
        // throws ClassCastException if the source holds a non-String.
        if(ds != null)
        {
            // get corresponding key
            ISpcK spcK = getSpcNameKey(aKeyId);
            
            // get key value from data source
            return (String)ds.get(spcK);
        }
        
        return null;
    }
	
	/**
	 * Returns the keys' values.
	 * 
	 * @param keysMap
	 *            The map with all keys
	 * @return The keys' values
	 */
	public static String[] getValuesArray( Map<DataLDSDatKey, String> keysMap )
	{
		// A null map gives an empty array, never null. Otherwise the values follow the map's
		// iteration order.
		if (keysMap == null) return new String[0];
		
		Collection<String> dakeyValuesCollection = keysMap.values();
		String[] dakeyValues = new String[dakeyValuesCollection.size()];
		dakeyValuesCollection.toArray(dakeyValues);

		return dakeyValues;
	}
}
