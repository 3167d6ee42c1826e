/*
 * Menu action that jumps from a displayed SPC channel chart to the child CKC that the selected
 * sample fell into. isEnabled allows it only while the panel's selected data source is a channel
 * and some chart is shown. actionPerformed resolves the DataSPCChannel, reads the panel's current
 * sample and asks the channel which CKC the sample belongs to. It then either starts the
 * DISPLAY_SPC job for that CKC or reports that none matched.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.chart.spc.workers.ActionType;
import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataSPCChannel;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.omg.CORBA.UserException;

public final class GoToCKC extends TAction {
    private static final long serialVersionUID = 0L;
    /**
     * Resolved once at class initialization; used both as the action name and as the title of the
     * no-match dialog.
     */
    private static final String GO_TO_CKC = Localizer.localize(GoToCKC.class, "label.goto_ckc", "Go to CKC");
    private SpaceDisplayPanel sdp;

    public GoToCKC(SpaceDisplayPanel aSdp) {
        super(ActionGroup.VIEW, ActionsSection.VIEW_CKC.name(), getLocalizedMenu(), getLocalizedMenu(), null);
        sdp = aSdp;
    }

    private static JMenuItem getLocalizedMenu() {
        return Localizer.localizeMenu(GoToCKC.class, "mn.show_ckc_chart", new LocalizedMenuText("Show CKC Chart", 'K', "", "CONTROL G", 1));
    }

    @Override
    public boolean isEnabled() {
        // Without a selected data source there is nothing to inspect, so the action is disabled.
        ISpcDataProvider crtDs = this.sdp.getSelectedDataSource();
        if (crtDs == null) {
            return false;
        } else {
            IChartConfigProvider o = crtDs.getDataObject();
            boolean isAnyChart = this.sdp.isAnyChartDisplayed();
            // Both conditions are required; GoToChannel uses the mirror test isCkc for the
            // opposite jump.
            return isAnyChart && o.isChannel();
        }
    }

    public String getName() {
        return GO_TO_CKC;
    }

    public IActionCategory getCategory() {
        return ActionCategory.CHANNEL_CKC;
    }

    /**
     * Ordinal 3 within CHANNEL_CKC; GoToChannel in the same category returns 4.
     */
    public int getOrdinal() {
        return 3;
    }

    public void actionPerformed(ActionEvent event) {
        ISpcDataProvider crtDs = this.sdp.getSelectedDataSource();

        IChartConfigProvider o = crtDs.getDataObject();

        DataSPCChannel spcChannel = null;
        // A UserException from the channel lookup is reported with the channel and CKC ids;
        // spcChannel stays null and the check below ends the action.
        try {
            spcChannel = o.getDataSpcChannel();
        } catch (UserException e) {
            JOptionPane.showMessageDialog(Navigator.getNavigator(), CommonLocalizedTexts.getChannelNotFound(o.getChId(), o.getCkcId()),
                    CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
        }

        if (spcChannel == null) {
            return;
        }

        // With no selected sample there is nothing to locate, so the action ends silently.
        SpcSample sample = this.sdp.getCurrentSelectedSample();
        if (sample == null) {
            return;
        }

        Long sampleId = (Long) sample.get(DpKey.SAMPLE_ID);
        // findCkcForSample picks the child CKC; null means the sample matched none, which is
        // reported as information rather than as an error.
        DataCKC ckc = spcChannel.findCkcForSample(sample);
        if (ckc == null) {
            // The {0, number, #} pattern prints the id without grouping separators, e.g. 12345
            // rather than 12,345.
            JOptionPane.showMessageDialog(null, Localizer.localize(this.sdp, "msg.sample_did_not_hit_any_ckc", "Sample {0, number, #} did not hit any child CKC", new Object[] { sampleId }), GoToCKC.GO_TO_CKC, JOptionPane.INFORMATION_MESSAGE);
        } else {
            // The CKC and the sample id are handed together to the DISPLAY_SPC job.
            ActionType.DISPLAY_SPC.doJob(ckc, null, sampleId, false);
        }
    }
}
