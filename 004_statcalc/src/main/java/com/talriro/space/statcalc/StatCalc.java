/*
 * Serves the statistics requests of a CORBA interface and runs the process that hosts it.
 * c_calc_limits turns sample statistics into control limits, c_calc_ind computes process indexes
 * and keeps report state across calls, c_calc_param evaluates formula-defined parameters, and
 * further entry points list, validate or delete formulas and delete reports. Each calculation
 * takes a semaphore permit, builds a Context, obtains database connections, runs a factory-chosen
 * AbstractStatCalculation, and always releases the instance and closes the connections. State
 * shared by all calls is static: the formula registry, report contexts keyed by report server, the
 * process-index key map and per-class properties. main must finish setting up the provider,
 * loggers, properties, formulas and factory before startup().
 */
package com.talriro.space.statcalc;
import com.talriro.caps.ServerConfig;
import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.types.double_sequenceHolder;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.server.space.statcalc.functionsPOA;
import com.talriro.space.core.LimitTable;
import com.talriro.space.core.SpaceSystemProperties;
import com.talriro.space.inputapi.SpaceAttributiveData;
import com.talriro.space.inputapi.SpaceRawValue;
import com.talriro.space.inputapi.SpaceStatistics;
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
import com.talriro.utility.CamVector;
import com.talriro.utility.ExceptionWrapper;
import com.talriro.utility.Localizer;
import com.talriro.utility.PluginManager;
import com.talriro.utility.nr.NrException;
import com.talriro.utility.nr.NrLib;
import com.talriro.version.Versions;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Semaphore;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.omg.CORBA.DoubleHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.StringHolder;

/**
 * This class implements the CORBA <code>functions</code> interface.
 *
 * CORBA servant for the statistics functions. Report state survives between calls in a static
 * table, so one report spread over many calls keeps its samples and user data until the report
 * ends or fails.
 *
 * CORBA servant for the statistics calculation functions. All state kept across calls is static,
 * and every call to c_calc_param builds its parameters again from the flat input arrays.
 */
public final class StatCalc extends functionsPOA
{
	/**
	 * Logger.getLogger returns one instance per category, so this is the same logger that
	 * initLog4jLoggers stores in loggerBase. Turning loggerBase off in main therefore also
	 * silences the debug output of caught formula and numerical exceptions in c_calc_limits.
	 */
	private static Logger	log4j = Logger.getLogger(StatCalc.class);

	private static final String	APPLNAME	= "SPACE STAT CALC";

	/**
	 * convertException and getExceptionPrio repeat these numbers as literals: errcod -206 together
	 * with aplerr 6 to 9. Changing a constant here without changing those literals breaks the
	 * round trip from a report-control exception to its ApplicationException form and back to its
	 * priority.
	 */
	public static final short	WC_CORBA_USER_EXCEPTION		= -206;
	public static final short	AP_SKIP_ROW					= 6;
	public static final short	AP_SKIP_ALL_ROWS			= 7;
	public static final short	AP_DOWNPRIORITIZE_REPORT	= 8;
	public static final short	AP_SKIP_REPORT				= 9;

    /** The collection of all available root calculation formulas. */
    /* contains CalculationFormula-Instance from the imported id as keys */
	private static final Hashtable<Short, CalculationFormula>	availableFormulas	= new Hashtable<Short, CalculationFormula>();

	/**
	 * Read only from baseStatCalcProps by getStatCalcIorPath, which repeats the key and the
	 * default as literals instead of using these constants.
	 */
	public static final String	KEY_STAT_CALC_IOR_PATH = "stat_calc_ior_path";
	public static final String	DEFAULT_STAT_CALC_IOR_PATH = "stat_calc.ior";

	/**
	 * getStatCalcPluginPath reads this key from the base properties with the default below. main
	 * hands the resulting directory to PluginManager and exits with a message if it is unset,
	 * missing or malformed.
	 */
	public static final String	KEY_STAT_CALC_PLUGIN_PATH = "stat_calc_plugin_path";
	public static final String	DEFAULT_STAT_CALC_PLUGIN_PATH = "plugin_classes";

	/**
	 * main stores the string "true" under this key when the command line contains the word init.
	 * Startup then runs up to initialize() and exits without listening for requests.
	 */
	public static final String	STAT_CALC_INITIALIZATION	= "stat_calc_initialization";

	private static final String	EMPTY	= "";

    /** Logger DEBUG flag. */
	public static boolean		DEBUG	= false;
    /** Logger instance. */
	public static Logger		logger;
    /** Basic base logger for all other loggers in this application. */
	private static Logger		loggerBase;
    /** This main logger to be used in main(String[] args) and startup related code. */
	private static Logger		loggerMain;
	/** Logger for exceptions. */
	private static Logger		loggerEx; // Exceptions during/after report processing
	/**
	 * Named as a child of loggerEx. With log4j's default additivity its events also reach
	 * appenders attached to the Exceptions category. It records SQL exceptions, runtime exceptions
	 * and Errors that escape a request.
	 */
	private static Logger		loggerExNotChecked; // RuntimeExceptions during report processing

    /** The application properties. */
    /**
     * Die Basisproperties einer Instanz von Statcalc
     */
	private static Properties	baseStatCalcProps;

	/** the report context map */
	private static final Hashtable<String, ReportContext>	reportIdContext	= new Hashtable<String, ReportContext>();

	/**
	 * c_calc_ind compares LAST_CALC_FLAG against the literals "R" and "Q" instead of these
	 * constants. With "R", any row-skip exception makes the current call the last one of the
	 * report. With "Q", only SkipAllRowsException does.
	 */
	private static final String				LAST_BUT_ONE_CALL	= "R";
	private static final String				LAST_QUERY_CALL		= "Q";

    /** Auto rollback of the connections after a call. */
	private boolean	auto_rollback	= false;

	//dbAccessPoolNames
	static final String 	SPACE_POOL_NAME          = "space";
	static final String 	QRADMIN_POOL_NAME        = "qradmin";
	static final String 	SPACE_STAT_POOL_NAME     = "spaceStat";
	/**
	 * Two pool families are in use. c_calc_limits and c_calc_ind take space, qradmin and
	 * spaceStat. c_del_rep, c_del_formula and initializeCustomerFields take the CalcParam pools.
	 * The methods pass the names as string literals, so renaming a constant here has no effect on
	 * them.
	 */
	static final String 	SPACE_POOL_NAME2         = "spaceCalcParam";
	static final String 	QRADMIN_POOL_NAME2       = "qradminCalcParam";
	static final String 	SPACE_STAT_POOL_NAME2    = "spaceStatCalcParam";

    /**
     * The number of permits in sem, and so the most calculation instances checked out at once.
     * Every entry point that checks out an instance blocks in checkOutCalculationInstance while
     * all permits are taken.
     */
    private final int numCalcInstances;
    /**
     * A permit is acquired in checkOutCalculationInstance. It is released in
     * checkInCalculationInstance, or immediately when checkout fails after the acquire, so a
     * request that throws during instantiation does not hold a permit.
     */
    private final Semaphore sem;

    /** true if multiProperties is set to true */
	private static boolean		multiProperties				= false;

	//map contains property objects per calculation class
	private static final Map<String, Properties>	calcClassProperties			= new HashMap<String, Properties>();

	//per-thread property object
	private static ThreadLocal<Properties>			threadLocalProperties		= new ThreadLocal<Properties>();

	/** class object for {@link AbstractStatCalculation} */
    /**
     * Abstract Calculation Class is Static and is created only once
     */
	private static final Class<AbstractStatCalculation>	abstractStatCalcClass		= AbstractStatCalculation.class;

	//the set of non-calculation class names
    
    /**
     * Names of classes that are subclasses of AbstractStatCalculation but must 
     * not be used for instantiation
     */
	private static Set<String>					notCalcClassNames			= new HashSet<String>();

	/** calculation factory */
    /** The calculation factory, depending on property "calculation.factory" */
	private static ICalculationFactory			calcFactory;
	/** stat calc provider implementation */
    
    /**
     * use Statistic Calculation Plugin provider
     */
    /** static instance of database connection collector. */
    /**
     * Implementierunge einer Schnittstelle zum Holen von Spaceconnections
     */
	private static IStatCalcProvider			statCalcProvider;
	
	
	/** my own singleton */
    /** StatCalc singleton instance, passed to the provider on initialization. */
	private static StatCalc						singleton;

	//maps external proc_ind keys to internal proc_ind keys
	private static Map<String, String>	extToIntProcIndKeyMap	= new HashMap<String, String>();

	/**
	 * In extToIntProcIndKeyMap, a value of "-" means the external key maps to itself.
	 * getExternalProcIndKeyMapped then returns the key unchanged. initializeExtProcInds stores "-"
	 * for property values that are blank or already "-".
	 */
	private static final String				EXT_PI_NO_VALUE				= "-";

    /**
     * Read only through getClassName(true), which rebuilds the characters from these entries. Each
     * entry enters two differences in that method, so editing a single number changes two adjacent
     * characters of the result.
     */
    private final static short[] ABSTRACT_STAT_CALCULATION_CLASS_NAME = {110, 221, 70, 186, 27, 135,
            252, 95, 203, 44, 111, 227, 68, 184, 11, 127, 226, 67, 181, 41, 156, 254,
            63, 109, 208, 60, 157, 0, 116, 213, 73, 188, 234, 79, 178, 19, 131, 246,
            36, 137, 247, 96, 204, 57, 154, 253, 43, 152, 7, 106};

    /**
     * Stored in the same running-sum form as the table above and selected by getClassName(false).
     */
    private final static short[] CALCULATION_FORMULA_CLASS_NAME = {97, 205, 66, 175, 33, 144, 214,
            68, 179, 28, 144, 241, 93, 210, 53, 161, 2, 69, 115, 214, 66, 163, 6, 122, 219, 79,
            194, 240, 85, 184, 25, 137, 252, 42, 143, 253, 102, 210, 63, 160, 3, 49, 158, 13, 112};

    /** Das Format, mit welchem der Name des Logdirectory in der Methode saveStatCalcLog(..) gebildet wird */
    private static SimpleDateFormat logDirNameDFormat = new SimpleDateFormat("yyyyMMddHHmmss");

	/** limits the number of concurrent calculations */
	private StatCalc(int numCalcInstances) {
        // initialize() clamps the configured count to at least 1 before calling this constructor,
        // so the semaphore never starts with zero permits and the first checkout cannot block
        // forever.
        this.numCalcInstances = numCalcInstances;
        this.sem = new Semaphore(this.numCalcInstances);
    }

