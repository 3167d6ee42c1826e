/*
 * Key-list editor for TriggerKeysCondition built on KeysEdPanel, offering only the operators
 * returned for BASIC_OPERATOR. beginEdit fills the entries from a clone of the target, while
 * applyEdit writes the keys straight into the target. Validation rejects an empty key list before
 * handing over to the parent's check.
 */
package com.talriro.space.search.conditions.gui;

import com.talriro.space.search.conditions.KeysCondition;
import com.talriro.space.search.conditions.TriggerKeysCondition;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

public class TriggerKeysEdPanel extends KeysEdPanel {
    private static final long serialVersionUID = 0;

    public CamVector<KeysCondition.Op> getOperators() {
        return KeysCondition.Op.getAllOperators(KeysCondition.BASIC_OPERATOR);
    }

    public void beginEdit() {
        TriggerKeysCondition origTKC = (TriggerKeysCondition)getTarget();
        setEntries((TriggerKeysCondition)origTKC.clone());
    }
    
    public void applyEdit() {
        setKeys((TriggerKeysCondition)getTarget());
    }
    
    public boolean isInputValidated() {
       CamVector<KeysEdPanel.KeyEntry> entries = tamp.getLeftDataVector(); 
       // A null vector and an empty one both fail, so the parent's validation runs only when at
       // least one key entry exists.
       if (entries == null || entries.size() == 0) {
           setErrorText(Localizer.localize(this,
                                           "msg.empty_key_list_not_allowed",
                                           "Empty key list is not allowed."));
           return false;
       }
       return super.isInputValidated();
    }

    /** 
     * @see com.talriro.navigator.abstractions.EditorPanel#dispose()
     */
    public void dispose() {
        super.dispose();
        removeAll();
    }

}
