/*
 * Stand-in for the SPACE admin server of the suite (com.talriro.server.space.offline, wrapped by
 * com.talriro.space.servers.SpaceAdminServer), which is not part of this project. It serves what a
 * program's start calls first: the server settings, versions, channel states and custom fields
 * (from the settings file it is started with), the data sources, event folders and sample tags,
 * the navigator's hierarchy of LDS, folders, channels and CKCs (LdsArea, ChannelArea) and the
 * events of the event folders and violations (EventArea) and the search definitions of the LDS
 * (SearchArea) and the samples of the CKCs (SampleArea), the matching definitions of the LDS
 * (MatchArea), the calculated parameters of the LDS folders, whose formulas it asks the statcalc
 * server for (CalcParamArea), the MPC definitions with their groups (MpcArea), the spec channels
 * (SpecArea), the LDS exclude lists and CKC candidates (ExcludeArea), the paths and channel
 * information, revisions and bookmarks of the objects (PathArea, RevisionArea, BookmarkArea), the
 * samples that the queries select (QueryArea), the mail templates
 * and the reference of the notification server, which
 * it keeps in memory as the settings file gives them and the clients write them, and what the
 * online server adds to the samples and the online monitors read (OnlineArea). Every other
 * operation of the interface answers NO_IMPLEMENT.
 */
package com.talriro.stubs.offline;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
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
import org.omg.CORBA.StringHolder;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.longlong_sequenceHolder;
import com.talriro.caps.types.octet_sequence_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.jfc.utility.styles.PointStyle;
import com.talriro.server.space.offline.functionsOperations;
import com.talriro.server.space.offline.functionsPOATie;
import com.talriro.space.servers.SpaceServer;
import com.talriro.stubs.StandInServer;
import com.talriro.stubs.db.Rows;
import com.talriro.utility.Utilities;

/**
 * The SPACE admin server stand-in, also serving as the alternative and history server. Its
 * settings file holds:
 * 
 * <pre>
 * setting.NAME=VALUE                                  server settings
 * version.MODULE=VERSION                              module versions (e.g. version.SPACE)
 * chstate.STATE=ACTION_ID,...                         disabled actions of a channel state (0: default state)
 * datasource.ID=NAME;DESCRIPTION;DIVISION_ID;OWNER    data sources
 * eventfolder.ID=NAME;DESCRIPTION;DIVISION_ID;OWNER   event folders
 * customfield.OBJECT_TYPE.SEQ=NAME;TYPE;CHOICE,...    custom fields of an object type (choices of type 2 only)
 * event.TYPE.ID=FOLDER_ID;DIVISION_ID;OWNER;NAME;DESCRIPTION;TEXT;EXTRA   events (see EventArea)
 * valuation.CH_ID.CKC_ID.VAL_TYPE_ID=EVENT_ID,...     events of a violation of a channel the clients did not write
 * caattribute.SEQ=ATTRIBUTE                           attributes a corrective action may take
 * lds.ID=DS_ID;DIVISION_ID;OWNER;NAME;DESCRIPTION;EXKEY_NAME,...;DATKEY_NAME,...;CHART_DESIGN_ID   LDS with their keys (see LdsArea)
 * template.ID=TYPE;NAME                               mail templates of a type, e.g. VIOLATION (see LdsArea)
 * nfm.ior=IOR                                         reference of the notification server (i_nfm_ior; none: empty)
 * stat_calc_ior_path=FILE                             IOR file of the statcalc server (see CalcParamArea)
 * space_db=URL, space_db_user, space_db_pwd           the database where the objects are written too (see Rows)
 * event_server=HOST:PORT                              the event server that the input API stand-in started with this file posts to
 * </pre>
 * 
 * Started by {@code java com.talriro.stubs.offline.SpaceAdminStandIn SETTINGS_FILE}; it is reached
 * at "corbaloc::localhost:PORT/space/offline/functions" on the ports of
 * {@link SpaceServer#SPACE_OFFLINE}, {@link SpaceServer#SPACE_OFFLINE_ALT} and
 * {@link SpaceServer#SPACE_HISTORY}.
 */
public class SpaceAdminStandIn implements InvocationHandler
{
	private static Logger log4j = Logger.getLogger(SpaceAdminStandIn.class);

