package com.talriro.space.visualization;

import com.talriro.chart.spc.FixedScalingLimits;
import com.talriro.chart.spc.MpcChartSetup;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.configurablechart.ConfigurableChartLabel;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.keys.KeyKey;
import com.talriro.ev.Consumer;
import com.talriro.space.Profiler;
import com.talriro.space.common.CommentType;
import com.talriro.space.common.SampleChCkcId;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.core.SortAlignRule;
import com.talriro.space.core.SpaceCoreUtilities;
import com.talriro.space.core.SpaceProperties;
import com.talriro.utility.CamVector;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;

@SuppressWarnings("deprecation")
public class w_mpc_params implements Serializable
{

	/**
	 * This must stay unchanged so that files written earlier can still be deserialized.
	 */
	private static final long      serialVersionUID  = -7296787578441482174L;

	private static final int       NOT_IN_MPC_MASK   = 0x80;
	// display rule
	private static final int       NEVER             = 0;
	private static final int       ALWAYS            = 1;
	private static final int       VIOLATION_ONLY    = 2;
	// MPC display rule
	private static final int       MPC_NEVER         = 0;
	private static final int       MPC_ALWAYS        = 1;
	private static final int       MPC_VIOLATION_ONLY = 2;

	// serialization versions
	public static final int        SPACE6            = 1;
	public static final int        SPACE7            = 2;

	/**
	 * This value is serialized with the object. readObject upgrades lower values.
	 */
	private int               versionId         = SPACE7;

	private int                    mpc_def_id;
	private String                 mpc_name;
	private int                    def_match_def_id;                   // >=1 : mode matching allowed
	private String                 match_mode_flag;

	private byte[]                 mpc_axis_blob;
	private short[]                mpc_display_rule;                   // see MPC display rule constants
	private short                  params_num;
	private short                  params_arrived;
	@Deprecated int[]          sample_id;                          // replaced by sample_id64
	long[]            sample_id64;
	private int[]                  ch_id;
	private int[]                  ckc_id;
	private short                  routing_num;
	private String[]               routing_address;
	private String[]               routing_view_only;                  // Y/N
	private short                  sort_align_num;
	private short[]                sort_align_key;
	private String[]               sort_direction;                     // (A)scending, otherwise descending
	private String[]               align_flag;                         // Y/N

	private w_guidis_params[]      params_list;

	private Set<String> ecapTemplates;

	transient boolean                 restored          = false; // important:
	// not
	// guaranteed
	// to be set

	transient JButton             associatedButton;

	transient SpaceOnlineInternalFrame        associatedFrame;

	private transient volatile JDialog            openedDialog;

	// true : if a dialog is currently open for this mpc
	private transient volatile boolean      unknownDialogOpen;

	private transient volatile boolean			 handled = false; // true means the monitor mpc/spc has already been handled
	
	/**
	 * This is transient, so a deserialized object reports 0.
	 */
	private transient long                     completedTimestamp = 0l; // the timestamp in local computer time when this mpc became completed

	public w_mpc_params(short paramNums, short routingNum, short sortAlignNum)
	{
		params_arrived              = 0;
		
		// versionId is set by its initializer before this body runs, so this fails only if that
		// initializer stops being SPACE7.
		if (versionId != SPACE7) {
		  SODConsumer.logger.fatal("versionId <> SPACE7");
		  throw new IllegalStateException("versionId <> SPACE7");
		}

		this.params_num             = paramNums;
		// All per-parameter arrays share the length params_num. A negative count throws
		// NegativeArraySizeException.
		this.sample_id64            = new long[params_num];
		this.ch_id                  = new int[params_num];
		this.ckc_id                 = new int[params_num];
		this.params_list            = new w_guidis_params[params_num];
		this.routing_num            = routingNum;
		this.routing_address        = new String[routing_num];
		this.routing_view_only      = new String[routing_num];
		this.sort_align_num         = sortAlignNum;
		this.sort_align_key         = new short[sort_align_num];
		this.sort_direction         = new String[sort_align_num];
		this.align_flag             = new String[sort_align_num];

	}

