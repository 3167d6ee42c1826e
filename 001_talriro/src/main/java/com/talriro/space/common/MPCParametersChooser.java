/*
 * A Swing panel with three mutually exclusive radio choices and OK/Cancel buttons, shown in a
 * modal dialog by showDialog, which returns the confirmed MpcChoices or null. The constructor
 * builds the layout once, so the panel and its selection can be reused across calls. Each
 * showDialog call creates a new dialog and attaches the listeners. It then blocks on
 * setVisible(true) until a listener or a window close hides the dialog. Afterwards it detaches the
 * listeners and disposes the dialog before returning retVal.
 */
package com.talriro.space.common;

import com.talriro.chart.spc.MpcChoices;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Shows 3 options to choose between: All parameters, All displayed parameters,
 * Focused parameter. To be used in a dialog window.
 */
public class MPCParametersChooser extends JPanel {

    /**
     * Keeps the choice confirmed during the current showDialog call. Cancel or closing the window
     * leaves it null, so showDialog then returns null.
     */
    private static final long serialVersionUID = 0L;

    public static final int CANCEL = 0;

    private MpcChoices retVal;

    /**
     * Non-null only while showDialog runs; both listeners dereference it, so they are attached
     * only after it is created.
     */
    private JDialog       dialog;

    private OkActionListener okActionListener;
    private CancelActionListener cancelActionListener;

    private JRadioButton rbAll;
    private JRadioButton rbDisplayed;
    private JRadioButton rbFocused;

    JPanel      rbPanel = new JPanel();
    ButtonGroup btGroup = new ButtonGroup();

    JPanel      btPanel = new JPanel();
    JButton     ok      = CommonLocalizedComponents.getOkBt();
    JButton     cancel  = CommonLocalizedComponents.getCancelBt();

