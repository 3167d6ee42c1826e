/*
 * Navigator table action that opens the properties dialog for the sample selected in a sample
 * search result. It gets the target and parent frame from a SampleSearch_Sample_ResultGUIFactory
 * and lets the factory pick one CKC, which it resolves to an ISampleChart. It then asks the
 * application server for a channel-info flag for the target's CKC list, and builds a
 * SamplePropertiesPanel inside a SamplePropertiesDialog. After the dialog is shown, the target's
 * parent is notified and the target row is selected again in the navigator's view panel. A wait
 * cursor covers the lookups, and both early returns reset it.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.space.common.ChCkcId;
import com.talriro.space.common.SamplePropertiesDialog;
import com.talriro.space.common.SamplePropertiesPanel;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.SampleSearch_Sample_Result;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.utility.ExceptionWrapper;
import com.talriro.utility.Icons.Size;
import com.talriro.utility.Icons.State;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * <code>SearchShowSampleProperties</code>.
 */
final class SearchShowSampleProperties extends NavigatorTableAction<DataObject> {

    /**
     * The serialVersionUID for serialization of this class.
     */
    private static final long serialVersionUID = 0L;

    /** The localized menu label. */
    private static final LocalizedMenuText LMT_SHOW_SAMPLE_PROPERTIES = Localizer.localizeMenu(
        SearchShowSampleProperties.class,
        "mn.show_sample_properties",
        "Sample Properties ...",
        '\0',
        "",
        "ALT ENTER",
        1);

    /**
     * The sample GUI factory.
     */
    private SampleSearch_Sample_ResultGUIFactory sampleGUIFactory;

    /**
     * Constructor.
     *
     * @param aSampleGuiFactory The {@link SampleSearch_Sample_ResultGUIFactory} to use.
     */
    SearchShowSampleProperties(final SampleSearch_Sample_ResultGUIFactory aSampleGuiFactory) {
        super(LMT_SHOW_SAMPLE_PROPERTIES.getLabel());

        this.sampleGUIFactory = aSampleGuiFactory;

        // NAME and SHORT_DESCRIPTION repeat the super label, and the accelerator is the first key
        // stroke of the localized menu text.
        putValue(Action.NAME, LMT_SHOW_SAMPLE_PROPERTIES.getLabel());
        putValue(Action.SHORT_DESCRIPTION, LMT_SHOW_SAMPLE_PROPERTIES.getLabel());
        putValue(Action.ACCELERATOR_KEY, LMT_SHOW_SAMPLE_PROPERTIES.getKeyStroke()[0]);
        putValue(Action.SMALL_ICON, CommonLocalizedComponents.getSamplePropertiesIcon(Size.SMALL, State.ENABLED));
        putValue(Action.LARGE_ICON_KEY, CommonLocalizedComponents.getSamplePropertiesIcon(Size.MEDIUM, State.ENABLED));
    }

    /**
     * @see NavigatorTableAction#getDisabledIcon(String)
     */
    public Icon getDisabledIcon(final String iconKey) {
        // SMALL_ICON maps to the small disabled properties icon and LARGE_ICON_KEY to the medium
        // one; any other key, including null, gets null.
        if (Action.SMALL_ICON.equals(iconKey)) {
            return CommonLocalizedComponents.getSamplePropertiesIcon(Size.SMALL, State.DISABLED);
        }
        if (Action.LARGE_ICON_KEY.equals(iconKey)) {
            return CommonLocalizedComponents.getSamplePropertiesIcon(Size.MEDIUM, State.DISABLED);
        }

        return null;
    }

    /**
     * Shows the properties dialog for the selected sample.
     *
     * @param e The {@link ActionEvent} occurred.
     */
    public void actionPerformed(final ActionEvent e) {
        final JFrame parentFrame = sampleGUIFactory.getParentFrame();
        // The wait cursor spans the CKC pick and the server call. It is reset after that call, or
        // at each early return below.
        parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        SampleSearch_Sample_Result target = this.sampleGUIFactory.getTarget();

        final List<ChCkcId> chCkcIdList = target.getChCkcIDs();
        // A null list breaks this method's precondition and ends it with IllegalStateException
        // instead of a dialog.
        if (chCkcIdList == null) {
            throw new IllegalStateException("chCkcIdList should never be null. Found null!");
        }

        final ChCkcId chCkcid = sampleGUIFactory.pickCkc(chCkcIdList);
        // A null pick, or a pick with no chart, ends the action with no message and the cursor
        // restored.
        if (chCkcid == null) {
            parentFrame.setCursor(Cursor.getDefaultCursor());
            return;
        }

        final ISampleChart sampleChart = target.getSampleChart(chCkcid);
        if (sampleChart == null) {
            parentFrame.setCursor(Cursor.getDefaultCursor());
            return;
        }

        // An undefined CKC only triggers a warning whose title carries the sample id; the
        // properties dialog still opens afterwards.
        if (chCkcid.isUndefined()) {
            JOptionPane.showMessageDialog(
                parentFrame,
                CommonLocalizedTexts.getSampleNotInChart(),
                CommonLocalizedTexts.getSampleId()
                    + ": "
                    + sampleChart.getSample().getId(),
                    JOptionPane.WARNING_MESSAGE);
        }

        boolean isChannelInfo = false;
        try {
            // The flag is fetched for the whole CKC list, not just the picked CKC, and is passed
            // on to the panel.
            isChannelInfo = SpaceServersWrapper.getAppServer().getChInfo(chCkcIdList);
            parentFrame.setCursor(Cursor.getDefaultCursor());
            // The target alone becomes the factory's selected targets and the row to reselect, so
            // the dialog works on this one sample.
            List<SampleSearch_Sample_Result> selectedTargets = new ArrayList<>();
            selectedTargets.add(target);
            final List<IHierarchy> selectedRows = new ArrayList<>();
            selectedRows.add(target);
            this.sampleGUIFactory.setSelectedTargets(selectedTargets);
            final SamplePropertiesPanel panel = new SamplePropertiesPanel(sampleChart, isChannelInfo, false, parentFrame);
            final SamplePropertiesDialog dialog = new SamplePropertiesDialog(sampleGUIFactory, panel);
            dialog.pack();
            SomeUtilities.centerDialog(dialog);
            dialog.setVisible(true);
            // Runs after setVisible returns. The parent is notified with itself and 0, and a
            // target with no parent skips the notification.
            IHierarchy parent = target.getParent();
            if (parent != null) {
                parent.fireUpdated(parent, 0);
            }
            Navigator.getNavigatorPanel().selectItemsInViewPanel(selectedRows);
        }
        catch (final UserException ex) {
            // Only the UserException handler uses the channel-info error text. ExceptionWrapper
            // errors are parented to the navigator, not to the factory's frame.
            ServerExceptionHandler.handle(CommonLocalizedTexts.getErrFetchingChannelsInfo(), ex, parentFrame);
        }
        catch (final SystemException ex) {
            ServerExceptionHandler.handle(ex, parentFrame);
        }
        catch (final ExceptionWrapper ex) {
            ServerExceptionHandler.handle(ex, Navigator.getNavigator(), Navigator.getErrorCode());
        }
    }
}
