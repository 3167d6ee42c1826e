/*
 * Filters a table column of whole or decimal numbers by a condition that the user types into a
 * text field or, when the field is not editable, enters in a dialog that a click on the field
 * opens. parse reads the text with one regular expression and checks that each value parses as the
 * chosen type. apply shows text that does not parse in red and keeps the previous filter value;
 * otherwise it rewrites the field from the parsed interval and stores it. Matching a cell value is
 * left to NumberInterval.
 */
package com.talriro.jfc.utility;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Filters a column of numbers by a condition typed as text, e.g. "5", "&gt; 1" or
 * "&gt;= 1 and &lt; 3"; "*" or an empty text lets every value pass.
 */
public class NumberFilter extends ColumnFilter
{
	/** Type: whole numbers. */
	public static final short LONG = 0;
	/** Type: decimal numbers. */
	public static final short DOUBLE = 1;

	/**
	 * Group 1 is the optional first operator, group 2 the first value, group 3 "and" or "or", and
	 * groups 4 and 5 the second operator and value; the second operator is required, so "5 or 7"
	 * does not match.
	 */
	private static final Pattern CONDITION = Pattern
		.compile("\\s*(>=|<=|=|>|<)?\\s*([^\\s<>=]+)\\s*(?:(and|or)\\s*(>=|<=|=|>|<)\\s*([^\\s<>=]+))?\\s*", Pattern.CASE_INSENSITIVE);

	private final short type;
	private JTextField field;

	/**
	 * @param aType LONG or DOUBLE
	 */
	public NumberFilter(short aType)
	{
		type = aType;
		setEnableEvents(false);
		setFilterValue(new NumberInterval());
		setEnableEvents(true);
	}

	/**
	 * @param text a condition such as "&gt;= 1 and &lt; 3", or "*" or "" for none
	 * @param aType LONG or DOUBLE: the type the values must have
	 * @return the condition, or null if the text is no condition of that type
	 */
	public static NumberInterval parse(String text, short aType)
	{
		NumberInterval ni = new NumberInterval();
		String t = text == null ? "" : text.trim();
		// Blank text or "*" returns a new NumberInterval and never null.
		if (t.isEmpty() || "*".equals(t))
			return ni;
		Matcher m = CONDITION.matcher(t);
		// Text that does not match, or whose first value is not of the type, gives null; e.g. ">=
		// 1.5" with LONG, since Long.parseLong rejects the decimal point.
		if (!m.matches() || !isNumber(m.group(2), aType))
			return null;
		// A missing operator becomes EQUAL, so "5" reads as "= 5".
		ni.setFirstOp(op(m.group(1)));
		ni.setFirstValue(m.group(2));
		if (m.group(3) != null)
		{
			if (!isNumber(m.group(5), aType))
				return null;
			ni.setConcatOp("or".equalsIgnoreCase(m.group(3)) ? NumberInterval.Operator.OR : NumberInterval.Operator.AND);
			ni.setSecondOp(op(m.group(4)));
			ni.setSecondValue(m.group(5));
			ni.setSecondCondActivated(true);
		}
		return ni;
	}

	private static NumberInterval.Operator op(String s)
	{
		if (s != null)
		{
			for (NumberInterval.Operator o : NumberInterval.Operator.values())
			{
				// Operators are matched by their getSqlOp text; a symbol that no operator has also
				// falls back to EQUAL.
				if (o.getSqlOp().equals(s))
					return o;
			}
		}
		return NumberInterval.Operator.EQUAL;
	}

	private static boolean isNumber(String s, short aType)
	{
		try
		{
			if (aType == LONG)
				Long.parseLong(s);
			else
				Double.parseDouble(s);
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	@Override
	public boolean match(Object o)
	{
		return ((NumberInterval) getFilterValue()).match(o);
	}

	@Override
	public boolean isDefault()
	{
		NumberInterval ni = (NumberInterval) getFilterValue();
		// Only the first value is looked at: a missing or blank one makes the filter count as the
		// default.
		return ni == null || ni.getFirstValue() == null || ni.getFirstValue().trim().isEmpty();
	}

	@Override
	public void reset()
	{
		setFilterValue(new NumberInterval());
		// The field shows "*" rather than the new interval's own text; before the field exists
		// only the value is reset.
		if (field != null)
			field.setText("*");
	}

	/**
	 * @param isEditable true to type the condition into the field, false to enter it in a dialog
	 *            that a click on the field opens
	 */
	@Override
	public void setEditable(boolean isEditable)
	{
		// Called for its side effect of creating the field, so setEditable works before the bar is
		// built.
		getRendererComponent();
		field.setEditable(isEditable);
	}

	private void apply(String text)
	{
		NumberInterval ni = parse(text, type);
		// A bad text turns the field red and leaves the previous filter value, and so the table's
		// filtering, in place; a good one restores the look-and-feel colour.
		field.setForeground(ni == null ? Color.red : UIManager.getColor("TextField.foreground"));
		if (ni != null)
		{
			// The field is rewritten with the interval's toString, so it shows the parsed form.
			field.setText(ni.toString());
			setFilterValue(ni);
		}
	}

	@Override
	public JComponent getRendererComponent()
	{
		if (field == null)
		{
			field = new JTextField(getFilterValue().toString(), 8);
			field.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					apply(field.getText());
				}
			});
			field.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseClicked(MouseEvent e)
				{
					// The dialog opens only for a field that is enabled and not editable; an
					// editable field takes typing ended by Enter instead.
					if (field.isEditable() || !field.isEnabled())
						return;
					String text = JOptionPane.showInputDialog(field, getColumnName(), field.getText());
					// Cancel returns null and leaves the filter unchanged.
					if (text != null)
						apply(text);
				}
			});
		}
		return field;
	}
}
