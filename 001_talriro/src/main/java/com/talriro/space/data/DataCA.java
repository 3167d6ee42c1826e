/*
 * Holds one corrective action and moves it to and from the application server. insert and update
 * gather the fields, attribute pairs and tag ids into parallel arrays and make the same w_ca_sdt
 * call, told apart by a function flag of 0 or 1. fetchDetails makes a w_ca_gdt call and rebuilds
 * the fields and both lists from its holders. delete makes a w_ca_del call with the id and the
 * last update time. Timestamps cross each call as whole seconds and are kept locally as Date
 * values. Once set, the details-cached flag makes fetchDetails skip the server call.
 */
package com.talriro.space.data;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.UserException;

/**
 * Corrective Action data class.
 * This class provides features to create and keep corrective actions stored in the system to be able to manage them.
 * It extends the event class.
 *
 */
public final class DataCA extends DataEvent {

    /**
     * Attribute entries of this action; insert and update send them as two parallel arrays of
     * numbers and strings, and fetchDetails replaces the contents.
     */
    private List<DataCAAttribute> attributes = new ArrayList<DataCAAttribute>();
    /**
     * Sent as ca_text by insert and update, and overwritten by fetchDetails.
     */
    private String text;
    /**
     * Sent to the server as an int array; fetchDetails clears and refills this list.
     */
    private List<Integer> tagIds = new ArrayList<Integer>();

    /**
     * The default label is the class description constant, the same value getClassLabel returns.
     */
    public DataCA() {
        this(ClassIdentifiers.CLASS_DESC_DATA_CA);
    }

    public DataCA(String pLabel) {
        super(pLabel);
    }

    public String getClassIdent() {
        return "DataCA";
    }

    public String getClassLabel() {
        return ClassIdentifiers.CLASS_DESC_DATA_CA;
    }

    public PermissionObject getPermissionObject() {
      return new PermissionObject("SPACE_DataCA", new Permission[] {
        PermissionAdapter.READ_PERMISSION,
        PermissionAdapter.WRITE_PERMISSION,
        PermissionAdapter.DELETE_PERMISSION
      });
    }

    /**
     * The server receives the id plus the last known update time in seconds, so getUpdated must be
     * non-null before deleting.
     */
    public void delete() throws UserException {
        int ca_id = getId();
        // Dividing the millisecond time by 1000 drops the fraction; for example 5,500 ms becomes 5
        // seconds.
        int inp_updated = (int)(getUpdated().getTime() / 1000);
        SpaceServersWrapper.getAppServer().getFunctions().w_ca_del(ca_id, inp_updated);
    }

    public void update() throws UserException {
        // Flag 1 selects the update mode of w_ca_sdt; insert sends 0 to the same call.
        short function_flag = 1;
        int perm_domain_id = (int)getDivision().getId();
        String owner = getOwner().getLoginName();
        int folder_id = getFolderID();
        String ca_name = getName();
        String ca_description = getDescription();
        String ca_text = getText();
        String department = getDepartment();
        String cost_section = getCostSection();
        String author = getAuthor();
        // The holder goes in with the last known update time in seconds and comes out with the
        // value the server writes back, which is stored at the end.
        IntHolder updated = new IntHolder((int)(getUpdated().getTime() / 1000));
        String updated_by = getCurrentUser().getLoginName();
        // The count is narrowed to short for the call, while the arrays below keep the full list
        // size.
        short attribut_num = (short)attributes.size();
        int tags_count = tagIds.size();
        int[] tag_id = new int[tags_count];
        IntHolder ca_id = new IntHolder(getId());
        short[] ca_attr_nr = new short[attributes.size()];
        String[] ca_attribute = new String[attributes.size()];
        // An empty description is sent as a single space; a null description would throw here
        // because equals is called on it.
        if (ca_description.equals("")) {
            ca_description = " ";
        }
        for (int i=0; i<attributes.size(); i++) {
            ca_attr_nr[i] = attributes.get(i).getAttrNr();
            ca_attribute[i] = attributes.get(i).getAttribute();
        }
        // tag_id is filled in list order, so tag_id[i] matches tagIds.get(i).
        int i = 0;
        for (Integer tagId : tagIds) {
            tag_id[i++] = tagId;
        }
        SpaceServersWrapper.getAppServer().getFunctions().w_ca_sdt(function_flag, perm_domain_id,
                owner, folder_id, ca_name, ca_description, ca_text, department, cost_section,
                author, updated, updated_by, attribut_num, ca_id, tags_count, ca_attr_nr, ca_attribute, tag_id);
        // The returned seconds become the new local update time, and the current user is recorded
        // as the updater.
        setUpdated(new Date((long)updated.value * 1000));
        setUpdatedBy(getCurrentUser().getLoginName());
    }

