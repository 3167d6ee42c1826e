package com.talriro.space.data;

import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;

import java.util.Date;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.UserException;

/**
 * Alarm event stored through the w_alarm_* server functions. Timestamps cross the interface as int
 * seconds since 1970.
 */
public final class DataAlarm extends DataEvent {
	
	/**
	 * The text of the event
	 */
	private String text;
	
	/**
	 * Constructor
	 * Sets default label=CLASS_DESC_DATA_ALARM
	 */
	public DataAlarm(){
		this(ClassIdentifiers.CLASS_DESC_DATA_ALARM);
	}
	
	/**
	 * Constructor
	 * @param pLabel the label
	 */
	public DataAlarm(String pLabel){
		super(pLabel);
	}
	
	public String getClassIdent() {
		return ("DataAlarm");
	}
	
	public String getClassLabel(){
		return ClassIdentifiers.CLASS_DESC_DATA_ALARM;
	}
	
	public PermissionObject getPermissionObject(){
		return new PermissionObject("SPACE_DataAlarm", new Permission []{
			PermissionAdapter.READ_PERMISSION,
			PermissionAdapter.WRITE_PERMISSION,
			PermissionAdapter.DELETE_PERMISSION
		});
	}
	
	/**
	 * Delete the alarm from the database
	 * @throws UserException if a UserException is thrown by the server
	 */
	public void delete ()
	throws UserException{
		/**
		 * IN
		 */
		int alarm_id = this.getId();
		// Integer division drops the milliseconds before the timestamp is sent.
		int inp_updated = (int)(this.getUpdated().getTime() / 1000L); // --- sec since 1970
		
		SpaceServersWrapper.getAppServer().getFunctions().w_alarm_del(alarm_id, inp_updated);
	}
	
	
	
	/**
	 * Updates the DataEvent to the Database
	 * @throws UserException if a UserException is thrown by the server
	 */
	public void update ()
	throws UserException{
		// update and insert call the same w_alarm_sdt; update passes 1, insert passes 0.
		short function_flag = 1;
		int perm_domain_id = (int)this.getDivision().getId();
		/**
		 * INP
		 */
		String owner = this.getOwner().getLoginName();
		int folder_id = this.getFolderID();
		String alarm_name = this.getName();
		String alarm_description = this.getDescription();
		String alarm_text = this.getText();
		String department = this.getDepartment();
		String cost_section = this.getCostSection();
		String author = this.getAuthor();
		// In/out holder: sends the current timestamp and receives the new one from the server.
		IntHolder updated = new IntHolder((int)(this.getUpdated().getTime() / 1000L)); // --- sec since 1970
		String updated_by = this.getCurrentUser().getLoginName();
		/**
		 * OUT
		 */
		IntHolder alarm_id = new IntHolder(this.getId());
		
		/**
		 * Execute the (imported) function
		 */
		SpaceServersWrapper.getAppServer().getFunctions().w_alarm_sdt(function_flag,
				perm_domain_id, owner, folder_id, alarm_name, alarm_description, alarm_text,
				department, cost_section, author, updated, updated_by, alarm_id);
		
		/**
		 * Update the fields with the data afterwards from the database
		 */
		this.setUpdated(new Date(updated.value * 1000L));
		// updatedBy is set locally from the current user; the server does not return it.
		this.setUpdatedBy(this.getCurrentUser().getLoginName());
	}
	
	/**
	 * Inserts the DataEvent into the DataBase
	 * @throws UserException if a UserException is thrown by the server
	 */
	public void insert ()
	throws UserException{
		// The id and updated holders start at 0 and are filled by the server.
		short function_flag = 0;
		int perm_domain_id = (int)this.getDivision().getId();
		/**
		 * INP
		 */
		String owner = this.getOwner().getLoginName();
		int folder_id = this.getFolderID();
		String alarm_name = this.getName();
		String alarm_description = this.getDescription();
		String alarm_text = this.getText();
		String department = this.getDepartment();
		String cost_section = this.getCostSection();
		String author = this.getAuthor();
		IntHolder updated = new IntHolder(0);
		String updated_by = this.getCurrentUser().getLoginName();
		/**
		 * OUT
		 */
		IntHolder alarm_id = new IntHolder(0);
		
		/**
		 * Execute the (imported) function
		 */
		SpaceServersWrapper.getAppServer().getFunctions().w_alarm_sdt(function_flag,
				perm_domain_id, owner, folder_id, alarm_name, alarm_description, alarm_text,
				department, cost_section, author, updated, updated_by, alarm_id);
		
		/**
		 * Update the fields with the data afterwards from the database
		 */
		this.setId(alarm_id.value);
		this.setUpdated(new Date(updated.value * 1000L));
		// created and updated both take the single timestamp the server returns.
		this.setCreated(new Date(updated.value * 1000L));
		this.setUpdatedBy(this.getCurrentUser().getLoginName());
	}
	
