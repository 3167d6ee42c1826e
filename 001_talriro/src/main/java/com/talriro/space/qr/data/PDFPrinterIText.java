package com.talriro.space.qr.data;

import com.talriro.space.core.SpaceSystemProperties;
import com.talriro.space.data.DataLDS;
import com.talriro.utility.ExceptionWrapper;
import com.talriro.utility.Utilities;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfGState;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPCellEvent;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import inetsoft.report.ChartElement;
import inetsoft.report.Margin;
import inetsoft.report.Painter;
import inetsoft.report.PainterElement;
import inetsoft.report.ReportElement;
import inetsoft.report.Size;
import inetsoft.report.TableLens;
import inetsoft.report.internal.StyleCore;
import inetsoft.report.j2d.StyleSheet2D;
import inetsoft.report.painter.ImagePainter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.io.IOException;
import java.io.OutputStream;
import java.text.Format;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * This exports a pdf document via the IText extension
 */
public class PDFPrinterIText extends PdfPageEventHelper {
	private static Logger log4j = Logger.getLogger(PDFPrinterIText.class);

	/**
	 * Report sizes and margins are in inches, and PDF uses 72 points per inch. For example, 8.5
	 * inches becomes 612 points.
	 */
	private static final float factor = 72f;

	private static BaseFont defaultBaseFont;
	private static String defaultBaseFontEnc;
	static {
		try {
			defaultBaseFontEnc = "Cp1252";
			defaultBaseFont = BaseFont.createFont("Courier", defaultBaseFontEnc, false);
		} catch(Exception e) {
			log4j.warn("", e);
		}
	}

	/**
	 * These maps are static and shared by all instances. loadPdfExportProperties clears and
	 * refills them.
	 */
	private static TreeMap<String,BaseFont>  fontMap = new TreeMap<String,BaseFont>();
	private static TreeMap<String,String> fontMapEnc = new TreeMap<String,String>();

	private String creator;
	private OutputStream os;
	private ReportViewData data;
	private Font blackCellFont;
	private Font blackHeadFont;
	
	Rectangle pageSize;
	DefaultFontMapper fontMapper = new DefaultFontMapper();

	private PdfContentByte cb;
	private PdfTemplate templatePageNo;
	private PdfTemplate templateFooter;
	private PdfTemplate templateHeader;
	private float headerHeight;
	private float yPageNo;

	private static Image watermarkImg;
	private static float watermarkImgX = 50f;
	private static float watermarkImgY = 50f;
	private static String watermarkText;
	private static float watermarkTextAngle = 50f;
	private static Color watermarkTextColor = Color.black;
	private static float watermarkTextFontSize = 50f;
	private static PdfGState gstate = new PdfGState();
	
	/**
	 * This is resolved once when the class loads, so every document from this JVM gets the same
	 * author.
	 */
	private static String currentUser = new DataLDS().getCurrentUser().getLoginName();

	PDFPrinterIText() {}

