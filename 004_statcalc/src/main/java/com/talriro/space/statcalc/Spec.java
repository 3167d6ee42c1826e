package com.talriro.space.statcalc;

import org.apache.log4j.Logger;

/**
 * Specification.
 * <p>
 * This class represents the set of specification classes set up for the characteristic.
 * </p>
 * <p>
 * By default upper and lower spec limit are enabled, the target isn't, thus the values returned by
 * {@link #isSpecUpperEnabled()} and {@link #isSpecLowerEnabled()} equals true, and the return value of
 * {@link #isSpecTargetEnabled()} equals false.
 * </p>
 * <p>
 * The setters of the upper and lower spec limit leave the spec target origin unchanged.
 * </p>
 */
public final class Spec {
	/**
	 * Used only by invSpec to report an interval containing zero.
	 */
	private static Logger log4j = Logger.getLogger(Spec.class);

	private double specUpper;
	private double specLower;
	private double specTarget;
	private char specTargetOrigin;

	/**
	 * Value of <code>specTargetOrigin</code>: the spec target was set through a SPC chart input variable (or a channel).
	 */
	public final static char TARGET_ORIGIN_INPUT_OR_CHANNEL = 'V';

	/**
	 * Value of <code>specTargetOrigin</code>: the spec target was calculated as the middle between upper and lower spec
	 * limit.
	 */
	public final static char TARGET_ORIGIN_SPEC_MIDDLE = 'S';

	/**
	 * Value of <code>specTargetOrigin</code>: the spec target was set to the median value of all sample means.
	 */
	public final static char TARGET_ORIGIN_MEDIAN = 'M';

	/**
	 * Value of <code>specTargetOrigin</code>: the corresponding spec limit is '-infinity' or '+infinity'.
	 */
	public final static char TARGET_ORIGIN_NO_LIMIT = '-';

	/**
	 * Value of <code>specTargetOrigin</code>: unknown.
	 */
	public final static char TARGET_ORIGIN_UNKNOWN = '?';

	/**
	 * Copy constructor. The copy is constructed by simply copying all the non-final instance member filed. This means,
	 * the copy is NOT deep as all the members field are of primary type.
	 * 
	 * @param spec the spec object to be copied
	 */
	public Spec(Spec spec) {
		// A null spec leaves all fields zero and the origin '\0': both limits 0 count as enabled
		// and the target as disabled.
		if (spec != null) {
			specUpper = spec.specUpper;
			specTarget = spec.specTarget;
			specLower = spec.specLower;
			specTargetOrigin = spec.specTargetOrigin;
		}
	}

	/**
	 * Constructs a Spec object with the given values. The spec target origin is set to the initial value
	 * TARGET_ORIGIN_INPUT_OR_CHANNEL.
	 * 
	 * @param up the upper specification limit, set to a non-finite value to disable upper limit
	 * @param target the specification target
	 * @param low the lower specification limit, set to a non-finite value to disable lower limit
	 */
	@Deprecated
	public Spec(double up, double target, double low) {
		this(up, target, low, TARGET_ORIGIN_INPUT_OR_CHANNEL);
	}

	/**
	 * Full constructor of Spec setting all fields.
	 * 
	 * @param up the upper specification limit, set to a non-finite value to disable upper limit
	 * @param target the specification target
	 * @param low the lower specification limit, set to a non-finite value to disable lower limit
	 * @param targetOrigin the specification target origin
	 */
	public Spec(double up, double target, double low, char targetOrigin) {
		specUpper = up;
		specTarget = target;
		specLower = low;
		specTargetOrigin = targetOrigin;
	}

	/**
	 * Indicates whether the upper spec limit is enabled.
	 * 
	 * @return true if the upper spec limit is enabled
	 */
	public boolean isSpecUpperEnabled() {
		return finite(specUpper);
	}

	/**
	 * Indicates whether the lower spec limit is enabled.
	 * 
	 * @return true if the lower spec limit is enabled
	 */
	public boolean isSpecLowerEnabled() {
		return finite(specLower);
	}

