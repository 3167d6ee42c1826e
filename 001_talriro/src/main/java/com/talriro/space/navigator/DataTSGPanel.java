/*
 * Builds the editing form for a TSG entry, stacked vertically: an event-data panel, an application
 * selector, a file-name field and a View TSG button. setData copies a DataTSG into the widgets,
 * and applyEdit copies the widgets back into one. A single document listener on both text fields
 * decides again after every edit whether the button may be pressed. Pressing it either hands the
 * application and file name to an external command or, when the entered name starts with "eCAP:",
 * opens a version of the named eCAP template. dispose drops listeners and references, so it has to
 * be the last call.
 */
package com.talriro.space.navigator;

import com.talriro.input.CamInputFieldValidator;
import com.talriro.input.PanelMetrics;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.data.DataTSG;
import com.talriro.space.ecap.ECAPController;
import com.talriro.space.ecap.ECAPTemplate;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;
import com.talriro.utility.Utilities;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

final class DataTSGPanel extends JPanel {
    private static Logger log4j = Logger.getLogger(DataTSGPanel.class);
    private static final long serialVersionUID = 0L;

    private static final String LABEL_FILE_NAME = Localizer.localize(DataTSGPanel.class,
        "label.file_name", "File name");
    private static final String LABEL_APP = Localizer.localize(DataTSGPanel.class,
        "label.application", "Application");

    private DataEventPanel pnDataEvent;

    /**
     * Field initializers run in declaration order, so these metrics must be declared before the
     * two selector panels that receive them. The label column width is the widest label here or in
     * DataEventPanel, which keeps all rows aligned.
     */
    private PanelMetrics pm = new PanelMetrics(getMaxLabelWidth(), 200, 30, 10, 5);

    private FileNameSelectPanel tsgFilesPanel1 = new FileNameSelectPanel(LABEL_APP, true, pm);
    private FileNameSelectPanel tsgFilesPanel2 = new FileNameSelectPanel(LABEL_FILE_NAME, false, pm);

    private JPanel pnViewTSG = new JPanel();
    /** view TSG button */
    private JButton btViewTSG = (JButton)Localizer.localizeButton(this, "bt.view_tsg", new LocalizedMenuText("View TSG", (char)0, "", "", 5));

    private JTextField tfFileName;
    private JTextField tfApplName;

    private transient CamInputFieldValidator validator;

    /**
     * One listener instance is attached to both documents, so typing in either field re-evaluates
     * the button. The same instance is needed again in dispose to detach it.
     */
    private transient DocumentListener docListener = new DocumentListener() {
        public void changedUpdate(DocumentEvent e) { enableViewTSGButton(); }
        public void insertUpdate(DocumentEvent e) { enableViewTSGButton(); }
        public void removeUpdate(DocumentEvent e) {enableViewTSGButton();}
    };


