package com.talriro.space.api;

import com.talriro.space.qr.data.DataPercDevelopment;
import com.talriro.space.qr.data.DataProcess;
import com.talriro.space.qr.data.DataProcessComparison;
import com.talriro.space.qr.data.DataProcessDevComparison;
import com.talriro.space.qr.data.DataProcessDevelopment;
import com.talriro.space.qr.data.DataProcessIndex;
import com.talriro.space.qr.data.DataReportCycle;
import com.talriro.ua.Division;
import com.talriro.ua.User;
import com.talriro.utility.CamVector;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class represents the config of a ReportDefinition. It should be used when you want to change the configuration
 * of a ReportDefinition or when you want to create a ReportDefinition.
 */
public class ReportDefinitionConfig extends com.talriro.space.api.SpaceAPIObjectConfig
{
    private IQueryGroup queryGroup;
    private String groupKey;
    private java.util.List<DataProcessIndex> processIndexes = new CamVector();
    private DataReportCycle[] reportCycles;
    private DataProcessComparison processComparison;
    private DataProcessDevelopment[] processDevelopment;
    private DataPercDevelopment percDevelopment;
    private DataProcessDevComparison processDevelopmentComparison;
    private Map<String, Date> cyclesStartTime = new HashMap<String, Date>();

    /**
     * Creates an empty ReportDefinitionConfig object. This constructor should not be called directly.
     */
    ReportDefinitionConfig(User theOwner, Division theDivision)
    {
        super(theOwner, theDivision);
    }

    void setGroupKey(String aGroupKey)
    {
        groupKey = aGroupKey;
    }

    String getGroupKey()
    {
        return groupKey;
    }

    Map<String, Date> getCyclesStartTime()
    {
        return cyclesStartTime;
    }

    /**
     * Returns an error text for the first interval key that has no report cycle with that
     * interval. Returns null when all keys match or no start time was set. Which unmatched key is
     * named depends on HashMap order. Report cycles must be set whenever a start time is.
     */
    String checkCyclesStartTime()
    {
        java.util.Set<String> intervals = cyclesStartTime.keySet();
        for(String key : intervals)
        {
            boolean found = false;

            for(int i = 0; i < reportCycles.length; i++)
            {
                if(reportCycles[i].getInterval().equals(key))
                {
                    found = true;
                }
            }

            if(!found)
            {
                return key + " is not a valid Interval";
            }
        }
        return null;
    }

    void setProcessIndexes(java.util.List<DataProcessIndex> theProcessIndexes)
    {
        // Replaces the whole list, including the initial empty CamVector.
        processIndexes = theProcessIndexes;
    }

    java.util.List<DataProcessIndex> getProcessIndexes()
    {
        return processIndexes;
    }

    void setReportCycles(DataReportCycle[] theReportCycles)
    {
        reportCycles = theReportCycles;
    }

    /**
     * Every call writes each start time into the cycle with the same interval, so the returned
     * cycles are changed in place. Example: start times {"W": t0} with cycles D and W set only the
     * W cycle's next report time, to t0. Intervals with no matching cycle are ignored.
     */
    DataReportCycle[] getReportCycles()
    {
        java.util.Set<String> intervals = cyclesStartTime.keySet();
        for(String key : intervals)
        {
            for(int i = 0; i < reportCycles.length; i++)
            {
                if(reportCycles[i].getInterval().equals(key))
                {
                    reportCycles[i].setNextReportTime(cyclesStartTime.get(key));
                }
            }
        }
        return reportCycles;
    }

    IQueryGroup getQueryGroup()
    {
        return queryGroup;
    }

    void setProcessComparison(DataProcessComparison theProcessComparison)
    {
        processComparison = theProcessComparison;
    }

    DataProcessComparison getProcessComparison()
    {
        return processComparison;
    }

    void setProcessDevelopment(DataProcessDevelopment[] theProcessDevelopment)
    {
        processDevelopment = theProcessDevelopment;
    }

    DataProcessDevelopment[] getProcessDevelopment()
    {
        return processDevelopment;
    }

    void setPercentageDevelopment(DataPercDevelopment thePercDevelopment)
    {
        percDevelopment = thePercDevelopment;
    }

    DataPercDevelopment getPercentageDevelopment()
    {
        return percDevelopment;
    }

    void setProcessDevelopmentComparison(DataProcessDevComparison theProcessDevComparison)
    {
        processDevelopmentComparison = theProcessDevComparison;
    }

