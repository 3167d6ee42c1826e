/*
 * Holds one sample of a sample series in compact form: id, size, date, comments, flags, spec
 * limits, summary statistics, exception and data keys, tags, and raw values or attribute counts.
 * Keys sit in insertion-ordered maps, and a key whose value is "." marks a raw-level key, which
 * the getRaw*Names and getRaw*Ids methods pick out. Raws and attributes start empty and are
 * requested from the application server on first read. setLightRaws or setAttributes stores the
 * result and marks the sample as fetched, so the server is not asked again. Equality and hashing
 * use only the sample id.
 */
package com.talriro.space.core;

import com.talriro.chart.spc.AttributeCount;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.servers.SpaceServersWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.omg.CORBA.UserException;

/**
 * Compact form of a sample series sample.
 * See constructor for details.
 */
public final class LightSample {

	/**
	 * Key value that marks a key as raw-level; getRawKeyNames and getRawKeyIds filter on it.
	 */
	public static final String DOT = ".";

	private long sampleId;

	/**
	 * The constructor never sets this, so it stays null until setLdsId is called.
	 */
	private Integer ldsId;

	private int sampleSize;

	private Date sampleDate;

	private String commentIntern;

	private String commentExtern;

	private String violationComment;

	/**
	 * Every non-empty comment text passed through appendCommentToAll, kept in arrival order
	 * without duplicates; replacing a comment leaves the old text here.
	 */
	private List<String> allComments = new ArrayList<String>();

	private Boolean internalFlagged;

	private Boolean externalFlagged;

	private String parameterName;

	/**
	 * Any of these may be null: the Double getters keep null, while getRange and
	 * getNormalizedValue treat null as 0.0.
	 */
	private Number min, max, mean, sigma;
	private Number specUpper, specLower, specTarget;

	private boolean upperSpecEnabled, lowerSpecEnabled;

	/**
	 * LinkedHashMap keeps the constructor's order, so name and id arrays follow the order of the
	 * name arrays passed in.
	 */
	private Map<DataLDSDatKey, String> exkeys = new LinkedHashMap<DataLDSDatKey, String>();

	private Map<DataLDSDatKey, String> dakeys = new LinkedHashMap<DataLDSDatKey, String>();

	/**
	 * Only when this equals ISpcDataProvider.YES does getLightRaws fetch raws for an empty list.
	 */
	private String rvStoreFlag;

	/*
	 * Raws are not part of the sample as created; they are fetched on demand.
	 */
	private boolean rawValuesFetched;

	/**
	 * Starts empty; addLightRaw appends to it and setLightRaws replaces it.
	 */
	private List<LightRaw> lightRaws;

	private List<AttributeCount> sampleAttributes;

	private List<SampleTag> tags;

