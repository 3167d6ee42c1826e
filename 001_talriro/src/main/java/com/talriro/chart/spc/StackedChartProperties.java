/*
 * Adapts the normal chart properties to the stacked frame. It builds the three axis styles, limits
 * which rows are shown and take the cursor, and supplies Pareto properties and a Pareto line
 * renderer per row. The Y minimum is reported as forced to 0 for every scale side. So when a chart
 * view carries these properties, the template's applyForcedLimits resets minY to 0 after the Y
 * border has been applied.
 */
package com.talriro.chart.spc;

import com.talriro.chart.base.AxisStyle;
import com.talriro.chart.base.ChartNameDecoration;
import com.talriro.chart.base.Const;
import com.talriro.chart.base.IDataRow;
import com.talriro.chart.base.ILinePainter;
import com.talriro.chart.base.IParetoProperties;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.LineType;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.chart.spc.sample.SpcDataRow;

/**
 * Special {@link ChartProperties} for the Stacked frame. 
 * <br>For the {@link ChartType#RAW} chart only the value rows of the RAW chart are visible and accept the cursor, 
 * nothing is visible on the right/top scale and the Y minimum is always forced to 0.
 */
class StackedChartProperties extends NormalChartProperties {
	
	/**
	 * The group's master setup, not a per-dataset one, which is handed to each line renderer.
	 */
	private SpcChartSetup setup;
	private IParetoProperties paretoProps;
	
	StackedChartProperties(
			GroupChartSetup theGroupSetup,
			int theDsIdx,
            ChartType theChartType, 
            NormalizationMode normMode, 
            IParetoProperties theParetoProps) {
		super(theGroupSetup, theDsIdx, theChartType, normMode, false);
		this.setup = theGroupSetup.getMasterSetup();
		paretoProps = theParetoProps;
	}
	
	@Override
	void initAxisStyles() {
		
		// the left Y axis carries the RAW chart label in the values color
		final ChartNameDecoration cnd = new ChartNameDecoration(getSetup().getChartLabel(ChartType.RAW), getSetup().getValuesStyle().getColor());
		// The left axis shows value tic labels, while the right and bottom axes show point labels.
		final AxisStyle leftYAxisStyle = new AxisStyle(new ChartNameDecoration[]{cnd}, AxisStyle.TicLabelsMode.VALUE, null, true, getTicFont(), getAxisDecorationsFont(), false, false, false);

		// right Y axis has no label
		final AxisStyle rightYAxisStyle = new AxisStyle(null, AxisStyle.TicLabelsMode.POINT, null, true, getTicFont(), getAxisDecorationsFont(), false, false, false);
		
		// Tic label metadata and the 45-degree rotation flag come from the base properties.
		final AxisStyle bottomXAxisStyle = new AxisStyle(null, AxisStyle.TicLabelsMode.POINT, getTicLabelMetadata(), isRot45(), getTicFont(), getTextFont(), false, false, false);
		
		setBottomXAxisStyle(bottomXAxisStyle);
		setLeftYAxisStyle(leftYAxisStyle);
		setRightYAxisStyle(rightYAxisStyle);
	}
	
	@Override
	public boolean isRowVisible(IDataRow dr, Const.Scale scaleAssign) {
		if (dr == null) {
			return false;
		}
		// Nothing is shown on the right/top side, whatever the chart type.
		if (scaleAssign == Const.Scale.SA_RIGHT_TOP) {
			return false;
		}
		LineType drType = (LineType) dr.get(SpcDataRow.K_LINE_TYPE);
		
		// For RAW, only VALUE rows whose name contains the RAW type name are visible; every other
		// chart type defers to the base rules.
		if (getChartType() == ChartType.RAW) {
			if (drType == LineType.VALUE) {
				return dr.getName().contains(ChartType.RAW.toString());
			}
			else {
				return false;
			}
		}
		return super.isRowVisible(dr, scaleAssign);
	}
	
	@Override
	public boolean isRowAcceptsCursor(IDataRow dr) {
		// Expects a non-null row, since get is called on it at once.
		LineType drType = (LineType) dr.get(SpcDataRow.K_LINE_TYPE);
		// Non-VALUE rows on a RAW chart are not refused here but fall through to the base rule.
		if (getChartType() == ChartType.RAW && drType == LineType.VALUE) {
			return dr.getName().contains(ChartType.RAW.toString());
		}
		return super.isRowAcceptsCursor(dr);	
	}
	
	@Override
	public boolean isAnyYMinimumForced(Const.Scale scaleAssigned) {	
		// Forced for every scale side, paired with getForcedYMinimum returning 0.
		return true;
	}
	
	@Override
	public double getForcedYMinimum(Const.Scale scaleAssigned) {
		return 0.d;
	}

	@Override
	public IParetoProperties getParetoProperties() {
		return paretoProps;
	}
	
	@Override
	public ILinePainter getLineRenderer(IDataRow dr) {
		// A new renderer on each call; paretoProps must be non-null here.
		return new ParetoLineRenderer(dr, paretoProps.getKeyBarStylesAssoc(), setup);
	}

	@Override
	public int getRepresentation() {
		return 1 ;
	}	
}
