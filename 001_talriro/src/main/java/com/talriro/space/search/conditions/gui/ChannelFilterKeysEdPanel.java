/*
 * Editor form for a channel filter-keys condition: the inherited key-entry area plus two check
 * boxes that mirror the condition's channel-search and CKC-search flags. beginEdit loads a clone
 * of the edited target into the form, while applyEdit writes the form back into the target itself,
 * so an edit that is never applied leaves the target untouched.
 */
package com.talriro.space.search.conditions.gui;

import com.talriro.space.search.conditions.ChannelFilterKeysCondition;
import com.talriro.space.search.conditions.KeysCondition;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

public class ChannelFilterKeysEdPanel extends FilterKeysEdPanel {
    
    private static final long serialVersionUID = 0L;

    public ChannelFilterKeysEdPanel() {
        
        super(Localizer.localize(ChannelFilterKeysEdPanel.class, "label.channels", "Channels"), 
              Localizer.localize(ChannelFilterKeysEdPanel.class, "label.ckcs", "CKCs"));
    }

    public void setChannelFilterKeysCond(ChannelFilterKeysCondition cfkc) {
        
        this.setEntries(cfkc);
        this.ckb1.setSelected(cfkc.isChannelSearch());
        this.ckb2.setSelected(cfkc.isCkcSearch());
    }

    public void applyChannelFilterKeysCond(ChannelFilterKeysCondition cfkc) {
        
        // Keys are written first, then the two flags; ckb1 maps to channel search and ckb2 to CKC
        // search, the same pairing used when loading.
        this.setKeys(cfkc);
        cfkc.setChannelSearch(ckb1.isSelected());
        cfkc.setCkcSearch(ckb2.isSelected());
    }
    
    public void beginEdit() {

        ChannelFilterKeysCondition origCFKC = (ChannelFilterKeysCondition)this.getTarget();
        this.setChannelFilterKeysCond((ChannelFilterKeysCondition)origCFKC.clone());
    }

    public void applyEdit() {

        ChannelFilterKeysCondition origCFKC = (ChannelFilterKeysCondition)this.getTarget();
        this.applyChannelFilterKeysCond(origCFKC);
    }
    
   public CamVector<KeysCondition.Op> getOperators() {
	   return KeysCondition.Op.getAllOperators(KeysCondition.CH_OPERATOR);
   }
}
