/*
 * Represents a CKC specification under a spec channel. fetchDetails loads it from the application
 * server. insert and update write it back through the same server function, told apart by a
 * function flag. delete, undelete and getRevisions handle deletion marks and revision history.
 * External spec mode and acceptance factor use -1 to mean "inherit from the parent channel", and
 * the parent's details are loaded on demand when the inherited value is read. Spec limits and
 * acceptance settings can also be pasted from another CKC spec, and the changed groups are then
 * recorded as a revision before update saves them.
 */
package com.talriro.space.data;

import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.navigator.abstractions.VetoDescription;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IPasteAttributes;
import com.talriro.navigator.hierarchy.IRevision;
import com.talriro.navigator.hierarchy.PasteAttributesInfo;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.IOwnedObject;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.Component;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.omg.CORBA.DoubleHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.UserException;

/**
 * Class CKC Specification
 */
public class DataSpecCKC extends SPACEDefaultRevs implements IPasteAttributes {
	private static Logger log4j = Logger.getLogger(DataSpecCKC.class);

	/** Holds value of property specUpper. */
	private double specUpper;
	/** Holds value of property specTarget. */
	private double specTarget;
	/** Holds value of property specLower. */
	private double specLower;

	/** Holds value of property extSpecMode. */
	protected short extSpecMode = -1;
	
	/** Holds value of property specLimitEnable. */
	private boolean specLimitEnable[] = { true, true, false, false };

	/** Holds value of property acceptFactorUsed. */
	private boolean acceptFactorUsed;
	/** Holds value of property acceptFactor. */
	private double acceptFactor = -1;
	/** Holds value of property acceptUpper. */
	private double acceptUpper;
	/** Holds value of property acceptLower. */
	private double acceptLower;
	
	/** Holds value of property exkeys. */
	private List<DataChannelExkey> exkeys = new CamVector<DataChannelExkey>();
	/**
	 * Cache holding, per exkey index of the parent channel, where getColumnValue reads the filter.
	 * A value i points at the channel's exkey i; a negative value -j-1 points at this spec's own
	 * exkey j. Null until getExkeyOffsets first fills it.
	 */
	private int[] exkeyOffsets = null;

	/**
	 * These localized labels are the paste group names offered to the UI and also the keys that
	 * doLocalPaste searches for, so callers must pass these exact strings.
	 */
	protected static final String PA_SPEC_LIMITS	= Localizer.localize(DataSpecCKC.class, "label.spec_limits", "Spec Limits");
	protected static final String PA_ACCEPTANCE		= Localizer.localize(DataSpecCKC.class, "label.acceptance", "Acceptance");
	
	private static final PasteAttributesInfo[] PASTEABLE_ATTRIBUTES_INFO = {
		new PasteAttributesInfo(PA_SPEC_LIMITS, true),
		new PasteAttributesInfo(PA_ACCEPTANCE, true)};
	/**
	 * Plain name list that canPaste uses to reject any requested attribute outside the two groups.
	 */
	private static final String[] PASTEABLE_ATTRIBUTES = {
		PA_SPEC_LIMITS, PA_ACCEPTANCE};

	/**
	 * Konstruktor
	 */
	public DataSpecCKC() {
		this(ClassIdentifiers.CLASS_DESC_DATA_SPEC_CKC);
	}

	public DataSpecCKC(String pLabel) {
		super(pLabel);
		setName(pLabel);
	}


	public String getClassIdent() {
		return "DataSpecCKC";
	}
	
	
	/**
	 * @see DataObject#getClassLabel()
	 */
	public String getClassLabel() {
		return ClassIdentifiers.CLASS_DESC_DATA_SPEC_CKC;
	}

	
	/**
	 * Permission Objekt für Datenspezifikationen
	 */
	public PermissionObject getPermissionObject() {
		
		// Builds a new permission object on each call; isPermanentlyDeleteAllowed checks its
		// permanent-delete entry against this object's division.
		return new PermissionObject("SPACE_DataSpecCKC", 
				new Permission[] {	PermissionAdapter.READ_PERMISSION,
									PermissionAdapter.WRITE_PERMISSION,
									PermissionAdapter.DELETE_PERMISSION,
									PermissionAdapter.VIEW_DEL_PERMISSION,
									PermissionAdapter.PERM_DEL_PERMISSION } );
	}
	
	
	public boolean isPermanentlyDeleteAllowed() {
		
		return isPermitted( getPermissionObject(), getDivision(), PermissionAdapter.PERM_DEL_PERMISSION);
	}


