/*
 * Edits the list text of a ListCondition through one string input field. beginEdit fills the field
 * from a clone of the target condition. applyEdit writes the field's text back into the target
 * itself. isInputValidated rejects an empty field with a localized message naming the condition.
 * setEnabled forwards to the field, and dispose sets ifString to null, so the field methods cannot
 * be used after dispose.
 */
package com.talriro.space.search.conditions.gui;

import com.talriro.input.CamStringInputField;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.search.Condition;
import com.talriro.space.search.conditions.ListCondition;
import com.talriro.utility.Localizer;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * The string panel prompt.
 */
public class StringPanelPrompt extends EditorPanel {
    private static final long serialVersionUID = 0L;

    /**
     * constructor. Initializes the graphical elements.
     */
    public StringPanelPrompt() {
        JPanel pnString = new JPanel() {
            private static final long serialVersionUID = 0L;
            
            // This setEnabled only toggles the field and does not call super, so the inner panel's
            // own enabled flag never changes.
            public void setEnabled(boolean enable) {
                // ifString is assigned later in the constructor, but this body runs only when
                // setEnabled is called, after the field exists.
                ifString.setEnabled(enable);
            }
        };

        pnString.setLayout(new BoxLayout(pnString, BoxLayout.X_AXIS));

        // The field is 250x20 by preference and minimum. Its maximum width of Short.MAX_VALUE lets
        // the X_AXIS BoxLayout stretch it sideways while its height stays 20.
        Dimension dim = new Dimension(250, 20);
        ifString = new CamStringInputField();
        ifString.setPreferredSize(dim);
        ifString.setMinimumSize(dim);
        ifString.setMaximumSize(new Dimension(Short.MAX_VALUE, 20));
        pnString.add(ifString);

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(pnString);

    }
    
    public void setListCond(ListCondition lc) {
        ifString.setText(lc.getList());
    }
    
    public void applyListCond(ListCondition lc) {
        lc.setList(ifString.getText());
    }
    
    public void beginEdit() {
        ListCondition origLC = (ListCondition)getTarget();
        // The field is filled from a clone, so the target itself changes only through applyEdit.
        setListCond((ListCondition)origLC.clone());
    }
    
    public void applyEdit() {
        ListCondition origLC = (ListCondition)getTarget();
        applyListCond(origLC);
    }
    
    public boolean isInputValidated() {
        Condition orig = (Condition)getTarget();
        // Only a zero-length text fails; a text of spaces such as " " passes.
        if (ifString.getText().length() == 0) {
            setErrorText(Localizer.localize(this,
                    "msg.empty_field_not_allowed",
                    "Empty field in condition <{0}> is not allowed.",
                    orig.getName()));
            return false;
        }
        
        return true;
    }
    
    public void setEnabled(boolean enabled) {
        ifString.setEnabled(enabled);
        // Unlike the inner panel, this also calls super, so the outer panel's own flag follows the
        // field.
        super.setEnabled(enabled);
    }
    
    /**
     * disposes, releases all graphical GUI components
     * @see com.talriro.navigator.abstractions.EditorPanel#dispose()
     */
    public void dispose() {
        super.dispose();
        removeAll();
        
        ifString = null;
    }
    
    // GUI components
    protected CamStringInputField ifString;
}
