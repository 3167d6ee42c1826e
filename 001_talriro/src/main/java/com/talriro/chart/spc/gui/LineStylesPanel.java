/*
 * Builds a Swing editor for the line styles of an SPC chart setup, with one tab of sixteen fixed
 * rows, one per kind of chart line, and one tab holding a MatchingStylesPanel. A static
 * initializer localizes every row label and measures the widest one. That width, with the label
 * height, sizes the description column that all rows share. setSpcSetup loads each LineDecorator
 * from the setup into the row at a fixed index and hands the matching styles to their panel. apply
 * writes the rows back through the same index mapping, so setSpcSetup must be called first, and
 * dispose must be the last call.
 */
package com.talriro.chart.spc.gui;

import com.talriro.chart.deco.LineDecorator;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.jfc.utility.CamPanel;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.styles.LineStyleEditPanel;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Panels with line styles for all displayed lines.
 */
public class LineStylesPanel extends JPanel {

	private static final long serialVersionUID = 0L;

	/**
	 * Localized labels, one per row of the basic tab. setSpcSetup copies each label into the
	 * description of the decorator shown in that row, and the static block measures all sixteen to
	 * size the description column.
	 */
	private static final LocalizedMenuText LMT_VALUES;
	private static final LocalizedMenuText LMT_CURRENT_CL;
	private static final LocalizedMenuText LMT_CURRENT_CL_CENTER;
	private static final LocalizedMenuText LMT_CALC_CL;
	private static final LocalizedMenuText LMT_CALC_CL_CENTER;
	private static final LocalizedMenuText LMT_CURRENT_ALARM_LIMITS;
	private static final LocalizedMenuText LMT_CALCULATED_ALARM_LIMITS;
	private static final LocalizedMenuText LMT_OVERLAY_VALUES;
	private static final LocalizedMenuText LMT_OVERLAY_CL;
	private static final LocalizedMenuText LMT_OVERLAY_CL_CENTER;
	private static final LocalizedMenuText LMT_CALC_OVERLAY_CL;
	private static final LocalizedMenuText LMT_CALC_OVERLAY_CL_CENTER;
	private static final LocalizedMenuText LMT_SPEC_LIMITS;
	private static final LocalizedMenuText LMT_SPEC_TARGET;
	private static final LocalizedMenuText LMT_EXT_SPEC_LIMITS;
	private static final LocalizedMenuText LMT_ZONES;
	/**
	 * Shared by every instance and computed once in the static block below. maxW is the widest
	 * preferred label width and h is the preferred height of the Values label. Static
	 * initialization runs before any instance field, so dims already sees the final values.
	 */
	static int maxW = 0;
	static int h = 0;
	static {
		LMT_VALUES = Localizer.localizeMenu(LineStylesPanel.class, "bt.values.label", "Values", 'V', "", "", 5);
		LMT_CURRENT_CL = Localizer.localizeMenu(LineStylesPanel.class, "bt.current_control_limits", "Current Control Limits", 'L', "", "", 5);
		LMT_CURRENT_CL_CENTER = Localizer.localizeMenu(LineStylesPanel.class, "bt.current_control_center", "Current Control Center", 'C', "", "", 5);
		LMT_CALC_CL = Localizer.localizeMenu(LineStylesPanel.class, "bt.calc_control_limits.label", "Calculated Control Limits", 'A', "", "", 5);
		LMT_CALC_CL_CENTER = Localizer.localizeMenu(LineStylesPanel.class, "bt.calc_control_center.label", "Calculated Control Limit Center", 'E', "", "", 5);
		LMT_CURRENT_ALARM_LIMITS = Localizer.localizeMenu(LineStylesPanel.class, "bt.current_alarm_limits", "Current Alarm Limits", '0', "", "", 5);
		LMT_CALCULATED_ALARM_LIMITS = Localizer.localizeMenu(LineStylesPanel.class, "bt.calculated_alarm_limits", "Calculated Alarm Limits", '0', "", "", 5);
		LMT_OVERLAY_VALUES = Localizer.localizeMenu(LineStylesPanel.class, "label.overlay_values", "Overlay Values", 'O', "", "", 5);
		LMT_OVERLAY_CL = Localizer.localizeMenu(LineStylesPanel.class, "label.overlay_control_limits", "Overlay Control limits", 'C', "", "", 5);
		LMT_OVERLAY_CL_CENTER = Localizer.localizeMenu(LineStylesPanel.class, "label.overlay_control_limit_center", "Overlay Control limit center", 'V', "", "", 5);
		LMT_CALC_OVERLAY_CL = Localizer.localizeMenu(LineStylesPanel.class, "label.calc_overlay_control_limits", "Calc. Overlay Control limits", 'C', "", "", 5);
		LMT_CALC_OVERLAY_CL_CENTER = Localizer.localizeMenu(LineStylesPanel.class, "label.calc_overlay_control_limit_center", "Calc. Overlay Control limit center", 'V', "", "", 5);
		LMT_SPEC_LIMITS = Localizer.localizeMenu(LineStylesPanel.class, "bt.spec_limits",  "Specification Limits", 'S', "", "", 5);
		LMT_SPEC_TARGET = Localizer.localizeMenu(LineStylesPanel.class, "bt.spec_target",  "Specification Target", 'T', "", "", 5);
		LMT_EXT_SPEC_LIMITS = Localizer.localizeMenu(LineStylesPanel.class, "bt.ext_spec_limits",  "External Specification Limits", 'S', "", "", 5);
		LMT_ZONES = Localizer.localizeMenu(LineStylesPanel.class, "bt.zones",  "Zones", 'Z', "", "", 5);

		// Folds each label width into a running maximum. For example, widths of 48, 152 and 210
		// pixels leave maxW at 210, so the description column of every row fits the longest
		// localized text.
		maxW = Math.max(SomeUtilities.getLabelPreferredSize(LMT_VALUES.getLabel()).width, SomeUtilities.getLabelPreferredSize(LMT_CURRENT_CL.getLabel()).width);
		maxW = Math.max(maxW, SomeUtilities.getLabelPreferredSize(LMT_CURRENT_CL_CENTER.getLabel()).width);
		maxW = Math.max(maxW, SomeUtilities.getLabelPreferredSize(LMT_CALC_CL.getLabel()).width);
		maxW = Math.max(maxW, SomeUtilities.getLabelPreferredSize(LMT_CALC_CL_CENTER.getLabel()).width);
		maxW = Math.max(maxW, SomeUtilities.getLabelPreferredSize(LMT_OVERLAY_VALUES.getLabel()).width);
		maxW = Math.max(maxW, SomeUtilities.getLabelPreferredSize(LMT_OVERLAY_CL.getLabel()).width);
		maxW = Math.max(maxW, SomeUtilities.getLabelPreferredSize(LMT_OVERLAY_CL_CENTER.getLabel()).width);
		maxW = Math.max(maxW, SomeUtilities.getLabelPreferredSize(LMT_CALC_OVERLAY_CL.getLabel()).width);
		maxW = Math.max(maxW, SomeUtilities.getLabelPreferredSize(LMT_CALC_OVERLAY_CL_CENTER.getLabel()).width);
		maxW = Math.max(maxW, SomeUtilities.getLabelPreferredSize(LMT_SPEC_LIMITS.getLabel()).width);
		maxW = Math.max(maxW, SomeUtilities.getLabelPreferredSize(LMT_EXT_SPEC_LIMITS.getLabel()).width);
		maxW = Math.max(maxW, SomeUtilities.getLabelPreferredSize(LMT_SPEC_TARGET.getLabel()).width);
		maxW = Math.max(maxW, SomeUtilities.getLabelPreferredSize(LMT_ZONES.getLabel()).width);
		maxW = Math.max(maxW, SomeUtilities.getLabelPreferredSize(LMT_CURRENT_ALARM_LIMITS.getLabel()).width);
		maxW = Math.max(maxW, SomeUtilities.getLabelPreferredSize(LMT_CALCULATED_ALARM_LIMITS.getLabel()).width);
		// Only the Values label is measured for height, and that single height goes to every row
		// through the shared dims array.
		h = SomeUtilities.getLabelPreferredSize(LMT_VALUES.getLabel()).height;
	}

