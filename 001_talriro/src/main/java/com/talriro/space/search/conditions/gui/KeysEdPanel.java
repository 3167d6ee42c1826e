package com.talriro.space.search.conditions.gui;

import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.DefaultVectorTableEntry;
import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.space.search.conditions.KeysCondition;
import com.talriro.space.search.conditions.KeysCondition.Op;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

/**
 * Base class for all panels that manage a collection of keys.
 * <p>
 * {@link KeysEdPanelNumber}, {@link KeysEdPanelAlpha},{@link KeysEdPanelFuzzy}
 * and {@link KeysEdPanelBoolean} aim to provide the gui which allows the user to
 * edit the necessary information to build an identical condition.
 */
public abstract class KeysEdPanel extends EditorPanel 
{
	private static final long serialVersionUID = 0L;

	private static Logger log4j = Logger.getLogger(KeysEdPanel.class);  
	
	protected TableAddMovePanel<KeyEntry> tamp;
	
	/**
	 * @return the operators offered for the type of keys handled
	 */
	protected abstract CamVector<KeysCondition.Op> getOperators();
	
	/**
	 * Calls the abstract getOperators() while this object is still being constructed, so
	 * implementations must not rely on subclass instance fields; get(0) requires at least one
	 * operator.
	 */
	public KeysEdPanel() {
		super();
		// The dummy key only backs the two prototype entries. Left entries start with the first
		// operator, an empty value and prompting on; right entries carry no operator and no value.
		DataLDSDatKey dummyExkey = new DataLDSDatKey(0, "exkey_name", "exkey_desc");
		KeyEntry leftPrototype = new KeyEntry(getOperators(), dummyExkey, getOperators().get(0), "", true, true);
		KeyEntry rightPrototype = new KeyEntry(getOperators(), dummyExkey, null, null, false, false); 
		tamp = new TableAddMovePanel<KeyEntry>(4, rightPrototype, leftPrototype);
		
		tamp.setLeftGlobalEditingEnable(true);
		tamp.removeTitle();
		tamp.setLeftTablePreferredSize(new Dimension(375, 100));
		tamp.setRightTablePreferredSize(new Dimension(100, 100));
		tamp.getLeftViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		tamp.getRightViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		
		Border insideBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		Border outsideBorder = BorderFactory.createTitledBorder(Localizer.localize(this, "label.key_value", "Key Values"));
		Border compoundBorder = 
		  BorderFactory.createCompoundBorder(
		    outsideBorder, 
		    insideBorder);
		setBorder(compoundBorder);
		setLayout(new BorderLayout());
		add(tamp, BorderLayout.CENTER);
	}

	/**
	 * Fills the tables from the given condition: the selected keys go to the
	 * left table, the remaining available keys to the right table.
	 * 
	 * @param kc the condition to display
	 */
	protected void setEntries(KeysCondition kc){
		List<DataLDSDatKey> selKeys = kc.getKeys();
		KeysCondition.Op [] ops = kc.getOperators();
		String [] values = kc.getValues();
		boolean[] promptValues = kc.getPromptValues();
		
		DataLDSDatKey key = null;
		
		//selected entries
		CamVector<KeyEntry> leftEntries = new CamVector<KeyEntry>(selKeys != null ? selKeys.size() : 0);
		// ops, values and promptValues are indexed in parallel with selKeys and must be at least
		// as long.
		for(int i=0; selKeys != null && i<selKeys.size(); i++){
			key = selKeys.get(i);
			values[i] = kc.getValues()[i];
			leftEntries.add(new KeyEntry(getOperators(), key, ops[i], values[i], promptValues[i], true) );
		}
		tamp.setLeftDataVector(leftEntries);
		
		//available keys
		List<DataLDSDatKey> avKeys = kc.getAvailableKeys();
		// With no available keys, the method returns before the right table is touched, so it
		// keeps its previous content.
		if (avKeys == null || avKeys.size() == 0)
			return;
		else
			avKeys.removeAll(selKeys);
		
		CamVector<KeyEntry> rightEntries = new CamVector<KeyEntry>(avKeys.size());
		for(int i=0; i<avKeys.size(); i++){
			key = avKeys.get(i);
			// A key moved to the left starts with the first operator, an empty value and prompting
			// off.
			rightEntries.add(new KeyEntry(getOperators(), key, getOperators().get(0), "", false, false) );
		}		
		tamp.setRightDataVector(rightEntries);
	}
	
