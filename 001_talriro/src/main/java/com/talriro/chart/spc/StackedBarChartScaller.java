/*
 * Computes the axis ranges of a stacked bar chart on top of the template's sequence, where the
 * base scaleOnX finds the X extent and these overrides fill in the rest. scaleOnY takes the Y
 * extent from the visible rows of line type VALUE only. The two border steps then widen both
 * ranges. overrideDynScale lets fixed scale limits from the chart properties replace either Y end.
 * Any forced limits are applied after all of these.
 */
package com.talriro.chart.spc;

import com.talriro.chart.base.Const;
import com.talriro.chart.base.IDataRow;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.LineType;
import com.talriro.chart.spc.sample.SpcDataRow;
import com.talriro.chart.views.IChartView;

import java.util.List;

/**
 * A single implementation of {@link com.talriro.chart.base.IScaleController} for stacked bar charts. 
 */
final class StackedBarChartScaller extends SpcScaleControllerTemplate {
	
	@Override
	void scaleOnY(IChartView chartView, ChartType ct, Const.Scale scaleAssign) {
		// Extreme sentinels, so the first qualifying row sets both bounds.
		double tmpMinY = Double.MAX_VALUE;
		double tmpMaxY = -Double.MAX_VALUE;
		IDataRow dr = null;
		List<String> xVisibleRows = scaleAssign == Const.Scale.SA_LEFT_BOTTOM ? 
																	chartView.getLeftVisibleRows() : 
																		chartView.getRightVisibleRows();
		String rowName = null ;
		LineType drType = null ;
		for (int i = 0; i < xVisibleRows.size(); i++) {
			rowName = xVisibleRows.get(i);
			dr = chartView.getDataSource().getDataRow(rowName);
			// Missing or empty rows are skipped, and rows of any other line type never widen the
			// range.
			if (dr != null && dr.getCount() != 0) {
				drType = (LineType) dr.get(SpcDataRow.K_LINE_TYPE);
				if (drType == LineType.VALUE) {
					tmpMinY = tmpMinY > dr.getMinY() ? dr.getMinY() : tmpMinY;
					tmpMaxY = tmpMaxY < dr.getMaxY() ? dr.getMaxY() : tmpMaxY;	
				}
			}
		}
		minY = tmpMinY;
		maxY = tmpMaxY;
		// No qualifying row left the sentinels in place, so a default -1..1 range is used and
		// flagged as default.
		if (minY == Double.MAX_VALUE || maxY == -Double.MAX_VALUE) {
			minY = -1.0; 
			maxY = 1.0;
			yDefault = true;
		}

		// in this case we set a SMALL offset to handle just a single  value
		if (Math.abs(maxY - minY) <= SPACE_LINEAR_MIN_VALUE) {
			// dynamic offset... a percentage of that
			final double offset = getDynamicOffset(maxY);
			// A single value is widened by 1% of itself, e.g. 50 gives 49.5..50.5, while 0 gives
			// -0.5..0.5.
			maxY += offset ;
			minY -= offset ;
		}
	}


	@Override
	void applyBorderOnX(IChartView chartView, Const.Scale scaleAssign) {
		// 3% margin on each side
	    double xadd = (maxX - minX) * 0.03;
	    // The margin scales with the range, e.g. 0..100 becomes -3..103.
	    minX -= xadd;
	    maxX += xadd;
	}


	@Override
	void applyBorderOnY(IChartView chartView, Const.Scale scaleAssign) {
		// fixed margin of 0.5 on each side
		minY -= 0.5;
		// Unlike X, the margin is an absolute 0.5 whatever the range size.
		maxY += 0.5;
	}


	@Override
	void overrideDynScale(IChartView chartView, ChartType ct) {
		ChartProperties chartProps = (ChartProperties) chartView.getChartProperties();
		Double upperFixLimit = chartProps.getUpperFixedScale(ct);
		Double lowerFixLimit = chartProps.getLowerFixedScale(ct);
		
		// A null fixed limit keeps the bound computed so far, so each end can be fixed
		// independently.
		double tmpMaxY = upperFixLimit != null ? upperFixLimit.doubleValue() : maxY;
		double tmpMinY = lowerFixLimit != null ? lowerFixLimit.doubleValue() : minY;
		
		// Reordering keeps minY <= maxY when a fixed end crosses the other, e.g. upper fixed at 2
		// with minY 5 gives 2..5.
		minY  = Math.min(tmpMinY, tmpMaxY);
		maxY = Math.max(tmpMinY, tmpMaxY);
		
		// Both ends fixed to the same value, e.g. 10, is widened again to 9.9..10.1.
		if (Math.abs(maxY - minY) <= SPACE_LINEAR_MIN_VALUE)
		{
			// dynamic offset... a percentage of that
			final double offset = getDynamicOffset(maxY);
			minY -= offset ;
			maxY += offset ;
		}
	}
}
