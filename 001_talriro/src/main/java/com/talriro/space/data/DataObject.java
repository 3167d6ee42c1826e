package com.talriro.space.data;

import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.jfc.utility.ICamTreeEntry;
import com.talriro.navigator.abstractions.VetoDescription;
import com.talriro.navigator.hierarchy.DefaultIHierarchyImpl;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IPasteAttributes;
import com.talriro.navigator.hierarchy.PasteAttributesInfo;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.core.Ch;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.ISampleSelection;
import com.talriro.space.core.Property;
import com.talriro.space.core.SpaceSystemProperties;
import com.talriro.space.navigator.DataLdsFolderCache;
import com.talriro.space.navigator.icons.SpaceIcons;
import com.talriro.ua.Division;
import com.talriro.ua.Permission;
import com.talriro.ua.User;
import com.talriro.utility.ExceptionWrapper;

import java.awt.Component;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * This abstract class represents an object in the Space database.
 */

public abstract class DataObject extends DefaultIHierarchyImpl<DataObject> implements ICamTreeEntry {
	/**
	 * Shared by all subclasses, so log output from the static helpers below appears under this
	 * class.
	 */
	private static Logger log4j = Logger.getLogger(DataObject.class);

	/**
	 * Prefix for permission object names; for example, DataOrganizationalFolder builds
	 * "SPACE_OrganizationalFolder" from it.
	 */
	public static final String SPACE = "SPACE_";

	// lower and upper number of digits
	public static final int MIN_DIGITS = 1;
	public static final int MAX_DIGITS = 15;
	
	
	/** The id of the object in the database. */
	private int id;
	/** The name of the object. */
	private String name;
	/** The description of the object. */
	private String description;
	/** The user who entered this object into the Space database. */
	private String author;
	/** The date when the object was created. */
	private Date created;
	/** The date when the object was last updated. */
	private Date updated;
	/** The user who last changed this object. */
	private String updatedBy;
	/** If this object is/was moved to an other folder. */
	private boolean moved;
	
	private boolean deleted = false;
	private Date deleteDate=null;
	
	/** Creates a new DataObject with the given label as name. */
	public DataObject(String pLabel) {
		// The label goes to the hierarchy base and is also stored as the name by the final setName
		// call, after the fields get their defaults.
		super(pLabel);
		name = "";
		description = "";
		author = "";
		created = new Date();
		updated = new Date();
		updatedBy = "";
		moved = false;
		setName(pLabel);
	}

	/**
	 * Creates a copy of this object.
	 * 
	 * @return a copy of this object
	 */
	public DataObject clone() {
		// Details are loaded first so the copy carries the server values. A subclass that marks
		// its details cached skips the server call here.
		fetchDetailsExt();
		DataObject dataObj = (DataObject) super.clone();
		// The dates are cloned and the owner and division are rebuilt, so changing them on the
		// copy does not change this object.
		dataObj.setCreated((Date) getCreated().clone());
		dataObj.setUpdated((Date) getUpdated().clone());
		dataObj.setOwner(new User(getOwner()));
		dataObj.setDivision(new Division(getDivision()));
		return dataObj;
	}

	/**
	 * Compares two DataObjects.
	 * 
	 * @param obj
	 *            the second DataObject
	 * @return TRUE if obj is of the same class and has the same id
	 */
	public boolean equals(Object obj) {
		// Identity is the runtime class plus the database id, not the name. Two unsaved objects of
		// one class with the same default id are therefore equal.
		if (this == obj) {
			return true;
		}
		// Exact class comparison, so a subclass instance never equals a parent-class instance with
		// the same id.
		if (obj == null || !obj.getClass().equals(this.getClass())) {
			return false;
		}
		DataObject dataObj = (DataObject) obj;
		return dataObj.getId() == this.id;
	}

	/**
	 * Generates the hashcode for this object which is the id.
	 * @return the id of the object.
	 */
	public int hashCode() {
		// Consistent with equals, which also compares only the id.
		return id;
	}

	/**
	 * Returns the id of this object.
	 * @return the id of this object.
	 * @see #setId(int)
	 */
	public int getId() {
		return id;
	}

