/*
 * Navigator table action like the plain offline-charts action, but the user can adjust the
 * selection interval before the charts open. The ckcsOnly flag, fixed at construction, selects the
 * selection-interval labels, accelerator and icons, and the mode of the first search.
 * actionPerformed runs a SampleChartsIterator with interval computation on, under a progress
 * display, and falls back once to a channel-and-CKC search when a CKC-only search is empty. It
 * then shows an SpcSelectionIntervalDialog seeded with the iterator's interval. Only a non-null
 * interval read back from the dialog starts a SampleChartsWorker; server failures go to
 * ServerExceptionHandler.
 */
package com.talriro.space.navigator;

import com.talriro.chart.spc.workers.SampleChartsWorker;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.space.chart.ui.SpcSelectionIntervalDialog;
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
 * Public, unlike the plain offline-charts action. The ckcsOnly flag, set once in the constructor,
 * drives every mode-dependent choice.
 */
public final class SearchShowOfflineChartsSelInt extends NavigatorTableAction<DataObject> {

    /**
     * The serialVersionUID for serialization of this class.
     */
    private static final long serialVersionUID = 0L;

    /**
     * Show CKC charts only.
     */
    private boolean ckcsOnly = false;

    public SearchShowOfflineChartsSelInt(boolean isCkcsOnly) {
        // The super label is overwritten by the branch below, which sets NAME to the mode's own
        // label.
        super(CommonLocalizedTexts.getShowOfflineChartsSelIntCtrlO().getLabel());
        ckcsOnly = isCkcsOnly;

        // True selects the CKC selection-interval texts and icons, and false selects the
        // channel-and-CKC ones. In both cases the accelerator is the first key stroke of the
        // chosen text.
        if (ckcsOnly) {
            putValue(Action.NAME, CommonLocalizedTexts.getShowCkcsChartsSelInt().getLabel());
            putValue(Action.SHORT_DESCRIPTION, CommonLocalizedTexts.getShowCkcsChartsSelInt().getLabel());
            putValue(Action.ACCELERATOR_KEY, CommonLocalizedTexts.getShowCkcsChartsSelInt().getKeyStroke()[0]);
            putValue(Action.SMALL_ICON, CommonLocalizedComponents.getShowChartSelectionIntervalIcon(Size.SMALL, State.ENABLED));
            putValue(Action.LARGE_ICON_KEY, CommonLocalizedComponents.getShowChartSelectionIntervalIcon(Size.MEDIUM, State.ENABLED));
        }
        else {
            putValue(Action.NAME, CommonLocalizedTexts.getShowChannelAndCkcsChartsSelInt().getLabel());
            putValue(Action.SHORT_DESCRIPTION, CommonLocalizedTexts.getShowChannelAndCkcsChartsSelInt().getLabel());
            putValue(Action.ACCELERATOR_KEY, CommonLocalizedTexts.getShowChannelAndCkcsChartsSelInt().getKeyStroke()[0]);
            putValue(Action.SMALL_ICON, CommonLocalizedComponents.getShowChannelsAndCkcsChartsSelIntIcon(Size.SMALL, State.ENABLED));
            putValue(Action.LARGE_ICON_KEY, CommonLocalizedComponents.getShowChannelsAndCkcsChartsSelIntIcon(Size.MEDIUM, State.ENABLED));
        }
    }

    /**
     * Get the action activation policy.
     */
    public int getActivationPolicy() {
        return 2;
    }

    /**
     * @see NavigatorTableAction#getDisabledIcon(String)
     */
    public Icon getDisabledIcon(final String iconKey) {
        // Gives the DISABLED versions of the icons chosen in the constructor, at SMALL and MEDIUM
        // sizes; any other key, including null, gets null.
        if (ckcsOnly) {
            if (Action.SMALL_ICON.equals(iconKey)) {
                return CommonLocalizedComponents.getShowChartSelectionIntervalIcon(Size.SMALL, State.DISABLED);
            }
            if (Action.LARGE_ICON_KEY.equals(iconKey)) {
                return CommonLocalizedComponents.getShowChartSelectionIntervalIcon(Size.MEDIUM, State.DISABLED);
            }
        }
        else {

            if (Action.SMALL_ICON.equals(iconKey)) {
                return CommonLocalizedComponents.getShowChannelsAndCkcsChartsSelIntIcon(Size.SMALL, State.DISABLED);
            }
            if (Action.LARGE_ICON_KEY.equals(iconKey)) {
                return CommonLocalizedComponents.getShowChannelsAndCkcsChartsSelIntIcon(Size.MEDIUM, State.DISABLED);
            }
        }

        return null;
    }

    public void actionPerformed(final ActionEvent e) {
        // Passed to both the first iterator and the fallback iterator. The interval later read
        // from whichever iterator ran last seeds the dialog.
        final boolean isSelIntComputed = true;
        SampleChartsIterator samplesIter = new SampleChartsIterator(ckcsOnly, isSelIntComputed);
        try {
            Navigator.startProgressDisplay(CommonLocalizedTexts.getCollectingData());
            samplesIter.iterate();
            // Stopped before any fallback, so a second iteration runs without the progress
            // display.
            Navigator.stopProgressDisplay();

            // If CKCs requested, but none found, then show Charts:
            List<ISampleChart> sampleCharts = samplesIter.getSampleCharts();
            if (ckcsOnly && (sampleCharts == null || sampleCharts.isEmpty())) {
                // Replaces the iterator, so the interval and orphan ids used below come from this
                // wider search.
                samplesIter = new SampleChartsIterator(false, isSelIntComputed);
                samplesIter.iterate();
                sampleCharts = samplesIter.getSampleCharts();
            }

            if (sampleCharts == null || sampleCharts.isEmpty()) {
                // The generic charts message is shown in both modes, whether or not CKCs were
                // requested.
                JOptionPane.showMessageDialog(
                    Navigator.getNavigator(),
                    CommonLocalizedTexts.getChartsCouldNotBeFound(),
                    CommonLocalizedTexts.getErrLabel(),
                    JOptionPane.ERROR_MESSAGE);

                return;
            }

            SpcSelectionInterval si = samplesIter.getSelectionInterval();
            // The dialog starts from the iterator's interval. The value read back after setVisible
            // returns replaces it, and the dialog is disposed straight after.
            final SpcSelectionIntervalDialog dialog = new SpcSelectionIntervalDialog(Navigator.getNavigator(), si);
            dialog.setVisible(true);
            si = dialog.getSelectionInterval();
            dialog.dispose();

            // A null interval from the dialog ends the action with no worker started and no
            // message.
            if (si == null) {
                return;
            }

            final List<Long> orphanSampleIds = samplesIter.getOrphanSampleIds();
            // The charts and orphan ids come from the iterator that ran last; the interval is the
            // one the dialog returned.
            final SampleChartsWorker sampleChartsWorker = new SampleChartsWorker(sampleCharts, orphanSampleIds, si, false);
            sampleChartsWorker.execute();
        }
        catch (final UserException ex) {
            // Each handler stops the progress display, since a failure can come from iterate while
            // it is showing. ExceptionWrapper failures also pass the navigator's error code.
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
