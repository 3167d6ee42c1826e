/*
 * Filters date cells with a SelectionInterval value whose start and end are seconds since the
 * epoch; its unlimited and now flags stand in for the start and the end. A read-only text field
 * shows the interval, and a click opens a confirm dialog with two date spinners and two check
 * boxes. On OK a new interval is built and stored through setFilterValue, which reports it to the
 * table filter, and the text is refreshed. Matching itself is left to SelectionInterval.
 */
package com.talriro.jfc.utility;

import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;

import com.talriro.utility.Localizer;

/**
 * Filters a column of dates by an interval. The field shows the interval; a click opens a dialog
 * to set its start (or no start) and its end (or now). The default interval lets every date pass.
 */
public class DateFilter extends ColumnFilter
{
	private JTextField field;

	/**
	 * Creates a filter that lets every date pass.
	 */
	public DateFilter()
	{
		setEnableEvents(false);
		setFilterValue(all());
		setEnableEvents(true);
	}

	/**
	 * isDefault looks only at the two flags, so a start and end of 0 make no difference to it.
	 */
	private static SelectionInterval all()
	{
		SelectionInterval si = new SelectionInterval(0, 0, 0);
		si.setUnlimited(true);
		si.setNow(true);
		return si;
	}

	@Override
	public boolean match(Object o)
	{
		// Expects the value to be a SelectionInterval, which is all that this class ever stores.
		return ((SelectionInterval) getFilterValue()).match(o);
	}

	@Override
	public boolean isDefault()
	{
		SelectionInterval si = (SelectionInterval) getFilterValue();
		return si == null || (si.isUnlimited() && si.isNow());
	}

	@Override
	public void reset()
	{
		setFilterValue(all());
		// The field may not exist yet; when it is built later, it takes its text from the value
		// then.
		if (field != null)
			field.setText(text());
	}

	/**
	 * The interval is always entered in the dialog.
	 */
	@Override
	public void setEditable(boolean isEditable)
	{
		// Builds the field if needed, then keeps it read-only whatever the argument is, because
		// edit() is the only way to change the value.
		getRendererComponent();
		field.setEditable(false);
	}

	private String text()
	{
		SelectionInterval si = (SelectionInterval) getFilterValue();
		if (isDefault())
			return "*";
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
		// Multiplying seconds by 1000L gives milliseconds in long arithmetic; 1,700,000,000 s
		// times 1000 would be too big for an int.
		String from = si.isUnlimited() ? "*" : df.format(new Date(si.getStart() * 1000L));
		String to = si.isNow() ? Localizer.localize(DateFilter.class, "label.now", "now") : df.format(new Date(si.getEnd() * 1000L));
		return from + " - " + to;
	}

	@Override
	public JComponent getRendererComponent()
	{
		if (field == null)
		{
			field = new JTextField(text(), 14);
			field.setEditable(false);
			field.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseClicked(MouseEvent e)
				{
					// A disabled field opens no dialog.
					if (field.isEnabled())
						edit();
				}
			});
		}
		return field;
	}

	/** Lets the user set the interval in a dialog. */
	private void edit()
	{
		SelectionInterval si = (SelectionInterval) getFilterValue();
		long nowMs = System.currentTimeMillis();
		// Each spinner starts at the current time when its flag hides the stored bound, otherwise
		// at the stored seconds turned into milliseconds; neither has a minimum or maximum, and
		// the step is one day.
		JSpinner spStart = new JSpinner(new SpinnerDateModel(new Date(si.isUnlimited() ? nowMs : si.getStart() * 1000L), null, null,
			java.util.Calendar.DAY_OF_MONTH));
		JSpinner spEnd = new JSpinner(new SpinnerDateModel(new Date(si.isNow() ? nowMs : si.getEnd() * 1000L), null, null,
			java.util.Calendar.DAY_OF_MONTH));
		JCheckBox cbUnlimited = new JCheckBox(Localizer.localize(DateFilter.class, "label.no_start", "No start"), si.isUnlimited());
		JCheckBox cbNow = new JCheckBox(Localizer.localize(DateFilter.class, "label.until_now", "Until now"), si.isNow());
		JPanel p = new JPanel(new GridLayout(2, 3, 4, 4));
		p.add(new JLabel(Localizer.localize(DateFilter.class, "label.from", "From")));
		p.add(spStart);
		p.add(cbUnlimited);
		p.add(new JLabel(Localizer.localize(DateFilter.class, "label.to", "To")));
		p.add(spEnd);
		p.add(cbNow);
		int answer = JOptionPane.showConfirmDialog(field, p, getColumnName(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		// Cancel or closing the dialog leaves the value unchanged.
		if (answer != JOptionPane.OK_OPTION)
			return;
		// Milliseconds are divided by 1000 and cast to int, so fractions of a second are dropped,
		// e.g. 1,500 ms becomes 1 s.
		int start = (int) (((Date) spStart.getValue()).getTime() / 1000);
		int end = (int) (((Date) spEnd.getValue()).getTime() / 1000);
		// Both spinner values are stored even when a check box overrides them; the third argument
		// is 0, as in all().
		SelectionInterval n = new SelectionInterval(start, end, 0);
		n.setUnlimited(cbUnlimited.isSelected());
		n.setNow(cbNow.isSelected());
		setFilterValue(n);
		field.setText(text());
	}
}
