/*
 * Swing action that turns histograms on or off for all parameters. It is registered in the
 * HISTOGRAMS special group under HISTOGRAMS_ACTIVATION, with two localized menu items, a toolbar
 * button and the "show_histogram" icon. It is enabled whenever any chart is displayed, so it can
 * show histograms when none are visible, which in turn enables the orientation and type toggles.
 * actionPerformed runs the switch inside the parent frame's progress display.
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
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public final class
ToggleHistogramsOnOff
	extends TAction
	{		
	/**
	 * A unique identifier for Serializable classes.
	 */
	private static final long serialVersionUID = 0L;

	/**
	 * Panel that supplies the display state, the chart setup and the parent frame; it is
	 * dereferenced in isEnabled and actionPerformed.
	 */
	private SpaceDisplayPanel sdp;

	/**
	 * Convenience constructor, sets various properties.
	 *
	 * @param aSdp the {@link SpaceDisplayPanel} to associate
	 */
	public
	ToggleHistogramsOnOff(SpaceDisplayPanel aSdp, JMenu theMenu)
		{
		// getLocalizedMenu is called twice here, so the superclass gets the results of two
		// separate localizeMenu calls plus the button from getLocalizedButton.
		super(SpecialActionGroup.HISTOGRAMS, ActionsSection.HISTOGRAMS_ACTIVATION.toString(), theMenu, getLocalizedMenu(), getLocalizedMenu(), getLocalizedButton());
		sdp = aSdp;
		}
	
	private static JMenuItem
	getLocalizedMenu()
		{
		return Localizer.localizeMenu
			(
			ToggleHistogramsOnOff.class,
			"mn.toggle_histo_on_off", new LocalizedMenuText("Toggle Histogram On/Off", (char)0, "", "H", 1)
			);
		}
	
	private static AbstractButton
	getLocalizedButton()
		{
		return Localizer.localizeButton
			(
			ToggleHistogramsOnOff.class,
			"bt.toggle_histo_on_off", new LocalizedMenuText("", (char)0, "Toggle Histogram ON/OFF", "", 4)
			);
		}

	/**
	 * @return the name.
	 */
	@Override
	public String
	getName()
		{
		return Localizer.localize(ToggleHistogramsOnOff.class, "lb.toggle_histograms_on_off", "Toggle Histograms ON/OFF");
		}

	/**
	 * @return the icon
	 */
	public Icon
	getIcon(Icons.Size size, Icons.State state, Icons.ToggleState toggleState)
		{
		return Icons.getIcon(ToggleHistogramsOnOff.class, "show_histogram", size, state, toggleState);
		}
		
	public IActionCategory
	getCategory()
		{
		return ActionCategory.HISTOGRAMS;
		}
	
	public int
	getOrdinal()
		{
		// Ordinal 1, the first of the three actions in HISTOGRAMS.
		return 1;
		}
	
	/**
	 * @return the key stroke
	 */
	@Override
	public KeyStroke[]
	getKeyStrokes()
		{
		return Localizer.localizeKey(ToggleHistogramsOnOff.class, "key.display.histogram", "H");
		}

	/**
	 * @return <b>true</b> if action is to be enabled, else <b>false</b>.
	 */
	@Override
	public boolean
	isEnabled()
		{
		// Unlike the other histogram toggles, this does not check whether any histogram is
		// visible; a displayed chart is enough.
		return this.sdp.isAnyChartDisplayed();
		}

	@Override
	public void
	actionPerformed(ActionEvent e)
		{
		GroupChartSetup gcs = this.sdp.getGroupChartSetup();
		String msg = Localizer.localize(ToggleHistogramsOnOff.class, "msg.histo_on_off", "Please wait...the histograms are switched on/off.");
		SpaceDisplayFrame parentFrame = this.sdp.getParentFrame();
		parentFrame.startProgressDisplay(msg);
		// The switch applies to every parameter rather than only to the current data source.
		gcs.toggleHistogramsPerAllParameters();
		parentFrame.stopProgressDisplay();
		}

	}
