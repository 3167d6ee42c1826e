/*
 * Toggles whether matched samples are shown sorted or unsorted. The action is enabled only while a
 * chart is displayed and matching is already enabled, so it depends on the state set by the
 * matching on/off action. actionPerformed captures the selected chart sample before flipping the
 * sorted flag. It then selects that sample again by its id afterwards, all inside a progress
 * message on the parent frame.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.chart.SpecialActionGroup;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.ISampleChart;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public final class ToggleSortedMatchingMode extends TAction
{
	private static final long serialVersionUID = 0L;

	/**
	 * Reference to the display panel
	 */
	private SpaceDisplayPanel sdp;


	/**
	 * Shares the MATCHING group and MATCHING_VIEW section with the matching on/off action and is
	 * added to the same supplied menu.
	 */
	public ToggleSortedMatchingMode(SpaceDisplayPanel aSdp, JMenu theMenu)
	{
		super(SpecialActionGroup.MATCHING, ActionsSection.MATCHING_VIEW.toString(), theMenu, getLocalizedMenu(), null,
				getLocalizedButton());
		sdp = aSdp;
	}


	private static JMenuItem getLocalizedMenu()
	{
		return Localizer.localizeMenu(ToggleSortedMatchingMode.class, "mn.toggle_sorted_matching_on_off",
				new LocalizedMenuText("Toggle Sorted Matching On/Off", '\0', "", "", 1));
	}

	private static AbstractButton getLocalizedButton()
	{
		return Localizer.localizeButton(ToggleSortedMatchingMode.class, "bt.sorted_matching",
				new LocalizedMenuText("", '\0', "Sorted Matching On/Off", "", 4));
	}

	public Icon getIcon(Icons.Size size, Icons.State state, Icons.ToggleState toggleState)
	{
		return Icons.getIcon(ToggleSortedMatchingMode.class, "matching_sort", size, state, toggleState);
	}
	
	@Override
	public KeyStroke[] getKeyStrokes()
	{
		// M is the fallback key when no localized binding exists.
		return Localizer.localizeKey(ToggleSortedMatchingMode.class, "key.matching.sorted", "M");
	}

	@Override
	public String getName()
	{
		return Localizer.localize(ToggleSortedMatchingMode.class, "lb.toggle_matching_sort_unsort", "Toggle Matching Sort/Unsort");
	}

	public IActionCategory getCategory()
	{
		return ActionCategory.MATCHING;
	}

	public int getOrdinal()
	{
		// Ordinal 2 follows the matching on/off action, which returns 1 in the same MATCHING
		// category.
		return 2;
	}

	@Override
	public boolean isEnabled()
	{
		GroupChartSetup gcs = sdp.getGroupChartSetup();
		// Both conditions must hold. With matching off, the action stays disabled even while
		// charts are displayed.
		return sdp.isAnyChartDisplayed() && gcs.isMatchingEnabled();
	}

	@Override
	public boolean isSelected()
	{
		GroupChartSetup gcs = sdp.getGroupChartSetup();
		return gcs.isMatchingSorted();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		GroupChartSetup gcs = sdp.getGroupChartSetup();
		String msg = Localizer.localize(this, "msg.matching_sorted_unsorted", "Please wait...matching mode is switched to sorted/unsorted state.");
		// The current flag is read before the toggle so that its inverse can be passed explicitly.
		boolean isSorted = gcs.isMatchingSorted();
		SpaceDisplayFrame frame = sdp.getParentFrame();
		frame.startProgressDisplay(msg);
		// The selection is taken before the toggle so that it reflects what the user had selected
		// beforehand.
		ISampleChart sampleChart = sdp.getSelectedChartSample();
		gcs.toggleMatchingSorted(!isSorted);
		// If no chart sample is selected, or it has no sample, nothing is reselected after the
		// toggle.
		if (sampleChart != null && sampleChart.getSample() != null)
		{
			// Reselection is by id, so the same sample is chosen again wherever it now sits.
			sdp.selectSample(sampleChart.getSample().getId());
		}
		frame.stopProgressDisplay();
	}
}
