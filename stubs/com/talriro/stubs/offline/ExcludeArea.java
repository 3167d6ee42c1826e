/*
 * Part of the stand-in for the SPACE admin server of the suite (see SpaceAdminStandIn): the LDS
 * exclude list (samples that hit no SPC channel) and the CKC candidates of the channels (samples
 * that hit a channel but none of its CKCs).
 */
package com.talriro.stubs.offline;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.jfc.utility.WildCard;

/**
 * The entries that SampleArea makes of the samples it keeps: an entry of the exclude list of an
 * LDS (reason 1, no SPC channel found) for each parameter, unit and extractor key values of its
 * samples that hit no SPC channel, and a CKC candidate of a channel for each combination of the
 * values of its keys filtered by "*" of its samples that hit the channel but none of its CKCs. An
 * entry keeps the date (and sample) of the last such sample and the exclude flag the clients set.
 * A channel, or a CKC, stored later takes the entries whose samples it would now take from the
 * list, as the clients expect after they create one from an entry.
 */
public class ExcludeArea
{
	/** exclude reason of a sample that hit no SPC channel */
	private static final short NO_SPC_CHANNEL_FOUND = 1;

	private final SpaceAdminStandIn server;
	/** the entries of the LDS exclude lists by id */
	private final TreeMap<Integer, Record> entries = new TreeMap<Integer, Record>();
	/** the CKC candidates of the channels by id */
	private final TreeMap<Integer, Record> candidates = new TreeMap<Integer, Record>();

	ExcludeArea(SpaceAdminStandIn server)
	{
		this.server = server;
	}

	/** @return the value of the key of the LDS among the values in the order of its keys, or null */
	private static String value(Record lds, String[] values, short keyId)
	{
		short[] keys = (short[]) lds.get("exkey_id");
		for (int i = 0; i < keys.length && i < values.length; i++)
		{
			if (keys[i] == keyId)
			{
				return values[i];
			}
		}
		return null;
	}

