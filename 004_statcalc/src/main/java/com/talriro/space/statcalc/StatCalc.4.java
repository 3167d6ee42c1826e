package com.talriro.space.statcalc;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.server.space.statcalc.functionsPOA;
import com.talriro.utility.ExceptionWrapper;
import com.talriro.utility.Localizer;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.StringHolder;

public final class StatCalc extends functionsPOA {
	private final static Hashtable<Short, CalculationFormula> availableFormulas= new Hashtable<Short, CalculationFormula>();

	private static Logger loggerMain;
	private static Logger loggerEx;
	private static Logger loggerExNotChecked;

	private static IStatCalcProvider statCalcProvider;
	
	private static Map<String, String> extToIntProcIndKeyMap = new HashMap<String, String>();

	/**
	 * Returns a prioritized information from either given exceptions. The provided exceptions are
	 * compared based on their Exception classes and their priority in the following order from
	 * low to high:
	 * <ol>
	 * <li>SkipRowException, normal exception
	 * <li>SkipAllRowsException, normal exception
	 * <li>DownPrioritizeReportException, normal exception
	 * <li>SkipReportException, normal exception
	 * <li>ApplicationException
	 * <li>Other Exceptions
	 * </ol>
	 * The priority is determined by the use of the method getExceptionPrio, but also specialized
	 * in the use with ApplicationExceptions. They can be used as wrappers for the following
	 * exception-types (with the same priority as the wrapped type) :
	 * <ul>
	 * <li>SkipRowException
	 * <li>SkipAllRowsException
	 * <li>DownPrioritizeReportException
	 * <li>SkipReportException
	 * </ul>
	 * 
	 * @param oldEx
	 *            the first Exception which shall be compared to the other Exception.
	 * @param newEx
	 *            the other Exception, which will be compared with the first.
	 * @return the converted Exception with higher priority (or newEx, if both priorities are equal).
	 */
	private static Exception prioritizeException(Exception oldEx, Exception newEx) {
		// Both sides are normalized first so a wrapped exception and its unwrapped form rank the
		// same. A null side ranks 0, so any non-null exception wins over it.
		oldEx = convertException(oldEx);
		newEx = convertException(newEx);
		int prioOld = getExceptionPrio(oldEx);
		int prioNew = getExceptionPrio(newEx);
		// Strictly greater, so on equal priority the newer exception is kept.
		if (prioOld > prioNew) {
			return oldEx;
		}
		return newEx;
	}

	/**
	 * This harmonizes all Exceptions which are thrown within the StatCalc: wrapped exceptions are
	 * unwrapped and the following exceptions are converted into an ApplicationException.
	 * <ul>
	 * <li>SkipRowException, normal exception
	 * <li>SkipAllRowsException, normal exception
	 * <li>DownPrioritizeReportException, normal exception
	 * <li>SkipReportException, normal exception
	 * </ul>
	 * 
	 * @param ex
	 *            The Exception, which will be converted.
	 * @return a wrapped exception or the underlying exception
	 */
	private static Exception convertException(Exception ex) {
		if (ex == null) {
			return null;
		}
		// Unwraps every level of nesting, so the result is never an ExceptionWrapper.
		while (ex instanceof ExceptionWrapper) {
			ex = (Exception) ((ExceptionWrapper) ex).getWrappedException();
		}
		// Codes 6 to 9 under errcod -206 must stay in step with the switch in getExceptionPrio,
		// which maps them back to priorities 1 to 4.
		short type = 0;
		if (ex instanceof SkipRowException) {
			type = 6;
		} else if (ex instanceof SkipAllRowsException) {
			type = 7;
		} else if (ex instanceof DownPrioritizeReportException) {
			type = 8;
		} else if (ex instanceof SkipReportException) {
			type = 9;
		}
		// Only the four skip/down-prioritize exceptions are rewritten; everything else is returned
		// unwrapped but otherwise unchanged.
		if (type != 0) {
			String aptext[] = new String[1];
			aptext[0] = ex.getMessage();
			return new ApplicationException((short) -206, type,
					(short) 1, aptext);
		}
		return ex;
	}

