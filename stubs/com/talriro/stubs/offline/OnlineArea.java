/*
 * Part of the stand-in for the SPACE admin server of the suite (see SpaceAdminStandIn): what the
 * online server adds to the samples that the input API stand-in hands on (the violations of the
 * SPC rules, evaluated with the rule code of the charts) and what the online monitor reads: the
 * channel information (i_ch_info2), the handling of the violations (i_viol_ca) and the online
 * display events (w_guidis, w_mpc_begin, w_mpc_end) that the input API stand-in posts.
 */
package com.talriro.stubs.offline;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.BiConsumer;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.chart.base.IDataRow;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.filter.WEDataSource;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.chart.spc.sample.SpcDataSource;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.space.common.SpaceChart;
import com.talriro.space.common.ValuationConstants;
import com.talriro.space.core.LimitResolver;
import com.talriro.space.core.SpaceProperties;
import com.talriro.space.data.DataChartSetup;
import com.talriro.space.data.StateAction;

/**
 * The violations of the samples of the CKCs and the online display of the CKCs.
 */
public class OnlineArea
{
	/** the number of samples of a chart where neither CKC, channel nor LDS give one (that of a new LDS in the navigator) */
	private static final int CHART_SAMPLES = 20;
	/** the names of w_guidis that the samples keep under other names */
	private static final Map<String, String> SAMPLE_NAMES = new HashMap<String, String>();

	static
	{
		String[] names = {"raw_value_flag", "rv_store_flag", "ext_mv_lal", "mv_lal", "ext_mv_ual", "mv_ual", "ext_raw_lal", "raw_lal",
				"ext_raw_ual", "raw_ual", "ext_sigma_lal", "sigma_lal", "ext_sigma_ual", "sigma_ual", "ext_range_lal", "range_lal",
				"ext_range_ual", "range_ual", "ewma_mv_lcl", "ext_ewma_mv_lcl", "ewma_mv_center", "ext_ewma_mv_center", "ewma_mv_ucl",
				"ext_ewma_mv_ucl", "ma_mv_lcl", "ext_ma_mv_lcl", "ma_mv_center", "ext_ma_mv_center", "ma_mv_ucl", "ext_ma_mv_ucl",
				"ms_mv_lcl", "ext_ms_mv_lcl", "ms_mv_center", "ext_ms_mv_center", "ms_mv_ucl", "ext_ms_mv_ucl"};
		for (int i = 0; i < names.length; i += 2)
		{
			SAMPLE_NAMES.put(names[i], names[i + 1]);
		}
	}

	private final SpaceAdminStandIn server;

	/**
	 * Posts an event of the online server (its id and the arguments of the operation that takes
	 * it) to the event server; set by the input API stand-in that holds this stand-in.
	 */
	public BiConsumer<String, Object[]> poster = (event, args) -> {
	};

	OnlineArea(SpaceAdminStandIn server)
	{
		this.server = server;
	}

	/**
	 * i_viol_ca: the corrective action selected for the violation of each sample (-1: none) and
	 * its violation comment with its date and flag
	 */
	public void i_viol_ca(Call call) throws ApplicationException
	{
		long[] sampleIds = (long[]) call.in("sample_id");
		int n = call.s("num_samples");
		int[] caIds = new int[n];
		String[] comments = new String[n];
		int[] dates = new int[n];
		String[] flags = new String[n];
		for (int i = 0; i < n; i++)
		{
			Record hit = hit(sampleIds[i], ((int[]) call.in("ch_id"))[i], ((int[]) call.in("ckc_id"))[i]);
			caIds[i] = hit.get("ca_id_selected") instanceof Number ? hit.id("ca_id_selected") : -1;
			comments[i] = hit.get("viol_comment") == null ? "" : hit.get("viol_comment").toString();
			dates[i] = hit.get("viol_comment_date") instanceof Number ? hit.id("viol_comment_date") : 0;
			flags[i] = hit.get("viol_comment_flag").toString();
		}
		call.out("ca_id_selected", caIds);
		call.out("viol_comment", comments);
		call.out("viol_comment_date", dates);
		call.out("viol_comment_flag", flags);
	}

