package com.talriro.space.chart.actions;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Action to toggle on/off additional annotations
 * on the appropriate charts.
 */
public final class ToggleAdditionalAnnotationsOnOff extends TAction {
	private static final long serialVersionUID = 0L;

	/*
     * ToggleAdditionalAnnotationsOnOff members
     */
    /** SpaceDisplayPanel */
    private SpaceDisplayPanel sdp;

    /**
     * Creates a new instance of ToggleAdditionalAnnotationsOnOff.
     *
     * @param aSdp SpaceDisplayPanel
     */
    public ToggleAdditionalAnnotationsOnOff(SpaceDisplayPanel aSdp) {
        // Menu only, with no button or icon; the action also answers to the key stroke from
        // getKeyStrokes.
        super(ActionGroup.VIEW,
              ActionsSection.VIEW_CHARTS.name(),
              getLocalizedMenu(),
              null,
              null);

        sdp = aSdp;
    } //end constructor

    /**
     * Localized name of the action.
     *
     * @see com.talriro.jfc.actions.TAction#getName()
     */
    @Override
    public String getName() {
        return Localizer.localize(ToggleAdditionalAnnotationsOnOff.class,
                                  "lb.toggle_add_annotations",
                                  "Toggle Additional Annotations ON/OFF");
    }

    /**
     * Provides localized JMenuItem.
     *
     * @return JMenuItem
     */
    private static JMenuItem getLocalizedMenu() {
        // The "A" accelerator given here matches the default key stroke in getKeyStrokes; change
        // both together.
        return Localizer.localizeMenu(
                                        ToggleAdditionalAnnotationsOnOff.class,
                                        "mn.view_annotations",
                                        new LocalizedMenuText(
                                        "Annotations",
                                        '\0',
                                        "",
                                        "A",
                                        2));
    } //END getLocalizedMenu

    /**
     * Get the category of the item.
     */
    public IActionCategory getCategory() {
        return ActionCategory.APPEARANCE;
    }

    /**
     * Get the ordinal of the sub-item inside a category.
     */
    public int getOrdinal() {
        // Second item in the APPEARANCE category, after the zones and sort&align toggles at
        // ordinal 0.
        return 0x1;
    }

    /**
     * @see com.talriro.jfc.actions.TAction#isEnabled()
     */
    @Override
    public boolean isEnabled() {
        return sdp.isAnyChartDisplayed();
    }

    /**
     * Localized key strokes of the action.
     *
     * @see com.talriro.jfc.actions.TAction#getKeyStrokes()
     */
    @Override
    public KeyStroke[] getKeyStrokes() {
        // "A" is only the default; the localized resource can map a different key.
        return Localizer.localizeKey(ToggleAdditionalAnnotationsOnOff.class,
                                     "key.additional.annotations.on.off",
                                     "A");
    }

    /**
     * Invoked whenever an action occurs. This method is to be used<br>
     * to toggle the visibility of additional annotations <br>
     * on the displayed charts.
     *
     * @param e the event occurred.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        final GroupChartSetup gcs = sdp.getGroupChartSetup();
        // Only the annotations of the data source currently in focus are toggled, not those of
        // every chart.
        int paramIdx = sdp.getCrtDatasourceIdx();

        final String msg = Localizer.localize(
                                         ToggleAdditionalAnnotationsOnOff.class,
                                         "msg.additional_annotations_on_off",
                                         "Please wait...additional annotations will be shown/hidden.");
        final SpaceDisplayFrame parentFrame =
            sdp.getParentFrame();
        parentFrame.startProgressDisplay(msg);
        // A plain toggle with no requested state: each invocation flips the current visibility, so
        // two quick triggers cancel out.
        gcs.toggleAdditionalAnnotations(paramIdx);
        parentFrame.stopProgressDisplay();
    }
} //END class ToggleAdditionalAnnotationsOnOff
