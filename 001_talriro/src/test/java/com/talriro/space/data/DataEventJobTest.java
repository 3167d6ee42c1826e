package com.talriro.space.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.talriro.caps.CORBAFactory;
import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.api.SpaceAPIFactory;
import com.talriro.space.navigator.SpaceNavigatorProperties;
import com.talriro.stubs.StandInServer;
import com.talriro.stubs.offline.SpaceAdminStandIn;
import com.talriro.stubs.ua.UaStandIn;
import com.talriro.ua.User;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.ORB;
import org.omg.CORBA.Policy;
import org.omg.PortableServer.IdAssignmentPolicyValue;
import org.omg.PortableServer.LifespanPolicyValue;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

/**
 * The navigator's event job through the program's own data objects (by the API session, as the
 * navigator joins them) against the SPACE admin and UA stand-ins: alarms, TSGs and corrective
 * actions are created in the event folder of the admin settings and read back in a fresh session.
 */
public class DataEventJobTest {

	/**
	 * Temporary client configuration naming localhost and the chosen port for each server;
	 * startServers writes it once and every folder() call reads it, so startServers must run
	 * first.
	 */
	private static File clientProperties;

	@BeforeClass
	public static void startServers() throws Exception {
		// the clients keep ports as short: a free one below 32768
		int port = 20320;
		// Binding a socket and closing it at once shows the port is free at this moment; the loop
		// keeps the first port that binds, e.g. 20320 when nothing listens there, otherwise 20321
		// and upwards.
		for (; ; port++) {
			try (ServerSocket socket = new ServerSocket(port)) {
				break;
			} catch (IOException e) {
				// taken
			}
		}
		Properties admin = new Properties();
		admin.setProperty("version.SPACE", "7.0.0");
		admin.setProperty("chstate.online", "0");
		// Seeds the event folder that folder() returns and the corrective action that the second
		// test reads, changes and deletes; the action's values include the text "Recalibrate the
		// bonder" and the attribute FLAG, which that test asserts.
		admin.setProperty("eventfolder.1", "Bonding;;1;anna");
		admin.setProperty("event.ca.5", "1;1;anna;Recalibrate;;Recalibrate the bonder;FLAG");
		ORB orb = StandInServer.publish("space/offline", new SpaceAdminStandIn(admin).servant(), port);
		Properties users = new Properties();
		users.setProperty("user.anna", "secret");
		users.setProperty("division.1", "Assembly");
		// Builds four entries per object, each as ",SPACE_<object>:<right>:1", e.g.
		// ",SPACE_DataRoot:Read:1" first; perms.substring(1) below drops the comma before the
		// first entry.
		StringBuilder perms = new StringBuilder();
		for (String object : new String[] {"DataRoot", "DataEventFolder", "DataAlarm", "DataTSG", "DataCA"}) {
			perms.append(",SPACE_" + object + ":Read:1,SPACE_" + object + ":Write:1,SPACE_" + object + ":Delete:1,SPACE_" + object + ":Create children:1");
		}
		users.setProperty("perm.anna", perms.substring(1));
		POA rootpoa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
		// USER_ID lets the servant be activated under the fixed id "functions" rather than one the
		// POA generates, and PERSISTENT makes its references independent of this POA instance; the
		// new POA "ua" shares the root POA's manager.
		Policy[] policies = new Policy[] {rootpoa.create_id_assignment_policy(IdAssignmentPolicyValue.USER_ID),
				rootpoa.create_lifespan_policy(LifespanPolicyValue.PERSISTENT)};
		rootpoa.create_POA("ua", rootpoa.the_POAManager(), policies).activate_object_with_id("functions".getBytes(), new UaStandIn(users));
		clientProperties = File.createTempFile("space", ".cfg");
		clientProperties.deleteOnExit();
		// One line per server name, e.g. "ua_server=localhost:20320", so the UA client and both
		// offline clients reach the single ORB port.
		try (Writer out = new FileWriter(clientProperties)) {
			for (String server : new String[] {"ua_server", "space_offline_server", "space_alt_offline_server"}) {
				out.write(server + "=localhost:" + port + "\n");
			}
		}
	}

	@AfterClass
	public static void stop() {
		// shutdown(false) returns without waiting for requests still in progress; it acts on the
		// ORB that CORBAFactory holds.
		CORBAFactory.getInstance().getORB().shutdown(false);
	}

