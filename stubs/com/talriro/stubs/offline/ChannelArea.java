/*
 * Part of the stand-in for the SPACE admin server of the suite (see SpaceAdminStandIn): the SPC
 * channels of the LDS folders and their CKCs.
 */
package com.talriro.stubs.offline;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.stubs.db.Rows;

/**
 * The SPC channels and CKCs, kept in memory as the clients write them. A channel lies in an LDS
 * folder and filters the extractor keys of its LDS; a CKC holds a value of each filtered key. The
 * stand-in keeps no samples, so channels and CKCs hold none.
 */
public class ChannelArea
{
	private final SpaceAdminStandIn server;
	final TreeMap<Integer, Record> channels = new TreeMap<Integer, Record>();
	final TreeMap<Integer, Record> ckcs = new TreeMap<Integer, Record>();

	ChannelArea(SpaceAdminStandIn server)
	{
		this.server = server;
	}

	private Record channel(int id) throws ApplicationException
	{
		return SpaceAdminStandIn.get(channels, id, "channel");
	}

	private Record ckc(int channel, int id) throws ApplicationException
	{
		Record ckc = SpaceAdminStandIn.get(ckcs, id, "CKC");
		if (ckc.id("ch_id") != channel)
		{
			throw SpaceAdminStandIn.error("no CKC " + id + " in channel " + channel);
		}
		return ckc;
	}

	/** The CKCs of a channel. */
	private List<Record> ckcsOf(int channel)
	{
		List<Record> result = new ArrayList<Record>();
		for (Record ckc : ckcs.values())
		{
			if (ckc.id("ch_id") == channel)
			{
				result.add(ckc);
			}
		}
		return result;
	}

	/** Deletes the channels of a folder with their CKCs. */
	void deleteFolder(int folder)
	{
		for (Record channel : new ArrayList<Record>(channels.values()))
		{
			if (channel.id("folder_id") == folder)
			{
				delete(channel.id());
			}
		}
	}

	private void delete(int channel)
	{
		for (Record ckc : ckcsOf(channel))
		{
			ckcs.remove(ckc.id());
		}
		channels.remove(channel);
		unwrite(channel, -1);
	}

	/** The tables of a channel and its CKCs, and of one CKC of them. */
	private static final String[] CHANNEL_TABLES = {"T_CHANNEL_DEF", "T_CHANNEL_EXKEYS", "T_CH_EXCL_KEYVAL"};
	private static final String[] CKC_TABLES = {"T_KEY_COMBINATIONS", "T_CKC_KEYS", "T_CKC_SPC_DATA", "T_CKC_SPEC_DATA", "T_CKC_RUNTIME",
			"T_CKC_VALUATIONS", "T_CKC_VAL_EVENTS", "T_CKC_ROUTING_INFO"};

	/** Deletes the rows of a channel with its CKCs (CKC -1) or of one CKC from the database. */
	private void unwrite(int channel, int ckc)
	{
		Record key = new Record();
		key.put("ch_id", channel);
		key.put("ckc_id", ckc);
		for (String table : ckc == -1 ? CHANNEL_TABLES : new String[0])
		{
			server.db.delete(table, key, "CH_ID");
		}
		for (String table : CKC_TABLES)
		{
			if (ckc == -1)
			{
				server.db.delete(table, key, "CH_ID");
			}
			else
			{
				server.db.delete(table, key, "CH_ID", "CKC_ID");
			}
		}
	}

	/**
	 * Writes a channel into the database: its definition, key filters and exclude values, and
	 * its own chart (CKC 0) as the server keeps it, with its valuations, routing and runtime row.
	 */
	private void write(Record channel)
	{
		Record lds = server.lds.lds.get(channel.id("lds_id"));
		Map<String, Object> row = Rows.spread(Rows.with(channel, "ilds_id", 0, "ckc_id", 0, "ckc_name", channel.get("ch_name"),
				"ckc_description", channel.get("ch_descr"), "deleted", "N"), "cf_value_", channel.get("cf_values"));
		server.db.save("T_CHANNEL_DEF", row, "CH_ID");
		server.db.saveRows("T_CHANNEL_EXKEYS", Rows.with(row, "exkey_id", channel.get("exkey_id_keys")), "exkey_id", "CH_ID");
		server.db.saveRows("T_CH_EXCL_KEYVAL", Rows.with(row, "exkey_id", repeat((short[]) channel.get("exkey_id_keyval"),
				(short[]) channel.get("exclude_values_num"))), "exkey_id", "CH_ID");
		writeChart(channel, row, lds, null);
	}

