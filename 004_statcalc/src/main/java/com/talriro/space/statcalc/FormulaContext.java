package com.talriro.space.statcalc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

/** Contains information about the currently running formula. */
public class FormulaContext {
	private Parameter[] triggers;
	private int trgParamIdx;
	private List<ReferenceParameter> referenceParameters;
	private long ldsId;
	private String ldsName;
	private short formulaId;
	private String formulaText;
	private String calcParamName;
	private int calcParamId;
	private Date sampleDate;
	private Map<String, Object> userDataTable;
	private Vector<Parameter> additionalParams;  //a list of additional Parameter
	private IStatCalcConnectionProvider connectionProvider;
	private Connection[] connections;
	private Logger logger;

	/**
	 * Slots in the connections array. The array passed in must have at least three entries.
	 */
	private static final int CONN_SPACE = 0, CONN_QRADMIN = 1, CONN_SPACE_STAT = 2;



	/**
	 * Erzeugt einen neuen FormulaContext. KEIN Bestandteil des API.
	 *
	 * @param connProvider
	 *            der Provider für Datenbankverbindungen
	 * @param connectionArr
	 *            ein Array von Datenbankverbindungen
	 * @param log
	 *            der Logger
	 * @param idx
	 *            der Index des Trigger-Parameters
	 * @param userDataMap
	 *            die Tabelle für Benutzerobjekte
	 */
	FormulaContext(IStatCalcConnectionProvider connProvider,
	        Connection[] connectionArr, Logger log, int idx, Map<String, Object> userDataMap) {
		// An ldsId of -1 means setLds has not been called. The map and the connections array are
		// kept as passed, so contexts created by call() share them with this one.
		this.additionalParams = new Vector<Parameter>();
		this.connectionProvider = connProvider;
		this.connections = connectionArr;
		this.logger = log;
		this.ldsId = -1;
		this.userDataTable = userDataMap;
		this.trgParamIdx = idx;
	}

	/*
	 * Hilfsmethoden um Daten zu bzw. nicht erst im Konstruktor zu übergeben
	 */
	void setTriggers(Parameter[] triggerParam) {
		this.triggers = triggerParam;
	}

	void setReferences(List<ReferenceParameter> refParams) {
		this.referenceParameters = refParams;
	}

	void setLds(long lds_id, String lds_name) {
		this.ldsId = lds_id;
		this.ldsName = lds_name;
	}

	void setFormulaText(String formula_text) {
		this.formulaText = formula_text;
	}

	void setFormulaId(short formula_id) {
		this.formulaId = formula_id;
	}


	/**
	 * Setzt ein Objekt für die spätere Referenzierung in einer Tabelle.
	 * Dies kann beispielsweise für Parallele Berechnungen sinnvoll sein um bereits beim ersten Durchgang
	 * Objekte wie Verbindungen zu managen. Die Verbindungen können dann bei weiteren Berechnungen wiederverwendet werden.<br><br>
	 * <b>Hinweis:</b> Bei Parallelen-Berechnungen gilt es, thread spezifische Informationen in Maps abzulegen.
	 *
	 * @param key
	 *            Key zum später beziehen des Objektes
	 * @param value
	 *            das Objekt
	 */
	public void setUserObject(String key, Object value) {
		this.userDataTable.put(key, value);
	}

	/**
	 * Reference the Object stored with setUserObject(String name, Object o)
	 *
	 * @param key
	 * @return Object
	 */
	public Object getUserObject(String key) {
		return this.userDataTable.get(key);
	}

	/**
	 * Liefert die Messwerte aller Trigger des aktuellen Samples.
	 *
	 * @return ein Array mit Parametern
	 */
	public Parameter[] getTriggers() {
		return triggers;
	}

