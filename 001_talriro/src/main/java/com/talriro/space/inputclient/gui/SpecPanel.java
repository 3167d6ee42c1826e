/*
 * Builds a Swing form that edits the specification, extended specification and acceptance limits
 * of the request's currently selected parameter, and keeps that form and the shared Request model
 * in step both ways. The constructor registers the panel as an observer, lays out a header and
 * eight label/field/checkbox strips, fills them once through update and only then attaches
 * listeners. update copies model state into the widgets on every request event, while applySpec
 * reads all widgets back and writes the limits into the request whenever a field loses focus or a
 * checkbox is clicked. For the spec, extended and acceptance rows a ticked checkbox means the
 * limit is disabled, and the extended and acceptance rows are shown only for spec-input types at
 * or above W_SPC_INP6.
 */
package com.talriro.space.inputclient.gui;

import com.talriro.input.CamDoubleInputField;
import com.talriro.space.core.Ch;
import com.talriro.space.core.WSpcInp;
import com.talriro.space.inputapi.SpaceExtSpecLimits;
import com.talriro.space.inputapi.SpaceSpecLimits;
import com.talriro.space.inputclient.models.AcceptanceLimits;
import com.talriro.space.inputclient.models.IRequestObserver;
import com.talriro.space.inputclient.models.Request;
import com.talriro.space.inputclient.models.RequestEvent;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * This panel manages spec and extended spec limits and acceptance limits.
 *
 */
final class SpecPanel extends JPanel implements IRequestObserver {
    private static final long serialVersionUID = 0L;
    /**
     * Fixed size given to the middle and right component of every strip by createMiniPanel, so
     * fields and checkboxes line up in columns across rows.
     */
    private static final Dimension DIM_SPEC = new Dimension(70, 23);
    /**
     * Header placed alone in the first grid row and right-aligned so it sits above the column of
     * checkboxes.
     */
    private JLabel lbDisable = new JLabel();
    private JLabel lbUpper = new JLabel();
    private JLabel lbTarget = new JLabel();
    private JLabel lbLower = new JLabel();
    private JLabel lbExtUpper = new JLabel();
    private JLabel lbExtLower = new JLabel();
    private JLabel lbAcceptUpper = new JLabel();
    private JLabel lbAcceptLower = new JLabel();
    private JLabel lbSendAccLimits = new JLabel();
    // Upper Spec Limit
    private JCheckBox ckUpper = (JCheckBox) Localizer.localizeButton(this,
            "cb.upper",
            new LocalizedMenuText("", Character.MIN_VALUE,
                    "Enable/Disable USL", "", 7));
    // Target Spec Limit
    private JCheckBox ckTarget = (JCheckBox) Localizer.localizeButton(this,
            "cb.target",
            new LocalizedMenuText("", Character.MIN_VALUE,
                    "Enable/Disable Target", "", 7));
    // Lower Spec Limit
    private JCheckBox ckLower = (JCheckBox) Localizer.localizeButton(this,
            "cb.lower",
            new LocalizedMenuText("", Character.MIN_VALUE,
                    "Enable/Disable LSL", "", 7));

    /**
     * Like the three above, each checkbox is built through Localizer with an empty label and only
     * a tooltip, because its text comes from the row label; update ticks it when the matching
     * limit is not enabled.
     */
    private JCheckBox ckExtUpper = (JCheckBox) Localizer.localizeButton(this,
            "cb.ext_upper",
            new LocalizedMenuText("", Character.MIN_VALUE,
                    "Enable/Disable Ext. USL", "", 7));

    private JCheckBox ckExtLower = (JCheckBox) Localizer.localizeButton(this,
            "cb.ext_lower",
            new LocalizedMenuText("", Character.MIN_VALUE,
                    "Enable/Disable Ext. LSL", "", 7));

