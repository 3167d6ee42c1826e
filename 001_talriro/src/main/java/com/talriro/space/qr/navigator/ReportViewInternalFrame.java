/*
 * Shows one generated report inside an internal frame, using an InetSoft PreviewPane2D and a
 * ReportViewData that builds the report and does the saving. Instances come only from getInstance,
 * which gives each one an id from a class-wide counter and registers one InternalFrameAdapter that
 * forwards closing, activation and deactivation to the owning ReportViewFrame. The usual order is
 * getInstance, initInternalFrame, then setReportData; after that, zoom, paging, page format and
 * export calls act on the same preview pane and report data. Each change that alters the report
 * calls previewPane.print again so the preview shows the new report.
 */
package com.talriro.space.qr.navigator;

import com.talriro.space.qr.data.DataResult;
import com.talriro.space.qr.data.DataVisualReportSetup;
import com.talriro.space.qr.data.ReportViewData;
import com.talriro.utility.Localizer;

import inetsoft.report.ReportEnv;
import inetsoft.report.StyleConstants;
import inetsoft.report.StyleSheet;
import inetsoft.report.j2d.PreviewPane2D;

import java.awt.Container;
import java.awt.print.PageFormat;
import java.beans.PropertyVetoException;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

public class ReportViewInternalFrame extends JInternalFrame {

    private static Logger   log4j         = Logger.getLogger(ReportViewInternalFrame.class);
    private static final long serialVersionUID = 0L;

    /**
     * Numbers this frame in toString; set once in getInstance from curWindowId, so the first frame
     * gets 0, the next 1, and so on.
     */
    private int    window_id;

    // static
    private static int        curWindowId = 0;

    /**
     * Zoom factor last passed to previewPane.zoom; zoomIn and zoomOut change it by a factor of 1.5
     * within their limits.
     */
    private double currentZoom = 1.0;
    private PreviewPane2D     previewPane;
    transient private ReportViewData   reportViewData;

    private String serializationName = "";

    /**
     * Owning frame that hears about closing and activation; set in getInstance and cleared in
     * dispose.
     */
    ReportViewFrame listener;
    transient private InternalFrameAdapter internalFrameAdapter;

    // -- some static stuff
    static {
        // Runs once when the class loads, so the property is set before any preview pane is built.
        ReportEnv.setProperty("StyleReport.useCustomDriver", "true");
    }

    // --- ctor
    private ReportViewInternalFrame(String aTitle, boolean resizable, boolean closable, boolean maximizable, boolean minimizable) {
        super(aTitle, resizable, closable, maximizable, minimizable);
        // Starts the report data at A4 size; setPageFormat can change it later.
        reportViewData = new ReportViewData(StyleConstants.PAPER_A4.width, StyleConstants.PAPER_A4.height);
        previewPane = new PreviewPane2D();
        // Must follow the creation of previewPane, since it edits that pane's child components.
        deletePageSizeAndCommentButtons();
    }

    void initInternalFrame(ImageIcon icon) {
        setFrameIcon(icon);
        setResizable(true);

        getContentPane().add(previewPane);

        show();
        try {
            setMaximum(true);
        } catch (PropertyVetoException ex) {
            log4j.warn("", ex);
        }
    }

    private void deletePageSizeAndCommentButtons() {
        // Walks the pane's component tree by position: the first child, then that child's third
        // child, which holds the buttons.
        Container c = (Container) previewPane.getComponent(0);
        c = (Container) c.getComponent(2);
        // Index 2 is removed before index 1 so that the component at index 1 is still the intended
        // one; the other order would shift the list first.
        c.remove(2);
        c.remove(1);
    }

    /**
     * The only way to create a frame, since the constructor is private; the frame is resizable,
     * closable, maximizable and minimizable, and it gets its id and listener wiring here.
     */
    static ReportViewInternalFrame getInstance(String title, ReportViewFrame frameListener) {
        ReportViewInternalFrame iframe = new ReportViewInternalFrame(title,true,true,true,true);
        iframe.window_id = curWindowId++;

        iframe.listener = frameListener;
        iframe.addListener();
        return iframe;
    }

    void setReportData(DataResult result, int type) throws UserException {
        reportViewData.setData(result);
        previewPane.showStatus("");
        // Resets the rolling display to the initial value from the report definition's visual
        // setup before the report is built.
        DataVisualReportSetup vrs = reportViewData.getReportDefinition().getVisualReportSetup();
        reportViewData.setRollingDisplayType(vrs.initialRollingDisplay);
        createReport(type);
    }