	/**
	 * Liefert die Messwerte aller verfügbaren Referenzparameter des aktuellen Samples.
	 *
	 * @deprecated Use getReferenceParameter(int), getReferenceParameters(int) or getReferenceParameterNum()
	 * @return ein Array mit zugeordneten Parametern
	 */
	@Deprecated
	public Parameter[] getReferences() {

		// Index-Erklärung: Auf der n-ten Stelle steht der n-te verfügbare Parameter
		int refParamsNum = this.referenceParameters.size();

		// Wenn kein Parameter vorhanden ist...
		if (refParamsNum == 0)
			return new Parameter[0]; // ...sofort fertig und return!

		// There is one entry per reference, holding only its first parameter. The entry is null
		// where the reference is null or has no samples.
		List<Parameter> paramsList = new ArrayList<Parameter>();

		// referenceParameters kann Null's enthalten, wenn je kein Parameter gefunden wurde -> Null zurückgeben
		for (ReferenceParameter refPar : this.referenceParameters) {
			// Falls KEIN Refenenzparameter gefunden wurde... = Wenn Objektreferenz Null oder sich nachträglich so ergab.
			if (refPar == null || refPar.getSampleNum() == 0)
				paramsList.add(null); // ... null zurückgeben
			else
				paramsList.add(refPar.getParameters().get(0));
		}

		Parameter[] params = new Parameter[paramsList.size()];
		return paramsList.toArray(params);
	}

	/*
	 * Liefert die Anzahl an übergebenen Referenz-Parametern
	 * @see {@link IRefParamBounds}
	 * @return Anzahl, nicht maximale Anzahl für ein spezifisches Array
	 *
	 */
	public int getReferenceParameterNum() {
		return this.referenceParameters.size();
	}

	/**
	 * Rejects any index when there are no references at all, with a message saying so.
	 */
	private void checkRefParamIndex(int refParamIdx) {
		int siz = this.referenceParameters.size();
		if (refParamIdx < 0 || refParamIdx >= siz) {
			if (siz == 0) {
				throw new IllegalArgumentException(
				        "calculated parameter has no references");
			}
			throw new IllegalArgumentException(
			        "reference parameter index must be >= 0 and < " +
			                siz + ", it is " + refParamIdx);
		}
	}

	public ReferenceParameter getReferenceParameter(int refParamIdx) {
		checkRefParamIndex(refParamIdx);
		return this.referenceParameters.get(refParamIdx);
	}

	public List<Parameter> getReferenceParameters(int refParamIdx) {
		checkRefParamIndex(refParamIdx);
		return this.referenceParameters.get(refParamIdx).getParameters();
	}

	/**
	 * Liefert alle Exkeys des aktuellen Trigger-Parameters.
	 *
	 * @return ein String-Array mit allen Exkeys.
	 */
	public String[] getExkeys() {
		return getCurrentTrigger().getExkeys();
	}

	/**
	 * Liefert alle Datakeys des aktuellen Trigger-Parameters.
	 *
	 * @return ein String-Array mit allen Datakeys.
	 */
	public String[] getDakeys() {
		return getCurrentTrigger().getDakeys();
	}

	/**
	 * Liefert die Datenbank-ID des Limitensorts.
	 *
	 * @return ein long mit der Datenbank-ID
	 */
	public long getLdsId() {
		return ldsId;
	}

	/**
	 * Liefert den Namen des Limitensorts.
	 *
	 * @return ein String mit dem Namen
	 */
	public String getLdsName() {
		return ldsName;
	}

	/**
	 * Liefert die formula_text aus der Tabelle FORMULA.
	 *
	 * @return ein String mit der FORMULA.
	 */
	public String getFormulaText() {
		return formulaText;
	}

	/**
	 * Der formula_text wählt einem String '<id>=<value>;<id>=<value>...;'.
	 * Diese Methode sucht im formula_text bei entsprechender Formatierung eine ID
	 * 'name=' und liefert den <value> zurück. Der Vergleich ist nicht case-sensitiv.
	 *
	 * @param name
	 *            das gesuchte ID in <code>"formula_text"</code>.
	 *
	 * @return der Wert von 'name'.
	 */
	public String parseText(String name) {

		// Hänge '=' wegen Token-Ähnlichkeit an...
		name = name + '=';

		// formulaText must not be null, or StringTokenizer throws. Example: for "A=1; b= 2;",
		// parseText("B") returns " 2". The first match wins, the value is not trimmed, and "ab=3"
		// does not match "b".
		StringTokenizer st = new StringTokenizer(this.formulaText, ";");
		while (st.hasMoreTokens()) {
			String tmp = st.nextToken();

			int len = tmp.length();
			if (len == 0) {
				continue;
			}

			// aus string tmp alle Leerzeichen am Anfang entfernen
			int idx = 0;
			for (; idx < len && Character.isWhitespace(tmp.charAt(idx)); idx++);
			// Token enthaelt zusaetzliche Leerzeichen am Anfang
			if (idx > 0) {
				tmp = tmp.substring(idx);
			}

			// Wenn ein Token gefunden wurde...
			if (tmp.toUpperCase().startsWith(name.toUpperCase())) {
				// ... liefere direkt zurück
				return tmp.substring(name.length());
			}
		}

		// ...und wenn kein Token gefunden wurde... Null zurückgeben
		return null;
	}

