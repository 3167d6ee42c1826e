/*
 * Stand-in for inetsoft.report.painter.PresenterPainter of the commercial report library
 * inetsoft.report, which no registry serves. Written from the calls of this project only.
 */
package inetsoft.report.painter;

import inetsoft.report.Painter;
import inetsoft.report.Presenter;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * A value together with the presenter that draws it.
 */
public class PresenterPainter implements Painter {
	private static final long serialVersionUID = 1L;
	private final Presenter presenter;
	private final transient Object value;

	/**
	 * @param aPresenter the presenter
	 * @param aValue the value it draws
	 */
	public PresenterPainter(Presenter aPresenter, Object aValue) {
		this.presenter = aPresenter;
		this.value = aValue;
	}

	@Override
	public void paint(Graphics g, int x, int y, int w, int h) {
		this.presenter.paint(g, this.value, x, y, w, h);
	}

	@Override
	public Dimension getPreferredSize() {
		return this.presenter.getPreferredSize(this.value);
	}

	@Override
	public boolean isScalable() {
		return false;
	}
}
