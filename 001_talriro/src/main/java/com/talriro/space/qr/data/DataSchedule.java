package com.talriro.space.qr.data;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.exceptions.DefaultException;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.data.DataObject;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.utility.Localizer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.UserException;

/**
 * Report Schedule for one Report Definition. This consists of the
 * following elements.
 * <ul>
 * <li> selection start time and end time </li>
 * <li> selection period</li>
 * <li> execution time</li>
 * <li> number of intervals to be included in the report per time cycle</li>
 * <li> ...</li>
 * </ul>
 */
public final class DataSchedule extends DataObject {
	
	private static Logger 		log4j = Logger.getLogger(DataSchedule.class);

	/**
	 * DataScheduleNode clears this flag for schedules built from report cycles.
	 */
	private boolean 			editableFlag = true;
	private String 				interval = "F";
	private Date 				startTime;
	private Date 				endTime;
	private Date 				execTime;
	private int 				selSamples;
	private int 				execCount;
	/**
	 * Stays -1 until a report definition id is assigned.
	 */
	private int 				reportDefId = -1;
	private int 				selExtendDays;
	private ComposedReportPriority prio = new ComposedReportPriority(5);
	private boolean 			rolling;
	private int 				rollingInterval = 1;
	private ReportGranularity 	rollingGranularity = ReportGranularity.DAILY;

	public DataSchedule() {
		super(com.talriro.space.qr.data.ClassIdentifiers.CLASS_DESC_DATA_SCHEDULE);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getClassIdent() {
		return "DataSchedule"; //$NON-NLS-1$
	}

	/**
	 * {@inheritDoc}
	 */
	public String getClassLabel() {
		return ClassIdentifiers.CLASS_DESC_DATA_SCHEDULE;
	}

	/**
	 * @return permission object for setting the permission to this tree node.
	 */
	public PermissionObject getPermissionObject() {
		// A schedule that cannot be edited gets an empty permission set. An editable one gets
		// read, write, delete and delete-cascade under the report definition's class ident.
		Permission tmpPermArr[] = new Permission[0];
		if (isEditable()) {
			tmpPermArr = new Permission[] {
					PermissionAdapter.READ_PERMISSION,
					PermissionAdapter.WRITE_PERMISSION,
					PermissionAdapter.DELETE_PERMISSION,
					PermissionAdapter.DELETE_CASCADE_PERMISSION
			};
		} // end if

		// next step: return a new permission object
		return new PermissionObject("SPACE_DataReportDefinition", //$NON-NLS-1$
				tmpPermArr);
	}

	/**
	 * {@inheritDoc}
	 */
	public List<DataObject> getChildPrototypes() {

		return new ArrayList<DataObject>();
	}

	/**
	 * {@inheritDoc}
	 */
	public DataSchedule clone() {
		DataSchedule copy;
		copy =  (DataSchedule)super.clone();
		copy.setParent(getParent());
		copy.setChildrenCached(isChildrenCached());
		copy.setReportDefId(reportDefId);
		copy.interval = interval;
		copy.startTime = startTime;
		copy.endTime = endTime;
		copy.execTime = execTime;
		copy.selSamples = selSamples;
		copy.execCount = execCount;
		copy.selExtendDays = selExtendDays;
		copy.prio = prio;
		
		// The clone gets its own children list with shared elements. The Date fields above are
		// shared references, not copies.
		copy.children = new ArrayList<DataObject>(children);
		copy.setDetailsCached(true);
		return copy;
	}

	

	// ----------------------------------------------------------------------------
	// refresh
	// ----------------------------------------------------------------------------
	public void update(IHierarchy hierarchy) throws UserException {
		hierarchy.update();
	}

	// ----------------------------------------------------------------------------
	// toString
	// ----------------------------------------------------------------------------
    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
    	// A schedule is labelled by its numeric id.
    	return Integer.toString(getId());
    }

    // ----------------------------------------------------------------------------
	// getChildren
	// ----------------------------------------------------------------------------
	/**
	 * {@inheritDoc}
	 *
	 * @return just return the children (empty list)
	 */
	public List<DataObject> getChildren() {
		if (isChildrenCached()) {
			return children;
		}

		return children;
	}

	/**
	 * @return flag "true" if you can edit this object
	 */
	public boolean isEditable() {
	    return editableFlag;
	}

	/**
	 * @return flag "true" if you can remove this object
	 */
	public boolean isRemoveable() {
	    // Removability follows the same flag as editability.
	    return editableFlag;
	}

