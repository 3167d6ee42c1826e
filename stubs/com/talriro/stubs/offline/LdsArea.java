/*
 * Part of the stand-in for the SPACE admin server of the suite (see SpaceAdminStandIn): the LDS
 * of the data sources with their keys, and their LDS and organizational folders.
 */
package com.talriro.stubs.offline;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.stubs.db.Rows;

/**
 * The LDS and their folders, kept in memory as the clients write them. An LDS or folder is shown
 * to its owner and to users of its division.
 */
public class LdsArea
{
	/** folder type of an LDS folder */
	static final short FOLDER_TYPE_LDS = 1;
	/** folder type of an organizational folder */
	static final short FOLDER_TYPE_ORGANIZATIONAL = 3;
	/** parent folder id that asks for all folders of an LDS */
	private static final int ALL_CHILD_FOLDERS = -2;

	private final SpaceAdminStandIn server;
	final TreeMap<Integer, Record> lds = new TreeMap<Integer, Record>();
	final TreeMap<Integer, Record> folders = new TreeMap<Integer, Record>();
	/** the mail templates of the settings file, by id */
	private final TreeMap<Integer, Record> templates = new TreeMap<Integer, Record>();

	LdsArea(SpaceAdminStandIn server)
	{
		this.server = server;
	}

	/**
	 * Takes the LDS of the settings file:
	 * {@code lds.ID=DS_ID;DIVISION_ID;OWNER;NAME;DESCRIPTION;EXKEY_NAME,...;DATKEY_NAME,...;CHART_DESIGN_ID};
	 * the extractor and data keys are numbered 1, 2, ... in the order given; the chart design (of
	 * the stat server, which the navigator and the API read with the LDS) is 0 if not given; the
	 * other settings are those the navigator gives a new LDS (6 digits, no CKCs created), its mail
	 * templates the first of each type. Also takes the mail templates: {@code template.ID=TYPE;NAME}.
	 */
	void load(Properties file)
	{
		int now = (int) (System.currentTimeMillis() / 1000);
		for (String key : new TreeSet<String>(file.stringPropertyNames()))
		{
			if (key.startsWith("lds."))
			{
				String[] fields = (file.getProperty(key).trim() + ";;;;;;;").split(";", -1);
				Record record = new Record();
				record.put("id", Integer.parseInt(key.substring(4)));
				record.put("lds_id", record.get("id"));
				record.put("ds_id", Integer.parseInt(fields[0].trim()));
				record.put("perm_domain_id", fields[1].length() == 0 ? -1 : Integer.parseInt(fields[1].trim()));
				for (String name : new String[] {"owner", "author", "updated_by"})
				{
					record.put(name, fields[2]);
				}
				record.put("lds_name", fields[3]);
				record.put("lds_description", fields[4]);
				keys(record, "exkey", fields[5]);
				keys(record, "datkey", fields[6]);
				record.put("lds_exkeynum", record.get("exkey_num"));
				record.put("chart_design_id", fields[7].trim().length() == 0 ? 0 : Integer.parseInt(fields[7].trim()));
				// an LDS always has a prerun length and an autocreate CKC flag, which its folders, channels
				// and CKCs inherit; those of a new LDS
				record.put("prerun_length", (short) 20);
				record.put("autocreate_ckc", "N");
				record.put("created", now);
				record.put("updated", now);
				// the settings the navigator gives a new LDS
				Object[] defaults = {"tsg_display_mode", 1, "ext_sample_window", 20, "ext_chart_samples", 20, "samples_offline", 20,
						"ext_cl_mode", 1, "accept_factor", 3.0, "digits", 6, "autocreate_ckc", "N", "disable_prerun", "N",
						"cl_in_prerun", "N", "prerun_length", 20, "send_prerun_mail", "N", "autostart_prerun", "Y",
						"store_unassigned", "N", "cleanup_select_days", 30, "cleanup_raw", 90, "cleanup_sample", 180,
						"cleanup_smp_sel", 10000, "cleanup_smp_slice", 1000, "cleanup_report", 360, "cleanup_rep_slice", 1000,
						"cleanup_unassigned", 10, "cleanup_onlyarchived", "N", "cleanup_arch_rep", "N"};
				for (int i = 0; i < defaults.length; i += 2)
				{
					record.put((String) defaults[i], defaults[i + 1]);
				}
				lds.put(record.id(), record);
			}
			else if (key.startsWith("template."))
			{
				String[] fields = (file.getProperty(key) + ";").split(";", -1);
				Record template = new Record();
				template.put("templ_id", Integer.parseInt(key.substring(9).trim()));
				template.put("templ_type", fields[0].trim());
				template.put("templ_name", fields[1].trim());
				templates.put(template.id("templ_id"), template);
			}
		}
		// the mail templates of an LDS, which its editor stores only with a prerun and a violation template: the first of each type
		String[] types = {"prerun_template", "PRERUN", "viol_template", "VIOLATION", "calc_templ_id", "CALC_PARAM", "db_coll_templ_id",
				"COLL_INTERVAL_EXPIRED"};
		for (Record record : lds.values())
		{
			for (Record template : templates.values())
			{
				for (int i = 0; i < types.length; i += 2)
				{
					if (template.get("templ_type").equals(types[i + 1]) && !record.containsKey(types[i]))
					{
						record.put(types[i], template.get("templ_id"));
					}
				}
			}
			write(record);
		}
	}

