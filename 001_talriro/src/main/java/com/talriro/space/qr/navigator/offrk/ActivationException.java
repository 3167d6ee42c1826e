package com.talriro.space.qr.navigator.offrk;

/**
* The <class>ActivationException</class> is an
*  <CODE>Exception</CODE> carrying a message.
*/
public class ActivationException extends Exception {
	
	/**
	 * A fixed serial version keeps serialized instances compatible while the class shape stays
	 * unchanged.
	 */
	private static final long serialVersionUID = 0L;
	
	/**
	* Constructs an <CODE>ActivationException</CODE>.
	*/
	public ActivationException(String mesg)
	{
		super(mesg);
	}
}
