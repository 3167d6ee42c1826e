package com.talriro.space.data;

import com.talriro.jfc.utility.customerFields.CustomField;
import com.talriro.space.search.RepDefSearch;
import com.talriro.space.servers.SpaceSearchServerWrapper;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.space.servers.search.RepSearchServer;
import com.talriro.utility.Localizer;

import org.omg.CORBA.UserException;

/**
 * Data search class to retrieve report definitions
 *
 */
public class DataSearchRepDef extends DataSearchDefinition {
	
	/**
	 * Shared by all instances and loaded once, when the class is initialized.
	 */
	private static CustomField[] cfs;
	private static String[] cfValueNames;
	//offset for extension key column names
	final static int EX_KEY_OFFSET=6;
	final static int CF_VAL_OFFSET=26;
	public final static int RD_ID_IDX=0;
	final static int NAME_IDX=1;
	final static int DESC_IDX=2;
	
	/**
	 * Indexes from 70 upward are server columns that come after the 20 extension key slots and the
	 * 50 custom field slots. Indexes below 6 are the leading fixed fields.
	 */
	public final static int FOLDER_ID_IDX=76;

	final static int OWNER_IDX=78;
	final static int DIVISION_ID_IDX=86;
	final static int CREATED_IDX=80;
	final static int UPDATED_IDX=81;
	final static int UPDATED_BY_IDX=82;

	final static int ID_PATH_IDX=84;
	final static int NAV_PATH_IDX=85;
	
	
	
	static{
		// On a UserException both arrays become empty, so headers, lookups and result rows have no
		// custom field columns.
		try{
			cfs = CustomFieldsManager.getCustomFields(CustomFieldsManager.OBJ_TYPE_REPORT);
			cfValueNames=new String[cfs.length];
			for(int i=0;i<cfs.length;i++){
				// Each label gets a localized suffix (default " (CF)") to set it apart from fixed
				// column names.
				cfValueNames[i]=cfs[i].getName()+Localizer.localize(DataSearchRepDef.class,"label._cf_"," (CF)");
			}
		}
		catch(UserException ex){
			//we cannot connect to server to retrieve customFields so custfields case cannot be handled
			cfs = new CustomField[0];
			cfValueNames=new String[0];
		}
	}
	
	DataSearchRepDef(RepDefSearch theSearch) throws IllegalArgumentException{
		// constructor needs a Search to work with
		if (theSearch == null){
			throw new IllegalArgumentException();
		}
		this.search = theSearch;
		this.type = ProxySubTypeSearch.REP_DEF_SEARCH;
	}
	
	@Override
	public String[] getColumnHeaders() {
		initLdsKeys();
		// Table layout is the first 6 fixed fields, then extension keys, then custom field labels,
		// then the remaining fixed fields.
		String[] colNames=new String[ldsExKeyNames.length+cfValueNames.length+ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_REPORT_DEFINITION.length];
		System.arraycopy(ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_REPORT_DEFINITION, 0, colNames, 0, EX_KEY_OFFSET);
		System.arraycopy(ldsExKeyNames, 0, colNames, EX_KEY_OFFSET, ldsExKeyNames.length);
		System.arraycopy(cfValueNames, 0, colNames, EX_KEY_OFFSET+ldsExKeyNames.length, cfValueNames.length);
		System.arraycopy(ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_REPORT_DEFINITION, EX_KEY_OFFSET, colNames, EX_KEY_OFFSET+ldsExKeyNames.length+cfValueNames.length, ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_REPORT_DEFINITION.length-EX_KEY_OFFSET);

		return colNames;
		
	}

	
	@Override
	protected int getColNr() {
		// Fixed fields plus the 20 reserved extension key slots and the 50 reserved custom field
		// slots.
		return ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_REPORT_DEFINITION.length+20+50;

	}

	@Override
	protected int[] getDateColumnsIdx() {
		return (new int[]{CREATED_IDX,UPDATED_IDX});
	}
	
