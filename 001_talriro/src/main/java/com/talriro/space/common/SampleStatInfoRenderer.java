/*
 * Draws a normalized statistics scale for the table column named statColumnName: a header panel
 * with ticks and labels, and a cell panel showing one row's min-to-max span, mean, control limits
 * and spec lines. Both panels map values in the fixed range -1.2 to 1.2 onto the panel width minus
 * a margin at each end, using getX, so cell markers line up under the header ticks. Call
 * setStatInfo on the cell panel before it paints, since paint reads statInfo directly. Call
 * setTable on the header panel before its preferred size is asked for.
 */
package com.talriro.space.common;

import com.talriro.space.core.ISampleChart;
import com.talriro.utility.Localizer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.text.DecimalFormat;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;

public final class SampleStatInfoRenderer
{
  /**
   * Maps val linearly from [min, max] onto 0..domain pixels and adds 0.5 before the int cast to
   * round. For example, min -1.2, max 1.2, domain 240 and val 0.0 gives 1.2*240/2.4 + 0.5 = 120.5,
   * which becomes 120. Values outside [min, max] land outside 0..domain, and the arrows use this
   * for out-of-range means.
   */
  private static int getX(double min, double max, int domain, double val)
  {
    return (int)((val - min) * domain / (max - min) + 0.5);
  }

  /**
   * Localized with key label.statistics, falling back to "Statistics". The header's
   * getPreferredSize looks up the table column by this exact text.
   */
  public static String statColumnName = Localizer.localize(SampleStatInfoRenderer.class, "label.statistics", "Statistics");
  private static Color clColorSelected;
  static
  {
    Color c = SystemColor.textHighlight;
    // Flips the top bit of each channel of the selection background (0x33 becomes 0xB3, 0xC0
    // becomes 0x40). This gives limit ticks a colour that contrasts with the selected-row fill.
    clColorSelected = new Color(c.getRed() ^ 0x80, c.getGreen() ^ 0x80, c.getBlue() ^ 0x80);
  }