	/**
	 * Creates a sample series sample specialized for transport and temporary
	 * storage. There is no default constructor, so that no inconsistent
	 * LightSamples can be created.
	 */
	public LightSample(long theSampleId, int theSampleSize, Date theSampleDate, String theCommentIntern,
			String theCommentExtern, Boolean isInternalFlagged, Boolean isExternalFLagged, String theParameterName,
			Number theUpperSpec, Number theLowerSpec, Number theTarget, boolean isUpperSpecEnabled,
			boolean isLowerSpecEnabled, Number theMin, Number theMax, Number theMean, Number theSigma,
			String theRvStoreFlag, String[] exkeyNames, String[] exkeyValues, String[] dakeyNames, String[] dakeyValues,
			List<SampleTag> theTags) {
		// Each value array must be at least as long as its name array, or indexing throws
		// ArrayIndexOutOfBoundsException; null name arrays or null theTags throw
		// NullPointerException.
		this.sampleId = theSampleId;
		this.sampleSize = theSampleSize;
		this.sampleDate = theSampleDate;

		this.commentIntern = theCommentIntern;
		this.commentExtern = theCommentExtern;
		// External comes before internal, so getAllCommentsAsString lists the external comment
		// first.
		this.appendCommentToAll(this.commentExtern);
		this.appendCommentToAll(this.commentIntern);

		this.internalFlagged = isInternalFlagged;
		this.externalFlagged = isExternalFLagged;

		this.parameterName = theParameterName;

		this.specUpper = theUpperSpec;
		this.specLower = theLowerSpec;
		this.specTarget = theTarget;
		this.upperSpecEnabled = isUpperSpecEnabled;
		this.lowerSpecEnabled = isLowerSpecEnabled;

		this.min = theMin;
		this.max = theMax;
		this.mean = theMean;
		this.sigma = theSigma;

		for (int i = 0; i < exkeyNames.length; i++) {
			// Key ids are 1-based positions within their own array, so exkeys and dakeys both
			// start at id 1, and getExkeyValue(1) returns the first exkey value.
			DataLDSDatKey key = new DataLDSDatKey(i + 1, exkeyNames[i], "");
			exkeys.put(key, exkeyValues[i]);
		}

		for (int i = 0; i < dakeyNames.length; i++) {
			DataLDSDatKey key = new DataLDSDatKey(i + 1, dakeyNames[i], "");
			dakeys.put(key, dakeyValues[i]);
		}

		this.rvStoreFlag = theRvStoreFlag;

		this.lightRaws = new ArrayList<LightRaw>();

		this.sampleAttributes = new ArrayList<AttributeCount>();

		this.tags = new ArrayList<SampleTag>();

		// The tags go into this sample's own list, so later setSampleTags calls do not change the
		// caller's list.
		this.tags.addAll(theTags);

	}

	/****************************** methods to access data ************************************/

	public long getId() {
		return this.sampleId;
	}

	public Integer getLdsId() {
		return ldsId;
	}

	public void setLdsId(Integer aLdsId) {
		this.ldsId = aLdsId;
	}

	public Integer getSampleSize() {
		return this.sampleSize;
	}

	/**
	 * Returns a number of seconds passed since January 1, 1970 GMT.
	 */
	public Integer getISampleDate() {
		// Milliseconds divided by 1000, then cast to int: 1,500,000,000,123 ms gives
		// 1,500,000,000. Values above Integer.MAX_VALUE seconds wrap, and a null date throws
		// NullPointerException.
		return (int) (this.sampleDate.getTime() / 1000L);
	}

	public Date getSampleDate() {
		return this.sampleDate;
	}

	public String getCommentIntern() {
		return this.commentIntern;
	}

	/**
	 * The new text is added to allComments, but the previous internal comment stays there too.
	 */
	public void setCommentIntern(String aComment) {
		this.commentIntern = aComment;
		this.appendCommentToAll(this.commentIntern);
	}

	public String getCommentExtern() {
		return this.commentExtern;
	}

	public void setViolationComment(String aComment) {
		violationComment = aComment;
		this.appendCommentToAll(this.violationComment);
	}

	public String getViolationComment() {
		return violationComment;
	}

	/**
	 * Null, empty and already-present texts are skipped, so setting the same comment twice lists
	 * it once.
	 */
	private void appendCommentToAll(String aComment) {
		if (aComment == null || aComment.length() == 0) {
			return;
		}

		if (!this.allComments.contains(aComment)) {
			this.allComments.add(aComment);
		}
	}

	/**
	 * Puts LINE_SEPARATOR between entries but not after the last one; with no comments the result
	 * is an empty string.
	 */
	public String getAllCommentsAsString() {
		StringBuffer sbResult = new StringBuffer();
		for (Iterator<String> it = this.allComments.iterator(); it.hasNext();) {
			String comment = it.next();
			sbResult = sbResult.append(comment);
			if (it.hasNext()) {
				sbResult = sbResult.append(SpaceSystemProperties.LINE_SEPARATOR);
			}
		}
		return sbResult.toString();
	}

	public Boolean isInternalFlagged() {
		return internalFlagged;
	}

	public void setInternalFlag(Boolean flag) {
		this.internalFlagged = flag;
	}

