package com.talriro.space.search.conditions.gui;

import com.talriro.input.CamStringInputField;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.search.conditions.KeysCondition;
import com.talriro.space.search.conditions.KeysCondition.Op;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;

import org.apache.log4j.Logger;

/**
 * Editor for the search value of a single prompted {@link DataLDSDatKey}:
 * an operator selection and a value input field.
 * <p>
 * {@link KeysEdPanel} are the base editor for all keys.
 */
public class KeysEdPanelPrompt extends EditorPanel
{
	private static final long serialVersionUID = 0L;

	private static Logger log4j = Logger.getLogger(KeysEdPanelPrompt.class);  
	
	//error code
	private static final int ERR = -100;
	
	/**
	 * If this is null, getIndexFor returns ERR, so loading and applying the condition do nothing.
	 */
	private DataLDSDatKey displayedKey;
	private JComboBox cbOperator;
	private CamStringInputField ifKeyValue;
	
	//---------------------------------------------------------------------
	//constructor(s)
	//---------------------------------------------------------------------
	/**
	 * Initialize the gui components which allow the edit
	 * for search conditions of a prompted key.
	 * <p>
	 * @param key the key the user is prompted for
	 * @param type the key type, selecting the offered operators
	 */
	public KeysEdPanelPrompt(DataLDSDatKey key, short type){
	
		displayedKey = key;
		if (displayedKey == null)
			log4j.error("PANIC: the key that has to be displayed has been not set !");
		
		//initialize the components
		cbOperator = new JComboBox(KeysCondition.Op.getAllOperators(type).toArray());
		ifKeyValue = new CamStringInputField();
		
		//set geometry
		cbOperator.setMinimumSize(new Dimension(150,20));
		cbOperator.setPreferredSize(new Dimension(150,20));
		cbOperator.setMaximumSize(new Dimension(150,20));

		ifKeyValue.setMinimumSize(new Dimension(150,20));
		ifKeyValue.setPreferredSize(new Dimension(150,20));
		// Only the value field may grow horizontally; the operator combo stays at 150 pixels.
		ifKeyValue.setMaximumSize(new Dimension(Short.MAX_VALUE,20));
		
		//layout the inside parts
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));	            	
		add(cbOperator);
		add(Box.createRigidArea(new Dimension(5, 0)));
		add(ifKeyValue);

		//ui should respond appropriately
		cbOperator.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A unary operator hides the value field; revalidate lays out the row again.
				Op op = (Op) cbOperator.getSelectedItem();
				//hide the key value field for unary operators
				ifKeyValue.setVisible(!op.isUnary());
				
				//update the content
				KeysEdPanelPrompt.this.revalidate();
			}
		});
	}

	//-----------------------------------------------------------------
	//setting/applying the key condition associated with the panel
	//-----------------------------------------------------------------
	
	private void setKeyCond(KeysCondition kc){
		//get the exkeys
		CamVector<DataLDSDatKey> keys = kc.getKeys();		
		// getIndexFor returns keys.size() when the key is missing (e.g. 3 for three other keys)
		// and 0 for null keys. Both cases, like ERR, leave the panel unchanged.
		int i = getIndexFor(keys);
		if (keys == null || i >= keys.size() || i == ERR)
			return;
		
		Op op = kc.getOperators()[i];
		cbOperator.setSelectedItem(op);
		ifKeyValue.setText(kc.getValues()[i]);
		
		//for unary operators hide the value text field
    	ifKeyValue.setVisible( !op.isUnary() );  	
	}

	private void applyKeyCond(KeysCondition kc){
		//get the exkeys
		CamVector<DataLDSDatKey> keys = kc.getKeys();		
		
		int i = getIndexFor(keys);
		if (keys == null || i >= keys.size() || i == ERR)
			return;
		
		Op op = (Op) cbOperator.getSelectedItem();
		kc.setOperator(op, i);
		// A unary operator stores an empty value, so no text left over from an earlier operator is
		// kept.
		kc.setValue( ( op.isUnary() ? "" : ifKeyValue.getText() ), i);
	}
	
	//-----------------------------------------------------------------
	//private helpers
	//-----------------------------------------------------------------
	private int getIndexFor(CamVector<DataLDSDatKey> keys){
		// ERR is negative, so it never clashes with a real index.
		if (displayedKey == null)
			return ERR;
			
		DataLDSDatKey key = null;
		int i=0;
		for (i=0; keys != null && i<keys.size(); i++){
			key = keys.elementAt(i);
			if (key == null){
				log4j.error("PANIC: invalid KeysCondition !");
	    		return ERR;
	    	}	
	    	
	    	if ( displayedKey.equals(key) )
	    		break;
		}
		// Equals keys.size() when no key matched.
		return i; 
	}
	
	//--------------------------------------------------------------------
	//implementation of the interface methods
	//--------------------------------------------------------------------
	@Override
	public void beginEdit() {
		KeysCondition origSKC = (KeysCondition) getTarget();
	    if (origSKC == null){
	    	log4j.error("PANIC: KeysCondition has not been set !");
	    	return;
	    }
		// The panel reads from a clone; only applyEdit writes into the target.
		setKeyCond( (KeysCondition) origSKC.clone() );
	}

	@Override
	public void applyEdit() {
		KeysCondition origSKC = (KeysCondition) getTarget();
	    if (origSKC == null){
	    	log4j.error("PANIC: KeysCondition has not been set !");
	    	return;
	    }
	    applyKeyCond(origSKC);
	}

	@Override
	public boolean isInputValidated() {
		Op op = (Op) cbOperator.getSelectedItem();
		
		// The text is checked even when the field is hidden; whether it is accepted for a unary
		// operator depends on isErrorMessage.
		String errMes = KeysCondition.isErrorMessage(op, ifKeyValue.getText());
		if (errMes != null) {
			errMes = Localizer.localize(this, "label.key_name", "Key {0}", displayedKey.getName()) + ": " + errMes;
			setErrorText(errMes);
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
		super.dispose();

		removeAll();
		cbOperator = null;
		ifKeyValue = null;
	}
}
