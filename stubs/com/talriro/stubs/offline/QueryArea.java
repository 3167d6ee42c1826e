/*
 * Part of the stand-in for the SPACE admin server of the suite (see SpaceAdminStandIn): running a
 * query of the QR admin server over the samples of an LDS, and the channel data that the queries
 * read.
 */
package com.talriro.stubs.offline;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.talriro.caps.exceptions.ApplicationException;

/**
 * The samples that a query selects: those of its LDS and parameter that the input API stand-in
 * handed on (SampleArea), whatever CKC they hit, whose extractor key values pass the key filters
 * and excluded values of the query and its query template; and the limits, state and custom
 * fields of the channels and CKCs that channel-based queries name.
 */
public class QueryArea
{
	private final SpaceAdminStandIn server;

	QueryArea(SpaceAdminStandIn server)
	{
		this.server = server;
	}

	/** @return the value of the key of the id among the values of the keys of the ids, or null */
	private static String value(short[] ids, String[] values, int id)
	{
		for (int i = 0; ids != null && i < ids.length && i < values.length; i++)
		{
			if (ids[i] == id)
			{
				return values[i];
			}
		}
		return null;
	}

	/** @return true if the value matches the filter value ('*' any text, '?' any character) */
	private static boolean matches(String filter, String value)
	{
		StringBuilder regex = new StringBuilder();
		for (char c : filter.toCharArray())
		{
			regex.append(c == '*' ? ".*" : c == '?' ? "." : java.util.regex.Pattern.quote(String.valueOf(c)));
		}
		return value != null && value.matches(regex.toString());
	}

