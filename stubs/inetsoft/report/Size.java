/*
 * Stand-in for inetsoft.report.Size of the commercial report library inetsoft.report, which no
 * registry serves. Written from the calls of this project only.
 */
package inetsoft.report;

/**
 * A width and a height. Element sizes are in points (1/72 inch), chart and paper sizes in inches.
 */
public class Size {
	/** the width */
	public float width;
	/** the height */
	public float height;

	/**
	 * @param w the width
	 * @param h the height
	 */
	public Size(double w, double h) {
		this.width = (float) w;
		this.height = (float) h;
	}
}
