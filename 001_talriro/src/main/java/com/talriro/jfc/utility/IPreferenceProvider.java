package com.talriro.jfc.utility;

/**
 * Holds the preferences (e.g. the table layout) of a view by key.
 */
public interface IPreferenceProvider
{
	/**
	 * @param key the key
	 * @return the stored value, or null
	 */
	Object getPreference(String key);

	/**
	 * @param key the key
	 * @param o the value
	 * @return the value stored before, or null
	 */
	Object setPreference(String key, Object o);
}
