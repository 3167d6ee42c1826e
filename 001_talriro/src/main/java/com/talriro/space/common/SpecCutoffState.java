/*
 * Detects whether a sample's specification limits differ from the reference limits recorded from
 * earlier samples. A class-wide flag picks the mode: in cutoff mode only the lower and upper
 * limits are compared. Otherwise the target is compared first, taken either directly or as the
 * midpoint of the limits, depending on the first letter of the target origin.
 */
package com.talriro.space.common;

import com.talriro.space.core.SpecChangeCutOff;
import com.talriro.space.servers.SpaceServersWrapper;

public class SpecCutoffState {
	/**
	 * Read once in the static initializer when the class loads, so later changes to the admin
	 * setting do not affect it.
	 */
	static final boolean CUTOFF_SPEC;
	
	static {
		CUTOFF_SPEC = SpaceServersWrapper.getAppServer().getAdminSettings().getSpecChangeCutoff() == SpecChangeCutOff.SPEC;		
	}

	private boolean notFirstSample;
	private Double lsl;
	private Double usl;

	private Double target;

	/* uses spec target_origin - maybe the target of usl/lsl */
	/*
	 * returns: true if any of the spec parameters lsl, target or usl have
	 * changed.
	 */
	public boolean isSpecChanged(Double specLower, Double specTarget,
			Double specUpper, String specTargetOrigin) {

		if (CUTOFF_SPEC) {
			// The first call only records the limits and returns false. Later calls compare with
			// the null-aware equals below, so two nulls count as unchanged.
			if (notFirstSample) {
				return !equals(usl, specUpper) || !equals(lsl, specLower);
			} else {
				lsl = specLower;
				usl = specUpper;
				notFirstSample = true;
				return false;
			}
		} else {
			boolean ret = false;
			// A sample without a target origin counts as neither 'V' nor 'S'.
			char targetOrigin = specTargetOrigin == null ? '?' : specTargetOrigin.charAt(0);
			try {
				// Once a target is recorded, origin 'V' compares the given target and 'S' compares
				// the limit midpoint. For example, a target of 3.0 recorded from limits 2 and 4,
				// then new limits 2 and 6, give a midpoint of 4.0, so the result is true.
				if (target != null) {
					if (specTarget != null && targetOrigin == 'V')
						return !specTarget.equals(target);
					else if (specLower != null && specUpper != null && targetOrigin == 'S')
						return Double.compare(target,
								(specLower + specUpper) / 2) != 0;
				}
				if (specLower == null && specUpper == null && targetOrigin != 'V' && targetOrigin != 'S')
					return false;
				else if (specLower != null && lsl != null && !specLower.equals(lsl) || specUpper != null && usl != null && !specUpper.equals(usl))
					return true;
				return ret;
			} finally {
				// Runs after the return value is computed, so comparisons use the old reference.
				// Each reference is filled only while it is still null, so the first non-null
				// value stays.
				if (lsl == null)
					lsl = specLower;
				if (usl == null)
					usl = specUpper;
				if (target == null && targetOrigin == 'V')
					target = specTarget;
				if (target == null && targetOrigin == 'S' && specLower != null && specUpper != null)
					target = new Double((specLower + specUpper) / 2);
			}
		}
	}

	private static boolean equals(Double d1, Double d2) {
		if (d1 == null && d2 != null)
			return false;
		else if (d1 != null && d2 == null)
			return false;
		else if (d1 == null && d2 == null)
			return true;
		else if (d1 != null && d2 != null)
			return d1.equals(d2);
		else
			return false;
	}
}
