/*
 * Stand-in for the input API server of the suite (com.talriro.server.space.inputapi, the server
 * SpaceRequest and FlagHelper send samples and flags to), which is not part of this project. It
 * keeps the samples it is sent in memory, numbers them, and flags and comments the kept samples.
 * Started with the settings of the SPACE admin stand-in, it hands each sample to that stand-in,
 * which assigns it to the CKCs it hits (answered as chart hits) and evaluates the SPC rules of
 * their chart setups (answered as violations), and posts the online display of each CKC hit to the
 * event server that those settings name (event_server), as the online server does.
 */
package com.talriro.stubs.inputapi;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.omg.CORBA.Any;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.SystemException;

import com.talriro.space.core.SpaceProperties;
import com.talriro.space.navigator.SpaceNavigatorProperties;
import com.talriro.caps.CORBAFactory;
import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.exceptions.DefaultException;
import com.talriro.caps.types.double_sequenceHelper;
import com.talriro.caps.types.long_sequenceHelper;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.longlong_sequenceHelper;
import com.talriro.caps.types.longlong_sequenceHolder;
import com.talriro.caps.types.octet_sequenceHelper;
import com.talriro.caps.types.short_sequenceHelper;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHelper;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.server.event.functionsHelper;
import com.talriro.server.space.inputapi.functionsPOA;
import com.talriro.stubs.StandInServer;
import com.talriro.stubs.offline.SpaceAdminStandIn;

/**
 * The input API server stand-in. Started by {@code java com.talriro.stubs.inputapi.InputApiStandIn
 * PORT}; the input clients reach it with the bind string "localhost:PORT" (key
 * "space/inputapi/functions").
 */
public class InputApiStandIn extends functionsPOA
{
	private static Logger log4j = Logger.getLogger(InputApiStandIn.class);

	/**
	 * One sample as it was sent, with its flag and comments.
	 */
	static final class KeptSample
	{
		final int ldsId;
		final int sampleDate;
		final String parameterName;
		final double mean;
		final int size;
		String flag;
		String comment;
		String author;

		KeptSample(int ldsId, int sampleDate, String parameterName, double mean, int size, String flag, String comment)
		{
			this.ldsId = ldsId;
			this.sampleDate = sampleDate;
			this.parameterName = parameterName;
			this.mean = mean;
			this.size = size;
			this.flag = flag;
			this.comment = comment;
		}
	}

	private final Map<Long, KeptSample> samples = new HashMap<Long, KeptSample>();
	private long lastSampleId;
	/** the SPACE admin stand-in of the same process, which gets each kept sample, or null */
	private final SpaceAdminStandIn admin;
	/** sample id, channel and CKC id and index of the sample of each CKC hit of the last request */
	private final List<long[]> hits = new ArrayList<long[]>();
	/**
	 * what the request sends beside statistics and raw values, handed on with each sample: the
	 * raw values' own key values (raw_exval, raw_daval), the attributes (smp_attr_count,
	 * attr_type, attr_location, attr_cause, attr_count) and the quartiles (quartile_flag, ext_q1,
	 * ext_q3), as far as the request's operation sends them
	 */
	private Object[] extras = {};
	/** the event server the online display of the CKC hits is posted to ("host:port"), or null */
	private final String eventServer;

	/** A stand-in that keeps the samples itself only. */
	public InputApiStandIn()
	{
		this(null);
	}

	/**
	 * @param admin the SPACE admin stand-in that gets each kept sample and assigns it to its CKCs
	 */
	public InputApiStandIn(SpaceAdminStandIn admin)
	{
		this(admin, null);
	}

	/**
	 * @param admin the SPACE admin stand-in that gets each kept sample and assigns it to its CKCs
	 * @param eventServer the event server ("host:port") that gets the online display of the CKC
	 *        hits, or null
	 */
	public InputApiStandIn(SpaceAdminStandIn admin, String eventServer)
	{
		this.admin = admin;
		this.eventServer = eventServer;
		if (admin != null && eventServer != null)
		{
			admin.online.poster = this::post;
		}
	}

