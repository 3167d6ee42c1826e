/*
 * Lets the line style editor's combo box draw its entries like table cells.
 */
package com.talriro.jfc.utility.renderer;

/**
 * Renders the entries of a list or combo box the way {@link LineStyleTableRenderer} renders cells.
 */
public class LineStyleListRenderer extends LineStyleTableRenderer
{
	private static final long serialVersionUID = 0L;
}
