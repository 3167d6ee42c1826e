package com.talriro.chart.spc.workers;

import com.talriro.navigator.ui.Navigator;
import com.talriro.space.common.ChCkcId;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.core.SpaceSystemProperties;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * A <tt>SwingWorker</tt> that prepares and displays sample charts on the client GUI.
 * <p> The sample charts are grouped by their channel/CKC id and one chart is created for each group.
 * </p>
 */
public final class SampleChartsWorker extends SwingWorker<List<ChartData>, ChartData> {

    /**
     * The sample charts to be processed and displayed.
     */
    private List<ISampleChart> sampleCharts = new ArrayList<>();
    /**
     * The orphan samples, that do not appear in the chart.
     */
    private List<Long> orphanSampleIds = new ArrayList<>();
    /**
     * Keeps all samples (if any) for which no chart was created although the data object is a channel.
     */
    private List<Long> samplesDidNotHitChannel = new ArrayList<>();
    /**
     * Keeps all samples (if any) for which no chart was created although the data object is a CKC.
     */
    private List<Long> samplesDidNotHitCKC = new ArrayList<>();
    /**
     * Flag passed on when creating the charts, whether history charts are to be created.
     */
    private boolean historyChart;
    /**
     * Helper object containing all that's needed for defining any selection interval.
     */
    private SpcSelectionInterval si;
    /**
     * Progress indicator used to update and show the percentage of work done.
     */
    private ChartProgressIndicator progressIndicator = null;
    /**
     * Parent frame for all windows/dialogs displayed during the worker's operation.
     */
    private JFrame parentFrame = null;
    /**
     * List of all sample charts that are somehow invalid.
     */
    private List<ChartData> invalidCharts = new ArrayList<>();

    /**
     * Constructor.
     *
     * @param theSampleCharts  The sample charts to be processed further and displayed.
     * @param theOrphanSampleIds    The orphan samples, that do not appear in the chart.
     * @param selection To create the charts, the respective data for the selection is used.
     * @param isHistoryChart    Whether the charts to be created are history charts.
     */
    public SampleChartsWorker(List<ISampleChart> theSampleCharts, List<Long> theOrphanSampleIds,
                              SpcSelectionInterval selection, boolean isHistoryChart) {
        if (theSampleCharts != null)
            sampleCharts = theSampleCharts;
        if (theOrphanSampleIds != null)
            orphanSampleIds = theOrphanSampleIds;
        historyChart = isHistoryChart;
        si = selection;

        // The indicator's total counts sorted samples plus orphan samples. Registering it as a
        // listener lets each setProgress call below reach it.
        progressIndicator = new ChartProgressIndicator(Navigator.getNavigator(), CommonLocalizedTexts.showOfflineChartsFor(), sampleCharts.size() + orphanSampleIds.size(), this);
        progressIndicator.setVisible();
        addPropertyChangeListener(progressIndicator);
        parentFrame = Navigator.getNavigator();
    }

