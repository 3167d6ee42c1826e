package com.talriro.space.search.conditions.gui;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.search.conditions.ListCondition;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Editor panel with a controller and a prompt panel to edit generic lists
 * (stored in {@link ListCondition} objects).<br>
 * 
 * 
 */
public class ListEdPanel extends EditorPanel {
    private static final long serialVersionUID = 0L;

    // A borderless panel containing the entries
    private ListEdPanelPrompt pnListEdPrompt = new ListEdPanelPrompt();

    // sub panel(s)
    private PromptControllerPanel pnCtrl;

    /**
     * Creates a new list editor panel.
     * 
     * @param title
     *            Title for the surrounding border.
     */
    public ListEdPanel(String title) {
        // Controlling the entry panel
        pnCtrl = new PromptControllerPanel("", pnListEdPrompt);

        // Add a border
        Border insideBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        // The titled border frames the panel, and the empty border keeps 5 pixels between that
        // frame and the controller.
        Border outsideBorder = BorderFactory.createTitledBorder(title);
        Border compoundBorder = BorderFactory.createCompoundBorder(outsideBorder, insideBorder);
        setBorder(compoundBorder);

        // Build GUI
        this.setLayout(new BorderLayout());
        this.add(pnCtrl, BorderLayout.CENTER);
    }

    /**
     * Transfers the list (and prompt) information from the list condition to this panel.
     * 
     * @param lc
     *            The source list condition.
     */
    public void setListCondition(ListCondition lc) {
        // Works on the given condition itself, not on a copy. The prompt flag goes to the
        // controller and the list text goes to the entry panel.
        pnCtrl.setPromptSelected(lc.isPrompt());
        pnListEdPrompt.setListCondition(lc);
    }

    /**
     * Transfers the list (and prompt) information from this panel to the list condition.
     * 
     * @param lc
     *            The target list condition.
     */
    public void applyListCondition(ListCondition lc) {
        lc.setPrompt(pnCtrl.isPromptSelected());
        pnListEdPrompt.applyListCondition(lc);
    }

    /**
     * Initializes the search panels.
     */
    public void beginEdit() {
        ListCondition origLC = (ListCondition) getTarget();
        // The entry panel needs its own target because its empty-field message reads the condition
        // name from it.
        pnListEdPrompt.setTarget(origLC);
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
        // A prompted list is not checked here, so an empty list is accepted.
        if (!pnCtrl.isPromptSelected()) {
            // validate input
            boolean ret = pnListEdPrompt.isInputValidated();
            if (!ret)
                setErrorText(pnListEdPrompt.getErrorText());
            return ret;
        }
        return true;
    }

    /**
     * Cleans up this panel and the entry panels.
     */
    public void dispose() {
        // The sub-panels are nulled at the end, so no method may be called after dispose.
        super.dispose();
        pnListEdPrompt.dispose();
        removeAll();
        pnListEdPrompt = null;
        pnCtrl = null;
    }
}
