/*
 * Paints a line chart of percentage values (0–100%) taken from a TableChartLens. It has a grid
 * with eleven levels, one x position per dataset entry and a legend box along the bottom. On a
 * Graphics2D, x labels are rotated and each dataset line uses its LineStyle stroke; otherwise
 * labels stay horizontal and each dataset gets a thicker stack of one-pixel lines. setLineStyles
 * must be called before paint, and setFont is optional.
 */
package com.talriro.space.qr.data;

import com.talriro.jfc.utility.styles.LineStyle;

import inetsoft.report.Painter;
import inetsoft.report.StyleConstants;
import inetsoft.report.lens.TableChartLens;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
*
* A painter that can paint charts requiring a x, y coordinate system
*/

final class ChartPainter implements Painter, StyleConstants {

	private static final long serialVersionUID = 0L;

	/**
	 * One style per dataset: index i sets the color and stroke of both the legend swatch and data
	 * line i.
	 */
	private LineStyle[]  lineStyles;
	private TableChartLens lens;  //the lens used by this painter
  
	/** Rotation angle of the x axis labels: pi/6.
	*/
	private static final double ANGLE = Math.PI / 6;
	/**
	 * These cos and sin values estimate how much room a rotated label needs, and rot turns text
	 * counter-clockwise on screen, because AWT's y axis points down.
	 */
	private static double cos = Math.cos(ANGLE);
    private static double sin = Math.sin(ANGLE);
	private static AffineTransform rot = AffineTransform.getRotateInstance(-ANGLE);
  
	/**
	 * When null, paint keeps the Graphics' current font.
	 */
	private Font font;
  
	/**
	* Create a chart painter.
	*/
	public ChartPainter(TableChartLens lens) {
		this.lens = lens;
	}
  
