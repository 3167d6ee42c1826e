package com.talriro.space.qr.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;

import com.talriro.caps.CORBAFactory;
import com.talriro.caps.ServerConfig;
import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.space.data.DataObject;
import com.talriro.space.servers.SpaceAdminServer;
import com.talriro.space.servers.SpaceQrAdminServer;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.stubs.StandInServer;
import com.talriro.stubs.offline.SpaceAdminStandIn;
import com.talriro.stubs.qradmin.QRAdminStandIn;
import com.talriro.utility.CamVector;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The results of a report definition as the navigator shows them, from the QR admin stand-in
 * started with the results of definitions 3 and 4; the SPACE admin stand-in answers the customer
 * fields the report definitions are set up with (none here).
 */
public class ReportResultsTest {

	@BeforeClass
	public static void startServers() throws Exception {
		// the clients keep ports as short: a free one below 32768
		int port;
		for (port = 20025; ; port++) {
			try (ServerSocket socket = new ServerSocket(port)) {
				break;
			} catch (IOException e) {
				// taken
			}
		}
		Properties data = new Properties();
		// Each result line begins with the definition id and the cycle type; its last field, in
		// seconds, is the result's end time, as the assertion on result 12 shows.
		data.setProperty("result.11", "3;W;1700510000;0;40;1699900000;1700500000");
		data.setProperty("result.12", "3;W;1701110000;0;42;1700500000;1701100000");
		data.setProperty("result.13", "3;D;1701010000;0;6;1700900000;1701000000");
		data.setProperty("result.20", "4;W;1701110000;0;9;1700500000;1701100000");
		// Value lines are keyed by result id and a running number and hold the index key, the
		// group key value, the index value and, for 12.1 only, a rolling value of 1.4.
		data.setProperty("value.11.1", "Cpk;101;__SUM__;1.1;;;");
		data.setProperty("value.11.2", "Cp;101;__SUM__;1.3;;;");
		data.setProperty("value.12.1", "Cpk;101;__SUM__;1.5;;1.4;");
		data.setProperty("value.12.2", "Cp;101;__SUM__;1.8;;;");
		data.setProperty("value.12.3", "Cpk;101;LINE_A;1.2;;;");
		data.setProperty("value.13.1", "Cpk;101;__SUM__;0.9;;;");
		StandInServer.publish("space/offline", new SpaceAdminStandIn(new Properties()).servant(), port);
		// in the same ORB: reached as space/QRAdmin/functions
		StandInServer.publish("QRAdmin", new QRAdminStandIn(data).servant(), port);

		ServerConfig config = new ServerConfig("localhost", (short) port, 60);
		SpaceAdminServer admin = new SpaceAdminServer(config, false);
		SpaceServersWrapper.initSpaceAdminServers(admin, admin, null);
		SpaceQrAdminServer qrAdmin = new SpaceQrAdminServer(config);
		SpaceServersWrapper.initSpaceQrAdminServer(qrAdmin, qrAdmin);
	}

	@AfterClass
	public static void stop() {
		// With false, ORB.shutdown returns without waiting for requests still in progress.
		CORBAFactory.getInstance().getORB().shutdown(false);
	}

	private static DataProcess.Column column(DataProcess.Column column, String procIndKey) {
		column.setProcIndKey(procIndKey);
		return column;
	}

	/**
	 * A definition as the navigator holds it once loaded: Cpk compared, a weekly development of Cp
	 * and Cpk over two cycles without group key.
	 */
	private static DataReportDefinition definition(int id) {
		DataReportDefinition def = new DataReportDefinition("Weekly capability");
		def.setId(id);
		def.setDetailsCached(true);
		CamVector<DataProcess.Column> compared = new CamVector<DataProcess.Column>();
		// Only Cpk is compared, through the comparison column type, while the development uses
		// plain columns.
		compared.add(column(new DataProcessComparison.ColumnComparison(), "Cpk"));
		def.getProcessComparison().setColumns(compared);
		DataProcessDevelopment weekly = new DataProcessDevelopment("W");
		// The two cycles and the hidden group key decide what the development fetch returns below.
		weekly.setNoCycles(2);
		weekly.setHideGroupKey(true);
		CamVector<DataProcess.Column> developed = new CamVector<DataProcess.Column>();
		developed.add(column(new DataProcess.Column(), "Cp"));
		developed.add(column(new DataProcess.Column(), "Cpk"));
		weekly.setColumns(developed);
		def.setProcessDevelopment(new DataProcessDevelopment[] {weekly});
		return def;
	}

