/*
 * Menu action that gathers the Y-axis scaling sub actions under one localized "Y-Axis scaled by"
 * menu in the VIEW group, VIEW_AXIS section.
 */
package com.talriro.space.chart.actions;

import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.ComposedAction;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.util.List;

import javax.swing.JMenuItem;

public final class ScaleByComposed extends ComposedAction {

    private static final long serialVersionUID = 0L;

    /**
     * The ScaleByComposed is a composed action
     *
     * @param theSubActions list of sub actions
     */
    public ScaleByComposed(List<TAction> theSubActions) {
        // The sub action list goes to ComposedAction unchanged; only the fifth argument carries a
        // menu item, and the slots around it are null.
        super(theSubActions, ActionGroup.VIEW, ActionsSection.VIEW_AXIS.name(), null, getLocalizedMenu(), null);
    }

    /** get Menu item */
    private static JMenuItem getLocalizedMenu() {
        return Localizer.localizeMenu(
                ScaleByComposed.class,
                "mn.y_scale",
                new LocalizedMenuText(
                        "Y-Axis scaled by",
                        'y',
                        "", "", 0));
    }   
}
