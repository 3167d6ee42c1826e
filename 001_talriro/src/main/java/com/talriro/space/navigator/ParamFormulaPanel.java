/*
 * Edits a statistic calculation parameter: which formula it uses, the formula text, who is
 * notified when a calculation fails and with which mail template, and whether calculation is
 * enabled. The caller loads data first through setFormulas, setTemplates, setCalcParamTemplate and
 * the setters, then reads the user's choices back through the getters. Pressing the formula "..."
 * button opens a modal FormulaSelectionDialog that lists the panel's formula model. Its Select
 * button writes the chosen entry into selectedFormulaTabEntry, sets isFormulaChanged and fires a
 * ChangeEvent that updates the name field. The notification "..." button runs the target editor
 * and stores its result in calcParamEMail, while the text field shows only the resolved names.
 */
package com.talriro.space.navigator;

import com.talriro.input.CamStringInputField;
import com.talriro.input.CamTextArea;
import com.talriro.jfc.utility.CamTableEvent;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.ICamTableListener;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.abstractions.Factory;
import com.talriro.navigator.ui.Navigator;
import com.talriro.nfm.targeteditor.TargetManager;
import com.talriro.nfm.util.EventTarget;
import com.talriro.space.api.MailTemplate;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.StatCalcFormula;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.User;
import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * Panel for editing calculation formula, template and notification target
 */
class ParamFormulaPanel extends JPanel implements ActionListener{

    private static Logger log4j = Logger.getLogger(ParamFormulaPanel.class);

    private static final long serialVersionUID = 0L;

    /**
     * Both label strings are static so getLabelsMaxWidth can measure them before any panel exists.
     */
    private static final String LB_FORMULA_NAME = Localizer.localize(ParamFormulaPanel.class, "label.name", "Name");
    private static final String LB_TEXT = Localizer.localize(ParamFormulaPanel.class, "label.text", "Text");

    private static final String __ = "";

    // formula name
    private JPanel pnFormulaInformation = new JPanel();
    private JPanel pnNotification = new JPanel();
    private JLabel lbFormulaName = new JLabel(LB_FORMULA_NAME);
    private CamStringInputField csifFormulaName = new CamStringInputField();
    
    /**
     * Holds every entry passed to setFormulas; the selection dialog shows its contents and takes
     * its first entry as table prototype.
     */
    private CamTableModel<FormulaTableEntry> ctmFormulaG = new CamTableModel<FormulaTableEntry>();// formula tab model
    private CamTableViewPanel<FormulaTableEntry> ctvpFormulas;// formula table of the selection popup dialog
    
    /**
     * Reset to false each time the formula "..." button is pressed and set to true only by the
     * dialog's Select button, so after the modal dialog returns it tells a real pick from a plain
     * close.
     */
    private boolean isFormulaChanged;
    /**
     * Null until setSelectedFormula matches an entry in the model or the dialog's Select button
     * stores one; getSelectedFormula returns null in that case.
     */
    FormulaTableEntry selectedFormulaTabEntry;// holds the selected formula
    FormulaSelectionDialog selectionDialog;// modal formula selection dialog
    
    private JButton btnSelectFormula = new JButton(" ... ");
    
    // formula text
    private JLabel lbText = new JLabel(LB_TEXT);
    private CamTextArea ctaFormulaText = new CamTextArea();
    private JScrollPane spFormulaText = new JScrollPane(ctaFormulaText);
    private JCheckBox chbOwner = new JCheckBox();

    // notification
    private CamStringInputField ifTargets = new CamStringInputField();// shows selected target name
    private JButton btnNotifReceiver = new JButton("...");
    private JCheckBox ckbInherits = (JCheckBox) Localizer.localizeButton(this, "bt.inherit", new LocalizedMenuText("Inherit", '\0', "", "", 7));
    private JComboBox cbTemplates = new JComboBox();
    /**
     * Both are combo items picked by setCalcParamTemplate; inhCalcParamTemplateChanged switches
     * the combo between them as the inherit box toggles.
     */
    private MailTemplate calcParamTemplate;
    private MailTemplate parentCalcParamTemplate;
    private JCheckBox chbActiveCalculation = new JCheckBox();

