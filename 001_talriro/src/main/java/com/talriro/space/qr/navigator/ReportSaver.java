package com.talriro.space.qr.navigator;

import com.talriro.space.qr.data.DataResult;
import com.talriro.space.qr.data.ReportType;
import com.talriro.space.qr.data.ReportViewData;
import com.talriro.utility.Localizer;

import java.io.File;

import org.omg.CORBA.UserException;

/**
 * A utility class for creation and saving of reports.
 */
public class ReportSaver {

    /**
     * Creates a report and saves it.
     * 
     * @param res
     *            the result from which to create the report.
     * @param type
     *            the type of report.
     * @param fileName
     *            the name of the report file.
     * @param fileType
     *            file type: 0 for pdf, 1 for html, 2 for csv, 3 for rtf.
     * @param pageHeight
     *            the page height of the report.
     * @param pageWidth
     *            the page width of the report.
     * @throws UserException
     *             if creating the report fails.
     */
    public static void createReport(DataResult res, ReportType type, final String fileName, final int fileType,
            double pageHeight, double pageWidth) throws UserException {
        // Details for this report type are fetched before the result is handed to the report.
        res.fetchDetailsForType(type);
        ReportViewData report = new ReportViewData(pageWidth, pageHeight);
        report.setData(res);
        // An unlisted type builds no report body, but the file is still written.
        switch (type) {
        case COMPARISION:
            report.createComparisonReport();
            break;
        case DEVELOPMENT:
            report.createDevelopmentReport();
            break;
        case PERCENTAGE_DEVELOPMENT:
            report.createPercDevelopmentReport();
            break;
        case DEVELOPMENT_COMPARISON:
            report.createProcDevComparisonReport();
            break;
        default:
            break;
        }
        File file = new File(fileName);
        // Codes 0 to 3 select pdf, html, csv or rtf; any other code writes nothing.
        switch (fileType) {
        case 0:
            report.saveAsPdf(file);
            break;
        case 1:
            report.saveAsHtml(file, Localizer.localize(ReportSaver.class, "label.space_report", "SPACE Report"));
            break;
        case 2:
            report.saveAsCsv(file);
            break;
        case 3:
            report.saveAsRtf(file);
            break;
        default:
        }
    }
}
