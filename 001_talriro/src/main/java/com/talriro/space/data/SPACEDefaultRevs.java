/*
 * Base for data objects that carry a revision history kept on the application server.
 * call_i_revisions loads all revisions of one object in a single server call and caches them in
 * revs until forgetDetails clears them. The inner SPACEDefaultRev entries read that cache to
 * decide which entry is current and to load older states as clones. Edits pass through
 * isChangeApproved, which asks for a revision comment and stores it in newRev through
 * setNewRevInfo. revert loads an older revision into this object and saves it as a new revision,
 * and parent revisions are gathered by walking up the hierarchy.
 */
package com.talriro.space.data;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.abstractions.VetoDescription;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IRevision;
import com.talriro.navigator.hierarchy.IRevisions;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.common.DefaultRev;
import com.talriro.space.navigator.SpaceEditorPanel;
import com.talriro.utility.Localizer;

import java.awt.Component;
import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.omg.CORBA.UserException;

public abstract class SPACEDefaultRevs extends DataObject implements IRevisions {
	/** SPC (Channel) Revision type. */
	public static final short TYPE_SPC = 1;
	/** SPEC Spec. revision type. */
	public static final short TYPE_SPEC = 2;
	/** LDS folder revision type. */
	public static final short TYPE_LDS_FOLDER = 3;
	/** LDS signal revision type. */
	public static final short TYPE_LDS = 4;
	/** DA Sample revision type. */
	public static final short TYPE_SAMPLE = 5;
	/** Calc Param revision type. */
	public static final short TYPE_CALC_PARAM = 6;

	/**
	 * Revision whose details are loaded: revert sets it to an older id and then back to 0, and
	 * getIHierarchyObject sets it on clones.
	 */
	protected short currentRevId;
	/**
	 * Pending revision built by setNewRevInfo from the change list and comment; it stays unset
	 * until a non-empty change list arrives, and forgetDetails drops it.
	 */
	protected SPACEDefaultRev newRev;
	/**
	 * Revisions cached by call_i_revisions in server order; isCurrent treats the last element as
	 * the current revision, and null or empty means nothing is loaded yet.
	 */
	protected SPACEDefaultRev revs[];
	
	
	/**
	 *  The default constructor.
	 */
	public SPACEDefaultRevs() {
		super("");
	}
	
	
	/**
	 *  Constructor.
	 */
	public SPACEDefaultRevs(String aLabel) {
		super(aLabel);
	}


	public boolean isChangeDeterminable() {
		return true;
	}


	public boolean isCommentRequired() {
		return true;	
	}


	public int getSupportedRevertMode() {
		return 3;
	}


	public VetoDescription isRevertAllowed(IRevision rev, Hashtable<String, Object> mementoHolder, Component parentComp) throws Exception {
		// A null rev means no revision matched: the message tells an object whose revisions exist
		// but none fit apart from one that has no revisions at all.
		if(rev == null) {
			IRevision[] revisions = getRevisions();
			
			//Check if there are any revisions at all
			if (revisions != null && 
				revisions.length != 0) {
					return new PasteAttributesErrorEntry(getId(), 
														 getName(),
														 PasteAttributesErrorMessages.NO_MATCHING_REVISION_FOUND);
			} else {
				return new PasteAttributesErrorEntry(getId(),
													 getName(),
											         Localizer.localize(this, 
											        		 			"msg.object_with_no_revision",						//$NON-NLS-1$
											        					"This object has no revisions yet"));				//$NON-NLS-1$
			}
		}
		// The current revision already holds the state being asked for, so reverting to it is
		// refused.
		if(rev.isCurrent()) {
			return new PasteAttributesErrorEntry(getId(), 
												 getName(),
												 Localizer.localize(this, 
														  			"msg.current_revision_already_valid",					//$NON-NLS-1$
														  			"The current revision was already valid at that time"));	//$NON-NLS-1$
		}
		
		boolean allowed = true;
		String errorMessage = null;
		try {
			DataObject revObj = (DataObject)rev.getIHierarchyObject();
			
			// Reverting takes over the old revision's owner and division, so each change must be
			// permitted; if both are refused, the division message wins because it is set last.
			if(!getOwner().equals(revObj.getOwner())) {
				if(!isOwnerChangeAllowed(revObj.getDivision())) {
					allowed = false;
					errorMessage = PasteAttributesErrorMessages.OWNER_CHANGE_NOT_ALLOWED;
				}
			}
			if(!getDivision().equals(revObj.getDivision())) {
				if(!isDivisionChangeAllowed(revObj.getDivision())) {
					allowed = false;
					errorMessage = PasteAttributesErrorMessages.DIVISION_CHANGE_NOT_ALLOWED;
				}
			}
		
		} catch(org.omg.CORBA.SystemException se) {
			// A server error is shown to the user and refuses the revert; the entry returned then
			// carries a null message.
			allowed = false;
			handle(se);
		} catch(org.omg.CORBA.UserException ue) {
			allowed = false;
			handle(ue);
		}
		// A null result means the revert may go ahead.
		return allowed ? null : new PasteAttributesErrorEntry(getId(), getName(), errorMessage);
	}
	
	
	private void handle(Exception e) {
		Navigator.getErrorCode().displayException(e, "errors", 									//$NON-NLS-1$
									 null, 
									 Localizer.localize(this, "label.fetching_details_error", "Fetching details error"), //$NON-NLS-1$ //$NON-NLS-2$
									 Navigator.getNavigator());
	}


