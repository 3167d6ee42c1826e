package com.talriro.space.navigator.offrk;

import com.talriro.caps.ServerConfig;
import com.talriro.caps.types.double_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.chart.base.DataSourceHolder;
import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.base.IDataRow;
import com.talriro.chart.base.IDataSource;
import com.talriro.space.core.Limit;
import com.talriro.chart.spc.NormConverter;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.filter.FFDataSource;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.MiscKey;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.chart.spc.keys.RawCLKey;
import com.talriro.chart.spc.keys.RawKey;
import com.talriro.chart.spc.keys.SpcConstants;
import com.talriro.chart.spc.keys.SpecKey;
import com.talriro.chart.spc.keys.StatisticCLKey;
import com.talriro.chart.spc.keys.StatisticKey;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.errcod.SimpleTextException;
import com.talriro.input.CamTextArea;
import com.talriro.jfc.utility.JButtonPanel;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.server.space.stat.ApplicationServer;
import com.talriro.space.CamDecimalFormat;
import com.talriro.space.core.LimitTable;
import com.talriro.space.common.ServerSettings;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataExkeyValueExclude;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.space.qr.data.DataQueryTemplate;
import com.talriro.space.qr.navigator.offrk.SpaceCKCQueryDataSource;
import com.talriro.space.qr.navigator.offrk.SpaceQueryDataSource;
import com.talriro.space.statcalc.CalcLimitsResult;
import com.talriro.space.statcalc.Context;
import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;
import org.omg.CORBA.DoubleHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.UserException;

public class SpaceCalculator {
	private static Logger log4j = Logger.getLogger(SpaceCalculator.class);
	/**
	 * key for calculation context getAdditionalData
	 */
	public static final Integer K_FIRST_SAMPLE_DATE = Integer.valueOf(-11);
	/**
	 * key for calculation context getAdditionalData
	 */
	public static final Integer K_LAST_SAMPLE_DATE = Integer.valueOf(-12);
	/**
	 * key for calculation context getAdditionalData
	 */
	public static final Integer K_SAMPLE_COUNT = Integer.valueOf(-13);
	/**
	 * for evaluation strategy name
	 */
	public static final Integer K_EVALUATION_STRATEGY = Integer.valueOf(-14);
	/**
	 * 0 if the cl's were calculated from raw values, otherwise 1
	 */
	public static final Integer K_FROM_RAW_VALUES = Integer.valueOf(-15);
	ServerConfig serverConfig = new ServerConfig(ApplicationServer.getNodeId(), ApplicationServer.getPort(), 300);
	int no_samples_l;

	double[] s_sigma;

	double[] s_mv;

	double[] s_median;

	double[] s_min;

	double[] s_max;

	double[] s_range;

	int no_raw_values_l;

	double[] s_raw_value;

	String spec_target_origin;

	String spec_limit_enable;

	double spec_upper;

	double spec_target;

	double spec_lower;

	int attr_cnt;

	String[] attr_name;

	String[] attr_value;

	private static DataProcIndex[] allPI = null;
	
	private static Map<String, DataProcIndex> procIndMap;
	
	private static Collection<DataProcIndex> procIndColl;

	public static DataProcIndex[] getProcInds() throws UserException {
		if (allPI != null)
			return allPI;
		ShortHolder no_indexes = new ShortHolder();
		string_sequenceHolder proc_ind_key = new string_sequenceHolder();
		string_sequenceHolder proc_ind_shortname = new string_sequenceHolder();
		string_sequenceHolder proc_ind_name = new string_sequenceHolder();
		string_sequenceHolder proc_ind_format = new string_sequenceHolder();
		string_sequenceHolder limit_enable = new string_sequenceHolder();
		double_sequenceHolder proc_ind_limit1 = new double_sequenceHolder();
		double_sequenceHolder proc_ind_limit2 = new double_sequenceHolder();
		double_sequenceHolder proc_ind_limit3 = new double_sequenceHolder();
		double_sequenceHolder proc_ind_min = new double_sequenceHolder();
		double_sequenceHolder proc_ind_max = new double_sequenceHolder();
		string_sequenceHolder proc_ind_attr_type = new string_sequenceHolder();

		ApplicationServer.getFunctions().i_proc_inds(no_indexes, proc_ind_key, proc_ind_shortname, proc_ind_name, proc_ind_format,
				limit_enable, proc_ind_limit1, proc_ind_limit2, proc_ind_limit3, proc_ind_min, proc_ind_max, proc_ind_attr_type);

		
		DataProcIndex[] allProcinds = new DataProcIndex[no_indexes.value];
		Map<String, DataProcIndex> piMap = new HashMap<>();
		
		DataProcIndex pi = null;
		for (int i = 0; i < no_indexes.value; i++) {
			// limits which are not enabled are passed as null
			pi = new DataProcIndex(i, proc_ind_key.value[i], proc_ind_shortname.value[i], proc_ind_name.value[i], proc_ind_format.value[i],
					getEnabledValue(proc_ind_limit1.value[i], 2, limit_enable.value[i]),
					getEnabledValue(proc_ind_limit2.value[i], 3, limit_enable.value[i]),
					getEnabledValue(proc_ind_limit3.value[i], 4, limit_enable.value[i]),
					getEnabledValue(proc_ind_min.value[i], 0, limit_enable.value[i]),
					getEnabledValue(proc_ind_max.value[i], 1, limit_enable.value[i]), proc_ind_attr_type.value[i]);
			allProcinds[i] = pi;
			piMap.put(pi.getKey(), pi);
		}
		procIndMap = Collections.unmodifiableMap(piMap);
		procIndColl = procIndMap.values();
		allPI = allProcinds;
		return allPI;
	}

	
	public static Map<String, DataProcIndex> getProcessIndexMap() throws UserException {
		getProcInds(); // fills the maps
		return procIndMap;
	}

	public static Collection<DataProcIndex> getProcessIndexCollection() throws UserException {
		getProcInds(); // fills the maps
		return procIndColl;
	}

	/*
	 * returns null if the limit at the given index is not enabled
	 */
	protected static Double getEnabledValue(double value, int index, String limitEnable) {
		if (limitEnable.charAt(index) == 'Y')
			return new Double(value);
		return null;
	}
	
	private JDialog parentDialog = null;
	
	double mv_lcl_old;

	double mv_center_old;

	double mv_ucl_old;

	double sigma_lcl_old;

	double sigma_center_old;

	double sigma_ucl_old;

	double range_lcl_old;

	double range_center_old;

	double range_ucl_old;

	/**
	 * @param onlyRaw
	 *            use raw values only when not asking the user
	 * @param strategyName
	 *            can be null
	 */
	public String[] calcProcInds(DataSourceHolder dataSource, String[] proc_ind_key, String[] paterns, int chart_design_id,
			boolean cutSpecChange, boolean useGUI, boolean onlyRaw, String strategyName, SpcChartSetup setup) throws Exception {

		this.limitsCalculation = false;

		int[] s_sample_size = null;
		int[] s_sample_id = null;
		int no_stats = 0;
		double_sequenceHolder proc_ind_value = new double_sequenceHolder();
		string_sequenceHolder proc_ind_errtxt = new string_sequenceHolder();
		ShortHolder no_proc_inds = null;
		no_proc_inds = new ShortHolder((short) proc_ind_key.length);

		FFDataSource flaggedDS = new FFDataSource(dataSource, setup);
		
		Helper helper = new Helper(flaggedDS, cutSpecChange);
		int userOption = helper.fillStatsAndRawValues(useGUI, onlyRaw, parentDialog,
				Localizer.localize(SpaceCalculator.class, "label.calculate_control_limits_options", "Calculate control limits options"));

		if ((userOption != 1 && userOption != 0))
			return null;

		no_stats = this.s_mv.length;
		s_sample_size = helper.getSampleSize();
		s_sample_id = helper.getSampleId();
		helper.fillSpecParams();
		String qs_name = strategyName != null ? strategyName : "";
		helper.setAttributes(chart_design_id);

		ApplicationServer.getFunctions(this.serverConfig).w_calc_inds2(chart_design_id, this.spec_limit_enable,
				this.spec_target_origin, this.spec_upper, this.spec_target, this.spec_lower, qs_name, this.no_samples_l, no_stats,
				this.no_raw_values_l, no_proc_inds, this.attr_cnt, s_sample_size, s_sample_id, this.s_sigma, this.s_mv, this.s_median, this.s_min, this.s_max,
				this.s_range, this.s_raw_value, proc_ind_key, proc_ind_value, proc_ind_errtxt, this.attr_name, this.attr_value);

		String[] procIndValues = new String[no_proc_inds.value];
		for (int i = 0; i < no_proc_inds.value; i++) {
			if (proc_ind_errtxt.value[i].length() != 0) {
				procIndValues[i] = proc_ind_errtxt.value[i];
				continue;
			}

			// Format procIndValues!
			CamDecimalFormat ndf = new CamDecimalFormat(paterns[i]);
			procIndValues[i] = ndf.format(proc_ind_value.value[i]);
		}

		return procIndValues;
	}