	/**
	 * Sets the id of this object.
	 * @param objId the id to set.
	 * @see #getId()
	 */
	public void setId(int objId) {
		id = objId;
	}
	
	/**
	 * Returns the name of this object.
	 * @return the name of this object.
	 * @see #setName(String)
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Returns the generated name of this object.
	 * By default this is the name of the object.
	 * @return the generated name of this object.
	 */
	public String getGeneratedName(){
		return getName();
	}

	/**
	 * Sets the name of this object.
	 * @param objName the name to set.
	 * @see #getName()
	 */
	public void setName(String objName) {
		name = objName;
	}

	/**
	 * Returns the description of this object.
	 * @return the description of this object.
	 * @see #setDescription(String)
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the description of this object.
	 * @param objDescription the description to set.
	 * @see #getDescription() 
	 */
	public void setDescription(String objDescription) {
		description = objDescription;
	}
	
	/**
	 * Returns the author of this object.
	 * @return the author of this object.
	 * @see #setAuthor(String)
	 */
	public String getAuthor() {
		return author;
	}

	/**
	 * Sets the author of this object.
	 * @param objAuthor the autor to set.
	 * @see #getAuthor()
	 */
	public void setAuthor(String objAuthor) {
		author = objAuthor;
	}

	/**
	 * Sets the creation date of this object.
	 * @param objCreationDate the date to set.
	 * @see #getCreated()
	 */
	public void setCreated(Date objCreationDate) {
		created = objCreationDate;
	}

	/**
	 * Returns the creation date of this object.
	 * @return the creation date of this object.
	 */
	public Date getCreated() {
		return created;
	}

	/**
	 * Sets the updated date of this object.
	 * @param objUpdatedDate the date to set.
	 * @see #getUpdated()
	 */
	public void setUpdated(Date objUpdatedDate) {
		updated = objUpdatedDate;
	}

	/**
	 * Returns the updated date of this object.
	 * @return the updated date of this object.
	 * @see #setUpdated(Date)
	 */
	public Date getUpdated() {
		return updated;
	}

	/**
	 * Sets the user who updated this object.
	 * @param objUpdatedBy the user to set.
	 * @see #getUpdatedBy()
	 */
	public void setUpdatedBy(String objUpdatedBy) {
		updatedBy = objUpdatedBy;
	}

	/**
	 * Returns the user who updated this object.
	 * @return the user who updated this object.
	 */
	public String getUpdatedBy() {
		return updatedBy;
	}

	/**
	 * Gets the configuration provider from this object.
	 * The default implementation returns null.
	 * @param folderCache the folder cache, may be null.
	 * @return the configuration provider or null.
	 * @throws UserException on server errors.
	 */
	public IChartConfigProvider getChartConfigProvider(
			DataLdsFolderCache folderCache) throws UserException {
		// Default has no provider. The folder cache is only logged here.
		log4j.debug("Is folder cache used? "
				+ (folderCache != null ? "yes" : "no"));
		return null;
	}

	/**
	 * Gets the sample selection provider for this object by calling {@link #getChartConfigProvider(DataLdsFolderCache)}.
	 * @return the sample selection or null.
	 * @throws UserException on server errors.
	 */
	public ISampleSelection getSampleSelection() throws UserException {
		// The chart config provider is returned as the sample selection. The result is null unless
		// a subclass overrides getChartConfigProvider.
		return this.getChartConfigProvider(null);
	}

	/**
	 * Gets the private Division of this object with the permission adaptor,
	 * or the default division if there is none.
	 * 
	 * @return the private Division of this object.
	 */
	public Division getPrivateDivision() {
		PermissionAdapter pa = getPermissionAdapter();
		// Looked up by the configured private division name. Falls back to the default division
		// when no division of that name is found.
		Division privateDiv = pa.getDivisionForName(SpaceSystemProperties
				.getPrivateDivision());
		return privateDiv != null ? privateDiv : getDefaultDivision();
	}

