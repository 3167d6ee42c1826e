/*
 * Builds the form that asks for a revision comment: the revision number and the changes at the
 * top, the comment area in the middle, and below it the optional apply-to-all box, the optional
 * signature password and the buttons. OK and Cancel go through close, which hides the enclosing
 * window instead of disposing it, so whoever showed the window reads the result afterwards with
 * getComment and isApplyToAll. With a signature field, OK closes only once the password check
 * passes.
 */
package com.talriro.navigator.abstractions;

import com.talriro.navigator.ui.Navigator;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Asks for the comment of a new revision: shows the revision number and its changes, and with
 * an electronic signature also the password. OK and Cancel hide the window that holds the panel.
 */
public class RevisionCommentEditPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    private JTextArea taComment = new JTextArea(4, 40);
    private JCheckBox cbApplyToAll = new JCheckBox();
    /**
     * Null unless the panel was built to ask for a signature; close uses that to decide whether to
     * check a password.
     */
    private JPasswordField pfSignature;
    /**
     * Set by close; getComment returns a comment only while it is true.
     */
    private boolean okPressed;

    /**
     * @param legend the texts of the change abbreviations
     * @param nextRevisionId the number of the new revision
     * @param changes the abbreviations of the changes
     * @param comment the comment offered
     * @param showApplyToAll true to offer the comment for all following changes
     * @param signature true to ask for the electronic signature
     */
    public RevisionCommentEditPanel(Hashtable<String, String> legend, int nextRevisionId, String[] changes,
        String comment, boolean showApplyToAll, boolean signature)
    {
        super(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JPanel info = new JPanel(new GridLayout(0, 1));
        info.add(new JLabel(Localizer.localize(this, "label.revision", "Revision") + " " + nextRevisionId));
        StringBuilder text = new StringBuilder();
        if (changes != null) {
            for (String change : changes) {
                // Each abbreviation is shown by its legend text when the legend has one, else as
                // given; changes N and X with the legend N = Name read "Name, X".
                String label = (legend == null) ? null : legend.get(change);
                text.append(text.length() == 0 ? "" : ", ").append(label != null ? label : change);
            }
        }
        info.add(new JLabel(Localizer.localize(this, "label.changes", "Changes") + ": " + text));
        add(info, BorderLayout.NORTH);
        // A null comment shows as an empty area; lines wrap so a long comment needs no horizontal
        // scrolling.
        taComment.setText(comment == null ? "" : comment);
        taComment.setLineWrap(true);
        add(new JScrollPane(taComment), BorderLayout.CENTER);

        JPanel south = new JPanel(new BorderLayout());
        if (showApplyToAll) {
            cbApplyToAll.setText(Localizer.localize(this, "label.apply_to_all", "Use this comment for all"));
            south.add(cbApplyToAll, BorderLayout.NORTH);
        }
        if (signature) {
            pfSignature = new JPasswordField(20);
            JPanel sign = new JPanel(new FlowLayout(FlowLayout.LEFT));
            sign.add(new JLabel(Localizer.localize(this, "label.signature_password", "Signature (password)")));
            sign.add(pfSignature);
            south.add(sign, BorderLayout.CENTER);
        }
        JButton btOk = new JButton(Localizer.localize(this, "label.ok", "OK"));
        JButton btCancel = new JButton(Localizer.localize(this, "label.cancel", "Cancel"));
        btOk.addActionListener(e -> close(true));
        btCancel.addActionListener(e -> close(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btOk);
        buttons.add(btCancel);
        south.add(buttons, BorderLayout.SOUTH);
        add(south, BorderLayout.SOUTH);
    }

    private void close(boolean ok)
    {
        // Navigator.checkSignature gives an error text or null; on an error the message is shown
        // and the window stays open with okPressed unchanged, so the user can retype the password
        // or cancel.
        if (ok && pfSignature != null) {
            String error = Navigator.checkSignature(new String(pfSignature.getPassword()));
            if (error != null) {
                JOptionPane.showMessageDialog(this, error, Localizer.localize(this, "label.signature", "Signature"),
                    JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        okPressed = ok;
        Window window = SwingUtilities.getWindowAncestor(this);
        if (window != null) {
            // Hiding, not disposing, ends a modal setVisible on the window and lets its owner show
            // it again.
            window.setVisible(false);
        }
    }

    /**
     * Moves the focus to the comment.
     */
    public void setFocusToComment()
    {
        taComment.requestFocusInWindow();
    }

    /**
     * @return the comment, or null if cancelled
     */
    public String getComment()
    {
        // Trimmed, so a comment of blanks comes back empty, which the caller can reject.
        return okPressed ? taComment.getText().trim() : null;
    }

    /**
     * @return true if the comment is to be used for all following changes
     */
    public boolean isApplyToAll()
    {
        // The box is only added when offered; otherwise nothing selects it and this returns false.
        return cbApplyToAll.isSelected();
    }
}
