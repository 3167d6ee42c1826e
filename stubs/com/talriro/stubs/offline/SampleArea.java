/*
 * Part of the stand-in for the SPACE admin server of the suite (see SpaceAdminStandIn): the
 * samples of the CKCs, as the input API server (its stand-in, in the same process) hands them
 * on, read by the offline charts.
 */
package com.talriro.stubs.offline;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.omg.CORBA.IntHolder;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.stubs.db.Rows;
import com.talriro.utility.nr.NrLib;

/**
 * The samples of the CKCs, kept in memory. A sample sent to the input API is assigned, as the
 * server does, to each CKC of its LDS whose channel takes its parameter, whose key filters
 * its extractor key values pass (a filter "*" takes any value) and whose own key values it
 * holds; it takes the control limits of the CKC (of its channel, if the CKC inherits them) for
 * its sample size and the violations of the SPC rules (OnlineArea). A sample that hits no CKC is
 * kept unassigned; one that hits no SPC channel goes to the exclude list of its LDS, one that hits
 * a channel but none of its CKCs to the CKC candidates of the channel (ExcludeArea). The samples
 * carry no moving values.
 */
public class SampleArea
{
	private static Logger log4j = Logger.getLogger(SampleArea.class);

	private static final String[] LIMITS = {"limit_enable", "ext_mv_lcl", "ext_mv_center", "ext_mv_ucl", "mv_lal", "mv_ual",
			"ext_sigma_lcl", "ext_sigma_center", "ext_sigma_ucl", "sigma_lal", "sigma_ual", "ext_range_lcl", "ext_range_center",
			"ext_range_ucl", "range_lal", "range_ual", "ext_raw_lcl", "ext_raw_center", "ext_raw_ucl", "raw_lal", "raw_ual",
			"ext_ewma_mv_lcl", "ext_ewma_mv_center", "ext_ewma_mv_ucl", "ext_ma_mv_lcl", "ext_ma_mv_center", "ext_ma_mv_ucl",
			"ewma_s_lcl", "ewma_s_center", "ewma_s_ucl", "ewma_r_lcl", "ewma_r_center", "ewma_r_ucl", "ext_ms_mv_lcl",
			"ext_ms_mv_center", "ext_ms_mv_ucl", "ext_spec_lim_enable", "ext_spec_lower", "ext_spec_upper"};

	private final SpaceAdminStandIn server;
	/** one record a sample and CKC it hit (or one with CKC 0 for an unassigned sample), in arrival order */
	final List<Record> hits = new ArrayList<Record>();
	/** the last id of a row of limits of a sample in a chart, from the start time on so ids of a former run are not taken */
	private long lastCalc2Id = System.currentTimeMillis() * 1000;

	SampleArea(SpaceAdminStandIn server)
	{
		this.server = server;
	}

	/**
	 * Keeps a sample sent to the input API and assigns it to the CKCs it hits.
	 * 
	 * @param sample the values of the sample under the parameter names of the input API:
	 *        sample_id, lds_id, sample_date, parameter_name, exkey_value and dakey_value (in the
	 *        order of the LDS keys), ext_mv, ext_sigma, ext_min, ext_max, ext_median,
	 *        ext_sample_size, raw_value, spc_flag_extern, spc_com_extern, parameter_unit
	 * @return the channel and CKC id of each hit
	 */
	public List<int[]> keep(Map<String, Object> sample)
	{
		synchronized (server)
		{
			statistics(sample);
			List<int[]> result = new ArrayList<int[]>();
			Record lds = server.lds.lds.get(((Number) sample.get("lds_id")).intValue());
			boolean reached = false;
			for (Record channel : server.channels.channels.values())
			{
				if (lds != null && channel.id("lds_id") == lds.id() && sample.get("parameter_name").equals(channel.get("parameter_name"))
						&& !"S".equals(channel.get("channel_type"))
						&& matches(lds, sample, (short[]) channel.get("exkey_id_keys"), (String[]) channel.get("exkey_filter")))
				{
					reached = true;
					int before = result.size();
					for (Record ckc : server.channels.ckcs.values())
					{
						if (ckc.id("ch_id") == channel.id()
								&& matches(lds, sample, (short[]) ckc.get("exkey_id"), (String[]) ckc.get("exkey_value")))
						{
							Record hit = hit(sample, channel, ckc);
							server.online.evaluate(hit);
							hits.add(hit);
							result.add(new int[] {channel.id(), ckc.id()});
						}
					}
					if (result.size() == before)
					{
						server.excludes.candidate(lds, channel, sample);
					}
				}
			}
			if (result.isEmpty())
			{
				hits.add(hit(sample, null, null));
			}
			if (lds != null && !reached)
			{
				server.excludes.unassigned(lds, sample);
			}
			write(hits.subList(hits.size() - Math.max(1, result.size()), hits.size()), lds != null && !reached ? lds : null);
			return result;
		}
	}

