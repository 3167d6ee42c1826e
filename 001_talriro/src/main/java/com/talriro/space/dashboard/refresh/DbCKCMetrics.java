/*
 * Holds the results of one metrics update for a single monitored characteristic: two sets of
 * violation counts, flagged-sample bounds, raw-data statistics, Cpk figures and their separate
 * statistics, spec limits, normalisation factors, targets and the categories and comments that
 * rate them. The class does no calculation. Every value is stored exactly as given to its setter
 * and returned unchanged by its getter, with no checks on range or consistency. All fields start
 * as null except cpkTarget and pctViolLimit, so callers must handle null for anything not yet set.
 */
package com.talriro.space.dashboard.refresh;

import java.util.Date;

public class DbCKCMetrics {

	/**
	 * Starts as null and is never read or checked inside this class; only its accessor pair
	 * touches it.
	 */
	private Short updateCase;
	
	// Violations of latest db metrics update
	
	private Short 		numViolSpec;
	private Short 		numViolCl;
	private Short 		numViolSpecCl;
	private Short 		numViolOther;
	private Short 		numViolNc;
	/**
	 * numViolAll is set on its own, like the other counts; nothing here keeps it equal to the sum
	 * of the category counts above. Short limits each count to 32767.
	 */
	private Short 		numViolAll;
	
	// Violations of later db metrics update = check after db metrics refresh
	
	private Short 		numViol2Spec;
	private Short 		numViol2Cl;
	private Short 		numViol2SpecCl;
	private Short 		numViol2Other;
	private Short 		numViol2Nc;
	/**
	 * These second-check counts are independent of the first set; setting one set never changes
	 * the other.
	 */
	private Short 		numViol2All;	
	
	/**
	 * A free-text form kept next to the counts; nothing ties its content to the numeric fields.
	 */
	private String		violations;
	
	
	// Flagged samples and dates of current metrics update
	
	private Short 		numFlagged;
	/**
	 * Each date and its id are set by separate setters, so nothing here keeps a date and its
	 * matching id consistent.
	 */
	private Date 		oldestDate;
	private Long 		oldestId;
	private Date 		newestDate;
	private Long 		newestId;
	
	// Raw data of current metrics update
	
	private Short	 	numSamples;
	private Short	 	numSamples2;
	/**
	 * numRaw is an Integer while the sample counts are Short, so raw values can exceed 32767 while
	 * the sample counts cannot.
	 */
	private Integer		numRaw;
	
	/**
	 * These statistics stay null until set and are never derived from the counts or from one
	 * another.
	 */
	private Double 		mean;
	private Double 		median;
	private Double 		stdev;
	private Double 		min;
	private Double 		max;
	private Double 		q1;
	private Double 		q3;
	
	/**
	 * cpk, cpkCu and cpkCl are stored separately; setting one never recomputes the others.
	 */
	private Double 		cpk;
	private Double 		cpkCu;
	private Double 		cpkCl;

	// Raw data of Cpk data of current metrics update
	
	private Short 		numSamplesCpk;
	/**
	 * The Cpk data set has its own counts and oldest bounds, with the same Short and Integer
	 * widths as the main set.
	 */
	private Integer		numRawCpk;
	private Date 		oldestDateCpk;
	private Long 		oldestIdCpk;
	
	
	/**
	 * These mirror the main statistics for the Cpk data only and are set independently of them.
	 */
	private Double 		meanCpk;
	private Double 		medianCpk;
	private Double 		stdevCpk;
	private Double 		minCpk;
	private Double 		maxCpk;
	private Double 		q1Cpk;
	private Double 		q3Cpk;

	// spec. limits
	
	private Double 		specUsl;
	/**
	 * No order such as specLsl <= specTarget <= specUsl is enforced; any of the three may also
	 * stay null.
	 */
	private Double 		specTarget;
	private Double 		specLsl;
	
	//a,b dependent on the selected normalisation type
	private Double 		normA;
	/**
	 * Stored as given by the caller; this class never applies them to any value.
	 */
	private Double 		normB;
	
