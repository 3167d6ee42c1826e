/*
 * Shows a list of DataLDSExKey records as a read-only table with four columns (id, name,
 * description and reference-only value), reading each row from the inherited data list by its
 * index.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.AbstractMoveTableModel;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.utility.Localizer;

/** Table model for the extractor key list
 **/
public class LDSExkeyTableModel <E> extends AbstractMoveTableModel <E>
{
	private static final long serialVersionUID = 0;

	LDSExkeyTableModel()
	{
		super();
	}

	public int getColumnCount() 
	{
		return(4);
	}

	public String getColumnName(int pCol) 
	{
		// Get column name
		switch (pCol) 
		{
		case 0:
			return Localizer.localize(this, "label.id", "Id");
		case 1:
			return Localizer.localize(this, "label.name", "Name");
		case 2:
			return Localizer.localize(this, "label.description", "Description");
		case 3:
			return Localizer.localize(this, "label.reference_only", "Reference Only");
		default:
			// Returned for any column index outside 0 to 3.
			return("no col");
		}
	}

	public Object getValueAt(int pRow, int pCol) 
	{
		// Every element of data must be a DataLDSExKey, or this cast throws ClassCastException.
		DataLDSExKey tmpValue= (DataLDSExKey)data.elementAt(pRow);

		switch (pCol)
		{
		case 0:
			// The int id is boxed so that the table receives an Object.
			return (Object) new Integer (tmpValue.getId());
		case 1:
			return tmpValue.getName();
		case 2:
			return tmpValue.getDescription(); 
		case 3:
			return tmpValue.getReferenceOnly(); 
		case 4:
			return tmpValue.getName();
		default:
			return("false");
		}
	}

	public boolean isCellEditable(int pR,int pC) 
	{
		// No cell is editable, whatever the row or column.
		return(false);
	}

	public void setValueAt(Object pNew, int pRow, int pCol) 
	{
		// Column 0 has no case below, so the id is never changed here. Each stored value is the
		// new value's toString, so a null pNew throws NullPointerException.
		DataLDSExKey	tmpValue= (DataLDSExKey)data.elementAt(pRow);

		switch (pCol)
		{
		case 1:
			tmpValue.setName(pNew.toString());
			break;
		case 2:
			tmpValue.setDescription(pNew.toString());
			break;
		case 3:
			tmpValue.setReferenceOnly(pNew.toString());
			break;
		}
	}
}
