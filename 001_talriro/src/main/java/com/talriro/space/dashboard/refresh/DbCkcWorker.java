/*
 * Computes the dashboard metrics for one CKC of a channel as a Callable task, so a pool can run
 * one worker per CKC and collect each DbCKCMetrics through its Future. For CKCs whose update case
 * equals DashboardMainThread.UPDATE_CASE_1, it loads the samples and runs three calculation
 * objects in turn: the process indexes, then the flag fallback, then the capability indexes. The
 * results are copied into the metrics by id, and violations are pushed onto the owning channel,
 * from a database query when the CKC id is 0 and from the samples in every case. Any other update
 * case computes only the three logical values. Last, the CKC details are copied, and a
 * notification is sent when the collection frequency category rises.
 */
package com.talriro.space.dashboard.refresh;

import com.talriro.chart.spc.NormConverter;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.space.statcalc.Result;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.concurrent.Callable;

import org.apache.log4j.Logger;

/**
 * Computes the statistics for a CKC object and stores
 * the metrics in a DbCKCMetrics object
 */
public class DbCkcWorker implements Callable<DbCKCMetrics> {
	
	
	/**
	 * Flagged category stored in the metrics when the index calculation gave no results and every
	 * sample is flagged.
	 */
	private static final short FLAGGED_BAD = 2;

	/**
	 * CKC handled by this worker; its channel receives the violations, and its calc message is
	 * read and written by the capability step.
	 */
	private DbCKCData ckc;
	/**
	 * Database user passed to the violation query, to closing its connection, and to the notifier.
	 */
	private String dbUser;
	/**
	 * Time in milliseconds, used only as the argument to DbNfmNotifier.sendNotification.
	 */
	private final long time;

	// Auxiliary variable to be used when comparing Strings with single letters
	private static final String Y_FLAG = "Y";
	// expressed as milliseconds
	private static final long HOUR_IN_MSEC = 3600 * 1000;

	/**
	 * Instance logger; debug output is written for the index calculation, the flag check and the
	 * frequency categories.
	 */
	private Logger logger = Logger.getLogger(DbCkcWorker.class);

	/**
	 * Constructor for a Worker object
	 * @param c CKC object this worker is in charge with
	 * @param user DB user
	 * @param currentTime current time as number of msec since January 1, 1970, passed on
	 * to the notification sent when the collection frequency changes
	 */
	public DbCkcWorker(DbCKCData c, String user, long currentTime) {
		// The references are kept as given, so the metrics and violations built later act on the
		// caller's CKC and channel objects.
		ckc = c;
		dbUser = user;
		time = currentTime;
	}

