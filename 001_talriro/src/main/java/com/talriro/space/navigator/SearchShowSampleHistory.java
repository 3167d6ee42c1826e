/*
 * Navigator table action that opens the history of the sample selected in a sample search result.
 * It reads the target, the parent frame and the CKC choice from a
 * SampleSearch_Sample_ResultGUIFactory. It derives a signed start time by moving back from the
 * sample's date by the navigator's select-from-days setting, and hands it to a
 * HistoryCriteriaPanel. Depending on what the panel's initData returns, the panel either shows its
 * criteria dialog or runs the history call directly. A wait cursor covers the work, and server
 * failures go to ServerExceptionHandler with the factory's frame.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.space.common.ChCkcId;
import com.talriro.space.common.HistoryCriteriaPanel;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.LightSample;
import com.talriro.space.core.SpaceProperties;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.SampleSearch_Sample_Result;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.utility.ExceptionWrapper;
import com.talriro.utility.Icons.Size;
import com.talriro.utility.Icons.State;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFrame;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * <code>SearchShowSampleHistory</code>.
 */
final class SearchShowSampleHistory extends NavigatorTableAction<DataObject> {

    /**
     * The serialVersionUID for serialization of this class.
     */
    private static final long serialVersionUID = 0L;

    /**
     * The localized menu text.
     */
    private static final LocalizedMenuText LMT_SHOW_SAMPLE_HISTORY = Localizer.localizeMenu(
        SearchShowSampleHistory.class,
        "mn.show_sample_history",
        "Show Sample History",
        '\0',
        "",
        "CONTROL H",
        1);

    /**
     * The sample GUI factory.
     */
    private final SampleSearch_Sample_ResultGUIFactory sampleGUIFactory;

    /**
     * Constructor.
     *
     * @param sampleSearchSampleResultGUIFactory The {@link SampleSearch_Sample_ResultGUIFactory} to use.
     */
    SearchShowSampleHistory(final SampleSearch_Sample_ResultGUIFactory sampleSearchSampleResultGUIFactory) {
        // NAME and SHORT_DESCRIPTION repeat the super label, and the accelerator is the first key
        // stroke of the localized menu text.
        super(LMT_SHOW_SAMPLE_HISTORY.getLabel());
        this.sampleGUIFactory = sampleSearchSampleResultGUIFactory;

        putValue(Action.NAME, LMT_SHOW_SAMPLE_HISTORY.getLabel());
        putValue(Action.SHORT_DESCRIPTION, LMT_SHOW_SAMPLE_HISTORY.getLabel());
        putValue(Action.ACCELERATOR_KEY, LMT_SHOW_SAMPLE_HISTORY.getKeyStroke()[0]);
        putValue(Action.SMALL_ICON, CommonLocalizedComponents.getHistoryIcon(Size.SMALL, State.ENABLED));
        putValue(Action.LARGE_ICON_KEY, CommonLocalizedComponents.getHistoryIcon(Size.MEDIUM, State.ENABLED));
    }

    /**
     * @see NavigatorTableAction#getDisabledIcon(String)
     */
    public Icon getDisabledIcon(final String iconKey) {
        // SMALL_ICON maps to the small disabled history icon and LARGE_ICON_KEY to the medium one;
        // any other key, including null, gets null.
        if (Action.SMALL_ICON.equals(iconKey)) {
            return CommonLocalizedComponents.getHistoryIcon(Size.SMALL, State.DISABLED);
        }
        if (Action.LARGE_ICON_KEY.equals(iconKey)) {
            return CommonLocalizedComponents.getHistoryIcon(Size.MEDIUM, State.DISABLED);
        }

        return null;
    }


    /**
     * Shows the history of the selected sample.
     *
     * @param e The {@link ActionEvent} occurred.
     */
    public void actionPerformed(final ActionEvent e) {
        // Fetched before the try, so the cursor calls and every error handler use the same frame.
        final JFrame parentFrame = sampleGUIFactory.getParentFrame();

        try {
            // The wait cursor is set back to the default at the end of the try, after any dialog
            // or direct call.
            parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            final SampleSearch_Sample_Result target = sampleGUIFactory.getTarget();
            sampleGUIFactory.setFolderId();
            final LightSample sample = target.getSample();
            
            final Date end = sample.getSampleDate();
            final GregorianCalendar gc = new GregorianCalendar();
            gc.setTime(end);
            final int offset = SpaceProperties.getNavigatorProperties().getSelectFromDays();
            // -Math.abs keeps the shift backward whatever the sign of the setting: 30 and -30 both
            // move the calendar 30 days before the sample date.
            gc.add(Calendar.DAY_OF_YEAR, -Math.abs(offset));
            // Start date in seconds; the sign carries whether the offset was positive
            int selectionStartDate = (int) (gc.getTime().getTime() / 1000);
            // With an offset of 30 the seconds value stays positive. With -30 it covers the same
            // days back but is negated. With 0 the sample date's own seconds are negated, because
            // 0 is not above zero.
            selectionStartDate = offset > 0 ? selectionStartDate : -selectionStartDate;
            
            final List<ChCkcId> chCkcIds = target.getChCkcIDs();

            // The factory chooses one CKC from the target's list. A null choice skips the panel,
            // but the cursor is still reset.
            final ChCkcId chCkcId = sampleGUIFactory.pickCkc(chCkcIds);
            if (chCkcId != null) {
                final HistoryCriteriaPanel pnHistoryCriteria =
                        new HistoryCriteriaPanel(
                            target.getSampleChart(chCkcId),
                            sampleGUIFactory);

                // initData receives the signed start. A false result opens the criteria dialog for
                // the user, and true runs the history request at once without showing it.
                boolean panelInitialized = pnHistoryCriteria.initData(selectionStartDate);
                if (!panelInitialized) {
                    pnHistoryCriteria.showDialog();
                } else {
                    pnHistoryCriteria.call_i_history2();
                }

                // Disposed on both paths, once the dialog or the direct call returns.
                pnHistoryCriteria.dispose();
            }
            parentFrame.setCursor(Cursor.getDefaultCursor());
        }
        catch (final UserException ex) {
            // A UserException is reported with the history error text. An ExceptionWrapper also
            // gets the navigator's error code, and all three are parented to the factory's frame.
            Navigator.stopProgressDisplay();
            ServerExceptionHandler.handle(CommonLocalizedTexts.getHistoryError(), ex, parentFrame);
        }
        catch (final ExceptionWrapper ex) {
            Navigator.stopProgressDisplay();
            ServerExceptionHandler.handle(ex, parentFrame, Navigator.getErrorCode());
        }
        catch (final SystemException ex) {
            Navigator.stopProgressDisplay();
            ServerExceptionHandler.handle(ex, parentFrame);
        }
    }
}
