/*
 * Supplies the revision history of one SPC sample, identified by its blob id. getRevisions calls
 * the application server's i_revisions function for the sample object type and unpacks the
 * parallel output sequences into SpcSampleRev objects. The change ids of all revisions arrive as
 * one flat sequence, and each revision takes the next rev_changes_count of them. Each change id is
 * turned into an abbreviation through the SpcSampleChangeLegend table. Parent revisions are
 * reported as unsupported, and revert does nothing.
 */
package com.talriro.space.common;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.navigator.abstractions.VetoDescription;
import com.talriro.navigator.hierarchy.IRevision;
import com.talriro.navigator.hierarchy.IRevisions;
import com.talriro.space.data.SPACEDefaultRevs;
import com.talriro.space.servers.SpaceServersWrapper;

import java.awt.Component;
import java.util.Date;
import java.util.Hashtable;

import org.apache.log4j.Logger;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.UserException;

public class SpcSampleRevs implements IRevisions {
	private final static Logger logger = Logger.getLogger(SpcSampleRevs.class);
	/**
	 * This blob id is sent to i_revisions as the object id.
	 */
	private long sampleId;

	/**
	 * @param id
	 *            The sample blob id.
	 */
	public SpcSampleRevs(long id) {
		sampleId = id;
	}

	public boolean isChangeDeterminable() {
		return true;
	}

	public boolean isCommentRequired() {
		return true;
	}

	public int getSupportedRevertMode() {
		return 0;
	}

	public VetoDescription isRevertAllowed(IRevision rev, Hashtable<String, Object> mementoHolder, Component parent)
			throws Exception {
		return null;
	}

	public void revert(IRevision rev, String comment, Hashtable<String, Object> mementoHolder) throws Exception {
	}

	public IRevision[] getRevisions() {
		// The sub-object id is always 0 for a sample.
		return call_i_revisions(SPACEDefaultRevs.TYPE_SAMPLE, sampleId, 0);
	}

	public String[][] getLegend() {
		return SpcSampleChangeLegend.getLegend();
	}

	public boolean isParentRevisionsSupported() {
		return false;
	}

	public IRevision[] getParentRevisions() {
		return null;
	}

