/*
 * Swing action that switches the Y axis of the current data source's chart between linear and
 * logarithmic scale. It is registered in the VIEW group under the VIEW_AXIS section with a
 * localized menu item, a toolbar button and the "show_log_scale" icon. isSelected and
 * actionPerformed both use the panel's current data source index, so the selected state shown by
 * the action matches the source that a click toggles. The toggle runs inside the parent frame's
 * progress display.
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

public final class
ToggleLinearLogarithmic
	extends TAction
	{
	/**
	 * A unique identifier for Serializable classes.
	 */
	private static final long serialVersionUID = 0L;

	/**
	 * Panel that supplies the current data source index, the chart setup and the parent frame;
	 * isEnabled, isSelected and actionPerformed all read it.
	 */
	private SpaceDisplayPanel sdp;

	/**
	 * Convenience constructor, sets various properties.
	 *
	 * @param aSdp the {@link SpaceDisplayPanel} to associate
	 */
	public
	ToggleLinearLogarithmic(SpaceDisplayPanel aSdp)
		{
		// Both the menu item and the button come from static helpers because super's arguments are
		// evaluated before sdp is assigned; the fourth argument is null here.
		super(ActionGroup.VIEW, ActionsSection.VIEW_AXIS.name(), getLocalizedMenu(), null, getLocalizedButton());
		sdp = aSdp;
		}

	/**
	 * @return the name.
	 */
	@Override
	public String
	getName()
		{
		return Localizer.localize(ToggleLinearLogarithmic.class, "lb.toggle_linear_log", "Toggle samples in Linear/Logarithmic Mode (Y-Axis)");
		}
	
	private static JMenuItem getLocalizedMenu()
		{
		return Localizer.localizeMenu
			(
			ToggleOverlayOnOff.class,
			"cb.toggle_linear_log", new LocalizedMenuText("Y-Axis (Linear/Logarithmic)", 'g', "Toggle samples in Linear/Logarithmic Mode (Y-Axis)", "G", 2)
			);
		}
	
	private static AbstractButton getLocalizedButton()
		{
		return Localizer.localizeButton
			(
			ToggleLinearLogarithmic.class,
			"bt.toggle_log_scale", new LocalizedMenuText("", (char)0, "Toggle Log/Lin Scale", "", 4)
			);
		}

	public IActionCategory
	getCategory()
		{
		return ActionCategory.APPEARANCE;
		}
	
	public int
	getOrdinal()
		{
		// Ordinal 4 within APPEARANCE, before ToggleCursorInfoOnOff at 6.
		return 4;
		}
	
	/**
	 * @return the key stroke
	 */
	@Override
	public KeyStroke[]
	getKeyStrokes()
		{
		return Localizer.localizeKey(ToggleLinearLogarithmic.class, "key.linear.log", "G");
		}

	/**
	 * @return the icon
	 */
	public Icon
	getIcon(Icons.Size size, Icons.State state, Icons.ToggleState toggleState)
		{
		return Icons.getIcon(ToggleLinearLogarithmic.class, "show_log_scale", size, state, toggleState);
		}

	/**
	 * @return <b>true</b> if action is to be enabled, else <b>false</b>.
	 */
	@Override
	public boolean
	isEnabled()
		{
		// Any displayed chart enables it; no data source null check is made here.
		return this.sdp.isAnyChartDisplayed();
		}

	@Override
	public boolean
	isSelected()
		{
		GroupChartSetup gcs = this.sdp.getGroupChartSetup();
		// The result depends on the current index, so the selected state can change when the user
		// picks another data source without the scale itself changing.
		return gcs.isLogarithmic(this.sdp.getCrtDatasourceIdx());
		}

	@Override
	public void
	actionPerformed(ActionEvent e)
		{
		GroupChartSetup gcs = this.sdp.getGroupChartSetup();
		int paramIdx = this.sdp.getCrtDatasourceIdx();
		String msg = Localizer.localize(ToggleLinearLogarithmic.class, "msg.linear_log", "Please wait...charts representation is switched to linear/logarithmic.");
		SpaceDisplayFrame parentFrame = this.sdp.getParentFrame();
		parentFrame.startProgressDisplay(msg);
		// Only the scale at paramIdx is switched; other data sources keep their mode.
		gcs.toggleLinearLog(paramIdx);
		parentFrame.stopProgressDisplay();
		}

	}
