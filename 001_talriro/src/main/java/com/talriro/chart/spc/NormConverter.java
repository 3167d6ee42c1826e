/*
 * Maps values linearly with normalized = a * real + b and back with real = (normalized - b) / a,
 * in instance and static forms. Boxed overloads throw IllegalArgumentException on a null value,
 * and the static ones also on a null converter. Only the constructor sets a and b, so a converter
 * keeps its mapping.
 */
package com.talriro.chart.spc;

public final class NormConverter {

	/**
	 * With a = 1 and b = 0 both directions return the input unchanged.
	 */
	public static final NormConverter NEUTRAL_CONVERTER = new NormConverter (1., 0.);

	private double a;
	private double b;

	public NormConverter (double _a, double _b) {
		a = _a;
		b = _b;
	}

	public double getA () {
		return a;
	}

	public double getB () {
		return b;
	}

	public double getNormalizedValue (double realValue) {
		// For example, with a = 2 and b = 1, a real value of 3 maps to 7.
		return (a * realValue) + b;
	}

	public Double getNormalizedValue (Double realValue) {
		if (realValue == null) {
			throw new IllegalArgumentException ("value = null");
		}
		return new Double( (a * realValue.doubleValue ()) + b);
	}

	public double getRealValue(double normalizedValue) {
		// A zero scale would divide by zero, so every normalized value maps back to 0 here;
		// otherwise 7 gives (7 - 1) / 2 = 3.
		return (a == 0) ? 0 : (normalizedValue - b) / a;
	}

	public Double getRealValue(Double normalizedValue) {
		if (normalizedValue == null) {
			throw new IllegalArgumentException ("value = null");
		}
		return new Double((normalizedValue.doubleValue () - b) / a);
	}

	/**
	 * Reads the converter's fields directly and applies the same formula as the instance method.
	 */
	public static double getNormalizedValue (double realValue, NormConverter converter) {
		if (converter == null) {
			throw new IllegalArgumentException ("converter = null");
		}
		return (converter.a * realValue) + converter.b;
	}

	public static Double getNormalizedValue (Double realValue, NormConverter converter) {
		if (realValue == null) {
			throw new IllegalArgumentException ("value = null");
		}
		if (converter == null) {
			throw new IllegalArgumentException ("converter = null");
		}
		return new Double ( (converter.a * realValue.doubleValue ()) + converter.b);
	}

	public static double getRealValue (double normalizedValue, NormConverter converter) {
		if (converter == null) {
			throw new IllegalArgumentException ("converter = null");
		}
		return (converter.a == 0) ? 0 : (normalizedValue - converter.b) / converter.a;
	}

	public static Double getRealValue (Double normalizedValue, NormConverter converter) {
		if (normalizedValue == null) {
			throw new IllegalArgumentException ("value = null");
		}
		if (converter == null) {
			throw new IllegalArgumentException ("converter = null");
		}
		if (converter.a == 0) {
			return new Double (0.);
		}
		return new Double ((normalizedValue.doubleValue () - converter.b) / converter.a);
	}

}
