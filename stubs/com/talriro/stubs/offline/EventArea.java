/*
 * Part of the stand-in for the SPACE admin server of the suite (see SpaceAdminStandIn): the events
 * of the event folders (corrective actions, trouble shooting guides, alarms) and the events that
 * the valuations of the channels and CKCs assign to a violation (i_events).
 */
package com.talriro.stubs.offline;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;

import com.talriro.caps.exceptions.ApplicationException;

/**
 * The events, kept in memory as the settings file gives them and the clients write them; CAs,
 * TSGs and alarms share one id space. An event lies in an event folder and is shown to its owner
 * and to users of its division. The events of a violation are those of the valuation of its
 * violation type in the CKC (unless it inherits its valuations) or else in the channel that the
 * clients wrote, or else those that the settings file assigns to the violation.
 */
public class EventArea
{
	/** event type of a corrective action */
	static final int CA = 1;
	/** event type of a trouble shooting guide */
	static final int TSG = 2;
	/** event type of an alarm */
	static final int ALARM = 3;
	/** the prefix of the parameter names of each event type */
	private static final String[] KINDS = {null, "ca", "tsg", "alarm"};
	/** the table of the names of each event type */
	private static final String[] TABLES = {null, "T_CA", "T_TSG", "T_ALARMS"};
	private static final String[] TEXTS = {"name", "description", "text", "author", "cost_section", "department", "updated_by"};

	private final SpaceAdminStandIn server;
	final TreeMap<Integer, Record> events = new TreeMap<Integer, Record>();
	/** the event ids of a violation by "CH_ID.CKC_ID.VAL_TYPE_ID" (CKC_ID 0: every CKC of the channel) */
	private final TreeMap<String, int[]> valuations = new TreeMap<String, int[]>();
	private final List<String> caAttributes = new ArrayList<String>();

	EventArea(SpaceAdminStandIn server)
	{
		this.server = server;
	}

	/**
	 * Takes the events, valuations and CA attributes of the settings file:
	 * {@code event.TYPE.ID=FOLDER_ID;DIVISION_ID;OWNER;NAME;DESCRIPTION;TEXT;EXTRA} (TYPE ca, tsg
	 * or alarm; the TEXT of a TSG is its flowchart file, its EXTRA the flowchart application; the
	 * EXTRA of a CA its attributes, separated by commas), {@code valuation.CH_ID.CKC_ID.VAL_TYPE_ID=EVENT_ID,...}
	 * and {@code caattribute.SEQ=ATTRIBUTE}.
	 */
	void load(Properties file)
	{
		int now = (int) (System.currentTimeMillis() / 1000);
		for (String key : new TreeSet<String>(file.stringPropertyNames()))
		{
			String value = file.getProperty(key).trim();
			String[] name = key.split("\\.");
			if (key.startsWith("event.") && name.length == 3)
			{
				String[] fields = (value + ";;;;;;").split(";", -1);
				int type = java.util.Arrays.asList(KINDS).indexOf(name[1]);
				String kind = name[1];
				Record event = new Record();
				event.put("id", Integer.parseInt(name[2]));
				event.put(kind + "_id", event.get("id"));
				event.put("event_type", type);
				event.put("folder_id", Integer.parseInt(fields[0].trim()));
				event.put("perm_domain_id", fields[1].length() == 0 ? -1 : Integer.parseInt(fields[1].trim()));
				event.put("owner", fields[2]);
				event.put("author", fields[2]);
				event.put("updated_by", fields[2]);
				event.put(kind + "_name", fields[3]);
				event.put(kind + "_description", fields[4]);
				event.put(type == TSG ? "flowchart_filename" : kind + "_text", fields[5]);
				event.put("created", now);
				event.put("updated", now);
				if (type == TSG)
				{
					event.put("flowchart_appl", fields[6]);
				}
				else if (type == CA)
				{
					String[] attributes = fields[6].length() == 0 ? new String[0] : fields[6].split(",");
					short[] numbers = new short[attributes.length];
					for (int i = 0; i < numbers.length; i++)
					{
						numbers[i] = (short) (i + 1);
					}
					event.put("ca_attribute", attributes);
					event.put("ca_attr_nr", numbers);
					event.put("attribut_num", (short) attributes.length);
				}
				events.put(event.id(), event);
				write(event);
			}
			else if (key.startsWith("valuation."))
			{
				String[] ids = value.length() == 0 ? new String[0] : value.split(",");
				int[] eventIds = new int[ids.length];
				for (int i = 0; i < ids.length; i++)
				{
					eventIds[i] = Integer.parseInt(ids[i].trim());
				}
				valuations.put(key.substring("valuation.".length()), eventIds);
			}
			else if (key.startsWith("caattribute."))
			{
				caAttributes.add(value);
			}
		}
	}

