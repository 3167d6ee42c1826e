/*
 * Keeps every added item in a backing list and puts into the list model only those whose text
 * contains the trimmed, lower-cased text of the field. Each change to the field's document
 * rebuilds the shown model from the backing list, and the selection is restored if the selected
 * item is still shown. The caller places the field from getFilteredField in its own layout.
 */
package com.talriro.jfc.utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionListener;

/**
 * A list with a text field above it: the list shows only the items whose text contains what is
 * typed into the field, ignoring case.
 */
public class FilteredJList extends JList<Object>
{
	private static final long serialVersionUID = 0L;

	/**
	 * All items in the order they were added, whatever the filter; the shown model is always
	 * rebuilt from this list.
	 */
	private final List<Object> items = new ArrayList<Object>();
	private final DefaultListModel<Object> shown = new DefaultListModel<Object>();
	private final JTextField filterField = new JTextField();
	private final DocumentListener documentListener = new DocumentListener()
	{
		public void insertUpdate(DocumentEvent e)
		{
			refilter();
		}

		public void removeUpdate(DocumentEvent e)
		{
			refilter();
		}

		public void changedUpdate(DocumentEvent e)
		{
			refilter();
		}
	};

	/**
	 * Creates an empty list.
	 */
	public FilteredJList()
	{
		// The JList displays only the shown model, so hidden items exist only in the backing list.
		setModel(shown);
		filterField.getDocument().addDocumentListener(documentListener);
	}

	/**
	 * @param item the item to append; it is shown if it passes the filter
	 */
	public void addItem(Object item)
	{
		items.add(item);
		// The current filter is applied on the spot, so adding needs no full rebuild, and
		// appending keeps the shown items in the same order as the backing list.
		if (passes(item))
			shown.addElement(item);
	}

	/**
	 * @return the field whose text filters the list
	 */
	public JTextField getFilteredField()
	{
		return filterField;
	}

	private boolean passes(Object item)
	{
		// Lower-casing both sides with Locale.ROOT makes "ab" match "CAB" the same way under every
		// default locale; a blank field shows every item, and a null item is tested as "null".
		String text = filterField.getText().trim().toLowerCase(Locale.ROOT);
		return text.isEmpty() || String.valueOf(item).toLowerCase(Locale.ROOT).contains(text);
	}

	private void refilter()
	{
		// The selection is saved first because clearing the model drops it.
		Object selected = getSelectedValue();
		shown.clear();
		for (Object item : items)
		{
			if (passes(item))
				shown.addElement(item);
		}
		// true scrolls the restored item into view; an item that is now filtered out leaves the
		// selection empty.
		if (selected != null && shown.contains(selected))
			setSelectedValue(selected, true);
	}

	/**
	 * Drops the selection listeners, the items and the listener of the field (so that no
	 * listener sees the emptied list).
	 */
	public void dispose()
	{
		for (ListSelectionListener l : getListSelectionListeners())
			removeListSelectionListener(l);
		filterField.getDocument().removeDocumentListener(documentListener);
		// The backing list is emptied too, so a later rebuild would show nothing.
		items.clear();
		shown.clear();
	}
}
