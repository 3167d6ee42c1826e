package com.talriro.space.inputclient.csvimp;

import com.talriro.space.inputapi.SpaceSample;

import java.util.Vector;

import javax.swing.JFrame;

/**
 * An abstract class for a CSV file import model.
 * It is assured that import models provide the same way of notification
 * of listeners about sample read and that implementing models can share functionality.
 * Implementing the {@link ICSVImportModel} interface is supposed to be usually done in the same
 * way.
 */
public abstract class AbstractCSVImportModel implements ICSVImportModel {

    /**
     * Creates the model.
     * @param parent a parent frame for file operations.
     */
    public AbstractCSVImportModel(JFrame parent) {
        parentFrame = parent;
    }

    /**
     * Adds an import listener to this model.
     * @param listener a listener be informed about sample reads.
     */
    @Override
    public void addImportListener(IImportListener listener) {
        // Duplicates are detected with equals, so each listener is notified once per sample.
        if (!importListeners.contains(listener)) {
            importListeners.addElement(listener);
        }
    }

    /**
     * Removes a given import listener from this model.
     * @param listener a listener to remove.
     */
    @Override
    public void removeImportListener(IImportListener listener) {
        // Removing a listener that was never added has no effect.
        importListeners.remove(listener);
    }

    /**
     * Fires an event by notifying all model listeners about sample reads.
     * @param sample a sample which is read.
     */
    protected void fireSampleRead(SpaceSample sample) {
        // Listeners are called in registration order. The size is re-read on each pass.
        for (int i = 0; i < importListeners.size(); i++) {
            importListeners.elementAt(i).sampleRead(this, sample);
        }
    }

    /** A parent frame for file operations. */
    protected JFrame parentFrame;

    /** A list of import listeners. */
    private Vector<IImportListener> importListeners = new Vector<IImportListener>();
}
