package com.talriro.space.statcalc;

import com.talriro.caps.ServerConfig;
import com.talriro.server.space.statcalc.functionsPOA;
import com.talriro.space.core.SpaceSystemProperties;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.space.servers.SpaceStatServer;
import com.talriro.space.statcalc.formulas.def.AttributiveTimesN;
import com.talriro.space.statcalc.formulas.def.FilterAttributes;
import com.talriro.space.statcalc.formulas.def.FilterLogTrafo;
import com.talriro.space.statcalc.formulas.def.IQRFilter;
import com.talriro.space.statcalc.formulas.def.InvertTrigger;
import com.talriro.space.statcalc.formulas.def.LogarithmicTransformation;
import com.talriro.space.statcalc.formulas.def.MeanToTarget;
import com.talriro.space.statcalc.formulas.def.Normalized;
import com.talriro.space.statcalc.formulas.def.Polynom;
import com.talriro.space.statcalc.formulas.def.ReferenceMinusTrigger;
import com.talriro.space.statcalc.formulas.def.SumOfNIncludingTrigger;
import com.talriro.space.statcalc.formulas.def.Tolerance;
import com.talriro.space.statcalc.formulas.def.TriggerDivideReference;
import com.talriro.space.statcalc.formulas.def.TriggerMinusReference;
import com.talriro.space.statcalc.formulas.def.TriggerPlusReference;
import com.talriro.space.statcalc.formulas.def.TriggerTimesReference;
import com.talriro.space.statcalc.formulas.def.Uniformity;
import com.talriro.space.statcalc.formulas.def.UnitTransformation;
import com.talriro.space.statcalc.formulas.def.ZValue;
import com.talriro.utility.ExceptionWrapper;
import com.talriro.utility.PluginManager;
import com.talriro.version.Versions;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public final class StatCalc extends functionsPOA
{
    /** The collection of all available root calculation formulas. */
    private final static Hashtable<Short, CalculationFormula> availableFormulas = new Hashtable<Short, CalculationFormula>();

    /** Logger DEBUG flag. */
    public static boolean DEBUG = false;

    /** Logger instance. */
    public static Logger logger;

    /** Basic base logger for all other loggers in this application. */
    private static Logger loggerBase;
    /** This main logger to be used in main(String[] args) and startup related code. */
    private static Logger loggerMain;
    private static Logger loggerEx;
    private static Logger loggerExNotChecked;

    /** The application properties. */
    private static Properties baseStatCalcProps;

    /** Auto rollback of the connections after a call. */
    private boolean auto_rollback = false;

    /** true if multiProperties is set to true */
    private static boolean multiProperties;

    /**
     * Abstract Calculation Class is Static and is created only once
     */
    private static final Class<AbstractStatCalculation> abstractStatCalcClass = AbstractStatCalculation.class;
    
    /**
     * Names of classes that are subclasses of AbstractStatCalculation but must 
     * not be used for instantiation
     */
    private static Set<String> notCalcClassNames = new HashSet<String>();

    /** The calculation factory, depending on property "calculation.factory" */
    private static ICalculationFactory calcFactory;

    /** static instance of database connection collector. */
    private static IStatCalcProvider statCalcProvider;

    /** StatCalc singleton instance, passed to the provider on initialization. */
    private static StatCalc singleton;

    /**
     * Maps external process index keys to internal ones, both as decimal strings; "-" is the value
     * for an entry configured as empty.
     */
    private static Map<String, String> extToIntProcIndKeyMap = new HashMap<String, String>();

    public void c_del_rep(short report_num, int attr_cnt, int[] report_id,
                          String[] attr_name, String[] attr_value)
    {
        AbstractStatCalculation customerCalc = null;
        // Three slots in a fixed order: calculation parameters, admin parameters, stat parameters.
        Connection[] connections = new Connection[3];

        try
        {
            Context context = new Context(attr_name, attr_value);
            connections[0] = statCalcProvider.getConnection("spaceCalcParam");
            connections[1] = statCalcProvider.getConnection("qradminCalcParam");
            connections[2] = statCalcProvider
                    .getConnection("spaceStatCalcParam");
            context.setConnections(connections);

            // If getting a connection or the checkout fails, customerCalc stays null and the
            // finally block still hands it to checkInCalculationInstance.
            customerCalc = checkOutCalculationInstance(context);
            customerCalc.context = context;
            customerCalc.deleteReports(report_id);
            // Runs only on success and before the connections are closed in finally; it has no
            // effect unless auto_rollback is set.
            rollback(connections);
        } catch (OutOfMemoryError e)
        {
            // Caught ahead of the general Error clause, so an out-of-memory error is reported
            // through outOfMemory and not rethrown; the finally block still runs.
            outOfMemory(e);
            return;
        } catch (SQLException e)
        {
            loggerExNotChecked.error("SQL exception : ", e);
            // Wrapped because the remote interface method declares no checked exceptions.
            throw new ExceptionWrapper(e);
        } catch (RuntimeException e)
        {
            loggerExNotChecked.error("Runtime exception : ", e);
            throw e;
        } catch (Error e)
        {
            loggerExNotChecked.error("Error : ", e);
            throw e;
        } finally
        {
            checkInCalculationInstance(customerCalc);
            closeConnections(connections);
        }
    }

    private static void exit(String message)
    {
        loggerMain.info(message);
        System.exit(0);
    }

    /**
     * Uses its own connection and closes it even if CustomerFieldInfo.initializeData throws.
     */
    private static void initializeCustomerFields() throws SQLException
    {
        Connection spCon = null;
        try
        {
            spCon = statCalcProvider.getConnection("spaceCalcParam");
            CustomerFieldInfo.initializeData(spCon);
        } finally
        {
            if (spCon != null)
            {
                spCon.close();
            }
        }
    }

    /**
     * Each connection is rolled back on its own; a failure is logged and the rest are still
     * processed. Null slots are skipped.
     */
    private void rollback(Connection[] connections)
    {
        if (connections == null || !auto_rollback)
            return;
        for (int i = 0; i < connections.length; i++)
        {
            if (connections[i] != null)
            {
                try
                {
                    connections[i].rollback();
                } catch (SQLException e)
                {
                    loggerEx.warn("", e);
                }
            }
        }
    }

    /**
     * Closes every non-null slot; a failing close is logged and does not stop the others.
     */
    private static void closeConnections(Connection[] connections)
    {
        if (connections == null)
            return;
        for (int i = 0; i < connections.length; i++)
        {
            if (connections[i] != null)
            {
                try
                {
                    connections[i].close();
                } catch (SQLException e1)
                {
                    loggerEx.warn("", e1);
                }
            }
        }
    }

    public static void main(String[] args) throws Exception
    {
        
        boolean isHelp = false;
        boolean isVersion = false;
        boolean isLog = false;
        boolean doInit = false;
        String propFileName;
        int i = 0;

        // The provider must be set before initLog4jLoggers, which calls its shutdown when log4j is
        // not configured.
        setStatCalcProvider(new StatCalcProviderDefault());
        propFileName = "stat_calc.properties";
        // Set before the first logger is created so log4j picks this file up when it configures
        // itself.
        SpaceSystemProperties.setProperty("log4j.configuration", "file:log4j_statcalc.properties");

        initLog4jLoggers();
        
        for (i = 0; i < args.length; i++)
        {
            if (args[i].equals("-h") || args[i].equals("--help"))
                isHelp = true;
            if (args[i].equals("-v") || args[i].equals("--version"))
                isVersion = true;
            if (args[i].equals("-l") || args[i].equals("--log"))
                isLog = true;
            // -f takes the next argument only if there is one; a later -f overrides an earlier
            // one. The file name is still checked against the flags on the next pass.
            if ((args[i].equals("-f") || args[i].equals("--file")) && (i + 1 < args.length))
            {
                propFileName = args[i + 1];
                loggerMain.info("Using properties file: " + propFileName);
            }
            if (args[i].equals("init"))
                doInit = true;
        }

        // Help and version exit before any properties are read, with status 1 and 2.
        if (isHelp)
        {
            loggerMain.info("\n" + Versions.getCopyright());
            loggerMain.info("\nSPACE STAT CALC 7.0.0b4");
            StringBuilder usage = new StringBuilder(400);
            usage.append("\n\nUsage of command line options:");
            usage.append("\n  -h | --help            = shows this info");
            usage.append("\n  -v | --version         = shows the version of this application");
            usage.append("\n  -l | --log             = enable logging ( debug, warning, fatal, info )");
            usage.append("\n  -f <filename> | --file <filename> = ");
            usage.append("use application properties from the file <filename>\n\n");
            loggerMain.info(usage.toString());
            System.exit(1);
        }
        if (isVersion)
        {
            loggerMain.info("\n" + Versions.getCopyright());
            loggerMain.info("\nSPACE STAT CALC 7.0.0b4");
            System.exit(2);
        }

        DEBUG = isLog;

        // Logging is switched off only when no level was set by the log4j configuration, so a
        // configured level is kept without -l.
        if (!isLog && loggerBase.getLevel()==null)
            loggerBase.setLevel(Level.OFF);
        
        // Must come before getServerConfig and getStatCalcPluginPath, which read these properties.
        loadMainProperties(propFileName);

        // check if calc Server has to be initialized
        if (doInit)
            baseStatCalcProps.put("stat_calc_initialization", "true");

        ServerConfig spaceStatConfig = getServerConfig("space_stat_server");
        SpaceStatServer spaceStatServer = new SpaceStatServer(spaceStatConfig);
        SpaceServersWrapper.initSpaceStatServer(spaceStatServer);

        /** The plugin manager */
        PluginManager statcalcPM = null;
        
        String formulaBaseDirectory = getStatCalcPluginPath();

        if (loggerMain.isDebugEnabled())
        {
            loggerMain.debug("stat_calc_ior_path=" + getStatCalcIorPath()
                    + "\n" + "stat_calc_plugin_path=" + formulaBaseDirectory);
        }
        
        try
        {
            statcalcPM = new PluginManager(formulaBaseDirectory);
        } 
        catch (NullPointerException e)
        {
            // Plugin directory problems end the process through exit, with status 0.
            exit("ERROR: The directory for plugin classes is not specified (stat_calc_plugin_path)");
            return;
        } 
        catch (IllegalArgumentException e)
        {
            exit("ERROR: The directory \"" + formulaBaseDirectory + "\" does not exist or is a file or you have no permission to read");
            return;
        } 
        catch (MalformedURLException e)
        {
            exit("ERROR: The directory \"" + formulaBaseDirectory + "\" is wrongly specified by stat_calc_plugin_path");
            return;
        }

        // Load root formulas
        StringBuffer dbgBuf = new StringBuffer();
        
        CalculationFormula[] formulas = { new AttributiveTimesN(),
                                          new FilterAttributes(), 
                                          new FilterLogTrafo(),
                                          new InvertTrigger(), 
                                          new IQRFilter(),
                                          new LogarithmicTransformation(),
                                          new MeanToTarget(), 
                                          new Normalized(),
                                          new Polynom(), 
                                          new ReferenceMinusTrigger(),
                                          new SumOfNIncludingTrigger(), 
                                          new Tolerance(),
                                          new TriggerDivideReference(), 
                                          new TriggerMinusReference(),
                                          new TriggerPlusReference(),
                                          new TriggerTimesReference(), 
                                          new Uniformity(),
                                          new UnitTransformation(), 
                                          new ZValue()};
        // A ClassCastException is only logged and startup goes on; a duplicate ID ends the process
        // with status -1.
        try
        {
            loadFormulasAndCheckForDuplicates(formulas, dbgBuf);
        } 
        catch (ClassCastException e)
        {
            loggerExNotChecked.error(e);
        } 
        catch (IllegalStateException e)
        {
            loggerExNotChecked.error(dbgBuf.toString());
            System.exit(-1);
        }
        
        final String calcFactoryClassName = getStatCalcProperty("calculation.factory");
        if (calcFactoryClassName == null)
        {
            // Without calculation.factory, the first plugin instance assignable to the calculation
            // class determines the class the factory builds.
            final String className = getClassName(true);

            List<AbstractStatCalculation> statcalculationList = null;
            try
            {
                statcalculationList = statcalcPM.getInstancesAssignableTo(Class
                        .forName(className));
            } catch (ClassNotFoundException e)
            {
                loggerEx.warn("", e);
            }

            if (statcalculationList == null || statcalculationList.size() == 0)
            {
                logger.error("No calculation class found in the plugin directory");
                System.exit(-1);
                return;
            }

            @SuppressWarnings("unchecked")
            final Class<? extends AbstractStatCalculation> clz = (Class<? extends AbstractStatCalculation>) statcalculationList
                    .get(0).getClass();

            setCalcFactory(new LdsCalculationFactory(clz));
        } 
        else
        {
            Class<?> factoryClass;
            try
            {
                factoryClass = Class.forName(calcFactoryClassName);
            } catch (ClassNotFoundException e)
            {
                throw new ExceptionWrapper(e);
            }

            final Class<ICalculationFactory> clz = ICalculationFactory.class;

            // Checked before instantiating so a wrong class fails with a clear message instead of
            // a cast error.
            if (!clz.isAssignableFrom(factoryClass))
            {
                throw new RuntimeException("class "
                        + factoryClass.getName() + " does not implement "
                        + clz.getName());
            }

            // Requires an accessible no-argument constructor on the factory class.
            setCalcFactory((ICalculationFactory) factoryClass.newInstance());
        }

        // Runs after the factory is set, so the instances created here can use it.
        initialize();

        // In init mode the server stops with status 8 after initialization and never starts
        // listening.
        if (doInit)
        {
            logger.error("initialization is done. Server will terminate now");
            System.exit(8);
        }

        loggerMain.info("READY to listen");

        startup();
    }

    /**
     * Returns a server configuration.
     * 
     * @param property
     *            of the server
     * @return server config
     */
    private static ServerConfig getServerConfig(String property)
    {
        String value = StatCalc.getStatCalcProperty(property);
        ServerConfig serverConfig = ServerConfig.resolveServerConfig(property, value, 3*100, logger);

        return serverConfig;
    }

    /**
     * Sets the calculation factory.
     * @param factory 
     */
    static void setCalcFactory(ICalculationFactory factory)
    {
        calcFactory = factory;
    }

    /**
     * Sets the StatCalc provider.
     * @param provider
     */
    static void setStatCalcProvider(IStatCalcProvider provider)
    {
        statCalcProvider = provider;
    }
    
    static void initLog4jLoggers()
    {
        loggerBase = Logger.getLogger(StatCalc.class);
        // All loggers are children of loggerBase, so the level set on loggerBase in main also
        // governs them unless they have their own.
        logger = Logger.getLogger(loggerBase.getName() + ".Plugins");
        loggerMain = Logger.getLogger(loggerBase.getName() + ".Main");
        loggerEx = Logger.getLogger(loggerBase.getName() + ".Exceptions");
        loggerExNotChecked = Logger.getLogger(loggerEx.getName() + ".NotChecked");
        
        if (!isLog4jConfigured())
        {
            System.out.println("log4j is not configured!");
            statCalcProvider.shutdown(3);
        }
    }

    /**
     * Loads the main application properties.
     * @param name of properties file
     */
    static void loadMainProperties(String name)
    {
        try
        {
            logger.debug("Using properties <" + name + ">");
            
            InputStream propsStream = statCalcProvider.getPropertiesStream(name);

            baseStatCalcProps = new Properties();
            baseStatCalcProps.load(propsStream);
            // The stream is closed only when loading succeeds; any failure becomes a
            // RuntimeException that stops startup.
            propsStream.close();
        } catch (Exception e)
        {
            logger.error("missing StatCalc properties", e);
            throw new RuntimeException("missing StatCalc properties", e);
        }

        // Only the value "true", in any letter case, enables it; a missing or other value disables
        // it.
        multiProperties = "true".equalsIgnoreCase(baseStatCalcProps.getProperty("multi.properties"));

        if(multiProperties)
        {
            loggerMain.info("using calculation class specific properties");
        }

        // The abstract base class is recorded so it is never picked for instantiation.
        notCalcClassNames.add(abstractStatCalcClass.getName());
    }

    /**
     * Creates the singleton, initializes the provider, the customer fields
     * and the external process indexes.
     */
    static void initialize()
    {
        // Defaults to 5 instances; zero or negative values are raised to 1.
        int numCalcInstances = getStatCalcPropertyInt("calc_instances_num", 5);
        if (numCalcInstances < 1)
            numCalcInstances = 1;

        singleton = new StatCalc(numCalcInstances);

        try
        {
            statCalcProvider.init(singleton);

            initializeCustomerFields();
        } 
        catch (Throwable ex)
        {
            // Any failure here, including errors, is logged and passed to the provider's shutdown
            // with code 10.
            loggerExNotChecked.error("error connecting to database: \n", ex);
            
            statCalcProvider.shutdown(10);
        }
        initializeExtProcInds();
    }

    /**
     * Initialize external (to the framework) process indexes.
     */
    private static void initializeExtProcInds()
    {
        int[][] fixMap = {
                {51004,    5210},
                {51009,  15210},
                {51011,  15214},
                {51010,  15213},
                {51005,    5220},
                {51012,  15220},
                {51014,  15224},
                {51013,  15223},
                {51008,    5005}
        };

        for(int i=0; i < fixMap.length; i++)
        {
            extToIntProcIndKeyMap.put(Integer.toString(fixMap[i][0]), Integer.toString(fixMap[i][1]));
        }

        Set<Map.Entry<Object,Object>> entrySet = StatCalc.baseStatCalcProps.entrySet();
        String key = null;
        String prefix = "extPI.";
        final int prefixLen = prefix.length();
        String strExtPi = null;
        String strExtPiMapped = null;

        // Property entries are applied after the fixed table, so an extPI.<key> property replaces
        // a fixed mapping with the same key.
        for(Map.Entry<Object,Object> prop : entrySet)
        {
            // The cast holds because properties loaded from a stream have only String keys and
            // values.
            key = (String)prop.getKey();

            if (!key.startsWith(prefix))
                continue;

            strExtPi = key.substring(prefixLen).trim();
            strExtPiMapped = ((String)prop.getValue()).trim();

            // An empty or blank value is stored as "-", so the map never holds an empty internal
            // key. For example, extPI.123= maps "123" to "-".
            if ((strExtPiMapped.length() == 0) || ("-".equals(strExtPiMapped)))
                strExtPiMapped = "-";

            extToIntProcIndKeyMap.put(strExtPi, strExtPiMapped);
        }

        // These three keys are removed after the property entries are merged, so they stay
        // unmapped even when an extPI. property names them.
        extToIntProcIndKeyMap.remove(Integer.toString(51001));
        extToIntProcIndKeyMap.remove(Integer.toString(51002));
        extToIntProcIndKeyMap.remove(Integer.toString(51003));

        if (loggerMain.isDebugEnabled())
        {
            StringBuilder sb = new StringBuilder("registered external process indexes:");
            Set<Map.Entry<String, String>> extEntrySet = extToIntProcIndKeyMap.entrySet();
            for (Map.Entry<String, String> entry : extEntrySet)
            {
                sb.append('\n');
                sb.append(entry.getKey());
                sb.append('=');
                sb.append(entry.getValue());
            }

            loggerMain.debug(sb.toString());
        }
    }

    /**
     * Starts the StatCalc provider.
     */
    static void startup()
    {
        statCalcProvider.startup();
    }

    /**
     * Loads the root calculation formulas
     * @param formulas a list of root formulas
     * @param dbgBuf a buffer to fill
     * @throws IllegalStateException if duplicated formula id's are found
     */
    private static void loadFormulasAndCheckForDuplicates(
                                                          CalculationFormula[] formulas, StringBuffer dbgBuf)
            throws IllegalStateException
    {
        Short currentFormulaId = null;
        StringBuffer myBuf = new StringBuffer();
        CalculationFormula customerFormula;
        String currentFormulaName;

        // The counter advances only when a formula is stored; a duplicate leaves by throwing, so
        // the loop cannot spin on the same entry.
        for (int i = 0; i < formulas.length;)
        {
            customerFormula = formulas[i];
            currentFormulaId = customerFormula.getFormulaId();
            currentFormulaName = customerFormula.getFormulaName();

            // The first formula registered under an ID wins; a second one with the same ID aborts
            // loading, and the report goes both to the log and to dbgBuf so the caller can print
            // it before exiting.
            if (availableFormulas.containsKey(currentFormulaId))
            {
                myBuf.append("Duplicated formula with ID <");
                myBuf.append(currentFormulaId);
                myBuf.append("> found!\n");
                myBuf.append("Following formulas use the same id \n");
                myBuf.append("already loaded .... ");
                myBuf.append(availableFormulas.get(currentFormulaId)
                        .getFormulaName());
                myBuf.append(" ").append(
                        availableFormulas.get(currentFormulaId).getClass()
                                .getName());
                myBuf.append("\ntying to load ..... ");
                myBuf.append(currentFormulaName);
                myBuf.append(" ").append(customerFormula.getClass().getName());
                myBuf.append("\nSTAT_CALC will terminate now");
                loggerMain.info(myBuf.toString());
                dbgBuf.append(myBuf.toString());

                throw new IllegalStateException("Duplicated Formula ID");
            } 
            else
            {
                availableFormulas.put(currentFormulaId, customerFormula);
                dbgBuf.append(" Instantiated formula "
                        + customerFormula.getClass().getName() + "\n");
                i++;
            }
        }
    }

}
