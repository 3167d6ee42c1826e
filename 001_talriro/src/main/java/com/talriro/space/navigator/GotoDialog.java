/*
 * Asks the user for an SPC channel id and a CKC id, and for one of three actions: go to the
 * navigator, show the chart or show the MPC. The constructor builds the modal dialog and shows it,
 * so it returns only after the dialog is hidden, and it then disposes it. Callers read getChId,
 * getCKCId and getActionType on the returned object. Each button records its action and then calls
 * storeChAndCkcId, which copies both field values and hides the dialog only when both inputs are
 * valid.
 */
package com.talriro.space.navigator;

import com.talriro.chart.spc.workers.ActionType;
import com.talriro.input.CamIntInputField;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

final class GotoDialog extends JDialog {

    private static final long serialVersionUID = 0L;

    /**
     * Dialog title
     */
    private static final String TITLE = Localizer.localize(
            GotoDialog.class, "label.goto_ch_ckc_input_dialog", "Go to SPC Channel/CKC");

    /* return values */
    private int chId;
    /**
     * chId and ckcId stay 0 until storeChAndCkcId accepts valid input from both fields.
     */
    private int ckcId;
    /**
     * Starts as CANCEL; each button listener overwrites it before storeChAndCkcId checks the
     * inputs.
     */
    private ActionType actionType = ActionType.CANCEL;

    /* components */
    private CamIntInputField chIdIf  = new CamIntInputField(0, Integer.MAX_VALUE);
    /**
     * Both fields are built with the arguments 0 and Integer.MAX_VALUE, and their contents are
     * read only through isValueValid and intValue in storeChAndCkcId.
     */
    private CamIntInputField ckcIdIf = new CamIntInputField(0, Integer.MAX_VALUE);

    /**
     * buttons of dialog
     */
    private JButton btShowChart, btShowMPC, btGoto;

    /* main panel */
    private JPanel panel;

