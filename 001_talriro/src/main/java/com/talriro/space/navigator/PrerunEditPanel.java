/*
 * Builds a Swing form for the prerun settings of one navigator object, laying out rows through one
 * shared GridBagConstraints whose grid position and width change between add calls. The object
 * type given to the constructor decides which rows exist. Channel and CKC get a read-only prerun
 * start date, other types get a disable checkbox, and only channel and LDS/ILDS get an autostart
 * row. Each boolean option keeps its own value and its parent's value in fields, and an update
 * method shows one of them depending on the inherit checkbox. Callers load data through the
 * setters, then read it back through the getters and getInputValidatedMsg.
 */
package com.talriro.space.navigator;

import com.talriro.input.CamDateInputField;
import com.talriro.input.InheritInputPanel;
import com.talriro.input.PanelMetrics;
import com.talriro.input.TriplePanel;
import com.talriro.space.api.MailTemplate;
import com.talriro.space.core.SpaceProperties;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Panel for the edit dialog and the insert dialog of prerun parameters for the SPACE Navigator.
 *
 */
class PrerunEditPanel extends JPanel {
    /**
     * Zero margin shared by the checkboxes so they carry no padding of their own.
     */
    private final static Insets CHECKBOX_MARGIN = new Insets(0, 0, 0, 0);

    private static final long serialVersionUID = 0L;
    /**
     * Object type codes compared against objectType; any other value takes the same path as
     * LDS_ILDS except that its inherit controls stay visible.
     */
    static final int LDS_ILDS = 1;
    static final int SPC_CHANNEL = 2;
    static final int SPC_CKC = 3;
    /**
     * Read once when the class loads; the maximum prerun length is asked from it each time a range
     * check needs it.
     */
    private static NavigatorProperties spaceNavProperties = SpaceProperties.getNavigatorProperties();

    /**
     * Own value of the option; shown only while its inherit checkbox is clear.
     */
    private boolean sendPrerunMail;
    /**
     * Value shown, with the checkbox disabled, while the inherit checkbox is ticked.
     */
    private boolean parentSendPrerunMail;
    private boolean autostartPrerun;
    private boolean parentAutostartPrerun;
    private int objectType;
    /**
     * Added only for channel and CKC, and always disabled and non-editable, so only setPrerunStart
     * changes it.
     */
    private CamDateInputField difPrerunStart = new CamDateInputField(); // prerun start
    /**
     * Created for every type, although it is added to the panel only for types other than channel
     * and CKC, because isDisabledPrerun and setDisabledPrerun read it unconditionally.
     */
    private JCheckBox cbDisablePrerun = (JCheckBox) Localizer.localizeButton(this, "cb.disable_prerun",
            new LocalizedMenuText("Disable prerun", '\0',  "", "", 7));
    private InheritInputPanel iipPrerunLength;
    private InheritInputPanel iipPrerunTemplate;

    private JCheckBox cbSendPrerunMail = (JCheckBox) Localizer.localizeButton(this, "cb.send_prerun_mail",
            new LocalizedMenuText("Send prerun mail", '\0',  "", "", 7));
    private JCheckBox cbSendPrerunMailInherit = (JCheckBox) Localizer.localizeButton(this, "cb.inherit",
            new LocalizedMenuText("Inherit", '\0',  "", "", 7));

    /**
     * Stays null unless the type is channel or LDS/ILDS, like cbAutostartPrerunInherit; the null
     * checks on the inherit box elsewhere guard this case.
     */
    private JCheckBox cbAutostartPrerun;
    /**
     * Starts as an unlabelled checkbox that is never added, so its getter and setter work before
     * setInsertMode replaces it with a visible one.
     */
    private JCheckBox cbAutostartPrerun2;
    private JCheckBox cbAutostartPrerunInherit;

    /**
     * Shared across the constructor and setInsertMode, which relies on the gridx, gridwidth and
     * insets left behind here.
     */
    private GridBagConstraints gbc = new GridBagConstraints();