	public String[][] getLegend() {
		return DataSpecCKCChangeLegend.getLegend();
	}
	
	
	/**
	 * @see com.talriro.space.data.SPACEDefaultRevs#getRevisions()
	 * @throws UserException
	 */
	public IRevision[] getRevisions() throws UserException {

		// Revisions are keyed by the parent channel id plus this spec id, so the parent must be a
		// DataSpecChannel or the cast throws ClassCastException.
		DataSpecChannel specChannelParent = (DataSpecChannel) getParent();
		return call_i_revisions(TYPE_SPEC,
				specChannelParent.getId(), this.getId());
	}
	
	
	/**
	 * Returns the sorted change codes between this spec and rev: NA when the names differ, SL when
	 * any spec limit field or enable flag 0 or 1 differs, AccL when acceptance settings or enable
	 * flags 2 or 3 differ. Returns an empty array when nothing differs.
	 */
	public String[] compare(IHierarchy rev) {

		DataSpecCKC revSpecCKC = (DataSpecCKC) rev;
		Vector<String> tmpChanges = new Vector<String> ();
		if (!getName().equals(revSpecCKC.getName()))
			tmpChanges.addElement(SPACEChangeLegendUtils.NA);
		if (
			getSpecUpper() != revSpecCKC.getSpecUpper() ||
			getSpecTarget() != revSpecCKC.getSpecTarget() ||
			getSpecLower() != revSpecCKC.getSpecLower() ||
			getExtSpecMode() != revSpecCKC.getExtSpecMode() ||
			isInheritExtSpecMode() != revSpecCKC.isInheritExtSpecMode() ||
			getSpecLimitEnable()[0] != revSpecCKC.getSpecLimitEnable()[0] ||
			getSpecLimitEnable()[1] != revSpecCKC.getSpecLimitEnable()[1]
		)
			tmpChanges.addElement(SPACEChangeLegendUtils.SL);
		// The acceptFactorUsed flag of rev, not of this object, decides whether the factor or the
		// explicit lower and upper limits are compared. Since && binds tighter than ||, each
		// guarded term reads as one pair.
		if (
			isInheritAcceptFactor() != revSpecCKC.isInheritAcceptFactor() ||
			revSpecCKC.acceptFactorUsed && getAcceptFactor() != revSpecCKC.getAcceptFactor() ||
			!revSpecCKC.acceptFactorUsed && getAcceptLower() != revSpecCKC.getAcceptLower() ||
			!revSpecCKC.acceptFactorUsed && getAcceptUpper() != revSpecCKC.getAcceptUpper() ||
			getSpecLimitEnable()[2] != revSpecCKC.getSpecLimitEnable()[2] ||
			getSpecLimitEnable()[3] != revSpecCKC.getSpecLimitEnable()[3]
		)
			tmpChanges.addElement(SPACEChangeLegendUtils.AccL);
	
		String[] changes = new String[tmpChanges.size()]; 
		tmpChanges.toArray(changes);
		// Sorting makes the output order independent of the order in which the checks run.
		Arrays.sort(changes);				
		
		return changes;
	}

	
	/**
	 * Keeps positions: changes[i] maps to changeIds[i] through the legend.
	 */
	public short[] getChangeIds(String[] changes) {

		short[] changeIds = new short[changes.length];
		for (int i=0; i<changes.length; i++) {
			changeIds[i] = DataSpecCKCChangeLegend.getIdFor(changes[i]);
		}
		return changeIds;
	}


	/**
	 * Clone Methode überschreiben, für Copy
	 * @see com.talriro.navigator.hierarchy.ICopyable#clone()
	 */
	public DataSpecCKC clone() {
		
		DataSpecCKC tmpCkc = (DataSpecCKC)super.clone();
		tmpCkc.setParent(getParent());
		tmpCkc.setSpecUpper(getSpecUpper());
		tmpCkc.setSpecTarget(getSpecTarget());
		tmpCkc.setSpecLower(getSpecLower());
		// The inherit flag is set before the mode because setExtSpecMode ignores its argument
		// while the mode is inherited. Turning inheritance off also reads the parent's mode, which
		// loads the parent's details.
		tmpCkc.setInheritExtSpecMode(isInheritExtSpecMode());
		tmpCkc.setExtSpecMode(getExtSpecMode());
		// Copied as a field, not through the accessors: getAcceptFactor would return the parent's
		// factor and lose the -1 inherit marker, and setAcceptFactor ignores values while
		// inheriting.
		tmpCkc.acceptFactor = this.acceptFactor;
		tmpCkc.setAcceptUpper(getAcceptUpper());
		tmpCkc.setAcceptLower(getAcceptLower());
		// The enable array is copied and each exkey is cloned, so edits to the clone's flags or
		// key list do not reach this object.
		boolean orgLimit[] = getSpecLimitEnable();
		boolean copyLimit[] = new boolean[orgLimit.length];
		for (int i=0; i<orgLimit.length; i++)
			copyLimit[i] = orgLimit[i];
		tmpCkc.setSpecLimitEnable(copyLimit);
		List<DataChannelExkey> org = getExkeyCamVector();
		List<DataChannelExkey> copy = new CamVector<DataChannelExkey>(org.size());
		for (int i=0; i<org.size(); i++)
			copy.add(org.get(i).clone());
		tmpCkc.setExkeyCamVector(copy);
		
		// Marked cached so a later fetchDetails on the clone returns at once instead of
		// overwriting the copied values with stored server data.
		tmpCkc.setDetailsCached(true);
		
		return tmpCkc;
	}
	