	/**
	 * @return true if the sample passes each key condition: one of its values for a positive value
	 *         count, none of them for a negative count
	 */
	private static boolean passes(Record lds, Record sample, short[] keyIds, short[] counts, String[] values)
	{
		int next = 0;
		for (int k = 0; k < keyIds.length; k++)
		{
			String value = value((short[]) lds.get("exkey_id"), (String[]) sample.get("exkey_value"), keyIds[k]);
			boolean found = false;
			for (int v = 0; v < Math.abs(counts[k]); v++)
			{
				found |= matches(values[next++], value);
			}
			if (counts[k] > 0 ? !found : found)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * w_extract3: the samples of an LDS and parameter that pass the key conditions of a query
	 * (filter values of a key: one of them; a negative value count: none of them) up to the end
	 * date, newest first: from the start date on, at most the given count, or at least its count
	 * for a negative one (back beyond the start date, but at most the given days before the end);
	 * flagged samples are not counted for "n". The start date comes back moved to the oldest
	 * sample taken before it. Key values come in the order of the asked keys, and the raw values of
	 * the samples that stored them, unless they are more than the given raw count.
	 */
	public void w_extract3(Call call) throws ApplicationException
	{
		Record lds = server.lds.lds(call.i("lds_id"));
		int from = call.i("sel_start_time");
		int to = call.i("sel_end_time");
		int max = call.i("select_max_count");
		int days = call.i("sel_days_interval");
		boolean flaggedNotCounted = "n".equals(call.str("flag_flag"));
		List<Record> samples = new ArrayList<Record>();
		Set<Object> ids = new HashSet<Object>();
		for (Record hit : server.samples.hits)
		{
			if (hit.id("lds_id") == lds.id() && hit.get("parameter_name").equals(call.str("whe_parameter_name"))
					&& (to <= 0 || hit.id("sample_date") <= to) && ids.add(hit.get("sample_id"))
					&& passes(lds, hit, (short[]) call.in("whe_exkey_id"), (short[]) call.in("whe_exkey_vcnt"),
							(String[]) call.in("whe_exkey_value")))
			{
				samples.add(hit);
			}
		}
		samples.sort((a, b) -> Integer.compare(b.id("sample_date"), a.id("sample_date")));
		List<Record> taken = new ArrayList<Record>();
		int counted = 0;
		for (Record sample : samples)
		{
			int date = sample.id("sample_date");
			boolean inInterval = date >= from;
			boolean wanted = max > 0 ? inInterval && counted < max
					: max == 0 ? inInterval : (inInterval || counted < -max) && (days <= 0 || date >= to - days * 86400);
			if (!wanted || (call.i("sel_max_limit") > 0 && taken.size() >= call.i("sel_max_limit")))
			{
				continue;
			}
			taken.add(sample);
			counted += flaggedNotCounted && "Y".equals(sample.get("spc_flag_intern")) ? 0 : 1;
		}
		answer(call, lds, taken);
		call.out("sel_start_time", taken.isEmpty() ? from : Math.min(from, taken.get(taken.size() - 1).id("sample_date")));
	}

	/** Fills the holders of w_extract3 with the samples, one element a sample. */
	private static void answer(Call call, Record lds, List<Record> samples)
	{
		List<Record> rows = new ArrayList<Record>();
		List<String> exkeys = new ArrayList<String>();
		List<String> dakeys = new ArrayList<String>();
		List<Double> raws = new ArrayList<Double>();
		for (Record sample : samples)
		{
			Record row = new Record();
			row.putAll(sample);
			for (String spec : new String[] {"spec_upper", "spec_target", "spec_lower", "spec_limit_enable", "spec_target_origin"})
			{
				row.put(spec + "_s", sample.get(spec));
			}
			rows.add(row);
			for (short id : (short[]) call.in("set_exkey_id"))
			{
				exkeys.add(value((short[]) lds.get("exkey_id"), (String[]) sample.get("exkey_value"), id));
			}
			for (short id : (short[]) call.in("set_datkey_id"))
			{
				dakeys.add(value((short[]) lds.get("datkey_id"), (String[]) sample.get("dakey_value"), id));
			}
			for (double raw : (double[]) sample.get("raw_value"))
			{
				raws.add(raw);
			}
		}
		int maxRaws = call.i("select_max_count_raw");
		if (maxRaws > 0 && raws.size() > maxRaws)
		{
			raws.clear();
		}
		call.list(rows);
		call.out("exkey_value", exkeys.toArray(new String[0]));
		call.out("dakey_value", dakeys.toArray(new String[0]));
		call.out("raw_value", raws.stream().mapToDouble(Double::doubleValue).toArray());
		call.out("sample_count_l2", rows.size());
		call.out("sample_exval_tot_l2", exkeys.size());
		call.out("sample_datval_tot_l2", dakeys.size());
		call.out("raw_tot_l2", raws.size());
		for (String none : new String[] {"spec_flag", "raw_exval_tot_l2", "raw_datval_tot_l2", "attributes_entry_num",
				"quartile_num", "tag_num"})
		{
			call.out(none, 0);
		}
		call.out("sample_created", new int[rows.size()]);
		call.out("smp_attributes_count", new int[rows.size()]);
		call.out("smp_tag_count", new int[rows.size()]);
	}

	/** @return the CKC of the channel (the channel itself for CKC 0), or refuses an unknown one */
	private Record ckc(int chId, int ckcId) throws ApplicationException
	{
		Record channel = SpaceAdminStandIn.get(server.channels.channels, chId, "channel");
		if (ckcId <= 0)
		{
			return channel;
		}
		Record ckc = SpaceAdminStandIn.get(server.channels.ckcs, ckcId, "CKC");
		if (ckc.id("ch_id") != chId)
		{
			throw SpaceAdminStandIn.error("no CKC " + ckcId + " in channel " + chId);
		}
		return ckc;
	}

	/** @return the limit of the record, of the normal sample size where it holds one a sample size */
	private static double limit(Record record, String name)
	{
		Object value = record.get(name);
		if (value instanceof double[])
		{
			double[] table = (double[]) value;
			int min = record.get("min_sample_size") instanceof Number ? record.id("min_sample_size") : 1;
			int normal = record.get("normal_sample_size") instanceof Number ? record.id("normal_sample_size") : min;
			return table.length == 0 ? 0.0 : table[Math.max(0, Math.min(normal - min, table.length - 1))];
		}
		return value instanceof Number ? ((Number) value).doubleValue() : 0.0;
	}

	/** @return the state of the CKC, that of its channel where it names none */
	private static Object state(Record channel, Record ckc)
	{
		return ckc.get("ch_state") == null || "".equals(ckc.get("ch_state")) ? channel.get("ch_state") : ckc.get("ch_state");
	}

	/** The custom field values of a channel, 50 of them. */
	private static String[] customFields(Record channel)
	{
		String[] values = new String[50];
		Arrays.fill(values, "");
		String[] own = (String[]) channel.get("cf_values");
		for (int i = 0; own != null && i < own.length && i < values.length; i++)
		{
			values[i] = own[i];
		}
		return values;
	}

	/**
	 * i_ckc_get_rep_data: the limits of a CKC for its normal sample size (of its channel, if it
	 * inherits them, or for CKC 0), its state (where it names none, its channel's) and the custom
	 * fields of its channel
	 */
	public void i_ckc_get_rep_data(Call call) throws ApplicationException
	{
		Record channel = ckc(call.i("ch_id"), 0);
		Record ckc = ckc(call.i("ch_id"), call.i("ckc_id"));
		Record limits = "Y".equals(ckc.get("inherit_limits")) ? channel : ckc;
		call.out("limit_enable", limits.get("limit_enable"));
		for (String name : new String[] {"ext_mv_ucl", "ext_mv_center", "ext_mv_lcl", "ext_range_ucl", "ext_range_center",
				"ext_range_lcl", "ext_sigma_ucl", "ext_sigma_center", "ext_sigma_lcl", "ext_raw_ucl", "ext_raw_center",
				"ext_raw_lcl"})
		{
			call.out(name, limit(limits, name));
		}
		call.out("ch_state", state(channel, ckc));
		call.out("cf_values", customFields(channel));
		call.out("cf_num", 50);
	}

	/**
	 * i_ch_info2: the parameter, state, folder and custom fields (50 a channel) of the channels
	 * and CKCs (the channel for CKC 0 or less); those that are gone are dropped from the list
	 */
	public void i_ch_info2(Call call)
	{
		List<Record> rows = new ArrayList<Record>();
		List<String> cfValues = new ArrayList<String>();
		int[] chIds = (int[]) call.in("ch_id");
		int[] ckcIds = (int[]) call.in("ckc_id");
		for (int i = 0; i < call.i("channel_number"); i++)
		{
			try
			{
				Record channel = ckc(chIds[i], 0);
				Record row = new Record();
				row.putAll(channel);
				row.put("ch_state", state(channel, ckc(chIds[i], ckcIds[i])));
				row.put("ckc_id", ckcIds[i]);
				rows.add(row);
				cfValues.addAll(Arrays.asList(customFields(channel)));
			}
			catch (ApplicationException e)
			{
				// deleted since the client read it
			}
		}
		call.list(rows);
		call.out("cf_values", cfValues.toArray(new String[0]));
		call.out("cf_num", 50);
	}

	/**
	 * i_ch_chk: the chart design of a CKC (of its channel, for CKC 0 or less), where it inherits
	 * one (-1) that of its channel, LDS folders and LDS, and the normalization of the channel
	 */
	public void i_ch_chk(Call call) throws ApplicationException
	{
		Record channel = ckc(call.i("chId"), 0);
		List<Record> owners = new ArrayList<Record>(List.of(ckc(call.i("chId"), call.i("ckcId")), channel));
		for (int id = channel.id("folder_id"); server.lds.folders.containsKey(id); id = server.lds.folders.get(id).id("parent_folder_id"))
		{
			owners.add(server.lds.folders.get(id));
		}
		owners.add(server.lds.lds(channel.id("lds_id")));
		int design = 0;
		for (int i = owners.size() - 1; i >= 0; i--)
		{
			Object own = owners.get(i).get("chart_design_id");
			design = own instanceof Number && ((Number) own).intValue() >= 0 ? ((Number) own).intValue() : design;
		}
		call.out("chart_design_id", design);
		call.out("norm_mode", channel.get("normalize_type"));
	}
}
