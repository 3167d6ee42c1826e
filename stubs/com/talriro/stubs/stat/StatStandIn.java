/*
 * Stand-in for the stat server of the suite (com.talriro.server.space.stat, wrapped by
 * com.talriro.space.servers.SpaceStatServer), which is not part of this project. It keeps the
 * chart designs (statistical setups) in memory as its settings file gives them and the clients
 * write them, and answers the process index definitions, QS evaluation strategies and versions of
 * that file. The control limits and process indexes it is asked for are not calculated here: it
 * hands the samples, with the chart design and evaluation strategy the call names, to the statcalc
 * server of this project (c_calc_limits, c_calc_ind) and answers what that calculates.
 */
package com.talriro.stubs.stat;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.omg.CORBA.DoubleHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.StringHolder;

import com.talriro.caps.CORBAFactory;
import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.types.double_sequenceHolder;
import com.talriro.caps.types.octet_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.server.space.stat.functionsPOA;
import com.talriro.space.servers.SpaceServer;
import com.talriro.space.statcalc.StatCalc;
import com.talriro.stubs.StandInServer;

/**
 * The stat server stand-in. Its settings file holds:
 * 
 * <pre>
 * stat_calc_ior_path=FILE                           the IOR file the statcalc server writes (its setting of that name)
 * version.MODULE=VERSION                            module versions
 * procind.KEY=SHORTNAME;NAME;FORMAT;LIMIT_ENABLE;LIMIT1;LIMIT2;LIMIT3;MIN;MAX;ATTR_TYPE
 *                                                   process indexes; LIMIT_ENABLE flags MIN, MAX, LIMIT1-3 (e.g. NNYNN)
 * strategy.NAME=DESCRIPTION;QS_EV_STRAT;QS_R_EV_STRAT;PROC_IND_STRAT   QS evaluation strategies
 * chartdesign.ID.FIELD=VALUE                        chart designs; FIELD is a parameter name of w_chd_sdt
 *                                                   (e.g. chartdesign.1.chart_design_name=Default)
 * </pre>
 * 
 * Started by {@code java com.talriro.stubs.stat.StatStandIn SETTINGS_FILE}; it is reached at
 * "corbaloc::localhost:PORT/space/stat/functions" on the port of {@link SpaceServer#SPACE_STAT}. The
 * statcalc server must run for the calculations.
 */
public class StatStandIn extends functionsPOA
{
	private static Logger log4j = Logger.getLogger(StatStandIn.class);

	private static final short FUNCTION_FLAG_INSERT = 0;

	/** A chart design; the fields are named as the parameters of w_chd_sdt and w_chd_gdt. */
	private static final class ChartDesign
	{
		String chart_design_name = "";
		String chart_design_descr = "";
		short fxs_model;
		double ewma_factor;
		short ewma_mv_center_est;
		double ewma_mv_alpha;
		short ma_window;
		short ma_mv_center_est;
		double ma_mv_alpha;
		double ma_trim_pct;
		short ms_mv_window;
		double ms_mv_alpha;
		short ms_chart_type;
		double ewma_s_factor;
		short ewma_s_mv_center_est;
		double ewma_s_limit_factor;
		double ewma_r_factor;
		short ewma_r_mv_center_est;
		double ewma_r_limit_factor;
		String ooc_reset_flag = "";
		int normal_sample_size;
		int min_sample_size;
		int max_sample_size;
		String qs_filepath = "";
		String qs_dfd_file = "";
		byte[] qs_dfd_blob = new byte[0];
		String qs_ev_strat = "";
		String qs_r_ev_strat = "";
		String proc_ind_strat = "";
		String qcc_warn_flags = "NNNNNNNN";
		String center_change_reset_flag = "";
		String ewma_disable_flag = "";
	}

	/** process index keys in numeric order */
	private static final Comparator<String> KEY_ORDER = Comparator.comparing(String::length).thenComparing(
			Comparator.naturalOrder());

	private final String statCalcIorPath;
	private final TreeMap<String, String> versions = new TreeMap<String, String>();
	private final TreeMap<String, String[]> procInds = new TreeMap<String, String[]>(KEY_ORDER);
	private final TreeMap<String, String[]> strategies = new TreeMap<String, String[]>();
	private final TreeMap<Integer, ChartDesign> chartDesigns = new TreeMap<Integer, ChartDesign>();

