package com.talriro.space.inputapi;

import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * This class represents all the control limits tht can be provided by an input systems 
 * for an input samples.
 */
public final class SpaceControlLimits implements Cloneable {
	/* only used for Log4j*/ private static Logger log4j = Logger.getLogger(SpaceControlLimits.class);

	/** codes for limit selectors */
	public static final short MV_LCL = 0;
	/**
	 * The selector codes are indexes into limitEnable. They are not contiguous: 5 and 10 to 27
	 * have no constant, and R_S_LCL shares 2 with S_LCL.
	 */
	public static final short MV_UCL = 1;
	/** @deprecated use S_LCL instead */
	@Deprecated
	public static final short R_S_LCL = 2;
	public static final short S_LCL = 2;
	public static final short R_UCL = 3;
	public static final short S_UCL = 4;
	public static final short MV_CENTER = 6;
	public static final short S_CENTER = 7;
	public static final short R_CENTER = 8;
	public static final short ALL=9;
	/**
	 * The largest named index; the array still has 37 slots.
	 */
	public static final short R_LCL = 28;

	private double extMeanUpper;//: locationUpperControlLimit  = MVUCL
	private double extMeanCenter;//: locationCentralLine        = MVCL
	private double extMeanLower;//: locationLowerControlLimit  = MVLCL
	private double extSigmaUpper;//: variationUpperControlLimit = SUCL
	private double extSigmaCenter;//: variationCentralLine       = SCL
	private double extSigmaLower;//: variationLowerControlLimit = SLCL
	private double extRangeUpper;//: variationUpperControlLimit = RUCL
	private double extRangeCenter;//: variationCentralLine        = RCL
	private double extRangeLower;//: variationLowerControlLimit  = RLCL

	/**
	 * Fixes the array size and the length of the string from getLimitEnable.
	 */
	private static final int LIM_LENGTH = 37; // how many limits do we have ?
	
	private boolean[] limitEnable = new boolean[LIM_LENGTH];

