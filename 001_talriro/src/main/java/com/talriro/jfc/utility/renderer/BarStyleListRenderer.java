/*
 * Reuses the bar style cell drawing for list and combo box entries.
 */
package com.talriro.jfc.utility.renderer;

/**
 * Renders the entries of a list or combo box the way {@link BarStyleTableRenderer} renders cells.
 */
public class BarStyleListRenderer extends BarStyleTableRenderer
{
	private static final long serialVersionUID = 0L;
}
