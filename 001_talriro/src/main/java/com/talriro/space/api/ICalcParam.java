package com.talriro.space.api;

/**
 * This interface is the CalcParam object representation in the API.
 * 
 * This class extends IBookmarkableObject and is used by CalcParam objects in a SPACE Navigator tree.
 *  
 *  This object is a proxy for the object in the server.
 */
public interface ICalcParam extends IBookmarkableObject {

        /**
         * Change the configuration of the CalcParam.
         * 
         * This operation requires the logged-in user to have SPACE Permission
         * <code>CalcParam Change</code>.
         * 
         * @param config the configuration to be applied to this CalcParam
         *
         * @throws CommunicationException failed to communicate with 
         *                           the SPACE server
         * @throws ServerException 
         * @throws InvalidConfigException the configuration could not be applied 
         *                           as it defines an invalid or inconsistent Calculated Parameter
         * @throws NotPermittedException if any object referenced by the 
         *                           configured Calculated Parameter does not
         *                           exist or if the logged-in user is not
         *                           allowed to access any object referenced
         *                           by the configured Calculated Parameter.
         */
        public void setConfig(CalcParamConfig config) throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException;

        /**
         * Return a snapshot of the current configuration of the interface
         * object.
         * 
         * This operation requires the logged-in user to have SPACE Permission
         * <code>Channel Read</code>.
         * 
         * @return CalcParam configuration object
         * @throws CommunicationException failed to communicate with 
         *                         the SPACE server
         * @throws ServerException 
         */
        public CalcParamConfig getConfig() throws CommunicationException, ServerException;

        /** 
         * Return LDS folder object which is the parent of this CalcParam
         * 
         * @return LDS folder object
         */
        public ILDSFolder getParent();
        
        /**
       * Move the CalcParam to the Wastebasket
       * 
       * This operation requires the logged-in user to have the SPACE permission
       * <code>Channel Permanently Delete</code>.
       * 
       * @return 0 - deleted permanently, 1 - could not be deleted, the object does not exist anymore
       *
       * @throws CommunicationException failed to communicate with 
       *                           the SPACE server
       * @throws ServerException 
       * @throws NotPermittedException the user is not allowed to delete this 
       *                           object
       */
      public short delete() throws ServerException, CommunicationException, NotPermittedException;

        
}
