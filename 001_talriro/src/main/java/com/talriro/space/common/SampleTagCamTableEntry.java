/*
 * Presents one SampleTag as a three-column table row: its name, thumbnail icon and effects text.
 * Column headers come from the SampleTagDescr localized names, and the default widths are 60, 25
 * and 100. Any column index outside 0 to 2 yields a null header and value and a width of 0, and
 * toString gives the tag name.
 */
package com.talriro.space.common;

import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.space.core.SampleTag;
import com.talriro.space.core.SampleTagDescr;

public class SampleTagCamTableEntry extends DefaultCamTableEntry
{
  private SampleTag sampleTag;

  public SampleTagCamTableEntry(SampleTag aSampleTag)
  {
    sampleTag = aSampleTag;
  }

  public SampleTag getSampleTag()
  {
    return sampleTag;
  }

  /**
   * The switches in getColumnName, getColumnValue and getDefaultColumnWidth must cover exactly as
   * many cases as this count.
   */
  public int getColumnCount()
  {
    return 3;
  }

  public String getColumnName(int col)
  {
    switch (col)
    {
      case 0:
        return SampleTagDescr.NAME.getLocName();
      case 1:
        return SampleTagDescr.ICON.getLocName();
      case 2:
        return SampleTagDescr.EFFECTS.getLocName();
    }
    return null;
  }

  public Object getColumnValue(int col)
  {
    switch (col)
    {
      case 0:
        return sampleTag.getName();
      case 1:
        return sampleTag.getThumbnailIcon();
      case 2:
        return sampleTag.getEffectsText();
    }
    return null;
  }

  public int getDefaultColumnWidth(int col)
  {
    switch (col)
    {
      case 0:
        return 60;
      case 1:
        return 25;       // icon
      case 2:
        return 100;       // text
    }
    return 0;
  }

  @Override
  public String toString()
  {
    return sampleTag.getName();
  }
}
