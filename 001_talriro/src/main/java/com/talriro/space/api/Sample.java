/*
 * Wraps one SpcSample record as an ISample. Simple getters cast values read from the record under
 * DpKey and DsKey keys, while derived views such as statistics, limits, raw values, charts and the
 * comment and flag states come from a SampleData built lazily from the same record. Flag, comment
 * and corrective-action changes check a SamplePermission for the sample's division (or rely on
 * ownership), call the application server, then write the new value into the record and drop the
 * cached SampleData so the next read rebuilds it. Server failures are handed to
 * SpaceAPIExceptionMapper.throwAPIException. Tag attach and detach share one server call that
 * sends both id lists together.
 */
package com.talriro.space.api;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.server.space.offline.functions;
import com.talriro.space.api.core.SpaceAPIExceptionMapper;
import com.talriro.space.api.core.keysys.IsK;
import com.talriro.space.common.SamplePermission;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Division;
import com.talriro.ua.UserPermissionManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

final class Sample implements ISample {
	private static Logger log4j = Logger.getLogger(Sample.class);
	/**
	 * Shared zero-length array, so callers needing an empty ISample[] result do not allocate one
	 * each time.
	 */
	static final ISample[] NO_SAMPLES = new ISample[0];
	private SpcSample spcSample;
	/**
	 * Lazily built view over spcSample, created by getDelegate; every method that writes into
	 * spcSample sets it back to null so later reads see the updated record.
	 */
	private SampleData sampleData;

	/**
	 * Rejecting null here means every other method can dereference spcSample without a check.
	 */
	Sample(SpcSample sample) {
		if (sample == null)
			throw new IllegalArgumentException("sample = null");
		this.spcSample = sample;
	}

	SpcSample getSpcSample() {
		return spcSample;
	}

	/**
	 * Narrows the long id with intValue, so ids beyond the int range wrap: 2147483648 comes back
	 * as -2147483648; getLongId keeps the full value.
	 */
	@Deprecated
	public int getId() {
		return ((Long)spcSample.get(DpKey.SAMPLE_ID)).intValue();
	}
	public long getLongId() {
		return (Long)spcSample.get(DpKey.SAMPLE_ID);
	}

	public Date getDate() {
		return (Date)spcSample.get(DpKey.DSAMPLE_DATE);
	}

	public String getParameterName() {
		return (String)spcSample.get(DsKey.PARAM_NAME);
	}

	public String getParameterUnit() {
		return (String)spcSample.get(DsKey.PARAM_UNIT);
	}

	public int getLdsId() {
		return (Integer)spcSample.get(DsKey.LDS_ID);
	}

	/**
	 * Returns without contacting the server whenever the record already holds any FLAG_INT value.
	 */
	public void flag() throws ServerException, CommunicationException, NotPermittedException {
		if (spcSample.get(DpKey.FLAG_INT) != null) {
			return;
		}
		// The server is called before the record changes, so a failed SET_FLAG check in saveFlag
		// leaves both the record and the cached SampleData untouched.
		saveFlag(Boolean.TRUE);
		spcSample.put(DpKey.FLAG_INT, Boolean.TRUE);
		sampleData = null;
	}

	public void unflag() throws ServerException, CommunicationException, NotPermittedException {
		// Returns early only when FLAG_INT is absent; when a value is present, FALSE is sent and
		// stored.
		if (spcSample.get(DpKey.FLAG_INT) == null) {
			return;
		}
		saveFlag(Boolean.FALSE);
		spcSample.put(DpKey.FLAG_INT, Boolean.FALSE);
		sampleData = null;
	}

	public void setInternalComment(String comment) throws ServerException, CommunicationException, NotPermittedException {
		// A null comment reaches the server as an empty string, while the record stores the
		// argument exactly as given, null included.
		saveComment(comment != null ? comment : "", false, 0);
		spcSample.put(DpKey.COMMENT_INT, comment);
		sampleData = null;
	}

