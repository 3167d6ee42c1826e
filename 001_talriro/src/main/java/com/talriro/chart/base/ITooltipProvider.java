package com.talriro.chart.base;

import com.talriro.chart.cursor.CursorPosition;

/**
 * Gives the tooltip of a data point.
 */
public interface ITooltipProvider {

	/**
	 * @param dpPosition the position of the point under the mouse
	 * @return the tooltip content, or <code>null</code> for none
	 */
	DpTooltipData get(CursorPosition dpPosition);
}
