/*
 * Holds a parameter as a non-empty array of individual raw values, each carrying exkey and datkey
 * string arrays, and implements the Parameter formula operations on them. Each operation builds a
 * new result array and wraps it in a new RawValuesParameter. Key arrays for the result are taken
 * from the first operand. Arithmetic methods copy the Spec and apply the same operation to it,
 * while sin, cos and abs drop it. Statistics are derived lazily from the raw values on the first
 * getStatistics call. The matchRawKeys operations first average values that share the chosen keys
 * within each operand, then pair values across the two operands whose keys match.
 */
package com.talriro.space.statcalc;

import com.talriro.space.inputapi.SpaceRawValue;
import com.talriro.space.inputapi.SpaceStatistics;
import com.talriro.utility.nr.NrLib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * class for Parameters with "Raw" values
 * 
 */
public final class RawValuesParameter extends Parameter {

	/**
	 * creates a new parameter containing some raw values
	 * 
	 * @param theRawValues
	 *            The raw values for the new parameter
	 */
	public RawValuesParameter(SpaceRawValue[] theRawValues) {
		// Passes sample id -1 and null statistics, so getStatistics later builds the statistics
		// from the raw values themselves.
		this(-1, theRawValues, null);
	}
	/**
	 * creates a new parameter containing some raw values
	 * @param sampleId the Id of the sample that contains thoses raw values
	 * @param theRawValues the raw values of the sample
	 * @param theStatistics the statistics of the corresponding parameter
	 */
	 RawValuesParameter(long sampleId,  SpaceRawValue[] theRawValues, SpaceStatistics theStatistics) {
		super(sampleId,theStatistics);
		this.rawValue = theRawValues;
		// The check runs after the super call, so a null or empty array still reaches the
		// superclass before being rejected. Every other method relies on rawValue[0] existing and
		// on length being at least 1.
		if (rawValue==null || rawValue.length == 0) {
			throw new IllegalArgumentException("Raw Value Parameters must have raw values");
		}
	}
	
	/**
	 * This is a convenient public method to create a parameter with
	 * contained the given values.
	 * 
	 * @param values the plain values, used as raw values without key values
	 * @return a new raw value parameter holding the given values
	 */
	public static Parameter createRawFromValues(double[] values) {
		// Each value gets null exkey and datkey arrays. An empty input array reaches the
		// constructor and ends in IllegalArgumentException.
		SpaceRawValue[] rawValues = new SpaceRawValue[values.length];
		for (int i=0;i<rawValues.length;i++) {
			rawValues[i] = new SpaceRawValue(values[i], null, null);
		}
		return new RawValuesParameter(rawValues);
	}

	// array of raw value
	private SpaceRawValue[] rawValue = null;

	/**
	 * @return Returns the rawValue.
	 */
	@Override
	public SpaceRawValue[] getRawValue() {
		// Returns the held array itself, not a copy, so a caller that changes an element changes
		// this parameter.
		return rawValue;
	}

	/*
	 * plus two raw parameters value by value; result sample size is the
	 * sample size of the operands
	 */
	@Override
	public Parameter plus(Parameter secondOperand, boolean enableCompressed)
	throws FormulaException {
		Parameter resultParam;

		// A single-value operand is treated as a scalar. Example: [1,2,3] plus a parameter with
		// sample size 1 and mean 5 gives [6,7,8].
		if (secondOperand.getStatistics().getSampleSize()==1) {	
			// if second parameter contains only one value				
			resultParam = plusWithoutSpecs(secondOperand.getStatistics().getMean());				
		} else if (getStatistics().getSampleSize() == 1) {
			// if first parameter contains only one value				
			resultParam = secondOperand.plusWithoutSpecs(getStatistics().getMean());				
		} else {
			SpaceRawValue[] firstOpRawVal = getRawValue();
			SpaceRawValue[] secondOpRawVal = secondOperand.getRawValue();
			
			// A null raw array on the other side means it holds only compressed statistics.
			// Delegating to its plus returns at once, so the spec combination below is skipped
			// here and left to that call.
			if(secondOpRawVal == null) {
				if (enableCompressed) {
					return secondOperand.plus(this, true);
				} else {
					throw new FormulaException(FormulaException.COMPRESSION_MISMATCH, "Both parameters have a sample size > 1");					
				}
			}	
	
			// Values are paired by position, so both arrays must have the same length. Example:
			// [1,2,3] plus [10,20,30] gives [11,22,33], keeping the first operand's keys.
			if (firstOpRawVal.length != secondOpRawVal.length) {
				throw new FormulaException(FormulaException.SAMPLE_SIZE_MISMATCH,
						"Parameters don't have the same number of raw values");
			}
			
			// calculate
			SpaceRawValue[] calcRawValue = new SpaceRawValue[firstOpRawVal.length];
			for (int i=0; i<firstOpRawVal.length;i++) {
				calcRawValue[i] = new SpaceRawValue(firstOpRawVal[i].getRawValue()+secondOpRawVal[i].getRawValue(),
						firstOpRawVal[i].getExkeyValues(),
						firstOpRawVal[i].getDatkeyValues());
			}			
			resultParam = new RawValuesParameter(calcRawValue);
		}
		// Specs are combined only when both operands have them. Otherwise the result has no spec
		// from this step.
		if (getSpecs()!=null && secondOperand.getSpecs()!=null) {
			resultParam.setSpecs(new Spec(this.getSpecs()));
			resultParam.getSpecs().plus(secondOperand.getSpecs());
		}
		return resultParam;
	}
	
