package com.talriro.space.statcalc;

import com.talriro.space.core.SampleTagEffect;
import com.talriro.utility.nr.EmpiricalStatistics;
import com.talriro.utility.nr.NrLib;

import java.util.Arrays;
import java.util.Date;

/**
 * This class represents a sample list inclusive it's statistics. This class shall be used in relevant
 * <code>StatRequest</code>s.
 */
public class Sample implements Comparable<Sample> {
	/**
	 * Epoch instant used as the marker for samples whose date was never given.
	 */
	private static final Date DATE_NOT_SET = new Date(0);
	private double[] rawValues;

	private long sampleId;

	// dates
	private Date sampleDate = DATE_NOT_SET;
	/**
	 * One character per tag effect, indexed by SampleTagEffect.getEffectIdx; 'Y' means set,
	 * anything else not set. A replacement string shorter than the largest index makes the
	 * hasTagEffect methods throw StringIndexOutOfBoundsException.
	 */
	private String tagEffects = "NNNNNNNNN";

	// statistical data
	private double sigma;
	private double mean;
	private double min;
	private double max;
	private double range;
	/**
	 * NaN means not computed or not set; getMedian and hasQuartiles test for it.
	 */
	private double median = Double.NaN;
	private double q1 = Double.NaN;
	private double q3 = Double.NaN;
	private int sampleSize;

	// fields meaningful for variability charts
	private boolean norm2cl;
	private double meanMean;
	private double sigmaSigma;
	private double norm2clMeanSigma;
	private double norm2clMeanRange;

	/**
	 * Builds a sample from precomputed statistics without raw values. meanMean and sigmaSigma take
	 * the given mean and sigma, so they keep these values after setNorm2ClData overwrites mean and
	 * sigma.
	 */
	Sample(long pSampleId, int pSampleSize, double pMean, double pMin, double pMax, double pSigma, double pRange,
			double pMedian, int pSampleDate, String pTagEffects) {
		sampleId = pSampleId;
		sampleSize = pSampleSize;
		meanMean = mean = pMean;
		min = pMin;
		max = pMax;
		sigmaSigma = sigma = pSigma;
		range = pRange;
		median = pMedian;
		// Seconds are widened to long before multiplying; 1,000,000,000 s gives 1,000,000,000,000
		// ms, far above the int limit of 2,147,483,647.
		sampleDate = new Date((long) pSampleDate * 1000L);
		if(pTagEffects != null) {
			tagEffects = pTagEffects;
		}
	}

	Sample(long pSampleId, double[] pRawValues) {
		sampleId = pSampleId;
		setRawValues(pRawValues);
		meanMean = mean;
		sigmaSigma = sigma;
	}

	/**
	 * The array is stored by reference, not copied; statistics are computed once here, so later
	 * changes to its elements do not reach mean, min, max, sigma or range.
	 */
	private void setRawValues(double[] pRawValues) {
		EmpiricalStatistics e = new EmpiricalStatistics(pRawValues);
		mean = e.getMean();
		min = e.getMin();
		max = e.getMax();
		sigma = e.getStdev();

		rawValues = pRawValues;

		sampleSize = rawValues.length;
		// Example: min 2.0 and max 5.5 give range 3.5.
		range = max - min;
	}

	/**
	 * Generates Samples objects and sets the raw values. <b>Assumes that the number of raw values is balanced for all
	 * instances</b>
	 * 
	 * @param no_samples_l number of samples
	 * @param s_sample_size number of raw values for each sample
	 * @param s_raw_value entire raw values for no_samples samples of size s_sample_size
	 * @return array of samples
	 */
	public static Sample[] getSamples(int no_samples_l, int[] s_sample_size, double[] s_raw_value) {
		// Without ids every sample gets -1, so all of them are equal under equals and compareTo
		// and share one hash code.
		long[] sample_id = new long[no_samples_l];
		Arrays.fill(sample_id, -1);
		return getSamples(no_samples_l, sample_id, s_sample_size, s_raw_value);
	}