	private static final short FUNCTION_FLAG_INSERT = 0;

	/** A data source or event folder. */
	private static final class Folder
	{
		int id;
		int division;
		String owner;
		String name;
		String description;
		String author;
		int created;
		int updated;
		String updatedBy;
	}

	/** A sample tag as it was written. */
	private static final class Tag
	{
		int id;
		String name;
		String description;
		String effects;
		String type;
		String comment;
		byte[] icon;
		byte[] pointDeco;
		int division;
		String owner;
		String author;
		int created;
		int updated;
		String updatedBy;
		Set<Long> samples = new TreeSet<Long>();
	}

	private final TreeMap<String, String> settings = new TreeMap<String, String>();
	private final TreeMap<String, String> versions = new TreeMap<String, String>();
	private final TreeMap<String, short[]> channelStates = new TreeMap<String, short[]>();
	private final TreeMap<Integer, Folder> dataSources = new TreeMap<Integer, Folder>();
	private final TreeMap<Integer, Folder> eventFolders = new TreeMap<Integer, Folder>();
	private final TreeMap<Integer, Tag> tags = new TreeMap<Integer, Tag>();
	private final TreeMap<String, String[]> customFields = new TreeMap<String, String[]>();
	private String nfmIor = "";
	/** the tables of the database where the areas write what the clients write (setting space_db) */
	final Rows db;
	final LdsArea lds = new LdsArea(this);
	final ChannelArea channels = new ChannelArea(this);
	final EventArea events = new EventArea(this);
	final SearchArea searches = new SearchArea(this);
	/** the samples of the CKCs, which the input API stand-in of the same process hands on */
	public final SampleArea samples = new SampleArea(this);
	final ConditionArea conditions = new ConditionArea(this);
	final MatchArea matches = new MatchArea(this);
	final PathArea paths = new PathArea(this);
	final RevisionArea revisions = new RevisionArea(this);
	final BookmarkArea bookmarks = new BookmarkArea(this);
	final CalcParamArea calcParams = new CalcParamArea(this);
	final MpcArea mpcs = new MpcArea(this);
	final SpecArea specs = new SpecArea(this);
	final ExcludeArea excludes = new ExcludeArea(this);
	/** the violations of the samples and the online display of the CKCs, read by the input API stand-in of the same process */
	public final OnlineArea online = new OnlineArea(this);
	final QueryArea queries = new QueryArea(this);

	/**
	 * @param file the settings, versions, channel states, data sources and event folders
	 */
	public SpaceAdminStandIn(Properties file)
	{
		db = Rows.of(file);
		events.load(file);
		lds.load(file);
		calcParams.load(file);
		for (String key : new TreeSet<String>(file.stringPropertyNames()))
		{
			String value = file.getProperty(key).trim();
			String name = key.substring(key.indexOf('.') + 1);
			if (key.startsWith("setting."))
			{
				settings.put(name, value);
			}
			else if (key.startsWith("version."))
			{
				versions.put(name, value);
			}
			else if (key.startsWith("chstate."))
			{
				String[] ids = value.length() == 0 ? new String[0] : value.split(",");
				short[] actions = new short[ids.length];
				for (int i = 0; i < ids.length; i++)
				{
					actions[i] = Short.parseShort(ids[i].trim());
				}
				channelStates.put(name, actions);
				Map<String, Object> state = Rows.with(new Record(), "ch_state", name, "ch_disabled_action", actions);
				db.save("T_CH_AVAIL_STATES", state, "CH_STATE");
				db.saveRows("T_CH_STATE_EFFECT", state, "ch_disabled_action", "CH_STATE");
			}
			else if (key.equals("nfm.ior"))
			{
				nfmIor = value;
			}
			else if (key.startsWith("customfield."))
			{
				customFields.put(name, (value + ";;").split(";", -1));
				db.save("T_OBJECT_FIELDS", Rows.with(new Record(), "cf_name", customFields.get(name)[0], "object_type", name.split("\\.")[0],
						"cf_seq_num", name.split("\\.")[1]), "CF_NAME", "OBJECT_TYPE");
			}
			else if (key.startsWith("datasource.") || key.startsWith("eventfolder."))
			{
				String[] fields = (value + ";;;").split(";", -1);
				Folder folder = new Folder();
				folder.id = Integer.parseInt(name);
				folder.name = fields[0];
				folder.description = fields[1];
				folder.division = fields[2].length() == 0 ? -1 : Integer.parseInt(fields[2]);
				folder.owner = fields[3];
				folder.author = fields[3];
				folder.updatedBy = fields[3];
				folder.created = now();
				folder.updated = folder.created;
				(key.startsWith("datasource.") ? dataSources : eventFolders).put(folder.id, folder);
				writeDataSource(key.startsWith("datasource.") ? folder : null);
			}
			else if (key.startsWith("tag."))
			{
				// a standard sample tag: ID=NAME;DESCRIPTION;EFFECTS;DIVISION_ID;OWNER
				String[] fields = (value + ";;;;").split(";", -1);
				Tag tag = new Tag();
				tag.id = Integer.parseInt(name);
				tag.name = fields[0];
				tag.description = fields[1];
				tag.effects = fields[2];
				tag.type = "S";
				tag.comment = "NN";
				tag.icon = new byte[0];
				// a plain point style, as the tag editor writes one (an empty blob reads as none)
				tag.pointDeco = Utilities.serializeToByteArrayNoEx(new PointStyle(null));
				tag.division = fields[3].length() == 0 ? -1 : Integer.parseInt(fields[3]);
				tag.owner = fields[4];
				tag.author = fields[4];
				tag.updatedBy = fields[4];
				tag.created = now();
				tag.updated = tag.created;
				tags.put(tag.id, tag);
			}
		}
	}

