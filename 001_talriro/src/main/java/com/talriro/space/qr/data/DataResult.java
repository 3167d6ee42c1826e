/*
 * Represents one stored report result in the navigator tree, whose grandparent is always cast to a
 * DataReportDefinition. fetchDetailsForType reads the cycle count, group-key hiding and process
 * index filter for a report type from that definition, then calls fetchDetailsExt. fetchDetails
 * passes those settings to the remote w_result_gdt call and keeps the returned parallel arrays in
 * the piv and pcl fields. getChildren builds a comparison table from those values through
 * ReportViewData and wraps each data row as a DataResultRow, finding and linking the graphics
 * column. The static block sets up shared date formatters, which callers lock before use, and a
 * translation map for error texts.
 */
package com.talriro.space.qr.data;

import com.talriro.caps.types.double_sequenceHolder;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.core.SpaceSystemProperties;
import com.talriro.space.data.BmDataResult;
import com.talriro.space.data.DataObject;
import com.talriro.space.qr.navigator.ReportViewFrame;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Division;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;
import com.talriro.utility.Utilities;

import inetsoft.report.TableLens;

import java.awt.Component;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * Class which describes data from result table
 */

public final class DataResult extends DataObject
{
	private static Logger log4j = Logger.getLogger(DataResult.class);

	/**
	 * Id of the grandparent report definition, set in setParent; used as the id of every child row
	 * and in the serialization name.
	 */
	private int repDefId;
	/**
	 * Defaults to the time this object was created until setExecTime replaces it.
	 */
	private Date execTime = new Date();
	private int status;
	private String type;
	private int selCount;
	private Date selEndTime;
	private Date selStartTime;
	/**
	 * Comparison table built by getChildren, with its header rows first; getColumnHeaders and
	 * getChildPrototypes read it, and forgetChildren clears it.
	 */
	private TableLens childrenData;
	
	/**
	 * Stays -1 until getChildren finds a column holding ComparisonData, so
	 * getFirstProcIndKeyColIdx returns 0 when no graphics column exists.
	 */
	private int graphicsColumnIndex = -1;
    private String[] columnHeaders;

    /**
     * Parallel arrays taken from the out arguments of fetchDetails; only error texts up to the
     * returned value count are translated.
     */
    private String[] pivProcIndKey;	
    private int[] pivReportId;
    private int[] pivQueryId;
    private String[] pivGroupByKeyVal;
    private double[] pivProcIndValue;
    private String[] pivProcIndErrTxt;
    private double[] pivValueRolling;
    private String[] pivErrTxtRolling;
    /**
     * Second group of fetchDetails results: keys, report ids and three limit percentages, kept
     * side by side per entry.
     */
    private String[] pclProcIndKey;
    private int[] pclReportId;
    private double[] pclCentLimtPerc1;
	private double[] pclCentLimtPerc2;
	private double[] pclCentLimtPerc3;
	
	/**
	 * Sent to the server as an in/out argument and overwritten with the value it returns.
	 */
	private int cycleNum = 1;
	
	private boolean hideGroupKey = false;
	/**
	 * Starts empty so fetchDetails sends a filter length of 0 when no filter was ever set.
	 */
	private String[] filterProcessIndexes = new String[0];
		
	/**
	 * Map for translating process index error texts, filled from the report strings properties
	 */
	private static final TreeMap<String, String> REPLACE_STRING_MAP = new TreeMap<String, String>();
	
	/**
	 * Leaves null and empty texts as they are; otherwise returns the mapped text, or the input
	 * when no entry exists. Map keys had underscores turned into spaces at load, so a property key
	 * "NO_DATA" matches the text "NO DATA".
	 */
	private static String processProcIndErrTxt(String toProcess)
	{
		if ((toProcess == null) || (toProcess.length() == 0))
		{
			return toProcess;
		}
		
		String o = REPLACE_STRING_MAP.get(toProcess);
		return (o == null) ? toProcess : o;	
	}
	
	/**
	 * Date format for DataResult.toString
	 */
	final static SimpleDateFormat SPACE_DATE_FORMAT;
	
	/**
	 * Date format including the hour
	 */
	final static SimpleDateFormat SPACE_DATE_FORMAT_HOUR;
	
	/**
	 * Locale default short date plus short time, used by formatDateForFreeReport.
	 */
	final static DateFormat FREE_REPORT_DATE_FORMAT;
	