	/** The sample with its flags as the database holds them: accepted, flagged Y or N. */
	private static Map<String, Object> flags(Map<String, Object> sample)
	{
		return Rows.with(sample, "accept_flag", "Y", "spc_flag_intern", "Y".equals(sample.get("spc_flag_intern")) ? "Y" : "N",
				"spc_flag_extern", "Y".equals(sample.get("spc_flag_extern")) ? "Y" : "N");
	}

	/**
	 * Writes a sample into the database with the key values of its raw values, the charts it hit
	 * (an unassigned one: ILDS -1), their limits for it and its violations, and the sample counts
	 * and dates of the charts; a sample that hit no SPC channel of its LDS (excluded) goes to the
	 * unassigned samples if its LDS stores excluded samples, else nowhere.
	 * 
	 * @param excludedBy the LDS of a sample that hit none of its SPC channels, else null
	 */
	private void write(List<Record> sampleHits, Record excludedBy)
	{
		Record first = sampleHits.get(0);
		Map<String, Object> sample = Rows.with(first, "ilds_id", first.id("ch_id") == 0 ? -1 : 0, "created", first.get("sample_date"));
		Rows.spread(Rows.spread(sample, "exval_", first.get("exkey_value")), "daval_", first.get("dakey_value"));
		if (excludedBy != null)
		{
			if ("Y".equals(excludedBy.get("store_unassigned")))
			{
				server.db.save("T_UNASSIGNED_SMP", flags(sample), "SAMPLE_ID");
				writeRaws("T_UNASSIGNED_RAW", first);
			}
			return;
		}
		server.db.save("T_EXT_SAMPLES", flags(sample), "SAMPLE_ID");
		writeRaws("T_EXT_SAMPLES_RAW", first);
		for (Record hit : first.id("ch_id") == 0 ? new ArrayList<Record>() : sampleHits)
		{
			Map<String, Object> calc = Rows.with(hit, "calc2_id", ++lastCalc2Id);
			server.db.save("T_EXT_SAMPLES_CALC", calc, "SAMPLE_ID", "CH_ID", "CKC_ID");
			server.db.save("T_EXT_SAMPLES_CALC2", calc, "CALC2_ID");
			server.db.saveRows("T_EXT_SAMPLES_VIOL", violations(calc), "val_type_id", "SAMPLE_ID", "CH_ID", "CKC_ID");
			for (int ckc : new int[] {hit.id("ckc_id"), 0})
			{
				Map<String, Object> runtime = Rows.with(new Record(), "ch_id", hit.id("ch_id"), "ckc_id", ckc, "sample_num", 0,
						"db_updated", System.currentTimeMillis() / 1000);
				for (Record other : hits)
				{
					if (other.id("ch_id") == hit.id("ch_id") && (ckc == 0 || other.id("ckc_id") == ckc))
					{
						int date = other.id("sample_date");
						runtime.put("sample_num", ((Number) runtime.get("sample_num")).intValue() + 1);
						runtime.merge("first_sample_date", date, (a, b) -> Math.min((Integer) a, (Integer) b));
						runtime.merge("last_sample_date", date, (a, b) -> Math.max((Integer) a, (Integer) b));
					}
				}
				server.db.save("T_CKC_RUNTIME", runtime, "CH_ID", "CKC_ID");
			}
		}
	}

	/** The violations of a sample as it hit a CKC, as the database holds them: no corrective action selected (-1) is NULL. */
	private static Map<String, Object> violations(Map<String, Object> hit)
	{
		Object ca = hit.get("ca_id_selected");
		return Rows.with(hit, "ca_id_selected", ca instanceof Number && ((Number) ca).intValue() > 0 ? ca : null);
	}