	public void setViolationComment(IChart chart, String comment) throws CommunicationException, ServerException, NotPermittedException {
		// Only a sample with a top violation id can carry a violation comment, and that id tells
		// the server which violation the text belongs to.
		Integer violId = (Integer)spcSample.get(DpKey.TOP_VIOL_ID);
		if (violId == null)
			throw new NotPermittedException("The sample is not violated");
		saveComment(comment != null ? comment : "", true, violId);
		spcSample.put(DpKey.COMMENT_VIOL, comment);
		sampleData = null;
	}

	/**
	 * Builds the full text locally: the stored comment, a newline if it lacks one, a header line
	 * with the current date and the caller's login, then the new text. For example, stored "ok",
	 * login "op1" and text "fixed" give "ok\n--- <date> by op1 ---\nfixed", which replaces the
	 * whole stored comment.
	 */
	public void appendInternalComment(String comment) throws ServerException, CommunicationException, NotPermittedException {
		if (comment == null || comment.length() == 0)
			throw new IllegalArgumentException("comment is null or empty");
		UserPermissionManager upm = SpaceAPISession.getPermissionAdapter().getUserPermissionManager();
		String user = upm.getCurrentUser().getLoginName();
		String newComment = (String)spcSample.get(DpKey.COMMENT_INT);
		if (newComment == null) {
			newComment = "";
		} else if (!newComment.endsWith("\n")) {
			newComment += "\n";
		}
		String strBy = "by";
		newComment += "--- " + new Date() + " " + strBy + " " + user + " ---";
		newComment += "\n" + comment;
		// Goes through appendComment, so ADD_COMMENT is required here, not the owner rule or
		// EDIT_COMMENT used by setInternalComment.
		appendComment(newComment, false, 0);
		spcSample.put(DpKey.COMMENT_INT, newComment);
		sampleData = null;
	}

	public void appendViolationComment(IChart chart, String comment) throws CommunicationException, ServerException, NotPermittedException {
		// The violation check runs before the comment check, so a sample without a violation fails
		// with NotPermittedException even when the comment is empty.
		Integer violId = (Integer)spcSample.get(DpKey.TOP_VIOL_ID);
		if (violId == null)
			throw new NotPermittedException("The sample is not violated");
		if (comment == null || comment.length() == 0)
			throw new IllegalArgumentException("comment is null or empty");
		UserPermissionManager upm = SpaceAPISession.getPermissionAdapter().getUserPermissionManager();
		String user = upm.getCurrentUser().getLoginName();
		String newComment = (String)spcSample.get(DpKey.COMMENT_VIOL);
		if (newComment == null) {
			newComment = "";
		} else if (!newComment.endsWith("\n")) {
			newComment += "\n";
		}
		String strBy = "by";
		newComment += "--- " + new Date() + " " + strBy + " " + user + " ---";
		newComment += "\n" + comment;
		appendComment(newComment, true, violId);
		spcSample.put(DpKey.COMMENT_VIOL, newComment);
		sampleData = null;
	}

	/**
	 * The Division is built with an empty name only to look up SET_FLAG for the sample's division
	 * id; the caller's login is sent as the author of the change.
	 */
	private void saveFlag(Boolean setFlag) throws ServerException, CommunicationException, NotPermittedException {
		UserPermissionManager upm = SpaceAPISession.getPermissionAdapter().getUserPermissionManager();
		long divisionId = (Long)spcSample.get(DsKey.DIVISION_ID);
		Division division = new Division(divisionId, "");
		if (!SamplePermission.SET_FLAG.isPermitted(division, upm))
			throw new NotPermittedException("Not allowed to set flag");
		try {
			SpaceServersWrapper.getAppServer().flagSample(
				spcSample.getSampleChCkcId(),
				setFlag,
				upm.getCurrentUser().getLoginName()
				);
		} catch (UserException ex) {
			SpaceAPIExceptionMapper.throwAPIException(ex);
		} catch (SystemException ex) {
			SpaceAPIExceptionMapper.throwAPIException(ex);
		}
	}

