/*
 * Builds a titled form with three stacked rows, for violation, internal and external comments,
 * each row a PromptControllerPanel wrapping a comment prompt panel. A CommentsCondition comes in
 * through setCommentsCond, which sets each row's condition and prompt check boxes and hands the
 * condition to that row's prompt panel, and goes back out through applyCommentsCond in the same
 * row order. beginEdit shows a clone of the target, and applyEdit writes into the target.
 * Validation looks at a row's content only when its condition is selected and not left to a
 * prompt.
 */
package com.talriro.space.search.conditions.gui;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.search.conditions.CommentsCondition;
import com.talriro.utility.Localizer;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.border.Border;

public class CommentsPanel extends EditorPanel {

    private static final long serialVersionUID = 0L;
      
    private ViolCommPanelPrompt pnViolComment;
    private IntCommPanelPrompt pnIntComment;
    private ExtCommPanelPrompt pnExtComment;
    private PromptControllerPanel pnSearchViolComment;
    private PromptControllerPanel pnSearchIntComment;
    private PromptControllerPanel pnSearchExtComment;

    public CommentsPanel() {
        
        // The titled outer border carries the localized caption, and the empty inner border keeps
        // a 5-pixel margin between that frame and the rows.
        Border insideBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        Border outsideBorder = BorderFactory.createTitledBorder(Localizer.localize(this, "label.comments", "Comments"));
        Border compoundBorder = BorderFactory.createCompoundBorder(outsideBorder, insideBorder);
        this.setBorder(compoundBorder); 
         
       
        // violation comments
        pnViolComment = new ViolCommPanelPrompt();
        pnSearchViolComment =
                new PromptControllerPanel(Localizer.localize(this, "label.violation_comment", "Violation comment"), pnViolComment);   
        
        // internal comments
        pnIntComment = new IntCommPanelPrompt();
        pnSearchIntComment =
                new PromptControllerPanel(Localizer.localize(this, "label.internal_comment", "Internal comment"), pnIntComment);
       
        // external comments
        pnExtComment = new ExtCommPanelPrompt();
        pnSearchExtComment =
                new PromptControllerPanel(Localizer.localize(this, "label.external_comment", "External comment"), pnExtComment);
               
        // The vertical BoxLayout stacks the rows top to bottom; giving all three the same left X
        // alignment keeps them flush left rather than offset against each other.
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        pnSearchViolComment.setAlignmentX(Component.LEFT_ALIGNMENT);
        pnSearchIntComment.setAlignmentX(Component.LEFT_ALIGNMENT);
        pnSearchExtComment.setAlignmentX(Component.LEFT_ALIGNMENT);
        this.add(pnSearchViolComment);
        this.add(pnSearchIntComment);
        this.add(pnSearchExtComment);
    }
    
    public void beginEdit() {
        
        CommentsCondition origCC = (CommentsCondition)this.getTarget();
        this.setCommentsCond((CommentsCondition)origCC.clone());
    }

    public void applyEdit() {
        
        CommentsCondition origCC = (CommentsCondition)this.getTarget();
        this.applyCommentsCond(origCC);
    }

    public void setCommentsCond(CommentsCondition cc) {
        
        pnSearchViolComment.setCondSelected(cc.isViolComment());
        pnSearchViolComment.setPromptSelected(cc.isViolCommentPrompted());
        // Each prompt panel is given the whole condition rather than a single value, so all three
        // rows read from and write to the same object.
        pnViolComment.setCommentsCond(cc);
       
        pnSearchIntComment.setCondSelected(cc.isInternalComment());
        pnSearchIntComment.setPromptSelected(cc.isInternalCommentPrompted());
        pnIntComment.setCommentsCond(cc);

        pnSearchExtComment.setCondSelected(cc.isExternalComment());
        pnSearchExtComment.setPromptSelected(cc.isExternalCommentPrompted());
        pnExtComment.setCommentsCond(cc);

    }

    public void applyCommentsCond(CommentsCondition cc) {
        
        cc.setViolComment(pnSearchViolComment.isCondSelected());
        cc.setViolCommentPrompted(pnSearchViolComment.isPromptSelected());
        // Within each row the condition and prompt flags are written before the prompt panel
        // applies its own fields.
        pnViolComment.applyCommentsCond(cc);
     
        cc.setInternalComment(pnSearchIntComment.isCondSelected());
        cc.setInternalCommentPrompted(pnSearchIntComment.isPromptSelected());
        pnIntComment.applyCommentsCond(cc);
   
        cc.setExternalComment(pnSearchExtComment.isCondSelected());
        cc.setExternalCommentPrompted(pnSearchExtComment.isPromptSelected());
        pnExtComment.applyCommentsCond(cc);
    }

    public boolean isInputValidated() {
        
        // A row's panel is checked only when the row is searched on with a fixed value: violation
        // selected with prompt unticked runs the check, while a prompted or unselected row is
        // skipped whatever it contains.
        if (pnSearchViolComment.isCondSelected() && !pnSearchViolComment.isPromptSelected()) {
            if (!pnViolComment.isInputValidated()) {
                // The first failing row, in violation, internal, external order, supplies the
                // error text and ends the checks, so only one row's error is reported at a time.
                this.setErrorText(pnViolComment.getErrorText());
                return false;
            }
        }
        if (pnSearchIntComment.isCondSelected() && !pnSearchIntComment.isPromptSelected()) {
            if (!pnIntComment.isInputValidated()) {
                this.setErrorText(pnIntComment.getErrorText());
                return false;
            }
        }
        if (pnSearchExtComment.isCondSelected() && !pnSearchExtComment.isPromptSelected()) {
            if (!pnExtComment.isInputValidated()) {
                this.setErrorText(pnExtComment.getErrorText());
                return false;
            }
        }
        return true;
    }
    
}