	private static int now()
	{
		return (int) (System.currentTimeMillis() / 1000);
	}

	/** The record of the id, or the ApplicationException the clients show for an unknown object. */
	static Record get(TreeMap<Integer, Record> records, int id, String kind) throws ApplicationException
	{
		Record record = records.get(id);
		if (record == null)
		{
			throw error("no " + kind + " " + id);
		}
		return record;
	}

	/** The record of the id, if it was last updated at the given time. */
	static Record unchanged(TreeMap<Integer, Record> records, int id, int updated, String kind) throws ApplicationException
	{
		Record record = get(records, id, kind);
		if (record.id("updated") != updated)
		{
			throw error(kind + " " + record.get("name") + " was changed by " + record.get("updated_by"));
		}
		return record;
	}

	/** @return true if the user owns the record or it lies in one of the divisions */
	static boolean visible(Record record, String owner, int[] divisions)
	{
		for (int division : divisions)
		{
			if (record.id("perm_domain_id") == division)
			{
				return true;
			}
		}
		return owner.equals(record.get("owner"));
	}

	/**
	 * Inserts a record under the new id (function flag 0) or updates the record of the id
	 * parameter, if it was not updated since the time of the updated parameter; keeps the values
	 * of the call in it and returns the id and the time of the change.
	 */
	static Record save(TreeMap<Integer, Record> records, Call call, String idName, int newId) throws ApplicationException
	{
		Record record;
		if (call.s("function_flag") == FUNCTION_FLAG_INSERT)
		{
			record = new Record();
			record.put("id", newId);
			record.put("created", now());
			record.put("updated", 0);
			record.put("author", call.str("updated_by"));
			records.put(newId, record);
		}
		else
		{
			record = unchanged(records, call.i(idName), call.i("updated"), idName);
		}
		String author = (String) record.get("author");
		call.store(record);
		record.put("author", author);
		record.put(Signatures.key(idName), record.get("id"));
		record.put("updated", Math.max(now(), record.id("updated") + 1));
		call.out("updated", record.get("updated"));
		if (call.isHolder(idName))
		{
			call.out(idName, record.id());
		}
		return record;
	}

	/** @return a new id of an event, LDS or organizational folder, which share their ids */
	int nextFolderId()
	{
		int last = eventFolders.isEmpty() ? 0 : eventFolders.lastKey();
		return Math.max(last, lds.folders.isEmpty() ? 0 : lds.folders.lastKey()) + 1;
	}

	/** @return true if the id is that of an event folder */
	boolean isEventFolder(int id)
	{
		return eventFolders.containsKey(id);
	}

	/** The data source of the id. */
	void dataSource(int id) throws ApplicationException
	{
		if (!dataSources.containsKey(id))
		{
			throw error("no data source " + id);
		}
	}

