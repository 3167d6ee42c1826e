/*
 * Annotates the samples of a wrapped chart data source's "STAT" row with the names of the
 * control-chart rules each sample breaks. checkWERules runs on construction and again on every
 * change event. It reads each sample's statistics and control limits, walks the unflagged samples
 * in order while keeping run and trend counters, and appends one text per violation to a table
 * keyed by sample id. getDataRow("STAT") then returns a row of wrapper points. These answer the
 * WE_TEXT and HAS_WE_VIOL keys from that table and pass every other key to the wrapped sample.
 */
package com.talriro.chart.spc.filter;

import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.base.DataPointHolder;
import com.talriro.chart.base.DataRowHolder;
import com.talriro.chart.base.DataSourceHolder;
import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.base.IDataRow;
import com.talriro.chart.base.IDataSource;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.gui.LocalWERules;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.MovingCLKey;
import com.talriro.chart.spc.keys.MovingKey;
import com.talriro.chart.spc.keys.StatisticCLKey;
import com.talriro.chart.spc.keys.StatisticKey;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.space.common.ValuationConstants;

import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * This filter adds information about WE Rules with a filtered
 * data set.
 */
public final class WEDataSource
extends DataSourceHolder
{
  /**
   * Class log4j logger. Use this attribute for log messages but
   * <b>never</b> use <code>System.out.println()</code>.
   */
  private static final Logger logger =
    Logger.getLogger(WEDataSource.class);

  /**
   * Violation texts keyed by each sample's SAMPLE_ID value. checkWERules replaces the table on
   * each run, and every WEDPHolder reads it through the enclosing instance, so all wrappers see
   * the latest table.
   */
  private Hashtable<Long, String> htWEText;

  /**
   * One wrapper per STAT sample, at the same index as the sample in the underlying row.
   */
  private WEDPHolder[] weDPHolders;


  /**
   * Underlying STAT row as read by the last checkWERules run.
   */
  private IDataRow drStat;

  /**
   * Row returned for "STAT"; it serves the wrappers in weDPHolders instead of the raw samples.
   */
  private WEDRHolder drStatHolder;

  /**
   * Source of the active rules and their parameters, also passed to ValuationConstants getName to
   * build each violation text.
   */
  private SpcChartSetup setup;

  public WEDataSource(IDataSource ds, SpcChartSetup theSetup)
  {
    super(ds);
    // setup must be assigned before checkWERules, which reads the rule settings from it on its
    // first line.
    setup = theSetup;
    checkWERules();
  }

  /**
   * Rebuilds all violation texts from scratch. It first copies values into arrays, then seeds the
   * counters from the first unflagged sample, then checks every later unflagged sample against the
   * active run, trend, lower-limit and upper-limit rules.
   */
  public void checkWERules()
  {
	// Start time for the duration logged at info level at the end.
	long start = System.currentTimeMillis();
    LocalWERules weDates = setup.getWERules();

    // The wrapped source must provide a "STAT" row; its count fixes the size of every array below.
    drStat = dataSource.getDataRow("STAT");
    int nrSamples = drStat.getCount();

    // Measured values per sample, read once so the rule loops below only index arrays.
    Double[] mean = new Double[nrSamples];
    Double[] s = new Double[nrSamples];
    Double[] r = new Double[nrSamples];
    Double[] ewma_m = new Double[nrSamples];
    Double[] ewma_s = new Double[nrSamples];
    Double[] ewma_r = new Double[nrSamples];
    Double[] ma = new Double[nrSamples];
    Double[] ms = new Double[nrSamples];

    // Control limits per sample, filled in the first loop; an entry stays null when the sample has
    // neither the calculated nor the plain limit.
    Double[] s_ucl = new Double[nrSamples];
    Double[] s_lcl = new Double[nrSamples];
    Double[] s_center = new Double[nrSamples];

    Double[] r_ucl = new Double[nrSamples];
    Double[] r_lcl = new Double[nrSamples];
    Double[] r_center = new Double[nrSamples];

    Double[] mean_ucl = new Double[nrSamples];
    Double[] mean_lcl = new Double[nrSamples];
    Double[] mean_center = new Double[nrSamples];

    Double[] ewma_m_ucl = new Double[nrSamples];
    Double[] ewma_m_lcl = new Double[nrSamples];
    Double[] ewma_m_center = new Double[nrSamples];

    Double[] ewma_s_ucl = new Double[nrSamples];
    Double[] ewma_s_lcl = new Double[nrSamples];
    Double[] ewma_s_center = new Double[nrSamples];

    Double[] ewma_r_ucl = new Double[nrSamples];
    Double[] ewma_r_lcl = new Double[nrSamples];
    Double[] ewma_r_center = new Double[nrSamples];

    Double[] ma_ucl = new Double[nrSamples];
    Double[] ma_lcl = new Double[nrSamples];
    Double[] ma_center = new Double[nrSamples];

    Double[] ms_ucl = new Double[nrSamples];
    Double[] ms_lcl = new Double[nrSamples];
    Double[] ms_center = new Double[nrSamples];

    weDPHolders = new WEDPHolder[nrSamples];

    for(int i = 0; i < nrSamples; i++)
    {
      // Every STAT point must be an SpcSample, or the cast throws ClassCastException.
      SpcSample sample = (SpcSample)drStat.getDataPoint(i);

      mean[i] = (Double)sample.get(StatisticKey.MV);
      s[i] = (Double)sample.get(StatisticKey.SV);
      r[i] = (Double)sample.get(StatisticKey.RV);
      ewma_m[i] = (Double)sample.get(MovingKey.EWMA_MEAN);
      ewma_s[i] = (Double)sample.get(MovingKey.EWMA_S);
      ewma_r[i] = (Double)sample.get(MovingKey.EWMA_R);
      ma[i] = (Double)sample.get(MovingKey.MA);
      ms[i] = (Double)sample.get(MovingKey.MS);

      // The CALC_ limit wins whenever it is non-null; otherwise the plain limit is used. The same
      // choice is made for every limit below.
      mean_ucl[i] = sample.get(StatisticCLKey.CALC_MEAN_UPPER) != null ? (Double)sample.get(StatisticCLKey.CALC_MEAN_UPPER) : (Double)sample.get(StatisticCLKey.MEAN_UPPER);
      mean_lcl[i] = sample.get(StatisticCLKey.CALC_MEAN_LOWER) != null ?(Double)sample.get(StatisticCLKey.CALC_MEAN_LOWER) : (Double)sample.get(StatisticCLKey.MEAN_LOWER);
      mean_center[i] = sample.get(StatisticCLKey.CALC_MEAN_CENTER) != null ?(Double)sample.get(StatisticCLKey.CALC_MEAN_CENTER) : (Double)sample.get(StatisticCLKey.MEAN_CENTER);

      s_ucl[i] = sample.get(StatisticCLKey.CALC_SIGMA_UPPER)  != null ? (Double)sample.get(StatisticCLKey.CALC_SIGMA_UPPER) : (Double)sample.get(StatisticCLKey.SIGMA_UPPER);
      s_lcl[i] = sample.get(StatisticCLKey.CALC_SIGMA_LOWER) != null ? (Double)sample.get(StatisticCLKey.CALC_SIGMA_LOWER) : (Double)sample.get(StatisticCLKey.SIGMA_LOWER);
      s_center[i] = sample.get(StatisticCLKey.CALC_SIGMA_CENTER) != null ? (Double)sample.get(StatisticCLKey.CALC_SIGMA_CENTER) : (Double)sample.get(StatisticCLKey.SIGMA_CENTER);

      r_ucl[i] = sample.get(StatisticCLKey.CALC_RANGE_UPPER) != null ? (Double)sample.get(StatisticCLKey.CALC_RANGE_UPPER) : (Double)sample.get(StatisticCLKey.RANGE_UPPER);
      r_lcl[i] = sample.get(StatisticCLKey.CALC_RANGE_LOWER) != null ?(Double)sample.get(StatisticCLKey.CALC_RANGE_LOWER) : (Double)sample.get(StatisticCLKey.RANGE_LOWER);
      r_center[i] = sample.get(StatisticCLKey.CALC_RANGE_CENTER) != null ?(Double)sample.get(StatisticCLKey.CALC_RANGE_CENTER) : (Double)sample.get(StatisticCLKey.RANGE_CENTER);

      ewma_m_ucl[i] = sample.get(MovingCLKey.CALC_EWMA_MEAN_UPPER) !=null ? (Double)sample.get(MovingCLKey.CALC_EWMA_MEAN_UPPER) : (Double)sample.get(MovingCLKey.EWMA_MEAN_UPPER);
      ewma_m_lcl[i] = sample.get(MovingCLKey.CALC_EWMA_MEAN_LOWER) !=null ? (Double)sample.get(MovingCLKey.CALC_EWMA_MEAN_LOWER) : (Double)sample.get(MovingCLKey.EWMA_MEAN_LOWER);
      ewma_m_center[i] = sample.get(MovingCLKey.CALC_EWMA_MEAN_CENTER) !=null ? (Double)sample.get(MovingCLKey.CALC_EWMA_MEAN_CENTER) : (Double)sample.get(MovingCLKey.EWMA_MEAN_CENTER);

      ewma_s_ucl[i] = (Double)sample.get(MovingCLKey.CALC_EWMA_SIGMA_UPPER) != null ?(Double)sample.get(MovingCLKey.CALC_EWMA_SIGMA_UPPER) : (Double)sample.get(MovingCLKey.EWMA_SIGMA_UPPER);
      ewma_s_lcl[i] = sample.get(MovingCLKey.CALC_EWMA_SIGMA_LOWER) !=null ? (Double)sample.get(MovingCLKey.CALC_EWMA_SIGMA_LOWER) : (Double)sample.get(MovingCLKey.EWMA_SIGMA_LOWER);
      ewma_s_center[i] = sample.get(MovingCLKey.CALC_EWMA_SIGMA_CENTER) != null ? (Double)sample.get(MovingCLKey.CALC_EWMA_SIGMA_CENTER) : (Double)sample.get(MovingCLKey.EWMA_SIGMA_CENTER);

      ewma_r_ucl[i] = sample.get(MovingCLKey.CALC_EWMA_RANGE_UPPER) != null ?  (Double)sample.get(MovingCLKey.CALC_EWMA_RANGE_UPPER) : (Double)sample.get(MovingCLKey.EWMA_RANGE_UPPER);
      ewma_r_lcl[i] = sample.get(MovingCLKey.CALC_EWMA_RANGE_LOWER) != null ? (Double)sample.get(MovingCLKey.CALC_EWMA_RANGE_LOWER) : (Double)sample.get(MovingCLKey.EWMA_RANGE_LOWER);
      ewma_r_center[i] = sample.get(MovingCLKey.CALC_EWMA_RANGE_CENTER) != null ? (Double)sample.get(MovingCLKey.CALC_EWMA_RANGE_CENTER) : (Double)sample.get(MovingCLKey.EWMA_RANGE_CENTER);

      ma_ucl[i] = sample.get(MovingCLKey.CALC_MA_UPPER) != null ?  (Double)sample.get(MovingCLKey.CALC_MA_UPPER) : (Double)sample.get(MovingCLKey.MA_UPPER);
      ma_lcl[i] = sample.get(MovingCLKey.CALC_MA_LOWER) != null ?  (Double)sample.get(MovingCLKey.CALC_MA_LOWER) : (Double)sample.get(MovingCLKey.MA_LOWER);
      ma_center[i] = sample.get(MovingCLKey.CALC_MA_CENTER) != null ?   (Double)sample.get(MovingCLKey.CALC_MA_CENTER) : (Double)sample.get(MovingCLKey.MA_CENTER);

      ms_ucl[i] = sample.get(MovingCLKey.CALC_MS_UPPER) != null ? (Double)sample.get(MovingCLKey.CALC_MS_UPPER) : (Double)sample.get(MovingCLKey.MS_UPPER);
      ms_lcl[i] = sample.get(MovingCLKey.CALC_MS_LOWER) != null ? (Double)sample.get(MovingCLKey.CALC_MS_LOWER) : (Double)sample.get(MovingCLKey.MS_LOWER);
      ms_center[i] = sample.get(MovingCLKey.CALC_MS_CENTER) != null ?  (Double)sample.get(MovingCLKey.CALC_MS_CENTER) : (Double)sample.get(MovingCLKey.MS_CENTER);

      // Wrappers are created before any text is appended, so appendWEText can look up each
      // sample's id through its wrapper.
      weDPHolders[i] = new WEDPHolder(sample);
    }

    // A fresh table discards all texts from the previous run before new ones are added.
    htWEText = new Hashtable<Long, String>();
    drStatHolder = new WEDRHolder(drStat, weDPHolders);

    int indexSampleValid = 0;

    // Placeholder only; the search below overwrites it with the first unflagged mean before any
    // trend comparison.
    double oldValidValue = -1;

    int i = 0;
    for(i = 0; i < nrSamples; i++)
    {
      // A sample counts as valid when it has no FLAGGED value; the loop stops at the first one.
      if(weDPHolders[i].get(DpKey.FLAGGED) == null) // not excluded
      {
        indexSampleValid = i;
        oldValidValue = mean[i];
        break;
      }
    }

    // Reached when there are no samples or all are flagged. The new empty table and row holder
    // stay in place, so no sample reports a violation.
    if(i == nrSamples)
      return;


    // Counts of consecutive unflagged samples above (high) or below (low) the centre line.
    int highM = 0;
    int lowM = 0;
    int highS = 0;
    int highR = 0;
    int highMS = 0;

    // first sample:

    if(weDates.isActive(LocalWERules.WE_RUN)) // Run rules
    {
      // The first valid sample only seeds the run counters; run texts are checked from the next
      // valid sample on. So even a run length of 1 never marks this first sample.
      if(mean_center[indexSampleValid] != null)
      {
        if(mean[indexSampleValid] > mean_center[indexSampleValid])
        {

          // Going above the centre line resets the below counter, and the reverse; a value equal
          // to the centre changes neither counter.
          highM++;
          lowM = 0;
        }
        else if(mean[indexSampleValid] < mean_center[indexSampleValid])
        {
          lowM++;
          highM = 0;
        }
      }

      // For s, r and ms only upward runs are counted.
      if(s_center[indexSampleValid] != null)
      {
        if(s[indexSampleValid] > s_center[indexSampleValid])
          highS++;
      }

      if(r_center[indexSampleValid] != null)
      {
        if(r[indexSampleValid] > r_center[indexSampleValid])
          highR++;
      }

      if(ms_center[indexSampleValid] != null)
      {
        if(ms[indexSampleValid] > ms_center[indexSampleValid])
          highMS++;
      }
    }

    // Limit checks for the first valid sample, identical to those in the main loop; comparisons
    // are strict, so a value equal to a limit is no violation.
    if(weDates.isActive(LocalWERules.WE_LCLVIOLATION)) // lcl violations
    {
      if(mean_lcl[indexSampleValid] != null)
      {
        if(mean[indexSampleValid] < mean_lcl[indexSampleValid])
          weDPHolders[indexSampleValid].appendWEText(ValuationConstants.C_MV_LCL.getName(setup));
      }

      if(r_lcl[indexSampleValid] != null)
      {
        if(r[indexSampleValid] < r_lcl[indexSampleValid])
          weDPHolders[indexSampleValid].appendWEText(ValuationConstants.C_RANGE_LCL.getName(setup));
      }
      if(s_lcl[indexSampleValid] != null)
      {
        if(s[indexSampleValid] < s_lcl[indexSampleValid])
          weDPHolders[indexSampleValid].appendWEText(ValuationConstants.C_SIGMA_LCL.getName(setup));
      }

      if(ewma_m_lcl[indexSampleValid] != null)
      {
        if(ewma_m[indexSampleValid] < ewma_m_lcl[indexSampleValid])
          weDPHolders[indexSampleValid].appendWEText(ValuationConstants.C_EWMA_MV_LCL.getName(setup));
      }

      if(ewma_s_lcl[indexSampleValid] != null)
      {
        if(ewma_s[indexSampleValid] < ewma_s_lcl[indexSampleValid])
          weDPHolders[indexSampleValid].appendWEText(ValuationConstants.C_EWMA_S_LCL.getName(setup));
      }

      if(ewma_r_lcl[indexSampleValid] != null)
      {
        if(ewma_r[indexSampleValid] < ewma_r_lcl[indexSampleValid])
          weDPHolders[indexSampleValid].appendWEText(ValuationConstants.C_EWMA_R_LCL.getName(setup));
      }

      if(ma_lcl[indexSampleValid] != null)
      {
        if(ma[indexSampleValid] < ma_lcl[indexSampleValid])
          weDPHolders[indexSampleValid].appendWEText(ValuationConstants.C_MA_MV_LCL.getName(setup));
      }

      if(ms_lcl[indexSampleValid] != null)
      {
        if(ms[indexSampleValid] < ms_lcl[indexSampleValid])
          weDPHolders[indexSampleValid].appendWEText(ValuationConstants.C_MS_LCL.getName(setup));
      }

    }

    if(weDates.isActive(LocalWERules.WE_UCLVIOLATION)) // ucl violations
    {
      if(mean_ucl[indexSampleValid] != null)
      {
        if(mean[indexSampleValid] > mean_ucl[indexSampleValid])
          weDPHolders[indexSampleValid].appendWEText(ValuationConstants.C_MV_UCL.getName(setup));
      }

      if(r_ucl[indexSampleValid] != null)
      {
        if(r[indexSampleValid] > r_ucl[indexSampleValid])
          weDPHolders[indexSampleValid].appendWEText(ValuationConstants.C_RANGE_UCL.getName(setup));

      }

      if(s_ucl[indexSampleValid] != null)
      {
        if(s[indexSampleValid] > s_ucl[indexSampleValid])
          weDPHolders[indexSampleValid].appendWEText(ValuationConstants.C_SIGMA_UCL.getName(setup));
      }

      if(ewma_m_ucl[indexSampleValid] != null)
      {
        if(ewma_m[indexSampleValid] > ewma_m_ucl[indexSampleValid])
          weDPHolders[indexSampleValid].appendWEText(ValuationConstants.C_EWMA_MV_UCL.getName(setup));
      }

      if(ewma_s_ucl[indexSampleValid] != null)
      {
        if(ewma_s[indexSampleValid] > ewma_s_ucl[indexSampleValid])
          weDPHolders[indexSampleValid].appendWEText(ValuationConstants.C_EWMA_S_UCL.getName(setup));
      }

      if(ewma_r_ucl[indexSampleValid] != null)
      {
        if(ewma_r[indexSampleValid] > ewma_r_ucl[indexSampleValid])
          weDPHolders[indexSampleValid].appendWEText(ValuationConstants.C_EWMA_R_UCL.getName(setup));
      }

      if(ma_ucl[indexSampleValid] != null)
      {
        if(ma[indexSampleValid] > ma_ucl[indexSampleValid])
          weDPHolders[indexSampleValid].appendWEText(ValuationConstants.C_MA_MV_UCL.getName(setup));
      }

      if(ms_ucl[indexSampleValid] != null)
      {
        if(ms[indexSampleValid] > ms_ucl[indexSampleValid])
          weDPHolders[indexSampleValid].appendWEText(ValuationConstants.C_MS_UCL.getName(setup));
      }

    }

    int run_length = -1;

    // Trend counters start at 1 because the first value of a rising or falling sequence counts as
    // one step.
    int up = 1;
    int down = 1;

    int trend_length = -1;

    // Both parameters are read and unboxed even when their rules are inactive, so getParam must
    // return a non-null Integer for each.
    run_length = (Integer)weDates.getParam(LocalWERules.WE_RUN);
    trend_length = (Integer)weDates.getParam(LocalWERules.WE_TREND);

    // Continues with the samples after the first valid one, which were seeded above.
    for(i = indexSampleValid + 1; i < nrSamples; i++)
    {
      // A flagged sample is skipped without touching any counter or oldValidValue, so it neither
      // breaks nor extends a run or trend.
      if(weDPHolders[i].get(DpKey.FLAGGED) != null) // excluded
        continue;

      if(weDates.isActive(LocalWERules.WE_RUN)) // Run rules
      {

        if(mean_center[i] != null)
        {
          if(mean[i] > mean_center[i])
          {
            highM++;
            lowM = 0;

          }
          else if(mean[i] < mean_center[i])
          {
            lowM++;
            highM = 0;
          }

          // Example with run_length 7: seven consecutive means above the centre give highM = 7 at
          // the seventh sample, which gets the text. Every further sample above the centre also
          // gets it until the run ends.
          if(highM >= run_length)
            weDPHolders[i].appendWEText(ValuationConstants.C_RUN_UP.getName(setup));

          if(lowM >= run_length)
            weDPHolders[i].appendWEText(ValuationConstants.C_RUN_DOWN.getName(setup));
        }

        if(s_center[i] != null)
        {
          // A value equal to the centre keeps highS as it is, so the run continues over that
          // sample.
          if(s[i] > s_center[i])
            highS++;
          else if(s[i] < s_center[i])
            highS = 0;

          if(highS >= run_length)
            weDPHolders[i].appendWEText(ValuationConstants.C_S_RUN_UP.getName(setup));
        }

        if(r_center[i] != null)
        {
          if(r[i] > r_center[i])
            highR++;
          else if(r[i] < r_center[i])
            highR = 0;

          if(highR >= run_length)
            weDPHolders[i].appendWEText(ValuationConstants.C_R_RUN_UP.getName(setup));
        }

        if(ms_center[i] != null)
        {
          if(ms[i] > ms_center[i])
            highMS++;
          else if(ms[i] < ms_center[i])
            highMS = 0;

          if(highMS >= run_length)
            weDPHolders[i].appendWEText(ValuationConstants.C_MS_RUN_UP.getName(setup));
        }

      }


      // Trend compares each mean with the previous unflagged mean. Example with trend_length 6:
      // means 1,2,3,4,5,6 raise up from 1 to 6, so the sixth sample is marked TREND_UP. An equal
      // value resets both counters to 1.
      if(weDates.isActive(LocalWERules.WE_TREND)) // trend
      {
        if(oldValidValue < mean[i])
        {
          up++;
          down = 1;
        }
        else if(oldValidValue > mean[i])
        {
          down++;
          up = 1;
        }
        else
        {
          up = 1;
          down = 1;
        }

        if(up >= trend_length)
          weDPHolders[i].appendWEText(ValuationConstants.C_TREND_UP.getName(setup));

        if(down >= trend_length)
          weDPHolders[i].appendWEText(ValuationConstants.C_TREND_DOWN.getName(setup));

        // Updated only while the trend rule is active; oldValidValue is not read anywhere else.
        oldValidValue = mean[i];
      }

      // Lower-limit checks use strict less-than and skip any series whose limit is null for this
      // sample.
      if(weDates.isActive(LocalWERules.WE_LCLVIOLATION)) // lcl violations
      {
        if(mean_lcl[i] != null)
        {
          if(mean[i] < mean_lcl[i])
            weDPHolders[i].appendWEText(ValuationConstants.C_MV_LCL.getName(setup));

        }

        if(r_lcl[i] != null)
        {
          if(r[i] < r_lcl[i])
            weDPHolders[i].appendWEText(ValuationConstants.C_RANGE_LCL.getName(setup));

        }

        if(s_lcl[i] != null)
        {
          if(s[i] < s_lcl[i])
            weDPHolders[i].appendWEText(ValuationConstants.C_SIGMA_LCL.getName(setup));
        }


        if(ewma_m_lcl[i] != null)
        {
          if(ewma_m[i] < ewma_m_lcl[i])
            weDPHolders[i].appendWEText(ValuationConstants.C_EWMA_MV_LCL.getName(setup));
        }

        if(ewma_s_lcl[i] != null)
        {
          if(ewma_s[i] < ewma_s_lcl[i])
            weDPHolders[i].appendWEText(ValuationConstants.C_EWMA_S_LCL.getName(setup));
        }

        if(ewma_r_lcl[i] != null)
        {
          if(ewma_r[i] < ewma_r_lcl[i])
            weDPHolders[i].appendWEText(ValuationConstants.C_EWMA_R_LCL.getName(setup));
        }


        if(ma_lcl[i] != null)
        {
          if(ma[i] < ma_lcl[i])
            weDPHolders[i].appendWEText(ValuationConstants.C_MA_MV_LCL.getName(setup));
        }

        if(ms_lcl[i] != null)
        {
          if(ms[i] < ms_lcl[i])
            weDPHolders[i].appendWEText(ValuationConstants.C_MS_LCL.getName(setup));
        }

      }
      // Upper-limit checks use strict greater-than; one sample can collect several texts, one per
      // series above its limit.
      if(weDates.isActive(LocalWERules.WE_UCLVIOLATION)) // ucl violations
      {
        if(mean_ucl[i] != null)
        {
          if(mean[i] > mean_ucl[i])
            weDPHolders[i].appendWEText(ValuationConstants.C_MV_UCL.getName(setup));
        }

        if(r_ucl[i] != null)
        {
          if(r[i] > r_ucl[i])
            weDPHolders[i].appendWEText(ValuationConstants.C_RANGE_UCL.getName(setup));
        }

        if(s_ucl[i] != null)
        {
          if(s[i] > s_ucl[i])
            weDPHolders[i].appendWEText(ValuationConstants.C_SIGMA_UCL.getName(setup));
        }

        if(ewma_m_ucl[i] != null)
        {
          if(ewma_m[i] > ewma_m_ucl[i])
            weDPHolders[i].appendWEText(ValuationConstants.C_EWMA_MV_UCL.getName(setup));
        }

        if(ewma_s_ucl[i] != null)
        {
          if(ewma_s[i] > ewma_s_ucl[i])
            weDPHolders[i].appendWEText(ValuationConstants.C_EWMA_S_UCL.getName(setup));
        }

        if(ewma_r_ucl[i] != null)
        {
          if(ewma_r[i] > ewma_r_ucl[i])
            weDPHolders[i].appendWEText(ValuationConstants.C_EWMA_R_UCL.getName(setup));
        }


        if(ma_ucl[i] != null)
        {
          if(ma[i] > ma_ucl[i])
            weDPHolders[i].appendWEText(ValuationConstants.C_MA_MV_UCL.getName(setup));
        }

        if(ms_ucl[i] != null)
        {
          if(ms[i] > ms_ucl[i])
            weDPHolders[i].appendWEText(ValuationConstants.C_MS_UCL.getName(setup));
        }

      }

    }
    // The whole check is timed and logged at info level.
    long end = System.currentTimeMillis();
    if(logger.isInfoEnabled())
    	logger.info(end - start + "msec");
  }

  /**
   * @see com.talriro.chart.base.DataSourceHolder#getDataRow(java.lang.String)
   */
  @Override
  public IDataRow getDataRow(String rowName)
  {
    // Only the exact name "STAT" is redirected to the annotated row; every other row comes
    // unchanged from the parent holder.
    if(rowName.compareTo("STAT") == 0)
      return drStatHolder;
    else
      return super.getDataRow(rowName);
  }

  /**
   * @see com.talriro.chart.base.DataSourceHolder#dataSourceChanged(com.talriro.chart.base.ChDsChangeEvent)
   */
  @Override
  public void dataSourceChanged(ChDsChangeEvent e)
  {
    // Texts are recomputed before listeners are notified, so handlers that read the data see the
    // new texts.
    checkWERules();
    fireDataSourceChanged(e);
  }

  /**
   * Row that keeps the wrapped row's other behaviour but serves points from the wrapper array.
   */
  private static class WEDRHolder
  extends DataRowHolder
  {
    private IDataPoint[] lWEDPHolders;

    WEDRHolder(IDataRow dr, IDataPoint[] theWeDPHolders)
    {
      super(dr);
      lWEDPHolders = theWeDPHolders;
    }

    @Override
    public IDataPoint getDataPoint(int id)
    {
      // id indexes the wrapper array directly, so it must lie in 0..getCount()-1.
      return lWEDPHolders[id];
    }

    @Override
    public int getCount()
    {
      // The count is the wrapper array length, fixed to the sample count when this holder was
      // built.
      return lWEDPHolders.length;
    }
  }


  /**
   * Non-static so that it reads the enclosing instance's current htWEText.
   */
  private class WEDPHolder
  extends DataPointHolder
  {
    WEDPHolder(IDataPoint sample)
    {
      super(sample);
    }

    /**
     * Joins texts with a newline. Example: appending the C_MV_UCL name and then the C_TREND_UP
     * name stores "<first>\n<second>" under the sample's id. Samples that share a SAMPLE_ID share
     * one text.
     */
    public void appendWEText(String text_id)
    {
        String text2Appended = text_id;
        String newText;
        String oldText = htWEText.get(dataPoint.get(DpKey.SAMPLE_ID));
        if(oldText != null)
        {
          newText = oldText + "\n" + text2Appended;
        }
        else
        {
          newText = text2Appended;
        }
        // SAMPLE_ID must be a Long, or this cast throws ClassCastException.
        htWEText.put((Long)dataPoint.get(DpKey.SAMPLE_ID), newText);
    }

    @Override
    public Object get(Object key)
    {
      // The key matches either as the DpKey constant itself or as its getSpcK form.
      if(DpKey.WE_TEXT.getSpcK().equals(key) || key == DpKey.WE_TEXT)
      {
        return htWEText.get(dataPoint.get(DpKey.SAMPLE_ID));
      }
      else
      if(DpKey.HAS_WE_VIOL.getSpcK().equals(key) || key == DpKey.HAS_WE_VIOL)
      {
        // HAS_WE_VIOL gives Boolean.TRUE when a text exists and null otherwise, never
        // Boolean.FALSE.
        String weViolText = htWEText.get(dataPoint.get(DpKey.SAMPLE_ID));
        if(weViolText != null)
          return Boolean.TRUE;
        else
          return null;
      }
      else
        return dataPoint.get(key);
    }

    @Override
    public String toString()
    {
      // Shows the wrapped sample's id for logging and debugging.
      return "Sample Id = " + dataPoint.get(DpKey.SAMPLE_ID).toString();
    }
  }
}
