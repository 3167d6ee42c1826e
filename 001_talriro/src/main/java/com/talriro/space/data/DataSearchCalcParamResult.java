/*
 * Holds one calc param search row as a proxy for its calc param, keyed by the id in column 0.
 * Column reads translate table indices to the server row layout the same way the definition's
 * mapping does, and deleting or bookmarking goes through the fetched real object.
 */
package com.talriro.space.data;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.utility.ExceptionWrapper;

import java.util.Hashtable;

import org.apache.log4j.Logger;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * This is the result container object for 
 * calc param searches. The results contain all
 * data fields of a CalcParam object
 * <p>
 * 
 * @see DataCalcParam
 * 
 */
public final class DataSearchCalcParamResult extends ProxyDataCalcParam {
	
	/** <code>Logger</code> for this class */
    private static Logger logger = Logger.getLogger(DataSearchCalcParamResult.class);

	/**
	 * Row in server layout; the constructor stores the array it is given, so it is shared with the
	 * definition that built it.
	 */
	private Object[] colValues;
	/**
	 * Extra key names; their count decides where column reads skip the 20 reserved key slots.
	 */
	private String[] exKeys;
	
	
	DataSearchCalcParamResult(Object[] values, String[] exKeyNames) {
		super(((Number)values[DataSearchCalcParamDefinition.CALC_PARAM_ID_IDX]).
				intValue());
		colValues = values;
		exKeys = exKeyNames;
	}

	/**
	 * Return a constant class identifier.
	 */
	public String getClassIdent() {
		return "DataSearchCalcParamResult";
	}

	public PermissionObject getPermissionObject() {
		// A new permission object is built on every call, offering read, write and delete.
		return new PermissionObject("SPACE_DataCalculatedParameter",
			new Permission[] {PermissionAdapter.READ_PERMISSION, 
							PermissionAdapter.WRITE_PERMISSION,
							PermissionAdapter.DELETE_PERMISSION});
	}
	
	public Object getColumnValue(int index) {
		// With 3 keys, table index 10 reads server slot 27, and lower indices read their own slot.
		if(index < DataSearchCalcParamDefinition.EX_KEY_OFFSET + exKeys.length)
			return colValues[index];
		else
			return colValues[index + 20 - exKeys.length];
	}
	
	public boolean isBookmarkable() {
		return true;
	}
	
	public void setBookmark(IHierarchy theParent,
	        Hashtable<String, IHierarchy> bmParentHolder) throws UserException {
		// The bookmark is built from targetId and inserted for the real object under theParent,
		// with bmParentHolder passed through.
		new BmDataCalcParam(targetId).insertBookmark(getRealObject(),
				theParent,bmParentHolder);
	}
	
	public int delete(int flags) throws UserException {
		IHierarchy realObject;
		try {
			// Only ExceptionWrapper and SystemException are logged and turned into the return
			// value 2; other failures propagate to the caller.
			realObject = getRealObject();
		} catch (ExceptionWrapper e) {
			logger.warn("Could not fetch the real object", e);
			return 2;
		} catch (SystemException e) {
			logger.warn("Could not fetch the real object", e);
			return 2;
		}
		return realObject.delete(flags);
	}
}