	/**
	 * Holds null until initialize() has run. The provider receives the same instance in
	 * statCalcProvider.init.
	 */
	static StatCalc getSingleton() {
		return singleton;
	}

	
	/**
	 * Computes control limits in one of two modes. When the caller passes limit_table_size above
	 * zero, the engineering limits in the holders are taken over. Otherwise one row is built per
	 * sample size (FxS) or a single row for the largest sample size. After the calculation every
	 * output holder is assigned from newLimits, the limits are validated, and infinite or NaN
	 * values are replaced by zero with their enable flag set to 'N'. A NrException or
	 * FormulaException does not fail the call; instead it rejects the result and disables all 37
	 * limits.
	 */
	@Override
	public void c_calc_limits(
		short fxs_model, String spec_limit_enable,
		String spec_target_origin, double spec_upper,double spec_target,
		double spec_lower, short use_fxs, short normalize_mode,
		StringHolder limit_enable, String eng_limit,
		double mv_lcl_offset  , double mv_ucl_offset  ,
		double ewma_lcl_offset, double ewma_ucl_offset,
		double ma_mv_lcl_offset, double ma_mv_ucl_offset,
		int attr_cnt, int norm_smpl_size_old,
		double mv_lcl_old     , double mv_lal_old     , double mv_center_old     , double mv_ual_old  , double mv_ucl_old  ,
		double raw_lcl_old    , double raw_lal_old    , double raw_center_old    , double raw_ual_old , double raw_ucl_old ,
		double sigma_lcl_old  , double sigma_lal_old  , double sigma_center_old  , double sigma_ual_old, double sigma_ucl_old,
		double range_lcl_old  , double range_lal_old  , double range_center_old  , double range_ual_old, double range_ucl_old ,
		double ewma_mv_lcl_old, double ewma_mv_center_old, double ewma_mv_ucl_old, 
		double ma_mv_lcl_old, double ma_mv_center_old, double ma_mv_ucl_old, 
		double ewma_s_lcl_old  , double ewma_s_center_old  , double ewma_s_ucl_old,
		double ewma_r_lcl_old  , double ewma_r_center_old  , double ewma_r_ucl_old,
		double ms_mv_lcl_old	, double ms_mv_center_old	,  double ms_mv_ucl_old ,
		double mv_sigma_e_old, double mv_sigma_l_old, double mv_sigma_tot_old, double ms_mv_sigma_old,
		double sigma_of_s_old, double sigma_of_r_old,
		int no_samples_l, int no_raw_values_l, 
		int normal_sample_size, int min_sample_size, int max_sample_size, 
		byte[] qs_dfd_blob, String proc_ind_strat, String qs_ev_strat, String qs_r_ev_strat,
		double ewma_mv_factor, short ewma_mv_center_est, double ewma_mv_alpha,
		short ma_window, double ma_mv_alpha, short ma_mv_center_est, double ma_trim_pct,
		double ewma_s_factor, short ewma_s_center_est, double ewma_s_k,
		double ewma_r_factor, short ewma_r_center_est, double ewma_r_k,
		double ms_mv_alpha, short ms_mv_window, short ms_chart_type,
		StringHolder qcc_warning, ShortHolder qcc_reject, StringHolder qcc_warn_flags,
		DoubleHolder mv_center,
		DoubleHolder  raw_lcl, DoubleHolder  raw_lal, DoubleHolder  raw_center, DoubleHolder  raw_ual, DoubleHolder  raw_ucl,
		DoubleHolder  ewma_mv_lcl, DoubleHolder  ewma_mv_center, DoubleHolder  ewma_mv_ucl,
		DoubleHolder ma_mv_lcl, DoubleHolder ma_mv_center, DoubleHolder ma_mv_ucl,
		DoubleHolder  ewma_s_lcl, DoubleHolder  ewma_s_center, DoubleHolder  ewma_s_ucl, 
		DoubleHolder  ewma_r_lcl, DoubleHolder  ewma_r_center, DoubleHolder  ewma_r_ucl, 
		DoubleHolder ms_mv_lcl, DoubleHolder ms_mv_center, DoubleHolder ms_mv_ucl,
		DoubleHolder mv_sigma_e, DoubleHolder mv_sigma_l, DoubleHolder mv_sigma_tot, DoubleHolder ms_mv_sigma,
		DoubleHolder  sigma_of_s, DoubleHolder  sigma_of_r,
		ShortHolder limit_table_size,
		String[] attr_name, String[] attr_value,
		int[]    s_sample_size,
		double[] s_sigma,
		double[] s_mv,
		double[] s_median,
		double[] s_min,
		double[] s_max,
		double[] s_range,
		double[]  norm2cl_raw_mean,
		double[]  norm2cl_raw_sigma,
		double[]  norm2cl_mean_sigma,
		double[]  norm2cl_mean_range,
		String[] quartile_flag,
		double[] ext_q1,
		double[] ext_q3,
		double[] s_raw_value, 
		double_sequenceHolder mv_lcl, double_sequenceHolder mv_lal, double_sequenceHolder mv_ual, double_sequenceHolder mv_ucl, 
		double_sequenceHolder range_lcl, double_sequenceHolder range_lal, double_sequenceHolder range_center, double_sequenceHolder range_ual, double_sequenceHolder range_ucl, 
		double_sequenceHolder sigma_lcl, double_sequenceHolder sigma_lal, double_sequenceHolder sigma_center, double_sequenceHolder sigma_ual, double_sequenceHolder sigma_ucl
		) throws com.talriro.caps.exceptions.ApplicationException {
		// Stays null until checkout succeeds. The finally block hands it to
		// checkInCalculationInstance, which cleans up only a non-null instance.
		AbstractStatCalculation customerCalc = null;
		// Slots 0 to 2 receive the space, qradmin and spaceStat connections in that order.
		// closeConnections skips null slots, so a failure after only some connections were
		// obtained still closes the ones that were.
		Connection[] connections = new Connection[3];
		try {
			// In normalized-to-CL mode the first seven warn flags are forced to 'N' before both
			// old and new limit objects copy the flags. The flag string needs at least seven
			// characters here, and at least eight further down, or the fill and substring calls
			// throw.
			if (normalize_mode == NormalizationMode.NORMALIZED_TO_CL.getId()) {
				// reset the first seven warn flags to 'N'
				char [] cs = qcc_warn_flags.value.toCharArray();
				Arrays.fill(cs, 0, 7, 'N');
				qcc_warn_flags.value = new String(cs);
			}
			//information about old CL-s (as input parameters)
			CalcLimitsResult oldLimits = new CalcLimitsResult(qcc_warn_flags.value);
			// The old limits arrive as scalars and are wrapped into one-element arrays, because
			// CalcLimitsResult keeps the per-sample-size limits as arrays. The old table therefore
			// always has exactly one row.
			oldLimits.mv_lcl = new double[]{ mv_lcl_old };
			oldLimits.mv_lal = new double[]{ mv_lal_old };
			oldLimits.mv_center = mv_center_old;
			oldLimits.mv_ual = new double[]{ mv_ual_old };
			oldLimits.mv_ucl = new double[]{ mv_ucl_old };
			oldLimits.raw_lcl = raw_lcl_old;
			oldLimits.raw_lal = raw_lal_old;
			oldLimits.raw_center = raw_center_old;
			oldLimits.raw_ual = raw_ual_old;
			oldLimits.raw_ucl = raw_ucl_old;
			oldLimits.sigma_lcl = new double[]{ sigma_lcl_old };
			oldLimits.sigma_lal = new double[]{ sigma_lal_old };
			oldLimits.sigma_center = new double[]{ sigma_center_old };
			oldLimits.sigma_ual = new double[]{ sigma_ual_old };
			oldLimits.sigma_ucl = new double[]{ sigma_ucl_old };
			oldLimits.range_lcl = new double[]{ range_lcl_old };
			oldLimits.range_lal = new double[]{ range_lal_old };
			oldLimits.range_center = new double[]{ range_center_old };
			oldLimits.range_ual = new double[]{ range_ual_old };
			oldLimits.range_ucl = new double[]{ range_ucl_old };
			oldLimits.ewma_mv_lcl = ewma_mv_lcl_old;
			oldLimits.ewma_mv_center = ewma_mv_center_old;
			oldLimits.ewma_mv_ucl = ewma_mv_ucl_old;
			oldLimits.ma_mv_lcl = ma_mv_lcl_old;
			oldLimits.ma_mv_center = ma_mv_center_old;
			oldLimits.ma_mv_ucl = ma_mv_ucl_old;
			oldLimits.ewma_s_lcl = ewma_s_lcl_old;
			oldLimits.ewma_s_center = ewma_s_center_old;
			oldLimits.ewma_s_ucl = ewma_s_ucl_old;
			oldLimits.ewma_r_lcl = ewma_r_lcl_old;
			oldLimits.ewma_r_center = ewma_r_center_old;
			oldLimits.ewma_r_ucl = ewma_r_ucl_old;
			oldLimits.ms_mv_lcl = ms_mv_lcl_old;
			oldLimits.ms_mv_center = ms_mv_center_old;
			oldLimits.ms_mv_ucl = ms_mv_ucl_old;
			oldLimits.mv_sigma_e = mv_sigma_e_old;
			oldLimits.mv_sigma_l = mv_sigma_l_old;
			oldLimits.mv_sigma_tot = mv_sigma_tot_old;
			oldLimits.ms_mv_sigma = ms_mv_sigma_old;
			oldLimits.setSigmaOfS(sigma_of_s_old);
			oldLimits.setSigmaOfR(sigma_of_r_old);
			oldLimits.setLimitEnable(limit_enable.value);
			oldLimits.normal_sample_size = norm_smpl_size_old;
			// A one-row old table has a single sample size, so its minimum and maximum both equal
			// the old normal sample size. Example: norm_smpl_size_old 5 gives min, normal and max
			// all 5.
			oldLimits.max_sampleSize = oldLimits.normal_sample_size;
			oldLimits.min_sampleSize = oldLimits.normal_sample_size;

			//information about new CL-s (output)
			CalcLimitsResult newLimits = new CalcLimitsResult(qcc_warn_flags.value);
			// Only the first eight characters travel to the output flags. A shorter input string
			// makes substring throw StringIndexOutOfBoundsException.
			newLimits.qcc_warn_flags_out = qcc_warn_flags.value.substring(0, 8);
			newLimits.qcc_warning_text = qcc_warning.value;
			// Any non-zero incoming reject code counts as rejected. The outgoing code is rebuilt
			// later as 0 or 1 plus further bits.
			newLimits.qcc_reject = (qcc_reject.value != 0);
			newLimits.setLimitEnable(limit_enable.value);
			newLimits.normal_sample_size = normal_sample_size;
			newLimits.min_sampleSize = min_sample_size;
			newLimits.max_sampleSize = max_sample_size;
			// The size the caller passes in decides the mode: above zero means the caller supplied
			// engineering limits in the output holders; zero or below means the limits are
			// computed statistically.
			if(limit_table_size.value > 0) {
				/*
				 * Engineering limits
				 */
				newLimits.mv_ucl = mv_ucl.value;
				newLimits.mv_center = mv_center.value;
				newLimits.mv_lcl = mv_lcl.value;
				newLimits.raw_ucl = raw_ucl.value;
				newLimits.raw_center = raw_center.value;
				newLimits.raw_lcl = raw_lcl.value;
				newLimits.range_ucl = range_ucl.value;
				newLimits.range_center = range_center.value;
				newLimits.range_lcl = range_lcl.value;
				newLimits.sigma_ucl = sigma_ucl.value;
				newLimits.sigma_center = sigma_center.value;
				newLimits.sigma_lcl = sigma_lcl.value;
				// events use following limits:
				newLimits.ewma_mv_center = newLimits.mv_center;
				newLimits.ma_mv_center = newLimits.mv_center;
				// make sure they are 0.0
				newLimits.mv_sigma_e = newLimits.mv_sigma_l = newLimits.mv_sigma_tot = newLimits.ms_mv_sigma = newLimits.ms_mv_lcl = 0.0;
			} else {
				/*
				 * Statistical limits
				 */
				if (use_fxs != 0 && max_sample_size > min_sample_size) {
					limit_table_size.value = (short)(max_sample_size - min_sample_size +1);
				} else {
					//do the fixed-sample-size calculation ...
					limit_table_size.value = 1;
					// Starting at Integer.MIN_VALUE and keeping the larger value makes
					// min_sampleSize end up as the largest sample size, which then also becomes
					// max and normal size. Example: sizes {4, 6, 3} give 6. With no samples it
					// stays at Integer.MIN_VALUE.
					newLimits.min_sampleSize = Integer.MIN_VALUE;
					for (int i = 0; i < s_sample_size.length; i++) {
						if (newLimits.min_sampleSize < s_sample_size[i])
							newLimits.min_sampleSize = s_sample_size[i];
					}
					newLimits.max_sampleSize = newLimits.min_sampleSize;
					newLimits.normal_sample_size = newLimits.min_sampleSize;
				}

				/* create output arrays */
				newLimits.mv_ucl = new double[limit_table_size.value];
				newLimits.mv_ual = new double[limit_table_size.value];
				newLimits.mv_lal = new double[limit_table_size.value];
				newLimits.mv_lcl = new double[limit_table_size.value];
				newLimits.range_ucl = new double[limit_table_size.value];
				newLimits.range_ual = new double[limit_table_size.value];
				newLimits.range_center = new double[limit_table_size.value];
				newLimits.range_lal = new double[limit_table_size.value];
				newLimits.range_lcl = new double[limit_table_size.value];
				newLimits.sigma_ucl = new double[limit_table_size.value];
				newLimits.sigma_ual = new double[limit_table_size.value];
				newLimits.sigma_center = new double[limit_table_size.value];
				newLimits.sigma_lal = new double[limit_table_size.value];
				newLimits.sigma_lcl = new double[limit_table_size.value];
        
				//mark them NaN until they are calculated
				newLimits.mv_center = Double.NaN;
				Arrays.fill(newLimits.mv_ucl, Double.NaN);
				Arrays.fill(newLimits.mv_lcl, Double.NaN);
				Arrays.fill(newLimits.range_ucl, Double.NaN);
				Arrays.fill(newLimits.range_center, Double.NaN);
				Arrays.fill(newLimits.range_lcl, Double.NaN);
				Arrays.fill(newLimits.sigma_ucl, Double.NaN);
				Arrays.fill(newLimits.sigma_center, Double.NaN);
				Arrays.fill(newLimits.sigma_lcl, Double.NaN);
				
			}

			//collect the calculation parameters
			Context context = new Context(
				qs_dfd_blob, proc_ind_strat, qs_ev_strat, qs_r_ev_strat,
				attr_name, attr_value, (no_raw_values_l == 0),
				qcc_warn_flags.value,
				ewma_mv_factor, ewma_mv_alpha, ewma_mv_center_est,
				ewma_s_factor, ewma_s_k, ewma_s_center_est,
				ewma_r_factor, ewma_r_k, ewma_r_center_est,
				fxs_model,
				ma_mv_alpha, ma_mv_center_est, ma_window, ma_trim_pct,
				ms_mv_alpha, ms_mv_window, ms_chart_type,
				eng_limit, mv_lcl_offset, mv_ucl_offset, ewma_lcl_offset, ewma_ucl_offset, ma_mv_lcl_offset, ma_mv_ucl_offset,
				oldLimits, newLimits
			);
			// Slot order matters: closeConnections and rollback walk these same three slots, and
			// the context receives them in this order.
			connections[0] = statCalcProvider.getConnection("space");
			connections[1] = statCalcProvider.getConnection("qradmin");
			connections[2] = statCalcProvider.getConnection("spaceStat");
			context.setConnections(connections);

			// Blocks until a semaphore permit is free, then creates the calculation class chosen
			// by the factory and sets that class's properties for this thread.
			customerCalc = checkOutCalculationInstance(context);
			// Cursor into the flat s_raw_value array. Each sample receives the current cursor and
			// its size, and setRawValues returns the start position for the next sample, so
			// samples read their raw values one after another.
			int rawIdx = 0;
			// no_samples_l controls the loop, so every per-sample input array must hold at least
			// that many entries.
			Sample[] sampleArray = new Sample[no_samples_l];
			Sample s = null;
			for (int i=0; i<no_samples_l; i++) {
				s = new Sample(-1L, s_sample_size[i], s_mv[i],
					s_min[i], s_max[i], s_sigma[i], s_range[i], s_median[i], 0, null);
				sampleArray[i] = s;
				rawIdx = s.setRawValues(s_raw_value, rawIdx, s_sample_size[i]);
				s.setQuartiles(quartile_flag[i], ext_q1[i], ext_q3[i]);
				// Normalization data is attached only in normalized-to-CL mode. In other modes the
				// four norm2cl arrays are never read.
				if (normalize_mode == NormalizationMode.NORMALIZED_TO_CL.getId())
					s.setNorm2ClData(norm2cl_raw_mean[i], norm2cl_raw_sigma[i], norm2cl_mean_sigma[i], norm2cl_mean_range[i]);
			}

			// The samples are set before the context and spec. The calculation reads all three
			// only once calculateCommonStatistics runs.
			customerCalc.setSamples(sampleArray);

			// The qs-STAT FxS correction runs only when all four conditions hold: FxS is on,
			// newLimits reports that qs-STAT was called, the base property fixQsSTATFxSLimits is
			// exactly "true" (case-sensitive), and the data is not attributive.
			if (use_fxs != 0 && newLimits.isQsStatCalled() &&
					"true".equals(baseStatCalcProps.getProperty("fixQsSTATFxSLimits")) && !context.isAttributive()) {
				//fix the limits
				newLimits.fixQsSTATFxSLimits();
			}

			// An 'N' in the first or second flag replaces that spec limit by an infinity, which
			// stands for "no limit" in the calculation. The enable string needs at least two
			// characters.
			if (spec_limit_enable.charAt(0) == 'N')
				spec_upper = Double.POSITIVE_INFINITY;
			if (spec_limit_enable.charAt(1) == 'N')
				spec_lower = Double.NEGATIVE_INFINITY;

			char stOrigin;
			// An empty origin becomes '?'. Otherwise only the first character is used.
			if (spec_target_origin.length() == 0) {
				// unknown origin
				stOrigin = '?';
			} else {
				// the first character determines the origin
				stOrigin = spec_target_origin.charAt(0);
			}

			Spec spec = new Spec(
				spec_upper, spec_target, spec_lower, stOrigin
			);
			
			/* now start the calculation */
			customerCalc.setContext(context);
			customerCalc.setSpec(spec);
			// Common statistics run before the model and limit steps, after samples, context and
			// spec are all in place. Reordering these calls would start the calculation on
			// incomplete input.
			customerCalc.calculateCommonStatistics();

			// Only numerical and formula exceptions are kept here and turned into a rejected
			// result. Any other exception leaves the method through the outer handlers.
			Throwable ex = null;
			try {
				// Model parameters first, then the limits are filled into newLimits with the FxS
				// flag. checkLimits afterwards clears enable flags for limits whose upper and
				// lower values coincide.
				customerCalc.calculateModelParameters(newLimits);

				//calculates and assigns the limits into newLimits
				customerCalc.getLimits(use_fxs != 0, newLimits);
				
				checkLimits (newLimits, sampleArray);
			} catch (NrException e) {
				log4j.debug("", e);
				ex = e;
			} catch (FormulaException e) {
				log4j.debug("", e);
				ex = e;
			}
			
			// A failed calculation disables every one of the 37 limits and rejects the result. It
			// also replaces the incoming warning text with the localized message plus the
			// exception text. The holders are still assigned below.
			if (ex != null) {
				newLimits.setLimitEnable("NNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN");
				newLimits.qcc_reject = true;
				newLimits.qcc_warning_text = Localizer.localize(this,
					"msg.exception_in_cl_calculation", "exception in CL calculation"
				) + ":\n" + ex;
			}

			/* last statements in this method are the assignment-output-statements */


			/* the following fix is needed only for the right limit-table-size */
			limit_table_size.value = (short) newLimits.mv_ucl.length;

			/* the following assignments are just simples */
			mv_lcl.value    = newLimits.mv_lcl;
			mv_lal.value     = newLimits.mv_lal;
			mv_center.value = newLimits.mv_center;
			mv_ual.value     = newLimits.mv_ual;
			mv_ucl.value    = newLimits.mv_ucl;
			
			raw_lcl.value    = newLimits.raw_lcl;
			raw_lal.value     = newLimits.raw_lal;
			raw_center.value = newLimits.raw_center;
			raw_ual.value     = newLimits.raw_ual;
			raw_ucl.value    = newLimits.raw_ucl;
			
			sigma_lcl.value    = newLimits.sigma_lcl;
			sigma_lal.value     = newLimits.sigma_lal;
			sigma_center.value = newLimits.sigma_center;
			sigma_ual.value     = newLimits.sigma_ual;
			sigma_ucl.value    = newLimits.sigma_ucl;
			
			range_lcl.value    = newLimits.range_lcl;
			range_lal.value     = newLimits.range_lal;
			range_center.value = newLimits.range_center;
			range_ual.value     = newLimits.range_ual;
			range_ucl.value    = newLimits.range_ucl;
			
			ewma_mv_lcl.value    = newLimits.ewma_mv_lcl;
			ewma_mv_center.value = newLimits.ewma_mv_center;
			ewma_mv_ucl.value    = newLimits.ewma_mv_ucl;
			
			ma_mv_lcl.value    = newLimits.ma_mv_lcl;
			ma_mv_center.value = newLimits.ma_mv_center;
			ma_mv_ucl.value    = newLimits.ma_mv_ucl;
			
			ewma_s_lcl.value    = newLimits.ewma_s_lcl;
			ewma_s_center.value = newLimits.ewma_s_center;
			ewma_s_ucl.value    = newLimits.ewma_s_ucl;
			
			ewma_r_lcl.value    = newLimits.ewma_r_lcl;
			ewma_r_center.value = newLimits.ewma_r_center;
			ewma_r_ucl.value    = newLimits.ewma_r_ucl;
			
			ms_mv_lcl.value		= newLimits.ms_mv_lcl;
			ms_mv_center.value 	= newLimits.ms_mv_center;
			ms_mv_ucl.value		= newLimits.ms_mv_ucl;
			
			mv_sigma_e.value     = newLimits.mv_sigma_e;
			mv_sigma_l.value     = newLimits.mv_sigma_l;
			mv_sigma_tot.value     = newLimits.mv_sigma_tot;
			ms_mv_sigma.value     = newLimits.ms_mv_sigma;
			
			sigma_of_s.value    = newLimits.getSigmaOfS();
			sigma_of_r.value    = newLimits.getSigmaOfR();

			//qcc_reject is 0 or 1
			if (newLimits.qcc_reject) {
				qcc_reject.value = 1;
			} else {
				qcc_reject.value = 0;
			}
			
			// Validation sees the values before infinite or NaN values are zeroed. A message sets
			// bit 2, so a result that was already rejected goes from 1 to 3, and the message is
			// appended to the warning text.
			String limitsValidateMsg = getLimitsValidateMsg(newLimits, normalize_mode, context.isNPChart(), use_fxs != 0);
			if (limitsValidateMsg != null) {
				qcc_reject.value |= 2;
				newLimits.qcc_warning_text += (Localizer.localize(this,
					"msg.invalid_calculation_results", "invalid calculation results"
				) + "\n"+ limitsValidateMsg);
			}
			qcc_warning.value = newLimits.qcc_warning_text;
			// Passes on the eight flags taken at the start, or whatever the calculation wrote into
			// qcc_warn_flags_out.
			qcc_warn_flags.value = newLimits.qcc_warn_flags_out;
			
			// for the limit_enable.value, all flags are valid
			newLimits.enableAllLimits = true;
			// The limit_enable output always needs 37 positions, because the index tables below
			// address flags up to 36.
			char [] limEn = newLimits.getLimitEnable().toCharArray();
			/* pad the limEn-array to 37 flags with 'N' */
			if (limEn.length < 37) {
				char[] tmp = "NNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN".toCharArray();
				System.arraycopy(limEn, 0, tmp, 0, limEn.length);
				limEn = tmp;
			}
			
			// Counts every replaced value across both passes. Any non-zero count later forces
			// reject code 89.
			int infflag = 0;
			/*
			 * Replace infinite and NaN values by zero and disable the affected limits.
			 */
			double_sequenceHolder [] checkMulti = {
				mv_lcl, mv_lal, mv_ual, mv_ucl,
				sigma_lcl, sigma_lal, sigma_center, sigma_ual, sigma_ucl,
				range_lcl, range_lal, range_center, range_ual, range_ucl
			};
			// Kept in step with checkMulti: entry i is the limit_enable position that is cleared
			// when any row of array i is infinite or NaN. Example: a NaN in mv_ucl row 2 zeroes
			// that value and sets position 1 to 'N'. Both arrays must keep the same length and
			// order.
			short [] checkMultiLimitFlags = {
				0, 29, 30, 1,
				2, 33, 7, 34, 4,
				28, 35, 8, 36, 3
			};
			for (int i=0; i<checkMulti.length; i++) {
				// Rows are zeroed inside the holder's array itself, which in the engineering
				// branch is the caller's own array.
				for (int j=0; j<checkMulti[i].value.length; j++) {
					if ((Double.isInfinite(checkMulti[i].value[j])) ||
						(Double.isNaN(checkMulti[i].value[j]))) {
						checkMulti[i].value[j] = 0.0;
						infflag++;
						limEn[checkMultiLimitFlags[i]] = 'N';
					}
				}
			}
			// The same check for the scalar results. Each holder's value is replaced in place.
			DoubleHolder checkSingle [] = {
				mv_center, raw_lcl, raw_lal, raw_center, raw_ual, raw_ucl,
				ewma_mv_lcl, ewma_mv_center, ewma_mv_ucl,
				ma_mv_lcl, ma_mv_center, ma_mv_ucl,
				ewma_s_lcl, ewma_s_center, ewma_s_ucl,
				ewma_r_lcl, ewma_r_center, ewma_r_ucl,
				ms_mv_lcl, ms_mv_center, ms_mv_ucl,
				mv_sigma_e, mv_sigma_l, mv_sigma_tot, ms_mv_sigma,
				sigma_of_s, sigma_of_r
			};
			// -1 marks values without their own enable flag, the sigma estimates at the end. They
			// are still zeroed and counted, but no flag changes.
			short [] checkSingleLimitFlags = {
				6, 19, 31, 20, 32, 21,
				12, 11, 10,
				15, 14, 13,
				22, 23, 24,
				25, 26, 27,
				18, 17, 16,
				-1, -1, -1, -1,
				-1, -1
			};
			for (int i=0; i<checkSingle.length; i++) {
				if ((Double.isInfinite(checkSingle[i].value)) ||
					(Double.isNaN(checkSingle[i].value))) {
					checkSingle[i].value = 0.0;
					infflag++;
					if (checkSingleLimitFlags[i] >= 0)
						limEn[checkSingleLimitFlags[i]] = 'N';
				}
			}
			// Any replacement overrides the reject code computed above (0 to 3) with 89, and
			// appends the localized notice to the final warning text.
			if (infflag > 0) {
				qcc_warning.value += "\n" + Localizer.localize(this,
					"msg.infinite_or_nan",
					"Some values are infinite or NaN and were set to zero!"
				);
				qcc_reject.value = 89;
			}
			limit_enable.value = new String(limEn);
			
			// Takes effect only when auto_rollback is true. Because it sits inside the try, a
			// failing call skips the rollback, though its connections are still closed in finally.
			rollback(connections);
		} catch (OutOfMemoryError e) {
			outOfMemory(e);
			return;
		} catch (SQLException e) {
			loggerExNotChecked.error("SQL exception : ", e);
			throw new ExceptionWrapper(e);
		} catch (RuntimeException e) {
			loggerExNotChecked.error("Runtime exception : ", e);
			throw e;
		} catch (Error e) {
			loggerExNotChecked.error("Error : ", e);
			throw e;
		} finally {
			// The permit is returned before the connections are closed. Both steps run on every
			// exit path, including the out-of-memory return.
			checkInCalculationInstance(customerCalc);
			closeConnections(connections);
		}
    }

