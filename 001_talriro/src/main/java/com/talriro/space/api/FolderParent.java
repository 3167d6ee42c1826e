package com.talriro.space.api;

import com.talriro.navigator.search.Condition;
import com.talriro.space.api.core.SpaceAPIExceptionMapper;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.space.data.DataLdsFolder;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataOrganizationalFolder;
import com.talriro.space.data.DataSPCChannel;
import com.talriro.space.search.CalcParamSearch;
import com.talriro.space.search.ChartSearch;
import com.talriro.space.search.MPCSearch;
import com.talriro.space.search.RepDefSearch;
import com.talriro.space.search.SpecSearch;
import com.talriro.space.search.conditions.ChannelFilterKeysCondition;
import com.talriro.space.search.conditions.FolderCondition;
import com.talriro.space.search.conditions.FormulaCondition;
import com.talriro.space.search.conditions.KeysCondition;
import com.talriro.space.search.conditions.NameDescriptionCondition;
import com.talriro.space.search.conditions.ParameterNameCondition;
import com.talriro.space.search.conditions.ReferenceParamNameCondition;
import com.talriro.space.search.conditions.TriggerKeysCondition;
import com.talriro.space.search.conditions.TriggerParamNameCondition;
import com.talriro.space.servers.SpaceSearchServerWrapper;
import com.talriro.utility.CamVector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Implements methods common for the folder parent.
 */
abstract class FolderParent extends BookmarkableObject implements IFolderParent {

    /**
     * This enumeration defines the type of candidates to be included in the
     * {@link KeysCondition}.
     */
    enum SEARCH_TYPE_KEYS_CONDITION {
        
        /**
         * Only spc channels will be included in the search condition.
         */
        CHANNEL_ONLY,

        /**
         * Only CKC will be included in the search condition.
         */
        CKC_ONLY,

        /**
         * Both Channels and CKC are included.
         */
        CHANNEL_CKC;
    }


    // constructor
    /**
     * The constructor.
     * 
     * @param newDataObject {@link BookmarkableObject #dataObject}.
     * 
     * @throws ServerException In case an error occurred on server side.
     * @throws CommunicationException In case of any communication error.
     */
    FolderParent( final DataObject newDataObject ) throws ServerException, CommunicationException {
        super( newDataObject );
    }

    /**
     * Returns the parent {@link ILDS} object.
     * 
     * @return The parent {@link ILDS}.
     */
    abstract ILDS getLDS();


    /**
     * Creates a new {@link ILDSFolder} with the given required configuration.<br>
     * <br>
     * <b>Note:</b> The child {@link ILDSFolder}s are owned by the parent object
     * for later modifications or deletions.
     * 
     * @param newLDSFolderConfig The initial/required configuration.<br>
     *            In order to ensure a proper creation it is recommended to
     *            avoid reuse or disposal of given configuration. The parameter
     *            is for faster creation of a new {@link ILDSFolder} without
     *            dealing with input dialogs.
     * @return The newly created {@link ILDSFolder}.<br>
     *         This {@link ILDSFolder} has all attributes as set in the given
     *         configuration object.
     * 
     * @throws CommunicationException In case of any communication error.
     * @throws InvalidConfigException In case any value is invalid. Actually, this
     *             exception shouldn't appear: just for unexpected problems on
     *             server side.
     * @throws NotPermittedException In case of missing create folder permission.
     * @throws ServerException In case an error occurred on server side.
     */
    @Override
    public ILDSFolder createLDSFolder( LDSFolderConfig newLDSFolderConfig ) throws CommunicationException,
                                                                                   InvalidConfigException,
                                                                                   NotPermittedException,
                                                                                   ServerException
    {
        // The null check runs before the permission check, so a null config is reported even when
        // create permission is missing.
        if ( newLDSFolderConfig == null)
        {
            throw new IllegalArgumentException( "config = null" );
        }

        // check permission
        if ( !isCreateChildrenAllowed() )
        {
            throw new NotPermittedException( "No create children permission for SPACE object " + getId() );
        }

        // initialize the new LDS folder
        LDSFolder newLDSFolder = new LDSFolder( getLDSFolderPrototype().clone(), this );

        // check and apply given config
        newLDSFolder.checkConfig( newLDSFolderConfig, true );
        // checkConfig runs first, so an invalid config is rejected before any value is applied.
        // insert comes last, so the folder is stored with the whole config. The folder is built on
        // a clone of the prototype, whereas getLDSFolderDefaultConfig uses the prototype itself.
        newLDSFolder.applyConfig( newLDSFolderConfig, true );
        newLDSFolder.insert();

        // The returned folder has already been inserted.
        return newLDSFolder;
    }

    /**
     * Creates a new {@link IOrganizationalFolder} with the given required
     * configuration.<br>
     * <br>
     * <b>Note:</b> The child {@link IOrganizationalFolder}s are owned by the
     * parent object for later modifications or deletions.
     * 
     * @param newOrgFolderConfig The initial/required configuration.<br>
     *            In order to ensure a proper creation it is recommended to
     *            avoid reuse or disposal of given configuration. The parameter
     *            is for faster creation of a new {@link IOrganizationalFolder}
     *            without dealing with input dialogs.
     * @return The newly created {@link IOrganizationalFolder}.<br>
     *         This {@link IOrganizationalFolder} has all attributes as set in
     *         the given configuration object.
     *         
     * @throws CommunicationException In case of any communication error.
     * @throws InvalidConfigException In case any value is invalid. Actually, this
     *             exception shouldn't appear: just for unexpected problems on
     *             server side.
     * @throws NotPermittedException In case of missing create folder permission.
     * @throws ServerException In case an error occurred on server side.
     */
    @Override
    public IOrganizationalFolder createOrganizationalFolder( OrganizationalFolderConfig newOrgFolderConfig ) 
        throws  CommunicationException,
                InvalidConfigException,
                NotPermittedException,
                ServerException
    {
        if ( newOrgFolderConfig == null)
        {
            throw new IllegalArgumentException( "config = null");
        }

        // check permission
        if ( !isCreateChildrenAllowed() )
        {
            throw new NotPermittedException( "No create children permission for SPACE LDS object " + getId() );
        }

        // initialize the new organizational folder
        OrganizationalFolder newOrgFolder =
                new OrganizationalFolder( getOrganizationalFolderPrototype().clone(), this );

        // check and apply given config
        newOrgFolder.checkConfig( newOrgFolderConfig, true );
        // The LDS folder's applyConfig takes a second argument, true; the organizational folder's
        // applyConfig takes only the config.
        newOrgFolder.applyConfig( newOrgFolderConfig );
        newOrgFolder.insert();

        return newOrgFolder;
    }

    /**
     * Returns a default configuration for new {@link ILDSFolder}s (the parent
     * returned by {@link ILDSFolder #getParent()}).<br>
     * <br>
     * <b>Note:</b> The setting for {@link LDSFolderConfig #setIsPrivate(boolean)}
     * is <code>false</code> if this folder is public at the moment.
     *
     * @return the default configuration for new {@link ILDSFolder}s.
     *         Each {@link ILDSFolder} has to be configured separately.
     *         It is necessary to call
     *         {@link LDSFolderConfig #setName(String)} first.<br>
     *         The default values will result in an error due to empty name.
     *         
     * @throws ServerException In case an error occurred on server side.
     * @throws CommunicationException In case of any communication error.
     */
    @Override
    public LDSFolderConfig getLDSFolderDefaultConfig() throws ServerException, CommunicationException
    {
        // The prototype lookup runs outside the try, so its ServerException and
        // CommunicationException reach the caller. Only failures of getConfig are turned into an
        // Error.
        LDSFolder folder = new LDSFolder( getLDSFolderPrototype(), this );
        try
        {
            return folder.getConfig();
        }
        catch ( ServerException se )
        {
            // assertion failure
            throw new Error( "Assertion failure" );
        }
        catch ( CommunicationException ce )
        {
            // assertion failure
            throw new Error( "Assertion failure" );
        }
    }

    /**
     * Returns a default configuration for new {@link IOrganizationalFolder}s
     * (the parent returned by {@link IOrganizationalFolder #getParent()}).<br>
     * <br>
     * <b>Note:</b> The setting for {@link LDSFolderConfig #setIsPrivate(boolean)}
     * is <code>false</code> if this folder is public at the moment.
     *
     * @return the default configuration for new {@link IOrganizationalFolder}s.
     *         Each {@link IOrganizationalFolder} has to be configured
     *         separately.<br>
     *         It is necessary to call
     *         {@link LDSFolderConfig #setName(String)} first.<br>
     *         The default values will result in an error due to empty name.
     *         
     * @throws ServerException In case an error occurred on server side.
     * @throws CommunicationException In case of any communication error.
     */
    @Override
    public OrganizationalFolderConfig getOrganizationalFolderDefaultConfig() throws ServerException,
                                                                                   CommunicationException
    {
        // As in getLDSFolderDefaultConfig, only getConfig failures become an Error; errors from
        // the prototype lookup are passed on.
        OrganizationalFolder folder = new OrganizationalFolder( getOrganizationalFolderPrototype(), this );
        try
        {
            return folder.getConfig();
        }
        catch ( ServerException se )
        {
            // assertion failure
            throw new Error( "Assertion failure" );
        }
        catch ( CommunicationException ce )
        {
            // assertion failure
            throw new Error( "Assertion failure" );
        }
    }

    /**
     * Returns the lds folder prototype used to configure new lds folders.
     *
     * @return the lds folder prototype used to configure new lds folders.
     * 
     * @throws ServerException In case an error occurred on server side.
     * @throws CommunicationException In case of any communication error.
     */
    private DataLdsFolder getLDSFolderPrototype() throws ServerException, CommunicationException
    {
        try
        {
            // Called every time, before getChildPrototypes is read. Its CORBA user exceptions and
            // runtime exceptions are turned into API exceptions.
            getDataObject().fetchDetails();
        }
        catch ( org.omg.CORBA.UserException ue )
        {
            SpaceAPIExceptionMapper.throwAPIException( ue );
        }
        catch (RuntimeException re)
        {
            SpaceAPIExceptionMapper.throwAPIException( re );
        }

        // Returns the first child prototype that is a DataLdsFolder. A null list, an empty list or
        // a list without such an entry ends in IllegalStateException; the size() > 0 test only
        // skips the loop.
        List<DataObject> prototypes = getDataObject().getChildPrototypes();
        if ( prototypes != null && prototypes.size() > 0 )
        {
            for ( int i = 0; i < prototypes.size(); ++i )
            {
                if ( prototypes.get( i ) instanceof DataLdsFolder )
                {
                    return (DataLdsFolder) prototypes.get( i );
                }
            }
        }
        // assertion failure - always the LDS folder prototype must be available
        throw new IllegalStateException( "The prototype for a new LDSFolder could not be found" );
    }