	@Override
	public Parameter plus(double secondOperand) {
		// plusWithoutSpecs shifts the values, and the copied Spec is shifted by the same scalar.
		Parameter resultParam = plusWithoutSpecs(secondOperand);
		if (getSpecs()!=null) {
			resultParam.setSpecs(new Spec(this.getSpecs()));
			resultParam.getSpecs().plus(secondOperand);
		}
		return resultParam;
	}

	/**
	 * Creates a new Parameter that contains the result(sum) of this and
	 * {@code secondOperand}.
	 * @param secondOperand the value that is added to each raw value of this
	 * @return the sum of this with {@code secondOperand}
	 */
	@Override
	protected Parameter plusWithoutSpecs(double secondOperand) {
		// Adds the scalar to every raw value and keeps each value's keys. No spec is set on the
		// result.
		SpaceRawValue[] tmpRawVal = getRawValue();
		SpaceRawValue[] resultRawValue = new SpaceRawValue[tmpRawVal.length];
		for (int i=0; i< tmpRawVal.length; i++) {
			resultRawValue[i] = new SpaceRawValue(tmpRawVal[i].getRawValue() + secondOperand,
					tmpRawVal[i].getExkeyValues(),
					tmpRawVal[i].getDatkeyValues());			
		}		
		return new RawValuesParameter(resultRawValue);
	}

	@Override
	public Parameter plusMatchRawKeys(Parameter summand, int[] keysToConsider)
			throws FormulaException {
		
		// Rejects non-raw operands and operands whose key counts differ before the casts below.
		checkConditionsForMatchKeys(this, summand);
		
		// Both sides are reduced to one averaged value per key group first. This way duplicate
		// keys within one operand do not multiply the number of pairs.
		RawValuesParameter firstParamCombined = combineCommonRawLevelKeys(keysToConsider);
		RawValuesParameter secondParamCombined = ((RawValuesParameter)summand).combineCommonRawLevelKeys(keysToConsider);
		
		SpaceRawValue[] rawValues1 = firstParamCombined.getRawValue();	
		SpaceRawValue[] rawValues2 = secondParamCombined.getRawValue();	
			
		List<SpaceRawValue> resRawValuesList = new ArrayList<SpaceRawValue>();			
		// Every value of the first side is compared with every value of the second side. Each
		// matching pair adds one sum, so the result size equals the number of matching pairs and
		// can differ from either operand's size.
		for (int i=0; i<rawValues1.length; i++) {			
			for (int j=0; j<rawValues2.length; j++) {
				if (rawValues1[i].hasSameKeyValuesAs(rawValues2[j],keysToConsider)) {
					resRawValuesList.add(new SpaceRawValue(rawValues1[i].getRawValue() + rawValues2[j].getRawValue(),
							rawValues1[i].getExkeyValues(),
							rawValues1[i].getDatkeyValues()));
				}			
			}	
		}
		
		//If no raw key match, then ordinary plus is carried out
		if(resRawValuesList.size()==0) {
			// When no key pair matches, the operation falls back to the one-argument plus on the
			// original, uncombined summand.
			return plus(summand);
		} else {
			SpaceRawValue[] resRawValues = new SpaceRawValue[resRawValuesList.size()];
			for(int i=0; i<resRawValues.length; i++) {
				resRawValues[i] = resRawValuesList.get(i);
			}			
			
			RawValuesParameter resultParam = new RawValuesParameter(resRawValues);
			// The specs come from the combined parameters, which carry the original specs, as set
			// in combineCommonRawLevelKeys.
			if (firstParamCombined.getSpecs()!=null && secondParamCombined.getSpecs()!=null) {
				resultParam.setSpecs(new Spec(firstParamCombined.getSpecs()));
				resultParam.getSpecs().plus(secondParamCombined.getSpecs());
			}
			return resultParam;
		}		
		
	}

