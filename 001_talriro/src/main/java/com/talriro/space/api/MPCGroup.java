package com.talriro.space.api;

import com.talriro.space.api.core.SpaceAPIExceptionMapper;
import com.talriro.space.data.DataMPCGroupDef;

import org.omg.CORBA.UserException;

/**
 *  Represents a SPACE MPC Group object and gives access to all the
 *  configuration data and public methods of an MPC Group object.
 */
final class MPCGroup extends SpaceAPIObject implements IMPCGroup {

    /**
     * Assigned once in the constructor and never null afterwards; checkConfig reads the sibling
     * groups through it to keep names unique within the MPC.
     */
    private IMPC parent;
    
    /**
     * Constructs an instance of this class with the given input arguments.
     *    
     * @param theDataMPCGroup
     * @param theParent
     * 
     * @throws CommunicationException 
     * @throws ServerException 
     * 
     */
    MPCGroup(final DataMPCGroupDef theDataMPCGroup,final IMPC theParent) 
                                throws ServerException, CommunicationException {
        // may throw ServerException & CommunicationException
        super(theDataMPCGroup);
        // Java requires the super constructor to run first, so a null parent is rejected only
        // after the data object has been wrapped.
        if (theParent == null) {
            throw new IllegalArgumentException("The parent of "
                    + "an MPC Group cannot be null");
        }
        this.parent = theParent;
    }
    
    /**
     *  @see com.talriro.space.api.IMPCGroup#getParent()
     */
    public IMPC getParent() {
        return this.parent;
    }

