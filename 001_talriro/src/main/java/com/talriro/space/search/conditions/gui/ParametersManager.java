package com.talriro.space.search.conditions.gui;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.navigator.search.Condition;
import com.talriro.space.data.DataLDS;
import com.talriro.space.search.conditions.CalcParamNameCondition;
import com.talriro.space.search.conditions.CondUtil;
import com.talriro.space.search.conditions.DivisionCondition;
import com.talriro.space.search.conditions.FolderCondition;
import com.talriro.space.search.conditions.KeysCondition;
import com.talriro.space.search.conditions.OwnerCondition;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.utility.CamVector;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.UserException;

/**
 * This class contains functionality for retrieving SPC parameter names and units
 * required for some conditions.
 */


public final class ParametersManager
{

	/** A class for name/unit pair for a SPC parameter. */
	public final static class Parameter
	{
		/**
		 * Immutable name/unit pair: both fields are set once in the constructor, and there are no
		 * setters.
		 */
		private String name, unit;

		/**
		 * Constructor which sets the name and unit parameters. Both parameters are non null.
		 *
		 * @param pName name for the parameter
		 * @param pUnit descriptive unit for the parameter
		 */
		public Parameter(String pName, String pUnit)
		{
			// Null is rejected for both values, so getName, getUnit and toString never yield null
			// parts.
			if (pName == null)
				throw new IllegalArgumentException("name = null");
			if (pUnit == null)
				throw new IllegalArgumentException("unit = null");

			name = pName; unit = pUnit;
		}

		/**
		 * Retrieves the name of the parameter.
		 *
		 * @return the name of the parameter
		 */
		public String getName()
		{
			return name;
		}

		/**
		 * Retrieves the unit of the parameter.
		 *
		 * @return the unit of the parameter
		 */
		public String getUnit()
		{
			return unit;
		}

		/**
		 * Retrieves the string form of the parameter. It contains the name and the unit
		 * divided by a white space.
		 */
		@Override
		public String toString()
		{
			// Joined with a single space, e.g. name "T1" and unit "C" give "T1 C".
			return name + " " + unit;
		}
	}

	/**
	 * These filters are static and shared by every caller. getSPCParameters uses whatever was set
	 * last, and a null condition means that filter is not sent.
	 */
	private static DivisionCondition divCondition;
	private static OwnerCondition ownerCondition;
	private static FolderCondition folderCondition;
	private static KeysCondition keysCondition;

	/** Shared function for setting the division condition. */
	public static void setDivisionCondition(DivisionCondition divCond)
	{
		divCondition = divCond;
	}

	/** Shared function for setting the owner condition. */
	public static void setOwnerCondition(OwnerCondition ownerCond)
	{
		ownerCondition = ownerCond;
	}

	/** Shared function for setting the folder condition. */
	public static void setFolderCondition(FolderCondition folderCond)
	{
		folderCondition = folderCond;
	}

	/** Shared function for setting the keys condition. */
	public static void setKeysCondition(KeysCondition keysCond)
	{
		keysCondition = keysCond;
	}

	// Retrieves the names of the calculated parameters of the given lds
	private static String[] getCalcParameters(DataLDS lds)
		throws UserException
	{
		int lds_id = lds.getId();
		ShortHolder bm_num = new ShortHolder();
		long_sequenceHolder calc_param_id = new long_sequenceHolder();
		long_sequenceHolder perm_domain_id = new long_sequenceHolder();
		string_sequenceHolder owner = new string_sequenceHolder();
		string_sequenceHolder calc_def_name = new string_sequenceHolder();
		string_sequenceHolder calc_param_name = new string_sequenceHolder();
		string_sequenceHolder trigger_param_name = new string_sequenceHolder();
		string_sequenceHolder calc_active = new string_sequenceHolder();
		string_sequenceHolder calc_operation = new string_sequenceHolder();
		string_sequenceHolder ref_param_name = new string_sequenceHolder();
		string_sequenceHolder author = new string_sequenceHolder();
		long_sequenceHolder created = new long_sequenceHolder();
		long_sequenceHolder updated = new long_sequenceHolder();
		string_sequenceHolder updated_by = new string_sequenceHolder();

		// Of all the output holders, only calc_param_name is read afterwards. The others exist
		// only to fill the call's signature.
		SpaceServersWrapper.getAppServer().getFunctions().w_ilfo_bm_gch(
				lds_id,
				0,
				-1,
				"",
				(short) 0,
				bm_num, new int[0], calc_param_id, perm_domain_id, owner,
				calc_def_name, calc_param_name, trigger_param_name, calc_active,
				ref_param_name, calc_operation, author, created, updated, updated_by);

		// Only adjacent repeats are dropped, so equal names that are not next to each other both
		// stay.
		return removeDuplicates(calc_param_name.value);
	}