	public void savePdf(OutputStream outputStream, ReportViewData reportData, String creatorName) {
		this.creator = creatorName;
		this.os = outputStream;
		this.data = reportData;

		// Properties must be loaded before setupFonts, because setupFonts reads fontMap,
		// fontMapEnc and defaultBaseFont.
		loadPdfExportProperties();
		setupFonts();

		try {
			int i=0;
			ReportElement element = null;
			StyleSheet2D report = data.getReport();

			PageFormat pageFormat = data.getPageFormat();

			if(pageFormat == null) {
				pageSize = new Rectangle((float) (data.pageWidth*factor), (float) (data.pageHeight*factor));
			} else {
				pageSize = new Rectangle((float) pageFormat.getWidth(), (float) pageFormat.getHeight());
			}
			Margin margin = report.getMargin();

			Document document = new Document(pageSize);
			document.setMargins(
							(float) (margin.left*factor),
							(float) (margin.right*factor),
							(float) (margin.top*factor),
							 //the space for the header is computed in onOpenDocument
							 (float) (margin.bottom*factor)
			);


			PdfWriter writer = PdfWriter.getInstance(document, os);
			// This must be registered before open(). onOpenDocument sets cb and the header and
			// footer templates, and the chart branch below draws through cb.
			writer.setPageEvent(this);

			if(creator != null) {
				document.addCreator(creator);
			}
			document.addAuthor(currentUser);
			document.open();


			int cnt = report.getElementCount();

			if(cnt == 0) {
				// iText will not close a document that has no content, so an empty report still
				// produces one page holding a blank paragraph.
				document.add(new Paragraph(" "));
			}

			for(i=0; i<cnt; i++) {
				element = report.getElement(i);
				if(element instanceof StyleCore.TableElement) {
					StyleCore.TableElement table = (StyleCore.TableElement) element;
					saveTable(document, table.getTable(), convertStyleReportHAlignement(table.getAlignment()));
				} else if (element instanceof StyleCore.TextElement) {
					StyleCore.TextElement txt = (StyleCore.TextElement) element;
					String s = txt.getText();
					Paragraph p = new Paragraph(new Chunk(s, getFont(true,Color.black)));
					p.setAlignment(convertStyleReportHAlignement(txt.getAlignment()));
					document.add(p);
				} else if (element instanceof StyleCore.PageBreakElement) {
					document.newPage();
				} else if (element instanceof ChartElement) {
					ChartElement chart = (ChartElement) element;
					Painter painter = chart.getPainter();

					Size size = chart.getSize();
					float w = size.width*factor;
					float h = size.height*factor;

					//if the chart is too tall, resize it
					float imageableHeight = pageSize.height()-document.topMargin()-document.bottomMargin();
					if(h > imageableHeight) h= imageableHeight;

					PdfTemplate tp = cb.createTemplate(w, h);
					Graphics2D g = tp.createGraphics(w, h, fontMapper);
					painter.paint(g, 0, 0, (int)w, (int)h);
					g.dispose();

					Image img = Image.getInstance(tp);
					document.add(img);
				}
			}
			document.close();
		} catch(DocumentException e) {
			throw new ExceptionWrapper(e);
		}
	}

	private void saveTable(Document document, TableLens lens, int alignment) throws DocumentException {
		int i=0, j=0;
		int rows = lens.getRowCount();
		int cols = lens.getColCount();
		int headerRowCount = lens.getHeaderRowCount();

		Object[][] cellsData = new Object[rows][cols];

		for(;i<rows;i++) for(j=0;j<cols;j++) cellsData[i][j] = lens.getObject(i,j);

		float w = 0f;

		PdfPCell cell = null;
		String s = null;
		PdfPCell[][] cells = new PdfPCell[rows][cols];

		float[] colWidth = new float[cols];
		Arrays.fill(colWidth, 0f);

		Chunk ch = null;
		Font font = null;
		Color c = null;
		Object o = null;

		Painter painter = null;
		Dimension d = null;
		Format format = null;

		DataVisualReportSetup vrs = this.data.getReportDefinition().getVisualReportSetup();
		java.awt.Font headingFont = vrs.getHeaderFont();
		java.awt.Font cellFont = vrs.getCellFont();

		for(i=0;i<rows;i++) {
			for(j=0;j<cols;j++) {
				o = cellsData[i][j];
				// A null value becomes " " so the format lookup by class and toString always have
				// an object.
				if(o == null) o = " ";

				format = this.data.getReport().getFormat(o.getClass());
				if(format != null) o = format.format(o);

				if(o instanceof Painter) {
					painter = (Painter) o;
					d = painter.getPreferredSize(); // preferred cell size
					// Painter cells have no phrase, so getWidth only adds padding and borders.
					// Their width comes from the preferred size instead.
					if(colWidth[j] < d.width) colWidth[j] = d.width;
					cell = new PdfPCell();
					cell.setFixedHeight(d.height);
					cell.setCellEvent( new CellListener(painter, i<headerRowCount
						? headingFont : cellFont) );
				} else {
					s = o.toString();
					c = lens.getForeground(i,j);
					font = getFont(i<headerRowCount, c);

					ch = new Chunk(s, font);
					cell = new PdfPCell(new Phrase(ch));

					cell.setPadding(1f);
					cell.setPaddingBottom(3f);
					cell.setVerticalAlignment(Element.ALIGN_MIDDLE);

					cell.setUseAscender(true);
					cell.setUseDescender(true);
				}
				c = lens.getBackground(i,j);

				cell.setBackgroundColor(c);
				cell.setHorizontalAlignment(convertStyleReportHAlignement(lens.getAlignment(i,j)));
				// With no wrapping, each cell takes exactly its measured text width, which is what
				// the column width computation relies on.
				cell.setNoWrap(true);

				cell.setIndent(0);

				cells[i][j] = cell;
			}
		}



		//compute maximum column widths
		for(i=0;i<rows;i++) {
			for(j=0;j<cols;j++) {
				cell = cells[i][j];
				w = getWidth(cell);
				if(colWidth[j] < w) {
					colWidth[j] = w;
				}
			}
		}

		/*
		 * Splitting columns:
		 * There is a maximum width for the table which is the page's width.
		 * We'll iterate through all the column widths adding up their values. When we
		 * will reach a value which exceeds the maximum available space, then we'll place in a
		 * table the columns whose index is between the index of the last used column and the
		 * index of the current column. Then we'll continue to iterate for all columns.
		 */

		float pageWidth = document.right()-document.left();
		float tableW = 0f;

		float headerColW = 0f;

		int headerColCount = lens.getHeaderColCount();
		for(int colIdx=0;colIdx<headerColCount;colIdx++) {
			headerColW += colWidth[colIdx];
		}

		int firstColIdx = headerColCount; //first not used column [0...firstColIdx-1] are already used (header columns)

		/* a header column starts the table */
		ArrayList<PdfPTable> al = new ArrayList<PdfPTable>(); //collects the tables of the page in the right order
		PdfPTable table = null;
		tableW = headerColW;

		// Header columns are repeated in every slice, so each slice starts at headerColW. For
		// example, with a page width of 500, a header of 100 and columns of 150, 200 and 180, the
		// running width goes 250, 450, then 630. That is more than 500, so the first table gets
		// the header plus the first two columns and the second table gets the header plus the last
		// one.
		for(int colIdx=headerColCount;colIdx<cols;colIdx++) {
			w = colWidth[colIdx];
			if(tableW+w > pageWidth && colIdx > firstColIdx) {
				//if we exceed the maximum
				table = createTable(cells, headerColCount, firstColIdx, colIdx-1, colWidth);
				table.setHorizontalAlignment(alignment);
				al.add(table);



				firstColIdx = colIdx;
				tableW = headerColW;
				/* a header column starts the table which contains the current column
				 * The loop will continue the iteration with tableW set as equal
				 * to the header's columns width. The current column will be later added
				 * to tableW
				 */
			}
			tableW += w;
		}
		/* Adding the remaining columns, which the loop above does not place in a table.
		 */
		table = createTable(cells, headerColCount, firstColIdx, cols-1, colWidth);
		table.setHorizontalAlignment(alignment);
		al.add(table);

		for(i=0;i<al.size();i++) {
			document.add(al.get(i));
		}
	}