	/**
	 * Fills an mpc params object from an spc params object.
	 * 
	 * 
	 * @param p
	 *          Single charts parameters
	 * @param param_num
	 *          Number of charts in mpc
	 * 
	 */
	w_mpc_params(w_guidis_params p, short param_num)
	{
		this.params_num             = param_num;
		this.mpc_def_id             = -1;
		this.mpc_name               = p.parameter_name;
		this.mpc_axis_blob          = null;
		this.def_match_def_id       = p.def_match_def_id;
		this.match_mode_flag        = p.match_mode_flag;

		// only the first element of the arrays is filled
		this.ch_id                  = new int[params_num];
		this.ckc_id                 = new int[params_num];
		this.sample_id64            = new long[params_num];

		this.ch_id[0]               = p.ch_id;
		this.ckc_id[0]              = p.ckc_id;
		this.sample_id64[0]         = (p.max_sample_id_idx < 0) ? 0 : p.sample_id64[p.max_sample_id_idx];

		this.mpc_display_rule       = new short[params_num];
		this.mpc_display_rule[0]    = MPC_ALWAYS;

		this.routing_num            = p.ckc_routing_num;
		// The routing address array is shared with p, not copied.
		this.routing_address        = p.routing_address;
		this.routing_view_only      = new String[routing_num];
		for (int i = 0; i < routing_num; i++) {
			this.routing_view_only[i] = "N";
		}
		this.sort_align_num         = 0;
		// The object counts as complete from the start, so add_spc rejects everything afterwards.
		this.params_arrived         = params_num;
		this.params_list            = new w_guidis_params[params_num];
		this.params_list[0]         = p;

		this.completedTimestamp  = new Date().getTime();

		if (versionId != SPACE7) {
		  SODConsumer.logger.fatal("versionId <> SPACE7");
		  throw new IllegalStateException("versionId <> SPACE7");
		}
	}

	// Return true if param belongs to this mpc, and is not arrived yet.
	// Besides the equal mpc def ids, channel, ckc and sample id
	// of the parameter are checked as well.
	boolean add_spc(w_guidis_params param)
	{
		// Single-chart objects and MPCs that are already complete accept no more parameters.
		if ((params_num < 2) || ready_to_display())
			return false;
		if ((param.mpc_def_id < 0) || (mpc_def_id != param.mpc_def_id)) {
			return false;
		}

		for (short j = 0; j < params_num; j++) {
			// A parameter without samples matches a slot whose sample id is 0. The single-chart
			// constructor stores 0 in that case too.
			long sampleId = (param.max_sample_id_idx < 0) ? 0 : param.sample_id64[param.max_sample_id_idx];
			if ((ch_id[j] == param.ch_id) && (ckc_id[j] == param.ckc_id) && (sample_id64[j] == sampleId)) {
				if (params_list[j] == null) {
					params_arrived++;
				}
				params_list[j] = param;
				if (ready_to_display()) {
					// The timestamp is taken only on the arrival that completes the MPC.
					this.completedTimestamp  = new Date().getTime();
					if (SODConsumer.logger.isInfoEnabled()) {
						SODConsumer.logger.info(getMpcInfo2());
					}
				}
				return true;
			}
		}
		return false;
	}

	boolean ready_to_display()
	{
		// An MPC with no parameters never counts as ready.
		return ((params_num == params_arrived) && (params_num > 0));
	}

	/**
	 * Handles the incomplete mpc by removing not known charts.
	 * If an incomplete mpc is detected the mpc will still be displayed with charts that are known. 
	 */
	void handleIncompleteMpc()
	{
    // This removes the null slots in place and keeps the order of the others. Example: with
    // params_num 3 and slots [A, null, B], the result is [A, B] and params_num becomes 2.
    // params_arrived is not changed, so when it equals the remaining count, ready_to_display()
    // becomes true.
    for(int i=0; i<params_num; i++) {
      if(params_list[i]==null){
        for (int j = i+1; j < params_num; j++) {
          this.ch_id[j-1]         = this.ch_id[j];
          this.ckc_id[j-1]        = this.ckc_id[j];
          this.sample_id64[j-1]   = this.sample_id64[j];
          this.params_list[j-1]   = this.params_list[j];
          this.mpc_display_rule[j-1] = this.mpc_display_rule[j];
        }
        params_num--; 
        //array elements have been shifted, so keep i index at this position
        i--;
      }      
    }
    // The inner shift leaves a stale copy in the last slot. Truncating to params_num drops it.
    this.ch_id         = Arrays.copyOf(this.ch_id, params_num);
    this.ckc_id        = Arrays.copyOf(this.ckc_id, params_num);
    this.sample_id64   = Arrays.copyOf(this.sample_id64, params_num);
    this.params_list   = Arrays.copyOf(this.params_list, params_num);
	}
	