	/**
	 * Actual code to compute the final metrics to be returned as a DbCKCMetrics object
	 * @return DbCKCMetrics object about the ckc statistics
	 */
    @Override
	public DbCKCMetrics call() throws Exception {
		// Only RuntimeExceptions are caught, logged and rethrown; checked exceptions such as the
		// SQLException from setViolations pass up to the Future without this log line.
		try {
    		DbChannelData channel = ckc.getChannel();

    		// One metrics object is filled by both branches and then by fillCkcDetails, so fields
    		// not set by the chosen branch keep their defaults.
    		DbCKCMetrics ckcMetric = new DbCKCMetrics();

    		// for the ckcs in which the calculation will be done on samples
    		if (DashboardMainThread.UPDATE_CASE_1.equals(ckc.getUpdateCase())) {
    			logger.debug("calculate indexes for  ch_id/ckc_id=" + channel.getChId().intValue() + "/" + ckc.getCkcId().intValue());

    			// get the samples of the CKC
    			DbSample [] dbSamples = DbSample.getDbSamples(channel.getChId(), ckc.getCkcId(), true);

    			// The channel's normalize type is used as an ordinal into
    			// NormalizationMode.values(), so it must lie between 0 and the number of constants
    			// minus one, or the lookup throws ArrayIndexOutOfBoundsException.
    			setSampleDetailsToMetric(ckcMetric, dbSamples, NormalizationMode.values()[channel.getNormalizeType()]);

    			DashboardProcessIndexes dbProccIndex = new DashboardProcessIndexes();
    			// The third argument is false here and true in the capability call below; the same
    			// sample array feeds both calculations.
    			Result [] results = dbProccIndex.calculateIndexes(ckc, dbSamples, false);
    			// set the calculated indexes to the channel/CKC object
    			dbProccIndex.setProcIndValues(results);
    			// set the calculated indexes onto the metrics
    			setProcessIndexValues(ckcMetric, dbProccIndex);

    			// This runs after setProcessIndexValues, so when it applies it overwrites the
    			// number flagged that was copied from the CKC. Example: 12 samples all flagged and
    			// no results gives numFlagged from getNumFlagged and flaggedCat 2.
    			if (results == null) {
    				boolean flags = isAllSamplesFlagged(dbSamples);
    				logger.debug("All samples flagged :" + flags);
    				if (flags) {
    					ckcMetric.setNumFlagged(getNumFlagged(dbSamples));
    					ckcMetric.setFlaggedCat(FLAGGED_BAD);
    				}
    			}

    			// get the violations for the CKC associated to the rolling sample
    			if (ckc.getCkcId().intValue() == 0) {
    				// Only the CKC with id 0 reads violations from the database, and this happens
    				// before the sample-based violations are added to the same channel.
    				SelectCkcViolations ckcViolations = new SelectCkcViolations(ckc);
    				ResultSet ckcViols = null;
    				// The finally block closes the statement and the connection even when execute
    				// or setViolations throws; the result set itself is closed only on the normal
    				// path.
    				try {
    					// extract the sample violations from the DB
    					ckcViols = ckcViolations.execute(dbUser);
    					setViolations(ckcViols);
    					ckcViols.close();
    				} finally {
    					ckcViolations.closeStat();
    					ckcViolations.closeConnection(dbUser);
    				}
    			}
    			// Runs for every CKC of this branch, including id 0, so the channel can hold
    			// violations from both sources.
    			fillViolationFromBlob(dbSamples);

    			// capability calculation
    			DashboardCpkProcessIndexes dbCpkProccIndex = new DashboardCpkProcessIndexes(channel.getDbParameters().getDbCalcCpk());
    			// The capability calculation gets its parameters from the channel's getDbCalcCpk()
    			// setting, so its results can differ from the process indexes above computed on
    			// the same samples.
    			Result [] cpkResults = dbCpkProccIndex.calculateIndexes(ckc, dbSamples, true);
    			// release the sample list as early as possible
    			dbSamples = null;

    			dbCpkProccIndex.setProcIndValues(cpkResults);
    			setCpkProcessIndexValues(ckcMetric, dbCpkProccIndex);

    		} else {
    			// here all the calculations are made for Logical ckcs
    			DashboardLogicalProcessIndexes dbLogical = new DashboardLogicalProcessIndexes();
    			// Logical CKCs have no samples, so null is passed and no violations or spec values
    			// are produced.
    			Result [] logicalResults = dbLogical.calculateIndexes(ckc, null, false);
    			dbLogical.setProcIndValues(logicalResults);
    			setLogicalProcessIndexValues(ckcMetric, dbLogical);
    		}
    		// Runs after either branch, so update case, frequency category, CKC reference and
    		// oldest and newest sample ids and dates are always present in the returned metrics.
    		fillCkcDetails(ckcMetric);

    		// check if notifications need to be sent
    		Short oldFreqCat = ckc.getOldCollFrequencyCat();
    		Short newFreqCat = ckc.getNewCollFrequencyCat();

    		// The guard skips building the message string when debug is off. The notification
    		// below fires when the old category is null or 0 and the new one is 1 or 2, or when
    		// the old one is 1 and the new one is 2; for example null to 2 sends, 2 to 1 does not,
    		// and 1 to 1 does not.
    		if (logger.isDebugEnabled()) {
    			logger.debug("collection frequency for chId/ckcId=<" + ckc.getChannel().getChId() + "/" + ckc.getCkcId() +
    					"> new=<" + newFreqCat + "> old=<" + oldFreqCat + ">");
    		}
    		// send an event to GUI if the collection frequency has been raised
    		if (((oldFreqCat == null) || (oldFreqCat.shortValue() == 0)) &&
    				(newFreqCat != null) && ((newFreqCat.shortValue() == 1) || (newFreqCat.shortValue() == 2)) ||
    				(oldFreqCat != null) && (oldFreqCat.shortValue() == 1) &&
    				(newFreqCat != null) && (newFreqCat.shortValue() == 2)) {
    			// send notification to GUI
    			// we send the notification if the new frequency is either 1=heightened or 2=OOS
    			try {
    				DbNfmNotifier.sendNotification(ckc, dbUser, time);
    			} catch (Exception e) {
    				// A failed notification is only logged, so the computed metrics are still
    				// returned to the caller.
    				logger.warn("Notification exception!", e);
    			}
    		}

    		// The returned metrics also carry a reference to the CKC through setCkc in
    		// fillCkcDetails.
    		return ckcMetric;
        } catch (RuntimeException e) {
        	// The exception is logged here and rethrown unchanged, so the caller still sees the
        	// failure through the Future.
        	logger.warn("Exception: ", e);
        	throw e;
        }
	}

	/**
	 * Spec limits are taken only from the sample at index 0; with a null or empty array the spec
	 * fields are left untouched.
	 */
	private void setSampleDetailsToMetric(DbCKCMetrics ckcMetric,
			DbSample[] dbSamples, NormalizationMode normType) {
		if (dbSamples == null || dbSamples.length == 0) {
			return;
		}

		// do NOT convert the spec values using last sample normCoeffs
		DbSample lastSample = dbSamples[0];
		// Without normalization the raw spec limits are copied as they are, and nulls stay null.
		if(NormalizationMode.NOT_NORMALIZED == normType) {
			ckcMetric.setSpecUsl(lastSample.getSpecUpper());
			ckcMetric.setSpecLsl(lastSample.getSpecLower());
			ckcMetric.setSpecTarget(lastSample.getSpecTarget());
		} else {
			try {
				// In normalized mode the limits map to a fixed scale: USL becomes 1.0 and LSL
				// becomes -1.0, and only the target is converted, using a converter built from the
				// three spec values. A null limit stays null.
				NormConverter normConverter = NormalizationMode.getNormToSpecConverter(ChartType.MEAN, lastSample.getSpecLower(), lastSample.getSpecTarget(), lastSample.getSpecUpper());
				ckcMetric.setSpecUsl(lastSample.getSpecUpper()==null?null:Double.valueOf(1.0));
				ckcMetric.setSpecTarget(lastSample.getSpecTarget()==null?null:normConverter.getNormalizedValue(lastSample.getSpecTarget()));
				ckcMetric.setSpecLsl(lastSample.getSpecLower()==null?null:Double.valueOf(-1.0));
			} catch (IllegalStateException ise) {
				// When the converter cannot be built or used, all three spec fields are cleared
				// together, so the metrics never mix normalized and missing limits.
				ckcMetric.setSpecUsl(null);
				ckcMetric.setSpecTarget(null);
				ckcMetric.setSpecLsl(null);
				logger.warn("Cannot normalize last sample to spec, ckcMetric.specs = null");
			} 
		}
	}