	/**
	 * Generates Samples objects and sets the raw values. <b>Assumes that the number of raw values is balanced for all
	 * instances</b>
	 * 
	 * @param no_samples number of samples
	 * @param sample_id array of sample identification numbers.
	 * @param sample_size number o fraw values for each sample
	 * @param raw_value entire raw values for no_samples samples of size s_sample_size
	 * @return array of samples
	 */
	public static Sample[] getSamples(int no_samples, long[] sample_id, int[] sample_size, double[] raw_value) {
		return getSamples(no_samples, sample_id, sample_size, null, null, raw_value);
	}
	

	/**
	 * Transforms an integer array to a long array.
	 * @param ia input integer array.
	 * @return long array.
	 */
	private static long[] intToLongArray(int[] ia) {
		// Plain widening; every int value fits in a long unchanged.
		long[] la = new long[ia.length];
		for(int i = 0; i < la.length; i++)
			la[i] = ia[i];
		return la;
	}
	

	/**
	 * Generates Samples objects and sets the raw values. <b>Assumes that the number of raw values is balanced for all
	 * instances</b>
	 * 
	 * @param no_samples number of samples
	 * @param sample_id array of sample identification numbers.
	 * @param sample_size number o fraw values for each sample
	 * @param raw_value entire raw values for no_samples samples of size s_sample_size
	 * @return array of samples
	 * @deprecated
	 */
	@Deprecated
	public static Sample[] getSamples(int no_samples, int[] sample_id, int[] sample_size, double[] raw_value) {
		return getSamples(no_samples, intToLongArray(sample_id), sample_size, null, null, raw_value);
	}
	

    /**
     * Generates Samples objects and sets the raw values. <b>Assumes that the number of raw values is balanced for all
     * instances</b>
     * 
     * @param no_samples number of samples
     * @param sample_id array of sample identification numbers.
     * @param sample_size number o fraw values for each sample
     * @param sample_date dates in seconds
     * @param tag_effects effects
     * @param raw_value entire raw values for no_samples samples of size s_sample_size
     * @return array of samples
     */
    public static Sample[] getSamples(int no_samples, long[] sample_id, int[] sample_size, int[] sample_date,
            String[] tag_effects, double[] raw_value) {
        // Raw values are read sequentially from the flat array: sample i takes the next
        // sample_size[i] values, so sizes may differ per sample. Example: sizes {3, 2} give sample
        // 0 raw_value[0..2] and sample 1 raw_value[3..4]. raw_value must hold at least the sum of
        // the sizes, and sample_id and sample_size (plus sample_date and tag_effects when given)
        // at least no_samples entries, or an ArrayIndexOutOfBoundsException is thrown.
        Sample[] sampleArray = new Sample[no_samples];
		int noTotRawValues = 0;
		for (int i = 0; i < no_samples; i++) {
			double[] rawValues = new double[sample_size[i]];
			for (int j = 0; j < rawValues.length; j++)
			    rawValues[j] = raw_value[noTotRawValues++];
			sampleArray[i] = new Sample(sample_id[i], rawValues);
			if (sample_date != null)
			    sampleArray[i].sampleDate = new Date((long) sample_date[i] * 1000L);
			if (tag_effects != null)
			    sampleArray[i].tagEffects = tag_effects[i];
		}
		return sampleArray;
	}

	/**
	 * Returns the sampleId of this <tt>Sample</tt> object as hash code.
	 * 
	 * @return the <tt>sampleId</tt>
	 */
	@Override
	public int hashCode() {
		// The long id is truncated to int, so ids differing only in the upper 32 bits share a hash
		// code; equal ids always give equal hashes, as equals requires.
		return (int) sampleId;
	}

