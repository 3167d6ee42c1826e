/*
 * Reads a text file whose lines have the form ch_id/ckc_id and asks the application server to
 * delete each CKC listed. main first checks for four arguments (list file, node, port, timeout)
 * and that the file exists. It then builds a ServerConfig and registers a SpaceAdminServer with
 * SpaceServersWrapper before any line is read. For each valid line, getCkcUpdated fetches the CKC
 * through w_spc_ckc_gdt only to obtain its updated value. deleteCkc then passes that value to
 * w_spc_ckc_del and logs the referencing queries when the server reports that the CKC was not
 * deleted. Errors on a single line are logged and the loop continues, while errors reading the
 * file end the process with status 1.
 */
package com.talriro.space.data;

import com.talriro.caps.ServerConfig;
import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.types.double_sequenceHolder;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.octet_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.space.servers.SpaceAdminServer;
import com.talriro.space.servers.SpaceServersWrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.omg.CORBA.DoubleHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.UserException;

/**
 * Command line tool deleting the CKCs listed in a file, one ch_id/ckc_id per line,
 * via the space_lib function w_spc_ckc_del.
 */
public class DataCKCDel {

	/**
	 * All output goes to this logger rather than to standard output, including the usage text,
	 * progress for each line and errors.
	 */
	private static Logger log4j = Logger.getLogger(DataCKCDel.class);


	/**
	 * Entry point; args are list file, node, port and timeout in that order, and any further
	 * arguments are ignored.
	 */
	public static void main(String[] args) throws UserException {
		String inputFileName;
		BufferedReader in;
		String line;
		String s;
		int count;
		int idx;
		int ch_id;
		int ckc_id;
		int updated;
		SpaceAdminServer spaceAdminServer;

		// The length check comes before args[0] to args[3] are read, so a short command line logs
		// the usage text and exits with status 1 instead of failing on an array index.
		if (args.length < 4) {
			log4j.info("Parameters : <ckc_list_file> node port timeout");
			System.exit(1);
		}

		inputFileName = args[0];

		File f = new File(inputFileName);
		// isFile is false both for a missing path and for a directory, so either case exits with
		// status 1 before any server connection is set up.
		if (!f.isFile()) {
			log4j.info("file " + inputFileName + " does not exists");
			System.exit(1);
		}

		// The port is parsed as a short, so a value above 32767 or any non-numeric port or timeout
		// throws NumberFormatException here, which main does not catch.
		ServerConfig adminServerConfig = new ServerConfig(args[1], Short
				.parseShort(args[2]), Integer.parseInt(args[3]));
		spaceAdminServer = new SpaceAdminServer(adminServerConfig, false);
		// Registers the admin server with the wrapper; the getAppServer() calls in deleteCkc and
		// getCkcUpdated later go through this wrapper.
		SpaceServersWrapper.initSpaceAdminServers(spaceAdminServer, null, null);

		in = null;
		line = null;
		s = null;
		// count starts at 1 and is incremented for every line read, including blank and invalid
		// ones, so the third line of the file is always logged as "#3".
		count = 1;
		idx = 0;
		ch_id = 0;
		ckc_id = 0;

		try {
			in = new BufferedReader(new FileReader(inputFileName));

			while ((line = in.readLine()) != null) {
				log4j.info("-- deleting ckc #" + (count++) + ":" + line);

				// indexOf finds the first slash. For example, "12 / 34" gives idx 3, ch_id 12 and
				// ckc_id 34. "1/2/3" leaves "2/3" for ckc_id, which fails parseInt and is caught
				// at the generic handler. A line with no slash, including an empty line, goes to
				// the invalid-format branch.
				idx = line.indexOf('/');
				if (idx >= 0) {
					try {
						s = line.substring(0, idx);
						// Trimming allows spaces around each number; an empty or non-numeric part
						// makes parseInt throw NumberFormatException, which the generic handler
						// below logs.
						s = s.trim();
						ch_id = Integer.parseInt(s);

						s = line.substring(idx + 1);
						s = s.trim();

						ckc_id = Integer.parseInt(s);

						// Only ckc_id is required to be positive; ch_id is sent as parsed, even
						// zero or negative. The lookup must run before the delete because the
						// delete takes the updated value that the lookup returns.
						if (ckc_id > 0) {
							updated = getCkcUpdated(ch_id, ckc_id);
							deleteCkc(ch_id, ckc_id, updated);
						} else
							log4j.info("ckc_id must be > 0");
					} catch (ApplicationException ae) {
						// Besides the stack trace, the first entry of the exception's aptext array
						// is logged on its own line.
						log4j.warn("Application exception occured", ae);
						log4j.warn(ae.aptext[0]);
					} catch (Exception e1) {
						// Any other failure on this line, such as a parse error or a remote error,
						// is logged with an empty message, and the loop moves on to the next line.
						log4j.warn("", e1);
					}
				} else
					log4j.info("Invalid format : '" + line
							+ "'. Should be ch_id/ckc_id");

			}
		} catch (FileNotFoundException e) {
			// FileReader throws this if the file cannot be opened for reading even though isFile
			// passed above; the tool then stops with status 1.
			log4j.warn("", e);
			System.exit(1);
		} catch (IOException e) {
			// A read error partway through the file also ends the process; lines already handled
			// stay deleted.
			log4j.warn("", e);
			System.exit(1);
		}

	}