	/** Writes a chart (a CKC, or the channel's own for CKC null) with the values it takes from its channel. */
	private void writeChart(Record channel, Map<String, Object> values, Record lds, Record ckc)
	{
		Map<String, Object> row = Rows.with(values, "ch_state", channel.get("ch_state"), "channel_type", channel.get("channel_type"));
		String[] exvals = new String[lds == null ? 0 : ((short[]) lds.get("exkey_id")).length];
		for (int i = 0; i < exvals.length; i++)
		{
			short key = ((short[]) lds.get("exkey_id"))[i];
			exvals[i] = value(channel, "exkey_id_keys", "exkey_filter", key, "*");
			exvals[i] = ckc == null ? exvals[i] : value(ckc, "exkey_id", "exkey_value", key, exvals[i]);
		}
		Rows.spread(row, "exval_", exvals);
		int ckcId = ((Number) row.get("ckc_id")).intValue();
		server.db.save("T_KEY_COMBINATIONS", row, "CH_ID", "CKC_ID");
		server.db.save("S".equals(channel.get("channel_type")) ? "T_CKC_SPEC_DATA" : "T_CKC_SPC_DATA", row, "CH_ID", "CKC_ID");
		server.db.save("T_CKC_RUNTIME", row, "CH_ID", "CKC_ID");
		Record own = ckc == null || "N".equals(ckc.get("inherit_valuations")) ? (ckc == null ? channel : ckc) : null;
		if (own != null && own.get("val_type_id") != null)
		{
			Map<String, Object> valuations = Rows.with(own, "ch_id", channel.id(), "ckc_id", ckcId);
			server.db.saveRows("T_CKC_VALUATIONS", valuations, "val_type_id", "CH_ID", "CKC_ID");
			server.db.saveRows("T_CKC_VAL_EVENTS", Rows.with(valuations, "val_type_id",
					repeat((int[]) own.get("val_type_id"), (short[]) own.get("recnum_val_events"))), "val_type_id", "CH_ID", "CKC_ID");
		}
		if (ckc == null && channel.get("routing_address") != null)
		{
			server.db.saveRows("T_CKC_ROUTING_INFO", row, "routing_address", "CH_ID", "CKC_ID");
		}
	}

	/** The value of the key in the record's sequences of key ids and values, or the default. */
	private static String value(Record record, String ids, String values, short key, String none)
	{
		short[] keys = (short[]) record.get(ids);
		for (int i = 0; keys != null && i < keys.length; i++)
		{
			if (keys[i] == key)
			{
				return ((String[]) record.get(values))[i];
			}
		}
		return none;
	}

	/** Each element of the array as often as the count at its index says, one after the other. */
	private static Object repeat(Object array, short[] counts)
	{
		List<Object> result = new ArrayList<Object>();
		for (int i = 0; array != null && counts != null && i < counts.length; i++)
		{
			for (int k = 0; k < counts[i]; k++)
			{
				result.add(java.lang.reflect.Array.get(array, i));
			}
		}
		return result.toArray();
	}

	/**
	 * w_spc_ch_sdt: inserts a channel into an LDS folder (function flag 0) or updates it, if it
	 * was not updated since the client read it.
	 */
	public void w_spc_ch_sdt(Call call) throws ApplicationException
	{
		Record folder = SpaceAdminStandIn.get(server.lds.folders, call.i("folder_id"), "LDS folder");
		if (folder.id("folder_type") != LdsArea.FOLDER_TYPE_LDS || folder.id("root_object_id") != call.i("lds_id"))
		{
			throw SpaceAdminStandIn.error("folder " + folder.id() + " is no LDS folder of LDS " + call.i("lds_id"));
		}
		call.out("reject_flag", 0);
		if (call.str("filter_flags").equals("C") || call.str("filter_flags").equals("Q"))
		{
			// a check pass of an update (the client's UPDATE_CHECK, UPDATE_CHECK_QUERY): stores nothing
			SpaceAdminStandIn.unchanged(channels, call.i("ch_id"), call.i("updated"), "channel");
			return;
		}
		Record channel = SpaceAdminStandIn.save(channels, call, "ch_id", channels.isEmpty() ? 1 : channels.lastKey() + 1);
		write(channel);
		for (Record ckc : ckcsOf(channel.id()))
		{
			writeCkc(channel, ckc);
		}
	}

	/** w_spc_ch_gdt: the details of a channel */
	public void w_spc_ch_gdt(Call call) throws ApplicationException
	{
		call.load(channel(call.i("ch_id")));
	}

