/*
 * Represents a channel search row that has a CKC, as a proxy keyed by both the channel id and the
 * CKC id. Like the channel-only row type, it delegates column values and the chosen result to a
 * DataSearchChannelResult built from the same row and uses the fetched real object for delete,
 * undelete and bookmarks. It checks cascade and permanent delete permissions against the CKC
 * permission object, and unlike the channel-only type does not override isDeleteAllowed.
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
public class DataSearchChannelCKCResult extends
        ProxyDataCkc {

    private DataSearchChannelResult searchChannelResult;

    private String state;


    DataSearchChannelCKCResult(Object[] colValues, String[] exKeyNames,
            CustomField[] cfs) {
        // Channel id comes from CH_ID_IDX and CKC id from CKC_ID_IDX; getChildren only builds this
        // type when the CKC id is nonzero.
        super(((Number)colValues[DataSearchChannelDefinition.CH_ID_IDX]).
                intValue(),
                ((Number)colValues[DataSearchChannelDefinition.CKC_ID_IDX]).
                intValue());

        // The helper gets the same row, so column reads and the chosen result match those of a
        // channel-only row built from equal values.
        this.searchChannelResult = new DataSearchChannelResult(colValues,
                exKeyNames, cfs);
        // Column 5 of the row is kept as the state string returned by getState.
        this.state = (String)colValues[5];
    }

    /**
     * Return a constant class identifier.
     */
    public String getClassIdent() {
        return "DataSearchChannelCKCResult";
    }

    public PermissionObject getPermissionObject() {
        return DataCKC.createPermissionObject();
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
        // Deleted rows can't be bookmarked.
        return !isDeleted();
    }

    public void setBookmark(IHierarchy theParent,
            Hashtable<String, IHierarchy> bmParentHolder) throws UserException {
        // The bookmark carries both targetId and targetSubId and is inserted for the real object
        // under theParent.
        new BmDataCkc(targetId, targetSubId).insertBookmark(getRealObject(),
                theParent, bmParentHolder);
    }

    public String getState() {
        return this.state;
    }

    /**
     * Returns 2 when the real object cannot be fetched, as undelete does in the same case.
     */
    public int delete(int flags) throws UserException {
        IHierarchy realObject;
        try {
            realObject = getRealObject();
        } catch (Exception e) {
            // Any exception, checked or unchecked, is turned into 2 without logging.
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
            // Same fallback as delete: any fetch failure returns 2 and undelete is never called.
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
