/*
 * Edits the list of ControlLimitEnable entries in a ControlLimitsCondition with two tables. The
 * left table shows the chosen entries with a Name column and an editable Enabled column; the right
 * table shows the remaining entries by name only. setControlLimitsCond builds the pool of choices
 * and moves each of the condition's entries found in it to the left, carrying over its enabled
 * flag. applyControlLimitsCond writes the left rows back, in table order, as the condition's
 * array. isInputValidated rejects an empty left table, so the dialog cannot apply an empty list.
 */
package com.talriro.space.search.conditions.gui;

import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.core.LimitTable.ControlLimitEnable;
import com.talriro.space.search.conditions.ControlLimitsCondition;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

final class ControlLimitsEdPanelPrompt extends EditorPanel {
    private static final long serialVersionUID = 0L;
    
    // GUI -- Labels and tables
    private TableAddMovePanel<CLCamTableEntry> tamp;
    private JLabel lbSelectedLimits = new JLabel(Localizer.localize(this, "label.selected_limits_or_flags", "Selected Limits or Flags"));
    private JLabel lbAvailableLimits = new JLabel(Localizer.localize(this, "label.available_limits_or_flags", "Available Limits or Flags"));
    
    ControlLimitsEdPanelPrompt() {
        // create main panel
        CLCamTableEntry leftPrototype = new CLCamTableEntry(null, true);
        CLCamTableEntry rightPrototype = new CLCamTableEntry(null, false);
        // The prototypes carry a null entry; getColumnValue returns null for such rows.
        tamp = new TableAddMovePanel<CLCamTableEntry>(4, rightPrototype, leftPrototype);
        tamp.removeTitle();
        Dimension dimTable = new Dimension(150, 150);
        tamp.setLeftTablePreferredSize(dimTable);
        dimTable = new Dimension(130, 150);
        // The right table is made narrower than the left because it shows only the name column.
        tamp.setRightTablePreferredSize(dimTable);
        tamp.getLeftViewPanel().setMinimumSize(new Dimension(10,10));
        tamp.getRightViewPanel().setMinimumSize(new Dimension(10,10));
        tamp.getLeftViewPanel().setAutoResizeMode( JTable.AUTO_RESIZE_LAST_COLUMN );
        tamp.getRightViewPanel().setAutoResizeMode( JTable.AUTO_RESIZE_LAST_COLUMN );
        // Editing is enabled on the left so the Enabled checkbox can be toggled.
        // isColumnValueEditable further limits this to column 1 of left rows.
        tamp.setLeftGlobalEditingEnable(true);
        
        // create labels panel
        JPanel pnLabels = new JPanel();
        pnLabels.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.WEST;
        lbSelectedLimits.setPreferredSize(new Dimension(230, 23));
        lbSelectedLimits.setMinimumSize(new Dimension(150, 23));
        // The selected label takes column 0 with a preferred width of 230, so the available label
        // in column 1 sits roughly over the right table.
        pnLabels.add(lbSelectedLimits, gbc);
        gbc.gridx = 1;
        gbc.fill = GridBagConstraints.NONE;
        pnLabels.add(lbAvailableLimits, gbc);
        
        // create this panel, add labels and main panel
        setLayout( new BorderLayout() );
        add(pnLabels, BorderLayout.NORTH);
        add(tamp, BorderLayout.CENTER);
    }
    
    /** Enable/disable editor */
    @Override
    public void setEnabled(boolean enable) {
        // The table-level editing flags are toggled as well, so a disabled panel also blocks
        // checkbox edits.
        tamp.setEnabled(enable);
        tamp.getLeftViewPanel().setGlobalEditingEnable(enable);
        tamp.getRightViewPanel().setGlobalEditingEnable(enable);
    }
    