	/**
	 * Writes the raw values of a sample into the table, one row a raw value with the values of
	 * the LDS keys for it (RAW_EXVAL_00 for extractor key 1, RAW_DAVAL_00 for data key 1, ...).
	 */
	private void writeRaws(String table, Record sample)
	{
		Record lds = server.lds.lds.get(sample.id("lds_id"));
		double[] raws = (double[]) sample.get("raw_value");
		Map<String, Object> rows = Rows.with(new Record(), "sample_id", sample.get("sample_id"), "raw_value", raws);
		for (int k = 0; lds != null && k < 2; k++)
		{
			short[] ids = (short[]) lds.get(k == 0 ? "exkey_id" : "datkey_id");
			List<String> values = rawKeyValues(sample, ids, k == 0);
			for (int i = 0; i < ids.length; i++)
			{
				String[] column = new String[raws.length];
				for (int r = 0; r < raws.length; r++)
				{
					column[r] = values.get(r * ids.length + i);
				}
				rows.put(String.format(k == 0 ? "raw_exval_%02d" : "raw_daval_%02d", ids[i] - 1), column);
			}
		}
		server.db.saveRows(table, rows, "raw_value", "SAMPLE_ID");
	}

	/**
	 * The statistics of a sample sent with raw values, as the server works them out: mean,
	 * standard deviation (n - 1), minimum, maximum and median of the values.
	 */
	private static void statistics(Map<String, Object> sample)
	{
		double[] values = ((double[]) sample.get("raw_value")).clone();
		if (values.length == 0)
		{
			return;
		}
		Arrays.sort(values);
		double sum = 0;
		for (double value : values)
		{
			sum += value;
		}
		double mean = sum / values.length;
		double squares = 0;
		for (double value : values)
		{
			squares += (value - mean) * (value - mean);
		}
		int n = values.length;
		sample.put("ext_mv", mean);
		sample.put("ext_sigma", n > 1 ? Math.sqrt(squares / (n - 1)) : 0.0);
		sample.put("ext_min", values[0]);
		sample.put("ext_max", values[n - 1]);
		sample.put("ext_median", n % 2 == 1 ? values[n / 2] : (values[n / 2 - 1] + values[n / 2]) / 2);
		sample.put("ext_sample_size", n);
	}

	/** @return true if the sample holds, for each key id, the value (or any value for "*") */
	private static boolean matches(Record lds, Map<String, Object> sample, short[] keyIds, String[] values)
	{
		short[] ldsKeys = (short[]) lds.get("exkey_id");
		String[] sampleValues = (String[]) sample.get("exkey_value");
		for (int k = 0; keyIds != null && k < keyIds.length; k++)
		{
			int index = -1;
			for (int i = 0; i < ldsKeys.length; i++)
			{
				index = ldsKeys[i] == keyIds[k] ? i : index;
			}
			if (!"*".equals(values[k]) && (index < 0 || index >= sampleValues.length || !values[k].equals(sampleValues[index])))
			{
				return false;
			}
		}
		return true;
	}

	/** The sample as it hit the CKC, with the CKC's limits for its sample size. */
	private static Record hit(Map<String, Object> sample, Record channel, Record ckc)
	{
		Record hit = new Record();
		hit.putAll(sample);
		hit.put("ch_id", channel == null ? 0 : channel.id());
		hit.put("ckc_id", ckc == null ? 0 : ckc.id());
		hit.put("spc_flag_intern", "");
		hit.put("spc_com_intern", "");
		hit.put("out_of_order", "N");
		hit.put("viol_comment_flag", "N");
		hit.put("spec_limit_enable", "NNNN");
		// no target of its own ('?'); no external spec limits unless its CKC gives them
		hit.put("spec_target_origin", "?");
		hit.put("ext_spec_lim_enable", "NN");
		hit.put("rv_store_flag", ((double[]) sample.get("raw_value")).length > 0 ? "Y" : "N");
		if (ckc != null)
		{
			Record limits = "Y".equals(ckc.get("inherit_limits")) ? channel : ckc;
			int size = ((Number) sample.get("ext_sample_size")).intValue();
			int min = limits.get("min_sample_size") instanceof Number ? limits.id("min_sample_size") : 1;
			int max = limits.get("max_sample_size") instanceof Number ? limits.id("max_sample_size") : size;
			int index = Math.max(0, Math.min(size, Math.max(max, min)) - min);
			for (String name : LIMITS)
			{
				Object value = limits.get(name);
				if (value instanceof double[])
				{
					double[] table = (double[]) value;
					value = table.length == 0 ? 0.0 : table[Math.min(index, table.length - 1)];
				}
				if (value != null)
				{
					hit.put(name, value);
				}
			}
		}
		return hit;
	}

