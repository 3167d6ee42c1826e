package com.talriro.space.api;

/**
 * This interface is Event Folder object representation in the API.
 */
public interface IEventFolder extends ISpaceAPIObject {

    /**
     * Change the configuration of the Event Folder.
     * 
     * This operation requires the logged-in user to have SPACE Permission
     * <code>EventFolder Change</code>.
     * 
     * @param config the configuration to be applied to this Event Folder.
     *
     * @throws CommunicationException failed to communicate with 
     *                                the SPACE server
     * @throws ServerException 
     * @throws InvalidConfigException the configuration could not be applied 
     *                     as it defines an invalid or inconsistent Event Folder 
     * @throws NotPermittedException if the Event Folder object does not exist 
     *                               or if the logged-in user is not allowed to
     *                               change the Event Folder.
     */
    public void setConfig(EventFolderConfig config) throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException;


    /**
     * Return a snapshot of the current configuration of the interface
     * object.
     * 
     * This operation requires the logged-in user to have SPACE Permission
     * <code>EventFolder Read</code>.
     * 
     * @return Event Folder configuration object
     * @throws CommunicationException failed to communicate with 
     *     the SPACE server
     * @throws ServerException 
     */
    public EventFolderConfig getConfig() throws ServerException, CommunicationException;

    /**
     * Delete the Event Folder
     * 
     * This operation requires the logged-in user to be allowed to delete
     * the Event Folder.
     * 
     * @return 0 - deleted, 1 - could not be deleted
     *
     * @throws CommunicationException failed to communicate with 
     *                           the SPACE server
     * @throws ServerException 
     * @throws NotPermittedException the user is not allowed to delete this 
     *                           object
     */
    public short delete() throws ServerException, CommunicationException, NotPermittedException;

    /**
     * Returns all alarms below this Event Folder.
     * Alarms of underlying child Nodes are not returned
     * 
     * @return IAlarm objects or an empty array if no Alarms exist
     * @throws CommunicationException failed to communicate with 
     *     the SPACE server
     * @throws ServerException 
     */
    public IAlarm[] getAllAlarms() throws CommunicationException, ServerException;

    /**
     * Returns all alarms below this Event Folder.
     * Alarms of underlying child Nodes are not returned
     * 
     * @param refresh if <code>true</code> the branch in the Navigator tree is
     *                refreshed before accessing the Alarms, if <code>false</code> 
     *                the branch is only refreshed if the SPACE API client holds 
     *                no information about the existence of alarms
     *                
     * @return Alarm objects or an empty array if no Alarms exist
     * @throws CommunicationException failed to communicate with 
     *     the SPACE server
     * @throws ServerException 
     */
    public IAlarm[] getAllAlarms(boolean refresh) throws CommunicationException, ServerException;
    
    /**
     * Returns a configuration for a new Alarm object. If the Alarm 
     * configuration object will be used to call createAlarm using the same
     * Event Folder object as the origin Event Folder object, this will always succeed, unless the configuration has been changed and become invalid.
     * 
     *  This operation requires the logged-in user to have SPACE Permission
     * <code>Alarm Read</code>.
     * 
     * @return Alarm configuration object
     * @throws CommunicationException failed to communicate with 
     *     the SPACE server
     * @throws ServerException 
     */
    public AlarmConfig getAlarmDefaultConfig() throws ServerException, CommunicationException;
    
    /**
     * Creates an Alarm object using the offered configuration.
     *  
     * This operation requires the logged-in user to have SPACE permission
     * <code>Alarm Create</code>.
     * 
     * @param config the configuration of the Alarm object to be created
     * 
     * @return interface object for the new Alarm
     *
     * @throws CommunicationException failed to communicate with the SPACE server
     * @throws ServerException 
     * @throws InvalidConfigException configuration could not be applied as it 
     *                    defines an invalid or inconsistent Alarm
     * @throws NotPermittedException if any object referenced by the configured 
     *                    Alarm does not exist or if the logged-in user is
     *                    not allowed to access any object referenced by
     *                    the configured Alarm
     */
    public IAlarm createAlarm(AlarmConfig config) throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException;


    /**
     * Returns all Corrective Actions below this Event Folder.
     * CAs of underlying child Nodes are not returned
     * 
     * @return ICA objects or an empty array if no CA exist
     * @throws CommunicationException failed to communicate with 
     *     the SPACE server
     * @throws ServerException 
     */
    public ICorrectiveAction[] getAllCorrectiveActions() throws CommunicationException, ServerException;