	private static PdfPTable createTable(	PdfPCell[][] cells, int headerColCount,
																		int firstColIdx, int lastColIdx,
																		float[] colW) throws DocumentException {
		// Each table holds the header columns plus the slice from firstColIdx to lastColIdx,
		// inclusive.
		PdfPTable table = new PdfPTable(headerColCount + (lastColIdx-firstColIdx+1));
		table.setSpacingBefore(5); // vertical space

		int i=0,j=0;
		for(i=0;i<cells.length;i++) { //row
			for(j=0; j<headerColCount; j++) {
				table.addCell(cells[i][j]);
			}
			for(j=firstColIdx;j<=lastColIdx;j++) {
				table.addCell(cells[i][j]);
			}
		}

		float[] cw = new float[headerColCount + (lastColIdx-firstColIdx+1)];
		if(headerColCount>0) {
			System.arraycopy(colW, 0, cw, 0, headerColCount) ;
		}
		System.arraycopy(colW, firstColIdx, cw, headerColCount, (lastColIdx - firstColIdx+1));
		table.setTotalWidth(cw);
		// Locking the width makes the values in cw absolute point widths rather than relative
		// proportions.
		table.setLockedWidth(true);
		return table;
	}

	private static float getWidth(PdfPCell cell) {
		float w=0f;
		if(cell.getPhrase() != null) {
			Phrase ph = cell.getPhrase();
			w = getWidth(ph);
		}
		w += cell.getEffectivePaddingLeft();
		w += cell.getEffectivePaddingRight();
		w += cell.getBorderWidthLeft();
		w += cell.getBorderWidthRight();

		w += cell.getIndent();

		return w;
	}

	static float getWidth(Phrase ph) {
		float w = 0f;
		ArrayList<?> chunks = ph.getChunks();

		Iterator<?> it = chunks.iterator();
		Chunk ch = null;

		while(it.hasNext()) {
			ch = (Chunk) it.next();
			w += ch.getWidthPoint();
		}
		return w;
	}