    public GotoDialog(JFrame owner) {
        super(owner, TITLE, true);

        // set default channel and ckc id
        chIdIf.setValue(0);

        // Both fields start at 0 and are five text columns wide.
        chIdIf.setColumns(5);
        ckcIdIf.setValue(0);
        ckcIdIf.setColumns(5);

        // create buttons
        btGoto = (JButton) Localizer.localizeButton(this, "bt.go_to",
                new LocalizedMenuText("Go to", 'G', "", "", 5));

        // Each of the three listeners records a different ActionType and then runs the same check
        // and store in storeChAndCkcId.
        btGoto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                actionType = ActionType.GO_TO_NAVIGATOR;
                storeChAndCkcId();
            }
        });

        btShowChart = (JButton) Localizer.localizeButton(this, "cb.show_chart",
                new LocalizedMenuText("Show Chart", 'S', "", "", 5));
        btShowChart.setIcon(CommonLocalizedComponents.getShowChartIcon(Icons.Size.SMALL, Icons.State.ENABLED));

        btShowChart.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                actionType = ActionType.DISPLAY_SPC;
                storeChAndCkcId();
            }
        });

        btShowMPC = (JButton) Localizer.localizeButton(this, "cb.show_mpc",
                new LocalizedMenuText("Show MPC", 'M', "", "", 5));
        btShowMPC.setIcon(CommonLocalizedComponents.getShowMpcIcon(Icons.Size.SMALL, Icons.State.ENABLED));

        btShowMPC.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                actionType = ActionType.DISPLAY_MPC;
                storeChAndCkcId();
            }
        });

        // set width of all buttons to width of the biggest button
        int maxWidth = Math.max(btGoto.getPreferredSize().width, btShowChart.getPreferredSize().width);
        // Example: preferred widths of 70, 95 and 90 give all three buttons a width of 95; the
        // common height is taken from btGoto only.
        maxWidth = Math.max(maxWidth, btShowMPC.getPreferredSize().width);
        Dimension btDim = new Dimension(maxWidth, btGoto.getPreferredSize().height);
        btGoto.setPreferredSize(btDim);
        btShowChart.setPreferredSize(btDim);
        btShowMPC.setPreferredSize(btDim);

        // component names
        setNames();

        // create and setup main panel
        panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        GridBagConstraints gbc = new GridBagConstraints();
        // Labels span grid columns 0 and 1 with a 40-pixel left indent, and each input field sits
        // in column 2.
        gbc.insets = new Insets(0, 40, 5, 5);
        gbc.anchor = GridBagConstraints.WEST;

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        panel.add(new JLabel(Localizer.localize(this, "label.spc_channel_id", "SPC Channel Id")), gbc);

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 5, 10);
        gbc.gridx  = 2;
        gbc.gridwidth = 1;
        panel.add(chIdIf, gbc);

        // fill is reset to NONE so the label is not stretched; it is set back to HORIZONTAL before
        // the next field is added.
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 40, 5, 5);
        gbc.gridx  = 0;
        gbc.gridy  = 1;
        gbc.gridwidth = 2;
        panel.add(new JLabel(Localizer.localize(this, "label.ckc_id", "CKC Id")), gbc);

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 5, 10);
        gbc.gridx  = 2;
        gbc.gridwidth = 1;
        panel.add(ckcIdIf, gbc);

        // The buttons share row 2, one per column, so the third button lines up under the input
        // fields; only that last button has no right inset.
        gbc.gridx  = 0;
        gbc.gridy  = 2;
        gbc.insets = new Insets(10, 0, 0, 5);
        panel.add(btGoto, gbc);

        gbc.gridx  = 1;
        gbc.insets = new Insets(10, 0, 0, 5);
        panel.add(btShowChart, gbc);

        gbc.gridx  = 2;
        gbc.insets = new Insets(10, 0, 0, 0);
        panel.add(btShowMPC, gbc);

        // add the panel to this dialog
        getContentPane().add(panel);

        // default button is the first button!
        getRootPane().setDefaultButton(btGoto);

        // pack runs before centerDialog so that the dialog is centered at its final size.
        pack();

        SomeUtilities.setEscape(this, panel);
        SomeUtilities.centerDialog(this);

        // Because the dialog is modal, setVisible(true) blocks here until the dialog is hidden,
        // for example by a valid button press; dispose then runs before the constructor returns.
        setVisible(true);
        dispose();
    }

    /**
     * If either field reports invalid input, an error message is shown and the dialog stays open
     * with the old ids; otherwise both ints are stored, and hiding the dialog ends the modal wait
     * in the constructor.
     */
    private void storeChAndCkcId() {
        /* check if ch id and ckc id are valid and correct inputs */
        if (!(chIdIf.isValueValid() && ckcIdIf.isValueValid())) {
            JOptionPane.showMessageDialog(this,
                Localizer.localize(this, "msg.input_data_not_valid", "The input data is not valid !"),
                CommonLocalizedTexts.getErrLabel(),
                JOptionPane.ERROR_MESSAGE);
            return;
        }

        /* get the appropriate data of the input fields and save them in class members */
        chId   = chIdIf.intValue();
        ckcId  = ckcIdIf.intValue();

        setVisible(false);
    }

    public int getChId() {
        return chId;
    }

    public int getCKCId() {
        return ckcId;
    }

    public ActionType getActionType() {
        return actionType;
    }

    /**
     * Empties the panel, root pane and content pane and removes listeners from the three buttons
     * before the normal JDialog disposal; the stored ids and action stay readable afterwards.
     */
    public void dispose() {
        panel.removeAll();
        getRootPane().removeAll();
        getContentPane().removeAll();

        SomeUtilities.removeCompListeners(btGoto);
        SomeUtilities.removeCompListeners(btShowChart);
        SomeUtilities.removeCompListeners(btShowMPC);
        super.dispose();
    }

    /**
     * Sets the names of the components.
     */
    public void setNames() {
        // Gives fixed names to the dialog, two of its buttons and both fields; btShowMPC gets no
        // name. The null checks let it run before the components exist.
        setName("GoToChartDialog");

        if (btShowChart != null) {
            btShowChart.setName("ShowChart");
        }
        if (btGoto != null) {
            btGoto.setName("GotoChart");
        }
        if (chIdIf != null) {
            chIdIf.setName("chIdIf");
        }
        if (ckcIdIf != null) {
            ckcIdIf.setName("ckcIdIf");
        }
    }
}
