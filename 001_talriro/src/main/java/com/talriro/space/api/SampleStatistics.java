/*
 * Holds summary figures for one sample (size, mean, sigma, min, max, median and range) as plain
 * fields. Getters are public, but the setters are package-private, so only code in this package
 * fills the values in.
 */
package com.talriro.space.api;

/************************/
/* SampleStatistics class */
/*************************/
public final class SampleStatistics implements Cloneable
{
	private int sampleSize;
	private double mean;
	private double sigma;
	private double min;
	private double max;
	private double median;
	private double range;

	public int getSampleSize()
	{
		return sampleSize;
	}

	void setSampleSize(int value)
	{
		sampleSize = value;
	}

	public double getMean()
	{
		return mean;
	}

	void setMean(double value)
	{
		mean = value;
	}

	public double getSigma()
	{
		return sigma;
	}

	void setSigma(double value)
	{
		sigma = value;
	}

	public double getMin()
	{
		return min;
	}

	void setMin(double value)
	{
		min = value;
	}

	public double getMax()
	{
		return max;
	}

	void setMax(double value)
	{
		max = value;
	}

	public double getMedian()
	{
		return median;
	}

	void setMedian(double value)
	{
		median = value;
	}

	public double getRange()
	{
		return range;
	}

	void setRange(double value)
	{
		range = value;
	}

	/* javadoc from super */
	protected SampleStatistics clone()
	{
		// Object.clone copies every field, and since all fields are primitives the copy shares no
		// state with the original.
		try
		{
			return (SampleStatistics) super.clone();
		}
		catch(CloneNotSupportedException ex)
		{
			// Object.clone throws this only for classes without Cloneable, and this class
			// implements it, so the case is reported as an Error rather than a checked exception.
			throw new Error("SampleStatistics class should implement Cloneable!");
		}
	}
}
