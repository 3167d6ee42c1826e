package com.talriro.space.api;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * <B> Session interface to be used when working with the SPACE Enterprise Application. </B> <p> As part of the SPACE
 * main interface, this interface provides the methods allowed to get access to the main hierarchical folder elements
 * within SPACE. <p>
 */
public interface ISpaceAPISession
{
    /** Return values for delete and undelete operations. */
    public static final short DELETE_OK            = 0;
    /**
     * The delete and undelete results share one short value space, so each code must stay distinct
     * for callers that compare the returned value with ==. Renumbering any of them changes what
     * existing callers read. DELETE_CASCADE_EXIST is 1, between DELETE_OK at 0 and UNDELETE_OK at
     * 2.
     */
    public static final short DELETE_CASCADE_EXIST = 1;
    /**
     * UNDELETE_OK uses the next free value, 2, so an undelete result can never be mistaken for
     * either delete result.
     */
    public static final short UNDELETE_OK          = 2;

    /**
     * Returns an array containing all data sources allowed for this API session. The sequence of the data sources
     * within the array is determined by SPACE. If no data sources are returned by SPACE a null-length array (but not a
     * null-pointer) will be returned.
     *
     * @return an array containing all data sources allowed for this API session or a null-length array.
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server
     * @see #getAllSourcesNamed(String)
     */
    ISource[] getAllSources() throws CommunicationException, ServerException;

    /**
     * Returns the data source with the specified ID. If no data source exists with the specified ID an exception is
     * thrown.
     *
     * @param   sourceId The ID of the requested data source.
     * @return the requested data source object.
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server
     */
    ISource getSource(int sourceId) throws CommunicationException, ServerException;

    /**
     * Returns all data sources with the specified name.
     *
     * @param   name Name of the searched sources
     * @return an array containing the found data sources.
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server
     * @see ISource
     * @see #getAllSources()
     */
    ISource[] getAllSourcesNamed(String name) throws CommunicationException, ServerException;

    /**
     * Returns an array containing all LDS objects allowed for this API session. The sequence of the LDS objects within
     * the array is determined by SPACE. If no LDS objects are returned by SPACE a null-length array (but not a
     * null-pointer) will be returned.
     *
     * @return  an array containing all LDSes allowed for this API session or a null-length array.
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server
     * @see ILDS
     * @see #getAllLDSesNamed(String)
     */
    ILDS[] getAllLDSes() throws CommunicationException, ServerException;

    /**
     * Returns the LDS (Line/Device/Section) with the specified ID. If no LDS exists with the specified ID an exception
     * is thrown.
     * 
     * @param   ldsId The ID of the requested LDS.
     * @return the requested LDS.
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server
     */
    ILDS getLDS(int ldsId) throws CommunicationException, ServerException;

    /**
     * Returns an array containing all LDS objects with the specified name. The sequence of the LDS objects within the
     * array is determined by SPACE. If no LDS objects are returned by SPACE a null-length array (but not a null-pointer)
     * will be returned.
     * 
     * @param   name Name of the searched LDSes
     * @return an array containing all LDS objects with the specified name or a null-length array
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server
     * @see #getAllLDSes()
     */
    ILDS[] getAllLDSesNamed(String name) throws CommunicationException, ServerException;

    /**
     * Returns the root of the bookmark folder tree.
     * 
     * @return the root of the bookmark folder tree.
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server
     * @see IBookmarkFolder
     */
    IBookmarkFolder getBookmarksRoot() throws CommunicationException, ServerException;

    /**
     * Returns the bookmark folder with the specified id. If this bookmark folder does not exist, an
     * exception is thrown.
     * 
     * @param bookmarkFolderId The id of the requested bookmark folder.
     * @return the bookmark folder with the specified id.
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server
     * @see IBookmarkFolder
     */
    IBookmarkFolder getBookmarkFolder(int bookmarkFolderId) throws CommunicationException, ServerException;