	/** Keeps the keys of a comma separated list of names, numbered from 1, each described by its name, with their count. */
	private static void keys(Record record, String kind, String list)
	{
		String[] names = list.trim().length() == 0 ? new String[0] : list.trim().split("\\s*,\\s*");
		short[] ids = new short[names.length];
		String[] no = new String[names.length];
		for (int i = 0; i < ids.length; i++)
		{
			ids[i] = (short) (i + 1);
			no[i] = "N";
		}
		record.put(kind + "_id", ids);
		record.put(kind + "_name", names);
		// the LDS editor stores no key without a description
		record.put(kind + "_description", names.clone());
		record.put(kind + "_num", (short) names.length);
		if (kind.equals("exkey"))
		{
			record.put("reference_only", no);
		}
	}

	/** The LDS of the id. */
	Record lds(int id) throws ApplicationException
	{
		return SpaceAdminStandIn.get(lds, id, "LDS");
	}

	/** w_lds_gch: the LDS of a data source (-1: of all data sources) that the user may read */
	public void w_lds_gch(Call call)
	{
		List<Record> result = new ArrayList<Record>();
		for (Record record : lds.values())
		{
			if ((call.i("ds_id") == -1 || record.id("ds_id") == call.i("ds_id"))
					&& SpaceAdminStandIn.visible(record, call.str("owner"), (int[]) call.in("inp_perm_domain_id")))
			{
				result.add(record);
			}
		}
		call.list(result);
	}

	/** w_lds_gdt4: the details of an LDS with its extractor and data keys, as they are or as a revision of it kept them */
	public void w_lds_gdt4(Call call) throws ApplicationException
	{
		call.load(server.revisions.at(RevisionArea.TYPE_LDS, call.i("lds_id"), 0, call.s("revision_id"), lds(call.i("lds_id"))));
	}

	/** w_lds_gdt: the details of an LDS as the input clients read them */
	public void w_lds_gdt(Call call) throws ApplicationException
	{
		Record record = lds(call.i("lds_id"));
		call.load(record);
		String[] types = new String[((short[]) record.get("exkey_id")).length];
		Arrays.fill(types, "");
		call.out("exkey_type", types);
	}

