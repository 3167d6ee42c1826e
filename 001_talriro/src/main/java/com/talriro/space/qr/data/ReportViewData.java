/*
 * Builds printable reports from the flat per-entry arrays of a DataResult and exports them to PDF,
 * HTML, RTF or CSV. setData must run first: it takes the result, clones its report definition and
 * loads the colours. One create method then groups consecutive entries into DataReportingRow
 * objects and, for the development kinds, fills missing report cycles. It wraps the rows in a
 * Swing table model, sorts them with SortFilter and adds sub-tables, cross-tabs or a chart to a
 * fresh StyleSheet2D. setHeaderFooter and calcHeaderFooterSize turn header and footer content into
 * page margins, using the page format from the constructor or setPageFormat. The saveAs methods
 * and getReport read the report built last; rollingDisplayType, asText and the presenters control
 * how process-index cells are shown and sorted.
 */
package com.talriro.space.qr.data;

import com.talriro.space.CamDecimalFormat;
import com.talriro.space.core.SpaceSystemProperties;
import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataExkeyValueExclude;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.space.data.DataObject;
import com.talriro.utility.CamVector;
import com.talriro.utility.ExceptionWrapper;
import com.talriro.utility.Localizer;
import com.talriro.version.Versions;

import inetsoft.report.Comparer;
import inetsoft.report.Margin;
import inetsoft.report.PDFPrinter;
import inetsoft.report.Painter;
import inetsoft.report.Presenter;
import inetsoft.report.Size;
import inetsoft.report.StyleSheet;
import inetsoft.report.TableElement;
import inetsoft.report.TableLens;
import inetsoft.report.filter.CrossTabFilter;
import inetsoft.report.filter.DateComparer;
import inetsoft.report.filter.SortFilter;
import inetsoft.report.internal.StyleCore;
import inetsoft.report.io.Builder;
import inetsoft.report.io.DelimitedFormatter;
import inetsoft.report.io.HTMLFormatter;
import inetsoft.report.io.RTFFormatter;
import inetsoft.report.j2d.StyleSheet2D;
import inetsoft.report.lens.RotatedTableLens;
import inetsoft.report.lens.SubTableLens;
import inetsoft.report.lens.TableChartLens;
import inetsoft.report.lens.swing11.JTableLens;
import inetsoft.report.painter.BooleanPresenter;
import inetsoft.report.painter.PresenterPainter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * wraps the result of a report
 */
public final class ReportViewData
{ static Logger log4j=Logger.getLogger(ReportViewData.class);
  /**
   * Group-by value that the result arrays use for the total row. Every create method that reads
   * the piv arrays rewrites it in place to SUM before grouping, so comparers and cells only ever
   * see SUM.
   */
  private static final String SUM_SERVER = "__SUM__";
  /**
   * Display label for the total row. GroupByComparer forces it to the front when its sumFirst flag
   * is set, and with hideGroupKey it is the only group value kept.
   */
  private static final String SUM = "ALL";

  /**
   * Image heights in pixels that pick the header and footer image scaling. Up to 35 the image is
   * added at its own size. At 80 the height becomes 0.5 + (80-35)/150 = 0.8 inch, and at 200 it
   * becomes 0.5 + 0.5 + (200-110)/450 = 1.2 inch.
   */
  private static final double PIC_HEIGHT_THRESHOLD1 = 35.;
  private static final double PIC_HEIGHT_THRESHOLD2 = 110.;

  /**
   * Set by setData. Its parent's parent is the report definition, and its parent's children are
   * the sibling results that rows are matched to by id.
   */
  private DataResult dataResult;
  /**
   * Clone of the definition taken in setData. Every create method reads its setups, process
   * indexes and query template from here.
   */
  private DataReportDefinition reportDefinition;
  /**
   * 0 until a create method runs. It becomes 1 for comparison, -2 for development, 3 for
   * percentage development, and 4 (or -4 with page breaks) for development comparison.
   * setHeaderFooter adds a heading line only for positive values, and resizeChartForType3 acts
   * only on 3.
   */
  private int reportType = 0;

  private PageFormat pageFormat;
  /**
   * Built anew by each create method and null after dispose; getReport and the saveAs methods read
   * it.
   */
  private StyleSheet2D report;

  /**
   * Default cell formats for a process index without its own pattern. The integer form is chosen
   * when every error-free value of the column has no fraction.
   */
  final static DecimalFormat processIndexFormat = new DecimalFormat ("#0.00;-#0.00");
  final static DecimalFormat processIndexIntFormat = new DecimalFormat ("#0;-#0");
  /**
   * Formats the limits appended to the percentage-development column headers in
   * PercDevelopmentModel.setPid.
   */
  final static DecimalFormat percDevFormat = new DecimalFormat ("# ##0.##");

  /**
   * Header and footer strings kept by setHeaderFooter so that the HTML export can write them as
   * plain paragraphs.
   */
  String headerText1;
  String footerText1;
  String footerText2;
  /**
   * Sizes in inches that setHeaderFooter measures and calcHeaderFooterSize turns into margins;
   * headerStringWidth stays 0 when there is no header text.
   */
  private double headerStringWidth;
  private double headingFontHeight;
  private double headerHeightBase;
  private double footerHeight;

  /**
   * Panel used only to get FontMetrics for a font, so text heights can be measured without a
   * visible component.
   */
  private static Component componentForFontMetrics = new JPanel();

  /**
   * Element id of the chart added by createPercDevelopmentReport; resizeChartForType3 looks the
   * chart up by it.
   */
  private String chartId;
  /**
   * Page size in inches. Set by the constructor and by setPageFormat, and used for the chart size
   * and for the PDF fallback page format.
   */
  double pageWidth;
  double pageHeight;

  /**
   * Values accepted by setRollingDisplayType. The create methods switch temporarily to
   * NORMAL_AND_ROLLING while adding tables and then restore the previous value.
   */
  public static final int ROLLING_DISPLAY_TYPE_NORMAL = 1;
  public static final int ROLLING_DISPLAY_TYPE_NORMAL_AND_ROLLING = 2;
  public static final int ROLLING_DISPLAY_TYPE_NORMAL_AND_TREND = 3;
  private int rollingDisplayType = ROLLING_DISPLAY_TYPE_NORMAL;
  /**
   * Reset to false by the create methods that read rolling values, and set once any entry's data
   * reports rolling values; isRollingResults and getProcIndCompareValue read it.
   */
  private boolean hasRollingResults = true;
  /**
   * When true, getProcIndData returns text strings instead of Data objects for rolling and trend
   * display; set through procIndAsText.
   */
  private boolean asText;

  /**
   * One presenter per process-index column of the last comparison or development report, each set
   * up with that column's values, format and limits.
   */
  RollingAndTrendPresenter[] procIndPresenters;

  private boolean blackAndWhite;

  /**
   * Copied from the visual setup's comparison or development flag, and set to true for the
   * development comparison report.
   */
  private boolean coloredProcIndKeysAllowed;

  /**
   * Filled by updateColors; getColor uses row 0 for foreground and row 1 for background colours,
   * indexed by the caller.
   */
  Color[][] colors;
  
  /**
   * Draws the Graphics column of comparison and development reports and holds the axis ranges and
   * limit lines set during a create method.
   */
  ReportViewBarPresenter barPresenter;

  /**
   * @param pageW the page width in [inches]
   * @param pageH the page height in [inches]
   */
  public ReportViewData (double pageW, double pageH)
  {
    pageWidth = pageW;
    pageHeight = pageH;
    // Builds margins of 15 mm left and right and 20 mm top and bottom for the given size, so the
    // header and footer sizes can be computed before any call to setPageFormat.
    pageFormat = getDefaultPageFormat( pageWidth, pageHeight);
    // Acts only when reportType is 3 and a chart id exists, so it changes nothing here.
    resizeChartForType3();
  }

  /**
   * Returns the name of the group-by key, or "" when it is hidden, unset or not found. A negative
   * group key id selects a dat key by its absolute value; for example -5 matches the dat key with
   * id 5.
   */
  private String getGroupByText (boolean hideGroupKey)
  {
    if( hideGroupKey)
      return "";

    // Both key lists come from the definition's parent LDS, so the search covers only keys defined
    // there.
    List<DataLDSDatKey> datKeys = reportDefinition.getParentLds().getDatKeys();
    List<DataLDSExKey> exKeys = reportDefinition.getParentLds().getExKeys();

    int groupkeyId = reportDefinition.getGroupKeyId();

    // Id 0 means no grouping, which matches the hideGroupKey rule used by createComparisonReport.
    if (groupkeyId == 0) return "";

    if (groupkeyId < 0)
    {
      for (int i = 0; i < datKeys.size(); i++)
      {
        DataLDSDatKey datkey = datKeys.get (i);
        if (datkey.getId() == -groupkeyId)
          return datkey.getName();
      }
      return "";
    }
    else
    {
      // A positive id names an ex key. The template is needed to exclude ex keys that it already
      // filters on.
      DataQueryTemplate qt = reportDefinition.getQueryTemplate();
      // no read permission on query template
      if( qt == null)
        return "(group by key)";

      List<DataExkeyValueExclude> qtExkeyVector = qt.getExkeyVector();

      for (int j = 0; j < exKeys.size(); j++)
      {
        boolean definedInQt = false;
        DataLDSExKey ldsExkey = exKeys.get (j);

        for (int i = 0; i < qtExkeyVector.size(); i++)
        {
          DataChannelExkey qtExkey = qtExkeyVector.get (i);
          if (ldsExkey.getId() == qtExkey.getId())
          {
            definedInQt = true;
            break;
          }
        }
        // Only ex keys absent from the template's own ex key list can be the group key; a listed
        // key with the same id is passed over.
        if (!definedInQt && ldsExkey.getId() == reportDefinition.getGroupKeyId())
        {
          return ldsExkey.getName();
        }
      }
    }

    return "";
  }


  /**
   * Adds header and footer elements to report and records their heights in inches, then sets the
   * margins through calcHeaderFooterSize. It needs report and reportDefinition set, so it runs
   * inside the create methods after the new StyleSheet2D exists.
   */
  private void setHeaderFooter( String headerText, ReportViewTablePresenter.MiniTable.Values headerTable, String footerText, String footerText2)
  {
    DataVisualReportSetup vrs = reportDefinition.getVisualReportSetup();

    // A null or empty footer text adds no footer text element and no height.
    boolean printFooterText = ( footerText != null && footerText.length() > 0);

    double headerHeight = 0;
    double printHeight = 0;

    int align=1;
    int h=0;
    Size s;
    Image img = null;

    // Font height in points divided by 72 gives inches, the unit of all size fields and margins
    // here.
    FontMetrics headingFontMetrics = componentForFontMetrics.getFontMetrics( vrs.getHeaderFont());
    headingFontHeight = headingFontMetrics.getHeight() / 72.;

    // Every font change below is undone at the end, so the caller's current font stays in effect
    // for the tables added afterwards.
    Font oldFont = report.getCurrentFont();

    // The assignments inside the condition only run in order while the previous test holds. The
    // image is fetched only when headerAlign is not 0, and h stays 0 when the image is null.
    boolean isHeaderImg = vrs.headerAlign != 0
                          && (img= vrs.getHeaderImage().getImage()) != null
                          && (h=img.getHeight(null)) > 0;

    // Maps the configured alignment to the report alignment code: 1 and 2 are kept, and any other
    // non-zero value becomes 4.
    if( isHeaderImg)
    {
      if (vrs.headerAlign == 1)
        align= 1;
      else if (vrs.headerAlign == 2)
        align= 2;
      else
        align= 4;
    }

    // The legend table takes code 2 unless the image already uses 2, in which case the legend
    // takes 4.
    int legendAlign = 2;
    if( align == 2)
      legendAlign=4;

    // The element with the smaller alignment code is added first. An image at 1 or 2 precedes the
    // legend, and an image at 4 follows it.
    boolean imageFirst = align < legendAlign;
    // Two passes with imageFirst toggled at the end, so the image and the legend are each handled
    // once in the chosen order; a missing image or legend makes its pass add nothing.
    for( int i=0;i<2; ++i)
    { if( imageFirst)
      { if( isHeaderImg && img != null)
        { report.setCurrentAlignment( align);
          // Keeps the height of a legend added in the first pass, so a taller legend still sets
          // the header height.
          double legendHeight = printHeight;
          printHeight=0.5;
          String elementId;
          // Small images go in at their natural size; larger ones get a height that grows more
          // slowly above 110 pixels (see the worked numbers at PIC_HEIGHT_THRESHOLD1).
          if( h > PIC_HEIGHT_THRESHOLD1)
          { if( h > PIC_HEIGHT_THRESHOLD2)
            { printHeight += 0.5;
              printHeight += (h-PIC_HEIGHT_THRESHOLD2) / 450.;
            }
            else
              printHeight += (h-PIC_HEIGHT_THRESHOLD1) / 150.;
            // Scales the width by the same factor as the height so the image keeps its aspect
            // ratio.
            double w = printHeight * img.getWidth(null) / h;
            elementId = report.addHeaderImage( img, w, printHeight);
          }
          else
            elementId = report.addHeaderImage( img);
          // The preferred size is in points; the next statement converts it to inches.
          s = report.getElement(elementId).getPreferredSize();
          // The preferred size in points replaces the computed height, so the header height
          // matches what is printed; a taller legend added first keeps its height.
          printHeight = Math.max( legendHeight, s.height/72.);
        }
      }
      else
      { if( headerTable != null)
        { report.setCurrentAlignment( legendAlign);
          // Passes the mini-table Values object as a header object; only
          // createProcDevComparisonReport gives a non-null legend.
          String elementId = report.addHeaderObject( headerTable);
          s = report.getElement(elementId).getPreferredSize();
          // Keeps the larger of the image height and the legend height, since both sit side by
          // side in the same header band.
          if( printHeight < s.height / 72f)
            printHeight = s.height / 72f;
        }
      }
      imageFirst = !imageFirst;
    }
    // headerHeight collects the image or legend band, the two separators and, for positive report
    // types, one heading line.
    headerHeight += printHeight;

    // header separator lines
    String elementId = report.addHeaderSeparator( 0);
    s = report.getElement( elementId).getPreferredSize();
    headerHeight += s.height / 72.0;

    elementId = report.addHeaderSeparator( 4097);
    s = report.getElement( elementId).getPreferredSize();
    headerHeight += s.height / 72.0;

    // Positive report types (comparison, percentage development, and development comparison
    // without page breaks) reserve one more heading line of space.
    if( reportType > 0)
      headerHeight+=headingFontHeight;
    // The base excludes the header text rows; calcHeaderFooterSize adds headingFontHeight once per
    // wrapped row of header text.
    headerHeightBase = headerHeight;

    headerStringWidth = 0;
    // Non-empty header text is centred with code 2, and its measured width later decides how many
    // rows it wraps to.
    if( headerText != null && headerText.length() > 0)
    { if( vrs.getHeaderFont() != null)
        report.setCurrentFont( vrs.getHeaderFont());
      headerText1 = headerText;
      report.setCurrentAlignment( 2);
      elementId = report.addHeaderText( headerText);
      s = report.getElement( elementId).getPreferredSize();
      // The measured text height replaces the font estimate only when it is larger, so a heading
      // row never gets less than the font height.
      if( headingFontHeight < s.height / 72.0)
        headingFontHeight = s.height / 72.0;
      headerStringWidth = s.width/72.0;
    }

    // footer height
    footerHeight = 0;

    // footer text
    if( printFooterText)
    { footerText1 = footerText;
      report.setCurrentAlignment( 1);
      if( vrs.getCellFont() != null)
        report.setCurrentFont( vrs.getCellFont());
      elementId = report.addFooterText( footerText);
      s = report.getElement( elementId).getPreferredSize();
      footerHeight += s.height / 72.0;
    }

    // footer separator line
    elementId = report.addFooterSeparator( 4097);
    s = report.getElement( elementId).getPreferredSize();
    footerHeight += s.height / 72.0;

    // The footer image and the report-name line below are added with the header font when one is
    // set.
    if( vrs.getHeaderFont() != null)
        report.setCurrentFont( vrs.getHeaderFont());

    // footer image
    if( vrs.footerAlign != 0
                          && (img=vrs.getFooterImage().getImage()) != null
                          && (h=img.getHeight(null)) > 0)
    { if (vrs.footerAlign == 1)
        align= 1;
      else if (vrs.footerAlign == 2)
        align= 2;
      else
        align= 4;
      // Same alignment mapping as the header image; a zero footerAlign or an image with no height
      // adds no footer image.
      report.setCurrentAlignment( align);
      // Same scaling as the header image: 0.5 inch plus a share of the pixel height above each
      // threshold.
      printHeight=0.5;
      if( h > PIC_HEIGHT_THRESHOLD1)
      { if( h > PIC_HEIGHT_THRESHOLD2)
        { printHeight += 0.5;
          printHeight += (h-PIC_HEIGHT_THRESHOLD2) / 450.;
        }
        else
          printHeight += (h-PIC_HEIGHT_THRESHOLD1) / 150.;

        double w = printHeight * img.getWidth(null) / h;
        elementId = report.addFooterImage( img, w, printHeight);
      }
      else
        elementId = report.addFooterImage( img);
      s = report.getElement( elementId).getPreferredSize();
      footerHeight += s.height / 72.0;
      // The blank line after the image is not added to footerHeight.
      report.addFooterNewline( 1);
    }

    report.setCurrentAlignment( 1);
    // The footer line is the report name, followed by two spaces and the cycle text when one is
    // given; the field keeps the combined text for the HTML export.
    String footerLine = reportDefinition.getName();
    if( footerText2 != null)
      footerLine += "  " + footerText2;
    this.footerText2 = footerLine;
    elementId = report.addFooterText( footerLine);
    s = report.getElement( elementId).getPreferredSize();
    footerHeight += s.height / 72.0;

    // The page counter text goes in its own element, and its height is not added to footerHeight.
    report.setCurrentAlignment( 4);
    report.addFooterText( "{P}/{N}");

    report.setCurrentFont( oldFont);

    // Must follow the height bookkeeping above, because the margins are derived from
    // headerHeightBase, headingFontHeight, headerStringWidth and footerHeight.
    calcHeaderFooterSize();
  }

  /**
   * Turns the measured header and footer heights plus the page format's non-printable borders into
   * the report's header position, footer position and margins, all in inches.
   */
  public void calcHeaderFooterSize ()
  {
    // The imageable width in inches is the line length available to the header text.
    double effectiveWidth = pageFormat.getImageableWidth () / 72.0;

    // rowNr becomes the smallest n with n*width >= textWidth + (n-1)*0.5, charging half an inch
    // per extra row. For width 7.0 and text 15.0: n=1 gives 7<15, n=2 gives 14<15.5, and n=3 gives
    // 21>=16, so 3 rows; no header text gives 0 rows.
    int rowNr = 0;
    if (headerStringWidth > 0.0)
    {
      rowNr++;

      for (;
           rowNr * effectiveWidth < headerStringWidth + (rowNr - 1) * 0.5;
           rowNr++);
    }

    // Imageable x and y are in points; dividing by 72 gives the distance of the printable area
    // from the left and top edges in inches.
    double y = pageFormat.getImageableY ();
    double x = pageFormat.getImageableX ();

    // The bottom and right distances are what remains of the page after the origin and the
    // imageable size.
    double headerFromEdge = y / 72.;
    double footerBottomFromEdge =
      (pageFormat.getHeight () - y - pageFormat.getImageableHeight ()) / 72.;
    double leftMargin = x / 72.;
    double rightMargin =
      (pageFormat.getWidth () - x - pageFormat.getImageableWidth ()) / 72.;

    // The footer starts above the bottom border by its own height, so the bottom margin and the
    // footer position use the same sum.
    report.setFooterFromEdge (footerBottomFromEdge + footerHeight);
    report.setHeaderFromEdge (headerFromEdge);

    // Adds a hundredth of an inch to the top margin, below the header band.
    double offset = 0.01;

    // Top margin = top border + header band + one heading line per wrapped row + offset. With a
    // 0.79 in border, a 0.6 in band, a 0.2 in heading and 2 rows it is 0.79+0.6+0.4+0.01 = 1.8
    // inches.
    report.setMargin (new Margin (headerFromEdge + headerHeightBase + (headingFontHeight
      * rowNr) + offset,
                                  leftMargin, footerBottomFromEdge + footerHeight,
                                  rightMargin));
  }

