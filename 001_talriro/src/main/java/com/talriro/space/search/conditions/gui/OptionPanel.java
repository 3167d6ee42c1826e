package com.talriro.space.search.conditions.gui;

import com.talriro.input.CamDouble;
import com.talriro.input.CamDoubleInputField;
import com.talriro.input.CamInputField;
import com.talriro.input.CamIntInputField;
import com.talriro.input.CamInteger;
import com.talriro.input.CamString;
import com.talriro.input.CamStringInputField;
import com.talriro.jfc.utility.JButtonPanel;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Creates a number of radio buttons and optional input 
 * fields/combo boxes to enable a user to choose between the options.
 */
public class OptionPanel extends JButtonPanel {
	private static final long serialVersionUID = 0;
	
	private JPanel[] pnRows;	// contains a radio button and an optional input field
	private JRadioButton[] rbs;	// contains radio buttons
	private JComponent[] ifs;	// contains input fields and combo boxes
	private ButtonGroup gr;		// contains a groups of radio buttons
	
	/**
	 * This constructor creates the editor for an arbitrary number of
	 * radio buttons. Each object can be associated with the own internal 
	 * ID/type for radio button and optional input field.
	 * 
	 * @param types contains the IDs for each pair of ( radio button | input fields/combos ) that
	 *        must be accessed via symbolic constants.
	 * @param rbNames contains the label texts for each radio button.
	 * @param inputFields contains the type of the input field associated with the
	 *        corresponding radio button.
	 */
	public OptionPanel(short[] types, String[] rbNames, short[] inputFields) {
		// first define the JPanel
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		// create empty arrays to handle JRadioButtons and their JInputFields
		rbs = new JRadioButton[rbNames.length];
		// All arrays are sized by rbNames; types and inputFields need at least as many entries, or
		// the loop throws ArrayIndexOutOfBoundsException.
		ifs = new JComponent[rbNames.length];
		pnRows = new JPanel[rbNames.length];
		Dimension dimPrefIf = new Dimension(150, 20);
		Dimension dimMaxIf = new Dimension(200, 20);
		
		gr = new ButtonGroup();
		for (int i = 0; i < rbNames.length; i++) {
			// create objects of radio button and input fields 
			rbs[i] = new JRadioButton(rbNames[i]);
			// The first option starts selected, and a ButtonGroup never lets the user clear it, so
			// whichIsSelected returns -1 only if the group is empty.
			if (i == 0) {
				rbs[i].setSelected(true);
			}
			rbs[i].setAlignmentX(JRadioButton.LEFT_ALIGNMENT);
			// Codes 1 to 5 create a field; any other code, such as 0, gives a row with only a
			// radio button.
			switch (inputFields[i]) {
			case Consts.IF_TYPE_STRING: // string input field
				ifs[i] = new CamStringInputField();
				break;
			case Consts.IF_TYPE_INT: // integer input field
				ifs[i] = new CamIntInputField();
				break;
			case Consts.IF_TYPE_DOUBLE: // double input field
				ifs[i] = new CamDoubleInputField();
				break;
			case Consts.IF_TYPE_AGE: // age panel
				ifs[i] = new AgePanel();
				break;
			case Consts.IF_TYPE_CHOICES: // editable combo box
				ifs[i] = new JComboBox<Object>();
				((JComboBox<?>) ifs[i]).setEditable(true);
				break;
			default:
				break;
			}
			// the age panel keeps its own sizes
			if (ifs[i] != null && inputFields[i] != Consts.IF_TYPE_AGE) {
				// A width of 150 to 200 pixels at a fixed height of 20 stops BoxLayout from
				// stretching fields across the row.
				ifs[i].setAlignmentX(JComboBox.LEFT_ALIGNMENT);
				ifs[i].setMinimumSize(dimPrefIf);
				ifs[i].setPreferredSize(dimPrefIf);
				ifs[i].setMaximumSize(dimMaxIf);
			}

			pnRows[i] = new JPanel();
			pnRows[i].setLayout(new BoxLayout(pnRows[i], BoxLayout.X_AXIS));
			// A leading gap as wide as a radio button indents every row by the same amount,
			// whether or not its button is shown.
			pnRows[i].add(Box.createRigidArea(new Dimension((int) new JRadioButton().getPreferredSize().getWidth(), 0)));

			// a single option is shown without its radio button
			if (rbs.length != 1) {
				pnRows[i].add(rbs[i]); 
			}			
			if (ifs[i] != null) {
				pnRows[i].add(ifs[i]);
			}
			pnRows[i].setAlignmentX(JPanel.LEFT_ALIGNMENT);
			// The type is stored as a boxed Short and read back by every lookup. Types should be
			// unique; with duplicates, the first matching row wins.
			pnRows[i].putClientProperty("type", types[i]);
			
			// put them on the panel
			gr.add(rbs[i]);
			add(pnRows[i]);
			
			// and, of course, add some empty space
			if (rbNames.length > 1 && i < rbNames.length - 1) {
				add(Box.createRigidArea(new Dimension(0, 5)));
			}
		}
	}
	
	/**
	 * Adds each given action listener to the radio button
	 * of the same index.
	 * <p>
	 * @param als an array of action listener as long as the
	 *        number of radio buttons.
	 */
	public void addActionListener(ActionListener[] als) {
		// A null array is ignored and null entries are skipped; a non-null array shorter than the
		// number of buttons throws ArrayIndexOutOfBoundsException.
		if (als == null) {
			return;
		}
		for (int i = 0; rbs != null && i < rbs.length; i++) {
			if (als[i] != null) {
				rbs[i].addActionListener(als[i]);
			}
		}
	}
	