	public long getCompletedTimestamp() {
	  return this.completedTimestamp;
	}

	int get_viol_count()
	{
		if (ready_to_display()) {
			// sum of the violation counts at the latest sample of each parameter
			int viol_count = 0;
			// Iterating over params_list.length relies on every slot being filled once
			// ready_to_display() is true.
			for (short i = 0; i < params_list.length; i++) {
				w_guidis_params p = params_list[i];
				if (p.max_sample_id_idx >= 0) {

					viol_count += p.viol_count[p.max_sample_id_idx];
				}
			}
			return viol_count;
		}

		return -1;
	}

	int get_params_arrived()
	{
		return params_arrived;
	}

	/**
	 * Check whether p holds a sample with ID sampleId,
	 * and whether there is an internal or violation comment
	 * to be updated.
	 * 
	 */
	void updateComment(CommentType commType, String xcomment, SampleChCkcId smp)
	{
		if (ready_to_display()) {
			for (short i = 0; i < this.params_list.length; i++) {
				w_guidis_params p = this.params_list[i];

				if (commType == CommentType.VIOLATION) {
					// Violation comments match on channel, ckc and sample id. Internal comments
					// below match on sample id only.
					if ((smp.getChId() == p.ch_id) && (smp.getCkcId() == p.ckc_id)) {
						for (int k = 0; k < p.sample_num; k++) {
							if (p.sample_id64[k] == smp.getSampleId()) {
								p.viol_comment[k] = xcomment;
								p.viol_comment_flag[k] = "N";
							}
						}
					}
				} else if (commType == CommentType.INTERNAL) {
					for (int k = 0; k < p.sample_num; k++) {
						if (p.sample_id64[k] == smp.getSampleId()) {
							p.spc_com_intern[k] = xcomment;
						}
					}
				}
			}
		}
	}

	/**
	 * Apply display rules of a parameter within an MPC to the GUI.
	 * @param index Index of the parameter
	 */
	void setInitialChartsVisibility(int index, SpcChartSetup cs, SpaceMonitorProperties monitorProperties, ISpcDataProvider ds)
	{
		w_guidis_params p = this.params_list[index];
		// get_viol_count() returns -1 until the MPC is complete, so an incomplete MPC never counts
		// as violated here.
		boolean violatedMPC = monitorProperties.isViolationOnlyAcrossMpcParameters() && this.get_viol_count() > 0;
		// The array is indexed by getSpcK(), so it must span the largest chart type id. Any chart
		// not set below stays hidden, except COMMON.
		final boolean charts2BeDisplayed[] = new boolean[ChartType.getMaxId() + 1];
		charts2BeDisplayed[ChartType.COMMON.getSpcK()] = cs.isChartReally2BDisplayed(ChartType.COMMON);

		// MPC display rule
		if ((this.mpc_display_rule[index] == MPC_ALWAYS) || (mpc_display_rule[index] == MPC_VIOLATION_ONLY)) {

			for (int i = 0; i < p.chart_num; i++) {
				// param display rule
				final int dispRule = p.display_rule[i] & ~NOT_IN_MPC_MASK;
				final boolean inMpc = (p.display_rule[i] & NOT_IN_MPC_MASK) == 0;

				// Set visibility of chart
				if ((inMpc || (this.params_num == 1)) && ((dispRule == ALWAYS) || (dispRule == VIOLATION_ONLY))) {
					boolean display = false;
					if ((this.mpc_display_rule[index] == MPC_ALWAYS) && (dispRule == ALWAYS)) {
						display = true; // Parameter always and MPC always
					}
					else {
						if (p.max_sample_id_idx >= 0) {
							// With any rule other than ALWAYS/ALWAYS, the chart shows only if its
							// latest sample is violated, or if the cross-parameter option is on
							// and the MPC as a whole has violations. A parameter without samples
							// stays hidden.
							display = (p.viol_count[p.max_sample_id_idx] > 0) || violatedMPC;
						}
					}
					charts2BeDisplayed[ChartType.valueOfServerId(p.chart_type_id[i]).getSpcK()] = display;
				}
			}
		}

		// The display flags are applied first, and the defaults and availability are set
		// afterwards.
		cs.setCharts2BDisplayed(charts2BeDisplayed);
		setDefaultChartsVisibility(index, cs);
		setChartsAvailability(index, cs);
		cs.setFixedScaleLimits(FixedScalingLimits.getFixedScaleLimits(p.fixedScaleLimits));
		cs.disableNonAttrCharts((Boolean) ds.get(DsKey.ATTRIBUTIVE),
				(Boolean) ds.get(DsKey.ATTRIBUTIVE_UNITS));
	}
	
