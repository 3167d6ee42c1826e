/*
 * Edits one sample count in a horizontal panel holding a fixed-width label, a number field and an
 * "Inherit" checkbox. The panel keeps the item's own count and a parent count, and the field shows
 * whichever one the checkbox selects. While the box is ticked the field is disabled, and setting
 * either count only updates the field when that count is the one on show. Callers can pass
 * getMaxLabelWidth to the constructor to line up labels across panels.
 */
package com.talriro.space.qr.navigator;

import com.talriro.input.CamIntInputField;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SampleCountEditPanel extends JPanel {

    private static final long serialVersionUID = 0L;
    /**
     * Shared by the constructor and getMaxLabelWidth, so the width that is measured matches the
     * text that is shown.
     */
    private static final String SAMPLE_COUNT_LABEL = Localizer.localize(SampleCountEditPanel.class,
                                                                        "label.sample_count_",
                                                                        "Sample count");

    // --- Controls
    private CamIntInputField scNumberField = new CamIntInputField();
    private JCheckBox        cbInheritSampleCount = (JCheckBox) Localizer.localizeButton(this,"cb.inherit",  new LocalizedMenuText("Inherit",'\0',"","",7));
    // Model
    private int              sampleCount = 0;
    /**
     * Stays -1 until setParentSampleCount is called, so ticking Inherit before then shows -1 in
     * the field.
     */
    private int              parentSampleCount = -1;

    /**
     * maxLabelWidth is set as the label's minimum, preferred and maximum width, so BoxLayout can
     * neither stretch nor shrink it.
     */
    public SampleCountEditPanel(int maxLabelWidth) {
        // -- JPanel
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        // -- Sample count label
        JLabel scLabel = new JLabel();
        scLabel.setText(SAMPLE_COUNT_LABEL);
        Dimension dimScLabel = new Dimension( maxLabelWidth, 23 );
        scLabel.setMinimumSize(dimScLabel);
        scLabel.setPreferredSize(dimScLabel);
        scLabel.setMaximumSize(dimScLabel);

        // -- Number field
        scNumberField.setEnabled(true);
        scNumberField.setEditable(true);
        scNumberField.setBackground(Color.white);
        Dimension dimScNumberField = new Dimension(66, 23);
        scNumberField.setMinimumSize(dimScNumberField);
        scNumberField.setPreferredSize(dimScNumberField);
        scNumberField.setMaximumSize(dimScNumberField);

        // -- Inherit checkbox
        cbInheritSampleCount.addItemListener( new ItemListener() {
            public void itemStateChanged(ItemEvent e) { cbInheritSampleCount_itemStateChanged(e); }
        });

        // -- Add controls
        add(scLabel);
        add(Box.createRigidArea( new Dimension(5,0) ));
        add(scNumberField);
        add(Box.createRigidArea( new Dimension(5,0) ));
        add(cbInheritSampleCount);

        // -- Initial value == false (independent)
        setSampleCountInherited(false);
    }

    /**
     * Measures the preferred width of a new label showing the shared text.
     */
    public static int getMaxLabelWidth() {
        return new JLabel(SAMPLE_COUNT_LABEL).getPreferredSize().width;
    }


    public void setSampleCountInherited( boolean newInherited ) {
        cbInheritSampleCount.setSelected(newInherited);
    }

    public boolean isSampleCountInherited() {
        return cbInheritSampleCount.isSelected();
    }

    /**
     * The parent value is always stored but only shown while Inherit is ticked.
     */
    public void setParentSampleCount( int newParentSampleCount ) {
        parentSampleCount = newParentSampleCount;
        if (cbInheritSampleCount.isSelected())
            scNumberField.setValue( parentSampleCount );
    }

    /**
     * The own value is always stored but only shown while Inherit is unticked.
     */
    public void setSampleCount( int newSampleCount ) {
        sampleCount = newSampleCount;
        if (!cbInheritSampleCount.isSelected())
            scNumberField.setValue( sampleCount );
    }

    public int getSampleCount() {
        // While inherited, this returns the parent count and keeps the own count. Own 5
        // with parent 10 returns 10, and unticking then shows 5.
        if (!cbInheritSampleCount.isSelected())
            sampleCount = scNumberField.intValue();
        return scNumberField.intValue();
    }

    /**
     * Swaps the displayed value on each toggle: ticking with parent 10 shows 10 and locks the
     * field, and unticking shows the stored own count again.
     */
    void cbInheritSampleCount_itemStateChanged(ItemEvent e) {
        boolean newInherited = cbInheritSampleCount.isSelected();
        int sc = newInherited ? parentSampleCount : sampleCount;
        scNumberField.setValue(sc);
        scNumberField.setEnabled(!newInherited);
    }

    /**
     * Removes the checkbox listeners and drops both controls; the panel must not be used
     * afterwards, since its methods would then meet null fields.
     */
    void dispose() {
        SomeUtilities.removeListeners(cbInheritSampleCount);
        cbInheritSampleCount = null;
        scNumberField = null;
    }

}