	@Override
	public Parameter minusMatchRawKeys(Parameter substrand, int[] keysToConsider) throws FormulaException {
		// Reuses plusMatchRawKeys on the result of substrand.minus(), so the same checks,
		// averaging, pairing and fallback apply.
		return plusMatchRawKeys(substrand.minus(), keysToConsider);
	}
	/*
	 * multiplication this Parameter with scalar result sample size of this
	 */
	@Override	
	public Parameter times(double factor) {
		// Values are scaled by timesWithoutSpecs, and a copy of the Spec is scaled by the same
		// factor.
		Parameter resultParam = timesWithoutSpecs(factor);
		if (getSpecs()!=null) {
			resultParam.setSpecs(new Spec(getSpecs()));
			resultParam.getSpecs().times(factor);
		}
		return resultParam;		
	}
	
	@Override	
	public Parameter timesWithoutSpecs(double factor) {
		// Multiplies each raw value by the factor and keeps its keys. Example: [2,-3] times 4
		// gives [8,-12].
		SpaceRawValue[] tmpRawVal = getRawValue();
		SpaceRawValue[] resultRawValue = new SpaceRawValue[tmpRawVal.length];
		for (int i=0; i< tmpRawVal.length; i++) {
			resultRawValue[i] = new SpaceRawValue(tmpRawVal[i].getRawValue() * factor,
					tmpRawVal[i].getExkeyValues(),
					tmpRawVal[i].getDatkeyValues());			
		}		
		return new RawValuesParameter(resultRawValue);
	}

	@Override
	public Parameter timesMatchRawKeys(Parameter secondOperand,	int[] keysToConsider)
			throws FormulaException {
		
		// Follows the same steps as plusMatchRawKeys, but each matching pair gives a product
		// instead of a sum.
		checkConditionsForMatchKeys(this, secondOperand);
		
		RawValuesParameter firstParamCombined = combineCommonRawLevelKeys(keysToConsider);
		RawValuesParameter secondParamCombined = ((RawValuesParameter)secondOperand).combineCommonRawLevelKeys(keysToConsider);
		
		SpaceRawValue[] rawValues1 = firstParamCombined.getRawValue();	
		SpaceRawValue[] rawValues2 = secondParamCombined.getRawValue();	
			
		List<SpaceRawValue> resRawValuesList = new ArrayList<SpaceRawValue>();			
		for (int i=0; i<rawValues1.length; i++) {			
			for (int j=0; j<rawValues2.length; j++) {
				if (rawValues1[i].hasSameKeyValuesAs(rawValues2[j],keysToConsider)) {
					resRawValuesList.add(new SpaceRawValue(rawValues1[i].getRawValue() * rawValues2[j].getRawValue(),
							rawValues1[i].getExkeyValues(),
							rawValues1[i].getDatkeyValues()));
				}			
			}	
		}
		
		//If no raw key match, then ordinary multiplication is carried out
		if(resRawValuesList.size() == 0) {
			// With no matching keys, the operation falls back to times with the whole second
			// parameter.
			return times(secondOperand);
		} else {
			SpaceRawValue[] resRawValues = new SpaceRawValue[resRawValuesList.size()];
			for(int i = 0; i<resRawValues.length; i++) {
				resRawValues[i] = resRawValuesList.get(i);
			}			
			
			RawValuesParameter resultParam = new RawValuesParameter(resRawValues);
			if (firstParamCombined.getSpecs()!=null && secondParamCombined.getSpecs()!=null) {
				resultParam.setSpecs(new Spec(firstParamCombined.getSpecs()));
				// The result's spec is the first combined spec multiplied by the second, and only
				// when both exist.
				resultParam.getSpecs().times(secondParamCombined.getSpecs());
			}
			return resultParam;
		}
	}

	@Override
	public Parameter divideMatchRawKeys(Parameter divisor, int[] keysToConsider) throws FormulaException {
		// Both operands are averaged per key group here. timesMatchRawKeys then runs the check and
		// the grouping again on these already combined values.
		checkConditionsForMatchKeys(this, divisor);
		
		RawValuesParameter firstParamCombined = combineCommonRawLevelKeys(keysToConsider);
		RawValuesParameter secondParamCombined = ((RawValuesParameter)divisor).combineCommonRawLevelKeys(keysToConsider);
		
		// Division is carried out as multiplication by the element-wise inverse of the combined
		// divisor.
		return firstParamCombined.timesMatchRawKeys(secondParamCombined.inv(), keysToConsider);
	}


