/*
 * Evaluates a polynomial of degree N on each raw sample of the trigger, producing a new raw-values
 * parameter. Each sample keeps the exkeys and datkeys of its input sample. The degree and
 * coefficients are read from the formula text into instance fields before the samples are
 * processed. Compressed triggers are rejected because every individual value is needed.
 */
package com.talriro.space.statcalc.formulas.def;

import com.talriro.space.inputapi.SpaceRawValue;
import com.talriro.space.statcalc.CalculationFormula;
import com.talriro.space.statcalc.CompressedParameter;
import com.talriro.space.statcalc.FormulaContext;
import com.talriro.space.statcalc.FormulaException;
import com.talriro.space.statcalc.Parameter;
import com.talriro.space.statcalc.RawValuesParameter;

/******************************************************************************/
/*
 *
 * Polynom
 *
 */
/******************************************************************************/
public class Polynom implements CalculationFormula {

	private static final String FORMULA_NAME = "Y=A+Bx+Cx2+Dx3+Ex4 [N]";
	private static final short FORMULA_ID = 3300;
	private static final short FORMULA_REF_PARAM_NUM = 0;
	
	/**
	 * degree and coeff are overwritten by initDegreeAndCoeff on every getResult call, and
	 * calculatePolynom reads them afterwards, so that order must be kept.
	 */
	private int degree = 4;
	private double [] coeff;
	
	public Parameter getResult(Parameter trigger, FormulaContext context)
			throws FormulaException {

		// Only compressed input is refused here; any other Parameter goes on to the per-sample
		// loop.
		if (trigger instanceof CompressedParameter)
			throw new FormulaException(FormulaException.COMPRESSION_MISMATCH,
					"a raw values parameter is required for this calculation");
		
		initDegreeAndCoeff(context);
		RawValuesParameter calcParam = calculatePolynom(trigger);
		return calcParam;
	}

	public String getFormulaName() {
		return FORMULA_NAME;
	}

	public short getNumberOfReferenceParameters() {
		return FORMULA_REF_PARAM_NUM;
	}

	public short getFormulaId() {
		return FORMULA_ID;
	}

	/** init degree and coeff from formula text */
	private void initDegreeAndCoeff(FormulaContext context) throws FormulaException {
		char [] coeffIndex = {'@'};
		try {
			// The cast truncates, so N = 2.7 in the text gives degree 2. A missing N defaults to
			// 4.
			degree = (int)context.getDoubleFromText("N", 4.0);
		} catch (NumberFormatException ex) {
			// An unparsable or missing value falls back to degree 4 instead of failing the
			// calculation. Any other exception is turned into a FormulaException.
			degree = 4;
		} catch (NullPointerException ex) {
			degree = 4;			
		} catch (Exception ex) {
			throw new FormulaException(FormulaException.INVALID_INPUT_DATA,
				"should not happen " + ex.getMessage());
		}
		// init coeff array; coefficients are named A, B, C, ... in the formula text
		coeff = new double [degree+1];
		// coeffIndex is incremented before use, so i = 0 reads A, i = 1 reads B, and so on. B
		// defaults to 1.0 and every other coefficient to 0.0, so a text with no coefficients gives
		// Y = x.
		for (int i = 0; i < degree + 1; i++) {
			coeffIndex[0]++;
			if (i == 1)
				coeff[i] = context.getDoubleFromText("B", 1.0 );
			else 
				coeff[i] = context.getDoubleFromText(new String(coeffIndex), 0.0 );
		}
	}
		
	/** heavy lifting of formula is here */
	private RawValuesParameter calculatePolynom(Parameter trigger) {
		
		// The loop length comes from the statistics' sample size, not from the raw array length.
		int sampleSize = trigger.getStatistics().getSampleSize();
		SpaceRawValue [] calcRawVals = new SpaceRawValue [sampleSize];
		double calcRawVal = 0.0;
		for (int i=0; i<sampleSize; i++) {
			SpaceRawValue triggerRawVal = trigger.getRawValue()[i];
			// Horner's scheme: with A = 1, B = 2, C = 3 and x = 2, the value goes 3, then 3*2+2 =
			// 8, then 8*2+1 = 17, which equals 1 + 4 + 12.
			calcRawVal = coeff[degree];
			for (int j = degree-1; j >= 0; j--) {
				calcRawVal = calcRawVal * triggerRawVal.getRawValue() + coeff[j];
			}
			calcRawVals[i] = new SpaceRawValue(
					calcRawVal,
					triggerRawVal.getExkeyValues(),
					triggerRawVal.getDatkeyValues());
		}
		return (new RawValuesParameter(calcRawVals));
	}
}
