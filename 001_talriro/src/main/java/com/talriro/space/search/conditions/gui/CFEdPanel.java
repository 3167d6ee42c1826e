package com.talriro.space.search.conditions.gui;

import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.DefaultVectorTableEntry;
import com.talriro.jfc.utility.NumberInterval;
import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.jfc.utility.customerFields.CustomField;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.data.CustomFieldsManager;
import com.talriro.space.search.conditions.CFCondition;
import com.talriro.space.search.conditions.CFConditions;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * User interface of the CF search criteria editing  
 */
public final class CFEdPanel extends EditorPanel
{
	private static Logger log4j = Logger.getLogger(CFEdPanel.class);
	
	private static final long serialVersionUID = 0L;
	
	/**
	 * Auxiliary UI for the selecting/deselecting the search conditions and register then in the entity
	 */
	private TableAddMovePanel<CFCamTableEntry> tamp;
	
	/**
	 * The cell editor of the table
	 */
	private transient TableCellEditor tblCellEd;

	/**
	 * Creates the UI of the search criteria for the CF.
	 */
	public CFEdPanel()
	{
		// Builds a two-table editor: the left table holds the selected CF conditions and the right
		// table the CFs still available.
		setLayout(new BorderLayout());

		// The dummy condition only gives the prototype rows a shape. The left flag fixes the
		// columns: five on the left and two on the right.
		CFCondition dummyCFCond = new CFCondition("dummyCF");
		CFCamTableEntry leftPrototype = new CFCamTableEntry(getOperators(), dummyCFCond, false, true);
		CFCamTableEntry rightPrototype = new CFCamTableEntry(getOperators(), dummyCFCond, false, false);
		
		// The constructor takes the right prototype before the left one.
		tamp = new TableAddMovePanel<CFCamTableEntry>(4, rightPrototype, leftPrototype);
		
		tamp.setLeftTablePreferredSize(new Dimension(370,120));
		tamp.setRightTablePreferredSize(new Dimension(190,120));
		tamp.getLeftViewPanel().setMinimumSize(new Dimension(320,120));;
		tamp.getRightViewPanel().setMinimumSize(new Dimension(190,120));
		
		// Only the left table, with the selected conditions, is editable. Available CFs are only
		// moved across.
		tamp.setLeftGlobalEditingEnable(true);
		tamp.setRightGlobalEditingEnable(false);
		
		tamp.setLeftTitle(Localizer.localize(this, "label.selected_cf", "Selected Customer Fields"));
		tamp.setRightTitle(Localizer.localize(this, "label.available_cf", "Available Customer Fields"));
		
		tamp.getLeftViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		tamp.getRightViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		add(tamp, BorderLayout.CENTER);
		
		Border insideBorder = BorderFactory.createEmptyBorder(5,5,5,5);
		Border outsideBorder = BorderFactory.createTitledBorder(Localizer.localize(this, "label.customer_fields", "Customer Fields"));
		Border compoundBorder = BorderFactory.createCompoundBorder(outsideBorder, insideBorder);
		setBorder(compoundBorder);
		
		// The editor is keyed by the CFCondition class and set on the left table only, where the
		// Value cell holds the row's condition object.
		tblCellEd = new CFCellEditor();
		tamp.getLeftViewPanel().getTableView().setDefaultEditor(CFCondition.class, tblCellEd);
	}
	
