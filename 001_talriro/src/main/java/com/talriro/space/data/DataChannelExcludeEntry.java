/*
 * Presents one channel exclude record as a table row. The keyed constructor fills an ordered list
 * of cell values: the exclude flag as a Boolean, the parameter name, the sample date, then each
 * extractor key value. getColumnValue reads that list by index. setColumnValue allows edits to
 * column 0 only, and writes the flag back as "Y"/"N". Column settings are built on first use from
 * the parent's exkey names, then cached.
 */
package com.talriro.space.data;

import com.talriro.jfc.utility.ColumnSettings;
import com.talriro.jfc.utility.TableSettings;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.utility.CamVector;

import java.awt.Color;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class DataChannelExcludeEntry extends DataExcludeEntry{

	private static Logger log4j = Logger.getLogger(DataChannelExcludeEntry.class);

	private List<Object> values2show ;
	private TableSettings ts ;
	
	/** Constructor, creates a new <code>DataChannelExcludeEntry</code> instance. */
	public DataChannelExcludeEntry() {
		super();
	}

	/** Constructor, creates a new <code>DataChannelExcludeEntry</code> instance. */
	public DataChannelExcludeEntry(String pLabel) {
		super(pLabel);
	}

	public DataChannelExcludeEntry(int pId, String pParamName, String pExclFlag, 
			Date pSampleDate, List<DataCKCkey> pExtractorKeyValues) {
		super(pId, pParamName, pExclFlag, pSampleDate, pExtractorKeyValues);
		
		this.values2show = new CamVector<Object>();
		// Only the exact flag "Y" shows as true; "N" or any other text shows as false.
		this.values2show.add(getExcludeFlag().equals("Y"));
		this.values2show.add(getParameterName());
		this.values2show.add(getSampleDate());
		
		// The key values follow the three fixed cells, so key i sits at column 3 + i.
		for ( int i =0 ; i < getExtractorKeyValues().size() ; i ++ ){
			this.values2show.add(getExtractorKeyValues().get(i));
		}
	}

	@Override
	public String getClassIdent() {
		return "DataChannelExcludeEntry";
	}

	@Override
	public PermissionObject getPermissionObject() {
		return new PermissionObject("SPACE_DataSPCChannel",
				new Permission[] { PermissionAdapter.READ_PERMISSION,
						PermissionAdapter.WRITE_PERMISSION,
						PermissionAdapter.DELETE_PERMISSION,
						PermissionAdapter.CREATE_CHILDREN_PERMISSION,
						PermissionAdapter.DELETE_CASCADE_PERMISSION });
	}

	@Override
	public Object getColumnValue(int anIndex) {
		Object retval = null ;
		// An index past the end of the row yields null instead of an exception.
		if( anIndex < values2show.size() ) retval = values2show.get(anIndex) ;
		return retval ;
	}
	
	/**
	 * Only the exclude flag (column 0) can be set, and only with a Boolean.
	 */
	public void setColumnValue(Object newValue, int anIndex) {
		
		log4j.error( "1 setColumnValue( " + newValue + ", " + anIndex + " )" ) ;
		if ( anIndex != 0 ) return ;
		if ( newValue instanceof Boolean ){
			setExcludeFlag( ((Boolean)newValue).booleanValue() ? "Y" : "N" ) ;
			// Keeps the displayed cell in step with the stored flag, so getColumnValue(0) returns
			// the new Boolean.
			values2show.set(0, newValue) ;
		}
		else {
			log4j.error("Error setting column value !!!");
		}
		log4j.error( "2 setColumnValue( " + newValue + ", " + anIndex + " )" ) ;
	}
	
	public boolean isColumnValueEditable(int anIndex) {
		return anIndex == 0 ;
	}
	
	// ui stuff starts here
	public TableSettings getTableSettings(){

		if ( ts == null) {
			ts = new TableSettings( null, null, 2 ) ;
			// the first 2 columns are the same for all DataChannelExcludeEntry instances
			// check and append the other columns if some

			// get the child's parent and keys from it
			String[] toAppend = ((DataChannelExclude)getParent()).getExkeyNames() ;
			// ts is already assigned here, so after a null return, later calls get the settings
			// without any key columns appended.
			if ( toAppend == null ) return null ;
			for( int i = 0 ; i < toAppend.length ; i ++ ){
				// Each key name becomes a blue column, appended in the parent's order.
				ColumnSettings cs = new ColumnSettings( toAppend[i], Color.blue);
				ts.addColumnSettings(cs);
			}
		}
		return ts;
	}
	


}
