/*
 * Swing action that switches every parameter's histograms between continuous and discrete form.
 * The constructor places it in the HISTOGRAMS special group under the HISTOGRAMS_APPEARANCE
 * section and also passes the supplied JMenu to TAction. isEnabled requires a displayed chart and
 * at least one visible histogram. actionPerformed runs the type toggle for all parameters inside
 * the parent frame's progress display.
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
ToggleHistogramsContinuousDiscrete
	extends TAction
	{
	/**
	 * A unique identifier for Serializable classes.
	 */
	private static final long serialVersionUID = 0L;

	/**
	 * Panel that supplies the group chart setup and the parent frame used by isEnabled and
	 * actionPerformed.
	 */
	private SpaceDisplayPanel sdp;

	/**
	 * Convenience constructor, sets various properties.
	 *
	 * @param aSdp the {@link SpaceDisplayPanel} to associate
	 */
	public
	ToggleHistogramsContinuousDiscrete(SpaceDisplayPanel aSdp, JMenu theMenu)
		{
		// theMenu goes straight to the superclass along with the statically built menu item; the
		// constructor itself never uses it.
		super(SpecialActionGroup.HISTOGRAMS, ActionsSection.HISTOGRAMS_APPEARANCE.toString(), theMenu, getLocalizedMenu(), null, null);
		sdp = aSdp;
		}
	
	private static JMenuItem
	getLocalizedMenu()
		{
		return Localizer.localizeMenu
			(
			ToggleHistogramsContinuousDiscrete.class,
			"mn.toggle_histo_continuous_discrete", new LocalizedMenuText("Continuous/Discrete", (char)0, "", "CONTROL H", 1)
			);
		}

	/**
	 * @return the name.
	 */
	@Override
	public String
	getName()
		{
		return Localizer.localize(ToggleHistogramsContinuousDiscrete.class, "lb.toggle_histograms_continuous_discrete", "Toggle Histograms Continuous/Discrete");
		}

	public IActionCategory
	getCategory()
		{
		return ActionCategory.HISTOGRAMS;
		}
		
	public int
	getOrdinal()
		{
		// Ordinal 3 in HISTOGRAMS, after ToggleHistogramsOnOff (1) and ToggleHistogramsHorizVert
		// (2).
		return 3;
		}
	
	/**
	 * @return <b>true</b> if action is to be enabled, else <b>false</b>.
	 */
	@Override
	public boolean
	isEnabled()
		{
		GroupChartSetup gcs = this.sdp.getGroupChartSetup();
		// Example: a chart is displayed but every histogram is off, so the result is false until
		// ToggleHistogramsOnOff turns some histograms on.
		return this.sdp.isAnyChartDisplayed() && gcs.isAtLeastOneHistogramVisible();
		}

	/**
	 * @return the key stroke
	 */
	@Override
	public KeyStroke[]
	getKeyStrokes()
		{
		return Localizer.localizeKey(ToggleHistogramsContinuousDiscrete.class, "key.type.histogram", "CONTROL H");
		}

	@Override
	public void
	actionPerformed(ActionEvent e)
		{
		GroupChartSetup gcs = this.sdp.getGroupChartSetup();
		String msg = Localizer.localize(ToggleHistogramsContinuousDiscrete.class, "msg.histo_type", "Please wait...the type of the histograms is changed.");
		SpaceDisplayFrame parentFrame = this.sdp.getParentFrame();
		parentFrame.startProgressDisplay(msg);
		// Unlike the CKC toggles, this reads no data source index and changes the histogram type
		// for every parameter at once.
		gcs.toggleHistoTypePerAllParameters();
		parentFrame.stopProgressDisplay();
		}

	}