	/**
	 * Returns null when the server call throws UserException; otherwise returns an array of
	 * rev_count revisions built from the filled holders.
	 */
	private IRevision[] call_i_revisions(short objType, long objId, int subObjId) {
		// Input
		short object_type = objType;
		long object_id = objId;
		int sub_object_id = subObjId;

		// Output
		ShortHolder rev_count = new ShortHolder();
		// The CORBA holders are output parameters that the server call fills; each sequence
		// holder's value is an array indexed by revision, or by change for change_id.
		ShortHolder changes_count = new ShortHolder();
		short_sequenceHolder revision_id = new short_sequenceHolder();
		long_sequenceHolder valid_from = new long_sequenceHolder();
		long_sequenceHolder valid_to = new long_sequenceHolder();
		string_sequenceHolder available = new string_sequenceHolder();
		string_sequenceHolder revision_comment = new string_sequenceHolder();
		string_sequenceHolder author = new string_sequenceHolder();
		short_sequenceHolder rev_changes_count = new short_sequenceHolder();
		short_sequenceHolder change_id = new short_sequenceHolder();

		// The input is logged only when info logging is on.
		if (logger.isInfoEnabled()) {
			StringBuffer dbgBuf = new StringBuffer("input i revisions");
			dbgBuf.append("\nobject_type = ").append(object_type);
			dbgBuf.append("\nobject_id = ").append(object_id);
			dbgBuf.append("\nsub_object_id = ").append(sub_object_id);
			logger.info(dbgBuf.toString());
		}
		long start = System.currentTimeMillis();
		try {
			SpaceServersWrapper.getAppServer()
					.getFunctions()
					.i_revisions(object_type, object_id, sub_object_id, rev_count, changes_count, revision_id, valid_from,
							valid_to, available, revision_comment, author, rev_changes_count, change_id);
		} catch (UserException iae) {
			logger.error("i_revisions", iae);
			return null;
		} finally {
			if (logger.isInfoEnabled()) {
				long end = System.currentTimeMillis();
				logger.info("i_revisions: " + (end - start) + " msec");
			}
		}
		// The debug dump walks the same counts that the assembly below relies on.
		if (logger.isDebugEnabled()) {
			StringBuffer dbgBuf = new StringBuffer("output i_revisions");
			dbgBuf.append("\nrev_count = ").append(rev_count.value);
			for (int i = 0; i < rev_count.value; i++) {
				dbgBuf.append("\nrevision_id[").append(i).append("] = ").append(revision_id.value[i]);
				dbgBuf.append("\nvalid_from[").append(i).append("] = ").append(valid_from.value[i]);
				dbgBuf.append("\nvalid_to[").append(i).append("] = ").append(valid_to.value[i]);
				dbgBuf.append("\navailable[").append(i).append("] = ").append(available.value[i]);
				dbgBuf.append("\nrevision_comment[").append(i).append("] = ").append(revision_comment.value[i]);
				dbgBuf.append("\nauthor[").append(i).append("] = ").append(author.value[i]);
				dbgBuf.append("\nrev_changes_count[").append(i).append("] = ").append(rev_changes_count.value[i]);
			}
			dbgBuf.append("\nchanges_count = ").append(changes_count.value);
			for (int i = 0; i < changes_count.value; i++) {
				dbgBuf.append("\nchange_id[").append(i).append("] = ").append(change_id.value[i]);
			}
			logger.debug(dbgBuf.toString());
		}

		// create revisions result
		SpcSampleRev[] revs = new SpcSampleRev[rev_count.value];

		// assemble the revisions
		int pos = 0;
		// pos walks the flat change_id sequence. For example, rev_changes_count {2,1} and
		// change_id {1,3,6} give revision 0 the ids {1,3}, then pos 2 gives revision 1 the id {6}.
		for (int i = 0; i < rev_count.value; i++) {
			// sequence_subset of change Ids
			short[] revChangeIds = new short[rev_changes_count.value[i]];
			// The per-revision counts must not sum to more than the length of change_id, or
			// arraycopy throws.
			System.arraycopy(change_id.value, pos, revChangeIds, 0, rev_changes_count.value[i]);
			// The constructor below turns the server's seconds into a Date by multiplying by 1000;
			// a valid_to of 0 becomes null, meaning open ended.
			pos += rev_changes_count.value[i];

			// go to local revision object
			revs[i] = new SpcSampleRev(revision_id.value[i], new Date(valid_from.value[i] * 1000L),
					valid_to.value[i] == 0 ? null : new Date(valid_to.value[i] * 1000L), available.value[i],
					revision_comment.value[i], author.value[i], revChangeIds);
		}

		// A shallow copy of the assembled array is returned.
		return (IRevision[]) revs.clone();
	}

	/**
	 * @see com.talriro.navigator.hierarchy.IRevisions#setNewRevInfo(String[],
	 *      String)
	 */
	public void setNewRevInfo(String[] changes, String revComment) {
		// There is nothing to do here.
	}

	/**
	 * Revision that reports its changes as legend abbreviations.
	 */
	class SpcSampleRev extends DefaultRev {
		/**
		 * Constructs revision from given parameter.
		 * 
		 * @param id
		 *            revision number
		 * @param from
		 *            valid from
		 * @param to
		 *            valid to. May be <code>null</code> if open ended
		 * @param available
		 *            Y for current revision
		 * @param comment
		 *            comment for revision
		 * @param updatedBy
		 *            user that created revision
		 * @param changeIds
		 *            array of changes performed.
		 */
		public SpcSampleRev(short id, Date from, Date to, String available, String comment, String updatedBy, short[] changeIds) {
			// All fields, including changeIds, are held by DefaultRev.
			super(id, from, to, available, comment, updatedBy, changeIds);
		}

		/**
		 * Return names of applied change parameters.
		 * 
		 * @return String array of changes.
		 */
		public String[] getChanges() {
			// The legend comes from the outer instance, which is SpcSampleChangeLegend's table.
			String[][] legend = SpcSampleRevs.this.getLegend();
			String[] abreviations = new String[changeIds.length];
			for (int i = 0; i < changeIds.length; i++) {
				// Change id n maps to legend row n-1, so id 4 gives row 3 and its abbreviation
				// CA_ASSIGNED_ID. Ids must lie between 1 and the legend length.
				abreviations[i] = legend[changeIds[i] - 1][0];
			}
			return abreviations;
		}
	}
}