    /**
     * Returns the organizational folder prototype used to configure new organizational
     * folders.
     * 
     * @return the organizational folder prototype used to configure new organizational
     *         folders.
     * 
     * @throws ServerException In case an error occurred on server side.
     * @throws CommunicationException In case of any communication error.
     */
    private DataOrganizationalFolder getOrganizationalFolderPrototype() throws ServerException,
                                                                               CommunicationException
    {
        try
        {
            getDataObject().fetchDetails();
        }
        catch ( org.omg.CORBA.UserException ue )
        {
            SpaceAPIExceptionMapper.throwAPIException( ue );
        }
        catch (RuntimeException re)
        {
            SpaceAPIExceptionMapper.throwAPIException( re );
        }
        
        // Returns the first child prototype that is a DataOrganizationalFolder; otherwise the
        // method ends in IllegalStateException, as in getLDSFolderPrototype.
        List<DataObject> prototypes = getDataObject().getChildPrototypes();
        if ( prototypes != null && prototypes.size() > 0 )
        {
            for ( int i = 0; i < prototypes.size(); ++i )
            {
                if ( prototypes.get( i ) instanceof DataOrganizationalFolder )
                {
                    return (DataOrganizationalFolder) prototypes.get( i );
                }
            }
        }
        // assertion failure - always the organizational folder prototype must be available
        throw new IllegalStateException( "The prototype for a new OrganizationalFolder could not be found" );
    }

    /**
     * Returns all business objects {@link DataLdsFolder}s which existed below
     * this folder parent at the call moment.
     *
     * @param doFullRefresh <code>true</code> for refreshing the whole sub
     *            tree,<br />
     *            <code>false</code>otherwise - only the direct children are
     *            considered
     * @return a list with all {@link DataLdsFolder}s below this folder parent.
     * 
     * @throws ServerException In case an error occurred on server side.
     * @throws CommunicationException In case of any communication error.
     */
    abstract List<DataLdsFolder> getAllExistingDataLDSFolders(boolean doFullRefresh)
        throws CommunicationException, ServerException ;


    /**
     * Returns an array of {@link ILDSFolder}s which exist below this parent at
     * the call moment.
     *
     * @return an array of {@link ILDSFolder}s which existed below this parent
     *         at the call moment or an array of length 0 if no more folders
     *         exist.
     * 
     * @throws CommunicationException In case of any communication error.
     * @throws ServerException In case an error occurred on server side.
     */
    @Override
    public ILDSFolder[] getAllLDSFolders() throws CommunicationException, ServerException
    {
        // The no-argument form always refreshes the whole sub tree.
        return getAllLDSFolders( true );
    }
    
    /**
     * @param doFullRefresh <code>true</code> for refreshing the whole sub tree,<br />
     *            <code>false</code> otherwise - only the direct children are considered
     */
    @Override
    public ILDSFolder[] getAllLDSFolders( boolean doFullRefresh ) throws CommunicationException, ServerException
    {
        // The abstract getter must return a non-null list. An empty list returns the shared
        // NO_LDS_FOLDERS constant without asking the session.
        List<DataLdsFolder> dataLdsFolders = getAllExistingDataLDSFolders( doFullRefresh );
        if ( dataLdsFolders.size() == 0 )
        {
            return LDSFolder.NO_LDS_FOLDERS;
        }
        try
        {
            List<LDSFolder> ldsFolders = SpaceAPISession.getLDSFolders( dataLdsFolders, this );
            // The array's runtime type is LDSFolder[]. A caller holding it as ILDSFolder[] can
            // store only LDSFolder instances in it; anything else throws ArrayStoreException.
            return ldsFolders.toArray( new LDSFolder[ldsFolders.size()] );
        }
        catch ( org.omg.CORBA.UserException ex )
        {
            // Reached only if the mapper returns without throwing. It keeps the result non-null in
            // that case.
            SpaceAPIExceptionMapper.throwAPIException( ex );
            return LDSFolder.NO_LDS_FOLDERS;
        }
    }

    /**
     * Returns all {@link ILDSFolder}s which exist below this parent at the call
     * moment and their name equals the given <code>folderName</code> form.<br>
     * <br>
     * <b>Note:</b> The <code>folderName</code> can contain a single asterisk (*)
     * as a wildcard for one or more characters.
     *
     * @param folderName the folder name to be used to find the requested folders,
     * can contain a single asterisk (*) as a wildcard for one or more characters 
     * @return must be an array of {@link ILDSFolder}s which existed below this
     *         parent at the call moment and their names equal the given folder
     *         name form or an array of size 0 if no such {@link ILDSFolder}s
     *         exist.<br>
     *         Shouldn't return <code>null</code>.
     *         
     * @throws CommunicationException In case of any communication error.
     * @throws ServerException In case an error occurred on server side.
     */
    @Override
    public ILDSFolder[] getAllLDSFoldersNamed( String folderName ) throws CommunicationException, ServerException
    {
        if ( folderName == null || folderName.length() == 0 )
        {
            throw new IllegalArgumentException( "folderName = null/empty" );
        }

        // Name search always refreshes the whole sub tree. Matching is done here with
        // SpaceAPISession.match, so every LDS folder below this parent is loaded before filtering.
        List<DataLdsFolder> dataLdsFolders = getAllExistingDataLDSFolders( true );
        if ( dataLdsFolders.size() == 0 )
        {
            return LDSFolder.NO_LDS_FOLDERS;
        }

        // filter all matching given folder name scheme
        List<DataLdsFolder> allMatchingLdsFolders = new LinkedList<DataLdsFolder>();
        Iterator<DataLdsFolder> it = dataLdsFolders.iterator();
        while ( it.hasNext() )
        {
            DataLdsFolder currentFolder = it.next();
            if ( SpaceAPISession.match( currentFolder.getName(), folderName ) )
            {
                allMatchingLdsFolders.add( currentFolder );
            }
        }

        // With no match the shared empty constant is returned, and no session lookup is made.
        if ( allMatchingLdsFolders.size() == 0 )
        {
            return LDSFolder.NO_LDS_FOLDERS;
        }
        try
        {
            List<LDSFolder> ldsFolders = SpaceAPISession.getLDSFolders( allMatchingLdsFolders, this );
            return ldsFolders.toArray( new LDSFolder[ldsFolders.size()] );
        }
        catch ( org.omg.CORBA.UserException ex )
        {
            SpaceAPIExceptionMapper.throwAPIException( ex );
            return LDSFolder.NO_LDS_FOLDERS;
        }
    }

    /**
     * Gets all business objects {@link DataOrganizationalFolder}s which existed
     * at the call moment below this folder parent.
     *
     * @param doFullRefresh <code>true</code> for refreshing the whole sub
     *            tree,<br />
     *            <code>false</code> otherwise - only the direct children are
     *            considered.
     * @return a list with all {@link DataOrganizationalFolder} below this
     *         folder parent.
     * 
     * @throws CommunicationException In case of any communication error.
     * @throws ServerException In case an error occurred on server side.
     */
    abstract List<DataOrganizationalFolder> getAllExistingDataOrgFolders( boolean doFullRefresh )
        throws CommunicationException, ServerException;

    /**
     * Returns an array of {@link IOrganizationalFolder}s which exist below this
     * parent at the call moment.
     *
     * @return an array of {@link IOrganizationalFolder}s which exist below this
     *         parent or an array of length 0 if no more organizational folders
     *         exist.
     *         
     * @throws CommunicationException In case of any communication error.
     * @throws ServerException In case an error occurred on server side.
     */
    @Override
    public IOrganizationalFolder[] getAllOrganizationalFolders()
        throws CommunicationException, ServerException
    {
        // The no-argument form always refreshes the whole sub tree.
        return getAllOrganizationalFolders( true );
    }

    /**
     * @param doFullRefresh <code>true</code> for refreshing the whole sub tree,<br />
     *            <code>false</code> otherwise - only the direct children are considered
     */
    @Override
    public IOrganizationalFolder[] getAllOrganizationalFolders( boolean doFullRefresh )
        throws CommunicationException, ServerException
    {
        // The abstract getter must return a non-null list; an empty one returns the shared
        // NO_ORG_FOLDERS constant.
        List<DataOrganizationalFolder> dataOrgFolders = getAllExistingDataOrgFolders( doFullRefresh );

        if ( dataOrgFolders.size() == 0 )
        {
            return OrganizationalFolder.NO_ORG_FOLDERS;
        }

        try
        {
            List<OrganizationalFolder> orgFolders =
                SpaceAPISession.getOrgFolders( dataOrgFolders, this );
            // The runtime type is OrganizationalFolder[], so storing any other
            // IOrganizationalFolder implementation in it throws ArrayStoreException.
            return orgFolders.toArray( new OrganizationalFolder[orgFolders.size()] );
        }
        catch ( org.omg.CORBA.UserException ex )
        {
            SpaceAPIExceptionMapper.throwAPIException( ex );
            return OrganizationalFolder.NO_ORG_FOLDERS;
        }
    }

