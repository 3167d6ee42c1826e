package com.talriro.space.statcalc.formulas.def;

import com.talriro.space.statcalc.FormulaContext;
import com.talriro.space.statcalc.FormulaException;
import com.talriro.space.statcalc.Parameter;
import com.talriro.space.statcalc.Transformation;

/**
 * This class calculates the z-value of a parameter TRIGGER. This is done by
 * applying the mu and the sigma value given in the formula text to the
 * parameter, or a linear transformation a * X + b if neither is given.
 * 
 */
public class ZValue extends Transformation {

	public ZValue() {
		super();
	}

	@Override
	public Parameter getResult( Parameter trigger, FormulaContext context )
			throws FormulaException {

		// transform to compressed parameters?
		if ( context.getFormulaText().indexOf( "#mean" ) != -1 ) {
			trigger = trigger.toCompressed();
		}

		double muVal = context.getDoubleFromText( "mu", Double.NaN );
		double sigmaVal = context.getDoubleFromText( "sigma", Double.NaN );

		// compute
		Parameter calcParam;
		// The linear mode applies only when neither mu nor sigma is in the text. With a = 1 and b
		// = 0 as defaults, X is returned unchanged.
		if ( Double.isNaN( sigmaVal ) && Double.isNaN( muVal ) ) {

			double aVal = context.getDoubleFromText( "a", 1 );
			double bVal = context.getDoubleFromText( "b", 0 );

			calcParam = trigger.times( aVal ).plus( bVal );
		} else {
			// default the missing one of mu and sigma
			if ( Double.isNaN( sigmaVal ) ) {
				sigmaVal = 1;
			} else if ( Double.isNaN( muVal ) ) {
				muVal = 0;
			}

			// This is checked after defaulting, so only a sigma of 0 given in the text is
			// rejected.
			if ( sigmaVal == 0 ) {
				throw new FormulaException( FormulaException.INVALID_INPUT_DATA,
						"Invalid sigma! Must be <> 0!!!" );
			}

			// compute formula
			// (X[Dat] - mu) / sigma = a * X[Dat] + b
			calcParam = trigger.minus( muVal ).divide( sigmaVal );
		}

		// mask spec according to position in formula text
		return calcParam.maskSpec( trigger, context.getFormulaText() );
	}

	@Override
	public short getFormulaId() {
		return 3100;
	}

	@Override
	public String getFormulaName() {
		return "a * X + b; (X - mu)/sigma [TriggerSpec][TransformedSpec][#mean]";
	}
}
