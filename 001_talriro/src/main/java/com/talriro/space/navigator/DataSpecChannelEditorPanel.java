/*
 * Edits a spec channel through a header tab for name, id, parameter, unit and key lists, a limits
 * tab, and security and revisions tabs. beginEdit reads the target channel and its parent LDS into
 * both panels. applyEdit passes the target to applyEditTo, which writes every panel value back and
 * ends the edit. checkBeforeApplyEdit runs applyEditTo on a clone to see whether filter keys
 * changed before the real apply, and isInputValidated asks the header panel and then the limits
 * panel for an error text. All these methods share the two panel fields, and dispose nulls them.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.space.core.SpaceProperties;
import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.space.data.DataSpecChannel;
import com.talriro.space.data.SPACEChangeLegendUtils;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.List;

/**
 * The main panel for editing of a SPEC channel.
 */
public class DataSpecChannelEditorPanel extends SpaceEditorPanel {

    private static final long serialVersionUID = 0L;

    // EDIT PANELS
    private SPCChannelHeaderEditPanel specChannelEditPanel = new SPCChannelHeaderEditPanel(false);
    private SpecLimitsEditPanel specLimitsEditPanel = new SpecLimitsEditPanel();

    /**
     * Constructs a <CODE>DataSpecChannelEditorPanel</CODE> with all the its views, e.g. tabs.
     */
    public DataSpecChannelEditorPanel() {
        // The description is cleared before the tabs are added, and beginEdit sets it again from
        // the target.
        specChannelEditPanel.setDescription("");
        // configure name description panel
        specChannelEditPanel.nameDescriptionEditPanel.setEmailVisible(false);

        // The tab order is Spec Channel, then Spec Limits, then the security and revisions tabs
        // that the two helper calls below add.
        mainEditorTabbedPane.addTab(Localizer.localize(this, "label.spec_channel", "Spec Channel"),
                specChannelEditPanel);
        mainEditorTabbedPane.addTab(Localizer.localize(this, "label.spec_limits", "Spec Limits"), specLimitsEditPanel);

        addSecurityPanel();
        addRevisionsPanel();

        // The preferred size is 700 by 550 and the minimum is 350 by 450, and the tabbed pane
        // fills the whole panel in the BorderLayout centre.
        setPreferredSize(new Dimension(700, 550));
        setMinimumSize(new Dimension(350, 450));
        setLayout(new BorderLayout());
        add(mainEditorTabbedPane, BorderLayout.CENTER);
        validate();
    }