    /** Fill in dialog with values of given control limits condition */
    void setControlLimitsCond(ControlLimitsCondition clc) {
        List<ControlLimitEnable> all = ControlLimitEnable.getAllCLEs(true, false);
        // The pool is every entry from getAllCLEs(true, false) plus the extended spec limit entry.
        all.add(ControlLimitsCondition.getExtSpecLimitEnable());
        CamVector<ControlLimitEnable> selected = new CamVector<ControlLimitEnable>(clc.getCles());
        
        // Entries are matched with indexOf, that is with equals. A match is replaced by the pool
        // instance carrying the condition's enabled flag and is taken out of the pool, so it
        // cannot also appear on the right. An entry with no match, including a second equal entry,
        // is dropped, and i-- keeps the next element from being skipped. For example, with [A, X,
        // B] where X is not in the pool, X is removed at i=1 and B is then checked at i=1.
        for (int i = 0; i < selected.size(); i++) {
            ControlLimitEnable cle = selected.get(i);
            int idx = all.indexOf(cle);
            if (idx > -1) {
                ControlLimitEnable existing = all.get(idx);
                existing.setEnabled(cle.isEnabled());
                selected.set(i, existing);
                all.remove(idx);
            } else {
                selected.remove(i);
                i--;
            }
        }
        ControlLimitEnable cle = null;
        CamVector<CLCamTableEntry> rightEntries = new CamVector<CLCamTableEntry>();
        for (int i = 0; i < all.size(); i++) {
            cle = all.get(i);
            rightEntries.add(new CLCamTableEntry(cle, false));
        }
        tamp.setRightDataVector(rightEntries);
        
        CamVector<CLCamTableEntry> leftEntries = new CamVector<CLCamTableEntry>();
        for (int i = 0; i < selected.size(); i++) {
            cle = selected.get(i);
            leftEntries.add(new CLCamTableEntry(cle, true));    
        }
        tamp.setLeftDataVector(leftEntries);
    }
        
    /** Take data of edit panel and store those data in dialog business object */
    void applyControlLimitsCond(ControlLimitsCondition clc) {
        CamVector<CLCamTableEntry> sel = tamp.getLeftDataVector();
        // A null left vector yields an empty array, not null.
        ControlLimitEnable[] cles = new ControlLimitEnable[ sel != null ? sel.size() : 0 ];
        
        CLCamTableEntry entry = null;
        for (int i = 0; sel != null && i < sel.size(); i++) {
            entry = sel.get(i);
            ControlLimitEnable cle = entry.getCLE();
            // These are the same objects whose Enabled column was edited, so the toggled flags go
            // straight into the condition.
            cles[i] = cle;
        }
        clc.setCles(cles);
    }
    
    //--- editor panel --------------------------------------------------------
    @Override
    public void beginEdit() {
        ControlLimitsCondition origCLC = (ControlLimitsCondition) getTarget();
        // The tables are filled from a clone, so the target changes only in applyEdit.
        setControlLimitsCond((ControlLimitsCondition) origCLC.clone());
    }
    
    @Override
    public void applyEdit() {
        ControlLimitsCondition origCLC = (ControlLimitsCondition) getTarget();
        applyControlLimitsCond(origCLC);
    }
    
    @Override
    public boolean isInputValidated() {
        if (tamp.getLeftDataVector().size() == 0) {
            setErrorText(Localizer.localize(this, "msg.empty_control_limits_list_not_allowed", "Empty CL flags list is not allowed."));
            return false;
        } else
            return true;
    }
    
    @Override
    public void dispose() {
        tamp.dispose();
        tamp = null;
        super.dispose();
    }
    
    /** Prompt table entry for control limit criterion */
    public static class CLCamTableEntry extends DefaultCamTableEntry {
        // VARIABLES ------------------------------------------------------------------------------
        private ControlLimitEnable cle;    // limit enable
        
        // CONSTRUCTION ---------------------------------------------------------------------------
        /** Constructor */
        public CLCamTableEntry(ControlLimitEnable clEnabled, boolean left) {
            this.cle = clEnabled;
            this.setLeft(left);
        }
        
        public ControlLimitEnable getCLE() { return cle; }
        
        /**
         * Left rows show Name and Enabled, while right rows show only Name.
         */
        @Override
        public int getColumnCount() { return isLeft() ? 2 : 1; }
        
        @Override
        public String getColumnName(int col) {
            // Any column other than 0 is labelled Enabled.
            return col == 0
            ? Localizer.localize(this, "label.name", "Name")
            : Localizer.localize(this, "label.enabled", "Enabled");
        }
        
        /**
         * The widths are 100 for Name and 50 for Enabled; any other column gets 0.
         */
        public int getDefaultColumnWidth(int col) {
            switch (col) {
                case 0: return 100;
                case 1: return 50;
            }
            return 0;
        }
        
        @Override
        public Object getColumnValue(int col) {
            switch (col) {
                // Prototype rows have a null entry and so show nulls.
                case 0: return cle != null ? cle.getDescriptor() : null;
                case 1: return cle != null ? Boolean.valueOf( cle.isEnabled() ) : null;
                default: return null;
            }
        }
        
        /**
         * Only column 1 of left rows is editable, so the value is the Boolean from the Enabled
         * checkbox, written directly into the shared entry.
         */
        @Override
        public void setColumnValue(Object value, int col) { cle.setEnabled(((Boolean) value).booleanValue()); }
        
        public boolean isColumnValueEditable(int col) { return isLeft() && col == 1; }
    }
}