	/**
	 * Copies the capability results into the metrics by numeric id, and skips any id that returns
	 * null or a non-numeric result. Each count is cast from its double result value to short or
	 * int.
	 */
	private void setCpkProcessIndexValues(DbCKCMetrics ckcMetric,
			DashboardCpkProcessIndexes dbCpkProccIndex) {
		Result procIndexValue = null;

		// Cpk
		procIndexValue = dbCpkProccIndex.getProcIndexValue(5220);
		if (procIndexValue != null) {
			if (procIndexValue.isNumeric()) {
				ckcMetric.setCpk(procIndexValue.getValue());
			} else {
				// A non-numeric Cpk puts its error text on the CKC, and the last step of this
				// method copies the CKC's calc message into the metrics, so that text reaches the
				// dashboard.
				ckc.setCalcMessage(procIndexValue.getErrorText());
			}
		}

		// CPU
		procIndexValue = dbCpkProccIndex.getProcIndexValue(15223);
		if (procIndexValue != null && procIndexValue.isNumeric()) {
			ckcMetric.setCpkCu(procIndexValue.getValue());
		}

		// CPL
		procIndexValue = dbCpkProccIndex.getProcIndexValue(15224);
		if (procIndexValue != null && procIndexValue.isNumeric()) {
			ckcMetric.setCpkCl(procIndexValue.getValue());
		}

		// samples_no
		procIndexValue = dbCpkProccIndex.getProcIndexValue(6401);
		if (procIndexValue != null && procIndexValue.isNumeric()) {
			ckcMetric.setNumSamplesCpk((short)procIndexValue.getValue());
		}

		// raw_samples_no
		procIndexValue = dbCpkProccIndex.getProcIndexValue(6301);
		if (procIndexValue != null && procIndexValue.isNumeric()) {
			ckcMetric.setNumRawCpk((int)procIndexValue.getValue());
		}

		// mean
		procIndexValue = dbCpkProccIndex.getProcIndexValue(1000);
		if (procIndexValue != null && procIndexValue.isNumeric()) {
			ckcMetric.setMeanCpk(procIndexValue.getValue());
		}

		// median
		procIndexValue = dbCpkProccIndex.getProcIndexValue(1100);
		if (procIndexValue != null && procIndexValue.isNumeric()) {
			ckcMetric.setMedianCpk(procIndexValue.getValue());
		}

		// stdev
		procIndexValue = dbCpkProccIndex.getProcIndexValue(2100);
		if (procIndexValue != null && procIndexValue.isNumeric()) {
			ckcMetric.setStdevCpk(procIndexValue.getValue());
		}

		// min
		procIndexValue = dbCpkProccIndex.getProcIndexValue(1200);
		if (procIndexValue != null && procIndexValue.isNumeric()) {
			ckcMetric.setMinCpk(procIndexValue.getValue());
		}

		// max
		procIndexValue = dbCpkProccIndex.getProcIndexValue(1300);
		if (procIndexValue != null && procIndexValue.isNumeric()) {
			ckcMetric.setMaxCpk(procIndexValue.getValue());
		}

		// q1
		procIndexValue = dbCpkProccIndex.getProcIndexValue(50204);
		if (procIndexValue != null && procIndexValue.isNumeric()) {
			ckcMetric.setQ1Cpk(procIndexValue.getValue());
		}

		// q3
		procIndexValue = dbCpkProccIndex.getProcIndexValue(50205);
		if (procIndexValue != null && procIndexValue.isNumeric()) {
			ckcMetric.setQ3Cpk(procIndexValue.getValue());
		}

		// capability category
		procIndexValue = dbCpkProccIndex.getProcIndexValue(50210);
		if (procIndexValue != null && procIndexValue.isNumeric()) {
			ckcMetric.setCapabilityCat((short)procIndexValue.getValue());
		}

		// capability comment
		procIndexValue = dbCpkProccIndex.getProcIndexValue(50211);
		// The capability comment is text, so it is read from the error text whether or not the
		// result is numeric.
		if (procIndexValue != null) {
			ckcMetric.setCapabilityComment(procIndexValue.getErrorText());
		}

		// set the cpk calculation error message to the metrics
		ckcMetric.setCalcMessage(ckc.getCalcMessage());
	}

	/**
	 * Sets only the three logical values, read by the same ids as the last three lookups in
	 * setProcessIndexValues, so a logical CKC's metrics carry no sample statistics.
	 */
	private static void setLogicalProcessIndexValues(DbCKCMetrics ckcMetric,
			DashboardLogicalProcessIndexes dbProccIndex) {
		Result procIndexValue = null;

		// Cpk Target
		procIndexValue = dbProccIndex.getProcIndexValue(50215);
		if (procIndexValue != null && procIndexValue.isNumeric()) {
			ckcMetric.setCpkTarget(procIndexValue.getValue());
		}

		// Criticality
		procIndexValue = dbProccIndex.getProcIndexValue(50216);
		if (procIndexValue != null) {
			ckcMetric.setCriticality(procIndexValue.getErrorText());
		}

		// % violations limit
		procIndexValue = dbProccIndex.getProcIndexValue(50217);
		if (procIndexValue != null && procIndexValue.isNumeric()) {
			ckcMetric.setPctViolLimit(procIndexValue.getValue());
		}
	}

