/*
 * Hosts one EditorPanel in the dialog's centre, with OK and Cancel buttons at the bottom. A caller
 * first sets the panel with setEditorPanel and then calls openOn, which binds the condition, calls
 * beginEdit, packs, centers and shows the dialog. Pressing OK, or Enter as the default button,
 * runs the panel's validation. On failure the error text is shown and the dialog stays open;
 * otherwise the edit is applied if checkBeforeApplyEdit agrees. Cancel, or a refused apply, just
 * hides the dialog.
 */
package com.talriro.space.search.conditions.gui;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.search.Condition;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/** Dialog for an editor panel. */
public class ConditionEditDialog extends JDialog implements ActionListener {
    private static final long serialVersionUID = 0L;
    
    /** Reference to the editor panel */
    private EditorPanel editPanel = null;
    /** Default buttons */
    JButton btOK = CommonLocalizedComponents.getOkBt(), btCancel = CommonLocalizedComponents.getCancelBt();
    
    /** Constructor with parent frame */
    public ConditionEditDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
        init();
    }
    
    /** Constructor with parent dialog */
    public ConditionEditDialog(Dialog parent, String title, boolean modal) {
        super(parent, title, modal);
        init();
    }
    
    /** Event handler for actions */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Only OK and Cancel are registered here, so any other source is Cancel and falls through
        // to hiding the dialog without applying.
        if ( e.getSource().equals(btOK) ) {
            if (!editPanel.isInputValidated()) {
                // --- error message ---
                JOptionPane.showMessageDialog(this, editPanel.getErrorText(), Localizer.localize(this, "label.input_error", "Input error"), JOptionPane.ERROR_MESSAGE);
                // Returning early keeps the dialog open so the user can correct the input.
                return;
            }
            // When checkBeforeApplyEdit returns false, the dialog still closes, but nothing is
            // written to the condition.
            if (editPanel.checkBeforeApplyEdit())
                editPanel.applyEdit();
        }
        setVisible(false);
    }
    
    /** Run-time initialization */
    private void init() {
        getContentPane().add(createButtonsPanel(), BorderLayout.SOUTH);
        getRootPane().setDefaultButton( btOK );
    }
    
    /** Create buttons panel */
    private JPanel createButtonsPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.CENTER, 30, 0));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
        Dimension d1 =  btOK.getPreferredSize();
        Dimension d2 = btCancel.getPreferredSize();
        // Both buttons get the wider preferred size so they show at equal width.
        if ( d1.width > d2.width ) btCancel.setPreferredSize(d1);
        else btOK.setPreferredSize(d2);
        btOK.addActionListener(this);
        btCancel.addActionListener(this);
        
        panel.add(btOK);
        panel.add(btCancel);
        
        return panel;
    }
    
    /** Obtain a reference to the current editor panel */
    public EditorPanel getEditorPanel() { return editPanel; }
    
    /** Assign a new editor panel */
    public void setEditorPanel(EditorPanel newEditPanel) {
        // The old panel is removed first so that only one panel occupies the centre.
        if (editPanel != null)
            getContentPane().remove(editPanel);
        editPanel = newEditPanel;
        getContentPane().add(editPanel, BorderLayout.CENTER);
    }
    
    /**
     * setEditorPanel must have been called first. For a modal dialog, setVisible(true) blocks
     * until OK or Cancel hides it.
     */
    public void openOn(Condition condition) {
        editPanel.setTarget(condition);
        editPanel.beginEdit();
        this.pack();
        SomeUtilities.centerDialog(this);
        this.setVisible(true);
    }
    
}