    /**
     * Unlike the other checkboxes, ticking this one turns a feature on: it decides whether
     * applySpec builds acceptance limits at all.
     */
    private JCheckBox ckSendAcceptLimits = (JCheckBox) Localizer
            .localizeButton(
                    this,
                    "cb.send_accept_limits",
                    new LocalizedMenuText(
                            "",
                            Character.MIN_VALUE,
                            "Send Acceptance Limits?",
                            "", 7));

    private JCheckBox ckAcceptUpper = (JCheckBox) Localizer.localizeButton(this,
            "cb.acc_upper",
            new LocalizedMenuText("", Character.MIN_VALUE,
                    "Enable/Disable UA", "", 7));

    private JCheckBox ckAcceptLower = (JCheckBox) Localizer.localizeButton(this,
            "cb.acc_lower",
            new LocalizedMenuText("", Character.MIN_VALUE,
                    "Enable/Disable LA", "", 7));

    /**
     * Fields for the spec limits; applySpec reads them with getValue, and update decides per field
     * whether an empty entry counts as valid.
     */
    private CamDoubleInputField cdifUpperSpec = new CamDoubleInputField();
    private CamDoubleInputField cdifTargetSpec = new CamDoubleInputField();
    private CamDoubleInputField cdifLowerSpec = new CamDoubleInputField();

    /**
     * Extended limits, visible only for W_SPC_INP6 and later; an empty field is stored as 0 by
     * applySpec.
     */
    private CamDoubleInputField cdifExtUpperSpec = new CamDoubleInputField();
    private CamDoubleInputField cdifExtLowerSpec = new CamDoubleInputField();

    /**
     * Acceptance values, read with doubleValue in applySpec and editable only when sending is
     * ticked and the matching limit is accepted.
     */
    private CamDoubleInputField cdifUpperAccept = new CamDoubleInputField();
    private CamDoubleInputField cdifLowerAccept = new CamDoubleInputField();
    /**
     * Kept as a field because update toggles the visibility of the whole send-acceptance strip,
     * not just its checkbox.
     */
    private JPanel pnSendAcceptLimits;
    /**
     * The model shared by update (reads) and applySpec (writes); transient, so it is not
     * serialized with the panel.
     */
    private transient Request request;

