/*
 * Base of the editor panels: it holds the object edited, the mode, a validation message and a flag
 * telling whether filling the panel was abandoned. The defaults accept any input and ask for an
 * electronic signature only when the target needs one; beginEdit and applyEdit only clear the
 * message, and dispose drops the components and the target.
 */
package com.talriro.navigator.abstractions;

import com.talriro.navigator.hierarchy.DefaultIHierarchyImpl;
import com.talriro.navigator.ui.Navigator;

import javax.swing.JPanel;

/**
 * The panel that edits one object in the navigator's editor dialog. The dialog sets target and
 * mode, calls {@link #beginEdit()} to fill the panel, and on OK calls
 * {@link #isInputValidated()}, {@link #checkBeforeApplyEdit()} and {@link #applyEdit()}.
 */
public abstract class EditorPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * Transient, so a serialized panel comes back without a target.
     */
    private transient Object target;
    /**
     * A panel that is never given a mode is read only.
     */
    private EditorMode mode = EditorMode.VIEW;
    private String errorText;
    private boolean beginEditCancelled;

    /**
     * @return the object edited
     */
    public Object getTarget()
    {
        return target;
    }

    /**
     * @param aTarget the object to edit
     */
    public void setTarget(Object aTarget)
    {
        target = aTarget;
    }

    /**
     * @return the mode the panel is open in
     */
    public EditorMode getMode()
    {
        return mode;
    }

    /**
     * @param aMode the mode to open the panel in
     */
    public void setMode(EditorMode aMode)
    {
        mode = aMode;
    }

    /**
     * Fills the panel from the target; the editors of the kinds of objects do it.
     */
    public void beginEdit()
    {
        // Clears any message left from an earlier validation, so a fresh round starts without one.
        errorText = null;
    }

    /**
     * @param cancelled true if {@link #beginEdit()} gave up, so the dialog is not shown
     */
    public void setBeginEditCancelled(boolean cancelled)
    {
        beginEditCancelled = cancelled;
    }

    /**
     * @return true if {@link #beginEdit()} gave up
     */
    public boolean isBeginEditCancelled()
    {
        return beginEditCancelled;
    }

    /**
     * Writes the panel into the target; the editors of the kinds of objects do it.
     */
    public void applyEdit()
    {
        errorText = null;
    }

    /**
     * @return true if the input is complete and valid; else {@link #getErrorText()} says why
     */
    public boolean isInputValidated()
    {
        return true;
    }

    /**
     * Checks, before the input is applied, what needs the user: by default the electronic
     * signature of a target whose changes need one.
     *
     * @return true to apply the input
     */
    public boolean checkBeforeApplyEdit()
    {
        // Only a DefaultIHierarchyImpl target whose change needs a signature prompts; the answer
        // of Navigator.checkSignature then decides, and every other target passes.
        if (target instanceof DefaultIHierarchyImpl && ((DefaultIHierarchyImpl<?>) target).changeRequiresSignature()) {
            return Navigator.checkSignature();
        }
        return true;
    }

    /**
     * Shows again what an update of the target has changed.
     */
    public void updateGUIAfterTargetUpdate()
    {
        revalidate();
        repaint();
    }

    /**
     * @return the reason the input is not valid, or null
     */
    public String getErrorText()
    {
        return errorText;
    }

    /**
     * @param text the reason the input is not valid
     */
    public void setErrorText(String text)
    {
        errorText = text;
    }

    /**
     * Releases the panel: removes its components and forgets the target.
     */
    public void dispose()
    {
        // Mode, error text and the cancel flag are kept; only the components and the target are
        // released.
        removeAll();
        target = null;
    }
}
