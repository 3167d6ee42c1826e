/*
 * Maps an LDS id to a calculation class named in StatCalc properties under "calc_class.<id>", for
 * example "calc_class.42". Ids with no entry fall back to the class under "calc_class.default".
 * That default is resolved once, at construction.
 */
package com.talriro.space.statcalc;

import com.talriro.utility.ExceptionWrapper;

import java.util.HashMap;
import java.util.Map;

public class LdsCalculationFactory implements ICalculationFactory {
	private static final String PREFIX = "calc_class.";
	final Class<? extends AbstractStatCalculation> defaultCalcClass;
	Map<Integer,Class<? extends AbstractStatCalculation>> ldsCalcMap =
			new HashMap<Integer,Class<? extends AbstractStatCalculation>>();

	public LdsCalculationFactory() {
		defaultCalcClass = getClassForLds("default");
	}

	LdsCalculationFactory(Class<? extends AbstractStatCalculation> defCalcClass) {
		this.defaultCalcClass = defCalcClass;
	}

	@Override
	synchronized public Class<? extends AbstractStatCalculation> getCalculationClass(Context context) {
		Integer ldsId = context.getLdsId();
		Class<? extends AbstractStatCalculation> cls = ldsCalcMap.get(ldsId);
		if (cls != null) return cls;

		cls = getClassForLds(ldsId.toString());
		if (cls != null) {
			ldsCalcMap.put(ldsId, cls);
			return cls;
		}
		// With no per-id class and no default, the lookup fails instead of returning null.
		if (defaultCalcClass == null)
			throw new RuntimeException("No calculation class for LDS " +ldsId);
		return defaultCalcClass;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends AbstractStatCalculation> getClassForLds(String lds) {
		String s = StatCalc.getStatCalcProperty(PREFIX+lds);
		if (s == null) return null;
		s = s.trim();

		Class<?>  forName;
		try {
			// A class name that cannot be loaded surfaces unchecked, wrapped in ExceptionWrapper.
			forName = Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new ExceptionWrapper(e);
		}

		Class<AbstractStatCalculation> clz = AbstractStatCalculation.class;
		if (clz.isAssignableFrom(forName)) {
			return (Class<? extends AbstractStatCalculation>) forName;
		}
		throw new RuntimeException("class " + s + " does not extend " + clz.getName());

	}
}
