/*
 * Describes the result table of a sample search in two layouts, one row per sample or one row per
 * channel or checked channel, chosen by the search's temporary sample-view flag. The table inserts
 * custom field and key name columns between fixed fields, while the server sends a wider row with
 * fixed reserved slots, so getIndexForColumn and mapTableColIndexToServerColIndex translate
 * between the two. initLdsKeys must have filled the key name arrays before the index methods read
 * their lengths. getChildren turns one fetched page into cached child objects, and changing the
 * temporary view re-executes the server result set in the matching mode.
 */
package com.talriro.space.data;

import com.talriro.jfc.utility.customerFields.CustomField;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.server.space.search.SampleSearchResultSet;
import com.talriro.space.common.SampleStatInfoRenderer;
import com.talriro.space.search.SampleSearch;
import com.talriro.space.servers.SpaceSearchServerWrapper;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.space.servers.search.SampleSearchServer;
import com.talriro.utility.ExceptionWrapper;
import com.talriro.utility.Localizer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.omg.CORBA.UserException;

public class DataSearchSampleDefinition extends DataSearchDefinition {
	
	/**
	 * Channel custom fields, loaded once for the class; empty when loading fails.
	 */
	private static CustomField[] cfs;
	/**
	 * One header per entry of cfs, in the same order: the field name plus a localized " (CF)"
	 * suffix.
	 */
	private static String[] cfValueNames;
	/**
	 * Data key names of the parent LDS, filled once by initLdsKeys and then reused.
	 */
	private String[] ldsDaKeyNames;

	/**
	 * Table position of the statistics graph column in the samples layout; it has no server
	 * column.
	 */
	static final int			GRAPH_OFFSET_SMPL				= 3;
	static final int			EX_KEY_OFFSET_SMPL				= 4;
	
	/**
	 * Server columns of a samples row: 0 to 2 fixed, 3 to 22 reserved for 20 ex key values, 23 to
	 * 42 for 20 data key values, then the other fixed fields from 43.
	 */
	static final int SAMPLE_ID_IDX_SMPL			= 0;
	static final int SAMPLE_DATE_IDX_SMPL		= 1;
	static final int PARAM_NAME_IDX_SMPL		= 2;
	static final int MEAN_IDX_SMPL				= 43;
	static final int MIN_IDX_SMPL				= 45;
	static final int MAX_IDX_SMPL				= 46;
	static final int SAMPLE_SIZE_IDX_SMPL		= 48;
	static final int SPEC_UP_IDX_SMPL			= 49;
	static final int SPEC_TA_IDX_SMPL			= 50;
	static final int SPEC_LO_IDX_SMPL			= 51;
	static final int INT_COMM_IDX_SMPL			= 52;
	static final int EXT_COMM_IDX_SMPL			= 53;
	static final int INT_FLAG_IDX_SMPL			= 54;
	static final int EXT_FLAG_IDX_SMPL			= 55;
	static final int VIOL_TEXT_IDX_SMPL			= 82; 
	static final int COMM_IDX_SMPL				= 83;
	static final int CA_NAME_IDX_SMPL			= 84;
	static final int SMP_TAGS_IDX_SMPL			= 85;
	static final int CH_CKC_ID_IDX_SMPL			= 86;
	static final int VIOL_ID_IDX_SMPL			= 87;
	static final int CA_ID_IDX_SMPL				= 88;
	static final int VIOL_COMM_IDX_SMPL			= 89;
	static final int UCL_IDX_SMPL				= 90;
	static final int LCL_IDX_SMPL				= 92;
	static final int NORMTYPE_IDX_SMPL			= 93;
	
	//SAMPLE SEARCH - CHANNEL INFO
	static final int CH_ID_IDX_CH				= 0;
	static final int CKC_ID_IDX_CH				= 1;
	
	static final int NAME_IDX_CH				= 2;
	static final int FOLDER_ID_IDX_CH			= 5;
	static final int OWNER_IDX_CH				= 7;
									
	static final int CREATED_IDX_CH				= 9;

	static final int UPDATED_IDX_CH 			= 10;
									
	static final int UPDATED_BY_IDX_CH			= 11;
	
	static final int DELETED_IDX_CH				= 15;
	/**
	 * Server columns of a channels row: 0 to 16 fixed, 17 to 66 for 50 custom field values, 67 to
	 * 86 for ex keys, 87 to 106 for data keys, then the other fixed fields from 107.
	 */
	static final int CF_VAL_OFFSET_CH			= 17;
	static final int EX_KEY_OFFSET_CH			= 67;
	static final int DA_KEY_OFFSET_CH			= 87;
	
