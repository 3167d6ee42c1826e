package com.talriro.space.inputclient.models;

import com.talriro.space.api.RawValue;

import java.util.ArrayList;
import java.util.List;

/**
 * An <b>Individual</b> represents a value together with it's
 * extractor and data keys.
 */
public final class Individual
{
	/** Contains the numerical value of this individual. */
	private Double value;

	/** Contains all extractor keys of this individual. */
	private List<KeyData> exkeys;
	/** Contains all data keys of this individual. */
	private List<KeyData> dakeys;

	/**
	 * Constructs with specified temporary data.
	 * @param index int
	 * @param aValue double
	 * @param rawExkeys List[KeyData]
	 * @param rawDakeys List[KeyData]
	 */
	public Individual(int index, double aValue, List<KeyData>rawExkeys, List<KeyData>rawDakeys)
	{
		// Key values are built as "index.position". For example, index 3 with two extractor keys
		// and one data key gives "3.0", "3.1" and "3.2".
		value = new Double(aValue);

		exkeys = new ArrayList<KeyData>();

		// j is declared outside the loop so its final value, the number of extractor keys, offsets
		// the data key numbering.
		int j = 0;
		for (j = 0; j < rawExkeys.size(); j++)
		{
			KeyData key = new KeyData(rawExkeys.get(j));
			// Setting the raw value also sets the sampling value to DOT, so every copied key
			// becomes a raw key.
			key.setValueAtRawLevel(index + KeyData.DOT + j);
			exkeys.add(key);
		}

		dakeys = new ArrayList<KeyData>();
		for (int k = 0; k < rawDakeys.size(); k++)
		{
			KeyData key = new KeyData(rawDakeys.get(k));
			key.setValueAtRawLevel(index + KeyData.DOT + (j + k));
			dakeys.add(key);
		}
	}

	/**
	 * Constructs with specified value and specified sampling keys.
	 * @param rawValue RawValue
	 * @param smplExkeys List[KeyData]
	 * @param smplDakeys List[KeyData]
	 */
	public Individual(RawValue rawValue, List<KeyData>smplExkeys, List<KeyData>smplDakeys)
	{
		value = rawValue.getValue();

		exkeys = new ArrayList<KeyData>();
		for (KeyData key : smplExkeys)
		{
			// Only raw keys are kept. Raw values are matched to them by position, so the order of
			// the raw keys must match the order of the values. More values than raw keys throws
			// IndexOutOfBoundsException.
			if (!key.isRawKey()) continue;

			KeyData newKey = new KeyData(key);
			exkeys.add(newKey);
		}

		final String[] rawExkeyValues = rawValue.getExtractorKeys();
		for (int i = 0; i < rawExkeyValues.length; i++)
		{
			KeyData key = exkeys.get(i);
			key.setValueAtRawLevel(rawExkeyValues[i]);
		}

		dakeys = new ArrayList<KeyData>();
		for (KeyData key : smplDakeys)
		{
			if (!key.isRawKey()) continue;

			KeyData newKey = new KeyData(key);
			dakeys.add(newKey);
		}

		final String[] rawDakeyValues = rawValue.getDataKeys();
		for (int i = 0; i < rawDakeyValues.length; i++)
		{
			KeyData key = dakeys.get(i);
			key.setValueAtRawLevel(rawDakeyValues[i]);
		}

	}

	/**
	 * Constructs a new <b>Individual</b>.
	 * @param anIndiv Individual
	 */
	public Individual(Individual anIndiv)
	{
		// The key lists are deep copies made by the getters, while the Double value is shared.
		value = anIndiv.getValue();
		exkeys = anIndiv.getExkeys();
		dakeys = anIndiv.getDakeys();
	}

	/**
	 * Sets the numerical value of this individual.
	 * @param pValue Double
	 */
	public void setValue(Double pValue)
	{
		value = pValue;
	}

	/**
	 * Returns the numerical value of this individual.
	 * @return Double
	 */
	public Double getValue()
	{
		return value;
	}

	/**
	 * Sets the value of the key with the specified name.
	 * If no such key exists the method silently returns.
	 * @param newValue String
	 * @param keyName String
	 */
	public void setKeyValue(String newValue, String keyName)
	{
		// Extractor keys are searched first, so if a data key has the same name, only the
		// extractor key is changed.
		for (KeyData k : exkeys)
		{
			if (k.getName().equals(keyName))
			{
				k.setValueAtRawLevel(newValue);
				return;
			}
		}
		
		for (KeyData k : dakeys)
		{
			if (k.getName().equals(keyName))
			{
				k.setValueAtRawLevel(newValue);
				return;
			}
		}
	}
	