	void setParentDialog(JDialog dialog) {
		this.parentDialog = dialog;
	}

	boolean limitsCalculation;

	private class Helper implements ActionListener {
		private int userOption = -1;
		private DataSourceHolder dsHolder;
		private IDataPoint firstSample;
		private IDataPoint lastSample;
		private int[] s_sample_size;
		private int[] s_sample_id;
		private NormalizationMode normalizationMode;
		private int numFlagged;
		private int firstSampleIdx;
		private int firstRawIdx;

		private JRadioButton rbFromRawValues = (JRadioButton) Localizer.localizeButton(this, "rb.from_raw_values",
				new LocalizedMenuText("From raw values", '\u0000', "", "", 6));
		private JRadioButton rbFromAllSamples = (JRadioButton) Localizer.localizeButton(this, "rb.from_samples_without_raw_values",
				new LocalizedMenuText("From all the samples, without raw values", '\u0000', "", "", 6));
		private JButton btOk = CommonLocalizedComponents.getOkBt();
		private JButton btCancel = CommonLocalizedComponents.getCancelBt();

		private JDialog dialog;
		private int noStats;

		Helper(DataSourceHolder ds, boolean cutSpecChange) throws SimpleTextException {

			dsHolder = ds;
			s_sample_size = new int[0];
			s_sample_id = new int[0];
			s_sigma = new double[0];
			s_mv = new double[0];
			s_median = new double[0];
			s_min = new double[0];
			s_max = new double[0];
			s_range = new double[0];
			s_raw_value = new double[0];

			IDataSource realDataSource = dsHolder.getDataSource();

			normalizationMode = (NormalizationMode) realDataSource.get(DsKey.NORMALIZATION_MODE);

			IDataRow drStat = dsHolder.getDataRow("STAT");
			if (drStat.getCount() == 0)
				throw new SimpleTextException("No suitable data row found");

			firstSampleIdx = countAvailableSamplesOnly(drStat, !limitsCalculation && normalizationMode == NormalizationMode.NOT_NORMALIZED && cutSpecChange);
			firstSample = drStat.getDataPoint(firstSampleIdx);

			IDataRow drRaws = dsHolder.getDataRow("XRAW");

			// index of the first raw value belonging to the first used sample
			firstRawIdx = drRaws.getCount() - counterAvailableRawValuesOnly(drStat, firstSampleIdx);
		}

		private void resizeAndReverseArrays(boolean statistics) {
			int ii = 0;
			double dd = 0;
			int len = 0;

			if (!(no_samples_l == s_sample_id.length)) {
				int[][] arr = new int[][] { s_sample_id, s_sample_size };

				s_sample_id = new int[no_samples_l];
				s_sample_size = new int[no_samples_l];

				int[][] arrNew = new int[][] { s_sample_id, s_sample_size };
				for (int i = 0; i < arr.length; i++) {
					System.arraycopy(arr[i], 0, arrNew[i], 0, arrNew[i].length);
				}
				if (statistics) {
					double[][] arr2 = new double[][] { s_mv, s_median, s_sigma, s_min, s_max, s_range };

					s_mv = new double[no_samples_l];
					s_median = new double[no_samples_l];
					s_sigma = new double[no_samples_l];
					s_min = new double[no_samples_l];
					s_max = new double[no_samples_l];
					s_range = new double[no_samples_l];
					
					double[][] arr2New = new double[][] { s_mv, s_median, s_sigma, s_min, s_max, s_range };
					for (int i = 0; i < arr2New.length; i++) {
						System.arraycopy(arr2[i], 0, arr2New[i], 0, arr2New[i].length);
					}
				} else {
					double[] oldRaws = s_raw_value;
					s_raw_value = new double[no_raw_values_l];
					System.arraycopy(oldRaws, 0, s_raw_value, 0, s_raw_value.length);
				}

			}

			int[][] arraysToReverseI = new int[][] { s_sample_id, s_sample_size };
			for (int i = 0; i < arraysToReverseI.length; i++) {
				if (arraysToReverseI[i] == null)
					continue;
				len = arraysToReverseI[i].length;
				for (int j = 0; j < len / 2; j++) {
					ii = arraysToReverseI[i][len - j - 1];

					arraysToReverseI[i][len - j - 1] = arraysToReverseI[i][j];
					arraysToReverseI[i][j] = ii;
				}

			}

			double[][] arraysToReverseD = new double[][] { s_mv, s_median, s_sigma, s_min, s_max, s_range, s_raw_value };
			for (int i = 0; i < arraysToReverseD.length; i++) {
				if (arraysToReverseD[i] == null)
					continue;
				dd = 0;
				len = arraysToReverseD[i].length;
				for (int j = 0; j < len / 2; j++) {

					dd = arraysToReverseD[i][len - j - 1];

					arraysToReverseD[i][len - j - 1] = arraysToReverseD[i][j];
					arraysToReverseD[i][j] = dd;
				}

			}

			// restore the original order of the raw values within each sample
			if (s_raw_value != null && s_raw_value.length > 0) {
				int idx = 0;
				for (int i = 0; i < s_sample_size.length; i++) {
					int ssize = s_sample_size[i];

					int idx2 = idx + ssize - 1;
					for (int j = 0; j < ssize / 2; j++) {
						dd = s_raw_value[idx];
						s_raw_value[idx] = s_raw_value[idx2];
						s_raw_value[idx2] = dd;
						idx++;
						idx2--;
					}
					idx += ssize - ssize / 2;
				}
			}
		}

		/**
		 * Decides whether raw values or statistics are used and fills the arrays
		 * 
		 * @return 0 for raw values, 1 for statistics, -1 if cancelled
		 * @throws SimpleTextException 
		 */
		int fillStatsAndRawValues(boolean useGUI, boolean onlyRaw, Window parentDialogOrFrame, String text) throws SimpleTextException {

			userOption = -1;

			// 1. step: Decision
			if (limitsCalculation && normalizationMode == NormalizationMode.NORMALIZED_TO_CL) {
				if (noStats > 0 || no_raw_values_l > 0)
					userOption = 1; // statistics are used for NORM_TO_CL
			} else {
				if (noStats > 0 && no_raw_values_l > 0) {
					if (useGUI) { // user has to decide
						userOption = this.getUserOption(parentDialogOrFrame, text);
					} else { // without GUI the caller indicates the strategy
						userOption = onlyRaw ? 0 : 1; // either all SCV or ignore raw values
					}
				} else if (noStats > 0 && no_raw_values_l == 0)
					userOption = 1;
				else
					// create stat from raw
					userOption = 0;
			}

			// 2. step: fill arrays etc
			switch (userOption) {
			case 0: // all raw
				fillRawValuesOnlyFromSamplesWithRawValues(firstSampleIdx, firstRawIdx);
				break;
			case 1: // SCV
				fillStatisticsDataFromAllSamples(firstSampleIdx);
				break;
			default:
				break;
			}
			// should never appear
			if (no_samples_l == 0)
				throw new SimpleTextException("No suitable data row found");
			return userOption;

		}

