/*
 * A Swing panel for editing how SPC chart points are decorated. It has seventeen point-style rows
 * (sixteen value decorations plus the cursor), a header lined up with the row columns, a button
 * that opens a dialog for violation-type-specific decorations, and a theme combo box. setSpcSetup
 * loads the setup's decorators into the theme and custom maps and into the rows, then selects the
 * guessed theme. The combo listener swaps the rows between the user's own decorations and
 * decorations built by ThemeFactory. apply writes back either the custom or the theme maps, chosen
 * by the last handled selection, so setSpcSetup must run before any combo event or apply.
 */
package com.talriro.chart.spc.gui;

import com.talriro.chart.deco.PointDecorator;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.DecoratorKey;
import com.talriro.chart.spc.vtsd.AbstractTheme;
import com.talriro.chart.spc.vtsd.Theme;
import com.talriro.chart.spc.vtsd.ThemeFactory;
import com.talriro.chart.spc.vtsd.ViolTypeDecoratorId;
import com.talriro.jfc.utility.OkApplyCancelDialog;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.styles.PointStyle;
import com.talriro.jfc.utility.styles.PointStyleEditPanel;
import com.talriro.jfc.utility.styles.PointStyleEditPanel.COMPS;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * One instance edits one SpcChartSetup at a time; oldSelectedTheme records which map pair (custom
 * or theme) is current.
 */
final class PointDecosPanel extends JPanel {
	private static final long serialVersionUID = 0L;
	
	/**
	 * Column captions for the header row; each one sits above the matching control column of the
	 * point-style rows.
	 */
	private static final String LB_SYMBOL = CommonLocalizedTexts.getPointSymbol();
	private static final String LB_SIZE = CommonLocalizedTexts.getPointSize();
	private static final String LB_THICKNESS = CommonLocalizedTexts.getPointThickness();
	private static final String LB_COLOR = CommonLocalizedTexts.getPointColor();
	private static final String LB_DECORATION = CommonLocalizedTexts.getPointText();
	private static final String LB_ORIENTATION = CommonLocalizedTexts.getPointPosition();
	private static final String LB_VIOL_TYPE_SPECIFIC_DECOS = Localizer.localize(PointDecosPanel.class, "label.viol_type_spec_decorations", "Violation type specific decorations");
	private static final String BT_VIOL_TYPE_SPECIFIC_DECOS = Localizer.localize(
		PointDecosPanel.class, "bt.viol_type_spec_decorations", "...");

	/**
	 * Row labels and mnemonics; applyMainDecoratorsToGui pairs each one with a fixed pnPointStyles
	 * index.
	 */
	private static final LocalizedMenuText LMT_BASIC_DECO = Localizer.localizeMenu(PointDecosPanel.class,
        "bt.basic_value_decoration", "Basic value decoration", 'B', "", "", 5);
	private static final LocalizedMenuText LMT_OVERLAY_VALUES = Localizer.localizeMenu(PointDecosPanel.class,
        "bt.overlay_values", "Overlay values", 'O', "", "", 5);
	private static final LocalizedMenuText LMT_VIOL_IN_CHART = Localizer.localizeMenu(PointDecosPanel.class,
        "bt.viol_in_chart", "Violation in chart (same statistical value)", 'V', "", "", 5);
	private static final LocalizedMenuText LMT_VIOL_IN_OTHER_CHART = Localizer.localizeMenu(PointDecosPanel.class,
        "bt.viol_in_other_chart", "Violation in other chart (other statistical value)", 'i', "", "", 5);
	private static final LocalizedMenuText LMT_VIOL_IN_CKC_SAME_STAT_VALUE = Localizer.localizeMenu(PointDecosPanel.class,
        "bt.viol_in_ckc_same_stat_value", "Violation in CKC (same statistical value)", 'c', "", "", 5);
	private static final LocalizedMenuText LMT_VIOL_CKC_OTHER_STAT_VALUE = Localizer.localizeMenu(PointDecosPanel.class, 
        "bt.viol_ckc_other_stat_value", "Violation in CKC (other statistical value)", 'k', "", "", 5);
	private static final LocalizedMenuText LMT_WE_VIOL_RULE = Localizer.localizeMenu(PointDecosPanel.class,
        "bt.we_viol_rule", "Violations of WE rules", 'E', "", "", 5);
	private static final LocalizedMenuText LMT_OUT_OF_ORDER = Localizer.localizeMenu(PointDecosPanel.class, 
        "bt.out_of_order", "Out-of-order values", 'O', "", "", 5);
	private static final LocalizedMenuText LMT_FLAGGED_VALUES = Localizer.localizeMenu(PointDecosPanel.class,
        "bt.flagged_values", "Flagged values", 'F', "", "", 5);
	private static final LocalizedMenuText LMT_EXCLUDED_VALUES = Localizer.localizeMenu(PointDecosPanel.class,
        "bt.excluded_values", "Excluded values", 'x', "", "", 5);
	private static final LocalizedMenuText LMT_INTERNAL_COMMENT = Localizer.localizeMenu(PointDecosPanel.class,
        "bt.internal_comment", "Internal Comment", 'I', "", "", 5);
	private static final LocalizedMenuText LMT_EXTERNAL_COMMENT = Localizer.localizeMenu(PointDecosPanel.class,
        "bt.external_comment", "External Comment", 'E', "", "", 5);
	private static final LocalizedMenuText LMT_VIOLATION_COMMENT = Localizer.localizeMenu(PointDecosPanel.class,
        "bt.violation_comment", "Violation Comment", 'V', "", "", 5);
	private static final LocalizedMenuText LMT_VAL_TO_BE_COMMENTED = Localizer.localizeMenu(PointDecosPanel.class,
        "bt.val_to_be_commented", "Values to be commented", 'T', "", "", 5);
	private static final LocalizedMenuText LMT_NOT_FILTER_MATCH = Localizer.localizeMenu(PointDecosPanel.class,
        "bt.not_filter_match", "Values not matching filter conditions", 'N', "", "", 5);
	private static final LocalizedMenuText LMT_ADDITIONAL_ANNOTATIONS = Localizer.localizeMenu(PointDecosPanel.class,
        "bt.additional_annotations", "Additional annotations", 'A', "", "", 5);
	private static final LocalizedMenuText LMT_CURSOR = Localizer.localizeMenu(PointDecosPanel.class, "bt.cursor", "Cursor", 'u', "", "", 5);
	private static final LocalizedMenuText LMT_THEME = Localizer.localizeMenu(PointDecosPanel.class,
        "bt.theme", "Predefined theme", 'T', "", "", 5);