  public static class TableCellRendererPanel extends JPanel
  {
    private static final long serialVersionUID = 0L;
    /**
     * Per-row data that paint reads on every repaint; it must be set through setStatInfo before
     * the panel is painted.
     */
    private transient ISampleStatInfo statInfo;
    private boolean isSelected = false;
    public void paint(Graphics g)
    {
      // The margin is the width of "00" in the current font on each side. This leaves room for the
      // out-of-range arrows, which reach 6 px beyond the ends of the scale.
      int offset = g.getFontMetrics().stringWidth("00");
      int width = getSize().width - 2*offset;

      double min = -1.2;
      double max = 1.2;

      // These give the pixel ends of the scale, offset and offset+width, which serve as anchors
      // for the out-of-range arrows.
      int xMin = SampleStatInfoRenderer.getX(min, max, width, min) + offset;
      int xMax = SampleStatInfoRenderer.getX(min, max, width, max) + offset;

      int xStart    = SampleStatInfoRenderer.getX(min, max, width, statInfo.getNormMin()) + offset;
      int xEnd      = SampleStatInfoRenderer.getX(min, max, width, statInfo.getNormMax()) + offset;
      int xMv       = SampleStatInfoRenderer.getX(min, max, width, statInfo.getNormMeanValue()) + offset;

      //
      //  Center height 
      //
      int h = getSize().height/2;

      // The selection background is filled first so that every later mark is drawn on top of it.
      if(isSelected)
      {
        g.setColor(SystemColor.textHighlight);
        g.fillRect(0, 0, getSize().width, getSize().height);
      }
      //
      //  Draw all LCL/UCL limits in properly scalled chart 
      //
      g.setColor(isSelected ? clColorSelected : Color.blue);
      // Each chart adds up to two ticks, 3 px wide and 5 px tall, centred on h at its normalized
      // LCL and UCL. Disabled limits are skipped.
      List<ISampleChart> ckcData = statInfo.getSampleChartArray();
      for(int i = 0; i < ckcData.size(); ++i)
      {
        ISampleChart ckc = ckcData.get(i);
        if(ckc.isLclEnabled())
        {
          int limit = SampleStatInfoRenderer.getX(min, max, width, ckc.getNormLcl()) + offset;
          g.drawLine(limit-1, h-2, limit-1, h+2);
          g.drawLine(limit, h-2, limit, h+2);
          g.drawLine(limit+1, h-2, limit+1, h+2);
        }
        if(ckc.isUclEnabled())
        {
          int limit = SampleStatInfoRenderer.getX(min, max, width, ckc.getNormUcl()) + offset;
          g.drawLine(limit-1, h-2, limit-1, h+2);
          g.drawLine(limit, h-2, limit, h+2);
          g.drawLine(limit+1, h-2, limit+1, h+2);
        }
      }
      //
      //  Draw the normalized min/max range now 
      //
      g.setColor(isSelected ? SystemColor.textHighlightText : SystemColor.textText);
      // The normalized min-to-max span is a horizontal line with 9 px end caps at xStart and xEnd.
      g.drawLine(xStart, h, xEnd, h);
      g.drawLine(xStart, h-4, xStart, h+4);
      g.drawLine(xEnd, h-4, xEnd, h+4);
      //
      //  Draw the mean normalized value.
      //  If the mean value is outside the scalled chart than draw
      //  a marker (arrow) indicating this 'Out of Chart Range fact'
      //
      if(statInfo.getNormMeanValue() < min)
      {
        // A mean below -1.2 is shown as a short bar plus a triangle whose tip points left, 6 px
        // beyond the scale start xMin.
        g.setColor(isSelected ? SystemColor.textHighlightText : Color.red);
        g.fillRect(xMin-4, h-1, 10, 3);
        g.drawLine(xMin-6, h, xMin, h-5);
        g.drawLine(xMin-5, h, xMin, h-5);
        g.drawLine(xMin-4, h, xMin, h-5);
        g.drawLine(xMin-6, h, xMin, h+5);
        g.drawLine(xMin-5, h, xMin, h+5);
        g.drawLine(xMin-4, h, xMin, h+5);
      }else if(statInfo.getNormMeanValue() > max)
      {
        // This mirrors the left arrow: a mean above 1.2 gets a triangle pointing right, with its
        // tip 6 px past xMax.
        g.setColor(isSelected ? SystemColor.textHighlightText : Color.red);
        g.fillRect(xMax-6, h-1, 10, 3);
        g.drawLine(xMax, h-5, xMax+6, h);
        g.drawLine(xMax, h-5, xMax+5, h);
        g.drawLine(xMax, h-5, xMax+4, h);
        g.drawLine(xMax, h+5, xMax+6, h);
        g.drawLine(xMax, h+5, xMax+5, h);
        g.drawLine(xMax, h+5, xMax+4, h);
      }else
      {
        // An in-range mean is a filled 7 px circle placed at xMv.
        g.fillOval(xMv - 2, h-3, 7, 7);
      }

      //
      //  Draw a center line, and optional LSL/USL lines
      //
      g.setColor(Color.gray);
      // The spec lines run the full cell height, 2*h, and are drawn last so they stay visible. USL
      // sits at normalized 1.0, LSL at -1.0, and the target at 0.0, which is always drawn.
      if(statInfo.isSpecUpperEnabled())
      {
        int xUSL = SampleStatInfoRenderer.getX(min, max, width, 1.0) + offset;
        g.drawLine(xUSL, 0, xUSL, 2 * h);
      }
      int xSpecTarget = SampleStatInfoRenderer.getX(min, max, width, 0.0) + offset;
      g.drawLine(xSpecTarget, 0, xSpecTarget, 2 * h);
      if(statInfo.isSpecLowerEnabled())
      {
        int xLSL = SampleStatInfoRenderer.getX(min, max, width, -1.0) + offset;
        g.drawLine(xLSL, 0, xLSL, 2 * h);
      }
    } // paint

    /**
     * A single panel is reused for every row, so the caller sets the row's data and selection
     * state before each paint.
     */
    public void setStatInfo(ISampleStatInfo theStatInfo, boolean theIsSelected)
    {
      statInfo = theStatInfo;
      isSelected = theIsSelected;
    }
  } //class TableCellRendererPanel