		private void fillRawValuesOnlyFromSamplesWithRawValues(int startIndex, int cutRawIndex) {

			IDataRow statisticRow = dsHolder.getDataRow("STAT"); // SpcSample 0xN
			IDataRow rawValuesRow = dsHolder.getDataRow("XRAW");

			IDataPoint sample = null; // SpcSample 0xN
			IDataPoint rawValue = null;// a val od raw
			int realSampleSize = -1;// a val counter
			Double dval; // helper obj.
			int counterRaws = cutRawIndex;

			s_raw_value = new double[no_raw_values_l];

			s_sample_size = new int[no_samples_l];

			s_sample_id = new int[no_samples_l];

			if (limitsCalculation) {
				s_mv = new double[no_samples_l];
				s_median = new double[no_samples_l];
				s_sigma = new double[no_samples_l];
				s_min = new double[no_samples_l];
				s_max = new double[no_samples_l];
				s_range = new double[no_samples_l];
			}

			no_samples_l = 0;
			no_raw_values_l = 0;
			numFlagged = 0;
			for (int i = startIndex; i < statisticRow.getCount(); i++) {
				sample = statisticRow.getDataPoint(i);
				final Integer numRawValues = (Integer) sample.get(MiscKey.NUM_RAW_VALUES);
				realSampleSize = numRawValues.intValue();

				final boolean flagged = sample.get(DpKey.FLAGGED) != null;
				try {
					if (sample.get(DpKey.EXCLUDED) == null && realSampleSize > 0) {
						if (flagged) {
							numFlagged++;
							counterRaws += realSampleSize;
							continue;
						}
						try {
							for (int j = 0; j < realSampleSize; j++) {
								rawValue = rawValuesRow.getDataPoint(counterRaws + j);
								dval = getDoubleValue(rawValue, RawKey.RAWV);
								s_raw_value[no_raw_values_l + j] = dval.doubleValue();
							}
							if (limitsCalculation)
								fillStatisticsForCurrentSample(no_samples_l, sample);
						} catch (IllegalStateException ex) {
							log4j.debug("", ex);
							counterRaws += realSampleSize;
							continue;
						}

						no_raw_values_l += realSampleSize;

						s_sample_size[no_samples_l] = realSampleSize;

						s_sample_id[no_samples_l] = ((Integer) sample.get(MiscKey.SAMPLE_ID)).intValue();
						no_samples_l++;
						lastSample = sample;
					}
				} catch (Throwable e) {
					counterRaws += realSampleSize;
					throw e;
				}
				counterRaws += realSampleSize;
			}
			// resize to the real data and reverse
			resizeAndReverseArrays(limitsCalculation);
		}

		private void fillStatisticsDataFromAllSamples(int startIndex) {

			IDataRow statisticRow = dsHolder.getDataRow("STAT");
			boolean flagged;
			SpcSample sample = null;

			s_sample_size = new int[no_samples_l];
			s_sample_id = new int[no_samples_l];
			s_mv = new double[no_samples_l];
			s_median = new double[no_samples_l];
			s_sigma = new double[no_samples_l];
			s_min = new double[no_samples_l];
			s_max = new double[no_samples_l];
			s_range = new double[no_samples_l];

			no_samples_l = 0;
			no_raw_values_l = 0;
			numFlagged = 0;
			for (int i = startIndex; i < statisticRow.getCount(); i++) {
				sample = (SpcSample) statisticRow.getDataPoint(i);
				flagged = sample.get(DpKey.FLAGGED) != null;
				if (sample.get(DpKey.EXCLUDED) != null)
					continue;
				if (flagged) {
					numFlagged++;
					continue;
				}
				try {
					fillStatisticsForCurrentSample(no_samples_l, sample);
				} catch (IllegalStateException ex) {
					log4j.debug("", ex);
					continue;
				}

				s_sample_size[no_samples_l] = ((Integer) sample.get(StatisticKey.SAMPLE_SIZE)).intValue();

				s_sample_id[no_samples_l] = ((Integer) sample.get(MiscKey.SAMPLE_ID)).intValue();

				no_samples_l++;
				lastSample = sample;
			}
			// resize to the real data and reverse
			resizeAndReverseArrays(true);
		}

		private void fillStatisticsForCurrentSample(int sampleIndex, IDataPoint sample) {
			Double val;
			val = getDoubleValue(sample, StatisticKey.MV);
			s_mv[sampleIndex] = val.doubleValue();
			val = getDoubleValue(sample, StatisticKey.SV);
			s_sigma[sampleIndex] = val.doubleValue();
			val = getDoubleValue(sample, StatisticKey.RV);
			s_range[sampleIndex] = val.doubleValue();
			val = getDoubleValue(sample, StatisticKey.MIN);
			s_min[sampleIndex] = val.doubleValue();
			val = getDoubleValue(sample, StatisticKey.MAX);
			s_max[sampleIndex] = val.doubleValue();
			val = getDoubleValue(sample, StatisticKey.MEDIAN);
			s_median[sampleIndex] = val.doubleValue();

		}

		private Double getDoubleValue(IDataPoint point, ISpcK key) {
			if ((limitsCalculation && normalizationMode != NormalizationMode.NOT_NORMALIZED) // recalculate limits NORM_TO limits
					|| (!limitsCalculation && normalizationMode == NormalizationMode.NORMALIZED_TO_SPEC)) { // recalculate spec NORM_TO spec
				if (key instanceof SpecKey) {
					SpecKey sk = (SpecKey) key;
					switch (sk) {
					case UPPER:
						key = SpecKey.NORM_RAW_UPPER;
						break;
					case LOWER:
						key = SpecKey.NORM_RAW_LOWER;
						break;
					case TARGET_CALC:
						key = SpecKey.NORM_RAW_TARGET_CALC;
						break;
					default:
						// do nothing
					}
				}
				if (key.equals(RawKey.RAWV))
					key = RawKey.NORM_RAWV;
				if (key instanceof StatisticKey) {
					StatisticKey sk = (StatisticKey) key;
					switch (sk) {
					case MV:
						key = StatisticKey.NORM_MV;
						break;
					case SV:
						key = StatisticKey.NORM_SV;
						break;
					case RV:
						key = StatisticKey.NORM_RV;
						break;
					case MIN:
						key = StatisticKey.NORM_MIN;
						break;
					case MAX:
						key = StatisticKey.NORM_MAX;
						break;
					case MEDIAN:
						key = StatisticKey.NORM_MEDIAN;
						break;
					default:
						// no normalized value exists for these keys
						return null;
					}
				}
				return (Double) point.get(key);
			} else if (normalizationMode == NormalizationMode.NOT_NORMALIZED) {
				return (Double) point.get(key);
			} else {
				Double val = (Double) point.get(key);
				if (val == null)
					return null;

				ChartType normChartType = null;

				if (key instanceof SpecKey) {
					SpecKey sk = (SpecKey) key;
					switch (sk) {
					case UPPER:
					case LOWER:
					case TARGET_CALC:
						normChartType = ChartType.MEAN;
						break;
					default:
						// no normalized type
					}
				}
				if (key instanceof RawKey && key.equals(RawKey.RAWV))
					normChartType = ChartType.MEAN;
				if (key instanceof StatisticKey) {
					StatisticKey sk = (StatisticKey) key;
					switch (sk) {
					case MV:
					case MIN:
					case MAX:
					case MEDIAN:
						normChartType = ChartType.MEAN;
						break;
					case SV:
						normChartType = ChartType.SIGMA;
						break;
					case RV:
						normChartType = ChartType.RANGE;
						break;
					default:
						// no normalized type
					}
				}
				if (key instanceof StatisticCLKey) {
					StatisticCLKey lk = (StatisticCLKey) key;
					switch (lk) {
					case MEAN_UPPER:
					case MEAN_CENTER:
					case MEAN_LOWER:
						normChartType = ChartType.MEAN;
						break;
					case SIGMA_UPPER:
					case SIGMA_CENTER:
					case SIGMA_LOWER:
						normChartType = ChartType.SIGMA;
						break;
					case RANGE_UPPER:
					case RANGE_CENTER:
					case RANGE_LOWER:
						normChartType = ChartType.RANGE;
						break;
					default:
						// no normalized type
					}
				}

				if (normChartType == null) {
					return null;
				}
				// normalize raw values
				NormConverter normConverter = NormalizationMode.getNormalizationConverter(point, normChartType,
						NormalizationMode.NORMALIZED_TO_SPEC, NormalizationMode.NormConverterType.DATASOURCE);

				return normConverter.getNormalizedValue(val.doubleValue());
			}

		}

