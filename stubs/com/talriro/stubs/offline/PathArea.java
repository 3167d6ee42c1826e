/*
 * Part of the stand-in for the SPACE admin server of the suite (see SpaceAdminStandIn): the id and
 * navigation paths of the channels, CKCs, folders and the QR admin server's objects, and the static
 * information of channels.
 */
package com.talriro.stubs.offline;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The paths of the objects the other areas hold (channels, CKCs, LDS and organizational folders,
 * calculated parameters, MPC definitions), and of the query templates, queries and report
 * definitions that the QR admin server keeps in the shared database, from the data source down:
 * the data source, the LDS, the folders and the object (a query after its template), by id
 * (separated by " , ") and by name (separated by " / "). An object the stand-in does not hold or
 * read has no path.
 */
public class PathArea
{
	/** object type of SPC channels and CKCs (sub type 1: CKC) */
	static final int TYPE_SPC = 1;
	/** object type of spec channels and spec CKCs (sub type 1: spec CKC) */
	static final int TYPE_SPEC = 2;
	/** object type of LDS folders */
	static final int TYPE_FOLDER = 3;
	/** object type of query templates */
	static final int TYPE_QUERY_TEMPLATE = 4;
	/** object type of organizational folders */
	static final int TYPE_ORG_FOLDER = 6;
	/** object type of report definitions */
	static final int TYPE_REPORT_DEFINITION = 100;
	/** object type of queries */
	static final int TYPE_QUERY = 101;
	/** object type of calculated parameters */
	static final int TYPE_CALC_PARAM = 202;
	/** object type of MPC definitions */
	static final int TYPE_MPC = 303;

	private final SpaceAdminStandIn server;

	PathArea(SpaceAdminStandIn server)
	{
		this.server = server;
	}

	/**
	 * The records from the LDS down to the object (the channel, then the CKC of the sub id if the
	 * sub type is 1): the LDS, its folders from the top (only the folder holding the object if
	 * nearest is set) and the object.
	 *
	 * @return the records, or null if the object is unknown
	 */
	List<Record> path(int type, int subType, int id, int subId, boolean nearest)
	{
		List<Record> path = new ArrayList<Record>();
		Record folder;
		if ((type == TYPE_SPC || type == TYPE_SPEC) && server.channels.channels.containsKey(id))
		{
			Record channel = server.channels.channels.get(id);
			path.add(channel);
			if (subType == 1)
			{
				Record ckc = server.channels.ckcs.get(subId);
				if (ckc == null || ckc.id("ch_id") != id)
				{
					return null;
				}
				path.add(ckc);
			}
			folder = server.lds.folders.get(channel.id("folder_id"));
		}
		else if ((type == TYPE_FOLDER || type == TYPE_ORG_FOLDER) && server.lds.folders.containsKey(id))
		{
			folder = server.lds.folders.get(id);
			if (folder.id("folder_type") != (type == TYPE_FOLDER ? LdsArea.FOLDER_TYPE_LDS : LdsArea.FOLDER_TYPE_ORGANIZATIONAL))
			{
				return null;
			}
		}
		else if ((type == TYPE_CALC_PARAM || type == TYPE_MPC)
				&& (type == TYPE_CALC_PARAM ? server.calcParams.calcParams : server.mpcs.mpcs).containsKey(id))
		{
			Record object = (type == TYPE_CALC_PARAM ? server.calcParams.calcParams : server.mpcs.mpcs).get(id);
			path.add(object);
			folder = server.lds.folders.get(object.id("folder_id"));
		}
		else if (type == TYPE_QUERY_TEMPLATE || type == TYPE_QUERY || type == TYPE_REPORT_DEFINITION)
		{
			Record object = type == TYPE_QUERY_TEMPLATE ? row("T_QUERY_TEMPLATE", "QT_ID", id)
					: type == TYPE_QUERY ? row("T_QUERY", "QUERY_ID", id) : row("T_REPORT_DEFINITION", "REPORT_DEF_ID", id);
			Record template = object != null && type == TYPE_QUERY ? row("T_QUERY_TEMPLATE", "QT_ID", object.id("qt_id")) : object;
			if (template == null)
			{
				return null;
			}
			path.add(template);
			if (template != object)
			{
				path.add(object);
			}
			folder = server.lds.folders.get(template.id("folder_id"));
		}
		else
		{
			return null;
		}
		for (Record parent = folder; parent != null; parent = nearest ? null : server.lds.folders.get(parent.id("parent_folder_id")))
		{
			path.add(0, parent);
		}
		Record lds = folder == null ? null : server.lds.lds.get(folder.id("root_object_id"));
		if (lds == null)
		{
			return null;
		}
		path.add(0, lds);
		return path;
	}

	/**
	 * The row of an object of the QR admin server, as that server wrote it into the shared
	 * database, with its id under "id".
	 *
	 * @return the row, or null if there is none
	 */
	private Record row(String table, String idColumn, int id)
	{
		Map<String, Object> row = server.db.first("SELECT * FROM " + table + " WHERE " + idColumn + " = ?", id);
		if (row == null)
		{
			return null;
		}
		Record record = new Record();
		record.putAll(row);
		record.put("id", id);
		return record;
	}

