/*
 * Builds one labelled row per customer field inside a scrolled vertical panel and reads the edited
 * inputs back. setCustomFields must come first: it fills the parallel arrays fields, inputs and
 * buttons, where index i always refers to the same field. getCustomFields then casts each input
 * according to its field's type. setEnabled and dispose work on the same arrays.
 */
package com.talriro.jfc.utility.customerFields;

import com.talriro.input.CamComboBoxInput;
import com.talriro.input.CamDoubleInputField;
import com.talriro.input.CamInputField;
import com.talriro.input.CamIntInputField;
import com.talriro.input.PanelMetrics;
import com.talriro.input.TriplePanel;
import com.talriro.input.validators.IValidator;
import com.talriro.input.validators.StringLengthValidator;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Shows the customer fields of an object, one row each, with an input that fits the type of the
 * field: 1 a check box, 2 a choice, 3 a text, 4 a file name, 5 a whole number, 6 a decimal
 * number. {@link #getCustomFields()} writes the inputs back into the fields.
 */
public class CustomerFieldsViewer extends JPanel
{
	private static final long serialVersionUID = 0L;

	private static final PanelMetrics PM = new PanelMetrics(180, 250, 30, 5, 4);

	private final JPanel pnRows = new JPanel();
	/**
	 * The three arrays are parallel and always the same length; buttons[i] is null unless field i
	 * has type 4.
	 */
	private CustomField[] fields = new CustomField[0];
	private JComponent[] inputs = new JComponent[0];
	private JButton[] buttons = new JButton[0];

	/**
	 * Creates a viewer without fields.
	 */
	public CustomerFieldsViewer()
	{
		super(new BorderLayout());
		pnRows.setLayout(new BoxLayout(pnRows, BoxLayout.Y_AXIS));
		JPanel pnTop = new JPanel(new BorderLayout());
		// Putting the rows in the NORTH of a BorderLayout panel keeps them at their preferred
		// height at the top instead of stretching them over the viewport.
		pnTop.add(pnRows, BorderLayout.NORTH);
		add(new JScrollPane(pnTop), BorderLayout.CENTER);
	}

	/**
	 * Shows the fields with their values.
	 * @param cfs the fields
	 * @param validators the validators of the text inputs, parallel to the fields; null entries
	 *            accept any text
	 */
	public void setCustomFields(CustomField[] cfs, IValidator[] validators)
	{
		pnRows.removeAll();
		fields = cfs;
		// cfs must not be null, since its length sizes the arrays.
		inputs = new JComponent[cfs.length];
		buttons = new JButton[cfs.length];
		for (int i = 0; i < cfs.length; i++)
		{
			// A missing or too short validators array leaves the remaining fields without a
			// validator.
			IValidator v = validators != null && i < validators.length ? validators[i] : null;
			inputs[i] = createInput(cfs[i], v);
			if (cfs[i].getType() == 4)
				buttons[i] = createBrowseButton((CamInputField) inputs[i]);
			TriplePanel row = new TriplePanel(PM);
			row.setComponents(new JLabel(cfs[i].getName()), inputs[i], buttons[i]);
			pnRows.add(row);
		}
		// The new inputs start enabled, so the viewer's current state is applied to them again.
		setEnabled(isEnabled());
		revalidate();
		repaint();
	}

	private static JComponent createInput(CustomField cf, IValidator v)
	{
		Object value = cf.getValue();
		switch (cf.getType())
		{
		case 1:
			JCheckBox cb = new JCheckBox();
			cb.setSelected(Boolean.TRUE.equals(value));
			return cb;
		case 2:
			CamComboBoxInput combo = new CamComboBoxInput();
			// The empty first entry stands for no value, and getCustomFields maps it back to null.
			combo.addItem("");
			if (cf.getChoices() != null)
				for (String c : cf.getChoices())
					combo.addItem(c);
			combo.setSelectedItem(value != null ? value.toString() : "");
			return combo;
		case 5:
			CamIntInputField fi = new CamIntInputField();
			// Any Number is narrowed, so a Double 2.7 is set as 2; a value that is not a number is
			// passed as null.
			fi.setValue(value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : null);
			return fi;
		case 6:
			CamDoubleInputField fd = new CamDoubleInputField();
			fd.setValue(value instanceof Number ? Double.valueOf(((Number) value).doubleValue()) : null);
			return fd;
		default:
			// Types 3 and 4 and any unknown type get a text input; without a validator, a
			// StringLengthValidator over 0 to Integer.MAX_VALUE is used.
			final IValidator textValidator = v != null ? v : new StringLengthValidator(0, Integer.MAX_VALUE);
			CamInputField ft = new CamInputField()
			{
				private static final long serialVersionUID = 0L;

				@Override
				protected IValidator getTextValidator()
				{
					return textValidator;
				}
			};
			// A File value shows its path, and any other value its toString.
			ft.setText(value != null ? (value instanceof File ? ((File) value).getPath() : value.toString()) : "");
			return ft;
		}
	}

	private JButton createBrowseButton(final CamInputField field)
	{
		JButton bt = new JButton("...");
		bt.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The chooser opens at the path now in the field, and an approved choice
				// overwrites that text.
				JFileChooser fc = new JFileChooser(new File(field.getText()));
				if (fc.showOpenDialog(CustomerFieldsViewer.this) == JFileChooser.APPROVE_OPTION)
					field.setText(fc.getSelectedFile().getPath());
			}
		});
		return bt;
	}

	/**
	 * Writes the inputs into the fields: an empty input gives the value null, a check box a
	 * Boolean, a choice or text a String, a file name a File, a number an Integer or Double.
	 * @return the fields given to {@link #setCustomFields(CustomField[], IValidator[])}
	 */
	public CustomField[] getCustomFields()
	{
		// The values are written into the same CustomField objects that were passed in, so the
		// caller's fields change even if the result is ignored.
		for (int i = 0; i < fields.length; i++)
		{
			JComponent c = inputs[i];
			Object value;
			switch (fields[i].getType())
			{
			case 1:
				value = Boolean.valueOf(((JCheckBox) c).isSelected());
				break;
			case 2:
				Object sel = ((CamComboBoxInput) c).getSelectedItem();
				value = sel == null || "".equals(sel) ? null : sel.toString();
				break;
			case 5:
				value = ((CamIntInputField) c).getValue();
				break;
			case 6:
				value = ((CamDoubleInputField) c).getValue();
				break;
			case 4:
				// File names are trimmed, so " data/a.txt " becomes the File data/a.txt. Plain
				// text below keeps its spaces and only turns into null when it is blank.
				String path = ((CamInputField) c).getText().trim();
				value = path.length() == 0 ? null : new File(path);
				break;
			default:
				String text = ((CamInputField) c).getText();
				value = text.trim().length() == 0 ? null : text;
				break;
			}
			fields[i].setValue(value);
		}
		return fields;
	}

	/**
	 * Enables or disables all inputs.
	 */
	@Override
	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		for (int i = 0; i < inputs.length; i++)
		{
			inputs[i].setEnabled(b);
			if (buttons[i] != null)
				buttons[i].setEnabled(b);
		}
	}

	/**
	 * Removes the rows and forgets the fields.
	 */
	public void dispose()
	{
		pnRows.removeAll();
		// Afterwards getCustomFields returns an empty array; the panel is not revalidated here.
		fields = new CustomField[0];
		inputs = new JComponent[0];
		buttons = new JButton[0];
	}
}
