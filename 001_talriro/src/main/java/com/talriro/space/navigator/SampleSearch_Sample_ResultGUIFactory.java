/*
 * Builds the action list for one sample search result row and acts as the history-support provider
 * that those actions call back into. getActions stores the row as the current target. Later calls
 * such as getSelectedChartSample, setFolderId, getAppServer, getLdsId and getDigits read that
 * target, so getActions must run first. Selected rows are gathered in selectedTargets by
 * getSelectedChartSample, getSelectedSamplesInCharts or setSelectedTargets. setDataToTarget and
 * setSampleTagsToTarget then write comments, flags and tags onto those rows and fire row updates.
 * Permissions, server settings and properties are fetched from Navigator, SpaceServersWrapper and
 * SpaceProperties on each call.
 */
package com.talriro.space.navigator;

import com.talriro.errcod.ErrorCode;
import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.navigator.abstractions.Factory;
import com.talriro.navigator.abstractions.ITableViewPanel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.chart.actions.EditSampleTags;
import com.talriro.space.common.BasicChartProperties;
import com.talriro.space.common.ChCkcId;
import com.talriro.space.common.HistoryResultPanel;
import com.talriro.space.common.IHistorySupportProvider;
import com.talriro.space.common.LaunchExtProgramProperties;
import com.talriro.space.common.Program;
import com.talriro.space.common.SamplePermission;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.core.SampleTag;
import com.talriro.space.core.SpaceProperties;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.Paths;
import com.talriro.space.data.SampleSearch_Sample_Result;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.space.servers.SpaceAdminServer;
import com.talriro.space.servers.SpaceAdminServerSettings;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.IOwnedObject;
import com.talriro.ua.UserPermissionManager;
import com.talriro.ua.exceptions.InvalidPasswordException;
import com.talriro.ua.exceptions.NoSuchUserException;
import com.talriro.ua.exceptions.PermissionServerException;
import com.talriro.utility.Localizer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