	/** The sample as it hit the CKC, or the ApplicationException for one that did not. */
	private Record hit(long sampleId, int chId, int ckcId) throws ApplicationException
	{
		for (Record hit : server.samples.hits)
		{
			if (((Number) hit.get("sample_id")).longValue() == sampleId && hit.id("ch_id") == chId && hit.id("ckc_id") == ckcId)
			{
				return hit;
			}
		}
		throw SpaceAdminStandIn.error("no sample " + sampleId + " in CKC " + chId + "/" + ckcId);
	}

	/** @return the CKC, or the channel if the CKC takes the values of the flag from it, or the LDS if the channel does */
	private Record source(Record ckc, String inheritFlag)
	{
		Record channel = server.channels.channels.get(ckc.id("ch_id"));
		if (!"Y".equals(ckc.get(inheritFlag)))
		{
			return ckc;
		}
		return "Y".equals(channel.get(inheritFlag)) ? server.lds.lds.get(channel.id("lds_id")) : channel;
	}

	/** @return true if the channel's state (none: the default state) does not disable the action */
	private boolean enables(Record channel, StateAction action)
	{
		Object state = channel.get("ch_state");
		return server.enables(state == null ? "" : state.toString(), (short) action.getId());
	}

	/**
	 * Posts the online display of the CKC hits of a request (sample id, channel id and CKC id each)
	 * whose channels' states show online charts: the hits that are charts of an MPC definition
	 * (see mpc) as one MPC (SpaceMPCBegin, their SpaceOnlineDisplay, SpaceMPCEnd), each other one
	 * alone (SpaceOnlineDisplay).
	 */
	public void display(List<long[]> hits) throws ApplicationException
	{
		List<Object[]> events = new ArrayList<Object[]>();
		synchronized (server)
		{
			List<long[]> shown = new ArrayList<long[]>();
			for (long[] hit : hits)
			{
				if (enables(server.channels.channels.get((int) hit[1]), StateAction.SHOW_ONLINE_CHARTS))
				{
					shown.add(hit);
				}
			}
			for (Record mpc : server.mpcs.mpcs.values())
			{
				List<long[]> charts = mpc(mpc, shown);
				if (charts.size() < 2)
				{
					continue;
				}
				Map<String, Object> values = new HashMap<String, Object>(mpc);
				List<Object> sampleIds = new ArrayList<Object>();
				List<Object> chIds = new ArrayList<Object>();
				List<Object> ckcIds = new ArrayList<Object>();
				List<Object> rules = new ArrayList<Object>();
				for (long[] chart : charts)
				{
					sampleIds.add(chart[0]);
					chIds.add(chart[1]);
					ckcIds.add(chart[2]);
					int parameter = Arrays.asList((String[]) mpc.get("parameter_name")).indexOf(
							server.channels.channels.get((int) chart[1]).get("parameter_name"));
					rules.add(((short[]) mpc.get("mpc_display_rule"))[parameter]);
				}
				String[] routing = (String[]) mpc.get("routing_address");
				String[] viewOnly = new String[routing == null ? 0 : routing.length];
				Arrays.fill(viewOnly, "N");
				values.put("params_num", charts.size());
				values.put("chart_num", charts.size());
				values.put("mpc_axis_blob", mpc.get("mpc_xaxis_blob"));
				values.put("sort_align_num", mpc.get("mpc_sort_align_num"));
				values.put("sample_id", sampleIds);
				values.put("ch_id", chIds);
				values.put("ckc_id", ckcIds);
				values.put("mpc_display_rule", rules);
				values.put("routing_view_only", viewOnly);
				events.add(new Object[] {"SpaceMPCBegin", arguments("w_mpc_begin", values)});
				for (long[] chart : charts)
				{
					events.add(new Object[] {"SpaceOnlineDisplay", guidis(chart[0], (int) chart[1], (int) chart[2], mpc.id())});
				}
				events.add(new Object[] {"SpaceMPCEnd", arguments("w_mpc_end", values)});
				shown.removeAll(charts);
			}
			for (long[] hit : shown)
			{
				events.add(new Object[] {"SpaceOnlineDisplay", guidis(hit[0], (int) hit[1], (int) hit[2], -1)});
			}
		}
		for (Object[] event : events)
		{
			poster.accept((String) event[0], (Object[]) event[1]);
		}
	}

