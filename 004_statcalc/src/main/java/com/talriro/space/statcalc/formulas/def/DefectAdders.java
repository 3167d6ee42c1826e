/*
 * Computes, per defect combination, how many more defects the trigger has than the reference, or
 * the reverse with #swap, and returns it as a compressed attributive parameter. Options in the
 * formula text pick which of type, location and cause form a combination key; unchosen fields
 * become "-". Both inputs are merged by key, the merged reference list is updated in place from
 * the trigger counts, reference-only keys are zeroed unless swapping, and the mean is the summed
 * counts over the sample size. The option flags are instance fields rewritten on each call and
 * read by the helpers, so calls on one instance share them.
 */
package com.talriro.space.statcalc.formulas.def;

import com.talriro.space.inputapi.SpaceAttributiveData;
import com.talriro.space.inputapi.SpaceStatistics;
import com.talriro.space.statcalc.CalculationFormula;
import com.talriro.space.statcalc.CompressedParameter;
import com.talriro.space.statcalc.FormulaContext;
import com.talriro.space.statcalc.FormulaException;
import com.talriro.space.statcalc.IRefParamBounds;
import com.talriro.space.statcalc.Parameter;

import java.util.ArrayList;
import java.util.List;

public class DefectAdders implements CalculationFormula, IRefParamBounds {
	private static final String FORMULA_NAME = "Adders";
	private static final short FORMULA_ID = 2901;
	private static final short FORMULA_REF_PARAM_NUM = 1;

	private static final String DASH = "-";
	private static final String TYPE_OPTION = "#t";
	private static final String LOCATION_OPTION = "#l";
	private static final String CAUSE_OPTION = "#c";
	private static final String NUM_OPTION = "#num";
	private static final String SWAP_OPTION = "#swap";

	private static final int MIN_REF_SAMPLES = 1;
	private static final int MAX_REF_SAMPLES = 2;
	
	/** Use type in defect combination */
	private boolean combineType;
	/** Use location in defect combination */
	private boolean combineLocation;
	/** Use cause in defect combination */
	private boolean combineCause;
	/** Use num option */
	private boolean num;
	/** Use swap option */
	private boolean swap;
	
	public short getFormulaId() {
		return FORMULA_ID;
	}

	public String getFormulaName() {
		// Yields "Adders [#t#l#c #num #swap]", listing every option the formula text may carry.
		return FORMULA_NAME + " [" + TYPE_OPTION + LOCATION_OPTION + CAUSE_OPTION + " " + NUM_OPTION + " " + SWAP_OPTION + "]";
	}

