/*
 * Defines the layout of channel search results and builds one proxy per row, choosing the CKC or
 * channel-only type. Server rows have 16 fixed columns, 20 extra key slots, 50 custom field slots
 * starting at CF_VAL_OFFSET, then the remaining fixed fields, while the table shows only the
 * defined keys and custom fields; getIndexForColumn, mapTableColIndexToServerColIndex and the
 * typed column lists convert between the layouts. getChildren fetches a page, swaps alarm target
 * addresses for their names and caches the proxies. columnVisibilityChanged forwards visibility to
 * the result set and re-runs the search when event columns first become visible.
 */
package com.talriro.space.data;

import com.talriro.jfc.utility.customerFields.CustomField;
import com.talriro.navigator.ui.Navigator;
import com.talriro.nfm.targeteditor.TargetManager;
import com.talriro.server.space.search.SearchResultSet;
import com.talriro.space.search.ChartSearch;
import com.talriro.space.servers.SpaceSearchServerWrapper;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.space.servers.search.SpcChannelSearchServer;
import com.talriro.ua.User;
import com.talriro.utility.ExceptionWrapper;
import com.talriro.utility.Localizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * This is the search definition for 
 * channel searches. The results contain all
 * data fields of a Channel and companion Ckc object
 * 
 * 
 */
public class DataSearchChannelDefinition extends DataSearchDefinition {
	
	/** <code>Logger</code> for this class */
    private static Logger log4j =
            Logger.getLogger(DataSearchChannelDefinition.class);
    
    /**
     * Custom fields for SPC channels, loaded once for the class; cfValueNames holds their column
     * labels in the same order, so position i in one matches position i in the other.
     */
    private static CustomField[] cfs;
    private static String[] cfValueNames;
	
	static {
		try {
		    cfs = CustomFieldsManager.getCustomFields(CustomFieldsManager.OBJ_TYPE_SPC_CHANNEL);
		    cfValueNames = new String[cfs.length];
		    for(int i=0; i<cfs.length; i++)
		        cfValueNames[i] = cfs[i].getName() + 
		            Localizer.localize(DataSearchChannelDefinition.class,
		                    "label._cf_"," (CF)");
		} catch (UserException e) {
		    // If loading fails, both arrays are empty and no custom field columns appear in
		    // headers or lookups.
		    cfs = new CustomField[]{};
		    cfValueNames = new String[]{};
		}
	}
	
	
	public static final int CH_ID_IDX = 0;
	public static final int CKC_ID_IDX = 1;
	static final int NAME_IDX = 2;
	static final 	 int DESC_IDX = 3;
	public static final int FOLDER_ID_IDX = 7;
	private static final int OWNER_IDX = 9;
	private static final int CREATED_IDX = 11;
	private static final int UPDATED_IDX = 12;
	private static final int UPDATED_BY_IDX = 13;
	static final int COLL_INTERVAL_IDX = 14;
	static final int MAIL_ADDR_IDX = 15;
	
	/**
	 * Server layout: fixed fields 0 to 15, extra keys from 16 for 20 slots, custom fields from 36
	 * for 50 slots, further fixed fields from 86.
	 */
	static final int EX_KEY_OFFSET = 16;
	static final int CF_VAL_OFFSET = 36;
	static final int VAL_EVENTS_IDX = 112;
	static final int VAL_MAIL_IDX = 113;
	static final int VAL_PARAM_IDX = 114;
	private static final int DELETED_IDX = 130;
	private static final int ID_PATH_IDX = 132;
	private static final int NAV_PATH_IDX = 133;
	static final int REP_RES_ID_IDX = 134;
	static final int REP_RES_ID_PATH_IDX = 135;
	static final int REP_RES_NAV_PATH_IDX = 136;
    private static final int DIVISION_ID_IDX = 137;
	
	/**
	 * @see DataObject#DataObject()
	 */
	DataSearchChannelDefinition(ChartSearch theSearch) throws IllegalArgumentException {
		super();
		if(theSearch == null)
			throw new IllegalArgumentException();
		
		search = theSearch;
		type = ProxySubTypeSearch.CHART_SEARCH;
	}

