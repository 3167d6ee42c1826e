/*
 * Turns the charts and information supplied by an IPrintSupplier into a report-library style sheet
 * and either previews it in a dialog or sends it to a printer job. preparePrint picks the path,
 * and both paths build the sheet the same way. First a list of IStyleSheetElement objects is
 * filled, while the tightest vertical squeeze factor needed to fit any chart on a page is tracked.
 * Then every element is added to a fresh StyleSheet with that one factor. After either path, even
 * when it stopped early, the supplier is told to restore parameter visibility.
 */
package com.talriro.chart.spc.printing.inetsoft;

import com.talriro.chart.base.IDataSource;
import com.talriro.chart.spc.MpcChoices;
import com.talriro.chart.spc.gui.MatchingEditPanel;
import com.talriro.chart.spc.printing.IPrintSupplier;
import com.talriro.chart.spc.printing.PrintSettings;
import com.talriro.chart.spc.sample.SampleContextData;
import com.talriro.chart.spc.sample.SampleContextType;
import com.talriro.chart.views.ChartView;
import com.talriro.jfc.utility.PrintPreviewDialog;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.utility.Localizer;

import inetsoft.report.StyleConstants;
import inetsoft.report.StyleSheet;
import inetsoft.report.Win32Printer;
import inetsoft.report.j2d.JPreviewPane;
import inetsoft.report.j2d.StyleBook;
import inetsoft.report.j2d.StylePrinter;

import java.awt.Font;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * The chart printing class based on InetSoft package
 * 
 */
public final class ChartPrinter {
	
	/**
	 * Horizontal margin kept free beside each scaled chart and vertical space kept for text, in
	 * the same units as the page size.
	 */
	private static Logger log4j = Logger.getLogger(ChartPrinter.class);
	private static final double H_RESERVE_MARGIN = 0.1d;
	private static final double V_WRITTEN_SPACE = 0.9d;
	private PrintSettings printSettings;
	private IPrintSupplier printSupplier;
	
	/**
	 * Ctor
	 * @param thePrintSettings the print settings chosen with a print dialog
	 * @param thePrintSupplier the print supplier
	 */
	public ChartPrinter(PrintSettings thePrintSettings, IPrintSupplier thePrintSupplier) {
		super();
		if (thePrintSettings == null) {
			throw new IllegalArgumentException("Expected the print settings not null. Found null!");  //$NON-NLS-1$
		}
		if (thePrintSupplier == null) {
			throw new IllegalArgumentException("Expected the print supplier not null. Found null!");  //$NON-NLS-1$ 
		}
		this.printSettings = thePrintSettings;
		this.printSupplier = thePrintSupplier;
	}
	
	/**
	 * Prepares the printing operation.
	 * @param parentFrame the parent frame
	 * @param isPreviewMode if it is preview mode
	 */
	public void preparePrint(final JFrame parentFrame, boolean isPreviewMode) {
		// Pages are always laid out on A4 dimensions, and orientation is handled later by swapping
		// width and height.
		double width = StyleConstants.PAPER_A4.width;
		double height = StyleConstants.PAPER_A4.height;
		if (isPreviewMode) {
			doPreview(parentFrame, this.printSettings.isLandscape(), width, height);
		}
		else {
			doPrint(width, height);
		}
		// Runs even when preview or print returned early, so the supplier's parameter visibility
		// is always restored.
		this.printSupplier.restoreParametersVisibility();
	}
	
	private void doPreview(final JFrame parentFrame, boolean isLandscape, double width, double height) {
				
		// On Windows, preview runs only if the native printer can be opened, and on other systems
		// it always proceeds.
		boolean isPrintPreviewOk = !SomeUtilities.isWindowsOS() ||
			(SomeUtilities.isWindowsOS() && isWin32PrinterDLL(parentFrame));
		if (!isPrintPreviewOk) {
			return;
		}
		
		StyleSheet styleSheet = createStyleSheet(width, height, isLandscape);
		JPreviewPane previewPane = createPreviewPane(isLandscape, width, height);
		// Double buffering is turned off on Java 6 only while the pane renders and the dialog is
		// shown, then turned back on before the dialog is disposed.
		if (SomeUtilities.isJava6()) {
			SomeUtilities.disableDoubleBuffering(previewPane);
		}
		previewPane.print(styleSheet);
		PrintPreviewDialog previewDialog = new PrintPreviewDialog(
				parentFrame, previewPane, styleSheet);
		previewDialog.pack();
		previewDialog.setVisible(true);
		SomeUtilities.enableDoubleBuffering(previewPane);
		previewDialog.dispose();
	}