	/**
	 * Returns the priority for given Exception. The higher the priority number, the higher
	 * the priority of the given exception is. The priority is determined by the use of the exception
	 * related to the following index: SkipRowException 1 SkipAllRowsException 2
	 * DownPrioritizeReportException 3 SkipReportException 4 ApplicationException/unknown = 5 other Exception =
	 * 10
	 * 
	 * @param ex
	 *            Exception which will be prioritized.
	 * @return the priority of the given exception
	 * @see #prioritizeException(Exception, Exception)
	 */
	private static int getExceptionPrio(Exception ex) {
		if (ex == null) {
			return 0;
		}
		// Only one wrapper level is removed here; callers pass exceptions already flattened by
		// convertException.
		if (ex instanceof ExceptionWrapper) {
			ex = (Exception) ((ExceptionWrapper) ex).getWrappedException();
		}
		if (ex instanceof SkipRowException) {
			return 1;
		}
		if (ex instanceof SkipAllRowsException) {
			return 2;
		}
		if (ex instanceof DownPrioritizeReportException) {
			return 3;
		}
		if (ex instanceof SkipReportException) {
			return 4;
		}
		if (ex instanceof ApplicationException) {
			ApplicationException ae = (ApplicationException) ex;
			// An ApplicationException carrying errcod -206 with aplerr 6 to 9 ranks like the
			// exception it was converted from. Any other ApplicationException ranks 5.
			if (ae.errcod == -206) {
				switch (ae.aplerr) {
				case 6:
					return 1;
				case 7:
					return 2;
				case 8:
					return 3;
				case 9:
					return 4;
				}
			}
			return 5;
		}
		// Any exception not listed above outranks all the known types.
		return 10;
	}

	static String getExternalProcIndKeyMapped(String proc_ind_key) {
		String mapped = (String) extToIntProcIndKeyMap.get(proc_ind_key);
		// A mapped value of "-" means the key maps to itself. A key absent from the map yields
		// null.
		if ("-".equals(mapped)) {
			return proc_ind_key;
		} else {
			return mapped;
		}
	}

	public static boolean isExternalProcIndKey(String proc_ind_key) {
		return (extToIntProcIndKeyMap.containsKey(proc_ind_key));
	}

	/**
	 * Action: Gather available formulas
	 * 
	 * This function provides available calculation parameter formulas, list of reference parameters
	 * and reference parameter minimum and maximum number of samples.
	 * 
	 */
	public void i_customer_calc(ShortHolder calc_par_num, ShortHolder ref_param_nr,
			long_sequenceHolder formula_id, string_sequenceHolder formula_name,
			short_sequenceHolder ref_param_num, long_sequenceHolder ref_param_min_smp,
			long_sequenceHolder ref_param_max_smp) {
		int numberOfFormulas = availableFormulas.size();// Number of the available formulas

		int index = 0; // counter for the formulas
		int refParamsNr = 0; // Total number of reference parameters

		String[] formulaName = new String[numberOfFormulas]; // list of the formula name
		int[] formulaId = new int[numberOfFormulas]; // list of formula Id's
		short[] numRefParams = new short[numberOfFormulas]; // number reference parameters per
															// formula

		List<Integer> refParamMinSmp = new ArrayList<Integer>();
		List<Integer> refParamMaxSmp = new ArrayList<Integer>();

		// Hashtable enumeration order is not defined, but all per-formula arrays are filled at the
		// same index, so they stay aligned with each other.
		Enumeration<Short> enumFormulas = availableFormulas.keys();
		while (enumFormulas.hasMoreElements()) {
			Short id = (Short) enumFormulas.nextElement();
			CalculationFormula formula = availableFormulas.get(id);
			formulaName[index] = formula.getFormulaName();
			formulaId[index] = formula.getFormulaId();
			numRefParams[index] = formula.getNumberOfReferenceParameters();
			int numOfParams = numRefParams[index];
			// A count of -1 still reserves one slot of min/max samples, while ref_param_num keeps
			// reporting -1. Example: formulas with 2, -1 and 0 reference parameters give
			// refParamsNr = 3.
			if (numOfParams == -1) {
				numOfParams = 1;
			}
			for (int i = 0; i < numOfParams; i++) {	//numRefParams may be 0 for a formula
				if (formula instanceof IRefParamBounds) {
					int cnt = ((IRefParamBounds) formula).getMinRefSamples(i);
					// Bounds are clamped so that the minimum is at least 0 and the maximum is at
					// least 1.
					if (cnt < 0) {
						cnt = 0;
					}
					refParamMinSmp.add(cnt);
					cnt = ((IRefParamBounds) formula).getMaxRefSamples(i);
					if (cnt < 1) {
						cnt = 1;
					}
					refParamMaxSmp.add(cnt);
				} else {
					// set default values
					refParamMinSmp.add(1);
					refParamMaxSmp.add(1);
				}
			}
			refParamsNr += numOfParams;
			index++;
		}

		calc_par_num.value = (short) numberOfFormulas;
		formula_id.value = formulaId;
		formula_name.value = formulaName;
		ref_param_num.value = numRefParams;
		// The counts are narrowed to short for transport.
		ref_param_nr.value = (short) refParamsNr;

		// transport minimum/maximum samples per ref parameter
		ref_param_min_smp.value = new int[refParamsNr];
		ref_param_max_smp.value = new int[refParamsNr];

		for (int i = 0; i < refParamsNr; i++) {
			Integer refParamMinimum = refParamMinSmp.get(i);
			ref_param_min_smp.value[i] = (refParamMinSmp.get(i)).intValue();
			ref_param_max_smp.value[i] = (refParamMaxSmp.get(i)).intValue();
		}

		if (loggerMain.isDebugEnabled()) {
			StringBuffer dbgBuf = new StringBuffer();
			dbgBuf.append("\ncalc_num = ").append(calc_par_num.value);
			for (int i = 0; i < calc_par_num.value; i++) {
				dbgBuf.append("\nformula_id[" + i + "] = " + formula_id.value[i]);
				dbgBuf.append("\nformula_name[" + i + "] = " + formula_name.value[i]);
				dbgBuf.append("\nref_param_num[" + i + "] = " + ref_param_num.value[i]);
			}
			dbgBuf.append("\nref_param_nr = " + ref_param_nr.value);
			for (int i = 0; i < refParamsNr; i++) {
				dbgBuf.append("\nref_param_nr = " + ref_param_num.value[i]);
				dbgBuf.append("\nref_param_min_smp[" + i + "] = " + ref_param_min_smp.value[i]);
				dbgBuf.append("\nref_param_max_smp[" + i + "] = " + ref_param_max_smp.value[i]);
			}
			loggerMain.debug(dbgBuf.toString());
		}
	}

