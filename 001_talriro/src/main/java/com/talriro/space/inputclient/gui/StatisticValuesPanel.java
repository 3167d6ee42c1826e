/*
 * Shows and edits the summary statistics of the request's current parameter. Sample size and mean
 * are always shown; standard deviation, maximum, minimum and median sit in a second block that is
 * shown only for COMPRESSED parameters. As a request observer, each notification reads the
 * request's SpaceStatistics into the fields and relabels the first two rows by parameter type and
 * unit. Edits flow back the other way: losing focus in any field calls applyStatistics, which
 * copies the fields into the statistics object and stores it on the request. Enter moves focus
 * along a fixed cycle of fields, so it also commits through that focus loss.
 */
package com.talriro.space.inputclient.gui;

import com.talriro.input.CamDoubleInputField;
import com.talriro.input.CamIntInputField;
import com.talriro.space.core.AttributiveChart;
import com.talriro.space.inputapi.SpaceStatistics;
import com.talriro.space.inputclient.models.IRequestObserver;
import com.talriro.space.inputclient.models.Parameter;
import com.talriro.space.inputclient.models.Request;
import com.talriro.space.inputclient.models.RequestEvent;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class StatisticValuesPanel extends JPanel implements IRequestObserver {

	private static final long serialVersionUID = 0L;

	/**
	 * Fixed sizes for the caption, field and info columns of each row built by createMiniPanel;
	 * the shared height of 23 keeps the rows aligned.
	 */
	private static final Dimension DIM_LABEL = new Dimension(170, 23);
	private static final Dimension DIM_TEXT = new Dimension(80, 23);
	private static final Dimension DIM_INFO = new Dimension(200, 23);

	private static final LocalizedMenuText LMT_SAMPLE_SIZE = Localizer.localizeMenu(StatisticValuesPanel.class,
			"mn.sample_size", "Sample Size", 'Z', "Sample Size", "", 1);

	private static final LocalizedMenuText LMT_MEAN_VALUE = Localizer.localizeMenu(StatisticValuesPanel.class,
			"mn.mean_value", "Mean Value", 'M', "Mean Value", "", 1);

	/**
	 * The labels exist from construction because the builder methods configure them and update
	 * later rewrites the text of the first two.
	 */
	private JLabel jlSampleSize = new JLabel();

	private JLabel jlMeanValue = new JLabel();

	private JLabel jlStandardDeviation = new JLabel();

	private JLabel jlMaximum = new JLabel();

	private JLabel jlMinimum = new JLabel();

	private JLabel jlMedian = new JLabel();

	private CamIntInputField cifSampleSize;

	private CamDoubleInputField cdifMeanValue;

	private CamDoubleInputField cdifStdDeviation;

	private CamDoubleInputField cdifMaximum;

	private CamDoubleInputField cdifMinimum;

	private CamDoubleInputField cdifMedian;

	/**
	 * Holds the four extra rows; update detaches it and reattaches it depending on the parameter
	 * type.
	 */
	private JPanel pnRest;

	/**
	 * Marked transient, so the Request is left out if the panel is serialized.
	 */
	private transient Request request;

	/**
	 * Registers with the request, then builds both blocks. The closing update call must come last
	 * because it writes to the fields and removes pnRest, and the two builder methods create all
	 * of them.
	 */
	StatisticValuesPanel(Request aRequest) {
		request = aRequest;
		request.addObserver(this);

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		JPanel pnSampleSizeAndMean = createSampleSizeAndMeanPanel();

		pnRest = createPanelForRest();

		add(pnSampleSizeAndMean);
		add(pnRest);

		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		update(RequestEvent.SELECT_PARAM);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void update(RequestEvent ev) {
		// set statistics from request
		SpaceStatistics statistics = request.getStatistics();
		// Ignores which event arrived and repopulates from the request on every notification. The
		// captions are rewritten each time because their wording depends on the selected
		// parameter; the mnemonics set at construction stay.
		jlSampleSize.setText(getSampleSizeMeaning());
		jlMeanValue.setText(getMeanValueMeaning());
		cdifMeanValue.setValue(statistics.getMean());
		cifSampleSize.setValue(statistics.getSampleSize());
		// only compressed data have other "statistics" parameters
		remove(pnRest);
		// pnRest has just been detached and returns only for COMPRESSED, so ATTRIBUTIVE and any
		// other type end with only the first two rows. Re-adding appends it, which restores the
		// original order only because it is the panel's last child.
		Parameter.Type type = request.getType(request.getCrtParamIdx());
		if (type == Parameter.Type.COMPRESSED) {
			add(pnRest);
			cdifStdDeviation.setValue(statistics.getSigma());
			cdifMaximum.setValue(statistics.getMax());
			cdifMinimum.setValue(statistics.getMin());
			cdifMedian.setValue(statistics.getMedian());
		}
		if (type == Parameter.Type.ATTRIBUTIVE) {
			remove(pnRest);
		}
		// Re-lays out the panel after its child list may have changed; without this the block
		// would not appear or vanish until some later layout pass.
		validate();
	}

	/**
	 * Collects all six fields into the request's statistics object, including the extra ones while
	 * their block is hidden. For ATTRIBUTIVE the spread values are then overwritten: with a mean
	 * of 2.5, sigma becomes 0.0 and minimum, maximum and median all become 2.5, whatever the
	 * hidden fields held. setStatistics runs last to hand the modified object back.
	 */
	private void applyStatistics() {
		SpaceStatistics statistics = request.getStatistics();
		statistics.setMean(cdifMeanValue.doubleValue());
		statistics.setSampleSize(cifSampleSize.intValue());
		statistics.setSigma(cdifStdDeviation.doubleValue());
		statistics.setMax(cdifMaximum.doubleValue());
		statistics.setMin(cdifMinimum.doubleValue());
		statistics.setMedian(cdifMedian.doubleValue());
		Parameter.Type type = request.getType(request.getCrtParamIdx());
		if (type == Parameter.Type.ATTRIBUTIVE) {
			statistics.setSigma(0.0);
			statistics.setMin(statistics.getMean());
			statistics.setMax(statistics.getMean());
			statistics.setMedian(statistics.getMean());
		}
		request.setStatistics(statistics);
	}

	/**
	 * Creates cifSampleSize and cdifMeanValue and wires their key and focus handling, so it must
	 * run before anything reads those fields.
	 */
	private JPanel createSampleSizeAndMeanPanel() {
		// create text fields
		cifSampleSize = new CamIntInputField(0, Integer.MAX_VALUE);
		cdifMeanValue = new CamDoubleInputField();

		// set the text on the JLabels and the controls they might describe
		jlSampleSize.setText(LMT_SAMPLE_SIZE.getLabel());
		jlSampleSize.setDisplayedMnemonic(LMT_SAMPLE_SIZE.getMnemonic());
		// setLabelFor ties the label's mnemonic to the field, so pressing the mnemonic moves focus
		// into the field.
		jlSampleSize.setLabelFor(cifSampleSize);

		jlMeanValue.setText(LMT_MEAN_VALUE.getLabel());
		jlMeanValue.setDisplayedMnemonic(LMT_MEAN_VALUE.getMnemonic());
		jlMeanValue.setLabelFor(cdifMeanValue);

		cifSampleSize.setName("ValueSampleSize");
		cdifMeanValue.setName("ValueMeanValue");

		JPanel pnSize = createMiniPanel(jlSampleSize, cifSampleSize, new JLabel());
		JPanel pnMean = createMiniPanel(jlMeanValue, cdifMeanValue, new JLabel());

		JPanel pnAll = new JPanel();

		pnAll.setLayout(new BoxLayout(pnAll, BoxLayout.Y_AXIS));

		// create gaps between the controls
		pnAll.add(pnSize);
		pnAll.add(Box.createRigidArea(new Dimension(0, 5)));
		pnAll.add(pnMean);
		pnAll.add(Box.createRigidArea(new Dimension(0, 5)));

		// Enter in the sample size field jumps to the mean field; the focus change then fires the
		// focusLost handler below, which commits the value.
		cifSampleSize.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				grabFocus(e, cdifMeanValue);
			}
		});
		cifSampleSize.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {
				// apply statistics object
				applyStatistics();
			}
		});

		cdifMeanValue.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				grabFocus(e, cdifStdDeviation);
			}
		});
		// Leaving the mean field first copies the mean into the median field, so the median
		// follows each mean edit until the median is edited afterwards; applyStatistics then
		// stores both.
		cdifMeanValue.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// set median to mean value automatically
				cdifMedian.setValue(cdifMeanValue.doubleValue());
				// apply statistics object
				applyStatistics();
			}
		});

		return pnAll;
	}

	/**
	 * Picks the sample size caption: the inspected-units wording for ATTRIBUTIVE parameters,
	 * otherwise the generic Sample Size label. The localized text is looked up anew on each call.
	 */
	private String getSampleSizeMeaning() {
		LocalizedMenuText lmtSampleSizeAttr = Localizer.localizeMenu(this, "mn.sample_size_attr",
				"Number of Inspected Units", (char) 0, "Number of Inspected Units", "", 1);
		String sampleSize = LMT_SAMPLE_SIZE.getLabel();
		Parameter crtParam = request.getCurrentParameter();
		if (crtParam.getType() == Parameter.Type.ATTRIBUTIVE) {
			sampleSize = lmtSampleSizeAttr.getLabel();
		}
		return sampleSize;
	}

	/**
	 * For ATTRIBUTIVE parameters, tests the unit with the AttributiveChart predicates in the order
	 * p, np, c, u, and the first match wins. A unit that matches none, or any non-attributive
	 * parameter, keeps the generic Mean Value label.
	 */
	private String getMeanValueMeaning() {
		LocalizedMenuText lmtMeanValueNp = Localizer.localizeMenu(this, "mn.mean_value_np",
				"Number of Nonconf. Units", (char) 0, "Number of Nonconforming Units", "", 1);
		LocalizedMenuText lmtMeanValueP = Localizer.localizeMenu(this, "mn.mean_value_p", "Fraction of Nonconf. Units",
				(char) 0, "Fraction of Nonconf. Units", "", 1);
		LocalizedMenuText lmtMeanValueC = Localizer.localizeMenu(this, "mn.mean_value_c", "Number of nonconformity",
				(char) 0, "Number of nonconformity", "", 1);
		LocalizedMenuText lmtMeanValueU = Localizer.localizeMenu(this, "mn.mean_value_u",
				"Average Number of Nonconf./Unit", (char) 0, "Average Number of Nonconformities per Unit", "", 1);
		String meanValue = LMT_MEAN_VALUE.getLabel();
		Parameter crtParam = request.getCurrentParameter();
		if (crtParam.getType() == Parameter.Type.ATTRIBUTIVE) {
			String paramUnit = crtParam.getUnit();
			if (AttributiveChart.isP(paramUnit)) {
				meanValue = lmtMeanValueP.getLabel();
			} else if (AttributiveChart.isNp(paramUnit)) {
				meanValue = lmtMeanValueNp.getLabel();
			} else if (AttributiveChart.isC(paramUnit)) {
				meanValue = lmtMeanValueC.getLabel();
			} else if (AttributiveChart.isU(paramUnit)) {
				meanValue = lmtMeanValueU.getLabel();
			}
		}
		return meanValue;
	}

	/**
	 * Creates the four extra fields and their rows; it must run before update, which writes to
	 * them. The info labels on the maximum and minimum rows are plain text; nothing here checks
	 * entered values against them.
	 */
	private JPanel createPanelForRest() {
		// create text fields
		cdifStdDeviation = new CamDoubleInputField();
		cdifMaximum = new CamDoubleInputField();
		cdifMinimum = new CamDoubleInputField();
		cdifMedian = new CamDoubleInputField();

		LocalizedMenuText lmt = Localizer.localizeMenu(this, "mn.standard_deviation", "Standard Deviation", 'V',
				"Standard Deviation", "", 1);
		// create texts
		jlStandardDeviation.setText(lmt.getLabel());
		jlStandardDeviation.setDisplayedMnemonic(lmt.getMnemonic());
		jlStandardDeviation.setLabelFor(cdifStdDeviation);

		lmt = Localizer.localizeMenu(this, "mn.maximum", "Maximum", 'X', "Maximum", "", 1);
		jlMaximum.setText(lmt.getLabel());
		jlMaximum.setDisplayedMnemonic(lmt.getMnemonic());
		jlMaximum.setLabelFor(cdifMaximum);

		lmt = Localizer.localizeMenu(this, "mn.minimum", "Minimum", 'U', "Minimum", "", 1);
		jlMinimum.setText(lmt.getLabel());
		jlMinimum.setToolTipText(lmt.getToolTip());
		jlMinimum.setDisplayedMnemonic(lmt.getMnemonic());
		jlMinimum.setLabelFor(cdifMinimum);

		lmt = Localizer.localizeMenu(this, "mn.median", "Median", 'I', "Median", "", 1);
		jlMedian.setText(lmt.getLabel());
		jlMedian.setDisplayedMnemonic(lmt.getMnemonic());
		jlMedian.setLabelFor(cdifMedian);

		cdifStdDeviation.setName("ValueStandardDeviation");
		cdifMaximum.setName("ValueMaximum");
		cdifMinimum.setName("ValueMinimum");
		cdifMedian.setName("ValueMedian");

		JPanel pnSdtDev = createMiniPanel(jlStandardDeviation, cdifStdDeviation, new JLabel());
		JPanel pnMax = createMiniPanel(jlMaximum, cdifMaximum, new JLabel("<= T + (USL - T) * Acc. Factor"));
		JPanel pnMin = createMiniPanel(jlMinimum, cdifMinimum, new JLabel(">= T - (T - LSL) * Acc. Factor"));
		JPanel pnMedian = createMiniPanel(jlMedian, cdifMedian, new JLabel());

		// place them on the panel
		JPanel pnAll = new JPanel();
		pnAll.setLayout(new BoxLayout(pnAll, BoxLayout.Y_AXIS));
		pnAll.add(pnSdtDev);
		pnAll.add(Box.createRigidArea(new Dimension(0, 5)));
		pnAll.add(pnMax);
		pnAll.add(Box.createRigidArea(new Dimension(0, 5)));
		pnAll.add(pnMin);
		pnAll.add(Box.createRigidArea(new Dimension(0, 5)));
		pnAll.add(pnMedian);
		pnAll.add(Box.createRigidArea(new Dimension(0, 5)));

		// register actions
		cdifStdDeviation.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				grabFocus(e, cdifMaximum);
			}
		});
		// Each extra field commits on focus loss in the same way, so an edit reaches the request
		// as soon as focus leaves the field.
		cdifStdDeviation.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				applyStatistics();
			}
		});

		cdifMaximum.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				grabFocus(e, cdifMinimum);
			}
		});
		cdifMaximum.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {
				applyStatistics();
			}
		});

		cdifMinimum.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				grabFocus(e, cdifMedian);
			}
		});
		cdifMinimum.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {
				applyStatistics();
			}
		});

		cdifMedian.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				// The median row wraps Enter back to sample size, closing the cycle sample size,
				// mean, standard deviation, maximum, minimum, median.
				grabFocus(e, cifSampleSize);
			}
		});
		cdifMedian.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {
				applyStatistics();
			}
		});

		return pnAll;
	}

	/**
	 * Acts only on Enter. Consuming the event keeps the field from handling the key itself, and
	 * the focus move makes the source field lose focus, which triggers its commit.
	 */
	private static void grabFocus(KeyEvent e, JComponent c) {
		int keyCode = e.getKeyCode();
		if (keyCode == KeyEvent.VK_ENTER) {
			e.consume();
			c.grabFocus();
		}
	}

	/**
	 * Lays out one row: the caption, field and info label, separated by 5-pixel gaps, with glue at
	 * both ends. Caption and info keep their 170 and 200 pixel widths. The field starts at 80 but
	 * has a maximum width of Short.MAX_VALUE, so it can grow along with the glue when the row
	 * widens.
	 */
	private static JPanel createMiniPanel(JLabel leftComp, JTextField middleComp, JLabel rightCompInfo) {
		// create a new panel
		JPanel pn = new JPanel();
		pn.setLayout(new BoxLayout(pn, BoxLayout.X_AXIS));
		// fix size of left and right components
		leftComp.setMinimumSize(DIM_LABEL);
		leftComp.setPreferredSize(DIM_LABEL);
		leftComp.setMaximumSize(DIM_LABEL);

		middleComp.setMinimumSize(DIM_TEXT);
		middleComp.setPreferredSize(DIM_TEXT);
		// The maximum height stays 23, so the row never grows taller inside the vertical box.
		middleComp.setMaximumSize(new Dimension(Short.MAX_VALUE, DIM_TEXT.height));

		rightCompInfo.setMinimumSize(DIM_INFO);
		rightCompInfo.setPreferredSize(DIM_INFO);
		rightCompInfo.setMaximumSize(DIM_INFO);
		// center content horizontally and put components in one line
		pn.add(Box.createGlue());
		pn.add(leftComp);
		pn.add(Box.createRigidArea(new Dimension(5, 0)));
		pn.add(middleComp);
		pn.add(Box.createRigidArea(new Dimension(5, 0)));
		pn.add(rightCompInfo);
		pn.add(Box.createGlue());
		return pn;
	}

}