  /**
   * Zero-pads numbers to six digits so they sort correctly as string map keys; 3 becomes "000003"
   * and sorts before "000012".
   */
  private static DecimalFormat sixDigits = new DecimalFormat( "000000");

  /**
   * Key order in the TreeMap is query-group number, then group value, then cycle label, which is
   * the series-by-series order that fillCycleGaps walks.
   */
  private static void addToMap( TreeMap<String,DataReportingRow> map,
                                DataReportingRow row)
  { String key = sixDigits.format( row.queryGroupQueryNum) + row.groupByVal + row.formattedDate;
    // A second row with the same query, group and cycle label is logged as an error and dropped;
    // the row already in the map is kept.
    DataReportingRow existing = map.get( key);
    if( existing == null)
      map.put( key, row);
    else
      log4j.error( "---internal error!!!!!!!!!!!!!!!!!!!!");
  }

  /**
   * @param cycle the report cycle to use
   * @param minDate the minimal date to display
   * @param maxDate the maximal date to display
   * @return the cycle limits going back from maxDate, ending with the last one not before minDate
   */
  private static Date[] getCycleLimits( DataReportCycle cycle, Date minDate, Date maxDate)
  { List<Date> cycleLimits = new CamVector();
    // The limits run newest first, starting with maxDate itself.
    cycleLimits.add( maxDate);
    GregorianCalendar cal = new GregorianCalendar();
    cal.setTime( maxDate);
    // HOURLY steps by hours and MONTHLY by months; every other granularity steps by days.
    ReportGranularity granularity = cycle.getRepGranularity();
    // Negated so that Calendar.add moves backwards in time.
    int interval = -cycle.getRepInterval();
    // For a 7-day interval with maxDate T and minDate T-20 days it yields T, T-7 and T-14; T-21 is
    // before minDate and ends the loop.
    while( true)
    { switch( granularity)
      { case HOURLY:
          cal.add( Calendar.HOUR_OF_DAY, interval);
          break;
        case MONTHLY:
          cal.add( Calendar.MONTH, interval);
          break;
        default:
          cal.add( Calendar.DAY_OF_YEAR, interval);
      }
      // A limit that equals minDate is still added, because only a strictly earlier date stops the
      // loop.
      if( cal.getTime().before( minDate))
        break;
      cycleLimits.add( cal.getTime());
    }
    // The result has at least one entry, maxDate, even when minDate is after maxDate.
    return cycleLimits.toArray( new Date[ cycleLimits.size()]);
  }

  /**
   * @param d the selEndTime to format
   * @param cycleLimits the cycle number limits as obtained by getCycleLimits()
   * @return the group by column name for the report date d
   */
  protected static String getFormattedDate( Date d, Date[] cycleLimits)
  { for( int i=0; i<cycleLimits.length; ++i)
    { if( d.after( cycleLimits[i]))
        return "C" + sixDigits.format( cycleLimits.length-i);
    }
    // The label counts how many limits lie strictly before d, so later dates get larger,
    // zero-padded labels. With limits T, T-7, T-14: a d in (T-14, T-7] gives C000001, a d in (T-7,
    // T] gives C000002, and d at or before T-14 reaches this return with C000000.
    return "C"+sixDigits.format( 0);
  }

  /**
   * Gives every row a cycle label and adds an empty row for each cycle a (query-group number,
   * group value) series lacks, then returns all rows ordered by series and by cycle, oldest first.
   * With fewer than two rows the input list comes back unchanged, and formattedDate is not set.
   */
  protected static List<DataReportingRow> fillCycleGaps( DataReportCycle cycle,
                                                               List<DataReportingRow> vect)
  { List<DataReportingRow> gaps = new CamVector();
    // Collected apart from the map and inserted after the walk, because a TreeMap iterator in use
    // must not see the map change.
    int i;
    if( vect.size() < 2)
      return vect;
    // Ordered by addToMap's key, so rows of one series are adjacent and in cycle order.
    TreeMap<String,DataReportingRow> map = new TreeMap<String,DataReportingRow>();

    // Starts min at the current time and max at the epoch, so the first real date narrows both.
    Date minDate = new Date();
    Date maxDate = new Date(0);
    for( i=0; i<vect.size(); ++i)
    { DataReportingRow row = vect.get( i);
      Date tmpDate = row.result.getSelEndTime();
      if( tmpDate.before( minDate))
        minDate = tmpDate;
      if( tmpDate.after( maxDate))
        maxDate = tmpDate;
    }

    // The limits cover the whole span from the newest date back to the oldest.
    Date[] cycleLimits = getCycleLimits( cycle, minDate, maxDate);
    // Each row's label comes from its own selEndTime; rows in the same cycle of the same series
    // collide and only the first survives.
    for( i=0; i<vect.size(); ++i)
    { DataReportingRow row = vect.get( i);
      row.formattedDate = getFormattedDate( row.getSelEndTime(), cycleLimits);
      addToMap( map, row);
    }

    // Both lists run oldest first, in reverse of cycleLimits, with one label per limit; this is
    // the sequence every series is expected to contain.
    List<String> formattedDateVector = new CamVector();
    List<Date> dateVector = new CamVector();
    for( i=cycleLimits.length-1; i>=0; --i)
    { dateVector.add( cycleLimits[i]);
      formattedDateVector.add( getFormattedDate( cycleLimits[i], cycleLimits));
    }

    // loop through all data to create holes
    boolean continueLoop = true;
    // When the previous step made a gap, the current row has not been matched yet and must be
    // tested again for the next expected label.
    boolean lastWasHole = false;
    Iterator<String> keysIterator = map.keySet().iterator();
    // Only a starting value; since lastWasHole is false, the first pass replaces it with the first
    // key from the iterator.
    DataReportingRow row = map.get( map.firstKey());
    while( continueLoop)
    { continueLoop = false;
      // A new series starts from the next unconsumed row unless the last step of the previous
      // series left one pending.
      if( !lastWasHole)
        // grab next row
        row = map.get( keysIterator.next());

      // The series identity is taken from the first row of the run, and every gap created below
      // copies it.
      String curGroupByVal = row.groupByVal;
      DataQuery curQuery = row.query;
      int curQueryId = row.queryId;
      int curQueryGroupQueryNum = row.queryGroupQueryNum;

      // a hole is now defined as having the same groupby key and query key, but a possibly different date
      lastWasHole = true;
      // Trace for series A with labels C0 and C2 out of C0..C2: C0 matches, C1 meets row C2 and
      // makes a gap, and C2 then matches the kept row.
      for( i=0; i<dateVector.size(); ++i)
      { String sCurDate = formattedDateVector.get( i);
        Date currDate = dateVector.get(i);

        // in case it was a gap last time, the current row is kept
        if( !lastWasHole)
        { if( keysIterator.hasNext())
            row = map.get( keysIterator.next());
        }

        // A row whose label matches the expected one is consumed, and the next step fetches a new
        // row.
        lastWasHole = false;
        if( !row.formattedDate.equals( sCurDate))
        { lastWasHole = true;
        }
        // A row from another series means the current series ran out of rows; the remaining labels
        // become gaps and the outer loop starts the new series with that row.
        if( row.queryGroupQueryNum != curQueryGroupQueryNum
            || !row.groupByVal.equals( curGroupByVal))
        { lastWasHole = true;
          // unequal queries and groups always cause the loop to continue
          continueLoop = true;
        }

        // Gap rows keep the series data but have no result or process-index data; emptyRow makes
        // the table models return null for their value cells.
        if( lastWasHole)
        { // create the gap
          DataReportingRow gapRow = new DataReportingRow();
          gapRow.queryGroupQueryNum = curQueryGroupQueryNum;
          gapRow.queryId = curQueryId;
          gapRow.query = curQuery;
          gapRow.groupByVal = curGroupByVal;
          gapRow.formattedDate = sCurDate;
          gapRow.setSelEndTime( currDate);
          gapRow.emptyRow = true;
          gaps.add( gapRow);
        }
      }
      // Any unread key starts another series pass; when the map is exhausted, the last series is
      // still padded to the newest label before the loop ends.
      if( keysIterator.hasNext())
        continueLoop = true;
    }

    // insert all gaps
    for( i=0; i<gaps.size(); ++i)
    { row = gaps.get(i);
      addToMap( map, row);
    }

    keysIterator = map.keySet().iterator();
    List<DataReportingRow> rows = new CamVector();
    while( keysIterator.hasNext())
    { row = map.get( keysIterator.next());
      rows.add( row);
    }

    // A fresh list in map key order: query-group number, group value, cycle label.
    return rows;
  }

  /**
   * Must be called before any create method. The result's parent must be a DataObject whose parent
   * is the report definition; otherwise the cast fails.
   */
  public void setData (DataResult result)
  { this.dataResult = result;
    DataReportDefinition r =
      (DataReportDefinition) ( (DataObject) dataResult.getParent()).getParent();
    // The create methods read the cloned definition, not the one in the data tree.
    reportDefinition = r.clone();
    // Loads the colours that getColor reads.
    updateColors();
  }

  /**
   * Re-reads the colours from the definition's visual setup; getColor uses the arrays loaded by
   * the latest call.
   */
  public void updateColors()
  { DataVisualReportSetup vrs = reportDefinition.getVisualReportSetup();
    colors = vrs.getPIColors();
  }

  /**
   * The position of an id in the array is the query's number within the query group, which becomes
   * queryGroupQueryNum.
   */
  private static int[] getQueryIds( List<DataQuery> queries)
  { int[] ids = new int[ queries.size()];
    for( int i=0; i<queries.size(); ++i)
    { DataQuery query = queries.get( i);
      ids[i] = query.getId();
    }
    return ids;
  }

  /**
   * Builds the full comparison report into report; the lens that the reduced form returns is not
   * needed here.
   */
  public void createComparisonReport() throws UserException
  { createComparisonReport( false);
  }