	/** The setup info */
	private SpcChartSetup setup;
	/** The panel holding the basic line styles. */
	private JPanel pnBasicLineStyles;
	/** The panel holding the matching lines. */
	private MatchingStylesPanel pnMatchingStyles;

	// Labels of the header.
	private JLabel lbAlignment = new JLabel(""); //$NON-NLS-1$
	/**
	 * lbColor keeps its natural size, while the other three header labels are widened in
	 * initBasicLineStyles to sit over their columns.
	 */
	private JLabel lbStyle = new JLabel(Localizer.localize(this, "label.style", "Style")); //$NON-NLS-1$ //$NON-NLS-2$
	private JLabel lbWidth = new JLabel(Localizer.localize(this, "label.width", "Width")); //$NON-NLS-1$ //$NON-NLS-2$
	private JLabel lbColor = new JLabel(Localizer.localize(this, "label.color", "Color")); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * The header panel with the column labels above the line styles.
	 */
	private JPanel pnHeader;

	// The widths of the fixed parts of the line styles items.
	private Dimension[] dims = new Dimension[] {new Dimension(maxW, h)};
	/** The arrays for the parts of the dialog shown. */
	private DecorationLineEditPanel[] ls = new DecorationLineEditPanel[] {
		new DecorationLineEditPanel(dims), new DecorationLineEditPanel(dims), new DecorationLineEditPanel(dims), new DecorationLineEditPanel(dims), new DecorationLineEditPanel(dims), new DecorationLineEditPanel(dims),
		new DecorationLineEditPanel(dims), new DecorationLineEditPanel(dims), new DecorationLineEditPanel(dims), new DecorationLineEditPanel(dims), new DecorationLineEditPanel(dims), new DecorationLineEditPanel(dims),
		new DecorationLineEditPanel(dims), new DecorationLineEditPanel(dims), new DecorationLineEditPanel(dims), new DecorationLineEditPanel(dims),
	};