	public Boolean isExternalFlagged() {
		return this.externalFlagged;
	}

	public String getParameterName() {
		return this.parameterName;
	}

	public Double getSpecUpper() {
		// Converts whatever Number was given to Double and keeps null as null.
		return (this.specUpper != null ? Double.valueOf(specUpper.doubleValue()) : null);
	}

	public Double getSpecLower() {
		return (this.specLower != null ? Double.valueOf(specLower.doubleValue()) : null);
	}

	public Double getSpecTarget() {
		return (this.specTarget != null ? Double.valueOf(specTarget.doubleValue()) : null);
	}

	public boolean isUpperSpecEnabled() {
		return upperSpecEnabled;
	}

	public boolean isLowerSpecEnabled() {
		return lowerSpecEnabled;
	}

	public Double getMin() {
		return (this.min != null ? Double.valueOf(min.doubleValue()) : null);
	}

	public double getNormMin() {
		return this.getNormalizedValue(min);
	}

	public Double getMax() {
		return (this.max != null ? Double.valueOf(max.doubleValue()) : null);
	}

	public double getNormMax() {
		return this.getNormalizedValue(max);
	}

	public Double getMean() {
		return (this.mean != null ? Double.valueOf(mean.doubleValue()) : null);
	}

	public double getNormMean() {
		return this.getNormalizedValue(mean);
	}

	public Double getSigma() {
		return (this.sigma != null ? Double.valueOf(sigma.doubleValue()) : null);
	}

	/**
	 * Null bounds count as 0.0, so max 5 with a null min gives 5.0.
	 */
	public Double getRange() {
		double maxV = this.max != null ? max.doubleValue() : 0.0d;
		double minV = this.min != null ? min.doubleValue() : 0.0d;
		return maxV - minV;
	}

	public String[] getRawExkeyNames() {
		Set<Entry<DataLDSDatKey, String>> sampleKeysSet = this.exkeys.entrySet();
		return getRawKeyNames(sampleKeysSet);
	}

	public String[] getRawDakeyNames() {
		Set<Entry<DataLDSDatKey, String>> sampleDakeySet = this.dakeys.entrySet();
		return getRawKeyNames(sampleDakeySet);
	}

	public int[] getRawExkeyIds() {
		Set<Entry<DataLDSDatKey, String>> sampleKeysSet = this.exkeys.entrySet();
		return getRawKeyIds(sampleKeysSet);
	}

	public int[] getRawDakeyIds() {
		Set<Entry<DataLDSDatKey, String>> sampleKeysSet = this.dakeys.entrySet();
		return getRawKeyIds(sampleKeysSet);
	}

	/**
	 * Keeps only the names of keys whose value is "."; every value must be non-null, or equals is
	 * called on null.
	 */
	private static String[] getRawKeyNames(Set<Entry<DataLDSDatKey, String>> sampleKeysSet) {

		List<String> rawKeyNames = new ArrayList<String>();

		for (Entry<DataLDSDatKey, String> entry : sampleKeysSet) {
			if (entry.getValue().equals(DOT)) {
				rawKeyNames.add(entry.getKey().getName());
			}
		}

		String[] rawKeyNamesA = new String[rawKeyNames.size()];
		rawKeyNames.toArray(rawKeyNamesA);
		return rawKeyNamesA;
	}

	/**
	 * Sizes the buffer for all entries, fills only the matching ids, then copies the used part
	 * into an exact-size array: values ".", "A", "." give ids {1, 3}.
	 */
	private static int[] getRawKeyIds(Set<Entry<DataLDSDatKey, String>> sampleKeysSet) {

		int[] rawKeyIds = new int[sampleKeysSet.size()];

		int numRawKeys = 0;
		for (Entry<DataLDSDatKey, String> entry : sampleKeysSet) {
			if (entry.getValue().equals(DOT)) {
				rawKeyIds[numRawKeys++] = entry.getKey().getId();
			}
		}

		int[] rawKeyIdsA = new int[numRawKeys];
		System.arraycopy(rawKeyIds, 0, rawKeyIdsA, 0, numRawKeys);
		return rawKeyIdsA;
	}

