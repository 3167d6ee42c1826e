/*
 * Represents one checked-channel row of a spec search result. Column 0 gives the channel id and
 * column 1 the checked-channel sub id, and a helper holds the row values for column lookups.
 * Permissions, bookmarking and deletion act on the resolved real object, and equality compares the
 * id pair.
 */
package com.talriro.space.data;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.ua.PermissionObject;

import java.util.Hashtable;

import org.omg.CORBA.UserException;

public class DataSearchSpecCKCResult extends ProxyDataSpecCkc {
	private DataSearchSpecResultHelper helper;
	
	DataSearchSpecCKCResult(Object[] colValues, String[] exKeyNames) {
		// Columns 0 and 1 must hold Numbers, or the casts fail.
		super(((Number)colValues[0]).intValue(), ((Number)colValues[1]).intValue());		
		helper=new DataSearchSpecResultHelper(exKeyNames);
		helper.setColValues(colValues);
	}

	public Object getColumnValue(int index) {
		return helper.getColumnValue(index);
	}

	public String getClassIdent() {
		return "DataSearchSpecCKCResult";
	}
	
	public PermissionObject getPermissionObject() {
		DataObject realObj = getRealObject();
		return realObj.getPermissionObject();
	}
	
	public boolean isPermanentlyDeleteAllowed() {
		return isPermitted(getPermissionObject(), getDivision (), PermissionAdapter.PERM_DEL_PERMISSION);
	}
	
	 /**
	  * Two results are equal only if they have exactly the same class and both ids match, so a
	  * subclass instance never equals this class.
	  */
	 public boolean equals(Object obj) {
	   	 if ((obj==null) || !obj.getClass().equals(this.getClass()))
	   		 return false;
	   	 DataSearchSpecCKCResult result = (DataSearchSpecCKCResult)obj;	   	 
	   	 return (result.targetId==targetId) && (result.targetSubId==targetSubId);
	 }
	 
	/**
	 * Consistent with equals. For example, ids 2 and 5 give 2 * 31 + 5 = 67.
	 */
	public int hashCode() {
		return targetId*31+targetSubId;
	}

	public boolean isBookmarkable() {
		return !isDeleted();
	}

	/**
	 * The bookmark stores both ids.
	 */
	public void setBookmark(IHierarchy theParent, Hashtable<String, IHierarchy> bmParentHolder) throws UserException {		
		new BmDataSpecCkc(targetId, targetSubId).insertBookmark(getRealObject(),theParent,bmParentHolder);
	}

	/**
	 * If the real object cannot be resolved, any exception becomes return code 2, as for the
	 * channel result.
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