	// style report alignment: 1 left, 2 center, 4 right
	private static int convertStyleReportHAlignement(int al) {
		if(al == 1) return Element.ALIGN_LEFT;
		else if(al == 2) return Element.ALIGN_CENTER;
		else if(al == 4) return Element.ALIGN_RIGHT;
		else return -1;
	}

	/**
	 * For example, centring 100 in 500 gives 200, and right-aligning gives 400. Any other
	 * alignment gives 0.
	 */
	private static float getElementPosition(int styleReportAlignement, float elemWidth, float containerWidth) {
		if(styleReportAlignement == 2) {
			return (containerWidth-elemWidth)/2f;
		} else if(styleReportAlignement == 4) {
			return containerWidth-elemWidth;
		} else return 0f;
	}

	private float addToTemplate(ArrayList<ReportElement> al, float y, PdfTemplate template) {
		Font f = setFontAndSize(template, true);
		float th = template.getHeight();

		ReportElement element = null;
		ReportElement lastElement = null;

		float strWidth;
		float w = 0f, h = 0f;
		float x = 0f;

		float containerWidth = template.getWidth();

		int i=0;
		String delim,s;
		for(i=0;i<al.size();i++) {
			lastElement = element;
			element = al.get(i);
			if(element instanceof StyleCore.SeparatorElement) {
				y -= 2f;
				if(((StyleCore.SeparatorElement)element).getStyle()!=javax.swing.SwingConstants.CENTER) {
					template.moveTo(0f, y);
					template.lineTo(template.getWidth(), y);
					template.stroke();
				}
				y -= 1f;
			} else if (element instanceof StyleCore.TextElement) {
				StyleCore.TextElement txt = (StyleCore.TextElement) element;
				s= txt.getText();

				if(s.startsWith("{P}")) { // page numbering is written in onEndPage
					continue;
				}

				strWidth = f.getCalculatedBaseFont(true).getWidthPoint(s, f.size());
				if(strWidth>containerWidth) {
					String line;
					line = "";
					delim = ", ";
					int delimIdx = 0; //index of the current delimitator
					int nextDelimIdx = 0;
					float lineW = 0f; //the width of the current line

					ArrayList<String> tokens = new ArrayList<String>();

					// Each token keeps its trailing ", " so that joining tokens rebuilds the text.
					// For example, "a, b, c" becomes "a, ", "b, " and "c".
					do {
						nextDelimIdx = s.indexOf(delim, delimIdx);
						tokens.add(s.substring(delimIdx, nextDelimIdx<0 ? s.length() : nextDelimIdx + delim.length()));
						delimIdx = nextDelimIdx+delim.length();
					} while(nextDelimIdx>0);

					float[] tokLengths = new float[tokens.size()];
					int tokenIdx;
					for(tokenIdx=0; tokenIdx < tokens.size(); tokenIdx++) {
						tokLengths[tokenIdx] = f.getCalculatedBaseFont(true).getWidthPoint(tokens.get(tokenIdx), f.size());
					}

					for(tokenIdx=0; tokenIdx < tokLengths.length; tokenIdx++) {
						// A line is flushed before the token that would overflow it. The last
						// partial line is left in line and is written by the common code below.
						if(lineW + tokLengths[tokenIdx] > containerWidth) {
							y -= f.size();
							x = getElementPosition(element.getAlignment(), lineW, containerWidth);
							writeDirectText(template, f, line, x, y);
							line = "";
							lineW = 0f;
						}
						lineW += tokLengths[tokenIdx];
						line = line + tokens.get(tokenIdx);
					}
					s = line;
					strWidth = lineW;
				}
				y -= f.size();
				x = getElementPosition(element.getAlignment(), strWidth, containerWidth);
				writeDirectText(template, f, s, x, y);
			} else if (element instanceof PainterElement) {
				if(lastElement instanceof PainterElement)  { //painter elements keep the same line
					// Consecutive painter elements share one row. Restoring the previous height
					// puts y back at the top of that row.
					y+=h; //add back the height of the last image so that the current line remains the same
				}
				PainterElement painter = (PainterElement) element;
				Painter p = painter.getPainter();
				Size size = painter.getPreferredSize(); // returns Size: width and height
				w = size.width;
				h = size.height;
				try {
					x = getElementPosition(element.getAlignment(), w, containerWidth);
					if(p instanceof ImagePainter) {
						ImagePainter ip = (ImagePainter) p;
						java.awt.Image img = ip.getImage();

						Image im = Image.getInstance(img, Color.white);
						// The matrix w,0,0,h scales the image to w by h points and puts its
						// lower-left corner at y-h, so the image hangs below the current y.
						template.addImage(im, w, 0f, 0f, h, x, y-h);
					} else {
						Graphics2D g = template.createGraphics(template.getWidth(), th, fontMapper,true,0.95f);
						g.setBackground(Color.white);
						((PainterElement)element).getPainter().paint(g, (int)x, (int)(th - y), (int)w, (int)h);
						g.dispose();
					}
					y -= h;
				} catch(IOException e) {
					log4j.warn("", e);
				} catch(DocumentException e) {
					log4j.warn("", e);
				}
			}
		}
		return y;
	}