	/** @return the name of the data source of the id, empty if there is none */
	String dataSourceName(int id)
	{
		return dataSources.containsKey(id) ? dataSources.get(id).name : "";
	}

	static ApplicationException error(String text)
	{
		return new ApplicationException((short) -1, (short) 0, (short) 1, new String[] {"SPACE admin stand-in: " + text});
	}

	/**
	 * Runs an operation of the interface on the method of this class of the same name and
	 * parameters.
	 */
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
	{
		Method own = null;
		Object target = this;
		String[] names = Signatures.of(method.getName());
		for (Object area : new Object[] {this, lds, channels, events, searches, conditions, samples, matches, calcParams, mpcs, specs, excludes, paths, revisions, bookmarks, online, queries})
		{
			try
			{
				own = area.getClass().getMethod(method.getName(), names != null ? new Class<?>[] {Call.class} : method.getParameterTypes());
				target = area;
			}
			catch (NoSuchMethodException e)
			{
				// served by another area or not at all
			}
		}
		if (own == null)
		{
			log4j.warn("not served: " + method.getName());
			throw new NO_IMPLEMENT("SPACE admin stand-in: " + method.getName() + " is not served");
		}
		try
		{
			synchronized (this)
			{
				return own.invoke(target, names != null ? new Object[] {new Call(method.getName(), names, args)} : args);
			}
		}
		catch (InvocationTargetException e)
		{
			throw e.getCause();
		}
	}

	/**
	 * @return true if the channel state of the file (none: the state whose actions hold 0, the
	 *         default state) does not disable the action
	 */
	boolean enables(String state, short action)
	{
		for (String name : channelStates.keySet())
		{
			state = state.length() == 0 && holds(channelStates.get(name), (short) 0) ? name : state;
		}
		return !channelStates.containsKey(state) || !holds(channelStates.get(state), action);
	}