	/**
	 * compares the <tt>sampleId</tt>s of this <tt>Sample</tt> object and the <tt>object</tt> specified by
	 * <tt>obj</tt>.
	 * 
	 * @param obj This <tt>Sample</tt> object is compared to obj.
	 * @return <code>true</code> if <tt>obj</tt> is a <tt>Sample</tt> object with the same <tt>sampleId</tt> as this
	 *         <tt>Sample</tt> object or both are the same object, otherwise <code>false</code>.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Sample)) {
			return false;
		}
		// Identity is the id alone; samples with different statistics but the same id are equal.
		return sampleId == ((Sample) obj).sampleId;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int compareTo(Sample s) {
		// Compares explicitly instead of subtracting, since a long difference could overflow or
		// lose its sign when cast to int.
		if (sampleId < s.sampleId) {
			return -1;
		} else if (sampleId > s.sampleId) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public int getSampleId() {
		// Truncated to int; ids outside the int range come back changed.
		return (int) sampleId;
	}

	/**
	 * Returns the long value of <tt>sampleId</tt>. This number identifies the sample in SDM.
	 * 
	 * @return the long value of <tt>sampleId</tt>
	 */
	public long getId() {
		return sampleId;
	}

	public Date getSampleDate() {
		return sampleDate;
	}
	public String getTagEffectsStr() {
		return tagEffects;
	}
	
	/**
	 * Returns whether tagEffects contain xExtPI flag.
	 * 
	 * @return true if contains xExtPI, false otherwise.
	 */
	boolean hasTagEffect_xExtPI() {
		// Throws NullPointerException if tagEffects was set to null from a null array element.
		int idx = SampleTagEffect.getEffectIdx(SampleTagEffect.EXCLUDE_FROM_EXT_PI_CALCULATION);
		return tagEffects.charAt(idx) == 'Y';
	}
	
	/**
	 * Returns whether this Sample has the specified SampleTagEffect.
	 * @param eff sample tag effect to query.
	 * @return true if the sample has main effect tag eff set.
	 */
	public boolean hasTagEffect(SampleTagEffect eff) {
		// A null effect is reported as not set without looking up an index.
		if(eff == null) return false;
		int idx = SampleTagEffect.getEffectIdx(eff);
		return tagEffects.charAt(idx) == 'Y';
	}

	/**
	 * Returns the sample size of the sample.
	 * 
	 * @return the sample size
	 */
	public int getSampleSize() {
		return sampleSize;
	}

	public double[] getRawValues() {
		return rawValues;
	}

	/**
	 * Returns the standard deviation of the sample.
	 * 
	 * @return the standard deviation of the sample
	 */
	public double getSigma() {
		return sigma;
	}

	/**
	 * Returns the mean of the sample.
	 * 
	 * @return the mean of the sample
	 */
	public double getMean() {
		return mean;
	}

	/**
	 * Returns the minimum of the sample.
	 * 
	 * @return the minimum of the sample
	 */
	public double getMin() {
		return min;
	}

	/**
	 * Returns the maximum of the sample.
	 * 
	 * @return the maximum of the sample
	 */
	public double getMax() {
		return max;
	}

	/**
	 * Returns the range of the sample.
	 * 
	 * @return the range of the sample
	 */
	public double getRange() {
		return range;
	}

	/**
	 * Returns the sample median (lazy loaded)
	 * 
	 * @return the median value
	 */
	public double getMedian() {
		// NaN marks a median not yet computed. Samples without raw values never compute one and
		// return the stored value, which may be NaN. The copy is sorted so rawValues keeps its
		// original order.
		if (Double.isNaN(median) && rawValues != null && rawValues.length > 0) {
			double[] rtemp = new double[rawValues.length];
			System.arraycopy(rawValues, 0, rtemp, 0, rawValues.length);

			Arrays.sort(rtemp);
			this.median = NrLib.quartile(2, rtemp);
		}
		return median;
	}