	/** The event of the id and type. */
	private Record event(int id, int type) throws ApplicationException
	{
		Record event = SpaceAdminStandIn.get(events, id, KINDS[type]);
		if (event.id("event_type") != type)
		{
			throw SpaceAdminStandIn.error("event " + id + " is no " + KINDS[type]);
		}
		return event;
	}

	/** Inserts an event into an event folder (function flag 0) or updates it, if it is unchanged since the client read it. */
	private void save(Call call, int type) throws ApplicationException
	{
		String idName = KINDS[type] + "_id";
		if (!server.isEventFolder(call.i("folder_id")))
		{
			throw SpaceAdminStandIn.error("no event folder " + call.i("folder_id"));
		}
		if (call.s("function_flag") != 0)
		{
			event(call.i(idName), type);
		}
		Record event = SpaceAdminStandIn.save(events, call, idName, events.isEmpty() ? 1 : events.lastKey() + 1);
		event.put("event_type", type);
		write(event);
	}

	/**
	 * Writes the name of an event (and the attributes of a CA) into the database, where the
	 * searches and the dashboard read them.
	 */
	private void write(Record event)
	{
		int type = event.id("event_type");
		server.db.save(TABLES[type], event, KINDS[type] + "_id");
		if (type == CA)
		{
			server.db.saveRows("T_CA_ATTRIBUTES", event, "ca_attribute", "CA_ID");
		}
	}

	private void delete(int id, int updated, int type) throws ApplicationException
	{
		event(id, type);
		Record event = events.remove(SpaceAdminStandIn.unchanged(events, id, updated, KINDS[type]).id());
		server.db.delete(TABLES[type], event, KINDS[type] + "_id");
		if (type == CA)
		{
			server.db.delete("T_CA_ATTRIBUTES", event, "CA_ID");
		}
	}

	/** w_alarm_sdt: inserts or updates an alarm */
	public void w_alarm_sdt(Call call) throws ApplicationException
	{
		save(call, ALARM);
	}

	/** w_alarm_gdt: the details of an alarm */
	public void w_alarm_gdt(Call call) throws ApplicationException
	{
		call.load(event(call.i("alarm_id"), ALARM));
	}

	/** w_alarm_del: deletes an alarm unchanged since the client read it */
	public void w_alarm_del(Call call) throws ApplicationException
	{
		delete(call.i("alarm_id"), call.i("inp_updated"), ALARM);
	}

	/** w_tsg_sdt: inserts or updates a TSG */
	public void w_tsg_sdt(Call call) throws ApplicationException
	{
		save(call, TSG);
	}

	/** w_tsg_gdt: the details of a TSG */
	public void w_tsg_gdt(Call call) throws ApplicationException
	{
		call.load(event(call.i("tsg_id"), TSG));
	}

	/** w_tsg_del: deletes a TSG unchanged since the client read it */
	public void w_tsg_del(Call call) throws ApplicationException
	{
		delete(call.i("tsg_id"), call.i("inp_updated"), TSG);
	}

