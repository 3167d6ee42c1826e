package com.talriro.chart.spc.filter;

import com.talriro.chart.base.DataRowHolder;
import com.talriro.chart.base.DataSourceHolder;
import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.base.IDataRow;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.sample.SpcRaw;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.space.chart.ui.CalculationOptionDialog;
import com.talriro.space.common.CalculationType;
import com.talriro.space.core.ISpcDataProvider;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

/**
 * StatCalcDs wraps a given data source and exposes only those samples
 * that are suitable for computing statistics. That is: samples that are
 * not explicitly excluded from calculations (EXCLUDED property = false),
 * samples that are not flagged (FLAGGED property = false) and samples
 * that are not hidden (VISIBLE property = false) are exposed by
 * StatCalcDs.
 * 
 * Furthermore StatCalcDs provides methods to determine if all samples
 * have raw value information or if all samples are compressed samples
 * with statistical information only.
 * 
 * Based on this the algorithm to use to compute statistics is decided.
 * If some samples have raw values while others do not, the user will
 * have to decide what he wants. In this case, the user is asked.
 */
public class StatCalcDs extends DataSourceHolder {
	private IDataRow drsSelCombs;
	private IDataRow drrSelCombs;
	private List<Boolean> isRawValues = new ArrayList<Boolean>();


	/**
	 * Creates a filtered view of the given data source.
	 * @param ds
	 */
	public StatCalcDs(ISpcDataProvider ds) {
		super(ds);
		createDataRows();

	}

	/**
	 * Creates the data rows that only contain those samples that
	 * are suitable for computing statistics.
	 */
	private void createDataRows() {
		IDataRow drs = dataSource.getDataRow("STAT");
		IDataRow drr = dataSource.getDataRow("XRAW");
		List<IDataPoint> selSamples = new ArrayList<IDataPoint>(drs.getCount());
		List<IDataPoint> selRawValues = new ArrayList<IDataPoint>(drr.getCount());
		// The loop runs from the last sample to the first, so the filtered STAT and XRAW rows, and
		// isRawValues, hold their entries in reverse order of the source row.
		for (int i = drs.getCount() - 1; i >= 0; i--) {
			SpcSample sample = (SpcSample)drs.getDataPoint(i);
			Boolean isSampleExcluded = (Boolean)sample.get(DpKey.EXCLUDED);
			Boolean isSampleFlagged = (Boolean)sample.get(DpKey.FLAGGED);
			Boolean isSampleVisible = (Boolean)sample.get(DpKey.VISIBLE);
			// A missing EXCLUDED or FLAGGED value counts as false, and a missing VISIBLE value
			// counts as visible. Every sample that passes must carry NUM_RAW_VALUES, because
			// unboxing a null value into an int throws a NullPointerException.
			if (!Boolean.TRUE.equals(isSampleExcluded) && !Boolean.TRUE.equals(isSampleFlagged) && (isSampleVisible == null || !isSampleVisible.equals(Boolean.FALSE))) {
				// check if the current sample contains
				// raw values
				int sampleSize = (Integer)sample.get(DpKey.NUM_RAW_VALUES);
				// A sample with zero raw values counts as compressed. There is one entry per
				// selected sample.
				isRawValues.add(Boolean.valueOf(sampleSize > 0));
				// add the current sample and all
				// raw values to the filtered version
				// of the original data source
				selSamples.add(sample);
				// The raw values of all selected samples are appended to one flat list, so an
				// index into XRAW does not match an index into STAT.
				SpcRaw[] raws = (SpcRaw[])sample.get(DpKey.RAW_VALUES);
				if (raws != null) {
					for (int k = 0; k < raws.length; k++) {
						selRawValues.add(raws[k]); 
					}
				}
			}
		}
		// Each holder wraps the original row but reports only the selected points through getCount
		// and getDataPoint.
		drsSelCombs = new SelDRHolder(drs, selSamples);
		drrSelCombs = new SelDRHolder(drr, selRawValues);
	}

	/**
	 * @return True if and only if all samples contain raw value information.
	 */
	public boolean areAllSamplesWithRawValues() {
		// With no selected samples, the list is empty and both this method and
		// areAllSamplesCompressed return true.
		return !isRawValues.contains(Boolean.FALSE);
	}

	/**
	 * @return True if and only if all samples have no raw value information..
	 */
	public boolean areAllSamplesCompressed() {
		return !isRawValues.contains(Boolean.TRUE);
	}

	/**
	 * Based on the contents of the wrapped data source, returns the calculation
	 * type to use for computing statistics.
	 * 
	 * In case that all samples have no raw values, or all samples have raw values,
	 * no user interaction is required and the calculation type is selected automatically.
	 * In any other case, a mixture of samples with and without raw values, the user
	 * is asked to select the calculation type to use.
	 * 
	 * @param w A Window that might be required for suitably showing a dialog.
	 * @param title A title to show on a dialog.
	 * @return The calculation type to use for computing statistics
	 */
	public CalculationType getCalculationType(Window w, String title) {
		CalculationType calculationType = null;
		// The raw-value test runs first, so an empty selection gives FROM_RAW_VALUES and never
		// shows the dialog.
		if (areAllSamplesWithRawValues()) {
			calculationType = CalculationType.FROM_RAW_VALUES;
		} else if (areAllSamplesCompressed()) {
			calculationType = CalculationType.FROM_STATISTICS;
		} else {
			// The dialog is shown only when some selected samples have raw values and others do
			// not.
			calculationType = getUserOption(w, title);
		}
		return calculationType;
	}

	/**
	 *  Ask the user for statistics calculation type.
	 *  
	 * @param win Current window.
	 * @param title Dialog title.
	 * @return User selected calculation type.
	 */
	private static CalculationType getUserOption(Window win, String title) {
		CalculationOptionDialog dialog = new CalculationOptionDialog(win, title);
		dialog.setVisible(true);
		// The choice is read after setVisible returns, and the dialog is disposed afterwards so
		// its window resources are released.
		CalculationType calculationType = dialog.getCalculationType();
		dialog.dispose();
		return calculationType;
	}

	@Override
	public IDataRow getDataRow(String rowName) {
		// A null rowName throws a NullPointerException here. Only STAT and XRAW are filtered;
		// every other row comes unfiltered from the wrapped source.
		if (rowName.compareTo("STAT") == 0) {
			return drsSelCombs;
		} else if (rowName.compareTo("XRAW") == 0) {
			return drrSelCombs;
		} else {
			return dataSource.getDataRow(rowName);
		}
	}

	/**
	 * SelDRHolder is a data row holder that is able to filter a given data row
	 * based on a list of suitable data points. The suitability of such data points
	 * has to be established by the caller.
	 */
	private static class SelDRHolder extends DataRowHolder {
		private List<IDataPoint> points;

		/**
		 * @see DataRowHolder#DataRowHolder(IDataRow)
		 * @param dr {@link DataRowHolder#DataRowHolder(IDataRow)}
		 * @param thePoints List of data points representing the filtered source data row.
		 */
		public SelDRHolder(IDataRow dr, List<IDataPoint> thePoints) {
			super(dr);
			this.points = thePoints;
		}

		@Override
		public IDataPoint getDataPoint(int id) {
			// The id indexes the filtered list, so it must be below getCount().
			return points.get(id);
		}

		@Override
		public int getCount() {
			return points.size();
		}
	}
}
