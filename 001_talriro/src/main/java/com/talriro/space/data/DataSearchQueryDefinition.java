package com.talriro.space.data;

import com.talriro.jfc.utility.customerFields.CustomField;
import com.talriro.space.search.QuerySearch;
import com.talriro.space.servers.SpaceSearchServerWrapper;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.space.servers.search.QuerySearchServer;
import com.talriro.utility.Localizer;

import org.omg.CORBA.UserException;

/**
 * DataSearch class for Query definitions
 */
public class DataSearchQueryDefinition extends DataSearchDefinition {


// - Class --------------------------------------------------------------------------------------*/


/**
Variables
**/


	/** the exKey shift (the position shift within the updated search resultSet) */
	static final int EX_KEY_OFFSET = 5;      
	/**
	 * the cf shift (the position shift within the updated search resultSet)
	 * shift is after EX_KEYS, but always constant because after LDS Keys are 20 old queryFields
	 */
	static final int CF_VAL_OFFSET = EX_KEY_OFFSET + 20;
		
	private static CustomField[] cfs;
	private static String[] cfValueNames;
		
	static {
		try {
			// Loaded once when the class loads and shared by all instances. On a server error the
			// class falls back to no CF columns rather than failing to initialize.
			cfs = CustomFieldsManager.getCustomFields(CustomFieldsManager.OBJ_TYPE_QUERY);
			cfValueNames = new String[cfs.length];
			for (int i = 0; i < cfs.length; i++) {
				// Header names carry the localized suffix, and getIndexForColumn matches on these
				// suffixed names. cfValueNames[i] always belongs to cfs[i].
				cfValueNames[i] = cfs[i].getName() + 
						Localizer.localize(DataSearchQueryDefinition.class, "label._cf_", " (CF)");
			}
		}
		catch (UserException e) {
			cfs = new CustomField[0];
			cfValueNames = new String[0];
		}
	}
	

    /**
     * The columns returned from the data search server
     */
    static final int Q_ID_IDX = 0;
    static final int NAME_IDX = 1;
    static final int DESC_IDX = 2;
    
    static final int FOLDER_ID_IDX = 78;    

	static final int OWNER_IDX = 80;
    static final int CREATED_IDX = 82;
    static final int UPDATED_IDX = 83;
    static final int UPDATED_BY_IDX = 84;   
    static final int ID_PATH_IDX = 85;
    static final int NAV_PATH_IDX = 86;  	
	static final int REP_RES_ID_IDX = 87;  	
    static final int REP_RES_ID_PATH_IDX = 88;
    static final int REP_RES_NAV_PATH_IDX = 89;  	
    static final int DIVISION_ID_IDX = 90;
	
/**
Constructor
**/

	DataSearchQueryDefinition(QuerySearch theSearch) throws IllegalArgumentException {
		if (theSearch == null) { throw new IllegalArgumentException(); }
		search = theSearch;		
		type = ProxySubTypeSearch.QUERY_SEARCH;		
    }


/**
Methods
**/

	/**
	 * Column headers for this type of search result<br>
	 * The extended key and CF columns are placed after the first simple columns.
	 *
	 * @return the column headers for this class
	 */
	public String[] getColumnHeaders() {
		initLdsKeys();
		// Order is 5 fixed names, then lds keys, then CF names, then the remaining fixed names.
		// With 2 keys and 3 CFs, fixed name 5 becomes header 10.
		String[] colNames = new String[ldsExKeyNames.length + cfValueNames.length +
							ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_QUERY_DEFINITION.length];
		   
		// before the exKeyNames: the first simple columns
		System.arraycopy(
				ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_QUERY_DEFINITION, 0,
				colNames, 0,
				EX_KEY_OFFSET);	

		System.arraycopy(ldsExKeyNames, 0,
				colNames, EX_KEY_OFFSET,
				ldsExKeyNames.length);
		System.arraycopy(cfValueNames, 0,
				colNames, EX_KEY_OFFSET + ldsExKeyNames.length,
				cfValueNames.length);

		// after the exKeyNames and CF values: the remaining columns
		System.arraycopy(
				ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_QUERY_DEFINITION, EX_KEY_OFFSET,
				colNames, EX_KEY_OFFSET + ldsExKeyNames.length	+ cfValueNames.length,
				ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_QUERY_DEFINITION.length - EX_KEY_OFFSET);	
		return colNames;
	}
	
