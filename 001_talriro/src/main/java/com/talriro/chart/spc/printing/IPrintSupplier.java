package com.talriro.chart.spc.printing;

import com.talriro.chart.base.IDataSource;
import com.talriro.chart.spc.MpcChoices;
import com.talriro.chart.spc.gui.MatchingEditPanel;
import com.talriro.chart.spc.sample.SampleContextData;
import com.talriro.chart.views.ChartView;
import com.talriro.chart.views.NormalChartView;

import java.util.List;

/**
 * Interface to be implemented by the client which wants to support printing
 * via inetsoft
 * 
 */
public interface IPrintSupplier {
	/**
	 * returns data sources to be printed
	 * @param theMpcParamChoice paramchoices
	 * @return data sources to be printed
	 */
	IDataSource[] getDataSources(MpcChoices theMpcParamChoice);
	
	/**
	 * returns the percentage to be taken by histograms
	 * @return the percentage to be taken by histograms
	 */
	double getHistogramAreaPercentage();
	
	/**
	 * returns the normal chart views for the specified idx position.
	 * Only the views to be printed shall be contained in the list.
	 * The order of views must be from first to last. The returned list must not
	 * contain histograms.
	 * @param idx the requested index position
	 * @return the normal chart views for the specified idx position.
	 */
	List<ChartView> getNormalChartViews(int idx);
	
	/**
	 * returns the common chart view for the page break cases
	 * @return the common chart view for the page break cases
	 */
	NormalChartView getCommonChartView();
	
	/**
	 * returns the cursor info items
	 * @return the cursor info items
	 */
	List<SampleContextData> getCursorInfo();
	
	/**
	 * returns the matching edit panel component associated with
	 * the print supplier. Can return {@code null}.
	 * @return the matching edit panel hosted by a container
	 */
	MatchingEditPanel getMatchingEditPanel();
	
	/**
	 * Restores the visibility for all SPC parameters.
	 */
	void restoreParametersVisibility();

}
