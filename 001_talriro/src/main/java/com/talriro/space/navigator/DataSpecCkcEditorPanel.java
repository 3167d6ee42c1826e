/*
 * Edits a spec CKC, the child of a spec channel, through a header tab, a limits tab and a
 * revisions tab. beginEdit loads the header panel with all keys of the parent LDS, clones of the
 * parent channel's keys and, when updating or viewing, the CKC's own keys; for a new CKC it
 * prefills the limits from the parent channel. applyEdit passes the target to applyEditTo, which
 * converts the panel's CKC keys into channel key objects and writes them back with the limits.
 * isInputValidated rejects unset key filters before checking the limits, and checkBeforeApplyEdit
 * trims filter keys only for new or inserted CKCs.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.space.core.SpaceProperties;
import com.talriro.space.data.DataCKCkey;
import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.space.data.DataSpecCKC;
import com.talriro.space.data.DataSpecChannel;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

/**
 * The main panel for the editing of a SPEC CKC.
 */
public class DataSpecCkcEditorPanel extends SpaceEditorPanel {

    private static final long serialVersionUID = 0L;

    // EDIT PANELS
    private SPCCkcHeaderEditPanel specCkcEditPanel = new SPCCkcHeaderEditPanel(false);
    private SpecLimitsEditPanel specLimitsEditPanel = new SpecLimitsEditPanel();

    /**
     * Constructs a <CODE>DataSpecCkcEditorPanel</CODE> with all the its views, e.g. tabs.
     */
    public DataSpecCkcEditorPanel() {
        // configure name description panel
        specCkcEditPanel.nameDescriptionEditPanel.setEmailVisible(false);
        // The header panel is made visible and its description cleared before the tabs are added.
        specCkcEditPanel.setVisible(true);
        specCkcEditPanel.setDescription("");

        // The tabs are Spec CKC, then Spec Limits, followed by a revisions tab, and no security
        // tab is added here.
        mainEditorTabbedPane.addTab(Localizer.localize(this, "label.spec_ckc", "Spec CKC"), specCkcEditPanel);
        mainEditorTabbedPane.addTab(Localizer.localize(this, "label.spec_limits", "Spec Limits"), specLimitsEditPanel);

        addRevisionsPanel();

        // The preferred size is 650 by 550 and the minimum is 350 by 450, with the tabbed pane
        // filling the BorderLayout centre.
        setPreferredSize(new Dimension(650, 550));
        setMinimumSize(new Dimension(350, 450));
        setLayout(new BorderLayout());
        add(mainEditorTabbedPane, BorderLayout.CENTER);
    }

