package com.talriro.space.statcalc;

import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.server.space.statcalc.functionsPOA;
import com.talriro.space.core.LimitTable;
import com.talriro.utility.ExceptionWrapper;
import com.talriro.utility.nr.NrLib;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Semaphore;
import org.apache.log4j.Logger;

public final class StatCalc extends functionsPOA {
    private static final Hashtable<Short, CalculationFormula> availableFormulas = new Hashtable<Short, CalculationFormula>();
    private static Logger loggerMain;
    private static Logger loggerEx;
    private static Logger loggerExNotChecked;
    private static Properties baseStatCalcProps;
    private static final Hashtable<String, ReportContext> reportIdContext = new Hashtable<String, ReportContext>();
    private final Semaphore sem;
    private static boolean multiProperties;
    private final static Map<String, Properties> calcClassProperties = new HashMap<String, Properties>();

    private static ThreadLocal<Properties> threadLocalProperties = new ThreadLocal<Properties>();

    private static final Class<AbstractStatCalculation> abstractStatCalcClass =
            AbstractStatCalculation.class;
    private static Set<String> notCalcClassNames = new HashSet<String>();

    private static ICalculationFactory calcFactory;
    private static IStatCalcProvider statCalcProvider;

    /**
     * Looks up a registered formula by id and evaluates it for the trigger. An unknown id throws
     * IllegalArgumentException rather than FormulaException, so callers catching only
     * FormulaException will not see it.
     */
    static Parameter callFormula(short formulaId, Parameter trigger, FormulaContext ctx) throws FormulaException {
        CalculationFormula f = availableFormulas.get(new Short(formulaId));
        if (f == null)
            throw new IllegalArgumentException("invalid formula id " + formulaId);
        Parameter p = f.getResult(trigger, ctx);
        return p;
    }

    /**
     * Hands out one calculation instance per semaphore permit. Interrupts are logged and the wait
     * resumes, so this never returns without a permit. The permit is released here only if
     * creating the instance fails; otherwise the caller must pass the instance to
     * checkInCalculationInstance, which releases it.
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
        // From here on, success means the instance reached the caller, so the finally block keeps
        // the permit.
        success = false;
        try {
            Class<? extends AbstractStatCalculation> clz = calcFactory.getCalculationClass(context);
            if (clz == null)
                throw new RuntimeException(calcFactory.getClass().getName() + ".getCalculationClass() returned null");
            String clzName = clz.getName();
            loadCalculationProperties(clzName);
            // Set before newInstance so the constructor already sees this class's properties
            // through getStatCalcProperty.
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
     * Releases the permit even when customerCalc is null, so every checkout is matched by exactly
     * one release. With a null argument the thread-local properties are left in place.
     */
    private void checkInCalculationInstance(AbstractStatCalculation customerCalc) {
        if (customerCalc != null) {
            // Cleared so a reused thread does not keep answering property lookups with this
            // class's values.
            threadLocalProperties.remove();
            customerCalc.cleanup();
            customerCalc.setSamples(new Sample[0]);
            customerCalc.setContext(null);
        }
        sem.release();
    }

