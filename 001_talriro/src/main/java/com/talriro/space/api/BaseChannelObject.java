package com.talriro.space.api;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.filter.StatCalcDs;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.errcod.SimpleTextException;
import com.talriro.space.api.core.SpaceAPIExceptionMapper;
import com.talriro.space.common.CalculationType;
import com.talriro.space.common.SpaceCalculator;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.common.ValuationConstants;
import com.talriro.space.core.ExternalSpec;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.core.LimitTable;
import com.talriro.space.data.ChannelStates;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataChartSetup;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataRouting;
import com.talriro.space.data.QSEvaluationStrategy;
import com.talriro.space.data.ValuationsManager;
import com.talriro.space.data.ValuationsManager.AbstractValuation;
import com.talriro.space.navigator.offrk.DataProcIndex;
import com.talriro.space.navigator.offrk.SpaceOfflineCKCDataSource;
import com.talriro.space.statcalc.CalcLimitsResult;
import com.talriro.utility.CamVector;
import com.talriro.utility.nr.NrException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.omg.CORBA.UserException;

@WhiteClass
abstract class BaseChannelObject extends BookmarkableObject {

	BaseChannelObject(DataObject newDataObject)
			throws ServerException, CommunicationException {
		super(newDataObject);
	}

	void fillConfig(BaseChannelConfig config) {
		// Every BaseChannelObject is backed by a DataCKC; the cast fails for any other DataObject.
		DataCKC dataCKC = (DataCKC)getDataObject();

		super.fillConfig(config);
		
		config.setEmail			(dataCKC.getEmail());
		config.setEmailInherited(dataCKC.isInheritEmail());
		
		//
		// set valuations
		//
		List<AbstractValuation> dataCKCVals = dataCKC.getValuations();
		if (dataCKCVals != null) {
			Valuation[] apiVals = new Valuation[dataCKCVals.size()];
	
			for (int i=0; i<apiVals.length; i++) {
				AbstractValuation absVal = dataCKCVals.get(i);
				// A null valuation is treated as corrupted channel data, not bad input, hence
				// IllegalStateException.
				if (absVal == null)
					throw new IllegalStateException("Valuation list cannot contain null elements!");
	
				apiVals[i] = new Valuation(absVal);
			}
			config.setAttachedValuations(apiVals);
		}
		
		//
		// setting the chart display rules
		//
		List<DataChartSetup> dataCKCCharts = dataCKC.getChartDisplayRules();
		// With no chart rules the config gets null, not an empty array; routing below behaves the
		// same.
		ChartDisplayRulesConfig[] apiCharts = null;
		DataChartSetup dcs = null;
		if (dataCKCCharts != null) {
			apiCharts = new ChartDisplayRulesConfig[dataCKCCharts.size()];
			for (int i=0; i<apiCharts.length; i++) {
				dcs = dataCKCCharts.get(i);
				apiCharts[i] = new ChartDisplayRulesConfig(dcs);
			}
		}
		config.setChartDisplayRulesConfig(apiCharts);
		config.setChartDisplayRulesInherited(dataCKC.isInheritCharts());
		
		//
		// setting limits
		//
		LimitTable lt = dataCKC.getLimits();
		ControlLimitsConfig clc = new ControlLimitsConfig();
		clc.set(lt);
		
		ExternalSpec extSpec = dataCKC.getExtSpec();
		// The external spec is written after clc.set(lt), so its values and enabled flags override
		// whatever the limit table held in those two slots.
		clc.setLimitValue(SampleLimits.EXT_SPEC_UPPER, extSpec.getUsl());
		clc.setLimitValue(SampleLimits.EXT_SPEC_LOWER, extSpec.getLsl());
		clc.setLimitEnabled(SampleLimits.EXT_SPEC_UPPER, extSpec.isUslEnabled());
		clc.setLimitEnabled(SampleLimits.EXT_SPEC_LOWER, extSpec.isLslEnabled());
		config.setControlLimitsConfig(clc);
		
		config.setMovingChartResetDate(dataCKC.getResetDate());
		
		//
		// setting the routing list
		//
		List<DataRouting> dataCKCRoutings = dataCKC.getRouting();
		String[] apiRoutings = null;
		if (dataCKCRoutings != null) {
			apiRoutings = new String[dataCKCRoutings.size()];
			for (int i=0; i<apiRoutings.length; i++) {
				DataRouting dr = dataCKCRoutings.get(i);
				if (dr == null)
					throw new IllegalStateException("Routing list cannot contain null elements!");
				
				apiRoutings[i] = dr.getRoutingAddress();
			}
		}
		config.setRoutingList(apiRoutings);
		config.setRoutingListInherited(dataCKC.isInheritRouting()); 
	}
	