	/**
	 * create control limits
	 * 
	 * @param meanUpper
	 * @param meanCenter
	 * @param meanLower
	 * @param sigmaUpper
	 * @param sigmaCenter
	 * @param sigmaLower
	 * @param rangeUpper
	 * @param rangeCenter
	 * @param rangeLower
	 */
	public SpaceControlLimits(double meanUpper, double meanCenter, double meanLower,
			double sigmaUpper, double sigmaCenter, double sigmaLower,
			double rangeUpper, double rangeCenter, double rangeLower) {
		this.extMeanUpper = meanUpper;
		this.extMeanCenter = meanCenter;
		this.extMeanLower = meanLower;
		this.extSigmaUpper = sigmaUpper;
		this.extSigmaCenter = sigmaCenter;
		this.extSigmaLower = sigmaLower;
		this.extRangeUpper = rangeUpper;
		this.extRangeCenter = rangeCenter;
		this.extRangeLower = rangeLower;
		// Every limit starts out enabled.
		Arrays.fill(limitEnable, 0, LIM_LENGTH, true); // set to true = enabled
	}
	/**
	 * @return the mean upper control limit (double mvucl)
	 */
	public double getExtMeanUpper() {
		return extMeanUpper;
	}
	/**
	 * @param value the mean upper control limit (double mvucl)
	 */
	public void setExtMeanUpper(double value) {
		this.extMeanUpper = value;
	}
	/**
	 * @return the mean center line (double mvcl)
	 */
	public double getExtMeanCenter() {
		return extMeanCenter;
	}
	/**
	 * @param value the mean center line (double mvcl)
	 */
	public void setExtMeanCenter(double value) {
		this.extMeanCenter = value;
	}
	/**
	 * @return the mean lower control limit (double mvlcl)
	 */
	public double getExtMeanLower() {
		return extMeanLower;
	}
	/**
	 * @param value the mean lower control limit (double mvlcl)
	 */
	public void setExtMeanLower(double value) {
		this.extMeanLower = value;
	}
	/**
	 * @return the sigma upper control limit (double sucl)
	 */
	public double getExtSigmaUpper() {
		return extSigmaUpper;
	}
	/**
	 * @param value the sigma upper control limit (double sucl)
	 */
	public void setExtSigmaUpper(double value) {
		this.extSigmaUpper = value;
	}
	/**
	 * @return the sigma center line (double scl)
	 */
	public double getExtSigmaCenter() {
		return extSigmaCenter;
	}
	/**
	 * @param value the sigma center line (double scl)
	 */
	public void setExtSigmaCenter(double value) {
		this.extSigmaCenter = value;
	}
	/**
	 * @return the sigma lower control limit (double slcl)
	 */
	public double getExtSigmaLower() {
		return extSigmaLower;
	}
	/**
	 * @param value the  sigma lower control limit (double slcl)
	 */
	public void setExtSigmaLower(double value) {
		this.extSigmaLower = value;
	}
	/**
	 * @return the range upper control limit (double rucl)
	 */
	public double getExtRangeUpper() {
		return extRangeUpper;
	}
	/**
	 * @param value the  range upper control limit (double rucl)
	 */
	public void setExtRangeUpper(double value) {
		this.extRangeUpper = value;
	}
	/**
	 * @return the range center line (double rcl)
	 */
	public double getExtRangeCenter() {
		return extRangeCenter;
	}
	/**
	 * @param value the range center line (double rcl)
	 */
	public void setExtRangeCenter(double value) {
		this.extRangeCenter = value;
	}
	/**
	 * @return the range lower control limit (double rlcl)
	 */
	public double getExtRangeLower() {
		return extRangeLower;
	}
	/**
	 * @param value the range lower control limit (double rlcl)
	 */
	public void setExtRangeLower(double value) {
		this.extRangeLower = value;
	}
	/**
	 * get the limitEnable fields in bulk.
	 * @return returns the limit enable array as string of "Y" or"N"
	 */
	public String getLimitEnable() {
		// Always returns 37 characters; a fresh instance gives 37 'Y'.
		char[] limitEnableChars = new char[LIM_LENGTH];
		for(int i=0; i<LIM_LENGTH; i++) {
			limitEnableChars[i] = limitEnable[i] ? 'Y' : 'N';
		}
		return new String(limitEnableChars);
	}
	/**
	 * set the limitEnable fields in bulk.
	 * @param strLimitEnable a string of "Y" or "N". If not all chars are provided, the remaining parameters are left unchanged.
	 * "Y" limits the control limits are used in the generation of control charts  
	 */
	public void setLimitEnable(String strLimitEnable) {
		// A null or empty string disables every limit, while a short string leaves the positions
		// after its end unchanged. For example, "NY" sets index 0 off and 1 on and keeps 2 to 36.
		// Any character other than 'Y', including 'y', disables that limit, and characters beyond
		// 37 are ignored.
		if( strLimitEnable == null || strLimitEnable.length() == 0 ) {
			Arrays.fill(limitEnable, false);
			return;
		}
		for(int i=0; i<limitEnable.length && i<strLimitEnable.length(); i++) {
			limitEnable[i] = strLimitEnable.charAt(i) == 'Y' ? true : false;
		}
	}
	/**
	 * set a single limitEnable field.
	 * @param index the selected control limit
	 * @param value  determines whether the selected control limit 
	 * are used in the generation of control charts. 
	 */
	public void setLimitEnable(short index, boolean value) {
		// The index range is 0 to 36 inclusive, whether or not a constant names that index.
		if( index < 0 || index >= LIM_LENGTH )
			throw new IllegalArgumentException("index must be between [0.." + (LIM_LENGTH-1) + "]");
		limitEnable[index] = value;
	}
	
	@Override
	protected Object clone() {
		// The class implements Cloneable, so the null branch is never reached.
		try {
			SpaceControlLimits result= (SpaceControlLimits) super.clone();
			result.limitEnable = limitEnable.clone();
			return result;
		} catch (CloneNotSupportedException e) {
			log4j.debug("Unable to clone SpaceControlLimits object",e);
			return null;
		}
	}
	
}