	/**
	 * Checks validity of the spec limits. Used to validate the spec after an arithmetic operation has been applied. If
	 * the upper limit is less than the target or the lower limit is greater than the target, an exception is thrown.
	 * 
	 * @throws FormulaException if the spec limits are not valid
	 */
	void check() throws FormulaException {
		// NaN compares false both ways, so a NaN target passes. Infinite disabled limits also
		// pass: +infinity is never below and -infinity never above a finite target. The target is
		// checked even when disabled.
		if (specUpper < specTarget) {
			throw new FormulaException(FormulaException.NUMERIC_ERROR, "Upper spec limit less than target");
		}

		if (specTarget < specLower) {
			throw new FormulaException(FormulaException.NUMERIC_ERROR, "Lower spec limit greater than target");
		}
	}

	/**
	 * Plus a (constant) number to each spec value. Does nothing if the number is not finite. The spec target origin
	 * remains unchanged.
	 * 
	 * @param secondOperand
	 */
	public void plus(double secondOperand) {
		// A non-finite operand leaves the spec unchanged. Adding a finite number to a disabled,
		// infinite limit keeps it infinite.
		if (finite(secondOperand)) {
			specUpper += secondOperand;
			specTarget += secondOperand;
			specLower += secondOperand;
		}
	}

	/**
	 * Enables the spec target if and only if it was enabled in this Spec object and in the second operand. Applies to
	 * {@link #plus(Spec)} and {@link #times(Spec)}.
	 * 
	 * @param secondOperand second operand of two-argument operation
	 */
	private void enableTarget(Spec secondOperand) {
		setSpecTargetEnabled(isSpecTargetEnabled() && secondOperand.isSpecTargetEnabled());
	}

	/**
	 * Add each spec value with the spec value of the passed spec. Use {@link #enableTarget(Spec)} to derive the
	 * seTargetEnabled flag of the resulting spec from that of both operands.
	 * 
	 * @param secondOperand
	 */
	public void plus(Spec secondOperand) {
		// No finiteness check: an infinite limit in either operand makes the sum infinite, or NaN
		// for opposite infinities, and both leave the limit disabled.
		specUpper += secondOperand.specUpper;
		specTarget += secondOperand.specTarget;
		specLower += secondOperand.specLower;
		enableTarget(secondOperand);
	}

	/**
	 * Multiply each spec value with the spec value of the passed spec. Use {@link #enableTarget(Spec)} to derive the
	 * seTargetEnabled flag of the resulting spec from that of both operands.
	 * 
	 * @param secondOperand
	 */
	public void times(Spec secondOperand) {
		// Interval multiplication: the new limits are the largest and smallest of the four corner
		// products, so the originals are saved before either is overwritten. Example: [-2, 3]
		// times [4, 5] gives products 15, 12, -10, -8, so lower -10 and upper 15. A zero limit
		// times an infinite one yields NaN, which Math.max and Math.min pass on, leaving that
		// limit disabled.
		final double specUpper2 = secondOperand.specUpper;
		final double specLower2 = secondOperand.specLower;
		final double specUpper1 = specUpper;
		final double specLower1 = specLower;

		specUpper = Math.max(specUpper1 * specUpper2,
				Math.max(specUpper1 * specLower2, Math.max(specLower1 * specUpper2, specLower1 * specLower2)));
		specLower = Math.min(specUpper1 * specUpper2,
				Math.min(specUpper1 * specLower2, Math.min(specLower1 * specUpper2, specLower1 * specLower2)));

		// The target is multiplied directly, without interval logic.
		specTarget *= secondOperand.specTarget;
		enableTarget(secondOperand);
	}