	/**
	 * Checks if the object is permitted for the given permissions.
	 * 
	 * @param checkStatePermissions
	 *            - not used by this implementation.
	 * @param generalPermissions
	 *            - the permissions which are controlled for the object.
	 * @return true if the object is permitted for the given
	 *         <code>generalPermissions</code>.
	 */
	public boolean isPermitted(boolean checkStatePermissions,
			Permission... generalPermissions) {
		// Every permission must hold in this object's own division. An empty argument list yields
		// true.
		for (Permission permission : generalPermissions) {
			if (!isPermitted(getDivision(), permission)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Creates a copy of the object calling the {@link #clone()} method.
	 * 
	 * @return a copy of this object.
	 */
	public ICamTableEntry getTableEntryPrototype() {
		DataObject copy = clone();
		// The copy is placed under the original, so it resolves parent LDS and permissions through
		// it.
		copy.setParent(this);
		return copy;
	}

	/**
	 * When a object is moved the moved attribute will be set.
	 * @param isMoved true if the object is moved.
	 * @see #isMoved()
	 */
	public void setMoved(boolean isMoved) {
		moved = isMoved;
	}

	/**
	 * Returns if the object was moved or not.
	 * @return true if the object was moved.
	 * @see #setMoved(boolean)
	 */
	public boolean isMoved() {
		return moved;
	}

	/**
	 * Gets the icon of the Data Object including the current skin of the application
	 * to get the correct icon.
	 * @see SpaceIcons
	 */
	public ImageIcon getIcon(boolean isSelected, boolean isExpanded,
			boolean isLeaf, boolean hasFocus) {
		// Non-default skins use icon names prefixed with "_". If no skinned icon exists, the plain
		// class ident is used instead.
		String iconName = SpaceSystemProperties.getSkin().equals(Property.SKIN.getDefaultValue()) ?
						getClassIdent() : "_"+getClassIdent();
		ImageIcon icon = SpaceIcons.getIcon(iconName);
		if (icon == null) {
			return SpaceIcons.getIcon(getClassIdent());
		}
		return SpaceIcons.getIcon(iconName);
	}

	/**
	 * Gets the real object.
	 * @return the data object.
	 * @throws UserException on server errors.
	 */
	public DataObject getRealObject() throws UserException {
		return this;
	}

	/**
	 * Check if it is possible make a bookmark from this object.
	 * It is not possible for deleted objects.
	 * @return true if it is possible to convert this object to a bookmark.
	 */
	public boolean isBookmarkable() {
		// Uses isDeleted, so an object under a deleted ancestor is not bookmarkable either.
		return !(isDeleted());
	}

	/**
	 * Check if the object is a bookmark.
	 * @return false because this object cannot be a bookmark.
	 */
	public boolean isBookmark() {
		return false;
	}

	/**
	 * Returns the parent <code>DataLdsFolder</code> of the current object or
	 * null.
	 * 
	 * @return the parent <code>DataLdsFolder</code> of the current object or
	 *         null.
	 */
	public DataLdsFolder getParentLdsFolder() {
		try {
			// Starts from the real object, which may differ from this, so the walk follows the
			// real object's ancestors.
			IHierarchy obj = getRealObject();

			while (obj != null && !(obj instanceof DataLdsFolder)) {
				obj = obj.getParent();
			}
			return (DataLdsFolder) obj;
		} catch (UserException e) {
			log4j.debug("Could not get the parent ldsFolder");
			return null;
		}
	}

	/**
	 * Returns the parent <code>DataLds</code> of the current object or
	 * null.
	 * @return the parent <code>DataLds</code> of the current object or
	 *         null.
	 */
	public final DataLDS getParentLds() {
		return getParentLds(this);
	}

	/**
	 * Returns the parent <code>DataRoot</code> of the current object or
	 * null.
	 * @return the parent <code>DataRoot</code> of the current object or
	 *         null.
	 */
	public final DataRoot getRoot() {
		// Walks up from the parent LDS. An object with no LDS ancestor yields null even if a
		// DataRoot lies above it.
		IHierarchy obj = getParentLds(this);
		while (obj != null && !(obj instanceof DataRoot)) {
			obj = obj.getParent();
		}
		return (DataRoot) obj;
	}

	/**
	 * Returns the parent <code>DataLDS</code> of the current object or
	 * null.
	 * @param obj the object we want the <code>DataLDS</code> for.
	 * @return the parent <code>DataLDS</code> of the current object or
	 *         null.
	 */
	public final static DataLDS getParentLds(IHierarchy obj) {
		if (obj == null)
			return null;
		try {
			// The object itself counts if it already is a DataLDS; otherwise parents are followed
			// until one is found or the chain ends.
			obj = obj.getRealObject();
			while (obj != null && !(obj instanceof DataLDS)) {
				obj = obj.getParent();
			}
			return (DataLDS) obj;
		} catch (UserException e) {
			log4j.debug("Could not get the parent LDS", e);
			return null;
		}
	}

	/**
	 * Compares the parent <code>DataLDS</code> of two objects.
	 * @param obj1 the first object.
	 * @param obj2 the second object.
	 * @return true if both objects belong to the same <code>DataLDS</code>
	 *         parent.
	 */
	public final static boolean objectsInTheSameLds(IHierarchy obj1,
			IHierarchy obj2) {
		DataLDS lds1 = DataObject.getParentLds(obj1);
		DataLDS lds2 = DataObject.getParentLds(obj2);
		// Objects outside any LDS never count as sharing one.
		if (lds1 == null || lds2 == null) {
			return false;
		}
		// Compared by id, so two distinct instances of the same LDS match.
		if (lds1.getId() == lds2.getId()) {
			return true;
		}
		return false;
	}

	/**
	 * Accept attributes from a template object given as parameter.
	 * The template must be of the same class, this object must not be deleted,
	 * pasting attributes must be permitted in the parent LDS and both objects
	 * must belong to the same LDS.
	 * 
	 * @param template the object to take the attributes from.
	 * @return true if attributes could be accepted.
	 * @throws Exception on errors while resolving the objects.
	 */
	public boolean acceptAttributesFrom(IHierarchy template) throws Exception {
		// Checks run from cheapest to those needing the parent chain. Any failure returns false
		// without throwing.
		if (template == null) {
			return false;
		}
		IHierarchy destinationObject = this.getRealObject();
		// Both sides are resolved to real objects before their class idents are compared.
		if (!destinationObject.getClassIdent().equals(
				template.getRealObject().getClassIdent())) {
			return false;
		}
		if (destinationObject.isDeleted()) {
			return false;
		}
		IHierarchy lds = getParentLds();
		if (lds == null) {
			return false;
		}
		// The permission is checked on this object's LDS. The template's LDS only has to match it
		// by id.
		if (!lds.isPermitted(DataLDS.PASTE_ATTRIBUTE_PERMISSION)) {
			return false;
		}
		// get lds from template
		IHierarchy lds2 = getParentLds(template);
		if (lds2 == null || lds.getId() != lds2.getId()) {
			return false;
		}
		return true;
	}

	/**
	 * Checks if the given PasteAttribute can be pasted in this object.
	 * The default implementation always returns a "not implemented" entry.
	 * @return a <code>VetoDescription</code> describing why pasting is not possible.
	 * @throws Exception on errors.
	 */
	public VetoDescription canPaste(IPasteAttributes template,
			String[] attributes, Hashtable<String, Object> mementoHolder,
			Component parentComp) throws Exception {
		return new PasteAttributesErrorEntry(getId(), toString(),
				PasteAttributesErrorMessages.NOT_IMPLEMENTED_FEATURE);
	}

	/**
	 * Checks if the passed list of children can receive the given
	 * PasteAttribute.
	 * @return the first <code>VetoDescription</code> of the chain of all
	 *         vetoes, or null if there are none.
	 * @throws Exception on errors.
	 */
	protected VetoDescription canPaste(IPasteAttributes template,
			String[] attributes, Hashtable<String, Object> mementoHolder,
			Component parentComp, List<DataObject> childrenForPasteAttr,
			boolean removeFromChildrenForPasteAttr) throws Exception {

		// Builds a single linked chain of vetoes. headVd is returned and lastVd tracks the tail
		// for appending.
		VetoDescription headVd = null;
		VetoDescription lastVd = null;
		VetoDescription currVd = null;
		for (Iterator<DataObject> iterator = childrenForPasteAttr.iterator(); iterator
				.hasNext();) {
			DataObject dataObj = iterator.next();
			// Each child runs its own check. One child may return a veto that already has further
			// vetoes linked behind it.
			currVd = dataObj.canPaste(template, attributes, mementoHolder,
					parentComp);
			if (currVd != null) {
				if (headVd == null || lastVd == null) {
					lastVd = currVd;
					headVd = currVd;
				} else {
					lastVd.setNext(currVd);
				}
				// move to the end of the chain
				VetoDescription vd;
				// Advances to the true tail, so the next veto is appended after any vetoes this
				// child chained itself.
				while ((vd = lastVd.getNext()) != null) {
					lastVd = vd;
				}
				// A cancelled veto stops the scan and marks the whole chain cancelled through its
				// head. Children after it are not checked.
				if (currVd.isCanceled()) {
					headVd.setCanceled(true);
					break;
				} else if (removeFromChildrenForPasteAttr) {
					// Only vetoed, non-cancelled children are removed, and through the iterator,
					// so the loop is not disturbed. The caller's list is changed in place.
					iterator.remove();
				}
			}
		}
		return headVd;
	}

	/**
	 * Pastes the given attributes. 
	 * The default implementation is not implemented and always throws.
	 * 
	 * @throws Exception always.
	 */
	public void doPaste(IPasteAttributes template, String[] attributes,
			String revComment, Hashtable<String, Object> mementoHolder)
			throws Exception {
		throw new Exception(PasteAttributesErrorMessages.NOT_IMPLEMENTED_FEATURE);
	}

	/**
	 * Returns a ToolTip to display for the given object.
	 * Uses the {@link #toString()} method.
	 * @return tooltip to display.
	 */
	public String getToolTipText() {
		return toString();
	}

	/**
	 * Returns the names of {@link PasteAttributesInfo}s.
	 * 
	 * @param pa the paste attribute infos.
	 * @return the names of the given infos.
	 */
	static String[] getPasteAttrNames(PasteAttributesInfo[] pa) {
		// One name per info in the same order. An empty array gives an empty array.
		String[] retval = new String[pa.length];
		for (int i = 0; i < retval.length; i++) {
			retval[i] = pa[i].getName();
		}
		return retval;
	}

	/** Calls the {@link #fetchDetails} method and throws an <code>ExceptionWrapper</code>.
	 * @throws ExceptionWrapper if any fetching error occurs.
	 */
	public void fetchDetailsExt() {
		try {
			// Turns the checked UserException into an unchecked ExceptionWrapper, so callers
			// without a throws clause (such as clone) can use it. The error is logged before
			// rethrowing.
			fetchDetails();
		} catch (UserException e) {
			log4j.warn("", e);
			throw new ExceptionWrapper(e);
		}
	}

	/** Calls the {@link #insert} method and throws an <code>ExceptionWrapper</code>.
	 * @throws ExceptionWrapper if any insertion error occurs.
	 */
	public void insertExt() {
		try {
			insert();
		} catch (UserException e) {
			log4j.warn("", e);
			throw new ExceptionWrapper(e);
		}
	}

	/** Calls the {@link #update} method and throws an <code>ExceptionWrapper</code>.
	 * @throws ExceptionWrapper if any updating error occurs.
	 */
	public void updateExt() {
		try {
			update();
		} catch (UserException e) {
			log4j.warn("", e);
			throw new ExceptionWrapper(e);
		}
	}

	/** Calls the {@link #getChildren} method and throws an <code>ExceptionWrapper</code>.
	 * @throws ExceptionWrapper if any fetching error occurs.
	 */
	public List<DataObject> getChildrenExt() {
		try {
			return getChildren();
		} catch (UserException e) {
			log4j.warn("", e);
			throw new ExceptionWrapper(e);
		}
	}

	List<DataObject> getCurrentChildren() {
		// Returns the live child list without loading. It may be empty or stale if the children
		// were never fetched.
		return children;
	}

	/**
	 * Sets the deleted flag.
	 * @param deletedFlag the deleted flag.
	 */
	public void setDeleted(boolean deletedFlag) {
		this.deleted = deletedFlag;
	}
	/**
	 * Returns true if the object is deleted. 
	 * The children of a deleted object are also considered deleted.
	 */
	public boolean isDeleted() {
		// Deletion is inherited: a deleted ancestor anywhere up the parent chain makes this object
		// deleted too.
		if (deleted){
			return true;
		} 
		IHierarchy parent = this.getParent();
		if (parent!=null){
			return parent.isDeleted();
		}
		return false;
	}
	
	public Date getDeleteDate() {
		return deleteDate;
	}

	public void setDeleteDate(Date deleteDate) {
		this.deleteDate = deleteDate;
	}

	/**
	 * Returns the string of the Ch enum depending on the given boolean <code>b</code>.
	 * @param b the boolean flag which decides the value of the returned value.
	 * @return Ch.Y String if the <code>b</code> parameter is true and Ch.N String otherwise.
	 */
	protected static String yesNoString(boolean b) {
		return b ? Ch.Y.toString() : Ch.N.toString();
	}
	
	/**
	 * Gets the boolean value from the <code>s</code> Ch Enum string value.
	 * @param s the Ch Enum value.
	 * @return the boolean value of <code>s</code> as given by <code>Ch.getBoolean</code>.
	 */
	protected static boolean boolFromYesNo(String s) {
		return Ch.getBoolean(s);
	}
	
	/**
	 * Returns the objects values depending on the column given.
	 */
	@Override
	public Object getColumnValue(int pIndex) {
		switch (pIndex) {
		case 0:
			// Columns 0 to 8 are id, name, description, author, owner, division, created, updated
			// and updated by. Any other index yields a text value rather than an exception.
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
			return "wrong index";
		}
	}
	
	// default length when truncating
	public static final int DEFAULT_TRUNCATE_LENGTH = 40;
	// suffix to append when truncating
	public static final String DEFAULT_TRUNCATE_SUFFIX = "...";
	
	@Override
	public String toString() {
		return getName();
	}
	
	/**
	 * Truncates the string representation of this <i>DataObject</i>
	 * to the default length (<i>DEFAULT_TRUNCATE_LENGTH</i>).
	 * <ul>
	 * <li> adds <i>"..."</i> to the end of the cut string
	 * <li> deletes everything behind the first newline charakter ("\n") and adds <i>"..."</i>
	 * </ul>  
	 * @return the truncated string.
	 * @see #toString()
	 */
	public String truncatedToString(){
		// With the defaults, a 50-character name becomes its first 40 characters plus "...", 43
		// characters in all.
		return DataObject.truncateString(this.toString(),DEFAULT_TRUNCATE_LENGTH,DEFAULT_TRUNCATE_SUFFIX);
	}
	
	public static String truncateString(String s) {
		return DataObject.truncateString(s, DEFAULT_TRUNCATE_LENGTH,
				DEFAULT_TRUNCATE_SUFFIX);
	}
	/**
	 * Truncates the string and adds the given <code>suffix</code> (if not <i>null</i>)
	 * and strips out anything behind the first newline character.
	 * 
	 * @param s the string to truncate.
	 * @param truncLen the maximum length before the suffix.
	 * @param suffix the suffix to append, may be null.
	 * @return the truncated string.
	 */

	public static String truncateString(String s, int truncLen, String suffix) {
		// The input must not be null. The suffix is only added when something was actually cut.
		if (s.length() > truncLen) {
			s = s.substring(0, truncLen);
			if (suffix != null) {
				s = s + suffix;
			}
		}
		// cut everything after the first newline
		int pos = s.indexOf('\n');
		if (pos != -1) {
			// Cutting here drops any suffix added by the length step, so the suffix appears at
			// most once.
			s = s.substring(0, pos);
			if (suffix != null) {
				s = s + suffix;
			}
		}
		return s;
	}

}
