/*
 * Edits a FlagsAcceptedCondition through three mutually exclusive acceptance buttons (accepted,
 * not accepted, excluded), with internal and external flag check boxes indented under "accepted",
 * each followed by its own set/cleared pair. beginEdit loads a clone of the target into the
 * controls through setFlagsCondition, and applyEdit writes the controls back into the target
 * through applyFlagsCondition. One shared action listener calls setFieldsEnable after every click,
 * so the enabled states follow the selection while the dialog is showing.
 */
package com.talriro.space.search.conditions.gui;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.search.conditions.FlagsAcceptedCondition;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Sample flags editor panel for prompt selection dialogs.
 * The enabled state of the fields follows the selection interactively while the dialog is showing.
 */
public class SampleFlagsEdPanelPrompt extends EditorPanel
{
    private static final long serialVersionUID = 0L;
    /**
     * rbAccepted, rbNotAccepted and rbExcluded share bgAcceptance, so at most one of them is
     * selected; the flag controls only take effect when rbAccepted is chosen.
     */
    private JRadioButton rbAccepted;
    private JRadioButton rbNotAccepted;
    private JRadioButton rbExcluded;
    private ButtonGroup bgAcceptance;
    private JCheckBox ckIntFlag;
    private JCheckBox ckExtFlag;
    private JRadioButton rbIntSet;
    private JRadioButton rbIntCleared;
    private ButtonGroup bgInt;
    private JRadioButton rbExtSet;
    private JRadioButton rbExtCleared;
    private ButtonGroup bgExt;

