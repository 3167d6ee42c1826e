/*
 * Closes the monitor window: triggering the action disposes the parent frame of the display panel
 * it was built for. It sits in the file group with an empty section name and an Exit menu entry
 * bound to Alt F4.
 */
package com.talriro.space.chart.actions;

import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public final class ExitMonitor extends TAction
{
	private static final long serialVersionUID = 0L;
    
	private SpaceDisplayPanel sodp;

	public ExitMonitor(SpaceDisplayPanel aSdp)
	{
		super(ActionGroup.FILE, "", getLocalizedMenu(), null, null);

		sodp = aSdp;
	}
	
	private static JMenuItem getLocalizedMenu()
	{
		return Localizer.localizeMenu(ExitMonitor.class, "mn.exit", //
			new LocalizedMenuText("Exit", 'x', "", "Alt F4", 1));
	}

	@Override
	public String getName()
	{
		return Localizer.localize(ExitMonitor.class, "lb.exit_monitor", "Exit Monitor");
	}
	
	public IActionCategory getCategory()
	{
		return ActionCategory.SYSTEM;
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
        // The frame is looked up when the action runs rather than stored, so it is the panel's
        // parent at that moment.
        final SpaceDisplayFrame frame = sodp.getParentFrame();
        frame.dispose();
	}
}