    /**
     * When starting the editor, this method is called to fill the editor
     * panel's views from its target.
     */
    @Override
    public void beginEdit() {
        // The target must be a DataSpecChannel, or this cast throws ClassCastException, and init
        // receives the channel before any field is read.
        DataSpecChannel mySpecCh = (DataSpecChannel) getTarget();
        init(mySpecCh);

        DataLDS tmpLDS = mySpecCh.getParentLds(); // get parent LDS
        List<DataLDSExKey> tmpExkeysOrg = tmpLDS.getExKeys(); // get a list of exkeys out of the LDS-table
        // Only LDS keys whose reference-only flag is exactly "N" are offered to the header panel;
        // for example, keys flagged N, Y, N give a list of the first and third.
        List<DataLDSExKey> allKeys = new CamVector();
        for (int i = 0; i < tmpExkeysOrg.size(); i++) { // only take over exkeys from LDS which are no
            // reference only keys!
            DataLDSExKey tmpKey = tmpExkeysOrg.get(i);
            if (tmpKey.getReferenceOnly().equals("N")) {
                allKeys.add(tmpKey);
            }
        }

        // For existing channels the parameter name is locked, while NEW and INSERT skip this
        // block. The first key flag is true only if the channel grants CHANGE_FILTER_PERMISSION
        // and the mode is not VIEW, and the second only if the mode is not VIEW, so in VIEW both
        // are false.
        if (getMode() != EditorMode.NEW && getMode() != EditorMode.INSERT) {
            specChannelEditPanel.setChannelName(mySpecCh.getName());
            specChannelEditPanel.setDescription(mySpecCh.getDescription());
            specChannelEditPanel.setId(mySpecCh.getId());
            specChannelEditPanel.setParameterName(mySpecCh.getParameterName());
            specChannelEditPanel.setUnit(mySpecCh.getParameterUnit());
            specChannelEditPanel.setParameterNameEditable(false);
            boolean chFilter = mySpecCh.isPermitted(DataSpecChannel.CHANGE_FILTER_PERMISSION);
            specChannelEditPanel.setKeysEditable(chFilter && getMode() != EditorMode.VIEW, getMode() != EditorMode.VIEW);
        }

        // set data depending on mode
        short specMode = mySpecCh.getExtSpecMode();
        // A new channel whose stored ext spec mode is not 1 gets inheritance turned off and mode
        // 1. For example, NEW with mode 0 shows mode 1 uninherited, while NEW with mode 1, or any
        // other editor mode, shows the stored flag and mode.
        if (getMode() == EditorMode.NEW && specMode != 1) {
            specLimitsEditPanel.setInheritExtSpecMode(false);
            specLimitsEditPanel.setExtSpecMode((short) 1);
        } else {
            specLimitsEditPanel.setInheritExtSpecMode(mySpecCh.isInheritExtSpecMode());
            specLimitsEditPanel.setExtSpecMode(specMode);
        }
        // The display precision comes from the parent LDS digits, not from the channel.
        specLimitsEditPanel.setPrecision(tmpLDS.getDigits());
        specLimitsEditPanel.setParentExtSpecMode(mySpecCh.getParentExtSpecMode());
        specLimitsEditPanel.setSpecLimitsUpper(mySpecCh.getSpecUpper());
        specLimitsEditPanel.setSpecLimitsTarget(mySpecCh.getSpecTarget());
        specLimitsEditPanel.setSpecLimitsLower(mySpecCh.getSpecLower());
        specLimitsEditPanel.setInheritAcceptFactor(mySpecCh.isInheritAcceptFactor());
        specLimitsEditPanel.setAcceptFactor(mySpecCh.getAcceptFactor());
        specLimitsEditPanel.setParentAcceptFactor(mySpecCh.getParentAcceptFactor());
        specLimitsEditPanel.setAcceptUpper(mySpecCh.getAcceptUpper());
        specLimitsEditPanel.setAcceptLower(mySpecCh.getAcceptLower());
        specLimitsEditPanel.setLimitEnable(mySpecCh.getSpecLimitEnable());
        // This runs after every limit, factor and enable flag has been set on the panel, so it
        // works on the values just loaded.
        specLimitsEditPanel.updateAcceptanceLimits();

        List<DataChannelExkey> selectedKeys = mySpecCh.getExkeyCamVector(); // warning: data is not cloned!
        List<DataChannelExkey> excludeList = mySpecCh.getExcludeCamVector(); // warning: data is not cloned!
        // Exclude entries are copied one by one into a list of clones sized to the original, while
        // selectedKeys goes to the panel as the channel's own list.
        List<DataChannelExkey> tmpExcludeList = new CamVector(excludeList.size());
        for (int i = 0; i < excludeList.size(); i++) {
            tmpExcludeList.add(excludeList.get(i).clone());
        }
        specChannelEditPanel.setAllKeys(allKeys, selectedKeys, tmpExcludeList);

        // These header values are set in every mode, including NEW and INSERT, after setAllKeys.
        specChannelEditPanel.setChannelName(mySpecCh.getName());
        specChannelEditPanel.setDescription(mySpecCh.getDescription());
        specChannelEditPanel.setId(mySpecCh.getId());
        specChannelEditPanel.setParameterName(mySpecCh.getParameterName());
        specChannelEditPanel.setUnit(mySpecCh.getParameterUnit());
        specChannelEditPanel.setEmail("dummy"); // placeholder e-mail
    }

    /**
     * When finishing the editor, this method is called to invoke
     * the putting of the masked data.
     */
    @Override
    public void applyEdit() {
        // checkBeforeApplyEdit calls the same applyEditTo on a clone before this real apply.
        DataSpecChannel mySpecCh = (DataSpecChannel) getTarget();
        applyEditTo(mySpecCh);
    }

    /**
     * After a new spec channel is stored, its id field shows the id the server gave it, which the
     * next Apply or OK stores under.
     */
    @Override
    public void updateGUIAfterTargetUpdate() {
        super.updateGUIAfterTargetUpdate();
        // The id is read after the superclass update, so the field matches the stored target.
        specChannelEditPanel.setId(((DataSpecChannel) getTarget()).getId());
    }

