/*
 * Holds a TSG event record and maps it to application-server calls. insert and update share
 * w_tsg_sdt and differ only in a function flag of 0 or 1. delete uses w_tsg_del and fetchDetails
 * uses w_tsg_gdt. Times cross the interface as whole seconds in an int and become Date values by
 * multiplying by 1000. On top of the event fields, the class keeps a flow chart file name and
 * application name.
 */
package com.talriro.space.data;

import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;

import java.util.Date;

public final class DataTSG extends DataEvent {

	/**
	 * Sent on insert and update and refreshed by fetchDetails; like fCApplName it is not shown in
	 * getColumnValue.
	 */
	private String fCFileName;
	private String fCApplName;
	
	/**
	 * DataTSG constructor with default label
	 */
	public DataTSG() {
		this(ClassIdentifiers.CLASS_DESC_DATA_TSG);
	}

	/**
	 * DataTSG constructor with label
	 */
	public DataTSG(String pLabel) {
		super(pLabel);
	}

	public String getClassIdent() {
		return "DataTSG";
	}
	
	public String getClassLabel() {
		return ClassIdentifiers.CLASS_DESC_DATA_TSG;
	}

	public PermissionObject getPermissionObject() {
		// The key is the fixed string "SPACE_DataTSG", with read, write and delete but no
		// create-children right.
		return new PermissionObject(
				"SPACE_DataTSG",
				new Permission[] { 
					PermissionAdapter.READ_PERMISSION,
					PermissionAdapter.WRITE_PERMISSION,
					PermissionAdapter.DELETE_PERMISSION
				});
	}

	/**
	 * Delete TSG in database
	 */
	public void delete() throws org.omg.CORBA.UserException  {
			int tsg_id = getId();
			// The last-updated time is sent along with the id, truncated to whole seconds; for
			// example, 1,700,000,000,500 ms becomes 1,700,000,000.
			int inp_updated = (int)(getUpdated().getTime() / 1000L);
			SpaceServersWrapper.getAppServer().
				getFunctions().
				w_tsg_del(tsg_id, inp_updated);		
		}

	/**
	 * Update TSG in database
	 */
	public void update() throws org.omg.CORBA.UserException  {
		// Flag 1 makes the shared w_tsg_sdt call update the record; insert passes 0.
		short 		function_flag = 1;
		int 		perm_domain_id = (int)getDivision().getId();
		String 		owner = getOwner().getLoginName();
		int 	 	folder_id = getFolderID();
		String 		tsg_name = getName();
		String 		tsg_description = getDescription();
		String 		flowchartFilename = getFCFileName();
		String 		flowchartAppl = getFCApplName();
		String 		department = getDepartment();
		String 		cost_section = getCostSection();
		String 		author = getAuthor();
		// The holder goes in with the known update time and comes back with the value the server
		// stored.
		org.omg.CORBA.IntHolder updated = new org.omg.CORBA.IntHolder((int)(getUpdated().getTime() / 1000L)); // update time
		String 		updated_by = getCurrentUser().getLoginName();
		org.omg.CORBA.IntHolder tsg_id  = new org.omg.CORBA.IntHolder(getId());
		
		SpaceServersWrapper.getAppServer().
			getFunctions().
			w_tsg_sdt(function_flag, 
					perm_domain_id, 
					owner, 
					folder_id,
					tsg_name,
					tsg_description,
					flowchartFilename,
					flowchartAppl, 			                  
					department,
					cost_section,
					author,
					updated,
					updated_by,
					tsg_id);		
		// The local timestamp is taken from the returned holder, while updated-by is set locally
		// to the current user rather than read back.
		setUpdated(new Date(1000L * updated.value));
		setUpdatedBy(getCurrentUser().getLoginName());
	}

	/**
	 * Insert TSG in database
	 */
	public void insert() throws org.omg.CORBA.UserException  {
		short 	 	function_flag = 0;
		int 		perm_domain_id = (int)getDivision().getId();
		String 		owner = getOwner().getLoginName();
		int 	 	folder_id = getFolderID(); 
		String 		tsg_name = getName();
		String 		tsg_description = getDescription();
		String 		tsg_FCFileName = getFCFileName();
		String 		tsg_FCApplName = getFCApplName();
		String 		department = getDepartment();
		String 		cost_section = getCostSection();
		String 		author = getAuthor();
		// Both holders start at 0; the server fills in the new id and time.
		org.omg.CORBA.IntHolder	updated = new org.omg.CORBA.IntHolder(0);// update time
		String 		updated_by = getCurrentUser().getLoginName();
		org.omg.CORBA.IntHolder tsg_id  = new org.omg.CORBA.IntHolder(0);
		
		SpaceServersWrapper.getAppServer().
			getFunctions().
			w_tsg_sdt(function_flag, 
					perm_domain_id, 
					owner, 
					folder_id,
					tsg_name,
					tsg_description,
					tsg_FCFileName,
					tsg_FCApplName,
					department,
					cost_section,
					author,
					updated,
					updated_by,
					tsg_id);
		// Created and updated get the same returned second value, since one call sets both.
		setId(tsg_id.value);
		setUpdated(new Date(1000L * updated.value));
		setCreated(new Date(1000L * updated.value));
		setUpdatedBy(getCurrentUser().getLoginName());
	}

