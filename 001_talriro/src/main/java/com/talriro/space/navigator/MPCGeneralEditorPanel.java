/*
 * A Swing panel for editing one DataMPCDef: its id, name, description, offline flag, the
 * all-or-one required-parameter choice, and an ordered list of parameters with a required flag and
 * display rule each. setMPCDefinition copies the definition into the widgets and the left table,
 * and applyMPCDefinition writes the widget state back into the same object and returns it. When
 * the add/move panel opens its external dialog, setAvailableParams asks the application server for
 * parameters that match the definition's trigger keys. It shows those not already in the left
 * table in the right table. leftEntries and rightEntries hold the rows of the two tables.
 */
package com.talriro.space.navigator;

import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.DefaultVectorTableEntry;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.data.DataMPCDef;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;

import org.apache.log4j.Logger;
import org.omg.CORBA.IntHolder;

public class MPCGeneralEditorPanel extends JPanel
{
	private static Logger log4j = Logger.getLogger(MPCGeneralEditorPanel.class);
	private static final long serialVersionUID = 0L;

	/**
	 * The four display-rule labels; their order in ParameterCamTableEntry.rules fixes combo
	 * indexes 0 to 3, which getRule and getIndex map one-to-one to rules 0 to 3.
	 */
	final static String GUI_DR_OFFLINE_ONLY    = Localizer.localize(DataMPCDef.class, "label.offline_only", "offline only");
	final static String GUI_DR_ALWAYS          = Localizer.localize(DataMPCDef.class, "label.always", "always");
	final static String GUI_DR_VIOLATION_ONLY  = Localizer.localize(DataMPCDef.class, "label.only_with_violations", "only with violations");
	final static String GUI_DR_ON_DEMAND       = Localizer.localize(DataMPCDef.class, "label.on_demand", "on demand");
	

	/**
	 * Null until setMPCDefinition is called, so applyMPCDefinition and setAvailableParams depend
	 * on that call coming first.
	 */
	private DataMPCDef                                mpcDef;
	private NameDescriptionEditPanel                  pnNameDescr;
	private JCheckBox                                 ckbOfflineUsage;
	private JButton                                   mpcGroups;
	private JRadioButton                              rbAllRequiredParam;
	private JRadioButton                              rbOneOfReuired;
	private TableAddMovePanel<ParameterCamTableEntry> tampParameters;

	/**
	 * Rows of the left table (the definition's parameters), handed to tampParameters in
	 * setMPCDefinition and read back in applyMPCDefinition.
	 */
	private CamVector<ParameterCamTableEntry>         leftEntries  = new CamVector<ParameterCamTableEntry>();
	/**
	 * Rows of the right table: the server's available parameters minus any already in leftEntries.
	 */
	private CamVector<ParameterCamTableEntry>         rightEntries = new CamVector<ParameterCamTableEntry>();

	
	MPCGeneralEditorPanel()
	{
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// createComponents must run first, because addComponentsOnPanel places and aligns the
		// fields it creates.
		createComponents();
		addComponentsOnPanel();
	}

	/**
	 * Set MPC definition to the editor panel.
	 * @param anMpcDef
	 */
	void setMPCDefinition(DataMPCDef anMpcDef)
	{
		mpcDef = anMpcDef;
		pnNameDescr.setIdNumber(mpcDef.getId());
		// This needs the panel to sit exactly two containers below an EditorPanel, or the cast
		// fails; the button stays disabled from createComponents in NEW mode.
		if (((EditorPanel) getParent().getParent()).getMode() != EditorMode.NEW){
			mpcGroups.setEnabled(true); // enable this button only when edit, and not when new MPC
		}
		pnNameDescr.setTextName(mpcDef.getName());
		pnNameDescr.setDescriptionTextArea(mpcDef.getDescription());
		// Only the exact string "Y" ticks the checkbox; any other value leaves it unticked.
		ckbOfflineUsage.setSelected(mpcDef.getOfflineUsed().compareTo("Y") == 0);
		(mpcDef.isAllParamsRequired() ? rbAllRequiredParam : rbOneOfReuired).setSelected(true);
		// Runs after the checkbox is set so the radio buttons' enabled state matches the loaded
		// flag rather than the previous definition.
		offlineUsageChanged(); // disable/enable radio buttons.

		leftEntries.clear();
		// Builds one left row per parameter from three parallel arrays indexed by i, so each must
		// hold at least getNoParameters() items.
		for (int i = 0; i < mpcDef.getNoParameters(); i++)
			leftEntries.addElement(new ParameterCamTableEntry(mpcDef.getParameterNames()[i], mpcDef.getRequests()[i], mpcDef.getDisplayRules()[i]));
		tampParameters.setLeftDataVector(leftEntries);
	}

