package com.talriro.space.qr.data;

import com.talriro.jfc.utility.ColumnFilter;
import com.talriro.jfc.utility.FilterComboBoxUI;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.ui.Navigator;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;

/**
 * Filter for Query List selection.
 */
public class QueryTypeFilter extends ColumnFilter implements ActionListener
{

	/**
	 * A combo box showing the current database filter settings. The user can
	 * open a dialog with specialized filter properties by clicking on it's
	 * editable area (show only standard queries, show only channel queries).
	 */
	protected JComboBox comboBox;
	/**
	 * Kept so a combo box created later gets the same editable setting.
	 */
	private boolean editable;
	private Component cp;

	/**
	 * Creates and returns a component that can be used for rendering query filter value.
	 * Here we use a {@link JComboBox}.
	 *
	 * @return the component used for rendering of filter value
	 */
	public JComponent getRendererComponent()
	{
		// The combo box is created lazily, on the first request for a renderer.
		if (comboBox == null)
		{
			createComboBox();
		}
		return comboBox;
	}

	/**
	 * Constructor. The user must define if SPC-Queries (Queries derived from
	 * channels) should be included in list.
	 *
	 * @param showChannelQueriesByDefault Defines if occurs an inclusive or
	 * exclusive selection on channel queries.
	 * @param hasChannelFilters Defines if the channel filter selective items
	 * will be shown.
	 */
	public QueryTypeFilter(boolean showChannelQueriesByDefault, boolean hasChannelFilters)
	{
		FilterVector filterVector = new FilterVector(showChannelQueriesByDefault, hasChannelFilters);
		setFilterValue(filterVector);
	}

	/**
	 * Constructor with parent component parameter. This parent component will
	 * be used as filter dialog parent frame.
	 *
	 * @param showChannelQueriesByDefault Defines if occurs an inclusive or
	 * exclusive selection on channel queries.
	 * @param hasChannelFilters Defines if the channel filter selective items
	 * will be shown.
	 * @param comp Parent component to handover to dialog.
	 */
	public QueryTypeFilter(boolean showChannelQueriesByDefault, boolean hasChannelFilters, Component comp)
	{
		FilterVector filterVector = new FilterVector(showChannelQueriesByDefault, hasChannelFilters);
		setFilterValue(filterVector);
		cp = comp;
	}

	/**
	 * Set editable property of ComboBox rendering component.
	 *
	 * @param isEditable the editable property to set
	 */
	public void setEditable(boolean isEditable)
	{
		editable = isEditable;
		if (comboBox != null)
		{
			comboBox.setEditable(isEditable);
		}
	}

	protected void createComboBox()
	{
		// Events are off while the box is built and seeded with the current value, and they are
		// turned on again once it is ready.
		setEnableEvents(false);
		comboBox = new JComboBox<>();
		FilterComboBoxUI ui = new FilterComboBoxUI();
		comboBox.setUI(ui);
		comboBox.setEditable(editable);
		ui.exchangePopupListeners(this);
		comboBox.addItem(getFilterValue());
		setEnableEvents(true);
	}

