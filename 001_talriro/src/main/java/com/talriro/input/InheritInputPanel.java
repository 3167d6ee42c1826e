/*
 * Edits one setting that either holds its own value or takes the parent's. The type chosen in the
 * constructor creates exactly one input, a CamInputField subclass or a CamComboBoxInput, and
 * getInput returns whichever exists. Two stored values, parentValue and ownValue, back the inherit
 * box: checking it saves what is typed as the own value and displays the parent's, and unchecking
 * it displays the saved own value again. display converts each value to the input's form. check,
 * enabling and validity all treat an inherited value as fixed and valid.
 */
package com.talriro.input;

import com.talriro.input.validators.DoubleRangeValidator;
import com.talriro.input.validators.IntegerRangeValidator;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * An input row of a label, a typed input and an "inherit" check box. While the box is checked the
 * input shows the value inherited from the parent and cannot be changed; unchecking it shows the
 * own value again. The input is chosen by the type: {@link #INT}, {@link #DOUBLE},
 * {@link #STRING} or {@link #COMBO}.
 */
public class InheritInputPanel extends TriplePanel implements IValidatable
{
	private static final long serialVersionUID = 0L;

	/** Type of a whole number input. */
	public static final int INT = 0;
	/** Type of a decimal number input. */
	public static final int DOUBLE = 1;
	/** Type of a text input. */
	public static final int STRING = 3;
	/** Type of a combo box input. */
	public static final int COMBO = 4;

	/**
	 * Used only by objValue to choose the reader for text fields.
	 */
	private final int type;
	private final JLabel label;
	private final JCheckBox cbInherit;
	/**
	 * Exactly one of field and combo is non-null after construction; the combo methods assume a
	 * COMBO row.
	 */
	private CamInputField field;
	private CamComboBoxInput combo;
	/**
	 * Read by check only for combo rows; text fields keep their own state.
	 */
	private boolean emptyIsValid = true;
	/**
	 * Hold the last values passed to setData; ownValue is also refreshed from the input each time
	 * the box gets checked.
	 */
	private Object parentValue;
	private Object ownValue;

	/**
	 * @param lmtLabel the text and mnemonic of the label
	 * @param lmtInherit the text and mnemonic of the inherit check box
	 * @param pm the widths and gaps of the row
	 * @param aType the type of the input
	 * @param withCheckbox true to show the inherit check box
	 */
	public InheritInputPanel(LocalizedMenuText lmtLabel, LocalizedMenuText lmtInherit, PanelMetrics pm, int aType, boolean withCheckbox)
	{
		// The chained constructor has already created label and cbInherit, so the mnemonics can be
		// set here; '\0' leaves them without one.
		this(lmtLabel.getLabel(), lmtInherit.getLabel(), pm, aType, withCheckbox);
		if (lmtLabel.getMnemonic() != '\0')
			label.setDisplayedMnemonic(lmtLabel.getMnemonic());
		if (lmtInherit.getMnemonic() != '\0')
			cbInherit.setMnemonic(lmtInherit.getMnemonic());
	}

	/**
	 * @param aLabel the text of the label
	 * @param pm the widths and gaps of the row
	 * @param aType the type of the input
	 * @param withCheckbox true to show the inherit check box
	 */
	public InheritInputPanel(String aLabel, PanelMetrics pm, int aType, boolean withCheckbox)
	{
		this(aLabel, Localizer.localize(InheritInputPanel.class, "cb.inherit", "Inherit"), pm, aType, withCheckbox);
	}

	/**
	 * @param aLabel the text of the label
	 * @param inheritLabel the text of the inherit check box
	 * @param pm the widths and gaps of the row
	 * @param aType the type of the input
	 * @param withCheckbox true to show the inherit check box
	 */
	public InheritInputPanel(String aLabel, String inheritLabel, PanelMetrics pm, int aType, boolean withCheckbox)
	{
		super(pm);
		type = aType;
		label = new JLabel(aLabel);
		switch (aType)
		{
		case INT:
			field = new CamIntInputField();
			break;
		case DOUBLE:
			field = new CamDoubleInputField();
			break;
		case STRING:
			field = new CamStringInputField();
			break;
		case COMBO:
			combo = new CamComboBoxInput();
			combo.setModel(new DefaultComboBoxModel<Object>());
			break;
		default:
			// Any other type value ends here, before any input exists.
			throw new IllegalArgumentException("Unknown input type " + aType);
		}
		// This must come after the switch, because getInput returns null until an input exists.
		label.setLabelFor(getInput());
		cbInherit = new JCheckBox(inheritLabel);
		cbInherit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				inheritChanged();
			}
		});
		// Without withCheckbox the box is still created but not laid out; setData can still check
		// it, and that disables the input.
		setComponents(label, getInput(), withCheckbox ? cbInherit : null);
	}

	private JComponent getInput()
	{
		return field != null ? field : combo;
	}

	/** The user checked or unchecked the inherit box. */
	private void inheritChanged()
	{
		if (cbInherit.isSelected())
		{
			// An empty text field is saved as null rather than read, so unchecking later shows an
			// empty field instead of 0 for INT or NaN for DOUBLE.
			ownValue = field != null && field.getText().isEmpty() ? null : objValue();
			display(parentValue);
		}
		else
			display(ownValue);
		// The input is disabled while the value is inherited, and enabled only if the row itself
		// is enabled.
		getInput().setEnabled(isEnabled() && !cbInherit.isSelected());
	}

	/** Puts a value into the input. */
	private void display(Object v)
	{
		// Int and double fields need a Number or null; for example, a Double 3.7 shown in an INT
		// field becomes "3", and a String there throws ClassCastException.
		if (combo != null)
			combo.setSelectedItem(v);
		else if (field instanceof CamIntInputField)
			field.setText(v != null ? String.valueOf(((Number) v).intValue()) : "");
		else if (field instanceof CamDoubleInputField)
			((CamDoubleInputField) field).setValue(v != null ? Double.valueOf(((Number) v).doubleValue()) : null);
		else
			field.setText(v != null ? v.toString() : "");
	}

	/**
	 * Shows an own value; the inherit state stays as it is.
	 * @param v the value, an Integer, Double, String or combo item as the type wants
	 */
	public void setData(Object v)
	{
		// While the box is checked the parent's value stays on screen; this own value appears once
		// the box is unchecked.
		ownValue = v;
		if (!isChecked())
			display(v);
	}

	/**
	 * Sets the parent's and the own value and the inherit state; the input shows the parent's value
	 * if inherited, else the own value.
	 * @param parent the value inherited from the parent
	 * @param own the own value
	 * @param inherited true if the value is inherited
	 */
	public void setData(Object parent, Object own, boolean inherited)
	{
		parentValue = parent;
		ownValue = own;
		// setSelected fires no action event, so inheritChanged does not run and cannot overwrite
		// own with the input's old text; the display and enabled state are set here instead.
		cbInherit.setSelected(inherited);
		display(inherited ? parent : own);
		getInput().setEnabled(isEnabled() && !inherited);
	}

	/**
	 * @return true if the inherit box is checked
	 */
	public boolean isChecked()
	{
		return cbInherit.isSelected();
	}

	/**
	 * @param visible true to show the inherit box
	 */
	public void setCheckBoxVisibility(boolean visible)
	{
		cbInherit.setVisible(visible);
	}

	/**
	 * @return the value shown: the selected item of a combo box, else the typed value of the text
	 */
	public Object objValue()
	{
		// For example, an INT row holding "abc" gives Integer 0, a DOUBLE row gives NaN, and a
		// STRING row gives the raw text.
		if (combo != null)
			return combo.getSelectedItem();
		switch (type)
		{
		case INT:
			return intValue();
		case DOUBLE:
			return Double.valueOf(doubleValue());
		default:
			return stringValue();
		}
	}

	/**
	 * The number is read whether or not it lies in the range, so that a caller can report or clamp a
	 * value out of range.
	 * @return the whole number typed, 0 if the text is empty or no whole number
	 */
	public Integer intValue()
	{
		try
		{
			// A validator spanning every int ignores the field's own range, so with a range of 1
			// to 10 the text "50" still gives 50.
			return (Integer) new IntegerRangeValidator(Integer.MIN_VALUE, Integer.MAX_VALUE).validate(stringValue());
		}
		catch (InvalidValueException e)
		{
			return Integer.valueOf(0);
		}
	}

	/**
	 * The number is read whether or not it lies in the range.
	 * @return the number typed, NaN if the text is empty or no number
	 */
	public double doubleValue()
	{
		try
		{
			// -Double.MAX_VALUE is the most negative finite double, so every finite number lies in
			// this range.
			return ((Double) new DoubleRangeValidator(-Double.MAX_VALUE, Double.MAX_VALUE, true, new AutomaticDecimalFormat()).validate(stringValue())).doubleValue();
		}
		catch (InvalidValueException e)
		{
			return Double.NaN;
		}
	}

	/**
	 * @return the text of the input, the text of the selected item of a combo box ("" for none)
	 */
	public String stringValue()
	{
		if (combo != null)
			return combo.getSelectedItem() != null ? combo.getSelectedItem().toString() : "";
		return field.getText();
	}

	/**
	 * Limits the input: the value of a number, the length of a text.
	 * @param min the smallest value or length
	 * @param max the largest value or length
	 */
	public void applyRange(double min, double max)
	{
		// For INT and STRING rows the bounds are cast to int, truncating toward zero, so 2.9
		// becomes 2; a combo row ignores the range. For a STRING row this call also resets
		// empty-is-valid from whether min is 0.
		if (field instanceof CamIntInputField)
			((CamIntInputField) field).setRange((int) min, (int) max);
		else if (field instanceof CamDoubleInputField)
			((CamDoubleInputField) field).setRange(min, max);
		else if (field instanceof CamStringInputField)
			((CamStringInputField) field).setRange((int) min, (int) max);
	}

	/** {@inheritDoc} An inherited value is always valid. */
	public void check() throws InvalidValueException
	{
		// An inherited value passes even when the input holds text that would fail.
		if (isChecked())
			return;
		// Text fields check themselves; a combo fails only when nothing is selected and empty is
		// not valid.
		if (field != null)
			field.check();
		else if (!emptyIsValid && combo.getSelectedItem() == null)
			throw new NotOptionalException(Localizer.localize(InheritInputPanel.class, "msg.not_optional", "A value is required."));
	}

	/**
	 * @return true if the value is valid
	 */
	public boolean isValueValid()
	{
		try
		{
			check();
			return true;
		}
		catch (InvalidValueException e)
		{
			return false;
		}
	}

	/** {@inheritDoc} */
	public boolean isEmptyIsValidState()
	{
		// For text fields the field's own state is reported, and applyRange on a STRING row may
		// have changed it since setEmptyIsValidState.
		return field != null ? field.isEmptyIsValidState() : emptyIsValid;
	}

	/** {@inheritDoc} */
	public void setEmptyIsValidState(boolean b)
	{
		emptyIsValid = b;
		if (field != null)
			field.setEmptyIsValidState(b);
	}

	/**
	 * @param b true if the text can be typed (for a combo box: typed besides picked)
	 */
	public void setEditable(boolean b)
	{
		// Editability does not touch the enabled state, so an inherited input stays disabled.
		if (combo != null)
			combo.setEditable(b);
		else
			field.setEditable(b);
	}

	/**
	 * Enables the row; the input stays disabled while the value is inherited.
	 */
	@Override
	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		label.setEnabled(b);
		// The box itself stays enabled with the row, so the user can still uncheck it.
		cbInherit.setEnabled(b);
		getInput().setEnabled(b && !isChecked());
	}

	/**
	 * @param alignment the horizontal alignment of the label, a SwingConstants value
	 */
	public void setLabelAlignment(int alignment)
	{
		label.setHorizontalAlignment(alignment);
	}

	/**
	 * @return the preferred size of the label
	 */
	public java.awt.Dimension getLabelPreferredSize()
	{
		return label.getPreferredSize();
	}

	/** Gives the focus to the input. */
	@Override
	public void grabFocus()
	{
		getInput().grabFocus();
	}

	/**
	 * Adds a choice to the combo box.
	 * @param item the choice
	 */
	public void addInCombo(Object item)
	{
		// Only for COMBO rows; combo is null for the other types.
		combo.addItem(item);
	}

	/**
	 * Adds choices to the combo box.
	 * @param items the choices
	 */
	public void addInCombo(Collection<?> items)
	{
		for (Object o : items)
			combo.addItem(o);
	}

	/** Removes all choices of the combo box. */
	public void clearCombo()
	{
		combo.removeAllItems();
	}

	/**
	 * @return the model of the combo box
	 */
	@SuppressWarnings("unchecked")
	public DefaultComboBoxModel<Object> getComboModel()
	{
		// The cast matches the DefaultComboBoxModel that the constructor installs.
		return (DefaultComboBoxModel<Object>) combo.getModel();
	}

	/**
	 * @param index the index of a choice
	 * @return the choice at the index
	 */
	public Object getItemAt(int index)
	{
		return combo.getItemAt(index);
	}

	/**
	 * @param l a listener to the selection of the combo box
	 */
	public void addListenerToCombo(ActionListener l)
	{
		combo.addActionListener(l);
	}

	/**
	 * @param l a listener added before
	 */
	public void removeListenerToCombo(ActionListener l)
	{
		combo.removeActionListener(l);
	}
}
