/*
 * Stores a time selection in whole seconds, together with flags that change how its start and end
 * are worked out. The raw start and end are kept as set. getProcessedStart and getProcessedEnd
 * apply the unlimited, now and day-restriction flags each time they are called, and match compares
 * values against those processed bounds. Because the processed end reads the clock while now is
 * set, results can differ from one call to the next.
 */
package com.talriro.jfc.utility;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * A date interval for selecting samples, in seconds since 1970. The start may be unlimited, the
 * end may be "now", and the selection may be restricted to the last days or to a number of
 * samples (the user's wish, at most the sample limit).
 */
public class SelectionInterval implements Serializable
{
	private static final long serialVersionUID = 0L;

	private int start;
	private int end;
	private int limitSamples;
	/**
	 * Within this class, only getProcessedStart reads the wish, and only when both restriction
	 * flags are set.
	 */
	private int userWish;
	private boolean restricted;
	private boolean restrictedToDays;
	private boolean now;
	private boolean unlimited;

	/**
	 * Creates an interval restricted to nothing; the user's wish is the sample limit.
	 * @param aStart the start in seconds
	 * @param anEnd the end in seconds
	 * @param aLimitSamples the largest number of samples that may be wished
	 */
	public SelectionInterval(int aStart, int anEnd, int aLimitSamples)
	{
		start = aStart;
		end = anEnd;
		limitSamples = aLimitSamples;
		// The wish starts at the limit, that is, at its largest allowed value.
		userWish = aLimitSamples;
	}

	/** @return the start in seconds */
	public int getStart()
	{
		return start;
	}

	/** @param s the start in seconds */
	public void setStart(int s)
	{
		start = s;
	}

	/** @return the end in seconds */
	public int getEnd()
	{
		return end;
	}

	/** @param e the end in seconds */
	public void setEnd(int e)
	{
		end = e;
	}

	/** @return the largest number of samples that may be wished */
	public int getLimitSamples()
	{
		return limitSamples;
	}

	/** @return the number of days or samples the selection is restricted to */
	public int getUserWish()
	{
		return userWish;
	}

	/** @param w the number of days or samples the selection is restricted to */
	public void setUserWish(int w)
	{
		userWish = w;
	}

	/** @return true if the selection is restricted to days or samples */
	public boolean isRestricted()
	{
		return restricted;
	}

	/** @param b true if the selection is restricted to days or samples */
	public void setRestricted(boolean b)
	{
		restricted = b;
	}

	/** @return true if the restriction counts days, false if it counts samples */
	public boolean isRestrictedToDays()
	{
		return restrictedToDays;
	}

	/** @param b true if the restriction counts days, false if it counts samples */
	public void setRestrictedToDays(boolean b)
	{
		restrictedToDays = b;
	}

	/** @return true if the interval ends now */
	public boolean isNow()
	{
		return now;
	}

	/** @param b true if the interval ends now */
	public void setNow(boolean b)
	{
		now = b;
	}

	/** @return true if the interval has no start */
	public boolean isUnlimited()
	{
		return unlimited;
	}

	/** @param b true if the interval has no start */
	public void setUnlimited(boolean b)
	{
		unlimited = b;
	}

	/**
	 * @return the end in seconds; the current time if the interval ends now
	 */
	public int getProcessedEnd()
	{
		// Dividing milliseconds by 1000 cuts the time down to the current whole second.
		return now ? (int) (System.currentTimeMillis() / 1000) : end;
	}

	/**
	 * @return the start in seconds: 0 if unlimited, the processed end less the wished days if
	 *         restricted to days, else the start
	 */
	public int getProcessedStart()
	{
		// An unlimited start takes precedence over any day restriction.
		if (unlimited)
			return 0;
		if (restricted && restrictedToDays)
		{
			Calendar c = Calendar.getInstance();
			// Multiplying by a long keeps the conversion to milliseconds from overflowing int.
			c.setTime(new Date(getProcessedEnd() * 1000L));
			// Calendar subtracts calendar days in the default time zone, so a day can last 23 or
			// 25 hours across a clock change. Example: an end of 864000 with userWish 3 gives
			// 604800 when no clock change lies between them.
			c.add(Calendar.DAY_OF_YEAR, -userWish);
			// Clamped at 0, so a wish that reaches back before second 0 still gives a valid start.
			return (int) Math.max(0, c.getTimeInMillis() / 1000);
		}
		return start;
	}

	/**
	 * @param value a Date, or a Number of seconds
	 * @return true if the value lies within the processed start and end; other values never do
	 */
	public boolean match(Object value)
	{
		long sec;
		if (value instanceof Date)
			sec = ((Date) value).getTime() / 1000;
		else if (value instanceof Number)
			sec = ((Number) value).longValue();
		else
			return false;
		// Both bounds are inclusive and both are worked out afresh on each call, so an interval
		// that ends now reads the clock here.
		return sec >= getProcessedStart() && sec <= getProcessedEnd();
	}
}