	/**
	 * Creates the preview pane instance (delegate method for doPreview)
	 * @param isLandscape whether the landscape orientation is associated
	 * @param width the initial page width
	 * @param height the initial page height
	 * @return the newly created preview pane
	 */
	private static JPreviewPane createPreviewPane(boolean isLandscape,
			double width, double height) {
		JPreviewPane previewPane = new JPreviewPane();
		// Landscape swaps width and height so the pane shows a wide page.
		if (isLandscape) {
			previewPane.setOrientation(0);
			previewPane.setPageWidth(height);
			previewPane.setPageHeight(width);
		}
		else {
			previewPane.setOrientation(1);
			previewPane.setPageWidth(width);
			previewPane.setPageHeight(height);
		}
		return previewPane;
	}
	
	private void doPrint(double width, double height) {
		PageFormat pageFormat = SomeUtilities.createPageFormat(
				1, width, height);
		PrinterJob printerJob = preparePrinterJob(pageFormat);
		if (printerJob == null) {
			return;
		}
		boolean isLandscape = (pageFormat.getOrientation() ==
			PageFormat.LANDSCAPE) || (pageFormat.getOrientation() ==
				PageFormat.REVERSE_LANDSCAPE);
		StyleSheet styleSheet = createStyleSheet(width, height, isLandscape);
		print(styleSheet, pageFormat, printerJob);
	}
	
    /**
     * pageDialog hands back the original format when the dialog is cancelled, so an equal result
     * means no job and nothing is printed. Otherwise the user's orientation and paper are copied
     * into the caller's format, and doPrint then uses it.
     */
    private static PrinterJob preparePrinterJob(PageFormat origPageFormat) {
        PrinterJob job = StylePrinter.getPrinterJob();
        PageFormat pageFormat = job.pageDialog(origPageFormat);

        if (!pageFormat.equals(origPageFormat)) {
            origPageFormat.setOrientation(pageFormat.getOrientation());
            origPageFormat.setPaper(pageFormat.getPaper());
            return job;
        }
        
        return null;
    }
    
    private static void print(StyleSheet styleSheet,
    		PageFormat origPageFormat, PrinterJob printerJob) {
        // StyleBook pages the style sheet with the chosen format, and a PrinterException is only
        // logged at debug level, so a failed print fails quietly.
        StyleBook book = new StyleBook(styleSheet, origPageFormat);

        if (printerJob != null) {
        	printerJob.setPageable(book);
        	
        	try {
        		printerJob.print();
        	}
        	catch (PrinterException ex)	{
        		ChartPrinter.log4j.debug("PrinterJob exception. Nothing for me to do :(!", ex);
        	}
        }
    }
    
	private StyleSheet createStyleSheet(double width, double height,
			boolean isLandscape) {
		List<IStyleSheetElement> ssElements = new ArrayList<IStyleSheetElement>();
		// Width and height are each reduced by 2 before layout, and the squeeze factor found while
		// filling the list is then applied to every element.
		double squeezeFactor = populateModelStyleSheet(ssElements, isLandscape, width - 2.d, height - 2.d);
		return buildStyleSheet(ssElements, squeezeFactor);
	}
	
	private static StyleSheet buildStyleSheet(List<IStyleSheetElement> ssElements, double squeezeFactor) {
		StyleSheet styleSheet = StyleSheet.createStyleSheet();
		// The font is set before any element is added, so it is the starting font for all text in
		// the sheet.
		styleSheet.setCurrentFont(new Font("Dialog", Font.PLAIN, 10));  //$NON-NLS-1$
		for (IStyleSheetElement elem : ssElements) {
			elem.add(styleSheet, squeezeFactor);
		}
		
		return styleSheet;
	}
	