	/**
	 * Keeps the samples of a request: a sample has either its statistics (flag 1, mean ext_mv) or
	 * ext_sample_size raw values, taken one sample after the other from ext_raw_value.
	 * 
	 * @return the ids given to the samples
	 */
	private long[] store(int lds_id, int sample_date, String[] parameter_name, String[] parameter_unit, short[] inp_ext_stat_flag,
			double[] ext_mv, int[] ext_sample_size, double[] ext_raw_value, String[] spc_flag_extern,
			String[] spc_com_extern, ShortHolder parameter_recnum, String[] exkey_value, String[] dakey_value,
			double[] ext_sigma, double[] ext_min, double[] ext_max, double[] ext_median) throws ApplicationException
	{
		if (admin != null)
		{
			// a sample of an LDS that the SPACE admin stand-in doesn't hold is refused, as w_lds_gdt refuses it
			admin.call("w_lds_gdt", "lds_id", lds_id);
		}
		long[] ids = new long[parameter_name.length];
		int raw = 0;
		int[] handedOn = new int[3];
		hits.clear();
		for (int i = 0; i < ids.length; i++)
		{
			int first = raw;
			double mean = ext_mv[i];
			if (inp_ext_stat_flag[i] == 0)
			{
				if (ext_sample_size[i] < 1 || raw + ext_sample_size[i] > ext_raw_value.length)
				{
					throw error("sample " + i + " has neither statistics nor raw values");
				}
				double sum = 0;
				for (int k = 0; k < ext_sample_size[i]; k++)
				{
					sum += ext_raw_value[raw++];
				}
				mean = sum / ext_sample_size[i];
			}
			ids[i] = ++lastSampleId;
			samples.put(ids[i], new KeptSample(lds_id, sample_date, parameter_name[i], mean, ext_sample_size[i],
					spc_flag_extern[i], spc_com_extern[i]));
			if (admin != null)
			{
				int ex = exkey_value.length / ids.length;
				int da = dakey_value.length / ids.length;
				Map<String, Object> sample = new HashMap<String, Object>();
				Object[] values = {"sample_id", ids[i], "lds_id", lds_id, "sample_date", sample_date, "parameter_name",
						parameter_name[i], "exkey_value", Arrays.copyOfRange(exkey_value, i * ex, i * ex + ex), "dakey_value",
						Arrays.copyOfRange(dakey_value, i * da, i * da + da), "ext_mv", mean, "ext_sigma", ext_sigma[i],
						"ext_min", ext_min[i], "ext_max", ext_max[i], "ext_median", ext_median[i], "ext_sample_size",
						ext_sample_size[i], "raw_value", Arrays.copyOfRange(ext_raw_value, first, raw), "spc_flag_extern",
						spc_flag_extern[i], "spc_com_extern", spc_com_extern[i], "parameter_unit",
						parameter_unit == null ? "" : parameter_unit[i]};
				for (int k = 0; k < values.length; k += 2)
				{
					sample.put((String) values[k], values[k + 1]);
				}
				handOn(sample, i, raw - first, handedOn);
				for (int[] hit : admin.samples.keep(sample))
				{
					hits.add(new long[] {ids[i], hit[0], hit[1], i});
				}
			}
			log4j.info("sample " + ids[i] + ": LDS " + lds_id + ", " + parameter_name[i] + " = " + mean);
		}
		parameter_recnum.value = (short) ids.length;
		return ids;
	}

	/**
	 * Adds to the sample the extras of the request that belong to it: for each of its raw values
	 * the values of the keys that the sample gives as "." (raw_exval, raw_daval), its attributes
	 * and, if it was sent with them, its quartiles (q1, q3).
	 * 
	 * @param handedOn the raw exkey and dakey values and the attributes of the request handed on
	 *        so far
	 */
	private void handOn(Map<String, Object> sample, int i, int raws, int[] handedOn)
	{
		for (int k = 0; k < 2; k++)
		{
			int n = 0;
			for (String value : (String[]) sample.get(k == 0 ? "exkey_value" : "dakey_value"))
			{
				n += ".".equals(value) ? raws : 0;
			}
			sample.put(k == 0 ? "raw_exval" : "raw_daval", Arrays.copyOfRange((String[]) extras[k], handedOn[k], handedOn[k] + n));
			handedOn[k] += n;
		}
		int n = extras.length > 2 ? ((int[]) extras[2])[i] : 0;
		String[] names = {"attribute_type", "attribute_location", "attribute_cause", "attribute_count"};
		for (int k = 0; k < names.length; k++)
		{
			Object values = Array.newInstance(k == 3 ? int.class : String.class, n);
			if (n > 0)
			{
				System.arraycopy(extras[3 + k], handedOn[2], values, 0, n);
			}
			sample.put(names[k], values);
		}
		handedOn[2] += n;
		if (extras.length > 7 && "Y".equals(((String[]) extras[7])[i]))
		{
			sample.put("q1", ((double[]) extras[8])[i]);
			sample.put("q3", ((double[]) extras[9])[i]);
		}
	}

	/**
	 * Every kept sample is accepted, online and not excluded (violations: see violations()).
	 */
	private static void results(int count, short_sequenceHolder exclude_reason, short_sequenceHolder sample_viol_count,
			string_sequenceHolder accept_flag, string_sequenceHolder sample_offline_flag)
	{
		exclude_reason.value = new short[count];
		sample_viol_count.value = new short[count];
		accept_flag.value = new String[count];
		Arrays.fill(accept_flag.value, "Y");
		sample_offline_flag.value = new String[count];
		Arrays.fill(sample_offline_flag.value, "N");
	}