    /**
     * Calculates the requested process indexes for the given samples.
     * 
     * @param qs_dfd_blob
     *            Binary Large Object Data Format Description
     * @param proc_ind_strat
     *            Calculation strategy
     * @param qs_ev_strat
     *            Event strategy
     * @param qs_r_ev_strat
     *            Repetitive event strategy
     * @param spec_limit_enable
     *            2 char, enables (Y) or disables (N) spec limit, possible
     *            combinations are: NN, NY, YN, YY
     * @param spec_target_origin
     *            Origin of spec target
     * @param spec_target
     *            Spec target used for calculation of process indexes
     * @param spec_upper
     *            upper spec limit
     * @param spec_lower
     *            lower specs limit
     * @param ext_spec_lim_enable
     *            2 char, enables (Y) or disables (N) spec relimit, possible
     *            combinations are: NN, NY, YN, YY
     * @param ext_spec_upper
     *            upper spec relimit
     * @param ext_spec_lower
     *            lower spec relimit
     * @param s_sample_size
     *            Array of sample sizes of each sample
     * @param sample_id
     *            Array of sample ids of each sample
     * @param sample_date
     *            Array of sample Dates of each sample
     * @param s_sigma
     *            The the estimated standard deviation
     * @param s_mv
     *            The mean value
     * @param s_median
     *            The median value
     * @param s_min
     *            Min value
     * @param s_max
     *            Max value
     * @param s_range
     *            Range value
     * @param quartile_flag
     *            Array of flags which tells which external data is used
     * @param ext_q1
     *            External Q1 value
     * @param ext_q3
     *            External Q3 value
     * @param proc_ind_key
     *            Array of process index keys (Cpk, Cp, Cpl, Pp, ...)
     * @param proc_ind_value
     *            Return array for the process index corresponding results
     * @param proc_ind_errtxt
     *            Error text for failures on particular process indexes
     * @param attr_name
     *            named attribute array
     * @param attr_value
     *            named attribute array
     */
    @Override
    public void c_calc_ind(byte[] qs_dfd_blob, String proc_ind_strat, String qs_ev_strat, String qs_r_ev_strat,
            String spec_limit_enable, String spec_target_origin, double spec_upper, double spec_target,
            double spec_lower, String ext_spec_lim_enable, double ext_spec_upper,
            double ext_spec_lower, int no_samples_l, int no_stats, int no_raw_values_l,
            ShortHolder no_proc_inds, int attr_cnt, int s_sample_size[], long sample_id[], int sample_date[],
            String tag_effects[], double s_sigma[], double s_mv[], double s_median[], double s_min[], double s_max[],
            double s_range[], String quartile_flag[], double ext_q1[], double ext_q3[], double s_raw_value[],
            String proc_ind_key[], double_sequenceHolder proc_ind_value, string_sequenceHolder proc_ind_errtxt,
            String attr_name[], String attr_value[]) throws ApplicationException {

        // Stays null until checkout. The finally block passes it to checkInCalculationInstance in
        // every case.
        AbstractStatCalculation customerCalc = null; // An instance of the process index calculation
        Connection[] connections = new Connection[3];
        // Set by every path that ends or aborts a report. The finally block then removes the
        // report server's entry from reportIdContext, so the next call starts a new report.
        boolean removeReportIdContext = false;
        String repServerId = null;
        // Any USE_TOTAL value other than exactly "N", including a missing attribute, enables
        // collecting samples for total and subtotal rows.
        boolean useTotal = false;

        // Declared outside the try so that the ApplicationException handler can still read
        // REP_DEF_ID.
        Context context = null;
        try {

            // create input pojos
            context = new Context(qs_dfd_blob, proc_ind_strat, qs_ev_strat,
                    qs_r_ev_strat, attr_name, attr_value, no_raw_values_l == 0);
            // get data connections
            connections[0] = statCalcProvider.getConnection("space");
            connections[1] = statCalcProvider.getConnection("qradmin");
            connections[2] = statCalcProvider.getConnection("spaceStat");
            // and set
            context.setConnections(connections);

            // check out from process index calculation pool
            customerCalc = this.checkOutCalculationInstance(context);

            // The dump loops use no_stats and no_proc_inds as bounds, so with debug logging on,
            // s_mv and proc_ind_key must be at least that long.
            if (loggerMain.isDebugEnabled()) {
                StringBuffer dbgBuf = new StringBuffer();
                dbgBuf.append("\nproc_ind_strat = ").append(proc_ind_strat);
                dbgBuf.append("\nno_proc_inds = ").append(no_proc_inds.value);
                int i;
                for (i = 0; i < no_stats; ++i) {
                    dbgBuf.append("\ns_mv[" + i + "] = " + s_mv[i]);
                }
                for (i = 0; i < no_proc_inds.value; ++i) {
                    dbgBuf.append("\nproc_ind_key[" + i + "] = " + proc_ind_key[i]);
                }
                loggerMain.debug(dbgBuf.toString());
            }
            // sample object creation
            boolean isNewReport = false;
            Sample[] sampleArray = null;
            Sample[] sampleArrayExtPi = null;
            // A non-null REPORT_ID turns on report mode: begin/end hooks, user data carried
            // between calls, and sample collection for totals.
            String reportId = context.getAttribute("REPORT_ID");
            repServerId = context.getAttribute("REP_SERVER_ID");
            useTotal = !"N".equals(context.getAttribute("USE_TOTAL"));
            ReportContext rContext = null;
            int extPiIdx = -1;
            if (reportId != null) {
                // Report mode needs REP_SERVER_ID, which keys the report context table. Without it
                // the provider is asked to shut down with code 4.
                if (repServerId == null) {
                    loggerMain.error("Fatal error : REP_SERVER_ID named attribute is missing.");
                    loggerMain.error("Please update the report server.");
                    statCalcProvider.shutdown(4);
                }
                // Each report server has one context. A different REPORT_ID from the same server
                // replaces it, dropping the collected samples and user data of the previous
                // report.
                rContext = reportIdContext.get(repServerId);
                if (rContext == null || !rContext.reportIdEquals(reportId)) {
                    // Creates the report context at the report start.
                    rContext = new ReportContext(reportId);
                    reportIdContext.put(repServerId, rContext);
                    isNewReport = true;
                }
                // User data stored by earlier calls of the same report is handed to this call. It
                // is written back into the report context after endReportRow.
                context.setReportIdUserData(rContext.getUserData());
                // For a total or subtotal row, the samples collected from earlier rows of the
                // group replace the caller's samples, for both the normal and the extPI
                // calculation. A null result, when the parameter name is neither TOTAL nor
                // SUBTOTAL, falls through to the caller's data.
                if (useTotal && context.isTotalOrSubTotalParameter()) {
                    Sample[] sArr = rContext.getReportContextSamples(context);
                    if (sArr != null) {
                        sampleArray = sArr;
                        sampleArrayExtPi = sArr;
                    }
                }
            }
            // The holders' arrays are passed to the context by reference. Results written through
            // proc_ind_value.value below are therefore visible to the context as well.
            double[] proc_ind_value_tmp = proc_ind_value.value;
            String[] proc_ind_errtxt_tmp = proc_ind_errtxt.value;
            context.setResults(proc_ind_key, proc_ind_value_tmp, proc_ind_errtxt_tmp);

            // calculations are based on IEEE 754 floating presision numbers
            if (spec_limit_enable.charAt(0) == 'N') {
                spec_upper = Double.POSITIVE_INFINITY;
            }
            if (spec_limit_enable.charAt(1) == 'N') {
                spec_lower = Double.NEGATIVE_INFINITY;
            }
            char stOrigin;
            if (spec_target_origin.length() == 0)
                stOrigin = '?';
            else
                stOrigin = spec_target_origin.charAt(0);
            // Create the spec object:
            Spec spec = new Spec(spec_upper, spec_target, spec_lower, stOrigin);
            // Samples come from the inputs only when the report context supplied none. With
            // no_stats zero they are built from raw values, otherwise from one statistics row per
            // sample.
            if (sampleArray == null) {
                if (no_stats == 0) {
                    sampleArray = Sample.getSamples(no_samples_l, sample_id, s_sample_size, sample_date, tag_effects,
                            s_raw_value);
                } else {
                    sampleArray = new Sample[no_stats];
                    for (int i = 0; i < no_stats; ++i) {
                        sampleArray[i] = new Sample(sample_id[i], s_sample_size[i], s_mv[i], s_min[i], s_max[i],
                                s_sigma[i], s_range[i], s_median[i], sample_date[i], tag_effects[i]);
                    }
                }
                String extPiIdxStr = context.getAttribute("EXT_PI_IDX");
                Sample[] allSamples = sampleArray;
                // The extPI calculation uses every sample without the xExtPI tag effect, taken
                // before any EXT_PI_IDX truncation. Example: 5 samples with sample 2 tagged give 4
                // extPI samples.
                List<Sample> samplesExtPIList = new ArrayList<Sample>(allSamples.length);
                for (int j = 0; j < allSamples.length; j++) {
                    if (!allSamples[j].hasTagEffect_xExtPI()) {
                        samplesExtPIList.add(allSamples[j]);
                    }
                }
                sampleArrayExtPi = new Sample[samplesExtPIList.size()];
                samplesExtPIList.toArray(sampleArrayExtPi);

                // Calculation for extPI will be done for all samples, but calculation for SV (extPiIdx <> null)
                // has to be limited to extPiIdx samples.
                if (extPiIdxStr != null) {
                    try {
                        extPiIdx = Integer.parseInt(extPiIdxStr);
                    } catch (NumberFormatException e) {
                        extPiIdx = -1;
                    }
                    if (extPiIdx >= sampleArray.length) {
                        extPiIdx = -1;
                    }
                    if (extPiIdx >= 0) {
                        sampleArray = new Sample[extPiIdx];
                        System.arraycopy(allSamples, 0, sampleArray, 0, extPiIdx);
                    }
                }

                // Only non-total rows add to the report's total groups, and they add the possibly
                // truncated sampleArray together with the row's FIRST_DATE and LAST_DATE.
                if (rContext != null && reportId != null) {
                    if (useTotal && !context.isTotalOrSubTotalParameter()) {
                        rContext.update(context, sampleArray, context.getAttribute("FIRST_DATE"), context
                            .getAttribute("LAST_DATE"));
                    }
                }
            }
            customerCalc.setSamples(sampleArray);
            customerCalc.setSamplesExtPi(sampleArrayExtPi);

            // Without samples the spec target becomes NaN. Otherwise the first sample's id is
            // recorded as the last sample id.
            if (sampleArray == null || sampleArray.length == 0) {
                spec.setSpecTarget(Double.NaN);
            } else {
                context.setLastSampleId(sampleArray[0].getId());
            }
            // Hand over parameter to calculation instance
            customerCalc.setContext(context);

            // Hand over spec data to the calculation instance.
            customerCalc.setSpec(spec);

            // Spec with the external (raised) spec limits for the calculation instance
            Spec extSpec = new Spec(spec);
            if (ext_spec_lim_enable.charAt(0) == 'N') {
                ext_spec_upper = Double.POSITIVE_INFINITY;
            }
            if (ext_spec_lim_enable.charAt(1) == 'N') {
                ext_spec_lower = Double.NEGATIVE_INFINITY;
            }
            extSpec.setSpecLower(ext_spec_lower);
            extSpec.setSpecUpper(ext_spec_upper);
            customerCalc.setExtSpec(extSpec);

            Exception exx = null;
            // "Y" marks the last call of a report. The values "R" and "Q" can set the flag later
            // when rows are skipped.
            String lastCalcValue = context.getAttribute("LAST_CALC_FLAG");
            boolean lastCalcFlag = "Y".equals(lastCalcValue);

            if (reportId != null) {
                try {
                    if (isNewReport) {
                        String reportCallIdx = context.getAttribute("REPORT_CALL_IDX");
                        // Only the first call of a report may begin it
                        if (reportCallIdx != null && !reportCallIdx.startsWith("0;")) {
                            throw new DownPrioritizeReportException("Not the first call in the report");
                        }
                        context.setProcIndexCalculationPhase(Context.ProcIndCalculationPhase.BEGIN_REPORT);
                        // beginReport runs once per new report context, and beginReportRow runs on
                        // every call of the report.
                        customerCalc.beginReport();
                    }
                    context.setProcIndexCalculationPhase(Context.ProcIndCalculationPhase.BEGIN_REPORT_ROW);
                    customerCalc.beginReportRow();
                } catch (AbstractSkipRowException e) {
                    if (e instanceof SkipAllRowsException) {
                        loggerEx.debug("SkipAllRowsException in beginReportRow: " + e.getMessage());
                    } else {
                        loggerEx.debug("SkipRowException in beginReportRow: " + e.getMessage());
                    }
                    if ("R".equals(lastCalcValue)
                            || (("Q".equals(lastCalcValue)) && (e instanceof SkipAllRowsException))) {
                        lastCalcFlag = true;
                    }
                    exx = convertException(e);
                } catch (SkipReportException e) {
                    loggerEx.debug("SkipReportException in beginReport[Row]: " + e.getMessage());
                    removeReportIdContext = true;
                    AbstractStatCalculation.skipReport(e.getMessage());
                } catch (DownPrioritizeReportException e) {
                    loggerEx.debug("DownPrioritizeReportException in beginReport[Row]: " + e.getMessage());
                    removeReportIdContext = true;
                    AbstractStatCalculation.downPrioritizeReport(e.getMessage());
                } catch (ExceptionWrapper ex) {
                    Exception e = ex.getWrappedException();
                    removeReportIdContext = true;
                    if (e instanceof SkipReportException) {
                        AbstractStatCalculation.skipReport(e.getMessage());
                    }
                    loggerExNotChecked.debug("Exception in beginReport[Row]:\n", e);
                    if (e instanceof DownPrioritizeReportException) {
                        AbstractStatCalculation.downPrioritizeReport(e.getMessage());
                    }
                    throw ex;
                } catch (RuntimeException ex) {
                    loggerExNotChecked.debug("RuntimeException in beginReport[Row]:\n", ex);
                    removeReportIdContext = true;
                    throw ex;
                }
            }
            // Calculation runs only when no skip exception was raised during begin.
            try {
                if (exx == null) {
                    // The phase is set before each step, so the calculation can read it from the
                    // context and see which stage calls it.
                    context.setProcIndexCalculationPhase(Context.ProcIndCalculationPhase.CLEANUP);
                    customerCalc.calculateCommonStatistics();
                    context.setProcIndexCalculationPhase(Context.ProcIndCalculationPhase.CALC_INTERNAL_PROC_INDS);
                    Result res = null;
                    String extMapped = null;
                    Map<String,String> extIntMap = new HashMap<String,String>();
                    double val = 0.0d;
                    int i;
                    //Internal  process  indices.  get  the  results  immediately
                    for (i = 0; i < no_proc_inds.value; ++i) {
                        extMapped = getExternalProcIndKeyMapped(proc_ind_key[i]);
                        if (extMapped != null) {
                            // external process index
                            extIntMap.put(proc_ind_key[i], extMapped);
                        } else {
                            res = customerCalc.getResult(proc_ind_key[i]);
                            if (res == null) {
                                res = new Result("NA");
                            }
                            proc_ind_value.value[i] = res.getValue();
                            proc_ind_errtxt.value[i] = res.getErrorText();
                            context.addCachedResult(proc_ind_key[i], res);
                        }
                    }

                    //external  process  indices
                    List<String> externalProcessIndexes = context.getExternalProcessIndexes();
                    for (String pik : externalProcessIndexes) {
                        extMapped = getExternalProcIndKeyMapped(pik);
                        extIntMap.put(pik, extMapped);
                    }
                    // The external stage runs only when at least one external key exists: start,
                    // common statistics, reading the results, end, then common statistics again.
                    if (extIntMap.size() > 0) {
                        context.setProcIndexCalculationPhase(Context.ProcIndCalculationPhase.CALC_EXTERNAL_PROC_INDS);
                        customerCalc.startCalculateExternalProcessIndexes();
                        customerCalc.calculateCommonStatistics();

                        //get  the  results  of  the  GUI Process indexes
                        for (i = 0; i < no_proc_inds.value; ++i) {
                            extMapped = extIntMap.get(proc_ind_key[i]);
                            if (extMapped != null) {
                                // The result is fetched under the mapped internal key but stored
                                // under the external key in the caller's position and in the
                                // cache. Example: requesting 51004 reads the result of 5210 and
                                // returns it as 51004.
                                res = customerCalc.getResult(extMapped);
                                proc_ind_value.value[i] = res.getValue();
                                proc_ind_errtxt.value[i] = res.getErrorText();
                                context.addCachedResult(proc_ind_key[i], res);
                            }
                        }

                        //get the results of the "hidden" Process indices
                        res = null;
                        for (String pik : externalProcessIndexes) {
                            extMapped = extIntMap.get(pik);
                            res = customerCalc.getResult(extMapped);
                            context.addCachedResult(pik, res);
                        }
                        context.setProcIndexCalculationPhase(Context.ProcIndCalculationPhase.AFTER_CALC_EXTERNAL_PROC_INDS);
                        customerCalc.endCalculateExternalProcessIndexes();
                        customerCalc.calculateCommonStatistics();
                    }

                    //Data replacement infinity to zero and NaN to zero.
                    for (i = 0; i < no_proc_inds.value; ++i) {
                        val = proc_ind_value.value[i];
                        if (Double.isInfinite(val)) {
                            proc_ind_value.value[i] = 0.0d;
                            proc_ind_errtxt.value[i] = "inf";
                        } else if (Double.isNaN(val)) {
                            proc_ind_value.value[i] = 0.0d;
                            proc_ind_errtxt.value[i] = "NaN";
                        }
                    }
                    if (loggerMain.isDebugEnabled()) {
                        StringBuffer dbgBuf = new StringBuffer("Return:");
                        for (i = 0; i < no_proc_inds.value; ++i) {
                            dbgBuf.append("\nproc_ind_value/errtxt[" + i + "] = " + proc_ind_value.value[i]);
                            dbgBuf.append("/").append(proc_ind_errtxt.value[i]);
                        }
                        loggerMain.debug(dbgBuf.toString());
                    }
                }
            } catch (ApplicationException ae) {
                // Exception from the calculation
                exx = ae;
            }
            // Priority decides the end handling. At 0 (no exception) endReportRow runs. At 1 or 2
            // (row skips) endReportRow is skipped, but user data is saved and endReport may still
            // run. At 3 or above (down-prioritize, skip report, other ApplicationExceptions,
            // anything else) the whole block is skipped.
            int exceptionPrio = getExceptionPrio(exx);
            if (rContext != null && reportId != null && exceptionPrio < 3) {
                try {
                    try {
                        if (exceptionPrio == 0) {
                            context.setProcIndexCalculationPhase(Context.ProcIndCalculationPhase.END_REPORT_ROW);
                            customerCalc.endReportRow();
                        }
                    } catch (AbstractSkipRowException e) {
                        if (e instanceof SkipAllRowsException) {
                            loggerEx.debug("SkipAllRowsException in endReportRow: " + e.getMessage());
                        } else {
                            loggerEx.debug("SkipRowException in endReportRow: " + e.getMessage());
                        }
                        if ("R".equals(lastCalcValue)
                                || (("Q".equals(lastCalcValue)) && (e instanceof SkipAllRowsException))) {
                            lastCalcFlag = true;
                        }
                        exx = prioritizeException(exx, e);
                        exceptionPrio = getExceptionPrio(exx);
                    }
                    // Stored even after a row skip, so the next call of the report sees the user
                    // data this call left behind.
                    rContext.setUserData(context.getReportIdUserData());
                    // endReport runs only on the last call and only below priority 3. The context
                    // is marked for removal in any case, even when endReport throws.
                    if (lastCalcFlag) {
                        try {
                            if (exceptionPrio < 3) {
                                context.setProcIndexCalculationPhase(Context.ProcIndCalculationPhase.END_REPORT);
                                customerCalc.endReport();
                            }
                        } finally {
                            removeReportIdContext = true;
                        }
                    }
                } catch (SkipReportException e) {
                    loggerEx.debug("SkipReportException in endReport[Row]: ", e);
                    removeReportIdContext = true;
                    exx = prioritizeException(exx, e);
                } catch (DownPrioritizeReportException e) {
                    loggerEx.debug("DownPrioritizeReportException in endReport[Row]: ", e);
                    removeReportIdContext = true;
                    exx = prioritizeException(exx, e);
                } catch (ExceptionWrapper e) {
                    loggerExNotChecked.debug("Exception in endReport[Row]:\n", e);
                    exx = prioritizeException(exx, e);
                } catch (RuntimeException e) {
                    loggerExNotChecked.debug("Exception in endReport[Row]:\n", e);
                    exx = prioritizeException(exx, e);
                }
            }
            context.setProcIndexCalculationPhase(Context.ProcIndCalculationPhase.END);
            // The last call of a report always drops its context, whether or not the hooks ran.
            if (reportId != null && lastCalcFlag) {
                removeReportIdContext = true;
            }
            /* Don't change data in database!
             */
            rollback(connections);
            if (exx != null) {
                // Exceptions that are neither ApplicationException nor RuntimeException
                // after conversion are wrapped.
                exx = convertException(exx);
                // Runtime exceptions end the report before they propagate.
                if (exx instanceof RuntimeException) {
                    removeReportIdContext = true;
                    throw (RuntimeException) exx;
                }
                // Thrown to the outer handler below, which also reacts to down-prioritized
                // reports.
                if (exx instanceof ApplicationException) {
                    ApplicationException ae = (ApplicationException) exx;
                    loggerEx.debug("ApplicationException: aplerr = " + ae.aplerr + ", errcod = " + ae.errcod
                            + ", aplevel = " + ae.aplevel + "\naptext[0] = " + ae.aptext[0]);
                    throw ae;
                }
                removeReportIdContext = true;
                // Any remaining checked exception ends the report and is wrapped, because the
                // CORBA signature declares only ApplicationException.
                throw new ExceptionWrapper(exx);
            }
        } catch (ApplicationException ae) {
            // aplerr 8 is the code convertException uses for DownPrioritizeReportException. Such a
            // report triggers saveStatCalcLog, whose result is ignored, before the exception is
            // rethrown.
            if (ae.aplerr == 8) {
                String reportDefinitionId = null;
                reportDefinitionId = context.getAttribute("REP_DEF_ID");
                saveStatCalcLog(reportDefinitionId);
            }
            throw ae;
        } catch (final OutOfMemoryError e) {
            outOfMemory(e);
            return;
        } catch (java.sql.SQLException e) {
            removeReportIdContext = true;
            loggerExNotChecked.error("SQL exception :", e);
            throw new ExceptionWrapper(e);
        } catch (RuntimeException e) {
            removeReportIdContext = true;
            loggerExNotChecked.error("Runtime exception :", e);
            throw e;
        } catch (java.lang.Error e) {
            removeReportIdContext = true;
            loggerExNotChecked.error("Error : ", e);
            throw e;
        } finally {
            // Entries are removed only when a report server id is known. This is the single place
            // that drops a report context.
            if (removeReportIdContext && repServerId != null) {
                reportIdContext.remove(repServerId);
            }

            // The permit is returned before the connections are closed, on every exit path.
            this.checkInCalculationInstance(customerCalc);

            closeConnections(connections);
        }
    }

	/**
	 * Returns a prioritized information from either given exceptions. The provided exceptions are
	 * compared based on their Exception classes and their priority in the following order from
	 * low to high:
	 * <ol>
	 * <li>SkipRowException, normal exception
	 * <li>SkipAllRowsException, normal exception
	 * <li>DownPrioritizeReportException, normal exception
	 * <li>SkipReportException, normal exception
	 * <li>ApplicationException
	 * <li>Other Exceptions
	 * </ol>
	 * The priority is determined by the use of the method getExceptionPrio, but also specialized
	 * in the use with ApplicationExceptions. They can be used as wrappers for the following
	 * exception-types (with the same priority as the wrapped type) :
	 * <ul>
	 * <li>SkipRowException
	 * <li>SkipAllRowsException
	 * <li>DownPrioritizeReportException
	 * <li>SkipReportException
	 * </ul>
	 * 
	 * @param oldEx
	 *            the first Exception which shall be compared to the other Exception.
	 * @param newEx
	 *            the other Exception, which will be compared with the first.
	 * @return the converted Exception with higher priority (or newEx, if both priorities are equal).
	 */
	private static Exception prioritizeException(Exception oldEx, Exception newEx) {
		// Both exceptions are converted first, so a wrapped skip and its ApplicationException form
		// compare at the same priority. Example: old SkipRowException (1) against new
		// SkipReportException (4) returns the converted new one. A null old exception has priority
		// 0, so the new one always wins, and a tie also returns the new one.
		oldEx = convertException(oldEx);
		newEx = convertException(newEx);
		int prioOld = getExceptionPrio(oldEx);
		int prioNew = getExceptionPrio(newEx);
		if (prioOld > prioNew) {
			return oldEx;
		}
		return newEx;
	}

	/**
	 * This harmonizes all Exceptions which are thrown within the StatCalc: wrapped exceptions are
	 * unwrapped and the following exceptions are converted into an ApplicationException.
	 * <ul>
	 * <li>SkipRowException, normal exception
	 * <li>SkipAllRowsException, normal exception
	 * <li>DownPrioritizeReportException, normal exception
	 * <li>SkipReportException, normal exception
	 * </ul>
	 * 
	 * @param ex
	 *            The Exception, which will be converted.
	 * @return a wrapped exception or the underlying exception
	 */
	private static Exception convertException(Exception ex) {
		if (ex == null) {
			return null;
		}
		// Unwraps nested wrappers completely, so a wrapped non-skip exception such as a
		// SQLException comes back unwrapped, and c_calc_ind wraps it again before throwing.
		while (ex instanceof ExceptionWrapper) {
			ex = ((ExceptionWrapper) ex).getWrappedException();
		}
		short type = 0;
		if (ex instanceof SkipRowException) {
			type = 6;
		} else if (ex instanceof SkipAllRowsException) {
			type = 7;
		} else if (ex instanceof DownPrioritizeReportException) {
			type = 8;
		} else if (ex instanceof SkipReportException) {
			type = 9;
		}
		// Type 0 means none of the four skip kinds, and the unwrapped exception is returned
		// unchanged.
		if (type != 0) {
			String aptext[] = new String[1];
			aptext[0] = ex.getMessage();
			// The single text entry carries the original message. getExceptionPrio recognizes the
			// result by errcod -206 and its aplerr.
			return new ApplicationException((short) -206, type,
					(short) 1, aptext);
		}
		return ex;
	}

	/**
	 * Returns the priority for given Exception. The higher the priority number, the higher
	 * the priority of the given exception is. The priority is determined by the use of the exception
	 * related to the following index: SkipRowException 1 SkipAllRowsException 2
	 * DownPrioritizeReportException 3 SkipReportException 4 ApplicationException/unknown = 5 other Exception =
	 * 10
	 * 
	 * @param ex
	 *            Exception which will be prioritized.
	 * @return the priority of the given exception
	 * @see #prioritizeException(Exception, Exception)
	 */
	private static int getExceptionPrio(Exception ex) {
		// 0 stands for "no exception". c_calc_ind runs endReportRow only at this priority.
		if (ex == null) {
			return 0;
		}
		// Unwraps a single wrapper level only, unlike convertException.
		if (ex instanceof ExceptionWrapper) {
			ex = ((ExceptionWrapper) ex).getWrappedException();
		}
		if (ex instanceof SkipRowException) {
			return 1;
		}
		if (ex instanceof SkipAllRowsException) {
			return 2;
		}
		if (ex instanceof DownPrioritizeReportException) {
			return 3;
		}
		if (ex instanceof SkipReportException) {
			return 4;
		}
		// A converted skip keeps the priority of its original type (aplerr 6 to 9 give 1 to 4).
		// Any other ApplicationException gets 5.
		if (ex instanceof ApplicationException) {
			ApplicationException ae = (ApplicationException) ex;
			if (ae.errcod == -206) {
				switch (ae.aplerr) {
				case 6:
					return 1;
				case 7:
					return 2;
				case 8:
					return 3;
				case 9:
					return 4;
				}
			}
			return 5;
		}
		// Anything else, such as runtime exceptions or unwrapped SQL exceptions, ranks highest.
		return 10;
	}

	/**
	 * Returns null for keys without an external mapping, which c_calc_ind treats as internal.
	 * Returns the key itself for a "-" entry and the internal key otherwise. Example: "51004"
	 * returns "5210" from the fixed table, and a property "extPI.X = -" makes "X" return "X".
	 */
	static String getExternalProcIndKeyMapped(String proc_ind_key) {
		String mapped = extToIntProcIndKeyMap.get(proc_ind_key);
		if ("-".equals(mapped)) {
			return proc_ind_key;
		} else {
			return mapped;
		}
	}

	/**
	 * True for every registered key, including those whose value "-" maps to themselves.
	 */
	public static boolean isExternalProcIndKey(String proc_ind_key) {
		return (extToIntProcIndKeyMap.containsKey(proc_ind_key));
	}

