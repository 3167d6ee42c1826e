/*
 * Wraps one row of a report definition search as a proxy keyed by the id in slot RD_ID_IDX. It
 * keeps the row, the extension key names and the custom fields passed in by
 * DataSearchRepDef.getResultClassInstance. getColumnValue reverses that class's table-to-row
 * column mapping. Permissions come from a fixed report definition permission object, and
 * bookmarking and deletion go through the loaded real object.
 */
package com.talriro.space.data;

import com.talriro.jfc.utility.customerFields.CustomField;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;

import java.util.Hashtable;

import org.omg.CORBA.UserException;

public final class DataSearchRepDefResult extends ProxyDataRepDef {

	
	
	private Object[] colValues;
	private String[] exKeyNames;
	private CustomField[] cfs;
	
	
	
	DataSearchRepDefResult(Object[] values,String[] exKeys,CustomField[] cfields){
		super(((Number)values[DataSearchRepDef.RD_ID_IDX]).intValue());
		
		this.colValues=values;
		this.exKeyNames=exKeys;
		this.cfs=cfields;
	}
	
	@Override
	public String getClassIdent() {
		return "DataSearchRepDefResult";
	}
	
	@Override
	public PermissionObject getPermissionObject() {
		// Independent of the row, every result reports read, write, delete, cascading delete and
		// child creation permissions.
		return new PermissionObject("SPACE_DataReportDefinition",new Permission[]{
			PermissionAdapter.READ_PERMISSION,
			PermissionAdapter.WRITE_PERMISSION,
			PermissionAdapter.DELETE_PERMISSION,
			PermissionAdapter.DELETE_CASCADE_PERMISSION,
			PermissionAdapter.CREATE_CHILDREN_PERMISSION});

	}
	/**
	 * Mirrors the DataSearchRepDef layout: EX_KEY_OFFSET (6) fixed columns plus extension keys,
	 * then custom fields at slot 26 + id - 1 (ids 1 to 50 only, otherwise null), then data fields
	 * shifted by the unused key and custom field slots. Example: with 2 keys and 3 custom fields,
	 * table column 11 reads slot 11 + 18 + 47 = 76, FOLDER_ID_IDX.
	 */
	@Override
	public Object getColumnValue(int index) {
		//return value except for custom field values
		if(index< DataSearchRepDef.EX_KEY_OFFSET+exKeyNames.length){
			return this.colValues[index];
		}
		else if(index<DataSearchRepDef.EX_KEY_OFFSET+exKeyNames.length+cfs.length){
			//custom field values are placed in the result set by custom field id
			int cfNameTblColIdx=index-DataSearchRepDef.EX_KEY_OFFSET-exKeyNames.length;
			int cfIdResSetColIdx=-1;
			if(cfNameTblColIdx<0 || cfNameTblColIdx>=cfs.length || (cfIdResSetColIdx=cfs[cfNameTblColIdx].getId()-1)<0 || cfIdResSetColIdx>=50){
				return null;
			}
			
			return this.colValues[DataSearchRepDef.CF_VAL_OFFSET+cfIdResSetColIdx];
		}
		else{
			//return value for data fields
			return this.colValues[index+(20-exKeyNames.length)+(50-cfs.length)];
		}
	}

	@Override
	public boolean isBookmarkable() {
		return true;
	}

	@Override
	public void setBookmark(IHierarchy theParent, Hashtable<String, IHierarchy> bmParentHolder)  throws UserException{
		new BmDataReportDefinition(this.targetId).insertBookmark(this.getRealObject(),theParent,bmParentHolder);

	}
	
	@Override
	public int delete(int flags) throws UserException{
		// Returns 2 when the real object cannot be loaded; otherwise passes through its delete
		// result.
		IHierarchy realObject;
		try{
			realObject = this.getRealObject();
		}
		catch(Exception ex){
			//real object not available
			return 2;
		}
		return realObject.delete(flags);

		
		
	}
	
}