	public String[] getColumnHeaders() {
		initLdsKeys();
		String[] colNames = new String[ldsExKeyNames.length+cfValueNames.length+
		       ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_SPC_DEFINITION.length];
		System.arraycopy(ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_SPC_DEFINITION,0,
				colNames,0,EX_KEY_OFFSET);
		System.arraycopy(ldsExKeyNames,0,colNames,EX_KEY_OFFSET,ldsExKeyNames.length);
		System.arraycopy(cfValueNames,0,colNames,EX_KEY_OFFSET+ldsExKeyNames.length,cfValueNames.length);
		System.arraycopy(ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_SPC_DEFINITION,EX_KEY_OFFSET,
				colNames,EX_KEY_OFFSET+ldsExKeyNames.length+cfValueNames.length,
				ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_SPC_DEFINITION.length-EX_KEY_OFFSET);
		
		return colNames;
	}

	/**
	 * internal column count for compatibility with server
	 * 
	 */
	protected int getColNr() {
		// Fixed fields plus the 20 key slots and 50 custom field slots of every server row.
		return ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_SPC_DEFINITION.length+20+50;
	}
	
	protected int[] getDateColumnsIdx() {
		 // offs counts the unused key and custom field slots, so subtracting it turns a server
		 // index past the custom fields into a table index: with 3 keys and 2 custom fields offs
		 // is 65 and server 107 becomes table 42. CREATED_IDX and UPDATED_IDX lie before the keys
		 // and need no shift.
		 int offs = 70 - (ldsExKeyNames.length + cfValueNames.length);
		 return new int[] {CREATED_IDX,UPDATED_IDX,107-offs,
		         124-offs,128-offs,129-offs,131-offs};
	}

	protected int[] getLongColumnsIdx() {
		// Same offset as in getDateColumnsIdx; the first four indices lie before the keys and stay
		// unshifted.
		int offs = 70 - (ldsExKeyNames.length + cfValueNames.length);
		return new int[] {CH_ID_IDX, CKC_ID_IDX,FOLDER_ID_IDX,COLL_INTERVAL_IDX,
				125-offs};
	}

	protected int[] getDoubleColumnsIdx() {
		int offs = 70 - (ldsExKeyNames.length + cfValueNames.length);
		// Each server index here is moved to its table position by the same offs.
		return new int[] {87-offs,88-offs,89-offs,90-offs,91-offs,
				92-offs,93-offs,94-offs,95-offs,96-offs,97-offs,98-offs,
				126-offs,127-offs};
	}

	protected int getIndexForColumn(String colName) {
		initLdsKeys();
		// Returns server indices: fixed names from EX_KEY_OFFSET on move past the 70 reserved
		// slots, keys take their slot from 16, and a custom field label takes the slot of its id,
		// so id 1 maps to 36 and id 2 to 37; -1 means no match.
		for(int i=0;i<ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_SPC_DEFINITION.length;i++) 
			if(ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_SPC_DEFINITION[i].equals(colName))
				if(i<EX_KEY_OFFSET)
					return i;
				else
					return i+20+50;
		for(int i=0;i<ldsExKeyNames.length;i++)
			if(ldsExKeyNames[i].equals(colName))
				return i+EX_KEY_OFFSET;
		for(int i=0;i<cfValueNames.length;i++)
		    if(cfValueNames[i].equals(colName))
		        return cfs[i].getId()-1+CF_VAL_OFFSET;
		return -1;
	}
	
	/**
	 * Three bands: fixed and extra key columns are unchanged, custom fields map to the slot of
	 * their id, and later fixed fields skip the unused custom field slots. With 3 keys and 2
	 * custom fields, table 20 maps to 36 + its field's id - 1 and table 21 maps to 86.
	 */
	protected int mapTableColIndexToServerColIndex(int tableColIdx) {
		if(tableColIdx < EX_KEY_OFFSET + ldsExKeyNames.length)
			return tableColIdx;
		else if(tableColIdx < EX_KEY_OFFSET + ldsExKeyNames.length + cfValueNames.length)
			return cfs[tableColIdx-EX_KEY_OFFSET-ldsExKeyNames.length].getId()-1+CF_VAL_OFFSET;
		else
			return tableColIdx+20-ldsExKeyNames.length+50-cfValueNames.length;
	}
	
