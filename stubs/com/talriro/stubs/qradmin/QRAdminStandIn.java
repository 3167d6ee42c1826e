/*
 * Stand-in for the QR admin server of the suite (com.talriro.server.space.QRAdmin, wrapped by
 * com.talriro.space.servers.SpaceQrAdminServer), the server of the report definitions and their
 * results, which is not part of this project. It serves only the operations of the report jobs: it
 * keeps the query templates with their parameters, queries and query groups, the report
 * definitions, free report requests and web report files in memory as the clients write them, and
 * answers the results of the definitions from the data file it is started with (it computes no
 * reports itself). Every other operation of the interface answers NO_IMPLEMENT.
 */
package com.talriro.stubs.qradmin;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.CORBA.ShortHolder;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.types.double_sequenceHolder;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.server.space.QRAdmin.functionsOperations;
import com.talriro.server.space.QRAdmin.functionsPOATie;
import com.talriro.space.servers.SpaceServer;
import com.talriro.stubs.StandInServer;
import com.talriro.stubs.db.Rows;

/**
 * The QR admin server stand-in. Its data file holds (times in seconds since 1970):
 * 
 * <pre>
 * version.MODULE=VERSION                              module versions
 * result.REPORT_ID=REPORT_DEF_ID;TYPE;EXECUTION_TIME;STATUS;SEL_COUNT;SEL_START_TIME;SEL_END_TIME
 * value.REPORT_ID.N=PROC_IND_KEY;QUERY_ID;GROUP_BY_KEY_VAL;VALUE;ERRTXT;VALUE_ROLLING;ERRTXT_ROLLING
 * limitperc.REPORT_ID.N=PROC_IND_KEY;PERC1;PERC2;PERC3
 * </pre>
 * 
 * A result belongs to the report definition of the id the clients' first, second, ... inserted
 * definition gets (1, 2, ...); its TYPE is the report interval of a cycle (e.g. "D") or "F" for a
 * free report. The values of a result are answered in the order of N; GROUP_BY_KEY_VAL "__SUM__"
 * is the line over all group key values, an empty VALUE_ROLLING is sent as -123456 (no value).
 * The query templates of the LDS folders, their parameters, queries and query groups are kept as
 * the clients write them; a definition is answered with the query template and folder of its
 * query group.
 * <p>
 * The data file's {@code space_db=URL} (with {@code space_db_user}, {@code space_db_pwd}) names the
 * database where the report definitions and results are written too (see Rows).
 * <p>
 * Started by {@code java com.talriro.stubs.qradmin.QRAdminStandIn DATA_FILE}; it is reached at
 * "corbaloc::localhost:PORT/space/QRAdmin/functions" on the port of
 * {@link SpaceServer#SPACE_QR_ADMIN}.
 */
public class QRAdminStandIn implements InvocationHandler
{
	private static Logger log4j = Logger.getLogger(QRAdminStandIn.class);

	private static final short FUNCTION_FLAG_INSERT = 0;
	private static final short CHECK_CASCADE = 1;
	private static final String NO_ROLLING_VALUE = "-123456";

	/** The parameters of w_rd_sdt, as the definitions are kept. */
	private static final String[] RD_SDT = names("function_flag report_def_id check_cascade updated lds_id folder_id "
			+ "perm_domain_id owner rep_def_name rep_def_desc visual_setup_blob query_group_id group_key_id author "
			+ "created updated_by num_proc_ind_key num_cycle_defs pc_multiple_axes perc_proc_ind_key "
			+ "pc_lmt_proc_ind_key pb_between_queries hide_group_key num_results num_interval_types "
			+ "num_proc_dev_inds num_perc_dev_inds page_break cell_rows cell_columns no_cycles4 pdc_hide_group_key "
			+ "num_proc_dc_cls_inds cf_num proc_ind_key proc_ind_seq_num proc_ind_name proc_ind_shortname "
			+ "proc_ind_limit1 proc_ind_limit2 proc_ind_limit3 proc_greater_better proc_ind_min proc_ind_max "
			+ "limit_enable report_interval cycle_name last_report_time next_report_time rep_interval "
			+ "rep_granularity report_active sel_samples sel_extend_days sel_interval sel_granularity prio "
			+ "rep_exec_offset rep_regen_offset rolling rolling_interval rolling_granularity pci_proc_ind_key "
			+ "order_by_num pci_bar_num pd_multiple_axes no_cycles2 report_interval2 pd_lmt_proc_ind_key "
			+ "pd_hide_group_key report_type proc_ind_key2 pdi_bar_num proc_ind_key3 no_cycles3 proc_ind_key4 "
			+ "cell_column cell_row cf_values");

	/** The parameters of w_rd_gdt; qg_qt_id, qg_folder_id and no_cycles4 are named as they are kept. */
	private static final String[] RD_GDT = names("report_def_id rep_def_name rep_def_desc query_group_id qg_qt_id "
			+ "qg_folder_id group_key_id visual_setup_blob owner perm_domain_id author created updated updated_by "
			+ "num_proc_ind_key num_cycle_defs pc_multiple_axes perc_proc_ind_key pc_lmt_proc_ind_key "
			+ "pb_between_queries hide_group_key num_results num_interval_types num_proc_dev_inds "
			+ "num_perc_dev_inds page_break cell_rows cell_columns no_cycles4 pdc_hide_group_key "
			+ "num_proc_dc_cls_inds cf_num proc_ind_key proc_ind_seq_num proc_ind_name proc_ind_shortname "
			+ "proc_ind_limit1 proc_ind_limit2 proc_ind_limit3 proc_greater_better proc_ind_min proc_ind_max "
			+ "limit_enable report_interval cycle_name last_report_time next_report_time rep_interval "
			+ "rep_granularity report_active sel_samples sel_extend_days sel_interval sel_granularity prio "
			+ "rep_exec_offset rep_regen_offset rolling rolling_interval rolling_granularity pci_proc_ind_key "
			+ "order_by_num pci_bar_num report_interval2 no_cycles2 pd_multiple_axes pd_lmt_proc_ind_key "
			+ "pd_hide_group_key report_type proc_ind_key2 pdi_bar_num proc_ind_key3 no_cycles3 proc_ind_key4 "
			+ "cell_column cell_row cf_values");

	/** The parameters of w_ilfo_qrd_gch. */
	private static final String[] RD_GCH = names("folder_id inp_owner perm_num rep_def_num inp_perm_domain_id "
			+ "report_def_id rep_def_name rep_def_desc owner perm_domain_id author created updated updated_by");

	/** The parameters of w_fr_sdt, the priority (p12) and rolling flag named as they are kept. */
	private static final String[] FR_SDT = names("function_flag updated report_request_id report_def_id report_type "
			+ "sel_start_time sel_end_time sel_samples sel_extend_days execution_time execution_count prio rolling "
			+ "rolling_interval rolling_granularity author updated_by");

	/** The parameters of w_schedule_gch. */
	private static final String[] FR_GCH = names("report_def_id num_free_reports report_request_id report_type "
			+ "sel_start_time sel_end_time sel_samples sel_extend_days execution_time execution_count prio rolling "
			+ "rolling_interval rolling_granularity author created updated updated_by");

	/** The parameters of w_result_gch. */
	private static final String[] RESULT_GCH = names("report_def_id report_num report_id execution_time "
			+ "report_status report_type rep_sel_count rep_sel_start_time rep_sel_end_time");

	/** The parameters of w_webreport_gch. */
	private static final String[] WEBREPORT_GCH = names("lds_id_inp report_num ldsid folderid reportdefid "
			+ "repdefname reportid reporttype executiontime repselendtime reportdisplaytype reportfilename "
			+ "reportfiletype createdtime");

