package com.talriro.chart.spc.filter;

import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.base.DataPointHolder;
import com.talriro.chart.base.DataSourceHolder;
import com.talriro.chart.base.DefaultDataRow;
import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.base.IDataRow;
import com.talriro.chart.base.IDataSource;
import com.talriro.chart.spc.MpcChartSetup;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.LineType;
import com.talriro.chart.spc.sample.SpcDataRow;
import com.talriro.space.core.UnsupportedHashCodeException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * This is a special filter of the type IDataSource that can be used for multiplexing purposes
 *
 */
public class MpxDataSource extends DataSourceHolder
{
	private static final Logger logger = Logger.getLogger(MpxDataSource.class);

	private static final String STAR = "*";

	//the initial data sources (1,2,... data sources)
	private IDataSource[] dss;

	//some chart settings
	private MpcChartSetup mpcSetup;

	//this values identifies the index of the Active Data Source (DS)
	//used when neither sort align nor x date mode is set
	private int activeDSIdx = -1;

	//means and raw multiplexed datapoints
	private TreeMap<Double, MultiplexDPHolder> meanMdps = new TreeMap<Double, MultiplexDPHolder>();
	private TreeMap<Double, MultiplexDPHolder> rawMdps = new TreeMap<Double, MultiplexDPHolder>();

	//temporary holder
	private DefaultDataRow mdr;


	//mpx rows
	private Map<String, IDataRow> rows = new HashMap<String, IDataRow>();

	/**
	 * Creates a new multiplexed data source
	 *
	 * @param theDss the initial data source(s)
	 * @param theMpcSetup the mpc chart settings
	 */
	public MpxDataSource(IDataSource[] theDss, MpcChartSetup theMpcSetup)
	{
		// theDss must hold at least one source, because index 0 becomes the wrapped base source
		// and an empty array fails here.
		super(theDss[0]);
		dss = theDss;
		for (int i = 0; i < theDss.length; i++)
		{
			// Every source gets this listener, not only the active one, so a change in any of them
			// can trigger a rebuild.
			theDss[i].addDataSourceListener(this);
		}
		//save mpc setup
		mpcSetup = theMpcSetup;
		// mpcSetup has to be assigned before this call, because getActiveDss reads it.
		createMpxRows();
	}

	/**
	 * Creates the (mean/raw) rows in the datasource.
	 */
	private void createMpxRows()
	{
		//performance counter
		long start = System.currentTimeMillis();
		Collection<String> foundRowNames = null;
		// All three maps are emptied first, otherwise points from the previous build would be
		// merged into the new rows.
		rows.clear();
		meanMdps.clear();
		rawMdps.clear();
		IDataSource[] activeDss = getActiveDss();

		// Points from different sources that share an x value end up in the same holder.
		for (int i = 0; i < activeDss.length; i++)
		{
			//create points for the mean chart
			foundRowNames = getValueRowNameFrom(activeDss[i], ChartType.MEAN.toString());
			createPoints(foundRowNames, activeDss[i], meanMdps);

			//create points for the raw chart
			foundRowNames = getValueRowNameFrom(activeDss[i], ChartType.RAW.toString());
			createPoints(foundRowNames, activeDss[i], rawMdps);
		}

		//mean chart
		List<IDataPoint> points = new ArrayList<IDataPoint>(meanMdps.size());
		// TreeMap values come out in ascending x order, so the merged row is sorted by x.
		points.addAll(meanMdps.values());

		String newMeanRowName = ChartType.MEAN.toString() + '.' + LineType.VALUE.name();
		//copy the matching mode flag of the first active data source to the mpx rows
		Boolean isMatchingMode = (Boolean) activeDss[0].get(SpcDataRow.K_MATCH_MODE);
		mdr = new DefaultDataRow(newMeanRowName, points);
		mdr.put(SpcDataRow.K_LINE_TYPE, LineType.VALUE);
		if (isMatchingMode != null)
		{
			mdr.put(SpcDataRow.K_MATCH_MODE, isMatchingMode);
		}
		rows.put(newMeanRowName, mdr);

		//raw chart
		points = new ArrayList<IDataPoint>(rawMdps.size());
		points.addAll(rawMdps.values());

		String newRawRowName = ChartType.RAW.toString() + '.' + LineType.VALUE.name();
		mdr = new DefaultDataRow(newRawRowName, points);
		mdr.put(SpcDataRow.K_LINE_TYPE, LineType.VALUE);
		if (isMatchingMode != null)
		{
			mdr.put(SpcDataRow.K_MATCH_MODE, isMatchingMode);
		}
		rows.put(newRawRowName, mdr);


		//now copy non-VALUE rows (create CONTROL and BPW rows)
		Collection<String> rowNames = activeDss[0].getRowNames();
		Iterator<String> it = rowNames.iterator();
		String crtDrName = null;
		IDataRow crtDr = null;
		LineType drType = null;
		while (it.hasNext())
		{
			crtDrName = it.next();
			crtDr = activeDss[0].getDataRow(crtDrName);
			drType = (LineType) crtDr.get(SpcDataRow.K_LINE_TYPE);
			// VALUE rows are skipped here because the merged MEAN and RAW rows above replace them.
			if (!drType.equals(LineType.VALUE))
			{
				rows.put(crtDr.getName(), crtDr);
			}
		}

		//performance counter
		long end = System.currentTimeMillis();
		if (logger.isInfoEnabled())
		{
			logger.info((end - start) + "msec");
		}
	}

