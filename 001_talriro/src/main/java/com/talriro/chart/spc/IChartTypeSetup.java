package com.talriro.chart.spc;

import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.ISpcK;

import java.awt.Color;
import java.awt.Font;
import java.util.List;

/**
 * Chart type settings.
 * for all charts, that have x axis enabled and its config
 */

public interface IChartTypeSetup {

	/**
	 * Enables or disables X axis display for this chart type.
	 * @param chartType chart type.
	 * @param hasXAxis true, enable; false, disable.
	 */
	void setXAxis(ChartType chartType, final boolean hasXAxis);

	/**
	 * Retrieves X axis display configuration for this chart type.
	 * @param chartType chart type.
	 * @return true if X axis is enabled; false, otherwise.
	 */
	boolean isXAxis(ChartType chartType);
	
	/**
	 * Retrieves histogram display configuration.
	 * @param chartType chart type.
	 * @return true if histogram is enabled; false, otherwise.
	 */
	boolean isHistogramVisible(final ChartType chartType );

	/**
	 * Requests histogram visibility.
	 * @param chartType chart type.
	 * @param newVisible visible histogram.
	 */
	void setHistogramVisible(final ChartType chartType, final boolean newVisible );

	/**
	 * Retrieves axis background color.
	 * @param chartType chart type.
	 * @return axis background color.
	 */
	Color getAxisBackground(ChartType chartType);

	/**
	 * Requests background axis color.
	 * @param chartType chart type.
	 * @param axisBackground axis background color.
	 */
	void setAxisBackground(ChartType chartType, Color axisBackground);
	/**
	 * Retrieves axis tick font.
	 * @param chartType chart type.
	 * @return axis tick font.
	 */
	Font getTicFont(ChartType chartType);
	/**
	 * Requests axis tick font.
	 * @param chartType chart type.
	 * @param ticFont axis tick font.
	 */
	void setTicFont(ChartType chartType, Font ticFont);
	/**
	 * Retrieves other font.
	 * @param chartType chart type.
	 * @return other font.
	 */
	Font getOtherFont(ChartType chartType);
	/**
	 * Requests other font.
	 * @param chartType chart type.
	 * @param otherFont other font.
	 */
	void setOtherFont(ChartType chartType, Font otherFont);
	
	/**
	 * Retrieves tick label keys.
	 * @param chartType chart type.
	 * @return tick label keys.
	 */
	ISpcK[] getTicLabelKeys(ChartType chartType);
	/**
	 * Requests tick label keys.
	 * @param chartType chart type.
	 * @param ticLabelKeys list of tick label keys.
	 */
	void setTicLabelKeys(ChartType chartType, List<ISpcK> ticLabelKeys);
	
	/**
	 * Retrieves label rotation.
	 * @param chartType chart type.
	 * @return label rotation.
	 * @see TicLabelRotation
	 */
	TicLabelRotation getRotation(ChartType chartType);
	/**
	 * Requests label rotation.
	 * @param chartType chart type.
	 * @param rotation label rotation.
	 * @see TicLabelRotation
	 */
	void setRotation(ChartType chartType, TicLabelRotation rotation);
	
	/**
	 * Retrieves foreground color.
	 * @param chartType chart type.
	 * @return foreground color.
	 */
	Color getForeground(ChartType chartType);
	/**
	 * Requests foreground color.
	 * @param chartType chart type.
	 * @param foreground foreground color.
	 */
	void setForeground(ChartType chartType, Color foreground);
	
}
