package com.talriro.space.visualization;

import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.common.SpaceInternalFrame;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;

import javax.swing.Icon;
import javax.swing.event.InternalFrameEvent;

/**
 * This class handles displaying and managing internal frames in the SPACE
 * Online view.
 *
 */
final class SpaceOnlineInternalFrame extends SpaceInternalFrame {
    private static final long serialVersionUID = 0L;

    //whether the internal frame has been killed in the queue
    private boolean killed = false;
    
    // SODInternalFrame has to know about its parent panel,
    // in order to be able to deregister when it no longer exists;
    // it has to know about the container panel.
    private WindowListPanel pnWindowList;

    /**
     * Creates a new instance of SpaceOnlineInternalFrame
     */
    public SpaceOnlineInternalFrame(String theTitle, 
                                    Icon icon, 
                                    WindowListPanel theWindowListPanel,
                                    SpaceDisplayPanel aSdp) {

        super(theTitle, icon, aSdp);
        pnWindowList = theWindowListPanel;
        getContentPane().add(aSdp);
    }

    /**
     * Closing is vetoed unless the dialog was killed or done() reports the violation handled. Any
     * close attempt therefore runs the full violation handling.
     */
    public void vetoableChange(PropertyChangeEvent ev)
                                throws PropertyVetoException {
        if (ev.getPropertyName().equals("closed") &&
            ev.getNewValue().equals(Boolean.TRUE)) {

            SpaceOnlineDisplayPanel sodp = (SpaceOnlineDisplayPanel) getSpaceDisplayPanel();
            if (sodp.dialogKilled || done()) {
                return;
            } else {
                throw new PropertyVetoException("Violation needs to be handled", ev);
            }
        }
    }

    /**
     * Overriddes the 'internalFrameActivated' method from
     * InternalFRameListener interface: it makes the Window List panel to
     * mark the Internal Frame that is getting activated.
     * @param e internal frame event
     */
    public void internalFrameActivated(InternalFrameEvent e) {
        pnWindowList.activateFrame(this, true);
        super.internalFrameActivated(e);
    }

    /**
     * Overriddes the 'internalFrameDeactivated' method from
     * InternalFrameListener interface: it makes the Window List panel to
     * unmark the Internal Frame that is getting deactivated.
     * @param e internal frame event
     */
    public void internalFrameDeactivated(InternalFrameEvent e) {
        pnWindowList.activateFrame(this, false);
        super.internalFrameDeactivated(e);
    }

    /**
     * A frame already killed in the queue counts as done without any handling.
     */
    private boolean done() {
        SpaceOnlineDisplayPanel sodp = (SpaceOnlineDisplayPanel) getSpaceDisplayPanel();
        SODDisplayFrame sodFrame = (SODDisplayFrame)sodp.getParentFrame();
        if (!isKilled()) {
            boolean violHandled = sodp.handleViolation(sodFrame);
            // The frame leaves the queue both when the violation is handled and when the dialog is
            // killed. Only real handling is reported as done or dropped.
            if (sodFrame != null && (violHandled || sodp.dialogKilled)) {
                pnWindowList.removeInternalFrameFromQueue(this);
                if (violHandled && !sodp.dialogKilled) {
                	pnWindowList.windowDoneOrDropped(this);
                }
            }
            return violHandled;
        } else {
            return true;
        }
    }

    /**
     * Deiconifies the frame; a request to iconify it kills the frame in the
     * window list instead.
     * @param icon iconifies the frame if set to true, otherwise it's deiconified
     * @throws PropertyVetoException
     */
    public void setIcon(boolean icon) throws PropertyVetoException {
        // An iconify request never iconifies the frame. It kills the frame in the window list
        // instead.
        if (!icon) {
            super.setIcon(icon);
        } else {
          //switch internal frame off
            pnWindowList.killInternalFrame(this, false);
        }
    }

    void setKilled(boolean b) {
        killed = b;
    }

    boolean isKilled() {
        return killed;
    }
}
