package com.talriro.chart.spc.gui;

import com.talriro.chart.spc.FixedScalingLimits;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.input.CamDoubleInputField;
import com.talriro.jfc.utility.IEditorPanel;
import com.talriro.utility.Localizer;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Definition of the range for the fixed scale
 */
public final class ScaleFixedLimitsPanel extends JPanel implements IEditorPanel {

	private static final long serialVersionUID = 0L;
	private ChartType focusChartType;
	private String errorText;
	private SpcChartSetup setup;
	private FixedScalingLimits scaleLimits;
	private boolean showAllCharts;
	private Map<ChartType, ScalingLimitItem> fixLimitPanels = new HashMap<ChartType,ScalingLimitItem>();

	/**
	 * <p>Initializes the panel with all charts.</p>
	 * <p>The field of the <i>MEAN</i> chart gets the focus.</p>
	 * @param isReadOnly
	 * @param precision
	 * @param theSetup
	 */
	public ScaleFixedLimitsPanel(boolean isReadOnly, int precision, SpcChartSetup theSetup) {
		// This constructor shows every chart, not only the displayed ones, and gives the focus to
		// the MEAN row.
		this(isReadOnly, precision, theSetup, ChartType.MEAN, true);
	}
	
	/**
	 * <p>Initializes the panel with the displayed charts.</p>
	 * <p>The field of the chart type passed in theFocusedChartType gets the focus.</p>
	 * @param isReadOnly
	 * @param precision
	 * @param theSetup
	 * @param theFocusedChartType
	 */
	public ScaleFixedLimitsPanel(boolean isReadOnly, int precision, SpcChartSetup theSetup, ChartType theFocusedChartType) {
		// Only charts the setup orders to be displayed get a row.
		this(isReadOnly, precision, theSetup, theFocusedChartType, false);
	}
	
	/**
	 * <p>Initializes the panel.</p>
	 * <p>The field of the chart type passed in theFocusedChartType gets the focus.</p>
	 * @param isReadOnly
	 * @param precision
	 * @param theSetup
	 * @param theFocusedChartType
	 * @param showAll whether all charts or only the displayed ones are shown
	 */
	private ScaleFixedLimitsPanel(boolean isReadOnly, int precision, SpcChartSetup theSetup, ChartType theFocusedChartType, boolean showAll) {
		
		this.setup = theSetup;
		this.focusChartType = theFocusedChartType;
		this.showAllCharts = showAll;
		
		JPanel pnHeader = new JPanel();
		
		JLabel lbChartName = new JLabel(Localizer.localize(this, "label.chart_name", "Chart Name"));
		JLabel lbMin = new JLabel(Localizer.localize(this, "label.minimum", "Minimum"));
		JLabel lbMax = new JLabel(Localizer.localize(this, "label.maximum", "Maximum")); 

		//get biggest label width from labels to display
		int maxWidth = Math.max(lbChartName.getPreferredSize().width, getMaxWidthChartLabels());

		//align chart labels width to maximum width of element in order to avoid too long width of labels
		lbChartName.setMinimumSize(new Dimension(maxWidth, 20));
		lbChartName.setPreferredSize(new Dimension(maxWidth, 20));
		lbChartName.setMaximumSize(new Dimension(maxWidth, 20));
		
		//dimension for the dynamic chart labels
		Dimension dimChartLabels = new Dimension(maxWidth, 20);
		
		// The min and max columns are at least 100 px wide, or wider if a localized header label
		// needs more.
		int maxMinMaxWidth = Math.max(lbMin.getPreferredSize().width, lbMax.getPreferredSize().width);
		// use at least the default width for the min and max fields
		maxMinMaxWidth = maxMinMaxWidth < 100 ? 
				100 : maxMinMaxWidth;
		
		//dimension for the double input fields and labels for min and max
		Dimension dimInputFields = new Dimension(maxMinMaxWidth, 20);
		
		lbMin.setMinimumSize(dimInputFields);
		lbMin.setPreferredSize(dimInputFields);
		// The maximum width Short.MAX_VALUE lets BoxLayout stretch the column sideways while the
		// height stays fixed at 20.
		lbMin.setMaximumSize(new Dimension(Short.MAX_VALUE, 20));
		lbMin.setHorizontalAlignment(SwingConstants.CENTER);
		
		lbMax.setMinimumSize(dimInputFields);
		lbMax.setPreferredSize(dimInputFields);
		lbMax.setMaximumSize(new Dimension(Short.MAX_VALUE, 20));
		lbMax.setHorizontalAlignment(SwingConstants.CENTER);
	
		pnHeader.setLayout(new BoxLayout(pnHeader, BoxLayout.X_AXIS));
		pnHeader.add(lbChartName, lbChartName);
		pnHeader.add(Box.createRigidArea(new Dimension(5, 0)));
		pnHeader.add(lbMin, lbMin);
		pnHeader.add(Box.createRigidArea(new Dimension(5, 0)));
		pnHeader.add(lbMax, lbMax);
		
		// This must be read before the loop, because createScalingLimitItem fills each row from
		// it.
		scaleLimits = setup.getFixedScaleLimits();
		
		// k counts the rows actually created. Skipped charts leave it unchanged.
		int k = 0;
		List<ChartType> chartsDisplayOrder = setup.getChartsDisplayOrder();
		for(ChartType ct : chartsDisplayOrder) {
			k = createScalingLimitItem(isReadOnly, precision, ct, k, dimChartLabels, dimInputFields);
		}

		// Set layout. Plus one for the header row
		k++;
		// The grid has one row per created item plus the header row. For example, 3 displayed
		// charts give 4 rows.
		setLayout(new GridLayout(k, 1,5 ,5));
		k = 0;
		// The header goes at index 0, and the chart rows follow in display order. Charts without a
		// row are skipped so the indices stay contiguous.
		add(pnHeader, k++);
		for(ChartType ct : chartsDisplayOrder) {
			if(fixLimitPanels.get(ct) != null) {
				add(fixLimitPanels.get(ct), k++);
			}
		}
		
		// Add empty border to the panel in order to have a little padding to the dialog border.
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
	}
	
