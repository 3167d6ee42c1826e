/*
 * Wraps one LDS folder record from the data layer and exposes its settings and its child objects
 * through the ILDSFolder interface. Reading a configuration fetches the record's details and
 * copies them into an LDSFolderConfig via fillConfig. Writing one runs checkConfig, then
 * applyConfig, then update, with an optional revision comment whose need is found by a dry run on
 * a clone. For each of six child kinds (SPC channels, MPCs, spec channels, calculated parameters,
 * query templates and report definitions), a private lookup refetches the folder's children and
 * picks the matching subnode. The public methods then either list that subnode's children or clone
 * its prototype and run check, apply and insert on the clone. Checked UserException and
 * RuntimeException from the data layer are handed to SpaceAPIExceptionMapper throughout.
 */
package com.talriro.space.api;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.space.api.core.SpaceAPIExceptionMapper;
import com.talriro.space.core.AutocreateCkc;
import com.talriro.space.data.DataCalcParametersNode;
import com.talriro.space.data.DataCalculatedParameter;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLdsFolder;
import com.talriro.space.data.DataMPCDef;
import com.talriro.space.data.DataMPCDefNode;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataSPCChannel;
import com.talriro.space.data.DataSPCChannelNode;
import com.talriro.space.data.DataSpecChannel;
import com.talriro.space.data.DataSpecChannelNode;
import com.talriro.space.qr.data.DataQueryNode;
import com.talriro.space.qr.data.DataQueryTemplate;
import com.talriro.space.qr.data.DataReportDefinition;
import com.talriro.space.qr.data.DataReportingNode;
import com.talriro.utility.CamVector;

import java.util.ArrayList;
import java.util.List;

import org.omg.CORBA.UserException;

/**
 * Reading and modifying SPACE LDS Folder objects.
 */
final class LDSFolder extends BookmarkableObject implements ILDSFolder {

    /**
     * Zero-length constant, so an empty result can be returned without allocating a new array each
     * time.
     */
    final static ILDSFolder[] NO_LDS_FOLDERS = new ILDSFolder[0];

    /**
     * Container of this folder, either an ILDS or, as getLDS casts it, an IOrganizationalFolder;
     * the constructor guarantees it is not null.
     */
    private final IFolderParent parentObject;

    /**
     * Create new LDS Folder object.
     * @param newDataLdsFolder
     * @param parent
     * @throws ServerException
     * @throws CommunicationException
     */
    LDSFolder(final DataLdsFolder newDataLdsFolder, final IFolderParent parent)
        throws ServerException, CommunicationException {
        // The superclass receives the data object before the parent check, because Java requires
        // the super call to be the first statement of a constructor.
        super(newDataLdsFolder);
        
        // Rejecting a null parent here is what lets getLDS and getFolderParent use parentObject
        // without their own null checks.
        if (parent != null) {
            this.parentObject = parent;
        } else {
            throw new IllegalArgumentException("No suitable parent set");
        }
    }

    /**
     * Get the LDS object this LDS Folder object is part of.
     * @return LDS object
     */
    @Override
    @Deprecated
    public ILDS getParent() {
        // Delegates to getLDS, so the deprecated and the current accessor always return the same
        // object.
        return this.getLDS();
    }

    /**
     * Get the LDS object this LDS Folder object is part of.
     * @return LDS object
     */
    @Override
    public ILDS getLDS() {
        // Resolves the LDS one level at a time: a direct LDS parent is returned as is, otherwise
        // the parent is cast to IOrganizationalFolder and asked in turn, so nested folders climb
        // upward until an LDS is reached. A parent of any other IFolderParent type raises
        // ClassCastException at the cast.
        if (this.parentObject instanceof ILDS) {
            return (ILDS) this.parentObject;
        } else {
            return ((IOrganizationalFolder) this.parentObject).getLDS();
        }
    }

    /**
     * Get the object containing this LDS Folder object.
     * @return LDS object or LDS Folder object too
     */
    @Override
    public IFolderParent getFolderParent() {
        return this.parentObject;
    }