		NormalizationMode getNormalizationMode() {
			return normalizationMode;
		}

		int[] getSampleSize() {
			return s_sample_size;
		}

		int[] getSampleId() {
			return s_sample_id;
		}

		IDataPoint getLastSample() {
			return lastSample;
		}

		/**
		 * @param parentDialogOrFrame
		 *            Window
		 * @param text
		 *            dialog title
		 * @return 0 for raw values, 1 for all samples, -1 if cancelled
		 */
		private int getUserOption(Window parentDialogOrFrame, String text) {

			if (parentDialogOrFrame instanceof JDialog)
				dialog = new JDialog((Dialog) parentDialogOrFrame, text, true);
			else
				dialog = new JDialog((Frame) parentDialogOrFrame, text, true);

			// localize the information text
			String information = Localizer.localize(this, "msg.information_space_calculator",
					"Your selection contains a mix of samples with raw values and compressed samples. How would you like to calculate the control limits?");

			CamTextArea taInformation = new CamTextArea();
			taInformation.setWrapStyleWord(true);
			taInformation.setText(information);
			taInformation.setSelectionOnFocusGained(false);
			taInformation.setBackground(SystemColor.inactiveCaptionText);
			taInformation.setEditable(false);

			ButtonGroup bg = new ButtonGroup();
			bg.add(rbFromRawValues);
			bg.add(rbFromAllSamples);

			rbFromRawValues.setSelected(true);

			JPanel pnOptions = new JPanel();
			pnOptions.setLayout(new BoxLayout(pnOptions, BoxLayout.Y_AXIS));

			Dimension dim1 = rbFromRawValues.getPreferredSize();
			Dimension dim2 = rbFromAllSamples.getPreferredSize();

			int maxW = Math.max(dim1.width, dim2.width);
			Dimension prefDim = new Dimension(maxW, dim1.height);

			rbFromAllSamples.setMinimumSize(prefDim);
			rbFromAllSamples.setPreferredSize(prefDim);
			rbFromAllSamples.setMaximumSize(prefDim);

			rbFromRawValues.setMinimumSize(prefDim);
			rbFromRawValues.setPreferredSize(prefDim);
			rbFromRawValues.setMaximumSize(prefDim);

			rbFromAllSamples.setAlignmentX(JComponent.CENTER_ALIGNMENT);
			rbFromRawValues.setAlignmentX(JComponent.CENTER_ALIGNMENT);

			pnOptions.add(Box.createRigidArea(new Dimension(0, 5)));
			pnOptions.add(rbFromRawValues);
			pnOptions.add(rbFromAllSamples);

			maxW = Math.max(maxW, prefDim.width);
			maxW = maxW < 300 ? 300 : maxW;
			pnOptions.setMinimumSize(new Dimension(maxW, 80));
			pnOptions.setPreferredSize(new Dimension(maxW, 80));
			pnOptions.setMaximumSize(new Dimension(maxW, Integer.MAX_VALUE));

			JButtonPanel pnButtons = new JButtonPanel();
			pnButtons.addButton(btOk);
			pnButtons.addButton(btCancel);
			pnButtons.equalizeButtonsToMax();

			Dimension dim = taInformation.getPreferredSize();
			taInformation.setMinimumSize(dim);
			taInformation.setMaximumSize(dim);

			dim = pnOptions.getPreferredSize();
			pnOptions.setMinimumSize(dim);
			pnOptions.setMaximumSize(dim);

			JPanel pnCenter = new JPanel();
			pnCenter.setLayout(new BorderLayout());
			pnCenter.add(taInformation, BorderLayout.NORTH);
			pnCenter.add(pnOptions, BorderLayout.CENTER);

			pnCenter.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

			dialog.getContentPane().add(pnCenter, BorderLayout.CENTER);
			dialog.getContentPane().add(pnButtons, BorderLayout.SOUTH);
			dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			userOption = -1;
			pnButtons.addActionListener(this);
			dialog.pack();
			SomeUtilities.centerDialog(dialog);
			dialog.setVisible(true);
			pnButtons.removeActionListener(this);
			dialog.dispose();
			return userOption;

		}

