/*
 * Builds the property files that describe a navigation tree of generated reports. The top-level
 * reports.properties lists every distinct LDS, and each LDS also gets its own
 * reporttree<LDS>.properties file. genTree takes parallel arrays indexed by report row. It first
 * groups the rows into three sorted maps: LDS to definitions, LDS+definition to report names, and
 * LDS+definition+name to row indices. It then writes the top file from the first map and each
 * per-LDS file by walking the three maps together, keeping only rows whose report type is among
 * the allowed cycles that getAllowedCycles derives from the customer fields. setPropertiesPath
 * must be called before genTree, because every output path starts with treePath.
 */
package com.talriro.webreporting;

import com.talriro.utility.CamVector;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * The only instance state is the output directory, so each genTree call rebuilds all its maps from
 * the arrays it is given.
 */
public class InfineonWebreportTreeGenerator implements IWebreportTreeGenerator {

    private static Logger log4j = Logger.getLogger( InfineonWebreportTreeGenerator.class );

    /**
     * Directory that receives reports.properties and all reporttree files; set by
     * setPropertiesPath and used for every path genTree writes.
     */
    private String treePath;

    /**
     * Shared by all instances; turns each kept report's selection end time into the year-month-day
     * part of its leaf label.
     */
    private static SimpleDateFormat formatter = new SimpleDateFormat ( "yyyy-MM-dd" );

    /** 
     * @see com.talriro.webreporting.IWebreportTreeGenerator#setPropertiesPath(java.lang.String)
     */
    public void setPropertiesPath(String path) {
        treePath = path;
    }