	/**
	 * The samples of a CKC (of every CKC of the channel, each once, for CKC id 0 or less) from the
	 * given date on, newest first; an unknown channel or CKC is refused.
	 */
	private List<Record> samples(int chId, int ckcId, int from, int to) throws ApplicationException
	{
		SpaceAdminStandIn.get(server.channels.channels, chId, "channel");
		if (ckcId > 0 && SpaceAdminStandIn.get(server.channels.ckcs, ckcId, "CKC").id("ch_id") != chId)
		{
			throw SpaceAdminStandIn.error("no CKC " + ckcId + " in channel " + chId);
		}
		List<Record> result = new ArrayList<Record>();
		java.util.Set<Object> ids = new java.util.HashSet<Object>();
		for (Record hit : hits)
		{
			int date = hit.id("sample_date");
			// a sample of two CKCs is one sample of the channel
			if (hit.id("ch_id") == chId && (ckcId <= 0 ? ids.add(hit.get("sample_id")) : hit.id("ckc_id") == ckcId) && date >= from
					&& (to <= 0 || date <= to))
			{
				result.add(0, hit);
			}
		}
		result.sort((a, b) -> Integer.compare(b.id("sample_date"), a.id("sample_date")));
		return result;
	}

	/**
	 * Fills the holders of a sample read with the samples: one element a sample, the key values
	 * of the samples, their violation types and (if asked for) their raw values one sample after
	 * the other.
	 */
	private void answer(Call call, List<Record> samples, boolean raws, int maxRaws)
	{
		call.list(samples);
		List<String> exkeys = new ArrayList<String>();
		List<String> dakeys = new ArrayList<String>();
		List<Double> rawValues = new ArrayList<Double>();
		List<Integer> violations = new ArrayList<Integer>();
		String[] rawFlags = new String[samples.size()];
		List<String> rawExkeys = new ArrayList<String>();
		List<String> rawDakeys = new ArrayList<String>();
		Attributes attributes = new Attributes(samples.size());
		double[][] quartiles = new double[2][samples.size()];
		for (int i = 0; i < samples.size(); i++)
		{
			Record sample = samples.get(i);
			for (int type : (int[]) sample.get("val_type_id"))
			{
				violations.add(type);
			}
			exkeys.addAll(Arrays.asList((String[]) sample.get("exkey_value")));
			dakeys.addAll(Arrays.asList((String[]) sample.get("dakey_value")));
			double[] values = (double[]) sample.get("raw_value");
			rawFlags[i] = raws && values.length > 0 && (maxRaws <= 0 || rawValues.size() + values.length <= maxRaws) ? "Y" : "N";
			for (int k = 0; rawFlags[i].equals("Y") && k < values.length; k++)
			{
				rawValues.add(values[k]);
			}
			if (rawFlags[i].equals("Y"))
			{
				rawExkeys.addAll(Arrays.asList(strings(sample, "raw_exval")));
				rawDakeys.addAll(Arrays.asList(strings(sample, "raw_daval")));
			}
			attributes.add(i, sample);
			double[] q = quartiles(sample);
			quartiles[0][i] = q[0];
			quartiles[1][i] = q[1];
		}
		double[] raw = new double[rawValues.size()];
		for (int i = 0; i < raw.length; i++)
		{
			raw[i] = rawValues.get(i);
		}
		call.out("exkey_value", exkeys.toArray(new String[0]));
		call.out("dakey_value", dakeys.toArray(new String[0]));
		call.out("raw_value", raw);
		call.out("raw_exval", rawExkeys.toArray(new String[0]));
		call.out("raw_daval", rawDakeys.toArray(new String[0]));
		call.out("sample_exval_tot_l2", exkeys.size());
		call.out("sample_datval_tot_l2", dakeys.size());
		call.out("raw_tot_l2", raw.length);
		call.out("raw_exval_tot_l2", rawExkeys.size());
		call.out("raw_datval_tot_l2", rawDakeys.size());
		int[] types = new int[violations.size()];
		for (int i = 0; i < types.length; i++)
		{
			types[i] = violations.get(i);
		}
		for (String name : new String[] {"val_type_ids", "tot_viol_count"})
		{
			if (call.has(name))
			{
				call.out(name, name.equals("val_type_ids") ? types : (Object) types.length);
			}
		}
		if (call.has("tag_num"))
		{
			server.tagsOf(call, samples);
		}
		if (call.has("attribute_entry_num"))
		{
			attributes.answer(call, "smp_attribute_count", "attribute_entry_num");
			call.out("q1", quartiles[0]);
			call.out("q3", quartiles[1]);
			call.out("quartile_num", samples.size());
		}
		if (call.op.equals("i_ckc_smp_cache"))
		{
			call.out("raw_value_flag", rawFlags);
		}
		else
		{
			// the interval read counts every stored raw value of a sample as fetched
			for (int i = 0; i < rawFlags.length; i++)
			{
				rawFlags[i] = raws ? (String) samples.get(i).get("rv_store_flag") : "N";
			}
			call.out("rv_store_flag", rawFlags);
		}
	}

