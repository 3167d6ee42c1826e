package com.talriro.space.data;

import com.talriro.space.search.MPCSearch;
import com.talriro.space.servers.SpaceSearchServerWrapper;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.space.servers.search.MpcSearchServer;

import org.omg.CORBA.UserException;

/**
 * DataSearch class for MPC definitions
 */
public class DataSearchMPCDefinition extends DataSearchDefinition {


// - Class --------------------------------------------------------------------------------------*/


/**
Variables
**/	

    /** the exKey shift (type specific key fields) */
    static final int EX_KEY_OFFSET = 8;
	
	public static final int MPC_ID_IDX = 0;
    private static final int NAME_IDX = 1;
    private static final int DESC_IDX = 2;
    
    public static final int FOLDER_ID_IDX = 28;    

    private static final int OWNER_IDX = 30;
    private static final int DIVISION_ID_IDX = 37;
    private static final int CREATED_IDX = 32;
    private static final int UPDATED_IDX = 33;
    private static final int UPDATED_BY_IDX = 34;   
    private static final int ID_PATH_IDX = 35;
    private static final int NAV_PATH_IDX = 36;  	
	
/**
Constructor
**/

	DataSearchMPCDefinition(MPCSearch theSearch) throws IllegalArgumentException {
		if (theSearch == null) { throw new IllegalArgumentException(); }
		search = theSearch;		
		type = ProxySubTypeSearch.MPC_SEARCH;		
    }


/**
Methods
**/

	/**
	 * Column headers for this type of search result<br>
	 * The extended key columns are placed after the first simple columns.
	 *
	 * @return the column headers for this class
	 */
	public String[] getColumnHeaders() {
		initLdsKeys();
		// Order is the first 8 fixed names, then one per lds ex key, then the remaining fixed
		// names. With 3 keys, fixed name 8 becomes header 11.
		String[] colNames = new String[ldsExKeyNames.length +
							ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_MPC_DEFINITION.length];
		   
		System.arraycopy(
			ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_MPC_DEFINITION, 0,
			colNames, 0,
			EX_KEY_OFFSET);
		
		System.arraycopy(ldsExKeyNames, 0,
			colNames, EX_KEY_OFFSET,
			ldsExKeyNames.length);

		System.arraycopy(
			ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_MPC_DEFINITION, EX_KEY_OFFSET,
			colNames, EX_KEY_OFFSET + ldsExKeyNames.length,
			ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_MPC_DEFINITION.length - EX_KEY_OFFSET);

		return colNames;
	}
	
	/**
	 * Total number of columns including lds columns
	 *
	 * @return the column number of a DataSearchMPCDefinition
	 */
	protected int getColNr() {
		// The server row always reserves 20 lds slots, so this ignores how many keys are actually
		// configured.
		return ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_MPC_DEFINITION.length
				+ 20;
	}
	
	protected int[] getDateColumnsIdx() {
		return new int[]{ 
					CREATED_IDX, UPDATED_IDX };
	}
	
	protected int[] getLongColumnsIdx() {
		return new int[]{ MPC_ID_IDX, FOLDER_ID_IDX };
	}

	protected int[] getDoubleColumnsIdx() {
		return new int[]{ };
	}
	
	/**
	 * Get the column index in dependence of the column name
	 */
	protected int getIndexForColumn(String colName) {
		initLdsKeys();
		for (int i = 0; i < ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_MPC_DEFINITION.length; i++) {
			if (ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_MPC_DEFINITION[i].equals(colName)) {
				// Fixed names from index 8 on sit behind the 20 reserved slots: fixed name 10 maps
				// to 30. Fixed names are checked first, so an lds key with the same name as a
				// fixed column resolves to the fixed column. -1 means no match.
				if (i < EX_KEY_OFFSET) return i;
				return i + 20;
			}
		}		
		for (int i = 0; i < ldsExKeyNames.length; i++) {
			if (ldsExKeyNames[i].equals(colName)) {
				return i + EX_KEY_OFFSET;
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
		// Columns behind the lds keys skip the unused slots. With 3 keys, table column 11 maps to
		// server column 28. Must stay in step with DataSearchMPCResult.getColumnValue.
		if (tableColIdx < EX_KEY_OFFSET + ldsExKeyNames.length) return tableColIdx;
		else return tableColIdx + 20 - ldsExKeyNames.length;
	}
	
	
    public String getClassIdent() {
        return "DataSearchMPCDefinition";
    }

    public String getClassLabel() {
        return ClassIdentifiers.CLASS_DESC_DATA_SEARCH_MPC_DEFINITION;
    }

	
	/**
	 * Initialize the result set for this search
	 */
	protected synchronized void initResultSet() throws UserException	{
		SpaceSearchServerWrapper searchServer = SpaceServersWrapper.getSearchServer();
		MpcSearchServer mpcSearchServer = searchServer.getMpcSearchServer();
		resultSet = mpcSearchServer.getResultSet(serverSearch);
	}
	
	
	/**
	 * Gets the column indexes of the search result
	 *
	 * This class returns the following columns:
	 * NAV_PATH_IDX, ID_PATH_IDX, DESC_IDX, NAME_IDX, OWNER_IDX, DIVISION_ID_IDX,
	 * MPC_ID_IDX, CREATED_IDX, UPDATED_IDX, UPDATED_BY_IDX
	 *
	 * @return the column indexes of the search result for this class
	 */
	protected int[] getColIndexes() {
		return new int[]{
			NAV_PATH_IDX, ID_PATH_IDX, DESC_IDX, NAME_IDX, OWNER_IDX, DIVISION_ID_IDX,
			MPC_ID_IDX, CREATED_IDX, UPDATED_IDX, UPDATED_BY_IDX, };
	}
	

	/**
     * Get a new instance of the class of the result object
     *
     * @param colValues the array with the values for the result object
     * @return the result object
     */
    protected DefaultProxy getResultClassInstance(Object[] colValues) {
		// The result object maps its own columns with the same ldsExKeyNames, so it matches these
		// headers.
		return new DataSearchMPCResult(colValues, ldsExKeyNames);
    }


}
