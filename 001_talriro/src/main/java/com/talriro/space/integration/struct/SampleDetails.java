/*
 * Holds one sample's result for transfer: the exclusion reason name, accept and offline flags, an
 * id, a date, summary statistics and a list of hit charts. An instance is either built empty and
 * filled through setters, or built from a SpaceSample, whose CKC hits each become a HitChart
 * carrying the ViolatedChart records that match its channel and CKC ids. The statistics getters
 * and setters all delegate to one Statistics object, which is transient and replaced by a fresh
 * one after deserialization, so statistics set before serialization are not carried over.
 */
package com.talriro.space.integration.struct;

import com.talriro.space.core.ExcludeReason;
import com.talriro.space.inputapi.SpaceSample;
import com.talriro.space.inputapi.SpaceSampleCKCHit;
import com.talriro.space.inputapi.SpaceViolation;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A struct-like class for providing a sample's details and related information.
 */
public class SampleDetails implements Serializable {
		
	/**
	 * Fixed so that serialized instances stay readable while the field layout stays compatible;
	 * changing it makes existing streams fail to deserialize.
	 */
	private static final long serialVersionUID = -5024221579761498905L;
	
	private long id;
	
	/**
	 * Holds the name of an ExcludeReason constant when filled from a SpaceSample, not the sample's
	 * raw exclude reason.
	 */
	private String excluded;
	
	private boolean accepted;
	
	private boolean offline;
	
	private Date date;
	
	/**
	 * Transient, so default serialization skips it; readObject must recreate it or every
	 * statistics getter and setter would throw NullPointerException on a deserialized instance.
	 */
	private transient Statistics statistics;
	
	private List<HitChart> hitCharts;
	
	/**
	 * Creates both the statistics holder and the hit list up front, so addHitChart and the
	 * statistics delegates need no null checks.
	 */
	public SampleDetails() {
	
		statistics = new Statistics();
		
		hitCharts = new ArrayList<HitChart>();
	}

	/**
	 * defaultReadObject restores the non-transient fields, including hitCharts, and the Statistics
	 * object is then recreated empty.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

		in.defaultReadObject();
		statistics = new Statistics();
	}

	/**
	 * A null sample leaves the object as the no-arg constructor built it.
	 */
	public SampleDetails(SpaceSample sample) {
		
		this();
		fillSampleOutput(sample);
	}
	
	public long getId() {
	
		return id;
	}
	
	public void setId(long theId) {
	
		this.id = theId;
	}
	
	public Date getDate() {
		
		return date;
	}
	
	public void setDate(Date theDate) {
		
		this.date = theDate;
	}
	
	public String getExcluded() {
		
		return excluded;
	}
	
	public void setExcluded(String theExcluded) {
		
		this.excluded = theExcluded;
	}
	
	public boolean isAccepted() {
		
		return accepted;
	}
	
	public void setAccepted(boolean theAccepted) {
		
		this.accepted = theAccepted;
	}
	
	public boolean isOffline() {
		
		return offline;
	}
	
	public void setOffline(boolean theOffline) {
		
		this.offline = theOffline;
	}
	
	/**
	 * Returns the live list, so changes made by callers change this object.
	 */
	public List<HitChart> getHitCharts() {
		
		return hitCharts;
	}
	
	/**
	 * A null hit is ignored rather than stored.
	 */
	public void addHitChart(HitChart hit) {
		
		if (hit == null) return;
		
		hitCharts.add(hit);
	}
	
	public double getMax() {
	
		return statistics.getMax();
	}
	
	public double getMean() {
		
		return statistics.getMean();
	}
	
	public double getMedian() {
		
		return statistics.getMedian();
	}
	
	public double getMin() {
		
		return statistics.getMin();
	}
	
	public double getSigma() {
		
		return statistics.getSigma();
	}
	
	public int getSize() {
		
		return statistics.getSize();
	}
	
	public void setMax(double max) {
	
		statistics.setMax(max);
	}
	
	public void setMean(double mean) {
		
		statistics.setMean(mean);
	}
	
	public void setMedian(double median) {
		
		statistics.setMedian(median);
	}
	
	public void setMin(double min) {
		
		statistics.setMin(min);
	}
	
	public void setSigma(double sigma) {
		
		statistics.setSigma(sigma);
	}
	
	public void setSize(int size) {
		
		statistics.setSize(size);
	}
	
	private void fillSampleOutput(SpaceSample spaceSample) {
						
		if (spaceSample == null) {
			
			return;
		}
		
		// Stores the name of the ExcludeReason constant that valueOf returns for the sample's
		// exclude reason.
		setExcluded(ExcludeReason.valueOf(spaceSample.getExcludeReason()).name());
		// Only the exact string "Y" counts as true; "N", "y" or null all give false, and calling
		// equals on the literal avoids a NullPointerException on a null flag.
		setAccepted("Y".equals(spaceSample.getAcceptFlag()));
		setOffline("Y".equals(spaceSample.getOfflineFlag()));
		
		SpaceViolation[] spaceViolations = spaceSample.getViolation();
		
		SpaceSampleCKCHit[] sampleCKCHits = spaceSample.getCKCHit();
		
		HitChart hit;
		
		ViolatedChart violatedChart;
		
		SpaceSampleCKCHit spaceSampleCKCHit;
		
		SpaceViolation spaceViolation;
		
		// The hit array and each of its elements are used without null checks, so they must be
		// non-null; null entries in the violation array are skipped below.
		for (int i = 0; i < sampleCKCHits.length; i++) {
			
			spaceSampleCKCHit = sampleCKCHits[i];
			
			hit = new HitChart();
			hit.setSampleId(spaceSampleCKCHit.getLongSampleIdHit());
			hit.setChId(spaceSampleCKCHit.getChIdHit());
			hit.setCkcId(spaceSampleCKCHit.getCkcIdHit());
			hit.setCalcParamId(spaceSampleCKCHit.getCalcParamIdHit());
			hit.setOutOfBlob(spaceSampleCKCHit.getCkcHitIsOob());
			hit.setOutOfOrder(spaceSampleCKCHit.getCkcHitIsOoo());
			
			// Every violation is scanned for each hit, and a violation matching several hits is
			// attached to each. Example: hits (ch 3, ckc 7) and (ch 3, ckc 8) with one violation
			// (ch 3, ckc 7) give the violation to the first hit only.
			for (int j = 0; j < spaceViolations.length; j++) {
				
				spaceViolation = spaceViolations[j];
				if (spaceViolation != null && hit.getChId() == spaceViolation.getChannelId() && hit.getCkcId() == spaceViolation.getCkcId()) {
					
					violatedChart = new ViolatedChart();
					violatedChart.setChId(spaceViolation.getChannelId());
					violatedChart.setCkcId(spaceViolation.getCkcId());
					// The violation id is taken from the violation's valuation type id.
					violatedChart.setViolationId(spaceViolation.getValuationTypeId());
					
					hit.addViolatedChart(violatedChart);
					
				}
				
			}
			
			// Each hit is added even when no violation matched it.
			addHitChart(hit);
		}
		
	}
}