    /**
     * Returns a {@code List} of {@code IBookmarkFolder} objects with the specified ids.
     * 
     * @param ids a list of ids.
     * @return a {@code List} of   {@code IBookmarkFolder} objects with the specified ids.
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server
     * @see #getAllBookmarkFoldersNamed(IBookmarkFolder, String)
     * @see IBookmarkFolder
     */
    List<IBookmarkFolder> getBookmarkFolders(List<Integer> ids) throws CommunicationException, ServerException;

    /**
     * Returns all {@code IBookmarkFolder} objects below a specific parent with a specific name.
     * 
     * @param parent The parent of the bookmarks folders.
     * @param name the name of the return bookmarks folders
     * @return an array of bookmarks folders
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server
     * @see IBookmarkFolder
     */
    IBookmarkFolder[] getAllBookmarkFoldersNamed(IBookmarkFolder parent, String name) throws CommunicationException,
            ServerException;

    /**
     * Returns the {@code ILDSFolder} folder with the specified folder id.
     *
     * @param folderId the id that is searched for
     * @return a {@code ILDSFolder} object
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server
     */
    ILDSFolder getLDSFolder(int folderId) throws CommunicationException, ServerException;

    /**
     * Returns the {@code IOrganizationalFolder} with the specified folder id.
     *
     * @param folderId the id that is searched for
     * @return a {@code IOrganizationalFolder} object
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server
     */
    IOrganizationalFolder getOrganizationalFolder(int folderId) throws CommunicationException, ServerException;

    /**
     * Returns the {@code ISPCChannel} with the specified ID. If no SPC channel exists with
     * the specified ID an exception is thrown.
     * 
     * @param spcChannelId The ID of the requested SPC channel.
     * @return the requested SPC channel.
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server
     * @see ISPCChannel
     */
    ISPCChannel getSPCChannel(int spcChannelId) throws CommunicationException, ServerException;

    /**
     * Returns the CKC object with the specified ID. If no CKC object exists with the specified ID an exception is
     * thrown.
     * 
     * @param   ckcId The ID of the requested CKC object.
     * @param   spcChannelId ID of the SPC channel to which the requested CKC belongs.
     * @return the requested CKC object.
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server
     * @see ICKC
     */
    ICKC getCKC(int ckcId, int spcChannelId) throws CommunicationException, ServerException;

    /**
     * Returns the specification channel with the specified ID. If no specification channel exists with the specified ID
     * an exception is thrown.
     * 
     * @param   specChannelId The ID of the requested specification channel.
     * @return the specification channel with the specified ID.
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server
     * @see ISpecChannel
     */
    ISpecChannel getSpecChannel(int specChannelId) throws CommunicationException, ServerException;

    /**
     * Returns the CKC with the specified ID. If no CKC exists with the specified ID an exception is thrown.
     * 
     * @param   currentCKCId The id of the currentCKC.
     * @param   specChannelId the ID of the specification channel to which the requested CKC belongs.
     * @return the CKC with the specified ID.
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server
     * @see ISpecCKC
     */
    ISpecCKC getSpecCKC(int currentCKCId, int specChannelId) throws CommunicationException, ServerException;

    /**
     * Returns the calculated parameter with the specified ID. If no calculated parameter exists with the specified ID
     * an exception is thrown.
     * 
     * @param   calcParamID The id of the calculated parameter.
     * @return the calculated parameter with the specified ID.
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server
     * @see ICalcParam
     */
    ICalcParam getCalculatedParameter(int calcParamID) throws CommunicationException, ServerException;

    /**
     * Returns the multi parameter chart with the specified ID. If no multi parameter chart exists with the specified ID
     * an exception is thrown.
     * 
     * @param   mpcID The id of the MPC.
     * @return the MPC with the specified ID.
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server
     * @see IMPC
     */

    IMPC getMPC(int mpcID) throws CommunicationException, ServerException;

    /**
     * Returns an array containing all {@code IEventFolder}s allowed for this API session. The sequence of the event
     * folders within the array is determined by SPACE. If no event folders are returned by SPACE a null-length array
     * (but not a null-pointer) will be returned.
     * 
     * @return an array containing all event folders. 
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server
     * @see #getEventFolder
     * @see #getAllEventFoldersNamed(String)
     */
    IEventFolder[] getAllEventFolders() throws CommunicationException, ServerException;