	public void init() {
	}

	
	/**
	 * Creates one min/max row for ct and preloads it with the current fixed limits. Returns
	 * counter + 1 if a row was made, otherwise counter unchanged.
	 */
	private int createScalingLimitItem(boolean isReadOnly, int precision, ChartType ct, int counter, Dimension dimChartLabels, Dimension dimInputFields) {
		
		// Don't create panels for charts which shouldn't have fixed scaling limits
		if((!showAllCharts) && (!setup.isChartOrdered2BDisplayed(ct))) {
			return counter;
		}
		ScalingLimitItem pn = new ScalingLimitItem(isReadOnly, setup.getChartLabel(ct), precision, dimChartLabels, dimInputFields);
		fixLimitPanels.put(ct, pn);
		pn.setMax(scaleLimits.getUpperLimitFor(ct));
		pn.setMin(scaleLimits.getLowerLimitFor(ct));
		counter++;
		return counter;
	}
	
	/**
	 * Calculates the biggest width of the chart labels
	 * @return the biggest preferred label width
	 */
	private int getMaxWidthChartLabels() {
		
		// The first label is measured up front, so at least one chart label must exist. The loop
		// stops before the last two labels, so those two are never measured.
		int maxWidth = new JLabel(setup.getChartLabels()[0]).getPreferredSize().width;
		for(int i = 1; i < setup.getChartLabels().length -2 ; i++) {
			maxWidth = Math.max(maxWidth, new JLabel(setup.getChartLabels()[i]).getPreferredSize().width);
		}
		return maxWidth;
	}
	
	/**
	 * Stops at the first invalid chart. errorText then holds its message for
	 * displayErrorMessage(), so this must run before that call.
	 */
	public boolean canApply() {
		
		List<ChartType> chartsDisplayOrder = setup.getChartsDisplayOrder();
		for(ChartType ct : chartsDisplayOrder) {
			boolean isApplicable = canApply(ct);
			if(!isApplicable) return false;
		}
		
		// All entries are valid. Allow to apply
		return true;
	}
	