    DataProcessDevComparison getProcessDevelopmentComparison()
    {
        return processDevelopmentComparison;
    }

    public void setDetailReportRowsBy(String key)
    {
        // Writes the same field as setGroupKey.
        groupKey = key;
    }

    /**
     * Sets the referenced query group prototype for this ReportDefinition.
     *
     * @param theQueryGroup The new query group prototype
     */
    public void setQueryGroup(IQueryGroup theQueryGroup)
    {
        queryGroup = theQueryGroup;
    }

    /**
     * Add a processIndex to the report definition
     *
     * @param processIndex new process index
     */
    public void addProcessIndex(com.talriro.space.api.ProcessIndex processIndex)
    {
        // Stores a new DataProcessIndex built from the given index's data.
        processIndexes.add(new DataProcessIndex(processIndex.getDataProcessIndex()));
    }
    
    /**
     * Set the first limit for a process index
     * 
     * @param processIdxKey  key of the process index
     * @param newLimit1        new limit 1 value
     */
   public void setLimit1ForProcessIndex(String processIdxKey, double newLimit1)
   {
       // Every process index with this key gets the new limit, and no match changes nothing. The
       // other limit, min and max setters below follow the same rule.
       Iterator<DataProcessIndex> iterator = processIndexes.iterator();
	   DataProcessIndex dpi;
	   while (iterator.hasNext())
	   {
		   dpi = iterator.next();
		   if (dpi.getKey().equals(processIdxKey)){
			   dpi.setLimit1(newLimit1);
		   }	  
	   }	 
   }
   
   /**
    * Set the second limit for a process index
    * 
    * @param processIdxKey  key of the process index
    * @param newLimit2      new limit 2 value
    */
  public void setLimit2ForProcessIndex(String processIdxKey, double newLimit2)
  {
      Iterator<DataProcessIndex> iterator = processIndexes.iterator();
	   DataProcessIndex dpi;
	   while (iterator.hasNext())
	   {
		   dpi = iterator.next();
		   if (dpi.getKey().equals(processIdxKey)){
			   dpi.setLimit2(newLimit2);
		   }	  
	   }
  }
  
  /**
   * Set the third limit for a process index
   * 
   * @param processIdxKey  key of the process index
   * @param newLimit3      new limit 3 value
   */
 public void setLimit3ForProcessIndex(String processIdxKey, double newLimit3)
 {
     Iterator<DataProcessIndex> iterator = processIndexes.iterator();
	   DataProcessIndex dpi;
	   while (iterator.hasNext())
	   {
		   dpi = iterator.next();
		   if (dpi.getKey().equals(processIdxKey)){
			   dpi.setLimit3(newLimit3);
		   }	  
	   }
 }
 
 /**
  * Set the min value for a process index.
  * 
  * @param processIdxKey  key of the process index
  * @param newMin         new min value
  */
public void setMinForProcessIndex(String processIdxKey, double newMin)
{
    Iterator<DataProcessIndex> iterator = processIndexes.iterator();
	   DataProcessIndex dpi;
	   while (iterator.hasNext())
	   {
		   dpi = iterator.next();
		   if (dpi.getKey().equals(processIdxKey)){
			   dpi.setMin(newMin);
		   }	  
	   }
}

/**
 * Set the max value for a process index.
 * 
 * @param processIdxKey  key of the process index
 * @param newMax         new max value
 */
public void setMaxForProcessIndex(String processIdxKey, double newMax)
{
    Iterator<DataProcessIndex> iterator = processIndexes.iterator();
	   DataProcessIndex dpi;
	   while (iterator.hasNext())
	   {
		   dpi = iterator.next();
		   if (dpi.getKey().equals(processIdxKey)){
			   dpi.setMax(newMax);
		   }	  
	   }
}
 
 /**
  * Set start at time for an interval
  * 
  * @param interval        report interval (possible values: D(day), W(week), M(month), Q(quarter))
  * @param startTime       t0
  */
 public void setCyclesStartAtTime(String interval, Date startTime)
 {
	 // A second call for the same interval replaces the earlier time. The interval is checked only
	 // in checkCyclesStartTime.
	 cyclesStartTime.put(interval, startTime);    
 }
 
