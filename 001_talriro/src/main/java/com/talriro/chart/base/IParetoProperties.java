package com.talriro.chart.base;

import com.talriro.jfc.utility.styles.BarStyle;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * How the Pareto data of a data source are found and grouped.
 */
public interface IParetoProperties {

	/** @return the key of the point property holding the {@link IParetoValue} array */
	Object getCountingKey();

	/** @return the key under which a Pareto point answers its {@link GroupAttribute} array */
	Object getGroupAttributeKey();

	/**
	 * @param dr a row
	 * @param scaleAssigned the scale
	 * @return whether the points of the row hold the Pareto values
	 */
	boolean isMasterDataRow(IDataRow dr, Const.Scale scaleAssigned);

	/** @return the category keys the values are grouped by */
	Set<?> getGroupByKeys();

	/** @return all category keys, in their order */
	List<?> getAllKeys();

	/**
	 * @param category a composed group key
	 * @return whether the group is hidden
	 */
	boolean isCategoryHidden(String category);

	/** @return the bar styles, given to the groups by rank */
	List<BarStyle> getBarStyles();

	/** @param map the groups by composed key, with their frequency and bar style */
	void setKeyBarStylesAssoc(Map<String, IParetoFrequency> map);

	/** @return the groups by composed key, with their frequency and bar style */
	Map<String, IParetoFrequency> getKeyBarStylesAssoc();

	/** @return the row key that marks the type of the Pareto rows */
	Object getParetoDataRowTypeKey();

	/** @return the row value that marks the type of the Pareto rows */
	Object getParetoDataRowTypeValue();

	/** @return the row key of the source chart type */
	Object getSourceChartTypeKey();

	/** @return the source chart type of the Pareto rows */
	Object getSourceChartTypeValue();

	/** @return the row key of the destination chart type */
	Object getDestChartTypeKey();

	/** @return the destination chart type of the Pareto rows */
	Object getDestChartTypeValue();

	/** @return the point key of the label of a Pareto bar */
	Object getTicLabelKey();

	/** @return the smallest width of a bar in pixels */
	int getMinBarWidth();
}