	/**
	 * Set default chart visibility according to server side configuration.
	 * These values are used to restore default settings.
	 * 
	 * @param index
	 *          Index of the parameter
	 */
	private void setDefaultChartsVisibility(int index, SpcChartSetup cs)
	{
		// Reset defaults of all chart types, common chart is fixed
		ChartType[] types = ChartType.values();
		for (int i = 0; i < types.length; i++) {
			if (types[i] != ChartType.COMMON) {
				cs.setDefaultCharts2BDisplayed(types[i], false);
			}
		}
		// Set defaults from server side values
		w_guidis_params p = this.params_list[index];
		for (int i = 0; i < p.chart_num; i++) {
			cs.setDefaultCharts2BDisplayed(ChartType.valueOfServerId(p.chart_type_id[i]), true);
		}
	}
	
	/**
	 * Set available charts according to the display rules and the charts list of the parameter.
	 * 
	 * @param index
	 *          Index of the parameter
	 * @param cs SPC chart setup. It is modified by this call.
	 */
	private void setChartsAvailability(int index, SpcChartSetup cs)
	{
		// disable all availability for non-common charts
		ChartType[] types = ChartType.values();
		for (int i = 0; i < types.length; i++) {
			if (types[i] != ChartType.COMMON){
				cs.setCharts2BEnabled(types[i], false);
			}
		}
		/* A chart is only enabled if neither its display rule
		 * nor the MPC display rule is never */
		boolean enableMPC = (mpc_display_rule[index]!= MPC_NEVER);
		// Set availability of respective chart.
		w_guidis_params p = this.params_list[index];
		for (int i = 0; i < p.chart_num; i++) {
			final int dispRule = p.display_rule[i] & ~NOT_IN_MPC_MASK; // weed out MPC mask if any
			// Availability ignores the not-in-MPC bit. A chart excluded from MPC display can
			// therefore still be enabled.
			boolean enable = enableMPC && (dispRule!= NEVER); 
			cs.setCharts2BEnabled(ChartType.valueOfServerId(p.chart_type_id[i]), enable);
		}
	}
	
	

	public boolean isReadOnlyView(SpaceMonitorProperties monitorProperties)
	{
		// In monitor view-only mode the routing is not consulted and false is returned.
		if (monitorProperties.isMonitorInViewOnlyMode()) {
			return false;
		}
		String ipAddress = monitorProperties.getComputerName();
		try {
			// get host address of this computer
			if (ipAddress == null) {
				// InetAddress.toString() gives "hostname/address". The text after '/' is the
				// address.
				String ia = InetAddress.getLocalHost().toString();
				ipAddress = ia.substring(ia.indexOf('/') + 1);
			}
			else {
				ipAddress = SpaceCoreUtilities.resolveComputerName(ipAddress);
			}
		} catch (UnknownHostException e) {
			// If the local host cannot be resolved, the view is treated as read-only.
			SODConsumer.logger.error(e);
			return true;
		}
		// the routing_address and view_only flag may not be filled
		if (routing_address != null) {
			for (int i = 0; i < routing_address.length; i++) {
				// The first matching address whose flag is Y or N (in any case) decides. Any other
				// flag value falls through to the owner check.
				if (ipAddress.equalsIgnoreCase(routing_address[i])) {
					if ("Y".equalsIgnoreCase(routing_view_only[i])) {
						return true;
					}
					else if ("n".equalsIgnoreCase(routing_view_only[i])) {
						return false;
					}
				}
			}
			// default the first computername is the owner of this mpc
			if (routing_address.length > 0 && ipAddress.equalsIgnoreCase(routing_address[0])) {
				return false;
			}
		}
		return true;
	}