	/**
	 * Copies the process results into the metrics. Violation counts are rebuilt from percentages,
	 * and for each group the same count is written to both the primary and the second field.
	 */
	private void setProcessIndexValues(DbCKCMetrics ckcMetric, DashboardProcessIndexes dbProccIndex) {
		ckcMetric.setNormA(ckc.getNormA());
		ckcMetric.setNormB(ckc.getNormB());

		// the outlier counts are derived from percentages; multiplying and rounding
		// can lead to an accumulated error of about 1 percent

		Result procIndexValue = null;

		// get the number of samples for future use in calculation of the number of outliers
		procIndexValue = dbProccIndex.getProcIndexValue(6401);
		// A missing or non-numeric sample count becomes 0, which turns every violation count below
		// into 0.
		int samplesNo = (procIndexValue!=null&&procIndexValue.isNumeric())?(int)procIndexValue.getValue():0;

		short violNo = 0;
		// calculate number of violations for all violations groups
		//  and for both chart and spec violations

		// spec
		procIndexValue = dbProccIndex.getProcIndexValue(50103);
		if (procIndexValue != null && procIndexValue.isNumeric()) {
			// Count = round(samplesNo * percent / 100), cast to short. Example: 37 samples at 8.1
			// percent gives 2.997, which rounds to 3.
			violNo = (short)Math.round(samplesNo * procIndexValue.getValue() / 100);
	    	   ckcMetric.setNumViolSpec(violNo);
	    	   ckcMetric.setNumViol2Spec(violNo);
		}

    		// chart
    	   procIndexValue = dbProccIndex.getProcIndexValue(50104);
    	   if (procIndexValue != null && procIndexValue.isNumeric()) {
    		   violNo = (short)Math.round(samplesNo * procIndexValue.getValue() / 100);
    		   ckcMetric.setNumViolCl(violNo);
    		   ckcMetric.setNumViol2Cl(violNo);
    	   }
    	   // spec + chart
		procIndexValue = dbProccIndex.getProcIndexValue(50107);
		if (procIndexValue != null && procIndexValue.isNumeric()) {
			violNo = (short)Math.round(samplesNo * procIndexValue.getValue() / 100);
	    		 ckcMetric.setNumViolSpecCl(violNo);
	    		 ckcMetric.setNumViol2SpecCl(violNo);
		}
   		// Other
     		procIndexValue = dbProccIndex.getProcIndexValue(50105);
     		if (procIndexValue != null && procIndexValue.isNumeric()) {
     			violNo = (short)Math.round(samplesNo * procIndexValue.getValue() / 100);
       			ckcMetric.setNumViolOther(violNo);
       			ckcMetric.setNumViol2Other(violNo);
 		}
    		// Nc
    		procIndexValue = dbProccIndex.getProcIndexValue(50106);
    		if (procIndexValue != null && procIndexValue.isNumeric()) {
    			violNo = (short)Math.round(samplesNo * procIndexValue.getValue() / 100);
      			ckcMetric.setNumViolNc(violNo);
      			ckcMetric.setNumViol2Nc(violNo);
		}
    		 // all
    		procIndexValue = dbProccIndex.getProcIndexValue(50102);
    		if (procIndexValue != null && procIndexValue.isNumeric()) {
    			violNo = (short)Math.round(samplesNo * procIndexValue.getValue() / 100);
     			ckcMetric.setNumViolAll(violNo);
     			ckcMetric.setNumViol2All(violNo);
		}

		// violations str
		procIndexValue = dbProccIndex.getProcIndexValue(50108);
		if (procIndexValue != null) {
			ckcMetric.setViolations(procIndexValue.getErrorText());
		}

		// number flagged
		ckcMetric.setNumFlagged(ckc.getNumFlagged());

		// get the number of samples (and the second one)
		// (a Result value is always double)
		procIndexValue = dbProccIndex.getProcIndexValue(6401);
		// Result id 6401 was already read above for samplesNo; it is read again here to fill both
		// sample-count fields, and the double value is truncated to short.
		if (procIndexValue != null && procIndexValue.isNumeric()) {
			ckcMetric.setNumSamples((short)procIndexValue.getValue());
			ckcMetric.setNumSamples2((short)procIndexValue.getValue());
		}

		// get the number of raw samples
		procIndexValue = dbProccIndex.getProcIndexValue(6301);
		if (procIndexValue != null && procIndexValue.isNumeric()) {
			ckcMetric.setNumRaw((int)procIndexValue.getValue());
		}

		// mean
		procIndexValue = dbProccIndex.getProcIndexValue(1000);
		if (procIndexValue != null && procIndexValue.isNumeric()) {
			ckcMetric.setMean(procIndexValue.getValue());
		}

		// median
		procIndexValue = dbProccIndex.getProcIndexValue(1100);
		if (procIndexValue != null && procIndexValue.isNumeric()) {
			ckcMetric.setMedian(procIndexValue.getValue());
		}

		// stdev
		procIndexValue = dbProccIndex.getProcIndexValue(2100);
		if (procIndexValue != null && procIndexValue.isNumeric()) {
			ckcMetric.setStdev(procIndexValue.getValue());
		}

		// min
		procIndexValue = dbProccIndex.getProcIndexValue(1200);
		if (procIndexValue != null && procIndexValue.isNumeric()) {
			ckcMetric.setMin(procIndexValue.getValue());
		}

		// max
		procIndexValue = dbProccIndex.getProcIndexValue(1300);
		if (procIndexValue != null && procIndexValue.isNumeric()) {
			ckcMetric.setMax(procIndexValue.getValue());
		}

		// q1
		procIndexValue = dbProccIndex.getProcIndexValue(50204);
		if (procIndexValue != null && procIndexValue.isNumeric()) {
			ckcMetric.setQ1(procIndexValue.getValue());
		}

		// q3
		procIndexValue = dbProccIndex.getProcIndexValue(50205);
		if (procIndexValue != null && procIndexValue.isNumeric()) {
			ckcMetric.setQ3(procIndexValue.getValue());
		}

		// Stability category
		procIndexValue = dbProccIndex.getProcIndexValue(50212);
		if (procIndexValue != null && procIndexValue.isNumeric()) {
			ckcMetric.setStabilityCat((short)procIndexValue.getValue());
		}

		// Stability comment
		procIndexValue = dbProccIndex.getProcIndexValue(50213);
		if (procIndexValue != null) {
			ckcMetric.setStabilityComment(procIndexValue.getErrorText());
		}

		// Flagged category
		procIndexValue = dbProccIndex.getProcIndexValue(50214);
		if (procIndexValue != null && procIndexValue.isNumeric()) {
			ckcMetric.setFlaggedCat((short)procIndexValue.getValue());
		}

		// Cpk Target
		procIndexValue = dbProccIndex.getProcIndexValue(50215);
		if (procIndexValue != null && procIndexValue.isNumeric()) {
			ckcMetric.setCpkTarget(procIndexValue.getValue());
		}

		// Criticality
		procIndexValue = dbProccIndex.getProcIndexValue(50216);
		if (procIndexValue != null){
			ckcMetric.setCriticality(procIndexValue.getErrorText());
		}

		// % violations limit
		procIndexValue = dbProccIndex.getProcIndexValue(50217);
		if (procIndexValue != null && procIndexValue.isNumeric()) {
			ckcMetric.setPctViolLimit(procIndexValue.getValue());
		}
	}