    /**
     * Returns all {@link IOrganizationalFolder}s which exist below this parent
     * at the call moment and their name equals the given <code>folderName</code>
     * form.<br>
     * <br>
     * <b>Note:</b> The <code>folderName</code> can contain a single asterisk (*)
     * as a wildcard for one or more characters.
     *
     * @param folderName the folder name to be used to find the requested folders,
     * can contain a single asterisk (*) as a wildcard for one or more characters 
     * @return an array of {@link IOrganizationalFolder}s which exist below this
     *         parent at the call moment and their name equals the given form or
     *         an array of size 0 if no such {@link IOrganizationalFolder}s
     *         exist.<br>
     *         Shouldn't return <code>null</code>.
     *         
     * @throws CommunicationException In case of any communication error.
     * @throws ServerException In case an error occurred on server side.
     */
    @Override
    public IOrganizationalFolder[] getAllOrganizationalFoldersNamed( String folderName)
        throws CommunicationException, ServerException
    {
        if ( folderName == null || folderName.length() == 0 )
        {
            throw new IllegalArgumentException( "folderName = null/empty" );
        }

        // A full sub tree refresh followed by local filtering with SpaceAPISession.match, as in
        // getAllLDSFoldersNamed.
        List<DataOrganizationalFolder> dataOrgFolders = getAllExistingDataOrgFolders( true );
        if ( dataOrgFolders.size() == 0 )
        {
            return OrganizationalFolder.NO_ORG_FOLDERS;
        }

        // filter all matching given name scheme
        List<DataOrganizationalFolder> allMatchingLdsFolders = new LinkedList<DataOrganizationalFolder>();
        Iterator<DataOrganizationalFolder> it = dataOrgFolders.iterator();
        while ( it.hasNext() )
        {
            DataOrganizationalFolder currentFolder = it.next();
            if ( SpaceAPISession.match( currentFolder.getName(), folderName ) )
            {
                allMatchingLdsFolders.add( currentFolder );
            }
        }

        if ( allMatchingLdsFolders.size() == 0 )
        {
            return OrganizationalFolder.NO_ORG_FOLDERS;
        }

        try
        {
            List<OrganizationalFolder> orgFolders =
                SpaceAPISession.getOrgFolders( allMatchingLdsFolders, this );
            return orgFolders.toArray( new OrganizationalFolder[orgFolders.size()] );
        }
        catch ( org.omg.CORBA.UserException ex )
        {
            SpaceAPIExceptionMapper.throwAPIException( ex );
            return OrganizationalFolder.NO_ORG_FOLDERS;
        }
    }

    /**
     * Returns all {@link ISPCChannel}s which exist under this parent at the call
     * moment and their name equals the given <code>chName</code> form.<br>
     * <br>
     * <b>Note:</b> The <code>chName</code> can contain a single asterisk (*) as
     * a wildcard for one or more characters and enclosed normal brackets for a
     * list of permitted characters.
     *
     * @param chName the channel name the requested channels have to fulfill
     * @return an array of {@link ISPCChannel}s which exist below this parent at
     *         the call moment and their name equals the given name form or an
     *         array of size 0 if no such {@link ISPCChannel}s exist.<br>
     *         Should never return <code>null</code>.
     *         
     * @throws CommunicationException In case of any communication error.
     * @throws ServerException In case an error occurred on server side.
     */
    @Override
    public ISPCChannel[] getAllSPCChannelsNamed( String chName )
        throws CommunicationException, ServerException
    {
        // test whether SPACE basic is available
        SpaceAPISession.getInstance().checkSPACEBasic();

        // The basic module check above runs before this argument check, so an unavailable basic
        // module is reported first, even for a null name. An empty name is not rejected here.
        if ( chName == null )
        {
            throw new IllegalArgumentException( "chName = null" );
        }

        // do search by channel name
        NameDescriptionCondition nameDescrCond =
            new NameDescriptionCondition( "name_and_description." );
        nameDescrCond.setNameLikeText( chName );
        // make sure no CKCs are returned by search
        ChannelFilterKeysCondition filterKeyCond =
            new ChannelFilterKeysCondition( "keys." );
        // Channel search on and CKC search off: the name search returns plain channels only.
        // getAllCKCsNamed sets the opposite pair.
        filterKeyCond.setChannelSearch( true ); // search for channels only
        filterKeyCond.setCkcSearch( false ); // no ckc search

        // add all conditions
        Condition[] conditions = { nameDescrCond,
                                  filterKeyCond
                                 };
        // create search definition
        ChartSearch cs = new ChartSearch();
        // The only scope set on the search is the LDS id from getLDS(); this name search adds no
        // folder condition.
        cs.setLdsId( getLDS().getId() );
        cs.setSelectedConditions( conditions );
        try
        {
            // do search
            SpaceAPISession apiSession = SpaceAPISession.getInstance();
            SpaceSearchServerWrapper searchServer = apiSession.getSearchServer();

            // set user and read division info
            cs.setLoginName( SpaceAPISession.getPermissionAdapter().getCurrentUser().getLoginName() );
            // The search gets the current user's login name and the read divisions for channels
            // and CKCs. A new DataSPCChannel and a new DataCKC supply those read divisions.
            cs.setReadDivisionsCH( (new DataSPCChannel()).getReadDivisions() );
            cs.setReadDivisionsCKC( (new DataCKC()).getReadDivisions() );

            // The session's isViewDeletedObjects flag is passed to the channel search server. The
            // MPC, report definition and calculated parameter searches take no such flag.
            Object[][] page =
                searchServer.getSpcChannelSearchServer().getSearchResult( cs,
                                                                          apiSession.isViewDeletedObjects() );

            if ( page != null && page.length > 0 )
            {
                // One entry per result row. Entry i of both arrays names the same channel, and
                // getSPCChannels receives them as a pair.
                int[] ldsFolderIds = new int[page.length];
                int[] chIds = new int[page.length];

                for ( int i = 0; i < page.length; ++i )
                {
                    // Each result row is read by position: column 7 as the LDS folder id and
                    // column 0 as the channel id, both cast to Number. A shorter row or a
                    // non-numeric value there throws here. That runtime exception is not a
                    // SearchException, so it reaches the caller unmapped.
                    ldsFolderIds[i] = ((Number)page[i][7]).intValue();
                    chIds[i] = ((Number)page[i][0]).intValue();
                }
                // getLDS() is cast to LDS, so the parent LDS must be the LDS class of this
                // package.
                return SpaceAPISession.getSPCChannels( (LDS)getLDS(), ldsFolderIds, chIds );
            }
        }
        catch ( com.talriro.server.space.search.SearchException se )
        {
            // Only SearchException is mapped here. Any runtime exception inside the try reaches
            // the caller unchanged.
            SpaceAPIExceptionMapper.throwAPIException( se );
        }
        return SPCChannel.NO_SPCS;
    }

    /**
     * @see FolderParent #findAllSpcChannels(ILDSFolder, SPCChExtractorKey[])
     */
    @Override
    public ISPCChannel[] findAllSpcChannels( SPCChExtractorKey[] filterKeys )
        throws CommunicationException, ServerException
    {
        // Delegates with no folder and no parameter names, so filterKeys must be non-null or the
        // three-argument form rejects the call.
        return findAllSpcChannels( null, filterKeys );
    }

    /**
     * @see FolderParent #findAllSpcChannels(ILDSFolder, String[], SPCChExtractorKey[])
     */
    @Override
    public ISPCChannel[] findAllSpcChannels( ILDSFolder ldsFolder, SPCChExtractorKey[] filterKeys )
        throws CommunicationException, ServerException
    {
        // Delegates with no parameter names; at least one of ldsFolder and filterKeys must be
        // non-null.
        return findAllSpcChannels( ldsFolder, null, filterKeys );
    }

    /**
     * @param ldsFolder if not <code>null</code> the spc channels will be searched only in
     *        the given ldsFolder of this lds, otherwise all channels which belongs to this 
     *        lds will be searched
     * 
     * @param paramNames may <code>paramNames</code> can contain a single asterisk (*)
     * as a wildcard for one or more characters 
     * 
     * @param filterKeys if not <code>null</code> the spc channels which matches this key info 
     * will be returned, otherwise the key info will be ignored by the search
     *  
     * @return <code>null</code> value will be ignored/disabled
     */
    @Override
    public ISPCChannel[] findAllSpcChannels( final ILDSFolder ldsFolder,
                                             final String[] paramNames,
                                             final SPCChExtractorKey[] filterKeys )
        throws CommunicationException, ServerException
    {
        // A call with no filter at all is rejected, and this happens before the basic module
        // check.
        if (ldsFolder == null && paramNames == null && filterKeys == null)
        {
            throw new IllegalArgumentException( "all input parameters are null" );
        }
        // test whether SPACE basic is available
        SpaceAPISession.getInstance().checkSPACEBasic();

        List<Condition> conditions = new ArrayList<Condition>();

        ParameterNameCondition pc = null;
        if ( paramNames != null )
        {
            // null leaves this filter out, while an empty array, a null element or a duplicate is
            // an error.
            checkArray(paramNames, "paramNames");
            pc = new ParameterNameCondition( "parameter_name." );
            pc.setParameterNames( paramNames );
            conditions.add(pc);
        }

        ChannelFilterKeysCondition kc = null;
        if (filterKeys != null)
        {
            checkArray(filterKeys, "filterKeys");
            // CHANNEL_ONLY keeps CKCs out of the key search result.
            kc = createFilterKeyCondition(filterKeys, SEARCH_TYPE_KEYS_CONDITION.CHANNEL_ONLY);
            // add key conditions
            conditions.add(kc);
        }

        FolderCondition fc = null;
        if (ldsFolder != null)
        {
            // condition to limit the search to the given lds folder only
            List<DataLdsFolder> dataFolders = new ArrayList<DataLdsFolder>(1);
            // ldsFolder must be an LDSFolder of this package. Any other ILDSFolder implementation
            // fails this cast with ClassCastException before the search runs.
            dataFolders.add( (DataLdsFolder)((LDSFolder)ldsFolder).getDataObject() );

            fc = createSearchCondition(dataFolders);

            conditions.add(fc);
        }

        // create search definition
        ChartSearch chartSearch = new ChartSearch();
        chartSearch.setLdsId( getLDS().getId() );

        // add all conditions
        Condition[] conditionsArray = new Condition[conditions.size()];
        conditions.toArray(conditionsArray);
        // Only the filters that were given are present, in the order parameter names, keys,
        // folder.
        chartSearch.setSelectedConditions(conditionsArray);

        try
        {
            // do search
            SpaceAPISession apiSession = SpaceAPISession.getInstance();
            SpaceSearchServerWrapper searchServer = apiSession.getSearchServer();

            // set user and read division info
            chartSearch.setLoginName( SpaceAPISession.getPermissionAdapter().getCurrentUser().getLoginName() );
            chartSearch.setReadDivisionsCH( (new DataSPCChannel()).getReadDivisions() );
            chartSearch.setReadDivisionsCKC( (new DataCKC()).getReadDivisions() );

            Object[][] page = searchServer.getSpcChannelSearchServer()
                                               .getSearchResult( chartSearch,
                                                       apiSession.isViewDeletedObjects());

            if ( page != null && page.length > 0 )
            {
                int[] ldsFolderIds = new int[page.length];
                int[] chIds = new int[page.length];

                for ( int i = 0; i < page.length; ++i )
                {
                    ldsFolderIds[i] = ((Number)page[i][7]).intValue();
                    chIds[i] = ((Number)page[i][0]).intValue();
                }
                return SpaceAPISession.getSPCChannels( (LDS)getLDS(), ldsFolderIds, chIds );
            }
        }
        catch ( org.omg.CORBA.UserException ue )
        {
            // Besides CORBA user exceptions, runtime exceptions raised inside the try are also
            // mapped, including those from the session, the search server and the row casts.
            // Argument errors from checkArray and the folder cast happen before the try, so they
            // reach the caller as they are.
            SpaceAPIExceptionMapper.throwAPIException( ue );
        }
        catch (RuntimeException re)
        {
            SpaceAPIExceptionMapper.throwAPIException( re );
        }

        return SPCChannel.NO_SPCS;
    }

