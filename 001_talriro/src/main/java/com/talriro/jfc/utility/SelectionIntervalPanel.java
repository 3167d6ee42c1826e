/*
 * A Swing editor for a SelectionInterval, with two date rows and a restriction row.
 * setSelectionInterval keeps the interval it is given and copies it into the controls.
 * getSelectionInterval writes the controls back into that same object and returns it, so the
 * caller's instance changes in place. Check isValidInput first, since getSelectionInterval
 * silently skips missing dates and numbers. The restrictions bit mask given to the constructor
 * only hides controls; it does not change what is written back.
 */
package com.talriro.jfc.utility;

import com.talriro.input.CamIntInputField;
import com.talriro.input.DateInputPanel;
import com.talriro.input.PanelMetrics;
import com.talriro.utility.Localizer;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Edits a {@link SelectionInterval}: the start (or unlimited), the end (or now) and an optional
 * restriction to the last days or to a number of samples.
 */
public class SelectionIntervalPanel extends JPanel
{
	private static final long serialVersionUID = 0L;

	/** Restriction offered: the last days. */
	public static final int RESTRICT_DAYS = 1;
	/** Restriction offered: a number of samples. */
	public static final int RESTRICT_SAMPLES = 2;

	private SelectionInterval si;
	/**
	 * Once setLimitationsForField has set this, every later setSelectionInterval applies the new
	 * interval's sample limit to the number field.
	 */
	private boolean limitField;
	private final PanelMetrics pm = new PanelMetrics(60, 170, 100, 5, 3);
	private final DateInputPanel dipFrom = new DateInputPanel(Localizer.localize(SelectionIntervalPanel.class, "label.from", "From"),
		Localizer.localize(SelectionIntervalPanel.class, "cb.unlimited", "unlimited"), pm, 2);
	private final DateInputPanel dipTo = new DateInputPanel(Localizer.localize(SelectionIntervalPanel.class, "label.to", "To"),
		Localizer.localize(SelectionIntervalPanel.class, "cb.now", "now"), pm, 1);
	private final JCheckBox ckRestrict = new JCheckBox(Localizer.localize(SelectionIntervalPanel.class, "cb.restrict", "Restrict to"));
	/**
	 * The range set here holds until setLimitationsForField narrows it.
	 */
	private final CamIntInputField ifWish = new CamIntInputField(1, Integer.MAX_VALUE);
	private final JRadioButton rbDays = new JRadioButton(Localizer.localize(SelectionIntervalPanel.class, "rb.days", "days"));
	private final JRadioButton rbSamples = new JRadioButton(Localizer.localize(SelectionIntervalPanel.class, "rb.samples", "samples"));