public final class SampleSearch_Sample_ResultGUIFactory 
extends SpaceDefaultGUIFactory <SampleSearch_Sample_Result> 
implements IHistorySupportProvider {

    /**
     * Logger for this class
     */
    private static Logger log4j =
        Logger.getLogger (SampleSearch_Sample_ResultGUIFactory.class);

    /**
     * Replaced on every getActions call and null before the first one; methods that dereference it
     * need getActions to have run.
     */
    private SampleSearch_Sample_Result target;

    /**
     * Null until assigned. setDataToTarget tolerates null, but setSampleTagsToTarget and
     * getSelectedChartSample need a list here.
     */
    private List<SampleSearch_Sample_Result> selectedTargets;
    
    /**
     * getAuthor overwrites this from the current user on every call, so a value stored by
     * setAuthor is not what getAuthor returns.
     */
    private String author;
    
    /**
     * Stays 0 until setFolderId finds a CKC, and feeds the history file base name.
     */
    private int folderId;
    
    /**
     * Constructor 
     */
    public SampleSearch_Sample_ResultGUIFactory () {
        super ();
    }
    
    /**
     * The list is rebuilt on every call: first the fixed actions in a set order, then the launch
     * actions for common programs, then those for LDS programs. Callers must allow null elements
     * in it.
     */
    @Override
    public List<IAction>getActions (
            final SampleSearch_Sample_Result theTarget) {
    	SearchLaunchProgramAction launchProgAction = null;
        target = theTarget;
        
        List<IAction>actions = new ArrayList<IAction>();
        actions.add (new SearchGoToSampleChart(this));
        actions.add (null);
        
        actions.add (new SearchShowSampleProperties(this));
        actions.add (new SearchAppendComment(this));
        actions.add (new SearchToggleIntFlag(this, true));
        actions.add (new SearchToggleIntFlag(this, false));
        
        actions.add (new SearchEditSampleTag(
                                new EditSampleTags(this, false,null)));
        actions.add (null);
        actions.add (new SearchShowSampleHistory(this));
        actions.add (null);
        actions.add (new SearchShowOfflineCharts(false));
        actions.add (new SearchShowOfflineCharts(true));
        actions.add (null);
        actions.add(new SearchShowOfflineChartsSelInt(false));
        actions.add(new SearchShowOfflineChartsSelInt(true));
        actions.add (null);
        actions.add(new SearchShowMpc());
        actions.add(new SearchShowMpcSelInt());
        actions.add (null);
        actions.add(new SearchToggleChartSampleMode(target, true));

        // launch external program stuff 
        Properties appProperties = SpaceProperties.getOriginalProperties();
        LaunchExtProgramProperties launchExtProgramsProps = getLaunchExtProgramProps();
        Integer ldsId = getLdsId();
        // LDS programs are appended to the properties object before either list is read, so
        // getLdsPrograms can return them.
        launchExtProgramsProps.appendLdsPrograms(appProperties, ldsId);
        List<Program>commonPrograms = 
        	launchExtProgramsProps.getCommonPrograms();
        List<Program>ldsPrograms = 
        	launchExtProgramsProps.getLdsPrograms(ldsId);
        
        // The null entry is added only when at least one launch action will follow.
        if (commonPrograms.size() > 0 || ldsPrograms.size() > 0) {
	        actions.add (null);
        }
        // add common programs if any
        List<ISampleChart>sampleChartArray = target.getSampleChartArray();
        for (int i = 0; i < commonPrograms.size(); i++) {
        	launchProgAction = new SearchLaunchProgramAction(
        				sampleChartArray,
        				ldsId, 
        				getContextFileName(), 
        				commonPrograms.get(i),
        				launchExtProgramsProps);
	        actions.add(launchProgAction);
		}
        // add lds programs if any
        for (int i = 0; i < ldsPrograms.size(); i++) {
        	launchProgAction = new SearchLaunchProgramAction(
        				sampleChartArray,
        				ldsId, 
        				getContextFileName(), 
        				ldsPrograms.get(i),
        				launchExtProgramsProps);
	        actions.add(launchProgAction);
		}
        
        return actions;
    }//getActions
    
    public SampleSearch_Sample_Result getTarget () {
        return target;
    }

    @Override
    public JFrame getParentFrame () {
        return Navigator.getNavigator();
    }

    @Override
    public ErrorCode getErrorCode () {
        return Navigator.getErrorCode();
    }

    /**
     * There is no table view panel here, so callers receive null.
     */
    @Override
    public ITableViewPanel getViewPanel () {
        return null;
    }

    /**
     * Read from the admin server settings on each call, with no caching.
     */
    @Override
    public boolean isRevisioningEnabled () {
        SpaceAdminServer spaceAdminServer =
            SpaceServersWrapper.getAppServer();
        SpaceAdminServerSettings adminServerSettings =
            spaceAdminServer.getAdminSettings();
        return adminServerSettings.isRevisioningEnabled();
    }

    @Override
    public String getAuthor () {
        UserPermissionManager upm = getUserPermissionManager();
        this.author = upm.getCurrentUser().getLoginName();
        return this.author;
    }

    public void setAuthor(String authorName) {
    	author = authorName;
    }

    @Override
    public UserPermissionManager getUserPermissionManager() {
        Factory <?> factory = Navigator.getFactory();
        return factory.getPermissionAdapter().getUserPermissionManager();
    }

    /**
     * Uses the same manager as getUserPermissionManager, with no separate login.
     */
    @Override
    public UserPermissionManager getUpmWhenIsAppendCommentPermitted() {
        return this.getUserPermissionManager();
    }
    
    @Override
    public int []getAllLdsIds () {
        return SpaceIterator.getAllLdsIds();
    }
    
    @Override
    public String []getLdsExkeyNames (final int ldsId) {
        return SpaceIterator.getLdsExkeyNames (ldsId);
    }
    
    @Override
    public String []getLdsDakeyNames (final int ldsId) {
        return SpaceIterator.getLdsDakeyNames (ldsId);
    }
    

    /**
     * @param chCkcIdList
     * @return A <code>ChCkcId</code> object or <code>null</code> in case of
     *         problems 
    **/ 
    ChCkcId pickCkc (final List<ChCkcId> chCkcIdList) {

        // An empty or single-entry list needs no choice, so null or the only entry is returned
        // directly.
        if (chCkcIdList == null || chCkcIdList.size() == 0) {
            return null;
        }
        if (chCkcIdList.size() == 1) {
            return chCkcIdList.get(0);
        }

        /* At this point, chCkcIdList.size () > 1
         * By default, choose the first CKC chart
         */

        ChCkcId firstCKC = null; 
        // The first hit's channel id is the reference for the single-channel test in the loop.
        int ch_id = chCkcIdList.get(0).getChId();
        boolean oneChannel = true;
        boolean callChInfo = false;
        // analyze the list and assign values to flags
        for (int i = 0; i < chCkcIdList.size(); i++) {
            ChCkcId id = chCkcIdList.get(i);
            // Only hits with a CKC id above 0 count as CKCs, and the earliest one in list order
            // wins.
            if (id.getCkcId() > 0 
                && firstCKC == null) {
                firstCKC = id;	// first CKC
            }
            // check for one channel only
            if (id.getChId() != ch_id) {
                oneChannel = false;
            }
            // check if the channel info already exist
            if (id.getOwner() == null) {
                callChInfo = true;
            }
        }	// for
        // if all hits belong to the same channel and a CKC was found just show it 
        if (oneChannel && firstCKC != null) {
            return firstCKC;
        }
        // channel info must be called for hits
        if (callChInfo) {
            boolean isChannelInfo = false;
            try {
                isChannelInfo = SpaceServersWrapper.getAppServer().getChInfo (chCkcIdList);
            } catch (UserException ex) {
                ServerExceptionHandler.handle (
                        CommonLocalizedTexts.getErrFetchingChannelsInfo(),
                        ex, Navigator.getNavigator());
            } catch (SystemException ex) {
                ServerExceptionHandler.handle (ex, Navigator.getNavigator());
            }
            if (!isChannelInfo) {  
                // just pick first in list
                return chCkcIdList.get(0);
            }
        }
        // Let the user pick a CKC
        return (ChCkcId) JOptionPane.showInputDialog(
                                getParentFrame(),
                                Localizer.localize (this, "msg.choose_channel_ckc",
                                        "Please choose a Channel/CKC"),
                                Localizer.localize (this, "label.channel_ckc_chooser",
                                        "Channel/CKC chooser"),
                                JOptionPane.QUESTION_MESSAGE,
                                null, // icon
                                chCkcIdList.toArray(),
                                firstCKC != null
                                ? firstCKC
                                : chCkcIdList.get(0));
    }

    /**
     * Returns the subset of ids the current user may comment on and puts that user's login name
     * into authors. If some ids are refused, a fast-login user is tried. Success swaps authors to
     * that user and returns that user's subset. A failed login returns null. When nothing is
     * refused, a failed signature check also returns null. An empty result and null are therefore
     * distinct outcomes.
     */
    @Override
    public  List <ChCkcId> getChCkcListWhereAppendCommentIsPermitted (
            List<ChCkcId> chCkcIds,
            UserPermissionManager upm,
            List <String> authors) {
        List <ChCkcId> allowedChCkcIds = new ArrayList <ChCkcId>();
        // A permission error is logged and leaves the empty list. Any non-empty input then counts
        // as partly refused and goes to the fast login.
        try {
            allowedChCkcIds = isAppendCommentAllowed (chCkcIds, upm);
        } catch (UserException e) {
            log4j.warn ("", e);
        }
        authors.add(upm.getCurrentUser().getLoginName ());
        if (allowedChCkcIds.size () < chCkcIds.size ()) {
            SpaceCAPSFactory spaceFactory = 
                (SpaceCAPSFactory) Navigator.getFactory();
            SpaceNavigatorProperties navProps =
                spaceFactory.getSpaceNavigatorProperties();
            
            
            UserPermissionManager newUpm = navProps.getUpm4FastLogin();
            // The new user is checked, recorded as author and logged out before its subset is
            // returned.
            newUpm.setLoginFailAction(1);
            try {
                if (newUpm.login (getParentFrame())) {
                    allowedChCkcIds =
                        isAppendCommentAllowed (chCkcIds, newUpm);
                    authors.clear ();
                    authors.add (newUpm.getCurrentUser ().getLoginName ());
                    newUpm.logout();
                    return allowedChCkcIds;
                } else {
                    return null;
                }
            } catch (NoSuchUserException e1) {
                log4j.warn ("", e1);
            } catch (PermissionServerException e1) {
                log4j.warn ("", e1);
            } catch (InvalidPasswordException e1) {
                log4j.warn ("", e1);
            } catch (UserException e1) {
                log4j.warn ("", e1);
            }
        } else {
            // An empty input also reaches this branch, because 0 is not less than 0.
            if (Navigator.checkSignature(getParentFrame())) {
                return allowedChCkcIds;
            } else {
                return null;
            }

        }
        
        return allowedChCkcIds;
    }

    /**
     * Side effect: author becomes the checked user's login name. Permitted ids keep their input
     * order.
     */
    private List<ChCkcId> isAppendCommentAllowed (List<ChCkcId> chCkcIds,
                                                UserPermissionManager upm)
    throws UserException {
        this.setAuthor (upm.getCurrentUser ().getLoginName ());
        List<ChCkcId>idxs = new ArrayList<ChCkcId>(chCkcIds.size());
        for (int i = 0; i < chCkcIds.size(); i++) {
          IOwnedObject s =
              SamplePermission.getOwnedSample(chCkcIds.get (i));
          boolean isPermitted =
              SamplePermission.ADD_COMMENT.isPermitted(s, upm);
          if (isPermitted) {
              idxs.add (chCkcIds.get (i));
          }
        }
        return idxs;
    }
    
    /**
	 * Sets the folderId attribute from the LDS folder of the first
	 * channel of the target (0 if not found).
	 */
	public void setFolderId() {
		// Only the first hit's channel is used. It is looked up with CKC id 0 and no folder cache,
		// and a failed lookup is logged at debug level only.
		List<ChCkcId> v = this.target.getChCkcIDs();
		if (v == null || v.size() == 0) {
			folderId = 0;
			return;
		}
		// use the first entry of the list to find the ldsFolder
		ChCkcId ids = v.get(0);
		Paths paths = new Paths(ids.getChId(), 0);
		DataCKC ckc=null;
		try {
			ckc = paths.getCKC(null);
		} catch (UserException e) {
			log4j.debug("Could not find chart chId = " + ids.getChId()
				+ " ckc_id = " + "0", e);
		}
		// checks for CKC
		if (ckc == null) {
			folderId = 0;
			// do not pop an alert
		} else {
			folderId = ckc.getParentLdsFolder().getId();
		}
	}
	
    /**
     * For example, a config directory "cfg" with folderId 12 gives "cfg" + separator +
     * "ldsfolder12". Every target whose folder was not found shares "ldsfolder0".
     */
    @Override
    public String getHistSerializationFileBaseName() {
		return Navigator.getConfigDirectory()
				+ File.separator 
				+ "ldsfolder"
				+ folderId;
	}

    /**
     * Returns the SpaceAdminServer
     * associated with the specified <code>SpcSelectionInterval</code>,
     * taking into account the cleanup settings of the parent LDS.
     */
    @Override
    public SpaceAdminServer getAppServer(SpcSelectionInterval si) {
        DataLDS parentLDS = target.getParentLds();
        int cleanupRaw = parentLDS.getCleanupRaw();
        int cleanupSamples = parentLDS.getCleanupSample();
        int cleanupInfoSeconds = 0;
        // The shorter cleanup value is passed only when both are nonzero. Raw 3600 and sample 7200
        // give 3600, while raw 0 and sample 7200 give 0.
        if (cleanupSamples != 0 && cleanupRaw != 0) {
            cleanupInfoSeconds = Math.min (cleanupSamples, cleanupRaw);
        }
        return SpaceServersWrapper.getAppServer (si, cleanupInfoSeconds);
    }

    @Override
    public boolean isOffline () {
        // Results of this factory are always treated as offline.
        return true;
    }

    @Override
    public Integer getLdsId() {
        return this.target.getLdsId();
    }
    
	/**
	 * No panel state is kept here, so there is nothing to remove.
	 */
	@Override
	public void removeHistResultPanel (HistoryResultPanel hrp) {
		// nothing to do here
	}
	
	@Override
	public int getDigits() {
		return this.target.getParentLds().getDigits();
	}

    /**
     * The same original properties object used when building the launch actions.
     */
    @Override
    public Properties getAppProperties() {
        return com.talriro.space.core.SpaceProperties.getOriginalProperties();
    }

    @Override
    public String getContextFileName() {
        BasicChartProperties basicChartProperties = 
            SpaceProperties.getBasicChartProperties();
        return basicChartProperties.getContextOutputFileName();
    }
    
    @Override
    public LaunchExtProgramProperties getLaunchExtProgramProps() {
        return com.talriro.space.core.SpaceProperties.getLaunchExtProgramProps();
    }

    /**
     * A null argument leaves that field untouched on both the rows and the chart. The chart
     * receives the same values once per selected row.
     */
    @Override
    public void setDataToTarget (
            ISampleChart sampleChart,
            String internalComm,
            Boolean     flag,
            String      violComm) {
        if (this.selectedTargets == null) {
            return; // do nothing 
        }
        for (SampleSearch_Sample_Result aTarget : this.selectedTargets) {
            if (internalComm != null) {
                aTarget.setInternalComment (internalComm);
                sampleChart.setInternalComment (internalComm);
            }
            if (violComm != null) {
                aTarget.setViolComment (violComm);
                sampleChart.setViolationComment (violComm);
            }
            if (flag != null) {
                aTarget.setInternalFlag (flag.booleanValue ());
                sampleChart.setInternalFlag (flag.booleanValue ());
            }
        }
        // Only the first selected row fires an update, with its own row index, and an empty
        // selection fires nothing.
        if (this.selectedTargets.size () > 0) {
            SampleSearch_Sample_Result aTarget =  this.selectedTargets.get (0);
            aTarget.fireUpdated (aTarget,
                                 aTarget.getRowIndex());
        }
    }

    /**
     * @param samples A <code>Collection</code> of <code>ISampleChart</code>
     * @param attachedTags A <code>List</code> of <code>SampleTag</code>
     *                     objects to be attached
     * @param detachedTags A <code>List</code> of <code>SampleTag</code>
     *                     objects to be detached 
     * @param internalComment the internal comment
     */
    @Override
    public void setSampleTagsToTarget (
            Collection <ISampleChart>samples,
        List<SampleTag> attachedTags,
        List<SampleTag> detachedTags,
        String internalComment) {
        // Each selected row gets the tag changes and fires its own update.
        for (SampleSearch_Sample_Result aTarget : this.selectedTargets) {
            aTarget.setSampleTags (
                attachedTags, detachedTags, internalComment);
            aTarget.fireUpdated (aTarget, aTarget.getRowIndex ());
        }
    }

    @Override
    public ISampleChart getSelectedChartSample () {
        List<ChCkcId> chCkcIdList = this.target.getChCkcIDs ();
        if (chCkcIdList == null) {
            throw new IllegalStateException (
                "chCkcIdList should never be null. Found null!");
        }
        // A null from pickCkc, such as from an empty list or a cancelled dialog, returns null and
        // leaves the selection unchanged.
        ChCkcId chCkcid = this.pickCkc (chCkcIdList);
        if (chCkcid == null) {
            return null;
        }
        ISampleChart sampleChart = 
            this.target.getSampleChart (chCkcid);

        // Each successful call appends the target again, so repeated calls add duplicates.
        this.selectedTargets.add (this.target);
        return sampleChart;
    }

    @Override
    public List<ISampleChart> getSelectedSamplesInCharts (
            List <Long>orphanSampleIds, boolean testOnlyOne)
    throws UserException, SystemException {
        // The selection is replaced by the rows this iterator visited, so later write-back calls
        // act on those rows.
        SampleChartsIterator samplesIter = 
            new SampleChartsIterator (false, false);
        samplesIter.iterate();
        this.selectedTargets = samplesIter.getSelectedTargets();
        return samplesIter.getSampleCharts();
    }

    /**
     * Keeps the caller's list itself, so later appends in getSelectedChartSample change that list.
     */
    void setSelectedTargets (List<SampleSearch_Sample_Result> theSelectedTargets) {
        this.selectedTargets = theSelectedTargets;
    }
}//:~