	/**
	 * Creates a set of MultiplexDPHolder objects associated with the VALUE lines in the
	 * chart (mean/raw), keyed by x value.
	 *
	 * @param foundRowNames a collection containing the rowNames to parse
	 * @param activeDs the data source holding the rows
	 * @param mdps the map receiving the multiplexed datapoints
	 */
	private static void createPoints(Collection<String> foundRowNames, IDataSource activeDs, TreeMap<Double, MultiplexDPHolder> mdps)
	{
		IDataRow dr;
		IDataPoint dp;
		Double xValue;
		String rowName = null;
		Iterator<String> it = foundRowNames.iterator();
		while (it.hasNext())
		{
			rowName = it.next();
			dr = activeDs.getDataRow(rowName);
			if (dr == null)
			{
				// A name listed by getRowNames must resolve to a row, or the whole rebuild stops.
				throw new IllegalStateException("Could not find any xxx.VALUE row!");
			}
			else
			{
				//parse the values
				for (int k = 0; k < dr.getCount(); k++)
				{
					dp = dr.getDataPoint(k);
					xValue = dp.getXValue();
					// A point with a null x cannot be keyed, so it is left out of the merged rows.
					if (xValue != null)
					{
						// The first point seen for an x becomes the delegate of the holder, and
						// later points are only collected.
						if (!mdps.containsKey(xValue))
						{
							//create and put the initial multiplexed datapoint into the list
							MultiplexDPHolder mdp = new MultiplexDPHolder(dp);
							mdps.put(xValue, mdp);
						}
						else
						{
							MultiplexDPHolder mdp = mdps.get(xValue);
							mdp.add(dp);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns all data sources in sort align or x date mode, otherwise only the active one.
	 */
	private IDataSource[] getActiveDss()
	{
		IDataSource[] activeDss = null;
		if (mpcSetup.isSortAlign() || mpcSetup.isXDateMode())
		{
			activeDss = dss;
		}
		else
		{
			// -1 means no source was chosen, so index 0 is used; any other value must be a valid
			// index into dss.
			activeDss = new IDataSource[] { dss[(activeDSIdx != -1 ? activeDSIdx : 0)] };
		}
		return activeDss;
	}

	/**
	 * Extracts the searched line(s) from the given data source
	 */
	private static Collection<String> getValueRowNameFrom(IDataSource ds, String searchedRowName)
	{
		//first, extract the rowNames from the data source
		Collection<String> rowNames = ds.getRowNames();

		Iterator<String> it = rowNames.iterator();
		String rowName = null;
		List<String> foundRows = new ArrayList<String>();
		IDataRow dr = null;
		LineType drType = null;
		while (it.hasNext())
		{
			rowName = it.next();
			dr = ds.getDataRow(rowName);
			if (dr == null)
			{
				throw new IllegalStateException("The dr with rowName = " + rowName + " is null!");
			}
			drType = (LineType) dr.get(SpcDataRow.K_LINE_TYPE);

			//check for unmatched IDs
			if (drType.equals(LineType.VALUE))
			{
				// In matching mode, a VALUE row without a match id is excluded from both charts.
				if (Boolean.TRUE.equals(dr.get(SpcDataRow.K_MATCH_MODE)) && (dr.get(SpcDataRow.K_MATCH_ID) == null))
				{
					//found unmatched ID, skip this line
					continue;
				}
			}

			// This is a substring test, so every VALUE row whose name contains the chart type
			// anywhere is selected.
			if (drType.equals(LineType.VALUE) && (rowName.indexOf(searchedRowName) > -1))
			{
				foundRows.add(rowName);
			}
		}
		return foundRows;
	}

	/**
	 * Sets the index of the active DS and recreates the rows.
	 *
	 * @param theActiveDSIdx the index of the active DS
	 */
	public void setActiveDSIdx(int theActiveDSIdx)
	{
		// The index is not checked here; an out-of-range value fails in getActiveDss during the
		// rebuild.
		activeDSIdx = theActiveDSIdx;
		// recreate rows
		reinit();
	}

	/* (non-Javadoc)
	 * @see com.talriro.chart.base.DataSourceHolder#getDataRow(java.lang.String)
	 */
	@Override
	public IDataRow getDataRow(String rowName)
	{
		return rows.get(rowName);
	}

	/* (non-Javadoc)
	 * @see com.talriro.chart.base.DataSourceHolder#getRowNames()
	 */
	@Override
	public Collection<String> getRowNames()
	{
		// This is the live key view of rows, so it reflects every later rebuild.
		return rows.keySet();
	}

	//GUI handlers
	/**
	 * The rows of this multiplexer are recreated and the event propagated
	 * only after receiving the ChDsChangeEvent with
	 * ChDsEffectType.CHANGE_THIS_AND_SYNC_ALL.
	 *
	 * */
	@Override
	public void dataSourceChanged(ChDsChangeEvent e)
	{
		//do something if the event changes the effect type on this DS
		if (e.getEffectType() == ChDsChangeEvent.ChDsEffectType.CHANGE_THIS_AND_SYNC_ALL)
		{
			// Rows are rebuilt before the event is forwarded, so listeners already see the new
			// rows. Events of any other effect type are neither handled nor forwarded.
			createMpxRows();
			//propagate the event
			super.fireDataSourceChanged(e);
		}
	}

	/**
	 * Recreates the mean/raw rows
	 */
	private void reinit()
	{
		createMpxRows();

		//Notify the listeners.
		ChDsChangeEvent ev = new ChDsChangeEvent(this, ChDsChangeEvent.ChDsEventType.FILTER_REINIT);
		super.fireDataSourceChanged(ev);
	}

	private static class MultiplexDPHolder extends DataPointHolder
	{
		/**
		 * Held as a set, so a point that is added twice counts only once.
		 */
		private Set<IDataPoint> points = new HashSet<IDataPoint>();

		MultiplexDPHolder(IDataPoint dp)
		{
			super(dp);
			points.add(dp);
		}

		void add(IDataPoint dp)
		{
			points.add(dp);
		}

		/**
		 * @param key the property key
		 * @return true if all points have the same value for the key
		 */
		private boolean haveTheSameKeyValue(Object key)
		{
			if ((points == null) || (points.size() == 0))
			{
				throw new IllegalStateException("The collection is empty, probably because of sorting!");
			}

			//collect the different values of the key
			Iterator<IDataPoint> it = points.iterator();
			IDataPoint dp = null;
			Set<Object> keyValues = new HashSet<Object>();
			while (it.hasNext())
			{
				dp = it.next();
				// A null value counts as a value of its own, so null and 5 give two values.
				keyValues.add(dp.get(key));
			}
			// For example, values 5 and 5 give one value, so the delegate's value is returned; 5
			// and 7 give two, so STAR is returned.
			return keyValues.size() == 1 ? true : false;
		}

		/**
		 * This method will return the first key value if there is only one
		 * key value in the colection points. If there are more than 1 different
		 * keyValues, the method will return the value '*'.
		 */
		@Override
		public Object get(Object key)
		{
			if (dataPoint == null)
			{
				return null;
			}
			// Only Integer keys are compared across all merged points; other keys come from the
			// delegate point alone.
			if (key instanceof Integer)
			{
				//don't return the value of the obtained dp
				//return the first keyValue
				return haveTheSameKeyValue(key) ? dataPoint.get(key) : STAR;
			}
			else
			{
				//ex: labels
				return dataPoint.get(key);
			}
		}

		@Override
		public boolean equals(Object obj)
		{
			if (obj instanceof IDataPoint)
			{
				IDataPoint dp = (IDataPoint) obj;
				// The set is never empty because the constructor adds the first point, and all
				// members share one x, so any member will do.
				IDataPoint oneOf = (IDataPoint) (points.toArray())[0];
				return dp.getXValue().equals(oneOf.getXValue());
			}
			return false;
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode()
		{
			//throw exception depending of system property
			UnsupportedHashCodeException.throwIfEnabled();
			return super.hashCode();
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString()
		{
			// Shows only the delegate's id, even when several points are merged.
			return "Sample Id = " + dataPoint.getId();
		}
	}
}
