/*
 * Toggles display of the original, denormalized Y-axis scale while charts are in normalized mode.
 * The action is enabled whenever the chart display panel shows any chart, and its checked state is
 * read from the group chart setup. actionPerformed reads the current data source index and runs
 * the toggle for that index between start and stop of a progress message on the parent frame.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.spc.ChartDisplayPanel;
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

public final class ToggleNormOrigScaleOnOff extends TAction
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
	public ToggleNormOrigScaleOnOff(SpaceDisplayPanel aSdp)
	{
		// Registered under the VIEW group and the VIEW_AXIS section. The menu and button are built
		// by static helpers because they are evaluated before super runs.
		super(ActionGroup.VIEW, ActionsSection.VIEW_AXIS.name(), getLocalizedMenu(), null, getLocalizedButton());
		sdp = aSdp;
	}

	@Override
	public String getName()
	{
		return Localizer.localize(ToggleAdditionalAnnotationsOnOff.class, "lb.toggle_norm_orig_scale", "Toggle Original Scale in normalized mode ON/OFF");
	}

	private static JMenuItem getLocalizedMenu()
	{
		return Localizer.localizeMenu(ToggleNormOrigScaleOnOff.class, "cb.toggle_norm_orig_scale",
				new LocalizedMenuText("Denormalized Y-Axis", '0', "Show/Hide denormalized Y-Axis", "", 2));
	}

	private static AbstractButton getLocalizedButton()
	{
		return Localizer.localizeButton(ToggleNormOrigScaleOnOff.class, "bt.toggle_norm_orig_scale",
				new LocalizedMenuText("", '\0', "Toggle denormalized Y-Axis ON/OFF", "", 4));
	}

	public Icon getIcon(Icons.Size size, Icons.State state, Icons.ToggleState toggleState)
	{
		// One icon name serves every state, and the toggle state is forwarded so the icon can
		// still vary with it.
		return Icons.getIcon(ToggleNormOrigScaleOnOff.class, "show_orig_scale", size, state, toggleState);
	}
	
	public IActionCategory getCategory()
	{
		return ActionCategory.APPEARANCE;
	}

	public int getOrdinal()
	{
		return 1;
	}

	@Override
	public boolean isEnabled()
	{
		// Enablement is asked of the chart display panel, not of sdp directly.
		final ChartDisplayPanel cdp = sdp.getChartDisplayPanel();
		return cdp.isAnyChartDisplayed();
	}

	@Override
	public boolean isSelected()
	{
		final GroupChartSetup gcs = sdp.getGroupChartSetup();
		// The checked state is read without a data source index, while the toggle below passes the
		// current index.
		return gcs.isOriginalScaleInNormModeOn();
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		final GroupChartSetup gcs = sdp.getGroupChartSetup();
		// The index is read at click time, so the toggle applies to whichever data source is
		// current at that moment.
		final int paramIdx = sdp.getCrtDatasourceIdx();
		
		final String msg = Localizer.localize(ToggleAdditionalAnnotationsOnOff.class, "msg.toggle_norm_orig_scale", "Please wait...original scale is shown/hidden.");
		SpaceDisplayFrame parentFrame = sdp.getParentFrame();
		// stopProgressDisplay is reached only when the toggle returns normally.
		parentFrame.startProgressDisplay(msg);
		gcs.toggleOriginalScaleInNormModeOnOff(paramIdx);
		parentFrame.stopProgressDisplay();
	}
}