	void applyConfig(BaseChannelConfig config) {
		DataCKC dataCKC = (DataCKC)getDataObject();

		super.applyConfig(config);

		String email = config.getEmail();
		// A null email is stored as an empty string, so reading the config back gives "" and never
		// null.
		dataCKC.setEmail(email != null ? email : "");
		dataCKC.setInheritEmail(config.isEmailInherited()); 
		
		// set valuations
		Valuation[] apiVals = config.getAttachedValuations();
		CamVector<AbstractValuation> dataCKCVals = null;
		// A null array is passed on as null, not as an empty list. The same holds for chart rules
		// and routing below.
		if (apiVals != null) {
			dataCKCVals = new CamVector<AbstractValuation>(apiVals.length);
			// No null check is made here; this relies on checkConfig having rejected null elements
			// and unknown ids.
			for (int i=0; i<apiVals.length; i++) {
				Valuation apiVal = apiVals[i];
				
				ValuationConstants valConst = ValuationConstants.getConstFor(apiVal.getId());
				AbstractValuation absVal = ValuationsManager.getClass(valConst);
				// Valuations are numbered from 0 in array order, while routing entries are
				// numbered from 1. For example, three routing addresses get 1, 2 and 3.
				absVal.setNr((short)i);
				
				apiVal.fillAbstractValuation(absVal);
				
				dataCKCVals.add(absVal);
			}
		}
		dataCKC.setValuations(dataCKCVals);
		
		// setting the chart display rules
		ChartDisplayRulesConfig[] apiCharts = config.getChartDisplayRulesConfig();
		List<DataChartSetup> dataCKCCharts = null;
		if (apiCharts != null) {
			dataCKCCharts = new CamVector<DataChartSetup>(apiCharts.length);
			DataChartSetup dcs = null;
			for (int i=0; i<apiCharts.length; i++) {
				dcs = new DataChartSetup(apiCharts[i].getSpaceChartType().getId(),apiCharts[i].getDisplayRule());
				dataCKCCharts.add(dcs);
			}
		}
		dataCKC.setChartDisplayRules(dataCKCCharts);
		dataCKC.setInheritCharts(config.isChartDisplayRulesInherited());
		
		// setting of the limits
		ControlLimitsConfig clc = config.getControlLimitsConfig();
		LimitTable lt = dataCKC.getLimits();
		// clc.get fills the channel's existing LimitTable in place, and that same table is then
		// set back.
		clc.get(lt);
		dataCKC.setLimits(lt);
		dataCKC.setExtSpec(clc.getExternalSpec());
		
		// set the moving chart reset date
		dataCKC.setResetDate(config.getMovingChartResetDate());
		
		// set the routing list
		String[] apiRoutingAddreses = config.getRoutingList();
		CamVector<DataRouting> dataCKCRouting = null;
		if (apiRoutingAddreses != null) {
			dataCKCRouting = new CamVector<DataRouting>(apiRoutingAddreses.length);
			
			for (int i=0; i<apiRoutingAddreses.length; i++) {
				DataRouting dr = new DataRouting((short)(i+1),apiRoutingAddreses[i]);
				dataCKCRouting.add(dr);
			}
		}
		dataCKC.setRouting(dataCKCRouting);
		dataCKC.setInheritRouting(config.isRoutingListInherited());
	}