	/**
	 * w_ilfo_gch: the channels of an LDS folder, each with its key filters one after the other.
	 */
	public void w_ilfo_gch(Call call) throws ApplicationException
	{
		int folder = SpaceAdminStandIn.get(server.lds.folders, call.i("folder_id"), "LDS folder").id();
		List<Record> result = new ArrayList<Record>();
		for (Record channel : channels.values())
		{
			if (channel.id("folder_id") == folder
					&& SpaceAdminStandIn.visible(channel, call.str("inp_owner"), (int[]) call.in("inp_perm_domain_id")))
			{
				result.add(channel);
			}
		}
		call.list(result);
		short[] num = new short[result.size()];
		List<Short> keys = new ArrayList<Short>();
		List<String> filters = new ArrayList<String>();
		for (int i = 0; i < num.length; i++)
		{
			short[] ids = (short[]) result.get(i).get("exkey_id_keys");
			String[] values = (String[]) result.get(i).get("exkey_filter");
			num[i] = (short) ids.length;
			for (int k = 0; k < ids.length; k++)
			{
				keys.add(ids[k]);
				filters.add(values[k]);
			}
		}
		call.out("channel_num", result.size());
		call.out("exkey_num", keys.size());
		call.out("recnum_exkey_num", num);
		call.out("exkey_id", shorts(keys));
		call.out("exkey_filter", filters.toArray(new String[0]));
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

	/**
	 * w_spc_ch_del2: deletes a channel, if it was not updated since the client read it; with the
	 * cascade check, a channel that holds CKCs is kept and named as existing.
	 */
	public void w_spc_ch_del2(Call call) throws ApplicationException
	{
		Record channel = SpaceAdminStandIn.unchanged(channels, call.i("ch_id"), call.i("updated"), "channel");
		boolean keep = call.s("check_cascade") == 1 && !ckcsOf(channel.id()).isEmpty();
		call.load(new Record());
		call.out("exist_flag", keep ? 1 : 0);
		if (!keep)
		{
			delete(channel.id());
		}
	}

	/** w_channel_gch: the CKCs of a channel, each with its key values one after the other */
	public void w_channel_gch(Call call) throws ApplicationException
	{
		List<Record> result = ckcsOf(channel(call.i("ch_id")).id());
		call.list(result);
		short[] num = new short[result.size()];
		List<Short> keys = new ArrayList<Short>();
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < num.length; i++)
		{
			short[] ids = (short[]) result.get(i).get("exkey_id");
			String[] keyValues = (String[]) result.get(i).get("exkey_value");
			num[i] = (short) ids.length;
			for (int k = 0; k < ids.length; k++)
			{
				keys.add(ids[k]);
				values.add(keyValues[k]);
			}
		}
		call.out("key_num_tot", keys.size());
		call.out("ckc_key_value_num", num);
		call.out("exkey_id", shorts(keys));
		call.out("exkey_value", values.toArray(new String[0]));
	}

	/**
	 * w_spc_ckc_sdt: inserts a CKC into a channel (function flag 0) or updates it, if it was not
	 * updated since the client read it.
	 */
	public void w_spc_ckc_sdt(Call call) throws ApplicationException
	{
		Record channel = channel(call.i("ch_id"));
		if (call.s("function_flag") != 0)
		{
			ckc(channel.id(), call.i("ckc_id"));
		}
		Record ckc = SpaceAdminStandIn.save(ckcs, call, "ckc_id", ckcs.isEmpty() ? 1 : ckcs.lastKey() + 1);
		ckc.put("owner", channel.get("owner"));
		ckc.put("perm_domain_id", channel.get("perm_domain_id"));
		writeCkc(channel, ckc);
	}

	/** Writes a CKC into the database: its keys and its chart, with what it takes from its channel. */
	private void writeCkc(Record channel, Record ckc)
	{
		Map<String, Object> row = Rows.with(channel, "ckc_name", null, "ckc_description", null, "deleted", "N", "created", ckc.get("created"));
		row.putAll(ckc);
		server.db.saveRows("T_CKC_KEYS", row, "exkey_id", "CH_ID", "CKC_ID");
		writeChart(channel, row, server.lds.lds.get(channel.id("lds_id")), ckc);
	}

	/** w_spc_ckc_gdt: the details of a CKC */
	public void w_spc_ckc_gdt(Call call) throws ApplicationException
	{
		call.load(ckc(call.i("ch_id"), call.i("ckc_id")));
	}

	/**
	 * w_spc_ckc_del: deletes a CKC, if it was not updated since the client read it; it holds no
	 * samples here, so none is named as existing.
	 */
	public void w_spc_ckc_del(Call call) throws ApplicationException
	{
		Record ckc = ckc(call.i("ch_id"), call.i("ckc_id"));
		SpaceAdminStandIn.unchanged(ckcs, ckc.id(), call.i("inp_updated"), "CKC");
		call.load(new Record());
		ckcs.remove(ckc.id());
		unwrite(ckc.id("ch_id"), ckc.id());
	}

	/**
	 * w_ckcupd: regenerates the chart setup blobs (and samples) of a CKC (-1: of every CKC of the
	 * channel; channel -1: of every channel). The stand-in keeps each CKC's chart setup as the
	 * client wrote it and keeps the samples as they were computed, so nothing is rewritten; unknown ids and flags other
	 * than 0 to 3 are refused.
	 */
	public void w_ckcupd(int ch_id, int ckc_id, short regen_flag) throws ApplicationException
	{
		if (regen_flag < 0 || regen_flag > 3)
		{
			throw SpaceAdminStandIn.error("no regeneration action " + regen_flag);
		}
		if (ch_id != -1)
		{
			channel(ch_id);
		}
		if (ckc_id != -1)
		{
			SpaceAdminStandIn.get(ckcs, ckc_id, "CKC");
			if (ch_id != -1)
			{
				ckc(ch_id, ckc_id);
			}
		}
	}
}