	/** i_ckc_smp_cache: the samples of a CKC, newest first, with their raw values if asked for */
	public void i_ckc_smp_cache(Call call) throws ApplicationException
	{
		answer(call, samples(call.i("chId"), call.i("ckcId"), 0, 0), "Y".equals(call.str("select_raw_flag")),
				call.i("select_max_count_raw"));
	}

	/**
	 * i_ckc_smp3: the samples of a CKC from the start to the end date, newest first, at most the
	 * given count (a negative count: at least that many, back beyond the start date).
	 */
	public void i_ckc_smp3(Call call) throws ApplicationException
	{
		int from = call.i("select_from_date");
		int max = call.i("select_max_count");
		List<Record> samples = samples(call.i("p1"), call.i("p2"), max < 0 ? 0 : from, call.i("select_to_date"));
		int count = 0;
		while (count < samples.size() && (max > 0 ? count < max : max == 0 ? true : count < -max || samples.get(count).id("sample_date") >= from))
		{
			count++;
		}
		samples = samples.subList(0, count);
		answer(call, samples, "Y".equals(call.str("select_raw_flag")), call.i("select_max_count_raw"));
		call.out("select_from_date", samples.isEmpty() ? from : Math.min(from, samples.get(samples.size() - 1).id("sample_date")));
		call.out("sample_created", new int[samples.size()]);
	}

	/**
	 * i_ckc_get_viol: the violations of the samples of a channel between two dates (one row a
	 * sample and violation type, as the rules were evaluated) and the limits of its samples.
	 */
	public void i_ckc_get_viol(Call call) throws ApplicationException
	{
		List<Record> samples = samples(call.i("chid"), 0, call.i("sel_start_time"), call.i("sel_end_time"));
		call.list(samples);
		List<Record> violations = new ArrayList<Record>();
		for (Record sample : samples)
		{
			for (int type : (int[]) sample.get("val_type_id"))
			{
				Record violation = new Record();
				violation.putAll(sample);
				violation.put("ckcid", sample.get("ckc_id"));
				violation.put("val_type_id", type);
				violation.put("ca_id_selected", sample.get("ca_id_selected") instanceof Number ? sample.get("ca_id_selected") : -1);
				violations.add(violation);
			}
		}
		for (String name : new String[] {"ckcid", "sample_id", "sample_date", "val_type_id", "viol_comment_flag", "viol_comment",
				"viol_comment_date", "ca_id_selected"})
		{
			Object values = java.lang.reflect.Array.newInstance(name.startsWith("viol_comment") && !name.endsWith("date") ? String.class
					: name.equals("sample_id") ? long.class : int.class, violations.size());
			for (int i = 0; i < violations.size(); i++)
			{
				Object value = violations.get(i).get(name);
				java.lang.reflect.Array.set(values, i, values instanceof String[] ? (value == null ? "" : value.toString())
						: values instanceof long[] ? (Object) ((Number) value).longValue() : (Object) (value == null ? 0 : ((Number) value).intValue()));
			}
			call.out(name, values);
		}
		call.out("viol_count", violations.size());
		long[] ids = new long[samples.size()];
		for (int i = 0; i < ids.length; i++)
		{
			ids[i] = ((Number) samples.get(i).get("sample_id")).longValue();
		}
		call.out("sample_id1", ids);
	}

