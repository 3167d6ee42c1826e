/*
 * Menu action that opens the process index calculation dialog for the data source currently
 * selected in the display panel. The constructor registers it in the calculate group with either a
 * supplied menu item or a localized default, and the action is enabled only while the panel shows
 * a chart. When fired, it reads the current data source index, stops early if none is selected,
 * and otherwise builds, centres, shows and then disposes the dialog. The strategy name stays null
 * in this class and is handed to the dialog as it stands.
 */
package com.talriro.space.chart.actions;

import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.chart.SpecialActionGroup;
import com.talriro.space.chart.ui.ProcessIndexCalculationDialog;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Special action representing Calculate process Indexes.
 * 
 */
public class CalculateProcessIndexes extends TAction
{
	private static final long serialVersionUID = 0L;
	protected SpaceDisplayPanel sdp;
	/**
	 * Strategy handed to the dialog. This class never assigns it, so the plain action opens the
	 * dialog with null. The strategy subclass sets it right after construction.
	 */
	protected String strategyName;

	public CalculateProcessIndexes(SpaceDisplayPanel aSdp, JMenu theMenu, JMenuItem mi)
	{
		// A caller-supplied item wins. Passing null falls back to the localized item with mnemonic
		// P and shortcut F6.
		super(SpecialActionGroup.CALCULATE, ActionsSection.CALCULATE_PI.toString(), theMenu,
			mi == null ? getLocalizedMenuItem() : mi, null, null);
		this.sdp = aSdp;
	}

	private static JMenuItem getLocalizedMenuItem()
	{
		return Localizer.localizeMenu(CalculateProcessIndexes.class, "mn.process_indexes",
			new LocalizedMenuText("Process Indexes...", 'P', "", "F6", 1));
	}

	@Override
	public boolean isEnabled()
	{
		return sdp.isAnyChartDisplayed();
	}

	@Override
	public String getName()
	{
		return Localizer.localize(CalculateProcessIndexes.class, "lb.calculate_process_indexes", "Calculate Process Indexes");
	}

	public IActionCategory getCategory()
	{
		return ActionCategory.CALCULATIONS;
	}

	public Icon getIcon(Icons.Size size, Icons.State state, Icons.ToggleState toggleState)
	{
		return Icons.getIcon(CalculateProcessIndexes.class, "calculate_pi", size, state, null);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		int crtParamIdx = sdp.getCrtDatasourceIdx();
		// -1 means no data source is selected, so no dialog is built.
		if (crtParamIdx == -1)
		{
			return;
		}

		ProcessIndexCalculationDialog dialog = new ProcessIndexCalculationDialog(sdp, crtParamIdx, strategyName);
		SomeUtilities.centerDialog(dialog);
		dialog.setVisible(true);
		// Disposal follows setVisible, so the dialog's resources are released once setVisible
		// returns.
		dialog.dispose();

	}

}
