package com.talriro.chart.spc.gui;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.jfc.utility.CamPanel;
import com.talriro.jfc.utility.CamTableEvent;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.ICamTableListener;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Panel for showing and editing Western Electric Violation Rules.
 */
public final class WEViolationsPanel extends JPanel implements ICamTableListener, ActionListener{

	/** SerialVersionUID */
	private static final long serialVersionUID = 0;
	
	/** read-only */
	private boolean readOnly;
	
	/** The setup */
	private SpcChartSetup setup;
	
	/** All available Western Electric rules */
	private LocalWERules weRules;
	
	/**
	 * This panel allows to choose from a list of possible western electric violation rules
	 */
	private CamPanel cpRuleSelection;
	
	///COMPONENTS FOR CHANGING THE CHECKED VALUES
	/** The available rules */
	private CamVector<WEViolationTableEntry> ruleSelections;
	
	/** The prototype */
	private WEViolationTableEntry prototype;
	
	/** Rule selection's model */
	private CamTableModel<WEViolationTableEntry> ctmRuleSelections;
	
	/** Panel showing the model's entries (the list of possible rules) */
	private CamTableViewPanel<WEViolationTableEntry> ctvmRuleSelections;
	//END
	
	
	///COMPONENTS THE DESCRIPTION OF A RULE AND PROPERTIES RELATED TO THE RULE
	/**
	 * This panel shows the parameter for the currently selected rule.
	 */
	private CamPanel cpRuleProperties;
	
	/** The description of the current rule */
	private JLabel lbDescr;
	
	/** The possible choices for the current rule's parameter */
	private JComboBox cbxParam;
	//END
	
