/*
 * Asks modally for a user name, a password and, only when the given properties list several
 * servers, a server. Callers read the results through the getters after the dialog has been shown
 * and hidden again. Because the dialog is modal, setVisible(true) blocks until OK, Cancel, Enter
 * in the password field or the window close hides it, and close records the choice in okPressed
 * before hiding. Each showing resets okPressed and clears the password, so a closed window or
 * Cancel reads as not OK.
 */
package com.talriro.ua;

import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The modal login dialog: user name, password and, in a multi server installation, the server.
 */
public class FastLoginDialog extends JDialog
{
    private static final long serialVersionUID = 1L;

    private JTextField tfUser = new JTextField(20);
    private JPasswordField pfPassword = new JPasswordField(20);
    /**
     * Stays null for a single server, and getSelectedServer relies on that to return null.
     */
    private JComboBox<String> cbServer;
    private boolean okPressed;

    /**
     * @param parent the parent frame
     * @param title the dialog title
     * @param userName the user name offered
     * @param msp the multi server properties, or null
     */
    FastLoginDialog(Frame parent, String title, String userName, MultiServerProperties msp)
    {
        super(parent, title, true);
        tfUser.setText(userName == null ? "" : userName);

        // Two columns and any number of rows, so each label sits to the left of its field.
        JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fields.add(new JLabel(Localizer.localize(this, "label.user", "User")));
        fields.add(tfUser);
        fields.add(new JLabel(Localizer.localize(this, "label.password", "Password")));
        fields.add(pfPassword);
        if (msp != null && msp.isMultiple()) {
            List<String> servers = msp.getServerNames();
            cbServer = new JComboBox<String>(servers.toArray(new String[servers.size()]));
            // Preselects the stored server; when none was chosen, that is the first listed server.
            cbServer.setSelectedItem(msp.getSelectedServer());
            fields.add(new JLabel(Localizer.localize(this, "label.server", "Server")));
            fields.add(cbServer);
        }

        JButton btOk = new JButton(Localizer.localize(this, "label.ok", "OK"));
        JButton btCancel = new JButton(Localizer.localize(this, "label.cancel", "Cancel"));
        btOk.addActionListener(e -> close(true));
        btCancel.addActionListener(e -> close(false));
        // Enter in the password field confirms the dialog just as the OK button does.
        pfPassword.addActionListener(e -> close(true));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btOk);
        buttons.add(btCancel);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(btOk);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(parent);
    }

    private void close(boolean ok)
    {
        okPressed = ok;
        setVisible(false);
    }

    /**
     * Shows the dialog; the password field is empty each time it opens.
     */
    @Override
    public void setVisible(boolean visible)
    {
        if (visible) {
            // Reset before super.setVisible, because for this modal dialog that call returns only
            // after the dialog is hidden again.
            okPressed = false;
            pfPassword.setText("");
            if (tfUser.getText().length() > 0) {
                // When a user name is already filled in, focus goes to the password field so the
                // user can type the password right away.
                pfPassword.requestFocusInWindow();
            }
        }
        super.setVisible(visible);
    }

    /**
     * @return true if the dialog was closed with OK
     */
    boolean isOkPressed()
    {
        return okPressed;
    }

    /**
     * @return the user name entered
     */
    String getUserName()
    {
        // Trimmed, unlike the password, which is returned exactly as typed.
        return tfUser.getText().trim();
    }

    /**
     * @return the password entered
     */
    String getPassword()
    {
        return new String(pfPassword.getPassword());
    }

    /**
     * @return the server chosen, or null for a single server
     */
    String getSelectedServer()
    {
        return (cbServer == null) ? null : (String) cbServer.getSelectedItem();
    }
}