	/**
	 * Retrieves the list of parameters from SPC linked to the given lds.
	 *
	 * @param lds the data lds containing the parameters
	 * @param noDuplicates when true parameters will not contain duplicates. When
	 * false the parameters will contain duplicates, but they will have a unit
	 * @return the list of parameters
	 * @throws UserException if the retrieval of parameters failed
	 */
	public static Parameter[] getSPCParameters(DataLDS lds, boolean noDuplicates)
		throws UserException
	{
		Parameter[] params;
		int lds_id = lds.getId();
		short excl_list_flag = 1;
		CamVector<Short> tmpKeyIds   = new CamVector<Short>();
		CamVector<String> tmpKeysValues = new CamVector<String>();
		CamVector<Short> wheExkeyVcnt   = new CamVector<Short>();

		// Retrieves keys metadata
		if (keysCondition != null && keysCondition.getKeyIds() != null)
		{
			int keyIds []    = keysCondition.getKeyIds();
			String keyValues []   = keysCondition.getValues();
			KeysCondition.Op  keyOps []   = keysCondition.getOperators();
			boolean keyPrompts [] = keysCondition.getPromptValues();

			// A check that we have consistent data in the arrays
			if (keyIds.length == keyValues.length &&
			    keyIds.length == keyOps.length    &&
			    keyIds.length == keyPrompts.length )
			{
				// A key is passed to the server only if its id is positive, it is not prompted,
				// and its operator is IS, IS_NOT, EQUAL or DIFF. All other keys are silently left
				// out.
				for (int i=0; i < keyIds.length; i++)
				{
					if (keyIds[i] > 0 && !keyPrompts[i] &&
					    (keyOps[i].equals(KeysCondition.Op.IS)    ||
					    keyOps[i].equals(KeysCondition.Op.IS_NOT) ||
					    keyOps[i].equals(KeysCondition.Op.EQUAL)  ||
					    keyOps[i].equals(KeysCondition.Op.DIFF)     ))
					{
						String tokens [] = CondUtil.getTokens(keyValues[i]);
						// A key with no tokens adds nothing to any list. This keeps tmpKeyIds and
						// wheExkeyVcnt in step: one id and one count per key, and the count equals
						// that key's share of tmpKeysValues.
						if (tokens != null && tokens.length > 0)
						{
							for (int k=0; k < tokens.length; k++)
								tmpKeysValues.addElement(tokens[k]);

							// Negative value counts mark excluding operators
							wheExkeyVcnt.addElement(
							  keyOps[i].equals(KeysCondition.Op.IS) ||
							  keyOps[i].equals(KeysCondition.Op.EQUAL) ?
							     Short.valueOf((short) tokens.length) :
							     Short.valueOf((short) -tokens.length)
							);

							tmpKeyIds.addElement((short) keyIds[i]);
						}
					}
				}
			}
		}

		// Converting retrieved key arrays in primitives to be passed to the server

		short keyIds[] = new short [tmpKeyIds.size()];
		for (int i=0; i<keyIds.length; i++)
			keyIds[i] = tmpKeyIds.elementAt(i).shortValue();

		String keysValues[] = new String [tmpKeysValues.size()];
		keysValues = tmpKeysValues.toArray(keysValues);


		short[] whe_exkey_id = null;
		short whe_exkey_count = 0;
		short[] whe_exkey_vcnt = null;
		short  whe_excl_exval_cnt = 0;
		String[] whe_exkey_value = null;

		whe_exkey_id = keyIds;
		whe_exkey_count = (short) keyIds.length;
		// Sized from keyIds, which is valid because tmpKeyIds and wheExkeyVcnt always grow
		// together.
		whe_exkey_vcnt = new short[whe_exkey_count];

		// total is the sum of absolute counts and so equals the number of values. For example, IS
		// with two tokens (+2) and DIFF with three (-3) give total 5 and five entries in
		// whe_exkey_value.
		short total = 0;
		for (int i=0; i<wheExkeyVcnt.size(); i++)
		{
			whe_exkey_vcnt[i] = wheExkeyVcnt.elementAt(i).shortValue();
			total += Math.abs(whe_exkey_vcnt[i]);
		}
		whe_excl_exval_cnt = total;
		whe_exkey_value = keysValues;


		short perm_domain_num = 0, division_flag = 0;
		int[] perm_domain_id = {};

		// The division filter applies only when ids are present and not prompted. The flag is 0
		// when getWhichDivision() is 2 and 1 otherwise. The owner and folder blocks below follow
		// the same pattern.
		if (divCondition != null && divCondition.getDivisionIds() != null &&
	            !divCondition.isPrompt())
	        {
	        	perm_domain_num = (short) divCondition.getDivisionIds().length;
	        	division_flag = divCondition.getWhichDivision() == 2 ?
	        	                (short) 0 : (short) 1;

		        int divIds[] = new int [perm_domain_num];
		        for (int i=0; i<perm_domain_num; i++)
		        	divIds[i] = (int) divCondition.getDivisionIds()[i];

			perm_domain_id = divIds;
	        }

	        short owner_num = 0, owner_flag = 0;
	        String []owner = {};

	        if (ownerCondition != null && ownerCondition.getUserNames() != null &&
	            !ownerCondition.isPrompt())
	        {
		   	owner_num = (short) ownerCondition.getUserNames().length;
		   	owner_flag = ownerCondition.getWhichUser() == 2 ?
		   	                (short) 0 : (short) 1;

		        owner = ownerCondition.getUserNames();
	        }

	        short folder_num = 0, folder_flag = 0;
	        int[] folder_id = {};

		if (folderCondition != null && folderCondition.getFolderIds() != null &&
	            !folderCondition.isPrompt())
	        {
		   	folder_flag = folderCondition.getWhichFolder() == 2 ?
		   	                (short) 0 : (short) 1;

		   	folder_num = (short) folderCondition.getFolderIds().length;
		   	folder_id = folderCondition.getFolderIds();
	        }

		IntHolder parameter_recnum = new IntHolder();
		string_sequenceHolder parameter_name = new string_sequenceHolder();
		string_sequenceHolder parameter_unit = new string_sequenceHolder();

		SpaceServersWrapper.getAppServer().getFunctions().i_params2(
			lds_id,
			whe_exkey_count, whe_excl_exval_cnt,  excl_list_flag,
			folder_num, folder_flag,
			perm_domain_num, division_flag,
			owner_num, owner_flag,
			parameter_recnum,
			whe_exkey_id, whe_exkey_vcnt, whe_exkey_value,
			folder_id, perm_domain_id, owner,
			parameter_name, parameter_unit);

		// Merged names cannot keep one unit each, so "-" is used as the unit, since Parameter does
		// not accept null.
		if (noDuplicates)
		{
			String[] paramNames = removeDuplicates(parameter_name.value);

			params = new Parameter[paramNames.length];
			for (int i = 0; i < params.length; i++)
				params[i] = new Parameter(paramNames[i], "-");
		}
		else
		{
			// Each name is paired with the unit at the same index, so parameter_unit must have at
			// least as many entries as parameter_name.
			params = new Parameter[parameter_name.value.length];
			for (int i = 0; i < parameter_name.value.length; i++)
				params[i] = new Parameter(parameter_name.value[i], parameter_unit.value[i]);
		}

		return params;
	}

