package com.talriro.chart.spc.filter;

import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.base.DataSourceHolder;
import com.talriro.chart.base.IDataRow;
import com.talriro.chart.base.IDataSource;

/**
 * use-case specific extension of {@link DataSourceHolder}, which serves the rows 'STAT' and 'XRAW' from the
 * {@link SAContainer}. Otherwise all the data rows are coming without any changes from the original data source.
 */
class SADataSource extends DataSourceHolder {
	private SAContainer saContainer;
	private int dsIdx;
	
	public SADataSource(SAContainer container, IDataSource theDataSource, int theDsIdx) {
		super(theDataSource);
		saContainer = container;
		dsIdx = theDsIdx;
	}
	
	/**
	 * return the data row for the given name
	 */
	@Override
	public IDataRow getDataRow(String rowName) {
		// Only the names "STAT" and "XRAW" are served by the container, for this holder's index;
		// every other name, null included, goes to the wrapped source.
		if ("STAT".equals(rowName)) {
			return saContainer.getStatisticalDataRow(dsIdx);
		}
		if ("XRAW".equals(rowName)) {
			return saContainer.getRawDataRow(dsIdx);
		}
		return super.getDataRow(rowName);
	}
	
	/**
	 * listen to changes of the data source
	 */
	@Override
	public void dataSourceChanged(ChDsChangeEvent e) {
		// Forwarded to the container only; the holder's inherited change handling is not called
		// here.
		saContainer.dataSourceChanged(e);
	}
}