	/**
	 * Sets the data into the table.
	 * @param cfc the CF condition containing condition data.
	 */
	public void setCFCond(CFConditions cfc)
	{
		// Fills the left table from the given conditions. Fills the right table with every CF of
		// the matching type that is not already selected. A null condition array gives an empty
		// left table.
		try
		{
			CFCamTableEntry entry = null;
			//Selected
			CFCondition[] selConds = cfc.getCfConditions();
			CamVector<CFCamTableEntry> leftEntries = new CamVector<CFCamTableEntry>(selConds != null ? selConds.length : 0);
			CamVector<CustomField> selCFs = new CamVector<CustomField>(selConds != null ? selConds.length : 0);
			
			// Prompts are read by the same index as the conditions, so this array must be at least
			// as long as the condition array.
			boolean[] prompts = cfc.getPrompts();
			for (int i = 0; (selConds != null && i < selConds.length); i++)
			{
				// The selected CFs are collected so they can be left out of the available list
				// below.
				selCFs.addElement(selConds[i].getCF());
				entry = new CFCamTableEntry(getOperators(), selConds[i], prompts[i], true);				
				leftEntries.addElement(entry);
			}
			
			tamp.setLeftDataVector(leftEntries);
			short type = cfc.getSearchType();

			// Maps the search type to the custom field type
			switch(type)
			{
			// For example, search type QUERY_SEARCH asks for CF type OBJ_TYPE_QUERY. Any value other than
			// CHANNEL_SEARCH, REPDEF_SEARCH or QUERY_SEARCH is treated like CHANNEL_SEARCH.
			case CFConditions.CHANNEL_SEARCH:
				type = CustomFieldsManager.OBJ_TYPE_SPC_CHANNEL;
				break;

			case CFConditions.REPDEF_SEARCH:
				type = CustomFieldsManager.OBJ_TYPE_REPORT;
				break;

			case CFConditions.QUERY_SEARCH:
				type = CustomFieldsManager.OBJ_TYPE_QUERY;
				break;

			//If I do not get anything reasonable, the default will be the report CF
			default:
				type = CustomFieldsManager.OBJ_TYPE_SPC_CHANNEL;
				break;
			}

			CustomField[] cfs = CustomFieldsManager.getCustomFields(type);
			CFCondition cfCond = null;
			
			CamVector<CFCamTableEntry> rightEntries = new CamVector<CFCamTableEntry>(cfs != null ? cfs.length : 0);
			for (int i = 0; (cfs != null && i < cfs.length); i++)
			{
				// Matching uses the CFs' equals. Each available CF gets a fresh condition named
				// after it, with prompt off.
				if(!selCFs.contains(cfs[i]))
				{
					cfCond = new CFCondition(cfs[i].getName());
					cfCond.setCF(cfs[i]);
					entry = new CFCamTableEntry(getOperators(), cfCond, false, false);
					rightEntries.addElement(entry);
				}
			}
			
			tamp.setRightDataVector(rightEntries);
		}
		catch (UserException e)
		{
			// The failure is shown to the user and logged. A table that was already filled before
			// the failure keeps its new rows.
			Navigator.getErrorCode().displayException(
				e, 
				"errors", 
				null,
				Localizer.localize(this, "label.customer_fields_not_available", "Customer fields are not available"), 
				this);
			log4j.warn("", e); 
		}
	}

	/**
	 * Reads the data from the table and sets them into the CF condition object.
	 * @param cfc the CF condition to get the data.
	 */
	public void applyCFCond(CFConditions cfc)
	{
		// Writes one condition and one prompt flag per left row, in table order. With no rows,
		// both arrays are empty. Column 4 always holds a Boolean for left rows.
		CamVector<CFCamTableEntry> selEntries = tamp.getLeftDataVector();
		CFCamTableEntry entry = null;
		
		CFCondition[] cfConds= new CFCondition[selEntries!=null?selEntries.size():0];
		boolean[] prompts= new boolean[selEntries!=null?selEntries.size():0];
		for (int i = 0; (selEntries!=null && i < selEntries.size()); i++)
		{
			entry = selEntries.elementAt(i);
			cfConds[i] = entry.getCFCondition();
			prompts[i] = ((Boolean)entry.getColumnValue(4)).booleanValue();
		}
		cfc.setCfConditions(cfConds);
		cfc.setPrompts(prompts);
		
		// Ends any open cell edit after the target has been given the row conditions. Listeners
		// receive editingStopped.
		tblCellEd.stopCellEditing();
	}
	
	/**
	 * Gets the original target entity from command and copies the entity's 
	 * data into the UI. If needed performs additional initialization of the UI.
	 * <strong>NOTE:</strong> EditorPanel do not enforce that method and 
	 * it can be left blank (empty method), 
	 * if you do not need to do anything in addition to the data copy.   
	 */
	public void beginEdit()
	{
		// The UI works on a clone, so the target changes only in applyEdit.
		CFConditions origCFC = (CFConditions)getTarget();
		setCFCond((CFConditions)origCFC.clone());
	}
	
