/*
 * Builds the schedule branch under a report definition. Its children are DataSchedule objects made
 * from the parent's prototype, coming from two sources in one pass: read-only entries built from
 * the parent's active report cycles, then entries read from the server as parallel sequences. The
 * filled list is cached, so only the first getChildren call that completes does the work. The
 * parent must be a DataReportDefinition, since getChildPrototypes and getChildren cast to it.
 */
package com.talriro.space.qr.data;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.data.BmFixedNode;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.ProxySubType;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Division;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.UserException;

/**
 * Data Node for Schedule Child node
 */
public final class DataScheduleNode extends DataObject {

	/**
	 * Fixed id given to every node of this kind by the constructor, not taken from the server.
	 */
	public final static int SCHEDULE_NODE_ID = -2;
	
	
	
	public DataScheduleNode(){
		this(ClassIdentifiers.CLASS_DESC_DATA_SCHEDULE_NODE);
	}
	
	/**
	 * Constructor for the DataScheduleNode object
	 *
	 * @param pLabel - the branch name
	 */
	public DataScheduleNode(String pLabel) {
		super(pLabel);
		setId(SCHEDULE_NODE_ID);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getClassIdent() {
		return "DataScheduleNode"; //$NON-NLS-1$
	}

	public String getClassLabel() {
		return ClassIdentifiers.CLASS_DESC_DATA_SCHEDULE_NODE;
	}

	/**
	 * @return permission object for setting the permission to this tree node.
	 */
	public PermissionObject getPermissionObject() {
		return new PermissionObject(
			"SPACE_DataReportDefinition", //$NON-NLS-1$
			new Permission[] {
				PermissionAdapter.READ_PERMISSION,
				PermissionAdapter.WRITE_PERMISSION,
				PermissionAdapter.DELETE_PERMISSION,
				PermissionAdapter.DELETE_CASCADE_PERMISSION,
				PermissionAdapter.CREATE_CHILDREN_PERMISSION
			}
		);
	}

	/**
	 * {@inheritDoc}
	 */
	public List<DataObject> getChildPrototypes() {
		// Always returns exactly one fresh prototype; getChildren relies on this by taking element
		// 0.
		List<DataObject> v = new ArrayList<DataObject>();
		
		DataSchedule prototype = new DataSchedule();
		// The parent must be set before this is called, or the cast and getId below fail.
		DataReportDefinition myParent=  (DataReportDefinition) getParent();
		
		// getOwner and getDivision delegate to the parent, so the prototype gets copies of the
		// report definition's owner and division.
		prototype.setOwner(			new User(getOwner()));
		prototype.setDivision(		new Division(getDivision()));
		prototype.setAuthor(		getCurrentUser().getLoginName());
		prototype.setDetailsCached( true );
		
		prototype.setParent(this);
		prototype.setReportDefId(myParent.getId());
		
		v.add(prototype);
				
		return v;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @return A list with children
	 * @throws UserException
	 */
	public List<DataObject> getChildren () throws UserException {

		DataSchedule obj= null;
		
		// Once cached, later calls return the same list without contacting the server.
		if (isChildrenCached())
			return children;
		
		DataReportDefinition myParent=  (DataReportDefinition) getParent();
		myParent.setDetailsCached(false);
		
		DataReportCycle[] cycles= myParent.getReportCycles();
		// Inactive cycles produce no child, so a definition with no active cycle contributes only
		// server entries.
		for (int i= 0; i < cycles.length; i++) {
			if (cycles[i].isReportActive()) {
				List<DataObject> chVect= getChildPrototypes();
				obj =(DataSchedule)		chVect.get(0);
				obj.setReportCycle(cycles[i]);
				obj.setEditableFlag(false); //not changeable (otherwise report must be recreated)
				obj.setAuthor(			myParent.getAuthor());
				obj.setCreated(			myParent.getCreated());
				obj.setUpdated(			myParent.getUpdated());
				obj.setUpdatedBy(		myParent.getUpdatedBy());
				// Cycle-derived children take the definition's id, so they share one id with it
				// and with each other.
				obj.setId(				myParent.getId());
				obj.setReportDefId(		myParent.getId());
										
				children.add(obj);	
			}
		}


		// Prepare arguments
		int report_def_id= 		((DataReportDefinition) getParent()).getId();
		ShortHolder num_free_reports = new ShortHolder();
		long_sequenceHolder report_request_id= new long_sequenceHolder();
		string_sequenceHolder report_type= new string_sequenceHolder();
		long_sequenceHolder sel_start_time= new long_sequenceHolder();
		long_sequenceHolder sel_end_time= new long_sequenceHolder();
		long_sequenceHolder sel_samples= new long_sequenceHolder();
		long_sequenceHolder sel_extend_days= new long_sequenceHolder();
		long_sequenceHolder execution_time= new long_sequenceHolder();
		long_sequenceHolder execution_count= new long_sequenceHolder();
		short_sequenceHolder prio= new short_sequenceHolder();
		string_sequenceHolder rolling= new string_sequenceHolder();
		long_sequenceHolder rolling_interval= new long_sequenceHolder();
		short_sequenceHolder rolling_granularity= new short_sequenceHolder();
		string_sequenceHolder author= new string_sequenceHolder();
		long_sequenceHolder created= new long_sequenceHolder();
		long_sequenceHolder updated= new long_sequenceHolder();
		string_sequenceHolder updated_by= new string_sequenceHolder();
		
		
		// Fills every holder with sequences indexed in parallel; entry i of each one describes the
		// same report request.
		SpaceServersWrapper.getQrAdminServer().getFunctions().w_schedule_gch (
			report_def_id,			num_free_reports,		report_request_id, 	report_type, 		sel_start_time, 
			sel_end_time, 			sel_samples,			sel_extend_days,	execution_time,		execution_count, 
			prio, 					rolling,				rolling_interval, 	rolling_granularity, author,
			created, 				updated, 				updated_by			
		);
		
		// add elements to the list
		for (int i=0; i< num_free_reports.value; i++) {
			List<DataObject> chVect=getChildPrototypes();
			obj=	(DataSchedule)	chVect.get(0);
			obj.setReportDefId(			 report_def_id);
			obj.setId(					report_request_id.value[i]);
			obj.setInterval(			report_type.value[i]);
			// Server times are seconds; the long cast makes the product widen before multiplying,
			// so 3,000,000 s gives 3,000,000,000 ms instead of overflowing int.
			obj.setStartTime(			new Date(sel_start_time.value[i]  	* ((long) 1000)));
			obj.setEndTime(				new Date(sel_end_time.value[i]  	* ((long) 1000)));
			obj.setSelSamples(			sel_samples.value[i]);
			obj.setSelExtendDays(		sel_extend_days.value[i]);
			obj.setExecTime(			new Date(execution_time.value[i] 	* ((long) 1000)));
			obj.setExecCount(			execution_count.value[i]);
			obj.setPrio(				new ComposedReportPriority(prio.value[i]));
			// Only the exact string "Y" means rolling; any other value, including null, gives
			// false.
			obj.setRolling(				"Y".equals(rolling.value[i])); //$NON-NLS-1$
			obj.setRollingInterval(		rolling_interval.value[i]);
			obj.setRollingGranularity(	ReportGranularity.getValue(rolling_granularity.value[i]));
			obj.setAuthor(				author.value[i]);
			obj.setCreated(				new Date(created.value[i] 	* ((long) 1000)));
			obj.setUpdated(				new Date(updated.value[i] 	* ((long) 1000)));
			obj.setUpdatedBy(			updated_by.value[i]);

			children.add(obj);
		}

		// The flag is set only after both sources are added.
		setChildrenCached(true);
		return children;
	}
	


	/**
	 * {@inheritDoc}
	 */
	public String[] getColumnHeaders() {
		return ClassIdentifiers.DATA_FIELDS_DATA_SCHEDULE_NODE;
	}

	/**
	 * {@inheritDoc}
	 */
	public Object getColumnValue(int pIndex) {
		// Only column 0 is defined, showing the node's class label; any other index yields the
		// text "wrong index".
		if (pIndex == 0) {
			return ClassIdentifiers.CLASS_DESC_DATA_SCHEDULE_NODE;
		}
		return "wrong index"; //$NON-NLS-1$
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isEditable() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isRemoveable() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public User getOwner(){
		// Casts the parent to DataObject, so this needs a parent set and fails when it is null.
		return ((DataObject)getParent()).getOwner();
	}

	/**
	 * {@inheritDoc}
	 */
	public Division getDivision(){
		return ((DataObject)getParent()).getDivision();
	}

	/**
	 * {@inheritDoc}
	 *
	 * @param theParent the parent
	 * @param mementoHolder the memento holder
	 * @throws UserException
	 */
	public void setBookmark(IHierarchy theParent, Hashtable<String, IHierarchy> mementoHolder) throws UserException {
		// The bookmark is keyed on the parent definition's id, not on this node's fixed id.
		BmFixedNode fn = new BmFixedNode(2, ((DataObject)getParent()).getId(), ProxySubType.PROXY_SUBTYPE_RD_SCHEDULE_NODE);
		fn.insertBookmark(this, theParent, mementoHolder);
	}

}