	/**
	 *
	 * Liefert den Wert zu <code>searchString</code> aus dem formula_text als double,
	 * bei fehlendem oder ungültigem Wert den Default-Wert.
	 *
	 * @param defValue
	 *            the default value
	 * @param searchString
	 * @return the value
	 */
	public double getDoubleFromText(String searchString, double defValue) {
		// The inner FormulaException only serves to reach the outer catch. A missing or unparsable
		// value yields defValue, and no exception leaves this method.
		double retValue;
		String tmpVal = null;

		try {
			tmpVal = parseText(searchString);
			if (tmpVal != null) {
				if (StatCalc.logger.isDebugEnabled()) {
					StringBuffer dbgBuf = new StringBuffer("Read from formula text => custom value = ");
					dbgBuf.append(tmpVal);
					StatCalc.logger.debug(dbgBuf);
				}
				try {
					retValue = new Double(tmpVal).doubleValue();
				} catch (NumberFormatException ex) {
					throw new FormulaException(
					        FormulaException.INVALID_INPUT_DATA,
					        tmpVal);
				}
			} else {
				retValue = defValue;
				StatCalc.logger.debug("Value not specified => default value = " + defValue);
			}
		} catch (FormulaException ex) {
			retValue = defValue;
			StatCalc.logger.debug("Error converting from formula text => default value = " + defValue);
		}
		return retValue;
	}

	/**
	 *
	 * Liefert den Wert zu <code>searchString</code> aus dem formula_text als int,
	 * bei fehlendem oder ungültigem Wert den Default-Wert.
	 *
	 * @param defValue
	 *            the default value
	 * @return the value
	 */
	public int getIntFromText(String searchString, int defValue) {
		int retValue;
		String tmpVal = null;

		try {
			tmpVal = parseText(searchString);
			if (tmpVal != null) {
				StatCalc.logger.debug("Read from formula text => custom value = " + tmpVal);
				try {
					// Integer parsing does not trim, so "n= 5" yields defValue here. The double
					// variant accepts " 5".
					retValue = new Integer(tmpVal).intValue();
				} catch (NumberFormatException ex) {
					throw new FormulaException(FormulaException.INVALID_INPUT_DATA, tmpVal);
				}
			} else {
				retValue = defValue;
				StatCalc.logger.debug("Value not specified => default value = " + defValue);
			}
		} catch (FormulaException ex) {
			retValue = defValue;
			StatCalc.logger.debug("Error converting from formula text => default value = " + defValue);
		}
		return retValue;
	}

	/**
	 * Liefert den Namen des gerade berechneten Rechenparameters.
	 *
	 * @return ein String mit dem Namen des Rechenparameters.
	 */
	public String getCalcParamName() {
		return calcParamName;
	}

	void setCalcParamName(String calcParName) {
		this.calcParamName = calcParName;
	}

	/**
	 * Liefert die Datenbank-ID des gerade berechneten Rechenparameters.
	 *
	 * @return ein int mit der Datenbank-ID des Rechenparameters.
	 */
	public int getCalcParamId() {
		return calcParamId;
	}

	void setCalcParamId(int calcParId) {
		this.calcParamId = calcParId;
	}

	/**
	 * Liefert die raw Exkeys des akt. Triggers. Hilfsmethode um Exkeys mit ihren Werten zu parsen.
	 *
	 * @deprecated use {@link #getExkeys()}
	 * @return ein String[] mit den raw Exkeys des akt. Triggers.
	 */
	@Deprecated
	public String[] getRawExkeys() {
		return getCurrentTrigger().getRawExkeys();
	}