    PrerunEditPanel(int anObjectType) {
        objectType = anObjectType;
        setLayout(new GridBagLayout());
        cbAutostartPrerun2 = new JCheckBox("");
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.WEST;

        // Zeile 0: Prerun-Start bzw. Ausschalten
        PanelMetrics pm = new PanelMetrics(130, 200, 130, 5, 10);

        if ((objectType == SPC_CHANNEL) || (objectType == SPC_CKC)) {
            TriplePanel tpPrerunStart = new TriplePanel(pm);
            JLabel lblPrerunStart = new JLabel(Localizer.localize(this, "label.prerun_start",
                    "Prerun start"));
            tpPrerunStart.setComponents(lblPrerunStart, difPrerunStart, null);
            add(tpPrerunStart, gbc);
        } else {
            // Ausschalten. Aber: cbDisablePrerun
            // muss existieren (Bezugspunkt für setAllFieldsEnabled)
            cbDisablePrerun.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    setAllFieldsEnabled(!cbDisablePrerun.isSelected());
                }
            });

            cbDisablePrerun.setMargin(CHECKBOX_MARGIN);

            add(cbDisablePrerun, gbc);
        }
        // The date is display only, whichever row variant was built.
        difPrerunStart.setEnabled(false);
        difPrerunStart.setEditable(false);

        // Zeile 1: Prerun-Länge
        iipPrerunLength = new InheritInputPanel(Localizer.localize(this, "label.prerun_length",
                "Prerun length"), Localizer.localize(this, "label.inherit", "Inherit"), pm, 0, true);
        // An empty length counts as valid inside the panel; the range is checked separately by
        // getInputValidatedMsg.
        iipPrerunLength.setEmptyIsValidState(true);
        iipPrerunLength.applyRange(10.0, spaceNavProperties.getMaxPrerunLength());
        gbc.gridy = 1;
        gbc.insets = new Insets(0, 0, 0, 0);
        add(iipPrerunLength, gbc);

        // Zeile 2: Prerun-Vorlage
        iipPrerunTemplate = new InheritInputPanel(Localizer.localize(this,
                "label.prerun_mail_template", "Prerun mail template"), Localizer.localize(this,
                "label.inherit", "Inherit"), pm, 4, true);
        // setAllFieldsEnabled also keeps the template disabled for CKC when everything else is
        // enabled.
        if (objectType == SPC_CKC) {
            // CKC: prerun template is disabled
            iipPrerunTemplate.setEnabled(false);
        }
        gbc.gridy = 2;
        add(iipPrerunTemplate, gbc);

        // Zeile 3: Prerun-Mail senden
        cbSendPrerunMailInherit.setHorizontalAlignment(SwingConstants.LEFT);
        // On ticking inherit, the user's current choice is saved into sendPrerunMail before the
        // display switches to the parent value, so clearing inherit restores it. For example, with
        // own true and parent false, ticking shows false disabled, and clearing shows true
        // enabled.
        cbSendPrerunMailInherit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (cbSendPrerunMailInherit.isSelected()) {
                    sendPrerunMail = cbSendPrerunMail.isSelected();
                }
                updateSendPrerunMail();
            }
        });
        gbc.insets = new Insets(5, 0, 5, 0);
        gbc.gridy = 3;
        // From row 3 on, each row splits into two single-width columns: the value checkbox at x 0
        // and its inherit checkbox at x 1.
        gbc.gridwidth = 1;
        cbSendPrerunMail.setMargin(CHECKBOX_MARGIN);
        add(cbSendPrerunMail, gbc);
        gbc.gridx = 1;
        add(cbSendPrerunMailInherit, gbc);

        // Prerun autostart: für SPACE-Channels und LDS/ILDS

        if (objectType == SPC_CHANNEL || objectType == LDS_ILDS) {
            cbAutostartPrerunInherit = (JCheckBox) Localizer.localizeButton(this, "cb.inherit",
                    new LocalizedMenuText("Inherit", '\0',  "", "", 7));
            if (objectType == LDS_ILDS) {
                cbAutostartPrerun = (JCheckBox) Localizer.localizeButton(this,
                        "cb.start_prerun_after_ch_ckc",
                        new LocalizedMenuText("Start prerun after channel/CKC creation", '\0',  "", "", 7));
            } else {
                cbAutostartPrerun = (JCheckBox) Localizer.localizeButton(this, "cb.start_prerun_after_ckc",
                        new LocalizedMenuText("Start prerun after CKC creation", '\0',  "", "", 7));
            }
            cbAutostartPrerunInherit.setHorizontalAlignment(SwingConstants.LEFT);
            // Same save-then-update pattern as the send-mail inherit listener.
            cbAutostartPrerunInherit.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    if (cbAutostartPrerunInherit.isSelected()) {
                        autostartPrerun = cbAutostartPrerun.isSelected();
                    }
                    updateAutostartPrerun();
                }
            });
            gbc.gridy = 4;
            gbc.gridx = 0;
            cbAutostartPrerun.setMargin(CHECKBOX_MARGIN);
            add(cbAutostartPrerun, gbc);
            gbc.gridx = 1;
            add(cbAutostartPrerunInherit, gbc);
        }
        // Resets the column so that the row added later by setInsertMode starts in the first
        // column.
        gbc.gridx = 0;
        // For LDS/ILDS the inherit controls are hidden, and setInheritVisible also clears the
        // send-mail inherit state.
        if (objectType == LDS_ILDS) {
            setInheritVisible(false);
        } else {
            setInheritVisible(true);
        }
    }

    void setPrerunStart(Date prerunStart) {
        difPrerunStart.setValue(prerunStart);
    }

    /**
     * Sets the prerun length, the parent's prerun length and the inherit state.
     */
    void setPrerunLength(short newParentPrerunLength, short newPrerunLength, boolean isInherited) {
        iipPrerunLength.setData(Integer.valueOf(newParentPrerunLength), Integer
                .valueOf(newPrerunLength), isInherited);
    }

    short getPrerunLength() {
        // Clamps rather than rejects. For example, 5 becomes 10, and anything above the configured
        // maximum becomes that maximum; getInputValidatedMsg reports the same out-of-range values
        // as errors.
        short pl = (short) iipPrerunLength.intValue().intValue();
        if (pl < 10) {
            pl = 10;
        }
        if (pl > spaceNavProperties.getMaxPrerunLength()) {
            pl = spaceNavProperties.getMaxPrerunLength();
        }
        return pl;
    }

    boolean isInheritPrerunLength() {
        return iipPrerunLength.isChecked();
    }

    /**
     * newParentSendPrerunMail is the value of the prerun-mail-send option for objects a level
     * higher (parent) than this object. Thus e.g. inserts the value newParentSendPrerunMail into
     * the corresponding checkbox if the field will be set to 'inherit'.
     */
    void setSendPrerunMail(boolean newSendPrerunMail, boolean newParentSendPrerunMail) {
        // Stores both values and refreshes the display; the inherit state itself is left
        // unchanged.
        sendPrerunMail = newSendPrerunMail;
        parentSendPrerunMail = newParentSendPrerunMail;
        updateSendPrerunMail();
    }

    boolean getSendPrerunMail() {
        // Returns what the checkbox shows, which is the parent's value while inherit is ticked.
        return cbSendPrerunMail.isSelected();
    }

    void setInheritSendPrerunMail(boolean newInherit) {
        cbSendPrerunMailInherit.setSelected(newInherit);
        updateSendPrerunMail();
    }

    /**
     * @return true if the field is set to 'inherit'.
     */
    boolean isInheritSendPrerunMail() {
        return cbSendPrerunMailInherit.isSelected();
    }

    /**
     * With inherit ticked, shows the parent value and locks the box; otherwise shows the own value
     * and lets the user change it.
     */
    private void updateSendPrerunMail() {
        boolean b = cbSendPrerunMailInherit.isSelected();
        cbSendPrerunMail.setSelected(b ? parentSendPrerunMail : sendPrerunMail);
        cbSendPrerunMail.setEnabled(!b);
    }

    /**
     * newParentAutostartPrerun is the value of the autostart-prerun option for objects a level
     * higher (parent) than this object. Thus newParentAutostartPrerun is inserted into the
     * corresponding checkbox if the field will be set to 'inherit'.
     */
    void setAutostartPrerun(boolean newAutostartPrerun, boolean newParentAutostartPrerun) {
        // Stores both values, then refreshes the autostart checkbox from the inherit state.
        autostartPrerun = newAutostartPrerun;
        parentAutostartPrerun = newParentAutostartPrerun;
        updateAutostartPrerun();
    }

    boolean getAutostartPrerun() {
        return cbAutostartPrerun.isSelected();
    }

    void setInheritAutostartPrerun(boolean newInherit) {
        if (null != cbAutostartPrerunInherit) {
            cbAutostartPrerunInherit.setSelected(newInherit);
            updateAutostartPrerun();
        }
    }

    /**
     * @return true if the field is set to 'inherit'.
     */
    boolean isInheritAutostartPrerun() {
        // Without an autostart row, the option reports itself as inherited.
        if (null != cbAutostartPrerunInherit) {
            return cbAutostartPrerunInherit.isSelected();
        }
        return true;
    }

    private void updateAutostartPrerun() {
        boolean b = cbAutostartPrerunInherit.isSelected();
        cbAutostartPrerun.setSelected(b ? parentAutostartPrerun : autostartPrerun);
        cbAutostartPrerun.setEnabled(!b);
    }

    boolean getAutostartPrerun2() {
        return cbAutostartPrerun2.isSelected();
    }

    void setAutostartPrerun2(boolean b) {
        cbAutostartPrerun2.setSelected(b);
    }

    boolean isDisabledPrerun() {
        return cbDisablePrerun.isSelected();
    }

    void setDisabledPrerun(boolean b) {
        // setSelected fires no ActionEvent, so the listener added in the constructor does not run,
        // and the fields are switched here directly.
        cbDisablePrerun.setSelected(b);
        setAllFieldsEnabled(!b);
    }

    /**
     * Fills the combo box for the prerun templates.
     */
    void setPrerunTemplates(List<MailTemplate> templates) {
        // Appends every template in list order; nothing already in the combo box is removed here.
        for (MailTemplate templEntry : templates) {
            iipPrerunTemplate.addInCombo(templEntry);
        }
    }

    /**
     * Sets the prerun template according to the given template IDs. An ID of -1 falls back to
     * the parent's template.
     */
    void setPrerunTemplate(int newPrerunTemplateId, int newParentPrerunTemplateId,
            boolean newInherit) {
        // An own ID of -1 takes the parent's ID, so both lookups below find the same template. For
        // example, own -1 and parent 7 both resolve to template 7.
        newPrerunTemplateId = (newPrerunTemplateId == -1) ? newParentPrerunTemplateId
                : newPrerunTemplateId;

        ComboBoxModel model = iipPrerunTemplate.getComboModel();
        MailTemplate elem = null;
        MailTemplate newPrerunTemplate = null;

        // Linear search by ID; an ID missing from the model leaves that template null when it is
        // passed to setData.
        for (int i = 0; i < model.getSize(); i++) {
            elem = (MailTemplate) model.getElementAt(i);
            if (elem.getId() == newPrerunTemplateId) {
                newPrerunTemplate = elem;
                break;
            }
        }
        MailTemplate newParentPrerunTemplate = null;

        for (int i = 0; i < model.getSize(); i++) {
            elem = (MailTemplate) model.getElementAt(i);
            if (elem.getId() == newParentPrerunTemplateId) {
                newParentPrerunTemplate = elem;
                break;
            }
        }
        iipPrerunTemplate.setData(newParentPrerunTemplate, newPrerunTemplate, newInherit);
    }

    int getPrerunTemplate() {
        // With nothing selected it returns -1, the same marker setPrerunTemplate accepts as the
        // fallback to the parent.
        MailTemplate item = (MailTemplate) iipPrerunTemplate.objValue();
        if (item == null) {
            return -1;
        } else {
            return item.getId();
        }
    }

    boolean isInheritPrerunTemplate() {
        return iipPrerunTemplate.isChecked();
    }

    void setEnabledPrerunTemplate(boolean b) {
        iipPrerunTemplate.setEnabled(b);
    }

    private void setInheritVisible(boolean newInherit) {
        if (!newInherit) {
            // Clearing the inherit state first leaves the mail checkbox showing the own value and
            // enabled before its inherit box is hidden.
            setInheritSendPrerunMail(false);
            iipPrerunTemplate.setCheckBoxVisibility(newInherit);
        }
        iipPrerunLength.setCheckBoxVisibility(newInherit);
        cbSendPrerunMailInherit.setVisible(newInherit);
        if (null != cbAutostartPrerunInherit) {
            cbAutostartPrerunInherit.setVisible(newInherit);
        }
        iipPrerunTemplate.setCheckBoxVisibility(newInherit);        
    }

    /**
     * Sets the enabled/disabled state of all fields.
     */
    void setAllFieldsEnabled(boolean enabled) {
        // The inherit boxes follow the flag directly, while the value fields below depend on the
        // inherit state.
        cbSendPrerunMailInherit.setEnabled(enabled);
        if (null != cbAutostartPrerunInherit) {
            cbAutostartPrerunInherit.setEnabled(enabled);
        }

        // Disabling turns every value field off regardless of its inherit state.
        if (!enabled) {
            iipPrerunLength.setEnabled(enabled);
            iipPrerunTemplate.setEnabled(enabled);
            cbSendPrerunMail.setEnabled(false);
            if (null != cbAutostartPrerunInherit) {
                cbAutostartPrerun.setEnabled(false);
            }
        } else {
            // Passing the current inherit states back through their setters reruns the update
            // methods, so a value checkbox becomes enabled only when it is not inheriting.
            setInheritSendPrerunMail(isInheritSendPrerunMail());
            setInheritAutostartPrerun(isInheritAutostartPrerun());
            // The template stays disabled for CKC even when everything else is enabled.
            iipPrerunLength.setEnabled(true);
            iipPrerunTemplate.setEnabled(objectType != SPC_CKC);
        }
        // Follows the flag whether or not setInsertMode has already replaced this checkbox.
        cbAutostartPrerun2.setEnabled(enabled);
    }

    /**
     * Sets the insert mode of the prerun dialog.
     */
    void setInsertMode() {
        // For channel and CKC, the placeholder checkbox is swapped for a labelled one in row 5.
        // Any value set with setAutostartPrerun2 before this call stays on the discarded instance,
        // so setInsertMode should come first.
        if (objectType == SPC_CKC || objectType == SPC_CHANNEL) {
            // CKC/Channel: Checkbox zum Starten des Vorlaufs
            if (objectType == SPC_CHANNEL) {
                cbAutostartPrerun2 = (JCheckBox) Localizer.localizeButton(this, "cb.start_prerun_for_ch",
                        new LocalizedMenuText("Start prerun for this channel", '\0',  "", "", 7));
            } else {
                cbAutostartPrerun2 = (JCheckBox) Localizer.localizeButton(this, "cb.start_prerun_for_ckc",
                        new LocalizedMenuText("Start prerun for this CKC", '\0',  "", "", 7));
            }
            gbc.gridy = 5;
            add(cbAutostartPrerun2, gbc);
        }
        // Re-lays out the container after the new component is added.
        validate();
    }

    /**
     * Checks if the user input is reasonable and gives back an appropriate text message if not.
     * Makes a validation of the value of prerun duration and the combobox for prerun template.
     */
    public String getInputValidatedMsg() {
        // Returns the first problem found, checking the length before the template, or null when
        // both pass.
        String msg = null;
        // Vorlauflaenge in Intervall < 10 .. MaxDuration > ?
        short pl = (short) iipPrerunLength.intValue().intValue();
        // The range [10, max] matches the clamp in getPrerunLength; the message formats the
        // maximum as a whole number.
        if (pl < 10 || pl > spaceNavProperties.getMaxPrerunLength()) {
            msg = Localizer.localize(this, "label.invalid_prerun_length",
                    "<Prerun length> must be in the interval [10, {0, number, #}]",
                    spaceNavProperties.getMaxPrerunLength());
            return msg;
        }
        // Vorlaufvorlage leer?
        MailTemplate item = (MailTemplate) iipPrerunTemplate.objValue();
        // A missing template fails validation even though getPrerunTemplate would return -1 for
        // it.
        if (item == null) {
            msg = Localizer.localize(this, "msg.input_prerun_template_empty",
                    "No prerun mail template selected");
            return msg;
        }
        return null;
    }

}