	/**
	 * get edited MPC definition from editor panel.
	 * @return MPC for update
	 */
	DataMPCDef applyMPCDefinition()
	{
		mpcDef.setId(pnNameDescr.getIdNumber());
		mpcDef.setName(pnNameDescr.getTextName());
		mpcDef.setDescription(pnNameDescr.getDescriptionTextArea());
		mpcDef.setOfflineFlag(ckbOfflineUsage.isSelected() ? "Y" : "N");
		mpcDef.setAllParamsRequired(rbAllRequiredParam.isSelected());

		// The parameter count and the three arrays all come from leftEntries, so removed, added or
		// reordered rows are written back in table order.
		mpcDef.setNoParameters((short) leftEntries.size());
		String[] parameters = new String[leftEntries.size()];
		boolean[] requests = new boolean[leftEntries.size()];
		short[] rules = new short[leftEntries.size()];
		for (int i = 0; i < leftEntries.size(); i++){
			ParameterCamTableEntry curEntry = leftEntries.get(i);
			parameters[i] = (String) curEntry.getColumnValue(0);
			requests[i] = (Boolean) curEntry.getColumnValue(1);
			// Column 2 holds the combo model, not a rule value; its selected index is turned into
			// the stored rule, e.g. "only with violations" at index 2 gives rule 2.
			DefaultVectorTableEntry<String> dvteCur = (DefaultVectorTableEntry< String >) curEntry.getColumnValue(2);
			rules[i] = getRule(dvteCur.getSelectedIndex());
		}
		mpcDef.setParameterNames(parameters);
		mpcDef.setRequests(requests);
		mpcDef.setDisplayRules(rules);
		// Marks cached children as stale, since names, requests and rules may all have changed.
		mpcDef.setChildrenCached(false); // we did changes.
		return mpcDef;
	}

	/**
	 * get MPC display rule from combo box selected index.<br>
	 * General Editor offers to select display rule for parameter in MPC:<br>
	 * offline only, always, only with violations, on demand<br>
	 * @param index is index of selected combo box item
	 * @return rule as short: -1,0,1,2,3
	 */
	private static short getRule(int index)
	{
		// Index and rule coincide for 0 to 3; any other index, such as -1 for no selection, gives
		// -1.
		switch (index){
			case 0: // offline only
				return 0;
			case 1: // always
				return 1;
			case 2: // only with violations
				return 2;
			case 3: // on demand
				return 3;
			default: // unknown
				return -1;
		}
	}
	