	void setOpenedDialog(JDialog d)
	{
		openedDialog = d;
		// This keeps unknownDialogOpen consistent with the dialog reference. Both fields are
		// volatile because they are read from other threads.
		unknownDialogOpen = ((d != null) ? true : false);
	}

	JDialog getOpenedDialog()
	{
		return openedDialog;
	}

	void setUnknownDialogOpen(boolean dOpen)
	{
		unknownDialogOpen = dOpen;
	}

	boolean isUnknownDialogOpen()
	{
		return unknownDialogOpen;
	}

	void setHandled(boolean b)
	{	
		handled = b;
	}

	boolean isHandled()
	{
		return handled;
	}

	/**
	 * Removes an ecap template from the current set of monitorable ecap templates
	 * and returns the remaining ones. On the first call the set is built from the
	 * ecap templates of all parameters with a handleable violation.
	 */
	Set<String> handleMonitorEcapTemplate(String ecapTemplate)
	{
		// After the first call, the set is only reduced. An empty result means every template has
		// been handled. The returned set is the live internal one, not a copy.
		if (this.ecapTemplates != null) {
			// we already have a monitor list to remove ecap templates
			this.ecapTemplates.remove(ecapTemplate);
			return this.ecapTemplates;
		}
		// scan for applicable ecap templates
		this.ecapTemplates = new LinkedHashSet<String>();
		// List all mpc parameters
		for (short k = 0; k < this.params_num; k++) {
			// Look for active violations
			if (this.params_list[k].hasHandleableViolation()) {
				// List all ecap templates for parameter
				Set<String> monitorTemplates = this.params_list[k].getMonitorEcapTemplates();
				if (monitorTemplates.size() > 0) {
					this.ecapTemplates.addAll(monitorTemplates);
				}
			}
		}
		this.ecapTemplates.remove(ecapTemplate);
		return this.ecapTemplates;
	}

	/**
	 * @return the params_num
	 */
	public short getParamsNum()
	{
		return params_num;
	}

	/**
	 * @return the mpc_def_id
	 */
	public int getMpcDefId()
	{
		return mpc_def_id;
	}
	
	public void setMpcDefId(int mpcDefId)
	{
		this.mpc_def_id = mpcDefId;
	}

	/**
	 * @return the mpc_name
	 */
	public String getMpcName()
	{
		return mpc_name;
	}
	public void setMpcName(String mpcName)
	{
		this.mpc_name = mpcName;
	}


	public boolean isMatchingModeAllowed(){
		// Matching mode needs a matching definition id of at least 1 and a complete MPC.
		return (def_match_def_id >= 1 && ready_to_display());
	}
	/**
	 * @return the def_match_def_id
	 */
	public int getMatchingDefId()
	{
		return def_match_def_id;
	}

	public void setMatchingDefId(int defMatchDefId)
	{
		this.def_match_def_id = defMatchDefId;
	}

	/**
	 * @return whether the match_mode_flag is "Y"
	 */
	public boolean isMatchingModeRequired()
	{
		// Only an exact, case-sensitive "Y" counts.
		return match_mode_flag.equals("Y");
	}
	
	public void setMatchingMode(String mode)
	{
		this.match_mode_flag = mode;
	}