    /** 
     * @see com.talriro.webreporting.IWebreportTreeGenerator#genTree
     */
    public void genTree(
            String[] lds_name,
            String[] folder_name,
            int[] report_def_id,
            String[] rep_def_name,
            int[] report_id,
            String[] report_type,
            int[] execution_time,
            int[] rep_sel_end_time,
            short[] report_display_type,
            String[] report_filename,
            String[] report_filetype,
            Hashtable<Integer, WebReportContext> htRdCustomerFields) {

        StringTokenizer st = null;

        // Get a list of allowed cycles for each report definition, e.g. D,W,M,Q,F
        Hashtable<Integer, Vector<String>> htRdCfWebReportCycles = getAllowedCycles( htRdCustomerFields );

        // TreeMaps keep keys in natural string order, so the LDS numbering in the output follows
        // sorted key order rather than input order.
        TreeMap<String, CamVector<String>>       treeLDS = new TreeMap<String, CamVector<String>>();
        // Keyed by the concatenations LDS+definition and LDS+definition+name, so one flat map
        // serves each tree level; treeRep holds row indices into the input arrays, not report ids.
        TreeMap<String, CamVector<String>>       treeRepName = new TreeMap<String, CamVector<String>>();
        TreeMap<String, CamVector<Integer>>       treeRep = new TreeMap<String, CamVector<Integer>>();

        // Retrieve distinct Lds and repdefs
        for (int i = 0; i < lds_name.length; i++) {

            // The LDS name is sanitized first because it becomes part of property keys, the href
            // and a file name.
            String key1 = SpaceWebReporting.replaceNotAllowedChars( lds_name [ i ] );

            // Splits on whitespace: the first word is the definition node and the rest form the
            // report name. A name with no tokens makes nextToken throw NoSuchElementException, so
            // each rep_def_name needs at least one non-blank word.
            st = new StringTokenizer( rep_def_name [ i ] );

            String key2 = st.nextToken();

            String key3;

            // Example: "Sales North East" gives key2 "Sales" and key3 "North_East", while a
            // one-word name such as "Sales" gets the fixed name NON_KEYCARD.
            if ( st.hasMoreTokens() ) {
                StringBuilder sb = new StringBuilder( st.nextToken() );

                while (st.hasMoreTokens()) {
                    sb.append( "_" ).append( st.nextToken() );
                }
                key3 = sb.toString();

            } else {
                key3 = "NON_KEYCARD";
            }

            CamVector<String> v1 = treeLDS.get( key1 );
            if ( v1 == null ) {
                v1 = new CamVector<String>();
                treeLDS.put( key1, v1 );
            }

            // Add each repdef only once per LDS
            if ( !v1.contains( key2 ) ) {
                v1.addElement( key2 );
            }

            // From here key2 is the composite LDS+definition key for treeRepName; the plain
            // definition word is already stored in v1.
            key2 = key1 + key2;

            CamVector<String> v2 = treeRepName.get( key2 );
            if ( v2 == null ) {
                v2 = new CamVector<String>();
                treeRepName.put( key2, v2 );
            }

            // Add each report name only once per repdef
            if ( !v2.contains( key3 ) ) {
                v2.addElement( key3 );
            }

            // Composite LDS+definition+name key; the writing loop rebuilds exactly this
            // concatenation to find the rows again.
            key3 = key2 + key3;
            CamVector<Integer> v3 = treeRep.get( key3 );
            if ( v3 == null ) {
                v3 = new CamVector<Integer>();
                treeRep.put( key3, v3 );
            }
            // Every row is recorded, even repeats; filtering by allowed cycle and by repeated type
            // and date happens later, when leaves are written.
            v3.addElement( i );

        }// End: Retrieve unique Lds und Repdefs

        // In the top-level file each level-1 node is an LDS name, and its href points pf at
        // reporttree<LDS>, the same name the per-LDS files get below.
        StringBuffer treeProperties = new StringBuffer( "common.img.expand=<none>\n" );
        treeProperties.append( "common.img.collapse=<none>\n" );
        treeProperties.append( "level.1.img.expand=expand.gif\nlevel.1.img.collapse=collapse.gif\n" );
        treeProperties.append( "root.visible=N\ncommon.href.target=LDSTREE\n" );
        treeProperties.append( "level.1.font=Color=\"#FFEF00\" size=+1\n" );
        // Count of distinct sanitized LDS names.
        treeProperties.append( "root.children=" ).append( treeLDS.size() ).append("\n");

        // A TreeMap keySet iterates in sorted order, so index i here matches the order in which
        // firstKey yields the LDS names in the loop below.
        Object[] obj = treeLDS.keySet().toArray();

        for (int i = 0; i < obj.length; i++) {
            treeProperties.append( "root." ).append( i ).append( "=" ).append( obj[i] ).append("\n");
            treeProperties.append( obj[i] );
            treeProperties.append(".img.href=/services/com.talriro.http.tools.JTreeAdapter");
            treeProperties.append("?class=com.talriro.http.tools.PropTreeRootNode&pf=/reporting/");

            treeProperties.append( "reporttree" ).append( obj[i] ).append( "&ntyp=prop\n" );
        }

        // The file reports.properties contains an entry for each LDS.
        // For each LDS exists a file reporttree + LDSNAME + .properties
        // with detailed information
        File file;
        PrintWriter pw;

        try{
            // The parent directory is created when missing; if that fails only a warning is
            // logged, and any IOException from opening or writing the file is logged as well.
            file = new File( treePath + File.separator + "reports.properties" );
            File dir = file.getParentFile();
            if ( !dir.exists() && !dir.mkdirs() ) {
                log4j.warn( "directory " + dir.getAbsolutePath() + " cannot be created" );
            }
            pw = new PrintWriter( new BufferedWriter( new FileWriter( file )));
            // println on the StringBuffer writes its full text followed by a line separator.
            pw.println( treeProperties );
            pw.close();
        } catch ( IOException ioe ) {
            log4j.warn( "", ioe );
        }

        // ---------- Second level LDS.properties -----------------
        while ( treeLDS.size() > 0 ) {
            // Consumes treeLDS in sorted order: firstKey picks the next LDS, and the remove after
            // its file is written ends the loop once none are left.
            String key1 = treeLDS.firstKey();
            CamVector <String> v1 = treeLDS.get( key1 );

            log4j.info( "Generating LDS: " + key1 );

            treeProperties = new StringBuffer( "common.img.expand=expand.gif\n" );
            treeProperties.append( "common.img.collapse=collapse.gif\n" );
            treeProperties.append( "common.img.h_insets=1\ncommon.img.v_insets=1\n" );
            treeProperties.append( "root.visible=N\ncommon.href.target=SPACEMAIN\n" );
            treeProperties.append( "level.2.img.expand=expand.gif\nlevel.2.img.collapse=collapse.gif\n" );
            treeProperties.append( "level.3.img.expand=bullt.gif\n" );
            treeProperties.append( "level.3.img.collapse=bullt.gif\n" );
            treeProperties.append( "level.1.font=Color=\"#FFEF00\" size=+1\n" );
            treeProperties.append( "level.2.font=Color=\"#FFEF00\"" );
            treeProperties.append( " size=-1\nlevel.3.font=Color=\"#FFEF0\" size=-2\n" );
            // The root children are the distinct definition words of this LDS, in order of first
            // appearance in the input.
            treeProperties.append( "root.children=" ).append( v1.size() ).append("\n");

            // Output all report definitions of current LDS
            for (int i = 0; i < v1.size(); i++) {
                treeProperties.append( "root." ).append(i).append("=").append(v1.elementAt(i)).append("\n");
            }

            for (int i = 0; i < v1.size(); i++) {
                String repDefName = v1.elementAt(i);

                treeProperties.append(repDefName).append(".txt=").append(repDefName).append("\n");

                // Rebuilds the composite key of the grouping loop; every definition in v1 was
                // stored under it, so v2 is present.
                String key2 = key1 + repDefName;
                CamVector<String> v2 = treeRepName.get(key2);

                // Number of report names below this report definition
                treeProperties.append(repDefName).append(".children=").append(v2.size()).append("\n");

                // Output all report names of current Rep. Def.
                for (int j = 0; j < v2.size(); j++) {
                    String repKeyName = v2.elementAt(j);
                    // Node ids are definition+name, the same prefix used for that node's children
                    // count and leaf entries below.
                    treeProperties.append(repDefName).append(".").append(j).append("=").append(repDefName);
                    treeProperties.append(repKeyName).append("\n");
                    treeProperties.append(repDefName).append(repKeyName).append(".txt=");
                    treeProperties.append(repKeyName).append("\n");
                }

                // Loop through all report names again and output the date, display type and link
                // of each generated report
                for (int j = 0; j < v2.size(); j++) {
                    String repKeyName = v2.elementAt(j);
                    String key3 = key1 + repDefName + repKeyName;
                    CamVector<Integer> v3 = treeRep.get( key3 );

                    // children counts only the leaves that are kept; r_type_p and endtime_p hold
                    // the last kept leaf's display type and date, starting at 0 and the current
                    // time.
                    int children = 0;
                    StringBuffer temptree = new StringBuffer ();
                    int r_type_p = 0;
                    Date endtime_p = new Date();

                    for (int k = 0; k < v3.size(); k++) {

                        int index = v3.elementAt(k).intValue();

                        int r_id = report_id[index];
                        int r_d_type = report_display_type[index];
                        // rep_sel_end_time is in seconds; casting to long before multiplying keeps
                        // large values from overflowing int, e.g. 1000 becomes 1000000 ms.
                        Date r_endtime = new Date((long)rep_sel_end_time[index] * 1000L);

                        Vector<String> v = htRdCfWebReportCycles.get( report_def_id[index] );

                        // A row is kept only if its report type is among the definition's allowed
                        // cycles and it differs from the last kept row in display type or end
                        // time. Example: rows (type 1, day A), (type 1, day A), (type 2, day A)
                        // keep the first and third.
                        if ( v.contains(report_type[index]) &&
                                (r_type_p != r_d_type || !endtime_p.equals(r_endtime))) {

                            r_type_p = r_d_type;
                            endtime_p = r_endtime;

                            // Leaf id is r_id_displayType, e.g. report 57 with display type 2
                            // gives 57_2, listed under the name node at position children.
                            temptree.append( repDefName ).append( repKeyName );
                            temptree.append( "." ).append( children );
                            temptree.append( "=" ).append( r_id );
                            temptree.append( "_" ).append( r_d_type ).append( "\n" );

                            String rType = "";
                            // Display types outside 1..4 get no label, leaving only the date.
                            // &nbsp; keeps the two-word labels on one line in HTML.
                            switch (r_d_type) {
                            case 1: rType = "comparison"; break;
                            case 2: rType = "development"; break;
                            case 3: rType = "perc.&nbsp;development"; break;
                            case 4: rType = "devel.&nbsp;comparison"; break;
                            default:
                            }

                            // Leaf label is the formatted end date, a space, then the display type
                            // word.
                            temptree.append( r_id ).append( "_" ).append( r_d_type ).append( ".txt=" );
                            temptree.append( formatter.format( r_endtime ) );
                            temptree.append( " " ).append( rType ).append( "\n" );

                            temptree.append( r_id ).append( "_" ).append( r_d_type );
                            temptree.append( ".href=/reporting/reports/" );
                            // The link directory is the sanitized full definition name of this
                            // row, and the file is the row's report file name.
                            temptree.append( SpaceWebReporting.replaceNotAllowedChars( rep_def_name [ index ] ) );
                            temptree.append( "/" );
                            temptree.append( report_filename[index] ).append( "\n" );

                            children++;
                        }

                    }
                    
                    // The count has to precede the leaves but is only known after all rows are
                    // scanned, which is why the leaves are first collected in temptree.
                    treeProperties.append( repDefName ).append( repKeyName ).append( ".children=" );
                    treeProperties.append( children ).append( "\n" );

                    treeProperties.append( temptree );

                }
            }// end: for (i...
            
            try {
                // Same name that the href for this LDS in reports.properties points at.
                file = new File( treePath + File.separator + "reporttree" + key1 + ".properties" );
                File dir = file.getParentFile();
                if ( !dir.exists() && !dir.mkdirs() ) {
                    log4j.warn( "directory " + dir.getAbsolutePath() + " cannot be created" );
                }
                pw = new PrintWriter( new BufferedWriter( new FileWriter( file )));
                pw.println( treeProperties );
                pw.close();
            } catch ( IOException ioe ) {
                log4j.warn( "", ioe );
            }
//End: write lds to File
            treeLDS.remove( key1 );
            
        }//End: while (treeLDS.size()...
        
    }