    void createReport(int type) throws UserException {
        // Colours are refreshed before each build so the new report uses the current colour
        // settings.
        reportViewData.updateColors();
        // Type 2 builds the development report, 3 the percentage development report, and 4 the
        // proc-dev comparison report; any other value, such as 1 or 0, falls back to the
        // comparison report.
        switch (type) {
            case 3:
                reportViewData.createPercDevelopmentReport();
                break;
            case 4:
                reportViewData.createProcDevComparisonReport();
                break;
            case 2:
                reportViewData.createDevelopmentReport();
                break;
            default:
                reportViewData.createComparisonReport();
        }
        // Renders the built report into the preview; until this runs the pane still shows the
        // previous report.
        previewPane.print(reportViewData.getReport());
    }

    // --- INTERFACE: Listeners
    // -- PUBLIC methods
    protected void addListener() {

        // The adapter is created once and then reused, so the remove-then-add below can find the
        // same instance.
        if (internalFrameAdapter == null) {
            internalFrameAdapter = new InternalFrameAdapter() {
                public void internalFrameClosing(InternalFrameEvent e) {
                    // Lets the owning frame drop this frame from its bookkeeping as soon as the
                    // user closes it.
                    listener.removeInternalFrame(ReportViewInternalFrame.this);
                }

                public void internalFrameClosed(InternalFrameEvent e) {
                }

                public void internalFrameActivated(InternalFrameEvent e) {
                    listener.internalFrameActivated(ReportViewInternalFrame.this);
                }

                public void internalFrameDeactivated(InternalFrameEvent e) {
                    // Deactivation only asks the owner to refresh its menu items; it passes no
                    // frame.
                    listener.enableMenuItems();
                }
            };
        }
        // remove first so the adapter is never registered twice
        removeInternalFrameListener(internalFrameAdapter);
        addInternalFrameListener(internalFrameAdapter);
    }

    public void dispose() {
        // Runs the Swing dispose first, then releases this frame's own resources; no other method
        // of this frame may be called afterwards, since the fields it uses are then null.
        super.dispose();
        setFrameIcon(null);
        if (internalFrameAdapter != null) {
            removeInternalFrameListener(internalFrameAdapter);
            internalFrameAdapter = null;
        }
        //-- PreviewPane2D (SJLabs InetSoft)
        previewPane.print(new StyleSheet());
        previewPane.removeAll();
        previewPane = null;

        reportViewData.dispose();
        reportViewData = null;
        listener = null;

        //-- JInternalFrame
        getContentPane().removeAll();
        getRootPane().removeAll();
        removeAll();
        // Clears the UI delegate and root pane so the frame holds no more Swing structure.
        setUI(null);
        setRootPane(null);
    }

    public String toString() {
        // Gives text such as "Space Internal Frame 3" for the frame with id 3 when the default
        // text is used.
        return Localizer.localize(this, "msg.space_internal_frame", "Space Internal Frame ") + window_id;
    }

    PreviewPane2D getPreviewPane() {
        return previewPane;
    }

    void zoomIn() {
        // Starting at 1.0, the factor goes 1.5, 2.25, 3.375, 5.06, 7.59, then 11.39; after that
        // the check fails, so the largest reachable zoom is just over 10.
        if (currentZoom < 10.0)  // we do not allow more than 10 times zoom factor...
        {
            currentZoom *= 1.5f;
            previewPane.zoom(currentZoom);
        }
    }

    void zoomOut() {
        // Starting at 1.0, repeated division reaches 0.0585, which is still above 0.05, so one
        // more step gives about 0.039 and then no further zoom out is done.
        if (currentZoom > 0.05) {
            currentZoom /= 1.5f;
            previewPane.zoom(currentZoom);
        }
    }

    void nextPage() {
        int curPage = previewPane.getPageNumber();
        // Page numbers start at 1 and end at getPageCount; on the last page nextPage does nothing,
        // and on page 1 prevPage does nothing.
        if (curPage < previewPane.getPageCount()) {
            previewPane.gotoPage(curPage+1);
        }
    }

    void prevPage() {
        int curPage = previewPane.getPageNumber();
        if (curPage > 1) {
            previewPane.gotoPage(previewPane.getPageNumber()-1);
        }
    }