	public MpcChartSetup getMpcChartSetup()
	{
		MpcChartSetup mpcSetup = null;

		// A null or empty blob yields null. Otherwise a new setup is decoded on each call.
		if ((mpc_axis_blob != null) && (mpc_axis_blob.length > 0)) {

			mpcSetup = MpcChartSetup.getJavaObjectFrom(mpc_axis_blob);
			if (mpcSetup != null) {

				mpcSetup.setCursorInfoVisible(mpcSetup.getRealPreferredCursorInfoWidth() > 0);

			}
		}
		return mpcSetup;
	}
	/**
	 * @param blob
	 */
	public void setMpcAxisBlob(byte[] blob)
	{
		this.mpc_axis_blob = blob;
	}
	
	public void setMpcDisplayRule(short[] mpcDisplayRule)
	{
		this.mpc_display_rule = mpcDisplayRule;
	}

	public SampleChCkcId getSampleChCkcId(int i)
	{
		return new SampleChCkcId(sample_id64[i], ch_id[i], ckc_id[i]);
	}

	public void setSampleChCkcId(SampleChCkcId smplChCkc, int i)
	{
		this.sample_id64[i] = smplChCkc.getSampleId();
		this.ch_id[i] = smplChCkc.getChId();
		this.ckc_id[i] = smplChCkc.getCkcId();
		
	}

	/**
	 * @return the sample_ids
	 */
	public long[] getSampleIds()
	{
		// These getters return the internal arrays, so changes made by callers affect this object.
		return sample_id64;
	}
	

	/**
	 * @return the ch_ids
	 */
	public int[] getChIds()
	{
		return ch_id;
	}

	/**
	 * @return the ckc_ids
	 */
	public int[] getCkcIds()
	{
		return ckc_id;
	}

	public void setRouting(String routingAddress, String routingViewOnly, int i)
	{
		this.routing_address[i] = routingAddress;
		this.routing_view_only[i] = routingViewOnly;
		
	}

	public short getRoutingNum()
	{
		return routing_num;
	}

	/**
	 * @return the routing_address
	 */
	public String[] getRoutingAddress()
	{
		return routing_address;
	}

	/**
	 * @return the routing_view_only
	 */
	public String[] getRoutingViewOnly()
	{
		return routing_view_only;
	}

	public void setRoutingViewOnly()
	{
		// Every routed computer becomes read-only, because each matching address now hits a Y
		// flag.
		Arrays.fill(routing_view_only, "Y");
	}

	public void setSortAlign(short key, String direction, String flag, int i)
	{
		this.sort_align_key[i] = key;
		this.sort_direction[i] = direction;
		this.align_flag[i] = flag;
	}

	private SortAlignRule getSortAlignRule(int i){
		// Only "A" in any case means ascending. Any other value means descending.
		boolean isAsc = (sort_direction[i].compareToIgnoreCase("A") == 0);
		boolean isAlign = (align_flag[i].compareToIgnoreCase("Y") == 0);
		return new SortAlignRule(sort_align_key[i], isAsc, isAlign);

	}
	/**
	 * @return the sort_align rules
	 */
	public CamVector<SortAlignRule> getSortAlignRules()
	{
		CamVector<SortAlignRule> sortAlignRules = new CamVector<SortAlignRule>();
		// The single-chart constructor sets this count to 0, so its sort arrays are never read.
		if (sort_align_num > 0) {
			for (int i = 0; i < sort_align_num; i++) {
				SortAlignRule sar = getSortAlignRule(i);
				sortAlignRules.add(sar);
			}
		}
		return sortAlignRules;
	}

	
	public String buildProfileText(SimpleDateFormat profileDateFormat) {
		StringBuffer sb = new StringBuffer(500);
		sb.append("monitor name/IP address = ").append(Consumer.getTcpIpAddressOrLogicalName());
		w_guidis_params gp = this.params_list[0];
		if (gp.max_sample_id_idx >= 0) {
			// sample_date holds seconds and is multiplied by 1000 to get milliseconds. Example:
			// 1700 s becomes 1,700,000 ms.
			Date sampleDate = new Date(gp.sample_date[gp.max_sample_id_idx] * 1000L);
			sb.append("\nsample_date = ").append(profileDateFormat.format(sampleDate)); 
			sb.append(" (").append(gp.sample_date[gp.max_sample_id_idx]).append(")");
		} else {
			sb.append("no sample");
		}
		
		// The single-chart constructor sets mpc_def_id to -1, so only the first parameter is
		// listed in that case.
		if (getMpcDefId() >= 0) {
			sb.append("\nmpc_def_id = ").append(getMpcDefId());
			for (int i=0; i < this.getParamsNum(); i++) {
				gp = this.params_list[i];
				sb.append("\nch_id["+i+"] = " + gp.ch_id);
				sb.append("\nckc_id["+i+"] = " + gp.ckc_id);
				if (gp.max_sample_id_idx >= 0) {
				  sb.append("\nsample_id["+i+"] = " + gp.sample_id64[gp.max_sample_id_idx]);
				}
			}
		} else {
			sb.append("\nch_id = ").append(gp.ch_id);
			sb.append("\nckc_id = ").append(gp.ckc_id);
			if (gp.max_sample_id_idx >= 0) {
				sb.append("\nsample_id = ").append(gp.sample_id64[gp.max_sample_id_idx]);			
			}
		}
		return sb.toString();
	}