	/**
	 * Action: Calculation parameter reference parameter validation
	 * 
	 * This function provides calculation parameter reference parameter validation. The reference
	 * parameter information passed into function is validated.
	 * 
	 */
	public void c_val_formula_text(int lds_id, int calc_param_id, String calc_operation,
			String trigger_param_name, int trg_exkey_num, short ref_par_num, short ref_exkey_num,
			StringHolder validation_text, short[] trg_exkey_id, String[] trg_exkey_val,
			String[] ref_param_name, int[] ref_param_max_age, short[] ref_par_exkeys,
			short[] ref_exkey_id, String[] ref_para_exkey_val) {

		if (loggerMain.isDebugEnabled()) {
			StringBuffer dbgBuf = new StringBuffer();
			dbgBuf.append("\nlds_id = ").append(lds_id);
			dbgBuf.append("\ncalc_param_id = ").append(calc_param_id);
			dbgBuf.append("\ncalc_operation = ").append(calc_operation);
			dbgBuf.append("\ntrigger_param_name = ").append(trigger_param_name);

			dbgBuf.append("\ntrg_exkey_num = ").append(trg_exkey_num);
			for (int i = 0; i < trg_exkey_num; i++) {
				dbgBuf.append("\ntrg_exkey_id[").append(i).append("] = ").append(trg_exkey_id[i]);
				dbgBuf.append("\ntrg_exkey_val[").append(i).append("] = ").append(
						trg_exkey_val[i]);
			}

			dbgBuf.append("\nref_par_num = ").append(ref_par_num);
			for (int i = 0; i < ref_par_num; i++) {
				dbgBuf.append("\nref_param_name[").append(i).append("] = ").append(
						ref_param_name[i]);
				dbgBuf.append("\nref_param_max_age[").append(i).append("] = ").append(
						ref_param_max_age[i]);
				dbgBuf.append("\nref_par_exkeys[").append(i).append("] = ").append(
						ref_par_exkeys[i]);
			}

			dbgBuf.append("\nref_exkey_num = ").append(ref_exkey_num);
			for (int i = 0; i < ref_exkey_num; i++) {
				dbgBuf.append("\nref_exkey_id[").append(i).append("] = ").append(ref_exkey_id[i]);
				dbgBuf.append("\nref_para_exkey_val[").append(i).append("] = ").append(
						ref_para_exkey_val[i]);
			}

			loggerMain.debug(dbgBuf.toString());
		}

		String calcOperation = calc_operation;
		// The expected format is "<id>|...$<formula text>": the id is the text before the first
		// "|", and the formula text is everything after the first "$".
		int separatorIdx = calcOperation.indexOf("|");
		int formulaTextIdx = calcOperation.indexOf("$");
		String formulaText;
		// A "$" in the last position gives an empty formula text. With no "$" at all, indexOf
		// returns -1 and the whole string is taken.
		if (formulaTextIdx + 1 == calcOperation.length()) {
			formulaText = "";
		} else {
			formulaText = calcOperation.substring(formulaTextIdx + 1, calcOperation.length());
		}
		// substring may contain extraneous spaces, trim it before converting to a Short id
		String tmpString = (calcOperation.substring(0, separatorIdx)).trim();

		// Throws NumberFormatException if the trimmed id text is not a short number.
		Short formulaId = new Short(tmpString);
		CalculationFormula formula = (CalculationFormula) availableFormulas.get(formulaId);
		if (formula == null) {
			validation_text.value = Localizer.localize(this, "msg.formula_not_found",
					"The formula with id={0} is not available!!!", formulaId.longValue());
			return;
		}
		if (!(formula instanceof ValidatedCalculationFormula)) { //formula validation is not implemented
			// Formulas without validation report an empty text, meaning nothing to object to.
			validation_text.value = "";
			return;
		}

		Connection[] connections = new Connection[3];
		ValidationContext valContext = null;
		try {

			TriggerParamInfo triggerParams = new TriggerParamInfo();
			triggerParams.setParameterName(trigger_param_name);

			Hashtable<Short, String> triggerKeys = new Hashtable<Short, String>();
			for (int i = 0; i < trg_exkey_num; i++) {
				// Duplicate extractor key ids keep the last value, and a null value makes
				// Hashtable.put throw.
				triggerKeys.put(trg_exkey_id[i], trg_exkey_val[i]);
			}

			triggerParams.setExtractorKeys(triggerKeys);

			ReferenceParamInfo[] refParams = new ReferenceParamInfo[ref_par_num];
			ReferenceParamInfo referenceParam = null;
			Hashtable<Short, String> referenceKeys = null;
			short numExkeysPerParam = 0;
			int refExkeyIndex = 0;

			for (int j = 0; j < ref_par_num; j++) {
				referenceParam = new ReferenceParamInfo();
				referenceParam.setParameterName(ref_param_name[j]);
				referenceParam.setParamMaxAge(ref_param_max_age[j]);
				// The reference key arrays are flat: each parameter consumes its ref_par_exkeys[j]
				// entries in order. Example: counts {2, 1} give parameter 0 entries 0 to 1 and
				// parameter 1 entry 2.
				numExkeysPerParam = ref_par_exkeys[j];
				referenceKeys = new Hashtable<Short, String>();
				for (int k = 0; k < numExkeysPerParam; k++) {
					referenceKeys.put(ref_exkey_id[refExkeyIndex], ref_para_exkey_val[refExkeyIndex]);
					refExkeyIndex++;
				}
				referenceParam.setExtractorKeys(referenceKeys);
				refParams[j] = referenceParam;
			}
			// The context receives the empty connection array, and connections it opens are
			// released by this method, not by the formula.
			valContext = new ValidationContext(lds_id, calc_param_id, statCalcProvider, connections,
					loggerEx);
			valContext.setRefParamInfo(refParams);
			valContext.setTriggerParamInfo(triggerParams);

			validation_text.value = ((ValidatedCalculationFormula) formula)
					.validateFormulaText(formulaText, valContext);

			// Validation must leave no database changes behind, so the work is rolled back even on
			// success.
			rollback(connections);
		} catch (Error e) {
			loggerExNotChecked.error("Error : ", e);
			throw e;
		} finally {
			// The context is disposed before the connections it used are closed, on every exit
			// path.
			if (valContext != null) {
				valContext.dispose();
			}
			closeConnections(connections);
		}
	}
}