	/**
	 * überladene Methoden, keine Childs für Spezifikationen!!
	 */
	public List<DataObject> getChildPrototypes() {
		return null;
	}


	/**
	 * Zur Anzeige im Navigator
	 */
	public String toString() {
		return getName();
	}

	/**
	 * Columns are 0 id, 1 name, 2 description, then one per exkey of the parent channel, then
	 * eight audit columns. For example, with two channel exkeys, indexes 3 and 4 give filters,
	 * index 5 becomes 5-3-2=0 and returns the author, index 12 gives the delete date, and 13 or
	 * more gives "wrong index".
	 */
	public Object getColumnValue(int index) {
		switch(index) {
			case 0: return getId();
			case 1: return getName();
			case 2: return getDescription();
			default:
				index -= 3;
				List<DataChannelExkey> channelExkeys = ((DataSpecChannel)getParent()).getExkeyCamVector();
				if(index < channelExkeys.size()) {
					// Exkey columns stay empty while the id is 0.
					if(getId() == 0)
						return null;
					// A negative offset decodes to this spec's own exkey index as -1-offs, e.g. -1
					// gives 0 and -3 gives 2.
					int offs = getExkeyOffsets()[index];
					if(offs < 0)	// TODO: nicht ganz korrekt für Anzeige, man musste
									// describe der Spec machen um zu sehen, ob Wert von Parent
									// inherited wird oder für Spec eine abweichender Wert eingegeben wurde.
						return getExkeyCamVector().get(-1-offs).getFilter();
					else
						return channelExkeys.get(offs).getFilter();
				}
				index -= channelExkeys.size();
				switch(index) {
					case 0: return getAuthor();
					case 1: return getOwner();
					case 2: return getDivision();
					case 3: return getCreated();
					case 4: return getUpdated();
					case 5: return getUpdatedBy();
					case 6: return isDeleted() ? Boolean.TRUE: Boolean.FALSE;
					case 7: return getDeleteDate();
					default: return "wrong index";
				}
		}
	}

	/**
	 * @see com.talriro.navigator.hierarchy.IObjectDetails#fetchDetails()
	 */
	public void fetchDetails() throws UserException {

		// When details are already cached nothing is reloaded, and currentRevId is left untouched.
		if (isDetailsCached())
			return;
			
		//do server call
		// in_ckc_eat
		int ch_id = getChId(); // Parent: Channel
		int ckc_id = getId(); // object
		short revision_id = currentRevId; // revision to fetch
		currentRevId = 0;//only valid once

		// out_ckc_eat
		StringHolder ckc_name = new StringHolder();
		StringHolder ckc_description = new StringHolder();
		StringHolder author = new StringHolder();
		IntHolder created = new IntHolder();
		IntHolder updated = new IntHolder();
		StringHolder updated_by = new StringHolder();
		DoubleHolder spec_upper = new DoubleHolder();
		DoubleHolder spec_target = new DoubleHolder();
		DoubleHolder spec_lower = new DoubleHolder();
		ShortHolder ext_spec_mode = new ShortHolder();
		DoubleHolder accept_factor = new DoubleHolder();
		DoubleHolder accept_upper = new DoubleHolder();
		DoubleHolder accept_lower = new DoubleHolder();
		StringHolder spec_limit_enable = new StringHolder();
		ShortHolder recnum_ckc_key = new ShortHolder();
		StringHolder del = new StringHolder();
		IntHolder del_date = new IntHolder();		
		short_sequenceHolder exkey_id = new short_sequenceHolder ();
		string_sequenceHolder exkey_value = new string_sequenceHolder ();
	
		// One server call fills all holders; exkey_id and exkey_value carry recnum_ckc_key
		// entries, which are read below.
		SpaceServersWrapper.getAppServer().getFunctions().w_spec_ckc_gdt(ch_id, ckc_id, 
			ckc_name, ckc_description, author, 
			created, updated, updated_by, spec_upper, spec_target, spec_lower, ext_spec_mode, 
			accept_factor, accept_upper, accept_lower, spec_limit_enable, recnum_ckc_key, 
			revision_id, del, del_date, exkey_id, exkey_value);
			
		// set values
		setName(ckc_name.value);
		setDescription(ckc_description.value);
		setAuthor(author.value);
		// Server times are in seconds. 1000L makes the product a long, because e.g. 3,000,000 ×
		// 1000 already exceeds the int range.
		setCreated(new Date(created.value * 1000L));
		setUpdated(new Date(updated.value * 1000L));
		setUpdatedBy(updated_by.value);
		setAuthor(author.value);
		// Owner and division are not loaded per spec; they are taken from the parent, which must
		// implement IOwnedObject.
		setOwner(((IOwnedObject)getParent()).getOwner());
		setDivision(((IOwnedObject)getParent()).getDivision());
		
		setSpecUpper(spec_upper.value);
		setSpecTarget(spec_target.value);
		setSpecLower(spec_lower.value);
		// A negative stored mode means inherit: extSpecMode becomes -1 and the next setExtSpecMode
		// is ignored. For a stored 3, setInheritExtSpecMode(false) first copies the parent's mode,
		// then setExtSpecMode(3) replaces it.
		setInheritExtSpecMode((int)ext_spec_mode.value < 0);
		setExtSpecMode(ext_spec_mode.value);
		// The acceptance factor follows the same scheme: any negative stored value, e.g. -0.5,
		// becomes the -1 inherit marker and setAcceptFactor then has no effect.
		setInheritAcceptFactor(accept_factor.value < 0);
		setAcceptFactor(accept_factor.value);
		setAcceptUpper(accept_upper.value);
		setAcceptLower(accept_lower.value);
		setSpecLimitEnable(spec_limit_enable.value);
		// Any value other than "Y" counts as not deleted; del.value must not be null here.
		if (del.value.equals("Y")) {
			setDeleted(true);
			setDeleteDate(new Date(del_date.value * 1000L));
		} else {
			setDeleted(false);
			setDeleteDate(null);
		}
		CamVector<DataChannelExkey> tmpVec = new CamVector<DataChannelExkey> ();
		// The loop count comes from recnum_ckc_key, not from the array lengths, so the arrays must
		// hold at least that many entries.
		for (int i = 0; i < recnum_ckc_key.value ; i++){
			tmpVec.addElement(new DataChannelExkey(
				exkey_id.value[i], 
				exkey_value.value[i]));
		}
		setExkeyCamVector(tmpVec);
			
		// Set only after every field is loaded; while it is still unset, setName above keeps a
		// blank server name instead of deriving one from the exkeys.
		setDetailsCached(true);
	}