		void setAttributes(int chart_design_id) {
			String firstSampleDate, lastSampleDate;
			firstSampleDate = firstSample.get(StatisticKey.ISAMPLE_DATE).toString();
			lastSampleDate = lastSample.get(StatisticKey.ISAMPLE_DATE).toString();

			Object val;

			String attr_name_tmp[] = new String[200];
			String attr_value_tmp[] = new String[200];
			attr_cnt = 0;

			// for all calculations
			attr_name_tmp[attr_cnt] = "LDS_ID";
			attr_value_tmp[attr_cnt++] = dsHolder.get(DsKey.LDS_ID).toString();
			
			Integer chId = (Integer) dsHolder.get(DsKey.CH_ID);
			if (chId != null && chId.intValue() != -1) { // only sent when a channel is given
				attr_name_tmp[attr_cnt] = "CH_ID";
				attr_value_tmp[attr_cnt++] = dsHolder.get(DsKey.CH_ID).toString();
				
				attr_name_tmp[attr_cnt] = "CKC_ID";
				attr_value_tmp[attr_cnt++] = dsHolder.get(DsKey.CKC_ID) == null ? "-1" : ((Integer) dsHolder.get(DsKey.CKC_ID)).toString();
			}

			attr_name_tmp[attr_cnt] = "FIRST_DATE";
			attr_value_tmp[attr_cnt++] = firstSampleDate;
			attr_name_tmp[attr_cnt] = "LAST_DATE";
			attr_value_tmp[attr_cnt++] = lastSampleDate;

			attr_name_tmp[attr_cnt] = "PARAMETER_NAME";
			attr_value_tmp[attr_cnt++] = (String) dsHolder.get(DsKey.PARAM_NAME);

			attr_name_tmp[attr_cnt] = "PARAMETER_UNIT";
			attr_value_tmp[attr_cnt++] = (String) dsHolder.get(DsKey.PARAM_UNIT);

			attr_name_tmp[attr_cnt] = "NORMALIZE_MODE";
			attr_value_tmp[attr_cnt++] = Integer.toString(normalizationMode.ordinal());

			attr_name_tmp[attr_cnt] = "CHART_DESIGN_ID";
			attr_value_tmp[attr_cnt++] = Integer.toString(chart_design_id);

			IDataSource realDataSource = dsHolder.getDataSource();

			if (realDataSource instanceof DataSourceHolder)
				realDataSource = ((DataSourceHolder) realDataSource).getDataSource();

			if (!limitsCalculation) {
				IDataPoint sample = getLastSample();

				// current control limits of the last sample

				attr_name_tmp[attr_cnt] = "MV_UCL";
				val = getDoubleValue(sample, StatisticCLKey.MEAN_UPPER);
				attr_value_tmp[attr_cnt++] = toStringZero(val);

				attr_name_tmp[attr_cnt] = "MV_CENTER";
				val = getDoubleValue(sample, StatisticCLKey.MEAN_CENTER);
				attr_value_tmp[attr_cnt++] = toStringZero(val);

				attr_name_tmp[attr_cnt] = "MV_LCL";
				val = getDoubleValue(sample, StatisticCLKey.MEAN_LOWER);
				attr_value_tmp[attr_cnt++] = toStringZero(val);

				// also sigma r

				attr_name_tmp[attr_cnt] = "R_UCL";
				val = getDoubleValue(sample, StatisticCLKey.RANGE_UPPER);
				attr_value_tmp[attr_cnt++] = toStringZero(val);

				attr_name_tmp[attr_cnt] = "R_CENTER";
				val = getDoubleValue(sample, StatisticCLKey.RANGE_CENTER);
				attr_value_tmp[attr_cnt++] = toStringZero(val);

				attr_name_tmp[attr_cnt] = "R_LCL";
				val = getDoubleValue(sample, StatisticCLKey.RANGE_LOWER);
				attr_value_tmp[attr_cnt++] = toStringZero(val);

				attr_name_tmp[attr_cnt] = "S_UCL";
				val = getDoubleValue(sample, StatisticCLKey.SIGMA_UPPER);
				attr_value_tmp[attr_cnt++] = toStringZero(val);

				attr_name_tmp[attr_cnt] = "S_CENTER";
				val = getDoubleValue(sample, StatisticCLKey.SIGMA_CENTER);
				attr_value_tmp[attr_cnt++] = toStringZero(val);

				attr_name_tmp[attr_cnt] = "S_LCL";
				val = getDoubleValue(sample, StatisticCLKey.SIGMA_LOWER);
				attr_value_tmp[attr_cnt++] = toStringZero(val);

				attr_name_tmp[attr_cnt] = "RAW_UCL";
				val = getDoubleValue(sample, RawCLKey.RAW_UPPER);
				attr_value_tmp[attr_cnt++] = toStringZero(val);

				attr_name_tmp[attr_cnt] = "RAW_CENTER";
				val = getDoubleValue(sample, RawCLKey.RAW_CENTER);
				attr_value_tmp[attr_cnt++] = toStringZero(val);

				attr_name_tmp[attr_cnt] = "RAW_LCL";
				val = getDoubleValue(sample, RawCLKey.RAW_LOWER);
				attr_value_tmp[attr_cnt++] = toStringZero(val);

				attr_name_tmp[attr_cnt] = "MV_SIGMA_E";
				val = dsHolder.get(SpcConstants.K_MV_SI_E);
				attr_value_tmp[attr_cnt++] = toStringZero(val);

				attr_name_tmp[attr_cnt] = "MV_SIGMA_L";
				val = dsHolder.get(SpcConstants.K_MV_SI_L);
				attr_value_tmp[attr_cnt++] = toStringZero(val);
			}

			attr_name_tmp[attr_cnt] = "NUM_FLAGGED";
			attr_value_tmp[attr_cnt++] = Integer.toString(numFlagged);

			String[] cfValues = null;
			String[] keys = null;
			String limitEnable = "";

			if ((realDataSource instanceof SpaceQueryDataSource) || (realDataSource instanceof SpaceCKCQueryDataSource)) {
				attr_name_tmp[attr_cnt] = "QU_ID";
				attr_value_tmp[attr_cnt++] = toStringZero(dsHolder.get(DsKey.QU_ID));
				DataQuery dQuery;
				if (realDataSource instanceof SpaceQueryDataSource) {
					dQuery = ((SpaceQueryDataSource) realDataSource).getQuery();
				} else {
					dQuery = ((SpaceCKCQueryDataSource) realDataSource).getQuery();
				}

				DataQueryTemplate dQueryTemplate = dQuery.getQueryTemplate();

				keys = new String[dQueryTemplate.getParentLds().getExKeys().size()];
				cfValues = dQuery.getCFValues();

				attr_name_tmp[attr_cnt] = "QT_ID";
				attr_value_tmp[attr_cnt++] = toStringZero(dsHolder.get(DsKey.QT_ID));

				// assign restrictions on query template level
				CamVector<DataExkeyValueExclude> exkeysQT = dQueryTemplate.getExkeyVector();

				Arrays.fill(keys, "");
				for (int i = 0; i < exkeysQT.size(); i++) {
					DataExkeyValueExclude deveElem = (DataExkeyValueExclude) exkeysQT.elementAt(i);

					// only exkeys with a value other than * are sent
					if(deveElem.getFilter().equals("*"))
						continue;
					
					keys[deveElem.getId() - 1] = deveElem.getFilter();
				}
				// send the keys here
				for (int i = 0; i < keys.length; i++) {
					attr_name_tmp[attr_cnt + i] = Context.appendAsTwoDigits("QT_FILTER_", i);
					attr_value_tmp[attr_cnt + i] = keys[i];
				}
				attr_cnt += keys.length;

				// assign restrictions on query level
				CamVector<DataChannelExkey> exkeysQ = dQuery.getExkeyVector();

				DataChannelExkey dceElem = null;
				Arrays.fill(keys, "");
				for (int i = 0; i < exkeysQ.size(); i++) {

					dceElem = (DataChannelExkey) exkeysQ.elementAt(i);
					keys[dceElem.getId() - 1] = dceElem.getFilter();
				}
				limitEnable = dQuery.getLimits().getLimitEnableString();

			} else if (realDataSource instanceof SpaceOfflineCKCDataSource) {

				DataCKC dataObj = ((SpaceOfflineCKCDataSource) realDataSource).getDataCKC();
				cfValues = dataObj.getCFValues();

				keys = new String[dataObj.getParentLds().getExKeys().size()];
				Arrays.fill(keys, "");

				CamVector<DataChannelExkey> exkcVector = dataObj.getExkeyCamVector();
				for (DataChannelExkey dataChannelExkey : exkcVector) {
					keys[dataChannelExkey.getId() - 1] = dataChannelExkey.getFilter();
				}
				limitEnable = dataObj.getLimits().getLimitEnableString();

			}

			// now put on attributes
			attr_name_tmp[attr_cnt] = "LIMIT_ENABLE";
			attr_value_tmp[attr_cnt++] = limitEnable;

			if (keys == null)
				throw new IllegalStateException("keys = null");
			for (int i = 0; i < keys.length; i++) {
				attr_name_tmp[attr_cnt + i] = Context.appendAsTwoDigits("QU_FILTER_", i);
				attr_value_tmp[attr_cnt + i] = keys[i];
			}
			attr_cnt += keys.length;

			if (cfValues == null)
				throw new IllegalStateException("cfValues = null");
			for (int i = 0; i < cfValues.length; i++) {
				attr_name_tmp[attr_cnt + i] = Context.appendAsTwoDigits("QU_CUSTOM_", i);
				attr_value_tmp[attr_cnt + i] = cfValues[i] == null ? "" : cfValues[i];

			}
			attr_cnt += cfValues.length;

			attr_name = new String[attr_cnt];
			System.arraycopy(attr_name_tmp, 0, attr_name, 0, attr_cnt);

			attr_value = new String[attr_cnt];
			System.arraycopy(attr_value_tmp, 0, attr_value, 0, attr_cnt);
		}

		Hashtable<Integer, Object> getAdditionalData(String strategyName, int userOpt) {
			Hashtable<Integer, Object> retVal = new Hashtable<Integer, Object>();
			IDataRow statisticRow = dsHolder.getDataRow("STAT");
			SpcSample sample = null;
			int[] sIds = (int[]) s_sample_id.clone();
			int id = 0;
			Date date = null;
			Date firstDate = null;
			Date lastDate = null;
			Arrays.sort(sIds);
			int sampleCount = 0;
			for (int i = 0; i < statisticRow.getCount(); i++) {
				sample = (SpcSample) statisticRow.getDataPoint(i);
				id = ((Integer) sample.get(MiscKey.SAMPLE_ID)).intValue(); // read the id
				if (Arrays.binarySearch(sIds, id) < 0)
					continue; // not found
				sampleCount++;

				// adjust date values if found
				date = (Date) sample.get(StatisticKey.DSAMPLE_DATE);
				if (firstDate == null || firstDate.after(date))
					firstDate = date;
				if (lastDate == null || lastDate.before(date))
					lastDate = date;
			}
			retVal.put(K_FIRST_SAMPLE_DATE, firstDate);
			retVal.put(K_LAST_SAMPLE_DATE, lastDate);
			retVal.put(K_SAMPLE_COUNT, Integer.valueOf(sampleCount));
			retVal.put(K_FROM_RAW_VALUES, Integer.valueOf(userOpt == 0 ? 0 : 1));
			if (strategyName == null || strategyName.length() == 0)
				strategyName = Localizer.localize(SpaceCalculator.class, "label._default_", "(default)"); 
			retVal.put(K_EVALUATION_STRATEGY, strategyName);
			return retVal;
		}

		/**
		 * @param obj
		 *            Object
		 * @return String
		 */
		private String toStringZero(Object obj) {
			if (obj == null)
				return "0";
			return obj.toString();
		}