    /**
     * Returns all {@link ICKC}s which exist below this parent at the call moment
     * and their name equals the given <code>ckcName</code> form.<br>
     * <br>
     * <b>Note:</b> The <code>ckcName</code> can contain a single asterisk (*)
     * as a wildcard for one or more characters and enclosed normal brackets for
     * a list of possible characters.
     *
     * @param ckcName the searched ckc name 
     * 
     * @return an array of {@link ICKC}s which exist below this parent
     *         at the call moment and their name equals the given form or an
     *         array of size 0 if no such {@link ICKC}s exist.<br>
     *         Should never return <code>null</code>.
     *         
     * @throws CommunicationException In case of any communication error.
     * @throws ServerException In case an error occurred on server side.
     */
    @Override
    public ICKC[] getAllCKCsNamed( final String ckcName )
        throws CommunicationException, ServerException
    {
        // test whether SPACE basic is available
        SpaceAPISession.getInstance().checkSPACEBasic();

        if ( ckcName == null )
        {
            throw new IllegalArgumentException( "ckcName = null" );
        }

        // do search by ckc name
        NameDescriptionCondition nameDescrCond =
            new NameDescriptionCondition( "name_and_description." );
        nameDescrCond.setNameLikeText( ckcName );
        // make sure no plain channels are returned by search
        ChannelFilterKeysCondition filterKeyCond =
            new ChannelFilterKeysCondition( "keys." );
        filterKeyCond.setChannelSearch( false ); // don't search for plain channels
        filterKeyCond.setCkcSearch( true ); // ckc search

        // add all conditions
        Condition[] conditions = { nameDescrCond,
                                  filterKeyCond
                                 };
        // create search definition
        ChartSearch cs = new ChartSearch();
        cs.setLdsId( getLDS().getId() );
        cs.setSelectedConditions( conditions );
        try
        {
            // do search
            SpaceAPISession apiSession = SpaceAPISession.getInstance();
            SpaceSearchServerWrapper searchServer = apiSession.getSearchServer();

            // set user and read division info
            cs.setLoginName( SpaceAPISession.getPermissionAdapter().getCurrentUser().getLoginName() );
            cs.setReadDivisionsCH( (new DataSPCChannel()).getReadDivisions() );
            cs.setReadDivisionsCKC( (new DataCKC()).getReadDivisions() );

            Object[][] page =
                searchServer.getSpcChannelSearchServer().getSearchResult( cs,
                                                                          apiSession.isViewDeletedObjects() );
            if ( page != null && page.length > 0 )
            {
                int[] ldsFolderIds = new int[page.length];
                int[] chIds = new int[page.length];
                int[] ckcIds = new int[page.length];

                for ( int i = 0; i < page.length; ++i )
                {
                    ldsFolderIds[i] = ((Number)page[i][7]).intValue();
                    chIds[i] = ((Number)page[i][0]).intValue();
                    // Column 1 adds the CKC id. The channel id in column 0 and the folder id in
                    // column 7 are read as in the channel search, because this is the same channel
                    // search server.
                    ckcIds[i] =  ((Number)page[i][1]).intValue();
                }
                return SpaceAPISession.getCKCs( (LDS)getLDS(), ldsFolderIds, chIds, ckcIds );
            }
        }
        catch ( com.talriro.server.space.search.SearchException se )
        {
            SpaceAPIExceptionMapper.throwAPIException( se );
        }
        return CKC.NO_CKCS;
	}

	/**
	 * @see FolderParent #findAllCKCs(ILDSFolder, SPCChExtractorKey[])
	 */
	@Override
	public ICKC[] findAllCKCs(SPCChExtractorKey[] filterKeys)
			throws CommunicationException, ServerException 
	{
		return findAllCKCs( null, filterKeys);
	}
	
	/**
	 * @see FolderParent #findAllCKCs(ILDSFolder, String[], SPCChExtractorKey[])
	 */
	@Override
	public ICKC[] findAllCKCs( ILDSFolder ldsFolder, SPCChExtractorKey[] filterKeys)
	        throws CommunicationException, ServerException 
    {
        return findAllCKCs( ldsFolder, null, filterKeys);
	}

    
    
    /**
     * @param ldsFolder if not <code>null</code> the result will be limited to the 
     *        given ldsFolder only
     * 
     * @param paramNames may <code>paramNames</code> can contain a single asterisk (*)
     * as a wildcard for one or more characters 
     * 
     * @param filterKeys if not <code>null</code> the result will be limited to the ckcs 
     * which matches the filterKeys keys info
     *  
     * @return <code>null</code> value will be ignored/disabled
     */
    @Override
    public ICKC[] findAllCKCs( final ILDSFolder ldsFolder, 
                              final String[] paramNames, 
                              final SPCChExtractorKey[] filterKeys ) 
        throws CommunicationException, ServerException
    {
        // test whether SPACE basic is available
        SpaceAPISession.getInstance().checkSPACEBasic();

        // Unlike findAllSpcChannels, there is no check that at least one filter is given. With all
        // three arguments null the list stays empty, and only the LDS id limits the search.
        List<Condition> conditions = new ArrayList<Condition>();

        // add all parameter names, if any
        ParameterNameCondition pc = null;
        if ( paramNames != null)
        {
            checkArray(paramNames, "paramNames");
            pc = new ParameterNameCondition( "parameter_name." );
            pc.setParameterNames( paramNames );

            conditions.add(pc);
        }

        ChannelFilterKeysCondition kc = null;
        if (filterKeys != null)
        {
            checkArray(filterKeys, "filterKeys");
            // CKC_ONLY keeps plain channels out of the key search result.
            kc = createFilterKeyCondition(filterKeys, SEARCH_TYPE_KEYS_CONDITION.CKC_ONLY);
            // add key conditions
            conditions.add(kc);
        }

        FolderCondition fc = null;
        if (ldsFolder != null)
        {
            // condition to limit the search to the given lds folder only
            List<DataLdsFolder> dataFolders = new ArrayList<DataLdsFolder>(1);
            dataFolders.add( (DataLdsFolder)((LDSFolder)ldsFolder).getDataObject() );

            fc = createSearchCondition(dataFolders);

            conditions.add(fc);
        }

        // create search definition
        ChartSearch chartSearch = new ChartSearch();
        chartSearch.setLdsId( getLDS().getId() );

        // add all conditions
        Condition[] conditionsArray = new Condition[conditions.size()];
        conditions.toArray(conditionsArray);
        chartSearch.setSelectedConditions(conditionsArray);

        try
        {
            // do search
            SpaceAPISession apiSession = SpaceAPISession.getInstance();
            SpaceSearchServerWrapper searchServer = apiSession.getSearchServer();

            // set user and read division info
            chartSearch.setLoginName( SpaceAPISession.getPermissionAdapter().getCurrentUser().getLoginName() );
            chartSearch.setReadDivisionsCH( (new DataSPCChannel()).getReadDivisions() );
            chartSearch.setReadDivisionsCKC( (new DataCKC()).getReadDivisions() );
            
            Object[][] page = searchServer.getSpcChannelSearchServer()
                                               .getSearchResult( chartSearch, apiSession.isViewDeletedObjects());
        
            if ( page != null && page.length > 0 )
            {
                int[] ldsFolderIds = new int[page.length];
                int[] chIds = new int[page.length];
                int[] ckcIds = new int[page.length];

                for ( int i = 0; i < page.length; ++i )
                {
                    ldsFolderIds[i] = ((Number)page[i][7]).intValue();
                    chIds[i] = ((Number)page[i][0]).intValue();
                    ckcIds[i] = ((Number)page[i][1]).intValue();
                }
                return SpaceAPISession.getCKCs( (LDS)getLDS(), ldsFolderIds, chIds, ckcIds );
            }
        }
        catch ( org.omg.CORBA.UserException ue )
        {
            SpaceAPIExceptionMapper.throwAPIException( ue );
        }
        catch (RuntimeException re)
        {
            SpaceAPIExceptionMapper.throwAPIException( re );
        }
        return CKC.NO_CKCS;
    }