  public static class TableHeaderRendererPanel extends JPanel
  {
    private static final long serialVersionUID = 0L;
    private JTable table;
    /**
     * The axis line sits 2 px above the bottom inset, with ticks dropping to the inset edge, and
     * labels sit on the font ascent less the top inset. Inner labels are centred on their tick and
     * shifted 2 px right.
     */
    protected void paintComponent(Graphics g)
    {
      int offset = g.getFontMetrics().stringWidth("00");
      int width = getSize().width - 2*offset;

      double min = -1.2;
      double max = 1.2;

      int y1 = getSize().height - getInsets().bottom - 2;
      int y2 = getSize().height - getInsets().bottom;
      int y3 = y1;

      int yLabels = g.getFontMetrics().getAscent() - getInsets().top;
      g.setColor(Color.black);
      g.drawLine(offset, y1, width + offset, y1);
      g.drawLine(offset, y1, offset, y2);
      g.drawLine(width + offset, y1, width + offset, y2);
      // Exactly one fraction digit turns the end values into "-1.2" and "1.2", using the default
      // locale's decimal separator. The inner tick labels are fixed strings.
      DecimalFormat nf = new DecimalFormat();
      nf.setMaximumFractionDigits(1);
      nf.setMinimumFractionDigits(1);
      String label = nf.format(min);
      g.drawString(label, offset - g.getFontMetrics().stringWidth(label)/2, yLabels);
      label = nf.format(max);
      g.drawString(label, offset + width - g.getFontMetrics().stringWidth(label)/2, yLabels);
      int x;
      x = SampleStatInfoRenderer.getX(min, max, width, 0.0) + offset;
      label = "0";
      g.drawLine(x, y3, x, y2);
      g.drawString(label, 2 + x - g.getFontMetrics().stringWidth(label)/2, yLabels);
      x = SampleStatInfoRenderer.getX(min, max, width, 0.2) + offset;
      label = "0.2";
      g.drawLine(x, y1, x, y2);
      g.drawString(label, 2 + x - g.getFontMetrics().stringWidth(label)/2, yLabels);
      x = SampleStatInfoRenderer.getX(min, max, width, -0.2) + offset;
      label = "-0.2";
      g.drawLine(x, y1, x, y2);
      g.drawString(label, 2 + x - g.getFontMetrics().stringWidth(label)/2, yLabels);
      x = SampleStatInfoRenderer.getX(min, max, width, 0.4) + offset;
      label = "0.4";
      g.drawLine(x, y1, x, y2);
      g.drawString(label, 2 + x - g.getFontMetrics().stringWidth(label)/2, yLabels);
      x = SampleStatInfoRenderer.getX(min, max, width, -0.4) + offset;
      label = "-0.4";
      g.drawLine(x, y1, x, y2);
      g.drawString(label, 2 + x - g.getFontMetrics().stringWidth(label)/2, yLabels);
      x = SampleStatInfoRenderer.getX(min, max, width, 0.6) + offset;
      label = "0.6";
      g.drawLine(x, y1, x, y2);
      g.drawString(label, 2 + x - g.getFontMetrics().stringWidth(label)/2, yLabels);
      x = SampleStatInfoRenderer.getX(min, max, width, -0.6) + offset;
      label = "-0.6";
      g.drawLine(x, y1, x, y2);
      g.drawString(label, 2 + x - g.getFontMetrics().stringWidth(label)/2, yLabels);
      x = SampleStatInfoRenderer.getX(min, max, width, 0.8) + offset;
      label = "0.8";
      g.drawLine(x, y1, x, y2);
      g.drawString(label, 2 + x - g.getFontMetrics().stringWidth(label)/2, yLabels);
      x = SampleStatInfoRenderer.getX(min, max, width, -0.8) + offset;
      label = "-0.8";
      g.drawLine(x, y1, x, y2);
      g.drawString(label, 2 + x - g.getFontMetrics().stringWidth(label)/2, yLabels);
      x = SampleStatInfoRenderer.getX(min, max, width, 1.0) + offset;
      label = "1";
      g.drawLine(x, y3, x, y2);
      g.drawString(label, 2 + x - g.getFontMetrics().stringWidth(label)/2, yLabels);
      x = SampleStatInfoRenderer.getX(min, max, width, -1.0) + offset;
      label = "-1";
      g.drawLine(x, y3, x, y2);
      g.drawString(label, 2 + x - g.getFontMetrics().stringWidth(label)/2, yLabels);
    } // paintComponent

    public Dimension getPreferredSize()
    {
      super.getPreferredSize();
      // The preferred size matches the width of the column named statColumnName and the table's
      // row height. It needs setTable first, and JTable.getColumn throws IllegalArgumentException
      // if no column has that identifier.
      return new Dimension(table.getColumn(statColumnName).getWidth(), table.getRowHeight());
    }

    public void setTable(JTable theTable)
    {
      table = theTable;
    }
  } //class TableHeaderRendererPanel
}