	/** w_ca_sdt: inserts or updates a corrective action with its attributes and sample tags */
	public void w_ca_sdt(Call call) throws ApplicationException
	{
		save(call, CA);
	}

	/** w_ca_gdt: the details of a corrective action */
	public void w_ca_gdt(Call call) throws ApplicationException
	{
		call.load(event(call.i("ca_id"), CA));
	}

	/** w_ca_del: deletes a corrective action unchanged since the client read it */
	public void w_ca_del(Call call) throws ApplicationException
	{
		delete(call.i("ca_id"), call.i("inp_updated"), CA);
	}

	/** w_ca_attr: the attributes a corrective action may take, from the settings file */
	public void w_ca_attr(Call call)
	{
		call.out("recnum_ca_id", caAttributes.size());
		call.out("ca_attribute", caAttributes.toArray(new String[0]));
	}

	/** w_evfo_gch: the events of an event folder that the user may read */
	public void w_evfo_gch(Call call) throws ApplicationException
	{
		int folder = call.i("folder_id");
		if (!server.isEventFolder(folder))
		{
			throw SpaceAdminStandIn.error("no event folder " + folder);
		}
		List<Record> rows = new ArrayList<Record>();
		for (Record event : events.values())
		{
			if (event.id("folder_id") == folder
					&& SpaceAdminStandIn.visible(event, call.str("inp_owner"), (int[]) call.in("inp_perm_domain_id")))
			{
				String kind = KINDS[event.id("event_type")];
				Record row = new Record();
				row.put("event_type_ids", event.get("event_type"));
				row.put("event_id", event.get("id"));
				row.put("event_name", event.get(kind + "_name"));
				row.put("event_discription", event.get(kind + "_description"));
				for (String field : new String[] {"created", "author", "updated", "updated_by", "owner", "perm_domain_id"})
				{
					row.put("out_" + field, event.get(field));
				}
				rows.add(row);
			}
		}
		call.list(rows);
	}

	/** w_ev_gnd: the names and descriptions of the given alarms, then TSGs, then corrective actions */
	public void w_ev_gnd(Call call) throws ApplicationException
	{
		int[] ids = (int[]) call.in("event_id");
		int alarms = call.s("val_alarm_num");
		int tsgs = call.s("val_tsg_num");
		String[] names = new String[ids.length];
		String[] descriptions = new String[ids.length];
		for (int i = 0; i < ids.length; i++)
		{
			int type = i < alarms ? ALARM : i < alarms + tsgs ? TSG : CA;
			Record event = event(ids[i], type);
			names[i] = String.valueOf(event.get(KINDS[type] + "_name"));
			descriptions[i] = String.valueOf(event.get(KINDS[type] + "_description"));
		}
		call.out("event_name", names);
		call.out("event_discription", descriptions);
	}

	/** i_events: the events of each violation, as the SPACE admin client reads its alarms */
	public void i_events(Call call) throws ApplicationException
	{
		violations(call, "viol_id");
	}

	/** i_events2: the events of each violation, as the offline charts read them */
	public void i_events2(Call call) throws ApplicationException
	{
		violations(call, "viol_id");
	}

	/** i_events3: the events of each violation with the channel state and attributes, as the listeners read them */
	public void i_events3(Call call) throws ApplicationException
	{
		violations(call, "val_type_id");
	}

	private static boolean has(Call call, String name)
	{
		try
		{
			call.isHolder(name);
			return true;
		}
		catch (IllegalArgumentException e)
		{
			return false;
		}
	}

