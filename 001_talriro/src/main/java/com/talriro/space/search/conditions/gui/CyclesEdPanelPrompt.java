package com.talriro.space.search.conditions.gui;

import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.search.conditions.ReportResultCondition;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JTable;

/**
 * Edit/Add panel for 'Cycles' condition.<br>
 * It's going to get object of <code>ReportResultCondition</code> class.<br>
 * as target condition.<br>
 */
public class CyclesEdPanelPrompt extends EditorPanel 
{
    private static final long serialVersionUID = 0;
    private TableAddMovePanel<StringCamTableEntry> tampCycles;
    
    /**
     * Creates an edit panel for <code>ReportResultCondition</code><br>
     */    
    public CyclesEdPanelPrompt()
    {
        StringCamTableEntry leftPrototype, rightPrototype;

        // setup layout
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        // Fixed 5-pixel gap on the left of the tables.
        add(Box.createRigidArea(new Dimension(5, 0)));
        
        // create the right table
        rightPrototype = new StringCamTableEntry("Cycle available", false);
        // create the left table
        leftPrototype = new StringCamTableEntry("Cycle selected", true);
        tampCycles = new TableAddMovePanel<StringCamTableEntry>( 1028, 
                                                        rightPrototype, leftPrototype);
        // Both tables share this one Dimension instance for their preferred size.
        Dimension dimTable = new Dimension(92, 80);
        tampCycles.setLeftTablePreferredSize(dimTable);
        tampCycles.setRightTablePreferredSize(dimTable);
        tampCycles.getLeftViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        tampCycles.getRightViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        tampCycles.removeTitle();
        add(tampCycles);
    }
    
    /**
     * This method called by editor window before edit operation is beginning.<br>
     * This also called by non-editor pages when such panel is setting in prompting mode.<br>
     * @see #applyEdit()
     */    
    public void beginEdit()
    {
        ReportResultCondition origRRC, copyRRC;
        
        origRRC = (ReportResultCondition)getTarget();
        copyRRC = (ReportResultCondition)origRRC.clone();
        setReportResultCond(copyRRC);
    }
    
    /**
     * This method called by editor window when apply button pressed<br>
     * Writes the values on the panel to the target condition.
     */
    public void applyEdit()
    {
        ReportResultCondition origRRC;
        
        origRRC = (ReportResultCondition)getTarget();
        applyReportResultCond(origRRC);    
    }
    
    /**
     * Validates all inputs before apply edited values to the edited object.<br>
     * If returned true means data on panel is valid.<br>
     * Otherwise the error text is set to the relative error message.<br>
     */
    public boolean isInputValidated()
    {
        CamVector<StringCamTableEntry> selEntries;
        
        selEntries = tampCycles.getLeftDataVector();
        if(selEntries == null || selEntries.size() == 0)
        {
            setErrorText(Localizer.localize(this, "msg.empty_cycle_list_not_allowed", "Empty cycle list is not allowed.")); 
            return false;
        }
        return true;
    }
    
    /**
     * sets given <code>ReportResultCondition</code> to panel.
     */
    void setReportResultCond(ReportResultCondition rrc)
    {
        String cycles[] = rrc.getCycles();
        CamVector<String> selCycles = new CamVector<String>(cycles == null ? new String[0] : cycles) , avCycles = new CamVector<String>();
        
        // retrieve list of available cycles in all cycles
        for(String cycle : ReportResultCondition.ALL_CYCLES)
        {
            if(!selCycles.contains(cycle)) {
                avCycles.add(cycle);
            }
        }
        
        tampCycles.setLeftDataVector(StringCamTableEntry.transferInTblEntries(selCycles, true));
        tampCycles.setRightDataVector(StringCamTableEntry.transferInTblEntries(avCycles, false));
    }

    /**
     * reads current values from panel to given copy of <code>ReportResultCondition</code>.
     */
    void applyReportResultCond(ReportResultCondition rrc)
    {
        CamVector<StringCamTableEntry> selEntries;
        
        selEntries = tampCycles.getLeftDataVector();
        if(selEntries == null)
        {
            rrc.setCycles(new String[0]);
        } else 
        {
            String selCycles[] = new String[selEntries.size()];
            for(int i = 0; i < selEntries.size(); i++)
            {
                StringCamTableEntry entry = selEntries.get(i);
                // Entries are built from String values in setReportResultCond, so getObj holds a
                // String.
                selCycles[i] = (String)entry.getObj();
            }
            rrc.setCycles(selCycles);
        }
    }
    
    public void setEnabled(boolean enabled)
    {
        tampCycles.setEnabled(enabled);
        super.setEnabled(enabled);
    }
    
    /**
     * Override this method to release resources used by editor panel after closing or canceling of edit operation.
     */
    public void dispose()
    {
        // The panel itself is disposed before its tables are disposed and removed.
        super.dispose();
        tampCycles.dispose();
        removeAll();
    }
}
