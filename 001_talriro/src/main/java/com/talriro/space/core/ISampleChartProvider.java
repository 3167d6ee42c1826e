/*
 * Declares how a view hands out chart samples: the one selected sample, or those matching given
 * sample ids.
 */
package com.talriro.space.core;

import java.util.List;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

public interface ISampleChartProvider {

	public ISampleChart getSelectedChartSample();

	public List<ISampleChart> getSelectedSamplesInCharts(List<Long> selectedSamplesIdsList,
			boolean hasMultipleChartsViewSelected) throws UserException, SystemException;

}