	public boolean isParentRevisionsSupported() {
		return true;
	}


	public IRevision[] getParentRevisions() throws org.omg.CORBA.UserException {
		// Holds the revisions of all revisionable ancestors, nearest parent first, each tagged
		// with its owner's identity.
		Vector<SPACEDefaultRev> parentRevisions = new Vector<SPACEDefaultRev>();
		collectParentRevisionsOf(getParent(), parentRevisions);
		SPACEDefaultRev[] pRevs = new SPACEDefaultRev[parentRevisions.size()];
		parentRevisions.toArray(pRevs);
		
		return pRevs;
	}


	/**
	 * Asks for a revision comment if revisioning is enabled and then checks the signature.
	 */
	public boolean isChangeApproved(String[] changes, SpaceEditorPanel editor) throws UserException {
		// With revisioning off, only the signature check decides.
		if(Navigator.isRevisioningEnabled()) {
			String revisionComment = editor.getRevisionsEditPanel().getRevisionComment(getNextRevisionId(), 
																					   changes,
																					   Navigator.isSignaturesSupportEnabled());
			// A null comment means the user cancelled the dialog.
			if(revisionComment == null) {
				return false;
			}
			// A blank comment is refused with a hint, so every new revision carries a comment.
			if(revisionComment.trim().length() == 0) {
				JOptionPane.showMessageDialog(SomeUtilities.getParentWindow(editor), 
											  Localizer.localize(this, "msg.new_revision_created_insert_comment", //$NON-NLS-1$
											  					 "A new revision is going to be created.\nPlease insert a comment for it or press Cancel."));	 //$NON-NLS-1$
				return false;
			}
			setNewRevInfo(changes, revisionComment);
		}
		return Navigator.checkSignature();
	}

	
	public void revert(IRevision matchRev, String comment, Hashtable<String, Object> mementoHolder) throws Exception{
		if(matchRev == null) {
			return;
		}
		IHierarchy revObj = matchRev.getIHierarchyObject();
		
		// The current state is loaded and compared against the old revision to get the changed
		// attributes, and its updated timestamp is kept before the details are dropped.
		fetchDetails();
		String[] changes = compare(revObj);
		Date updated = getUpdated();
		forgetDetails();
		
		// Fetching again with the old revision id fills this object with that revision's values,
		// the same step getIHierarchyObject uses on clones.
		setRevisionId(matchRev.getId());
		fetchDetails();
		
		// The kept timestamp of the current state replaces the old one, and the revision id
		// returns to 0 before update() saves the loaded values with a new revision entry.
		setUpdated(updated);
		setRevisionId((short)0);
		// A null comparison becomes an empty array, which setNewRevInfo ignores, leaving newRev as
		// it was.
		setNewRevInfo(changes == null? new String[0] : changes, comment);
		update();
	}


	public abstract String[][] getLegend();
	public abstract IRevision[] getRevisions() throws UserException; 
	
	
	/**
     * Returns the Revision Ids for the given String-Representations of changes.
     * @param stringRepresentations String[]
     * @return short[]
     */
    public abstract short[] getChangeIds(String stringRepresentations[]);


	public int getNoRevs() {
		// Counts only cached revisions, so it is 0 until call_i_revisions has run.
		return revs == null ? 0 : revs.length;
	}


	/**
     * Returns the next free Revision Id.
     * 
     * @return int
	 * @throws UserException 
     */
    public int getNextRevisionId() throws UserException {
    	// Next id is the highest existing id plus one: ids 1, 3, 2 give 4, and no revisions give
    	// 1.
    	int max = 0;
    	IRevision[] localRevs = getRevisions();
    	
    	if(localRevs != null && localRevs.length > 0) {
	        for(int i = 0; i < localRevs.length; i++) {
				max = Math.max(max, localRevs[i].getId());
			}
    	}
        return ++max;        
    }


	public void setRevisionId(short revId) {
		this.currentRevId = revId;
	}