	/**
	 * The hits of a request that are the charts of an MPC definition for the MPC shown online
	 * (not for offline use only): those of the first hit (the start sample) whose CKC is one of
	 * the channels and CKCs that the definition's parameters and trigger keys give for its key
	 * values (i_mpc_gtch), if they hold all parameters or, unless all are required, one that is
	 * required (any, if none is); else none.
	 */
	private List<long[]> mpc(Record mpc, List<long[]> hits) throws ApplicationException
	{
		List<String> parameters = Arrays.asList((String[]) mpc.get("parameter_name"));
		List<String> required = new ArrayList<String>();
		for (int i = 0; i < parameters.size(); i++)
		{
			if ("Y".equals(mpc.get("all_required_params")) || "Y".equals(((String[]) mpc.get("mpc_param_required"))[i]))
			{
				required.add(parameters.get(i));
			}
		}
		for (long[] start : hits)
		{
			Record hit = hit(start[0], (int) start[1], (int) start[2]);
			Record lds = server.lds.lds.get(server.channels.channels.get((int) start[1]).id("lds_id"));
			if ("Y".equals(mpc.get("mpc_offline_flag")) || lds.id() != mpc.id("lds_id"))
			{
				continue;
			}
			short[] keys = (short[]) mpc.get("exkey_id");
			String[] values = new String[keys.length];
			for (int k = 0; k < keys.length; k++)
			{
				int index = -1;
				for (int i = 0; i < ((short[]) lds.get("exkey_id")).length; i++)
				{
					index = ((short[]) lds.get("exkey_id"))[i] == keys[k] ? i : index;
				}
				values[k] = index < 0 ? "" : ((String[]) hit.get("exkey_value"))[index];
			}
			Call charts = server.call("i_mpc_gtch", "lds_id", lds.id(), "parent_folder_id", mpc.get("folder_id"), "mpc_folder_flag",
					mpc.get("mpc_folder_flag"), "mpc_row_num", mpc.get("mpc_row_num"), "mpc_parameter_num", mpc.get("mpc_parameter_num"),
					"exkey_id", keys, "exkey_value", mpc.get("exkey_value"), "exkey_filter_flag", mpc.get("exkey_filter_flag"),
					"exkey_smp_value", values, "parameter_name", mpc.get("parameter_name"));
			List<long[]> result = new ArrayList<long[]>();
			List<Object> held = new ArrayList<Object>();
			for (long[] other : hits)
			{
				for (int i = 0; i < ((int[]) charts.in("ch_id")).length; i++)
				{
					if (((int[]) charts.in("ch_id"))[i] == other[1] && ((int[]) charts.in("ckc_id"))[i] == other[2] && !result.contains(other))
					{
						result.add(other);
						held.add(server.channels.channels.get((int) other[1]).get("parameter_name"));
					}
				}
			}
			boolean complete = "Y".equals(mpc.get("all_required_params")) ? held.containsAll(parameters)
					: required.isEmpty() || !java.util.Collections.disjoint(held, required);
			if (result.contains(start) && complete)
			{
				return result;
			}
		}
		return new ArrayList<long[]>();
	}

