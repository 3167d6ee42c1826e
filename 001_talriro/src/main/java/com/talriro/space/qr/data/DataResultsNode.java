/*
 * Stands for the fixed navigator node under a report definition that lists that definition's
 * stored results. On first access to its children it asks the remote results server for all
 * results of the parent definition and turns each returned entry into a DataResult. Those children
 * stay cached until forgetChildren clears them. Owner, division and bookmark data come from the
 * parent definition. getLatestResult scans the cached children to pick the newest result of a
 * given kind.
 */
package com.talriro.space.qr.data;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.data.BmFixedNode;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.FixedNodeId;
import com.talriro.space.data.ProxySubType;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Division;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;

import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.UserException;

/**
 * This class represents a node that contains all results of a report definition.
 * 
 */
public final class DataResultsNode extends DataObject  {

	public DataResultsNode() {
		super(ClassIdentifiers.CLASS_DESC_DATA_RESULTS_NODE);
		// Both constructors assign the same fixed node id, whatever label is given.
		setId(FixedNodeId.REPORT_RESULT_NODE_ID.getId());
	}

	public DataResultsNode(String pLabel) {

		super(pLabel);
		setId(FixedNodeId.REPORT_RESULT_NODE_ID.getId());
	}

    @Override
    public String getClassIdent() {
        return "DataResultsNode";
    }

    public String getClassLabel() {
		return ClassIdentifiers.CLASS_DESC_DATA_RESULTS_NODE;
	}



	public PermissionObject getPermissionObject() {
		return new PermissionObject("SPACE_DataReportDefinition", new Permission[] {
				PermissionAdapter.READ_PERMISSION, PermissionAdapter.WRITE_PERMISSION, PermissionAdapter.DELETE_PERMISSION,
				PermissionAdapter.DELETE_CASCADE_PERMISSION, PermissionAdapter.CREATE_CHILDREN_PERMISSION });
	}

	public List<DataObject> getChildPrototypes() {
		return null;
	}

	public List<DataObject> getChildren() throws UserException {
		if (isChildrenCached()) {
			return children;
		}

		// The parent must be a DataReportDefinition; its id selects which results the server
		// returns.
		int report_def_id =
			((DataReportDefinition) getParent()).getId();

		// The server call fills these holders as parallel arrays: report_num gives the entry
		// count, and index i across all arrays describes one result.
		ShortHolder report_num = new ShortHolder();

		long_sequenceHolder report_id = new long_sequenceHolder();
		long_sequenceHolder execution_time = new long_sequenceHolder();
		long_sequenceHolder report_status = new long_sequenceHolder();
		string_sequenceHolder report_type = new string_sequenceHolder();
		long_sequenceHolder rep_sel_count = new long_sequenceHolder();
		long_sequenceHolder rep_sel_start_time = new long_sequenceHolder();
		long_sequenceHolder rep_sel_end_time = new long_sequenceHolder();

		// retrieve results from implementation
		SpaceServersWrapper.getQrAdminServer().getFunctions().w_result_gch(
			report_def_id,
			report_num,
			report_id,
			execution_time,
			report_status,
			report_type,
			rep_sel_count,
			rep_sel_start_time,
			rep_sel_end_time);

		for (int i = 0; i < report_num.value; i++) {
			DataResult tmpObj = new DataResult();

			tmpObj.setId(report_id.value[i]);
			// Times arrive as seconds and are multiplied by 1000L in long arithmetic, so a value
			// like 1,700,000,000 becomes milliseconds without int overflow.
			tmpObj.setExecTime(new Date(execution_time.value[i] * 1000L));
			tmpObj.setStatus(report_status.value[i]);
			tmpObj.setType(report_type.value[i]);
			tmpObj.setSelCount(rep_sel_count.value[i]);
			tmpObj.setSelStartTime(new Date(rep_sel_start_time.value[i] * 1000L));
			tmpObj.setSelEndTime(new Date(rep_sel_end_time.value[i] * 1000L));
			tmpObj.setParent(this);
			children.add(tmpObj);
		}

		// Marking the children cached makes later calls return this list without another server
		// round trip.
		childrenSize = children.size();
		setChildrenCached(true);
		return children;
	}

	public String[] getColumnHeaders() {
		return ClassIdentifiers.DATA_FIELDS_DATA_RESULTS_NODE;
	}

	public Object getColumnValue(int pIndex) {
		// Index 0 gives the class description; every other index gives the text "wrong index".
		if (pIndex == 0) {
			return (ClassIdentifiers.CLASS_DESC_DATA_RESULTS_NODE);
		}
		return ("wrong index");
	}

	public boolean isEditable() {
		return false;
	}

	public boolean isRemoveable() {
		return false;
	}

	public ICamTableEntry getTableEntryPrototype() {
		// A fresh DataResult attached to this node serves as the template for new table entries.
		IHierarchy p = new DataResult();
		p.setParent(this);

		return (ICamTableEntry) p;
	}

	@Override
	public User getOwner() {
		// Owner and division are taken from the parent object.
		return (((DataObject) (getParent())).getOwner());
	}

	@Override
	public Division getDivision() {
		return ((DataObject) (getParent())).getDivision();
	}

	/**
	 * Sets this object in such a state that the next request for it's children will trigger another execution on the remote side. 
	 */
	public void forgetChildren() {
		super.forgetChildren();
	}

	public void setBookmark(IHierarchy theParent, Hashtable<String, IHierarchy> mementoHolder) throws UserException {
		// The bookmark is keyed by the parent definition's id and the results-node proxy subtype.
		BmFixedNode fn = new BmFixedNode(2, ((DataObject) getParent()).getId(), ProxySubType.PROXY_SUBTYPE_RD_RESULTS_NODE);
		fn.insertBookmark(this, theParent, mementoHolder);
	}
	
    /**
     * Returns the latest view/protocol result for this report_def node
     * @param type the report type deciding which results are considered
     * @return The latest result or {@code null} if there are no results.
     */
    public DataResult getLatestResult(ReportType type) {
        DataResult maxResult = null;
        try {
            List<DataObject> results = getChildren();

            if (results == null || results.size() == 0)
                return null;
            for (int i = 0; i < results.size(); i++) {
                DataResult result = (DataResult) results.get(i);

                // we need views or protocols only
                if ((type.getOldIntType() > 1) && ("F".equals(result.getType())))
                    continue;

                if (maxResult == null)
                    maxResult = result;

                else {
                    // The newest result is the one with the latest selection end; equal ends fall
                    // back to the later selection start, and on a full tie the earlier list entry
                    // is kept.
                    int comp = result.getSelEndTime().compareTo(maxResult.getSelEndTime());

                    if ((comp == 1) || ((comp == 0) && (result.getSelStartTime().compareTo(maxResult.getSelStartTime()) == 1)))
                        maxResult = result;
                }
            }
        } catch (UserException e) {
            // A failed fetch is shown in the navigator's error dialog, and null is returned
            // because the failure happens before any result is chosen.
            Navigator
                    .getErrorCode()
                    .displayException(e, "errors", null, CommonLocalizedTexts.getErrLabel(), Navigator.getNavigator());
        }
        return maxResult;
    }
}
