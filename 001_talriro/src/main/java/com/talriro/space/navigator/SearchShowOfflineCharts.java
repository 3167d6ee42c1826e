/*
 * Navigator table action that gathers sample charts with a SampleChartsIterator and opens them in
 * a SampleChartsWorker. It has one of two modes, fixed at construction: CKC charts only, or
 * channel and CKC charts. The ckcsOnly flag picks the label, accelerator and icons set in the
 * constructor, the disabled icons, and the first search. actionPerformed shows a progress display
 * while the iterator runs. If a CKC-only search finds nothing, it retries once with ckcsOnly off.
 * If no charts remain, it shows an error dialog; otherwise it passes the charts, the orphan sample
 * ids and the iterator's selection interval to the worker. Server failures stop the progress
 * display and go to ServerExceptionHandler.
 */
package com.talriro.space.navigator;

import com.talriro.chart.spc.workers.SampleChartsWorker;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.data.DataObject;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.utility.ExceptionWrapper;
import com.talriro.utility.Icons.Size;
import com.talriro.utility.Icons.State;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * <code>SearchShowOfflineCharts</code>.
 */
final class SearchShowOfflineCharts extends NavigatorTableAction<DataObject> {

    /**
     * The serialVersionUID for serialization of this class.
     */
    private static final long serialVersionUID = 0L;

    /**
     * Show CKC charts only.
     */
    private boolean ckcsOnly = false;

    /**
     * Constructor.
     *
     * @param isCkcsOnly Whether only CKC charts are shown.
     */
    SearchShowOfflineCharts(boolean isCkcsOnly) {
        // The superclass gets the combined label first, and the branch below overwrites NAME and
        // the other keys, so in CKC-only mode that first label is replaced.
        super(CommonLocalizedTexts.getShowChannelAndCkcsCharts().getLabel());

        ckcsOnly = isCkcsOnly;

        // True selects the CKC texts and the plain show-chart icons, and false selects the
        // channel-and-CKC texts and icons. In both cases the accelerator is the first key stroke
        // of the chosen text.
        if (ckcsOnly) {
            putValue(Action.NAME, CommonLocalizedTexts.getShowCkcsCharts().getLabel());
            putValue(Action.SHORT_DESCRIPTION, CommonLocalizedTexts.getShowCkcsCharts().getLabel());
            putValue(Action.ACCELERATOR_KEY, CommonLocalizedTexts.getShowCkcsCharts().getKeyStroke()[0]);
            putValue(Action.SMALL_ICON, CommonLocalizedComponents.getShowChartIcon(Size.SMALL, State.ENABLED));
            putValue(Action.LARGE_ICON_KEY, CommonLocalizedComponents.getShowChartIcon(Size.MEDIUM, State.ENABLED));
        }
        else {
            putValue(Action.NAME, CommonLocalizedTexts.getShowChannelAndCkcsCharts().getLabel());
            putValue(Action.SHORT_DESCRIPTION, CommonLocalizedTexts.getShowChannelAndCkcsCharts().getLabel());
            putValue(Action.ACCELERATOR_KEY, CommonLocalizedTexts.getShowChannelAndCkcsCharts().getKeyStroke()[0]);
            putValue(Action.SMALL_ICON, CommonLocalizedComponents.getShowChannelsAndCkcsChartsIcon(Size.SMALL, State.ENABLED));
            putValue(Action.LARGE_ICON_KEY, CommonLocalizedComponents.getShowChannelsAndCkcsChartsIcon(Size.MEDIUM, State.ENABLED));
        }
    }

    /**
     * Get the action activation policy.
     */
    public int getActivationPolicy() {
        // Returns a fixed value, the same one the selection-interval variant returns.
        return 2;
    }