	/**
	 * Evaluates a sample as it hit a CKC: the rules of the CKC's chart setup (run, trend and
	 * control limit violations, chart.spc.filter.WEDataSource) over the samples of the CKC up to
	 * this one, if the channel's state applies valuations. Keeps its violation types (lowest
	 * first; the first is its top violation) in the hit, under the names of w_guidis and of the
	 * sample reads, and that no corrective action is selected for them yet (-1).
	 */
	void evaluate(Record hit)
	{
		hit.put("val_type_id", new int[0]);
		hit.put("viol_count", (short) 0);
		hit.put("top_val_type_id", 0);
		hit.put("prio_val_type_id", 0);
		hit.put("ca_id_selected", -1);
		Record ckc = server.channels.ckcs.get(hit.id("ckc_id"));
		if (ckc == null || !enables(server.channels.channels.get(hit.id("ch_id")), StateAction.APPLY_VALUATIONS))
		{
			return;
		}
		SpcChartSetup setup = setup(ckc);
		List<Record> samples = new ArrayList<Record>();
		for (Record earlier : server.samples.hits)
		{
			if (earlier.id("ckc_id") == ckc.id() && earlier.id("sample_date") <= hit.id("sample_date"))
			{
				samples.add(earlier);
			}
		}
		samples.sort((a, b) -> Integer.compare(a.id("sample_date"), b.id("sample_date")));
		samples.add(hit);
		SpcDataSource ds = new SpcDataSource();
		ds.put(DsKey.NORMALIZATION_MODE, NormalizationMode.NOT_NORMALIZED);
		long[] ids = new long[samples.size()];
		int[] sizes = new int[ids.length];
		for (int i = 0; i < ids.length; i++)
		{
			ids[i] = ((Number) samples.get(i).get("sample_id")).longValue();
			sizes[i] = samples.get(i).id("ext_sample_size");
		}
		ds.createSamples(ids, new double[0], sizes, new boolean[ids.length], new boolean[ids.length], false, null, null);
		for (int i = 0; i < ids.length; i++)
		{
			init(ds.getSamples().get(i), samples.get(i));
		}
		ds.endInit(false);
		IDataRow row = new WEDataSource(ds, setup).getDataRow("STAT");
		String text = (String) row.getDataPoint(row.getCount() - 1).get(DpKey.WE_TEXT);
		TreeSet<Integer> types = new TreeSet<Integer>();
		for (String name : text == null ? new String[0] : text.split("\n"))
		{
			for (ValuationConstants valuation : ValuationConstants.getAllConstants())
			{
				if (valuation.getName(setup).equals(name))
				{
					types.add(valuation.getId());
				}
			}
		}
		int[] typeIds = new int[types.size()];
		int i = 0;
		for (int type : types)
		{
			typeIds[i++] = type;
		}
		hit.put("val_type_id", typeIds);
		hit.put("viol_count", (short) typeIds.length);
		hit.put("top_val_type_id", typeIds.length > 0 ? typeIds[0] : 0);
		hit.put("prio_val_type_id", hit.get("top_val_type_id"));
		hit.put("viol_comment_flag", typeIds.length > 0 ? "Y" : "N");
	}

	/**
	 * The chart setup of the CKC: its own, else its channel's, else its LDS's (an empty one is
	 * inherited), else a new one, as the navigator shows it.
	 */
	private SpcChartSetup setup(Record ckc)
	{
		Record channel = server.channels.channels.get(ckc.id("ch_id"));
		Record lds = server.lds.lds.get(channel.id("lds_id"));
		for (Record source : new Record[] {ckc, channel, lds})
		{
			byte[] blob = (byte[]) source.get("chart_setup_blob");
			if (blob != null && blob.length > 0)
			{
				return SpcChartSetup.getJavaObjectFrom(blob, null, (String[]) lds.get("exkey_name"), (String[]) lds.get("datkey_name"));
			}
		}
		return new SpcChartSetup(SpaceProperties.getBasicChartProperties(), (String[]) lds.get("exkey_name"), (String[]) lds.get("datkey_name"));
	}

	/** Gives the chart sample the statistics, limits and flags of the sample as it hit the CKC. */
	private static void init(SpcSample sample, Record hit)
	{
		double max = number(hit, "ext_max");
		double min = number(hit, "ext_min");
		sample.initStatistics(number(hit, "ext_mv"), number(hit, "ext_sigma"), max - min, min, number(hit, "ext_median"), max);
		sample.initSampleSizeAndDate(hit.id("ext_sample_size"), hit.id("sample_date"));
		sample.initMovings(0, 0, 0, 0, 0);
		StringBuilder enable = new StringBuilder(hit.get("limit_enable") == null ? "" : hit.get("limit_enable").toString());
		while (enable.length() < 37)
		{
			enable.append('N');
		}
		LimitResolver limits = new LimitResolver(enable.toString());
		sample.initLimits(
				limits.getMeanLimit(number(hit, "ext_mv_lcl"), number(hit, "ext_mv_center"), number(hit, "ext_mv_ucl")),
				limits.getSigmaLimit(number(hit, "ext_sigma_lcl"), number(hit, "ext_sigma_center"), number(hit, "ext_sigma_ucl")),
				limits.getRangeLimit(number(hit, "ext_range_lcl"), number(hit, "ext_range_center"), number(hit, "ext_range_ucl")),
				limits.getRawLimit(number(hit, "ext_raw_lcl"), number(hit, "ext_raw_center"), number(hit, "ext_raw_ucl")),
				limits.getEwmaMeanLimits(0, 0, 0), limits.getEwmaSigmaLimits(0, 0, 0), limits.getEwmaRangeLimits(0, 0, 0),
				limits.getMaLimits(0, 0, 0), limits.getMsLimits(0, 0, 0));
		sample.initFlags(String.valueOf(hit.get("spc_flag_intern")), String.valueOf(hit.get("spc_flag_extern")), "N");
	}