	/**
	 * w_flg_com3: flags ("Y") or unflags ("N") the sample as it hit the CKC ("*": unchanged) and
	 * sets its internal or violation comment if asked to
	 */
	public void w_flg_com3(Call call) throws ApplicationException
	{
		boolean found = false;
		for (Record hit : samples(call.i("chId"), call.i("ckcId"), 0, 0))
		{
			if (((Number) hit.get("sample_id")).longValue() == ((Number) call.in("sampleId")).longValue())
			{
				found = true;
				if (!"*".equals(call.str("set_spc_flag")))
				{
					hit.put("spc_flag_intern", call.str("set_spc_flag"));
				}
				if ("Y".equals(call.str("set_com_intern")))
				{
					hit.put("spc_com_intern", call.str("spc_com_intern"));
				}
				if ("Y".equals(call.str("set_viol_comment")))
				{
					hit.put("viol_comment", call.str("viol_comment"));
					hit.put("viol_comment_date", call.i("viol_comment_date"));
				}
				server.db.save("T_EXT_SAMPLES", flags(hit), "SAMPLE_ID");
				server.db.saveRows("T_EXT_SAMPLES_VIOL", violations(hit), "val_type_id", "SAMPLE_ID", "CH_ID", "CKC_ID");
			}
		}
		if (!found)
		{
			throw SpaceAdminStandIn.error("no sample " + call.in("sampleId") + " in CKC " + call.i("ckcId"));
		}
		server.revisions.flagged(call);
	}

	/** The strings kept under the name, none if the sample was sent without them. */
	private static String[] strings(Record sample, String name)
	{
		return sample.get(name) instanceof String[] ? (String[]) sample.get(name) : new String[0];
	}

	/**
	 * The first and third quartile of the sample: as it was sent, or of its raw values, or 0 for a
	 * sample sent with its statistics only.
	 */
	private static double[] quartiles(Record sample)
	{
		double[] values = ((double[]) sample.get("raw_value")).clone();
		if (sample.get("q1") instanceof Number || values.length == 0)
		{
			return new double[] {sample.get("q1") instanceof Number ? ((Number) sample.get("q1")).doubleValue() : 0,
					sample.get("q3") instanceof Number ? ((Number) sample.get("q3")).doubleValue() : 0};
		}
		Arrays.sort(values);
		return new double[] {NrLib.quartile(1, values), NrLib.quartile(3, values)};
	}

	/** The attributes of samples, one sample after the other, as a read answers them. */
	private static final class Attributes
	{
		final int[] perSample;
		final List<String> types = new ArrayList<String>();
		final List<String> locations = new ArrayList<String>();
		final List<String> causes = new ArrayList<String>();
		final List<Integer> counts = new ArrayList<Integer>();

		Attributes(int samples)
		{
			perSample = new int[samples];
		}

		void add(int i, Record sample)
		{
			String[] sampleTypes = strings(sample, "attribute_type");
			perSample[i] = sampleTypes.length;
			types.addAll(Arrays.asList(sampleTypes));
			locations.addAll(Arrays.asList(strings(sample, "attribute_location")));
			causes.addAll(Arrays.asList(strings(sample, "attribute_cause")));
			for (int count : sample.get("attribute_count") instanceof int[] ? (int[]) sample.get("attribute_count") : new int[0])
			{
				counts.add(count);
			}
		}

		void answer(Call call, String perSampleName, String totalName)
		{
			int[] countValues = new int[counts.size()];
			for (int i = 0; i < countValues.length; i++)
			{
				countValues[i] = counts.get(i);
			}
			call.out(perSampleName, perSample);
			call.out(totalName, types.size());
			call.out("attribute_type", types.toArray(new String[0]));
			call.out("attribute_location", locations.toArray(new String[0]));
			call.out("attribute_cause", causes.toArray(new String[0]));
			call.out("attribute_count", countValues);
		}
	}

	/** The sample of the id as it hit its first CKC (or as it was kept, if it hit none). */
	private Record sample(long sampleId) throws ApplicationException
	{
		for (Record hit : hits)
		{
			if (((Number) hit.get("sample_id")).longValue() == sampleId)
			{
				return hit;
			}
		}
		throw new ApplicationException((short) -157, (short) 0, (short) 1, new String[] {"SPACE admin stand-in: no sample " + sampleId});
	}

	/**
	 * The values of the given keys (LDS key ids) of each raw value of the sample, one raw value
	 * after the other: a key the sample gives as "." takes the raw value's own value.
	 */
	private List<String> rawKeyValues(Record sample, short[] keyIds, boolean exkeys)
	{
		Record lds = server.lds.lds.get(sample.id("lds_id"));
		short[] ldsKeys = lds == null ? new short[0] : (short[]) lds.get(exkeys ? "exkey_id" : "datkey_id");
		String[] values = (String[]) sample.get(exkeys ? "exkey_value" : "dakey_value");
		String[] rawValues = strings(sample, exkeys ? "raw_exval" : "raw_daval");
		int dots = 0;
		for (String value : values)
		{
			dots += ".".equals(value) ? 1 : 0;
		}
		List<String> result = new ArrayList<String>();
		for (int r = 0; r < ((double[]) sample.get("raw_value")).length; r++)
		{
			for (short keyId : keyIds)
			{
				int index = -1;
				for (int i = 0; i < ldsKeys.length; i++)
				{
					index = ldsKeys[i] == keyId ? i : index;
				}
				String value = index >= 0 && index < values.length ? values[index] : "";
				if (".".equals(value))
				{
					int dot = 0;
					for (int i = 0; i < index; i++)
					{
						dot += ".".equals(values[i]) ? 1 : 0;
					}
					value = r * dots + dot < rawValues.length ? rawValues[r * dots + dot] : "";
				}
				result.add(value);
			}
		}
		return result;
	}

