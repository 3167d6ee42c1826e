/*
 * Window-menu action that cascades every internal frame of the panel's parent frame. Each frame is
 * first taken out of iconified and maximized state. Frames are then placed from the last array
 * element to the first, each 20 pixels further right and down than the previous one. All frames
 * share one size, chosen so the frame with the largest offset ends exactly at the desktop's
 * bottom-right corner.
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

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

public final class CascadeWindows extends TAction
{
	private static final long serialVersionUID = 0L;
	private static Logger log4j = Logger.getLogger(CascadeWindows.class);
	private SpaceDisplayPanel sdp;

	public CascadeWindows(SpaceDisplayPanel aSdp)
	{
		super(ActionGroup.WINDOW, "", getLocalizedMenu(), null, null);
		this.sdp = aSdp;
	}

	private static JMenuItem getLocalizedMenu()
	{
		return Localizer.localizeMenu(CascadeWindows.class, "mn.window_cascade", new LocalizedMenuText("Cascade", '0', "",
			"CONTROL SHIFT C", 1));
	}

	@Override
	public String getName()
	{
		return Localizer.localize(CascadeWindows.class, "lb.window_cascade", "Cascade");
	}

	public IActionCategory getCategory()
	{
		return ActionCategory.SYSTEM;
	}

	public int getOrdinal()
	{
		return 5;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		SpaceDisplayFrame frame = sdp.getParentFrame();
		JInternalFrame iFrames[] = frame.getAllInternalFrames();
		Rectangle desktopSize = frame.getDesktopSize();
		// Each frame is shrunk by 20 px per extra frame so the stack fits. With 3 frames on an
		// 800x600 desktop, each is 760x560 and the last one placed starts at (40,40), reaching
		// 800x600. With one frame the size equals the desktop; with none, the loop never runs.
		int newWidth = desktopSize.width - (iFrames.length - 1) * 20;
		int newHeight = desktopSize.height - (iFrames.length - 1) * 20;
		int offset = 0;
		// Walking backwards puts the array's last element at the origin and gives its first
		// element the largest offset.
		for (int i = iFrames.length - 1; i >= 0; i--)
		{
			try
			{
				iFrames[i].setIcon(false);
				iFrames[i].setMaximum(false);
			}
			catch (PropertyVetoException e)
			{
				// If setIcon is vetoed, setMaximum is skipped as well. The veto is logged and the
				// frame is still given its new bounds.
				log4j.warn("Deiconified vetoed", e);
			}
			iFrames[i].setBounds(new Rectangle(offset, offset, newWidth, newHeight));
			offset += 20;
		}

	}
}
