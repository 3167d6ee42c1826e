package com.talriro.space.core;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.chart.spc.sample.SampleContextData;
import com.talriro.navigator.hierarchy.IHierarchyOwnedObject;
import com.talriro.space.data.DataChartSetup;
import com.talriro.space.data.DataLdsFolder;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataSPCChannel;
import com.talriro.space.data.DataSpaceStatSetup;

import java.util.List;

import org.omg.CORBA.UserException;

/**
 * Functionality required for creation and configuration of charts.<br>
 * It only defines the operations for the frontend module.
 *
 */
public interface IChartConfigProvider extends ISampleSelection, IMatchingProvider, IHierarchyOwnedObject {

	/**
	 * Upper bounds for the lengths of parameter and chart names, as interface constants shared by
	 * all providers.
	 */
	public final static int MAX_LENGTH_PARAM_NAME = 256;
	/**
	 * Same limit as MAX_LENGTH_PARAM_NAME; the two can be changed independently.
	 */
	public final static int MAX_LENGTH_CHART_NAME = 256;

	/**
	 * Return the id of this object.
	 * @return The id of this object.
	 */
	public int getId();

	/**
	 * Return the channel id for this CKC, or -1 if this object is a channel. 
	 * @return The id of the channel. 
	 */
	public int getChId();
		
	/**
	 * Return the CKC id, or -1 if this object is a channel.
	 * @return The id of the CKC id.
	 */
	public int getCkcId();
	
	/**
	 * Return the parent lds folder for this channel or CKC. 
	 * @return The parent lds folder for this CKC or channel.
	 */
	public DataLdsFolder getParentLdsFolder();
	
	/**
	 * Return true if this provider describes an CKC, false otherwise.
	 * @return True for CKC, false for channel.
	 */
	public boolean isCkc();
	
	/**
	 * Return true if this is a channel, false otherwise.
	 * @return True for channel, false otherwise.
	 */
	public boolean isChannel();
	
	/**
	 * Return true if this provider is a query, false otherwise.
	 * @return True if the provider is a query, false otherwise.
	 */
	public boolean isQuery();
	
	
	/**
	 * Return the parameter name of this provider.
	 * @return The parameter name of this provider.
	 */
	public String getParameterName();
	
	/**
	 * The parameter unit of this provider.
	 * @return The parameter unit of this provider.
	 */
	public String getParameterUnit();

	/**
	 * Return all the external keys ids, which are not containing in their key values a star.
	 * @return The ids of the external keys, which the key values do not contain a star.
	 */
	public short[] getAllNonStarExkeyIds();

	/**
	 * Return the values of the external key which do not contain a star in their values.
	 * @return The array of values of external key ids which do not contains a star in their values.
	 */
	public String[] getAllNonStarExkeyValues();

	/**
	 * Return a list of possible wildcard external key combinations.
	 * For each combination the wildcard values will be replaced 
	 * with the real values of a sample.
	 * Return null if the exkey values don't contain wildcards.
	 * @return a list of possible wildcard exkey combinations or
	 * 			null if the exkeys don't contain wildcards.
	 */
	public List<SampleContextData> getWildcardsExkeys();
	
	/**
	 * Return the number of digits after the decimal point.
	 * @return The number of digits after the decimal point.
	 */
	public short getDigits();
	
	/**
	 * Return the maximum number of samples which will be shown in an online chart.
	 * @return The maximum number of samples which will be shown in an online chart.
	 */
	public int getMostSamples();
	
	/**
	 * Return the calculation window when new samples arrive.
	 * @return The calculation window when new samples arrive.
	 */
	public short getExtSampleWindow();
	
	/**
	 * Return the number of offline samples.
	 * @return The number of offline samples.
	 */
	public int getSamplesOffline();
	
	/**
	 * Return true if this object is acting as attributive data.
	 * @return True if this object is acting as attributive, false otherwise.
	 */
	public boolean isAttributive();

	/**
	 * Return true if this object is deleted, false otherwise.
	 * @return True if this object is deleted, false otherwise.
	 */
	public boolean isDeleted();

	/**
	 * Returns the normalization mode that will be used for normalized or trend charts
	 * @return The normalization mode that will be used for normalized or trend charts
	 */
	public NormalizationMode getNormalizationMode();


	
	/**
	 * Return the SPC chart setup of this object.
	 * @return The SPC chart setup of this object.
	 */
	public SpcChartSetup getSpcChartSetup();
	
	/**
	 * Return the space stat setup which contains the calculation parameters.
	 * @return The space stat setup which contains the calculation parameters.
	 */
	public DataSpaceStatSetup getStatSetup();
	
	/**
	 * Return a list of chart display rules for this IChartConfigProvider.
	 * @return a list of chart display rules for this IChartConfigProvider.
	 */
	public List<DataChartSetup> getChartDisplayRules();
	
	/**
	 * Returns a string describing the state of a SPC channel for instance (ACTIVE, INACTIVE, GUARANTEED_BY_DATABASE).
	 * @return a string describing the state of a SPC channel for instance (ACTIVE, INACTIVE, GUARANTEED_BY_DATABASE).
	 */
	public String getDataObjectState();

	/**
	 * Return the simplified SPCChannel object.
	 * If this object is a CKC, the CKC will be filled with its members.
	 * @return The SPCChannel object, with or without the CKC members.
	 * @throws UserException 
	 */
	public DataSPCChannel getDataSpcChannel() throws UserException;
		
	/**
	 * Return the external spec of this channel.
	 * @return The external spec of this channel.
	 */
	public ExternalSpec getExtSpec();
	
	/**
	 * Return if the reset moving chart function is supported for this object.
	 * @return If the reset moving chart function is supported for this object.
	 */
	public boolean isResetMovingChartSupported();
	
	/**
	 * Return the prerun length for this object.
	 * @return The prerun length for this object.
	 */
	public short getPrerunLength();

	/**
	 * Returns LDS limits, if not available null
	 */
	public LimitTable getLimits();

	
	/**
	 * Return true if ext. calc. limit mode is active, false otherwise.
	 * @return True if ext. calc. limit mode is active. 
	 */
	public boolean isExtClMode();
		
	/**
	 * Return a list with all children of this DataObject.
	 * @return A list with all children of this DataObject.
	 * @throws UserException 
	 */
	public List<DataObject> getChildren() throws UserException;
	
	/**
	 * Reloads the CKC and LDS details or raises an exception if this is a Channel or Query
	 * This should be called if lds or ckc are flagged as DETAILS_LOADED.
	 */
	public void fetchDetailsExt();

	
	public String[] getCFValues();
	
	/**
	 * @return if read operation is allowed.
	 */
	public boolean isReadAllowedUA();
	
	/**
	 * Returns if it is allowed to change control limits for this provider.
	 * @return If it is allowed to change control limits for this provider.
	 */
	public boolean isControlLimitChangeAllowed();

}
