package com.talriro.space.navigator;

import com.talriro.jfc.utility.AbstractMoveTableModel;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.utility.Localizer;

/**
 * Table model for LDS data keys (id, name, description).
 */
public class LDSDatkeyTableModel<E> extends AbstractMoveTableModel<E>
{
	private static final long serialVersionUID = 0L;

	/**
	 * Package-private, so only classes in this package can create the model.
	 */
	LDSDatkeyTableModel()
	{
	}
	
	/**
	 * Returns the number of columns within this data structure.
	 */
	public int getColumnCount()
	{
		return 3;
	}


	/**
	 * Returns the column name of the specified column index.
	 */
	public String getColumnName(int pCol)
	{
		switch (pCol)
		{
			case 0 : return Localizer.localize(this, "label.id", "Id");
			case 1 : return Localizer.localize(this, "label.name", "Name");
			case 2 : return Localizer.localize(this, "label.description", "Description");
			default : return "no col";
		}
	}
	

	/**
	 * Returns the value of the cell at position [pRow, pCol]
	 * within the table model.
	 */
	public Object getValueAt(int pRow, int pCol)
	{
		// Every row must hold a DataLDSDatKey, or the cast throws ClassCastException.
		DataLDSDatKey tmpValue = (DataLDSDatKey)data.elementAt(pRow);
		
		switch (pCol)
		{
			case 0 : return new Integer(tmpValue.getId());
			case 1 : return tmpValue.getName();
			case 2 : return tmpValue.getDescription();
			default    : return "false";
		}
	}
	
	
	/**
	 * Sets the value within the cell at position [pRow, pCol]
	 * within the table model.
	 */
	public void setValueAt(Object pNew, int pRow, int pCol)
	{
		DataLDSDatKey tmpValue = (DataLDSDatKey)data.elementAt(pRow);

		// The id in column 0 cannot be changed here, and pNew must not be null, since toString is
		// called on it.
		switch (pCol)
		{
			case 1 : tmpValue.setName(pNew.toString());
					break;
			case 2 : tmpValue.setDescription(pNew.toString());
					break;
			default : 
				break;
		}
	}
}
