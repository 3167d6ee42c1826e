/*
 * Stand-in for inetsoft.report.Comparer of the commercial report library inetsoft.report, which no
 * registry serves. Written from the calls of this project only.
 */
package inetsoft.report;

import java.io.Serializable;

/**
 * Orders two cell values for the sort filter.
 */
public interface Comparer extends Serializable {
	/**
	 * @param v1 first value
	 * @param v2 second value
	 * @return negative, zero or positive as v1 sorts before, with or after v2
	 */
	int compare(Object v1, Object v2);
}
