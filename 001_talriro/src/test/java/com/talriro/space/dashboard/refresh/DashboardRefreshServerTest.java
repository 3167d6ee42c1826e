package com.talriro.space.dashboard.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talriro.stubs.StandInServer;
import com.talriro.stubs.offline.SpaceAdminStandIn;
import com.talriro.stubs.ua.UaStandIn;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

/**
 * Starts DashboardRefreshServer by its main, with settings pointing at the database stand-in and
 * at the stand-ins of the SPACE admin and UA servers in the same process, and follows its refresh
 * cycles in the cycle table. No chart is enabled for the dashboard here, so the cycle bookkeeping
 * is what runs (a cycle with charts: DatabaseJobsTest).
 */
public class DashboardRefreshServerTest {

	private static final String URL = "jdbc:spacedb:mem:dashboard;DB_CLOSE_DELAY=-1";

	/**
	 * A cycle follows the highest number in the table, is recorded with its status and error, and
	 * only the last db_max_refresh_cycles cycles are kept.
	 */
	@Test
	public void cyclesAreNumberedRecordedAndCleanedUp() throws Exception {
		try (Connection c = DriverManager.getConnection(URL, "sa", "");
				PreparedStatement ps = c.prepareStatement("INSERT INTO T_DB_CYCLES (CYCLE_SEQ_NUM, CYCLE_START_DATE, CYCLE_STATUS) VALUES (?, ?, 'OK')")) {
			for (int i = 1; i <= 3; i++) {
				ps.setInt(1, i);
				ps.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
				ps.executeUpdate();
			}
			c.commit();
		}
		// a free port, above 32767 as the system hands them out
		int uaPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			uaPort = socket.getLocalPort();
		}
		Properties users = new Properties();
		users.setProperty("division.1", "Plant");
		StandInServer.publish("ua", new UaStandIn(users), uaPort);
		StandInServer.publish("space/offline", new SpaceAdminStandIn(new Properties()).servant(), uaPort);

		Properties p = new Properties();
		p.setProperty("db_connect_string", URL);
		p.setProperty("db_user", "sa");
		p.setProperty("db_pass", "");
		p.setProperty("db_space_server", "localhost:" + uaPort);
		p.setProperty("db_stat_server", "localhost:10021");
		p.setProperty("db_ua_server", "localhost:" + uaPort);
		p.setProperty("db_sleep_time", "1");
		p.setProperty("db_max_refresh_cycles", "2");
		File settings = new File(Files.createTempDirectory("dashboard").toFile(), "space_db_refresh.properties");
		try (FileWriter w = new FileWriter(settings)) {
			p.store(w, null);
		}
		DashboardRefreshServer.main(new String[] {"-f", settings.getPath()});
		assertEquals("Plant", DashboardRefreshServer.getDivisions().get(0).getName());

		List<Object[]> cycles = new ArrayList<Object[]>();
		for (int i = 0; i < 100 && (cycles.isEmpty() || ((Number) cycles.get(cycles.size() - 1)[0]).intValue() < 4); i++) {
			Thread.sleep(100);
			cycles.clear();
			try (Connection c = DriverManager.getConnection(URL, "sa", "");
					ResultSet rs = c.createStatement().executeQuery("SELECT CYCLE_SEQ_NUM, CYCLE_STATUS, EXCEPTION_MESSAGE FROM T_DB_CYCLES ORDER BY 1")) {
				while (rs.next())
					cycles.add(new Object[] {rs.getInt(1), rs.getString(2), rs.getString(3)});
			}
		}
		assertEquals(2, cycles.size());
		assertEquals(3, cycles.get(0)[0]);
		assertEquals(4, cycles.get(1)[0]);
		assertEquals("OK", cycles.get(1)[1]);
		assertNull(cycles.get(1)[2]);
	}
}
