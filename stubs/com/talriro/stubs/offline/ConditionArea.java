/*
 * Part of the stand-in for the SPACE admin server of the suite (see SpaceAdminStandIn): what the
 * search-condition panels and the parameter lists read, the names of folders and events and the
 * parameters of the channels of an LDS.
 */
package com.talriro.stubs.offline;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;

/**
 * Answers from the folders, events and channels the other areas keep: the names of the folders,
 * CAs, alarms and TSGs that still exist, and the parameters (name and unit) of the channels of an
 * LDS that pass the key, folder, division and owner filters of a search condition.
 */
public class ConditionArea
{
	private final SpaceAdminStandIn server;

	ConditionArea(SpaceAdminStandIn server)
	{
		this.server = server;
	}

	/**
	 * i_get_names: of the given LDS and organizational folders, CAs, alarms and TSGs, those that
	 * still exist (the counts and ids come back without the others), each with its name.
	 */
	public void i_get_names(ShortHolder folder_num, ShortHolder ca_num, ShortHolder alarm_num, ShortHolder tsg_num,
			long_sequenceHolder folder_id, string_sequenceHolder folder_name, long_sequenceHolder ca_id,
			string_sequenceHolder ca_name, long_sequenceHolder alarm_id, string_sequenceHolder alarm_name,
			long_sequenceHolder tsg_id, string_sequenceHolder tsg_name)
	{
		names(folder_num, folder_id, folder_name, 0);
		names(ca_num, ca_id, ca_name, EventArea.CA);
		names(alarm_num, alarm_id, alarm_name, EventArea.ALARM);
		names(tsg_num, tsg_id, tsg_name, EventArea.TSG);
	}

	/** Keeps the existing objects of the ids (event type 0: folders) and fills in their names. */
	private void names(ShortHolder num, long_sequenceHolder ids, string_sequenceHolder names, int type)
	{
		List<Integer> found = new ArrayList<Integer>();
		List<String> foundNames = new ArrayList<String>();
		for (int i = 0; i < num.value && i < ids.value.length; i++)
		{
			Record record = type == 0 ? server.lds.folders.get(ids.value[i]) : server.events.events.get(ids.value[i]);
			if (record != null && (type == 0 || record.id("event_type") == type))
			{
				found.add(ids.value[i]);
				String kind = type == EventArea.CA ? "ca" : type == EventArea.ALARM ? "alarm" : "tsg";
				foundNames.add(String.valueOf(record.get(type == 0 ? "folder_name" : kind + "_name")));
			}
		}
		num.value = (short) found.size();
		ids.value = new int[found.size()];
		for (int i = 0; i < ids.value.length; i++)
		{
			ids.value[i] = found.get(i);
		}
		names.value = foundNames.toArray(new String[0]);
	}

	/**
	 * i_params2: the parameters of the channels of an LDS, each name and unit once, sorted. A
	 * channel passes a key filter if one of its key values (its key filters and the key values of
	 * its CKCs) is among the filter's values (a negative value count: if none is); the folder,
	 * division and owner filters take the channels in the lists (flag 1) or outside them (flag 0).
	 * The stand-in keeps no exclude list of the LDS, so the exclude list flag changes nothing.
	 */
	public void i_params2(int lds_id, short whe_exkey_count, short whe_excl_exval_cnt, short excl_list_flag, short folder_num,
			short folder_flag, short division_num, short division_flag, short owner_num, short owner_flag,
			IntHolder parameter_recnum, short[] whe_exkey_id, short[] whe_exkey_vcnt, String[] whe_exkey_value, int[] folder_id,
			int[] perm_domain_id, String[] owner, string_sequenceHolder parameter_name, string_sequenceHolder parameter_unit)
			throws ApplicationException
	{
		server.lds.lds(lds_id);
		Set<List<String>> params = new TreeSet<List<String>>((a, b) -> (a.get(0) + '\0' + a.get(1)).compareTo(b.get(0) + '\0' + b.get(1)));
		for (Record channel : server.channels.channels.values())
		{
			boolean pass = channel.id("lds_id") == lds_id
					&& in(folder_num, folder_flag, channel.get("folder_id"), toList(folder_id))
					&& in(division_num, division_flag, channel.get("perm_domain_id"), toList(perm_domain_id))
					&& in(owner_num, owner_flag, channel.get("owner"), Arrays.asList((Object[]) owner));
			int first = 0;
			for (int k = 0; pass && k < whe_exkey_count; k++)
			{
				int count = Math.abs(whe_exkey_vcnt[k]);
				List<String> values = Arrays.asList(whe_exkey_value).subList(first, first + count);
				first += count;
				boolean hit = false;
				for (String value : keyValues(channel, whe_exkey_id[k]))
				{
					hit |= values.contains(value);
				}
				pass = hit == whe_exkey_vcnt[k] > 0;
			}
			if (pass)
			{
				params.add(Arrays.asList(String.valueOf(channel.get("parameter_name")), String.valueOf(channel.get("parameter_unit"))));
			}
		}
		parameter_recnum.value = params.size();
		parameter_name.value = new String[params.size()];
		parameter_unit.value = new String[params.size()];
		int i = 0;
		for (List<String> param : params)
		{
			parameter_name.value[i] = param.get(0);
			parameter_unit.value[i++] = param.get(1);
		}
	}

	/** @return true if no filter is given, or the value is in the list (flag 1) or outside it (flag 0) */
	private static boolean in(short num, short flag, Object value, List<?> list)
	{
		return num == 0 || list.contains(value) == (flag == 1);
	}

	private static List<Integer> toList(int[] ids)
	{
		List<Integer> list = new ArrayList<Integer>();
		for (int id : ids)
		{
			list.add(id);
		}
		return list;
	}

	/** The values of a key in the key filters of a channel and in its CKCs. */
	private List<String> keyValues(Record channel, short key)
	{
		List<String> values = new ArrayList<String>();
		add(values, key, (short[]) channel.get("exkey_id_keys"), (String[]) channel.get("exkey_filter"));
		for (Record ckc : server.channels.ckcs.values())
		{
			if (ckc.id("ch_id") == channel.id())
			{
				add(values, key, (short[]) ckc.get("exkey_id"), (String[]) ckc.get("exkey_value"));
			}
		}
		return values;
	}

	private static void add(List<String> values, short key, short[] ids, String[] keyValues)
	{
		for (int i = 0; ids != null && i < ids.length; i++)
		{
			if (ids[i] == key)
			{
				values.add(keyValues[i]);
			}
		}
	}
}
