package com.talriro.space.statcalc;
import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.types.double_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.server.space.statcalc.functionsPOA;
import com.talriro.utility.ExceptionWrapper;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;
import org.omg.CORBA.ShortHolder;

/**
 * CORBA servant for the statistics functions. Report state survives between calls in a static
 * table, so one report spread over many calls keeps its samples and user data until the report
 * ends or fails.
 */
public final class StatCalc extends functionsPOA {

    private static Logger loggerMain;
    private static Logger loggerEx; // Exceptions during/after report processing
    private static Logger loggerExNotChecked; // RuntimeExceptions during report processing

    /**
     * One ReportContext per report server, keyed by REP_SERVER_ID. An entry is replaced when a
     * different REPORT_ID arrives from the same server, and is removed in the finally block when
     * removeReportIdContext is set.
     */
    private static final Hashtable<String, ReportContext> reportIdContext = new Hashtable<String, ReportContext>();
    
    /**
     * use Statistic Calculation Plugin provider
     */
    private static IStatCalcProvider statCalcProvider;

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

        AbstractStatCalculation customerCalc = null; // An instance of the process index calculation
        // Fixed order: space, qradmin, spaceStat. They are always rolled back before a normal
        // return and closed in the finally block.
        Connection[] connections = new Connection[3];
        boolean removeReportIdContext = false;
        String repServerId = null;
        boolean useTotal = false;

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
            String reportId = context.getAttribute("REPORT_ID");
            repServerId = context.getAttribute("REP_SERVER_ID");
            // USE_TOTAL is on unless the attribute is exactly "N", so a missing attribute counts
            // as on.
            useTotal = !"N".equals(context.getAttribute("USE_TOTAL"));
            ReportContext rContext = null;
            int extPiIdx = -1;
            if (reportId != null) {
                // A REPORT_ID without a REP_SERVER_ID makes the provider shut down with code 4.
                if (repServerId == null) {
                    loggerMain.error("Fatal error : REP_SERVER_ID named attribute is missing.");
                    loggerMain.error("Please update the report server.");
                    statCalcProvider.shutdown(4);
                }
                rContext = reportIdContext.get(repServerId);
                // A context that belongs to an earlier report of the same server is replaced. Only
                // then is isNewReport set, which later triggers beginReport.
                if (rContext == null || !rContext.reportIdEquals(reportId)) {
                    // Creates the report context at the report start.
                    rContext = new ReportContext(reportId);
                    reportIdContext.put(repServerId, rContext);
                    isNewReport = true;
                }
                context.setReportIdUserData(rContext.getUserData());
                // Total and subtotal rows reuse the samples gathered from earlier rows of this
                // report. When they are found, sample building below is skipped and both arrays
                // hold the same samples.
                if (useTotal && context.isTotalOrSubTotalParameter()) {
                    Sample[] sArr = rContext.getReportContextSamples(context);
                    if (sArr != null) {
                        sampleArray = sArr;
                        sampleArrayExtPi = sArr;
                    }
                }
            }
            // The caller's holder arrays are shared with the context, so results are written into
            // them in place. They must hold at least no_proc_inds entries.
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
            // An empty origin is passed on as '?'.
            char stOrigin;
            if (spec_target_origin.length() == 0)
                stOrigin = '?';
            else
                stOrigin = spec_target_origin.charAt(0);
            // Create the spec object:
            Spec spec = new Spec(spec_upper, spec_target, spec_lower, stOrigin);
            if (sampleArray == null) {
                // With no_stats == 0 the samples are built from raw values. Otherwise every stats
                // array must hold at least no_stats entries, one per sample.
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
                // Samples tagged xExtPI are left out of the external process index set.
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

                // Only plain rows feed the report context, with the possibly truncated sample
                // array, so later total rows see exactly these samples.
                if (rContext != null && reportId != null) {
                    if (useTotal && !context.isTotalOrSubTotalParameter()) {
                        rContext.update(context, sampleArray, context.getAttribute("FIRST_DATE"), context
                            .getAttribute("LAST_DATE"));
                    }
                }
            }
            customerCalc.setSamples(sampleArray);
            customerCalc.setSamplesExtPi(sampleArrayExtPi);