	public void debugIds(String message) {
		StringBuffer buffer = new StringBuffer(message);
		if (this.getParamsNum() > 1) {
			buffer.append("mpc_id = ");
			buffer.append(this.getMpcDefId());
		} else {
			buffer.append("ch_id = ").append(this.params_list[0].ch_id).append('\n');
			buffer.append("ckc_id = ").append(this.params_list[0].ckc_id);			
		}
	}
	
	public String createSerializationFileName(String path, String extension) {
		
		// This stays -1 when no parameter has a sample.
		long maxSampleId = -1;		
		for (int k=0; k<this.getParamsNum();k++) {
			w_guidis_params spcChart  =  this.params_list[k];
			if (spcChart.max_sample_id_idx >= 0) {
				if(maxSampleId < spcChart.sample_id64[spcChart.max_sample_id_idx]) {
				  maxSampleId = spcChart.sample_id64[spcChart.max_sample_id_idx]; 	
				}
			}
		}
		String fileName;
		if (this.getParamsNum() == 1 && this.params_list[0] != null) {				
			// Example: ch_id 12, ckc_id 3 and sample 450 give "spc_12_3_450". The extension is
			// appended as given, so it must include its dot.
			fileName =  "spc_" + this.params_list[0].ch_id + "_" +  this.params_list[0].ckc_id + "_" + maxSampleId; 
		} else {
			fileName =  "mpc_" + this.getMpcDefId() + "_" + maxSampleId;
		}
		fileName += extension;
		return path + File.separator + fileName; 
	}
	
	public boolean isRestorable() {
		boolean violToHandle = false;
		// The loop stops at the first parameter with a handleable violation.
		for (int k=0; !violToHandle && k<this.getParamsNum(); k++) {
			w_guidis_params spcChart  =  this.params_list[k];
			violToHandle = spcChart.hasHandleableViolation();
		 }
		return violToHandle;
	}
	
	/**
	 * A delegate to  {@link w_guidis_params#getMonitorEcapTemplates()}
	 * @param paramIdx The index of the parameter.
	 * @return  a set with monitor ecap templates
	 */
	public Set<String> getMonitorEcapTemplates(final int paramIdx) {
		return this.params_list[paramIdx].getMonitorEcapTemplates();
	}
	
	/**
	 * 
	 * @param paramIdx The index of the parameter.
	 * @return true, if the parameter {@code paramIdx} can be handled.
	 */
	public boolean hasHandleableViolation(final int paramIdx) {
		return this.params_list[paramIdx].hasHandleableViolation();
	}

	public w_guidis_params getParameter(int paramIdx)
	{
		return this.params_list[paramIdx];
	}	

	ISpcDataProvider getDataSource(int paramIdx)
	{
		w_guidis_params spc = this.getParameter(paramIdx);
		if (spc == null) {
			return null;
		} 
		// The local timestamp is stamped before the data source is built from this parameter.
		spc.local_timestamp = System.currentTimeMillis();
		spc.debugPrint();
		Profiler.start();
		ISpcDataProvider ds = new SpaceOnlineDataSource(spc);
		Profiler.stop("SODConsumer - w_guidis_delayed - fill SpaceOnlineDataSource");
		return ds;
	}

