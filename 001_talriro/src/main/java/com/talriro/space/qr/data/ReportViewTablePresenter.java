package com.talriro.space.qr.data;

import inetsoft.report.Presenter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter that paints a MiniTable.Values as a grid of RollingAndTrendPresenter cells, with
 * optional gray lines between them. Set row and column counts first, because changing either
 * clears the limits and greater-better arrays.
 */
public class ReportViewTablePresenter implements Presenter {
	private static final long serialVersionUID = 123456L;
	private static final int INSET_X = 5;
	private int miniTableRowNr;
	private int miniTableColNr;
	boolean noCellInMiniTable = true;
	// configuration values for MiniTable
	private Font cellFont = new Font("Dialog", Font.PLAIN, 12);
	private Double [][][] limits;	// all limits for each column and each row (maximum 3: CL + 2*Limit!)
	private int [][] firstNoLimits;	
	private boolean [][] isGreaterBetter;	// greater values can be either better or worse
		
	/** Constructor. */
	ReportViewTablePresenter() {
		this(null);
	}
		
	/** Constructor. 
	 * @param theCellFont Font for the cells of the mini table. */
	ReportViewTablePresenter(Font theCellFont) {
		if (theCellFont != null) {
			cellFont = theCellFont;
		}
	}
		
	/** Sets the number of rows in cell. 
	 * @param rowNr Number of visible rows in mini table. */	
	void setRowCount(int rowNr) {
		if (rowNr >= 0) {
			miniTableRowNr = rowNr;
		}
		// True while either count is zero. Then getPreferredSize returns 0x0 and paint draws
		// nothing. A negative count is ignored, but the arrays are still cleared.
		noCellInMiniTable = (miniTableColNr * miniTableRowNr == 0);
		// require limits, isGreaterBetter arrays to be reset
		isGreaterBetter = null;
		limits = null;
	}
	
	/** Sets the number of columns in cell. 
	 * @param columnNr Number of visible columns in mini table. */
	void setColumnCount(int columnNr) {
		if (columnNr >= 0) {
			miniTableColNr = columnNr;		
		}
		noCellInMiniTable = (miniTableColNr * miniTableRowNr == 0);
		// require limits, isGreaterBetter arrays to be reset
		isGreaterBetter = null;
		limits = null;
	}
	
	/** Sets data in the cell. 
	 * @param newLimits The array of three limits (CL, Limit[0], Limit[1]) for each column and line. */
	void setLimits(Double [][][] newLimits) {
		// The shape must be columns x rows x 3. On any mismatch the method returns without
		// assigning limits.
		if (newLimits.length != miniTableColNr) {
			return;
		}						
		firstNoLimits = new int [miniTableColNr][miniTableRowNr];
		for (int i = 0; i < miniTableColNr; i++) {
			if (newLimits[i].length != miniTableRowNr) {
				return;
			}
			for (int j = 0; j < miniTableRowNr; j++) {
				if (newLimits[i][j].length != 3) {
					return;
				}
				// firstNoLimits[i][j] becomes the index of the first entry that is a no-limit, or
				// 3 if all three are limits. For example, {CL, no-limit, x} gives 1.
				for (int k = 0; k < 3; k++) {
					if (DataProcessIndex.isNoLimit(newLimits[i][j][k])) {
						firstNoLimits[i][j] = k;
						break;
					}
					firstNoLimits[i][j] = 3;
				}
			}
		}
		limits = newLimits;
	}
	
	/** Sets array data telling which limit is better.
	 * @param greaterBetter Array which tells, for each column and row, if greater limits are better. */	
	void setGreaterBetter(boolean [][] greaterBetter) {
		// Same shape rule as setLimits. On a mismatch the previous array stays in place.
		if (greaterBetter.length != miniTableColNr) {
			return;
		}
		for (int i = 0; i < miniTableColNr; i++) {
			if (greaterBetter[i].length != miniTableRowNr) {
				return;
			}
		}
		isGreaterBetter = greaterBetter;
	}
	