	/**
	 * Liefert die raw Datakeys des akt. Triggers. Hilfsmethode um Datakeys mit ihren Werten zu parsen.
	 *
	 * @deprecated use {@link #getDakeys()}
	 * @return ein String[] mit den raw Datakeys des akt. Triggers.
	 */
	@Deprecated
	public String[] getRawDataKeys() {
		return getCurrentTrigger().getRawDakeys();
	}

	/**
	 * Liefert true, falls die berechnende Grösse eine attribute-Grösse ist.
	 *
	 * @return <code>true</code> bzw. <code>false</code>.
	 */
	public boolean isAttributive() {
		return (this.isPChart() || this.isNPChart() || this.isUChart() || this.isCChart());
	}

	/**
	 * Liefert true, falls die berechnende Grösse eine P-Kaertgröße ist.
	 *
	 * @return <code>true</code> bzw. <code>false</code>.
	 */
	public boolean isPChart() {
		// The unit comparison is exact and case-sensitive. It needs setTriggers to have been
		// called with trgParamIdx in range.
		return isTriggerParamUnitEqualTo("@p", trgParamIdx);
	}

	/**
	 * Liefert true, falls die berechnende Grösse eine NP-Kaertgröße ist.
	 *
	 * @return <code>true</code> bzw. <code>false</code>.
	 */
	public boolean isNPChart() {
		return isTriggerParamUnitEqualTo("@np", trgParamIdx);
	}

	/**
	 * Liefert true, falls die berechnende Grösse eine C-Kaertgröße ist.
	 *
	 * @return <code>true</code> bzw. <code>false</code>.
	 */
	public boolean isCChart() {
		return isTriggerParamUnitEqualTo("@c", trgParamIdx);
	}

	/**
	 * Liefert true, falls die berechnende Grösse eine U-Kaertgröße ist.
	 *
	 * @return <code>true</code> bzw. <code>false</code>.
	 */
	public boolean isUChart() {
		return isTriggerParamUnitEqualTo("@u", trgParamIdx);
	}

	private boolean isTriggerParamUnitEqualTo(String unit, int idx) {
		return triggers[idx].getUnit().equals(unit);
	}

	/**
	 * Liefert true, falls die berechnende Grösse eine komprimierte Limit-Basisgröße ist.
	 *
	 * @return <code>true</code> bzw. <code>false</code>.
	 */
	public boolean isCompressed() {
		// A trigger counts as compressed exactly when it has no raw value.
		return (triggers[trgParamIdx].getRawValue() == null);
	}

	/**
	 * On an SQLException this logs the error and returns null. The slot stays empty, so the next
	 * getter call retries.
	 */
	private Connection getConnection(String poolName) {
		Connection conn = null;
		try {
			conn = connectionProvider.getConnection(poolName);
		} catch (SQLException e) {
			logger.error("SQL exception : ", e);
		}
		return conn;
	}

	/**
	 * Retourniert eine Verbindung zur Space-Datenbank
	 */
	public Connection getSpaceConnection() {
		// Opened lazily on first use. The array is shared with contexts from call(), so a
		// connection opened by a nested formula is reused by the caller.
		if (connections[CONN_SPACE] == null) {
			connections[CONN_SPACE] = getConnection("spaceCalcParam");
		}
		return connections[CONN_SPACE];
	}

	/**
	 * Retourniert eine Verbindung zur Qradmin-Datenbank
	 */
	public Connection getQradminConnection() {
		if (connections[CONN_QRADMIN] == null) {
			connections[CONN_QRADMIN] = getConnection("qradminCalcParam");
		}
		return connections[CONN_QRADMIN];
	}

	/**
	 * Retourniert eine Verbindung zur Space-Stat-Datenbank
	 */
	public Connection getSpaceStatConnection() {
		if (connections[CONN_SPACE_STAT] == null) {
			connections[CONN_SPACE_STAT] = getConnection("spaceStatCalcParam");
		}
		return connections[CONN_SPACE_STAT];
	}

	/**
	 * Queries the sample date of the underlying trigger.
	 */
	public Date getSampleDate() {
		return sampleDate;
	}

	/**
	 * Sets the sample date of the underlying trigger.
	 *
	 * <p>Method is not part of the API.</p>
	 */
	void setSampleDate(Date smplDate) {
		this.sampleDate = smplDate;
	}