	private double populateModelStyleSheet(List<IStyleSheetElement> ssElements, boolean landscape,
			double width, double height) {
		IDataSource[] dataSources = this.printSupplier.getDataSources(this.printSettings.getMpcParamChoice());
		// With no data sources, nothing is added, and factor 1 gives an empty sheet.
		if (dataSources == null) {
			return 1.d;
		}
		
		StringBuffer    header = new StringBuffer();
		// The header joins the toString of each non-null source with " + ", and no separator
		// follows the source at the last index.
		for (int i = 0; i < dataSources.length; i++) {
			if (dataSources[i] != null) {
				header.append(dataSources[i].toString());
				if (i < dataSources.length - 1) {
					header.append(" + "); // between data sources //$NON-NLS-1$
				}
			}
		}
		ssElements.add(new HeaderElement(header.toString(),
				1, 10, 2));
		ssElements.add(new HeaderSeparatorElement());
		
		// Elements come in a fixed order: header, charts, optional matching panel, optional sample
		// info, then the footer.
		double squeezeFactor = addChartAndHistoElements(ssElements, dataSources, landscape, width, height);
		
		if (this.printSettings.isWithMatchingInfo()) {
			MatchingEditPanel matchingEditPanel = this.printSupplier.getMatchingEditPanel();
			if (matchingEditPanel != null) {
				ssElements.add(new ComponentElement(matchingEditPanel));
				ssElements.add(new NewLineElement(1));
			}
		}
		if (this.printSettings.isWithSampleInfo()) {
			addCursorInfoElements(ssElements, landscape);
		}
		
		ssElements.add(new FooterSeparatorElement());
		ssElements.add(new FooterElement("{D}, {T}", "{P}/{N}",  //$NON-NLS-1$//$NON-NLS-2$ 
				Font.BOLD, 10));
		
		return squeezeFactor;
	}

	private double addChartAndHistoElements(List<IStyleSheetElement> ssElements,
			IDataSource[] dataSources, boolean landscape, double width, double height) {
		// In landscape the page's height becomes the usable width, and the reverse.
		double pageWidth = landscape ? height : width;
		double pageHeight = landscape ? width : height;
		boolean histoDisplay = this.printSettings.isWithHistograms();
		double histoHPercentage = histoDisplay ? 
				this.printSupplier.getHistogramAreaPercentage() : 0.0d;
		// Charts get the width share the histograms leave over. For example, a histogram share of
		// 0.3 leaves 0.7 for charts, and with histograms off the charts take the full width.
		double cvHPercentage = 1.f - histoHPercentage;
		double squeezeFactor = 1.d;
		for (int i = 0; i < dataSources.length; i++) {
			if (dataSources[i] != null) {
				ssElements.add(new NewLineElement(1));
				// A per-source title is printed only when there is more than one source, since the
				// header already names a single one.
				if (dataSources.length > 1) {
					ssElements.add(new TextElement(dataSources[i].toString(), 1,
							10, 1));
					ssElements.add(new NewLineElement(1));
				}
				List<ChartView> normalChartViews = this.printSupplier.getNormalChartViews(i);
				if (normalChartViews != null) {
					for (ChartView normalCV : normalChartViews) {
						if (normalCV == null) {
							continue;
						}
						squeezeFactor = Math.min(squeezeFactor, calculatedSqueezeFactor(
								ssElements, normalCV, cvHPercentage,
								pageWidth, pageHeight));
						
						if (histoDisplay) {
							// Each histogram follows its own chart, scaled to the histogram share,
							// and is then followed by a line break.
							ChartView histo = normalCV.getAssociatedChart();
							if (histo != null) {
								squeezeFactor = Math.min(squeezeFactor, calculatedSqueezeFactor(
										ssElements, histo, histoHPercentage,
										pageWidth, pageHeight));
							
								ssElements.add(new NewLineElement(1));
							}
						}
					}
					ssElements.add(new NewLineElement(1));
					// With page breaks, the common chart view closes each source's section before
					// the break. Without them, it is added once after all sources.
					if (this.printSettings.isWithPageBreak()) {
						ChartView commonXAxis = this.printSupplier.getCommonChartView();
						if (commonXAxis != null) {
							squeezeFactor = Math.min(squeezeFactor, calculatedSqueezeFactor(
									ssElements, commonXAxis, cvHPercentage,
									pageWidth, pageHeight));
							ssElements.add(new PageBreakElement());
						}
					}
				}
			}
		}
		if (!this.printSettings.isWithPageBreak()) {
			ChartView commonXAxis = this.printSupplier.getCommonChartView();
			if (commonXAxis != null) {
				squeezeFactor = Math.min(squeezeFactor, calculatedSqueezeFactor(
						ssElements, commonXAxis, cvHPercentage,
						pageWidth, pageHeight));

				ssElements.add(new NewLineElement(1));
			}
		}
		return squeezeFactor;
	}

