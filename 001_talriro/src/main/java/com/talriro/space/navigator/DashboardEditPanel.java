/*
 * Swing panel for editing one dashboard settings record (chart inclusion, sample age, calculation
 * window, Cpk limits, expiry-notification targets and mail template), where each group can inherit
 * from the merged parent settings. setModel clones the child, merges it with the parents' result
 * and fills the widgets through updateGui. Each user action in actionPerformed writes the matching
 * inherit flag or value into the clone, re-merges, and refreshes only the groups whose bit is set.
 * getDashboard copies the widget values back into the clone. The template list must be loaded with
 * setCollIntervalExpiredTemplates before setModel, or no template can be preselected.
 */
package com.talriro.space.navigator;

import com.talriro.input.CamStringInputField;
import com.talriro.navigator.abstractions.Factory;
import com.talriro.navigator.ui.Navigator;
import com.talriro.nfm.targeteditor.TargetManager;
import com.talriro.nfm.util.EventTarget;
import com.talriro.space.api.MailTemplate;
import com.talriro.space.data.DataDashboard;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.User;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * Edit panel for dashboard settings
 */
/* package */ class DashboardEditPanel extends JPanel implements ActionListener {
    private static Logger log4j = Logger.getLogger(DashboardEditPanel.class);

    private static final long serialVersionUID = 0L;

    /**
     * Bit flags for updateGui that choose which groups reload their values; updateGui(0) only
     * refreshes enabled states, and UPD_ALL is 31, reloading every group.
     */
    private static final int UPD_AGE = 1;
    private static final int UPD_WINDOW = 2;
    private static final int UPD_CPK = 4;
    private static final int UPD_MAIL = 8;
    private static final int UPD_TEMPLATE = 16;
    private static final int UPD_ALL = UPD_AGE | UPD_WINDOW | UPD_CPK | UPD_MAIL | UPD_TEMPLATE;

    private static final String __ = "";
    private DataDashboard dashboard;
    /**
     * Parents' settings merged by DataDashboard.doInheritance; null when there is nothing to
     * inherit, in which case every inherit checkbox is hidden.
     */
    private DataDashboard dashboardInh;
    /**
     * True when the child has no own template (id below 0) and parents exist, so the parent's
     * template applies.
     */
    private boolean inheritTemplate = true;

    // Main
    private JPanel pnlMain = new JPanel();
    // General
    private JPanel pnlGeneral = new JPanel();
    private JPanel pnlGeneralTop = new JPanel();
    private JCheckBox cbEnable = (JCheckBox) Localizer.localizeButton(this, "bt.db_include", new LocalizedMenuText("Include charts in dashboard", '\0', __, __, 7));
    private JCheckBox cbEnableInh = (JCheckBox) Localizer.localizeButton(this, "bt.inherit", new LocalizedMenuText("Inherit", '\0', __, __, 7));

    private JPanel pnlGeneralBottom = new JPanel();
    private JLabel lblGeneral1 = new JLabel(Localizer.localize(this, "label.db_sample_not_older", "if last sample not older than"));
    /**
     * Sample age in days, 0 to 14; together with the hours spinner it forms one hour count stored
     * by getDashboard.
     */
    private SpinnerNumberModel spModelAgeDays = new SpinnerNumberModel(2, 0, 14, 1);
    private JSpinner spAgeDays = new JSpinner(spModelAgeDays);
    private JLabel lblGeneralDays = new JLabel(Localizer.localize(this, "label.db_days_and", "days and"));
    private SpinnerNumberModel spModelAgeHours = new SpinnerNumberModel(0, 0, 23, 1);
    private JSpinner spAgeHours = new JSpinner(spModelAgeHours);
    private JLabel lblGeneralHours = new JLabel(Localizer.localize(this, "label.db_hours", "hours"));

    // Calculation
    private JPanel pnlCalculation = new JPanel();
    private JPanel pnlCalculation1 = new JPanel();
    private JRadioButton rbCalcFromAll = (JRadioButton) Localizer.localizeButton(this, "bt.db_calc_from_all", new LocalizedMenuText("From all samples in online chart", '\0', __, __, 6));
    private JCheckBox cbWindowInh = (JCheckBox) Localizer.localizeButton(this, "bt.inherit", new LocalizedMenuText("Inherit", '\0', __, __, 7));
    private JPanel pnlCalculation2 = new JPanel();
    private JRadioButton rbCalcFromSamples = (JRadioButton) Localizer.localizeButton(this, "bt.db_calc_from_samples", new LocalizedMenuText("From samples at most", '\0', __, __, 6));
    /**
     * Calculation window in days, 0 to 999; with hours up to 23 the largest total is 999*24+23 =
     * 23999, which still fits the short written by getDashboard.
     */
    private SpinnerNumberModel spModelWindowDays = new SpinnerNumberModel(1, 0, 999, 1);
    private JSpinner spWindowDays = new JSpinner(spModelWindowDays);
    private JLabel lblWindowDays = new JLabel(Localizer.localize(this, "label.db_days_and", "days and"));
    private SpinnerNumberModel spModelWindowHours = new SpinnerNumberModel(0, 0, 23, 1);
    private JSpinner spWindowHours = new JSpinner(spModelWindowHours);
    private JLabel lblWindowHours = new JLabel(Localizer.localize(this, "label.db_hours", "hours"));

    private JPanel pnlCalculation3 = new JPanel();
    private JLabel lblMinSamples = new JLabel(Localizer.localize(this, "label.db_min_samples", "older than the last sample, but at least"));
    private SpinnerNumberModel spModelMinSamples = new SpinnerNumberModel(1, 1, 99, 1);
    private JSpinner spMinSamples = new JSpinner(spModelMinSamples);
    private JLabel lblSamples = new JLabel(Localizer.localize(this, "label.db_samples", "samples"));

    private JPanel pnlCalculation4 = new JPanel();
    private JCheckBox cbCalcCpk = (JCheckBox) Localizer.localizeButton(this, "bt.db_calc_cpk", new LocalizedMenuText("Calculate Cpk", '\0', __, __, 7));
    private JCheckBox cbCalcCpkInh = (JCheckBox) Localizer.localizeButton(this, "bt.inherit", new LocalizedMenuText("Inherit", '\0', __, __, 7));
    private JPanel pnlCalculation5 = new JPanel();
    private JLabel lblCpkMinSamples1 = new JLabel(Localizer.localize(this, "label.db_cpk_min_samples1", "Cpk and Boxplot should include at least"));
    /**
     * Cpk and Boxplot minimum sample count, default 20, allowed from 1 to 99.
     */
    private SpinnerNumberModel spModelCpkMinSamples = new SpinnerNumberModel(20, 1, 99, 1);
    private JSpinner spCpkMinSamples = new JSpinner(spModelCpkMinSamples);
    private JLabel lblCpkMinSamples2 = new JLabel(Localizer.localize(this, "label.db_cpk_min_samples2", "samples and"));
    private SpinnerNumberModel spModelCpkMinRaws = new SpinnerNumberModel(1, 1, 999, 1);
    private JSpinner spCpkMinRaws = new JSpinner(spModelCpkMinRaws);
    private JLabel lblCpkMinSamples3 = new JLabel(Localizer.localize(this, "label.db_cpk_min_samples3", "raw values"));

    // Collection interval expiry notification
    private JPanel pnlNotify = new JPanel();
    private JPanel pnlNotify1 = new JPanel();
    private JLabel lblNotify = new JLabel(Localizer.localize(this, "label.db_notify", "Notify"));
    private CamStringInputField tfTargets = new CamStringInputField();
    private JButton btnNotifReceiver = new JButton("...");
    private JCheckBox cbMailInh = (JCheckBox) Localizer.localizeButton(this, "bt.inherit", new LocalizedMenuText("Inherit", '\0', __, __, 7));
    private JPanel pnlNotify2 = new JPanel();
    private JLabel lblTemplate = new JLabel(Localizer.localize(this, "label.db_template", "Use mail template"));
    private JComboBox cbTemplates = new JComboBox();
    private JCheckBox cbTemplateInh = (JCheckBox) Localizer.localizeButton(this, "bt.inherit", new LocalizedMenuText("Inherit", '\0', __, __, 7));


    DashboardEditPanel() {
        // Width in pixels of the empty strut that indents dependent rows under their checkbox or
        // radio button.
        int INDENT = 30;
        // Main
        setPanelLayout(pnlMain, true);
        pnlMain.add(Box.createVerticalGlue());

        // General
        setPanelLayout(pnlGeneral, true);
        pnlGeneral.setBorder(new TitledBorder(Localizer.localize(this, "label.general", "General"))); //$NON-NLS-1$ //$NON-NLS-2$
        setPanelLayout(pnlGeneralTop, false);
        pnlGeneralTop.add(cbEnable);
        pnlGeneralTop.add(Box.createHorizontalGlue());
        pnlGeneralTop.add(cbEnableInh);

        setPanelLayout(pnlGeneralBottom, false);
        pnlGeneralBottom.add(Box.createHorizontalStrut(INDENT));
        pnlGeneralBottom.add(lblGeneral1);
        pnlGeneralBottom.add(spAgeDays);
        pnlGeneralBottom.add(lblGeneralDays);
        pnlGeneralBottom.add(spAgeHours);
        pnlGeneralBottom.add(lblGeneralHours);
        pnlGeneralBottom.add(Box.createHorizontalGlue());
        pnlGeneral.add(pnlGeneralTop);
        pnlGeneral.add(pnlGeneralBottom);
        pnlMain.add(pnlGeneral);

        // Calculation
        setPanelLayout(pnlCalculation, true);
        pnlCalculation.setBorder(new TitledBorder(Localizer.localize(this, "label.db_calculation", "Calculation"))); //$NON-NLS-1$ //$NON-NLS-2$
        setPanelLayout(pnlCalculation1, false);
        pnlCalculation1.add(rbCalcFromAll);
        pnlCalculation1.add(Box.createHorizontalGlue());
        pnlCalculation1.add(cbWindowInh);
        pnlCalculation.add(pnlCalculation1);
        setPanelLayout(pnlCalculation2, false);
        pnlCalculation2.add(rbCalcFromSamples);
        pnlCalculation2.add(spWindowDays);
        pnlCalculation2.add(lblWindowDays);
        pnlCalculation2.add(spWindowHours);
        pnlCalculation2.add(lblWindowHours);
        pnlCalculation2.add(Box.createHorizontalGlue());
        pnlCalculation.add(pnlCalculation2);
        setPanelLayout(pnlCalculation3, false);
        pnlCalculation3.add(Box.createHorizontalStrut(INDENT));
        pnlCalculation3.add(lblMinSamples);
        pnlCalculation3.add(spMinSamples);
        pnlCalculation3.add(lblSamples);
        pnlCalculation3.add(Box.createHorizontalGlue());
        pnlCalculation.add(pnlCalculation3);

        setPanelLayout(pnlCalculation4, false);
        pnlCalculation4.add(cbCalcCpk);
        pnlCalculation4.add(Box.createHorizontalGlue());
        pnlCalculation4.add(cbCalcCpkInh);
        pnlCalculation.add(pnlCalculation4);
        setPanelLayout(pnlCalculation5, false);
        pnlCalculation5.add(lblCpkMinSamples1);
        pnlCalculation5.add(spCpkMinSamples);
        pnlCalculation5.add(lblCpkMinSamples2);
        pnlCalculation5.add(spCpkMinRaws);
        pnlCalculation5.add(lblCpkMinSamples3);
        pnlCalculation5.add(Box.createHorizontalGlue());
        pnlCalculation.add(pnlCalculation5);

        // Grouping the two radio buttons makes the "all samples" and "at most" choices mutually
        // exclusive.
        ButtonGroup rbGroupWindow = new ButtonGroup();
         rbGroupWindow.add(rbCalcFromAll);
         rbGroupWindow.add(rbCalcFromSamples);
        pnlMain.add(pnlCalculation);

        // Collection Interval Expiration
        setPanelLayout(pnlNotify, true);
        pnlNotify.setBorder(new TitledBorder(Localizer.localize(this, "label.coll_interval_expiry", "Collection Interval Expiry"))); //$NON-NLS-1$ //$NON-NLS-2$
        setPanelLayout(pnlNotify1, false);
        lblNotify.setHorizontalAlignment(SwingConstants.RIGHT);
        pnlNotify1.add(lblNotify);
        tfTargets.setColumns(30);
        // The target field only displays resolved names; targets are changed through the "..."
        // button and its editor dialog.
        tfTargets.setEditable(false);
        pnlNotify1.add(tfTargets);
        pnlNotify1.add(btnNotifReceiver);
        pnlNotify1.add(Box.createHorizontalGlue());
        pnlNotify1.add(cbMailInh);
        pnlNotify.add(pnlNotify1);
        setPanelLayout(pnlNotify2, false);
        lblTemplate.setHorizontalAlignment(SwingConstants.RIGHT);
        pnlNotify2.add(lblTemplate);
        lblTemplate.setLabelFor(cbTemplates);
        pnlNotify2.add(cbTemplates);
        pnlNotify2.add(Box.createHorizontalGlue());
        pnlNotify2.add(cbTemplateInh);
        // Both notify-row labels get the wider of their two preferred widths, so the target field
        // and the template combo start at the same x position.
        Dimension dim = lblNotify.getPreferredSize();
        int w = Math.max(dim.width, lblTemplate.getPreferredSize().width);
        dim.width = w;
        lblNotify.setPreferredSize(dim);
        lblTemplate.setPreferredSize(dim);
        pnlNotify.add(pnlNotify2);
        pnlMain.add(pnlNotify);

        pnlMain.add(Box.createVerticalGlue());

        setLayout(new BorderLayout());

        // place components that shall have the same horizontal distance in set here
        JPanel[] horizontalPanels = {pnlGeneralTop, pnlGeneralBottom, pnlCalculation1, pnlCalculation2, pnlCalculation3, pnlCalculation4, pnlCalculation5, pnlNotify1, pnlNotify2};
        int H_DIST = 5;
        // Walking each row from its last component down to index 1 inserts a strut before every
        // component except the first, and inserting at j never shifts the components still to be
        // visited; a row A,B,C becomes A,strut,B,strut,C.
        for (int i = 0; i < horizontalPanels.length; i++) {
            for (int j = horizontalPanels[i].getComponentCount() - 1; j > 0; j--) {
                horizontalPanels[i].add(Box.createHorizontalStrut(H_DIST), j);
            }
        }

        add(pnlMain, BorderLayout.CENTER);

        // All listed widgets report to this panel's actionPerformed; dispose removes these same
        // registrations.
        cbEnable.addActionListener(this);
        cbEnableInh.addActionListener(this);
        cbWindowInh.addActionListener(this);
        rbCalcFromAll.addActionListener(this);
        rbCalcFromSamples.addActionListener(this);
        cbCalcCpk.addActionListener(this);
        cbCalcCpkInh.addActionListener(this);
        cbMailInh.addActionListener(this);
        cbTemplateInh.addActionListener(this);
        btnNotifReceiver.addActionListener(this);
    }

    /**
     * Vertical panels stack rows top to bottom; horizontal ones lay out along the line axis, which
     * follows the component orientation.
     */
    private static void setPanelLayout(JPanel pnl, boolean vertical) {
        if (vertical) {
            pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
        } else {
            pnl.setLayout(new BoxLayout(pnl, BoxLayout.LINE_AXIS));
        }
    }

    // ============================ model =============================

    void setModel(DataDashboard child, DataDashboard[] parents) {
        // Edits go to a clone, so the caller's child object stays unchanged until getDashboard
        // returns the edited copy.
        dashboard = (DataDashboard) child.clone();
        dashboardInh = DataDashboard.doInheritance(parents);
        // Without a parent result nothing can be inherited, so all inherit flags are cleared and
        // the inherit checkboxes are hidden.
        if (dashboardInh == null) {
            dashboard.setInheritAgeEnable(false);
            dashboard.setInheritWindow(false);
            dashboard.setInheritCpk(false);
            dashboard.setInheritMail(false);
            cbEnableInh.setVisible(false);
            cbWindowInh.setVisible(false);
            cbCalcCpkInh.setVisible(false);
            cbMailInh.setVisible(false);
            cbTemplateInh.setVisible(false);
        }
        this.inheritTemplate = dashboard.getDbTemplateId() < 0 && dashboardInh != null;
        // Merges the parent values into the clone according to its inherit flags before the
        // widgets are filled.
        DataDashboard.doInheritance(dashboard, dashboardInh);

        cbEnableInh.setSelected(dashboard.isInheritAgeEnable());
        cbWindowInh.setSelected(dashboard.isInheritWindow());
        cbCalcCpkInh.setSelected(dashboard.isInheritCpk());
        cbMailInh.setSelected(dashboard.isInheritMail());
        cbTemplateInh.setSelected(this.inheritTemplate);
        // With dashboardInh null, updateGui reads every value from the merged clone instead of
        // from the parent result; the parent reference is restored right afterwards.
        DataDashboard temp = dashboardInh;
        dashboardInh = null; // so that inherited values are not used
        updateGui(UPD_ALL);
        dashboardInh = temp;

        // Preselects the stored template; this finds nothing unless the combo was filled before
        // setModel.
        setCollIntervalExpiredTemplate(dashboard.getDbTemplateId());
        // Fixes the spinner and text field sizes once they hold their values, so BoxLayout does
        // not stretch them across the row.
        setMaxSizeToPreferredSize(new Component[]{spAgeDays, spAgeHours, spWindowDays, spWindowHours, spMinSamples, spCpkMinSamples, spCpkMinRaws, tfTargets});
        add(pnlMain, BorderLayout.CENTER);
    }

    /**
     * Re-entry guard: an action event arriving while a previous one is still being handled is
     * ignored; the finally block always clears it.
     */
    private boolean actionPerforming = false;
    public void actionPerformed(ActionEvent e) {
        if (actionPerforming) return;
        int upd = 0;
        actionPerforming = true;
        try {
            if (e != null) {
                // When mail is inherited the editor opens read-only and returns null, so the
                // child's address stays as it was; the early return skips the re-merge and
                // refresh.
                if (e.getSource() == btnNotifReceiver) { // handling for receiver dialog action
                    boolean inhMail = cbMailInh.isSelected();
                    String mail = dashboard.getDbMailAddr();

                    mail = callTargetEditor(mail, inhMail);
                    if (!inhMail && mail != null) {
                        dashboard.setDbMailAddr(mail);
                    }
                    return;

                } else if (e.getSource() == cbEnableInh) {
                    dashboard.setInheritAgeEnable(cbEnableInh.isSelected());
                    // Only turning inheritance on reloads the group from the parent; turning it
                    // off leaves the shown values in place, now editable, as the start of the
                    // child's own setting.
                    if (cbEnableInh.isSelected()) upd |= UPD_AGE;

                } else if (e.getSource() == cbEnable) {
                    dashboard.setDbEnable(cbEnable.isSelected());

                } else if (e.getSource() == cbWindowInh) {
                    dashboard.setInheritWindow(cbWindowInh.isSelected());
                    if (cbWindowInh.isSelected()) upd |= UPD_WINDOW;

                } else if (e.getSource() == cbCalcCpkInh) {
                    dashboard.setInheritCpk(cbCalcCpkInh.isSelected());
                    if (cbCalcCpkInh.isSelected()) upd |= UPD_CPK;

                } else if (e.getSource() == cbMailInh) {
                    dashboard.setInheritMail(cbMailInh.isSelected());
                    if (cbMailInh.isSelected()) upd |= UPD_MAIL;

                } else if (e.getSource() == cbTemplateInh) {
                    if (cbTemplateInh.isSelected()) {
                        // Switching template inheritance on selects the parent's template in the
                        // combo; this checkbox is hidden when there is no parent result.
                        setCollIntervalExpiredTemplate(dashboardInh.getDbTemplateId());
                    }
                }
            }
            // Re-merges after the flag change so the clone reflects the new inherit state before
            // the widgets are refreshed.
            DataDashboard.doInheritance(dashboard, dashboardInh);
            updateGui(upd);
        } finally {
            actionPerforming = false;
        }
    }

    private void updateGui(int upd) {
        // Values to reload come from the parent result when one exists, otherwise from the clone
        // itself.
        DataDashboard dd = dashboardInh == null ? dashboard : dashboardInh;

        // General
        boolean inhAgeEnable = dashboard.isInheritAgeEnable();
        boolean enable = dashboard.getDbEnable();
        // The include checkbox always mirrors the clone, whatever bits are set in upd.
        cbEnable.setSelected(enable);
        boolean enableGeneral = !inhAgeEnable;
        cbEnable.setEnabled(enableGeneral);
        spAgeDays.setEnabled(enableGeneral);
        spAgeHours.setEnabled(enableGeneral);
        if ((upd & UPD_AGE) != 0) {
            // The stored age is in hours and is split into days and hours; 50 hours shows as 2
            // days and 2 hours.
            spAgeDays.setValue(dd.getDbTimeAge() / 24);
            spAgeHours.setValue(dd.getDbTimeAge() % 24);
        }

        boolean inhWindow = dashboard.isInheritWindow();
        boolean enableWindow = !inhWindow;
        rbCalcFromAll.setEnabled(enableWindow);
        rbCalcFromSamples.setEnabled(enableWindow);
        if ((upd & UPD_WINDOW) != 0) {
            int w = dd.getDbTimeWindow();
            // A positive window selects the "at most" option with its split into days and hours; 0
            // selects "all samples" and keeps the spinners unchanged.
            if (w > 0) {
                spWindowDays.setValue(w / 24);
                spWindowHours.setValue(w % 24);
                rbCalcFromSamples.setSelected(true);
            } else {
                rbCalcFromAll.setSelected(true);
            }
            spMinSamples.setValue((int) dd.getDbMinSamples());
        }
        boolean calcFromSamples = rbCalcFromSamples.isSelected();
        // Window and minimum-sample spinners are editable only when the group is not inherited and
        // the "at most" option is chosen.
        spWindowDays.setEnabled(enableWindow && calcFromSamples);
        spWindowHours.setEnabled(enableWindow && calcFromSamples);
        spMinSamples.setEnabled(enableWindow && calcFromSamples);

        boolean inhCpk = dashboard.isInheritCpk();
        boolean enableCpk = !inhCpk;
        cbCalcCpk.setEnabled(enableCpk);
        if ((upd & UPD_CPK) != 0) {
            cbCalcCpk.setSelected(dd.getDbCalcCpk());
            spCpkMinSamples.setValue((int) dd.getDbMinSamplesCpk());
            spCpkMinRaws.setValue((int) dd.getDbMinRawValuesCpk());
        }
        // The Cpk minimum spinners follow only the inherit state, not whether Cpk calculation is
        // checked.
        spCpkMinSamples.setEnabled(enableCpk);
        spCpkMinRaws.setEnabled(enableCpk);

        if ((upd & UPD_MAIL) != 0) {
            // Target names are resolved through the server only on a mail reload, because
            // getMailStr makes a remote call.
            setTargetsText(getMailStr());
        }

        boolean inhTemplate = cbTemplateInh.isSelected();
        cbTemplates.setEnabled(!inhTemplate);
    }

    // ============================ tool =============================

    private static void setMaxSizeToPreferredSize(Component[] compArr) {
        for (int i = 0; i < compArr.length; i++) {
            // Clearing the preferred size first makes getPreferredSize return the component's
            // natural size, not a value fixed by an earlier call.
            compArr[i].setPreferredSize(null);
            Dimension size = new Dimension(compArr[i].getPreferredSize());
            // Adds two pixels in each direction and pins minimum, preferred and maximum to it; a
            // natural 50x20 becomes a fixed 52x22.
            size.height += 2;
            size.width += 2;
            compArr[i].setMinimumSize(size);
            compArr[i].setPreferredSize(size);
            compArr[i].setMaximumSize(size);
        }
    }

    /**
     * Call and handle the TargetEditorDialog
     *
     * @param readOnly
     *            boolean indicating if target editing is not allowed
     * @return new target list string if readOnly is false and a selection was made, otherwise null
     */
    protected String callTargetEditor(String email, boolean readOnly) {
        String sTargetIds = email; // string with required targets
        List<EventTarget> selectedTargets = TargetEditorDialog.showTargetEditorDialog(this, // parent
                sTargetIds,
                readOnly);

        // A null list means the dialog was cancelled; only a non-read-only, confirmed selection
        // updates the field and produces a result.
        boolean bTargetChanged = selectedTargets != null; // selection could be null when cancelled

        if (!readOnly && bTargetChanged) {
            // The field shows the readable target names, while the returned string holds the
            // target encoding stored as the mail address.
            setTargetsText(TargetManager.getTargetNamesAsString(selectedTargets));
            return TargetManager.getTargetsAsString(selectedTargets);
        }
        return null;
    }

    /**
     * Show the given target names in the target text field
     */
    void setTargetsText(String mail) {
        tfTargets.setValue(mail);
    }

    void setCollIntervalExpiredTemplates(List<MailTemplate> templates) {
        cbTemplates.removeAllItems();
        for (MailTemplate templEntry : templates) {
            cbTemplates.addItem(templEntry);
        }
        // An empty combo gets a fixed width of 100 pixels so it keeps a usable size in the row; a
        // filled one is pinned to its natural size.
        if (templates.size() == 0) {
            Dimension size = new Dimension(cbTemplates.getPreferredSize());
            size.width = 100;
            cbTemplates.setMaximumSize(size);
            cbTemplates.setMinimumSize(size);
            cbTemplates.setPreferredSize(size);
        } else {
            setMaxSizeToPreferredSize(new Component[]{cbTemplates});
        }
    }

    private void setCollIntervalExpiredTemplate(int templateId) {
        int count = cbTemplates.getItemCount();
        // Linear search by template id; when no item matches, the current selection is left as it
        // is.
        for (int i = 0; i < count; i++) {
            MailTemplate item = (MailTemplate) cbTemplates.getItemAt(i);
            if (item.getId() == templateId) {
                cbTemplates.setSelectedItem(item);
                return;
            }
        }
    }

    public DataDashboard getDashboard() {
        // Every group is written back from the widgets, including groups that are inherited,
        // together with the inherit flags.
        dashboard.setInheritAgeEnable(cbEnableInh.isSelected());
        // Days and hours are combined into hours; 2 days and 3 hours store 51, and the spinner
        // maximum of 14*24+23 = 359 fits in a short.
        dashboard.setDbTimeAge((short) (24 * ((Integer) (spAgeDays.getValue())).intValue() + ((Integer) (spAgeHours.getValue())).intValue()));
        dashboard.setInheritWindow(cbWindowInh.isSelected());
        if (rbCalcFromAll.isSelected()) {
            dashboard.setDbTimeWindow((short) 0);
        } else {
            dashboard.setDbTimeWindow((short) (24 * ((Integer) (spWindowDays.getValue())).intValue() + ((Integer) (spWindowHours.getValue())).intValue()));
        }
        dashboard.setDbMinSamples(((Integer) (spMinSamples.getValue())).shortValue());
        dashboard.setInheritCpk(cbCalcCpkInh.isSelected());
        dashboard.setDbCalcCpk(cbCalcCpk.isSelected());
        dashboard.setDbMinSamplesCpk(((Integer) (spCpkMinSamples.getValue())).shortValue());
        dashboard.setDbMinRawValuesCpk(((Integer) (spCpkMinRaws.getValue())).shortValue());
        dashboard.setInheritMail(cbMailInh.isSelected());
        // -1 marks the template as inherited, matching the below-zero test in setModel; otherwise
        // the selected template's id is stored, which relies on a selection that isInputValidated
        // checks.
        dashboard.setDbTemplateId(
                cbTemplateInh.isSelected()
                        ? -1
                        : ((MailTemplate) cbTemplates.getSelectedItem()).getId());
        return dashboard;
    }

    /**
     * Returns null when the input is acceptable, otherwise a localized message; callers should
     * check this before getDashboard.
     */
    String isInputValidated() {
        // Both the age pair and the window pair are checked on their spinner values, independent
        // of which calculation option is selected.
        if ((((Integer) spAgeDays.getValue()).intValue() == 0 && ((Integer) spAgeHours.getValue()).intValue() == 0)
                || (((Integer) spWindowDays.getValue()).intValue() == 0 && ((Integer) spWindowHours.getValue()).intValue() == 0)) {
            return Localizer.localize(this, "msg.db_days_hours_both_zero", "The combination 0 days and 0 hours is not valid in the dashboard tab");
        } else if (!cbTemplateInh.isSelected()) {
            if (cbTemplates.getSelectedItem() == null)
                return Localizer.localize(this, "msg.db_no_mail_template_selected", "No dashboard mail template was selected");
        }
        return null;
    }

    private String getMailStr() {
        String inheritedMailStr = null;
        try {
            Factory<?> factory = Navigator.getFactory();
            User crtUser = factory.getPermissionAdapter().getCurrentUser();
            // Resolves the clone's stored mail address into target names for the current user
            // through the application server.
            inheritedMailStr = TargetManager.getTargetNames(crtUser.getLoginName(), __, SpaceServersWrapper.getAppServer().getNFMIorString(), dashboard.getDbMailAddr());
        } catch (UserException ex) {
            log4j.error("Could not get the target names", ex);
            // A user-level failure is logged and shown as an error label in the target field.
            inheritedMailStr = Localizer.localize(dashboard, "label.nfm_error", "NFM Error");
        } catch (SystemException ex) {
            // System-level failures go to the shared server exception handler, and the method then
            // returns null.
            ServerExceptionHandler.handle(ex, this);
        }
        return inheritedMailStr;
    }

    void dispose() {
        // Removes exactly the listeners added in the constructor so the widgets no longer call
        // back into this panel.
        cbEnable.removeActionListener(this);
        cbEnableInh.removeActionListener(this);
        cbWindowInh.removeActionListener(this);
        rbCalcFromAll.removeActionListener(this);
        rbCalcFromSamples.removeActionListener(this);
        cbCalcCpk.removeActionListener(this);
        cbCalcCpkInh.removeActionListener(this);
        cbMailInh.removeActionListener(this);
        cbTemplateInh.removeActionListener(this);
        btnNotifReceiver.removeActionListener(this);
    }
}