	/**
	 * @see IObject
	 */		
	public int delete(int flags) throws UserException {
		int ch_id = getChId(); // Parent: Channel
		int ckc_id = getId(); // object
		// The current updated time goes to the server in seconds, so getUpdated must not be null.
		int inp_updated = (int)(getUpdated().getTime() / 1000L);
		// With undelete support on and bit 0x2000 clear in flags, the record is only marked
		// deleted and 4096 is returned; otherwise w_spec_ckc_del removes it and 1 is returned.
		if (Navigator.isUndeleteSupportEnabled() && (flags & 0x2000) == 0) {		//only delete after mark del
			// The pending revision's comment goes with the mark and the pending revision is
			// dropped; the change id sent is the legend id for DE.
			String revComment = (newRev != null)?newRev.getComment():"";
			newRev = null;
			revs = null; //revs have to be fetched after delete
			IntHolder del_date = new IntHolder();
			SpaceServersWrapper.getAppServer().getFunctions().w_spec_ckc_mark_del(ch_id, ckc_id, 
				inp_updated, getCurrentUser().getLoginName(), revComment, getChangeIds(new String[]{ DE })[0], del_date);
				
			setDeleted(true);
			Date delDate = new Date(del_date.value * 1000L);
			setDeleteDate(delDate);
			// The server's delete time also becomes the updated time, so the next delete or
			// undelete sends it as inp_updated.
			setUpdated(delDate);
			return 4096;
		}
		else {
			SpaceServersWrapper.getAppServer().getFunctions().w_spec_ckc_del(ch_id, ckc_id, inp_updated);
			return 1;
		}
	}	


