package com.talriro.space.statcalc;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.utility.nr.NrException;

/*-------------------------------------------------------------------------+
| Interface IStatCalculation                                               |
+--------------------------------------------------------------------------+
| Interfaces for calculation method.                                       |
+-------------------------------------------------------------------------*/
public interface IStatCalculation {

	/*---------------------------------------------------------------------+
	| get & set calculations results                                       |
	+---------------------------------------------------------------------*/
	Result getResult(int ix);

	/**
	 * Both setResult overloads address a result slot by ix, one with a Result and one with a bare
	 * double.
	 */
	void setResult(int ix, Result r);

	void setResult(int ix, double v);

	/*---------------------------------------------------------------------+
	| specifications                                                       |
	+---------------------------------------------------------------------*/
	Spec getSpec();

	Spec getExtSpec();

	boolean checkControlLimitsOutOfSpec();

	/*---------------------------------------------------------------------+
	| check limits                                                         |
	+---------------------------------------------------------------------*/
	int checkViols(double value);

	/**
	 * Unlike checkLimits, the two tighter-limit checks report through a boolean and declare no
	 * checked exceptions.
	 */
	boolean checkTighterLimits();

	boolean checkTighterCkcLimits();

	/**
	 * Declared to throw FormulaException, so formula errors reach the caller alongside
	 * ApplicationException and NrException.
	 */
	void checkLimits() throws ApplicationException, NrException, FormulaException;

	/**
	 * Shares checkLimits' exception set. The preInitialized flag is passed through unchanged to
	 * the implementation.
	 */
	void applyAsymptoticLimits(boolean preInitialized) throws ApplicationException, NrException, FormulaException;

	/*---------------------------------------------------------------------+
	| various                                                              |
	+---------------------------------------------------------------------*/
	Sample[] getSamples();

	/**
	 * Gets the context of the current calculation.
	 *
	 * @return the context
	 */
	Context getContext();

	/**
	 * Speichert ein Objekt für den späteren Zugriff mittels {@link #getUserData(String)}.<br>
	 * Dies kann beispielsweise für Parallele Berechnungen sinnvoll sein um bereits beim ersten Durchgang
	 * Objekte wie Verbindungen zu managen. Die Verbindungen können dann bei weiteren Berechnungen wiederverwendet werden.<br><br>
	 * <b>Hinweis:</b> Bei Parallelen-Berechnungen gilt es, thread spezifische Informationen in Maps abzulegen.
	 *
	 * @param key
	 *            Key zum späteren beziehen des Objektes
	 * @param value
	 *            das Objekt
	 */
	void setUserData(String key, Object value);

	/**
	 * Bezieht das vorher hinterlegte Objekt
	 *
	 * @param key
	 * @return Object das im Kontext hinterlegte
	 */
	Object getUserData(String key);
}
