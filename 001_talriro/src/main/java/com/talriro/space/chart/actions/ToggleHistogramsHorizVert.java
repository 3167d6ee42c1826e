/*
 * Swing action that switches every parameter's histograms between horizontal and vertical
 * orientation. It shares the HISTOGRAMS special group, the HISTOGRAMS_APPEARANCE section and the
 * enabling rule with the continuous/discrete toggle: a chart is displayed and at least one
 * histogram is visible. actionPerformed runs the orientation change for all parameters between the
 * start and stop of the parent frame's progress display.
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
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public final class
ToggleHistogramsHorizVert
	extends TAction
	{
	/**
	 * A unique identifier for Serializable classes.
	 */
	private static final long serialVersionUID = 0L;

	/**
	 * Panel from which the chart setup and the parent frame are fetched on each call.
	 */
	private SpaceDisplayPanel sdp;

	/**
	 * Convenience constructor, sets various properties.
	 *
	 * @param aSdp the {@link SpaceDisplayPanel} to associate
	 */
	public
	ToggleHistogramsHorizVert(SpaceDisplayPanel aSdp, JMenu theMenu)
		{
		// The JMenu argument is forwarded to TAction together with the menu item, which a static
		// helper builds before sdp is set.
		super(SpecialActionGroup.HISTOGRAMS, ActionsSection.HISTOGRAMS_APPEARANCE.toString(), theMenu, getLocalizedMenu(), null, null);
		sdp = aSdp;
		}
	
	private static JMenuItem
	getLocalizedMenu()
		{
		return Localizer.localizeMenu
			(
			ToggleHistogramsHorizVert.class,
			"mn.toggle_histo_horiz_vert", new LocalizedMenuText("Horizontal/Vertical", (char)0, "", "Shift H", 1)
			);
		}

	/**
	 * @return the name.
	 */
	@Override
	public String
	getName()
		{
		return Localizer.localize(ToggleHistogramsHorizVert.class, "lb.toggle_histograms_vertical_horizontal", "Toggle Histograms Vertical/Horizontal");
		}

	public IActionCategory
	getCategory()
		{
		return ActionCategory.HISTOGRAMS;
		}
	
	public int
	getOrdinal()
		{
		// Ordinal 2 in HISTOGRAMS, between the on/off toggle (1) and the continuous/discrete
		// toggle (3).
		return 2;
		}
	
	/**
	 * @return <b>true</b> if action is to be enabled, else <b>false</b>.
	 */
	@Override
	public boolean
	isEnabled()
		{
		GroupChartSetup gcs = this.sdp.getGroupChartSetup();
		// Both conditions must hold; with no histogram visible the action stays disabled even when
		// a chart is shown.
		return this.sdp.isAnyChartDisplayed() && gcs.isAtLeastOneHistogramVisible();
		}

	/**
	 * @return the key stroke
	 */
	@Override
	public KeyStroke[]
	getKeyStrokes()
		{
		return Localizer.localizeKey(ToggleHistogramsHorizVert.class, "key.orientation.histogram", "Shift H");
		}

	@Override
	public void
	actionPerformed(ActionEvent e)
		{
		GroupChartSetup gcs = this.sdp.getGroupChartSetup();
		String msg = Localizer.localize(ToggleHistogramsHorizVert.class, "msg.histo_orientation", "Please wait...the orientation of the histograms is changed.");
		SpaceDisplayFrame parentFrame = this.sdp.getParentFrame();
		parentFrame.startProgressDisplay(msg);
		// The orientation changes for all parameters, with no data source index, while the
		// progress message is displayed.
		gcs.toggleHistoOrientationPerAllParameters();
		parentFrame.stopProgressDisplay();
		}
	
	}