	/**
	 * Method to show dialog and modify filter settings.
	 *
	 * @param e the event
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// A value picked in the combo box is applied directly. Any other source opens the
		// properties dialog.
		if (e.getSource() == comboBox)
		{
			setFilterValue((Serializable) comboBox.getSelectedItem());
		}
		else
		{
			Frame tmp = null;
			if (cp != null)
			{
				tmp = SomeUtilities.getParentFrame(cp);
			}
			else
			{
				tmp = Navigator.getNavigator();
			}
			// The dialog is modal. setVisible(true) below blocks until the panel's listener hides
			// it.
			final JDialog d = new JDialog(tmp, Localizer.localize(this, "msg.query_filter_properties", "Query Type Filter Properties"), true);
			final QueryTypeFilterPanel rp = new QueryTypeFilterPanel(getFilterValue());
			d.getContentPane().setLayout(new BorderLayout());
			d.getContentPane().add(rp, BorderLayout.CENTER);
			d.setSize(200, 200);
			d.pack();
			SomeUtilities.centerDialog(d);

			// Takes the check box state from the panel as the new value and closes the dialog.
			rp.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					setFilterValue(rp.getQueryType());
					d.setVisible(false);
				}
			});
			d.setVisible(true);

			// Runs after the modal dialog returns and releases the dialog and the panel.
			d.dispose();
			d.getContentPane().removeAll();
			d.getRootPane().removeAll();
			d.removeAll();
			rp.dispose();
		}
	}

	/**
	 * Setting new filter value.
	 *
	 * @param newValue A {@link FilterVector}
	 */
	@Override
	public void setFilterValue(Serializable newValue)
	{
		if (comboBox != null)
		{
			// A non-editable box holds only the current value. The old item must be removed before
			// super.setFilterValue, while getFilterValue still returns the old value.
			if (!editable) //Only editable combobox has editable text  
			{
				comboBox.removeItem(getFilterValue());
				comboBox.addItem(newValue);
			}
			comboBox.setSelectedItem(newValue);
			// newValue must not be null once the combo box exists.
			comboBox.setToolTipText(newValue.toString());
			comboBox.repaint();
		}
		super.setFilterValue(newValue);
		// Listeners are notified on every call, even when the same vector object is set again.
		fireColumnFilterValueChanged();
	}

	/**
	 * Retrieves the Filter value.
	 *
	 * @return A FilterVector object.
	 */
	@Override
	public FilterVector getFilterValue()
	{
		return (FilterVector) super.getFilterValue();
	}

	/**
	 * Reset of filter value.
	 */
	public void reset()
	{
		// Resets the current vector in place and sets it again, so the combo box is refreshed and
		// listeners fire.
		FilterVector filterVector = getFilterValue();
		filterVector.init();
		setFilterValue(filterVector);
	}

	/**
	 * Return if all Query Types are selected.
	 *
	 * @return Result of comparison.
	 */
	@Override
	public boolean isDefault()
	{
		// Only the number of codes is compared. Everything selected is 5 codes with channel
		// filters and 3 (Q, QK, QC) without them.
		FilterVector filterVector = getFilterValue();
		if (filterVector.hasChannelFilters)
		{
			return filterVector.size() == 5;
		}
		else
		{
			return filterVector.size() == 3;
		}
	}

	/**
	 * Compares given value to actual selected filter type.
	 *
	 * @param o A filter type as {@link String}
	 * @return Result of comparison.
	 */
	public boolean match(Object o)
	{
		// A value matches when its type code is in the selected set.
		FilterVector filterVector = getFilterValue();
		if (filterVector.contains(o))
		{
			return true;
		}

		return false;
	}

	/**
	 * The set of selected query type codes, using the same codes as the check boxes in
	 * QueryTypeFilterPanel.
	 */
	static class FilterVector extends CamVector<String>
	{
		private static final long serialVersionUID = 4922884280230398519L;

		boolean hasChannelFilters;
		private boolean showChannelQueriesByDefault;

		FilterVector(boolean isShowChannelQueriesByDefault, boolean isHasChannelFilters)
		{
			hasChannelFilters = isHasChannelFilters;
			showChannelQueriesByDefault = isShowChannelQueriesByDefault;
			init();
		}

		/**
		 * Clears first, so reset() can reuse the same object. Order: C, K, Q, QK, QC. For example,
		 * both flags true gives "C,K,Q,QK,QC".
		 */
		void init()
		{
			clear();
			if (hasChannelFilters)
			{
				add("C");
				add("K");
			}

			add("Q");

			if (showChannelQueriesByDefault)
			{
				add("QK");
				add("QC");
			}
		}

		/**
		 * Comma-joined codes, for example "Q,QK,QC". This is the text shown in the combo box and
		 * its tooltip.
		 */
		@Override
		public String toString()
		{
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < size(); i++)
			{
				if (i > 0)
				{
					sb.append(",");
				}
				sb.append(get(i));
			}
			return sb.toString();
		}
	}
}