	static final int DIVISION_ID_IDX_CH			= 115;

	static final int ID_PATH_IDX_CH				= 113;
	static final int NAV_PATH_IDX_CH			= 114;
	
	static {
		// On a UserException both arrays are left empty, so the channels layout just shows no
		// custom field columns.
		try {
			cfs = CustomFieldsManager.getCustomFields(CustomFieldsManager.OBJ_TYPE_SPC_CHANNEL);
			cfValueNames=new String[cfs.length];
			for(int i=0; i<cfs.length; i++) 
				cfValueNames[i]=cfs[i].getName()+Localizer.localize(DataSearchSampleDefinition.class,"label._cf_"," (CF)");
		} catch (UserException e) {
			cfs = new CustomField[0];
			cfValueNames=new String[0];
		}
	}
	
	/**
	 * The temporary view starts equal to the saved samples view.
	 */
	DataSearchSampleDefinition(SampleSearch theSearch) throws IllegalArgumentException {
		if (theSearch == null)
			throw new IllegalArgumentException();
		search = theSearch;
		theSearch.setTmpSampleView(theSearch.isSamplesView());
		type = ProxySubTypeSearch.SAMPLE_SEARCH;
	}
	
	/**
	 * Builds the headers in table order. For example, in the samples layout with 2 ex keys and 1
	 * data key, positions 0 to 2 are the first fixed headers, 3 the graph column, 4 and 5 the ex
	 * keys, 6 the data key, and 7 onward the remaining fixed headers.
	 */
	public String[] getColumnHeaders(){
		initLdsKeys();
		
		String[] colNames;
		
		if(isTmpSamplesMode()){
			colNames=new String[ldsExKeyNames.length + ldsDaKeyNames.length + 1 + ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_SAMPLE_DEFINITION_SMPL.length];
			
			//There must be an SMPL field array
			System.arraycopy(ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_SAMPLE_DEFINITION_SMPL, 0, colNames, 0, 3);
			colNames[GRAPH_OFFSET_SMPL] = SampleStatInfoRenderer.statColumnName;
			System.arraycopy(ldsExKeyNames, 0, colNames, 4, ldsExKeyNames.length);
			System.arraycopy(ldsDaKeyNames, 0, colNames, 4 + ldsExKeyNames.length, ldsDaKeyNames.length);
			System.arraycopy(ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_SAMPLE_DEFINITION_SMPL, 3, colNames, 4 + ldsExKeyNames.length + ldsDaKeyNames.length, ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_SAMPLE_DEFINITION_SMPL.length - 3);
		}
		else{
			
			colNames=new String[cfValueNames.length + ldsExKeyNames.length + ldsDaKeyNames.length + ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_SAMPLE_DEFINITION_CH.length];
			
			// Channels layout: the first 17 fixed headers, then custom fields, ex keys and data
			// keys, then the remaining fixed headers.
			System.arraycopy(ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_SAMPLE_DEFINITION_CH, 0, colNames, 0, 17);
			System.arraycopy(cfValueNames, 0, colNames, 17, cfValueNames.length);
			System.arraycopy(ldsExKeyNames, 0, colNames, 17 + cfValueNames.length, ldsExKeyNames.length);
			System.arraycopy(ldsDaKeyNames, 0, colNames, 17 + cfValueNames.length + ldsExKeyNames.length, ldsDaKeyNames.length);
			System.arraycopy(ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_SAMPLE_DEFINITION_CH, 17, colNames, 17 + cfValueNames.length + ldsExKeyNames.length + ldsDaKeyNames.length, ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_SAMPLE_DEFINITION_CH.length - 17);
		}
	
		return colNames;
		
	}
	
	
	
	
	/**
	 * Gives the width of a server row, not of the table: the fixed fields plus every reserved
	 * slot, whatever number of names is in use.
	 */
	protected int getColNr() {
		if(isTmpSamplesMode()){
			return ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_SAMPLE_DEFINITION_SMPL.length + 20 + 20 + 1;
		}
		else{
			return ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_SAMPLE_DEFINITION_CH.length + 50 + 20 + 20;
		}
	}
	/**
	 * Returns table positions. Positions before the inserted name columns stay as they are; later
	 * ones are shifted by the number of inserted columns. For example, 3 custom fields, 2 ex keys
	 * and 1 data key turn 18 and 19 into 24 and 25 in the channels layout.
	 */
	protected int[] getDateColumnsIdx() {
		
		int[] dateFiedlsSample = {SAMPLE_DATE_IDX_SMPL, 18, 19};
		// DELETED_IDX_CH + 1 is the delete date column, as read in getChildren.
		int[] dateFiedlsCh = {CREATED_IDX_CH, UPDATED_IDX_CH, DELETED_IDX_CH + 1, 18, 19};

		if(isTmpSamplesMode()){
			int ofs = ldsExKeyNames.length + ldsDaKeyNames.length;
			dateFiedlsSample[1] += ofs;
			dateFiedlsSample[2] += ofs;

			return dateFiedlsSample;
		}
		else{
			int ofs = cfValueNames.length + ldsExKeyNames.length + ldsDaKeyNames.length;
			dateFiedlsCh[3] += ofs;
			dateFiedlsCh[4] += ofs;

			return dateFiedlsCh;
		}
	}
	