    /**
     * Returns all Corrective Actions below this Event Folder.
     * CAs of underlying child Nodes are not returned
     * 
     * @param refresh if <code>true</code> the branch in the Navigator tree is
     *                refreshed before accessing the CAs, if <code>false</code> 
     *                the branch is only refreshed if the SPACE API client holds 
     *                no information about the existence of CAs
     *                
     * @return CA objects or an empty array if no CAs exist
     * @throws CommunicationException failed to communicate with 
     *     the SPACE server
     * @throws ServerException 
     */
    public ICorrectiveAction[] getAllCorrectiveActions(boolean refresh) throws CommunicationException, ServerException;
    
    /**
     * Returns a configuration for a new CA object. If the CA 
     * configuration object will be used to call createCorrectiveAction using the same
     * Event Folder object as the origin Event Folder object, this will always succeed, unless the configuration has been changed and become invalid.
     * 
     *  This operation requires the logged-in user to have SPACE Permission
     * <code>CA Read</code>.
     * 
     * @return CA configuration object
     * @throws CommunicationException failed to communicate with 
     *     the SPACE server
     * @throws ServerException 
     */
    public CorrectiveActionConfig getCorrectiveActionDefaultConfig() throws ServerException, CommunicationException ;
    
    /**
     * Creates an CA object using the offered configuration.
     *  
     * This operation requires the logged-in user to have SPACE permission
     * <code>CA Create</code>.
     * 
     * @param config the configuration of the CA object to be created
     * 
     * @return interface object for the new CA
     *
     * @throws CommunicationException failed to communicate with the SPACE server
     * @throws ServerException 
     * @throws InvalidConfigException configuration could not be applied as it 
     *                    defines an invalid or inconsistent CA
     * @throws NotPermittedException if any object referenced by the configured 
     *                    CA does not exist or if the logged-in user is
     *                    not allowed to access any object referenced by
     *                    the configured CA
     */
    public ICorrectiveAction createCorrectiveAction(CorrectiveActionConfig config) throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException;

        
    /**
     * Returns all TSGs below this Event Folder.
     * TSGs of underlying child Nodes are not returned
     * 
     * @return TSG objects or an empty array if no TSGs exist
     * @throws CommunicationException failed to communicate with 
     *     the SPACE server
     * @throws ServerException 
     */
    public ITSG[] getAllTSGs() throws CommunicationException, ServerException;

    /**
     * Returns all TSGs below this Event Folder.
     * TSGs of underlying child Nodes are not returned
     * 
     * @param refresh if <code>true</code> the branch in the Navigator tree is
     *                refreshed before accessing the TSGs, if <code>false</code> 
     *                the branch is only refreshed if the SPACE API client holds 
     *                no information about the existence of TSGs
     *                
     * @return TSG objects or an empty array if no TSGs exist
     * @throws CommunicationException failed to communicate with 
     *     the SPACE server
     * @throws ServerException 
     */
    public ITSG[] getAllTSGs(boolean refresh) throws CommunicationException, ServerException;
    
    /**
     * Returns a configuration for a new TSG object. If the TSG 
     * configuration object will be used to call createTSG using the same
     * Event Folder object as the origin Event Folder object, this will always succeed, unless the configuration has been changed and become invalid.
     * 
     *  This operation requires the logged-in user to have SPACE Permission
     * <code>TSG Read</code>.
     * 
     * @return TSG configuration object
     * @throws CommunicationException failed to communicate with 
     *     the SPACE server
     * @throws ServerException 
     */
    public TSGConfig getTSGDefaultConfig() throws ServerException, CommunicationException ;
    
    /**
     * Creates an TSG object using the offered configuration.
     *  
     * This operation requires the logged-in user to have SPACE permission
     * <code>TSG Create</code>.
     * 
     * @param config the configuration of the TSG object to be created
     * 
     * @return interface object for the new TSG
     *
     * @throws CommunicationException failed to communicate with the SPACE server
     * @throws ServerException 
     * @throws InvalidConfigException configuration could not be applied as it 
     *                    defines an invalid or inconsistent TSG
     * @throws NotPermittedException if any object referenced by the configured 
     *                    TSG does not exist or if the logged-in user is
     *                    not allowed to access any object referenced by
     *                    the configured TSG
     */
    public ITSG createTSG(TSGConfig config) throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException;
}