  @SuppressWarnings("unchecked")
  TableLens createComparisonReport( boolean reducedVersion) throws UserException
  { reportType = 1;
    int i,j,k;
    int row_num = 0;
    List<DataReportingRow> rows = new CamVector();
    DataReportingRow row = new DataReportingRow();
    DataVisualReportSetup vrs = reportDefinition.getVisualReportSetup();
    // Read by isColoredProcIndKeysAllowed and applies to the whole report.
    coloredProcIndKeysAllowed = vrs.useColorComparison;

    // Each column is read both as DataProcess.Column (process-index key, bar number) and as
    // ColumnComparison (sort number), so they must be ColumnComparison objects.
    List<?> procCompInds = reportDefinition.getProcessComparison().getColumns();
    // With no group key the group column is hidden as well, and then only the SUM entries are
    // kept.
    boolean hideGroupKey = reportDefinition.getProcessComparison().isHideGroupKey()
      || reportDefinition.getGroupKeyId() == 0;
    int procIndKeyNr = procCompInds.size();

    // All per-column arrays share the index of the column in procCompInds.
    String[] keys = new String[procIndKeyNr];
    String[] keysShort = new String[procIndKeyNr];
    DecimalFormat[] formats = new DecimalFormat[procIndKeyNr];
    DecimalFormat[] integerFormats = new DecimalFormat[procIndKeyNr];
    boolean[] isInteger = new boolean[procIndKeyNr];
    boolean[] bCalcMaxValue = new boolean[procIndKeyNr];
    double[] maxValue = new double[procIndKeyNr];
    boolean[] bCalcMinValue = new boolean[procIndKeyNr];
    double[] minValue = new double[procIndKeyNr];
    List<DataProcessIndex> processIndexes = reportDefinition.getProcessIndexes();

    // create key-pid entry for later use
    TreeMap<String,DataProcessIndex> procIndMap = new TreeMap<String,DataProcessIndex>();
    for( i=0; i<processIndexes.size(); ++i)
    { DataProcessIndex pi = processIndexes.get( i);
      procIndMap.put( pi.getKey(), pi);
    } // end for i

    // When no process index matches a key, its short name and formats stay null and its min and
    // max stay 0 with no recalculation.
    for (i = 0; i < procIndKeyNr; i++)
    {
      keys[i] = ((DataProcess.Column) procCompInds.get (i)).getProcIndKey();
      Double d = null;
      DataProcessIndex pi = procIndMap.get( keys[i]);
      if( pi != null)
      { keysShort[i] = pi.getShortName();
      
        // set decimal formats.
        String fmt = pi.getFormat();
        // A configured pattern fixes the format. Without one, the two-decimal default is used,
        // with an integer fallback that stays possible until a fractional value appears.
        if( fmt != null && fmt.length() != 0)
        { formats[i] = createDecimalFormat( fmt);
          integerFormats[i] = null;
          isInteger[i] = false;
        }
        else
        { formats[i] = processIndexFormat;
          integerFormats[i] = processIndexIntFormat;
          isInteger[i] = true;
        }

        // A configured max is kept as is; otherwise the maximum is computed from the error-free
        // values, starting from negative infinity.
        d = pi.getMax();
        if( d == null)
        { bCalcMaxValue[i] = true;
          maxValue[i] = Double.NEGATIVE_INFINITY;
        }
        else
        { bCalcMaxValue[i] = false;
          maxValue[i] = d.doubleValue();
        }

        // The same rule applies to the minimum, which starts from Double.MAX_VALUE when computed.
        d = pi.getMin();
        if( d == null)
        { bCalcMinValue[i] = true;
          minValue[i] = Double.MAX_VALUE;
        }
        else
        { bCalcMinValue[i] = false;
          minValue[i] = d.doubleValue();
        }
      }
    }

    // The running keys decide when an entry starts a new row; entries of one row must be adjacent
    // in the result arrays.
    int curReportId = -1;
    String curGroupByVal = "";
    int curQueryId = -1;

    DataQueryGroup queryGroup = reportDefinition.getQueryGroup();
    DataQueryTemplate qt = reportDefinition.getQueryTemplate();

    // Without read permission on the template, rows get no query and show "(no perm.)".
    DataQueriesNode queriesNode = qt == null ? null : ( DataQueriesNode)qt.getQueriesNode();
    
    // Without a query group, queryGroupQueryNum is the query id itself.
    int[] queryIds = null;
    List<DataQuery> queryGroupQueries = null;
    if( queryGroup != null)
    { queryGroupQueries = queryGroup.getQueries();
      queryIds = getQueryIds( queryGroupQueries);
    }

    // Parallel arrays with one entry per report, query, group value and process index; all are
    // indexed by i below.
    String[] proc_ind_key = dataResult.getPivProcIndKey();
    int[] report_id_tmp = dataResult.getPivReportId();
    int[] query_id = dataResult.getPivQueryId();
    String[] group_by_key_val = dataResult.getPivGroupByKeyVal();
    double[] rep_proc_ind_value = dataResult.getPivProcIndValue();
    String[] rep_proc_ind_errtxt = dataResult.getPivProcIndErrTxt();
    double[] valueRolling = dataResult.getPivValueRolling();
    String[] errtxtRolling = dataResult.getPivErrTxtRolling();
    row_num = report_id_tmp.length;

    // Becomes true at the first entry that carries rolling values.
    hasRollingResults = false;
    for (i = 0; i < row_num; i++)
    {
      // Changes the entry in the array obtained from the result, so later reads through that array
      // see SUM.
      if( group_by_key_val[i].equals( SUM_SERVER))
        group_by_key_val[i] = SUM;

      // With a hidden group key only the total entries pass, which gives one row per report and
      // query.
      if( !hideGroupKey || group_by_key_val[i].equals( SUM))
      { 
        // A new row starts when the report id, group value or query id differs from the previous
        // kept entry.
        if (curReportId != report_id_tmp[i]
            || ! (curGroupByVal.equals (group_by_key_val[i]))
            || curQueryId != query_id[i])
        {
          curReportId = report_id_tmp[i];
          curGroupByVal = group_by_key_val[i];
          curQueryId = query_id[i];

          row = new DataReportingRow();
          row.reportId = curReportId;
          row.groupByVal = curGroupByVal;
          row.queryId = curQueryId;
          row.procIndData = new RollingAndTrendPresenter.Data[keys.length];
          // Resolved through the queries node; a null query shows "(no perm.)" and yields no ex
          // key values.
          row.query = queriesNode == null ? null : queriesNode.getQueryFromId( curQueryId);

          List<DataChannelExkey> v = row.query!=null ? row.query.getExkeyVector() : null;
          
          // The query's position in the group sets the row's sort rank; a query absent from the
          // group leaves -1.
          if( queryIds != null)
          { for( j=0; j<queryIds.length; ++j)
            { if( queryIds[j] == curQueryId)
              { row.queryGroupQueryNum = j;
                break;
              }
            }            
          }
          else
            row.queryGroupQueryNum = curQueryId;
          // A row whose query is not in the query group is not added to rows.
          if( row.queryGroupQueryNum < 0)
            continue;
          rows.add (row);
        }

        // The entry's value goes to the first column with the same process-index key; entries with
        // keys not in the report are dropped.
        String key = proc_ind_key[i];
        for (j = 0; j < procIndKeyNr; j++)
        {
          if (keys[j].equals (key))
          {
            double d = rep_proc_ind_value[i];
            // Entries with error text are still stored but do not affect min, max or the integer
            // test.
            if( rep_proc_ind_errtxt[i].length() == 0)
            { if( bCalcMaxValue[j] && maxValue[j] < d)
                maxValue[j] = d;
              if( bCalcMinValue[j] && minValue[j] > d)
                minValue[j] = d;
              // Any fractional value switches the column to the full format; 3.0 keeps the integer
              // format and 3.5 does not.
              if( isInteger[j] && Double.compare( d, (int)d) != 0)
                isInteger[j] = false;
            }
            // Data holds the value, its error text and the rolling value with its error text.
            row.procIndData[j] = new RollingAndTrendPresenter.Data (d, rep_proc_ind_errtxt[i], valueRolling[i], errtxtRolling[i]);
            // Once the flag is set, this and later entries get the index's greater-is-better
            // direction.
            if( !hasRollingResults && row.procIndData[j].hasRollingValues())
              hasRollingResults = true;
            if( hasRollingResults)
            { DataProcessIndex pi = procIndMap.get( key);
              if( pi != null)
                row.procIndData[j].setGreaterIsBetter( pi.isGreaterBetter());
            }
            break;
          }
        }
      }
    }

    // orderByNum gives the sort priority as its magnitude and the direction as its sign; 0 means
    // the column is not sorted on. barNum > 0 puts the column into the Graphics bars.
    int[] order = new int[procIndKeyNr];
    int[] order0 = new int[procIndKeyNr];
    short[] bar = new short[procIndKeyNr];
    int order_num = 0;
    int bar_num = 0;

    for (i = 0; i < procIndKeyNr; i++)
    {
      DataProcessComparison.ColumnComparison c =
        (DataProcessComparison.ColumnComparison)
        procCompInds.get (i);

      order[i] = order0[i] = c.getOrderByNum();
      if (order[i] != 0)
        order_num++;

      bar[i] = c.getBarNum();
      if (bar[i] > 0)
        bar_num++;
    }

    int[] orders = new int[order_num];
    int[] bars = new int[bar_num];

    // Picks columns by decreasing |orderByNum| and fills orders from the back, so orders[0] has
    // the smallest magnitude. For orders {0,-3,1,2} the result is {2,3,1}.
    int max = 0;
    int max_index = 0;
    // With equal magnitudes the strict comparison takes the lower index first, which puts it later
    // in orders.
    while (order_num > 0)
    {
      max = 0;
      max_index = 0;
      for (i = 0; i < order.length; i++)
      {
        if (max < Math.abs (order[i]))
        {
          max = Math.abs (order[i]);
          max_index = i;
        }
      }
      order_num--;
      orders[order_num] = max_index;
      order[max_index] = 0;
    }

    // Filled from the back, so bars lists the bar columns by descending index; bar {1,0,2,1} gives
    // bars {3,2,0}.
    for (i = 0; i < bar.length; i++)
    {
      if (bar[i] > 0)
      {
        bar_num--;
        bars[bar_num] = i;
      }
    }

    // Only takes effect when no sort columns are set; see the row-splitting loop below.
    boolean pageBreakBetweenQueries = reportDefinition.getProcessComparison().isPbBetweenQueries();

    // build the report
    report = new StyleSheet2D();
    report.addPresenter( Boolean.class, new BooleanPresenter());
    // The bar presenter gets the bar flags per column and the bar column list in the order
    // computed above.
    barPresenter = new ReportViewBarPresenter (vrs);
    barPresenter.setDrawingTypes( bar, bars);
    if( reportDefinition.getProcessComparison().isMultipleAxes())
      barPresenter.setType2();

    // The reduced form also registers the bar presenter with the result, sized for the first row.
    if( reducedVersion)
    { dataResult.setCellRendererPanel( barPresenter);
      if( rows.size() > 0)
        barPresenter.setPreferredSize( barPresenter.getPreferredSize( rows.get( 0)));
    }

    // Passes the current black-and-white flag to the new bar presenter.
    setBlackAndWhite( getBlackAndWhite());

    // One axis range per bar, indexed like bars.
    double dMin, dMax;
    double lmtMin[] = new double[bars.length];
    double lmtMax[] = new double[bars.length];
    for (i = 0; i < bars.length; i++)
    {
      dMin = minValue[bars[i]];
      dMax = maxValue[bars[i]];
      // An empty range is widened by one unit. A computed minimum moves down, otherwise the
      // maximum moves up; for min = max = 5 with a computed minimum the range becomes 4 to 5.
      if (dMin >= dMax)
      {
        if (bCalcMinValue[bars[i]])
        {
          dMin = dMax - 1.0;
        }
        else
        {
          dMax = dMin + 1.0;
        }
      }
      // The widened range is also written back to the per-column arrays.
      minValue[bars[i]] = lmtMin[i] = dMin;
      maxValue[bars[i]] = lmtMax[i] = dMax;
    }
    // The bar presenter receives one minimum and one maximum per entry of bars.
    barPresenter.setMinMaxValues( lmtMin, lmtMax);
    
    // The limit process index gives the centering limit lines; its position within bars tells the
    // presenter which bar they belong to.
    String lmtKey = reportDefinition.getProcessComparison().getLmtProcIndKey();
    for (j = 0; j < procIndKeyNr; j++)
    {
      if (lmtKey.equals (keys[j]))
      {
        // Without a matching process index no limit values are set, but the bar position is still
        // searched.
        DataProcessIndex pi = procIndMap.get( lmtKey);
        if( pi != null)
        { Double[] centeringLimits = new Double[3];
          centeringLimits[0] = pi.getLimit1();
          centeringLimits[1] = pi.getLimit2();
          centeringLimits[2] = pi.getLimit3();
          barPresenter.setCenteringLimitValues( centeringLimits);
        }
        
        for (i = 0; i < bars.length; i++)
        {
          if (bars[i] == j)
          {
            barPresenter.setCenteringLimitIndex( i);
            break;
          }
        }
        break;
      }
    }
    // The line styles are set even when no limit process index matched.
    barPresenter.setCenteringLimitLineStyles( vrs.getLimitLineStyles());

    // The percentage text reports, per limit, the share of reports on the good side of that limit.
    String percKey = reportDefinition.getProcessComparison().getPercProcIndKey();
    String percText = "";

    String compStr = "";
    // compStr stays empty when the key has no process index, and then no percentage text is built.
    DataProcessIndex pi = procIndMap.get( percKey);
    if( pi != null)
      compStr = pi.isGreaterBetter() ? ">" : "<";

    // idx is the position of the key in the pcl arrays, which hold the per-limit fractions.
    int idx = -1;
    String[] pids = dataResult.getPclProcIndKey();
    for (i = 0; i < pids.length; i++)
    {
      if (pids[i].equals (percKey))
      {
        idx = i;
        break;
      }
    }

    // The reduced version needs no header or footer texts.
    String cycleText = null;
    if( !reducedVersion)
    { if (idx >= 0 && compStr.length() > 0 && pi != null)
      {
        // The text starts with the short name and gets one part per limit that is set.
        percText = pi.getShortName() + ": ";
  
        String percText2 = "";
        double limit;
        double piLimit;
  
        // The fractions are on the greater-is-better side; for a smaller-is-better index the
        // complement is shown, so 0.25 becomes 75 "% <" the limit.
        limit = dataResult.getPclCentLimtPerc1()[idx];
  
        DecimalFormat format = new DecimalFormat ("##0.##");
        if (! (DataProcessIndex.isNoLimit (pi.getLimit1())))
        {
          piLimit = pi.getLimit1();
          // Applied per limit, before scaling to percent.
          if (!pi.isGreaterBetter())
            limit = 1.0 - limit;
          limit *= 100.0;
  
          percText2 += format.format (limit) + "% " + compStr + " " +
            format.format (piLimit);
        }
  
        limit = dataResult.getPclCentLimtPerc2()[idx];
        if (! (DataProcessIndex.isNoLimit (pi.getLimit2())))
        {
          piLimit = pi.getLimit2();
          if (!pi.isGreaterBetter())
            limit = 1.0 - limit;
          limit *= 100.0;
  
          // Parts are joined with a semicolon and spaces.
          if( percText2.length() > 0)
            percText2 += ";   ";
          percText2 += format.format (limit) + "% " + compStr + " " +
            format.format (piLimit);
        }
  
        limit = dataResult.getPclCentLimtPerc3()[idx];
        if (! (DataProcessIndex.isNoLimit (pi.getLimit3())))
        {
          piLimit = pi.getLimit3();
          if (!pi.isGreaterBetter())
            limit = 1.0 - limit;
          limit *= 100.0;
  
          if( percText2.length() > 0)
            percText2 += ";   ";
          percText2 += format.format (limit) + "% " + compStr + " " +
            format.format (piLimit);
        }
        // Without any limit part the text becomes null, so setHeaderFooter adds no footer text.
        if( percText2.length() > 0)
          percText += percText2;
        else
          percText = null;
      }
      // Type "F" shows the start and end of the selection; other types show only the end time.
      cycleText = dataResult.getType() + " - ";
      if (dataResult.getType().equals ("F"))
        cycleText += "from " + DataResult.formatDateForFreeReport(
          dataResult.getSelStartTime()) + " to " +
          DataResult.formatDateForFreeReport(dataResult.getSelEndTime());
      else
        cycleText += DataResult.formatDate(dataResult.getSelEndTime());
    }

    // Column layout: 0 query id, 1 query-group number, 2 parameter, then one column per varying ex
    // key, the group column, Graphics, the process indexes and finally the row object.
    ComparisonModel model = new ComparisonModel (rows);

    // An empty group text later drops the group column from the printed tables.
    String groupByText = getGroupByText( hideGroupKey);
    model.setGroupByColHeader( groupByText);    
    model.setProcIndKeys( keysShort);
    // Ex keys whose filter is "*" differ per query and get their own columns; the others are fixed
    // and are listed in the header.
    List<DataExkeyValueExclude> varExkeys = new CamVector();
    List<DataExkeyValueExclude> constExkeys = new CamVector();
    // Without template access a message is printed and no ex key columns exist.
    if( qt == null)
    { report.setCurrentAlignment( 2);
      report.addText( Localizer.localize
          (this, "msg.no_read_permission_on_query_template",
          "No read permission on query template"));
    }
    else
    { List<DataExkeyValueExclude> allExkeys = qt.getExkeyVector();
      for( i=0; i<allExkeys.size(); ++i)
      { DataExkeyValueExclude vex = allExkeys.get( i);
        if( vex.getFilter().equals( "*"))
          varExkeys.add( vex);
        else
          constExkeys.add( vex);
      }
    }
    // Rebuilds the headers with one column per varying ex key.
    model.setExKeyFilters( varExkeys);
    model.setBars( bars);

    // A JTable supplies the row height and row margin that the bar presenter uses for its cell
    // size.
    JTable table = new JTable (model);
    int rowHeight = table.getRowHeight();
    barPresenter.setDefaultHeight( rowHeight);
    barPresenter.setRawMargin( 1+table.getRowMargin());
    
    // CamTableLens wraps cells with presenters in CamPresenterPainter and formats the others.
    JTableLens lens = new CamTableLens (table);
    lens.setColAutoSize (true);
    lens.setRowAutoSize (true);

    // Reads the cell font without a null check, so the visual setup must supply one.
    barPresenter.setFontHeight( vrs.getCellFont().getSize());

    // set decimal formats
    int groupByColNr = model.getFixHeaders().length + model.getExKeyFilterIDs().length;
    DecimalFormat[] formatters = new DecimalFormat[procIndKeyNr];
    // Process-index columns use alignment code 4 and the integer or full format decided while
    // reading the values.
    for (i = 0; i < procIndKeyNr; i++)
    { lens.setColAlignment (i+groupByColNr + 2, 4);
      formatters[i] = isInteger[i] ? integerFormats[i] : formats[i];
      lens.setFormat (i+groupByColNr + 2, formatters[i]);
    }

    // set font
    if (vrs.getCellFont() != null)
      lens.setFont (vrs.getCellFont());
    // The header font is used for header row 0 and for text added to the report afterwards.
    if (vrs.getHeaderFont() != null)
    {
      lens.setRowFont (0, vrs.getHeaderFont());
      report.setCurrentFont( vrs.getHeaderFont());
    }

    // mapColumns redirects the sort on an additional process-index column to the real column it
    // stands for; identity elsewhere.
    int glFirstExkeyColNr = 0;
    int[] mapColumns = new int[lens.getColCount()];
    int virtualKeyNr = 0;

    // The first varying ex key column follows the 3 fixed columns.
    glFirstExkeyColNr = model.getFirstExkeyColNr();

    for( i=0; i<mapColumns.length; ++i)
      mapColumns[i] = i;

    // Additional process-index keys are counted as virtual; their own columns are left out of the
    // printed and reduced tables.
    for( i=0; i<keys.length; ++i)
    { String key = keys[i];
      // A virtual key with an unknown prefix, or an _EK_ id not among the varying ex keys, sorts
      // on column 0.
      if( DataProcess.isAdditionalPI( key))
      { mapColumns[i+groupByColNr + 2] = 0;
        ++virtualKeyNr;

        // _GK_ sorts on the group column and _PN_ on the parameter column; _EK_ parses the id
        // after the 4-character prefix and finds that ex key's column.
        if( key.startsWith( "_GK_"))
          mapColumns[i+groupByColNr + 2] = groupByColNr;
        else if( key.startsWith( "_PN_"))
          mapColumns[i+groupByColNr + 2] = 2;
        else if( key.startsWith( "_EK_"))
        { int keyId = Integer.parseInt(key.substring( 4));
          for( k=0; k<varExkeys.size(); ++k)
          { DataExkeyValueExclude ek = varExkeys.get( k);
            if( ek.getId() == keyId)
            { mapColumns[i+groupByColNr + 2] = glFirstExkeyColNr + k;
              break;
            }
          }
        }
      }
    }
    // Sort keys: the ordered columns by priority, then the query-group number, then the group
    // value.
    int[] cols = new int[ orders.length + 2];
    for( i=0; i<orders.length; ++i)
      cols[i] = mapColumns[ orders[i]+groupByColNr + 2];
    // The query-group number column keeps the query order of the query group.
    cols[ orders.length] = 1;
    cols[ cols.length-1] = groupByColNr;
    SortFilter sortedTbl = new SortFilter( lens, cols);

    // The group column sorts ascending with the SUM row first.
    sortedTbl.setComparer( groupByColNr, new GroupByComparer (true, true));
    // Each ordered column gets its own direction: positive orderByNum is ascending.
    for( i=0; i<orders.length; ++i)
    { if( cols[i] > groupByColNr)
      { NumberComparer doubleComparer = new NumberComparer( order0[ orders[i]] > 0);
        // The formatter lets the comparer parse formatted strings back into numbers; the index
        // turns the column number back into the process-index index.
        doubleComparer.setFormatter( formatters[ cols[i] - groupByColNr-2]);
        sortedTbl.setComparer( cols[i], doubleComparer);
      }
      else
        sortedTbl.setComparer( cols[i], new GroupByComparer( order0[orders[i]] > 0, false));
    }

    // generate stylesheet for report
    DataQuery query;
    DataChannelExkey chex;
    DataExkeyValueExclude vex;

    // Header rows are skipped; data rows start here.
    int curRow = sortedTbl.getHeaderRowCount();

    // create presenters
    procIndPresenters = new RollingAndTrendPresenter[ procIndKeyNr];
    // One presenter per process-index column, each holding a back reference to this object for
    // colours and display settings.
    for (i = 0; i < procIndKeyNr; i++)
      procIndPresenters[i] = new RollingAndTrendPresenter(this);
    // The presenters measure with the cell font.
    FontMetrics fm = componentForFontMetrics.getFontMetrics( vrs.getCellFont());
    for (i = 0; i < procIndKeyNr; i++)
    { int colNr = i+groupByColNr + 2;
      boolean greaterIsBetter = true;
      j = sortedTbl.getHeaderRowCount();

      // The presenter receives every value of its column in sorted order, including nulls from
      // missing entries.
      List<Object> vv = new CamVector();
      for (; j < sortedTbl.getRowCount(); j++)
        vv.add (sortedTbl.getObject (j, colNr));

      pi = procIndMap.get( keys[i]);

      if( pi != null)
        greaterIsBetter = pi.isGreaterBetter();

      // The lens format serves as both format arguments.
      Format fmt = lens.getFormat( colNr);

      procIndPresenters[i].initialize( fm, vv, fmt, fmt, greaterIsBetter);
      Double[] pr_limit = new Double[3];
      if( pi != null)
      { pr_limit[0] = pi.getLimit1();
        pr_limit[1] = pi.getLimit2();
        pr_limit[2] = pi.getLimit3();
      }
      // The limits stay null when the key has no process index.
      procIndPresenters[i].setLimits( pr_limit);
      lens.setPresenter( colNr, procIndPresenters[i]);
    }
    // Makes the sort pick up the presenters and formats set after it was created.
    sortedTbl.refresh();

    TableLens retVal = null;
    // The reduced lens keeps every real column in sorted order except virtual process-index
    // columns and, if hidden, the group column; it still includes the columns before the parameter
    // and the row object.
    if( reducedVersion)
    { int cc = sortedTbl.getColCount();
      // The column count drops by one per virtual key and by one more for a hidden group column,
      // matching what the loop below selects.
      int colNr = cc-virtualKeyNr;  // colNr for col with comparison stuff
      if( hideGroupKey)
        colNr--;
      int col[] = new int[ colNr];
      j=0;
      for( i=0; i<cc; ++i)
      { if( hideGroupKey && i == groupByColNr)
          continue;
        // Columns redirected by mapColumns are virtual and are left out.
        if( mapColumns[i]==i)
          col[j++]=i;
      }
      // The reduced view always starts in the plain value display.
      rollingDisplayType = ROLLING_DISPLAY_TYPE_NORMAL;
      retVal = new SubTableLens( sortedTbl, null, col);
      return retVal;
    }

    // For each varying ex key, checks whether every query of the group uses the same filter; a
    // common value goes into the header and its column is dropped.
    String[] glKeyValues = new String[ varExkeys.size()];
    boolean[] glKeyDiffers = new boolean[ varExkeys.size()];
    for( j=0; j<varExkeys.size(); ++j)
    { glKeyValues[j] = null;
      glKeyDiffers[j] = false;
      vex = varExkeys.get( j);
      // Without a query group no value is found and no ex key is marked as differing.
      for( k=0; queryGroupQueries!=null && k<queryGroupQueries.size(); ++k)
      { query = queryGroupQueries.get( k);
        List<DataChannelExkey> v = query.getExkeyVector();
        for( i=0; i<v.size(); ++i)
        { chex = v.get( i);
          // Stops scanning at the first differing filter; a key missing from a query is ignored.
          if( chex.getId() == vex.getId() && !glKeyDiffers[j])
          { if( glKeyValues[j] == null)
              glKeyValues[j] = chex.getFilter();
            else if( !glKeyValues[j].equals( chex.getFilter()))
            { glKeyDiffers[j] = true;
              break;
            }
          }
        }
        if( glKeyDiffers[j])
          break;
      }
    }

    // The header lists the fixed ex keys as name: filter, then the varying keys shared by all
    // queries.
    report.setCurrentAlignment( 2);
    int glCurExkey = 0;
    StringBuilder sb = new StringBuilder();
    for( i=0; i< constExkeys.size(); ++i)
    { vex = constExkeys.get( i);
      if( glCurExkey > 0)
        sb.append( ", ");
      sb.append( vex.getName()).append( ": ").append( vex.getFilter());
      ++glCurExkey;
    }
    // glSameCount counts the ex key columns dropped from the printed tables.
    int glSameCount = 0;
    for( i=0; i<varExkeys.size(); ++i)
    { if( !glKeyDiffers[i])
      { ++glSameCount;
        if( glCurExkey > 0)
          sb.append( ", ");
        vex = varExkeys.get( i);
        sb.append( vex.getName()).append( ": ").append( glKeyValues[i]);
        ++glCurExkey;
      }
    }
    String headerString = sb.toString();

    // Printed columns: all minus query id and query-group number, minus shared ex keys, minus
    // virtual keys, minus the row object and, with no group text, minus the group column.
    int colCount = sortedTbl.getColCount() - 2 - glSameCount -virtualKeyNr;
    colCount--;
    if( groupByText.length() == 0)
      colCount--;
    int[] subTableCols = new int[ colCount];

    int glOffset = 0;
    // Walks columns 2 to second last; shared ex keys, an empty group column and virtual keys shift
    // the remaining columns left by glOffset, and the Graphics column is kept.
    for( i=2; i<sortedTbl.getColCount()-1; i++)
    { if( i>=glFirstExkeyColNr && i<groupByColNr
          && !glKeyDiffers[ i-glFirstExkeyColNr])
        glOffset++;
      else if( i==groupByColNr && groupByText.length()==0)
        glOffset++;
      else if( i>groupByColNr+1 && i<sortedTbl.getColCount()-1 && DataProcess.isAdditionalPI( keys[i-groupByColNr-2]))
        ++glOffset;
      else if( i<sortedTbl.getColCount()-1)
        subTableCols[i-2-glOffset] = mapColumns[i];
    }
    
    // Always true here, since the reduced version has already returned.
    if( !reducedVersion)
      setHeaderFooter( headerString, null, percText, cycleText);

    // The tables are added in rolling display mode, and the previous mode is restored once they
    // are in the report.
    int origRollType = rollingDisplayType;
    rollingDisplayType = ROLLING_DISPLAY_TYPE_NORMAL_AND_ROLLING;

    // Each pass adds one table with the next block of rows.
    while (curRow < sortedTbl.getRowCount())
    {
      // A page break goes before every table except the first when page breaks between queries are
      // on.
      if (curRow > sortedTbl.getHeaderRowCount() && pageBreakBetweenQueries)
        report.addPageBreak();

      // Column 0 holds the query id of the block's first row.
      curQueryId = ( (Integer) sortedTbl.getObject (curRow, 0)).intValue();
      int min = curRow;
      int qId = -1;
      // The block ends at the next query id only when no sort columns exist and page breaks are
      // on; in every other case it runs to the last row, giving one table.
      do{
        curRow++;
        if( curRow >= sortedTbl.getRowCount())
          break;
        qId = ( (Integer) sortedTbl.getObject (curRow, 0)).intValue();
      }while(
          orders.length > 0
          || !pageBreakBetweenQueries
          || (curQueryId == qId)
          );
      // Row indexes of the block in the sorted table.
      int[] subTableRows = new int[curRow - min];
      for (i = min; i < curRow; i++)
        subTableRows[i - min] = i;
      
      // The slice keeps only the printed columns worked out above.
      TableLens t = new SubTableLens( sortedTbl, subTableRows, subTableCols);
      ReportViewStyle4 style = new ReportViewStyle4( t, vrs, this);
      // The first process-index column of the slice is colCount minus its real process-index
      // columns; the bar flags tell the style which columns may be coloured.
      style.setColoredProcessIndexIndexes( colCount - procIndKeyNr + virtualKeyNr, bars, bar);
      
      // The Graphics column sits just before the first process-index column.
      DataResult.setUpGraphicsCellsInterconnections( colCount - procIndKeyNr + virtualKeyNr - 1, style.getHeaderRowCount(), style);

      report.setCurrentTableLayout( 0);
      report.setCurrentAlignment( 2);
      report.addTable (style);
    }
    // The bar presenter is set on the Graphics column only after all tables have been added.
    lens.setPresenter( groupByColNr + 1, barPresenter);
    
    rollingDisplayType = origRollType;
    
    lens.refresh();

    // Always null on this path; only the reduced version returns a lens.
    return retVal;
  }

