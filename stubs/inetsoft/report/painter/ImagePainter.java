/*
 * Stand-in for inetsoft.report.painter.ImagePainter of the commercial report library
 * inetsoft.report, which no registry serves. Written from the calls of this project only.
 */
package inetsoft.report.painter;

import inetsoft.report.Painter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * Draws an image, scaled to the box it gets.
 */
public class ImagePainter implements Painter {
	private static final long serialVersionUID = 1L;
	private final transient Image image;

	/**
	 * @param img the image
	 */
	public ImagePainter(Image img) {
		this.image = img;
	}

	/** @return the image */
	public Image getImage() {
		return this.image;
	}

	@Override
	public void paint(Graphics g, int x, int y, int w, int h) {
		g.drawImage(this.image, x, y, w, h, (ImageObserver) null);
	}

	/** @return the image size, one pixel to one point */
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(Math.max(0, this.image.getWidth(null)), Math.max(0, this.image.getHeight(null)));
	}

	@Override
	public boolean isScalable() {
		return true;
	}
}
