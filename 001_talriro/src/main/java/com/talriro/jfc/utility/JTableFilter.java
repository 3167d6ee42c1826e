/*
 * Builds the filter bar of a CamTableWrapper and drives the table's TableRowSorter from a
 * TableFilter. setTableFilter rebuilds the bar from the components of the column filters,
 * subscribes to the TableFilter's changes and installs a RowFilter. A change of a column filter or
 * of the check box installs the row filter again and then notifies the bar's own ChangeListeners.
 * The constructor hands the bar to the table through setFilter.
 */
package com.talriro.jfc.utility;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.RowFilter;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableRowSorter;

import com.talriro.utility.Localizer;

/**
 * The filter bar of a CamTableWrapper: it shows the component of each column filter and hides
 * the rows that the TableFilter does not let pass. A check box switches the filtering off.
 * @param <E> the type of the entries
 */
public class JTableFilter<E extends ICamTableEntry> extends JPanel implements ChangeListener
{
	private static final long serialVersionUID = 0L;

	private final CamTableWrapper<E> table;
	private final CamTableModel<E> model;
	private final TableRowSorter<CamTableModel<E>> sorter;
	private final JCheckBox cbEnabled;
	private TableFilter tableFilter;
	private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();

	/**
	 * @param aTable the filtered table
	 * @param aModel its model
	 * @param aSorter the row sorter of the table, which takes the row filter
	 */
	public JTableFilter(CamTableWrapper<E> aTable, CamTableModel<E> aModel, TableRowSorter<CamTableModel<E>> aSorter)
	{
		super(new FlowLayout(FlowLayout.LEADING, 4, 2));
		table = aTable;
		model = aModel;
		sorter = aSorter;
		// The box starts ticked, so rows are filtered as soon as a TableFilter is set; it joins
		// the panel only when setTableFilter builds the bar.
		cbEnabled = new JCheckBox(Localizer.localize(JTableFilter.class, "label.filter", "Filter"), true);
		cbEnabled.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				filterChanged();
			}
		});
		table.setFilter(this);
	}

	/**
	 * Shows the filters of a table filter and filters the rows by it.
	 * @param tf the filters
	 */
	public void setTableFilter(TableFilter tf)
	{
		// The old filter is unsubscribed first, so its later changes no longer re-filter this
		// table.
		if (tableFilter != null)
			tableFilter.removeChangeListener(this);
		tableFilter = tf;
		removeAll();
		add(cbEnabled);
		if (tf != null)
		{
			for (ColumnFilter cf : tf.getColumnFilters())
			{
				JComponent c = cf.getRendererComponent();
				// A column filter without a component gets neither a label nor a place in the bar.
				if (c == null)
					continue;
				c.setEnabled(cf.isEnabled());
				add(new JLabel(cf.getColumnName()));
				add(c);
			}
			tf.addChangeListener(this);
		}
		revalidate();
		// apply also runs for a null filter, which removes the row filter and shows every row;
		// unlike filterChanged, no listener of the bar is told here.
		apply();
	}

	/**
	 * @return the filters shown, or null
	 */
	public TableFilter getActualTableFilter()
	{
		return tableFilter;
	}

	/**
	 * @return true if the rows are filtered
	 */
	public boolean getFilterEnabled()
	{
		// All three must hold: the box ticked, a filter set and that filter switched on.
		return cbEnabled.isSelected() && tableFilter != null && tableFilter.isEnabled();
	}

	/**
	 * @param enabled false to show all rows
	 */
	public void setFilterEnabled(boolean enabled)
	{
		if (cbEnabled.isSelected() != enabled)
		{
			cbEnabled.setSelected(enabled);
			filterChanged();
		}
	}

	/**
	 * @param l told when the filtering changes
	 */
	public void addChangeListener(ChangeListener l)
	{
		listeners.add(l);
	}

	/**
	 * A value of a column filter changed.
	 */
	public void stateChanged(ChangeEvent e)
	{
		filterChanged();
	}

	private void filterChanged()
	{
		apply();
		ChangeEvent ev = new ChangeEvent(this);
		// A copy is walked, so a listener may add listeners while it is being told.
		for (ChangeListener l : new ArrayList<ChangeListener>(listeners))
			l.stateChanged(ev);
	}

	private void apply()
	{
		if (!getFilterEnabled())
		{
			sorter.setRowFilter(null);
			return;
		}
		// The filter is captured in a final local, so the installed RowFilter keeps testing the
		// TableFilter of this moment; setTableFilter calls apply again to replace it.
		final TableFilter tf = tableFilter;
		sorter.setRowFilter(new RowFilter<CamTableModel<E>, Integer>()
		{
			@Override
			public boolean include(Entry<? extends CamTableModel<E>, ? extends Integer> entry)
			{
				// The identifier is the row index in the model, so childAt returns the entry of
				// the underlying row whatever the sort order.
				return tf.match(model.childAt(entry.getIdentifier().intValue()));
			}
		});
	}

	/**
	 * Stops listening to the filters.
	 */
	public void dispose()
	{
		if (tableFilter != null)
			tableFilter.removeChangeListener(this);
		listeners.clear();
		removeAll();
	}
}