    /**
     * Returns all {@link IMPC}s which exist below this parent at the call
     * moment and their name equals the given form.<br>
     * <br>
     * <b>Note:</b> The <code>mpcName</code> can contain a single asterisk (*)
     * as a wildcard for one or more characters and enclosed normal brackets for
     * a list of permitted characters.
     *
     * @param mpcName the name the found mpcs have to fulfill to be part of the
     *            result
     * @return an array of {@link IMPC}s which exist below this parent at the
     *         call moment and their names equal the given form or an array of
     *         size 0 if no such {@link IMPC}s exist.<br>
     *         Should never return <code>null</code>.
     *         
     * @throws CommunicationException In case of any communication error.
     * @throws ServerException In case an error occurred on server side.
     */
    @Override
    public IMPC[] getAllMPCsNamed( final String mpcName)
        throws CommunicationException, ServerException
    {
        // test whether SPACE basic is available
        SpaceAPISession.getInstance().checkSPACEBasic();

        if ( mpcName == null )
        {
            throw new IllegalArgumentException( "mpcName = null" );
        }

        NameDescriptionCondition nameDescrCond =
            new NameDescriptionCondition( "name_and_description." );
        // Only the name condition is set. No channel or CKC key filter applies to MPCs.
        nameDescrCond.setNameLikeText( mpcName );

        // add all conditions
        Condition[] conditions = {nameDescrCond};
        // create search definition
        MPCSearch mpcSearch = new MPCSearch();
        mpcSearch.setLdsId( getLDS().getId() );
        mpcSearch.setSelectedConditions( conditions );
        try
        {
            // do search
            SpaceAPISession apiSession = SpaceAPISession.getInstance();
            SpaceSearchServerWrapper searchServer = apiSession.getSearchServer();

            Object[][] page =
                searchServer.getMpcSearchServer().getSearchResult( mpcSearch );

            if ( page != null && page.length > 0 )
            {
                int[] ldsFolderIds = new int[page.length];
                int[] mpcIds = new int[page.length];

                for ( int i = 0; i < page.length; ++i )
                {
                    // Rows from the MPC search server carry the LDS folder id in column 28 rather
                    // than 7; column 0 is the MPC id.
                    ldsFolderIds[i] = ((Number)page[i][28]).intValue();
                    mpcIds[i] = ((Number)page[i][ 0 ]).intValue();
                }
                return SpaceAPISession.getMPCs( (LDS)getLDS(), ldsFolderIds, mpcIds );
            }
        }
        catch ( com.talriro.server.space.search.SearchException se )
        {
            SpaceAPIExceptionMapper.throwAPIException( se );
        }
        return MPC.NO_MPCS;
    }

    // ******** search methods **********

    /**
     * @param parentLdsFolder if not <code>null</code> the mpcs will be searched only in
     *        the given folder, otherwise in the whole object lds
     * 
     * @param mpcParamNames If not <code>null</code> the mpcs which matches this parameter info 
     * will be returned, otherwise these values will be ignored by search
     * 
     * @param mpcKeys if not <code>null</code> the mpcs with specified keys will be returned
     *  
     * @return <code>null</code> value will be ignored/disabled
     */
    @Override
    public IMPC[] findAllMPCs( final ILDSFolder parentLdsFolder,
                              final String[] mpcParamNames,
                              final MPCTriggerKey[] mpcKeys)
		throws CommunicationException, ServerException 
	{
        // A call with no filter at all is rejected before the basic module check runs.
        if (parentLdsFolder == null && mpcParamNames == null && mpcKeys == null)
        {
            throw new IllegalArgumentException( "all input parameters are null" );
        }

        // test whether SPACE basic is available
        SpaceAPISession.getInstance().checkSPACEBasic();

        List<Condition> conditions = new ArrayList<Condition>();

        // add all parameter names, if any
        ParameterNameCondition pc = null; 
        if ( mpcParamNames != null )
        {
            // "mpcParameters" is the name shown in the error message for an empty array or a
            // duplicate entry.
            checkArray(mpcParamNames, "mpcParameters");

            pc = new ParameterNameCondition( "parameter_name." );
            pc.setParameterNames( mpcParamNames );
            conditions.add(pc);
        }

        // create condition for the given (group) keys
        TriggerKeysCondition kc = null;
		if (mpcKeys != null)
		{
            checkArray(mpcKeys, "mpcKeys");
			// This calls the MPCTriggerKey[] overload, chosen by the argument type. Every key is
			// matched with EQUAL.
			kc = createSearchCondition(mpcKeys);
            conditions.add(kc);
		}

	    FolderCondition fc = null;
	    if (parentLdsFolder != null)
	    {
	        // condition to limit the search to the given lds folder only
	        List<DataLdsFolder> dataFolders = new ArrayList<DataLdsFolder>(1);
	        // Same cast requirement as for ldsFolder in findAllSpcChannels: only an LDSFolder of
	        // this package is accepted.
	        dataFolders.add( (DataLdsFolder)((LDSFolder)parentLdsFolder).getDataObject() );

	        fc = createSearchCondition(dataFolders);

	        conditions.add(fc);
	    }
        // create search definition
        MPCSearch mpcSearch = new MPCSearch();
        mpcSearch.setLdsId( getLDS().getId() );
        // toArray with a zero-length array returns a new array of exactly the list's size.
        mpcSearch.setSelectedConditions(conditions.toArray( new Condition[ 0 ] ) );
        try
        {
            // do search
            SpaceAPISession apiSession = SpaceAPISession.getInstance();

            SpaceSearchServerWrapper searchServer = apiSession.getSearchServer();
            Object[][] page = searchServer.getMpcSearchServer().getSearchResult(mpcSearch);
            
            if ( page != null && page.length > 0 )
            {
                int[] mpcIds = new int[page.length];
                int[] ldsFolderIds = new int[page.length];

                for ( int i = 0; i < page.length; ++i )
                {
                    ldsFolderIds[i] = ((Number) page[i][28]).intValue();
                    mpcIds[i] = ((Number) page[i][ 0 ]).intValue();
                }
                return SpaceAPISession.getMPCs( (LDS)getLDS(), ldsFolderIds, mpcIds );
            }
        }
        catch ( com.talriro.server.space.search.SearchException se )
        {
            SpaceAPIExceptionMapper.throwAPIException( se );
        }

		return MPC.NO_MPCS;
	}

    /**
     * Returns all {@link IReportDefinition}s which exist below this parent at
     * the call moment and their name equals the given form.<br>
     * <br>
     * <b>Note:</b> The <code>repDefName</code> can contain a single asterisk (*)
     * as a wildcard for one or more characters and enclosed normal brackets for
     * a list of permitted characters.
     *
     * @param repDefName A name form the report definitions in the result have
     *            to fulfill.
     * @return an array of {@link IReportDefinition}s which exist below this
     *         parent at the call moment and their name equal the given form or
     *         an array of length 0 if no such {@link IReportDefinition}s exist.
     *         <br>
     *         Should never return <code>null</code>.
     *         
     * @throws CommunicationException In case of any communication error.
     * @throws ServerException In case an error occurred on server side.
     */
    @Override
    public IReportDefinition[] getAllReportDefinitionsNamed( final String repDefName )
        throws CommunicationException, ServerException
    {
        // test whether SPACE basic is available
        SpaceAPISession.getInstance().checkSPACEBasic();

        if ( repDefName == null )
        {
            throw new IllegalArgumentException( "repDefName = null" );
        }

        // do search by report definition name
        NameDescriptionCondition nameDescrCond =
            new NameDescriptionCondition( "name_and_description." );
        nameDescrCond.setNameLikeText( repDefName );
        
        // add all conditions
        Condition[] conditions = {nameDescrCond};
        // create search definition and set search condition and ldsId
        RepDefSearch repDefSearch = new RepDefSearch();
        // The only scope set on the search is the LDS id; no folder condition is added.
        repDefSearch.setLdsId( getLDS().getId() );
        repDefSearch.setSelectedConditions( conditions );
        try
        {
            // do search
            SpaceAPISession apiSession = SpaceAPISession.getInstance();
            SpaceSearchServerWrapper searchServer = apiSession.getSearchServer();

            Object[][] page =
                searchServer.getRepSearchServer().getSearchResult( repDefSearch );
            // returned objects from search server
            if ( page != null && page.length > 0 )
            {
                int[] ldsFolderIds = new int[page.length];
                int[] repDefIds = new int[page.length];

                for ( int i = 0; i < page.length; ++i )
                {
                    // Rows from the report definition search server carry the LDS folder id in
                    // column 76; column 0 is the report definition id.
                    ldsFolderIds[i] = ((Number)page[i][76]).intValue();
                    repDefIds[i] = ((Number)page[i][ 0 ]).intValue();
                }
                return SpaceAPISession.getReportDefinitions( (LDS)getLDS(), ldsFolderIds, repDefIds );
            }
        }
        catch ( com.talriro.server.space.search.SearchException se )
        {
            SpaceAPIExceptionMapper.throwAPIException( se );
        }
        return ReportDefinition.NO_REPORT_DEF;
    }

    // ************* helper method for key searches *******************

