package com.talriro.space.search.conditions.gui;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.search.conditions.ValuationCondition;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * The valuation inheritance panel prompt.
 */
public class ValuationInhEdPanelPrompt extends EditorPanel {
    private static final long serialVersionUID = 0L;

	private JRadioButton btInherited = (JRadioButton)Localizer.localizeButton (
    	this,
    	"rb.inherited",
    	new LocalizedMenuText ("inherited", '\0', "", "", 6));
	private JRadioButton btNotInherited = (JRadioButton)Localizer.localizeButton (
    	this,
    	"rb.not_inherited",
    	new LocalizedMenuText ("not inherited", '\0', "", "", 6));
	private ButtonGroup bg = new ButtonGroup ();

    /** constructor. Initializes the graphical elements.
     */
    ValuationInhEdPanelPrompt() {
    	// The group keeps at most one of the two buttons selected.
    	bg.add (btInherited);
		bg.add (btNotInherited);

		setLayout (new BoxLayout (this, BoxLayout.Y_AXIS));

    	// Both buttons need the same X alignment, or the vertical BoxLayout offsets them against
    	// each other.
    	btInherited.setAlignmentX (Component.LEFT_ALIGNMENT);
    	btNotInherited.setAlignmentX (Component.LEFT_ALIGNMENT);

    	add (btInherited);
    	add (btNotInherited);
  	}

    /** Sets the enable flag of the graphical elements.
     * @param enable true -> enables the components, otherwise disables them
     */
	public void setEnabled(boolean enable) {
    	// Only the buttons change. The panel's own enabled flag is left untouched.
    	btInherited.setEnabled (enable);
    	btNotInherited.setEnabled (enable);
	}
    
    /** Sets the valuation condition to the graphical elements
     * @param vc the valuation condition
     */
    void setValuationCond (ValuationCondition vc) {
        // Both buttons are set explicitly, so exactly one is selected after loading.
        btInherited.setSelected (vc.isInherited());
        btNotInherited.setSelected (!vc.isInherited());
    }
    
    /** Retrieve the graphical elements settings to the valuation condition 
     * @param vc the valuation condition which is to be set
     */
    void applyValuationCond (ValuationCondition vc) {
		// Only btInherited is read, so if neither button is selected the condition becomes not
		// inherited.
		vc.setInherited (btInherited.isSelected ());
    }

    /** 
     * @see com.talriro.navigator.abstractions.EditorPanel#beginEdit()
     */
	public void beginEdit() {
		ValuationCondition origVC = (ValuationCondition)getTarget();
		setValuationCond((ValuationCondition)origVC.clone());
	}

    /** 
     * @see com.talriro.navigator.abstractions.EditorPanel#applyEdit()
     */
	public void applyEdit() {
		ValuationCondition origVC = (ValuationCondition)getTarget();
		applyValuationCond(origVC);
	}

    /**
     * disposes, releases all graphical GUI components
     * @see com.talriro.navigator.abstractions.EditorPanel#dispose()
     */
    public void dispose() {
        super.dispose();
        removeAll();
        
        btInherited = null;
        btNotInherited = null;
        bg = null;
    }

}