	/**
	 * @see IObject
	 */		
	public void insert() throws UserException {
		setDeleted(false);
		setDeleteDate(null);
		boolean retval = true;

		//do server call
		// in_ckc_ini
		int ch_id = getChId(); // Parent: Channel
		IntHolder ckc_id = new IntHolder(0); // object
		// Function flag 0 makes w_spec_ckc_sdt insert; update passes 1.
		short function_flag = 0;
		String ckc_name = getName();
		String ckc_description = getDescription();
		String author = getCurrentUser().getLoginName();
		IntHolder updated = new IntHolder(0);
		String updated_by = getCurrentUser().getLoginName();
		double spec_upper = getSpecUpper();
		double spec_target = getSpecTarget();
		double spec_lower = getSpecLower();
		// Sends the raw field, which is -1 while inheriting; getExtSpecMode would send the
		// parent's mode instead.
		short ext_spec_mode = extSpecMode;
		// -1 tells the server that the factor is inherited.
		double accept_factor = isInheritAcceptFactor() ? -1.0 : getAcceptFactor();
		double accept_upper = getAcceptUpper();
		double accept_lower = getAcceptLower();
		String spec_limit_enable = getSpecLimitEnableString();

		// dbmi_resize
		
		short recnum_ckc_key = (short)exkeys.size();

		short[] exkey_id = new short [recnum_ckc_key];
		String[] exkey_value = new String [recnum_ckc_key];
		// An insert carries no revision: type 0, an empty comment and zero change ids.
		short revision_type = 0;
		String revision_comment = "";
		short changes_count = 0;
		short[] change_id = new short[changes_count];
		
		// fill dbmi
		List<DataChannelExkey> tmpVec = exkeys;
		for (int i = 0; i < recnum_ckc_key ; i++) {
			DataChannelExkey tmpCkc = tmpVec.get(i);
			exkey_id[i] = tmpCkc.getId();
			exkey_value[i] = tmpCkc.getFilter();
		}
		
		SpaceServersWrapper.getAppServer().getFunctions().w_spec_ckc_sdt (ch_id, ckc_id, function_flag, ckc_name, 
			ckc_description, author, updated, updated_by, spec_upper, spec_target, spec_lower, ext_spec_mode, 
			accept_factor, accept_upper, accept_lower, spec_limit_enable, recnum_ckc_key, revision_type, 
			revision_comment, changes_count, exkey_id, exkey_value, change_id);

		if (retval) { //succeeded
			// set server. To get to date
			setId(ckc_id.value);
			setUpdated(new Date(updated.value * 1000L));
			setCreated(new Date(updated.value * 1000L));
			setUpdatedBy(getCurrentUser().getLoginName());
		}
		 
	}
			
	
	/**
	 * update a data specification
	 */
	public void update() throws UserException {

		//do server call
		// in_ckc_put
		int ch_id = getChId(); // Parent: Channel
		IntHolder ckc_id = new IntHolder(getId()); // object
		short function_flag = 1;
		String ckc_name = getName();
		String ckc_description = getDescription();
		String author = getAuthor();
		// The holder carries the current updated time in and the server's new time out, which is
		// stored after the call.
		IntHolder updated = new IntHolder((int)(getUpdated().getTime() / 1000L));
		String updated_by = getCurrentUser().getLoginName();
		double spec_upper = getSpecUpper();
		double spec_target = getSpecTarget();
		double spec_lower = getSpecLower();
		short ext_spec_mode = extSpecMode;
		double accept_factor = isInheritAcceptFactor() ? -1.0 : getAcceptFactor();
		double accept_upper = getAcceptUpper();
		double accept_lower = getAcceptLower();
		String spec_limit_enable = getSpecLimitEnableString();
	
		short recnum_ckc_key = (short)getExkeyCamVector().size();
		short[] exkey_id = new short [recnum_ckc_key];
		String[] exkey_value = new String [recnum_ckc_key];
		// Revision type is 1 for a deep pending revision, 2 for a shallow one and 0 when there is
		// none.
		short revision_type =
			newRev != null ? newRev.isDeep() ? (short) 1 : (short) 2
				: (short) 0;
		String revision_comment = (newRev != null) ? newRev.getComment() : "";
		short changes_count = (newRev != null) ? (short)newRev.getChangeIds().length : 0;
		short[] change_id = newRev != null ? newRev.getChangeIds() : new short[changes_count];
		// The pending revision and the cached revision list are cleared before the server call, so
		// the list is fetched again on next use.
		newRev = null;
		revs = null;
		
		// fill dbmi
		List<DataChannelExkey> tmpVec = getExkeyCamVector();
		for (int i = 0; i < recnum_ckc_key ; i++){
			DataChannelExkey tmpCkc = tmpVec.get(i);
			exkey_id[i] = tmpCkc.getId();
			exkey_value[i] = tmpCkc.getFilter();
		}
	
		SpaceServersWrapper.getAppServer().getFunctions().w_spec_ckc_sdt (ch_id, ckc_id, function_flag, ckc_name, 
			ckc_description, author, updated, updated_by, spec_upper, spec_target, spec_lower, ext_spec_mode, 
			accept_factor, accept_upper, accept_lower, spec_limit_enable, recnum_ckc_key, revision_type, 
			revision_comment, changes_count, exkey_id, exkey_value, change_id);

		// set server; to get to date
		setUpdated(new Date(updated.value * 1000L));
		setUpdatedBy(getCurrentUser().getLoginName());
	}
	
	/**
	 * @see IHierarchy
	 */
	public boolean isParent() {
		return false;
	}

	/**
	 * Method get id of parent specification id
	 * returns in usual case the id of the channel
	 */
	public int getChId() {
		// Assumes the parent is a DataSpecChannel; any other parent throws ClassCastException.
		return ((DataSpecChannel)getParent()).getId();
	}


