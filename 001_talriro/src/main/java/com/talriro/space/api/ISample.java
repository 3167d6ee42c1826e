package com.talriro.space.api;

import com.talriro.space.api.core.keysys.IsK;

import java.util.Date;
import java.util.List;

/**
 * Chart-dependent data is read per IChart, since getCharts can list several charts for one sample.
 * This covers limits, moving values, violations, owner, division and folder.
 */
public interface ISample
{
	
	/**
	 *  gets the unique identifier.
	 *  @Deprecated
	 *  use getLongId()
	 *  
     *  @return unique Id;
     */
  	@Deprecated
	public int getId();
    
	/**
     *  gets the unique identifier.
     *  @return unique Id;
     */
  	public long getLongId();

	/**
	 *  @return date of sample;
	 */
	public Date getDate();
	
	/**
	 *  @return Name of Parameter the Sample is associated with.
	 */
	public String getParameterName();
	
	/**
	 *  @return Unit of Parameter the Sample is associated with.
	 */
	public String getParameterUnit();
	
	/**
     *  @return identifier of the LDS;
     */
	public int getLdsId();
	
	/**
	 *  Internal Flag
	 *  
     * @throws CommunicationException If any communication problem occurs.
     * @throws           ServerException If any server problem occurs.
     * @throws           NotPermittedException if the current user is not permitted
     *                   to perform the desired action.
	 */
	public void flag()
			throws CommunicationException, ServerException, NotPermittedException;
	
	/**
	 * Counterpart of flag().
	 */
	public void unflag()
			throws CommunicationException, ServerException, NotPermittedException;

	public void setInternalComment( String comment )
			throws CommunicationException, ServerException, NotPermittedException;
	
	/**
	 * Violation comments and corrective actions are set per chart, while the internal comment
	 * belongs to the sample alone.
	 */
	public void setViolationComment( IChart chart, String comment )
			throws CommunicationException, ServerException, NotPermittedException;
	
	public void appendInternalComment( String comment )
			throws CommunicationException, ServerException, NotPermittedException;
	
	public void appendViolationComment( IChart chart, String comment )
			throws CommunicationException, ServerException, NotPermittedException;
	
	public void assignCorrectiveAction( IChart chart, ICorrectiveAction correctiveAction, String comment )
			throws CommunicationException, ServerException, NotPermittedException;
	
	/**
	 * Assigns sample tags to this sample.
	 * @param sampleTags
	 * @param comment
	 * @throws CommunicationException
	 * @throws ServerException
	 */
	public void attachSampleTags(List<ISampleTag> sampleTags, String comment)
			throws CommunicationException, ServerException;
	
	
	/**
	 * Detaches tags from this sample<br/>
	 * @param tags
	 * @param comment
	 * @throws CommunicationException
	 * @throws ServerException
	 */
	public void detachSampleTags(List<ISampleTag> tags, String comment)
			throws CommunicationException, ServerException;
	
	/**
	 * Retrieves assigned value for an IsKe key
	 * 
	 * @param isk
	 * @return Double value if assigned or null if unknown
	 */
	public Double getValue(IsK isk);
	public SampleStatistics getStatistics();
	public SampleSpecLimits getSpecifications();
	/**
	 * Specification Limits bounded to external keykeys
	 * @return
	 */
	public SampleSpecLimits getExtSpecifications();
	
	public String[] getExtractorKeys();
	public String[] getExtractorKeyNames();
	public String[] getDataKeys();
	public String[] getDataKeyNames();
	
	public boolean isInternallyFlagged();
	public boolean isExternallyFlagged();
	public boolean isExcluded();
	public String getInternalComment();
	public String getExternalComment();
	
	public int getSampleSize();
	
	public RawValue[] getRaws();
	public AttributiveValue[] getAttributes();
	public List<Integer> getSelectedRawIndexes();


	public IChart[] getCharts();
	
	/**
	 *	Tests if this Sample lies out of the ranges of other enclosing Samples.
	 * 
	 * @return true if this Sample lies out of the ranges, else false.
	 */
    public boolean isOutOfOrder(IChart configFilterKeys);
	
	/**
	 *	Tests if this Sample's KeyKey values match the all possibly specified
	 * 				IDKeyFilter settings of a chart. Each IDKeyFilter has a list of allowed KeyKey values.
	 * 				A sample dos not match a chart if this sample contains other KeyKey values
	 * 				for the IDKey, bound to the IDKeyFilter
	 * 
	 *  @param		configFilterKeys
	 *  			Chart whose IDKeyFilters are to be 
	 * 				matched by this Sample's KeyKey values.
     *
	 * @return true if this Sample does not match to the given KeyKey values.
	 */
    public boolean isNonMatchingFilterKey(IChart configFilterKeys);
	
	/**
	 *	Gets resulting SPC control limits for this Sample and a given SPC Channel.
	 * 
	 * @return	Resulting control limit values.
	 */
	public SampleLimits getLimits(IChart config);
	
	/**
	 *	Gets moving values (moving range and moving average) for this Sample and a given SPC Channel.
	 * 
	 * @return	moving values.
	 */
	public SampleMovingValues getMovingValues(IChart chart);
	
	
	public SampleViolation[] getViolations(IChart chart); 
	
	/**
	 *  
     *  @return owner of SPC Chart context;
     */
	public String getOwner(IChart chart);
	
	/**
     *  @return division of SPC Chart context;
     */
	public int getDivisionId(IChart chart);
	
	/**
     * 
     *  @return folder of SPC Chart context;
     */
	public int getFolderId(IChart chart);
	
	/**
	 * Unlike attachSampleTags and detachSampleTags, this declares no checked exceptions.
	 */
	public List<ISampleTag> getSampleTags ();
}
