package com.talriro.space.data;

import com.talriro.space.export.AutomationExport;
import com.talriro.space.export.ChannelExportOrder;
import com.talriro.space.export.ExportOrder;
import com.talriro.utility.CamVector;

import java.util.List;

/**
 * Automation export of a single CKC.
 *
 */
public class DataCKCAutomationExport extends AutomationExport {

  /**
   * singleton instance
   */
  private static DataCKCAutomationExport export = null;

  /**
   * singleton class
   */
  protected DataCKCAutomationExport() {
  }

  /**
   * Gets the current object for single CKC Export - singleton.
   * @return the export
   */
  public static synchronized DataCKCAutomationExport getInstance() {
    // Lazy creation inside the synchronized method yields one shared instance.
    if (export == null) {
      export = new DataCKCAutomationExport();
    }
    return export;
  }

  /**
   * Generates the export order.
   */
  protected ExportOrder getExportOrder() {
    List<DataCKC> v = new CamVector<DataCKC>();
    // target must be a DataCKC; the order always holds exactly this one channel.
    v.add((DataCKC)target);
    return new ChannelExportOrder(v);
  }
}
