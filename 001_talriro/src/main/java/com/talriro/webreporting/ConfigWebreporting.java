/*
 * Holds web-reporting settings in package-private fields that readINIFile fills from a Java
 * properties file, using a built-in default for each missing key. The constructor calls clear, so
 * numbers start at zero, strings empty and lists empty. readINIFile must run before the getters
 * return configured values. The getters expose the host, ports, timeout, a User built from the
 * login name, and the password. getReportPath derives the report directory from the loaded base
 * path.
 */
package com.talriro.webreporting;

import com.talriro.ua.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Data container class for (static) configuration parameters
 */
public final class ConfigWebreporting {
    /**
     * Shared by all instances; logs each loaded value and any load failure.
     */
    private static Logger log4j = Logger
            .getLogger(ConfigWebreporting.class);

    String reportPath;

    /**
     * Stored as the raw reportDefinitionType text; this class never parses it, nor the start and
     * sleep times below.
     */
    String reportType;

    String startTime;

    String sleepTime;

    /** the database days for the deletion */

    int deleteInterval;
    
    /** the timeout on communicating with the UA */
    int longRequestTimeout = 600;

    /** the LDS number if available */

    int LDSnum;

    /** the LDS numbers if available */

    Vector<String> lds = new Vector<String>();

    /** the page format */

    Vector<String> pageFormat = new Vector<String>();

    /** the page orientation */

    Vector<String> pageOrientation = new Vector<String>();

    /** qualified class name of the tree generator class to handle */

    String treeGeneratorClass;

    // Mailer
    String recipient;

    String from;

    String cc;

    String emailhost;

    String subject;

    String replyto;

    /** the UA hostname */

    String hostname;

    /** the UA offline port */

    short offlinePort;

    short qrAdminPort;

    short statPort;

    /** the cap's port */

    short capsPort;

    /** this User class' login name used remote web services */

    String username;

    /** this User class' password used remote web services */

    String password;
    
    /** The filename used for logging exception */
    String exception_log_filename;

    public ConfigWebreporting() {
        // Gives the fields that clear covers zeros, empty strings and empty lists instead of
        // nulls.
        this.clear();
    }

    /**
     * Returns the file path where the generated report is stored.
     * 
     * @return the complete file path of the report
     */
    String getReportPath() {
        // Appends two subdirectories to reportPath, which readINIFile makes end in a separator;
        // the default htdocs on a Unix system gives htdocs/reporting/reports/, and before any load
        // the result is the relative reporting/reports/.
        String path = this.reportPath + "reporting" + File.separator
                + "reports" + File.separator;

        return path;
    }

    /**
     * Resets ports, counters, credentials, the log file name, reportPath and the three lists; the
     * mailer fields, report type, start and sleep times, tree generator class and timeout keep
     * their previous values.
     */
    void clear() {
        exception_log_filename = "";
        reportPath = "";
        password = "";
        username = "";
        hostname = "";

        capsPort = statPort = qrAdminPort = offlinePort = 0;
        LDSnum = 0;
        deleteInterval = 0;

        pageFormat.clear();
        pageOrientation.clear();
        lds.clear();
    }

