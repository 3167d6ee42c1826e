/*
 * Switches the X-axis of the displayed charts between sample index mode and date mode. The action
 * appears only as a menu entry and is enabled while any chart is displayed. Each activation calls
 * the setup's toggleSampleMode once, with no data source index, inside a progress message on the
 * parent frame.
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
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public final class ToggleSampleModeDateMode extends TAction
{
	private static final long serialVersionUID = 0L;

	/**
	 * Reference to the display panel
	 */
	private SpaceDisplayPanel sdp;

	/**
	 * Constructor
	 *
	 * @param aSdp the display panel
	 */
	public ToggleSampleModeDateMode(SpaceDisplayPanel aSdp)
	{
		// The final constructor argument is null, so no button is supplied and the action is
		// reachable only from the menu and its key.
		super(ActionGroup.VIEW, ActionsSection.VIEW_AXIS.name(), getLocalizedMenu(), null, null);
		sdp = aSdp;
	}

	private static JMenuItem getLocalizedMenu()
	{
		// F11 appears as accelerator text in the menu and matches the fallback key returned by
		// getKeyStrokes.
		return Localizer.localizeMenu(ToggleSampleModeDateMode.class, "cb.toggle_sample_mode_date_mode",
				new LocalizedMenuText("X-Axis (Index/Date Mode)", '0', "Toggle between Sample Mode and Date Mode", "F11", 2));
	}

	@Override
	public String getName()
	{
		return Localizer.localize(ToggleSampleModeDateMode.class, "lb.toggle_in_sample_mode_date_mode", "Toggle in Sample Mode/Date Mode");
	}
	
	public IActionCategory getCategory()
	{
		return ActionCategory.APPEARANCE;
	}

	public int getOrdinal()
	{
		// Ordinal 5 places this action after the other APPEARANCE actions in this group, which use
		// 1 and 3.
		return 5;
	}

	@Override
	public boolean isEnabled()
	{
		return sdp.isAnyChartDisplayed();
	}

	@Override
	public KeyStroke[] getKeyStrokes()
	{
		return Localizer.localizeKey(ToggleSampleModeDateMode.class, "key.display.sampleMode", "F11");
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		SpaceDisplayFrame frame = sdp.getParentFrame();
		GroupChartSetup gcs = sdp.getGroupChartSetup();
		String msg = Localizer.localize(ToggleSampleModeDateMode.class, "msg.samples_mode", "Please wait...the samples will be displayed in index or date mode.");
		frame.startProgressDisplay(msg);
		// No data source index is passed, so the mode switch applies to the setup as a whole
		// rather than one source.
		gcs.toggleSampleMode();
		// Reached only if toggleSampleMode returns normally.
		frame.stopProgressDisplay();
	}
}
