/*
 * Lets the point style editor's combo box draw its entries like table cells.
 */
package com.talriro.jfc.utility.renderer;

/**
 * Renders the entries of a list or combo box the way {@link PointStyleTableRenderer} renders cells.
 */
public class PointStyleListRenderer extends PointStyleTableRenderer
{
	private static final long serialVersionUID = 0L;
}