	/*
	 * log raw values result sample size of this
	 */
	@Override
	public Parameter log() throws FormulaException {
		SpaceRawValue[] rawValues = getRawValue();
		
		//Taking the log
		SpaceRawValue[] calcRawValue = new SpaceRawValue[rawValues.length];
		for (int i=0; i<rawValues.length;i++) {
			// Uses the base-10 logarithm, so 100 gives 2. A zero gives negative infinity and a
			// negative value gives NaN, and neither is rejected here.
			calcRawValue[i]	= new SpaceRawValue(Math.log10(rawValues[i].getRawValue()),
					rawValues[i].getExkeyValues(),
					rawValues[i].getDatkeyValues());
		}			
		Parameter resultParam = new RawValuesParameter(calcRawValue);
		
		// amend temp. specs of this		
		if (getSpecs()!=null) {
			Spec newSpec = new Spec(getSpecs());
			newSpec.log();	
			resultParam.setSpecs(newSpec);
		}	
		return resultParam;
	}

	/*
	 * exp raw values result sample size of this
	 */
	@Override
	public Parameter exp() {
		SpaceRawValue[] rawValues = getRawValue();
		
		//Taking the antilog
		SpaceRawValue[] calcRawValue = new SpaceRawValue[rawValues.length];
		// exp is the base-10 antilog matching log above: 10^x is computed as e^(x·ln 10), so 2
		// gives 100.
		double logOf10 = Math.log(10);
		for (int i=0; i<rawValues.length;i++) {
			calcRawValue[i]	= new SpaceRawValue(Math.exp(rawValues[i].getRawValue()*logOf10),
					rawValues[i].getExkeyValues(),
					rawValues[i].getDatkeyValues());
		}	
		Parameter resultParam = new RawValuesParameter(calcRawValue);
		
		// amend temp. specs of this		
		if (getSpecs()!=null) {
			Spec newSpec = new Spec(getSpecs());
			newSpec.exp();	
			resultParam.setSpecs(newSpec);
		}	
		return resultParam;
	}

	@Override
	public Parameter clip(double lower, double upper) throws FormulaException {
		// Equal bounds are rejected as well, because the upper bound must be strictly above the
		// lower bound.
		if(upper <= lower) {
			throw new FormulaException(FormulaException.INVALID_INPUT_DATA, 
					"Clip() function: low boundary must be strictly lower than high boundary");
		}
		List<SpaceRawValue> resRawVals = new LinkedList<SpaceRawValue>();
		for (int i=0; i< getRawValue().length; i++) {
			SpaceRawValue rawVal = getRawValue()[i];
			double raw = rawVal.getRawValue();
			// The bounds are inclusive. A NaN value fails both comparisons and is dropped. The
			// kept SpaceRawValue objects are reused, not rebuilt.
			if(raw >= lower && raw <= upper) {
				resRawVals.add(rawVal);
			}
		}	
		// An empty result would break the constructor's non-empty rule, so it is reported as a
		// FormulaException first.
		if(resRawVals.isEmpty()) {
			throw new FormulaException(FormulaException.NUMERIC_ERROR,
					"All values removed by Clip() function");
		}
		
		SpaceRawValue[] resRawValues = new SpaceRawValue[resRawVals.size()];
		resRawValues = resRawVals.toArray(resRawValues);
		
		Parameter resultParam = new RawValuesParameter(resRawValues);
		// The spec is handed over unchanged, without the new Spec copy that the arithmetic methods
		// make.
		resultParam.setSpecs(getSpecs());
		return resultParam;
	}

	@Override
	public Parameter pickRaw(int[] indexList) throws FormulaException {
		if(indexList.length == 0) {
			throw new FormulaException(FormulaException.NUMERIC_ERROR,
					"PickRaw() function: at least one raw value must be provided.");
		}
		
		SpaceRawValue[] inputRawValues = getRawValue();
		List<SpaceRawValue> resRawValuesList = new ArrayList<SpaceRawValue>();
		for(int i=0; i<indexList.length; i++) {
			// Indices are 1-based, so zero and negative values are errors. Indices past the end
			// are skipped silently.
			if(indexList[i] <= 0) {
				throw new FormulaException(FormulaException.INVALID_INPUT_DATA,
						"PickRaw() function: " + indexList[i] + " is not a valid index.");
			}
			if(indexList[i] <= inputRawValues.length) {
				// Order and repeats follow indexList. Example: values [a,b,c] with indices
				// {3,1,5,1} give [c,a,a].
				resRawValuesList.add(inputRawValues[indexList[i]-1]);
			}
		}	
		// Reaching this point with an empty list means every index was past the end.
		if(resRawValuesList.isEmpty()) {
			throw new FormulaException(FormulaException.NUMERIC_ERROR,
					"All raw values removed by PickRaw() function");
		}
		
		SpaceRawValue[] resRawValues = resRawValuesList.toArray(new SpaceRawValue[0]);		
		Parameter resultParam = new RawValuesParameter(resRawValues);
		resultParam.setSpecs(getSpecs());
		return resultParam;
	}

