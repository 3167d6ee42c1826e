/*
 * Provides the help action in two forms, help contents or the shortcuts page, chosen when it is
 * built. The constructor picks the ActionId and a help link from two facts: whether the panel is
 * offline and whether contents were requested. actionPerformed hands that stored link to the
 * panel's help manager.
 */
package com.talriro.space.chart.actions;

import com.talriro.jfc.actions.ActionId;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.StandardAction;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.utility.Icons;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/** Action to show help. */
public final class ShowHelp extends StandardAction {

    /** Serial. */
    private static final long serialVersionUID = 0L;
    /** The display panel. */
    private SpaceDisplayPanel sdp;
    /** The link to the help page. */
    private String link;
    /** True if it's a content page. */
    private boolean helpContent;

    /** Ctor.
     * @param aSdp the SDP
     * @param isHelpContent if it's the help menu or shortcuts.
     */
    public ShowHelp(final SpaceDisplayPanel aSdp,
            final boolean isHelpContent) {
        // The content flag selects CONTENTS or SHORTCUTS before any field is assigned.
        super(isHelpContent ? ActionId.CONTENTS : ActionId.SHORTCUTS,
                false, false);
        helpContent = isHelpContent;
        sdp = aSdp;
        // Four combinations give four links: offline contents, offline shortcuts, online contents
        // and online shortcuts; the offline ones are full dotted names and the online ones start
        // with a dot. The link is only assigned here, so it stays the one chosen at construction.
        if (sdp.isOffline()) {
            if (isHelpContent) {
                link = "com.talriro.space.navigator.OfflineDisplayFrame";
            } else {
                link = "com.talriro.space.navigator.ShortcutsinOfflineChart";
            }
        } else if (isHelpContent) {
            link = ".SODDisplayFrame";
        } else {
            link = ".ShortcutsinOnlineChart";
        }
    }

    /** {@inheritDoc}. */
    public String getName() {
        return Localizer.localize(
                ShowHelp.class, "lb.show_help", "Show Help");
    }

    /** {@inheritDoc}. */
    public Icon getIcon(final Icons.Size size, final Icons.State state,
            final Icons.ToggleState toggleState) {
        // Only the contents form has an icon; the shortcuts form returns null.
        if (helpContent) {
            return ActionId.CONTENTS.getIcon(size);
        }
        return null;
    }

    /** {@inheritDoc}. */
    public IActionCategory getCategory() {
        return ActionCategory.SYSTEM;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        // Opens the help page for the link picked in the constructor.
        sdp.getHelpManager().displayHelpFor(link);
    }

}