	/**
	 * Delete this report request from the database.
	 * 
	 * @throws UserException
	 */
	public void delete() throws UserException {
		
		// The server takes the row's update stamp as whole seconds in an int, so milliseconds are
		// dropped: 1,700,000,000,123 ms is sent as 1,700,000,000.
		int updated= (int) (getUpdated().getTime() / 1000);
		int report_request_id= getId();
		
		try {
			SpaceServersWrapper.getQrAdminServer().getFunctions().w_fr_del(updated, report_request_id);
		}
		catch (ApplicationException ae) {
			// The warning is logged before the error code is checked, so both the handled and the
			// rethrown case leave a log entry.
			log4j.warn("", ae); //$NON-NLS-1$
			// Only this errcod/aplerr pair is answered with the "calculated and deleted" notice
			// and a normal return. Every other ApplicationException is rethrown.
			if ((ae.errcod == -191) && (ae.aplerr == 4)) {
				JOptionPane.showMessageDialog(Navigator.getNavigator(),
						Localizer.localize(this, 
								"msg.report_has_been_calculated_and_deleted",	 //$NON-NLS-1$
								"The report has been calculated and deleted."), //$NON-NLS-1$
						Localizer.localize(this, "label.information", "Information"), //$NON-NLS-1$ //$NON-NLS-2$
						JOptionPane.INFORMATION_MESSAGE);
				return;
			} else
				throw ae;
		}
	}