	public String getClassIdent() {
		return "DataSearchChannelDefinition";
	}

	public String getClassLabel() {
		return ClassIdentifiers.CLASS_DESC_DATA_SEARCH_SPC_DEFINITION;
	}

	synchronized protected void initResultSet() throws UserException {
        SpaceSearchServerWrapper searchServer =
                SpaceServersWrapper.getSearchServer();
        SpcChannelSearchServer spcChSearchServer =
                searchServer.getSpcChannelSearchServer();
        resultSet = spcChSearchServer.getResultSet(serverSearch);
		// The new result set gets the current visible columns as soon as it is created.
		resultSet.setColumns(getVisibleColumns());
	}
	
	/**
	 * Instantiate the children for the current result page.
	 * 
	 * @return	collection of DataObject instances.
	 * 
	 * @see		ContainerObject#getChildren()
	 */
	public List<DataObject> getChildren() throws UserException {
		// Check if list of children already exists.
		if (isChildrenCached()) {
			return children;	// List exists, return this.
		}
		// initialize global resources
		initLdsKeys();
		Object[][] page;
		
		// fetch result page
        try {
            // UserException and RuntimeException propagate unchanged, while other checked
            // exceptions are wrapped in ExceptionWrapper.
            page = getPage();
        } catch(UserException ue) {
            throw ue;
        } catch(RuntimeException e) {
            throw e;
        } catch(Exception e) {
            throw new ExceptionWrapper(e);
        }
        // fetch NFM target names
		if (children == null || children.size() > 0)
			children = new ArrayList<DataObject>();
		// Both address columns are collected in row order so each batch lookup below can be read
		// back by row position.
		String[] tAddr = new String[page.length];
		String[] tViolAddr = new String[page.length];
		for(int i=0;i<page.length;i++) {
			tAddr[i] =(String)page[i][MAIL_ADDR_IDX];
			tViolAddr[i] = (String)page[i][VAL_MAIL_IDX];
		}
		String nfmErr = Localizer.localize(this,"label.nfm_error","NFM Error");
        User crtUser = getCurrentUser();
		// get regular alarm targets
        String[] tAddrNames = new String[tAddr.length];
        try {
        	tAddrNames = TargetManager.getTargetNames(
        			crtUser.getLoginName(),
        			"",
        			SpaceServersWrapper.getAppServer().getNFMIorString(),
        			tAddr);
        } catch(UserException ex) {
        	log4j.warn("Could not get the target names",ex);
        	Arrays.fill(tAddrNames, nfmErr);
        }
        // get violation alarm targets
        String [] tViolAddrNames = new String[tViolAddr.length];
        try {
        	// Violation addresses are looked up separately, so one batch can fail while the other
        	// succeeds.
        	tViolAddrNames = TargetManager.getTargetNames(
        			crtUser.getLoginName(),
        			"",
        			SpaceServersWrapper.getAppServer().getNFMIorString(),
        			tViolAddr);
        } catch(UserException ex) {
        	log4j.warn("Could not get the target names",ex);
        	Arrays.fill(tViolAddrNames, nfmErr);
        }
		List<SourceProxyData> proxyData = new ArrayList<SourceProxyData>();
		DefaultProxy proxy = null;
		for(int i=0;i<page.length;i++) {
			Object[] colValues = page[i];
			// The address columns are overwritten in place with the resolved names before the row
			// goes to a result object, which reads this same array.
			colValues[MAIL_ADDR_IDX] = tAddrNames[i];
			colValues[VAL_MAIL_IDX] = tViolAddrNames[i];
			// A nonzero CKC id makes a CKC result and zero a channel-only result; both get the
			// channel id as their id.
			if(((Number)colValues[CKC_ID_IDX]).intValue() != 0) {
				proxy = new DataSearchChannelCKCResult(colValues,ldsExKeyNames, cfs);
				proxy.setId(((Number)colValues[CH_ID_IDX]).intValue());
			} else {
				proxy = new DataSearchChannelCHResult(colValues,ldsExKeyNames, cfs);
				proxy.setId(((Number)colValues[CH_ID_IDX]).intValue());
			}
			proxy.setOwner(new User((String)colValues[OWNER_IDX]));
			proxy.setDivision(((Number)colValues[DIVISION_ID_IDX]).intValue());
			proxy.setCreated((Date) colValues[CREATED_IDX]);
			proxy.setUpdated((Date) colValues[UPDATED_IDX]);
			proxy.setUpdatedBy((String) colValues[UPDATED_BY_IDX]);
			proxy.setDeleted((Boolean)colValues[DELETED_IDX]);
			// Server column 131, between DELETED_IDX and ID_PATH_IDX, supplies the delete date.
			proxy.setDeleteDate((Date) colValues[131]);
			// add for referenced data and path update
			proxyData.add(new SourceProxyData(proxy,(String)colValues[NAV_PATH_IDX],
					(String)colValues[ID_PATH_IDX],
					(String)colValues[DESC_IDX],
					(String)colValues[NAME_IDX],
					(String)colValues[OWNER_IDX],
					((Number)colValues[DIVISION_ID_IDX]).intValue()));
			// link to parent and add to children
			proxy.setParent(this);
			children.add(proxy);
		}
		// update referenced data and path
		SourceProxyData.initializeProxies(proxyData);
		// The cache flag is set only after every row's referenced data is initialized, so an
		// exception above leaves it unset and the next call rebuilds.
		setChildrenCached(true);
		return children;
	}
	