	/**
	 * Delete CKC; when it is not deleted, the referencing queries are logged.
	 */
	private static void deleteCkc(int chId, int ckcId, int updated) throws UserException {
		// Deletes one CKC through w_spc_ckc_del, passing the updated value read just before by
		// getCkcUpdated. Results come back in CORBA holders, whose value fields the call sets.
		int ch_id;
		int ckc_id;
		int inp_updated;
		ShortHolder exist_flag;
		IntHolder num_queries;
		long_sequenceHolder query_id;
		string_sequenceHolder query_name;
		short_sequenceHolder query_cascade_flag;
		short check_cascade;
		ch_id = chId;
		ckc_id = ckcId;
		inp_updated = updated;
		check_cascade = 0;
		exist_flag = new ShortHolder();
		num_queries = new IntHolder();
		query_id = new long_sequenceHolder();
		query_name = new string_sequenceHolder();
		query_cascade_flag = new short_sequenceHolder();

		// The first four arguments are inputs; exist_flag, num_queries and the three sequences are
		// outputs read below. Exceptions from the call propagate to main's per-line handlers.
		SpaceServersWrapper.getAppServer().getFunctions().w_spc_ckc_del(ch_id,
																		ckc_id,
																		inp_updated,
																		check_cascade,
																		exist_flag,
																		num_queries,
																		query_id,
																		query_name,
																		query_cascade_flag);

		// When exist_flag is 0, nothing is logged here, so a successful delete shows only main's
		// "deleting ckc" line.
		if (exist_flag.value > 0) {
			log4j.info("  CKC not deleted");
			if (num_queries.value > 0) {
				log4j.info("  queries referenced : ");
				// Logs the first num_queries entries of query_id and query_name; for example,
				// num_queries 2 gives two lines. query_cascade_flag is received but not logged.
				for (int i = 0; i < num_queries.value; i++)
					log4j.info("   query_id = " + query_id.value[i]
							+ ", query name = " + query_name.value[i]);
			}
		}
	}

