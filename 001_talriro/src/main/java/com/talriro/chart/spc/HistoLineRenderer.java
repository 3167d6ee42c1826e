/*
 * Chooses how each histogram row is drawn: as lines in continuous mode and for normal-distribution
 * rows, and as filled bars otherwise. getApplicableLineStyle stores the row's match ID, style
 * index and normal-distribution flag in fields that getPointRenderer then reads. So it must be
 * called for a row before that row's points are painted.
 */
package com.talriro.chart.spc;

import com.talriro.chart.base.Const;
import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.base.IDataRow;
import com.talriro.chart.base.IPointPainter;
import com.talriro.chart.deco.LineDecorator;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.LineType;
import com.talriro.chart.spc.sample.SpcDataRow;
import com.talriro.chart.views.painters.AbstractLinePainter;
import com.talriro.chart.views.painters.BarPainter;
import com.talriro.jfc.utility.styles.BarStyle;
import com.talriro.jfc.utility.styles.LineStyle;
import com.talriro.jfc.utility.styles.RenderedSymbol;

import java.awt.Color;

/**
 * This class decorates the histogram diagram.
 */
class HistoLineRenderer extends AbstractLinePainter {

	private SpcChartSetup setup;
	private SpcChartSetup firstSetup;
	private ChartType chartType;
	/**
	 * Per-row state set by getApplicableLineStyle and read by getPointRenderer.
	 */
	private Integer matchId;
	private int matchingLineType;
	private boolean isNDistr;

	/**
	 * Constructor.
	 * @param theSetup the setup.
	 * @param theFirstSetup the first setup.
	 * @param theChartType chart displayed.
	 */
	HistoLineRenderer(final SpcChartSetup theSetup, final SpcChartSetup theFirstSetup, 
			final ChartType theChartType) {
		this.setup = theSetup;
		this.firstSetup = theFirstSetup;
		this.chartType = theChartType;
	}

	private boolean isContinuous(){
		return this.setup.getHistogramMode(this.chartType) == HistoMode.CONTINUOUS;
	}

	@Override
	public LineDecorator getApplicableLineStyle(final IDataRow dr) {
		LineType drType = (LineType)dr.get(SpcDataRow.K_LINE_TYPE);
		if (drType == null) {
			return null;
		}
		// The style index starts from the line type's key. With a match ID it becomes the ID
		// modulo the number of matching styles: ID 7 with 3 styles gives 1.
		matchingLineType = drType.getSpcK();
		// matching of line records
		matchId = (Integer)dr.get(SpcDataRow.K_MATCH_ID);
		LineDecorator[] matchingStyles = firstSetup.getMatchingStyles();
		if (matchId != null) {
			int numMatchStylesAvail = matchingStyles.length;
			matchingLineType = matchId.intValue() % numMatchStylesAvail;
		}
		isNDistr = dr.get(Const.K_HIST_NDISTR) == Boolean.TRUE;
		// Normal-distribution curves are thin, and solid unless continuous matching mode borrows
		// the matching style's pattern. In continuous mode their color comes from the matching
		// style darkened twice or from the overlay EWMA style darkened once.
		if (isNDistr) {
			Color c = setup.getHistogramNDColor();
			if (isContinuous()) {
				if (setup.isMatching()) {
					c = matchingStyles[matchingLineType % matchingStyles.length].getColor().darker().darker();
				} else {
					if (drType == LineType.VALUE) {
						c = setup.getHistogramNDColor();
					} 
					if (drType == LineType.OVERLAY) {
						c = setup.getOverlayEWMAValuesStyle().getColor().darker();
					}
				}
			}
			LineStyle.Style style = isContinuous() && setup.isMatching() ? 
					matchingStyles[matchingLineType % matchingStyles.length].getLineDecoration().getStyle() : LineStyle.Style.SOLID;
			return new LineDecorator(c, style, RenderedSymbol.Thickness.THIN, true);
		}

		// Continuous rows use the matching, overlay or value style; in bar mode, null means no
		// line is drawn.
		if (isContinuous()){
			if (matchId != null){
				return matchingStyles[matchingLineType];
			}
			if (drType == LineType.OVERLAY){
				return setup.getOverlayEWMAValuesStyle();
			}
			return setup.getValuesStyle();
		}

		// bar color, draw no line
		return null;
	}

	public IPointPainter getPointRenderer(final IDataPoint dp) {
		// get renderer for bars
		if (isContinuous() || isNDistr){
			return null;
		}
		Color color = matchId != null? firstSetup.getMatchingStyles()[matchingLineType].getColor() : setup.getHistogramBarColor();
		return new BarPainter(new BarStyle(color));
	}

}