	public Map<DataLDSDatKey, String> getExkeys() {
		return Collections.unmodifiableMap(this.exkeys);
	}

	public Map<DataLDSDatKey, String> getDakeys() {
		return Collections.unmodifiableMap(this.dakeys);
	}

	/**
	 * Unlike getRawExkeyNames, this returns every exkey name whatever its value.
	 */
	public String[] getAllExkeyNames() {
		Set<Entry<DataLDSDatKey, String>> exkeysSet = this.exkeys.entrySet();
		String[] exkeyNames = new String[exkeysSet.size()];
		int numExkeys = 0;
		for (Entry<DataLDSDatKey, String> entry : exkeysSet) {
			exkeyNames[numExkeys] = entry.getKey().getName();
			numExkeys++;
		}
		return exkeyNames;
	}

	public String[] getAllDakeyNames() {
		Set<Entry<DataLDSDatKey, String>> dakeysSet = this.dakeys.entrySet();
		String[] dakeyNames = new String[dakeysSet.size()];
		int numDakeys = 0;
		for (Entry<DataLDSDatKey, String> entry : dakeysSet) {
			dakeyNames[numDakeys] = entry.getKey().getName();
			numDakeys++;
		}
		return dakeyNames;
	}

	/**
	 * Linear scan comparing ids; returns null when no key has that id.
	 */
	public String getExkeyValue(int keyId) {
		Set<Entry<DataLDSDatKey, String>> exkeysSet = this.exkeys.entrySet();
		for (Entry<DataLDSDatKey, String> entry : exkeysSet) {
			DataLDSDatKey key = entry.getKey();
			if (keyId == key.getId()) {
				return entry.getValue();
			}
		}
		return null;
	}

	public String getDakeyValue(int keyId) {
		Set<Entry<DataLDSDatKey, String>> dakeysSet = this.dakeys.entrySet();
		for (Entry<DataLDSDatKey, String> entry : dakeysSet) {
			DataLDSDatKey key = entry.getKey();
			if (keyId == key.getId()) {
				return entry.getValue();
			}
		}
		return null;
	}

	/**
	 * Both specs: (2v - U - L) / (U - L), mapping L to -1, U to 1 and the midpoint to 0, so L=0,
	 * U=10, v=7.5 gives (15 - 10) / 10 = 0.5. Upper only: (v - T) / (U - T). Lower only: (v - T) /
	 * (T - L). Neither spec gives 0. Null inputs count as 0.0, and a zero divisor gives infinity
	 * or NaN rather than an exception.
	 */
	public double getNormalizedValue(Number value) {

		double specTargetV = this.specTarget != null ? this.specTarget.doubleValue() : 0.0d;
		double specUpperV = this.specUpper != null ? this.specUpper.doubleValue() : 0.0d;

		double specLowerV = this.specLower != null ? this.specLower.doubleValue() : 0.0d;
		double valueV = value != null ? value.doubleValue() : 0.0d;

		if (this.upperSpecEnabled && this.lowerSpecEnabled)
			return (valueV * 2.0d - specUpperV - specLowerV)
					/ (specUpperV - specLowerV);
		else if (this.upperSpecEnabled)
			return (valueV - specTargetV) / (specUpperV - specTargetV);
		else if (this.lowerSpecEnabled)
			return (valueV - specTargetV) / (specTargetV - specLowerV);
		return 0.0d;

	}

	/**
	 * Boxes the value and delegates, so both overloads use the same formula.
	 */
	public double getNormalizedValue(double value) {
		return getNormalizedValue(Double.valueOf(value));
	}

	/**
	 * Null is ignored, so the list never holds null entries.
	 */
	public void addLightRaw(LightRaw lightRaw) {
		if (lightRaw != null) {
			this.lightRaws.add(lightRaw);
		}
	}