    /**
     * Holds the encoded target string from TargetManager.getTargetsAsString, not the display names
     * in ifTargets; it is handed back to the target editor and to getTargetNames.
     */
    private String calcParamEMail = "";// holds the target URN

    ParamFormulaPanel(int labelMaxWidth, Dimension inputAreaDim) {
        this.csifFormulaName.setEditable(false);
        // Replaces the checkbox made by the field initializer with the localized one before
        // layout, so the localized instance is the one added to the panel.
        this.chbActiveCalculation = (JCheckBox)Localizer.localizeButton(this, "cb.enable_calculation", new LocalizedMenuText("Enable calculation", '\0', "", "", 7));
        this.chbActiveCalculation.setSelected(false);
        labelMaxWidth--;

        this.ctaFormulaText.setRange(0, 980);
        
        this.setLayout(new GridBagLayout());
        
        this.pnFormulaInformation.setLayout(new GridBagLayout());
        this.pnFormulaInformation.setPreferredSize(new Dimension(700, 120));
        
        // One constraints object is reused for every add, so any field not reset carries over to
        // the next component, such as insets, anchor and gridwidth.
        GridBagConstraints gbc = new GridBagConstraints();
        
        // formula name
        int gridx = 0, gridy = 0;
        // Row 0 holds the name label, then the name field, which takes all extra width (weightx
        // 1), then the select button.
        gbc.gridx = gridx++;
        gbc.gridy = gridy;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.insets = new Insets(0, 0, 0, 4);
        this.pnFormulaInformation.add(this.lbFormulaName, gbc);

        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.gridx = gridx++;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        gbc.weighty = 0;
        this.pnFormulaInformation.add(this.csifFormulaName, gbc);
        
        gbc.gridx = gridx++;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gbc.weighty = 0;
        this.pnFormulaInformation.add(this.btnSelectFormula, gbc);
        btnSelectFormula.setEnabled(true);
        // The flag is cleared before the dialog opens; since the dialog is modal, the ActionEvent
        // overload returns only after it closes, and by then the Select button may have set the
        // flag to true.
        btnSelectFormula.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                setFormulaChanged(false);
                selectionDialog_stateChanged(e);
            }
        });
        
        // formula text
        gbc.insets = new Insets(4, 0, 4, 0);
        gridx = 0;
        gridy++;
        gbc.gridx = gridx++;
        gbc.gridy = gridy;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 0;
        gbc.weighty = 0;
        this.pnFormulaInformation.add(this.lbText, gbc);
        
        // The text area's scroll pane spans the name field and button columns and takes all extra
        // space in both directions, so the text grows with the panel.
        gbc.gridx = gridx++;
        gbc.gridy = gridy;
        gbc.gridwidth = 2;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        this.spFormulaText.setPreferredSize(inputAreaDim);
        gbc.fill = GridBagConstraints.BOTH;
        this.pnFormulaInformation.add(this.spFormulaText, gbc);
        
        this.pnFormulaInformation.setBorder(new TitledBorder(Localizer.localize(this, "label.formula", "Formula")));
        
        // gridwidth goes back to 1 here, otherwise the formula panel would inherit the span of 2
        // set for the scroll pane.
        gbc.gridwidth = 1;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.weighty = 1;
        this.add(this.pnFormulaInformation, gbc);

        this.pnNotification.setBorder(BorderFactory.createTitledBorder(""));
        this.pnNotification.setAlignmentX(0.0f);
        this.pnNotification.setLayout(new GridBagLayout());
        
        // "in case of calculation exception," row
        gbc.insets = new Insets(8, 4, 4, 0);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 2;
        this.pnNotification.add(new JLabel(Localizer.localize(this, "label.in_case_exception", "In case of calculation exception,")), gbc);

        
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        // "notify" label
        this.pnNotification.add(new JLabel(Localizer.localize(this, "label.notify_", "notify:")), gbc);
        
        // textfield for target names 
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.weighty = 0;

        this.ifTargets.setPreferredSize(new Dimension(350, 20));
        this.ifTargets.setMinimumSize(new Dimension(600, 20));
        this.ifTargets.setMaximumSize(new Dimension(600, 20));

        this.pnNotification.add(this.ifTargets, gbc);
        // The field only displays names; targets change only through the target editor button.
        this.ifTargets.setEditable(false);
        
        // button "..." calling targeteditor
        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        this.pnNotification.add(this.btnNotifReceiver, gbc);
        btnNotifReceiver.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Starts the editor from the stored target string; on cancel the stored value
                // stays, and on OK callTargetEditor has already put the new names into the text
                // field.
                String mail = getCalcParamEMail();
                mail = callTargetEditor(mail, false);
                // ok was pressed, no revert
                if (mail != null) {
                    setCalcParamEMail(mail);
                }
            }
        });

        // "using template" label
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        this.pnNotification.add(new JLabel(Localizer.localize(this, "label.u_template", "using Template:")), gbc);
        
        // template drop down
        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        this.pnNotification.add(this.cbTemplates, gbc);

        // inherit template check
        gbc.gridx = 2;
        gbc.gridy = 3;
        // This anchor is never reset, so it also applies to the notification panel and the enable
        // checkbox added below.
        gbc.anchor = GridBagConstraints.LINE_END;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        this.pnNotification.add(this.ckbInherits, gbc);
        
        // Rows 1 and 2 of the outer panel are empty and take no height, so the notification panel
        // sits right under the formula panel; it still uses the insets, HORIZONTAL fill and
        // LINE_END anchor set earlier.
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        this.add(this.pnNotification, gbc);
        ckbInherits.addActionListener(this);
        
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        this.add(this.chbActiveCalculation, gbc);

        this.setMaximumSize(new Dimension(Short.MAX_VALUE, 21));
    }

    void setActiveCalc(boolean newActive) {
        this.chbActiveCalculation.setSelected(newActive);
    }

    boolean getActiveCalc() {
        return this.chbActiveCalculation.isSelected();
    }

    StatCalcFormula getSelectedFormula(){
        if(this.selectedFormulaTabEntry == null){
            return null;
        }
        return this.selectedFormulaTabEntry.getFormula();
    }

    String getFormulaText(){
        return this.ctaFormulaText.getText();
    }

    /**
     *  refresh formula table entries with given formulas
     * @param formulas
     */
    void setFormulas(StatCalcFormula[] formulas){
        // Clears before adding, so the model holds exactly the given formulas; an empty array
        // leaves it empty and the formula button then opens nothing.
        this.ctmFormulaG.removeAllEntries();
        int numFormulas = formulas.length;
        for(int i = 0; i < numFormulas ; i++){
            this.ctmFormulaG.addEntry(new FormulaTableEntry(formulas[i]));
        }
    }

    void setFormulaText(String formulaText){
        this.ctaFormulaText.setText(formulaText);
    }

    void setFormulaName(String formulaName){
        this.csifFormulaName.setText(formulaName);
        this.csifFormulaName.setToolTipText(formulaName);
    }

    /**
     * Does a linear search with equals; on a match an entry with id 12 and name Sales shows "(12)
     * Sales" with "Sales" as tooltip. If nothing matches, the field and the previous selection
     * stay as they were.
     */
    void setSelectedFormula(FormulaTableEntry formulaTE) {
        for(int i = 0 ; i < this.ctmFormulaG.getRowCount() ; i++) {
            if(this.ctmFormulaG.getContentCamVector().get(i).equals(formulaTE)) {
                this.csifFormulaName.setText("(" + this.ctmFormulaG.getContentCamVector().get(i).getFormulaId() + ") " + this.ctmFormulaG.getContentCamVector().get(i).getFormulaName());
                this.csifFormulaName.setToolTipText(this.ctmFormulaG.getContentCamVector().get(i).getFormulaName());
                this.selectedFormulaTabEntry = formulaTE;
                return;
            }
        }
    }
    
    CamTableModel<FormulaTableEntry> getFormulaTabModel(){
        return this.ctmFormulaG;
    }

    void setTemplates(List<MailTemplate> templates) {
        // Must run before setCalcParamTemplate, which looks up template ids among the combo items.
        this.cbTemplates.removeAllItems();
        for (MailTemplate templEntry : templates) {
            this.cbTemplates.addItem(templEntry);
        }
    }

    int getTemplates() {
        Integer.valueOf(this.cbTemplates.getSelectedIndex());
        // Returns the id of the selected combo item, so a template must be selected, which needs a
        // non-empty combo.
        return ((MailTemplate)this.cbTemplates.getSelectedItem()).getId();
    }

    void setCalcParamTemplate(int newCalcParamTemplate, int newParentCalcParamTemplate) {
        int count = this.cbTemplates.getItemCount();
        // The fields change only on a match, and a later item with the same id wins. Example:
        // items with ids 3, 5, 7 and arguments 5 and 9 set calcParamTemplate to the item with id
        // 5. The parent field stays null and then falls back to item 0, the id 3 item.
        for (int i = 0; i < count; i++) {
            MailTemplate item = (MailTemplate) this.cbTemplates.getItemAt(i);
            if (item.getId() == newCalcParamTemplate) {
                this.calcParamTemplate =  item;
            }
            if (item.getId() == newParentCalcParamTemplate) {
                this.parentCalcParamTemplate =  item;
            }
        }
        
        // If either field is still null after the scan, it falls back to the first combo item; an
        // empty combo leaves it null.
        if (this.calcParamTemplate == null && count > 0) {
            this.calcParamTemplate = (MailTemplate) this.cbTemplates.getItemAt(0);
        }
        if (this.parentCalcParamTemplate == null && count > 0) {
            this.parentCalcParamTemplate = (MailTemplate) this.cbTemplates.getItemAt(0);
        }

        // Always shows the parameter's own template; the inherit box swaps in the parent template
        // only through inhCalcParamTemplateChanged.
        this.cbTemplates.setSelectedItem(this.calcParamTemplate);
    }

    /*
     * Call Target Editor Dialog, if return value is null, CANCEL was pressed
     * 
     * @return the selected email
     */
    String callTargetEditor(String email, boolean readOnly) {
        String sTargetIds = email;
        List<EventTarget> selectedTargets = TargetEditorDialog.showTargetEditorDialog(this, sTargetIds, readOnly);
        boolean bTargetChanged = selectedTargets != null;
        // In read-only mode the result is null even when the editor returned targets, so callers
        // treat it like cancel and store nothing.
        if (!readOnly && bTargetChanged) {
            // set concatenated list of names of users/groups to textfield
            String selTargetsAsString = TargetManager.getTargetNamesAsString(selectedTargets);
            setTarget(selTargetsAsString);
            // return the selected targets as string
            return TargetManager.getTargetsAsString(selectedTargets);
        } else {
            // CANCEL
            return null;
        }

    }

    String getMailStr() {
        String inheritedMailStr = null;

        try {
            // resolve the target names for the current user
            Factory<?> factory = Navigator.getFactory();
            // Target names are resolved for the logged-in user through the app server's NFM
            // reference and the stored target string.
            User crtUser = factory.getPermissionAdapter().getCurrentUser();
            inheritedMailStr =
                TargetManager.getTargetNames(crtUser.getLoginName(), "", SpaceServersWrapper.getAppServer().getNFMIorString(), getCalcParamEMail());
        } catch (UserException ex) {
            log4j.error("Could not calc param email", ex);
            // On a notification-server error the localized error text is shown in place of the
            // names.
            inheritedMailStr = Localizer.localize(this, "label.nfm_error", "NFM Error");
        } catch (SystemException ex) {
            // After the handler runs, inheritedMailStr is still null, so setTarget() then puts
            // null into the field.
            ServerExceptionHandler.handle(ex, this);
        }

        return inheritedMailStr;
    }

    static int getLabelsMaxWidth() {
        // Callers use the wider of the two label widths to line up label columns across panels.
        return Math.max(new JLabel(LB_FORMULA_NAME).getPreferredSize().width, new JLabel(LB_TEXT).getPreferredSize().width);
    }

    void setIsOwner(boolean isOwner) {
        this.chbOwner.setSelected(isOwner);
    }

    boolean isOwner() {
        return this.chbOwner.isSelected();
    }

    void setTemplateInherits(boolean isInherits) {
        this.ckbInherits.setSelected(isInherits);
    }

    boolean isTemplateInherits() {
        return this.ckbInherits.isSelected();
    }

    String getTarget() {
        return this.ifTargets.getText();
    }

    void setTarget(String target) {
        this.ifTargets.setText(target);
    }

    /**
     * Unlike setTarget(String), this overload resolves the display names from calcParamEMail on
     * the server.
     */
    void setTarget() {
        this.ifTargets.setText(getMailStr());
    }

    public String getCalcParamEMail() {
        return calcParamEMail;
    }

    public void setCalcParamEMail(String calcParamEMail) {
        this.calcParamEMail = calcParamEMail;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e == null) {
            return;
        }
        Object src = e.getSource();
        if (src == this.ckbInherits) {
            inhCalcParamTemplateChanged();
        }
    }
    
    void inhCalcParamTemplateChanged() {
        // The combo is disabled while inheriting, so the shown template is always the parent's;
        // unchecking brings back the parameter's own template.
        this.cbTemplates.setEnabled(!this.ckbInherits.isSelected());
        if (this.ckbInherits.isSelected()) {
            this.cbTemplates.setSelectedItem(this.parentCalcParamTemplate);
        } else {
            this.cbTemplates.setSelectedItem(this.calcParamTemplate);
        }
    }
    
    void addActionListenerToSelectFormula(ActionListener newListener){
        this.btnSelectFormula.addActionListener(newListener);
    }
    
    /**
     * A new dialog is built on every call with a non-empty formula model and fed that model.
     * setVisible blocks until it is disposed.
     */
    void selectionDialog_stateChanged(ActionEvent e) {
        // With no formulas no dialog is built, which also keeps the dialog constructor from
        // reading entry 0 of an empty model.
        if (this.ctmFormulaG.getRowCount() == 0) {
            return;
        }
        // create and show modal "Select formula" dialog
        this.selectionDialog = new FormulaSelectionDialog(
                 SomeUtilities.getParentFrame(this),
                 Localizer.localize(this, "label.formula_selection", "Formula Selection"),
                 true);
         // The listener passes a ChangeEvent, so overload resolution calls the ChangeEvent version
         // that updates the name field, not this method again.
         this.selectionDialog.addChangeListener(new ChangeListener() {
                  public void stateChanged(javax.swing.event.ChangeEvent ce) {
                      selectionDialog_stateChanged(ce);                 
                  }
         });
         // The dialog table gets the panel's own entries; nothing it does changes ctmFormulaG
         // itself.
         this.selectionDialog.setParameters(this.ctmFormulaG.getContentCamVector());
         SomeUtilities.centerDialog(this.selectionDialog);
         // block until the modal dialog is closed
         this.selectionDialog.setVisible(true);
    }
     
    /**
     * Shows the formula selected in the selection dialog in the formula name field.
     * @param e
     */
    void selectionDialog_stateChanged(ChangeEvent e) {
        // The source is the entry the Select button put in the event. Unlike setSelectedFormula,
        // this uses setValue and leaves selectedFormulaTabEntry to the dialog, which sets it
        // before firing.
        FormulaTableEntry entry = (FormulaTableEntry)e.getSource();
        this.csifFormulaName.setValue("(" + entry.getFormulaId() + ") " + entry.getFormulaName());
        this.csifFormulaName.setToolTipText(entry.getFormulaName());
    }
    
    /**
     * Modal dialog listing the panel's formulas in a single-selection table. Select writes back
     * into the outer panel's fields and notifies listeners. Close, the window close box and Select
     * all end in the overridden dispose.
     */
    class FormulaSelectionDialog extends JDialog{
         
        private static final long serialVersionUID = 0L;

        private JPanel mainPanel = new JPanel();
        private CamTableModel<FormulaTableEntry> ctmFormula;
        private JPanel buttonPanel = new JPanel();
        
        private JButton btSelect = CommonLocalizedComponents.getSelectBt();
   
        private JButton btClose = CommonLocalizedComponents.getCloseBt();
        private List<ChangeListener> listeners = new CamVector<ChangeListener>();
         
        public FormulaSelectionDialog(Frame frame, String title, boolean modal){
            super(frame, title, modal);
            this.ctmFormula = new CamTableModel<FormulaTableEntry>(
                new CamVector<FormulaTableEntry>());
            // set prototype
            FormulaTableEntry prototype = ParamFormulaPanel.this.ctmFormulaG.getContentCamVector().get(0);
            // small formula name table
            prototype.setSmallTable(true);
            this.ctmFormula.setPrototype(prototype);
            
            // formula table
            ctvpFormulas = new CamTableViewPanel<FormulaTableEntry>(
                    ctmFormula,
                    null,
                    259);
            ctvpFormulas.setPreferredSize(new Dimension(400, 400));
            ctvpFormulas.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            ctvpFormulas.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
            ctvpFormulas.addCamTableListener(new ICamTableListener() {
                public void actionPerformed(CamTableEvent e) {
                    // For table events of type 100, Select is enabled only while a row is
                    // selected, matching its disabled start state.
                    if(e.getType() == 100) {
                        btSelect.setEnabled(getSelection() != null);
                    }
                }
            });
             
            btClose.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                         dispose();
                    }
            });
            SomeUtilities.setEscape(this, mainPanel);
            btSelect.addActionListener(new java.awt.event.ActionListener() {
                     
                 public void actionPerformed(ActionEvent e) {
                     // set flag to change occurred -> event occurs outside dialog 
                     setFormulaChanged(true);
                     ChangeEvent changeEvent = new ChangeEvent(getSelection());
                     // keep the newly selected formula
                     selectedFormulaTabEntry = (FormulaTableEntry)getSelection();
                     fireChangeEvent(changeEvent);
                     dispose();
                    }
            });

            btSelect.setEnabled(false);
             
            // A JDialog's default close action only hides it, so this routes the close box through
            // the overridden dispose and its cleanup.
            addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    dispose();
                }
            });
             
            getContentPane().add(mainPanel);
            mainPanel.setLayout(new BorderLayout());
            mainPanel.add(ctvpFormulas, BorderLayout.CENTER);
            mainPanel.add(buttonPanel, BorderLayout.SOUTH);
            buttonPanel.add(btSelect, null);
            buttonPanel.add(btClose, null);
            pack();
        }
         
        /**
         * Returns the first selected row without changing the panel's selected entry. Returns null
         * when no row is selected.
         */
        public Object getSelection() {
            // With single selection mode the list holds at most one entry; it is empty when no row
            // is selected.
            List<FormulaTableEntry> v = ctvpFormulas.getSelectedItemsCamVector();
            if(v.size() == 0) {
                return null;
            }
            return v.get(0);
        }
        
        // attaches listener to the select formula button
        void addActionListenerToSelect(ActionListener newListener){
            // Has the same effect as addActionListenerToSelectFormula; the listener goes on the
            // panel's button, not on this dialog's Select button.
            btnSelectFormula.addActionListener(newListener);
        }
        
        public void addChangeListener(ChangeListener l) {
            listeners.add(l);
        }

        public void removeChangeListener(ChangeListener l) {
            listeners.remove(l);
        }

        /*
         * notifies all change listeners, called when a formula is selected
         */
        protected void fireChangeEvent(ChangeEvent e) {
            // Listeners are called in the order they were added; each dialog built by the panel
            // gets exactly one.
            for (int i = 0; i < listeners.size(); i++) {
                final ChangeListener myListener = listeners.get(i);
                myListener.stateChanged(e);
            }
        }

        public void setParameters(List<FormulaTableEntry> list) {
            // The dialog model gets a new CamVector built from the list rather than the panel's
            // own vector object.
            this.ctmFormula.setContentCamVector(new CamVector<FormulaTableEntry>(list));
        }

        public void dispose() {
            // Releases the table view and strips the button listeners before the window itself is
            // disposed, so the buttons keep no listeners that refer to this dialog.
            ctvpFormulas.dispose();
            SomeUtilities.removeListeners(btSelect);
            SomeUtilities.removeListeners(btClose);
            super.dispose();
        }
     }

    /**
     * Meaningful after the formula dialog has closed: true only if Select was pressed during the
     * last opening.
     */
    boolean isFormulaChanged() {
        return isFormulaChanged;
    }

    void setFormulaChanged(boolean isFormulaChanged) {
        this.isFormulaChanged = isFormulaChanged;
    }

}
