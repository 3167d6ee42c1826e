package com.talriro.space.statcalc.formulas.def;

import com.talriro.space.inputapi.SpaceAttributiveData;
import com.talriro.space.statcalc.CalculationFormula;
import com.talriro.space.statcalc.CompressedParameter;
import com.talriro.space.statcalc.FormulaContext;
import com.talriro.space.statcalc.FormulaException;
import com.talriro.space.statcalc.Parameter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Multiplies an attributive parameter by a factor N taken from the formula text,
 * e.g. #ATTRIBUTE * N 
 */
public class AttributiveTimesN implements CalculationFormula {

	
	/**
	 * Since this formula becomes part of a formula text we cannot rely on the original formula name.
	 * Rather we must ensure that all text from the formula text will be taken into account.
	 */
    public Parameter getResult(Parameter trigger, FormulaContext context) throws FormulaException {
        
        // "#mean" in the formula text forces compression. Without it, the trigger must already be
        // compressed or the call fails.
        if (context.getFormulaText().indexOf("#mean") != -1) {
            trigger = trigger.toCompressed();
        }
        
        if  (!(trigger instanceof CompressedParameter)) {
            throw new FormulaException(FormulaException.COMPRESSION_MISMATCH, "must be compressed");
        }

        CompressedParameter attr = (CompressedParameter) trigger;

        List<SpaceAttributiveData> resultAttr = null;

        List<SpaceAttributiveData> attrData = attr.getAttrData();

        // N defaults to 1 when it is absent from the formula text.
        int factor = context.getIntFromText("N", 1);
        // The suffix is empty, so type, location and cause are copied unchanged.
        String suff = "";

        
        // A null attribute list stays null in the result. Counts are scaled, so count 3 with N=4
        // gives 12.
        if (attrData != null) {
            resultAttr = new ArrayList<SpaceAttributiveData>();                
            for (Iterator<SpaceAttributiveData> it = attrData.iterator(); it.hasNext();) {
                SpaceAttributiveData sad = it.next();
                SpaceAttributiveData ad = new SpaceAttributiveData(
                    sad.getType() + suff, 
                    sad.getLocation() + suff, 
                    sad.getCause() + suff, 
                    sad.getCount() * factor);
                resultAttr.add(ad);            
            }
        }

        Parameter temp = attr.times(factor);    
        //in any case return a compressed parameter
        Parameter calcParam = new CompressedParameter(temp.getStatistics(), resultAttr);
        calcParam.setSpecs(temp.getSpecs());
        // Options in the formula text, such as TransformedSpec, decide how the specs are masked.
        return calcParam.maskSpec(context.getFormulaText());
    }
    
	public short getFormulaId() {
		// The id must stay unique among all formulas.
		return 2400;
	}

	public String getFormulaName() {
		return "Attributive * N [TransformedSpec][#mean]";
	}

	public short getNumberOfReferenceParameters() {
		return 0;
	}
  
}