	public void onOpenDocument(PdfWriter writer, Document document) {
		float y;
		float w2;
		int i;
		int cnt;

		StyleSheet2D report = data.getReport();

		cb = writer.getDirectContent();

		templatePageNo = cb.createTemplate(50, 50);

		y = document.topMargin();
		w2 = pageSize.width()-document.rightMargin()-document.leftMargin(); //the width to be used by header and footer

		/* header, footer templates */
		templateHeader = cb.createTemplate(w2, y);

		/* header */
		Font f = getFont(true, Color.black);
		cnt = report.getHeaderElementCount();
		ArrayList<ReportElement> headerElements = new ArrayList<ReportElement>();
		for(i=0;i<cnt;i++) {
			headerElements.add(report.getHeaderElement(i));
		}

		// Header elements are drawn downward from the template top. addToTemplate returns the
		// lowest y it reached.
		y = templateHeader.getHeight();
		y = addToTemplate(headerElements, y, templateHeader);
		y -= f.size()/2f;
		// headerHeight is the height actually used by the header elements plus half a font size of
		// spacing.
		headerHeight = document.topMargin()-y;

		/* footer */
		y = document.bottomMargin();

		templateFooter = cb.createTemplate(w2, y);
		cnt = report.getFooterElementCount();

		ArrayList<ReportElement> footerElements = new ArrayList<ReportElement>();
		for(i=0;i<cnt;i++) {
			footerElements.add(report.getFooterElement(i));
		}
		y = addToTemplate(footerElements, y, templateFooter);

		/* we have two elements, the footer and the page number.
		 * the page number is the last element after the footer one (see onEndPage)
		 * so the page number will be placed right next to the footer one.
		 * This starting y is the position of the baseline.
		 */
		yPageNo = y;
	}

	public void onEndPage(PdfWriter writer, Document document) {
		int pageN = writer.getPageNumber();
		// Saving and restoring the state keeps the watermark's opacity and fill colour out of the
		// page content.
		cb.saveState();

		/* in order to display pages as 1/2 ... 2/2 we'll write the second page number from here. The pageN template
		 * is updated at onCloseDocument() time.
		 */
		Font f = setFontAndSize(cb,true);
		BaseFont bf = f.getBaseFont();

		float y = pageSize.top();
		float x;

		// Places the header template so its top edge sits headerHeight above the body's top margin
		// line. The used part of the header therefore ends exactly where the body area starts.
		y -= 2*document.topMargin() - headerHeight;

		x = document.leftMargin();
		cb.addTemplate(templateHeader, x, y);

		// The footer template is as tall as the bottom margin and is placed at the page bottom, so
		// it fills that margin.
		cb.addTemplate(templateFooter, x, -1);

		//page numbering
		y = yPageNo;

		// Reserves the width of "00" for the page total drawn later into templatePageNo. "N/" is
		// right-aligned to end at x, and the total starts at x.
		x = pageSize.right()-document.rightMargin() - bf.getWidthPoint("00",f.size());

		//write the page number
		String text = Integer.toString(pageN)+"/";

		float len = bf.getWidthPoint(text, f.size());
		writeDirectText(cb, f, text, x-len, y);

		//add the page count template, filled in at onCloseDocument
		cb.addTemplate(templatePageNo, x, y);

		if(watermarkImg != null) {
			try {
				// The position is a percentage of the free space. For example, with a page width
				// of 595, an image width of 195 and x = 50, the result is 400 * 50 / 100 = 200.
				float xx = ((pageSize.width() - watermarkImg.width()) * watermarkImgX) / 100;
				float yy = ((pageSize.height() - watermarkImg.height()) * watermarkImgY) / 100;
				cb.addImage(watermarkImg, watermarkImg.width(), 0f, 0f, watermarkImg.height(), xx, yy);
			} catch (DocumentException e) {
				throw new ExceptionConverter(e);
			}
		}
		if(watermarkText != null) {
	        cb.setGState(gstate);
	        cb.setColorFill(watermarkTextColor);
	        cb.beginText();
	        cb.setFontAndSize(f.getBaseFont(), watermarkTextFontSize);
	        cb.showTextAligned(Element.ALIGN_CENTER, watermarkText,
	        		document.getPageSize().width()/2, document.getPageSize().height()/2, watermarkTextAngle);
	        cb.endText();
		}

		cb.restoreState();
	}