	/**
	 * The CKC hits of the last request: their number per sample and, one hit after the other, the
	 * sample, channel and CKC hit (not calculated, in order, not out of bounds: "N").
	 */
	private void hits(int count, long_sequenceHolder ckc_hit, IntHolder tot_ckc_hit, Object sample_id_hit,
			long_sequenceHolder ch_id_hit, long_sequenceHolder ckc_id_hit, string_sequenceHolder flag_hit,
			long_sequenceHolder calc_param_id_hit)
	{
		int n = hits.size();
		ckc_hit.value = new int[count];
		long[] sampleIds = new long[n];
		ch_id_hit.value = new int[n];
		ckc_id_hit.value = new int[n];
		flag_hit.value = new String[n];
		Arrays.fill(flag_hit.value, "N");
		for (int h = 0; h < n; h++)
		{
			long[] hit = hits.get(h);
			ckc_hit.value[(int) hit[3]]++;
			sampleIds[h] = hit[0];
			ch_id_hit.value[h] = (int) hit[1];
			ckc_id_hit.value[h] = (int) hit[2];
		}
		tot_ckc_hit.value = n;
		if (sample_id_hit instanceof longlong_sequenceHolder)
		{
			((longlong_sequenceHolder) sample_id_hit).value = sampleIds;
		}
		else if (sample_id_hit != null)
		{
			((long_sequenceHolder) sample_id_hit).value = ids32(sampleIds);
		}
		if (calc_param_id_hit != null)
		{
			calc_param_id_hit.value = new int[n];
		}
	}

	/**
	 * The violations of the CKC hits of the last request: their number per sample and, one after
	 * the other, the channel, CKC and violation type of each (the top violation of a CKC first).
	 */
	private void violations(ShortHolder viol_count, short_sequenceHolder sample_viol_count, long_sequenceHolder ch_id,
			long_sequenceHolder ckc_id, long_sequenceHolder val_type_id) throws ApplicationException
	{
		List<int[]> violations = new ArrayList<int[]>();
		for (long[] hit : hits)
		{
			for (int type : admin.online.violations(hit[0], (int) hit[1], (int) hit[2]))
			{
				sample_viol_count.value[(int) hit[3]]++;
				violations.add(new int[] {(int) hit[1], (int) hit[2], type});
			}
		}
		viol_count.value = (short) violations.size();
		ch_id.value = new int[violations.size()];
		ckc_id.value = new int[violations.size()];
		val_type_id.value = new int[violations.size()];
		for (int v = 0; v < violations.size(); v++)
		{
			ch_id.value[v] = violations.get(v)[0];
			ckc_id.value[v] = violations.get(v)[1];
			val_type_id.value[v] = violations.get(v)[2];
		}
	}

	/**
	 * Posts the online display of the CKC hits of the last request (see OnlineArea.display).
	 */
	private void post() throws ApplicationException
	{
		if (eventServer != null)
		{
			admin.online.display(hits);
		}
	}

	/** Posts an event to the event server; an event server that can't be reached is logged. */
	private void post(String event, Object[] args)
	{
		try
		{
			functionsHelper.unchecked_narrow(CORBAFactory.getInstance().getORB().string_to_object(
					"corbaloc::" + eventServer + "/event/functions")).post(event, anys(args));
		}
		catch (SystemException e)
		{
			log4j.warn("event server " + eventServer + ": " + e);
		}
	}

	/** The arguments of an event, each in an Any of its IDL type. */
	private static Any[] anys(Object[] args)
	{
		Any[] anys = new Any[args.length];
		for (int i = 0; i < args.length; i++)
		{
			Any any = CORBAFactory.getInstance().getORB().create_any();
			Object arg = args[i];
			if (arg instanceof Integer)
				any.insert_long((Integer) arg);
			else if (arg instanceof Short)
				any.insert_short((Short) arg);
			else if (arg instanceof Long)
				any.insert_longlong((Long) arg);
			else if (arg instanceof Double)
				any.insert_double((Double) arg);
			else if (arg instanceof String)
				any.insert_string((String) arg);
			else if (arg instanceof int[])
				long_sequenceHelper.insert(any, (int[]) arg);
			else if (arg instanceof short[])
				short_sequenceHelper.insert(any, (short[]) arg);
			else if (arg instanceof long[])
				longlong_sequenceHelper.insert(any, (long[]) arg);
			else if (arg instanceof double[])
				double_sequenceHelper.insert(any, (double[]) arg);
			else if (arg instanceof byte[])
				octet_sequenceHelper.insert(any, (byte[]) arg);
			else
				string_sequenceHelper.insert(any, (String[]) arg);
			anys[i] = any;
		}
		return anys;
	}