	/**
	 * Arranges through the entries contains in the table and creates the new order
	 * for the keys, operators and values.
	 * <p>
	 * If the left table is empty the KeysCondition will be left with no keys.
	 * 
	 * @param kc contains the keys for the search
	 */
	protected void setKeys(KeysCondition kc){
		List<KeyEntry> entries = tamp.getLeftDataVector();
		
		// An empty selection writes zero-length arrays, not null, so the four arrays of the
		// condition keep equal length.
		if (entries == null || entries.size() == 0) {
			kc.setKeys(new CamVector<DataLDSDatKey>(0));
			kc.setOperators(new KeysCondition.Op[0]);
			kc.setValues(new String[0]);
			kc.setPromptValues(new boolean[0]);
			return;
		} 

		//there is at least 1 key selected
		CamVector<DataLDSDatKey> keys = new CamVector<DataLDSDatKey>(entries.size());
		KeysCondition.Op[] ops = new KeysCondition.Op[entries.size()];
		String[] values = new String[entries.size()];
		boolean[] promptValues = new boolean[entries.size()];
		// The order of the left table becomes the order in the condition, and index i of every
		// array belongs to the same entry.
		for (int i=0; i < entries.size(); i++){
			KeyEntry cfke = null;
			cfke = entries.get(i);
			
			keys.add(cfke.getExkey());
			ops[i] = cfke.getOp();
			values[i] = (String) cfke.getColumnValue(KeyEntry.VALUE);
			promptValues[i] = ( (Boolean) cfke.getColumnValue(KeyEntry.PROMPT) ).booleanValue();
		}
		kc.setKeys(keys);
		kc.setOperators(ops);
		kc.setValues(values);
		kc.setPromptValues(promptValues);
	}	

	/**
	 * For each of the entries:
	 *   - if the entry is not set to prompt for value it checks if it has a valid value
	 *     as a function of the selected operator
	 * <p>
	 * In case it has a invalid value it sets an error text with a suggested
	 * error message.
	 */
    @Override
    public boolean isInputValidated() {
		//for left list check the data		
		List<KeyEntry> entries = tamp.getLeftDataVector();
		KeysCondition.Op op = null;
		String value = "";
		boolean prompt = false;
		for(int i=0; entries != null && i<entries.size(); i++){
			KeyEntry fke = entries.get(i);
			op = fke.getOp();
			value = (String) fke.getColumnValue(KeyEntry.VALUE);
			prompt = ((Boolean) fke.getColumnValue(KeyEntry.PROMPT)).booleanValue();
			
			// Entries flagged for prompting are not checked. i+1 gives the 1-based line in the
			// message, and checking stops at the first invalid entry.
			if (!prompt && !isEntryValid(op, value, (i+1)))   
				return false;
		}
		return true;
	}
	
	boolean isEntryValid(KeysCondition.Op op, String value, int noLine){
		// A null message means the value is acceptable for the operator.
		String errMes = KeysCondition.isErrorMessage(op, value);
		if (errMes != null) {
			setErrorText( Localizer.localize(this,"msg.err_in_line", "Error in line {0}", noLine)
						+ ": " + errMes);
			return false;
		}
		return true;
	}
	
	//-------------------------------------------
	//dispose() and dispose auxiliary resources
	//-------------------------------------------
	/**
	 * Dispose this object removing top level references to other objects.
	 */
	@Override
	public void dispose() {
		// tamp is null afterwards, so the panel must not be used after dispose.
		tamp.dispose();
		tamp = null;
		super.dispose();
	}

    /**
     * Table entry for both lists. In the left list it shows the key, the
     * operator, the value against which the search has to be made and the
     * prompt flag; in the right list only the key name.
     */
	protected static class KeyEntry extends DefaultCamTableEntry {
    	private DataLDSDatKey exKey;

    	private String value;
    	private boolean prompt = true;
    	private DefaultVectorTableEntry<Op> ops;
    	
    	//------------------------------
    	//default column info
        //------------------------------
    	private static final int DEFAULT_KEY_WIDTH = 75;
    	private static final int DEFAULT_OP_WIDTH = 105;
    	private static final int DEFAULT_VALUE_WIDTH = 140;
    	private static final int DEFAULT_PROMPT_WIDTH = 55;
    	
