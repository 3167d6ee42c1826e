package com.talriro.chart.spc.filter;

import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.base.DataRowHolder;
import com.talriro.chart.base.DataSourceHolder;
import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.base.IDataRow;
import com.talriro.chart.base.IDataSource;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.LineType;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.apache.log4j.Logger;

/**
 * Wraps one source and exposes its rows; when the Y axis is logarithmic, each row is wrapped so
 * that its Y bounds skip zero values.
 */
public class NZDataSource extends DataSourceHolder
{
	private static final Logger logger = Logger.getLogger(NZDataSource.class);

	//holds all rows in the data source, including mean/raw chart rows and
	//static lines (control, alarm, ...) rows, in insertion order
	private LinkedHashMap<String, IDataRow> rows;

	private SpcChartSetup chartSetup;
	/**
	 * The logarithmic setting the rows were last built with; reinit compares it to detect a
	 * change.
	 */
	private boolean prevRepresentation;

	/**
	 * Creates a new DS
	 * */
	public NZDataSource(IDataSource theDs, SpcChartSetup theChartSetup)
	{
		super(theDs);
		chartSetup = theChartSetup;
		createNZRow();
	}

	/**
	 * Creates the rows in the datasource. With a logarithmic Y axis the rows
	 * are wrapped so that their bounds ignore zero values.
	 */
	private void createNZRow()
	{
		//performance counter
		long start = System.currentTimeMillis();

		// A fresh map is used, so rows that no longer exist in the source disappear.
		rows = new LinkedHashMap<String, IDataRow>();
		evaluateRows();
		// after parsing the rows,
		// the prev representation settings will be the same
		prevRepresentation = chartSetup.isYAxisLogarithmic();

		//performance counter
		long end = System.currentTimeMillis();
		if (logger.isInfoEnabled())
		{
			logger.info((end - start) + "msec");
		}
	}


	private void evaluateRows()
	{
		//first, extract the rowNames from the data source
		Collection<String> rowNames = dataSource.getRowNames();

		Iterator<String> it = rowNames.iterator();
		IDataRow dr = null;
		String rowName = null;

		while (it.hasNext())
		{
			rowName = it.next();
			dr = dataSource.getDataRow(rowName);
			createRow(dr);
		}
	}

	private void createRow(IDataRow dr)
	{
		if (dr == null)
		{
			return;
		}
		if (chartSetup.isYAxisLogarithmic())
		{
			DataRowHolder nonZeroRow = new NZDataRow(dr);
			rows.put(nonZeroRow.getName(), nonZeroRow);
		}
		else
		{
			rows.put(dr.getName(), dr);
		}
	}

	/* (non-Javadoc)
	 * @see com.talriro.chart.base.DataSourceHolder#getDataRow(java.lang.String)
	 */
	@Override
	public IDataRow getDataRow(String rowName)
	{
		return rows.get(rowName);
	}

	@Override
	public void dataSourceChanged(ChDsChangeEvent e)
	{
		// The rows are rebuilt before the event is forwarded, so listeners read the new rows.
		createNZRow();
		super.dataSourceChanged(e);
	}

	/**
	 * effectType is ignored; nothing happens unless the logarithmic setting has changed since the
	 * last build.
	 */
	@Override
	public void reinit(ChDsChangeEvent.ChDsEffectType effectType)
	{
		//check for representation settings
		//if the logarithmic representation changed since the last time,
		//then fire an reinit event
		if (prevRepresentation != chartSetup.isYAxisLogarithmic())
		{
			ChDsChangeEvent ev = new ChDsChangeEvent(this, ChDsChangeEvent.ChDsEventType.FILTER_REINIT);
			dataSourceChanged(ev);
		}
	}

	public SpcChartSetup getSpcChartSetup()
	{
		return chartSetup;
	}

	/**
	 * Row wrapper whose Y bounds are computed without the zero values.
	 **/
	private class NZDataRow extends DataRowHolder
	{
		//this is the bounds of the entire row. Computed only after the data row
		//is collected.
		private double minX = Double.MAX_VALUE;
		/**
		 * -Double.MAX_VALUE is used, not Double.MIN_VALUE, which is the smallest positive double.
		 * These starting values stay if no point qualifies.
		 */
		private double maxX = -Double.MAX_VALUE;

		private double minY = Double.MAX_VALUE;
		private double maxY = -Double.MAX_VALUE;
		/**
		 * This counts the zero Y values; it is not a flag.
		 */
		private int hasZeros = 0;

