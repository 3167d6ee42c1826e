package com.talriro.navigator.abstractions;

import com.talriro.navigator.hierarchy.IHierarchy;

import java.util.List;

import javax.swing.JComponent;

/**
 * The panel that shows the children of the selected node in the navigator.
 */
public interface ViewPanel
{
    /**
     * @return true if the settings of the view are saved when it is disposed
     */
    boolean isSaveSettingsOnDispose();

    /**
     * @param save true to save the settings of the view when it is disposed
     */
    void setSaveSettingsOnDispose(boolean save);

    /**
     * Saves the settings of the view now.
     */
    void saveSettings();

    /**
     * Shows the children of a node.
     *
     * @param parent the node
     * @param children its children
     */
    void setContent(IHierarchy parent, List<? extends IHierarchy> children);

    /**
     * @return the selected objects
     */
    List<IHierarchy> getSelection();

    /**
     * Selects objects.
     *
     * @param objects the objects to select
     */
    void setSelection(List<? extends IHierarchy> objects);

    /**
     * @return the component that shows the view
     */
    JComponent getComponent();

    /**
     * Releases the view.
     */
    void dispose();
}
