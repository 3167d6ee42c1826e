/*
 * Sets or clears the internal flag on every sample the navigator's page iterator yields, with one
 * flagSample server call per permitted sample. actionPerformedPrivate gathers the samples and
 * fills in missing channel info through getChCkcInfo. It then keeps only the samples the current
 * user may flag. If some are refused, a separate login is requested and permissions are checked
 * again for that user, and no confirmation is asked. Flagged samples then update the factory's
 * selection and chart data. The factory's author is shared state: the permission check writes it
 * and the flagging loop reads it.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.navigator.ui.PageIterator;
import com.talriro.space.common.ChCkcId;
import com.talriro.space.common.SampleChCkcId;
import com.talriro.space.common.SamplePermission;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.SampleSearch_Sample_Result;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Division;
import com.talriro.ua.UserPermissionManager;
import com.talriro.ua.exceptions.InvalidPasswordException;
import com.talriro.ua.exceptions.NoSuchUserException;
import com.talriro.ua.exceptions.PermissionServerException;
import com.talriro.utility.Icons;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

final class SearchToggleIntFlag extends NavigatorTableAction<DataObject> {
    private static final long serialVersionUID = 0;
    private static Logger log4j = Logger.getLogger(SearchToggleIntFlag.class);

    private static final String SET_INTERNAL_FLAG   = Localizer.localize(SearchToggleIntFlag.class, "label.set_internal_flag", "Set Internal Flag");
    private static final String CLEAR_INTERNAL_FLAG = Localizer.localize(SearchToggleIntFlag.class, "label.clear_internal_flag", "Clear Internal Flag");

    /**
     * Supplies the parent frame, permission manager, author and current target. After flagging, it
     * receives the selected targets and the chart data.
     */
    private final SampleSearch_Sample_ResultGUIFactory sampleGUIFactory;
    /**
     * The value sent to the server and written into the chart data: true for the set action, false
     * for the clear action.
     */
    private Boolean internalFlag;

    SearchToggleIntFlag(SampleSearch_Sample_ResultGUIFactory sampleSearchSampleResultGUIFactory, boolean set)
    {
        super(getName(set));

        sampleGUIFactory = sampleSearchSampleResultGUIFactory;
        internalFlag = set ? true : false;

        ImageIcon smallIcon  = null;
        ImageIcon mediumIcon = null;
        if(set) {
            smallIcon = CommonLocalizedComponents.getSetSampleFlagIcon(Icons.Size.SMALL, Icons.State.ENABLED);
            mediumIcon = CommonLocalizedComponents.getSetSampleFlagIcon(Icons.Size.MEDIUM, Icons.State.ENABLED);
        }
        else {
            smallIcon = CommonLocalizedComponents.getClearSampleFlagIcon(Icons.Size.SMALL, Icons.State.ENABLED);
            mediumIcon = CommonLocalizedComponents.getClearSampleFlagIcon(Icons.Size.MEDIUM, Icons.State.ENABLED);
        }

        putValue(Action.NAME, getName(set));
        putValue(Action.SHORT_DESCRIPTION, getName(set));
        putValue(Action.SMALL_ICON, smallIcon);
        putValue(Action.LARGE_ICON_KEY, mediumIcon);
    }

    private static String getName(boolean set) {
        return set ? SET_INTERNAL_FLAG : CLEAR_INTERNAL_FLAG;
    }

    public int getActivationPolicy()
    {
        return 2;
    }

    /**
     * The finally block stops the progress display on every exit, including early returns. The
     * private body also stops the display itself before showing dialogs and restarts it before
     * flagging.
     */
    public void actionPerformed(ActionEvent e) {
        Navigator.startProgressDisplay("");
        try {
            actionPerformedPrivate();
        } finally {
            Navigator.stopProgressDisplay();
        }
    }
    
    private void actionPerformedPrivate() {
        PageIterator<SampleSearch_Sample_Result> pageIter = Navigator.getNavigatorPanel().getPageIterator();
        List<SampleSearch_Sample_Result> selectedTargets  = new ArrayList<SampleSearch_Sample_Result>();
        boolean showConfirmationDialog = true;

        // Every page is walked, so all items the iterator yields are collected, not just the
        // visible page.
        while(pageIter.hasNext()) {
            List<SampleSearch_Sample_Result> targets = pageIter.nextPage();
            for(int i = 0; i < targets.size(); i++) {
                SampleSearch_Sample_Result aTarget = targets.get(i);
                selectedTargets.add(aTarget);
            }
        }
        if(selectedTargets.size() == 0) {
            return;
        }

        // Ends the action when the channel info could not be fetched. getChCkcInfo has already
        // reported any server error.
        if(!getChCkcInfo(selectedTargets)) {
            return;
        }

        // Starts empty, so a failed first permission check leaves no sample permitted.
        int[] canFlagIdxs = new int[0];
        try {
            canFlagIdxs = getIndexesWhereSetFlagIsPermitted(selectedTargets, sampleGUIFactory.getUserPermissionManager());
        } catch (UserException ex) {
            log4j.warn("Error when toggling internal flag", ex);
        }

        // Example: with 5 samples selected and 3 permitted, 3 < 5. The separate-login path runs
        // and the confirmation dialog is skipped.
        if(canFlagIdxs.length < selectedTargets.size()) {
            showConfirmationDialog = false;

            SpaceCAPSFactory spaceFactory = (SpaceCAPSFactory)Navigator.getFactory();
            SpaceNavigatorProperties navProps = spaceFactory.getSpaceNavigatorProperties();
            UserPermissionManager upm = navProps.getUpm4FastLogin();
            upm.setLoginFailAction(1);
            try {
                // A login that returns false ends the action with nothing flagged.
                if(!upm.login(sampleGUIFactory.getParentFrame()))
                    return;

                // getIndexesWhereSetFlagIsPermitted also records this user's login name as the
                // author used by flagSample. If the login fails with an exception, the action
                // ends.
                canFlagIdxs = getIndexesWhereSetFlagIsPermitted(selectedTargets, upm);
                upm.logout();
            } catch (NoSuchUserException ex) {
                log4j.warn("Error when toggling internal flag", ex);
                return;
            } catch (PermissionServerException ex) {
                log4j.warn("Error when toggling internal flag", ex);
                return;
            } catch (InvalidPasswordException ex) {
                log4j.warn("Error when toggling internal flag", ex);
                return;
            } catch (UserException ex) {
                log4j.warn("Error when toggling internal flag", ex);
            }
        }
        else {
            // When every sample is permitted, the signature check decides instead, and failing it
            // ends the action.
            if(!Navigator.checkSignature()) {
				return;
			}
        }

        // The progress display is stopped before the modal warning is shown. The action ends when
        // no sample is permitted.
        if(canFlagIdxs.length == 0) {
            Navigator.stopProgressDisplay();
            JOptionPane.showMessageDialog(sampleGUIFactory.getParentFrame(), Localizer.localize(this,"msg.no_permission_flag_sample","You are not allowed to flag the selected samples"), CommonLocalizedTexts.getUserAuthLabel(), JOptionPane.WARNING_MESSAGE);
            return;
        }
        if(showConfirmationDialog) {
            Navigator.stopProgressDisplay();
            // The count covers only the permitted samples. For example, 3 permitted out of 5
            // selected gives "3 sample(s)".
            int res = JOptionPane.showConfirmDialog(sampleGUIFactory.getParentFrame(), Localizer.localize(this,"msg.confirm_flag_samples","You are about to set/clear the internal flag for {0} sample(s).\nAre you sure?", canFlagIdxs.length), CommonLocalizedTexts.getWarnLabel(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

			if(res != JOptionPane.YES_OPTION) {
				return;
			}
        }

        Navigator.startProgressDisplay(CommonLocalizedTexts.getUpdateInternalFlag());
        List<SampleSearch_Sample_Result> flaggedSelectedTargets = new ArrayList<SampleSearch_Sample_Result>();
        try {
            // canFlagIdxs holds ascending indexes into selectedTargets. A server exception stops
            // the loop: samples already sent stay flagged, but the later selection, chart and
            // refresh steps are skipped.
            for(int i = 0; i < canFlagIdxs.length; i++) {
                SampleSearch_Sample_Result target = selectedTargets.get(canFlagIdxs[i]);

                List<ChCkcId> chCkcIdList = target.getChCkcIDs();
                // Only the first channel of a sample is used. A sample with no channel list is
                // sent with ChCkcId(-1, -1).
                ChCkcId chCkcId = (chCkcIdList != null ? chCkcIdList.get(0) : new ChCkcId(-1, -1));
                SampleChCkcId sampleChCkcId = new SampleChCkcId(target.getSample().getId(), chCkcId.getChId(), chCkcId.getCkcId());
                SpaceServersWrapper.getAppServer().flagSample(sampleChCkcId, internalFlag, sampleGUIFactory.getAuthor());
                flaggedSelectedTargets.add(target);
            }
            // The selection is set only to the samples whose flagSample call returned.
            sampleGUIFactory.setSelectedTargets(flaggedSelectedTargets);

            IHierarchy parent = null;
            List<IHierarchy> selItems = new ArrayList<IHierarchy>();
            // parent ends up as the last sample's parent, and fireUpdated is sent once for it
            // after the loop rather than once per sample.
            for(SampleSearch_Sample_Result target :flaggedSelectedTargets) {
                parent = target.getParent();
                selItems.add(target);

                List<ChCkcId> chCkcIdList = target.getChCkcIDs();
                ChCkcId chCkcId = (chCkcIdList != null ? chCkcIdList.get(0) : new ChCkcId(-1, -1));
                ISampleChart sampleChart = target.getSampleChart(chCkcId);
                sampleGUIFactory.setDataToTarget(sampleChart, null, internalFlag, null);
            }
            if(parent != null) {
                parent.fireUpdated(parent, 0);
            }

            // Flagged items are reselected in the view panel only when the iterator is not in
            // select-all mode.
            if(! pageIter.isAllSelected()) {
                Navigator.getNavigatorPanel().selectItemsInViewPanel(selItems);
            }
        } catch (UserException ex) {
            ServerExceptionHandler.handle(ex, sampleGUIFactory.getParentFrame());
        } catch (SystemException ex) {
            ServerExceptionHandler.handle(ex, sampleGUIFactory.getParentFrame());
        }
    }

    /**
     * Collects every channel id with a null owner across all targets and asks the server to fill
     * them in one getChInfo call, even when the list is empty. Returns the server's answer, or
     * false after the handler has reported a server exception.
     */
    private static boolean getChCkcInfo(List<SampleSearch_Sample_Result> targets) {
        List<ChCkcId> channelsToFill = new ArrayList<ChCkcId>();
        for(int i = 0; i < targets.size(); i++) {
            List<ChCkcId> chCkcIds = targets.get(i).getChCkcIDs();
            if(chCkcIds != null) {
                for(ChCkcId id : chCkcIds) {
                    if(id.getOwner() == null) {
                        channelsToFill.add(id);
                    }
                }
            }
        }

        boolean isChannelInfo = false;
        try {
            isChannelInfo = SpaceServersWrapper.getAppServer().getChInfo(channelsToFill);
        } catch(UserException ex) {
            ServerExceptionHandler.handle(CommonLocalizedTexts.getErrFetchingChannelsInfo(), ex, Navigator.getNavigator());
        } catch(SystemException ex) {
            ServerExceptionHandler.handle(ex, Navigator.getNavigator());
        }

        return isChannelInfo;
    }

    /**
     * Returns the indexes of samples the given manager's user may flag, and as a side effect
     * stores that user's login name as the factory's author. A sample with channels qualifies when
     * any channel's division permits SET_FLAG. A sample without channels is judged by the division
     * of the factory's current target's parent, not by its own. Example: if only the second of
     * three samples passes, the result is [1].
     */
    private int[] getIndexesWhereSetFlagIsPermitted(List<SampleSearch_Sample_Result> selectedSamples, UserPermissionManager upm) throws UserException {
        sampleGUIFactory.setAuthor(upm.getCurrentUser().getLoginName());
        SampleSearch_Sample_Result target = sampleGUIFactory.getTarget();
        int[] idxs = new int[selectedSamples.size()];
        int counter = 0;

        l1:
        for(int i = 0; i < selectedSamples.size(); i++) {
            SampleSearch_Sample_Result sample = selectedSamples.get(i);
            List<ChCkcId> chCkcIds = sample.getChCkcIDs();
            if(chCkcIds != null) {
                // a sample qualifies as soon as one of its channels permits setting the flag
                for(Iterator iter = chCkcIds.iterator(); iter.hasNext(); ) {
                    ChCkcId chCkcId = (ChCkcId) iter.next();
                    Division div = chCkcId.getDivision(null);
                    if(SamplePermission.SET_FLAG.isPermitted(div, upm)) {
                        idxs[counter++] = i;
                        continue l1;
                    }
                }
            }
            else {
                if(SamplePermission.SET_FLAG.isPermitted(target.getParentLds().getDivision(), upm)) {
                    idxs[counter++] = i;
                }
            }
        }

        // The working array is trimmed to counter so callers can compare its length with the
        // selection size.
        int[] allowedIdxs = new int[counter];
        System.arraycopy(idxs, 0, allowedIdxs, 0, counter);

        return allowedIdxs;
    }
}
