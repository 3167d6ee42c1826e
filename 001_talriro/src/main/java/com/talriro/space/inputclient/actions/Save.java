package com.talriro.space.inputclient.actions;

import com.talriro.space.inputclient.RequestHelper;
import com.talriro.space.inputclient.models.Request;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * The implementation of 'SAVE' action.
 */
public final class Save extends AbstractAction {

    private static final long serialVersionUID = 0L;

    /**
     * Creates an instance.
     * @param frame The parent frame.
     * @param aRequest An input client request.
     * @param aPropFileName A property file name.
     */
    public Save(JFrame frame, Request aRequest, String aPropFileName) {
        putValue(NAME, "Save");
        putValue(SHORT_DESCRIPTION, "Save modifications to existing file");

        // The icon is looked up next to this class. If it is missing, the action simply has no
        // icon.
        URL imageUrl = Save.class.getResource("images/save.gif");
        if (imageUrl != null) {
            putValue(SMALL_ICON, new ImageIcon(imageUrl));
        }

        parentFrame = frame;
        request = aRequest;
        propFileName = aPropFileName;
    }

    /**
     * {@inheritDoc}
     * The actual implementation of the 'SAVE' action.
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
        // Each run overwrites the file named at construction. It writes the request as it is at
        // that moment.
        File file = new File(propFileName);
        RequestHelper.write(file, request, parentFrame);
    }

    /** The parent frame of the displayed dialog. */
    private JFrame parentFrame;
    /** The Input Client request representation. */
    private transient Request request;
    /** The file name to write properties. */
    private String propFileName;

}
