/*
 * Stand-in for inetsoft.report.filter.DateComparer of the commercial report library
 * inetsoft.report, which no registry serves. Written from the calls of this project only.
 */
package inetsoft.report.filter;

import inetsoft.report.Comparer;

import java.util.Date;

/**
 * Orders dates by time, earliest first; values that are no dates sort before all dates.
 */
public class DateComparer implements Comparer {
	private static final long serialVersionUID = 1L;

	@Override
	public int compare(Object v1, Object v2) {
		boolean d1 = v1 instanceof Date;
		boolean d2 = v2 instanceof Date;
		if (!d1 || !d2) {
			return d1 == d2 ? 0 : (d1 ? 1 : -1);
		}
		long l1 = ((Date) v1).getTime();
		long l2 = ((Date) v2).getTime();
		return l1 < l2 ? -1 : (l1 == l2 ? 0 : 1);
	}
}