	/**
	 * Extracts updated from specified ckc. It is passed as input to the
	 * CKC delete call.
	 */
	private static int getCkcUpdated(int chId, int ckcId) throws UserException {
		// Fetches the full detail record of one CKC through w_spc_ckc_gdt and returns only its
		// updated field. Every output parameter of that call needs its own holder, which is why so
		// many locals are declared; none besides updated is read afterwards.
		int ch_id;
		int ckc_id;
		short revision_id;
		String inp_owner;
		int[] inp_perm_domain_id;
		StringHolder ckc_name;
		StringHolder ckc_description;
		StringHolder mail_addr;
		StringHolder inherit_mail;
		StringHolder author;
		IntHolder created;
		IntHolder updated;
		StringHolder updated_by;
		StringHolder add_always_to_def;
		ShortHolder tsg_display_mode;
		ShortHolder ext_cl_mode;
		ShortHolder ext_sample_window;
		ShortHolder ext_chart_samples;
		IntHolder samples_offline;
		StringHolder inherit_limits;
		StringHolder inherit_charts;
		StringHolder inherit_valuations;
		StringHolder inherit_routing;
		IntHolder chart_design_id;
		StringHolder limit_enable;
		StringHolder eng_limit;
		DoubleHolder ext_mv_center;
		double_sequenceHolder ext_mv_lcl;
		double_sequenceHolder ext_mv_ucl;
		double_sequenceHolder ext_sigma_lcl;
		double_sequenceHolder ext_sigma_center;
		double_sequenceHolder ext_sigma_ucl;
		double_sequenceHolder ext_range_lcl;
		double_sequenceHolder ext_range_center;
		double_sequenceHolder ext_range_ucl;
		double_sequenceHolder mv_lal;
		double_sequenceHolder mv_ual;
		double_sequenceHolder sigma_lal;
		double_sequenceHolder sigma_ual;
		double_sequenceHolder range_lal;
		double_sequenceHolder range_ual;
		DoubleHolder ext_raw_lcl;
		DoubleHolder ext_raw_center;
		DoubleHolder ext_raw_ucl;
		DoubleHolder ext_ewma_mv_lcl;
		DoubleHolder ext_ewma_mv_center;
		DoubleHolder ext_ewma_mv_ucl;
		DoubleHolder ext_ma_mv_lcl;
		DoubleHolder ext_ma_mv_center;
		DoubleHolder ext_ma_mv_ucl;
		DoubleHolder ewma_s_lcl;
		DoubleHolder ewma_s_center;
		DoubleHolder ewma_s_ucl;
		DoubleHolder ewma_r_lcl;
		DoubleHolder ewma_r_center;
		DoubleHolder ewma_r_ucl;
		DoubleHolder ext_ms_mv_lcl;
		DoubleHolder ext_ms_mv_center;
		DoubleHolder ext_ms_mv_ucl;
		DoubleHolder ext_mv_sigma_e;
		DoubleHolder ext_mv_sigma_l;
		DoubleHolder ext_mv_sigma_tot;
		DoubleHolder ext_ms_mv_sigma;
		DoubleHolder sigma_of_s;
		DoubleHolder sigma_of_r;
		DoubleHolder mv_lcl_offset;
		DoubleHolder mv_ucl_offset;
		DoubleHolder ewma_lcl_offset;
		DoubleHolder ewma_ucl_offset;
		DoubleHolder ma_mv_lcl_offset;
		DoubleHolder ma_mv_ucl_offset;
		DoubleHolder raw_lal;
		DoubleHolder raw_ual;
		StringHolder inherit_ext_spec;
		DoubleHolder ext_spec_lower;
		DoubleHolder ext_spec_upper;
		StringHolder ext_spec_lim_enable;
		IntHolder reset_date;
		ShortHolder cl_origin;
		ShortHolder prerun_length;
		StringHolder cl_in_prerun;
		StringHolder send_prerun_mail;
		IntHolder prerun_start;
		StringHolder autostart_prerun;
		ShortHolder digits;
		StringHolder qcc_warn_flags;
		ShortHolder recnum_ckc_key;
		ShortHolder recnum_routing;
		ShortHolder recnum_charts;
		ShortHolder recnum_valuations;
		ShortHolder recnum_events;
		octet_sequenceHolder chart_setup_blob;
		StringHolder ch_state;
		IntHolder collect_interval;
		ShortHolder normalize_type;
		StringHolder inh_fixed_scale_lim;
		StringHolder fixed_scale_limits;
		ShortHolder use_fxs;
		IntHolder normal_sample_size;
		IntHolder min_sample_size;
		IntHolder max_sample_size;
		ShortHolder limit_table_size;
		StringHolder del;
		IntHolder del_date;
		short_sequenceHolder exkey_id;
		string_sequenceHolder exkey_value;
		string_sequenceHolder routing_address;
		short_sequenceHolder routing_nr;
		long_sequenceHolder chart_type_id;
		long_sequenceHolder display_rule;
		short_sequenceHolder val_nr;
		long_sequenceHolder val_type_id;
		string_sequenceHolder viol_comment_flag;
		string_sequenceHolder viol_mailaddr;
		string_sequenceHolder val_parameter;
		short_sequenceHolder recnum_val_events;
		short_sequenceHolder event_nr;
		long_sequenceHolder ca_id;
		long_sequenceHolder tsg_id;
		long_sequenceHolder alarm_id;
		int updated_return;

		ch_id = chId;
		ckc_id = ckcId;
		revision_id = 0;
		inp_owner = "sample_owner";
		// The array itself is passed near the end of the call, and its length (2 here) is passed
		// as a short right after inp_owner.
		inp_perm_domain_id = new int[] { -1, 1 };
		// Each holder is created before the call so that the server has an object to fill for
		// every output.
		ckc_name = new StringHolder();
		ckc_description = new StringHolder();
		mail_addr = new StringHolder();
		inherit_mail = new StringHolder();
		author = new StringHolder();
		created = new IntHolder();
		updated = new IntHolder();
		updated_by = new StringHolder();
		add_always_to_def = new StringHolder();
		tsg_display_mode = new ShortHolder();
		ext_cl_mode = new ShortHolder();
		ext_sample_window = new ShortHolder();
		ext_chart_samples = new ShortHolder();
		samples_offline = new IntHolder();
		inherit_limits = new StringHolder();
		inherit_charts = new StringHolder();
		inherit_valuations = new StringHolder();
		inherit_routing = new StringHolder();
		chart_design_id = new IntHolder();
		limit_enable = new StringHolder();
		eng_limit = new StringHolder();
		ext_mv_center = new DoubleHolder();
		ext_mv_lcl = new double_sequenceHolder();
		ext_mv_ucl = new double_sequenceHolder();
		ext_sigma_lcl = new double_sequenceHolder();
		ext_sigma_center = new double_sequenceHolder();
		ext_sigma_ucl = new double_sequenceHolder();
		ext_range_lcl = new double_sequenceHolder();
		ext_range_center = new double_sequenceHolder();
		ext_range_ucl = new double_sequenceHolder();
		mv_lal = new double_sequenceHolder();
		mv_ual = new double_sequenceHolder();
		sigma_lal = new double_sequenceHolder();
		sigma_ual = new double_sequenceHolder();
		range_lal = new double_sequenceHolder();
		range_ual = new double_sequenceHolder();
		ext_raw_lcl = new DoubleHolder();
		ext_raw_center = new DoubleHolder();
		ext_raw_ucl = new DoubleHolder();
		ext_ewma_mv_lcl = new DoubleHolder();
		ext_ewma_mv_center = new DoubleHolder();
		ext_ewma_mv_ucl = new DoubleHolder();
		ext_ma_mv_lcl = new DoubleHolder();
		ext_ma_mv_center = new DoubleHolder();
		ext_ma_mv_ucl = new DoubleHolder();
		ewma_s_lcl = new DoubleHolder();
		ewma_s_center = new DoubleHolder();
		ewma_s_ucl = new DoubleHolder();
		ewma_r_lcl = new DoubleHolder();
		ewma_r_center = new DoubleHolder();
		ewma_r_ucl = new DoubleHolder();
		ext_ms_mv_lcl = new DoubleHolder();
		ext_ms_mv_center = new DoubleHolder();
		ext_ms_mv_ucl = new DoubleHolder();
		ext_mv_sigma_e = new DoubleHolder();
		ext_mv_sigma_l = new DoubleHolder();
		ext_mv_sigma_tot = new DoubleHolder();
		ext_ms_mv_sigma = new DoubleHolder();
		sigma_of_s = new DoubleHolder();
		sigma_of_r = new DoubleHolder();
		mv_lcl_offset = new DoubleHolder();
		mv_ucl_offset = new DoubleHolder();
		ewma_lcl_offset = new DoubleHolder();
		ewma_ucl_offset = new DoubleHolder();
		ma_mv_lcl_offset = new DoubleHolder();
		ma_mv_ucl_offset = new DoubleHolder();
		raw_lal = new DoubleHolder();
		raw_ual = new DoubleHolder();
		inherit_ext_spec = new StringHolder();
		ext_spec_lower = new DoubleHolder();
		ext_spec_upper = new DoubleHolder();
		ext_spec_lim_enable = new StringHolder();
		reset_date = new IntHolder();
		cl_origin = new ShortHolder();
		prerun_length = new ShortHolder();
		cl_in_prerun = new StringHolder();
		send_prerun_mail = new StringHolder();
		prerun_start = new IntHolder();
		autostart_prerun = new StringHolder();
		digits = new ShortHolder();
		qcc_warn_flags = new StringHolder();
		recnum_ckc_key = new ShortHolder();
		recnum_routing = new ShortHolder();
		recnum_charts = new ShortHolder();
		recnum_valuations = new ShortHolder();
		recnum_events = new ShortHolder();
		chart_setup_blob = new octet_sequenceHolder();
		ch_state = new StringHolder();
		collect_interval = new IntHolder();
		normalize_type = new ShortHolder();
		inh_fixed_scale_lim = new StringHolder();
		fixed_scale_limits = new StringHolder();
		use_fxs = new ShortHolder();
		normal_sample_size = new IntHolder();
		min_sample_size = new IntHolder();
		max_sample_size = new IntHolder();
		limit_table_size = new ShortHolder();
		del = new StringHolder();
		del_date = new IntHolder();
		exkey_id = new short_sequenceHolder();
		exkey_value = new string_sequenceHolder();
		routing_address = new string_sequenceHolder();
		routing_nr = new short_sequenceHolder();
		chart_type_id = new long_sequenceHolder();
		display_rule = new long_sequenceHolder();
		val_nr = new short_sequenceHolder();
		val_type_id = new long_sequenceHolder();
		viol_comment_flag = new string_sequenceHolder();
		viol_mailaddr = new string_sequenceHolder();
		val_parameter = new string_sequenceHolder();
		recnum_val_events = new short_sequenceHolder();
		ca_id = new long_sequenceHolder();
		tsg_id = new long_sequenceHolder();
		alarm_id = new long_sequenceHolder();
		event_nr = new short_sequenceHolder();

		// Arguments follow the remote function's parameter order, not the order of the
		// declarations above; for example, exkey_id comes after inp_perm_domain_id and the
		// ext_mv_lcl sequences come last. Swapping two holders of the same type would still
		// compile but would bind the wrong values.
		SpaceServersWrapper.getAppServer().getFunctions().w_spc_ckc_gdt(ch_id,
																		ckc_id,
																		revision_id,
																		inp_owner,
																		(short) inp_perm_domain_id.length,
																		ckc_name,
																		ckc_description,
																		author,
																		created,
																		updated,
																		updated_by,
																		add_always_to_def,
																		tsg_display_mode,
																		ext_cl_mode,
																		ext_sample_window,
																		ext_chart_samples,
																		inherit_limits,
																		inherit_charts,
																		inherit_valuations,
																		inherit_routing,
																		chart_design_id,
																		chart_setup_blob,
																		limit_enable,
																		eng_limit,
																		ext_mv_center,
																		ext_raw_lcl,
																		ext_raw_center,
																		ext_raw_ucl,
																		ext_ewma_mv_lcl,
																		ext_ewma_mv_center,
																		ext_ewma_mv_ucl,
																		ext_ma_mv_lcl,
																		ext_ma_mv_center,
																		ext_ma_mv_ucl,
																		ewma_s_lcl,
																		ewma_s_center,
																		ewma_s_ucl,
																		ewma_r_lcl,
																		ewma_r_center,
																		ewma_r_ucl,
																		ext_ms_mv_lcl,
																		ext_ms_mv_center,
																		ext_ms_mv_ucl,
																		ext_mv_sigma_e,
																		ext_mv_sigma_l,
																		ext_mv_sigma_tot,
																		ext_ms_mv_sigma,
																		sigma_of_s,
																		sigma_of_r,
																		mv_lcl_offset,
																		mv_ucl_offset,
																		ewma_lcl_offset,
																		ewma_ucl_offset,
																		ma_mv_lcl_offset,
																		ma_mv_ucl_offset,
																		raw_lal,
																		raw_ual,
																		inherit_ext_spec,
																		ext_spec_lower,
																		ext_spec_upper,
																		ext_spec_lim_enable,
																		reset_date,
																		cl_origin,
																		prerun_length,
																		cl_in_prerun,
																		digits,
																		send_prerun_mail,
																		prerun_start,
																		autostart_prerun,
																		qcc_warn_flags,
																		mail_addr,
																		inherit_mail,
																		collect_interval,
																		ch_state,
																		normalize_type,
																		inh_fixed_scale_lim,
																		fixed_scale_limits,
																		samples_offline,
																		recnum_ckc_key,
																		recnum_routing,
																		recnum_charts,
																		recnum_valuations,
																		recnum_events,
																		use_fxs,
																		normal_sample_size,
																		min_sample_size,
																		max_sample_size,
																		limit_table_size,
																		del,
																		del_date,
																		inp_perm_domain_id,
																		exkey_id,
																		exkey_value,
																		routing_address,
																		routing_nr,
																		chart_type_id,
																		display_rule,
																		val_type_id,
																		val_nr,
																		viol_comment_flag,
																		viol_mailaddr,
																		val_parameter,
																		recnum_val_events,
																		ca_id,
																		tsg_id,
																		alarm_id,
																		event_nr,
																		ext_mv_lcl,
																		ext_mv_ucl,
																		ext_range_lcl,
																		ext_range_center,
																		ext_range_ucl,
																		ext_sigma_lcl,
																		ext_sigma_center,
																		ext_sigma_ucl,
																		mv_lal,
																		mv_ual,
																		sigma_lal,
																		sigma_ual,
																		range_lal,
																		range_ual);

		// IntHolder starts at 0, so 0 is returned if the call completes without setting updated;
		// if the call throws instead, the exception reaches main's per-line handler.
		updated_return = updated.value;
		return updated_return;

	}

}
