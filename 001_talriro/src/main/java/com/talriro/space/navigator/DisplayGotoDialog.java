/*
 * Menu action that opens a dialog for a channel and CKC id, looks up that CKC and hands it to the
 * action type the user picked. A cancelled dialog ends the action, and a lookup returning null
 * shows a "not found" error with both ids. Exceptions of the two caught kinds, from the lookup or
 * the job, are shown through the navigator's error display.
 */
package com.talriro.space.navigator;

import com.talriro.chart.spc.workers.ActionType;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.Paths;
import com.talriro.utility.ExceptionWrapper;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JOptionPane;

import org.omg.CORBA.UserException;

/**
 * Opens the goto dialog to navigate into the NavigatorTree.
 */
public final class DisplayGotoDialog extends NavigatorTableAction<DataObject> {
    /* SUID */
    private static final long serialVersionUID = 0L;
    /** GUI association of menu */
    private static final LocalizedMenuText LMT_GOTO_CHANNEL_CKC = Localizer.localizeMenu(DisplayGotoDialog.class,
        "mn.goto_ch_ckc", "Go to SPC Channel/CKC...", (char)0, "", "CONTROL G", 1);
    private Integer chId, ckcId;

    /** Create the new action */
    public DisplayGotoDialog() {
        super(LMT_GOTO_CHANNEL_CKC.getLabel());

        putValue(Action.NAME, LMT_GOTO_CHANNEL_CKC.getLabel());
        putValue(Action.SHORT_DESCRIPTION, LMT_GOTO_CHANNEL_CKC.getLabel());
        // The first keystroke from the localized menu definition becomes the accelerator.
        putValue(Action.ACCELERATOR_KEY, LMT_GOTO_CHANNEL_CKC.getKeyStroke()[0]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        GotoDialog dialog = new GotoDialog(Navigator.getNavigator());
        ActionType actionType = dialog.getActionType();
        // The action type is read right after the dialog is created, and CANCEL ends the action
        // before any lookup.
        if (actionType == ActionType.CANCEL) return;

        // Both ids chosen in the dialog form the path used to find the CKC.
        Paths paths = new Paths(dialog.getChId(), dialog.getCKCId());
        try {
            DataObject dataObj = paths.getCKC(null);
            if (dataObj == null) {
                JOptionPane.showMessageDialog(Navigator.getNavigator(),
                    CommonLocalizedTexts.getChannelNotFound(dialog.getChId(), dialog.getCKCId()),
                    CommonLocalizedTexts.getErrLabel(),
                    JOptionPane.ERROR_MESSAGE);
                return;
            }
            actionType.doJob(dataObj, null, null, false);
        } catch (UserException ex) {
            Navigator.getErrorCode().displayException(ex, "errors",
                null, CommonLocalizedTexts.getErrLabel(),
                Navigator.getNavigator());
        } catch (ExceptionWrapper ew) {
            Navigator.getErrorCode().displayException(ew, "errors",
                null, CommonLocalizedTexts.getErrLabel(),
                Navigator.getNavigator());
        }
    }

    @Override
    public String toString() {
        // Formats the chId and ckcId fields, for example "chId/ckcId = 12/3"; a field holding null
        // prints as "null".
        return "chId/ckcId = " + chId + "/" + ckcId;
    }
}
