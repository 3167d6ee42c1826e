/*
 * Window-menu action, with Alt F2 in its menu text, that moves keyboard focus relative to the
 * chart window list of the online display frame holding the panel.
 */
package com.talriro.space.chart.actions;

import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.visualization.SODDisplayFrame;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.DefaultFocusManager;
import javax.swing.FocusManager;
import javax.swing.JMenuItem;

public final class GotoChartsList extends TAction {
    private static final long serialVersionUID = 0L;
    /**
     * Held so the parent frame can be looked up again on each invocation.
     */
    private SpaceDisplayPanel sodp;

    public GotoChartsList(SpaceDisplayPanel aSdp) {
        super(ActionGroup.WINDOW, "", GotoChartsList.getLocalizedMenu(), null, null);
        this.sodp = aSdp;
    }

    private static JMenuItem getLocalizedMenu() {
        return Localizer.localizeMenu(GotoChartsList.class, "mn.chart_list", new LocalizedMenuText("Chart List", 't', "", "Alt F2", 1));
    }

    public String getName() {
        return Localizer.localize(GotoChartsList.class, "lb.focus_chart_list", "Focus the chart list");
    }

    public IActionCategory getCategory() {
        return ActionCategory.SYSTEM;
    }

    public void actionPerformed(ActionEvent e) {
        // Both casts are checked only at run time: a current focus manager that is not a
        // DefaultFocusManager, or a parent frame that is not an SODDisplayFrame, raises
        // ClassCastException.
        DefaultFocusManager focusManager = (DefaultFocusManager) FocusManager.getCurrentManager();
        SpaceDisplayFrame frame = sodp.getParentFrame();
        SODDisplayFrame onlineFrame = (SODDisplayFrame) frame;
        // focusNextComponent moves focus to the component after the window list in the focus
        // traversal order.
        focusManager.focusNextComponent(onlineFrame.getWindowList());
    }

}
