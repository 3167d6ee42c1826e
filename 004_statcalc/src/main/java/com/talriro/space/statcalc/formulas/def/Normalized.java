/*
 * Maps the trigger onto a normalized scale using its spec limits: with both limits enabled, LSL
 * goes to -1 and USL to +1; with one limit enabled, the target goes to 0 and that limit to -1 or
 * +1. The chosen branch computes a slope and an intercept, and the trigger is then transformed as
 * trigger * slope + intercept. The target is mapped the same way and kept only if it lands inside
 * [-1, 1]. A formula text containing "#mean" makes the trigger compressed first.
 */
package com.talriro.space.statcalc.formulas.def;

import com.talriro.space.statcalc.CalculationFormula;
import com.talriro.space.statcalc.FormulaContext;
import com.talriro.space.statcalc.FormulaException;
import com.talriro.space.statcalc.Parameter;
import com.talriro.space.statcalc.Spec;

/******************************************************************************/
/*
 *
 * Normalized
 *
 */
/******************************************************************************/
public class Normalized implements CalculationFormula {

	public Parameter getResult(Parameter trigger, FormulaContext context)
			throws FormulaException {
		// The trigger is compressed before its specs are read, so the specs used below are those
		// of the compressed parameter.
		if (context.getFormulaText().indexOf("#mean") != -1) {
			trigger = trigger.toCompressed();
		}
		double upperSpecLimit = 0.0;
		double lowerSpecLimit = 0.0;
		double specTarget = 0.0;
		double slope = 0.0;
		double intercept = 0.0;
		// Result specs start from fixed values with target origin 'V'. Each one-sided branch
		// replaces the missing side with an infinity, so that side stays open after normalization.
		Spec calcSpecLimits = new Spec(1.0, 0.0, -1.0, 'V');

		Spec triggerSpec = trigger.getSpecs();
		// At least one limit must be enabled; otherwise there is nothing to scale against.
		if (!triggerSpec.isSpecUpperEnabled() && !triggerSpec.isSpecLowerEnabled()) {
			throw new FormulaException(FormulaException.INVALID_INPUT_DATA,
					"Both SPEC Limits are disabled!");
		}
		else if(triggerSpec.isSpecUpperEnabled() && triggerSpec.isSpecLowerEnabled()) {
			upperSpecLimit = triggerSpec.getSpecUpper();
			lowerSpecLimit = triggerSpec.getSpecLower();
			// Equal or inverted limits would give a zero or negative span, so the division below
			// would be by zero or would flip the scale.
			if (upperSpecLimit <= lowerSpecLimit) {
				throw new FormulaException(FormulaException.INVALID_INPUT_DATA,
						"Upper Spec Limit <" + upperSpecLimit + "> <= "
						+ "Lower Spec Limit <" + lowerSpecLimit + ">");
			}
			// Example: USL = 10 and LSL = 2 give slope 2/8 = 0.25 and intercept -12/8 = -1.5. Then
			// X = 10 maps to 1, X = 2 maps to -1, and the midpoint 6 maps to 0.
			slope = 2 / (upperSpecLimit - lowerSpecLimit);
			intercept = (- upperSpecLimit - lowerSpecLimit) / (upperSpecLimit - lowerSpecLimit);
		} else if(!triggerSpec.isSpecUpperEnabled() && triggerSpec.isSpecLowerEnabled()) {
			specTarget = triggerSpec.getSpecTarget();
			lowerSpecLimit = triggerSpec.getSpecLower();
			if (Double.compare(specTarget, lowerSpecLimit) == 0) {
				throw new FormulaException(FormulaException.INVALID_INPUT_DATA,
						"Spec Target <" + specTarget + "> = "
						+ "Lower Spec Limit <" + lowerSpecLimit + ">");
			}
			// Example: target 5 and LSL 3 give slope 0.5 and intercept -2.5, so X = 5 maps to 0
			// and X = 3 maps to -1.
			slope =  1 / (specTarget - lowerSpecLimit);
			intercept = (- specTarget) / (specTarget - lowerSpecLimit);
			calcSpecLimits.setSpecUpper(Double.POSITIVE_INFINITY);
		} else if(triggerSpec.isSpecUpperEnabled() && !triggerSpec.isSpecLowerEnabled()) {
			specTarget = triggerSpec.getSpecTarget();
			upperSpecLimit = triggerSpec.getSpecUpper();
			if (Double.compare(specTarget, upperSpecLimit) == 0) {
				throw new FormulaException(FormulaException.INVALID_INPUT_DATA,
						"Spec Target <" + specTarget + "> = "
						+ "Upper Spec Limit <" + upperSpecLimit + ">");
			}
			// Example: target 5 and USL 9 give slope 0.25 and intercept -1.25, so X = 5 maps to 0
			// and X = 9 maps to 1.
			slope =  1 / (upperSpecLimit - specTarget);
			intercept = (- specTarget) / (upperSpecLimit - specTarget);
			calcSpecLimits.setSpecLower(Double.NEGATIVE_INFINITY);
		}
		// The trigger's specs are replaced further down by setSpecs.
		Parameter calcParam = trigger.times(slope).plus(intercept);
		// TargetOrigin == 'V'
		if (triggerSpec.getSpecTargetOrigin() == 'V') {
			// The target goes through the same linear map as the data. With two-sided limits it
			// lands on 0 only when it sits at the midpoint of USL and LSL.
			specTarget = slope * triggerSpec.getSpecTarget() + intercept;
			if (specTarget < -1.0 || specTarget > 1.0) {
				calcSpecLimits.setSpecTargetEnabled(false);
			} else {
				calcSpecLimits.setSpecTarget(specTarget);
			}
		// TargetOrigin != 'V' => SpecTarget not valid
		} else {
			calcSpecLimits.setSpecTargetEnabled(false);
		}
		calcParam.setSpecs(calcSpecLimits);
		return calcParam;
	}

	public String getFormulaName() {
		return "2 * (X - T) / (USL - LSL) [#mean]";
	}

	public short getNumberOfReferenceParameters() {
		return 0;
	}

	public short getFormulaId() {
		return 4100;
	}
}
