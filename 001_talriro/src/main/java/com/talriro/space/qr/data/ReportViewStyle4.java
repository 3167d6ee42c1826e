/*
 * Table style for the report table. The first row shows the given column headers, and header rows
 * and columns get a grey background and the header font. Header cells of process-index columns are
 * coloured like the bar, line or symbol that draws that series. The inner Style reads the outer
 * fields for each cell, so setColoredProcessIndexIndexes must run before rendering whenever
 * firstProcessIndexColNr is non-negative.
 */
package com.talriro.space.qr.data;

import com.talriro.jfc.utility.styles.BarStyle;
import com.talriro.jfc.utility.styles.LineStyle;
import com.talriro.jfc.utility.styles.PointStyle;

import inetsoft.report.TableLens;
import inetsoft.report.style.TableStyle;

import java.awt.Color;
import java.awt.Font;

class ReportViewStyle4 extends TableStyle {
	private static final long serialVersionUID = 3145019219139062705L;
	Font                       headerFont;
    Font                       cellFont;
	String []                  colHeaders;
	/**
	 * Table column where the process-index columns begin; -1 turns header colouring off.
	 */
	int                        firstProcessIndexColNr;
	Color []                   processIndexColors;
	private transient             DataVisualReportSetup dvrs;
	transient ReportViewData 		   reportViewData;

	// constructs
	ReportViewStyle4( TableLens theTable, DataVisualReportSetup theDvrs, ReportViewData rvd) {
		super(theTable);
		this.dvrs = theDvrs;
		this.reportViewData = rvd;
		colHeaders = new String[0];
		firstProcessIndexColNr = -1;
		setFormatFirstRow( true);
		
		if (theDvrs.getHeaderFont() != null) {
		   headerFont = theDvrs.getHeaderFont();
		}
		if (theDvrs.getCellFont() != null) {
		   cellFont   = theDvrs.getCellFont();
		}
	}
	
	/**
	 * Every process-index column starts black, then each listed index takes its style's colour,
	 * using the same type offsets as the presenter. Indexes count from firstPIColNr, so every
	 * entry must be below the column count minus that column.
	 */
	void setColoredProcessIndexIndexes(final int firstPIColNr, final int []colouredPidIndexes, final short [] drawingTypes) {
		this.firstProcessIndexColNr = firstPIColNr;
		if (this.firstProcessIndexColNr < 0) {
			return;
		}
		// E.g. 10 columns with the first process index at column 4 give 6 colours.
		final int pidCount      = getTable().getColCount() - this.firstProcessIndexColNr;
		BarStyle[]   barColors  = this.dvrs.getBarStyles();
		LineStyle [] lines      = this.dvrs.getLineStyles();
		PointStyle []symbols    = this.dvrs.getPointStyles();
		
		this.processIndexColors = new Color[pidCount];
		// here we deal with colors of text output in process index columns
		// initialize with black first
		int i;
		for (i=0; i<pidCount; i++) {
			this.processIndexColors[i] = Color.black;
		}
		// go through all coloured process index indexes and get their color out
		for (i=0; i<colouredPidIndexes.length; i++) {
			final int   idx = colouredPidIndexes[i];
			final short typ = drawingTypes[idx];
			if (DataVisualReportSetup.isBarType(typ)) {
				this.processIndexColors[idx] = barColors[typ-1].getFillColor();
			} else if (DataVisualReportSetup.isLineType(typ)) {
				this.processIndexColors[idx] = lines[typ-7].getColor();
			} else if (DataVisualReportSetup.isSymbolType(typ)) {
				this.processIndexColors[idx] = symbols[typ-13].getColor();
			}
		}
	}
	
	void setColHeaders(String [] headers) {
		// A null argument keeps the earlier headers.
		if (headers != null) {
			this.colHeaders = headers;
		}
	}
	
	protected TableLens createStyle(TableLens tbl) {
		final Style tab = new Style();
		return tab; 
	}
	
	private class Style extends TableStyle.Transparent {
		private static final long serialVersionUID=0;

		Style() {
			super(ReportViewStyle4.this);
		}
		
		public Object getObject(int r, int c) {
			// In header columns, row 0 shows colHeaders, or an empty string when there are too
			// few, and the marker __SUM__ is shown as SUM.
			if (c < getHeaderColCount()) {
				if (r==0) {
					if (c < colHeaders.length) {
						return colHeaders[c];
					} else {
						return "";
					}
				} else {
				   final Object o = super.getObject(r,c);
				   if ("__SUM__".equals(o)) {
				       return "SUM";
					}
				   return o;
				}
		    }
			return super.getObject(r,c);
		} 

		public Font getFont(int r, int c) {
			if (((isFormatFirstRow()  && r < getHeaderRowCount()) ||
			     (isFormatFirstCol()  && c < getHeaderColCount()) ||
			     (isFormatLastRow()   && r == lastRow())          ||
			     (isFormatLastCol()   && c == lastCol())    ) && headerFont != null) {
				return headerFont;
			}
			// With no cell font set, the font comes from the underlying table.
			if (cellFont == null) {
				return ReportViewStyle4.this.table.getFont(r,c);
			} else {
				return cellFont;
			}
		}
		
		public Color getForeground(int r, int c) {
    		// Only the header rows of process-index columns are coloured, and not in
    		// black-and-white mode; all other text is black.
    		if (firstProcessIndexColNr >= 0 &&
    			firstProcessIndexColNr <= c &&
				(isFormatFirstRow ()        &&
			     !reportViewData.getBlackAndWhite()           &&
			     r < getHeaderRowCount())   ) {
    			return processIndexColors[c-firstProcessIndexColNr];
    		}
			return Color.black;
		}

		public Color getBackground(int r, int c) {
			if ((isFormatFirstRow ()         && r < getHeaderRowCount ()) ||
				(isFormatFirstCol ()         && c < getHeaderColCount ()) ||
				(isFormatLastRow  ()         && r == lastRow()          ) ||
				(isFormatLastCol  ()         && c == lastCol()          )  ) {
				return Color.lightGray;
			} else {
				return Color.white;
			}
		}
	}
}
