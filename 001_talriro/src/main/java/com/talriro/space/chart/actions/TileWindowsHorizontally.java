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

/**
 * Tile all document windows horizontally
 */
public final class TileWindowsHorizontally extends TAction {
	private static final long serialVersionUID = 0L;

	/** log4j logger reference */
    private static Logger log4j = Logger.getLogger(TileWindowsHorizontally.class);

    /*
     * TileWindowsHorizontally members
     */
    /** SpaceDisplayPanel */
    private SpaceDisplayPanel sdp;

    /**
     * Creates a new instance of <code>TileWindowsHorizontally</code>.
     *
     * @param aSdp SpaceDisplayPanel
     */
    public TileWindowsHorizontally(SpaceDisplayPanel aSdp)
    {
        // Only a menu item, no toolbar button; the item carries the shortcut CONTROL SHIFT T.
        super(ActionGroup.WINDOW,
              "",
              getLocalizedMenu(),
              null,
              null);

        sdp = aSdp;
    } //end constructor

    /**
     * Provides localized JMenuItem.
     *
     * @return JMenuItem
     */
    private static JMenuItem getLocalizedMenu()
    {
        return Localizer.localizeMenu(
                            TileWindowsHorizontally.class,
                            "mn.window_tile_horizontal",
                            new LocalizedMenuText("Tile Horizontal", 'H',
                                "", "CONTROL SHIFT T", 1));
    }

    /**
     * Localized name of the action.
     *
     * @see TAction#getName()
     */
    @Override
    public String getName() {
        return Localizer.localize(TileWindowsHorizontally.class, "lb.window_tile_horizontally",
                                  "Tile Windows Horizontally");
    }

    /**
     * Get the category of the item.
     */
    public IActionCategory getCategory() {
        return ActionCategory.SYSTEM;
    }

    /**
     * Get the ordinal of the sub-item inside a category.
     */
    public int getOrdinal() {
        return 4;
    }

    /**
     * Invoked when an action occurs.
     *
     * @param arg0 the event
     */
    @Override
    public void actionPerformed(ActionEvent arg0) {
        SpaceDisplayFrame frame = sdp.getParentFrame();
        JInternalFrame[] iFrames = frame.getAllInternalFrames();
        // Returning on an empty desktop also keeps the division below from dividing by zero.
        if (iFrames.length == 0) {
            return;
        }

        int vertOffset = 0;
        Rectangle desktopSize = frame.getDesktopSize();
        // Integer division drops the remainder: a 700 pixel high desktop with 3 frames gives 233
        // each at offsets 0, 233 and 466, leaving 1 pixel free at the bottom.
        int newHeight = desktopSize.height/ iFrames.length;
        // Resize all Windows
        for (int i = 0; i < iFrames.length; i++) {
            try {
                // Restoring from icon and maximized states first means the new bounds apply to the
                // frame's normal size. A veto on setIcon skips setMaximum too.
                iFrames[i].setIcon(false);
                iFrames[i].setMaximum(false);
            }
            catch (PropertyVetoException e) {
                log4j.warn("Deiconified vetoed", e);
            }
            // Bounds are set even after a veto, so every frame gets a full-width strip.
            iFrames[i].setBounds(new Rectangle(0, vertOffset, desktopSize.width, newHeight));
            vertOffset += newHeight;
        }
    }
}