	/**
	 * Set all rows of report_schedule.
	 * @param function_flag 0 to insert, 1 to update
	 * @return always true
	 * @throws UserException
	 */
	private boolean setDetails(short function_flag) throws UserException {

		// prepare arguments
		int updatedVal = (int)((function_flag == 0) ? 0 : getUpdated().getTime() / 1000);
		// An insert (flag 0) sends a stamp of 0, and an update sends the current stamp. Both
		// holders are in/out: the server writes back the new stamp and the request id.
		IntHolder updated = new IntHolder(updatedVal);
		IntHolder report_request_id = new IntHolder(getId());
		int report_def_id= reportDefId;
		String report_type = interval;
		// A missing start or end time is sent as 0 seconds rather than null.
		int sel_start_time = 0;
		if (startTime != null)
			sel_start_time = (int)(startTime.getTime()/1000);
		int sel_end_time = 0;
		if (endTime != null)
			sel_end_time = (int)(endTime.getTime()/1000);
		int sel_samples = selSamples;
		int sel_extend_days = selExtendDays;
		// execTime has no null guard, so an insert or update without an execution time throws
		// NullPointerException here.
		int execution_time = (int) (execTime.getTime() / 1000);
		int execution_count = execCount;
		// Sent as "Y"/"N". DataScheduleNode reads back only an exact "Y" as true.
		String roll = rolling ? "Y" : "N"; //$NON-NLS-1$ //$NON-NLS-2$
		int rolling_interval = rollingInterval;
		short rolling_granularity= rollingGranularity.getShortValue();
		String author = getAuthor();
		String updated_by = getCurrentUser().getLoginName();

		// call servant
		SpaceServersWrapper.getQrAdminServer().getFunctions().w_fr_sdt(
				function_flag,		updated, 			report_request_id, 	report_def_id,	 report_type,
				sel_start_time,		sel_end_time,		sel_samples,		sel_extend_days, execution_time,
				execution_count,	prio.getRealPriority(),roll,			rolling_interval,rolling_granularity,
				author,				updated_by
		);

		// set some fields

		if (function_flag == 0)
			setCreated(new Date(updated.value * ((long) 1000)));
		// The returned seconds are widened to long before multiplying, so 1,700,000,000 becomes
		// 1,700,000,000,000 ms instead of overflowing an int. The created date is set only on
		// insert.
		setUpdated(new Date(updated.value * ((long) 1000)));

		// After an insert this is the id the server assigned.
		setId(report_request_id.value);
		setUpdatedBy(getCurrentUser().getLoginName());
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	public void insert() throws UserException {
		// Flag 0 selects insert in setDetails.
		setDetails((short) 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void update() throws UserException {
		try {
			// Flag 1 selects update in setDetails.
			setDetails((short) 1);
		} catch (DefaultException e) {
			// An update that fails with errcod -157 shows the same notice, then removes this
			// schedule from its parent and fires an update so the tree drops it. Other
			// DefaultExceptions propagate.
			if (e.errcod == -157) {
				JOptionPane.showMessageDialog(
									Navigator.getNavigator(), 
									Localizer.localize(this, "msg.report_has_been_calculated_and_deleted", //$NON-NLS-1$
													   "The report has been calculated and deleted." //$NON-NLS-1$
									), 
									Localizer.localize(this, "label.information", "Information"), //$NON-NLS-1$ //$NON-NLS-2$
									JOptionPane.INFORMATION_MESSAGE
				);
				((DataObject) getParent()).removeChild(this);
				((DataObject) getParent()).fireUpdated(this, 0);
				return;
			}
			else
				throw e;

		}
	}

	/**
	 * <p><code>fetchDetails</code> fetches the details (aka item) from the
	 * server.</p>
	 *
	 */
	public void fetchDetails() {
		if (isDetailsCached()) {
			return;
		}

		setDetailsCached(true);
	}

	/**
	 * {@inheritDoc}
	 */
	public String[] getColumnHeaders() {
		return ClassIdentifiers.DATA_FIELDS_DATA_SCHEDULE;
	}

	/**
	 * {@inheritDoc}
	 */
	public Object getColumnValue(int index) {
		Date d;

		// Each index must stay aligned with the header at the same position in getColumnHeaders.
		switch (index) {
		case 0:
			return Integer.valueOf(getId());
		case 1:
			return getExecTime();
		case 2:
				return getInterval();
		case 3:
			d= getStartTime();
			// A missing start or end time is shown as an empty string so the cell stays blank.
			if (d==null)
				return ""; //$NON-NLS-1$
			return d;
		case 4:
			d= getEndTime();
			if (d==null)
				return ""; //$NON-NLS-1$
			return d;
		case 5:
			return Integer.valueOf(getSelSamples());
		case 6:
			return Integer.valueOf(getSelExtendDays());
		case 7:
			return Integer.valueOf(getExecCount());
		case 8:
			return getPrio().toString();
		case 9:
			return Boolean.valueOf(isRolling());
		case 10:
			return getAuthor();
		case 11:
			return getCreated();
		case 12:
			return getUpdated();
		case 13:
			return getUpdatedBy();
		}

		// Indices outside 0 to 13 yield this text instead of an exception.
		return "wrong index"; //$NON-NLS-1$
	}

	/**
	 * {@inheritDoc}
	 */
	 @Override
	 public boolean isParent() {
		 return false;
	 }

	/**
	 * Traverse upwards in the Hierarchy ant get the ReportDefinition.
	 *
	 * @return	ReqportDefinition that is or was parent of this instance.
	 */
	public DataReportDefinition getReportDefinition() {
		// Goes up two levels: the direct parent is the schedule node, and its parent is the report
		// definition. Returns null when there is no parent.
		IHierarchy parentObj= 			getParent();
		if (parentObj!=null)
			parentObj= parentObj.getParent();
		return (DataReportDefinition)	parentObj;
	}


	/**
	 * Set the report cycles values to this instance.
	 *
	 * @param cycle
	 */
	public void setReportCycle(DataReportCycle cycle) {
		interval= cycle.getInterval();
		// New Date objects are made, so later changes to the cycle's dates do not reach this
		// schedule.
		execTime= new Date(cycle.getNextReportTime().getTime());
		
		endTime= new Date(cycle.getNextReportTime().getTime());
		startTime= new Date(endTime.getTime());
		cycle.getRepGranularity();
		
		GregorianCalendar gc= new GregorianCalendar();
		gc.setTime(endTime);
		int granularity= Calendar.DAY_OF_YEAR;
		// Every granularity other than HOURLY and MONTHLY counts back in days.
		switch (cycle.getRepGranularity()) {
			case HOURLY:
				granularity=Calendar.HOUR_OF_DAY;
				break;
			case MONTHLY:
				granularity=Calendar.MONTH;
				break;
			default:
				granularity=Calendar.DAY_OF_YEAR;
				break;
		}
		// The start is the end moved back by repInterval units. For example, HOURLY with interval
		// 3 and an end of 12:00 gives a start of 09:00. For MONTHLY, Calendar.add clamps the day
		// of month.
		gc.add(granularity, -cycle.getRepInterval());
		
		startTime= gc.getTime();

		selSamples= 		cycle.getSelSamples();
		selExtendDays=		cycle.getExtendDays();
		prio= 				new ComposedReportPriority(cycle.getRealPrio());
		rolling= 			cycle.isRolling();
		rollingGranularity= cycle.getRollingGranularity();
		rollingInterval= 	cycle.getRollingInterval();
		// A schedule built from a cycle always starts with an execution count of 0.
		execCount=			0;
	}


	/**
	 * @param newValue The editableFlag to set.
	 */
	public void setEditableFlag(boolean newValue) {
		editableFlag = newValue;
	}

	/**
	 * @return Returns the reportDefId.
	 */
	public int getReportDefId() {
		return reportDefId;
	}

	/**
	 * @param newValue The reportDefId to set.
	 */
	public void setReportDefId(int newValue) {
		this.reportDefId = newValue;
	}

	/**
	 * @return Returns the interval.
	 */
	public String getInterval() {
		return interval;
	}

	/**
	 * @param newValue The interval to set.
	 */
	public void setInterval(String newValue) {
		this.interval = newValue;
	}

	/**
	 * @return Returns the startTime.
	 */
	public Date getStartTime() {
		return startTime;
	}

	/**
	 * @param newValue The startTime to set.
	 */
	public void setStartTime(Date newValue) {
		startTime = newValue;
	}

	/**
	 * @return Returns the endTime.
	 */
	public Date getEndTime() {
		return endTime;
	}

	/**
	 * @param newValue The endTime to set.
	 */
	public void setEndTime(Date newValue) {
		endTime = newValue;
	}

	/**
	 * @return Returns the selSamples.
	 */
	public int getSelSamples() {
		return selSamples;
	}

	/**
	 * @param newValue The selSamples to set.
	 */
	public void setSelSamples(int newValue) {
		selSamples = newValue;
	}

	/**
	 * @return Returns the selExtendDays.
	 */
	public int getSelExtendDays() {
		return selExtendDays;
	}

	/**
	 * @param newValue The selExtendDays to set.
	 */
	public void setSelExtendDays(int newValue) {
		selExtendDays = newValue;
	}

	/**
	 * @return Returns the execTime.
	 */
	public Date getExecTime() {
		return execTime;
	}

	/**
	 * @param newValue The execTime to set.
	 */
	public void setExecTime(Date newValue) {
		execTime = newValue;
	}

	/**
	 * @return Returns the execCount.
	 */
	public int getExecCount() {
		return execCount;
	}

	/**
	 * @param newValue The execCount to set.
	 */
	public void setExecCount(int newValue) {
		execCount = newValue;
	}

	/**
	 * @return Returns the prio.
	 */
	public ComposedReportPriority getPrio() {
		return prio;
	}
	
	/**
	 * @param newValue The priority to set.
	 */
	public void setPrio(ComposedReportPriority newValue) {
		prio = newValue;
	}
	
	/**
	 * @return the isRolling flag.
	 */
	public boolean isRolling() {
		return rolling;
	}

	/**
	 * @param newValue The isRolling flag to set.
	 */
	public void setRolling(boolean newValue) {
		rolling = newValue;
	}
	

	/**
	 * @return Returns the rollingInterval.
	 */
	public int getRollingInterval() {
		return rollingInterval;
	}

	/**
	 * @param rolling_interval The rolling_interval to set.
	 */
	public void setRollingInterval(int rolling_interval) {
		this.rollingInterval = rolling_interval;
	}

	/**
	 * @return	Returns the rollingGranularity.
	 */
	public ReportGranularity getRollingGranularity() {
		return rollingGranularity;
	}
	
	/**
	 * @param newRollingGranularity The rolling granularity to set.
	 */
	public void setRollingGranularity(ReportGranularity newRollingGranularity) {
		this.rollingGranularity= newRollingGranularity;
	}
	
	
	
	/**
	 * {@inheritDoc}
	 *
	 * @return flag, always false
	 */
	 public boolean isBookmarkable() {
		return false;
	}

	/** <br>
	 * {@inheritDoc}. <br>
	 *
	 *
	 * @param obj
	 * @return {@inheritDoc}
	 */
	public boolean equals( Object obj ) {
		if( !super.equals(obj) ) return false;

		// cast and compare partially
		DataSchedule other = (DataSchedule)obj;
		// Beyond DataObject equality, the report type must match. A null interval set through
		// setInterval makes this throw NullPointerException.
		return getInterval().equals(other.getInterval());
	}

	/** <br>
	 * {@inheritDoc}. Overridden.. <br>
	 *
	 *  @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// The interval is mixed in so that objects equal under equals also get equal hashes.
		return super.hashCode() * 31 +  getInterval().hashCode();
	}



}
