package com.talriro.space.inputapi;

import org.omg.CORBA.UserException;

/**
 * hook for SPACE Calculation requests.
 */
public interface SpaceRequestHook {
    /**
     * invoke this adapter
     * @param rqt the prepared SPACE request
     * @return true to proceed with request fulfillment, false if the request is rejected. 
     */
    public boolean invoke( SpaceRequest rqt ) throws UserException;
}
