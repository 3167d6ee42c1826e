/*
 * Swing panel that edits chart background, axis background, foreground, gradient, tic label font
 * and other text font for several chart types at once. setSpcSetup must run before apply: it
 * stores the setup and chart types, gathers each type's current values into arrays and hands them
 * to the multi-value edit panels. apply writes the edited values back to every listed chart type,
 * skipping any field whose edit panel reports keep selected. With the MPC flag, axis background,
 * foreground and fonts are read from and written to the setup's MPC sub-setup, and chart
 * background and gradient are never written.
 */
package com.talriro.chart.spc.gui;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.input.CamCheckBox;
import com.talriro.jfc.utility.CamPanel;
import com.talriro.jfc.utility.styles.ColorEditPanel;
import com.talriro.jfc.utility.styles.FontEditPanel;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

final class IndivColorsFontsPanel extends JPanel {
    private static final long serialVersionUID = 0;

    private static final LocalizedMenuText lmtAxisBackground = Localizer.localizeMenu(IndivColorsFontsPanel.class, "mn.indiv_axis_background", "Axis background", 'A', "", "", 1);
    private static final LocalizedMenuText lmtForeground = Localizer.localizeMenu(IndivColorsFontsPanel.class, "mn.indiv_foreground", "Foreground", 'F', "", "", 1);
    private static final LocalizedMenuText lmtChartBackground = Localizer.localizeMenu(IndivColorsFontsPanel.class, "mn.indiv_char_background", "Chart background", 'C', "", "", 1);
    private static final LocalizedMenuText lmtTicLabel = Localizer.localizeMenu(IndivColorsFontsPanel.class, "mn.indiv_tic_label", "Tic labels", 'T', "", "", 1);
    private static final LocalizedMenuText lmtGradient = Localizer.localizeMenu(IndivColorsFontsPanel.class, "cb.gradient_back", "Gradient on background", 'G', "", "", 7);

    private static final String axisBackgroundTitle = Localizer.localize(IndivColorsFontsPanel.class, "label.indiv_axis_background", "Choose Axis Background Color");
    private static final String foregroundTitle = Localizer.localize(IndivColorsFontsPanel.class, "label.indiv_foreground", "Choose Foreground Color");
    private static final String chartBackgroundTitle = Localizer.localize(IndivColorsFontsPanel.class, "label.indiv_chart_background", "Choose Chart Background Color");
    private static final LocalizedMenuText lmtOtherTextFont = Localizer.localizeMenu(IndivColorsFontsPanel.class, "mn.indiv_other_text", "Other text", 'O', "", "", 1);

    /**
     * Holds the setup and chart types given to setSpcSetup; both stay null until then, so apply
     * needs that call first.
     */
    private SpcChartSetup setup;
    /**
     * Fixed at construction; it chooses between the setup and its MPC sub-setup in both reading
     * and writing.
     */
    private boolean useMpc = false;
    private ChartType[] chartTypes;

    private ColorEditPanel pnChartBackground;
    private ColorEditPanel pnAxisBackground;
    private ColorEditPanel pnForeground;
    private FontEditPanel pnTicLabelFont;
    private FontEditPanel pnOtherTextFont;
    private CamCheckBox cbGradient;

    private SelectedChartTypesPanel pnCharts;

    /**
     * isCommonXAxis decides which color rows are laid out and whether the chart type list is
     * shown.
     */
    public IndivColorsFontsPanel(boolean isCommonXAxis, boolean isMpc) {
        useMpc = isMpc;
        setName("IndivColorFonts");

        JPanel pnColors = initPnColors(isCommonXAxis);
        JPanel pnFonts = initPnFonts();
        pnCharts = new SelectedChartTypesPanel();

        JPanel pnColorsAndFonts = new JPanel();
        pnColorsAndFonts.setLayout(new BoxLayout(pnColorsAndFonts, BoxLayout.Y_AXIS));
        pnColorsAndFonts.add(pnColors);
        // Leaves a fixed 10-pixel vertical gap between the color group and the font group.
        pnColorsAndFonts.add(Box.createRigidArea(new Dimension(0, 10)));
        pnColorsAndFonts.add(pnFonts);

        setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
        setLayout(new BorderLayout());
        add(pnColorsAndFonts, BorderLayout.WEST);
        // The chart type list is always created and always updated by setSpcSetup, but it is only
        // placed on screen when the X axis is not common.
        if (!isCommonXAxis) add(pnCharts, BorderLayout.EAST);
    }

    /**
     * Only valid after construction, since every edit component is created by the init methods.
     * The gradient box is disabled, while the other fields use their own read-only mode.
     */
    public void setReadOnly(boolean isReadOnly) {
        pnChartBackground.setReadOnly(isReadOnly);
        pnAxisBackground.setReadOnly(isReadOnly);
        pnForeground.setReadOnly(isReadOnly);
        cbGradient.setEnabled(!isReadOnly);
        pnTicLabelFont.setReadOnly(isReadOnly);
        pnOtherTextFont.setReadOnly(isReadOnly);
    }

