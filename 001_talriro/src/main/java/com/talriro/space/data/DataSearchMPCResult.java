package com.talriro.space.data;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.ua.PermissionObject;

import java.util.Hashtable;

import org.omg.CORBA.UserException;

/**
 * Search Result for DataSearchMPCDefinition
 */
public final class DataSearchMPCResult extends ProxyDataMPC {

// - Class ----------------------------------------------------------------------------------
	
/**
Variables
**/	
	private Object[] colValues;
	private String[] exKeys;
	
/**
Constructor
**/

	DataSearchMPCResult(Object[] values, String[] exKeyNames)  {
		// Column 0 must hold a Number. Otherwise construction fails with ClassCastException or
		// NullPointerException.
		super(((Number) values[DataSearchMPCDefinition.MPC_ID_IDX]).intValue());
		colValues = values;
		exKeys = exKeyNames;
				
    }


/**
Methods
**/

	public String getClassIdent() {
		return "DataSearchMPCResult";
	}

	

	/**
	 * Returns the UA permission object from the real object
	 *
	 * @return a PermissionObject
	 */
	public PermissionObject getPermissionObject() {
		DataObject realObj = getRealObject();
		return realObj.getPermissionObject();
	}

	/**
	 * Maps a table column index to the value in the result set row
	 */
	public Object getColumnValue(int index) {
		// Same mapping as DataSearchMPCDefinition.mapTableColIndexToServerColIndex. With 3 ex
		// keys, index 11 reads slot 28.
		if (index < DataSearchMPCDefinition.EX_KEY_OFFSET + exKeys.length) {	// simple columns
			return colValues[index];
		}
		return colValues[index + 20
					- exKeys.length];
	}


	/**
	 * Result set entries can be bookmarked
	 */
	public boolean isBookmarkable() {
		return true;
	}

	/**
	 * Inserts a bookmark of the real object below the given parent
	 */
	public void setBookmark(IHierarchy theParent, Hashtable<String, IHierarchy> bmParentHolder)
			throws UserException {
		new BmDataMpcDef(targetId).insertBookmark(getRealObject(), theParent, bmParentHolder);
	}


	public int delete(int flags) throws UserException {
		IHierarchy realObject;
		try {
			realObject = getRealObject();
		}
		catch (Exception e) {
			// If the real object cannot be fetched, nothing is deleted and 2 is returned instead
			// of an exception.
			return 2;
        }

		return realObject.delete(flags);
	}

}