    /**
     * @see NavigatorTableAction#getDisabledIcon(String)
     */
    public Icon getDisabledIcon(final String iconKey) {
        // Mirrors the constructor's icon choice in the DISABLED state: SMALL for SMALL_ICON and
        // MEDIUM for LARGE_ICON_KEY.
        if (ckcsOnly) {
            if (Action.SMALL_ICON.equals(iconKey)) {
                return CommonLocalizedComponents.getShowChartIcon(Size.SMALL, State.DISABLED);
            }
            if (Action.LARGE_ICON_KEY.equals(iconKey)) {
                return CommonLocalizedComponents.getShowChartIcon(Size.MEDIUM, State.DISABLED);
            }
        }
        else {
            if (Action.SMALL_ICON.equals(iconKey)) {
                return CommonLocalizedComponents.getShowChannelsAndCkcsChartsIcon(Size.SMALL, State.DISABLED);
            }
            if (Action.LARGE_ICON_KEY.equals(iconKey)) {
                return CommonLocalizedComponents.getShowChannelsAndCkcsChartsIcon(Size.MEDIUM, State.DISABLED);
            }
        }

        // Any other key, including null, has no disabled icon.
        return null;
    }

    public void actionPerformed(final ActionEvent e) {
        // Passed to both the first iterator and the fallback iterator, so both searches use the
        // same setting.
        final boolean isSelIntComputed = false;
        SampleChartsIterator samplesIter = new SampleChartsIterator(ckcsOnly, isSelIntComputed);
        try {
            Navigator.startProgressDisplay(CommonLocalizedTexts.getCollectingData());
            samplesIter.iterate();
            // The progress display is stopped before the fallback search, so a second iteration
            // runs without it.
            Navigator.stopProgressDisplay();
            List<ISampleChart> sampleCharts = samplesIter.getSampleCharts();

            // If CKCs requested, but none found, then show Charts:
            if (ckcsOnly && (sampleCharts == null || sampleCharts.isEmpty())) {
                // Replaces the iterator, so the orphan ids and selection interval read later come
                // from this channel-and-CKC search, not from the empty CKC one.
                samplesIter = new SampleChartsIterator(false, isSelIntComputed);
                samplesIter.iterate();
                sampleCharts = samplesIter.getSampleCharts();
            }

            if (sampleCharts == null || sampleCharts.isEmpty()) {
                // Reached when both searches come up null or empty. Because ckcsOnly still holds
                // the requested mode, a CKC-only request gets the CKC message even after the
                // fallback also failed.
                JOptionPane.showMessageDialog(
                    Navigator.getNavigator(),
                    ((ckcsOnly)
                        ? CommonLocalizedTexts.getCKCsCouldNotBeFound()
                        : CommonLocalizedTexts.getChartsCouldNotBeFound()),
                    CommonLocalizedTexts.getErrLabel(),
                    JOptionPane.ERROR_MESSAGE);

                return;
            }

            final List<Long> orphanSampleIds = samplesIter.getOrphanSampleIds();

            // The interval is taken straight from the iterator; unlike the selection-interval
            // variant, the user is not asked to change it.
            final SpcSelectionInterval si = samplesIter.getSelectionInterval();
            final SampleChartsWorker sampleChartsWorker = new SampleChartsWorker(sampleCharts, orphanSampleIds, si, false);
            sampleChartsWorker.execute();
        }
        catch (final UserException ex) {
            // Each handler stops the progress display first, because the failure may come from
            // inside iterate while the display is still showing. ExceptionWrapper failures also
            // pass the navigator's error code.
            Navigator.stopProgressDisplay();
            ServerExceptionHandler.handle(ex, Navigator.getNavigator());
        }
        catch (final ExceptionWrapper ex) {
            Navigator.stopProgressDisplay();
            ServerExceptionHandler.handle(ex, Navigator.getNavigator(), Navigator.getErrorCode());
        }
        catch (final SystemException ex) {
            Navigator.stopProgressDisplay();
            ServerExceptionHandler.handle(ex, Navigator.getNavigator());
        }
    }
}