	/**
	 * Fills the metrics with the ckc details
	 * @param ckcMetric DbCKCMetrics object about the ckc statistics
	 */
	private void fillCkcDetails(DbCKCMetrics ckcMetric) {
		// The collection frequency category stored is the new one, the same value tested by the
		// notification check in call.
		ckcMetric.setUpdateCase(ckc.getUpdateCase());
		ckcMetric.setCollFreqCat(ckc.getNewCollFrequencyCat());
		// The metrics keep a reference to the CKC itself, not a copy of its fields.
		ckcMetric.setCkc(ckc);
		ckcMetric.setOldestDate(ckc.getFirstSampleDate());
		ckcMetric.setOldestId(ckc.getFirstSampleId());
		ckcMetric.setNewestDate(ckc.getLastSampleDate());
		ckcMetric.setNewestId(ckc.getLastSampleId());
		ckcMetric.setOldestDateCpk(ckc.getFirstSampleCpkDate());
		ckcMetric.setOldestIdCpk(ckc.getFirstSampleCpkId());
	}

	/**
	 * Extracts the violations from the violations query result
	 * and pushes each violation to the parent channel
	 * @param result violations query result
	 * @throws SQLException
	 */
	private void setViolations(ResultSet result) throws SQLException {
		// Builds one DbViolations per row and adds it to the CKC's channel; the result set is
		// consumed to its end, and the caller closes it.
		while (result.next()) {
			DbViolations violation = new DbViolations();
			violation.setCkcId(result.getInt("CKC_ID"));
			violation.setSampleId(result.getLong("SAMPLE_ID"));
			violation.setValTypeId(result.getInt("VAL_TYPE_ID"));
			violation.setPrioViolation(result.getString("PRIO_VIOLATION"));
			Timestamp timestamp = result.getTimestamp("SAMPLE_DATE");
			// SQL NULL timestamps become null dates; other values are converted to java.util.Date
			// through their millisecond time.
			violation.setSampleDate((timestamp != null) ? new Date(timestamp.getTime()) : null );
			violation.setParameterName(result.getString("PARAMETER_NAME"));
			violation.setChannel(ckc.getChannel());
			violation.setCaIdSelected(result.getInt("CA_ID_SELECTED"));
			violation.setViolComment(result.getString("VIOL_COMMENT"));
			violation.setViolCommentFlag(result.getString("VIOL_COMMENT_FLAG"));
			timestamp = result.getTimestamp("VIOL_COMMENT_DATE");
			violation.setViolCommentDate((timestamp != null) ? new Date(timestamp.getTime()) : null );
			violation.setSpcComIntern(result.getString("SPC_COM_INTERN"));
			violation.setSpcFlagIntern(result.getString("SPC_FLAG_INTERN"));
			violation.setSpcComExtern(result.getString("SPC_COM_EXTERN"));
			violation.setSpcFlagExtern(result.getString("SPC_FLAG_EXTERN"));
			violation.setExval00(result.getString("EXVAL_00"));
			violation.setExval01(result.getString("EXVAL_01"));
			violation.setExval02(result.getString("EXVAL_02"));
			violation.setExval03(result.getString("EXVAL_03"));
			violation.setExval04(result.getString("EXVAL_04"));
			violation.setExval05(result.getString("EXVAL_05"));
			violation.setExval06(result.getString("EXVAL_06"));
			violation.setExval07(result.getString("EXVAL_07"));
			violation.setExval08(result.getString("EXVAL_08"));
			violation.setExval09(result.getString("EXVAL_09"));
			violation.setExval10(result.getString("EXVAL_10"));
			violation.setExval11(result.getString("EXVAL_11"));
			violation.setExval12(result.getString("EXVAL_12"));
			violation.setExval13(result.getString("EXVAL_13"));
			violation.setExval14(result.getString("EXVAL_14"));
			violation.setExval15(result.getString("EXVAL_15"));
			violation.setExval16(result.getString("EXVAL_16"));
			violation.setExval17(result.getString("EXVAL_17"));
			violation.setExval18(result.getString("EXVAL_18"));
			violation.setExval19(result.getString("EXVAL_19"));
			violation.setDaval00(result.getString("DAVAL_00"));
			violation.setDaval01(result.getString("DAVAL_01"));
			violation.setDaval02(result.getString("DAVAL_02"));
			violation.setDaval03(result.getString("DAVAL_03"));
			violation.setDaval04(result.getString("DAVAL_04"));
			violation.setDaval05(result.getString("DAVAL_05"));
			violation.setDaval06(result.getString("DAVAL_06"));
			violation.setDaval07(result.getString("DAVAL_07"));
			violation.setDaval08(result.getString("DAVAL_08"));
			violation.setDaval09(result.getString("DAVAL_09"));
			violation.setDaval10(result.getString("DAVAL_10"));
			violation.setDaval11(result.getString("DAVAL_11"));
			violation.setDaval12(result.getString("DAVAL_12"));
			violation.setDaval13(result.getString("DAVAL_13"));
			violation.setDaval14(result.getString("DAVAL_14"));
			violation.setDaval15(result.getString("DAVAL_15"));
			violation.setDaval16(result.getString("DAVAL_16"));
			violation.setDaval17(result.getString("DAVAL_17"));
			violation.setDaval18(result.getString("DAVAL_18"));
			violation.setDaval19(result.getString("DAVAL_19"));
			// The below conditional is necessary to keep the numerical value null when there
			// is no content with the column
			Object ob = result.getObject("EXT_MAX");
			// JDBC getDouble and getInt return 0 for SQL NULL, so each numeric column is first
			// checked with getObject; otherwise an empty column would be stored as 0.
			if (ob!=null) {
				violation.setExtMax(result.getDouble("EXT_MAX"));
			}
			ob = result.getObject("EXT_MIN");
			if (ob!=null) {
				violation.setExtMin(result.getDouble("EXT_MIN"));
			}
			ob = result.getObject("EXT_SIGMA");
			if (ob!=null) {
				violation.setExtSigma(result.getDouble("EXT_SIGMA"));
			}
			ob = result.getObject("EXT_MV");
			if (ob!=null) {
				violation.setExtMean(result.getDouble("EXT_MV"));
			}
			ob = result.getObject("EXT_SAMPLE_SIZE");
			if (ob!=null) {
				violation.setExtSampleSize(result.getInt("EXT_SAMPLE_SIZE"));
			}
			ob = result.getObject("SPEC_LOWER");
			if (ob!=null) {
				violation.setSpecLsl(result.getDouble("SPEC_LOWER"));
			}
			ob = result.getObject("SPEC_TARGET");
			if (ob!=null) {
				violation.setSpecTarget(result.getDouble("SPEC_TARGET"));
			}
			ob = result.getObject("SPEC_UPPER");
			if (ob!=null) {
				violation.setSpecUsl(result.getDouble("SPEC_UPPER"));
			}
			ob = result.getObject("EXT_MV_UCL");
			if (ob!=null) {
				violation.setExtMvUcl(result.getDouble("EXT_MV_UCL"));
			}
			ob = result.getObject("EXT_MV_CENTER");
			if (ob!=null) {
				violation.setExtMvCenter(result.getDouble("EXT_MV_CENTER"));
			}
			ob = result.getObject("EXT_MV_LCL");
			if (ob!=null) {
				violation.setExtMvLcl(result.getDouble("EXT_MV_LCL"));
			}
			ob = result.getObject("EXT_RAW_UCL");
			if (ob!=null) {
				violation.setExtRawUcl(result.getDouble("EXT_RAW_UCL"));
			}
			ob = result.getObject("EXT_RAW_CENTER");
			if (ob!=null) {
				violation.setExtRawCenter(result.getDouble("EXT_RAW_CENTER"));
			}
			ob = result.getObject("EXT_RAW_LCL");
			if (ob!=null) {
				violation.setExtRawLcl(result.getDouble("EXT_RAW_LCL"));
			}
			ob = result.getObject("EXT_SIGMA_UCL");
			if (ob!=null) {
				violation.setExtSigmaUcl(result.getDouble("EXT_SIGMA_UCL"));
			}
			ob = result.getObject("EXT_SIGMA_CENTER");
			if (ob!=null) {
				violation.setExtSigmaCenter(result.getDouble("EXT_SIGMA_CENTER"));
			}
			ob = result.getObject("EXT_SIGMA_LCL");
			if (ob!=null) {
				violation.setExtSigmaLcl(result.getDouble("EXT_SIGMA_LCL"));
			}
			ob = result.getObject("EXT_RANGE_UCL");
			if (ob!=null) {
				violation.setExtRangeUcl(result.getDouble("EXT_RANGE_UCL"));
			}
			ob = result.getObject("EXT_RANGE_CENTER");
			if (ob!=null) {
				violation.setExtRangeCenter(result.getDouble("EXT_RANGE_CENTER"));
			}
			ob = result.getObject("EXT_RANGE_LCL");
			if (ob!=null) {
				violation.setExtRangeLcl(result.getDouble("EXT_RANGE_LCL"));
			}
			// push the sample violations to the parent channel
			ckc.getChannel().addViolation(violation);
		}
	}

