/*
 * Wraps one row of a data-query search result as a proxy. The constructor copies the fixed fields
 * (id, owner, division, dates) from known row slots, and getColumnValue translates table column
 * positions into row positions. Permission, bookmarking and deletion go through the loaded real
 * object. Report result ids and id paths from row slots 87 and 88 feed isReportResults and
 * getChoosenResult.
 */
package com.talriro.space.data;

import com.talriro.jfc.utility.customerFields.CustomField;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.space.qr.data.DataResult;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;

import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.omg.CORBA.UserException;

public class DataSearchQueryResult extends ProxyDataQuery{

	
	
	private Object[] colValues;
	private String[] exKeyNames;
	private CustomField[] cfs;
	private List<Number> reportResultIDs;
	private List<String> reportResultIdPaths;

	
	DataSearchQueryResult(Object[] values,String[] keyNames, CustomField[] cfs){
		super(((Number)values[0]).intValue());
		this.exKeyNames = keyNames;
		this.cfs = cfs;
		this.colValues = values;
		// Slot 87 holds the report result id list; when it is null, isReportResults returns false.
		this.reportResultIDs=(List<Number>)this.colValues[87];
		this.reportResultIdPaths=(List)this.colValues[88];
		setId(((Number)values[0]).intValue());
		setOwner(new User((String)values[80]));
		setDivision(((Number)values[90]).intValue());
		setCreated((Date)values[82]);
		setUpdated((Date)values[83]);
		setUpdatedBy((String)values[84]);
	}
	
	@Override
	public String getClassIdent() {
		
		return "DataSearchQueryResult";
	}
	
	@Override
	public PermissionObject getPermissionObject() {
		DataObject realObj=getRealObject();
		return realObj.getPermissionObject();
	}

	/**
	 * Table columns are 5 fixed columns plus the extension keys, then the custom fields, then the
	 * remaining data fields. The row reserves 20 extension key slots and 50 custom field slots, so
	 * data fields shift by the unused ones. Example: with 2 keys and 3 custom fields, table column
	 * 10 reads row slot 10 + 18 + 47 = 75.
	 */
	@Override
	public Object getColumnValue(int index) {
		//return value except for custom field values
		if(index < 5+exKeyNames.length){
			return this.colValues[index];
		}
		else if(index < 5+exKeyNames.length+cfs.length){
			//custom field values are placed in the result set by custom field id
			int cfNameTblColIdx=index-5-exKeyNames.length;
			int cfIdResSetColIdx=-1;
			// Custom field id N is stored at row slot 25 + N - 1, so only ids 1 to 50 have a slot.
			// Other ids, or a position outside the custom field range, give null. Example: id 3
			// reads slot 27.
			if(cfNameTblColIdx<0 || cfNameTblColIdx>=cfs.length ||  (cfIdResSetColIdx=cfs[cfNameTblColIdx].getId()-1)<0 || cfIdResSetColIdx>=50){
				return null;
			}
			return this.colValues[25+cfIdResSetColIdx];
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
		new BmDataQuery(this.targetId).insertBookmark(this.getRealObject(),theParent,bmParentHolder);

	}
	
	@Override
	public int delete(int flags) throws UserException{
		IHierarchy realObject;
		// If the real object cannot be loaded, 2 is returned instead of the exception; otherwise
		// the real object's delete result is passed through.
		try{
			realObject = this.getRealObject();
		}
		catch(Exception ex){
			//real object not available
			return 2;
		}
		return realObject.delete(flags);

		
		
	}
	/**
	 * 
	 * @return does this hold real searchresults for a report
	 */
	public boolean isReportResults(){
		return reportResultIDs!=null;
	}
	
	public DataResult getChoosenResult(){
		// Uses the id path list taken from row slot 88 in the constructor.
		return DataSearchChannelResult.getChoosenResult(this.reportResultIdPaths);
	}
	
}
