/*
 * Stand-in for inetsoft.report.StyleConstants of the commercial report library inetsoft.report,
 * which no registry serves. Holds the codes and paper sizes this project uses.
 */
package inetsoft.report;

/**
 * Alignment, line and paper constants of the report stand-in.
 */
public interface StyleConstants {
	/** left alignment, the code 1 the project passes */
	int H_LEFT = 1;
	/** centred alignment (2) */
	int H_CENTER = 2;
	/** right alignment (4) */
	int H_RIGHT = 4;
	/** no line: a separator of this style only takes room */
	int NO_BORDER = 0;
	/** a medium line (4098); as chart style it draws lines */
	int MEDIUM_LINE = 4098;
	/** A4 paper in inches (210 x 297 mm) */
	Size PAPER_A4 = new Size(210 / 25.4, 297 / 25.4);
	/** US letter paper in inches */
	Size PAPER_LETTER = new Size(8.5, 11);
}