	/** This is a Presenter method.
	 * @param value The MiniTable.Values value, which contains the container as well. */
	public Dimension getPreferredSize(Object value) {				
		// The size comes from the MiniTable, so MiniTable.initialize must have run first.
		if (value instanceof MiniTable.Values && !noCellInMiniTable) {
			MiniTable.Values tv = (MiniTable.Values)value;
			return tv.getContainer().getPreferredSize();
		}
		return new Dimension(0,0);
	}
	
	/** Implements Presenter method.	  
	  * @param cls The type of object whose presentator may be viewed as our own (true is returned). */
	public boolean isPresenterOf(Class cls) {
		// Accepts every class, since paint and getPreferredSize check the value type themselves.
		return true;
	}
		
	/** Implements Presenter method.
	  * @param g The graphics context. This parameter will not be null.
	  * @param value The value to print. This parameter will not be null.
	  * @param x The left x coordinate of the paint region.
	  * @param y The top coordinate of the paint region.
	  * @param w The horizontal width of the paint region.
	  * @param h The vertical height of the paint region. */
	public void paint(Graphics g, Object value, int x, int y, int w, int h) {		
		if (value instanceof MiniTable.Values && !noCellInMiniTable) {
			MiniTable.Values tv = (MiniTable.Values)value;
			RollingAndTrendPresenter.Data [][] v = tv.values;
			if (v == null) {
				return;
			}
			MiniTable wd = tv.getContainer();			
			if (cellFont != null) {
				g.setFont(cellFont);
			}
		    Color oldColor = g.getColor();		   
			// start painting the cell		
		    Dimension d = null;
			// Cells are painted before the border, so the lines end up on top of the cell content.
			wd.paint(g, v, x, y);
		    if (tv.border) {
		    	// draw border lines between table
		    	Graphics2D g2d = null;
		    	Stroke oldStroke = null;
		    	if (g instanceof Graphics2D) {
		    		g2d = (Graphics2D)g;
		    		BasicStroke st = new BasicStroke(0.5f);
		    		oldStroke = g2d.getStroke();	    		
		    		g2d.setStroke(st);
		    	}
		    	g.setColor(Color.gray);
		    	// Each column gets a line at its left edge, using row 0 widths. The first step
		    	// adds INSET_X >> 1 = 2 and later steps add 5. With widths 40 and 40, lines fall
		    	// at x and x + 42.
		    	int x_ = x;
		    	for (int i = 0; i < miniTableColNr; i++) {
		    		g.drawLine(x_, y, x_, y + h - 1);
		    		d = wd.rollPresenter[i][0].getPreferredSize(null);
		    		x_ += d.width;
		    		x_ += (i == 0) ? INSET_X >> 1 : INSET_X;
		    	}
		    	int y_ = y;
		    	// Each row gets a line at its top edge, using column 0 heights.
		    	for (int j = 0; j < miniTableRowNr; j++) {
		    		g.drawLine(x, y_, x + w - 1, y_);
		    		d = wd.rollPresenter[0][j].getPreferredSize(null);
		    		y_ += d.height;
		    	}		    	
		    	// The bottom and right edges sit on the last pixel inside the region (h - 1, w -
		    	// 1) and close the frame.
		    	g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
		    	g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
		    	// Color and stroke are restored so that later drawing on the same graphics is
		    	// unaffected.
		    	g.setColor(oldColor);
		    	if (g2d != null) {
		    		g2d.setStroke(oldStroke);
		    	}
		    }
		}
	}
	
	/** Returns if greater is better. 
	 * @param col The column of the mini table.
	 * @param row The row of the mini table. */
	boolean getGreaterBetter(int col, int row) {
		// Throws NullPointerException until setGreaterBetter has succeeded after the last count
		// change.
		return isGreaterBetter[col][row];
	}	
	