	/**
	 * Constructor
	 * 
	 * @param roMatchingStyles If set to true, the set of matching line styles is
	 *                         read-only.
	 */
	public LineStylesPanel(boolean roMatchingStyles) {
		// The basic tab is built before the matching tab, and both panels must exist before the
		// tab pane is filled below.
		setName("LineStylesPanel"); //$NON-NLS-1$

		// Vertical layout.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// Initialize the basic line styles.
		initBasicLineStyles();
		// Initialize the displayed discrete decoration styles.
		initMatchingStyles(roMatchingStyles);

		// Both tab contents are created by the two init calls above, so those calls must stay
		// ahead of the addTab calls.
		JTabbedPane tabPane = new JTabbedPane();
		tabPane.addTab(Localizer.localize(this, "label.basic_styles", "Basic Styles"), pnBasicLineStyles); //$NON-NLS-1$ //$NON-NLS-2$
		tabPane.addTab(Localizer.localize(this, "label.matching_styles_", "Matching Styles"), pnMatchingStyles); //$NON-NLS-1$ //$NON-NLS-2$

		add(tabPane);
	}

	/**
	 * Set the entire panel to read-only.
	 * 
	 * @param readOnly if set to true, the panel is set to read only.
	 */
	public void setReadOnly(boolean readOnly) {
		// Passes the flag to the matching panel and to every row, then disables the four header
		// labels so they grey out together with the rows. ls is null after dispose, so this must
		// not run afterwards.
		pnMatchingStyles.setReadOnly(readOnly);

		for (int i = 0; i < ls.length; i++) {
			ls[i].setReadOnly(readOnly);
		}
		lbAlignment.setEnabled(!readOnly);
		lbStyle.setEnabled(!readOnly);
		lbWidth.setEnabled(!readOnly);
		lbColor.setEnabled(!readOnly);
	}