	/**
	 * Used by timesIndividuals to require that the second operand has raw values and the same
	 * count as this one.
	 */
	private void checkSize(Parameter secondOperand)	throws FormulaException {
		int numFirstOpRaw = getRawValue().length;
		if(secondOperand.getRawValue() == null) {
			StringBuffer buffer = new StringBuffer();
			buffer.append(" ERROR: Second parameter is compressed and has a sample size > 1");
			throw new FormulaException(FormulaException.COMPRESSION_MISMATCH, buffer.toString());
		}
		int numSecondOpRaw = secondOperand.getRawValue().length;
		if (numFirstOpRaw != numSecondOpRaw) {
			StringBuffer buffer = new StringBuffer();
			buffer.append(" ERROR: Number of raw values of first parameter < ");
			buffer.append(numFirstOpRaw);
			buffer.append("> "); 
			buffer.append("is not equal with the number of raw values of second" +
			" parameter < ");
			buffer.append(numSecondOpRaw);
			buffer.append(">");
			throw new FormulaException(FormulaException.SAMPLE_SIZE_MISMATCH, buffer.toString());
		}
	}

	/**
	 * @return Returns the statistics. If statistics was not set by now, 
	 * statistic would be built out of rawValues. 
	 */
	@Override
	public SpaceStatistics getStatistics() {
		// Statistics are built once, on the first call, and then stored through setStatistics.
		// This covers the public constructors, which pass null statistics.
		if (super.getStatistics()==null) {
			buildStatistics();
		}
		return super.getStatistics();
	}
	
	/*
	 * builds statistics out of rawValues. 
	 */
	private void buildStatistics() {
		// The values are copied into a plain double array in their stored order for the Sample
		// computation.
		double[] rawValues = new double[getRawValue().length];
		for (int i=0;i<getRawValue().length;i++) {
			rawValues[i] = getRawValue()[i].getRawValue();
		}
		int[] sample_size = {rawValues.length};
		Sample sample = Sample.getSamples(1, sample_size, rawValues)[0];
		SpaceStatistics stats = new SpaceStatistics();
		stats.setSampleSize(sample.getSampleSize());
		stats.setSigma(sample.getSigma());
		stats.setMin(sample.getMin());
		stats.setMax(sample.getMax());
		stats.setMean(sample.getMean());
		// The range is max minus min. Example: values [4,1,7] give range 6.
		stats.setRange(sample.getMax() - sample.getMin());	
		// The copy is sorted only after the Sample is built. The median is then taken with
		// NrLib.quartile(2) on the sorted array.
		Arrays.sort(rawValues);
		stats.setMedian(NrLib.quartile(2, rawValues));
		setStatistics(stats);
	}
	