	public Parameter getResult(Parameter trigger, FormulaContext context) throws FormulaException { 
		
		// If the first reference sample has the trigger's name, the second sample is used when
		// present, otherwise the trigger itself; either way the chosen parameter's unit is set to
		// the trigger's.
		Parameter reference = context.getReferenceParameters(0).get(0);
        if (trigger.getName() != null
                && trigger.getName().equals(reference.getName())) {
        	if(context.getReferenceParameters(0).size() > 1){
			   String unit = trigger.getUnit();
			   reference = context.getReferenceParameters(0).get(1);
			   reference.setUnit(unit);
			}
        	else {
        		String unit = trigger.getUnit();
        		reference = trigger;
        		reference.setUnit(unit);
        	}
        }
		List<SpaceAttributiveData> referenceAttrData = reference.getAttrData();
		
		// check reference data
		if (referenceAttrData == null) {
			throw new FormulaException(FormulaException.INVALID_INPUT_DATA, "The Reference parameter is not attributive.");
		}
		
		// An empty list is rejected the same way as a missing one.
		if (referenceAttrData.size() == 0) {				
			throw new FormulaException(FormulaException.INVALID_INPUT_DATA, "The Reference parameter is not attributive.");
		}
		
		// check trigger parameter
		if (!trigger.isCChart() && !trigger.isUChart()) {
			throw new FormulaException(FormulaException.INVALID_INPUT_DATA, "Trigger parameter is neither @c nor @u");
		}
		 				
		List<SpaceAttributiveData> triggerAttrData = trigger.getAttrData();
		// Without trigger attribute data the result is the difference of means clamped at 0, e.g.
		// trigger 7 and reference 5 give 2, trigger 3.5 and reference 5 give 0, with the trigger's
		// sample size; no unit or specs are set on this path.
		if (triggerAttrData == null || triggerAttrData.size() == 0) {
			List<SpaceAttributiveData> attriData = new ArrayList<SpaceAttributiveData>();
			SpaceStatistics triggerStatistics = trigger.getStatistics();
			double resultMean = Math.max(triggerStatistics.getMean() - reference.getStatistics().getMean(), 0);
			SpaceStatistics calcStatistics = new SpaceStatistics(resultMean, resultMean, resultMean, resultMean,
			                                                     0, 0, triggerStatistics.getSampleSize());
			return new CompressedParameter(calcStatistics, attriData);
		}
		  
		String formulaText = context.getFormulaText();
		// Flags are set from the formula text before any key comparison, since combinationExists
		// and addCombination read them.
		combineType = formulaText.contains(TYPE_OPTION);
		combineLocation = formulaText.contains(LOCATION_OPTION);
		combineCause = formulaText.contains(CAUSE_OPTION);
		num = formulaText.contains(NUM_OPTION);
		swap = formulaText.contains(SWAP_OPTION);
		
		//*************************************** combine trigger data ***************************************
		List<SpaceAttributiveData> combinedTriggerAttribData = new ArrayList<SpaceAttributiveData>();
		// Entries with the same key have their counts summed, e.g. with only #t the entries
		// (A,x,1,2) and (A,y,2,3) become (A,-,-,5); with no key option all entries collapse into
		// one.
		for (SpaceAttributiveData trigAttData : triggerAttrData) {
			int index = -1;
			if ((index = combinationExists(combinedTriggerAttribData, trigAttData)) == -1) {
				addCombination(combinedTriggerAttribData, trigAttData);
			} else {
				combine(index, combinedTriggerAttribData, trigAttData);
			}
		}//for(SpaceAttributiveData trigAttData
		
		//*************************************** combine reference data ***************************************
		List<SpaceAttributiveData> combinedReferenceAttribData = new ArrayList<SpaceAttributiveData>();
		// Merged the same way as the trigger, so both lists hold at most one entry per key before
		// they are compared.
		for (SpaceAttributiveData refAttData : referenceAttrData) {
			int index = -1;
			if ((index = combinationExists(combinedReferenceAttribData, refAttData)) == -1) {
				addCombination(combinedReferenceAttribData, refAttData);
			} else {
				combine(index, combinedReferenceAttribData, refAttData);
			}
		}//for(SpaceAttributiveData refAttData
		
		//*************************************** aggregate ***************************************
		for (SpaceAttributiveData trigAttData : combinedTriggerAttribData) {
			int index = -1;
			if ((index = combinationExists(combinedReferenceAttribData, trigAttData)) == -1) {
				//not in reference so just add it if we are not swapping, otherwise set it to 0
				if (!swap) {
					combinedReferenceAttribData.add(new SpaceAttributiveData(trigAttData.getType(), 
		                                trigAttData.getLocation(), trigAttData.getCause(), trigAttData.getCount()));
				} else {
					combinedReferenceAttribData.add(new SpaceAttributiveData(trigAttData.getType(), 
		                                trigAttData.getLocation(), trigAttData.getCause(), 0));					
				}
				
	                            
			} else {
				//there is an entry in the combined reference data list
				if (!swap) {
					//combinedReferenceAttribData index of list entry that should be set to max(0, Ntrigger - Nref)
					int combCount = Math.max(trigAttData.getCount() - combinedReferenceAttribData.get(index).getCount(), 0);
					combinedReferenceAttribData.get(index).setCount(combCount);
				} else {
					//combinedReferenceAttribData index of list entry that should be set to max(0, Nref - Ntrigger)
					int combCount = Math.max(combinedReferenceAttribData.get(index).getCount() - trigAttData.getCount(), 0);
					combinedReferenceAttribData.get(index).setCount(combCount);					
				}
			}
		}//for(SpaceAttributiveData trigAttData
		
		//*************************************** eliminate ***************************************
		for (SpaceAttributiveData refAttrData : combinedReferenceAttribData) {
			if (combinationExists(combinedTriggerAttribData, refAttrData) == -1) {
				//the trigger data has no entry corresponding to this reference attribute, so set it to zero 
				if (!swap) {
					refAttrData.setCount(0);
				}
			}
		}
	                                                                           
        double mean = 0;   
        // Used only with #swap: a reference mean below 1 gives @u, otherwise @c.
        String refUnit = reference.getStatistics().getMean() < 1 ? "@u" : "@c";
        // The sample size follows the side that is subtracted from, reference with #swap and
        // trigger otherwise.
        int resSampleSize = swap ? reference.getStatistics().getSampleSize() : trigger.getStatistics().getSampleSize();
        String resUnit = swap ? refUnit : trigger.getUnit();
        for (SpaceAttributiveData attData : combinedReferenceAttribData) {
        	mean += attData.getCount();
        }
        
        // #num reports the plain total count: with sample size 1 and unit @c the mean equals the
        // summed counts.
        if (num) {
            resSampleSize = 1;
            resUnit = "@c";
        }
        
        // Double division, e.g. counts 2, 0 and 4 over sample size 3 give 2.0; a sample size of 0
        // gives Infinity, or NaN when all counts are 0.
        mean /= resSampleSize; 
        
        SpaceStatistics resultStats = new SpaceStatistics(mean, mean, mean, 
                                mean, 0, 0,
                                resSampleSize);

        Parameter calcParam = new CompressedParameter(resultStats, combinedReferenceAttribData);
        calcParam.setUnit(resUnit);
        // Specs always come from the trigger, even with #swap.
        calcParam.setSpecs(trigger.getSpecs());

        return calcParam;
	} 

