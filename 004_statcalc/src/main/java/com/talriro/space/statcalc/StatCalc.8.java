package com.talriro.space.statcalc;

import com.talriro.server.space.statcalc.functionsPOA;
import com.talriro.space.inputapi.SpaceAttributiveData;
import com.talriro.space.inputapi.SpaceRawValue;
import com.talriro.utility.ExceptionWrapper;

import java.io.File;
import java.io.FileFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public final class StatCalc
        extends
            functionsPOA {

    /* contains CalculationFormula-Instance from the imported id as keys */
    private static final Hashtable<Short, CalculationFormula> availableFormulas = new Hashtable<Short, CalculationFormula>();

    private static Logger                      loggerEx;

    private static Logger                      loggerExNotChecked;

    /**
     * Die Basisproperties einer Instanz von Statcalc
     */
    private static Properties                  baseStatCalcProps;

    /**
     * Implementierunge einer Schnittstelle zum Holen von Spaceconnections
     */
    private static IStatCalcProvider           statCalcProvider;

    /** Das Format, mit welchem der Name des Logdirectory in der Methode saveStatCalcLog(..) gebildet wird */
    private static SimpleDateFormat            logDirNameDFormat      = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Copies the stat_calc log files into a new timestamped folder under ./log when the property
     * save_log_for_down_prio_rep is "true" (case ignored). Returns 3 when that is off, 4 when
     * ./log is not a directory, and otherwise whatever FileCopy.copy returns. Paths are relative
     * to the working directory.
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
        // The folder is named stat_calc_log_<repDefId>_<yyyyMMddHHmmss>, with the id part dropped
        // for a null id. It is a directory, so the filter above never picks it up on a later run.
        String logDirPath = "./log/stat_calc_log_" + (repDefId != null ? repDefId + "_" : "") + logDirNameDFormat.format(new Date());
        File logDirFile = new File(logDirPath);

        FileCopy fc = new FileCopy();
        return fc.copy(statCalcLogFiles, logDirFile);
    }

    /**
     * True when the root logger or any current logger has an appender attached.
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
     * Returns null for a null throwable.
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

    static Logger getLoggerEx() {
    	return loggerEx;
    }

    /**
     * calc_operation must start with a formula id followed by "|". Without "|" the substring call
     * throws, and a non-numeric id throws NumberFormatException. An unknown id, or a formula
     * without ICalcParamDeleteHook, leaves nothing to do. attr_name and attr_value need at least
     * attr_cnt entries.
     */
    public void c_del_formula(int calc_param_id, String calc_operation, int attr_cnt, String[] attr_name, String[] attr_value) {

    	AbstractStatCalculation customerCalc = null;

    	// the connections
        Connection[] connections = new Connection[1];
        try {
            connections[0] = statCalcProvider.getConnection("spaceCalcParam");

            String calc_operation_tmp = calc_operation;
            int separatorIdx = calc_operation_tmp.indexOf("|");
            String tmpString = calc_operation_tmp.substring(0,separatorIdx).trim();
            Short formulaId = new Short(tmpString);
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
            checkInCalculationInstance(customerCalc);
            closeConnections(connections);
        }
    }

    private static class ReportContext {

        private static class GroupContext {
            private int     firstDate;
            private int     lastDate;
            private Sample[] samples;
            private int     numSamples;
            private boolean rolling;

            GroupContext(boolean rolling_) {
                this.reset();
                this.rolling = rolling_;
            }

            void reset() {
                firstDate = Integer.MAX_VALUE;
                lastDate = 0;
                this.samples = new Sample[0];
                this.numSamples = 0;
            }

            void update(Sample[] newSamples, String pFirstDate, String pLastDate) {
                // With no new samples the dates are left untouched too, so the date range only
                // spans updates that brought samples. Both dates must parse as int or
                // NumberFormatException is thrown.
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


                // Merges the new samples into the sorted existing ones, so samples[0..numSamples)
                // stays sorted ascending. A new sample equal to an existing one is dropped and the
                // existing instance kept. Duplicates within newSamples are not removed. For
                // example, [1,3,5] merged with [4,3] gives [1,3,4,5] and numSamples 4. The array
                // has length 5, and its last slot stays null.
                Sample[] arr1 = samples;
                this.samples = new Sample[numSamples + newSamples.length];
                Sample[] arr2 = (Sample[])newSamples.clone();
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

                // Only one input can have elements left after the loop, so at most one copy runs.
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
             * Replaces each non-rolling sample that compares equal to a rolling one with the
             * rolling instance, so both contexts hold one object. Equal elements keep the sort
             * order. This does nothing unless this context is non-rolling and the argument is
             * rolling.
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
             * Drains the context: it writes FIRST_DATE and LAST_DATE into the context and then
             * resets. If nothing was added since the last reset, the dates written are
             * Integer.MAX_VALUE and 0.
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

        /**
         * Returns null unless PARAMETER_NAME is TOTAL or SUBTOTAL. Reading a total also clears the
         * subtotal of the same rolling kind, starting a new subtotal group. Reading a subtotal
         * leaves the total intact.
         */
        Sample[] getReportContextSamples(Context context) {
            GroupContext gc = getGroupContext(context);

            if (gc == null) {
                return null;
            }

            Sample[] sampleArray = gc.getReportContextSamples(context);

            if (gc == totalRollingContext) {
                subtotalRollingContext.reset();
            }

            if (gc == totalNonrollingContext) {
                subtotalNonrollingContext.reset();
            }

            return sampleArray;
        }

        /**
         * Only samples of the "__SUM__" group or group id "0" are collected. Total and subtotal
         * parameters are skipped, so their own results never feed back into the sums.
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

            // Only "Y" counts as rolling. Null or any other value goes to the non-rolling
            // contexts, but instance sharing with the rolling total runs only when ROLLING is
            // present.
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

        private boolean        hasStandardResult     = true;
        private boolean        hasAdditionalResults  = false;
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
            if (hasStandardResult()) {
                Parameter resultSample = ((Parameter)getAllResultSamples().get(0));
                if ((resultSample.getDakeys()==null) || (resultSample.getDakeys().length==0)) {
                	resultSample.setDakeys(trigger.getDakeys());
                }
                if ((resultSample.getExkeys()==null) || (resultSample.getExkeys().length==0)) {
                    resultSample.setExkeys(trigger.getExkeys());
                }
                // The configured unit, and scaling by the factor, apply only when the standard
                // result has no unit of its own. "@trigger" takes the trigger's unit unscaled. The
                // configured unit must be non-null here.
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
            if (hasAdditionalResults()) {
                int firstSampleNum = 0;
                if (hasStandardResult()) {
                    // start with the second element (sample qty > 1)
                    firstSampleNum = 1;
                }
                for (int smpNum=firstSampleNum; smpNum < allResultSamples.size(); smpNum++) {
                    Parameter sample = ((Parameter)allResultSamples.get(smpNum));
                    if ((sample.getDakeys()==null) || (sample.getDakeys().length==0)) {
                        sample.setDakeys(trigger.getDakeys());
                    }
                    if ((sample.getExkeys()==null) || (sample.getExkeys().length==0)) {
                        sample.setExkeys(trigger.getExkeys());
                    }
                    // Additional results always take the trigger's unit, never the configured unit
                    // or factor.
                    if ((sample.getUnit()==null) || (sample.getUnit().length()==0)) {
                        sample.setUnit(trigger.getUnit());
                    }
                    if ((sample.getExtComment()==null) || (sample.getExtComment().length()==0)) {
                        sample.setExtComment(trigger.getExtComment());
                    }
                }
            }
        }

        private void transformValues(Parameter resultSample) {
            if (resultSample.getStatistics() != null) {
                // A negative factor reverses order, so min and max swap to keep min <= max. For
                // example, factor -2 turns min 1, max 3 into min -6, max -2. Sigma is kept
                // non-negative with abs.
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
                    // The int cast truncates toward zero, so a count of 3 with factor 0.5 becomes
                    // 1.
                    attrValue.setCount((int) (attrValue.getCount() * calcParamFactor));
                }
            }

            // Spec limits are scaled only when the target is enabled, and each limit only when its
            // own flag is set. A negative factor swaps upper and lower like min and max.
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