	/**
	 * Multiply each spec value with the (positive or negative) value <code>secondOperand</code>.
	 * 
	 * @param secondOperand
	 */
	public void times(double secondOperand) {
		// A negative factor reverses the order, so the limits swap: [1, 4] times -2 gives [-8,
		// -2]. Zero also takes the swap branch and sets both limits to 0, or NaN for an infinite
		// limit.
		if (secondOperand > 0) {
			specUpper *= secondOperand;
			specLower *= secondOperand;
		} else {
			double savedSpecLower = specLower;
			specLower = specUpper * secondOperand;
			specUpper = savedSpecLower * secondOperand;
		}
		specTarget *= secondOperand;
	}

	/**
	 * Calculates the spec for the decadic logarithm (base 10).
	 * 
	 * @throws FormulaException if at least one of the spec limits is negative
	 */
	public void log() throws FormulaException {
		final String errTxt = "zero is contained in the interval";
		// Negative values fail, including a disabled lower limit of negative infinity; zero passes
		// and log10 turns it into negative infinity, disabling that limit. NaN passes and stays
		// NaN. A throw from a later check leaves the values converted before it in place.
		if (specLower < 0) {
			throw new FormulaException(FormulaException.NUMERIC_ERROR, errTxt);
		}
		specLower = Math.log10(specLower);

		if (specTarget < 0) {
			throw new FormulaException(FormulaException.NUMERIC_ERROR, errTxt);
		}
		specTarget = Math.log10(specTarget);

		if (specUpper < 0) {
			throw new FormulaException(FormulaException.NUMERIC_ERROR, errTxt);
		}
		specUpper = Math.log10(specUpper);
	}

	/**
	 * Calculates the spec for the power of 10.
	 */
	public void exp() {
		// Applied to all three values whether or not they are enabled.
		specUpper = Math.exp(specUpper * AbstractStatCalculation.LOG_10);
		specTarget = Math.exp(specTarget * AbstractStatCalculation.LOG_10);
		specLower = Math.exp(specLower * AbstractStatCalculation.LOG_10);
	}

	/**
	 * Calculates the spec for a power.
	 * 
	 * @param scalar the exponent
	 * @throws FormulaException if the exponent is in [0, 1) and an enabled spec value is negative
	 */
	public void power(double scalar) throws FormulaException {

		// For exponents in [0, 1) negative bases are undefined, so enabled negative values throw
		// while disabled ones stay untouched. A throw leaves values converted earlier in place.
		if (scalar >= 0 && scalar < 1) {
			final String errTxt = "zero is contained in the interval";
			if (isSpecLowerEnabled()) {
				if (specLower < 0) {
					throw new FormulaException(FormulaException.NUMERIC_ERROR, errTxt);
				} else {
					specLower = Math.pow(specLower, scalar);
				}
			}
			if (isSpecTargetEnabled()) {
				if (specTarget < 0) {
					throw new FormulaException(FormulaException.NUMERIC_ERROR, errTxt);
				} else {
					specTarget = Math.pow(specTarget, scalar);
				}
			}

			if (isSpecUpperEnabled()) {
				if (specUpper < 0) {
					throw new FormulaException(FormulaException.NUMERIC_ERROR, errTxt);
				} else {
					specUpper = Math.pow(specUpper, scalar);
				}
			}
		} else if (scalar < 0) {
			// new formula is power(-exponent), then inverted
			power(-scalar);
			// x^-s = 1/x^s, so the positive power is applied first and the result inverted with
			// swapped limits; exponent -1 turns [2, 4] into [0.25, 0.5].
			invSpec();

		} else {
			// Exponents of 1 or more. For a negative lower limit the smaller of -x^s and x^s is
			// used so it stays non-positive: with exponent 2, [-3, 2] becomes lower -9 and upper
			// 4. A non-integer exponent on a negative lower limit gives NaN and disables it.
			specTarget = Math.pow(specTarget, scalar);
			specUpper = Math.pow(specUpper, scalar);
			if (specLower < 0) {
				specLower = Math.min(-Math.pow(specLower, scalar), Math.pow(specLower, scalar));
			} else {
				// specLower >= 0
				specLower = Math.pow(specLower, scalar);
			}
		}
	}

