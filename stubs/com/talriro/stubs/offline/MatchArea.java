/*
 * Part of the stand-in for the SPACE admin server of the suite (see SpaceAdminStandIn): the
 * matching definitions of the LDS and the exclude combinations of the channels' matching.
 */
package com.talriro.stubs.offline;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import com.talriro.caps.exceptions.ApplicationException;

/**
 * The matching definitions of the LDS (their ordered keys), kept in memory as the clients write
 * them; LDS folders and channels name one as their default. A definition is shown to its owner
 * and to users of its division. The key value combinations a channel (or CKC) excludes from a
 * matching are kept by definition and channel.
 */
public class MatchArea
{
	private final SpaceAdminStandIn server;
	final TreeMap<Integer, Record> matches = new TreeMap<Integer, Record>();
	/** the exclude combinations of a channel's (or CKC's) matching, by matching definition and channel */
	private final TreeMap<String, Record> excludes = new TreeMap<String, Record>();

	MatchArea(SpaceAdminStandIn server)
	{
		this.server = server;
	}

	/**
	 * w_match_sdt: inserts a matching definition into an LDS (function flag 0) or updates it, if
	 * it was not updated since the client read it; an update sends no keys and keeps those written.
	 */
	public void w_match_sdt(Call call) throws ApplicationException
	{
		server.lds.lds(call.i("lds_id"));
		Record old = call.s("function_flag") == 0 ? null
				: SpaceAdminStandIn.get(matches, call.i("match_def_id"), "matching definition");
		Object[] keys = old == null ? null : new Object[] {old.get("key_id"), old.get("key_order")};
		Record record = SpaceAdminStandIn.save(matches, call, "match_def_id", matches.isEmpty() ? 1 : matches.lastKey() + 1);
		if (keys != null)
		{
			record.put("key_id", keys[0]);
			record.put("key_order", keys[1]);
		}
	}

	/**
	 * w_match_gch: the matching definitions of an LDS that the user may read, each with its keys
	 * one after the other.
	 */
	public void w_match_gch(Call call) throws ApplicationException
	{
		int lds = server.lds.lds(call.i("lds_id")).id();
		List<Record> result = new ArrayList<Record>();
		for (Record match : matches.values())
		{
			if (match.id("lds_id") == lds && match.id("ilds_id") == call.i("ilds_id")
					&& SpaceAdminStandIn.visible(match, call.str("inp_owner"), (int[]) call.in("inp_perm_domain_id")))
			{
				result.add(match);
			}
		}
		call.list(result);
		int[] rows = new int[result.size()];
		List<short[]> ids = new ArrayList<short[]>();
		List<short[]> orders = new ArrayList<short[]>();
		int total = 0;
		for (int i = 0; i < rows.length; i++)
		{
			ids.add((short[]) result.get(i).get("key_id"));
			orders.add((short[]) result.get(i).get("key_order"));
			rows[i] = ids.get(i).length;
			total += rows[i];
		}
		short[] keyIds = new short[total];
		short[] keyOrders = new short[total];
		for (int i = 0, k = 0; i < rows.length; k += rows[i++])
		{
			System.arraycopy(ids.get(i), 0, keyIds, k, rows[i]);
			System.arraycopy(orders.get(i), 0, keyOrders, k, rows[i]);
		}
		call.out("key_num_tot", total);
		call.out("matching_row_num", rows);
		call.out("key_id", keyIds);
		call.out("key_order", keyOrders);
	}

	/**
	 * w_match_del: deletes a matching definition, if it was not updated since the client read
	 * it; with the cascade check, one that an LDS folder or channel names as default is kept and
	 * named as existing.
	 */
	public void w_match_del(Call call) throws ApplicationException
	{
		Record match = SpaceAdminStandIn.unchanged(matches, call.i("match_def_id"), call.i("inp_updated"), "matching definition");
		boolean keep = false;
		List<Record> users = new ArrayList<Record>(server.lds.folders.values());
		users.addAll(server.channels.channels.values());
		for (Record user : users)
		{
			keep |= Integer.valueOf(match.id()).equals(user.get("def_match_def_id"));
		}
		keep &= call.s("check_cascade") == 1;
		call.out("exist_flag", keep ? 1 : 0);
		if (!keep)
		{
			matches.remove(match.id());
		}
	}

	/** Deletes the matching definitions of an LDS. */
	void deleteLds(int lds)
	{
		for (Record match : new ArrayList<Record>(matches.values()))
		{
			if (match.id("lds_id") == lds)
			{
				matches.remove(match.id());
			}
		}
	}

	/** The exclude combinations of a matching definition for a channel or CKC of the id (none: empty). */
	private Record excludes(int match, int id) throws ApplicationException
	{
		SpaceAdminStandIn.get(matches, match, "matching definition");
		if (!server.channels.channels.containsKey(id) && !server.channels.ckcs.containsKey(id))
		{
			throw SpaceAdminStandIn.error("no channel or CKC " + id);
		}
		Record record = excludes.get(match + "/" + id);
		return record != null ? record : new Record();
	}

	/**
	 * w_ch_match_excl_sdt: replaces the exclude combinations (key id, combination number and
	 * value, one entry a key of a combination) of a channel's matching.
	 */
	public void w_ch_match_excl_sdt(int match_def_id, int p2, int match_excl_num, short[] key_id, short[] comb_id,
			String[] key_value) throws ApplicationException
	{
		excludes(match_def_id, p2);
		Record record = new Record();
		record.put("match_excl_num", match_excl_num);
		record.put("key_id", Arrays.copyOf(key_id, match_excl_num));
		record.put("comb_id", Arrays.copyOf(comb_id, match_excl_num));
		record.put("key_value", Arrays.copyOf(key_value, match_excl_num));
		excludes.put(match_def_id + "/" + p2, record);
	}

	/** w_ch_match_excl_gdt: the exclude combinations of a channel's matching */
	public void w_ch_match_excl_gdt(Call call) throws ApplicationException
	{
		call.load(excludes(call.i("p1"), call.i("p2")));
	}

	/**
	 * w_ch_match_gdt: a matching definition with its keys and the exclude combinations of a
	 * channel.
	 */
	public void w_ch_match_gdt(Call call) throws ApplicationException
	{
		if (call.i("match_def_id") <= 0)
		{
			// a channel without a matching definition, as the online charts ask for it
			call.load(new Record());
			return;
		}
		Record match = SpaceAdminStandIn.get(matches, call.i("match_def_id"), "matching definition");
		Record excluded = excludes(match.id(), call.i("local_ch_id"));
		call.load(match);
		call.out("matching_row_num", ((short[]) match.get("key_id")).length);
		call.out("match_excl_num", excluded.get("match_excl_num"));
		call.out("exkey_id_excl", excluded.get("key_id"));
		call.out("comb_id", excluded.get("comb_id"));
		call.out("key_value", excluded.get("key_value"));
	}
}