        //------------------------------
        //left panel specific
        //------------------------------
    	public static final int KEY = 0;
    	public static final int OPERATOR = 1;
    	public static final int VALUE = 2;
    	public static final int PROMPT = 3;

    	KeyEntry(CamVector<Op> operators, DataLDSDatKey key, Op op, 
    			 String initialValue, boolean initialPrompt, boolean left){
    		// The combo cell starts at index 0 and is then moved to op. A null op, or one not in
    		// the list, gives index -1, which getOp turns into null.
    		ops = new DefaultVectorTableEntry<Op>(operators, 0);
    		setLeft(left);
    		exKey = key;
    		value = initialValue;
    		prompt = initialPrompt;
    		int idx = ops.getDataVector().indexOf(op);
    		ops.setSelectedIndex(idx);
    	}
    	
        @Override
        public int getColumnCount() {
            // Left entries show KEY, OPERATOR, VALUE and PROMPT; right entries only the key name.
            return isLeft() ? 4 : 1;
        }

        @Override
        public String getColumnName(int col) {
        	if (isLeft()) {
	            switch (col) {
	                case KEY: return Localizer.localize(this, "label._key", "Key");
	                case OPERATOR: return Localizer.localize(this, "label.op", "Op");
	                case VALUE: return Localizer.localize(this, "label.value", "Value");
	                case PROMPT: return Localizer.localize(this, "label.prompt", "Prompt");
	            }
        	}
        	else{
        		return Localizer.localize(this, "label.available_keys", "Available Keys");
        	}
        	return null;
        }
        
        @Override
        public Object getColumnValue(int col) {
        	if (isLeft()) {
	            switch (col) {
	                case KEY: return exKey.getName();
	                case OPERATOR: return ops;
	                case VALUE: return value;
	                case PROMPT: return Boolean.valueOf(prompt);
	            }
        	}
        	else
        		return exKey.getName();
        	return null;
        }
        
        @Override
        public void setColumnValue(Object newValue, int col) {
        	Op selOp = null;
        	if (isLeft()) {
	            switch (col) {
	            	case KEY: exKey = (DataLDSExKey) newValue; break;
	            	case OPERATOR: 			
	            		// newValue is not used here; the operator is read back from the selected
	            		// index of ops. A unary operator, or no operator at all, clears the value.
	            		selOp = getOp();
	            		//if new operator is unary set current value to empty
	            		if (selOp == null || selOp.isUnary()){
	            			value = "";
	            		}
	            		break;
					case VALUE: value = (String) newValue; break;
					case PROMPT: prompt = ((Boolean) newValue).booleanValue(); break;
	            }
        	}
        	else{
        		exKey = (DataLDSExKey) newValue;
        	}
        }

    	//will allow cell edit for left value column only if the currently 
    	//selected operator requires it                        
        public boolean isColumnValueEditable(int col){
        	//the key column is never editable
        	if (col == KEY) 
        		return false;
        	
        	// The value cell can be edited only while a binary operator is selected. The operator
        	// and prompt cells can always be edited.
        	if (col == VALUE) {
        		Op selOp = getOp();
        		if(selOp == null){
        			log4j.error("PANIC: you must have an operator selected !");
        			return false;
        		}	
    			return ! selOp.isUnary();
        	}
        	return true;
    	}
  
        public int getDefaultColumnWidth(int col){
        	if (isLeft()) {
	            switch (col) {
        			case KEY: return DEFAULT_KEY_WIDTH;
        			case OPERATOR: return DEFAULT_OP_WIDTH;
        			case VALUE: return DEFAULT_VALUE_WIDTH;
        			case PROMPT: return DEFAULT_PROMPT_WIDTH;
	            }
        	}
        	else{
        		// Matches the 100-pixel preferred width of the right table set in the constructor.
        		return 100;
        	}
        	return 0;  
        }
	
	    DataLDSDatKey getExkey() { return exKey;}
	    Op getOp() { 
	    	// -1 means no selection.
	    	int idx = ops.getSelectedIndex();
	    	return (idx >= 0 ? ops.getDataVector().get(idx) : null);
	    }
    }
}
