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

	/** @return the text of the record that an attribute filter of i_chbrws names, or null */
	private String attribute(Record channel, Record ckc, String name)
	{
		if (name.startsWith("exval_"))
		{
			int key = Integer.parseInt(name.substring(6)) + 1;
			String value = ckc == null ? null : value((short[]) ckc.get("exkey_id"), (String[]) ckc.get("exkey_value"), key);
			return value != null ? value : value((short[]) channel.get("exkey_id_keys"), (String[]) channel.get("exkey_filter"), key);
		}
		if (name.startsWith("cf_value_"))
		{
			return customFields(channel)[Integer.parseInt(name.substring(9))];
		}
		Object value = name.equals("ch_state") && ckc != null && !"".equals(ckc.get("ch_state")) ? ckc.get("ch_state") : channel.get(name);
		return value == null ? null : value.toString();
	}

	/**
	 * @return true if the channel (with the CKC, for a CKC) passes the key conditions (a value of
	 *         the key that is "*" in the channel is the CKC's) and the attribute filters ("+": any
	 *         case)
	 */
	private boolean passes(Record channel, Record ckc, Call call)
	{
		short[] keyIds = (short[]) call.in("whe_exkey_id_");
		short[] counts = (short[]) call.in("whe_exkey_vcnt");
		String[] values = (String[]) call.in("whe_exkey_value_");
		int next = 0;
		for (int k = 0; k < keyIds.length; k++)
		{
			String value = attribute(channel, ckc, String.format("exval_%02d", keyIds[k] - 1));
			boolean found = false;
			for (int v = 0; v < Math.abs(counts[k]); v++)
			{
				found |= "*".equals(value) || matches(values[next++], value);
			}
			if (counts[k] > 0 ? !found : found && !"*".equals(value))
			{
				return false;
			}
		}
		String[] names = (String[]) call.in("whe_attr_name_");
		String[] filters = (String[]) call.in("whe_attr_value");
		for (int a = 0; a < names.length; a++)
		{
			String name = names[a].substring("FILTER_".length());
			boolean anyCase = name.startsWith("+");
			String value = attribute(channel, ckc, anyCase ? name.substring(1) : name);
			if (anyCase ? !matches(filters[a].toUpperCase(), value == null ? null : value.toUpperCase()) : !matches(filters[a], value))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * i_chbrws: the channels of an LDS of the channel type that the user owns or that lie in one
	 * of the given divisions, of the given parameters (any, if none), with their CKCs ("Y"),
	 * that pass the key conditions (filter values of a key: one of them, a negative value count:
	 * none of them) and attribute filters; a channel is listed if it or one of its CKCs passes,
	 * with its key filters, excluded values and custom fields (50 a channel), and each CKC that
	 * passes with its values of the keys that the channel leaves open ("*")
	 */
	public void i_chbrws(Call call)
	{
		List<String> parameters = Arrays.asList((String[]) call.in("whe_parameter_name_"));
		List<Record> rows = new ArrayList<Record>();
		List<Record> ckcRows = new ArrayList<Record>();
		List<Object> exkeyIds = new ArrayList<Object>();
		List<Object> filters = new ArrayList<Object>();
		List<Object> excludeIds = new ArrayList<Object>();
		List<Object> excludes = new ArrayList<Object>();
		List<String> ckcFilters = new ArrayList<String>();
		List<String> cfValues = new ArrayList<String>();
		for (Record channel : server.channels.channels.values())
		{
			if (channel.id("lds_id") != call.i("lds_id") || !SpaceAdminStandIn.visible(channel, call.str("inp_owner"), (int[]) call.in("perm_domain_id_"))
					|| !call.str("channel_type").equals(channel.get("channel_type"))
					|| !(parameters.isEmpty() || parameters.contains(channel.get("parameter_name"))))
			{
				continue;
			}
			short[] keyIds = (short[]) channel.get("exkey_id_keys");
			String[] keyFilters = (String[]) channel.get("exkey_filter");
			List<Record> passing = new ArrayList<Record>();
			for (Record ckc : server.channels.ckcs.values())
			{
				if ("Y".equals(call.str("p4")) && ckc.id("ch_id") == channel.id() && passes(channel, ckc, call))
				{
					passing.add(ckc);
					for (int k = 0; k < keyIds.length; k++)
					{
						if ("*".equals(keyFilters[k]))
						{
							ckcFilters.add(value((short[]) ckc.get("exkey_id"), (String[]) ckc.get("exkey_value"), keyIds[k]));
						}
					}
				}
			}
			if (passing.isEmpty() && !passes(channel, null, call))
			{
				continue;
			}
			Record row = new Record();
			row.putAll(channel);
			Record folder = server.lds.folders.get(channel.id("folder_id"));
			row.put("folder_name", folder == null ? "" : folder.get("folder_name"));
			row.put("norm_type", channel.get("normalize_type"));
			row.put("perm_domain_id_rcv", channel.get("perm_domain_id"));
			row.put("ckcnum", passing.size());
			row.put("num_ch_exkeys", keyIds.length);
			short[] excludeKeys = (short[]) channel.get("exkey_id_keyval");
			String[] excludeValues = (String[]) channel.get("exclude_value");
			row.put("num_ch_exclvals", excludeValues == null ? 0 : excludeValues.length);
			rows.add(row);
			for (int k = 0; k < keyIds.length; k++)
			{
				exkeyIds.add(keyIds[k]);
				filters.add(keyFilters[k]);
			}
			for (int e = 0; excludeValues != null && e < excludeValues.length; e++)
			{
				excludeIds.add(excludeKeys[e]);
				excludes.add(excludeValues[e]);
			}
			for (Record ckc : passing)
			{
				Record ckcRow = new Record();
				ckcRow.putAll(ckc);
				ckcRows.add(ckcRow);
			}
			cfValues.addAll(Arrays.asList(customFields(channel)));
		}
		call.list(rows);
		short[] ids = new short[exkeyIds.size()];
		short[] exclIds = new short[excludeIds.size()];
		for (int i = 0; i < ids.length; i++)
		{
			ids[i] = (Short) exkeyIds.get(i);
		}
		for (int i = 0; i < exclIds.length; i++)
		{
			exclIds[i] = (Short) excludeIds.get(i);
		}
		call.out("exkey_id", ids);
		call.out("exkey_filter", filters.toArray(new String[0]));
		call.out("exkey_id_excl", exclIds);
		call.out("exclude_value", excludes.toArray(new String[0]));
		String[][] ckcColumns = new String[4][ckcRows.size()];
		int[] ckcIds = new int[ckcRows.size()];
		for (int i = 0; i < ckcIds.length; i++)
		{
			Record ckc = ckcRows.get(i);
			ckcIds[i] = ckc.id();
			ckcColumns[0][i] = (String) ckc.get("ckc_name");
			ckcColumns[1][i] = (String) ckc.get("ckc_description");
			ckcColumns[2][i] = ckc.get("ch_state") == null ? "" : (String) ckc.get("ch_state");
		}
		call.out("ckc_id", ckcIds);
		call.out("ckc_name", ckcColumns[0]);
		call.out("ckc_description", ckcColumns[1]);
		call.out("ckc_state", ckcColumns[2]);
		call.out("ckc_exkey_filter", ckcFilters.toArray(new String[0]));
		call.out("cf_values", cfValues.toArray(new String[0]));
		call.out("tot_ch_exkeys_l2", ids.length);
		call.out("tot_ch_exclvals_l2", exclIds.length);
		call.out("recnum_ckc", ckcIds.length);
		call.out("ckc_exkey_fnum", ckcFilters.size());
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