	/**
	 * Fetch details for TSG
	 */
	public void fetchDetails() throws org.omg.CORBA.UserException {
		// Once the cached flag is set, later calls return without asking the server.
		if(isDetailsCached()) return;
	
		int tsg_id = getId();
		
		// The owner's login and the read divisions determine which record the server will return.
		String inp_owner = getOwner().getLoginName(); // owner of the TSG
		short perm_num = (short)getReadDivisions().length;
		org.omg.CORBA.IntHolder perm_domain_id = new org.omg.CORBA.IntHolder();
		org.omg.CORBA.StringHolder owner = new org.omg.CORBA.StringHolder();
		org.omg.CORBA.IntHolder folder_id = new org.omg.CORBA.IntHolder();
		org.omg.CORBA.StringHolder tsg_name = new org.omg.CORBA.StringHolder();
		org.omg.CORBA.StringHolder tsg_description = new org.omg.CORBA.StringHolder();
		org.omg.CORBA.StringHolder tsg_FCFileName = new org.omg.CORBA.StringHolder();
		org.omg.CORBA.StringHolder tsg_FCApplName = new org.omg.CORBA.StringHolder();
		org.omg.CORBA.StringHolder department = new org.omg.CORBA.StringHolder();
		org.omg.CORBA.StringHolder cost_section = new org.omg.CORBA.StringHolder();
		org.omg.CORBA.StringHolder author = new org.omg.CORBA.StringHolder();
		org.omg.CORBA.IntHolder created = new org.omg.CORBA.IntHolder();
		org.omg.CORBA.IntHolder updated = new org.omg.CORBA.IntHolder();
		org.omg.CORBA.StringHolder updated_by = new org.omg.CORBA.StringHolder();
		int[] inp_perm_domain_id = getReadDivisions(); // read access
		
		SpaceServersWrapper.getAppServer().
			getFunctions().
			w_tsg_gdt(tsg_id, 					
		              inp_owner,
		              perm_num, 
		              perm_domain_id, 
		              owner, 
		              folder_id, 
		              tsg_name, 
		              tsg_description, 
		              tsg_FCFileName, 
		              tsg_FCApplName, 
		              department, 
		              cost_section, 
		              author, 
		              created, 
		              updated, 
		              updated_by, 
			          inp_perm_domain_id 
		            );

		setName(tsg_name.value);
		setDescription(tsg_description.value);
		setFCFileName(tsg_FCFileName.value);
		setFCApplName(tsg_FCApplName.value);
		setDepartment(department.value);
		setCostSection(cost_section.value);
		setAuthor(author.value);
		setCreated(new Date(1000L * created.value));
		setUpdated(new Date(1000L * updated.value));
		setUpdatedBy(updated_by.value);
		setOwner(new User(owner.value));
		setDivision(perm_domain_id.value);

		// This runs only after every field is set, so if the call throws, the flag stays false and
		// the next call tries again.
		setDetailsCached(true);
	}
   
	public Object getColumnValue(int anIndex) {
		Object retval = null;
		// Columns 0–8 map to the fields below; any other index yields null.
		switch (anIndex) {
			// object  id field					
			case 0:
				retval = getId();
				break;
	
			// name
			case 1:
				retval = getName();
				break;
	
			// description
			case 2:
				retval = getDescription();
				break;
	
			// author
			case 3:
				retval = getAuthor();
			break;
	
			// owner
			case 4:
				retval = getOwner();
			break;

			// division
			case 5:
				retval = getDivision();
			break;		
	
			// created
			case 6:
				retval = getCreated();
				break;
	
			// last updated
			case 7:
				retval = getUpdated();
				break;

			// updated by
			case 8:
				retval = getUpdatedBy();
				break;

		}
		return retval;
	}



	/**
	 * Sets tsg flow chart file name
	 */
	public void setFCFileName(String fileName)	{
		// The setters only change the field in memory; the value reaches the server on the next
		// insert or update.
		this.fCFileName = fileName;   
	}

	/**
	 * Sets tsg flow chart application name
	 */
	public void setFCApplName(String applName)	{
		this.fCApplName = applName;   
	}


	/**
	 * Returns tsg flow chart file name
	 * @return String - flow chart file name
	 */
	public String getFCFileName(){
		return this.fCFileName;
	}


	/**
	 * Returns tsg flow chart application name
	 * @return String - flow chart application name
	 */
	public String getFCApplName(){
		return this.fCApplName;
	}

}