    /**
     * Gives each calculation class its own Properties, with the base properties as defaults. Only
     * the first call for a class does any work.
     */
    static void loadCalculationProperties(String clzName) {
        if (!calcClassProperties.containsKey(clzName)) {
            Properties p = new Properties(baseStatCalcProps);
            // Registered before the file is read, so a missing or unreadable file leaves the class
            // on base values and is not retried. With multiProperties off, every class gets an
            // empty set that falls through to the base properties.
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

    private final static short[] ABSTRACT_STAT_CALCULATION_CLASS_NAME = {110, 221, 70, 186, 27, 135,
            252, 95, 203, 44, 111, 227, 68, 184, 11, 127, 226, 67, 181, 41, 156, 254,
            63, 109, 208, 60, 157, 0, 116, 213, 73, 188, 234, 79, 178, 19, 131, 246,
            36, 137, 247, 96, 204, 57, 154, 253, 43, 152, 7, 106};

    private final static short[] CALCULATION_FORMULA_CLASS_NAME = {97, 205, 66, 175, 33, 144, 214,
            68, 179, 28, 144, 241, 93, 210, 53, 161, 2, 69, 115, 214, 66, 163, 6, 122, 219, 79,
            194, 240, 85, 184, 25, 137, 252, 42, 143, 253, 102, 210, 63, 160, 3, 49, 158, 13, 112};

    // Decodes a class name stored as running sums of its bytes in reverse order.
    private static String getClassName(boolean useAbstract) {
        short[] className = useAbstract ?
                ABSTRACT_STAT_CALCULATION_CLASS_NAME :
                CALCULATION_FORMULA_CLASS_NAME;
        int len = className.length;
        byte[] b = new byte[len];
        b[len - 1] = (byte) className[0];
        for (int i = 1; i < len; ++i) {
            b[len - i - 1] = (byte) (className[i] - className[i - 1]);
        }
        return new String(b);
    }

    /**
     * Inside a checked-out calculation the thread-local set at checkout applies; outside it the
     * class is found from the call stack.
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
    public static String getStatCalcProperty(String key, String defaultValue) {
        Properties props = threadLocalProperties.get();
        if (props != null) {
            String retval = props.getProperty(key, defaultValue);
            return retval;
        }
        // The class properties already fall back to the base set, so defaultValue is applied only
        // through the second lookup.
        Properties p = getStatCalcPropertyInspectingStackTrace();
        String retval = p.getProperty(key);
        if (retval == null)
            retval = baseStatCalcProps.getProperty(key, defaultValue);
        return retval;
    }
    /**
     * Walks the current stack from the innermost frame and returns the properties of the first
     * frame whose class has them. A frame that is an AbstractStatCalculation subclass without
     * properties gets them loaded and is checked again. Only classes that fail to load are cached
     * as non-calculations; other classes are resolved again on every call. Returns the base
     * properties when multiProperties is off or no frame matches.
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
        Properties retval = baseStatCalcProps;
        return retval;
    }

    /**
     * A missing value yields defaultValue through its string form; an unparsable one also yields
     * defaultValue and is logged at debug level only.
     */
    public static int getStatCalcPropertyInt(String key, int defaultValue) {
        String s = getStatCalcProperty(key, Integer.toString(defaultValue));
        try {
            int i = Integer.parseInt(s);
            return i;
        } catch (NumberFormatException e) {
            loggerEx.debug("Unable to parse " + s + " into int.", e);
            return defaultValue;
        }
    }

    /**
     * Unparsable values and values outside 0.5..10.0 fall back to 2.0. For example, "12" gives 2.0
     * and "0.5" is kept.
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

    public static String getStatCalcIorPath() {
        return baseStatCalcProps.getProperty("stat_calc_ior_path", "stat_calc.ior");
    }

    public static String getStatCalcPluginPath() {
        return baseStatCalcProps.getProperty("stat_calc_plugin_path", "plugin_classes");
    }

    protected static void outOfMemory(OutOfMemoryError e) {
    	// Drops all report contexts before logging so there is memory to log with, then shuts down
    	// with exit code 13.
    	reportIdContext.clear();
        loggerExNotChecked.fatal("Out of memory!!!", e);
        statCalcProvider.shutdown(13);
    }

    private static String getLimitsValidateMsg(CalcLimitsResult lim, short normalize_mode, boolean isNPChart, boolean useFxS) {
        LimitTable lt = new LimitTable();
        // Normalized charts get fixed limits of -3, 0 and +3, but alarms, EWMA, MA and MS limits
        // still come from lim.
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
     * Turns off any limit pair whose upper and lower values are equal. Range, sigma and EWMA S/R
     * limits are turned off only if some sample has a size above 1. An empty sample array counts
     * as all size 1, so those limits stay on. The range and sigma arrays must be at least as long
     * as mv_ucl.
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
            // With several limit sets, the index whose sample size works out to 1 is skipped. For
            // example, with min_sampleSize 1, index 0 is skipped.
            if (numLimits == 1 || (newLimits.min_sampleSize + i != 1)) {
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

    private static SimpleDateFormat logDirNameDFormat = new SimpleDateFormat("yyyyMMddHHmmss");
}