  public void createDevelopmentReport() throws UserException
  { reportType = -2;
    int i,j;
    String cycleType = dataResult.getType();
    int row_num = 0;
    DataReportingRow row = new DataReportingRow();
    DataVisualReportSetup vrs = reportDefinition.getVisualReportSetup();
    // Read by isColoredProcIndKeysAllowed.
    coloredProcIndKeysAllowed = vrs.useColorDevelopment;

    // The setup whose report interval equals the result type is used; when none matches, the
    // method returns and report keeps its previous content.
    DataProcessDevelopment[] arr = reportDefinition.getProcessDevelopment();
    DataProcessDevelopment procDev = null;
    for( i=0; i<arr.length; ++i)
    { if( arr[i].getReportInterval().equals( cycleType))
      { procDev = arr[i];
        break;
      }
    }
    if( procDev == null)
      return;

    // The cycle with the same interval gives the granularity and step for the gap filling.
    DataReportCycle cycle = getReportCycle( cycleType);
    boolean hideGroupKey = procDev.isHideGroupKey();
    List<?> procDevInds = procDev.getColumns();
    int procIndKeyNr = procDevInds.size();

    String[] keys = new String[procIndKeyNr];
    String[] keysShort = new String[procIndKeyNr];
    DecimalFormat[] formats = new DecimalFormat[procIndKeyNr];
    DecimalFormat[] integerFormats = new DecimalFormat[procIndKeyNr];
    boolean[] isInteger = new boolean[procIndKeyNr];
    boolean[] bCalcMaxValue = new boolean[procIndKeyNr];
    double[] maxValue = new double[procIndKeyNr];
    boolean[] bCalcMinValue = new boolean[procIndKeyNr];
    double[] minValue = new double[procIndKeyNr];
    List<DataProcessIndex> processIndexes = reportDefinition.getProcessIndexes();

    // create key-pid entry for later use
    TreeMap<String,DataProcessIndex> procIndMap = new TreeMap<String,DataProcessIndex>();
    for( i=0; i<processIndexes.size(); ++i)
    { DataProcessIndex pi = processIndexes.get( i);
      procIndMap.put( pi.getKey(), pi);
    }

    // Same format and range rules as the comparison report: a set pattern fixes the format, and
    // missing min or max values are computed.
    for (i = 0; i < procIndKeyNr; i++)
    {
      keys[i] = ((DataProcess.Column) procDevInds.get (i)).getProcIndKey();
      Double d = null;
      DataProcessIndex pi = procIndMap.get( keys[i]);
      if( pi != null)
      { keysShort[i] = pi.getShortName();

        // set decimal formats.
        String fmt = pi.getFormat();
        if( fmt != null && fmt.length() != 0)
        { formats[i] = createDecimalFormat( fmt);
          integerFormats[i] = null;
          isInteger[i] = false;
        }
        else
        { formats[i] = processIndexFormat;
          integerFormats[i] = processIndexIntFormat;
          isInteger[i] = true;
        }

        d = pi.getMax();
        if( d == null)
        { bCalcMaxValue[i] = true;
          maxValue[i] = Double.NEGATIVE_INFINITY;
        }
        else
        { bCalcMaxValue[i] = false;
          maxValue[i] = d.doubleValue();
        }

        d = pi.getMin();
        if( d == null)
        { bCalcMinValue[i] = true;
          minValue[i] = Double.MAX_VALUE;
        }
        else
        { bCalcMinValue[i] = false;
          minValue[i] = d.doubleValue();
        }
      }
    }

    // Consecutive entries with the same report, group value and query fill one row.
    int curReportId = -1;
    String curGroupByVal = "";
    int curQueryId = -1;

    DataQueryGroup queryGroup = reportDefinition.getQueryGroup();
    DataQueryTemplate qt = reportDefinition.getQueryTemplate();

    DataQueriesNode queriesNode = qt == null ? null : ( DataQueriesNode)qt.getQueriesNode();

    int[] queryIds = null;
    if( queryGroup != null)
      queryIds = getQueryIds( queryGroup.getQueries());

    // Rows are matched to sibling results by report id, and the result provides the row's date.
    DataObject parent = (DataObject)dataResult.getParent();
    List<DataObject> v = parent.getChildren();

    String[] proc_ind_key = dataResult.getPivProcIndKey();
    int[] report_id_tmp = dataResult.getPivReportId();
    int[] query_id = dataResult.getPivQueryId();
    String[] group_by_key_val = dataResult.getPivGroupByKeyVal();
    double[] rep_proc_ind_value = dataResult.getPivProcIndValue();
    String[] rep_proc_ind_errtxt = dataResult.getPivProcIndErrTxt();
    double[] valueRolling = dataResult.getPivValueRolling();
    String[] errtxtRolling = dataResult.getPivErrTxtRolling();

    // Narrowed by the kept rows; they form the date span in the footer text.
    Date firstDate = new Date();
    Date lastDate = new Date(0);
    row_num = report_id_tmp.length;
    List<DataReportingRow> rows = new CamVector();
    // With no entries the report holds only the header, the footer and a message.
    if( row_num == 0)
    { report = new StyleSheet2D();
      setHeaderFooter( "", null, null, "");
      report.setCurrentAlignment( 2);
      report.addText( Localizer.localize( this, "msg.no_process_indexes_were_selected",
          "No process indexes were selected"));
      return;
    }

    hasRollingResults = false;
    for (i = 0; i < row_num; i++)
    {
      if( group_by_key_val[i].equals( SUM_SERVER))
        group_by_key_val[i] = SUM;

      // A hidden group key keeps only the SUM entries.
      if( !hideGroupKey || group_by_key_val[i].equals( SUM))
      {
        if (curReportId != report_id_tmp[i]
            || ! (curGroupByVal.equals (group_by_key_val[i]))
            || curQueryId != query_id[i])
        {
          curReportId = report_id_tmp[i];
          curGroupByVal = group_by_key_val[i];
          curQueryId = query_id[i];

          row = new DataReportingRow();
          row.reportId = curReportId;
          row.groupByVal = curGroupByVal;
          row.queryId = curQueryId;
          row.procIndData = new RollingAndTrendPresenter.Data[procIndKeyNr];
          row.query = queriesNode == null ? null : queriesNode.getQueryFromId( curQueryId);

          // A row without a matching sibling result is not added.
          for( j=0; j<v.size(); ++j)
          { if( ((DataResult)v.get( j)).getId() == curReportId)
            { row.result = (DataResult)v.get( j);
              break;
            }
          }
          if( row.result == null)
            continue;

          if( queryIds != null)
          { for( j=0; j<queryIds.length; ++j)
            { if( queryIds[j] == curQueryId)
              { row.queryGroupQueryNum = j;
                break;
              }
            }
          }
          else
            row.queryGroupQueryNum = curQueryId;
          // A query absent from the query group is not added either.
          if( row.queryGroupQueryNum < 0)
            continue;

          // The row date is the result's selection end time, which fillCycleGaps uses to assign
          // cycles.
          Date curSelEndTime = row.result.getSelEndTime();
          row.setSelEndTime( curSelEndTime);
          if( curSelEndTime.before( firstDate))
            firstDate = curSelEndTime;
          if( curSelEndTime.after( lastDate))
            lastDate = curSelEndTime;
          rows.add( row);
        }

        // Same value handling as the comparison report: error-free values update the ranges and
        // the integer test.
        String key = proc_ind_key[i];
        for (j = 0; j < procIndKeyNr; j++)
        {
          if (keys[j].equals (key))
          {
            double d = rep_proc_ind_value[i];
            if( rep_proc_ind_errtxt[i].length() == 0)
            { if( bCalcMaxValue[j] && maxValue[j] < d)
                maxValue[j] = d;
              if( bCalcMinValue[j] && minValue[j] > d)
                minValue[j] = d;
              if( isInteger[j] && Double.compare( d, (int)d) != 0)
                isInteger[j] = false;
            }
            row.procIndData[j] = new RollingAndTrendPresenter.Data (d, rep_proc_ind_errtxt[i], valueRolling[i], errtxtRolling[i]);
            if( !hasRollingResults && row.procIndData[j].hasRollingValues())
              hasRollingResults = true;
            if( hasRollingResults)
            { DataProcessIndex pi = procIndMap.get( key);
              if( pi != null)
                row.procIndData[j].setGreaterIsBetter( pi.isGreaterBetter());
            }
            break;
          }
        }
      }
    }

    // Adds empty rows for missing cycles, so each group and query series covers every cycle in the
    // span.
    rows = fillCycleGaps( cycle, rows);

    // Bar columns are read from the development columns, again listed by descending index.
    short[] bar = new short[procIndKeyNr];
    int bar_num = 0;
    for (i = 0; i < procIndKeyNr; i++)
    {
      DataProcess.Column c = (DataProcess.Column)procDevInds.get (i);
      bar[i] = c.getBarNum();
      if (bar[i] > 0)
        bar_num++;
    }

    int[] bars = new int[bar_num];
    for (i = 0; i < bar.length; i++)
    {
      if (bar[i] > 0)
      {
        bar_num--;
        bars[bar_num] = i;
      }
    }

    // A fresh stylesheet for this report.
    report = new StyleSheet2D();
    barPresenter = new ReportViewBarPresenter (vrs);
    barPresenter.setDrawingTypes( bar, bars);
    if( procDev.isMultipleAxes())
      barPresenter.setType2();

    // Passes the black-and-white flag to the new bar presenter.
    setBlackAndWhite( getBlackAndWhite());

    double dMin, dMax;
    double lmtMin[] = new double[bars.length];
    double lmtMax[] = new double[bars.length];
    // Same widening of empty ranges by one unit as in the comparison report.
    for (i = 0; i < bars.length; i++)
    {
      dMin = minValue[bars[i]];
      dMax = maxValue[bars[i]];
      if (dMin >= dMax)
      {
        if (bCalcMinValue[bars[i]])
        {
          dMin = dMax - 1.0;
        }
        else
        {
          dMax = dMin + 1.0;
        }
      }
      minValue[bars[i]] = lmtMin[i] = dMin;
      maxValue[bars[i]] = lmtMax[i] = dMax;
    }
    barPresenter.setMinMaxValues( lmtMin, lmtMax);

    // Here the bar position of the limit key is set first; the limit values follow only when a
    // process index matches.
    String lmtKey = procDev.getLmtProcIndKey();
    for (j = 0; j < procIndKeyNr; j++)
    {
      if (lmtKey.equals (keys[j]))
      {
        for (i = 0; i < bars.length; i++)
        {
          if (bars[i] == j)
          {
            barPresenter.setCenteringLimitIndex( i);
            break;
          }
        }
        // The three limits of the limit process index are passed in order.
        DataProcessIndex pi = procIndMap.get( lmtKey);
        if( pi != null)
          barPresenter.setCenteringLimitValues( new Double[]{ pi.getLimit1(), pi.getLimit2(), pi.getLimit3()});
        break;
      }
    }
    barPresenter.setCenteringLimitLineStyles( vrs.getLimitLineStyles());

    // Hourly cycles show the time of day; every other granularity uses the plain date format,
    // which is also the report-wide Date format.
    DateFormat df = getDateFormat( cycle.getRepGranularity());
    report.addFormat( Date.class, df);
    // The footer shows the cycle type and the first and last report dates in that format.
    String cycleText = cycleType + " - ";
    cycleText += df.format( firstDate) + " - " + df.format( lastDate);

    // Columns: 0 row object, 1 query-group number, 2 group value, 3 date, 4 Graphics, then the
    // process indexes.
    DevelopmentModel model = new DevelopmentModel( rows);
    model.setProcIndKeys( keysShort);
    model.setBars( bars);

    // Lens over the model; cells with presenters become CamPresenterPainter objects.
    JTable table = new JTable( model);
    JTableLens lens = new CamTableLens( table);
    lens.setColAutoSize( true);
    lens.setRowAutoSize( true);

    barPresenter.setFontHeight( vrs.getCellFont().getSize());

    // set decimal formats
    DecimalFormat[] formatters = new DecimalFormat[procIndKeyNr];
    // nOffset is 5, the number of fixed columns.
    int nOffset = model.getColumnCount() - procIndKeyNr;
    for (i = 0; i < procIndKeyNr; i++)
    { lens.setColAlignment( i+nOffset, 4);
      formatters[i] = isInteger[i] ? integerFormats[i] : formats[i];
      lens.setFormat( i+nOffset, formatters[i]);
    }

    DataReportingRow r = null;
    // Sorted by query-group number, group value with SUM first, then date newest first.
    SortFilter sortedTbl = new SortFilter( lens, new int[]{ 1, 2, 3});
    sortedTbl.setComparer( 2, new GroupByComparer( true, true));
    sortedTbl.setComparer( 3, new SpaceDateComparer( false));

    // Only the fixed ex keys go into the page header; varying ones appear in each table's title.
    List<DataExkeyValueExclude> varExkeys = new CamVector();
    List<DataExkeyValueExclude> constExkeys = new CamVector();
    // Without template access a message and a blank line are printed and the tables still follow.
    if( qt == null)
    { report.setCurrentAlignment( 2);
      report.addText( Localizer.localize
          (this, "msg.no_read_permission_on_query_template",
          "No read permission on query template"));
      report.addNewline( 1);
    }
    else
    { List<DataExkeyValueExclude> exkeys = qt.getExkeyVector();
      for( i=0; i<exkeys.size(); ++i)
      { DataExkeyValueExclude vex = exkeys.get( i);
        if( vex.getFilter().equals( "*"))
          varExkeys.add( vex);
        else
          constExkeys.add( vex);
      }
    }

    int glCurElem = 0;
    StringBuilder sb = new StringBuilder();
    for( i=0; i<constExkeys.size(); ++i)
    { DataExkeyValueExclude vex = constExkeys.get( i);
      if( glCurElem > 0)
        sb.append( ", ");
      sb.append( vex.getName()).append( ": ").append( vex.getFilter());
      ++glCurElem;
    }
    String headerString = sb.toString();
    // No legend and no footer text here; the cycle text becomes part of the report-name footer
    // line.
    setHeaderFooter( headerString, null, null, cycleText);

    // Header rows are skipped; data rows start here.
    int curRow = sortedTbl.getHeaderRowCount();

    // create presenters
    procIndPresenters = new RollingAndTrendPresenter[ procIndKeyNr];
    for (i = 0; i < procIndKeyNr; i++)
      procIndPresenters[i] = new RollingAndTrendPresenter(this);

    // The tables are added in rolling display mode, and the mode is restored at the end.
    int origRollType = rollingDisplayType;
    rollingDisplayType = ROLLING_DISPLAY_TYPE_NORMAL_AND_ROLLING;

    // Each pass adds one table, and every table after the first starts on a new page.
    while( curRow < sortedTbl.getRowCount())
    { if( curRow > sortedTbl.getHeaderRowCount())
        report.addPageBreak();

      // Column 0 holds the row object, so the block's group value, query id and query come from
      // it.
      DataReportingRow rr = (DataReportingRow)sortedTbl.getObject( curRow, 0);
      curGroupByVal = rr.groupByVal;
      curQueryId = rr.queryId;
      DataQuery curQuery = rr.query;
      int min = curRow;
      // The block runs while the group value and query id stay the same.
      do{
        curRow++;
        if( curRow >= sortedTbl.getRowCount())
          break;
        r = (DataReportingRow)sortedTbl.getObject( curRow, 0);
      }while( curGroupByVal.equals( r.groupByVal) && curQueryId == r.queryId);

      // The slice starts at column 3, dropping the row object, query-group number and group value;
      // the date, Graphics and process indexes remain.
      SubTableLens subTable = new SubTableLens( sortedTbl, min, 3, curRow - min, model.getColumnCount() - 3);
      ReportViewStyle4 style = new ReportViewStyle4( subTable, vrs, this);
      // In the slice the process-index columns follow date and Graphics, so they start at index 2.
      style.setColoredProcessIndexIndexes( subTable.getColCount() - procIndKeyNr, bars, bar);

      if( vrs.getHeaderFont() != null)
        report.setCurrentFont( vrs.getHeaderFont());

      // Graphics is column 1 of the slice.
      DataResult.setUpGraphicsCellsInterconnections( 1, style.getHeaderRowCount(), style);

      report.setCurrentAlignment( 2);
      // Each table gets a title: the parameter and unit, the varying ex key values of this query
      // and, when set, the group value.
      sb = new StringBuilder();
      sb.append( Localizer.localize( this, "msg.parameter_", "Parameter:   "));
      // Without a query the title shows "(no perm.)" and no ex key values.
      if( rr.query != null)
      { sb.append( rr.query.getParameterName()).append( " ").append( rr.query.getParameterUnit());
        // Only varying ex keys that this query defines are listed, in template order.
        List<DataChannelExkey> exkeysQuery = curQuery.getExkeyVector();
        for( i=0; i<varExkeys.size(); ++i)
        { DataExkeyValueExclude vex = varExkeys.get( i);
          for( j=0; j<exkeysQuery.size(); ++j)
          { DataChannelExkey chex = exkeysQuery.get( j);
            if( vex.getId() == chex.getId())
            { sb.append( ", ").append( vex.getName()).append( ": ").append( chex.getFilter());
              break;
            }
          }
        }
      }
      else
        sb.append( Localizer.localize( this, "label._no_perm_", "(no perm.)"));

      // The group-by name decides whether the group value is added.
      String groupByText = getGroupByText( procDev.isHideGroupKey());
      if( groupByText.length() > 0)
        sb.append( ", ").append( groupByText).append( ": ").append( rr.groupByVal);

      String tableHeaderTxt = sb.toString();
      report.addText( tableHeaderTxt);
      report.addNewline( 1);
      report.addNewline( 1);

      report.setCurrentTableLayout( 0);
      report.setCurrentAlignment( 2);
      report.addTable( style);
    }

    // The Graphics column is column 4, just before the first process-index column.
    int fixHeaderNr = model.getFixHeaders().length;
    lens.setPresenter( fixHeaderNr - 1, barPresenter);
    FontMetrics fm = componentForFontMetrics.getFontMetrics( vrs.getCellFont());
    // Each presenter gets all values of its column in sorted order; empty cycle rows give nulls.
    for (i = 0; i < procIndKeyNr; i++)
    { int colNr = fixHeaderNr + i;
      boolean greaterIsBetter = true;
      j = sortedTbl.getHeaderRowCount();

      List<Object> vv = new CamVector();
      for (; j < sortedTbl.getRowCount(); j++)
        vv.add( sortedTbl.getObject( j, colNr));

      DataProcessIndex pi = procIndMap.get( keys[i]);
      Double[] pr_limit = new Double[3];
      if( pi != null)
      { greaterIsBetter = pi.isGreaterBetter();
        pr_limit[0] = pi.getLimit1();
        pr_limit[1] = pi.getLimit2();
        pr_limit[2] = pi.getLimit3();
      }

      Format fmt = lens.getFormat( colNr);
      procIndPresenters[i].initialize( fm, vv, fmt, fmt, greaterIsBetter);
      procIndPresenters[i].setLimits( pr_limit);
      lens.setPresenter( colNr, procIndPresenters[i]);
    }
    // Makes the lens apply the presenters set after the tables were created.
    lens.refresh();

    rollingDisplayType = origRollType;
  }

