/*
 * Describes a spec search in the navigator tree and turns its result rows into proxies. Table
 * columns are the first twelve defined fields, then one column per lds key name in ldsExKeyNames,
 * then the remaining defined fields. The server result set instead reserves twenty slots for keys
 * after the first twelve fields. The index methods below convert between the two layouts,
 * initResultSet fetches the rows, and getResultClassInstance wraps each row.
 */
package com.talriro.space.data;

import com.talriro.space.search.SpecSearch;
import com.talriro.space.servers.SpaceSearchServerWrapper;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.space.servers.search.SpecChannelSearchServer;
import com.talriro.ua.User;

import java.util.Date;

import org.omg.CORBA.UserException;

/**
 * Representation of a definition of a search in the <code>Navigator</code>.
 * 
 */
public class DataSearchSpecDefinition extends DataSearchDefinition {
	
	// position of the first lds key column
	static final int EX_KEY_OFFSET = 12;
	/**
	 * index of the ch_id column
	 */
	public static final int CH_ID_IDX = 0;
	public static final int CKC_ID_IDX = 1;
	private static final int NAME_IDX = 2;
	private static final int DESC_IDX = 3;
	/**
	 * index of the folder id column
	 */
	public static final int FOLDER_ID_IDX = 5;
	private static final int OWNER_IDX = 7;
	private static final int DIVISION_ID_IDX = 44;
	private static final int CREATED_IDX = 9;
	private static final int UPDATED_IDX = 10;
	private static final int UPDATED_BY_IDX = 11;

	private static final int DELETED_IDX = 40;
	private static final int ID_PATH_IDX = 42;
	private static final int NAV_PATH_IDX = 43;

	/**
	 * Constructor with the search
	 * 
	 * @param theSearch
	 *            Search
	 * @throws IllegalArgumentException
	 *             if <code>theSearch</code> is <code>null</code>
	 */
	DataSearchSpecDefinition(SpecSearch theSearch) throws IllegalArgumentException {
		if (theSearch == null) {
			throw new IllegalArgumentException();
		}
		// The subtype is fixed here, so a spec definition always reports SPEC_SEARCH.
		this.search = theSearch;
		this.type = ProxySubTypeSearch.SPEC_SEARCH;
	}
	
	@Override
	public String[] getColumnHeaders() {
		// initLdsKeys must run first so ldsExKeyNames is filled. With 3 key names and N fields the
		// result has N+3 headers, with the keys at 12 to 14.
		initLdsKeys();
		String[] colNames = new String[ldsExKeyNames.length + ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_SPEC_DEFINITION.length];
		System.arraycopy(ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_SPEC_DEFINITION, 0, colNames, 0, EX_KEY_OFFSET);
		System.arraycopy(ldsExKeyNames, 0, colNames, EX_KEY_OFFSET, ldsExKeyNames.length);
		System.arraycopy(ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_SPEC_DEFINITION, EX_KEY_OFFSET, colNames, EX_KEY_OFFSET + ldsExKeyNames.length, ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_SPEC_DEFINITION.length - EX_KEY_OFFSET);
		return colNames;
	}
	
	/**
	 * The twenty extra columns are the reserved key slots that getIndexForColumn and
	 * mapTableColIndexToServerColIndex skip.
	 */
	protected int getColNr() {
		// the server result set holds 20 more columns than the defined fields
		return ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_SPEC_DEFINITION.length + 20;
	}
	
	protected int[] getDateColumnsIdx() {
		return new int[] {9, 10, 9 + 12 + ldsExKeyNames.length};
	}

	protected int[] getLongColumnsIdx() {
		return new int[] {0, 1, 5};
	}

	protected int[] getDoubleColumnsIdx() {
		return new int[] {13 + ldsExKeyNames.length, 14 + ldsExKeyNames.length, 15 + ldsExKeyNames.length, 17 + ldsExKeyNames.length, 18 + ldsExKeyNames.length, 19 + ldsExKeyNames.length};
	}
	
	/**
	 * Returns a server index. Fields before the key block keep their position, later fields skip
	 * the twenty reserved slots, key names land at 12 plus their position, and unknown names give
	 * -1. For example field 13 maps to 33, and the second key name maps to 13.
	 */
	protected int getIndexForColumn(String colName) {
		initLdsKeys();
		for (int i = 0; i < ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_SPEC_DEFINITION.length; i++) {
			if (ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_SPEC_DEFINITION[i].equals(colName)) {
				if (i < 12) { // before ldsKeys
					return i;
				} else { // after ldsKeys
					return i + 20;
				}
			}
		}
		for (int i = 0; i < ldsExKeyNames.length; i++) {
			if (ldsExKeyNames[i].equals(colName)) {
				return i + 12;
			}
		}
		return -1;
	}
	
	/**
	 * Drops the actual key count and adds the twenty reserved slots. With 3 key names, table
	 * column 15 (the first field after the keys) becomes 15+20-3 = 32, the same index
	 * getIndexForColumn gives for field 12.
	 */
	protected int mapTableColIndexToServerColIndex(int tableColIdx) {
		if (tableColIdx < 12 + ldsExKeyNames.length) {
			return tableColIdx;
		} else {
			return tableColIdx + 20 - ldsExKeyNames.length;
		}
	}
	
	
	public String getClassIdent() {
		return "DataSearchSpecDefinition";
	}

	public String getClassLabel() {
		return ClassIdentifiers.CLASS_DESC_DATA_SEARCH_SPEC_DEFINITION;
	}

	/**
	 * Synchronized so two callers cannot fetch and assign resultSet at the same time. The query
	 * sent is the inherited serverSearch.
	 */
	protected synchronized void initResultSet() throws UserException {
		SpaceSearchServerWrapper searchServer = SpaceServersWrapper.getSearchServer();
		SpecChannelSearchServer specChannelServer = searchServer.getSpecChannelSearchServer();
		resultSet = specChannelServer.getResultSet(serverSearch);
	}
	
	protected int[] getColIndexes() {
		return new int[] {
			NAV_PATH_IDX, ID_PATH_IDX, DESC_IDX, NAME_IDX, OWNER_IDX, DIVISION_ID_IDX, CH_ID_IDX, CREATED_IDX, UPDATED_IDX, UPDATED_BY_IDX
		};
	}
	
	/**
	 * A non-zero CKC id in column 1 marks a row under a CKC; zero means a channel row. Values are
	 * read by server index, so the row must have the full server width. The delete date sits in
	 * the column right after the deleted flag.
	 */
	protected DefaultProxy getResultClassInstance(Object[] colValues) {
		DefaultProxy proxy = null;
		int refSpcChId = ((Number) colValues[1]).intValue();
		if (refSpcChId != 0) { // child of CKC
			proxy = new DataSearchSpecCKCResult(colValues, ldsExKeyNames);
		} else {
			proxy = new DataSearchSpecCHResult(colValues, ldsExKeyNames);
		}
		
		proxy.setId(((Number) colValues[CH_ID_IDX]).intValue());
		proxy.setOwner(new User((String) colValues[OWNER_IDX]));
		proxy.setDivision(((Number) colValues[DIVISION_ID_IDX]).intValue());
		proxy.setCreated((java.util.Date) colValues[CREATED_IDX]);
		proxy.setUpdated((java.util.Date) colValues[UPDATED_IDX]);
		proxy.setUpdatedBy((String) colValues[UPDATED_BY_IDX]);
		proxy.setDeleted((Boolean) colValues[DELETED_IDX]);
		proxy.setDeleteDate((Date) colValues[DELETED_IDX + 1]);
		return proxy;
	}

}
