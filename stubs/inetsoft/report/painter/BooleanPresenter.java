/*
 * Stand-in for inetsoft.report.painter.BooleanPresenter of the commercial report library
 * inetsoft.report, which no registry serves. Written from the calls of this project only.
 */
package inetsoft.report.painter;

import inetsoft.report.Presenter;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Draws a Boolean as a check box, ticked for true.
 */
public class BooleanPresenter implements Presenter {
	private static final long serialVersionUID = 1L;
	private static final int BOX = 9;

	@Override
	public void paint(Graphics g, Object v, int x, int y, int w, int h) {
		int bx = x + (w - BOX) / 2;
		int by = y + (h - BOX) / 2;
		g.drawRect(bx, by, BOX - 1, BOX - 1);
		if (Boolean.TRUE.equals(v)) {
			g.drawLine(bx + 2, by + BOX / 2, bx + BOX / 2 - 1, by + BOX - 3);
			g.drawLine(bx + BOX / 2 - 1, by + BOX - 3, bx + BOX - 3, by + 2);
		}
	}

	@Override
	public Dimension getPreferredSize(Object v) {
		return new Dimension(BOX + 4, BOX + 4);
	}

	@Override
	public boolean isPresenterOf(Class type) {
		return Boolean.class.equals(type);
	}
}