		public void actionPerformed(ActionEvent e) {
			if (e == null)
				return;
			if (e.getSource() == btOk)
				userOption = rbFromRawValues.isSelected() ? 0 : 1;

			if (e.getSource() == btOk || e.getSource() == btCancel) {
				dialog.setVisible(false);
			}
		}

		/**
		 * @param drStat
		 *            IDataRow
		 * @return int
		 */
		private int countAvailableSamplesOnly(IDataRow drStat, boolean cutSpecChange) throws SimpleTextException {
			SpcSample sample = null;
			int cutSampleIndex = 0;
			int realSampleSize = 0;

			no_samples_l = 0;
			noStats = 0;
			no_raw_values_l = 0;
			SpecCutoffState specState = new SpecCutoffState();

			for (int i = drStat.getCount() - 1; i >= 0; i--) {
				sample = (SpcSample) drStat.getDataPoint(i);
				Integer val = (Integer) sample.get(MiscKey.NUM_RAW_VALUES);
				realSampleSize = val.intValue();

				boolean flagged = sample.get(DpKey.FLAGGED) != null;
				
				if (sample.get(DpKey.EXCLUDED) != null)
					continue;
				
				if(cutSpecChange && !flagged) { // don't check specs for flagged samples
					if(specState.isSpecChanged((Double)sample.get(SpecKey.LOWER), (Double)sample.get(SpecKey.TARGET), (Double)sample.get(SpecKey.UPPER), (String) sample.get(SpecKey.SPEC_TARGET_ORIGIN))) {
						break; // sample has different specs => don't process more
					}
				}
				cutSampleIndex = i;
				if (flagged)
					continue;

				no_samples_l++; // count only not excluded ones
				if (realSampleSize == 0)
					noStats++;
				else
					no_raw_values_l += realSampleSize;
			}

			if (no_samples_l == 0)
				throw new SimpleTextException("No suitable data row found");
			return cutSampleIndex;
		}

		private int counterAvailableRawValuesOnly(IDataRow drStat, int cutSampleIndex) {
			SpcSample sample;
			int realSampleSize = 0;
			int cutRawIndex = 0;
			for (int i = cutSampleIndex; i < drStat.getCount(); i++) {
				sample = (SpcSample) drStat.getDataPoint(i);
				Integer val = (Integer) sample.get(MiscKey.NUM_RAW_VALUES);
				realSampleSize = val.intValue();
				cutRawIndex += realSampleSize;
			}
			return cutRawIndex;
		}

		void fillSpecParams() {
			Double val;
			spec_limit_enable = "";
			spec_target = 0;
			spec_upper = 0;
			spec_lower = 0;

			val = getDoubleValue(lastSample, SpecKey.UPPER);
			if (val == null)
				spec_limit_enable += "N";
			else {
				spec_limit_enable += "Y";
				spec_upper = val.doubleValue();
			}

			val = getDoubleValue(lastSample, SpecKey.TARGET_CALC);
			if (val != null)
				spec_target = val.doubleValue();

			val = getDoubleValue(lastSample, SpecKey.LOWER);
			if (val == null)
				spec_limit_enable += "N";
			else {
				spec_limit_enable += "Y";
				spec_lower = val.doubleValue();
			}

			spec_target_origin = (String) lastSample.get(SpecKey.SPEC_TARGET_ORIGIN);
			if (spec_target_origin == null)
				spec_target_origin = "?";

			spec_limit_enable += "NN";
		}
	}

	/**
	 * @param dataSource
	 *            IDataSource dataSource
	 * @param limitEnable
	 *            boolean[]
	 */
	private void applyExternalClMode(DataSourceHolder dataSource, boolean[] limitEnable) {
		boolean enabled = false;
		IDataRow statRow = dataSource.getDataRow("STAT");
		int idx = statRow.getCount() - 1;
		IDataPoint sample = statRow.getDataPoint(idx);
		Double limit = null;

		// Mean
		limit = (Double) sample.get(StatisticCLKey.MEAN_LOWER);
		if (limit != null) {
			mv_lcl_old = limit.doubleValue();
			enabled = true;
		}
		limitEnable[0] = limit != null;

		limit = (Double) sample.get(StatisticCLKey.MEAN_CENTER);
		if (limit != null) {
			mv_center_old = limit.doubleValue();
			enabled = true;
		}
		limitEnable[6] = limit != null;

		limit = (Double) sample.get(StatisticCLKey.MEAN_UPPER);
		if (limit != null) {
			mv_ucl_old = limit.doubleValue();
			enabled = true;
		}
		limitEnable[1] = limit != null;

		// Sigma
		limit = (Double) sample.get(StatisticCLKey.SIGMA_LOWER);
		if (limit != null) {
			sigma_lcl_old = limit.doubleValue();
			enabled = true;
		}
		limitEnable[2] = limit != null;

		limit = (Double) sample.get(StatisticCLKey.SIGMA_CENTER);
		if (limit != null) {
			sigma_center_old = limit.doubleValue();
			enabled = true;
		}
		limitEnable[7] = limit != null;

		limit = (Double) sample.get(StatisticCLKey.SIGMA_UPPER);
		if (limit != null) {
			sigma_ucl_old = limit.doubleValue();
			enabled = true;
		}
		limitEnable[4] = limit != null;

		// Range
		limit = (Double) sample.get(StatisticCLKey.RANGE_LOWER);
		if (limit != null) {
			range_lcl_old = limit.doubleValue();
			enabled = true;
		}
		limitEnable[28] = limit != null;

		limit = (Double) sample.get(StatisticCLKey.RANGE_CENTER);
		if (limit != null) {
			range_center_old = limit.doubleValue();
			enabled = true;
		}
		limitEnable[8] = limit != null;

		limit = (Double) sample.get(StatisticCLKey.RANGE_UPPER);
		if (limit != null) {
			range_ucl_old = limit.doubleValue();
			enabled = true;
		}
		limitEnable[3] = limit != null;

		if (enabled)
			limitEnable[9] = enabled;
	}