	/**
	 * Recursively collects the revisions of the parents.
	 * 
	 * @param obj the parent that is to be treated. 
	 * @param parentRevisions collected parent revision-infos.
	 * @throws UserException 
	 */
	protected void collectParentRevisionsOf(IHierarchy obj, Vector<SPACEDefaultRev> parentRevisions) throws UserException {
		// The walk ends at the root, whose parent is null.
		if(obj == null) {
			return;
		}
		// Ancestors without revisions add nothing, but the walk continues through them.
		if(obj instanceof SPACEDefaultRevs) {
			SPACEDefaultRevs revisionableObj = (SPACEDefaultRevs)obj;
			IRevision[] pRevs = revisionableObj.getRevisions();
			SPACEDefaultRev rev = null;
			for(int i = 0; i < pRevs.length; i++) {
				rev = (SPACEDefaultRev)pRevs[i];
				// Tags each revision with its owner, for example "<classIdent> [Gauge/7] " for an
				// owner named Gauge with id 7.
				String info = revisionableObj.getClassIdent() + " [" + revisionableObj.getName() + "/" + revisionableObj.getId() + "] ";
				rev.setParentInfo(info);
				parentRevisions.addElement(rev);
			}
		}
		collectParentRevisionsOf(obj.getParent(), parentRevisions);
	}


	public void setNewRevInfo(String[] changes, String revComment) {
		// Short form that marks the new revision as available ("Y").
		setNewRevInfo(changes, revComment, true);
	}


	public void setNewRevInfo(short[] changes, String revComment) {
		setNewRevInfo(changes, revComment, true);	
	}


	public void setNewRevInfo(String[] changes, String revComment, boolean available) {
		// A null or empty change list leaves newRev untouched, so an earlier pending revision
		// survives.
		if(changes != null && changes.length > 0) {
			newRev = new SPACEDefaultRev();
			newRev.setAvailable(available ? "Y" : "N"); //$NON-NLS-1$ //$NON-NLS-2$
			newRev.setComment(revComment);
			// The subclass maps the change strings onto revision change ids.
			newRev.setChangeIds(getChangeIds(changes));
		}
	}


	public void setNewRevInfo(short[] changes, String revComment, boolean available) {
		if(changes != null && changes.length > 0) {
			newRev = new SPACEDefaultRev();
			newRev.setAvailable(available ? "Y" : "N"); //$NON-NLS-1$ //$NON-NLS-2$
			newRev.setComment(revComment);
			newRev.setChangeIds(changes);
		}
	}


	public void forgetDetails() {
		super.forgetDetails();
		// Clearing revs makes the next call_i_revisions fetch from the server again.
		this.newRev = null;
		this.revs = null;
	}


	protected IRevision[] call_i_revisions(short objType, int objId, int subObjId) throws UserException {
		// A cached list is returned as a copy of the array, so callers cannot reorder the cache,
		// though the entries are shared.
		if(revs != null && revs.length != 0) {
			return (IRevision[])revs.clone();
		}

		short object_type = objType;
		int object_id = objId;
		int sub_object_id = subObjId;
		
		org.omg.CORBA.ShortHolder rev_count = new org.omg.CORBA.ShortHolder();
		org.omg.CORBA.ShortHolder changes_count = new org.omg.CORBA.ShortHolder();
		short_sequenceHolder revision_id = new short_sequenceHolder();
		long_sequenceHolder valid_from = new long_sequenceHolder();
		long_sequenceHolder valid_to = new long_sequenceHolder();
		string_sequenceHolder available = new string_sequenceHolder();
		string_sequenceHolder revision_comment = new string_sequenceHolder();
		string_sequenceHolder author = new string_sequenceHolder();
		short_sequenceHolder rev_changes_count = new short_sequenceHolder();
		short_sequenceHolder change_id = new short_sequenceHolder();
		
		// The server fills all holders; the sequences are indexed per revision except change_id.
		com.talriro.space.servers.SpaceServersWrapper.getAppServer().getFunctions().i_revisions(object_type, object_id, sub_object_id, rev_count, changes_count, revision_id, valid_from, valid_to, available, revision_comment, author, rev_changes_count, change_id);
		
		revs = new SPACEDefaultRevs.SPACEDefaultRev[rev_count.value];
		int pos = 0;
		// the change ids of all revisions come in one flat sequence
		for(int i = 0; i < rev_count.value; i++) {
			// pos walks through change_id: with counts {2, 3}, revision 0 gets entries 0–1 and
			// revision 1 gets entries 2–4.
			short[] revChangeIds = new short[rev_changes_count.value[i]];
			System.arraycopy(change_id.value, pos, revChangeIds, 0, rev_changes_count.value[i]);
			pos += rev_changes_count.value[i];
			// Times arrive in seconds and are multiplied by 1000 for Date; a validTo below 200000
			// is stored as null.
			revs[i] = new SPACEDefaultRev(revision_id.value[i], 
										  new Date(valid_from.value[i] * 1000L),
										  valid_to.value[i] < 200000 ? null : new Date(valid_to.value[i] * 1000L),
										  available.value[i],
										  revision_comment.value[i],
										  author.value[i],
										  revChangeIds);	
		}
		
		return (IRevision[])revs.clone();
	}