	/**
	 * Gets the original target entity from command 
	 * and applies the data from the UI into the entity.
	 * <strong>NOTE:</strong> EditorPanel do not enforce that method and 
	 * it can be left blank (empty method), 
	 * if you do not need to do anything in addition to the data copy.
	 */
	public void applyEdit()
	{
		CFConditions origCFC = (CFConditions)getTarget();
		applyCFCond(origCFC);
	}
	
	/**
	 * Validates the user input data and sets the "error message"
	 * - in case when the user input data are not valid. 
	 * The "error message" is accessible using getErrorText() method.
	 * @return true if UI data are valid, 
	 *         false if the data are invalid, i.e. contain errors.    
	 */
	public boolean isInputValidated()
	{
		// Stops at the first invalid row and names its CF in the error text. Rows marked Prompt
		// are not checked.
		CamVector<CFCamTableEntry> selEntries = tamp.getLeftDataVector();
		CFCamTableEntry entry = null;
		
		CFCondition[] cfConds= new CFCondition[selEntries!=null?selEntries.size():0];
		boolean[] prompts= new boolean[selEntries!=null?selEntries.size():0];
		for (int i = 0; (selEntries!=null && i < selEntries.size()); i++)
		{
			entry = selEntries.elementAt(i);
			prompts[i] = ((Boolean)entry.getColumnValue(4)).booleanValue();
			if(!prompts[i])
			{
				entry = selEntries.elementAt(i);
				cfConds[i] = entry.getCFCondition();
				
				Object searchCond = cfConds[i].getCondition();
				CustomField cf = cfConds[i].getCF();
				// A number interval needs a non-blank first value. It needs a non-blank second
				// value only when the second condition is active.
				if(searchCond instanceof NumberInterval)
				{
					NumberInterval ni = (NumberInterval)searchCond;
					String val = ni.getFirstValue().trim();
					if(val.length() == 0 )
					{
						setErrorText(Localizer.localize(this, "msg.empty_customer_field_not_allowed", "Empty customer field {0} is not allowed.", cf.getName()));
						return false;
					}
					
					if(ni.isSecondCondActivated())
					{
						val = ni.getSecondValue().trim();
						if(val.length() == 0 )
						{
							setErrorText(Localizer.localize(this, "msg.empty_customer_field_not_allowed", "Empty customer field {0} is not allowed.", cf.getName()));
							return false;
						}
					}
				}
				
				// A choice needs at least one entry. A null list counts as empty.
				if(searchCond instanceof CFCondition.Choice)
				{
					CFCondition.Choice ch = (CFCondition.Choice)searchCond;
					if(ch.getChoices() == null || ch.getChoices().length == 0)
					{
						setErrorText(Localizer.localize(this, "msg.empty_customer_field_not_allowed", "Empty customer field {0} is not allowed.", cf.getName()));
						return false;
					}
				}
				else
				{
					// Number intervals also reach this branch, but they are not Strings and pass
					// unchanged.
					if(searchCond instanceof String)
					{
						// Type 3 rejects only the empty string, without trimming. Type 4 below
						// trims first.
						if(cf.getType() == 3)
						{
							String comment = (String)searchCond;
							if(comment.length() == 0)
							{
								setErrorText(Localizer.localize(this, "msg.empty_customer_field_not_allowed", "Empty customer field {0} is not allowed.", cf.getName()));
								return false;
							}
						}					

						if(cf.getType() == 4)
						{
							String file = (String)searchCond;
							if(file.trim().length() == 0)
							{
								setErrorText(Localizer.localize(this, "msg.empty_customer_field_not_allowed", "Empty customer field {0} is not allowed.", cf.getName()));
								return false;
							}
							// Type 4 also checks the condition held by the cell editor. Reading it
							// first applies the editor component's content to that condition.
							Object valEditor = tblCellEd.getCellEditorValue();

							if(valEditor instanceof CFCondition)
							{
								CFCondition cfCond = (CFCondition)valEditor;
								if("".equals(cfCond.getCondition()))
								{
									setErrorText(Localizer.localize(this, "msg.empty_customer_field_not_allowed", "Empty customer field {0} is not allowed.", cf.getName()));
									return false;
								}
							}
						}
					}
				}
			}
		}		

		return true;
	}

