/*
 * Panel with a table of every action that has a hotkey, showing category, hotkey text and action
 * name. Actions are grouped by category in the order each category first appears, each group is
 * sorted by ordinal, and the groups are joined into one table model. The Column enum's declaration
 * order fixes the column indices that every HotkeyEntry method switches on.
 */
package com.talriro.space.common;

import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.IActionDescriptor;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;

public class HotkeysPanel extends JPanel
{
    private static final long serialVersionUID = 0L;
    private CamTableViewPanel<HotkeyEntry> ctvp;

    public HotkeysPanel (Collection<IActionDescriptor> chartActions)
    {
        // Ends as an entry for the last action that had a hotkey. If no action qualifies it stays
        // null and is passed as null to setPrototype.
        HotkeyEntry prototype = null;
        Map<IActionCategory, List<HotkeyEntry>> actions = new LinkedHashMap<IActionCategory, List<HotkeyEntry>> ();

        HotkeyEntry entry = null;
        for (IActionDescriptor action : chartActions)
        {
            if (action != null && action.getHotkey () != null)
            {
                prototype = new HotkeyEntry (action);
                entry = new HotkeyEntry (action);
                // LinkedHashMap accepts a null key, so actions without a category form their own
                // group.
                IActionCategory cat = action.getCategory (); // may be null
                List<HotkeyEntry> entries = actions.get (cat);
                if (entries == null) entries = new ArrayList<HotkeyEntry> ();
                entries.add (entry);
                // Putting an existing key again does not move it in a LinkedHashMap, so the group
                // order stays the order of first appearance.
                actions.put (cat, entries);
            }
        }

        List<HotkeyEntry> allEntries = new ArrayList<HotkeyEntry> ();
        for (Map.Entry<IActionCategory, List<HotkeyEntry>> categoryEntry : actions.entrySet ())
        {
            Collections.sort (categoryEntry.getValue (), new Comparator<HotkeyEntry> () {
                public int compare (HotkeyEntry he1, HotkeyEntry he2)
                {
                    // Ascending by ordinal: ordinals 3 and 7 give -4, so the action with ordinal 3
                    // is listed first.
                    return he1.ad.getOrdinal () - he2.ad.getOrdinal ();
                }}
            );
            allEntries.addAll (categoryEntry.getValue ());
        }

        CamTableModel<HotkeyEntry> ctm = new CamTableModel<HotkeyEntry> (new CamVector<HotkeyEntry> (allEntries));
        ctm.setPrototype (prototype);
        ctvp = new CamTableViewPanel<HotkeyEntry> (ctm, null, 263);
        ctvp.setMinimumSize (new Dimension (500, 600));
        ctvp.setPreferredSize (new Dimension (500, 600));
        // Only the last column absorbs width changes, so the other columns keep their default
        // widths.
        ctvp.setAutoResizeMode (JTable.AUTO_RESIZE_LAST_COLUMN);
        ctvp.getTableView ().getUserDefinedTableSettings ().setShowTooltip (Boolean.TRUE);

        setLayout (new BorderLayout ());
        add (ctvp, BorderLayout.CENTER);
    }

    /**
     * Nulling the field makes a second call do nothing.
     */
    public void dispose ()
    {
        if (ctvp != null)
        {
            ctvp.dispose ();
            ctvp = null;
        }
    }

    /**
     * One table row wrapping a single action descriptor. Every column index is mapped through
     * Column.values(), so indices must lie in 0..2.
     */
    private static class HotkeyEntry extends DefaultCamTableEntry
    {
        private IActionDescriptor ad;

        HotkeyEntry (IActionDescriptor anAd)
        {
            ad = anAd;
        }

        public int getColumnCount ()
        {
            return Column.values ().length;
        }

        public String getColumnName (int col)
        {
            // Index 0 is CATEGORY, 1 is HOTKEY, 2 is ACTION. Any other index throws
            // ArrayIndexOutOfBoundsException before the switch is reached.
            Column c = Column.values ()[col];
            switch (c)
            {
            case HOTKEY:
                return Column.HOTKEY.getName ();
            case ACTION:
                return Column.ACTION.getName ();
            case CATEGORY:
                return Column.CATEGORY.getName ();
            default:
                return null;
            }
        }

        public Object getColumnValue (int col)
        {
            Column c = Column.values ()[col];
            switch (c)
            {
            case HOTKEY:
            {
                KeyStroke ks = ad.getHotkey ();
                if (ks == null)
                    return null;
                // Example: a stroke with the Ctrl modifier and key S gives "Ctrl + S" (modifier
                // text depends on the locale). With no modifiers the text is empty and only the
                // key text is returned.
                String modifier = KeyEvent.getKeyModifiersText (ks.getModifiers ());
                String keyText = KeyEvent.getKeyText (ks.getKeyCode ());
                if (modifier != null && modifier.length () > 0)
                    return (modifier + " + " + keyText);
                else
                    return keyText;
            }
            case ACTION:
            {
                return ad.getName ();
            }
            case CATEGORY:
            {
                IActionCategory cat = ad.getCategory ();
                // A missing category is shown as an empty string rather than null.
                return (cat != null) ? cat.getName () : "";
            }
            default:
                return null;
            }
        }

        public int getDefaultColumnWidth (int col)
        {
            Column c = Column.values ()[col];
            switch (c)
            {
            case HOTKEY:
                return 120;
            case ACTION:
                return 250;
            case CATEGORY:
                return 150;
            default:
                return 0;
            }
        }

        public int hashCode ()
        {
            return ad.getName ().hashCode ();
        }

        /**
         * Two entries are equal when their formatted hotkey text matches, e.g. both "Ctrl + S",
         * whatever their actions are.
         */
        public boolean equals (Object obj)
        {
            if (!(obj instanceof HotkeyEntry))
                return false;
            HotkeyEntry other = (HotkeyEntry) obj;
            String name = (String) other.getColumnValue (Column.HOTKEY.ordinal ());
            return name.equals (getColumnValue (Column.HOTKEY.ordinal ()));
        }
    }


    /**
     * Constant order defines the column index: CATEGORY is 0, HOTKEY 1, ACTION 2. The headers are
     * localized once, when the enum class is initialised.
     */
    private enum Column
    {
        CATEGORY (Localizer.localize (com.talriro.space.common.HotkeysPanel.class, "lb.categories", "Categories")),
        HOTKEY   (Localizer.localize (com.talriro.space.common.HotkeysPanel.class, "lb.hotkeys", "Hotkeys")),
        ACTION   (Localizer.localize (com.talriro.space.common.HotkeysPanel.class, "lb.actions", "Actions"));

        private String name;

        Column (String aName)
        {
            name = aName;
        }

        String getName ()
        {
            return name;
        }
    }
}