	private static int[] ids32(long[] ids)
	{
		int[] ids32 = new int[ids.length];
		for (int i = 0; i < ids.length; i++)
		{
			ids32[i] = (int) ids[i];
		}
		return ids32;
	}

	/**
	 * Sets the out parameters to 0 and empty sequences, so that all of them can be sent.
	 */
	private static void empty(Object... holders)
	{
		for (Object holder : holders)
		{
			try
			{
				Field value = holder.getClass().getField("value");
				if (value.getType().isArray())
				{
					value.set(holder, Array.newInstance(value.getType().getComponentType(), 0));
				}
				else
				{
					value.set(holder, value.getType() == short.class ? (Object) (short) 0 : (Object) 0);
				}
			}
			catch (ReflectiveOperationException e)
			{
				throw new IllegalStateException(e);
			}
		}
	}

	private static ApplicationException error(String text)
	{
		return new ApplicationException((short) -1, (short) 0, (short) 1, new String[] {"input API stand-in: " + text});
	}

	@Override
	public synchronized void w_flg_com3(long sample_id, int p2, int p3, String N, int p5, String EMPTY, int p7,
			String set_spc_flag, String set_com_intern, String comment, String author) throws DefaultException
	{
		KeptSample sample = samples.get(sample_id);
		if (sample == null)
		{
			// the error pair that FlagHelper reads as a sample that does not exist
			throw new DefaultException((short) -157, (short) 1, (short) 0, new String[] {"input API stand-in: no sample " + sample_id});
		}
		sample.flag = set_spc_flag;
		sample.comment = comment;
		sample.author = author;
		log4j.info("sample " + sample_id + " flagged " + set_spc_flag + "/" + set_com_intern + " by " + author + ": " + comment);
	}

	@Override
	public synchronized void w_spcinp(int lds_id, String lds_name, int p3, int sample_date, String p5,
			short ext_display_rule, short exkey_recnum, short dakey_recnum, ShortHolder parameter_recnum,
			short ext_rv_num, short num_raw_exvals, short num_raw_davals, ShortHolder viol_count, short[] exkey_id,
			String[] exkey_name, String[] exkey_value, short[] datkey_id, String[] dakey_value,
			String[] parameter_name, String[] spc_flag_extern, String[] spc_com_extern, short[] inp_cl_flag,
			double[] ext_mv_ucl, double[] ext_mv_center, double[] ext_mv_lcl, double[] ext_sigma_ucl,
			double[] ext_sigma_center, double[] ext_sigma_lcl, double[] ext_range_ucl, double[] ext_range_center,
			double[] ext_range_lcl, short[] inp_spec_flag, double[] spec_upper, double[] spec_target,
			double[] spec_lower, String[] spec_limit_enable, short[] inp_ext_stat_flag, double[] ext_sigma,
			double[] ext_mv, double[] ext_min, double[] ext_max, double[] ext_median, int[] ext_sample_size,
			String[] rv_store_flag, long_sequenceHolder sample_id32, short_sequenceHolder exclude_reason,
			short_sequenceHolder sample_viol_count, String[] limit_enable, String[] spec_target_enable,
			string_sequenceHolder accept_flag, string_sequenceHolder sample_offline_flag, double[] ext_raw_value,
			String[] raw_exval, String[] raw_daval, long_sequenceHolder ch_id, long_sequenceHolder ckc_id,
			long_sequenceHolder val_type_id) throws ApplicationException
	{
		empty(parameter_recnum, viol_count, sample_id32, exclude_reason, sample_viol_count, accept_flag,
				sample_offline_flag, ch_id, ckc_id, val_type_id);
		extras = new Object[] {raw_exval, raw_daval};
		sample_id32.value = ids32(store(lds_id, sample_date, parameter_name, null, inp_ext_stat_flag, ext_mv, ext_sample_size, ext_raw_value,
				spc_flag_extern, spc_com_extern, parameter_recnum, exkey_value, dakey_value, ext_sigma, ext_min, ext_max, ext_median));
		results(parameter_recnum.value, exclude_reason, sample_viol_count, accept_flag, sample_offline_flag);
		if (admin != null)
		{
			violations(viol_count, sample_viol_count, ch_id, ckc_id, val_type_id);
		}
		post();
	}