    /**
     * When starting the editor, this method is called to set the editor
     * panel's target and to reset its views.
     */
    @Override
    public void beginEdit() {
        // The target must be a DataSpecCKC and its parent a DataSpecChannel, or the casts throw
        // ClassCastException.
        DataSpecCKC mySpecCkc = (DataSpecCKC) getTarget();

        DataLDS tmpLDS = mySpecCkc.getParentLds();
        DataSpecChannel tmpSpecCh = (DataSpecChannel) mySpecCkc.getParent();

        // All LDS keys are passed, including reference-only ones, while the channel's keys are
        // cloned one by one so the panel gets copies.
        List<DataLDSExKey> allKeys = tmpLDS.getExKeys();
        List<DataChannelExkey> org = tmpSpecCh.getExkeyCamVector();
        List<DataChannelExkey> chKeys = new CamVector(org.size());
        for (int i = 0; i < org.size(); i++) {
            chKeys.add(org.get(i).clone());
        }
        // This list stays empty for NEW and INSERT, so a new CKC starts without keys, and UPDATE
        // and VIEW fill it from the CKC.
        List<DataCKCkey> ckcKeys = new CamVector();

        // The parameter name and unit are shown from the parent channel, not from the CKC.
        specCkcEditPanel.setParameterName(tmpSpecCh.getParameterName());
        specCkcEditPanel.setUnit(tmpSpecCh.getParameterUnit());

        // Existing CKCs show their id and have their keys locked in both UPDATE and VIEW.
        if (getMode() == EditorMode.UPDATE || getMode() == EditorMode.VIEW) {
            specCkcEditPanel.setId(mySpecCkc.getId());
            specCkcEditPanel.setEditableKeys(false);
            List<DataChannelExkey> keys = mySpecCkc.getExkeyCamVector();
            ckcKeys.addAll(keys);
        }

        specCkcEditPanel.setChannelName(mySpecCkc.getName());
        specCkcEditPanel.setDescription(mySpecCkc.getDescription());

        // set data depending on mode
        short specMode = mySpecCkc.getExtSpecMode();
        // A NEW CKC whose stored ext spec mode is not 1 shows mode 1 with inheritance off; for
        // example, a stored 2 becomes 1 uninherited. Otherwise the stored flag and mode are shown.
        if (getMode() == EditorMode.NEW && specMode != 1) {
            specLimitsEditPanel.setInheritExtSpecMode(false);
            specLimitsEditPanel.setExtSpecMode((short) 1);
        } else {
            specLimitsEditPanel.setInheritExtSpecMode(mySpecCkc.isInheritExtSpecMode());
            specLimitsEditPanel.setExtSpecMode(specMode);
        }

        specLimitsEditPanel.setPrecision(tmpLDS.getDigits());
        // A new CKC starts with the parent channel's limits, acceptance bounds and enable flag,
        // and the channel's accept factor becomes the parent accept factor. The factor itself and
        // its inherit flag are read from the CKC below.
        if (getMode() == EditorMode.NEW) {
            DataSpecChannel dataSpecChannel = (DataSpecChannel) mySpecCkc.getParent();
            specLimitsEditPanel.setSpecLimitsUpper(dataSpecChannel.getSpecUpper());
            specLimitsEditPanel.setSpecLimitsTarget(dataSpecChannel.getSpecTarget());
            specLimitsEditPanel.setSpecLimitsLower(dataSpecChannel.getSpecLower());
            specLimitsEditPanel.setParentAcceptFactor(dataSpecChannel.getAcceptFactor());
            specLimitsEditPanel.setAcceptUpper(dataSpecChannel.getAcceptUpper());
            specLimitsEditPanel.setAcceptLower(dataSpecChannel.getAcceptLower());
            specLimitsEditPanel.setLimitEnable(dataSpecChannel.getSpecLimitEnable());
        } else {
            specLimitsEditPanel.setSpecLimitsUpper(mySpecCkc.getSpecUpper());
            specLimitsEditPanel.setSpecLimitsTarget(mySpecCkc.getSpecTarget());
            specLimitsEditPanel.setSpecLimitsLower(mySpecCkc.getSpecLower());
            specLimitsEditPanel.setParentAcceptFactor(mySpecCkc.getParentAcceptFactor());
            specLimitsEditPanel.setAcceptUpper(mySpecCkc.getAcceptUpper());
            specLimitsEditPanel.setAcceptLower(mySpecCkc.getAcceptLower());
            specLimitsEditPanel.setLimitEnable(mySpecCkc.getSpecLimitEnable());
        }
        // These three values come from the CKC in every mode, and updateAcceptanceLimits runs only
        // after all limits are in place.
        specLimitsEditPanel.setParentExtSpecMode(mySpecCkc.getParentExtSpecMode());
        specLimitsEditPanel.setInheritAcceptFactor(mySpecCkc.isInheritAcceptFactor());
        specLimitsEditPanel.setAcceptFactor(mySpecCkc.getAcceptFactor());
        specLimitsEditPanel.updateAcceptanceLimits();

        // The keys are set last, using the LDS keys, cloned channel keys and CKC keys built above.
        specCkcEditPanel.setAllKeys(allKeys, chKeys, ckcKeys);
    }

    /**
     * When finishing the editor, this method is called to invoke
     * the putting of edited data into the target.
     */
    @Override
    public void applyEdit() {
        DataSpecCKC mySpecCkc = (DataSpecCKC) getTarget();
        applyEditTo(mySpecCkc);
    }

    /**
     * After a new spec CKC is stored, its id field shows the id the server gave it, which the
     * next Apply or OK stores under.
     */
    @Override
    public void updateGUIAfterTargetUpdate() {
        super.updateGUIAfterTargetUpdate();
        // The id is fetched after the superclass update, so the field shows the id now on the
        // target.
        specCkcEditPanel.setId(((DataSpecCKC) getTarget()).getId());
    }

