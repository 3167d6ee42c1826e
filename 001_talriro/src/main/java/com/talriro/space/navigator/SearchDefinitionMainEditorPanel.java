/*
 * Provides a Swing panel for editing a search definition. A name and description panel sits on
 * top, and a two-table add/move panel sits below it. The right table lists available condition
 * kinds and the left table lists the conditions chosen for the search. setConditions fills both
 * tables and getSelectedConditions reads the left one back; after every load, move or cell edit,
 * initParametersManager copies the chosen division, owner, folder and keys conditions into the
 * static ParametersManager. Each condition cell on the left is edited through a custom cell editor
 * whose component opens a dialog holding a panel that getConditionPanelFor picks from the
 * condition's runtime type.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.jfc.utility.TableMovePanelEvent;
import com.talriro.jfc.utility.TableMovePanelListener;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.search.Condition;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.search.conditions.CAAttributesCondition;
import com.talriro.space.search.conditions.CFConditions;
import com.talriro.space.search.conditions.CalculatedIndexCondition;
import com.talriro.space.search.conditions.ChangesCondition;
import com.talriro.space.search.conditions.ChannelFilterKeysCondition;
import com.talriro.space.search.conditions.ChannelSampleDateCondition;
import com.talriro.space.search.conditions.CommentsCondition;
import com.talriro.space.search.conditions.ControlLimitsCondition;
import com.talriro.space.search.conditions.DeletedCondition;
import com.talriro.space.search.conditions.DivisionCondition;
import com.talriro.space.search.conditions.EventCondition;
import com.talriro.space.search.conditions.FlagsAcceptedCondition;
import com.talriro.space.search.conditions.FolderCondition;
import com.talriro.space.search.conditions.FormulaCondition;
import com.talriro.space.search.conditions.FormulaTextCondition;
import com.talriro.space.search.conditions.KeysCondition;
import com.talriro.space.search.conditions.MailAddressCondition;
import com.talriro.space.search.conditions.NameDescriptionCondition;
import com.talriro.space.search.conditions.OwnerCondition;
import com.talriro.space.search.conditions.ParameterNameCondition;
import com.talriro.space.search.conditions.PrerunCondition;
import com.talriro.space.search.conditions.QueryFilterKeysCondition;
import com.talriro.space.search.conditions.ReportResultCondition;
import com.talriro.space.search.conditions.RoutingListCondition;
import com.talriro.space.search.conditions.SampleDateCondition;
import com.talriro.space.search.conditions.SampleKeysCondition;
import com.talriro.space.search.conditions.SampleTagCondition;
import com.talriro.space.search.conditions.StateCondition;
import com.talriro.space.search.conditions.TriggerKeysCondition;
import com.talriro.space.search.conditions.ValuationCondition;
import com.talriro.space.search.conditions.ViolationCondition;
import com.talriro.space.search.conditions.gui.CalculatedIndexEdPanel;
import com.talriro.space.search.conditions.gui.ConditionEditDialog;
import com.talriro.space.search.conditions.gui.DeletedDatePanel;
import com.talriro.space.search.conditions.gui.FormulaEdPanel;
import com.talriro.space.search.conditions.gui.ParametersManager;
import com.talriro.space.search.conditions.gui.SampleTagEdPanel;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

class SearchDefinitionMainEditorPanel extends javax.swing.JPanel  implements TableMovePanelListener{
	private static final long serialVersionUID = 0L;
    private NameDescriptionEditPanel pnlNameDescription;
	/**
	 * Prototype entries handed to the TableAddMovePanel constructor for its right and left tables;
	 * both wrap an OwnerCondition, and dispose sets both to null.
	 */
	private transient ConditionTableEntry rightPrototype;
	private transient ConditionTableEntry leftPrototype;
	private TableAddMovePanel <ConditionTableEntry> conditionsAddMovePanel;
	

	/**
	 * Returns a new editor panel for the condition, chosen by a chain of instanceof tests in which
	 * the first matching branch wins, so order matters wherever one condition class extends
	 * another; any type not listed yields null, which callEditor reports with a message dialog.
	 */
	private static  EditorPanel getConditionPanelFor(Condition condition){
		EditorPanel ep = null;
		if(condition instanceof  ChannelSampleDateCondition){
			ep = new com.talriro.space.search.conditions.gui.SampleDatePanel(true);
		}
		else
		if(condition instanceof  SampleDateCondition){
			ep = new com.talriro.space.search.conditions.gui.SampleDatePanel(false);
		}
		else
		if( condition instanceof  PrerunCondition){
			ep = new com.talriro.space.search.conditions.gui.PrerunConditionPanel();
		}
		else
		if( condition instanceof  NameDescriptionCondition){
			ep = new com.talriro.space.search.conditions.gui.NameAndDescriptionPanel();
		}
		else
		if( condition instanceof  CFConditions){			
			ep = new com.talriro.space.search.conditions.gui.CFEdPanel();
		}
		else
		if( condition instanceof  DivisionCondition){			
			ep = new com.talriro.space.search.conditions.gui.DivisionEdPanel();
		}
		else
		if( condition instanceof  OwnerCondition){			
			ep = new com.talriro.space.search.conditions.gui.OwnerEdPanel();
		}
		else
		if (condition instanceof  FolderCondition) {			
			ep = new com.talriro.space.search.conditions.gui.FolderEdPanel();
		}
		else
		if (condition instanceof  ChangesCondition) {			
			ep = new com.talriro.space.search.conditions.gui.ChangesEdPanel();
		}
		else
		if (condition instanceof  ParameterNameCondition) {			
			ep = new com.talriro.space.search.conditions.gui.ParameterEdPanel();
		}
		else
		if (condition instanceof  EventCondition) {			
			// The panel here depends on instance state as well as type, since the condition's
			// isNoneOfType flag is passed to the constructor.
			ep = new com.talriro.space.search.conditions.gui.EventEdPanel(((EventCondition)condition).isNoneOfType());
		}
		else
		if (condition instanceof  CAAttributesCondition) {			
			ep = new com.talriro.space.search.conditions.gui.CAAttributesEdPanel();
		}
		else
		if (condition instanceof  StateCondition) {			
			ep = new com.talriro.space.search.conditions.gui.StateEdPanel();
		}
		else
		if (condition instanceof  SampleKeysCondition) {			
			ep = new com.talriro.space.search.conditions.gui.SampleKeysEdPanel();
		}
		else
		if (condition instanceof  ChannelFilterKeysCondition) {			
			ep = new com.talriro.space.search.conditions.gui.ChannelFilterKeysEdPanel();
		}
		else
		if (condition instanceof  TriggerKeysCondition) {			
			ep = new com.talriro.space.search.conditions.gui.TriggerKeysEdPanel();
		}
		else
		if (condition instanceof  QueryFilterKeysCondition) {	
			QueryFilterKeysCondition cfkc = (QueryFilterKeysCondition)condition;
			// Search type 0 builds the keys panel with false; any other value, for example 1,
			// builds it with true.
			if (cfkc.getSearchType() == 0){
				ep = new com.talriro.space.search.conditions.gui.QueryFilterKeysEdPanel(false);
			}
			else {
				ep = new com.talriro.space.search.conditions.gui.QueryFilterKeysEdPanel(true);
			}
		}
		else
		if (condition instanceof  CommentsCondition) {			
			ep = new com.talriro.space.search.conditions.gui.CommentsPanel();
		}
		else
		if (condition instanceof  ViolationCondition) {			
			ep = new com.talriro.space.search.conditions.gui.ViolationEdPanel();
		}
		else
		if (condition instanceof  ValuationCondition) {			
			ep = new com.talriro.space.search.conditions.gui.ValuationEdPanel();
		}
		else
		if (condition instanceof  ReportResultCondition) {			
			ep = new com.talriro.space.search.conditions.gui.ReportResultsEdPanel();
		}
		else
		if (condition instanceof  ControlLimitsCondition) {			
			ep = new com.talriro.space.search.conditions.gui.ControlLimitsEdPanel();
		}
		else
		if (condition instanceof  MailAddressCondition) {			
			ep = new com.talriro.space.search.conditions.gui.MailEdPanel();
		}
		else
		if (condition instanceof  RoutingListCondition) {			
			// RoutingListCondition and FormulaTextCondition share ListEdPanel and differ only in
			// the localized label passed to it.
			ep = new com.talriro.space.search.conditions.gui.ListEdPanel(
				Localizer.localize(com.talriro.space.navigator.DataSearchDefinitionGUIFactory.class,"label.routing_list_contains","Routing list contains") );
		}
		else
			if (condition instanceof  FormulaTextCondition) {			
				ep = new com.talriro.space.search.conditions.gui.ListEdPanel(
					Localizer.localize(com.talriro.space.navigator.DataSearchDefinitionGUIFactory.class,"label.formula_text_like","Formula text is like") );
			}
			else
				if (condition instanceof  FlagsAcceptedCondition){
					ep = new com.talriro.space.search.conditions.gui.SampleFlagsEdPanel();
				}
				else
					if (condition instanceof FormulaCondition){
						ep = new FormulaEdPanel();
					}
					else
						if (condition instanceof CalculatedIndexCondition ){
							ep = new CalculatedIndexEdPanel();
						}
						else
							if (condition instanceof DeletedCondition){
								ep = new DeletedDatePanel();
							}
							else
								if (condition instanceof SampleTagCondition){
									ep = new SampleTagEdPanel();
								}
		
		
		return ep;
	}



	/**
	 * Creates the name and description panel and the add/move panel with its two prototypes, then
	 * lays them out: the name panel at the top, the tables in the center.
	 */
	SearchDefinitionMainEditorPanel() {
		super();
		pnlNameDescription = new NameDescriptionEditPanel();
		rightPrototype =new   SearchDefinitionMainEditorPanel.ConditionTableEntry(
				new OwnerCondition("Owner"));  
		leftPrototype =  new SearchDefinitionMainEditorPanel.ConditionTableEntry(
				new OwnerCondition("Owner"));	
		conditionsAddMovePanel =  new TableAddMovePanel<ConditionTableEntry>(
		4,
		rightPrototype,
		leftPrototype );
		
		setLayout(new java.awt.BorderLayout());
		setBorder( javax.swing.BorderFactory.createEmptyBorder(10, 0, 0, 0) );
		
		
		add(pnlNameDescription,java.awt.BorderLayout.NORTH);
		add(conditionsAddMovePanel,java.awt.BorderLayout.CENTER);

		conditionsAddMovePanel.setLeftTitle(
				Localizer.localize(this,
				"label.def_search_condition", "Defined Search Conditions")
				);
		conditionsAddMovePanel.setRightTitle(
				Localizer.localize(this,
				"label.available_properties","Available Properties")
				);
		conditionsAddMovePanel.setLeftTablePreferredSize(
				new java.awt.Dimension(400, 200)
				);
		conditionsAddMovePanel.setRightTablePreferredSize(
				new java.awt.Dimension(150, 200)
				);
		
		conditionsAddMovePanel.getLeftViewPanel().setMinimumSize(new java.awt.Dimension(200,150));
		conditionsAddMovePanel.getRightViewPanel().setMinimumSize(new java.awt.Dimension(130,150));
		
		conditionsAddMovePanel.getRightViewPanel().setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_LAST_COLUMN);
		conditionsAddMovePanel.getLeftViewPanel().setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_LAST_COLUMN);
		
		// Editing is switched on only in the left table, the one with the condition column; the
		// cell editor for Condition values is built with this panel so it can take the left
		// table's background color, which requires conditionsAddMovePanel to exist already.
		conditionsAddMovePanel.getLeftViewPanel().setGlobalEditingEnable(true);		
		conditionsAddMovePanel.getLeftViewPanel().getTableView().setDefaultEditor(Condition.class,new ConditionCellEditor(this));
		// Registering here makes objectMoved run after entries move between the two tables.
		conditionsAddMovePanel.addTableMovePanelListener(this);

	

		pnlNameDescription.setVisible(true);
	}
	
	void setId(int id){
		pnlNameDescription.setIdNumber(id);
	}

	/**
	 * Reads the name from the text field, so it reflects what the user typed rather than the value
	 * last passed to setName.
	 */
	public String getName(){
		return pnlNameDescription.getTextName();
	}
	/**
	 * Sets both the Swing component name and the visible text field.
	 */
	public void setName(String name){
		super.setName(name);
		pnlNameDescription.setTextName(name);
	}
	
	String getDescription(){
		return pnlNameDescription.getDescriptionTextArea();
	}
	void setDescription(String	description){
		pnlNameDescription.setDescriptionTextArea(description);
	}
	/**
	 * Rebuilds both tables from the two arrays; a null or empty array leaves that side empty.
	 */
	void setConditions( Condition [] availConditions, 
			Condition [] selectedConditions){
		CamVector<ConditionTableEntry> right = new CamVector();
		CamVector <ConditionTableEntry>left = new CamVector();
		ConditionTableEntry entry = null;
		if (availConditions != null && availConditions.length > 0 ){
			for (int i = 0; i < availConditions.length;i++){
				// Available conditions are wrapped as clones and marked as right-side entries, so
				// they show only the name column.
				entry = new ConditionTableEntry((Condition)availConditions[i].clone());
				entry.setLeft(false);
				right.add(entry);
			}
		}
		if (selectedConditions != null && selectedConditions.length > 0 ){
			for (int i = 0; i < selectedConditions.length;i++){
				Condition cond = selectedConditions[i];
				// Selected conditions are refreshed and wrapped as they are, so edits made in the
				// left table act on the caller's own objects.
				cond.refresh();
				entry = new ConditionTableEntry(cond);
				entry.setLeft(true);
				left.add(entry);
			}
		}
		// entries compare equal by condition class, so already selected kinds drop out of the available list
		right.removeAll(left);
		// Sorts available entries by condition name ignoring case, so "Folder" comes before
		// "owner".
		right.sort(new TableComparator());
		conditionsAddMovePanel.setRightDataVector(right);
		conditionsAddMovePanel.setLeftDataVector(left);
		
		// Loads the static parameter state from the new left table.
		initParametersManager();
	}
	
	/**
	 * Returns the left entries' conditions in table order, or an empty array when the left data
	 * vector is null.
	 */
	Condition [] getSelectedConditions(){
		CamVector<ConditionTableEntry> v = conditionsAddMovePanel.getLeftDataVector();
		if (v == null){
			return new Condition [0];
		}
		Condition [] selConditions = new Condition[v.size()];			
		ConditionTableEntry entry = null;			
		for (int i = 0; i < selConditions.length; i++){
			entry = v.elementAt(i);
			selConditions[i] =  entry.condition; 				
		}
		return selConditions;
	}

	/**
	 * After a move, the tracked parameters are recomputed and the right table is sorted again by
	 * name so entries moved there keep name order.
	 */
	public void objectMoved(TableMovePanelEvent e) {
		initParametersManager();
		conditionsAddMovePanel.getRightDataVector().sort(new TableComparator());
	}
	
	/**
	 * All four static slots are cleared first so a condition no longer on the left does not stay
	 * registered.
	 */
	void initParametersManager(){
		ParametersManager.setDivisionCondition(null);
		ParametersManager.setOwnerCondition(null);
		ParametersManager.setFolderCondition(null);
		ParametersManager.setKeysCondition(null);
		Condition [] selConditions  = getSelectedConditions();
		if (selConditions == null || selConditions.length ==0){
			return;
		}
							
		// The four checks are separate ifs rather than else-if, so one condition can fill more
		// than one slot; if two conditions match the same kind, the later one in table order wins.
		for(int i = 0; i < selConditions.length; i++){
			if(selConditions[i] instanceof DivisionCondition){
				ParametersManager.setDivisionCondition((DivisionCondition)selConditions[i]);
			}
			
			if(selConditions[i] instanceof OwnerCondition){
				ParametersManager.setOwnerCondition((OwnerCondition)selConditions[i]);
			}
			
			if(selConditions[i] instanceof FolderCondition){
				ParametersManager.setFolderCondition((FolderCondition)selConditions[i]);
			}
			if(selConditions[i] instanceof KeysCondition){
				ParametersManager.setKeysCondition((KeysCondition)selConditions[i]);
			}
			
		}
	}

	/**
	 * Releases both child panels and drops the references, so methods that reach these fields must
	 * not be called afterwards.
	 */
	void dispose(){
		pnlNameDescription.dispose();
		pnlNameDescription = null;
		conditionsAddMovePanel.dispose();
		conditionsAddMovePanel = null;
		rightPrototype = null;
		leftPrototype = null;
	}
	
	/**
	 * Used by ConditionCellEditor so the editor's label matches the left table's background.
	 */
	java.awt.Color getLeftBackgroundColor(){
		return conditionsAddMovePanel.getLeftViewPanel().getTableView().getBackground();
	}
	/**
	 * Wraps one condition for either table; isLeft sets the columns, giving left entries a name
	 * and an editable condition column and right entries the name only. It is an inner, non-static
	 * class so setColumnValue can call the outer panel's initParametersManager.
	 */
	private class ConditionTableEntry extends DefaultCamTableEntry {
		
		public Condition condition;
		
		public ConditionTableEntry(Condition theCondition) {			
			condition = theCondition;
		}
		
		public int getColumnCount() {			
			return isLeft() ? 2 : 1;
		}
		
		public String getColumnName(int col) {
			
			switch(col) {
			case 0:
				return Localizer.localize(this,"label.property","Property");
			case 1:
				return Localizer.localize(this,"label.condition","Condition");
				
			}
			return "";
		}
		
		/**
		 * Column 1 returns the Condition object itself, which is the value the cell editor
		 * receives when editing starts.
		 */
		public Object getColumnValue(int col) {
			
			switch(col) {
			case 0:
				return condition.getName();
			case 1:
				return condition;
			}
			return "";
		}
		/**
		 * After the value is stored, the parameter slots are recomputed, since the edited
		 * condition may be one of the four tracked kinds.
		 */
		public void setColumnValue(Object value, int col) {
			super.setColumnValue(value, col);
			initParametersManager();
		}
		public boolean isColumnValueEditable(int col) {
			return col == 1;
		}
		
		/**
		 * Default widths are 140 for the name and 250 for the condition; any other column gets 0.
		 */
		public int getDefaultColumnWidth(int col) {
			
			switch(col) {
			case 0:
				return 140;
			case 1:
				return 250;
			
			}
			return 0;
		}	
		/**
		 * Two entries are equal when their conditions have the same runtime class, whatever their
		 * settings; setConditions relies on this when removeAll drops selected kinds from the
		 * available list.
		 */
		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof ConditionTableEntry))
				return false;
			ConditionTableEntry entry = (ConditionTableEntry)obj;
			return condition.getClass().equals(entry.condition.getClass());
		}
	
		@Override
		public int hashCode() {
			com.talriro.space.core.UnsupportedHashCodeException.throwIfEnabled();
			return super.hashCode();
		}
		
		@Override
		public String toString() {
			return getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this)); 
		}	
	}	
	
	/**
	 * Orders entries by condition name ignoring case, using compareToIgnoreCase; if either entry
	 * is null, the pair compares as equal.
	 */
	private static class TableComparator implements Comparator<ConditionTableEntry>, Serializable {
		
		private static final long serialVersionUID = -4534379508402182178L;
		TableComparator(){}
		
		public int compare(ConditionTableEntry c1, ConditionTableEntry c2) {
			if (c1 == null || c2 == null) {
				return 0;
			}
			return c1.condition.getName().compareToIgnoreCase(c2.condition.getName());	
		}
		
		
	}
	
	/**
	 * One component is shared by every row. The wide label button shows the condition's text, and
	 * both it and the "..." button open the editor dialog through actionPerformed.
	 */
	private static class ConditionCellEditorComponent extends JPanel implements ActionListener{
		private static final long serialVersionUID = 0L;
		JButton label;
		JButton button ;
		Condition condition;
		transient ConditionCellEditor editor;

		ConditionCellEditorComponent(ConditionCellEditor theEditor, Color leftBackgroungColor){
			label = new javax.swing.JButton();
			button = new javax.swing.JButton("...");	
			setLayout(new BorderLayout());	
			add(label,BorderLayout.CENTER);
			add(button,BorderLayout.EAST);		
			
			button.addActionListener(this);
			button.setMargin(new java.awt.Insets(0,3,5,3));
			button.setFocusPainted(false);
			java.awt.Insets in =  new java.awt.Insets(1,0,1,0);
			label.setMargin(in);
			label.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
			
			label.setOpaque(true);
			label.setBackground(leftBackgroungColor);
			label.setBorder(null);
			label.addActionListener(this);
			label.setFocusPainted(false);
			
			editor = theEditor;
			
		}
		
		/**
		 * Builds a new dialog and a new editor panel on each call. If no panel matches the
		 * condition, an information message is shown instead. Either way, the panel and dialog are
		 * then disposed and stopCellEditing tells the table editing is over, and
		 * getCellEditorValue hands back the same condition object that was passed to the dialog.
		 */
		private void callEditor(){
			ConditionEditDialog dialog = new ConditionEditDialog(Navigator.getNavigator(),
					Localizer.localize(this,
							"label.search_condition_editor","Search Condition Editor"),
					true);				
			EditorPanel ep = getConditionPanelFor(condition);
			if (ep != null){
				dialog.setEditorPanel(ep);			
				SomeUtilities.setEscape(dialog,ep);
				dialog.openOn(condition);			
				
			}
			else{
				JOptionPane.showMessageDialog(this,
					Localizer.localize(this,
						"msg.no_edito_for_condition","There is no Editor Panel specified for this Condition !"),
					Localizer.localize(this,
						"label.edito_panel_not_found","Editor Panel not found"),
					javax.swing.JOptionPane.INFORMATION_MESSAGE);
			}
			if (ep != null){
				ep.dispose();
			}
			dialog.dispose();
			editor.stopCellEditing();
		}	
		public void actionPerformed(ActionEvent e){
			callEditor();
		}
		
		// gaining focus in the table opens the condition editor directly
		public void requestFocus(){
			callEditor();
		}

		
		/**
		 * Called each time editing starts on a row, so the shared component always shows and edits
		 * the current row's condition.
		 */
		public void setCondition(Condition c) {
			condition = c;
			label.setText(condition.toString());
		}
		
	}
	
	/**
	 * A single editor and component serve the whole table. Listeners are kept without duplicates,
	 * and cancel and stop send the same reused ChangeEvent to each of them.
	 */
	private static class ConditionCellEditor implements TableCellEditor {
		private ConditionCellEditorComponent ccec;
		private javax.swing.event.ChangeEvent changeEvent;
		private java.util.Vector<CellEditorListener> listeners = new Vector<CellEditorListener>();
	
		public ConditionCellEditor(SearchDefinitionMainEditorPanel pnl) {
			super();
			changeEvent = new javax.swing.event.ChangeEvent(this);
			ccec = new ConditionCellEditorComponent(this,pnl.getLeftBackgroundColor()); 
		}
		
		public Component getTableCellEditorComponent(JTable table, Object value,
													 boolean isSelected, int row, int column) {
			ccec.setCondition((Condition)value);
			return ccec;
		}		
		
		public void addCellEditorListener(CellEditorListener lis) {
			if (!listeners.contains(lis))
				listeners.add(lis);
		}
		
		public void cancelCellEditing() {
			for (int i = 0; i < listeners.size(); i++){
				listeners.elementAt(i).editingCanceled(changeEvent);
			}
			
		}
		
		public Object getCellEditorValue() {
			return ccec.condition;
		}
		
		/**
		 * Any event starts editing and selects the cell, so a click goes straight to the condition
		 * component.
		 */
		public boolean isCellEditable(java.util.EventObject event) {
			return true;
		}
		
		public void removeCellEditorListener(CellEditorListener lis) {
			listeners.remove(lis);
		}
		
		public boolean shouldSelectCell(java.util.EventObject event) {
			return true;
		}
		
		/**
		 * Always reports success after notifying listeners, so the table never keeps the editor
		 * open because of a rejected value.
		 */
		public boolean stopCellEditing() {
			for (int i = 0; i < listeners.size(); i++){
				listeners.elementAt(i).editingStopped(changeEvent);
			}
			return true;
		}
	}

}