	private static double number(Record record, String name)
	{
		return record.get(name) instanceof Number ? ((Number) record.get(name)).doubleValue() : 0;
	}

	/** @return the violation types of the sample in the CKC, lowest (its top violation) first */
	public int[] violations(long sampleId, int chId, int ckcId) throws ApplicationException
	{
		synchronized (server)
		{
			return (int[]) hit(sampleId, chId, ckcId).get("val_type_id");
		}
	}

	/**
	 * The arguments of w_guidis (visualization interface) for the sample as it hit the CKC: the
	 * LDS, folder, channel and CKC, its charts (completed by the default charts, as the navigator
	 * shows them) with their online display rules, and the samples of the CKC that its chart shows
	 * up to this one (newest first), with the events of the top violation of the sample, and the
	 * MPC definition it is shown in (-1: none).
	 */
	private Object[] guidis(long sampleId, int chId, int ckcId, int mpcDefId) throws ApplicationException
	{
		Record hit = hit(sampleId, chId, ckcId);
		Record channel = server.channels.channels.get(chId);
		Record ckc = server.channels.ckcs.get(ckcId);
		Record lds = server.lds.lds.get(channel.id("lds_id"));
		Record charts = source(ckc, "inherit_charts");
		Map<String, Object> values = new HashMap<String, Object>();
		for (String name : new String[] {"lds_name", "exkey_name", "datkey_name"})
		{
			values.put(name, lds.get(name));
		}
		for (String name : new String[] {"lds_id", "ch_id", "ch_name", "parameter_name", "parameter_unit", "def_match_def_id",
				"match_mode_flag", "owner", "perm_domain_id", "folder_id", "tsg_display_mode", "digits", "normalize_type"})
		{
			values.put(name, channel.get(name));
		}
		values.put("ckc_id", ckcId);
		values.put("ckc_name", ckc.get("ckc_name"));
		values.put("folder_name", server.lds.folders.get(channel.id("folder_id")).get("folder_name"));
		values.put("viol_mail_addr", channel.get("mail_addr"));
		values.put("mpc_def_id", mpcDefId);
		values.put("server_timestamp", (int) (System.currentTimeMillis() / 1000));
		values.put("chart_design_id", charts.get("chart_design_id"));
		List<DataChartSetup> chartRules = new ArrayList<DataChartSetup>();
		for (int i = 0; charts.get("chart_type_id") != null && i < ((int[]) charts.get("chart_type_id")).length; i++)
		{
			chartRules.add(new DataChartSetup(((int[]) charts.get("chart_type_id"))[i], ((int[]) charts.get("display_rule"))[i]));
		}
		SpaceChart.initOrCompleteCharts(chartRules);
		List<Object> types = new ArrayList<Object>();
		List<Object> rules = new ArrayList<Object>();
		for (DataChartSetup chart : chartRules)
		{
			types.add(chart.getId());
			rules.add(chart.getONDisplayRule() | (chart.getDisplayRule() & DataChartSetup.DR_NOT_IN_MPC));
		}
		values.put("chart_type_id", types);
		values.put("display_rule", rules);
		values.put("chart_setup_blob", setup(ckc).getBytesArray());
		values.put("routing_address", source(ckc, "inherit_routing").get("routing_address"));
		values.put("fixed_scale_limits", ("Y".equals(ckc.get("inh_fixed_scale_lim")) ? channel : ckc).get("fixed_scale_limits"));
		short[] exkeyIds = (short[]) lds.get("exkey_id");
		String[] ckcValues = new String[exkeyIds.length];
		Arrays.fill(ckcValues, "");
		for (int k = 0; k < ckcValues.length; k++)
		{
			short[] ids = (short[]) ckc.get("exkey_id");
			for (int j = 0; ids != null && j < ids.length; j++)
			{
				ckcValues[k] = ids[j] == exkeyIds[k] ? ((String[]) ckc.get("exkey_value"))[j] : ckcValues[k];
			}
		}
		values.put("ckc_exkey_values", ckcValues);
		values.put("lds_exnum", exkeyIds.length);
		values.put("lds_danum", ((short[]) lds.get("datkey_id")).length);
		values.put("ckc_routing_num", Array.getLength(values.get("routing_address") == null ? new String[0] : values.get("routing_address")));
		values.put("chart_num", types.size());
		samples(values, hit, ckc, channel, lds);
		events(values, hit, lds);
		return arguments("w_guidis", values);
	}

