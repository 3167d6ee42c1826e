package com.talriro.space.api;

import java.util.Date;

/**
 * CKC objects are representing <i>Control Charts</i> in the SPACE Navigator tree.
 * 
 * CKC objects may be used as configuration to establish a long-term storage of a process event curve together with all significant parameters of the ControlChart.
 * 
 * This operation requires the logged-in user to have SPACE Permission 
 * <code>Control Chart Read</code>.
 */
public interface ICKC extends IBookmarkableObject, IChart {

    /**
     * Returns the configuration of the CKC
     * 
     * The user must be the owner of the CKC
     * 
     * @return configuration of the object
     */
    public CKCConfig getConfig() throws CommunicationException, ServerException;

    /**
     * Sets the configuration of the CKC
     * 
     * The user must be the owner of the CKC
     * 
     * @param config the configuration
     * @param comment the reason of the recalculation
     */
    public void setConfig(CKCConfig config, String comment) throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException;
    
    /**
     *  Returns parent object of this CKC.
     *  
     * @return parent SPC Channel containing the CKC
     */
    public ISPCChannel getParent();
    
    
    /**
     * Removes or marks a Chart without permanently erasing it from the database.
     * 
     * Control Charts can be deleted without permanently erasing them from the
     * database. In this case, the objects are flagged as being deleted and can
     * be restored later by using Chart.undelete(String comment).
     * 
     * This operation can only be called by the owner of the Chart.
     *          
     * @param recursive all of objects below the object will be deleted as well
     * @param permanently the object will not be flagged as deleted, but will be permanently erased from the database
     * 
     * @return 0 - deleted permanently, 1 - disabled
     *
     * @throws CommunicationException failed to communicate with 
     *         the SPACE server
     * @throws ServerException 
     * @throws NotPermittedException the user is not allowed to delete this object
     */
    public short delete(boolean recursive, boolean permanently) throws CommunicationException, ServerException, NotPermittedException;

    /**
     * Removes or marks a Chart and all objects under it without permanently erasing them from the database.
     * 
     * Control Charts can be deleted without permanently erasing them from the
     * database. In this case, the objects are flagged as being deleted and can
     * be restored later by using Chart.undelete(String comment).
     * 
     * This operation can only be called by the owner of the Chart.
     *          
     * @param recursive all of objects below the object will be deleted as well
     * @param permanently the object will not be flagged as deleted, but will be permanently erased from the database
     * @param comment the reason of the recalculation
     * 
     * @return 0 - deleted permanently, 1 - disabled
     *
     * @throws CommunicationException failed to communicate with 
     *         the SPACE server
     * @throws ServerException 
     * @throws NotPermittedException the user is not allowed to delete this object
     */
    public short delete(boolean recursive, boolean permanently, String comment) throws CommunicationException, ServerException, NotPermittedException;
    
    
    /**
     * Removes the deleted flag from this CKC object
     * 
     * This operation requires the logged in user to be owner of the Chart.
     * 
     * @param comment the reason of the recalculation
     * 
     * @return 0 - undeleted, -1 - aborted, CKC object has not been flagged as deleted
     * 
     * @throws CommunicationException failed to communicate with the SPACE server
     * @throws ServerException 
     * @throws NotPermittedException if the logged-in user is not allowed to undelete the object
     */
    public short undelete(String comment) throws CommunicationException, ServerException, NotPermittedException;
    
    /**
     * Marks the Chart as permanent deleted
     * 
     * Only a Chart, which has been deleted without permanent erasing can be permanently deleted.
     * 
     * This operation requires the logged-in user to be the owner of the list object.
     * 
     * @return result 0 - permanent deleted, -3 - object not deleted, no object before
     * 
     * @throws CommunicationException failed to communicate with the SPACE server
     * @throws ServerException 
     * @throws NotPermittedException if the logged-in user is not allowed to permanent delete the object
     */
    public short permanentlyDelete() throws CommunicationException, ServerException, NotPermittedException;

    /**
     * Recalculates the control limits of the SPC Channel's Measured Values in a date range
     * 
     *  The user must be the owner of the CKC
     * 
     * @param start start time
     * @param end end time
     * @param eUC number of samples per subgroup
     * @param outliers if calculations should exclude/include outliers
     * @param comment the reason of the recalculation
     * 
     * @return the new Control Limits
     */
    public ControlLimitsConfig calculateControlLimits(Date start, Date end, int eUC, boolean outliers, String comment) throws ServerException, CommunicationException;
    
    /**
     * Recalculates the control limits of the SPC Channel's Measured Values
     * 
     *  The user must be the owner of the CKC
     * 
     * @param samples the used Samples
     * @param outliers if calculations should exclude/include outliers
     * 
     * @return the new Control Limits
     * 
     * @param comment the reason of the recalculation
     */
    public ControlLimitsConfig calculateControlLimits(ISample[] samples, boolean outliers, String comment) throws ServerException, CommunicationException;
    
    /**
     * Recalculates the process indexes of the SPC Channel's Measured Values
     * 
     *  The user must be the owner of the CKC
     * 
     * @param start start time
     * @param end end time
     * @param eUC number of samples per subgroup
     * @param pi the Process Indexes for which should be recalculated
     * @param outliers if calculations should exclude/include outliers
     * @param result whether the results should be stored in the CKC Configuration
     * @param comment the reason of the recalculation
    */
    public void calculateProcessIndexes(Date start, Date end, int eUC, ProcessIndex[] pi, boolean outliers, boolean result, String comment) throws ServerException, CommunicationException;
    
    /**
     * Recalculates the process indexes of the SPC Channel's Measured Values
     * 
     *  The user must be the owner of the CKC
     * 
     * @param samples the samples
     * @param pi the Process Indexes for which should be recalculated
     * @param outliers if calculations should exclude/include outliers
     * @param result whether the results should be stored in the CKC Configuration
     * @param comment the reason of the recalculation
    */
    public void calculateProcessIndexes(ISample[] samples, ProcessIndex[] pi, boolean outliers, boolean result, String comment) throws ServerException, CommunicationException;

    /**
     * Gets an array of the samples on the chart. The samples are ordered in the
     * database. The measurements of each sample are unordered.
     * 
     * This operation requires SPACE Permission
     * <code>Sample Read</code>.
     * 
     * This operation is also controlled by the SPACE period configuration for object permissions.
     * 
     * @param startDate the sample window is limited to samples measured not before this date, this parameter can be <code>null</code>
     * @param endDate the sample window is limited to samples measured not after this date, this parameter can be <code>null</code>
     * @param skip samples count to skip from beginning of range 
     * @param max maximum number of samples to be returned, 0 = no limit.
     * @param newestFirst the samples are returned beginning with the youngest (otherwise the oldest)
     * 
     * @return samples
     *
     * @throws CommunicationException failed to communicate with the SPACE server
     * @throws ServerException 
     */
    public ISample[] getSamples(Date startDate, Date endDate, int skip, int max, boolean newestFirst) throws CommunicationException, ServerException;
}