	private void saveComment(String comment, boolean violation, int violId) throws ServerException, CommunicationException, NotPermittedException {
		UserPermissionManager upm = SpaceAPISession.getPermissionAdapter().getUserPermissionManager();
		String owner = (String)spcSample.get(DsKey.OWNER);
		long divisionId = (Long)spcSample.get(DsKey.DIVISION_ID);
		Division division = new Division(divisionId, "");
		// The sample's owner may always replace a comment; any other user needs EDIT_COMMENT in
		// the sample's division.
		if (!owner.equals(upm.getCurrentUser().getLoginName()) && !SamplePermission.EDIT_COMMENT.isPermitted(division, upm))
			throw new NotPermittedException("Not allowed to set comment");
		try {
			SpaceServersWrapper.getAppServer().saveCommentEx(
				spcSample.getSampleChCkcId(),
				violation, violId,
				comment,
				upm.getCurrentUser().getLoginName()
				);
		} catch (UserException ex) {
			SpaceAPIExceptionMapper.throwAPIException(ex);
		}
	}

	/**
	 * Shared by both append methods; the caller passes the complete new text, not just the added
	 * part.
	 */
	private void appendComment(String comment, boolean violation, int violId) throws ServerException, CommunicationException, NotPermittedException {
		PermissionAdapter pa = SpaceAPISession.getPermissionAdapter();
		UserPermissionManager upm = pa.getUserPermissionManager();
		long divisionId = (Long)spcSample.get(DsKey.DIVISION_ID);
		Division division = new Division(divisionId, "");
		if (!SamplePermission.ADD_COMMENT.isPermitted(division, upm))
			throw new NotPermittedException("Not allowed to add comment");
		try {
			SpaceServersWrapper.getAppServer().saveCommentEx(
				spcSample.getSampleChCkcId(),
				violation, violId,
				comment,
				pa.getCurrentUser().getLoginName()
				);
		} catch (UserException ex) {
			SpaceAPIExceptionMapper.throwAPIException(ex);
		}
	}

	/**
	 * Checks run in a fixed order: non-null action, a comment only when IS_UNCOMMENTED is set, an
	 * existing violation, and OVERWRITE_CA only when a corrective action is already selected.
	 */
	public void assignCorrectiveAction(IChart chart, ICorrectiveAction correctiveAction, String comment)
			throws CommunicationException, ServerException, NotPermittedException	{
		if (correctiveAction == null)
			throw new IllegalArgumentException("correctiveAction is null");
		if (spcSample.get(DpKey.IS_UNCOMMENTED) != null && (comment == null || comment.length() == 0))
			throw new IllegalArgumentException("comment is null or empty");
		Integer violId = (Integer)spcSample.get(DpKey.TOP_VIOL_ID);
		if (violId == null)
			throw new NotPermittedException("The sample is not violated");
		UserPermissionManager upm = SpaceAPISession.getPermissionAdapter().getUserPermissionManager();
		Integer oldCaId = (Integer)spcSample.get(DpKey.CA_ID_SELECTED);
		if (oldCaId != null) {
			long divisionId = (Long)spcSample.get(DsKey.DIVISION_ID);
			Division division = new Division(divisionId, "");
			if (!SamplePermission.OVERWRITE_CA.isPermitted(division, upm))
				throw new NotPermittedException("Not allowed to overwrite CA");
		}

		if (comment == null)
			comment = "";
		// The server call takes parallel arrays for a batch of samples; here each holds one
		// element, and index 0 of sample_id, ch_id, ckc_id, viol_comment and ca_id_selected must
		// all describe this sample.
		long[] sample_id = new long[] {(Long) spcSample.get(DpKey.SAMPLE_ID)};
		int[] ch_id = new int[] {(Integer) spcSample.get(DsKey.CH_ID)};
		int[] ckc_id = new int[] {(Integer) spcSample.get(DsKey.CKC_ID)};
		string_sequenceHolder viol_comment = new string_sequenceHolder();
		viol_comment.value = new String[1];
		viol_comment.value[0] = comment;
		int[] ca_id_selected = new int[] { correctiveAction.getId() };
		long_sequenceHolder prev_ca_id = new long_sequenceHolder();
		try {
			SpaceServersWrapper.getAppServer().getFunctions().w_dspcom3(
					1, upm.getCurrentUser().getLoginName(),	upm.getCurrentUser().getLoginName(), new ShortHolder((short)1), (short)0,
					viol_comment, sample_id, ch_id, ckc_id, ca_id_selected, prev_ca_id, new String[0]);
		} catch (Exception e) {
			SpaceAPIExceptionMapper.throwAPIException(e);
		}
		// The record is updated only after the server call, storing the action id and the comment
		// with null already replaced by an empty string.
		spcSample.put(DpKey.CA_ID_SELECTED, correctiveAction.getId());
		spcSample.put(DpKey.COMMENT_VIOL, comment);
		sampleData = null;
	}