	/** The samples of the chart of the CKC up to the sample, newest first, one value a sample. */
	private void samples(Map<String, Object> values, Record hit, Record ckc, Record channel, Record lds)
	{
		int count = CHART_SAMPLES;
		for (Record source : new Record[] {lds, channel, ckc})
		{
			count = source.get("ext_chart_samples") instanceof Number && source.id("ext_chart_samples") > 0 ? source.id("ext_chart_samples") : count;
		}
		List<Record> samples = new ArrayList<Record>();
		for (Record earlier : server.samples.hits)
		{
			if (earlier.id("ckc_id") == ckc.id() && earlier != hit && earlier.id("sample_date") <= hit.id("sample_date"))
			{
				samples.add(earlier);
			}
		}
		samples.sort((a, b) -> Integer.compare(b.id("sample_date"), a.id("sample_date")));
		samples.add(0, hit);
		samples = samples.subList(0, Math.min(count, samples.size()));
		List<String> names = Arrays.asList(Signatures.of("w_guidis"));
		for (String name : names.subList(names.indexOf("sample_id"), names.indexOf("smp_tag_count") + 1))
		{
			List<Object> list = new ArrayList<Object>();
			for (Record sample : samples)
			{
				list.add(sample.get(SAMPLE_NAMES.containsKey(name) ? SAMPLE_NAMES.get(name) : name));
			}
			values.put(name, list);
		}
		List<Object> exkeys = new ArrayList<Object>();
		List<Object> dakeys = new ArrayList<Object>();
		List<Object> raws = new ArrayList<Object>();
		List<Object> types = new ArrayList<Object>();
		for (Record sample : samples)
		{
			exkeys.addAll(Arrays.asList((String[]) sample.get("exkey_value")));
			dakeys.addAll(Arrays.asList((String[]) sample.get("dakey_value")));
			for (double raw : (double[]) sample.get("raw_value"))
			{
				raws.add(raw);
			}
			for (int type : (int[]) sample.get("val_type_id"))
			{
				types.add(type);
			}
		}
		values.put("exkey_value", exkeys);
		values.put("datkey_value", dakeys);
		values.put("raw_value", raws);
		values.put("val_type_ids", types);
		values.put("sample_num", samples.size());
		values.put("exkey_value_num", exkeys.size());
		values.put("dakey_value_num", dakeys.size());
		values.put("raw_tot_l2", raws.size());
		values.put("tot_viol_count", types.size());
	}

	/** The events of the top violation of the sample, as i_events2 answers them. */
	private void events(Map<String, Object> values, Record hit, Record lds) throws ApplicationException
	{
		int top = hit.id("top_val_type_id");
		values.put("comment_req_flag", "N");
		if (top <= 0)
		{
			return;
		}
		Call events = server.call("i_events2", "lds_id", lds.id(), "viol_count", (short) 1, "ch_id", new int[] {hit.id("ch_id")},
				"ckc_id", new int[] {hit.id("ckc_id")}, "viol_id", new int[] {top});
		for (String name : Signatures.of("i_events2"))
		{
			if (events.isHolder(name))
			{
				values.putIfAbsent(name, events.in(name));
			}
		}
		values.put("comment_req_flag", ((String[]) events.in("comment_req_flag"))[0]);
		values.put("tsg_display_mode", ((short[]) events.in("tsg_display_mode"))[0]);
		values.put("val_ca_attr_num", events.in("ca_attr_tot_num"));
	}

