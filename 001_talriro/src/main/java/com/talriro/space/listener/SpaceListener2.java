/*
 * Works like SpaceListener but serves the listener2 interface. Its w_ca_selected2 callback adds a
 * second flat array, all_viol_id, read in per-violation runs, plus sample_viol_count and
 * prev_ca_id. It logs each call's arguments at debug level and throws an ApplicationException on
 * about half of the calls. main registers the servant under id "functions" in a persistent POA
 * named "listener2" and writes its IOR. Its default properties file and default IOR path match
 * SpaceListener's, so with defaults both write the same file, and the later start replaces the
 * earlier one's reference.
 */
package com.talriro.space.listener;

import com.talriro.caps.CORBAFactory;
import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.server.space.listener2.functionsPOA;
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

/**
 * Example SPACE listener that logs the incoming callbacks
 */
public class SpaceListener2 extends functionsPOA {

    /**
     * Set once in main; one ORB serves the whole process.
     */
    private static ORB orb;
    private final static Logger log4j = Logger.getLogger(SpaceListener2.class);

    /**
     * Passed as the first two arguments of the ApplicationException thrown below.
     */
    private static short WC_CORBA_USER_EXCEPTION = -206; private static short AP_SPACE_LISTENER_FEEDBACK  = 121;

    /**
     * Parallel per-violation arrays are indexed 0 to viol_count-1, while ca_attribute and
     * all_viol_id are flat and consumed in runs sized by ca_attr_num[i] and sample_viol_count[i].
     * tot_viol_count is not consulted, and the stated counts alone drive every loop, so a shorter
     * array throws before logging.
     */
    public void w_ca_selected2(int lds_id, String station_user, int viol_comment_date, short viol_count,
        short ca_attr_nr, short exkey_recnum, short datkey_recnum, int tot_viol_count, String[] viol_comment, String[] parameter_name, int[]                   sample_id ,
        int[] prio_viol_id, int[]                   ch_id, int[]                   ckc_id, String[] set_spc_flag,
        String[] spc_flag_extern, String[] spc_com_extern   , int[] ca_id_selected, String[] ca_name, short[]
        ca_attr_num, short[] sample_viol_count, int[] prev_ca_id, String[] ca_attribute, short[]   exkey_id,
        String[] exkey_name, String[] exkey_value, short[]   datkey_id, String[] datkey_name, String[] datkey_value,
        int[] all_viol_id)
    throws  ApplicationException
    {
        StringBuffer dbgBuf = new StringBuffer();
        // Both cursors run across all violations. With ca_attr_num {1,2} and sample_viol_count
        // {3,0}, violation 0 prints ca_attribute[0] and all_viol_id[0..2], and violation 1 prints
        // ca_attribute[1] and [2] and no ids.
        int caAttrIdx = 0;
        int violIdx = 0;
        String s = null;

        dbgBuf.append("\nlds_id = ").append(lds_id);
        dbgBuf.append("\nstation_user = ").append(station_user);
        // Seconds times the long 1000l, so values above about 2147483 seconds do not overflow
        // before the Date is built.
        dbgBuf.append("\nviol_comment_date = ").append(viol_comment_date).append(" (").append(new Date(viol_comment_date*1000l)).append(")");
        dbgBuf.append("\nviol_count = ").append(viol_count);

        for (int i = 0;i<viol_count;i++) {
            s = "["+i+"]=";
            dbgBuf.append("\n viol_comment"+s+viol_comment[i]);
            dbgBuf.append("\n parameter_name"+s+parameter_name[i]);
            dbgBuf.append("\n sample_id"+s+sample_id[i]);
            dbgBuf.append("\n prio_viol_id"+s+prio_viol_id[i]);
            dbgBuf.append("\n ch_id"+s+ch_id[i]);
            dbgBuf.append("\n ckc_id"+s+ckc_id[i]);
            dbgBuf.append("\n set_spc_flag"+s+set_spc_flag[i]);
            dbgBuf.append("\n spc_flag_extern"+s+spc_flag_extern[i]);
            dbgBuf.append("\n spc_com_extern"+s+spc_com_extern[i]);
            dbgBuf.append("\n ca_id_selected"+s+ca_id_selected[i]);
            dbgBuf.append("\n ca_name"+s+ca_name[i]);
            dbgBuf.append("\n ca_attr_num"+s+ca_attr_num[i]);
            // One j serves both inner loops; each loop resets it to 0, so labels restart per list.
            int j;
            for (j = 0;j<ca_attr_num[i];j++) {
                dbgBuf.append("\n  ca_attribute["+j+"]="+ca_attribute[caAttrIdx++]);
            }
            dbgBuf.append("\n sample_viol_count"+s+sample_viol_count[i]);
            for (j = 0;j<sample_viol_count[i];j++) {
                dbgBuf.append("\n  all_viol_id["+j+"]="+all_viol_id[violIdx++]);
            }
            dbgBuf.append("\n prev_ca_id"+s+prev_ca_id[i]);
        }
        dbgBuf.append("\nexkey_recnum = ").append(exkey_recnum);
        // The exkey and datkey groups are separate parallel-array sets, bounded by their own
        // record counts.
        for (int i = 0;i<exkey_recnum;i++) {
            s = "["+i+"]=";
            dbgBuf.append("\n exkey_id"+s+exkey_id[i]);
            dbgBuf.append("\n exkey_name"+s+exkey_name[i]);
            dbgBuf.append("\n exkey_value"+s+exkey_value[i]);
        }
        dbgBuf.append("\ndatkey_recnum = ").append(datkey_recnum);
        for (int i = 0;i<datkey_recnum;i++) {
            s = "["+i+"]=";
            dbgBuf.append("\n datkey_id"+s+datkey_id[i]);
            dbgBuf.append("\n datkey_name"+s+datkey_name[i]);
            dbgBuf.append("\n datkey_value"+s+datkey_value[i]);
        }

        // About half the calls throw, so the caller's error path gets exercised. The buffer built
        // above is logged first.
        if (Math.random()<0.5) {
            // Appended first so the thrown call's log entry is marked.
            dbgBuf.append("\n generate an application exception");
            String[] app_error_text = new String[1] ;
            app_error_text[0] = "This application error is comming from the talriro SPACE Listener example.\n"
                   +"It is thrown randomly in 50% of the cases.";
            log4j.debug(dbgBuf.toString());
            throw  new ApplicationException(WC_CORBA_USER_EXCEPTION,AP_SPACE_LISTENER_FEEDBACK,(short)1,app_error_text);
        }

        // Only the non-throwing path logs here, so each call logs once.
        log4j.debug(dbgBuf.toString());
    }

