/*
 * Search-result row that stands for a CKC object, identified by the id and sub id in columns 0 and
 * 1. The constructor also takes the state and the first and last sample dates from the row and
 * hands the row to a SampleSearch_SPC_ResultHelper for column lookups. Bookmarking, delete and
 * undelete act on the real object behind the proxy, and the object serves as its own sample
 * selection spanning its sample dates.
 */
package com.talriro.space.data;

import com.talriro.jfc.utility.customerFields.CustomField;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.ISampleSelection;
import com.talriro.space.navigator.DataLdsFolderCache;
import com.talriro.ua.PermissionObject;

import java.util.Date;
import java.util.Hashtable;

import org.omg.CORBA.UserException;

public class SampleSearch_CKC_Result extends ProxyDataCkc implements ISampleSelection {
    private Date firstSampleDate;
    private String state;
    
	SampleSearch_CKC_Result(Object[] colValues, CustomField[] cfs, String exKN[], String daKN[]) {
		// Columns 0 and 1 must hold Numbers, or the casts throw.
		super(((Number)colValues[0/*id*/]).intValue(),
				   ((Number)colValues[1/*sub_id*/]).intValue());
		
		helper = new SampleSearch_SPC_ResultHelper(cfs, exKN, daKN);
	    helper.setColValues(colValues);
	    
	    // Columns 108 and 109 must hold Dates for the first and last samples.
	    int firstSampleDateIndex = 108;
	    int lastSampleDateIndex = 109;
	    firstSampleDate = (Date)colValues[firstSampleDateIndex];
	    lastSampleDate = (Date)colValues[lastSampleDateIndex];

		state = (String)colValues[4/*state*/];
	}

	
	private SampleSearch_SPC_ResultHelper helper;

        
	public String getClassIdent() {
        return "SampleSearch_CKC_Result"; //$NON-NLS-1$
    }
	

	public PermissionObject getPermissionObject() {
    	return DataCKC.createPermissionObject();
    }


	public boolean isDeleteCascadeAllowed() {
		// Permission is asked with the permission alone, without object or division.
		return isPermitted(PermissionAdapter.DELETE_CASCADE_PERMISSION);
	}


	public boolean isPermanentlyDeleteAllowed() {
		return isPermitted(PermissionAdapter.PERM_DEL_PERMISSION);
	}

	
    /**
     * Returns the value of the column (with respect to a given index).
     * 
     * @param index int
     * @return java.lang.Object
     */
    public Object getColumnValue(int index) {
    	return helper.getColumnValue(index);
    }


    public boolean isBookmarkable() {
        return !isDeleted();
    }

	
    public void setBookmark(IHierarchy theParent, Hashtable<String, IHierarchy> bmParentHolder) throws UserException {
         new BmDataCkc(targetId, targetSubId).insertBookmark(getRealObject(), theParent, bmParentHolder);
    }


	public String getState() {
		return state;
	}

	
	public int delete(int flags) throws UserException {
		IHierarchy realObject;
		try {
			// When the real object cannot be obtained, delete returns 1, while undelete returns 2.
			realObject = getRealObject();
		} catch(Exception e) {
			return 1;
		}
		return realObject.delete(flags);
	}
	
	
	public boolean deleteShouldMark() {
		return true;
	}


	public int undelete() throws UserException {
		IHierarchy realObject;
		try {
			realObject = getRealObject();
		} catch(Exception e) {
			return 2;
		}
		return realObject.undelete();
	}
	

	
//	ISampleSelection
	private Date lastSampleDate;

	public ISampleSelection getSampleSelection() {
		return this;
	}
	
	
	public SpcSelectionInterval getDefaultSelectionInterval(DataLdsFolderCache folderCache) {
		// Milliseconds are divided by 1000 into seconds, so 1500000000000 ms gives 1500000000.
		int fromInt = (int)(firstSampleDate.getTime()/1000);
        int toInt = (int)(lastSampleDate.getTime()/1000);
        return new SpcSelectionInterval(fromInt, toInt, false/*not flushValues*/);
	}
}