	/**
	 * Posts that corrective actions were selected for the violations of samples (SpaceCaSelected4,
	 * w_ca_selected4), as the online server does when a client stores them (w_dspcom3): the
	 * monitors drop the charts of these violations. Each violation is that of a sample as it hit
	 * a CKC, with the corrective action selected for it and its violation comment.
	 */
	@SuppressWarnings("unchecked")
	public void caSelected(String stationUser, long[] sampleIds, int[] chIds, int[] ckcIds, int[] caIds, String[] comments)
			throws ApplicationException
	{
		Object[] args;
		synchronized (server)
		{
			Map<String, Object> values = new HashMap<String, Object>();
			String[] lists = {"viol_comment", "parameter_name", "sample_id", "sample_date", "prio_val_type_id", "ch_id", "ckc_id",
					"ch_state", "set_spc_flag", "spc_flag_extern", "spc_com_extern", "ca_id_selected", "ca_name", "sample_viol_count",
					"prev_ca_id", "exkey_id", "exkey_name", "exkey_value", "datkey_id", "datkey_name", "datkey_value", "val_type_id"};
			for (String name : lists)
			{
				values.put(name, new ArrayList<Object>());
			}
			for (int i = 0; i < sampleIds.length; i++)
			{
				Record hit = hit(sampleIds[i], chIds[i], ckcIds[i]);
				Record channel = server.channels.channels.get(chIds[i]);
				Record lds = server.lds.lds.get(channel.id("lds_id"));
				Record ca = server.events.events.get(caIds[i]);
				Object[] row = {comments[i], channel.get("parameter_name"), hit.get("sample_id"), hit.get("sample_date"),
						hit.get("top_val_type_id"), chIds[i], ckcIds[i], channel.get("ch_state"), "N", hit.get("spc_flag_extern"),
						hit.get("spc_com_extern"), caIds[i], ca == null ? "" : ca.get("ca_name"), hit.get("viol_count"),
						hit.get("ca_id_selected") instanceof Number ? hit.get("ca_id_selected") : -1};
				for (int k = 0; k < row.length; k++)
				{
					((List<Object>) values.get(lists[k])).add(row[k]);
				}
				String[] keys = {"exkey_id", "exkey_name", "exkey_value", "datkey_id", "datkey_name", "dakey_value", "val_type_id"};
				Record[] sources = {lds, lds, hit, lds, lds, hit, hit};
				for (int k = 0; k < keys.length; k++)
				{
					Object array = sources[k].get(keys[k]);
					for (int e = 0; e < Array.getLength(array); e++)
					{
						((List<Object>) values.get(lists[row.length + k])).add(Array.get(array, e));
					}
				}
				values.put("lds_id", lds.id());
				values.put("exkey_recnum", Array.getLength(lds.get("exkey_id")));
				values.put("datkey_recnum", Array.getLength(lds.get("datkey_id")));
			}
			values.put("station_user", stationUser);
			values.put("viol_comment_date", (int) (System.currentTimeMillis() / 1000));
			values.put("viol_count", sampleIds.length);
			values.put("tot_viol_count", ((List<?>) values.get("val_type_id")).size());
			for (String name : new String[] {"ca_attr_num", "smp_attr_count", "smp_attr_val_count", "smp_tag_count", "ca_tag_count"})
			{
				values.put(name, new int[sampleIds.length]);
			}
			args = arguments("w_ca_selected4", values);
		}
		poster.accept("SpaceCaSelected4", args);
	}

	/**
	 * The arguments of an operation of the visualization interface in the order and types of its
	 * parameters, from the values by parameter name (a list: one element a sample); a missing
	 * value is zero, "" or an empty sequence.
	 */
	static Object[] arguments(String op, Map<String, Object> values)
	{
		String[] names = Signatures.of(op);
		Method method = null;
		for (Method candidate : com.talriro.server.space.visualization.functionsOperations.class.getMethods())
		{
			method = candidate.getName().equals(op) ? candidate : method;
		}
		Class<?>[] types = method.getParameterTypes();
		Object[] args = new Object[names.length];
		for (int i = 0; i < names.length; i++)
		{
			Object value = values.get(names[i]);
			if (types[i].isArray())
			{
				Object[] elements = value instanceof List ? ((List<?>) value).toArray() : new Object[0];
				if (value != null && value.getClass().isArray())
				{
					elements = new Object[Array.getLength(value)];
					for (int k = 0; k < elements.length; k++)
					{
						elements[k] = Array.get(value, k);
					}
				}
				Object array = Array.newInstance(types[i].getComponentType(), elements.length);
				for (int k = 0; k < elements.length; k++)
				{
					Array.set(array, k, Call.convert(types[i].getComponentType(), elements[k]));
				}
				args[i] = array;
			}
			else
			{
				args[i] = Call.convert(types[i], value);
			}
		}
		return args;
	}
}