	/**
	 * Builds violations from data already held in the samples and adds them to the channel; a null
	 * sample array adds nothing.
	 */
	private void fillViolationFromBlob(DbSample [] dbSamples)
	{
		if(dbSamples == null)
			return;


		// Each sample gives one violation per entry in its value-type id array, and samples with a
		// null array are skipped.
		for(DbSample sample : dbSamples)
		{
			int[] valTypeIds = sample.getValTypeId();

			int valTypeNo = 0;
			if (valTypeIds!=null)
			{
				valTypeNo = valTypeIds.length;
			}
			else
			{
				// no violations, nothing to do.
				continue;
			}

			for(int i = 0; i < valTypeNo; i++)
			{

				DbViolations violation = new DbViolations();

				violation.setCkcId(ckc.getCkcId());
				violation.setSampleId(sample.getStatSample().getId());
				violation.setValTypeId(valTypeIds[i]);
				// The priority array is read at the same index as the value-type id, so the two
				// arrays are treated as parallel.
				violation.setPrioViolation(sample.getPrioViol()[i]);

				// Sample and comment dates are stored as milliseconds, so each is wrapped in a new
				// Date.
				violation.setSampleDate(new Date(sample.getSampleDate()));

				violation.setParameterName(ckc.getChannel().getParameterName());

				violation.setChannel(ckc.getChannel());

				violation.setCaIdSelected(sample.getCaIdSelected());

				violation.setViolComment(sample.getViolComment());

				violation.setViolCommentFlag(sample.getViolCommentFlag());

				violation.setViolCommentDate(new Date(sample.getViolDate()));

				violation.setSpcComIntern(sample.getSpcComIntern());

				violation.setSpcFlagIntern(sample.getSpcFlagIntern());

				violation.setSpcComExtern(sample.getSpcComExtern());

				violation.setSpcFlagExtern(sample.getSpcFlagExtern());

				// Up to 20 extra keys fill slots Exval00 to Exval19 in order. Example: 3 keys set
				// Exval00 to Exval02 and leave the rest unset; keys past the twentieth are
				// ignored.
				String[] exKeys = sample.getExKeys();
				int index = 0;
				if(index < exKeys.length)
					violation.setExval00(exKeys[index++]);
				if(index < exKeys.length)
					violation.setExval01(exKeys[index++]);
				if(index < exKeys.length)
					violation.setExval02(exKeys[index++]);
				if(index < exKeys.length)
					violation.setExval03(exKeys[index++]);
				if(index < exKeys.length)
					violation.setExval04(exKeys[index++]);
				if(index < exKeys.length)
					violation.setExval05(exKeys[index++]);
				if(index < exKeys.length)
					violation.setExval06(exKeys[index++]);
				if(index < exKeys.length)
					violation.setExval07(exKeys[index++]);
				if(index < exKeys.length)
					violation.setExval08(exKeys[index++]);
				if(index < exKeys.length)
					violation.setExval09(exKeys[index++]);
				if(index < exKeys.length)
					violation.setExval10(exKeys[index++]);
				if(index < exKeys.length)
					violation.setExval11(exKeys[index++]);
				if(index < exKeys.length)
					violation.setExval12(exKeys[index++]);
				if(index < exKeys.length)
					violation.setExval13(exKeys[index++]);
				if(index < exKeys.length)
					violation.setExval14(exKeys[index++]);
				if(index < exKeys.length)
					violation.setExval15(exKeys[index++]);
				if(index < exKeys.length)
					violation.setExval16(exKeys[index++]);
				if(index < exKeys.length)
					violation.setExval17(exKeys[index++]);
				if(index < exKeys.length)
					violation.setExval18(exKeys[index++]);
				if(index < exKeys.length)
					violation.setExval19(exKeys[index++]);

				// The data keys fill Daval00 to Daval19 the same way, with the index reset to 0.
				String[] datKeys = sample.getDatKeys();
				index = 0;
				if(index < datKeys.length)
					violation.setDaval00(datKeys[index++]);
				if(index < datKeys.length)
					violation.setDaval01(datKeys[index++]);
				if(index < datKeys.length)
                    violation.setDaval02(datKeys[index++]);
    	        if(index < datKeys.length)
                    violation.setDaval03(datKeys[index++]);
    	        if(index < datKeys.length)
                    violation.setDaval04(datKeys[index++]);
                if(index < datKeys.length)
                    violation.setDaval05(datKeys[index++]);
                if(index < datKeys.length)
                    violation.setDaval06(datKeys[index++]);
                if(index < datKeys.length)
                    violation.setDaval07(datKeys[index++]);
                if(index < datKeys.length)
                    violation.setDaval08(datKeys[index++]);
                if(index < datKeys.length)
                    violation.setDaval09(datKeys[index++]);
                if(index < datKeys.length)
                    violation.setDaval10(datKeys[index++]);
                if(index < datKeys.length)
                    violation.setDaval11(datKeys[index++]);
                if(index < datKeys.length)
                    violation.setDaval12(datKeys[index++]);
                if(index < datKeys.length)
                    violation.setDaval13(datKeys[index++]);
                if(index < datKeys.length)
                    violation.setDaval14(datKeys[index++]);
                if(index < datKeys.length)
                    violation.setDaval15(datKeys[index++]);
                if(index < datKeys.length)
                    violation.setDaval16(datKeys[index++]);
                if(index < datKeys.length)
                    violation.setDaval17(datKeys[index++]);
                if(index < datKeys.length)
                    violation.setDaval18(datKeys[index++]);
                if(index < datKeys.length)
                    violation.setDaval19(datKeys[index++]);


				// Unlike setViolations, every numeric field here is set directly from the sample,
				// without a null check.
				violation.setExtMax(sample.getStatSample().getMax());
				violation.setExtMin(sample.getStatSample().getMin());
				violation.setExtSigma(sample.getStatSample().getSigma());
				violation.setExtMean(sample.getStatSample().getMean());
				violation.setExtSampleSize(sample.getStatSample().getSampleSize());
				violation.setSpecLsl(sample.getSpecLower());
				violation.setSpecTarget(sample.getSpecTarget());
				violation.setSpecUsl(sample.getSpecUpper());
				violation.setExtMvUcl(sample.getExtMvUcl());
				violation.setExtMvCenter(sample.getExtMvCenter());
				violation.setExtMvLcl(sample.getExtMvLcl());
				violation.setExtRawUcl(sample.getExtRawUcl());
				violation.setExtRawCenter(sample.getExtRawCenter());
				violation.setExtRawLcl(sample.getExtRawLcl());
				violation.setExtSigmaUcl(sample.getExtSUcl());
				violation.setExtSigmaCenter(sample.getExtSCenter());
				violation.setExtSigmaLcl(sample.getExtSLcl());
				violation.setExtRangeUcl(sample.getExtRUcl());
				violation.setExtRangeCenter(sample.getExtRCenter());
				violation.setExtRangeLcl(sample.getExtRLcl());

				// Every violation from this sample is added to the same channel as the database
				// violations.
				ckc.getChannel().addViolation(violation);
			}
		}
	}

