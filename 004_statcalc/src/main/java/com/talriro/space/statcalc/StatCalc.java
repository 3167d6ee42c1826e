package com.talriro.space.statcalc;
import com.talriro.server.space.statcalc.functionsPOA;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Semaphore;
import org.apache.log4j.Logger;

public final class StatCalc extends functionsPOA
{
	private static Logger	log4j = Logger.getLogger(StatCalc.class);

	private static final String	APPLNAME	= "SPACE STAT CALC";

	public static final short	WC_CORBA_USER_EXCEPTION		= -206;
	public static final short	AP_SKIP_ROW					= 6;
	public static final short	AP_SKIP_ALL_ROWS			= 7;
	public static final short	AP_DOWNPRIORITIZE_REPORT	= 8;
	public static final short	AP_SKIP_REPORT				= 9;

	/**
	 * Hashtable synchronizes each call, so single gets and puts need no extra locking across
	 * threads, but a check followed by a put is not atomic.
	 */
	private static final Hashtable<Short, CalculationFormula>	availableFormulas	= new Hashtable<Short, CalculationFormula>();

	public static final String	KEY_STAT_CALC_IOR_PATH = "stat_calc_ior_path";
	public static final String	DEFAULT_STAT_CALC_IOR_PATH = "stat_calc.ior";

	public static final String	KEY_STAT_CALC_PLUGIN_PATH = "stat_calc_plugin_path";
	public static final String	DEFAULT_STAT_CALC_PLUGIN_PATH = "plugin_classes";

	public static final String	STAT_CALC_INITIALIZATION	= "stat_calc_initialization";

	private static final String	EMPTY	= "";

	public static boolean		DEBUG	= false;
	public static Logger		logger;
	private static Logger		loggerBase;
	private static Logger		loggerMain;
	private static Logger		loggerEx;
	private static Logger		loggerExNotChecked;

	private static Properties	baseStatCalcProps;

	/** the report context map */
	private static final Hashtable<String, ReportContext>	reportIdContext	= new Hashtable<String, ReportContext>();

	private static final String				LAST_BUT_ONE_CALL	= "R";
	private static final String				LAST_QUERY_CALL		= "Q";

	private boolean	auto_rollback	= false;

	//dbAccessPoolNames
	static final String 	SPACE_POOL_NAME          = "space";
	static final String 	QRADMIN_POOL_NAME        = "qradmin";
	static final String 	SPACE_STAT_POOL_NAME     = "spaceStat";
	static final String 	SPACE_POOL_NAME2         = "spaceCalcParam";
	static final String 	QRADMIN_POOL_NAME2       = "qradminCalcParam";
	static final String 	SPACE_STAT_POOL_NAME2    = "spaceStatCalcParam";

    private final int numCalcInstances;
    private final Semaphore sem;

	private static boolean		multiProperties				= false;

	//map contains property objects per calculation class
	private static final Map<String, Properties>	calcClassProperties			= new HashMap<String, Properties>();

	//per-thread property object
	private static ThreadLocal<Properties>			threadLocalProperties		= new ThreadLocal<Properties>();

	/** class object for {@link AbstractStatCalculation} */
	private static final Class<AbstractStatCalculation>	abstractStatCalcClass		= AbstractStatCalculation.class;

	//the set of non-calculation class names
	private static Set<String>					notCalcClassNames			= new HashSet<String>();

	/** calculation factory */
	private static ICalculationFactory			calcFactory;
	/** stat calc provider implementation */
	private static IStatCalcProvider			statCalcProvider;
	
	/** my own singleton */
	private static StatCalc						singleton;

	//maps external proc_ind keys to internal proc_ind keys
	private static Map<String, String>	extToIntProcIndKeyMap	= new HashMap<String, String>();

	private static final String				EXT_PI_NO_VALUE				= "-";

	/** limits the number of concurrent calculations */
	private StatCalc(int numCalcInstances) {
        this.numCalcInstances = numCalcInstances;
        // The semaphore starts with numCalcInstances permits, so at most that many holders run at
        // once; with zero permits every acquire blocks until a release.
        this.sem = new Semaphore(this.numCalcInstances);
    }

	/**
	 * Returns null while no instance has been stored; the constructor is private, so only this
	 * class can create one.
	 */
	static StatCalc getSingleton() {
		return singleton;
	}

}