	/*
	 * private function, which groups raw values with the same key values and
	 * generates a new RawValueParameter holding the average of each group,
	 * use this function before calculating with two raw parameters.
	 */
	private RawValuesParameter combineCommonRawLevelKeys(int[] keysToConsider) {
		
		//RawValuesParameter with only average raw values
		SpaceRawValue[] combinedRawValues;
		
		// --------- action plan, to get combinedRawValues -----------------

		// Task 1: grouping raw values with same key values
		List<List<SpaceRawValue>> rawValuesCombinedList = new ArrayList<List<SpaceRawValue>>();
				
		// initializing rawValueCombinedList
		List<SpaceRawValue> initList = new ArrayList<SpaceRawValue>();
		// The first value always opens the first group. This is valid because the constructor
		// guarantees at least one value.
		initList.add(rawValue[0]);
		rawValuesCombinedList.add(initList);
				
		for (int i = 1; i < rawValue.length; i++) {
			// idx starts at the list size, which means "no group found". The loop does not break,
			// so the last group whose first element matches wins.
			int idx = rawValuesCombinedList.size();
			// Looks for tuple with same key values			
			for (List<SpaceRawValue> rvList : rawValuesCombinedList) {		
				if (rawValue[i].hasSameKeyValuesAs(rvList.get(0), keysToConsider)) {
					idx = rawValuesCombinedList.indexOf(rvList);
				}
			}
			
			//if the index is smaller than the size, then the key exists and then updates the arrayList, if not creates a new one
			if (idx<rawValuesCombinedList.size()) {
				rawValuesCombinedList.get(idx).add(rawValue[i]);
			} else {
				List<SpaceRawValue> newList = new ArrayList<SpaceRawValue>();
				newList.add(rawValue[i]);
				rawValuesCombinedList.add(newList);
			}
		}
				
		// The keys are boxed into a list so the contains checks below can test membership.
		List<Integer> listOkKeysToConsider = new ArrayList<Integer>();		
		if(keysToConsider != null){
				for (int j=0; j<keysToConsider.length; j++) {
					listOkKeysToConsider.add(new Integer(keysToConsider[j]));
				}
		}
		// Task 2: creating combinedRawValues
		combinedRawValues = new SpaceRawValue[rawValuesCombinedList.size()];
		int i = 0;
		for (List<SpaceRawValue> rvList : rawValuesCombinedList) {	
			// calculates average
			double averageValue = 0;
			// Sums the group's values for the mean. Example: a group holding 2 and 4 yields one
			// value of 3.
			for (SpaceRawValue srv : rvList) {
				averageValue += srv.getRawValue();
			}
			
			// gets key values from first spacRawValue
			String[] combExKeyValues = rvList.get(0).getExkeyValues();
			String[] combDaKeyValues = rvList.get(0).getDatkeyValues();
			
			// if there are more than one value is same in the tuple
			// and if keysToConsider != null 
			// sets key values, that are not included in keysToConsider to -
			if(keysToConsider != null && rvList.size() > 1) {
				for (int j=0; j <combDaKeyValues.length; j++) {
					if(!listOkKeysToConsider.contains(new Integer(-j-1))) {
						combDaKeyValues[j] = "-";
					}
				}
				for (int j=0; j <combExKeyValues.length; j++) {
					if(!listOkKeysToConsider.contains(new Integer(j+1))) {
						combExKeyValues[j] = "-";
					}
				}
			}	
			
			combinedRawValues[i] = new SpaceRawValue(averageValue
					/ Double.valueOf(rvList.size()),
					combExKeyValues,
					combDaKeyValues);
			i++;
		}		
	RawValuesParameter resParam = new RawValuesParameter(combinedRawValues);
	// The combined parameter carries this parameter's spec so that the matchRawKeys callers can
	// combine specs.
	resParam.setSpecs(getSpecs());
	return resParam;
	}

	private static void checkConditionsForMatchKeys(Parameter firstParam, Parameter secondParam) throws FormulaException{
		
		String errorMsg = "matchRawKey() only applicable to raw value parameters";
		
		// Only raw value parameters have per-value keys, so both operands must be of this class.
		if(!(firstParam instanceof RawValuesParameter) || !(secondParam instanceof RawValuesParameter)) {
			throw new FormulaException(FormulaException.INVALID_INPUT_DATA,errorMsg);
		}
		
		SpaceRawValue[] rawValues1 = ((RawValuesParameter)firstParam).getRawValue(); 
		SpaceRawValue[] rawValues2 = ((RawValuesParameter)secondParam).getRawValue();
		
		if(rawValues2 == null || rawValues1 == null) {
			throw new FormulaException(FormulaException.INVALID_INPUT_DATA,	errorMsg);
		}

		if(rawValues1.length == 0 || rawValues2.length == 0) {
			throw new FormulaException(FormulaException.INVALID_INPUT_DATA,	errorMsg);
		}
		
		// Key counts are compared on the first value of each side only. The code assumes that all
		// values within a parameter have the same key layout.
		int nbDataKeyVal1 = rawValues1[0].getDatkeyValues().length;
		int nbExKeyVal1 = rawValues1[0].getExkeyValues().length;
		int nbDataKeyVal2 = rawValues2[0].getDatkeyValues().length;
		int nbExKeyVal2 = rawValues2[0].getExkeyValues().length;
		
		if(nbDataKeyVal1 != nbDataKeyVal2 || nbExKeyVal1 != nbExKeyVal2) {
			throw new FormulaException(FormulaException.INVALID_INPUT_DATA, "matchRawKeys: number of raw level keys do not match.");
		}		
		
	}
	@Override
	void checkAttrData() {
		// do nothing for raw value params
	}

