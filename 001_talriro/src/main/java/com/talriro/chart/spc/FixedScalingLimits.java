package com.talriro.chart.spc;

import com.talriro.chart.spc.keys.ChartType;

import java.util.StringTokenizer;

/**
 * Fixed scaling limits of the Y axis, kept as an upper and lower value
 * per chart type.
 */
public class FixedScalingLimits implements Cloneable {
	/**
	 * Placeholder written by toString and skipped by getFixedScaleLimits for a limit that is not
	 * set. It keeps each value at its fixed position in the string.
	 */
	private static final String MINUS = "-";
	private Double meanYMax = null;
	private Double meanYMin= null;
	private Double sigmaYMax= null;
	private Double sigmaYMin= null;
	private Double rangeYMax= null;
	private Double rangeYMin= null;
	private Double rawYMax= null;
	private Double rawYMin= null;
	private Double ewmaMeanYMax= null;
	private Double ewmaMeanYMin= null;
	private Double ewmaSYMax= null;
	private Double ewmaSYMin= null;
	private Double ewmaRYMax= null;
	private Double ewmaRYMin= null;
	private Double maYMax= null;
	private Double maYMin= null;
	private Double msYMax= null;
	private Double msYMin= null;
	/**
	 * Creates a new instance of FixedScalingLimits.
	 */
	public FixedScalingLimits() {
		super();
	}
	/**
	 * Parses the 18-field string that toString writes. The fields are max then min for mean,
	 * sigma, range, raw, EWMA mean, EWMA S, EWMA R, MA and MS, in that order. Fields missing at
	 * the end leave their limits null, and fields past the eighteenth are ignored. For example,
	 * "10;5" gives meanYMax 10.0 and meanYMin 5.0, with every other limit null.
	 */
	public static FixedScalingLimits getFixedScaleLimits(final String scaleLimits){
		FixedScalingLimits fsLimits = new FixedScalingLimits();
		//A null limits string yields limits with no values set
		if(scaleLimits == null) return fsLimits;
		String s = scaleLimits;
		// StringTokenizer skips empty fields, so ";;" counts as one separator and shifts every
		// later value to an earlier slot. An unset limit must be written as "-", never left empty.
		StringTokenizer st = new StringTokenizer(s,";");
		String token = null;
		if(st.hasMoreTokens()){
			token = st.nextToken();
			if(token != null && !token.equals(MINUS)){
				// A token that is neither "-" nor a number makes new Double throw
				// NumberFormatException, and no partly filled instance is returned.
				fsLimits.setMeanYMax(new Double(token));
			}
		}
		if(st.hasMoreTokens()){
			token = st.nextToken();
			if(token != null && !token.equals(MINUS)){
				fsLimits.setMeanYMin(new Double(token));
			}
		}
		if(st.hasMoreTokens()){
			token = st.nextToken();
			if(token != null && !token.equals(MINUS)){
				fsLimits.setSigmaYMax(new Double(token));
			}
		}
		if(st.hasMoreTokens()){
			token = st.nextToken();
			if(token != null && !token.equals(MINUS)){
				fsLimits.setSigmaYMin(new Double(token));
			}
		}
		if(st.hasMoreTokens()){
			token = st.nextToken();
			if(token != null && !token.equals(MINUS)){
				fsLimits.setRangeYMax(new Double(token));
			}
		}
		if(st.hasMoreTokens()){
			token = st.nextToken();
			if(token != null && !token.equals(MINUS)){
				fsLimits.setRangeYMin(new Double(token));
			}
		}
		if(st.hasMoreTokens()){
			token = st.nextToken();
			if(token != null && !token.equals(MINUS)){
				fsLimits.setRawYMax(new Double(token));
			}
		}
		if(st.hasMoreTokens()){
			token = st.nextToken();
			if(token != null && !token.equals(MINUS)){
				fsLimits.setRawYMin(new Double(token));
			}
		}
		if(st.hasMoreTokens()){
			token = st.nextToken();
			if(token != null && !token.equals(MINUS)){
				fsLimits.setEwmaMeanYMax(new Double(token));
			}
		}
		if(st.hasMoreTokens()){
			token = st.nextToken();
			if(token != null && !token.equals(MINUS)){
				fsLimits.setEwmaMeanYMin(new Double(token));
			}
		}
		if(st.hasMoreTokens()){
			token = st.nextToken();
			if(token != null && !token.equals(MINUS)){
				fsLimits.setEwmaSYMax(new Double(token));
			}
		}
		if(st.hasMoreTokens()){
			token = st.nextToken();
			if(token != null && !token.equals(MINUS)){
				fsLimits.setEwmaSYMin(new Double(token));
			}
		}
		if(st.hasMoreTokens()){
			token = st.nextToken();
			if(token != null && !token.equals(MINUS)){
				fsLimits.setEwmaRYMax(new Double(token));
			}
		}
		if(st.hasMoreTokens()){
			token = st.nextToken();
			if(token != null && !token.equals(MINUS)){
				fsLimits.setEwmaRYMin(new Double(token));
			}
		}
		if(st.hasMoreTokens()){
			token = st.nextToken();
			if(token != null && !token.equals(MINUS)){
				fsLimits.setMaYMax(new Double(token));
			}
		}
		if(st.hasMoreTokens()){
			token = st.nextToken();
			if(token != null && !token.equals(MINUS)){
				fsLimits.setMaYMin(new Double(token));
			}
		}
		if(st.hasMoreTokens()){
			token = st.nextToken();
			if(token != null && !token.equals(MINUS)){
				fsLimits.setMsYMax(new Double(token));
			}
		}
		if(st.hasMoreTokens()){
			token = st.nextToken();
			if(token != null && !token.equals(MINUS)){
				fsLimits.setMsYMin(new Double(token));
			}
		}
		// The order of the blocks above must stay the same as the order of the appends in
		// toString, or a round trip moves values into other limits.
		return fsLimits;
	}
	/**
	 * Writes every limit followed by ";", including the last one, with "-" for null. For example,
	 * only meanYMax = 10.0 gives "10.0;" followed by seventeen "-;" fields. getFixedScaleLimits
	 * reads this string back into an equal instance.
	 */
	public String toString(){
		String scaleLimits = "";
		scaleLimits += (this.meanYMax == null ?MINUS+";":meanYMax+";");
		scaleLimits += (this.meanYMin == null ?MINUS+";":meanYMin+";");
		scaleLimits += (this.sigmaYMax == null ?MINUS+";":sigmaYMax+";");
		scaleLimits += (this.sigmaYMin == null ?MINUS+";":sigmaYMin+";");
		scaleLimits += (this.rangeYMax == null ?MINUS+";":rangeYMax+";");
		scaleLimits += (this.rangeYMin == null ?MINUS+";":rangeYMin+";");
		scaleLimits += (this.rawYMax == null ?MINUS+";":rawYMax+";");
		scaleLimits += (this.rawYMin == null ?MINUS+";":rawYMin+";");
		scaleLimits += (this.ewmaMeanYMax == null ?MINUS+";":ewmaMeanYMax+";");
		scaleLimits += (this.ewmaMeanYMin == null ?MINUS+";":ewmaMeanYMin+";");
		scaleLimits += (this.ewmaSYMax == null ?MINUS+";":ewmaSYMax+";");
		scaleLimits += (this.ewmaSYMin == null ?MINUS+";":ewmaSYMin+";");
		scaleLimits += (this.ewmaRYMax == null ?MINUS+";":ewmaRYMax+";");
		scaleLimits += (this.ewmaRYMin == null ?MINUS+";":ewmaRYMin+";");
		scaleLimits += (this.maYMax == null ?MINUS+";":maYMax+";");
		scaleLimits += (this.maYMin == null ?MINUS+";":maYMin+";");
		scaleLimits += (this.msYMax == null ?MINUS+";":msYMax+";");
		scaleLimits += (this.msYMin == null ?MINUS+";":msYMin+";");
		return scaleLimits;
	}
	/**
	 * This method returns the up limit for a specified chart type.
	 * 
	 * @param ct for what chart type the up limit is returned.
	 * @return Returns the upLimit for the <code>ChartType</code> ct.
	 */
	public Double getUpperLimitFor(final ChartType ct) {
		// A null chart type makes the enum switch throw NullPointerException before any case is
		// tried.
		switch(ct){
			case MEAN:
				return this.meanYMax;
			case SIGMA:
				return this.sigmaYMax;
			case RANGE:
				return this.rangeYMax;
			case RAW:
				return this.rawYMax;
			case EWMA_MEAN:
				return this.ewmaMeanYMax;
			case EWMA_S:
				return this.ewmaSYMax;
			case EWMA_R:
				return this.ewmaRYMax;
			case MA:
				return this.maYMax;
			case MS:
				return this.msYMax;
			default:
				// Any chart type constant without its own case ends here, so a new chart type
				// needs a case in all four switches of this class.
				throw new IllegalArgumentException("Unknown chart type = "+ct);
		}
	}
	/**
	 * This method set the  up limit for the specified chart type.
	 * 
	 * @param ct sets the upLimit for what chart type.
	 * @param upLimit The upLimit to set for the <code>ChartType</code> ct.
	 */
	public void setUpperLimitFor(final ChartType ct, final Double upLimit) {
		// A null upLimit is stored as is and clears the upper limit for that chart type.
		switch(ct){
			case MEAN:
				this.meanYMax = upLimit;
				break;
			case SIGMA:
				this.sigmaYMax = upLimit;
				break;
			case RANGE:
				this.rangeYMax = upLimit;
				break;
			case RAW:
				this.rawYMax = upLimit;
				break;
			case EWMA_MEAN:
				this.ewmaMeanYMax = upLimit;
				break;
			case EWMA_S:
				this.ewmaSYMax = upLimit;
				break;
			case EWMA_R:
				this.ewmaRYMax = upLimit;
				break;
			case MA:
				this.maYMax = upLimit;
				break;
			case MS:
				this.msYMax = upLimit;
				break;
			default:
				throw new IllegalArgumentException("Unknown chart type = "+ct);
		}
	}
	/**
	 * This method returns the low limit for a specified chart type.
	 * 
	 * @param ct for what chart type the low limit is returned.
	 * @return Returns the lowLimit for the <code>ChartType</code> ct.
	 */
	public Double getLowerLimitFor(final ChartType ct) {
		switch(ct){
			case MEAN:
				return this.meanYMin;
			case SIGMA:
				return this.sigmaYMin;
			case RANGE:
				return this.rangeYMin;
			case RAW:
				return this.rawYMin;
			case EWMA_MEAN:
				return this.ewmaMeanYMin;
			case EWMA_S:
				return this.ewmaSYMin;
			case EWMA_R:
				return this.ewmaRYMin;
			case MA:
				return this.maYMin;
			case MS:
				return this.msYMin;
			default:
				throw new IllegalArgumentException("Unknown chart type = "+ct);
		}
	}
	/**
	 * This method set the low limit for the specified chart type.
	 * 
	 * @param ct sets the lowLimit for what chart type.
	 * @param lowLimit The low limit to set for the <code>ChartType</code> ct.
	 */
	public void setLowerLimitFor(final ChartType ct, final Double lowLimit) {
		// A null lowLimit is stored as is and clears the lower limit for that chart type.
		switch(ct){
			case MEAN:
				this.meanYMin = lowLimit;
				break;
			case SIGMA:
				this.sigmaYMin = lowLimit;
				break;
			case RANGE:
				this.rangeYMin = lowLimit;
				break;
			case RAW:
				this.rawYMin = lowLimit;
				break;
			case EWMA_MEAN:
				this.ewmaMeanYMin = lowLimit;
				break;
			case EWMA_S:
				this.ewmaSYMin = lowLimit;
				break;
			case EWMA_R:
				this.ewmaRYMin = lowLimit;
				break;
			case MA:
				this.maYMin = lowLimit;
				break;
			case MS:
				this.msYMin = lowLimit;
				break;
			default:
				throw new IllegalArgumentException("Unknown chart type = "+ct);
		}
	}
	/**
	 * @return Returns the ewmaMeanYMax.
	 */
	public Double getEwmaMeanYMax() {
		return ewmaMeanYMax;
	}
	/**
	 * @param theEwmaMeanYMax The ewmaMeanYMax to set.
	 */
	public void setEwmaMeanYMax(final Double theEwmaMeanYMax) {
		this.ewmaMeanYMax = theEwmaMeanYMax;
	}
	/**
	 * @return Returns the ewmaMeanYMin.
	 */
	public Double getEwmaMeanYMin() {
		return ewmaMeanYMin;
	}
	/**
	 * @param theEwmaMeanYMin The ewmaMeanYMin to set.
	 */
	public void setEwmaMeanYMin(final Double theEwmaMeanYMin) {
		this.ewmaMeanYMin = theEwmaMeanYMin;
	}
	/**
	 * @return Returns the ewmaRYMax.
	 */
	public Double getEwmaRYMax() {
		return ewmaRYMax;
	}
	/**
	 * @param theEwmaRYMax The ewmaRYMax to set.
	 */
	public void setEwmaRYMax(final Double theEwmaRYMax) {
		this.ewmaRYMax = theEwmaRYMax;
	}
	/**
	 * @return Returns the ewmaRYMin.
	 */
	public Double getEwmaRYMin() {
		return ewmaRYMin;
	}
	/**
	 * @param theEwmaRYMin The ewmaRYMin to set.
	 */
	public void setEwmaRYMin(final Double theEwmaRYMin) {
		this.ewmaRYMin = theEwmaRYMin;
	}
	/**
	 * @return Returns the ewmaSYMax.
	 */
	public Double getEwmaSYMax() {
		return ewmaSYMax;
	}
	/**
	 * @param theEwmaSYMax The ewmaSYMax to set.
	 */
	public void setEwmaSYMax(final Double theEwmaSYMax) {
		this.ewmaSYMax = theEwmaSYMax;
	}
	/**
	 * @return Returns the ewmaSYMin.
	 */
	public Double getEwmaSYMin() {
		return ewmaSYMin;
	}
	/**
	 * @param theEwmaSYMin The ewmaSYMin to set.
	 */
	public void setEwmaSYMin(final Double theEwmaSYMin) {
		this.ewmaSYMin = theEwmaSYMin;
	}
	/**
	 * @return Returns the maYMax.
	 */
	public Double getMaYMax() {
		return maYMax;
	}
	/**
	 * @param theMaYMax The maYMax to set.
	 */
	public void setMaYMax(final Double theMaYMax) {
		this.maYMax = theMaYMax;
	}
	/**
	 * @return Returns the maYMin.
	 */
	public Double getMaYMin() {
		return maYMin;
	}
	/**
	 * @param theMaYMin The maYMin to set.
	 */
	public void setMaYMin(final Double theMaYMin) {
		this.maYMin = theMaYMin;
	}
	/**
	 * @return Returns the meanYMax.
	 */
	public Double getMeanYMax() {
		return meanYMax;
	}
	/**
	 * @param theMeanYMax The meanYMax to set.
	 */
	public void setMeanYMax(Double theMeanYMax) {
		this.meanYMax = theMeanYMax;
	}
	/**
	 * @return Returns the meanYMin.
	 */
	public Double getMeanYMin() {
		return meanYMin;
	}
	/**
	 * @param meanYMinVal The meanYMin to set.
	 */
	public void setMeanYMin(Double meanYMinVal) {
		this.meanYMin = meanYMinVal;
	}
	/**
	 * @return Returns the msYMax.
	 */
	public Double getMsYMax() {
		return msYMax;
	}
	/**
	 * @param theMsYMax The msYMax to set.
	 */
	public void setMsYMax(final Double theMsYMax) {
		this.msYMax = theMsYMax;
	}
	/**
	 * @return Returns the msYMin.
	 */
	public Double getMsYMin() {
		return msYMin;
	}
	/**
	 * @param theMsYMin The msYMin to set.
	 */
	public void setMsYMin(final Double theMsYMin) {
		this.msYMin = theMsYMin;
	}
	/**
	 * @return Returns the rangeYMax.
	 */
	public Double getRangeYMax() {
		return rangeYMax;
	}
	/**
	 * @param theRangeYMax The rangeYMax to set.
	 */
	public void setRangeYMax(final Double theRangeYMax) {
		this.rangeYMax = theRangeYMax;
	}
	/**
	 * @return Returns the rangeYMin.
	 */
	public Double getRangeYMin() {
		return rangeYMin;
	}
	/**
	 * @param theRangeYMin The rangeYMin to set.
	 */
	public void setRangeYMin(final Double theRangeYMin) {
		this.rangeYMin = theRangeYMin;
	}
	/**
	 * @return Returns the rawYMax.
	 */
	public Double getRawYMax() {
		return rawYMax;
	}
	/**
	 * @param theRawYMax The rawYMax to set.
	 */
	public void setRawYMax(final Double theRawYMax) {
		this.rawYMax = theRawYMax;
	}
	/**
	 * @return Returns the rawYMin.
	 */
	public Double getRawYMin() {
		return rawYMin;
	}
	/**
	 * @param theRawYMin The rawYMin to set.
	 */
	public void setRawYMin(final Double theRawYMin) {
		this.rawYMin = theRawYMin;
	}
	/**
	 * @return Returns the sigmaYMax.
	 */
	public Double getSigmaYMax() {
		return sigmaYMax;
	}
	/**
	 * @param theSigmaYMax The sigmaYMax to set.
	 */
	public void setSigmaYMax(final Double theSigmaYMax) {
		this.sigmaYMax = theSigmaYMax;
	}
	/**
	 * @return Returns the sigmaYMin.
	 */
	public Double getSigmaYMin() {
		return sigmaYMin;
	}
	/**
	 * @param theSigmaYMin The sigmaYMin to set.
	 */
	public void setSigmaYMin(final Double theSigmaYMin) {
		this.sigmaYMin = theSigmaYMin;
	}
	/**
	 * Two instances are equal only when every one of the 18 limits is null in both or equal in
	 * both. A null obj fails the instanceof test and returns false.
	 */
	public boolean equals(final Object obj){
		if(!(obj instanceof FixedScalingLimits)) return false;
		FixedScalingLimits fsl = (FixedScalingLimits)obj;
		if(fsl.getMeanYMax() == null && this.getMeanYMax() != null)return false;
		if(fsl.getMeanYMax() != null && this.getMeanYMax() == null)return false;
		// Double.equals compares bit patterns, so NaN equals NaN here, while 0.0 and -0.0 are
		// unequal.
		if(fsl.getMeanYMax() != null && !fsl.getMeanYMax().equals(this.getMeanYMax()))return false;
		
		if(fsl.getMeanYMin() == null && this.getMeanYMin() != null)return false;
		if(fsl.getMeanYMin() != null && this.getMeanYMin() == null)return false;
		if(fsl.getMeanYMin() != null && !fsl.getMeanYMin().equals(this.getMeanYMin()))return false;
		
		if(fsl.getSigmaYMax() == null && this.getSigmaYMax() != null)return false;
		if(fsl.getSigmaYMax() != null && this.getSigmaYMax() == null)return false;
		if(fsl.getSigmaYMax() != null && !fsl.getSigmaYMax().equals(this.getSigmaYMax()))return false;
		
		if(fsl.getSigmaYMin() == null && this.getSigmaYMin() != null)return false;
		if(fsl.getSigmaYMin() != null && this.getSigmaYMin() == null)return false;
		if(fsl.getSigmaYMin() != null && !fsl.getSigmaYMin().equals(this.getSigmaYMin()))return false;
		
		if(fsl.getRangeYMax() == null && this.getRangeYMax() != null)return false;
		if(fsl.getRangeYMax() != null && this.getRangeYMax() == null)return false;
		if(fsl.getRangeYMax() != null && !fsl.getRangeYMax().equals(this.getRangeYMax()))return false;
		
		if(fsl.getRangeYMin() == null && this.getRangeYMin() != null)return false;
		if(fsl.getRangeYMin() != null && this.getRangeYMin() == null)return false;
		if(fsl.getRangeYMin() != null && !fsl.getRangeYMin().equals(this.getRangeYMin()))return false;
		
		if(fsl.getRawYMax() == null && this.getRawYMax() != null)return false;
		if(fsl.getRawYMax() != null && this.getRawYMax() == null)return false;
		if(fsl.getRawYMax() != null && !fsl.getRawYMax().equals(this.getRawYMax()))return false;
		
		if(fsl.getRawYMin() == null && this.getRawYMin() != null)return false;
		if(fsl.getRawYMin() != null && this.getRawYMin() == null)return false;
		if(fsl.getRawYMin() != null && !fsl.getRawYMin().equals(this.getRawYMin()))return false;
		
		if(fsl.getEwmaMeanYMax() == null && this.getEwmaMeanYMax() != null)return false;
		if(fsl.getEwmaMeanYMax() != null && this.getEwmaMeanYMax() == null)return false;
		if(fsl.getEwmaMeanYMax() != null && !fsl.getEwmaMeanYMax().equals(this.getEwmaMeanYMax()))return false;
		
		if(fsl.getEwmaMeanYMin() == null && this.getEwmaMeanYMin() != null)return false;
		if(fsl.getEwmaMeanYMin() != null && this.getEwmaMeanYMin() == null)return false;
		if(fsl.getEwmaMeanYMin() != null && !fsl.getEwmaMeanYMin().equals(this.getEwmaMeanYMin()))return false;
		
		if(fsl.getEwmaSYMax() == null && this.getEwmaSYMax() != null)return false;
		if(fsl.getEwmaSYMax() != null && this.getEwmaSYMax() == null)return false;
		if(fsl.getEwmaSYMax() != null && !fsl.getEwmaSYMax().equals(this.getEwmaSYMax()))return false;
		
		if(fsl.getEwmaSYMin() == null && this.getEwmaSYMin() != null)return false;
		if(fsl.getEwmaSYMin() != null && this.getEwmaSYMin() == null)return false;
		if(fsl.getEwmaSYMin() != null && !fsl.getEwmaSYMin().equals(this.getEwmaSYMin()))return false;
		
		if(fsl.getEwmaRYMax() == null && this.getEwmaRYMax() != null)return false;
		if(fsl.getEwmaRYMax() != null && this.getEwmaRYMax() == null)return false;
		if(fsl.getEwmaRYMax() != null && !fsl.getEwmaRYMax().equals(this.getEwmaRYMax()))return false;
		
		if(fsl.getEwmaRYMin() == null && this.getEwmaRYMin() != null)return false;
		if(fsl.getEwmaRYMin() != null && this.getEwmaRYMin() == null)return false;
		if(fsl.getEwmaRYMin() != null && !fsl.getEwmaRYMin().equals(this.getEwmaRYMin()))return false;
		
		if(fsl.getMaYMax() == null && this.getMaYMax() != null)return false;
		if(fsl.getMaYMax() != null && this.getMaYMax() == null)return false;
		if(fsl.getMaYMax() != null && !fsl.getMaYMax().equals(this.getMaYMax()))return false;
		
		if(fsl.getMaYMin() == null && this.getMaYMin() != null)return false;
		if(fsl.getMaYMin() != null && this.getMaYMin() == null)return false;
		if(fsl.getMaYMin() != null && !fsl.getMaYMin().equals(this.getMaYMin()))return false;
		
		if(fsl.getMsYMax() == null && this.getMsYMax() != null)return false;
		if(fsl.getMsYMax() != null && this.getMsYMax() == null)return false;
		if(fsl.getMsYMax() != null && !fsl.getMsYMax().equals(this.getMsYMax()))return false;
		
		if(fsl.getMsYMin() == null && this.getMsYMin() != null)return false;
		if(fsl.getMsYMin() != null && this.getMsYMin() == null)return false;
		if(fsl.getMsYMin() != null && !fsl.getMsYMin().equals(this.getMsYMin()))return false;
		
		return true;
	}
	/**
	 * A constant hash still agrees with equals, since equal instances always get the same code.
	 * Every instance falls into the same hash bucket.
	 */
	public int hashCode(){
		return 0;
	}
	/**
	 * The copy is shallow, so both instances refer to the same Double objects. This is enough
	 * because Double is immutable and every field is replaced, never changed in place.
	 */
	protected FixedScalingLimits clone(){
		final FixedScalingLimits fsl;
		try {
			fsl = (FixedScalingLimits)super.clone();
		} catch (CloneNotSupportedException e) {
			// Unreachable while the class implements Cloneable, because Object.clone only throws
			// for classes that do not.
			throw new Error("FixedScalingLimits should implemnt Cloneable!");
		}
		return fsl;
	}
}