	@Override
	public synchronized void w_spcinp2(int lds_id, String lds_name, int sample_date, int sender_address_count,
			short ext_display_rule, String simulation_flag, short exkey_recnum, short dakey_recnum,
			ShortHolder parameter_recnum, int ext_rv_num, int num_raw_exvals, int num_raw_davals,
			ShortHolder viol_count, IntHolder tot_ckc_hit, String[] sender_address, String[] exkey_value,
			String[] dakey_value, String[] parameter_name, String[] parameter_unit, String[] spc_flag_extern,
			String[] spc_com_extern, short[] inp_cl_flag, double[] ext_mv_ucl, double[] ext_mv_center,
			double[] ext_mv_lcl, double[] ext_sigma_ucl, double[] ext_sigma_center, double[] ext_sigma_lcl,
			double[] ext_range_ucl, double[] ext_range_center, double[] ext_range_lcl, short[] inp_spec_flag,
			double[] spec_upper, double[] spec_target, double[] spec_lower, String[] spec_limit_enable,
			short[] inp_ext_stat_flag, double[] ext_sigma, double[] ext_mv, double[] ext_min, double[] ext_max,
			double[] ext_median, int[] ext_sample_size, String[] rv_store_flag, String[] limit_enable,
			String[] spec_target_enable, long_sequenceHolder sample_id32, short_sequenceHolder exclude_reason,
			short_sequenceHolder sample_viol_count, string_sequenceHolder accept_flag,
			string_sequenceHolder sample_offline_flag, long_sequenceHolder ckc_hit, double[] ext_raw_value,
			String[] raw_exval, String[] raw_daval, long_sequenceHolder ch_id, long_sequenceHolder ckc_id,
			long_sequenceHolder val_type_id, long_sequenceHolder ch_id_hit, long_sequenceHolder ckc_id_hit,
			string_sequenceHolder ckc_hit_is_calc, string_sequenceHolder ckc_hit_is_oob) throws ApplicationException
	{
		empty(parameter_recnum, viol_count, tot_ckc_hit, sample_id32, exclude_reason, sample_viol_count,
				accept_flag, sample_offline_flag, ckc_hit, ch_id, ckc_id, val_type_id, ch_id_hit, ckc_id_hit,
				ckc_hit_is_calc, ckc_hit_is_oob);
		extras = new Object[] {raw_exval, raw_daval};
		sample_id32.value = ids32(store(lds_id, sample_date, parameter_name, parameter_unit, inp_ext_stat_flag, ext_mv, ext_sample_size, ext_raw_value,
				spc_flag_extern, spc_com_extern, parameter_recnum, exkey_value, dakey_value, ext_sigma, ext_min, ext_max, ext_median));
		results(parameter_recnum.value, exclude_reason, sample_viol_count, accept_flag, sample_offline_flag);
		if (admin != null)
		{
			violations(viol_count, sample_viol_count, ch_id, ckc_id, val_type_id);
		}
		hits(parameter_recnum.value, ckc_hit, tot_ckc_hit, null, ch_id_hit, ckc_id_hit, ckc_hit_is_calc, null);
		ckc_hit_is_oob.value = ckc_hit_is_calc.value.clone();
		post();
	}

	@Override
	public synchronized void w_spcinp3(int lds_id, String lds_name, int sample_date, int sender_address_count,
			short ext_display_rule, String simulation_flag, int exkey_recnum, int dakey_recnum,
			ShortHolder parameter_recnum, int ext_rv_num, int num_raw_exvals, int num_raw_davals,
			ShortHolder viol_count, IntHolder tot_ckc_hit, String[] sender_address, String[] exkey_value,
			String[] dakey_value, String[] parameter_name, String[] parameter_unit, String[] spc_flag_extern,
			String[] spc_com_extern, short[] inp_cl_flag, double[] ext_mv_ucl, double[] ext_mv_center,
			double[] ext_mv_lcl, double[] ext_sigma_ucl, double[] ext_sigma_center, double[] ext_sigma_lcl,
			double[] ext_range_ucl, double[] ext_range_center, double[] ext_range_lcl, short[] inp_raw_cl_flag,
			String[] raw_cl_flag, double[] ext_raw_ucl, double[] ext_raw_center, double[] ext_raw_lcl,
			short[] inp_spec_flag, double[] spec_upper, double[] spec_target, double[] spec_lower,
			String[] spec_limit_enable, short[] inp_ext_stat_flag, double[] ext_sigma, double[] ext_mv,
			double[] ext_min, double[] ext_max, double[] ext_median, int[] ext_sample_size, String[] rv_store_flag,
			String[] limit_enable, String[] spec_target_enable, long_sequenceHolder sample_id32,
			short_sequenceHolder exclude_reason, short_sequenceHolder sample_viol_count,
			string_sequenceHolder accept_flag, string_sequenceHolder sample_offline_flag, long_sequenceHolder ckc_hit,
			double[] ext_raw_value, String[] raw_exval, String[] raw_daval, long_sequenceHolder ch_id,
			long_sequenceHolder ckc_id, long_sequenceHolder val_type_id, long_sequenceHolder sample_id_hit32,
			long_sequenceHolder ch_id_hit, long_sequenceHolder ckc_id_hit, string_sequenceHolder ckc_hit_is_ooo,
			long_sequenceHolder calc_param_id_hit) throws ApplicationException
	{
		empty(parameter_recnum, viol_count, tot_ckc_hit, sample_id32, exclude_reason, sample_viol_count,
				accept_flag, sample_offline_flag, ckc_hit, ch_id, ckc_id, val_type_id, sample_id_hit32, ch_id_hit,
				ckc_id_hit, ckc_hit_is_ooo, calc_param_id_hit);
		extras = new Object[] {raw_exval, raw_daval};
		sample_id32.value = ids32(store(lds_id, sample_date, parameter_name, parameter_unit, inp_ext_stat_flag, ext_mv, ext_sample_size, ext_raw_value,
				spc_flag_extern, spc_com_extern, parameter_recnum, exkey_value, dakey_value, ext_sigma, ext_min, ext_max, ext_median));
		results(parameter_recnum.value, exclude_reason, sample_viol_count, accept_flag, sample_offline_flag);
		if (admin != null)
		{
			violations(viol_count, sample_viol_count, ch_id, ckc_id, val_type_id);
		}
		hits(parameter_recnum.value, ckc_hit, tot_ckc_hit, sample_id_hit32, ch_id_hit, ckc_id_hit, ckc_hit_is_ooo, calc_param_id_hit);
		post();
	}