	/**
	 * Builds the panel's components from the rules of the given setup.
	 * @param theSetup	the setup to be shown
	 */
	public void setSpcSetup(SpcChartSetup theSetup) {
		// Must run before anything else here, since every later step reads the rules from this
		// setup.
		this.setup = theSetup;
		
		this.setName("WEViolationsPanel");
		
		this.weRules = this.setup.getWERules();
		
		this.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		this.setLayout(new GridBagLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();
		
		this.ruleSelections = new CamVector<WEViolationTableEntry>();
		// Rules 0 to 3 get localized names, and 0 and 1 also get descriptions. These are written
		// into weRules itself, so apply() stores them too. Each entry keeps its position i so
		// edits reach the right rule.
		for(int i = 0;i < this.weRules.getSizeOfVector();i++){
			if(i == LocalWERules.WE_RUN) {
				this.weRules.setName(LocalWERules.WE_RUN,Localizer.localize(this,"label.run","Run"));
				this.weRules.setDescr(LocalWERules.WE_RUN,Localizer.localize(this,"label.run_length","Run length"));
			} else if(i == LocalWERules.WE_TREND){
				this.weRules.setName(LocalWERules.WE_TREND,Localizer.localize(this,"label.trend","Trend"));
				this.weRules.setDescr(LocalWERules.WE_TREND,Localizer.localize(this,"label.trend_length","Trend length"));
			}
			
			if(i == LocalWERules.WE_LCLVIOLATION)
				this.weRules.setName(LocalWERules.WE_LCLVIOLATION,Localizer.localize(this,"label.lcl_violation","LCL Violation"));
			
			if(i == LocalWERules.WE_UCLVIOLATION)
				this.weRules.setName(LocalWERules.WE_UCLVIOLATION,Localizer.localize(this,"label.ucl_violation","UCL Violation"));
			
			this.ruleSelections.addElement(
					new WEViolationTableEntry(
							this.weRules.getName(i),
							this.weRules.isActive(i),i)
			);
		}
		this.ctmRuleSelections = new CamTableModel<WEViolationTableEntry>(this.ruleSelections);
		// Prototype row handed to the model. Index 0 is never used to write into weRules.
		this.prototype = new WEViolationTableEntry("Prototype",true,0);
		this.ctmRuleSelections.setPrototype(this.prototype);
		this.ctvmRuleSelections = new CamTableViewPanel<WEViolationTableEntry>(this.ctmRuleSelections,null,0);
		this.ctvmRuleSelections.setGlobalEditingEnable(true);
		this.ctvmRuleSelections.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.ctvmRuleSelections.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		this.ctvmRuleSelections.setRequestFocusEnabled(true);
		
		// Preselects the first row to match the properties panel, which is built from rule 0
		// below. The code assumes at least one rule exists.
		CamVector<WEViolationTableEntry> selItem = new CamVector<WEViolationTableEntry>();
		selItem.addElement(this.ruleSelections.elementAt(0));
		this.ctvmRuleSelections.setSelectedItems(selItem);
		
		this.cpRuleSelection = new CamPanel(Localizer.localize(this,"label.rule_selection","Rule Selection"));
		this.cpRuleSelection.setName("PanelRuleSelection");
		this.cpRuleSelection.add(this.ctvmRuleSelections);

		gbc.gridx = 0;gbc.gridy = 0;
		gbc.insets = new Insets(0,10,0,10);
		Dimension dimCpRuleSelection = new Dimension(350,200);
		this.cpRuleSelection.setMinimumSize(dimCpRuleSelection);
		this.cpRuleSelection.setPreferredSize(dimCpRuleSelection);
		this.add(this.cpRuleSelection,gbc);
		
		///FIRST RULE SELECTED BY DEFAULT
		this.cpRuleProperties = new CamPanel(Localizer.localize(this,"label.rule_props","Rule Properties"));
		this.cpRuleProperties.setName("PanelRuleProperties");
		this.lbDescr = new JLabel(this.weRules.getDescr(LocalWERules.WE_RUN));
		this.lbDescr.setDisplayedMnemonic('l');
		Vector<Integer> containing = new Vector<Integer>();
		// Parameter choices are the Integers 3 to 10 (i + 3 for i = 0..7). A stored parameter
		// outside that range is not shown as selected.
		for(int i = 0;i < 8;i++){
			containing.addElement(i+3);
		}
		this.cbxParam = new JComboBox(containing);
		this.cbxParam.setSelectedItem(this.weRules.getParam(LocalWERules.WE_RUN));
		this.cpRuleProperties.add(this.lbDescr);
		this.cpRuleProperties.add(this.cbxParam);
		gbc.gridx = 1;
		gbc.anchor = GridBagConstraints.NORTH;
		this.add(this.cpRuleProperties,gbc); 
		this.cpRuleProperties.setPreferredSize(new Dimension(180,80));
		
		// Listeners are attached only after the initial selection and combo value are set, so
		// those calls do not reach the handlers below.
		this.ctvmRuleSelections.addCamTableListener(this);
		this.cbxParam.addActionListener(this);
	}
	
	public void apply() {
		// weRules was edited in place by the table and the combo, so this stores every change made
		// since setSpcSetup.
		this.setup.setWERules(this.weRules);
	}
	/**
	 * Enables/disables the panel 
	 * @param readOnlyValue <code>true</code> means panel is read-only
	 */
	public void setReadOnly(boolean readOnlyValue) {
		this.readOnly = readOnlyValue;
		this.ctvmRuleSelections.setEnabled(!this.readOnly);
		this.ctvmRuleSelections.setGlobalEditingEnable(!this.readOnly);
		this.cbxParam.setEnabled(!this.readOnly);
	}
	
	/**
	 * Only table events of type 100 update the properties panel. Rows are identified by display
	 * name, so the first matching name wins, and rows past index 3 leave the panel unchanged.
	 */
	public void actionPerformed(CamTableEvent e) {
		if(e.getType() == 100){
			CamVector<WEViolationTableEntry> selItem = this.ctvmRuleSelections.getSelectedItemsCamVector();
			// An empty selection can occur while the table updates. Nothing is shown then.
			if(selItem.size() == 0) {/**the model changes it's selections with the update function due to changes in the table*/
				return;
			}
			
			if(selItem.elementAt(0).toString().compareTo(this.ruleSelections.elementAt(0).toString()) == 0){
				this.cpRuleProperties.setEnabled(true);
				this.lbDescr.setVisible(true);
				this.cbxParam.setVisible(true);
				this.lbDescr.setText(Localizer.localize(this,"label.run_length","Run length"));
				this.lbDescr.setName("we.runlength");
				this.lbDescr.setLabelFor(this.cbxParam);
				this.lbDescr.setDisplayedMnemonic('l');
				// Setting the combo can fire actionPerformed(ActionEvent), which writes the combo
				// value to the selected rule's parameter.
				this.cbxParam.setSelectedItem(this.weRules.getParam(LocalWERules.WE_RUN));
				this.cbxParam.setName("we.runlength.combo");
			}else if(selItem.elementAt(0).toString().compareTo(this.ruleSelections.elementAt(1).toString()) == 0){
				this.cpRuleProperties.setEnabled(true);
				this.lbDescr.setVisible(true);
				this.cbxParam.setVisible(true);
				this.lbDescr.setText(Localizer.localize(this,"label.trend_length","Trend length"));
				this.lbDescr.setName("we.trendlength");
				this.lbDescr.setLabelFor(this.cbxParam);
				this.lbDescr.setDisplayedMnemonic('l');
				this.cbxParam.setSelectedItem(this.weRules.getParam(LocalWERules.WE_TREND));
				this.cbxParam.setName("we.trendlength.combo");
			}else if(selItem.elementAt(0).toString().compareTo(this.ruleSelections.elementAt(2).toString()) == 0 ||
				selItem.elementAt(0).toString().compareTo(this.ruleSelections.elementAt(3).toString()) == 0){
				// The LCL and UCL rules have no parameter, so the label and combo are hidden.
				this.lbDescr.setVisible(false);
				this.cbxParam.setVisible(false);
				this.cpRuleProperties.setEnabled(false);
			}
		}
	}
	
	/**
	 * Stores the combo value as the parameter of the selected rule. It uses the rule index held by
	 * the entry, not the table row.
	 */
	public void actionPerformed(ActionEvent e) {
		CamVector<WEViolationTableEntry> selItem = this.ctvmRuleSelections.getSelectedItemsCamVector();
		if(selItem.size() == 0) {/**the model changes it's selections with the update function due to changes in the table*/
			return;
		}
		int selIndex = selItem.elementAt(0).getIndex();
		// The cast holds because the combo contains only Integers.
		this.weRules.setParam(selIndex,(Integer)this.cbxParam.getSelectedItem());
	}
	
	/**
	 * Listeners are removed before the references go, so later events cannot reach a half-cleared
	 * panel.
	 */
	void dispose() {
		this.setup = null;
		this.weRules = null;
		this.ruleSelections = null;
		this.prototype = null;
		this.ctvmRuleSelections.dispose();
		this.ctvmRuleSelections = null;
		this.cpRuleSelection.removeAll();
		this.cpRuleSelection = null;
		
		SomeUtilities.removeListeners(this.cbxParam);
		
		this.removeAll();
		SomeUtilities.removeCompListeners(this);
	}
	
	
	/**
	 * A rule entry that can be shown in a table.
	 */
	private class WEViolationTableEntry extends DefaultCamTableEntry{
		/** The rule's name */
		private String ruleName;
		
		/** <code>true</code> means active */
		private boolean active;
		
		/** rule's index in weRules */
		private int index;
		
		/**
		 * Creates an instance with the given name and activation state.
		 * @param aRuleName		the rule name
		 * @param isActive		activation state
		 * @param anIndex		the index of this rule in the common {@link LocalWERules} object.
		 */
		private WEViolationTableEntry(String aRuleName,boolean isActive,int anIndex){
			setName("WEViolationTableEntry_" + aRuleName);
			this.ruleName = aRuleName;
			this.active = isActive;
			this.index = anIndex;
		}
		
		/**
		 * Position of this rule in weRules, used for all writes back.
		 */
		public int getIndex() {
			return this.index;
		}

		/**
		 * @return name for the given column
		 */
		public String getColumnName(int col) {
			// The table has only two columns. Any other column is rejected.
			if(col == 0) {
				return Localizer.localize(this,"label.rule_name","Rule Name");
			} else if(col == 1) {
				return Localizer.localize(this,"label.active","Active");
			} else {
				throw new IllegalArgumentException("Unknown column col = " + col); 
			}
		}
		
		/**
		 * @return the number of columns
		 */
		public int getColumnCount() {
			return 2;
		}
		
		/**
		 * @return the value of the given column
		 */
		public Object getColumnValue(int col) {
			if(col == 0) {
				return this.ruleName;
			} else if(col == 1) {
				return this.active;
			}
			return null;
		}
		
		/**
		 * Sets the given value at the defined column.
		 * @param value	the value to be set
		 * @param col	the column of the table
		 */
		public void setColumnValue(Object value,int col) {
			// Column 0 changes only the local name. Column 1 is also pushed to weRules at once, so
			// apply() sees it.
			if(col == 0) {
				this.ruleName = (String)value;
			}
			if(col == 1){
				this.active = ((Boolean)value).booleanValue();
				WEViolationsPanel.this.weRules.setActive(this.index,this.active);
			}
		}
		
		/**
		 * Returns the default column width
		 * @param col	the column
		 * @return the width in pixels
		 */		
		public int getDefaultColumnWidth(int col){
			if(col == 0) {
				return 100;
			}
			else if(col == 1) {
				return 60;
			}
			return 50;
		}
		
		/**
		 * Returns <code>true</code> if the user can edit the row value.
		 * @param col	the column to be checked for editing.
		 * @return <code>true</code> means the value in this column is editable
		 */
		public boolean isColumnValueEditable(int col){
			// Only the Active flag is editable. Names therefore stay fixed, which keeps the name
			// matching in the table handler valid.
			if(col == 1) {
				return true;
			}
			return false;
		}
		
		/**
		 * Returns the text description of this element.
		 * @return the text
		 */
		public String toString() {
			// The name shown here is also the key compared in actionPerformed(CamTableEvent).
			return this.ruleName;
		}
	}
}
