/*
 * Builds a Swing panel for editing cleanup settings in three titled groups: Common, Sample and
 * Report. The settings are day counts to keep samples, raw values, excluded samples and report
 * results, slice sizes for deletion, a cap on how many samples to delete, and whether only
 * archived data is deleted. Each numeric setting sits in a range-checked integer field, and
 * several are paired with a ForeverCheckBox whose selection disables the field and maps to a
 * stored value of zero. Callers load values through the setters, call getInputErrorMessage before
 * reading, and then read the getters. Each numeric row is built by MiniPanel from four fixed-size
 * cells, so the columns line up across all groups.
 */
package com.talriro.space.navigator;

import com.talriro.input.CamIntInputField;
import com.talriro.input.validators.IntegerRangeValidator;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

final class CleanUpEditPanel
extends JPanel {

    private static final long serialVersionUID =  0;

    // General

    private static final String LB_DELETE_SLICE_OF_NUM_DAYS = Localizer.localize(CleanUpEditPanel.class, "label.samples", "samples");
    /**
     * Unit label placed after every days-based field, not only after the delete-maximum row.
     */
    private static final String LB_DELETE_MAX_OF_NUM_DAYS   = Localizer.localize(CleanUpEditPanel.class, "label.days", "days");
    private static final String LB_DELETE_MAX_OF            = Localizer.localize(CleanUpEditPanel.class, "label.delete_maximum_of", "Delete a maximum of");
    private static final String LB_KEEP_SAMPLES             = Localizer.localize(CleanUpEditPanel.class, "label.keep_samples", "Keep samples");
    private static final String LB_KEEP_RAW_VALUES          = Localizer.localize(CleanUpEditPanel.class, "label.keep_raw_values", "Keep raw values");
    private static final String LB_KEEP_EXCLUDED_SAMPLES    = Localizer.localize(CleanUpEditPanel.class, "label.keep_excluded_samples", "Keep excluded samples");
    private static final String LB_KEEP_REPORT_RESULTS      = Localizer.localize(CleanUpEditPanel.class, "label.keep_report_results", "Keep report results");
    private static final String LB_DELETE_SLICES_OF         = Localizer.localize(CleanUpEditPanel.class, "label.delete_slices_of", "Delete slices of");
    private static final String LB_FOREVER                  = Localizer.localize(CleanUpEditPanel.class, "label.forever", "forever");
    private static final String LB_UNRESTRICTED             = Localizer.localize(CleanUpEditPanel.class, "label.unrestricted", "unrestricted");

    private static final int COLUMNS = 9;

    // Returned by the getters when the value in a field is not valid
    private static final short FIELD_VALUE_INVALID = -10000;

    /**
     * Accepts 1 to 300; setSelectRestriction falls back to 30 when given a value outside this
     * range.
     */
    private CamIntInputField nfSelectRestriction = new CamIntInputField(1, 300);

    /**
     * The upper bound 32767 equals Short.MAX_VALUE, so the short-typed getters can cast a valid
     * value without wrapping.
     */
    private CamIntInputField nfKeepSamples = new CamIntInputField(30, 32767);
    private CamIntInputField nfKeepRawValues = new CamIntInputField(30, 32767);
    private CamIntInputField nfKeepExcludedSamples = new CamIntInputField(7, 180);
    private CamIntInputField nfSampleDeleteSlice = new CamIntInputField(1, 32767);
    /**
     * This is the only range that exceeds a short, which is why its setter and getter take and
     * return int.
     */
    private CamIntInputField nfRestrictSampleSelectTo = new CamIntInputField(1, Integer.MAX_VALUE);

    /**
     * Report fields use the same ranges as their sample counterparts, and getInputErrorMessage
     * repeats these bounds in its messages.
     */
    private CamIntInputField nfKeepReportResults = new CamIntInputField(30, 32767);
    private CamIntInputField nfReportDeleteSlice = new CamIntInputField(1, 32767);

    /**
     * Extension of a checkbox with functionality to enable or disable an associated
     * field ('this.field') on selection.
     */
    private static class ForeverCheckBox extends JCheckBox {

        private static final long serialVersionUID = -737236153492793471L;
        private CamIntInputField field = null;  // The field associated with the checkbox.
        private int defaultValue = 0;           // The associated field may not have an initialization value, therefore we set a default value.

        /**
         * Default constructor. Same implementation as JCheckBox with addition of
         * parameters 'fld' and 'defValue'.
         *
         * @param title JCheckBox label
         * @param fld The 'Field'/'InputField' associated with this checkbox.
         * @param defValue The value to be set in the associated field ('field')
         *            when the selection changes.
         */
        ForeverCheckBox(String title, CamIntInputField fld, int defValue) {
            super(title);
            field = fld;
            defaultValue = defValue;
            // Writes the default at construction, so the field must already exist. The nf fields
            // are therefore declared above the checkbox fields that receive them, because instance
            // initializers run in textual order and a null field would throw here.
            field.setValue(defaultValue);
        }

        @Override
        protected void fireActionPerformed(ActionEvent event) {
            super.fireActionPerformed(event);
            // A user click changes the selection through the button model rather than through this
            // class's setSelected. The sync is therefore repeated here, after the action listeners
            // have been notified.
            updateAssociatedComponents();
        }

        @Override
        public void setSelected(boolean b) {
            super.setSelected(b);
            updateAssociatedComponents();
        }

        private void updateAssociatedComponents() {
            field.setEnabled(!isSelected());
            // Every selection change, checked or unchecked, writes the default back into the
            // field, so a value the user typed is replaced whenever the box is toggled.
            field.setValue(defaultValue);
        }

        /**
         * when checkbox is not selected, use the associated field value; otherwise
         * return 0.
         * @return the value of the associated field or 0, otherwise. If the field
         *         value is not valid we return FIELD_VALUE_INVALID.
         */
        int getValue() {
            if (isSelected())                  // If checkbox is selected we use default "zero" value
                return 0;
            if (!field.isValueValid())         // If value in field not valid, we return a 'magic default'
                return FIELD_VALUE_INVALID;
            // Reached only when the box is unselected and the field is valid; the Integer is
            // unboxed to int on return.
            Integer value = field.getValue();
            return value;
        }

        /**
         * if 'value' is equal to zero, set the checkbox selected (and reset the
         * field to its default value), otherwise store 'value' in associated field,
         * or the default value if 'value' is out of the field's range.
         */
        void setValue(int value) {
            // Selecting or unselecting first resets the field to the default through
            // updateAssociatedComponents. For example, setValue(45) on the keep-samples box
            // unselects it, enables the field, writes 180 and then overwrites it with 45.
            setSelected(value == 0);
            if (value == 0)
                return;
            IntegerRangeValidator intValidator = field.getValidator();
            // An out-of-range value keeps the default. For example, setValue(10) against the
            // 30..32767 range leaves 180 in the field while the box stays unselected.
            if (value >= intValidator.getMin() && value <= intValidator.getMax())
                field.setValue(value);
            else field.setValue(defaultValue);
        }
    }
    /**
     * Created through Localizer.localizeButton and cast to JCheckBox. Its selection maps to the
     * "Y"/"N" strings in setCleanupOnlyArchived and getCleanupOnlyArchived.
     */
    private JCheckBox cbDeleteOnlyArchived = (JCheckBox)Localizer.localizeButton(this, "cb.cleanup_lds_only_archived", new LocalizedMenuText(
        "Delete only archived samples and raw values",    // default label as string
        '\000',                                           // menuitem shortcut as char
        "", "",                                           // accelerator and alternative accelerator as strings
        7                                                 // image type as int
    ));
    /**
     * The defaults 180 for samples and 90 for raw values satisfy the rule in getInputErrorMessage
     * that raw values are not kept longer than samples.
     */
    private ForeverCheckBox cbKeepSamplesForever = new ForeverCheckBox(LB_FOREVER, nfKeepSamples, 180);
    private ForeverCheckBox cbKeepRawValuesForever = new ForeverCheckBox(LB_FOREVER, nfKeepRawValues, 90);
    /**
     * The default 10 lies inside the field's 7..180 range.
     */
    private ForeverCheckBox cbKeepExcludedSamplesForever = new ForeverCheckBox(LB_FOREVER, nfKeepExcludedSamples, 10);
    private JCheckBox cbDeleteOnlyArchivedReports = (JCheckBox)Localizer.localizeButton(this, "cb.cleanup_lds_only_archived_reports", new LocalizedMenuText(
        "Delete only archived report results",            // default label as string
        '\000',                                           // menuitem shortcut as char
        "", "",                                           // accelerator and alternative accelerator as strings
        7                                                 // image type as int
    ));
    /**
     * The default 360 days is shown while the box is selected and after each toggle.
     */
    private ForeverCheckBox cbKeepReportResultsForever = new ForeverCheckBox(LB_FOREVER, nfKeepReportResults, 360);
    /**
     * Selecting "unrestricted" corresponds to -1 at the setter and getter boundary. The 10000
     * default only fills the field shown to the user.
     */
    private ForeverCheckBox cbSampleSelectToUnrestricted = new ForeverCheckBox(LB_UNRESTRICTED, nfRestrictSampleSelectTo, 10000);

    /**
     * Group panels for the three setting groups, stacked vertically by the GridBagLayout set up at
     * the end of the constructor.
     */
    private JPanel pnCommon = new JPanel();
    private JPanel pnSample = new JPanel();
    private JPanel pnReport = new JPanel();

    /**
     * Runs in this order: localize the group titles, size the label, field, unit and checkbox
     * columns, build one MiniPanel per row, then stack the rows into the group panels.
     */
    CleanUpEditPanel() {
        String titleCommon = Localizer.localize(this, "label._common_", " Common ");
        String titleSample = Localizer.localize(this, "label._sample_", " Sample ");
        String titleReport = Localizer.localize(this, "label._report_", " Report ");
        // The empty border sits outside the titled border, giving each group a margin of 20 top,
        // 20 left, 10 bottom and 5 right around its frame.
        Border emptyBorder = BorderFactory.createEmptyBorder(20, 20, 10, 5);
        pnCommon.setBorder(BorderFactory.createCompoundBorder(emptyBorder, new TitledBorder(titleCommon)));
        pnSample.setBorder(BorderFactory.createCompoundBorder(emptyBorder, new TitledBorder(titleSample)));
        pnReport.setBorder(BorderFactory.createCompoundBorder(emptyBorder, new TitledBorder(titleReport)));

        // Labels
        // The widest label is used for length calculations
        JLabel lbSelectNrDays            = new JLabel(LB_DELETE_MAX_OF);
        JLabel lbKeepSamples             = new JLabel(LB_KEEP_SAMPLES);
        JLabel lbKeepRawValues           = new JLabel(LB_KEEP_RAW_VALUES);
        JLabel lbKeepExcludedSamples     = new JLabel(LB_KEEP_EXCLUDED_SAMPLES);
        JLabel lbSampleDeleteSlice       = new JLabel(LB_DELETE_SLICES_OF);
        JLabel lbRestrictSampleSelectTo  = new JLabel(LB_DELETE_MAX_OF);

        JLabel lbKeepReportResults       = new JLabel(LB_KEEP_REPORT_RESULTS);
        JLabel lbReportDeleteSlice       = new JLabel(LB_DELETE_SLICES_OF);

        // The widest caption across all three groups sets the first column width, so the fields
        // line up across groups. The labels must hold their final text before they are measured.
        int maxW1 = Math.max(lbSelectNrDays.getPreferredSize().width, lbKeepSamples.getPreferredSize().width);
        maxW1 = Math.max(maxW1, lbKeepRawValues.getPreferredSize().width);
        maxW1 = Math.max(maxW1, lbKeepExcludedSamples.getPreferredSize().width);
        maxW1 = Math.max(maxW1, lbSampleDeleteSlice.getPreferredSize().width);
        maxW1 = Math.max(maxW1, lbRestrictSampleSelectTo.getPreferredSize().width);
        maxW1 = Math.max(maxW1, lbKeepReportResults.getPreferredSize().width);
        maxW1 = Math.max(maxW1, lbReportDeleteSlice.getPreferredSize().width);
        // The height is taken from one label, which assumes all captions share the same font
        // height.
        Dimension dim1 = new Dimension(maxW1, lbSelectNrDays.getPreferredSize().height);

        // Fields
        Dimension dim2 = new Dimension(90, nfSelectRestriction.getPreferredSize().height);
        // Sets each field's column count. MiniPanel later pins each field's size to dim2, which is
        // 90 pixels wide.
        nfSelectRestriction.setColumns(COLUMNS);
        nfKeepSamples.setColumns(COLUMNS);
        nfKeepRawValues.setColumns(COLUMNS);
        nfKeepExcludedSamples.setColumns(COLUMNS);
        nfSampleDeleteSlice.setColumns(COLUMNS);
        nfRestrictSampleSelectTo.setColumns(COLUMNS);
        nfKeepReportResults.setColumns(COLUMNS);
        nfReportDeleteSlice.setColumns(COLUMNS);

        // More Labels
        JLabel lbDeleteMaxOfNumDays = new JLabel(LB_DELETE_MAX_OF_NUM_DAYS);
        JLabel lbKeepSampleDays                  = new JLabel(LB_DELETE_MAX_OF_NUM_DAYS);
        JLabel lbKeepRawValuesDays               = new JLabel(LB_DELETE_MAX_OF_NUM_DAYS);
        JLabel lbKeepExcludedSamplesDays         = new JLabel(LB_DELETE_MAX_OF_NUM_DAYS);
        JLabel lbDeleteSliceOfNumSamples         = new JLabel(LB_DELETE_SLICE_OF_NUM_DAYS);
        JLabel lbDeleteMaxOfNumSamples           = new JLabel(LB_DELETE_SLICE_OF_NUM_DAYS);

        JLabel lbKeepReportResultsDays           = new JLabel(LB_DELETE_MAX_OF_NUM_DAYS);
        JLabel lbDeleteSlicesOfNumReports        = new JLabel(Localizer.localize(this, "label.reports", "reports"));

        // Same widest-wins sizing for the unit column that follows the fields.
        int maxW3 = Math.max(lbDeleteMaxOfNumDays.getPreferredSize().width, lbKeepSampleDays.getPreferredSize().width);
        maxW3 = Math.max(maxW3, lbKeepRawValuesDays.getPreferredSize().width);
        maxW3 = Math.max(maxW3, lbKeepExcludedSamplesDays.getPreferredSize().width);
        maxW3 = Math.max(maxW3, lbDeleteSliceOfNumSamples.getPreferredSize().width);
        maxW3 = Math.max(maxW3, lbDeleteMaxOfNumSamples.getPreferredSize().width);
        maxW3 = Math.max(maxW3, lbKeepReportResultsDays.getPreferredSize().width);
        maxW3 = Math.max(maxW3, lbDeleteSlicesOfNumReports.getPreferredSize().width);
        Dimension dim3 = new Dimension(maxW3, lbDeleteMaxOfNumDays.getPreferredSize().height);

        // Checkboxes
        int maxW4 = Math.max(cbKeepSamplesForever.getPreferredSize().width, cbKeepRawValuesForever.getPreferredSize().width);
        // Checkbox column width; rows without a checkbox get an empty area of this size, so their
        // rows end at the same width.
        maxW4 = Math.max(maxW4, cbKeepExcludedSamplesForever.getPreferredSize().width);
        maxW4 = Math.max(maxW4, cbKeepReportResultsForever.getPreferredSize().width);
        maxW4 = Math.max(maxW4, cbSampleSelectToUnrestricted.getPreferredSize().width);
        Dimension dim4 = new Dimension(maxW4, cbKeepSamplesForever.getPreferredSize().height);

        //------------------------------//
        // Mini panels for Common group
        //------------------------------//
        MiniPanel pnCommonDeleteMaxOf = new MiniPanel(lbSelectNrDays, dim1, nfSelectRestriction, dim2, lbDeleteMaxOfNumDays, dim3, null, dim4);

        //------------------------------//
        // Mini panels for Sample group
        //------------------------------//
        MiniPanel pnSampleKeepSamples = new MiniPanel(lbKeepSamples, dim1, nfKeepSamples, dim2, lbKeepSampleDays, dim3, cbKeepSamplesForever, dim4);
        // Each row passes its own label, field, unit label and checkbox with the shared column
        // sizes.
        MiniPanel pnSampleKeepRawValues = new MiniPanel(lbKeepRawValues, dim1, nfKeepRawValues, dim2, lbKeepRawValuesDays, dim3, cbKeepRawValuesForever, dim4);
        MiniPanel pnSampleKeepExcludedSamples = new MiniPanel(lbKeepExcludedSamples, dim1, nfKeepExcludedSamples, dim2, lbKeepExcludedSamplesDays, dim3, cbKeepExcludedSamplesForever, dim4);
        // Passing null as the fourth component makes MiniPanel insert a rigid area of size dim4 in
        // place of a checkbox.
        MiniPanel pnSampleDeleteSliceOf = new MiniPanel(lbSampleDeleteSlice, dim1, nfSampleDeleteSlice, dim2, lbDeleteSliceOfNumSamples, dim3, null, dim4);
        // Pairs the int-ranged field with the "unrestricted" box, whose selected state becomes -1
        // in getRestrictSampleSelectTo.
        MiniPanel pnSampleDeleteMaxOf = new MiniPanel(lbRestrictSampleSelectTo, dim1, nfRestrictSampleSelectTo, dim2, lbDeleteMaxOfNumSamples, dim3, cbSampleSelectToUnrestricted, dim4);

        //------------------------------//
        // Mini panels for Report group
        //------------------------------//
        MiniPanel pnReportKeepReportResults = new MiniPanel(lbKeepReportResults, dim1, nfKeepReportResults, dim2, lbKeepReportResultsDays, dim3, cbKeepReportResultsForever, dim4);
        MiniPanel pnReportDeleteSliceOf = new MiniPanel(lbReportDeleteSlice, dim1, nfReportDeleteSlice, dim2, lbDeleteSlicesOfNumReports, dim3, null, dim4);

        //------------------------------//
        // Lay out panels
        //------------------------------//
        pnCommon.setLayout(new BoxLayout(pnCommon, BoxLayout.Y_AXIS));
        // A Y_AXIS BoxLayout positions children by their alignmentX. Every child is therefore set
        // to LEFT_ALIGNMENT, because mixed values would shift rows against each other.
        pnCommonDeleteMaxOf.setAlignmentX(Component.LEFT_ALIGNMENT);
        pnCommon.add(pnCommonDeleteMaxOf);

        pnSample.setLayout(new BoxLayout(pnSample, BoxLayout.Y_AXIS));
        // The plain archived-only checkbox is not wrapped in a MiniPanel, so it spans the row
        // without the column sizing.
        cbDeleteOnlyArchived.setAlignmentX(Component.LEFT_ALIGNMENT);
        pnSampleKeepSamples.setAlignmentX(Component.LEFT_ALIGNMENT);
        pnSampleKeepRawValues.setAlignmentX(Component.LEFT_ALIGNMENT);
        pnSampleKeepExcludedSamples.setAlignmentX(Component.LEFT_ALIGNMENT);
        pnSampleDeleteSliceOf.setAlignmentX(Component.LEFT_ALIGNMENT);
        pnSampleDeleteMaxOf.setAlignmentX(Component.LEFT_ALIGNMENT);
        pnSample.add(cbDeleteOnlyArchived);
        pnSample.add(pnSampleKeepSamples);
        pnSample.add(pnSampleKeepRawValues);
        pnSample.add(pnSampleKeepExcludedSamples);
        pnSample.add(pnSampleDeleteSliceOf);
        pnSample.add(pnSampleDeleteMaxOf);

        pnReport.setLayout(new BoxLayout(pnReport, BoxLayout.Y_AXIS));
        cbDeleteOnlyArchivedReports.setAlignmentX(Component.LEFT_ALIGNMENT);
        pnReportKeepReportResults.setAlignmentX(Component.LEFT_ALIGNMENT);
        pnReportDeleteSliceOf.setAlignmentX(Component.LEFT_ALIGNMENT);
        pnReport.add(cbDeleteOnlyArchivedReports);
        pnReport.add(pnReportKeepReportResults);
        pnReport.add(pnReportDeleteSliceOf);

        //------------------------------//
        // Lay out panel
        //------------------------------//
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // WEST keeps each group panel against the left edge when it is narrower than this panel.
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy = 0;
        add(pnCommon, gbc);
        gbc.gridy = 1;
        add(pnSample, gbc);
        gbc.gridy = 2;
        add(pnReport, gbc);
    }

    /**
     * The short value is widened for the range test. Anything outside 1..300 stores 30 instead.
     */
    void setSelectRestriction(short value) {
        IntegerRangeValidator intValidator = nfSelectRestriction.getValidator();
        if (value >= intValidator.getMin() && value <= intValidator.getMax())
            nfSelectRestriction.setValue(value);
        else nfSelectRestriction.setValue(30);
    }

    /**
     * Returns FIELD_VALUE_INVALID (-10000) when the typed text fails validation; otherwise the
     * value, which fits a short because the maximum is 300.
     */
    short getSelectRestriction() {
        if (!nfSelectRestriction.isValueValid())
            return FIELD_VALUE_INVALID;
        return nfSelectRestriction.getValue().shortValue();
    }

    /**
     * Zero selects "forever"; any other value goes through ForeverCheckBox.setValue with its range
     * fallback.
     */
    void setKeepSamples(short value) {
        cbKeepSamplesForever.setValue(value);
    }

    short getKeepSamples() {
        // The cast cannot wrap: valid values are at most 32767, and 0 and -10000 also fit in a
        // short.
        return (short)cbKeepSamplesForever.getValue();
    }

    void setKeepRawValues(short value) {
        cbKeepRawValuesForever.setValue(value);
    }

    short getKeepRawValues() {
        return (short)cbKeepRawValuesForever.getValue();
    }

    void setKeepExcludedSamples(short value) {
        cbKeepExcludedSamplesForever.setValue(value);
    }

    short getKeepExcludedSamples() {
        return (short)cbKeepExcludedSamplesForever.getValue();
    }

    void setSampleDeleteSlice(short value) {
        IntegerRangeValidator intValidator = nfSampleDeleteSlice.getValidator();
        if (value >= intValidator.getMin() && value <= intValidator.getMax())
            nfSampleDeleteSlice.setValue(value);
        else nfSampleDeleteSlice.setValue(1000);
    }

    short getSampleDeleteSlice() {
        if (!nfSampleDeleteSlice.isValueValid())
            return FIELD_VALUE_INVALID;
        return nfSampleDeleteSlice.getValue().shortValue();
    }

    /**
     * -1 and 0 both mean unrestricted here; each is turned into 0 so the checkbox becomes
     * selected.
     */
    void setRestrictSampleSelectTo(int value) {
        if (value == -1)
            value = 0;
        cbSampleSelectToUnrestricted.setValue(value);
    }

    int getRestrictSampleSelectTo() {
        // A selected box yields 0, which is reported as -1. An invalid field yields -10000, which
        // passes through unchanged.
        int value = cbSampleSelectToUnrestricted.getValue();
        if (value == 0)
            value = -1;
        return value;
    }

    void setKeepReportResults(short value) {
        cbKeepReportResultsForever.setValue(value);
    }

    short getKeepReportResults() {
        return (short)cbKeepReportResultsForever.getValue();
    }

    /**
     * Values outside 1..32767 store 1000, matching setSampleDeleteSlice.
     */
    void setReportDeleteSlice(short value) {
        IntegerRangeValidator intValidator = nfReportDeleteSlice.getValidator();
        if (value >= intValidator.getMin() && value <= intValidator.getMax())
            nfReportDeleteSlice.setValue(value);
        else nfReportDeleteSlice.setValue(1000);
    }

    short getReportDeleteSlice() {
        if (!nfReportDeleteSlice.isValueValid())
            return FIELD_VALUE_INVALID;
        return nfReportDeleteSlice.getValue().shortValue();
    }

    void setCleanupOnlyArchived(String value) {
        // Only the exact string "Y" selects the box. Any other value, including null, unselects
        // it, since "Y".equals(null) is false.
        cbDeleteOnlyArchived.setSelected("Y".equals(value) ? true : false);
    }

    String getCleanupOnlyArchived() {
        // The inverse mapping always returns "Y" or "N", never null.
        return (cbDeleteOnlyArchived.isSelected() ? "Y" : "N");
    }

    void setCleanupOnlyArchivedReports(String value) {
        cbDeleteOnlyArchivedReports.setSelected("Y".equals(value) ? true : false);
    }

    String getCleanupOnlyArchivedReports() {
        return (cbDeleteOnlyArchivedReports.isSelected() ? "Y" : "N");
    }

    /**
     * validate the active field(s) in this panel.
     *
     * return an error message if the value in any of the fields is not valid,
     * otherwise return null.
     */
    String getInputErrorMessage() {
        // Checks run in a fixed order, field by field and then across fields, and the first
        // failure is returned. The range numbers in the messages are duplicated from the field
        // constructors, so a changed range must be updated in both places.
        String message = null;
        if (!nfSelectRestriction.isValueValid()) {
            message = Localizer.localize(this, "msg.value_in_common_delete_maximum_between_and_", "The value in 'Common - Delete a maximum of' field should be between {0} and {1}", 1L, 300L);
            return message;
        }
        // A field behind a selected "forever" box is disabled, so its content is not validated.
        if (!cbKeepSamplesForever.isSelected() && !nfKeepSamples.isValueValid()) {
            message = Localizer.localize(this, "msg.value_in_keep_samples_between_and_", "The value in 'Keep Samples' field should be between {0} and {1}", 30L, 32767L);
            return message;
        }
        // Written as !(a || b), which is logically the same as the !a && !b form used for keep
        // samples.
        if (!(cbKeepRawValuesForever.isSelected() || nfKeepRawValues.isValueValid())) {
            message = Localizer.localize(this, "msg.values_in_keep_raw_values_between_and_", "The value in 'Keep Raw Values' field should be between {0} and {1}", 30L, 32767L);
            return message;
        }
        if (!cbKeepExcludedSamplesForever.isSelected() && !nfKeepExcludedSamples.isValueValid()) {
            message = Localizer.localize(this, "msg.values_in_keep_excluded_samples_between_and_", "The value in 'Keep excluded samples' field should be between {0} and {1}", 7L, 180L);
            return message;
        }
        if (!nfSampleDeleteSlice.isValueValid()) {
            message = Localizer.localize(this, "msg.value_in_sample_delete_slices_between_and_", "The value in 'Sample - Delete Slices of' field should be between {0} and {1}", 1L, 32767L);
            return message;
        }
        if (!cbSampleSelectToUnrestricted.isSelected() && !nfRestrictSampleSelectTo.isValueValid()) {
            message = Localizer.localize(this, "msg.value_in_sample_delete_maximum_between_and_", "The value in 'Sample - Delete a maximum of' field should be between {0} and {1}", 1L, (long)Integer.MAX_VALUE);
            return message;
        }
        if (!(cbKeepReportResultsForever.isSelected() || nfKeepReportResults.isValueValid())) {
            message = Localizer.localize(this, "msg.values_in_keep_report_results_between", "The value in 'Keep Report Results' field should be between {0} and {1}", 30L, 32767L);
            return message;
        }
        if (!nfReportDeleteSlice.isValueValid()) {
            message = Localizer.localize(this, "msg.value_in_report_delete_slices_between_and_", "The value in 'Report - Delete Slices of' field should be between {0} and {1}", 1L, 32767L);
            return message;
        }

        // Do some inter field verification
        int keepRawValues = this.getKeepRawValues();
        // The per-field checks above have already passed, so these getters return real values or 0
        // for "forever", never FIELD_VALUE_INVALID.
        int keepSamples = this.getKeepSamples();
        // Zero means kept forever. For example, samples 180 with raw values 200 fails because 200
        // > 180, and samples 180 with raw values forever (0) also fails. Samples forever (0) skips
        // the check entirely.
        if ((keepSamples != 0) && (keepRawValues == 0 || keepRawValues > keepSamples)) {
            message = Localizer.localize(this, "msg.samples_kept_as_long_as_their_raw_values", "Samples should be kept at least as long as their raw values.");
            return message;
        }

        int sampleDeleteSlice = this.getSampleDeleteSlice();
        int restrictSampleSelectTo = this.getRestrictSampleSelectTo();
        // -1 means unrestricted and skips the check. For example, a slice of 1000 with a maximum
        // of 500 fails, while a maximum of 1000 passes.
        if (restrictSampleSelectTo != -1 && sampleDeleteSlice > restrictSampleSelectTo) {
            message = Localizer.localize(this,
                "msg.sample_delete_max_at_least_as_sample_delete_slices",
                "The 'Sample - Delete a maximum of' should be at least\n" +
                "as big as 'Sample - Delete slices of'");
            return message;
        }
        // Always null here, because every failure path returned earlier.
        return message;
    }

    /**
     * Create a panel with individual sub components/parts. The parameters
     * specify the components included in the panel. If set to null, an empty
     * (rigid) area is created with associated size (dim4).
     *
     * @param comp1 first component to be added.
     * @param dim1 size of comp1 (minimum, preferred, maximum).
     * @param comp2 second component to be added.
     * @param dim2 size of comp2 (minimum, preferred, maximum).
     * @param comp3 third component to be added.
     * @param dim3 size of comp3 (minimum, preferred, maximum).
     * @param comp4 fourth component to be added.
     * @param dim4 size of comp4 (minimum, preferred, maximum). In case comp4 is
     *             null, then this size is used for the creation of the rigid
     *             area (empty space) in the associated MiniPanel.
     */
    private static class MiniPanel extends JPanel {

        private static final long serialVersionUID =  0;

        /**
         * comp1 to comp3 must not be null; only comp4 is optional.
         */
        MiniPanel(JComponent comp1, Dimension dim1, JComponent comp2, Dimension dim2, JComponent comp3, Dimension dim3, JComponent comp4, Dimension dim4) {
            // Needed for default layout
            comp1.setMinimumSize(dim1);
            // BoxLayout respects minimum and maximum sizes, so setting all three to the same
            // Dimension fixes the cell width regardless of the component's content.
            comp1.setPreferredSize(dim1);
            comp1.setMaximumSize(dim1);
            comp2.setMinimumSize(dim2);
            comp2.setPreferredSize(dim2);
            comp2.setMaximumSize(dim2);
            comp3.setMinimumSize(dim3);
            comp3.setPreferredSize(dim3);
            comp3.setMaximumSize(dim3);
            // A null comp4 skips sizing here and is replaced by a rigid area further down.
            if (comp4 != null) {
                comp4.setMinimumSize(dim4);
                comp4.setPreferredSize(dim4);
                comp4.setMaximumSize(dim4);
            }
            // A 10-pixel gap between columns, added between each pair of cells.
            Dimension emptyH = new Dimension(10, 0); // Horizontal empty space
            setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
            add(comp1);
            add(Box.createRigidArea(emptyH));
            add(comp2);
            add(Box.createRigidArea(emptyH));
            add(comp3);
            add(Box.createRigidArea(emptyH));
            // The rigid area takes the full dim4 size, so rows without a checkbox stay as wide as
            // rows with one.
            add((comp4 != null) ? comp4 : Box.createRigidArea(dim4)); // comp4 is optional
            // A small top and left inset separates consecutive rows inside a group.
            setBorder(BorderFactory.createEmptyBorder(3, 3, 0, 0));
        }
    };
}