	/**
	 * Derives the spec of the inverse of each spec value: divide 1 by this.specUpper, 1 by this.specTarget, 1 by
	 * this.specLower, swapping upper and lower limit. If the spec interval contains zero, the limits are set to
	 * -infinity and +infinity.
	 * 
	 * @throws FormulaException declared for formula operations
	 */
	public void invSpec() throws FormulaException {
		double savedSpecLower = specLower;
		final boolean specLowerEnabled = isSpecLowerEnabled();
		if (specLowerEnabled && isSpecUpperEnabled()) {
			// A negative product means the limits have opposite signs, so the interval contains
			// zero and 1/x has no bounded range; both limits are disabled and only the target is
			// inverted. A zero limit gives product 0 and is not caught here. The next two branches
			// test the target in place of a disabled limit.
			if (specLower * specUpper < 0) {
				specLower = Double.NEGATIVE_INFINITY;
				specTarget = 1 / specTarget;
				specUpper = Double.POSITIVE_INFINITY;
				log4j.info("Cannot invert spec interval containing zero");
				return;
			}
		} else if (specLowerEnabled && isSpecTargetEnabled()) {
			if (specLower * specTarget < 0) {
				specLower = Double.NEGATIVE_INFINITY;
				specTarget = 1 / specTarget;
				specUpper = Double.POSITIVE_INFINITY;
				log4j.info("Cannot invert spec interval containing zero");
				return;
			}
		} else if (isSpecUpperEnabled() && isSpecTargetEnabled()) {
			if (specUpper * specTarget < 0) {
				specLower = Double.NEGATIVE_INFINITY;
				specTarget = 1 / specTarget;
				specUpper = Double.POSITIVE_INFINITY;
				log4j.info("Cannot invert spec interval containing zero");
				return;
			}
		}

		// The inverse swaps the limits: the new lower is 1 over the old upper, e.g. [2, 4] becomes
		// [0.25, 0.5]. A zero limit maps to infinity, and a disabled limit disables the other
		// one.
		if (isSpecUpperEnabled()) {// signals whether what is currently in specUpper will be later put to lower
			if (specUpper != 0) {
				specLower = 1 / specUpper;
			} else {
				specLower = Double.NEGATIVE_INFINITY;
			}
		} else {
			specLower = Double.NEGATIVE_INFINITY;
		}

		// A zero target is left at 0.
		if (specTarget != 0) {
			specTarget = 1 / specTarget;
		}

		// Uses the saved value because specLower was already overwritten above.
		if (specLowerEnabled) {
			if (savedSpecLower != 0) {
				specUpper = 1 / savedSpecLower;
			} else {
				specUpper = Double.POSITIVE_INFINITY;
			}
		} else {
			specUpper = Double.POSITIVE_INFINITY;
		}
	}

	/**
	 * Returns the spec upper limit or <code>Double.POSITIVE_INFINITY</code> if upper limit is disabled.
	 */
	public double getSpecUpper() {
		return specUpper;
	}

	/**
	 * Sets the spec upper limit.
	 */
	public void setSpecUpper(double specUp) {
		this.specUpper = specUp;
	}

	/**
	 * Returns the spec lower limit or <code>Double.NEGATIVE_INFINITY</code> if lower limit is disabled.
	 */
	public double getSpecLower() {
		return specLower;
	}

	/**
	 * Sets the spec lower limit.
	 */
	public void setSpecLower(double specLow) {
		this.specLower = specLow;
	}

	/**
	 * Returns the spec target.
	 */
	public double getSpecTarget() {
		return specTarget;
	}