	/**
	 * Same shifting rule as getDateColumnsIdx. The first four channel entries lie before position
	 * 17 and keep their values; the last four follow the inserted columns.
	 */
	protected int[] getLongColumnsIdx() {
		
		int[] longFieldsSample = {SAMPLE_ID_IDX_SMPL, 9};
		int[] longFiedlsCh = {CH_ID_IDX_CH, CKC_ID_IDX_CH,  FOLDER_ID_IDX_CH, 12, CF_VAL_OFFSET_CH, 20, 21, 22};
		
		int ofs = 0;
		if(isTmpSamplesMode()){
			ofs = ldsExKeyNames.length + ldsDaKeyNames.length;
			longFieldsSample[1] += ofs;

			return longFieldsSample;
		}
		else{
			ofs= cfValueNames.length + ldsExKeyNames.length + ldsDaKeyNames.length;
			longFiedlsCh[4] += ofs;
			longFiedlsCh[5] += ofs;
			longFiedlsCh[6] += ofs;
			longFiedlsCh[7] += ofs;

			return longFiedlsCh;
		}
	}
	
	protected int[] getDoubleColumnsIdx() {
		if(isTmpSamplesMode()){

			int ofs = ldsExKeyNames.length + ldsDaKeyNames.length;
			// 4 + ofs is the first fixed column after the graph column and the key columns.
			int[] doubleFields = {4 + ofs, 5 + ofs, 6 + ofs, 7 + ofs, 8 + ofs, 10 + ofs, 11 + ofs, 12 + ofs};
			return doubleFields;
		}
		else{
			// Both positions lie before the inserted columns at 17, so they need no shift.
			int[] doubleFields = {13, 14};
			return doubleFields;
		}
	}
	
	/**
	 * Maps a header name to its server column, or -1 if nothing matches. Fixed names are searched
	 * first, then custom fields, ex keys and data keys, so the first match wins when names repeat.
	 * The graph header is not in the fixed list and gives -1.
	 */
	protected int getIndexForColumn(String colName) {
		
		initLdsKeys();
		
		if(isTmpSamplesMode()){
			String[] cols = ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_SAMPLE_DEFINITION_SMPL;
			
			for(int i=0; i < cols.length; i++){
				if(cols[i].equals(colName)){
					if(i < 3){
						return (i);
					}
					else{
						// Skips the 40 reserved key slots, so fixed header 3 maps to server column
						// 43.
						return (i + 20 + 20);
					}

				}
			}
			
			for(int i=0; i < ldsExKeyNames.length; i++){
				if(ldsExKeyNames[i].equals(colName))
					return (i+3);
			}
			
			for(int i=0; i < ldsDaKeyNames.length; i++){
				if(ldsDaKeyNames[i].equals(colName))
					return (i + 20 + 3);
			}

		}
		else{
			String[] cols = ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_SAMPLE_DEFINITION_CH;
			
			for(int i=0; i<cols.length; i++){
				if(cols[i].equals(colName)){
					if(i < 17){
						return (i);
					}
					else{
						// Skips the 90 reserved slots, so fixed header 17 maps to server column
						// 107.
						return (i + 50 + 20 + 20);
					}
				}
			}
			
			for(int i=0; i<cfValueNames.length; i++){
				if(cfValueNames[i].equals(colName)){
					return i + 17;
				}
			}
			
			for(int i=0; i<ldsExKeyNames.length; i++){
				if(ldsExKeyNames[i].equals(colName)){
					return (i + EX_KEY_OFFSET_CH);
				}
			}
			
			for(int i=0; i<ldsDaKeyNames.length; i++){
				if(ldsDaKeyNames[i].equals(colName)){
					return (i + DA_KEY_OFFSET_CH);
				}
			}
		}
		return -1;
	}
	