  public void createPercDevelopmentReport() throws UserException
  { reportType = 3;
    int i,j;
    String cycleType = dataResult.getType();
    int row_num = 0;
    DataReportingRow row = null;
    // The percentage-development setup names the single process index to chart.
    DataPercDevelopment procPercDev = reportDefinition.getPercDevelopment();
    List<DataProcessIndex> procIndexes = reportDefinition.getProcessIndexes();
    String procIndKey = procPercDev.getProcIndKey();

    // The sibling results provide the date for each pcl entry.
    List<DataObject> v = ((DataObject)dataResult.getParent()).getChildren();
    String[] pclProcIndKey = dataResult.getPclProcIndKey();
    int[] pclReportId = dataResult.getPclReportId();
    double[] pclCentLimtPerc1 = dataResult.getPclCentLimtPerc1();
    double[] pclCentLimtPerc2 = dataResult.getPclCentLimtPerc2();
    double[] pclCentLimtPerc3 = dataResult.getPclCentLimtPerc3();
    // The cycle with the result's interval drives the gap filling.
    DataReportCycle cycle = getReportCycle( cycleType);
    row_num = pclReportId.length;

    Date firstDate = new Date();
    Date lastDate = new Date(0);
    List<DataReportingRow> rows = new CamVector();
    // Only pcl entries for the charted key become rows; entries whose report has no sibling result
    // are skipped.
    for( i=0; i<row_num; ++i)
    { if( pclProcIndKey[i].equals( procIndKey))
      { row = new DataReportingRow();
        row.reportId = pclReportId[i];
        for( j=0; j<v.size(); ++j)
        { if( ((DataResult)v.get( j)).getId() == pclReportId[i])
          { row.result = (DataResult)v.get( j);
            break;
          }
        }
        if( row.result != null)
        { Date curSelEndTime = row.result.getSelEndTime();
          row.setSelEndTime( curSelEndTime);
          if( curSelEndTime.before( firstDate))
            firstDate = curSelEndTime;
          if( curSelEndTime.after( lastDate))
            lastDate = curSelEndTime;
          // The three limit fractions, from 0 to 1, that PercDevelopmentModel scales to percent.
          row.limits = new double[3];
          row.limits[0] = pclCentLimtPerc1[i];
          row.limits[1] = pclCentLimtPerc2[i];
          row.limits[2] = pclCentLimtPerc3[i];
          row.lmtProcIndKey = pclProcIndKey[i];
          rows.add( row);
        }
      }
    }
    // Missing cycles become empty rows, which the chart lens reads as null data points.
    rows = fillCycleGaps( cycle, rows);

    // A fresh stylesheet with Boolean values drawn by BooleanPresenter.
    report = new StyleSheet2D();
    report.addPresenter( Boolean.class, new BooleanPresenter());
    DataVisualReportSetup vrs = reportDefinition.getVisualReportSetup();

    // The footer shows the cycle type and the first and last report dates.
    String cycleText = dataResult.getType() + " - ";
    cycleText += DataResult.formatDate( firstDate) + " - " + DataResult.formatDate( lastDate);

    // Columns: date, then the three percentages; the headers take the process index name and
    // limits once setPid runs.
    PercDevelopmentModel model = new PercDevelopmentModel( rows);
    // If no process index matches the key, setPid is not called and the value headers stay empty.
    for( j=0; j<procIndexes.size(); ++j)
    { DataProcessIndex pi = procIndexes.get( j);
      if( pi.getKey().equals( procIndKey))
      { model.setPid( pi);
        break;
      }
    }

    List<DataExkeyValueExclude> varExkeys = new CamVector();
    if( vrs.getHeaderFont() != null)
      report.setCurrentFont( vrs.getHeaderFont());

    int glCurExkey = 0;
    StringBuilder sb = new StringBuilder();
    report.setCurrentAlignment( 2);
    // Fixed ex keys are listed in the header; the others are collected to check whether the
    // queries agree.
    DataQueryTemplate qt = reportDefinition.getQueryTemplate();
    if( qt == null)
      sb.append( Localizer.localize
          (this, "msg.no_read_permission_on_query_template",
          "No read permission on query template"));
    else
    { List<DataExkeyValueExclude> exkeys = qt.getExkeyVector();
      for( j=0; j<exkeys.size(); ++j)
      { DataExkeyValueExclude vex = exkeys.get( j);
        if( vex.getFilter().equals( "*"))
          varExkeys.add( vex);
        else
        { if( glCurExkey > 0)
            sb.append( ", ");
          sb.append( vex.getName()).append( ": ").append( vex.getFilter());
          ++glCurExkey;
        }
      }
    }

    // Varying ex keys with one filter value across the queries of the report's query group are
    // also listed.
    if( qt != null)
    { DataQueryGroup queryGroup = null;
      // The query group is found by id among the template's query groups.
      v = qt.getQueryGroupsNode().getChildren();
      for( i=0; i<v.size(); ++i)
      { Object qg = v.get( i);
        if( qg instanceof DataQueryGroup && ((DataQueryGroup)qg).getId() == reportDefinition.getQueryGroupId())
        { queryGroup = (DataQueryGroup)qg;
          break;
        }
      }
      // Without that query group the method stops: the report then has no header, footer, table or
      // chart.
      if( queryGroup == null)
        return;

      // The group's children are read as DataQuery objects.
      List<DataObject> queryGroupQueries = queryGroup.getChildren();
      String[] glKeyValues = new String[ varExkeys.size()];
      boolean[] glKeyDiffers = new boolean[ varExkeys.size()];
      // Same check as in the comparison report: a value is kept until two queries disagree.
      for( j=0; j<varExkeys.size(); ++j)
      { glKeyValues[j] = null;
        glKeyDiffers[j] = false;
        DataExkeyValueExclude vex = varExkeys.get( j);
        for( int k=0; k<queryGroupQueries.size(); ++k)
        { DataQuery query = (DataQuery)queryGroupQueries.get( k);
          List<DataChannelExkey> vect = query.getExkeyVector();
          for( i=0; i<vect.size(); ++i)
          { DataChannelExkey ek = vect.get( i);
            if( ek.getId() == vex.getId() && !glKeyDiffers[j])
            { if( glKeyValues[j] == null)
                glKeyValues[j] = ek.getFilter();
              else if( !glKeyValues[j].equals( ek.getFilter()))
              { glKeyDiffers[j] = true;
                break;
              }
            }
          }
          if( glKeyDiffers[j])
            break;
        }
      }

      for( j=0; j<glKeyDiffers.length; ++j)
      { DataExkeyValueExclude vex = varExkeys.get( j);
        if( !glKeyDiffers[j])
        { if( glCurExkey > 0)
            sb.append( ", ");
          sb.append( vex.getName()).append( ": ").append( glKeyValues[j]);
          ++glCurExkey;
        }
      }
    }
    String headerString = sb.toString();
    // No legend and no footer text; the header string holds the ex key list.
    setHeaderFooter( headerString, null, null, cycleText);

    // The table itself is not added to the report; it only feeds the chart.
    JTable table = new JTable( model);
    report.setCurrentTableLayout( 0);
    JTableLens lens = new JTableLens( table);
    // One header row (the column names) and one header column (the dates), which the chart lens
    // skips.
    lens.setHeaderRowCount( 1);
    lens.setHeaderColCount( 1);
    // Dates in column 0 are formatted with the plain date format.
    lens.setFormat( 0, DataResult.SPACE_DATE_FORMAT);
    if( vrs.getCellFont() != null)
    { lens.setFont( vrs.getCellFont());
      report.setCurrentFont( vrs.getCellFont());
    }
    lens.setColAutoSize( true);
    lens.setRowAutoSize( true);

    // Sorted by date ascending; the comparer can parse formatted dates back with the same format.
    SortFilter sortedTbl = new SortFilter( lens, new int[]{ 0});
    SpaceDateComparer dateComparer = new SpaceDateComparer();
    dateComparer.setFormatter( DataResult.SPACE_DATE_FORMAT);
    sortedTbl.setComparer( 0, dateComparer);

    // Rotated so the dates run along the columns and the three percentage series become rows.
    TableLens t = new RotatedTableLens( sortedTbl);
    TableChartLens chart = new PercDevTableChartLens( t);
    // The value axis runs from 0 to 100 percent in steps of 10.
    double _max = 100.;
    double _min = 0.;
    double _increment = 10.;
    chart.setMaximum( new Double( _max));
    chart.setMinimum( new Double( _min));
    chart.setIncrement( new Double( _increment));
    chart.setStyle( 4098);
    chart.setGridStyle( 4097);
    chart.setColor( 0, Color.black);
    chart.setColor( 1, Color.darkGray);
    chart.setColor( 2, Color.gray);
    // Drawn in black, dark gray and gray only; canSetToBlackAndWhite reports false for this report
    // type.
    chart.setBlackWhite( true);

    report.setCurrentAlignment( 1);
    // The chart element id is kept so later page format changes can resize the chart.
    chartId = report.addChart( chart);
    Object elem = report.getElement( chartId);
    // Fits the chart into the printable area between the margins set by setHeaderFooter, so it
    // must follow that call.
    resizeChartForType3();
    // A chart element gets a ChartPainter that draws it with the limit line styles and the cell
    // font.
    if( elem instanceof StyleCore.ChartElement)
    { StyleCore.ChartElement e = (StyleCore.ChartElement)elem;
      ChartPainter p = new ChartPainter( chart);
      p.setLineStyles( vrs.getLimitLineStyles());
      p.setFont( vrs.getCellFont());
      e.setPainter( p);
    }
  }

  /**
   * Chart lens that skips the header row and column and ignores non-numeric cells.
   */
  static final class PercDevTableChartLens extends TableChartLens
  { private static final long serialVersionUID=0;
    /**
     * The rotated lens; its header row and column hold labels, not data.
     */
    private TableLens t;

    PercDevTableChartLens( TableLens tl)
    { super( tl);
      t = tl;
    }

    @Override
    public Number getData( int r, int c)
    { Object o = t.getObject( r + t.getHeaderRowCount(), c + t.getHeaderColCount());
      // Null cells from empty cycle rows, and any other non-number, give null.
      if( !( o instanceof Number))
        return null;
      return (Number)o;
    }
  }

  /**
   * Sizes the percentage-development chart to the page minus the margins, leaving 0.1 inch in
   * height and 0.4 inch in width. With an 11.69 in page and margins of 1.5 and 1.2, the height is
   * 11.69 - 2.7 - 0.1 = 8.89 in.
   */
  private void resizeChartForType3()
  { if( reportType == 3 && chartId != null)
    { Object elem = report.getElement( chartId);
      if( !( elem instanceof StyleCore.ChartElement))
        return;
      Margin m = report.getMargin();
      // A negative result is raised to 0.1 inch so the size stays positive.
      double chartHeight = pageHeight - m.top - m.bottom - 0.1;
      if( chartHeight < 0)
        chartHeight = 0.1;
      double chartWidth = pageWidth - m.left - m.right - 0.4;
      if( chartWidth < 0)
        chartWidth = 0.1;
      ((StyleCore.ChartElement)elem).setSize( new Size( chartWidth, chartHeight));
    }
  }