	private com.talriro.server.space.statcalc.functions statCalc;

	/**
	 * @param file the settings: the statcalc server's IOR file, versions, process indexes,
	 *        strategies and chart designs
	 * @throws IllegalArgumentException a chart design names an unknown field
	 */
	public StatStandIn(Properties file)
	{
		statCalcIorPath = file.getProperty(StatCalc.KEY_STAT_CALC_IOR_PATH, StatCalc.DEFAULT_STAT_CALC_IOR_PATH);
		for (String key : file.stringPropertyNames())
		{
			String value = file.getProperty(key).trim();
			String name = key.substring(key.indexOf('.') + 1);
			if (key.startsWith("version."))
			{
				versions.put(name, value);
			}
			else if (key.startsWith("procind."))
			{
				procInds.put(name, Arrays.copyOf((value + ";;;;;;;;;").split(";", -1), 10));
			}
			else if (key.startsWith("strategy."))
			{
				strategies.put(name, Arrays.copyOf((value + ";;;").split(";", -1), 4));
			}
			else if (key.startsWith("chartdesign."))
			{
				int id = Integer.parseInt(name.substring(0, name.indexOf('.')));
				ChartDesign design = chartDesigns.computeIfAbsent(id, i -> new ChartDesign());
				set(design, name.substring(name.indexOf('.') + 1), value);
			}
		}
	}

	/** sets a field of a chart design from its text */
	private static void set(ChartDesign design, String field, String value)
	{
		try
		{
			Field f = ChartDesign.class.getDeclaredField(field);
			Class<?> type = f.getType();
			f.set(design, type == short.class ? Short.valueOf(value) : type == int.class ? Integer.valueOf(value)
					: type == double.class ? Double.valueOf(value)
							: type == byte[].class ? value.getBytes(StandardCharsets.ISO_8859_1) : value);
		}
		catch (NoSuchFieldException | IllegalAccessException e)
		{
			throw new IllegalArgumentException("chart design: no field " + field, e);
		}
	}

	private static ApplicationException error(String text)
	{
		return new ApplicationException((short) -1, (short) 0, (short) 1, new String[] {"stat stand-in: " + text});
	}

	private static double number(String text)
	{
		return text.trim().length() == 0 ? 0.0 : Double.parseDouble(text.trim());
	}

	private synchronized ChartDesign chartDesign(int chart_design_id) throws ApplicationException
	{
		ChartDesign design = chartDesigns.get(chart_design_id);
		if (design == null)
		{
			throw error("no chart design " + chart_design_id);
		}
		return design;
	}

	/**
	 * @return the evaluation, repetitive evaluation and process index strategies of the named QS
	 *         strategy, or of the chart design where no strategy has that name
	 */
	private synchronized String[] strategy(String strategyName, ChartDesign design)
	{
		String[] strategy = strategies.get(strategyName);
		if (strategy != null)
		{
			return new String[] {strategy[1], strategy[2], strategy[3]};
		}
		return new String[] {design.qs_ev_strat, design.qs_r_ev_strat, design.proc_ind_strat};
	}

	/** the statcalc server, by the IOR it has written */
	private synchronized com.talriro.server.space.statcalc.functions statCalc() throws ApplicationException
	{
		if (statCalc == null)
		{
			String ior;
			try
			{
				ior = new String(Files.readAllBytes(Paths.get(statCalcIorPath)), StandardCharsets.US_ASCII).trim();
			}
			catch (IOException e)
			{
				throw error("the statcalc server is not started (no " + statCalcIorPath + ")");
			}
			statCalc = com.talriro.server.space.statcalc.functionsHelper.narrow(CORBAFactory.getInstance().getORB()
					.string_to_object(ior));
			log4j.debug("statcalc server of " + statCalcIorPath);
		}
		return statCalc;
	}

