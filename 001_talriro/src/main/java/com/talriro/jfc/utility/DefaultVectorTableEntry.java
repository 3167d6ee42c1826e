/*
 * Pairs a CamVector of choices with the index of the chosen one. The chosen value and toString
 * both go through that index, so a cell shows the chosen value's text or an empty string. No
 * setter checks the index; getSelectedValue treats any index outside the choices as no choice.
 */
package com.talriro.jfc.utility;

import com.talriro.utility.CamVector;

/**
 * The value of a table cell chosen from a list: the choices and the chosen one. Edited with a
 * VectorCellEditor.
 * @param <T> the type of the choices
 */
public class DefaultVectorTableEntry<T>
{
	private CamVector<T> data;
	private int selectedIndex;

	/**
	 * @param choices the choices, none of them chosen yet
	 */
	public DefaultVectorTableEntry(CamVector<T> choices)
	{
		this(choices, -1);
	}

	/**
	 * @param choices the choices
	 * @param index the index of the chosen one, -1 for none
	 */
	public DefaultVectorTableEntry(CamVector<T> choices, int index)
	{
		data = choices;
		selectedIndex = index;
	}

	/**
	 * @param choices the choices
	 * @param selected the chosen one
	 */
	public DefaultVectorTableEntry(CamVector<T> choices, T selected)
	{
		// The index comes from indexOf on the choices; any result outside 0 to size - 1 reads as
		// no choice in getSelectedValue.
		this(choices, choices.indexOf(selected));
	}

	/**
	 * @return the choices
	 */
	public CamVector<T> getDataVector()
	{
		return data;
	}

	/**
	 * @return the index of the chosen value, -1 for none
	 */
	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	/**
	 * @param index the index of the chosen value
	 */
	public void setSelectedIndex(int index)
	{
		selectedIndex = index;
	}

	/**
	 * @return the chosen value, or null
	 */
	public T getSelectedValue()
	{
		// With 3 choices, indexes 0 to 2 give a value, while -1 or 3 give null.
		return selectedIndex >= 0 && selectedIndex < data.size() ? data.get(selectedIndex) : null;
	}

	/**
	 * @param value the chosen value
	 */
	public void setSelectedValue(T value)
	{
		selectedIndex = data.indexOf(value);
	}

	@Override
	public String toString()
	{
		T v = getSelectedValue();
		// No choice, or a null choice, shows as the empty string.
		return v != null ? v.toString() : "";
	}
}