	/**
	 * Action: Gather available formulas
	 * 
	 * This function provides available calculation parameter formulas, list of reference parameters
	 * and reference parameter minimum and maximum number of samples.
	 * 
	 */
	public void i_customer_calc(ShortHolder calc_par_num, ShortHolder ref_param_nr,
			long_sequenceHolder formula_id, string_sequenceHolder formula_name,
			short_sequenceHolder ref_param_num, long_sequenceHolder ref_param_min_smp,
			long_sequenceHolder ref_param_max_smp) {
		// All three per-formula output arrays are indexed in the same enumeration order, so entry
		// i of name, id and reference count describes one formula.
		int numberOfFormulas = availableFormulas.size();// Number of the available formulas

		int index = 0; // counter for the formulas
		int refParamsNr = 0; // Total number of reference parameters

		String[] formulaName = new String[numberOfFormulas]; // list of the formula name
		int[] formulaId = new int[numberOfFormulas]; // list of formula Id's
		short[] numRefParams = new short[numberOfFormulas]; // number reference parameters per
															// formula

		List<Integer> refParamMinSmp = new ArrayList<Integer>();
		List<Integer> refParamMaxSmp = new ArrayList<Integer>();

		Enumeration<Short> enumFormulas = availableFormulas.keys();
		while (enumFormulas.hasMoreElements()) {
			Short id = enumFormulas.nextElement();
			CalculationFormula formula = availableFormulas.get(id);
			formulaName[index] = formula.getFormulaName();
			formulaId[index] = formula.getFormulaId();
			numRefParams[index] = formula.getNumberOfReferenceParameters();
			int numOfParams = numRefParams[index];
			// A reference count of -1 still produces one min/max entry and adds one to the total,
			// while ref_param_num keeps the -1. Example: counts {2, -1, 0} give 3 min/max entries
			// and ref_param_num {2, -1, 0}.
			if (numOfParams == -1) {
				numOfParams = 1;
			}
			for (int i = 0; i < numOfParams; i++) {	//numRefParams may be 0 for a formula
				// Formulas that publish bounds are clamped to a minimum of at least 0 and a
				// maximum of at least 1. Example: -5 and 0 become 0 and 1. Formulas without bounds
				// get 1 and 1.
				if (formula instanceof IRefParamBounds) {
					int cnt = ((IRefParamBounds) formula).getMinRefSamples(i);
					if (cnt < 0) {
						cnt = 0;
					}
					refParamMinSmp.add(cnt);
					cnt = ((IRefParamBounds) formula).getMaxRefSamples(i);
					if (cnt < 1) {
						cnt = 1;
					}
					refParamMaxSmp.add(cnt);
				} else {
					// set default values
					refParamMinSmp.add(1);
					refParamMaxSmp.add(1);
				}
			}
			refParamsNr += numOfParams;
			index++;
		}

		// Counts are cast to short for the CORBA holders.
		calc_par_num.value = (short) numberOfFormulas;
		formula_id.value = formulaId;
		formula_name.value = formulaName;
		ref_param_num.value = numRefParams;
		ref_param_nr.value = (short) refParamsNr;

		// transport minimum/maximum samples per ref parameter
		ref_param_min_smp.value = new int[refParamsNr];
		ref_param_max_smp.value = new int[refParamsNr];

		for (int i = 0; i < refParamsNr; i++) {
			Integer refParamMinimum = refParamMinSmp.get(i);
			ref_param_min_smp.value[i] = (refParamMinSmp.get(i)).intValue();
			ref_param_max_smp.value[i] = (refParamMaxSmp.get(i)).intValue();
		}

		if (loggerMain.isDebugEnabled()) {
			StringBuffer dbgBuf = new StringBuffer();
			dbgBuf.append("\ncalc_num = ").append(calc_par_num.value);
			for (int i = 0; i < calc_par_num.value; i++) {
				dbgBuf.append("\nformula_id[" + i + "] = " + formula_id.value[i]);
				dbgBuf.append("\nformula_name[" + i + "] = " + formula_name.value[i]);
				dbgBuf.append("\nref_param_num[" + i + "] = " + ref_param_num.value[i]);
			}
			dbgBuf.append("\nref_param_nr = " + ref_param_nr.value);
			for (int i = 0; i < refParamsNr; i++) {
				dbgBuf.append("\nref_param_nr = " + ref_param_num.value[i]);
				dbgBuf.append("\nref_param_min_smp[" + i + "] = " + ref_param_min_smp.value[i]);
				dbgBuf.append("\nref_param_max_smp[" + i + "] = " + ref_param_max_smp.value[i]);
			}
			loggerMain.debug(dbgBuf.toString());
		}
	}

	/**
	 * Action: Calculation parameter reference parameter validation
	 * 
	 * This function provides calculation parameter reference parameter validation. The reference
	 * parameter information passed into function is validated.
	 * 
	 */
	public void c_val_formula_text(int lds_id, int calc_param_id, String calc_operation,
			String trigger_param_name, int trg_exkey_num, short ref_par_num, short ref_exkey_num,
			StringHolder validation_text, short[] trg_exkey_id, String[] trg_exkey_val,
			String[] ref_param_name, int[] ref_param_max_age, short[] ref_par_exkeys,
			short[] ref_exkey_id, String[] ref_para_exkey_val) {

		// With debug logging on, the dump loops use the count arguments as bounds on the matching
		// arrays.
		if (loggerMain.isDebugEnabled()) {
			StringBuffer dbgBuf = new StringBuffer();
			dbgBuf.append("\nlds_id = ").append(lds_id);
			dbgBuf.append("\ncalc_param_id = ").append(calc_param_id);
			dbgBuf.append("\ncalc_operation = ").append(calc_operation);
			dbgBuf.append("\ntrigger_param_name = ").append(trigger_param_name);

			dbgBuf.append("\ntrg_exkey_num = ").append(trg_exkey_num);
			for (int i = 0; i < trg_exkey_num; i++) {
				dbgBuf.append("\ntrg_exkey_id[").append(i).append("] = ").append(trg_exkey_id[i]);
				dbgBuf.append("\ntrg_exkey_val[").append(i).append("] = ").append(
						trg_exkey_val[i]);
			}

			dbgBuf.append("\nref_par_num = ").append(ref_par_num);
			for (int i = 0; i < ref_par_num; i++) {
				dbgBuf.append("\nref_param_name[").append(i).append("] = ").append(
						ref_param_name[i]);
				dbgBuf.append("\nref_param_max_age[").append(i).append("] = ").append(
						ref_param_max_age[i]);
				dbgBuf.append("\nref_par_exkeys[").append(i).append("] = ").append(
						ref_par_exkeys[i]);
			}

			dbgBuf.append("\nref_exkey_num = ").append(ref_exkey_num);
			for (int i = 0; i < ref_exkey_num; i++) {
				dbgBuf.append("\nref_exkey_id[").append(i).append("] = ").append(ref_exkey_id[i]);
				dbgBuf.append("\nref_para_exkey_val[").append(i).append("] = ").append(
						ref_para_exkey_val[i]);
			}

			loggerMain.debug(dbgBuf.toString());
		}

		// calc_operation is read as "id|...$text". The trimmed text before the first '|' is the
		// formula id, and everything after the first '$' is the formula text. Example: " 12
		// |x$a+b" gives id 12 and text "a+b". A trailing '$' gives empty text. Without '$' the
		// whole string becomes the text. Without '|', substring throws, and a non-numeric id
		// throws NumberFormatException.
		String calcOperation = calc_operation;
		int separatorIdx = calcOperation.indexOf("|");
		int formulaTextIdx = calcOperation.indexOf("$");
		String formulaText;
		if (formulaTextIdx + 1 == calcOperation.length()) {
			formulaText = "";
		} else {
			formulaText = calcOperation.substring(formulaTextIdx + 1, calcOperation.length());
		}
		// substring may contain extraneous spaces, trim it before converting to a Short id
		String tmpString = (calcOperation.substring(0, separatorIdx)).trim();

		Short formulaId = new Short(tmpString);
		CalculationFormula formula = availableFormulas.get(formulaId);
		// An unknown id is not an exception: the localized message is returned as the validation
		// text.
		if (formula == null) {
			validation_text.value = Localizer.localize(this, "msg.formula_not_found",
					"The formula with id={0} is not available!!!", formulaId.longValue());
			return;
		}
		// Formulas without validation report an empty text, which the caller receives as a result
		// with nothing to complain about.
		if (!(formula instanceof ValidatedCalculationFormula)) { //formula validation is not implemented
			validation_text.value = "";
			return;
		}

		// The array starts with three null slots and goes to ValidationContext. closeConnections
		// afterwards closes whichever slots are non-null.
		Connection[] connections = new Connection[3];
		ValidationContext valContext = null;
		try {

			TriggerParamInfo triggerParams = new TriggerParamInfo();
			triggerParams.setParameterName(trigger_param_name);

			// Keys are indexed by extractor id. For duplicate ids the later value wins, because
			// Hashtable.put replaces it.
			Hashtable<Short, String> triggerKeys = new Hashtable<Short, String>();
			for (int i = 0; i < trg_exkey_num; i++) {
				triggerKeys.put(trg_exkey_id[i], trg_exkey_val[i]);
			}

			triggerParams.setExtractorKeys(triggerKeys);

			ReferenceParamInfo[] refParams = new ReferenceParamInfo[ref_par_num];
			ReferenceParamInfo referenceParam = null;
			Hashtable<Short, String> referenceKeys = null;
			short numExkeysPerParam = 0;
			// A single cursor walks ref_exkey_id and ref_para_exkey_val for all reference
			// parameters. ref_par_exkeys[j] tells how many consecutive entries belong to parameter
			// j. Example: {2, 1} gives entries 0 and 1 to the first parameter and entry 2 to the
			// second.
			int refExkeyIndex = 0;

			for (int j = 0; j < ref_par_num; j++) {
				referenceParam = new ReferenceParamInfo();
				referenceParam.setParameterName(ref_param_name[j]);
				referenceParam.setParamMaxAge(ref_param_max_age[j]);
				numExkeysPerParam = ref_par_exkeys[j];
				referenceKeys = new Hashtable<Short, String>();
				for (int k = 0; k < numExkeysPerParam; k++) {
					referenceKeys.put(ref_exkey_id[refExkeyIndex], ref_para_exkey_val[refExkeyIndex]);
					refExkeyIndex++;
				}
				referenceParam.setExtractorKeys(referenceKeys);
				refParams[j] = referenceParam;
			}
			valContext = new ValidationContext(lds_id, calc_param_id, statCalcProvider, connections,
					loggerEx);
			valContext.setRefParamInfo(refParams);
			valContext.setTriggerParamInfo(triggerParams);

			// The formula's answer becomes the validation text as it stands.
			validation_text.value = ((ValidatedCalculationFormula) formula)
					.validateFormulaText(formulaText, valContext);

			rollback(connections);
		} catch (Error e) {
			loggerExNotChecked.error("Error : ", e);
			throw e;
		} finally {
			// The validation context is disposed before the connections are closed.
			if (valContext != null) {
				valContext.dispose();
			}
			closeConnections(connections);
		}
	}