	public void attachSampleTags(List<ISampleTag> sampleTagsToAttach, String comment) throws CommunicationException, ServerException {
		attachDetachSampleTags(sampleTagsToAttach, null, comment);
	}

	public void detachSampleTags(List<ISampleTag> sampleTagsToDetach, String comment) throws CommunicationException, ServerException {
		attachDetachSampleTags(null, sampleTagsToDetach, comment);
	}

	/**
	 * A null list counts as zero tags on that side. For example, attaching tags with ids 5 and 7
	 * and detaching none sends counts 2 and 0, the id array {5, 7} and an empty array.
	 */
	private void attachDetachSampleTags(List<ISampleTag> sampleTagsToAttach, List<ISampleTag> sampleTagsToDetach, String comment) throws CommunicationException, ServerException {
		UserPermissionManager upm = SpaceAPISession.getPermissionAdapter().getUserPermissionManager();
		functions funcs = SpaceServersWrapper.getAppServer().getFunctions();

		// getLongId reads SAMPLE_ID from the record, so the tags are sent for this sample's full
		// long id.
		long sample_id = this.getLongId();
		int tag_assigned_num = sampleTagsToAttach != null ? sampleTagsToAttach.size() : 0;
		int tag_deleted_num = sampleTagsToDetach != null ? sampleTagsToDetach.size() : 0;
		String tag_comment = comment;
		String author = upm.getCurrentUser().getLoginName();

		int[] tag_id_assigned = new int[tag_assigned_num];
		int[] tag_id_deleted = new int[tag_deleted_num];

		if (sampleTagsToAttach != null) {
			for (int i=0; i<tag_assigned_num; i++) {
				tag_id_assigned[i] = sampleTagsToAttach.get(i).getId();
			}
		}

		if (sampleTagsToDetach != null) {
			for (int i=0; i<tag_deleted_num; i++) {
				tag_id_deleted[i] = sampleTagsToDetach.get(i).getId();
			}
		}

		try {
			funcs.w_tag_assign(sample_id, tag_assigned_num, tag_deleted_num, tag_comment, author, tag_id_assigned, tag_id_deleted);
		} catch (Exception e) {
			SpaceAPIExceptionMapper.throwAPIException(e);
		}
	}

	public Double getValue(IsK isK)	{
		// Returns null when the key has no SPC counterpart; otherwise the stored value is cast to
		// Double.
		ISpcK spcK = isK._talriro_internal_only_getSpcK();
		return spcK != null ? (Double)spcSample.get(spcK) : null;
	}

	public SampleStatistics getStatistics() {
		SampleData sd = getDelegate();
		return sd.getStatistics();
	}

	public SampleSpecLimits getSpecifications() {
		SampleData sd = getDelegate();
		return sd.getSpecifications();
	}

	public SampleSpecLimits getExtSpecifications() {
		SampleData sd = getDelegate();
		return sd.getExtSpecifications();
	}

	public String[] getExtractorKeys() {
		SampleData sd = getDelegate();
		return sd.getExtractorKeys();
	}

	public String[] getExtractorKeyNames() {
		SampleData sd = getDelegate();
		return sd.getExtractorKeyNames();
	}

	public String[] getDataKeys() {
		SampleData sd = getDelegate();
		return sd.getDataKeys();
	}

	public String[] getDataKeyNames() {
		SampleData sd = getDelegate();
		return sd.getDataKeyNames();
	}

