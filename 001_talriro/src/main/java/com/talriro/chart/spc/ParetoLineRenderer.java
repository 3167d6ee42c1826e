package com.talriro.chart.spc;

import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.base.IDataRow;
import com.talriro.chart.base.IParetoFrequency;
import com.talriro.chart.base.IPointPainter;
import com.talriro.chart.deco.IDecoration;
import com.talriro.chart.deco.LineDecorator;
import com.talriro.chart.spc.keys.DecoratorCategory;
import com.talriro.chart.spc.keys.DecoratorKey;
import com.talriro.chart.views.painters.AbstractLinePainter;
import com.talriro.chart.views.painters.DefaultPointPainter;
import com.talriro.chart.views.painters.ParetoBarPainter;
import com.talriro.jfc.utility.styles.LineStyle;
import com.talriro.jfc.utility.styles.RenderedSymbol;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Pareto line painter. Takes setup parameters and create point renderers
 * that corresponds to appropriate line.
 * Feasible for PARETO chart type.
 * 
 * 
 */
class ParetoLineRenderer extends AbstractLinePainter
{
	private Map<String, IParetoFrequency> keyBarStylesAssoc;
	private String drName;
	private SpcChartSetup setup;
	
	/**
	 * Rendering properties that are determined by the data row
	 */
	private DefaultPointPainter decosCollection = new DefaultPointPainter();
	
	/**
	 * Only the BASIC decoration is used, in the ALWAYS category.
	 */
	ParetoLineRenderer(IDataRow dr, Map<String, IParetoFrequency> map, SpcChartSetup theSetup)
	{
		keyBarStylesAssoc = map;
		setup = theSetup;
		
		drName = dr.getName();
		
		// Initialize decorations collection
		decosCollection.reset();
		List<IDecoration> basic = new ArrayList<IDecoration>();
		basic.add(setup.getMainDecoration(DecoratorKey.BASIC));
		decosCollection.addDecorations(DecoratorCategory.ALWAYS, basic);
	}
	
	@Override
	public LineDecorator getApplicableLineStyle(IDataRow dr)
	{
		// getPointRenderer uses the most recent name, so this call must run first for the same
		// row.
		drName = dr.getName();
		
		// The cumulative percentage row is a thin solid line in the histogram ND color. Bar rows
		// get an empty line style.
		return drName.contains("._pareto_perc_sum_") 
				// Row providing cumulative percented percentage set is a line
				? new LineDecorator(setup.getHistogramNDColor(), LineStyle.Style.SOLID, RenderedSymbol.Thickness.THIN, true)
					// Other rows are just bars
					: new LineDecorator(Color.black, LineStyle.Style.EMPTY);
	}

	public IPointPainter getPointRenderer(IDataPoint dp)
	{
		// Bar rows get a new bar painter for every point.
		return drName.contains("._pareto_perc_sum_")
			? decosCollection
			: new ParetoBarPainter(keyBarStylesAssoc, setup.getMinBarWidth());
	}
}
