/*
 * Keeps a table of reference conditions, each a DefinedParamsEntry, above an embedded
 * CalcParamExkeyEditPanel that edits one condition at a time. New, Edit and Delete act on the
 * table side, and the edit panel's Apply and Cancel hand control back to it. editMode decides
 * whether Apply appends a new entry or replaces the selected one. The select button asks the
 * application server for matching parameter names: it builds exkey filters from the edit panel,
 * taking the values of "=" filters from the trigger panel set by setTriggerTarget, and passes the
 * results to a selection dialog. lds_id stays 0 until setCalcParam is called, and no other method
 * may be used after dispose, since dispose nulls the table view and the edit panel.
 */
package com.talriro.space.navigator;

import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.jfc.utility.CamPanel;
import com.talriro.jfc.utility.CamTableEvent;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.ICamTableListener;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.StatCalcFormula;
import com.talriro.space.data.DataCalculatedParameter;
import com.talriro.space.data.DataExkeyValueExclude;
import com.talriro.space.qr.data.DataQueryParameter;
import com.talriro.space.qr.navigator.QueryParameterSelectionDialog;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;
import com.talriro.utility.StringShort;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.UserException;

/**
 * Title: ReferenceParamsPanel
 */
class ReferenceParamsPanel extends JPanel implements
		ICamTableListener, ActionListener {

	private static final long serialVersionUID = 0L;
	//~ Instance variables ---------------------------------------------------------------------------------------------
	private JButton btNew = CommonLocalizedComponents.getNewBt();
	private JButton btDelete = CommonLocalizedComponents.getDeleteBt();
	private JButton btEdit = CommonLocalizedComponents.getEditBt();
	/**
	 * Passed to the table model's constructor in featuresDefinedParamsPanel; Apply, Delete, Cancel
	 * and setReferenceEntries read or edit it directly, next to the model's own addEntry and
	 * removeEntry.
	 */
	private CamVector<DefinedParamsEntry> referenceEntries = new CamVector<DefinedParamsEntry>();
	private CamTableViewPanel<DefinedParamsEntry> ctvpRefParams;
	/**
	 * This initial model is replaced in featuresDefinedParamsPanel by one built on
	 * referenceEntries.
	 */
	private CamTableModel<DefinedParamsEntry> referenceParamsTableModel = new CamTableModel<DefinedParamsEntry>();
	private CamPanel cpRefConditions = new CamPanel(Localizer.localize(this, "label.reference_conditions", "Reference Conditions"));
	private JPanel pnButtons = new JPanel();
	/**
	 * Set to false by New and true by Edit; only btApply_actionPerformed reads it.
	 */
	private boolean editMode = false; // apply button has two modes: insert/edit
	/**
	 * Lower editor for a single condition; its Select, Apply and Cancel buttons are routed to this
	 * class's handlers.
	 */
	private CalcParamExkeyEditPanel referenceParamKeyEdit = new CalcParamExkeyEditPanel(false);
	private CamPanel referenceParameterPanel = new CamPanel();
	/**
	 * Panel of the trigger parameter; selectButton_actionPerformed reads its left keys to resolve
	 * "=" filters, so it must be set before that button is used with any such filter.
	 */
	private CalcParamExkeyEditPanel triggerParamKeyEditTarget;
	/**
	 * Passed as the first argument of i_params2; it is 0 until setCalcParam supplies a value.
	 */
	private int lds_id;
	//~ Constructors ---------------------------------------------------------------------------------------------------
	ReferenceParamsPanel() {
		referenceParamKeyEdit.addActionListenerToSelect(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectButton_actionPerformed();
			}
		});

		// The order matters: the table view is built first because createDefinedParametersPanel
		// adds it to a container, and createThisPanel runs last because it adds both sub-panels
		// and calls setEnabledDefParams, which reads the table selection.
		featuresDefinedParamsPanel();
		addListenersToButtons();
		createDefinedParametersPanel();
		createReferenceParameterPanel();
		createThisPanel();
	}

	//~ Methods --------------------------------------------------------------------------------------------------------
	void setCalcParam(DataCalculatedParameter newDataCalcParam) {
		// Keeps the id for later server queries and passes the calculated parameter on to the edit
		// panel.
		lds_id = newDataCalcParam.getLdsId();
		referenceParamKeyEdit.setCalcParam(newDataCalcParam);
	}
	/**
	 * Initializes ctvpRefParams, the Reference Parameters panel content
	 */
	private void featuresDefinedParamsPanel() {
		// Builds the model over referenceEntries, with a fresh DefinedParamsEntry set as the
		// model's prototype.
		referenceParamsTableModel = new CamTableModel<DefinedParamsEntry>(referenceEntries);
		DefinedParamsEntry tcte = new DefinedParamsEntry();
		referenceParamsTableModel.setPrototype(tcte);
		ctvpRefParams = new CamTableViewPanel<DefinedParamsEntry>(referenceParamsTableModel, "", 0);
		ctvpRefParams.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		ctvpRefParams.setPreferredSize(new Dimension(350, 300));
		ctvpRefParams.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// Registers this panel so that table events reach actionPerformed(CamTableEvent), which
		// keeps the edit panel and buttons in step with the selection.
		ctvpRefParams.addCamTableListener(this);
	}

	private void addListenersToButtons() {
		// Reference Parameter Panel buttons
		referenceParamKeyEdit.setActionForApply(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btApply_actionPerformed();
			}
		});
		referenceParamKeyEdit.setActionForCancel(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btCancel_actionPerformed();
			}
		});

		btNew.addActionListener(this);
		btDelete.addActionListener(this);
		btEdit.addActionListener(this);
	}

	/**
	 *Invoked when an action occurs.
	 */
	public void actionPerformed(ActionEvent e) {
		// The three buttons are told apart by object identity with the event source; an event from
		// any other source does nothing.
		if (e == null)
			return;
		if (e.getSource() == btNew)
			btNew_actionPerformed();
		if (e.getSource() == btDelete)
			btDelete_actionPerformed();
		if (e.getSource() == btEdit)
			btEdit_actionPerformed();
	}

	private void createReferenceParameterPanel() {
		referenceParameterPanel.setLayout(new GridBagLayout());
		referenceParameterPanel.setBorder(new TitledBorder(Localizer.localize(this, "label.new_reference_condition", "New Reference Condition")));
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.9;
		// One component spans a two-by-two cell area and fills it in both directions, so it takes
		// all the space of the titled panel.
		gbc.gridheight = 2;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		referenceParameterPanel.add(referenceParamKeyEdit, gbc);
		referenceParameterPanel.validate();
	}

	private void createDefinedParametersPanel() {
		GridBagConstraints gbc = new GridBagConstraints();
		cpRefConditions.setLayout(new GridBagLayout());
		// All three buttons get the same 100 by 25 preferred, minimum and maximum size.
		btEdit.setPreferredSize(new Dimension(100, 25));
		btNew.setPreferredSize(new Dimension(100, 25));
		btDelete.setPreferredSize(new Dimension(100, 25));
		btEdit.setMinimumSize(new Dimension(100, 25));
		btNew.setMinimumSize(new Dimension(100, 25));
		btDelete.setMinimumSize(new Dimension(100, 25));
		btEdit.setMaximumSize(new Dimension(100, 25));
		btNew.setMaximumSize(new Dimension(100, 25));
		btDelete.setMaximumSize(new Dimension(100, 25));
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		// The table gets horizontal weight 0.9, while the button column at gridx 1 gets zero
		// weights, so extra width and height go to the table.
		gbc.weightx = 0.9;
		gbc.weighty = 1.0;
		cpRefConditions.add(ctvpRefParams, gbc);
		loadPnButtons();
		gbc.gridx = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		cpRefConditions.add(pnButtons, gbc);
		cpRefConditions.validate();
	}

	private void loadPnButtons() {
		pnButtons.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(5, 10, 5, 0);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		pnButtons.add(btEdit, gbc);
		// Edit and Delete start disabled because the table starts with no selection; Delete is
		// disabled the same way below.
		btEdit.setEnabled(false);
		gbc.gridy = 1;
		pnButtons.add(btNew, gbc);

		gbc.gridy = 2;
		pnButtons.add(btDelete, gbc);
		btDelete.setEnabled(false);
	}

	private void createThisPanel() {
		GridBagConstraints gbc = new GridBagConstraints();
		setLayout(new GridBagLayout());
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		// Extra height is split 0.3 to the conditions table and 0.7 to the edit panel added below
		// it.
		gbc.weighty = 0.3;
		add(cpRefConditions, gbc);

		gbc.gridy = 1;

		gbc.weighty = 0.7;

		add(referenceParameterPanel, gbc);
		// Starts in browse mode: the table side enabled, the edit panel disabled.
		setEnabledDefParams(true);
		setEnabledRefParams(false);
		btEdit.setEnabled(false);
		btDelete.setEnabled(false);
		validate();
	}
	/**
	 * Matches on the short id alone and ignores the string, so ("A", 5) counts as present when
	 * ("B", 5) is already in the list; the caller thus keeps only the first value found for each
	 * key id.
	 */
	private static boolean contains(List<StringShort> cvRefExKeys, StringShort shortValue) {
		for (int j = 0; j < cvRefExKeys.size(); j++) {
			if (cvRefExKeys.get(j).getShortValue() == shortValue.getShortValue()) {
				return true;
			}
		}
		return false;
	}

	void selectButton_actionPerformed() {
		// calls dialog to select a reference parameter
		QueryParameterSelectionDialog selectionDialog = new QueryParameterSelectionDialog(
				SomeUtilities.getParentFrame(this),
				Localizer.localize(this, "label.reference_param_selection", "Reference Parameter Selection"),
				true);
		// Action when any parameter in list is selected
		selectionDialog.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent ce) {
				selectionDialog_stateChanged(ce);
			}
		});

		short whe_exkey_count = 0;
		short whe_excl_exval_cnt = 0;
		IntHolder parameter_recnum = new IntHolder();
		string_sequenceHolder parameter_name = new string_sequenceHolder();
		string_sequenceHolder parameter_unit = new string_sequenceHolder();

		// builds lists of exkey names and values
		List<StringShort> exkeys = new CamVector<StringShort>();
		List<DataExkeyValueExclude> tmp_exkeys = referenceParamKeyEdit.getLeftDataVector();
		for (int l = 0; l < tmp_exkeys.size(); l++) {
			DataExkeyValueExclude deve = tmp_exkeys.get(l);
			// A trimmed filter of "=" means the value comes from the trigger panel: every trigger
			// left key whose trimmed name equals this key's name contributes its own filter text
			// and id. For example, reference key "Lot" with "=", and trigger key "Lot" with filter
			// "A12" and id 5, gives ("A12", 5).
			if (deve.getFilter().trim().equals("=")) {
				// get the value from the trigger panel
				String tmpRefParamKeyName = deve.getName();
				List<DataExkeyValueExclude> leftTriggerKeys = triggerParamKeyEditTarget.getLeftDataVector();
				for (int k = 0; k < leftTriggerKeys.size(); k++) {
					DataExkeyValueExclude deveEntry = leftTriggerKeys.get(k);
					if (deveEntry.getName().trim().equals(tmpRefParamKeyName)) {
						String foundKeyVal = deveEntry.getFilter();
						short foundKeyId = deveEntry.getId();
						StringShort tmpStrSh = new StringShort(foundKeyVal, foundKeyId);

						// here is not accepted if just name (key) equals
						if (!contains(exkeys, tmpStrSh)) {
							exkeys.add(tmpStrSh);
						}
					}
				}
			} else { // just put the filter = value
				// Any other filter text is used as the value, paired with this key's own id.
				String foundKeyVal = deve.getFilter();
				short foundKeyId = deve.getId();
				StringShort tmpStrSh = new StringShort(foundKeyVal, foundKeyId);
				if (!contains(exkeys, tmpStrSh)) {
					exkeys.add(tmpStrSh);
				}
			}
		}
		// Each collected key carries exactly one value, so every value count is 1, and the
		// excluded-value count equals the key count; the size is cast to short.
		whe_exkey_count = (short) exkeys.size();
		short[] whe_exkey_id = new short[whe_exkey_count];
		short[] whe_exkey_vcnt = new short[whe_exkey_count];
		whe_excl_exval_cnt = whe_exkey_count;
		String[] whe_exkey_value = new String[whe_exkey_count];
		// fil in arrays from vector
		for (int j = 0; j < exkeys.size(); j++) {
			StringShort strSh = exkeys.get(j);
			whe_exkey_id[j] = strSh.getShortValue();
			whe_exkey_vcnt[j] = 1;
			whe_exkey_value[j] = strSh.getStringValue();
		}

		// No folder, division or owner restriction is sent: the counts and flags are zero and the
		// arrays are empty, while excl_list_flag is 1.
		short folder_num = 0;
		short division_num = 0;
		short owner_num = 0;

		String[] owner = new String[0];
		int[] folder_id = new int[0];
		int[] perm_domain_id = new int[0];
		short folder_flag = 0;
		short division_flag = 0;
		short owner_flag = 0;
		short excl_list_flag = 1;
		try {
			// parameter_recnum, parameter_name and parameter_unit are CORBA holders that the call
			// fills as out parameters.
			SpaceServersWrapper.getAppServer().getFunctions().i_params2(lds_id,
					whe_exkey_count, whe_excl_exval_cnt, excl_list_flag,
					folder_num, folder_flag,
					division_num, division_flag,
					owner_num, owner_flag,
					parameter_recnum, whe_exkey_id, whe_exkey_vcnt, whe_exkey_value, folder_id, perm_domain_id, owner, parameter_name, parameter_unit);
		} catch (UserException ex) {
			// On a server error the message is shown and the method returns before the dialog is
			// filled or shown.
			Navigator.getErrorCode()
					.displayException(ex, "errors",
					null, Localizer.localize(this, "label.error_getting_parameter", "Error getting parameter"),
					Navigator.getNavigator());
			return;
		}
		CamVector<DataQueryParameter> params = new CamVector<DataQueryParameter>();
		// The returned record count bounds the loop; each record becomes a DataQueryParameter
		// holding only its name and unit.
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

	void selectionDialog_stateChanged(ChangeEvent e) {
		// The event source is the DataQueryParameter chosen in the dialog; only its name is copied
		// into the edit panel's parameter field.
		DataQueryParameter entry = (DataQueryParameter) e.getSource();
		referenceParamKeyEdit.setInputFieldParamValue(entry.getName());
		return;
	}

	/**
	 * Prepares the edit panel for a new condition. Clones of every key from both lists are
	 * collected, the available ones first and then the selected ones. Each filter is reset to "=",
	 * and all of them go back in as the available list, with an empty selected list, an empty name
	 * and 0.0.
	 */
	private void btNew_actionPerformed() {
		editMode = false;
		List<DataExkeyValueExclude> cvAux;
		cvAux = new CamVector<DataExkeyValueExclude>();
		List<DataExkeyValueExclude> referenceSel = referenceParamKeyEdit.getLeftDataVector();
		for (int i = 0; i < referenceSel.size(); i++) {
			DataExkeyValueExclude deve = referenceSel.get(i);
			cvAux.add(deve.clone());
		}
		List<DataExkeyValueExclude> cvAux2 = new CamVector<DataExkeyValueExclude>();
		List<DataExkeyValueExclude> referenceAv = referenceParamKeyEdit.getRightDataVector();
		for (int i = 0; i < referenceAv.size(); i++) {
			DataExkeyValueExclude deve = referenceAv.get(i);
			cvAux2.add(deve.clone());
		}
		cvAux2.addAll(cvAux);

		for (int i = 0; i < cvAux2.size(); i++) {
			DataExkeyValueExclude deve = cvAux2.get(i);
			deve.setFilter("=");
		}

		// New as idx of the def params
		int refCount = referenceEntries.size();
		referenceParamKeyEdit.setFormulaSupportsRange(refCount);
		referenceParamKeyEdit.init(new CamVector<DataExkeyValueExclude>(), cvAux2, "", 0.0);
		setEnabledDefParams(false);
		setEnabledRefParams(true);
	}

	/**
	 * Removes only the first selected entry and then renumbers the rest.
	 */
	private void btDelete_actionPerformed() {
		CamVector<DefinedParamsEntry> newV = ctvpRefParams.getSelectedItemsCamVector();
		if (newV.size() > 0) {
			DefinedParamsEntry deve;

			int iAux = newV.get(0).getIdx();
			for (int i = iAux - 1; i < referenceEntries.size(); i++) {
				deve = referenceEntries.get(i);
				deve.setIdx(i + 1);
			}
			referenceParamsTableModel.removeEntry(newV.get(0));

			// After removal, every remaining entry gets idx = position + 1, keeping indexes
			// contiguous and one-based; deleting idx 2 of 1, 2, 3 leaves 1, 2.
			for (int i = 0; i < referenceParamsTableModel.getContentCamVector().size(); i++) {
				deve = referenceParamsTableModel.getContentCamVector().get(i);
				deve.setIdx(i + 1);

			}
			ctvpRefParams.getTableView().repaint();
			// When nothing is left, the edit panel is reset as New does, but the panel stays in
			// browse mode with Edit and Delete disabled.
			if (referenceEntries.size() == 0) {
				btNew_actionPerformed();
				setEnabledDefParams(true);
				setEnabledRefParams(false);

				btDelete.setEnabled(false);
				btEdit.setEnabled(false);
			} else {
				CamVector<DefinedParamsEntry> cv = new CamVector<DefinedParamsEntry>();
				// Otherwise the first row is selected, which through the table listener loads it
				// into the edit panel.
				cv.add(referenceEntries.get(0));
				ctvpRefParams.setSelectedItems(cv);
			}
			// The edit panel learns the new count, and New is enabled only when it reports that
			// enough parameters are available.
			referenceParamKeyEdit.setParamsCount(referenceEntries.size());
			btNew.setEnabled(referenceParamKeyEdit.isParamsEnough());
		} else {
			showDeleteEditWarning();
		}
	}

	/**
	 * The edit panel is not reloaded here; it already shows the selected entry, because the
	 * selection handler calls init with it.
	 */
	private void btEdit_actionPerformed() {
		CamVector<DefinedParamsEntry> newV = ctvpRefParams.getSelectedItemsCamVector();
		if (newV.size() == 0) {
			showDeleteEditWarning();
			return;
		}
		editMode = true;
		setEnabledDefParams(false);
		setEnabledRefParams(true);
	}

	/**
	 * Returns to browse mode without changing referenceEntries.
	 */
	void btCancel_actionPerformed() {
		// browse in def params mode
		setEnabledDefParams(true);
		setEnabledRefParams(false);

		if (referenceEntries.size() == 0) {
			btEdit.setEnabled(false);
			btDelete.setEnabled(false);
		} else {
			// Reapplies the current selection; when there is none, the first row is selected and
			// the count and New button are refreshed.
			CamVector<DefinedParamsEntry> newV = ctvpRefParams.getSelectedItemsCamVector();
			if (newV.size() > 0) {
				ctvpRefParams.setSelectedItems(newV);
			} else {
				CamVector<DefinedParamsEntry> cv = new CamVector<DefinedParamsEntry>();
				cv.add(referenceEntries.get(0));
				ctvpRefParams.setSelectedItems(cv);
				referenceParamKeyEdit.setParamsCount(referenceEntries.size());
				btNew.setEnabled(referenceParamKeyEdit.isParamsEnough());
			}
		}
	}

	void btApply_actionPerformed() {
		// Nothing changes unless the edit panel accepts its input; otherwise a warning is shown
		// and the current mode remains.
		boolean okApply = isInputValidated();
		if (!okApply) {
			showApplyWarning();
			return;
		}
		DefinedParamsEntry dpe;
		if (!editMode) {
			dpe = new DefinedParamsEntry();
			// A new entry gets the next one-based index; with 2 entries it becomes 3.
			dpe.setIdx(referenceEntries.size() + 1);
			dpe.setMaxAge(referenceParamKeyEdit.getParamMaxAge());
			dpe.setParamName(referenceParamKeyEdit.getInputFieldParamValue());
			dpe.setRefParamMinSmp(referenceParamKeyEdit.getFieldAtLeast());
			dpe.setRefParamMaxSmp(referenceParamKeyEdit.getFieldAtMost());
			List<DataExkeyValueExclude> cvAux;
			cvAux = new CamVector<DataExkeyValueExclude>();
			// The selected keys are stored as clones, while the available list is stored as the
			// edit panel returns it.
			List<DataExkeyValueExclude> referenceSel = referenceParamKeyEdit.getLeftDataVector();
			for (int i = 0; i < referenceSel.size(); i++) {
				DataExkeyValueExclude deve = referenceSel.get(i);
				cvAux.add(deve.clone());
			}
			dpe.setLeftExKeys(cvAux);
			dpe.setRightExKeys(referenceParamKeyEdit.getRightDataVector());

			referenceParamsTableModel.addEntry(dpe);
			CamVector<DefinedParamsEntry> cv = new CamVector<DefinedParamsEntry>();
			cv.add(dpe);
			ctvpRefParams.setSelectedItems(cv);
			setEnabledDefParams(true);
			setEnabledRefParams(false);
		} else {
			CamVector<DefinedParamsEntry> newV = ctvpRefParams.getSelectedItemsCamVector();

			if (newV.size() > 0) {
				DefinedParamsEntry deve = newV.get(0);
				// The replacement keeps the selected entry's one-based idx and goes into the same
				// list position, idx - 1; for example, selected idx 2 replaces position 1.
				int iAux = deve.getIdx() - 1;
				dpe = new DefinedParamsEntry();
				dpe.setIdx(iAux + 1);
				dpe.setMaxAge(referenceParamKeyEdit.getParamMaxAge());
				dpe.setParamName(referenceParamKeyEdit.getInputFieldParamValue());
				dpe.setLeftExKeys(referenceParamKeyEdit.getLeftDataVector());
				dpe.setRightExKeys(referenceParamKeyEdit.getRightDataVector());
				dpe.setRefParamMinSmp(referenceParamKeyEdit.getFieldAtLeast());
				dpe.setRefParamMaxSmp(referenceParamKeyEdit.getFieldAtMost());

				// Removing and then inserting at the same position keeps the order of all other
				// entries.
				referenceEntries.remove(iAux);
				referenceEntries.add(iAux, dpe);
				ctvpRefParams.getTableView().repaint();
				ctvpRefParams.getTableView().revalidate();
				
				setEnabledDefParams(true);
				setEnabledRefParams(false);
			} else {
				showDeleteEditWarning();
			}
		}
		// Runs after either branch, including the edit branch that only shows a warning, so the
		// count and the New button always reflect the list.
		referenceParamKeyEdit.setParamsCount(referenceEntries.size());
		btNew.setEnabled(referenceParamKeyEdit.isParamsEnough());
	}

	public void actionPerformed(CamTableEvent e) {
		// 100: selection changed in the reference conditions table
		if (e.getSource() == ctvpRefParams && e.getType() == 100) {
			CamVector<DefinedParamsEntry> newV = ctvpRefParams.getSelectedItemsCamVector();
			boolean anySelection = newV.size() > 0;
			if (anySelection) {
				// Only the first selected entry is used; the edit panel receives its zero-based
				// position and all of its fields.
				DefinedParamsEntry dpe = newV.get(0);
				referenceParamKeyEdit.setFormulaSupportsRange(dpe.getIdx() - 1);
				referenceParamKeyEdit.init(dpe);
			}
			// Edit and Delete follow the selection whether or not the table is enabled.
			btDelete.setEnabled(anySelection);
			btEdit.setEnabled(anySelection);
		}
	}

	void setFormula(StatCalcFormula f) {
		referenceParamKeyEdit.setFormula(f);
		// A new formula can change how many parameters count as enough, so the New button is
		// rechecked.
		btNew.setEnabled(referenceParamKeyEdit.isParamsEnough());
	}

	private void showApplyWarning() {
		JOptionPane.showMessageDialog(this,
				Localizer.localize(this, "msg.dates_in_reference_panel_not_valid",
				"Dates in Reference panel are not valid: Parameter Name or Max Age or <At Least> greater as <At Most> or these are out of range!"),

				Localizer.localize(this, "label.apply_warning", "Apply Warning"),
				JOptionPane.WARNING_MESSAGE);
	}

	private void showDeleteEditWarning() {
		JOptionPane.showMessageDialog(this,
				Localizer.localize(this, "msg.no_selection_in_define_params", "No selection in Defined Parameters !!"),
				CommonLocalizedTexts.getWarnLabel(),
				JOptionPane.WARNING_MESSAGE);
	}

	private boolean isInputValidated() {
		return (referenceParamKeyEdit.isInputValidated());
	}
	private void setEnabledRefParams(boolean bEnabled) {
		referenceParamKeyEdit.setEnabledRefParams(bEnabled);

	}
	private void setEnabledDefParams(boolean bEnabled) {
		// set enabled or disabled def params for reference parameter panel
		// and viceversa
		boolean anySelection = ctvpRefParams.getSelectedItemsCamVector().size() > 0;
		// Edit and Delete need both browse mode and a selection; New needs browse mode and enough
		// parameters, and the non-short-circuit & always evaluates isParamsEnough.
		btEdit.setEnabled(bEnabled && anySelection);
		btDelete.setEnabled(bEnabled && anySelection);
		btNew.setEnabled(bEnabled & referenceParamKeyEdit.isParamsEnough());
		ctvpRefParams.getTableView().setEnabled(bEnabled);
	}

	/**
	 * @param newTarget CalcParamExkeyEditPanel
	 */
	void setTriggerTarget(CalcParamExkeyEditPanel newTarget) {
		triggerParamKeyEditTarget = newTarget;
	}

	/**
	 * @return CamVector<DefinedParamsEntry> with the entries in the Reference Parameter panel <br>
	 *         from the input panel of the reference parameter conditions
	 */
	CamVector<DefinedParamsEntry> getReferenceEntries() {
		// Returns the panel's own list, not a copy, so changes a caller makes act on this panel's
		// entries.
		return referenceEntries;
	}

	/**
	 * @param newReferenceEntries List<DefinedParamsEntry> to the referenceEntries
	 */
	void setReferenceEntries(List<DefinedParamsEntry> newReferenceEntries) {
		// Clears the table and then adds a new DefinedParamsEntry per input element, copying idx,
		// name, max age, both key lists and the min and max sample values; the input entries
		// themselves are not added.
		referenceParamsTableModel.removeAllEntries();
		referenceParamKeyEdit.setParamsCount(newReferenceEntries.size());
		for (int i = 0; i < newReferenceEntries.size(); i++) {
			DefinedParamsEntry dpe = new DefinedParamsEntry();
			DefinedParamsEntry dAux = newReferenceEntries.get(i);
			dpe.setIdx(dAux.getIdx());
			dpe.setParamName(dAux.getParameterName());
			dpe.setMaxAge(dAux.getMaxAge());
			dpe.setLeftExKeys(dAux.getLeftExKeys());
			dpe.setRightExKeys(dAux.getRightExKeys());
			dpe.setRefParamMinSmp(dAux.getRefParamMinSmp());
			dpe.setRefParamMaxSmp(dAux.getRefParamMaxSmp());
            referenceParamsTableModel.addEntry(dpe);
		}
		// An empty input resets the edit panel as New does and leaves browse mode with only New
		// possibly enabled.
		if (newReferenceEntries.size() <= 0) {
			btNew_actionPerformed();

			setEnabledDefParams(true);
			setEnabledRefParams(false);

			btEdit.setEnabled(false);
			btDelete.setEnabled(false);
			btNew.setEnabled(referenceParamKeyEdit.isParamsEnough());
		} else {
			CamVector<DefinedParamsEntry> cv = new CamVector<DefinedParamsEntry>();
			// With entries present, the first one is selected and Edit and Delete are enabled.
			cv.add(referenceEntries.get(0));
			ctvpRefParams.setSelectedItems(cv);

			btEdit.setEnabled(true);
			btDelete.setEnabled(true);
			referenceParamKeyEdit.setParamsCount(referenceEntries.size());			
			btNew.setEnabled(referenceParamKeyEdit.isParamsEnough());
		}
	}

	void dispose() {
		// Detaches this panel from its buttons, disposes the table view and edit panel, and drops
		// the references held in the fields.
		btNew.removeActionListener(this);
		btDelete.removeActionListener(this);
		btEdit.removeActionListener(this);
		ctvpRefParams.dispose();
		ctvpRefParams = null;
		referenceParamsTableModel = null;
		referenceParamKeyEdit.dispose();
		referenceParamKeyEdit = null;
		triggerParamKeyEditTarget = null;
	}
}// eo class
