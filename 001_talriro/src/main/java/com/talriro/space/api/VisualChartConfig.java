/*
 * Holds an SPC chart setup tied to a DataLDS and exposes its display options as getters and
 * setters that read and write that setup directly, plus a byte-array form of the whole setup. The
 * DataLDS supplies a default setup when none is given or a null blob is set, and supplies the key
 * names needed to rebuild a setup from bytes. Equality and hashing use the setup's serialized
 * form, so two configs holding separate but serialization-equal setups are equal. clone gives the
 * copy its own clones of both setup and DataLDS instead of sharing them.
 */
package com.talriro.space.api;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.space.core.SpaceProperties;
import com.talriro.space.data.DataLDS;

/**
 * Holds the visual setup parameters of an SPC chart, which can be
 * exchanged as a serialized blob.
 */
public final class VisualChartConfig implements Cloneable {

	/**
	 * Raw value chart display mode.
	 */
	public static enum RawChartDisplayMode {
		IN_A_ROW,
		STACKED,
		BOX_AND_WHISKER
	}
	
	/**
	 * Y axis display mode.
	 */
	public static enum YAxisDisplayMode {
		LINEAR,
		LOGARITHMIC
	}
	
	/**
	 * All display state lives here; every option getter and setter delegates to it.
	 */
	private SpcChartSetup setup;
	
	/**
	 * Kept so setBlob can later create defaults and decode blobs; the constructor guarantees it is
	 * non-null.
	 */
	private DataLDS dataLds;
	
	/**
	 * A null DataLDS is rejected because later calls need it, while a null setup is replaced with
	 * a fresh default from it.
	 */
	VisualChartConfig(SpcChartSetup aSetup, DataLDS aDataLds) {
		if(aDataLds == null)
			throw new IllegalArgumentException("Cannot take DataLds null. Found null!");
		dataLds = aDataLds;
		
		if(aSetup == null){
			setup = dataLds.getNewSpcChartSetup();
		} else {
			setup = aSetup;
		}
	}
	
	/**
	 * Returns the current setup serialized by getBytesArray.
	 */
	public byte[] getBlob(){
		return setup.getBytesArray();
	}
	
	SpcChartSetup getSpcChartSetup(){
		return setup;
	}
	
	/**
	 * A null blob resets to a default setup instead of failing; otherwise the bytes are decoded
	 * with the basic chart properties and this LDS's exkey and dakey names.
	 */
	public void setBlob(byte[] newBlob){
		if(newBlob == null){
			setup = dataLds.getNewSpcChartSetup();
		} else {			
			setup = SpcChartSetup.getJavaObjectFrom(newBlob, SpaceProperties.getBasicChartProperties(), dataLds.getExkeyNames(), dataLds.getDakeyNames());
		}				
	}

	public RawChartDisplayMode getRawChartDisplayMode() {
		// Stacked is tested before box-and-whisker, so if both flags are set the mode reads
		// STACKED, and neither flag gives IN_A_ROW.
		if(setup.isRawStacked()){
			return RawChartDisplayMode.STACKED;
		} else if(setup.isBoxAndWhiskers()){
			return RawChartDisplayMode.BOX_AND_WHISKER;
		} else {
			return RawChartDisplayMode.IN_A_ROW;
		} 
	}

	/**
	 * Each case sets both flags so that at most one mode is on, passing the current
	 * box-and-whisker style back so it is kept; a null mode throws NullPointerException from the
	 * switch.
	 */
	public void setRawChartDisplayMode(RawChartDisplayMode mode) {
		switch(mode) {
		case STACKED:
			setup.setRawStacked(true);
			setup.setBoxAndWhiskers(false, setup.getBwpStyle());
			break;
		case BOX_AND_WHISKER:
			setup.setBoxAndWhiskers(true, setup.getBwpStyle());
			setup.setRawStacked(false);
			break;
		case IN_A_ROW:
			setup.setRawStacked(false);
			setup.setBoxAndWhiskers(false, setup.getBwpStyle());
			break;
			// Covers any enum constant not listed above.
			default:
				throw new IllegalArgumentException("unknown raw chart mode");
		}
	}

