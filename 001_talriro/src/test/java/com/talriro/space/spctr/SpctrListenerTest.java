package com.talriro.space.spctr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.server.space.spctr.functions;
import com.talriro.server.space.spctr.functionsHelper;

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
 * Entries with violations go on to the SPACE admin server for their corrective actions, which no
 * server here answers; the reading of the entries is what runs.
 */
public class SpctrListenerTest {

	private static final String URL = "jdbc:h2:mem:spctr;MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:db/space.sql'";
	private static ORB clientOrb;
	private static functions spctr;

	@BeforeClass
	public static void startListener() throws Exception {
		try (Connection c = DriverManager.getConnection(URL, "sa", "");
				PreparedStatement ps = c.prepareStatement("INSERT INTO T_TMP_HEADER (ENTRY_ID, LDS_ID, SAMPLE_DATE, EXKEY_RECNUM, DATKEY_RECNUM) VALUES (?, 1, ?, 1, 0)")) {
			ps.setInt(1, 7);
			ps.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
			ps.executeUpdate();
			c.commit();
		}
		BasicConfigurator.configure();
		File dir = Files.createTempDirectory("spctr").toFile();
		File ior = new File(dir, "spctr_listener.ior");
		Properties p = new Properties();
		p.setProperty("oracle_connect_string", URL);
		p.setProperty("spctr_db_user", "sa");
		p.setProperty("spctr_db_password", "");
		p.setProperty("spctr_listener_ior_path", ior.getPath());
		p.setProperty("space_listener_class", "com.talriro.space.listener.SpaceListener3");
		p.setProperty("space_listener_ior_path", new File(dir, "space_listener.ior").getPath());
		p.setProperty("space_offline_host", "localhost");
		p.setProperty("space_offline_port", "10020");
		File settings = new File(dir, "spctr_listener.properties");
		try (FileWriter w = new FileWriter(settings)) {
			p.store(w, null);
		}
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("com.sun.CORBA.POA.ORBPersistentServerPort", String.valueOf(socket.getLocalPort()));
		}
		System.setProperty("org.omg.CORBA.ORBServerId", "1");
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
		System.clearProperty("com.sun.CORBA.POA.ORBPersistentServerPort");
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
}