	/** Returns the limits. 
	 * @param col The column of the mini table.
	 * @param row The row of the mini table. */
	Double [] getLimits(int col, int row) {
		// Throws NullPointerException until setLimits has succeeded after the last count change.
		return limits[col][row];			
	}
	
	/** Inner class which has a container which handles and displays a set of data. */		
	class MiniTable {
		private int colNr, rowNr;
		private ReportViewData rvd;
		RollingAndTrendPresenter [][] rollPresenter;	// rolling presenter for every cell in the table
		
		/** Constructor. 
		 * @param theRowNr Number of the rows.
		 * @param theColNr Number of the columns.
		 * @param theRvd Data to be displayed / used. */
		MiniTable(int theRowNr, int theColNr, ReportViewData theRvd) {
			// With non-positive counts, colNr and rowNr stay 0 and rollPresenter stays null, so
			// getPreferredSize returns 0x0.
			if (theColNr <= 0 || theRowNr <= 0) {
				return;
			}
			colNr = theColNr;
			rowNr = theRowNr;
			rvd = theRvd;
			rollPresenter = new RollingAndTrendPresenter [theColNr][theRowNr];
		}
		
		/** Returns the preferred size of the (and depending on) column and rows. */
		Dimension getPreferredSize() {
			Dimension d = new Dimension(0, 0);
			if (colNr == 0 || rowNr == 0) {
				return d;
			}
			for (int i = 0; i < colNr; i++) {
				// Width is the row 0 cell width of every column plus INSET_X between columns.
				// Three columns 40 wide give 3 * 40 + 2 * 5 = 130. Height sums the column 0 cell
				// heights.
				d.width += rollPresenter[i][0].getPreferredSize(null).width;
				if (i > 0) {
					d.width += INSET_X;
				}
			}
			for (int j = 0; j < rowNr; j++) {
				d.height += rollPresenter[0][j].getPreferredSize(null).height;
			}
			return d;
		}
		
		/** Initializes the MiniTable including creating all cell sizes. 
		 * It has to be called before getPreferredSize() call. 
		 * For calculating the formatting style it goes through all rolling values of all columns and rows.
		 * It calls the initialize method of rolling and trend presenter as well as the values are set. 
		 * It has to be also called before paint method is called.
		 * @param fm FontMetrics to be applied to calculate the dimensions.
		 * @param v Value vector containing values by rolls (dimension 0), columns (dim. 1), rows (dim. 2).
		 * @param formats Double Formats containing all doubles by distinct columns (dimension 0) and row (dim. 1) .
		 * @param integerFormats Integer Formats containing all doubles by distinct columns (dimension 0) and row (dim. 1) . */
		void initialize(FontMetrics fm, List<RollingAndTrendPresenter.Data[][]> v, DecimalFormat [][] formats, DecimalFormat [][] integerFormats) {			
			// The cell loops use this table's counts to index the outer limits and greater-better
			// arrays, so they must match the outer counts.
			if (noCellInMiniTable) {
				return;
			}
			rollPresenter = new RollingAndTrendPresenter [colNr][rowNr];
			boolean [][] isInt = new boolean [colNr][rowNr];
			boolean [][] isIntRolling = new boolean [colNr][rowNr];
			boolean isRollingDataPresent = rvd.isRollingResults();				
			RollingAndTrendPresenter ratp = null;
			// first create rolling presenters for the cells
			int i, j, k;
			for (i = 0; i < colNr; i++) {
				for (j = 0; j < rowNr; j++) {
					ratp = new RollingAndTrendPresenter(rvd);
					ratp.setGreaterBetter(getGreaterBetter(i, j));
					ratp.setLimits(getLimits(i, j));
					rollPresenter[i][j] = ratp;
					isInt[i][j] = isIntRolling[i][j] = true;
				}
			}			
			int dataCount = v.size();
			// d content will be: dim0: roll of column and row,  dim1: columns,  dim2: rows
			RollingAndTrendPresenter.Data [][][] d = new RollingAndTrendPresenter.Data [dataCount][][];
			// go from the last value to first
			for (k = dataCount - 1; k >= 0; k--) {	
				d[k] = v.get(k);
				if (d[k] == null) {
					continue;
				}
				for (i = 0; i < colNr; i++) {
					for (j = 0; j < rowNr; j++) {
						RollingAndTrendPresenter.Data data = d[k][i][j];
						if (data != null) {
							if (!data.isErrorText(false)) {
								double dbl = data.getDoubleValue(false);
								int di = (int)dbl;
								if (Double.compare(di, dbl) != 0) {
									isInt[i][j] = false;
								}
							}
							if (isRollingDataPresent &&  !data.isErrorText(true)) {
								double dbl = data.getDoubleValue(true);
								int di = (int)dbl;								
								if (Double.compare(di, dbl) != 0) {
									isIntRolling[i][j] = false;
								}
							}
						}
					}
				}				
			}
			//  now initialize
			for (i = 0; i < colNr; i++) {				
				for (j = 0; j < rowNr; j++) {					
					List<RollingAndTrendPresenter.Data> v2 = new ArrayList<RollingAndTrendPresenter.Data>();
					for (k = 0; k < d.length; k++) {
						v2.add(d[k] == null ? null : d[k][i][j]);
					}
					// The integer format is used only if one is given and all values of that cell
					// were integral. Rolling values are decided separately.
					Format fmt = integerFormats[i][j], fmtRolling = fmt;
					if (fmt == null || !isInt[i][j]) {
						fmt = formats[i][j];
					}
					if (fmtRolling == null || !isIntRolling[i][j]) {
						fmtRolling = formats[i][j];
					}					
					rollPresenter[i][j].initialize(fm, v2, fmt, fmtRolling, getGreaterBetter(i, j));
				}
				// now sync depths
				RollingAndTrendPresenter.mergeVertically(rollPresenter[i]);
			}			
		}
		
