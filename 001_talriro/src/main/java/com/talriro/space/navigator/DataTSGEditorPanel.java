/*
 * Edits a TSG through a TSG tab and a security tab. beginEdit hands the target and mode to both
 * panels, and isInputValidated relies on the TSG panel's validator. applyEdit writes back only in
 * UPDATE, NEW or INSERT mode, so VIEW leaves the target unchanged.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.ui.SecurityEditPanel;
import com.talriro.space.data.DataTSG;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;

public class DataTSGEditorPanel extends EditorPanel {

    private static final long serialVersionUID = 0L;

    private JTabbedPane tpMainEditor = new JTabbedPane();
    private DataTSGPanel pnTSG = new DataTSGPanel();
    private SecurityEditPanel pnSecurity = new SecurityEditPanel();

    DataTSGEditorPanel() {
        tpMainEditor.add(Localizer.localize(this, "label.tsg", "TSG"), pnTSG);
        tpMainEditor.add(Localizer.localize(this, "label.security", "Security"), pnSecurity);
        setLayout(new BorderLayout());
        add(tpMainEditor, BorderLayout.CENTER);
    }

    @Override
    public void beginEdit() {
        DataTSG dataTSG = (DataTSG) getTarget();
        pnTSG.setData(dataTSG, getMode());
        pnSecurity.setTarget(dataTSG);
    }

    @Override
    public void applyEdit() {
        if (getMode() == EditorMode.UPDATE || getMode() == EditorMode.NEW || getMode() == EditorMode.INSERT) {
            DataTSG dataTSG = (DataTSG) getTarget();
            pnTSG.applyEdit(dataTSG, getMode());
            pnSecurity.applyEdit();
        }
    }

    @Override
    public boolean isInputValidated() {
        // On failure, the validator's concatenated error text is shown and the apply stops.
        if (!pnTSG.getValidator().validate()) {
            setErrorText(pnTSG.getValidator().getConcatErrorText());
            return false;
        }
        return true;
    }

    /**
     * This takes effect only when the mode is already VIEW; in any other mode it locks nothing.
     */
    public void setReadOnly() {
        if (getMode() == EditorMode.VIEW) {
            pnTSG.setEditable(false);
            pnSecurity.setEnabled(false);
        }
    }

    @Override
    public void dispose() {
        pnTSG.dispose();
        pnTSG = null;
        pnSecurity.dispose();
        pnSecurity = null;
    }

}
