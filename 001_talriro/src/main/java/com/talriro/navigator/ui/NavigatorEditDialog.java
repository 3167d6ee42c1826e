package com.talriro.navigator.ui;

import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.abstractions.RevisionsEditPanel;
import com.talriro.navigator.hierarchy.DefaultIHierarchyImpl;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IRevision;
import com.talriro.navigator.hierarchy.IRevisions;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * The navigator's editor dialog: shows an editor panel on an object, and on OK or Apply checks
 * the input, writes it into the object and stores the object (insert when new, else update). An
 * update that changes an object keeping revisions asks for the comment of the new revision.
 */
public class NavigatorEditDialog extends JDialog
{
    private static final long serialVersionUID = 1L;
    private static Logger log4j = Logger.getLogger(NavigatorEditDialog.class);

    private EditorPanel editorPanel;
    private transient IHierarchy target;
    private JButton[] buttons = new JButton[3];
    private boolean stored;

    /**
     * @param parent the parent frame
     * @param title the title
     * @param modal true for a modal dialog
     */
    public NavigatorEditDialog(Frame parent, String title, boolean modal)
    {
        super(parent, title, modal);
        buttons[0] = new JButton(Localizer.localize(this, "label.ok", "OK"));
        buttons[1] = new JButton(Localizer.localize(this, "label.apply", "Apply"));
        buttons[2] = new JButton(Localizer.localize(this, "label.cancel", "Cancel"));
        buttons[0].addActionListener(e -> {
            if (getMode() == EditorMode.VIEW || store()) {
                close();
            }
        });
        buttons[1].addActionListener(e -> store());
        buttons[2].addActionListener(e -> close());
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (JButton button : buttons) {
            buttonPanel.add(button);
        }
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(buttons[0]);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /**
     * @param anEditorPanel the editor panel the dialog shows
     */
    public void setEditorPanel(EditorPanel anEditorPanel)
    {
        if (editorPanel != null) {
            getContentPane().remove(editorPanel);
        }
        editorPanel = anEditorPanel;
        getContentPane().add(editorPanel, BorderLayout.CENTER);
    }

    /**
     * @param index 0 for OK, 1 for Apply, 2 for Cancel
     * @return the button
     */
    public JButton getButton(int index)
    {
        return buttons[index];
    }

    private EditorMode getMode()
    {
        return editorPanel == null ? EditorMode.VIEW : editorPanel.getMode();
    }

    /**
     * Opens the editor on an object and waits, if modal, until the dialog is closed.
     *
     * @param aTarget the object
     * @param mode the mode
     */
    public void openOn(IHierarchy aTarget, EditorMode mode)
    {
        target = aTarget;
        stored = false;
        editorPanel.setMode(mode);
        editorPanel.setTarget(aTarget);
        editorPanel.setBeginEditCancelled(false);
        editorPanel.beginEdit();
        if (editorPanel.isBeginEditCancelled()) {
            return;
        }
        buttons[0].setEnabled(true);
        buttons[1].setEnabled(mode != EditorMode.VIEW);
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    /**
     * Opens the editor with the number of a mode.
     *
     * @param aTarget the object
     * @param mode 0 view, 1 new, 2 update, 4 insert
     */
    public void openOn(IHierarchy aTarget, int mode)
    {
        openOn(aTarget, EditorMode.forCode(mode));
    }

    /**
     * @return true if the object was stored since the dialog was opened
     */
    public boolean isStored()
    {
        return stored;
    }

    /**
     * Checks the input, writes it into the object and stores the object.
     *
     * @return true if stored
     */
    boolean store()
    {
        if (!editorPanel.isInputValidated()) {
            JOptionPane.showMessageDialog(this, editorPanel.getErrorText(),
                Localizer.localize(this, "label.input_error", "Input error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (!editorPanel.checkBeforeApplyEdit()) {
            return false;
        }
        EditorMode mode = editorPanel.getMode();
        String[] changes = new String[0];
        String comment = null;
        try {
            if (mode == EditorMode.UPDATE && Navigator.isRevisioningEnabled() && target instanceof IRevisions
                && target instanceof DefaultIHierarchyImpl && ((IRevisions) target).isChangeDeterminable()) {
                changes = changesOfEdit();
                comment = changes.length == 0 ? "" : revisionComment(changes);
                if (comment == null) {
                    return false;
                }
            }
        } catch (UserException e) {
            Navigator.getErrorCode().displayException(e, "errors", null,
                Localizer.localize(this, "label.error", "Error"), this);
            return false;
        }
        editorPanel.applyEdit();
        if (changes.length > 0) {
            ((IRevisions) target).setNewRevInfo(changes, comment);
        }
        Navigator.startProgressDisplay(Localizer.localize(this, "msg.saving", "Saving..."));
        try {
            if (mode == EditorMode.NEW || mode == EditorMode.INSERT) {
                target.insert();
                editorPanel.setMode(EditorMode.UPDATE);
            } else {
                target.update();
            }
            stored = true;
            editorPanel.updateGUIAfterTargetUpdate();
            return true;
        } catch (UserException e) {
            log4j.warn("Store failed", e);
            Navigator.getErrorCode().displayException(e, "errors", null,
                Localizer.localize(this, "label.error", "Error"), this);
            return false;
        } finally {
            Navigator.stopProgressDisplay();
        }
    }

    /** The changes the input makes, found by applying it to a copy of the target. */
    private String[] changesOfEdit()
    {
        IHierarchy copy = target.clone();
        editorPanel.setTarget(copy);
        try {
            editorPanel.applyEdit();
        } finally {
            editorPanel.setTarget(target);
        }
        return ((DefaultIHierarchyImpl<?>) target).compare(copy);
    }

    /**
     * Asks for the comment of the revision that the changes make.
     *
     * @return the comment, or null if the user cancels
     */
    private String revisionComment(String[] changes) throws UserException
    {
        IRevisions revisions = (IRevisions) target;
        int next = 1;
        IRevision[] all = revisions.getRevisions();
        for (int i = 0; all != null && i < all.length; i++) {
            next = Math.max(next, all[i].getId() + 1);
        }
        RevisionsEditPanel panel = new RevisionsEditPanel();
        panel.setIRevisions(revisions);
        return panel.getRevisionComment(next, changes, false);
    }

    private void close()
    {
        setVisible(false);
        if (editorPanel != null) {
            editorPanel.dispose();
        }
        dispose();
    }
}
