/*
 * Part of the stand-in for the SPACE admin server of the suite (see SpaceAdminStandIn): the
 * revisions of the objects the clients write.
 */
package com.talriro.stubs.offline;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.stubs.db.Rows;

/**
 * A revision per write of an object (channel, CKC, LDS folder, LDS, sample, calculated parameter), with its author,
 * time, comment and change ids as the client sends them; a write of revision type 2 (light) is
 * not available for a revert. A revision is valid from its write to the next one, and keeps the
 * object as that write left it, which a read of the revision answers. An object that
 * is inserted anew under an id starts a new history. The revisions and their change ids are
 * written into T_REVISIONS and T_CHANGES, where the searches' Changes condition reads them.
 */
public class RevisionArea
{
	/** object type of LDS folders */
	static final int TYPE_LDS_FOLDER = 3;
	/** object type of LDS */
	static final int TYPE_LDS = 4;
	/** object type of samples */
	static final int TYPE_SAMPLE = 5;
	/** object type of calculated parameters */
	static final int TYPE_CALC_PARAM = 6;

	private final SpaceAdminStandIn server;
	/** the revisions by object type, object id and sub object id, oldest first */
	private final TreeMap<String, List<Record>> revisions = new TreeMap<String, List<Record>>();

	RevisionArea(SpaceAdminStandIn server)
	{
		this.server = server;
	}

	private static String key(int type, long id, int subId)
	{
		return type + "/" + id + "/" + subId;
	}

	/**
	 * Keeps a revision of an object that an operation wrote into the record: the time of the
	 * record's change, the writer ("updated_by"), and the revision type, comment and change ids
	 * the call sends.
	 */
	void written(Call call, int type, long id, int subId, Record record)
	{
		if (call.s("function_flag") == 0)
		{
			revisions.remove(key(type, id, subId));
			Map<String, Object> object = Rows.with(new Record(), "object_type", type, "object_id", id, "sub_object_id", subId);
			for (String table : new String[] {"T_REVISIONS", "T_CHANGES"})
			{
				server.db.delete(table, object, "OBJECT_TYPE", "OBJECT_ID", "SUB_OBJECT_ID");
			}
		}
		add(type, id, subId, record.id("updated"), call.str("updated_by"),
				call.has("revision_comment") ? call.str("revision_comment") : "",
				call.has("change_id") ? (short[]) call.in("change_id") : new short[0],
				!call.has("revision_type") || call.s("revision_type") != 2).put("state", record.clone());
	}

	/**
	 * The object as the revision of the id kept it, or the current record for revision id 0 (the
	 * revision_id of a read).
	 */
	Record at(int type, long id, int subId, short revisionId, Record current) throws ApplicationException
	{
		if (revisionId == 0)
		{
			return current;
		}
		List<Record> history = revisions.get(key(type, id, subId));
		if (history == null || revisionId < 1 || revisionId > history.size() || history.get(revisionId - 1).get("state") == null)
		{
			throw SpaceAdminStandIn.error("no revision " + revisionId + " of object " + key(type, id, subId));
		}
		return (Record) history.get(revisionId - 1).get("state");
	}

	/** Keeps a revision of an object, valid from the given time (seconds since 1970), and returns it. */
	Record add(int type, long id, int subId, int time, String author, String comment, short[] changes, boolean available)
	{
		List<Record> history = revisions.get(key(type, id, subId));
		if (history == null)
		{
			history = new ArrayList<Record>();
			revisions.put(key(type, id, subId), history);
		}
		Record revision = new Record();
		revision.put("revision_id", (short) (history.size() + 1));
		revision.put("valid_from", time);
		revision.put("valid_to", 0);
		revision.put("available", available ? "Y" : "N");
		revision.put("revision_comment", comment);
		revision.put("author", author);
		revision.put("rev_changes_count", (short) changes.length);
		revision.put("changes", changes.clone());
		if (!history.isEmpty())
		{
			history.get(history.size() - 1).put("valid_to", time);
		}
		history.add(revision);
		Map<String, Object> row = Rows.with(revision, "object_type", type, "object_id", id, "sub_object_id", subId, "change_id", changes);
		server.db.save("T_REVISIONS", row, "REVISION_ID", "OBJECT_TYPE", "OBJECT_ID", "SUB_OBJECT_ID");
		server.db.saveRows("T_CHANGES", row, "change_id", "REVISION_ID", "OBJECT_TYPE", "OBJECT_ID", "SUB_OBJECT_ID");
		return revision;
	}

	/**
	 * Keeps the revision of a sample that w_flg_com3 flagged (change 1), unflagged (2), commented
	 * (3) or gave a violation comment (5), with the comment it wrote.
	 */
	void flagged(Call call)
	{
		List<Short> changes = new ArrayList<Short>();
		if (!"*".equals(call.str("set_spc_flag")))
		{
			changes.add((short) ("Y".equals(call.str("set_spc_flag")) ? 1 : 2));
		}
		String comment = "";
		if ("Y".equals(call.str("set_viol_comment")))
		{
			changes.add((short) 5);
			comment = call.str("viol_comment");
		}
		if ("Y".equals(call.str("set_com_intern")))
		{
			changes.add((short) 3);
			comment = call.str("spc_com_intern");
		}
		short[] ids = new short[changes.size()];
		for (int i = 0; i < ids.length; i++)
		{
			ids[i] = changes.get(i);
		}
		add(TYPE_SAMPLE, ((Number) call.in("sampleId")).longValue(), 0, (int) (System.currentTimeMillis() / 1000),
				call.str("author"), comment, ids, true);
	}

	/**
	 * i_revisions: the revisions of an object, oldest first, with their change ids one after the
	 * other; an unknown channel, CKC, LDS folder or LDS is refused.
	 */
	public void i_revisions(Call call) throws ApplicationException
	{
		int type = call.s("object_type");
		long id = ((Number) call.in("object_id")).longValue();
		int subId = call.i("sub_object_id");
		if (type == PathArea.TYPE_SPC && server.paths.path(type, subId == 0 ? 0 : 1, (int) id, subId, true) == null)
		{
			throw SpaceAdminStandIn.error("no channel " + id + (subId == 0 ? "" : " with CKC " + subId));
		}
		if (type == TYPE_LDS_FOLDER)
		{
			SpaceAdminStandIn.get(server.lds.folders, (int) id, "LDS folder");
		}
		if (type == TYPE_LDS)
		{
			server.lds.lds((int) id);
		}
		List<Record> history = revisions.containsKey(key(type, id, subId)) ? revisions.get(key(type, id, subId)) : new ArrayList<Record>();
		call.list(history);
		List<Short> changes = new ArrayList<Short>();
		for (Record revision : history)
		{
			for (short change : (short[]) revision.get("changes"))
			{
				changes.add(change);
			}
		}
		short[] changeIds = new short[changes.size()];
		for (int i = 0; i < changeIds.length; i++)
		{
			changeIds[i] = changes.get(i);
		}
		call.out("changes_count", changeIds.length);
		call.out("change_id", changeIds);
	}
}