	@Override
	public synchronized void w_spcinp4(int lds_id, String lds_name, int sample_date, int sender_address_count,
			short ext_display_rule, String simulation_flag, int exkey_recnum, int dakey_recnum,
			ShortHolder parameter_recnum, int ext_rv_num, int num_raw_exvals, int num_raw_davals, int attr_entry_num,
			ShortHolder viol_count, IntHolder tot_ckc_hit, IntHolder diag_attr_cnt, String[] sender_address,
			String[] exkey_value, String[] dakey_value, String[] parameter_name, String[] parameter_unit,
			String[] spc_flag_extern, String[] spc_com_extern, short[] inp_cl_flag, double[] ext_mv_ucl,
			double[] ext_mv_center, double[] ext_mv_lcl, double[] ext_sigma_ucl, double[] ext_sigma_center,
			double[] ext_sigma_lcl, double[] ext_range_ucl, double[] ext_range_center, double[] ext_range_lcl,
			short[] inp_raw_cl_flag, String[] raw_cl_flag, double[] ext_raw_ucl, double[] ext_raw_center,
			double[] ext_raw_lcl, short[] inp_spec_flag, double[] spec_upper, double[] spec_target,
			double[] spec_lower, String[] spec_limit_enable, short[] inp_ext_stat_flag, double[] ext_sigma,
			double[] ext_mv, double[] ext_min, double[] ext_max, double[] ext_median, int[] ext_sample_size,
			String[] rv_store_flag, String[] limit_enable, String[] spec_target_enable, int[] smp_attr_count,
			long_sequenceHolder sample_id32, short_sequenceHolder exclude_reason,
			short_sequenceHolder sample_viol_count, string_sequenceHolder accept_flag,
			string_sequenceHolder sample_offline_flag, long_sequenceHolder ckc_hit, double[] ext_raw_value,
			String[] raw_exval, String[] raw_daval, String[] attr_type, String[] attr_location, String[] attr_cause,
			int[] attr_count, long_sequenceHolder ch_id, long_sequenceHolder ckc_id, long_sequenceHolder val_type_id,
			long_sequenceHolder sample_id_hit32, long_sequenceHolder ch_id_hit, long_sequenceHolder ckc_id_hit,
			string_sequenceHolder ckc_hit_is_ooo, long_sequenceHolder calc_param_id_hit,
			string_sequenceHolder diag_attr_name, string_sequenceHolder diag_attr_value) throws ApplicationException
	{
		empty(parameter_recnum, viol_count, tot_ckc_hit, diag_attr_cnt, sample_id32, exclude_reason,
				sample_viol_count, accept_flag, sample_offline_flag, ckc_hit, ch_id, ckc_id, val_type_id,
				sample_id_hit32, ch_id_hit, ckc_id_hit, ckc_hit_is_ooo, calc_param_id_hit, diag_attr_name,
				diag_attr_value);
		extras = new Object[] {raw_exval, raw_daval, smp_attr_count, attr_type, attr_location, attr_cause, attr_count};
		sample_id32.value = ids32(store(lds_id, sample_date, parameter_name, parameter_unit, inp_ext_stat_flag, ext_mv, ext_sample_size, ext_raw_value,
				spc_flag_extern, spc_com_extern, parameter_recnum, exkey_value, dakey_value, ext_sigma, ext_min, ext_max, ext_median));
		results(parameter_recnum.value, exclude_reason, sample_viol_count, accept_flag, sample_offline_flag);
		if (admin != null)
		{
			violations(viol_count, sample_viol_count, ch_id, ckc_id, val_type_id);
		}
		hits(parameter_recnum.value, ckc_hit, tot_ckc_hit, sample_id_hit32, ch_id_hit, ckc_id_hit, ckc_hit_is_ooo, calc_param_id_hit);
		post();
	}