	public int getLdsId() {
		
		return getParentLds().getId();
	}
	
	
	/**
	 * Setter for property specUpper.
	 * @param newSpecUpper New value of property specUpper.
	 */
	public void setSpecUpper(double newSpecUpper) {
		this.specUpper = newSpecUpper;
	}

	/**
	 * Getter for property specUpper.
	 * @return Value of property specUpper.
	 */
	public double getSpecUpper() {
		return this.specUpper;
	}

	/**
	 * Setter for property specTarget.
	 * @param newSpecTarget New value of property specTarget.
	 */
	public void setSpecTarget(double newSpecTarget) {
		this.specTarget = newSpecTarget;
	}

	/**
	 * Getter for property specTarget.
	 * @return Value of property specTarget.
	 */
	public double getSpecTarget() {
		return this.specTarget;
	}

	/**
	 * Setter for property specLower.
	 * @param newSpecLower New value of property specLower.
	 */
	public void setSpecLower(double newSpecLower) {
		this.specLower = newSpecLower;
	}

	/**
	 * Getter for property specLower.
	 * @return Value of property specLower.
	 */
	public double getSpecLower() {
		return this.specLower;
	}

	/**
	 * Turning inheritance off seeds the mode with the parent's current value, so getExtSpecMode
	 * returns the same value until setExtSpecMode changes it.
	 */
	public void setInheritExtSpecMode(boolean newInherit) {
		if(newInherit)
			extSpecMode = -1;
		else
			extSpecMode = getParentExtSpecMode();
	}
	public boolean isInheritExtSpecMode() {
		return extSpecMode == -1;
	}
	
	/**
	 * Setter for property extSpecMode.
	 * @param newExtSpecMode New value of property extSpecMode.
	 */
	public void setExtSpecMode(short newExtSpecMode) {
		// Ignored while the mode is inherited; call setInheritExtSpecMode(false) first.
		if (!isInheritExtSpecMode())
			this.extSpecMode = newExtSpecMode;
	}

	/**
	 * Getter for property extSpecMode.
	 * @return Value of property extSpecMode.
	 */
	public short getExtSpecMode() {
		return isInheritExtSpecMode() ? getParentExtSpecMode() : extSpecMode;
	}
	/**
	 * Loads the parent channel's details first. A failed load is only logged, and the parent's
	 * current value is returned anyway.
	 */
	public short getParentExtSpecMode() {
		DataSpecChannel specChannel = (DataSpecChannel)getParent();
		try {
			specChannel.fetchDetails();
		} catch (UserException e) {
			log4j.warn("", e);
		}

		return specChannel.getExtSpecMode();
	}

	/**
	 * Same scheme as the external spec mode: -1 marks inheritance, and turning it off seeds the
	 * factor from the parent.
	 */
	public void setInheritAcceptFactor(boolean newInherit) {
		if (newInherit) {
			acceptFactor = -1;
		} else {
			acceptFactor = getParentAcceptFactor();
		}
		
	}

	public boolean isInheritAcceptFactor() {
		// Exact comparison with -1, the marker written by setInheritAcceptFactor(true) and by
		// fetchDetails for negative stored factors.
		return acceptFactor == -1;
	}
	/**
	 * Setter for property acceptFactor.
	 * @param newAcceptFactor New value of property acceptFactor.
	 */
	public void setAcceptFactor(double newAcceptFactor) {
		if (!isInheritAcceptFactor()) {
			this.acceptFactor = newAcceptFactor;
		}
	}

	/**
	 * Getter for property acceptFactor.
	 * @return Value of property acceptFactor.
	 */
	public double getAcceptFactor() {
		return isInheritAcceptFactor() ? getParentAcceptFactor() : acceptFactor;
	}

	public double getParentAcceptFactor() {
		try {
			((DataObject) getParent()).fetchDetails();
		} catch (UserException e) {
			log4j.warn("", e);
		}
		DataSpecChannel parent = ((DataSpecChannel) getParent());
		return parent.getAcceptFactor();
	}
		
	/**
	 * insert and update do not send this flag; compare reads it from the revision to choose which
	 * acceptance values to compare.
	 */
	public void setAcceptFactorUsed(boolean used) {
		acceptFactorUsed = used;
	}
	
	public boolean isAcceptFactorUsed() {
		return acceptFactorUsed;
	}
	
	/**
	 * Setter for property acceptUpper.
	 * @param newAcceptUpper New value of property acceptUpper.
	 */
	public void setAcceptUpper(double newAcceptUpper) {
		this.acceptUpper = newAcceptUpper;
	}

	/**
	 * Getter for property acceptUpper.
	 * @return Value of property acceptUpper.
	 */
	public double getAcceptUpper() {
		return this.acceptUpper;
	}