    /**
     * Reads the INI-File and sets the given Parameters as globals
     * 
     * @param fileName
     *            the file's name
     */
    void readINIFile(String fileName) {

        // Declared outside the try so the finally block can close the stream whether loading
        // succeeds or fails.
        FileInputStream fis = null;
        try {
            Properties prop = new Properties();
            fis = new FileInputStream(fileName);
            prop.load(fis);

            // Each port is parsed as an int and narrowed to short, so values above 32767 wrap, for
            // example 40000 becomes -25536; a non-numeric value throws NumberFormatException,
            // which the IOException handler does not catch, so later fields stay unset.
            offlinePort = (short) Integer.parseInt(prop.getProperty("offlinePort", "10020"));
            capsPort = (short) Integer.parseInt(prop.getProperty("capsPort", "10023"));
            qrAdminPort = (short) Integer.parseInt(prop.getProperty("qrAdminPort", "10011"));
            statPort = (short) Integer.parseInt(prop.getProperty("statPort", "10010"));

            hostname = prop.getProperty("hostname", "space");

            deleteInterval  = Integer.parseInt(prop.getProperty("deleteInterval", "28"));
            username        = prop.getProperty("spaceUser", "heater");
            password        = prop.getProperty("spacePass", "CHANGE_ME");
            
			exception_log_filename = prop.getProperty("logFile", "exception.log");

            recipient       = prop.getProperty("Recipient", "webreport@mailhost.example");
            from            = prop.getProperty("From", "webreport@mailhost.example");
            cc              = prop.getProperty("CC", "");
            emailhost       = prop.getProperty("EmailHost", "space");
            replyto         = prop.getProperty("ReplyTo", "webreport@mailhost.example");
            subject         = prop.getProperty("Subject", "SPACE Web Reporting Errorlog");

            reportPath      = prop.getProperty("httpdPath", "htdocs");
            // Guarantees a trailing separator so getReportPath can append directory names
            // directly.
            if (!reportPath.endsWith(File.separator))
                reportPath += File.separator;

            // LDSnum sets how many LDS.n keys are read: 2 reads LDS.0 and LDS.1, each defaulting
            // to 4; zero or a negative count leaves the list empty.
            LDSnum = Integer.parseInt(prop.getProperty("LDSnum", "0"));

            // Only lds is cleared here; the loop below appends to pageFormat and pageOrientation,
            // so a second call without clear leaves eight entries in each.
            lds.clear();
            for (int i = 0; i < LDSnum; i++)
                lds.add(prop.getProperty("LDS." + i, "4"));

            // Reads report types 1 to 4, so both lists hold at least four entries afterwards,
            // which pageOrientationVectorToString needs.
            for (int i = 0; i < 4; i++) {
                pageFormat.add(prop.getProperty("reportType." + (i + 1) + ".page",
                                                "A4"));
                pageOrientation.add(prop.getProperty("reportType." + (i + 1) + ".orientation", "1"));
            }

            reportType = prop.getProperty("reportDefinitionType", "DWMQF");
            startTime = prop.getProperty("startTime", "00:00");
            sleepTime = prop.getProperty("sleepTime", "10");

            treeGeneratorClass = prop.getProperty("TreeGeneratorClass", "com.talriro.webreporting.WebreportTreeGenerator");
            
            try {
                // Caught separately so a bad value falls back to 600 instead of aborting the load.
                String x = prop.getProperty("long_request_timeout", "600");
                if (x != null)
                    longRequestTimeout = Integer.valueOf(x);
            } catch (NumberFormatException nfe) {
                log4j.error("ERROR loading/parsing properties !!!", nfe);
                // fallback
                longRequestTimeout = 600;
            }
            
            log4j.info("startTime: " + startTime);
            log4j.info("sleepTime: " + sleepTime);

            log4j.info("hostname: " + hostname);
            log4j.info("offlinePort: " + offlinePort);
            log4j.info("capsPort: " + capsPort);
            log4j.info("qrAdminPort: " + qrAdminPort);
            log4j.info("statPort: " + statPort);

            log4j.info("username: " + username);
            // Only a mask of the password reaches the log.
            log4j.info("password: ********");
            log4j.info("long_request_timeout: " + longRequestTimeout);
            log4j.info("logFile: " + exception_log_filename);

            log4j.info("deleteInterval: " + deleteInterval);
            log4j.info("reportPath: " + reportPath);
            log4j.info("LDSnum: " + LDSnum);
            log4j.info("lds: " + lds.toString());

            log4j.info("reportDefinitionType(s): " + reportType);
            log4j.info("reportType.pageFormat: " + pageFormat.toString());
            log4j.info("reportType.pageOrientation: " + pageOrientationVectorToString());
            log4j.info("TreeGeneratorClass: " + treeGeneratorClass);
        } catch (IOException e) {
            // A missing or unreadable file is only logged; fields keep the values from clear or an
            // earlier load, and the caller gets no error.
            log4j.warn("File can not be accessed", e);
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    log4j.warn("File can not be closed", e);
                }
            }
        }
    }

    /**
     * returns the page orientation as String.
     * 
     * @return the page orientation.
     */
    private String pageOrientationVectorToString() {
        // Maps 0 to PORTRAIT and any other code to LANDSCAPE, writing the last entry after the
        // loop so the text ends with a bracket, not a comma: codes 1 and 0 give [LANDSCAPE,
        // PORTRAIT]. An empty list makes the final get throw ArrayIndexOutOfBoundsException.
        StringBuffer sb = new StringBuffer("[");
        for (int i = 0; i < pageOrientation.size() - 1; i++) {
            if (pageOrientation.get(i).equals("0"))
                sb.append("PORTRAIT, ");
            else
                sb.append("LANDSCAPE, ");
        }
        if (pageOrientation.get(pageOrientation.size() - 1).equals("0"))
            sb.append("PORTRAIT]");
        else
            sb.append("LANDSCAPE]");
        return sb.toString();
    }

    public String getHost() {
        return hostname;
    }

    public short getOfflinePort() {
        return offlinePort;
    }

    public short getQrAdminPort() {
        return qrAdminPort;
    }

    public short getStatPort() {
        return statPort;
    }

    public short getUaPort() {
        return capsPort;
    }

    public int getTimeoutRequest() {
        return longRequestTimeout;
    }

    /**
     * Builds a new User from the login name on every call; the password comes from getPassword.
     */
    public User getUser() {
        return new User(username);
    }

    public String getPassword() {
        return password;
    }

}
