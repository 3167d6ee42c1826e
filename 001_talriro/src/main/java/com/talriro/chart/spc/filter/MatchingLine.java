/*
 * Pairs a matching key combination with the line style its base row is drawn with, worked out once
 * in the constructor from non-normalized MEAN chart properties.
 */
package com.talriro.chart.spc.filter;

import com.talriro.chart.base.IChartProperties;
import com.talriro.chart.base.IDataRow;
import com.talriro.chart.deco.LineDecorator;
import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.NormalChartProperties;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.chart.views.painters.AbstractLinePainter;

public final class MatchingLine {

  private MatchingKeyCombination mkc;
  
  private LineDecorator lineDeco;
  
  public MatchingLine(MatchingKeyCombination aMkc, GroupChartSetup aGcs) {
    this.mkc = aMkc;
    
    // Get info about the LineDeco
    IDataRow dr = mkc.getBaseRow();
    // With no base row, lineDeco stays null and getLineDeco returns null.
    if (dr != null) {
      IChartProperties chartProps = new NormalChartProperties(aGcs, 0, ChartType.MEAN, 
        NormalizationMode.NOT_NORMALIZED, false);
      // The cast throws ClassCastException if the renderer returned for this row is not an
      // AbstractLinePainter.
      AbstractLinePainter rend = (AbstractLinePainter)chartProps.getLineRenderer(dr);
      this.lineDeco = rend.getApplicableLineStyle(dr);
    }
  }
  
  public MatchingKeyCombination getMkc() {
    return this.mkc;
  }
  
  public LineDecorator getLineDeco() {
    return this.lineDeco;
  }
  
}
