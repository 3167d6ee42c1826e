package com.talriro.space.search.conditions.gui;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.search.conditions.ListCondition;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Editor panel for generic lists (stored in {@link ListCondition} objects).
 * 
 * 
 */
public class ListEdPanelPrompt extends EditorPanel {
    private static final long serialVersionUID = 0L;

    // Input field
    private JTextArea taInputField = new JTextArea();

    /**
     * Creates a new list editor panel.
     * 
     */
    public ListEdPanelPrompt() {
        // Field
        taInputField.setWrapStyleWord(true);
        // Long lines wrap at word boundaries. Four rows and a 200 by 75 preferred scroll size set
        // the starting height.
        taInputField.setLineWrap(true);
        taInputField.setRows(4);
        JScrollPane pn = new JScrollPane(taInputField);
        pn.setPreferredSize(new Dimension(200, 75));

        // Build GUI
        this.setLayout(new BorderLayout());
        this.add(pn, BorderLayout.CENTER);
    }

    /**
     * Transfers the list information from the list condition to this panel.
     * 
     * @param lc
     *            The source list condition.
     */
    public void setListCondition(ListCondition lc) {
        // The whole list is kept as one string; this panel does no splitting or parsing.
        taInputField.setText(lc.getList());
    }

    /**
     * Transfers the list information from this panel to the list condition.
     * 
     * @param lc
     *            The target list condition.
     */
    public void applyListCondition(ListCondition lc) {
        lc.setList(taInputField.getText());
    }

    /**
     * Initializes the search panels.
     */
    public void beginEdit() {
        ListCondition origLC = (ListCondition) getTarget();
        setListCondition(origLC);
    }

    /**
     * Applies the settings to the list condition.
     */
    public void applyEdit() {
        ListCondition origLC = (ListCondition) getTarget();
        applyListCondition(origLC);
    }

    /**
     * Validates the user input.
     */
    public boolean isInputValidated() {
        ListCondition origLC = (ListCondition) getTarget();

        // Only zero-length text fails, so text made only of blanks passes. The message reads the
        // condition name from the target, so the target must be set first.
        if (taInputField.getText().length() == 0) {
            setErrorText(Localizer.localize(this, "msg.empty_field_not_allowed", "Empty field in condition <{0}> is not allowed.",
                    origLC.getName()));
            return false;
        }

        return true;
    }

    /**
     * Cleans up this panel.
     */
    public void dispose() {
        super.dispose();
        // The text area is nulled, so any later call on this panel fails.
        removeAll();
        taInputField = null;
    }
}