	/** i_proc_inds: the process indexes of the file */
	@Override
	public synchronized void i_proc_inds(ShortHolder no_indexes, string_sequenceHolder proc_ind_key,
			string_sequenceHolder proc_ind_shortname, string_sequenceHolder proc_ind_name,
			string_sequenceHolder proc_ind_format, string_sequenceHolder limit_enable,
			double_sequenceHolder proc_ind_limit1, double_sequenceHolder proc_ind_limit2,
			double_sequenceHolder proc_ind_limit3, double_sequenceHolder proc_ind_min, double_sequenceHolder proc_ind_max,
			string_sequenceHolder proc_ind_attr_type)
	{
		int n = procInds.size();
		no_indexes.value = (short) n;
		proc_ind_key.value = procInds.keySet().toArray(new String[n]);
		proc_ind_shortname.value = new String[n];
		proc_ind_name.value = new String[n];
		proc_ind_format.value = new String[n];
		limit_enable.value = new String[n];
		proc_ind_limit1.value = new double[n];
		proc_ind_limit2.value = new double[n];
		proc_ind_limit3.value = new double[n];
		proc_ind_min.value = new double[n];
		proc_ind_max.value = new double[n];
		proc_ind_attr_type.value = new String[n];
		int i = 0;
		for (String[] pi : procInds.values())
		{
			proc_ind_shortname.value[i] = pi[0];
			proc_ind_name.value[i] = pi[1];
			proc_ind_format.value[i] = pi[2];
			limit_enable.value[i] = pi[3];
			proc_ind_limit1.value[i] = number(pi[4]);
			proc_ind_limit2.value[i] = number(pi[5]);
			proc_ind_limit3.value[i] = number(pi[6]);
			proc_ind_min.value[i] = number(pi[7]);
			proc_ind_max.value[i] = number(pi[8]);
			proc_ind_attr_type.value[i] = pi[9];
			i++;
		}
	}

	/** i_qs_settings: the QS evaluation strategies of the file */
	@Override
	public synchronized void i_qs_settings(ShortHolder attr_cnt, string_sequenceHolder qs_name,
			string_sequenceHolder qs_description, string_sequenceHolder qs_ev_strat, string_sequenceHolder qs_r_ev_strat,
			string_sequenceHolder proc_ind_strat)
	{
		int n = strategies.size();
		attr_cnt.value = (short) n;
		qs_name.value = strategies.keySet().toArray(new String[n]);
		qs_description.value = new String[n];
		qs_ev_strat.value = new String[n];
		qs_r_ev_strat.value = new String[n];
		proc_ind_strat.value = new String[n];
		int i = 0;
		for (String[] strategy : strategies.values())
		{
			qs_description.value[i] = strategy[0];
			qs_ev_strat.value[i] = strategy[1];
			qs_r_ev_strat.value[i] = strategy[2];
			proc_ind_strat.value[i] = strategy[3];
			i++;
		}
	}

	/**
	 * w_calc_inds2: the process indexes of the samples, calculated by the statcalc server with the
	 * DFD of the chart design and the strategies of the named QS strategy (else of the chart design)
	 */
	@Override
	public void w_calc_inds2(int chartDesignId, String spec_limit_enable, String spec_target_origin, double spec_upper,
			double spec_target, double spec_lower, String strategyName, String ext_spec_limit_enable,
			double ext_spec_upper, double ext_spec_lower, int no_samples_l, int no_stats, int no_raw_values_l,
			ShortHolder no_proc_inds, int attr_cnt, int[] s_sample_size, long[] s_sample_id, int[] s_sample_date,
			String[] s_tag_effects, double[] s_sigma, double[] s_mv, double[] s_median, double[] s_min, double[] s_max,
			double[] s_range, String[] quartile_flag, double[] q1, double[] q3, double[] s_raw_value,
			String[] proc_ind_key, double_sequenceHolder proc_ind_value, string_sequenceHolder proc_ind_errtxt,
			String[] attr_name, String[] attr_value) throws ApplicationException
	{
		ChartDesign design = chartDesign(chartDesignId);
		String[] strategy = strategy(strategyName, design);
		// not calculated yet
		proc_ind_value.value = new double[no_proc_inds.value];
		proc_ind_errtxt.value = new String[no_proc_inds.value];
		Arrays.fill(proc_ind_errtxt.value, "n/a");
		statCalc().c_calc_ind(design.qs_dfd_blob, strategy[2], strategy[0], strategy[1], spec_limit_enable,
				spec_target_origin, spec_upper, spec_target, spec_lower, ext_spec_limit_enable, ext_spec_upper,
				ext_spec_lower, no_samples_l, no_stats, no_raw_values_l, no_proc_inds, attr_cnt, s_sample_size, s_sample_id,
				s_sample_date, s_tag_effects, s_sigma, s_mv, s_median, s_min, s_max, s_range, quartile_flag, q1, q3,
				s_raw_value, proc_ind_key, proc_ind_value, proc_ind_errtxt, attr_name, attr_value);
	}