    public SampleFlagsEdPanelPrompt()
    {
        JPanel pnIntSet = new JPanel();
        pnIntSet.setLayout(new BoxLayout(pnIntSet, BoxLayout.Y_AXIS));
        rbIntSet = (JRadioButton) Localizer.localizeButton(this, "rb.set", 
                new LocalizedMenuText("set", '\0', "", "", 6));
        rbIntCleared = (JRadioButton) Localizer.localizeButton(this, "rb.cleared", 
                new LocalizedMenuText("cleared", '\0', "", "", 6));
        rbIntSet.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        rbIntCleared.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        pnIntSet.add(rbIntSet);
        pnIntSet.add(rbIntCleared);
        bgInt = new ButtonGroup();
        bgInt.add(rbIntSet);
        bgInt.add(rbIntCleared);
        JPanel pnTmpIntSet = new JPanel();
        pnTmpIntSet.setLayout(new BoxLayout(pnTmpIntSet, BoxLayout.X_AXIS));
        // A 15-pixel rigid strip on the left indents the set/cleared pair under its check box. The
        // same pattern indents the external pair and, further down, the whole flags block under
        // "Sample is accepted".
        pnTmpIntSet.add(Box.createRigidArea(new Dimension(15, 0)));
        pnTmpIntSet.add(pnIntSet);
        
        JPanel pnIntFlag = new JPanel();
        pnIntFlag.setLayout(new BoxLayout(pnIntFlag, BoxLayout.Y_AXIS));
        ckIntFlag = (JCheckBox) Localizer.localizeButton(this, "rb.internal_flags", 
                new LocalizedMenuText("Internal flag is", '\0', "", "", 7));
        ckIntFlag.setAlignmentX(JCheckBox.LEFT_ALIGNMENT);
        pnTmpIntSet.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        pnIntFlag.add(ckIntFlag);
        pnIntFlag.add(pnTmpIntSet);
        
        JPanel pnExtSet = new JPanel();
        pnExtSet.setLayout(new BoxLayout(pnExtSet, BoxLayout.Y_AXIS));
        rbExtSet = (JRadioButton) Localizer.localizeButton(this, "rb.set", 
                new LocalizedMenuText("set", '\0', "", "", 6));
        rbExtCleared = (JRadioButton) Localizer.localizeButton(this, "rb.cleared", 
                new LocalizedMenuText("cleared", '\0', "", "", 6));
        rbExtSet.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        rbExtCleared.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        pnExtSet.add(rbExtSet);
        pnExtSet.add(rbExtCleared);
        bgExt = new ButtonGroup();
        bgExt.add(rbExtSet);
        bgExt.add(rbExtCleared);
        JPanel pnTmpExtSet = new JPanel();
        pnTmpExtSet.setLayout(new BoxLayout(pnTmpExtSet, BoxLayout.X_AXIS));
        pnTmpExtSet.add(Box.createRigidArea(new Dimension(15, 0)));
        pnTmpExtSet.add(pnExtSet);
        
        JPanel pnExtFlag = new JPanel();
        pnExtFlag.setLayout(new BoxLayout(pnExtFlag, BoxLayout.Y_AXIS));
        ckExtFlag = (JCheckBox) Localizer.localizeButton(this, "rb.external_flags", 
                new LocalizedMenuText("External flag is", '\0', "", "", 7));
        ckExtFlag.setAlignmentX(JCheckBox.LEFT_ALIGNMENT);
        pnTmpExtSet.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        pnExtFlag.add(ckExtFlag);
        pnExtFlag.add(pnTmpExtSet);
        
        JPanel pnFlags = new JPanel();
        pnFlags.setLayout(new BoxLayout(pnFlags, BoxLayout.Y_AXIS));
        pnIntFlag.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        pnExtFlag.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        pnFlags.add(pnIntFlag);
        pnFlags.add(pnExtFlag);
        JPanel pnTmpFlags = new JPanel();
        pnTmpFlags.setLayout(new BoxLayout(pnTmpFlags, BoxLayout.X_AXIS));
        pnTmpFlags.add(Box.createRigidArea(new Dimension(15, 0)));
        pnTmpFlags.add(pnFlags);
        
        rbAccepted = (JRadioButton) Localizer.localizeButton(this, "rb.sample_is_accepted", 
                new LocalizedMenuText("Sample is accepted", '\0', "", "", 6));
        rbNotAccepted = (JRadioButton) Localizer.localizeButton(this, "rb.sample_not_accepted", 
                new LocalizedMenuText("Sample is not accepted", '\0', "", "", 6));
        rbExcluded = (JRadioButton) Localizer.localizeButton(this, "rb.sample_excluded", 
                new LocalizedMenuText("Sample is excluded", '\0', "", "", 6));
        bgAcceptance = new ButtonGroup();
        bgAcceptance.add(rbAccepted);
        bgAcceptance.add(rbNotAccepted);
        bgAcceptance.add(rbExcluded);
        
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        rbAccepted.setAlignmentX(JRadioButton.LEFT_ALIGNMENT);
        rbNotAccepted.setAlignmentX(JRadioButton.LEFT_ALIGNMENT);
        rbExcluded.setAlignmentX(JRadioButton.LEFT_ALIGNMENT);
        pnTmpFlags.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        add(rbAccepted);
        // The flags block is added right after rbAccepted so that it reads as the sub-options of
        // that choice.
        add(pnTmpFlags);
        add(rbNotAccepted);
        add(rbExcluded);
        
        // Every control gets this one listener, so any click re-runs setFieldsEnable. Until
        // setFlagsCondition runs, no radio button is selected and all controls are enabled.
        ActionListener el= new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                setFieldsEnable();
            }
        };
        rbAccepted.addActionListener(el);
        rbNotAccepted.addActionListener(el);
        rbExcluded.addActionListener(el);
        ckIntFlag.addActionListener(el);
        ckExtFlag.addActionListener(el);
        rbIntSet.addActionListener(el);
        rbExtSet.addActionListener(el);
        rbIntCleared.addActionListener(el);
        rbExtCleared.addActionListener(el);
    }

    /**
     * Enabled states are derived in two stages: the flag check boxes follow rbAccepted, then each
     * set/cleared pair needs its check box to be both checked and enabled. The check-box lines
     * must run first, because the pairs read the freshly set isEnabled. Example: with "not
     * accepted" chosen and the internal flag checked, ckIntFlag is disabled, so rbIntSet and
     * rbIntCleared are disabled too.
     */
    private void setFieldsEnable()
    {
        ckIntFlag.setEnabled(rbAccepted.isSelected());
        ckExtFlag.setEnabled(rbAccepted.isSelected());
        rbIntSet.setEnabled(ckIntFlag.isSelected() && ckIntFlag.isEnabled());
        rbIntCleared.setEnabled(ckIntFlag.isSelected() && ckIntFlag.isEnabled());
        rbExtSet.setEnabled(ckExtFlag.isSelected() && ckExtFlag.isEnabled());
        rbExtCleared.setEnabled(ckExtFlag.isSelected() && ckExtFlag.isEnabled());
    }

    /**
     * Set the values in this panel based on fac.
     * @param fac  The values of fac are set in this panel.
     */
    public void setFlagsCondition(FlagsAcceptedCondition fac)
    {
        rbAccepted.setSelected(fac.isAccepted());
        rbNotAccepted.setSelected(! fac.isAccepted());
        // Order matters here. In a ButtonGroup, setSelected(false) does not clear the group's
        // selection, so rbExcluded, written last, wins whenever isExcluded is true, even if
        // isAccepted is also true.
        rbExcluded.setSelected(fac.isExcluded());
        ckIntFlag.setSelected(fac.isInternalFlag());
        rbIntSet.setSelected(fac.isInternalFlagSet());
        // Each pair gets exactly one true call, so one button of the pair ends up selected even
        // when its flag check box is unchecked.
        rbIntCleared.setSelected(! fac.isInternalFlagSet());
        ckExtFlag.setSelected(fac.isExternalFlag());
        rbExtSet.setSelected(fac.isExternalFlagSet());
        rbExtCleared.setSelected(! fac.isExternalFlagSet());
        
        // setSelected does not fire action events, so the enabled states must be recomputed here
        // explicitly.
        setFieldsEnable();
    }

    /**
     * The content of this panel is applied to fac.
     * @param fac  The values in this panel are used to set the values in fac.
     */
    public void applyFlagsCondition(FlagsAcceptedCondition fac)
    {
        // Values are copied whether or not their controls are enabled, so a checked but disabled
        // flag is still stored. rbNotAccepted is never read; "not accepted" is stored as accepted
        // and excluded both false.
        fac.setAccepted(rbAccepted.isSelected());
        fac.setExcluded(rbExcluded.isSelected());
        fac.setInternalFlag(ckIntFlag.isSelected());
        fac.setInternalFlagSet(rbIntSet.isSelected());
        fac.setExternalFlag(ckExtFlag.isSelected());
        fac.setExternalFlagSet(rbExtSet.isSelected());
    }

    /**
     * Sets the fields based on the FlagsCondition of the object.
     */
    public void beginEdit()
    {
        // The target must be a FlagsAcceptedCondition. The controls are loaded from a clone, so
        // beginEdit never changes the target; only applyEdit writes to it.
        FlagsAcceptedCondition origFAC = (FlagsAcceptedCondition)getTarget();
        setFlagsCondition((FlagsAcceptedCondition)origFAC.clone());
    }

    /**
     * Applies the fields to the FlagsCondition of the object.
     */
    public void applyEdit()
    {
        // Writes straight into the target condition, not into a copy.
        FlagsAcceptedCondition origFAC = (FlagsAcceptedCondition)getTarget();
        applyFlagsCondition(origFAC);
    }

    
    public void dispose()
    {
        // After dispose every control field is null, so no other method of this panel may be
        // called.
        super.dispose();
        removeAll();
        rbAccepted = null;
        rbNotAccepted= null;          
        rbExcluded= null;
        bgAcceptance= null;
        ckIntFlag= null;
        ckExtFlag= null;
        rbIntSet= null;
        rbIntCleared= null;
        bgInt= null;
        rbExtSet= null;
        rbExtCleared= null;
        bgExt= null;
    }

}