	void checkConfig(BaseChannelConfig config, boolean insert)
			throws InvalidConfigException {
		super.checkConfig(config, insert);

		//
		// checking the valuations
		//
		Valuation[] apiVals = config.getAttachedValuations();
		if (apiVals != null) {
			for (int i=0; i<apiVals.length; i++) {
				if (apiVals[i] == null)
					throw new InvalidConfigException("Valuation array cannot contain null elements!");
				
				ValuationConstants valConst = null;
				try {
					valConst = ValuationConstants.getConstFor(apiVals[i].getId());
				}
				catch (IllegalArgumentException iae) {
					throw new InvalidConfigException("The valuation with id = " + apiVals[i].getId() + " does not exist!");
				}
				// The instance from ValuationsManager is used only for this check. Setting the
				// parameters on it makes any exception setParameter throws surface here, before
				// applyConfig runs.
				AbstractValuation absVal = ValuationsManager.getClass(valConst);
				// An unknown id is reported as a config error above. A known id with no valuation
				// class is treated as an internal error instead.
				if (absVal == null) {
					throw new IllegalStateException("Did not get the correspondent abstract valuation for id = " + apiVals[i].getId());
				}
				
				int numParams = apiVals[i].getParameterNum();
				for (int k=0; k<numParams; k++)
					absVal.setParameter(k, apiVals[i].getParameterValue(k));
				
				ValuationEventIdentifier[] valEvIdents = apiVals[i].getAttachedValuationEvents();
				if (valEvIdents != null) {
					// Only the events array's elements are checked; a null array itself is
					// allowed.
					for (short k=0; k<valEvIdents.length; k++)
						if (valEvIdents[k] == null)
							throw new InvalidConfigException("The attached valuations events array cannot contain null elements!");
				}
			}
		}
		
		//
		// checking the limits
		//
		ControlLimitsConfig clc = config.getControlLimitsConfig();
		if (clc == null)
			throw new InvalidConfigException("Control limits config = null");

		//
		// checking the moving chart reset date
		//
		if (config.getMovingChartResetDate() == null)
			throw new InvalidConfigException("Moving chart reset date = null");
		
		//
		// checking the routing
		//
		String[] routingAddresses = config.getRoutingList();
		if (routingAddresses != null) {
			HashSet<String> hs = new HashSet<String>(routingAddresses.length);
			boolean added = true;
			for (int i=0; i<routingAddresses.length; i++) {
				// Blank entries are rejected, but the length and duplicate checks use the
				// untrimmed string. So "a" and " a" count as different entries, and the spaces
				// count toward the 100 limit.
				if (routingAddresses[i] == null || routingAddresses[i].trim().length() == 0)
					throw new InvalidConfigException("Routing array cannot contain null elements");
				
				if (routingAddresses[i].length() > 100)
					throw new InvalidConfigException("Routing list entry[" + i + "] cannot have more than 100 characters");
				
				added = hs.add(routingAddresses[i]);
				if (added == false)
					throw new InvalidConfigException("Routing array cannot contain duplicates");
			}
		}
	}
	
	List<Integer> getChanges(BaseChannelConfig config) {
		return super.getChanges(config);
	}
	