	/**
	 * Routine to calculate the limits
	 * 
	 * @param dataSource
	 * @param strategyName
	 *            can be null
	 */
	public CalcLimitsResult calcLimits(DataSourceHolder dataSource, int chart_design_id, LimitTable limitTable, boolean extClMode,
			boolean useGUI, boolean onlyRaw, String strategyName, SpcChartSetup setup) throws UserException, SimpleTextException {
		
		this.limitsCalculation = true;
		
		short use_fxs = 0;

		int[] s_sample_size = null;
		int normal_smpl_size_old = 0;
		double raw_lcl_old = 0.0;

		double raw_center_old = 0.0;

		double raw_ucl_old = 0.0;

		double ewma_mv_lcl_old = 0.0;

		double ewma_mv_center_old = 0.0;

		double ewma_mv_ucl_old = 0.0;

		double ma_mv_lcl_old = 0.0;

		double ma_mv_center_old = 0.0;

		double ma_mv_ucl_old = 0.0;

		double ewma_s_lcl_old = 0.0;

		double ewma_s_center_old = 0.0;

		double ewma_s_ucl_old = 0.0;

		double ewma_r_lcl_old = 0.0;

		double ewma_r_center_old = 0.0;

		double ewma_r_ucl_old = 0.0;

		double ms_mv_lcl_old = 0.0;

		double ms_mv_center_old = 0.0;

		double ms_mv_ucl_old = 0.0;

		double mv_sigma_e_old = 0.0;

		double mv_sigma_l_old = 0.0;

		double mv_sigma_tot_old = 0.0;

		double ms_mv_sigma_old = 0.0;

		double sigma_of_s_old = 0.0;

		double sigma_of_r_old = 0.0;

		IntHolder normal_sample_size = new IntHolder();

		IntHolder min_sample_size = new IntHolder();

		IntHolder max_sample_size = new IntHolder();

		StringHolder limit_enable = new StringHolder();

		DoubleHolder ewma_mv_lcl = new DoubleHolder();

		DoubleHolder ewma_mv_center = new DoubleHolder();

		DoubleHolder ewma_mv_ucl = new DoubleHolder();

		DoubleHolder ma_mv_lcl = new DoubleHolder();

		DoubleHolder ma_mv_center = new DoubleHolder();

		DoubleHolder ma_mv_ucl = new DoubleHolder();

		DoubleHolder ewma_s_lcl = new DoubleHolder();

		DoubleHolder ewma_s_center = new DoubleHolder();

		DoubleHolder ewma_s_ucl = new DoubleHolder();

		DoubleHolder ewma_r_lcl = new DoubleHolder();

		DoubleHolder ewma_r_center = new DoubleHolder();

		DoubleHolder ewma_r_ucl = new DoubleHolder();

		DoubleHolder ms_mv_lcl = new DoubleHolder();

		DoubleHolder ms_mv_center = new DoubleHolder();

		DoubleHolder ms_mv_ucl = new DoubleHolder();

		DoubleHolder mv_sigma_e = new DoubleHolder();

		DoubleHolder mv_sigma_l = new DoubleHolder();

		DoubleHolder mv_sigma_tot = new DoubleHolder();

		DoubleHolder ms_mv_sigma = new DoubleHolder();

		DoubleHolder sigma_of_s = new DoubleHolder();

		DoubleHolder sigma_of_r = new DoubleHolder();

		ShortHolder limit_table_size = new ShortHolder();

		StringHolder qcc_warning = new StringHolder();

		ShortHolder qcc_reject = new ShortHolder();

		StringHolder qcc_warn_flags = new StringHolder();

		DoubleHolder mv_center = new DoubleHolder();

		DoubleHolder raw_ucl = new DoubleHolder();

		DoubleHolder raw_center = new DoubleHolder();

		DoubleHolder raw_lcl = new DoubleHolder();

		double_sequenceHolder mv_lcl = new double_sequenceHolder();

		double_sequenceHolder mv_ucl = new double_sequenceHolder();

		double_sequenceHolder range_lcl = new double_sequenceHolder();

		double_sequenceHolder range_center = new double_sequenceHolder();

		double_sequenceHolder range_ucl = new double_sequenceHolder();

		double_sequenceHolder sigma_lcl = new double_sequenceHolder();

		double_sequenceHolder sigma_center = new double_sequenceHolder();

		double_sequenceHolder sigma_ucl = new double_sequenceHolder();
		FFDataSource flaggedDS = new FFDataSource(dataSource, setup);
		Helper helper = new Helper(flaggedDS, false);
		NormalizationMode normalize_type = helper.getNormalizationMode();

		int userOption = helper.fillStatsAndRawValues(useGUI, onlyRaw, useGUI ? SpaceOfflineDisplayFrame.getInstance() : null,
				Localizer.localize(SpaceCalculator.class, "label.calculate_control_limits_options", "Calculate control limits options"));

		if ((userOption != 1 && userOption != 0))
			return null;

		s_sample_size = helper.getSampleSize();
		helper.fillSpecParams();
		String qs_name = strategyName != null ? strategyName : "";
		// limitTable gave us the current limits
		// so make use of the old values
		boolean[] limitEnable = (boolean[]) limitTable.getLimitEnable().clone();

		int normalSampleSize = limitTable.getNormalSampleSize();

		// Mean
		normal_smpl_size_old = normalSampleSize;
		Limit tmpLimit = null;
		tmpLimit = limitTable.getMvLimit(normalSampleSize);
		mv_ucl_old = tmpLimit.getHigh();
		mv_center_old = tmpLimit.getNominal();
		mv_lcl_old = tmpLimit.getLow();

		// Range
		tmpLimit = limitTable.getRangeLimit(normalSampleSize);
		range_ucl_old = tmpLimit.getHigh();
		range_center_old = tmpLimit.getNominal();
		range_lcl_old = tmpLimit.getLow();

		// Sigma
		tmpLimit = limitTable.getSigmaLimit(normalSampleSize);
		sigma_ucl_old = tmpLimit.getHigh();
		sigma_center_old = tmpLimit.getNominal();
		sigma_lcl_old = tmpLimit.getLow();

		if (extClMode)
			applyExternalClMode(flaggedDS, limitEnable);

		tmpLimit = limitTable.getRawLimit();
		raw_ucl_old = tmpLimit.getHigh();
		raw_center_old = tmpLimit.getNominal();
		raw_lcl_old = tmpLimit.getLow();

		tmpLimit = limitTable.getEwmaMvLimit();
		ewma_mv_lcl_old = tmpLimit.getLow();
		ewma_mv_center_old = tmpLimit.getNominal();
		ewma_mv_ucl_old = tmpLimit.getHigh();

		tmpLimit = limitTable.getMaMvLimit();
		ma_mv_lcl_old = tmpLimit.getLow();
		ma_mv_center_old = tmpLimit.getNominal();
		ma_mv_ucl_old = tmpLimit.getHigh();

		tmpLimit = limitTable.getEwmaSLimit();
		ewma_s_lcl_old = tmpLimit.getLow();
		ewma_s_center_old = tmpLimit.getNominal();
		ewma_s_ucl_old = tmpLimit.getHigh();

		tmpLimit = limitTable.getEwmaRLimit();
		ewma_r_lcl_old = tmpLimit.getLow();
		ewma_r_center_old = tmpLimit.getNominal();
		ewma_r_ucl_old = tmpLimit.getHigh();

		tmpLimit = limitTable.getMsMvLimit();
		ms_mv_lcl_old = tmpLimit.getLow();
		ms_mv_center_old = tmpLimit.getNominal();
		ms_mv_ucl_old = tmpLimit.getHigh();

		mv_sigma_e_old = limitTable.getMvSigmaE();
		mv_sigma_l_old = limitTable.getMvSigmaL();
		mv_sigma_tot_old = limitTable.getMvSigmaTot();
		ms_mv_sigma_old = limitTable.getMsMvSigma();
		sigma_of_s_old = limitTable.getSigmaOfS();
		sigma_of_r_old = limitTable.getSigmaOfR();

		double mv_lcl_offset = limitTable.getMvLclOffset();
		double mv_ucl_offset = limitTable.getMvUclOffset();
		double ewma_lcl_offset = limitTable.getEwmaLclOffset();
		double ewma_ucl_offset = limitTable.getEwmaUclOffset();
		double ma_mv_lcl_offset = limitTable.getMaMvLclOffset();
		double ma_mv_ucl_offset = limitTable.getMaMvUclOffset();

		use_fxs = limitTable.isUseFxs() ? (short) 1 : 0;
		char[] tmpEnable = new char[limitEnable.length];
		for (int tt = 0; tt < limitEnable.length; tt++)
			tmpEnable[tt] = limitEnable[tt] ? 'Y' : 'N';

		limit_enable.value = new String(tmpEnable);
		String eng_limit = limitTable.getEngLimitString();
		helper.setAttributes(chart_design_id);

		qcc_warn_flags.value = "NNNNNNNN";

		ApplicationServer.getFunctions(serverConfig).w_calc_limits2(chart_design_id, spec_limit_enable, spec_target_origin, spec_upper,
				spec_target, spec_lower, use_fxs, (short) normalize_type.ordinal(), qs_name, limit_enable, eng_limit, mv_lcl_offset,
				mv_ucl_offset, ewma_lcl_offset, ewma_ucl_offset, ma_mv_lcl_offset, ma_mv_ucl_offset, attr_cnt, normal_smpl_size_old,
				mv_lcl_old, mv_center_old, mv_ucl_old, raw_lcl_old, raw_center_old, raw_ucl_old, sigma_lcl_old, sigma_center_old,
				sigma_ucl_old, range_lcl_old, range_center_old, range_ucl_old, ewma_mv_lcl_old, ewma_mv_center_old, ewma_mv_ucl_old,
				ma_mv_lcl_old, ma_mv_center_old, ma_mv_ucl_old, ewma_s_lcl_old, ewma_s_center_old, ewma_s_ucl_old, ewma_r_lcl_old,
				ewma_r_center_old, ewma_r_ucl_old, ms_mv_lcl_old, ms_mv_center_old, ms_mv_ucl_old, mv_sigma_e_old, mv_sigma_l_old,
				mv_sigma_tot_old, ms_mv_sigma_old, sigma_of_s_old, sigma_of_r_old, no_samples_l, no_raw_values_l, qcc_warning, qcc_reject,
				qcc_warn_flags, normal_sample_size, min_sample_size, max_sample_size, mv_center, raw_lcl, raw_center, raw_ucl,
				ewma_mv_lcl, ewma_mv_center, ewma_mv_ucl, ma_mv_lcl, ma_mv_center, ma_mv_ucl, ewma_s_lcl, ewma_s_center, ewma_s_ucl,
				ewma_r_lcl, ewma_r_center, ewma_r_ucl, ms_mv_lcl, ms_mv_center, ms_mv_ucl, mv_sigma_e, mv_sigma_l, mv_sigma_tot,
				ms_mv_sigma, sigma_of_s, sigma_of_r, limit_table_size, this.attr_name, this.attr_value, s_sample_size, this.s_sigma,
				this.s_mv, this.s_median, this.s_min, this.s_max, this.s_range, this.s_raw_value, mv_lcl, mv_ucl, range_lcl, range_center,
				range_ucl, sigma_lcl, sigma_center, sigma_ucl);

		limitTable.setNormalSampleSize(normal_sample_size.value);
		limitTable.setMinSampleSize(min_sample_size.value);
		limitTable.setMaxSampleSize(max_sample_size.value);
		limitTable.setEwmaMvLimit(ewma_mv_lcl.value, ewma_mv_center.value, ewma_mv_ucl.value);
		limitTable.setEwmaSLimit(ewma_s_lcl.value, ewma_s_center.value, ewma_s_ucl.value);
		limitTable.setEwmaRLimit(ewma_r_lcl.value, ewma_r_center.value, ewma_r_ucl.value);
		limitTable.setMaMvLimit(ma_mv_lcl.value, ma_mv_center.value, ma_mv_ucl.value);
		limitTable.setMsMvLimit(ms_mv_lcl.value, ms_mv_center.value, ms_mv_ucl.value);

		limitTable.setMvSigmaE(mv_sigma_e.value);
		limitTable.setMvSigmaL(mv_sigma_l.value);
		limitTable.setMvSigmaTot(mv_sigma_tot.value);
		limitTable.setMsMvSigma(ms_mv_sigma.value);
		
		limitTable.setSigmaOfS(sigma_of_s.value);
		limitTable.setSigmaOfR(sigma_of_r.value);

		// we must be strict to the old enables, and only enable the given
		// limits
		for (int tt = 0; tt < limitEnable.length && tt < limit_enable.value.length(); tt++)
			tmpEnable[tt] = limitEnable[tt] && limit_enable.value.charAt(tt) == 'Y' ? 'Y' : 'N';
		// flag 9 is taken as returned by the server
		tmpEnable[9] = limit_enable.value.charAt(9);
		limit_enable.value = new String(tmpEnable);
		limitTable.setLimitEnable(limit_enable.value);

		if (normalize_type == NormalizationMode.NORMALIZED_TO_CL) {
			double[] LCL = new double[limit_table_size.value];
			Arrays.fill(LCL, -3);
			double[] Center = new double[limit_table_size.value];
			Arrays.fill(Center, 0);
			double[] UCL = new double[limit_table_size.value];
			Arrays.fill(UCL, 3);
			limitTable.setMvLimit(LCL, 0, UCL);
			limitTable.setRangeLimit(LCL, Center, UCL);
			limitTable.setSigmaLimit(LCL, Center, UCL);
			limitTable.setRawLimit(-3, 0, 3);
		} else {
			limitTable.setMvLimit(mv_lcl.value, mv_center.value, mv_ucl.value);
			limitTable.setRangeLimit(range_lcl.value, range_center.value, range_ucl.value);
			limitTable.setSigmaLimit(sigma_lcl.value, sigma_center.value, sigma_ucl.value);
			limitTable.setRawLimit(raw_lcl.value, raw_center.value, raw_ucl.value);
		}

		// is this a np chart
		boolean isNPChart = false;
		for (int q = 0; q < this.attr_name.length && !isNPChart; q++) {
			if (!"PARAMETER_UNIT".equals(this.attr_name[q]))
				continue;
			if ("@np".equals(this.attr_value[q]))
				isNPChart = true;
			break;
		}
		String validatedMsg = limitTable.getValidatedMsg(setup, isNPChart);
		if (validatedMsg != null) {
			StringBuffer buf = new StringBuffer(validatedMsg);
			if (qcc_warning.value.length() > 0) {
				buf.append("\n\n");
				String text = Localizer.localize(SpaceCalculator.class, "msg.server_qcc_warning_txt", "Warning text from the server:"); 
				buf.append(text).append('\n').append(qcc_warning.value);
			}
			String text = Localizer.localize(SpaceCalculator.class, "msg.control_limits_will_be_rejected", "Control limits will be rejected");
			buf.append("\n\n").append(text);
			if (useGUI) {
				
				JOptionPane.showMessageDialog(SpaceOfflineDisplayFrame.getInstance(), buf.toString(), 
						Localizer.localize(SpaceCalculator.class, "label.calculation_error", "Calculation error"),
						JOptionPane.ERROR_MESSAGE);
				return null;
			} else {
				throw new SimpleTextException(buf.toString());
			}
		}

		CalcLimitsResult clr = new CalcLimitsResult(qcc_warn_flags.value);
		clr.addAdditionalData(helper.getAdditionalData(strategyName, userOption));
		clr.qcc_reject = qcc_reject.value != 0;
		clr.qcc_warning_text = qcc_warning.value;

		return clr;
	}