		/* This method paints the content of the MiniTable. 
		 * It is called from the paint method in the parent class.
		 * @param g The graphics to draw.
		 * @param v Data contained and referred for this mini table.
		 * @param x Bounding X.
		 * @param y Bounding Y. */
		void paint(Graphics g, RollingAndTrendPresenter.Data [][] v, int x, int y) {			
			int i, j;
			Dimension d = null;
			RollingAndTrendPresenter pr;
			RollingAndTrendPresenter.Data curValue = null;
			int yOrig = y;
			// Columns are painted left to right and rows top to bottom. A null cell value leaves
			// its space empty. x advances by the last row's cell width plus INSET_X.
			for (i = 0; i < colNr; i++) {
				y = yOrig;				
				for (j = 0; j < rowNr; j++) {
					pr = rollPresenter[i][j];
					d = pr.getPreferredSize(null);
					curValue = v[i][j];
					if (curValue != null) {
						pr.paint(g, curValue, x, y, d.width, d.height);
					}
					y += d.height;
				}
				// d is still null only when rowNr is 0.
				if (d != null) {
					x += d.width + INSET_X;
				}
			}
		}				
		
		/** This class is used to hold and display some values at the container. */
		class Values {
			/**
			 * Indexed [column][row], matching rollPresenter.
			 */
			RollingAndTrendPresenter.Data [][] values;	// values to display containing dimensions col by row			
			boolean border;		// true for border lines to be drawn, false otherwise
			
			/** Constructor.
			 * @param theValues All values to display in table.
			 * @param theBorder For a border line around a cell set this value true. */
			Values(RollingAndTrendPresenter.Data [][] theValues, boolean theBorder) {
				values = theValues;
				border = theBorder;
			}
			
			/** Returns the containing MiniTable. */
			MiniTable getContainer() {
				// A Values always belongs to the MiniTable instance that created it.
				return MiniTable.this;
			}
		}		
	}	
}