		/**
		 * Inverse of the header layout. With 2 ex keys in the samples layout, table column 4
		 * becomes server 3, and table column 6 (the first data key) becomes 6 + 20 - 2 - 1 = 23.
		 * The graph column gives -1.
		 */
		protected int mapTableColIndexToServerColIndex(int tableColIdx) {

			int idx = -1;
			
			if(isTmpSamplesMode()){
				if(tableColIdx < GRAPH_OFFSET_SMPL)
					idx= tableColIdx;
				else if(tableColIdx == GRAPH_OFFSET_SMPL)
					idx = -1;
				else if(tableColIdx < GRAPH_OFFSET_SMPL + 1 + ldsExKeyNames.length)
					idx= tableColIdx - 1;
				else if(tableColIdx < GRAPH_OFFSET_SMPL + 1 + ldsExKeyNames.length  + ldsDaKeyNames.length)
					idx = tableColIdx + 20 - ldsExKeyNames.length - 1;
				else
					idx = tableColIdx + 20 - ldsExKeyNames.length + 20 - ldsDaKeyNames.length - 1;
			}
			else{
				if (tableColIdx < 17)
					idx = tableColIdx;
				else if (tableColIdx < 17 + cfValueNames.length)
					idx = tableColIdx;
				else if (tableColIdx < 17 + cfValueNames.length + ldsExKeyNames.length)
					idx = tableColIdx + 50 - cfValueNames.length;
				else if (tableColIdx < 17 + cfValueNames.length + ldsExKeyNames.length + ldsDaKeyNames.length)
					idx = tableColIdx + 50 - cfValueNames.length + 20 - ldsExKeyNames.length;
				else
					idx = tableColIdx + 50 - cfValueNames.length + 20 - ldsExKeyNames.length + 20 - ldsDaKeyNames.length;
			}


			return idx;
		}
	public String getClassIdent() {
		return "DataSearchSampleDefinition";
	}
	
	public String getClassLabel() {
		return ClassIdentifiers.CLASS_DESC_DATA_SEARCH_SAMPLE_DEFINITION;
	}
        
	/**
	 * Opens the server result set for serverSearch and puts it into the mode of the current
	 * temporary view.
	 */
	protected synchronized void initResultSet() throws UserException {
		SpaceSearchServerWrapper searchServer=SpaceServersWrapper.getSearchServer();
		SampleSearchServer sampleServer = searchServer.getSampleSearchServer();  
		resultSet=sampleServer.getResultSet(serverSearch);
		// mode 0 = samples, 1 = channels
		setMode(isTmpSamplesMode()?0:1);
	}
	/**
	 * The result set must be a SampleSearchResultSet, or the cast fails.
	 */
	private void setMode(int mode) {
		SampleSearchResultSet ssrs = (SampleSearchResultSet)resultSet;
		ssrs.setMode ((short)mode);
	}


	/**
	 * Runs the superclass step first. The data key names are read from the parent LDS only while
	 * the array is still null, so later key changes are not picked up.
	 */
	protected void initLdsKeys() {
		super.initLdsKeys();
		
		if(ldsDaKeyNames == null){
			DataLDS lds = getParentLds();	
			List<DataLDSDatKey> daKeys = lds.getDatKeys();
			
			ldsDaKeyNames = new String[daKeys.size()];
			
			for(int i = 0; i < daKeys.size(); i++){
				ldsDaKeyNames[i] = daKeys.get(i).getName();
			}
		}
	}
	
