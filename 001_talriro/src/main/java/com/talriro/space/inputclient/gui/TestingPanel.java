/*
 * Swing form for editing the sampling statistics (sample size, mean, range) of a Request and for
 * setting up repeated automatic calls on it. The panel registers as an observer of the Request, so
 * each SELECT_PARAM event reloads the three statistics fields from request.getStatistics().
 * applyStatistics writes the fields back into the request. createAutomaticCall stops any running
 * AutomaticCall, applies the statistics, then builds a new one from the call count, the interval
 * and the two exactness check boxes, so the panel holds at most one AutomaticCall.
 */
package com.talriro.space.inputclient.gui;

import com.talriro.input.CamDoubleInputField;
import com.talriro.input.CamIntInputField;
import com.talriro.space.inputapi.SpaceStatistics;
import com.talriro.space.inputclient.AutomaticCall;
import com.talriro.space.inputclient.models.IRequestObserver;
import com.talriro.space.inputclient.models.Request;
import com.talriro.space.inputclient.models.RequestEvent;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class TestingPanel extends JPanel implements IRequestObserver {

	private static final long serialVersionUID = 0L;

	private JLabel lbSampleSize = new JLabel();
	private JLabel lbMeanValue = new JLabel();
	private JLabel lbRange = new JLabel();
	private JLabel lbCalls = new JLabel();
	private JLabel lbInterval = new JLabel();

	private JCheckBox ckMeanExact = (JCheckBox) Localizer.localizeButton(this,
			"cb.mean_exact", new LocalizedMenuText("Mean exact", 'M',
					"Generate exact mean", "", 7));
	private JCheckBox ckRangeExact = (JCheckBox) Localizer.localizeButton(
			this, "cb.range_exact", new LocalizedMenuText("Range exact", 'R',
					"Generate exact range", "", 7));

	/**
	 * The interval accepts 0, while call count and sample size must be at least 1.
	 */
	private CamIntInputField nfInterval = new CamIntInputField(0,
			Integer.MAX_VALUE);
	private CamIntInputField nfCalls = new CamIntInputField(1, Integer.MAX_VALUE);
	private CamIntInputField nfSampleSize = new CamIntInputField(1,
			Integer.MAX_VALUE);
	private CamDoubleInputField dfMeanValue = new CamDoubleInputField();
	/**
	 * Range is bounded below by 0.0 and above by Integer.MAX_VALUE widened to double; the mean
	 * field has no bounds.
	 */
	private CamDoubleInputField dfRange = new CamDoubleInputField(0.0d,
			Integer.MAX_VALUE);

	/**
	 * Being transient, both references are left out when the panel is serialized and come back
	 * null after deserialization.
	 */
	private transient AutomaticCall automaticCall;
	private transient Request request;

	TestingPanel(final Request aRequest) {
		super();

		request = aRequest;

		// add request observer for receiving statistics notifications
		request.addObserver(this);

		// Each label takes text and mnemonic from one localization lookup; the literals act as
		// defaults for the keys.
		LocalizedMenuText lmt;

		lmt = Localizer.localizeMenu(this, "mn.mean_value", "Mean Value", 'V',
				"", "", 1);

		lbMeanValue.setText(lmt.getLabel());
		lbMeanValue.setDisplayedMnemonic(lmt.getMnemonic());

		lmt = Localizer.localizeMenu(this, "mn.range_value", "Range", 'A',
				"Range Value", "", 1);

		lbRange.setText(lmt.getLabel());
		lbRange.setDisplayedMnemonic(lmt.getMnemonic());
		lbRange.setLabelFor(dfRange);

		lmt = Localizer.localizeMenu(this, "mn.sample_size", "Sample Size",
				'z', "", "", 1);
		lbSampleSize.setText(lmt.getLabel());
		lbSampleSize.setDisplayedMnemonic(lmt.getMnemonic());
		lbSampleSize.setLabelFor(nfSampleSize);

		lmt = Localizer.localizeMenu(this, "mn.number_of_calls",
				"Number of Calls", 'C', "Number of Calls", "",
				1);
		lbCalls.setText(lmt.getLabel());
		lbCalls.setDisplayedMnemonic(lmt.getMnemonic());

		lmt = Localizer.localizeMenu(this, "mn.call_interval",
				"Call interval", 'i', "Time in seconds between calls", "",
				1);
		lbInterval.setText(lmt.getLabel());
		lbInterval.setDisplayedMnemonic(lmt.getMnemonic());
		lbInterval.setLabelFor(nfInterval);
		lbInterval.setName("TestInterval");

		ckMeanExact.setName("TestMeanExact");
		ckRangeExact.setName("TestRangeExact");
		nfSampleSize.setName("TestSampleSize");
		nfCalls.setName("TestCalls");
		nfInterval.setName("TestInterval");

		setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 25, 5, 25);

		// The two check boxes span both columns in rows 0 and 1; the labels then go to column 0,
		// rows 2 to 6.
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 2;
		add(ckMeanExact, gbc);
		gbc.gridy++;
		add(ckRangeExact, gbc);

		gbc.gridy++;
		gbc.gridwidth = 1;
		add(lbSampleSize, gbc);
		gbc.gridy++;
		add(lbMeanValue, gbc);
		gbc.gridy++;
		add(lbRange, gbc);
		gbc.gridy++;
		add(lbCalls, gbc);
		gbc.gridy++;
		add(lbInterval, gbc);
		// Going back to row 2 in column 1 puts each input beside its label from the loop above;
		// weightx 1 gives this column all extra width.
		gbc.gridy = 2;
		gbc.gridx = 1;
		gbc.weightx = 1;
		// Giving each field the same minimum and preferred size keeps GridBagLayout from shrinking
		// it below 100x22 when space is short.
		final Dimension dim = new Dimension(100, 22);
		nfSampleSize.setMinimumSize(dim);
		nfSampleSize.setPreferredSize(dim);
		dfMeanValue.setMinimumSize(dim);
		dfMeanValue.setPreferredSize(dim);
		dfRange.setMinimumSize(dim);
		dfRange.setPreferredSize(dim);
		nfCalls.setMinimumSize(dim);
		nfCalls.setPreferredSize(dim);
		nfInterval.setMinimumSize(dim);
		nfInterval.setPreferredSize(dim);
		add(nfSampleSize, gbc);
		gbc.gridy++;
		add(dfMeanValue, gbc);
		gbc.gridy++;
		add(dfRange, gbc);
		gbc.gridy++;
		add(nfCalls, gbc);
		gbc.gridy++;
		add(nfInterval, gbc);
		// Called directly to fill the statistics fields at construction, before any event arrives;
		// the request must already return non-null statistics.
		update(RequestEvent.SELECT_PARAM);

		// put current Request attributes to GUI
		nfCalls.setValue(request.getNumTestingCalls());
		// Call count and interval are read from the request only here; later events do not refresh
		// them.
		nfInterval.setValue(request.getTestingInterval());

	}

	/**
	 * updates the panel with the current selected parameter.
	 * 
	 * @param ev
	 *            the emitted request event
	 */
	@Override
	public void update(final RequestEvent ev) {

		// check if relevant event
		if (ev != RequestEvent.SELECT_PARAM) {
			// Any event other than SELECT_PARAM leaves the fields unchanged.
			return;
		}

		final SpaceStatistics statistics = request.getStatistics();

		nfSampleSize.setValue(statistics.getSampleSize());
		dfMeanValue.setValue(statistics.getMean());
		dfRange.setValue(statistics.getRange());
	}

	/**
	 * Applies the statistics fields to the current parameter.
	 */
	void applyStatistics() {

		SpaceStatistics statistics = request.getStatistics();

		// The statistics object is filled from the fields and then handed back through
		// setStatistics, so the request is given the edited values explicitly.
		statistics.setSampleSize(nfSampleSize.intValue());
		statistics.setMean(dfMeanValue.doubleValue());
		statistics.setRange(dfRange.doubleValue());

		request.setStatistics(statistics);
	}

	/**
	 * The null check makes a second call do nothing; clearing the field lets createAutomaticCall
	 * start from a clean state.
	 */
	void stopAutomaticCall() {

		if (automaticCall != null) {
			automaticCall.stopTimer();
			automaticCall = null;
		}
	}

	/**
	 * Applying statistics before construction means the new call uses the values now shown, e.g.
	 * interval 5 and calls 10 give AutomaticCall(request, 5, 10, mean, range).
	 */
	void createAutomaticCall() {

		// first stop old one
		stopAutomaticCall();

		// apply current values
		applyStatistics();

		// create automatic call and go
		automaticCall = new AutomaticCall(request, nfInterval.intValue(),
				nfCalls.intValue(), isMeanExact(), isRangeExact());
	}

	/**
	 * Read from the check box at call time, not cached.
	 */
	boolean isMeanExact() {
		return ckMeanExact.isSelected();
	}

	boolean isRangeExact() {
		return ckRangeExact.isSelected();
	}

}
