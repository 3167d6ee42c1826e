/*
 * File-menu action labelled Done, with an F4 shortcut, that closes only the panel's internal chart
 * frame. It reports ordinal 1 within the system category.
 */
package com.talriro.space.chart.actions;

import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.common.SpaceInternalFrame;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public final class CloseInternalFrame extends TAction
{
	private static final long serialVersionUID = 0L;
	private SpaceDisplayPanel sdp;

	public CloseInternalFrame(SpaceDisplayPanel aSdp)
	{
		super(ActionGroup.FILE, ActionsSection.FILE_EXIT.name(), getLocalizedMenu(), null, null);
		this.sdp = aSdp;
	}

	private static JMenuItem getLocalizedMenu()
	{
		return Localizer.localizeMenu(CloseInternalFrame.class, "mn.closechart", new LocalizedMenuText("Done", 'D', "", "F4", 1));
	}

	@Override
	public String getName()
	{
		return Localizer.localize(CloseInternalFrame.class, "lb.close_chart", "Close chart");
	}

	public IActionCategory getCategory()
	{
		return ActionCategory.SYSTEM;
	}

	public int getOrdinal()
	{
		return 1;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		SpaceInternalFrame intFrame = sdp.getInternalFrame();
		// The frame is used without a null check, so the panel must hold an internal frame
		// whenever this action fires.
		intFrame.close();
	}

}