 /**
  * Add process index column in ProcessIndexComparison section
  * 
  * @param procIdxKey      key of the process index
  * @param barNum          bar number
  */
public void setLayoutComparisonAddProcessIndexColumn(String procIdxKey, short barNum)
{
    // processComparison must already be set, as fillConfig does, or a NullPointerException is
    // thrown. The two comparison setters below share this rule.
    DataProcessComparison.ColumnComparison newColumn = new DataProcessComparison.ColumnComparison();
	newColumn.setBarNum(barNum);
	newColumn.setProcIndKey(procIdxKey);
	processComparison.getColumns().add(newColumn);
}

/**
 * Set process index to use for limits computation
 * 
 * @param procIdxKey      key of the process index
 */
public void setLayoutComparisonShowLimitsOf(String procIdxKey)
{
    processComparison.setLmtProcIndKey(procIdxKey);
}

/**
 * Set process index to use for percentage computation
 * 
 * @param procIdxKey     key of the process index
 */
public void setLayoutComparisonShowPercentageOf(String procIdxKey)
{
    processComparison.setPercProcIndKey(procIdxKey);    
}

/**
 * Add process index column in ProcessDevelopment section
 * 
 * @param reportInterval   report interval (possible values: D(day), W(week), M(month), Q(quarter))
 * @param procIdxKey       key of the process index
 * @param barNum           bar number
 */
public void setLayoutDevelopmentAddProcessIndexColumn(String reportInterval, String procIdxKey, short barNum)
{
	// An empty array is replaced by the four sections D, M, Q and W before the column is added.
	// The array must not be null. A reportInterval that no section has adds nothing.
	if(processDevelopment.length == 0)
	{
		processDevelopment = new DataProcessDevelopment[4];
		processDevelopment[0] = new DataProcessDevelopment("D");
		processDevelopment[1] = new DataProcessDevelopment("M");
		processDevelopment[2] = new DataProcessDevelopment("Q");
		processDevelopment[3] = new DataProcessDevelopment("W");
	}
	
	for(int i = 0; i < processDevelopment.length; i++)
	{
		if(processDevelopment[i].getReportInterval().equals(reportInterval))
		{
			DataProcess.Column newColumn = new DataProcess.Column();
			newColumn.setBarNum(barNum);
			newColumn.setProcIndKey(procIdxKey);
			processDevelopment[i].getColumns().add(newColumn);
		}
	}		
}

/**
 * Set number of cycles to be shown in ProcessDevelopment section
 * 
 * @param reportInterval    report interval (possible values: D(day), W(week), M(month), Q(quarter))
 * @param noCycles          number of cycles to be shown
 */
public void setLayoutDevelopmentNoCycles(String reportInterval, int noCycles)
{
	// Nothing is created here. With no sections, or none for reportInterval, nothing changes.
	for(int i = 0; i < processDevelopment.length; i++)
	{
		if(processDevelopment[i].getReportInterval().equals(reportInterval))
		{
			processDevelopment[i].setNoCycles(noCycles);
		}
	}
}

/**
 * Set the process index key for PercentageDevelopment section
 * 
 * @param procIdxKey        key of the process index
 */
public void setPercDevelopmentProcessIdxKey(String procIdxKey)
{
	// percDevelopment must already be set, as fillConfig does. setPercDevelopmentNoCycles has the
	// same need.
	percDevelopment.setProcIndKey(procIdxKey);
}

/**
 * Set number of cycles to be shown in PercentageDevelopment section
 * 
 * @param noCycles          number of cycles to be shown
 */
public void setPercDevelopmentNoCycles(int noCycles)
{
	percDevelopment.setNoCycles(noCycles);
}

/**
 * Set the cells matrix of ProcessDevelopmentComparison section
 * 
 * @param cells  cells matrix
 */
public void setProcessDevelopmentComparisonCells(String[][] cells )
{
	// A null matrix, an empty one, or one with an empty first row leaves the cells unchanged. Row
	// and column counts come from cells.length and the first row, so a 3 by 4 matrix sets 3 rows
	// and 4 columns. Other row lengths are not checked.
	if (cells==null) return;
	if (cells.length == 0 ) return;
	if (cells[0].length==0) return;
	// processDevelopmentComparison must already be set, as fillConfig does.
	processDevelopmentComparison.setCellRows(cells.length);
	processDevelopmentComparison.setCellColumns(cells[0].length);
	processDevelopmentComparison.setCells(cells);
}

/**
 * Set number of cycles to be shown in ProcessDevelopmentComparison section
 * 
 * @param noCycles    number of cycles
 */
public void setProcessDevelopmentComparisonNoCycles( int noCycles )
{
	processDevelopmentComparison.setNoCycles(noCycles);
}

}
