package com.talriro.space.api;

/**
 * ScheduleConfig holds information of an ISchedule object config.
 * It is used for creation and update of the object by using methods of the corresponding parent object interface.
 */
public class ScheduleConfig extends SpaceAPIObjectConfig 
{
  /**
   * The report cycle of the configured schedule.
   */
  private com.talriro.space.qr.data.DataReportCycle dataReportCycle;
  
  /**
   * The execution time for the configured schedule.
   */
  private java.util.Date execTime;
  //-------------------------------------------------------------------------
  /**
   * Creates a new ScheduleConfig object.
   */
  ScheduleConfig (com.talriro.ua.User     theOwner, 
                  com.talriro.ua.Division theDivision
                )
  {
    // Report cycle and exec time start null. Schedule.checkConfig rejects the config until both
    // are set and the cycle has a next report time.
    super (theOwner, theDivision);
  }
  //-------------------------------------------------------------------------
  /**
   * @return the report cycle 
   */ 
  public com.talriro.space.qr.data.DataReportCycle getDataReportCycle()
  {
    return dataReportCycle;
  }
  //-------------------------------------------------------------------------
  /**
   * Sets the report cycle.
   * @param aDataReportCycle
   */ 
  public void setDataReportCycle(com.talriro.space.qr.data.DataReportCycle aDataReportCycle)
  {
    // The given reference is stored, not a copy, so later changes to that cycle object show
    // through this config.
    dataReportCycle = aDataReportCycle;
  }   
  //-------------------------------------------------------------------------
  /**
   * @return the execution time of the configured schedule
   */ 
  public java.util.Date getExecTime()
  {
    return execTime;
  }
  //-------------------------------------------------------------------------
  /**
   * Sets the execution time for the configured schedule
   * @param theExecTime
   */ 
  public void setExecTime(java.util.Date theExecTime)
  {
    // The Date reference is stored as given, so later changes to it show through this config.
    execTime = theExecTime;
  }
  //-------------------------------------------------------------------------  
}