    DataTSGPanel() {
        pnDataEvent = new DataEventPanel(Localizer.localize(DataTSGPanel.class, "label.tsg", "TSG"));
        pnViewTSG.add(btViewTSG);
        // Starts disabled; setData and the document listener decide the real state.
        btViewTSG.setEnabled(false);

        tsgFilesPanel1.setEmptyIsValidState(false);
        tsgFilesPanel2.setEmptyIsValidState(false);

        // and add them to the panel
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(pnDataEvent);
        add(tsgFilesPanel1);
        add(tsgFilesPanel2);
        add(pnViewTSG);

        // The event panel's validator is exposed as this panel's own. The two registrations at the
        // end of the constructor add the file selectors to it under their visible labels.
        validator = pnDataEvent.getValidator();

        ActionListener alViewTSG = new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                viewTSG();
            }
        };
        btViewTSG.addActionListener(alViewTSG);

        // The combo box's editor component is cast to JTextField so its document can be watched
        // like the file-name field. A combo whose editor is some other component would throw
        // ClassCastException here.
        tfApplName = (JTextField)tsgFilesPanel1.getComboBox().getEditor().getEditorComponent();
        tfFileName = tsgFilesPanel2.getTextField();
        tfFileName.getDocument().addDocumentListener(docListener);
        tfApplName.getDocument().addDocumentListener(docListener);

        pnDataEvent.getValidator().add(tsgFilesPanel1, LABEL_APP);
        pnDataEvent.getValidator().add(tsgFilesPanel2, LABEL_FILE_NAME);
    } // Construktor


    static int getMaxLabelWidth() {
        int maxW = Math.max(
            new JLabel(LABEL_FILE_NAME).getPreferredSize().width,
            new JLabel(LABEL_APP).getPreferredSize().width);
        maxW = Math.max(maxW, DataEventPanel.getMaxLabelWidth());
        return maxW;
    } // getMaxLabelWidth

    /**
     * The button is enabled only when both documents are non-empty and the file name is not
     * exactly the literal "%tsg.info.file%". For example, application "notepad" with file "a.txt"
     * enables it, while an empty application or that literal disables it.
     */
    void enableViewTSGButton(){
        try {
            btViewTSG.setEnabled(
                tfApplName.getDocument().getLength() != 0 &&
                tfFileName.getDocument().getLength() != 0 &&
                !"%tsg.info.file%".equals(tfFileName.getDocument().getText(0, tfFileName.getDocument().getLength()))
            );
        } catch (BadLocationException ex) {
            // On this exception the button keeps whatever state it had before.
            log4j.warn("Check location: ", ex);
        }
    }   // enableViewTSGButton

    /**
     * Returns the nearest JDialog ancestor, or null when the panel is not inside a dialog. The
     * result is used only as the owner of messages and of the external command.
     */
    private JDialog getParentDialog(){
        JDialog d = null;
        Container cParent = SwingUtilities.getAncestorOfClass(JDialog.class, this);
        if (cParent instanceof JDialog) {
            d = (JDialog)cParent;
        }
        return d;
    }

    void setData(DataTSG dataTSG, EditorMode mode){
        pnDataEvent.setData(dataTSG, mode);
        tsgFilesPanel1.setFileName(dataTSG.getFCApplName());
        tsgFilesPanel2.setFileName(dataTSG.getFCFileName());
        // The state is decided here from the file-name text alone: only the literal
        // "%tsg.info.file%" disables the button, and empty fields are not checked.
        btViewTSG.setEnabled(!"%tsg.info.file%".equals(tfFileName.getText()));
    }   // setData

    /**
     * The event fields are written first, then the application and file names from the selectors
     * go into the same DataTSG.
     */
    void applyEdit(DataTSG dataTSG, EditorMode mode){
        pnDataEvent.applyEdit(dataTSG, mode);
        dataTSG.setFCApplName(tsgFilesPanel1.getFileName());
        dataTSG.setFCFileName(tsgFilesPanel2.getFileName());
    } // applyEdit

    CamInputFieldValidator getValidator(){return validator;}

    /**
     * set readonly value.
     * @param readOnlyValue <code>true</code> for readOnly state, <code>false</code> instead
     */
    void setEditable(boolean readOnlyValue){
        // The flag is passed through unchanged; per the Javadoc, true means read-only.
        pnDataEvent.setEditable(readOnlyValue);
        tsgFilesPanel1.setReadOnly(readOnlyValue);
        tsgFilesPanel2.setReadOnly(readOnlyValue);
    } // setEditable

    /**
     * release all resources.
     */
    public void dispose(){
        pnDataEvent.dispose();
        tsgFilesPanel1.dispose();
        tsgFilesPanel2.dispose();
        // Once these references are nulled, setData, applyEdit, setEditable and viewTSG throw
        // NullPointerException, so none of them may be called after dispose.
        tsgFilesPanel1 = null;
        tsgFilesPanel2 = null;
        SomeUtilities.removeListeners(btViewTSG);
        // The shared listener is detached from each document before the field holding it is
        // nulled, since the document is reached only through that field.
        tfFileName.getDocument().removeDocumentListener(docListener);
        tfFileName = null;
        tfApplName.getDocument().removeDocumentListener(docListener);
        tfApplName = null;
        pnViewTSG = null;
    } // dispose

    /**
     * action method. Triggered by the ActionListener.
     */
    void viewTSG(){
        JDialog parentDialog = getParentDialog();
        String applName = tsgFilesPanel1.getFileName();
        String fileName = tsgFilesPanel2.getFileName();

        DataTSG tsg = new DataTSG();
        // The name comes from a throwaway DataTSG filled in NEW mode, so the check sees the text
        // currently typed in the event panel rather than any saved record.
        pnDataEvent.applyEdit(tsg, EditorMode.NEW);
        String tsgName = tsg.getName();
        if (!tsgName.startsWith("eCAP:")) {
            Utilities.executeCommand(applName, fileName, parentDialog);
        } else {
            // The eCAP branch needs a configured controller; otherwise an information dialog is
            // shown and nothing opens.
            if (!ECAPController.instance().isAvailable()) {
                log4j.warn("ECAP feature not configured");
                JOptionPane.showMessageDialog(parentDialog,
                    Localizer.localize(this, "msg.ecap_not_configured", "SPACE eCAP Add-on not installed/configured"),
                    CommonLocalizedTexts.getErrLabel(), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            try {
                ECAPTemplate template = ECAPController.instance().getTemplate(fileName);
                // A missing template and a template without any version are reported the same way.
                if ((template == null) || (!template.hasVersion())) {
                    log4j.warn("eCAP template '"+fileName+"' not found");
                    JOptionPane.showMessageDialog(parentDialog,
                        Localizer.localize(this, "msg.ecap_template_not_found", "eCAP template ''{0}'' not found", fileName),
                        CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
                    return;
                }
                boolean rel = template.hasReleasedVersion();
                boolean unrel = template.hasUnreleasedVersion();
                // When only one kind of version exists, that kind's latest is shown. When both
                // exist, the released one is shown without asking if its number is at least the
                // unreleased one. For example, released 5 and unreleased 3 opens 5, while released
                // 3 and unreleased 5 leads to the question below.
                if (rel && !unrel) {
                    ECAPController.instance().showTemplate(template.getLastReleased());
                } else if (!rel && unrel) {
                    ECAPController.instance().showTemplate(template.getLastUnreleased());
                } else {    // both, decide
                    if (template.getLastReleased() >= template.getLastUnreleased()) {
                        ECAPController.instance().showTemplate(template.getLastReleased());
                    } else {
                        // ask
                        Object[] options = {
                        Localizer.localize(this, "label.latest_version", "Latest version"),
                        Localizer.localize(this, "label.latest_relased_version", "Latest released version"),
                        CommonLocalizedTexts.getCancelLabel()};
                        int res = JOptionPane.showOptionDialog(parentDialog,
                            Localizer.localize(this, "msg.newer_unreleased_version_exists",
                                "A newer unreleased version of template ''{0}'' exists.\nWhich one should be displayed?", fileName),
                            Localizer.localize(this, "label.question", "Question"),
                            JOptionPane.YES_NO_CANCEL_OPTION,
                            JOptionPane.QUESTION_MESSAGE,
                            null,      // don't use a custom Icon
                            options,   // the titles of buttons
                            options[0]);
                        // YES_OPTION maps to the first button, "Latest version", which opens the
                        // unreleased one, and NO_OPTION maps to "Latest released version". Cancel
                        // or closing the dialog opens nothing.
                        if (res == JOptionPane.YES_OPTION) {
                            ECAPController.instance().showTemplate(template.getLastUnreleased());
                        } else if (res == JOptionPane.NO_OPTION) {
                            ECAPController.instance().showTemplate(template.getLastReleased());
                        } else {    // user canceled
                            return;
                        }
                    }
                }
            } catch (Exception ex) {
                // Any exception from the template lookup or display is logged, and its message is
                // shown beneath the template name.
                log4j.error("Error displaying the eCAP template "+fileName, ex);
                JOptionPane.showMessageDialog(parentDialog,
                    Localizer.localize(this, "msg.cannot_display_ecap_template", "Error displaying the eCAP template ''{0}''.\n\n{1}", fileName, ex.getMessage()),
                    CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
            }
        }
    }
} // class DataTSGPanel
