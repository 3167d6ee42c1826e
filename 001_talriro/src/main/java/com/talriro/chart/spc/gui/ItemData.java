package com.talriro.chart.spc.gui;

import com.talriro.chart.spc.cursorinfo.CursorInfoGroup;
import com.talriro.chart.spc.cursorinfo.CursorInfoItem;
import com.talriro.chart.spc.cursorinfo.CursorInfoNode;
import com.talriro.utility.Icons;

import javax.swing.ImageIcon;

/**
 * Represents a node of the cursor info tree
 *
 */
public final class ItemData {
    /**
     * The icons are loaded once and shared by every ItemData.
     */
    private static ImageIcon ICON_ITEM = Icons.getIcon(ItemData.class, "item");
    private static ImageIcon ICON_ITEM_N = Icons.getIcon(ItemData.class, "itemNot");

    /**
     * The lavel that this items has in the tree structure 
     */
    private int level;
    /**
     * The root of the tree structure  
     */
    public static final int TREE_ROOT = 0;
    /**
     * A group of cursor info items 
     */
    public static final int TREE_GROUP = 1;
    /**
     * An actual cursor info item 
     */
    public static final int TREE_ITEM = 2;
    
    /**
     * The type of the current item 
     */
    private int type;
    /**
     * The type codes are separate from the TREE_* level codes, and their values overlap (1 is both
     * TREE_GROUP and FIXED_GROUP). Compare level with TREE_* and type with these codes.
     */
    public static final int ROOT = 0;
    public static final int FIXED_GROUP = 1;
    public static final int CUSTOM_GROUP = 2;
    public static final int VIRTUAL_GROUP = 3;
    public static final int FIXED_ITEM = 4;
    public static final int SEPARATOR_ITEM = 5;
    
    /**
     * The info data 
     */
    private CursorInfoNode infoHolder = null;

    /**
    * Constructor for an item
    * @param nodeData The info data for this item
    * @param newLevel the current level. 0 = root (title), 1 = group, 2 = item. 
    * @param newType ROOT, FIXED_GROUP, CUSTOM_GROUP, VIRTUAL_GROUP, FIXED_ITEM, or SEPARATOR_ITEM
    */
    public ItemData(CursorInfoNode nodeData, int newLevel, int newType) {
        // nodeData must not be null, because getText, setText, toString and the MPC accessors use
        // it without a check.
        infoHolder = nodeData;
        level = newLevel;
        type = newType;
    }

    /**
     * Get the info data 
     */
    public CursorInfoNode getInfoHolder() {
        return infoHolder; 
    }

    /**
     * Set the text that will be shown for this item 
     */
    public void setText(String newString) {
		// if this is a fixed node there is nothing to set
		if (infoHolder.isFixedNode()) return;
        // Reached only for non-fixed nodes; fixed nodes keep their name.
        infoHolder.setName(newString);
    }
    
    /**
     * Get the text as shown for this item 
     */
    public String getText() {
        return infoHolder.getName();
    }
    
    /**
     * Get the "always" icon for a FIXED_ITEM, null for other types
     */
    public ImageIcon getAllwaysAndClosedIcon() {
        // Only FIXED_ITEM has icons, so changing the type with setType also changes which icon is
        // returned.
        switch(type) {
        case ItemData.FIXED_ITEM:
            return ICON_ITEM;
        default:
            return null;
        }
    }

    /**
     * Get the "never" icon for a FIXED_ITEM, null for other types
     */
    public ImageIcon getNeverAndClosedIcon() {
        switch(type) {
        case ItemData.FIXED_ITEM:
            return ICON_ITEM_N;
        default:
            return null;
        }
    }

    /**
     * For a CursorInfoItem on level TREE_ITEM returns if it is shown,
     * for a CursorInfoGroup on level TREE_GROUP returns if it is enabled in all charts, otherwise true is returned
     */
    public boolean isShown() {
        // Both the level and the holder class must match. A TREE_ITEM level holding a group, for
        // example, falls through to true.
        if (level == TREE_ITEM && infoHolder instanceof CursorInfoItem)
            return ((CursorInfoItem) infoHolder).isShown();
        if (level == TREE_GROUP && infoHolder instanceof CursorInfoGroup)
            return ((CursorInfoGroup) infoHolder).isEnabledInAllCharts();
        return true;
    }
    
    /**
     * For a CursorInfoItem on level TREE_ITEM returns if it is shown in tooltip,
     * for a CursorInfoGroup on level TREE_GROUP returns if it is enabled in all charts, otherwise true is returned
     */
    public boolean isShownInTooltip() {
        if (level == TREE_ITEM && infoHolder instanceof CursorInfoItem)
            return ((CursorInfoItem) infoHolder).isShownInTooltip();
        if (level == TREE_GROUP && infoHolder instanceof CursorInfoGroup)
            return ((CursorInfoGroup) infoHolder).isEnabledInAllCharts();
        return true;
    }
    
    /**
     * Sets if the item is shown. Only relavant for nodes on level TREE_ITEM and holding a CursorInfoItem 
     */
    public void setShown(boolean newShown) {
        // For any other node this call does nothing.
        if (level == TREE_ITEM && infoHolder instanceof CursorInfoItem)
            ((CursorInfoItem) infoHolder).setShown(newShown);
    }
    
    /**
     * Sets if the item is shown in Tooltip. Only relavant for nodes on level TREE_ITEM and holding a CursorInfoItem 
     */
    public void setShownInTooltip(boolean isShownInTooltip) {
        if (level == TREE_ITEM && infoHolder instanceof CursorInfoItem)
            ((CursorInfoItem) infoHolder).setShownInTooltip(isShownInTooltip);
    }
    
    /**
     * The level that this item has in the tree structure. 0 = root node, 1 = sub(sub(...))group node, 2 = item node 
     */
    public int getLevel() {
        return level; 
    }

    /**
     * Get the charts this group is enabled in
     */    
    public int getEnabledCharts() {
        // Call only on nodes whose holder is a CursorInfoGroup; any other holder throws
        // ClassCastException at this cast.
        return ((CursorInfoGroup) infoHolder).getEnabledCharts();
    }

    /**
     * Set the charts this group is enabled in
     * @param newEnabledCharts New value for the charts this group is enabled in
     */    
    public void setEnabledCharts(int newEnabledCharts) {
        ((CursorInfoGroup) infoHolder).setEnabledCharts(newEnabledCharts);
    }

    /**
     * Returns if this item should be shown in MPC mode
     */
    public boolean isVisibleMpcMode() {
        return infoHolder.isAlwaysInMpc();
    }

    /**
     * Sets if this item should be shown in MPC mode  
     */
    public void setVisibleMpcMode(boolean alwaysInMpc) {
        infoHolder.setAlwaysInMpc(alwaysInMpc);        
    }

    /**
     * Returns type of this item's info data, ROOT (0), FIXED_GROUP (1), CUSTOM_GROUP (2), VIRTUAL_GROUP (3), FIXED_ITEM (4), or SEPARATOR_ITEM (5)
     */
    public int getType() {
        return type;
    }

    /**
     * Sets type of this item's info data, ROOT (0), FIXED_GROUP (1), CUSTOM_GROUP (2), VIRTUAL_GROUP (3), FIXED_ITEM (4), or SEPARATOR_ITEM (5)
     */
    public void setType(int newType) {
        // Changes only the type; the level set in the constructor stays the same.
        type = newType;
    }
    
    @Override
	public String toString() {
        // Returns the same text as getText.
        return infoHolder.getName();
    }
     
}