    /**
     * Maps each report definition id to its allowed report types. A missing, non-String or blank
     * WebReportCycles value falls back to D,W,M,Q,F, and ids whose context is null get no entry.
     */
    private static Hashtable<Integer, Vector<String>> getAllowedCycles(Hashtable<Integer, WebReportContext> htRdCustomerFields) {

        // Define a new hashtable which will contain all allowed cycles
        // for each report definition
        Hashtable<Integer, Vector<String>> ht = new Hashtable<Integer, Vector<String>>();
        Enumeration<Integer> e = htRdCustomerFields.keys();
        String tok = null;

        while(e.hasMoreElements()) {
            Integer repDefId = e.nextElement();
            WebReportContext context = htRdCustomerFields.get( repDefId );
            if ( context == null ) { continue; }

            Hashtable<String, Object> customerFields = context.getReportDefCustomerFields();
            Object o = customerFields.get("WebReportCycles");
            if ( !(o instanceof String) ) {
                o = "D,W,M,Q,F"; // use this (all allowed) as default
            }
            String s = ((String)o).trim();
            if (s.length() == 0) s = "D,W,M,Q,F";

            Vector<String> v = new Vector<String>();
            // Example: " D, ,W " trims to "D, ,W" and splits into "D", " " and "W"; the blank
            // token is dropped, giving [D, W].
            StringTokenizer st = new StringTokenizer(s,",");
            while (st.hasMoreTokens()) {
                tok = st.nextToken().trim();
                if (tok.length() > 0) {
                    v.add( tok );
                }
            }

            ht.put( repDefId, v );

        }

        return ht;

    }

}