	/**
	 * Adds the given entry's count into the merged entry at index, changing that list element
	 * itself.
	 */
	private static void combine(int index, List<SpaceAttributiveData> combinedAttribData,
			SpaceAttributiveData refAttData) {
		int combinedCount = combinedAttribData.get(index).getCount() + refAttData.getCount();
		combinedAttribData.get(index).setCount(combinedCount);	        		
	}
	
	/**
	 * Returns the index of the first entry whose chosen key fields all equal the given entry's, or
	 * -1; fields not chosen are not compared, so with no option the first entry always matches.
	 */
	private int combinationExists(List<SpaceAttributiveData> combinedAttribData, SpaceAttributiveData attData) {
		for (SpaceAttributiveData tmpAttData : combinedAttribData) {
			boolean exists = true;
			if (combineType) {
				exists = exists && attData.getType().equals(tmpAttData.getType());
			}
			if (combineLocation) {
				exists = exists && attData.getLocation().equals(tmpAttData.getLocation());
			}
			if (combineCause) {
				exists = exists && attData.getCause().equals(tmpAttData.getCause());
			}
			if (exists) {
				return combinedAttribData.indexOf(tmpAttData);
			}
		}//for(SpaceAttributiveData tmpAttData
		return -1;
	}
	
	/**
	 * Fields left out of the key are stored as "-", so a merged entry carries only its key parts
	 * and the summed count.
	 */
	private void addCombination(List<SpaceAttributiveData> combinedAttribData, SpaceAttributiveData attData) {
		String type = combineType ? attData.getType() : DASH;
		String location = combineLocation ? attData.getLocation() : DASH;
		String cause = combineCause ? attData.getCause() : DASH;
		combinedAttribData.add(new SpaceAttributiveData(type, location, cause, attData.getCount()));
	}
	
	/**
	 * @see com.talriro.space.statcalc.CalculationFormula#getNumberOfReferenceParameters()
	 */
	public short getNumberOfReferenceParameters() {
		return FORMULA_REF_PARAM_NUM;
	}
		
	/**
	 * @see com.talriro.space.statcalc.IRefParamBounds#getMinRefSamples(int)
	 */
	public int getMinRefSamples(int refParamIdx) {
		return MIN_REF_SAMPLES;
	}
	
	/**
	 * @see com.talriro.space.statcalc.IRefParamBounds#getMaxRefSamples(int)
	 */
	public int getMaxRefSamples(int refParamIdx) {
		// A second reference sample is allowed for when the first one is the trigger's own
		// parameter, as handled at the start of getResult.
		return MAX_REF_SAMPLES;
	}

}