            // Without samples the spec target becomes NaN. This happens before extSpec copies
            // spec, so extSpec inherits it.
            if (sampleArray == null || sampleArray.length == 0) {
                spec.setSpecTarget(Double.NaN);
            } else {
                // The id of element 0 is stored as the last sample id.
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
            // "Y" marks the last call of the report. "R" and "Q" can still end the report when
            // rows are skipped.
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
                    // With "R" any skipped row ends the report. With "Q" only SkipAllRowsException
                    // does.
                    if ("R".equals(lastCalcValue)
                            || (("Q".equals(lastCalcValue)) && (e instanceof SkipAllRowsException))) {
                        lastCalcFlag = true;
                    }
                    // A non-null exx suppresses the whole calculation block below.
                    exx = convertException(e);
                } catch (SkipReportException e) {
                    loggerEx.debug("SkipReportException in beginReport[Row]: " + e.getMessage());
                    removeReportIdContext = true;
                    // The report context is dropped in the finally block.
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
                    // Rethrown as is, after the report context is marked for removal.
                    throw ex;
                } catch (RuntimeException ex) {
                    loggerExNotChecked.debug("RuntimeException in beginReport[Row]:\n", ex);
                    removeReportIdContext = true;
                    throw ex;
                }
            }
            try {
                if (exx == null) {
                    // The phase is set before each calculation call, so the calculation can tell
                    // which stage it runs in.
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
                    if (extIntMap.size() > 0) {
                        context.setProcIndexCalculationPhase(Context.ProcIndCalculationPhase.CALC_EXTERNAL_PROC_INDS);
                        // Common statistics are recalculated when the external phase starts and
                        // again after it ends.
                        customerCalc.startCalculateExternalProcessIndexes();
                        customerCalc.calculateCommonStatistics();

                        //get  the  results  of  the  GUI Process indexes
                        for (i = 0; i < no_proc_inds.value; ++i) {
                            extMapped = extIntMap.get(proc_ind_key[i]);
                            if (extMapped != null) {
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
            // End handling runs only for priorities below 3, and endReportRow only for priority 0.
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
                        // The exception with the higher priority is kept, and the priority is
                        // recomputed, which can stop endReport from running.
                        exx = prioritizeException(exx, e);
                        exceptionPrio = getExceptionPrio(exx);
                    }
                    // User data is written back even when endReportRow was skipped.
                    rContext.setUserData(context.getReportIdUserData());
                    // The report context is dropped after the last call even if endReport throws
                    // or is skipped.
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
            // After the last call the report context is dropped whether or not endReport ran.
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
                if (exx instanceof RuntimeException) {
                    removeReportIdContext = true;
                    throw (RuntimeException) exx;
                }
                if (exx instanceof ApplicationException) {
                    ApplicationException ae = (ApplicationException) exx;
                    loggerEx.debug("ApplicationException: aplerr = " + ae.aplerr + ", errcod = " + ae.errcod
                            + ", aplevel = " + ae.aplevel + "\naptext[0] = " + ae.aptext[0]);
                    throw ae;
                }
                // Only ApplicationExceptions keep the report context, so the next call of the same
                // report can go on. Everything else drops it.
                removeReportIdContext = true;
                throw new ExceptionWrapper(exx);
            }
        } catch (ApplicationException ae) {
            // Error code 8 saves the statistics calculation log for the report definition before
            // rethrowing.
            if (ae.aplerr == 8) {
                String reportDefinitionId = null;
                reportDefinitionId = context.getAttribute("REP_DEF_ID");
                saveStatCalcLog(reportDefinitionId);
            }
            throw ae;
        } catch (final OutOfMemoryError e) {
            // The error is handed to outOfMemory and the call returns normally. The result holders
            // keep whatever was already written.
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
            // Removal needs a known server id, because the table is keyed by it.
            if (removeReportIdContext && repServerId != null) {
                reportIdContext.remove(repServerId);
            }

            // Runs even when the checkout failed and customerCalc is still null.
            this.checkInCalculationInstance(customerCalc);

            closeConnections(connections);
        }
    }

}
