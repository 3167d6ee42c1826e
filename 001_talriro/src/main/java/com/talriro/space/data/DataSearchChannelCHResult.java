/*
 * Represents a channel search row that has no CKC, as a proxy for the channel keyed by the channel
 * id. Column values and the chosen result come from a DataSearchChannelResult built from the same
 * row, while permission checks, deletion, undeletion and bookmarking act on the permissions or on
 * the fetched real object. DataSearchChannelDefinition.getChildren builds this type when the row's
 * CKC id is 0.
 */
package com.talriro.space.data;

import com.talriro.jfc.utility.customerFields.CustomField;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.qr.data.DataResult;
import com.talriro.ua.PermissionObject;

import java.util.Hashtable;

import org.omg.CORBA.UserException;

/**
 * This is the result container object for 
 * channel searches. The results contain all
 * data fields of a Channel and companion Ckc object
 * 
 */
public class DataSearchChannelCHResult extends
        ProxySPCChannel {
    
    private DataSearchChannelResult searchChannelResult;
    
    private String state;

	
    DataSearchChannelCHResult(Object[] colValues, String[] exKeyNames,
            CustomField[] cfs) {
		super(((Number)colValues[DataSearchChannelDefinition.CH_ID_IDX]).
				intValue());
		
		// The helper gets the same row, exKeyNames and custom fields, so column reads follow its
		// layout rules.
		this.searchChannelResult = new DataSearchChannelResult(colValues,
		        exKeyNames, cfs);
		// Column 5 of the row is kept as the state string returned by getState.
		this.state = (String)colValues[5];
	}

	/**
	 * Return a constant class identifier.
	 */
	public String getClassIdent() {
		return "DataSearchChannelCHResult";
	}

	public PermissionObject getPermissionObject() {
		return DataSPCChannel.createPermissionObject();
	}
	
	public boolean isDeleteAllowed() {
		return isPermitted(PermissionAdapter.DELETE_PERMISSION);
	}
	
	public boolean isDeleteCascadeAllowed() {
		return isPermitted(PermissionAdapter.DELETE_CASCADE_PERMISSION);
	}
	
	public boolean isPermanentlyDeleteAllowed() {
		return isPermitted(PermissionAdapter.PERM_DEL_PERMISSION);
	}
	
	public Object getColumnValue(int index) {
		return this.searchChannelResult.getHelper().getColumnValue(index);
	}
	
	public boolean isBookmarkable() {
        // Deleted channels can't be bookmarked.
        return !isDeleted();
	}

	public void setBookmark(IHierarchy theParent,
	        Hashtable<String, IHierarchy> bmParentHolder) throws UserException {
		// The bookmark is built from targetId and inserted for the real object under theParent,
		// with bmParentHolder passed through.
		new BmDataSPCChannel(targetId).insertBookmark(getRealObject(),
				theParent, bmParentHolder);
	}

    public String getState() {
        return this.state;
    }
    
	public int delete(int flags) throws UserException {
		IHierarchy realObject;
		try {
			realObject = getRealObject();
		} catch (Exception e) {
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
			realObject = getRealObject();
		} catch (Exception e) {
			// Same fallback as delete: any fetch failure returns 2 without touching the object.
			return 2;
		}
		return realObject.undelete();
	}

    public DataResult getChoosenResult() {
        return this.searchChannelResult.getChoosenResult();
    }
    
    public boolean isReportResults() {
        return this.searchChannelResult.isReportResults();
    }
}