    /**
     * Offers PDF, HTML, RTF and, for some report types, CSV, then saves the report in the chosen
     * format. PDF is written straight away; the other formats first switch proc indicators to text
     * and then switch them back.
     */
    void saveAs() {

        JFileChooser chooser = new JFileChooser();

        // remove the 'All files' filter
        chooser.removeChoosableFileFilter(chooser.getFileFilter());

        PictureFileFilter[] filter = new PictureFileFilter[4];

        // now add the file formats which we support
        filter[0] = new PictureFileFilter(new String[] { "pdf" }, Localizer.localize(this, "label.acrobat", "Acrobat"));
        chooser.addChoosableFileFilter(filter[0]);

        filter[1] = new PictureFileFilter(new String[] { "html" }, Localizer.localize(this, "label.html", "HTML"));
        chooser.addChoosableFileFilter(filter[1]);

        filter[2] = new PictureFileFilter(new String[] { "rtf" }, Localizer.localize(this, "label.rich_text_format", "Rich Text Format"));
        chooser.addChoosableFileFilter(filter[2]);

        filter[3] = new PictureFileFilter(new String[] { "csv" }, Localizer.localize(this, "label.delimited_text_file", "Delimited Text File"));
        // The CSV filter is offered only when the absolute report type is below 3, for example for
        // types 1, 2, -1 or -2 but not for 3 or 4.
        int reportType = Math.abs(reportViewData.getReportType());
        if (reportType < 3) {
            chooser.addChoosableFileFilter(filter[3]);
        }

        // do not allow selection of more than one file
        chooser.setMultiSelectionEnabled(false);

        // default to ACROBAT
        chooser.setFileFilter(filter[0]);

        //show the dialog in the center of the graphic frame
        int retval = chooser.showSaveDialog(this);
        // The cast holds because the 'All files' filter was removed, so only the PictureFileFilter
        // instances added above can be chosen.
        PictureFileFilter selectedFileFilter = (PictureFileFilter) chooser.getFileFilter();

        if (retval != JFileChooser.APPROVE_OPTION) {
            return; // cancel was clicked or some other error occurred
        }

        File theFile = chooser.getSelectedFile();

        // append the filter's default extension if the name does not match it
        if ((theFile != null) && !selectedFileFilter.accept(theFile)) {
            // For example, "report" entered with the Acrobat filter becomes "report.pdf"; a name
            // the filter already accepts is left as it is.
            String fullPath = theFile.getAbsolutePath() + "." + selectedFileFilter.getDefaultExtension();
            theFile = new File(fullPath);
        }

        // just to make sure...
        if (theFile == null) {
            return; // user didn't enter name
        }

        // Filters are compared by identity with the array entries, because the chooser returns the
        // same filter objects that were added.
        if (selectedFileFilter == filter[0]) {
            reportViewData.saveAsPdf(theFile); // do the "print to PDF" via StyleReport
            return; // success, return
        }

        // before saving as HTML/RTF/delimited-text -> we disable "Proc Indicators: As Graphic"
        reportViewData.procIndAsText(true);
        // The report is re-rendered so the export sees indicators as text. If a save throws, the
        // restore below still runs.
        previewPane.print(reportViewData.getReport());

        // The finally block restores graphic indicators and re-renders even if an export throws,
        // so the preview never stays in text mode.
        try {
            if (selectedFileFilter == filter[1]) {
                reportViewData.saveAsHtml(theFile, getTitle());
            } else if (selectedFileFilter == filter[2]) {
                reportViewData.saveAsRtf(theFile);
            } else if (selectedFileFilter == filter[3]) {
                reportViewData.saveAsCsv(theFile);
            }
        } finally {
            // after saving as HTML/RTF/delimited-text -> we enable "Proc Indicators: As Graphic"
            reportViewData.procIndAsText(false);
            previewPane.print(reportViewData.getReport());
        }
    }

    boolean getBlackAndWhite() {
        return reportViewData.getBlackAndWhite();
    }

    boolean canSetToBlackAndWhite() {
        return reportViewData.canSetToBlackAndWhite();
    }

    void setBlackAndWhite(boolean bBW) {
        reportViewData.setBlackAndWhite(bBW);
    }

    ReportViewData getReportViewData() {
        return reportViewData;
    }

    PageFormat getPageFormat() {
        return reportViewData.getPageFormat();
    }

    void setPageFormat(PageFormat pageFormat) {
        reportViewData.setPageFormat(pageFormat);
        // PageFormat sizes are in points, 1/72 inch, so dividing by 72 gives inches; an A4 width
        // of about 595 points gives about 8.27.
        previewPane.setPageWidth(pageFormat.getWidth() / 72.0);
        previewPane.setPageHeight(pageFormat.getHeight() / 72.0);
        int orientation = 0;
        // Portrait is passed to the pane as 1 and every other orientation as 0.
        if (pageFormat.getOrientation() == PageFormat.PORTRAIT) {
            orientation = 1;
        }
        previewPane.setOrientation(orientation);
        // Re-rendering happens only once a report exists; before setReportData, only the stored
        // format and the pane size change.
        if (getReportViewData().getReport() != null) {
            getReportViewData().calcHeaderFooterSize();
            previewPane.print(getReportViewData().getReport());
        }
    }

    String getSerializationName() {
        return serializationName;
    }

    void setSerializationName(String serName) {
        serializationName = serName;
    }

}
