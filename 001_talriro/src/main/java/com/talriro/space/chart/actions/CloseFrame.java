/*
 * File-menu action, with the localized Close item and an Alt F4 shortcut, that closes the whole
 * display frame by dispatching a window-closing event to it.
 */
package com.talriro.space.chart.actions;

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
import java.awt.event.WindowEvent;

import javax.swing.JMenuItem;

public final class CloseFrame extends TAction
{
	private static final long serialVersionUID = 0L;
	private SpaceDisplayPanel sdp;

	public CloseFrame(SpaceDisplayPanel aSdp)
	{
		super(ActionGroup.FILE, ActionsSection.FILE_EXIT.name(), getLocalizedMenu(), null, null);
		this.sdp = aSdp;
	}

	private static JMenuItem getLocalizedMenu()
	{
		return Localizer.localizeMenu(CloseFrame.class, "mn.close", new LocalizedMenuText("Close", 'C', "", "ALT F4", 1));
	}

	@Override
	public String getName()
	{
		return Localizer.localize(CloseFrame.class, "lb.close_all_charts", "Close all charts");
	}

	public IActionCategory getCategory()
	{
		return ActionCategory.SYSTEM;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		SpaceDisplayFrame frame = sdp.getParentFrame();
		// Sending WINDOW_CLOSING instead of disposing directly runs the frame's window listeners
		// and default close operation, so any close handling registered there still applies.
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
	}
}