	public void addAttribute(AttributeCount attribute) {
		if (attribute != null) {
			this.sampleAttributes.add(attribute);
		}
	}

	/**
	 * An empty attribute list triggers a fetch; the returned view is read-only and reflects a
	 * later setAttributes only if called again.
	 */
	public List<AttributeCount> getSampleAttributes() throws UserException {
		if (this.sampleAttributes.isEmpty()) {
			fetchRawData();
		}

		return Collections.unmodifiableList(sampleAttributes);
	}

	public List<LightRaw> getLightRaws() throws UserException {
		// in case no raws are retrieved until now
		if (ISpcDataProvider.YES.equals(rvStoreFlag) && this.lightRaws.isEmpty()) {
			// Samples without the YES flag skip this and return their current list, which may be
			// empty.
			fetchRawData();
		}
		return Collections.unmodifiableList(lightRaws);
	}

	/**
	 * rawValuesFetched becomes true only through setLightRaws or setAttributes with a non-null
	 * list; until then every call hands this sample to the application server's setRawData.
	 */
	private void fetchRawData() throws UserException {

		if (this.rawValuesFetched) {
			return;
		}

		// get raws directly from application server
		SpaceServersWrapper.getAppServer().setRawData(this);
	}

	/**
	 * A null list resets to empty without marking the sample fetched, so a later read may fetch
	 * again; a non-null list is stored as given, not copied.
	 */
	public void setLightRaws(List<LightRaw> raws) {
		if (raws == null) {
			this.lightRaws = new ArrayList<LightRaw>();
			return;
		}

		this.lightRaws = raws;
		this.rawValuesFetched = true;
	}

	public void setAttributes(List<AttributeCount> attributes) {
		if (attributes == null) {
			this.sampleAttributes = new ArrayList<AttributeCount>();
			return;
		}

		this.sampleAttributes = attributes;
		this.rawValuesFetched = true;
	}

	/**
	 * Returns the live list, so changes by the caller change this sample's tags.
	 */
	public List<SampleTag> getSampleTags() {
		return this.tags;
	}

	public List<Integer> getSampleTagIds() {
		List<Integer> tagIdsList = new ArrayList<Integer>();

		for (SampleTag st : tags) {
			tagIdsList.add(st.getTagId());
		}

		return tagIdsList;
	}

	/**
	 * Removes detached tags first, then adds only attached tags not already present, using
	 * SampleTag equality: tags {A, B}, attach {B, C}, detach {A} gives {B, C}. Null arguments
	 * throw NullPointerException.
	 */
	public void setSampleTags(List<SampleTag> attachedTags, List<SampleTag> detachedTags) {
		this.tags.removeAll(detachedTags);

		List<SampleTag> attachedList = new ArrayList<SampleTag>(attachedTags);
		attachedList.removeAll(tags);

		this.tags.addAll(attachedList);
	}

	/****************************** gen methods ************************************/

	@Override
	public boolean equals(Object o) {
		// Only ids are compared, so two samples with the same id but different data are equal.
		if (!(o instanceof LightSample)) {
			return false;
		}

		LightSample lightSample = (LightSample) o;
		return lightSample.sampleId == this.sampleId;
	}

	@Override
	public int hashCode() {
		// The cast keeps the low 32 bits of the id; equal ids always give equal hashes, which
		// matches equals.
		return (int) this.sampleId;
	}

	@Override
	public String toString() {
		return "Sample id = " + this.sampleId;
	}

	/**
	 * Empties and nulls the key maps and the raw list, disposing each raw first; key methods throw
	 * NullPointerException afterwards. Attributes and tags are left as they are.
	 */
	public void dispose() {
		if (exkeys != null) {
			exkeys.clear();
			exkeys = null;
		}
		if (dakeys != null) {
			dakeys.clear();
			dakeys = null;
		}
		if (this.lightRaws != null) {
			for (LightRaw lightRaw : this.lightRaws) {
				lightRaw.dispose();
			}
			this.lightRaws.clear();
			this.lightRaws = null;
		}
	}
}
