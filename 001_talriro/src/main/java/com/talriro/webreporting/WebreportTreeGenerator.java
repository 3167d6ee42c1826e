/*
 * Turns parallel arrays describing report runs into Java properties files that describe a tree for
 * the web reporting view: one file per LDS holding folders, report definitions and reports, plus a
 * root file that lists the written LDS entries. setPropertiesPath must be called before genTree,
 * since genTree builds every output path from the stored directory. genTree first groups the array
 * indexes into three sorted maps keyed by concatenated names. It then filters each report by the
 * cycles that getAllowedCycles derives from the definitions' customer fields, and writes each LDS
 * file before the root file.
 */
package com.talriro.webreporting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Generates the webreport tree used in the tree view of webreporting.
 */
public class WebreportTreeGenerator implements IWebreportTreeGenerator {
    private static Logger log4j = Logger.getLogger(WebreportTreeGenerator.class);

    /** the directory in which to store the tree properties */
    private String treePath = "";

    /** date formatter used to show the date */
    private static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Sets the path where the tree properties files will be stored.
     * It is used by the genTree method to generate the tree.
     *
     * @param path the directory where to put the files
     */
    @Override
    public void setPropertiesPath(final String path) {
        // Not validated; genTree reads it for every file it writes, so a change takes effect on
        // the next genTree call.
        treePath = path;
    }