	/**
	 * Returns true when every sample has the internal flag "Y", the external flag "Y", or an XPI
	 * tag effect; a null array returns false.
	 */
	private static boolean isAllSamplesFlagged(DbSample [] dbSamples) {
		if (dbSamples == null) {
			return false;
		}

		// all samples are flagged if each sample is flagged internally,
		// externally or by an XPI tag

		int flags = 0;

		// Short-circuit evaluation means hasXPITagEffect is called only when neither flag string
		// equals "Y".
		for (int i = 0; i < dbSamples.length; i++) {
			// check the flags first to avoid the expense of
			// "hasXPITagEffect"
			if (
					(Y_FLAG.equals(dbSamples[i].getSpcFlagIntern())) ||
					(Y_FLAG.equals(dbSamples[i].getSpcFlagExtern())) ||
					(dbSamples[i].hasXPITagEffect())
				) {
				flags++;
			}
		}

		// An empty array gives 0 == 0, so it counts as all flagged.
		return  flags == dbSamples.length;
	}

	/**
	 * Counts the samples inside the time window, but at least the configured minimum; call uses it
	 * only when every sample is flagged, so the count equals the number flagged. It returns null
	 * when the count is 0.
	 */
	private Short getNumFlagged(DbSample [] dbSamples) {
		// expressed in milliseconds
		long tW = ckc.getChannel().getDbParameters().getDbTimeWindow()*HOUR_IN_MSEC;
		// the minimum number of samples
		int kMin = ckc.getChannel().getDbParameters().getDbMinSamples();

		// if there are no hours as time window then all the samples are considered
		if (tW == 0) {
			// With a zero-hour window, every sample counts, so the result is the array length cast
			// to short, including 0 for an empty array.
			return (short)dbSamples.length;
		}

		// The window is measured back from the CKC's last sample date, with tW = hours *
		// 3,600,000. Example: 24 hours gives 86,400,000 ms.
		int noDbSamples = dbSamples.length;
		short numFlag = 0;
		// calculate start of "time window" from last sample since
		// this is the one already read in the samples list
		long currentTime = ckc.getLastSampleDate().getTime();

		for (int i = 0; i < noDbSamples; i++) {
			// Samples dated at or after the window start always count, even when they follow
			// samples outside the window.
			if (dbSamples[i].getSampleDate()>= currentTime - tW) {
				numFlag++;
			} else {
				// if the number of samples in the list already reached the minimum
				// a new number flagged can be defined at this moment
				if (numFlag >= kMin) {
					// Example with kMin 5: three samples inside the window give 3, the next two
					// outside raise the count to 5, and the sixth stops the loop, so 5 is
					// returned.
					break;
				}
				// otherwise add up the new sample by incrementing the number
				// of flagged samples
				numFlag++;
			}
		}

		// A zero count becomes null rather than 0, so setNumFlagged receives null.
		return (numFlag>0) ? numFlag : null;
	}
}
