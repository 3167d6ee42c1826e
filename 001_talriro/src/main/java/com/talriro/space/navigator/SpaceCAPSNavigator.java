package com.talriro.space.navigator;

import com.talriro.navigator.ui.Navigator;
import com.talriro.space.core.SpaceSystemProperties;
import com.talriro.space.utility.MemoryMonitorMessenger;
import com.talriro.utility.CmdLineParser;
import com.talriro.utility.MemoryMonitor;
import com.talriro.utility.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * SpaceCAPSNavigator - The main entry point of the
 * SPACE Navigator application.
 *
 * @see
 *   Navigator
 */
public final class SpaceCAPSNavigator
{
    private SpaceCAPSNavigator()
    {
        super();
    }


    /**
     * Application's main program: reads the -log4j parameter,
     * configures the SPACE Navigator and starts the navigator.
     * 
     * @param args The command line arguments:
     *   <ul>
     *   <li>-log4j logger configuration file</li>
     *   </ul>
     */
    public static void main(
        String[] args)
    {
        System.out.println("Program args[]:");
        List<String> argsList = new ArrayList<String>();
        for (String arg : args) {
            System.out.print(arg + ",");
            argsList.add(arg);
        }
        System.out.println();
        // The factory class name is put in front of the user's arguments, so both the parser and
        // Navigator.main see it first.
        argsList.add(0, SpaceCAPSFactory.class.getName());

        CmdLineParser cmd = new CmdLineParser(argsList);
        String log4jFileName = cmd.getLog4jPropertyFile();

        // Logging is configured before any logger is fetched. Without -log4j and without a log4j
        // configuration file, all logging is switched off.
        if (log4jFileName != null) {
            System.out.println("log4jFileName = " + log4jFileName);
            Properties log4jProperties = Utilities.loadProperties(log4jFileName);
            PropertyConfigurator.configure(log4jProperties);
        } else {
            if (SpaceSystemProperties.isLog4jConfigFileNotDefined()) {
                Logger.getRootLogger().setLevel(Level.OFF);
            }
        }

        Logger log4j = Logger.getLogger(SpaceCAPSNavigator.class);

        String[] spaceNavArgs = new String[argsList.size()];
        argsList.toArray(spaceNavArgs);
        Navigator.main(spaceNavArgs);

        // This runs after Navigator.main, so it registers the category with the error code the
        // navigator uses.
        Navigator.getErrorCode().addCategory("errors", "com.talriro.space.navigator.sverrors");

        // install memory monitor with low memory message display ...
        MemoryMonitor mm = new MemoryMonitor(5 * 1024 * 1024, 60 * 1000, false);
        // 5 * 1024 * 1024 is 5,242,880, the same figure that is given to the monitor above.
        mm.addListener(new MemoryMonitorMessenger(Navigator.getNavigator(), log4j, 5 * 1024 * 1024));
        mm.start();
    }
}