	/**
	 * Generates an Array of Samples based on given statistics. These generated Sample objects have no raw values! This
	 * function should only be used in special cases. Usually client applications should use the raw value based
	 * getSamples methods instead which additionally calculate sample statistics.
	 * 
	 * @param aSampleId array of legacy sample IDs; identical to aRange.length.
	 * @param aSampleSize array of sample sizes; identical to aRange.length.
	 * @param aMean array of sample means; identical to aRange.length.
	 * @param aMin array of sample minimums; identical to aRange.length.
	 * @param aMax array of sample maximums; identical to aRange.length.
	 * @param aRange array of sample ranges; is optional (can be null).
	 * @param aMedian array of sampel medians
	 * @return array of samples without raw values
	 * @deprecated
	 */
	@Deprecated
	public static Sample[] getSamples(int[] aSampleId, int[] aSampleSize, double[] aMean, double[] aMin,
			double[] aMax, double[] aSigma, double[] aRange, double[] aMedian) {
		Sample[] sArray = new Sample[aSampleId.length];
		double range = 0;
		for (int i = 0; i < sArray.length; i++) {
			// Range falls back to max minus min when aRange is null, e.g. max 10 and min 4 give 6.
			// aSigma and aMedian have no fallback and need an entry for every id.
			if (aRange == null) {
				range = aMax[i] - aMin[i];
			} else {
				range = aRange[i];
			}
			// Date 0 gives the epoch, the same instant as DATE_NOT_SET; a null tag string keeps
			// the all-'N' default.
			sArray[i] = new Sample(aSampleId[i], aSampleSize[i], aMean[i], aMin[i], aMax[i], aSigma[i], range,
					aMedian[i], 0, null);
		}
		return sArray;
	}

	/**
	 * Generates an Array of Samples based on given statistics. These generated Sample objects have no raw values! This
	 * function should only be used in special cases. Usually client applications should use the raw value based
	 * getSamples methods instead which additionally calculate sample statistics.
	 * 
	 * @param aSampleId array of legacy sample IDs; identical to aRange.length.
	 * @param aSampleSize array of sample sizes; identical to aRange.length.
	 * @param aMean array of sample means; identical to aRange.length.
	 * @param aMin array of sample minimums; identical to aRange.length.
	 * @param aMax array of sample maximums; identical to aRange.length.
	 * @param aRange array of sample ranges; is optional (can be null).
	 * @param aMedian array of sample medians.
	 * @return array of samples without raw values
	 */
	public static Sample[] getSamples(long[] aSampleId, int[] aSampleSize, double[] aMean, double[] aMin,
			double[] aMax, double[] aSigma, double[] aRange, double[] aMedian) {
		Sample[] sArray = new Sample[aSampleId.length];
		double range = 0;
		for (int i = 0; i < sArray.length; i++) {
			// Range falls back to max minus min when aRange is null; aSigma and aMedian are
			// required for every index.
			if (aRange == null) {
				range = aMax[i] - aMin[i];
			} else {
				range = aRange[i];
			}
			sArray[i] = new Sample(aSampleId[i], aSampleSize[i], aMean[i], aMin[i], aMax[i], aSigma[i], range,
					aMedian[i], 0, null);
		}
		return sArray;
    }

    /**
     * Generates an Array of Samples based on given statistics. These generated Sample objects have no raw values! This
     * function should only be used in special cases. Usually client applications should use the raw value based
     * getSamples methods instead which additionally calculate sample statistics.
     * 
     * @param aSampleId array of legacy sample IDs; identical to aRange.length.
     * @param aSampleDate array of sample dates in seconds; is optional (can be null).
     * @param aSampleSize array of sample sizes; identical to aRange.length.
     * @param aMean array of sample means; identical to aRange.length.
     * @param aMin array of sample minimums; identical to aRange.length.
     * @param aMax array of sample maximums; identical to aRange.length.
     * @param aRange array of sample ranges; is optional (can be null).
     * @param aMedian array of sample medians.
     * @param aTagEffects array of sample tag effects.
     * @return array of samples with minimum information
     */
    public static Sample[] getSamples(long[] aSampleId, int[] aSampleDate, int[] aSampleSize, double[] aMean,
            double[] aMin, double[] aMax, double[] aSigma, double[] aRange, double[] aMedian, String[] aTagEffects) {
        Sample[] sampleArray = new Sample[aSampleId.length];
        double range = 0;
        for (int i = 0; i < sampleArray.length; i++) {
            // Range falls back to max minus min when aRange is null; aSigma and aMedian are
            // required for every index.
            if (aRange == null) {
                range = aMax[i] - aMin[i];
            } else {
                range = aRange[i];
            }
            sampleArray[i] = new Sample(aSampleId[i], aSampleSize[i], aMean[i], aMin[i], aMax[i], aSigma[i], range,
                    aMedian[i], 0, null);
            // A null date array keeps the epoch date from the constructor; a null tag array keeps
            // the default tags.
            if (aSampleDate != null)
                sampleArray[i].sampleDate = new Date((long) aSampleDate[i] * 1000L);
            if (aTagEffects != null)
                sampleArray[i].tagEffects = aTagEffects[i];
        }
        return sampleArray;
    }

