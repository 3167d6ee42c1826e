/*
 * Acts as a CORBA servant for two callbacks, `w_ca_selected3` and `w_guidis_cb`, which write every
 * argument they receive to the debug log. `w_ca_selected3` also throws an `ApplicationException`
 * at random in about half of its calls. `main` configures logging and reads an optional
 * `-f`/`--file` argument. It then activates the servant under a child POA with a fixed user id,
 * writes the stringified object reference to the path given by `ListenerProperties`, and blocks in
 * `orb.run`. The callbacks receive flat, parallel arrays in which per-violation counts say how
 * many consecutive entries belong to each violation.
 */
package com.talriro.space.listener;

import com.talriro.caps.CORBAFactory;
import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.server.space.listener3.functionsPOA;
import com.talriro.space.core.SpaceSystemProperties;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.omg.CORBA.ORB;
import org.omg.CORBA.Policy;
import org.omg.PortableServer.IdAssignmentPolicyValue;
import org.omg.PortableServer.IdUniquenessPolicyValue;
import org.omg.PortableServer.LifespanPolicyValue;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.ServantRetentionPolicyValue;

public class SpaceListener3 extends functionsPOA{

	/**
	 * Set once in `main`, and the shown code uses it only there.
	 */
	private static ORB orb;
	private static Logger log4j = Logger.getLogger(SpaceListener3.class);
    
	/**
	 * This value and the next are passed as the first two arguments of the `ApplicationException`
	 * that `w_ca_selected3` throws.
	 */
	private static short WC_CORBA_USER_EXCEPTION = (short)-206;
	private static short AP_SPACE_LISTENER_FEEDBACK = (short)121;

	static {
		// Runs when the class loads, before `main` calls `PropertyConfigurator`; the logger is
		// fetched again after the property is set.
		SpaceSystemProperties.setProperty("log4j.configuration","file:log4j_listener.properties");
		log4j = Logger.getLogger(SpaceListener3.class);
	}

	public SpaceListener3()
	{
		super();
	}