	/**
	 * Create a panel with basic line styles.
	 */
	private void initBasicLineStyles() {
		// The header.
		pnHeader = new JPanel(new FlowLayout());

		// Adapt the labels to the widths of the elements below to provide correct column
		// positions.
		Dimension[] prefDims = ls[0].getSize(2);
		// ls[0].getSize(2) returns component sizes indexed by LineStyleEditPanel.COMPS ordinal.
		// All rows share the same dims, so the first row stands for all of them. Giving each
		// header label the size of the part below it lines up the header text with the row columns
		// under FlowLayout.
		lbAlignment.setPreferredSize(prefDims[LineStyleEditPanel.COMPS.LB_DESCR.ordinal()]);
		lbStyle.setPreferredSize(prefDims[LineStyleEditPanel.COMPS.CB_STYLES.ordinal()]);
		lbWidth.setPreferredSize(prefDims[LineStyleEditPanel.COMPS.CB_THICKNESS.ordinal()]);

		pnHeader.add(lbAlignment);
		pnHeader.add(lbStyle);
		pnHeader.add(lbWidth);
		// lbColor is added last with no preferred size, so it simply follows the width column.
		pnHeader.add(lbColor);

		// Create the panel for the basic line styles.
		pnBasicLineStyles = new CamPanel();

		// Set the names of the comps.
		setNames();

		// The panel with the line styles.
		JPanel panelLines = new JPanel();
		// With gridx fixed at 0, the header and all rows stack in one column. HORIZONTAL fill
		// stretches each to the column width, and NORTHWEST keeps them against the top left edge.
		panelLines.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		panelLines.add(pnHeader, gbc);

		// Add all the style elements below the header.
		for (int i = 0; i < ls.length; i++) {
			// Rows take gridy 1 through 16 and leave row 0 to the header. ls[i] appears in the
			// same order as the index mapping that setSpcSetup and apply use.
			gbc.gridy = i + 1;
			panelLines.add(ls[i], gbc);
		}

		// Put one more interlayer between.
		JPanel interpanel = new JPanel();
		// BorderLayout.NORTH keeps the grid at its preferred height at the top instead of
		// stretching it over the full height of the tab.
		interpanel.setLayout(new BorderLayout());
		interpanel.add(panelLines, BorderLayout.NORTH);
		// Adds an empty left inset of 70 pixels and no inset on the other sides.
		interpanel.setBorder(BorderFactory.createEmptyBorder(0, 70, 0, 0));

		pnBasicLineStyles.setLayout(new BorderLayout());
		// WEST keeps the block at its preferred width against the left side of the basic tab.
		pnBasicLineStyles.add(interpanel, BorderLayout.WEST);
	}

	/**
	 * Create the decoration panel for decorations depending on values.
	 * 
	 * @param ro If the flag is set, display in readonly mode.
	 */
	private void initMatchingStyles(boolean ro) {
		// The decorator parts.
		pnMatchingStyles = new MatchingStylesPanel();
		// The read-only flag from the constructor is applied as soon as the panel is created, and
		// setReadOnly can change it later for the whole editor.
		pnMatchingStyles.setReadOnly(ro);
	}

