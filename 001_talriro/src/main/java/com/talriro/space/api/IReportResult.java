package com.talriro.space.api;

/**
 * Read-only. No method here changes the result or talks to the server.
 */
public interface IReportResult {

	/**
	 * Parent report definition
	 */
	public IReportDefinition getParent();

	/**
	 * Object ID of the report result
	 */
	public int getId();

	/**
	 * Type of the report result
	 */
	public String getType();

	/**
	 * Values of the process index
	 */
	public double[] getPivProcIndValue();

}