	/**
	 * For each of the `viol_count` violations, logs that violation's single values, then walks its
	 * slice of each shared array using running cursors. For example, with `viol_count`=2 and
	 * `ca_attr_num`={2,1}, violation 0 prints `ca_attribute[0]` and `[1]`, and violation 1 prints
	 * `ca_attribute[2]`. Any array shorter than the sum of its counts raises
	 * `ArrayIndexOutOfBoundsException`.
	 */
	public void w_ca_selected3(int lds_id,
			String station_user,
			int viol_comment_date,
			short viol_count,
			short ca_attr_nr,
			short exkey_recnum,
			short datkey_recnum,
			int tot_viol_count,
			int tot_attribute_count,
			int tot_cf_count,
			String viol_comment[],
			String parameter_name[],
			int sample_id[],
			int sample_date[],
			int prio_viol_id[],
			int ch_id[],
			int ckc_id[],
			String ch_state[],
			String set_spc_flag[],
			String spc_flag_extern[],
			String spc_com_extern[],
			int ca_id_selected[],
			String ca_name[],
			short ca_attr_num[],
			short sample_viol_count[],
			int prev_ca_id[],
			int smp_defect_count[],
			short smp_cf_count[],
			String ca_attribute[],
			short exkey_id[],
			String exkey_name[],
			String exkey_value[],
			short datkey_id[],
			String datkey_name[],
			String datkey_value[],
			int all_viol_id[],
			String defect_type[],
			String defect_location[],
			String defect_cause[],
			int defect_count[],
			String cf_name[],
			String cf_value[])
	throws ApplicationException {

		StringBuilder dbgBuf = new StringBuilder();

		int i, j;

		// Cursors into the flat arrays; they carry over from one violation to the next and are
		// never reset inside the loop.
		int caAttrIdx = 0;
		int violIdx = 0;
		int defectIdx = 0;
		int attrIdx = 0;

		dbgBuf.append("\nlds_id = ").append(lds_id);
		dbgBuf.append("\nstation_user = ").append(station_user);
		dbgBuf.append("\nviol_comment_date = ").append(viol_comment_date);
		// Widened to long before multiplying, because the value is taken as seconds and `Date`
		// wants milliseconds; 1,000,000,000 * 1000 would overflow an int.
		dbgBuf.append(" (").append(new Date(((long)viol_comment_date) * 1000L)).append(")");
		dbgBuf.append("\nviol_count = ").append(viol_count);
		for(i=0; i<viol_count; i++){
			dbgBuf.append("\n----------------------");
			dbgBuf.append("\n    ch_id ckc_id  sample_id   smp_date prio param_name");
			// Fixed-width columns that line up under the header row above; arrays indexed by `i`
			// must hold at least `viol_count` entries.
			String s = String.format("\n%1$10d %2$5d %3$10d %4$10d %5$4d %6$s", ch_id[i], ckc_id[i], sample_id[i], sample_date[i], prio_viol_id[i], parameter_name[i]);
			dbgBuf.append(s);
			s="["+i+"]=";
			dbgBuf.append("\n viol_comment"+s+viol_comment[i]);
			dbgBuf.append("\n ch_state"+s+ch_state[i]);
			dbgBuf.append("\n set_spc_flag"+s+set_spc_flag[i]);
			dbgBuf.append(" spc_flag_extern"+s+spc_flag_extern[i]);
			dbgBuf.append(" spc_com_extern"+s+spc_com_extern[i]);
			dbgBuf.append("\n ca_id_selected"+s+ca_id_selected[i]);
			dbgBuf.append("\n ca_name"+s+ca_name[i]);
			dbgBuf.append("\n ca_attr_num"+s+ca_attr_num[i]);
			for(j=0;j<ca_attr_num[i]; j++){
				// The post-increment inside the index advances the cursor only after the label
				// shows the current position.
				dbgBuf.append("\n  ca_attribute["+(caAttrIdx)+"]="+ca_attribute[caAttrIdx++]);
			}
			dbgBuf.append("\n sample_viol_count"+s+sample_viol_count[i]);
			for(j=0;j<sample_viol_count[i]; j++){
				dbgBuf.append("\n  all_viol_id["+(violIdx)+"]="+all_viol_id[violIdx++]);
			}
			dbgBuf.append("\n prev_ca_id"+s+prev_ca_id[i]);
			dbgBuf.append("\n smp_attr_count"+s+smp_defect_count[i]);
			for(j=0;j<smp_defect_count[i]; j++){
				// The four defect arrays are parallel and share one cursor, so each needs at least
				// the sum of all `smp_defect_count` entries.
				dbgBuf.append("\n  attribute_type["+(defectIdx)+"]="+defect_type[defectIdx]); 
				dbgBuf.append("\n  attribute_location["+(defectIdx)+"]="+defect_location[defectIdx]); 
				dbgBuf.append("\n  attribute_cause["+(defectIdx)+"]="+defect_cause[defectIdx]); 
				dbgBuf.append("\n  attribute_count["+(defectIdx)+"]="+defect_count[defectIdx]); 
				defectIdx++;
			}
			dbgBuf.append("\n smp_cf_count"+s+smp_cf_count[i]);
			for(j=0; j<smp_cf_count[i]; j++){
				// `cf_name` and `cf_value` are parallel and share `attrIdx`.
				dbgBuf.append("\n  cf_name["+(attrIdx)+"]="+cf_name[attrIdx]); 
				dbgBuf.append("\n  cf_value["+(attrIdx)+"]="+cf_value[attrIdx]); 
				attrIdx = attrIdx + 1;
			}
		}

		// Key records are indexed directly by `i` from 0, not by a cursor; `%-80s` left-aligns the
		// value in 80 columns so the names line up.
		dbgBuf.append("\nexkey_recnum = ").append(exkey_recnum);
		dbgBuf.append(String.format("\nidx id %1$-80s %2$s", "value", "name"));
		for(i=0; i<exkey_recnum; i++){
			dbgBuf.append(String.format("\n%1$3d %2$2d %3$-80s %4$s", i, exkey_id[i], exkey_value[i], exkey_name[i]));
		}

		dbgBuf.append("\ndatkey_recnum = ").append(datkey_recnum);
		dbgBuf.append(String.format("\nidx id %1$-80s %2$s", "value", "name"));
		for(i=0; i<datkey_recnum; i++){
			dbgBuf.append(String.format("\n%1$3d %2$2d %3$-80s %4$s", i, datkey_id[i], datkey_value[i], datkey_name[i]));
		}

		// These totals are only logged, never checked against the per-violation counts.
		dbgBuf.append("\ntot_viol_count = ").append(tot_viol_count);
		dbgBuf.append("\nca_attr_nr = ").append(ca_attr_nr);
		dbgBuf.append("\ntot_attribute_count = ").append(tot_attribute_count);
		dbgBuf.append("\ntot_cf_count = ").append(tot_cf_count);

		// Logs the buffer before throwing, so the debug output appears whether or not the
		// exception is raised.
		if(Math.random() < 0.5){
			dbgBuf.append("\n generate an application exception");
			String[] app_error_text = { "This application error is comming from the talriro SPACE Listener example.\n"
					+ "It is thrown randomly in 50% of the cases." };
			log4j.debug(dbgBuf.toString());
			throw new com.talriro.caps.exceptions.ApplicationException(WC_CORBA_USER_EXCEPTION, AP_SPACE_LISTENER_FEEDBACK, (short)1, app_error_text);
		}

		log4j.debug(dbgBuf.toString());

	}


