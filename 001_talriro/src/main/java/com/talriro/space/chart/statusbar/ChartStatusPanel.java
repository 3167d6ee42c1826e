/*
 * Shows one row of chart status: sample id, sample size, a counts summary, the max-samples and
 * max-raw-values labels, and a forced box-plot-and-whiskers marker. Each stateChanged call first
 * blanks every field. Only when the event source is a ChartInfo does it refill them through write,
 * which reads the data source, the current data point and the setup from that ChartInfo.
 * fillBuffer builds the counts text. Any part the ChartInfo returns as null leaves its fields
 * blank from the clear.
 */
package com.talriro.space.chart.statusbar;

import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.base.IDataSource;
import com.talriro.chart.spc.ChartInfo;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.input.CamStringInputField;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.utility.Localizer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 
 * This class implement a status bar for the chart.
 * 
 */
public final class ChartStatusPanel extends JPanel implements ChangeListener {

	private static final long serialVersionUID = 0L;
	private static final String ID = 
		Localizer.localize(ChartStatusPanel.class, "status.panel.sample.id", "Id:");
	private static final String SAMPLE_SIZE = 
		Localizer.localize(ChartStatusPanel.class, "status.panel.sample.size", "Sample Size:");
	private static final String FLAGGED = 
		Localizer.localize(ChartStatusPanel.class, "status.panel.flagged", "flagged");
	private static final String SLASH = 
		Localizer.localize(ChartStatusPanel.class, "status.panel.slash", "/");
	private static final String SHOWN = 
		Localizer.localize(ChartStatusPanel.class, "status.panel.shown", "shown");
	private static final String OF = 
		Localizer.localize(ChartStatusPanel.class, "status.panel.of", "of");


	/**
	 * A single space, not an empty string; it is used both as the word separator and as the
	 * "blank" text that clearTextFields writes.
	 */
	private static final String EMPTY = " ";

	private CamStringInputField csifSampleId = new CamStringInputField();
	private CamStringInputField csfiSampleSize = new CamStringInputField();
	private JLabel lbNumSamples = new JLabel("");
	private JLabel lbBpw = new JLabel();
	/**
	 * The text given here is only the initial value: clearTextFields blanks it and write sets it
	 * again on every ChartInfo event.
	 */
	private JLabel lbMaxSamples = new JLabel(
			CommonLocalizedTexts.getMaxSamplesInChartInfo());
	private JLabel lbMaxRawValues = new JLabel(
			CommonLocalizedTexts.getMaxRawValuesInChartInfo());

	/**
	 * Empty constructor.
	 */
	public ChartStatusPanel() {

		// Both sample fields are borderless and read-only, so they serve purely as display.
		csifSampleId.setBorder(null);
		csifSampleId.setEditable(false);
		csfiSampleSize.setBorder(null);
		csfiSampleSize.setEditable(false);

		// All six components share row 0, at grid columns 0 to 5 from left to right; ipadx stays 5
		// for every component because gbc is reused.
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.ipadx = 5;
		gbc.insets = new Insets(0, 10, 0, 5);
		add(csifSampleId, gbc);

		gbc.gridx = 1;
		gbc.insets = new Insets(0, 10, 0, 5);
		add(csfiSampleSize, gbc);

		gbc.insets = new Insets(0, 5, 0, 5);

		gbc.gridx = 2;
		add(lbNumSamples, gbc);

		gbc.gridx = 3;
		add(lbMaxSamples, gbc);

		gbc.gridx = 4;
		add(lbMaxRawValues, gbc);

		gbc.gridx = 5;
		add(lbBpw, gbc);
	}
	
