package com.talriro.space.core;

import com.talriro.navigator.ui.Navigator;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.utility.ExceptionWrapper;
import com.talriro.utility.Localizer;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * The StatCalcFormulaManager is a static manager that handles the customer
 * statistics formulas.
 * 
 */
public class StatCalcFormulaManager {
	
	/** log4j instance */
	private static Logger log4j = Logger.getLogger(StatCalcFormulaManager.class);

	// -------------------------------------------------------------------
	// Instance variables

	static List<StatCalcFormula> formulas = new Vector<StatCalcFormula>();
	/**
	 * Both flags are static and shared by every caller in the JVM.
	 */
	static boolean formulasLoaded = false;
	static boolean noGui = false;

	// -------------------------------------------------------------------

	private StatCalcFormulaManager() {
		// no instances
	} // StatCalcFormulaManager()

	// -------------------------------------------------------------------

	/**
	 * Deactivate GUI usage (that is no dialogs are displayed).
	 * 
	 * You HAVE TO call this method before using any method of the
	 * StatCalcFormulaManager!
	 */
	static public void noGui() {
		// This only suppresses the error dialog. The failure is still logged and rethrown as
		// ExceptionWrapper.
		noGui = true;
	} // noGui()

	// -------------------------------------------------------------------
	
	/**
	 * Get available formulas.
	 * 
	 * If not already done, the formulas are fetched from the application server.
	 * In case of an exception during fetching, a ExceptionWrapper is thrown.
	 * 
	 * @return Returns list of Formula objects
	 */
	static public List<StatCalcFormula> getAvailableFormulas() {
		if (!formulasLoaded) {
			try {
				call_i_customer_calc();
			} catch (UserException e) {
				if (!noGui) {
					Navigator.getErrorCode().displayException(e, "errors",
							null,
							Localizer.localize(StatCalcFormulaManager.class,
									"label.error_getting_customer_formulas",
									"Error getting Customer formulas!"),
							Navigator.getNavigator());
				}

				// On failure the flag stays false, so the next call tries the server again.
				formulasLoaded = false;

				log4j.info("", e);
				throw new ExceptionWrapper(e);
			}
		}

		// This is the shared static list itself. A caller that modifies it changes what every
		// later lookup sees.
		return formulas;
	} // getAvailableFormulas()

	// -------------------------------------------------------------------

	/**
	 * Get the formula names for all available formulas.
	 * 
	 * @return Returns list of formula names as String array
	 */
	static public String[] getFormulaNames() {
		List<StatCalcFormula> formulaList = getAvailableFormulas();
		
		String[] formulaNames = new String[formulaList.size()];
		for( int i=0 ; i<formulaList.size() ; i++ )
			formulaNames[i] = formulaList.get(i).getName();
			
		return formulaNames;
	} // getFormulaNames()
	
	// -------------------------------------------------------------------

	/**
	 * Get a list of StatCalcFormula objects for the IDs passed in.
	 * 
	 * @param ids The formula IDs
	 * @return Returns list of available formulas for the passed in IDs 
	 */
	static public List<StatCalcFormula> getFormulasForIds(int[] ids) {
		// The result follows the order of ids. Unknown ids are skipped silently, duplicate ids
		// give duplicate entries, and an empty array gives an empty list.
		List<StatCalcFormula> ret = new Vector<StatCalcFormula>();
		
		for( int i=0 ; i<ids.length ; i++ ) {
			// getAvailableFormulas runs once per id, so each iteration may start a server fetch.
			for( StatCalcFormula f : getAvailableFormulas() ) {
				if( f.getId() == ids[i] ) {
					ret.add( f );
					break;
				} // if
			} // for f
		} // for i
		
		return ret;
	} // getFormulasForIds(int[])
	
	// -------------------------------------------------------------------

	/**
	 * Get an StatCalcFormula object for the ID passed in.
	 * 
	 * @param id The formula ID
	 * @return Returns formula with the given ID
	 */
	static public StatCalcFormula getFormulasForId(int id) {
		for( StatCalcFormula f : getAvailableFormulas() ) {
			if( f.getId() == id )
				return f;
		} // for f
		
		// Returns null when no formula has this id. Callers must check for it.
		return null;
	} // getFormulasForId(int)
	
	// -------------------------------------------------------------------
	
	/**
	 * Get the numerical formula id from the calculation operation string.
	 * 
	 * @param calcOperation String representation of StatCalcFomula
	 * @return Returns the numerical formula ID
	 */
	static public int getFormulaIdFromCalcOperation(String calcOperation) {
		int idx = calcOperation.indexOf('|');
		String strId = calcOperation.substring(0, idx).trim();
		// -1 is returned when the id text is not an integer. getFormulaForCalcOperation then finds
		// no match unless a formula really has id -1.
		int id = -1;
		
		try {
			id = Integer.parseInt(strId);
		} catch( NumberFormatException e ) {
			log4j.error("invalid formula id", e);
		} // try/catch
		
		return id;
	} // getFormulaIdFromCalcOperation(String)
	
	// -------------------------------------------------------------------
	
	/**
	 * Get the formula id from the calculation operation string.
	 * The string is left as given, except trimming and anything that comes after
	 * the first '|'.
	 * 
	 * @param calcOperation String representation of StatCalcFomula
	 * @return Returns the String representation of the formula ID
	 */
	static public String getFormulaIdStrFromCalcOperation(String calcOperation) {
		int idx = calcOperation.indexOf('|');
		return calcOperation.substring(0, idx).trim();
	} // getFormulaIdStrFromCalcOperation(String)

	// -------------------------------------------------------------------
	
	/**
	 * Get the formula text from the calculation operation string.
	 * 
	 * @param calcOperation  String representation of StatCalcFomula
	 * @return Returns the plain formula text
	 */
	static public String getFormulaTextForCalcOperation(String calcOperation) {
		// Everything after the first '$' is kept, so '$' may appear inside the formula text. A '$'
		// at position 0 or no '$' gives "".
		String strFText = "";
		int idx = calcOperation.indexOf('$');
		if (idx > 0) {
			strFText = calcOperation.substring(idx + 1);
		}

		return strFText;
	} // getFormulaTextForCalcOperation(String)

	// -------------------------------------------------------------------
	
	/**
	 * Parse the calculation operation string for the corresponding StatCalcFormula object.
	 * 
	 * If the string cannot be parsed or the formula doesn't exist, null is returned.
	 * 
	 * @return Returns StatCalcFormula object
	 */
	static public StatCalcFormula getFormulaForCalcOperation(String calcOperation) {
		// This runs first so the static field is filled before it is read directly below. A fetch
		// failure propagates as ExceptionWrapper rather than returning null.
		getAvailableFormulas();

		int id = getFormulaIdFromCalcOperation(calcOperation);
		for (int i = 0; i < formulas.size(); i++) {
			if (formulas.get(i).getId() == id) {
				return formulas.get(i);
			}
		}

		return null;
	} // getFormulaForCalcOperation(String)

	// -------------------------------------------------------------------

	/**
	 * Fetch all customer formulas from the application server and sort them.
	 * 
	 * @throws UserException The Corba exception
	 * 
	 */
	static private void call_i_customer_calc() throws UserException {
		// This replaces the list reference, so lists handed out earlier keep the old contents.
		formulas = SpaceServersWrapper.getAppServer().getCustomerFormulas();
		// Sorts in place by ascending id via compareTo. The returned list must therefore be
		// modifiable.
		Collections.sort(formulas);

	} // call_i_customer_calc()

} // end StatCalcFormulaManager
