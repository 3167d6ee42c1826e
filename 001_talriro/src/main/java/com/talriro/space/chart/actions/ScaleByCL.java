/*
 * Toggle action that turns Y-axis scaling by control limits on or off for the chart setup at the
 * panel's current data source index. isSelected reads the flag back from the shared
 * GroupChartSetup, so the menu and toolbar state follow the stored setup. actionPerformed takes
 * the new state from the button that fired the event, writes it into the GroupChartSetup while the
 * parent frame shows a progress message, and calls internalStateChanged so the panel reformats its
 * charts. The action is enabled whenever any chart is displayed.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

/**
 * Implementation of ScaleByCL action.
 * 
 *
 */
public final class ScaleByCL extends TAction {
    private static final long serialVersionUID = 0L;

    static final Logger logger = Logger.getLogger(ScaleByValues.class);

    private SpaceDisplayPanel sdp;

    public ScaleByCL(SpaceDisplayPanel aSdp) {
        // The menu item comes from two separate calls, so each slot gets its own component; the
        // toolbar button follows.
        super(
                ActionGroup.VIEW,
                ActionsSection.VIEW_AXIS.name(),
                getLocalizedMenu(),
                getLocalizedMenu(),
                getLocalizedButton()
                );

        sdp = aSdp;
    }

    /** get Menu item */
    private static JMenuItem getLocalizedMenu() { 
        return Localizer.localizeMenu(
                ScaleByCL.class,
                "cb.y_control",
                new LocalizedMenuText(
                        "Control Limits",
                        'o',
                        "Y-Scaling by control limits", "", 2));
    }

    /** get Toolbar button */
    private static AbstractButton getLocalizedButton() {    	
        // The toolbar variant has empty text and no character, so only the descriptive text and
        // the icon from getIcon identify it.
        return Localizer.localizeButton(
                ScaleByCL.class,
                "bt.y_control",
                new LocalizedMenuText(
                        "",
                        '\0',
                        "Y-Scaling by control limits", "", 4));
    }

    public Icon getIcon(Icons.Size size, Icons.State state, Icons.ToggleState toggleState) {
        // The icon is looked up under the name "scale_by_cl" for the requested size, state and
        // toggle state.
        return Icons.getIcon(ScaleByCL.class, "scale_by_cl", size, state, toggleState);
    }

    @Override
    public String getName() {
        return Localizer.localize(ScaleByCL.class, "lb.scale_by_control_limits", "Scale by Control Limits");
    }

    public IActionCategory getCategory() {
        return ActionCategory.APPEARANCE;
    }

    public int getOrdinal() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        // Only a displayed chart is needed, since nothing is saved and no permission applies.
        return sdp.isAnyChartDisplayed();
    }

    @Override
    public boolean isSelected() {
        GroupChartSetup gcs = sdp.getGroupChartSetup();
        // The value belongs to the current data source index, so the toggle can change when
        // another data source is selected.
        return gcs.isScaledFromControlLimits(sdp.getCrtDatasourceIdx());
    }


    @Override
    public void actionPerformed(ActionEvent e)  {

        long start = System.currentTimeMillis();

        // The event source must be an AbstractButton; its selection state after the click is the
        // new value to store.
        AbstractButton bt = (AbstractButton)e.getSource();
        boolean isSelected = bt.isSelected();

        // The message key belongs to SpaceDisplayPanel, so all four scaling actions show the same
        // wait text.
        String msg = Localizer.localize(SpaceDisplayPanel.class, "msg.scaling", "Please wait...the charts are re-scaled.");
        SpaceDisplayFrame frame = sdp.getParentFrame();
        frame.startProgressDisplay(msg);

        GroupChartSetup gcs = sdp.getGroupChartSetup();
        gcs.setScaleFromControlLimits(
                sdp.getCrtDatasourceIdx(),
                isSelected);

        // Reformat the charts
        sdp.internalStateChanged();

        frame.stopProgressDisplay();

        // The elapsed time is computed only when debug logging is on; for example, a start of 1000
        // and an end of 1250 logs "250 msec".
        if (logger.isDebugEnabled()) {
            long end = System.currentTimeMillis();
            logger.debug(((end - start) + " msec"));
        }
    }
}