	/**
	 * Returns the value of the key with the specified name.
	 * If no such key exists the method returns "???".
	 * @param keyName String
	 * @return String
	 */
	public String getKeyValue(String keyName)
	{
		List<KeyData> all = new ArrayList<KeyData>();
		all.addAll(exkeys);
		all.addAll(dakeys);
		
		for (KeyData kd : all)
		{
			if (kd.getName().equals(keyName))
			{
				return kd.getValueAtRawLevel();
			}
		}
		
		return "???";
	}
	
	/**
	 * Returns all extractor key values of all keys specified by the argument
	 * <code>allExkeys</code> by the value of the corresponding key of this individual.
	 * All keys in the argument list which are not
	 * used by this individual are initialized with the
	 * extractor key value "".
	 * @param allExkeys List[KeyData]
	 * @return String[]
	 */
	public String[] getExkeyValues(List<KeyData> allExkeys)
	{
		final String[] keyValues = new String[allExkeys.size()];
		for (int i = 0; i < allExkeys.size(); i++)
		{
			KeyData key = allExkeys.get(i);
			// contains and indexOf use KeyData.equals, which compares names only. The result
			// follows the order of allExkeys, with "" for each key not found here.
			if (exkeys.contains(key))
			{
				int idx = exkeys.indexOf(key);
				keyValues[i] = exkeys.get(idx).getValueAtRawLevel();
			}
			else
			{
				keyValues[i] = "";
			}
		}
		return keyValues;
	}

	/**
	 * @param allDakeys List[KeyData]
	 * @return String[]
	 */
	public String[] getDakeyValues(List<KeyData> allDakeys)
	{
		final String[] keyValues = new String[allDakeys.size()];
		for (int i = 0; i < allDakeys.size(); i++)
		{
			KeyData key = allDakeys.get(i);
			// This works like getExkeyValues: keys are matched by name, and unmatched keys give
			// "".
			if (dakeys.contains(key))
			{
				int idx = dakeys.indexOf(key);
				keyValues[i] = dakeys.get(idx).getValueAtRawLevel();
			}
			else
			{
				keyValues[i] = "";
			}
		}
		return keyValues;
	}

	/**
	 * @return List[KeyData]
	 */
	private List<KeyData> getExkeys()
	{
		List<KeyData> copyExkeys = new ArrayList<KeyData>();
		for (KeyData key : exkeys)
		{
			copyExkeys.add(new KeyData(key));
		}
		return copyExkeys;
	}
	
	/**
	 * @return List[KeyData]
	 */
	private List<KeyData> getDakeys()
	{
		List<KeyData> copyDakeys = new ArrayList<KeyData>();
		for (KeyData key : dakeys)
		{
			copyDakeys.add(new KeyData(key));
		}
		return copyDakeys;
	}

	/**
	 * @param newKey KeyData
	 */
	void addExkeyKey(KeyData newKey)
	{
		// No duplicate check is done here; use containsExkey first if the names must stay unique.
		exkeys.add(newKey);
	}
	
	/**
	 * @param newKey KeyData
	 */
	void addDakeyKey(KeyData newKey)
	{
		dakeys.add(newKey);
	}

	/**
	 * Checks if there is an extractor key equal to the specified
	 * <code>key</code>.
	 * Two keys are equal if they have the same name.
	 * @param key KeyData
	 * @return boolean
	 */
	boolean containsExkey(KeyData key)
	{
		// A null key is never contained.
		if (key == null) return false;

		for (KeyData ek : exkeys)
		{
			if (ek.getName().equals(key.getName())) return true;
		}
		return false;
	}
	
	/**
	 * Checks if there is a data key equal to the specified
	 * <code>key</code>.
	 * Two keys are equal if they have the same name.
	 * @param key KeyData
	 * @return boolean
	 */
	boolean containsDakey(KeyData key)
	{
		if (key == null) return false;

		for (KeyData dk : dakeys)
		{
			if (dk.getName().equals(key.getName())) return true;
		}
		return false;
	}

	/**
	 * Returns a string representation of this individual.
	 * @return String
	 */
	@Override
	public String toString()
	{
		return value + "," + exkeys + "," + dakeys ;
	}

}// Individual