	/**
	 * Shared by all instances and computed once, so every row's description column is as wide as
	 * the widest label.
	 */
	private static int maxW;					// maximum label width
	private static int h;					// label/component height
	static {
		// The height comes from the basic-decoration label only; the other labels add only to the
		// width.
		maxW = SomeUtilities.getLabelPreferredSize(LMT_BASIC_DECO).width;
		h = SomeUtilities.getLabelPreferredSize(LMT_BASIC_DECO).height;
		maxW = Math.max(maxW, SomeUtilities.getLabelPreferredSize(LMT_OVERLAY_VALUES).width);
		maxW = Math.max(maxW, SomeUtilities.getLabelPreferredSize(LMT_VIOL_IN_CHART).width);
		maxW = Math.max(maxW, SomeUtilities.getLabelPreferredSize(LMT_VIOL_IN_OTHER_CHART).width);
		maxW = Math.max(maxW, SomeUtilities.getLabelPreferredSize(LMT_VIOL_IN_CKC_SAME_STAT_VALUE).width);
		maxW = Math.max(maxW, SomeUtilities.getLabelPreferredSize(LMT_VIOL_CKC_OTHER_STAT_VALUE).width);
		maxW = Math.max(maxW, SomeUtilities.getLabelPreferredSize(LMT_WE_VIOL_RULE).width);
		maxW = Math.max(maxW, SomeUtilities.getLabelPreferredSize(LMT_OUT_OF_ORDER).width);
		maxW = Math.max(maxW, SomeUtilities.getLabelPreferredSize(LMT_FLAGGED_VALUES).width);
		maxW = Math.max(maxW, SomeUtilities.getLabelPreferredSize(LMT_EXCLUDED_VALUES).width);
		maxW = Math.max(maxW, SomeUtilities.getLabelPreferredSize(LMT_INTERNAL_COMMENT).width);
		maxW = Math.max(maxW, SomeUtilities.getLabelPreferredSize(LMT_EXTERNAL_COMMENT).width);
		maxW = Math.max(maxW, SomeUtilities.getLabelPreferredSize(LMT_VIOLATION_COMMENT).width);
		maxW = Math.max(maxW, SomeUtilities.getLabelPreferredSize(LMT_VAL_TO_BE_COMMENTED).width);
		maxW = Math.max(maxW, SomeUtilities.getLabelPreferredSize(LMT_NOT_FILTER_MATCH).width);
		maxW = Math.max(maxW, SomeUtilities.getLabelPreferredSize(LMT_CURSOR).width);
		maxW = Math.max(maxW, SomeUtilities.getLabelPreferredSize(LB_VIOL_TYPE_SPECIFIC_DECOS).width);
		maxW = Math.max(maxW, SomeUtilities.getLabelPreferredSize(LMT_THEME).width);
		maxW = Math.max(maxW, SomeUtilities.getLabelPreferredSize(LMT_ADDITIONAL_ANNOTATIONS).width);
	}
	/**
	 * Static and passed to each value row's constructor; createDecoPanels later replaces it with
	 * row 0's preferred sizes, and that replacement stays for any instance built afterwards.
	 */
	private static Dimension[] dims = new Dimension[] {new Dimension(maxW, h)};

	/**
	 * Holds only the cursor row and is added above the header and the value rows.
	 */
	private JPanel pnCursorDeco;					// for Cursor decoration
	private JPanel pnBasicDeco;						// all but Cursor decoration
	/**
	 * Indexes 0 to 15 are value rows in the order used by fillMainCustomDecoratorsFromGUI, and
	 * index 16 is the cursor row; both mapping methods rely on this order.
	 */
	private PointStyleEditPanel[] pnPointStyles;	// point decoration of each chart point type
	
	private JPanel pnHeader;
	private JLabel lbSymbol = new JLabel(LB_SYMBOL);
	private JLabel lbSize = new JLabel(LB_SIZE);
	private JLabel lbThickness = new JLabel(LB_THICKNESS);
	private JLabel lbColor = new JLabel(LB_COLOR);
	private JLabel lbDecoration = new JLabel(LB_DECORATION);
	private JLabel lbOrientation = new JLabel(LB_ORIENTATION);
	