	/**
	 * Set the gui information.
	 * 
	 * @param newSetup the setup information to apply.
	 */
	public void setSpcSetup(SpcChartSetup newSetup) {
		// The setup is kept so that apply can write the edited styles back into the same object
		// later.
		setup = newSetup;

		LineDecorator valuesStyle = setup.getValuesStyle();
		LineDecorator controlLimitsStyle = setup.getControlLimitsStyle();
		LineDecorator controlCenterStyle = setup.getControlCenterStyle();
		LineDecorator calcControlLimitsStyle = setup.getCalcControlLimitsStyle();
		LineDecorator calcControlCenterStyle = setup.getCalcControlCenterStyle();
		LineDecorator alarmLimitsStyle = setup.getAlarmLimitsStyle();
		LineDecorator calcAlarmLimitsStyle = setup.getCalcAlarmLimitsStyle();
		LineDecorator overlayEWMAValuesStyle = setup.getOverlayEWMAValuesStyle();
		LineDecorator overlayEWMAControlLimitsStyle = setup.getOverlayEWMAControlLimitsStyle();
		LineDecorator overlayEWMAControlCenterStyle = setup.getOverlayEWMAControlCenterStyle();
		LineDecorator calcOverlayEWMAControlLimitsStyle = setup.getCalcOverlayEWMAControlLimitsStyle();
		LineDecorator calcOverlayEWMAControlCenterStyle = setup.getCalcOverlayEWMAControlCenterStyle();
		LineDecorator specificationsLimitsStyle = setup.getSpecificationLimitsStyle();
		LineDecorator specificationTargetStyle = setup.getSpecificationTargetStyle();
		LineDecorator extSpecificationLimitsStyle = setup.getExtSpecificationLimitsStyle();
		LineDecorator zonesStyle = setup.getZonesStyle();

		// Every null check below runs before any row is touched. A missing style throws
		// IllegalStateException while the rows still show their previous decorations, although the
		// setup field has already been replaced.
		if (valuesStyle == null) {
			throw new IllegalStateException("Did not get the style for value lines.");
		}
		if (controlLimitsStyle == null) {
			throw new IllegalStateException("Did not get the style for current control limits lines.");
		}
		if (controlCenterStyle == null) {
			throw new IllegalStateException("Did not get the style for current center control limits lines.");
		}
		if (calcControlLimitsStyle == null) {
			throw new IllegalStateException("Did not get the style for calculated control limits lines.");
		}
		if (calcControlCenterStyle == null) {
			throw new IllegalStateException("Did not get the style for calculated center control limits lines.");
		}
		if (alarmLimitsStyle == null) {
			throw new IllegalStateException("Did not get the style for alarm limits lines.");
		}
		if (calcAlarmLimitsStyle == null) {
			throw new IllegalStateException("Did not get the style for calculated alarm limits lines.");
		}
		if (overlayEWMAValuesStyle == null) {
			throw new IllegalStateException("Did not get the style for overlay EWMA value lines.");
		}
		if (overlayEWMAControlLimitsStyle == null) {
			throw new IllegalStateException("Did not get the style for overlay control EWMA lines.");
		}
		if (overlayEWMAControlCenterStyle == null) {
			throw new IllegalStateException("Did not get the style for overlay control center EWMA lines.");
		}
		if (calcOverlayEWMAControlLimitsStyle == null) {
			throw new IllegalStateException("Did not get the style for calculated overlay control EWMA lines.");
		}
		if (calcOverlayEWMAControlCenterStyle == null) {
			throw new IllegalStateException("Did not get the style for calculated overlay control center EWMA lines.");
		}
		if (specificationsLimitsStyle == null) {
			throw new IllegalStateException("Did not get the style for specification lines.");
		}
		if (specificationTargetStyle == null) {
			throw new IllegalStateException("Did not get the style for specification target lines.");
		}
		if (zonesStyle == null) {
			throw new IllegalStateException("Did not get the style for zone lines.");
		}

		// Each decorator gets its localized label as its description, with the rendering flag
		// cleared, before it goes into its row. Index 0 here must match ls[0] in apply.
		valuesStyle.setDescription(LMT_VALUES.getLabel());
		valuesStyle.setDescriptionRendered(false);
		ls[0].setDecoration(valuesStyle);

		controlLimitsStyle.setDescription(LMT_CURRENT_CL.getLabel());
		controlLimitsStyle.setDescriptionRendered(false);
		ls[1].setDecoration(controlLimitsStyle);

		controlCenterStyle.setDescription(LMT_CURRENT_CL_CENTER.getLabel());
		controlCenterStyle.setDescriptionRendered(false);
		ls[2].setDecoration(controlCenterStyle);

		calcControlLimitsStyle.setDescription(LMT_CALC_CL.getLabel());
		calcControlLimitsStyle.setDescriptionRendered(false);
		ls[3].setDecoration(calcControlLimitsStyle);

		calcControlCenterStyle.setDescription(LMT_CALC_CL_CENTER.getLabel());
		calcControlCenterStyle.setDescriptionRendered(false);
		ls[4].setDecoration(calcControlCenterStyle);

		alarmLimitsStyle.setDescription(LMT_CURRENT_ALARM_LIMITS.getLabel());
		alarmLimitsStyle.setDescriptionRendered(false);
		// Rows 5 and 6 hold the current and calculated alarm limits, the same positions that apply
		// reads.
		ls[5].setDecoration(alarmLimitsStyle);

		calcAlarmLimitsStyle.setDescription(LMT_CALCULATED_ALARM_LIMITS.getLabel());
		calcAlarmLimitsStyle.setDescriptionRendered(false);
		ls[6].setDecoration(calcAlarmLimitsStyle);

		overlayEWMAValuesStyle.setDescription(LMT_OVERLAY_VALUES.getLabel());
		overlayEWMAValuesStyle.setDescriptionRendered(false);
		ls[7].setDecoration(overlayEWMAValuesStyle);
		// Rows 8 to 11 take the overlay EWMA control limit and center styles, current before
		// calculated, in the same order that apply writes them back.
		overlayEWMAControlLimitsStyle.setDescription(LMT_OVERLAY_CL.getLabel());
		overlayEWMAControlLimitsStyle.setDescriptionRendered(false);
		ls[8].setDecoration(overlayEWMAControlLimitsStyle);
		overlayEWMAControlCenterStyle.setDescription(LMT_OVERLAY_CL_CENTER.getLabel());
		overlayEWMAControlCenterStyle.setDescriptionRendered(false);
		ls[9].setDecoration(overlayEWMAControlCenterStyle);
		calcOverlayEWMAControlLimitsStyle.setDescription(LMT_CALC_OVERLAY_CL.getLabel());
		calcOverlayEWMAControlLimitsStyle.setDescriptionRendered(false);
		ls[10].setDecoration(calcOverlayEWMAControlLimitsStyle);
		calcOverlayEWMAControlCenterStyle.setDescription(LMT_CALC_OVERLAY_CL_CENTER.getLabel());
		calcOverlayEWMAControlCenterStyle.setDescriptionRendered(false);
		ls[11].setDecoration(calcOverlayEWMAControlCenterStyle);

		specificationsLimitsStyle.setDescription(LMT_SPEC_LIMITS.getLabel());
		specificationsLimitsStyle.setDescriptionRendered(false);
		// Rows 12 to 15 hold the specification, target, external specification and zone styles,
		// ending the sixteen-row mapping.
		ls[12].setDecoration(specificationsLimitsStyle);

		specificationTargetStyle.setDescription(LMT_SPEC_TARGET.getLabel());
		specificationTargetStyle.setDescriptionRendered(false);
		ls[13].setDecoration(specificationTargetStyle);

		extSpecificationLimitsStyle.setDescription(LMT_EXT_SPEC_LIMITS.getLabel());
		extSpecificationLimitsStyle.setDescriptionRendered(false);
		ls[14].setDecoration(extSpecificationLimitsStyle);

		zonesStyle.setDescription(LMT_ZONES.getLabel());
		zonesStyle.setDescriptionRendered(false);
		ls[15].setDecoration(zonesStyle);

		// The matching styles go to their own panel, and apply reads them back through
		// getMatchingDecos.
		pnMatchingStyles.setMatchingDecos(setup.getMatchingStyles());
	}