	private final TreeMap<String, String> versions = new TreeMap<String, String>();
	private final TreeMap<Integer, Map<String, Object>> definitions = new TreeMap<Integer, Map<String, Object>>();
	private final TreeMap<Integer, Map<String, Object>> requests = new TreeMap<Integer, Map<String, Object>>();
	private final TreeMap<Integer, Map<String, Object>> results = new TreeMap<Integer, Map<String, Object>>();
	private final TreeMap<Integer, TreeMap<Integer, Map<String, Object>>> values = new TreeMap<Integer, TreeMap<Integer, Map<String, Object>>>();
	private final TreeMap<Integer, TreeMap<Integer, Map<String, Object>>> limitPercentages = new TreeMap<Integer, TreeMap<Integer, Map<String, Object>>>();
	private final List<Map<String, Object>> webReports = new ArrayList<Map<String, Object>>();
	/** the tables of the database where the report definitions and results are written too (setting space_db) */
	private final Rows db;

	/**
	 * @param file the versions, results, their values and limit percentages
	 */
	public QRAdminStandIn(Properties file)
	{
		db = Rows.of(file);
		for (String name : file.stringPropertyNames())
		{
			String[] key = name.split("\\.");
			String[] fields = (file.getProperty(name).trim() + ";;;;;;").split(";", -1);
			if (key[0].equals("version"))
			{
				versions.put(name.substring(8), file.getProperty(name).trim());
			}
			else if (key[0].equals("result"))
			{
				Map<String, Object> result = new HashMap<String, Object>();
				result.put("report_id", Integer.valueOf(key[1]));
				result.put("report_def_id", Integer.valueOf(fields[0].trim()));
				result.put("report_type", fields[1].trim());
				result.put("execution_time", Integer.valueOf(fields[2].trim()));
				result.put("report_status", Integer.valueOf(fields[3].trim()));
				result.put("rep_sel_count", Integer.valueOf(fields[4].trim()));
				result.put("rep_sel_start_time", Integer.valueOf(fields[5].trim()));
				result.put("rep_sel_end_time", Integer.valueOf(fields[6].trim()));
				results.put(Integer.valueOf(key[1]), result);
				db.save("T_REPORT", result, "REPORT_ID");
			}
			else if (key[0].equals("value"))
			{
				Map<String, Object> value = new HashMap<String, Object>();
				value.put("report_id_tmp", Integer.valueOf(key[1]));
				value.put("proc_ind_key", fields[0].trim());
				value.put("query_id", Integer.valueOf(fields[1].trim()));
				value.put("group_by_key_val", fields[2].trim());
				value.put("rep_proc_ind_value", Double.valueOf(fields[3].trim()));
				value.put("rep_proc_ind_errtxt", fields[4].trim());
				value.put("value_rolling", Double.valueOf(fields[5].trim().length() == 0 ? NO_ROLLING_VALUE : fields[5].trim()));
				value.put("errtxt_rolling", fields[6].trim());
				add(values, key, value);
			}
			else if (key[0].equals("limitperc"))
			{
				Map<String, Object> perc = new HashMap<String, Object>();
				perc.put("tmp_id", Integer.valueOf(key[1]));
				perc.put("proc_ind_key_tmp", fields[0].trim());
				perc.put("cent_limt_perc1", Double.valueOf(fields[1].trim()));
				perc.put("cent_limt_perc2", Double.valueOf(fields[2].trim()));
				perc.put("cent_limt_perc3", Double.valueOf(fields[3].trim()));
				add(limitPercentages, key, perc);
			}
		}
	}

	/**
	 * Adds the line N of a result (key: kind, report id, N).
	 */
	private static void add(TreeMap<Integer, TreeMap<Integer, Map<String, Object>>> lines, String[] key,
			Map<String, Object> line)
	{
		Integer reportId = Integer.valueOf(key[1]);
		if (!lines.containsKey(reportId))
		{
			lines.put(reportId, new TreeMap<Integer, Map<String, Object>>());
		}
		lines.get(reportId).put(Integer.valueOf(key[2]), line);
	}

	private static Iterable<Map<String, Object>> linesOf(TreeMap<Integer, TreeMap<Integer, Map<String, Object>>> lines,
			Integer reportId)
	{
		return lines.containsKey(reportId) ? lines.get(reportId).values() : new ArrayList<Map<String, Object>>();
	}

	private static String[] names(String names)
	{
		return names.split(" ");
	}

	private static int now()
	{
		return (int) (System.currentTimeMillis() / 1000);
	}

	private static ApplicationException error(short errcod, short aplerr, String text)
	{
		return new ApplicationException(errcod, aplerr, (short) 1, new String[] {"QR admin stand-in: " + text});
	}

	private static ApplicationException error(String text)
	{
		return error((short) -1, (short) 0, text);
	}

	/**
	 * Runs an operation of the interface on the method of this class of the same name and
	 * parameters, or else on the one of the same name taking all arguments as one array.
	 */
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
	{
		Method own;
		Object[] ownArgs = args;
		try
		{
			own = getClass().getMethod(method.getName(), method.getParameterTypes());
		}
		catch (NoSuchMethodException e)
		{
			try
			{
				own = getClass().getMethod(method.getName(), Object[].class);
				ownArgs = new Object[] {args};
			}
			catch (NoSuchMethodException e2)
			{
				log4j.warn("not served: " + method.getName());
				throw new NO_IMPLEMENT("QR admin stand-in: " + method.getName() + " is not served");
			}
		}
		try
		{
			synchronized (this)
			{
				return own.invoke(this, ownArgs);
			}
		}
		catch (InvocationTargetException e)
		{
			throw e.getCause();
		}
	}

	private static Field valueField(Object holder)
	{
		try
		{
			return holder == null || !holder.getClass().getSimpleName().endsWith("Holder") ? null
					: holder.getClass().getField("value");
		}
		catch (NoSuchFieldException e)
		{
			return null;
		}
	}

	/**
	 * @return the value of a holder, or the argument itself
	 */
	private static Object value(Object arg) throws IllegalAccessException
	{
		Field field = valueField(arg);
		return field == null ? arg : field.get(arg);
	}

	private static void set(Object holder, Object value) throws IllegalAccessException
	{
		valueField(holder).set(holder, value);
	}

	/**
	 * @return the arguments by the names of the parameters, holders by their values
	 */
	private static Map<String, Object> named(String[] names, Object[] args) throws IllegalAccessException
	{
		Map<String, Object> record = new HashMap<String, Object>();
		for (int i = 0; i < names.length; i++)
		{
			record.put(names[i], value(args[i]));
		}
		return record;
	}

	/**
	 * Sets a holder to the values of one field of the records, or, if it holds no sequence, to
	 * their number.
	 */
	private static void column(List<Map<String, Object>> records, String name, Object holder)
			throws IllegalAccessException
	{
		Class<?> type = valueField(holder).getType();
		if (!type.isArray())
		{
			set(holder, type == short.class ? (Object) (short) records.size() : (Object) records.size());
			return;
		}
		Object column = Array.newInstance(type.getComponentType(), records.size());
		for (int i = 0; i < records.size(); i++)
		{
			Array.set(column, i, records.get(i).get(name));
		}
		set(holder, column);
	}

	/**
	 * Sets each holder among the arguments to the field of the records of its parameter's name.
	 */
	private static void rows(List<Map<String, Object>> records, String[] names, Object[] args)
			throws IllegalAccessException
	{
		for (int i = 0; i < args.length; i++)
		{
			if (valueField(args[i]) != null)
			{
				column(records, names[i], args[i]);
			}
		}
	}

	/**
	 * @return the record of the id that was last updated at the given time
	 */
	private static Map<String, Object> unchanged(TreeMap<Integer, Map<String, Object>> records, int id, int updated,
			String what) throws ApplicationException
	{
		Map<String, Object> record = records.get(id);
		if (record == null)
		{
			throw error("no " + what + " " + id);
		}
		if (((Integer) record.get("updated")).intValue() != updated)
		{
			throw error(what + " " + id + " was changed by " + record.get("updated_by"));
		}
		return record;
	}

	/**
	 * @return a new id of the records
	 */
	private static int nextId(TreeMap<Integer, Map<String, Object>> records)
	{
		return records.isEmpty() ? 1 : records.lastKey() + 1;
	}