    private JPanel initPnColors(boolean isCommonXAxis) {
        JPanel pnColors = new CamPanel(Localizer.localize(this, "label.colors", "Colors"));
        pnChartBackground = new ColorEditPanel();
        pnChartBackground.setTitle(chartBackgroundTitle);
        pnChartBackground.setLabelText(lmtChartBackground.getLabel());
        pnChartBackground.setMnemonic(lmtChartBackground.getMnemonic());

        pnAxisBackground = new ColorEditPanel();
        pnAxisBackground.setLabelText(lmtAxisBackground.getLabel());
        pnAxisBackground.setMnemonic(lmtAxisBackground.getMnemonic());
        pnAxisBackground.setTitle(axisBackgroundTitle);

        pnForeground = new ColorEditPanel();
        pnForeground.setLabelText(lmtForeground.getLabel());
        pnForeground.setMnemonic(lmtForeground.getMnemonic());
        pnForeground.setTitle(foregroundTitle);

        cbGradient = new CamCheckBox(lmtGradient.getLabel());
        cbGradient.setMnemonic(lmtGradient.getMnemonic());
        // Starts as tri-state; setChkGradient switches it to two-state when all chart types agree.
        cbGradient.setTriState(true);

        // With a common X axis only two rows are added, so the chart background and gradient
        // controls exist but are not shown.
        if (isCommonXAxis) {
            // Aligns the rows by giving every label the widest preferred width; for widths 80 and
            // 95, both labels get 95.
            int maxw = Math.max(pnAxisBackground.getPreferredLabelWidth(), pnForeground.getPreferredLabelWidth());
            pnAxisBackground.setPreferredLabelWidth(maxw);
            pnForeground.setPreferredLabelWidth(maxw);

            pnColors.setLayout(new GridLayout(2, 1));
            pnColors.add(pnAxisBackground);
            pnColors.add(pnForeground);
        }
        else {
            int maxw = Math.max(pnChartBackground.getPreferredLabelWidth(), pnAxisBackground.getPreferredLabelWidth());
            maxw = Math.max(maxw, pnForeground.getPreferredLabelWidth());
            pnChartBackground.setPreferredLabelWidth(maxw);
            pnAxisBackground.setPreferredLabelWidth(maxw);
            pnForeground.setPreferredLabelWidth(maxw);

            pnColors.setLayout(new GridLayout(4, 1));
            pnColors.add(pnChartBackground);
            pnColors.add(pnAxisBackground);
            pnColors.add(pnForeground);
            pnColors.add(cbGradient);
        }
        return pnColors;
    }

    private JPanel initPnFonts() {
        // Initiate fonts
        pnTicLabelFont = new FontEditPanel();
        pnTicLabelFont.setLabelText(lmtTicLabel.getLabel());
        pnTicLabelFont.setMnemonic(lmtTicLabel.getMnemonic());
        pnOtherTextFont = new FontEditPanel();
        pnOtherTextFont.setLabelText(lmtOtherTextFont.getLabel());
        pnOtherTextFont.setMnemonic(lmtOtherTextFont.getMnemonic());

        // Same alignment rule as the color rows, applied to the two font labels.
        int maxw = Math.max(pnTicLabelFont.getPreferredLabelWidth(), pnOtherTextFont.getPreferredLabelWidth());
        pnTicLabelFont.setPreferredLabelWidth(maxw);
        pnOtherTextFont.setPreferredLabelWidth(maxw);

        JPanel pnFonts = new CamPanel(Localizer.localize(this, "label.fonts", "Fonts"));
        pnFonts.setLayout(new GridLayout(2, 1));
        pnFonts.add(pnTicLabelFont);
        pnFonts.add(pnOtherTextFont);

        return pnFonts;
    }

    /**
     * Index i of each array holds the value for chartTypes[i], so the edit panels get one entry
     * per chart type. An empty chart type array fails in setChkGradient when it reads the first
     * element.
     */
    public void setSpcSetup(SpcChartSetup newSetup, ChartType[] newChartTypes) {
        setup = newSetup;
        chartTypes = newChartTypes;
        int len = chartTypes.length;
        Color[] chartBkgColors = new Color[len];
        Color[] xAxisColors = new Color[len];
        Color[] foregroundColors = new Color[len];
        Font[] ticFonts = new Font[len];
        Font[] otherFonts = new Font[len];
        boolean[] gradients = new boolean[len];

        ChartType ct;
        for (int i = 0; i < len; i++) {
            ct = chartTypes[i];
            chartBkgColors[i] = setup.getChartBackground(ct);
            // Chart background and gradient are always read from the main setup, even in MPC mode.
            xAxisColors[i] = useMpc ? setup.getMpcChartSetup().getAxisBackground(ct) : setup.getAxisBackground(ct);
            foregroundColors[i] = useMpc ? setup.getMpcChartSetup().getForeground(ct) : setup.getForeground(ct);
            otherFonts[i] = useMpc ? setup.getMpcChartSetup().getOtherFont(ct) : setup.getOtherFont(ct);
            ticFonts[i] = useMpc ? setup.getMpcChartSetup().getTicFont(ct) : setup.getTicFont(ct);
            gradients[i] = setup.isGradient(ct);
        }

        pnChartBackground.setColor(chartBkgColors);
        pnAxisBackground.setColor(xAxisColors);
        pnForeground.setColor(foregroundColors);
        // Collapses the per-type gradient flags into one checkbox state.
        setChkGradient(gradients);
        pnCharts.setSpcSetup(setup, chartTypes);
        pnTicLabelFont.setFont(ticFonts);
        pnOtherTextFont.setFont(otherFonts);
    }