	/**
	* Paint this painter.
	*/
	@Override
	public void paint(Graphics g, int x, int y, int w, int h) {
		Color color = g.getColor();
		g.setColor(Color.black);
    
		// Rotated labels and strokes need Graphics2D, so this flag chooses between the two drawing
		// paths used throughout.
		boolean g2d = g instanceof Graphics2D;
		AffineTransform tr0 = null;
		Stroke oldStroke = null;
		Graphics2D g2 = null;

		if (g2d) {
			g2 = (Graphics2D) g;
			oldStroke = g2.getStroke();
			tr0 = g2.getTransform();
		}
		
		Font oldFont = g.getFont();
		if (font != null) {
			g.setFont(font);
		}
		
		FontMetrics fm = g.getFontMetrics();
    	final int lineHeight = fm.getAscent() + fm.getDescent();
    		    	
		// The width starts at that of " 100%", so the left gap always fits the widest y-axis label
		// even when the x labels are short.
		int maxLabelWidth = fm.stringWidth(" 100%");
    	int siz = lens.getDatasetSize();
    	int datasetCount = lens.getDatasetCount();
		
		int[] labelWidths = new int[siz];
		
		for(int j = 0; j < siz; j++) {
			int ww = fm.stringWidth(lens.getLabel(j));
			labelWidths[j] = ww;
			if(ww > maxLabelWidth)
				maxLabelWidth = ww;
		}
		
		final int legendHeight;
		{
	    	final int upperSpace = 10;
	    	final int lowerSpace = 30;
	  
	    	legendHeight = 2 * lineHeight < 25 ? 25 : 2 * lineHeight;
		    	
			// This is the pixel height of the 0–100% band: h minus the top margin, the legend and
			// the x-label area. For example, with h=400, lineHeight=15, legend=30 and
			// maxLabelWidth=80 on Graphics2D, it is 400-10-30-(15+40)=305.
			final int yHeight = (int) (h - upperSpace - legendHeight - (g2d ?     
					lineHeight + maxLabelWidth * sin : 2 * lineHeight));

	    	// Too little room means nothing is drawn at all.
	    	if(yHeight < 10)
	    		return;
	    	int xGap = g2d ? (int) (maxLabelWidth * cos) : maxLabelWidth;
	    	
			final Point orig = new Point(x + xGap + 5, y + yHeight + upperSpace);
			// The plot area ends 30 px short of the right edge. Because each x position is offset
			// by 5, the last tick falls at x+w-25.
			final int xWidth = w + x - orig.x - lowerSpace;
  
	    	if(xWidth < 10)
	    		return;
	    	g.drawLine(orig.x, orig.y, x + w, orig.y);
			g.drawLine(orig.x, orig.y, orig.x, y);
			
	    	for(int i = 0; i < 11; i++) {
	    		// Integer division spreads the rounding; for example, yHeight=305 and i=3 gives 91
	    		// px above the origin.
	    		int yy = orig.y - i * yHeight / 10;
				g.drawLine(orig.x, orig.y - i * yHeight / 10, x + w - 10, 
						yy);
				String s = Integer.valueOf(i * 10).toString() + "%";
				// The label is right-aligned 5 px left of the axis and shifted down half an ascent
				// so it centres on its grid line.
				g.drawString(s, orig.x - fm.stringWidth(s) - 5, 
						yy + fm.getAscent() / 2);
	    	}
	    	
			final int[] xPos;
			if(siz > 1) {
				xPos = new int[siz];
				for(int j = 0; j < siz; j++) {  
					// Positions are evenly spaced; for example, xWidth=500 and siz=6 gives steps
					// of 100 px. A single entry falls back to one position with no tick.
					xPos[j] = 5 + orig.x + j * xWidth / (siz - 1);
					g.drawLine(xPos[j], orig.y - 2, xPos[j], orig.y + 2);
				}
			} else {
				xPos = new int[1];
				xPos[0] = 5 + orig.x;
			}
			
			for(int j = 0; j < siz; j++) {
				String s = lens.getLabel(j);
				if(g2d) {
					if (g2 == null) {
						throw new IllegalStateException("g2 = null");
					}
					if (tr0 == null) {
						throw new IllegalStateException("tr0 = null");
					}
					// The transform starts from the saved one, moves to one line below the tick
					// and then rotates. Drawing at -labelWidths[j] makes the text end at that
					// point.
					AffineTransform tr = (AffineTransform) tr0.clone();
					tr.concatenate(AffineTransform.getTranslateInstance(xPos[j], orig.y + lineHeight));
					tr.concatenate(rot);
					g2.setTransform(tr);
					g2.drawString(s, -labelWidths[j], 0);
				} else 
					g.drawString(s, xPos[j] - labelWidths[j] + 10, orig.y + lineHeight);
			}
			if (g2d) {
				if (g2 == null) {
					throw new IllegalStateException("g2 = null");
				}
				// The transform is put back so the legend and the data lines are not drawn
				// rotated.
				g2.setTransform(tr0);
			}
			
			String[] legendText = new String[datasetCount];
			int[] legendTextWidth = new int[datasetCount];
	    	int legendWidth = 0;
	    	for(int i = 0; i < datasetCount; i++) {
	    		legendText[i] = lens.getDatasetLabel(i);
	    		legendTextWidth[i] = fm.stringWidth(legendText[i]);
	    		legendWidth += legendTextWidth[i];  	
	    	}
	    	// Each entry takes 40 px (30 for the swatch, 10 after the text) plus its text width,
	    	// plus a 20 px margin. For example, texts of 50 and 70 px give 120+80+20=220.
	    	legendWidth += datasetCount * 40 + 20;
	    	int legendX = x + (w - legendWidth) / 2;
	    	
	    	// The box is 3/4 of the legend height, centred on y_, from 7/8 up to 1/8 up from the
	    	// bottom.
	    	g.drawRect(legendX, y + h - 7 * legendHeight / 8, legendWidth, legendHeight * 3 / 4);
	    	int curX = legendX + 10;
	    	final int y_ = y + h - legendHeight / 2;
	    	for(int i = 0; i < datasetCount; i++) {
	    		g.drawRect(curX, y_ - 5, 26, 10);
	    		// The legend and the data lines both use style i, so lineStyles must
	    		// be set and hold at least datasetCount entries.
	    		g.setColor(lineStyles[i].getColor());
	    		if(g2d){
        			if (g2 == null) {
        				throw new IllegalStateException("g2 = null");
        			}
        			g2.setStroke(lineStyles[i].getStroke());
        			g.drawLine(curX + 3, y_, curX + 23, y_);
        			g2.setStroke(oldStroke);
	    		} else {
		    		// Without strokes, dataset i is i+1 pixels thick, starting i/2 above the
		    		// centre; for example, i=3 draws rows y_-1 through y_+2.
		    		int k = y_ - i / 2;
		    		for(int j = 0; j < i+1; j++) {
						g.drawLine(curX + 3, k + j, curX + 23, k + j);
		    		}
	    		}
	    		g.setColor(color);
	    		curX += 30;
	    		g.drawString(legendText[i], curX, y + h - (legendHeight - fm.getAscent()) / 2);
	    		curX += legendTextWidth[i] + 10;
	    	}
		
	    	// siz>0 guarantees that xPos has an entry for each index used below.
	    	for(int i = 0; i < datasetCount && siz > 0; i++) {
	    		g.setColor(lineStyles[i].getColor());
	    		if (g2d) {
        			if (g2 == null) {
        				throw new IllegalStateException("g2 = null");
        			}
        			g2.setStroke(lineStyles[i].getStroke());
	    		}
	    		int x1 = 0;
	    		int j = 0;
	    		Number n1 = null;
	    		// This loop finds the first non-null value to start the line. If every value is
	    		// null, j reaches the end and nothing is drawn.
	    		for(j = 0; j < lens.getDatasetSize(); j++) {
	    			n1 = lens.getData(i, j);
	    			if(n1 != null) {
	    				x1 = xPos[j];
	    				break;
	    			}
	    		}
	    		int y1 = translate(n1, yHeight, orig);
	    		// The loop starts at that same index, so the first segment has zero length. Null
	    		// values are skipped, so the line bridges straight across gaps between non-null
	    		// neighbours.
	    		for(; j < lens.getDatasetSize(); j++) {
	    			int x2 = xPos[j];
	    			Number n2 = lens.getData(i, j);
	    			if(n2 != null) {
	    				int y2 = translate(n2, yHeight, orig);
	    				if(g2d) {
		        			if (g2 == null) {
		        				throw new IllegalStateException("g2 = null");
		        			}
		    				g2.drawLine(x1, y1, x2, y2);
	    				} else {
			    			int k = i / 2;
			    			// Offsets run from -k to i-k, centring the i+1 pixel rows on the path;
			    			// for example, i=2 gives -1, 0 and 1.
			    			for(int l = -k; l < i + 1 - k; l++) {
					    		g.drawLine(x1, y1 - l, x2, y2 - l);
			    			}
	    				}
	    				x1 = x2; y1 = y2;
	    			}
	    		}
	    	}
	    	
		    	
	    	// The caller's color and stroke are restored once all lines are drawn.
	    	g.setColor(color);
	    	if (g2d) {
	    		if (g2 == null) {
	    			throw new IllegalStateException("g2 = null");
	    		}
	    		g2.setStroke(oldStroke);
	    	}

		}
		
		g.setFont(oldFont);
	}
  
	/**
	* Get the preferred size of this painter.
	*/
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(-900, -500);
	}
  
	/**
	* Check if this painter is scalable. A scalable painter is
	* stretched out to fill the space claimed by it. This painter
	* always returns <tt>true</tt>.
	*/
	public boolean isScalable() {
		return true;
	}
  
	/**
	 * Maps a percentage to a pixel row, with null treated as 0%. For example, orig.y=315,
	 * yHeight=305 and 50 give 315-152.5, truncated to 162. There is no clamping, so 120 lands
	 * above the top grid line.
	 */
	protected static int translate(Number number, 
								   int yHeight, 
								   Point orig) {
  		double d = number != null ? number.doubleValue() : 0;
		return (int) (orig.y - (d * yHeight / 100));
	}
	
	/**
	 * A null argument is ignored, so the previous font stays in effect.
	 */
	public void setFont(Font f) {
		if (f != null) {
			font = f;
		}
	}

	/**
	 * The array is stored as given, without a copy, so later changes to it show up in the next
	 * paint.
	 */
	public void setLineStyles(LineStyle[] styles) {
		lineStyles = styles;
	}
}