	/**
	 * This writes text at the given position, simulating bold and italic styles
	 * of the font.
	 *
	 * @param content a contentbyte
	 * @param f the font to use
	 * @param text the text
	 * @param x x coordinate
	 * @param y y coordinate
	 */
	private static void writeDirectText(PdfContentByte content, Font f, String text, float x, float y) {
		float skew=0f;
		content.setCharacterSpacing(0f);
		BaseFont bf = f.getBaseFont();
		content.setFontAndSize(bf, f.size());

		content.beginText();

		if(f.isBold()) {
		 // Bold is simulated by filling and stroking the glyph outlines. The mode and line width
		 // are reset afterwards so later text is not stroked.
		 content.setTextRenderingMode(PdfContentByte.TEXT_RENDER_MODE_FILL_STROKE);
		 content.setLineWidth(.66f);
		}

		// Italic is simulated by shearing the text matrix. x is shifted by 0.21256 per unit of y,
		// a slant of about 12 degrees.
		skew = f.isItalic() ? 0.21256f : 0f;

		content.setTextMatrix(1,0,skew,1,x,y);

		content.showText(text);

		if(f.isBold()) {
		 content.setTextRenderingMode(PdfContentByte.TEXT_RENDER_MODE_FILL);
		 content.setLineWidth(1f);
		}

		content.endText();
	}

	/**
	 * Set the page count to the template predisposed in onEndPage
	 */
	public void onCloseDocument(PdfWriter writer, Document document) {
		setFontAndSize(this.templatePageNo,true);
		// When the document closes, the writer's page number has already moved one past the last
		// page, so 1 is subtracted to get the page total.
		String text = String.valueOf((writer.getPageNumber()-1));
		writeDirectText(this.templatePageNo, getFont(true,Color.black), text, 0, 0);
	}

