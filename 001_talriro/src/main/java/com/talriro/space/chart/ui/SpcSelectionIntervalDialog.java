/*
 * Shows a modal dialog that edits a selection interval through an embedded
 * SpcSelectionIntervalPanel, then packs it and centers it on screen. getSelectionInterval reads
 * the panel's current value while the panel exists, and the value saved by dispose after that.
 */
package com.talriro.space.chart.ui;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.common.SpcSelectionIntervalPanel;
import com.talriro.utility.Localizer;

import javax.swing.JDialog;
import javax.swing.JFrame;

public final class SpcSelectionIntervalDialog extends JDialog {

    private static final long    serialVersionUID = 0L;

    private static final String TITLE            = Localizer.localize(SpcSelectionIntervalDialog.class,
                                                         "label.selection_interval", "Selection Interval");

    private SpcSelectionIntervalPanel panel;
    /**
     * Holds the interval passed to the constructor until dispose replaces it with the panel's
     * final value.
     */
    private SpcSelectionInterval      si;

    public SpcSelectionIntervalDialog(JFrame aOwnerFrame, SpcSelectionInterval aSi) {
        super(aOwnerFrame, TITLE, true);
        si = aSi;
        panel = new SpcSelectionIntervalPanel(this, false, true, false, si);
        getContentPane().add(panel);
        pack();
        SomeUtilities.centerDialog(this);
    }

    public SpcSelectionInterval getSelectionInterval() {
        if (panel != null) {
            return panel.getSelectionInterval();
        }
        return si;
    }

    @Override
    public void dispose() {
        // The panel's value is copied into si before the panel is released and set to null, so
        // callers still get the edited interval after the dialog closes. A second dispose skips
        // this block and keeps that copy.
        if (panel != null) {
            si = panel.getSelectionInterval();
            panel.dispose();
            panel = null;
        }
        getContentPane().removeAll();
        super.dispose();
    }
}