	private static int touch(Map<String, Object> record)
	{
		Integer updated = (Integer) record.get("updated");
		int time = Math.max(now(), updated == null ? 0 : updated + 1);
		record.put("updated", time);
		return time;
	}

	/**
	 * @return the results of a report definition
	 */
	private List<Map<String, Object>> resultsOf(int reportDefId)
	{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> result : results.values())
		{
			if (((Integer) result.get("report_def_id")).intValue() == reportDefId)
			{
				list.add(result);
			}
		}
		return list;
	}

	private void deleteResult(Integer reportId)
	{
		db.delete("T_REPORT", results.get(reportId), "REPORT_ID");
		db.delete("T_REP_PROC_IND_VAL", results.get(reportId), "REPORT_ID");
		results.remove(reportId);
		values.remove(reportId);
		limitPercentages.remove(reportId);
	}

	/** x_get_versions: the module versions of the file, without sub modules */
	public void x_get_versions(ShortHolder x_modules_tot, string_sequenceHolder x_module_name,
			string_sequenceHolder x_module_version, short_sequenceHolder x_num_submodules)
	{
		x_modules_tot.value = (short) versions.size();
		x_module_name.value = versions.keySet().toArray(new String[0]);
		x_module_version.value = versions.values().toArray(new String[0]);
		x_num_submodules.value = new short[versions.size()];
	}

	/**
	 * w_rd_sdt: inserts a report definition (function flag 0) or updates it, if it was not updated
	 * since the given time; returns its id and the time of the change. An update that drops cycles
	 * with results is refused (error -191, application error 22, the cycles after five blanks)
	 * while the cascade is checked, else it deletes their results.
	 */
	public void w_rd_sdt(Object... args) throws ApplicationException, IllegalAccessException
	{
		Map<String, Object> definition = named(RD_SDT, args);
		IntHolder report_def_id = (IntHolder) args[1];
		IntHolder updated = (IntHolder) args[3];
		if ((Short) definition.get("function_flag") == FUNCTION_FLAG_INSERT)
		{
			report_def_id.value = nextId(definitions);
			definition.put("created", now());
		}
		else
		{
			Map<String, Object> old = unchanged(definitions, report_def_id.value, updated.value, "report definition");
			Set<String> dropped = new LinkedHashSet<String>(Arrays.asList((String[]) old.get("report_interval")));
			dropped.removeAll(Arrays.asList((String[]) definition.get("report_interval")));
			List<Integer> lost = new ArrayList<Integer>();
			Set<String> lostCycles = new TreeSet<String>();
			for (Map<String, Object> result : resultsOf(report_def_id.value))
			{
				if (dropped.contains(result.get("report_type")))
				{
					lost.add((Integer) result.get("report_id"));
					lostCycles.add((String) result.get("report_type"));
				}
			}
			if (!lost.isEmpty() && (Short) definition.get("check_cascade") == CHECK_CASCADE)
			{
				throw error((short) -191, (short) 22, "results exist for the cycles     " + String.join(", ", lostCycles));
			}
			for (Integer reportId : lost)
			{
				deleteResult(reportId);
			}
			definition.put("created", old.get("created"));
			definition.put("author", old.get("author"));
			definition.put("updated", old.get("updated"));
		}
		definition.put("report_def_id", report_def_id.value);
		definition.put("qg_qt_id", -1);
		definition.put("qg_folder_id", -1);
		updated.value = touch(definition);
		definitions.put(report_def_id.value, definition);
		write(definition);
	}

	/** Writes the free report requests of a report definition into the database. */
	private void writeRequests(Object reportDefId)
	{
		List<Object> types = new ArrayList<Object>();
		List<Object> prios = new ArrayList<Object>();
		for (Map<String, Object> request : requests.values())
		{
			if (request.get("report_def_id").equals(reportDefId))
			{
				types.add(request.get("report_type"));
				prios.add(request.get("prio"));
			}
		}
		db.saveRows("T_FREE_REPORTS", Rows.with(new HashMap<String, Object>(), "report_def_id", reportDefId, "report_type", types.toArray(),
				"prio", prios.toArray()), "report_type", "REPORT_DEF_ID");
	}

	/** Writes a report definition with its report cycles and process indexes into the database. */
	private void write(Map<String, Object> definition)
	{
		db.save("T_REPORT_DEFINITION", Rows.spread(Rows.with(definition), "cf_value_", definition.get("cf_values")), "REPORT_DEF_ID");
		db.saveRows("T_REPORT_CYCLES", definition, "report_interval", "REPORT_DEF_ID");
		db.saveRows("T_REP_PROCESS_INDEX", definition, "proc_ind_key", "REPORT_DEF_ID");
	}

	/**
	 * w_rd_gdt: a report definition as it was written, with the query template and LDS folder of
	 * its query group (-1: no query group)
	 */
	public void w_rd_gdt(Object... args) throws ApplicationException, IllegalAccessException
	{
		Map<String, Object> definition = definitions.get(args[0]);
		if (definition == null)
		{
			throw error("no report definition " + args[0]);
		}
		Map<String, Object> group = groups.get(definition.get("query_group_id"));
		Map<String, Object> template = group == null ? null : templates.get(group.get("qt_id"));
		definition.put("qg_qt_id", template == null ? -1 : template.get("qt_id"));
		definition.put("qg_folder_id", template == null ? -1 : template.get("folder_id"));
		for (int i = 1; i < args.length; i++)
		{
			set(args[i], definition.get(RD_GDT[i]));
		}
	}

	/**
	 * w_rd_del: deletes a report definition, if it was not updated since the given time, with its
	 * results and free report requests; while the cascade is checked, one that has them is kept and
	 * the exist flag set.
	 */
	public void w_rd_del(int report_def_id, int updated, short check_cascade, ShortHolder exist_flag)
			throws ApplicationException
	{
		unchanged(definitions, report_def_id, updated, "report definition");
		List<Integer> requestIds = new ArrayList<Integer>();
		for (Map<String, Object> request : requests.values())
		{
			if (((Integer) request.get("report_def_id")).intValue() == report_def_id)
			{
				requestIds.add((Integer) request.get("report_request_id"));
			}
		}
		List<Map<String, Object>> defResults = resultsOf(report_def_id);
		exist_flag.value = (short) (defResults.isEmpty() && requestIds.isEmpty() ? 0 : 1);
		if (check_cascade == CHECK_CASCADE && exist_flag.value == 1)
		{
			return;
		}
		for (Map<String, Object> result : defResults)
		{
			deleteResult((Integer) result.get("report_id"));
		}
		requests.keySet().removeAll(requestIds);
		for (String table : new String[] {"T_REPORT_DEFINITION", "T_REPORT_CYCLES", "T_REP_PROCESS_INDEX", "T_FREE_REPORTS"})
		{
			db.delete(table, definitions.get(report_def_id), "REPORT_DEF_ID");
		}
		definitions.remove(report_def_id);
	}

	/**
	 * w_ilfo_qrd_gch: the report definitions of a folder that the user owns or that lie in one of
	 * the given divisions
	 */
	public void w_ilfo_qrd_gch(Object... args) throws IllegalAccessException
	{
		int folderId = (Integer) args[0];
		List<Integer> divisions = new ArrayList<Integer>();
		for (int division : (int[]) args[4])
		{
			divisions.add(division);
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> definition : definitions.values())
		{
			if (((Integer) definition.get("folder_id")).intValue() == folderId
					&& (definition.get("owner").equals(args[1]) || divisions.contains(definition.get("perm_domain_id"))))
			{
				list.add(definition);
			}
		}
		rows(list, RD_GCH, args);
	}

	/** w_reset_prio: resets the priority of all cycles of the report definitions to the one the user gave */
	public void w_reset_prio(int num, int[] rep_def_ids) throws ApplicationException
	{
		for (int i = 0; i < num; i++)
		{
			Map<String, Object> definition = definitions.get(rep_def_ids[i]);
			if (definition == null)
			{
				throw error("no report definition " + rep_def_ids[i]);
			}
			short[] prio = ((short[]) definition.get("prio")).clone();
			for (int j = 0; j < prio.length; j++)
			{
				// the server raises a failed cycle's priority by steps of 20
				prio[j] = (short) (((prio[j] % 20) + 20) % 20);
			}
			definition.put("prio", prio);
			write(definition);
		}
	}

	/** w_result_gch: the results of a report definition */
	public void w_result_gch(Object... args) throws IllegalAccessException
	{
		rows(resultsOf((Integer) args[0]), RESULT_GCH, args);
	}

	/**
	 * w_result_gdt: the values and limit percentages of a result and of the results of the same
	 * definition and type before it, the newest first, as many as cycles are asked (and returned);
	 * only those of the given process indexes, if any are given, and with a hidden group key only
	 * the lines over all group key values.
	 */
	public void w_result_gdt(int report_id, ShortHolder cycles_num, short num_proc_ind_key, short hide_group_key,
			IntHolder proc_ind_val_num, ShortHolder proc_cent_lmt_num, String[] proc_ind_key2,
			long_sequenceHolder report_id_tmp, string_sequenceHolder proc_ind_key, long_sequenceHolder query_id,
			string_sequenceHolder group_by_key_val, double_sequenceHolder rep_proc_ind_value,
			string_sequenceHolder rep_proc_ind_errtxt, double_sequenceHolder value_rolling,
			string_sequenceHolder errtxt_rolling, long_sequenceHolder tmp_id, string_sequenceHolder proc_ind_key_tmp,
			double_sequenceHolder cent_limt_perc1, double_sequenceHolder cent_limt_perc2,
			double_sequenceHolder cent_limt_perc3) throws ApplicationException, IllegalAccessException
	{
		Map<String, Object> result = results.get(report_id);
		if (result == null)
		{
			throw error("no report result " + report_id);
		}
		// the cycles: newest selection end first
		TreeMap<Long, Integer> cycles = new TreeMap<Long, Integer>(java.util.Collections.reverseOrder());
		int end = (Integer) result.get("rep_sel_end_time");
		for (Map<String, Object> other : resultsOf((Integer) result.get("report_def_id")))
		{
			int otherEnd = (Integer) other.get("rep_sel_end_time");
			if (other.get("report_type").equals(result.get("report_type")) && otherEnd <= end)
			{
				cycles.put(((long) otherEnd << 32) | (Integer) other.get("report_id"), (Integer) other.get("report_id"));
			}
		}
		List<String> keys = Arrays.asList(proc_ind_key2).subList(0, num_proc_ind_key);
		List<Map<String, Object>> valueLines = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> percLines = new ArrayList<Map<String, Object>>();
		int cycle = 0;
		for (Iterator<Integer> it = cycles.values().iterator(); it.hasNext() && cycle < cycles_num.value; cycle++)
		{
			Integer reportId = it.next();
			for (Map<String, Object> line : linesOf(values, reportId))
			{
				if ((keys.isEmpty() || keys.contains(line.get("proc_ind_key")))
						&& (hide_group_key == 0 || "__SUM__".equals(line.get("group_by_key_val"))))
				{
					valueLines.add(line);
				}
			}
			for (Map<String, Object> line : linesOf(limitPercentages, reportId))
			{
				if (keys.isEmpty() || keys.contains(line.get("proc_ind_key_tmp")))
				{
					percLines.add(line);
				}
			}
		}
		cycles_num.value = (short) cycle;
		column(valueLines, null, proc_ind_val_num);
		Object[] valueHolders = {report_id_tmp, proc_ind_key, query_id, group_by_key_val, rep_proc_ind_value,
				rep_proc_ind_errtxt, value_rolling, errtxt_rolling};
		for (int i = 0; i < valueHolders.length; i++)
		{
			column(valueLines, VALUE_COLUMNS[i], valueHolders[i]);
		}
		column(percLines, null, proc_cent_lmt_num);
		column(percLines, "tmp_id", tmp_id);
		column(percLines, "proc_ind_key_tmp", proc_ind_key_tmp);
		column(percLines, "cent_limt_perc1", cent_limt_perc1);
		column(percLines, "cent_limt_perc2", cent_limt_perc2);
		column(percLines, "cent_limt_perc3", cent_limt_perc3);
	}

	/** The names of the value columns of w_result_gdt, in the order of its holders. */
	private static final String[] VALUE_COLUMNS = names("report_id_tmp proc_ind_key query_id group_by_key_val "
			+ "rep_proc_ind_value rep_proc_ind_errtxt value_rolling errtxt_rolling");

	/** w_report_del: deletes a result */
	public void w_report_del(int report_id) throws ApplicationException
	{
		if (!results.containsKey(report_id))
		{
			throw error("no report result " + report_id);
		}
		deleteResult(report_id);
	}

	/**
	 * w_fr_sdt: inserts a free report request of a report definition (function flag 0) or updates
	 * it, if it was not updated since the given time; returns its id and the time of the change.
	 */
	public void w_fr_sdt(Object... args) throws ApplicationException, IllegalAccessException
	{
		Map<String, Object> request = named(FR_SDT, args);
		IntHolder updated = (IntHolder) args[1];
		IntHolder report_request_id = (IntHolder) args[2];
		if (!definitions.containsKey(request.get("report_def_id")))
		{
			throw error("no report definition " + request.get("report_def_id"));
		}
		if ((Short) request.get("function_flag") == FUNCTION_FLAG_INSERT)
		{
			report_request_id.value = nextId(requests);
			request.put("created", now());
		}
		else
		{
			Map<String, Object> old = unchanged(requests, report_request_id.value, updated.value, "report request");
			request.put("created", old.get("created"));
			request.put("author", old.get("author"));
			request.put("updated", old.get("updated"));
		}
		request.put("report_request_id", report_request_id.value);
		updated.value = touch(request);
		requests.put(report_request_id.value, request);
		writeRequests(request.get("report_def_id"));
	}

	/**
	 * w_fr_del: deletes a free report request, if it was not updated since the given time; one that
	 * is gone (calculated and deleted) gives error -191, application error 4.
	 */
	public void w_fr_del(int updated, int report_request_id) throws ApplicationException
	{
		if (!requests.containsKey(report_request_id))
		{
			throw error((short) -191, (short) 4, "no report request " + report_request_id);
		}
		Map<String, Object> request = unchanged(requests, report_request_id, updated, "report request");
		requests.remove(request.get("report_request_id"));
		writeRequests(request.get("report_def_id"));
	}

	/** w_schedule_gch: the free report requests of a report definition */
	public void w_schedule_gch(Object... args) throws IllegalAccessException
	{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> request : requests.values())
		{
			if (request.get("report_def_id").equals(args[0]))
			{
				list.add(request);
			}
		}
		rows(list, FR_GCH, args);
	}

	/** w_webreport_sdt: records a report file written for a result */
	public void w_webreport_sdt(int rep_id, short rep_display_type, String rep_filetype, String rep_filename,
			int created) throws ApplicationException
	{
		Map<String, Object> result = results.get(rep_id);
		if (result == null)
		{
			throw error("no report result " + rep_id);
		}
		Map<String, Object> webReport = new HashMap<String, Object>();
		webReport.put("reportid", rep_id);
		webReport.put("reportdisplaytype", rep_display_type);
		webReport.put("reportfiletype", rep_filetype);
		webReport.put("reportfilename", rep_filename);
		webReport.put("createdtime", created);
		webReports.add(webReport);
	}

	/**
	 * w_webreport_gch: the report files of the results of the report definitions of a log data
	 * source (any: -1), with their definition and result
	 */
	public void w_webreport_gch(Object... args) throws IllegalAccessException
	{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> webReport : webReports)
		{
			Map<String, Object> result = results.get(webReport.get("reportid"));
			Map<String, Object> definition = result == null ? null : definitions.get(result.get("report_def_id"));
			if (definition != null && (args[0].equals(-1) || definition.get("lds_id").equals(args[0])))
			{
				Map<String, Object> row = new HashMap<String, Object>(webReport);
				row.put("ldsid", definition.get("lds_id"));
				row.put("folderid", definition.get("folder_id"));
				row.put("reportdefid", definition.get("report_def_id"));
				row.put("repdefname", definition.get("rep_def_name"));
				row.put("reporttype", result.get("report_type"));
				row.put("executiontime", result.get("execution_time"));
				row.put("repselendtime", result.get("rep_sel_end_time"));
				list.add(row);
			}
		}
		rows(list, WEBREPORT_GCH, args);
	}

	/**
	 * w_webreport_del: deletes the report files of a result (any: -1) of a display type (any: -1)
	 * and file type (any: empty) created before the given time (any: 0); returns their file names.
	 */
	public void w_webreport_del(int created, int reportId, short reportDisplayType, String report_file_type,
			ShortHolder report_num, string_sequenceHolder reportfilename) throws IllegalAccessException
	{
		List<Map<String, Object>> deleted = new ArrayList<Map<String, Object>>();
		for (Iterator<Map<String, Object>> it = webReports.iterator(); it.hasNext();)
		{
			Map<String, Object> webReport = it.next();
			if ((reportId == -1 || webReport.get("reportid").equals(reportId))
					&& (reportDisplayType == -1 || webReport.get("reportdisplaytype").equals(reportDisplayType))
					&& (report_file_type.length() == 0 || webReport.get("reportfiletype").equals(report_file_type))
					&& (created == 0 || (Integer) webReport.get("createdtime") < created))
			{
				deleted.add(webReport);
				it.remove();
			}
		}
		column(deleted, null, report_num);
		column(deleted, "reportfilename", reportfilename);
	}

	/** The limits of a query parameter and query, as w_pr_sdt, w_pr_gdt, w_qu_sdt and w_qu_gdt name them. */
	private static final String LIMITS = "limit_enable eng_limit ext_mv_lcl ext_mv_center ext_mv_ucl ext_raw_lcl "
			+ "ext_raw_center ext_raw_ucl ext_sigma_lcl ext_sigma_center ext_sigma_ucl ext_range_lcl ext_range_center "
			+ "ext_range_ucl ext_ewma_mv_lcl ext_ewma_mv_center ext_ewma_mv_ucl ext_ma_mv_lcl ext_ma_mv_center "
			+ "ext_ma_mv_ucl ewma_s_lcl ewma_s_center ewma_s_ucl ewma_r_lcl ewma_r_center ewma_r_ucl ext_ms_mv_lcl "
			+ "ext_ms_mv_center ext_ms_mv_ucl mv_lal mv_ual raw_lal raw_ual sigma_lal sigma_ual range_lal range_ual "
			+ "ext_mv_sigma_tot ext_ms_mv_sigma sigma_of_s sigma_of_r mv_lcl_offset mv_ucl_offset ewma_lcl_offset "
			+ "ewma_ucl_offset ma_mv_lcl_offset ma_mv_ucl_offset ";

	/** The parameters of w_qt_sdt. */
	private static final String[] QT_SDT = names("function_flag updated qt_id lds_id ilds_id folder_id perm_domain_id "
			+ "owner qt_name qt_description inherit_charts chart_design_id chart_setup_blob author updated_by "
			+ "qt_sample_count def_match_def_id match_mode_flag exkey_filter_num excludes_num charts_num fi_exkey_id "
			+ "qt_exkey_val exkey_id qt_exclude_val chart_type_id");

	/** The parameters of w_qt_gdt. */
	private static final String[] QT_GDT = names("qt_id perm_domain_id qt_name qt_description updated updated_by "
			+ "inherit_charts chart_design_id chart_setup_blob qt_sample_count def_match_def_id match_mode_flag "
			+ "exkey_filter_num excludes_num charts_num fi_exkey_id qt_exkey_val exkey_id qt_exclude_val chart_type_id");

	/** The parameters of w_ilfo_qr_gch. */
	private static final String[] QT_GCH = names("folder_id inp_owner perm_num query_template_num inp_perm_domain_id "
			+ "qt_id perm_domain_id qt_name qt_description author created updated updated_by owner");

	/** The parameters of w_lds_get_qt. */
	private static final String[] LDS_QT = names("lds_id inp_folder_num inp_owner perm_num query_template_num exkey_tot_num "
			+ "excludes_tot_num inp_folder_id inp_perm_domain_id qt_id perm_domain_id qt_name qt_description author created "
			+ "updated updated_by owner folder_id exkey_filter_num excludes_num fi_exkey_id qt_exkey_val exkey_id qt_exclude_val");

	/**
	 * The parameters of w_ilfo_qt_gch: the queries, their key filters one query after the other,
	 * the parameters (pp_) and the query groups (qg_) of a query template.
	 */
	private static final String[] QT_CHILDREN = names("qt_id inp_owner perm_num query_num exkey_num param_pool_num "
			+ "query_groups_num inp_perm_domain_id query_id query_name query_desc parameter_name parameter_unit author "
			+ "created updated updated_by perm_domain_id owner ch_id ckc_id query_exkey_num exkey_id qu_exkey_filter "
			+ "pp_parameter_name pp_parameter_unit pp_author pp_created pp_updated pp_updated_by query_group_id qg_name "
			+ "qg_desc qg_author qg_created qg_updated qg_updated_by");

	/** The parameters of w_pr_sdt. */
	private static final String[] PR_SDT = names("function_flag qt_id parameter_name author updated updated_by "
			+ "parameter_unit calc_raw_flag " + LIMITS + "fixed_scale_limits");

	/** The parameters of w_pr_gdt. */
	private static final String[] PR_GDT = names("qt_id parameter_name updated updated_by parameter_unit calc_raw_flag "
			+ LIMITS + "fixed_scale_limits");

	/** The parameters of w_qu_sdt. */
	private static final String[] QU_SDT = names("function_flag query_id query_name query_desc parameter_name "
			+ "parameter_unit updated updated_by qt_id perm_domain_id owner author inherit_charts inherit_limits "
			+ "chart_design_id chart_setup_blob qu_sample_count ch_id ckc_id def_match_def_id match_mode_flag " + LIMITS
			+ "inh_fixed_scale_lim fixed_scale_limits ext_spec_lower ext_spec_upper ext_spec_lim_enable charts_num "
			+ "cf_num exkey_filter_num chart_type_id display_rule cf_values exkey_id qu_exkey_filter");

	/** The parameters of w_qu_gdt. */
	private static final String[] QU_GDT = names("query_id inp_owner perm_num query_name query_desc parameter_name "
			+ "parameter_unit updated updated_by perm_domain_id owner inherit_charts inherit_limits chart_design_id "
			+ "chart_setup_blob qu_sample_count ch_id ckc_id def_match_def_id match_mode_flag " + LIMITS
			+ "inh_fixed_scale_lim fixed_scale_limits ext_spec_lower ext_spec_upper ext_spec_lim_enable charts_num "
			+ "cf_num exkey_filter_num inp_perm_domain_id chart_type_id display_rule cf_values exkey_id qu_exkey_filter");

	/** The parameters of w_qg_sdt. */
	private static final String[] QG_SDT = names("function_flag updated query_group_id qt_id qg_name qg_desc author "
			+ "updated_by query_num query_id");

	/** The parameters of w_qg_gdt. */
	private static final String[] QG_GDT = names("query_group_id qt_id qg_name qg_desc updated updated_by query_num "
			+ "query_id");

	/** The parameters of w_qu_match_excl_sdt, the match definition and query named as w_qu_match_excl_gdt names them. */
	private static final String[] MATCH_EXCL = names("p1 p2 match_excl_num key_id comb_id key_value");

	private final TreeMap<Integer, Map<String, Object>> templates = new TreeMap<Integer, Map<String, Object>>();
	private final List<Map<String, Object>> parameters = new ArrayList<Map<String, Object>>();
	private final TreeMap<Integer, Map<String, Object>> queries = new TreeMap<Integer, Map<String, Object>>();
	private final TreeMap<Integer, Map<String, Object>> groups = new TreeMap<Integer, Map<String, Object>>();
	/** the excluded matching combinations of a query and matching definition, by "QUERY_ID/MATCH_DEF_ID" */
	private final Map<String, Map<String, Object>> matchExcludes = new HashMap<String, Map<String, Object>>();

	private static int index(String[] names, String name)
	{
		return Arrays.asList(names).indexOf(name);
	}

	/**
	 * Inserts a record under a new id (function flag 0) or updates the record of the id, if it was
	 * not updated since the given time; returns the id and the time of the change in their holders.
	 */
	private static Map<String, Object> save(TreeMap<Integer, Map<String, Object>> records, String[] names, Object[] args,
			String idName, String what) throws ApplicationException, IllegalAccessException
	{
		Map<String, Object> record = named(names, args);
		IntHolder id = (IntHolder) args[index(names, idName)];
		IntHolder updated = (IntHolder) args[index(names, "updated")];
		if ((Short) record.get("function_flag") == FUNCTION_FLAG_INSERT)
		{
			id.value = nextId(records);
			record.put("created", now());
			record.remove("updated");
		}
		else
		{
			Map<String, Object> old = unchanged(records, id.value, updated.value, what);
			record.put("created", old.get("created"));
			record.put("author", old.get("author"));
			record.put("updated", old.get("updated"));
		}
		record.put(idName, id.value);
		updated.value = touch(record);
		records.put(id.value, record);
		return record;
	}

	/**
	 * Sets each holder among the arguments to the value of the record under its parameter's name.
	 */
	private static void load(Map<String, Object> record, String[] names, Object[] args) throws IllegalAccessException
	{
		for (int i = 0; i < args.length; i++)
		{
			if (valueField(args[i]) != null && record.containsKey(names[i]))
			{
				set(args[i], record.get(names[i]));
			}
		}
	}

	/** @return true if the user owns the record or it lies in one of the divisions */
	private static boolean visible(Map<String, Object> record, Object owner, int[] divisions)
	{
		for (int division : divisions)
		{
			if (record.get("perm_domain_id").equals(division))
			{
				return true;
			}
		}
		return record.get("owner").equals(owner);
	}

	private static Map<String, Object> get(TreeMap<Integer, Map<String, Object>> records, int id, String what)
			throws ApplicationException
	{
		Map<String, Object> record = records.get(id);
		if (record == null)
		{
			throw error("no " + what + " " + id);
		}
		return record;
	}

	/** @return the records of the query template */
	private static List<Map<String, Object>> of(Iterable<Map<String, Object>> records, int qtId)
	{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> record : records)
		{
			if (record.get("qt_id").equals(qtId))
			{
				list.add(record);
			}
		}
		return list;
	}

	/** @return copies of the records that hold each value also under the name with the prefix */
	private static List<Map<String, Object>> prefixed(List<Map<String, Object>> records, String prefix)
	{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> record : records)
		{
			Map<String, Object> row = new HashMap<String, Object>(record);
			for (Map.Entry<String, Object> entry : record.entrySet())
			{
				row.put(prefix + entry.getKey(), entry.getValue());
			}
			list.add(row);
		}
		return list;
	}

	/**
	 * w_qt_sdt: inserts a query template of an LDS folder (function flag 0) or updates it, if it
	 * was not updated since the given time, with its key filters, excluded key values and charts;
	 * returns its id and the time of the change.
	 */
	public void w_qt_sdt(Object... args) throws ApplicationException, IllegalAccessException
	{
		Map<String, Object> template = save(templates, QT_SDT, args, "qt_id", "query template");
		db.save("T_QUERY_TEMPLATE", template, "QT_ID");
		db.saveRows("T_QT_EXKEY_FILTERS", Rows.with(template, "exkey_id", template.get("fi_exkey_id")), "exkey_id", "QT_ID");
		db.saveRows("T_QT_EXCLUDES", template, "qt_exclude_val", "QT_ID");
	}

	/** w_qt_gdt: a query template as it was written */
	public void w_qt_gdt(Object... args) throws ApplicationException, IllegalAccessException
	{
		load(get(templates, (Integer) args[0], "query template"), QT_GDT, args);
	}

	/**
	 * w_qt_del: deletes a query template, if it was not updated since the given time, with its
	 * queries, parameters and query groups; while the cascade is checked, one that has them is kept
	 * and the exist flag set.
	 */
	public void w_qt_del(int qt_id, short check_cascade, int updated, ShortHolder exist_flag) throws ApplicationException
	{
		unchanged(templates, qt_id, updated, "query template");
		List<Map<String, Object>> children = of(queries.values(), qt_id);
		children.addAll(of(parameters, qt_id));
		children.addAll(of(groups.values(), qt_id));
		exist_flag.value = (short) (children.isEmpty() ? 0 : 1);
		if (check_cascade == CHECK_CASCADE && exist_flag.value == 1)
		{
			return;
		}
		// deleted with what it holds: nothing is left that keeps it
		exist_flag.value = 0;
		for (Map<String, Object> query : of(queries.values(), qt_id))
		{
			deleteQuery((Integer) query.get("query_id"));
		}
		parameters.removeAll(of(parameters, qt_id));
		for (Map<String, Object> group : of(groups.values(), qt_id))
		{
			deleteGroup((Integer) group.get("query_group_id"));
		}
		Map<String, Object> template = templates.remove(qt_id);
		for (String table : new String[] {"T_QUERY_TEMPLATE", "T_QT_EXKEY_FILTERS", "T_QT_EXCLUDES"})
		{
			db.delete(table, template, "QT_ID");
		}
	}

	/**
	 * w_ilfo_qr_gch: the query templates of an LDS folder that the user owns or that lie in one of
	 * the given divisions
	 */
	public void w_ilfo_qr_gch(Object... args) throws IllegalAccessException
	{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> template : templates.values())
		{
			if (template.get("folder_id").equals(args[0]) && visible(template, args[1], (int[]) args[4]))
			{
				list.add(template);
			}
		}
		rows(list, QT_GCH, args);
	}

	/**
	 * w_lds_get_qt: the query templates of an LDS in the given folders that the user owns or that
	 * lie in one of the given divisions, with their key filters and excluded key values one
	 * template after the other
	 */
	public void w_lds_get_qt(Object... args) throws IllegalAccessException
	{
		List<Object> folders = new ArrayList<Object>();
		for (int i = 0; i < (Integer) args[1]; i++)
		{
			folders.add(((int[]) args[7])[i]);
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> template : templates.values())
		{
			if (template.get("lds_id").equals(args[0]) && folders.contains(template.get("folder_id"))
					&& visible(template, args[2], (int[]) args[8]))
			{
				list.add(template);
			}
		}
		for (int i = 9; i < args.length; i++)
		{
			if (i < index(LDS_QT, "fi_exkey_id"))
			{
				column(list, LDS_QT[i], args[i]);
			}
			else
			{
				joined(list, LDS_QT[i], args[i]);
			}
		}
		column(list, null, args[4]);
		set(args[5], Array.getLength(value(args[index(LDS_QT, "fi_exkey_id")])));
		set(args[6], Array.getLength(value(args[index(LDS_QT, "exkey_id")])));
	}

	/** Sets a holder to the arrays of one field of the records one after the other. */
	private static void joined(List<Map<String, Object>> records, String name, Object holder) throws IllegalAccessException
	{
		List<Object> values = new ArrayList<Object>();
		for (Map<String, Object> record : records)
		{
			for (int i = 0; i < Array.getLength(record.get(name)); i++)
			{
				values.add(Array.get(record.get(name), i));
			}
		}
		Object column = Array.newInstance(valueField(holder).getType().getComponentType(), values.size());
		for (int i = 0; i < values.size(); i++)
		{
			Array.set(column, i, values.get(i));
		}
		set(holder, column);
	}

	/** w_qt_get_qg: the query groups of the query templates, each with its template */
	public void w_qt_get_qg(int qt_num, IntHolder query_groups_num, int[] inp_qt_id, long_sequenceHolder query_group_id,
			string_sequenceHolder qg_name, string_sequenceHolder qg_desc, string_sequenceHolder qg_author,
			long_sequenceHolder qg_created, long_sequenceHolder qg_updated, string_sequenceHolder qg_updated_by,
			long_sequenceHolder qt_id) throws ApplicationException, IllegalAccessException
	{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < qt_num; i++)
		{
			get(templates, inp_qt_id[i], "query template");
			list.addAll(prefixed(of(groups.values(), inp_qt_id[i]), "qg_"));
		}
		Object[] holders = {query_groups_num, query_group_id, qg_name, qg_desc, qg_author, qg_created, qg_updated, qg_updated_by, qt_id};
		String[] names = names("count query_group_id qg_name qg_desc qg_author qg_created qg_updated qg_updated_by qt_id");
		for (int i = 0; i < holders.length; i++)
		{
			column(list, names[i], holders[i]);
		}
	}

	/**
	 * w_ilfo_qt_gch: the queries of a query template that the user owns or that lie in one of the
	 * given divisions, with their key filters one query after the other, and the parameters and
	 * query groups of the template
	 */
	public void w_ilfo_qt_gch(Object... args) throws ApplicationException, IllegalAccessException
	{
		int qtId = (Integer) args[0];
		get(templates, qtId, "query template");
		List<Map<String, Object>> queryRows = new ArrayList<Map<String, Object>>();
		List<Short> exkeyIds = new ArrayList<Short>();
		List<String> filters = new ArrayList<String>();
		for (Map<String, Object> query : of(queries.values(), qtId))
		{
			if (visible(query, args[1], (int[]) args[7]))
			{
				Map<String, Object> row = new HashMap<String, Object>(query);
				row.put("query_exkey_num", ((Number) query.get("exkey_filter_num")).intValue());
				queryRows.add(row);
				for (short id : (short[]) query.get("exkey_id"))
				{
					exkeyIds.add(id);
				}
				filters.addAll(Arrays.asList((String[]) query.get("qu_exkey_filter")));
			}
		}
		List<Map<String, Object>> parameterRows = prefixed(of(parameters, qtId), "pp_");
		List<Map<String, Object>> groupRows = prefixed(of(groups.values(), qtId), "qg_");
		for (int i = 8; i < args.length; i++)
		{
			String name = QT_CHILDREN[i];
			if (!name.equals("exkey_id") && !name.equals("qu_exkey_filter"))
			{
				column(name.startsWith("pp_") ? parameterRows
						: name.startsWith("qg_") || name.equals("query_group_id") ? groupRows : queryRows, name, args[i]);
			}
		}
		short[] ids = new short[exkeyIds.size()];
		for (int i = 0; i < ids.length; i++)
		{
			ids[i] = exkeyIds.get(i);
		}
		set(args[index(QT_CHILDREN, "exkey_id")], ids);
		set(args[index(QT_CHILDREN, "qu_exkey_filter")], filters.toArray(new String[0]));
		set(args[3], queryRows.size());
		set(args[4], ids.length);
		set(args[5], parameterRows.size());
		set(args[6], groupRows.size());
	}

	/** @return the parameter of the query template of the name, or null */
	private Map<String, Object> parameter(int qtId, String name)
	{
		for (Map<String, Object> parameter : of(parameters, qtId))
		{
			if (parameter.get("parameter_name").equals(name))
			{
				return parameter;
			}
		}
		return null;
	}

	/** @return the parameter of the query template of the name, if it was last updated at the given time */
	private Map<String, Object> unchangedParameter(int qtId, String name, int updated) throws ApplicationException
	{
		Map<String, Object> parameter = parameter(qtId, name);
		if (parameter == null)
		{
			throw error("no parameter " + name + " in query template " + qtId);
		}
		if (((Integer) parameter.get("updated")).intValue() != updated)
		{
			throw error("parameter " + name + " was changed by " + parameter.get("updated_by"));
		}
		return parameter;
	}

	/**
	 * w_pr_sdt: inserts a parameter with its limits into the parameter pool of a query template
	 * (function flag 0; a name the template holds already is refused) or updates it, if it was not
	 * updated since the given time; returns the time of the change.
	 */
	public void w_pr_sdt(Object... args) throws ApplicationException, IllegalAccessException
	{
		Map<String, Object> parameter = named(PR_SDT, args);
		int qtId = (Integer) parameter.get("qt_id");
		String name = (String) parameter.get("parameter_name");
		get(templates, qtId, "query template");
		IntHolder updated = (IntHolder) args[index(PR_SDT, "updated")];
		if ((Short) parameter.get("function_flag") == FUNCTION_FLAG_INSERT)
		{
			if (parameter(qtId, name) != null)
			{
				throw error("query template " + qtId + " holds the parameter " + name + " already");
			}
			parameter.put("created", now());
			parameter.remove("updated");
		}
		else
		{
			Map<String, Object> old = unchangedParameter(qtId, name, updated.value);
			parameter.put("created", old.get("created"));
			parameter.put("author", old.get("author"));
			parameter.put("updated", old.get("updated"));
			parameters.remove(old);
		}
		updated.value = touch(parameter);
		parameters.add(parameter);
	}

	/** w_pr_gdt: a parameter of a query template as it was written */
	public void w_pr_gdt(Object... args) throws ApplicationException, IllegalAccessException
	{
		Map<String, Object> parameter = parameter((Integer) args[0], (String) args[1]);
		if (parameter == null)
		{
			throw error("no parameter " + args[1] + " in query template " + args[0]);
		}
		load(parameter, PR_GDT, args);
	}

	/** w_pr_del: deletes a parameter of a query template, if it was not updated since the given time */
	public void w_pr_del(int updated, String parameter_name, int qt_id) throws ApplicationException
	{
		parameters.remove(unchangedParameter(qt_id, parameter_name, updated));
	}

	/**
	 * w_qu_sdt: inserts a query of a query template (function flag 0) or updates it, if it was not
	 * updated since the given time, with its limits, charts, custom fields and key filters; returns
	 * its id and the time of the change.
	 */
	public void w_qu_sdt(Object... args) throws ApplicationException, IllegalAccessException
	{
		get(templates, (Integer) args[index(QU_SDT, "qt_id")], "query template");
		writeQuery(save(queries, QU_SDT, args, "query_id", "query"));
	}

	/** Writes a query into the database, with the folder of its query template and its key filters. */
	private void writeQuery(Map<String, Object> query)
	{
		Map<String, Object> row = Rows.spread(Rows.with(query, "folder_id", templates.get(query.get("qt_id")).get("folder_id")),
				"cf_value_", query.get("cf_values"));
		db.save("T_QUERY", row, "QUERY_ID");
		db.saveRows("T_QU_EXKEY_FILTERS", row, "qu_exkey_filter", "QUERY_ID");
	}

	/** w_qu_gdt: a query as it was written */
	public void w_qu_gdt(Object... args) throws ApplicationException, IllegalAccessException
	{
		load(get(queries, (Integer) args[0], "query"), QU_GDT, args);
	}

	/**
	 * w_qu_del: deletes a query, if it was not updated since the given time, with its excluded
	 * matching combinations, and takes it out of the query groups; while the cascade is checked, one
	 * that a query group holds is kept and the exist flag set.
	 */
	public void w_qu_del(int query_id, int updated, short check_cascade, ShortHolder exist_flag)
			throws ApplicationException
	{
		unchanged(queries, query_id, updated, "query");
		exist_flag.value = 0;
		for (Map<String, Object> group : groups.values())
		{
			for (int id : (int[]) group.get("query_id"))
			{
				exist_flag.value = (id == query_id ? 1 : exist_flag.value);
			}
		}
		if (check_cascade == CHECK_CASCADE && exist_flag.value == 1)
		{
			return;
		}
		exist_flag.value = 0;
		deleteQuery(query_id);
	}

	private void deleteQuery(int queryId)
	{
		for (String table : new String[] {"T_QUERY", "T_QU_EXKEY_FILTERS", "T_QG_QUERIES"})
		{
			db.delete(table, Rows.with(new HashMap<String, Object>(), "query_id", queryId), "QUERY_ID");
		}
		queries.remove(queryId);
		for (Map<String, Object> group : groups.values())
		{
			List<Integer> ids = new ArrayList<Integer>();
			for (int id : (int[]) group.get("query_id"))
			{
				if (id != queryId)
				{
					ids.add(id);
				}
			}
			group.put("query_id", ids.stream().mapToInt(Integer::intValue).toArray());
			group.put("query_num", ids.size());
		}
		matchExcludes.keySet().removeIf(key -> key.startsWith(queryId + "/"));
	}

	/**
	 * w_qg_sdt: inserts a query group of queries of a query template (function flag 0) or updates
	 * it, if it was not updated since the given time; returns its id and the time of the change.
	 */
	public void w_qg_sdt(Object... args) throws ApplicationException, IllegalAccessException
	{
		int qtId = (Integer) args[index(QG_SDT, "qt_id")];
		get(templates, qtId, "query template");
		for (int queryId : (int[]) args[index(QG_SDT, "query_id")])
		{
			if (!get(queries, queryId, "query").get("qt_id").equals(qtId))
			{
				throw error("query " + queryId + " is not in query template " + qtId);
			}
		}
		Map<String, Object> group = save(groups, QG_SDT, args, "query_group_id", "query group");
		db.save("T_QUERY_GROUP", Rows.with(group, "lds_id", templates.get(qtId).get("lds_id")), "QUERY_GROUP_ID");
		db.saveRows("T_QG_QUERIES", group, "query_id", "QUERY_GROUP_ID");
	}

	/** w_qg_gdt: a query group with its queries as it was written */
	public void w_qg_gdt(Object... args) throws ApplicationException, IllegalAccessException
	{
		load(get(groups, (Integer) args[0], "query group"), QG_GDT, args);
	}

	/** w_qg_del: deletes a query group, if it was not updated since the given time */
	public void w_qg_del(int updated, int query_group_id) throws ApplicationException
	{
		unchanged(groups, query_group_id, updated, "query group");
		deleteGroup(query_group_id);
	}

	private void deleteGroup(int groupId)
	{
		Map<String, Object> group = groups.remove(groupId);
		for (String table : new String[] {"T_QUERY_GROUP", "T_QG_QUERIES"})
		{
			db.delete(table, group, "QUERY_GROUP_ID");
		}
	}

	/** @return the filter of the key in the key filters of a query template or query, or null */
	private static String filter(short[] ids, String[] filters, int exkeyId)
	{
		for (int i = 0; i < ids.length; i++)
		{
			if (ids[i] == exkeyId)
			{
				return filters[i];
			}
		}
		return null;
	}

	/**
	 * w_qu_filter_chk: for new key filters of a channel, the queries on it that follow them (those
	 * the user owns or that lie in one of the given divisions, in query templates whose own filter
	 * of each key is unset, "*" or the new filter) and the query templates of the queries that
	 * can't.
	 */
	public void w_qu_filter_chk(int ch_id, String inp_owner, short perm_num, int exkey_num, IntHolder query_template_num,
			IntHolder query_num, int[] inp_perm_domain_id, short[] exkey_id, String[] qu_exkey_filter,
			long_sequenceHolder bad_qt_id, string_sequenceHolder qt_name, long_sequenceHolder bad_folder_id,
			long_sequenceHolder query_id, long_sequenceHolder qt_id, long_sequenceHolder folder_id)
			throws IllegalAccessException
	{
		List<Map<String, Object>> updatable = new ArrayList<Map<String, Object>>();
		Map<Object, Map<String, Object>> bad = new TreeMap<Object, Map<String, Object>>();
		for (Map<String, Object> query : queries.values())
		{
			if (query.get("ch_id").equals(ch_id))
			{
				Map<String, Object> template = templates.get(query.get("qt_id"));
				boolean allowed = visible(query, inp_owner, inp_perm_domain_id);
				for (int k = 0; k < exkey_num; k++)
				{
					String own = filter((short[]) template.get("fi_exkey_id"), (String[]) template.get("qt_exkey_val"), exkey_id[k]);
					allowed &= own == null || own.equals("*") || own.equals(qu_exkey_filter[k]);
				}
				Map<String, Object> row = new HashMap<String, Object>(query);
				row.put("folder_id", template.get("folder_id"));
				row.put("qt_name", template.get("qt_name"));
				if (allowed)
				{
					updatable.add(row);
				}
				else
				{
					bad.put(query.get("qt_id"), row);
				}
			}
		}
		List<Map<String, Object>> badTemplates = new ArrayList<Map<String, Object>>(bad.values());
		column(badTemplates, null, query_template_num);
		column(badTemplates, "qt_id", bad_qt_id);
		column(badTemplates, "qt_name", qt_name);
		column(badTemplates, "folder_id", bad_folder_id);
		column(updatable, null, query_num);
		column(updatable, "query_id", query_id);
		column(updatable, "qt_id", qt_id);
		column(updatable, "folder_id", folder_id);
	}

	/** w_qu_filter_upd: sets the filters of the keys in the key filters of the queries */
	public void w_qu_filter_upd(int query_num, int exkey_num, int[] query_id, short[] exkey_id, String[] qu_exkey_filter)
			throws ApplicationException
	{
		for (int i = 0; i < query_num; i++)
		{
			Map<String, Object> query = get(queries, query_id[i], "query");
			List<Short> ids = new ArrayList<Short>();
			for (short id : (short[]) query.get("exkey_id"))
			{
				ids.add(id);
			}
			List<String> filters = new ArrayList<String>(Arrays.asList((String[]) query.get("qu_exkey_filter")));
			for (int k = 0; k < exkey_num; k++)
			{
				if (ids.contains(exkey_id[k]))
				{
					filters.set(ids.indexOf(exkey_id[k]), qu_exkey_filter[k]);
				}
				else
				{
					ids.add(exkey_id[k]);
					filters.add(qu_exkey_filter[k]);
				}
			}
			short[] newIds = new short[ids.size()];
			for (int k = 0; k < newIds.length; k++)
			{
				newIds[k] = ids.get(k);
			}
			query.put("exkey_id", newIds);
			query.put("qu_exkey_filter", filters.toArray(new String[0]));
			query.put("exkey_filter_num", (short) newIds.length);
			touch(query);
			writeQuery(query);
		}
	}

	/**
	 * w_qu_match_excl_gdt: the excluded combinations of key values of a matching definition (p1)
	 * for a query (p2), one key value a key and combination
	 */
	public void w_qu_match_excl_gdt(Object... args) throws ApplicationException, IllegalAccessException
	{
		get(queries, (Integer) args[1], "query");
		Map<String, Object> excludes = matchExcludes.get(args[1] + "/" + args[0]);
		if (excludes == null)
		{
			excludes = named(MATCH_EXCL, new Object[] {args[0], args[1], 0, new short[0], new short[0], new String[0]});
		}
		load(excludes, MATCH_EXCL, args);
	}

	/**
	 * w_qu_match_excl_sdt: sets the excluded combinations of key values of a matching definition
	 * for a query
	 */
	public void w_qu_match_excl_sdt(Object... args) throws ApplicationException, IllegalAccessException
	{
		get(queries, (Integer) args[1], "query");
		matchExcludes.put(args[1] + "/" + args[0], named(MATCH_EXCL, args));
	}

	/**
	 * @return the servant of the stand-in
	 */
	public functionsPOATie servant()
	{
		return new functionsPOATie((functionsOperations) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {functionsOperations.class}, this));
	}

	/**
	 * Starts the stand-in.
	 * 
	 * @param args the data file
	 * @throws Exception the data file can't be read or the server can't be published
	 */
	public static void main(String[] args) throws Exception
	{
		if (args.length < 1)
		{
			System.err.println("usage: QRAdminStandIn DATA_FILE");
			System.exit(1);
		}
		Properties file = new Properties();
		try (InputStream in = new FileInputStream(args[0]))
		{
			file.load(in);
		}
		StandInServer.publish("space/QRAdmin", new QRAdminStandIn(file).servant(),
				SpaceServer.SPACE_QR_ADMIN.getDefaultPort()).run();
	}
}