	/** The ids of the events of a violation type in the valuations of a channel or CKC, or null if it has none for it. */
	private static int[] valuation(Record record, int valType)
	{
		int[] types = record == null ? null : (int[]) record.get("val_type_id");
		short[] counts = record == null ? null : (short[]) record.get("recnum_val_events");
		int k = 0;
		for (int v = 0; types != null && v < types.length; v++)
		{
			int[] ids = new int[counts[v]];
			for (int j = 0; j < ids.length; j++, k++)
			{
				int[] ca = (int[]) record.get("ca_id");
				int[] tsg = (int[]) record.get("tsg_id");
				ids[j] = ca[k] > 0 ? ca[k] : tsg[k] > 0 ? tsg[k] : ((int[]) record.get("alarm_id"))[k];
			}
			if (types[v] == valType)
			{
				return ids;
			}
		}
		return null;
	}

	/** The value of the record's sequence at the index of the violation type in its valuations, or the default. */
	private static String commentFlag(Record record, int valType)
	{
		int[] types = record == null ? null : (int[]) record.get("val_type_id");
		for (int v = 0; types != null && v < types.length; v++)
		{
			if (types[v] == valType)
			{
				return ((String[]) record.get("viol_comment_flag"))[v];
			}
		}
		return "N";
	}