	public boolean isDisplayCKCViolations() {
		return setup.isCKCViolationsShown();
	}

	public void setDisplayCKCViolations(boolean show) {
		setup.setCKCViolationsShown(show);		
	}

	public boolean isDisplayCKCLimits() {
		return setup.isCKCLimitsShown();
	}

	public void setDisplayCKCLimits(boolean show) {
		setup.setCKCLimitsShown(show);
	}

	public boolean isDisplayFlaggedSamples() {
		return setup.getShowFlaggedSamples();
	}

	public void setDisplayFlaggedSamples(boolean show) {
		setup.setShowFlaggedSamples(show);
	}

	public boolean isDisplayInOverlayMode() {
		return setup.isOverlayModeON();
	}

	public void setDisplayInOverlayMode(boolean show) {
		setup.setOverlayModeON(show);
	}

	public boolean isDisplaySpecifications() {
		return setup.isSpecLimitsShown();
	}

	public void setDisplaySpecifications(boolean show) {
		setup.setShowSpec(show);
	}

	public boolean isDisplayZones() {
		return setup.isZonesShown();
	}

	public void setDisplayZones(boolean show) {
		setup.setShowZones(show);
	}

	public boolean isDisplayAnnotations() {
		return setup.isAdditionalAnnotationsShown();
	}

	public void setDisplayAnnotations(boolean show) {
		setup.setAdditionalAnnotationsShown(show);
	}

	public boolean isDisplaySortedMatchingCobinations() {
		return setup.isShowSortedMatching();
	}

	public void setDisplaySortedMatchingCombinations(boolean show) {
		setup.setShowSortedMatching(show);
	}

	public YAxisDisplayMode getYAxisDisplayMode() {
		// A single flag decides: true means LOGARITHMIC, false LINEAR.
		if (setup.isYAxisLogarithmic()) {
			return YAxisDisplayMode.LOGARITHMIC;
		} else {
			return YAxisDisplayMode.LINEAR;
		}
		
	}

	public void setYAxisDisplayMode(YAxisDisplayMode mode) {
		switch (mode) {
		case LINEAR:
			setup.setYAxisLogarithmic(false);
			break;
		case LOGARITHMIC:
			setup.setYAxisLogarithmic(true);
			break;
			default:
				throw new IllegalArgumentException("unknown Y-axis mode");
		}
	}
	
	public boolean isManualScaling(){
		return setup.isScaleFixedLimit();
	}
	
	public void setManualScaling(boolean manualScaling){
		setup.setScaleFromFixedLimit(manualScaling);
	}
	
	public void setChartName(SpaceChartType type, String label){
		// Labels are stored per internal chart type, mapped from the public chart type.
		setup.setChartLabel(type.getInternalChartType(), label);
	}
	
	public String getChartName(SpaceChartType type){
		return setup.getChartLabel(type.getInternalChartType());
	}
	
	/**
	 * The same object or the same setup instance is equal at once; otherwise serialized forms are
	 * compared, and dataLds plays no part.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof VisualChartConfig) {
			if (obj == this || ((VisualChartConfig) obj).setup == setup) return true;
			VisualChartConfig conf = (VisualChartConfig) obj;
			return setup.isSerializationEqual(conf.setup);
		}
		return false;
	}
	public int hashCode() {
		// Like equals, based only on the setup's serialized form and not on dataLds.
		return setup.hashCodeForSerialization();
	}

	/**
	 * Returns the covariant type, so callers need no cast.
	 */
	protected VisualChartConfig clone() {
		try {
			VisualChartConfig copy = (VisualChartConfig) super.clone();
			copy.setup = setup.clone();
			copy.dataLds =  dataLds.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			// Cannot normally be reached, since this class implements Cloneable.
			throw new Error("VisualChartConfig should implement Cloneable!");
		}
	}
}