	SpcChartSetup getSetup(int paramIdx, ISpcDataProvider ds)
	{
		if (ds == null) {
			return null;
		}
		w_guidis_params spc = this.getParameter(paramIdx);
		return SpcChartSetup.getJavaObjectFrom(spc.chart_setup_blob, SpaceProperties.getBasicChartProperties(),
				(String[])ds.get(KeyKey.ALL_EXKEY_NAMES),
				(String[]) ds.get(KeyKey.ALL_DAKEY_NAMES));
	}

	private String getSpcButtonText(int paramIdx, ISpcDataProvider ds) {
		SpcChartSetup cs = this.getSetup(paramIdx, ds);
		ConfigurableChartLabel configuration = cs.getConfButtonLabel();
		return configuration.getKeyValuesAsString(ds);
}

	private String getMpcButtonText(int paramIdx, ISpcDataProvider ds)
	{
		SpcChartSetup cs = this.getSetup(paramIdx, ds);
		if (cs == null) {
			return this.getMpcName();
		}
		MultipleParamTitleBuilder mptb = new MultipleParamTitleBuilder(cs.getConfButtonLabel(), ds);
		mptb.setMPCName(this.getMpcName());
		return mptb.buildTitle();

	}
	
	String getButtonText(int paramIdx, ISpcDataProvider ds)
	{
		if (this.getParamsNum() == 1) {
			// A single chart always uses slot 0, whatever paramIdx is.
			return getSpcButtonText(0, ds);
		}
		// Example: 2 of 3 arrived gives "2/3 " followed by the MPC title.
		return Integer.toString(this.get_params_arrived()) + SLASH_STR + this.getParamsNum() + " " + getMpcButtonText(paramIdx, ds);
	}
	

	private static final String SLASH_STR = Character.valueOf('/').toString();

	public String getMpcInfo()
	{
		Runtime r = Runtime.getRuntime();
		
		return "mpc_name = " + this.getMpcName() + ", charts arrived = " + this.get_params_arrived() + ", heap size = " + r.totalMemory() + ", used = " + (r.totalMemory() - r.freeMemory());
	}


	private String getMpcInfo2() {
		StringBuilder dbgBuf = new StringBuilder("MPC completed");
		dbgBuf.append("\nmpc_def_id = ").append(mpc_def_id);
		dbgBuf.append("\nchart_num = ").append(params_num);

		for (int i = 0; i < params_num; i++) {
			w_guidis_params spc = params_list[i];
			if (spc != null) {
				dbgBuf.append("\nch_id = ").append(spc.ch_id);
				dbgBuf.append("\nckc_id = ").append(spc.ckc_id);
				// If the parameter has no usable latest index, the sample id stored in the MPC
				// definition is logged instead.
				if (spc.max_sample_id_idx > -1 && spc.max_sample_id_idx < spc.sample_id64.length) {
					dbgBuf.append("\nsample_id = ").append(spc.sample_id64[spc.max_sample_id_idx]);
				}
				else {
					dbgBuf.append("\nsample_id = ").append(sample_id64[i]);
				}
			}
		}

		return dbgBuf.toString();
	}
	
	/**
	 * 
	 * @param ois
	 * @throws ClassNotFoundException
	 * @throws IOException
	 */
	private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException
	{
		/* Process the default deserialization */
		ois.defaultReadObject();
		// since version 2, sample_id is long 
		if (versionId < 2) {
			// Streams written before SPACE7 carry only the int sample ids. They are widened into
			// sample_id64 and versionId is raised to 2, so a later re-serialization writes the
			// current form. A stream without a versionId field leaves it at 0 and takes this path
			// as well.
			int num = sample_id.length;
			sample_id64 = new long[num];
			for (int i=0; i<num; i++) {
				sample_id64[i] = sample_id[i];
			}
			sample_id = null;
			versionId = 2;
		}
	}

	
	
}