	/**
	 * Returns the cached list if there is one. Otherwise it fetches the current page and builds
	 * one child per row, and an empty page gives an empty cached list.
	 */
	public List<DataObject> getChildren() throws UserException {
		if(isChildrenCached())
			return children;
		
		initLdsKeys();
				
		Object[][] page;
		// UserException and RuntimeException pass through unchanged; any other exception is
		// wrapped in ExceptionWrapper.
		try {
			page=getPage();
		} catch (UserException ue) {
			throw ue;
		} catch (RuntimeException e) {
	        throw e;
	    } catch (Exception e) {
	    	throw new ExceptionWrapper(e);
		}
		
		children=new ArrayList<DataObject>();
		List<SourceProxyData> proxyList =new ArrayList<SourceProxyData>();
		DefaultProxy result = null;
		for (int i=0;i<page.length;i++) {
			Object[] colValues = page[i];
			
			if(isTmpSamplesMode()){
				// Sample rows receive the whole page and their row index; they get no proxy data
				// and no parent here.
				SampleSearch_Sample_Result ssr = new SampleSearch_Sample_Result(page, i, ldsExKeyNames, ldsDaKeyNames, this);
				long sampleId = ((Number)colValues[SAMPLE_ID_IDX_SMPL]).longValue();
				// The long sample id is narrowed to int.
				ssr.setId((int) sampleId);
				
				children.add(ssr);
			}
			else{
				// A positive checked-channel id makes the row a checked-channel result with that
				// id; otherwise it becomes a plain channel result keyed by the channel id.
				if(((Number)colValues[CKC_ID_IDX_CH]).intValue() > 0){
					result= new SampleSearch_CKC_Result(colValues, cfs, ldsExKeyNames, ldsDaKeyNames);
					result.setId(((Number)colValues[CKC_ID_IDX_CH]).intValue());
				}
				else{
					result= new SampleSearch_CH_Result(colValues, cfs, ldsExKeyNames, ldsDaKeyNames);
					result.setId(((Number)colValues[CH_ID_IDX_CH]).intValue());
				}
			
				result.setCreated((Date)colValues[CREATED_IDX_CH]);
				result.setUpdated((Date)colValues[UPDATED_IDX_CH]);
				result.setUpdatedBy((String)colValues[UPDATED_BY_IDX_CH]);
				result.setDeleted((Boolean)colValues[DELETED_IDX_CH]);
				result.setDeleteDate((Date)colValues[DELETED_IDX_CH+1]);
				
				proxyList.add(new SourceProxyData(result, (String)colValues[NAV_PATH_IDX_CH], (String)colValues[ID_PATH_IDX_CH], "", (String)colValues[NAME_IDX_CH], (String)colValues[OWNER_IDX_CH], ((Number)colValues[DIVISION_ID_IDX_CH]).intValue ()));
				result.setParent(this);
				children.add(result);
			}
		}
		
		// Initializes the proxy data of all channel rows together after the loop.
		SourceProxyData.initializeProxies(proxyList);

		setChildrenCached(true);
		return children;
	}
	
	/**
	 * The saved view choice. The layout methods follow isTmpSamplesMode, which can differ until
	 * resetResultSet aligns the two.
	 */
	public boolean isSamplesMode(){
		return ((SampleSearch)search).isSamplesView();
	}
	private boolean isTmpSamplesMode(){
		return ((SampleSearch)search).isTmpSampleView();
	}
	
	/**
	 * Changes both the saved and the temporary view.
	 */
	public void setSamplesMode(boolean samplesMode) {
		//if this search is the current selection parent, remove its view panel before changing the mode
		if(this == HierarchySelectionModel.getHierarchySelectionModel().getParent())
			Navigator.getNavigatorPanel().removeViewPanel();
		
		((SampleSearch)search).setSamplesView(samplesMode);
		
		((SampleSearch)search).setTmpSampleView(samplesMode);
		// Clears the preferences holder so that preferences are loaded again for the new mode.
		preferencesHolder=null;
	}
	/**
	 * Changes only the temporary view, then reloads settings and drops the table filter, since
	 * column positions differ between the layouts.
	 */
	public void setTmpSampleView(boolean newView) throws UserException{
		((SampleSearch)search).setTmpSampleView(newView);
		preferencesHolder=null;
		loadSettings();
		
		//invalidate the tableFilter
		tableFilter=null;
		
		// An open result set is switched to the new mode and executed again, and the counts and
		// scroll positions are reset to -1.
		if(getResultSet()!=null) {
			setMode(newView?0:1);
			executeResultSet();
			totalChildren=-1;
			scrollForward=-1;
			scrollBack=-1;
		}
	}
	
	/**
	 * The suffix keeps the two layouts under different serialization names.
	 */
	public String getSerializationName() {
		return super.getSerializationName()+(isTmpSamplesMode()?"_SMPL":"_CH");
	}
	/**
	 * After the reset, the temporary view again follows the saved view.
	 */
	public void resetResultSet() {
		super.resetResultSet();
		((SampleSearch)search).setTmpSampleView(((SampleSearch)search).isSamplesView());
	}
	

	/**
	 * Calls the superclass reset directly, so the temporary view is not realigned here.
	 */
	public void cleanForExit(){
		super.resetResultSet();
	}
}