    /**
     * Creates a KeyContion for the key information of the given filterKeys.
     * 
     * @param filterKeys used to create the key condition
     * 
     * @param searchType defines whether channels, ckcs or both are included
     * in the condition
     *    
     * @return a condition with the channels information of the given filterKeys
     */
    static ChannelFilterKeysCondition createFilterKeyCondition(
        final SPCChExtractorKey[] filterKeys, final SEARCH_TYPE_KEYS_CONDITION searchType)
    {
        // keys, ops, values and promptValues are parallel: entry i of each describes
        // filterKeys[i]. All four are therefore sized to filterKeys.length and filled in the same
        // loop. An empty filterKeys gives a condition with no keys; the callers in this class
        // reject that earlier through checkArray.
        CamVector<DataLDSDatKey> keys = new CamVector<DataLDSDatKey>(filterKeys.length);
    
        KeysCondition.Op[] ops = new KeysCondition.Op[filterKeys.length];
        String[] values = new String[filterKeys.length];
        boolean[] promptValues = new boolean[filterKeys.length];
    
        SPCChExtractorKey exKey = null;
        DataLDSExKey dataExkey = null;
        String fixedValue = null;
        for (int i = 0; i < filterKeys.length; i++)
        {
            exKey = filterKeys[i];
    
            fixedValue = exKey.getFixedValue();
            String[] excludeValues = exKey.getExcludedValues();
            
            // check if any value was set
            if ( fixedValue == null && excludeValues == null)
            {
                // Each key needs a fixed value, an exclusion list or both. The message gives the
                // position in filterKeys and the key id, so the caller can find the rejected
                // entry.
                throw new IllegalArgumentException("No values " +
                    "(filter or exclude) set for exkey " + i + 
                    "(id " + exKey.getId() + ")");
            }
            // values[i] starts empty so excluded values can be appended to it. For excludeValues
            // {"A", "B", "C"} the loop adds "A," and "B,", and the last element finishes it as
            // "A,B,C".
            values[i] = "";
            // check now the value 
            if (fixedValue != null)
            {
                // check if star value which means all ckc key at that position
                if(fixedValue.equals("*"))
                {
                	// A fixed value of "*" matches any key value. Without exclusions the operator
                	// is IS_CKC_KEY and the value stays empty. With exclusions the star itself is
                	// not sent: only the joined exclusion list goes out, with EXCLUDES.
                	if ( excludeValues == null )
                	{
                		// all ckc key for the current key 
                		ops[i] = KeysCondition.Op.IS_CKC_KEY;
                	}
                	else
                	{
                		// Every excluded value but the last gets a trailing comma, and the last is
                		// added alone, so the text never ends in a comma. excludeValues must hold
                		// at least one element, because the element at length - 1 is always read.
                		for (int j = 0; j < excludeValues.length - 1; j++)
    	            	{
    	            		values[i] += excludeValues[j] + ",";
    	            	}
    	                values[i] += excludeValues[excludeValues.length - 1];
    	                ops[i] = KeysCondition.Op.EXCLUDES;
                	}
                }
                else
                {
                	// filter by the specified value
                	ops[i] = KeysCondition.Op.IS;
                	// Any other fixed value is matched exactly with IS. Excluded values given with
                	// it are not used in this branch.
                	values[i] = fixedValue;
                }
            }
            else
            {
                // set the excluded values
                for (int j = 0; j < excludeValues.length - 1; j++)
                {
                    // fixedValue is null here, so the check above guarantees excludeValues is set.
                    // The joining works as in the star branch: {"X", "Y"} becomes "X,Y".
                    values[i] += excludeValues[j] + ",";
                }
                values[i] += excludeValues[excludeValues.length - 1];
                ops[i] = KeysCondition.Op.EXCLUDES;
            }
            // Always false, as in every key condition built in this class.
            promptValues[i] = false;
    
            // create dataExkey
            dataExkey = new DataLDSExKey(exKey.getId(), Integer
                    .toString(i), Integer.toString(i), "N");
    
            keys.addElement(dataExkey);
        }

		ChannelFilterKeysCondition kc =
		    new ChannelFilterKeysCondition( "keys." );
		
		// Chooses which kinds of object the key condition admits. All three enum values are
		// handled, so the default branch is never reached for a non-null searchType. A null
		// searchType makes the switch throw NullPointerException.
		switch ( searchType )
		{
		    case CHANNEL_CKC:
		        kc.setChannelSearch( true );
		        kc.setCkcSearch( true );
		        break;
		    case CKC_ONLY:
		        kc.setChannelSearch( false );
		        kc.setCkcSearch( true );
		        break;
            case CHANNEL_ONLY:
                kc.setChannelSearch( true );
                kc.setCkcSearch( false );
                break;
            default:
                break;
		}
		
        // The four arrays are set only after the loop, when they are fully filled and of equal
        // length.
        kc.setKeys(keys);
        kc.setOperators(ops);
        kc.setValues(values);
        kc.setPromptValues(promptValues);
	
        return kc;
    }

    /**
     * Creates a TriggerKeysCondition for the given mpc trigger keys.
     *
     * @param mpcTriggerKeys used to create the trigger condition
     *
     * @return a condition with the key information of the given trigger keys
     */
    static TriggerKeysCondition createSearchCondition(final MPCTriggerKey[] mpcTriggerKeys)
    {
        // One entry per trigger key, each with operator EQUAL and the key's own value. keys, ops,
        // values and promptValues stay index-parallel. An empty array gives a condition with no
        // keys.
        int noMPCTriggerKeys = mpcTriggerKeys.length;
        CamVector<DataLDSDatKey> keys = new CamVector<DataLDSDatKey>(noMPCTriggerKeys);
        
        KeysCondition.Op[] ops = new KeysCondition.Op[noMPCTriggerKeys];
        String[] values = new String[noMPCTriggerKeys];
        boolean[] promptValues = new boolean[noMPCTriggerKeys];
        
        DataLDSExKey dataExkey = null;

        // create DataLDSExKeys from all given trigger keys
        for (int i = 0; i < noMPCTriggerKeys; i++)
        {
            // The position i is passed as text in both index arguments, as in
            // createFilterKeyCondition.
            dataExkey = new DataLDSExKey(mpcTriggerKeys[i].getId(), Integer
                    .toString(i), Integer.toString(i), "N");
            
            ops[i] = KeysCondition.Op.EQUAL;
            
            // populate values
            values[i] = mpcTriggerKeys[i].getValue();
            
            promptValues[i] = false;
            // add exkey
            keys.add(dataExkey);
        }

        // create a trigger condition
        TriggerKeysCondition triggerKeysCondition = new TriggerKeysCondition( "keys." );
        triggerKeysCondition.setKeys(keys);
        triggerKeysCondition.setValues(values);
        triggerKeysCondition.setOperators(ops);

        triggerKeysCondition.setPromptValues(promptValues);

        return triggerKeysCondition;
    }

    /**
     * Creates a TriggerKeysCondition for the keys of the given triggers.
     *
     * @param trigges used to create the trigger condition
     *
     * @return a condition with the key information of all given triggers
     */
    static TriggerKeysCondition createSearchCondition(final CalcParamTrigger[] trigges)
    {
        // The trigger keys of all triggers are flattened into one list in trigger order, so the
        // index runs on across triggers. Two triggers with 2 and 3 keys give entries 0 to 4, and
        // the second trigger's keys sit at 2, 3 and 4.
        List<CPKeyIdValue> triggerKeys = new ArrayList<CPKeyIdValue>();
        for (int i = 0; i < trigges.length; i++)
        {
            triggerKeys.addAll(Arrays.asList(trigges[i].getTriggerKeys()));
        }
        
        // The arrays are sized after flattening, because their length is the number of keys, not
        // the number of triggers.
        int noTriggerKeys = triggerKeys.size();
        CamVector<DataLDSDatKey> keys = new CamVector<DataLDSDatKey>(noTriggerKeys);
        
        KeysCondition.Op[] ops = new KeysCondition.Op[noTriggerKeys];
        String[] values = new String[noTriggerKeys];
        boolean[] promptValues = new boolean[noTriggerKeys];
        
        DataLDSExKey dataExkey = null;

        int index = 0;
        // create DataLDSExKeys from all trigger keys of all triggers
        for (CPKeyIdValue cpKey : triggerKeys)
        {
            dataExkey = new DataLDSExKey(cpKey.getId(), Integer
                    .toString(index), Integer.toString(index), "N");
            
            ops[index] = KeysCondition.Op.EQUAL;
            
            // populate values
            values[index] = cpKey.getValue();
            
            promptValues[index] = false;
            // add exkey
            keys.add(dataExkey);
            // index is the shared position in all four arrays and must advance exactly once per
            // key.
            index++;
        }

        // create a trigger condition
        TriggerKeysCondition triggerKeysCondition = new TriggerKeysCondition( "keys." );
        triggerKeysCondition.setKeys(keys);
        triggerKeysCondition.setValues(values);
        triggerKeysCondition.setOperators(ops);

        triggerKeysCondition.setPromptValues(promptValues);

        return triggerKeysCondition;
    }

    /**
     * Creates a ReferenceParamNameCondition for the given reference object folders.
     *
     * @param references contains all reference parameter names to be searched
     *
     * @return a condition with the calculated parameter names of the given references
     */
    static ReferenceParamNameCondition createSearchCondition(final CalcParamReference[] references)
    {
        // One reference parameter name per reference, in array order.
        int noReferences = references.length;
        ReferenceParamNameCondition refCond = new ReferenceParamNameCondition("reference_parameter"
                            + ".");
        
        String[] refParamNames = new String[noReferences];
        
        for (int i = 0; i < noReferences; i++)
        {
            refParamNames[i] = references[i].getParameterName();
        }
        refCond.setParameterNames(refParamNames);
        
        return refCond;
    }

    /**
     * Creates a TriggerParamNameCondition for the given triggers.
     *
     * @param triggers used to create the trigger condition
     *
     * @return a condition with the calculated parameter names of the given triggers
     */
    static TriggerParamNameCondition createParamSearchCondition(final CalcParamTrigger[] triggers)
    {
        // This builder has its own name because createSearchCondition(CalcParamTrigger[]) already
        // exists, and Java cannot overload on the return type alone. It takes one parameter name
        // per trigger, in trigger order. Equal names from distinct triggers are kept, not merged.
        int noTriggers = triggers.length;
        TriggerParamNameCondition triggerCond = new TriggerParamNameCondition("trigger_parameter"
                            + ".");
        
        String[] refParamNames = new String[noTriggers];
        
        for (int i = 0; i < noTriggers; i++)
        {
            refParamNames[i] = triggers[i].getParameterName();
        }
        triggerCond.setParameterNames(refParamNames);
        
        return triggerCond;
    }

    /**
     * Creates a FolderCondition for the given lds folders.
     * 
     * @param folders the lds folders for which the FolderCondition has to be created
     * 
     * @return a condition with the lds folders information of the given folders
     */
    static FolderCondition createSearchCondition(final List<DataLdsFolder> folders)
    {
        // The ids follow the list's iteration order. The array is sized from size() before the
        // loop, so the list must not change while it is read.
        int[] ids = new int[folders.size()];
    
    	int i = 0;
    	DataLdsFolder currentFolder = null;
    	for(Iterator<DataLdsFolder> iterator = folders.iterator(); iterator.hasNext(); )
    	{
    		currentFolder = iterator.next();
    		ids[i++] = currentFolder.getId();
    	}
    	
        FolderCondition fc = new FolderCondition( "folder." );
        fc.setFolderIds(ids);
        // The folder ids are fixed by the caller, never prompted, like the prompt flags of the key
        // conditions.
        fc.setPrompt(false);
        
        return fc;
    }

    /**
     * Shared argument check for the search methods. The array must be non-null and non-empty, hold
     * no null element, and hold no two elements that are equal by equals(). Any breach throws
     * IllegalArgumentException. For {"a", "b", "a"} the set ends with 2 elements against a length
     * of 3, so the call is rejected.
     */
    static void checkArray(final Object[] array, final String name)
    {
        // check and initialize parameter
        if (array == null)
        {
            throw new IllegalArgumentException( "array = null" );
        }

        if (array.length == 0)
        {
            throw new IllegalArgumentException( "The length of <" + name + "> input parameter is 0" );
        }

        Set<Object> objSet = new HashSet<Object>();
        
        // check all names to be not null
        for (int i = 0; i < array.length; i++)
        {
            // The null test comes before the add, so the message names the first null position.
            if (array[i] == null)
            {
                throw new IllegalArgumentException( "array[" + i + "] = null" );
            }
            objSet.add(array[i]);
        }
        // Duplicates are found through equals and hashCode of the element type. For a class that
        // keeps identity equality, two elements count as duplicates only when the same instance
        // appears twice.
        if ( objSet.size() != array.length )
        {
            throw new IllegalArgumentException( "The <" + name + "> input parameter has at least one element multiplied" );
        }
    }