	/**
	 * Create all components used on General editor panel.
	 */
	private void createComponents()
	{
		pnNameDescr = new NameDescriptionEditPanel();
		// Describes the description's length range as 0 to 2000 characters.
		pnNameDescr.setDescriptionLength(0, 2000);
		
		ckbOfflineUsage = (JCheckBox) Localizer.localizeButton(this, "cb.offline_use_only", new LocalizedMenuText("For offline use only", '\0', "", "", 7));
		// Ticking or unticking the checkbox toggles the radio buttons at once through
		// offlineUsageChanged.
		ckbOfflineUsage.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				offlineUsageChanged();
			}
		});

		mpcGroups            = (JButton) Localizer.localizeButton(this, "bt.mpc_groups", new LocalizedMenuText("MPC Groups", '\0', "", "", 5));
		mpcGroups.setEnabled(false); // only in edit mode

		rbAllRequiredParam   = (JRadioButton) Localizer.localizeButton(this, "rb.all_required_paramerets", new LocalizedMenuText("All required parameters", '\0', "", "", 6));
		rbAllRequiredParam.setSelected(true);
		
		rbOneOfReuired = (JRadioButton) Localizer.localizeButton(this, "rb.one_required_parameter", new LocalizedMenuText("At least one required parameter", '\0', "", "", 6));

		// Grouping makes the two radio buttons mutually exclusive, so applyMPCDefinition can read
		// just rbAllRequiredParam.
		ButtonGroup rbGroup = new ButtonGroup();
		rbGroup.add(rbAllRequiredParam);
		rbGroup.add(rbOneOfReuired);

		int flags = 1925; // button and title options of the add/move panel
		// Template entries for the add/move panel: a three-column left entry and a two-column
		// right entry; their values are placeholders.
		ParameterCamTableEntry leftEntry = new ParameterCamTableEntry("xxx", true, (short)-1);
		ParameterCamTableEntry rightEntry = new ParameterCamTableEntry("xxx", "yyy");
		tampParameters = new TableAddMovePanel<ParameterCamTableEntry>(flags, rightEntry, leftEntry);
		// Left rows can be edited in place (required flag and display rule), while editing is
		// turned off for the right table.
		tampParameters.setLeftGlobalEditingEnable(true);
		tampParameters.setRightGlobalEditingEnable(false);
		tampParameters.setLeftTitle(Localizer.localize(this, "label.parameters", "Parameters"));
		tampParameters.setRightTitle(Localizer.localize(this, "label.parameter_select", "Parameter Selection"));
		
		tampParameters.setLeftTablePreferredSize(new Dimension(360, 150));
		tampParameters.setRightTablePreferredSize(new Dimension(255, 300));
		tampParameters.getLeftViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		tampParameters.getRightViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		tampParameters.removeRightBorder();
	}
	
	/**
	 * Add all components on this editor panel and set alignments.
	 */
	private void addComponentsOnPanel()
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		JPanel buttons = new JPanel();
		buttons.setLayout(new BorderLayout());
		buttons.setBorder(BorderFactory.createEmptyBorder(0, 0, 30, 0) );
			JPanel rbPanel = new JPanel();
			// Four rows stacked top to bottom: offline checkbox, online label, then the two radio
			// buttons.
			rbPanel.setLayout(new GridLayout(4, 1));
			rbPanel.setBorder(BorderFactory.createTitledBorder(""));
			rbPanel.add(ckbOfflineUsage);
			rbPanel.add(new JLabel(Localizer.localize(this, "label.for_online_use", "For online use")));
			rbPanel.add(rbAllRequiredParam);
			rbPanel.add(rbOneOfReuired);
			rbPanel.setPreferredSize(new Dimension(220,110));

			JPanel mpcGroupPanel = new JPanel();
			mpcGroupPanel.setLayout(new BorderLayout());
			mpcGroupPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 105) );
			mpcGroupPanel.add(mpcGroups, BorderLayout.NORTH);
		buttons.add(rbPanel, BorderLayout.CENTER);
		buttons.add(mpcGroupPanel, BorderLayout.EAST);

		pnNameDescr.setBorder(BorderFactory.createEmptyBorder());
		this.add(pnNameDescr);
		this.add(buttons);
		
		JPanel tablePanel = new JPanel();
		tablePanel.setLayout(new BorderLayout());
		tablePanel.add(tampParameters, BorderLayout.CENTER);
		this.add(tablePanel);
		
		pnNameDescr.setAlignmentX(CENTER_ALIGNMENT);
		ckbOfflineUsage.setAlignmentX(CENTER_ALIGNMENT);
		tampParameters.setAlignmentX(CENTER_ALIGNMENT);
		// The right table is filled lazily, only when the add/move panel fires its
		// open-external-dialog event.
		tampParameters.addOpenExternalDialogListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				setAvailableParams();
			}
		});
	}

	/**
	 * Load the parameters available for the trigger keys from the server
	 * and show those not yet selected in the right table.
	 */
	void setAvailableParams()
	{
		int lds_id;	
		short [] whe_exkey_id;
		short [] whe_exkey_vcnt;
		String [] whe_exkey_value;
		
		lds_id = mpcDef.getLdsId();
		
		// The ids and values helpers drop the same positions, those whose value is "=", so the two
		// arrays stay aligned; e.g. ids {4,7,9} with values {"A","=","C"} become {4,9} and
		// {"A","C"}.
		whe_exkey_id    = getTriggerExkeyIds();
		short whe_exkey_count = (short)whe_exkey_id.length;
		whe_exkey_vcnt  = new short[whe_exkey_count];
		// Each kept key carries exactly one value, so every count is 1 and the excluded-value
		// count equals the key count.
		for (int i=0; i<whe_exkey_count; i++) {
			whe_exkey_vcnt[i] = 1;  /* the only one value for each exkey */
		}
		short whe_excl_exval_cnt    = whe_exkey_count;
		whe_exkey_value = getTriggerExkeyValues();

		
		IntHolder parameter_recnum = new IntHolder();
		string_sequenceHolder parameter_name = new string_sequenceHolder();
		string_sequenceHolder parameter_unit = new string_sequenceHolder();
		
		// Folder, division and owner filters are given zero counts, zero flags and empty arrays.
		short folder_num=0;
		short division_num=0;
		short owner_num=0;
		short folder_flag=0;
		short division_flag=0;
		short owner_flag=0;
		short excl_list_flag=1;
		String [] owner = new String[0];
		int [] folder_id = new int[0];
		int [] perm_domain_id = new int[0];

		try
		{
			// The server call fills parameter_recnum with the number of results and the two
			// sequence holders with parallel name and unit lists.
			SpaceServersWrapper.getAppServer().getFunctions().i_params2(
						lds_id, 
						whe_exkey_count,
						whe_excl_exval_cnt, 
						excl_list_flag,
						folder_num, 
						folder_flag, 
						division_num, 
						division_flag, 
						owner_num, 
						owner_flag, 
						parameter_recnum, 
						whe_exkey_id, 
						whe_exkey_vcnt, 
						whe_exkey_value, 
						folder_id, 
						perm_domain_id, 
						owner, 
						parameter_name,
						parameter_unit
						);
			// Only the first parameter_recnum.value items of each returned sequence are copied.
			String [] parameterNames = new String[parameter_recnum.value];
			String [] parameterUnits = new String[parameter_recnum.value];
			for (int i=0; i<parameter_recnum.value; i++) {
				parameterNames[i] = parameter_name.value[i];
				parameterUnits[i] = parameter_unit.value[i];
			}

			rightEntries.clear();
			for (int i = 0; i < parameter_recnum.value; i++)
				rightEntries.add(new ParameterCamTableEntry(parameterNames[i], parameterUnits[i]));
			
			// Matches are collected first and removed afterwards, so the loop never removes from
			// the vector it is walking; contains matches on parameter name alone, through
			// ParameterCamTableEntry.equals.
			CamVector<ParameterCamTableEntry> removedFromRight = new CamVector<ParameterCamTableEntry>();
			for (int i = 0; i < rightEntries.size(); i++)
				if (leftEntries.contains(rightEntries.elementAt(i)))
					removedFromRight.add(rightEntries.elementAt(i));
			
			rightEntries.removeAll(removedFromRight);
			tampParameters.setRightDataVector(rightEntries);
			
		} catch (Exception e) {
			// On any exception the warning is logged and the method returns; if the call itself
			// fails, rightEntries and the right table keep their old contents.
			log4j.warn("", e);
		}
	}
	
	/**
	 * Returns the trigger key values without the "=" entries, keeping their original order.
	 */
	private String [] getTriggerExkeyValues()
	{
		String [] allExkeyValues = mpcDef.getTriggerExkeyValues();
		
		CamVector<String> tmpExkeyValues = new CamVector<String>();
		for (int i=0; i<allExkeyValues.length; i++) {
			if (!allExkeyValues[i].equals("=")) {
				tmpExkeyValues.add(allExkeyValues[i]);
			}
		}
		String [] exkeyValues = new String[tmpExkeyValues.size()];
		tmpExkeyValues.toArray(exkeyValues);
		
		return exkeyValues;
	}

	/**
	 * Walks the ids by position and checks the value at the same index, so the values array must
	 * be at least as long as the ids array.
	 */
	private short[] getTriggerExkeyIds()
	{
		short [] allExkeyIds = mpcDef.getTriggerExkeyIds();
		String [] allExkeyValues = mpcDef.getTriggerExkeyValues();

		CamVector<Short> tmpExkeyIds = new CamVector<Short>();
		for (int i=0; i<allExkeyIds.length; i++) {
			if (!allExkeyValues[i].equals("=")) {
				tmpExkeyIds.add(allExkeyIds[i]);
			}
		}
		
		short [] exkeyIds = new short[tmpExkeyIds.size()];
		for (int i=0; i<tmpExkeyIds.size(); i++) {
			// Unboxes each kept Short into the primitive array the server call takes.
			exkeyIds[i] = tmpExkeyIds.elementAt(i);
		}
		
		return exkeyIds;
	}
	
	/**
	 * Adds a listener to the MPC Groups button.
	 * @param al
	 */
	void addActionToMpcGroups(ActionListener al)
	{
		mpcGroups.addActionListener(al);
	}
	

	/**
	 * Internal class used as model for the table in MPC General Editor
	 */
	static class ParameterCamTableEntry extends DefaultCamTableEntry
	{
		/**
		 * Chooses the column set: true gives name, required and rule; false gives name and unit.
		 */
		boolean left = true;
		
		String parameterName = null;
		String parameterUnit = null;
		boolean request = false; // required?
		DefaultVectorTableEntry<String>  dvteRules = null; // display rules: offline only, always, only with violations, on demand		

		/**
		 * Each instance builds its own choices vector from rules, so entries never share a combo
		 * list.
		 */
		CamVector< String> choices = new CamVector< String>();
		String [] rules = {
			GUI_DR_OFFLINE_ONLY,
			GUI_DR_ALWAYS,
			GUI_DR_VIOLATION_ONLY,
			GUI_DR_ON_DEMAND
		};

		/**
		 * Create left table entry with 3 columns
		 * @param name parameter
		 * @param req is parameter required
		 * @param rule on display in MPC
		 */
		ParameterCamTableEntry(String name, boolean req, short rule)
		{
			for (int i=0; i<rules.length; i++) {
				choices.add(rules[i]);
			}
			
			left = true;
			parameterName = name;
			request = req;
			// An unknown rule maps to index -1 through getIndex.
			dvteRules = new DefaultVectorTableEntry< String>(choices, getIndex(rule));
		}

		/**
		 * Create right table entry with 2 columns
		 * @param name parameter
		 * @param unit parameter
		 */
		ParameterCamTableEntry(String name ,String unit)
		{
			for (int i=0; i<rules.length; i++) {
				choices.add(rules[i]);
			}

			left = false;
			parameterName = name;
			parameterUnit = unit;
			// Right entries always start at index 0, "offline only".
			dvteRules = new DefaultVectorTableEntry< String>(choices, 0);
		}
		
		/**
		 * Identity is the parameter name alone, so left and right entries with the same name are
		 * equal; setAvailableParams relies on this to hide already-chosen parameters.
		 */
		public boolean equals(Object obj)
		{
			if (!(obj instanceof ParameterCamTableEntry)) return false;
			return ((ParameterCamTableEntry)obj).parameterName.equals(this.parameterName);
		}

		/**
		 * Hashes the name only, matching equals.
		 */
		public int hashCode()
		{
			return parameterName.hashCode();
		}
		
		public int getColumnCount()
		{
			return left ? 3 : 2;
		}

		/**
		 * An out-of-range column for either mode falls through to the empty string.
		 */
		public String getColumnName(int col)
		{
			if (left){
				switch (col){
					case 0:
						return Localizer.localize(this, "label.parameter_name", "Parameter Name");
					case 1:
						return Localizer.localize(this, "label.required", "Required");
					case 2:
						return Localizer.localize(this, "label.display_rule", "Display Rule");
				}
			}else{
				switch (col){
					case 0:
						return Localizer.localize(this, "label.parameter_name", "Parameter Name");
					case 1:
						return Localizer.localize(this, "label.unit", "Unit");
				}
			}
			return "";
		}
		
		public Object getColumnValue(int col)
		{
			if (left){
				switch (col){
					case 0:
						return parameterName;
					case 1:
						return request;
					case 2:
						return dvteRules;
				}
			}else{
				switch (col){
					case 0:
						return parameterName;
					case 1:
						return parameterUnit;
				}
			}
			return "";
		}
		
		// setter is needed because of checkbox
		public void setColumnValue(Object value, int col)
		{
			switch (col){
			case 0:
				parameterName = (String)value;
				break;
			case 1:
				request = ((Boolean) value);
				break;
			default:
				break;
			}
		}

		public boolean isViewable()
		{
			return true;
		}
		
		/**
		 * Columns 1 and 2 are reported editable whatever the mode; the name column never is.
		 */
		public boolean isColumnValueEditable(int col)
		{
			return col == 1 || col == 2 ? true : false;
		}

		/**
		 * Widths are fixed per mode; unknown columns get 0.
		 */
		public int getDefaultColumnWidth(int col)
		{
			if (left){
				switch (col){
				case 0:
					return 190;
				case 1:
					return 70;
				case 2:
					return 83;
				}
			}else{
				switch (col){
				case 0:
					return 190;
				case 1:
					return 45;
				}
			}
			return 0;
		}
		
		/**
		 * Switches which column set the entry reports.
		 */
		public void setLeft(boolean state)
		{
			left = state;
		}
		
		public String toString()
		{
			return parameterName;
		}
		
		/**
		 * get rule index used as index in combo box
		 * @param rule on display in MPC
		 * @return index as short for dvteRules (DefaultVectorTableEntry<String>)
		 */
		static short getIndex(short rule)
		{
			// Rules 0 to 3 map to the same combo index; any other rule gives -1.
			if (rule == 0) return 0;
			if (rule == 1) return 1;
			if (rule == 2) return 2;
			if (rule == 3) return 3;
			return -1;
		}
	}
	
	/**
	 * Radio buttons are disabled while offline use is ticked and enabled otherwise.
	 */
	void offlineUsageChanged()
	{
		rbAllRequiredParam.setEnabled(!ckbOfflineUsage.isSelected());
		rbOneOfReuired.setEnabled(!ckbOfflineUsage.isSelected());
	}
	
	/**
	 * free all resource and listeners
	 */
	void dispose()
	{
		// Listeners are detached before the components are dropped; after this the panel's fields
		// are null and none of its methods can be used.
		SomeUtilities.removeListeners(mpcGroups);
		SomeUtilities.removeListeners(ckbOfflineUsage);
		removeAll();
		setLayout(null);
		pnNameDescr.dispose();
		pnNameDescr = null;
		tampParameters.dispose();
		tampParameters = null;
		rightEntries.clear();
		rbAllRequiredParam = null;
		rbOneOfReuired = null;
		mpcDef = null;
	}
}
