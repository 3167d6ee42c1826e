/*
 * Menu action for the reverse of GoToCKC: from a displayed CKC chart back to its parent SPC
 * channel chart, for the panel's selected sample. isEnabled requires a selected CKC data source
 * and a displayed chart. actionPerformed resolves the DataSPCChannel from the CKC's configuration
 * and builds a SampleChCkcId from the sample id and the channel id. Its SampleInfo decides whether
 * the sample hit the channel; only then is the DISPLAY_SPC job started for the channel, otherwise
 * an information dialog is shown.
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
import com.talriro.space.common.SampleChCkcId;
import com.talriro.space.common.SampleInfo;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.data.DataSPCChannel;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.omg.CORBA.UserException;

public final class GoToChannel extends TAction {
    private static final long serialVersionUID = 0L;
    /**
     * Computed once at class initialization and returned by getName; the dialog below uses its own
     * localized title instead.
     */
    private static final String GO_TO_CHANNEL = Localizer.localize(GoToChannel.class, "lb.go_to_spc_channel_chart", "Go to SPC Channel Chart");
    private SpaceDisplayPanel sdp;

    public GoToChannel(SpaceDisplayPanel aSdp) {
        // Shares the VIEW_CKC section and the CONTROL G accelerator text with GoToCKC; the two
        // differ in their isEnabled tests, isCkc here and isChannel there.
        super(ActionGroup.VIEW, ActionsSection.VIEW_CKC.name(), getLocalizedMenu(), getLocalizedMenu(), null);
        sdp = aSdp;
    }

    private static JMenuItem getLocalizedMenu() {
        return Localizer.localizeMenu(GoToChannel.class, "mn.show_channel_chart", new LocalizedMenuText("Show Channel Chart", 'C', "", "CONTROL G", 1));
    }

    @Override
    public boolean isEnabled() {
        ISpcDataProvider crtDs = this.sdp.getSelectedDataSource();
        if (crtDs == null) {
            return false;
        } else {
            IChartConfigProvider o = crtDs.getDataObject();
            // The CKC check is what separates this action from GoToCKC: a channel data source
            // leaves it disabled.
            return this.sdp.isAnyChartDisplayed() && o.isCkc();
        }
    }

    public String getName() {
        return GO_TO_CHANNEL;
    }

    public IActionCategory getCategory() {
        return ActionCategory.CHANNEL_CKC;
    }

    /**
     * Comes after GoToCKC's ordinal 3 in the shared CHANNEL_CKC category.
     */
    public int getOrdinal() {
        return 4;
    }

    public void actionPerformed(ActionEvent event) {
        ISpcDataProvider crtDs = this.sdp.getSelectedDataSource();

        IChartConfigProvider o = crtDs.getDataObject();

        DataSPCChannel spcChannel = null;
        // If the lookup throws, the error dialog appears here and spcChannel remains null for the
        // check below.
        try {
            spcChannel = o.getDataSpcChannel();
        } catch (UserException e) {
            JOptionPane.showMessageDialog(Navigator.getNavigator(), CommonLocalizedTexts.getChannelNotFound(o.getChId(), o.getCkcId()),
                    CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
        }

        // A null channel ends the action after reporting the channel and CKC ids as not found.
        if (spcChannel == null) {
            JOptionPane.showMessageDialog(Navigator.getNavigator(), CommonLocalizedTexts.getChannelNotFound(o.getChId(), o.getCkcId()),
                    CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
            return;
        }

        SpcSample sample = this.sdp.getCurrentSelectedSample();
        if (sample == null) {
            return;
        }

        // sampleId must be non-null, because the next line unboxes it with longValue().
        Long sampleId = (Long) sample.get(DpKey.SAMPLE_ID);

        // The key pairs the sample with the parent channel's id, read from spcChannel rather than
        // from the CKC configuration.
        SampleChCkcId sampleChCkcId = new SampleChCkcId(sampleId.longValue(), spcChannel.getChId(), 0);
        SampleInfo sampleInfo = sampleChCkcId.getSampleInfo();
        // isSampleHitCKC serves as the test for whether the sample hit the channel; a miss is
        // reported as information with the sample id, not as an error.
        if (!(sampleInfo.isSampleHitCKC())) {
            JOptionPane.showMessageDialog(null, Localizer.localize(this, "msg.sample_did_not_hit_channel", "Sample {0, number, #} did not hit the channel", new Object[] { sampleId }), Localizer.localize(this, "label.goto_channel", "Go to Channel"), JOptionPane.INFORMATION_MESSAGE);
        } else {
            // The parent channel, not the CKC, is the target of the DISPLAY_SPC job, with the
            // sample id passed along.
            ActionType.DISPLAY_SPC.doJob(spcChannel, null, sampleId, false);
        }
    }
}
