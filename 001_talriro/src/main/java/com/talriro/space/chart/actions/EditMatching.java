/*
 * Matching action that opens the matching dialog over the panel's parent frame, data sources and
 * group chart setup. It offers both a localized menu item and a localized button with its own
 * icon. It reports ordinal 0 within the matching category and is enabled while any chart is
 * displayed. When fired, the dialog is displayed and then disposed after display returns.
 */
package com.talriro.space.chart.actions;

import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.chart.SpecialActionGroup;
import com.talriro.space.chart.ui.MatchingDialog;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Calls the Matching dialog in order to set parameters for matching combination
 * check.
 * 
 */
public final class EditMatching extends TAction
{
	private static final long serialVersionUID = 0L;
	private SpaceDisplayPanel sdp;

	public EditMatching(SpaceDisplayPanel aSdp, JMenu theMenu)
	{
		// Besides the menu item, a localized button goes into the last constructor slot, so the
		// action has both a menu and a button form.
		super(SpecialActionGroup.MATCHING, ActionsSection.MATCHING_EDIT.toString(), theMenu, getLocalizedMenu(), null,
			getLocalizedButton());
		this.sdp = aSdp;
	}

	private static JMenuItem getLocalizedMenu()
	{
		return Localizer.localizeMenu(EditMatching.class, "mn.mi_matching", new LocalizedMenuText("Edit Matching...", 'M', "",
			"", 1));
	}

	private static AbstractButton getLocalizedButton()
	{
		return Localizer.localizeButton(ToggleMatchingMode.class, "bt.matching_edit", new LocalizedMenuText("", '\0',
			"Edit Matching...", "", 5));
	}

	public Icon getIcon(Icons.Size size, Icons.State state, Icons.ToggleState toggleState)
	{
		return Icons.getIcon(EditMatching.class, "matching_edit", size, state, null);
	}

	@Override
	public String getName()
	{
		return Localizer.localize(EditMatching.class, "lb.edit_matching_combination", "Edit Matching Combinations");
	}

	public IActionCategory getCategory()
	{
		return ActionCategory.MATCHING;
	}

	public int getOrdinal()
	{
		return 0;
	}

	@Override
	public boolean isEnabled()
	{
		// Enabled whenever any chart is shown, regardless of the current matching settings.
		return sdp.isAnyChartDisplayed();
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		// The dialog gets the panel's data sources and group setup as they are when the action
		// fires.
		MatchingDialog md = new MatchingDialog(sdp.getParentFrame(), sdp.getDataSources(), sdp.getGroupChartSetup());
		md.display();
		// Disposal follows display, so the dialog is released once display returns.
		md.dispose();
	}
}
