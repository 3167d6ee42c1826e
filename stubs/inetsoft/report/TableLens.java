/*
 * Stand-in for inetsoft.report.TableLens of the commercial report library inetsoft.report, which no
 * registry serves. Written from the calls of this project only.
 */
package inetsoft.report;

import java.awt.Color;
import java.awt.Font;

/**
 * A table as a report sees it: cells, the count of header rows and columns and the look of each
 * cell. Lenses and filters wrap one another and compute their cells from the lens they wrap.
 */
public interface TableLens {
	/** @return number of rows, header rows included */
	int getRowCount();

	/** @return number of columns, header columns included */
	int getColCount();

	/** @return number of header rows at the top */
	int getHeaderRowCount();

	/** @return number of header columns at the left */
	int getHeaderColCount();

	/**
	 * @param r row
	 * @param c column
	 * @return the cell value
	 */
	Object getObject(int r, int c);

	/**
	 * @param r row
	 * @param c column
	 * @return the cell font, null for the report's current font
	 */
	Font getFont(int r, int c);

	/**
	 * @param r row
	 * @param c column
	 * @return the text colour, null for black
	 */
	Color getForeground(int r, int c);

	/**
	 * @param r row
	 * @param c column
	 * @return the cell background, null for none
	 */
	Color getBackground(int r, int c);

	/**
	 * @param r row
	 * @param c column
	 * @return the horizontal alignment, a StyleConstants H_ code
	 */
	int getAlignment(int r, int c);
}