	private boolean canApply(ChartType ct) {
		ScalingLimitItem pn = null;
		pn = fixLimitPanels.get(ct);
		// Charts without a row aren't edited here and always pass.
		if(pn == null) return true;
		if(isGreater(pn.getMin(), pn.getMax())) {
			errorText = Localizer.localize(this, "msg.chart_error", "YMin greater than YMax for {0} chart", setup.getChartLabel(ct));
			return false;
		}
		return true;
	}

	/**
	 * Only charts with a row are written. The others keep their previous limits. Listeners are
	 * notified after the limits are stored back into the setup.
	 */
	public void apply() {
		List<ChartType> chartsDisplayOrder = setup.getChartsDisplayOrder();
		for(ChartType ct : chartsDisplayOrder) {
			apply(ct);
		}
		setup.setFixedScaleLimits(scaleLimits);
		setup.fireStateChanged();
	}
	
	private void apply(ChartType ct) {
		ScalingLimitItem pn = fixLimitPanels.get(ct);
		if(pn != null) {
			scaleLimits.setLowerLimitFor(ct, pn.getMin());
			scaleLimits.setUpperLimitFor(ct, pn.getMax());
		}
	}

	public void displayErrorMessage() {
		JOptionPane.showMessageDialog(this, errorText, Localizer.localize(this, "label.validation_error", "Validation Error"), JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * An empty field gives null, and null never counts as greater, so one-sided limits are
	 * accepted. For example, min 5.0 and max 3.0 is rejected, but min 5.0 with no max passes.
	 */
	private static boolean isGreater(Double min, Double max) {
		if((min == null) || (max == null)) return false;
		return min.compareTo(max) > 0;
	}
	
	// Override method to select by default the right panel and automatically mark
	// the text field to change the values. 
	@Override
	public void requestFocus() {
		// If the focus chart has no row (it is not displayed), the focus is left unchanged.
		ScalingLimitItem sli = fixLimitPanels.get(focusChartType);
		if(sli != null) {
			sli.reqFocus();
		}
	}
	
	/**
	 * One row holding the chart label, then the min field, then the max field. The order and
	 * widths match the header columns.
	 */
	private static class ScalingLimitItem extends JPanel {

		private static final long serialVersionUID = 0L;
		private JLabel lbChartName = new JLabel();
		private CamDoubleInputField cdifMax = new CamDoubleInputField();
		private CamDoubleInputField cdifMin = new CamDoubleInputField();
		
		ScalingLimitItem(boolean isReadOnly, String chartType, int precision, Dimension preferredSize, Dimension dimInputFields) {
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			lbChartName.setText(chartType);
			lbChartName.setPreferredSize(preferredSize);
			
			cdifMin.setPrecision(precision);
			cdifMin.setEditable(!isReadOnly);
			cdifMin.setMinimumSize(dimInputFields);
			cdifMin.setPreferredSize(dimInputFields);
			cdifMin.setMaximumSize(new Dimension(Short.MAX_VALUE, 20));
			
			cdifMax.setPrecision(precision);
			cdifMax.setEditable(!isReadOnly);
			cdifMax.setMinimumSize(dimInputFields);
			cdifMax.setPreferredSize(dimInputFields);
			cdifMax.setMaximumSize(new Dimension(Short.MAX_VALUE, 20));
			
			add(lbChartName);
			add(Box.createRigidArea(new Dimension(5, 0)));
			add(cdifMin);
			add(Box.createRigidArea(new Dimension(5, 0)));
			add(cdifMax);
		}
		
		void setMax(Double d) {
			cdifMax.setValue(d);
		}
		
		void setMin(Double d) {
			cdifMin.setValue(d);
		}
		
		Double getMax() {
			return cdifMax.getValue();
		}
		
		Double getMin() {
			return cdifMin.getValue();
		}
		
		void reqFocus() {
			// The min field is the first editable field of the row, so it receives the focus.
			cdifMin.requestFocusInWindow();
		}
	}
	public void dispose() {
	}
}