    public void insert() throws UserException {
        // Builds the same arguments as update, but with flag 0 and an empty id holder; the id read
        // back from that holder becomes this object's id.
        short function_flag = 0;
        int perm_domain_id = (int)getDivision().getId();
        String owner = getOwner().getLoginName();
        int folder_id = getFolderID();
        String ca_name = getName();
        String ca_description = getDescription();
        String ca_text = getText();
        String department = getDepartment();
        String cost_section = getCostSection();
        String author = getAuthor();
        // Starts at 0 because a new action has no prior update time; the value written back is
        // used for both the created and the updated time.
        IntHolder updated = new IntHolder(0);
        String updated_by = getCurrentUser().getLoginName();
        short attribut_num = (short)attributes.size();
        IntHolder ca_id = new IntHolder();
        short[] ca_attr_nr = new short[attributes.size()];
        String[] ca_attribute = new String[attributes.size()];
        int tags_count = (short) tagIds.size();
        int[] tag_id = new int[tags_count];
        if (ca_description.equals("")) {
            ca_description = " ";
        }
        for (int i=0; i<attributes.size(); i++) {
            ca_attr_nr[i] = attributes.get(i).getAttrNr();
            ca_attribute[i] = attributes.get(i).getAttribute();
        }
        for (int i = 0; i < tags_count; i++){
            tag_id[i] = tagIds.get(i);
        }
        SpaceServersWrapper.getAppServer().getFunctions().w_ca_sdt(function_flag, perm_domain_id,
                owner, folder_id, ca_name, ca_description, ca_text, department, cost_section,
                author, updated, updated_by, attribut_num, ca_id, tags_count, ca_attr_nr, ca_attribute, tag_id);
        setId(ca_id.value);
        setUpdated(new Date((long)updated.value * 1000));
        setCreated(new Date((long)updated.value * 1000));
        setUpdatedBy(getCurrentUser().getLoginName());
    }

