/*
 * Search-result row that stands for an SPC channel: the constructor takes the id, state and first
 * and last sample dates from the row's column values and hands the whole row to a
 * SampleSearch_SPC_ResultHelper, which maps table columns onto it. Permission checks use the
 * channel permission object together with this object's division, while bookmarking, delete and
 * undelete act on the real object behind the proxy. The object serves as its own sample selection,
 * whose default interval runs from the first to the last sample date.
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

public class SampleSearch_CH_Result extends ProxySPCChannel implements ISampleSelection {
    private Date firstSampleDate;
    private String state;
    
	SampleSearch_CH_Result(Object[] colValues, CustomField[] cfs, String exKN[], String daKN[]) {
		// Column 0 must hold a Number, or the cast throws.
		super(((Number)colValues[0/*id*/]).intValue());
		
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
        return "SampleSearch_CH_Result"; //$NON-NLS-1$
    }
	

	public PermissionObject getPermissionObject() {
    	return DataSPCChannel.createPermissionObject();
    }


	/**
	 * Returns true if deleting is allowed.  
	 */
	public boolean isDeleteAllowed() {
		return isPermitted(getPermissionObject(), getDivision(), PermissionAdapter.DELETE_PERMISSION);
	}
	
	
	/**
	 * Returns true if deleting cascades is allowed.  
	 */
	public boolean isDeleteCascadeAllowed() {
		return isPermitted(getPermissionObject(), getDivision(), PermissionAdapter.DELETE_CASCADE_PERMISSION);
	}


	/**
	 * Returns true if permanently deleting is allowed.
	 */
	public boolean isPermanentlyDeleteAllowed() {
		return isPermitted(getPermissionObject(), getDivision(), PermissionAdapter.PERM_DEL_PERMISSION);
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
        // Deleted rows cannot be bookmarked.
        return !isDeleted();
    }

	
    public void setBookmark(IHierarchy theParent, Hashtable<String, IHierarchy> bmParentHolder) throws UserException {
         new BmDataSPCChannel(targetId).insertBookmark(getRealObject(), theParent, bmParentHolder);
    }


	public String getState() {
		return state;
	}

	
	public int delete(int flags) throws UserException {
		IHierarchy realObject;
		// If the real object cannot be obtained, delete returns 2 without deleting anything.
		try {
			realObject = getRealObject();
		} catch(Exception e) {
			return 2;
		}
		return realObject.delete(flags);
	}
	
	
	public boolean deleteShouldMark() {
		return true;
	}


	public int undelete() throws UserException {
		IHierarchy realObject;
		try {
			// Same rule as delete: a failed lookup returns 2.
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