	private static void loadPdfExportProperties() {
		// Without an export file, the static watermark and font settings from an earlier call, or
		// the class defaults, stay in effect.
		if(SpaceSystemProperties.getPdfExportFile() == null) return;

		watermarkImg = null;
		watermarkText = null;
		fontMap.clear();
		fontMapEnc.clear();

		int idx;
		Properties p = Utilities.loadProperties(SpaceSystemProperties.getPdfExportFile());

		try {
			String defFont, defFontEnc;
			defFont = p.getProperty("pdf.font.default");
			defFontEnc = p.getProperty("pdf.font.default.encoding");
			// The default font is replaced only when both the font and its encoding are
			// configured.
			if(defFont != null && defFontEnc != null) { //both values are set
				defaultBaseFont = BaseFont.createFont(defFont, defFontEnc, false);
				defaultBaseFontEnc = defFontEnc;
			} //otherwise the current default font is kept

		} catch(RuntimeException e){
			throw e;
		} catch(Exception e) {
			throw new ExceptionWrapper(e);
		}

		idx=1;
		String awtFont = null;
		String pdfFont = null;
		String pdfEnc = null;

		// Reads awt.font.N, pdf.font.N and pdf.font.encoding.N from N = 1 upward, stopping at the
		// first index where any of the three is missing. A font that fails to load is logged and
		// skipped.
		while(true) {
			awtFont = p.getProperty("awt.font."+idx);
			pdfFont = p.getProperty("pdf.font."+idx);
			pdfEnc = p.getProperty("pdf.font.encoding."+idx);
			if(awtFont!=null && pdfFont!=null && pdfEnc!=null) {
				try {
					BaseFont bf = BaseFont.createFont(pdfFont, pdfEnc, false);
					fontMap.put(awtFont, bf);
					fontMapEnc.put(awtFont, pdfEnc);
				} catch(Exception e) {
					log4j.warn("", e);
				}
			} else break;
			idx++;
		}

		String wm = p.getProperty("watermark.image"); // keyword
		String s = null;
		if(wm != null) {
			try {
				Image img = Image.getInstance(wm);

				//employ image as masking
				s = p.getProperty("watermark.image.opacity");
				byte opacity = 64; //255-255*75%

				if(s != null) {
					try {
						float op = Float.parseFloat(s);
						// The percentage is mapped to a mask byte out of 256. For example, 50
						// becomes 128 and 25 becomes 64.
						opacity = (byte) ( ((int) ((((op%100f)/100d)*256d))));
					} catch(NumberFormatException e) {
						log4j.warn("Could not parse "+s+" into float", e);
					}
				}

				// This is a 1x1, 8-bit grey soft mask. Its single byte sets the same opacity for
				// every pixel of the watermark image.
				Image smask = Image.getInstance(1, 1, 1, 8, new byte[] {opacity});
				smask.makeMask();

				img.setImageMask(smask);

				watermarkImg = img;
			} catch (IOException e) {
				throw new ExceptionConverter(e);
			} catch (DocumentException e) {
				throw new ExceptionConverter(e);
			}

			s = p.getProperty("watermark.image.x","50");
			watermarkImgX = 50f;
			try {
				watermarkImgX = Float.parseFloat(s);
			} catch(NumberFormatException e) {
				log4j.warn("Could not parse "+s+" into float", e);
			}
			s = p.getProperty("watermark.image.y","50");
			watermarkImgY = 50f;
			try {
				// PDF places images from the bottom, so the configured percentage is inverted. A
				// value of 30 ends up 30% of the free height below the top.
				watermarkImgY = 100f - Float.parseFloat(s);
			} catch(NumberFormatException e) {
				log4j.warn("Could not parse "+s+" into float", e);
			}
		}

		wm = p.getProperty("watermark.text"); // keyword
		if(wm != null) {
			watermarkText = wm;

			s = p.getProperty("watermark.text.angle","45");
			watermarkTextAngle = 45f;
			try {
				watermarkTextAngle = Float.parseFloat(s);
			} catch(NumberFormatException e) {
				log4j.warn("Could not parse "+s+" into float", e);
			}

			s = p.getProperty("watermark.text.color","0,0,0");

			String[] rgb = new String[]{"0","0","0"};

			// All three components are taken only when the value has two commas, as in
			// "255,128,0". Any component not found stays at 0.
			idx = s.indexOf(',');
			if(idx>0) {
				rgb[0] = s.substring(0,idx).trim();
				s = s.substring(idx+1);
				idx = s.indexOf(',');
				if(idx>0) {
					rgb[1] = s.substring(0, idx).trim();
					rgb[2] = s.substring(idx+1);
				}
			}

			float[] rgbValues = new float[3];
			float value=0f;
			String rgbElement=null;

			for(int i=0;i<3;i++) {
				try {
					rgbElement = rgb[i];
					value = Float.parseFloat(rgbElement);
					// Components are clamped to 0..255 before scaling to a fraction.
					if(value>255f) value=255f;
					if(value<0f) value=0f;
					rgbValues[i]=value/256f;
				} catch(NumberFormatException e) {
					log4j.warn("Could not parse an element of rgb array: "+rgbElement+" into float", e);
				}
			}

			watermarkTextColor = new Color(rgbValues[0], rgbValues[1], rgbValues[2]);
			s = p.getProperty("watermark.text.opacity","25");
			float op = 0.25f;
			try {
				// Opacity is a percentage. For example, 25 becomes 0.25 and applies to both fill
				// and stroke.
				op = Float.parseFloat(s)/100f;
			} catch(NumberFormatException e) {
				log4j.warn("Could not parse "+s+" into float", e);
			}
			gstate.setFillOpacity(op);
			gstate.setStrokeOpacity(op);

			s = p.getProperty("watermark.text.fontsize","80");
			watermarkTextFontSize = 80f;
			try {
				watermarkTextFontSize = Float.parseFloat(s);
			} catch(NumberFormatException e) {
				log4j.warn("Could not parse "+s+" into float", e);
			}
		}
	}

