/*
 * Shared static helpers for the decorators: rule checks against a point, and null-tolerant
 * equality and hashing.
 */
package com.talriro.chart.deco;

import com.talriro.chart.base.IDataObject;
import com.talriro.chart.base.IDataPoint;

/**
 * Evaluates the applicability rules of the decorations.
 */
final class Rules {

	private Rules() {
	}

	static boolean isApplicable(Object refKey, Object refValue, int rule, IDataPoint dp) {
		if (rule == IDecoration.RULE_ALWAYS) {
			return true;
		}
		// With no point or no key nothing can be read, so every rule except RULE_ALWAYS fails
		// here, RULE_NOT_EQUALS included.
		if (dp == null || refKey == null) {
			return false;
		}
		Object value = dp.get(refKey);
		// The data object's NULL marker is treated as a plain null, so a null refValue matches a
		// property set to NULL.
		if (value == IDataObject.NULL) {
			value = null;
		}
		boolean equal = refValue == null ? value == null : refValue.equals(value);
		return rule == IDecoration.RULE_NOT_EQUALS ? !equal : equal;
	}

	static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	static int hash(Object o) {
		return o == null ? 0 : o.hashCode();
	}
}