	@Override
	public synchronized void w_spcinp5(int lds_id, String lds_name, int sample_date, int sender_address_count,
			short ext_display_rule, String simulation_flag, int option_count, int exkey_recnum, int dakey_recnum,
			ShortHolder parameter_recnum, int ext_rv_num, int num_raw_exvals, int num_raw_davals, int attr_entry_num,
			ShortHolder viol_count, IntHolder tot_ckc_hit, IntHolder diag_attr_cnt, String[] sender_address,
			String[] option_name, String[] option_value, String[] exkey_value, String[] dakey_value,
			String[] parameter_name, String[] parameter_unit, String[] spc_flag_extern, String[] spc_com_extern,
			short[] inp_cl_flag, double[] ext_mv_ucl, double[] ext_mv_center, double[] ext_mv_lcl,
			double[] ext_sigma_ucl, double[] ext_sigma_center, double[] ext_sigma_lcl, double[] ext_range_ucl,
			double[] ext_range_center, double[] ext_range_lcl, short[] inp_raw_cl_flag, String[] raw_cl_flag,
			double[] ext_raw_ucl, double[] ext_raw_center, double[] ext_raw_lcl, short[] inp_spec_flag,
			double[] spec_upper, double[] spec_target, double[] spec_lower, String[] spec_limit_enable,
			short[] inp_ext_stat_flag, double[] ext_sigma, double[] ext_mv, double[] ext_min, double[] ext_max,
			double[] ext_median, int[] ext_sample_size, String[] rv_store_flag, String[] limit_enable,
			String[] spec_target_enable, int[] smp_attr_count, long_sequenceHolder sample_id32,
			short_sequenceHolder exclude_reason, short_sequenceHolder sample_viol_count,
			string_sequenceHolder accept_flag, string_sequenceHolder sample_offline_flag, long_sequenceHolder ckc_hit,
			double[] ext_raw_value, String[] raw_exval, String[] raw_daval, String[] attr_type,
			String[] attr_location, String[] attr_cause, int[] attr_count, long_sequenceHolder ch_id,
			long_sequenceHolder ckc_id, long_sequenceHolder val_type_id, long_sequenceHolder sample_id_hit32,
			long_sequenceHolder ch_id_hit, long_sequenceHolder ckc_id_hit, string_sequenceHolder ckc_hit_is_ooo,
			long_sequenceHolder calc_param_id_hit, string_sequenceHolder diag_attr_name,
			string_sequenceHolder diag_attr_value) throws ApplicationException
	{
		empty(parameter_recnum, viol_count, tot_ckc_hit, diag_attr_cnt, sample_id32, exclude_reason,
				sample_viol_count, accept_flag, sample_offline_flag, ckc_hit, ch_id, ckc_id, val_type_id,
				sample_id_hit32, ch_id_hit, ckc_id_hit, ckc_hit_is_ooo, calc_param_id_hit, diag_attr_name,
				diag_attr_value);
		extras = new Object[] {raw_exval, raw_daval, smp_attr_count, attr_type, attr_location, attr_cause, attr_count};
		sample_id32.value = ids32(store(lds_id, sample_date, parameter_name, parameter_unit, inp_ext_stat_flag, ext_mv, ext_sample_size, ext_raw_value,
				spc_flag_extern, spc_com_extern, parameter_recnum, exkey_value, dakey_value, ext_sigma, ext_min, ext_max, ext_median));
		results(parameter_recnum.value, exclude_reason, sample_viol_count, accept_flag, sample_offline_flag);
		if (admin != null)
		{
			violations(viol_count, sample_viol_count, ch_id, ckc_id, val_type_id);
		}
		hits(parameter_recnum.value, ckc_hit, tot_ckc_hit, sample_id_hit32, ch_id_hit, ckc_id_hit, ckc_hit_is_ooo, calc_param_id_hit);
		post();
	}