	void isStateChangeAllowed(BaseChannelConfig config, boolean insert, DataCKC dataSPCChannel, String currentState, String newState)
			throws InvalidConfigException {
		//
		// checking the state change
		//
		if (currentState.equals(newState) == false) {
			// A null list of reachable states means no target is allowed, so the change is
			// rejected below.
			String[] avStates = dataSPCChannel.getAvailableStates(currentState,false);
			boolean exist = false;
			for (int i=0; avStates != null && i<avStates.length; i++) {
				if (newState.equals(avStates[i])) {
					exist = true;
					break;
				}
			}
			if (exist == false)
				throw new InvalidConfigException("The user does not have the permission to change the current state in " + newState);
			
			// On insert only reachability is checked; the change list is not consulted.
			if (!insert) {
				//
				// check if the change of the current state allows other changes
				// validate if the CL change is allowed between the 2 states
				//
				List<Integer> changes = getChanges(config);
				// Across a transition, a change is refused only when neither the current nor the
				// new state allows it, so entering or leaving an editable state permits the edit.
				if (ChannelStates.isChangeSettingsEnabled(currentState) == false
						&& ChannelStates.isChangeSettingsEnabled(newState) == false
						&& changes.contains(ChangesConstants.CHANGED))
					throw new InvalidConfigException("The transition from " + currentState + " to " + newState + " does not allow any other change!");
				
				if (ChannelStates.isChangeCLEnabled(currentState) == false
						&& ChannelStates.isChangeCLEnabled(newState) == false
						&& changes.contains(ChangesConstants.CONTROL_LIMITS_CHANGED))
					throw new InvalidConfigException("The transition from " + currentState + " to " + newState + " does not allow the changing of Control Limits!");
			}
		}
		//
		// the 2 states are the same => there is no need to check if the transition is possible
		//
		else { // currentState.equals(newState) == true
			// Even when the state does not change, an insert skips the change checks because there
			// is nothing to compare against.
			if (!insert) {
				//
				// check if the current state allows other changes
				// validate if the limits change is allowed in this state
				//
				List<Integer> changes = getChanges(config);
				if (ChannelStates.isChangeSettingsEnabled(newState) == false
						&& changes.contains(ChangesConstants.CHANGED))
					throw new InvalidConfigException("The state " + newState + " does not allow any other change!");
				
				if (ChannelStates.isChangeCLEnabled(newState) == false
						&& (changes.contains(ChangesConstants.CONTROL_LIMITS_CHANGED)
								|| changes.contains(ChangesConstants.ALARM_LIMITS_CHANGED)
								|| changes.contains(ChangesConstants.EXTERNAL_SPEC_CHANGED)))
					throw new InvalidConfigException("The state " + newState + " does not allow the changing of Limits!");
			}
		}
	}
	
	/**
	 * Uses the valuations and the control limits currently attached to the channel.
	 * 
	 * @param from
	 * @param to
	 * @param countMax	maximum number of samples to be taken into account
	 * @param useOnlyRaw if true, the calculation is based on the raw values; otherwise the statistics are also taken into account
	 * @param strategyName is considered only if not null or empty => use the given strategy to calculate the control limits,
	 * 		otherwise the currently set strategy for the channel is taken into account
	 */
	public ControlLimitsConfig calculateControlLimits(Date from, Date to, int countMax, boolean useOnlyRaw, String strategyName)
		throws ServerException, CommunicationException {

		/* Initialize needed variables */
		ISpcDataProvider ds = null;
		
		try {
			ds = new SpaceOfflineCKCDataSource((DataCKC)getDataObject(),from,to,countMax,false);
		}
		catch (UserException e) {
			SpaceAPIExceptionMapper.throwAPIException(e);
		}
		return calculateControlLimits(ds,useOnlyRaw,strategyName);
	}
	
	/**
	 * Uses the valuations and the control limits currently attached to the channel.
	 * <p>
	 * Only the samples provided as input will be taken into account!
	 * 
	 * @param samples samples to be taken into account for the calculation
	 * @param useOnlyRaw if true, the calculation is based on the raw values; otherwise the statistics are also taken into account
	 * @param strategyName is considered only if not null or empty => use the given strategy to calculate the control limits,
	 * 		otherwise the currently set strategy for the channel is taken into account
	 */
	public ControlLimitsConfig calculateControlLimits(ISample[] samples, boolean useOnlyRaw, String strategyName) throws ServerException, CommunicationException {
		// Each element must be a Sample instance, because the cast below fails for any other
		// ISample implementation.
		if (samples == null || samples.length == 0)
			throw new IllegalArgumentException("sample array is null or empty");

		List<SpcSample> dataSamples = new ArrayList<SpcSample>(samples.length);
		for (int i=0; i<samples.length; i++)
			dataSamples.add(((Sample)samples[i]).getSpcSample());

		DataCKC dataCKC = (DataCKC)getDataObject();

		ISpcDataProvider ds = null;
		try {
			ds = new SpaceOfflineCKCDataSource(dataCKC, dataSamples);
			return calculateControlLimits(ds, useOnlyRaw,strategyName);
		} catch (UserException e) {
			SpaceAPIExceptionMapper.throwAPIException(e);
			return null;
		}
	}
	