	/**
	 * function gets called if visible columns change. this definition re-fetches
	 * all results if any of the event columns become visible. otherwise passes through call
	 * to result set.
	 */
	@Override
	protected void columnVisibilityChanged(short[] newVisCols) {
		// The result set learns the new columns first; if that fails, the error is shown and
		// visibleColumns keeps its old value.
		try {
			SearchResultSet rs = getResultSet();
			if (rs != null)
				rs.setColumns(newVisCols);
		} catch(Exception e) {
			// handle exception and return at error
			handle(e);
			return;
		}
		// check for events
		boolean reexecute = false;
		// Both arrays are indexed by server column with 1 meaning shown; the search re-runs only
		// when the three event columns go from all hidden to at least one shown.
		if (visibleColumns[VAL_EVENTS_IDX] == 0 && visibleColumns[VAL_MAIL_IDX] == 0 &&
				visibleColumns[VAL_PARAM_IDX] == 0 && (newVisCols[VAL_EVENTS_IDX] == 1 ||
				newVisCols[VAL_MAIL_IDX] == 1 || newVisCols[VAL_PARAM_IDX] == 1)) {
			reexecute = true;
		}
		// store new visibility
		visibleColumns = newVisCols;
		if (reexecute) {
			// display information message
			JOptionPane.showMessageDialog(Navigator.getNavigator(),
					Localizer.localize(this,"msg.search_reexecuted_to_fetch_newly_added_columns",
							"The search will be re-executed\nto fetch the newly added columns.\n" +
							"The first page will be displayed."),
					Localizer.localize(this,"label.message","Message"),
					JOptionPane.INFORMATION_MESSAGE);
			// start the current search and display results in the view
			Navigator.startProgressDisplay("");
			try {
				// Children are cleared and uncached before refresh so the following getChildren
				// builds new rows instead of returning the cached list.
				this.getChildren().clear();
				this.setChildrenCached(false);
				this.refresh();
				this.getChildren();
				Navigator.getNavigatorPanel().updateViewPanel(this.children);
		    } catch (SystemException e) {
		    	handle(e);
		    } catch (UserException e) {
				handle(e);
			} finally {
				// The progress display is stopped even when the re-run fails.
				Navigator.stopProgressDisplay();
			}
		}
	}
	
	/**
	   * Handles the specified <code>Exception</code>.
	   * 
	   * @param ex <code>Exception</code> to handle
	   */
	  private void handle(final Exception ex) {
	    // Shows the exception in the navigator's error display under a localized title, parented
	    // to the navigator window.
	    Navigator.getErrorCode().displayException(ex,
	        "errors", null, Localizer.localize(this,"label.exception","Exception"),
	        Navigator.getNavigator());
	  }

}