	@Override
	protected void checkIndividuals() throws FormulaException {
		// Every raw value must be finite. The error names the first offending 0-based index.
		SpaceRawValue[] rawValues = getRawValue();
		int numRawValues = rawValues.length;
		for(int i = 0; i < numRawValues; i++) {
			if(Double.isInfinite(rawValues[i].getRawValue())
					|| Double.isNaN(rawValues[i].getRawValue())) {
				throw new FormulaException(
						FormulaException.NUMERIC_ERROR, " individual on index [" + i + "] is infine or NaN");
			}
		}		
	}

	/*
	 * multiplication two raw parameters result sample size of this
	 */
	@Override
	protected Parameter timesIndividuals(Parameter secondOperand)
			throws FormulaException {
		// checkSize throws if the second operand is compressed or has a different count. After
		// that, the loop pairs values by position.
		checkSize(secondOperand);
		SpaceRawValue[] tmpRawVal = getRawValue();
		SpaceRawValue[] tmpRawVal2 = secondOperand.getRawValue();
		SpaceRawValue[] resultRawValue = new SpaceRawValue[tmpRawVal.length];
		for (int i=0; i< tmpRawVal.length; i++) {
			resultRawValue[i] = new SpaceRawValue(tmpRawVal[i].getRawValue() * tmpRawVal2[i].getRawValue(),
					tmpRawVal[i].getExkeyValues(),
					tmpRawVal[i].getDatkeyValues());			
		}
		Parameter  resultParam = new RawValuesParameter(resultRawValue);
		if (getSpecs()!=null && secondOperand.getSpecs()!=null) {
			resultParam.setSpecs(new Spec(getSpecs()));
			resultParam.getSpecs().times(secondOperand.getSpecs());
		}
		return resultParam;
	}

	/* 
	 * inverse raw values
	 * result sample size of this
	 */
	@Override
	public Parameter inv() throws FormulaException {
		SpaceRawValue[] tmpRawVal = getRawValue();
		// calculate
		SpaceRawValue[] resultRawValue = new SpaceRawValue[tmpRawVal.length];
		double d = 0.0;
		for (int i=0; i< tmpRawVal.length; i++) {
			// Uses double division, so a zero raw value yields an infinite result instead of an
			// exception.
			d = 1/tmpRawVal[i].getRawValue();
			resultRawValue[i] = new SpaceRawValue(d,
					tmpRawVal[i].getExkeyValues(),
					tmpRawVal[i].getDatkeyValues());
		}	
		Parameter resultParam = new RawValuesParameter(resultRawValue);
		// amend temp. attr.specs of this
		if (getSpecs()!=null) {
			Spec newSpec = new Spec(getSpecs());
			// The copied Spec is inverted to match the values.
			newSpec.invSpec();
			resultParam.setSpecs(newSpec);
		}
		
		return resultParam;
	}

	@Override
	public Parameter sin() throws FormulaException {
		SpaceRawValue[] rawValues = getRawValue();
		
		SpaceRawValue[] calcRawValue = new SpaceRawValue[rawValues.length];
		for (int i=0; i<rawValues.length;i++) {
			calcRawValue[i]	= new SpaceRawValue(Math.sin(rawValues[i].getRawValue()),
					rawValues[i].getExkeyValues(),
					rawValues[i].getDatkeyValues());
		}			
		Parameter resultParam = new RawValuesParameter(calcRawValue);
		// Trigonometric results carry no spec.
		resultParam.setSpecs(null);
		return resultParam;
	}

	@Override
	public Parameter cos() throws FormulaException {
		SpaceRawValue[] rawValues = getRawValue();
		
		SpaceRawValue[] calcRawValue = new SpaceRawValue[rawValues.length];
		for (int i=0; i<rawValues.length;i++) {
			calcRawValue[i]	= new SpaceRawValue(Math.cos(rawValues[i].getRawValue()),
					rawValues[i].getExkeyValues(),
					rawValues[i].getDatkeyValues());
		}			
		Parameter resultParam = new RawValuesParameter(calcRawValue);
		resultParam.setSpecs(null);
		return resultParam;
	}

	@Override
	public Parameter tan() throws FormulaException {
		// cos is computed before sin, and tan is their quotient through divide. Values where cos
		// is zero produce an infinite or undefined result.
		Parameter cos = cos();
		return sin().divide(cos);
	}
	
	@Override
	public Parameter cot() throws FormulaException {
		// cot is built as the inverse of tan, so it inherits tan's behaviour where cos or sin is
		// zero.
		return tan().inv();
	}