	public boolean isExternallyFlagged() {
		SampleData sd = getDelegate();
		return sd.isExternallyFlagged();
	}

	public boolean isInternallyFlagged() {
		SampleData sd = getDelegate();
		return sd.isInternallyFlagged();
	}

	public boolean isExcluded() {
		SampleData sd = getDelegate();
		return sd.isExcluded();
	}

	public String getInternalComment() {
		SampleData sd = getDelegate();
		return sd.getInternalComment();
	}

	public String getExternalComment() {
		SampleData sd = getDelegate();
		return sd.getExternalComment();
	}

	public int getSampleSize() {
		SampleData sd = getDelegate();
		return sd.getStatistics().getSampleSize();
	}

	/**
	 * Asks the record to make raw values available; any result other than NOT_CALLED means the
	 * record may have changed, so the cached SampleData is dropped before it is rebuilt.
	 */
	public RawValue[] getRaws() {
		try {
			if (spcSample == null) {
				sampleData = null;
			} else {
				ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN retval = spcSample.makeRawValuesAvailable();
				if (retval != ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN.NOT_CALLED) {
					sampleData = null;
				}
			}
		} catch (UserException e) {
			// A UserException is only logged, and the raws then come from whatever the record
			// already holds.
			log4j.error("Server error", e);
		}
		SampleData sd = getDelegate();
		return sd.getRaws();
	}

	public AttributiveValue[] getAttributes() {
		SampleData sd = getDelegate();
		return sd.getAttributes();
	}

	public List<Integer> getSelectedRawIndexes() {
		// Returns the list stored under CURRENT_INDEXES without building a new one here.
		@SuppressWarnings("unchecked") List<Integer> indexes = (List<Integer>)spcSample.get(DpKey.CURRENT_INDEXES);
		return indexes;
	}

	public IChart[] getCharts() {
		SampleData sd = getDelegate();
		return sd.getCharts();
	}

	public boolean isOutOfOrder(IChart chart) {
		SampleData sd = getDelegate();
		return sd.isOutOfOrder(chart);
	}

	public boolean isNonMatchingFilterKey(IChart chart) {
		SampleData sd = getDelegate();
		return sd.isNonMatchingFilterKey(chart);
	}

	public SampleLimits getLimits(IChart chart) {
		SampleData sd = getDelegate();
		return sd.getLimits(chart);
	}

	public SampleMovingValues getMovingValues(IChart chart) {
		SampleData sd = getDelegate();
		return sd.getMovingValues(chart);
	}

	public SampleViolation[] getViolations(IChart chart) {
		SampleData sd = getDelegate();
		return sd.getViolations(chart);
	}

	/**
	 * Creates the SampleData on first use or after a mutator has cleared it, then reuses it until
	 * the next change.
	 */
	private SampleData getDelegate() {
		if (sampleData == null)
			sampleData = new SampleData(spcSample);
		return sampleData;
	}

	public int getDivisionId(IChart chart) {
		SampleData sd = getDelegate();
		return sd.getDivisionId(chart);
	}

	public int getFolderId(IChart chart) {
		SampleData sd = getDelegate();
		return sd.getFolderId(chart);
	}

	public String getOwner(IChart chart) {
		SampleData sd = getDelegate();
		return sd.getOwner(chart);
	}

	public List<ISampleTag> getSampleTags() {
		// Builds a new list on each call, wrapping every core tag in an API SampleTag; when no
		// tags are stored, an empty list is returned.
		@SuppressWarnings("unchecked") List<com.talriro.space.core.SampleTag> coreTagList = (List<com.talriro.space.core.SampleTag>)spcSample.get(DpKey.SAMPLE_TAGS);
		List<ISampleTag> apiTagList = new ArrayList<ISampleTag>();
		if (coreTagList == null)
			return new ArrayList<ISampleTag>();
		for (com.talriro.space.core.SampleTag sampleTag : coreTagList) {
			apiTagList.add(new SampleTag(sampleTag));
		}
		return apiTagList;
	}

	/**
	 * Prints the full long id rather than the narrowed int id.
	 */
	public String toString() {
		return Long.toString(getLongId());
	}
}