	/**
	 * Indicates whether the spec target is enabled, that is the spec target origin is
	 * TARGET_ORIGIN_INPUT_OR_CHANNEL and the spec target is finite.
	 * 
	 * @return true if the spec target is enabled
	 */
	public boolean isSpecTargetEnabled() {
		// A target with origin 'S', 'M' or any other non-'V' origin is reported as disabled even
		// when finite.
		return specTargetOrigin == TARGET_ORIGIN_INPUT_OR_CHANNEL && finite(specTarget);
	}

	/**
	 * Sets the flag indicating whether the spec target is enabled.
	 * 
	 * @param targetEnabled true if target is enabled or false otherwise
	 */
	public void setSpecTargetEnabled(boolean targetEnabled) {
		// Disabling sets origin '-'; enabling still needs a finite target for isSpecTargetEnabled
		// to return true.
		specTargetOrigin = targetEnabled ? TARGET_ORIGIN_INPUT_OR_CHANNEL : TARGET_ORIGIN_NO_LIMIT;
	}

	/**
	 * Sets the spec target and enables the spec target origin.
	 */
	public void setSpecTarget(double specTarg) {
		setSpecTargetEnabled(true);
		specTarget = specTarg;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		logObject(buf);
		return buf.toString();
	}

	void logObject(StringBuffer buf) {
		buf.append("upper=");
		if (isSpecUpperEnabled())
			buf.append(specUpper);
		else
			buf.append("disabled");

		buf.append(", target=");
		// The target is printed even when disabled; the origin character beside it shows its
		// state.
		buf.append(specTarget);
		buf.append("(");
		buf.append(specTargetOrigin);
		buf.append("), ");
		buf.append("lower=");
		if (isSpecLowerEnabled())
			buf.append(specLower);
		else
			buf.append("disabled");
	}

	/**
	 * Sets the spec target origin.
	 * 
	 * @param specTargOrig spec target origin
	 */
	public void setSpecTargetOrigin(char specTargOrig) {
		specTargetOrigin = specTargOrig;
	}

	/**
	 * Returns the spec target origin.
	 * 
	 * @see #specTargetOrigin
	 */
	public char getSpecTargetOrigin() {
		return specTargetOrigin;
	}

	/**
	 * Sets the spec target, if the provided parameter {@code target} is a finite double value. In this case, the origin
	 * is set to {@code 'V'}. Otherwise:
	 * <ul>
	 * <li>If upper and lower spec limit are enabled, the target is set to the value in the middle of these spec
	 * limits, with origin {@code TARGET_ORIGIN_SPEC_MIDDLE}.</li>
	 * <li>Otherwise, the target is set to {@code median} with origin {@code TARGET_ORIGIN_MEDIAN}.</li>
	 * </ul>
	 * 
	 * @param target candidate spec target value
	 * @param median candidate spec target value
	 */
	public void calculateSpecTargetAndOrigin(double target, double median) {
		// A finite target always wins and sets origin 'V'. Otherwise the middle of both limits is
		// used, e.g. 2 and 8 give 5, or else the median; origins 'S' and 'M' make
		// isSpecTargetEnabled report false.
		if (finite(target)) {
			specTarget = target;
			specTargetOrigin = TARGET_ORIGIN_INPUT_OR_CHANNEL;
			return;
		}

		if (isSpecLowerEnabled() && isSpecUpperEnabled()) {
			specTarget = (getSpecLower() + getSpecUpper()) / 2;
			specTargetOrigin = TARGET_ORIGIN_SPEC_MIDDLE;
			return;
		}

		specTarget = median;
		specTargetOrigin = TARGET_ORIGIN_MEDIAN;
	}

	/**
	 * Tests if a <code>Double</code> value is finite (neither <code>NaN</code> nor an infinite value). Since
	 * JDK 8, this could be replaced by {@code Double.isFinite(value)}.
	 * 
	 * @param value a <code>Double</code> value
	 * @return true if <code>value</code> is finite
	 */
	private static boolean finite(double value) {
		// NaN and either infinity all count as not finite; this is the single test for whether a
		// limit or target is enabled.
		return !Double.isInfinite(value) && !Double.isNaN(value);
	}

}
