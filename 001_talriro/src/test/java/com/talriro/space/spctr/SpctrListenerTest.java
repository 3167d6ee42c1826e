package com.talriro.space.spctr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.server.space.spctr.functions;
import com.talriro.server.space.spctr.functionsHelper;
import com.talriro.space.listener.SpaceListener4;
import com.talriro.stubs.StandInServer;
import com.talriro.stubs.offline.SpaceAdminStandIn;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Properties;

import org.apache.log4j.BasicConfigurator;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.ORB;

/**
 * Starts SpctrListener by its main, with settings pointing at H2 and the V3 listener in the same
 * process, and calls it through the generated stub from a second ORB by the reference it wrote.
 * Entries with violations go on to the SPACE admin stand-in (published in the same ORB) for their
 * corrective actions, then to the listener of the settings, here one that keeps what it gets.
 */
public class SpctrListenerTest {

	private static final String URL = "jdbc:h2:mem:spctr;MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:db/space.sql'";
	private static ORB clientOrb;
	private static functions spctr;
	/** the corrective actions of each violation the listener got, as "CH_ID/SAMPLE_ID/PARAMETER:CA_ID=NAME[ATTRIBUTES]" */
	private static final java.util.List<String> received = new java.util.ArrayList<String>();

	/** The space listener of the settings: keeps the corrective actions it gets. */
	public static class Recorder extends SpaceListener4 {
		@Override
		public void w_ca_selected4(int lds_id, String station_user, int viol_comment_date, short viol_count, short ca_attr_nr,
				short exkey_recnum, short datkey_recnum, int tot_viol_count, int tot_attribute_count, int tot_cf_count, int tag_num,
				int ca_tag_num, String[] viol_comment, String[] parameter_name, long[] sample_id, int[] sample_date, int[] prio_viol_id,
				int[] ch_id, int[] ckc_id, String[] ch_state, String[] set_spc_flag, String[] spc_flag_extern, String[] spc_com_extern,
				int[] ca_id_selected, String[] ca_name, short[] ca_attr_num, short[] sample_viol_count, int[] prev_ca_id,
				int[] smp_defect_count, short[] smp_cf_count, int[] smp_tag_count, int[] ca_tag_count, String[] ca_attribute,
				short[] exkey_id, String[] exkey_name, String[] exkey_value, short[] datkey_id, String[] datkey_name,
				String[] datkey_value, int[] all_viol_id, String[] defect_type, String[] defect_location, String[] defect_cause,
				int[] defect_count, String[] cf_name, String[] cf_value, int[] tag_id, int[] ca_tag_id) {
			for (int i = 0, a = 0; i < viol_count; a += ca_attr_num[i], i++) {
				received.add(ch_id[i] + "/" + sample_id[i] + "/" + parameter_name[i] + ":" + ca_id_selected[i] + "=" + ca_name[i]
						+ java.util.Arrays.toString(java.util.Arrays.copyOfRange(ca_attribute, a, a + ca_attr_num[i])) + set_spc_flag[i]);
			}
		}
	}