	/**
	 * Setter for property acceptLower.
	 * @param newAcceptLower New value of property acceptLower.
	 */
	public void setAcceptLower(double newAcceptLower) {
		this.acceptLower = newAcceptLower;
	}

	/**
	 * Getter for property acceptLower.
	 * @return Value of property acceptLower.
	 */
	public double getAcceptLower() {
		return this.acceptLower;
	}

	/**
	 * Setter for property specLimitEnable.
	 * @param newSpecLimitEnable New value of property specLimitEnable.
	 */
	public void setSpecLimitEnable(boolean[] newSpecLimitEnable) {
		// A null array resets all four flags to false; a non-null array is kept by reference, not
		// copied.
		if(newSpecLimitEnable == null)
			specLimitEnable = new boolean[] {false, false, false, false};
		else
			this.specLimitEnable = newSpecLimitEnable;
	}
	
	public void setSpecLimitEnable(String newSpecLimitEnable) {
		// Slots 0 and 1 belong to the spec limits and 2 and 3 to acceptance, as compare and
		// doLocalPaste group them. A slot is true only for "Y" at its position; a non-null string
		// shorter than four characters throws StringIndexOutOfBoundsException.
		specLimitEnable = new boolean[] {false, false, false, false};
		if (newSpecLimitEnable != null) {
			for (int i = 0; i < specLimitEnable.length; i++) {
				specLimitEnable[i] = newSpecLimitEnable.substring(i, i+1).equals("Y");
			}
		}
	}

	/**
	 * Getter for property specLimitEnable.
	 * @return Value of property specLimitEnable.
	 */
	public boolean[] getSpecLimitEnable() {
		return this.specLimitEnable;
	}
		/**
		 * Inverse of the string setter, e.g. {true, true, false, false} gives "YYNN".
		 */
		public String getSpecLimitEnableString() {
			StringBuffer tmp = new StringBuffer();
			String tmpStrings[] = {"N", "Y"};
			for (int i = 0; i < specLimitEnable.length; i++) {
				tmp.append(tmpStrings[specLimitEnable[i] ? 1 : 0]);
			}
		return tmp.toString();
	}

	/**
	 * pIndex must lie in 0 to specLimitEnable.length-1.
	 */
	public boolean isSpecLimitEnableAt(int pIndex) {
		return specLimitEnable[pIndex];	
	}	
	
	/**
	 * Setter for property exkeys.
	 * @param newExkeys CamVector <DataChannelExkey> containing Exkey to set.
	 */
	public void setExkeyCamVector(List<DataChannelExkey> newExkeys) {
		// null is replaced by an empty list so callers can iterate without checks; any other list
		// is kept by reference.
		if(newExkeys == null)
			exkeys = new CamVector<DataChannelExkey>();
		else
			exkeys = newExkeys;
	}

	/**
	 * Getter for property exkeys.
	 * @return CamVector <DataChannelExkey> containing Exkey.
	 */
	public List<DataChannelExkey> getExkeyCamVector() {
		return exkeys;
	}
		

	/**
	 * A channel exkey whose filter is "*" and that has a spec key with the same id at position j
	 * gets -j-1; every other key gets its own index i. For channel keys [A "*", B "x"] and spec
	 * keys [A'] with A's id, the offsets are [-1, 1]. If several spec keys share the id, the last
	 * one wins.
	 */
	private int[] getExkeyOffsets() {
		if(exkeyOffsets == null) {				// calc only first time, after set methods
												// would have to reset this member.
			List<DataChannelExkey> chExkeys = ((DataSpecChannel)getParent()).getExkeyCamVector();
			int exkeyNum = chExkeys.size();
			exkeyOffsets = new int[exkeyNum];
			for(int i=0; i<exkeyNum; i++) {
				DataChannelExkey chKey = chExkeys.get(i);
				if(chKey.getFilter().equals("*")) {
					exkeyOffsets[i] = i;
					for(int j=0; j<exkeys.size(); j++) {
						DataChannelExkey key = exkeys.get(j);
						if(key.getId() == chKey.getId())
							exkeyOffsets[i] = -j-1;
					}
				}
				else
					exkeyOffsets[i] = i;
			}
		}
			
		return exkeyOffsets;
	}

	
	// Pasting related data:
	public PasteAttributesInfo[] getPasteableAttributes() {
		
		return PASTEABLE_ATTRIBUTES_INFO;
	}
	