    /**
     * Writes the panel values into the CKC. The limit fields match the channel editor's, but
     * accept-factor-used is not set and endEdit is not called here.
     */
    private void applyEditTo(DataSpecCKC mySpecCkc) {
        // put Input
        if (EditorMode.UPDATE == getMode()) {
            // The id is copied back only in UPDATE mode.
            mySpecCkc.setId(specCkcEditPanel.getId());
        }
        mySpecCkc.setDescription(specCkcEditPanel.getDescription());
        List<DataCKCkey> keys = specCkcEditPanel.getCkcKeys();

        // Each CKC key becomes a new DataChannelExkey with the same id and filter, so a key with
        // id k and filter f gives DataChannelExkey(k, f), and the new list replaces the CKC's key
        // vector.
        CamVector<DataChannelExkey> ckcKeys = new CamVector();
        for (DataCKCkey key : keys) {
            ckcKeys.add(new DataChannelExkey(key.getId(), key.getFilter()));
        }
        mySpecCkc.setExkeyCamVector(ckcKeys);
        // The name comes from the header's channel name field.
        mySpecCkc.setName(specCkcEditPanel.getChannelName());

        mySpecCkc.setInheritExtSpecMode(specLimitsEditPanel.isInheritExtSpecMode());
        mySpecCkc.setExtSpecMode(specLimitsEditPanel.getExtSpecMode());
        mySpecCkc.setSpecUpper(specLimitsEditPanel.getSpecLimitsUpper());
        mySpecCkc.setSpecTarget(specLimitsEditPanel.getSpecLimitsTarget());
        mySpecCkc.setSpecLower(specLimitsEditPanel.getSpecLimitsLower());
        mySpecCkc.setInheritAcceptFactor(specLimitsEditPanel.isInheritAcceptFactor());
        mySpecCkc.setAcceptFactor(specLimitsEditPanel.getAcceptFactor());
        mySpecCkc.setAcceptUpper(specLimitsEditPanel.getAcceptUpper());
        mySpecCkc.setAcceptLower(specLimitsEditPanel.getAcceptLower());
        mySpecCkc.setSpecLimitEnable(specLimitsEditPanel.getLimitEnable());
    }

    /**
     * Test if the user input in the input controls is validated.
     * This method is called when the editor panel is applied.
     */
    @Override
    public boolean isInputValidated() {
        List<DataCKCkey> tmpCkcKeyVec = specCkcEditPanel.getCkcKeys();
        for (int i = 0; i < tmpCkcKeyVec.size(); i++) {
            DataCKCkey tmpCkcKey = tmpCkcKeyVec.get(i);
            if (tmpCkcKey.getFilter().equals("*") || tmpCkcKey.getFilter().equals("")) {
                setErrorText(Localizer.localize(this, "msg.ckc_key_must_be_set", "CKC key in line {0} of the key list must be set", i));
                return false;
            }
        }

        // The limits are checked only after every key has passed.
        String errtxt = specLimitsEditPanel.getInputValidatedMsg();
        if (errtxt != null) {
            setErrorText(errtxt);
            return false;
        }
        return true;
    }

    @Override
    public boolean checkBeforeApplyEdit() {
        // When the whitespace warning is on, only new or inserted CKCs get their filter keys
        // trimmed, and a false result cancels the apply before the superclass check.
        if (SpaceProperties.getNavigatorProperties().isWhitespacesWarn()) {
            if (getMode() == EditorMode.NEW || getMode() == EditorMode.INSERT) {
                boolean ok = specCkcEditPanel.trimFilterKeys();
                if (!ok) {
                    return false;
                }
            }
        }
        return super.checkBeforeApplyEdit();
    }

    /**
     * @see com.talriro.navigator.abstractions.EditorPanel#dispose()
     */
    @Override
    public void dispose() {
        // The superclass is disposed first, and both fields are null afterwards, so beginEdit must
        // not run again.
        super.dispose();
        specCkcEditPanel.dispose();
        specCkcEditPanel = null;
        specLimitsEditPanel = null;
    }
}
