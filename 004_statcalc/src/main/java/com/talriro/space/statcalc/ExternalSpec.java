package com.talriro.space.statcalc;

/**
 * Aufbewahrung von Spezifikationsgrenzen Eine Spezifikation besteht aus den
 * Grenzwerten <code>usl und lsl</code>.
 * 
 */
public final class ExternalSpec {
	private double specUpper;
	private double specLower;
	

	/**
	 * Konstruktor. Setzt die Spezifikationsgrenzen auf die angegebenen Werte. Bei
	 * <code>lsl</code> bzw. <code>usl</code> kann <code>Double.NaN</code> angegeben
	 * werden (dies bedeutet: Prüfgrenze ist nicht definiert).
	 * @param lsl
	 *            der untere Annahmegrenzenwert (Lower Specification Limit)
	 * @param usl
	 *            der obere Annahmegrenzwert (Upper Specification Limit)
	 */
	public ExternalSpec(double lsl, double usl) {
		// No check that lsl <= usl. Either limit may be NaN or an infinity, and the
		// isSpec...Enabled methods treat both as "not defined".
		this.specUpper = usl;
		this.specLower = lsl;
		
	}

	/**
	 * Liefert true, falls ein oberer Spezifikationswert verfügbar ist.
	 * 
	 * @return <code>true</code> bzw. <code>false</code>.
	 */
	public boolean isSpecUpperEnabled() {
		// NaN and both infinities count as no upper limit. getSpecUpper still returns the raw
		// stored value.
		return finite(this.specUpper);
	}

	/**
	 * Liefert true, falls ein unterer Spezifikationswert verfügbar ist.
	 * 
	 * @return <code>true</code> bzw. <code>false</code>.
	 */
	public boolean isSpecLowerEnabled() {
		return finite(this.specLower);
	}


	/**
	 * Liefert den oberen Spezifikationswert usl.
	 * 
	 * @return der usl.
	 */
	public double getSpecUpper() {
		return this.specUpper;
	}

	/**
	 * Setzt den oberen Spezifikationswert usl auf den angegebenen Wert.
	 * 
	 * @param specUp
	 *            neuer usl
	 */
	public void setSpecUpper(double specUp) {
		this.specUpper = specUp;
	}

	/**
	 * Liefert den unteren Spezifikationswert lsl.
	 * 
	 * @return der lsl.
	 */
	public double getSpecLower() {
		return this.specLower;
	}

	/**
	 * Setzt den unteren Spezifikationswert lsl auf den angegebenen Wert.
	 * 
	 * @param specLow
	 *            neuer lsl
	 */
	public void setSpecLower(double specLow) {
		this.specLower = specLow;
	}

	@Override
	public String toString() {
		// A disabled limit prints as "disabled" instead of its NaN or infinity value.
		StringBuffer buf = new StringBuffer();
		buf.append("upper=");
		if (this.isSpecUpperEnabled()) {
			buf.append(this.specUpper);
		} else {
			buf.append("disabled");
		}
		buf.append(", target=");

		buf.append("(");
		buf.append("), lower=");
		if (this.isSpecLowerEnabled()) {
			buf.append(this.specLower);
		} else {
			buf.append("disabled");
		}
		return buf.toString();
	}

	/**
	 * Limits count as defined only when they are neither NaN nor infinite.
	 */
	private static boolean finite(double value) {
		return (!Double.isInfinite(value) && !Double.isNaN(value));
	}

}
