package com.talriro.space.search.conditions.gui;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.search.conditions.CommentsCondition;
import com.talriro.space.search.conditions.CondConsts;
import com.talriro.utility.Localizer;

import javax.swing.BoxLayout;

/**
 * The violation comments panel prompt.
 */
public class ViolCommPanelPrompt extends EditorPanel {
    private static final long serialVersionUID = 0L;

    /** constructor. Initializes the graphical elements.
     */
    ViolCommPanelPrompt() {
        // pnViolComment comes from its field initializer, which runs before this body. Its ids
        // pair by position with the labels: EMPTY with STR_IS_EMPTY, EMPTY_AND_REQ with STR_IS_REQUESTED, CONTAINS
        // with STR_CONTAINS.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(pnViolComment);
    }

    /** Sets the enable flag of the graphical elements.
     * @param enable true -> enables the components, otherwise disables them
     */
    public void setEnabled(boolean enable) {
        // Only the option panel changes. This panel's own enabled flag stays as it is.
        pnViolComment.setEnabled(enable);
    }

    /** 
     * @see com.talriro.navigator.abstractions.EditorPanel#beginEdit()
     */
    public void beginEdit() {
        CommentsCondition origCC = (CommentsCondition)getTarget();
        setCommentsCond((CommentsCondition)origCC.clone());
    }
    
    /** 
     * @see com.talriro.navigator.abstractions.EditorPanel#applyEdit()
     */
    public void applyEdit() {
        CommentsCondition origCC = (CommentsCondition)getTarget();
        applyCommentsCond(origCC);
    }
    
    /** Sets the comment condition to the graphical elements
     * @param cc the comment condition
     */
    void setCommentsCond(CommentsCondition cc) {
        pnViolComment.setSelected(cc.getViolCommentType());
        // The CONTAINS text is loaded whichever option is selected.
        pnViolComment.setValueFor(CommentsCondition.CONTAINS, cc.getViolCommentString());
    }
    
    /** Retrieve the graphical elements settings to the comment condition 
     * @param cc the comment condition which is to be set
     */
    void applyCommentsCond(CommentsCondition cc) {
        cc.setViolCommentType(pnViolComment.whichIsSelected());
        // The string is stored from the CONTAINS entry even when another option is selected.
        cc.setViolCommentString((String)pnViolComment.getValueFor(CommentsCondition.CONTAINS));
    }
    
    /** 
     * @see com.talriro.navigator.abstractions.EditorPanel#isInputValidated()
     */
    public boolean isInputValidated() {
        // The text is required only when option CONTAINS is chosen. "".equals(...) does not throw on
        // null.
        if (pnViolComment.whichIsSelected() == CommentsCondition.CONTAINS) {
            String contains = (String)pnViolComment.getValueFor(CommentsCondition.CONTAINS);
            if ("".equals(contains)) {
                setErrorText(Localizer.localize(this,
                                                "msg.empty_contains_not_allowed",
                                                "Empty <contains> field is not allowed."));
                return false;
            }
        }
        
        return true;
    }
   
   
    // panel data    
    private OptionPanel pnViolComment = 
        new OptionPanel(new short[] {CommentsCondition.EMPTY, CommentsCondition.EMPTY_AND_REQ, CommentsCondition.CONTAINS},
                        new String[] 
                              {CondConsts.STR_IS_EMPTY, CondConsts.STR_IS_REQUESTED, CondConsts.STR_CONTAINS}, 
                        new short[] {Consts.IF_TYPE_NONE, Consts.IF_TYPE_NONE, Consts.IF_TYPE_STRING}); 
}
