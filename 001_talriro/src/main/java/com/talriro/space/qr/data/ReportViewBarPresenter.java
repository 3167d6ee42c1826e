/*
 * Draws one report cell's comparison values as a small horizontal chart: filled bars, point
 * symbols, line segments that join toward the previous and next rows, and vertical lines at up to
 * three limit values. Setup runs in order: setDrawingTypes fixes the kind of each series and
 * builds zOrder. setMinMaxValues then sets the value ranges, and the limit setters follow; each of
 * these re-runs calcMinMax so the ranges widen to hold the limits. getPreferredSize sizes the cell
 * once and shrinks barWidth to fit the font height. paint maps every value to a pixel offset using
 * those shared ranges and the zOrder list.
 */
package com.talriro.space.qr.data;

import com.talriro.jfc.utility.styles.BarStyle;
import com.talriro.jfc.utility.styles.LineStyle;
import com.talriro.jfc.utility.styles.PointStyle;

import inetsoft.report.Presenter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.SystemColor;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class ReportViewBarPresenter extends JPanel implements Presenter {
	private static Logger 	log4j                 = Logger.getLogger(
			ReportViewBarPresenter.class);
	
	private static final long serialVersionUID=0;
	/**
	 * getPreferredSize stops shrinking barWidth once it reaches this value.
	 */
	private static final int    MIN_BAR_WIDTH = 3;
	/**
	 * Bar thickness in pixels; getPreferredSize lowers it from 10, and the lowered value is kept
	 * for later sizing.
	 */
	private int 				barWidth              = 10;
	private static final int	BORDER_WIDTH = 0;
	
	/* pixel offset added to every scaled value */
	private static final int	MIN_VALUE_PIXELS      = 4;
	/**
	 * Per-series ranges indexed like drawingTypes; in non-overlapped mode each series is scaled by
	 * its own entry.
	 */
	private double []           minValues             = null;
	/**
	 * Ranges combined over all series of one kind, used in overlapped mode; a kind with no series
	 * keeps the infinities set in setMinMaxValues.
	 */
	private double				minValueBar           = 0.0;
	private double				minValueLine          = 0.0;
	private double				minValueSymbol        = 0.0;
	private double []           maxValues             = null;
	private double				maxValueBar           = 0.0;
	private double				maxValueLine          = 0.0;
	private double				maxValueSymbol        = 0.0;
	private int					barCount              = 0;
	private int                 lineCount             = 0;
	private int                 symbolCount           = 0;
		
	/**
	 * Position of the series that the limit lines belong to; calcMinMax does nothing while it lies
	 * outside minValues, e.g. at -1.
	 */
	private int                 centeringLimitIndex   = -1;
	/**
	 * Up to three limit values; an entry for which DataProcessIndex.isNoLimit holds is skipped
	 * both when widening ranges and when drawing.
	 */
	private Double []           centeringLimitValues  = new Double[] { null, null, null };
		
	private LineStyle []        centeringLimitLineStyles;
			
	/**
	 * true: series of one kind share the kind-wide range and bars nest inside each other; false:
	 * each series has its own range and its own strip of the cell height.
	 */
	private boolean				overlapped            = true;
	private int                 fontHeight            = 12;
	private int                 defaultHeight         = 10;	// minimum height of the report cell
	/**
	 * Row gap added to the cell height when line segments are aimed at the neighbouring rows'
	 * points.
	 */
	private int                 rawMargin             = 3;
	private BarStyle []         barStyles;
	private LineStyle []        lineStyles;
	private PointStyle []       symbols;
	private short []            drawingTypes;
	/**
	 * Series positions in drawing order: bars first, then lines, then symbols.
	 */
	private int []              zOrder;
	private boolean             blackAndWhite;
	
	private Object				value; 
	private boolean				isSelected;

	// constructs
	private ReportViewBarPresenter() {
		setPreferredSize(new Dimension(0, 0));
	}
	
	public ReportViewBarPresenter(DataVisualReportSetup dvrs) {
		this();
		this.barStyles   = dvrs.getBarStyles();
		this.lineStyles  = dvrs.getLineStyles();
		this.symbols     = dvrs.getPointStyles();
	}
	
	// methods
	void setMinMaxValues(double[] min, double[] max) {
		// drawingTypes must already hold at least min.length entries, because the loop reads
		// drawingTypes[i]; min and max must have the same length.
		if (min.length != max.length) {
			throw new RuntimeException("Internal error");
		}
		// With no series, placeholder arrays keep minValues non-empty; the loop below then runs
		// zero times, so all three kind ranges stay at the infinities.
		if (min.length == 0) {
			minValues = new double[] { (double)100 };
			maxValues = new double[] { (double)1 };
		} else {
			// The caller's arrays are stored directly, so calcMinMax later writes widened limits
			// straight into them.
			minValues = min;
			maxValues = max;
		}
		// Each kind's range starts empty so the first series of that kind sets it; e.g. bar series
		// with ranges 10..40 and 5..30 give minValueBar 5 and maxValueBar 40.
		minValueSymbol = Double.POSITIVE_INFINITY;
		minValueLine   = Double.POSITIVE_INFINITY;
		minValueBar    = Double.POSITIVE_INFINITY;
		maxValueSymbol = Double.NEGATIVE_INFINITY;
		maxValueLine   = Double.NEGATIVE_INFINITY;
		maxValueBar    = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < min.length; i++) { 
			final short drawingType = drawingTypes[i];
			if (DataVisualReportSetup.isBarType(drawingType)) {
				if (minValueBar > min[i]) {
					minValueBar = min[i];
				}
				if (maxValueBar < max[i]) {
					maxValueBar = max[i];
				}
			} else if (DataVisualReportSetup.isLineType(drawingType)) {
				if (minValueLine > min[i]) {
					minValueLine = min[i];
				}
				if (maxValueLine < max[i]) {
					maxValueLine = max[i];
				}
			} else if (DataVisualReportSetup.isSymbolType(drawingType)) {
				if (minValueSymbol > min[i]) {
					minValueSymbol = min[i];
				}
				if (maxValueSymbol < max[i]) {
					maxValueSymbol = max[i];
				}
			}			
		}
		// The ranges were just rebuilt without the limits, so the limits are applied again.
		calcMinMax();
	}
	
	/**
	 * When idx is within minValues, calcMinMax reads minValues and drawingTypes, so
	 * setMinMaxValues must have run first.
	 */
	void setCenteringLimitIndex(final int                                            idx    ) {
		centeringLimitIndex = idx;
		calcMinMax();
	}	
	
	void setCenteringLimitValues(final Double []                                     limits ) { 
		// Slots beyond limits.length become 0.0 instead of keeping earlier values; entries past
		// the third are ignored.
		centeringLimitValues  = new Double[] { new Double(0.0), new Double(0.0), new Double(0.0) };
		for (int i=0; i<3 && i<limits.length; i++) {
			centeringLimitValues[i] = limits[i];
		}
		calcMinMax();
	}
		
	public LineStyle[] getCenteringLimitLineStyles() {
		return centeringLimitLineStyles;
	}

	void setCenteringLimitLineStyles(LineStyle[] theCenteringLimitLineStyles) {
		this.centeringLimitLineStyles = theCenteringLimitLineStyles;
	}
	
	void setType1() {
		this.overlapped = true;
	}
	void setType2() {
		this.overlapped = false;
	}
	
	/**
	 * Keeps only the series at used_indexes and groups their positions by kind, each group in
	 * input order. E.g. types [line, bar, symbol, bar] give zOrder [1, 3, 0, 2] with barCount 2,
	 * lineCount 1 and symbolCount 1. A type of no known kind throws.
	 */
	void setDrawingTypes(short[] theDrawingTypes, int[] used_indexes) {
		final int    num        = used_indexes.length;
		this.drawingTypes       = new short[num];
		
		int[]        barIdx     = new int[num];
		int[]        lineIdx    = new int[num];
		int[]        symbolIdx  = new int[num];

		this.zOrder = new int[num];
		for (int i=0; i<num; i++) {
			final short typ     = theDrawingTypes[used_indexes[i]];
			this.drawingTypes[i]  = typ;
			if (DataVisualReportSetup.isBarType(typ)) {
				barIdx[barCount++]=i;
			} else if (DataVisualReportSetup.isLineType(typ)) {
				lineIdx[lineCount++]=i;
			} else if (DataVisualReportSetup.isSymbolType(typ)) {
				symbolIdx[symbolCount++]=i;
			} else {
				throw new RuntimeException("unknown drawing type : "+typ);
			}
		}
		// paint reads zOrder as three slices, starting at 0, at barCount and at
		// barCount+lineCount.
		System.arraycopy(barIdx,    0, this.zOrder, 0,                                  this.barCount);
		System.arraycopy(lineIdx,   0, this.zOrder, this.barCount,                      this.lineCount);
		System.arraycopy(symbolIdx, 0, this.zOrder, this.barCount+this.lineCount,        this.symbolCount);
	}
		
	/**
	 * Widens the chosen series' range and its kind's range so every limit falls inside both; e.g.
	 * a bar range 10..50 with limits 5 and 60 becomes 5..60. Ranges only grow here, so calling it
	 * again with the same limits changes nothing.
	 */
	protected void calcMinMax() {
		if (centeringLimitIndex < 0 || centeringLimitIndex >= minValues.length) {
			return;
		}
		final short   drawType = drawingTypes[centeringLimitIndex];
		double        min      = getMinValue(drawType);
		double        max      = getMaxValue(drawType);
		for (int i=0; i<3; i++) {
			final Double curLimit = centeringLimitValues[i];
			if (DataProcessIndex.isNoLimit(curLimit)) {
				continue;
			}
			final double curLimitd = curLimit.doubleValue();
			// A kind with no series still holds +infinity as its min, so the first limit replaces
			// it through the second test.
			if (min == Double.NEGATIVE_INFINITY || min > curLimitd) {
				min = curLimitd;
			}
			if (max == Double.POSITIVE_INFINITY || max < curLimitd) {
				max = curLimitd;
			}
			if (minValues[centeringLimitIndex] == Double.NEGATIVE_INFINITY || minValues[centeringLimitIndex] > curLimitd) {
				minValues[centeringLimitIndex] = curLimitd;
			}
			if (maxValues[centeringLimitIndex] == Double.POSITIVE_INFINITY || maxValues[centeringLimitIndex] < curLimitd) {
				maxValues[centeringLimitIndex] = curLimitd;
			}
		}
		if (DataVisualReportSetup.isBarType(drawType)) {
			minValueBar  = min;
			maxValueBar  = max;
		} else if (DataVisualReportSetup.isLineType(drawType)) {
			minValueLine  = min;
			maxValueLine  = max;
		} else if (DataVisualReportSetup.isSymbolType(drawType)) {
			minValueSymbol  = min;
			maxValueSymbol  = max;
		}
	}
	
	void setFontHeight(int theFontHeight) {
		this.fontHeight = theFontHeight;
	}
	
	/**
	 * For the three row types the size is computed once and cached with setPreferredSize; later
	 * calls return it, because its width is then positive. Any other object gets 1x1.
	 */
	public Dimension getPreferredSize(Object obj) {
	    if (obj instanceof ReportViewData.DataReportingRow || obj instanceof ReportViewData.CamPresenterPainter || obj instanceof ReportViewData.ComparisonData) {
			final Dimension d = super.getPreferredSize();
			if (d.getWidth() > 0) {
				return d;
			}
			boolean bContinue = true;
			int count = this.barCount;
			// Shrinks barWidth until the stacked bars fit in fontHeight+3 or barWidth reaches
			// MIN_BAR_WIDTH. E.g. fontHeight 12 with three overlapped bars: width 10 gives
			// 10+2*5*2=30, and shrinking stops at 4, which gives 4+2*2*2=12.
			while (bContinue) {
				bContinue = false;
				if (overlapped) {
					// Each further bar adds twice the half-width inset that paint uses for
					// nesting.
					d.height = (this.barWidth + (count-1) * ((this.barWidth+1) / 2) * 2) + BORDER_WIDTH;
				} else {
					d.height = this.barWidth * count + BORDER_WIDTH;
				}
				if (d.height > this.fontHeight + 3) {
					bContinue = true;
					if (this.barWidth <= MIN_BAR_WIDTH) {
						bContinue = false;
					} else {
						this.barWidth--;
					}
				}
			}
			if (d.height < defaultHeight) {
				d.height=defaultHeight;
			}
			d.width  = 108;
			super.setPreferredSize(d);
			return d;
		}
		return new Dimension(1,1);
	}	

	public boolean isPresenterOf(Class classType) {
		return true;
	}
	
	void setEntry(final Object value, final boolean selected) {
		this.value 		 = value;
		this.isSelected  = selected;
	}	

	/**
	 * Draws the value from setEntry over the whole panel, then clears isSelected, so the highlight
	 * shows only on the first paint after setEntry(value, true).
	 */
	public void paint(Graphics g) {
		paint(g, this.value, 0, 0,
			getWidth(), getHeight());
		this.isSelected = false;
	}

	/**
	 * Only ComparisonData is drawn, either directly or wrapped in CamPresenterPainter. Bars are
	 * drawn first, then symbols, then lines, then limit lines, so each later kind lies over the
	 * earlier ones.
	 */
	public void paint(Graphics g, Object obj, int left, int top, int width, int height) {
		Graphics2D g2D = (g instanceof Graphics2D) ? (Graphics2D)g: null;
		if (obj instanceof ReportViewData.CamPresenterPainter) {
			obj = ((ReportViewData.CamPresenterPainter)obj).getObj();
		}
		if (!(obj instanceof ReportViewData.ComparisonData)) {
			return;
		}
		Stroke origStroke = null;
		final Color oldColor = g.getColor();
		if ( g2D != null) {
			origStroke =  g2D.getStroke();
		}

		if ( isSelected ) {
			// draw selection box if the row is selected
			g.setColor(SystemColor.textHighlight);
			// Fills the whole panel, not only the rectangle passed in.
			g.fillRect(0, 0, this.getSize().width, this.getSize().height);
		}
		
		final Shape oldClip  = g.getClip();
		// The clip reaches one pixel past the cell, so segments aimed at the neighbouring rows are
		// cut at this cell's edge.
		g.clipRect(left-1, top-1, width+3, height+2);
		 		
		final ReportViewData.ComparisonData     data  = (ReportViewData.ComparisonData)obj;
		final RollingAndTrendPresenter.Data [] rows  = data.getData();
		// Every value is placed at (val-min)*barSpace/(max-min)+MIN_VALUE_PIXELS from x; e.g.
		// width 108 gives barSpace 96, and val 25 in the range 0..50 lands at 48+4 = 52.
		final int barSpace= width-8-MIN_VALUE_PIXELS;
		int x           = left+BORDER_WIDTH;
		double val      = 0.0;
		Color color1    = null;
		Color color2    = null;
		for (int i=0; i<this.barCount; i++) {
			final int      idx   = this.zOrder[i];
			double min           = overlapped?this.minValueBar:this.minValues[idx];
			// An infinite end of the range falls back to 0 or 1.
			if (min == Double.NEGATIVE_INFINITY) {
				min = 0.0;
			}
			double max    = overlapped?this.maxValueBar:this.maxValues[idx];
			if (max == Double.POSITIVE_INFINITY) {
				max = 1.0;
			}
			final int      barX   = x;
			int      barY;
			int      barHeight;
			// Overlapped bars are inset by offs per index from top and bottom, so each nests
			// inside the one before; e.g. height 12 and barWidth 4 give offs 2 and bars at top+0
			// h12, top+2 h8, top+4 h4. Otherwise the height is split into equal strips.
			if (overlapped) {
				final int offs = (barWidth+1) / 2;
				barY	   = top + i * offs + BORDER_WIDTH;
			    barHeight  = height - i * offs*2 - BORDER_WIDTH;
			} else {
				barHeight = (height - BORDER_WIDTH) / this.barCount;
			    barY 	  = top + BORDER_WIDTH + i * barHeight;
			}
			// A missing value or an error value draws nothing for that series.
			if (rows[idx] == null || rows[idx].isErrorText(false)) {
				continue;
			}

			val   = rows[idx].getDoubleValue(false);
			final int barLength = (int)((val - min) * barSpace / (max - min)) + MIN_VALUE_PIXELS;
			// A value far enough below min gives a negative length and is skipped.
			if (barLength < 0) {
				continue;
			}

			// Type codes index the style arrays with an offset: bars use type-1, lines type-7 and
			// symbols type-13.
			final BarStyle bs = this.barStyles[this.drawingTypes[idx]-1];
			if ( g2D != null) {
		           // The style objects come from the setup and serve every cell, so the monochrome
		           // colours are set only for this call and the originals are put back after
		           // paintBar.
		           if (blackAndWhite) {
		              color1 = bs.getFillColor();
		              color2 = null;
		              if ( bs.getBorderStyle() != null) {
		            	  color2 = bs.getBorderStyle().getColor();
		            	  bs.getBorderStyle().setColor(Color.gray);
		              }
		              bs.setFillColor(Color.black);
		           }
		           BarStyle.paintBar(g2D, barX, barY, barLength,
					barHeight, width, bs);	
		           if (blackAndWhite) {
		              bs.setFillColor(color1);
		              if (color2 != null) {
		            	  bs.getBorderStyle().setColor(color2);
		              }
		           }			            
			} else {
				g.setColor(Color.black);
				g.drawRect(barX, barY, barLength, barHeight);
				g.setColor(this.barStyles[this.drawingTypes[idx]-1].getFillColor());
				g.fillRect(barX, barY, barLength, barHeight);
			}
		}		

		// Symbols and line ends sit on the vertical centre of the cell.
		final int yMid = top+height/2;
		for (int i=0; i<this.symbolCount; i++) {
			final int   idx = this.zOrder[i+this.lineCount+this.barCount];
			double min  = overlapped?this.minValueSymbol:this.minValues[idx];
			if (min == Double.NEGATIVE_INFINITY) {
				min = 0.0;
			}
			double max  = overlapped?this.maxValueSymbol:this.maxValues[idx];
			if (max == Double.POSITIVE_INFINITY) {
				max = 1.0;
			}
			final int          symbolX = x;

			if (rows[idx] == null || rows[idx].isErrorText(false)) {
				continue;
			}

			val   = rows[idx].getDoubleValue(false);
			final int symbolLength = (int)((val - min) * barSpace / (max - min)) + MIN_VALUE_PIXELS;
			if (symbolLength < 0) {
				continue;
			}
			final PointStyle ps = this.symbols[this.drawingTypes[idx]-13];
	        if (blackAndWhite) {
	           color1 = ps.getColor();
	           ps.setColor(Color.gray);
	        }
	        if ( g2D != null) {
	           g2D.setStroke( new BasicStroke( ps.getThickness().getId()));
	        }	            
   		    ps.paint(g, new Point(symbolX + symbolLength, yMid),
					 new Rectangle(10, 10));
	        if (blackAndWhite) {
	           ps.setColor(color1);
	        }					
		}
		
		for (int i=0; i<this.lineCount; i++) {
			final int       idx  = this.zOrder[i+this.barCount];
			double min           = overlapped?this.minValueLine:this.minValues[idx];
			if (min == Double.NEGATIVE_INFINITY) {
				min = 0.0;
			}
			double max           = overlapped?this.maxValueLine:this.maxValues[idx];
			if (max == Double.POSITIVE_INFINITY) {
				max = 1.0;
			}
			final int            lineX  = x;
			
			if (rows[idx] == null || rows[idx].isErrorText(false)) { 
				continue;
			}

			val   = rows[idx].getDoubleValue(false);
			final int       lineLength = (int)((val - min) * barSpace / (max - min)) + MIN_VALUE_PIXELS;
			final LineStyle ls         = this.lineStyles[this.drawingTypes[idx]-7];
			g.setColor( blackAndWhite ? Color.gray : ls.getColor());
			if ( g2D != null) {
				g2D.setStroke( ls.getStroke());
			}
			// Segment from this row's point up toward the previous row's point, which sits one
			// cell height plus rawMargin higher; the clip cuts it at the cell edge.
			if (data.getPrev() != null) {
			   RollingAndTrendPresenter.Data prev = data.getPrev().getData()[idx];
			   if (prev != null && !prev.isErrorText(false)) {
				   final int prevX  =(int)((prev.getDoubleValue(false) - min) * barSpace / (max - min)) + MIN_VALUE_PIXELS;
				   g.drawLine(lineX+lineLength, yMid, lineX+prevX, yMid-height-rawMargin);
			   }
			}
			// The same for the next row, aimed downward; the variable named prev holds the next
			// row's value here.
			if (data.getNext() != null) {
				RollingAndTrendPresenter.Data prev = data.getNext().getData()[idx];
		        if (prev != null && !prev.isErrorText(false)) {
				   final int prevX   = (int)((prev.getDoubleValue(false) - min) * barSpace / (max - min)) + MIN_VALUE_PIXELS;
		           g.drawLine(lineX+lineLength, yMid, lineX+prevX, yMid+height+rawMargin);
		        }
			}
		}		

		// Limit lines use the kind-wide range in overlapped mode and the series' own range
		// otherwise; calcMinMax has widened both, so each limit falls inside the cell.
		if (this.centeringLimitIndex >= 0 && this.centeringLimitIndex < rows.length) {
		   double min = overlapped?this.getMinValue(this.drawingTypes[this.centeringLimitIndex]):this.minValues[this.centeringLimitIndex];
		   double max = overlapped?this.getMaxValue(this.drawingTypes[this.centeringLimitIndex]):this.maxValues[this.centeringLimitIndex];
		   for (int i=0; i<3; i++) {
			  if (DataProcessIndex.isNoLimit(this.centeringLimitValues[i])) {
			      continue;
			  }
			  val                 = centeringLimitValues[i].doubleValue();
			  final int limitX = x + (int)((val - min) * barSpace / (max - min)) + MIN_VALUE_PIXELS;
			  try {
				 if ( g2D != null) {
					g2D.setStroke( centeringLimitLineStyles[i].getStroke());
				 }
				 g.setColor( blackAndWhite ? Color.lightGray : centeringLimitLineStyles[i].getColor());
				 g.drawLine( limitX, top, limitX, top+height);
			  } catch (Throwable ex) {
				  log4j.warn("", ex);
			  }
	       }
		}
		// Stroke, colour and clip were changed above and are restored for the caller.
		g.setClip(oldClip);		
		g.setColor(oldColor);

		if ( g2D != null) {
			g2D.setStroke( origStroke);
	   	}
	}
	
	/**
	 * Returns the range of the type's kind, or NaN for a type of no known kind.
	 */
	private double getMinValue(final short drawType) {
		if (DataVisualReportSetup.isBarType(drawType)) {
			return this.minValueBar;
		} else if (DataVisualReportSetup.isLineType(drawType)) {
			return this.minValueLine;
		} else if (DataVisualReportSetup.isSymbolType(drawType)) {
			return this.minValueSymbol;
		}
		return Double.NaN;
	}

	private double getMaxValue(final short drawType) {
		if (DataVisualReportSetup.isBarType(drawType)) {
			return this.maxValueBar;
		} else if (DataVisualReportSetup.isLineType(drawType)) {
			return this.maxValueLine;
		} else if (DataVisualReportSetup.isSymbolType(drawType)) {
			return this.maxValueSymbol;
		}
		return Double.NaN;
	}
	
	void setDefaultHeight(int theDefaultHeight) {
		this.defaultHeight = theDefaultHeight;
	}
	void setRawMargin(int theRawMargin) {
		this.rawMargin = theRawMargin;
	}
	void setBlackAndWhite(boolean bBW) {
		blackAndWhite = bBW;
	}	
}
