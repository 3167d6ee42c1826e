/*
 * Builds a Swing editor for a spec limit mode, the upper, target and lower spec limits, and the
 * acceptance limits; each setter pushes a value into a widget and each getter reads it back,
 * sometimes adjusted. The spec mode and the acceptance factor each keep an own and a parent value,
 * and an Inherit checkbox decides which one the widget shows. Toggling that checkbox caches the
 * shown own value so it can be restored later. A radio pair chooses how acceptance limits are
 * made: from a factor that spreads each spec limit away from the target, or by direct input.
 * Checkbox and radio listeners call the same setters a caller uses, so enabled states follow one
 * set of rules, and getInputValidatedMsg reports the first rule the current values break.
 */
package com.talriro.space.navigator;

import com.talriro.input.CamDoubleInputField;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * Panel for selection of spec limit mode and editing spec limits and acceptance values.
 */
final class SpecLimitsEditPanel
        extends JPanel {
    private static final long serialVersionUID = 0L;
    /**
     * Mode index the combo goes back to when inheritance is switched off; while inheriting it only
     * caches, and the combo shows parentExtSpecMode instead.
     */
    private short ownExtSpecMode = 0;
    /**
     * Mode the combo shows while Inherit is checked; indices match the combo items: 0 external, 1
     * internal, 2 learn.
     */
    private short parentExtSpecMode = 0;
    // cache for parents values in parent specmode is edited
    private double ownAcceptFactor = 0;
    /**
     * Factor shown in nfAcceptFactor while cbInheritAcceptFactor is checked; a value below 1
     * switches the panel to direct acceptance input.
     */
    private double parentAcceptFactor = 0;

    /**
     * Shared preferred sizes, so labels and inputs in every row line up in columns.
     */
    private Dimension dimLbl = new Dimension(90,15);
    private Dimension dimInput = new Dimension(110,23);

    // spec mode
    private JPanel jPanelSpecLimitMode = new JPanel();
    private FlowLayout flowLayoutSpecLimitMode = new FlowLayout(FlowLayout.LEFT,11,0);
    private JLabel lblSpecMode = new JLabel(Localizer.localize(this,"label.spec_limit_mode", "Spec limit mode"));
    private JComboBox cboxExtSpecMode = new JComboBox();
    private JCheckBox cbInheritExtSpecMode = (JCheckBox)Localizer.localizeButton(this,"cb.inheritExt", new LocalizedMenuText("Inherit",'\0',"","",7) );
    // spec limits
    private JPanel jPanelSpecLimits = new JPanel();
    private TitledBorder borderSpecLimits = new TitledBorder(Localizer.localize(this,"label.spec_limits", "Spec Limits"));
    private JPanel jPanelSpecLimitsUpper = new JPanel();
    private FlowLayout flowLayoutSpecLimitsUpper = new FlowLayout(FlowLayout.LEFT,5,5);
    private JLabel lblSpecLimitsUpper = new JLabel(Localizer.localize(this,"label.upper", "Upper") );
    private CamDoubleInputField nfSpecLimitsUpper = new CamDoubleInputField();
    private JCheckBox cbSpecLimitsUpperDisabled = (JCheckBox)Localizer.localizeButton(this,"cb.upper_limit_disabled", new LocalizedMenuText("Limit disabled",'\0',"","",7) );
    private JPanel jPanelSpecLimitsTarget = new JPanel();
    private FlowLayout flowLayoutSpecLimitsTarget = new FlowLayout(FlowLayout.LEFT,5,5);
    private JLabel lblSpecLimitsTarget = new JLabel(Localizer.localize(this,"label.target", "Target") );
    private CamDoubleInputField nfSpecLimitsTarget = new CamDoubleInputField();
    private JPanel jPanelSpecLimitsLower = new JPanel();
    private FlowLayout flowLayoutSpecLimitsLower = new FlowLayout(FlowLayout.LEFT,5,5);
    private JLabel lblSpecLimitsLower = new JLabel(Localizer.localize(this,"label.lower", "Lower") );
    private CamDoubleInputField nfSpecLimitsLower = new CamDoubleInputField();
    private JCheckBox cbSpecLimitsLowerDisabled = (JCheckBox)Localizer.localizeButton(this,"cb.lower_limit_disabled", new LocalizedMenuText("Limit disabled",'\0',"","",7) );
    // acceptance limits
    private JPanel jPanelAccept = new JPanel();
    private TitledBorder borderAccept = new TitledBorder(Localizer.localize(this,"label.acceptance_limits", "Acceptance Limits"));
    private JPanel jPanelAcceptTop = new JPanel();
    private ButtonGroup bgAccept = new ButtonGroup();
    private JRadioButton rbAcceptUseFactor = (JRadioButton)Localizer.localizeButton(this,"rb.use_factor", new LocalizedMenuText("Use factor to calculate acceptance limits",'\0',
		"if checked, acceptance factor is used to calculate limits;\nthe acceptance limits can not be entered manually","",6) );
    private JRadioButton rbAcceptDirectInput = (JRadioButton)Localizer.localizeButton(this,"rb.direct_acceptance", new LocalizedMenuText("Direct acceptance limit input",'\0',
		"if checked, acceptance limits can be entered manually (if they are not disabled);\n acceptance factor is disabled","",6) );
    private JCheckBox cbInheritAcceptFactor = (JCheckBox)Localizer.localizeButton(this,"cb.inherit_af", new LocalizedMenuText("Inherit",'\0',"","",7) );
    private JPanel jPanelAcceptFactor = new JPanel();
    private FlowLayout flowLayoutAcceptFactor = new FlowLayout(FlowLayout.LEFT,5,5);
    private JLabel lblAcceptFactor = new JLabel(Localizer.localize(this,"label.factor", "Factor") );
    private CamDoubleInputField nfAcceptFactor = new CamDoubleInputField();
    private JPanel jPanelAcceptUpper = new JPanel();
    private FlowLayout flowLayoutAcceptUpper = new FlowLayout(FlowLayout.LEFT,5,5);
    private JLabel lblAcceptUpper = new JLabel(Localizer.localize(this,"label.upper", "Upper") );
    private CamDoubleInputField nfAcceptUpper = new CamDoubleInputField();
    private JCheckBox cbAcceptUpperDisabled = (JCheckBox)Localizer.localizeButton(this,"cb.accept_limit_disabled", new LocalizedMenuText("Limit disabled",'\0',"","",7) );
    private JPanel jPanelAcceptLower = new JPanel();
    private FlowLayout flowLayoutAcceptLower = new FlowLayout(FlowLayout.LEFT,5,5);
    private JLabel lblAcceptLower = new JLabel(Localizer.localize(this,"label.lower", "Lower") );
    private CamDoubleInputField nfAcceptLower = new CamDoubleInputField();
    private JCheckBox cbAcceptLowerDisabled = (JCheckBox)Localizer.localizeButton(this,"cb.accept_lower_limit_disabled", new LocalizedMenuText("Limit disabled",'\0',"","",7) );


    /**
     * Lays out three rows on a GridBagLayout, all anchored west in column 0: the mode row, the
     * spec limits box and the acceptance box. Each row's listeners call this class's setters, so a
     * user click and a caller's set apply the same enabling rules. Edits to the spec limit fields
     * and to the factor recompute the acceptance fields through acceptanceLimitUpdate, which field
     * initialization has already created before this body runs.
     */
    SpecLimitsEditPanel() {
        this.setLayout( new GridBagLayout() );
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0; // column
        gbc.gridy = 0; // row
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets( 5, 5, 5, 0 );
        // spec limit mode
        this.add( jPanelSpecLimitMode, gbc );
        jPanelSpecLimitMode.setLayout(flowLayoutSpecLimitMode);
        cboxExtSpecMode.setPreferredSize(dimInput);
        // Item order fixes the mode values: index 0 external, 1 internal, 2 learn, as read by
        // getExtSpecMode and getInputValidatedMsg.
        cboxExtSpecMode.addItem(Localizer.localize(this,"label.external", "external"));
        cboxExtSpecMode.addItem(Localizer.localize(this,"label.internal", "internal"));
        cboxExtSpecMode.addItem(Localizer.localize(this,"label.learn", "learn"));
        jPanelSpecLimitMode.add(lblSpecMode, null);
        jPanelSpecLimitMode.add(cboxExtSpecMode, null);
        jPanelSpecLimitMode.add(cbInheritExtSpecMode, null);
        cbInheritExtSpecMode.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                // Applies the new checkbox state, then stores 1 (internal) as the own mode. After
                // unchecking, the combo therefore shows internal; after checking, the own mode
                // cached by setInheritExtSpecMode is replaced by 1.
                setInheritExtSpecMode( isInheritExtSpecMode() );
                setExtSpecMode( (short)1 );	// Default: INTERNAL
            }
        } );
        // spec limits
        gbc.gridy = 1; // row
        // Later rows drop the left inset, so the two titled boxes sit at column 0 while the mode
        // row is indented by 5.
        gbc.insets = new Insets( 5, 0, 5, 0 );
        this.add( jPanelSpecLimits, gbc );
        jPanelSpecLimits.setLayout( new BoxLayout(jPanelSpecLimits, BoxLayout.Y_AXIS) );
        jPanelSpecLimits.setBorder(borderSpecLimits);
        //   spec limit upper
        jPanelSpecLimits.add(jPanelSpecLimitsUpper, null);
        jPanelSpecLimitsUpper.setLayout(flowLayoutSpecLimitsUpper);
        lblSpecLimitsUpper.setPreferredSize(dimLbl);
        jPanelSpecLimitsUpper.add(lblSpecLimitsUpper, null);
        nfSpecLimitsUpper.setPreferredSize(dimInput);
        nfSpecLimitsUpper.addActionListener(acceptanceLimitUpdate);
        jPanelSpecLimitsUpper.add(nfSpecLimitsUpper, null);
        jPanelSpecLimitsUpper.add(cbSpecLimitsUpperDisabled, null);
        cbSpecLimitsUpperDisabled.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                setSpecLimitsUpperDisabled( isSpecLimitsUpperDisabled() );
                // A click here re-enables the lower limit if it was disabled, so clicking the
                // checkboxes never leaves both spec limits disabled.
                if ( isSpecLimitsLowerDisabled() ) setSpecLimitsLowerDisabled( false );
            }
        } );
        //  spec limit target
        jPanelSpecLimits.add(jPanelSpecLimitsTarget, null);
        jPanelSpecLimitsTarget.setLayout(flowLayoutSpecLimitsTarget);
        lblSpecLimitsTarget.setPreferredSize(dimLbl);
        jPanelSpecLimitsTarget.add(lblSpecLimitsTarget, null);
        nfSpecLimitsTarget.setPreferredSize(dimInput);
        nfSpecLimitsTarget.addActionListener(acceptanceLimitUpdate);
        jPanelSpecLimitsTarget.add(nfSpecLimitsTarget, null);
        //   spec limit lower
        jPanelSpecLimits.add(jPanelSpecLimitsLower, null);
        jPanelSpecLimitsLower.setLayout(flowLayoutSpecLimitsLower);
        lblSpecLimitsLower.setPreferredSize(dimLbl);
        jPanelSpecLimitsLower.add(lblSpecLimitsLower, null);
        nfSpecLimitsLower.setPreferredSize(dimInput);
        nfSpecLimitsLower.addActionListener(acceptanceLimitUpdate);
        jPanelSpecLimitsLower.add(nfSpecLimitsLower, null);
        jPanelSpecLimitsLower.add(cbSpecLimitsLowerDisabled, null);
        cbSpecLimitsLowerDisabled.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                setSpecLimitsLowerDisabled( isSpecLimitsLowerDisabled() );
                // Mirror of the upper rule: a click here clears the upper disabled box if it was
                // set.
                if ( isSpecLimitsUpperDisabled() ) setSpecLimitsUpperDisabled( false );
            }
        } );
        // acceptance limits
        gbc.gridy = 2; // row
        this.add( jPanelAccept, gbc );
        jPanelAccept.setLayout( new BoxLayout(jPanelAccept, BoxLayout.Y_AXIS) );
        jPanelAccept.setBorder(borderAccept);
        jPanelAccept.add( jPanelAcceptTop );
        jPanelAcceptTop.setLayout( new BoxLayout(jPanelAcceptTop, BoxLayout.Y_AXIS) );
        // Left alignment on each child of the Y-axis boxes keeps the radio block and the rows from
        // centring against each other.
        jPanelAcceptTop.setAlignmentX( Component.LEFT_ALIGNMENT );
        bgAccept.add( rbAcceptUseFactor );
        bgAccept.add( rbAcceptDirectInput );
        jPanelAcceptTop.add( cbInheritAcceptFactor );
        jPanelAcceptTop.add( rbAcceptUseFactor );
        rbAcceptUseFactor.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                // Re-applies factor mode enabling (factor field on unless inheriting, both
                // acceptance fields read-only), then recomputes the acceptance limits from the
                // current factor.
                setAcceptFactorDisabled( isAcceptFactorDisabled() );
                updateAcceptanceLimits();
            }
        } );
        jPanelAcceptTop.add( rbAcceptDirectInput );
        rbAcceptDirectInput.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                // Re-applies direct mode: the factor field is turned off and each acceptance field
                // becomes editable unless its disabled box is checked. The shown acceptance values
                // are kept as they are.
                setAcceptFactorDisabled( isAcceptFactorDisabled() );
            }
        } );
        cbInheritAcceptFactor.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                // Swaps the factor field between the own and parent values, then recomputes the
                // acceptance limits, which only takes effect in use-factor mode.
                setInheritAcceptFactor( isInheritAcceptFactor() );
                updateAcceptanceLimits();
            }
        } );
        jPanelAccept.add( jPanelAcceptFactor );
        jPanelAcceptFactor.setLayout( flowLayoutAcceptFactor );
        jPanelAcceptFactor.setAlignmentX( Component.LEFT_ALIGNMENT );
        lblAcceptFactor.setPreferredSize( dimLbl );
        jPanelAcceptFactor.add( lblAcceptFactor );
        nfAcceptFactor.setPreferredSize( dimInput );
        // Gives the factor field a range from 1.0 upward, matching the validation rule that a
        // factor must be at least 1.
        nfAcceptFactor.setRange( 1.0d, Double.MAX_VALUE );
        nfAcceptFactor.addActionListener( acceptanceLimitUpdate );
        jPanelAcceptFactor.add( nfAcceptFactor );
        jPanelAccept.add( jPanelAcceptUpper );
        jPanelAcceptUpper.setLayout( flowLayoutAcceptUpper );
        lblAcceptUpper.setPreferredSize( dimLbl );
        jPanelAcceptUpper.add( lblAcceptUpper );
        nfAcceptUpper.setPreferredSize( dimInput );
        jPanelAcceptUpper.add( nfAcceptUpper );
        jPanelAcceptUpper.add( cbAcceptUpperDisabled );
        jPanelAcceptUpper.setAlignmentX( Component.LEFT_ALIGNMENT );
        cbAcceptUpperDisabled.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                setAcceptUpperDisabled( isAcceptUpperDisabled() );
            }
        } );
        jPanelAccept.add( jPanelAcceptLower );
        jPanelAcceptLower.setLayout( flowLayoutAcceptLower );
        lblAcceptLower.setPreferredSize( dimLbl );
        jPanelAcceptLower.add( lblAcceptLower );
        nfAcceptLower.setPreferredSize( dimInput );
        jPanelAcceptLower.add( nfAcceptLower );
        jPanelAcceptLower.add( cbAcceptLowerDisabled );
        jPanelAcceptLower.setAlignmentX( Component.LEFT_ALIGNMENT );
        cbAcceptLowerDisabled.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                setAcceptLowerDisabled( isAcceptLowerDisabled() );
            }
        } );
    }

    /**
     * Applies one precision to all six numeric fields, so spec limits, factor and acceptance
     * limits display alike.
     */
    void setPrecision( int precision ) {
        nfSpecLimitsUpper.setPrecision( precision );
        nfSpecLimitsTarget.setPrecision( precision );
        nfSpecLimitsLower.setPrecision( precision );
        nfAcceptFactor.setPrecision( precision );
        nfAcceptUpper.setPrecision( precision );
        nfAcceptLower.setPrecision( precision );
    }

    /**
     * Always stores the caller's own mode, but the combo changes only when not inheriting;
     * otherwise the value waits until inheritance is switched off.
     */
    void setExtSpecMode( short newMode ) {
        ownExtSpecMode = newMode;
        if ( !isInheritExtSpecMode() )
            cboxExtSpecMode.setSelectedIndex( ownExtSpecMode );
    }

    /**
     * Always stores the parent mode, but the combo shows it only while inheriting.
     */
    void setParentExtSpecMode( short newMode ) {
        parentExtSpecMode = newMode;
        if ( isInheritExtSpecMode() )
            cboxExtSpecMode.setSelectedIndex( parentExtSpecMode );
    }

    /**
     * Returns the index currently shown, so while inheriting this is the parent's mode, not
     * ownExtSpecMode.
     */
    short getExtSpecMode() {
        return (short)cboxExtSpecMode.getSelectedIndex();
    }

    /**
     * Checking caches the current combo index as the own mode, then locks the combo and shows the
     * parent's mode; unchecking unlocks it and restores the cached own mode. Calling with true
     * twice in a row caches the shown value, which by then is the parent's mode.
     */
    void setInheritExtSpecMode( boolean newInherit ) {
        cbInheritExtSpecMode.setSelected( newInherit );
        if( newInherit ) {
            ownExtSpecMode = (short)cboxExtSpecMode.getSelectedIndex();
            cboxExtSpecMode.setEnabled(false);
            cboxExtSpecMode.setSelectedIndex(parentExtSpecMode);
        } else {
            cboxExtSpecMode.setEnabled(true);
            cboxExtSpecMode.setSelectedIndex(ownExtSpecMode);
        }
    }

    boolean isInheritExtSpecMode() {
        return cbInheritExtSpecMode.isSelected();
    }

    void setSpecLimitsUpper( double newSpecLimitsUpper ) {
        nfSpecLimitsUpper.setValue( newSpecLimitsUpper );
    }

    /**
     * A disabled upper limit below the target is raised to the target: field 5 with target 10
     * gives 10, while field 12 stays 12. An enabled limit is returned as entered.
     */
    double getSpecLimitsUpper() {
        double tmpValue = nfSpecLimitsUpper.doubleValue(); // get real value

        // If value is smaller than target and disabled, set it to target
        if ( isSpecLimitsUpperDisabled() ) {
            double tmpTarget = getSpecLimitsTarget();
            if ( tmpValue < tmpTarget ) tmpValue = tmpTarget;
        }
        return tmpValue;
    }

    void setSpecLimitsTarget( double newSpecLimitsTarget ) {
        nfSpecLimitsTarget.setValue( newSpecLimitsTarget );
    }

    double getSpecLimitsTarget() {
        return nfSpecLimitsTarget.doubleValue(); // get real value
    }

    void setSpecLimitsLower( double newSpecLimitsLower ) {
        nfSpecLimitsLower.setValue( newSpecLimitsLower );
    }

    /**
     * Same clamp, downward: a disabled lower limit with field 15 and target 10 gives 10.
     */
    double getSpecLimitsLower() {
        double tmpValue = nfSpecLimitsLower.doubleValue(); // get real value

        // If value is greater than target and disabled, set it to target
        if ( isSpecLimitsLowerDisabled() ) {
            double tmpTarget = getSpecLimitsTarget();
            if ( tmpValue > tmpTarget ) tmpValue = tmpTarget;
        }
        return tmpValue;
    }

    /**
     * Always caches the value as the own factor. Only when not inheriting does it reach the field;
     * there a factor below 1, for example 0, selects direct input, and 1 or more selects factor
     * mode.
     */
    void setAcceptFactor( double newAcceptFactor ) {
        ownAcceptFactor = newAcceptFactor;
        if ( !isInheritAcceptFactor() ) {
            nfAcceptFactor.setValue( newAcceptFactor );
            setAcceptFactorDisabled( newAcceptFactor < 1 );
        }
    }

    /**
     * Parent counterpart of setAcceptFactor; the value reaches the field only while inheriting.
     */
    void setParentAcceptFactor( double newAcceptFactor ) {
        parentAcceptFactor = newAcceptFactor;
        if ( isInheritAcceptFactor() ) {
            nfAcceptFactor.setValue( newAcceptFactor );
            setAcceptFactorDisabled( newAcceptFactor < 1 );
        }
    }

    /**
     * Returns 0.0 in direct input mode whatever the field holds, so a result below 1 marks that
     * mode.
     */
    double getAcceptFactor() {
        if ( !isAcceptFactorDisabled() ) {
            return nfAcceptFactor.doubleValue(); // get real value
        }
        return 0.0d;
    }

    boolean isInheritAcceptFactor() {
        return cbInheritAcceptFactor.isSelected();
    }

    /**
     * Checking caches the field as the own factor, shows the parent's factor and picks the mode
     * from it; unchecking restores the own factor and its mode. The last three lines run after
     * setAcceptFactorDisabled and override its enabling, so while inheriting the factor field and
     * both radio buttons are locked.
     */
    void setInheritAcceptFactor( boolean newInherit ) {
        cbInheritAcceptFactor.setSelected( newInherit );
        if( newInherit ) {
            ownAcceptFactor = nfAcceptFactor.doubleValue();
            nfAcceptFactor.setValue( parentAcceptFactor );
            setAcceptFactorDisabled( parentAcceptFactor < 1 );
        } else {
            nfAcceptFactor.setValue( ownAcceptFactor );
            setAcceptFactorDisabled( ownAcceptFactor < 1 );
        }
        nfAcceptFactor.setEnabled( !newInherit && rbAcceptUseFactor.isSelected() );
        rbAcceptDirectInput.setEnabled( !newInherit );
        rbAcceptUseFactor.setEnabled( !newInherit );
    }

    void setAcceptUpper( double newAcceptUpper ) {
        nfAcceptUpper.setValue( newAcceptUpper );
    }

    /**
     * In factor mode the result is target + (upper - target) * factor, using the clamped upper,
     * and it is also written into nfAcceptUpper: target 10, upper 12 and factor 1.5 give 13. In
     * direct mode the field is returned as entered.
     */
    double getAcceptUpper() {
        if ( !isAcceptFactorDisabled() ) {
            double tmpValue = getSpecLimitsTarget();
            tmpValue += ( (getSpecLimitsUpper() - tmpValue) * getAcceptFactor() );
            // display the result
            nfAcceptUpper.setValue( tmpValue );
            return tmpValue;
        }
        return nfAcceptUpper.doubleValue(); // get real value
    }

    void setAcceptLower( double newAcceptLower ) {
        nfAcceptLower.setValue( newAcceptLower );
    }

    /**
     * Lower counterpart: target 10, lower 8 and factor 1.5 give 10 + (-2 * 1.5) = 7, which is also
     * written into the field.
     */
    double getAcceptLower() {
        if ( !isAcceptFactorDisabled() ) {
            double tmpValue = getSpecLimitsTarget();
            tmpValue += ( (getSpecLimitsLower() - tmpValue) * getAcceptFactor() );
            // display the result
            nfAcceptLower.setValue( tmpValue );
            return tmpValue;
        }
        return nfAcceptLower.doubleValue(); // get real value
    }

    /**
     * Disabling a spec limit also disables its acceptance limit, and enabling it re-enables that
     * one; the input field stays locked while the limit is disabled.
     */
    void setSpecLimitsUpperDisabled( boolean newSpecLimitsUpperDisabled ) {
        cbSpecLimitsUpperDisabled.setSelected( newSpecLimitsUpperDisabled );
        nfSpecLimitsUpper.setEnabled( !newSpecLimitsUpperDisabled );
        setAcceptUpperDisabled( newSpecLimitsUpperDisabled );
    }

    boolean isSpecLimitsUpperDisabled() {
        return cbSpecLimitsUpperDisabled.isSelected();
    }

    /**
     * Same cascade as for the upper limit, applied to the lower acceptance limit.
     */
    void setSpecLimitsLowerDisabled( boolean newSpecLimitsLowerDisabled ) {
        cbSpecLimitsLowerDisabled.setSelected( newSpecLimitsLowerDisabled );
        nfSpecLimitsLower.setEnabled( !newSpecLimitsLowerDisabled );
        setAcceptLowerDisabled( newSpecLimitsLowerDisabled );
    }

    boolean isSpecLimitsLowerDisabled() {
        return cbSpecLimitsLowerDisabled.isSelected();
    }

    /**
     * Selecting a radio button inside bgAccept deselects the other, so afterwards
     * isAcceptFactorDisabled matches the argument. In factor mode both acceptance fields are
     * read-only because their values are computed; in direct mode each one is editable unless its
     * disabled box is checked.
     */
    void setAcceptFactorDisabled( boolean newAcceptFactorDisabled ) {
        nfAcceptFactor.setEnabled( !newAcceptFactorDisabled && !isInheritAcceptFactor() );
        if( !newAcceptFactorDisabled ) {
            nfAcceptLower.setEnabled( false );
            nfAcceptUpper.setEnabled( false );
            rbAcceptUseFactor.setSelected( true );
        } else {
            nfAcceptLower.setEnabled( !cbAcceptLowerDisabled.isSelected() );
            nfAcceptUpper.setEnabled( !cbAcceptUpperDisabled.isSelected() );
            rbAcceptDirectInput.setSelected( true );
        }
    }

    /**
     * Direct input mode is what counts as a disabled factor; no separate flag exists.
     */
    boolean isAcceptFactorDisabled() {
        return !rbAcceptUseFactor.isSelected();
    }

    /**
     * The checkbox state is kept in both modes, but in factor mode the field stays locked either
     * way.
     */
    void setAcceptUpperDisabled( boolean newAcceptUpperDisabled ) {
        cbAcceptUpperDisabled.setSelected( newAcceptUpperDisabled );
        if ( rbAcceptUseFactor.isSelected() )
            nfAcceptUpper.setEnabled( false );
        else
            nfAcceptUpper.setEnabled( !newAcceptUpperDisabled );
    }

    boolean isAcceptUpperDisabled() {
        return cbAcceptUpperDisabled.isSelected();
    }

    void setAcceptLowerDisabled( boolean newAcceptLowerDisabled ) {
        cbAcceptLowerDisabled.setSelected( newAcceptLowerDisabled );
        if ( rbAcceptUseFactor.isSelected() )
            nfAcceptLower.setEnabled( false );
        else
            nfAcceptLower.setEnabled( !newAcceptLowerDisabled );
    }

    boolean isAcceptLowerDisabled() {
        return cbAcceptLowerDisabled.isSelected();
    }

    // Sets enabled flags for limits
    void setLimitEnable( boolean[] newLimits ) {
        // Indices are 0 spec upper, 1 spec lower, 2 acceptance upper, 3 acceptance lower, with
        // true meaning enabled, and the array needs at least four entries. The spec setters also
        // set the acceptance flags, so indices 2 and 3 have to be applied after them to take
        // effect.
        setSpecLimitsUpperDisabled( !newLimits[0] );
        setSpecLimitsLowerDisabled( !newLimits[1] );
        setAcceptUpperDisabled( !newLimits[2] );
        setAcceptLowerDisabled( !newLimits[3] );

    }

    // Returns array with all limits which are enabled
    boolean[] getLimitEnable() {
        // Uses the same index order as setLimitEnable, so the result can be passed back to it.
        boolean[] limits = new boolean[4];

        limits[0] = !isSpecLimitsUpperDisabled();
        limits[1] = !isSpecLimitsLowerDisabled();
        limits[2] = !isAcceptUpperDisabled();
        limits[3] = !isAcceptLowerDisabled();

        return limits;
    }

    // Validate current setting for correctness
    String getInputValidatedMsg() {
        // Check whether limits are correct
        if ( cboxExtSpecMode.getSelectedIndex() == 0 )
            // Specmode == ext.. disable checks
            return null;
        // Returns null when the values pass, otherwise the localized message of the first failing
        // check; external mode (index 0) skips every check. Spec checks come first: lower below
        // upper when both are enabled, then the target inside each enabled limit.
        if ( !isSpecLimitsLowerDisabled()
                && !isSpecLimitsUpperDisabled()
                && getSpecLimitsLower() >= getSpecLimitsUpper() )
            return Localizer.localize(this,"msg.lower_spec_limit_greater", "Lower spec limit is greater or equal than upper spec limit");
        if ( !isSpecLimitsLowerDisabled()
                && getSpecLimitsLower() > getSpecLimitsTarget() )
            return Localizer.localize(this,"msg.spec_target_smaller", "Spec target is smaller than lower spec limit");
        if ( !isSpecLimitsUpperDisabled()
                && getSpecLimitsUpper() < getSpecLimitsTarget() )
            return Localizer.localize(this,"msg.spec_target_greater", "Spec target is greater than upper spec limit");
        // In direct mode the acceptance range must enclose the target and the spec range: with
        // spec lower 8, an acceptance lower of 9 fails. A disabled spec limit is compared through
        // its clamped getter value, which equals the target. In factor mode only the factor is
        // checked, and it must be at least 1.
        if ( isAcceptFactorDisabled() ) {
            if ( !isAcceptLowerDisabled() ) {
                // Lower acceptance
                if ( ( !isAcceptUpperDisabled() )  // Check whether upper is enabled to be bigger
                        && ( getAcceptLower() > getAcceptUpper() ) )
                    return Localizer.localize(this,"msg.acceptance_lower_grater_upper", "acceptance lower > acceptance upper");
                if ( ( getAcceptLower() > getSpecLimitsTarget() ) )
                    return Localizer.localize(this,"msg.acceptance_lower_grater_target", "acceptance lower > spec target");
                if ( ( getAcceptLower() > getSpecLimitsLower() ) )
                    return Localizer.localize(this,"msg.acceptance_lower_greater_lower", "acceptance lower > spec lower");
            }
            if ( !isAcceptUpperDisabled() ) {
                // Upper acceptance
                if ( ( getAcceptUpper() < getSpecLimitsTarget() ) )
                    return Localizer.localize(this,"msg.acceptance_upper_lower_target", "acceptance upper < spec target");
                if ( ( getAcceptUpper() < getSpecLimitsUpper() ) )
                    return Localizer.localize(this,"msg.acceptance_upper_lower_upper", "acceptance upper < spec upper");
            }
        }
        else {
            // AcceptFactor is not disabled
            if ( getAcceptFactor() < 1 )
                return Localizer.localize(this,"msg.acceptance_factor_greater", "acceptance factor must be >= 1.0");
        }
        return null;
    }

    /**
     * Recomputes both acceptance fields from the raw field values in factor mode and does nothing
     * in direct mode. Unlike getAcceptUpper and getAcceptLower, it does not clamp disabled spec
     * limits to the target, so a disabled limit still spreads by its entered value.
     */
    void updateAcceptanceLimits() {
        if(rbAcceptDirectInput.isSelected()) return;
        double t = nfSpecLimitsTarget.doubleValue();
        double f = nfAcceptFactor.doubleValue();
        nfAcceptUpper.setValue(f*(nfSpecLimitsUpper.doubleValue() - t) + t);
        nfAcceptLower.setValue(f*(nfSpecLimitsLower.doubleValue() - t) + t);
    }

    /**
     * Shared by the three spec limit fields and the factor field. It is transient, so
     * serialization skips it, and as a field initializer it exists before the constructor
     * registers it.
     */
    private transient ActionListener acceptanceLimitUpdate = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            updateAcceptanceLimits();
        }
    };

}