    /**
     * Updates the stored setup in place and returns that same object.
     */
    public SpcChartSetup apply() {
        return useMpc ? applyMpcChartSetup() : applySpcChartSetup();
    }

    private SpcChartSetup applySpcChartSetup() {
        ChartType ct;

        for (int i = 0; i < chartTypes.length; i++) {
            ct = chartTypes[i];
            // The single edited value is copied to every chart type; a field with keep selected
            // leaves each type's own value untouched.
            if (!pnChartBackground.isKeepSelected()) setup.setChartBackground(ct, pnChartBackground.getColor());
            if (!pnAxisBackground.isKeepSelected()) setup.setAxisBackground(ct, pnAxisBackground.getColor());
            if (!pnForeground.isKeepSelected()) setup.setForeground(ct, pnForeground.getColor());

            // Only CLEARED or SELECTED changes the flag. Any other state, such as the grayed state
            // set for mixed values, leaves each type's gradient as it was. For example, types with
            // true and false stay true and false unless the user picks a definite state.
            CamCheckBox.Status cbGradientStatus = getChkGradient();
            if (cbGradientStatus == CamCheckBox.Status.CLEARED)
                setup.setGradient(ct, false);
            else if (cbGradientStatus == CamCheckBox.Status.SELECTED)
                setup.setGradient(ct, true);

            if (!pnTicLabelFont.isKeepSelected()) setup.setTicFont(ct, pnTicLabelFont.getFont1());
            if (!pnOtherTextFont.isKeepSelected()) setup.setOtherFont(ct, pnOtherTextFont.getFont1());
        }
        return setup;
    }

    /**
     * Writes only into the MPC sub-setup, and only axis background, foreground and the two fonts;
     * chart background and gradient are not changed here.
     */
    private SpcChartSetup applyMpcChartSetup() {
        ChartType ct;

        for (int i = 0; i < chartTypes.length; i++) {
            ct = chartTypes[i];
            if (!pnAxisBackground.isKeepSelected()) setup.getMpcChartSetup().setAxisBackground(ct, pnAxisBackground.getColor());
            if (!pnForeground.isKeepSelected()) setup.getMpcChartSetup().setForeground(ct, pnForeground.getColor());
            if (!pnTicLabelFont.isKeepSelected()) setup.getMpcChartSetup().setTicFont(ct, pnTicLabelFont.getFont1());
            if (!pnOtherTextFont.isKeepSelected()) setup.getMpcChartSetup().setOtherFont(ct, pnOtherTextFont.getFont1());
        }
        return setup;
    }

    /**
     * When every flag matches, the box becomes a plain two-state box showing that value, so {true,
     * true} gives a selected box. When they differ, as in {true, false}, it becomes tri-state and
     * shows SELECTED_AND_GRAYED.
     */
    private void setChkGradient(boolean[] gradient) {
        if (isTheSameValue(gradient)) {
            cbGradient.setTriState(false);
            cbGradient.setSelected(gradient[0]);
        }
        else {
            cbGradient.setTriState(true);
            cbGradient.setState(CamCheckBox.Status.SELECTED_AND_GRAYED);
        }
    }

    /**
     * Maps both checkbox modes to one Status, so apply can handle them the same way.
     */
    private CamCheckBox.Status getChkGradient() {
        if (cbGradient.isTriState()) {
            return cbGradient.getState();
        }
        else {
            return cbGradient.isSelected() ? CamCheckBox.Status.SELECTED : CamCheckBox.Status.CLEARED;
        }
    }

    /**
     * Needs at least one element, since it reads index 0. A single element is treated as uniform;
     * otherwise each later element is compared with the first.
     */
    private static boolean isTheSameValue(boolean[] allBooleans) {
        if (allBooleans.length == 1) return true;
        boolean firstBoolean = allBooleans[0];
        for (int i = 1; i < allBooleans.length; i++) {
            if (firstBoolean != allBooleans[i]) return false;
        }
        return true;
    }

    /**
     * Clears the setup and the chart type list. After this, setSpcSetup would fail on the null
     * chart list, so the panel should not be reused.
     */
    void dispose() {
        setup = null;
        pnCharts.dispose();
        pnCharts = null;
    	removeAll();
    }
}
