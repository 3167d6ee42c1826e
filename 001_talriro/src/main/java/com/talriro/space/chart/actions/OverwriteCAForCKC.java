/*
 * Assigns corrective actions, comments and events to the violated samples selected on a control
 * chart. isEnabled looks for any selected sample with a positive top violation id. actionPerformed
 * pairs each selected sample with the data source that holds it and checks the OVERWRITE_CA
 * permission for that source's division. If the current user lacks it for any violated sample, a
 * fast login by another user can grant it. Otherwise a signature check must pass. It then builds
 * one OverwriteCAProvider per sample, loads their violation event context, and hands them to
 * handleViolation, which shows the event or comment dialog and writes the result.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.chart.SpecialActionGroup;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.CommentDisplayDialog;
import com.talriro.space.common.EventDisplayDialog;
import com.talriro.space.common.IViolationDataProvider;
import com.talriro.space.common.OverwriteCAProvider;
import com.talriro.space.common.SamplePermission;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.common.ViolationEventContext;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.SpaceAlarm;
import com.talriro.space.navigator.SpaceCAPSFactory;
import com.talriro.space.navigator.SpaceNavigatorProperties;
import com.talriro.ua.Division;
import com.talriro.ua.UserPermissionManager;
import com.talriro.ua.exceptions.InvalidPasswordException;
import com.talriro.ua.exceptions.NoSuchUserException;
import com.talriro.ua.exceptions.PermissionServerException;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public final class OverwriteCAForCKC extends TAction {

    private static final long serialVersionUID = 0L;
    /**
     * Used only to log the three login failures caught in actionPerformed.
     */
    private static Logger log4j = Logger.getLogger(OverwriteCAForCKC.class);

    /**
     * Panel that supplies the selection, data sources, permission manager, parent frame, error
     * display and author used by every step here.
     */
    private SpaceDisplayPanel sdp;
    
    /**
     * The same localized menu item is requested twice, once for each of the two menu slots of the
     * TAction constructor, and the button comes from a separate localized entry.
     */
    public OverwriteCAForCKC(final SpaceDisplayPanel aSdp, final JMenu theMenu) {
        super(
                SpecialActionGroup.SAMPLE,
                ActionsSection.SAMPLE_ASSIGN_COMMENTS.name(),
                theMenu, getLocalizedMenu(), getLocalizedMenu(), getLocalizedButton());
        sdp = aSdp;
    }

    private static JMenuItem getLocalizedMenu() {
        // The last argument of Localizer.localize* is the default text: "Assign CA" with mnemonic
        // A and the keystroke string "SHIFT CONTROL A".
        return Localizer.localizeMenu(OverwriteCAForCKC.class, "mn.mi_assign_ca", new LocalizedMenuText("Assign CA", 'A', "", "SHIFT CONTROL A", 1));
    }
    
    private static AbstractButton getLocalizedButton() {
        return Localizer.localizeButton(OverwriteCAForCKC.class, "bt.assign_ca", new LocalizedMenuText("", (char) 0, "Assign CA", "", 5));
    }

    @Override
    public String getName() {
        return Localizer.localize(OverwriteCAForCKC.class, "lb.assign_corrective_action", "Assign Corrective Action");
    }

    public IActionCategory getCategory() {
        return ActionCategory.EDIT_SAMPLE;
    }

    public int getOrdinal() {
        return 5;
    }

    public Icon getIcon(final Icons.Size size, final Icons.State state, final Icons.ToggleState toggleState) {
        return Icons.getIcon(OverwriteCAForCKC.class, "assign_ca", size, state, null);
    }

    @Override
    public boolean isEnabled() {
        // Enabled only while at least one sample is selected and at least one selected, non-null
        // sample carries a top violation id above zero, so null or zero ids disable it.
        if (!sdp.isAnySampleSelected()) {
            return false;
        } else {
            final List<SpcSample> samples = sdp.getSelectedSamples();
            if (samples != null) {
                for (int i = 0; i < samples.size(); i++) {
                    if (samples.get(i) != null) {
                        final Integer violId = (Integer) samples.get(i).get(DpKey.TOP_VIOL_ID);
                        if ((violId != null) && (violId.intValue() > 0)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    public void actionPerformed(final ActionEvent event) {
        // Starts with the panel's own permission manager; it may be replaced below by the
        // fast-login manager.
        UserPermissionManager upm = sdp.getUserPermissionManager();

        final ISpcDataProvider[] dss = sdp.getDataSources();
        final Map<SpcSample, Boolean> allSelectedSamples = sdp.getAllSelectedSamples();
        // The selection lists the samples under the cursors first, several of one chart too, so
        // sampleDss[i] is the data source that holds samples[i].
        final SpcSample[] samples = allSelectedSamples.keySet().toArray(new SpcSample[0]);
        // Filled by identity comparison: a data source is recorded for samples[i] only when that
        // source returns this very object for its id. If several sources match, the last one wins;
        // if none matches, the entry stays null.
        final ISpcDataProvider[] sampleDss = new ISpcDataProvider[samples.length];
        for (int i = 0; i < samples.length; i++) {
            for (final ISpcDataProvider ds : dss) {
                if ((samples[i] != null) && (ds.getSample(samples[i].getId()) == samples[i])) {
                    sampleDss[i] = ds;
                }
            }
        }

        // Only samples with a positive violation id are counted, so unviolated selected samples
        // never block the action.
        int allowedOverwriteCACount = 0;
        int violatedSamplesCount = 0;
        for (int i = 0; i < samples.length; i++) {
            if (samples[i] != null) {
                final Integer violId = (Integer) samples[i].get(DpKey.TOP_VIOL_ID);
                if ((violId != null) && (violId.intValue() > 0)) {
                    violatedSamplesCount++;

                    if (canOverwriteCA(sampleDss[i], upm)) {
                        allowedOverwriteCACount++;
                    }
                }
            }
        }
        SpaceDisplayFrame frame = sdp.getParentFrame();
        // Example: 3 violated samples, permission for 2 leads to this branch; with permission for
        // all 3 the else branch asks for a signature instead.
        if (allowedOverwriteCACount < violatedSamplesCount) {
            SpaceCAPSFactory spaceFactory = (SpaceCAPSFactory) Navigator.getFactory();
            SpaceNavigatorProperties navProps = spaceFactory.getSpaceNavigatorProperties();
            // From here upm is the fast-login manager, so the recount below checks the permissions
            // of whoever logs in, not the current user.
            upm = navProps.getUpm4FastLogin();
            upm.setLoginFailAction(1);

            try {
                //handle the case the current user don't have permission to overwrite CA in violated samples
                if (!upm.login(frame)) {
                    return;
                }
                // Reset before recounting, so only the logged-in user's permissions decide the
                // result.
                allowedOverwriteCACount = 0;
                for (int i = 0; i < samples.length; i++) {
                    if (samples[i] != null) {
                        final Integer violId = (Integer) samples[i].get(DpKey.TOP_VIOL_ID);
                        if ((violId != null) && (violId.intValue() > 0)) {
                            if (canOverwriteCA(sampleDss[i], upm)) {
                                allowedOverwriteCACount++;
                            }
                        }
                    }
                }
                // The fast-login user is logged out right after the recount; the permission result
                // is all that is kept.
                upm.logout();
            } catch (NoSuchUserException e) {
                log4j.warn("Unknown user: ", e);
            } catch (PermissionServerException e) {
                log4j.warn("Server error: ", e);
            } catch (InvalidPasswordException e) {
                log4j.warn("Re-type or verify password", e);
            }
        } else { //the user have permission to overwrite CA in the violation
            // Reached only when the current user already holds the permission for every violated
            // sample; a failed signature check ends the action silently.
            if (!Navigator.checkSignature(frame)) {
                return;
            }
        }

        // All or nothing: a single violated sample without permission stops the whole action.
        if (allowedOverwriteCACount < violatedSamplesCount) {
            JOptionPane.showMessageDialog(frame, Localizer.localize(this, "msg.no_right_ovewrite_ca", "You are not allowed to overwrite the CA for the violated samples"), CommonLocalizedTexts.getUserAuthLabel(), JOptionPane.WARNING_MESSAGE);
            return;
        }

        final List<OverwriteCAProvider> provList = new ArrayList<OverwriteCAProvider>();
        // Every non-null selected sample gets a provider, including samples without a violation,
        // and each keeps the data source found above.
        for (int i = 0; i < samples.length; i++) {
            if (samples[i] != null) {
                final OverwriteCAProvider prov = new OverwriteCAProvider(sampleDss[i], samples[i]);
                provList.add(prov);
            }
        }
        final OverwriteCAProvider[] providers = new OverwriteCAProvider[provList.size()];
        provList.toArray(providers);
        
        try {
            // Loads the event context for all providers at once; any exception is shown through
            // the panel's error display and the action stops before any dialog opens.
            ViolationEventContext.setViolationEventContextFor(providers);
        } catch (final Exception ex) {
            sdp.getErrorCode().displayException(ex, "errors", null,
                                                Localizer.localize(this, "label.error_getting_assignable_events", "Error getting assignable events"),
                                                frame);
            return;
        }
        // offlineHandler is true and forceWriteComment is false for this action.
        handleViolation(providers, true, false);
    }
    
    /**
     * Checks the permission against the division of the data source's CKC data object, so the same
     * user can be allowed for one chart's samples and refused for another's.
     */
    private static boolean canOverwriteCA(ISpcDataProvider dsProvider, UserPermissionManager upm) {
        DataCKC ckc = (DataCKC) dsProvider.getDataObject();
        Division div = ckc.getDivision();

        return SamplePermission.OVERWRITE_CA.isPermitted(div, upm);
    }

    /**
     * Counts the CAs, TSGs and alarms across all providers and picks a dialog. The event dialog
     * opens when any of these exist. Otherwise the comment dialog opens when some violation
     * requests a comment, and if neither holds an information message is shown. Returns false on
     * cancel, on no events, or when the violation was already handled, and otherwise the write
     * result or true.
     */
    private boolean handleViolation(final IViolationDataProvider[] violDataProviders, final boolean offlineHandler, final boolean forceWriteComment) {
        int numCA = 0;
        int numTSG = 0;
        int numAlarm = 0; 
        int no_of_requesting_com = 0;

        // Both sets only take alarms from violations that request a comment; the union lists the
        // choices and the intersection preselects the alarms shared by all of them.
        final HashSet<Integer> alarmsUnion = new HashSet<Integer>();
        final HashSet<Integer> alarmsIntersection = new HashSet<Integer>();
        // count the available CAs, TSGs and alarms and collect the alarms of violations requesting a comment
        for (int i = 0; i < violDataProviders.length; i++) {
            final IViolationDataProvider provider = violDataProviders[i];
            final ViolationEventContext violEvCtx = provider.getViolationEventContext();
            numCA += violEvCtx.getSpaceCAs().length;
            numTSG += violEvCtx.getSpaceTSGs().length;
            final SpaceAlarm[] spAl = violEvCtx.getSpaceAlarms();
            numAlarm += spAl.length;
            if (violEvCtx.isViolCommentRequested()) {
                no_of_requesting_com++;
                final HashSet<Integer> tempSet = new HashSet<Integer>();
                for (int k = 0; k < spAl.length; k++) {
                    final Integer alarmId = spAl[k].getId();
                    tempSet.add(alarmId);
                }
                alarmsUnion.addAll(tempSet);
                // The first requesting violation seeds the intersection; later ones narrow it.
                // Example: alarms {1,2} then {2,3} give union {1,2,3} and intersection {2}.
                if (no_of_requesting_com == 1) {
                    alarmsIntersection.addAll(tempSet); // first one added
                } else {
                    alarmsIntersection.retainAll(tempSet);
                }
            }
        }

        int[] alarmIds = null;
        int[] selectedAlarmIds = null;
        // With no comment request both arrays stay null and are passed to the dialogs as null.
        if (no_of_requesting_com > 0) {
            Integer[] objInt = new Integer[alarmsUnion.size()];
            alarmsUnion.toArray(objInt);
            // One extra slot: index 0 holds -1 and the union follows from index 1, e.g. {1,2,3}
            // gives a length-4 array; the order after index 0 follows the HashSet's iteration.
            alarmIds = new int[objInt.length + 1];
            alarmIds[0] = -1;
            for (int i = 0; i < objInt.length; i++) {
                alarmIds[i + 1] = objInt[i];
            }
            objInt = new Integer[alarmsIntersection.size()];
            alarmsIntersection.toArray(objInt);
            selectedAlarmIds = new int[objInt.length];
            for (int i = 0; i < objInt.length; i++) {
                selectedAlarmIds[i] = objInt[i];
            }
        }

        boolean hasEvent = false;
        String violComment = "";
        
        final SpaceDisplayFrame frame = sdp.getParentFrame();
        
        if ((numCA + numTSG + numAlarm) > 0) {
            // events are present
            final EventDisplayDialog eventDialog = EventDisplayDialog.getSoleInstance(sdp, violDataProviders, alarmIds, selectedAlarmIds);
            eventDialog.setVisible(true);
            // A result of 0 ends the method without writing anything.
            if (eventDialog.getResult() == 0) {
                return false;
            }
            hasEvent = true;
            violComment = eventDialog.getComment();
        } else if (no_of_requesting_com > 0) { // comments are needed
            final CommentDisplayDialog commentDialog = new CommentDisplayDialog(frame,Localizer.localize(this, "label.viol_comm_ent", "Violation Comment Entry"), alarmIds, selectedAlarmIds);
            commentDialog.setVisible(true);
            if (commentDialog.getResult() == 0) {
                return false;
            }
            violComment = commentDialog.getComment();
        } else {
            //no information is needed
            JOptionPane.showMessageDialog(sdp,
                                          Localizer.localize(this, "msg.no_events_attached", "No events are attached to the violation(s)"),
                                          Localizer.localize(this, "lb.assign_corrective_action", "Assign Corrective Action"),
                                          JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        // A comment-only dialog that returns an empty comment skips the write and falls through to
        // return true.
        if ((violComment.length() > 0) || hasEvent) {
            // Merges the routing lists of all violations; the set drops addresses that repeat
            // across violations.
            HashSet<String> tempSet = new HashSet<String>();
            for (int i = 0; i < violDataProviders.length; i++) {
                final ViolationEventContext violEvCtx = violDataProviders[i].getViolationEventContext();
                final String[] routAddr = violEvCtx.getRoutingList();
                for (int j = 0; j < routAddr.length; j++) {
                    tempSet.add(routAddr[j]);
                }
            }

            String[] routingList = new String[tempSet.size()];
            tempSet.toArray(routingList);

            try {
                // now write the entered comment and CA to the violations with the merged routing list
                return OverwriteCAProvider.writeCommentAndCA(violDataProviders, offlineHandler, violComment, forceWriteComment, routingList, 1, sdp.getAuthor(), sdp);
            } catch (final OverwriteCAProvider.ViolationHandledException ex) {
                // A violation already handled elsewhere is reported with the exception's message
                // and nothing further happens.
                JOptionPane.showMessageDialog(sdp,
                                          ex.getMessage(),
                                          Localizer.localize(this, "label.violation_handled", "Violation handled"),
                                          JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }
    
}