  public void createProcDevComparisonReport() throws UserException
  { reportType = 4;
    // Colouring is always allowed for this report type.
    coloredProcIndKeysAllowed = true;
    int i;
    String cycleType = dataResult.getType();
    int row_num = 0;
    DataReportingRow row = new DataReportingRow();
    DataProcessDevComparison procDevComp = reportDefinition.getProcessDevComparison();
    // cellKeys is indexed [row][column], while the per-row data grids are indexed [column][row].
    int cellRows = procDevComp.getCellRows();
    int cellColumns = procDevComp.getCellColumns();
    String[][] cellKeys = procDevComp.getCells();
    List<DataProcessIndex> pid = reportDefinition.getProcessIndexes();

    // create key-pid entry for later use
    TreeMap<String,DataProcessIndex> procIndMap = new TreeMap<String,DataProcessIndex>();
    // Every process index of the definition is looked up here, not only those in the grid.
    for( i=0; i<pid.size(); ++i)
    { DataProcessIndex pi = pid.get( i);
      procIndMap.put( pi.getKey(), pi);
    }
    // The count of all process indexes of the definition, used when searching for cell limits.
    int procIndKeyNr = pid.size();

    // The cycle with the result's interval drives the gap filling.
    DataReportCycle cycle = getReportCycle( cycleType);
    String[] pivProcIndKey = dataResult.getPivProcIndKey();
    int[] pivReportId = dataResult.getPivReportId();
    int[] pivQueryId = dataResult.getPivQueryId();
    String[] pivGroupByKeyVal = dataResult.getPivGroupByKeyVal();
    double[] rep_proc_ind_value = dataResult.getPivProcIndValue();
    String[] rep_proc_ind_errtxt = dataResult.getPivProcIndErrTxt();
    double[] valueRolling = dataResult.getPivValueRolling();
    String[] errtxtRolling = dataResult.getPivErrTxtRolling();

    // Same query lookup and query-group numbering as in the comparison report.
    DataQueryGroup queryGroup = reportDefinition.getQueryGroup();
    DataQueryTemplate qt = reportDefinition.getQueryTemplate();
    DataQueriesNode queriesNode = qt == null ? null : ( DataQueriesNode)qt.getQueriesNode();

    int[] queryIds = null;
    List<DataQuery> queryGroupQueries = null;
    if( queryGroup != null)
    { queryGroupQueries = queryGroup.getQueries();
      queryIds = getQueryIds( queryGroupQueries);
    }

    int curReportId = -1;
    String curGroupByVal = "";
    int curQueryId = -1;
    row_num = pivReportId.length;
    DataObject parent = (DataObject)dataResult.getParent();
    List<DataObject> v = parent.getChildren();
    Date firstDate = new Date();
    Date lastDate = new Date(0);
    boolean hideGroupKey = reportDefinition.getProcessDevComparison().isHideGroupKey();
    List<DataReportingRow> rows = new CamVector();

    // Same grouping rules as in the other reports: SUM replaces the marker, a hidden group key
    // keeps only totals, and rows need a sibling result and a query in the group.
    hasRollingResults = false;
    for( i=0; i<row_num; ++i)
    { if( pivGroupByKeyVal[i].equals( SUM_SERVER))
        pivGroupByKeyVal[i] = SUM;

      if( !hideGroupKey || pivGroupByKeyVal[i].equals( SUM))
      { if( curReportId != pivReportId[i]
            || !curGroupByVal.equals( pivGroupByKeyVal[i])
            || curQueryId != pivQueryId[i])
        { curReportId = pivReportId[i];
          curGroupByVal = pivGroupByKeyVal[i];
          curQueryId = pivQueryId[i];

          row = new DataReportingRow();
          row.reportId = pivReportId[i];
          row.queryId = curQueryId;
          row.query = queriesNode == null ? null : queriesNode.getQueryFromId( curQueryId);
          row.groupByVal = curGroupByVal;

          int j;
          for( j=0; j<v.size(); ++j)
          { if( ((DataResult)v.get( j)).getId() == pivReportId[i])
            { row.result = (DataResult)v.get( j);
              break;
            }
          }
          if( row.result == null)
            continue;

          // A grid of Data per row; cells whose key has no entry stay null.
          row.procIndData4 = new RollingAndTrendPresenter.Data[cellColumns][cellRows];
          for( j=0; j<cellColumns; ++j)
            for( int k=0; k<cellRows; ++k)
              row.procIndData4[j][k] = null;

          if( queryIds != null)
          { for( j=0; j<queryIds.length; ++j)
            { if( queryIds[j] == curQueryId)
              { row.queryGroupQueryNum = j;
                break;
              }
            }
          }
          else
            row.queryGroupQueryNum = curQueryId;
          if( row.queryGroupQueryNum < 0)
            continue;

          // The row date is the result's selection end time, narrowing the footer date span.
          Date curSelEndTime = row.result.getSelEndTime();
          row.setSelEndTime( curSelEndTime);
          if( curSelEndTime.before( firstDate))
            firstDate = curSelEndTime;
          if( curSelEndTime.after( lastDate))
            lastDate = curSelEndTime;
          rows.add( row);
        }

        // Each entry fills only the first cell with its key, searching column by column; a key
        // placed in two cells fills just one.
        cellLoop:
        for( int j=0; j<cellColumns; ++j)
        { for( int k=0; k<cellRows; ++k)
          { if( cellKeys[k][j] != null && cellKeys[k][j].equals( pivProcIndKey[i]))
            { row.procIndData4[j][k] = new RollingAndTrendPresenter.Data( rep_proc_ind_value[i],
                  rep_proc_ind_errtxt[i], valueRolling[i], errtxtRolling[i]);
              if( !hasRollingResults && row.procIndData4[j][k].hasRollingValues())
                hasRollingResults = true;
              if( hasRollingResults)
              { DataProcessIndex pi = procIndMap.get( pivProcIndKey[i]);
                if( pi != null)
                  row.procIndData4[j][k].setGreaterIsBetter( pi.isGreaterBetter());
              }
              break cellLoop;
            }
          }
        }
      }
    }
    // Empty rows for missing cycles keep every series aligned across dates.
    rows = fillCycleGaps( cycle, rows);

    // With page breaks the type becomes -4, so setHeaderFooter adds no heading line.
    boolean pageBreakBetweenQueries = procDevComp.isPageBreak();
    if( pageBreakBetweenQueries)
      reportType = -4;

    // A fresh stylesheet for this report.
    report = new StyleSheet2D();
    DataVisualReportSetup vrs = reportDefinition.getVisualReportSetup();

    String cycleText = dataResult.getType() + " - ";
    cycleText += DataResult.formatDate( firstDate) + " - " + DataResult.formatDate( lastDate);

    SpaceDateComparer dateComparer = new SpaceDateComparer();
    report.addPresenter( Boolean.class, new BooleanPresenter());
    // Draws each row's grid as a mini-table; its size is the cell grid of the setup.
    ReportViewTablePresenter pr = new ReportViewTablePresenter( vrs.getCellFont());
    pr.setColumnCount( cellColumns);
    pr.setRowCount( cellRows);

    // Limits and direction per grid cell; cells without a key keep null limits and false.
    Double[][][] pr_limit = new Double[cellColumns][cellRows][3];
    boolean[][] pr_greaterBetter = new boolean[cellColumns][cellRows];
    for( i=0; i<cellColumns; ++i)
    { for( int j=0; j<cellRows; ++j)
      { String cellKey = cellKeys[j][i];
        for( int k=0; k<procIndKeyNr; ++k)
        { DataProcessIndex dpi = pid.get( k);
          if( cellKey != null && cellKey.equals( dpi.getKey()))
          { pr_limit[i][j][0] = dpi.getLimit1();
            pr_limit[i][j][1] = dpi.getLimit2();
            pr_limit[i][j][2] = dpi.getLimit3();
            pr_greaterBetter[i][j] = dpi.isGreaterBetter();
            break;
          }
        }
      }
    }
    pr.setLimits( pr_limit);
    pr.setGreaterBetter( pr_greaterBetter);

    // Text measurement for the legend and the mini-tables uses the cell font.
    FontMetrics fm = componentForFontMetrics.getFontMetrics( vrs.getCellFont());
    // Every mini-table Values cell in the report is drawn by this presenter.
    report.addPresenter( ReportViewTablePresenter.MiniTable.Values.class, pr);
    report.addFormat( Date.class, DataResult.SPACE_DATE_FORMAT);

    // Formats per cell: a set pattern, or the two-decimal default with its integer form.
    DecimalFormat[][] formats = new DecimalFormat[cellColumns][cellRows];
    DecimalFormat[][] integerFormats = new DecimalFormat[cellColumns][cellRows];
    // The legend grid shows each cell's short name, passed in the error-text slot of a Data
    // object.
    ReportViewTablePresenter.MiniTable legendTable = pr.new MiniTable( cellRows, cellColumns, this);
    RollingAndTrendPresenter.Data[][] legendData = new RollingAndTrendPresenter.Data[cellColumns][cellRows];
    for( i=0; i<cellColumns; ++i)
    { for( int j=0; j<cellRows; ++j)
      { String cellKey = cellKeys[j][i];
        formats[i][j] = null;
        integerFormats[i][j] = null;
        if( cellKey != null)
        { for( int k=0; k<pid.size(); ++k)
          { DataProcessIndex ind = pid.get( k);
            if( ind.getKey().equals( cellKey))
            { legendData[i][j] = new RollingAndTrendPresenter.Data( 0.0, ind.getShortName(), -123456.0, null);
              String fmt = ind.getFormat();
              if( fmt != null && fmt.length() != 0)
              { formats[i][j] = createDecimalFormat( fmt);
                integerFormats[i][j] = null;
              }
              else
              { formats[i][j] = processIndexFormat;
                integerFormats[i][j] = processIndexIntFormat;
              }
            }
          }
        }
      }
    }
    // The legend table is measured from its single data grid.
    List<RollingAndTrendPresenter.Data[][]> vv = new CamVector();
    vv.add( legendData);
    legendTable.initialize( fm, vv, formats, integerFormats);
    // The legend Values object goes into the page header next to any header image.
    ReportViewTablePresenter.MiniTable.Values legend = legendTable.new Values( legendData, true);

    if( vrs.getHeaderFont() != null)
      report.setCurrentFont( vrs.getHeaderFont());

    // Columns: 0 query id, 1 group value, 2 date, 3 mini-table, 4 query-group number, 5 parameter,
    // then one per varying ex key.
    ProcDevComparisonModel model = new ProcDevComparisonModel( rows);
    List<DataExkeyValueExclude> varExkeys = new CamVector();
    List<DataExkeyValueExclude> constExkeys = new CamVector();
    // Without template access a message is printed and no ex key columns exist.
    if( qt == null)
    { report.setCurrentAlignment( 2);
      report.addText( Localizer.localize
          (this, "msg.no_read_permission_on_query_template",
          "No read permission on query template"));
    }
    else
    { List<DataExkeyValueExclude> exkeys = qt.getExkeyVector();
      for( i=0; i<exkeys.size(); ++i)
      { DataExkeyValueExclude vex = exkeys.get( i);
        if( vex.getFilter().equals( "*"))
          varExkeys.add( vex);
        else
          constExkeys.add( vex);
      }
    }
    model.setExKeyFilters( varExkeys);
    // The group column header shows the group-by name; an empty name removes the group row header
    // from the cross-tabs.
    String groupByText = getGroupByText( hideGroupKey);
    model.setGroupByColHeader( groupByText);

    // Plain JTableLens; column 3 cells are drawn by the grid presenter.
    JTable table = new JTable( model);
    JTableLens lens = new JTableLens( table);
    lens.setPresenter( 3, pr);
    lens.setAlignment( 4);
    // Sorted by query-group number, group value with SUM first, then date ascending.
    SortFilter sortedTbl = new SortFilter( lens, new int[]{ 4, 1, 2});
    sortedTbl.setComparer( 2, dateComparer);
    sortedTbl.setComparer( 1, new GroupByComparer( true, true));

    // Same check as in the comparison report: a varying ex key with one filter in all queries is
    // dropped from the row headers.
    String[] glKeyValues = new String[ varExkeys.size()];
    boolean[] glKeyDiffers = new boolean[ varExkeys.size()];
    for( int j=0; j<varExkeys.size(); ++j)
    { glKeyValues[j] = null;
      glKeyDiffers[j] = false;
      DataExkeyValueExclude vex = varExkeys.get( j);
      for( int k=0; queryGroupQueries!=null && k<queryGroupQueries.size(); ++k)
      { DataQuery query = queryGroupQueries.get( k);
        List<DataChannelExkey> vect = query.getExkeyVector();
        for( i=0; i<vect.size(); ++i)
        { DataChannelExkey ek = vect.get( i);
          if( ek.getId() == vex.getId() && !glKeyDiffers[j])
          { if( glKeyValues[j] == null)
              glKeyValues[j] = ek.getFilter();
            else if( !glKeyValues[j].equals( ek.getFilter()))
            { glKeyDiffers[j] = true;
              break;
            }
          }
        }
        if( glKeyDiffers[j])
          break;
      }
    }

    int glCurExkey = 0;
    StringBuilder sb = new StringBuilder();
    for( i=0; i<constExkeys.size(); ++i)
    { DataExkeyValueExclude vex = constExkeys.get( i);
      if( glCurExkey > 0)
        sb.append( ", ");
      sb.append( vex.getName()).append( ": ").append( vex.getFilter());
      ++glCurExkey;
    }
    // Counts the shared ex keys so the row-header count below leaves them out.
    int glSameCount = 0;
    for( i=0; i<varExkeys.size(); ++i)
    { if( !glKeyDiffers[i])
      { ++glSameCount;
        if( glCurExkey > 0)
          sb.append( ", ");
        DataExkeyValueExclude ek = varExkeys.get( i);
        sb.append( ek.getName()).append( ": ").append( glKeyValues[i]);
        ++glCurExkey;
      }
    }
    String headerString = "";
    // The header carries the legend grid and no header text; the footer shows the report name and
    // the cycle text.
    setHeaderFooter( headerString, legend, null, cycleText);

    // one mini table per cycle, holding the maximal column widths of that cycle
    HashMap<String,ReportViewTablePresenter.MiniTable> maxColWidthsMap
      = new HashMap<String,ReportViewTablePresenter.MiniTable>( dataResult.getCycleNum() << 1, 0.55f);
    // One mini-table per cycle label, sized from that cycle's non-empty grids, so every cell of a
    // date column shares its widths.
    HashMap<String,List<RollingAndTrendPresenter.Data[][]>> dataMap
      = new HashMap<String,List<RollingAndTrendPresenter.Data[][]>>( dataResult.getCycleNum() << 1, 0.55f);
    // Empty rows create the cycle's entry but add no grid.
    for( i=0; i<rows.size(); ++i)
    { row = rows.get( i);
      if( !maxColWidthsMap.containsKey( row.formattedDate))
      { maxColWidthsMap.put( row.formattedDate, pr.new MiniTable( cellRows, cellColumns, this));
        dataMap.put( row.formattedDate, new CamVector());
      }
      if( !row.emptyRow)
        dataMap.get( row.formattedDate).add( row.procIndData4);
    }
    // Each cycle's mini-table measures its column widths from that cycle's grids.
    Iterator<Map.Entry<String,ReportViewTablePresenter.MiniTable>> it = maxColWidthsMap.entrySet().iterator();
    while( it.hasNext())
    { Map.Entry<String,ReportViewTablePresenter.MiniTable> next = it.next();
      next.getValue().initialize( fm, dataMap.get( next.getKey()), formats, integerFormats);
    }
    // getValueAt for column 3 reads this map to build each cell's Values, so it must be set before
    // the table is read.
    model.setMaxColWidthsMap( maxColWidthsMap);

    // Header rows are skipped; data rows start here.
    int curRow = sortedTbl.getHeaderRowCount();
    // Each pass adds one cross-tab; page breaks separate them when enabled.
    while( curRow < sortedTbl.getRowCount())
    { if( curRow > sortedTbl.getHeaderRowCount() && procDevComp.isPageBreak())
        report.addPageBreak();

      // Column 0 holds the query id of the block's first row.
      curQueryId = ((Integer)sortedTbl.getObject( curRow, 0)).intValue();
      int min = curRow;
      // Without page breaks the block runs to the last row; with them it ends at the next query
      // id.
      do{
        curRow++;
      }while( curRow < sortedTbl.getRowCount()
          && ( !pageBreakBetweenQueries
               || curQueryId == ((Integer)sortedTbl.getObject( curRow, 0)).intValue()));

      // With page breaks each block starts with the query name, when known, and two blank lines.
      report.setCurrentAlignment( 2);
      if( pageBreakBetweenQueries && queriesNode != null)
      { DataQuery query = queriesNode.getQueryFromId( curQueryId);
        if( query != null)
          report.addText( Localizer.localize( this, "msg.query_name_", "Query Name: ") + query.getName());
        report.addNewline( 2);
      }

      // All model columns of the block's rows.
      TableLens t = new SubTableLens( sortedTbl, min, 0, curRow - min, model.getColumnCount());

      // Row headers: query-group number, parameter, the differing ex keys and the group column
      // when it has a name. With 3 varying ex keys of which 1 is shared, that is 5 columns: 4, 5,
      // e1, e2, 1.
      int colCount = 2 + (varExkeys.size() - glSameCount) + 1;
      if( groupByText.length() == 0)
        colCount--;
      int[] rowHeaders = new int[ colCount];
      String[] rowHeaderColNames = new String[ rowHeaders.length];
      // The query-group number comes first so the cross-tab can be sorted on it.
      rowHeaders[0] = 4;
      rowHeaderColNames[0] = model.getColumnName( 4);
      rowHeaders[1] = 5;
      rowHeaderColNames[1] = model.getColumnName( 5);
      // Ex key columns start after the 6 fixed columns.
      int offset = model.getFixHeaders().length;
      int glOffset = 0;
      for( i=0; i<varExkeys.size(); ++i)
      { if( !glKeyDiffers[i])
          glOffset++;
        else
        { rowHeaders[i + 2 - glOffset] = i + offset;
          rowHeaderColNames[i + 2 - glOffset] = model.getColumnName( i + offset);
        }
      }
      // The group row header goes last and is sorted with SUM first.
      int groupByColNr = -1;
      if( groupByText.length() != 0)
      { groupByColNr = rowHeaders.length - 1;
        rowHeaders[groupByColNr] = 1;
        rowHeaderColNames[groupByColNr] = model.getColumnName( 1);
      }

      // The row headers, the date column 2 and the mini-table column 3 define the cross-tab.
      CrossTabFilter crosstab = new CrossTabFilter( t, rowHeaders, 2, 3, null);
      // Date columns are sorted newest first.
      crosstab.setColHeaderSorting( new SpaceDateComparer( false));

      // Sorted by query-group number, then group value when that column exists.
      int[] sortCols;
      if( groupByColNr >= 0)
      { sortCols = new int[2];
        sortCols[0] = 0;
        sortCols[1] = groupByColNr;
      }
      else
      { sortCols = new int[1];
        sortCols[0] = 0;
      }
      SortFilter sortedCrosstab = new SortFilter( crosstab, sortCols);
      if( groupByColNr >= 0)
        sortedCrosstab.setComparer( groupByColNr, new GroupByComparer( true, true));

      // Column 0, the query-group number, is dropped after sorting, so the printed row headers
      // start with the parameter.
      TableLens subTableCrosstab = new SubTableLens( sortedCrosstab, 0, 1, sortedCrosstab.getRowCount(),
          sortedCrosstab.getColCount() - 1);
      ReportViewStyle4 style = new ReportViewStyle4( subTableCrosstab, vrs, this);
      // Passes false to setFormatFirstCol for the first column of the printed cross-tab.
      style.setFormatFirstCol( false);
      // The names shift by one to match the dropped column.
      String[] rowHeaderColNames2 = new String[ rowHeaders.length - 1];
      for( i=0; i<rowHeaderColNames2.length; ++i)
        rowHeaderColNames2[i] = rowHeaderColNames[i + 1];
      style.setColHeaders( rowHeaderColNames2);

      report.setCurrentAlignment( 1);
      report.setCurrentTableLayout( 0);
      report.addTable( style);
    }
    // Lets the lens pick up the presenter set on column 3.
    lens.refresh();
  }

  /**
   * Stores the flag and passes it to the current bar presenter; the create methods reapply it to
   * each new bar presenter.
   */
  public void setBlackAndWhite( boolean bBW)
  { blackAndWhite = bBW;
    if( barPresenter != null)
      barPresenter.setBlackAndWhite( bBW);
  }

  public boolean getBlackAndWhite()
  { return blackAndWhite;
  }

  public boolean isColoredProcIndKeysAllowed()
  { return coloredProcIndKeysAllowed;
  }

  /**
   * Row 1 of the colour table holds background colours and row 0 foreground colours; idx must lie
   * within the row loaded by updateColors.
   */
  Color getColor( boolean background, int idx)
  { int i = background ? 1 : 0;
    return colors[i][idx];
  }

  /**
   * False for the percentage-development chart type, which is always drawn in black and white.
   */
  public boolean canSetToBlackAndWhite()
  { return reportType != 3 && reportType != -3;
  }

  /**
   * @param pageW the page width in [inches]
   * @param pageH the page height in [inches]
   * @return a page format with 15 mm left/right and 20 mm top/bottom margins
   */
  public static PageFormat getDefaultPageFormat( double pageW, double pageH)
  { PageFormat pf = new PageFormat();
    // The paper is sized in points (72 per inch), with the margins given in millimetres.
    Paper p = pf.getPaper();
    // points per millimetre
    double ppmm = 2.834645669291339;
    double leftRight = 15. * ppmm;
    double topBottom = 20. * ppmm;
    p.setSize( pageW * 72., pageH * 72.);
    // The imageable area is the paper minus both margins; an 8.27 x 11.69 in page gives 595.4 x
    // 841.7 pt and an area of 510.4 x 728.3 pt.
    double iw = p.getWidth() - 2. * leftRight;
    double ih = p.getHeight() - 2. * topBottom;
    p.setImageableArea( leftRight, topBottom, iw, ih);
    pf.setPaper( p);
    return pf;
  }

  /**
   * One row of reporting data.
   */
  static final class DataReportingRow
  {
    /**
     * One row per report, query and group value, or an empty placeholder for a missing cycle.
     */
    int queryId;
    DataQuery query;
    int reportId;
    DataResult result;
    DataQueryParameter parameter;

    /**
     * Values per process-index column for the comparison and development reports; null in gap
     * rows.
     */
    RollingAndTrendPresenter.Data[] procIndData;
    /**
     * The report date; gap rows get the cycle limit date instead.
     */
    void setSelEndTime( Date value){ selEndTime = value;}
    Date getSelEndTime(){ return selEndTime;}
    
    /**
     * Group value; SUM for totals, and copied into gap rows.
     */
    String groupByVal = "";
    /**
     * The three limit fractions for percentage development; PercDevelopmentModel reads them only
     * when emptyRow is false.
     */
    double[] limits;
    String lmtProcIndKey;
    /**
     * Per-cell Data grid [column][row] for the development comparison report.
     */
    RollingAndTrendPresenter.Data[][] procIndData4;
    /**
     * Stays -1 until the query is found in the query group; such rows are not added.
     */
    int queryGroupQueryNum = -1;
    /**
     * Cycle label set by fillCycleGaps; the development comparison uses it to pick the cycle's
     * mini-table.
     */
    String formattedDate;
    private Date selEndTime;
    /**
     * Marks gap rows added by fillCycleGaps; the table models return null for their value cells.
     */
    boolean emptyRow;
    /**
     * Cached cell object, a ComparisonData or a mini-table Values, built on first access by the
     * models.
     */
    Object presenterData;

    /**
     * @return query
     */
    DataQuery getQuery()
    { return query;
    }

  }

  /**
   * Table lens that returns a painter for cells whose presenter handles the value's class, and the
   * formatted value for the rest.
   */
  static final class CamTableLens extends JTableLens
  { private static final long serialVersionUID=0;
    CamTableLens( JTable table){ super( table);}
    /**
     * Handles null values and presenters.
     * @param i the row of interest.
     * @param j the column of interest.
     * @return the value of the cell.
     */
    public Object getObject0 (int i, int j)
    { Object cellObject=null;
      // Null cells stay null without a presenter or a format.
      Object cellValue=getTable().getObject( i, j);
      if( cellValue != null)
      { Presenter presenter = getPresenter( i, j);
        // The painter keeps the raw value, so comparers can unwrap it for sorting.
        if( presenter!=null && presenter.isPresenterOf( cellValue.getClass()))
            cellObject = new ReportViewData.CamPresenterPainter (cellValue, presenter);
        else
        { Format format = getFormat( i, j);
          // A value the format rejects with IllegalArgumentException is returned unformatted.
          if ( format != null)
          { try
            { cellValue = format.format(cellValue);
            }
            catch( IllegalArgumentException ex)
            { }
          }
          cellObject = cellValue;
        }
      }
      return cellObject;
    }
  }