    /**
     * Indicates whether the samples are compressed (do not contain raw values).
     * 
     * @param sampleArr sample array
     * @return boolean true if at least one of the samples misses the raw values.
     */
    public static boolean isCompressed(Sample[] sampleArr) {
        // True as soon as one sample lacks raw values; an empty array gives false.
        for (int i = sampleArr.length - 1; i >= 0; i--) {
            if (sampleArr[i].rawValues == null)
                return true;
        }
        return false;
    }

    /**
     * Sets raw values and calculates all statistics. If no raw values are given, the raw values are cleared.
     * 
     * @param rawsForAllSamples flat array of raw values of all samples
     * @param startIdx start index
     * @param sSize sample size
     * @return the array index where the next sample's raws start, or 0 if no raw values are given
     */
    int setRawValues(double[] rawsForAllSamples, int startIdx, int sSize) {
        // A null or empty flat array clears the raw values but leaves the earlier statistics, and
        // returns 0 rather than an advanced index.
        if (rawsForAllSamples == null || rawsForAllSamples.length == 0) {
            rawValues = null;
            return 0;
        }
        double[] rawArr = new double[sSize];
        // Copies rawsForAllSamples[startIdx .. startIdx+sSize-1] and throws
        // IndexOutOfBoundsException if that runs past the array. Example: startIdx 6 and sSize 4
        // copy indices 6 to 9 and return 10 as the next start.
        System.arraycopy(rawsForAllSamples, startIdx, rawArr, 0, sSize);
        setRawValues(rawArr);
        return startIdx + sSize;
    }

    void setQuartiles(String quartileFlag, double q1, double q3) {
        // Only the flag "Y" sets the quartiles; any other flag, null included, leaves q1 and q3 as
        // they were.
        if ("Y".equals(quartileFlag)) {
            this.q1 = q1;
            this.q3 = q3;
        }
    }

    /**
     * @return true if both quartiles q1 and q3 are set
     */
    public boolean hasQuartiles() {
        return !Double.isNaN(this.q1) && !Double.isNaN(this.q3);
    }

    /**
     * @return q1 (0.25 quartile)
     */
    public double getQ1() {
        return q1;
    }

    /**
     * @return q3 (0.75 quartile)
     */
    public double getQ3() {
        return q3;
    }

    /**
     * Marks the sample for variability charts. Mean and sigma are replaced only when there are no
     * raw values, so statistics computed from raw values are kept. meanMean and sigmaSigma are not
     * touched here and keep what the constructor gave them.
     */
    void setNorm2ClData(double n2clRawMean, double n2clRawSigma, double n2clMeanSigma, double n2clMeanRange) {
        norm2cl = true;
        if (rawValues == null) {
            mean = n2clRawMean;
            sigma = n2clRawSigma;
        }
        norm2clMeanSigma = n2clMeanSigma;
        norm2clMeanRange = n2clMeanRange;
    }
    
    /**
     * This and the next three getters return the norm2cl value only after setNorm2ClData; before
     * that, the plain sample statistic.
     */
    public double getMeanMean() {
        if (norm2cl)
            return meanMean;
        else
            return mean;
    }
    
    public double getSigmaSigma() {
        if (norm2cl)
            return sigmaSigma;
        else
            return sigma;
    }
    
    public double getSigmaMean() {
        if (norm2cl)
            return norm2clMeanSigma;
        else
            return sigma;
    }
    
    public double getRangeMean() {
        if (norm2cl)
            return norm2clMeanRange;
        else
            return range;
    }

}