	/**
	 * This maps the cell font and the header's font of the visual report setup
	 * to pdf fonts, stores the resulting pdf fonts and registers the mapping
	 * in the font mapper used for awt drawing.
	 */
	private void setupFonts() {
		DataVisualReportSetup vrs = this.data.getReportDefinition().getVisualReportSetup();
		java.awt.Font[] fonts = new java.awt.Font[] { vrs.getCellFont(), vrs.getHeaderFont() };

		/*
		 * 0 is the cell font
		 * 1 is the header font
		 */
		com.lowagie.text.Font[] iTextFonts = new com.lowagie.text.Font[2];

		BaseFont bf;
		int style=0;
		String awtFontName = null;
		String enc = "Cp1252";

		for(int i=0; i<fonts.length; i++) {
			awtFontName = fonts[i].getFontName();
			bf = fontMap.get(awtFontName);


			/*
			 * use the pdf font configured for the awt font,
			 * otherwise fall back to the default pdf font
		  	*/

			enc = "Cp1252";

			if(bf == null) { // no pdf encoding/font pair is set for the specified font
				bf = defaultBaseFont;
				enc = defaultBaseFontEnc;
			} else {
				enc = fontMapEnc.get(awtFontName);
			}


			style = 0;
			if(fonts[i].isBold())  style |= com.lowagie.text.Font.BOLD;
			if(fonts[i].isItalic())  style |= com.lowagie.text.Font.ITALIC;

			iTextFonts[i] = new com.lowagie.text.Font(bf, fonts[i].getSize2D(), style, Color.black);

			// The name is taken from the first entry of the full font name table, where index 3
			// holds the name string.
			DefaultFontMapper.BaseFontParameters bfp = new DefaultFontMapper.BaseFontParameters(bf.getFullFontName()[0][3]);

			bfp.encoding = enc ;
			bfp.embedded = false;
			bfp.pfb = null;
			bfp.ttfAfm = null;
			bfp.cached = true;
			// Registers the mapping so Graphics2D drawing of charts and painter cells uses the
			// same PDF font and encoding as the text.
			fontMapper.putName(awtFontName, bfp);
		}

		this.blackCellFont = iTextFonts[0];
		this.blackHeadFont = iTextFonts[1];
	}

	/**
	 * Return a Font of the same base font, size and style of the one chosen for
	 * the cell or the header elements, in the given color.
	 *
	 * @param header if true a font for the header is returned
	 * @param color the font color, black if null
	 * @return a Font object
	 */
	private Font getFont(boolean header, Color color) {
		if(color == null) color = Color.black;

		Font font = header ? this.blackHeadFont : this.blackCellFont;
		// The cached black fonts are reused, and a new Font is built only for another colour.
		if(!color.equals(font.color())) return new Font(font.getBaseFont(), font.size(), font.getCalculatedStyle(), color);
		return font;
	}

	private Font setFontAndSize(PdfContentByte contentByte, boolean header) {
		Font f = getFont(header, Color.black);
		BaseFont bf = f.getBaseFont();
		contentByte.setFontAndSize(bf, f.size());
		return f;
	}

	private class CellListener implements PdfPCellEvent {
		private Painter painter;
		private java.awt.Font font;

		CellListener(Painter cellPainter, java.awt.Font cellFont) {
			this.painter = cellPainter;
			this.font = cellFont;
		}

		public void cellLayout(PdfPCell  cell, Rectangle r, PdfContentByte[] canvases) {
			// Index 1 is the table background canvas, so the painter draws beneath the cell
			// borders and the text layers.
			PdfContentByte cb2 = canvases[1];
			Graphics2D g = cb2.createGraphics(pageSize.width(), pageSize.height(), fontMapper);

			java.awt.Font oldFont = g.getFont();
			Shape clip = g.getClip();

			int x = (int) r.left();

			// Graphics2D measures y downward from the page top, while PDF measures upward from the
			// bottom. pageHeight - bottom - height equals pageHeight - top, the top edge of the
			// cell in Graphics2D coordinates.
			int y = Math.round(pageSize.height() - r.bottom() - r.height());
			int ww = Math.round(r.width());
			int hh = Math.round(r.height());

			g.setClip( x,  y,  ww,  hh );

			// The translation puts the painter's origin at the cell's top-left corner, just inside
			// the left border.
			float dx = r.left() + cell.getBorderWidthLeft();
			float dy = pageSize.height() - r.top();

			AffineTransform ax = AffineTransform.getTranslateInstance(dx, dy);
			g.transform(ax);

			float h = r.height()-cell.getBorderWidthBottom()-cell.getBorderWidthTop();
			float w = r.width()-cell.getBorderWidthLeft()-cell.getBorderWidthRight();

			g.setFont(this.font);
			this.painter.paint(g, 1, 0, Math.round(w), Math.round(h));

			g.setClip(clip);
			g.setFont(oldFont);
			g.dispose();
		}
	}
}
