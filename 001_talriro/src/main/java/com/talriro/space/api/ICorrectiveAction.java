package com.talriro.space.api;

/**
 * Corrective Action objects are representing a CA in the SPACE Navigator tree.
 * 
 * CA objects are used to perform actions on the the configured email recipients.
 * 
 * This operation requires the logged-in user to have SPACE Permission 
 * <code>CA Read</code>.
 */
public interface ICorrectiveAction extends ISpaceAPIObject {

        /** 
         * Return Event Folder object which is the parent of this CA
         * 
         * @return Event Folder object
         */
        public IEventFolder getParent();
        
        /**
       * Move the CA to the Wastebasket
       * 
       * This operation requires the logged-in user to have the SPACE permission
       * <code>CA Permanently Delete</code>.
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
         * <code>CA Read</code>.
         * 
         * @return CA configuration object
         * @throws CommunicationException failed to communicate with 
         *     the SPACE server
         * @throws ServerException 
         */
        public CorrectiveActionConfig getConfig() throws CommunicationException, ServerException;
        
        /**
         * Change the configuration of the CA.
         * 
         * This operation requires the logged-in user to have SPACE Permission
         * <code>CA Change</code>.
         * 
         * @param config the configuration to be applied to this CA
         *
         * @throws CommunicationException failed to communicate with 
         *     the SPACE server
         * @throws ServerException 
         * @throws InvalidConfigException the configuration could not be applied 
         *     as it defines an invalid or inconsistent CA setup
         * @throws NotPermittedException if any object referenced by the 
         *     configured CA does not exist or if the logged-in user is not
         *     allowed to access any object referenced by the configured CA.
         */
        public void setConfig(CorrectiveActionConfig config) throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException;
        
}