	/**
	 * Shared function for getting parameters given a condition. If the condition
	 * contains a lds, the function retrieves a list of parameter names.
	 *
	 * @param cond the condition which may contain the parameters
	 * @return parameters editable by the condition
	 * @throws UserException if the retrieval of parameters failed
	 */
	static String[] getParametersFor(Condition cond)
		throws UserException
	{
		// The lds is looked up under the DataLDS class name as key. Without it the result is null,
		// not an empty array.
		DataLDS lds = (DataLDS) cond.getCustomProperty(DataLDS.class.getName());

		if (lds == null)
			return null;

		// Depending on the condition's type we may need different types of
		// parameter names (CP or SPC)

		if (cond instanceof CalcParamNameCondition)
			return getCalcParameters(lds);

		// The SPC path always asks for the deduplicated list, because only names are returned
		// here.
		Parameter[] params = getSPCParameters(lds, true);
		String[] paramNames = new String[params.length];
		for (int i = 0; i < params.length; i++)
			paramNames[i] = params[i].getName();
		return paramNames;
	}

	// Removes consecutive duplicate items in a string array. If the input is null
	// or has at most one item then returns the input itself
	private static String[] removeDuplicates(String[] parameters)
	{
		// Null or single-item input is returned as the same array, not a copy.
		if (parameters == null   || parameters.length <= 1)
			return parameters;

		String[] noDuplicates = new String[parameters.length];
		int noParams = 1;
		noDuplicates[0] = parameters[0];

		for (int i = 1; i < parameters.length; i++)
		{
			// Example: {"A","A","B","A"} becomes {"A","B","A"}.
			if (!parameters[i].equals(parameters[i - 1]))
				noDuplicates[noParams++] = parameters[i];
		}

		String[] realParams = new String[noParams];
		System.arraycopy(noDuplicates, 0, realParams, 0, noParams);

		return realParams;
	}
}