	private JPanel pnTheme;
	private JLabel lbTheme = new JLabel(LMT_THEME.getLabel());
	private JComboBox cbTheme;
	private JLabel lbRecomandation = new JLabel();
	
	private JPanel pnViolSpecificDecos;
	private JLabel lbViolTypeSpecificDecos = new JLabel(LB_VIOL_TYPE_SPECIFIC_DECOS);
	private JButton btViolTypeSpecificDecos;
	
	/**
	 * An empty label sized like a row's description column, so the header captions start above the
	 * first control column.
	 */
	private JLabel lbAlignment = new JLabel("");
	
	private SpcChartSetup setup;
	
	/**
	 * The theme selection as of the last combo event; the listener compares it with the new
	 * selection to decide whether to save or restore custom rows.
	 */
	private Theme oldSelectedTheme;
	/**
	 * The decorators shown for a selected theme; setSpcSetup first fills them from the setup, and
	 * the listener replaces them when a built-in theme is chosen.
	 */
	private Map<DecoratorKey, PointDecorator> themeMainDecos;
	private SortedMap<ViolTypeDecoratorId, PointDecorator> themeViolTypeSpecificDecos;
	/**
	 * The user's own decorations, used while the combo shows NO_THEME and kept aside while a theme
	 * is shown.
	 */
	private Map<DecoratorKey, PointDecorator> customMainDecos;
	private SortedMap<ViolTypeDecoratorId, PointDecorator> customViolTypeSpecificDecos;
	
	private boolean isReadOnly;
	
