/*
 * Describes the table layout of calc param search results and turns server rows into
 * DataSearchCalcParamResult objects. Server rows hold the fixed fields with a band of 20 slots for
 * extra keys starting at EX_KEY_OFFSET, while the table shows only the extra keys actually
 * defined. Header building, name lookup and index mapping therefore all convert between the two
 * layouts, using ldsExKeyNames as filled by initLdsKeys. initResultSet fetches rows from the calc
 * search server, and getResultClassInstance builds one result per row after replacing the formula
 * id with its name.
 */
package com.talriro.space.data;

import com.talriro.space.core.StatCalcFormula;
import com.talriro.space.core.StatCalcFormulaManager;
import com.talriro.space.search.CalcParamSearch;
import com.talriro.space.servers.SpaceSearchServerWrapper;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.space.servers.search.CalcSearchServer;

import org.omg.CORBA.UserException;

/**
 * This is the search definition for 
 * calc param searches. The results contain all
 * data fields of a CalcParam object
 */
public class DataSearchCalcParamDefinition extends DataSearchDefinition {

	/**
	 * Server and table index of the first extra key column; fixed fields before it keep the same
	 * index in both layouts.
	 */
	static final int EX_KEY_OFFSET = 7;

	/** index of the calc param id column to satisfy DataSearchCalcParamResult.getId() */
	public static final int CALC_PARAM_ID_IDX = 0;

	private static final int NAME_IDX = 2;
	private static final int DESC_IDX = 3;
	
	/** stores the formula name for the calc param (type of stat. calculation) */
	private static final int FORMULA_NAME_IDX = 4;
	
	/** index of the referenced folder id */
	public static final int FOLDER_ID_IDX = 29;
	private static final int OWNER_IDX = 31;
	private static final int DIVISION_ID_IDX = 38;
	private static final int CREATED_IDX = 33;
	private static final int UPDATED_IDX = 34;
	private static final int UPDATED_BY_IDX = 35;
	private static final int ID_PATH_IDX = 36;
	private static final int NAV_PATH_IDX = 37;
	
	/**
	 * @see DataObject#DataObject()
	 */
	DataSearchCalcParamDefinition(CalcParamSearch theSearch) throws IllegalArgumentException {
		super();
		if(theSearch == null)
			throw new IllegalArgumentException();
		
		search = theSearch;
		type = ProxySubTypeSearch.CALC_PARAM_SEARCH;
	}

	public String[] getColumnHeaders() {
		initLdsKeys();
		// Headers are the first seven fixed names, then the extra key names, then the rest of the
		// fixed names; with 3 keys, headers 7 to 9 are the keys and fixed field 7 lands at header
		// 10.
		String[] colNames = new String[ldsExKeyNames.length+
		        ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_CALC_PARAM_DEFINITION.length];
		System.arraycopy(ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_CALC_PARAM_DEFINITION,0,colNames,0,EX_KEY_OFFSET);
		System.arraycopy(ldsExKeyNames,0,colNames,EX_KEY_OFFSET,ldsExKeyNames.length);
		System.arraycopy(ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_CALC_PARAM_DEFINITION,EX_KEY_OFFSET,
		        colNames,EX_KEY_OFFSET+ldsExKeyNames.length,
		        ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_CALC_PARAM_DEFINITION.length-EX_KEY_OFFSET);
		
		return colNames;
	}

	/**
	 * internal column count for compatibility with server
	 * 
	 */
	protected int getColNr() {
		// Fixed fields plus the 20 extra key slots that every server row reserves.
		return ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_CALC_PARAM_DEFINITION.length+20;
	}
	
	protected int[] getDateColumnsIdx() {
		 return new int[] {CREATED_IDX,UPDATED_IDX};
	}

	protected int[] getLongColumnsIdx() {
		// Unlike getColumnHeaders, this reads ldsExKeyNames without calling initLdsKeys, so the
		// keys must already be loaded; the last index moves with the key count.
		return new int[] {CALC_PARAM_ID_IDX, FOLDER_ID_IDX, 
				8 + ldsExKeyNames.length};
	}

	protected int[] getDoubleColumnsIdx() {
		return new int[] {};
	}

	protected int getIndexForColumn(String colName) {
		initLdsKeys();
		// Fixed fields from EX_KEY_OFFSET on return their server index, shifted past the 20 key
		// slots; a name matching no fixed field or key gives -1.
		for(int i=0;i<ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_CALC_PARAM_DEFINITION.length;i++) 
			if(ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_CALC_PARAM_DEFINITION[i].equals(colName))
				if(i<EX_KEY_OFFSET)
					return i;
				else
					return i+20;
		for(int i=0;i<ldsExKeyNames.length;i++)
			if(ldsExKeyNames[i].equals(colName))
				return i+EX_KEY_OFFSET;
		return -1;
	}
	
	protected int mapTableColIndexToServerColIndex(int tableColIdx) {
		// Table columns past the defined keys skip the unused key slots: with 3 keys, table index
		// 10 maps to server index 27, while 9 and below are unchanged.
		if(tableColIdx < EX_KEY_OFFSET + ldsExKeyNames.length)
			return tableColIdx;
		else
			return tableColIdx+20-ldsExKeyNames.length;
	}
	
	public String getClassIdent() {
		return "DataSearchCalcParamDefinition";
	}

	public String getClassLabel() {
		return ClassIdentifiers.CLASS_DESC_DATA_SEARCH_CALC_PARAM_DEFINITION;
	}

	synchronized protected void initResultSet() throws UserException {
		SpaceSearchServerWrapper searchServer = SpaceServersWrapper.getSearchServer();
		CalcSearchServer calcSearchServer = searchServer.getCalcSearchServer();
		// serverSearch and resultSet are inherited state; the lock on this definition serializes
		// calls that replace resultSet.
		resultSet = calcSearchServer.getResultSet(serverSearch);
	}

	protected int[] getColIndexes() {
		return new int[] {NAV_PATH_IDX, ID_PATH_IDX, 
				DESC_IDX, NAME_IDX, OWNER_IDX, DIVISION_ID_IDX,
				CALC_PARAM_ID_IDX,CREATED_IDX,UPDATED_IDX,UPDATED_BY_IDX};	
	}
	
	protected DefaultProxy getResultClassInstance(Object[] colValues) {
		// The formula column arrives as a numeric id and is overwritten in place with the formula
		// name, or "???" when no formula has that id, so the result object built from the same
		// array sees the name.
		int cpId = ((Number)colValues[FORMULA_NAME_IDX]).intValue();
		StatCalcFormula formula = StatCalcFormulaManager.getFormulasForId(cpId);
		colValues[FORMULA_NAME_IDX] = (formula != null) ? formula.getName() : "???";
		
		return new DataSearchCalcParamResult(colValues,ldsExKeyNames);
	}

}
