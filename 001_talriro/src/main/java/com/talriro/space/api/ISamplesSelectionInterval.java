package com.talriro.space.api;

import java.util.Date;

/**
 * getNumSamples is a long, while ISPCChannel takes int sample counts.
 */
public interface ISamplesSelectionInterval {

	/**
	 * The start date of the interval.
	 */
	public Date getStart();

	/**
	 * The end date of the interval.
	 */
	public Date getEnd();

	/**
	 * The number of samples in the interval.
	 */
	public long getNumSamples();
}
