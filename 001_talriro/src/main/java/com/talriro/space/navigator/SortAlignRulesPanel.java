/*
 * A Swing panel for choosing sort and align rules in two tables built on a TableAddMovePanel. The
 * left table lists the selected rules with Sort, Align and By columns, and the right table lists
 * the remaining keys. setSortAlignRules fills both tables and applySortAlignRules reads the left
 * table back. Each table row is an SACamTableEntry that wraps the rule object it was built from.
 * When the Sort or Align column is read, the entry writes the current combo selection back into
 * that rule.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.DefaultVectorTableEntry;
import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.core.SortAlignRule;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.Dimension;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * A Sort And Align Rules Panel.
 */
public final class SortAlignRulesPanel
    extends JPanel
{
    private static final long serialVersionUID = 0;

    
    /**
     * The order of these arrays sets the order of the entries in the Sort and Align combo boxes.
     */
    private static final String[] SORT_FILTERS = {
        SortAlignRule.SORT_ASC,
        SortAlignRule.SORT_DESC
    };
    
    private static final String[] ALIGN_FILTERS = {
        SortAlignRule.ALIGN_YES,
        SortAlignRule.ALIGN_NO
    };

    /**
     * Every SACamTableEntry uses these two shared choice lists. The static block fills them once,
     * from SORT_FILTERS and ALIGN_FILTERS, in array order.
     */
    private final static CamVector<String> SORT_CHOICES = new CamVector<String>();
    private final static CamVector<String> ALIGN_CHOICES = new CamVector<String>();

    /**
     * Created in the constructor and set to null by dispose. Every other instance method
     * dereferences it, so none of them may be called after dispose.
     */
    private TableAddMovePanel<SACamTableEntry> tampSA = null;

    /**
     * Read by SACamTableEntry.getDefaultColumnWidth to choose the wider column layout.
     */
    private boolean saveSpace = false;

    static {
        for (int i = 0; i < SORT_FILTERS.length; i++) {
            SORT_CHOICES.add(SORT_FILTERS[i]);
        }
        for (int i = 0; i < ALIGN_FILTERS.length; i++) {
            ALIGN_CHOICES.add(ALIGN_FILTERS[i]);
        }
    }
    

    /**
     * Instance constructor ...
     * 
     * @param isSpaceSaved - if true, the panel layout should be shrunk
     */
    public SortAlignRulesPanel(
        boolean isSpaceSaved)
    {
        saveSpace = isSpaceSaved;
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        // The dummy rule only seeds the two prototype entries handed to TableAddMovePanel. It is
        // never added to either data vector.
        SortAlignRule dummy = new SortAlignRule((short)0, "xxx", true, true);

        // The prototypes differ only in the left flag, which decides whether an entry shows three
        // columns or one.
        SACamTableEntry leftPrototype = new SACamTableEntry(dummy, true);
        SACamTableEntry rightPrototype = new SACamTableEntry(dummy, false);

        if (!isSpaceSaved) {
            tampSA = new TableAddMovePanel<SACamTableEntry>(
                5, rightPrototype, leftPrototype);
        } else {
            tampSA = new TableAddMovePanel<SACamTableEntry>(
                645, 
                rightPrototype,
                leftPrototype);
        }

        tampSA.setLeftTablePreferredSize(new Dimension(200, 130));
        // The left table is always 200x130. The right table grows from 100x130 to 300x300 in
        // space-saving mode.
        if (isSpaceSaved) {
            tampSA.setRightTablePreferredSize(new Dimension(300, 300));
        } else {
            tampSA.setRightTablePreferredSize(new Dimension(100, 130));
        }
        // Editing is switched on for the left table so that its Sort and Align combo boxes can be
        // changed. setReadOnly can switch it off again.
        tampSA.setLeftGlobalEditingEnable(true);
        tampSA.setAlignmentX(0.0f);
        tampSA.removeTitle();
        
        tampSA.getLeftViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        tampSA.getRightViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

        add(tampSA);
    }


    /**
     * Set the sort and align rules represented by this panel.
     *
     * @param selSARs the currently selected sort and align rules 
     * @param allSARs all available sort and align rules
     */
    public void setSortAlignRules(
        List<SortAlignRule> selSARs,
        List<SortAlignRule> allSARs)
    {
        // Example: with allSARs [A, B, C] and selSARs [B], the left table gets [B] and the right
        // table gets [A, C]. Left rows keep the order of selSARs.
        CamVector<SACamTableEntry> saLeftEntries = new CamVector<SACamTableEntry>();
        CamVector<SACamTableEntry> saRightEntries = new CamVector<SACamTableEntry>();

        for (SortAlignRule rule : selSARs) {
            SACamTableEntry sarEntry = new SACamTableEntry(rule, true);
            saLeftEntries.add(sarEntry);
        }

        // removeAll works on a new CamVector built from allSARs, so the caller's list is left
        // unchanged. Matching uses SortAlignRule equality, and every equal occurrence is removed.
        List<SortAlignRule> availSARs = new CamVector<SortAlignRule>(allSARs);
        availSARs.removeAll(selSARs);
        for (SortAlignRule rule : availSARs) {
            SACamTableEntry sarEntry = new SACamTableEntry(rule, false);
            saRightEntries.add(sarEntry);
        }
        
        tampSA.setLeftDataVector(saLeftEntries);
        tampSA.setRightDataVector(saRightEntries);
    }

    
    /**
     * Get the selected sort and align rules.
     *
     * @return the list of selected sort and align rules
     */
    public List<SortAlignRule> applySortAlignRules()
    {
        // Rules come back in the current order of the left table. Each rule's direction and align
        // flag are whatever getColumnValue last wrote into it from the combo boxes.
        List<SACamTableEntry> saLeftEntries = tampSA.getLeftDataVector();
        List<SortAlignRule> selSARs = new CamVector<SortAlignRule>(saLeftEntries.size());
        for (SACamTableEntry sarEntry : saLeftEntries) {
            selSARs.add(sarEntry.getSar());
        }
        return selSARs;
    }


    /**
     * Set the read-only state. In a read-only panel you can only view the content,
     * but you can't change any of the content values.
     *
     * @param state - if true, the panel content will be read-only.
     * If false, the panel content can be edited.
     */
    public void setReadOnly(
        boolean state)
    {
        // Editing is switched off for both tables, and the whole component is disabled as well.
        tampSA.setLeftGlobalEditingEnable(!state);
        tampSA.setRightGlobalEditingEnable(!state);
        tampSA.setEnabled(!state);
    }
    
    
    /**
     * Private SortAlignCamTableEntry class ...
     */
    private class SACamTableEntry
        extends DefaultCamTableEntry
    {
        /**
         * The rule object passed in, not a copy. Values written back in getColumnValue change the
         * caller's rule.
         */
        private SortAlignRule sar;
        private DefaultVectorTableEntry<String> dvteSort;
        private DefaultVectorTableEntry<String> dvteAlign;

        public SACamTableEntry(
            SortAlignRule aSar, 
            boolean isLeft)
        {
            setLeft(isLeft);
            sar = aSar;
            // Each combo opens with the rule's current direction and align flag selected.
            dvteSort = new DefaultVectorTableEntry<String>(SORT_CHOICES, sar.getDir());
            dvteAlign = new DefaultVectorTableEntry<String>(ALIGN_CHOICES, sar.getAlignFlag());
        }

        @Override
        public int getColumnCount()
        {
            // A left entry has three columns (Sort, Align, By). A right entry has only the key
            // column.
            return (isLeft() ? 3 : 1);
        }

        @Override
        public String getColumnName(
            int col)
        {
            if (isLeft()) {
                switch (col) {
                case 0:
                    return Localizer.localize(this, "label.sort", "Sort");
                case 1:
                    return Localizer.localize(this, "label.align", "Align");
                case 2:
                    return Localizer.localize(this, "label.by", "By");
                default:
                    throw new IllegalArgumentException("Unknown col = " + col);
                }
            } else {
                return Localizer.localize(this, "label.available_keys", "Available Keys");
            }
        }

        @Override
        public Object getColumnValue(
            int col)
        {
            if (isLeft()) {
                switch (col) {
                case 0:
                    // Reading the column also stores the current combo selection into the rule.
                    // This read is the only way combo edits reach the SortAlignRule.
                    sar.setDir(dvteSort.getSelectedValue());
                    return dvteSort;
                case 1:
                    sar.setAlign(dvteAlign.getSelectedValue());
                    return dvteAlign;
                case 2:
                    return sar.getKey();
                default:
                    throw new IllegalArgumentException("Unknown col = " + col);
                }
            } else {
                return sar.getKey();
            }
        }

        public boolean isColumnValueEditable(
            int col)
        {
            // Only the Sort and Align columns of a left row can be edited. The key column and
            // every right row are read-only.
            return isLeft() ? ((col == 0) || (col == 1)) : false;
        }

        public int getDefaultColumnWidth(
            int col)
        {
            if (isLeft()) {
                switch (col) {
                case 0:
                    return 50;
                case 1:
                    return 50;
                case 2:
                    if (saveSpace) {
                        // Example: in space-saving mode the By column is 302 wide when revisioning
                        // is enabled and 238 when it is not. Otherwise it is 124. Unknown columns
                        // get 0.
                        return Navigator.isRevisioningEnabled() ? 302 : 238;
                    } else {
                        return 124;
                    }
                default:
                    return 0;
                }
            } else {
                // The single Available Keys column is 260 wide in space-saving mode and 110
                // otherwise.
                return saveSpace ? 260 : 110;
            }
        }

        SortAlignRule getSar()
        {
            return sar;
        }
    }



    /**
     * Releases the table panel and drops the reference. This must be the last call on this panel.
     */
    void dispose()
    {
        tampSA.dispose();
        tampSA = null;
    }
}
