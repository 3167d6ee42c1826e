/*
 * Stand-in for inetsoft.report.PDFPrinter of the commercial report library inetsoft.report, which
 * no registry serves. Written from the calls of this project only; the PDF is made by iText
 * (com.lowagie), each page drawn through its Java2D graphics.
 */
package inetsoft.report;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes printed pages into a PDF stream: a report prints onto the job of getPrintJob, then close
 * ends the file.
 */
public class PDFPrinter {
	private final OutputStream os;
	private boolean compressText = true;
	private boolean compressImage = true;
	private double pageWidth = 8.5;
	private double pageHeight = 11;
	private Document document;
	private PdfWriter writer;
	private boolean oldCompress;

	/**
	 * @param out the stream the PDF is written to
	 */
	public PDFPrinter(OutputStream out) {
		this.os = out;
	}

	/** @param b true to compress the page contents */
	public void setCompressText(boolean b) {
		this.compressText = b;
	}

	/** @param b true to store images as JPEG, false to keep them lossless */
	public void setCompressImage(boolean b) {
		this.compressImage = b;
	}

	/**
	 * @param w page width in inches
	 * @param h page height in inches
	 */
	public void setPageSize(double w, double h) {
		this.pageWidth = w;
		this.pageHeight = h;
	}

	/**
	 * @return a printer job whose default page has the page size, and whose pages go into the PDF
	 */
	public PrinterJob getPrintJob() {
		return new PdfJob();
	}

	/**
	 * Ends the PDF; a PDF without printed pages gets one blank page.
	 * @throws IOException if the PDF cannot be written
	 */
	public void close() throws IOException {
		if (this.document == null) {
			startPage((float) (this.pageWidth * 72), (float) (this.pageHeight * 72));
		}
		this.writer.setPageEmpty(false);
		try {
			this.document.close();
		}
		finally {
			Document.compress = this.oldCompress;
		}
	}

	private void startPage(float w, float h) throws IOException {
		Rectangle size = new Rectangle(w, h);
		if (this.document == null) {
			this.document = new Document(size, 0, 0, 0, 0);
			try {
				this.writer = PdfWriter.getInstance(this.document, this.os);
			}
			catch (DocumentException ex) {
				throw new IOException(ex.getMessage(), ex);
			}
			// the iText switch for compressed page contents is global: it is set while this PDF is
			// written and put back by close
			this.oldCompress = Document.compress;
			Document.compress = this.compressText;
			this.document.open();
		}
		else {
			this.document.setPageSize(size);
			this.writer.setPageEmpty(false);
			this.document.newPage();
		}
	}

	/**
	 * The job drawing each page into the PDF.
	 */
	private final class PdfJob extends PrinterJob {
		private Pageable pageable;
		private Printable printable;
		private PageFormat printableFormat;
		private String jobName = "report"; //$NON-NLS-1$
		private boolean cancelled;

		@Override
		public void setPrintable(Printable p) {
			setPrintable(p, defaultPage());
		}

		@Override
		public void setPrintable(Printable p, PageFormat pf) {
			this.printable = p;
			this.printableFormat = pf;
			this.pageable = null;
		}

		@Override
		public void setPageable(Pageable book) {
			this.pageable = book;
			this.printable = null;
		}

		/**
		 * Shows no dialog and always returns true, unlike the JDK PrinterJob, which asks the user
		 * and returns false when the dialog is cancelled.
		 */
		@Override
		public boolean printDialog() {
			return true;
		}

		/**
		 * Shows no dialog and returns the given format unchanged, unlike the JDK PrinterJob, which
		 * returns a new format with the user's changes, or the original one only when the dialog
		 * is cancelled.
		 */
		@Override
		public PageFormat pageDialog(PageFormat page) {
			return page;
		}

		@Override
		public PageFormat defaultPage(PageFormat page) {
			PageFormat pf = (PageFormat) page.clone();
			Paper paper = new Paper();
			paper.setSize(PDFPrinter.this.pageWidth * 72, PDFPrinter.this.pageHeight * 72);
			paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
			pf.setOrientation(PageFormat.PORTRAIT);
			pf.setPaper(paper);
			return pf;
		}

		/**
		 * Returns the same page object as given, unlike the JDK PrinterJob, which returns a clone
		 * adjusted to fit the current printer.
		 */
		@Override
		public PageFormat validatePage(PageFormat page) {
			return page;
		}

		@Override
		public void print() throws PrinterException {
			for (int i = 0; !this.cancelled; i++) {
				Printable p;
				PageFormat pf;
				if (this.pageable != null) {
					if (i >= this.pageable.getNumberOfPages()) {
						return;
					}
					p = this.pageable.getPrintable(i);
					pf = this.pageable.getPageFormat(i);
				}
				else if (this.printable != null) {
					p = this.printable;
					pf = this.printableFormat;
				}
				else {
					return;
				}
				if (!printPage(p, pf, i)) {
					return;
				}
			}
		}

		private boolean printPage(Printable p, PageFormat pf, int idx) throws PrinterException {
			float w = (float) pf.getWidth();
			float h = (float) pf.getHeight();
			try {
				startPage(w, h);
			}
			catch (IOException ex) {
				throw new PrinterException(ex.getMessage());
			}
			Graphics2D g = PDFPrinter.this.writer.getDirectContent().createGraphics(w, h, new DefaultFontMapper(),
					PDFPrinter.this.compressImage, 0.95f);
			try {
				return p.print(g, pf, idx) == Printable.PAGE_EXISTS;
			}
			finally {
				g.dispose();
			}
		}

		@Override
		public void setCopies(int copies) {
			// a PDF holds one copy
		}

		@Override
		public int getCopies() {
			return 1;
		}

		@Override
		public String getUserName() {
			return System.getProperty("user.name"); //$NON-NLS-1$
		}

		@Override
		public void setJobName(String name) {
			this.jobName = name;
		}

		@Override
		public String getJobName() {
			return this.jobName;
		}

		@Override
		public void cancel() {
			this.cancelled = true;
		}

		@Override
		public boolean isCancelled() {
			return this.cancelled;
		}
	}
}