	/**
	 * @param aSi the interval shown first, or null for one from a week ago till now
	 * @param restrictions the restrictions offered, {@link #RESTRICT_DAYS} and/or
	 *            {@link #RESTRICT_SAMPLES}
	 */
	public SelectionIntervalPanel(SelectionInterval aSi, int restrictions)
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		dipFrom.setAlignmentX(LEFT_ALIGNMENT);
		dipTo.setAlignmentX(LEFT_ALIGNMENT);
		add(dipFrom);
		add(dipTo);
		ifWish.setColumns(6);
		ButtonGroup grp = new ButtonGroup();
		grp.add(rbDays);
		grp.add(rbSamples);
		JPanel pnRestrict = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		pnRestrict.setAlignmentX(LEFT_ALIGNMENT);
		pnRestrict.add(ckRestrict);
		pnRestrict.add(ifWish);
		rbDays.setVisible((restrictions & RESTRICT_DAYS) != 0);
		rbSamples.setVisible((restrictions & RESTRICT_SAMPLES) != 0);
		pnRestrict.add(rbDays);
		pnRestrict.add(rbSamples);
		pnRestrict.setVisible(restrictions != 0);
		add(pnRestrict);
		ckRestrict.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				updateRestrict();
			}
		});
		// The default interval covers the last seven days (7 * 86400 seconds) up to now and has no
		// real sample limit. It counts days unless samples are offered.
		if (aSi == null)
		{
			int now = (int) (System.currentTimeMillis() / 1000);
			aSi = new SelectionInterval(now - 7 * 86400, now, Integer.MAX_VALUE);
			aSi.setNow(true);
			aSi.setRestrictedToDays((restrictions & RESTRICT_SAMPLES) == 0);
		}
		// Both paths end here, which stores si, so every later method finds an interval.
		setSelectionInterval(aSi);
	}

	private void updateRestrict()
	{
		boolean b = ckRestrict.isSelected();
		ifWish.setEditable(b);
		rbDays.setEnabled(b);
		rbSamples.setEnabled(b);
	}

	/**
	 * From now on the number of days or samples may not exceed the sample limit of the interval.
	 */
	public void setLimitationsForField()
	{
		limitField = true;
		// Reads si, which the constructor always sets, so this may be called at any time after
		// construction.
		ifWish.setRange(1, si.getLimitSamples());
	}

	/**
	 * Shows an interval; {@link #getSelectionInterval()} writes the input back into it.
	 * @param aSi the interval
	 */
	public void setSelectionInterval(SelectionInterval aSi)
	{
		si = aSi;
		dipFrom.setDate(new Date(aSi.getStart() * 1000L));
		dipFrom.setChecked(aSi.isUnlimited());
		// Shows the processed end, so an interval that ends now displays the current time rather
		// than the stored end.
		dipTo.setDate(new Date(aSi.getProcessedEnd() * 1000L));
		dipTo.setChecked(aSi.isNow());
		ckRestrict.setSelected(aSi.isRestricted());
		ifWish.setValue(aSi.getUserWish());
		// One radio button is always selected, so rbDays.isSelected decides the flag written back
		// even while that button is hidden.
		if (aSi.isRestrictedToDays())
			rbDays.setSelected(true);
		else
			rbSamples.setSelected(true);
		if (limitField)
			ifWish.setRange(1, aSi.getLimitSamples());
		// setSelected fires no action event, so the field's editable state is refreshed here.
		updateRestrict();
	}

	/**
	 * Writes the input into the interval shown. Values that are not valid leave the old ones.
	 * @return the interval shown, with the input
	 */
	public SelectionInterval getSelectionInterval()
	{
		si.setUnlimited(dipFrom.isSelected());
		// A missing date keeps the previous start instead of clearing it.
		if (!dipFrom.isSelected() && dipFrom.getDate() != null)
			si.setStart((int) (dipFrom.getDate().getTime() / 1000));
		si.setNow(dipTo.isSelected());
		// When now is chosen, the stored end is also set to the current second, so the end is
		// still meaningful if now is later switched off.
		if (dipTo.isSelected())
			si.setEnd((int) (System.currentTimeMillis() / 1000));
		else if (dipTo.getDate() != null)
			si.setEnd((int) (dipTo.getDate().getTime() / 1000));
		si.setRestricted(ckRestrict.isSelected());
		// Hidden radio buttons still count, so when only samples are offered this writes false.
		si.setRestrictedToDays(rbDays.isSelected());
		if (ifWish.getValue() != null)
			si.setUserWish(ifWish.getValue().intValue());
		return si;
	}

	/**
	 * @return true if the start and end are dates (or unlimited and now), the start is not after
	 *         the end, and a restriction has a valid number
	 */
	public boolean isValidInput()
	{
		if (!dipFrom.isSelected() && dipFrom.getDate() == null)
			return false;
		if (!dipTo.isSelected() && dipTo.getDate() == null)
			return false;
		// The comparison is in milliseconds. An unlimited start counts as 0 and now counts as the
		// current time, so an unlimited start never fails this test.
		long from = dipFrom.isSelected() ? 0 : dipFrom.getDate().getTime();
		long to = dipTo.isSelected() ? System.currentTimeMillis() : dipTo.getDate().getTime();
		if (from > to)
			return false;
		// The number matters only while the restriction is ticked.
		return !ckRestrict.isSelected() || ifWish.getValue() != null;
	}
}
