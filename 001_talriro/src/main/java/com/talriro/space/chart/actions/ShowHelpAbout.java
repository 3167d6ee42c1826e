/*
 * Provides the help/about action, which builds and shows an about dialog over the panel's parent
 * frame. Each click assembles a new AboutPanel from the image panel and a new
 * SpaceSpecificAboutPanel, runs the version setup calls, refreshes the panel's versions, then
 * centers and shows the dialog before disposing it. The title is localized once, when the class is
 * loaded.
 */
package com.talriro.space.chart.actions;

import com.talriro.jfc.actions.ActionId;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.StandardAction;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.SpaceSpecificAboutPanel;
import com.talriro.space.core.SpaceVersions2;
import com.talriro.utility.Icons;
import com.talriro.utility.Localizer;
import com.talriro.version.AboutDialog;
import com.talriro.version.AboutPanel;
import com.talriro.version.Versions;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * Action for help/about.<br>
 * Immutable.
 */
public final class ShowHelpAbout extends StandardAction {

    /**
     * the serial version.
     */
    private static final long serialVersionUID = 0L;

    /**
     * the help about title.
     */
    private static final String HELP_ABOUT_TITLE = Localizer.localize(
            ShowHelpAbout.class, "lb.show_help_about", "Help About");

    /**
     * Panel supplying the parent frame for the dialog.
     */
    private SpaceDisplayPanel sdp;

    /**
     * Ctor.
     * @param aSdp the DS provider.
     */
    public ShowHelpAbout(final SpaceDisplayPanel aSdp) {
        // aSdp is dereferenced here, so it must not be null; the third flag is true only for a
        // panel that is not offline.
        super(ActionId.ABOUT, false, !aSdp.isOffline());
        sdp = aSdp;
    }

    /**
     * {@inheritDoc}
     */
    public Icon getIcon(final Icons.Size size, final Icons.State state,
            final Icons.ToggleState toggleState) {
        return ActionId.ABOUT.getIcon(size);
    }

    /** {@inheritDoc}. */
    public String getName() {
        // Returns the string localized once during class initialization, so later calls all return
        // that same value.
        return HELP_ABOUT_TITLE;
    }

    /** {@inheritDoc}. */
    public IActionCategory getCategory() {
        return ActionCategory.SYSTEM;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        final JPanel aboutPanel, imagePanel;
        final AboutPanel pnAbout;
        final AboutDialog d;

        imagePanel = SpaceSpecificAboutPanel.getImagePanel();
        aboutPanel = new SpaceSpecificAboutPanel();
        pnAbout = new AboutPanel(imagePanel, aboutPanel);
        // Both version setup calls run on every click and before updateVersions is called on the
        // about panel.
        SpaceVersions2.initializeVersions();
        Versions.buildInfo();
        pnAbout.updateVersions();
        d = new AboutDialog(pnAbout, sdp.getParentFrame());
        // The dialog is centered before it is made visible.
        SomeUtilities.centerDialog(d);
        d.setVisible(true);
        // The dialog is disposed as soon as setVisible returns.
        d.dispose();
    }

}