	@BeforeClass
	public static void startListener() throws Exception {
		try (Connection c = DriverManager.getConnection(URL, "sa", "");
				PreparedStatement ps = c.prepareStatement("INSERT INTO T_TMP_HEADER (ENTRY_ID, LDS_ID, SAMPLE_DATE, EXKEY_RECNUM, DATKEY_RECNUM) VALUES (?, 1, ?, 1, 0)")) {
			for (int entry : new int[] {7, 9}) {
				ps.setInt(1, entry);
				ps.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
				ps.executeUpdate();
			}
			// entry 9: one sample with a violation of type 2 in channel 11
			c.createStatement().executeUpdate("INSERT INTO T_TMP_SAMPLES (ENTRY_SAMPLE_ID, ENTRY_ID, EXVAL_00) VALUES (901, 9, 'Lot 4')");
			c.createStatement().executeUpdate("INSERT INTO T_TMP_VIOL (ENTRY_SAMPLE_ID, CH_ID, CKC_ID, SAMPLE_ID_VIOL, VAL_TYPE_ID, VIOL_IDX, SPC_FLAG_EXTERN, SPC_COM_EXTERN)"
					+ " VALUES (901, 11, 0, 5001, 2, 0, 'N', 'none')");
			c.commit();
		}
		BasicConfigurator.configure();
		// a free port, above 32767 as the system hands them out
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Properties admin = new Properties();
		admin.setProperty("eventfolder.1", "Bonding;;1;anna");
		admin.setProperty("event.ca.5", "1;1;anna;Recalibrate;;Recalibrate the bonder;FLAG,NOTIFY");
		admin.setProperty("event.alarm.6", "1;1;anna;Call shift lead;;;");
		admin.setProperty("valuation.11.0.2", "6,5");
		StandInServer.publish("space/offline", new SpaceAdminStandIn(admin).servant(), port);
		File dir = Files.createTempDirectory("spctr").toFile();
		File ior = new File(dir, "spctr_listener.ior");
		Properties p = new Properties();
		p.setProperty("oracle_connect_string", URL);
		p.setProperty("spctr_db_user", "sa");
		p.setProperty("spctr_db_password", "");
		p.setProperty("spctr_listener_ior_path", ior.getPath());
		p.setProperty("space_listener_class", Recorder.class.getName());
		p.setProperty("space_listener_ior_path", new File(dir, "space_listener.ior").getPath());
		p.setProperty("space_offline_host", "localhost");
		p.setProperty("space_offline_port", String.valueOf(port));
		File settings = new File(dir, "spctr_listener.properties");
		try (FileWriter w = new FileWriter(settings)) {
			p.store(w, null);
		}
		Thread server = new Thread(() -> {
			try {
				SpctrListener.main(new String[] {settings.getPath()});
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		server.setDaemon(true);
		server.start();
		String ref = "";
		for (int i = 0; i < 300 && !ref.endsWith("\n"); i++) {
			Thread.sleep(100);
			ref = ior.exists() ? new String(Files.readAllBytes(ior.toPath())) : "";
		}
		// the server's database pool is made after the reference is written
		Thread.sleep(500);
		Properties clientProps = new Properties();
		clientProps.setProperty("org.omg.CORBA.ORBClass", "com.sun.corba.se.impl.orb.ORBImpl");
		clientProps.setProperty("org.omg.CORBA.ORBSingletonClass", "com.sun.corba.se.impl.orb.ORBSingleton");
		clientOrb = ORB.init(new String[0], clientProps);
		spctr = functionsHelper.narrow(clientOrb.string_to_object(ref.trim()));
	}

	@AfterClass
	public static void stop() {
		clientOrb.destroy();
	}

	/** An entry without violations is read and ends there; an unknown entry is refused. */
	@Test
	public void entriesAreReadFromTheTemporaryTables() throws Exception {
		spctr.w_entry_viol(7);
		try {
			spctr.w_entry_viol(8);
			fail();
		} catch (ApplicationException e) {
			assertEquals(-191, e.errcod);
			assertEquals(4, e.aplerr);
			assertEquals("missing entry_id in t_tmp_header: 8", e.aptext[0]);
		}
	}

	/** An entry with a violation completes: the listener gets it with the corrective actions of its valuation. */
	@Test
	public void violationsReachTheListenerWithTheirCorrectiveActions() throws Exception {
		received.clear();
		spctr.w_entry_viol(9);
		assertEquals(java.util.Arrays.asList("11/5001/:5=Recalibrate[FLAG, NOTIFY]Y"), received);
	}

	/** An entry of an LDS without extractor keys completes as well. */
	@Test
	public void violationsOfAnEntryWithoutExtractorKeysReachTheListener() throws Exception {
		try (Connection c = DriverManager.getConnection(URL, "sa", "")) {
			c.createStatement().executeUpdate("INSERT INTO T_TMP_HEADER (ENTRY_ID, LDS_ID, SAMPLE_DATE, EXKEY_RECNUM, DATKEY_RECNUM) VALUES (10, 1, SYSDATE, 0, 0)");
			c.createStatement().executeUpdate("INSERT INTO T_TMP_SAMPLES (ENTRY_SAMPLE_ID, ENTRY_ID) VALUES (1001, 10)");
			c.createStatement().executeUpdate("INSERT INTO T_TMP_VIOL (ENTRY_SAMPLE_ID, CH_ID, CKC_ID, SAMPLE_ID_VIOL, VAL_TYPE_ID, VIOL_IDX, SPC_FLAG_EXTERN, SPC_COM_EXTERN)"
					+ " VALUES (1001, 11, 0, 5002, 2, 0, 'N', 'none')");
		}
		received.clear();
		spctr.w_entry_viol(10);
		assertEquals(java.util.Arrays.asList("11/5002/:5=Recalibrate[FLAG, NOTIFY]Y"), received);
	}
}
