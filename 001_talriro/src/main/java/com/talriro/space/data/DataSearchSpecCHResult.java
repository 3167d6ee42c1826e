/*
 * Represents one channel row of a spec search result. The id comes from column 0, and a helper
 * built with the ex key names holds the row values and answers column lookups. Permissions,
 * bookmarking and deletion act on the resolved real object.
 */
package com.talriro.space.data;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.ua.PermissionObject;

import java.util.Hashtable;

import org.omg.CORBA.UserException;

public class DataSearchSpecCHResult extends ProxyDataSpecChannel {
	private DataSearchSpecResultHelper helper;
	
	DataSearchSpecCHResult(Object[] colValues, String[] exKeyNames) {
		super(((Number)colValues[0]).intValue());		
		helper=new DataSearchSpecResultHelper(exKeyNames);
		helper.setColValues(colValues);
	}

	public String getClassIdent() {
		return "DataSearchSpecCHResult";
	}
	
	/**
	 * Takes its permissions from the resolved real object, not from this row.
	 */
	public PermissionObject getPermissionObject() {
		DataObject realObj = getRealObject();
		return realObj.getPermissionObject();
	}
	
	public boolean isPermanentlyDeleteAllowed() {
		return isPermitted(getPermissionObject(), getDivision (), PermissionAdapter.PERM_DEL_PERMISSION);
	}

	
	public Object getColumnValue(int index) {
		return helper.getColumnValue(index);
	}

	/**
	 * Only a row that is not deleted can be bookmarked.
	 */
	public boolean isBookmarkable() {
		return !isDeleted();
	}

	public void setBookmark(IHierarchy theParent, Hashtable<String, IHierarchy> bmParentHolder) throws UserException {
		new BmDataSpecChannel(targetId).insertBookmark(getRealObject(),theParent,bmParentHolder);
	}

	/**
	 * If resolving the real object throws any exception, 2 is returned instead of deleting
	 * anything.
	 */
	public int delete(int flags) throws UserException {
    	IHierarchy realObject;
		try {
			realObject = getRealObject();
		} catch (Exception e) {
			return 2;
		}
		return realObject.delete(flags);
	}
}