	/**
	 * Runs the statistical calculation for the given trigger and reference
	 * parameters and fills the output holders.
	 */
	public void c_calc_param(final int lds_id, final String lds_name,
			final int sample_date, final short lds_exkeynum,
			final short lds_dakeynum, final int batch_id,
			final String nfm_ior, final int trg_parameter_num,
			final int trg_exkey_num, final int trg_dakey_num,
			final int trg_raw_num, final int trg_raw_exval_num,
			final int trg_raw_daval_num, final ShortHolder calc_par_num,
			final short ref_par_num, final int ref_param_smp_num,
			final short ref_exval_num, final short ref_daval_num,
			final int ref_raw_num, final int ref_raw_exval_num,
			final int ref_raw_daval_num, final IntHolder calc_smp_num,
			final ShortHolder calc_exval_num,
			final ShortHolder calc_daval_num,
			final IntHolder calc_raw_num,
			final IntHolder calc_raw_exval_num,
			final IntHolder calc_raw_daval_num,
			final IntHolder calc_attr_entry_num, final IntHolder tag_num,
			final int attr_cnt, final long[] trg_sample_id,
			final String[] trigger_param_name,
			final String[] trg_param_unit,
			final double[] trg_spec_upper, final double[] trg_spec_target,
			final double[] trg_spec_lower,
			final String[] trg_spec_lmt_enable,
			final String[] trg_spec_tgt_origin,
			final short[] trg_ext_spec_flag,
			final double[] trg_ext_spec_upper,
			final double[] trg_ext_spec_lower,
			final String[] trg_ext_spec_lmt_en,
			final double[] trg_ext_sigma, final double[] trg_ext_mv,
			final double[] trg_ext_min, final double[] trg_ext_max,
			final double[] trg_ext_median,
			final int[] trg_ext_sample_size,
			final String[] trg_stat_flag,
			final String[] trg_com_extern, final int[] trg_smp_attr_count,
			final int[] trg_smp_tag_count,
			final String[] trg_exkey_val,
			final String[] trg_dakey_val,
			final double[] trg_raw_value,
			final String[] trg_raw_exval,
			final String[] trg_raw_daval,
			final int[] calc_param_id,
			final String[] calc_def_name,
			final String[] calc_param_name,
			final String[] calc_param_unit,
			final double[] calc_param_factor,
			final String[] calc_operation,
			final String[] calc_owner,
			final int[] calc_templ_id,
			final int[] trg_param_index, final short[] ref_param_nr,
			final long_sequenceHolder calc_sample_num,
			final short_sequenceHolder calc_error,
			final string_sequenceHolder exception_txt,
			final string_sequenceHolder has_standard_result,
			final String[] ref_param_name,
			final int[] ref_param_min_smp, final int[] ref_param_max_smp,
			final int[] ref_param_smp_cnt, final long[] ref_sample_id,
			final int[] ref_sample_date, final double[] ref_spec_upper,
			final double[] ref_spec_target,
			final double[] ref_spec_lower,
			final String[] ref_spec_lmt_enable,
			final String[] ref_spec_tgt_origin,
			final double[] ref_ext_sigma, final double[] ref_ext_mv,
			final double[] ref_ext_min, final double[] ref_ext_max,
			final double[] ref_ext_median, final int[] ref_ext_sample_size,
			final String[] ref_stat_flag,
			final int[] ref_smp_attr_count,
			final String[] ref_exval, final String[] ref_daval,
			final double[] ref_raw_value,
			final String[] ref_raw_exval, final String[] ref_raw_daval,
			final string_sequenceHolder calc_parameter_name,
			final string_sequenceHolder calc_parameter_unit,
			final string_sequenceHolder calc_ext_comment,
			final long_sequenceHolder calc_smp_tag_count,
			final short_sequenceHolder calc_spec_flag,
			final double_sequenceHolder calc_spec_upper,
			final double_sequenceHolder calc_spec_target,
			final double_sequenceHolder calc_spec_lower,
			final string_sequenceHolder calc_spec_enable,
			final string_sequenceHolder calc_spec_tgt_enable,
			final short_sequenceHolder calc_stat_flag,
			final short_sequenceHolder calc_ext_spec_flag,
			final double_sequenceHolder calc_ext_spec_upper,
			final double_sequenceHolder calc_ext_spec_lower,
			final string_sequenceHolder calc_ext_spec_lmt_en,
			final double_sequenceHolder calc_sigma,
			final double_sequenceHolder calc_mv,
			final double_sequenceHolder calc_max,
			final double_sequenceHolder calc_min,
			final double_sequenceHolder calc_median,
			final long_sequenceHolder calc_sample_size,
			final string_sequenceHolder calc_rv_store_flag,
			final long_sequenceHolder calc_smp_attr_count,
			final string_sequenceHolder calc_exval,
			final string_sequenceHolder calc_daval,
			final double_sequenceHolder calc_raw_value,
			final string_sequenceHolder calc_raw_exval,
			final string_sequenceHolder calc_raw_daval,
			final string_sequenceHolder calc_attr_type,
			final string_sequenceHolder calc_attr_location,
			final string_sequenceHolder calc_attr_cause,
			final long_sequenceHolder calc_attr_count,
			final long_sequenceHolder tag_id, final String[] attr_name,
			final String[] attr_value) {
		// All formula contexts of this call share these three slots. FormulaContext receives them,
		// and the finally block closes any non-null slot.
		final Connection[] connections = new Connection[3];
		try {
			// dump all input arguments
			if (loggerMain.isDebugEnabled()) {
				final StringBuffer dbgBuf = new StringBuffer();
				dbgBuf.append("\nlds_id = ").append(lds_id);
				dbgBuf.append("\nlds_name = ").append(lds_name);
				dbgBuf.append("\nsample_date = ").append(sample_date);
				dbgBuf.append("\nlds_exkeynum = ").append(lds_exkeynum);
				dbgBuf.append("\nlds_dakeynum = ").append(lds_dakeynum);
				dbgBuf.append("\nbatch_id = ").append(batch_id);
				dbgBuf.append("\nnfm_ior = ").append(nfm_ior);
				dbgBuf.append("\n\ntrg_parameter_num = ").append(
						trg_parameter_num);
				int i;
				for (i = 0; i < trg_parameter_num; i++) {
					dbgBuf.append("\n\ntrg_sample_id[" + i + "] = "
							+ trg_sample_id[i]);
					dbgBuf.append("\ntrigger_param_name[" + i + "] = "
							+ trigger_param_name[i]);
					dbgBuf.append("\ntrg_param_unit[" + i + "] = "
							+ trg_param_unit[i]);
					dbgBuf.append("\ntrg_spec_upper[" + i + "] = "
							+ trg_spec_upper[i]);
					dbgBuf.append("\ntrg_spec_target[" + i + "] = "
							+ trg_spec_target[i]);
					dbgBuf.append("\ntrg_spec_lower[" + i + "] = "
							+ trg_spec_lower[i]);
					dbgBuf.append("\ntrg_spec_lmt_enable[" + i + "] = "
							+ trg_spec_lmt_enable[i]);
					dbgBuf.append("\ntrg_spec_tgt_origin[" + i + "] = "
							+ trg_spec_tgt_origin[i]);
					dbgBuf.append("\ntrg_ext_spec_flag[" + i + "] = "
							+ trg_ext_spec_flag[i]);
					dbgBuf.append("\ntrg_ext_spec_upper[" + i + "] = "
							+ trg_ext_spec_upper[i]);
					dbgBuf.append("\ntrg_ext_spec_lower[" + i + "] = "
							+ trg_ext_spec_lower[i]);
					dbgBuf.append("\ntrg_ext_spec_lmt_en[" + i + "] = "
							+ trg_ext_spec_lmt_en[i]);
					dbgBuf.append("\ntrg_ext_sigma[" + i + "] = "
							+ trg_ext_sigma[i]);
					dbgBuf.append("\ntrg_ext_mean_value[" + i + "] = "
							+ trg_ext_mv[i]);
					dbgBuf.append("\ntrg_ext_minimum[" + i + "] = "
							+ trg_ext_min[i]);
					dbgBuf.append("\ntrg_ext_maximum[" + i + "] = "
							+ trg_ext_max[i]);
					dbgBuf.append("\ntrg_ext_median[" + i + "] = "
							+ trg_ext_median[i]);
					dbgBuf.append("\ntrg_ext_sample_size[" + i + "] = "
							+ trg_ext_sample_size[i]);
					dbgBuf.append("\ntrg_stat_flag[" + i + "] = "
							+ trg_stat_flag[i]);
					dbgBuf.append("\ntrg_com_extern[" + i + "] = "
							+ trg_com_extern[i]);
					dbgBuf.append("\ntrg_smp_attr_count[" + i + "] = "
							+ trg_smp_attr_count[i]);
					dbgBuf.append("\ntrg_smp_tag_count[" + i + "] = "
							+ trg_smp_tag_count[i]);
				}
				dbgBuf.append("\n\ntrg_exkey_num = ").append(trg_exkey_num);
				for (i = 0; i < trg_exkey_num; i++) {
					dbgBuf.append("\ntrg_exkey_val[" + i + "] = "
							+ trg_exkey_val[i]);
				}
				dbgBuf.append("\n\ntrg_dakey_num = ").append(trg_dakey_num);
				for (i = 0; i < trg_dakey_num; i++) {
					dbgBuf.append("\ntrg_dakey_val[" + i + "] = "
							+ trg_dakey_val[i]);
				}
				dbgBuf.append("\n\ntrg_raw_num = ").append(trg_raw_num);
				for (i = 0; i < trg_raw_num; i++) {
					dbgBuf.append("\ntrg_raw_value[" + i + "] = "
							+ trg_raw_value[i]);
				}
				dbgBuf.append("\n\ntrg_raw_exval_num = ").append(
						trg_raw_exval_num);
				for (i = 0; i < trg_raw_exval_num; i++) {
					dbgBuf.append("\ntrg_raw_exval[" + i + "] = "
							+ trg_raw_exval[i]);
				}
				dbgBuf.append("\n\ntrg_raw_daval_num = ").append(
						trg_raw_daval_num);
				for (i = 0; i < trg_raw_daval_num; i++) {
					dbgBuf.append("\ntrg_raw_daval[" + i + "] = "
							+ trg_raw_daval[i]);
				}
				dbgBuf.append("\n\ncalc_par_num = ").append(calc_par_num.value);
				for (i = 0; i < calc_par_num.value; i++) {
					dbgBuf.append("\n\ncalc_param_id[" + i + "] = "
							+ calc_param_id[i]);
					dbgBuf.append("\ncalc_def_name[" + i + "] = "
							+ calc_def_name[i]);
					dbgBuf.append("\ncalc_param_name[" + i + "] = "
							+ calc_param_name[i]);
					dbgBuf.append("\ncalc_param_unit[" + i + "] = "
							+ calc_param_unit[i]);
					dbgBuf.append("\ncalc_param_factor[" + i + "] = "
							+ calc_param_factor[i]);
					dbgBuf.append("\ncalc_operation[" + i + "] = "
							+ calc_operation[i]);
					dbgBuf.append("\ncalc_owner[" + i + "] = "
							+ calc_owner[i]);
					dbgBuf.append("\ncalc_templ_id[" + i + "] = "
							+ calc_templ_id[i]);
					dbgBuf.append("\ntrg_param_index[" + i + "] = "
							+ trg_param_index[i]);
					dbgBuf.append("\nref_param_nr[" + i + "] = "
							+ ref_param_nr[i]);
				}
				dbgBuf.append("\n\nref_par_num = ").append(ref_par_num);
				for (i = 0; i < ref_par_num; i++) {
					dbgBuf.append("\nref_param_name[" + i + "] = "
							+ ref_param_name[i]);
					dbgBuf.append("\nref_param_min_smp[" + i + "] = "
							+ ref_param_min_smp[i]);
					dbgBuf.append("\nref_param_max_smp[" + i + "] = "
							+ ref_param_max_smp[i]);
					dbgBuf.append("\nref_param_smp_cnt[" + i + "] = "
							+ ref_param_smp_cnt[i]);
				}
				dbgBuf.append("\n\nref_param_smp_num = ").append(
						ref_param_smp_num);
				for (i = 0; i < ref_param_smp_num; i++) {
					dbgBuf.append("\n\nref_sample_id[" + i + "] = "
							+ ref_sample_id[i]);
					dbgBuf.append("\nref_sample_date[" + i + "] = "
							+ ref_sample_date[i]);
					dbgBuf.append("\nref_spec_upper[" + i + "] = "
							+ ref_spec_upper[i]);
					dbgBuf.append("\nref_spec_target[" + i + "] = "
							+ ref_spec_target[i]);
					dbgBuf.append("\nref_spec_lower[" + i + "] = "
							+ ref_spec_lower[i]);
					dbgBuf.append("\nref_spec_lmt_enable[" + i + "] = "
							+ ref_spec_lmt_enable[i]);
					dbgBuf.append("\nref_spec_tgt_origin[" + i + "] = "
							+ ref_spec_tgt_origin[i]);
					dbgBuf.append("\nref_ext_sigma[" + i + "] = "
							+ ref_ext_sigma[i]);
					dbgBuf.append("\nref_ext_mean_value[" + i + "] = "
							+ ref_ext_mv[i]);
					dbgBuf.append("\nref_ext_minimum[" + i + "] = "
							+ ref_ext_min[i]);
					dbgBuf.append("\nref_ext_maximum[" + i + "] = "
							+ ref_ext_max[i]);
					dbgBuf.append("\nref_ext_median[" + i + "] = "
							+ ref_ext_median[i]);
					dbgBuf.append("\nref_ext_sample_size[" + i + "] = "
							+ ref_ext_sample_size[i]);
					dbgBuf.append("\nref_stat_flag[" + i + "] = "
							+ ref_stat_flag[i]);
					dbgBuf.append("\nref_smp_attr_count[" + i + "] = "
							+ ref_smp_attr_count[i]);
				}
				dbgBuf.append("\n\nref_exval_num = ").append(ref_exval_num);
				for (i = 0; i < ref_exval_num; i++) {
					dbgBuf.append("\nref_exval[" + i + "] = " + ref_exval[i]);
				}
				dbgBuf.append("\nref_daval_num = ").append(ref_daval_num);
				for (i = 0; i < ref_daval_num; i++) {
					dbgBuf.append("\nref_daval[" + i + "] = " + ref_daval[i]);
				}
				dbgBuf.append("\nref_raw_num = ").append(ref_raw_num);
				for (i = 0; i < ref_raw_num; i++) {
					dbgBuf.append("\nref_raw_value[" + i + "] = "
							+ ref_raw_value[i]);
				}
				dbgBuf.append("\nref_raw_exval_num = ").append(
						ref_raw_exval_num);
				for (i = 0; i < ref_raw_exval_num; i++) {
					dbgBuf.append("\nref_raw_exval[" + i + "] = "
							+ ref_raw_exval[i]);
				}
				dbgBuf.append("\nref_raw_daval_num = ").append(
						ref_raw_daval_num);
				for (i = 0; i < ref_raw_daval_num; i++) {
					dbgBuf.append("\nref_raw_daval[" + i + "] = "
							+ ref_raw_daval[i]);
				}
				dbgBuf.append("\n\ncalc_attr_entry_num = ").append(
						calc_attr_entry_num.value);
				for (i = 0; i < calc_attr_entry_num.value; i++) {
					dbgBuf.append("\ncalc_attr_type[" + i + "] = "
							+ calc_attr_type.value[i]);
					dbgBuf.append("\ncalc_attr_location[" + i + "] = "
							+ calc_attr_location.value[i]);
					dbgBuf.append("\ncalc_attr_cause[" + i + "] = "
							+ calc_attr_cause.value[i]);
					dbgBuf.append("\ncalc_attr_count[" + i + "] = "
							+ calc_attr_count.value[i]);
				}
				dbgBuf.append("\n\ntag_num = ").append(tag_num.value);
				for (i = 0; i < tag_num.value; i++) {
					dbgBuf.append("\ntag_id[" + i + "] = " + tag_id.value[i]);
				}
				dbgBuf.append("\n\nattr_cnt = ").append(attr_cnt);
				for (i = 0; i < attr_cnt; i++) {
					dbgBuf.append("\nattr_name[" + i + "] = " + attr_name[i]);
					dbgBuf.append("\nattr_value[" + i + "] = "
							+ attr_value[i]);
				}
				loggerMain.debug(dbgBuf.toString());
			}

			// for trigger raw values
			int curTrgRawExkeyIdx = 0, curTrgRawDakeyIdx = 0, curTrgRawValueIdx = 0;
			// for reference raw values
			int curRefRawValueIdx = 0, curRefRawExkeyIdx = 0, curRefRawDakeyIdx = 0;
			// output values for calculated values
			CamVector<String> calcExvals = new CamVector<String>(); // all exkeys of all calculation results in one vector
			// These vectors collect output across every calculated parameter and sample in result
			// order. The flat holder arrays are filled from them at the end, so the order of
			// appending defines the position of each value.
			CamVector<String> calcDavals = new CamVector<String>(); // all davals of all calculation results in one vector
			CamVector<Double> calcRawValues = new CamVector<Double>(); // raw values of all calculation results
			CamVector<String> calcRawExvals = new CamVector<String>();
			CamVector<String> calcRawDavals = new CamVector<String>();
			// tags
			CamVector<Integer> calcTagIds = new CamVector<Integer>();
			// trigger (one or the other kind of parameters)
			final int numTriggerParameter = trg_parameter_num;// total number of (trigger) parameters
			// Built once per call and indexed by trigger number. Each calculated parameter picks
			// its trigger through trg_param_index.
			Parameter[] triggerParam = new Parameter[numTriggerParameter];// all (trigger) parameters
			Parameter curTriggerParam = null;
			// The key cursors advance by lds_exkeynum and lds_dakeynum per trigger. Example: 3
			// exkeys and 2 triggers need 6 entries in trg_exkey_val, and trigger 1 reads entries 3
			// to 5.
			int exkeyValueIdx = 0, dakeyValueIdx = 0;
			String[][] exkeyValues = new String[numTriggerParameter][];
			String[][] dakeyValues = new String[numTriggerParameter][];
			int[] numRawExkeyVals = new int[numTriggerParameter];
			int[] numRawDakeyVals = new int[numTriggerParameter];
			int sampleSize = 0;
			// reference
			int refParNdxPerCalc = 0; // reference parameter index per calculation
			// common
			int k = 0;
			// for attributive data
			int attrIdx = 0;
			// running cursor into tag_id for all trigger parameters
			int trgIdx = 0;
			List<SpaceAttributiveData> attrData = null;
			for (int trgParNr = 0; trgParNr < numTriggerParameter; trgParNr++) {
				numRawExkeyVals[trgParNr] = 0;
				numRawDakeyVals[trgParNr] = 0;
				// Statistics
				SpaceStatistics triggerStats = new SpaceStatistics();
				// Range is always recomputed as max minus min instead of being read from the
				// input.
				triggerStats.setMin(trg_ext_min[trgParNr]);
				triggerStats.setMax(trg_ext_max[trgParNr]);
				triggerStats.setMean(trg_ext_mv[trgParNr]);
				triggerStats.setMedian(trg_ext_median[trgParNr]);
				triggerStats.setSigma(trg_ext_sigma[trgParNr]);
				triggerStats.setRange(trg_ext_max[trgParNr]
						- trg_ext_min[trgParNr]);
				triggerStats.setSampleSize(trg_ext_sample_size[trgParNr]);
				sampleSize = trg_ext_sample_size[trgParNr];
				// Exkeys
				exkeyValues[trgParNr] = new String[lds_exkeynum];
				// A key value of "." marks a key stored per raw value, and the count decides how
				// many raw-level values each raw value carries. Example: exkeys {"A", ".", "."}
				// give two raw-level exkeys per raw value.
				for (refParNdxPerCalc = 0; refParNdxPerCalc < lds_exkeynum; refParNdxPerCalc++) {
					exkeyValues[trgParNr][refParNdxPerCalc] = trg_exkey_val[exkeyValueIdx];
					if (trg_exkey_val[exkeyValueIdx++].equals("."))
						numRawExkeyVals[trgParNr]++;
				}
				// Davals
				dakeyValues[trgParNr] = new String[lds_dakeynum];
				for (refParNdxPerCalc = 0; refParNdxPerCalc < lds_dakeynum; refParNdxPerCalc++) {
					dakeyValues[trgParNr][refParNdxPerCalc] = trg_dakey_val[dakeyValueIdx];
					if (trg_dakey_val[dakeyValueIdx++].equals("."))
						numRawDakeyVals[trgParNr]++;
				}
				// Exactly "N" selects raw values. Any other flag builds a compressed parameter
				// from the statistics plus any attributive data.
				if (trg_stat_flag[trgParNr].equals("N")) {// raw samples used
															// for calculation
					SpaceRawValue[] rawValues = new SpaceRawValue[sampleSize];
					// The raw cursors run across all triggers. A trigger with sample size 4 and 2
					// raw-level exkeys consumes 4 raw values and 8 raw exkey values.
					for (refParNdxPerCalc = 0; refParNdxPerCalc < sampleSize; refParNdxPerCalc++) {
						final double rawValue = trg_raw_value[curTrgRawValueIdx++];
						String[] rawExkeyVal = new String[numRawExkeyVals[trgParNr]];
						String[] rawDakeyVal = new String[numRawDakeyVals[trgParNr]];
						for (k = 0; k < numRawExkeyVals[trgParNr]; k++)
							rawExkeyVal[k] = trg_raw_exval[curTrgRawExkeyIdx++];
						for (k = 0; k < numRawDakeyVals[trgParNr]; k++)
							rawDakeyVal[k] = trg_raw_daval[curTrgRawDakeyIdx++];
						rawValues[refParNdxPerCalc] = new SpaceRawValue(
								rawValue, rawExkeyVal, rawDakeyVal);
					}
					triggerParam[trgParNr] = new RawValuesParameter(
							trg_sample_id[trgParNr], rawValues, triggerStats);
				} else { // work on statistics
					attrData = null;
					// A count of zero or more builds a list from the calc_attr_* holders starting
					// at attrIdx, which are read as input here and overwritten as output later. A
					// negative count leaves attrData null and does not advance attrIdx.
					if (trg_smp_attr_count[trgParNr] >= 0) {
						attrData = new ArrayList<SpaceAttributiveData>();
						for (k = attrIdx; k < attrIdx
								+ trg_smp_attr_count[trgParNr]; k++)
							attrData
									.add(new SpaceAttributiveData(
											calc_attr_type.value[k],
											calc_attr_location.value[k],
											calc_attr_cause.value[k],
											calc_attr_count.value[k]));
					}
					triggerParam[trgParNr] = new CompressedParameter(
							trg_sample_id[trgParNr], triggerStats, attrData);
				}
				curTriggerParam = triggerParam[trgParNr];
				// The parameter is writable only while it is filled and is read-only afterwards.
				// Formula results that come back read-only are copied before renaming.
				curTriggerParam.setReadOnly(false);
				curTriggerParam.setName(trigger_param_name[trgParNr]);
				curTriggerParam.setSampleDate(sample_date);
				curTriggerParam.setUnit(trg_param_unit[trgParNr]);
				curTriggerParam.setDakeys(dakeyValues[trgParNr]);
				curTriggerParam.setExkeys(exkeyValues[trgParNr]);
				curTriggerParam.setExtComment(trg_com_extern[trgParNr]);
				// tags
				// Math.max guards the array size against a negative count. A negative count then
				// simply skips the copy loop.
				int[] ids = new int[Math.max(0, trg_smp_tag_count[trgParNr])];
				// trgIdx walks tag_id.value across all triggers. The same holder is replaced with
				// the output tag ids later.
				for (int i = 0; i < trg_smp_tag_count[trgParNr]; i++) {
					ids[i] = tag_id.value[trgIdx++];
				}
				curTriggerParam.setTagIds(ids);
				// specs
				final StringBuilder sb = new StringBuilder(
						trg_spec_lmt_enable[trgParNr]);
				// Strings shorter than four characters are padded with 'N' to exactly four, and
				// longer ones are kept. Example: "Y" becomes "YNNN".
				if (sb.length() < 4) {
					sb.append("NNNN");
					sb.setLength(4);
				}
				// A limit that is flagged 'N' or has an infinite or NaN value is set to infinity
				// and flagged 'N' together. The input arrays are changed in place.
				if (sb.charAt(0) == 'N'
						|| Double.isInfinite(trg_spec_upper[trgParNr])
						|| Double.isNaN(trg_spec_upper[trgParNr])) {
					trg_spec_upper[trgParNr] = Double.POSITIVE_INFINITY;
					sb.setCharAt(0, 'N');
				}
				if (sb.charAt(1) == 'N'
						|| Double.isInfinite(trg_spec_lower[trgParNr])
						|| Double.isNaN(trg_spec_lower[trgParNr])) {
					trg_spec_lower[trgParNr] = Double.NEGATIVE_INFINITY;
					sb.setCharAt(1, 'N');
				}
				// The normalized string is written back into the input array. Result specs later
				// read its third and fourth characters.
				trg_spec_lmt_enable[trgParNr] = sb.toString();
				// Only the first origin character is used, so an empty origin string throws here.
				curTriggerParam.setSpecs(new Spec(trg_spec_upper[trgParNr],
						trg_spec_target[trgParNr], trg_spec_lower[trgParNr],
						trg_spec_tgt_origin[trgParNr].charAt(0)));
				// attributive data
				if (trg_smp_attr_count[trgParNr] >= 0)
					attrIdx += trg_smp_attr_count[trgParNr];
				curTriggerParam.setReadOnly(true);
			}
			// prepare holders
			// number of calculation results total
			final int numCalculatedParameter = calc_par_num.value;
			// trigger parameter
			int trgParamIdx = 0;
			// to hold all attributive data attached to the samples (calculated
			// parameter <-> list of SpaceAttributiveData objects)
			List<List<SpaceAttributiveData>> attrDataReturned = new ArrayList<List<SpaceAttributiveData>>();
			// hash map to be emptied after every call of c_calc
			Map<String, Object> userDataMap = new Hashtable<String, Object>();
			// holds all results
			List<CalculatedSamples> paramResults = new ArrayList<CalculatedSamples>();
			// reference (a parameter can be referenced more than once)
			int curRefParamIdx = 0, curRefParSampleNdx = 0; // reference parameter
												// index per reference
												// calculation
			int exvalRefIdx = 0, davalRefIdx = 0;
			String[] refExvals = null;
			String[] refDavals = null;
			/**
			 * number of raw values for a parameter as reference parameter
			 */
			final int[] numRefRawExkeyVals = new int[ref_param_smp_num];
			final int[] numRefRawDakeyVals = new int[ref_param_smp_num];
			final String[][] exkeyValuesRef = new String[ref_param_smp_num][];
			final String[][] dakeyValuesRef = new String[ref_param_smp_num][];
			// The key cursors restart at zero and now walk ref_exval and ref_daval, advancing by
			// lds_exkeynum and lds_dakeynum per reference sample.
			exkeyValueIdx = 0;
			dakeyValueIdx = 0;
			// THE MAIN 'for' LOOP *****************************************
			for (int calcParNr = 0; calcParNr < numCalculatedParameter; calcParNr++) {

				// get (trigger) parameter that belongs to the calculated parameter
				trgParamIdx = trg_param_index[calcParNr];
				curTriggerParam = triggerParam[trgParamIdx];
				// determine reference parameter that belong to the (trigger)
				// parameter
				final int refParamNumPerCalc = ref_param_nr[calcParNr];
				// for current reference parameter set
				final List<ReferenceParameter> refParams = new ArrayList<ReferenceParameter>();
				// New ReferenceParameter objects are built per calculation, even when several
				// calculations name the same reference. Each one consumes its own run of input
				// entries.
				for (refParNdxPerCalc = 0; refParNdxPerCalc < refParamNumPerCalc; refParNdxPerCalc++) {
					final ReferenceParameter curRefParam = new ReferenceParameter(
							ref_param_name[curRefParamIdx],
							ref_param_min_smp[curRefParamIdx],
							ref_param_max_smp[curRefParamIdx]);
					// samples of the reference parameter
					for (int ndx = 0; ndx < ref_param_smp_cnt[curRefParamIdx]; ndx++) {
						numRefRawExkeyVals[curRefParSampleNdx] = 0;
						numRefRawDakeyVals[curRefParSampleNdx] = 0;
						// Statistics
						SpaceStatistics refStats = new SpaceStatistics();
						refStats.setMin(ref_ext_min[curRefParSampleNdx]);
						refStats.setMax(ref_ext_max[curRefParSampleNdx]);
						refStats.setMean(ref_ext_mv[curRefParSampleNdx]);
						refStats.setMedian(ref_ext_median[curRefParSampleNdx]);
						refStats.setSigma(ref_ext_sigma[curRefParSampleNdx]);
						refStats.setRange(ref_ext_max[curRefParSampleNdx]
								- ref_ext_min[curRefParSampleNdx]);
						refStats
								.setSampleSize(ref_ext_sample_size[curRefParSampleNdx]);
						// Exkeys
						exkeyValuesRef[curRefParSampleNdx] = new String[lds_exkeynum];
						for (int rexvNDx = 0; rexvNDx < lds_exkeynum; rexvNDx++) {
							exkeyValuesRef[curRefParSampleNdx][rexvNDx] = ref_exval[exkeyValueIdx];
							// The same "." rule as for triggers counts the raw-level keys of each
							// reference sample.
							if (ref_exval[exkeyValueIdx++].equals(".")) {
								numRefRawExkeyVals[curRefParSampleNdx]++;
							}
						}
						// Davals
						dakeyValuesRef[curRefParSampleNdx] = new String[lds_dakeynum];
						for (int rdavNDx = 0; rdavNDx < lds_dakeynum; rdavNDx++) {
							dakeyValuesRef[curRefParSampleNdx][rdavNDx] = ref_daval[dakeyValueIdx];
							if (ref_daval[dakeyValueIdx++].equals("."))
								numRefRawDakeyVals[curRefParSampleNdx]++;
						}
						Parameter curSample;
						if (ref_stat_flag[curRefParSampleNdx].equals("N")) {
							// use raw values
							sampleSize = ref_ext_sample_size[curRefParSampleNdx];
							SpaceRawValue[] rawValues = new SpaceRawValue[sampleSize];
							for (k = 0; k < sampleSize; k++) {
								// The reference raw cursors run across every reference sample of
								// every calculation, in input order.
								final double rawValue = ref_raw_value[curRefRawValueIdx++];
								String[] rawExkeyVal = new String[numRefRawExkeyVals[curRefParSampleNdx]];
								String[] rawDakeyVal = new String[numRefRawDakeyVals[curRefParSampleNdx]];
								int m = 0;
								for (m = 0; m < numRefRawExkeyVals[curRefParSampleNdx]; m++) {
									rawExkeyVal[m] = ref_raw_exval[curRefRawExkeyIdx++];
								}
								for (m = 0; m < numRefRawDakeyVals[curRefParSampleNdx]; m++) {
									rawDakeyVal[m] = ref_raw_daval[curRefRawDakeyIdx++];
								}
								rawValues[k] = new SpaceRawValue(rawValue,
										rawExkeyVal, rawDakeyVal);
							}
							curSample = new RawValuesParameter(
									ref_sample_id[curRefParSampleNdx],
									rawValues, refStats);
						} else { // use statistics
							attrData = null;
							// attrIdx continues from the triggers, so the attributive entries must
							// be ordered with all trigger entries first and then the reference
							// entries in calculation order.
							if (ref_smp_attr_count[curRefParSampleNdx] >= 0) {
								attrData = new ArrayList<SpaceAttributiveData>();
								for (k = attrIdx; k < attrIdx
										+ ref_smp_attr_count[curRefParSampleNdx]; k++)
									attrData
											.add(new SpaceAttributiveData(
													calc_attr_type.value[k],
													calc_attr_location.value[k],
													calc_attr_cause.value[k],
													calc_attr_count.value[k]));
							}
							curSample = new CompressedParameter(
									ref_sample_id[curRefParSampleNdx],
									refStats, attrData);
						}

						// The sample's keys are fresh copies taken at exvalRefIdx and davalRefIdx.
						// arraycopy throws when ref_exval or ref_daval is shorter than the
						// reference samples need.
						refExvals = new String[lds_exkeynum];
						refDavals = new String[lds_dakeynum];
						System.arraycopy(ref_exval, exvalRefIdx, refExvals, 0,
								lds_exkeynum);
						System.arraycopy(ref_daval, davalRefIdx, refDavals, 0,
								lds_dakeynum);

						curSample.setExkeys(refExvals);
						curSample.setDakeys(refDavals);
						exvalRefIdx += lds_exkeynum;
						davalRefIdx += lds_dakeynum;
						curSample.setName(ref_param_name[curRefParamIdx]);
						curSample
								.setSampleDate(ref_sample_date[curRefParSampleNdx]);
						// Padding works as for triggers, but only the flag decides whether a
						// reference limit becomes infinite. Infinite or NaN values are passed
						// through unchanged.
						if (ref_spec_lmt_enable[curRefParSampleNdx].length() < 4) {
							String s = ref_spec_lmt_enable[curRefParSampleNdx]
									+ "NNNN";
							ref_spec_lmt_enable[curRefParSampleNdx] = s
									.substring(0, 4);
						}
						if (ref_spec_lmt_enable[curRefParSampleNdx].charAt(0) == 'N')
							ref_spec_upper[curRefParSampleNdx] = Double.POSITIVE_INFINITY;
						if (ref_spec_lmt_enable[curRefParSampleNdx].charAt(1) == 'N')
							ref_spec_lower[curRefParSampleNdx] = Double.NEGATIVE_INFINITY;
						curSample.setSpecs(new Spec(
								ref_spec_upper[curRefParSampleNdx],
								ref_spec_target[curRefParSampleNdx],
								ref_spec_lower[curRefParSampleNdx],
								ref_spec_tgt_origin[curRefParSampleNdx]
										.charAt(0)));
						// attributive data
						if (ref_smp_attr_count[curRefParSampleNdx] >= 0)
							attrIdx += ref_smp_attr_count[curRefParSampleNdx];
						curRefParam.addParameter(curSample);
						curRefParSampleNdx++;
					}
					refParams.add(curRefParam);
					curRefParamIdx++;
				}
				// determine formula ID and formula context
				final String calcOperation = calc_operation[calcParNr];
				final int separatorIdx = calcOperation.indexOf("|");
				final int formulaTextIdx = calcOperation.indexOf("$");
				final String formulaText;
				if (formulaTextIdx + 1 == calcOperation.length()) {
					formulaText = "";
				} else {
					formulaText = calcOperation.substring(formulaTextIdx + 1,
							calcOperation.length());
				}
				final String tmpString = calcOperation.substring(0,
						separatorIdx).trim();
				final Short formulaId = new Short(tmpString);
				final CalculationFormula formula = availableFormulas
						.get(formulaId);
				FormulaContext formContext = null;
				// current calculation result
				final CalculatedSamples parSamples = new CalculatedSamples(
						calc_param_unit[calcParNr],
						calc_param_factor[calcParNr]);
				try {
					// A missing formula becomes a FormulaException, caught below. Only this
					// parameter fails; the remaining calculations still run.
					if (formula == null) {
						throw new FormulaException(
								FormulaException.FORMULA_NOT_FOUND, Localizer
										.localize(this,
												"msg.formula_not_found",
												"The formula with id={0,number,#0} is not available!!!",
												formulaId.longValue()));
					}
					loggerMain.debug("\n ******************\n"
							+ formula.getFormulaName() + ", calc_param_id = "
							+ calc_param_id[calcParNr] + ", calc_param_name = "
							+ calc_param_name[calcParNr] + " for "
							+ curTriggerParam.getName());
					final Logger logParam = Parameter.getLogger();
					// Each calculation gets a new formula context that shares the connections and
					// userDataMap. It is disposed in finally.
					formContext = new FormulaContext(statCalcProvider,
							connections, loggerEx, trgParamIdx, userDataMap);
					formContext.setTriggers(triggerParam);
					formContext.setReferences(refParams);
					formContext.setLds(lds_id, lds_name);
					formContext.setFormulaId(formulaId);
					formContext.setFormulaText(formulaText);
					formContext.setCalcParamId(calc_param_id[calcParNr]);
					formContext.setCalcParamName(calc_param_name[calcParNr]);
					// sample_date counts seconds and Date expects milliseconds. Example: 1000
					// becomes 1,000,000 ms. The long literal keeps the product from overflowing
					// int.
					formContext.setSampleDate(new Date(sample_date * 1000L));
					// With attributive trigger data, every reference sample is given the formula
					// context.
					final boolean trgHasAttrData = curTriggerParam
							.hasAttrData();
					if (trgHasAttrData) {
						for (final ReferenceParameter refPar : refParams) {
							if (refPar.getParameters() != null)
								for (final Parameter param : refPar
										.getParameters()) {
									param.setFormulaContext(formContext);
								}
						}
					}
					// The count is enforced only when the formula declares more than zero
					// references. A declared 0 or -1 accepts any number.
					if (formula.getNumberOfReferenceParameters() > 0
							&& formula.getNumberOfReferenceParameters() != refParams
									.size())
						throw new FormulaException(
								FormulaException.INVALID_INPUT_DATA, Localizer
										.localize(
												this,
												"msg.invalid_ref_param_num",
												"Number of reference parameters <{0}> does not match required number <{1}>",
												new Object[] {
														Integer.valueOf(refParams
																.size()),
														Integer.valueOf(
																formula
																		.getNumberOfReferenceParameters()) }));
					final Vector<Parameter> allSamplesForCalcParameter = new Vector<Parameter>();
					if (logParam.isDebugEnabled()) {
						final StringBuffer buf = new StringBuffer();
						buf.append("\nTrigger parameter:\n");
						curTriggerParam.logObject(buf);
						for (final ReferenceParameter refPar : refParams) {
							buf.append("Reference parameter: ").append(
									refPar.getName());
							buf.append(" min: ").append(refPar.getMinSmp());
							buf.append(" max: ").append(refPar.getMaxSmp());
							buf.append(" numSmp: ").append(
									refPar.getSampleNum());
							buf.append('\n');
							final List<Parameter> refParList = refPar
									.getParameters();
							if (refParList != null && refParList.size() > 0) {
								buf.append("Reference occurrences:\n");
								for (final Parameter param : refPar
										.getParameters())
									param.logObject(buf);
							}
						}
						logParam.debug(buf);
					}
					// perform the calculation
					Parameter tmpCalcParam = formula.getResult(
							curTriggerParam, formContext);// main parameter
					final List<Parameter> additionalResults = formContext
							.getAdditionalResults();
					// check() runs first. A read-only result is copied with plus(0.0) so that
					// renaming never changes a trigger or reference parameter the formula returned
					// unchanged.
					if (tmpCalcParam != null) {
						tmpCalcParam.check();
						if (tmpCalcParam.isReadOnly())
							tmpCalcParam = tmpCalcParam.plus(0.0d);
						tmpCalcParam.setName(calc_param_name[calcParNr]);
						allSamplesForCalcParameter.add(tmpCalcParam);
						// The standard result goes first in the list and additional results
						// follow. setDefaults and the counts below rely on that order.
						parSamples.setHasStandardResult(true);
					} else {
						parSamples.setHasStandardResult(false);
					}
					if (additionalResults != null
							&& additionalResults.size() > 0) {
						allSamplesForCalcParameter.addAll(additionalResults);
						parSamples.setHasAdditionalResults(true);
					} else {
						parSamples.setHasAdditionalResults(false);
					}
					if (logParam.isDebugEnabled()) {
						final StringBuffer buf = new StringBuffer();
						buf.append("\nMain result:\n");
						if (tmpCalcParam != null) {
							tmpCalcParam.logObject(buf);
						}
						if (additionalResults != null
								&& additionalResults.size() > 0) {
							buf.append("Additional results: \n");
							for (final Parameter p : additionalResults) {
								p.logObject(buf);
							}
							logParam.debug(buf);
						}
					}
					// always add to the current parameter
					parSamples.setCalcParamNum(calcParNr);
					parSamples.setAllResultSamples(allSamplesForCalcParameter);
					parSamples.setDefaults(curTriggerParam);
					paramResults.add(parSamples);
					loggerMain.info("\nSuccessful Calculation\n\n"
							+ formContext.toString());
				} catch (FormulaException ex) {
					parSamples.setException(ex);
					parSamples.setCalcParamNum(calcParNr);
					if (loggerEx.isEnabledFor(Level.ERROR)) {
						final StringBuffer dbgBuf = new StringBuffer(
								"Error calculating formula\n");
						dbgBuf.append("Error: ").append(ex.getErrorCode());
						dbgBuf.append(", Message: ").append(ex.getMessage());
						if (formContext != null) {
							dbgBuf.append("\n").append(formContext.toString());
						}
						loggerEx.error(dbgBuf.toString());
					}
					paramResults.add(parSamples);
				} catch (RuntimeException ex) {
					parSamples.setException(ex);
					parSamples.setCalcParamNum(calcParNr);
					if (loggerEx.isEnabledFor(Level.ERROR)) {
						final StringBuffer dbgBuf = new StringBuffer(
								"Error calculating formula\n");
						dbgBuf.append(", Message: ").append(ex.getMessage());
						if (formContext != null) {
							dbgBuf.append("\n").append(formContext.toString());
						}
						loggerEx.error(dbgBuf.toString());
					}
					paramResults.add(parSamples);
				} finally {
					if (formContext != null) {
						formContext.dispose();
					}
				}
			}
			// total number of calculated samples
			int calcSmpNdx = 0, calcParNdx = 0;
			// Failed calculations have no sample list, so getAllResultSamples returns null and the
			// NullPointerException handler records 0 samples for them.
			calc_sample_num.value = new int[numCalculatedParameter];
			for (final CalculatedSamples tCR : paramResults) {
				try {
					calc_sample_num.value[calcParNdx] = ((List<?>) tCR
							.getAllResultSamples()).size();
				} catch (NullPointerException e) {
					calc_sample_num.value[calcParNdx] = 0;
				}
				calcSmpNdx += calc_sample_num.value[calcParNdx];
				calcParNdx++;
			}
			calc_smp_num.value = calcSmpNdx;
			String[] exceptionClass = new String[calcParNdx];
			String[] exceptionTxt = new String[calcParNdx];
			Arrays.fill(exceptionClass, "");
			Arrays.fill(exceptionTxt, "");
			// Per-parameter outputs are sized by the parameter count, and per-sample outputs by
			// the total number of samples just counted.
			calc_error.value = new short[numCalculatedParameter];
			has_standard_result.value = new String[numCalculatedParameter];
			exception_txt.value = new String[numCalculatedParameter];
			calc_parameter_name.value = new String[calcSmpNdx];
			calc_parameter_unit.value = new String[calcSmpNdx];
			calc_ext_comment.value = new String[calcSmpNdx];
			calc_smp_tag_count.value = new int[calcSmpNdx];
			calc_spec_flag.value = new short[calcSmpNdx];
			calc_spec_upper.value = new double[calcSmpNdx];
			calc_spec_target.value = new double[calcSmpNdx];
			calc_spec_lower.value = new double[calcSmpNdx];
			calc_spec_enable.value = new String[calcSmpNdx];
			calc_stat_flag.value = new short[calcSmpNdx];
			calc_spec_tgt_enable.value = new String[calcSmpNdx];
			calc_ext_spec_flag.value = new short[calcSmpNdx];
			calc_ext_spec_upper.value = new double[calcSmpNdx];
			calc_ext_spec_lower.value = new double[calcSmpNdx];
			calc_ext_spec_lmt_en.value = new String[calcSmpNdx];
			calc_sigma.value = new double[calcSmpNdx];
			calc_mv.value = new double[calcSmpNdx];
			calc_min.value = new double[calcSmpNdx];
			calc_max.value = new double[calcSmpNdx];
			calc_median.value = new double[calcSmpNdx];
			calc_sample_size.value = new int[calcSmpNdx];
			calc_rv_store_flag.value = new String[calcSmpNdx];
			calc_smp_attr_count.value = new int[calcSmpNdx];
			calcSmpNdx = 0;
			calcParNdx = 0;
			tag_num.value = 0;
			for (final CalculatedSamples tmpCalcRes : paramResults) {
				/* current parameter index */
				calcParNdx = tmpCalcRes.getCalcParamNum();
				// A failed calculation returns its full stack trace in exception_txt, "0" as
				// has_standard_result and its error code, and emits no samples.
				if (tmpCalcRes.getException() != null) {
					Exception ex = tmpCalcRes.getException();
					exception_txt.value[calcParNdx] = getStackTraceAsString(ex);
					has_standard_result.value[calcParNdx] = "0";
					if (ex instanceof FormulaException) {
						calc_error.value[calcParNdx] = ((FormulaException) ex)
								.getErrorCode();
					} else {
						calc_error.value[calcParNdx] = FormulaException.RUNTIME_EXCEPTION;
					}
					if (exceptionTxt[calcParNdx].length() > 1900) {
						exceptionTxt[calcParNdx] = exceptionTxt[calcParNdx]
								.substring(0, 1900);
					}
					attrDataReturned.add(null);
					continue;
				}
				exceptionTxt[calcParNdx] = "";
				has_standard_result.value[calcParNdx] = tmpCalcRes.hasStandardResult() ? "1" : "0";
				exception_txt.value[calcParNdx] = "";
				for (final Parameter parSample : tmpCalcRes
						.getAllResultSamples()) {
					calc_parameter_name.value[calcSmpNdx] = parSample.getName();
					calc_parameter_unit.value[calcSmpNdx] = parSample.getUnit();
					calc_ext_comment.value[calcSmpNdx] = parSample
							.getExtComment();
					// tags
					calc_smp_tag_count.value[calcSmpNdx] = parSample
							.getTagIds().length;
					for (int j = 0; j < calc_smp_tag_count.value[calcSmpNdx]; j++) {
						calcTagIds.add(parSample.getTagIds()[j]);
					}
					tag_num.value = tag_num.value
							+ calc_smp_tag_count.value[calcSmpNdx];
					// spec values
					if (parSample.getSpecs() == null) {
						calc_spec_flag.value[calcSmpNdx] = 0;
						calc_spec_enable.value[calcSmpNdx] = "NNNN";
						calc_spec_tgt_enable.value[calcSmpNdx] = "V";
					} else {
						Spec tmpSpec = parSample.getSpecs();
						calc_spec_flag.value[calcSmpNdx] = 1;
						// Upper and lower start enabled, and the last two characters come from the
						// normalized trigger enable string. A disabled upper clears positions 0
						// and 2, a disabled lower clears 1 and 3. Example: trigger "YYNY" with
						// upper disabled gives "NYNY".
						char[] trgSpecLmtEnable = trg_spec_lmt_enable[trgParamIdx]
								.toCharArray();
						char[] limit_enable = new char[] { 'Y', 'Y',
								trgSpecLmtEnable[2], trgSpecLmtEnable[3] };
						if (tmpSpec.isSpecUpperEnabled()) {
							calc_spec_upper.value[calcSmpNdx] = tmpSpec
									.getSpecUpper();
						} else {
							calc_spec_upper.value[calcSmpNdx] = 0.0;
							limit_enable[0] = 'N';
							limit_enable[2] = 'N';
						}
						if (tmpSpec.isSpecLowerEnabled()) {
							calc_spec_lower.value[calcSmpNdx] = tmpSpec
									.getSpecLower();
						} else {
							calc_spec_lower.value[calcSmpNdx] = 0.0;
							limit_enable[1] = 'N';
							limit_enable[3] = 'N';
						}
						calc_spec_enable.value[calcSmpNdx] = new String(
								limit_enable);
						if (tmpSpec.isSpecTargetEnabled()) {
							calc_spec_tgt_enable.value[calcSmpNdx] = "Y";
							calc_spec_target.value[calcSmpNdx] = tmpSpec
									.getSpecTarget();
						} else {
							calc_spec_tgt_enable.value[calcSmpNdx] = "N";
							calc_spec_target.value[calcSmpNdx] = 0.0;
						}
					}
					// ................... external spec ...................
					if (parSample.getExternalSpec() == null) {
						calc_ext_spec_flag.value[calcSmpNdx] = 0;
						calc_ext_spec_lmt_en.value[calcSmpNdx] = "NN";
					} else {
						final ExternalSpec tmpSpec = parSample
								.getExternalSpec();
						calc_ext_spec_flag.value[calcSmpNdx] = 1;
						char[] limit_enable = { 'Y', 'Y' };
						if (tmpSpec.isSpecUpperEnabled()) {
							calc_ext_spec_upper.value[calcSmpNdx] = tmpSpec
									.getSpecUpper();
						} else {
							calc_ext_spec_upper.value[calcSmpNdx] = 0.0;
							limit_enable[0] = 'N';
						}
						if (tmpSpec.isSpecLowerEnabled()) {
							calc_ext_spec_lower.value[calcSmpNdx] = tmpSpec
									.getSpecLower();
						} else {
							calc_ext_spec_lower.value[calcSmpNdx] = 0.0;
							limit_enable[1] = 'N';
						}
						calc_ext_spec_lmt_en.value[calcSmpNdx] = new String(
								limit_enable);
					}
					// exkeys
					final String[] keys = parSample.getExkeys();
					for (int i = 0; i < keys.length; i++)
						calcExvals.add(keys[i]);
					// davals
					final String[] dkeys = parSample.getDakeys();
					for (int i = 0; i < dkeys.length; i++)
						calcDavals.add(dkeys[i]);
					// raw values flag
					if (parSample.getRawValue() == null) {
						final SpaceStatistics tmpStat = parSample
								.getStatistics();
						calc_stat_flag.value[calcSmpNdx] = 1;
						calc_sigma.value[calcSmpNdx] = tmpStat.getSigma();
						calc_mv.value[calcSmpNdx] = tmpStat.getMean();
						calc_min.value[calcSmpNdx] = tmpStat.getMin();
						calc_max.value[calcSmpNdx] = tmpStat.getMax();
						calc_median.value[calcSmpNdx] = tmpStat.getMedian();
						calc_sample_size.value[calcSmpNdx] = tmpStat
								.getSampleSize();
						calc_rv_store_flag.value[calcSmpNdx] = "N";
						attrDataReturned.add(parSample.getAttrData());
					} else {
						calc_stat_flag.value[calcSmpNdx] = 0;
						calc_rv_store_flag.value[calcSmpNdx] = "Y";
						// The sample size of a raw result is the number of its raw values.
						calc_sample_size.value[calcSmpNdx] = 0;
						int numCurCalcRawValues = parSample.getRawValue().length;
						calc_sample_size.value[calcSmpNdx] = numCurCalcRawValues;
						final SpaceRawValue[] tmpRawValue = parSample
								.getRawValue();
						for (refParNdxPerCalc = 0; refParNdxPerCalc < numCurCalcRawValues; refParNdxPerCalc++) {
							calcRawValues.add(new Double(tmpRawValue[refParNdxPerCalc].getRawValue()));
							// exkeys
							final int numRawExkeys = parSample
									.getRawLevelExkeyNum();
							if (numRawExkeys > 0) {
								String[] tmpRawExval = tmpRawValue[refParNdxPerCalc]
										.getExkeyValues();
								if (tmpRawExval == null) {
									tmpRawExval = new String[0];
								}
								// Raw-level keys are brought to the parameter's count: missing
								// positions become "-", extras are dropped. Example: with 3 keys,
								// {"A"} becomes {"A", "-", "-"}.
								if (tmpRawExval.length != numRawExkeys) {
									String[] rawEx = new String[numRawExkeys];
									// missing raw-level keys are filled with "-"
									for (int l = 0; l < rawEx.length; l++) {
										rawEx[l] = (l < tmpRawExval.length) ? tmpRawExval[l]
												: "-";
									}
									tmpRawExval = rawEx;
								}
								for (k = 0; k < tmpRawExval.length; k++)
									calcRawExvals.add(tmpRawExval[k]);
							}
							// davals
							int numRawDakeys = parSample.getRawLevelDakeyNum();
							if (numRawDakeys > 0) {
								String[] tmpRawDaval = tmpRawValue[refParNdxPerCalc]
										.getDatkeyValues();
								if (tmpRawDaval == null) {
									tmpRawDaval = new String[0];
								}
								if (tmpRawDaval.length != numRawDakeys) {
									String[] rawDa = new String[numRawDakeys];
									// missing raw-level keys are filled with "-"
									for (int l = 0; l < rawDa.length; l++) {
										rawDa[l] = (l < tmpRawDaval.length) ? tmpRawDaval[l]
												: "-";
									}
									tmpRawDaval = rawDa;
								}
								for (k = 0; k < tmpRawDaval.length; k++)
									calcRawDavals.add(tmpRawDaval[k]);
							}
						}
						// Raw results add a null placeholder so that attrDataReturned keeps one
						// entry per emitted sample.
						attrDataReturned.add(null); // null --- because no
													// attributive data used for
													// raw parameters
					}
					calcSmpNdx++;
				}
			}
			userDataMap.clear();
			// attributive data
			assert (attrIdx == calc_attr_entry_num.value);
			assert (numCalculatedParameter == attrDataReturned.size());
			// copy the calculated values to the idl types
			calc_exval_num.value = (short) calcExvals.size();
			calc_daval_num.value = (short) calcDavals.size();
			calc_raw_num.value = calcRawValues.size();
			calc_raw_exval_num.value = calcRawExvals.size();
			calc_raw_daval_num.value = calcRawDavals.size();
			// exkeys
			calc_exval.value = new String[calcExvals.size()];
			for (int i = 0; i < calc_exval_num.value; i++) {
				calc_exval.value[i] = calcExvals.get(i);
			}
			// davals
			calc_daval.value = new String[calcDavals.size()];
			for (int i = 0; i < calc_daval_num.value; i++) {
				calc_daval.value[i] = calcDavals.get(i);
			}
			// raw values
			calc_raw_value.value = new double[calcRawValues.size()];
			for (int i = 0; i < calcRawValues.size(); i++) {
				calc_raw_value.value[i] = (calcRawValues
						.get(i)).doubleValue();
			}
			// raw exkeys
			calc_raw_exval.value = new String[calcRawExvals.size()];
			for (int i = 0; i < calcRawExvals.size(); i++) {
				calc_raw_exval.value[i] = calcRawExvals.get(i);
			}
			// raw davals
			calc_raw_daval.value = new String[calcRawDavals.size()];
			for (int i = 0; i < calcRawDavals.size(); i++) {
				calc_raw_daval.value[i] = calcRawDavals.get(i);
			}
			List<SpaceAttributiveData> attrList = null;
			List<SpaceAttributiveData> attrListAll = new ArrayList<SpaceAttributiveData>();
			// Entry i of attrDataReturned supplies the attribute count of output sample i. All
			// attributive entries are then flattened in sample order.
			calc_smp_attr_count.value = new int[calc_smp_num.value];
			calc_attr_entry_num.value = 0;
			// number of attributive entries per calculated sample
			Arrays.fill(calc_smp_attr_count.value, 0);
			for (int i = 0; i < calc_smp_num.value; i++) {
				attrList = attrDataReturned.get(i);
				if (attrList != null && attrList.size() > 0) {
					calc_smp_attr_count.value[i] = attrList.size();
					calc_attr_entry_num.value += attrList.size();
					attrListAll.addAll(attrList);
				}
			}
			SpaceAttributiveData sad = null;
			calc_attr_type.value = new String[calc_attr_entry_num.value];
			calc_attr_location.value = new String[calc_attr_entry_num.value];
			calc_attr_cause.value = new String[calc_attr_entry_num.value];
			calc_attr_count.value = new int[calc_attr_entry_num.value];
			for (int i = 0; i < calc_attr_entry_num.value; i++) {
				sad = attrListAll.get(i);
				calc_attr_type.value[i] = sad.getType();
				calc_attr_location.value[i] = sad.getLocation();
				calc_attr_cause.value[i] = sad.getCause();
				calc_attr_count.value[i] = sad.getCount();
			}
			// Sized by the running tag total, and filled from the collected list in the same
			// order.
			tag_id.value = new int[tag_num.value];
			for (int i = 0; i < calcTagIds.size(); i++) {
				tag_id.value[i] = calcTagIds.get(i).intValue();
			}
			if (loggerMain.isDebugEnabled()) {
				final StringBuffer dbgBuf = new StringBuffer();
				dbgBuf.append("\n\ncalc_par_num = ").append(calc_par_num.value);
				int i;
				for (i = 0; i < calc_par_num.value; i++) {
					dbgBuf.append("\ncalc_sample_num[" + i + "] = ").append(
							calc_sample_num.value[i]);
					dbgBuf.append("\ncalc_error[" + i + "] = ").append(
							calc_error.value[i]);
					dbgBuf.append("\nexception_txt[" + i + "] = ").append(
							exception_txt.value[i]);
					dbgBuf.append("\nhas_standard_result[" + i + "] = ").append(
							has_standard_result.value[i]);
				}
				dbgBuf.append("\n\ncalc_smp_num = ").append(calc_smp_num.value);
				for (i = 0; i < calc_smp_num.value; i++) {
					dbgBuf.append("\n\ncalc_parameter_name[" + i + "] = "
							+ calc_parameter_name.value[i]);
					dbgBuf.append("\ncalc_parameter_unit[" + i + "] = "
							+ calc_parameter_unit.value[i]);
					dbgBuf.append("\ncalc_ext_comment[" + i + "] = "
							+ calc_ext_comment.value[i]);
					dbgBuf.append("\ncalc_smp_tag_count[" + i + "] = "
							+ calc_smp_tag_count.value[i]);
					dbgBuf.append("\n\ncalc_spec_flag[" + i + "] = "
							+ calc_spec_flag.value[i]);
					dbgBuf.append("\ncalc_spec_upper[" + i + "] = "
							+ calc_spec_upper.value[i]);
					dbgBuf.append("\ncalc_spec_target[" + i + "] = "
							+ calc_spec_target.value[i]);
					dbgBuf.append("\ncalc_spec_lower[" + i + "] = "
							+ calc_spec_lower.value[i]);
					dbgBuf.append("\ncalc_spec_enable[" + i + "] = "
							+ calc_spec_enable.value[i]);
					dbgBuf.append("\ncalc_stat_flag[" + i + "] = "
							+ calc_stat_flag.value[i]);
					dbgBuf.append("\n\ncalc_ext_spec_flag[" + i + "] = "
							+ calc_ext_spec_flag.value[i]);
					dbgBuf.append("\ncalc_ext_spec_upper[" + i + "] = "
							+ calc_ext_spec_upper.value[i]);
					dbgBuf.append("\ncalc_ext_spec_lower[" + i + "] = "
							+ calc_ext_spec_lower.value[i]);
					dbgBuf.append("\ncalc_ext_spec_lmt_en[" + i + "] = "
							+ calc_ext_spec_lmt_en.value[i]);
					dbgBuf.append("\n\ncalc_sigma[" + i + "] = "
							+ calc_sigma.value[i]);
					dbgBuf.append("\ncalc_mean_value[" + i + "] = "
							+ calc_mv.value[i]);
					dbgBuf.append("\ncalc_maximum[" + i + "] = "
							+ calc_max.value[i]);
					dbgBuf.append("\ncalc_minimum[" + i + "] = "
							+ calc_min.value[i]);
					dbgBuf.append("\ncalc_median[" + i + "] = "
							+ calc_median.value[i]);
					dbgBuf.append("\ncalc_sample_size[" + i + "] = "
							+ calc_sample_size.value[i]);
					dbgBuf.append("\ncalc_rv_store_flag[" + i + "] = "
							+ calc_rv_store_flag.value[i]);
					dbgBuf.append("\ncalc_smp_attr_count[" + i + "] = "
							+ calc_smp_attr_count.value[i]);
				}
				// exkeys
				dbgBuf.append("\n\ncalc_exval_num = ").append(
						calc_exval_num.value);
				for (i = 0; i < calc_exval_num.value; i++) {
					dbgBuf.append("\ncalc_exval[" + i + "] = "
							+ calc_exval.value[i]);
				}
				// davals
				dbgBuf.append("\n\ncalc_daval_num = ").append(
						calc_daval_num.value);
				for (i = 0; i < calc_daval_num.value; i++) {
					dbgBuf.append("\ncalc_daval[" + i + "] = "
							+ calc_daval.value[i]);
				}
				dbgBuf.append("\n\ncalc_raw_num = ").append(calc_raw_num.value);
				for (i = 0; i < calc_raw_num.value; i++) {
					dbgBuf.append("\ncalc_raw_value[" + i + "] = "
							+ calc_raw_value.value[i]);
				}
				dbgBuf.append("\n\ncalc_raw_exval_num = ").append(
						calc_raw_exval_num.value);
				for (i = 0; i < calc_raw_exval_num.value; i++) {
					dbgBuf.append("\ncalc_raw_exval[" + i + "] = "
							+ calc_raw_exval.value[i]);
				}
				dbgBuf.append("\n\ncalc_raw_daval_num = ").append(
						calc_raw_daval_num.value);
				for (i = 0; i < calc_raw_daval_num.value; i++) {
					dbgBuf.append("\ncalc_raw_daval[" + i + "] = "
							+ calc_raw_daval.value[i]);
				}
				dbgBuf.append("\n\ncalc_attr_entry_num = ").append(
						calc_attr_entry_num.value);
				for (i = 0; i < calc_attr_entry_num.value; i++) {
					dbgBuf.append("\ncalc_attr_type[" + i + "] = "
							+ calc_attr_type.value[i]);
					dbgBuf.append("\ncalc_attr_location[" + i + "] = "
							+ calc_attr_location.value[i]);
					dbgBuf.append("\ncalc_attr_cause[" + i + "] = "
							+ calc_attr_cause.value[i]);
					dbgBuf.append("\ncalc_attr_count[" + i + "] = "
							+ calc_attr_count.value[i]);
				}
				dbgBuf.append("\n\ntag_num = ").append(tag_num.value);
				for (i = 0; i < tag_num.value; i++) {
					dbgBuf.append("\ntag_id[" + i + "] = " + tag_id.value[i]);
				}
				loggerMain.debug(dbgBuf.toString());
			}
			rollback(connections); // always roll back
		} catch (OutOfMemoryError e) {
			outOfMemory(e);
		} catch (RuntimeException ex) {
			if (loggerExNotChecked.isEnabledFor(Level.ERROR)) {
				final StringBuffer dbgBuf = new StringBuffer(
						"Error calculating formula\n");
				dbgBuf.append("Exception: ").append(ex);
				loggerExNotChecked.error(dbgBuf.toString(), ex);
			}
			throw ex;
		} catch (Error e) {
			loggerExNotChecked.error("Error : ", e);
			throw e;
		} finally {
			closeConnections(connections);
		}
	}

