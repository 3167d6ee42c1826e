package com.talriro.space.search.conditions.gui;

import com.talriro.jfc.utility.customerFields.CustomField;
import com.talriro.space.search.conditions.CFCondition;
import com.talriro.space.search.conditions.CondConsts;
import com.talriro.utility.CamVector;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Editor for choice conditions of customer fields: the user picks the choices
 * and whether the field must be one of them or none of them.
 * In this editor the choice's items always present.
 */
public final class CFChoiceEdPanel extends EdPanelPromptTypeTable
{
    /**
     * Serializable stamp
     */
    private static final long serialVersionUID = 0;
    
    /**
     * Set only in setCFCond, so getAllInfo depends on setCFCond having run first.
     */
    private String[] allChoices;

    /**
     * Creates the editor panel.
     * <code>super</code> entry for details of applied parameters
     */
    public CFChoiceEdPanel(boolean extraFrame, boolean hasAddRemove)
    {
        // Same option codes and labels as CAAttributesEdPanelPrompt2: 2 for one of, 3 for none of.
        super(extraFrame, hasAddRemove, new OptionPanel(
                new short[]{2, 3},
                new String[]{CondConsts.STR_ONE_OF, CondConsts.STR_NONE_OF},
                new short[] {0, 0}));
        
        // The same 150x100 size is shared by the left and right tables.
        Dimension dim = new Dimension(150, 100);
        
        tamp.setLeftTablePreferredSize(dim);
        tamp.setRightTablePreferredSize(dim);
    	
    } // end of CFChoiceEdPanel constructor


    /** Returns all choices of the edited customer field. */
    public CamVector<Object> getAllInfo()
    {
    	return new CamVector<Object>(allChoices);
    }

    /**
     * Sets the condition of customer field which is processed by this editor.<br>
     * The inverse operation is provided by the method
     * {@link  #applyCFCond(CFCondition) applyCFCond()} which applies conditions
     * dealt with at the moment in this editor to the input customer field condition.
     *
     * @param cfc customer field condition whose
     *        values must be moved inside fields of this editor panel.
     */
    public void setCFCond(CFCondition cfc)
    {
    	// The condition must be a CFCondition.Choice; any other type fails the cast.
    	CFCondition.Choice choiceCond = (CFCondition.Choice) cfc.getCondition();
    	
    	selectOption(choiceCond.getWhich());
    	
        CustomField cf = cfc.getCF();

        // The offered choices come from the customer field, while the selected ones come from the
        // condition.
        allChoices  = cf.getChoices();

        CamVector<Object> selChoices = new CamVector<Object>(choiceCond.getChoices());
        
        setEntries(selChoices);
        
        // border titled with the customer field name
        Border insideBorder  = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        // The border is rebuilt on each call, so it always carries the current field's name.
        Border outsideBorder = BorderFactory.createTitledBorder(cf.getName());
        Border compoundBorder = BorderFactory.createCompoundBorder(outsideBorder, insideBorder);
        
        setBorder(compoundBorder);
        
    } // end of setCFCond method

    /**
     * Writes the selected option and choices of this editor into the
     * choice condition of <i>cfc</i>.
     *
     * @param cfc customer field condition to be updated.
     */
    public void applyCFCond(CFCondition cfc)
    {
    	CFCondition.Choice choiceCond = (CFCondition.Choice) cfc.getCondition();
    	
    	// The Choice object is changed in place. Since applyEdit passes the target itself, the
    	// target's condition object is modified.
    	choiceCond.setWhich(whichOptionIsSelected());
    	choiceCond.setChoices(getSelectedInfo());
    	
    } // end of applyCFCond method

    /**
     * Loads a copy of the target condition into this editor.
     */
    public void beginEdit()
    {
        CFCondition origCFC = (CFCondition) getTarget();
        // The editor is loaded from a clone; the target changes only in applyEdit.
        setCFCond((CFCondition) origCFC.clone());
    }


    /**
     * Applies the edited values to the target condition.
     */
    public void applyEdit()
    {
        CFCondition origCFC = (CFCondition) getTarget();
        applyCFCond(origCFC);
    }

    
} // end of class CFChoiceEdPanel
