package com.talriro.chart.spc;

import com.talriro.chart.base.Const;
import com.talriro.chart.base.IDataRow;
import com.talriro.chart.base.IDataSource;
import com.talriro.chart.base.IScaleController;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.views.IChartView;

import java.util.List;

/**
 * Template class for {@link IScaleController}. 
 * 
 * The {@link #scale(IChartView, Const.Scale, boolean, boolean)} method runs the following steps:
 * <pre>
 *		if (doX) {
 *			scaleOnX(chartView, sa);
 *			applyBorderOnX(chartView, sa);
 *		}
 *		if (doY) {
 *			scaleOnY(chartView, ct, sa);
 *			applyBorderOnY(chartView, sa);
 *			overrideDynScale(chartView, ct);
 *		}
 * 	applyForcedLimits(chartView, sa);
 * </pre>
 */
abstract class SpcScaleControllerTemplate implements IScaleController {

	/**
	 * A scale range not larger than this value is treated as a single point.
	 */
	public static final double SPACE_LINEAR_MIN_VALUE = 1.e-13;
	public static final double SPACE_LOG_MIN_VALUE = 1.d ;
	
	/**
	 * Extremes start at opposite sentinels (min at Double.MAX_VALUE, max at -Double.MAX_VALUE), so
	 * the first contributing row always replaces them. A value still at its sentinel means no row
	 * contributed.
	 */
	protected 	double				minX, maxX, minY, maxY;
	protected 	boolean				xDefault ;
	protected 	boolean				yDefault ;


	
	SpcScaleControllerTemplate() {
		init();
	}
	
	private void init() {
		minX = Double.MAX_VALUE;
		maxX = - Double.MAX_VALUE;
		minY = Double.MAX_VALUE;
		maxY = - Double.MAX_VALUE;
		xDefault = false ;
		yDefault = false ;	
	}

	@Override
	public double getMinX() {
		return minX;
	}

	@Override
	public double getMaxX() {
		return maxX;
	}

	@Override
	public double getMinY() {
		return minY;
	}

	@Override
	public double getMaxY() {
		return maxY;
	}

	@Override
	public boolean isXDefault() {
		return xDefault;
	}

	@Override
	public boolean isYDefault() {
		return yDefault;
	}


	@Override
	public void scale(IChartView chartView, Const.Scale sa, boolean doX, boolean doY) {
		// Reset on every call so no bound or default flag survives from the previous scaling.
		init();
		

		ChartType ct = null ;
		for (ChartType crtCt : ChartType.values()) {
			if (crtCt.toString().compareTo(chartView.getName()) == 0) {
				ct = crtCt ;
				break ;
			}
		}
		// If no ChartType name exactly matches the view name, nothing is scaled and the bounds
		// stay at their sentinels.
		if (ct == null) {
			return ;
		}
		
		// Borders widen the data extent and the dynamic override may then replace Y. Forced limits
		// run last, so they win over both.
		if (doX) {
			scaleOnX(chartView, sa);
			applyBorderOnX(chartView, sa);
		}
		if (doY) {
			scaleOnY(chartView, ct, sa);
			applyBorderOnY(chartView, sa);
			overrideDynScale(chartView, ct);
		}
		
		applyForcedLimits(chartView, sa);
		
		// Unlike the lookup above, this match ignores case. COMMON reports both axes as default
		// whatever its data.
		if (chartView.getName().equalsIgnoreCase(ChartType.COMMON.toString())) {
			xDefault = true ;
			yDefault = true ;			
		}
	}

	/** scale on X axis over all visible rows of the given side */
	void scaleOnX(IChartView chartView, Const.Scale scaleAssign) {
		IDataRow dr = null;
		List<String> xVisibleRows = scaleAssign == Const.Scale.SA_LEFT_BOTTOM ? 
																	chartView.getLeftVisibleRows() : 
																		chartView.getRightVisibleRows();
    	IDataSource ds = chartView.getDataSource();
    	String rowName = null ;
		for (int i = 0; i < xVisibleRows.size(); i++) {
			rowName = xVisibleRows.get(i);
			dr = ds.getDataRow(rowName);
			if (dr != null) {
				minX = dr.getMinX() < minX ? dr.getMinX() : minX;
				maxX = dr.getMaxX() > maxX ? dr.getMaxX() : maxX;
			}
		}

		// With no visible row, fall back to -1..1 and flag X as default.
		if (minX == Double.MAX_VALUE || maxX == -Double.MAX_VALUE) {
			minX = -1.0 ;
			maxX = 1.0 ;
			xDefault = true ;
		}

		// in this case we set a SMALL offset to handle just a single value 
		if (Math.abs(maxX - minX) <= SPACE_LINEAR_MIN_VALUE) {
			// dynamic offset... a percentage of that
			final double offset = getDynamicOffset(maxX);
			// Example: a single X of 200 gives offset 2, so the range is 198..202. A single 0
			// gives -0.5..0.5.
			maxX += offset ;
			minX -= offset ;
		}
	}

	/** specific for each chart type and frame */
	abstract void scaleOnY(IChartView chartView, ChartType ct, Const.Scale scaleAssign);

	abstract void applyBorderOnX(IChartView chartView, Const.Scale scaleAssign);

	abstract void applyBorderOnY(IChartView chartView, Const.Scale scaleAssign);

	abstract void overrideDynScale(IChartView chartView, ChartType ct);
	
	/**
	 * If the {@link ChartProperties} are forcing some min/max x/y values for the provided {@link Const.Scale} then reset the scale accordingly. 
	 */
	void applyForcedLimits(IChartView chartView, Const.Scale sa) {
		// The properties must be a ChartProperties. Each bound is replaced on its own, so one side
		// can be forced alone.
		ChartProperties chartProps = (ChartProperties) chartView.getChartProperties();
		if (chartProps.isAnyXMinimumForced(sa)) {
			minX = chartProps.getForcedXMinimum(sa);
		}
		if (chartProps.isAnyXMaximumForced(sa)) {
			maxX = chartProps.getForcedXMaximum(sa);
		}
		if (chartProps.isAnyYMinimumForced(sa)) {
			minY = chartProps.getForcedYMinimum(sa);
		}
		if (chartProps.isAnyYMaximumForced(sa)) {
			maxY = chartProps.getForcedYMaximum(sa);
		}
	}	
	
	/**
	 * This is the dynamic offset that might be applied around a single point to create a scale around this value. 
	 * For a non-zero single point a relative 1% offset is calculated. 
	 * If the single point is 0, then 0.5 is returned as offset. 
	 * @param limit single point value used for calculating the offset
	 * @return dynamic offset around that point. 
	 */
	static final double getDynamicOffset(double limit) {
		return limit != 0.d ? (Math.abs(limit) * 1.d) / 100.d : .5d;
	}	
}
