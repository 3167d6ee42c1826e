package com.talriro.space.api;

/**
 * IAlarm objects are representing an Alarm in the SPACE Navigator tree.
 * 
 * IAlarm objects may be used as configuration to evaluate incoming SPC measurements
 * against a defined set of rules. By configuring the Alarms, it is possible to react on value changes or critical values
 * immediately without having to access the measured values.
 * 
 * This operation requires the logged-in user to have SPACE Permission 
 * <code>Alarm Read</code>.
 */
public interface IAlarm extends ISpaceAPIObject {

        /** 
         * Return Event Folder object which is the parent of this Alarm
         * 
         * @return Event Folder object
         */
        public IEventFolder getParent();
        
        /**
        * Move the Alarm to the Wastebasket
        * 
        * This operation requires the logged-in user to have the SPACE permission
        * <code>Alarm Permanently Delete</code>.
        * 
        * @return 0 - deleted permanently, 1 - could not be deleted, the object does not exist anymore
        *
        * @throws CommunicationException failed to communicate with 
        *     the SPACE server
        * @throws ServerException 
        * @throws NotPermittedException the user is not allowed to delete this object
        */
        public short delete() throws CommunicationException, ServerException, NotPermittedException;
        
        /**
         * Return a snapshot of the current configuration of the interface
         * object.
         * 
         * This operation requires the logged-in user to have SPACE Permission
         * <code>Alarm Read</code>.
         * 
         * @return Alarm configuration object
         * @throws CommunicationException failed to communicate with 
         *     the SPACE server
         * @throws ServerException 
         */
        public AlarmConfig getConfig() throws CommunicationException, ServerException;
        
        /**
         * Change the configuration of the Alarm.
         * 
         * This operation requires the logged-in user to have SPACE Permission
         * <code>Alarm Change</code>.
         * 
         * @param config the configuration to be applied to this Alarm
         *
         * @throws CommunicationException failed to communicate with 
         *     the SPACE server
         * @throws ServerException 
         * @throws InvalidConfigException the configuration could not be applied 
         *     as it defines an invalid or inconsistent Alarm setup
         * @throws NotPermittedException if any object referenced by the 
         *     configured Alarm does not exist or if the logged-in user is not
         *     allowed to access any object referenced by the configured 
         *     Alarm.
         */
        public void setConfig(AlarmConfig config) throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException;
        
}
