package com.talriro.space.data;

/**
 * Interface ValuationDescription represents different types of general Space 
 * valuations.
 */
public interface ValuationDescription extends Cloneable {
	/**
	 * get the number of valuation parameters
	 * @return number of parameters
	 */
	public int getParameterNum();

	/**
	 * get the valuation parameter value by 0-based index
	 * @param index valuation parameter index
	 */
	public Object getParameter(final int index);

	/**
	 * get the valuation parameter name by 0-based index
	 * @param index valuation parameter index
	 */
	public String getParameterName(final int index);

	/**
	 * set the valuation parameter value by 0-based index
	 * @param index valuation parameter index
	 * @param value new parameter value
	 */
	public void setParameter( final int index, final Object value) ;
}  // end of interface ValuationDescription