    // ******* spec channels **********

	/**
	 * @see FolderParent #getAllSpecChannelsNamed(String)
	 */
	@Override
	public ISpecChannel[] getAllSpecChannelsNamed(String chName)
		throws CommunicationException, ServerException 
	{
		// do search by channel name
		NameDescriptionCondition nameDescrCond = 
			new NameDescriptionCondition( "name_and_description." );
		nameDescrCond.setNameLikeText(chName);
		// make sure no CKCs are returned by search
		ChannelFilterKeysCondition filterKeyCond = 
			new ChannelFilterKeysCondition( "keys." );
		filterKeyCond.setChannelSearch( true ); // search for channels only
		filterKeyCond.setCkcSearch( false ); // no ckc search
		
		// add all conditions
		Condition[] conditions = { nameDescrCond,
								   filterKeyCond
								  };
		// create search definition
		SpecSearch ss = new SpecSearch();
		ss.setLdsId(getLDS().getId());
		ss.setSelectedConditions(conditions);
		try
		{
		    // do search
			SpaceAPISession apiSession = SpaceAPISession.getInstance();
			SpaceSearchServerWrapper searchServer = apiSession.getSearchServer();

			// Spec channels use their own search server, but the view-deleted flag is passed as in
			// the channel search.
			Object[][] page =
			    searchServer.getSpecChannelSearchServer().getSearchResult( ss,
			                                                               apiSession.isViewDeletedObjects() );

			if ( page != null && page.length > 0 )
			{
			    int[] ldsFolderIds = new int[page.length];
			    int[] chIds = new int[page.length];

			    for ( int i = 0; i < page.length; ++i )
			    {
			        // Rows from the spec channel search server carry the LDS folder id in column
			        // 5. Each search server has its own row layout, so these column indices cannot
			        // be shared between search kinds.
			        ldsFolderIds[i] = ((Number)page[i][5]).intValue();
			        chIds[i] = ((Number)page[i][0]).intValue();
			    }
				return SpaceAPISession.getSpecChannels((LDS)getLDS(), ldsFolderIds, chIds);
			}
		}
		catch (com.talriro.server.space.search.SearchException se)
		{
            SpaceAPIExceptionMapper.throwAPIException( se );
		}
		return SpecChannel.NO_SPECS;
	}

	/**
	 * @param filterKeys up limits the search to the spec channels matching these keys
	 */
	@Override
	public ISpecChannel[] findAllSpecChannels(SPCChExtractorKey[] filterKeys)
        throws CommunicationException, ServerException
	{
		return findAllSpecChannels(null, filterKeys);
	}

	/**
	 * @param ldsFolder up limits the search to the lds folder
	 */
	@Override
	public ISpecChannel[] findAllSpecChannels(ILDSFolder ldsFolder, 
	                                          SPCChExtractorKey[] filterKeys)
	        throws CommunicationException, ServerException
	{
		return findAllSpecChannels(ldsFolder, null, filterKeys);
	}

    /**
     * @param ldsFolder if not <code>null</code> the spc channels will be searched only in
     *        the given ldsFolder of this lds, otherwise all channels which belongs to this 
     *        lds will be searched
     * 
     * @param paramNames may <code>paramNames</code> can contain a single asterisk (*)
     * as a wildcard for one or more characters 
     * 
     * @param filterKeys if not <code>null</code> the spc channels which matches this key info 
     * will be returned, otherwise the key info will be ignored by the search
     *  
     * @return <code>null</code> value will be ignored/disabled
     */
	@Override
	public ISpecChannel[] findAllSpecChannels( final ILDSFolder ldsFolder,
			                                  final String[] paramNames,
			                                  final SPCChExtractorKey[] filterKeys ) 
	    throws CommunicationException, ServerException 
	{
        if ( ldsFolder == null && paramNames == null && filterKeys == null )
        {
            throw new IllegalArgumentException( "all input parameters are null" );
        }

		// test whether SPACE basic is available
		SpaceAPISession.getInstance().checkSPACEBasic();

		List<Condition> conditions = new ArrayList<Condition>();
		
		// add all parameter names, if any
		ParameterNameCondition pc = null;
		if ( paramNames != null )
		{
		    checkArray(paramNames, "paramNames");

			pc = new ParameterNameCondition( "parameter_name." );
			pc.setParameterNames( paramNames );

			conditions.add( pc );
		}

		ChannelFilterKeysCondition kc = null;
		if ( filterKeys != null )
		{
		    checkArray(filterKeys, "filterKeys");

			// A spec channel key search also uses CHANNEL_ONLY, so spec CKCs are kept out.
			kc = createFilterKeyCondition(filterKeys, SEARCH_TYPE_KEYS_CONDITION.CHANNEL_ONLY);
			// add key conditions
			conditions.add( kc );
		}

		FolderCondition fc = null;
		if ( ldsFolder != null )
		{
			// condition to limit the search to the given lds folder only
			List<DataLdsFolder> dataFolders = new ArrayList<DataLdsFolder>(1);
			dataFolders.add( (DataLdsFolder)((LDSFolder)ldsFolder).getDataObject() );

			fc = createSearchCondition(dataFolders);

			conditions.add( fc );
		}

		// create search definition
		SpecSearch specSearch = new SpecSearch();
		specSearch.setLdsId(getLDS().getId());
		specSearch.setSelectedConditions(conditions.toArray(new Condition[0]));

		try
		{
            // do search
			SpaceAPISession apiSession = SpaceAPISession.getInstance();
			SpaceSearchServerWrapper searchServer = apiSession.getSearchServer();

			Object[][] page =
			    searchServer.getSpecChannelSearchServer().getSearchResult( specSearch,
			                                                               apiSession.isViewDeletedObjects());

			if ( page != null && page.length > 0 )
			{
				int[] ldsFolderIds = new int[page.length];
				int[] chIds = new int[page.length];
				
				for ( int i = 0; i < page.length; ++i )
				{
					ldsFolderIds[i] = ((Number)page[i][5]).intValue();
					chIds[i] = ((Number)page[i][0]).intValue();
				}
				return SpaceAPISession.getSpecChannels((LDS)getLDS(), ldsFolderIds, chIds);
			}
		}
        catch ( org.omg.CORBA.UserException ue )
        {
            SpaceAPIExceptionMapper.throwAPIException( ue );
        }
        catch (RuntimeException re)
        {
            SpaceAPIExceptionMapper.throwAPIException( re );
        }
		return SpecChannel.NO_SPECS;
	}

	// ************ spec ckc *****************

	/**
	 * @see FolderParent #getAllSpecCKCsNamed(String)
	 */
	@Override
	public ISpecCKC[] getAllSpecCKCsNamed(String ckcName)
	    throws CommunicationException, ServerException
	{
		// test whether SPACE basic is available
		SpaceAPISession.getInstance().checkSPACEBasic();

		if ( ckcName == null )
		{
			throw new IllegalArgumentException( "ckcName = null" );
		}

		// do search by sckc name
		NameDescriptionCondition nameDescrCond = 
			new NameDescriptionCondition( "name_and_description." );
		nameDescrCond.setNameLikeText(ckcName);
		// make sure no plain channels are returned by search
		ChannelFilterKeysCondition filterKeyCond = 
			new ChannelFilterKeysCondition( "keys." );
		// Channel search off and CKC search on: only spec CKCs match the name.
		filterKeyCond.setChannelSearch( false ); // don't search for plain channels
		filterKeyCond.setCkcSearch( true ); // ckc search

		// add all conditions
		Condition[] conditions = { nameDescrCond,
								   filterKeyCond
								  };
		// create search definition
		SpecSearch ss = new SpecSearch();
		ss.setLdsId(getLDS().getId());
		ss.setSelectedConditions(conditions);
		try
		{
		    // do search
			SpaceAPISession apiSession = SpaceAPISession.getInstance();
			SpaceSearchServerWrapper searchServer = apiSession.getSearchServer();

			Object[][] page = searchServer.getSpecChannelSearchServer().getSearchResult(
							ss, apiSession.isViewDeletedObjects());

			if ( page != null && page.length > 0 )
			{
				int[] ldsFolderIds = new int[page.length];
				int[] chIds = new int[page.length];
				int[] ckcIds = new int[page.length];
				
				for ( int i = 0; i < page.length; ++i )
				{
					ldsFolderIds[i] = ((Number)page[i][5]).intValue();
					chIds[i] = ((Number)page[i][0]).intValue();
					ckcIds[i] = ((Number)page[i][1]).intValue();
				}
				return SpaceAPISession.getSpecCKCs((LDS)getLDS(), ldsFolderIds, chIds, ckcIds);
			}
		}
		catch (com.talriro.server.space.search.SearchException se)
		{
            SpaceAPIExceptionMapper.throwAPIException( se );
		}
		return SpecCKC.NO_CKCS;
	}

	/**
	 * @see FolderParent #findAllSpecCKCs(ILDSFolder, SPCChExtractorKey[])
	 */
	@Override
	public ISpecCKC[] findAllSpecCKCs(SPCChExtractorKey[] filterKeys)
			throws CommunicationException, ServerException 
	{
		return findAllSpecCKCs( null, filterKeys);
	}
	