	// Target values
	
	private Double 		cpkTarget = new Double(1.33);
	/**
	 * Apart from cpkTarget, this is the only field with a starting value, here 10.0. A new
	 * instance therefore already carries both targets, 1.33 and 10.0, until a setter replaces
	 * them.
	 */
	private Double 		pctViolLimit = new Double(10.0);
	
	// Categories and comments of current metrics update
	
	private Short		capabilityCat;
	/**
	 * Each Short category has an optional comment beside it; the two are set separately.
	 */
	private String		capabilityComment;
	private Short		stabilityCat;
	private String		stabilityComment;
	private Short		collFreqCat;
	private Short		flaggedCat;

	// Miscellaneous
	
	private String		calcMessage;
	/**
	 * A free string with no fixed set of values enforced here.
	 */
	private String		criticality;

	/**
	 * Holds the reference it is given; the setter makes no copy, so changes to that object show
	 * through here.
	 */
	private DbCKCData	ckc;
	
	/**
	 * Leaves every field at its declared default: null, or 1.33 and 10.0 for the two targets.
	 */
	public DbCKCMetrics() {
	}
	
	public String getCalcMessage() {
		return calcMessage;
	}
	public void setCalcMessage(String theCalcMessage) {
		this.calcMessage = theCalcMessage;
	}
	public Short getCapabilityCat() {
		return capabilityCat;
	}
	public void setCapabilityCat(Short theCapabilityCat) {
		this.capabilityCat = theCapabilityCat;
	}
	public String getCapabilityComment() {
		return capabilityComment;
	}
	public void setCapabilityComment(String theCapabilityComment) {
		this.capabilityComment = theCapabilityComment;
	}
	public DbCKCData getCkc() {
		return ckc;
	}
	/**
	 * Accepts null and replaces any earlier reference.
	 */
	public void setCkc(DbCKCData theCkc) {
		this.ckc = theCkc;
	}
	public Short getCollFreqCat() {
		return collFreqCat;
	}
	public void setCollFreqCat(Short theCollFreqCat) {
		this.collFreqCat = theCollFreqCat;
	}
	public Double getCpk() {
		return cpk;
	}
	public void setCpk(Double theCpk) {
		this.cpk = theCpk;
	}
	public Double getCpkCl() {
		return cpkCl;
	}
	public void setCpkCl(Double theCpkCl) {
		this.cpkCl = theCpkCl;
	}
	public Double getCpkCu() {
		return cpkCu;
	}
	public void setCpkCu(Double theCpkCu) {
		this.cpkCu = theCpkCu;
	}
	/**
	 * Returns 1.33 until setCpkTarget is called, after which it returns whatever was stored,
	 * including null.
	 */
	public Double getCpkTarget() {
		return cpkTarget;
	}
	public void setCpkTarget(Double theCpkTarget) {
		this.cpkTarget = theCpkTarget;
	}
	public Short getFlaggedCat() {
		return flaggedCat;
	}
	public void setFlaggedCat(Short theFlaggedCat) {
		this.flaggedCat = theFlaggedCat;
	}
	public Double getMax() {
		return max;
	}
	public void setMax(Double theMax) {
		this.max = theMax;
	}
	public Double getMaxCpk() {
		return maxCpk;
	}
	public void setMaxCpk(Double theMaxCpk) {
		this.maxCpk = theMaxCpk;
	}
	public Double getMean() {
		return mean;
	}
	public void setMean(Double theMean) {
		this.mean = theMean;
	}
	public Double getMeanCpk() {
		return meanCpk;
	}
	public void setMeanCpk(Double theMeanCpk) {
		this.meanCpk = theMeanCpk;
	}
	public Double getMedian() {
		return median;
	}
	public void setMedian(Double theMedian) {
		this.median = theMedian;
	}
	public Double getMedianCpk() {
		return medianCpk;
	}
	public void setMedianCpk(Double theMedianCpk) {
		this.medianCpk = theMedianCpk;
	}
	public Double getMin() {
		return min;
	}
	public void setMin(Double theMin) {
		this.min = theMin;
	}
	public Double getMinCpk() {
		return minCpk;
	}
	public void setMinCpk(Double theMinCpk) {
		this.minCpk = theMinCpk;
	}
	public Date getNewestDate() {
		return newestDate;
	}
	public void setNewestDate(Date theNewestDate) {
		this.newestDate = theNewestDate;
	}
	public Long getNewestId() {
		return newestId;
	}
	public void setNewestId(Long theNewestId) {
		this.newestId = theNewestId;
	}
	public Double getNormA() {
		return normA;
	}
	public void setNormA(Double theNormA) {
		this.normA = theNormA;
	}
	public Double getNormB() {
		return normB;
	}
	public void setNormB(Double theNormB) {
		this.normB = theNormB;
	}
	/**
	 * Short, like the other counts, so values above 32767 cannot be held.
	 */
	public Short getNumFlagged() {
		return numFlagged;
	}
	public void setNumFlagged(Short theNumFlagged) {
		this.numFlagged = theNumFlagged;
	}
	public Integer getNumRaw() {
		return numRaw;
	}
	public void setNumRaw(Integer theNumRaw) {
		this.numRaw = theNumRaw;
	}
	public Integer getNumRawCpk() {
		return numRawCpk;
	}
	public void setNumRawCpk(Integer theNumRawCpk) {
		this.numRawCpk = theNumRawCpk;
	}
	public Short getNumSamples() {
		return numSamples;
	}
	public void setNumSamples(Short theNumSamples) {
		this.numSamples = theNumSamples;
	}
	public Short getNumSamples2() {
		return numSamples2;
	}
	public void setNumSamples2(Short theNumSamples2) {
		this.numSamples2 = theNumSamples2;
	}
	public Short getNumSamplesCpk() {
		return numSamplesCpk;
	}
	public void setNumSamplesCpk(Short theNumSamplesCpk) {
		this.numSamplesCpk = theNumSamplesCpk;
	}
	public Short getNumViol2All() {
		return numViol2All;
	}
	public void setNumViol2All(Short theNumViol2All) {
		this.numViol2All = theNumViol2All;
	}
	public Short getNumViol2Cl() {
		return numViol2Cl;
	}
	public void setNumViol2Cl(Short theNumViol2Cl) {
		this.numViol2Cl = theNumViol2Cl;
	}
	public Short getNumViol2Nc() {
		return numViol2Nc;
	}
	public void setNumViol2Nc(Short theNumViol2Nc) {
		this.numViol2Nc = theNumViol2Nc;
	}
	public Short getNumViol2Other() {
		return numViol2Other;
	}
	public void setNumViol2Other(Short theNumViol2Other) {
		this.numViol2Other = theNumViol2Other;
	}
	public Short getNumViol2Spec() {
		return numViol2Spec;
	}
	public void setNumViol2Spec(Short theNumViol2Spec) {
		this.numViol2Spec = theNumViol2Spec;
	}
	public Short getNumViol2SpecCl() {
		return numViol2SpecCl;
	}
	public void setNumViol2SpecCl(Short theNumViol2SpecCl) {
		this.numViol2SpecCl = theNumViol2SpecCl;
	}
	public Short getNumViolAll() {
		return numViolAll;
	}
	public void setNumViolAll(Short theNumViolAll) {
		this.numViolAll = theNumViolAll;
	}
	public Short getNumViolCl() {
		return numViolCl;
	}
	public void setNumViolCl(Short theNumViolCl) {
		this.numViolCl = theNumViolCl;
	}
	public Short getNumViolNc() {
		return numViolNc;
	}
	public void setNumViolNc(Short theNumViolNc) {
		this.numViolNc = theNumViolNc;
	}
	public Short getNumViolOther() {
		return numViolOther;
	}
	public void setNumViolOther(Short theNumViolOther) {
		this.numViolOther = theNumViolOther;
	}
	public Short getNumViolSpec() {
		return numViolSpec;
	}
	public void setNumViolSpec(Short theNumViolSpec) {
		this.numViolSpec = theNumViolSpec;
	}
	public Short getNumViolSpecCl() {
		return numViolSpecCl;
	}
	public void setNumViolSpecCl(Short theNumViolSpecCl) {
		this.numViolSpecCl = theNumViolSpecCl;
	}
	public Date getOldestDate() {
		return oldestDate;
	}
	public void setOldestDate(Date theOldestDate) {
		this.oldestDate = theOldestDate;
	}
	public Date getOldestDateCpk() {
		return oldestDateCpk;
	}
	public void setOldestDateCpk(Date theOldestDateCpk) {
		this.oldestDateCpk = theOldestDateCpk;
	}
	public Long getOldestId() {
		return oldestId;
	}
	public void setOldestId(Long theOldestId) {
		this.oldestId = theOldestId;
	}
	public Long getOldestIdCpk() {
		return oldestIdCpk;
	}
	public void setOldestIdCpk(Long theOldestIdCpk) {
		this.oldestIdCpk = theOldestIdCpk;
	}
	/**
	 * Returns 10.0 on a new instance; a setter call can replace it with any value, including null.
	 */
	public Double getPctViolLimit() {
		return pctViolLimit;
	}
	public void setPctViolLimit(Double thePctViolLimit) {
		this.pctViolLimit = thePctViolLimit;
	}
	public Double getQ1() {
		return q1;
	}
	public void setQ1(Double theQ1) {
		this.q1 = theQ1;
	}
	public Double getQ1Cpk() {
		return q1Cpk;
	}
	/**
	 * The parameter name differs from the field, but the value is stored into q1Cpk.
	 */
	public void setQ1Cpk(Double theCpk) {
		this.q1Cpk = theCpk;
	}
	public Double getQ3() {
		return q3;
	}
	public void setQ3(Double theQ3) {
		this.q3 = theQ3;
	}
	public Double getQ3Cpk() {
		return q3Cpk;
	}
	/**
	 * Stores into q3Cpk, not into cpk.
	 */
	public void setQ3Cpk(Double theCpk) {
		this.q3Cpk = theCpk;
	}
	public Double getSpecLsl() {
		return specLsl;
	}
	public void setSpecLsl(Double theSpecLsl) {
		this.specLsl = theSpecLsl;
	}
	public Double getSpecTarget() {
		return specTarget;
	}
	public void setSpecTarget(Double theSpecTarget) {
		this.specTarget = theSpecTarget;
	}
	public Double getSpecUsl() {
		return specUsl;
	}
	public void setSpecUsl(Double theSpecUsl) {
		this.specUsl = theSpecUsl;
	}
	public Short getStabilityCat() {
		return stabilityCat;
	}
	public void setStabilityCat(Short theStabilityCat) {
		this.stabilityCat = theStabilityCat;
	}
	public String getStabilityComment() {
		return stabilityComment;
	}
	public void setStabilityComment(String theStabilityComment) {
		this.stabilityComment = theStabilityComment;
	}
	public Double getStdev() {
		return stdev;
	}
	public void setStdev(Double theStdev) {
		this.stdev = theStdev;
	}
	public Double getStdevCpk() {
		return stdevCpk;
	}
	public void setStdevCpk(Double theStdevCpk) {
		this.stdevCpk = theStdevCpk;
	}
	/**
	 * Returns null until setUpdateCase has been called.
	 */
	public Short getUpdateCase() {
		return updateCase;
	}
	public void setUpdateCase(Short theUpdateCase) {
		this.updateCase = theUpdateCase;
	}
	public String getViolations() {
		return violations;
	}
	public void setViolations(String theViolations) {
		this.violations = theViolations;
	}

	/**
	 * Returns null until setCriticality has been called.
	 */
	public String getCriticality() {
		return criticality;
	}

	public void setCriticality(String theCriticality) {
		this.criticality = theCriticality;
	}
	
	
}