	@Override
	public synchronized void w_spcinp6(int lds_id, String lds_name, int sample_date, int sender_address_count,
			short ext_display_rule, String simulation_flag, int option_count, int exkey_recnum, int dakey_recnum,
			ShortHolder parameter_recnum, int ext_rv_num, int num_raw_exvals, int num_raw_davals, int attr_entry_num,
			int tag_num, ShortHolder viol_count, IntHolder tot_ckc_hit, IntHolder diag_attr_cnt,
			String[] sender_address, String[] option_name, String[] option_value, String[] exkey_value,
			String[] dakey_value, String[] parameter_name, String[] parameter_unit, String[] spc_flag_extern,
			String[] spc_com_extern, short[] inp_cl_flag, double[] ext_mv_ucl, double[] ext_mv_center,
			double[] ext_mv_lcl, double[] ext_sigma_ucl, double[] ext_sigma_center, double[] ext_sigma_lcl,
			double[] ext_range_ucl, double[] ext_range_center, double[] ext_range_lcl, short[] inp_raw_cl_flag,
			String[] raw_cl_flag, double[] ext_raw_ucl, double[] ext_raw_center, double[] ext_raw_lcl,
			short[] inp_spec_flag, double[] spec_upper, double[] spec_target, double[] spec_lower,
			String[] spec_limit_enable, short[] inp_accept_flag, double[] accept_upper, double[] accept_lower,
			short[] inp_ext_spec_flag, double[] ext_spec_upper, double[] ext_spec_lower, String[] ext_spec_lim_enable,
			short[] inp_ext_stat_flag, double[] ext_sigma, double[] ext_mv, double[] ext_min, double[] ext_max,
			double[] ext_median, int[] ext_sample_size, String[] quartile_flag, double[] ext_q1, double[] ext_q3,
			String[] rv_store_flag, String[] limit_enable, String[] spec_target_enable, int[] smp_attr_count,
			int[] smp_tag_count, longlong_sequenceHolder sample_id64, short_sequenceHolder exclude_reason,
			short_sequenceHolder sample_viol_count, string_sequenceHolder accept_flag,
			string_sequenceHolder sample_offline_flag, long_sequenceHolder ckc_hit, double[] ext_raw_value,
			String[] raw_exval, String[] raw_daval, String[] attr_type, String[] attr_location, String[] attr_cause,
			int[] attr_count, int[] tag_id, long_sequenceHolder ch_id, long_sequenceHolder ckc_id,
			long_sequenceHolder val_type_id, longlong_sequenceHolder sample_id_hit64, long_sequenceHolder ch_id_hit,
			long_sequenceHolder ckc_id_hit, string_sequenceHolder ckc_hit_is_ooo,
			long_sequenceHolder calc_param_id_hit, string_sequenceHolder diag_attr_name,
			string_sequenceHolder diag_attr_value) throws ApplicationException
	{
		empty(parameter_recnum, viol_count, tot_ckc_hit, diag_attr_cnt, sample_id64, exclude_reason,
				sample_viol_count, accept_flag, sample_offline_flag, ckc_hit, ch_id, ckc_id, val_type_id,
				sample_id_hit64, ch_id_hit, ckc_id_hit, ckc_hit_is_ooo, calc_param_id_hit, diag_attr_name,
				diag_attr_value);
		extras = new Object[] {raw_exval, raw_daval, smp_attr_count, attr_type, attr_location, attr_cause, attr_count, quartile_flag,
				ext_q1, ext_q3};
		sample_id64.value = store(lds_id, sample_date, parameter_name, parameter_unit, inp_ext_stat_flag, ext_mv, ext_sample_size, ext_raw_value,
				spc_flag_extern, spc_com_extern, parameter_recnum, exkey_value, dakey_value, ext_sigma, ext_min, ext_max, ext_median);
		results(parameter_recnum.value, exclude_reason, sample_viol_count, accept_flag, sample_offline_flag);
		if (admin != null)
		{
			violations(viol_count, sample_viol_count, ch_id, ckc_id, val_type_id);
		}
		hits(parameter_recnum.value, ckc_hit, tot_ckc_hit, sample_id_hit64, ch_id_hit, ckc_id_hit, ckc_hit_is_ooo, calc_param_id_hit);
		post();
	}

	/**
	 * Starts the stand-in. The input clients read the LDS keys from the server they send to (the
	 * SPACE online server, which serves the admin interface too): given a settings file of the
	 * SPACE admin server stand-in, that stand-in is published on the same port.
	 * 
	 * @param args the port, and optionally the settings file of the SPACE admin server stand-in
	 * @throws Exception the settings file can't be read or the server can't be published
	 */
	public static void main(String[] args) throws Exception
	{
		if (args.length < 1)
		{
			System.err.println("usage: InputApiStandIn PORT [ADMIN_SETTINGS_FILE]");
			System.exit(1);
		}
		int port = Integer.parseInt(args[0]);
		if (args.length > 1)
		{
			Properties file = new Properties();
			try (InputStream in = new FileInputStream(args[1]))
			{
				file.load(in);
			}
			SpaceAdminStandIn admin = new SpaceAdminStandIn(file);
			// the rule code of the charts that evaluates the samples reads the chart settings of the
			// program: those of space.navigator.properties in the working directory
			SpaceProperties.setSpaceNavigatorProperties(new SpaceNavigatorProperties(null, null, false));
			StandInServer.publish("space/offline", admin.servant(), port);
			StandInServer.publish("space/inputapi", new InputApiStandIn(admin, file.getProperty("event_server")), port).run();
		}
		StandInServer.publish("space/inputapi", new InputApiStandIn(), port).run();
	}
}
