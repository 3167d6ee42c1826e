/*
 * Part of the stand-in for the SPACE admin server of the suite (see SpaceAdminStandIn): the MPC
 * (multi parameter chart) definitions of the LDS folders with their groups, and the channel
 * browser that offers their channels and CKCs.
 */
package com.talriro.stubs.offline;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.jfc.utility.WildCard;
import com.talriro.stubs.db.Rows;

/**
 * The MPC definitions (their trigger keys and parameter names) and their groups of channels and
 * CKCs, kept in memory as the clients write them. A trigger key with the filter flag Y asks a
 * channel or CKC for a value of the key: the given one (wild cards and alternatives separated by
 * spaces), the start sample's one for "=", or any for an empty value; with the flag N it asks for
 * another value, or no value at all for "="; a key that a channel filters with "*" has its value
 * in the CKCs only. An MPC definition is shown to its owner and to users of its division.
 */
public class MpcArea
{
	/** a group of channels, whose CKCs are those of the start sample's key values */
	private static final short GROUP_CHANNEL = 1;
	/** the custom field values a channel gets in the channel browser */
	private static final int CF_VALUES = 50;

	private final SpaceAdminStandIn server;
	final TreeMap<Integer, Record> mpcs = new TreeMap<Integer, Record>();
	private final TreeMap<Integer, Record> groups = new TreeMap<Integer, Record>();

	MpcArea(SpaceAdminStandIn server)
	{
		this.server = server;
	}

	private Record mpc(int id) throws ApplicationException
	{
		return SpaceAdminStandIn.get(mpcs, id, "MPC definition");
	}

	/** The channels of an LDS. */
	private List<Record> channelsOf(int lds)
	{
		List<Record> result = new ArrayList<Record>();
		for (Record channel : server.channels.channels.values())
		{
			if (channel.id("lds_id") == lds)
			{
				result.add(channel);
			}
		}
		return result;
	}

	/** The CKCs of a channel. */
	private List<Record> ckcsOf(Record channel)
	{
		List<Record> result = new ArrayList<Record>();
		for (Record ckc : server.channels.ckcs.values())
		{
			if (ckc.id("ch_id") == channel.id())
			{
				result.add(ckc);
			}
		}
		return result;
	}

	private static String valueOf(short[] ids, String[] values, int key)
	{
		for (int i = 0; i < ids.length; i++)
		{
			if (ids[i] == key)
			{
				return values[i];
			}
		}
		return null;
	}

	/** The value of a key in a channel (CKC null) or CKC, null if it has none. */
	private static String value(Record channel, Record ckc, int key)
	{
		String filter = valueOf((short[]) channel.get("exkey_id_keys"), (String[]) channel.get("exkey_filter"), key);
		if (!"*".equals(filter))
		{
			return filter;
		}
		return ckc == null ? null : valueOf((short[]) ckc.get("exkey_id"), (String[]) ckc.get("exkey_value"), key);
	}

	/** @return true if a value (null: none) fits a trigger key, its flag and the start sample's value */
	private static boolean fits(String value, String trigger, String flag, String sampleValue)
	{
		boolean yes = "Y".equals(flag);
		if (!yes && !"N".equals(flag))
		{
			return true;
		}
		if (trigger.trim().length() == 0)
		{
			return value != null;
		}
		if (trigger.trim().equals("="))
		{
			return yes ? value != null && (sampleValue == null || value.equals(sampleValue)) : value == null;
		}
		boolean match = false;
		for (String alternative : trigger.trim().split("\\s+"))
		{
			match |= value != null && WildCard.match(value, alternative);
		}
		return yes ? match : !match;
	}

