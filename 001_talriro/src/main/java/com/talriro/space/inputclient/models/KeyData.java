package com.talriro.space.inputclient.models;

/**
 * Represents an extractor or data key.
 */
public final class KeyData
{
	/** Dot is a constant. */
	public static final String DOT = ".";

	/**
	 * Type of the rendered key.
	 */
	public enum Type
	{
		/**	Extractor key */
		EXKEY("E"),
		/**	Data key */
		DAKEY("D");

		/* name of the type */
		private String name;

		private Type(String aName)
		{
			name = aName;
		}

		/**
		 * Returns the name of this enumeration.
		 * @return String
		 */
		public String getName()
		{
			return name;
		}
	}

	/** Name of the key. */
	private String name;
	/** Type of the rendered key. */
	private Type type;
	/** If the sampling values of the object cannot be edited. */
	private boolean lock;

	/**
	 * String value of the sampled key or String representation
	 * of the user defined value (dot).<br>
	 * Can be user input text or dot if raw data should be used or
	 * not parsed.
	 */
	private String valueAtSmplLevel;
	/** String representation of the given application key. */
	private String valueAtRawLevel;

	/**
	 * Creates and initializes an instance of this class.
	 * @param aName String
	 * @param aValue String
	 * @param aType Type
	 * @param isLocked boolean
	 */
	public KeyData(String aName, String aValue, Type aType, boolean isLocked)
	{
		name = aName;
		valueAtSmplLevel = aValue;
		type = aType;
		lock = isLocked;
	}

	/**
	 * Constructs a new key.
	 * The lock flag is set if the given value represents a raw key.
	 * @param aName String - must not be null
	 * @param aValue String
	 * @param aType Type
	 */
	public KeyData(String aName, String aValue, Type aType)
	{
		// The key is locked exactly when aValue equals DOT; null is not raw.
		this(aName, aValue, aType, isRawKey(aValue));
	}

	/**
	 * Creates this class using another instance.
	 * @param aKey KeyData - must not be null
	 * @throws NullPointerException if parameters aKey is null
	 */
	public KeyData(KeyData aKey)
	{
		name = aKey.name;
		valueAtSmplLevel = aKey.valueAtSmplLevel;
		// The copy includes the raw value and the lock flag, which the four-argument constructor
		// leaves unset.
		valueAtRawLevel = aKey.valueAtRawLevel;
		type = aKey.type;
		lock = aKey.lock;
	}

	/**
	 * Checks if the key represents a raw key based on given value.
	 * <ul><li>If the value is a dot
	 * ({@link KeyData#DOT})
	 * the key is considered as raw key.</li></ul>
	 * @param aValue String
	 * @return boolean
	 */
	private static boolean isRawKey(String aValue)
	{
		return (aValue != null && aValue.equals(DOT));
	}

	/**
	 * Returns the name of the key.
	 * @return String
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Sets a new name for this key.
	 * @param aName String
	 */
	public void setName(String aName)
	{
		// Equality and hashCode depend on the name, so renaming a key that is held in a hash-based
		// collection breaks lookups.
		name = aName;
	}

	/**
	 * Returns the value of the sampling level.<br>
	 * The key by its name and this value defines the data sampling.
	 * @return String
	 */
	public String getValueAtSmplLevel()
	{
		return valueAtSmplLevel;
	}

	/**
	 * Changes the value of this key at sampling level. It may
	 * depend on the sub space if this value is represented
	 * differently at raw level.
	 * @param aValue String
	 */
	public void setValueAtSmplLevel(String aValue)
	{
		valueAtSmplLevel = aValue;
	}

	/**
	 * Changes the value of this key at raw level. The sampling level
	 * user defined value is set to dot
	 * {@link KeyData#DOT}
	 * to denote it is raw level.
	 * @param aValue String
	 */
	public void setValueAtRawLevel(String aValue)
	{
		// This marks the key as raw but leaves the lock flag unchanged.
		valueAtSmplLevel = DOT;
		valueAtRawLevel = aValue;
	}

	/**
	 * Returns the value of the raw level.<br>
	 * The key and its value identifies the data directly in raw
	 * space. Each data value is usually identifier by multiple raw keys.
	 * @return String
	 */
	public String getValueAtRawLevel()
	{
		return valueAtRawLevel;
	}

	/**
	 * Returns if the key represents a raw key.
	 * <ul><li>If the sampling level value is a dot
	 * ({@link KeyData#DOT})
	 * the key is considered as raw key.</li></ul>
	 * @return boolean
	 */
	public boolean isRawKey()
	{
		// This depends only on the current sampling value, not on the lock flag; the two can
		// differ after setValueAtSmplLevel or setLock.
		return (valueAtSmplLevel != null && valueAtSmplLevel.equals(DOT));
	}

	/**
	 * Sets the raw key flag of this object. A raw key is locked
	 * and gets a dot as sampling level value, otherwise
	 * it is unlocked and gets an empty value.
	 * @param isRaw boolean
	 */
	public void setRawKey(boolean isRaw)
	{
		setLock(isRaw);
		// Lock and sampling value are set together so they stay consistent. Turning raw off clears
		// the sampling value to "".
		setValueAtSmplLevel(isRaw? DOT : "");
	}

	/**
	 * Returns if this key is locked.
	 * @return boolean
	 */
	public boolean isLocked()
	{
		return lock;
	}

	/**
	 * Sets if this key is locked.
	 * @param isLocked boolean
	 */
	public void setLock(boolean isLocked)
	{
		lock = isLocked;
	}

	/**
	 * Returns the type of the key.
	 * @return Type
	 */
	public Type getType()
	{
		return type;
	}

	/**
	 * Checks if this is an extractor key.
	 * @return boolean
	 */
	public boolean isExkey()
	{
		return (type == Type.EXKEY);
	}

	/*
	 * @see Object#toString()
	 */
	@Override
	public String toString()
	{
		return name + "," + valueAtSmplLevel + " ," + valueAtRawLevel + ", is raw key = " + isRawKey();
	}

	/** @see Object#equals(Object) */
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof KeyData)) return false;

		/* keys are equal if their names are equal */
		KeyData copy = (KeyData)obj;
		// Keys are equal by name alone, whatever their type or values, which matches hashCode.
		// Both need a non-null name.
		return (copy.name.equals(name));
	}

	/** @see Object#hashCode() */
	@Override
	public int hashCode()
	{
		return name.hashCode();
	}

}//KeyData