    /**
     * Returns at once when details are cached; otherwise it asks the server for the full record of
     * getId, passing the current user and the read divisions, and overwrites the fields and both
     * lists.
     */
    public void fetchDetails() throws UserException {
        // details being read?
        if (isDetailsCached()) {
          // do not re-read again if cached
          return;
        }
        int ca_id = getId();
        String inp_owner = getCurrentUser().getLoginName();
        // The division array length is sent as the count, and the same array is passed as
        // inp_perm_domain_id.
        short perm_num = (short)this.getReadDivisions().length;
        IntHolder perm_domain_id = new IntHolder();
        StringHolder owner = new StringHolder();
        IntHolder folder_id = new IntHolder();
        StringHolder ca_name = new StringHolder();
        StringHolder ca_description = new StringHolder();
        StringHolder ca_text = new StringHolder();
        StringHolder department = new StringHolder();
        StringHolder cost_section = new StringHolder();
        StringHolder author = new StringHolder();
        IntHolder created = new IntHolder();
        IntHolder updated = new IntHolder();
        StringHolder updated_by = new StringHolder();
        ShortHolder attribut_num = new ShortHolder();
        int[] inp_perm_domain_id = this.getReadDivisions();
        short_sequenceHolder ca_attr_nr = new short_sequenceHolder();
        string_sequenceHolder ca_attribute = new string_sequenceHolder();
        IntHolder ca_tag_count = new IntHolder();
        long_sequenceHolder tag_id = new long_sequenceHolder();
        SpaceServersWrapper.getAppServer().getFunctions().w_ca_gdt(ca_id, inp_owner,
                perm_num, perm_domain_id, owner, folder_id, ca_name, ca_description, ca_text,
                department, cost_section, author, created, updated, updated_by,
                attribut_num, ca_tag_count, inp_perm_domain_id, ca_attr_nr, ca_attribute, tag_id);
        setName(ca_name.value);
        setDescription(ca_description.value);
        setText(ca_text.value);
        setDepartment(department.value);
        setCostSection(cost_section.value);
        setAuthor(author.value);
        // Widening to long before multiplying by 1000 keeps large second counts in range;
        // 3,000,000 s gives 3,000,000,000 ms, which is beyond int.
        setCreated(new Date((long)created.value * 1000));
        setUpdated(new Date((long)updated.value * 1000));
        setUpdatedBy(updated_by.value);
        setOwner(new User(owner.value));
        setDivision(perm_domain_id.value);
        // The lists are cleared first so a refetch does not append to old entries; each loop reads
        // as many entries as the returned count gives.
        attributes.clear();
        for (int i = 0; i < attribut_num.value; i++) {
            // Each rebuilt attribute is tied to this action's id.
            attributes.add(new DataCAAttribute(getId(), ca_attr_nr.value[i], ca_attribute.value[i]));
        }
        tagIds.clear();
        for (int i = 0; i < ca_tag_count.value; i++){
            Integer tagId = tag_id.value[i];
            tagIds.add(tagId);
        }
        //set read flag
        setDetailsCached(true);
    }

  /**
   * Maps table columns 0 to 8 onto id, name, description, author, owner, division, created,
   * updated and updated by; any other index gives null.
   */
  public Object getColumnValue(int anIndex) {
    switch (anIndex) {
      case 0:
        return getId();
      case 1:
        return getName();
      case 2:
        return getDescription();
      case 3:
        return getAuthor();
      case 4:
          return getOwner();
      case 5:
          return getDivision();
      case 6:
          return getCreated();
      case 7:
          return getUpdated();
      case 8:
          return getUpdatedBy();
     default:
        return null;
    }
  }
    
    @Override
    public DataCA clone() {
        // The lists are then replaced with new ones so the clone and this object do not share
        // attribute or tag lists; each attribute is cloned as well.
        DataCA ca = (DataCA)super.clone();

        List<DataCAAttribute> orig = this.getAttributes();
        List<DataCAAttribute> copy = new ArrayList<DataCAAttribute>(orig.size());
        for (int i = 0; i < orig.size(); i++) {
            copy.add((DataCAAttribute)orig.get(i).clone());
        }
        ca.setAttributes(copy);
        ca.setTagIds(new ArrayList<Integer>(this.getTagIds()));

        return ca;
    }

    /**
     * Get the attributes of a corrective action
     * @return The attributes of a corrective action
     */
    public List<DataCAAttribute> getAttributes() {
        // Returns the live list, so changes made by callers are sent by the next insert or update.
        return attributes;
    }

    /**
     * This method allows you to set the attributes.
     * @param newAttributes The new attributes
     */
    public void setAttributes(List<DataCAAttribute> newAttributes) {
        // The given list is kept as is, not copied.
        attributes = newAttributes;
    }

	/**
	 * This method sets the text.
	 * @param newText The new text
	 */
	public void setText(String newText) {
		text = newText;
	}

	/**
	 * This method returns the text of a corrective action.
	 * @return The corrective action entry as a free text.
	 */
	public String getText() {
		return text;
	}

    public List<Integer> getTagIds() {
        return tagIds;
    }

    /**
     * Stores the given list itself; fetchDetails later clears and refills whatever list is held
     * here.
     */
    public void setTagIds(List<Integer> tagIds) {
        this.tagIds = tagIds;
    }

}