	/** @return true if a channel (CKC null) or CKC fits all trigger keys of the call */
	private static boolean fits(Record channel, Record ckc, Call call, String sampleValues)
	{
		short[] ids = (short[]) call.in("exkey_id");
		String[] samples = sampleValues == null ? null : (String[]) call.in(sampleValues);
		for (int i = 0; i < ids.length; i++)
		{
			if (!fits(value(channel, ckc, ids[i]), ((String[]) call.in("exkey_value"))[i],
					((String[]) call.in("exkey_filter_flag"))[i], samples == null ? null : samples[i]))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * w_mpc_sdt: inserts an MPC definition into an LDS folder (function flag 0) or updates it, if
	 * it was not updated since the client read it.
	 */
	public void w_mpc_sdt(Call call) throws ApplicationException
	{
		server.calcParams.ldsFolder(call.i("lds_id"), call.i("folder_id"));
		Record mpc = SpaceAdminStandIn.save(mpcs, call, "mpc_def_id", mpcs.isEmpty() ? 1 : mpcs.lastKey() + 1);
		Map<String, Object> row = Rows.keyed(Rows.with(mpc, "ilds_id", 0), mpc.get("exkey_id"), mpc.get("exkey_value"));
		server.db.save("T_MPC_DEF", row, "MPC_DEF_ID");
		server.db.saveRows("T_MPC_PARAMS", row, "parameter_name", "MPC_DEF_ID");
		server.db.saveRows("T_MPC_ROUTING_INFO", row, "routing_address", "MPC_DEF_ID");
	}

	/** Deletes the rows of an MPC definition from the database. */
	private void unwrite(Record mpc)
	{
		for (String table : new String[] {"T_MPC_DEF", "T_MPC_PARAMS", "T_MPC_ROUTING_INFO"})
		{
			server.db.delete(table, mpc, "MPC_DEF_ID");
		}
	}

	/** w_mpc_gdt: the details of an MPC definition */
	public void w_mpc_gdt(Call call) throws ApplicationException
	{
		call.load(mpc(call.i("mpc_def_id")));
	}

	/** w_mpc_del: deletes an MPC definition with its groups, if it was not updated since the client read it */
	public void w_mpc_del(Call call) throws ApplicationException
	{
		Record mpc = SpaceAdminStandIn.unchanged(mpcs, call.i("mpc_def_id"), call.i("inp_updated"), "MPC definition");
		groups.values().removeIf(group -> group.id("mpc_def_id") == mpc.id());
		mpcs.remove(mpc.id());
		unwrite(mpc);
	}

	/** Deletes the MPC definitions of a folder with their groups. */
	void deleteFolder(int folder)
	{
		for (Record mpc : new ArrayList<Record>(mpcs.values()))
		{
			if (mpc.id("folder_id") == folder)
			{
				groups.values().removeIf(group -> group.id("mpc_def_id") == mpc.id());
				mpcs.remove(mpc.id());
				unwrite(mpc);
			}
		}
	}

	/**
	 * w_ilfo_mpc_gch: the MPC definitions of an LDS folder that the user may read, each with its
	 * trigger keys one after the other.
	 */
	public void w_ilfo_mpc_gch(Call call) throws ApplicationException
	{
		int folder = server.calcParams.ldsFolder(call.i("lds_id"), call.i("folder_id")).id();
		List<Record> result = new ArrayList<Record>();
		for (Record mpc : mpcs.values())
		{
			if (mpc.id("folder_id") == folder
					&& SpaceAdminStandIn.visible(mpc, call.str("inp_owner"), (int[]) call.in("inp_perm_domain_id")))
			{
				result.add(mpc);
			}
		}
		call.list(result);
		List<Short> ids = new ArrayList<Short>();
		List<String> values = new ArrayList<String>();
		List<String> flags = new ArrayList<String>();
		for (Record mpc : result)
		{
			for (int i = 0; i < mpc.id("mpc_row_num"); i++)
			{
				ids.add(((short[]) mpc.get("exkey_id"))[i]);
				values.add(((String[]) mpc.get("exkey_value"))[i]);
				flags.add(((String[]) mpc.get("exkey_filter_flag"))[i]);
			}
		}
		call.out("num_exvals_tot", ids.size());
		call.out("exkey_id", shorts(ids));
		call.out("exkey_value", values.toArray(new String[0]));
		call.out("exkey_filter_flag", flags.toArray(new String[0]));
	}

	private static short[] shorts(List<Short> list)
	{
		short[] result = new short[list.size()];
		for (int i = 0; i < result.length; i++)
		{
			result[i] = list.get(i);
		}
		return result;
	}

	private static int[] ints(List<Integer> list)
	{
		int[] result = new int[list.size()];
		for (int i = 0; i < result.length; i++)
		{
			result[i] = list.get(i);
		}
		return result;
	}

	/** The groups of an MPC definition. */
	private List<Record> groupsOf(int mpc)
	{
		List<Record> result = new ArrayList<Record>();
		for (Record group : groups.values())
		{
			if (group.id("mpc_def_id") == mpc)
			{
				result.add(group);
			}
		}
		return result;
	}

	/** i_mpc_gch: the groups of an MPC definition */
	public void i_mpc_gch(Call call) throws ApplicationException
	{
		call.list(groupsOf(mpc(call.i("mpc_def_id")).id()));
	}

	/**
	 * i_mpc_grp_sdt: inserts a group of channels and CKCs (CKC 0: the channel) into an MPC
	 * definition (group id -1) or replaces its name, type and members; a group left without
	 * members is deleted.
	 */
	public void i_mpc_grp_sdt(Call call) throws ApplicationException
	{
		int mpc = mpc(call.i("mpc_def_id")).id();
		int[] chIds = Arrays.copyOf((int[]) call.in("ch_id"), call.i("num_mpc_ckc"));
		int[] ckcIds = Arrays.copyOf((int[]) call.in("ckc_id"), call.i("num_mpc_ckc"));
		for (int i = 0; i < chIds.length; i++)
		{
			Record channel = SpaceAdminStandIn.get(server.channels.channels, chIds[i], "channel");
			if (ckcIds[i] != 0 && SpaceAdminStandIn.get(server.channels.ckcs, ckcIds[i], "CKC").id("ch_id") != channel.id())
			{
				throw SpaceAdminStandIn.error("no CKC " + ckcIds[i] + " in channel " + channel.id());
			}
		}
		Record group;
		if (call.i("mpc_group_id") == -1)
		{
			group = new Record();
			group.put("id", groups.isEmpty() ? 1 : groups.lastKey() + 1);
			group.put("mpc_group_id", group.id());
			group.put("mpc_def_id", mpc);
			groups.put(group.id(), group);
		}
		else
		{
			group = SpaceAdminStandIn.get(groups, call.i("mpc_group_id"), "MPC group");
			if (group.id("mpc_def_id") != mpc)
			{
				throw SpaceAdminStandIn.error("no MPC group " + group.id() + " in MPC definition " + mpc);
			}
			if (chIds.length == 0)
			{
				groups.remove(group.id());
			}
		}
		group.put("mpc_group_name", call.str("mpc_group_name"));
		group.put("mpc_group_type", call.s("mpc_group_type"));
		group.put("ch_id", chIds);
		group.put("ckc_id", ckcIds);
		call.out("mpc_group_id", group.id());
	}

	/** The members of a group whose channels the user may read: {channel, CKC or null}. */
	private List<Record[]> members(Record group, Call call, String divisions)
	{
		List<Record[]> result = new ArrayList<Record[]>();
		int[] chIds = (int[]) group.get("ch_id");
		int[] ckcIds = (int[]) group.get("ckc_id");
		for (int i = 0; i < chIds.length; i++)
		{
			Record channel = server.channels.channels.get(chIds[i]);
			Record ckc = ckcIds[i] == 0 ? null : server.channels.ckcs.get(ckcIds[i]);
			if (channel != null && (ckcIds[i] == 0 || ckc != null)
					&& SpaceAdminStandIn.visible(channel, call.str("inp_owner"), (int[]) call.in(divisions)))
			{
				result.add(new Record[] {channel, ckc});
			}
		}
		return result;
	}

	/** The state of a CKC, that of its channel if it has none. */
	private static Object state(Record channel, Record ckc)
	{
		Object state = ckc == null ? null : ckc.get("ch_state");
		return state == null || "".equals(state) ? channel.get("ch_state") : state;
	}

	/**
	 * i_mpc_grp_gch: the members of a group, each with the key values of its channel (with those
	 * of the CKC for the keys the channel filters with "*") one after the other.
	 */
	public void i_mpc_grp_gch(Call call) throws ApplicationException
	{
		List<Record> result = new ArrayList<Record>();
		List<Short> keyIds = new ArrayList<Short>();
		List<String> keyValues = new ArrayList<String>();
		for (Record[] member : members(SpaceAdminStandIn.get(groups, call.i("mpc_group_id"), "MPC group"), call,
				"inp_perm_domain_id_ch_"))
		{
			Record channel = member[0];
			Record ckc = member[1];
			Record row = new Record();
			row.put("ch_id", channel.id());
			row.put("ckc_id", ckc == null ? 0 : ckc.id());
			row.put("folder_id", channel.get("folder_id"));
			row.put("ckc_name", (ckc == null ? channel : ckc).get(ckc == null ? "ch_name" : "ckc_name"));
			row.put("parameter_name", channel.get("parameter_name"));
			row.put("ch_state", state(channel, ckc));
			row.put("norm_type", channel.get("normalize_type"));
			row.put("perm_domain_ids", channel.get("perm_domain_id"));
			short[] ids = (short[]) channel.get("exkey_id_keys");
			row.put("num_keys", ids.length);
			for (short id : ids)
			{
				keyIds.add(id);
				keyValues.add(ckc == null ? valueOf(ids, (String[]) channel.get("exkey_filter"), id) : value(channel, ckc, id));
			}
			result.add(row);
		}
		call.list(result);
		call.out("tot_num_keys", keyIds.size());
		call.out("exkey_id", shorts(keyIds));
		call.out("exkey_value", keyValues.toArray(new String[0]));
	}

	/** i_mpc_grp_ckcs: the channels and CKCs of the groups of an MPC definition, with the number of groups of each */
	public void i_mpc_grp_ckcs(Call call) throws ApplicationException
	{
		TreeMap<List<Integer>, Integer> counts = new TreeMap<List<Integer>, Integer>(
				(a, b) -> a.get(0).equals(b.get(0)) ? a.get(1).compareTo(b.get(1)) : a.get(0).compareTo(b.get(0)));
		for (Record group : groupsOf(mpc(call.i("mpc_def_id")).id()))
		{
			int[] chIds = (int[]) group.get("ch_id");
			for (int i = 0; i < chIds.length; i++)
			{
				counts.merge(Arrays.asList(chIds[i], ((int[]) group.get("ckc_id"))[i]), 1, Integer::sum);
			}
		}
		List<Record> result = new ArrayList<Record>();
		for (List<Integer> key : counts.keySet())
		{
			Record row = new Record();
			row.put("ch_id", key.get(0));
			row.put("ckc_id", key.get(1));
			row.put("num_assigned", counts.get(key));
			result.add(row);
		}
		call.list(result);
	}

	/** Adds a channel (CKC null) or CKC to the channel, CKC and folder ids of a result. */
	private static void add(List<Record> result, Record channel, Record ckc)
	{
		Record row = new Record();
		row.put("ch_id", channel.id());
		row.put("ckc_id", ckc == null ? 0 : ckc.id());
		row.put("folder_id", channel.get("folder_id"));
		result.add(row);
	}

	/**
	 * i_mpc_grp_gtch: the charts of a group for a start sample: the channel and CKC members of a
	 * channel/CKC group; for a channel group the CKCs of its channels that hold the sample's values
	 * of the given keys (no keys: the channels).
	 */
	public void i_mpc_grp_gtch(Call call) throws ApplicationException
	{
		Record group = SpaceAdminStandIn.get(groups, call.i("mpc_group_id"), "MPC group");
		short[] ids = (short[]) call.in("exkey_id");
		String[] values = (String[]) call.in("exkey_value");
		List<Record> result = new ArrayList<Record>();
		for (Record[] member : members(group, call, "inp_perm_domain_id_ch_"))
		{
			if (group.id("mpc_group_type") != GROUP_CHANNEL || member[1] != null || ids.length == 0)
			{
				add(result, member[0], member[1]);
				continue;
			}
			for (Record ckc : ckcsOf(member[0]))
			{
				boolean fits = true;
				for (int i = 0; i < ids.length; i++)
				{
					fits &= values[i].equals(value(member[0], ckc, ids[i]));
				}
				if (fits)
				{
					add(result, member[0], ckc);
				}
			}
		}
		call.list(result);
	}

	/**
	 * i_mpc_gtch: the channels and CKCs of an LDS (of the folder, with the folder flag Y) with one
	 * of the parameters that fit the trigger keys for the start sample's values.
	 */
	public void i_mpc_gtch(Call call) throws ApplicationException
	{
		server.lds.lds(call.i("lds_id"));
		List<String> parameters = Arrays.asList((String[]) call.in("parameter_name"));
		List<Record> result = new ArrayList<Record>();
		for (Record channel : channelsOf(call.i("lds_id")))
		{
			if (parameters.contains(channel.get("parameter_name"))
					&& (!"Y".equals(call.str("mpc_folder_flag")) || channel.id("folder_id") == call.i("parent_folder_id")))
			{
				if (fits(channel, null, call, "exkey_smp_value"))
				{
					add(result, channel, null);
				}
				for (Record ckc : ckcsOf(channel))
				{
					if (fits(channel, ckc, call, "exkey_smp_value"))
					{
						add(result, channel, ckc);
					}
				}
			}
		}
		call.list(result);
	}

	/** The values an MPC definition and its folder give to the lists of MPC. */
	private Record row(Record mpc)
	{
		Record row = new Record();
		row.putAll(mpc);
		row.put("folder_name", server.lds.folders.containsKey(mpc.id("folder_id"))
				? server.lds.folders.get(mpc.id("folder_id")).get("folder_name") : "");
		return row;
	}

	/**
	 * i_mpc_grps: the groups that hold a CKC or its channel, by MPC definition, of the MPC
	 * definitions the user may read.
	 */
	public void i_mpc_grps(Call call)
	{
		List<Record> result = new ArrayList<Record>();
		for (Record mpc : mpcs.values())
		{
			if (!SpaceAdminStandIn.visible(mpc, call.str("user"), (int[]) call.in("inp_perm_domain_id")))
			{
				continue;
			}
			for (Record group : groupsOf(mpc.id()))
			{
				int[] chIds = (int[]) group.get("ch_id");
				int[] ckcIds = (int[]) group.get("ckc_id");
				boolean holds = false;
				for (int i = 0; i < chIds.length; i++)
				{
					holds |= chIds[i] == call.i("ch_id") && (ckcIds[i] == 0 || ckcIds[i] == call.i("ckc_id"));
				}
				if (holds)
				{
					Record row = row(mpc);
					row.putAll(group);
					result.add(row);
				}
			}
		}
		call.list(result);
	}

	/**
	 * i_mpc: the MPC definitions of an LDS that the user may read, of the folder or with the
	 * folder flag N, with the parameter, whose trigger keys the sample's key values fit (a key
	 * not defined in the CKC has no value).
	 */
	public void i_mpc(Call call) throws ApplicationException
	{
		server.lds.lds(call.i("lds_id"));
		short[] keys = (short[]) call.in("exkey_id");
		String[] values = (String[]) call.in("exkey_value");
		String[] defined = (String[]) call.in("exkey_defined");
		List<Record> result = new ArrayList<Record>();
		for (Record mpc : mpcs.values())
		{
			boolean fits = mpc.id("lds_id") == call.i("lds_id")
					&& (mpc.id("folder_id") == call.i("parent_folder_id") || "N".equals(mpc.get("mpc_folder_flag")))
					&& Arrays.asList((String[]) mpc.get("parameter_name")).contains(call.str("parameter_name"))
					&& SpaceAdminStandIn.visible(mpc, call.str("inp_owner"), (int[]) call.in("inp_perm_domain_id"));
			short[] ids = (short[]) mpc.get("exkey_id");
			for (int i = 0; i < mpc.id("mpc_row_num") && fits; i++)
			{
				String value = null;
				for (int k = 0; k < keys.length; k++)
				{
					value = keys[k] == ids[i] && "Y".equals(defined[k]) ? values[k] : value;
				}
				fits = fits(value, ((String[]) mpc.get("exkey_value"))[i], ((String[]) mpc.get("exkey_filter_flag"))[i], value);
			}
			if (fits)
			{
				result.add(row(mpc));
			}
		}
		call.list(result);
	}

	/**
	 * i_mpc_verify: checks an MPC that is to be created: another MPC definition of the name in the
	 * folder is refused (error -191/100); for each parameter, 0: channels or CKCs fit the trigger
	 * keys, 1: no channel of the LDS has it, 2: none fits the trigger keys, 3: those that fit are
	 * in other folders (folder flag Y).
	 */
	public void i_mpc_verify(Call call) throws ApplicationException
	{
		server.calcParams.ldsFolder(call.i("lds_id"), call.i("folder_id"));
		for (Record mpc : mpcs.values())
		{
			if (mpc.id("folder_id") == call.i("folder_id") && mpc.get("mpc_name").equals(call.str("mpc_name"))
					&& mpc.id() != call.i("mpc_def_id"))
			{
				throw new ApplicationException((short) -191, (short) 100, (short) 1,
						new String[] {"SPACE admin stand-in: MPC " + call.str("mpc_name") + " exists"});
			}
		}
		String[] parameters = (String[]) call.in("parameter_name");
		short[] status = new short[call.s("mpc_parameter_num")];
		for (int p = 0; p < status.length; p++)
		{
			status[p] = 1;
			for (Record channel : channelsOf(call.i("lds_id")))
			{
				if (!channel.get("parameter_name").equals(parameters[p]))
				{
					continue;
				}
				List<Record> entries = new ArrayList<Record>(ckcsOf(channel));
				entries.add(null);
				for (Record ckc : entries)
				{
					short found = (short) (!fits(channel, ckc, call, null) ? 2
							: "Y".equals(call.str("mpc_folder_flag")) && channel.id("folder_id") != call.i("folder_id") ? 3 : 0);
					// 0 before 3 (in another folder) before 2 (no fit)
					status[p] = status[p] == 1 || (found == 3 ? 1 : found) < (status[p] == 3 ? 1 : status[p]) ? found : status[p];
				}
			}
		}
		call.out("mpc_param_status", status);
	}

	/**
	 * i_chbrws: the SPC channels of an LDS that the user may read with their CKCs, filtered by
	 * parameter names and key values (a positive value count: one of the values, "" any; a
	 * negative one: none of them) and by the table's column filters (FILTER_ +ch_name,
	 * +parameter_name, ch_state, +exval_NN, cf_value_NN with wild cards); each channel with its
	 * key filters, each CKC with its values of the keys its channel filters with "*", and 50
	 * custom field values a channel.
	 */
	public void i_chbrws(Call call) throws ApplicationException
	{
		server.lds.lds(call.i("lds_id"));
		List<String> parameters = Arrays.asList((String[]) call.in("whe_parameter_name_"));
		List<Record> result = new ArrayList<Record>();
		List<Record> ckcs = new ArrayList<Record>();
		List<Short> keyIds = new ArrayList<Short>();
		List<String> keyFilters = new ArrayList<String>();
		List<String> starValues = new ArrayList<String>();
		List<String> cfValues = new ArrayList<String>();
		for (Record channel : channelsOf(call.i("lds_id")))
		{
			if (!call.str("channel_type").equals(channel.get("channel_type"))
					|| !parameters.isEmpty() && !parameters.contains(channel.get("parameter_name"))
					|| !SpaceAdminStandIn.visible(channel, call.str("inp_owner"), (int[]) call.in("perm_domain_id_"))
					|| !browsed(channel, null, call))
			{
				continue;
			}
			List<Record> channelCkcs = new ArrayList<Record>();
			short[] ids = (short[]) channel.get("exkey_id_keys");
			for (Record ckc : ckcsOf(channel))
			{
				if (browsed(channel, ckc, call))
				{
					channelCkcs.add(ckc);
					for (short id : ids)
					{
						if ("*".equals(valueOf(ids, (String[]) channel.get("exkey_filter"), id)))
						{
							starValues.add(value(channel, ckc, id));
						}
					}
				}
			}
			Record row = new Record();
			row.putAll(channel);
			row.put("perm_domain_id_rcv", channel.get("perm_domain_id"));
			row.put("ckcnum", channelCkcs.size());
			row.put("folder_name", server.lds.folders.get(channel.id("folder_id")).get("folder_name"));
			row.put("norm_type", channel.get("normalize_type"));
			row.put("num_ch_exkeys", ids.length);
			for (short id : ids)
			{
				keyIds.add(id);
				keyFilters.add(valueOf(ids, (String[]) channel.get("exkey_filter"), id));
			}
			String[] fields = Arrays.copyOf(channel.get("cf_values") == null ? new String[0] : (String[]) channel.get("cf_values"), CF_VALUES);
			for (String field : fields)
			{
				cfValues.add(field == null ? "" : field);
			}
			for (Record ckc : channelCkcs)
			{
				Record ckcRow = new Record();
				ckcRow.putAll(ckc);
				ckcRow.put("ckc_state", ckc.get("ch_state"));
				ckcs.add(ckcRow);
			}
			result.add(row);
		}
		call.list(result);
		for (String name : new String[] {"ckc_id", "ckc_name", "ckc_description", "ckc_state"})
		{
			String[] values = new String[ckcs.size()];
			int[] ids = new int[ckcs.size()];
			for (int i = 0; i < values.length; i++)
			{
				Object value = ckcs.get(i).get(name);
				values[i] = value == null ? "" : value.toString();
				ids[i] = name.equals("ckc_id") ? ckcs.get(i).id() : 0;
			}
			call.out(name, name.equals("ckc_id") ? ids : values);
		}
		call.out("recnum_ckc", ckcs.size());
		call.out("tot_ch_exkeys_l2", keyIds.size());
		call.out("exkey_id", shorts(keyIds));
		call.out("exkey_filter", keyFilters.toArray(new String[0]));
		call.out("tot_ch_exclvals_l2", 0);
		call.out("num_ch_exclvals", new short[result.size()]);
		call.out("exkey_id_excl", new short[0]);
		call.out("exclude_value", new String[0]);
		call.out("ckc_exkey_fnum", starValues.size());
		call.out("ckc_exkey_filter", starValues.toArray(new String[0]));
		call.out("cf_num", CF_VALUES);
		call.out("cf_values", cfValues.toArray(new String[0]));
	}

	/** @return true if a channel (CKC null) or CKC passes the key values and column filters of the channel browser */
	private static boolean browsed(Record channel, Record ckc, Call call)
	{
		short[] ids = (short[]) call.in("whe_exkey_id_");
		short[] counts = (short[]) call.in("whe_exkey_vcnt");
		String[] values = (String[]) call.in("whe_exkey_value_");
		for (int i = 0, v = 0; i < ids.length; v += Math.abs(counts[i++]))
		{
			String value = value(channel, ckc, ids[i]);
			List<String> given = Arrays.asList(values).subList(v, v + Math.abs(counts[i]));
			if (value != null && (counts[i] > 0 && !given.contains(value) && !given.contains("") || counts[i] < 0 && given.contains(value)))
			{
				return false;
			}
		}
		String[] names = (String[]) call.in("whe_attr_name_");
		for (int i = 0; i < names.length; i++)
		{
			String column = names[i].substring("FILTER_".length()).replace("+", "");
			Object value;
			if (column.startsWith("exval_"))
			{
				value = value(channel, ckc, Integer.parseInt(column.substring(6)) + 1);
			}
			else if (column.startsWith("cf_value_"))
			{
				String[] fields = (String[]) channel.get("cf_values");
				int field = Integer.parseInt(column.substring(9));
				value = fields != null && field < fields.length ? fields[field] : null;
			}
			else
			{
				value = column.equals("ch_state") ? state(channel, ckc) : channel.get(column);
			}
			if (value != null && !WildCard.match(value.toString(), ((String[]) call.in("whe_attr_value"))[i]))
			{
				return false;
			}
		}
		return true;
	}
}