	@Override
	protected int[] getLongColumnsIdx() {
		return new int[]{RD_ID_IDX,3,FOLDER_ID_IDX};
	}
	@Override
	protected int[] getDoubleColumnsIdx() {
		return new int[0];
	}

	/**
	 * Returns the server column index for a table header, or -1 if nothing matches. Fixed names
	 * are tried first, so an extension key or custom field label equal to a fixed name resolves to
	 * the fixed column.
	 */
	@Override
	protected int getIndexForColumn(String colName) {
		initLdsKeys();
		for(int i=0;i<ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_REPORT_DEFINITION.length;i++){
			if(ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_REPORT_DEFINITION[i].equals(colName)){
				if(i<DataSearchRepDef.EX_KEY_OFFSET){
					return i;
				}
				else{
					// Fixed fields past the first 6 sit behind the 70 reserved slots.
					return i+20+50;
				}
			}
		}
		for(int i=0;i<ldsExKeyNames.length;i++){
			if(ldsExKeyNames[i].equals(colName)){
				return i+EX_KEY_OFFSET;
			}
		}
		for(int i=0;i<cfValueNames.length;i++){
			if(cfValueNames[i].equals(colName)){
				// The result set holds the value of custom field id N at 26 + N - 1.
				return cfs[i].getId()-1+CF_VAL_OFFSET;
			}
		}
		
		return -1;
	}

	@Override
	protected int mapTableColIndexToServerColIndex(int tableColIdx) {
		// Example with 2 extension keys and 3 custom fields: table index 8 (first custom field)
		// maps to 26 + its id - 1, and table index 11 (seventh fixed field) maps to 76.
		if(tableColIdx<EX_KEY_OFFSET+ldsExKeyNames.length){
			return tableColIdx;
		}
		else if(tableColIdx<EX_KEY_OFFSET+ldsExKeyNames.length+cfValueNames.length){
			return cfs[tableColIdx-EX_KEY_OFFSET-ldsExKeyNames.length].getId()-1+CF_VAL_OFFSET;
		}
		else{
			return tableColIdx+20-ldsExKeyNames.length+50-cfValueNames.length;
		}
	}

	@Override
	/**
	 *  an identifier to distinguish what kind of object this is 
	 *  used for example to define a vector holding several kinds of objects from the space that may not be mixed 
	 */
	public String getClassIdent() {
		return "DataSearchRepDef";
	}

	/**
	 * get a label describing this kind of search
	 */
	public String getClassLabel() {
		return ClassIdentifiers.CLASS_DESC_DATA_SEARCH_REPORT_DEFINITION;
	}
	
	@Override
	protected synchronized void initResultSet() throws UserException {
		SpaceSearchServerWrapper searchServer = SpaceServersWrapper.getSearchServer();
		RepSearchServer repServer=searchServer.getRepSearchServer();
		this.resultSet=repServer.getResultSet(this.serverSearch);
	}
	
	@Override
	/**
	 * which columns to use to show a search result. 
	 * This does not have to be all columns. 
	 * The order of columns in this array is also interpreted as order of columns in 
	 * the table model.
	 */
	protected int[] getColIndexes() {
		int[] colIdx= {NAV_PATH_IDX, ID_PATH_IDX,DESC_IDX,NAME_IDX,OWNER_IDX,DIVISION_ID_IDX,RD_ID_IDX,CREATED_IDX,UPDATED_IDX, UPDATED_BY_IDX};
		return colIdx;
	}

	@Override
	/**
	 * get an Object instance for a row in the search result table.
	 */ 
	protected DefaultProxy getResultClassInstance(Object[] colValues) {
		// cfs is the static set loaded at class initialization. The result maps its values by
		// custom field id.
		return new DataSearchRepDefResult(colValues,ldsExKeyNames,cfs);
	}

}