	/**
	 * Both SPACE formats extend the locale's short date pattern; "w" adds the week-of-year number
	 * inside literal brackets, and "HH" adds the hour from 0 to 23.
	 */
	static
	{
		SimpleDateFormat date = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT);
		String pattern = date.toPattern() + " [w]";
		SPACE_DATE_FORMAT = new SimpleDateFormat(pattern);
		pattern = date.toPattern() + " HH [w]";
		SPACE_DATE_FORMAT_HOUR = new SimpleDateFormat(pattern);
		
		
		FREE_REPORT_DATE_FORMAT= DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

		// Properties with empty values are skipped, so the lookup for those texts falls back to
		// the original text.
		Properties prop = Utilities.loadProperties(SpaceSystemProperties.getReportStringsProperties());
		
		Enumeration<?> enumeration = prop.propertyNames();
		String key = null;
		String value = null;
		
		while (enumeration.hasMoreElements())
	    {
			key = (String)enumeration.nextElement();
			value = prop.getProperty(key);
			
			if (value != null && value.length() != 0)
			{
				REPLACE_STRING_MAP.put(key.replace('_', ' '), value);
			}
	    }	
	}
	
    public DataResult()
    {
        this(ClassIdentifiers.CLASS_DESC_DATA_RESULT);
    }

    public DataResult(String pLabel)
    {
        super(pLabel);
    }

    public String getClassIdent()
    {
		return "DataResult";
    }

	public String getClassLabel()
	{
		return ClassIdentifiers.CLASS_DESC_DATA_RESULT;
	}

    /**
     * Offers five permissions checked under the name "SPACE_DataReportDefinition".
     */
    @Override
    public PermissionObject getPermissionObject()
    {
		Permission [] supportedPerms = {
			PermissionAdapter.READ_PERMISSION,
			PermissionAdapter.WRITE_PERMISSION,
			PermissionAdapter.DELETE_PERMISSION,
			PermissionAdapter.DELETE_CASCADE_PERMISSION,
			PermissionAdapter.CREATE_CHILDREN_PERMISSION
			};	
		
		return new PermissionObject("SPACE_DataReportDefinition", supportedPerms);
    }

    @Override
    public ICamTableEntry getTableEntryPrototype()
    {
        // Returns the first prototype, or null when getChildPrototypes failed or produced none.
        List<DataObject> childPrototypes = getChildPrototypes();
        if (childPrototypes == null|| childPrototypes.size() == 0)
        {
            return null;
        } else
        {
            return childPrototypes.get(0);
        }
    }
    
    /* (non-Javadoc)
     * @see com.talriro.space.data.DataObject#getChildPrototypes()
     */
    public List<DataObject> getChildPrototypes()
	{
		// Needs childrenData, so getChildren is called first when the table is missing; a
		// UserException there is logged at debug level and null is returned. The prototype wraps
		// table row 0 with no presenters and takes its id from the grandparent.
		List<DataObject> prototypes = new ArrayList<DataObject>();

		if (childrenData == null)
		{
			//				ensure that getChildren() called
			try
			{
				getChildren();
			}
			catch (UserException e)
			{
				log4j.debug("",e);
				return null;
			}
		}
		
		DataResultRow row = new DataResultRow(childrenData, null, 0);
		row.setParent(this);
		row.setId(((DataReportDefinition)((DataObject)getParent()).getParent()).getId());
		prototypes.add(row);

		return prototypes;
	}

	@Override
	public void setParent(IHierarchy theParent)
	{
		// Expects the new parent to have a DataReportDefinition as its own parent; repDefId is
		// derived from it on every call.
		super.setParent(theParent);
		repDefId = ((DataReportDefinition)theParent.getParent()).getId();
	}

	public DataResult clone()
    {
        // setParent is called again so repDefId is recomputed; the children list is copied into a
        // new list, so adding or removing rows in the copy leaves the original list untouched,
        // though the row objects are shared.
        DataResult copy = (DataResult)super.clone();

        copy.setParent(this.getParent());
        copy.setChildrenCached(this.isChildrenCached());

		copy.repDefId = repDefId;
		copy.execTime = execTime;
		copy.status = status;
		copy.type = type;
		copy.selCount = selCount;
		copy.selEndTime = selEndTime;
		copy.selStartTime = selStartTime;

		copy.children = new ArrayList<DataObject>(children);
		copy.setDetailsCached(true);

        return copy;
    }

	public void update(IHierarchy clone) throws UserException
    {
        clone.update();
    }

    public String toString()
    {
		// Locks the shared formatter because SimpleDateFormat keeps internal state between calls;
		// getName also returns this text.
		synchronized (SPACE_DATE_FORMAT)
		{
			return type + " - " + SPACE_DATE_FORMAT.format(selEndTime) + " [" + getId() + "]";
		}
    }
    
	@Override
	public List<DataObject> getChildren() throws UserException
	{
		// Once cached, the stored list is returned without rebuilding the table.
		if (isChildrenCached())
		{
			return children;
		}
		
		// Loads comparison-type settings and data before ReportViewData builds the table from this
		// object.
		fetchDetailsForType(ReportType.COMPARISION);
		ReportViewData data = new ReportViewData(0D,0D);
		data.setData(this);
		childrenData = data.createComparisonReport(true);

		int offs = childrenData.getHeaderRowCount();
		int rowCount = childrenData.getRowCount();
		
		List<DataObject> result = new ArrayList<DataObject>();
		
		// When the table has no data rows, the list stays empty and graphicsColumnIndex keeps its
		// previous value.
		if (rowCount > offs)
		{
			DataResultRow row = null;
			for (int i = offs; i < rowCount; i++)
			{
				row = new DataResultRow(childrenData, data.procIndPresenters, i);
				row.setParent(this);
				row.setId(repDefId);
				result.add(row);
			}
			
			if (row != null)
			{
				// Only the last row built is scanned; the first cell holding ComparisonData,
				// directly or inside a presenter painter, marks the graphics column.
				for (int i = 0; i < row.getColumnCount(); i++)
				{
					Object o = row.getColumnValue(i);
					if (o instanceof ReportViewData.CamPresenterPainter)
					{
						o = ((ReportViewData.CamPresenterPainter)o).getObj();
					}
					
					if (o instanceof ReportViewData.ComparisonData)
					{
						graphicsColumnIndex = i;
						
						// Adds 2 because table column c maps to header c-2 in getColumnHeaders;
						// linking starts at table row 1. getColumnHeaders works here since
						// childrenData was just set.
						setUpGraphicsCellsInterconnections(graphicsColumnIndex + 2, 1, childrenData);
						getColumnHeaders()[graphicsColumnIndex] = Localizer.localize(this, "label.graphics" ,"Graphics");
						
						break;
					}
				}
			}
		}

		// The cached flag, list and size are updated together, after the whole list is built.
		setChildrenCached(true);
		children = result;
		childrenSize = result.size();

		return result;
	}
	
	int getFirstProcIndKeyColIdx()
	{
		// The column after the graphics column; 0 when no graphics column was found.
		return graphicsColumnIndex +1;
	}

    public boolean isEditable()
    {
        return false;
    }
    
	public void delete() throws UserException
	{
    	int report_id = this.getId(); 
		// Deletes the report on the server by this object's id.
		SpaceServersWrapper.getQrAdminServer().getFunctions().w_report_del(report_id);
	}

	public void fetchDetails() throws UserException
	{
		int report_id = getId();
		// Cycle count, filter and hide flag come from fetchDetailsForType; the flag is sent as 1
		// or 0 and the filter count as a short.
		ShortHolder cycles_num           = new ShortHolder((short)cycleNum);
		short num_proc_ind_key           = (short)filterProcessIndexes.length;
		String[] proc_ind_key2           = filterProcessIndexes;
		short hide_group_key             = (short)(hideGroupKey ? 1 : 0);

		IntHolder proc_ind_val_num       = new IntHolder(); //Out argument
		ShortHolder proc_cent_lmt_num    = new ShortHolder(); //Out argument

		long_sequenceHolder report_id_tmp        = new long_sequenceHolder();
		string_sequenceHolder proc_ind_key       = new string_sequenceHolder();
		long_sequenceHolder query_id             = new long_sequenceHolder();
		string_sequenceHolder group_by_key_val   = new string_sequenceHolder();
		double_sequenceHolder rep_proc_ind_value = new double_sequenceHolder();
		string_sequenceHolder rep_proc_ind_errtxt= new string_sequenceHolder();
		double_sequenceHolder value_rolling      = new double_sequenceHolder();
		string_sequenceHolder errtxt_rolling     = new string_sequenceHolder();
		
		long_sequenceHolder tmp_id             = new long_sequenceHolder();
		string_sequenceHolder proc_ind_key_tmp = new string_sequenceHolder();
		
		double_sequenceHolder cent_limt_perc1  = new double_sequenceHolder();
		double_sequenceHolder cent_limt_perc2  = new double_sequenceHolder();
		double_sequenceHolder cent_limt_perc3  = new double_sequenceHolder();
		
		SpaceServersWrapper.getQrAltAdminServer().getFunctions().w_result_gdt(
			report_id,
			cycles_num,
			num_proc_ind_key,
			hide_group_key,
			proc_ind_val_num,
			proc_cent_lmt_num,
			proc_ind_key2,
			report_id_tmp,
			proc_ind_key,
			query_id,
			group_by_key_val,
			rep_proc_ind_value,
			rep_proc_ind_errtxt,
			value_rolling,
			errtxt_rolling,
			tmp_id,
			proc_ind_key_tmp,
			cent_limt_perc1,
			cent_limt_perc2,
			cent_limt_perc3);
			
		// The server may change the cycle count, so the returned value replaces the field.
		cycleNum = cycles_num.value;
		pivProcIndKey             = proc_ind_key.value;		
		pivReportId               = report_id_tmp.value;
		pivQueryId                = query_id.value;
		pivGroupByKeyVal          = group_by_key_val.value;
		pivProcIndValue           = rep_proc_ind_value.value;
		pivProcIndErrTxt          = rep_proc_ind_errtxt.value;
		pivValueRolling           = value_rolling.value;
		pivErrTxtRolling          = errtxt_rolling.value;
		
		// Assumes both error text arrays hold at least proc_ind_val_num entries; each text is
		// translated through the map.
		for (int i = 0; i < proc_ind_val_num.value; i++)
		{
		    pivProcIndErrTxt[i] = processProcIndErrTxt(pivProcIndErrTxt[i]);
		    pivErrTxtRolling[i] = processProcIndErrTxt(errtxt_rolling.value[i]);
		}
		
		pclProcIndKey             = proc_ind_key_tmp.value;
		pclReportId               = tmp_id.value;
		pclCentLimtPerc1          = cent_limt_perc1.value;
		pclCentLimtPerc2          = cent_limt_perc2.value;
		pclCentLimtPerc3          = cent_limt_perc3.value;
		
		// Marks the details as loaded so later access does not fetch them again.
		setDetailsCached(true);
	}
	
    public String[] getColumnHeaders()
    {
        // Built once from row 0 of the table; with no table yet, a new empty array is returned and
        // not kept, so a later call after getChildren builds the real headers.
        if (columnHeaders == null)
        {
            int colCount;
            
            if (childrenData == null)
            {
                return new String[0];
            }
            else
            {
                // The last table column and the first two are left out: with 8 table columns,
                // colCount is 7 and headers come from columns 2 to 6, giving 5 entries.
                colCount = childrenData.getColCount() - 1;
            }
                
            columnHeaders = new String[colCount-2];
            for (int i=2; i<colCount; i++)
            {
                Object col = childrenData.getObject(0, i);
                columnHeaders[i-2] = col.toString();
            }
        }
        
        return columnHeaders;
    }
    
    public Object getColumnValue(int index)
	{
		// Indexes 0 to 5 give id, exec time, type, selection count as text, and selection start
		// and end; any other index yields the text "wrong index".
		switch (index) 
		{
			case 0: return getId();
			case 1: return getExecTime();
			case 2: return getType();
			case 3: return Integer.valueOf(getSelCount()).toString();
			case 4: return getSelStartTime();
			case 5: return getSelEndTime();
		}	
		
		return "wrong index";
	}

	@Override
	public boolean isParent()
	{
		return true;
	}
	
	/** Prepare the report attributes 
	 * @param reportType - the type of generated report
	 */
	public void fetchDetailsForType(ReportType reportType)
	{
		// Defaults of 10 cycles, no group-key hiding and no filter apply when no branch changes
		// them.
		int cycles = 10;
		boolean hideGroupKey_ = false;
		
		String[] filterProcessIndexes_ = null;
		
		DataReportDefinition reportDef = getReportDefinition();
		
		// Uses the first process development whose report interval equals this result's type; with
		// no match the defaults stay and the null filter leaves the previous filter in place.
		if (reportType == ReportType.DEVELOPMENT)
		{
		    DataProcessDevelopment[] processes = reportDef.getProcessDevelopment();
		    
		    DataProcessDevelopment procDev = null; 
		    for (int i = 0; i < processes.length; i++)
		    {
		        if (processes[i].getReportInterval().equals(this.getType()))
		        {
		            procDev = processes[i];
		            
		            cycles = procDev.getNoCycles();
		            hideGroupKey_ = procDev.isHideGroupKey();
		            
		            List<?> columns = procDev.getColumns();
		            int columnCount = columns.size();

		            filterProcessIndexes_ = new String[columnCount];
		            for (int j = 0; j < columnCount; j++)
		            {
		                filterProcessIndexes_[j] = ((DataProcess.Column)columns.get(j)).getProcIndKey();
		            }
		            
		            break;
		        }
		    }   
		}
		else if (reportType == ReportType.PERCENTAGE_DEVELOPMENT)
		{
			cycles = reportDef.getPercDevelopment().getNoCycles();
			// Percentage development always hides the group key and filters on its single key.
			hideGroupKey_ = true;
					
			filterProcessIndexes_ = new String[1];
			filterProcessIndexes_[0] = reportDef.getPercDevelopment().getProcIndKey();
		}
		else if (reportType == ReportType.DEVELOPMENT_COMPARISON)
		{
		    DataProcessDevComparison procDevComp = reportDef.getProcessDevComparison(); 
		    cycles = procDevComp.getNoCycles();
		    hideGroupKey_ = procDevComp.isHideGroupKey();
		    
		    String[][] cells = procDevComp.getCells();
		    
		    // collect all proc ind keys from cells
		    List<String> columns = new CamVector();
		    // Collects non-null cells column by column: a 2x2 grid with row 0 {a, b} and row 1
		    // {null, d} yields a, b, d.
		    for (int j = 0; j < procDevComp.getCellColumns(); j++)
		    {
		        for (int k = 0; k < procDevComp.getCellRows(); k++)
		        {
		            if (cells[k][j] != null)
		            {
		                columns.add(cells[k][j]);
		            }
		        }
		    }
		    
		    filterProcessIndexes_ = new String[columns.size()];
		    for (int i = 0; i < columns.size(); i++)
		    {
		        filterProcessIndexes_[i] = columns.get(i);
		    }
		}
		else
		{
		    // Every other type, including the comparison used by getChildren, reads one cycle and
		    // the process comparison columns.
		    cycles = 1;

			DataProcessComparison procComp = reportDef.getProcessComparison();
			
			hideGroupKey_ = procComp.isHideGroupKey();

			List<?> columns = procComp.getColumns();
		    int columnCount = columns.size();

		    filterProcessIndexes_ = new String[columnCount];
		    for (int j = 0; j < columnCount; j++)
		    {
		        filterProcessIndexes_[j] = ((DataProcessComparison.ColumnComparison)columns.get(j)).getProcIndKey();
		    }										
		}
		
		// A non-positive cycle count from the definition becomes 10; setFilterProcessIndexes drops
		// empty keys.
		setCycleNum(cycles > 0 ? cycles : 10);
		setHideGroupKey(hideGroupKey_);
		setFilterProcessIndexes(filterProcessIndexes_);
		
		fetchDetailsExt();
	}
	
	/** 
	 * Gets the report dfeinition linked with this object
	 * @return The DataReportDefinition object to which this
	 * object is linked
	 */
	public DataReportDefinition getReportDefinition()
	{
		// Returns null when there is no parent; the grandparent is cast without a type check.
		IHierarchy parentObj = getParent();
		if (parentObj != null)
			parentObj = parentObj.getParent();

		return (DataReportDefinition) parentObj;
	}    
	    
		    
	Date getExecTime()
	{
		return execTime;
	}
	
	/** 
	 * Sets when report was created
	 * @param newValue The new data and time when the report was created	
	 */
	void setExecTime(Date newValue)
	{
		execTime = newValue;
	}
	
	int getStatus()
	{
		return status;
	}
	
	/** 
	 * Sets status of the report
	 * @param newValue The new status of the report
	 */
	void setStatus(int newValue)
	{
		status = newValue;
	}

	public String getType()
	{
		return type;
	}

	/** 
	 * Sets report type (interval)
	 * @param newValue The stype of the report	
	 */
	void setType(String newValue)
	{
		type = newValue;
	}
	
	int getSelCount()
	{
		return selCount;
	}
	
	/**
	 * Sets the selection count of the report.
	 * @param newValue Selection count
	 */
	void setSelCount(int newValue)
	{
		selCount = newValue;
	}

	public Date getSelEndTime()
	{
		return selEndTime;
	}
	
	/**
	 * Sets date/time of the youngest business object selected
	 * @param newValue Date and time of the youngest business object
	 */
	void setSelEndTime(Date newValue)
	{
		selEndTime = newValue;
	}

	public Date getSelStartTime()
	{
		return selStartTime;
	}
	
	/**
	 * Sets date/time of the oldest business object selected
	 * @param newValue Date and time of the oldest business object
	 */
	void setSelStartTime(Date newValue)
	{
		selStartTime = newValue;
	}
	
	int getCycleNum()
	{
		return cycleNum;
	}
	
	void setCycleNum(int num)
	{
		// Non-positive values are ignored and the current count stays.
		if (num > 0)
		{
			cycleNum = num;
		}
	}
	
	String[] getPivProcIndKey()
	{
		return pivProcIndKey;
	}

	int[] getPivReportId()
	{
		return pivReportId;
	}
	
	int[] getPivQueryId()
	{
		return pivQueryId;
	}
	
	String[] getPivGroupByKeyVal()
	{
		return pivGroupByKeyVal;
	}
	
	public double[] getPivProcIndValue()
	{
		return pivProcIndValue;
	}
	
	String[] getPivProcIndErrTxt()
	{
		return pivProcIndErrTxt;
	}
	
	double[] getPivValueRolling()
	{
		return pivValueRolling;
	}
	
	String[] getPivErrTxtRolling()
	{
		return pivErrTxtRolling;
	}
	
	String[] getPclProcIndKey()
	{
		return pclProcIndKey;
	}
	
	int[] getPclReportId()
	{
		return pclReportId;
	}
	
	double[] getPclCentLimtPerc1()
	{
		return pclCentLimtPerc1;
	}
	
	double[] getPclCentLimtPerc2()
	{
		return pclCentLimtPerc2;
	}
	
	double[] getPclCentLimtPerc3()
	{
		return pclCentLimtPerc3;
	}

	private void setHideGroupKey(boolean newValue)
	{
		this.hideGroupKey = newValue;
	}

	/**
	 * Sets the process index filter, skipping null and empty entries.
	 * 
	 * @param filter
	 */
	private void setFilterProcessIndexes(String[] filter)
	{
		// A null filter keeps the current one.
		if (filter == null)
		{
			return;
		}

		int countNullEntries = 0;
		for (int i=0; i<filter.length; i++)
		{
			if (filter[i] == null || "".equals(filter[i]))
			{
				countNullEntries++;
			}
		}
		
		// With no empty entries the caller's array is stored as is, so later changes to it show up
		// here.
		if (countNullEntries == 0)
		{
			this.filterProcessIndexes = filter;
			return;
		}
		
		// Compacts the non-empty keys in order: {"A", null, "", "B"} has 2 empty entries and
		// becomes {"A", "B"}.
		this.filterProcessIndexes = new String[filter.length - countNullEntries];
		int idx = 0;
		for (int i=0; i<filter.length; i++)
		{
			if (filter[i] != null && filter[i].length() > 0)
			{
				this.filterProcessIndexes[idx++] = filter[i];
			}
		}
	}
	
	public User getOwner()
	{
		// Owner and division come from the parent object.
		return ((DataObject)getParent()).getOwner();
	}

	@Override
	public Division getDivision()
	{
		return ((DataObject)getParent()).getDivision();
	}

	/**
	 * The renderer used to display the result table data (renders only
	 * the cells from the column representing the graphics).
	 */
	private ReportViewBarPresenter tableCellRenderer;

	void setCellRendererPanel(ReportViewBarPresenter rendererPanel)
	{
		this.tableCellRenderer = rendererPanel;
	}


	/**
	 * The single renderer used for rendering the graphics (part of the
	 * result table content).
	 */
	private final TableCellRenderer graph_cell_renderer =
			new TableCellRenderer() {
				public final Component getTableCellRendererComponent(
						JTable table,
						Object value,
						boolean isSelected,
						boolean hasFocus,
						int row,
						int col)
				{
					tableCellRenderer.setEntry(value, isSelected);
					return tableCellRenderer;
				}
	};
	
	public TableCellRenderer getCellRendererForGraphics()
	{
		return this.graph_cell_renderer;	
	}
	
        /**
         * Forget all children and clean up resources used, like cached presenters
         * 
         */
        public void forgetChildren()
        {
            // Dropping the table makes getChildPrototypes call getChildren again the next time it
            // needs one.
            super.forgetChildren();

            childrenData = null;
        }

	@Override
	public String getSerializationName()
	{
		// Built from repDefId, so all results under one definition share this name.
		return "$DataResulRow" + repDefId;
	}

	static void setUpGraphicsCellsInterconnections(int graphColumn, int firstRow, TableLens lens)
    {
        // Chains consecutive ComparisonData cells of one column in both directions; any other cell
        // breaks the chain. With comparison cells in rows 1, 2 and 4 but not 3, rows 1 and 2 are
        // linked and row 4 gets a null previous.
        ReportViewData.ComparisonData prev = null;
        ReportViewData.ComparisonData cur = null;
        
    	for (int i = firstRow; i < lens.getRowCount(); i++)
    	{
    		Object o = lens.getObject(i, graphColumn);
    		// Presenter painters are unwrapped so the wrapped ComparisonData is found.
    		if (o instanceof ReportViewData.CamPresenterPainter)
    		{
    			o = ((ReportViewData.CamPresenterPainter)o).getObj();
    		}
    	
    		
	        if (o instanceof ReportViewData.ComparisonData)
	        {
	            cur = (ReportViewData.ComparisonData)o;
	            cur.setPrev(prev);
	            if (prev != null)
	            {
	                prev.setNext(cur);
	            }
	        }
	        else
	        {
	            cur = null;
	        }
            
            prev = cur;
	    	
    	}
    }
    
    public List<DataObject> getChildPrototypesForNew()
	{
        // Always an empty list.
        return new ArrayList<DataObject>();
	}

	@Override
	public void setBookmark(IHierarchy theParent, Hashtable<String, IHierarchy> mementoHolder) throws UserException
	{
		// Stores a bookmark keyed by this result's id.
		new BmDataResult(getId()).insertBookmark(this, theParent, mementoHolder);
	}
	
	@Override
	public String getName()
	{
		return toString();
	}
	
	// date format is not thread-safe, have to synchronize to ensure proper functioning
    static synchronized String formatDate(Date date)
    {    	
    	synchronized (SPACE_DATE_FORMAT)
		{
    		return SPACE_DATE_FORMAT.format(date);
		}
    }
    
    // date format is not thread-safe, have to synchronize to ensure proper functioning
    static synchronized String formatDateForFreeReport(Date date)
    {    	
    	synchronized (FREE_REPORT_DATE_FORMAT)
		{
    		return FREE_REPORT_DATE_FORMAT.format(date);
		}
    }
    
    /**
     * Same locking as formatDate, for the hour pattern.
     */
    static synchronized String formatDateHour(Date date)
    {    	
    	synchronized (SPACE_DATE_FORMAT_HOUR)
		{
    		return SPACE_DATE_FORMAT_HOUR.format(date);
		}
    }
    
    public void createReport(ReportType aType)
    {
    	// The progress display is stopped in finally, also when a SystemException or UserException
    	// is shown or another runtime exception propagates.
    	try
    	{
			Navigator.startProgressDisplay(Localizer.localize(this, "msg.preparing_show_report","Preparing to show report"));
	    	fetchDetailsForType(aType);
	    	ReportViewFrame.createNewReport(this, aType);
		}
		catch (SystemException ex)
		{
			handle(ex);
		}
		catch (UserException ex)
		{
			handle(ex);
		}
		finally
		{
			Navigator.stopProgressDisplay();
		}
    }
    
    private void handle(Exception ex)
    {
    	// Shows the exception with a localized "Error getting results" title in the navigator's
    	// error display.
    	Navigator.getErrorCode().displayException(
				ex, 
				"errors",  
				null,
				Localizer.localize(this, "label.error_geting_results", "Error getting results"),
				Navigator.getNavigator());    	
    }

}