    /**
     * Uses the same layout as SpaceListener's callback: routing_address is bounded by routing_num,
     * and the three chart arrays by recnum_charts.
     */
    public void w_guidis_cb ( int start_time, int delta_time, int  profile_id, String  profile_text, // Input
                            int lds_id,  int sample_date, String m_routing_address, String m_handles_viol,
                            short routing_num, int mpc_def_id, short recnum_charts, String[] routing_address,
                            int[] ch_id, int[] ckc_id, int[] sample_id)
    {
        StringBuffer dbgBuf = new StringBuffer();
        dbgBuf.append("\nstart_time = ").append(start_time);
        dbgBuf.append("\ndelta_time = ").append(delta_time);
        dbgBuf.append("\nprofile_id = ").append(profile_id);
        dbgBuf.append("\nprofile_text = ").append(profile_text);
        dbgBuf.append("\nlds_id = ").append(lds_id);
        dbgBuf.append("\nsample_date = ").append(sample_date);
        dbgBuf.append("\nm_routing_address = ").append(m_routing_address);
        dbgBuf.append("\nm_handles_viol = ").append(m_handles_viol);
        dbgBuf.append("\nrouting_num = ").append(routing_num);
        for (int i = 0;i<routing_num;i++)
            dbgBuf.append("\nrouting_address["+i+"] = "+ routing_address[i]);

        dbgBuf.append("\nmpc_def_id = ").append(mpc_def_id);
        dbgBuf.append("\nrecnum_charts = ").append(recnum_charts);
        for (int i = 0;i<recnum_charts;i++) {
            dbgBuf.append("\nch_id["+i+"] = "+ch_id[i]);
            dbgBuf.append("\nckc_id["+i+"] = "+ckc_id[i]);
            dbgBuf.append("\nsample_id["+i+"] = "+sample_id[i]);
        }
        log4j.debug(dbgBuf.toString());

    }

    public static void main( String[] args )throws Exception {
        String propFileName = "space_listener.properties";
        ListenerProperties listenerProps = null;

        // The last -f or --file with a following value wins. This log line comes before log4j is
        // configured.
        for(int i=0; i<args.length; i++)
        {
            if( args[i].equals("-f") || args[i].equals("--file"))
            {
                if(i+1<args.length)
                {
                    propFileName = args[i+1];
                    log4j.info("Using properties file: "+propFileName);
                }
            }

        }
        // Points the log4j.configuration property at the listener log file, then applies that
        // file.
        SpaceSystemProperties.setProperty( "log4j.configuration", "file:log4j_listener.properties" );
        PropertyConfigurator.configure( "log4j_listener.properties" );

        log4j.debug("SPACE Listener");
        SpaceListener2 consumer = new SpaceListener2();
        orb = CORBAFactory.getInstance().getORB();
        POA rootpoa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));

        // USER_ID, PERSISTENT, UNIQUE_ID and RETAIN allow a fixed id, a reference that survives
        // restarts under the same names, and the servant_to_reference lookup below.
        Policy[] policies = new Policy[4];
        policies[0] = rootpoa.create_id_assignment_policy(IdAssignmentPolicyValue.USER_ID);
        policies[1] = rootpoa.create_lifespan_policy(LifespanPolicyValue.PERSISTENT);
        policies[2] = rootpoa.create_id_uniqueness_policy(IdUniquenessPolicyValue.UNIQUE_ID);
        policies[3] = rootpoa.create_servant_retention_policy(ServantRetentionPolicyValue.RETAIN);
        // Only the POA name differs from SpaceListener; the object id "functions" is the same.
        POA poa = rootpoa.create_POA("listener2",rootpoa.the_POAManager(),policies);

        poa.activate_object_with_id("functions".getBytes(),consumer);
        // Until the shared manager is activated, neither POA processes requests.
        rootpoa.the_POAManager().activate();

        org.omg.CORBA.Object ref = poa.servant_to_reference( consumer );
        // Uses the same default properties file name as SpaceListener unless -f or --file was
        // given.
        listenerProps = new ListenerProperties(propFileName, log4j);
        // Creates or truncates the file; a failure ends main before orb.run.
        FileWriter fw = new FileWriter(listenerProps.getListenerIorPath());
        PrintWriter pw = null;

        try {
            pw = new PrintWriter( fw ); pw.println( orb.object_to_string(ref) );
        } finally {
            // Closing pw also closes fw.
            if (pw != null)   pw.close();
        }
        log4j.info("READY to listen");

        // Blocks serving requests until the ORB is shut down.
        orb.run();
    }


}