	/**
	 * w_calc_limits2: the control limits of the samples, calculated by the statcalc server with the
	 * settings and control limit checks of the chart design and the strategies of the named QS
	 * strategy (else of the chart design)
	 */
	@Override
	public void w_calc_limits2(int chartDesignId, String spec_limit_enable, String spec_target_origin,
			double spec_upper, double spec_target, double spec_lower, short use_fxs, short p8, String strategyName,
			StringHolder limit_enable, String eng_limit, double mv_lcl_offset, double mv_ucl_offset,
			double ewma_lcl_offset, double ewma_ucl_offset, double ma_mv_lcl_offset, double ma_mv_ucl_offset,
			int attr_cnt, int normal_smpl_size_old, double mv_lcl_old, double mv_lal_old, double mv_center_old,
			double mv_ual_old, double mv_ucl_old, double raw_lcl_old, double raw_lal_old, double raw_center_old,
			double raw_ual_old, double raw_ucl_old, double sigma_lcl_old, double sigma_lal_old, double sigma_center_old,
			double sigma_ual_old, double sigma_ucl_old, double range_lcl_old, double range_lal_old,
			double range_center_old, double range_ual_old, double range_ucl_old, double ewma_mv_lcl_old,
			double ewma_mv_center_old, double ewma_mv_ucl_old, double ma_mv_lcl_old, double ma_mv_center_old,
			double ma_mv_ucl_old, double ewma_s_lcl_old, double ewma_s_center_old, double ewma_s_ucl_old,
			double ewma_r_lcl_old, double ewma_r_center_old, double ewma_r_ucl_old, double ms_mv_lcl_old,
			double ms_mv_center_old, double ms_mv_ucl_old, double mv_sigma_e_old, double mv_sigma_l_old,
			double mv_sigma_tot_old, double ms_mv_sigma_old, double sigma_of_s_old, double sigma_of_r_old,
			int no_samples_l, int no_raw_values_l, StringHolder qcc_warning, ShortHolder qcc_reject,
			StringHolder qcc_warn_flags, IntHolder normal_sample_size, IntHolder min_sample_size,
			IntHolder max_sample_size, DoubleHolder mv_center, DoubleHolder raw_lcl, DoubleHolder raw_lal,
			DoubleHolder raw_center, DoubleHolder raw_ual, DoubleHolder raw_ucl, DoubleHolder ewma_mv_lcl,
			DoubleHolder ewma_mv_center, DoubleHolder ewma_mv_ucl, DoubleHolder ma_mv_lcl, DoubleHolder ma_mv_center,
			DoubleHolder ma_mv_ucl, DoubleHolder ewma_s_lcl, DoubleHolder ewma_s_center, DoubleHolder ewma_s_ucl,
			DoubleHolder ewma_r_lcl, DoubleHolder ewma_r_center, DoubleHolder ewma_r_ucl, DoubleHolder ms_mv_lcl,
			DoubleHolder ms_mv_center, DoubleHolder ms_mv_ucl, DoubleHolder mv_sigma_e, DoubleHolder mv_sigma_l,
			DoubleHolder mv_sigma_tot, DoubleHolder ms_mv_sigma, DoubleHolder sigma_of_s, DoubleHolder sigma_of_r,
			ShortHolder limit_table_size, String[] attr_name, String[] attr_value, int[] s_sample_size,
			double[] s_sigma, double[] s_mv, double[] s_median, double[] s_min, double[] s_max, double[] s_range,
			double[] norm2cl_raw_mean, double[] norm2cl_raw_sigma, double[] norm2cl_mean_sigma,
			double[] norm2cl_mean_range, String[] quartile_flag, double[] s_q1, double[] s_q3, double[] s_raw_value,
			double_sequenceHolder mv_lcl, double_sequenceHolder mv_lal, double_sequenceHolder mv_ual,
			double_sequenceHolder mv_ucl, double_sequenceHolder range_lcl, double_sequenceHolder range_lal,
			double_sequenceHolder range_center, double_sequenceHolder range_ual, double_sequenceHolder range_ucl,
			double_sequenceHolder sigma_lcl, double_sequenceHolder sigma_lal, double_sequenceHolder sigma_center,
			double_sequenceHolder sigma_ual, double_sequenceHolder sigma_ucl) throws ApplicationException
	{
		ChartDesign design = chartDesign(chartDesignId);
		String[] strategy = strategy(strategyName, design);
		// the checks of the chart design; no limits handed in, so they are calculated
		qcc_warn_flags.value = design.qcc_warn_flags;
		qcc_warning.value = "";
		limit_table_size.value = 0;
		for (double_sequenceHolder limits : new double_sequenceHolder[] {mv_lcl, mv_lal, mv_ual, mv_ucl, range_lcl,
				range_lal, range_center, range_ual, range_ucl, sigma_lcl, sigma_lal, sigma_center, sigma_ual, sigma_ucl})
		{
			limits.value = new double[0];
		}
		statCalc().c_calc_limits(design.fxs_model, spec_limit_enable, spec_target_origin, spec_upper, spec_target,
				spec_lower, use_fxs, p8, limit_enable, eng_limit, mv_lcl_offset, mv_ucl_offset, ewma_lcl_offset,
				ewma_ucl_offset, ma_mv_lcl_offset, ma_mv_ucl_offset, attr_cnt, normal_smpl_size_old, mv_lcl_old,
				mv_lal_old, mv_center_old, mv_ual_old, mv_ucl_old, raw_lcl_old, raw_lal_old, raw_center_old, raw_ual_old,
				raw_ucl_old, sigma_lcl_old, sigma_lal_old, sigma_center_old, sigma_ual_old, sigma_ucl_old, range_lcl_old,
				range_lal_old, range_center_old, range_ual_old, range_ucl_old, ewma_mv_lcl_old, ewma_mv_center_old,
				ewma_mv_ucl_old, ma_mv_lcl_old, ma_mv_center_old, ma_mv_ucl_old, ewma_s_lcl_old, ewma_s_center_old,
				ewma_s_ucl_old, ewma_r_lcl_old, ewma_r_center_old, ewma_r_ucl_old, ms_mv_lcl_old, ms_mv_center_old,
				ms_mv_ucl_old, mv_sigma_e_old, mv_sigma_l_old, mv_sigma_tot_old, ms_mv_sigma_old, sigma_of_s_old,
				sigma_of_r_old, no_samples_l, no_raw_values_l, design.normal_sample_size, design.min_sample_size,
				design.max_sample_size, design.qs_dfd_blob, strategy[2], strategy[0], strategy[1], design.ewma_factor,
				design.ewma_mv_center_est, design.ewma_mv_alpha, design.ma_window, design.ma_mv_alpha,
				design.ma_mv_center_est, design.ma_trim_pct, design.ewma_s_factor, design.ewma_s_mv_center_est,
				design.ewma_s_limit_factor, design.ewma_r_factor, design.ewma_r_mv_center_est, design.ewma_r_limit_factor,
				design.ms_mv_alpha, design.ms_mv_window, design.ms_chart_type, qcc_warning, qcc_reject, qcc_warn_flags,
				mv_center, raw_lcl, raw_lal, raw_center, raw_ual, raw_ucl, ewma_mv_lcl, ewma_mv_center, ewma_mv_ucl,
				ma_mv_lcl, ma_mv_center, ma_mv_ucl, ewma_s_lcl, ewma_s_center, ewma_s_ucl, ewma_r_lcl, ewma_r_center,
				ewma_r_ucl, ms_mv_lcl, ms_mv_center, ms_mv_ucl, mv_sigma_e, mv_sigma_l, mv_sigma_tot, ms_mv_sigma,
				sigma_of_s, sigma_of_r, limit_table_size, attr_name, attr_value, s_sample_size, s_sigma, s_mv, s_median,
				s_min, s_max, s_range, norm2cl_raw_mean, norm2cl_raw_sigma, norm2cl_mean_sigma, norm2cl_mean_range,
				quartile_flag, s_q1, s_q3, s_raw_value, mv_lcl, mv_lal, mv_ual, mv_ucl, range_lcl, range_lal,
				range_center, range_ual, range_ucl, sigma_lcl, sigma_lal, sigma_center, sigma_ual, sigma_ucl);
		// the sample sizes of the limit table, as c_calc_limits sizes it: one row per sample size
		// of the chart design, or the largest sample size alone
		if (use_fxs != 0 && design.max_sample_size > design.min_sample_size)
		{
			normal_sample_size.value = design.normal_sample_size;
			min_sample_size.value = design.min_sample_size;
			max_sample_size.value = design.max_sample_size;
		}
		else
		{
			int largest = Integer.MIN_VALUE;
			for (int size : s_sample_size)
			{
				largest = Math.max(largest, size);
			}
			normal_sample_size.value = largest;
			min_sample_size.value = largest;
			max_sample_size.value = largest;
		}
	}