	/**
	 * Logs a routing callback; `routing_address` must hold `routing_num` entries, and the three
	 * chart arrays must each hold `recnum_charts` entries.
	 */
	public void w_guidis_cb(	int start_time,
			int delta_time,
			int profile_id,
			String profile_text,
			int lds_id,
			int sample_date,
			String m_routing_address,
			String m_handles_viol,
			short routing_num,
			int mpc_def_id,
			short recnum_charts, 
			String routing_address[], 
			int ch_id[],
			int ckc_id[],
			int sample_id[])
	{
		StringBuilder dbgBuf = new StringBuilder();

		dbgBuf.append("\nstart_time = ").append(start_time);
		dbgBuf.append("\ndelta_time = ").append(delta_time);
		dbgBuf.append("\nprofile_id = ").append(profile_id);
		dbgBuf.append("\nprofile_text = ").append(profile_text);
		dbgBuf.append("\nlds_id = ").append(lds_id);
		dbgBuf.append("\nsample_date = ").append(sample_date);
		dbgBuf.append("\nm_routing_address = ").append(m_routing_address);
		dbgBuf.append("\nm_handles_viol = ").append(m_handles_viol);
		dbgBuf.append("\nrouting_num = ").append(routing_num);
		for(int i = 0; i < routing_num; i++){
			dbgBuf.append("\nrouting_address["+i+"] = " + routing_address[i]);
		}
		dbgBuf.append("\nmpc_def_id = ").append(mpc_def_id);
		dbgBuf.append("\nrecnum_charts = ").append(recnum_charts);
		for(int i = 0; i < recnum_charts; i++){
			dbgBuf.append("\nch_id["+i+"] = " + ch_id[i]);
			dbgBuf.append("\nckc_id["+i+"] = " + ckc_id[i]);
			dbgBuf.append("\nsample_id["+i+"] = " + sample_id[i]);
		}
		log4j.debug(dbgBuf.toString());
	}
	
	
	public static void main(String[] args) throws Exception
	{
		PropertyConfigurator.configure("log4j_listener.properties");
		String propFileName = "space_listener.properties"; // default
		ListenerProperties listenerProps = null;

		// When several `-f` options appear, the last one wins; a trailing `-f` with no value is
		// ignored and the default file stays.
		for(int i = 0; i < args.length; i++){
			if(args[i].equals("-f") || args[i].equals("--file")){
				if(i+1 < args.length){
					propFileName = args[i+1];
					log4j.info("Using properties file: "+propFileName);
				}
			}
		}

		log4j.debug("SPACE Listener");

		SpaceListener3 consumer = new SpaceListener3();
		orb = CORBAFactory.getInstance().getORB();

		// `USER_ID` lets the servant be registered under the explicit id below, and `PERSISTENT`
		// gives its reference a lifespan not bound to this POA instance.
		POA rootpoa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
		Policy[] policies = new Policy[4];
		policies[0] = rootpoa.create_id_assignment_policy(IdAssignmentPolicyValue.USER_ID);
		policies[1] = rootpoa.create_lifespan_policy(LifespanPolicyValue.PERSISTENT);
		policies[2] = rootpoa.create_id_uniqueness_policy(IdUniquenessPolicyValue.UNIQUE_ID);
		policies[3] = rootpoa.create_servant_retention_policy(ServantRetentionPolicyValue.RETAIN);

		// The child POA shares the root's manager, so activating that manager also lets
		// `listener3` dispatch requests.
		POA poa = rootpoa.create_POA("listener3", rootpoa.the_POAManager(), policies);
		poa.activate_object_with_id("functions".getBytes(), consumer);

		rootpoa.the_POAManager().activate();
		
		// With `RETAIN` and `UNIQUE_ID`, this returns the reference for the servant already active
		// under id `functions`.
		org.omg.CORBA.Object ref = poa.servant_to_reference(consumer);
		
		// The properties file is read only after the servant is active, so a missing file fails
		// here, before any reference is written.
		listenerProps = new ListenerProperties(propFileName, log4j);

		// `FileWriter` overwrites any existing file; the reference is written as a single line.
		FileWriter fw = new FileWriter(listenerProps.getListenerIorPath());
		PrintWriter pw = null;
		try{
			pw = new PrintWriter(fw);
			pw.println(orb.object_to_string(ref));
		} finally {
			// Closing the `PrintWriter` also closes the wrapped `FileWriter`.
			if (pw != null) pw.close();
		}

		log4j.info("READY to listen");
		// Blocks the main thread while the ORB dispatches incoming callbacks.
		orb.run();
	}
}