    /**
     * Get configuration of LDS Folder object.
     * @return LDS Folder configuration
     * @throws CommunicationException
     * @throws ServerException
     */
    @Override
    public LDSFolderConfig getConfig()
        throws CommunicationException, ServerException {
        /*
         * to get the inherited information (owner, division)
         * we have to ask the database
         * which means: details of this LDS folder are read
         */
        LDSFolderConfig config = null;
        
        // Owner and division go into the LDSFolderConfig constructor, and every other field is
        // copied by fillConfig from the same freshly fetched data object, so both halves reflect
        // one read.
        try {
            final DataLdsFolder ldsFolder =
                (DataLdsFolder) this.getDataObject();
            ldsFolder.fetchDetails();
            config = new LDSFolderConfig(ldsFolder.getOwner(),
                                         ldsFolder.getDivision());
            this.fillConfig(config);
        } catch (final UserException ue) {
            SpaceAPIExceptionMapper.throwAPIException(ue);
        } catch (final RuntimeException re) {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
        
        return config;
    }

    /**
     * Set configuration of LDS Folder object.
     * @param config LDS Folder configuration
     * @param revisionComment revision hints
     * @throws CommunicationException
     * @throws ServerException
     * @throws InvalidConfigException
     * @throws NotPermittedException
     */
    @Override
    public void setConfig(final LDSFolderConfig config,
                          final String revisionComment)
        throws CommunicationException, ServerException,
        InvalidConfigException, NotPermittedException {
        
        // Permission is tested before validation, so a caller without write rights gets
        // NotPermittedException even when the configuration is also invalid.
        if (!this.isWriteAllowed()) {
            throw new NotPermittedException(
                                            "No write permission for SPACE LDS Folder object "
                                                + this.getId());
        }
        
        // Validates as an update (insert=false); an InvalidConfigException thrown here stops the
        // method before the data object is touched, so a rejected config leaves the folder
        // unchanged.
        this.checkConfig(config, false);
        
        short[] changeIds = null;
        // Revision tracking is a session-wide switch read from the SpaceAPISession singleton, not
        // a per-folder setting.
        final boolean revisionEnabled =
            SpaceAPISession.getInstance().isRevisioningEnabled();
        if (revisionEnabled) {
            // The dry run must happen before applyConfig below, because getRevChangeIds compares
            // the live data object with a modified clone; once the live object had the new values,
            // no differences would be found.
            changeIds = this.getRevChangeIds(config);
            // A comment is demanded only when something actually changes: two change ids with the
            // comment "  " trim to length 0 and throw, while a null or empty change list lets a
            // blank comment pass.
            if (changeIds != null
                && changeIds.length > 0
                && (revisionComment == null || revisionComment.trim()
                    .length() == 0)) {
                throw new IllegalArgumentException(
                                                   "Revision Comment is empty");
            }
        }
        
        // Same insert=false mode as the check above, now applied to the live data object instead
        // of the clone.
        this.applyConfig(config, false);
        
        // Revision info is attached after the new values are in place and before update, so it is
        // set on the same data object that update handles; with revisioning off, no revision info
        // is set.
        if (revisionEnabled && changeIds != null) {
            final DataLdsFolder dataLdsFolder =
                (DataLdsFolder) this.getDataObject();
            dataLdsFolder.setNewRevInfo(changeIds, revisionComment);
        }
        
        this.update();
    }

    /**
     * Delete LDS Folder object.
     * @return delete type
     * @throws CommunicationException
     * @throws ServerException
     * @throws NotPermittedException
     */
    @Override
    public short delete()
        throws CommunicationException, ServerException, NotPermittedException {
        // Delete rights are checked before the data layer is contacted at all.
        if (!this.isDeleteAllowed()) {
            throw new NotPermittedException(
                                            "No delete permission for SPACE LDS Folder object "
                                                + this.getId());
        }
        
        try {
            this.getDataObject()
                .delete(32);
        } catch (final UserException ue) {
            // Only ApplicationException is inspected. The four listed aplerr codes make the method
            // return 1 instead of failing, so aplerr 86 yields 1, while aplerr 25 or a plain
            // UserException goes to the mapper.
            if (ue instanceof ApplicationException) {
                final ApplicationException ae = (ApplicationException) ue;
                if ((ae.aplerr == 24)
                    || (ae.aplerr == 86)
                    || (ae.aplerr == 88)
                    || (ae.aplerr == 98)) {
                    return 1;
                }
            }
            SpaceAPIExceptionMapper.throwAPIException(ue);
        } catch (final RuntimeException re) {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
        
        // Result after a delete call that raised nothing, distinguishing it from the 1 returned
        // for the listed error codes.
        return 0;
    }

    /**
     * Get the system defaults for SPC channel.
     * @return SPC channel configuration
     * @throws CommunicationException
     * @throws ServerException
     */
    @Override
    public SPCChannelConfig getSPCChannelDefaultConfig()
        throws CommunicationException, ServerException {
        // getSPCNode refetches the folder's details and children on every call, so each default
        // lookup goes to the data layer; null means the folder has no SPC subnode.
        final DataSPCChannelNode dataSpcNode = this.getSPCNode();
        if (dataSpcNode == null) {
            return null;
        }
        // false selects the non-attributive prototype, the same parameter that createSPCChannel
        // fills from config.isAttributive(), so the defaults shown here describe the
        // non-attributive variant only.
        final DataSPCChannel dataSpcPrototype =
            dataSpcNode.getSPCPrototype(false);
        if (dataSpcPrototype == null) {
            return null;
        }
        // The prototype is wrapped without cloning purely to read its configuration; nothing is
        // inserted.
        final SPCChannel spcPrototype =
            new SPCChannel(dataSpcPrototype, this);
        return spcPrototype.getConfig();
    }

    /**
     * Create new SPC channel object.
     * @param config SPC channel configuration
     * @return SPC channel object
     * @throws CommunicationException
     * @throws ServerException
     * @throws InvalidConfigException
     * @throws NotPermittedException
     */
    @Override
    public ISPCChannel createSPCChannel(final SPCChannelConfig config)
        throws CommunicationException, ServerException,
        InvalidConfigException, NotPermittedException {
        final DataSPCChannelNode dataSpcNode = this.getSPCNode();

        // A missing SPC subnode and a missing create right are reported the same way, as
        // NotPermittedException.
        if ((dataSpcNode == null) || !dataSpcNode.isCreateChildsAllowed()) {
            throw new NotPermittedException(
                                            "No create SPC permission for SPACE LDS Folder object "
                                                + this.getId());
        }
        
        // The requested config decides which prototype is used: an attributive config gets the
        // attributive prototype.
        final DataSPCChannel dataSpcPrototype =
            dataSpcNode.getSPCPrototype(config.isAttributive());
        
        if (dataSpcPrototype == null) {
            throw new NotPermittedException(
                                            "No SPC prototype could be offered for SPACE LDS Folder object "
                                                + this.getId());
        }
        
        // Cloning keeps the node's prototype unchanged and gives the new channel its own data
        // object, so repeated creates start from the same defaults.
        final SPCChannel newApiSpc =
            new SPCChannel(dataSpcPrototype.clone(), this);
        
        // Check, apply, insert must run in this order with insert=true: a failed check throws
        // before any field is copied, so nothing is inserted.
        newApiSpc.checkConfig(config, true);
        newApiSpc.applyConfig(config, true);
        newApiSpc.insert();
        
        return newApiSpc;
    }

    /**
     * Get list of all SPC channels under this LDS Folder object.
     * @return SPC channel object list
     * @throws CommunicationException
     * @throws ServerException
     */
    @Override
    public ISPCChannel[] getAllSPCChannels()
        throws CommunicationException, ServerException {
        final DataSPCChannelNode dataSpcNode = this.getSPCNode();

        // No subnode and no read right both yield the empty constant, so callers can tell neither
        // case from a folder without channels.
        if ((dataSpcNode == null) || !dataSpcNode.isReadAllowed()) {
            return SPCChannel.NO_SPCS;
        }
        
        List<DataObject> children = null;
        try {
            children = dataSpcNode.getChildren();
        } catch (final UserException ue) {
            SpaceAPIExceptionMapper.throwAPIException(ue);
        } catch (final RuntimeException re) {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
        
        // A null child list, for instance after the mapper has been called, and an empty list give
        // the same empty result.
        if ((children == null) || (children.size() == 0)) {
            return SPCChannel.NO_SPCS;
        }
        
        final ArrayList<ISPCChannel> spcList = new ArrayList<ISPCChannel>();
        
        // Each child is cast to DataSPCChannel and wrapped with this folder as its parent; a child
        // of any other type would raise ClassCastException.
        for (int j = 0; j < children.size(); j++) {
            final DataSPCChannel dataSpc = (DataSPCChannel) children.get(j);
            spcList.add(new SPCChannel(dataSpc, this));
        }
        
        // The array is sized to the list, so toArray fills it in place; its runtime type is
        // SPCChannel[], which matches every element added above.
        ISPCChannel[] spcs = new SPCChannel[spcList.size()];
        spcs = spcList.toArray(spcs);
        return spcs;
    }

    /**
     * Get the system defaults for MPC.
     * @return MPC configuration
     * @throws CommunicationException
     * @throws ServerException
     */
    @Override
    public MPCConfig getMPCDefaultConfig()
        throws CommunicationException, ServerException {
        // The MPC subnode and its prototype are fetched in one expression; getMPCPrototype takes
        // no variant argument, unlike the SPC lookup.
        final DataMPCDef dataMpcPrototype = this.getMPCNode().getMPCPrototype();

        if (dataMpcPrototype == null) {
            return null;
        }
        
        // Wrapped without cloning only to read the default configuration.
        final MPC mpcPrototype = new MPC(dataMpcPrototype, this);
        
        return mpcPrototype.getConfig();
    }

    /**
     * Create new MPC object.
     * @param config MPC configuration
     * @return MPC object
     * @throws CommunicationException
     * @throws ServerException
     * @throws InvalidConfigException
     * @throws NotPermittedException
     */
    @Override
    public IMPC createMPC(final MPCConfig config)
        throws CommunicationException, ServerException,
        InvalidConfigException, NotPermittedException {
        final DataMPCDefNode dataMpcNode = this.getMPCNode();

        // Missing subnode and missing create right both become NotPermittedException, as for SPC
        // channels.
        if ((dataMpcNode == null) || !dataMpcNode.isCreateChildsAllowed()) {
            throw new NotPermittedException(
                                            "No create MPC permission for SPACE LDS Folder object "
                                                + this.getId());
        }
        
        final DataMPCDef dataMpcPrototype = dataMpcNode.getMPCPrototype();
        
        if (dataMpcPrototype == null) {
            throw new NotPermittedException(
                                            "No MPC prototype could be offered for SPACE LDS Folder object "
                                                + this.getId());
        }
        
        // Clone of the prototype, so the node's template stays untouched by the config applied
        // next.
        final MPC newApiMpc = new MPC(dataMpcPrototype.clone(), this);
        
        newApiMpc.checkConfig(config, true);
        // This applyConfig takes the config alone, with no insert flag, unlike the SPC and spec
        // channel create paths.
        newApiMpc.applyConfig(config);
        newApiMpc.insert();
        
        return newApiMpc;
    }

    /**
     * Get list of all MPCs under this LDS Folder object.
     * @return MPC object list
     * @throws CommunicationException
     * @throws ServerException
     */
    @Override
    public IMPC[] getAllMPCs()
        throws CommunicationException, ServerException {
        final DataMPCDefNode dataMpcNode = this.getMPCNode();

        // No subnode or no read right yields MPC.NO_MPCS rather than an exception.
        if ((dataMpcNode == null) || !dataMpcNode.isReadAllowed()) {
            return MPC.NO_MPCS;
        }
        
        List<DataObject> children = null;
        try {
            children = dataMpcNode.getChildren();
        } catch (final UserException ue) {
            SpaceAPIExceptionMapper.throwAPIException(ue);
        } catch (final RuntimeException re) {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
        
        // Null and empty child lists both return the shared empty constant.
        if ((children == null) || (children.size() == 0)) {
            return MPC.NO_MPCS;
        }
        
        final ArrayList<IMPC> mpcList = new ArrayList<IMPC>();
        
        // Every child is expected to be a DataMPCDef; each is wrapped with this folder as parent.
        for (int j = 0; j < children.size(); j++) {
            final DataMPCDef dataMpc = (DataMPCDef) children.get(j);
            mpcList.add(new MPC(dataMpc, this));
        }
        
        // Array sized to the list so toArray fills it rather than allocating another.
        IMPC[] mpcs = new MPC[mpcList.size()];
        mpcs = mpcList.toArray(mpcs);
        return mpcs;
    }

    /**
     * Copies the config settings from data object to the config
     * object.
     * 
     * @param config
     *            target configuration object
     */
    void fillConfig(final LDSFolderConfig config) {
        // The cast holds because the constructor takes a DataLdsFolder and hands it to the
        // superclass.
        final DataLdsFolder dataLdsFolder =
            (DataLdsFolder) this.getDataObject();
        
        // The superclass fills the common fields first; the folder-specific fields follow.
        super.fillConfig(config);
        
        config.setEmail(dataLdsFolder.getEmail());
        config.setEmailInherited(dataLdsFolder.isInheritEmail());
        
        /*
         * combine some settings to one configuration
         */
        final LDSFolderSettingsConfig settingsConfig =
            new LDSFolderSettingsConfig();
        
        // Only the values come from the data object; the default matching definition and the
        // initial display mode are always reported as not inherited.
        final ChartDisplayModeConfig cdmc = new ChartDisplayModeConfig();
        cdmc.setDefaultMatchingDef(dataLdsFolder.getDefaultMatchDefId());
        cdmc.setDefaultMatchingDefInherited(false);
        cdmc.setShowChartInitiallyInInherited(false);
        // ChartDisplayModeConfig.map converts the stored flag into the config's display mode;
        // applyConfig uses map the other way when writing it back.
        cdmc.setShowChartInitiallyIn(ChartDisplayModeConfig.map(dataLdsFolder
                .getMatchModeFlag()));
        settingsConfig.setChartDMConfig(cdmc);
        
        // The three-state AutocreateCkc collapses to a boolean where only YES gives true, so NO
        // and INH both read as false; whether the value is inherited comes separately from
        // isInheritAutocreateCKC.
        settingsConfig.setAutocreateCKCs(AutocreateCkc.YES == dataLdsFolder
            .getAutocreateCKC());
        settingsConfig.setInheritAutocreateCKCs(dataLdsFolder
            .isInheritAutocreateCKC());
        
        settingsConfig.setCollectionInterval(dataLdsFolder.getCollInterval());
        settingsConfig.setViolTemplateId(dataLdsFolder.getViolTemplate());
        settingsConfig
            .setInheritViolTemplateId(dataLdsFolder.isInheritViolTemplate());
        
        config.setLDSFolderSettingsConfig(settingsConfig);
        
        /*
         * combine two settings in one configuration object taking inheritance
         * into account
         */
        final DataLDS dataLds = dataLdsFolder.getParentLds();
        final VisualChartConfig visualChart =
            new VisualChartConfig(dataLdsFolder.getSpcChartSetup(), dataLds);
        
        config.setVisualChartConfig(visualChart);
        config.setVisualChartConfigInherited(dataLdsFolder
            .isInheritSpcChartSetup());
        
        // The statistical setup is reported as stored, and its inherited state comes from
        // isInheritedStatisticalSetup.
        final StatisticalConfig statSetup =
            new StatisticalConfig(dataLdsFolder.getStatSetup());
        
        config.setStatisticalConfig(statSetup);
        config.setStatisticalConfigInherited(dataLdsFolder
            .isInheritedStatisticalSetup());
        
        /*
         * combine several MPC settings
         */
        
        final MPCLayoutConfig mpcLayout = new MPCLayoutConfig();
        
        // The MPC chart setup and the sort and align rules are always reported as not inherited.
        mpcLayout.setMpcChartSetup(dataLdsFolder.getMpcSetup());
        mpcLayout.setMpcChartSetupInherited(false);
        
        mpcLayout.setSortAlignRules(dataLdsFolder.getSortAlignRules());
        mpcLayout.setSortAlignRulesInherited(false);
        
        config.setMPCLayoutConfig(mpcLayout);
        
        /*
         * Dashboard Config
         */
        config.setDashboardConfig(new DashboardConfig(dataLdsFolder
            .getDashboard()));
    }

    /**
     * Checks the validity of the configuration to be
     * used for updating or creating an LDS folder object.
     * Only those conditions are checked which are typical
     * for LDS folder objects, the other checks are performed
     * in the super classes.
     * 
     * @param config config settings for checking
     * @param insert true if <code>config</code> is used
     *                        to create a new data base object
     *               false if it is used for an update
     */
    void checkConfig(final LDSFolderConfig config, final boolean insert)
        throws InvalidConfigException {
        // Common checks run first, so errors in shared fields are reported before folder-specific
        // ones.
        super.checkConfig(config, insert);
        
        // A null value is allowed only when its inherited flag is set: email null with inherited
        // true passes, email null with inherited false throws. The same rule holds for the visual
        // chart and statistical settings below.
        if ((config.getEmail() == null) && !config.isEmailInherited()) {
            throw new InvalidConfigException("Email = null");
        }
        
        final LDSFolderSettingsConfig settingsConfig =
            config.getLDSFolderSettingsConfig();
        // Settings, MPC layout and dashboard have no inherited alternative and must always be
        // present; applyConfig reads the settings without its own null check.
        if (settingsConfig == null) {
            throw new InvalidConfigException("LDS Folder settings = null");
        }
        
        if ((config.getVisualChartConfig() == null)
            && !config.isVisualChartConfigInherited()) {
            throw new InvalidConfigException("LDS Folder Visual Chart settings = null");
        }
        
        if ((config.getStatisticalConfig() == null)
            && !config.isStatisticalConfigInherited()) {
            throw new InvalidConfigException("LDS Folder Statistical settings = null");
        }
        
        if (config.getMPCLayoutConfig() == null) {
            throw new InvalidConfigException("LDS Folder MPC layout settings = null");
        }
        
        final DashboardConfig dashboardConfig = config.getDashboardConfig();
        if (dashboardConfig == null) {
            throw new InvalidConfigException("LDS Folder Dashboard settings = null");
        }
    }

    /**
     * Fills the passed configuration into the data base
     * object.
     * 
     * @param config config settings to be applied to the object
     * @param insert true if <code>config</code> is used
     *                        to create a new data base object
     *               false if it is used for an update
     */
    void applyConfig(final LDSFolderConfig config, final boolean insert
    ) {
        // The cast holds because the constructor takes a DataLdsFolder; on the dry-run path this
        // is the clone's data object.
        final DataLdsFolder dataLdsFolder =
            (DataLdsFolder) this.getDataObject();
        
        // The superclass is called without the insert flag; only computeChartDesignUpdateMode
        // below receives it.
        super.applyConfig(config);
        
        /*
         * set new email, consider inheritance
         */
        if (config.getEmail() == null) {
            dataLdsFolder.setEmail("");
        } else {
            dataLdsFolder.setEmail(config.getEmail());
        }
        dataLdsFolder.setInheritEmail(config.isEmailInherited());
        
        final LDSFolderSettingsConfig settingsConfig =
            config.getLDSFolderSettingsConfig();
        
        // Only the matching definition id and the display mode are written back; the inherited
        // flags that fillConfig reports for them are not stored.
        final ChartDisplayModeConfig cdmc = settingsConfig.getChartDMConfig();
        dataLdsFolder.setDefaultMatchDefId(cdmc.getDefaultMatchingDefId());
        dataLdsFolder.setMatchModeFlag(ChartDisplayModeConfig.map(cdmc
            .getShowChartInitiallyIn()));
        
        // Inheritance wins over the value: inherited gives INH whatever isAutocreateCKCs says,
        // otherwise true gives YES and false gives NO. Reading INH with its inherit flag set
        // yields false/true, which maps back to INH.
        dataLdsFolder.setAutocreateCKC(settingsConfig
            .isInheritAutocreateCKCs() ? AutocreateCkc.INH : settingsConfig
            .isAutocreateCKCs() ? AutocreateCkc.YES : AutocreateCkc.NO);
        
        dataLdsFolder.setCollInterval(settingsConfig.getCollectionInterval());
        dataLdsFolder.setViolTemplate(settingsConfig.getViolTemplateId());
        dataLdsFolder.setInheritViolTemplate(settingsConfig
            .isInheritViolTemplateId());
        
        // Called before the statistical setup is replaced, so it receives the data object's
        // current inheritance state alongside the requested one and the insert flag.
        dataLdsFolder.computeChartDesignUpdateMode(insert,
                                                   dataLdsFolder
                                                       .isInheritedStatisticalSetup(),
                                                   config
                                                       .isStatisticalConfigInherited());
        final StatisticalConfig sc = config.getStatisticalConfig();
        // Inheritance is expressed by storing a null setup, with no separate flag set here; an
        // explicit setting with a null StatisticalConfig also stores null.
        if (config.isStatisticalConfigInherited()) {
            dataLdsFolder.setStatSetup(null);
        } else {
            dataLdsFolder.setStatSetup((sc == null) ? null : sc.getSetup());
        }
        
        // The visual chart uses an explicit inherit flag; when inherited, the stored chart setup
        // is left as it was rather than cleared.
        if (config.isVisualChartConfigInherited()) {
            dataLdsFolder.setInheritSpcChartSetup(true);
        } else {
            dataLdsFolder.setInheritSpcChartSetup(false);
            final VisualChartConfig vcs = config.getVisualChartConfig();
            dataLdsFolder
                .setSpcChartSetup((vcs == null) ? null : vcs
                    .getSpcChartSetup());
        }
        
        // With a null layout the setup is cleared and the rules become an empty CamVector, so the
        // data object never receives null rules.
        final MPCLayoutConfig mpcs = config.getMPCLayoutConfig();
        dataLdsFolder
            .setMpcSetup((mpcs == null) ? null : mpcs.getMpcChartSetup());
        dataLdsFolder
            .setSortAlignRules((mpcs == null) ? new CamVector() : mpcs
                .getSortAlignRules());
        
        // The DashboardConfig object itself is handed to the data object, without conversion.
        dataLdsFolder.setDashboard(config.getDashboardConfig());
    }

    /**
     * Get SPC subnodeof LDS Folder object.
     * @return SPC subnode
     * @throws CommunicationException
     * @throws ServerException
     */
    private DataSPCChannelNode getSPCNode()
        throws CommunicationException, ServerException {
        // Details are fetched and the child list is discarded through forgetChildren before
        // getChildren runs, so each lookup reads the children again rather than reusing an earlier
        // list.
        try {
            this.getDataObject().fetchDetails();
        } catch (final UserException ue) {
            SpaceAPIExceptionMapper.throwAPIException(ue);
        } catch (final RuntimeException re) {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
        
        this.getDataObject().forgetChildren();
        
        List<DataObject> children = null;
        try {
            children = this.getDataObject().getChildren();
        } catch (final UserException ue) {
            SpaceAPIExceptionMapper.throwAPIException(ue);
        } catch (final RuntimeException re) {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
        
        // A null list, for instance when the mapper has been called, and an empty list both mean
        // no SPC subnode.
        if ((children == null) || (children.size() == 0)) {
            return null;
        }
        
        // The first DataSPCChannelNode in list order is returned; any later node of that type is
        // ignored, and null is returned when there is none.
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof DataSPCChannelNode) {
                return (DataSPCChannelNode) children.get(i);
            }
        }
        
        return null;
    }

    /**
     * Get SpecChannel subnode of LDS Folder object.
     * @return SpecChannel subnode
     * @throws CommunicationException
     * @throws ServerException
     */
    private DataSpecChannelNode getSpecNode()
        throws CommunicationException, ServerException {
        // Same refetch as getSPCNode: details first, then the child list is discarded and read
        // again.
        try {
            this.getDataObject().fetchDetails();
        } catch (final UserException ue) {
            SpaceAPIExceptionMapper.throwAPIException(ue);
        } catch (final RuntimeException re) {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
        
        this.getDataObject().forgetChildren();
        
        List<DataObject> children = null;
        try {
            children = this.getDataObject().getChildren();
        } catch (final UserException ue) {
            SpaceAPIExceptionMapper.throwAPIException(ue);
        } catch (final RuntimeException re) {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
        
        if ((children == null) || (children.size() == 0)) {
            return null;
        }
        
        // First DataSpecChannelNode child wins; null when the folder has none.
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof DataSpecChannelNode) {
                return (DataSpecChannelNode) children.get(i);
            }
        }
        
        return null;
    }

    /**
     * Get MPC subnode of LDS Folder object.
     * @return MPC subnode
     * @throws ServerException
     * @throws CommunicationException
     */
    private DataMPCDefNode getMPCNode()
        throws ServerException, CommunicationException {
        // Same refetch as the other subnode lookups, with the same exception mapping.
        try {
            this.getDataObject().fetchDetails();
        } catch (final UserException ue) {
            SpaceAPIExceptionMapper.throwAPIException(ue);
        } catch (final RuntimeException re) {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
        
        this.getDataObject().forgetChildren();
        
        List<DataObject> children = null;
        try {
            children = this.getDataObject().getChildren();
        } catch (final UserException ue) {
            SpaceAPIExceptionMapper.throwAPIException(ue);
        } catch (final RuntimeException re) {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
         if ((children == null) || (children.size() == 0)) {
            return null;
        }

        // First DataMPCDefNode child wins; null when absent.
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof DataMPCDefNode) {
                return (DataMPCDefNode) children.get(i);
            }
        }
        
        return null;
    }

    /**
     * Identify all ChangeIds for a revision report.
     * @param config LDS Folder configuration
     * @return list of changed config items
     */
    private short[] getRevChangeIds(final LDSFolderConfig config) {
        // Dry run that works out which items setConfig would change, without touching the live
        // data object.
        final DataLdsFolder dataLdsFolder =
            (DataLdsFolder) this.getDataObject();
        // All changes go to this clone, so the live data object keeps its old values for the
        // comparison.
        final DataLdsFolder fakeDataLdsFolder = dataLdsFolder.clone();
        
        // apply config
        try {
            // A second LDSFolder wraps the clone so that the same applyConfig code runs on it;
            // parentObject is known to be non-null because this instance's constructor accepted
            // it.
            final LDSFolder fakeLdsFolder =
                new LDSFolder(fakeDataLdsFolder, this.parentObject);
            // insert=false matches setConfig, so the clone gets exactly the values the real update
            // will get.
            fakeLdsFolder.applyConfig(config, false);
        } catch (final ServerException e) {
            // should never happen
            throw new Error("Assertion failure");
        } catch (final CommunicationException e) {
            // should never happen
            throw new Error("Assertion failure");
        }
        
        // compare runs on the original with the modified clone, and getChangeIds turns the result
        // into the short ids that setConfig tests for emptiness and then stores with
        // setNewRevInfo.
        return dataLdsFolder.getChangeIds(dataLdsFolder
            .compare(fakeDataLdsFolder));
    }

    /**
     * Get calculated parameter subnode of LDS Folder object.
     * @return calculated parameter subnode
     * @throws ServerException
     * @throws CommunicationException
     */
    private DataCalcParametersNode getCalcParamNode()
        throws ServerException, CommunicationException {
        // Same refetch pattern: details, discard the child list, read it again.
        try {
            this.getDataObject().fetchDetails();
        } catch (final UserException ue) {
            SpaceAPIExceptionMapper.throwAPIException(ue);
        } catch (final RuntimeException re) {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
        
        this.getDataObject().forgetChildren();
        
        List<DataObject> children = null;
        try {
            children = this.getDataObject().getChildren();
        } catch (final UserException ue) {
            SpaceAPIExceptionMapper.throwAPIException(ue);
        } catch (final RuntimeException re) {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
        
        if ((children == null) || (children.size() == 0)) {
            return null;
        }
        
        // First DataCalcParametersNode child wins; null when absent.
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof DataCalcParametersNode) {
                return (DataCalcParametersNode) children.get(i);
            }
        }
        
        return null;
    }

    /**
     * Same lookup as getSPCNode, returning the first DataQueryNode child, or null when there is
     * none.
     */
    private DataQueryNode getQueryTemplateNode()
        throws ServerException, CommunicationException {
        try {
            this.getDataObject().fetchDetails();
        } catch (final UserException ue) {
            SpaceAPIExceptionMapper.throwAPIException(ue);
        } catch (final RuntimeException re) {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
        
        this.getDataObject().forgetChildren();
        
        List<DataObject> children = null;
        try {
            children = this.getDataObject().getChildren();
        } catch (final UserException ue) {
            SpaceAPIExceptionMapper.throwAPIException(ue);
        } catch (final RuntimeException re) {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
        
        if ((children == null) || (children.size() == 0)) {
            return null;
        }
        
        // List order decides which query node is returned if there are several.
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof DataQueryNode) {
                return (DataQueryNode) children.get(i);
            }
        }
        
        return null;
    }

    /**
     * Same lookup pattern, returning the first DataReportingNode child, or null.
     */
    private DataReportingNode getReportingNode()
        throws ServerException, CommunicationException {
        try {
            this.getDataObject().fetchDetails();
        } catch (final UserException ue) {
            SpaceAPIExceptionMapper.throwAPIException(ue);
        } catch (final RuntimeException re) {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
        
        this.getDataObject().forgetChildren();
        
        List<DataObject> children = null;
        try {
            children = this.getDataObject().getChildren();
        } catch (final UserException ue) {
            SpaceAPIExceptionMapper.throwAPIException(ue);
        } catch (final RuntimeException re) {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
        
        if ((children == null) || (children.size() == 0)) {
            return null;
        }
        
        // First DataReportingNode in list order is returned.
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof DataReportingNode) {
                return (DataReportingNode) children.get(i);
            }
        }
        
        return null;
    }

    /**
     * Returns null when the spec subnode offers no prototype; otherwise the prototype is wrapped
     * without cloning only to read its configuration.
     */
    @Override
    public SpecChannelConfig getSpecChannelDefaultConfig()
        throws CommunicationException, ServerException {
        final DataSpecChannel dataSpecPrototype =
            this.getSpecNode().getSpecPrototype();
        
        if (dataSpecPrototype == null) {
            return null;
        }
        
        final SpecChannel specPrototype =
            new SpecChannel(dataSpecPrototype, this);
        
        return specPrototype.getConfig();
    }

    @Override
    public ISpecChannel createSpecChannel(final SpecChannelConfig config)
        throws CommunicationException, ServerException,
        InvalidConfigException, NotPermittedException {
        final DataSpecChannelNode dataSpecNode = this.getSpecNode();
        
        // A missing spec subnode and a missing create right are both reported as
        // NotPermittedException.
        if ((dataSpecNode == null) || !dataSpecNode.isCreateChildsAllowed()) {
            throw new NotPermittedException(
                                            "No create Spec Channel permission for SPACE LDS Folder object "
                                                + this.getId());
        }
        
        final DataSpecChannel dataSpecPrototype =
            dataSpecNode.getSpecPrototype();
        
        if (dataSpecPrototype == null) {
            throw new NotPermittedException(
                                            "No SPC prototype could be offered for SPACE LDS Folder object "
                                                + this.getId());
        }
        
        // Clone of the prototype, so the node's template stays unchanged.
        final SpecChannel newApiSpec =
            new SpecChannel(dataSpecPrototype.clone(), this);
        
        // Like the SPC path, applyConfig here receives insert=true after the check and before
        // insert.
        newApiSpec.checkConfig(config, true);
        newApiSpec.applyConfig(config, true);
        newApiSpec.insert();
        
        return newApiSpec;
    }

    @Override
    public ISpecChannel[] getAllSpecChannels()
        throws CommunicationException, ServerException {
        final DataSpecChannelNode dataSpecNode = this.getSpecNode();
        
        // No subnode or no read right yields SpecChannel.NO_SPECS.
        if ((dataSpecNode == null) || !dataSpecNode.isReadAllowed()) {
            return SpecChannel.NO_SPECS;
        }
        
        List<DataObject> children = null;
        try {
            children = dataSpecNode.getChildren();
        } catch (final UserException ue) {
            SpaceAPIExceptionMapper.throwAPIException(ue);
        } catch (final RuntimeException re) {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
        
        if ((children == null) || (children.size() == 0)) {
            return SpecChannel.NO_SPECS;
        }
        
        final ArrayList<ISpecChannel> spcList =
            new ArrayList<ISpecChannel>();
        
        // Each child is cast to DataSpecChannel and wrapped with this folder as parent.
        for (int j = 0; j < children.size(); j++) {
            final DataSpecChannel dataSpc =
                (DataSpecChannel) children.get(j);
            spcList.add(new SpecChannel(dataSpc, this));
        }
        
        // Array sized to the list so toArray fills it in place.
        ISpecChannel[] specs = new SpecChannel[spcList.size()];
        specs = spcList.toArray(specs);
        return specs;
    }

    /**
     * Returns null when no calculated-parameter prototype is offered; the prototype is wrapped
     * without cloning only to read defaults.
     */
    @Override
    public CalcParamConfig getCalculatedParameterDefaultConfig()
        throws CommunicationException, ServerException {
        final DataCalculatedParameter dataCalcParamPrototype =
            this.getCalcParamNode().getCalcParamPrototype();
        
        if (dataCalcParamPrototype == null) {
            return null;
        }
        
        final CalculatedParameter calcParamPrototype =
            new CalculatedParameter(dataCalcParamPrototype, this);
        
        return calcParamPrototype.getConfig();
    }

    @Override
    public ICalcParam createCalculatedParameter(final CalcParamConfig config)
        throws CommunicationException, ServerException,
        InvalidConfigException, NotPermittedException {
        
        final DataCalcParametersNode dataCalcParamNode =
            this.getCalcParamNode();
        
        // A missing subnode and a missing create right both become NotPermittedException.
        if ((dataCalcParamNode == null)
            || !dataCalcParamNode.isCreateChildsAllowed()) {
            throw new NotPermittedException(
                                            "No create 'Calculated Parameter' permission for SPACE LDS Folder object "
                                                + this.getId());
        }
        
        final DataCalculatedParameter dataCalcParamPrototype =
            dataCalcParamNode.getCalcParamPrototype();
        
        if (dataCalcParamPrototype == null) {
            throw new NotPermittedException(
                                            "No 'Calculated Parameter' prototype could be offered for SPACE LDS Folder object "
                                                + this.getId());
        }
        
        // Clone so the new parameter has its own data object and the prototype stays as it was.
        final CalculatedParameter newApiCalcParam =
            new CalculatedParameter(dataCalcParamPrototype.clone(), this);
        
        // Validation before applying means an invalid config throws before anything is inserted.
        newApiCalcParam.checkConfig(config, true);
        newApiCalcParam.applyConfig(config);
        newApiCalcParam.insert();
        
        return newApiCalcParam;
    }

    @Override
    public ICalcParam[] getAllCalculatedParameter()
        throws CommunicationException, ServerException {
        final DataCalcParametersNode dataCalcParametersNode =
            this.getCalcParamNode();
        
        // No subnode or no read right yields CalculatedParameter.NO_CALC_PARAM.
        if ((dataCalcParametersNode == null)
            || !dataCalcParametersNode.isReadAllowed()) {
            return CalculatedParameter.NO_CALC_PARAM;
        }
        
        List<DataObject> children = null;
        try {
            children = dataCalcParametersNode.getChildren();
        } catch (final UserException ue) {
            SpaceAPIExceptionMapper.throwAPIException(ue);
        } catch (final RuntimeException re) {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
        
        // Null and empty child lists give the same empty constant.
        if ((children == null) || (children.size() == 0)) {
            return CalculatedParameter.NO_CALC_PARAM;
        }
        
        final ArrayList<ICalcParam> calcParamList =
            new ArrayList<ICalcParam>();
        
        // Each child is expected to be a DataCalculatedParameter and is wrapped with this folder
        // as parent.
        for (int j = 0; j < children.size(); j++) {
            final DataCalculatedParameter dataCalcParam =
                (DataCalculatedParameter) children.get(j);
            calcParamList.add(new CalculatedParameter(dataCalcParam, this));
        }
        
        ICalcParam[] calcParams = new CalculatedParameter[calcParamList.size()];
        calcParams = calcParamList.toArray(calcParams);
        return calcParams;
    }

    /**
     * Reads query template defaults from the unmodified prototype; returns null when none is
     * offered.
     */
    @Override
    public QueryTemplateConfig getQueryTemplateDefaultConfig() throws CommunicationException,
        ServerException {
        
        final DataQueryTemplate dataQueryTemplatePrototype =
            this.getQueryTemplateNode().getQueryTemplatePrototype();
        
        if (dataQueryTemplatePrototype == null) {
            return null;
        }
        
        final QueryTemplate queryTemplatePrototype =
            new QueryTemplate(dataQueryTemplatePrototype, this);
        
        final QueryTemplateConfig config =
            queryTemplatePrototype.getConfig();
        
        return config;
    }

    @Override
    public IQueryTemplate createQueryTemplate(final QueryTemplateConfig config)
        throws CommunicationException, ServerException, InvalidConfigException,
        NotPermittedException {
        
        final DataQueryNode dataQueryNode = this.getQueryTemplateNode();
        
        // Missing query subnode or missing create right both become NotPermittedException.
        if ((dataQueryNode == null)
            || !dataQueryNode.isCreateChildsAllowed()) {
            throw new NotPermittedException(
                                            "No 'create Query Template' permission for SPACE LDS Folder object "
                                                + this.getId());
        }
        
        final DataQueryTemplate dataQueryTemplatePrototype =
            dataQueryNode.getQueryTemplatePrototype();
        
        if (dataQueryTemplatePrototype == null) {
            throw new NotPermittedException(
                                            "No 'Query Template' prototype could be offered for SPACE LDS Folder object "
                                                + this.getId());
        }
        
        // Clone of the prototype, then check, apply and insert in that order, as for the other
        // child kinds.
        final QueryTemplate newApiQueryTemplate =
            new QueryTemplate(dataQueryTemplatePrototype.clone(), this);
        
        newApiQueryTemplate.checkConfig(config, true);
        newApiQueryTemplate.applyConfig(config);
        newApiQueryTemplate.insert();
        
        return newApiQueryTemplate;
    }

    @Override
    public IQueryTemplate[] getAllQueryTemplates()
        throws CommunicationException, ServerException {
        
        final DataQueryNode dataQueryNode = this.getQueryTemplateNode();
        
        // No subnode or no read right yields QueryTemplate.NO_QUERY_TEMPLATE.
        if ((dataQueryNode == null) || !dataQueryNode.isReadAllowed()) {
            return QueryTemplate.NO_QUERY_TEMPLATE;
        }
        
        List<DataObject> children = null;
        try {
            children = dataQueryNode.getChildren();
        } catch (final UserException ue) {
            SpaceAPIExceptionMapper.throwAPIException(ue);
        } catch (final RuntimeException re) {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
        
        if ((children == null) || (children.size() == 0)) {
            return QueryTemplate.NO_QUERY_TEMPLATE;
        }
        
        // The list is presized to the child count, since every child becomes one entry.
        final List<IQueryTemplate> queryTemplateList =
            new ArrayList<IQueryTemplate>(children.size());
        
        for (int j = 0; j < children.size(); j++) {
            final DataQueryTemplate dataQueryTemplate =
                (DataQueryTemplate) children.get(j);
            queryTemplateList
                .add(new QueryTemplate(dataQueryTemplate, this));
        }
        
        // Runtime type QueryTemplate[], matching every element added in the loop.
        IQueryTemplate[] queryTemplates =
            new QueryTemplate[queryTemplateList.size()];
        queryTemplates = queryTemplateList.toArray(queryTemplates);
        return queryTemplates;
    }

    /**
     * Reads report definition defaults from the unmodified prototype; returns null when none is
     * offered.
     */
    @Override
    public ReportDefinitionConfig getReportDefinitionDefaultConfig()
        throws CommunicationException, ServerException {
        final DataReportDefinition dataReportDefinitionPrototype =
            this.getReportingNode().getReportDefinitionPrototype();
        
        if (dataReportDefinitionPrototype == null) {
            return null;
        }
        
        final ReportDefinition reportDefinitionPrototype =
            new ReportDefinition(dataReportDefinitionPrototype, this);
        
        return reportDefinitionPrototype.getConfig();
    }
    

    @Override
    public IReportDefinition createReportDefinition(
                                                 final ReportDefinitionConfig config)
        throws CommunicationException, ServerException,
        InvalidConfigException, NotPermittedException {
        
        final DataReportingNode dataReportDefNode = this.getReportingNode();
        
        // Missing reporting subnode or missing create right both become NotPermittedException.
        if ((dataReportDefNode == null)
            || !dataReportDefNode.isCreateChildsAllowed()) {
            throw new NotPermittedException(
                                            "No 'create ReportDefinition' permission for SPACE LDS Folder object "
                                                + this.getId());
        }
        
        final DataReportDefinition dataReportDefinitionPrototype =
            dataReportDefNode.getReportDefinitionPrototype();
        
        if (dataReportDefinitionPrototype == null) {
            throw new NotPermittedException(
                                            "No 'Report Definition' prototype could be offered for SPACE LDS Folder object "
                                                + this.getId());
        }
        
        // Clone of the prototype, so the new definition gets its own data object before check,
        // apply and insert.
        final ReportDefinition newApiReportDefinition =
            new ReportDefinition(dataReportDefinitionPrototype.clone(), this);
        
        newApiReportDefinition.checkConfig(config, true);
        newApiReportDefinition.applyConfig(config);
        newApiReportDefinition.insert();
        
        return newApiReportDefinition;
    }

    @Override
    public IReportDefinition[] getAllReportDefinitions()
        throws CommunicationException, ServerException {
        
        final DataReportingNode dataReportingNode = this.getReportingNode();
        
        // No subnode or no read right yields ReportDefinition.NO_REPORT_DEF.
        if ((dataReportingNode == null) || !dataReportingNode.isReadAllowed()) {
            return ReportDefinition.NO_REPORT_DEF;
        }
        
        List<DataObject> children = null;
        try {
            children = dataReportingNode.getChildren();
        } catch (final UserException ue) {
            SpaceAPIExceptionMapper.throwAPIException(ue);
        } catch (final RuntimeException re) {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
        
        if ((children == null) || (children.size() == 0)) {
            return ReportDefinition.NO_REPORT_DEF;
        }
        
        // Presized to the child count, since each child becomes one ReportDefinition wrapper.
        final List<IReportDefinition> reportDefList =
            new ArrayList<IReportDefinition>(children.size());
        
        for (int j = 0; j < children.size(); j++) {
            final DataReportDefinition dataReportDef =
                (DataReportDefinition) children.get(j);
            reportDefList.add(new ReportDefinition(dataReportDef, this));
        }
        
        // Array sized to the list so toArray fills it in place with ReportDefinition elements.
        IReportDefinition[] reportDefinitions =
            new ReportDefinition[reportDefList.size()];
        reportDefinitions = reportDefList.toArray(reportDefinitions);
        return reportDefinitions;
    }
}
