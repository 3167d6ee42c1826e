/*
 * Configures a histogram chart: axis styles set at construction, which data rows are drawn, tic
 * label decimals, forced axis minimums and the painter used for rows. Only VALUE and OVERLAY rows
 * on the left or bottom scale can be visible, and they are filtered further by match mode,
 * normal-distribution settings and the overlay mode of the setup. Rows never take the cursor or
 * supply tic labels, and the chart offers no legend items, tic label metadata or Pareto
 * properties. Orientation decides whether the X or the Y axis starts at zero.
 */
package com.talriro.chart.spc;

import com.talriro.chart.base.AxisStyle;
import com.talriro.chart.base.Const;
import com.talriro.chart.base.IDataRow;
import com.talriro.chart.base.IDataSource;
import com.talriro.chart.base.ILinePainter;
import com.talriro.chart.base.IParetoProperties;
import com.talriro.chart.base.LegendItem;
import com.talriro.chart.base.TicLabelMetadata;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.LineType;
import com.talriro.chart.spc.sample.SpcDataRow;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Histogram chart properties.
 */
class HistoChartProperties extends ChartProperties {

	/**
	 * Constructor.
	 * @param theGroupSetup the group chart setup.
	 * @param theDsIdx DS index this chart (state) is for.
	 * @param theChartType ChartType this chart (state) is for.
	 */
	HistoChartProperties(final GroupChartSetup theGroupSetup, final int theDsIdx, final ChartType theChartType) {
		super(theGroupSetup, theDsIdx, theChartType);
		// Styles are built after the superclass constructor so they can use its fonts and rotation
		// setting.
		initAxisStyles();
	}

	/** {@inheritDoc} */
	@Override
	public boolean isHistogram() {
		return true;
	}

	/** {@inheritDoc} */
	@Override
	void initAxisStyles() {
		// apply default axis styles
		AxisStyle bottomXAxisStyle = new AxisStyle(null, AxisStyle.TicLabelsMode.VALUE, getTicLabelMetadata(),
				isRot45(), getTicFont(), getTextFont(), false, false, false);
		// Both Y axes get value labels with no tic label metadata and no rotation.
		AxisStyle leftYAxisStyle = new AxisStyle(null, AxisStyle.TicLabelsMode.VALUE, null,
				false, getTicFont(), getAxisDecorationsFont(), false, false, false);
		AxisStyle rightYAxisStyle = new AxisStyle(null, AxisStyle.TicLabelsMode.VALUE, null,
				false, getTicFont(), getAxisDecorationsFont(), false, false, false);
		setBottomXAxisStyle(bottomXAxisStyle);
		setLeftYAxisStyle(leftYAxisStyle);
		setRightYAxisStyle(rightYAxisStyle);
	}

	public int getAreaFlags() {
		int areaFlags = 0; // init flag container
		// Bits 0x10 and 1 are always set, and 4 only when there is an X axis, so the result is
		// 0x15 (21) with an X axis and 0x11 (17) without.
		areaFlags |= 0x10; // always set flag
		areaFlags |= 1; // always set flag
		areaFlags |= hasXAxis() ? 4 : 0;
		return areaFlags;
	}

	public boolean isRowAcceptsCursor(final IDataRow dr) {
		return false;
	}

	public boolean isRowProvidingTicLabels(final IDataRow dr) {
		return false;
	}

