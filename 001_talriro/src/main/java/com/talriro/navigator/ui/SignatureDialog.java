/*
 * Modal dialog that shows the logged-in user's login name and asks for the password. OK passes the
 * password and the adapter to Navigator.checkSignature; a null answer marks the signature as
 * checked and hides the dialog, and a non-null answer is shown as an error. Because the dialog is
 * modal, setVisible(true) blocks the caller until it is hidden, and the caller then reads
 * getSignatureCheck. Each showing resets the result and clears the field, so an earlier success
 * never carries over.
 */
package com.talriro.navigator.ui;

import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * The electronic signature: the logged-in user confirms a change with the password.
 */
public class SignatureDialog extends JDialog
{
    private static final long serialVersionUID = 1L;

    /**
     * Transient, so it is not serialized with the dialog; it may be null, and the user label is
     * then empty.
     */
    private final transient PermissionAdapter permissionAdapter;
    private JPasswordField pfPassword = new JPasswordField(20);
    /**
     * 0 until a password has been accepted during the current showing, then 1.
     */
    private int signatureCheck;

    /**
     * @param parent the parent frame
     */
    public SignatureDialog(Frame parent)
    {
        this(parent, PermissionAdapter.getHierarchyPermissionAdapter());
    }

    /**
     * @param parent the parent frame
     * @param aPermissionAdapter the adapter of the logged-in user
     */
    public SignatureDialog(Frame parent, PermissionAdapter aPermissionAdapter)
    {
        // The last argument makes the dialog modal, which is what lets callers read the result
        // right after setVisible(true) returns.
        super(parent, Localizer.localize(SignatureDialog.class, "label.signature", "Electronic Signature"), true);
        permissionAdapter = aPermissionAdapter;
        JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fields.add(new JLabel(Localizer.localize(this, "label.user", "User")));
        // Falls back to an empty label when there is no adapter or no logged-in user.
        fields.add(new JLabel(aPermissionAdapter == null || aPermissionAdapter.getCurrentUser() == null ? ""
            : aPermissionAdapter.getCurrentUser().getLoginName()));
        fields.add(new JLabel(Localizer.localize(this, "label.password", "Password")));
        fields.add(pfPassword);
        JButton btOk = new JButton(Localizer.localize(this, "label.ok", "OK"));
        JButton btCancel = new JButton(Localizer.localize(this, "label.cancel", "Cancel"));
        btOk.addActionListener(e -> sign());
        // Cancel hides the dialog without touching signatureCheck, so it stays at the 0 set when
        // the dialog was shown.
        btCancel.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btOk);
        buttons.add(btCancel);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Pressing Enter in the password field triggers OK.
        getRootPane().setDefaultButton(btOk);
        pack();
        setLocationRelativeTo(parent);
    }

    private void sign()
    {
        String error = Navigator.checkSignature(permissionAdapter, new String(pfPassword.getPassword()));
        // A non-null answer is the error text; the dialog stays open and the field is cleared for
        // another try.
        if (error != null) {
            JOptionPane.showMessageDialog(this, error, getTitle(), JOptionPane.ERROR_MESSAGE);
            pfPassword.setText("");
            return;
        }
        // Set before hiding, so the value is already in place when the caller's blocked
        // setVisible(true) returns.
        signatureCheck = 1;
        setVisible(false);
    }

    /**
     * Shows the dialog; the signature is unchecked until the password is confirmed again.
     */
    @Override
    public void setVisible(boolean visible)
    {
        // The reset happens only when the dialog is shown; hiding keeps the result for
        // getSignatureCheck.
        if (visible) {
            signatureCheck = 0;
            pfPassword.setText("");
        }
        super.setVisible(visible);
    }

    /**
     * @return 1 if the user signed with the right password, 0 if not or cancelled
     */
    public int getSignatureCheck()
    {
        return signatureCheck;
    }
}