	/**
	 * w_get_raw_data: the raw values of the samples with the values of the asked keys of each raw
	 * value, or (select_iqr 1) only the first and third quartile of each sample, and (select_attr
	 * 1) their attributes; an unknown sample is refused.
	 */
	public void w_get_raw_data(Call call) throws ApplicationException
	{
		long[] ids = (long[]) call.in("sample_id");
		boolean quartilesOnly = call.s("select_iqr") == 1;
		int[] perSample = new int[ids.length];
		List<Double> rawValues = new ArrayList<Double>();
		List<String> exvals = new ArrayList<String>();
		List<String> davals = new ArrayList<String>();
		Attributes attributes = new Attributes(ids.length);
		double[][] quartiles = new double[2][quartilesOnly ? ids.length : 0];
		for (int i = 0; i < ids.length; i++)
		{
			Record sample = sample(ids[i]);
			if (quartilesOnly)
			{
				double[] q = quartiles(sample);
				quartiles[0][i] = q[0];
				quartiles[1][i] = q[1];
			}
			else
			{
				double[] values = (double[]) sample.get("raw_value");
				perSample[i] = values.length;
				for (double value : values)
				{
					rawValues.add(value);
				}
				exvals.addAll(rawKeyValues(sample, (short[]) call.in("exkey_id"), true));
				davals.addAll(rawKeyValues(sample, (short[]) call.in("dakey_id"), false));
			}
			if (call.s("select_attr") == 1)
			{
				attributes.add(i, sample);
			}
		}
		double[] raw = new double[rawValues.size()];
		for (int i = 0; i < raw.length; i++)
		{
			raw[i] = rawValues.get(i);
		}
		call.out("sample_num", ids.length);
		call.out("num_raw_values_tot", raw.length);
		call.out("num_raw_values_l", perSample);
		call.out("raw_value", raw);
		call.out("num_raw_exvals_l", exvals.size());
		call.out("raw_exval", exvals.toArray(new String[0]));
		call.out("num_raw_datvals_l", davals.size());
		call.out("raw_daval", davals.toArray(new String[0]));
		attributes.answer(call, "smp_attributes_count", "attr_entry_num");
		call.out("quartile_num", quartiles[0].length);
		call.out("q1", quartiles[0]);
		call.out("q3", quartiles[1]);
	}

	/** w_flg_com2: w_flg_com3 of a sample id of 32 bits */
	public void w_flg_com2(Call call) throws ApplicationException
	{
		w_flg_com3(call);
	}

	/**
	 * w_dspcom3: sets the corrective action (unless -1) and the violation comment (unless empty)
	 * of each sample as it hit its CKC, answering the corrective action it had before (-1: none)
	 * and the comment it holds now; a sample that is not in the CKC is refused (data not found).
	 */
	public void w_dspcom3(Call call) throws ApplicationException
	{
		int n = call.s("sample_count");
		long[] ids = (long[]) call.in("sample_id");
		int[] channels = (int[]) call.in("ch_id");
		int[] ckcs = (int[]) call.in("ckc_id");
		int[] cas = (int[]) call.in("ca_id_selected");
		String[] comments = ((String[]) call.in("viol_comment")).clone();
		Record[] samples = new Record[n];
		for (int i = 0; i < n; i++)
		{
			for (Record hit : samples(channels[i], ckcs[i], 0, 0))
			{
				samples[i] = ((Number) hit.get("sample_id")).longValue() == ids[i] ? hit : samples[i];
			}
			if (samples[i] == null)
			{
				throw new ApplicationException((short) -157, (short) 0, (short) 1,
						new String[] {"SPACE admin stand-in: no sample " + ids[i] + " in CKC " + ckcs[i]});
			}
		}
		int[] previous = new int[n];
		for (int i = 0; i < n; i++)
		{
			Object ca = samples[i].get("ca_id_selected");
			previous[i] = ca instanceof Number && ((Number) ca).intValue() > 0 ? ((Number) ca).intValue() : -1;
			if (cas[i] != -1)
			{
				samples[i].put("ca_id_selected", cas[i]);
			}
			if (comments[i].length() > 0)
			{
				samples[i].put("viol_comment", comments[i]);
				samples[i].put("viol_comment_date", (int) (System.currentTimeMillis() / 1000));
			}
			comments[i] = samples[i].get("viol_comment") != null ? samples[i].get("viol_comment").toString() : "";
			server.db.saveRows("T_EXT_SAMPLES_VIOL", violations(samples[i]), "val_type_id", "SAMPLE_ID", "CH_ID", "CKC_ID");
		}
		call.out("prev_ca_id", previous);
		call.out("viol_comment", comments);
		int[] selected = new int[n];
		for (int i = 0; i < n; i++)
		{
			selected[i] = samples[i].get("ca_id_selected") instanceof Number ? samples[i].id("ca_id_selected") : -1;
		}
		// as the online server does, the monitors learn that these violations are handled
		server.online.caSelected(call.str("stationUser"), ids, channels, ckcs, selected, comments);
	}

