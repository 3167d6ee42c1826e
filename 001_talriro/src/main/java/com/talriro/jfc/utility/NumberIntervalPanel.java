/*
 * A Swing editor for a NumberInterval. setModel copies a model into two rows of controls,
 * isErrorMessage checks the typed values, and applyModel writes them back in normalized form. The
 * type fixed in the constructor decides which texts normalize accepts. Because normalize both
 * checks and rewrites the texts, the check and the write always agree. The checkbox enables the
 * second row through updateSecond, which also runs after construction and after every setModel, so
 * the row's enabled state follows the box.
 */
package com.talriro.jfc.utility;

import com.talriro.jfc.utility.NumberInterval.Operator;
import com.talriro.utility.Localizer;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits a {@link NumberInterval}: a first comparison and an optional second one joined by AND or
 * OR. The values are checked to be whole numbers (type 0) or decimal numbers (type 1).
 */
public class NumberIntervalPanel extends JPanel
{
	private static final long serialVersionUID = 0L;

	private final short type;
	/**
	 * The first row offers EQUAL but the second does not. AND and OR are offered only in cbConcat,
	 * so from this panel they never reach Operator.holds.
	 */
	private final JComboBox<Operator> cbFirstOp = new JComboBox<Operator>(new Operator[] { Operator.EQUAL, Operator.GR, Operator.GRE, Operator.LE, Operator.LEE });
	private final JTextField tfFirst = new JTextField(10);
	private final JCheckBox ckSecond = new JCheckBox(Localizer.localize(NumberIntervalPanel.class, "cb.second_condition", "Second condition"));
	private final JComboBox<Operator> cbConcat = new JComboBox<Operator>(new Operator[] { Operator.AND, Operator.OR });
	private final JComboBox<Operator> cbSecondOp = new JComboBox<Operator>(new Operator[] { Operator.GR, Operator.GRE, Operator.LE, Operator.LEE });
	private final JTextField tfSecond = new JTextField(10);
	/**
	 * The listener is kept in a field so that dispose can remove this same instance.
	 */
	private final ActionListener secondListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			updateSecond();
		}
	};

	/**
	 * @param aType 0 for whole numbers, 1 for decimal numbers
	 */
	public NumberIntervalPanel(short aType)
	{
		// The panel is a single column of rows, 5 pixels apart.
		super(new GridLayout(0, 1, 0, 5));
		type = aType;
		JPanel row1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		row1.add(cbFirstOp);
		row1.add(tfFirst);
		JPanel row2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		row2.add(ckSecond);
		row2.add(cbConcat);
		row2.add(cbSecondOp);
		row2.add(tfSecond);
		add(row1);
		add(row2);
		ckSecond.addActionListener(secondListener);
		// Sets the enabled state for the unchecked box before any model is shown.
		updateSecond();
	}

	private void updateSecond()
	{
		boolean b = ckSecond.isSelected();
		cbConcat.setEnabled(b);
		cbSecondOp.setEnabled(b);
		tfSecond.setEnabled(b);
	}

	/**
	 * Shows an interval.
	 * @param ni the interval
	 */
	public void setModel(NumberInterval ni)
	{
		cbFirstOp.setSelectedItem(ni.getFirstOp());
		tfFirst.setText(ni.getFirstValue());
		ckSecond.setSelected(ni.isSecondCondActivated());
		cbConcat.setSelectedItem(ni.getConcatOp());
		cbSecondOp.setSelectedItem(ni.getSecondOp());
		tfSecond.setText(ni.getSecondValue());
		// JCheckBox.setSelected fires no action event, so the second row's enabled state has to be
		// refreshed here.
		updateSecond();
	}

	/**
	 * Writes the input into an interval; the values are written in SQL number form. Call it after
	 * {@link #isErrorMessage()} gave null.
	 * @param ni the interval to change
	 */
	public void applyModel(NumberInterval ni)
	{
		ni.setFirstOp((Operator) cbFirstOp.getSelectedItem());
		// If isErrorMessage was not checked first, a first text that is not a number is stored as
		// null.
		ni.setFirstValue(normalize(tfFirst.getText(), type));
		ni.setSecondCondActivated(ckSecond.isSelected());
		ni.setConcatOp((Operator) cbConcat.getSelectedItem());
		ni.setSecondOp((Operator) cbSecondOp.getSelectedItem());
		// A switched-off second value is never checked, so it is only trimmed and kept as typed.
		// match and toString ignore it while the flag is off.
		ni.setSecondValue(ckSecond.isSelected() ? normalize(tfSecond.getText(), type) : tfSecond.getText().trim());
	}

	/**
	 * @return the message of the first value that is missing or no number of the type, null if the
	 *         input is valid
	 */
	public String isErrorMessage()
	{
		// The checks run in order, so only the first problem is reported. The second value is
		// checked only while its box is ticked.
		if (normalize(tfFirst.getText(), type) == null)
			return Localizer.localize(NumberIntervalPanel.class, "msg.invalid_first", "The first value must be a number of the type {0}.", typeName());
		if (ckSecond.isSelected() && normalize(tfSecond.getText(), type) == null)
			return Localizer.localize(NumberIntervalPanel.class, "msg.invalid_second", "The second value must be a number of the type {0}.", typeName());
		return null;
	}

	private String typeName()
	{
		return type == 0 ? Localizer.localize(NumberIntervalPanel.class, "label.integer", "integer")
			: Localizer.localize(NumberIntervalPanel.class, "label.double", "double");
	}

	/**
	 * @param text a typed value; a decimal comma is taken as a point
	 * @param aType 0 for whole numbers, 1 for decimal numbers
	 * @return the value in SQL number form, or null if the text is empty or no number of the type
	 */
	static String normalize(String text, short aType)
	{
		// Trimming and turning commas into points come first, so " 2,5 " is read as "2.5".
		String t = text == null ? "" : text.trim().replace(',', '.');
		if (aType == 0)
			return t.matches("[-+]?\\d{1,18}") ? String.valueOf(Long.parseLong(t)) : null;
		// Decimal texts come back as typed, after the comma swap. "1.", ".5" and "2.5e-3" pass,
		// while "." alone and "e5" fail because the pattern needs at least one digit in the
		// mantissa.
		return t.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d{1,3})?") ? t : null;
	}

	/**
	 * Releases the listeners.
	 */
	public void dispose()
	{
		// Removes the listener before the child controls, so afterwards the panel holds neither.
		ckSecond.removeActionListener(secondListener);
		removeAll();
	}
}