	/**
	 * Apply the new data.
	 */
	public void apply() {
		// Requires setSpcSetup first, because the edited decorations are written into the setup
		// stored there. Each setter reads the row at the same index that setSpcSetup loaded, so
		// both methods must change together when a row is added or moved.
		setup.setValuesStyle(ls[0].getDecoration());
		setup.setControlLimitsStyle(ls[1].getDecoration());
		setup.setControlCenterStyle(ls[2].getDecoration());

		setup.setCalcControlLimitsStyle(ls[3].getDecoration());
		setup.setCalcControlCenterStyle(ls[4].getDecoration());

		setup.setAlarmLimitsStyle(ls[5].getDecoration());
		setup.setCalcAlarmLimitsStyle(ls[6].getDecoration());

		setup.setOverlayEWMAValuesStyle(ls[7].getDecoration());
		setup.setOverlayEWMAControlLimitsStyle(ls[8].getDecoration());
		setup.setOverlayEWMAControlCenterStyle(ls[9].getDecoration());
		setup.setCalcOverlayEWMAControlLimitsStyle(ls[10].getDecoration());
		setup.setCalcOverlayEWMAControlCenterStyle(ls[11].getDecoration());

		setup.setSpecificationLimitsStyle(ls[12].getDecoration());
		setup.setSpecificationTargetStyle(ls[13].getDecoration());
		setup.setExtSpecificationLimitsStyle(ls[14].getDecoration());
		setup.setZonesStyle(ls[15].getDecoration());

		// The matching styles are collected last, separately from the sixteen fixed rows.
		setup.setMatchingStyles(pnMatchingStyles.getMatchingDecos());
	}

	/**
	 * Set the names for the LineStyleEditPanel's.
	 */
	private void setNames() {
		// These component names are fixed strings, independent of the localized labels, so they
		// stay the same in every language.
		ls[0].setName("values");
		ls[1].setName("control_limits");
		ls[2].setName("control_center");

		ls[3].setName("calc_control_limits");
		ls[4].setName("calc_control_center");

		ls[5].setName("alarm_limits");
		ls[6].setName("calc_alarm_limits");

		ls[7].setName("overlay_EWMA_values");
		ls[8].setName("overlay_EWMA_control_limits");
		ls[9].setName("overlay_EWMA_control_center");
		ls[10].setName("calc_overlay_EWMA_control_limits");
		ls[11].setName("calc_overlay_EWMA_control_center");

		ls[12].setName("spec_limits");
		ls[13].setName("spec_target");
		ls[14].setName("zones");
	}

	/**
	 * Destroy the object.
	 */
	void dispose() {
		// Clears the basic tab first and disposes the matching panel. Then each row is disposed
		// and its slot cleared, and finally the array itself is dropped, so no other method of
		// this panel may run afterwards.
		pnBasicLineStyles.removeAll();
		pnMatchingStyles.dispose();
		setup = null;
		for (int i = 0; i < ls.length; i++) {
			ls[i].dispose();
			ls[i] = null;
		}
		ls = null;

		// Removes the tab pane from this panel as the final step.
		removeAll();
	}
}
