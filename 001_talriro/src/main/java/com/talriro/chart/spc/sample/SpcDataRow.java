package com.talriro.chart.spc.sample;

import com.talriro.chart.base.DefaultDataRow;
import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.base.IDataSource;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.LineType;

import java.util.List;

/**
 * This class represents a row of data of a SPC dataSource.
 * Additional to the DefaultDataRow, this class has line type and chart type information
 * and falls back to its data source for keys it does not hold itself.
 */
public class SpcDataRow 
	extends DefaultDataRow 
	{
	public static final String NAM_STAT_ROW = "STAT";
	public static final String NAM_RAW_ROW = "XRAW";
	
	/**<pre>
	 * <DT>KI_LINE_TYPE
	 * <DD>(line type)
	 * </pre>
	 */
	public static final int KI_LINE_TYPE = 2901;
	/**
	 * ID for row data key #KI_LINE_TYPE
	 */
	public static final Integer K_LINE_TYPE = 2901;

	/**
	 * <pre>
	 * <DT>KI_CHART_TYPE_DEST
	 * <DD>(a constant of <code>ChartType</code>)
	 * <DD>Reference to chart type of the row, where it should be matched.
	</pre>
	 */
	public final static int KI_CHART_TYPE_DEST = 2903;
	/**ID for row data key #KI_CHART_TYPE_DEST*/
	public static final Integer K_CHART_TYPE_DEST = 2903;
	
	/**<pre>
	 * <DT>KI_MATCH_ID
	 * <DD>To map data with same match Id. 
	</pre>
	 */
	public static final int KI_MATCH_ID = 2902;
	/**ID for row data key #KI_MATCH_ID*/
	public static final Integer K_MATCH_ID = 2902;
	
	/**
	 * <DT>KI_MATCH_MODE
	 * <DD>(match mode)
	*/
	public final static int KI_MATCH_MODE = 2905;
	/**
	 * ID for row data key #KI_MATCH_MODE
	 */
	public final static Integer K_MATCH_MODE = 2905;

	/**
	 * <pre>
	 * <DT>KI_CHART_TYPE_SOURCE
	 * <DD>(a constant of <code>ChartType</code>)
	 * <DD>Reference to chart type of the row, where it comes from.
	</pre>
	 */
	public final static int KI_CHART_TYPE_SOURCE = 2906;
	/**
	 * ID for row data key #KI_CHART_TYPE_SOURCE
	 */
	public static final Integer K_CHART_TYPE_SOURCE = 2906;
	
	/**
	 * Fallback source for keys the row does not hold. Lookups that miss locally need it to be
	 * non-null.
	 */
	private IDataSource src;

	public SpcDataRow (String name,
			           List<IDataPoint> dataPoints,
			           boolean isStat,
			           IDataSource theSrc) 
		{
		super (name, dataPoints);
		this.src = theSrc;
		// Every row starts with these defaults, and a later put on the same key overrides them.
		put (K_LINE_TYPE, LineType.VALUE);
		// Statistic rows target the MEAN chart, and all other rows target the RAW chart.
		put (K_CHART_TYPE_DEST, isStat ? ChartType.MEAN : ChartType.RAW);
		}

	/**
	 * Get means:
	 * 1. get own value
	 * 2. get value from datasource 
	 * @see DefaultDataRow#get(Object)
	 */
	@Override
	public Object get (Object key) 
		{
		Object o = super.get (key);
		// A key stored with a null value behaves like a missing key and falls through to the
		// source. A row's own value shadows the source's value.
		if (o != null)
			return o;
		return this.src.get (key);
		}
	}