	/**
	 * Scales a chart to hScaleFactor of the page width minus the margin, keeping its aspect ratio,
	 * and returns how much it must shrink to fit the free height. Example: page 6 by 9, share 0.7,
	 * a 400 by 300 view gives width 4.13 and height about 3.10, below 8.1, so factor 1. A 200 by
	 * 600 view gives height 12.39, so factor 8.1/12.39, about 0.65. A zero share or zero size adds
	 * nothing and returns 1.
	 */
	private static double calculatedSqueezeFactor(List<IStyleSheetElement> ssElements,
			ChartView cv, double hScaleFactor, double pageWidth, double pageHeight) {
		double squeezeFactor = 1.d;
		if ((cv != null) && (hScaleFactor != 0.0f) && (cv.getWidth() != 0) && (cv.getHeight() != 0)) {
			// reserve some horizontal margin and the vertical space used by text
			double scaleRatio = (double)cv.getHeight() / (double)cv.getWidth();
			double cvWidth = hScaleFactor * (pageWidth - H_RESERVE_MARGIN);
			double cvHeight = cvWidth * scaleRatio;
			double freeVertSpace = pageHeight - V_WRITTEN_SPACE;
			if (cvHeight > freeVertSpace) {
				squeezeFactor = freeVertSpace / cvHeight;
			}
			ssElements.add(new ScaledCVElement(cv, cvWidth, cvHeight));
					
		}
		return squeezeFactor;
	}

	private void addCursorInfoElements(List<IStyleSheetElement> ssElements, boolean landscape) {
		List<SampleContextData> items = this.printSupplier.getCursorInfo();
		int numOfLinesInOneBox = 0;
		// Line limit per text box, counting the group name and underline as 2 lines. A portrait
		// box can hold 58 items and a landscape box 28; later items in the group are dropped.
		int numOfLinesInOneBoxLimit = landscape ? 30 : 60;
		StringBuffer stringToAdd = null;
		for(int i = 0; i < items.size(); i++) {
		   SampleContextData item = items.get(i);

		   SampleContextType type = item.getType();
		   if (type == SampleContextType.HEADLINE) {
		       // With focused parameters, the first headline after the start ends the whole loop,
		       // so only the first parameter's info is printed.
		       if(this.printSettings.getMpcParamChoice() == MpcChoices.FOCUSED_PARAMS
		    		   && i != 0) {
		           //do not add this headline description
		           break;
		      }
		       
		   }
		   else if (type == SampleContextType.GROUP) {
		         
			   // A new group closes the previous group's box, resets the line count and adds
			   // spacing after it.
			   if (stringToAdd != null) {
				   ssElements.add(new TextBoxElement(stringToAdd.toString(), 0,
						   8, 1));
				   stringToAdd = null;
				   numOfLinesInOneBox = 0;
				   
				   ssElements.add(new SpaceElement(10));
			   }
		        
			   SampleContextData prevItem = items.get(i - 1);
			   // The headline is printed only when it comes right before a group. Otherwise it
			   // produces no output.
			   if (prevItem.getType() == SampleContextType.HEADLINE) {
				   ssElements.add(new NewLineElement(2));
		         
				   ssElements.add(new TextElement(items.get(i-1).getName(), 1,
						   10, 1));
				   ssElements.add(new NewLineElement(1));
			   }
		        
			   stringToAdd = new StringBuffer(items.get(i).getName());
			   stringToAdd.append("\n_________________________"); //$NON-NLS-1$
			   numOfLinesInOneBox += 2;
		     
		   }
		   else if (type == SampleContextType.ITEM
				   && numOfLinesInOneBox < numOfLinesInOneBoxLimit && stringToAdd != null) {
			   stringToAdd.append("\n" + item.getName() + " = " + item.getValue()); //$NON-NLS-1$ //$NON-NLS-2$
			   numOfLinesInOneBox++;
		    }
		}
	    // add the last if needed
		if (stringToAdd != null) {
			ssElements.add(new TextBoxElement(stringToAdd.toString(), 0,
					8, 1));
			ssElements.add(new SpaceElement(10));
		
			stringToAdd = null;
		}
		ssElements.add(new NewLineElement(1));
	}
	
	private static boolean isWin32PrinterDLL(JFrame parentFrame) {
		Win32Printer printer = null;
		try {
			// Any Error raised while opening the native printer is caught, a message is shown, and
			// false is returned. A printer that does open is closed again right away, since this
			// is only a check.
			printer = Win32Printer.getPrinter(0);
		}
		catch(Error err) {
		    JOptionPane.showMessageDialog(parentFrame,
		       Localizer.localize(ChartPrinter.class, "msg.no_win32printer.dll",//$NON-NLS-1$
		               "Your SPACE Client is not installed " +
		               "correctly. The file \"Win32Printer.dll\" is missing.\n" +//$NON-NLS-1$
		               "Please contact your system administrator."));//$NON-NLS-1$
		    
		}
		if (printer != null) {
			printer.close();
			return true;
		}
		return false;

	}
}
