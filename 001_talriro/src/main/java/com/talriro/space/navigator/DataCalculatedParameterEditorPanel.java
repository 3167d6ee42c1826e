/*
 * Swing editor for a calculated parameter, with Formula, Trigger and Reference tabs plus a
 * security tab and, when revisioning is on, a revisions tab. beginEdit must run first: it stores
 * the target in myDataCalcParam, creates referencePanel and copies the target's name, unit,
 * formula, template, trigger and reference data into the sub-panels. isInputValidated checks the
 * tabs in order and then asks a FormulaContextValidator to check the formula against the trigger
 * and reference parameters. applyEdit writes the sub-panel values back onto the same target. The
 * trigger tab's select button queries the app server for matching parameters and opens a dialog,
 * and choosing an entry fills the trigger parameter field.
 */
package com.talriro.space.navigator;

import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.StatCalcFormula;
import com.talriro.space.core.StatCalcFormulaManager;
import com.talriro.space.data.DataCPRefParam;
import com.talriro.space.data.DataCalculatedParameter;
import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataExkeyValueExclude;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.space.data.DataLdsFolder;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.FormulaContextValidator;
import com.talriro.space.qr.data.DataQueryParameter;
import com.talriro.space.qr.navigator.QueryParameterSelectionDialog;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.UserException;

/**
 * The layout is built once in the constructor, while all data arrives per edit in beginEdit, so
 * fields that depend on the target stay empty or null until then.
 */
public class DataCalculatedParameterEditorPanel extends SpaceEditorPanel {
    private static final long serialVersionUID = 0L;
    final static String CUSTOM = Localizer.localize(DataCalculatedParameterEditorPanel.class, "label.custom", "Custom");
    final static String TRIGGER = Localizer.localize(DataCalculatedParameterEditorPanel.class, "label.trigger",
            "Trigger");
    /**
     * Must match the position of the Reference tab, the third addTab call in the constructor,
     * because the tab change listener compares the selected index against it.
     */
    private static int REFERENCE_PARAM_TAB_NDX = 2;
    /**
     * Set in beginEdit from getTarget() and cleared in dispose; every other method reads it, so
     * they need beginEdit to have run.
     */
    private transient DataCalculatedParameter myDataCalcParam;
    private JPanel pnlFormulaTab = new JPanel();

    /**
     * One size and one label width are shared by the three Formula tab panels, so their labels and
     * input areas line up in one column.
     */
    private Dimension inputAreaDim = new Dimension(450, 80);
    private NameDescriptionEditPanel nameDescriptionEditPanel1 = new NameDescriptionEditPanel(getLabelsMaxWidth(),
            inputAreaDim);
    private CalcParamUnitEditPanel parameterUnitEditPanel = new CalcParamUnitEditPanel(getLabelsMaxWidth(),
            inputAreaDim);
    private ParamFormulaPanel paramFormulaEditPanel = new ParamFormulaPanel(getLabelsMaxWidth(), inputAreaDim);

    private JPanel pnlTriggerParam = new JPanel();
    private CalcParamExkeyEditPanel triggerParamKeyEdit = new CalcParamExkeyEditPanel(true);

    /**
     * Stays an empty container until beginEdit lays out referencePanel inside it.
     */
    private JPanel jReferenceParamPanel = new JPanel();

    /**
     * Created anew in each beginEdit call; null before the first call and after dispose.
     */
    private ReferenceParamsPanel referencePanel;

    public Dimension getPreferredSize() {
        return new Dimension(545, 610);
    }

    /**
     * Takes the widest label of the three Formula tab panels, so none of them truncates its
     * labels.
     */
    private static int getLabelsMaxWidth() {
        int w = Math.max(NameDescriptionEditPanel.getDefaultLabelsMaxDim(), CalcParamUnitEditPanel.getLabelsMaxWidth());
        return Math.max(w, ParamFormulaPanel.getLabelsMaxWidth());
    }