    /**
     * All arrays are read by the same index i as lds_name, so each must be at least as long as
     * lds_name. A report's LDS, folder, definition, type, times and file name all sit at one
     * index.
     */
    @Override
    public void genTree(String[] lds_name, String[] folder_name, int[] report_def_id,
                        String[] rep_def_name, int[] report_id, String[] report_type,
                        int[] execution_time, int[] rep_sel_end_time, short[] report_display_type,
                        String[] report_filename, String[] report_filetype,
                        Hashtable<Integer, WebReportContext> htRdCustomerFields) {
        // Keys are cleaned LDS names, values are folder names in order of first appearance; as a
        // TreeMap the LDS entries are processed in sorted order.
        final TreeMap<String, List<String>> treeLDS = new TreeMap<String, List<String>>();
        // Keyed by LDS+folder (e.g. "A" and "F" give "AF"), listing definition names; the
        // concatenation keeps equal folder names under different LDS apart.
        final TreeMap<String, List<String>> treeFolderName = new TreeMap<String, List<String>>();
        // Keyed by LDS+folder+definition (e.g. "AFR"), holding the array indexes of that
        // definition's reports in input order.
        final TreeMap<String, List<Integer>> treeRep = new TreeMap<String, List<Integer>>();

        final Hashtable<Integer, Vector<String>> htRdCfWebReportCycles =
                getAllowedCycles(htRdCustomerFields);

        for (int i = 0; i < lds_name.length; i++) {
            // Names are cleaned before use because they become property keys and are joined into
            // file names and hrefs.
            String aKey = SpaceWebReporting.replaceNotAllowedChars(lds_name[i]);
            String aKey2 = SpaceWebReporting.replaceNotAllowedChars(folder_name[i]);
            String aKey3 = SpaceWebReporting.replaceNotAllowedChars(rep_def_name[i]);

            List<String> al = treeLDS.get(aKey);
            if (al == null) {
                al = new ArrayList<String>();
                treeLDS.put(aKey, al);
            }
            // The contains check keeps a folder or definition from being listed twice when several
            // reports share it.
            if (!al.contains(aKey2)) {
                al.add(aKey2);
            }
            aKey2 = aKey + aKey2;

            al = treeFolderName.get(aKey2);
            if (al == null) {
                al = new ArrayList<String>();
                treeFolderName.put(aKey2, al);
            }
            if (!al.contains(aKey3)) {
                al.add(aKey3);
            }
            aKey3 = aKey2 + aKey3;

            List<Integer> al2 = treeRep.get(aKey3);
            if (al2 == null) {
                al2 = new ArrayList<Integer>();
                treeRep.put(aKey3, al2);
            }
            al2.add(Integer.valueOf(i));
        }

        Properties treeProperties = null;
        ArrayList<String> ldsVector = new ArrayList<String>();
        // The label lets the cycle check skip a whole LDS; the update clause still removes the
        // first key, so the loop moves on to the next LDS.
        LDS_LIST:
        for (; treeLDS.size() > 0; treeLDS.remove(treeLDS.firstKey())) {
            String actLDS = treeLDS.firstKey();
            List<String> al = treeLDS.get(actLDS);
            log4j.info("Generating LDS: " + actLDS);
            treeProperties = new Properties();

            // Shared display settings: level 2 (definitions) gets expand/collapse icons, while
            // level 3 (reports) uses a bullet for both states.
            treeProperties.setProperty("common.img.expand", "expand.gif");
            treeProperties.setProperty("common.img.collapse", "collapse.gif");
            treeProperties.setProperty("common.img.h_insets", "1");
            treeProperties.setProperty("common.img.v_insets", "1");
            treeProperties.setProperty("root.visible", "N");
            treeProperties.setProperty("common.href.target", "SPACEMAIN");
            treeProperties.setProperty("level.2.img.expand", "expand.gif");
            treeProperties.setProperty("level.2.img.collapse", "collapse.gif");
            treeProperties.setProperty("level.3.img.expand", "bullt.gif");
            treeProperties.setProperty("level.3.img.collapse", "bullt.gif");

            // root.N names folder N, and each folder's own name is used as its node key, so folder
            // F gets F.txt and F.children.
            treeProperties.setProperty("root.children", Integer.toString(al.size()));
            for (int i = 0; i < al.size(); i++) {
                treeProperties.setProperty("root." + i, al.get(i));
            }
            for (int i = 0; i < al.size(); i++) {
                String actFolder = al.get(i);
                treeProperties.setProperty(actFolder + ".txt", actFolder);
                String actKey2 = actLDS + actFolder;
                List<String> defList = treeFolderName.get(actKey2);

                treeProperties.setProperty(actFolder + ".children", Integer.toString(defList.size()));
                for (int k = 0; k < defList.size(); k++) {
                    String repname = defList.get(k);
                    // Definition nodes are keyed folder+definition, e.g. folder "F", definition
                    // "R" gives F.0=FR and FR.txt=R.
                    treeProperties.setProperty(actFolder + "." + k, actFolder + repname);
                    treeProperties.setProperty(actFolder + repname + ".txt", repname);
                }

                // get all reports for each report definition of the folder
                for (int k = 0; k < defList.size(); k++) {
                    String actDef = defList.get(k);
                    String actKey3 = actKey2 + actDef;
                    List<Integer> al2 = treeRep.get(actKey3);
                    int reports_added = 0;
                    // Reports are collected in a separate Properties and merged only after
                    // counting, so the .children count matches the number of report entries
                    // written.
                    Properties temptree = new Properties();
                    // The first report is compared against type 0 and the current time, so it is
                    // written unless both happen to match.
                    int prevType = 0;
                    Date prevDat = new Date();
                    // ii is advanced on each path that stays in this loop; the labeled continue
                    // leaves it entirely.
                    for (int ii = 0; ii < al2.size();) {
                        int m = al2.get(ii);
                        int actRepIdWoDisplay = report_id[m];
                        int actRepDispType = report_display_type[m];
                        String keyRep =
                                Integer.toString(actRepIdWoDisplay) + "_" + actRepDispType;

                        // The end time is in seconds; the long literal makes the product a long,
                        // so large values do not overflow int.
                        Date d = new Date(rep_sel_end_time[m] * 1000L);

                        // honor the "WebReportCycles" field
                        final Vector<String> webReportCycles =
                                htRdCfWebReportCycles.get(report_def_id[m]);
                        // Such an LDS also never reaches ldsVector, so it is left out of
                        // reports.properties, and its folders already set in treeProperties are
                        // discarded.
                        if (webReportCycles == null) {
                            // no cycle settings for this definition: this LDS is not written
                            continue LDS_LIST;
                        }
                        // Reports whose cycle (report_type) is not allowed for their definition
                        // are skipped without counting.
                        if (!webReportCycles.contains(report_type[m])) {
                            ii++;
                            continue;
                        }

                        // if not changed (i.e. several display types), not show again
                        if ((prevType != actRepDispType) || (!prevDat.equals(d))) {
                            prevType = actRepDispType;
                            prevDat = d;
                            // Report nodes are keyed id_displaytype, e.g. report 123 with display
                            // type 2 gives "123_2".
                            temptree.setProperty(actFolder + actDef + "." + reports_added, keyRep);
                            String rType = "";
                            // Display types other than 1 to 4 leave the label empty, so the text
                            // holds just the date and the cycle.
                            switch(actRepDispType) {
                                case 1:
                                    rType = "comparison";
                                    break;
                                case 2:
                                    rType = "development";
                                    break;
                                case 3:
                                    rType = "perc.&nbsp;development";
                                    break;
                                case 4:
                                    rType = "devel.&nbsp;comparison";
                                    break;
                                default:
                                    break;
                            }

                            // The text is the yyyy-MM-dd date, the type word and the cycle in
                            // parentheses, e.g. "... development (M)"; &nbsp; keeps two-word
                            // labels from wrapping in HTML.
                            temptree.setProperty(keyRep + ".txt", formatter.format(d) + " " + rType +
                                                 " (" + report_type[m] + ")");
                            // The link points at the report file under a directory named after the
                            // cleaned definition name.
                            temptree.setProperty(keyRep + ".href", "/reporting/reports/" + actDef +
                                                 "/" + report_filename[m]);
                            reports_added++;
                        }
                        ii++;
                    }
                    treeProperties.setProperty(actFolder + actDef + ".children",
                                               Integer.toString(reports_added));
                    treeProperties.putAll(temptree);
                }
            }
            File treeF = null;
            try {
                // The file name embeds the LDS key; the root file's pf parameter uses the same
                // "reporttree" + LDS stem.
                treeF = new File(treePath + File.separator + "reporttree" + actLDS +
                                 ".properties");
                final File dir = treeF.getParentFile();
                // A failed mkdirs only logs; the FileOutputStream below then fails and the
                // IOException is caught and logged.
                if (!dir.exists() && !dir.mkdirs()) {
                    log4j.warn("directory " + dir.getAbsolutePath() + " cannot be created");
                }
                FileOutputStream fos = new FileOutputStream(treeF);
                try {
                    treeProperties.store(fos, null);
                } finally {
                    fos.close();
                }
            } catch (IOException ioe) {
                log4j.warn("", ioe);
            }
            // This runs after the try, so the LDS is listed in the root file even when writing its
            // own file raised an IOException.
            ldsVector.add(actLDS);
        }
        // The root tree has one level: each LDS node links to its own tree file and targets the
        // LDSTREE frame.
        treeProperties = new Properties();
        treeProperties.setProperty("common.img.expand", "<none>");
        treeProperties.setProperty("common.img.collapse", "<none>");
        treeProperties.setProperty("level.1.img.expand", "expand.gif");
        treeProperties.setProperty("level.1.img.collapse", "collapse.gif");
        treeProperties.setProperty("root.visible", "N");
        treeProperties.setProperty("common.href.target", "LDSTREE");

        // ldsVector holds the LDS in TreeMap order, so the root file lists them sorted.
        Object[] ldsNames = ldsVector.toArray();
        treeProperties.setProperty("root.children", Integer.toString(ldsNames.length));
        for (int i = 0; i < ldsNames.length; i++) {
            treeProperties.setProperty("root." + i, ldsNames[i].toString());
            // The href loads the LDS tree through the tree adapter, naming the properties file
            // without its ".properties" suffix.
            treeProperties.setProperty(ldsNames[i] + ".img.href",
                                       "/services/com.talriro.http.tools.JTreeAdapter"
                                           + "?class=com.talriro.http.tools.PropTreeRootNode"
                                           + "&pf=/reporting/reporttree" + ldsNames[i] + "&ntyp=prop");
        }
        try {
            File treeF = new File(treePath + File.separator + "reports.properties");
            final File dir = treeF.getParentFile();
            if (!dir.exists() && !dir.mkdirs()) {
                log4j.warn("directory " + dir.getAbsolutePath() + " cannot be created");
            }
            FileOutputStream fos = new FileOutputStream(treeF);
            try {
                treeProperties.store(fos, null);
            } finally {
                fos.close();
            }
        } catch (IOException ioe) {
            log4j.warn("Exception while storing tree properties", ioe);
        }
    }