  /**
   * Compares Objects on a group-by basis.
   */
  static final class GroupByComparer implements Comparer
  { private static final long serialVersionUID=10;
    /**
     * Descending order negates the result, which also moves SUM to the end.
     */
    private boolean ascending = true;
    /**
     * When true, SUM sorts before every other string in ascending order.
     */
    private boolean sumFirst = true;
    /**
     * Constructor.
     */
    GroupByComparer(boolean asc, boolean sumFirstFlag)
    { sumFirst=sumFirstFlag;
      ascending=asc;
    }

    /**
     * Performs the comparison.
     */
    public int compare( Object v1, Object v2)
    { if( !(v1 instanceof String) && !(v2 instanceof String))
        return 0;
      // Non-string values sort before strings; two non-strings count as equal.
      if( !(v1 instanceof String))
        return -1;
      if( !(v2 instanceof String))
        return 1;
      String s1 = (String)v1;
      String s2 = (String)v2;

      // Plain string order first; "ALL" against "AA" compares greater because 'L' follows 'A'.
      int ret = s1.compareTo( s2);
      // The sum rule overrides that result, so "ALL" against "AA" gives -1.
      if( ret != 0 && sumFirst)
      { if( s1.equals( SUM))
          ret = -1;
        if( s2.equals( SUM))
          ret = 1;
      }
        
      if( !ascending)
        ret = -ret;
      return ret;
    }
  }

  /**
   * Sorts process-index cells numerically after unwrapping painters and Data. It is an inner class
   * because the compare value comes from this object's getProcIndCompareValue.
   */
  final class NumberComparer implements Comparer
  { private static final long serialVersionUID=2;
    private static final int BIGGER=1;
    private static final int LOWER=-1;
    /**
     * Parses formatted strings back to numbers; without it strings count as non-numbers.
     */
    private Format formatter;
    private boolean ascending = true;
    NumberComparer( boolean asc)
    { ascending = asc;
    }
    /**
     * Numbers compare by value with the direction applied. A non-number goes after any number in
     * either direction, and two non-numbers compare by text with nulls last.
     */
    public int compare( Object vv1, Object vv2)
    { double d1 = 0, d2 = 0;
      Object v1 = vv1, v2 = vv2;
      boolean notNumber1 = false, notNumber2 = false;
      // Painters from CamTableLens are unwrapped to the value they present.
      if (v1 instanceof ReportViewData.CamPresenterPainter)
        v1 = ((ReportViewData.CamPresenterPainter) v1).getObj();
      if (v2 instanceof ReportViewData.CamPresenterPainter)
        v2 = ((ReportViewData.CamPresenterPainter) v2).getObj();
      // Data cells are compared by their main value.
      if (v1 instanceof RollingAndTrendPresenter.Data)
        v1 = getProcIndCompareValue( (RollingAndTrendPresenter.Data)v1);
      if (v2 instanceof RollingAndTrendPresenter.Data)
        v2 = getProcIndCompareValue( (RollingAndTrendPresenter.Data)v2);

      // A string counts as a number only when the formatter parses all of it; with "#0.00",
      // "12.50" gives 12.5 and "12.5x" stops at index 4 and is a non-number.
      if (!(v1 instanceof Number)) {
        if (formatter != null && v1 instanceof String) {
          ParsePosition p = new ParsePosition(0);
          String s = (String) v1;
          Object o = formatter.parseObject(s, p);
          if (o == null || !(o instanceof Number) ||
              p.getIndex() < s.length() || p.getErrorIndex() >= 0)
            notNumber1 = true;
          else
            d1 = ((Number) o).doubleValue();
        }
        else
          notNumber1 = true;
      } else
        d1 = ((Number) v1).doubleValue();

      if (!(v2 instanceof Number)) {
        if (formatter != null && v2 instanceof String) {
          ParsePosition p = new ParsePosition(0);
          String s = (String) v2;
          Object o = formatter.parseObject(s, p);
          if (o == null || !(o instanceof Number) ||
              p.getIndex() < s.length() || p.getErrorIndex() >= 0)
            notNumber2 = true;
          else
            d2 = ((Number) o).doubleValue();
        }
        else
          notNumber2 = true;
      } else
        d2 = ((Number) v2).doubleValue();
      // When neither side parsed, the original objects decide.
      boolean bothNotNumber = notNumber1 && notNumber2;
      if (bothNotNumber) {
        if (v1 == null && v2 == null)
          return 0;
        // Nulls go last regardless of direction.
        if (v1 == null)
          return 1;
        if (v2 == null)
          return -1;
        int c = v1.toString().compareTo(v2.toString());
        return ascending ? c : -c;
      }
      // One-sided non-numbers also ignore the direction.
      if (notNumber1)
        return 1;
      if (notNumber2)
        return -1;

      // Double.compare also orders NaN and negative zero consistently.
      int c = Double.compare(d1, d2);
      return ascending ? c : -c;
    }
    void setFormatter( Format fmt){ formatter = fmt;}
  }
  /**
   * Fetches data for a specific report definition row.
   */
  public abstract static class ReportBaseModel extends AbstractTableModel
  { private static final long serialVersionUID = -2861080293750872547L;
    /**
     * The rows shown in the table, one per table row, in the order given to the constructor.
     */
    protected List<DataReportingRow> rows = new CamVector();
    /**
     * Column names; subclasses must fill them before the table asks for the column count.
     */
    protected String[] headers;
    /**
     * The fixed leading column names of the subclass; null in PercDevelopmentModel.
     */
    protected String[] fixHeaders;

    /**
     * Empty constructor.
     */
    protected ReportBaseModel()
    {
    }

    /**
     * Constructor.
     * @param initialRows row list
     */
    protected ReportBaseModel( List<DataReportingRow> initialRows)
    {
      rows = initialRows;
    }

    /**
     * @return the number of rows
     */
    public int getRowCount()
    {
      return rows.size();
    }
    /**
     * @return the number of columns
     */
    public int getColumnCount()
    {
      return headers.length;
    }
    /**
     * @param c column index
     * @return the name of the c:th column
     */
    public String getColumnName( int c)
    {
      return headers[ c];
    }

    /**
     * @return the fixed headers
     */
    String[] getFixHeaders()
    {
      return fixHeaders;
    }

  }
  /**
   * Model of the comparison report. Its columns are the fixed columns, the varying ex keys, the
   * group value, Graphics, the process indexes and the row object.
   */
  final class ComparisonModel extends ReportBaseModel
  {
    private static final long serialVersionUID = 7;
    
    private String[] exKeyFilterNames = new String[0];
    private int[] exKeyFilterIDs = new int[0];
    private String[] procIndKeyNames = new String[0];
    private String groupByColHeader ="  ";
    private int[] bars;
    
    ComparisonModel( List<DataReportingRow> rows)
    { super( rows);
      // Column 1 holds the query-group number and is a sort key only.
      fixHeaders = new String[3];
      fixHeaders[0] = Localizer.localize( this, "label.query_id", "Query Id");
      fixHeaders[1] = "qg_qu_num";
      fixHeaders[2] = Localizer.localize( this, "label.parameter", "Parameter");
    }

    /**
     * Varying ex key columns follow the fixed columns directly.
     */
    int getFirstExkeyColNr()
    { return fixHeaders.length;
    }

    /**
     * Each setter rebuilds the headers, so they may be called in any order.
     */
    void setGroupByColHeader( String groupText)
    { groupByColHeader = groupText;
      updateColHeaders();
    }

    void setProcIndKeys( String[] keys)
    { procIndKeyNames = keys;
      updateColHeaders();
    }

    /**
     * The order of the list gives the order of the ex key columns.
     */
    void setExKeyFilters( List<DataExkeyValueExclude> exkeys)
    { int count = exkeys.size();
      int i;
      exKeyFilterNames = new String[count];
      exKeyFilterIDs = new int[count];
      for( i=0; i<count; ++i)
      { DataExkeyValueExclude ek = exkeys.get( i);
        exKeyFilterNames[i] = ek.getName();
        exKeyFilterIDs[i] = ek.getId();
      }
      updateColHeaders();
    }
    
    /**
     * With 3 fixed columns, 2 ex keys and 4 process indexes there are 12 columns: 0-2 fixed, 3-4
     * ex keys, 5 group, 6 Graphics, 7-10 process indexes and 11 the row object.
     */
    private void updateColHeaders()
    { int i,j;
      int offset = 0;
      int count = fixHeaders.length + procIndKeyNames.length + 2 + exKeyFilterIDs.length + 1;
      headers = new String[ count];
      j = fixHeaders.length;
      for( i=0; i<j; ++i)
        headers[ i] = fixHeaders[i];
      offset += j;
      j = exKeyFilterIDs.length;
      for( i=0; i<j; ++i)
        headers[ i + offset] = exKeyFilterNames[i];
      // After the ex key loop, i equals the ex key count, so the group column directly follows the
      // last ex key.
      headers[ i + offset] = groupByColHeader;
      headers[ i + offset + 1] = Localizer.localize( this, "label.graphics", "Graphics");
      offset += j + 2;
      j = procIndKeyNames.length;
      for( i=0; i<j; ++i)
        headers[ i + offset] = procIndKeyNames[i];
      // The last column returns the row object itself.
      headers[ count - 1] = Localizer.localize( this, "label.data_reporting_row", "DataReportingRow");
    }
    
    /**
     * Returns the query id and query-group number as Integers and the parameter as text, or "(no
     * perm.)" without a query.
     */
    public Object getValueAt( int r, int c)
    { DataReportingRow row = rows.get( r);
      switch( c)
      { case 0:
          return row.queryId;
        case 1:
          return row.queryGroupQueryNum;
        case 2:
          return row.query==null?Localizer.localize( this, "label._no_perm_", "(no perm.)")
                                : row.query.getParameterName() + " " + row.query.getParameterUnit();
      }
      int j;
      int offset = fixHeaders.length;
      // An ex key cell shows the query's filter for that key; it is null without a query or when
      // the query lacks the key.
      if( c >= offset  && c < offset + exKeyFilterIDs.length)
      { if( row.query == null)
          return null;
        List<DataChannelExkey> vect = row.query.getExkeyVector();
        for( j=0; j<vect.size(); ++j)
        { DataChannelExkey ek = vect.get( j);
          if( ek.getId() == exKeyFilterIDs[c - offset])
            return ek.getFilter();
        }
        return null;
      }

      offset += exKeyFilterIDs.length;
      if( c == offset)
        return row.groupByVal;

      // Graphics builds the bar data once from the bar columns and caches it in the row; with no
      // bars it is null.
      if( c == ++offset)
      { if( row.presenterData == null)
        { if( bars==null || bars.length==0)
            return null;
          RollingAndTrendPresenter.Data[] v = new RollingAndTrendPresenter.Data[ bars.length];
          for (int i = 0; i < bars.length; i++)
            v[i] = row.procIndData[bars[i]];
          row.presenterData = new ComparisonData( v);
        }
        return row.presenterData;
      }
      // Process-index cells pass through getProcIndData, so the asText and rolling settings apply.
      if( c >= ++offset && c < offset + procIndKeyNames.length)
      { RollingAndTrendPresenter.Data d = row.procIndData[c - offset];
        if( d == null)
          return null;
        return getProcIndData( d);
      }
      return row;
    }

    @SuppressWarnings("unchecked")
    public Class getColumnClass( int c)
    { if( c < 2)
        return Integer.class;
      // The Graphics column reports Double[] and the process-index columns Double.
      if( c == fixHeaders.length + exKeyFilterIDs.length + 1)
        return Double[].class;
      if( c < headers.length-1 && c >= headers.length-procIndKeyNames.length-1)
        return Double.class;
      return String.class;
    }

    int[] getExKeyFilterIDs()
    { return exKeyFilterIDs;
    }

    /**
     * Must be set before the Graphics cells are read, since they take their data from these
     * columns.
     */
    void setBars( int[] newBars)
    { bars = newBars;
    }
  }

  /**
   * Model of the development report: row object, query-group number, group value, date, Graphics,
   * then one column per process index.
   */
  final class DevelopmentModel extends ReportBaseModel
  {
    private static final long serialVersionUID = 6;
    private String[] procIndKeyNames = new String[0];
    private int[] bars;

    DevelopmentModel( List<DataReportingRow> rows)
    { super( rows);

      // Column 4 has an empty name; it is the Graphics column.
      fixHeaders = new String[5];
      fixHeaders[0] = Localizer.localize( this, "label.row", "row");
      fixHeaders[1] = "qg_qu_num";
      fixHeaders[2] = Localizer.localize( this, "label.group_by", "Group-By");
      fixHeaders[3] = Localizer.localize( this, "label.select_to", "Select To");
      fixHeaders[4] = "";

      updateColHeaders();
    }

    void setProcIndKeys( String[] keys)
    { procIndKeyNames = keys;
      updateColHeaders();
    }

    /**
     * Headers are the fixed names followed by the short process-index names.
     */
    private void updateColHeaders()
    { int i,j;
      int offset = 0;
      int count = fixHeaders.length + procIndKeyNames.length;
      headers = new String[ count];
      j = fixHeaders.length;
      for( i=0; i<j; ++i)
        headers[ i + offset] = fixHeaders[i];
      offset += j;
      j = procIndKeyNames.length;
      for( i=0; i<j; ++i)
        headers[ i + offset] = procIndKeyNames[i];
    }
    
    public Object getValueAt( int r, int c)
    { DataReportingRow row = rows.get( r);
      int procNr = procIndKeyNames.length;
      // Gap rows have no process-index data: Graphics returns the row and value columns return
      // null.
      if( row.emptyRow && c > 3 )
      { if( c == 4)
          return row;
        return null;
      }
      // Column 0 returns the row object, which the report uses to split tables.
      switch( c)
      { case 0:
          return row;
        case 1:
          return row.queryGroupQueryNum;
        case 2:
          return row.groupByVal;
        case 3:
          return row.getSelEndTime();
        case 4:
          // The bar data is built once and cached; with no bars it is null.
          if( row.presenterData == null)
          { if( bars==null || bars.length==0)
              return null;
            RollingAndTrendPresenter.Data[] v = new RollingAndTrendPresenter.Data[ bars.length];
            for (int i = 0; i < bars.length; i++)
              v[i] = row.procIndData[bars[i]];
            row.presenterData = new ComparisonData( v);
          }
          return row.presenterData;
      }
      // Process-index values pass through getProcIndData.
      int offset = fixHeaders.length;
      if( c >= offset  && c < offset + procNr)
      { return getProcIndData( row.procIndData[ c - offset]);
      }
      return null;
    }

    @SuppressWarnings("unchecked")
    public Class getColumnClass( int c)
    { switch( c)
      { case 0:
          return DataReportingRow.class;
        case 1:
          return Integer.class;
        case 2:
          return String.class;
        case 3:
          return Date.class;
        case 4:
          return Double[].class;
      }
      if( c >= fixHeaders.length && c < fixHeaders.length + procIndKeyNames.length)
        return Double.class;
      return String.class;
    }

    void setBars( int[] newBars)
    { bars = newBars;
    }
  }

  /**
   * Model of the percentage-development table: the date and the three limit percentages.
   */
  static final class PercDevelopmentModel extends ReportBaseModel
  {
    private static final long serialVersionUID = 5;
    private transient DataProcessIndex pid;

    PercDevelopmentModel( List<DataReportingRow> rows)
    { super( rows);
      // Value headers stay empty until setPid names the process index.
      headers = new String[4];
      headers[0] = Localizer.localize( this, "label.date", "Date");
      headers[1] = "";
      headers[2] = "";
      headers[3] = "";
    }

    public Object getValueAt( int r, int c)
    { DataReportingRow row = rows.get( r);
      switch( c)
      { case 0:
          return row.getSelEndTime();
        case 1:
        case 2:
        case 3:
          // Gap rows give null, which the chart lens turns into a missing point.
          if( row.emptyRow)
            return null;
          // The fraction scaled to percent: 0.875 becomes 87.5.
          return new Double( row.limits[ c-1]*100.);
      }
      return null;
    }

    @SuppressWarnings("unchecked")
    public Class getColumnClass( int c)
    { if( c==0)
        return Date.class;
      return Double.class;
    }

    /**
     * Each header is the short name, followed for each set limit by " > " or " < " and the limit
     * in percDevFormat.
     */
    void setPid( DataProcessIndex newPid)
    { pid = newPid;
      String s = pid.getShortName();
      String s2=pid.isGreaterBetter() ? " > " : " < " ;
      headers[ 1] = s;
      if( !( DataProcessIndex.isNoLimit( pid.getLimit1())))
        headers[1] += s2 + percDevFormat.format( pid.getLimit1());

      headers[ 2] = s;
      if( !( DataProcessIndex.isNoLimit( pid.getLimit2())))
        headers[2] += s2 + percDevFormat.format( pid.getLimit2());

      headers[ 3] = s;
      if( !( DataProcessIndex.isNoLimit( pid.getLimit3())))
        headers[3] += s2 + percDevFormat.format( pid.getLimit3());
    }
  }
  
  /**
   * Painter that draws a cell value with its presenter and keeps the raw value for comparers and
   * text output.
   */
  public static final class CamPresenterPainter implements Painter
  { private static final long serialVersionUID=1;
    private Presenter presenter;
    private Object obj;

    CamPresenterPainter( Object value, Presenter presenterValue)
    { obj = value;
      presenter = presenterValue;
    }

    /**
     * NumberComparer reads the wrapped value here.
     */
    Object getObj(){ return obj;}
    Presenter getPresenter(){ return presenter;}
    
    /**
     * The size comes from the presenter for this value.
     */
    public Dimension getPreferredSize()
    { return presenter.getPreferredSize( obj);
    }

    public boolean isScalable(){ return false;}

    /**
     * Text form: empty for null and ComparisonData, the main value for Data, otherwise the value's
     * own text.
     */
    public String toString()
    { if (obj == null)
        return "";
      if( obj instanceof RollingAndTrendPresenter.Data)
      { Object o = ((RollingAndTrendPresenter.Data) obj).getValue(false);
        return o.toString();
      }
      if( obj instanceof ComparisonData)
        return "";
      return obj.toString();
    }

    /**
     * Drawing is handed to the presenter with the stored value.
     */
    public void paint( Graphics g, int i, int j, int k, int l)
    { presenter.paint( g, obj, i, j, k, l);
    }
  }

  /**
   * Model of the development comparison: query id, group value, date, mini-table, query-group
   * number, parameter, then the varying ex keys.
   */
  static final class ProcDevComparisonModel extends ReportBaseModel
  {
    private static final long serialVersionUID = 4;
    /**
     * Localized group-by label that marks the fixed column whose header takes the group-by name.
     */
    private final String GROUP_BY = Localizer.localize( ProcDevComparisonModel.class, "label.group_by", "Group-By");
    private String[] exKeyFilterNames = new String[0];
    private int[] exKeyFilterIDs = new int[0];
    private String groupByColHeader ="  ";
    /**
     * Cycle label to sized mini-table, set by the report before the table is read.
     */
    private HashMap<String,ReportViewTablePresenter.MiniTable> maxColWidthsMap;
    