	/**
	 * Returns the power of this Parameter and {@code scalar}.
	 * 
	 * @param scalar the number used as exponent
	 * @return A parameter, where every individuum of this formula has the power of {@code scalar}.
	 */
	@Override
	public Parameter power(double scalar) throws FormulaException {
		if (scalar<0) {
			// A negative exponent is computed as the inverse of the positive power. Example:
			// power(-2) on 4 gives 16, then 0.0625. The Spec follows the same steps.
			return power(-scalar).inv();
		}
		
		SpaceRawValue[] tmpRawVal = getRawValue();
		// calculate
		SpaceRawValue[] resultRawValue = new SpaceRawValue[tmpRawVal.length];
		double p = 0.0;
		for (int i=0; i< tmpRawVal.length; i++) {
			// Math.pow yields NaN for a negative base with a non-integer exponent.
			p = Math.pow(tmpRawVal[i].getRawValue(), scalar);
			resultRawValue[i] = new SpaceRawValue(p,
					tmpRawVal[i].getExkeyValues(),
					tmpRawVal[i].getDatkeyValues());
		}	
		Parameter resultParam = new RawValuesParameter(resultRawValue);
		// amend temp. specs of this
		if (getSpecs()!=null) {
			Spec newSpec = new Spec(getSpecs());
			newSpec.power(scalar);
			resultParam.setSpecs(newSpec);
		}
		
		return resultParam;
	}
	
	/**
	 * not needed because RawValueParameters contain no attrsData. 
	 */
	@Override
	protected boolean hasAttrData() {
		return false;
	}

	@Override
	public Object abs() {
		// Takes the absolute value of each raw value. The declared return type is Object, but the
		// value returned is always a RawValuesParameter.
		SpaceRawValue[] tmpRawVal = getRawValue();
		// calculate
		SpaceRawValue[] resultRawValue = new SpaceRawValue[tmpRawVal.length];
		double abs = 0.0;
		for (int i=0; i< tmpRawVal.length; i++) {
			abs = Math.abs(tmpRawVal[i].getRawValue());
			resultRawValue[i] = new SpaceRawValue(abs,
					tmpRawVal[i].getExkeyValues(),
					tmpRawVal[i].getDatkeyValues());
		}	
		Parameter resultParam = new RawValuesParameter(resultRawValue);
		resultParam.setSpecs(null);
		return resultParam;
	}

	@Override
	public Parameter mod(double number) throws FormulaException {
		SpaceRawValue[] tmpRawVal = getRawValue();
		// calculate
		SpaceRawValue[] resultRawValue = new SpaceRawValue[tmpRawVal.length];
		double remainder = 0.0;
		for (int i=0; i< tmpRawVal.length; i++) {
			// Java's % keeps the sign of the dividend, so -7 mod 3 gives -1. A zero divisor gives
			// NaN.
			remainder = (tmpRawVal[i].getRawValue() % number);
			resultRawValue[i] = new SpaceRawValue(remainder,
					tmpRawVal[i].getExkeyValues(),
					tmpRawVal[i].getDatkeyValues());
		}	
		Parameter resultParam = new RawValuesParameter(resultRawValue);
		// The spec is passed on unchanged.
		resultParam.setSpecs(getSpecs());
		return resultParam;
	}
	
	@Override
	public boolean isCompressed() {
		// Always false: a RawValuesParameter always holds its values, which the non-null
		// getRawValue checks in plus and checkSize depend on.
		return false;
	}
	
	@Override
	void logObject(StringBuffer buf) {
		super.logObject(buf);
		buf.append(" sample size: ").append(rawValue.length).append("\n");
		SpaceRawValue raw = null;
		for (int i=0;i<rawValue.length;i++) {
			// Values are numbered from 1 in the log, which matches the indices that pickRaw
			// expects.
			buf.append("  raw #").append(i + 1).append(": ");			
			raw = rawValue[i];
			buf.append(raw.getRawValue());
			buf.append(", exvals: ").append(Arrays.toString(raw.getExkeyValues()));
			buf.append(", davals: ").append(Arrays.toString(raw.getDatkeyValues()));
			buf.append('\n');
			
		}
	}

	@Override
	public void logParameter(StringBuffer buf, Logger logger) {
		// Falls back to the class's own logger when none is given. The buffer is filled only when
		// debug logging is enabled, so the per-value text is not built otherwise.
		Logger l = logger == null ? getLogger() : logger;
		if (!l.isDebugEnabled()) {
			return;
		}
		logObject(buf);
		l.debug(buf);
	}


}