	/**
	 * Liefert alle globalen Eigenschaften
	 *
	 * @return java.util.Properties
	 */
	public Properties getStatCalcProperties() {
		return StatCalc.getAllCustomStatCalcProperties();
	}

	// Resources aktiv freigeben
	void dispose() {
		// After dispose, most accessors throw NullPointerException. additionalParams is kept, so
		// getAdditionalResults still works.
		this.connectionProvider = null;
		this.connections = null;
		this.logger = null;
		this.triggers = null;
		this.referenceParameters = null;
		this.userDataTable = null;
	}

	@Override
	public String toString() {

		StringBuilder output = new StringBuilder();

		output.append("Formula: ID <").append(formulaId).append(">; ");
		output.append("text <").append(formulaText).append(">\n");
		output.append("Calc param: ID <").append(calcParamId).append(">; ");
		output.append("name <").append(calcParamName).append(">\n");

		// Requires triggers and references to be set; otherwise this throws.
		output.append("Trigger: ").append(triggers[trgParamIdx].toString()).append("\n");

		// Count how many reference arrays are available
		int refParamNum = this.referenceParameters.size();
		if (refParamNum > 0) {
			for (int i = 0; i < refParamNum; i++) {
				ReferenceParameter refPar = this.referenceParameters.get(i);
				output.append("Reference[").append(i).append("]: ").append(refPar);
				output.append("\n");
			}
		} else
			output.append("Reference: no reference parameter(s)");

		return output.toString();
	}

	/**
	 * Stores a new Parameter to be added to the hash input samples.
	 *
	 * @param param
	 *            The parameter to store
	 */
	public void addResult(Parameter param) throws FormulaException {
		// Prueft ob der Pararmeter wirklich dem Anspruch entspricht
		if (param == null || param.getName() == null || param.getName().isEmpty()) {
			throw new FormulaException(
			        FormulaException.INVALID_OUTPUT_DATA,
			        "The Name of parameter is empty");
		}
		// Each context has its own list. Results added inside a formula run via call() do not
		// appear in this context's list.
		this.additionalParams.add(param);
	}

	/**
	 * Retrieves the additional Parameters to transfer them to the hash input sample.
	 *
	 * @return A vector of additional parameters, the result parameter is not included.
	 */
	Vector<Parameter> getAdditionalResults() {
		return this.additionalParams;
	}

	public Parameter getCurrentTrigger() {
		return triggers[trgParamIdx];
	}


	/**
	 * Calls another formula with the given trigger and reference parameters.
	 */
	public Parameter call(short theFormulaId, String theFormulaText, Parameter trigger, Parameter... references) throws FormulaException {
		if (trigger == null) throw new IllegalArgumentException("trigger is null");

		// The trigger is appended to a copy of the current triggers. With 2 triggers, the nested
		// context gets 3 and uses index 2 as its current trigger. The calc param name and id are
		// not passed on, so the nested context reports null and 0.
		int trgIdx = triggers.length;
		Parameter[] trgParamArr = new Parameter[triggers.length + 1];
		System.arraycopy(triggers, 0, trgParamArr, 0, triggers.length);
		trgParamArr[ trgIdx ] = trigger;

		List<ReferenceParameter> refs = new ArrayList<ReferenceParameter>();
		ReferenceParameter r = null;
		Parameter rP = null;
		for (int i = 0; i < references.length; i++) {
			// Each reference becomes its own single-parameter ReferenceParameter. A null entry
			// fails at getName().
			rP = references[i];
			r = new ReferenceParameter(rP.getName(), 1, 1);
			r.addParameter(rP);
			refs.add(r);
		}

		FormulaContext fcNew = new FormulaContext(connectionProvider, connections, logger, trgIdx, userDataTable);
		fcNew.setFormulaId(theFormulaId);
		fcNew.setFormulaText(theFormulaText);
		fcNew.setTriggers(trgParamArr);
		fcNew.setReferences(refs);
		fcNew.setLds(ldsId, ldsName);
		fcNew.sampleDate = sampleDate;

		Parameter p = StatCalc.callFormula(theFormulaId, trigger, fcNew); // recursion
		return p;
	}

}