	/**
	 * Answers the events of the violations (ch_id, ckc_id and the violation type of the given
	 * name, one after the other): per violation the number of its CAs, alarms, TSGs, routing
	 * addresses and display rules, with the events and their CA attributes one after the other.
	 */
	private void violations(Call call, String violName) throws ApplicationException
	{
		int[] chIds = (int[]) call.in("ch_id");
		int[] ckcIds = (int[]) call.in("ckc_id");
		int[] valTypes = (int[]) call.in(violName);
		int n = call.s("viol_count");
		List<List<Record>> found = new ArrayList<List<Record>>();
		for (int t = 0; t <= ALARM; t++)
		{
			found.add(new ArrayList<Record>());
		}
		short[][] counts = new short[ALARM + 1][n];
		short[] routingNum = new short[n];
		short[] displayRuleNum = new short[n];
		short[] displayMode = new short[n];
		short[] attrCount = new short[n];
		String[] commentFlags = new String[n];
		String[] states = new String[n];
		List<String> routing = new ArrayList<String>();
		List<Integer> chartTypes = new ArrayList<Integer>();
		List<Integer> displayRules = new ArrayList<Integer>();
		List<String> attrNames = new ArrayList<String>();
		List<String> attrValues = new ArrayList<String>();
		for (int i = 0; i < n; i++)
		{
			Record channel = server.channels.channels.get(chIds[i]);
			Record ckc = server.channels.ckcs.get(ckcIds[i]);
			Record source = ckc != null && ckc.id("ch_id") == chIds[i] && !"Y".equals(ckc.get("inherit_valuations")) ? ckc : channel;
			int[] ids = valuation(source, valTypes[i]);
			if (ids == null && source == null)
			{
				ids = valuations.get(chIds[i] + "." + ckcIds[i] + "." + valTypes[i]);
				ids = ids != null ? ids : valuations.get(chIds[i] + ".0." + valTypes[i]);
				if (ids == null && valuations.subMap(chIds[i] + ".", chIds[i] + "/").isEmpty())
				{
					throw SpaceAdminStandIn.error("no channel " + chIds[i]);
				}
			}
			commentFlags[i] = commentFlag(source, valTypes[i]);
			for (int type = CA; type <= ALARM; type++)
			{
				for (int id = 0; ids != null && id < ids.length; id++)
				{
					Record event = events.get(ids[id]);
					if (event != null && event.id("event_type") == type)
					{
						found.get(type).add(event);
						counts[type][i]++;
					}
				}
			}
			displayMode[i] = channel == null ? 0 : ((Number) channel.get("tsg_display_mode")).shortValue();
			states[i] = channel == null ? "" : String.valueOf(channel.get("ch_state"));
			if (channel != null)
			{
				String[] addresses = (String[]) channel.get("routing_address");
				int[] charts = (int[]) channel.get("chart_type_id");
				int[] rules = (int[]) channel.get("display_rule");
				routingNum[i] = (short) addresses.length;
				routing.addAll(java.util.Arrays.asList(addresses));
				displayRuleNum[i] = (short) charts.length;
				for (int r = 0; r < charts.length; r++)
				{
					chartTypes.add(charts[r]);
					displayRules.add(rules[r]);
				}
			}
			attrNames.add("PARAMETER_NAME");
			attrValues.add(channel == null ? "" : String.valueOf(channel.get("parameter_name")));
			attrCount[i] = 1;
		}
		List<String> caAttributes = new ArrayList<String>();
		short[] caAttrNum = new short[found.get(CA).size()];
		for (int c = 0; c < caAttrNum.length; c++)
		{
			String[] attributes = (String[]) found.get(CA).get(c).get("ca_attribute");
			caAttrNum[c] = (short) attributes.length;
			caAttributes.addAll(java.util.Arrays.asList(attributes));
		}
		call.out(has(call, "corr_action_num") ? "corr_action_num" : "ca_num", counts[CA]);
		call.out("alarm_num", counts[ALARM]);
		call.out("tsg_num", counts[TSG]);
		call.out("val_ca_num", found.get(CA).size());
		call.out("val_tsg_num", found.get(TSG).size());
		call.out("val_alarm_num", found.get(ALARM).size());
		call.out(has(call, "ca_attr_tot_num") ? "ca_attr_tot_num" : has(call, "attribut_num") ? "attribut_num" : "ca_num", caAttributes.size());
		call.out("routing_num", routingNum);
		call.out("display_rule_num", displayRuleNum);
		call.out("val_routing_num", routing.size());
		call.out("val_display_rule_num", chartTypes.size());
		call.out("routing_address", routing.toArray(new String[0]));
		call.out("chart_type_id", ints(chartTypes));
		call.out("display_rule", ints(displayRules));
		call.out("ca_attr_num", caAttrNum);
		call.out("ca_attribute", caAttributes.toArray(new String[0]));
		if (has(call, "comment_req_flag"))
		{
			call.out("comment_req_flag", commentFlags);
			call.out("tsg_display_mode", displayMode);
		}
		if (has(call, "ch_state"))
		{
			call.out("ch_state", states);
			call.out("smp_attr_val_count", attrCount);
			call.out("attr_cnt", attrNames.size());
			call.out("attr_name", attrNames.toArray(new String[0]));
			call.out("attr_value", attrValues.toArray(new String[0]));
		}
		for (int type = CA; type <= ALARM; type++)
		{
			fill(call, KINDS[type], found.get(type));
		}
		List<Record> tsgs = found.get(TSG);
		call.out("flowchart_filename", strings(tsgs, "flowchart_filename", "flowchart_filename"));
		call.out("flowchart_appl", strings(tsgs, "flowchart_appl", "flowchart_appl"));
	}

	/** Fills the sequences of the events of one type, one element an event. */
	private static void fill(Call call, String kind, List<Record> events)
	{
		for (String field : new String[] {"id", "created", "updated"})
		{
			int[] values = new int[events.size()];
			for (int e = 0; e < values.length; e++)
			{
				values[e] = events.get(e).id(field);
			}
			call.out(kind + "_" + field, values);
		}
		for (String field : TEXTS)
		{
			if (has(call, kind + "_" + field))
			{
				call.out(kind + "_" + field, strings(events, kind + "_" + field, field));
			}
		}
	}

	/** The values of the records under the key, or else under the other key; none is "". */
	private static String[] strings(List<Record> records, String key, String other)
	{
		String[] values = new String[records.size()];
		for (int r = 0; r < values.length; r++)
		{
			Object value = records.get(r).containsKey(key) ? records.get(r).get(key) : records.get(r).get(other);
			values[r] = value == null ? "" : value.toString();
		}
		return values;
	}

	private static int[] ints(List<Integer> values)
	{
		int[] result = new int[values.size()];
		for (int i = 0; i < result.length; i++)
		{
			result[i] = values.get(i);
		}
		return result;
	}
}