	/**
	 * Fill out the status bar according to the chart info.
	 * @param chartInfo
	 */
	private void write(final ChartInfo chartInfo) {

		IDataSource ds = chartInfo.getDs();

		// With no data source, lbNumSamples keeps the blank text set by clearTextFields.
		if (ds != null) {
			StringBuffer sb = fillBuffer(ds);
			lbNumSamples.setText(sb.toString());
		}

		IDataPoint dp = chartInfo.getDataPoint();
		if (dp != null) {
			// With the default texts and an id of 42 this shows " Id:42"; there is no space
			// between the label and the value.
			csifSampleId.setText(EMPTY + ID + dp.getId());
			csfiSampleSize.setText(EMPTY + SAMPLE_SIZE + dp.get(DpKey.SAMPLE_SIZE));
		}

		SpcChartSetup currentSetup = chartInfo.getSetup();
		if (currentSetup != null) {
			// Visibility is only updated when a setup exists, and clearTextFields never changes
			// it. So a null setup leaves lbBpw visible or hidden as before, but with blank text
			// and no icon.
			lbBpw.setVisible(currentSetup.isBpwForced());
			if (currentSetup.isBpwForced()) {
				lbBpw.setText("Forced ");
				lbBpw.setIcon(CommonLocalizedComponents.getHBpwIcon());
				lbBpw.setToolTipText(CommonLocalizedTexts.getForceBoxPlotAndWhiskers());
			}
		}

		// These labels are re-set on every event because clearTextFields replaced their text with
		// a space.
		lbMaxSamples.setText(CommonLocalizedTexts.getMaxSamplesInChartInfo());
		lbMaxRawValues.setText(CommonLocalizedTexts.getMaxRawValuesInChartInfo());
	}
	

	/**
	 * Joins whichever counts are present using the localized words. With default texts, visible
	 * 10, selected 4 and flagged 2 give "10 of 4 shown / 2 flagged". Selected 4 alone gives "4
	 * shown", and none of the three gives an empty string. A stored value that is not an Integer
	 * fails the cast with a ClassCastException.
	 */
	private static StringBuffer fillBuffer(final IDataSource ds) {
		
		StringBuffer sb = new StringBuffer();
		Integer numVisibleSamples = (Integer)ds.get(DsKey.NUM_VISIBLE_SAMPLES);
		if (numVisibleSamples != null) {
			sb.append(numVisibleSamples.toString());
		}

		Integer selectCount = (Integer)ds.get(DsKey.SELECT_CNT);
		if (selectCount != null) {

			if (numVisibleSamples != null) {
				sb.append(EMPTY);
				sb.append(OF);
				sb.append(EMPTY);
			}
			sb.append(selectCount.toString() + EMPTY + SHOWN);
		}

		Integer numFlaggedSamples = (Integer)ds.get(DsKey.NUM_FLAGGED_SAMPLES);
		if (numFlaggedSamples != null) {

			// The slash separator is added only when visible or selected text already precedes it;
			// flagged alone has no leading " / ".
			if (!sb.toString().isEmpty()) {
				sb.append(EMPTY);
				sb.append(SLASH);
				sb.append(EMPTY);
			}
			sb.append(numFlaggedSamples.toString() + EMPTY + FLAGGED);
		}
		
		return sb;
	}

	/**
	 * A ChangeListener interface implementation.
	 */
	@Override
	public void stateChanged(final ChangeEvent e) {
		
		// Clearing before the type check means any event whose source is not a ChartInfo leaves
		// the bar blank.
		clearTextFields();

		Object eventSource = e.getSource();

		if (!(eventSource instanceof ChartInfo)) {
			return;
		}

		ChartInfo chartInfo = (ChartInfo) eventSource;


		write(chartInfo);
	}

	/**
	 * Clear all text fields of this status bar.
	 */
	public void clearTextFields() {		

		lbNumSamples.setText(EMPTY);
		csifSampleId.setText(EMPTY);
		csfiSampleSize.setText(EMPTY);
		lbMaxSamples.setText(EMPTY);
		lbMaxRawValues.setText(EMPTY);
		lbBpw.setText(EMPTY);
		lbBpw.setIcon(null);
		lbBpw.setToolTipText(EMPTY);
	}	

	/**
	 * Dispose of this object by removing resources.
	 */
	public void dispose() {

		removeAll();
		SomeUtilities.removeCompListeners(this);
	}
}
