/*
 * Edits a DivisionCondition through the option-plus-table panel of EdPanelPromptTypeTable. The
 * options are one-of (2) and none-of (3), optionally preceded by default division of user (5). The
 * list of divisions is fetched once from the navigator's permission adapter and cached.
 * setDivisionCond selects the option, maps the stored ids to Division objects for the table, and
 * disables the table for option 5. applyDivisionCond stores the option, the user's current default
 * division, and the ids and names of the chosen divisions. isInputValidated requires at least one
 * division for options 2 and 3.
 */
package com.talriro.space.search.conditions.gui;

import com.talriro.navigator.abstractions.Factory;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.search.conditions.CondConsts;
import com.talriro.space.search.conditions.DivisionCondition;
import com.talriro.space.search.conditions.Util;
import com.talriro.ua.Division;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JRadioButton;

public class DivisionEdPanelPrompt extends EdPanelPromptTypeTable {
    
    private static final long serialVersionUID = 0L;
    
    /** All available divisions */
    private CamVector<Object> allDivisions = null;
    
    /**
     * Constructor
     * @param extraFrame true if you want the extra frame for this edit panel
     * @param hasAddRemove true if you want to add modify entries of table
     * @param defDivCond true if you allow default division of logged in user
     */
    public DivisionEdPanelPrompt(boolean extraFrame, boolean hasAddRemove, boolean defDivCond) {
        // The codes, labels and third array are parallel, so each must have one slot per option:
        // three with the default-division option and two without.
        super(
        extraFrame,
        hasAddRemove,
        new OptionPanel( (defDivCond
        ? new short[] { 5, 2, 3 }
        : new short[] { 2, 3 }),
        (defDivCond
        ? new String[] { CondConsts.STR_DEF_DIV_OF_USER, CondConsts.STR_ONE_OF, CondConsts.STR_NONE_OF }
        : new String[] {  CondConsts.STR_ONE_OF, CondConsts.STR_NONE_OF }),
        (defDivCond
        ? new short[] {0, 0, 0}
        : new short[] {0, 0})));
        // Selected division rows cannot be edited in place, only moved between the tables.
        tamp.getLeftViewPanel().setGlobalEditingEnable(false);
    }
    
    @Override
    protected ActionListener[] getActionListener() {
        return new ActionListener[] {new Activation(), new Activation(), new Activation() };
    }
    private class Activation implements ActionListener {
        Activation() {super();}
        
        @Override
        public void actionPerformed(ActionEvent e) {
            JRadioButton rb = ((JRadioButton) e.getSource());
            // The table is disabled exactly when the default-division option is clicked, matching
            // the check for code 5 in setDivisionCond.
            tamp.setEnabled( !CondConsts.STR_DEF_DIV_OF_USER.equals(rb.getText()) );
        }
    }
    /**
     * Get all division info.
     */
    @Override
    public CamVector<Object> getAllInfo() {
        // A cached list is reused. A null result from the adapter is not cached, so the next call
        // asks again.
        if (allDivisions != null)
            return allDivisions;
        
        List<Division> tmpDivs;
        Factory<?> factory = Navigator.getFactory();
        PermissionAdapter pa = factory.getPermissionAdapter();
        if ((tmpDivs = pa.getAllDivisions()) == null)
            return null;
        allDivisions = new CamVector<Object>(tmpDivs.size());
        for (int i = 0; i < tmpDivs.size(); i++)
            allDivisions.addElement(tmpDivs.get(i));
        
        return allDivisions;
    }
    
    // get the divisions matching the given ids
    private CamVector<Object> getDivisionsFor(long[] divIds) {
        allDivisions = getAllInfo();
        if (allDivisions == null || divIds == null)
            return null;
        long divId;
        CamVector<Object> selectedDivs = new CamVector<Object>();
        // Output follows the order of the ids. An id with no matching division is skipped, and a
        // repeated id adds the division again.
        for (int i = 0; i < divIds.length; i++) {
            divId = divIds[i];
            for (int k = 0; k < allDivisions.size(); k++) {
                Division div = (Division) allDivisions.get(k);
                if (divId == div.getId())
                    selectedDivs.addElement(div);
            }
        }
        return selectedDivs;
    }
    
    public void setDivisionCond(DivisionCondition dc) {
        selectOption(dc.getWhichDivision());
        
        CamVector<Object> selectedDivs = getDivisionsFor(dc.getDivisionIds());
        setEntries(selectedDivs);
        tamp.setEnabled( dc.getWhichDivision() != 5 );
    }
    
    public void applyDivisionCond(DivisionCondition dc) {
        dc.setWhichDivision( whichOptionIsSelected() );
        
        // The default division is stored whatever option is chosen; when there is none, it is
        // recorded as id 0 and an empty name.
        Division defaultDiv = Util.getDefaultDivision();
        if (defaultDiv != null) {
            dc.setDefaultDivId( defaultDiv.getId() );
            dc.setDefaultDivName(defaultDiv.getName());
        } else {
            dc.setDefaultDivId(0L);
            dc.setDefaultDivName("");
        }
        
        long [] divIds = null;
        String [] divNames = null;
        
        Object [] selectedDivs = getSelectedEntries();
        // With no selection, both the id and name arrays are stored as null rather than empty.
        if( selectedDivs.length != 0 ) {
            divIds   = new long [ selectedDivs.length ];
            divNames = new String [ selectedDivs.length ];
            
            for( int i=0; i<divIds.length; i++ ) {
                divIds[i] = ((Division)selectedDivs[i]).getId();
                divNames[i] = ((Division)selectedDivs[i]).getName();
            }
        }
        dc.setDivisionIds( divIds );
        dc.setDivisionNames( divNames );
    }
    
    //--- editor panel --------------------------------------------------------
    @Override
    public void beginEdit() {
        DivisionCondition origDC = (DivisionCondition) getTarget();
        setDivisionCond((DivisionCondition) origDC.clone());
    }
    
    @Override
    public void applyEdit() {
        DivisionCondition origDC = (DivisionCondition) getTarget();
        applyDivisionCond(origDC);
    }
    
    @Override
    public boolean isInputValidated() {
        Object[] selectedDivs = getSelectedEntries();
        // Option 5 needs no division, so only options 2 and 3 require a non-empty selection.
        if ((whichOptionIsSelected() == 2 || whichOptionIsSelected() == 3) && selectedDivs.length == 0) {
            setErrorText(Localizer.localize(this, "msg.empty_div_list_not_allowed", "Empty division list is not allowed."));
            return false;
        } else
            return true;
    }
    
    @Override
    public void dispose() {
        // Clearing the cache makes a later getAllInfo fetch the divisions again.
        allDivisions = null;
        super.dispose();
    }
}
