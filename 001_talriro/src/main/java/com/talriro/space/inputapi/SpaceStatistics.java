package com.talriro.space.inputapi;

import org.apache.log4j.Logger;

/**
 * class for statistics
 *
 */
public final class SpaceStatistics implements Cloneable {
	
	private static Logger log4j = Logger.getLogger(SpaceStatistics.class);
	/**
	 * All fields are primitives, so clone and the copy constructor both give a fully independent
	 * copy. The no-argument constructor leaves every value at 0.
	 */
	private int sampleSize;
	private double mean;
	private double sigma;
	private double min;
	private double max;
	private double median;
	private double range;
	
	/** default c'tor */
	public SpaceStatistics() {}
	
	/** copy c'tor */
	public SpaceStatistics(SpaceStatistics stat) {
		
		this.max = stat.max;
		this.min = stat.min;
		this.mean = stat.mean;
		this.median = stat.median;
		this.sampleSize = stat.sampleSize;
		this.sigma = stat.sigma;
		this.range = stat.range;
	} 

	/** c'tor */
	public SpaceStatistics(double theMin, double theMax, double theMean, double theMedian, double theSigma, double theRange, int theSampleSize) {
		// Parameters come in the order min, max, mean, median, sigma, range, size, which differs
		// from the field order. All but the last are double, so a swap still compiles.
		max = theMax;
		min = theMin;
		mean = theMean;
		median = theMedian;
		sampleSize = theSampleSize;
		sigma = theSigma;
		range = theRange;
	}

	/**
	 * get size of subgroup (sample size n)
	 * @return int
	 */
	public int getSampleSize() {
		return sampleSize;
	}
	
	/**
	 * The setters store values unchecked. Nothing relates range to min and max, and nothing checks
	 * that sampleSize is positive.
	 */
	public void setSampleSize( int value ) {
		this.sampleSize = value;
	}
	
	/**
	 * returns subgroup mean
	 * @return mean
	 */
	public double getMean() {
		return mean;
	}

	/**
	* set subgroup mean
	* @param value mean
	*/
	public void setMean( double value ) {
		this.mean = value;
	}

	/**
	 * returns sigma.
	 * @return sigma
	 */
	public double getSigma() {
		return sigma;
	}

	/**
	 * set sigma.
	 * @param value sigma
	 */
	public void setSigma( double value ) {
		this.sigma = value;
	}

	/**
	 * returns the minimum
	 * @return the minimum
	 */
	public double getMin() {
		return min;
	}

	/**
	 * set the minimum
	 * @param value the minimum
	 */
	public void setMin( double value ) {
		this.min = value;
	}

	/**
	 * returns the maximum
	 * @return the maximum
	 */
	public double getMax() {
		return max;
	}

	/**
	 * set the maximum
	 * @param value the maximum
	 */
	public void setMax( double value ) {
		this.max = value;
	}

	/**
	 * returns the median
	 * @return the median
	 */
	public double getMedian() {
		return median;
	}

	/**
	 * set the median
	 * @param value the median
	 */
	public void setMedian( double value ) {
		this.median = value;
	}

	/**
	 * returns the range
	 * @return the range
	 */
	public double getRange() {
		return range;
	}

	/**
	 * set the range
	 * @param value the range
	 */
	public void setRange( double value ) {
		this.range = value;
	}

	/**
	 * implement for debugging purposes
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
	    
	    StringBuffer sb = new StringBuffer();
		sb.append("\n sample size = "+sampleSize);
		sb.append("\n mean = "+mean);
		sb.append("\n sigma = "+sigma);
		sb.append("\n range = "+range);
		sb.append("\n median = "+median);
		sb.append("\n min = "+min);
		sb.append("\n max = "+max);
		
		return sb.toString();
	}	
	
	/**
	 * support for cloning
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		SpaceStatistics stat = null;
		try {
			stat = (SpaceStatistics) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen while the class implements Cloneable; callers would get null.
			log4j.debug("Unable to clone SpaceStatistics object", e);
			return null;
		}	
		return stat;
	}

}