    /**
     * Every read and write goes to the parameter at request.getCrtParamIdx(), so the same widgets
     * are reused when another parameter is selected.
     */
    SpecPanel(final Request aRequest) {
        // Subscribes for the model
        request = aRequest;
        // Registered before the update call further down, so later request events keep the widgets
        // current.
        request.addObserver(this);
        LocalizedMenuText lmt;

        // lmt is reused for each row: its label, tooltip and mnemonic are copied onto the row
        // label and, for most rows, the tooltip also onto the row's field.
        lmt = Localizer.localizeMenu(this, "mn.disable",
                "Disable",
                /* acc */'\0',
                "Disable", "", 1);

        lbDisable.setText(lmt.getLabel());
        lbDisable.setToolTipText(lmt.getToolTip());

        lmt = Localizer.localizeMenu(this, "mn.upper",
                /* label */"USL",
                /* acc */'U',
                "Upper Specification Limit", "", 1);

        lbUpper.setText(lmt.getLabel());
        lbUpper.setToolTipText(lmt.getToolTip());
        lbUpper.setDisplayedMnemonic(lmt.getMnemonic());
        lbUpper.setLabelFor(cdifUpperSpec);
        cdifUpperSpec.setColumns(12);
        cdifUpperSpec.setToolTipText(lmt.getToolTip());
        // Component names give each widget a fixed identifier that does not depend on the
        // localized texts.
        cdifUpperSpec.setName("SpecUpper");
        ckUpper.setName("SpecCheckUpperLimit");

        lmt = Localizer.localizeMenu(this, "mn.ext_upper",
                /* label */"Ext. USL",
                /* acc */'U',
                "Ext. Upper Specification Limit", "", 1);

        lbExtUpper.setText(lmt.getLabel());
        lbExtUpper.setToolTipText(lmt.getToolTip());
        lbExtUpper.setDisplayedMnemonic(lmt.getMnemonic());
        lbExtUpper.setLabelFor(cdifUpperSpec);
        cdifExtUpperSpec.setColumns(12);
        cdifExtUpperSpec.setToolTipText(lmt.getToolTip());
        cdifExtUpperSpec.setName("ExtSpecUpper");
        ckExtUpper
        .setName("ExtSpecCheckUpperLimit");

        lmt = Localizer.localizeMenu(this, "mn.target",
                /* label */"Target",
                /* acc */'T',
                "Target specification limit", "", 1);

        lbTarget.setText(lmt.getLabel());
        lbTarget.setToolTipText(lmt.getToolTip());
        lbTarget.setDisplayedMnemonic(lmt.getMnemonic());
        lbTarget.setLabelFor(cdifTargetSpec);
        cdifTargetSpec.setColumns(12);
        cdifTargetSpec.setToolTipText(lmt.getToolTip());
        cdifTargetSpec.setName("SpecLimit");
        ckTarget.setName("SpecCheckTargetLimit");

        lmt = Localizer.localizeMenu(this, "mn.lower",
                /* label */"LSL",
                /* acc */'L',
                "Lower specification limit", "", 1);

        lbLower.setText(lmt.getLabel());
        lbLower.setToolTipText(lmt.getToolTip());
        lbLower.setDisplayedMnemonic(lmt.getMnemonic());
        lbLower.setLabelFor(cdifLowerSpec);
        cdifLowerSpec.setColumns(12);
        cdifLowerSpec.setToolTipText(lmt.getToolTip());
        ckLower.setName("SpecCheckLowerLimit");

        lmt = Localizer.localizeMenu(this, "mn.ext_lower",
                /* label */"Ext. LSL",
                /* acc */'L',
                "Ext. Lower specification limit", "", 1);

        lbExtLower.setText(lmt.getLabel());
        lbExtLower.setToolTipText(lmt.getToolTip());
        lbExtLower.setDisplayedMnemonic(lmt.getMnemonic());
        lbExtLower.setLabelFor(cdifLowerSpec);
        cdifExtLowerSpec.setColumns(12);
        cdifExtLowerSpec.setToolTipText(lmt.getToolTip());
        ckExtLower
        .setName("ExtSpecCheckLowerLimit");

        lmt = Localizer.localizeMenu(this, "mn.accept_upper",
                /* label */"Accept. upper",
                /* acc */'A',
                "Acceptance upper enabled", "", 1);

        lbAcceptUpper.setText(lmt.getLabel());
        lbAcceptUpper.setToolTipText(lmt.getToolTip());
        lbAcceptUpper.setDisplayedMnemonic(lmt.getMnemonic());
        lbAcceptUpper.setLabelFor(ckAcceptUpper);
        cdifUpperAccept.setColumns(12);
        cdifUpperAccept.setToolTipText(lmt.getToolTip());
        cdifUpperAccept.setName("AcceptUpper");

        lmt = Localizer.localizeMenu(this, "mn.accept_lower",
                /* label */"Accept. lower",
                /* acc */'c',
                "Acceptance lower enabled", "", 1);

        lbAcceptLower.setText(lmt.getLabel());
        lbAcceptLower.setToolTipText(lmt.getToolTip());
        lbAcceptLower.setDisplayedMnemonic(lmt.getMnemonic());
        lbAcceptLower.setLabelFor(ckAcceptLower);

        lmt = Localizer.localizeMenu(this, "mn.send_accept_limits",
                /* label */"Send Acc. Limits",
                /* acc */'t',
                "Send Acc. Limits", "", 1);

        lbSendAccLimits.setText(lmt.getLabel());
        lbSendAccLimits.setToolTipText(lmt.getToolTip());
        lbSendAccLimits.setDisplayedMnemonic(lmt.getMnemonic());

        cdifLowerAccept.setColumns(12);
        cdifLowerAccept.setToolTipText(lmt.getToolTip());
        cdifLowerAccept.setName("AcceptLower");

        // Computed only after all label texts are set, since preferred widths depend on the
        // localized text; every strip gets this width so the fields start in the same column.
        Dimension lbDim = getLabelsMaxDim();
        JPanel pnUpper = createMiniPanel(lbUpper, lbDim, cdifUpperSpec,
                ckUpper);

        JPanel pnTarget = createMiniPanel(lbTarget, lbDim, cdifTargetSpec,
                ckTarget);

        JPanel pnLower = createMiniPanel(lbLower, lbDim, cdifLowerSpec,
                ckLower);

        JPanel pnExtUpper = createMiniPanel(lbExtUpper, lbDim, cdifExtUpperSpec,
                ckExtUpper);

        JPanel pnExtLower = createMiniPanel(lbExtLower, lbDim, cdifExtLowerSpec,
                ckExtLower);

        // This strip puts the checkbox in the middle slot and passes null for the right one, so it
        // has no third component.
        pnSendAcceptLimits = createMiniPanel(lbSendAccLimits, lbDim,
                ckSendAcceptLimits, null);

        JPanel pnAcceptUpper = createMiniPanel(lbAcceptUpper, lbDim,
                cdifUpperAccept, ckAcceptUpper);

        JPanel pnAcceptLower = createMiniPanel(lbAcceptLower, lbDim,
                cdifLowerAccept, ckAcceptLower);
        // Nine equal-height rows: the header plus the eight strips, added below in this
        // top-to-bottom order.
        setLayout(new GridLayout(9, 1));
        lbDisable.setHorizontalAlignment(SwingConstants.RIGHT);
        add(lbDisable);
        add(pnUpper);
        add(pnTarget);
        add(pnLower);
        add(pnExtUpper);
        add(pnExtLower);
        add(pnSendAcceptLimits);
        add(pnAcceptUpper);
        add(pnAcceptLower);
        // Fills the widgets before any listener is attached, so this first programmatic fill
        // cannot reach applySpec and write back to the model.
        update(RequestEvent.SELECT_PARAM);
        // Apply changes made for the text fields
        FocusAdapter focusAdapterApplySpec = new FocusAdapter() {
            @Override
            public void focusLost(final FocusEvent e) {
                // Losing focus is the only point where typed text is committed to the model;
                // editing without leaving the field changes nothing yet.
                applySpec();
            }
        };
        // One shared adapter serves all seven fields, so any field commit rewrites every limit
        // from the current widget state.
        cdifUpperSpec.addFocusListener(focusAdapterApplySpec);
        cdifTargetSpec.addFocusListener(focusAdapterApplySpec);
        cdifLowerSpec.addFocusListener(focusAdapterApplySpec);
        cdifExtUpperSpec.addFocusListener(focusAdapterApplySpec);
        cdifExtLowerSpec.addFocusListener(focusAdapterApplySpec);

        cdifLowerAccept.addFocusListener(focusAdapterApplySpec);
        cdifUpperAccept.addFocusListener(focusAdapterApplySpec);
        // Apply changes made for the check boxes
        ActionListener listenerApplySpec = new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                applySpec();
            }
        };
        // Action events come from user clicks; update sets boxes with setSelected, which in Swing
        // fires no action event, so refreshing does not loop back into applySpec.
        ckUpper.addActionListener(listenerApplySpec);
        ckTarget.addActionListener(listenerApplySpec);
        ckLower.addActionListener(listenerApplySpec);
        ckExtLower.addActionListener(listenerApplySpec);
        ckExtUpper.addActionListener(listenerApplySpec);
        ckAcceptUpper.addActionListener(listenerApplySpec);
        ckAcceptLower.addActionListener(listenerApplySpec);
        ckSendAcceptLimits.addActionListener(listenerApplySpec);
    }

    /**
     * Returns the widest preferred width among six row labels with the height of lbUpper, e.g.
     * widths 30, 45 and 28 give 45.
     */
    private Dimension getLabelsMaxDim() {
        int maxW = Math.max(lbUpper.getPreferredSize().width,
                lbTarget.getPreferredSize().width);

        maxW = Math.max(maxW, lbLower.getPreferredSize().width);
        maxW = Math.max(maxW, lbAcceptUpper.getPreferredSize().width);
        maxW = Math.max(maxW, lbAcceptLower.getPreferredSize().width);
        maxW = Math.max(maxW, lbSendAccLimits.getPreferredSize().width);
        return new Dimension(maxW, lbUpper.getPreferredSize().height);
    }

    /**
     * Sets the preferred, minimum and maximum dimension of the component to the
     * given dimension.
     */
    private static void setDim(final JComponent comp, final Dimension dim) {
        // Pinning minimum, preferred and maximum to one size stops BoxLayout from stretching or
        // shrinking the component.
        comp.setMinimumSize(dim);
        comp.setPreferredSize(dim);
        comp.setMaximumSize(dim);
    }

    /**
     * Create the mini panel displaying a label on the left, and two components,
     * usually checkbox and a text field.
     *
     * @param leftComp
     *            label on the left of the mini Panel
     * @param leftDim
     *            dim for the left comp
     * @param middleComp
     *            left component in the mini panel
     * @param rightComp
     *            third component (checkbox) to set a spec, may be null.
     */
    private static JPanel createMiniPanel(final JComponent leftComp,
            final Dimension leftDim, final JComponent middleComp,
            final JComponent rightComp) {
        // Horizontal strip: 5-pixel gap, left label, 5-pixel gap, middle component, 5-pixel gap,
        // then the optional right component.
        JPanel pn = new JPanel();
        pn.setLayout(new BoxLayout(pn, BoxLayout.X_AXIS));
        pn.add(Box.createRigidArea(new Dimension(5, 0)));
        // A null left or middle component is replaced by an empty label of the same fixed size, so
        // the remaining columns keep their positions.
        JComponent lc = (leftComp == null) ? new JLabel() : leftComp;
        setDim(lc, leftDim);
        pn.add(lc);
        lc.setOpaque(true);
        pn.add(Box.createRigidArea(new Dimension(5, 0)));
        JComponent rc = (middleComp == null) ? new JLabel() : middleComp;
        if (middleComp == null) {
            rc.setOpaque(true);
        }
        setDim(rc, DIM_SPEC);
        pn.add(rc);
        pn.add(Box.createRigidArea(new Dimension(5, 0)));
        // A null right component is simply left out; the trailing gap is still added.
        if (rightComp != null) {
            pn.add(rightComp);
            setDim(rightComp, DIM_SPEC);
        }
        return pn;
    }

    /**
     * Model-to-view refresh, called once from the constructor and then on each request event; the
     * event kind is not inspected, so every event redraws everything.
     */
    @Override
    public void update(final RequestEvent ev) {
        /*
         * Set the border of the panel
         */
        String title = Localizer.localize(this, "label.spec", "Spec");
        // The title is rebuilt on every call because request.createTitle may change with the
        // selected parameter.
        Border titleB = BorderFactory.createTitledBorder(
                request.createTitle(title));
        setBorder(titleB);
        SpaceSpecLimits spec = request
                .getSpecLimit(request.getCrtParamIdx());
        AcceptanceLimits acceptanceLimits = request
                .getAcceptanceLimits();
        boolean isSpecNotSent = !request.isSpecSent(request
                .getCrtParamIdx());
        boolean isExtSpecNotSent = !request
                .isExtSpecSent(request.getCrtParamIdx());

        // Compares ids, so any spec-input type whose id is at least that of W_SPC_INP6 counts as
        // supporting extended and acceptance limits.
        boolean spcinp6 = request.getSpcInp().getId() >= WSpcInp.W_SPC_INP6
                .getId();
        // The send box is ticked only when the type supports it and the current parameter has
        // acceptance limits sent; older types always show it unticked.
        boolean sendAccLimits = (spcinp6 && request
                .isAcceptSent(request.getCrtParamIdx()));

        cdifUpperSpec.setValue(spec.getUpperSpecLimit());
        cdifTargetSpec.setValue(spec.getSpecTarget());
        cdifLowerSpec.setValue(spec.getLowerSpecLimit());
        ckSendAcceptLimits.setSelected(sendAccLimits);

        // With no acceptance limits in the model the two acceptance fields keep whatever values
        // they last held.
        if (acceptanceLimits != null) {
            cdifLowerAccept.setValue(acceptanceLimits.getLower());
            cdifUpperAccept.setValue(acceptanceLimits.getUpper());
        }

        SpaceExtSpecLimits extSpec = request
                .getExtSpecLimit(request.getCrtParamIdx());
        cdifExtUpperSpec.setValue(extSpec.getUpperSpecLimit());
        cdifExtLowerSpec.setValue(extSpec.getLowerSpecLimit());
        // Empty is accepted when the spec was not sent or the limit is disabled; e.g. a sent spec
        // with USL enabled makes an empty USL field invalid.
        cdifUpperSpec.setEmptyIsValidState(isSpecNotSent
                || (!isSpecNotSent && !spec.isUpperSpecLimitEnabled()));
        cdifTargetSpec.setEmptyIsValidState(isSpecNotSent
                || (!isSpecNotSent && !spec.isTargetEnabled()));
        cdifLowerSpec.setEmptyIsValidState(isSpecNotSent
                || (!isSpecNotSent && !spec.isLowerSpecLimitEnabled()));

        cdifExtLowerSpec.setEmptyIsValidState(isSpecNotSent
                || (!isExtSpecNotSent && !extSpec
                        .isLowerSpecLimitEnabled()));

        cdifExtUpperSpec.setEmptyIsValidState(isSpecNotSent
                || (!isExtSpecNotSent && !extSpec
                        .isUpperSpecLimitEnabled()));

        // An acceptance field may be empty if the spec was not sent, the limit is not accepted, or
        // sending is off; it must hold a value only when all three hold.
        cdifLowerAccept.setEmptyIsValidState(isSpecNotSent
                || !spec.isLowerSpecLimitAccepted() || !sendAccLimits);
        cdifUpperAccept.setEmptyIsValidState(isSpecNotSent
                || !spec.isUpperSpecLimitAccepted() || !sendAccLimits);

        // Boxes are the inverse of the model flags, so an enabled limit shows an unticked box.
        ckUpper.setSelected(!spec.isUpperSpecLimitEnabled());
        ckTarget.setSelected(!spec.isTargetEnabled());
        ckLower.setSelected(!spec.isLowerSpecLimitEnabled());
        ckExtUpper.setSelected(!extSpec.isUpperSpecLimitEnabled());
        ckExtLower.setSelected(!extSpec.isLowerSpecLimitEnabled());
        ckAcceptUpper.setSelected(!spec.isUpperSpecLimitAccepted());
        ckAcceptLower.setSelected(!spec.isLowerSpecLimitAccepted());
        // Field enabling is derived from the boxes just set, so it must follow the setSelected
        // calls above.
        cdifUpperSpec.setEnabled(!ckUpper.isSelected());
        cdifTargetSpec.setEnabled(!ckTarget.isSelected());
        cdifLowerSpec.setEnabled(!ckLower.isSelected());
        cdifExtUpperSpec.setEnabled(!ckExtUpper.isSelected());
        cdifExtLowerSpec.setEnabled(!ckExtLower.isSelected());

        // Only the extended fields and boxes are hidden, not their labels.
        cdifExtUpperSpec.setVisible(spcinp6);
        ckExtUpper.setVisible(spcinp6);
        cdifExtLowerSpec.setVisible(spcinp6);
        ckExtLower.setVisible(spcinp6);

        cdifLowerAccept.setVisible(spcinp6);
        cdifUpperAccept.setVisible(spcinp6);

        // E.g. sending on but lower limit not accepted leaves the lower field disabled while the
        // upper one may be editable.
        cdifLowerAccept.setEnabled(sendAccLimits
                && spec.isLowerSpecLimitAccepted());

        cdifUpperAccept.setEnabled(sendAccLimits
                && spec.isUpperSpecLimitAccepted());

        pnSendAcceptLimits.setVisible(spcinp6);
    }

    /**
     * View-to-model write: mutates the spec objects fetched for the current parameter, then hands
     * them and the acceptance limits back to the request.
     */
    private void applySpec() {
        // Set the specification items
        SpaceSpecLimits spec = request
                .getSpecLimit(request.getCrtParamIdx());
        // Spec values pass through as returned by the fields, while the extended values below
        // replace an empty field by 0.
        spec.setUpperSpecLimit(cdifUpperSpec.getValue());
        spec.setSpecTarget(cdifTargetSpec.getValue());
        spec.setLowerSpecLimit(cdifLowerSpec.getValue());
        // Set the extended specification items
        SpaceExtSpecLimits extSpec = request
                .getExtSpecLimit(request.getCrtParamIdx());
        // getValue yields null for an empty field; that null is turned into 0 before it is stored.
        Double d = cdifExtUpperSpec.getValue();
        extSpec.setUpperSpecLimit(d == null ? 0 : d);
        d = cdifExtLowerSpec.getValue();
        extSpec.setLowerSpecLimit(d == null ? 0 : d);

        // Set which spec items are disabled

        StringBuffer buf = new StringBuffer("YYYY");
        // Four enable positions: 0 upper, 1 lower, 2 accept upper, 3 accept lower; a ticked box
        // writes Ch.N's character there, an unticked one Ch.Y's.
        if (ckUpper.isSelected()) {
            buf.setCharAt(0, Ch.N.getChar());
        } else {
            buf.setCharAt(0, Ch.Y.getChar());
        }

        if (ckLower.isSelected()) {
            buf.setCharAt(1, Ch.N.getChar());
        } else {
            buf.setCharAt(1, Ch.Y.getChar());
        }

        if (ckAcceptUpper.isSelected()) {
            buf.setCharAt(2, Ch.N.getChar());
        } else {
            buf.setCharAt(2, Ch.Y.getChar());
        }

        if (ckAcceptLower.isSelected()) {
            buf.setCharAt(3, Ch.N.getChar());
        } else {
            buf.setCharAt(3, Ch.Y.getChar());
        }

        // Overwrites the whole enable string, so all four positions are taken from the checkboxes
        // every time.
        spec.setLimitEnable(buf.toString());

        // Set which extended spec items are disabled
        StringBuffer extBuf = new StringBuffer("YY");
        // Two positions for the extended limits: 0 upper, 1 lower, filled the same way as the spec
        // string.
        if (ckExtUpper.isSelected()) {
            extBuf.setCharAt(0, Ch.N.getChar());
        } else {
            extBuf.setCharAt(0, Ch.Y.getChar());
        }

        if (ckExtLower.isSelected()) {
            extBuf.setCharAt(1, Ch.N.getChar());
        } else {
            extBuf.setCharAt(1, Ch.Y.getChar());
        }

        extSpec.setLimitEnable(extBuf.toString());
        // Set whether the target item is enabled
        if (ckTarget.isSelected()) {
            // The target flag is kept apart from the four-position string and set with literal "N"
            // or "Y".
            spec.setTargetEnable("N");
        } else {
            spec.setTargetEnable("Y");
        }

        // Stays null when sending is off, so the request's acceptance limits are cleared rather
        // than left at their old values.
        AcceptanceLimits al = null;
        // The sent flag is recorded on the current parameter whether or not limits are built
        // below.
        request.getCurrentParameter().setAcceptanceLimitSent(
                ckSendAcceptLimits.isSelected());
        if (ckSendAcceptLimits.isSelected()) {
            // Argument order here is upper then lower.
            al = new AcceptanceLimits(cdifUpperAccept.doubleValue(),
                    cdifLowerAccept.doubleValue());
        }

        // All three values are written back on every call, even if only one widget changed.
        request.setAcceptanceLimits(al);
        request.setSpecLimit(spec);
        request.setExtSpecLimit(extSpec);
    }
}
