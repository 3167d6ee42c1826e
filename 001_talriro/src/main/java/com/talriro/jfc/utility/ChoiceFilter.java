/*
 * Matches column values against a text filter value, either exactly or as a wildcard pattern
 * through WildCard, with the text "null" selecting empty cells. The combo box is built on first
 * request, and it is refilled from the IChoiceFilterModel each time its popup opens. Choosing an
 * item writes its text back as the filter value, which ColumnFilter then reports to its
 * TableFilter. The filling flag keeps the refill from counting as a user choice.
 */
package com.talriro.jfc.utility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Filters a column by a text: the user picks one of the values the model offers or types a
 * pattern. The text "null" matches empty cells.
 */
public class ChoiceFilter extends ColumnFilter
{
	/** Match method: the cell's text equals the value. */
	public static final int MATCH_EXACT = 0;
	/** Match method: the cell's text matches the value as a pattern with * and ?. */
	public static final int MATCH_WILDCARD = 1;

	/** The value that lets every cell pass. */
	public static final String ALL = "*";

	private IChoiceFilterModel model;
	private int matchMethod = MATCH_EXACT;
	private boolean editable;
	private JComboBox<Object> comboBox;
	/**
	 * True only while fillChoices rebuilds the box, so the action listener ignores the events that
	 * removeAllItems, addItem and setSelectedItem fire.
	 */
	private boolean filling;

	/**
	 * Creates a filter that lets every cell pass.
	 */
	public ChoiceFilter()
	{
		// Events are off so the starting value is stored without being reported.
		setEnableEvents(false);
		setFilterValue(ALL);
		setEnableEvents(true);
	}

	/**
	 * @param aModel offers the values to pick from
	 */
	public void setModel(IChoiceFilterModel aModel)
	{
		model = aModel;
	}

	/**
	 * @param method MATCH_EXACT or MATCH_WILDCARD
	 */
	public void setMatchMethod(int method)
	{
		matchMethod = method;
	}

	@Override
	public void setEditable(boolean isEditable)
	{
		editable = isEditable;
		if (comboBox != null)
			comboBox.setEditable(isEditable);
	}

	@Override
	public boolean match(Object o)
	{
		// The text "null" matches only a null cell, so match("null" pattern, null) is true and
		// match("null" pattern, "x") is false; any other pattern rejects null cells.
		String pattern = String.valueOf(getFilterValue());
		if ("null".equals(pattern))
			return o == null;
		if (o == null)
			return false;
		if (matchMethod == MATCH_WILDCARD)
			return WildCard.match(o, pattern);
		// Exact mode compares toString, so an Integer 5 matches the pattern "5".
		return o.toString().equals(pattern);
	}

	@Override
	public boolean isDefault()
	{
		Object v = getFilterValue();
		// Null and the empty text count as default as well as "*".
		return v == null || ALL.equals(v) || "".equals(v);
	}

	@Override
	public void reset()
	{
		setFilterValue(ALL);
	}

	@Override
	public JComponent getRendererComponent()
	{
		if (comboBox == null)
		{
			comboBox = new JComboBox<Object>();
			comboBox.setEditable(editable);
			// Starts with only the current value, so the box shows it before the first popup fills
			// the list.
			comboBox.addItem(getFilterValue());
			comboBox.addPopupMenuListener(new PopupMenuListener()
			{
				public void popupMenuWillBecomeVisible(PopupMenuEvent e)
				{
					fillChoices();
				}

				public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
				{
				}

				public void popupMenuCanceled(PopupMenuEvent e)
				{
				}
			});
			comboBox.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (filling)
						return;
					Object sel = comboBox.getSelectedItem();
					// A null selection resets the value to "*"; in an editable box, a typed text
					// arrives here and is stored as it is.
					setFilterValue(sel == null ? ALL : sel.toString());
				}
			});
		}
		return comboBox;
	}

	/** Fills the combo box with "*" and the values of the model, keeping the current value. */
	private void fillChoices()
	{
		Object current = getFilterValue();
		filling = true;
		comboBox.removeAllItems();
		comboBox.addItem(ALL);
		// Without a model only "*" is offered; null choices become the text "null", which match
		// reads as the empty cell.
		Object[] choices = model != null ? model.getChoicesFor(this) : null;
		if (choices != null)
		{
			for (Object c : choices)
				comboBox.addItem(c == null ? "null" : c.toString());
		}
		// The old value is selected again while filling is still true, so restoring it is not
		// reported as a change.
		comboBox.setSelectedItem(current);
		filling = false;
	}
}
