/*
 * Edits one MPC definition across five tabs (general, settings, layout, routing, security) without
 * touching the original until the edit is applied. beginEdit clones the target and hands that one
 * clone to every tab. isInputValidated pulls each tab's input back into the clone and checks it,
 * and applyEdit copies the clone onto the original. So beginEdit must run first, and
 * isInputValidated must run before applyEdit for the routing choices to reach the original. A
 * button in the general tab also opens a modal dialog for editing the definition's MPC groups.
 */
package com.talriro.space.navigator;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.jfc.utility.JButtonPanel;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.SecurityEditPanel;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataMPCDef;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class MPCCompleteEditorPanel extends EditorPanel implements ActionListener {
    private static final long serialVersionUID = 0L;
    /**
     * Tabs are added in the constructor in a fixed order, so the general tab is index 0 and
     * security is index 4.
     */
    private JTabbedPane tpMainEditor = new JTabbedPane();

    private MPCGeneralEditorPanel mpcGeneralPanel = new MPCGeneralEditorPanel();
    private MPCSettingsEditorPanel2 mpcSettingsPanel = new MPCSettingsEditorPanel2();
    private MpcLayoutPanel mpcXAxisPanel = new MpcLayoutPanel();
    private RoutingEditPanel2 routingPanel = new RoutingEditPanel2();
    private SecurityEditPanel securityPanel = new SecurityEditPanel();

    /**
     * The first is the target being edited and is changed only in applyEdit. The second is the
     * working copy that every tab reads and writes.
     */
    private DataMPCDef curMpcDefinition, cloneMpcDefinition;
    /**
     * Kept in a field so that dispose can remove the same listener instance.
     */
    private transient ChangeListener generalTabSelected;

    public MPCCompleteEditorPanel() {
        setPreferredSize(new Dimension(475, 550));
        setLayout(new BorderLayout());
        add(tpMainEditor, BorderLayout.CENTER);
        // Registers this panel as the listener for the general tab's group control, which makes
        // actionPerformed below open the group dialog.
        mpcGeneralPanel.addActionToMpcGroups(this);
        tpMainEditor.add(Localizer.localize(this, "label.mpc", "MPC"), this.mpcGeneralPanel);
        tpMainEditor.add(Localizer.localize(this, "label.settings", "Settings"), this.mpcSettingsPanel);
        tpMainEditor.add(Localizer.localize(this, "label.layout", "Layout"), this.mpcXAxisPanel);
        tpMainEditor.add(Localizer.localize(this, "label.routing_list", "Routing List"), this.routingPanel);
        tpMainEditor.add(Localizer.localize(this, "label.security", "Security"), this.securityPanel);

        generalTabSelected = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                tabChanged();
            }
        };
        tpMainEditor.addChangeListener(generalTabSelected);
    }

    /**
     * Runs on every tab switch but acts only when the general tab becomes selected. The settings
     * tab first writes its values into the shared clone, so the general tab works from current
     * settings.
     */
    void tabChanged() {
        if (tpMainEditor.getSelectedComponent() == mpcGeneralPanel) {
            mpcSettingsPanel.applyMPCDefinition();
        }
    }

    @Override
    public void beginEdit() {
        // The target must be a DataMPCDef; any other type fails this cast.
        curMpcDefinition = (DataMPCDef) getTarget();
        // Tabs edit this copy, so cancelling the edit leaves the target unchanged.
        cloneMpcDefinition = curMpcDefinition.clone();
        DataLDS dataLds = curMpcDefinition.getParentLds();
        SpcChartSetup spcChartSetup = dataLds.getNewSpcChartSetup();

        this.securityPanel.setTarget(cloneMpcDefinition);
        this.mpcGeneralPanel.setMPCDefinition(cloneMpcDefinition);
        this.mpcSettingsPanel.setMPCDefinition(cloneMpcDefinition);
        this.mpcXAxisPanel.setMpcDefinition(cloneMpcDefinition, spcChartSetup);
        this.routingPanel.setInheritVisible(true);
        // The clone's own routing is the editable list. The parent LDS routing is passed
        // alongside, for use when routing is inherited.
        this.routingPanel.setRoutingData(new CamVector(cloneMpcDefinition.getDataRouting()),
                new CamVector(cloneMpcDefinition.getParentLds().getRouting()));
        this.routingPanel.setInheritRouting(cloneMpcDefinition.isRoutingInherit());
    }

    @Override
    public void applyEdit() {
        // Outside the UPDATE, NEW and INSERT modes the original is left untouched.
        if (getMode() != EditorMode.UPDATE && getMode() != EditorMode.NEW && getMode() != EditorMode.INSERT) {
            return;
        }
        // For an update, the original's updated value and id are put on the clone first, so
        // copyFrom leaves them on the original unchanged (after Apply on a new definition the
        // general tab still shows the id 0, the original has the server's).
        if (getMode() == EditorMode.UPDATE) {
            cloneMpcDefinition.setUpdated(curMpcDefinition.getUpdated());
            cloneMpcDefinition.setId(curMpcDefinition.getId());
        }
        curMpcDefinition.copyFrom(cloneMpcDefinition);

        if (getMode() == EditorMode.NEW || getMode() == EditorMode.INSERT) {
            // For new or inserted definitions, whatever id the clone carried is replaced with -1
            // after the copy.
            curMpcDefinition.setId(-1);
        }
    }

    @Override
    public boolean isInputValidated() {
        // The clone is rebuilt from the tabs first, so the checks see current input. Without this,
        // the routing list and inherit flag would never reach the clone, since only
        // getModificationsFromInterface sets them.
        this.cloneMpcDefinition = getModificationsFromInterface();

        String mpcName = this.cloneMpcDefinition.getName();
        // A null, empty or whitespace-only name is rejected; for example "  " trims to "" and
        // fails.
        if (mpcName == null || mpcName.trim().length() == 0) {
            setErrorText(Localizer.localize(this, "msg.input_required_in_field_name",
                    "Input required in input field <Name>"));
            return false;
        }
        short noParams = this.cloneMpcDefinition.getNoParameters();
        // A parameter count of zero or below is rejected.
        if (noParams < 1) {
            setErrorText(Localizer.localize(this, "msg.mpc_parameters_num",
                    "to define a MPC you need at least 1 parameters in input field <Parameters>"));
            return false;
        }
        String[] exkeyValues = this.cloneMpcDefinition.getTriggerExkeyValues();
        // Every trigger exkey value must be non-blank. The first blank one sets the error and
        // stops validation.
        for (int i = 0; i < exkeyValues.length; i++) {
            if (exkeyValues[i].trim().equals("")) {
                setErrorText(Localizer.localize(this, "msg.not_allowed_empty_values_for_exkeys",
                        "it's not allowed to have empty values for trigger exkeys"));
                return false;
            }
        }
        String[] exkeyFilters = this.cloneMpcDefinition.getTriggerExkeyFilterFlags();
        for (int i = 0; i < exkeyValues.length; i++) {
            // A value of "=" paired with a blank filter flag at the same index is rejected; for
            // example, value " = " with filter "" fails.
            if (exkeyValues[i].trim().equals("=") && exkeyFilters[i].trim().equals("")) {
                setErrorText(Localizer.localize(this, "msg.combination_not_allowed",
                        "the combination value < = > filter < empty > it is not allowed!"));
                return false;
            }
        }
        // The routing panel returns null when its input is acceptable, and an error message
        // otherwise.
        String errText = this.routingPanel.getInputValidatedMsg();
        if (errText != null) {
            setErrorText(errText);
            return false;
        }

        return true;
    }

    /**
     * Each tab writes into the same clone in this order, and the same object is returned rather
     * than a new one.
     */
    private DataMPCDef getModificationsFromInterface() {
        mpcSettingsPanel.applyMPCDefinition();
        mpcGeneralPanel.applyMPCDefinition();
        mpcXAxisPanel.applyMPCDefinition();
        this.cloneMpcDefinition.setRoutingInherit(this.routingPanel.isInheritRouting());
        this.cloneMpcDefinition.setDataRouting(this.routingPanel.getRoutingData());
        this.securityPanel.applyEdit();
        // The updater is set to the current login on every validation. The author is set to it
        // only when the definition is not an update of an existing one.
        if (getMode() != EditorMode.UPDATE) {
            cloneMpcDefinition.setAuthor(cloneMpcDefinition.getCurrentUser().getLoginName());
        }
        cloneMpcDefinition.setUpdatedBy(cloneMpcDefinition.getCurrentUser().getLoginName());
        return cloneMpcDefinition;
    }

    /**
     * Gives the group editor the general tab's current, not yet applied, input.
     */
    DataMPCDef getTempMpcDef() {
        return mpcGeneralPanel.applyMPCDefinition();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Opens a modal group editor on the definition as the general tab currently shows it.
        final MPCGroupDefEditorPanel mpcgroup = new MPCGroupDefEditorPanel(MPCGroupDefEditorPanel.MULTIPLE_GROUP_EDIT);
        DataMPCDef mpcDef = getTempMpcDef();
        mpcDef.setAvailableCached(false);
        mpcgroup.setTarget(mpcDef);
        mpcgroup.beginEdit();
        JButtonPanel bpanel = new JButtonPanel();
        final JButton btClose = CommonLocalizedComponents.getCloseBt();
        bpanel.addButton(btClose);
        final JDialog d;
        d = getModalDialog(Localizer.localize(this, "label.mpc_groups", "MPC Groups"));
        ActionListener al = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ee) {
                // Close hides the dialog only once the group editor reports the group as saved,
                // refreshing the navigator's current parent first. Otherwise the dialog stays
                // open.
                if (ee.getSource() == btClose) {
                    if (mpcgroup.isMpcGroupSaved()) {
                        if (mpcgroup.isMpcGroupSaved()) {
                            Navigator.getNavigatorPanel().refreshCurrentParent();
                            d.setVisible(false);
                        }
                    }
                }
            }
        };
        bpanel.addActionListener(al);
        JPanel pnIntern = new JPanel();
        pnIntern.setLayout(new BorderLayout());
        pnIntern.add(mpcgroup, BorderLayout.CENTER);
        pnIntern.add(bpanel, BorderLayout.SOUTH);
        d.getRootPane().setDefaultButton(btClose);
        d.getContentPane().add(pnIntern, BorderLayout.CENTER);
        d.pack();
        SomeUtilities.setEscape(d, pnIntern);

        SomeUtilities.centerDialog(d);
        mpcgroup.requestFocus();
        // Because the dialog is modal, this call blocks until Close hides it. The disposal and
        // cleanup below run only afterwards.
        d.setVisible(true);
        d.dispose();
        pnIntern.resetKeyboardActions();
        bpanel.dispose();
        mpcgroup.dispose();
    }

    /**
     * The dialog is owned by whichever window holds the general tab, which may be a frame or a
     * dialog.
     */
    private JDialog getModalDialog(String title) {
        Window w = SomeUtilities.getParentWindow(mpcGeneralPanel);
        if (w instanceof JFrame) {
            JFrame pf = (JFrame) w;
            return new JDialog(pf, title, true);
        } else {
            JDialog pd = (JDialog) w;
            return new JDialog(pd, title, true);
        }
    }

    @Override
    public void dispose() {
        // The tab listener is removed before the tabs are cleared. Each sub-panel is then disposed
        // and its field nulled, so the panel cannot be used after this.
        tpMainEditor.removeChangeListener(generalTabSelected);
        generalTabSelected = null;
        tpMainEditor.removeAll();
        tpMainEditor = null;
        super.dispose();

        mpcGeneralPanel.dispose();
        mpcGeneralPanel = null;
        mpcSettingsPanel.dispose();
        mpcSettingsPanel = null;
        mpcXAxisPanel.dispose();
        mpcXAxisPanel = null;
        routingPanel.dispose();
        routingPanel = null;
        securityPanel.dispose();
        securityPanel = null;

        cloneMpcDefinition = null;
        curMpcDefinition = null;

    }
}