	private ControlLimitsConfig calculateControlLimits(ISpcDataProvider ds, boolean useOnlyRaw, String strategyName) throws ServerException, CommunicationException {
		/* Initialize needed variables */
		StatCalcDs                  mds;
		SpaceCalculator             cp;
		
		/* check if the raw values are available in DS */
		try {
			ds.makeAllRawValuesAvailable();
		} catch (UserException ue) {
			SpaceAPIExceptionMapper.throwAPIException(ue);
		}
		
		DataCKC dataCKC = (DataCKC)getDataObject();
		LimitTable lt = dataCKC.getLimits();
		// The calculation works on a clone, so the channel's own limit table is never changed by
		// it; callers get the result only through the returned config.
		LimitTable ltCopy = lt.clone();

		int chartDesignId     = dataCKC.getChartDesignId();

		mds = new StatCalcDs(ds);

		/* no strategy given: use the strategy currently set in the channel's object */
		if (strategyName == null || strategyName.length() == 0) {
			QSEvaluationStrategy strategy = dataCKC.getStatSetup().getStrategy();
			strategyName = strategy != null ? strategy.getName() : "";
		}

		SpcChartSetup setup = dataCKC.getSpcChartSetup();
		
		cp = new SpaceCalculator(mds, setup, chartDesignId, useOnlyRaw ? CalculationType.FROM_RAW_VALUES : CalculationType.FROM_STATISTICS, strategyName);
		try {
			CalcLimitsResult clResult = cp.calcLimits (ltCopy,dataCKC.isExtClMode());
			// This slot is enabled on the copy after the calculation, before it is handed to the
			// data source and the returned config.
			ltCopy.setLimitEnableAt(LimitTable.LIMIT_ALL, true);
			ds.setCalculatedData(ltCopy,clResult);
			
			ControlLimitsConfig clc = new ControlLimitsConfig();
			clc.setCalclimitsResult(clResult);
			clc.set(ltCopy);
			return clc;
		} catch (SimpleTextException te) {
			// Only the message of the text exception is kept; its type and stack are not passed
			// on.
			throw new IllegalStateException(te.getMessage());
		} catch (UserException ue) {
			SpaceAPIExceptionMapper.throwAPIException(ue);
			return null;
		} catch (NrException ne) {
			SpaceAPIExceptionMapper.throwAPIException(ne);
			return null;
		} catch (RuntimeException re) {
			SpaceAPIExceptionMapper.throwAPIException(re);
			return null;
		} finally {
			// The StatCalcDs is disposed on every path, including the early returns after
			// exception mapping.
			mds.dispose();
		}
	}

	/**
	 * Uses the limits currently attached to the channel.
	 * 
	 * @param from
	 * @param to
	 * @param countMax maximum number of samples to consider
	 * @param processIndexes Array of process indexes to be calculated.
	 * @param cutSpecChange forced to false for normalized channels
	 * @param onlyFromRaws if true, the calculation is done based on raw values, even if some statistics based on the same raw values are available
	 * @param strategyName the strategy to be taken into account for the calculation
	 */
	public void calculateProcessIndexes(Date from, Date to, int countMax, ProcessIndex[] processIndexes, boolean cutSpecChange, boolean onlyFromRaws, String strategyName)
		throws ServerException, CommunicationException {

		/* Initialize needed variables */
		SpaceOfflineCKCDataSource ds = null;
		
		try {
			ds = new SpaceOfflineCKCDataSource((DataCKC)getDataObject(),from,to,countMax,false);
		}
		catch (UserException e) {
			SpaceAPIExceptionMapper.throwAPIException(e);
		}
		calculateProcessIndexes(ds,processIndexes,cutSpecChange,onlyFromRaws,strategyName);
	}