	/**
	 * Called when the UI (or EU panel) is not used anymore - is closed.
	 * The underlying class normally have to free (nullify) all its references 
	 * and free all other allocated resources.
	 */
	public void dispose()
	{
		// After dispose the panel cannot be used again, since tamp is null.
		removeAll();
		tamp.dispose();
		tamp = null;
	}
	
	//Cell editor
	/**
	 * Represents the editor within the table cell. 
	 */
	private static class CFCellEditor implements TableCellEditor
	{
		/**
		 * the CF condition that can be edited. 
		 */
		private CFCondition cfCond;
	
		/**
		 * the editor component.
		 */
		private CFCellCompEdPanel comp;
	
		/**
		 * the change event sent to the listeners.
		 */
		private ChangeEvent changeEvent;
		/**
		 * the cell editor listeners.
		 */
		private Vector<CellEditorListener> listeners = new Vector<CellEditorListener>();
	
		/**
		 * Creates the cell editor. 
		 */
		public CFCellEditor()
		{
			// No component exists until the first getTableCellEditorComponent call. One
			// ChangeEvent is reused for every notification.
			this.comp = null;
			
			this.changeEvent = new ChangeEvent(this);
		}
	
		/**
		 * Returns the editor component.
		 * @param table the associated table.
		 * @param value the value that is assigned to the table's cell.
		 * @param isSelected indicates if the cell is selected.
		 * @param row the row of the cell.
		 * @param col the column of the cell.
		 * @return the cell editor component.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col)
		{
	
			// A new component is built for each edit, chosen by the CF type. The value must be a
			// CFCondition with a CF set.
			this.cfCond = (CFCondition)value;
			this.comp = new CFCellCompEdPanel(this.cfCond.getCF().getType(), this);
			this.comp.setCFCond(this.cfCond);
	
			return comp;
		}
	
		/**
		 * Adds cell editor listener.
		 * @param lis the listener to register.
		 */
		public void addCellEditorListener(CellEditorListener lis)
		{
			// A listener is registered at most once.
			if (!this.listeners.contains(lis))
				this.listeners.add(lis);
		}
	
		/**
		 * Cancels the editing.
		 */
		public void cancelCellEditing()
		{
			// Cancelling only notifies listeners. The component's content is not applied.
			for (int i = 0; i < this.listeners.size(); i++)
				this.listeners.elementAt(i).editingCanceled(this.changeEvent);
		}
	
		/**
		 * Returns the edited cell value.
		 */
		public Object getCellEditorValue()
		{
			// Applies the component's content, once one exists, into the same condition object
			// that was passed in, so every such call changes it.
			if (this.comp != null)
				this.comp.applyCFCond(this.cfCond);
	
			return this.cfCond;
		}
	
		/**
		 * Returns if the cell is editable.
		 * @param arg0 the event.
		 * @return <code>true</code> if the cell is editable.
		 */
		public boolean isCellEditable(EventObject arg0) {
	
			return true;
		}
	
		/**
		 * Removes cell editor listener.
		 * @param lis the listener to unregister.
		 */
		public void removeCellEditorListener(CellEditorListener lis)
		{
			this.listeners.remove(lis);
		}
	
		/**
		 * Returns if the cell should be selected.
		 * @param arg0 the event.
		 * @return <code>true</code> if the cell should be selected.
		 */
		public boolean shouldSelectCell(EventObject arg0)
		{
			return true;
		}
	
		/**
		 * Stops the editing.
		 */
		public boolean stopCellEditing()
		{
			for (int i = 0; i < this.listeners.size(); i++)
				this.listeners.elementAt(i).editingStopped(this.changeEvent);
	
			return true;
		}
	}
	