	private static DataResultsNode resultsNode(DataReportDefinition def) {
		// The first child of a definition is taken as its results node.
		return (DataResultsNode) def.getChildren().get(0);
	}

	private static List<Integer> ids(List<DataObject> objects) {
		List<Integer> ids = new ArrayList<Integer>();
		for (DataObject o : objects) {
			ids.add(o.getId());
		}
		return ids;
	}

	@Test
	public void latestResultIsFetchedForTheComparisonAndTheDevelopmentOfItsCycle() throws Exception {
		DataResultsNode results = resultsNode(definition(3));
		// Results 11, 12 and 13 are listed under definition 3, and 20 belongs to definition 4.
		assertEquals(List.of(11, 12, 13), ids(results.getChildren()));

		DataResult latest = results.getLatestResult(ReportType.COMPARISION);
		// Result 12 is expected as latest, ahead of weekly 11 and daily 13; its end time is the
		// last field of its line times 1000.
		assertEquals(12, latest.getId());
		assertEquals("W", latest.getType());
		assertEquals(new Date(1701100000000L), latest.getSelEndTime());

		// one cycle, the compared index, every group key value
		latest.fetchDetailsForType(ReportType.COMPARISION);
		assertEquals(1, latest.getCycleNum());
		// Cpk of result 12 is 1.5 for __SUM__ and 1.2 for LINE_A; only the __SUM__ line has a
		// rolling value, so LINE_A gets RollingAndTrendPresenter.NULL.
		assertArrayEquals(new double[] {1.5, 1.2}, latest.getPivProcIndValue(), 0);
		assertArrayEquals(new String[] {"__SUM__", "LINE_A"}, latest.getPivGroupByKeyVal());
		assertArrayEquals(new double[] {1.4, RollingAndTrendPresenter.NULL}, latest.getPivValueRolling(), 0);

		// the weekly development: the two latest weekly cycles, only over all group key values
		latest.fetchDetailsForType(ReportType.DEVELOPMENT);
		assertEquals(2, latest.getCycleNum());
		// The newest cycle comes first, result 12 then 11, each with Cpk before Cp; daily result
		// 13 and the LINE_A row of 12 are absent.
		assertArrayEquals(new int[] {12, 12, 11, 11}, latest.getPivReportId());
		assertArrayEquals(new String[] {"Cpk", "Cp", "Cpk", "Cp"}, latest.getPivProcIndKey());
		assertArrayEquals(new double[] {1.5, 1.8, 1.1, 1.3}, latest.getPivProcIndValue(), 0);
	}

	@Test
	public void deletedResultIsNoLongerListedNorFetched() throws Exception {
		DataResultsNode results = resultsNode(definition(4));
		DataResult weekly = (DataResult) results.getChildren().get(0);
		assertEquals(20, weekly.getId());
		weekly.delete();

		// The children are dropped before being listed again, and the new listing is empty because
		// 20 was the only result of definition 4.
		results.forgetChildren();
		assertEquals(List.of(), ids(results.getChildren()));
		try {
			weekly.fetchDetails();
			fail("a deleted result was fetched");
		} catch (ApplicationException e) {
			// the server knows it no more
		}
	}

	@Test
	public void cloneHasItsOwnCyclesAndDevelopments() {
		DataReportDefinition def = definition(3);
		DataReportDefinition copy = def.clone();
		// Clone gives the copy as many report cycles as the original, but as its own objects.
		assertEquals(def.getReportCycles().length, copy.getReportCycles().length);
		assertNotSame(def.getReportCycles()[0], copy.getReportCycles()[0]);

		copy.getProcessDevelopment()[0].setNoCycles(5);
		copy.getReportCycles()[0].setSelSamples(77);
		assertEquals(2, def.getProcessDevelopment()[0].getNoCycles());
		// The changes to the copy leave the original with 2 cycles and with the sample count of
		// the first built-in cycle.
		assertEquals(DataReportCycle.getBuildInCycles()[0].getSelSamples(), def.getReportCycles()[0].getSelSamples());
		// The copy's getCFValues array has 50 entries.
		assertEquals(50, copy.getCFValues().length);
	}
}
