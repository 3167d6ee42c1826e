/*
 * Runs the chart display client as a CORBA event consumer. main configures logging and properties
 * and allows only one instance through a launch-once socket, then sets up the server connections,
 * registers with the event server and checks the server version. It then builds the display frame
 * and blocks in the ORB loop. The server calls back into w_guidis, w_mpc_begin, w_mpc_end,
 * w_ca_selected4 and w_ecap_close, which pack the incoming arrays into parameter objects and queue
 * charts on the frame's window list, or close frames. The shared applicationStopped flag is set by
 * every stop and failure path, and each callback checks it, so late callbacks are ignored once
 * shutdown begins. The profiling helpers report timings back to the server, shifted by the
 * server/client clock offset kept in deltaTime.
 */
package com.talriro.space.visualization;

import com.talriro.browser.HelpManager;
import com.talriro.caps.ServerConfig;
import com.talriro.caps.exceptions.DefaultException;
import com.talriro.chart.spc.ChartDisplayPanel;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.errcod.ErrorCode;
import com.talriro.ev.Consumer;
import com.talriro.input.CamDateInputField;
import com.talriro.jfc.actions.Localization;
import com.talriro.jfc.utility.SplashWindow;
import com.talriro.jfc.utility.UtilityLocalization;
import com.talriro.server.space.visualization.functionsOperations;
import com.talriro.server.space.visualization.functionsPOATie;
import com.talriro.space.Profiler;
import com.talriro.space.common.SampleChCkcId;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.SpaceCoreUtilities;
import com.talriro.space.core.SpaceSystemProperties;
import com.talriro.space.core.SpaceVersions2;
import com.talriro.space.ecap.ECAPController;
import com.talriro.space.ecap.ECAPInstance;
import com.talriro.space.plugins.SpacePluginsManager;
import com.talriro.space.servers.SpaceAdminServer;
import com.talriro.space.servers.SpaceAdminServerSettings;
import com.talriro.space.servers.SpaceServer;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.space.servers.SpaceStatServer;
import com.talriro.space.servers.UaServer;
import com.talriro.space.utility.MemoryMonitorMessenger;
import com.talriro.utility.AwtExceptionHandler;
import com.talriro.utility.CmdLineParser;
import com.talriro.utility.Localizer;
import com.talriro.utility.MemoryMonitor;
import com.talriro.utility.UtLocalization;
import com.talriro.utility.Utilities;
import com.talriro.version.CapsServerRegistry;
import com.talriro.version.Versions;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.NO_RESPONSE;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CORBA.Policy;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TRANSIENT;
import org.omg.CORBA.UserException;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.POAPackage.AdapterAlreadyExists;
import org.omg.PortableServer.POAPackage.InvalidPolicy;
import org.omg.PortableServer.POAPackage.ServantAlreadyActive;
import org.omg.PortableServer.POAPackage.WrongPolicy;
import org.omg.PortableServer.Servant;

/**
 * The Display program is the client module running the SPACE controlled graphic.
 * 
 * An object consumer that manages event communication between the Advanced SPC event 
 * server and the SPACE client application. This is the main class for the "Display" program.
 */
public final class SODConsumer extends Consumer implements functionsOperations 
{
	/**
	 * Holds a class literal; main reads it only in the null test that guards the "Monitor started"
	 * log line.
	 */
	private static Class<ChartDisplayPanel> x = ChartDisplayPanel.class;

	/**
	 * Each constant looks up its key under this class and falls back to the English text given as
	 * the last argument when the key has no translation.
	 */
	private static final String TERMINATE = Localizer.localize(SODConsumer.class, "msg.terminate", "\n\nThe program will now terminate.");
	private static final String MSG_INITIALISING = Localizer.localize(SODConsumer.class, "label.client_init_", "Client initializing...");
	private static final String MSG_CHECK_VERSIONS = Localizer.localize(SODConsumer.class, "label.client_version_check_", "Checking version and registering...");
	private static final String ERROR_ON_SERVER_VERSION = Localizer.localize(SODConsumer.class, "msg.err_on_server_version", "Server version could not be checked. Please contact the software vendor.");
	private static final String SERVER_NOT_IMPL_VERSION_CHECK = Localizer.localize(SODConsumer.class, "msg.server_not_impl_version_check", "The server does not implement yet the version checking.\nPlease install an up-to-date server.");
	private static final String MSG_MORE_INIT = Localizer.localize(SODConsumer.class, "label.client_init_more_", "More initialization...");
	private static final String ERROR_CALLING_SERVER_FUNCTION = Localizer.localize(SODConsumer.class, "label.error_call_serv", "Error calling server function");
	private static final String SERVER_NOT_RESPONDING = Localizer.localize(SODConsumer.class, "msg.server_not_responding", "The server is not responding (probably died during execution).\nPlease check if the server is running and configured correctly.");
	private static final String CHECK_SERVER = Localizer.localize(SODConsumer.class, "msg.check_server", "Please check if the server is running and configured correctly.");
	private static final String ERROR_SERVER_ON_CALL = Localizer.localize(SODConsumer.class, "msg.err_on_server_call", "Error calling the server. Please check if the server is running and configured correctly.\n");
	private static final String MONITOR_ALREADY_RUNNING = Localizer.localize(SODConsumer.class, "label.monitor_already_running", "The Monitor is already running");
	private static final String CLIENT_NOT_REGISTERED = Localizer.localize(SODConsumer.class, "msg.client_not_registered", "Client cannot register!");
	private static final String COMMON_ERROR = Localizer.localize(SODConsumer.class, "label.common_error", "Common error version info");
	private static final String VERSION_CHECK_FAILED = Localizer.localize(SODConsumer.class, "label.err_version_check", "Version check failed");
	/**
	 * Unlike the constants above, these two keys are looked up under SpaceMonitorProperties, so
	 * their translations belong to that class's resources.
	 */
	private static final String MSG_HOST_PORT_NOT_SET = Localizer.localize(SpaceMonitorProperties.class, "msg.host_port_display_server", "The host and/or port number of Display server are not set.\n\nThe program will now terminate.");
	private static final String TITLE_HOST_PORT_NOT_SET = Localizer.localize(SpaceMonitorProperties.class, "label.host_port", "Host and/or port number not set");

	/**
	 * Passes the JVM default locale to all four localization helpers, so dialogs and labels from
	 * each utility package use one language.
	 */
	static
	{
		Locale loc = Locale.getDefault();
		UtilityLocalization.setLocale(loc);
		Localizer.setLocal(loc);
		Localization.setLocale(loc);
		UtLocalization.setLocale(loc);
	}

	/**
	 * for logging
	 */
	static Logger logger;

	/**
	 * Stays null until main builds the frame after registration and the version check; w_mpc_begin
	 * and w_guidis test for null and drop the chart in that case.
	 */
	private SODDisplayFrame mainFrame;

	/**
	 * Supplies the drop-chart switch, the profiling switch and thresholds, and the restore
	 * directory read by the callbacks and helpers below.
	 */
	private SpaceMonitorProperties monitorProperties;

	/**
	 * Indicates whether the monitor is running or not
	 */
	private boolean applicationStopped;

	/**
	 * Socket to use to identify a single instance
	 */
	private ServerSocket openOnceSocket;
	
	/**
	 * Created on the first createImplementation call and reused afterwards, so every later call
	 * returns the same object reference.
	 */
	private Servant servant;

	/**
	 * Server clock minus client clock in whole seconds, set by getDelta only when profiling is
	 * enabled; it stays 0 otherwise, and the profiling reports add it to convert client times into
	 * server time.
	 */
	private int deltaTime;