	/**
	 * w_lds_sdt2: inserts an LDS under the id its creator gives it into a data source (function
	 * flag 0) or updates it, if it was not updated since the client read it.
	 */
	public void w_lds_sdt2(Call call) throws ApplicationException
	{
		server.dataSource(call.i("ds_id"));
		if (call.s("function_flag") == 0 && lds.containsKey(call.i("lds_id")))
		{
			throw SpaceAdminStandIn.error("LDS " + call.i("lds_id") + " exists");
		}
		Record record = SpaceAdminStandIn.save(lds, call, "lds_id", call.i("lds_id"));
		record.put("exkey_num", (short) ((short[]) record.get("exkey_id")).length);
		record.put("lds_exkeynum", record.get("exkey_num"));
		record.put("datkey_num", (short) ((short[]) record.get("datkey_id")).length);
		record.put("chart_num", (short) ((int[]) record.get("chart_type_id")).length);
		record.put("routing_num", (short) ((short[]) record.get("routing_nr")).length);
		server.revisions.written(call, RevisionArea.TYPE_LDS, record.id(), 0, record);
		write(record);
	}

	/** Writes the LDS with its extractor keys and its header and routing of the internal LDS 0 into the database. */
	private void write(Record record)
	{
		server.db.save("T_LDS_HEADER", record, "LDS_ID");
		server.db.saveRows("T_LDS_EX_KEYS", record, "exkey_id", "LDS_ID");
		server.db.save("T_ILDS_HEADER", Rows.with(record, "ilds_id", 0), "LDS_ID", "ILDS_ID");
		server.db.saveRows("T_ILDS_ROUTING_INFO", Rows.with(record, "ilds_id", 0), "routing_address", "LDS_ID", "ILDS_ID");
	}

	/** w_lds_del: deletes an LDS with its folders and their channels */
	public void w_lds_del(Call call) throws ApplicationException
	{
		Record record = SpaceAdminStandIn.unchanged(lds, call.i("lds_id"), call.i("inp_updated"), "LDS");
		for (Record folder : new ArrayList<Record>(folders.values()))
		{
			if (folder.id("root_object_id") == record.id())
			{
				deleteFolder(folder.id());
			}
		}
		server.matches.deleteLds(record.id());
		lds.remove(record.id());
		for (String table : new String[] {"T_LDS_HEADER", "T_LDS_EX_KEYS", "T_ILDS_HEADER", "T_ILDS_ROUTING_INFO"})
		{
			server.db.delete(table, record, "LDS_ID");
		}
	}

	/** Deletes a folder with its sub folders and channels. */
	void deleteFolder(int id)
	{
		folders.remove(id);
		server.db.delete("T_FOLDER", Rows.with(new Record(), "folder_id", id), "FOLDER_ID");
		server.db.delete("T_LDS_FOLDER", Rows.with(new Record(), "folder_id", id), "FOLDER_ID");
		for (Record folder : new ArrayList<Record>(folders.values()))
		{
			if (folder.id("parent_folder_id") == id)
			{
				deleteFolder(folder.id());
			}
		}
		server.channels.deleteFolder(id);
		server.calcParams.calcParams.values().stream().filter(record -> record.id("folder_id") == id).forEach(server.calcParams::unwrite);
		server.calcParams.calcParams.values().removeIf(record -> record.id("folder_id") == id);
		server.mpcs.deleteFolder(id);
	}

	/** w_ilds_gch: the LDS and organizational folders of an LDS or below an organizational folder */
	public void w_ilds_gch(Call call) throws ApplicationException
	{
		int ldsId = lds(call.i("lds_id")).id();
		int parent = call.i("parent_folder_id");
		List<Record> result = new ArrayList<Record>();
		for (Record folder : folders.values())
		{
			boolean lds = folder.id("folder_type") == FOLDER_TYPE_LDS;
			int[] divisions = (int[]) call.in(lds ? "inp_perm_domain_id" : "inp_perm_domain_id_org");
			if (folder.id("root_object_id") == ldsId && (parent == ALL_CHILD_FOLDERS || folder.id("parent_folder_id") == parent)
					&& SpaceAdminStandIn.visible(folder, call.str("inp_owner"), divisions))
			{
				result.add(folder);
			}
		}
		call.list(result);
		int[] ids = new int[result.size()];
		for (int i = 0; i < ids.length; i++)
		{
			ids[i] = result.get(i).id();
		}
		call.out("folder_id", ids);
	}

