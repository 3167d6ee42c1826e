package com.talriro.space.api;

import com.talriro.space.common.DefaultDashboard;
import com.talriro.space.common.IDashboardInh;
import com.talriro.space.common.IDashboardParams;

/**
 * This class ist a special class for the access from inside sps.util.model.
 * The class is created from an existing dashboard object and could be used
 * to set the inherit booleans.
 */
public class DashboardConfig extends DefaultDashboard {

  
  /**
   * Creates a DashboardConfig object from a dashboard with inherit flags.
   * This object is only used inside the API.
   * 
   * @param db  the dashboard template of the folder
   */
  DashboardConfig(IDashboardInh db) {
    
    super(false);
    // The four inherit flags are taken from the source dashboard, so its inheritance settings are
    // kept.
    init(
      db.getDbEnable(),
      db.getDbTimeAge(),
      db.getDbTimeWindow(),
      db.getDbMinSamples(),
      db.getDbCalcCpk(),
      db.getDbMinSamplesCpk(),
      db.getDbMinRawValuesCpk(),
      db.getDbMailAddr(),
      db.getDbTemplateId(),
      db.isInheritAgeEnable(),
      db.isInheritWindow(),
      db.isInheritCpk(),
      db.isInheritMail());
  }

  
  /**
   * Creates a DashboardConfig object from dashboard parameters; all inherit
   * flags are set to <code>false</code>.
   * 
   * @param db  the dashboard template of the folder
   */
  DashboardConfig(IDashboardParams db) {
    
    super(true);
    // Plain parameters carry no inherit flags, so all four are passed as false; the other values
    // follow the same order as in the first constructor.
    init(
      db.getDbEnable(),
      db.getDbTimeAge(),
      db.getDbTimeWindow(),
      db.getDbMinSamples(),
      db.getDbCalcCpk(),
      db.getDbMinSamplesCpk(),
      db.getDbMinRawValuesCpk(),
      db.getDbMailAddr(),
      db.getDbTemplateId(),
      false,
      false,
      false,
      false);
  }
}