	/**
	 * Scans in list order and returns the first object of the type, so among several matches the
	 * earliest wins; an empty list or no match fails the test with an AssertionError that names
	 * the type and the list.
	 */
	private static <T> T first(List<? extends DataObject> objects, Class<T> type) {
		for (DataObject object : objects) {
			if (type.isInstance(object)) {
				return type.cast(object);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " in " + objects);
	}

	/** Logs in as the navigator's factory does and returns the event folder, read afresh. */
	private static DataEventFolder folder() throws Exception {
		// Each call builds a new factory and replaces the one Navigator holds statically, so
		// objects returned by an earlier call are not the ones read here.
		SpaceAPIFactory factory = new SpaceAPIFactory(new SpaceNavigatorProperties(null, clientProperties.getPath(), false));
		Navigator.setFactory(factory);
		factory.getPermissionAdapter().login(new User("anna"), "secret", "test");
		// Descends from the root to its DataEvents child and then to that node's first
		// DataEventFolder, the folder seeded as eventfolder.1.
		return first(first(factory.getHierarchyRoot().getChildren(), DataEvents.class).getChildren(), DataEventFolder.class);
	}

	/**
	 * Sets the fields that every event kind shares; of these, only the department is read back, in
	 * createdEventsAreReadBack.
	 */
	private static void fill(DataEvent event, String name) {
		event.setName(name);
		event.setDescription(name + " description");
		event.setDepartment("QA");
		event.setCostSection("4711");
	}

	@Test
	public void createdEventsAreReadBack() throws Exception {
		DataEventFolder folder = folder();
		// getChildPrototypes yields an unsaved template of the child kind; insert stores it under
		// the folder and must give it the id that is compared after the second login.
		DataAlarm alarm = first(first(folder.getChildren(), DataAlarmNode.class).getChildPrototypes(), DataAlarm.class);
		fill(alarm, "Call shift lead");
		alarm.setText("phone 12");
		alarm.insert();
		DataTSG tsg = first(first(folder.getChildren(), DataTSGNode.class).getChildPrototypes(), DataTSG.class);
		fill(tsg, "Bond failure");
		tsg.setFCFileName("bond.vsd");
		tsg.setFCApplName("visio");
		tsg.insert();

		folder = folder();
		DataAlarm readAlarm = first(first(folder.getChildren(), DataAlarmNode.class).getChildren(), DataAlarm.class);
		assertEquals(alarm.getId(), readAlarm.getId());
		// The child list already yields the id, but the text and department are compared only
		// after fetchDetails has loaded the full record.
		readAlarm.fetchDetails();
		assertEquals("phone 12", readAlarm.getText());
		assertEquals("QA", readAlarm.getDepartment());
		DataTSG readTsg = first(first(folder.getChildren(), DataTSGNode.class).getChildren(), DataTSG.class);
		readTsg.fetchDetails();
		assertEquals("bond.vsd", readTsg.getFCFileName());
		assertEquals("visio", readTsg.getFCApplName());
	}

	/**
	 * A corrective action keeps its attributes; a change or delete of an event changed since it
	 * was read is refused, and a deleted event is no longer found.
	 */
	@Test
	public void correctiveActionsKeepAttributesAndStaleChangesAreRefused() throws Exception {
		// The action found here is the one seeded as event.ca.5, the only corrective action in the
		// folder, so first() finds it whichever test runs first.
		DataCA ca = first(first(folder().getChildren(), DataCANode.class).getChildren(), DataCA.class);
		ca.fetchDetails();
		assertEquals("Recalibrate the bonder", ca.getText());
		assertEquals("FLAG", ca.getAttributes().get(0).getAttribute());
		// The clone keeps the state as read, before the attribute change, and is then used to try
		// a delete against the newer stored state.
		DataCA stale = ca.clone();
		// Attribute numbers 1 and 2 set the order; the read below expects NOTIFY at index 1, after
		// FLAG.
		ca.setAttributes(Arrays.asList(new DataCAAttribute(ca.getId(), (short) 1, "FLAG"), new DataCAAttribute(ca.getId(), (short) 2, "NOTIFY")));
		// The 1100 ms pause puts the update in a later second than the read the clone came from;
		// the refusal below relies on the stored state differing from the clone's.
		Thread.sleep(1100);
		ca.update();
		try {
			stale.delete();
			fail("a corrective action changed since it was read was deleted");
		} catch (ApplicationException e) {
			// refused
		}
		DataCA read = first(first(folder().getChildren(), DataCANode.class).getChildren(), DataCA.class);
		read.fetchDetails();
		assertEquals(2, read.getAttributes().size());
		assertEquals("NOTIFY", read.getAttributes().get(1).getAttribute());
		read.delete();
		try {
			read.setDetailsCached(false);
			read.fetchDetails();
			fail("a deleted corrective action was read");
		} catch (ApplicationException e) {
			// not found
		}
	}
}