	static CamVector<CFCondition.Op> getOperators()
	{
		return CFCondition.Op.getAllOperators();		
	}

	private static class CFCamTableEntry extends DefaultCamTableEntry
	{
		private CFCondition cfCond;
		private boolean prompt;
		
		private DefaultVectorTableEntry<CFCondition.Op> ops;

		public CFCamTableEntry(CamVector<CFCondition.Op> operators, CFCondition theCfCond, boolean thePrompt, boolean left)
		{
			// indexOf yields -1 when the condition's operator is not in the list. getOp treats any
			// negative index as no operator.
			this.ops = new DefaultVectorTableEntry<CFCondition.Op>(operators, 0);
			this.cfCond = theCfCond;
			int idx = this.ops.getDataVector().indexOf(this.cfCond.getOperator());
			this.ops.setSelectedIndex(idx);
			
			this.prompt = thePrompt;
			setLeft(left);
		}

		public CFCondition getCFCondition()
		{
			return this.cfCond;
		}

		public int getColumnCount()
		{
			// Left rows show Id, Name, Op, Value and Prompt. Right rows show only Id and Name.
			return isLeft() ? 5 : 2;
		}
		public String getColumnName(int col)
		{
			switch (col)
			{
				case 0 : return Localizer.localize(this, "label.id", "Id");	//Id
				case 1 : return Localizer.localize(this, "label.name", "Name");//Name
				case 2 : return Localizer.localize(this, "label.op", "Op");//Op
				case 3 : return Localizer.localize(this, "label.value", "Value");//Value
				case 4 : return Localizer.localize(this, "label.prompt", "Prompt");//Prompt
			}
			return "";
		}
		
		public Object getColumnValue(int col)
		{
			switch(col)
			{
			case  0: 
				// Without a CF, Id shows 0 and Name an empty string.
				return (this.cfCond != null && this.cfCond.getCF() != null)
					? new Integer(this.cfCond.getCF().getId())
					: new Integer(0);
					
			case  1: 
				return (this.cfCond != null && this.cfCond.getCF() != null)
					? this.cfCond.getCF().getName()
					: "";
			case  2: return this.ops;
			case  3: return this.cfCond;
			case  4: return (this.prompt) ? Boolean.TRUE : Boolean.FALSE;
			}
			return null;
		}

		public void setColumnValue(Object value, int col)
		{
			if(col == 2)
			{
				// The passed value is not used here. The operator comes from the combo's current
				// selection.
				CFCondition.Op selOp = getOp();
				this.cfCond.setOperator(selOp);
				
				// A unary or missing operator clears the value, and isColumnValueEditable then
				// locks the Value column.
				if(selOp == null || selOp.isUnary())
				{
					this.cfCond.setCondition(null);
				}
				else
				{
					// Only a null condition is reset. Switching between binary operators keeps the
					// entered value.
					if(this.cfCond.getCondition() == null)
					{
						this.cfCond.setCF(this.cfCond.getCF());
					}
				}
			}
			else
			{
				if(col == 3)
				{
					// The editor returns a CFCondition, which replaces the row's condition.
					this.cfCond = (CFCondition) value;
				}
				else if(col == 4)
				{
					this.prompt = ((Boolean)value).booleanValue();
				}
			}
		}

		public boolean isColumnValueEditable(int col)
		{
			switch(col)
			{
			case  2: return true;
			case  3:
				{
					CFCondition.Op selOp = getOp();
					return (selOp != null && !selOp.isUnary());
				}
			case  4: return true;
			}
			
			return false;
		}

		/**
		 * Returns the default column width for specified column. 
		 * @param col the column index.
		 * @return the default column width for specified column.
		 */
		public int getDefaultColumnWidth(int col)
		{
			switch(col)
			{
			case 0 : return 30;
			case 1 : return 80;
			case 2 : return 80;
			case 3 : return 140;
			case 4 : return 40;
			}
			return 0;
		}
		
		private CFCondition.Op getOp()
		{
			int idx = this.ops.getSelectedIndex();
			return idx >= 0 ? this.ops.getDataVector().get(idx) : null;
		}
	}
	
}