    /**
     * @see com.talriro.space.api.IMPCGroup#delete()
     */
    public void delete() throws CommunicationException, ServerException,
                                                    NotPermittedException {
        // Permission is checked before any server call, so a refused delete sends nothing to the
        // server.
        if (!isDeleteAllowed()) {
            throw new NotPermittedException("No delete permission for "
                    + "SPACE MPC Group object " + getId());
        }
        try {
            getDataObject().delete(32);
        } catch (final UserException ue) {
            // Both CORBA user exceptions and runtime exceptions go through the mapper, so callers
            // see only the declared API exception types.
            SpaceAPIExceptionMapper.throwAPIException(ue);
        } catch (final RuntimeException re) {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
    }
    
    /**
     * @see com.talriro.space.api.IMPCGroup#getConfig()
     */
    public MPCGroupConfig getConfig() throws CommunicationException,
                                             ServerException {
        MPCGroupConfig config = null;
        try {
            config = new MPCGroupConfig();
            fillConfig(config);
        } catch (final UserException ue) {
            SpaceAPIExceptionMapper.throwAPIException(ue);
        } catch (final RuntimeException re) {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
        return config;
    }

    /**
     * @see com.talriro.space.api.IMPCGroup#setConfig(
     *                          com.talriro.space.api.MPCGroupConfig)
     */
    public void setConfig(final MPCGroupConfig config)
                                throws CommunicationException, ServerException,
                                       InvalidConfigException,
                                       NotPermittedException {

        // The order matters: applyConfig does no validation of its own, so checkConfig must run
        // first, and update() then persists what applyConfig wrote into the data object.
        if (!isWriteAllowed()) {
            throw new NotPermittedException("No write permission for "
                    + "SPACE LDS Folder object " + getId());
        }
        // Passing false treats this as an existing group, so its own entry is left out of the name
        // clash check below.
        checkConfig(config, false);
        applyConfig(config);
        update();
    }
    
    /**
     * Checks the values contained in the given config instance
     * to validate them (i.e. making sure they are suitable
     * to be applied in an MPC Group).
     * <p>
     * Note: After validating the provided config instance one should
     * use the {@link #applyConfig(com.talriro.space.api.MPCGroupConfig)}
     * to set the validated properties to the MPC Group.
     * 
     * @param config The MPC Group config to be checked. Mandatory attributes
     * must not be null for new MPC Groups. For existing MPC Groups only these
     * attributes that have changed must have non-null values. 
     * 
     * @param insert A flag indicating whether the MPC Group is to be inserted
     * during the next update. The additional checks regarding insertion will
     * be performed only if this flag is set to TRUE.
     * 
     * @throws InvalidConfigException In case any of the given MPC Group config
     * attributes have invalid values.
     * 
     * @throws CommunicationException 
     * @throws ServerException  
     */
    void checkConfig(final MPCGroupConfig config, final boolean insert) 
                                throws InvalidConfigException,
                                       CommunicationException, ServerException {
                                           
        // A non-empty name is required on both insert and update, even though the javadoc allows
        // null attributes for existing groups.
        final String mpcGroupName = config.getName();
        if (mpcGroupName == null || mpcGroupName.length() == 0) {
            throw new InvalidConfigException("MPC Group name is null or zero-lenght.");
        } 
            
        // Each sibling costs one getConfig call. A null array means there are no siblings, while a
        // null element or null config is a state error rather than a config error.
        final IMPCGroup[] mpcGroups = this.parent.getAllMPCGroups();
        IMPCGroup mpcGroup = null;
        MPCGroupConfig mpcGroupConfig = null;
        if (mpcGroups != null) {
            for (int i = 0; i < mpcGroups.length; i++) {
                mpcGroup = mpcGroups[i];
                if (mpcGroup == null) {
                    throw new IllegalStateException("The list of MPC Groups "
                            + "contains null elements.");
                }
                mpcGroupConfig = mpcGroup.getConfig();
                if (mpcGroupConfig == null) {
                    throw new IllegalStateException("The MPC Groups "
                            + "contains null configurations.");
                }
                // On insert this group is not yet among the siblings, so any equal name is a
                // clash. On update its own entry is skipped by id. For example, group 5 keeping
                // its name "A" passes, but renaming it to "B" while group 7 holds "B" fails.
                if (insert) {
                    if (mpcGroupName.equals(mpcGroupConfig.getName())) {
                        throw new InvalidConfigException("The name " 
                            + mpcGroupName + " already exists within"
                            + " the MPC " + this.parent);
                    }
                } else {
                    if ((mpcGroup.getId() != getId())
                            && mpcGroupName.equals(mpcGroupConfig.getName())) {
                        throw new InvalidConfigException("The name " + mpcGroupName
                            + " already exists within the MPC " + this.parent);
                    }
                }                
            }
        }
        
        // Check that the referenced channels (and charts) exist
        final SpaceAPISession session = SpaceAPISession.getInstance();
        ISPCChannel spcChannel = null;
        ICKC ckc = null;
        // The isChannelGroup flag selects which list is validated; the other list is not looked
        // at.
        if (config.isChannelGroup()) {
            final int[] channelIds = config.getChannelsInGroup();
            // The non-empty rule applies only on insert; on update a null or empty list passes
            // this check.
            if (insert && ((channelIds == null) || (channelIds.length == 0))) {
                throw new InvalidConfigException("Expected channelIds not null "
                     + "and not empty when a MPC Group is created.");
            }
            if (channelIds != null) {
                for (int i = 0; i < channelIds.length; i++) {
                    spcChannel = session.getSPCChannel(channelIds[i]);
                    if (spcChannel == null) {
                        throw new InvalidConfigException("The channel with id = " 
                                + channelIds[i] + " was not found.");
                    }
                }
            }
        } else {
            // Each row is read as {channelId, ckcId}, for example {{10, 3}, {11, 1}}. A row with
            // fewer than two entries throws ArrayIndexOutOfBoundsException. Failures in this
            // branch raise IllegalArgumentException rather than InvalidConfigException.
            final int[][] channelCKCIds = config.getChartsInGroup();
            if (insert && ((channelCKCIds == null) || (channelCKCIds.length == 0))) {
                throw new IllegalArgumentException("Expected channelCKCIds not null"
                    + " and not empty when a MPC Group is created.");
            }
            if (channelCKCIds != null) {
                for (int i = 0; i < channelCKCIds.length; i++) {
                    spcChannel = session.getSPCChannel(channelCKCIds[i][0]);
                    // The chart is looked up by the pair of channel id and ckc id. Both lookups
                    // run before either result is checked.
                    ckc = session.getCKC(channelCKCIds[i][0], channelCKCIds[i][1]); 
                    if (spcChannel == null) {
                        throw new IllegalArgumentException("The channel with id = " 
                                + channelCKCIds[i][0] + " was not found.");
                    }
                    if (ckc == null) {
                        throw new IllegalArgumentException("The ckc with id = " 
                                + channelCKCIds[i][1] + " was not found.");
                    }
                }
            }
        }
    }

    /**
     * Fills all attributes of the given MPC Group config with
     * the values current values of this MPC Group.
     * 
     * @param config The MPC Group config to fill must not be null.
     * 
     * @throws UserException
     */
    void fillConfig(final MPCGroupConfig config) throws UserException {
        // fetchDetails runs before any getter so that the config is filled from details loaded
        // from the server.
        final DataMPCGroupDef dataMPCGroupDef = (DataMPCGroupDef) getDataObject();
        dataMPCGroupDef.fetchDetails();
        config.setName(dataMPCGroupDef.getName());
        final int[] chIds = dataMPCGroupDef.getChIds();
        final int[] ckcIds = dataMPCGroupDef.getCkcIds();
        // The stored isChannelCkc flag is the negation of the config's isChannelGroup, as
        // applyConfig writes it.
        if (dataMPCGroupDef.isChannelCkc()) {
            if ((chIds == null) || (ckcIds == null)) {
                throw new IllegalStateException(
                        "Could not find the charts belonging to MPC group " + dataMPCGroupDef);
            }
            // The pairs are rebuilt by position, so chIds {10, 11} with ckcIds {3, 1} give {{10,
            // 3}, {11, 1}}. The length comes from chIds, so a shorter ckcIds throws.
            final int[][] channelCKCIds = new int[chIds.length][2];
            for (int i = 0; i < chIds.length; i++) {
                channelCKCIds[i][0] = chIds[i];
                channelCKCIds[i][1] = ckcIds[i];
            }
            config.setChartsInGroup(channelCKCIds);
        } else {
            if (chIds == null) {
                throw new IllegalStateException(
                        "Could not find the charts belonging to MPC group " + dataMPCGroupDef); 
            }
            config.setChannelsInGroup(chIds);
        }
    }
    
    /**
     * Set all valid attributes to the MPC Group.
     * Doesn't do consist validation, the provided MPCGroupConfig have to be checked first!.
     * 
     * @param config The MPC Group config. must not be null.
     */
    void applyConfig(final MPCGroupConfig config) {
        final DataMPCGroupDef dataMPCGroupDef = (DataMPCGroupDef) getDataObject();
        dataMPCGroupDef.setName(config.getName());
        // Stored as the negation so that it matches the test in fillConfig.
        dataMPCGroupDef.setChannelCkc(!config.isChannelGroup());
        int[] chIds = null;
        if (config.isChannelGroup()) {
            chIds = config.getChannelsInGroup();
            // A null list becomes an empty array, so setChIds never receives null from this
            // method.
            chIds = ((chIds != null) ? chIds : new int[0]);
            dataMPCGroupDef.setChIds(chIds);
        } else {
            final int[][] channelCKCIds = config.getChartsInGroup();
            int[] ckcIds;
            if (channelCKCIds != null) {
                // The pairs are split into two parallel arrays, which is the inverse of
                // fillConfig. In channel mode the ckc ids are not written at all.
                chIds = new int[channelCKCIds.length];
                ckcIds = new int[channelCKCIds.length];
                for (int i = 0; i < channelCKCIds.length; i++) {
                    chIds[i] = channelCKCIds[i][0];
                    ckcIds[i] = channelCKCIds[i][1];
                }
            } else {
                chIds = new int[0];
                ckcIds = new int[0];
            }
            dataMPCGroupDef.setChIds(chIds);
            dataMPCGroupDef.setCkcIds(ckcIds);
        }
    }
}