	/**
	 * Enables/disables all buttons and the corresponding
	 * input fields.
	 */
	@Override
	public void setEnabled(boolean enable) {
		for (int i = 0; i < rbs.length; i++) {
			rbs[i].setEnabled(enable);
			if (ifs[i] != null) {
				ifs[i].setEnabled(enable);
			}
		}
	}
	
	/**
	 * @param type marks a radio button that can be retrieved.
	 */
	public void setSelected(short type) {
		JRadioButton rb = getButton(type);
		if (rb != null) {
			rb.setSelected(true);
		}
	}

	/**
	 * Returns the identifier of the radio button (and its
	 * input field) that is selected. 
	 * @return -1 if none button
	 */
	public short whichIsSelected() {
		for (int i = 0; i < rbs.length; i++) {
			if (rbs[i].isSelected()) {
				return (Short) (pnRows[i].getClientProperty("type"));
			}
		}
		return -1;
	}

	/**
	 * 
	 * @param type identifies a desired input field of type string, int or double.
	 * @param value sets the value to this input field.
	 */
	public void setValueFor(short type, String value) {
		// For int and double fields the text is parsed, so non-numeric text, such as "abc", throws
		// NumberFormatException.
		JComponent inputField = getInputField(type);
		if (inputField == null || false == inputField instanceof CamInputField) {
			return;
		}
		CamInputField camIf = (CamInputField) inputField;
		if (camIf instanceof CamIntInputField) {
			((CamIntInputField) camIf).setValue(new CamInteger(Integer.parseInt(value)));
        } else if (camIf instanceof CamDoubleInputField) {
			((CamDoubleInputField) camIf).setValue(new CamDouble(Double.parseDouble(value)));
        } else if (camIf instanceof CamStringInputField) {
            ((CamStringInputField) camIf).setValue(new CamString(value));
        }
	}

	
	/**
	 * 
	 * @param type identifies a desired type of age panel 
	 * @param values sets this values to the desired panel.
	 */
	public void setValueFor(short type, short[] values) {
		JComponent inputField = getInputField(type);
		if (inputField == null || false == inputField instanceof AgePanel) {
			return;
		}
		AgePanel agIf = (AgePanel) inputField;
		agIf.setValue(values);
	}

	/**
	 * Sets the given combo box model if it is not null and the
	 * selected item too. (empty list is allowed)
	 * <p>
	 * PLEASE NOTE: in case the supplied {@code list} has been empty
	 * the content of the combo box list is changed too (like setAvailable).
	 *  
	 * @param type identifies a desired combo box for update  
	 * @param value sets this item to the combo box model as selected item.
	 * @param list sets the list of items to the combo box model.
	 */
	public void setValueFor(short type, String value, String[] list) {
		JComponent inputField = getInputField(type);
		if (inputField == null || false == inputField instanceof JComboBox) {
			return;
		}
		JComboBox cb = (JComboBox) inputField;
		// A null list leaves the combo box unchanged; an empty list replaces its items with none.
		if (list == null) {
			return;
			}
		DefaultComboBoxModel<Object> m = new DefaultComboBoxModel<Object>(list);
		cb.setModel(m); // replaces the list 
		// Every combo box here is created editable, so a value missing from the list is still
		// shown as the selection.
		if (value != null) {
			cb.setSelectedItem(value);	// can be invalid !
		}			
	}
	

	/**
     * @param type identifies a desired object of the corresponding input field.
     * @return the content of an input field/combo box. For combo boxes the selected item is returned while
     * for age panels their value is returned. 
	 */
	public Object getValueFor(short type) {
		// This returns null for an unknown type and for rows without an input field.
		JComponent inputField = getInputField(type);
		if (inputField == null) {
			return null;
		}
		if (inputField instanceof CamInputField) {
			CamInputField camIf = (CamInputField) inputField;
			return camIf.getValue();
		} 
		if (inputField instanceof AgePanel) {
			AgePanel agIf = (AgePanel) inputField;
			return agIf.getValue();
		} 
		if (inputField instanceof JComboBox) {
			JComboBox cb = (JComboBox) inputField;
			return cb.getSelectedItem();
		} 
		return null;
	}
	
	/**
	 * @param type identifies the desired row.
	 * @return the radio button of the row with the given type or null.
	 */
	private JRadioButton getButton(short type) {
		for (int i = 0; i < pnRows.length; i++) {
			Object propertyValue = pnRows[i].getClientProperty("type");
			// Rows without a type property are skipped; the first row whose type matches is used.
			if (propertyValue != null && type == (Short) (propertyValue)) {
				return rbs[i];
			}
		}
		return null;
	}

	/**
	 * @param type identifies the desired row.
	 * @return the input field of the row with the given type or null.
	 */
	private JComponent getInputField(short type) {
		for (int i = 0; i < pnRows.length; i++) {
			Object propertyValue = pnRows[i].getClientProperty("type");
			if (propertyValue != null && type == (Short) (propertyValue)) {
				return ifs[i];
			}
		}
		return null;
	}
	
	@Override
	public void dispose() {
		// Listeners are removed before the arrays are dropped. Afterwards every other method would
		// fail on the null arrays.
		removeAll();
		pnRows = null;
		for (int i = 0 ;rbs!=null && i < rbs.length; i++) {
			ActionListener[] els = rbs[i].getListeners(ActionListener.class);
			for (int k = 0 ;els!=null && k < els.length; k++) {
				rbs[i].removeActionListener(els[k]);
			}
		}
		rbs = null;
		ifs = null;
		gr = null;
	}

} // end OptionPanel