	/**
	 * Uses the limits currently attached to the channel.
	 * <p>
	 * IMPORTANT: Only the samples provided as input will be taken into account!
	 * 
	 * @param samples samples to be taken into account for the calculation
	 * @param processIndexes Array of process indexes to be calculated.
	 * @param cutSpecChange forced to false for normalized channels
	 * @param onlyFromRaws if true, the calculation is done based on raw values, even if some statistics based on the same raw values are available
	 * @param strategyName the strategy to be taken into account for the calculation
	 */
	public void calculateProcessIndexes(ISample[] samples, ProcessIndex[] processIndexes, boolean cutSpecChange, boolean onlyFromRaws, String strategyName)
		throws ServerException, CommunicationException {
		if (samples == null || samples.length == 0)
			throw new IllegalArgumentException("sample array is null or empty");

		List<SpcSample> dataSamples = new ArrayList<SpcSample>(samples.length);
		for (int i=0; i<samples.length; i++)
			dataSamples.add(((Sample)samples[i]).getSpcSample());

		SpaceOfflineCKCDataSource ds;
		try {
			ds = new SpaceOfflineCKCDataSource((DataCKC)getDataObject(), dataSamples);
			calculateProcessIndexes(ds,processIndexes,cutSpecChange,onlyFromRaws,strategyName);
		} catch (UserException e) {
			SpaceAPIExceptionMapper.throwAPIException(e);
		}
	}

	private void calculateProcessIndexes(ISpcDataProvider ds,
			ProcessIndex[] processIndexes, boolean cutSpecChange, boolean onlyFromRaws,
			String strategyName) throws ServerException, CommunicationException {
		if (processIndexes == null || processIndexes.length == 0)
			throw new IllegalArgumentException("process indexes array is null or empty");

		List<DataProcIndex> pi2BeCalculated = new ArrayList<DataProcIndex>();
		for (int i=0; i<processIndexes.length; i++)
			pi2BeCalculated.add(processIndexes[i].getDataProcessIndex());
		
		/* check if the raw values are available in DS */
		try {
		    ds.makeAllRawValuesAvailable();
		} catch (UserException ue) {
			SpaceAPIExceptionMapper.throwAPIException(ue);
		}
		
		DataCKC dataCKC = (DataCKC)getDataObject();
		// For any channel that is not NOT_NORMALIZED, the caller's cutSpecChange is ignored and
		// treated as false.
		if (dataCKC.getNormalizationMode() != NormalizationMode.NOT_NORMALIZED)
			cutSpecChange = false;

		int chartDesignId     = dataCKC.getChartDesignId();

		StatCalcDs mds        = new StatCalcDs(ds);
		
		SpcChartSetup setup = dataCKC.getSpcChartSetup();
		SpaceCalculator cp = new SpaceCalculator(mds,setup,chartDesignId, onlyFromRaws ? CalculationType.FROM_RAW_VALUES : CalculationType.FROM_STATISTICS, strategyName);
		try {
			cp.calcProcInds(pi2BeCalculated, cutSpecChange);
			
			// Results are copied back by position, so calcProcInds must keep both the count and
			// the order of the list. This check catches only a count mismatch.
			if (pi2BeCalculated.size() != processIndexes.length)
				throw new IllegalStateException("Not all process indexes were calculated");
			
			for (int i=0; i<processIndexes.length; i++)
				processIndexes[i].setValue(pi2BeCalculated.get(i).getValue());
		} catch (Exception ex) {
			SpaceAPIExceptionMapper.throwAPIException(ex);
		} finally {
			mds.dispose();
		}
	}
	