	/** w_chd_gdt: a chart design */
	@Override
	public void w_chd_gdt(int chart_design_id, StringHolder chart_design_name, StringHolder chart_design_descr,
			ShortHolder fxs_model, DoubleHolder ewma_factor, ShortHolder ewma_mv_center_est, DoubleHolder ewma_mv_alpha,
			ShortHolder ma_window, ShortHolder ma_mv_center_est, DoubleHolder ma_mv_alpha, DoubleHolder ma_trim_pct,
			ShortHolder ms_mv_window, DoubleHolder ms_mv_alpha, ShortHolder ms_chart_type, DoubleHolder ewma_s_factor,
			ShortHolder ewma_s_mv_center_est, DoubleHolder ewma_s_limit_factor, DoubleHolder ewma_r_factor,
			ShortHolder ewma_r_mv_center_est, DoubleHolder ewma_r_limit_factor, StringHolder ooc_reset_flag,
			IntHolder normal_sample_size, IntHolder min_sample_size, IntHolder max_sample_size, StringHolder qs_filepath,
			StringHolder qs_dfd_file, octet_sequenceHolder qs_dfd_blob, StringHolder qs_ev_strat,
			StringHolder qs_r_ev_strat, StringHolder proc_ind_strat, StringHolder qcc_warn_flags,
			StringHolder center_change_reset_flag, StringHolder ewma_disable_flag) throws ApplicationException
	{
		ChartDesign d = chartDesign(chart_design_id);
		synchronized (this)
		{
			chart_design_name.value = d.chart_design_name;
			chart_design_descr.value = d.chart_design_descr;
			fxs_model.value = d.fxs_model;
			ewma_factor.value = d.ewma_factor;
			ewma_mv_center_est.value = d.ewma_mv_center_est;
			ewma_mv_alpha.value = d.ewma_mv_alpha;
			ma_window.value = d.ma_window;
			ma_mv_center_est.value = d.ma_mv_center_est;
			ma_mv_alpha.value = d.ma_mv_alpha;
			ma_trim_pct.value = d.ma_trim_pct;
			ms_mv_window.value = d.ms_mv_window;
			ms_mv_alpha.value = d.ms_mv_alpha;
			ms_chart_type.value = d.ms_chart_type;
			ewma_s_factor.value = d.ewma_s_factor;
			ewma_s_mv_center_est.value = d.ewma_s_mv_center_est;
			ewma_s_limit_factor.value = d.ewma_s_limit_factor;
			ewma_r_factor.value = d.ewma_r_factor;
			ewma_r_mv_center_est.value = d.ewma_r_mv_center_est;
			ewma_r_limit_factor.value = d.ewma_r_limit_factor;
			ooc_reset_flag.value = d.ooc_reset_flag;
			normal_sample_size.value = d.normal_sample_size;
			min_sample_size.value = d.min_sample_size;
			max_sample_size.value = d.max_sample_size;
			qs_filepath.value = d.qs_filepath;
			qs_dfd_file.value = d.qs_dfd_file;
			qs_dfd_blob.value = d.qs_dfd_blob;
			qs_ev_strat.value = d.qs_ev_strat;
			qs_r_ev_strat.value = d.qs_r_ev_strat;
			proc_ind_strat.value = d.proc_ind_strat;
			qcc_warn_flags.value = d.qcc_warn_flags;
			center_change_reset_flag.value = d.center_change_reset_flag;
			ewma_disable_flag.value = d.ewma_disable_flag;
		}
	}

