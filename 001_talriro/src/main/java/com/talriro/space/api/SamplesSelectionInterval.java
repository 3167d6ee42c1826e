package com.talriro.space.api;

import java.util.Date;

/******************************************************/
/* SamplesSelectionInterval implementation class */
/******************************************************/
public final class SamplesSelectionInterval implements ISamplesSelectionInterval
{
	private long start;
	private long end;
	private long numSamples;

	/**
	 * Creates an interval object. It describes a selection interval of samples within the LDS by samples count and / or by time.
	 * @param aStart the start date and time
	 * @param anEnd the end date and time
	 * @param theNumSamples the number of samples included in the date and time interval
	 */
	public SamplesSelectionInterval(int aStart, int anEnd, long theNumSamples)
	{
		// Both bounds are in seconds, and equal bounds are accepted.
		if (anEnd < aStart)
			throw new IllegalArgumentException("Expected aStart <= anEnd. Found aStart =" + aStart + ',' + "anEnd = " + anEnd);

		// Zero samples is accepted; only negative counts are rejected.
		if (theNumSamples < 0)
			throw new IllegalArgumentException("Expected theNumSamples as positive number. Found theNumSamples = " + theNumSamples);

		// seconds to milliseconds
		start = aStart * 1000L;
		// Widening to long before multiplying avoids int overflow: 2,000,000,000 s becomes
		// 2,000,000,000,000 ms.
		end = anEnd * 1000L;
		numSamples = theNumSamples;
	}

	public Date getStart()
	{
		// A new Date each call, so callers cannot change the stored bounds.
		return new Date(start);
	}

	public Date getEnd()
	{
		return new Date(end);
	}

	public long getNumSamples()
	{
		return numSamples;
	}

	public String toString()
	{
		return "[" + this.getStart().toString() + ',' + this.getEnd().toString() + "]" + '/' + "#" + numSamples;
	}
}