	/**
	 * Total number of columns including lds and cf columns
	 *
	 * @return the column number of a DataSearchQueryDefinition
	 */
	protected int getColNr() {
		// Fixed width with 20 lds and 50 CF slots, regardless of how many keys or CFs exist.
		return ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_QUERY_DEFINITION.length
				+ 20 + 50;
	}
	
	protected int[] getDateColumnsIdx() {
		return new int[]{ 
					CREATED_IDX, UPDATED_IDX };
	}
	
	protected int[] getLongColumnsIdx() {
		return new int[]{ Q_ID_IDX, FOLDER_ID_IDX };
	}

	protected int[] getDoubleColumnsIdx() {
		return new int[]{ };
	}
	
	/**
	 * Get the column index in dependence of the column name
	 */
	protected int getIndexForColumn(String colName) {
		initLdsKeys();
		for (int i = 0; i < ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_QUERY_DEFINITION.length; i++) {
			if (ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_QUERY_DEFINITION[i].equals(colName)) {
				if (i < EX_KEY_OFFSET) return i;
				// Fixed names from 5 on sit behind both reserved blocks, so fixed name 5 maps to
				// 75.
				return i + 20
						+ 50;
			}
		}		
		for (int i = 0; i < ldsExKeyNames.length; i++) {
			if (ldsExKeyNames[i].equals(colName)) {
				return i + EX_KEY_OFFSET;
			}
		}	
		for (int i = 0; i < cfValueNames.length; i++) {
			if (cfValueNames[i].equals(colName)) {
				// The result set holds the value of custom field id N at 25 + N - 1.
				return cfs[i].getId() - 1 + CF_VAL_OFFSET;
			}
		}
		return -1;
	}

	/**
	 * Maps a displayed column index to the column index used by the server
	 *
	 * @param tableColIdx the table column index
	 * @return the server's column index when calling getColumnValue() on it
	 */
	protected int mapTableColIndexToServerColIndex (int tableColIdx) {
		// With 2 lds keys and 3 CFs, table columns 0..6 are unchanged. Table column 7 (the first
		// CF) maps to 25 + its id - 1, and table column 10 maps to 10 + 20 - 2 + 50 - 3 = 75.
		if (tableColIdx < EX_KEY_OFFSET + ldsExKeyNames.length) return tableColIdx;
		else if (tableColIdx < EX_KEY_OFFSET + ldsExKeyNames.length + cfValueNames.length) {
			return cfs[tableColIdx - EX_KEY_OFFSET - ldsExKeyNames.length].getId() - 1 + CF_VAL_OFFSET;
		}
		return tableColIdx + 20 - ldsExKeyNames.length + 
				50 - cfValueNames.length;
	}
	
	
    public String getClassIdent() {
        return "DataSearchQueryDefinition";
    }

    public String getClassLabel() {
        return ClassIdentifiers.CLASS_DESC_DATA_SEARCH_QUERY_DEFINITION;
    }
	
	

	/**
	 * Initialize the result set for this search
	 */
	protected synchronized void initResultSet() throws UserException	{
		SpaceSearchServerWrapper searchServer = SpaceServersWrapper.getSearchServer();
		QuerySearchServer quServer = searchServer.getQuSearchServer();
		resultSet = quServer.getResultSet(serverSearch);
	}
	
	
	/**
	 * Gets the column indexes of the search result
	 *
	 * This class returns the following columns:
	 * NAV_PATH_IDX, ID_PATH_IDX, DESC_IDX, NAME_IDX, OWNER_IDX, DIVISION_ID_IDX,
	 * Q_ID_IDX, CREATED_IDX, UPDATED_IDX, UPDATED_BY_IDX
	 *
	 * @return the column indexes of the search result for this class
	 */
	protected int[] getColIndexes() {
		return new int[]{
			NAV_PATH_IDX, ID_PATH_IDX, DESC_IDX, NAME_IDX, OWNER_IDX,
			DIVISION_ID_IDX, Q_ID_IDX, CREATED_IDX, UPDATED_IDX, UPDATED_BY_IDX, };
	}
	

	/**
     * Get a new instance of the class of the result object
     *
     * @param colValues the array with the values for the result object
     * @return the result object
     */
    protected DefaultProxy getResultClassInstance(Object[] colValues) {
		// Passes the same static cfs, so the result's column mapping matches these headers.
		return new DataSearchQueryResult(colValues, ldsExKeyNames, cfs);
    }

}