	/**
	 * i_sample_check: whether the sample hit the CKC and lies among the samples that the chart
	 * of the CKC reads (all its samples here: then not out of them, "N"), its date and the date
	 * of the first sample of the CKC; an unknown sample is refused.
	 */
	public void i_sample_check(Call call) throws ApplicationException
	{
		long id = ((Number) call.in("sampleId")).longValue();
		int date = sample(id).id("sample_date");
		List<Record> samples = samples(call.i("chId"), call.i("ckcId"), 0, 0);
		boolean hit = false;
		for (Record sample : samples)
		{
			hit |= ((Number) sample.get("sample_id")).longValue() == id;
		}
		call.out("ckc_hit_flag", hit ? "Y" : "N");
		call.out("is_oob_flag", hit ? "N" : "Y");
		call.out("sample_date", date);
		call.out("first_sample_date", samples.isEmpty() ? 0 : samples.get(samples.size() - 1).id("sample_date"));
	}

	/**
	 * i_ckc_smp2: the samples of a CKC that a calculation takes, newest first, with their raw
	 * values: those not flagged, up to the end date, from the start date on, or at least the
	 * given number of them, back beyond the start date.
	 */
	public void i_ckc_smp2(Call call) throws ApplicationException
	{
		int from = call.i("select_from_date");
		List<Record> samples = new ArrayList<Record>();
		for (Record sample : samples(call.i("chId"), call.i("ckcId"), 0, call.i("selEndTime")))
		{
			if (!"Y".equals(sample.get("spc_flag_intern")) && !"Y".equals(sample.get("spc_flag_extern"))
					&& (sample.id("sample_date") >= from || samples.size() < call.i("minSamples")))
			{
				samples.add(sample);
			}
		}
		answer(call, samples, true, 0);
		call.out("select_from_date", samples.isEmpty() ? from : Math.min(from, samples.get(samples.size() - 1).id("sample_date")));
	}

	/** i_timestamp: the time of the server (seconds) */
	public void i_timestamp(IntHolder server_time)
	{
		server_time.value = (int) (System.currentTimeMillis() / 1000);
	}

	/** w_timestamp: a client's profiling report (how long it took to paint a chart), logged */
	public void w_timestamp(int start_time, int delta_time, int profile_id, String profile_text)
	{
		log4j.info("profile " + profile_id + " at " + start_time + ": " + delta_time + " s, " + profile_text);
	}

	/**
	 * w_guidis_cb2: a monitor's report that it shows the charts of samples (and how long after
	 * their arrival), logged
	 */
	public void w_guidis_cb2(int start_time, int delta_time, int profile_id, String profile_text, int lds_id, int sample_date,
			String m_routing_address, String m_handles_viol, short routing_num, int mpc_def_id, short recnum_charts,
			String[] routing_address, int[] ch_id, int[] ckc_id, long[] sample_id)
	{
		log4j.info("profile " + profile_id + " at " + start_time + ": " + delta_time + " s, " + profile_text + "; "
				+ m_routing_address + " shows LDS " + lds_id + " samples " + Arrays.toString(sample_id) + " of CKCs "
				+ Arrays.toString(ckc_id) + " (handles violations: " + m_handles_viol + ")");
	}
}