	/**
	 * Private: only main builds the consumer, and it does so after the properties are loaded and
	 * the launch-once socket is bound.
	 */
	private SODConsumer(SpaceMonitorProperties properties, ServerSocket aServerSocket)
	{
		this.monitorProperties = properties;
		this.openOnceSocket = aServerSocket;
	}

	/**
	 * 
	 * @see com.talriro.ev.Consumer#getEventIdsAndOperationNames()
	 */
	@Override
	public String[][] getEventIdsAndOperationNames()
	{
		// The two rows are parallel: each event id in the first row sits at the same index as the
		// method of this class with that name in the second row, e.g. SpaceMPCBegin and
		// w_mpc_begin both sit at index 2. Keep the rows in step when adding an event.
		String[][] retval = {
		//@formatter:off
		// event id                      operation name
		{ "SpaceOnlineDisplay",          "SpaceCaSelected4" , "SpaceMPCBegin", "SpaceMPCEnd", "SpaceEcapClose" },
		{ "w_guidis",                    "w_ca_selected4"   , "w_mpc_begin",   "w_mpc_end",   "w_ecap_close", },
//@formatter:on
		};
		return retval;
	}

	/**
	 * Builds the tie servant that routes incoming CORBA calls to this object's w_* methods, inside
	 * a child POA named "monitor".
	 */
	public org.omg.CORBA.Object createImplementation()
	{
		if (servant != null)
			return servant._this_object();

		POA monitorPoa = null;

		try
		{
			POA rootpoa = POAHelper.narrow(this.orb.resolve_initial_references("RootPOA"));

			// The empty policy list gives the standard default policies, which include RETAIN, as
			// activate_object below requires. Sharing the root POA's manager keeps this POA in the
			// holding state until main activates that manager just before orb.run.
			monitorPoa = rootpoa.create_POA("monitor", rootpoa.the_POAManager(), new Policy[] {});
		} catch (InvalidName e)
		{
			logger.error(e);
		} catch (InvalidPolicy e)
		{
			logger.error(e);
		} catch (AdapterAlreadyExists e)
		{
			logger.error(e);
		}

		// The tie delegates each operation to this consumer, and monitorPoa becomes its default
		// POA, which is used on the next line.
		servant = new functionsPOATie(this, monitorPoa);

		try
		{
			// Activation gives the servant a system-generated id; activating the same servant a
			// second time throws ServantAlreadyActive, which is only logged.
			servant._default_POA().activate_object(servant);
		} catch (ServantAlreadyActive e)
		{
			logger.error(e);
		} catch (WrongPolicy e)
		{
			logger.error(e);
		}

		// Returns the reference of the now active servant; the first branch returns the same
		// reference on later calls.
		return servant._this_object();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.talriro.server.space.visualization.functionsOperations#w_mpc_begin(int,
	 * java.lang.String, short, int, java.lang.String, byte[], short, short, long[], int[], int[],
	 * short[], java.lang.String[], java.lang.String[], short[], java.lang.String[],
	 * java.lang.String[])
	 */
	public void w_mpc_begin(
			int mpc_def_id,
			String mpc_name,
			short params_num,
			int def_match_def_id,
			String match_mode_flag,
			byte[] mpc_axis_blob,
			short routing_num,
			short sort_align_num,
			long[] sample_id,
			int[] ch_id,
			int[] ckc_id,
			short[] mpc_display_rule,
			String[] routing_address,
			String[] routing_view_only,
			short[] sort_align_key,
			String[] sort_direction,
			String[] align_flag)
	{
		// Once a stop has begun, no new MPC is built or queued.
		if (this.applicationStopped)
			return;

		// Paired with Profiler.stop below, so the measured time covers only building the parameter
		// object.
		Profiler.start();

		// The three counts size the object and bound the loops below, so each incoming array must
		// hold at least as many entries as its count.
		w_mpc_params mpc = new w_mpc_params(params_num, routing_num, sort_align_num);

		mpc.setMpcDefId(mpc_def_id);
		mpc.setMpcName(mpc_name);
		mpc.setMpcAxisBlob(mpc_axis_blob);
		mpc.setMpcDisplayRule(mpc_display_rule);
		mpc.setMatchingDefId(def_match_def_id);
		mpc.setMatchingMode(match_mode_flag);

		// Entry i joins sample_id[i], ch_id[i] and ckc_id[i] into one key stored at slot i; for
		// example params_num 2 fills slots 0 and 1 from the first two entries of each array.
		for (int i = 0; i < params_num; i++)
		{
			SampleChCkcId smplChCkc = new SampleChCkcId(sample_id[i], ch_id[i], ckc_id[i]);

			mpc.setSampleChCkcId(smplChCkc, i);
		}

		// Each routing slot takes the address and view-only flag found at the same index.
		for (short i = 0; i < routing_num; i++)
		{
			mpc.setRouting(routing_address[i], routing_view_only[i], i);
		}

		// Each sort/align slot combines key, direction and align flag from the same index.
		for (short i = 0; i < sort_align_num; i++)
		{
			mpc.setSortAlign(sort_align_key[i], sort_direction[i], align_flag[i], i);
		}
		// The timestamp only appears in the profiler text.
		long now = System.currentTimeMillis();
		Profiler.stop("SODConsumer - w_mpc_begin : now = " + now + " ms");

		// The MPC is only queued here; w_mpc_end later marks the end of the same MPC through the
		// window list.
		if (this.mainFrame != null)
			this.mainFrame.getWindowList().addChartToQueue(mpc);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.talriro.server.space.visualization.functionsOperations#w_mpc_end(int, short, short,
	 * long[], int[], int[], java.lang.String[])
	 */
	public void w_mpc_end(
			int mpc_def_id,
			short chart_num,
			short routing_num,
			long[] sample_id,
			int[] ch_id,
			int[] ckc_id,
			String[] routing_address)
	{
		// A stopped client ignores the end event; otherwise only the def id and the three key
		// arrays reach the window list, and the call is posted to the Swing event thread.
		if (this.applicationStopped)
			return;

		// Runs after the queued begin and charts of the MPC: one still missing is left out.
		if (this.mainFrame != null)
			SwingUtilities.invokeLater(() -> this.mainFrame.getWindowList().endMpcCalled(mpc_def_id, ch_id, ckc_id, sample_id));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.talriro.server.space.visualization.functionsOperations#w_ca_selected4
	 */
	public void w_ca_selected4(
			int lds_id,
			String station_user,
			int viol_comment_date,
			short viol_count,
			short ca_attr_nr,
			short exkey_recnum,
			short datkey_recnum,
			int tot_viol_count,
			int attr_entry_num,
			int attr_cnt,
			int tag_num,
			int ca_tag_num,
			String[] viol_comment,
			String[] parameter_name,
			long[] sample_id,
			int[] sample_date,
			int[] prio_val_type_id,
			int[] ch_id,
			int[] ckc_id,
			String[] ch_state,
			String[] set_spc_flag,
			String[] spc_flag_extern,
			String[] spc_com_extern,
			int[] ca_id_selected,
			String[] ca_name,
			short[] ca_attr_num,
			short[] sample_viol_count,
			int[] prev_ca_id,
			int[] smp_attr_count,
			short[] smp_attr_val_count,
			int[] smp_tag_count,
			int[] ca_tag_count,
			String[] ca_attribute,
			short[] exkey_id,
			String[] exkey_name,
			String[] exkey_value,
			short[] datkey_id,
			String[] datkey_name,
			String[] datkey_value,
			int[] val_type_id,
			String[] attr_type,
			String[] attr_location,
			String[] attr_cause,
			int[] attr_count,
			String[] attr_name,
			String[] attr_value,
			int[] tag_id,
			int[] ca_tag_id)
	{
		// Returns before logging or touching the frame once a stop has begun.
		if (this.applicationStopped)
			return;

		// Logged at info level for every call, before the drop-chart setting is checked.
		logger.info("w_ca_selected4 called....");

		// Closing handled charts is optional: with the drop-chart action off, the selection is
		// only logged.
		if (!this.monitorProperties.hasDropChartAction())
		{
			logger.debug("w_ca_selected4 called, but drop_handled_chart = false -> ignore");
			return;
		}

		// Only the first viol_count entries of the key arrays are used; each builds a
		// sample/channel/ckc key, and the window list closes the internal frame showing that key.
		for (int i = 0; i < viol_count; i++)
		{
			// Looked up on each pass; the frame must already exist when this callback runs.
			WindowListPanel pnWindowList = this.mainFrame.getWindowList();
			pnWindowList.killInternalFrame(new SampleChCkcId(sample_id[i], ch_id[i], ckc_id[i]));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.talriro.server.space.visualization.functionsOperations#w_guidis
	 */
	public void w_guidis(int lds_id,
			String lds_name,
			int folder_id,
			String folder_name,
			int ch_id,
			int ckc_id,
			String ch_name,
			String ckc_name,
			String parameter_name,
			String parameter_unit,
			int def_match_def_id,
			String match_mode_flag,
			String owner,
			int perm_domain_id,
			String viol_mail_addr,
			int mpc_def_id,
			String comment_req_flag,
			short tsg_display_mode,
			short digits,
			int server_timestamp,
			byte[] chart_setup_blob,
			short normalize_type, // index into NormalizationMode
			String fixed_scale_limits,
			int chart_design_id,
			short lds_exnum,
			short lds_danum,
			short ckc_routing_num,
			short chart_num,
			short sample_num, // Number of samples to be displayed in the chart
			short exkey_value_num,
			short dakey_value_num,
			int raw_tot_l2,
			int raw_exval_tot_l2,
			int raw_datval_tot_l2,
			short val_ca_num,
			short val_tsg_num,
			short val_alarm_num,
			short val_ca_attr_num,
			int tot_viol_count,
			int attribute_entry_num,
			int tag_num,
			String[] exkey_name,
			String[] ckc_exkey_values,
			String[] datkey_name,
			String[] routing_address,
			int[] chart_type_id,
			int[] display_rule,
			long[] sample_id,
			int[] sample_date,
			String[] spc_com_extern,
			String[] spc_flag_extern,
			String[] spc_com_intern,
			String[] spc_flag_intern,
			short[] viol_count,
			int[] smp_attribute_count,
			int[] top_val_type_id,
			String[] viol_comment,
			int[] viol_comment_date,
			String[] viol_comment_flag,
			String[] raw_value_flag,
			String[] spec_limit_enable,
			double[] spec_upper,
			double[] spec_target,
			double[] spec_lower,
			String[] spec_target_origin,
			String[] ext_spec_lim_enable,
			double[] ext_spec_upper,
			double[] ext_spec_lower,
			double[] ext_sigma,
			double[] ext_mv,
			double[] ext_min,
			double[] ext_max,
			double[] ext_median,
			int[] ext_sample_size,
			double[] ewma_mv,
			double[] ma_mv,
			double[] ewma_s,
			double[] ewma_r,
			double[] ext_ms_mv,
			String[] limit_enable,
			short[] cl_origin,
			double[] ext_mv_lcl,
			double[] ext_mv_lal,
			double[] ext_mv_center,
			double[] ext_mv_ual,
			double[] ext_mv_ucl,
			double[] ext_raw_lcl,
			double[] ext_raw_lal,
			double[] ext_raw_center,
			double[] ext_raw_ual,
			double[] ext_raw_ucl,
			double[] ext_sigma_lcl,
			double[] ext_sigma_lal,
			double[] ext_sigma_center,
			double[] ext_sigma_ual,
			double[] ext_sigma_ucl,
			double[] ext_range_lcl,
			double[] ext_range_lal,
			double[] ext_range_center,
			double[] ext_range_ual,
			double[] ext_range_ucl,
			double[] ewma_mv_lcl,
			double[] ewma_mv_center,
			double[] ewma_mv_ucl,
			double[] ma_mv_lcl,
			double[] ma_mv_center,
			double[] ma_mv_ucl,
			double[] ewma_s_lcl,
			double[] ewma_s_center,
			double[] ewma_s_ucl,
			double[] ewma_r_lcl,
			double[] ewma_r_center,
			double[] ewma_r_ucl,
			double[] ms_mv_lcl,
			double[] ms_mv_center,
			double[] ms_mv_ucl,
			int[] smp_tag_count,
			String[] exkey_value,
			String[] datkey_value,
			double[] raw_value,
			String[] raw_exval,
			String[] raw_datval,
			int[] ca_id,
			String[] ca_name,
			String[] ca_description,
			String[] ca_text,
			String[] ca_author,
			String[] ca_cost_section,
			String[] ca_department,
			int[] ca_created,
			int[] ca_updated,
			String[] ca_updated_by,
			short[] ca_attr_num,
			int[] tsg_id,
			String[] tsg_name,
			String[] tsg_description,
			String[] tsg_author,
			String[] tsg_cost_section,
			String[] tsg_department,
			int[] tsg_created,
			int[] tsg_updated,
			String[] tsg_updated_by,
			String[] flowchart_filename,
			String[] flowchart_appl,
			int[] alarm_id,
			String[] alarm_name,
			String[] alarm_description,
			String[] alarm_text,
			String[] alarm_author,
			String[] alarm_cost_section,
			String[] alarm_department,
			int[] alarm_created,
			int[] alarm_updated,
			String[] alarm_updated_by,
			String[] ca_attribute,
			int[] val_type_ids,
			String[] attribute_type,
			String[] attribute_location,
			String[] attribute_cause,
			int[] attribute_count,
			int[] tag_id,
			int[] tag_updated)
	{
		// A call with lds_id -1, ch_id 0, ckc_id 0 and an empty parameter name is a remote stop
		// request. killMonitor ends the JVM, so the rest of the method never runs for it.
		if (lds_id == -1 && //
				ch_id == 0 && //
				ckc_id == 0 && //
				parameter_name.equals(""))
		{
			// The info check avoids building the message when info logging is off.
			if (logger.isInfoEnabled())
				logger.info("Monitor remotely stopped (w_mkill)");

			// Sets applicationStopped and unregisters before the process exits.
			killMonitor();
		}

		// Other calls are dropped once a stop has begun.
		if (this.applicationStopped)
			return;

		// Paired with Profiler.stop near the end; the measured time covers packing the arguments.
		Profiler.start();

		// Arrays are assigned, not copied, so p shares them with the caller; spec_limit_enable is
		// also changed in place by the loop below.
		w_guidis_params p = new w_guidis_params();

		p.chart_design_id = chart_design_id;
		// Receive time in client milliseconds; profile_check_w_guidis_cb_threshold compares it
		// with server_timestamp to measure delivery delay.
		p.local_timestamp = System.currentTimeMillis(); // ms
		p.lds_id = lds_id;
		p.lds_name = lds_name;
		p.def_match_def_id = def_match_def_id;
		p.match_mode_flag = match_mode_flag;
		p.lds_exnum = lds_exnum;
		p.lds_danum = lds_danum;

		p.ch_id = ch_id;
		p.ckc_id = ckc_id;
		p.ch_name = ch_name;
		p.ckc_name = ckc_name;
		p.parameter_name = parameter_name;
		p.parameter_unit = parameter_unit;
		p.comment_req_flag = comment_req_flag;
		p.tsg_display_mode = tsg_display_mode;

		p.ckc_routing_num = ckc_routing_num;

		p.chart_setup_blob = chart_setup_blob;
		p.fixedScaleLimits = fixed_scale_limits;

		p.chart_num = chart_num;
		p.sample_num = sample_num;
		p.exkey_value_num = exkey_value_num;
		p.dakey_value_num = dakey_value_num;
		p.raw_tot_l2 = raw_tot_l2;
		p.raw_exval_tot_l2 = raw_exval_tot_l2;
		p.raw_datval_tot_l2 = raw_datval_tot_l2;
		// The total attribute count is taken from val_ca_attr_num.
		p.ca_attr_tot_num = val_ca_attr_num;

		// Set through a setter, unlike the plain field assignments around it.
		p.setDigits(digits);

		p.owner = owner;
		// The permission domain id is kept under the name division_id.
		p.division_id = perm_domain_id;

		p.folder_id = folder_id;
		p.folder_name = folder_name;

		p.viol_mail_addr = viol_mail_addr;
		p.server_timestamp = server_timestamp;

		p.mpc_def_id = mpc_def_id;

		// normalize_type is used as an ordinal, so 0 picks the first NormalizationMode constant; a
		// value outside the enum's range throws ArrayIndexOutOfBoundsException.
		p.normalizationMode = NormalizationMode.values()[normalize_type];

		p.exkey_name = exkey_name;
		p.ckc_exkey_values = ckc_exkey_values;
		p.datkey_name = datkey_name;
		p.routing_address = routing_address;
		p.chart_type_id = chart_type_id;
		p.display_rule = display_rule;

		// The raw 64-bit sample ids; the loop below picks its index of interest from them.
		p.sample_id64 = sample_id;

		// get index of most recent entry
		long max_sample_id = -1L;
		// Stays -1 when sample_num is 0, and profile_check_w_guidis_cb_threshold then reports a
		// sample date of 0.
		p.max_sample_id_idx = -1;

		// iterate from the end
		for (int i = (p.sample_num - 1); i >= 0; i--)
		{
			// pad the spec limit enable flags to four characters
			if (spec_limit_enable[i].length() < 4)
			{
				// Appending four N and cutting to four characters pads short flags, e.g. "YN"
				// becomes "YNNN" and an empty flag becomes "NNNN"; flags of four or more
				// characters are left as they are.
				StringBuilder sb = new StringBuilder(spec_limit_enable[i]);
				sb.append("NNNN");
				sb.setLength(4);
				spec_limit_enable[i] = sb.toString();
			}

			// extended limits = most recent sample?
			if (Character.isLowerCase(spec_limit_enable[i].charAt(2)))
			{
				// yes, so use this entry
				p.max_sample_id_idx = i;
				// A lowercase third character picks this entry ahead of any larger sample id.
				// Stopping here also ends the padding, so only entries from i upward are sure to
				// have four characters.
				break;
			}

			// if maximum sample ID found (max sample id from database will be used, not maximum date)
			if (p.sample_id64[i] > max_sample_id)
			{
				// Scanning from the end with a strict comparison keeps the highest index on ties:
				// for ids [5, 9, 9] with no lowercase flag, index 2 is kept.
				max_sample_id = p.sample_id64[i];
				p.max_sample_id_idx = i;
			}
		}

		// From here on the arrays are copied into p by reference, with no changes.
		p.sample_date = sample_date;

		p.spc_com_extern = spc_com_extern;
		p.spc_flag_extern = spc_flag_extern;
		p.spc_com_intern = spc_com_intern;
		p.spc_flag_intern = spc_flag_intern;
		p.viol_count = viol_count;
		p.top_val_type_id = top_val_type_id;
		p.viol_comment = viol_comment;
		p.viol_comment_date = viol_comment_date;
		p.viol_comment_flag = viol_comment_flag;
		p.all_viol_ids = val_type_ids;

		p.spec_upper = spec_upper;
		p.spec_target = spec_target;
		p.spec_lower = spec_lower;
		p.spec_target_origin = spec_target_origin;
		p.spec_limit_enable = spec_limit_enable;

		p.ext_mv_lcl = ext_mv_lcl;
		p.ext_mv_center = ext_mv_center;
		p.ext_mv_ucl = ext_mv_ucl;

		p.ext_raw_lcl = ext_raw_lcl;
		p.ext_raw_center = ext_raw_center;
		p.ext_raw_ucl = ext_raw_ucl;

		p.ext_sigma_lcl = ext_sigma_lcl;
		p.ext_sigma_center = ext_sigma_center;
		p.ext_sigma_ucl = ext_sigma_ucl;

		p.ext_range_lcl = ext_range_lcl;
		p.ext_range_center = ext_range_center;
		p.ext_range_ucl = ext_range_ucl;

		// The lower and upper alarm-limit arrays go into the *_alarm_* fields, while the lcl,
		// center and ucl arrays go into the ext_* fields above.
		p.mv_alarm_lal = ext_mv_lal;
		p.mv_alarm_ual = ext_mv_ual;

		p.range_alarm_lal = ext_range_lal;
		p.range_alarm_ual = ext_range_ual;

		p.sigma_alarm_lal = ext_sigma_lal;
		p.sigma_alarm_ual = ext_sigma_ual;

		p.raw_alarm_lal = ext_raw_lal;
		p.raw_alarm_ual = ext_raw_ual;

		p.limit_enable = limit_enable;
		p.cl_origin = cl_origin;
		p.ext_sigma = ext_sigma;
		p.ext_mv = ext_mv;
		p.ext_min = ext_min;
		p.ext_max = ext_max;
		p.ext_median = ext_median;
		p.ext_sample_size = ext_sample_size;

		p.ewma_mv = ewma_mv;
		p.ewma_mv_ucl = ewma_mv_ucl;
		p.ewma_mv_center = ewma_mv_center;
		p.ewma_mv_lcl = ewma_mv_lcl;
		p.ewma_s = ewma_s;
		p.ewma_s_ucl = ewma_s_ucl;
		p.ewma_s_center = ewma_s_center;
		p.ewma_s_lcl = ewma_s_lcl;
		p.ewma_r = ewma_r;
		p.ewma_r_ucl = ewma_r_ucl;
		p.ewma_r_center = ewma_r_center;
		p.ewma_r_lcl = ewma_r_lcl;

		p.ma_mv = ma_mv;
		p.ma_mv_ucl = ma_mv_ucl;
		p.ma_mv_center = ma_mv_center;
		p.ma_mv_lcl = ma_mv_lcl;

		// The moving-sigma mean values come in as ext_ms_mv and are kept as ms_mv.
		p.ms_mv = ext_ms_mv;
		p.ms_mv_ucl = ms_mv_ucl;
		p.ms_mv_center = ms_mv_center;
		p.ms_mv_lcl = ms_mv_lcl;

		p.raw_value_flag = raw_value_flag;

		p.exkey_value = exkey_value;
		p.datkey_value = datkey_value;
		p.raw_value = raw_value;
		p.raw_exval = raw_exval;
		p.raw_datval = raw_datval;

		p.ca_id = ca_id;
		p.ca_name = ca_name;
		p.ca_description = ca_description;
		p.ca_text = ca_text;
		p.ca_author = ca_author;
		p.ca_cost_section = ca_cost_section;
		p.ca_department = ca_department;
		p.ca_created = ca_created;
		p.ca_updated = ca_updated;
		p.ca_updated_by = ca_updated_by;

		p.ca_attr_num = ca_attr_num;
		p.ca_attribute = ca_attribute;

		p.tsg_id = tsg_id;
		p.tsg_name = tsg_name;
		p.tsg_description = tsg_description;
		p.tsg_author = tsg_author;
		p.tsg_cost_section = tsg_cost_section;
		p.tsg_department = tsg_department;
		p.tsg_created = tsg_created;
		p.tsg_updated = tsg_updated;
		p.tsg_updated_by = tsg_updated_by;

		// The flowchart file names and their applications are passed through unchanged.
		p.flowchart_filename = flowchart_filename;
		p.flowchart_appl = flowchart_appl;

		p.alarm_id = alarm_id;
		p.alarm_name = alarm_name;
		p.alarm_description = alarm_description;
		p.alarm_text = alarm_text;
		p.alarm_author = alarm_author;
		p.alarm_cost_section = alarm_cost_section;
		p.alarm_department = alarm_department;
		p.alarm_created = alarm_created;
		p.alarm_updated = alarm_updated;
		p.alarm_updated_by = alarm_updated_by;

		// The attribute arrays are indexed through the per-sample counts in smp_attributes_count.
		p.attribute_entry_num = attribute_entry_num;
		p.smp_attributes_count = smp_attribute_count;
		p.attribute_type = attribute_type;
		p.attribute_location = attribute_location;
		p.attribute_cause = attribute_cause;
		p.attribute_count = attribute_count;

		p.tag_id = tag_id;
		p.tag_updated = tag_updated;
		p.smp_tag_count = smp_tag_count;

		p.ext_spec_upper = ext_spec_upper;
		p.ext_spec_lower = ext_spec_lower;
		p.ext_spec_lim_enable = ext_spec_lim_enable;

		// Used only for the delay shown in the profiler text.
		long now = System.currentTimeMillis();

		String s = "SODConsumer - w_guidis";
		
		// sample_date is in seconds, so it is scaled to ms; the 1000L makes the product long and
		// avoids int overflow. Example: now 10,000,500 and sample_date[0] 10,000 give 500 ms.
		if (sample_date.length > 0)
			s += " : now - sample_date[ 0 ] = " + Long.toString(now - (sample_date[0]*1000L)) + " ms";
	
		// Logged even when there are no samples, then without the delay part.
		Profiler.stop(s);

		// Queued like MPC parameters; charts that arrive before the frame exists are dropped.
		if (this.mainFrame != null)
			this.mainFrame.getWindowList().addChartToQueue(p);
	}


	/**
	 * Setting the flag first makes callbacks that arrive during unregistering return at once.
	 */
	private void killMonitor()
	{
		this.applicationStopped = true;
		// Unregisters every event this consumer registered for at the event server.
		unregisterAll();

		// Ends with status -42, the same status as the failure exits in main.
		System.exit(-42);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.talriro.server.space.visualization.functionsOperations#w_ecap_close
	 */
	public void w_ecap_close(
			int instance_id,
			String templ_name,
			short recnum_routing,
			short viol_count,
			String[] routing_address,
			long[] sample_id,
			int[] ch_id,
			int[] ckc_id)
	{
		// Returns before logging or closing anything once a stop has begun.
		if (this.applicationStopped)
			return;

		// Logged at info level for every call, before the drop-chart setting is checked.
		logger.info("w_ecap_close called....");

		// Same optional switch as w_ca_selected4: without it, closed eCAP instances leave their
		// frames open.
		if (!this.monitorProperties.hasDropChartAction())
		{
			logger.debug("w_ecap_close called, but drop_handled_chart = false -> ignore");
			return;
		}

		// check eCAP controller availability
		if (!(ECAPController.instance().isAvailable()))
		{
			logger.error("w_ecap_close called, but eCAP controller is not available -> ignore");
			return;
		}

		// The LinkedHashSet keeps first-arrival order and drops any key equal to one already
		// added.
		Set<SampleChCkcId> samples = new LinkedHashSet<SampleChCkcId>();

		for (int i = 0; i < viol_count; i++)
			samples.add(new SampleChCkcId(sample_id[i], ch_id[i], ckc_id[i]));

		// Describes the closed instance with the IN_PROGRESS status code and the template name.
		ECAPInstance instance = new ECAPInstance(instance_id, ECAPInstance.Status.IN_PROGRESS
				.getEcapStatus(), templ_name, true, false);
		// The window list closes the frames of the listed samples that belong to this instance.
		WindowListPanel pnWindowList = this.mainFrame.getWindowList();
		pnWindowList.killEcapFrames(samples, instance);
	}

	/**
	 * The Display program is the client module running the SPACE controlled graphic.
	 * 
	 * @param args the command line arguments
	 * @throws UserException
	 */
	public static void main(String[] args) throws UserException
	{
		// Every option read below (log4j, JacORB, application, plug-in and help files) comes from
		// this parser.
		CmdLineParser cmd = new CmdLineParser(args);

		// initialize Log4J for logging
		String log4jFileName = cmd.getLog4jPropertyFile();

		// An explicit log4j file takes priority; with none given and no log4j config system
		// property, the root logger is switched off completely.
		if (log4jFileName != null)
		{
			System.out.println("log4jFileName = " + log4jFileName);

			Properties log4jProperties = Utilities.loadProperties(log4jFileName);
			PropertyConfigurator.configure(log4jProperties);
		}
		else if (SpaceSystemProperties.isLog4jConfigFileNotDefined())
		{
			Logger.getRootLogger().setLevel(Level.OFF);
		}

		// The logger is first assigned here, so no code that logs may run before this line.
		logger = Logger.getLogger(SODConsumer.class);

		// Logs at info level only when the root logger was not switched off above.
		if (logger.isInfoEnabled() && x != null)
			logger.info("Monitor started");

		// set the look&feel to the system one
		try
		{
			// A failure here is not fatal; the default look and feel stays in place.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e)
		{
			logger.warn("Could not set system look&feel.", e);
		}

		// Property loading may return null, and each server constructor in initServers picks its
		// variant by testing for that null.
		String jacorbPropertiesFile = cmd.getJacorbPropertyFileName();

		Properties jacorbProperties = Utilities.loadProperties(jacorbPropertiesFile);

		if (jacorbProperties != null)
		{
			// Forces the JacORB implementation for both the ORB and its singleton whenever a
			// JacORB file was loaded.
			jacorbProperties.setProperty("org.omg.CORBA.ORBClass", "org.jacorb.orb.ORB");
			jacorbProperties.setProperty("org.omg.CORBA.ORBSingletonClass",
					"org.jacorb.orb.ORBSingleton");
		}

		// Must run before validateServerVersion, which stores the server version through the same
		// class.
		SpaceVersions2.initializeVersions();

		// show splash window while loading program
		SplashWindow sw = new SplashWindow("SPACE 7.0.0b4, " + MSG_INITIALISING);
		sw.displayAppInfo("SPACE 7.0.0b4", 100, 35);
		sw.displayAppInfo(Versions.getCompany(), 410, 30);
		sw.displayAppInfo(Versions.getCopyright1(), 410, 45);
		sw.displayAppInfo(Versions.getCopyright2(), 410, 60);

		// Falls back to monitor.properties in the working directory.
		String propFileName = cmd.getAppPropertyFileName();

		if (propFileName == null || propFileName.isEmpty())
			propFileName = "monitor.properties";

		// read the space plugin properties file names list specified by the command line
		final List<String> pluginPropFileNames = new ArrayList<String>();

		// several plug-ins can be specified with the options -p1 to -p99
		for (int i = 1; i < 100; i++)
		{
			// Gets the plugin properties file name from the command line arguments
			String pluginPropFileName = cmd.getValue("-p" + i);

			// Each of -p1 to -p99 is tried in turn and gaps are allowed; -p1 and -p3 give two
			// files, in that order.
			if (pluginPropFileName != null)
				pluginPropFileNames.add(pluginPropFileName);
		}

		// load the properties
		final SpaceMonitorProperties monitorProperties = new SpaceMonitorProperties(propFileName,
				pluginPropFileNames);

		// Both the event server and the advanced event server must be configured, otherwise the
		// program exits before contacting any server.
		if (!monitorProperties.isEventConfigured() || !monitorProperties.isSpaceEventConfigured())
		{
			JOptionPane.showMessageDialog(null, MSG_HOST_PORT_NOT_SET, TITLE_HOST_PORT_NOT_SET,
					JOptionPane.ERROR_MESSAGE);

			logger.info("Monitor stopped because the host and/or port of Display server are not set");

			System.exit(-42);
		}

		// Stays null when no launch port is set or the bind fails with a SecurityException; the
		// program then runs without the single-instance check and without restored charts.
		ServerSocket openOnceSocket = null;

		// A second instance cannot bind the same port, so the IOException branch below is treated
		// as "already running".
		if (monitorProperties.isLaunchPortDefined())
		{
			try
			{
				// The socket is held open until stopApplication closes it, which keeps the port
				// taken for this instance's lifetime.
				openOnceSocket = new ServerSocket(monitorProperties.getLaunchOncePort());
			} catch (final SecurityException e)
			{
				logger.error("Error starting Monitor while opening a socket", e);
			} catch (final IOException e)
			{
				logger.error("launch_once_port", e);

				JOptionPane.showMessageDialog(null, MONITOR_ALREADY_RUNNING, CommonLocalizedTexts
						.getErrLabel(), JOptionPane.ERROR_MESSAGE);

				if (logger.isInfoEnabled())
					logger.info("Monitor stopped because another instance is already running");

				System.exit(-42);
			}
		}

		// The logical name is resolved to a real computer name when the consumer class is
		// registered in initServers.
		String logicalComputerName = monitorProperties.getComputerName();

		if (logger.isInfoEnabled())
			logger.info("Monitor logical computer name: " + logicalComputerName);

		// Created before the servers exist; its own ORB is used at the end of main to activate the
		// POA manager and run.
		SODConsumer consumer = new SODConsumer(monitorProperties, openOnceSocket);

		try
		{
			// Returns the registry name of the advanced event server, which validateServerVersion
			// and RefreshEvent need.
			String serverName = initServers(monitorProperties.getServersConfig(),
					logicalComputerName, monitorProperties, jacorbProperties);

			try
			{
				// A registration failure shows a warning and ends through killMonitor, which
				// exits.
				consumer.register();
			} catch (Exception e)
			{
				logger.error("register", e);
				JOptionPane.showMessageDialog(null, CLIENT_NOT_REGISTERED + "\n" + e.getMessage(),
						CommonLocalizedTexts.getErrLabel(), JOptionPane.WARNING_MESSAGE);

				logger.error("Monitor stopped because it cannot register itself to the Event server");

				consumer.killMonitor();

				System.exit(-42);
			}

			// Logs the name and address under which the consumer registered.
			if (logger.isInfoEnabled())
				logger.info("Monitor registered using logical name \""
						+ Consumer.getTcpIpAddressOrLogicalName() + "\" and TCP IP address "
						+ Consumer.getTcpIpAddress());

			// Updates the splash text before the admin settings are read and the versions are
			// compared.
			sw.displayDynamicText(MSG_CHECK_VERSIONS, 100, 35);

			// Uses the admin server that initServers handed to SpaceServersWrapper.
			SpaceAdminServer spaceAdminServer = SpaceServersWrapper.getAppServer();

			SpaceAdminServerSettings adminServerSettings = spaceAdminServer.getAdminSettings();
			// Shows the admin limitation details on the splash window.
			adminServerSettings.displayLimitation(sw);

			// version check (server and client):
			consumer.validateServerVersion(consumer, serverName);

			// At this point the version check has passed, since a mismatch exits the program.
			sw.displayDynamicText(MSG_MORE_INIT, 100, 35);

			// The help manager creation
			// get the help properties file name from the command line
			String helpPropertiesFile = cmd.getHelpPropertiesFile();

			// Falls back to help.properties in the working directory.
			if (helpPropertiesFile == null || helpPropertiesFile.isEmpty())
				helpPropertiesFile = "./help.properties";

			HelpManager helpManager = new HelpManager(Utilities.getWebStartCodebase(), helpPropertiesFile);

			// When either kind of help is enabled, the help manager is set to open an external
			// browser.
			if (helpManager.isContextHelpEnabled() || helpManager.isTopicsHelpEnabled())
				helpManager.setUseExternalBrowser(true);

			// display monitor frame
			consumer.mainFrame = new SODDisplayFrame(consumer, monitorProperties, helpManager);

			// The frame now exists; sun.awt.exception.handler names the class that handles
			// uncaught exceptions on the AWT event thread.
			SpaceSystemProperties.setProperty("sun.awt.exception.handler",
					"com.talriro.utility.AwtExceptionHandler");

			// Errors from that handler are reported relative to the main frame.
			AwtExceptionHandler.init(consumer.mainFrame, true, "monitor.errors", null);

			// A value of -1 turns off the periodic refresh timer.
			long eventRefreshTime = monitorProperties.getEventRefreshTime();

			// The timer is built with the consumer, the frame and the server name from
			// initServers.
			if (eventRefreshTime != -1)
			{
				RefreshEvent timer = new RefreshEvent(consumer, consumer.mainFrame,
						eventRefreshTime, serverName);
				timer.start();
			}

			// The L suffix makes both products long: 5*1024*1024L is 5,242,880 and 60*1000L is
			// 60,000.
			MemoryMonitor mm = new MemoryMonitor(5*1024*1024L, 60*1000L, false);
			mm.addListener(new MemoryMonitorMessenger(consumer.mainFrame, logger, 5*1024*1024L));
			mm.start();

			// Costs one server round trip, so the offset is fetched only when profiling is enabled
			// and stays 0 otherwise.
			if (monitorProperties.isProfileEnabled())
				consumer.deltaTime = getDelta();

			// Save/restore is tied to the launch-once socket, so several monitors never share the
			// serialized charts.
			if (openOnceSocket != null)
				initRestoreCharts(consumer.mainFrame);
			else if (logger.isInfoEnabled())
			{
				logger.info("save/restore charts feature not available because the "
						+ "launch_once_port"
						+ " property is not defined and the serialization in case of multiple Monitors might fail");
			}

			// Initialized from the raw properties before the frame is shown, so w_ecap_close can
			// test its availability.
			ECAPController.initECAPController(monitorProperties.getProperties());

			// The splash window is hidden only after the main frame is visible.
			consumer.mainFrame.setVisible(true);
			sw.hide();

			// activate the POA manager
			POA rootpoa = POAHelper.narrow(consumer.orb.resolve_initial_references("RootPOA"));
			// Activating the shared manager releases the requests held in the monitor POA;
			// callbacks start arriving from here.
			rootpoa.the_POAManager().activate();

			// Blocks the main thread while the ORB serves requests.
			consumer.orb.run();
		} catch (COMM_FAILURE e)
		{
			JOptionPane.showMessageDialog(consumer.mainFrame, SERVER_NOT_RESPONDING + TERMINATE,
					ERROR_CALLING_SERVER_FUNCTION, JOptionPane.ERROR_MESSAGE);

			if (logger.isInfoEnabled())
				logger.info("Monitor stopped because the server is not responding");

			System.exit(-42);
		} catch (NO_RESPONSE e)
		{
			JOptionPane.showMessageDialog(consumer.mainFrame, SERVER_NOT_RESPONDING + TERMINATE,
					ERROR_CALLING_SERVER_FUNCTION, JOptionPane.ERROR_MESSAGE);

			if (logger.isInfoEnabled())
			{
				logger.info("Monitor stopped because the server is not responding");
			}

			System.exit(-42);
		} catch (SystemException e)
		{
			JOptionPane.showMessageDialog(consumer.mainFrame, CHECK_SERVER + TERMINATE,
					ERROR_CALLING_SERVER_FUNCTION, JOptionPane.ERROR_MESSAGE);

			if (logger.isInfoEnabled())
				logger.info("Monitor stopped because the server is wrongly configured");

			System.exit(-42);
		}
	}

	/**
	 * Initializes static instances of the web server specific services and lets the server communicate
	 * with the Event server specified in the given properties file.
	 * 
	 * @param serversConfigMap
	 * @param logicalComputerName the logical name of this computer
	 * @throws TRANSIENT
	 * @throws UserException
	 */
	private static String initServers(
			final Map<SpaceServer, ServerConfig> serversConfigMap,
			final String logicalComputerName,
			final SpaceMonitorProperties monitorProperties,
			Properties jacorbProperties) throws TRANSIENT, UserException
	{

		// initialize space stat service
		ServerConfig spaceStatConfig = serversConfigMap.get(SpaceServer.SPACE_STAT);

		// The statistics server is optional and is set up only when configured.
		if (spaceStatConfig != null)
		{
			SpaceStatServer spaceStatServer = new SpaceStatServer(
					spaceStatConfig);

			SpaceServersWrapper.initSpaceStatServer(spaceStatServer);
		}

		// initialize space web search service
		ServerConfig spaceSearchConfig = serversConfigMap.get(SpaceServer.SPACE_SEARCH);

		// The search config is passed on even when it is null.
		SpaceServersWrapper.initSpaceSearchServer(spaceSearchConfig);

		// register the consumer class at the Event server, using the resolved
		// logical computer name
		ServerConfig eventConfig = serversConfigMap.get(SpaceServer.EVENT);

		// Without an event server entry the consumer class is not registered, and
		// consumer.register in main then runs without this host/port setting.
		if (eventConfig != null)
		{
			String eventServerHost = eventConfig.getHost();
			// Masking keeps the low 16 bits as a non-negative port: 8080 stays 8080 and -1 becomes
			// 65535.
			int eventServerPort = eventConfig.getPort() & 0xFFFF;

			// Gives a target such as "@host:5000".
			String hostPortStr = "@" + eventServerHost + ":" + eventServerPort;

			// The computer name is resolved here, so the logical name may differ from the host's
			// real name.
			Consumer.registerConsumerClass(SODConsumer.class, hostPortStr, SpaceCoreUtilities
					.resolveComputerName(logicalComputerName));
		}

		// initialize the advanced space service
		ServerConfig spaceEventConfig = serversConfigMap.get(SpaceServer.SPACE_EVENT);

		SpaceAdminServer spaceEventServer = null;

		// The variant with JacORB properties is used only when that file was loaded.
		if (jacorbProperties == null)
			spaceEventServer = new SpaceAdminServer(spaceEventConfig, true);
		else
			spaceEventServer = new SpaceAdminServer(spaceEventConfig, jacorbProperties, true);

		// Applies the Kerberos settings from the admin server's settings.
		spaceEventServer.getAdminSettings().applyKerberosSettings();

		// The same name is returned to main and later used to ask this server for its version.
		String baseServer = "SPACE_ONLINE_SERVER";
		// Registered so the server can be found under this name.
		CapsServerRegistry.getInstance().register(baseServer, spaceEventServer);

		// initialize the alternative admin server
		ServerConfig spaceAltAdminConfig = serversConfigMap.get(SpaceServer.SPACE_OFFLINE_ALT);

		// The alternative admin server follows the same JacORB choice, with false as the last
		// argument instead of true.
		SpaceAdminServer spaceAltAdminServer = null;

		if (jacorbProperties == null)
			spaceAltAdminServer = new SpaceAdminServer(spaceAltAdminConfig, false);
		else
			spaceAltAdminServer = new SpaceAdminServer(spaceAltAdminConfig, jacorbProperties, false);

		// No third admin server is given.
		SpaceServersWrapper.initSpaceAdminServers(spaceEventServer, spaceAltAdminServer, null);

		// init the annotations/collaboration annotation service from the settings
		SpaceServersWrapper.initAnnotationService(monitorProperties.getProperties());

		// initialize the universal archive service
		ServerConfig uaConfig = serversConfigMap.get(SpaceServer.UA);

		// The archive server follows the same choice between constructors.
		UaServer uaServer = null;

		if (jacorbProperties == null)
			uaServer = new UaServer(uaConfig);
		else
			uaServer = new UaServer(uaConfig, jacorbProperties);

		SpaceServersWrapper.initUaServer(uaServer);

		// Reaching this point means every service above was created without exception.
		return baseServer;
	}

	/**
	 * Unregister and exit monitor
	 */
	void stopApplication()
	{

		// Local shutdown: unlike killMonitor, it saves settings and releases resources before
		// exiting.
		final String dbgMsg = "Unregister and exit Monitor...";

		if (logger.isDebugEnabled())
			logger.debug(dbgMsg);

		// The progress display stays up until the plug-ins have shut down.
		this.mainFrame.startProgressDisplay("Stopping Monitor");

		// store monitor settings
		this.mainFrame.saveSettings();

		// Set after saving but before unregistering, so callbacks that arrive during unregistering
		// are ignored.
		this.applicationStopped = true;

		// unregister all event consumers
		unregisterAll();

		// Closing the socket frees the launch-once port, so a new instance can start.
		if (this.openOnceSocket != null)
		{
			try
			{
				this.openOnceSocket.close();
			} catch (final IOException ex)
			{
				// A close failure is only logged; shutdown goes on.
				logger.warn("Error closing the socket", ex);
			}
		}

		// Plug-ins are shut down after the consumer has unregistered.
		SpacePluginsManager.SPACE_PLUGINS_MANAGER_INSTANCE.shutdown();

		this.mainFrame.stopProgressDisplay();

		if (logger.isInfoEnabled())
			logger.info("Monitor locally stopped");

		// Status 0 marks a normal stop, as opposed to the -42 used by the failure paths.
		System.exit(0);
	}

	/**
	 * Checks the server version against the client version. If the server version cannot be read or
	 * does not match, the client is unregistered and the program exits.
	 * 
	 * @param consumer
	 */
	private void validateServerVersion(SODConsumer consumer, String serverName)
	{
		// Stays null when the lookup throws; that branch always exits.
		String srvrVer = null;

		try
		{
			// get the server version, the server name is mandatory when multiple CORBA servers
			// running
			srvrVer = SpaceAdminServer.getServerVersion(serverName);
		} catch (Exception e)
		{
			// Stops callbacks before unregistering and showing the dialog.
			this.applicationStopped = true;
			logger.error(e);

			// Unregistering problems are logged and do not stop the exit path.
			if (consumer != null)
			{
				try
				{
					consumer.unregister();
				} catch (DefaultException e1)
				{
					logger.error(e1);
				}
			}

			// try to display a more meaningful message
			String s = ERROR_ON_SERVER_VERSION;

			// The subclasses are tested before SystemException; anything else also gets a detailed
			// error-code dialog before the generic version message.
			if (e instanceof COMM_FAILURE)
				s = SERVER_NOT_RESPONDING;
			else if (e instanceof NO_RESPONSE)
				s = SERVER_NOT_RESPONDING;
			else if (e instanceof BAD_OPERATION)
				s = SERVER_NOT_IMPL_VERSION_CHECK;
			else if (e instanceof SystemException)
				s = ERROR_SERVER_ON_CALL;
			else
			{
				// display a common version error with details
				ErrorCode err_code = new ErrorCode(true);
				err_code.displayException(e, "errors", null, COMMON_ERROR, null);
			}

			// Every message variant ends with the termination notice.
			s += TERMINATE;

			JOptionPane.showMessageDialog(null, s, VERSION_CHECK_FAILED,
					JOptionPane.ERROR_MESSAGE);

			if (logger.isInfoEnabled())
				logger.info("Monitor stopped because the server version could not be checked");

			// Exits so that no code below runs without a known server version.
			System.exit(-42);
		}

		// Logs the client and server versions before they are compared.
		logger.info("Clnt ver = 7.0.0");
		logger.info("Srvr ver = " + srvrVer);

		// A matching version is stored and start-up continues; anything else unregisters and
		// exits.
		if (SpaceVersions2.checkAndStoreServerVersion(srvrVer) == true)
			return;

		// else... version mismatch -> destroy and system exit...
		try
		{
			// The flag is set before unregistering, as in the failure branch above.
			this.applicationStopped = true;

			if (consumer != null)
				consumer.unregister();
		} catch (DefaultException e)
		{
			logger.error(e);
		}

		// When called from main the frame does not exist yet, so the dialog has no parent.
		JFrame frame = (consumer != null) ? consumer.mainFrame : null;
		JOptionPane
				.showMessageDialog(
						frame,
						Localizer.localize(SODConsumer.class, "msg.server_ver_mismatch", "The server version ({0}) does not match the client version ({1}).",
								new Object[] { srvrVer, "7.0.0" })
								+ TERMINATE,
						Localizer.localize(SODConsumer.class, "label.mismatch", "Version mismatch"),
						JOptionPane.ERROR_MESSAGE);

		if (logger.isInfoEnabled())
			logger.info("Monitor stopped because of the client/server version mismatch");

		// Exits with the common failure status after a version mismatch.
		System.exit(-42);
	}

	/**
	 * Attempt to restore the charts.
	 * 
	 * @param mainFrame
	 * @return true if the charts were restored else false
	 */
	private static boolean initRestoreCharts(SODDisplayFrame mainFrame)
	{
		// Reads the restore settings from the frame's properties.
		SpaceMonitorProperties monitorProperties = mainFrame.getMonitorProperties();

		// validate restore charts serialization directory
		final String restoreChartsSerDir = monitorProperties.getRestoreChartsDirectory();

		// A missing property or an unusable directory only logs an error; the program goes on
		// without restore.
		if (restoreChartsSerDir != null)
		{
			File f = new File(restoreChartsSerDir);

			// The directory must be readable and writable, since charts are both saved to and
			// restored from it.
			if (f.isDirectory() && f.canRead() && f.canWrite())
			{
				// The logical computer name is passed along with the directory.
				mainFrame.getWindowList().initRestoreCharts(f, getLogicalComputerName());

				if (logger.isInfoEnabled())
					logger.info("save/restore charts initiated");

				// Returns true only when the window list was given a valid directory.
				return true;
			}
			else
			{
				logger
						.error("save/restore charts feature not available because of invalid value");
			}
		}
		else
		{
			logger
					.error("save/restore charts feature not available because property is not defined");
		}

		// Reached only after one of the error logs above.
		return false;
	}

	// get delta between server and client time
	private static int getDelta() throws UserException
	{
		// The server writes its time in seconds into the holder.
		IntHolder server_time = new IntHolder();

		SpaceServersWrapper.getAppServer().getFunctions().i_timestamp(server_time);
		// Client milliseconds are rounded to the nearest second: server 1000 and client 998,700 ms
		// give 1000 - (999,200 / 1000) = 1000 - 999 = 1.
		return server_time.value - (int) ((System.currentTimeMillis() + 500) / 1000);
	}

	// reports the chart client side paint time when it reaches the threshold
	void wrapper_w_timestamp(long startTime, long endTime, w_mpc_params mpc) // ms
	{
		// The threshold is in seconds and is scaled to ms: with threshold 2, a paint from 10,000
		// to 12,500 ms (2,500 ms) is reported as start 10 s and duration 2 s, the seconds being
		// truncated.
		if ((endTime - startTime) >= (this.monitorProperties.getThresholdChartPaint() * 1000L))
		{
			// Profile id 1 marks a paint-time report.
			w_timestamp((int) (startTime / 1000L), (int) ((endTime - startTime) / 1000L),
					1, mpc.buildProfileText(CamDateInputField.getDefaultFormat(false)));
		}
	}

	// wrapper for w_timestamp
	private void w_timestamp(int startTime, int pDeltaTime, int profileId, String profileText)
	{
		// Nothing is sent unless profiling is enabled.
		if (!this.monitorProperties.isProfileEnabled())
			return;

		// Shifts the client start time to the server clock, e.g. 10 s plus an offset of 1 gives
		// 11.
		int start_time = startTime + this.deltaTime;
		int delta_time = pDeltaTime;
		int profile_id = profileId;
		String profile_text = profileText;

		// Sends the record to the application server.
		SpaceServersWrapper.getAppServer().getFunctions().w_timestamp(start_time, delta_time, profile_id,
				profile_text);
	}

	// Calculate the time between chart drop and Monitor start drawing (passive charts)
	void profile_check_w_guidis_cb_threshold(w_mpc_params mpc, w_guidis_params p)
	{
		// Reports only with profiling enabled and once the MPC is ready to display.
		if (!this.monitorProperties.isProfileEnabled() || !mpc.ready_to_display())
			return;

		// The index chosen in w_guidis; -1 when there were no samples.
		int idx = p.max_sample_id_idx;
		// The server's send time; the delay below is measured from it.
		int start_time = p.server_timestamp;
		// Rounds the receive time to seconds and moves it to server time: local 12,400 ms gives
		// 12, plus offset 1, minus server timestamp 10, gives a delay of 3 s.
		int delta_time = (int) ((p.local_timestamp + 500L) / 1000L) + this.deltaTime - start_time;

		// A negative delay, for example from clock drift, counts as 0.
		if (delta_time < 0)
			delta_time = 0;

		// only report responses slower than the threshold
		if (this.monitorProperties.getThresholdGuidis() > delta_time)
			return;

		// Profile id 2 marks a delivery-delay report, as opposed to 1 for paint time.
		int profile_id = 2;
		// Built with the default date format, as in the paint-time report.
		String profile_text = mpc.buildProfileText(CamDateInputField.getDefaultFormat(false));
		// The report carries the chart's LDS id.
		int lds_id = p.lds_id;

		// At least one sample need to exist...
		int sample_date = (idx >= 0) ? p.sample_date[idx] : 0;
		// Gives this client's routing name or address.
		String m_routing_address = Consumer.getTcpIpAddressOrLogicalName();
		// A read-only view reports that this client does not handle violations.
		String m_handles_viol = mpc.isReadOnlyView(this.monitorProperties) ? "N" : "Y";

		// Routing, chart count and keys all come from the MPC, not from the guidis parameters.
		short routing_num = mpc.getRoutingNum();
		int mpc_def_id = mpc.getMpcDefId();
		short recnum_charts = mpc.getParamsNum();
		String[] routing_address = mpc.getRoutingAddress();
		int[] ch_id = mpc.getChIds();
		int[] ckc_id = mpc.getCkcIds();
		long[] sample_id = mpc.getSampleIds();

		// Sends the delay together with the MPC's routing and sample keys to the application
		// server.
		SpaceServersWrapper.getAppServer().getFunctions()
				.w_guidis_cb2(start_time, delta_time, profile_id, profile_text, lds_id, sample_date,
						m_routing_address, m_handles_viol, routing_num, mpc_def_id,recnum_charts,routing_address,
						ch_id, ckc_id, sample_id);
	}
}
