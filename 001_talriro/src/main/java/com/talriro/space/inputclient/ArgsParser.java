package com.talriro.space.inputclient;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

/**
 * Parser for command line arguments.<br><br>
 * 
 * Recognized parameters:<br>
 * -h or --help = shows the usage info<br>
 * -v or --version = shows the version of this application<br>
 * -f or --file <filename> = use application properties from the file <filename><br>
 * -csv <filename> = import the data from the given CSV file<br>
 * If no parameter is given, a file chooser asks for the properties file.
 */
final class ArgsParser
{
//=======================
// declaration section
//=======================

//--- data section -----------------------------------------------

    private static Logger log4j = Logger.getLogger(ArgsParser.class);

//--- rcs stuff
    private static final String RCSVERSION = "$Name: MaintenanceV_6_1_0 $";
    private static final String COPYRIGHT  = "(c) 2009 Sample Software";
    private static final String APPLNAME   = "Space Input Client";
    private static final String VERSION   = "Version 4.0";

	/**
	 * Default used when no -f option is given and no file chooser selection is made.
	 */
	private String propFileName = "collector.properties";
	private String csvFile;

//=======================
// construction section
//=======================

/**
 * constructor
 */
	ArgsParser (String [] args)
	{
		parseArgs (args);
	}	/* ArgsParser() */
  
//=======================
// get methods section
//=======================

/**
 * get the properties file name
 */
    String getPropFileName()
    {
        return propFileName;
    }   /* getPropFileName() */

	String getCsvFile()
	{
		return csvFile;
	}	/* getCsvFile() */

//============================================
// command line options parse: private method
//============================================

/**
 * parse the arguments in array args
 */
    private void parseArgs (String args[])
    {
    String build;
    boolean isHelp;
    boolean isVersion;

        // ask, if no parameter is given
        if (args.length == 0)
        {
            // With no arguments a chooser opens in the working directory; cancelling exits with
            // status 0.
            JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
            chooser.setDialogTitle("Open collector.properties file");

            FileFilter propFileFilter = new PropertyFileFilter();
            chooser.setFileFilter(propFileFilter);

            int answer = chooser.showOpenDialog(null);
            if (answer == JFileChooser.APPROVE_OPTION)
            {
                propFileName = chooser.getSelectedFile().getAbsolutePath();
            }
            else
            {
                log4j.info("SPACE Collector exits. Servus...");
                System.exit(0);
            }
        }

        // check parameters
        isHelp = false;
        isVersion = false;
        // Options match exactly and case-sensitively, except -csv, which ignores case. Unknown
        // arguments are skipped without notice.
        for (int i=0; i < args.length; i++)
        {
            if (args[i].equals("-h") || args[i].equals("--help"))
            {
                isHelp = true;
            }
            else if (args[i].equals("-v") || args[i].equals("--version"))
            {
                isVersion = true;
            }
            else if (args[i].equals("-f") || args[i].equals("--file"))
            {
                // A trailing -f with no name after it is ignored, and the default name stays.
                if (i+1 < args.length)
                {
	                // get the properties file name
	                propFileName = args [++i];
	                log4j.info("Using properties file: " + propFileName);
                }
            }
            else if (args[i].compareToIgnoreCase("-csv") == 0)
            {
                // A trailing -csv leaves csvFile null, which selects GUI mode.
                if (i+1 < args.length)
                {
	            	// file name of the csv file to import
	            	csvFile = args [++i];
                }
            }
        }   /* for */

        // help: if requested
        if (isHelp)
        {
            // Help is checked before version, so with both flags set the process exits with status
            // 1 after printing the usage text.
            log4j.info ("\n"+COPYRIGHT);
            // The build text is the part of RCSVERSION between ": " and the last "$", keeping the
            // leading space.
            log4j.info ("\n"+APPLNAME+" "+VERSION+"   ");
            // build version
            build = RCSVERSION.substring(RCSVERSION.indexOf(": ")+1, RCSVERSION.lastIndexOf("$"));
            log4j.info (" (Build "+build+") \n\n");
            StringBuffer usage = new StringBuffer();
            usage.append("\nUsage of command line options:");
            usage.append("\n  -h | --help = shows this info");
            usage.append("\n  -v | --version = shows the version of this application");
            usage.append("\n  -l <filename> | --log <filename> = enable logging (debug,warning,fatal,info)");
            usage.append("\n          if <filename> = \".\" logging will be to console window");
            usage.append("\n  -f <filename> | --file <filename> = use application properties from the file <filename>");
            usage.append("\n  -w <properties root URL> = use application properties loaded from the <properties root URL> [+ client pc name] + <filename>");
            // log the usage info
            log4j.info(usage.toString() + "\n\n");
            System.exit(1);
        }   /* if help */

        // version: if requested
        if (isVersion)
        {
            log4j.info ("\n"+COPYRIGHT);
            log4j.info ("\n"+APPLNAME+" "+VERSION+"   ");
            // build version
            build = RCSVERSION.substring(RCSVERSION.indexOf(": ")+1, RCSVERSION.lastIndexOf("$"));
            log4j.info (" (Build "+build+") \n\n");
            // Exit codes are 2 for version, 1 for help and 0 for a cancelled chooser.
            System.exit(2);
        }   /* if version */

    }	/* parseArgs() */

//--- utility class --------------------------------------

/**
 * specialized file filter class for displaying only property files
 */
    private static class PropertyFileFilter extends FileFilter
    {
        public boolean accept (File f)
        {
        String path;

            path = f.getAbsolutePath();

            // The suffix test is case-sensitive on the absolute path, so both "a.properties" and
            // "aproperties" pass.
            return f.isDirectory() || path.endsWith("properties");
        }   /* accept() */
        public String getDescription()
        {
            return "Collector Property Files";
        }   /* getDescription() */
    }   /* inner class PropertyFileFilter */

}   /* class */