    class OkActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // The final else maps any state other than the first two buttons to FOCUSED_PARAMS;
            // the group and the default selection leave exactly one button selected.
            if (rbAll.isSelected()) {
                retVal = MpcChoices.ALL_PARAMS;
            } else if (rbDisplayed.isSelected()) {
                retVal = MpcChoices.VISIBLE_PARAMS;
            } else {
                retVal = MpcChoices.FOCUSED_PARAMS;
            }
            // Hiding the modal dialog ends the blocking setVisible(true) in showDialog, which then
            // returns this value.
            dialog.setVisible(false);
        }
    }

    class CancelActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            dialog.setVisible(false);
        }
    }

    /**
     * Called after every modal wait so the next showDialog call does not register a second pair of
     * listeners on the same buttons.
     */
    private void clearListeners() {
        ok.removeActionListener(okActionListener);
        cancel.removeActionListener(cancelActionListener);
        okActionListener = null;
        cancelActionListener = null;
    }

    private void addListeners() {
        okActionListener = new OkActionListener();
        ok.addActionListener(okActionListener);
        cancelActionListener = new CancelActionListener();
        cancel.addActionListener(cancelActionListener);
    }

    public MPCParametersChooser() {
        // create the rb panel
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        BoxLayout bl = new BoxLayout(rbPanel, BoxLayout.Y_AXIS);
        rbPanel.setLayout(bl);
        rbAll = (JRadioButton) Localizer.localizeButton(this, "bt.all_parameters",
                new LocalizedMenuText("All parameters", (char) 0, "", "", 6));
        // Default choice; since the panel is reused, a later dialog starts with whatever was
        // selected last.
        rbAll.setSelected(true);
        rbDisplayed = (JRadioButton) Localizer.localizeButton(this, "bt.all_displayed_parameters",
                new LocalizedMenuText("All displayed parameters", (char) 0, "", "", 6));
        rbFocused = (JRadioButton) Localizer.localizeButton(this, "bt.focused_parameter",
                new LocalizedMenuText("Focused parameter", (char) 0, "", "", 6));
        rbAll.revalidate();
        rbDisplayed.revalidate();
        rbFocused.revalidate();
        // Capping each button at its preferred size stops the vertical BoxLayout from stretching
        // it across the panel width.
        rbAll.setMaximumSize(rbAll.getPreferredSize());
        rbDisplayed.setMaximumSize(rbDisplayed.getPreferredSize());
        rbFocused.setMaximumSize(rbFocused.getPreferredSize());
        rbPanel.add(rbAll);
        rbPanel.add(rbDisplayed);
        rbPanel.add(rbFocused);
        // The group makes the three buttons mutually exclusive.
        btGroup.add(rbAll);
        btGroup.add(rbDisplayed);
        btGroup.add(rbFocused);

        // create the button panel
        btPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        ok.revalidate();
        cancel.revalidate();

        Dimension d1 = ok.getPreferredSize();
        Dimension d2 = cancel.getPreferredSize();
        // Both buttons get the larger width and the larger height; for example, 80x25 and 95x23
        // give 95x25.
        Dimension d = new Dimension(
                (d1.width > d2.width) ? d1.width : d2.width,
                (d1.height > d2.height) ? d1.height : d2.height);

        ok.setPreferredSize(d);
        cancel.setPreferredSize(d);

        btPanel.add(ok);
        btPanel.add(Box.createRigidArea(new Dimension(20, 10)));
        btPanel.add(cancel);

        rbPanel.revalidate();
        btPanel.revalidate();

        // adjust preferred widths
        int w1 = rbPanel.getPreferredSize().width;
        int w2 = btPanel.getPreferredSize().width;
        // When the button row is wider, the radio panel is padded equally on both sides to centre
        // it; for example, w1=150 and w2=210 gives 30 px of padding per side.
        if (w2 > w1) {
            rbPanel.setBorder(BorderFactory.createEmptyBorder(
                    0, (w2 - w1) / 2, 0, (w2 - w1) / 2));
        }

        // lay out the panel
        setLayout (new BorderLayout());
        add(rbPanel);
        add(btPanel, BorderLayout.SOUTH);
        setNames();
    }

    public MpcChoices showDialog(JFrame parentFrame, String title) {
        retVal = null;
        // A modal dialog makes the later setVisible(true) block until it is hidden.
        dialog = new JDialog(parentFrame, title, true);
        dialog.setResizable(false);
        dialog.setName(Localizer.localize (this, "label.mpc_param_choose_dialog",
            "MPCParametersChooserDialog"));
        dialog.getContentPane().add(this);
        dialog.pack();
        addListeners();
        SomeUtilities.centerDialog(dialog);

        // modal wait
        dialog.setVisible(true);
        // Reached after OK, Cancel or closing the window hides the dialog; on a close, retVal
        // stays null.
        clearListeners();

        // clean, refocus, return
        dialog.getContentPane().removeAll();
        // removeAll first detaches this panel from the dialog being disposed, so the next call can
        // place it in a fresh dialog.
        dialog.dispose();
        dialog = null;
        // parentFrame must be non-null, or this line throws after the dialog is gone.
        parentFrame.getContentPane().requestFocus();
        return retVal;
    }

	/* (non-Javadoc)
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize() throws Throwable {
        // Detaches all child components before the superclass finalization.
        removeAll();
		super.finalize();
	}

    public void setNames() {
        // Fixed component names let the panel and its controls be found by name; each child is
        // null-checked before naming.
        setName("MPCParametersChooserPanel");
        if (rbAll != null)
            rbAll.setName("rbAll");
        if (rbDisplayed != null)
            rbDisplayed.setName("rbDisplayed");
        if (rbFocused != null)
            rbFocused.setName("rbFocused");
        if (rbPanel != null)
            rbPanel.setName("rbPanel");
        if (btPanel != null)
            btPanel.setName("btPanel");
        if (ok != null)
            ok.setName("ok");
        if (cancel != null)
            cancel.setName("cancel");
    }

}