	/** The ids of the path, the data source first, separated by " , ". */
	String ids(List<Record> path)
	{
		StringBuilder ids = new StringBuilder().append(path.get(0).id("ds_id"));
		for (Record record : path)
		{
			ids.append(" , ").append(record.id());
		}
		return ids.toString();
	}

	/** The names of the path, the data source first, separated by " / ". */
	String names(List<Record> path)
	{
		StringBuilder names = new StringBuilder(server.dataSourceName(path.get(0).id("ds_id")));
		for (Record record : path)
		{
			names.append(" / ").append(name(record));
		}
		return names.toString();
	}

	/** The name of an LDS, folder, channel, CKC or of another object of a path. */
	static Object name(Record record)
	{
		for (String name : new String[] {"ckc_name", "ch_name", "calc_def_name", "mpc_name", "folder_name", "lds_name", "qt_name",
				"query_name", "rep_def_name"})
		{
			if (record.containsKey(name))
			{
				return record.get(name);
			}
		}
		return "";
	}

	/**
	 * Answers the id and navigation paths of the objects whose ids the call sends under the id
	 * parameter, with their count under the count parameter; ids of objects it does not hold are
	 * dropped.
	 */
	private void paths(Call call, String count, String idName, int type, int subType, boolean nearest)
	{
		int[] ids = (int[]) call.in(idName);
		List<Integer> found = new ArrayList<Integer>();
		List<String> idPaths = new ArrayList<String>();
		List<String> navPaths = new ArrayList<String>();
		for (int i = 0; i < call.i(count) && i < ids.length; i++)
		{
			List<Record> path = path(type, subType, ids[i], 0, nearest);
			if (path != null)
			{
				found.add(ids[i]);
				idPaths.add(ids(path));
				navPaths.add(names(path));
			}
		}
		int[] foundIds = new int[found.size()];
		for (int i = 0; i < foundIds.length; i++)
		{
			foundIds[i] = found.get(i);
		}
		call.out(count, found.size());
		call.out(idName, foundIds);
		call.out("id_path", idPaths.toArray(new String[0]));
		call.out("nav_path", navPaths.toArray(new String[0]));
	}

	/**
	 * i_ch_path: the paths of channels: data source, LDS, the LDS folder that holds the channel,
	 * channel; unknown channels are dropped from the answered count and ids.
	 */
	public void i_ch_path(Call call)
	{
		paths(call, "ckc_num_l2", "ch_id", TYPE_SPC, 0, true);
	}

	/**
	 * i_obj_path: the paths of objects of a type (SPC channel, LDS or organizational folder,
	 * calculated parameter, MPC definition, query template, query, report definition):
	 * data source, LDS, every folder from the top, (query template,) object; unknown objects are
	 * dropped.
	 */
	public void i_obj_path(Call call)
	{
		paths(call, "f_obj_num", "object_id", call.s("f_obj_type"), 0, false);
		call.out("object_sub_id", new short[call.s("f_obj_num")]);
	}

	/**
	 * i_ch_info: the static information of channels (name, parameter, owner, division, state,
	 * folder, times), their custom field values, the same number for each channel, and their key
	 * filters one after the other with the channel of each; unknown channels are dropped.
	 */
	public void i_ch_info(Call call)
	{
		List<Record> found = new ArrayList<Record>();
		int[] ids = (int[]) call.in("ch_id");
		for (int i = 0; i < call.i("channel_number") && i < ids.length; i++)
		{
			if (server.channels.channels.containsKey(ids[i]))
			{
				found.add(server.channels.channels.get(ids[i]));
			}
		}
		call.list(found);
		int cfNum = 0;
		for (Record channel : found)
		{
			cfNum = Math.max(cfNum, values(channel, "cf_values").length);
		}
		List<String> cfValues = new ArrayList<String>();
		List<Integer> keyChannels = new ArrayList<Integer>();
		List<Short> keyIds = new ArrayList<Short>();
		List<String> filters = new ArrayList<String>();
		for (Record channel : found)
		{
			String[] values = values(channel, "cf_values");
			for (int i = 0; i < cfNum; i++)
			{
				cfValues.add(i < values.length ? values[i] : "");
			}
			short[] keys = channel.get("exkey_id_keys") instanceof short[] ? (short[]) channel.get("exkey_id_keys") : new short[0];
			String[] keyFilters = values(channel, "exkey_filter");
			for (int k = 0; k < keys.length && k < keyFilters.length; k++)
			{
				keyChannels.add(channel.id());
				keyIds.add(keys[k]);
				filters.add(keyFilters[k]);
			}
		}
		int[] chIdKey = new int[keyChannels.size()];
		short[] exkeyId = new short[keyIds.size()];
		for (int i = 0; i < chIdKey.length; i++)
		{
			chIdKey[i] = keyChannels.get(i);
			exkeyId[i] = keyIds.get(i);
		}
		call.out("cf_num", cfNum);
		call.out("cf_values", cfValues.toArray(new String[0]));
		call.out("ch_keys_num", chIdKey.length);
		call.out("ch_id_key", chIdKey);
		call.out("exkey_id", exkeyId);
		call.out("exkey_filter", filters.toArray(new String[0]));
	}

	private static String[] values(Record record, String name)
	{
		return record.get(name) instanceof String[] ? (String[]) record.get(name) : new String[0];
	}
}