	/** w_ilfo_sdt: inserts an LDS folder (function flag 0) or updates it */
	public void w_ilfo_sdt(Call call) throws ApplicationException
	{
		saveFolder(call, FOLDER_TYPE_LDS);
	}

	/** w_ilfo_gdt: the details of an LDS folder, as they are or as a revision of it kept them */
	public void w_ilfo_gdt(Call call) throws ApplicationException
	{
		call.load(server.revisions.at(RevisionArea.TYPE_LDS_FOLDER, call.i("folder_id"), 0, call.s("revision_id"),
				SpaceAdminStandIn.get(folders, call.i("folder_id"), "LDS folder")));
	}

	/** w_orfo_sdt: inserts an organizational folder (function flag 0) or updates it */
	public void w_orfo_sdt(Call call) throws ApplicationException
	{
		saveFolder(call, FOLDER_TYPE_ORGANIZATIONAL);
	}

	/** w_orfo_gdt: the details of an organizational folder */
	public void w_orfo_gdt(Call call) throws ApplicationException
	{
		call.load(SpaceAdminStandIn.get(folders, call.i("folder_id"), "folder"));
	}

	private void saveFolder(Call call, short type) throws ApplicationException
	{
		lds(call.i("root_object_id"));
		int parent = call.i("parent_folder_id");
		if (parent != -1 && SpaceAdminStandIn.get(folders, parent, "folder").id("root_object_id") != call.i("root_object_id"))
		{
			throw SpaceAdminStandIn.error("folder " + parent + " is not in LDS " + call.i("root_object_id"));
		}
		Record record = SpaceAdminStandIn.save(folders, call, "folder_id", server.nextFolderId());
		record.put("folder_type", type);
		server.db.save("T_FOLDER", record, "FOLDER_ID");
		if (type == FOLDER_TYPE_LDS)
		{
			server.db.save("T_LDS_FOLDER", Rows.with(record, "collect_interval", record.get("collection_interval")), "FOLDER_ID");
			server.revisions.written(call, RevisionArea.TYPE_LDS_FOLDER, record.id(), 0, record);
		}
	}

	/** i_parent_folders: the folders above each of the given folders, the nearest first, one list after the other */
	public void i_parent_folders(Call call) throws ApplicationException
	{
		int[] ids = (int[]) call.in("folder_id");
		List<Integer> counts = new ArrayList<Integer>();
		List<Record> parents = new ArrayList<Record>();
		for (int i = 0; i < call.i("folder_num"); i++)
		{
			int count = 0;
			for (int id = folder(ids[i]).id("parent_folder_id"); id != -1; id = folder(id).id("parent_folder_id"))
			{
				parents.add(folder(id));
				count++;
			}
			counts.add(count);
		}
		call.list(parents);
		int[] num = new int[counts.size()];
		int[] parentIds = new int[parents.size()];
		for (int i = 0; i < num.length; i++)
		{
			num[i] = counts.get(i);
		}
		for (int i = 0; i < parentIds.length; i++)
		{
			parentIds[i] = parents.get(i).id();
		}
		call.out("folder_num", num.length);
		call.out("num_parent_folders", num);
		call.out("parent_folder_id", parentIds);
	}

	private Record folder(int id) throws ApplicationException
	{
		return SpaceAdminStandIn.get(folders, id, "folder");
	}

	/**
	 * i_templates: the mail templates of a type (e.g. VIOLATION, PRERUN, CALC_PARAM,
	 * COLL_INTERVAL_EXPIRED) that the settings file gives; they are the server's, the same for
	 * every LDS, so a new LDS that is not stored yet reads them too.
	 */
	public void i_templates(Call call)
	{
		List<Record> result = new ArrayList<Record>();
		for (Record template : templates.values())
		{
			if (template.get("templ_type").equals(call.str("templ_type")))
			{
				result.add(template);
			}
		}
		call.list(result);
	}
}
