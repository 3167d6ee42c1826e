/*
 * Swing action that shows or hides the CKC limits for the chart of the currently selected data
 * source. The constructor registers it in the VIEW group under the VIEW_CKC section with a
 * localized menu item. isEnabled allows it only when a chart is displayed and the selected source
 * is a channel or the chart setup is in MPC mode. actionPerformed runs the toggle inside the
 * parent frame's progress display.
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
ToggleCkcLimitsOnOff
	extends TAction
	{
	/**
	 * A unique identifier for Serializable classes.
	 */
	private static final long serialVersionUID = 0L;

	/**
	 * Panel that supplies the chart setup, the selected data source, the current index and the
	 * parent frame; every instance method dereferences it, so it must not be null.
	 */
	private SpaceDisplayPanel sdp;

	/**
	 * Convenience constructor, sets various properties.
	 *
	 * @param aSdp the {@link SpaceDisplayPanel} to associate
	 */
	public
	ToggleCkcLimitsOnOff(SpaceDisplayPanel aSdp)
		{
		// getLocalizedMenu has to be static because the arguments to super are evaluated before
		// sdp is assigned.
		super(ActionGroup.VIEW, ActionsSection.VIEW_CKC.name(), getLocalizedMenu(), null, null);
		sdp = aSdp;
		}

	/**
	 * @return the name.
	 */
	@Override
	public String getName()
		{
		return Localizer.localize(ToggleCkcLimitsOnOff.class, "lb.toggle_ckc_limits_on_off", "Toggle CKC Limits ON/OFF");
		}

	private static JMenuItem getLocalizedMenu()
		{
		return Localizer.localizeMenu
			(
			ToggleCkcLimitsOnOff.class,
			"mn.view_channel_ckc_limits", new LocalizedMenuText("Channel/CKC Limits", (char)0, "", "L", 2)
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
		// Ordinal 1 in CHANNEL_CKC; ToggleCkcViolationsOnOff takes 2 in the same category.
		return 1;
		}

	/**
	 * @return <b>true</b> if action is to be enabled, else <b>false</b>.
	 */
	@Override
	public boolean
	isEnabled()
		{
		ISpcDataProvider crtDs = this.sdp.getSelectedDataSource ();
		// With no selected data source the action is disabled before getDataObject is ever called.
		if (crtDs == null)
			return false;
		IChartConfigProvider chartConfig = crtDs.getDataObject ();
		boolean isChannel = chartConfig.isChannel();
		GroupChartSetup gcs = this.sdp.getGroupChartSetup();
		// Example: a chart is displayed, the source is not a channel and MPC mode is off, so the
		// result is false.
		return this.sdp.isAnyChartDisplayed() && (isChannel || gcs.isMPCMode());
		}

	/**
	 * @return the key stroke
	 */
	@Override
	public KeyStroke[]
	getKeyStrokes()
		{
		return Localizer.localizeKey(ToggleCkcLimitsOnOff.class, "key.ckc.limits.on.off", "L");
		}

	@Override
	public void
	actionPerformed(ActionEvent e)
		{
		GroupChartSetup gcs = this.sdp.getGroupChartSetup();
		int paramIdx = this.sdp.getCrtDatasourceIdx();
		String msg = Localizer.localize(ToggleCkcLimitsOnOff.class, "msg.ckc_limits_on_off",
										"Please wait...ckc limits are shown/hidden.");
		SpaceDisplayFrame parentFrame = this.sdp.getParentFrame();
		// The progress message is shown before the toggle and removed after it; only the data
		// source at paramIdx is affected.
		parentFrame.startProgressDisplay(msg);
		gcs.toggleCKCLimitsOnOff(paramIdx);
		parentFrame.stopProgressDisplay();
		}

	}