	/**
	 * Construct an instance.
	 */
	PointDecosPanel() {
		// The order is needed. Every later builder reads pnPointStyles, and createPnBasicDeco adds
		// pnHeader, so the header must exist first.
		createDecoPanels();
		createPnCursor();
		createPnHeader();
		createPnBasicDeco();
		createThemePanel();
		createPnViolSpecificDecos();
		
		// Stacked top to bottom: cursor row, header with value rows, violation-specific button,
		// theme selector.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		pnTheme.setAlignmentX(LEFT_ALIGNMENT);
		pnCursorDeco.setAlignmentX(LEFT_ALIGNMENT);
		pnBasicDeco.setAlignmentX(LEFT_ALIGNMENT);
		pnViolSpecificDecos.setAlignmentX(LEFT_ALIGNMENT);			
		add(pnCursorDeco);
		add(pnBasicDeco);
		add(pnViolSpecificDecos);
		add(pnTheme);
		
		setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));
	}
	
	/**
	 * Create actual decos panels.
	 */
	private void createDecoPanels() {
		// Seventeen rows: sixteen decoration kinds plus the cursor, matching the seventeen keys in
		// fillMainCustomDecoratorsFromGUI.
		pnPointStyles = new PointStyleEditPanel[17];
		
		for (int i = 0; i < pnPointStyles.length - 1; i++) {	// all but cursor
			pnPointStyles[i] = new PointStyleEditPanel(dims, true);
		}
		
		// getSize(2) gives one preferred Dimension per COMPS entry, and createPnHeader uses it the
		// same way. The cursor row is built from it, with false instead of true.
		dims = pnPointStyles[0].getSize(2);
		
		pnPointStyles[pnPointStyles.length - 1] = new PointStyleEditPanel(dims, false);		// cursor
	}

	/**
	 * Create panel with decorations for all Point types but Cursor.
	 */
	private void createPnBasicDeco() {
		pnBasicDeco = new JPanel();
	
		pnBasicDeco.setLayout(new BoxLayout(pnBasicDeco, BoxLayout.Y_AXIS));

		pnHeader.setAlignmentX(LEFT_ALIGNMENT);
		
		pnBasicDeco.add(pnHeader);
		
		// Stops before the last index, so the cursor row stays out of this panel and lives in
		// pnCursorDeco.
		for (int i = 0; i < pnPointStyles.length - 1; i++) {	// all but cursor
			pnBasicDeco.add(pnPointStyles[i]);
			
			pnPointStyles[i].setAlignmentX(LEFT_ALIGNMENT);
		}
	}

	/**
	 * Create panel with Cursor decoration.
	 */
	private void createPnCursor() {
		pnCursorDeco = new JPanel();

		pnCursorDeco.setLayout(new BoxLayout(pnCursorDeco, BoxLayout.Y_AXIS));
		pnCursorDeco.add(pnPointStyles[pnPointStyles.length - 1]);
	}
	
	/**
	 * Create a header label for all fields displayed in PointStylePanels.
	 */
	private void createPnHeader() {
		// getSize(1), (2) and (4) are used as minimum, preferred and maximum sizes, indexed by
		// COMPS ordinal, so each caption matches its column.
		final Dimension[] minDims = pnPointStyles[0].getSize(1);
		final Dimension[] prefDims = pnPointStyles[0].getSize(2);
		final Dimension[] maxDims = pnPointStyles[0].getSize(4);
		
		lbAlignment.setMinimumSize(minDims[COMPS.LB_DESCR.ordinal()]);
		lbAlignment.setPreferredSize(prefDims[COMPS.LB_DESCR.ordinal()]);
		lbAlignment.setMaximumSize(maxDims[COMPS.LB_DESCR.ordinal()]);
		
		lbSymbol.setMinimumSize(minDims[COMPS.CB_SYMBOL.ordinal()]);
		lbSymbol.setPreferredSize(prefDims[COMPS.CB_SYMBOL.ordinal()]);
		lbSymbol.setMaximumSize(maxDims[COMPS.CB_SYMBOL.ordinal()]);
		lbSymbol.setHorizontalAlignment(SwingConstants.CENTER);

		lbSize.setMinimumSize(minDims[COMPS.CB_SIZE.ordinal()]);
		lbSize.setPreferredSize(prefDims[COMPS.CB_SIZE.ordinal()]);
		lbSize.setMaximumSize(maxDims[COMPS.CB_SIZE.ordinal()]);
		lbSize.setHorizontalAlignment(SwingConstants.CENTER);

		lbThickness.setMinimumSize(minDims[COMPS.CB_THICKNESS.ordinal()]);
		lbThickness.setPreferredSize(prefDims[COMPS.CB_THICKNESS.ordinal()]);
		lbThickness.setMaximumSize(maxDims[COMPS.CB_THICKNESS.ordinal()]);
		lbThickness.setHorizontalAlignment(SwingConstants.CENTER);

		lbColor.setMinimumSize(minDims[COMPS.BT_COLOR.ordinal()]);
		lbColor.setPreferredSize(prefDims[COMPS.BT_COLOR.ordinal()]);
		lbColor.setMaximumSize(maxDims[COMPS.BT_COLOR.ordinal()]);
		lbColor.setHorizontalAlignment(SwingConstants.CENTER);
		
		lbDecoration.setMinimumSize(minDims[COMPS.TF_TEXT.ordinal()]);
		lbDecoration.setPreferredSize(prefDims[COMPS.TF_TEXT.ordinal()]);
		lbDecoration.setMaximumSize(maxDims[COMPS.TF_TEXT.ordinal()]);
		lbDecoration.setHorizontalAlignment(SwingConstants.CENTER);
		
		lbOrientation.setMinimumSize(minDims[COMPS.CB_TX_ORIENTATION.ordinal()]);
		lbOrientation.setPreferredSize(prefDims[COMPS.CB_TX_ORIENTATION.ordinal()]);
		lbOrientation.setMaximumSize(maxDims[COMPS.CB_TX_ORIENTATION.ordinal()]);
		lbOrientation.setHorizontalAlignment(SwingConstants.CENTER);
		
		pnHeader = new JPanel();
		// Columns 0 to 6 follow COMPS order: description, symbol, size, thickness, color, text,
		// orientation.
		pnHeader.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = 0;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.gridx = 0;
		pnHeader.add(lbAlignment, gbc);
		
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 1;
		// Extra width goes to symbol, size and thickness in a 0.2 : 0.4 : 0.4 ratio. Color, text
		// and orientation keep their size (fill NONE, weight 0).
		gbc.weightx = 0.2;
		pnHeader.add(lbSymbol, gbc);
		
		gbc.gridx = 2;
		gbc.weightx = 0.4;
		pnHeader.add(lbSize, gbc);
		
		gbc.gridx = 3;
		gbc.weightx = 0.4;
		pnHeader.add(lbThickness, gbc);
		
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.gridx = 4;
		pnHeader.add(lbColor, gbc);
		
		gbc.gridx = 5;
		pnHeader.add(lbDecoration, gbc);
		
		gbc.gridx = 6;
		pnHeader.add(lbOrientation, gbc);
	}
	
	/**
	 * Create Theme Panel.
	 */
	private void createThemePanel() {
		final Dimension[] minDims = pnPointStyles[0].getSize(1);
		final Dimension[] prefDims = pnPointStyles[0].getSize(2);
		
		lbTheme.setMinimumSize(minDims[COMPS.LB_DESCR.ordinal()]);
		lbTheme.setPreferredSize(prefDims[COMPS.LB_DESCR.ordinal()]);
		// The maximum is capped at the preferred size, so the label does not stretch under
		// BoxLayout.
		lbTheme.setMaximumSize(prefDims[COMPS.LB_DESCR.ordinal()]);
		
		// Twice the symbol combo's minimum width at the same height; for example, a 60x22 minimum
		// gives a 120x22 theme combo.
		int wCbTheme = 2 * minDims[COMPS.CB_SYMBOL.ordinal()].width;
		int hCbTheme = minDims[COMPS.CB_SYMBOL.ordinal()].height;
		Dimension cbDim = new Dimension(wCbTheme, hCbTheme);
		cbTheme = new JComboBox<Theme>();
		cbTheme.setMinimumSize(cbDim);
		cbTheme.setPreferredSize(cbDim);
		cbTheme.setMaximumSize(cbDim);
		
		// Items are added before the listener is attached, so selecting the first added item fires
		// no theme logic.
		Theme[] themes = Theme.values();
		for (int i = 0; i < themes.length; i++) {
			cbTheme.addItem(themes[i]);
		}

		pnTheme = new JPanel();
		pnTheme.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = 0;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.gridx = 0;
		pnTheme.add(lbTheme, gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 1;
		gbc.weightx = 0.2;
		pnTheme.add(cbTheme, gbc);
		
		gbc.gridx = 2;
		gbc.weightx = 0.8;
		// Fixed width and height, so changing the recommendation text or icon does not resize the
		// theme row.
		lbRecomandation.setMinimumSize(new Dimension(346, 23));
		lbRecomandation.setPreferredSize(new Dimension(346, 23));
		lbRecomandation.setMaximumSize(new Dimension(346, 23));
		pnTheme.add(lbRecomandation, gbc);
		
		// Runs on every setSelectedItem call too, because JComboBox fires an action event even
		// when the selection does not change. For example, setSpcSetup sets oldSelectedTheme
		// first, so its own setSelectedItem call skips both branches below.
		cbTheme.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Theme crtSelectedTheme = (Theme) cbTheme.getSelectedItem();
				
				/*
				 * If old theme was NO THEME but a new theme is selected
				 * store old custom manual decoration.
				 */
				if (oldSelectedTheme == Theme.NO_THEME && crtSelectedTheme != Theme.NO_THEME) {
					// Saves the rows before a theme overwrites them; without this, manual edits
					// made under NO_THEME would be lost.
					fillMainCustomDecoratorsFromGUI();
				}
				
				/*
				 * If old theme was different from NO THEME but new theme
				 * is NO THEME apply old manual decorators to GUI.
				 */
				if (oldSelectedTheme != Theme.NO_THEME && crtSelectedTheme == Theme.NO_THEME) {
					// Going back to NO_THEME shows the custom decorations saved when the theme was
					// chosen, not the theme's values.
					applyMainDecoratorsToGui(customMainDecos);
				}
				
				lbRecomandation.setIcon(crtSelectedTheme.getImage());
				lbRecomandation.setText(crtSelectedTheme.getRecomandation());
				
				// Only these three themes replace the theme maps. For any other non-NO_THEME value
				// only the recommendation icon and text change, and themeMainDecos keeps its
				// previous contents.
				if (crtSelectedTheme == Theme.DEFAULT || crtSelectedTheme == Theme.VIOLATION_IDS || crtSelectedTheme == Theme.VIOLATION_TYPES) {

					AbstractTheme aTheme = ThemeFactory.createTheme(crtSelectedTheme);
					themeViolTypeSpecificDecos = aTheme.getViolDecorators();
					themeMainDecos = aTheme.getMainDecorators();
					
					applyMainDecoratorsToGui(themeMainDecos);
				}
				
				// Updated last so both branches above compare against the previous selection.
				oldSelectedTheme = crtSelectedTheme;
			}
		});
	}
	
	/**
	 * Create Violation-Type specific decorations panel.
	 */
	private void createPnViolSpecificDecos() {
		// The button stays enabled in read-only mode; read-only state is passed to the dialog
		// instead.
		btViolTypeSpecificDecos = new JButton(BT_VIOL_TYPE_SPECIFIC_DECOS);
		
		final Dimension[] prefDims = pnPointStyles[0].getSize(2);
		Dimension dim = prefDims[COMPS.LB_DESCR.ordinal()];
		
		lbViolTypeSpecificDecos.setMinimumSize(dim);
		lbViolTypeSpecificDecos.setPreferredSize(dim);
		lbViolTypeSpecificDecos.setMaximumSize(dim);
				
		pnViolSpecificDecos = new JPanel();
		// A horizontal strip with a fixed 5-pixel gap around the button; the label uses the
		// description-column width so the button lines up with the row controls.
		pnViolSpecificDecos.setLayout(new BoxLayout(pnViolSpecificDecos, BoxLayout.X_AXIS));
		pnViolSpecificDecos.add(lbViolTypeSpecificDecos);
		pnViolSpecificDecos.add(Box.createRigidArea(new Dimension(5, 0)));
		pnViolSpecificDecos.add(btViolTypeSpecificDecos);
		pnViolSpecificDecos.add(Box.createRigidArea(new Dimension(5, 0)));
		pnViolSpecificDecos.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
				
		btViolTypeSpecificDecos.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				final ViolationDecosPanel pnViolationDecos = new ViolationDecosPanel();
				
				Theme crtSelectedTheme = (Theme) cbTheme.getSelectedItem();
				
				// The dialog edits the map pair that matches the current selection: custom maps
				// for NO_THEME, otherwise the theme maps.
				if (crtSelectedTheme == Theme.NO_THEME) {
					pnViolationDecos.setModel(customMainDecos, customViolTypeSpecificDecos);
				} else {
					pnViolationDecos.setModel(themeMainDecos, themeViolTypeSpecificDecos);
				}
				pnViolationDecos.setReadOnly(isReadOnly);
				
				JDialog parentDlg = (JDialog) SomeUtilities.getParentWindow(PointDecosPanel.this);
				OkApplyCancelDialog d = new OkApplyCancelDialog(parentDlg, 
					Localizer.localize(this, "label.viol_specific_decos", "Violation Specific Decorations"), 
					pnViolationDecos, isReadOnly);
				
				// The result is read right after setVisible returns, so the code expects the user
				// to have finished with the dialog by then.
				pnViolationDecos.requestFocusInWindow();
			    d.setVisible(true);
			      
			    SortedMap<ViolTypeDecoratorId, PointDecorator> newViolTypeSpecificDecos = pnViolationDecos.getSelViolSpecificDecorators();
			    
			    // Stays null when no theme is selected, so only the NO_THEME part of the test
			    // below can then be true.
			    Theme guessedTheme = null;
			    if (crtSelectedTheme != Theme.NO_THEME) {
			    	guessedTheme = ThemeFactory.guessTheme(themeMainDecos, newViolTypeSpecificDecos);
			    }
			    
			    // Edits are kept only when they no longer match a theme, or when no theme was
			    // selected. For example, with DEFAULT selected and edits that guessTheme maps to
			    // NO_THEME, the map is copied and the combo switches to NO_THEME. If the guess
			    // names a theme, nothing is stored.
			    if (guessedTheme == Theme.NO_THEME || crtSelectedTheme == Theme.NO_THEME) {
			    	customViolTypeSpecificDecos = new TreeMap<ViolTypeDecoratorId, PointDecorator>(newViolTypeSpecificDecos);
			    	// This selection fires the combo listener; coming from a theme, it loads
			    	// customMainDecos into the rows, while the new violation map is already
			    	// stored.
			    	cbTheme.setSelectedItem(Theme.NO_THEME);
			    }
			    
			    pnViolationDecos.dispose();
			}
		});
	}

	/**
	 * Set spc chart setup.
	 * 
	 * @param newSetup chart setup 
	 */
	void setSpcSetup(SpcChartSetup newSetup) {
		setup = newSetup;
		
		// A HashMap copy, so theme changes replace entries in this copy rather than in the map
		// returned by the setup.
		themeMainDecos = new HashMap<DecoratorKey, PointDecorator>(setup.getMainDecorations());
		themeViolTypeSpecificDecos = setup.getViolTypeSpecificDecorators();
		
		// Fills the rows and sets each decorator's description before the theme is guessed from
		// the same maps.
		applyMainDecoratorsToGui(themeMainDecos);
		
		oldSelectedTheme = ThemeFactory.guessTheme(themeMainDecos, themeViolTypeSpecificDecos);

		// These take the getter results without a copy, so fillMainCustomDecoratorsFromGUI's
		// clear() acts on whatever map getMainDecorations returned.
		customViolTypeSpecificDecos = setup.getViolTypeSpecificDecorators();
		customMainDecos = setup.getMainDecorations();
		
		// Done after the custom maps are set, because this call fires the listener, which may read
		// them.
		cbTheme.setSelectedItem(oldSelectedTheme);
	}
	
	/**
	 * Apply changes to the setup.
	 */
	void apply() {
		// Runs before any decoration is written back.
		setup.clearStaledMainDecorations();
		
		// The listener keeps oldSelectedTheme equal to the last handled selection, so it decides
		// which map pair is saved.
		if (oldSelectedTheme == Theme.NO_THEME) {
			// Reads the rows again so that edits made since the last switch are included.
			fillMainCustomDecoratorsFromGUI();
			
			Set<Map.Entry<DecoratorKey, PointDecorator>> entries = customMainDecos.entrySet();
			for (Map.Entry<DecoratorKey, PointDecorator> entry : entries) {
				setup.setMainDecoration(entry.getKey(), entry.getValue().getPointStyle());
			}
			
			// Stores the violation map last edited through the dialog, or the one loaded by
			// setSpcSetup.
			setup.setViolTypeSpecificDecorators(customViolTypeSpecificDecos);
		} else {
			// Only each decorator's PointStyle is written back, through setMainDecoration.
			Set<Map.Entry<DecoratorKey, PointDecorator>> entries = themeMainDecos.entrySet();
			for (Map.Entry<DecoratorKey, PointDecorator> entry : entries) {
				setup.setMainDecoration(entry.getKey(), entry.getValue().getPointStyle());
			}
			
			setup.setViolTypeSpecificDecorators(themeViolTypeSpecificDecos);
			
		}
	}
	
	/**
	 * Fill in custom decorators from GUI.
	 */
	private void fillMainCustomDecoratorsFromGUI() {
		// Empties the map first so that only the seventeen keys below remain.
		customMainDecos.clear();
		
		// Each index must match the key applyMainDecoratorsToGui uses for that row, or styles end
		// up under the wrong key.
		storePd(DecoratorKey.BASIC, pnPointStyles[0].getPointStyle());
		storePd(DecoratorKey.OVERLAY_EWMA, pnPointStyles[1].getPointStyle());
		storePd(DecoratorKey.VIOL_IN_CHART, pnPointStyles[2].getPointStyle());
		storePd(DecoratorKey.VIOL_IN_OTHER_CHART, pnPointStyles[3].getPointStyle());
		storePd(DecoratorKey.VIOL_IN_CKC_SAME_STAT_VALUE, pnPointStyles[4].getPointStyle());
		storePd(DecoratorKey.VIOL_IN_CKC_OTHER_STAT_VALUE, pnPointStyles[5].getPointStyle());
		storePd(DecoratorKey.WE_VIOL, pnPointStyles[6].getPointStyle());
		storePd(DecoratorKey.OUT_OF_ORD, pnPointStyles[7].getPointStyle());
		storePd(DecoratorKey.FLAGGED, pnPointStyles[8].getPointStyle());
		storePd(DecoratorKey.EXCLUDED, pnPointStyles[9].getPointStyle());
		storePd(DecoratorKey.COMMENT_INTERN, pnPointStyles[10].getPointStyle());
		storePd(DecoratorKey.COMMENT_EXTERN, pnPointStyles[11].getPointStyle());
		storePd(DecoratorKey.COMMENT_VIOL, pnPointStyles[12].getPointStyle());
		storePd(DecoratorKey.UNCOMMENTED, pnPointStyles[13].getPointStyle());
		storePd(DecoratorKey.NOT_FILTER, pnPointStyles[14].getPointStyle());
		storePd(DecoratorKey.ADDITIONAL_ANNOTATIONS, pnPointStyles[15].getPointStyle());
		
		// The cursor row is the last array slot, index 16.
		storePd(DecoratorKey.CURSOR, pnPointStyles[16].getPointStyle());
	}
	
	/**
	 * Create actual decorator.
	 * 
	 * @param dk decorator key
	 * @param ps point style
	 * @return decorator
	 */
	private PointDecorator createPd(DecoratorKey dk, PointStyle ps) {
		// Looks up the existing decorator under dk.getSpcK() first and under dk itself second,
		// reading the setup's current map.
		PointDecorator oldPd = setup.getMainDecorations().get(dk.getSpcK());
		if (oldPd == null) {
			oldPd = setup.getMainDecorations().get(dk);
		}
		
		// No decorator under either key: null is returned, and storePd stores that null.
		if (oldPd == null) {
			return null;
		}

		// Keeps the reference key, reference value and rule of the old decorator and takes only
		// the visual fields from ps. Note that the constructor takes thickness before size.
		return new PointDecorator(oldPd.getRefKey(), oldPd.getRefValue(), oldPd.getRule(),
			ps.getSymbol(), ps.getThickness(), ps.getSize(), ps.getColor(), ps.getDecorationText(),
			ps.getDecorationTextDescriptor());
	}
	
	/**
	 * Store actual decorator with key, given details..
	 * 
	 * @param dk decorator key
	 * @param ps point style
	 */
	private void storePd(DecoratorKey dk, PointStyle ps) {
		PointDecorator pd = createPd(dk, ps);
		// Stores createPd's result as is, null included, replacing any earlier entry for dk.
		customMainDecos.put(dk, pd);
	}
	
	/**
	 * Fill decorations from theme/custom map to gui.
	 * 
	 * @param aMainDecosMap map or decorators
	 */
	private void applyMainDecoratorsToGui(Map<DecoratorKey, PointDecorator> aMainDecosMap) {
		// Every one of the seventeen keys must be in the map; if one is missing, dd is null and
		// setDescription throws NullPointerException.
		PointDecorator dd = aMainDecosMap.get(DecoratorKey.BASIC);
		// This changes the decorator object held in the given map, not a copy.
		dd.setDescription(LMT_BASIC_DECO.getLabel());
		pnPointStyles[0].setPointStyle(dd.getPointDeco());
		pnPointStyles[0].setMnemonic(LMT_BASIC_DECO.getMnemonic());
		
		dd = aMainDecosMap.get(DecoratorKey.OVERLAY_EWMA);
		dd.setDescription(LMT_OVERLAY_VALUES.getLabel());
		pnPointStyles[1].setPointStyle(dd.getPointDeco());
		pnPointStyles[1].setMnemonic(LMT_OVERLAY_VALUES.getMnemonic());

		dd = aMainDecosMap.get(DecoratorKey.VIOL_IN_CHART);
		dd.setDescription(LMT_VIOL_IN_CHART.getLabel());
		pnPointStyles[2].setPointStyle(dd.getPointDeco());
		pnPointStyles[2].setMnemonic(LMT_VIOL_IN_CHART.getMnemonic());

		dd = aMainDecosMap.get(DecoratorKey.VIOL_IN_OTHER_CHART);
		dd.setDescription(LMT_VIOL_IN_OTHER_CHART.getLabel());
		pnPointStyles[3].setPointStyle(dd.getPointDeco());
		pnPointStyles[3].setMnemonic(LMT_VIOL_IN_OTHER_CHART.getMnemonic());
		
		dd = aMainDecosMap.get(DecoratorKey.VIOL_IN_CKC_SAME_STAT_VALUE);
		dd.setDescription(LMT_VIOL_IN_CKC_SAME_STAT_VALUE.getLabel());
		pnPointStyles[4].setPointStyle(dd.getPointDeco());
		pnPointStyles[4].setMnemonic(LMT_VIOL_IN_CKC_SAME_STAT_VALUE.getMnemonic());
		
		dd = aMainDecosMap.get(DecoratorKey.VIOL_IN_CKC_OTHER_STAT_VALUE);
		dd.setDescription(LMT_VIOL_CKC_OTHER_STAT_VALUE.getLabel());
		pnPointStyles[5].setPointStyle(dd.getPointDeco());
		pnPointStyles[5].setMnemonic(LMT_VIOL_CKC_OTHER_STAT_VALUE.getMnemonic());
		
		dd = aMainDecosMap.get(DecoratorKey.WE_VIOL);
		dd.setDescription(LMT_WE_VIOL_RULE.getLabel());
		pnPointStyles[6].setPointStyle(dd.getPointDeco());
		pnPointStyles[6].setMnemonic(LMT_WE_VIOL_RULE.getMnemonic());

		dd = aMainDecosMap.get(DecoratorKey.OUT_OF_ORD);
		dd.setDescription(LMT_OUT_OF_ORDER.getLabel());
		pnPointStyles[7].setPointStyle(dd.getPointDeco());
		pnPointStyles[7].setMnemonic(LMT_OUT_OF_ORDER.getMnemonic());
		
		dd = aMainDecosMap.get(DecoratorKey.FLAGGED);
		dd.setDescription(LMT_FLAGGED_VALUES.getLabel());
		pnPointStyles[8].setPointStyle(dd.getPointDeco());
		pnPointStyles[8].setMnemonic(LMT_FLAGGED_VALUES.getMnemonic());

		dd = aMainDecosMap.get(DecoratorKey.EXCLUDED);
		dd.setDescription(LMT_EXCLUDED_VALUES.getLabel());
		pnPointStyles[9].setPointStyle(dd.getPointDeco());
		pnPointStyles[9].setMnemonic(LMT_EXCLUDED_VALUES.getMnemonic());
		
		dd = aMainDecosMap.get(DecoratorKey.COMMENT_INTERN);
		dd.setDescription(LMT_INTERNAL_COMMENT.getLabel());
		pnPointStyles[10].setPointStyle(dd.getPointDeco());
		pnPointStyles[10].setMnemonic(LMT_INTERNAL_COMMENT.getMnemonic());
		
		dd = aMainDecosMap.get(DecoratorKey.COMMENT_EXTERN);
		dd.setDescription(LMT_EXTERNAL_COMMENT.getLabel());
		pnPointStyles[11].setPointStyle(dd.getPointDeco());
		pnPointStyles[11].setMnemonic(LMT_EXTERNAL_COMMENT.getMnemonic());
		
		dd = aMainDecosMap.get(DecoratorKey.COMMENT_VIOL);
		dd.setDescription(LMT_VIOLATION_COMMENT.getLabel());
		pnPointStyles[12].setPointStyle(dd.getPointDeco());
		pnPointStyles[12].setMnemonic(LMT_VIOLATION_COMMENT.getMnemonic());
		
		dd = aMainDecosMap.get(DecoratorKey.UNCOMMENTED);
		dd.setDescription(LMT_VAL_TO_BE_COMMENTED.getLabel());
		pnPointStyles[13].setPointStyle(dd.getPointDeco());
		pnPointStyles[13].setMnemonic(LMT_VAL_TO_BE_COMMENTED.getMnemonic());		

		dd = aMainDecosMap.get(DecoratorKey.NOT_FILTER);
		dd.setDescription(LMT_NOT_FILTER_MATCH.getLabel());
		pnPointStyles[14].setPointStyle(dd.getPointDeco());
		pnPointStyles[14].setMnemonic(LMT_NOT_FILTER_MATCH.getMnemonic());
		
		dd = aMainDecosMap.get(DecoratorKey.ADDITIONAL_ANNOTATIONS);
		dd.setDescription(LMT_ADDITIONAL_ANNOTATIONS.getLabel());
		pnPointStyles[15].setPointStyle(dd.getPointDeco());
		pnPointStyles[15].setMnemonic(LMT_ADDITIONAL_ANNOTATIONS.getMnemonic());
		
		dd = aMainDecosMap.get(DecoratorKey.CURSOR);
		dd.setDescription(LMT_CURSOR.getLabel());
		pnPointStyles[16].setPointStyle(dd.getPointDeco());
		// The cursor uses the last row, matching createPnCursor.
		pnPointStyles[16].setMnemonic(LMT_CURSOR.getMnemonic());
	}
	
	void setReadOnly(boolean readOnly) {
		this.isReadOnly = readOnly;
		
		// Also records isReadOnly for the violation dialog; the button itself stays enabled.
		cbTheme.setEnabled(!readOnly);
		for (int i = 0; i < pnPointStyles.length; i++) {
			pnPointStyles[i].setReadOnly(readOnly);
		}
	}
	
	/**
	 * Dispose all resources.
	 */
	void dispose() {
		// Cleared before the early return, so a second call only clears setup again.
		setup = null;
		
		// A null array means dispose already ran; everything below runs once.
		if (pnPointStyles == null) {
			return;
		}

		for (int i = 0; i < pnPointStyles.length; i++) {
			pnPointStyles[i].dispose();
			pnPointStyles[i] = null;
		}
		
		pnPointStyles = null;

		// Removes the child panels from this panel before their layouts are cleared below.
		removeAll();
		setLayout(null);

		if (themeMainDecos != null) {
			themeMainDecos = null;
		}

		themeViolTypeSpecificDecos = null;
		
		if (pnCursorDeco != null) {
			pnCursorDeco.setLayout(null);
			pnCursorDeco = null;
		}
		
		if (pnBasicDeco != null) {
			pnBasicDeco.setLayout(null);
			pnBasicDeco = null;
		}
		
		if (pnViolSpecificDecos != null) {
			pnViolSpecificDecos.setLayout(null);
			pnViolSpecificDecos = null;
		}
		
		// Detaches the button and combo listeners last; the cbTheme and btViolTypeSpecificDecos
		// fields are never set to null, so these calls have targets.
		SomeUtilities.removeListeners(btViolTypeSpecificDecos);
		SomeUtilities.removeListeners(cbTheme);
	}
}
