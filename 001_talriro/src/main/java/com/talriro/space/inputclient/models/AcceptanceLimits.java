package com.talriro.space.inputclient.models;

import com.talriro.utility.ExceptionWrapper;

/**
 * Wrapper class for acceptance limits.
 * 
 */
public class AcceptanceLimits implements Cloneable
{
	private double lower;
	private double upper;

	/**
	 * Constructor sets the given values.
	 *
	 * @param upperAcceptanceLimit The upper value of the range.
	 * @param lowerAcceptanceLimit The lower value of the range.
	 */
	public AcceptanceLimits(final double upperAcceptanceLimit,
			final double lowerAcceptanceLimit)
	{
		// Arguments arrive upper first, then lower. Nothing enforces lower <= upper.
		upper=upperAcceptanceLimit;
		lower=lowerAcceptanceLimit;
	}

	public double getLower()
	{
		return lower;
	}
	public void setLower(final double lowerAcceptanceLimit)
	{
		lower=lowerAcceptanceLimit;
	}
	public double getUpper()
	{
		return upper;
	}
	public void setUpper(final double upperAcceptanceLimit)
	{
		upper=upperAcceptanceLimit;
	}
	
	/**
	 * A shallow copy is complete because both fields are primitives. Since the class implements
	 * Cloneable, the catch is not reached in practice.
	 */
	@Override
	protected AcceptanceLimits clone()
	{
		try 
		{
			return (AcceptanceLimits)super.clone();
		} 
		catch (final CloneNotSupportedException e) 
		{
			e.printStackTrace();
			throw new ExceptionWrapper(e);
		}
	}
	
	@Override
	public String toString()
	{
		// Example output: "lower=1.0, upper=2.5".
		final StringBuilder sb=new StringBuilder();
		sb.append("lower=");
		sb.append(Double.toString(lower));
		sb.append(", upper=");
		sb.append(Double.toString(upper));
		return sb.toString();
	}
}