	/**
	 * has to be called when no longer needed
	 */
	void dispose() {
		parentDialog = null;
	}
	public static class SpecCutoffState {
		static final boolean CUTOFF_SPEC = ServerSettings.getSpecChangeCutoffSetting() == ServerSettings.SPEC_CHANGE_CUTOFF.SPEC;
		boolean notFirstSample;// first sample defines usl and lsl
		Double lsl, usl, target;
		
		/**
		 * The current sample can be processed as well (e.g. spec is the same) or processing must be stopped (from now on the samples are with different spec).
		 * @param specLower can be null
		 * @param specTarget can be null
		 * @param specUpper can be null
		 * @param specTargetOrigin can be null?
		 * @return true if the spec differs from the one of the previous samples
		 */
		public boolean isSpecChanged(Double specLower, Double specTarget, Double specUpper, String specTargetOrigin) {
			if(CUTOFF_SPEC) {
				if(notFirstSample)
					return !(equals(usl, specUpper) && equals(lsl, specLower));
				else {
					lsl = specLower;
					usl = specUpper;
					notFirstSample = true;
					return false;
				}
			}
			char targetOrigin = specTargetOrigin == null ? '?' : specTargetOrigin.charAt(0);
			try {
				if(target != null) { // target is not null
					if(specTarget != null && targetOrigin == 'V') {
						return !specTarget.equals(target);
					}
					else if(specLower != null && specUpper != null && targetOrigin == 'S') {
						return target.doubleValue() != (specLower.doubleValue() + specUpper.doubleValue()) / 2.0;
					}			
				}
				if(specLower == null && specUpper == null && targetOrigin != 'V' && targetOrigin != 'S') // no useful hint, we must assume that spec does not change...
					return false; // ...it is not possible to cut of something which never exists
				if(specLower != null && lsl != null && !specLower.equals(lsl))
					return true;
				if(specUpper != null && usl != null && !specUpper.equals(usl))
					return true;
				return false;
			}
			finally {
				if(lsl == null)
					lsl = specLower;
				if(usl == null)
					usl = specUpper;
				if(target == null && targetOrigin == 'V') // only specTarget
					target = specTarget;
				if(target == null && targetOrigin == 'S' && specLower != null && specUpper != null)
					target = new Double((specLower.doubleValue()+specUpper.doubleValue())/2.0);
			}
		}
		private boolean equals(Double d1, Double d2) {
			if (d1 == null && d2 != null)
				return false;
			if (d1 != null && d2 == null)
				return false;
			if (d1 == null && d2 == null)
				return true;
			if (d1 != null && d2 != null)
					return d1.equals(d2);
			return false;
		}
	}
}