    /**
     * Returns the event folder with the specified id.
     * 
     * @param pId the id of the event folder.
     * @return the event folder corresponding to the parameter.
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server
     * @see #getAllEventFolders()
     * @see #getAllEventFoldersNamed(String)
     */
    IEventFolder getEventFolder(int pId) throws CommunicationException, ServerException;

    /**
     * Returns all event folders with the specified name.
     *
     * @param   pName The name of the {@code IEventFolder} being searched.
     * @return an array containing the found event folders.
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server
     * @see IEventFolder
     * @see #getAllEventFolders()
     */
    IEventFolder[] getAllEventFoldersNamed(String pName) throws CommunicationException, ServerException;

    /**
     * Returns an array containing all corrective actions allowed for this API session.
     * @return an array containing all corrective actions allowed for this API session.
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server
     */
    ICorrectiveAction[] getAllCorrectiveActions() throws CommunicationException, ServerException;

    /**
     * Returns the corrective action with the specified ID.
     * 
     * @param   correctiveActionId The ID of the requested corrective action.
     * @return the requested corrective action.
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server
     * @see ICorrectiveAction
     */
    ICorrectiveAction getCorrectiveAction(int correctiveActionId) throws CommunicationException, ServerException;

    /**
     * Returns all {@code ICorrectiveAction}s with the specified name.
     * 
     * @param   name Name of the searched corrective actions
     * @return an array containing all {@code ICorrectiveAction}s with the specified name
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server
     * @see ICorrectiveAction
     */
    ICorrectiveAction[] getAllCorrectiveActionsNamed(String name) throws CommunicationException, ServerException;

    /**
     * Returns an array containing all alarms allowed for this API session. The sequence of the alarms within the array
     * is determined by SPACE. If no alarms are returned by SPACE a null-length array (but not a null-pointer) will be
     * returned.
     * 
     * @return an array containing all alarms allowed for this API session
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server
     * @see #getAllAlarmsNamed(String)
     */
    IAlarm[] getAllAlarms() throws CommunicationException, ServerException;

    /**
     * Returns the alarm with the specified ID. If no alarm exists with the specified ID an exception is thrown.
     * 
     * @param   alarmId The ID of the requested alarm.
     * @return the requested alarm.
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server
     * @see IAlarm
     */
    IAlarm getAlarm(int alarmId) throws CommunicationException, ServerException;

    /**
     * Returns all alarms with the specified name.
     *
     * @param   name Name of the searched alarms
     * @return an array containing all alarms with the specified name
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server
     * @see #getAllAlarms()
     */
    IAlarm[] getAllAlarmsNamed(String name) throws CommunicationException, ServerException;

    /**
     * Returns all typical sampling grids with the specified name.
     * 
     * @param   name Name of the searched TSGs
     * @return an array containing all TSGs with the specified name.
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server
     * @see ITSG
     * @see #getAllTSGs()
     */
    ITSG[] getAllTSGsNamed(String name) throws CommunicationException, ServerException;

    /**
     * Returns the typical sampling grid with the specified Id. If no sampling grid exists with the specified ID an
     * exception is thrown.
     * 
     * @param   tsgId The Id of the requested sampling grid.
     * @return the requested sampling grid.
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server
     * @see ITSG
     * @see #getAllTSGs()
     */
    ITSG getTSG(int tsgId) throws CommunicationException, ServerException;

    /**
     * Returns an array containing all {@code ITSG} objects.
     * 
     * @return an array containing all typical sampling grids.
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server
     * @see #getAllTSGsNamed(String)
     */
    ITSG[] getAllTSGs() throws CommunicationException, ServerException;

    /**
     * Returns an array with all available process indexes.
     * @return an array with all process indexes.
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server
     */
    ProcessIndex[] getAllProcessIndexes() throws CommunicationException, ServerException;

