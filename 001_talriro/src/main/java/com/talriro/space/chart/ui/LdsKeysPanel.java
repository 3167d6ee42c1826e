package com.talriro.space.chart.ui;

import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Class for displaying all keys of an LDS as a table with multiple columns (2)
 * Uses a TableAddMovePanel
 *
 */
public final class LdsKeysPanel extends JPanel
{
    private static final long serialVersionUID = 0L;
    /** The table entry prototype */
    private LDSKeyTableEntry tablePrototype = null;
    /** The table addmovepanel */
    private TableAddMovePanel<LDSKeyTableEntry> tampLdskeys = null;
    
    /**
     * Constructor
     */
    public LdsKeysPanel()
    {
        // The same entry is passed below as the prototype for both sides, so the left and right
        // tables share the Name and Description columns defined by LDSKeyTableEntry.
        tablePrototype = new LDSKeyTableEntry(new DataLDSDatKey(-1, "x", "y"));
        tampLdskeys = new TableAddMovePanel<LDSKeyTableEntry>(5, tablePrototype, tablePrototype);
        //Auto resize columns for better display
        tampLdskeys.getLeftViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        tampLdskeys.getRightViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        tampLdskeys.setLeftTitle(Localizer.localize(this, "label.selected_matching_keys", "Selected Matching Keys"));
        tampLdskeys.setRightTitle(Localizer.localize(this, "label.available_keys", "Available Keys"));

        
        //Layout
        setLayout(new BorderLayout());
        add(tampLdskeys, BorderLayout.CENTER);
    }


    /**
     * Sets the list of all LDS Keys
     * @param matchingKeys The list of matching keys
     * @param ldsKeys The list of all LDS Keys
     */
    public void setAllKeys(final List<DataLDSDatKey> matchingKeys, final List<DataLDSDatKey> ldsKeys)
    {
        //Remove matching keys from "all keys"
        ldsKeys.removeAll(matchingKeys);
        
        //Set Left (Matching) DataVector
        CamVector<LDSKeyTableEntry> selected = new CamVector<LDSKeyTableEntry>();
        // ldsKeys has already been changed in place by removeAll above, so the caller's list loses
        // every key that is also in matchingKeys. A key found in both lists therefore appears only
        // on the left.
        for (DataLDSDatKey key : matchingKeys)
        {
            selected.add(new LDSKeyTableEntry(key));
        }
        tampLdskeys.setLeftDataVector(selected);
        
        //Set Right (Available) DataVector
        CamVector<LDSKeyTableEntry> available = new CamVector<LDSKeyTableEntry>();
        for (DataLDSDatKey key : ldsKeys)
        {
            available.add(new LDSKeyTableEntry(key));
        }
        tampLdskeys.setRightDataVector(available);
    }
    
    /**
     * Sets the keys editable / not editable
     * @param editable True for enabled
     */
    public void setKeysEditable(boolean editable)
    {
        tampLdskeys.setEnabled(editable);
    }
    
    /**
     * Returns the number of selected keys
     */
    public int getSelectedKeyCount()
    {
        // Counts whatever the left table holds now, including keys the user has moved there.
        return tampLdskeys.getLeftDataVector().size();
    }
    
    
    /**
     * Returns the selected keys. Returns empty list if no keys are selcted.
     */
    public List<DataLDSDatKey> getSelectedKeys()
    {
        // Both sides hold only LDSKeyTableEntry objects, so the cast below holds for entries moved
        // between sides.
        List<LDSKeyTableEntry> selected = tampLdskeys.getLeftDataVector();
        // Each call builds a new list; it is empty when the left side has no entries.
        List<DataLDSDatKey> keys = new CamVector<DataLDSDatKey>();
        for (ICamTableEntry entry : selected)
        {
            keys.add(((LDSKeyTableEntry)entry).getData());
        }
        return keys;
    }
    
    /**
     * Frees resources
     */
    public void dispose()
    {
        // Child components are removed before the table panel is disposed. After the fields are
        // nulled, every other method of this panel throws NullPointerException.
        removeAll();        //removes child components
        tampLdskeys.dispose();
        tampLdskeys = null;
        tablePrototype = null;
    }

    /**
     * LDS Key Table entry
     */
    private static class LDSKeyTableEntry extends DefaultCamTableEntry
    {
        DataLDSDatKey ldsKey = null;

        /**
         * "Default" Constructor
         * @param aLdsKey The LDS Key
         */
        LDSKeyTableEntry(DataLDSDatKey aLdsKey)
        {
            ldsKey = aLdsKey;
        }

        DataLDSDatKey getData()
        {
            return ldsKey;
        }

        /* (non-Javadoc)
         * @see com.talriro.jfc.utility.DefaultCamTableEntry#getColumnCount()
         */
        @Override
        public int getColumnCount()
        {
            // The header and value methods below index these two columns as 0 = name and 1 =
            // description.
            return 2;
        }

        /* (non-Javadoc)
         * @see com.talriro.jfc.utility.DefaultCamTableEntry#getColumnName(int)
         */
        @Override
        public String getColumnName(int col)
        {
            if (col == 0)
            {
                return Localizer.localize(this, "label.name", "Name");
            }
            // Any column other than 0 gets the Description header.
            return Localizer.localize(this, "label.description", "Description");
        }

        /* (non-Javadoc)
         * @see com.talriro.jfc.utility.DefaultCamTableEntry#getColumnValue(int)
         */
        @Override
        public Object getColumnValue(int col)
        {
            switch (col)
            {
                case 0: return ldsKey.getName();
                case 1: return ldsKey.getDescription();
                // Columns outside 0 and 1 have no value.
                default: return null;
            }
        }
        
        /**
         * Default column widths.
         */
        public int getDefaultColumnWidth(int col)
        {
            return (col == 0 ? 80 : 100);
        }        
    }

}