    @Override
    protected List<ChartData> doInBackground() {
        // LinkedHashMap keeps the groups in the order their ChCkcId is first met, so charts are
        // published in the input order of the samples.
        Map<ChCkcId, List<ISampleChart>> samplesPerCkc = new LinkedHashMap<>(sampleCharts.size());
        for (ISampleChart sampleChart : sampleCharts) {
            ChCkcId chCkcId = sampleChart.getChCkcId();

            List<ISampleChart> samplesChartList = samplesPerCkc.get(chCkcId);
            if (samplesChartList == null) {
                samplesChartList = new ArrayList<>();
                samplesChartList.add(sampleChart);
                samplesPerCkc.put(chCkcId, samplesChartList);
            } else {
                samplesChartList.add(sampleChart);
            }
        }

        List<ChartData> allCharts = new ArrayList<>();
        Set<Map.Entry<ChCkcId, List<ISampleChart>>> entries = samplesPerCkc.entrySet();
        int chartIndex = 0;
        for (Map.Entry<ChCkcId, List<ISampleChart>> entry : entries) {
            // Cancellation is checked once per group. Charts already published stay on screen.
            if (isCancelled()) break;

            ChartData chartData = null;
            try {
                List<ISampleChart> samplesChartList = entry.getValue();
                chartData = new ChartData(samplesChartList, si);
            } catch (UserException e) {
                chartData = new ChartData(e);
            } catch (SystemException e) {
                chartData = new ChartData(e);
                publish(chartData);
                break;
            } catch (Exception e) {
                chartData = new ChartData(e);
            }
            publish(chartData);

            // Progress is measured against the number of samples, not groups, so it can stay well
            // below 100 until the final setProgress(100). Example: 10 samples in 2 groups give 0,
            // then 10.
            int progress = (100 * chartIndex) / (sampleCharts.size());
            setProgress(progress);
            allCharts.add(chartData);

            chartIndex++;

            try {
                // An interrupt, for example from cancel(true), only cuts the pause short. The
                // isCancelled check at the top of the loop then ends the work.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // ignore this
            }
        }

        // This is reached after completion, a cancellation or a SystemException alike.
        setProgress(100);

        return allCharts;
    }

    /**
     * Runs on the event dispatch thread with batches of published entries. Invalid entries are
     * only collected here and reported in done().
     */
    protected void process(List<ChartData> allCharts) {
        for (ChartData chartData : allCharts) {
            if (isCancelled()) break;

            try {
                if (!chartData.isValid()) {
                    invalidCharts.add(chartData);
                    continue;
                }

                SpaceDisplayPanel sdp = chartData.createChart(historyChart);

                // No panel means the sample did not hit its data object. A data object that is
                // both a channel and a CKC lists the sample twice.
                if (sdp == null) {
                    IChartConfigProvider chProv = chartData.getDataObject();
                    if (chProv.isChannel()) samplesDidNotHitChannel.add(chartData.getSampleId());
                    if (chProv.isCkc()) samplesDidNotHitCKC.add(chartData.getSampleId());
                    continue;
                }
                // Later dialogs are parented to the frame of the last chart displayed.
                parentFrame = sdp.getParentFrame();
            } catch (UserException e) {
                chartData.setException(e);
                invalidCharts.add(chartData);
            } catch (SystemException e) {
                chartData.setException(e);
                invalidCharts.add(chartData);
                // This stops only the current batch. Entries published later are still processed.
                break;
            } catch (Exception e) {
                chartData.setException(e);
                invalidCharts.add(chartData);
            }
        }
    }

    /**
     * Errors are shown one dialog at a time before the summary warning.
     */
    protected void done() {
        for (ChartData chartData : invalidCharts) {
            chartData.displayException(parentFrame);
        }

        displayWarning();
    }

    private void displayWarning() {
        // The progress window is closed before the warning dialog is shown.
        progressIndicator.dispose();

        StringBuilder sb = new StringBuilder();
        // The ids are appended in list form, e.g. "[12, 15]".
        if (!orphanSampleIds.isEmpty())
            sb.append(CommonLocalizedTexts.getSamplesNotInChart() + orphanSampleIds);

        if (!samplesDidNotHitChannel.isEmpty()) {
            sb.append(SpaceSystemProperties.LINE_SEPARATOR);
            sb.append(CommonLocalizedTexts.getSamplesDidNotHitChannel() + samplesDidNotHitChannel);
        }
        if (!samplesDidNotHitCKC.isEmpty()) {
            sb.append(SpaceSystemProperties.LINE_SEPARATOR);
            sb.append(CommonLocalizedTexts.getSamplesDidNotHitCKC() + samplesDidNotHitCKC);
        }

        String msg = sb.toString();
        // The dialog appears only when at least one list had entries.
        if (!msg.isEmpty()) {
            JOptionPane.showMessageDialog(
                    parentFrame, sb.toString(),
                    CommonLocalizedTexts.getWarnLabel(), JOptionPane.WARNING_MESSAGE
            );
        }
    }
}
