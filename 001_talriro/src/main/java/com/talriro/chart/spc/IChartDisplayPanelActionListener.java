package com.talriro.chart.spc;

import com.talriro.chart.base.IDataSource;
import com.talriro.chart.spc.keys.ChartType;

/**
 * Listener for action evaluated within the chart display panels.
 */
public interface IChartDisplayPanelActionListener {

    /**
     * The panel calls these callbacks. Implementations decide what each action does.
     */
    public void doDoneAction();

    public void doRawValueAction();

    /**
     * @param absOpNo the op number where to show sample values for
     */
    public void showSampleProperties(final int absOpNo);
    
    /**
     * Shows the dialog allowing to select other chart lines in order to match.
     */
    public void displayMatchingDialog();

    /**
     * @param dataSource the datasource the setup is for
     * @param currentPageIdx a page id shown on startup (initial)
     */
    public void showSetup(final IDataSource dataSource, final short currentPageIdx);
    
    /**
     * @param chart the chart type
     * @param currentPageIdx a page id
     */
    public void showChartSetup(final ChartType chart, final short currentPageIdx, boolean setToAll);
    
    /**
     * Fixed limits are opened for one chart type at a time.
     */
    public void showFixedLimitsDialog(final ChartType chartType);

    /**
     * Internal state like zoom changed.
     */
    public void internalStateChanged();
}
