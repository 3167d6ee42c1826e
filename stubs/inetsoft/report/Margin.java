/*
 * Stand-in for inetsoft.report.Margin of the commercial report library inetsoft.report, which no
 * registry serves. Written from the calls of this project only.
 */
package inetsoft.report;

/**
 * The page margins of a report, in inches.
 */
public class Margin {
	/** top margin in inches */
	public double top;
	/** left margin in inches */
	public double left;
	/** bottom margin in inches */
	public double bottom;
	/** right margin in inches */
	public double right;

	/**
	 * @param top top margin in inches
	 * @param left left margin in inches
	 * @param bottom bottom margin in inches
	 * @param right right margin in inches
	 */
	public Margin(double top, double left, double bottom, double right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}
}
