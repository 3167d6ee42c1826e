/*
 * Toggles overlay mode for the data source currently selected in the display panel. Both the
 * checked state and the toggle use the panel's current data source index, so the state can differ
 * between sources. The action is enabled only while any chart is displayed. The toggle runs
 * between start and stop of a progress message on the parent frame.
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
import javax.swing.KeyStroke;

public final class ToggleOverlayOnOff extends TAction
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
	public ToggleOverlayOnOff(SpaceDisplayPanel aSdp)
	{
		// Placed in the VIEW group under the VIEW_CHARTS section. The menu text gives O as its
		// mnemonic and accelerator text.
		super(ActionGroup.VIEW, ActionsSection.VIEW_CHARTS.name(), getLocalizedMenu(), null, getLocalizedButton());
		sdp = aSdp;
	}

	@Override
	public String getName()
	{
		return Localizer.localize(ToggleOverlayOnOff.class, "lb.toggle_overlay_mode_on_off", "Toggle Overlay Mode ON/OFF");
	}

	private static JMenuItem getLocalizedMenu()
	{
		return Localizer.localizeMenu(ToggleOverlayOnOff.class, "cb.toggle_overlay",
				new LocalizedMenuText("Overlay Mode", 'o', "Toggle Overlay Mode On/Off", "O", 2));
	}

	private static AbstractButton getLocalizedButton()
	{
		return Localizer.localizeButton(ToggleOverlayOnOff.class, "bt.toggle_overlay_mode",
				new LocalizedMenuText("", '\0', "Toggle Overlay mode ON/OFF", "", 4));
	}

	public IActionCategory getCategory()
	{
		return ActionCategory.APPEARANCE;
	}

	public int getOrdinal()
	{
		return 3;
	}

	@Override
	public KeyStroke[] getKeyStrokes()
	{
		// O is the fallback key when no localized binding exists.
		return Localizer.localizeKey(ToggleOverlayOnOff.class, "key.overlay.on.off", "O");
	}
	
	public Icon getIcon(Icons.Size size, Icons.State state, Icons.ToggleState toggleState)
	{
		// A single icon name is used, and the toggle state is forwarded so the icon can differ
		// when selected.
		return Icons.getIcon(ToggleOverlayOnOff.class, "show_overlay", size, state, toggleState);
	}

	@Override
	public boolean isEnabled()
	{
		return sdp.isAnyChartDisplayed();
	}

	@Override
	public boolean isSelected()
	{
		final GroupChartSetup gcs = sdp.getGroupChartSetup();
		// Evaluated per data source. For example, if overlay is on for source 0 but not source 1,
		// the action shows checked only while source 0 is current.
		return gcs.isOverlayMode(sdp.getCrtDatasourceIdx());
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		final GroupChartSetup gcs = sdp.getGroupChartSetup();
		final int paramIdx = sdp.getCrtDatasourceIdx();
		
		final String msg = Localizer.localize(ToggleOverlayOnOff.class, "msg.overlay_on_off", "Please wait...overlay mode is switched on/off.");
		SpaceDisplayFrame parentFrame = sdp.getParentFrame();
		parentFrame.startProgressDisplay(msg);
		// Only the current source's overlay mode flips, and other data sources keep their setting.
		gcs.toggleOverlay(paramIdx);
		// Reached only if toggleOverlay returns without throwing.
		parentFrame.stopProgressDisplay();
	}
}
