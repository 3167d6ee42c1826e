package com.talriro.space.navigator;

/**
 *
 * Implementing clients can be called by the StateHandler when the status of
 * the corresponding TreeNodeItem is changed.
 */
public interface IStatePanel {

    /**
     * If enabled is true, the implementing client can enable the possibility
     * to change the state of the TreeNodeItem. Otherwise it must disable it.
     */
    public void enableChangeState(boolean enabled);

    /**
     * When this method is invoked, the implementing client has to update the
     * components which display informations about the current state of the
     * TreeNodeItem. For example the button text of a JButton component
     * has to be set to displayText depending on the current status of the
     * TreeNodeItem.
     */
    public void changeState(final String displayText);
}
