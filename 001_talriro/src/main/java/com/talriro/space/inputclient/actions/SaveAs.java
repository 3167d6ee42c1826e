package com.talriro.space.inputclient.actions;

import com.talriro.space.core.SpaceSystemProperties;
import com.talriro.space.inputclient.CollectorException;
import com.talriro.space.inputclient.RequestHelper;
import com.talriro.space.inputclient.models.Request;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * The implementation of 'SAVE AS' action.
 */
public final class SaveAs extends AbstractAction {

    private static final long serialVersionUID = 0L;

    /**
     * Creates the instance.
     * @param frame The parent frame.
     * @param aRequest An input client request.
     */
    public SaveAs(JFrame frame, Request aRequest) {
        putValue(NAME, "Save As");
        putValue(SHORT_DESCRIPTION, "Save modifications to an selected property file");
        parentFrame = frame;
        request = aRequest;
    }

    /**
     * {@inheritDoc}
     * The actual implementation of the 'SAVE AS' action.
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
        JFileChooser chooser = new JFileChooser(SpaceSystemProperties.USER_DIR);
        chooser.setDialogTitle("Save collector.properties file");
        int answer = chooser.showSaveDialog(parentFrame);
        // Cancelling the dialog writes nothing.
        if (answer == JFileChooser.CANCEL_OPTION) {
            return;
        }

        // Null means the file could not be created, so nothing is written.
        File f = getFile(chooser);
        if (f != null) {
            RequestHelper.write(f, request, parentFrame);
        }
    }

    /**
     * Gets a file. If the file does not exist, this method tries creating a new
     * file with the selected name.
     * @param chooser The file chooser dialog.
     * @return a file name if it is accessible or null otherwise.
     */
    private File getFile(JFileChooser chooser) {
        File f = chooser.getSelectedFile();
        // An existing file is returned as is and is then overwritten by the write.
        if (f.exists()) {
            return f;
        }

        try {
            // createNewFile returns false if the file appeared after the exists check. In that
            // case nothing is written.
            boolean isCreated = f.createNewFile();
            if (isCreated) {
                return f;
            } else {
                return null;
            }
        } catch (IOException e) {
            // The failure is shown to the user and is not rethrown. The caller only sees null.
            CollectorException ce = new CollectorException(f.getName() + " not accessible", e);
            ce.displayException(parentFrame);
            return null;
        }
    }

    /** The Input Client request representation. */
    private transient Request request;
    /** The parent frame of the displayed file chooser dialog. */
    private JFrame parentFrame;
}