	/**
	 * Checks run in order and the first failure skips the rest. Returns null when the paste may
	 * proceed, otherwise an error entry naming this spec.
	 */
	public VetoDescription canPaste(IPasteAttributes template, String[] attributes, Hashtable<String, Object> mementoHolder, Component prnt) throws Exception {

		boolean error = false;
		fetchDetailsExt();
		String errorMessage = null;
		if(!(((DataObject)template).getRealObject() instanceof DataSpecCKC)) {
			error = true;
			errorMessage = PasteAttributesErrorMessages.TEMPLATE_MISSMATCH;
		}
		if(!error && !isWriteAllowed()) {
			error = true;
			errorMessage = PasteAttributesErrorMessages.WRITE_NOT_ALLOWED;
		}
		if(!error && !Arrays.asList(PASTEABLE_ATTRIBUTES).containsAll(Arrays.asList(attributes))) {
			error = true;
			errorMessage = PasteAttributesErrorMessages.UNRECOGNIZED_ATTRIBUTES;
		}
		if (!error) {
			DataSpecCKC source = (DataSpecCKC) ((DataObject)template).getRealObject();
			source.fetchDetailsExt();
			
			// The same spec id under the same channel means the template and the target are one
			// record.
			if(getId() == source.getId() && getChId() == source.getChId()) {
				error = true;
				errorMessage = PasteAttributesErrorMessages.PASTE_ON_ITSELF;
			}
		}
		return error ? new PasteAttributesErrorEntry(getId(), getName(), errorMessage) : null;
	}

	public void doPaste(IPasteAttributes template, String[] attributes, String revComment, Hashtable<String, Object> mementoHolder) throws Exception {
		// Snapshot taken before pasting so that compare can list the changed groups for the
		// revision that update records.
		DataSpecCKC clone = clone();
		doLocalPaste(template, attributes, revComment, mementoHolder);
		
		String[] changes = compare(clone);
		if(changes != null && changes.length > 0) {
			short[] changeIDs = new short[changes.length];
			for(int i=0; i<changeIDs.length; i++)
				changeIDs[i] = DataSpecCKCChangeLegend.getIdFor(changes[i]);
			// update consumes this pending revision and sends its change ids and comment.
			newRev = new SPACEDefaultRev((short)0, null, null, "Y", revComment, "", changeIDs);
		}
		// update runs even when nothing changed, and then sends no revision.
		update();
	}

	protected void doLocalPaste(IPasteAttributes template, String[] attributes, String revComment, Hashtable<String, Object> mementoHolder) throws UserException {
		DataSpecCKC source = (DataSpecCKC)((DataObject)template).getRealObject();
		
		// Sorts the caller's array in place, because binarySearch needs sorted input.
		Arrays.sort(attributes);
		if(Arrays.binarySearch(attributes, PA_SPEC_LIMITS) >= 0) {
			// Copies the raw fields, so -1 inherit markers carry over as they are; the flags are
			// written into this object's own array rather than sharing the source's array.
			extSpecMode = source.extSpecMode;
			specUpper = source.specUpper;
			specTarget = source.specTarget;
			specLower = source.specLower;
			specLimitEnable[0] = source.specLimitEnable[0];
			specLimitEnable[1] = source.specLimitEnable[1];
		}
		if(Arrays.binarySearch(attributes, PA_ACCEPTANCE) >= 0) {
			acceptFactor = source.acceptFactor;
			acceptUpper = source.acceptUpper;
			acceptLower = source.acceptLower;
			specLimitEnable[2] = source.specLimitEnable[2];
			specLimitEnable[3] = source.specLimitEnable[3];
		}
 	}

	public boolean isCopyable() {
		return true;
	}

	public boolean isPasteable() {
		return true;
	}

	public void setBookmark(IHierarchy theParent, Hashtable<String, IHierarchy> mementoHolder) throws UserException {
		new BmDataSpecCkc(getChId(), getId()).insertBookmark(this, theParent, mementoHolder);
	}

	public boolean deleteShouldMark() {
		return true;
	}
	
	public int undelete() throws UserException {
		//server call
		int ch_id = getChId(); // Parent: Channel
		int ckc_id = getId();
		int inp_updated = (int)(getUpdated().getTime() / 1000L);
		String revComment = (newRev != null)?newRev.getComment():"";
		newRev = null;
		revs = null; //revs have to be fetched after undelete
		IntHolder updated = new IntHolder();
		// Mirrors the deletion mark with the RE change id; the server returns the new updated
		// time, which is stored below.
		SpaceServersWrapper.getAppServer().getFunctions().w_spec_ckc_undel(ch_id, ckc_id, inp_updated, getCurrentUser().getLoginName(), revComment, getChangeIds(new String[]{ RE })[0], updated);
					
		setDeleted(false);
		setDeleteDate(null);
		setUpdated(new Date(updated.value * 1000L));
		return 1;
	}

	public boolean createRequiresSignature() {
		return true;
	}

	public boolean deleteRequiresSignature() {
		return true;
	}
	
	public void setName(String objName) {
		// Only once details are cached is a null or blank name replaced by one derived from the
		// exkey list by DataCKCkey.concatenate; before that any value is stored unchanged.
		if(isDetailsCached() && (objName == null || objName.trim().length() == 0))
			objName = DataCKCkey.concatenate(getExkeyCamVector());
		super.setName(objName);
	}
}