	/** w_chd_sdt: inserts a chart design (function flag 0) or updates it; returns its id */
	@Override
	public void w_chd_sdt(IntHolder chart_design_id, short function_flag, String chart_design_name,
			String chart_design_descr, short fxs_model, double ewma_factor, short ewma_mv_center_est, double ewma_mv_alpha,
			short ma_window, short ma_mv_center_est, double ma_mv_alpha, double ma_trim_pct, short ms_mv_window,
			double ms_mv_alpha, short ms_chart_type, double ewma_s_factor, short ewma_s_mv_center_est,
			double ewma_s_limit_factor, double ewma_r_factor, short ewma_r_mv_center_est, double ewma_r_limit_factor,
			String ooc_reset_flag, int normal_sample_size, int min_sample_size, int max_sample_size, String qs_filepath,
			String qs_dfd_file, byte[] qs_dfd_blob, String qs_ev_strat, String qs_r_ev_strat, String proc_ind_strat,
			String qcc_warn_flags, String center_change_reset_flag, String ewma_disable_flag)
			throws ApplicationException
	{
		ChartDesign d;
		synchronized (this)
		{
			if (function_flag == FUNCTION_FLAG_INSERT)
			{
				d = new ChartDesign();
				chart_design_id.value = chartDesigns.isEmpty() ? 1 : chartDesigns.lastKey() + 1;
				chartDesigns.put(chart_design_id.value, d);
			}
			else
			{
				d = chartDesign(chart_design_id.value);
			}
			d.chart_design_name = chart_design_name;
			d.chart_design_descr = chart_design_descr;
			d.fxs_model = fxs_model;
			d.ewma_factor = ewma_factor;
			d.ewma_mv_center_est = ewma_mv_center_est;
			d.ewma_mv_alpha = ewma_mv_alpha;
			d.ma_window = ma_window;
			d.ma_mv_center_est = ma_mv_center_est;
			d.ma_mv_alpha = ma_mv_alpha;
			d.ma_trim_pct = ma_trim_pct;
			d.ms_mv_window = ms_mv_window;
			d.ms_mv_alpha = ms_mv_alpha;
			d.ms_chart_type = ms_chart_type;
			d.ewma_s_factor = ewma_s_factor;
			d.ewma_s_mv_center_est = ewma_s_mv_center_est;
			d.ewma_s_limit_factor = ewma_s_limit_factor;
			d.ewma_r_factor = ewma_r_factor;
			d.ewma_r_mv_center_est = ewma_r_mv_center_est;
			d.ewma_r_limit_factor = ewma_r_limit_factor;
			d.ooc_reset_flag = ooc_reset_flag;
			d.normal_sample_size = normal_sample_size;
			d.min_sample_size = min_sample_size;
			d.max_sample_size = max_sample_size;
			d.qs_filepath = qs_filepath;
			d.qs_dfd_file = qs_dfd_file;
			d.qs_dfd_blob = qs_dfd_blob;
			d.qs_ev_strat = qs_ev_strat;
			d.qs_r_ev_strat = qs_r_ev_strat;
			d.proc_ind_strat = proc_ind_strat;
			d.qcc_warn_flags = qcc_warn_flags;
			d.center_change_reset_flag = center_change_reset_flag;
			d.ewma_disable_flag = ewma_disable_flag;
		}
	}

	/** x_get_versions: the module versions of the file, without sub modules */
	@Override
	public synchronized void x_get_versions(ShortHolder x_modules_tot, string_sequenceHolder x_module_name,
			string_sequenceHolder x_module_version, short_sequenceHolder x_num_submodules)
	{
		x_modules_tot.value = (short) versions.size();
		x_module_name.value = versions.keySet().toArray(new String[0]);
		x_module_version.value = versions.values().toArray(new String[0]);
		x_num_submodules.value = new short[versions.size()];
	}

	/**
	 * Starts the stand-in.
	 * 
	 * @param args the settings file
	 * @throws Exception the settings file can't be read or the server can't be published
	 */
	public static void main(String[] args) throws Exception
	{
		if (args.length < 1)
		{
			System.err.println("usage: StatStandIn SETTINGS_FILE");
			System.exit(1);
		}
		Properties file = new Properties();
		try (InputStream in = new FileInputStream(args[0]))
		{
			file.load(in);
		}
		StandInServer.publish("space/stat", new StatStandIn(file), SpaceServer.SPACE_STAT.getDefaultPort()).run();
	}
}