	/**
	 * Fetches the details from the database
	 * @throws UserException if a UserException is thrown by the server
	 */
	public void fetchDetails ()
	throws UserException{
		// Skips the server call once details are cached. Prototypes from DataAlarmNode are marked
		// cached, so they never query.
		if (this.isDetailsCached()){
			return;
		}
		/**
		 * INP
		 */
		int alarm_id = this.getId();
		String inp_owner = this.getCurrentUser().getLoginName();
		// perm_num must equal the length of inp_perm_domain_id passed below.
		short perm_num = (short)this.getReadDivisions().length;
		/**
		 * OUT
		 */
		IntHolder perm_domain_id = new IntHolder();
		StringHolder owner = new StringHolder();
		IntHolder folder_id = new IntHolder();
		StringHolder alarm_name = new StringHolder();
		StringHolder alarm_description = new StringHolder();
		StringHolder alarm_text = new StringHolder();
		StringHolder department = new StringHolder();
		StringHolder cost_section = new StringHolder();
		StringHolder author = new StringHolder();
		IntHolder created = new IntHolder();
		IntHolder updated = new IntHolder();
		StringHolder updated_by = new StringHolder();
		int[] inp_perm_domain_id = this.getReadDivisions();
		/**
		 * Execute the (imported) function
		 */
		SpaceServersWrapper.getAppServer().getFunctions().w_alarm_gdt(alarm_id, inp_owner, perm_num, perm_domain_id, owner,
				folder_id,
				alarm_name,
				alarm_description,
				alarm_text,
				department,
				cost_section,
				author,
				created,
				updated,
				updated_by,
				inp_perm_domain_id);
		
		/**
		 * Update the fields with the data from the database
		 */
		this.setName(alarm_name.value);
		this.setDescription(alarm_description.value);
		this.setText(alarm_text.value);
		this.setDepartment(department.value);
		this.setCostSection(cost_section.value);
		this.setAuthor(author.value);
		// Multiplying by 1000L promotes to long, so the int seconds cannot overflow as
		// milliseconds would.
		this.setCreated(new Date(created.value * 1000L));
		this.setUpdated(new Date(updated.value * 1000L));
		this.setUpdatedBy(updated_by.value);
		this.setOwner(new User(owner.value));
		this.setDivision(perm_domain_id.value);
		// Set last: if the server call throws, the object stays uncached and a later call retries.
		this.setDetailsCached(true);
	}
	
	/**
	 * Returns a column value for this index
	 * @param anIndex the index
	 * @return the object at the index
	 */
	public Object getColumnValue (int anIndex){
		// Any index outside 0..8 returns null.
		Object retval = null;
		switch (anIndex){
		case 0: retval = this.getId(); break;
		case 1: retval = this.getName(); break;
		case 2: retval = this.getDescription(); break;
		case 3: retval = this.getAuthor(); break;
		case 4: retval = this.getOwner(); break;
		case 5: retval = this.getDivision(); break;
		case 6: retval = this.getCreated(); break;
		case 7: retval = this.getUpdated(); break;
		case 8: retval = this.getUpdatedBy(); break;
		}
		return retval;
	}
	
	/**
	 * Setter of the text
	 * @param newText the text
	 */
	public void setText(String newText){
		this.text = newText;
	}
	
	/**
	 * Getter of the text
	 * @return the text
	 */
	public String getText(){
		return this.text;
	}
}