	/**
	 * Gets samples from a SPC channel/comparison instance.
	 * 
	 * @param from
	 * @param to
	 * @param sampleCount
	 * @param daysCount
	 * @param countFlaggedSamples
	 *
	 * @return Empty array for deleted objects or when no samples are found; null if the data source could not be created
	 */
	public ISample[] getSamples(Date from, Date to, int sampleCount, int daysCount, boolean countFlaggedSamples)
		throws CommunicationException,
		ServerException {

		// Objects marked for deletion always yield the shared empty array, without querying.
		if (isMarkedForDeletion())
			return Sample.NO_SAMPLES;
		
		// Times are converted to whole epoch seconds, and a null bound becomes 0. For example, a
		// Date of 1,700,000,000,999 ms gives 1,700,000,000.
		SpcSelectionInterval selInterval =
			new SpcSelectionInterval(from == null ? 0 : (int)(from.getTime()/1000),to == null ? 0 : (int)(to.getTime()/1000),daysCount,sampleCount,false);

		/* Set the restriction option for querying the database! */
		if (sampleCount <= 0 && daysCount <= 0) {
			selInterval.setRestrictionOption(SpcSelectionInterval.RestrictionOption.NO_RESTRICTION);
		} else if (sampleCount <= 0) {
			selInterval.setRestrictionOption(SpcSelectionInterval.RestrictionOption.AT_MOST_DAYS);
		} else if (daysCount <= 0) {
			selInterval.setRestrictionOption(SpcSelectionInterval.RestrictionOption.AT_MOST_SAMPLES);
		} else {
			/* If both are valid, check for samples first! */
			selInterval.setRestrictionOption(SpcSelectionInterval.RestrictionOption.AT_LEAST_SAMPLES);
		}
		// The flag is inverted: countFlaggedSamples=true means flagged samples are counted.
		selInterval.setFlaggedSamplesNotCount(!countFlaggedSamples);

		SpaceOfflineCKCDataSource ds = null;
		try {
			ds = new SpaceOfflineCKCDataSource((DataCKC)getDataObject(), selInterval);
		} catch (UserException e) {
			SpaceAPIExceptionMapper.throwAPIException(e);
		}
		// ds stays null only if exception mapping returns instead of throwing. That case yields
		// null, as distinct from the empty array for no samples.
		if (ds == null) {
			return null;
		}
		if (ds.isEmpty()) {
			return Sample.NO_SAMPLES;
		}
		List<SpcSample> samples = ds.getSamples();
		ISample[] sampleArray = new ISample[samples.size()];
		for (int i=0; i<samples.size(); i++)
			sampleArray[i] = new Sample(samples.get(i));
		
		return sampleArray;
	}
	
	// DELETE AREA queries
	@Override
	public boolean isSupportingUndelete() {
		return true;
	}
	
	public short delete(boolean cascade, boolean deleteSamples)
		throws CommunicationException,
		ServerException,
		NotPermittedException {
		return delete(cascade, deleteSamples, "API Delete");
	}