    /**
     * Returns a Hashtable with Integer objects as key with the report definition ID and
     * Vector objects as value listing all report cycles the current report definition allows.
     * Report cycle stands for cycle types used in the tree of the web application.
     * Without a setting the cycles D, W, M, Q and F are allowed.
     *
     * @param htRdCustomerFields Hashtable with WebReportContext objects holding the report
     * definition customer fields
     * @return Hashtable with the allowed report cycles for all report definition IDs contained
     * in the customer fields Hashtable
     */
    private static Hashtable<Integer, Vector<String>> getAllowedCycles(final Hashtable
                                                                       <Integer, WebReportContext>
                                                                       htRdCustomerFields) {
        // Definitions without a context get no entry, which makes genTree skip any LDS that has
        // one of their reports.
        final Hashtable<Integer, Vector<String>> ht = new Hashtable<Integer, Vector<String>>();
        final Enumeration<Integer> keys = htRdCustomerFields.keys();
        String token = null;
        while (keys.hasMoreElements()) {
            Integer repDefId = keys.nextElement();
            final WebReportContext context = htRdCustomerFields.get(repDefId);
            if (context == null) {
                continue;
            }
            final Hashtable<String, Object> customerFields = context.getReportDefCustomerFields();
            Object cycleSetting = customerFields.get("WebReportCycles");
            // A missing or non-String setting falls back to the default cycles.
            if (!(cycleSetting instanceof String)) {
                cycleSetting = "D,W,M,Q,F";
            }
            String cycleString = ((String)cycleSetting).trim();
            if (cycleString.length() == 0) {
                // an empty setting falls back to the default cycles
                cycleString = "D,W,M,Q,F";
            }
            final Vector<String> cycleList = new Vector<String>();
            // Tokens are trimmed and empty ones dropped, e.g. " D , ,W" gives [D, W]; a setting
            // made only of commas gives an empty list, which filters out every report of that
            // definition.
            final StringTokenizer tokenizer = new StringTokenizer(cycleString, ",");
            while (tokenizer.hasMoreTokens()) {
                token = tokenizer.nextToken().trim();
                if (token.length() > 0) {
                    cycleList.add(token);
                }
            }
            // Cycles are compared exactly against report_type, so case and spelling must match.
            ht.put(repDefId, cycleList);
        }
        return ht;
    }
}
