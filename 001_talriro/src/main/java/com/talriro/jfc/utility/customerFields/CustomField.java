/*
 * Holds one customer-defined field as a mutable value object. The type and number are fixed at
 * construction, while the name and value can be changed; clone() gives a shallow copy.
 */
package com.talriro.jfc.utility.customerFields;

import java.io.Serializable;

/**
 * A field the customer defined for an object: its type, number, name, value and, for choice
 * fields, the choices.
 */
public class CustomField implements Cloneable, Serializable
{
	private static final long serialVersionUID = 0L;

	private short type;
	private int id;
	private String name;
	private Object value;
	/**
	 * Kept as given, not copied, so the caller's array and every clone share it.
	 */
	private String[] choices;

	/**
	 * @param aType the type of the field (3 and 4 are text fields)
	 * @param anId the number of the field
	 * @param aName the name of the field
	 * @param aValue the value, or null
	 * @param theChoices the choices of a choice field, or null
	 */
	public CustomField(short aType, int anId, String aName, Object aValue, String[] theChoices)
	{
		type = aType;
		id = anId;
		name = aName;
		value = aValue;
		choices = theChoices;
	}

	/** @return the type of the field */
	public short getType()
	{
		return type;
	}

	/** @return the number of the field */
	public int getId()
	{
		return id;
	}

	/** @return the name of the field */
	public String getName()
	{
		return name;
	}

	/** @param aName the new name of the field */
	public void setName(String aName)
	{
		name = aName;
	}

	/** @return the value, or null */
	public Object getValue()
	{
		return value;
	}

	/** @param aValue the new value, or null */
	public void setValue(Object aValue)
	{
		value = aValue;
	}

	/** @return the choices of a choice field, or null */
	public String[] getChoices()
	{
		return choices;
	}

	/**
	 * @return a copy of the field; the choices are shared
	 */
	@Override
	public Object clone()
	{
		try
		{
			// Object.clone copies the fields one by one, so the copy holds the same value and
			// choices objects.
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Cannot happen, because the class implements Cloneable.
			throw new InternalError(e.toString());
		}
	}

	@Override
	public String toString()
	{
		// For example, name "Size" with no value gives "Size=null".
		return name + "=" + value;
	}
}