    public DataCalculatedParameterEditorPanel() {
        pnlFormulaTab.setLayout(new BorderLayout());
        pnlFormulaTab.setBorder(new EmptyBorder(10, 10, 10, 10));
        nameDescriptionEditPanel1.setNameLength(0, 40);
        JPanel nameUnitPanel = new JPanel();
        nameUnitPanel.setLayout(new BorderLayout());
        nameUnitPanel.add(nameDescriptionEditPanel1, BorderLayout.CENTER);
        nameUnitPanel.add(parameterUnitEditPanel, BorderLayout.SOUTH);
        pnlFormulaTab.add(nameUnitPanel, BorderLayout.NORTH);
        pnlFormulaTab.add(paramFormulaEditPanel, BorderLayout.CENTER);

        pnlTriggerParam.setLayout(new BorderLayout());
        triggerParamKeyEdit.setMaxAgeVisible(false);
        triggerParamKeyEdit.setBorderTitle(Localizer.localize(this, "label.trigger_condition", "Trigger Condition"));
        // The select button goes to the ActionEvent overload, which fetches the candidate
        // parameters from the server before the dialog is shown.
        triggerParamKeyEdit.addActionListenerToSelect(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectionDialog_stateChanged(e);
            }
        });
        pnlTriggerParam.add(triggerParamKeyEdit, BorderLayout.CENTER);

        mainEditorTabbedPane.setToolTipText("");
        mainEditorTabbedPane.addTab(Localizer.localize(this, "label.formula", "Formula"), pnlFormulaTab);
        mainEditorTabbedPane.addTab(Localizer.localize(this, "label.trigger", "Trigger"), pnlTriggerParam);
        mainEditorTabbedPane.addTab(Localizer.localize(this, "label.references", "Reference"), jReferenceParamPanel);
        // Leaving the reference entries alone after a formula change would keep references built
        // for the old formula, so on entering the Reference tab they are reset to an empty list
        // and the new formula is handed over. The flag is cleared first, so this happens once per
        // change; referencePanel is only non-null after beginEdit.
        mainEditorTabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (mainEditorTabbedPane.getSelectedIndex() == REFERENCE_PARAM_TAB_NDX) {
                    if (paramFormulaEditPanel.isFormulaChanged()) {
                        paramFormulaEditPanel.setFormulaChanged(false);
                        referencePanel.setReferenceEntries(new CamVector());
                        referencePanel.setFormula(paramFormulaEditPanel.getSelectedFormula());
                    }
                }
            }
        });
        // The security and revisions tabs are added after the three fixed tabs, so the Reference
        // tab stays at REFERENCE_PARAM_TAB_NDX.
        addSecurityPanel();

        if (Navigator.isRevisioningEnabled()) {
            addRevisionsPanel();
        }

        setLayout(new BorderLayout());
        add(mainEditorTabbedPane, BorderLayout.CENTER);
    }

    /**
     * Builds the parameter query for i_params2 from the current LDS id and the trigger keys chosen
     * on the left side, each key sent with one value, its filter. Folder, division and owner go as
     * zero counts, zero flags and empty arrays. Results come back through the holders.
     */
    void selectionDialog_stateChanged(ActionEvent e) {
        QueryParameterSelectionDialog selectionDialog = new QueryParameterSelectionDialog(
                SomeUtilities.getParentFrame(this),
                Localizer.localize(this, "label.trigger_parameter_selection", "Trigger Parameter Selection"), true);
        // The dialog reports a chosen parameter as a ChangeEvent, which the other overload turns
        // into the trigger parameter name.
        selectionDialog.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent ce) {
                selectionDialog_stateChanged(ce);
            }
        });

        int lds_id = 0;
        short whe_exkey_count = 0;
        short whe_excl_exval_cnt = 0;
        short folder_num = 0;
        short division_num = 0;
        short owner_num = 0;
        short excl_list_flag = 1;

        IntHolder parameter_recnum = new IntHolder();
        string_sequenceHolder parameter_name = new string_sequenceHolder();
        string_sequenceHolder parameter_unit = new string_sequenceHolder();
        short[] whe_exkey_id;
        short[] whe_exkey_vcnt;
        String[] whe_exkey_value;
        int i;
        lds_id = myDataCalcParam.getLdsId();
        List<DataExkeyValueExclude> tmp_exkeys = triggerParamKeyEdit.getLeftDataVector();
        // The key count is cast to short and is also passed as the excluded-value count, so both
        // counts always agree.
        whe_exkey_count = (short) tmp_exkeys.size();
        whe_exkey_id = new short[whe_exkey_count];
        whe_exkey_vcnt = new short[whe_exkey_count];
        whe_excl_exval_cnt = whe_exkey_count;
        whe_exkey_value = new String[whe_exkey_count];
        // For example, two left keys with ids 3 and 7 and filters "a" and "b" give whe_exkey_id
        // {3,7}, whe_exkey_vcnt {1,1} and whe_exkey_value {"a","b"}.
        for (i = 0; i < tmp_exkeys.size(); i++) {
            DataExkeyValueExclude tmpExkeyValue = tmp_exkeys.get(i);
            whe_exkey_id[i] = tmpExkeyValue.getId();
            whe_exkey_vcnt[i] = 1;
            whe_exkey_value[i] = tmpExkeyValue.getFilter();
        }
        short folder_flag = 0;
        short division_flag = 0;
        short owner_flag = 0;

        int[] folder_id = new int[0];
        int[] perm_domain_id = new int[0];
        String[] owner = new String[0];

        // If the server call throws, the error is displayed and the method returns without opening
        // the dialog.
        try {
            SpaceServersWrapper
                    .getAppServer()
                    .getFunctions()
                    .i_params2(lds_id, whe_exkey_count, whe_excl_exval_cnt, excl_list_flag, folder_num, folder_flag,
                            division_num, division_flag, owner_num, owner_flag, parameter_recnum, whe_exkey_id,
                            whe_exkey_vcnt, whe_exkey_value, folder_id, perm_domain_id, owner, parameter_name,
                            parameter_unit);
        } catch (UserException ex) {
            Navigator.getErrorCode().displayException(ex, "errors", null,
                    Localizer.localize(this, "label.error_getting_parameter", "Error getting parameter"),
                    Navigator.getNavigator());
            return;
        }
        List<DataQueryParameter> params = new ArrayList<DataQueryParameter>();
        // parameter_recnum.value gives how many rows to read from the parallel name and unit
        // sequences; each row becomes one DataQueryParameter with name and unit only.
        for (int j = 0; j < parameter_recnum.value; j++) {
            DataQueryParameter tmpParam = new DataQueryParameter();
            tmpParam.setName(parameter_name.value[j]);
            tmpParam.setUnit(parameter_unit.value[j]);
            params.add(tmpParam);
        }

        selectionDialog.setParameters(params);
        SomeUtilities.centerDialog(selectionDialog);
        selectionDialog.setVisible(true);

    }

    /**
     * The event source is the DataQueryParameter the user picked; only its name is copied into the
     * trigger input field.
     */
    void selectionDialog_stateChanged(ChangeEvent e) {
        DataQueryParameter entry = (DataQueryParameter) e.getSource();
        triggerParamKeyEdit.setInputFieldParamValue(entry.getName());
    }

    /**
     * Loads the target into every tab; it must run before applyEdit, isInputValidated or the
     * trigger selection, which all use myDataCalcParam or referencePanel.
     */
    public void beginEdit() {
        myDataCalcParam = (DataCalculatedParameter) getTarget();

        referencePanel = new ReferenceParamsPanel();
        referencePanel.setCalcParam(myDataCalcParam);

        List<DataCPRefParam> tmpRefParam = myDataCalcParam.getRefParams();

        // The available formulas fill the formula chooser, and the array also supplies the
        // fallback formula when the stored one is gone.
        List<StatCalcFormula> formulaList = StatCalcFormulaManager.getAvailableFormulas();
        StatCalcFormula[] formulas = formulaList.toArray(new StatCalcFormula[formulaList.size()]);
        paramFormulaEditPanel.setFormulas(formulas);

        nameDescriptionEditPanel1.setIdNumber(myDataCalcParam.getId());
        // In NEW mode nothing is loaded from the target except the id, and referencePanel starts
        // with the first available formula.
        if (getMode() != EditorMode.NEW) {
            nameDescriptionEditPanel1.setTextName(myDataCalcParam.getName());
            nameDescriptionEditPanel1.setDescriptionTextArea(myDataCalcParam.getDescription());
            parameterUnitEditPanel.setCalcParam(myDataCalcParam);

            StatCalcFormula formula = myDataCalcParam.getFormula();
            // When the stored formula no longer exists, a message names its id and the first
            // available formula is used instead; with no formulas at all, formula stays null.
            if (formula == null) {
                JOptionPane.showMessageDialog(null, Localizer.localize(this, "msg.formula_withs_id_not_found",
                        "Formula with id {0} was not found anymore!", myDataCalcParam.getFormulaIdStr()),
                        CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
                if (formulas.length > 0) {
                    formula = formulas[0];
                }
            }

            paramFormulaEditPanel.setSelectedFormula(new FormulaTableEntry(formula));
            paramFormulaEditPanel.setFormulaText(myDataCalcParam.getFormulaText());
            paramFormulaEditPanel.setIsOwner(myDataCalcParam.isOwnerNotify());
            paramFormulaEditPanel.setCalcParamEMail(myDataCalcParam.getCalcMailAddr());
            paramFormulaEditPanel.setTarget();

            nameDescriptionEditPanel1.setTextName(myDataCalcParam.getName());
            nameDescriptionEditPanel1.setDescriptionTextArea(myDataCalcParam.getDescription());

            List<DataCPRefParam> tmpRefParams = myDataCalcParam.getRefParams();

            List<DataLDSExKey> tmpExKeys = myDataCalcParam.getExKeys();
            List<DefinedParamsEntry> newEntries = new ArrayList<DefinedParamsEntry>();
            DefinedParamsEntry dpe = null;
            DataCPRefParam tmpCPRefParam = null;
            int count = 0;

            // One "=" entry per ex-key of the parameter; it serves as the template from which
            // every reference entry gets its own list of available keys.
            List<DataExkeyValueExclude> cloneRight = new ArrayList<DataExkeyValueExclude>();
            for (int i = 0; i < tmpExKeys.size(); i++) {
                DataLDSExKey tmpLdsExKey = tmpExKeys.get(i);
                cloneRight.add(new DataExkeyValueExclude(tmpLdsExKey.getId(), "=", tmpLdsExKey.getName(),
                        tmpLdsExKey.getDescription()));
            }

            for (int i = 0; i < tmpRefParam.size(); i++) {
                tmpCPRefParam = tmpRefParams.get(i);
                // Each stored reference becomes a DefinedParamsEntry numbered from 1 in list
                // order.
                dpe = new DefinedParamsEntry();
                dpe.setParamName(tmpCPRefParam.getParamName());

                // stored in seconds, shown in days
                dpe.setMaxAge((double) tmpCPRefParam.getParamAge() / (24.0 * 60 * 60));

                dpe.setRefParamMinSmp(Integer.toString(tmpCPRefParam.getRef_param_min_smp()));
                dpe.setRefParamMaxSmp(Integer.toString(tmpCPRefParam.getRef_param_max_smp()));
                count++;
                dpe.setIdx(count);

                // Fresh copies per entry, so setting a filter on one reference's key does not
                // change another reference's keys.
                ArrayList<DataExkeyValueExclude> leftExKeys = new ArrayList<DataExkeyValueExclude>();
                ArrayList<DataExkeyValueExclude> rightExKeys = new ArrayList<DataExkeyValueExclude>();

                for (int j = 0; j < cloneRight.size(); j++) {
                    rightExKeys.add(new DataExkeyValueExclude(cloneRight.get(j).getId(), "=", cloneRight.get(j)
                            .getName(), cloneRight.get(j).getDescription()));
                }

                // Each key stored with this reference moves from the right (available) list to the
                // left (chosen) list with its stored filter. For example, available ids {3,5} and
                // stored {5:"x"} give left [5 with filter "x"] and right [3]. Stored ids not among
                // the parameter's ex-keys are skipped, and the break stops the search once a key
                // has moved.
                Map<Integer, String> cvRefKeys = tmpCPRefParam.getRefParamExkeys();
                for (Integer key : cvRefKeys.keySet()) {
                    for (int k = 0; k < rightExKeys.size(); k++) {
                        DataChannelExkey tmpKey = rightExKeys.get(k);
                        if (key.intValue() == tmpKey.getId()) {
                            tmpKey.setFilter(cvRefKeys.get(key));
                            leftExKeys.add(rightExKeys.get(k));
                            rightExKeys.remove(k);
                            break;
                        }
                    }
                }
                dpe.setLeftExKeys(leftExKeys);
                dpe.setRightExKeys(rightExKeys);

                newEntries.add(dpe);
            }

            // The reference panel gets the formula actually chosen, including the fallback,
            // together with the rebuilt entries.
            referencePanel.setFormula(formula);
            referencePanel.setReferenceEntries(newEntries);
        } else {
            referencePanel.setFormula(formulas[0]);
        }

        // The parent LDS supplies the template list and the parent folder supplies the template id
        // that is inherited.
        DataLDS lds = DataObject.getParentLds(myDataCalcParam);
        DataLdsFolder parent = myDataCalcParam.getParentLdsFolder();

        // A failure to load templates is only displayed; the rest of the editor is still filled.
        try {
            paramFormulaEditPanel.setTemplates(lds.getAvailableCalcParamTemplates());
        } catch (UserException ex) {
            Navigator.getErrorCode().displayException(ex, "errors", null, CommonLocalizedTexts.getErrLabel(),
                    Navigator.getNavigator());
        }
        // The parameter's own template id and the folder's are both passed; an own id of -1 marks
        // the template as inherited from the folder.
        paramFormulaEditPanel.setCalcParamTemplate(myDataCalcParam.getCalcTemplId(), parent.getCalTemplId());
        paramFormulaEditPanel.setTemplateInherits(myDataCalcParam.getCalcTemplId() == -1);
        paramFormulaEditPanel.inhCalcParamTemplateChanged();
        paramFormulaEditPanel.setIsOwner(myDataCalcParam.isOwnerNotify());

        // The active state is stored as the text "Y" or "N"; any value other than "Y" shows as
        // inactive.
        if (myDataCalcParam.getActive().equals("Y")) {
            paramFormulaEditPanel.setActiveCalc(true);
        } else {
            paramFormulaEditPanel.setActiveCalc(false);
        }

        triggerParamKeyEdit.setCalcParam(myDataCalcParam);
        // The reference panel gets the trigger editor, which it can then use together with the
        // trigger settings.
        referencePanel.setTriggerTarget(triggerParamKeyEdit);

        // Places referencePanel in a single GridBag cell with weight 1 and BOTH fill, so it grows
        // with the Reference tab, inset by 5 pixels.
        jReferenceParamPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;

        jReferenceParamPanel.add(referencePanel, gbc);
        jReferenceParamPanel.validate();

        init(myDataCalcParam);

    }

    /**
     * Reverses beginEdit by writing every sub-panel value back onto the target and then calling
     * endEdit; in VIEW mode nothing is written and endEdit is not called.
     */
    public void applyEdit() {

        if (getMode() != EditorMode.VIEW) {
            String paramName = nameDescriptionEditPanel1.getTextName();
            // An empty or blank name falls back to the parameter name from the unit panel, and an
            // empty parameter name below falls back to the name field, so either field can supply
            // both.
            if (paramName == null || paramName.trim().length() == 0) {
                paramName = parameterUnitEditPanel.getParameterName();
            }
            myDataCalcParam.setName(paramName);
            // the id of a stored parameter stays as the server gave it (after Apply the mode is UPDATE)
            if (getMode() != EditorMode.UPDATE) {
                myDataCalcParam.setId(nameDescriptionEditPanel1.getIdNumber());
            }
            myDataCalcParam.setDescription(nameDescriptionEditPanel1.getDescriptionTextArea());

            String txText = parameterUnitEditPanel.getParameterName();
            if (txText.equals("")) {
                myDataCalcParam.setCalcParamName(nameDescriptionEditPanel1.getTextName());
            } else {
                myDataCalcParam.setCalcParamName(txText);
            }
            // The trigger choice stores the unit "@trigger" and factor 1 and ignores the unit and
            // factor fields; any other choice stores what those fields hold.
            if (parameterUnitEditPanel.getSelectedButton().equals(TRIGGER)) {
                myDataCalcParam.setCalcParamUnit("@trigger");
                myDataCalcParam.setCalcParamFactor(1d);
            } else {
                myDataCalcParam.setCalcParamUnit(parameterUnitEditPanel.getParameterUnit());
                myDataCalcParam.setCalcParamFactor(parameterUnitEditPanel.getParameterFactor());
            }

            myDataCalcParam.setFormula(paramFormulaEditPanel.getSelectedFormula());
            myDataCalcParam.setFormulaText(paramFormulaEditPanel.getFormulaText());
            if (paramFormulaEditPanel.getActiveCalc()) {
                myDataCalcParam.setActive("Y");
            } else {
                myDataCalcParam.setActive("N");
            }
            /*
             * Owner notify
             */
            myDataCalcParam.setOwnerNotify(paramFormulaEditPanel.isOwner());
            myDataCalcParam.setCalcMailAddr(paramFormulaEditPanel.getCalcParamEMail());
            // -1 records that the template is inherited from the folder, matching the check
            // beginEdit makes when it loads the editor.
            myDataCalcParam.setCalcTemplId(paramFormulaEditPanel.isTemplateInherits() ? -1 : paramFormulaEditPanel
                    .getTemplates());

            myDataCalcParam.setTriggerParamName(triggerParamKeyEdit.getInputFieldParamValue());
            List<DataExkeyValueExclude> v = triggerParamKeyEdit.getLeftDataVector();
            DataExkeyValueExclude deve = null;
            String tmpString = "";
            short tmpId;
            // Trigger keys are stored as key id to filter text; if an id appears twice, the later
            // filter replaces the earlier one.
            Map<Integer, String> tmpTrgExkeys = new HashMap<Integer, String>();
            for (int k = 0; k < v.size(); k++) {
                deve = v.get(k);
                tmpString = deve.getFilter();
                tmpId = deve.getId();
                tmpTrgExkeys.put((int) tmpId, tmpString);
            }
            myDataCalcParam.setTrgExkeys(tmpTrgExkeys);

            ArrayList<DataCPRefParam> tmpRefParam = new ArrayList<DataCPRefParam>();
            DefinedParamsEntry dpe = null;
            DataCPRefParam tmpCPRefParam = null;
            List<DefinedParamsEntry> refEntries = referencePanel.getReferenceEntries();
            // The age shown in days goes back to whole seconds by truncation, for example 1.5 days
            // gives 129600; min and max samples are parsed from their text fields.
            for (int i = 0; i < refEntries.size(); i++) {
                dpe = refEntries.get(i);
                tmpCPRefParam = new DataCPRefParam(dpe.getParameterName(), (int) (dpe.getMaxAge() * 86400.0), Integer
                        .valueOf(dpe.getRefParamMinSmp()).intValue(), Integer.valueOf(dpe.getRefParamMaxSmp())
                        .intValue());
                List<DataExkeyValueExclude> vAux = dpe.getLeftExKeys();
                for (int j = 0; j < vAux.size(); j++) {
                    deve = vAux.get(j);
                    tmpCPRefParam.addRefParamExkeys((int) deve.getId(), deve.getFilter());
                }
                tmpRefParam.add(tmpCPRefParam);
            }
            myDataCalcParam.setRefParams(tmpRefParam);
            endEdit();
        }
    }

    /**
     * Checks the tabs in order and stops at the first problem, which it reports through
     * setErrorText and a false result; true is returned only after the formula context validator
     * has also passed.
     */
    public boolean isInputValidated() {

        // *****************************
        // Start of Formula Tab
        // *****************************
        String s = nameDescriptionEditPanel1.getTextName();
        // Either the name field or the parameter name field must be filled, the same pair
        // applyEdit uses as fallbacks for each other.
        if (s == null || s.equals("")) {
            String paramName = parameterUnitEditPanel.getParameterName();
            if (paramName == null || paramName.equals("")) {
                setErrorText(Localizer.localize(this, "msg.imput_reqiured_in_name_or_param",
                        "input required either in input field <Name:> or <Parameter Name>"));
                return false;
            }
        }
        // Only the custom unit choice needs a factor and a non-empty unit; the other choices skip
        // this check.
        if (parameterUnitEditPanel.getSelectedButton().trim().equalsIgnoreCase(CUSTOM)) {
            Double dAux = parameterUnitEditPanel.getParameterFactor();
            String strAux = parameterUnitEditPanel.getParameterUnit();
            if (dAux == null || strAux == null || strAux.length() == 0) {
                setErrorText(Localizer.localize(this, "msg.calculated_param_unit_not_specified",
                        "Calculated Parameter unit or factor has not been specified !!!"));
                return false;
            }
        }

        StatCalcFormula formula = paramFormulaEditPanel.getSelectedFormula();
        if (formula == null) {
            setErrorText(Localizer.localize(this, "msg.formula_not_selected", "No formula is selected"));
            return false;
        }

        // *****************************
        // Start of Trigger tab
        // *****************************
        if (triggerParamKeyEdit.getInputFieldParamValue().equals("")) {
            setErrorText(Localizer.localize(this, "msg.input_required_trigger_param_name",
                    "input required: Trigger Parameter name"));
            return false;
        }

        // The trigger parameter name is required above, and every chosen trigger key must carry a
        // non-empty condition.
        DataExkeyValueExclude deve = null;
        List<DataExkeyValueExclude> v = triggerParamKeyEdit.getLeftDataVector();
        if (v.size() != 0) {
            for (int k = 0; k < v.size(); k++) {
                deve = v.get(k);
                if (deve.getFilter().equals("")) {
                    setErrorText(Localizer.localize(this, "msg.thigger_param_condition_not_specified_",
                            "Trigger Parameter: a condition value to key <{0}> has not been specified", deve.getName()));
                    return false;
                }
            }
        }

        // *****************************
        // Start of Reference Tab
        // *****************************
        if (formula.getRefParamNum() != -1
                && referencePanel.getReferenceEntries().size() != formula.getRefParamNum()) {
            // Reached when the formula fixes the reference count and the panel holds a different
            // number, for example 2 required and 3 entered; -1 accepts any count.
            setErrorText(Localizer.localize(this, "msg.number_of_references_and_now_is",
                    "Number of reference parameters must be {0} and now is {1}", formula.getRefParamNum(), referencePanel
                            .getReferenceEntries().size()));
            return false;
        }

        // need to validate the formula
        String calcOperation = formula.getCalcOperation(paramFormulaEditPanel.getFormulaText());
        // The validator receives the same trigger and reference data applyEdit would store,
        // rebuilt here without changing the target; triggerKeys stays null when no trigger keys
        // are chosen.
        String triggerParamName = triggerParamKeyEdit.getInputFieldParamValue();
        Map<Integer, String> triggerKeys = null;
        if (v.size() != 0) {
            triggerKeys = new HashMap<Integer, String>(v.size());
            for (int k = 0; k < v.size(); k++) {
                deve = v.get(k);
                triggerKeys.put((int) deve.getId(), deve.getFilter());
            }
        }
        DataCPRefParam tmpCPRefParam = null;
        DataCPRefParam referenceParams[] = null;
        List<DefinedParamsEntry> refEntries = referencePanel.getReferenceEntries();
        int numReferenceParams = refEntries.size();
        // Reference ages are converted from days to seconds as in applyEdit, but min and max
        // samples are not part of this check.
        referenceParams = new DataCPRefParam[numReferenceParams];
        for (int i = 0; i < numReferenceParams; i++) {
            DefinedParamsEntry dpe = refEntries.get(i);
            tmpCPRefParam = new DataCPRefParam(dpe.getParameterName(), (int) (dpe.getMaxAge() * 86400.0));
            List<DataExkeyValueExclude> vAux = dpe.getLeftExKeys();
            for (int j = 0; j < vAux.size(); j++) {
                deve = vAux.get(j);
                tmpCPRefParam.addRefParamExkeys((int) deve.getId(), deve.getFilter());
            }
            referenceParams[i] = tmpCPRefParam;
        }

        // The LDS id and the parameter id come from the editor's target.
        DataCalculatedParameter calcParam = (DataCalculatedParameter) getTarget();
        int ldsId = calcParam.getLdsId();
        int calcParamId = calcParam.getId();

        FormulaContextValidator fcv = new FormulaContextValidator(ldsId, calcParamId, calcOperation, triggerParamName,
                triggerKeys, referenceParams);
        String validationResult = "";
        // A server exception becomes an error text naming the formula followed by the displayed
        // error; otherwise any non-empty result string counts as a validation failure and is shown
        // as is.
        try {
            validationResult = fcv.validateFormulaText();
        } catch (UserException e) {
            setErrorText(Localizer.localize(this, "msg.could_not_validate_formula", "Could not validate formula [{0}]\n",
                    formula.getName())
                    + Navigator.getErrorCode().displayException(e, "errors", null, "", null));
            return false;
        }
        if (validationResult.length() > 0) {
            setErrorText(validationResult);
            return false;
        }

        return true;
    }

    void tabChanged() {
        super.tabChanged();
        Component selectedComponent = mainEditorTabbedPane.getSelectedComponent();

        if (selectedComponent == jReferenceParamPanel) {
            @SuppressWarnings("unused")
            int h = 5;
        } else {
            @SuppressWarnings("unused")
            int h = 6;
        }
    }

    /**
     * Disposes the name and trigger sub-panels and referencePanel and drops the references to them
     * and to the target, so beginEdit must run again before the panel is used.
     */
    public void dispose() {
        super.dispose();
        nameDescriptionEditPanel1.dispose();
        nameDescriptionEditPanel1 = null;
        paramFormulaEditPanel = null;
        triggerParamKeyEdit.dispose();
        triggerParamKeyEdit = null;
        referencePanel.dispose();
        referencePanel = null;
        myDataCalcParam = null;
    }
}