	/**
	 * @return true if the values (in the order of the keys of the LDS) pass the key filters ("*":
	 *         any value) and, unless the excluded values are null, hold none of the excluded values
	 *         of their key
	 */
	private static boolean passes(Record lds, String[] values, short[] keyIds, String[] filters, Record excluded)
	{
		for (int k = 0; keyIds != null && k < keyIds.length; k++)
		{
			if (!"*".equals(filters[k]) && !filters[k].equals(value(lds, values, keyIds[k])))
			{
				return false;
			}
		}
		short[] excludedKeys = excluded == null ? null : (short[]) excluded.get("exkey_id_keyval");
		short[] counts = excluded == null ? null : (short[]) excluded.get("exclude_values_num");
		String[] excludedValues = excluded == null ? null : (String[]) excluded.get("exclude_value");
		for (int k = 0, v = 0; excludedKeys != null && k < excludedKeys.length; k++)
		{
			for (int end = v + counts[k]; v < end; v++)
			{
				if (excludedValues[v].equals(value(lds, values, excludedKeys[k])))
				{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Adds the sample that hit no SPC channel of its LDS to the exclude list, or renews the entry
	 * of its parameter, unit and key values.
	 */
	void unassigned(Record lds, Map<String, Object> sample)
	{
		String[] values = (String[]) sample.get("exkey_value");
		Object unit = sample.get("parameter_unit") == null ? "" : sample.get("parameter_unit");
		Record entry = null;
		for (Record known : entries.values())
		{
			if (known.id("lds_id") == lds.id() && known.get("parameter_name").equals(sample.get("parameter_name"))
					&& known.get("parameter_unit").equals(unit) && Arrays.equals((String[]) known.get("exkey_value"), values))
			{
				entry = known;
			}
		}
		if (entry == null)
		{
			entry = new Record();
			entry.put("exclude_id", entries.isEmpty() ? 1 : entries.lastKey() + 1);
			entry.put("lds_id", lds.id());
			entry.put("parameter_name", sample.get("parameter_name"));
			entry.put("parameter_unit", unit);
			entry.put("exkey_value", values);
			entry.put("exclude_flag", "N");
			entry.put("exclude_reason", NO_SPC_CHANNEL_FOUND);
			entries.put(entry.id("exclude_id"), entry);
		}
		entry.put("sample_date", sample.get("sample_date"));
	}

	/**
	 * Adds the sample that hit the channel but none of its CKCs to the CKC candidates of the
	 * channel, or renews the candidate of the values of its keys filtered by "*".
	 */
	void candidate(Record lds, Record channel, Map<String, Object> sample)
	{
		String[] values = (String[]) sample.get("exkey_value");
		short[] keys = (short[]) channel.get("exkey_id_keys");
		String[] filters = (String[]) channel.get("exkey_filter");
		List<String> combination = new ArrayList<String>();
		for (int k = 0; keys != null && k < keys.length; k++)
		{
			combination.add("*".equals(filters[k]) ? value(lds, values, keys[k]) : null);
		}
		Record candidate = null;
		for (Record known : candidates.values())
		{
			if (known.id("ch_id") == channel.id() && known.get("combination").equals(combination))
			{
				candidate = known;
			}
		}
		if (candidate == null)
		{
			candidate = new Record();
			candidate.put("ch_exclude_id", candidates.isEmpty() ? 1 : candidates.lastKey() + 1);
			candidate.put("ch_id", channel.id());
			candidate.put("combination", combination);
			candidate.put("exclude_flag", "N");
			candidates.put(candidate.id("ch_exclude_id"), candidate);
		}
		candidate.put("sample_id", sample.get("sample_id"));
		candidate.put("sample_date", sample.get("sample_date"));
		candidate.put("exkey_value", values);
	}

	/** Takes the exclude entries of its LDS whose samples the SPC channel takes from the list. */
	void taken(Record channel)
	{
		Record lds = server.lds.lds.get(channel.id("lds_id"));
		if (lds == null || "S".equals(channel.get("channel_type")))
		{
			return;
		}
		entries.values().removeIf(entry -> entry.id("lds_id") == lds.id() && entry.id("exclude_reason") == NO_SPC_CHANNEL_FOUND
				&& entry.get("parameter_name").equals(channel.get("parameter_name"))
				&& passes(lds, (String[]) entry.get("exkey_value"), (short[]) channel.get("exkey_id_keys"),
						(String[]) channel.get("exkey_filter"), channel));
	}

	/** Takes the CKC candidates of the channel whose samples the CKC takes from the list. */
	void taken(Record channel, Record ckc)
	{
		Record lds = server.lds.lds.get(channel.id("lds_id"));
		candidates.values().removeIf(candidate -> lds != null && candidate.id("ch_id") == channel.id()
				&& passes(lds, (String[]) candidate.get("exkey_value"), (short[]) ckc.get("exkey_id"),
						(String[]) ckc.get("exkey_value"), null));
	}

	/**
	 * Sets the exclude flags of the entries of the ids (function flag 1) or deletes them (0);
	 * nothing is changed if one of them is not an entry of the owner (LDS or channel).
	 */
	private static void updateOrDelete(TreeMap<Integer, Record> list, String ownerKey, int owner, short function_flag, int count,
			int[] ids, String[] exclude_flag) throws ApplicationException
	{
		for (int i = 0; i < count; i++)
		{
			if (list.get(ids[i]) == null || list.get(ids[i]).id(ownerKey) != owner)
			{
				throw SpaceAdminStandIn.error("no exclude entry " + ids[i]);
			}
		}
		for (int i = 0; i < count; i++)
		{
			if (function_flag == 0)
			{
				list.remove(ids[i]);
			}
			else
			{
				list.get(ids[i]).put("exclude_flag", exclude_flag[i]);
			}
		}
	}

	/** Answers the key values of the entries, those of each entry one after the other. */
	private static String[] keyValues(List<Record> list)
	{
		List<String> values = new ArrayList<String>();
		for (Record entry : list)
		{
			values.addAll(Arrays.asList((String[]) entry.get("exkey_value")));
		}
		return values.toArray(new String[0]);
	}

	/** w_chex_gch: the CKC candidates of a channel, each with all key values of its LDS */
	public void w_chex_gch(Call call) throws ApplicationException
	{
		Record channel = SpaceAdminStandIn.get(server.channels.channels, call.i("ch_id"), "channel");
		Record lds = server.lds.lds(channel.id("lds_id"));
		List<Record> result = new ArrayList<Record>();
		for (Record candidate : candidates.values())
		{
			if (candidate.id("ch_id") == channel.id())
			{
				result.add(candidate);
			}
		}
		call.list(result);
		String[] values = keyValues(result);
		call.out("lds_id", lds.id());
		call.out("ilds_id", lds.id());
		call.out("lds_exkeynum", ((short[]) lds.get("exkey_id")).length);
		call.out("exkey_value_num", values.length);
		call.out("exkey_value", values);
	}

	/** w_chex_updel: sets the exclude flags of CKC candidates of a channel (function flag 1) or deletes them (0) */
	public void w_chex_updel(short function_flag, int ch_id, short exclude_num, int[] exclude_id, String[] exclude_flag)
			throws ApplicationException
	{
		SpaceAdminStandIn.get(server.channels.channels, ch_id, "channel");
		updateOrDelete(candidates, "ch_id", ch_id, function_flag, exclude_num, exclude_id, exclude_flag);
	}

	/** w_ilex_updel: sets the exclude flags of entries of the exclude list of an LDS (function flag 1) or deletes them (0) */
	public void w_ilex_updel(short function_flag, int lds_id, int exclude_num, int[] exclude_id, String[] exclude_flag)
			throws ApplicationException
	{
		server.lds.lds(lds_id);
		updateOrDelete(entries, "lds_id", lds_id, function_flag, exclude_num, exclude_id, exclude_flag);
	}

	/**
	 * @return the entries of the exclude list of the LDS that pass the filters: parameter name and
	 *         unit (patterns with * and ?), exclude flag and reason, sample dates and key values
	 *         (by their position among the keys of the LDS, from 1); an empty text or 0 filters
	 *         nothing
	 */
	private List<Record> filtered(Record lds, String parameter, String unit, String flag, short reason, int from, int to,
			short[] keyPositions, String[] keyValues)
	{
		List<Record> result = new ArrayList<Record>();
		for (Record entry : entries.values())
		{
			String[] values = (String[]) entry.get("exkey_value");
			boolean passes = entry.id("lds_id") == lds.id() && matches(entry.get("parameter_name"), parameter)
					&& matches(entry.get("parameter_unit"), unit) && matches(entry.get("exclude_flag"), flag)
					&& (reason == 0 || entry.id("exclude_reason") == reason) && entry.id("sample_date") >= from
					&& (to <= 0 || entry.id("sample_date") <= to);
			for (int k = 0; passes && k < keyPositions.length && k < keyValues.length; k++)
			{
				passes = keyPositions[k] < 1 || keyPositions[k] > values.length || matches(values[keyPositions[k] - 1], keyValues[k]);
			}
			if (passes)
			{
				result.add(entry);
			}
		}
		return result;
	}

	private static boolean matches(Object value, String pattern)
	{
		return pattern == null || pattern.length() == 0 || WildCard.match(value, pattern);
	}

	/**
	 * w_ilex_gch2: a page of the filtered exclude list of an LDS, at most the given count (if
	 * positive): the first page (comparison id -1), or the page from the comparison id on to the
	 * right or back from it to the left, the comparison entry included; descending when scrolled
	 * to the left (the client puts each entry then in front), else ascending; with the number and
	 * the lowest and highest id of all filtered entries.
	 */
	public void w_ilex_gch2(Call call) throws ApplicationException
	{
		Record lds = server.lds.lds(call.i("lds_id"));
		List<Record> all = filtered(lds, call.str("inp_parameter_name"), call.str("inp_parameter_unit"),
				call.str("inp_exclude_flag"), call.s("inp_exclude_reason"), call.i("inp_sample_date_from"),
				call.i("inp_sample_date_to"), (short[]) call.in("exkey_id"), (String[]) call.in("exkey_value_in"));
		int compare = call.i("comp_excl_id");
		int max = call.i("max_filter_vals");
		boolean left = call.s("scroll_direction") < 0 && compare != -1;
		List<Record> page = new ArrayList<Record>();
		for (int i = 0; i < all.size(); i++)
		{
			Record entry = all.get(left ? all.size() - 1 - i : i);
			int id = entry.id("exclude_id");
			if ((compare == -1 || (left ? id <= compare : id >= compare)) && (max <= 0 || page.size() < max))
			{
				page.add(entry);
			}
		}
		if (left != (call.s("scroll_direction") < 0))
		{
			Collections.reverse(page);
		}
		call.list(page);
		String[] values = keyValues(page);
		call.out("lds_exkeynum", ((short[]) lds.get("exkey_id")).length);
		call.out("exkey_value_num", values.length);
		call.out("exkey_value", values);
		call.out("count_asterisk", all.size());
		call.out("min_exclude_id", all.isEmpty() ? 0 : all.get(0).id("exclude_id"));
		call.out("max_exclude_id", all.isEmpty() ? 0 : all.get(all.size() - 1).id("exclude_id"));
	}

	/**
	 * w_ilex_filter: the values of one column (0 exclude flag, 1 parameter name, 2 unit, 3
	 * reason, 4 on: the key at that position less 4 among the keys of the LDS) among the entries
	 * of the exclude list of the LDS that pass the other filters, each once and sorted, at most the
	 * given count; the reasons as numbers, the others as texts.
	 */
	public void w_ilex_filter(int lds_id, short which_filter, String inp_parameter_name, String inp_exclude_flag,
			short inp_exclude_reason, int inp_sample_date_from, int inp_sample_date_to, short recnum_exkey,
			short max_filter_vals, ShortHolder rec_filter_strings, ShortHolder rec_filter_num, short[] exkey_id,
			String[] exkey_value, string_sequenceHolder filter_strings, long_sequenceHolder filter_num)
			throws ApplicationException
	{
		Record lds = server.lds.lds(lds_id);
		TreeSet<String> texts = new TreeSet<String>();
		TreeSet<Integer> numbers = new TreeSet<Integer>();
		for (Record entry : filtered(lds, inp_parameter_name, "", inp_exclude_flag, inp_exclude_reason, inp_sample_date_from,
				inp_sample_date_to, exkey_id, exkey_value))
		{
			String[] values = (String[]) entry.get("exkey_value");
			if (which_filter == 3)
			{
				numbers.add(entry.id("exclude_reason"));
			}
			else if (which_filter >= 0 && which_filter < 3)
			{
				texts.add((String) entry.get(new String[] {"exclude_flag", "parameter_name", "parameter_unit"}[which_filter]));
			}
			else if (which_filter >= 4 && which_filter - 4 < values.length)
			{
				texts.add(values[which_filter - 4]);
			}
		}
		filter_strings.value = texts.stream().limit(max_filter_vals).toArray(String[]::new);
		filter_num.value = numbers.stream().limit(max_filter_vals).mapToInt(Integer::intValue).toArray();
		rec_filter_strings.value = (short) filter_strings.value.length;
		rec_filter_num.value = (short) filter_num.value.length;
	}

	/**
	 * w_excl_filter: of the given entries (I) of the exclude list of the LDS with the reason, those
	 * still in the list; with a channel (not -1), of these those that it would take as the flags
	 * ask: P its parameter, F its key filters, X none of its excluded values.
	 */
	public void w_excl_filter(String filter_flags, int ch_id, int lds_id, short exclude_reason, IntHolder exclude_num,
			long_sequenceHolder exclude_id) throws ApplicationException
	{
		Record lds = server.lds.lds(lds_id);
		Record channel = ch_id == -1 ? null : SpaceAdminStandIn.get(server.channels.channels, ch_id, "channel");
		List<Integer> result = new ArrayList<Integer>();
		for (int i = 0; i < exclude_num.value; i++)
		{
			Record entry = entries.get(exclude_id.value[i]);
			boolean keep = entry != null && entry.id("lds_id") == lds.id() && entry.id("exclude_reason") == exclude_reason;
			if (keep && channel != null)
			{
				String[] values = (String[]) entry.get("exkey_value");
				keep = (filter_flags.indexOf('P') < 0 || entry.get("parameter_name").equals(channel.get("parameter_name")))
						&& (filter_flags.indexOf('F') < 0
								|| passes(lds, values, (short[]) channel.get("exkey_id_keys"), (String[]) channel.get("exkey_filter"), null))
						&& (filter_flags.indexOf('X') < 0 || passes(lds, values, null, null, channel));
			}
			if (keep)
			{
				result.add(exclude_id.value[i]);
			}
		}
		exclude_id.value = result.stream().mapToInt(Integer::intValue).toArray();
		exclude_num.value = exclude_id.value.length;
	}

	/**
	 * w_exkey_match: for each of the given key value combinations whether the channel takes it:
	 * its values pass the key filters of the channel and (X) hold none of its excluded values.
	 */
	public void w_exkey_match(String filter_flags, int ch_id, IntHolder match_num, int num_exvals_tot, short[] exkey_num,
			string_sequenceHolder match_mode_flag, short[] exkey_id, String[] exkey_value) throws ApplicationException
	{
		Record channel = SpaceAdminStandIn.get(server.channels.channels, ch_id, "channel");
		Record lds = server.lds.lds(channel.id("lds_id"));
		short[] ldsKeys = (short[]) lds.get("exkey_id");
		match_mode_flag.value = new String[match_num.value];
		for (int i = 0, first = 0; i < match_num.value; first += exkey_num[i++])
		{
			String[] values = new String[ldsKeys.length];
			for (int k = first; k < first + exkey_num[i]; k++)
			{
				for (int j = 0; j < ldsKeys.length; j++)
				{
					values[j] = ldsKeys[j] == exkey_id[k] ? exkey_value[k] : values[j];
				}
			}
			match_mode_flag.value[i] = passes(lds, values, (short[]) channel.get("exkey_id_keys"), (String[]) channel.get("exkey_filter"),
					filter_flags.indexOf('X') < 0 ? null : channel) ? "Y" : "N";
		}
	}
}
