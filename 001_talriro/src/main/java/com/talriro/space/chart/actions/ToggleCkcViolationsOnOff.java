/*
 * Swing action that shows or hides CKC violations for the currently selected data source's chart.
 * It shares the VIEW group, the VIEW_CKC section and the CHANNEL_CKC category with the CKC limits
 * toggle and uses the same enabling rule: a chart is displayed and the selected source is a
 * channel or MPC mode is on. actionPerformed reads the current index and wraps the chart setup's
 * violation toggle in the parent frame's progress display.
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
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public final class
ToggleCkcViolationsOnOff
	extends TAction
	{
	/**
	 * A unique identifier for Serializable classes.
	 */
	private static final long serialVersionUID = 0L;

	/**
	 * Source of the chart setup, the current data source and the parent frame; it is read on every
	 * call, so a null panel makes each instance method throw.
	 */
	private SpaceDisplayPanel sdp;

	/**
	 * Convenience constructor, sets various properties.
	 *
	 * @param aSdp the {@link SpaceDisplayPanel} to associate
	 */
	public
	ToggleCkcViolationsOnOff(SpaceDisplayPanel aSdp)
		{
		// The menu item comes from a static helper because no instance state exists yet while
		// super's arguments are built.
		super(ActionGroup.VIEW, ActionsSection.VIEW_CKC.name(), getLocalizedMenu(), null, null);
		sdp = aSdp;
		}

	/**
	 * @return the name.
	 */
	@Override
	public String
	getName()
		{
		return Localizer.localize(ToggleCkcViolationsOnOff.class, "lb.toggle_ckc_violations_on_off", "Toggle CKC Violations ON/OFF");
		}

	private static JMenuItem getLocalizedMenu()
		{
		return Localizer.localizeMenu
			(
			ToggleCkcViolationsOnOff.class,
			"mn.view_channel_ckc_violations", new LocalizedMenuText("Channel/CKC Violations", (char)0, "", "C", 2)
			);
		}

	public IActionCategory
	getCategory()
		{
		return ActionCategory.CHANNEL_CKC;
		}
	
	public int
	getOrdinal()
		{
		// Ordinal 2, placed after the limits toggle, which returns 1 in CHANNEL_CKC.
		return 2;
		}
	
	/**
	 * @return <b>true</b> if action is to be enabled, else <b>false</b>.
	 */
	@Override
	public boolean
	isEnabled()
		{
		ISpcDataProvider crtDs = this.sdp.getSelectedDataSource ();
		// A null selection returns false at once, so getDataObject is only called on an existing
		// source.
		if (crtDs == null)
			return false;
		IChartConfigProvider chartConfig = crtDs.getDataObject ();
		boolean isChannel = chartConfig.isChannel();
		GroupChartSetup gcs = this.sdp.getGroupChartSetup();
		// Example: a channel source with a displayed chart gives true whatever the MPC mode; with
		// no chart displayed the result is false.
		return this.sdp.isAnyChartDisplayed() && (isChannel || gcs.isMPCMode());
		}

	/**
	 * @return the key stroke
	 */
	@Override
	public KeyStroke[]
	getKeyStrokes()
		{
		return Localizer.localizeKey(ToggleCkcViolationsOnOff.class, "key.ckc.violations.on.off", "C");
		}

	@Override
	public void
	actionPerformed(ActionEvent e)
		{
		GroupChartSetup gcs = this.sdp.getGroupChartSetup();
		int paramIdx = this.sdp.getCrtDatasourceIdx();
		String msg = Localizer.localize(SpaceDisplayPanel.class, "msg.ckc_violations_on_off",
										"Please wait...ckc violations are shown/hidden.");
		SpaceDisplayFrame parentFrame = this.sdp.getParentFrame();
		parentFrame.startProgressDisplay(msg);
		// The toggle targets only paramIdx, and it runs between the start and stop of the progress
		// display.
		gcs.toggleCKCViolationsOnOff(paramIdx);
		parentFrame.stopProgressDisplay();
		}
	
	}
