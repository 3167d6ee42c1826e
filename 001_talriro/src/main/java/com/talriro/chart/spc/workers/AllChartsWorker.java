package com.talriro.chart.spc.workers;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.IChartConfigProvider;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingWorker;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * Worker that gets and processes {@link IChartConfigProvider}s 
 * using a given selection interval and displays the resulting charts.
 */
public final class AllChartsWorker extends SwingWorker<List<ChartData>, ChartData> {

	private SpcSelectionInterval si;
	private ChartProgressIndicator d;
	private List<IChartConfigProvider> chProviders = new ArrayList<IChartConfigProvider>();
	private boolean isBpwForced;
	private GroupChartSetup gcs;
	private List<ChartData> invalidCharts = new ArrayList<ChartData>();
	private JFrame parentFrame = null;

	/**
	 * Constructor with all data objects and selection interval.
	 * @param aTitle the progress bar title
	 * @param theChartConfigProviders list of chart configuration providers
	 * @param aSi the selection interval
	 */
	public AllChartsWorker(String aTitle, List<IChartConfigProvider> theChartConfigProviders, SpcSelectionInterval aSi) {
		si = aSi;
		if (theChartConfigProviders != null) {
			// The caller's list is kept, not copied, so it must not change while the worker runs.
			chProviders = theChartConfigProviders;
		}

		// create the progress indicator to display the progress
		//
		d = new ChartProgressIndicator(Navigator.getNavigator(), aTitle, chProviders.size(), this);
		d.setVisible();

		// manage the change of 'progress' and 'state' properties
		//
		addPropertyChangeListener(d);
		// This is the fallback owner for error dialogs. process() replaces it with the frame of
		// the last chart it created.
		parentFrame = Navigator.getNavigator();
	}

	/**
	 * Constructor with all data objects without selection interval.
	 * @param aTitle the progress bar title
	 * @param theChartProviders list of chart configuration providers
	 */
	public AllChartsWorker(String aTitle, List<IChartConfigProvider> theChartProviders) {
		this(aTitle, theChartProviders, null);
	}

	/**
	 * {@inheritDoc} Execute in background thread and computes all {@link ChartData}
	 * objects from {@link IChartConfigProvider}s.
	 */
	@Override
	protected List<ChartData> doInBackground() {
		// chart data list to be returned
		List<ChartData> allCharts = new ArrayList<ChartData>();

		// A cancel stops the loop between providers. Null providers are skipped without a progress
		// update.
		for (int i = 0; i < chProviders.size() && !isCancelled(); i++) {
			IChartConfigProvider chProv = chProviders.get(i);
			if (chProv != null) {
				ChartData chartData = null;
				try {
					chartData = new ChartData(chProv, si, null);
				} catch (UserException e) {
					chartData = new ChartData(e);
				} catch (SystemException e) {
					chartData = new ChartData(e);
					// This must be published before breaking, because the break skips the publish
					// below. A SystemException also ends all remaining providers.
					publish(new ChartData[] {chartData});
					break; //don't continue
				} catch (Exception e) {
					chartData = new ChartData(e);
				}
				publish(new ChartData[] {chartData});
				// update progress
				int progress = 100 * i / chProviders.size();
				// Progress is counted before the current item. With 4 providers it reports 0, 25,
				// 50 and 75, then 100 after the loop.
				setProgress(progress);
				// add chart data in list
				allCharts.add(chartData);
				// 'bottleneck' to slow down the process
				try {
					// Every provider adds at least 500 ms. An interrupt only shortens the pause,
					// and the loop then ends through isCancelled().
					Thread.sleep(500);
				} catch (InterruptedException ignore) {
				}
			}
		}
		// finalize
		setProgress(100);
		d.dispose();
		return allCharts;
	}

	/**
	 * {@inheritDoc} Executes on Event Dispatch Thread to create and display 
	 * the data based on {@link ChartData}.
	 */
	@Override
	protected void process(List<ChartData> allCharts) {
		for (ChartData chartData : allCharts) {
			if (isCancelled()) {
				break;
			}
			try {
				if (chartData.isValid()) {
					SpaceDisplayPanel sdp = chartData.createChart(false);
					// A null panel means the sample could not be shown. It is skipped silently and
					// not reported as invalid.
					if (sdp == null) {
						continue;
					}
					parentFrame = sdp.getParentFrame();
					if (chartData.isBoxPlotAnsWhiskerForced()) {
						isBpwForced = true;
						// Only the setup of the last forced chart is kept, so a single message is
						// shown for the whole run.
						gcs = chartData.getGroupChartSetup();
					}
				} else {
					invalidCharts.add(chartData);
				}
			} catch (org.omg.CORBA.UserException e) {
				chartData.setException(e);
				invalidCharts.add(chartData);
			} catch (org.omg.CORBA.SystemException e) {
				chartData.setException(e);
				invalidCharts.add(chartData);
				// This only abandons the current chunk. Later published chunks are still
				// processed.
				break;
			} catch (Exception e) {
				chartData.setException(e);
				invalidCharts.add(chartData);
			}
		}
	}

	/**
	 * {@inheritDoc} Executes on Event Dispatch Thread.
	 */
	@Override
	protected void done() {
		// dispose the progress dialog
		d.dispose();
		// display the chart data exceptions
		for (ChartData chartData : invalidCharts) {
			// This reports errors from both loading in the background and chart creation, after
			// all charts are handled.
			chartData.displayException(parentFrame);
		}
		// display the box plot and whisker info message
		if (isBpwForced) {
			// Progress display stops before the modal message is shown.
			if (parentFrame instanceof SpaceDisplayFrame) {
				((SpaceDisplayFrame) parentFrame).stopProgressDisplay();
			}
			CommonLocalizedComponents.displayBpwMessage(parentFrame, gcs);
		}
	}
}
