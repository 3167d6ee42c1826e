/*
 * Lets several point painters act as one: each paint call hands the same graphics, point and
 * mapper to every painter in list order, so later painters draw over earlier ones.
 */
package com.talriro.chart.base;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Paints a point with several painters, in their order.
 */
public class CompositePointPainter implements IPointPainter {

	private final List<IPointPainter> painters;

	/**
	 * @param thePainters the painters, the first one paints at the bottom
	 */
	public CompositePointPainter(Collection<IPointPainter> thePainters) {
		// The collection is copied, so later changes to it leave the painters unchanged; null
		// entries are kept and skipped at paint time.
		painters = new ArrayList<IPointPainter>(thePainters);
	}

	/** {@inheritDoc} */
	public void paint(Graphics2D g, IDataPoint dp, Mapper m) {
		for (IPointPainter p : painters) {
			if (p != null) {
				p.paint(g, dp, m);
			}
		}
	}
}
