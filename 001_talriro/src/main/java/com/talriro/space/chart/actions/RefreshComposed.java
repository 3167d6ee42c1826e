/*
 * Builds the Refresh submenu of the file menu from the given sub-actions, with no menu, button or
 * key stroke of its own and no behaviour beyond what ComposedAction does with the list. The
 * default label "Refresh" with mnemonic R is passed with the key mn.menu_refresh to the localizer.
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

/**
 * This class belongs to the sub-menu refresh and
 * loads all registered sub-actions.
 *
 */
public final class RefreshComposed extends ComposedAction {
	private static final long serialVersionUID = 0L;

	public RefreshComposed(List<TAction> theSubActions) {
		super(
			theSubActions,
			ActionGroup.FILE,
			ActionsSection.FILE_SAMPLES.name(),
			null,
			getLocalizedMenu(),
			null
		);
	}

	private static JMenuItem getLocalizedMenu() {
    	LocalizedMenuText l = new LocalizedMenuText("Refresh", 'R', "", "", 0);
    	return Localizer.localizeMenu(RefreshComposed.class, "mn.menu_refresh", l);
	}
}