	/**
	 * @param cascade if true, the dependent objects are deleted too
	 * @param deleteSamples currently not used
	 * @param revisionComment
	 * @return The deletion state of the object after the current delete operation.
	 * @throws CommunicationException 
	 * @throws NotPermittedException 
	 */
	public short delete(boolean cascade, boolean deleteSamples, String revisionComment)
		throws CommunicationException, ServerException, NotPermittedException {

		// Deleting twice is a state error, not a permission error; permissions are checked only
		// for objects not yet marked.
		if (isMarkedForDeletion())
			throw new IllegalStateException("The SPACE SPC object is already deleted!");

		if (!isDeleteAllowed())
			throw new NotPermittedException("No delete permission for SPACE SPC object " + getId());

		// Cascade needs its own permission in addition to the plain delete permission.
		if (cascade && !isDeleteCascadeAllowed())
			throw new NotPermittedException("No delete cascade permission for SPACE SPC object " + getId());

		try {
			DataCKC dataCKC = (DataCKC)getDataObject();
			// A null result returns 0. A non-null result is an error with cascade and returns 1
			// without cascade.
			Object result = dataCKC.simpleDelete(cascade ? 128 : 32, revisionComment);
			if (result == null) return 0;

			if (cascade)
				throw new IllegalStateException("The SPACE SPC object could no be deleted!");

			return 1;
		} catch (UserException ue) {
			SpaceAPIExceptionMapper.throwAPIException(ue);
			// Reached only if exception mapping returns; the caller then still gets an exception.
			throw new NotPermittedException("The SPACE SPC object could no be deleted!");		
		}
	}

	public short undelete(String revisionComment) throws CommunicationException, ServerException, NotPermittedException {

		// Only marked objects can be undeleted. The same delete permission covers both directions.
		if (!isMarkedForDeletion())
			throw new IllegalStateException("The SPACE SPC object is not marked for deletion!");

		if (!isDeleteAllowed())
			throw new NotPermittedException("No delete/undelete permission for SPACE SPC object " + getId());

		try {
			DataCKC dataCKC = (DataCKC)getDataObject();
			dataCKC.simpleUndelete(revisionComment);
			// Successful undelete always reports 2, alongside 0 and 1 from delete.
			return 2;
		} catch (UserException ue) {
			SpaceAPIExceptionMapper.throwAPIException(ue);
			throw new NotPermittedException("The SPACE SPC object could no be undeleted!");
		}
	}

	public short permanentlyDelete() throws CommunicationException, ServerException, NotPermittedException {

		if (!isMarkedForDeletion())
			throw new IllegalStateException("The SPACE SPC object is not marked for deletion!");

		if (!isPermanentlyDeleteAllowed())
			throw new NotPermittedException("No permanently delete permission for SPACE SPC object " + getId());

		try {
			DataCKC dataCKC = (DataCKC)getDataObject();
			// A non-null result is treated as failure here, unlike the non-cascading delete above.
			Object result = dataCKC.simpleDelete(8192, "");
			if (result != null) throw new IllegalStateException("The SPACE SPC object could no be permanently deleted!");
			return 0;
		} catch (UserException ue) {
			SpaceAPIExceptionMapper.throwAPIException(ue);
			throw new NotPermittedException("The SPACE SPC object could no be permanently deleted!");		
		}
	}

	public int getChannelId() {
		DataCKC dataCKC = (DataCKC)getDataObject();
		return dataCKC.getChId();
	}

	public int getCkcId() {
		DataCKC dataCKC = (DataCKC)getDataObject();
		return dataCKC.getCkcId();
	}
	
	
	@DSWhiteTest1
	SpaceOfflineCKCDataSource getDataSource(Date from, Date to, int countMax) throws ServerException, CommunicationException{
		SpaceOfflineCKCDataSource ds = null;
		try {
			ds = new SpaceOfflineCKCDataSource((DataCKC)getDataObject(),from,to,countMax,false);
		} catch (Exception e) {
			SpaceAPIExceptionMapper.throwAPIException(e);
		}
		return ds;
	}
	
	@DSWhiteTest2
	SpaceOfflineCKCDataSource getDataSourceFrom(SpaceOfflineCKCDataSource source) throws ServerException, CommunicationException{
		// Builds a new source for this channel from another source's samples, so that source's
		// selection is reused without querying again.
		List<SpcSample> sampleArray = source.getSamples();
		SpaceOfflineCKCDataSource ds = null;
		
		try {
			ds = new SpaceOfflineCKCDataSource((DataCKC)getDataObject(),sampleArray);
		} catch (Exception e) {
			SpaceAPIExceptionMapper.throwAPIException(e);
		}
		return ds;
	}
}