    /**
     * Deletes the given reports through a calculation instance, using the CalcParam connection
     * pools. The context is assigned directly to the instance's field rather than through
     * setContext.
     */
    public void c_del_rep(short report_num, int attr_cnt, int[] report_id,
                          String[] attr_name, String[] attr_value)
    {
        AbstractStatCalculation customerCalc = null;
        Connection[] connections = new Connection[3];

        try
        {
            Context context = new Context(attr_name, attr_value);
            connections[0] = statCalcProvider.getConnection("spaceCalcParam");
            connections[1] = statCalcProvider.getConnection("qradminCalcParam");
            connections[2] = statCalcProvider
                    .getConnection("spaceStatCalcParam");
            context.setConnections(connections);

            customerCalc = checkOutCalculationInstance(context);
            customerCalc.context = context;
            customerCalc.deleteReports(report_id);
            rollback(connections);
        } catch (OutOfMemoryError e)
        {
            outOfMemory(e);
            return;
        } catch (SQLException e)
        {
            loggerExNotChecked.error("SQL exception : ", e);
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

    /**
     * Logs the message at info level and always ends the process with status 0, even for the
     * startup errors that main reports through it.
     */
    private static void exit(String message)
    {
        loggerMain.info(message);
        System.exit(0);
    }

    /**
     * Opens its own CalcParam connection for loading customer field data and closes it even when
     * loading fails.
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
     * With auto_rollback false, the method returns without touching the connections. A failing
     * rollback is logged and the remaining connections are still rolled back.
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
     * Closes every non-null slot. A failure on one connection is logged and does not stop the
     * others.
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

    /**
     * Startup order matters: provider, then loggers, then properties, then server config, plugins,
     * formulas, calculation factory, initialize and finally startup. Each step depends on state
     * that the earlier ones set.
     */
    public static void main(String[] args) throws Exception
    {
        
        boolean isHelp = false;
        boolean isVersion = false;
        boolean isLog = false;
        boolean doInit = false;
        String propFileName;
        int i = 0;

        // The provider is set first, because initLog4jLoggers may already call
        // statCalcProvider.shutdown.
        setStatCalcProvider(new StatCalcProviderDefault());
        propFileName = "stat_calc.properties";
        // The log4j configuration property is set before initLog4jLoggers creates the loggers.
        SpaceSystemProperties.setProperty("log4j.configuration", "file:log4j_statcalc.properties");

        initLog4jLoggers();
        
        // Options can appear in any order, and "-f" takes the following argument as the properties
        // file. Example: "-f my.props init" uses my.props and runs initialization only. The file
        // name argument is itself checked against the options too.
        for (i = 0; i < args.length; i++)
        {
            if (args[i].equals("-h") || args[i].equals("--help"))
                isHelp = true;
            if (args[i].equals("-v") || args[i].equals("--version"))
                isVersion = true;
            if (args[i].equals("-l") || args[i].equals("--log"))
                isLog = true;
            if ((args[i].equals("-f") || args[i].equals("--file")) && (i + 1 < args.length))
            {
                propFileName = args[i + 1];
                loggerMain.info("Using properties file: " + propFileName);
            }
            if (args[i].equals("init"))
                doInit = true;
        }

        // Help exits with status 1 and version with status 2, before any properties are loaded.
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

        // Without -l and with no level configured on the base logger, it is set to OFF. Child
        // loggers that inherit their level go silent as well.
        if (!isLog && loggerBase.getLevel()==null)
            loggerBase.setLevel(Level.OFF);
        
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
        
        // Each PluginManager failure ends the process through exit() with a specific message,
        // which means status 0.
        try
        {
            statcalcPM = new PluginManager(formulaBaseDirectory);
        } 
        catch (NullPointerException e)
        {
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
        
        // The built-in formulas are registered before the plugins, so a plugin that reuses a
        // built-in id makes startup fail rather than replacing the built-in.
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
        try
        {
            loadFormulasAndCheckForDuplicates(formulas, dbgBuf);
            // then the formula plug-ins of the plug-in folder
            List<CalculationFormula> plugins = statcalcPM.getInstancesAssignableTo(CalculationFormula.class);
            loadFormulasAndCheckForDuplicates(plugins.toArray(new CalculationFormula[plugins.size()]), dbgBuf);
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
        
        // Without "calculation.factory", the first plugin instance assignable to the class named
        // by getClassName(true) defines the calculation class, wrapped in LdsCalculationFactory.
        // If none is found the process exits with -1. Otherwise the named class must implement
        // ICalculationFactory and is created through its no-argument constructor.
        final String calcFactoryClassName = getStatCalcProperty("calculation.factory");
        if (calcFactoryClassName == null)
        {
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

            // When several plugin classes qualify, PluginManager's list order decides which one is
            // used.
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

            if (!clz.isAssignableFrom(factoryClass))
            {
                throw new RuntimeException("class "
                        + factoryClass.getName() + " does not implement "
                        + clz.getName());
            }

            setCalcFactory((ICalculationFactory) factoryClass.newInstance());
        }

        initialize();

        // In init mode the process ends with status 8 right after initialize(), before startup()
        // would start serving requests.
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
        // Resolves the named server's setting from the properties. 3*100 is passed on unchanged to
        // ServerConfig.resolveServerConfig.
        String value = StatCalc.getStatCalcProperty(property);
        return ServerConfig.resolveServerConfig(property, value, 3*100, logger);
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

    
    /**
     * Builds the hierarchy Plugins, Main and Exceptions under the base logger, with NotChecked
     * under Exceptions. If no logger anywhere has an appender, it prints a notice and asks the
     * provider to shut down with code 3.
     */
    static void initLog4jLoggers()
    {
        loggerBase = Logger.getLogger(StatCalc.class);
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
        // Any failure to read the file becomes a RuntimeException that stops startup.
        // multi.properties is compared without regard to case, and the abstract base class is
        // registered as a non-calculation class for the stack inspection.
        try
        {
            logger.debug("Using properties <" + name + ">");
            
            InputStream propsStream = statCalcProvider.getPropertiesStream(name);

            baseStatCalcProps = new Properties();
            baseStatCalcProps.load(propsStream);
            propsStream.close();
        } catch (Exception e)
        {
            logger.error("missing StatCalc properties", e);
            throw new RuntimeException("missing StatCalc properties", e);
        }

        multiProperties = "true".equalsIgnoreCase(baseStatCalcProps.getProperty("multi.properties"));

        if(multiProperties)
        {
            loggerMain.info("using calculation class specific properties");
        }

        notCalcClassNames.add(abstractStatCalcClass.getName());
    }

    /**
     * Creates the singleton, initializes the provider, the customer fields
     * and the external process indexes.
     */
    static void initialize()
    {
        // calc_instances_num defaults to 5, and values below 1 become 1. No thread-local
        // properties exist yet, so this read goes through the stack inspection path.
        int numCalcInstances = getStatCalcPropertyInt("calc_instances_num", 5);
        if (numCalcInstances < 1)
            numCalcInstances = 1;

        singleton = new StatCalc(numCalcInstances);

        // Any Throwable from provider init or customer field loading leads to shutdown code 10,
        // after which the external process indexes are still registered.
        try
        {
            statCalcProvider.init(singleton);

            initializeCustomerFields();
        } 
        catch (Throwable ex)
        {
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
        // Fixed pairs of external and internal keys registered first. extPI. properties loaded
        // afterwards replace an entry with the same key. Example: "extPI.51004 = " stores "-", so
        // 51004 then maps to itself.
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

        for(Map.Entry<Object,Object> prop : entrySet)
        {
            key = (String)prop.getKey();

            if (!key.startsWith(prefix))
                continue;

            // The key after the "extPI." prefix and the value are both trimmed before they are
            // stored.
            strExtPi = key.substring(prefixLen).trim();
            strExtPiMapped = ((String)prop.getValue()).trim();

            if ((strExtPiMapped.length() == 0) || ("-".equals(strExtPiMapped)))
                strExtPiMapped = "-";

            extToIntProcIndKeyMap.put(strExtPi, strExtPiMapped);
        }

        // These three keys are removed after the properties were read, so they stay unmapped
        // whatever the properties say.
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
        // Called last in main, after the formula registry, factory and singleton are ready.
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

        // The index advances only after a formula is stored, and a duplicate throws at once.
        // Formulas stored before the duplicate stay in the table. Example: ids {1, 2, 1} leave 1
        // and 2 registered and then throw.
        for (int i = 0; i < formulas.length;)
        {
            customerFormula = formulas[i];
            currentFormulaId = customerFormula.getFormulaId();
            currentFormulaName = customerFormula.getFormulaName();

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

    /**
     * Lets code outside this class run a registered formula by id. An unknown id throws
     * IllegalArgumentException here, where c_calc_param reports FORMULA_NOT_FOUND.
     */
    static Parameter callFormula(short formulaId, Parameter trigger, FormulaContext ctx) throws FormulaException {
        CalculationFormula f = availableFormulas.get(new Short(formulaId));
        if (f == null)
            throw new IllegalArgumentException("invalid formula id " + formulaId);
        return f.getResult(trigger, ctx);
    }

    /**
     * The acquire is retried after an interrupt, and the interrupt itself is only logged. After
     * that, every failure before the instance is returned releases the permit in finally, so a
     * failed checkout keeps no permit.
     */
    private AbstractStatCalculation checkOutCalculationInstance(Context context) {
        boolean success = false;
        while (!success) {
            try {
                sem.acquire();
                success = true;
            } catch (InterruptedException e) {
                loggerEx.warn("", e);
            }
        }
        success = false;
        try {
            // The factory may pick a different class per context. The properties of the chosen
            // class are loaded on first use and bound to the current thread for this call.
            Class<? extends AbstractStatCalculation> clz = calcFactory.getCalculationClass(context);
            if (clz == null)
                throw new RuntimeException(calcFactory.getClass().getName() + ".getCalculationClass() returned null");
            String clzName = clz.getName();
            loadCalculationProperties(clzName);
            threadLocalProperties.set(calcClassProperties.get(clzName));
            AbstractStatCalculation asc = null;
            try {
                asc = clz.newInstance();
                success = true;
                return asc;
            } catch (InstantiationException e) {
                throw new ExceptionWrapper(e);
            } catch (IllegalAccessException e) {
                throw new ExceptionWrapper(e);
            }
        } finally {
            if (!success) {
                sem.release();
            }
        }
    }

    /**
     * Clears the thread's properties, lets the instance clean up and drops its samples and
     * context. The permit is released whether or not an instance was given.
     */
    private void checkInCalculationInstance(AbstractStatCalculation customerCalc) {
        if (customerCalc != null) {
            threadLocalProperties.remove();
            customerCalc.cleanup();
            customerCalc.setSamples(new Sample[0]);
            customerCalc.setContext(null);
        }
        sem.release();
    }

    /**
     * Runs once per class name. The entry is stored before any file is read, so a missing or
     * unreadable file leaves a Properties that falls back to the base properties. Only with
     * multiProperties is a file from "properties.<class name>" loaded.
     */
    static void loadCalculationProperties(String clzName) {
        if (!calcClassProperties.containsKey(clzName)) {
            Properties p = new Properties(baseStatCalcProps);
            calcClassProperties.put(clzName, p);
            if (!multiProperties)
                return;
            String propFileName = baseStatCalcProps.getProperty("properties." + clzName);
            if (propFileName != null) {
                InputStream is = null;
                try {
                    is = statCalcProvider.getPropertiesStream(propFileName);
                    p.load(is);
                    loggerMain.debug("loaded property file for class " + clzName + " : " + propFileName);
                } catch (FileNotFoundException e) {
                    loggerMain.error("property file for class " + clzName + " does not exist : " + propFileName);
                } catch (IOException e) {
                    loggerMain.error("error reading properties for class " + clzName + " : " + propFileName);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            loggerMain.error("error closing stream for class " + clzName + " : " + propFileName);
                        }
                    }
                }
            }
        }
    }

    // Decodes a class name stored as running sums of its bytes in reverse order.
    private static String getClassName(boolean useAbstract) {
        short[] className = useAbstract ?
                ABSTRACT_STAT_CALCULATION_CLASS_NAME :
                CALCULATION_FORMULA_CLASS_NAME;
        int len = className.length;
        byte[] b = new byte[len];
        // The first entry is the final byte. Each later entry minus the previous one gives the
        // byte one position earlier. The byte cast keeps only the low eight bits, so a negative
        // difference wraps. new String uses the platform's default charset.
        b[len - 1] = (byte) className[0];
        for (int i = 1; i < len; ++i) {
            b[len - i - 1] = (byte) (className[i] - className[i - 1]);
        }
        return new String(b);
    }

    /**
     * Returns the thread's calculation properties during a checked-out call, and otherwise
     * whatever the stack inspection finds.
     */
    public static Properties getAllCustomStatCalcProperties() {
        Properties props = threadLocalProperties.get();
        if (props != null)
            return props;
        props = getStatCalcPropertyInspectingStackTrace();
        return props;
    }

    public static Properties getAllBaseStatCalcProperties() {
        return baseStatCalcProps;
    }

    public static String getStatCalcProperty(String key) {
        return getStatCalcProperty(key, null);
    }

    /**
     * Inside a calculation call the thread's Properties answer, with the base properties as
     * defaults. Otherwise the stack-inspected properties are tried first, then the base properties
     * with defaultValue. Example: a key found nowhere returns defaultValue.
     */
    public static String getStatCalcProperty(String key, String defaultValue) {
        Properties props = threadLocalProperties.get();
        if (props != null) {
            return props.getProperty(key, defaultValue);
        }
        Properties p = getStatCalcPropertyInspectingStackTrace();
        String retval = p.getProperty(key);
        if (retval == null)
            retval = baseStatCalcProps.getProperty(key, defaultValue);
        return retval;
    }

    /**
     * Walks the current stack from the top. The first frame whose class already has properties
     * wins. A loadable subclass of AbstractStatCalculation gets its properties loaded and the same
     * frame is checked again, which then returns them. Only classes that fail to load or cast are
     * remembered as non-calculation classes. Without multiProperties, or without a match, the base
     * properties are returned.
     */
    private static Properties getStatCalcPropertyInspectingStackTrace() {
        if (multiProperties) {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            StackTraceElement stackElement = null;
            for (int i = 0; i < stackTrace.length; ++i) {
                stackElement = stackTrace[i];
                String className = stackElement.getClassName();
                Properties retval = calcClassProperties.get(className);
                if (retval != null)
                    return retval;
                if (!notCalcClassNames.contains(className)) {
                    try {
                        Class<?> clz = Class.forName(className);
                        if (abstractStatCalcClass.isAssignableFrom(clz)) {
                            loadCalculationProperties(className);
                            // revisit this frame now that its properties are loaded
                            --i;
                        }
                    } catch (ClassNotFoundException e) {
                        notCalcClassNames.add(className);
                    } catch (ClassCastException e) {
                        notCalcClassNames.add(className);
                    }
                }
            }
        }
        return baseStatCalcProps;
    }

    /**
     * Unparsable values fall back to defaultValue, and the parse failure is logged only at debug
     * level.
     */
    public static int getStatCalcPropertyInt(String key, int defaultValue) {
        String s = getStatCalcProperty(key, Integer.toString(defaultValue));
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            loggerEx.debug("Unable to parse " + s + " into int.", e);
            return defaultValue;
        }
    }

    /**
     * Defaults to 2.0 and falls back to 2.0 for unparsable values or values outside 0.5 to 10.0.
     * Example: "3" gives 3.0, while "12" and "abc" give 2.0.
     */
    public static double getAlarmLimitSigma() {
        String strAlarmLimitSigma = getStatCalcProperty("alarm.limit.sigma", "2.0");
        double alarmLimitSigma = 2.0;
        try {
            alarmLimitSigma = Double.parseDouble(strAlarmLimitSigma);
        } catch (NumberFormatException e) {
        }
        if (alarmLimitSigma < 0.5 || alarmLimitSigma > 10.0)
            alarmLimitSigma = 2.0;
        return alarmLimitSigma;
    }

    /**
     * Reads only the base properties, never the per-class ones.
     */
    public static String getStatCalcIorPath() {
        return baseStatCalcProps.getProperty("stat_calc_ior_path", "stat_calc.ior");
    }

    public static String getStatCalcPluginPath() {
        return baseStatCalcProps.getProperty("stat_calc_plugin_path", "plugin_classes");
    }

    /**
     * Drops every report context, since their collected samples hold memory, logs at fatal level
     * and asks the provider to shut down with code 13.
     */
    protected static void outOfMemory(OutOfMemoryError e) {
    	reportIdContext.clear();
        loggerExNotChecked.fatal("Out of memory!!!", e);
        statCalcProvider.shutdown(13);
    }

    /**
     * Builds a LimitTable from the results and returns its validation message. c_calc_limits
     * treats null as "no problem". In normalized-to-CL mode the mean, raw, sigma and range limits
     * are replaced by fixed -3, 0 and +3 single rows before validation.
     */
    private static String getLimitsValidateMsg(CalcLimitsResult lim, short normalize_mode, boolean isNPChart, boolean useFxS) {
        LimitTable lt = new LimitTable();
        if (normalize_mode == NormalizationMode.NORMALIZED_TO_CL.getId()) {
            double[] lcl = {-3.0};
            double[] center = {0.0};
            double[] ucl = {3.0};
            lt.setMvLimit(lcl, 0.0, ucl);
            lt.setRawLimit(-3.0, 0.0, 3.0);
            lt.setSigmaLimit(lcl, center, ucl);
            lt.setRangeLimit(lcl, center, ucl);
        } else {
            lt.setMvLimit(lim.mv_lcl, lim.mv_center, lim.mv_ucl);
            lt.setRawLimit(lim.raw_lcl, lim.raw_center, lim.raw_ucl);
            lt.setSigmaLimit(lim.sigma_lcl, lim.sigma_center, lim.sigma_ucl);
            lt.setRangeLimit(lim.range_lcl, lim.range_center, lim.range_ucl);
        }
        lt.setMvAlarm(lim.mv_lal, lim.mv_ual);
        lt.setRawAlarm(lim.raw_lal, lim.raw_ual);
        lt.setSigmaAlarm(lim.sigma_lal, lim.sigma_ual);
        lt.setRangeAlarm(lim.range_lal, lim.range_ual);
        lt.setEwmaMvLimit(lim.ewma_mv_lcl, lim.ewma_mv_center, lim.ewma_mv_ucl);
        lt.setMaMvLimit(lim.ma_mv_lcl, lim.ma_mv_center, lim.ma_mv_ucl);
        lt.setEwmaSLimit(lim.ewma_s_lcl, lim.ewma_s_center, lim.ewma_s_ucl);
        lt.setEwmaRLimit(lim.ewma_r_lcl, lim.ewma_r_center, lim.ewma_r_ucl);
        lt.setMsMvLimit(lim.ms_mv_lcl, lim.ms_mv_center, lim.ms_mv_ucl);
        lt.setLimitEnable(lim.getLimitEnable());
        lt.setMinSampleSize(lim.min_sampleSize);
        lt.setNormalSampleSize(lim.normal_sample_size);
        lt.setMaxSampleSize(lim.max_sampleSize);
        lt.setUseFxs(useFxS);
        return lt.getValidatedMsg(null, isNPChart);
    }

    /**
     * Clears enable flags for limits whose upper and lower values are equal per NrLib.isEqual.
     * Mean limits are checked row by row. The range and sigma check skips the row for sample size
     * 1 unless the table has one row. Example: min size 1 and 5 rows skip row 0.
     */
    private static void checkLimits(CalcLimitsResult newLimits, Sample[] sampleArray) {
        boolean disableSigmaLimits = false;
        boolean disableRangeLimits = false;
        boolean disableEwmaSLimits = false;
        boolean disableEwmaRLimits = false;
        int numLimits = newLimits.mv_ucl.length;
        for (int i = 0; i < numLimits; i++) {
            if (NrLib.isEqual(newLimits.mv_ucl[i], newLimits.mv_lcl[i])) {
                newLimits.enableMvUcl = false;
                newLimits.enableMvLcl = false;
            }
            if (numLimits == 1 || (newLimits.min_sampleSize + i != 1)) {
                // Equal range limits set disableSigmaLimits, and equal sigma limits set
                // disableRangeLimits. The flags below act on the flag's own name.
                if (NrLib.isEqual(newLimits.range_ucl[i], newLimits.range_lcl[i]))
                    disableSigmaLimits = true;
                if (NrLib.isEqual(newLimits.sigma_ucl[i], newLimits.sigma_lcl[i]))
                    disableRangeLimits = true;
            }
        }
        if (NrLib.isEqual(newLimits.raw_ucl, newLimits.raw_lcl)) {
            newLimits.enableRawUcl = false;
            newLimits.enableRawLcl = false;
        }
        if (NrLib.isEqual(newLimits.ewma_mv_ucl, newLimits.ewma_mv_lcl)) {
            newLimits.enableEwmaMvUcl = false;
            newLimits.enableEwmaMvLcl = false;
        }
        if (NrLib.isEqual(newLimits.ewma_s_ucl, newLimits.ewma_s_lcl))
            disableEwmaSLimits = true;
        if (NrLib.isEqual(newLimits.ewma_r_ucl, newLimits.ewma_r_lcl))
            disableEwmaRLimits = true;

        if (NrLib.isEqual(newLimits.ma_mv_ucl, newLimits.ma_mv_lcl)) {
            newLimits.enableMaMvUcl = false;
            newLimits.enableMaMvLcl = false;
        }
        if (NrLib.isEqual(newLimits.ms_mv_ucl, newLimits.ms_mv_lcl)) {
            newLimits.enableMsMvUcl = false;
            newLimits.enableMsMvLcl = false;
        }
        // The dispersion and EWMA S/R limits are turned off only when at least one sample has a
        // size above 1.
        if (disableSigmaLimits || disableRangeLimits || disableEwmaSLimits || disableEwmaRLimits) {
            boolean allSampleSize1 = true;
            for (int i = 0; i < sampleArray.length; i++) {
                if (sampleArray[i].getSampleSize() > 1) {
                    allSampleSize1 = false;
                    break;
                }
            }
            if (!allSampleSize1) {
                if (disableSigmaLimits) {
                    newLimits.enableSigmaUcl = false;
                    newLimits.enableRangeAndSigmaLcl = false;
                    newLimits.enableSigmaLcl = false;;
                }
                if (disableRangeLimits) {
                    newLimits.enableRangeUcl = false;
                    newLimits.enableRangeAndSigmaLcl = false;
                    newLimits.enableRangeLcl = false;
                }
                if (disableEwmaSLimits) {
                    newLimits.enableEwmaSUcl = false;
                    newLimits.enableEwmaSLcl = false;
                }
                if (disableEwmaRLimits) {
                    newLimits.enableEwmaRUcl = false;
                    newLimits.enableEwmaRLcl = false;
                }
            }
        }
    }

    /**
     * Returns 3 when save_log_for_down_prio_rep is not "true" (case-insensitive) and 4 when ./log
     * is no directory. Otherwise it copies every file in ./log whose name contains "stat_calc"
     * into ./log/stat_calc_log_, followed by the report definition id and an underscore when
     * known, followed by yyyyMMddHHmmss, and returns FileCopy's result.
     */
    private static int saveStatCalcLog(String repDefId) {
        String prop = baseStatCalcProps.getProperty("save_log_for_down_prio_rep", "false");
        if (! "true".equalsIgnoreCase(prop)) {
            return 3;
        }

        File logDir = new File("./log");
        if (! logDir.isDirectory()) {
            return 4;
        }

        File[] logFiles = logDir.listFiles(new FileFilter() {
            public boolean accept(File file) {
                return ! file.isDirectory() && file.getName().indexOf("stat_calc") > -1;
            }
        });

        Vector<File> statCalcLogFiles = new Vector<File>();
        for (int i = 0; i < logFiles.length; i++) {
            statCalcLogFiles.add(logFiles[i]);
        }
        String logDirPath = "./log/stat_calc_log_" + (repDefId != null ? repDefId + "_" : "") + logDirNameDFormat.format(new Date());
        File logDirFile = new File(logDirPath);

        FileCopy fc = new FileCopy();
        return fc.copy(statCalcLogFiles, logDirFile);
    }

    /**
     * True when the root logger or any existing logger has at least one appender.
     */
    private static boolean isLog4jConfigured() {
        Enumeration<?> appenders = LogManager.getRootLogger().getAllAppenders();
        if (appenders.hasMoreElements()) {
            return true;
        } else {
            Enumeration<?> loggers = LogManager.getCurrentLoggers();
            while (loggers.hasMoreElements()) {
                Logger c = (Logger) loggers.nextElement();
                if (c.getAllAppenders().hasMoreElements())
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns null for a null Throwable. Otherwise returns the full printed stack trace, including
     * causes.
     */
    public static final String getStackTraceAsString(Throwable th) {
        if (th == null) {
            return null;
        }

        StringWriter  sw = new StringWriter();
        PrintWriter   pw = new PrintWriter(sw);

        th.printStackTrace(pw);

        return sw.toString();
    }

    /**
     * Package-level access to the Exceptions logger.
     */
    static Logger getLoggerEx() {
    	return loggerEx;
    }

    /**
     * Runs the formula's delete hook only when it implements ICalcParamDeleteHook, handing it the
     * CalcParam connection, the id and the attributes. Parsing the id needs a '|' in
     * calc_operation.
     */
    public void c_del_formula(int calc_param_id, String calc_operation, int attr_cnt, String[] attr_name, String[] attr_value) {

    	AbstractStatCalculation customerCalc = null;

    	// the connections
        Connection[] connections = new Connection[1];
        try {
            connections[0] = statCalcProvider.getConnection("spaceCalcParam");

            String calc_operation_tmp = calc_operation;
            int separatorIdx = calc_operation_tmp.indexOf("|");
            Short formulaId = new Short(calc_operation_tmp.substring(0,separatorIdx).trim());
            CalculationFormula formula = availableFormulas.get(formulaId);
            if (formula instanceof ICalcParamDeleteHook) {
                DeleteCalcParamContext dCPContext = new DeleteCalcParamContext(connections[0], calc_param_id);
                for (int i = 0; i < attr_cnt; i++) {
                    dCPContext.addAttribute(attr_name[i], attr_value[i]);
                }
                ((ICalcParamDeleteHook) formula).deleteCalcParam(dCPContext);
            }

            rollback(connections);
        } catch(OutOfMemoryError e) {
            outOfMemory(e);
        } catch(SQLException e) {
            loggerExNotChecked.error("SQL exception : ", e);
            throw new ExceptionWrapper(e);
        } catch(RuntimeException e) {
            loggerExNotChecked.error("Runtime exception : ", e);
            throw e;
        } catch (Error e) {
            loggerExNotChecked.error("Error : ", e);
            throw e;
        } finally {
            // Called with the null instance, so it only releases a semaphore permit.
            checkInCalculationInstance(customerCalc);
            closeConnections(connections);
        }
    }

    /**
     * Per-report state kept between calls: the report id, the user data the calculation hands
     * back, and four sample groups for subtotal and total rows, each rolling or non-rolling.
     */
    private static class ReportContext {

        /**
         * Collects samples from non-total rows in sorted order, together with the earliest first
         * date and latest last date, until a total or subtotal row reads and resets them.
         */
        private static class GroupContext {
            private int     firstDate;
            private int     lastDate;
            private Sample[] samples;
            private int     numSamples;
            private boolean rolling;

            /**
             * Starts empty via reset() and then fixes whether the group is rolling, which
             * optimizeMemory checks.
             */
            GroupContext(boolean rolling_) {
                this.reset();
                this.rolling = rolling_;
            }

            void reset() {
                // Starting at Integer.MAX_VALUE and 0 lets the first update set both dates,
                // whatever their values.
                firstDate = Integer.MAX_VALUE;
                lastDate = 0;
                this.samples = new Sample[0];
                this.numSamples = 0;
            }

            /**
             * Merges the sorted existing samples with a sorted copy of the new ones in Sample's
             * compareTo order. When two samples compare equal, the existing one is kept. Example:
             * [1, 3, 5] plus [3, 4] gives [1, 3, 4, 5] with numSamples 4. An empty batch changes
             * nothing, dates included. The dates must parse as integers.
             */
            void update(Sample[] newSamples, String pFirstDate, String pLastDate) {
                if (newSamples.length == 0) {
                    return;
                }

                int first = Integer.parseInt(pFirstDate);
                if (first < firstDate) {
                    firstDate = first;
                }

                int last = Integer.parseInt(pLastDate);
                if (last > lastDate) {
                    lastDate = last;
                }


                Sample[] arr1 = samples;
                // The array is sized for the worst case, so after duplicates are dropped it can be
                // longer than numSamples. Only the first numSamples entries are valid.
                this.samples = new Sample[numSamples + newSamples.length];
                Sample[] arr2 = newSamples.clone();
                Arrays.sort(arr2);
                int idx1 = 0;
                int idx2 = 0;
                int idx = 0;

                while ((idx1 < numSamples) && (idx2 < arr2.length)) {
                    int cmp = arr1[idx1].compareTo(arr2[idx2]);
                    if (cmp > 0) {
                        this.samples[idx++] = arr2[idx2++];
                    }
                    else {
                        this.samples[idx++] = arr1[idx1++];
                        if (cmp == 0) {
                            idx2++;
                        }
                    }
                }

                // At most one side still has entries when the loop ends, and its remaining tail is
                // already sorted, so it is copied in one piece.
                if (idx1 < numSamples) {
                    System.arraycopy(arr1, idx1, this.samples, idx, numSamples - idx1);
                    idx += numSamples - idx1;
                }
                else if (idx2 < arr2.length) {
                    System.arraycopy(arr2, idx2, this.samples, idx, arr2.length - idx2);
                    idx += arr2.length - idx2;
                }

                numSamples = idx;
            }

            /**
             * A non-rolling group replaces samples that compare equal to those of the rolling
             * group with the rolling group's instances, so both groups reference the same objects.
             * Both arrays must be sorted for this single pass to find every pair.
             */
            void optimizeMemory(GroupContext rollingContext) {
                if (! this.rolling && rollingContext.rolling) { // only optimize non-rolling == this
                    int idx1 = 0;
                    int idx2 = 0;
                    int cmp = 0;
                    while ((idx1 < numSamples) && (idx2 < rollingContext.numSamples)) {
                        cmp = samples[idx1].compareTo(rollingContext.samples[idx2]);
                        if (cmp == 0) {
                            samples[idx1++] = rollingContext.samples[idx2++];  // share equal samples
                        }
                        else if (cmp > 0) {
                            idx2++;
                        }
                        else {
                            idx1++;
                        }
                    }
                }
            }

            /**
             * Publishes the group's dates as FIRST_DATE and LAST_DATE, returns exactly numSamples
             * samples and empties the group. An empty group gives "2147483647" and "0" as dates
             * and an empty array.
             */
            Sample[] getReportContextSamples(Context context) {
                String attr = Integer.toString(this.firstDate);
                context.setAttribute("FIRST_DATE", attr);

                attr = Integer.toString(this.lastDate);
                context.setAttribute("LAST_DATE", attr);

                Sample[] sampleArray = new Sample[this.numSamples];
                System.arraycopy(this.samples, 0, sampleArray, 0, this.numSamples);

                    this.reset();
                return sampleArray;
            }
        } // end of nested GroupContext class

        private GroupContext subtotalNonrollingContext = new GroupContext(false);
        private GroupContext totalNonrollingContext = new GroupContext(false);
        private GroupContext subtotalRollingContext = new GroupContext(true);
        private GroupContext totalRollingContext = new GroupContext(true);
        private Object userData;
        /**
         * Starts empty so reportIdEquals never fails on a null id. The String constructor replaces
         * it.
         */
        private String reportId = "";

        private ReportContext() {
        }

        ReportContext(String repId) {
            this();
            this.reportId = repId;
        }

        boolean reportIdEquals(String repId) {
            return this.reportId.equals(repId);
        }

        Object getUserData() {
            return userData;
        }

        void setUserData(Object theUserData) {
            userData = theUserData;
        }

        /**
         * Only PARAMETER_NAME TOTAL or SUBTOTAL selects a group, and ROLLING "Y" chooses the
         * rolling pair. Any other parameter name returns null.
         */
        private GroupContext getGroupContext(Context context) {
            String parameterName = context.getAttribute("PARAMETER_NAME");

            boolean total = false;
            if ("TOTAL".equals(parameterName)) {
                total = true;
            }
            else if (! "SUBTOTAL".equals(parameterName)) {
                return null;
            }

            boolean rolling = "Y".equals(context.getAttribute("ROLLING"));
            if (rolling) {
                return total ? totalRollingContext : subtotalRollingContext;
            }
            else {
                return total ? totalNonrollingContext : subtotalNonrollingContext;
            }
        }

        Sample[] getReportContextSamples(Context context) {
            GroupContext gc = getGroupContext(context);

            if (gc == null) {
                return null;
            }

            Sample[] sampleArray = gc.getReportContextSamples(context);

            // Reading a total also resets the subtotal of the same kind, so subtotals restart
            // after every total.
            if (gc == totalRollingContext) {
                subtotalRollingContext.reset();
            }

            if (gc == totalNonrollingContext) {
                subtotalNonrollingContext.reset();
            }

            return sampleArray;
        }

        /**
         * Collects only when REP_GROUP_KEY_VALUE is "__SUM__" or REP_GROUP_KEY_ID is "0". Total
         * rows never collect. ROLLING "Y" feeds the rolling pair. Other values feed the
         * non-rolling pair, and when ROLLING is present the non-rolling groups share equal samples
         * with the total rolling group.
         */
        void update(Context context, Sample[] newSamples, String pFirstDate, String pLastDate) {
            String groupByValue = context.getAttribute("REP_GROUP_KEY_VALUE");
            String groupById = context.getAttribute("REP_GROUP_KEY_ID");

            if (! "__SUM__".equals(groupByValue) && ! ("0".equals(groupById))) {
                return;
            }

            if (context.isTotalOrSubTotalParameter()) {
                return;
            }

            String rolling = context.getAttribute("ROLLING");
            if ("Y".equals(rolling)) {
                totalRollingContext.update(newSamples, pFirstDate, pLastDate);
                subtotalRollingContext.update(newSamples, pFirstDate, pLastDate);
            }
            else {
                totalNonrollingContext.update(newSamples, pFirstDate, pLastDate);
                subtotalNonrollingContext.update(newSamples, pFirstDate, pLastDate);

                if (rolling != null) {
                    totalNonrollingContext.optimizeMemory(totalRollingContext);
                    subtotalNonrollingContext.optimizeMemory(totalRollingContext);
                }
            }
        }
    }

    /**
     * Holds the calculated samples and calculation parameter restrictions
     */
    private static class CalculatedSamples {

        /**
         * Defaults to true. c_calc_param sets it for every successful calculation.
         */
        private boolean        hasStandardResult     = true;
        private boolean        hasAdditionalResults  = false;
        /**
         * Holds the standard result first and any additional results after it, and stays null for
         * failed calculations.
         */
        private List<Parameter> allResultSamples;
        int                     calcParamNum;
        double                  calcParamFactor;
        private String          calcParamUnit;
        Exception               ex;

        CalculatedSamples(String unit, double factor) {
            this.calcParamUnit = unit;
            this.calcParamFactor = factor;
        }

        /**
         * @return Returns the hasAdditionalResults.
         */
        boolean hasAdditionalResults() {
            return hasAdditionalResults;
        }

        /**
         * @param hasAdditionalResults The hasAdditionalResults to set.
         */
        void setHasAdditionalResults(boolean hasAdditionalResults) {
            this.hasAdditionalResults = hasAdditionalResults;
        }

        /**
         * @return Returns the calcParamNum.
         */
        int getCalcParamNum() {
            return calcParamNum;
        }

        /**
         * @param calcParamNum The calc param number to set.
         */
        void setCalcParamNum(int calcParamNum) {
            this.calcParamNum = calcParamNum;
        }

        /**
         * @return Returns the allResultSamples.
         */
        List<Parameter> getAllResultSamples() {
            return allResultSamples;
        }

        /**
         * @param allResultSamples The allResultSamples to set.
         */
        void setAllResultSamples(List<Parameter> allResultSamples) {
            this.allResultSamples = allResultSamples;
        }

        /**
         * @return Returns the ex.
         */
        Exception getException() {
            return ex;
        }

        /**
         * @param anEx The exception to set.
         */
        void setException(Exception anEx) {
            this.ex = anEx;
        }

        String getCalcParamUnit() {
            return calcParamUnit;
        }

        double getCalcParamFactor() {
            return calcParamFactor;
        }

        /**
         * Fills missing keys, unit and comment of the result samples from the trigger.
         *
         * @param trigger the triggering parameter
         */
        void setDefaults(Parameter trigger) {
            // The standard result is entry 0. Missing dakeys, exkeys and comment come from the
            // trigger. An empty unit takes the calculation unit and is scaled when the factor is
            // not 1.0, or takes the trigger's unit with "@trigger". Example: unit "um", factor
            // 1000, mean 0.005 gives 5.0.
            if (hasStandardResult()) {
                Parameter resultSample = getAllResultSamples().get(0);
                if ((resultSample.getDakeys()==null) || (resultSample.getDakeys().length==0)) {
                	resultSample.setDakeys(trigger.getDakeys());
                }
                if ((resultSample.getExkeys()==null) || (resultSample.getExkeys().length==0)) {
                    resultSample.setExkeys(trigger.getExkeys());
                }
                if ((resultSample.getUnit()==null) || (resultSample.getUnit().equals(""))) {
                    if (! getCalcParamUnit().equals("@trigger")) {
                        resultSample.setUnit(getCalcParamUnit());
                        if (getCalcParamFactor() != 1.0) {
                            transformValues(resultSample);
                        }
                    }
                    else {
                        resultSample.setUnit(trigger.getUnit());
                    }
                }
                if ((resultSample.getExtComment()==null) || (resultSample.getExtComment().length()==0)) {
                    resultSample.setExtComment(trigger.getExtComment());
                }
            }
            // Additional results start after the standard one, if present. Missing values come
            // from the trigger, including the trigger's unit, and no scaling is applied.
            if (hasAdditionalResults()) {
                int firstSampleNum = 0;
                if (hasStandardResult()) {
                    // start with the second element (sample qty > 1)
                    firstSampleNum = 1;
                }
                for (int smpNum=firstSampleNum; smpNum < allResultSamples.size(); smpNum++) {
                    Parameter sample = allResultSamples.get(smpNum);
                    if ((sample.getDakeys()==null) || (sample.getDakeys().length==0)) {
                        sample.setDakeys(trigger.getDakeys());
                    }
                    if ((sample.getExkeys()==null) || (sample.getExkeys().length==0)) {
                        sample.setExkeys(trigger.getExkeys());
                    }
                    if ((sample.getUnit()==null) || (sample.getUnit().length()==0)) {
                        sample.setUnit(trigger.getUnit());
                    }
                    if ((sample.getExtComment()==null) || (sample.getExtComment().length()==0)) {
                        sample.setExtComment(trigger.getExtComment());
                    }
                }
            }
        }

        /**
         * Multiplies statistics, raw values, attributive counts and spec values by the factor. A
         * negative factor swaps min and max, and upper and lower, so the order is kept, and sigma
         * is made positive. Example: factor -2 with min 1 and max 3 gives min -6 and max -2.
         * Counts are truncated to int.
         */
        private void transformValues(Parameter resultSample) {
            if (resultSample.getStatistics() != null) {
                if (calcParamFactor >= 0) {
                    resultSample.getStatistics().setMin((resultSample.getStatistics().getMin() * calcParamFactor));
                    resultSample.getStatistics().setMax(resultSample.getStatistics().getMax() * calcParamFactor);
                } else {
                    double temp_min = resultSample.getStatistics().getMin();
                    resultSample.getStatistics().setMin(resultSample.getStatistics().getMax() * calcParamFactor);
                    resultSample.getStatistics().setMax(temp_min * calcParamFactor);

                }
                resultSample.getStatistics().setMean(resultSample.getStatistics().getMean() * calcParamFactor);
                resultSample.getStatistics().setMedian(resultSample.getStatistics().getMedian() * calcParamFactor);
                resultSample.getStatistics().setSigma(Math.abs(resultSample.getStatistics().getSigma() * calcParamFactor));
            }
            if (resultSample.getRawValue() != null && resultSample.getRawValue().length > 0) {
                for (SpaceRawValue rawValue : resultSample.getRawValue()) {
                    rawValue.setRawValue(rawValue.getRawValue() * calcParamFactor);
                }
            }
            if (resultSample.getAttrData() != null && resultSample.getAttrData().size() > 0) {
                for (SpaceAttributiveData attrValue : resultSample.getAttrData()) {
                    attrValue.setCount((int) (attrValue.getCount() * calcParamFactor));
                }
            }

            // Spec limits are scaled only when the target is enabled. With a negative factor, the
            // old upper is saved before the upper takes the scaled lower. Example: upper 10, lower
            // 2, factor -1 give upper -2 and lower -10.
            if (resultSample.getSpecs() != null && resultSample.getSpecs().isSpecTargetEnabled()) {
                resultSample.getSpecs().setSpecTarget(resultSample.getSpecs().getSpecTarget() * calcParamFactor);
                if (calcParamFactor >= 0) {
                    if (resultSample.getSpecs().isSpecUpperEnabled()) {
                        resultSample.getSpecs().setSpecUpper(resultSample.getSpecs().getSpecUpper() * calcParamFactor);
                    }
                    if (resultSample.getSpecs().isSpecLowerEnabled()) {
                        resultSample.getSpecs().setSpecLower(resultSample.getSpecs().getSpecLower() * calcParamFactor);
                    }
                } else {
                    double temp_spec_upper = resultSample.getSpecs().getSpecUpper();
                    if (resultSample.getSpecs().isSpecUpperEnabled()) {
                        resultSample.getSpecs().setSpecUpper(resultSample.getSpecs().getSpecLower() * calcParamFactor);
                    }
                    if (resultSample.getSpecs().isSpecLowerEnabled()) {
                        resultSample.getSpecs().setSpecLower(temp_spec_upper * calcParamFactor);
                    }
                }
            }
        }

        /**
         * @return Returns the hasStandardResult.
         */
        boolean hasStandardResult() {
            return hasStandardResult;
        }

        /**
         * @param hasStandardResult The hasStandardResult to set.
         */
        void setHasStandardResult(boolean hasStandardResult) {
            this.hasStandardResult = hasStandardResult;
        }
    }
}