	/**
	 * All changes to SPACE entities require a signature.
	 */
	public boolean changeRequiresSignature() {
		return true;
	}
	
	
	/**
	 * Compares 2 DataChannelExkey-Instances based on the Ids.
	 */
	static class CompareDataChExkey implements Comparator<DataChannelExkey>, Serializable {
		private static final long serialVersionUID = 1L;

		public int compare(DataChannelExkey o1, DataChannelExkey o2) throws ClassCastException {
			// Orders by id ascending, comparing explicitly instead of subtracting.
			return o1.getId() < o2.getId() ? -1
			       : o1.getId() == o2.getId() ? 0
			       : 1;       
		}
	}


	/**
	 * An inner, non-static class, so each entry is bound to the object that created it and reads
	 * that object's revs and legend.
	 */
	public class SPACEDefaultRev extends DefaultRev {
		public SPACEDefaultRev() {
		}


		public SPACEDefaultRev(short anId,
							   Date theValidFrom,
							   Date theValidTo,
							   String theAvailable,
							   String aComment, 
							   String updatedBy,
							   short changeIds[]) {
			super(anId, theValidFrom, theValidTo, theAvailable, aComment, updatedBy, changeIds);
		}

		private String parentInfo;

		/**
		 * Returns true if rev is the current revision.
		 * 
		 * @return boolean
		 */
		public boolean isCurrent() {
			// Before revisions are loaded no entry counts as current, so getIHierarchyObject then
			// always clones.
			if(SPACEDefaultRevs.this.revs == null || SPACEDefaultRevs.this.revs.length == 0) {
				return false;
			}
			// Current means having the same id as the last cached revision.
			return id == SPACEDefaultRevs.this.revs[SPACEDefaultRevs.this.revs.length - 1].getId();
		}


		public IHierarchy getIHierarchyObject() throws UserException {
			if(isCurrent()) {
				return SPACEDefaultRevs.this;
			}
			// An older revision is loaded into a clone with caching off and its revision id set,
			// so the enclosing object keeps its own state.
			SPACEDefaultRevs copy = (SPACEDefaultRevs)SPACEDefaultRevs.this.clone();
	    	copy.setDetailsCached(false);
	    	copy.setRevisionId(this.id);
			copy.fetchDetails();
			
			return copy;
		}


		public String getParentName() {
			return parentInfo;
		}
		
		
		public String[] getChanges() {
			String[][] legend = SPACEDefaultRevs.this.getLegend();
			String[] abreviations = new String[changeIds.length];
			for(int i = 0; i < changeIds.length; i++) {
				// Change ids start at 1 and pick legend rows: ids {1, 3} give legend[0][0] and
				// legend[2][0].
				abreviations[i] = legend[changeIds[i] - 1/*identities start from 1, not from 0*/][0/*abreviations*/]; 
			}
			return abreviations;
		}
		

		public void setId(short anId) {
			this.id = anId;
		}

		void setComment(String aComment) {
			this.comment = aComment;
		}

		void setValidFrom(Date aValidFrom) {
			this.validFrom = aValidFrom;
		}
		

		void setValidTo(Date aValidTo) {
			this.validTo = aValidTo;
		}


		void setAvailable(String anAvailable) {
			this.available = anAvailable;
		}
		
		
		void setAuthor(String theAuthor) {
			this.author = theAuthor;
		}


		void setChangeIds(short[] theChangeIds) {
			this.changeIds = theChangeIds;
		}
		
		
		boolean isRelevantFor(short changeId) {
			for (int i = 0; i < changeIds.length; i++) {
				if(changeId == changeIds[i]) {
					return true;
				}
			}
			return false;
		}
		
		
		boolean isOlderThan(java.util.Date date) {
			// Strictly before: a validFrom equal to date gives false.
			return validFrom.compareTo(date) < 0;
		}
		

		void setParentInfo(String info) {
			parentInfo = info;
		}
		
		
		public boolean equals(Object obj) {
			return super.equals(obj);
		}
		
		
		/**
		 *  Provides this class with an appropriate hash code, if passed by
		 *  a hash table implementation.
		 *
		 *  @return the hash code
		 */
		public int hashCode() {
			return super.hashCode();
		}


		public SPACEDefaultRev clone() {
			return (SPACEDefaultRev)super.clone();
		}
	}


	void setNewRev(SPACEDefaultRev rev) {
		this.newRev = rev;
	}
}