	private static boolean holds(short[] actions, short action)
	{
		for (short held : actions)
		{
			if (held == action)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Calls an operation served by name (its out parameters are new holders) with the values of
	 * the given in parameters (name, value, ...).
	 * 
	 * @return the call, whose holders hold the answer
	 */
	public Call call(String op, Object... values) throws ApplicationException
	{
		Method method = null;
		for (Method candidate : functionsOperations.class.getMethods())
		{
			method = candidate.getName().equals(op) ? candidate : method;
		}
		Class<?>[] types = method.getParameterTypes();
		Object[] args = new Object[types.length];
		Call call = new Call(op, Signatures.of(op), args);
		try
		{
			for (int i = 0; i < types.length; i++)
			{
				args[i] = org.omg.CORBA.portable.Streamable.class.isAssignableFrom(types[i]) ? types[i].getConstructor().newInstance() : null;
			}
			for (int i = 0; i < values.length; i += 2)
			{
				if (call.isHolder((String) values[i]))
				{
					call.out((String) values[i], values[i + 1]);
				}
				else
				{
					args[java.util.Arrays.asList(Signatures.of(op)).indexOf(values[i])] = values[i + 1];
				}
			}
			invoke(null, method, args);
		}
		catch (ApplicationException e)
		{
			throw e;
		}
		catch (Throwable e)
		{
			throw new IllegalStateException(op, e);
		}
		return call;
	}

	/** i_server_settings: the settings of the file */
	public void i_server_settings(IntHolder attr_cnt, string_sequenceHolder attr_name, string_sequenceHolder attr_value)
	{
		attr_cnt.value = settings.size();
		attr_name.value = settings.keySet().toArray(new String[0]);
		attr_value.value = settings.values().toArray(new String[0]);
	}

	/** i_nfm_ior: the reference of the notification server that the settings file gives, empty if none */
	public void i_nfm_ior(StringHolder ior)
	{
		ior.value = nfmIor;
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

	/** i_ch_state_effect: the channel states of the file with their disabled actions, one after the other */
	public void i_ch_state_effect(ShortHolder ch_state_count, ShortHolder dis_act_count, string_sequenceHolder ch_state,
			short_sequenceHolder dis_act_per_state, short_sequenceHolder ch_disabled_action)
	{
		ch_state_count.value = (short) channelStates.size();
		ch_state.value = channelStates.keySet().toArray(new String[0]);
		dis_act_per_state.value = new short[channelStates.size()];
		List<Short> actions = new ArrayList<Short>();
		int i = 0;
		for (short[] stateActions : channelStates.values())
		{
			dis_act_per_state.value[i++] = (short) stateActions.length;
			for (short action : stateActions)
			{
				actions.add(action);
			}
		}
		dis_act_count.value = (short) actions.size();
		ch_disabled_action.value = new short[actions.size()];
		for (i = 0; i < actions.size(); i++)
		{
			ch_disabled_action.value[i] = actions.get(i);
		}
	}

	/** i_custom_fields: the custom fields of an object type in the file, their choices one after the other */
	public void i_custom_fields(short object_type, ShortHolder cf_num, ShortHolder cf_choice_num_tot,
			short_sequenceHolder cf_seq_num, string_sequenceHolder cf_name, short_sequenceHolder cf_type,
			short_sequenceHolder cf_choice_num, string_sequenceHolder cf_choice)
	{
		List<String[]> fields = new ArrayList<String[]>();
		List<Short> seqNums = new ArrayList<Short>();
		List<String> choices = new ArrayList<String>();
		for (String key : customFields.keySet())
		{
			String[] type = key.split("\\.");
			if (Short.parseShort(type[0]) == object_type)
			{
				fields.add(customFields.get(key));
				seqNums.add(Short.valueOf(type[1]));
			}
		}
		int n = fields.size();
		cf_num.value = (short) n;
		cf_seq_num.value = new short[n];
		cf_name.value = new String[n];
		cf_type.value = new short[n];
		cf_choice_num.value = new short[n];
		for (int i = 0; i < n; i++)
		{
			String[] field = fields.get(i);
			cf_seq_num.value[i] = seqNums.get(i);
			cf_name.value[i] = field[0];
			cf_type.value[i] = Short.parseShort(field[1].trim());
			String[] fieldChoices = field[2].length() == 0 ? new String[0] : field[2].split(",");
			cf_choice_num.value[i] = (short) fieldChoices.length;
			choices.addAll(java.util.Arrays.asList(fieldChoices));
		}
		cf_choice_num_tot.value = (short) choices.size();
		cf_choice.value = choices.toArray(new String[0]);
	}

	/**
	 * The folders that the user owns or that lie in one of the given divisions.
	 */
	private static List<Folder> visible(TreeMap<Integer, Folder> folders, String inp_owner, int[] inp_perm_domain_id)
	{
		List<Folder> result = new ArrayList<Folder>();
		for (Folder folder : folders.values())
		{
			boolean inDivision = false;
			for (int division : inp_perm_domain_id)
			{
				inDivision |= folder.division == division;
			}
			if (inDivision || folder.owner.equals(inp_owner))
			{
				result.add(folder);
			}
		}
		return result;
	}

	private static void folders(List<Folder> folders, ShortHolder num, long_sequenceHolder id,
			long_sequenceHolder perm_domain_id, string_sequenceHolder owner, string_sequenceHolder name,
			string_sequenceHolder description, string_sequenceHolder author, long_sequenceHolder created,
			long_sequenceHolder updated, string_sequenceHolder updated_by)
	{
		int n = folders.size();
		num.value = (short) n;
		id.value = new int[n];
		perm_domain_id.value = new int[n];
		owner.value = new String[n];
		name.value = new String[n];
		description.value = new String[n];
		author.value = new String[n];
		created.value = new int[n];
		updated.value = new int[n];
		updated_by.value = new String[n];
		for (int i = 0; i < n; i++)
		{
			Folder folder = folders.get(i);
			id.value[i] = folder.id;
			perm_domain_id.value[i] = folder.division;
			owner.value[i] = folder.owner;
			name.value[i] = folder.name;
			description.value[i] = folder.description;
			author.value[i] = folder.author;
			created.value[i] = folder.created;
			updated.value[i] = folder.updated;
			updated_by.value[i] = folder.updatedBy;
		}
	}

	/**
	 * The folder of the id that was last updated at the given time.
	 */
	private static Folder unchanged(TreeMap<Integer, Folder> folders, int id, int updated) throws ApplicationException
	{
		Folder folder = folders.get(id);
		if (folder == null)
		{
			throw error("no folder " + id);
		}
		if (folder.updated != updated)
		{
			throw error(folder.name + " was changed by " + folder.updatedBy);
		}
		return folder;
	}

	/**
	 * Inserts a folder (function flag 0) or updates it, if it was not updated since the given
	 * time; returns its id and the time of the change.
	 */
	private static void save(TreeMap<Integer, Folder> folders, int newId, short function_flag, IntHolder id, int perm_domain_id,
			String owner, String name, String description, String author, IntHolder updated, String updated_by)
			throws ApplicationException
	{
		Folder folder;
		if (function_flag == FUNCTION_FLAG_INSERT)
		{
			folder = new Folder();
			folder.id = newId;
			folder.created = now();
			folders.put(folder.id, folder);
		}
		else
		{
			folder = unchanged(folders, id.value, updated.value);
		}
		folder.division = perm_domain_id;
		folder.owner = owner;
		folder.name = name;
		folder.description = description;
		folder.author = author;
		folder.updatedBy = updated_by;
		folder.updated = Math.max(now(), folder.updated + 1);
		id.value = folder.id;
		updated.value = folder.updated;
	}

	/** w_dss_gch: the data sources the user may read */
	public void w_dss_gch(String inp_owner, short perm_num, ShortHolder ds_num, int[] inp_perm_domain_id,
			long_sequenceHolder ds_id, long_sequenceHolder perm_domain_id, string_sequenceHolder owner,
			string_sequenceHolder ds_name, string_sequenceHolder ds_description, string_sequenceHolder author,
			long_sequenceHolder created, long_sequenceHolder updated, string_sequenceHolder updated_by)
	{
		folders(visible(dataSources, inp_owner, inp_perm_domain_id), ds_num, ds_id, perm_domain_id, owner, ds_name,
				ds_description, author, created, updated, updated_by);
	}

	/** w_evfos_gch: the event folders the user may read */
	public void w_evfos_gch(String inp_owner, short perm_num, ShortHolder recnum_folder, int[] inp_perm_domain_id,
			long_sequenceHolder folder_id, long_sequenceHolder perm_domain_id, string_sequenceHolder owner,
			string_sequenceHolder folder_name, string_sequenceHolder folder_description, string_sequenceHolder author,
			long_sequenceHolder created, long_sequenceHolder updated, string_sequenceHolder updated_by)
	{
		folders(visible(eventFolders, inp_owner, inp_perm_domain_id), recnum_folder, folder_id, perm_domain_id, owner,
				folder_name, folder_description, author, created, updated, updated_by);
	}

	/** w_ds_sdt: inserts or updates a data source */
	public void w_ds_sdt(short function_flag, IntHolder ds_id, int perm_domain_id, String owner, String ds_name,
			String ds_description, String author, IntHolder updated, String updated_by) throws ApplicationException
	{
		save(dataSources, dataSources.isEmpty() ? 1 : dataSources.lastKey() + 1, function_flag, ds_id, perm_domain_id, owner, ds_name, ds_description, author, updated, updated_by);
		writeDataSource(dataSources.get(ds_id.value));
	}

	/** Writes the id and name of a data source (if not null) into the database. */
	private void writeDataSource(Folder dataSource)
	{
		if (dataSource != null)
		{
			db.save("T_DATA_SOURCE", Rows.with(new Record(), "ds_id", dataSource.id, "ds_name", dataSource.name), "DS_ID");
		}
	}

	/** w_ds_del: deletes a data source that holds no LDS; else names its first LDS and keeps it */
	public void w_ds_del(int ds_id, int inp_updated, ShortHolder exist_flag, IntHolder lds_id_, StringHolder lds_name_,
			StringHolder lds_description_) throws ApplicationException
	{
		unchanged(dataSources, ds_id, inp_updated);
		exist_flag.value = 0;
		lds_name_.value = "";
		lds_description_.value = "";
		for (Record record : lds.lds.values())
		{
			if (record.id("ds_id") == ds_id && exist_flag.value == 0)
			{
				exist_flag.value = 1;
				lds_id_.value = record.id();
				lds_name_.value = record.get("lds_name").toString();
				lds_description_.value = record.get("lds_description").toString();
			}
		}
		if (exist_flag.value == 0)
		{
			dataSources.remove(ds_id);
			db.delete("T_DATA_SOURCE", Rows.with(new Record(), "ds_id", ds_id), "DS_ID");
		}
	}

	/** w_evfo_sdt: inserts or updates an event folder */
	public void w_evfo_sdt(short function_flag, IntHolder folder_id, int perm_domain_id, String owner,
			String folder_name, String folder_description, String author, IntHolder updated, String updated_by)
			throws ApplicationException
	{
		save(eventFolders, nextFolderId(), function_flag, folder_id, perm_domain_id, owner, folder_name, folder_description, author,
				updated, updated_by);
	}

	/** w_evfo_del: deletes an event folder, or an LDS or organizational folder with its channels */
	public void w_evfo_del(int folder_id, int updated) throws ApplicationException
	{
		if (eventFolders.containsKey(folder_id))
		{
			eventFolders.remove(unchanged(eventFolders, folder_id, updated).id);
		}
		else
		{
			lds.deleteFolder(unchanged(lds.folders, folder_id, updated, "folder").id());
		}
	}

	/**
	 * w_tag_sdt: inserts a sample tag (function flag 0) or updates it, if it was not updated since
	 * the given time; returns its id and the time of the change.
	 */
	public void w_tag_sdt(short function_flag, IntHolder dt_id, String dt_name, String dt_description, String dt_effects,
			String dt_type, String dt_comment, byte[] dt_iconBlob, byte[] dt_pointDeco, int perm_domain_id, String owner,
			IntHolder updated, String updated_by) throws ApplicationException
	{
		Tag tag;
		if (function_flag == FUNCTION_FLAG_INSERT)
		{
			tag = new Tag();
			tag.id = tags.isEmpty() ? 1 : tags.lastKey() + 1;
			tag.author = updated_by;
			tag.created = now();
			tags.put(tag.id, tag);
		}
		else
		{
			tag = tags.get(dt_id.value);
			if (tag == null)
			{
				throw error("no sample tag " + dt_id.value);
			}
			if (tag.updated != updated.value)
			{
				throw error("sample tag " + tag.id + " was changed by " + tag.updatedBy);
			}
		}
		tag.name = dt_name;
		tag.description = dt_description;
		tag.effects = dt_effects;
		tag.type = dt_type;
		tag.comment = dt_comment;
		tag.icon = dt_iconBlob;
		tag.pointDeco = dt_pointDeco;
		tag.division = perm_domain_id;
		tag.owner = owner;
		tag.updatedBy = updated_by;
		tag.updated = Math.max(now(), tag.updated + 1);
		dt_id.value = tag.id;
		updated.value = tag.updated;
	}

	/** w_tag_gch: all sample tags */
	public void w_tag_gch(IntHolder tags_num, long_sequenceHolder tagId, string_sequenceHolder name,
			string_sequenceHolder description, string_sequenceHolder effects, string_sequenceHolder type,
			string_sequenceHolder commentReq, octet_sequence_sequenceHolder iconBlob,
			octet_sequence_sequenceHolder pointDecoBlob, long_sequenceHolder permDomainId, string_sequenceHolder owner,
			string_sequenceHolder author, long_sequenceHolder created, long_sequenceHolder updated,
			string_sequenceHolder updatedBy)
	{
		int n = tags.size();
		tags_num.value = n;
		tagId.value = new int[n];
		name.value = new String[n];
		description.value = new String[n];
		effects.value = new String[n];
		type.value = new String[n];
		commentReq.value = new String[n];
		iconBlob.value = new byte[n][];
		pointDecoBlob.value = new byte[n][];
		permDomainId.value = new int[n];
		owner.value = new String[n];
		author.value = new String[n];
		created.value = new int[n];
		updated.value = new int[n];
		updatedBy.value = new String[n];
		int i = 0;
		for (Tag tag : tags.values())
		{
			tagId.value[i] = tag.id;
			name.value[i] = tag.name;
			description.value[i] = tag.description;
			effects.value[i] = tag.effects;
			type.value[i] = tag.type;
			commentReq.value[i] = tag.comment;
			iconBlob.value[i] = tag.icon;
			pointDecoBlob.value[i] = tag.pointDeco;
			permDomainId.value[i] = tag.division;
			owner.value[i] = tag.owner;
			author.value[i] = tag.author;
			created.value[i] = tag.created;
			updated.value[i] = tag.updated;
			updatedBy.value[i] = tag.updatedBy;
			i++;
		}
	}

	/**
	 * w_tag_del: deletes a sample tag that is assigned to no sample; else returns the samples it
	 * is assigned to and keeps it.
	 */
	public void w_tag_del(int tag_id, int inp_updated, ShortHolder sample_num, ShortHolder ca_num,
			longlong_sequenceHolder sample_id, long_sequenceHolder ca_id) throws ApplicationException
	{
		Tag tag = tags.get(tag_id);
		if (tag == null)
		{
			throw error("no sample tag " + tag_id);
		}
		sample_num.value = (short) tag.samples.size();
		sample_id.value = new long[tag.samples.size()];
		int i = 0;
		for (Long sample : tag.samples)
		{
			sample_id.value[i++] = sample;
		}
		ca_num.value = 0;
		ca_id.value = new int[0];
		if (tag.samples.isEmpty())
		{
			tags.remove(tag_id);
		}
	}

	/** w_tag_assign: assigns sample tags to a sample and takes others from it */
	public void w_tag_assign(long sample_id, int tag_assigned_num, int tag_deleted_num, String tag_comment, String author,
			int[] tag_id_assigned, int[] tag_id_deleted) throws ApplicationException
	{
		for (int i = 0; i < tag_assigned_num; i++)
		{
			Tag tag = tags.get(tag_id_assigned[i]);
			if (tag == null)
			{
				throw error("no sample tag " + tag_id_assigned[i]);
			}
			tag.samples.add(sample_id);
			db.save("T_EXT_SAMPLES_TAG", Rows.with(new Record(), "sample_id", sample_id, "tag_id", tag.id), "SAMPLE_ID", "TAG_ID");
		}
		for (int i = 0; i < tag_deleted_num; i++)
		{
			Tag tag = tags.get(tag_id_deleted[i]);
			if (tag != null)
			{
				tag.samples.remove(sample_id);
			}
			db.delete("T_EXT_SAMPLES_TAG", Rows.with(new Record(), "sample_id", sample_id, "tag_id", tag_id_deleted[i]), "SAMPLE_ID", "TAG_ID");
		}
		revisions.add(RevisionArea.TYPE_SAMPLE, sample_id, 0, now(), author, tag_comment, new short[] {6}, true);
	}

	/**
	 * Answers the sample tags assigned to the samples of a sample read: their number per sample
	 * (smp_tag_count), their ids and times of change one sample after the other, and their total.
	 */
	void tagsOf(Call call, List<Record> samples)
	{
		int[] count = new int[samples.size()];
		List<Integer> ids = new ArrayList<Integer>();
		List<Integer> updated = new ArrayList<Integer>();
		for (int i = 0; i < count.length; i++)
		{
			for (Tag tag : tags.values())
			{
				if (tag.samples.contains(((Number) samples.get(i).get("sample_id")).longValue()))
				{
					count[i]++;
					ids.add(tag.id);
					updated.add(tag.updated);
				}
			}
		}
		call.out("smp_tag_count", count);
		call.out("tag_id", ids.stream().mapToInt(Integer::intValue).toArray());
		call.out("tag_updated", updated.stream().mapToInt(Integer::intValue).toArray());
		call.out("tag_num", ids.size());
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
	 * @param args the settings file
	 * @throws Exception the settings file can't be read or the server can't be published
	 */
	public static void main(String[] args) throws Exception
	{
		if (args.length < 1)
		{
			System.err.println("usage: SpaceAdminStandIn SETTINGS_FILE");
			System.exit(1);
		}
		Properties file = new Properties();
		try (InputStream in = new FileInputStream(args[0]))
		{
			file.load(in);
		}
		StandInServer.publish("space/offline", new SpaceAdminStandIn(file).servant(), SpaceServer.SPACE_OFFLINE.getDefaultPort(),
				SpaceServer.SPACE_OFFLINE_ALT.getDefaultPort(), SpaceServer.SPACE_HISTORY.getDefaultPort()).run();
	}
}
