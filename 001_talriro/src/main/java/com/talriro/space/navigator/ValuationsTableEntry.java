/*
 * Presents one valuation as a table row, in either a six-column left layout or a two-column right
 * layout chosen by the left flag given at construction. Column names, values and widths are served
 * by column index. Only the two boolean columns of the left layout report as editable, and edits
 * write straight into the wrapped valuation.
 */
package com.talriro.space.navigator;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.space.data.ValuationsManager;
import com.talriro.utility.Localizer;

final class ValuationsTableEntry extends DefaultCamTableEntry
{
  private ValuationsManager.AbstractValuation val;
  private SpcChartSetup chartSetup;
  
  
  ValuationsTableEntry(SpcChartSetup aChartSetup,ValuationsManager.AbstractValuation valuation,boolean left)
  {
    val = valuation;
    chartSetup = aChartSetup;
    setLeft(left);
  }


  public ValuationsManager.AbstractValuation getValuation() { return val; }
  
  /**
   * Column count, names, values and widths all branch on isLeft, so adding a column means updating
   * every one of these switches together.
   */
  public int getColumnCount() { return isLeft() ? 6 : 2; }
  
  public String getColumnName(int col)
  {
    if (isLeft())
    {
      switch (col)
      {
        case 0: return Localizer.localize(this,"label.id","Id");
        case 1: return Localizer.localize(this,"label.name","Name");
        case 2: return Localizer.localize(this,"label.parameters","Parameters");
        case 3: return Localizer.localize(this,"label.notify","Notify");
        case 4: return Localizer.localize(this,"label.comments_requested","Comments Requested");
        case 5: return Localizer.localize(this,"label.popup_chart","Popup Chart");
        default: return "false";
      }
    }
    else
    {
      switch (col)
      {
        case 0: return Localizer.localize(this,"label.id","Id");
        case 1: return Localizer.localize(this,"label.name","Name");
        default: return "";
      }
    }
  }


  public Object getColumnValue(int col)
  {
    if (isLeft())
    {
      switch (col)
      {
        case 0: return val.getId();
        // The name is resolved against the chart setup stored at construction.
        case 1: return val.getName(chartSetup);
        case 2: return val.getParameterString();
        case 3: return val.getTargetNames();
        case 4: return val.isCommentRequest();
        case 5: return val.isSendChart();
        default: return null;
      }
    }
    else
    {
      switch (col)
      {
        case 0: return val.getId();
        case 1: return val.getName(chartSetup);
        default: return null;
      }
    }
  }


  public boolean isColumnValueEditable(int col)
  {
    // Only the Comments Requested and Popup Chart columns of the left layout are editable.
    if (isLeft() && (col==4 || col==5)) return true;
    return false;
  }


  public void setColumnValue(Object obj,int col)
  {
    // The incoming value is cast to Boolean, so a null or non-Boolean value throws. The column
    // index alone picks the setter, with no isLeft check.
    if (col==4) val.setCommentRequest(((Boolean)obj).booleanValue());
    else if (col==5) val.setSendChart(((Boolean)obj).booleanValue());
  }


  public int getDefaultColumnWidth(int col)
  {
    if (isLeft())
    {
      switch (col)
      {
        // The left widths add up to 350 (20+120+50+100+30+30), and the right widths below add up
        // to 180.
        case 0: return 20;
        case 1: return 120;
        case 2: return 50;
        case 3: return 100;
        case 4: return 30;
        case 5: return 30;
        default: return 0;
      }
    }
    else
    {
      switch (col)
      {
        case 0: return 20;
        case 1: return 160;
        default: return 0;
      }
    }
  }
}