	/**
	 * @see FolderParent #findAllSpecCKCs(ILDSFolder, String[], SPCChExtractorKey[])
	 */
	@Override
	public ISpecCKC[] findAllSpecCKCs( ILDSFolder ldsFolder, SPCChExtractorKey[] filterKeys)
	        throws CommunicationException, ServerException 
    {
        return findAllSpecCKCs( ldsFolder, null, filterKeys);
	}

    
    /**
     * @param ldsFolder if not <code>null</code> the result will be limited to the 
     *        given ldsFolder only
     * 
     * @param paramNames may <code>paramNames</code> can contain a single asterisk (*)
     * as a wildcard for one or more characters 
     * 
     * @param filterKeys if not <code>null</code> the result will be limited to the sckcs 
     * which matches the filterKeys keys info
     */
    @Override
    public ISpecCKC[] findAllSpecCKCs( final ILDSFolder ldsFolder, 
            final String[] paramNames, final SPCChExtractorKey[] filterKeys ) 
	    throws CommunicationException, ServerException 
	{
		// test whether SPACE basic is available
		SpaceAPISession.getInstance().checkSPACEBasic();

		List<Condition> conditions = new ArrayList<Condition>();
		
		// add all parameter names, if any
		ParameterNameCondition pc = null;
		if ( paramNames != null )
		{
		    checkArray(paramNames, "paramNames");

			pc = new ParameterNameCondition( "parameter_name." );
			pc.setParameterNames( paramNames );

			conditions.add( pc );
		}

		ChannelFilterKeysCondition kc = null;
		if ( filterKeys != null )
		{
		    checkArray(filterKeys, "filterKeys");

			kc = createFilterKeyCondition(filterKeys, SEARCH_TYPE_KEYS_CONDITION.CKC_ONLY);
			// add key conditions
			conditions.add( kc );
		}

		FolderCondition fc = null;
		if ( ldsFolder != null )
		{
			// condition to limit the search to the given lds folder only
			List<DataLdsFolder> dataFolders = new ArrayList<DataLdsFolder>(1);
			dataFolders.add( (DataLdsFolder)((LDSFolder)ldsFolder).getDataObject() );

			fc = createSearchCondition(dataFolders);

			conditions.add( fc );
		}

		// create search definition
		SpecSearch specSearch = new SpecSearch();
		specSearch.setLdsId(getLDS().getId());
		specSearch.setSelectedConditions(conditions.toArray(new Condition[0]));

		try
		{
		    // do search
			SpaceAPISession apiSession = SpaceAPISession.getInstance();
			SpaceSearchServerWrapper searchServer = apiSession.getSearchServer();

			Object[][] page =
			    searchServer.getSpecChannelSearchServer().getSearchResult( specSearch,
			                                                               apiSession.isViewDeletedObjects());
			if ( page != null && page.length > 0 )
			{
				int[] ldsFolderIds = new int[page.length];
				int[] chIds = new int[page.length];
				int[] ckcIds = new int[page.length];

				for ( int i = 0; i < page.length; ++i )
				{
					ldsFolderIds[i] = ((Number)page[i][5]).intValue();
					chIds[i] = ((Number)page[i][0]).intValue();
					ckcIds[i] = ((Number)page[i][1]).intValue();
				}
				return SpaceAPISession.getSpecCKCs((LDS)getLDS(), ldsFolderIds, chIds, ckcIds);
			}
		}
        catch ( org.omg.CORBA.UserException ue )
        {
            SpaceAPIExceptionMapper.throwAPIException( ue );
        }
        catch (RuntimeException re)
        {
            SpaceAPIExceptionMapper.throwAPIException( re );
        }
		return SpecCKC.NO_CKCS;
	}

	// ************ calculated parameter search *********************

	/**
	 * Returns all {@link ICalcParam}s which exist below this parent at the
	 * call moment and their names equal the given form.<br>
	 * <br>
	 * <b>Note:</b> The <code>calcParamName</code> can contain a single
	 * asterisk (*) as a wildcard for one or more characters and enclosed normal
	 * brackets for a list of permitted characters.
	 *
	 * @param calcParamName the searched parameter name, can contain a single
	 *     asterisk (*) as a wildcard for one or more characters
	 *
	 * @return an array of {@link ICalcParam}s which exist below this parent at
	 *                   the call moment and their names equal the given form or
	 *                   an array of length 0 if no such {@link ICalcParam}s
	 *                   exist.<br>
	 *                   Cannot return <code>null</code>.
	 *              
	 * @throws CommunicationException
	 *             In case of any communication error.
	 * @throws ServerException
	 *             In case an error occurred on server side.
	 */
	@Override
	public ICalcParam[] getAllCalculatedParametersNamed(String calcParamName)
		throws CommunicationException, ServerException
	{
		// test whether SPACE basic is available
		SpaceAPISession.getInstance().checkSPACEBasic();

		if ( calcParamName == null )
		{
			throw new IllegalArgumentException( "calcParamName = null" );
		}
		
		NameDescriptionCondition nameDescrCond =
		    new NameDescriptionCondition( "name_and_description." );
		nameDescrCond.setNameLikeText(calcParamName);
		
		// add all conditions
		Condition[] conditions = {nameDescrCond};
	    // create search definition
		CalcParamSearch cpSearch = new CalcParamSearch();
		cpSearch.setLdsId(getLDS().getId());
		cpSearch.setSelectedConditions(conditions);

        try
        {
            // do search
            SpaceAPISession apiSession = SpaceAPISession.getInstance();
            SpaceSearchServerWrapper searchServer = apiSession.getSearchServer();
            
            Object[][] page = searchServer.getCalcSearchServer().getSearchResult( cpSearch );

            if ( page != null && page.length > 0 )
            {
                int[] ldsFolderIds = new int[page.length];
                int[] cpIds = new int[page.length];

                for ( int i = 0; i < page.length; ++i )
                {
                    // Rows from the calculated parameter search server carry the LDS folder id in
                    // column 29; column 0 is the parameter id.
                    ldsFolderIds[i] = ((Number)page[i][29]).intValue();
                    cpIds[i] = ((Number)page[i][0]).intValue();
                }
                return SpaceAPISession.getCalcParams((LDS)getLDS(), ldsFolderIds, cpIds);
            }
        }
        catch ( com.talriro.server.space.search.SearchException se )
        {
            SpaceAPIExceptionMapper.throwAPIException( se );
        }
		return CalculatedParameter.NO_CALC_PARAM;
	}

	/**
	 *  
	 * @param parentLdsFolder if not <code>null</code> the calculate parameters will be searched only 
	 * in the given folder, otherwise in the whole object lds
	 * 
	 * @param calcParams the searched parameter names, can contain a single
     *     asterisk (*) as a wildcard for one or more characters
	 * 
	 * @param formulas if not <code>null</code> the result contains only calculate parameters
	 * with matching formulas
	 * 
	 * @param references may <code>references</code> the result will contain only calculated 
	 * parameters with matching reference object names, otherwise all calculate parameters of 
	 * all reference object names will be search
	 * 
	 * @param triggers if not <code>null</code> the calculated parameters with specified triggers 
	 * will be returned
	 */
	@Override
	public ICalcParam[] findAllCalculatedParams( 
		ILDSFolder parentLdsFolder, 
		String[] calcParams, 
		String[] formulas, 
		CalcParamTrigger[] triggers, 
		CalcParamReference[] references ) 
	    throws CommunicationException, ServerException 
    {
        // test whether SPACE basic is available
        SpaceAPISession.getInstance().checkSPACEBasic();
        
        // Here the basic module check runs before the all-null check, the reverse of the order in
        // findAllSpcChannels.
        if ( parentLdsFolder == null && calcParams == null && formulas == null
             && triggers == null && references == null )
        {
            throw new IllegalArgumentException( "all input parameters are null" );
        }
        List<Condition> conditions = new ArrayList<Condition>();
        
        // add all parameter names, if any
        ParameterNameCondition pc = null;
        if ( calcParams != null )
        {
            checkArray(calcParams, "Calculated Parameters");
        
			pc = new ParameterNameCondition( "parameter_name." );
			pc.setParameterNames( calcParams );
		
			conditions.add( pc );
		}

		FormulaCondition formulaCond = null;
		if (formulas != null)
		{
		    // Every formula must be non-null and distinct, like the other array filters.
		    checkArray(formulas, "Calculated parameters formulas");
			
			formulaCond = new FormulaCondition( "formula." );
			formulaCond.setNames(formulas);
			
			conditions.add(formulaCond);
		}
		
		ReferenceParamNameCondition refCond = null;
		if (references != null )
		{
			checkArray(references, "Calculated parameter references");

			refCond = createSearchCondition( references );
			
			conditions.add(refCond);
		}
		
		TriggerParamNameCondition triggerCond = null;
        TriggerKeysCondition tkc = null;
        if (triggers != null)
        {
            checkArray(triggers, "calc param triggers");

            // A trigger filter adds two conditions: one on the trigger parameter names, and one on
            // the keys of all triggers taken together.
            triggerCond = createParamSearchCondition(triggers);
            tkc = createSearchCondition(triggers);
            conditions.add(triggerCond);
            conditions.add(tkc);
        }


		FolderCondition fc = null;
		if ( parentLdsFolder != null )
		{
			// condition to limit the search to the given lds folder only
			List<DataLdsFolder> dataFolders = new ArrayList<DataLdsFolder>(1);
			dataFolders.add( (DataLdsFolder)((LDSFolder)parentLdsFolder).getDataObject() );

			fc = createSearchCondition(dataFolders);

			conditions.add( fc );
		}

        // create search definition
		CalcParamSearch cpSearch = new CalcParamSearch();
		cpSearch.setLdsId(getLDS().getId());
        // Only the filters that were given are present, in the order names, formulas, references,
        // triggers, folder.
        cpSearch.setSelectedConditions(conditions.toArray(new Condition[0]));

		try
		{
		    // do search
			SpaceAPISession apiSession = SpaceAPISession.getInstance();
			SpaceSearchServerWrapper searchServer = apiSession.getSearchServer();

            Object[][] page = searchServer.getCalcSearchServer().getSearchResult( cpSearch );

			if ( page != null && page.length > 0 )
			{
				int[] cpIds = new int[page.length];
				int[] ldsFolderIds = new int[page.length];

				for ( int i = 0; i < page.length; ++i )
				{
					// Same row layout as in getAllCalculatedParametersNamed.
					ldsFolderIds[i] = ((Number)page[i][29]).intValue();
					cpIds[i] = ((Number)page[i][0]).intValue();
				}
				return SpaceAPISession.getCalcParams((LDS)getLDS(), ldsFolderIds, cpIds);
			}
		}
		catch (com.talriro.server.space.search.SearchException se)
		{
            SpaceAPIExceptionMapper.throwAPIException( se );
		}
		return CalculatedParameter.NO_CALC_PARAM;
	}

}