    /**
     * Copies every panel value into the given channel and then calls endEdit. Because
     * checkBeforeApplyEdit also passes a clone here, endEdit runs during that check as well as on
     * the real apply.
     */
    private void applyEditTo(DataSpecChannel mySpecCh) {
        // The header panel's id is written back only in UPDATE mode, and in other modes the
        // channel keeps its current id.
        if (EditorMode.UPDATE == getMode()) {
            mySpecCh.setId(specChannelEditPanel.getId());
        }
        mySpecCh.setDescription(specChannelEditPanel.getDescription());
        mySpecCh.setParameterName(specChannelEditPanel.getParameterName());
        mySpecCh.setParameterUnit(specChannelEditPanel.getUnit());
        // The selected keys are wrapped in a new CamVector, whereas the exclude list is set as the
        // panel returns it.
        mySpecCh.setExkeyCamVector(new CamVector(specChannelEditPanel.getChannelExKeys())); // new keys
        mySpecCh.setExcludeCamVector(specChannelEditPanel.getExcludeKeys());
        // The name comes from the name/description sub-panel's text name, not from the header's
        // channel name field.
        mySpecCh.setName(specChannelEditPanel.nameDescriptionEditPanel.getTextName());

        mySpecCh.setInheritExtSpecMode(specLimitsEditPanel.isInheritExtSpecMode());
        mySpecCh.setExtSpecMode(specLimitsEditPanel.getExtSpecMode());
        mySpecCh.setSpecUpper(specLimitsEditPanel.getSpecLimitsUpper());
        mySpecCh.setSpecTarget(specLimitsEditPanel.getSpecLimitsTarget());
        mySpecCh.setSpecLower(specLimitsEditPanel.getSpecLimitsLower());
        mySpecCh.setInheritAcceptFactor(specLimitsEditPanel.isInheritAcceptFactor());
        mySpecCh.setAcceptFactor(specLimitsEditPanel.getAcceptFactor());
        mySpecCh.setAcceptUpper(specLimitsEditPanel.getAcceptUpper());
        mySpecCh.setAcceptLower(specLimitsEditPanel.getAcceptLower());
        mySpecCh.setSpecLimitEnable(specLimitsEditPanel.getLimitEnable());
        // The accept factor counts as used exactly when the limits panel does not report it
        // disabled.
        mySpecCh.setAcceptFactorUsed(!specLimitsEditPanel.isAcceptFactorDisabled());

        endEdit();
    }

    /**
     * Test if the user input in the input controls is validated.
     * This method is called when the editor panel is applied.
     */
    @Override
    public boolean isInputValidated() {
        // Header errors are checked first. A non-null text from either panel is shown and stops
        // validation, so the limits are checked only when the header reports none.
        String errtxt = specChannelEditPanel.getErrorText();
        if (errtxt != null) {
            setErrorText(errtxt);
            return false;
        }
        errtxt = specLimitsEditPanel.getInputValidatedMsg();
        if (errtxt != null) {
            setErrorText(errtxt);
            return false;
        }
        return true;
    }

    @Override
    public boolean checkBeforeApplyEdit() {
        // With the whitespace warning on, the edit is applied to a clone and compared with the
        // target. binarySearch needs compare to return a sorted array. Only a change entry equal
        // to SPACEChangeLegendUtils.F triggers trimFilterKeys, and a false result from it cancels
        // the apply before the superclass check.
        if (SpaceProperties.getNavigatorProperties().isWhitespacesWarn()) {
            DataSpecChannel myChannel = (DataSpecChannel) getTarget();
            DataSpecChannel tempClone = myChannel.clone();
            applyEditTo(tempClone); // as if applied
            String[] chgs = myChannel.compare(tempClone);
            if (Arrays.binarySearch(chgs, SPACEChangeLegendUtils.F) >= 0) {
                boolean ok = specChannelEditPanel.trimFilterKeys();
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
        // The superclass is disposed first, and afterwards both panel fields are null, so
        // beginEdit must not be called again.
        super.dispose();
        specChannelEditPanel.dispose();
        specChannelEditPanel = null;
        specLimitsEditPanel = null;

    }
}
