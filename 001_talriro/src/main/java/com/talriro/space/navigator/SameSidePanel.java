package com.talriro.space.navigator;

import com.talriro.utility.Localizer;

import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * A panel with radio buttons to choose between N and M on the same side of the center line. 
 * <pre>
 *         (o) N on same side of center line
 *         (o) M on same side of center line  
 * </pre>
 */
class SameSidePanel extends JPanel {
    private static final long serialVersionUID = 0L;
    protected ButtonGroup bGroup = new ButtonGroup();
    protected JRadioButton rbN = new JRadioButton(Localizer.localize(this,
                "label.n_on_same_side", "N on same side of center line")
                );
    protected JRadioButton rbM = new JRadioButton(Localizer.localize(this,
                "label.m_on_same_side", "M on same side of center line")
                );

    /**
     * N is selected by default. The ButtonGroup keeps exactly one of the two buttons selected.
     */
    SameSidePanel() {
        GridLayout gl = new GridLayout(2, 1);
        gl.setHgap(20);
        setLayout(gl);
        setBorder(new TitledBorder(""));

        add(rbN);
        add(rbM);
        rbN.setSelected(true);
        rbM.setSelected(false);
        bGroup.add(rbN);
        bGroup.add(rbM);
    }

    /**
     * true selects N, false selects M.
     */
    void setSelected(boolean selected) {
        rbN.setSelected(selected);
        rbM.setSelected(!selected);
    }

    /**
     * true means N was chosen, false means M.
     */
    boolean getSelected() {
        return rbN.isSelected();
    }
}
