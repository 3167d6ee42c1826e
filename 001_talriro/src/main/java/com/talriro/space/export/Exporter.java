/*
 * Abstract base for the export runners: createExporter picks the subclass from the order's
 * fileType, and startExport resets the canceled and exportOK flags, reports start to the order's
 * IProgress when one is set, then runs the subclass's doExport. cancel only sets a flag that
 * isCanceled exposes.
 */
package com.talriro.space.export;

import com.talriro.utility.Localizer;

public abstract class Exporter
{

  protected ExportOrder expOrd;

  protected Exception exception;

  protected boolean hasGUI;

  protected boolean exportOK = true;

  protected boolean canceled;

  Exporter(ExportOrder expOrder, boolean bGUI)
  {
    expOrd = expOrder;
    hasGUI = bGUI;
  }

  public Exception getException()
  {
    return exception;
  }

  /**
   * Only fileType TYPE_QS gets a DFXExporter; every other value gets a SpaceSampleExporter.
   */
  public static Exporter createExporter(ExportOrder expOrd, boolean withGUI)
  {
    if (expOrd.getExportProperties().fileType == ExportProperties.TYPE_QS)
    {
      return new DFXExporter(expOrd, withGUI);
    }
    return new SpaceSampleExporter(expOrd, withGUI);
  }

  public void startExport()
  {
    // Resetting here means each start begins with cleared flags, even after an earlier cancel or
    // failure.
    canceled = false;
    exportOK = true;
    if (expOrd.getIProgress() != null)
    {
      expOrd
      .getIProgress()
      .start(
          Localizer.localize(this, "label.preparing_",
          "Preparing..."));
    }
    doExport();
  }

  protected abstract void doExport();

  public void cancel()
  {
    canceled = true;
  }

  public boolean isCanceled()
  {
    return canceled;
  }

  public boolean isExportOK()
  {
    return exportOK;
  }

  public abstract void dispose();

}