    /**
     * Returns the default configuration for a new event folder.
     * @return the default configuration for a new event folder.
     */
    EventFolderConfig getEventFolderDefaultConfig();

    /**
     * Returns the default configuration for a new data source.
     * @return the default configuration for a new data source.
     */
    SourceConfig getSourceDefaultConfig();

    /**
     * Creates a new event folder.
     * 
     * @param config the configuration for the new event folder.
     * @return the created event folder.
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   InvalidConfigException if the config passed to the method is not valid.
     * @throws   NotPermittedException if you are not allowed to use this method.
     * @throws   ServerException if there was a error working with the SPACE server
     */
    IEventFolder createEventFolder(EventFolderConfig config) throws CommunicationException, InvalidConfigException,
            NotPermittedException, ServerException;

    /**
     * Creates a new Data source.
     * 
     * @param config configuration of a data source.
     * @return the created data source
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   InvalidConfigException if the {@code config} is not valid.
     * @throws   NotPermittedException if the user of this {@code SpaceAPISession} has no write permissions in this
     *          session
     * @throws   ServerException if there was a error working with the SPACE server
     */
    ISource createSource(SourceConfig config) throws CommunicationException, InvalidConfigException, NotPermittedException, ServerException;

    /**
     * Returns true if revisioning is enabled for this session.
     * @return true if revisioning is enabled for this session.
     */
    boolean isRevisioningEnabled();

    /**
     * Returns true if undelete support is enabled for this session.
     * @return true if undelete support is enabled for this session.
     */
    boolean isUndeleteSupportEnabled();

    /**
     * Returns true if SPACE Basic is enabled for this session.
     * @return true if SPACE Basic is enabled for this session.
     */
    boolean isSPACEBasic();

    /**
     * Returns true if deleted objects should be shown as well.
     * @return true if deleted objects should be shown as well.
     */
    boolean isViewDeletedObjects();

    /**
     * Set if deleted objects should be shown as well.
     * @param viewDeletedObjects true if deleted objects should be shown as well.
     */
    void setViewDeletedObjects(boolean viewDeletedObjects);

    /**
     * Terminates the SpaceAPISession.
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server
     */
    void terminate() throws ServerException, CommunicationException;

    /**
     * Returns true if this session is terminated.
     * @return true if this session is terminated.
     */
    boolean isTerminated();

    /**
     * Executes the given callback within this session.
     * @param <V> The type of the result 
     * @param callback the callback which should be executed
     * @return V result of the callback
     * @throws CommunicationException if there is a problem with the connection to the server
     * @throws   ServerException if there was a error working with the SPACE server
     */
    <V> V execute(Callable<V> callback) throws ServerException, CommunicationException;

    /**
     * Returns the query with the specified ID. If no query exists with the specified ID an exception is thrown.
     * @param queryId The Id of the requested query.
     * @return the requested query.
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server
     * @see com.talriro.space.api.IQuery
     */
    com.talriro.space.api.IQuery getQuery(int queryId) throws CommunicationException, ServerException;

    /**
     * Returns the query template with the specified ID. If no query template exists with the specified ID an exception is thrown.
     * @param qTemplateId The Id of the requested query template.
     * @return the requested query template.
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server
     * @see com.talriro.space.api.IQueryTemplate
     */
    com.talriro.space.api.IQueryTemplate getQueryTemplate(int qTemplateId) throws CommunicationException, ServerException;

    /**
     * Returns the report definition with the specified ID. If no report definition exists with the specified ID an exception is thrown.
     * @param reportDefId The Id of the requested report definition.
     * @return the  requested report definition object.
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server
     * @see com.talriro.space.api.IReportDefinition
     */
    IReportDefinition getReportDefinition(int reportDefId) throws CommunicationException, ServerException;
    
    /**
     * Returns all standard sample tags.
     * @param i18n flag passed on to the lookup of the standard sample tags.
     * @return a list of the standard sample tags.
     */
    List<ISampleTag> getAllStandardSampleTags(boolean i18n);
}
