/*
 * Part of the stand-in for the SPACE admin server of the suite (see SpaceAdminStandIn): the SPC
 * channels of the LDS folders and their CKCs.
 */
package com.talriro.stubs.offline;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.stubs.db.Rows;

/**
 * The SPC channels and CKCs (and the spec channels and spec CKCs of SpecArea), kept in memory as
 * the clients write them. A channel lies in an LDS folder and filters the extractor keys of its
 * LDS; a CKC holds a value of each filtered key. A channel or CKC marked deleted keeps its
 * records and is listed only to those who view deleted objects; the prerun start, the delete
 * mark and the reset dates of the moving charts are written by their own operations.
 */
public class ChannelArea
{
	/** the permission object of the spec channels, for which w_ilfo_gch lists them */
	private static final short PERM_OBJ_SPEC = 4;

	private final SpaceAdminStandIn server;
	final TreeMap<Integer, Record> channels = new TreeMap<Integer, Record>();
	final TreeMap<Integer, Record> ckcs = new TreeMap<Integer, Record>();
	/** the resets of the moving charts, in the order they were made */
	private final List<Record> resets = new ArrayList<Record>();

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
	void unwrite(int channel, int ckc)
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
	void write(Record channel)
	{
		Record lds = server.lds.lds.get(channel.id("lds_id"));
		// the channel's chart has valuations of its own, which the searches read with INHERIT_VALUATIONS N
		Map<String, Object> row = Rows.spread(Rows.with(channel, "ilds_id", 0, "ckc_id", 0, "ckc_name", channel.get("ch_name"),
				"ckc_description", channel.get("ch_descr"), "deleted", "Y".equals(channel.get("deleted")) ? "Y" : "N", "inherit_valuations", "N"),
				"cf_value_", channel.get("cf_values"));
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
					repeat((int[]) own.get("val_type_id"), (short[]) own.get("recnum_val_events")), "ca_id", events(own, "ca_id"),
					"alarm_id", events(own, "alarm_id"), "tsg_id", events(own, "tsg_id")), "val_type_id", "CH_ID", "CKC_ID");
		}
		if (ckc == null && channel.get("routing_address") != null)
		{
			// a channel that inherits its routing keeps none of its own (the client sends that of its LDS)
			server.db.saveRows("T_CKC_ROUTING_INFO", Rows.with(row, "routing_address", "Y".equals(channel.get("inherit_routing")) ? new String[0]
					: channel.get("routing_address")), "routing_address", "CH_ID", "CKC_ID");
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

	/** The event ids of the valuations of a record, NULL for none of that type (the client sends -1). */
	private static Integer[] events(Record record, String name)
	{
		int[] ids = (int[]) record.get(name);
		Integer[] result = new Integer[ids == null ? 0 : ids.length];
		for (int i = 0; i < result.length; i++)
		{
			result[i] = ids[i] > 0 ? ids[i] : null;
		}
		return result;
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
		Record channel = save(channels, call, "ch_id", channels.isEmpty() ? 1 : channels.lastKey() + 1);
		server.revisions.written(call, PathArea.TYPE_SPC, channel.id(), 0, channel);
		server.excludes.taken(channel);
		write(channel);
		for (Record ckc : ckcsOf(channel.id()))
		{
			writeCkc(channel, ckc);
		}
	}

	/** w_spc_ch_gdt: the details of a channel, as they are or as a revision of it kept them */
	public void w_spc_ch_gdt(Call call) throws ApplicationException
	{
		call.load(server.revisions.at(PathArea.TYPE_SPC, call.i("ch_id"), 0, call.s("revision_id"), channel(call.i("ch_id"))));
	}

	/**
	 * w_ilfo_gch: the channels of an LDS folder (permission object 4: its spec channels, else its
	 * SPC channels), each with its key filters one after the other.
	 */
	public void w_ilfo_gch(Call call) throws ApplicationException
	{
		int folder = SpaceAdminStandIn.get(server.lds.folders, call.i("folder_id"), "LDS folder").id();
		List<Record> result = new ArrayList<Record>();
		for (Record channel : channels.values())
		{
			if (channel.id("folder_id") == folder && shown(channel, call)
					&& "S".equals(channel.get("channel_type")) == (call.s("perm_obj") == PERM_OBJ_SPEC)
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
		result.removeIf(ckc -> !shown(ckc, call));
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
		Record ckc = save(ckcs, call, "ckc_id", ckcs.isEmpty() ? 1 : ckcs.lastKey() + 1);
		ckc.put("owner", channel.get("owner"));
		ckc.put("perm_domain_id", channel.get("perm_domain_id"));
		server.excludes.taken(channel, ckc);
		server.revisions.written(call, PathArea.TYPE_SPC, channel.id(), ckc.id(), ckc);
		writeCkc(channel, ckc);
	}

	/**
	 * Saves a channel or CKC as SpaceAdminStandIn.save does; an update keeps its prerun start,
	 * which only w_prerun_ctl changes (the clients send 1 in its place).
	 */
	private static Record save(TreeMap<Integer, Record> records, Call call, String idName, int newId) throws ApplicationException
	{
		Record old = call.s("function_flag") == 0 ? null : records.get(call.i(idName));
		Object prerunStart = old == null ? null : old.get("prerun_start");
		Record record = SpaceAdminStandIn.save(records, call, idName, newId);
		if (old != null)
		{
			record.put("prerun_start", prerunStart);
		}
		return record;
	}

	/** Writes a channel and its CKCs into the database again (e.g. marked deleted or restored). */
	void rewrite(int channel)
	{
		write(channels.get(channel));
		for (Record ckc : ckcsOf(channel))
		{
			writeCkc(channels.get(channel), ckc);
		}
	}

	/** Writes a CKC into the database: its keys and its chart, with what it takes from its channel. */
	void writeCkc(Record channel, Record ckc)
	{
		Map<String, Object> row = Rows.with(channel, "ckc_name", null, "ckc_description", null, "deleted", "N", "created", ckc.get("created"));
		row.putAll(ckc);
		server.db.saveRows("T_CKC_KEYS", row, "exkey_id", "CH_ID", "CKC_ID");
		writeChart(channel, row, server.lds.lds.get(channel.id("lds_id")), ckc);
	}

	/** w_spc_ckc_gdt: the details of a CKC, as they are or as a revision of it kept them */
	public void w_spc_ckc_gdt(Call call) throws ApplicationException
	{
		call.load(server.revisions.at(PathArea.TYPE_SPC, call.i("ch_id"), call.i("ckc_id"), call.s("revision_id"),
				ckc(call.i("ch_id"), call.i("ckc_id"))));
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

	/**
	 * @return true if the record is not marked deleted, or if deleted objects are asked for
	 *         (view_deleted 1) and the record lies in a division where the user may view them
	 */
	private static boolean shown(Record record, Call call)
	{
		if (!"Y".equals(record.get("deleted")))
		{
			return true;
		}
		for (int division : call.s("view_deleted") == 1 ? (int[]) call.in("del_perm_domain_id") : new int[0])
		{
			if (record.id("perm_domain_id") == division)
			{
				return true;
			}
		}
		return false;
	}

	/** The channel (CKC id 0) or the CKC of the channel. */
	Record chartOf(int channel, int ckc) throws ApplicationException
	{
		return ckc == 0 ? channel(channel) : ckc(channel, ckc);
	}

	/** @return the next time of change of the record: now, or a second after its last change */
	private static int nextUpdate(Record record)
	{
		return Math.max((int) (System.currentTimeMillis() / 1000), record.id("updated") + 1);
	}

	/**
	 * Marks the record and, with it, the given CKCs that are not marked yet deleted at the next
	 * time of change, which becomes their time of change too.
	 * 
	 * @return the time of the delete mark
	 */
	static int markDeleted(Record record, List<Record> ckcs)
	{
		int date = nextUpdate(record);
		Object mark = new Object();
		ckcs.add(0, record);
		for (Record marked : ckcs)
		{
			if (!"Y".equals(marked.get("deleted")))
			{
				marked.put("deleted", "Y");
				marked.put("del", "Y");
				marked.put("del_date", date);
				marked.put("updated", date);
				marked.put("del_mark", mark);
			}
		}
		return date;
	}

	/**
	 * Clears the delete mark of the record and of the given CKCs marked with it.
	 * 
	 * @return the new time of change of the record
	 */
	static int undelete(Record record, List<Record> ckcs) throws ApplicationException
	{
		if (!"Y".equals(record.get("deleted")))
		{
			throw SpaceAdminStandIn.error("channel or CKC " + record.id() + " is not deleted");
		}
		int updated = nextUpdate(record);
		for (Record marked : ckcs)
		{
			if ("Y".equals(marked.get("deleted")) && marked.get("del_mark") == record.get("del_mark"))
			{
				marked.put("deleted", "N");
				marked.put("del", "N");
				marked.put("del_date", 0);
				marked.put("updated", updated);
			}
		}
		record.put("deleted", "N");
		record.put("del", "N");
		record.put("del_date", 0);
		record.put("updated", updated);
		return updated;
	}

	/** Answers no dependent query of a delete (the queries are kept by the QR admin server). */
	private static void noQueries(IntHolder num_queries, long_sequenceHolder query_id, string_sequenceHolder query_name,
			short_sequenceHolder query_cascade_flag)
	{
		num_queries.value = 0;
		query_id.value = new int[0];
		query_name.value = new String[0];
		query_cascade_flag.value = new short[0];
	}

	/** @return true if samples hit the channel (or the CKC, unless 0) */
	private boolean hasSamples(int channel, int ckc)
	{
		for (Record hit : server.samples.hits)
		{
			if (hit.id("ch_id") == channel && (ckc == 0 || hit.id("ckc_id") == ckc))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * w_spc_ch_mark_del: marks a channel deleted with its CKCs, if it was not updated since the
	 * client read it; with the cascade check, a channel that holds CKCs not marked deleted or
	 * samples is kept and named as existing.
	 */
	public void w_spc_ch_mark_del(int ch_id, int updated, short check_cascade, String p4, String revComment, short p6,
			ShortHolder exist_flag, IntHolder num_queries, IntHolder del_date, long_sequenceHolder query_id,
			string_sequenceHolder query_name, short_sequenceHolder query_cascade_flag) throws ApplicationException
	{
		Record channel = SpaceAdminStandIn.unchanged(channels, ch_id, updated, "channel");
		List<Record> held = ckcsOf(ch_id);
		boolean keep = check_cascade == 1 && (hasSamples(ch_id, 0) || held.stream().anyMatch(ckc -> !"Y".equals(ckc.get("deleted"))));
		noQueries(num_queries, query_id, query_name, query_cascade_flag);
		exist_flag.value = (short) (keep ? 1 : 0);
		del_date.value = keep ? 0 : markDeleted(channel, held);
		rewrite(ch_id);
	}

	/** w_spc_ch_undel: clears the delete mark of a channel and of the CKCs marked with it */
	public void w_spc_ch_undel(int ch_id, int inp_updated, String p3, String revComment, short p5, IntHolder updated)
			throws ApplicationException
	{
		updated.value = undelete(SpaceAdminStandIn.unchanged(channels, ch_id, inp_updated, "channel"), ckcsOf(ch_id));
		rewrite(ch_id);
	}

	/**
	 * w_spc_ckc_mark_del: marks a CKC deleted, if it was not updated since the client read it;
	 * with the cascade check, a CKC that holds samples is kept and named as existing.
	 */
	public void w_spc_ckc_mark_del(int ch_id, int ckc_id, int inp_updated, short check_cascade, String p5, String revComment,
			short p7, ShortHolder exist_flag, IntHolder num_queries, IntHolder del_date, long_sequenceHolder query_id,
			string_sequenceHolder query_name, short_sequenceHolder query_cascade_flag) throws ApplicationException
	{
		Record ckc = SpaceAdminStandIn.unchanged(ckcs, ckc(ch_id, ckc_id).id(), inp_updated, "CKC");
		boolean keep = check_cascade == 1 && hasSamples(ch_id, ckc_id);
		noQueries(num_queries, query_id, query_name, query_cascade_flag);
		exist_flag.value = (short) (keep ? 1 : 0);
		del_date.value = keep ? 0 : markDeleted(ckc, new ArrayList<Record>());
		rewrite(ch_id);
	}

	/** w_spc_ckc_undel: clears the delete mark of a CKC */
	public void w_spc_ckc_undel(int ch_id, int ckc_id, int inp_updated, String p4, String revComment, short p6,
			IntHolder updated) throws ApplicationException
	{
		Record ckc = SpaceAdminStandIn.unchanged(ckcs, ckc(ch_id, ckc_id).id(), inp_updated, "CKC");
		updated.value = undelete(ckc, new ArrayList<Record>());
		rewrite(ch_id);
	}

	/**
	 * w_prerun_ctl: starts (function flag 1, at the given prerun start) or stops (2) the prerun of
	 * the channels (CKC id 0) and CKCs, each with a revision of the comment, writer and change ids
	 * sent (not available for a revert when p3, the revision type, is 2) that keeps it as the
	 * prerun start or stop left it; their time of change stays, so a client that stops the prerun
	 * before it saves a change is not refused as stale. Nothing is changed if one of them is
	 * unknown.
	 */
	public void w_prerun_ctl(short ckcnum, short function_flag, short p3, String rev_comment, String updated_by, short p6,
			int[] ch_id, int[] ckc_id, String[] author, int[] created, int[] prerun_start, short[] ch_leg_id)
			throws ApplicationException
	{
		if (function_flag != 1 && function_flag != 2)
		{
			throw SpaceAdminStandIn.error("no prerun action " + function_flag);
		}
		List<Record> charts = new ArrayList<Record>();
		for (int i = 0; i < ckcnum; i++)
		{
			charts.add(chartOf(ch_id[i], ckc_id[i]));
		}
		for (int i = 0; i < ckcnum; i++)
		{
			charts.get(i).put("prerun_start", function_flag == 1 ? prerun_start[i] : 0);
			server.revisions.add(PathArea.TYPE_SPC, ch_id[i], ckc_id[i], nextUpdate(charts.get(i)), updated_by, rev_comment,
					ch_leg_id, p3 != 2).put("state", charts.get(i).clone());
		}
	}

	/**
	 * w_reset_date2: resets the moving charts of the channels (CKC id 0) and CKCs at the given
	 * date (no channels: of every channel and CKC), keeping the reset date in each and the reset
	 * with its comment and author for the annotations. Nothing is changed if one of them is
	 * unknown.
	 */
	public void w_reset_date2(short ckcNum, int p2, String revisionComment, String updatedBy, int[] chId, int[] ckcId)
			throws ApplicationException
	{
		List<Record> charts = new ArrayList<Record>();
		for (int i = 0; i < ckcNum; i++)
		{
			charts.add(chartOf(chId[i], ckcId[i]));
		}
		if (ckcNum == 0)
		{
			charts.addAll(channels.values());
			charts.addAll(ckcs.values());
		}
		for (Record chart : charts)
		{
			chart.put("reset_date", p2);
			Record reset = new Record();
			reset.put("ch_id", chart.get("ch_id"));
			reset.put("ckc_id", chart == channels.get(chart.id("ch_id")) ? 0 : chart.id());
			reset.put("validFrom", p2);
			reset.put("comment", revisionComment);
			reset.put("author", updatedBy);
			resets.add(reset);
		}
	}

	/**
	 * w_reset_annotations: the resets of the moving charts of a CKC (CKC id 0: of the channel)
	 * from the given date on (to the end date, unless 0), oldest first.
	 */
	public void w_reset_annotations(int channelId, int ckcId, int from, int to, IntHolder count, string_sequenceHolder comment,
			long_sequenceHolder validFrom, string_sequenceHolder author) throws ApplicationException
	{
		chartOf(channelId, ckcId);
		List<Record> result = new ArrayList<Record>();
		for (Record reset : resets)
		{
			int date = reset.id("validFrom");
			if (reset.id("ch_id") == channelId && reset.id("ckc_id") == ckcId && date >= from && (to == 0 || date <= to))
			{
				result.add(reset);
			}
		}
		result.sort((a, b) -> Integer.compare(a.id("validFrom"), b.id("validFrom")));
		count.value = result.size();
		comment.value = result.stream().map(reset -> (String) reset.get("comment")).toArray(String[]::new);
		validFrom.value = result.stream().mapToInt(reset -> reset.id("validFrom")).toArray();
		author.value = result.stream().map(reset -> (String) reset.get("author")).toArray(String[]::new);
	}
}