		public NZDataRow(IDataRow dr)
		{
			super(dr);
			// A BPW row takes its bounds from its matching RAW VALUE row when one exists.
			init(getAssociatedRow(dr));
		}

		private void init(IDataRow dr)
		{
			IDataPoint dp = null;

			Double yValue = null;
			Double xValue = null;

			for (int i = 0; i < dr.getCount(); i++)
			{
				dp = dr.getDataPoint(i);
				if (dp == null)
				{
					continue;
				}
				xValue = dp.getXValue();
				// A point with a null x adds nothing; a point with a null y adds only to the X
				// bounds.
				if (xValue == null)
				{
					continue;
				}
				minX = xValue.doubleValue() < minX ? xValue.doubleValue() : minX;
				maxX = xValue.doubleValue() > maxX ? xValue.doubleValue() : maxX;

				yValue = dp.getYValue();
				if (yValue == null)
				{
					continue;
				}
				// Zeros are counted but kept out of the Y bounds. For example, Y values 0, 2 and 8
				// give minY 2, maxY 8 and a count of 1.
				if (yValue.doubleValue() == 0.0)
				{
					++hasZeros;
				}
				else
				{
					minY = yValue.doubleValue() < minY ? yValue.doubleValue() : minY;
					maxY = yValue.doubleValue() > maxY ? yValue.doubleValue() : maxY;
				}
			}
		}

		/**
		 * Gets the associated row for the specified row. Ex:
		 * <li> RAW.BPW... -> RAW.VALUE...
		 * @param dr the row
		 * @return the associated row, or the row itself if none is found
		 */
		private IDataRow getAssociatedRow(IDataRow dr)
		{
			String rowName = dr.getName();
			if (rowName == null)
			{
				return dr;
			}
			String rawRowName = null;
			String bpwRowName = ChartType.RAW + "." + LineType.BPW;
			String assocRowName = null;
			IDataRow assocDr = null;
			//only for BPW row
			if (rowName.startsWith(bpwRowName))
			{
				rawRowName = ChartType.RAW + "." + LineType.VALUE;
				// The suffix after the BPW prefix is kept, so the BPW prefix plus ".2" maps to the
				// VALUE prefix plus ".2".
				String suffix = rowName.substring(bpwRowName.length());
				assocRowName = rawRowName + suffix;
				//search for the assoc row
				assocDr = NZDataSource.this.dataSource.getDataRow(assocRowName);
				if (assocDr != null)
				{
					return assocDr;
				}
			}
			return dr;
		}

		/* (non-Javadoc)
		 * @see com.talriro.chart.base.DataRowHolder#getMinX()
		 */
		@Override
		public double getMinX()
		{
			return minX;
		}

		/* (non-Javadoc)
		 * @see com.talriro.chart.base.DataRowHolder#getMaxX()
		 */
		@Override
		public double getMaxX()
		{
			return maxX;
		}

		/* (non-Javadoc)
		 * @see com.talriro.chart.base.DataRowHolder#getMinY()
		 */
		@Override
		public double getMinY()
		{
			return minY;
		}

		/* (non-Javadoc)
		 * @see com.talriro.chart.base.DataRowHolder#getMaxY()
		 */
		@Override
		public double getMaxY()
		{
			return maxY;
		}


		/* (non-Javadoc)
		 * @see com.talriro.chart.base.DataRowHolder#get(java.lang.Object)
		 */
		@Override
		public Object get(Object o)
		{
			if (o instanceof Integer)
			{
				int propKey = ((Integer) o).intValue();
				switch (propKey)
				{
					//only positive non-zero values
					case 2147483643:
						// With no non-zero Y values, maxY is still negative, so this gives FALSE.
						return maxY > 0 && minY > 0 ? Boolean.TRUE : Boolean.FALSE;
					//only negative values
					case 2147483644:
						// With no non-zero Y values, minY is still Double.MAX_VALUE, so this gives
						// FALSE.
						return maxY < 0 && minY < 0 ? Boolean.TRUE : Boolean.FALSE;
					//no non-zero values
					case 2147483645:
						// Both bounds still hold their starting values only when no non-zero Y was
						// seen.
						return maxY == -Double.MAX_VALUE && minY == Double.MAX_VALUE ? Boolean.TRUE : Boolean.FALSE;
					//number of zero values
					case 2147483646:
						return Integer.valueOf(hasZeros);
				}
			}
			// Other keys, and all keys that are not Integer, go to the wrapped row.
			return super.get(o);
		}
	}
}