	public boolean isRowVisible(final IDataRow dr, final Const.Scale scaleAssign) {
		// Rows are hidden first if they sit on the right or top scale, have no line type, or have
		// any type other than VALUE or OVERLAY.
		if (dr == null){
			// no data source available
			return false;
		}
		if (scaleAssign == Const.Scale.SA_RIGHT_TOP){
			return false;
		}
		LineType drType = (LineType)dr.get(SpcDataRow.K_LINE_TYPE);
		if (drType == null){
			// no associated line type
			return false;
		}
		if (scaleAssign == Const.Scale.SA_RIGHT_TOP){
			return false;
		}
		if (drType != LineType.VALUE && drType != LineType.OVERLAY){
			// no proper line type
			return false;
		}
		// In match mode a row needs a match ID to be shown.
		if (Boolean.TRUE.equals(dr.get(SpcDataRow.K_MATCH_MODE)) &&
				dr.get(SpcDataRow.K_MATCH_ID) == null &&
				(drType == LineType.VALUE || drType == LineType.OVERLAY)){
			// row in match mode without a match id
			return false;
		}
		ChartType drDestChartType = (ChartType)dr.get(SpcDataRow.K_CHART_TYPE_DEST);
		ChartType drSourceChartType = (ChartType)dr.get(SpcDataRow.K_CHART_TYPE_SOURCE);
		// Normal-distribution rows are hidden when the setup turns them off for this chart type.
		if (Boolean.TRUE.equals(dr.get(Const.K_HIST_NDISTR)) && !getSetup().
				getHistogramNDshow(getChartType())){
			return false;
		}
		// In overlay mode both row types must target this chart, and their source chart must be
		// ordered for display. Otherwise only VALUE rows can show, checked against their
		// destination chart, and OVERLAY rows stay hidden.
		if (getSetup().isOverlayModeON()){
			if (drType == LineType.OVERLAY) {
				return drDestChartType == getChartType() &&
				getSetup().isChartOrdered2BDisplayed(drSourceChartType);
			} else if (drType == LineType.VALUE){
				return drDestChartType == getChartType() && 
				getSetup().isChartOrdered2BDisplayed(drSourceChartType); 
			}
		} else {
			if (drType ==  LineType.VALUE){
				return drDestChartType == getChartType() && 
				getSetup().isChartOrdered2BDisplayed(drDestChartType);
			}	
			if (drType == LineType.OVERLAY){
				return false;
			}
		}
		return drDestChartType == getChartType();
	}

	public List<TicLabelMetadata> getTicLabelMetadata() {
		// none by default
		return Collections.<TicLabelMetadata>emptyList();
	}

	@Override
	public Collection<LegendItem> getLegendItems(final IDataSource ds) {
		return Collections.<LegendItem>emptyList();
	}

	@Override
	public short getTicLabelNumberOfDecimals(final boolean onX, final Const.Scale scaleAssign) {
		// Continuous mode uses the inherited decimals on both axes. In other modes X keeps the
		// inherited decimals and Y gets 0 when vertical, and the reverse holds when horizontal;
		// for example, a vertical chart shows Y labels with 0 decimals.
		if (isContinuous()) {
			return super.getTicLabelNumberOfDecimals(onX, scaleAssign);
		}

		if (isVertical()) {
			return onX ? super.getTicLabelNumberOfDecimals(onX, scaleAssign) : 0;
		}

		return onX ? 0 : super.getTicLabelNumberOfDecimals(onX, scaleAssign);
	}

	/** Maps a BPW row name of the RAW chart to the matching RAW value row name. */
	public String getRealHistoRowName(final String rowName){
		// Everything after the BPW name's length is kept, so a name starting with the RAW BPW name
		// keeps its suffix behind the RAW VALUE name. Names that do not contain it are returned
		// unchanged.
		if (rowName == null){
			return null;
		}
		final String bpwRowName = ChartType.RAW + "." + LineType.BPW;
		final String rawRowName = ChartType.RAW + "." + LineType.VALUE;
		if (rowName.contains(bpwRowName)){
			return rawRowName + rowName.substring(bpwRowName.length());
		}
		return rowName;
	}

	/** {@inheritDoc} */
	@Override
	public ILinePainter getLineRenderer(final IDataRow dr) {
		// A new renderer is created for each call, so the per-row state it keeps is not shared
		// between callers.
		return new HistoLineRenderer(getSetup(), getFirstSetup(), getChartType());
	}
	
	@Override
	public boolean isAnyXMinimumForced(Const.Scale scaleAssigned) {
		// Horizontal charts force X to start at 0 on the left-bottom scale, and vertical charts
		// force Y there. getForcedXMinimum and getForcedYMinimum return 0 in those cases and defer
		// to the superclass otherwise.
		if (isVertical()) {
			return false;
		} else {
			return scaleAssigned == Const.Scale.SA_LEFT_BOTTOM;
		}
	}

	@Override
	public boolean isAnyYMinimumForced(Const.Scale scaleAssigned) {
		if (isVertical()) {
			return scaleAssigned == Const.Scale.SA_LEFT_BOTTOM;
		} else {
			return false;
		}
	}

	@Override
	public double getForcedXMinimum(Const.Scale scaleAssigned) {
		return isAnyXMinimumForced(scaleAssigned) ? 0 : super.getForcedXMinimum(scaleAssigned);
	}

	@Override
	public double getForcedYMinimum(Const.Scale scaleAssigned) {
		return isAnyYMinimumForced(scaleAssigned) ? 0 : super.getForcedYMinimum(scaleAssigned);
	}

	public IParetoProperties getParetoProperties() {
		return null;
	}

}
