/*
 * Edit action that copies the displayed chart to the system clipboard as an image. When fired, it
 * takes the chart panel's current image and wraps it in a transferable that offers only the image
 * flavor. It installs that transferable with this action as clipboard owner, and its only response
 * to losing ownership is a debug log line. It is enabled while any chart is displayed.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.spc.ChartDisplayPanel;
import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

public final class CopyChartToClipboard extends TAction implements ClipboardOwner
{
	private static final long serialVersionUID = 0L;
	private static final Logger log4j = Logger.getLogger(CopyChartToClipboard.class);
	private SpaceDisplayPanel sdp;

	public CopyChartToClipboard(SpaceDisplayPanel aSdp)
	{
		super(ActionGroup.EDIT, ActionsSection.EDIT_COPY.name(), getLocalizedMenu(), getLocalizedMenu(), null);
		this.sdp = aSdp;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		ChartDisplayPanel cdp = sdp.getChartDisplayPanel();
		// The image is taken from the chart panel at the moment the action fires.
		Image image = cdp.getImage();
		Transferable transferedImage = new ImageTransferable(image);

		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// Passing this as owner means lostOwnership below runs once other contents replace this
		// image on the clipboard.
		clipboard.setContents(transferedImage, this);
	}

	private static JMenuItem getLocalizedMenu()
	{
		return Localizer.localizeMenu(CopyChartToClipboard.class, "mn.copy_graphics_to_clipboard",
			new LocalizedMenuText("Copy Graphics to Clipboard", 'C', "", "CONTROL C", 1));
	}

	@Override
	public boolean isEnabled()
	{
		return sdp.isAnyChartDisplayed();
	}

	public IActionCategory getCategory()
	{
		return ActionCategory.MISCELLANEOUS;
	}

	@Override
	public void lostOwnership(Clipboard aClipboard, Transferable contents)
	{
		log4j.debug("Lost clipboard ownership");
	}

	/**
	 * Holds a single image and supports only DataFlavor.imageFlavor.
	 */
	private static class ImageTransferable implements Transferable
	{
		private Image image;

		public ImageTransferable(Image anImage)
		{
			this.image = anImage;
		}

		@Override
		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
		{
			// Any other flavor is rejected with UnsupportedFlavorException, as the Transferable
			// contract requires.
			if (flavor.equals(DataFlavor.imageFlavor))
			{
				return image;
			}
			else
			{
				throw new UnsupportedFlavorException(flavor);
			}
		}

		@Override
		public DataFlavor[] getTransferDataFlavors()
		{
			return new DataFlavor[] { DataFlavor.imageFlavor };
		}

		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor)
		{
			// Calling equals on the constant makes a null flavor return false.
			return DataFlavor.imageFlavor.equals(flavor);
		}

	}

}