    ProcDevComparisonModel( List<DataReportingRow> rows)
    { super( rows);
      fixHeaders = new String[6];
      fixHeaders[0] = Localizer.localize( this, "label.query_id", "Query Id");
      fixHeaders[1] = GROUP_BY;
      fixHeaders[2] = Localizer.localize( this, "label.report", "Report");
      fixHeaders[3] = Localizer.localize( this, "label.data", "Data");
      fixHeaders[4] = "qg_qu_num";
      fixHeaders[5] = Localizer.localize( this, "label.parameter", "Parameter");

      updateColHeaders();
    }
    
    void setGroupByColHeader( String groupText)
    { groupByColHeader = groupText;
      updateColHeaders();
    }

    void setExKeyFilters( List<DataExkeyValueExclude> exkeys)
    { int count = exkeys.size();
      int i;
      exKeyFilterNames = new String[count];
      exKeyFilterIDs = new int[count];
      for( i=0; i<count; ++i)
      { DataExkeyValueExclude ek = exkeys.get( i);
        exKeyFilterNames[i] = ek.getName();
        exKeyFilterIDs[i] = ek.getId();
      }
      updateColHeaders();
    }
    
    private void updateColHeaders()
    { int i,j;
      int offset = 0;
      int count = fixHeaders.length + exKeyFilterIDs.length;
      headers = new String[ count];
      // The fixed header equal to the group-by label is replaced by the current group-by name.
      j = fixHeaders.length;
      for( i=0; i<j; ++i)
        headers[ i + offset] = fixHeaders[i].equals( GROUP_BY) ? groupByColHeader : fixHeaders[i];
      offset += j;
      j = exKeyFilterIDs.length;
      for( i=0; i<j; ++i)
        headers[ i + offset] = exKeyFilterNames[i];
    }
    
    void setMaxColWidthsMap( HashMap<String,ReportViewTablePresenter.MiniTable> map)
    { maxColWidthsMap = map;
    }

    /**
     * Columns after the ex keys give null.
     */
    public Object getValueAt( int r, int c)
    { DataReportingRow row = rows.get( r);
      switch( c)
      { case 0:
          return row.queryId;
        case 1:
          return row.groupByVal;
        case 2:
          return row.getSelEndTime();
        case 3:
          // The Values object is built once per row from the mini-table of the row's cycle label,
          // so cells of one date share column widths.
          if( row.presenterData == null)
          { ReportViewTablePresenter.MiniTable o
              = maxColWidthsMap.get( row.formattedDate);
            row.presenterData = o.new Values( row.procIndData4, false);
          }
          return row.presenterData;
        case 4:
          return row.queryGroupQueryNum;
        case 5:
          return row.query==null?Localizer.localize( this, "label._no_perm_", "(no perm.)")
                                : row.query.getParameterName() + " " + row.query.getParameterUnit();
      }
      // An ex key cell shows the query's filter for that key; it is null without a query or when
      // the query lacks the key.
      int offset = fixHeaders.length;
      if( c >= offset  && c < offset + exKeyFilterIDs.length)
      { if( row.query == null)
          return null;
        List<DataChannelExkey> vect = row.query.getExkeyVector();
        for( int j=0; j<vect.size(); ++j)
        { DataChannelExkey ek = vect.get( j);
          if( ek.getId() == exKeyFilterIDs[c - offset])
            return ek.getFilter();
        }
        return null;
      }
      return null;
    }

    /**
     * Any column beyond the fixed ones reports String.
     */
    @SuppressWarnings("unchecked")
    public Class getColumnClass( int c)
    { switch( c)
      { case 0:
          return Integer.class;
        case 1:
          return String.class;
        case 2:
          return Date.class;
        case 3:
          return ReportViewTablePresenter.MiniTable.Values.class;
        case 4:
          return Integer.class;
        case 5:
          return String.class;
        default:
          return String.class;
      }
    }
  }


  /**
   * Compares date objects.
   */
  static final class SpaceDateComparer extends DateComparer
  { private static final long serialVersionUID=3;
    /**
     * False reverses the order, as in the newest-first date sorts.
     */
    private boolean ascending = true;
    private static final int BIGGER=1;
    private static final int LOWER=-1;
    /**
     * Parses non-Date values; without it strings sort as unparsable.
     */
    private Format formatter;
    /**
     * Only the default constructor sorts ascending.
     */
    SpaceDateComparer(boolean asc){ ascending=asc;}
    SpaceDateComparer(){}
    /**
     * Unparsable or non-Date values make an early return: -1 for the first argument, checked
     * first, and 1 for the second. The early returns ignore the direction flag.
     */
    public int compare( Object v1, Object v2)
    { long l1,l2;
      if( !( v1 instanceof Date))
      { if( formatter == null || !( v1 instanceof String))
          return LOWER;
        String s = (String)v1;
        try{
            Object o = formatter.parseObject( s);
            if( o != null && o instanceof Date)
            { Date date = (Date)o;
              l1=date.getTime();
            }
            else
              return LOWER;
          }catch( ParseException ex){
            log4j.debug( "Unable to parse: " + s + " into Object", ex);
            return LOWER;
          }
      }
      else
        l1 = ((Date) v1).getTime();
      if( !( v2 instanceof Date))
      { if( formatter == null || !( v2 instanceof String))
          return BIGGER;
        String s = (String)v2;
        try{
            Object o = formatter.parseObject( s);
            if( o != null && o instanceof Date)
            { Date date = (Date)o;
              l2 = date.getTime();
            }
            else
              return BIGGER;
          }catch( ParseException ex){
            log4j.debug( "Unable to parse: " + s + " into Object", ex);
            return BIGGER;
          }
      }
      else
        l2 = ((Date) v2).getTime();
      int retval;
      // Dates compare by their millisecond time and the result is negated when descending.
      retval = l1>l2 ? BIGGER : (l1==l2 ? 0 : LOWER);
      return ascending ? retval : -retval;
    }
    void setFormatter( Format fmt){ formatter = fmt;}
  }

  /**
   * This class represents a certain
   * Graphics object for the Report View panel. It may 
   * contain all values evaluated for a certain Report View row.
   * {@link com.talriro.space.qr.data.ReportViewData.ComparisonData#getData()}
   */  
  public final static class ComparisonData
  { 
    /**
     * The bar values of one row, in the order of the report's bars array.
     */
    private RollingAndTrendPresenter.Data[] data;
    /**
     * Links to neighbouring Graphics cells, kept through the setters below.
     */
    private ComparisonData prev;
    private ComparisonData next;

    ComparisonData( RollingAndTrendPresenter.Data[] d)
    { data = d;
    }

    RollingAndTrendPresenter.Data[] getData(){ return data;}
    ComparisonData getNext(){ return next;}
    ComparisonData getPrev(){ return prev;}
    
    void setData( RollingAndTrendPresenter.Data[] d){ data = d;}
    void setNext( ComparisonData nextData){ next = nextData;}
    void setPrev( ComparisonData prevData){ prev = prevData;}

    /**
     * @return the string to display in the table
     */
    public String toString(){ return Localizer.localize( this, "label.graphics", "Graphics");}
    
  }

  /**
   * CSV writer that leaves out columns whose first row holds a painter and turns commas inside
   * values into dots.
   */
  private static class CsvDelimitedFormatter extends DelimitedFormatter {
     CsvDelimitedFormatter(OutputStream os) {
      super(os);
    }

    /**
     * Writes one table element as comma-separated rows.
     */
    public void write(TableElement elem) {
      // Invisible elements and tables without rows produce no output.
      if (!elem.isVisible())
        return;

      TableLens table = elem.getTable();
      int cols = table.getColCount();
      int rows = table.getRowCount();

      if (rows == 0)
        return;

      // Columns are judged by row 0 alone: a painter there drops the whole column, including the
      // Graphics and presenter columns.
      boolean bSkipCol[] = new boolean[cols];
      Object obj = null;
      for (int j = 0; j < cols; j++) {
        obj = table.getObject(0, j);
        bSkipCol[j] = (obj instanceof Painter || obj instanceof PresenterPainter);
      }

      for (int i = 0; i < rows; i++) {
        boolean firstColumn = true;
        for (int j = 0; j < cols; j++) {
          if (bSkipCol[j])
            continue;

          if (!firstColumn)
            writer.print(",");

          obj = table.getObject(i, j);
          if (obj == null)
            obj = "";

          // The element's format for the value's class is applied before writing; nulls are
          // written as empty text.
          Format format = elem.getFormat( obj.getClass());

          if (format != null)
            obj = format.format(obj);

          // commas are the delimiter, so they are replaced within values
          if (obj instanceof String)
            obj = ( (String) obj).replace( ',', '.');

          // The quote string, when set, wraps every value.
          if (quote != null)
            writer.print(quote);

          writer.print(obj.toString());

          if (quote != null)
            writer.print(quote);

          firstColumn = false;
        }
        writer.println();
      }
    }
  }

  /**
   * Writes the report as PDF, through the iText printer when configured and otherwise through
   * PDFPrinter. IO errors are wrapped in ExceptionWrapper.
   */
  public void saveAsPdf (File theFile)
  {
    try
    {
      FileOutputStream os = new FileOutputStream (theFile);

      // Holds an exception from the iText attempt, which is raised after the fallback PDF has been
      // written.
      Exception ex=null;
      // The iText path loads its class by name and calls savePdf(OutputStream, ReportViewData,
      // String) by reflection.
      boolean useItext = SpaceSystemProperties.isITextUsed();
      if( useItext)
      { try
        { Class<?> c = Class.forName( "com.talriro.space.qr.data.PDFPrinterIText");
          Object inst = c.newInstance();
          String creator = null;
          // The creator text is product name, version and build; it stays null when the name is
          // "N/A" or null.
          String productName = Versions.getProductName();
          if( productName != null && ! productName.equals( "N/A"))
            creator = productName + ", " + Versions.getProductVersion() +
                      Versions.getProductBuild();

          Method m = c.getMethod( "savePdf", OutputStream.class, getClass(), "".getClass());
          m.invoke( inst, os, this, creator);
        }
        catch( Exception e)
        { ex=e;
          useItext=false;
        }
      }

      // Used when iText is off or failed, so a failed iText attempt still leaves a PDF in the
      // file.
      if( !useItext)
      { PDFPrinter pdf = new PDFPrinter( os);
        // Text and images are written uncompressed.
        pdf.setCompressText( false);
        pdf.setCompressImage( false);
        // Page size in inches, taken from the page format.
        if( pageFormat == null)
          pageFormat = getDefaultPageFormat( pageWidth, pageHeight);
        pdf.setPageSize(pageFormat.getWidth() / 72.0, pageFormat.getHeight() / 72.0);
        report.print(pdf.getPrintJob());
        pdf.close();
      }

      // A wrapped reflection error is unwrapped to its cause; runtime exceptions are rethrown as
      // they are, and the others are wrapped.
      if( ex != null)
      { if( ex instanceof InvocationTargetException)
          ex = (Exception)( (InvocationTargetException)ex).getTargetException();
        if( ex instanceof RuntimeException)
          throw (RuntimeException)ex;
        throw new ExceptionWrapper( ex);
      }
    }
    catch (IOException ex)
    {
      throw new ExceptionWrapper( ex);
    }
  }

  /**
   * Writes the report as HTML with the given title, the header text at the top and both footer
   * texts at the end.
   */
  public void saveAsHtml (File theFile, String title)
  {
    try
    {
      FileOutputStream os = new FileOutputStream (theFile);

      // Image files get the file name without its extension as prefix; "report.html" gives
      // "report".
      String prefix = theFile.getName();
      int i = prefix.length()-1;
      for( ; i>0 && prefix.charAt(i) != '.'; i--);
      // A name without a dot, or whose only dot is the first character, keeps its full name.
      if( i > 0 )
        prefix = prefix.substring( 0, i);
      final String pageTitle = title;
      // The formatter writes into the file's directory, where the images are stored.
      HTMLFormatter fmt = new HTMLFormatter (os,theFile.getParent())
      {
        public void prolog (StyleSheet stylesheet)
        {
          sheet = stylesheet;
          writer.println ("<html>");
          writer.println ("<head>");
          writer.println (
            "<meta http-equiv=\"Content-Type\" content=\"text/html\">");
          writer.println ("<meta name=\"Generator\" content=\"Space Navigator\">");
          writer.print ("<title>");
          writer.print (pageTitle);
          writer.println ("</title>");
          writer.println ("</head>");
          writer.println ("<body>");
          // Header and footer texts are set only by setHeaderFooter and stay null otherwise.
          if (ReportViewData.this.headerText1 != null)
            writer.println (ReportViewData.this.headerText1 + "<p>");
        }

        public void end ()
        {
          if (ReportViewData.this.footerText1 != null)
            writer.println ("<p>" + ReportViewData.this.footerText1);
          if (ReportViewData.this.footerText2 != null)
            writer.println ("<p>" + ReportViewData.this.footerText2);
          // The report elements are flushed after the footer paragraphs.
          flushElements ();

          writer.println ("</body>");
          writer.println ("</html>");
          writer.flush ();
        }
      };
      // Writes each image as a JPEG file named with the prefix.
      fmt.setJPEGPrefix(prefix);
      Builder builder = new Builder (fmt);
      builder.write (report);
      os.close();
    }
    catch (IOException ex)
    {
      throw new ExceptionWrapper( ex);
    }
  }

  public void saveAsRtf (File theFile)
  {
    try
    {
      FileOutputStream os = new FileOutputStream (theFile);
      RTFFormatter fmt = new RTFFormatter (os);
      // The RTF page size is the current page size in inches.
      fmt.setPageSize( pageWidth, pageHeight);

      Builder builder = new Builder (fmt);
      builder.write (report);
      os.close();
    }
    catch (IOException ex)
    {
      throw new ExceptionWrapper( ex);
    }
  }

  public void saveAsCsv (File theFile)
  {
    try
    {
      FileOutputStream os = new FileOutputStream (theFile);
      // Uses the comma writer, which leaves out painter columns.
      DelimitedFormatter fmt = new CsvDelimitedFormatter(os);

      Builder builder = new Builder (fmt);
      builder.write (report);
      os.close();
    }
    catch (IOException ex)
    {
      throw new ExceptionWrapper( ex);
    }
  }

  public StyleSheet2D getReport()
  {
    return report;
  }

  public PageFormat getPageFormat()
  {
    return pageFormat;
  }

  /**
   * Also updates the page size in inches and resizes the percentage-development chart. Margins
   * stay as last computed until calcHeaderFooterSize runs again.
   */
  public void setPageFormat( PageFormat newFormat)
  { this.pageFormat = newFormat;
    pageWidth = pageFormat.getWidth()/72.0;
    pageHeight = pageFormat.getHeight()/72.0;
    resizeChartForType3();
  }

  /**
   * @return the report type
   */
  public int getReportType()
  {
    return reportType;
  }

  /**
   * @param pattern a non-localized pattern string specifying the format to create.
   * See {@link DecimalFormat} javadoc for details on the format string.
   * @return a decimal formatter
   */
  protected static DecimalFormat createDecimalFormat ( String pattern)
  { return new CamDecimalFormat( pattern);
  }

  /**
   * @return the report definition
   */
  public DataReportDefinition getReportDefinition()
  {
    return reportDefinition;
  }

  /**
   * @return true if RollingAndTrendPresenter.Data contains rolling results
   */
  public boolean isRollingResults()
  {
    return hasRollingResults;
  }

  /**
   * @return the rolling display type
   */
  public int getRollingDisplayType()
  {
    return rollingDisplayType;
  }

  /**
   * @param rdt rolling display type
   */
  public void setRollingDisplayType( int rdt)
  {
    // Unknown values fall back to the plain display.
    switch( rdt)
    { case ROLLING_DISPLAY_TYPE_NORMAL:
      case ROLLING_DISPLAY_TYPE_NORMAL_AND_ROLLING:
      case ROLLING_DISPLAY_TYPE_NORMAL_AND_TREND:
        rollingDisplayType = rdt;
        break;
      default:
        rollingDisplayType = ROLLING_DISPLAY_TYPE_NORMAL;
        break;
    }
  }

  /**
   * Returns null for missing data. In text mode it returns the value text with the rolling text or
   * a trend marker; otherwise it returns the Data object for a presenter to draw.
   */
  Object getProcIndData( RollingAndTrendPresenter.Data procIndData)
  {
    if( procIndData == null)
      return null;

    // The text always starts with the main value text and a space.
    if( asText)
    { String s = procIndData.str + " ";
      // For a trend, better gives "(+)", same "(0)" and worse "(-)"; other trend values add
      // nothing.
      if( rollingDisplayType == ROLLING_DISPLAY_TYPE_NORMAL_AND_ROLLING)
      { s += procIndData.rollingStr;
        return s;
      }
      else if( rollingDisplayType == ROLLING_DISPLAY_TYPE_NORMAL_AND_TREND)
      { switch( procIndData.getTrend())
        { case RollingAndTrendPresenter.TREND_BETTER:
            s+="(+)";
            break;
          case RollingAndTrendPresenter.TREND_SAME:
            s+="(0)";
            break;
          case RollingAndTrendPresenter.TREND_WORSE:
            s+="(-)";
            break;
        }
        return s;
      }
    }
    // Text mode with the plain display also returns the Data object.
    return procIndData;
  }

  /**
   * Affects later reads of process-index cells through getProcIndData.
   */
  public void procIndAsText( boolean procIndAsText)
  {
    asText = procIndAsText;
  }

  /**
   * Every branch returns getValue(false), so sorting uses the main value whatever the rolling
   * mode.
   */
  Object getProcIndCompareValue( RollingAndTrendPresenter.Data procIndData)
  {
    if( hasRollingResults && rollingDisplayType != ROLLING_DISPLAY_TYPE_NORMAL)
    {
      if( rollingDisplayType == ROLLING_DISPLAY_TYPE_NORMAL_AND_ROLLING)
        return procIndData.getValue( false);
      else
        return procIndData.getValue( false);
    }
    else
      return procIndData.getValue( false);
  }
  
  /**
   * Returns the first cycle whose interval equals the type, or null when none matches.
   */
  private DataReportCycle getReportCycle( String cycleType)
  { DataReportCycle[] reportCycles = reportDefinition.getReportCycles();
    for (int i = 0; i < reportCycles.length; i++)
      if (reportCycles[i].getInterval().equals (cycleType))
      { return reportCycles[i];
      }
    return null;
  }
  
  /**
   * Hourly cycles use the format with the hour; every other granularity uses the date-only format.
   */
  private static DateFormat getDateFormat( ReportGranularity granularity)
  { if( granularity==ReportGranularity.HOURLY)
    { return DataResult.SPACE_DATE_FORMAT_HOUR;
    }
    else
      return DataResult.SPACE_DATE_FORMAT;
  }
  
  public String getCycleType()
  {
    return dataResult.getType();
  }
  
  /**
   * Clears presenters, formats and elements and drops the references. The object cannot export
   * again until setData and a create method run.
   */
  public void dispose()
  { report.clearPresenter();
    report.clearFormat();
    report.clear();
    report=null;
    dataResult=null;
    reportDefinition=null;
    barPresenter=null;
  }

}
