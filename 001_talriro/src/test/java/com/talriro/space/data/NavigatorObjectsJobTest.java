/*
 * Runs the navigator's data objects and the public API session against admin, input API, UA and
 * stat servants published in one ORB on one free local port, and a search server on an in-memory
 * H2 database. startServers sets the shared state: the port, the client settings file that points
 * every server at that port, and LDS 7 "Bonding". Each test builds its own objects under that LDS,
 * mostly through channelWithCkc, which makes a new numbered LDS folder each time. login reads the
 * root afresh, so assertions see what the servers stored and not the objects held in memory.
 */
package com.talriro.space.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talriro.caps.CORBAFactory;
import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.abstractions.RevisionsEditPanel;
import com.talriro.navigator.hierarchy.IRevision;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.api.ILDSFolder;
import com.talriro.space.api.ISpaceAPISession;
import com.talriro.space.api.LDSFolderConfig;
import com.talriro.space.api.SpaceAPIFactory;
import com.talriro.space.api.SpaceAPISessionFactory;
import com.talriro.space.common.ChCkcId;
import com.talriro.space.common.DefaultRev;
import com.talriro.space.common.SampleChCkcId;
import com.talriro.space.common.SpcSampleChangeLegend;
import com.talriro.space.common.SpcSampleRevs;
import com.talriro.space.inputapi.SpaceStatistics;
import com.talriro.space.inputclient.RequestInvoker;
import com.talriro.space.inputclient.models.KeyData;
import com.talriro.space.inputclient.models.Parameter;
import com.talriro.space.inputclient.models.Request;
import com.talriro.space.navigator.SpaceNavigatorProperties;
import com.talriro.space.search.QuerySearch;
import com.talriro.space.search.server.SpaceSearchServer;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.stubs.ServerPrograms;
import com.talriro.stubs.StandInServer;
import com.talriro.stubs.inputapi.InputApiStandIn;
import com.talriro.stubs.offline.SpaceAdminStandIn;
import com.talriro.stubs.stat.StatStandIn;
import com.talriro.stubs.ua.UaStandIn;
import com.talriro.ua.User;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;

/**
 * The jobs on the objects of the navigator's hierarchy, through its data objects and the public
 * API, against the SPACE admin, stat and UA stand-ins and the search server (H2) of the test:
 * going to a channel or CKC by id, the revisions of changed objects and the revert to one, bookmark folders and
 * bookmarks, pasting attributes, sample tags, the revisions of a flagged sample and the channel
 * information of appended comments.
 */
public class NavigatorObjectsJobTest {

	/**
	 * Temporary settings file that names every server at localhost and the test port; login and
	 * every API session read it.
	 */
	private static File clientProperties;
	/**
	 * Number of LDS folders made so far. Each new folder is named "Folder" plus the incremented
	 * count, so the latest is "Folder" + count and the one before it "Folder" + (count - 1).
	 */
	private static int count;
	/**
	 * First free port from 20400 upward, set in startServers. Every servant and the search server
	 * are reached on it.
	 */
	private static int port;

	@BeforeClass
	public static void startServers() throws Exception {
		// Tries ports upward until a ServerSocket binds. The try-with-resources closes the socket
		// again at once, so the ORB can take the port.
		for (port = 20400; ; port++) {
			try (ServerSocket socket = new ServerSocket(port)) {
				break;
			} catch (IOException e) {
				// taken
			}
		}
		// Admin settings: a version, the online channel state, one data source and one custom
		// field, Colour. querySearchColumnOfACustomFieldIsThatOfItsId finds that field as "Colour
		// (CF)".
		Properties admin = new Properties();
		admin.setProperty("version.SPACE", "7.0.0");
		admin.setProperty("chstate.online", "0");
		admin.setProperty("datasource.1", "Line 1;;1;anna");
		admin.setProperty("customfield.101.2", "Colour;2;");
		SpaceAdminStandIn adminStandIn = new SpaceAdminStandIn(admin);
		// publish returns the ORB. The other servants are activated in that same ORB, so one port
		// serves them all.
		ORB orb = StandInServer.publish("space/offline", adminStandIn.servant(), port);
		// The input API servant gets the admin servant, so what it receives ends up in the admin's
		// data.
		StandInServer.activate(orb, "space/inputapi", new InputApiStandIn(adminStandIn));
		Properties users = new Properties();
		users.setProperty("user.anna", "secret");
		users.setProperty("division.1", "Assembly");
		StringBuilder perms = new StringBuilder();
		// 15 object types times 6 permissions gives 90 entries of the form
		// ",SPACE_<object>:<permission>:1", for example ",SPACE_DataCKC:Write:1". substring(1)
		// then drops the leading comma.
		for (String object : new String[] {"DataSources", "DataSource", "DataLDS", "DataFolder", "OrganizationalFolder",
				"DataSPCChannelNode", "DataSPCChannel", "DataCKC", "BookmarkNode", "BookmarkFolder", "Bookmark",
				"DataSampleTagNode", "DataSpecChannelNode", "DataSpecChannel", "DataSpecCKC"}) {
			for (String permission : new String[] {"Read", "Write", "Delete", "Create children", "Delete cascade", "Paste Attributes"}) {
				perms.append(",SPACE_" + object + ":" + permission + ":1");
			}
		}
		users.setProperty("perm.anna", perms.substring(1));
		StandInServer.activate(orb, "ua", new UaStandIn(users));
		StandInServer.activate(orb, "space/stat", new StatStandIn(new Properties()));

		Properties search = new Properties();
		// Oracle mode, kept alive between connections by DB_CLOSE_DELAY=-1, with the schema run
		// from classpath db/space.sql on the first connection.
		search.setProperty("space_db", "jdbc:h2:mem:objectsjob;MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:db/space.sql'");
		search.setProperty("space_search_db_user", "sa");
		search.setProperty("space_search_db_pwd", "");
		// Runs SpaceSearchServer's main with these settings written as space_search.properties.
		// awaitSearchServer is called before any client work touches the search server through the
		// ORB.
		ServerPrograms.start(SpaceSearchServer::main, search, "space_search.properties");
		ServerPrograms.awaitSearchServer(orb, port);
		clientProperties = File.createTempFile("space", ".cfg");
		clientProperties.deleteOnExit();
		try (Writer out = new FileWriter(clientProperties)) {
			// All five server keys get the same host and port, because one ORB serves every
			// servant.
			for (String name : new String[] {"ua_server", "space_offline_server", "space_alt_offline_server", "space_stat_server", "space_search_server"}) {
				out.write(name + "=localhost:" + port + "\n");
			}
		}
		// A DataLDS prototype is taken from the first DataSource under DataSources, given id 7, a
		// name and the extractor key Lot, and inserted. flaggedSampleHasARevision sends its sample
		// to LDS id 7.
		DataLDS lds = first(first(first(login().getChildren(), DataSources.class).getChildren(), DataSource.class).getChildPrototypes(), DataLDS.class);
		lds.setId(7);
		lds.setName("Bonding");
		lds.setExKeys(new ArrayList<DataLDSExKey>(Arrays.asList(new DataLDSExKey(1, "Lot", "lot number", "N"))));
		lds.insert();
	}

	/** Activates a servant as "functions" in a new POA of the path in the ORB of the test. */

	@AfterClass
	public static void stop() {
		// shutdown(false) returns without waiting for requests in progress, as the CORBA
		// wait_for_completion flag defines.
		CORBAFactory.getInstance().getORB().shutdown(false);
	}

	/**
	 * Returns the first object of the type. If none is found, it throws an AssertionError that
	 * lists the objects, so a missing node fails with its type rather than a null pointer.
	 */
	private static <T> T first(List<? extends DataObject> objects, Class<T> type) {
		for (DataObject object : objects) {
			if (type.isInstance(object)) {
				return type.cast(object);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " in " + objects);
	}

	/**
	 * Like first, but the name must also match exactly.
	 */
	private static <T extends DataObject> T named(List<? extends DataObject> objects, Class<T> type, String name) {
		for (DataObject object : objects) {
			if (type.isInstance(object) && name.equals(object.getName())) {
				return type.cast(object);
			}
		}
		throw new AssertionError("no " + name + " in " + objects);
	}

	/** Logs in as the navigator's factory does and returns the hierarchy root, read afresh. */
	private static DataRoot login() throws Exception {
		// Builds a factory from the client file and makes it the navigator's global one. Tests
		// later reach it through Navigator.getFactory, for example to load all bookmarks.
		SpaceAPIFactory factory = new SpaceAPIFactory(new SpaceNavigatorProperties(null, clientProperties.getPath(), false));
		Navigator.setFactory(factory);
		// The hierarchy root is read only after this login, with the user and password the UA
		// settings define.
		factory.getPermissionAdapter().login(new User("anna"), "secret", "test");
		return factory.getHierarchyRoot();
	}

	private static DataLDS lds(DataRoot root) throws Exception {
		// The first DataLDS under the first DataSource, reached from the given root. It is the LDS
		// that startServers inserted.
		return first(first(first(root.getChildren(), DataSources.class).getChildren(), DataSource.class).getChildren(), DataLDS.class);
	}

	/** A new LDS folder in the parent (the LDS or an organizational folder) with a channel and its CKC of lot L1. */
	private static DataCKC channelWithCkc(DataObject parent, String channelName) throws Exception {
		// Prototypes are unsaved templates of each child type; filling their fields and calling
		// insert stores them. The channel's key vector (1, "*") takes any lot, and the CKC's key
		// list (1, "L1") narrows that to lot L1.
		DataLdsFolder folder = first(parent.getChildPrototypes(), DataLdsFolder.class);
		// Pre-increment, so the first call makes "Folder1" and the folder number always equals
		// count after the call.
		folder.setName("Folder" + ++count);
		folder.insert();
		// An inserted LDS folder has a DataSPCChannelNode child, and the channel is made from that
		// node's prototype. The parameter name is the channel name, which the sample sent in
		// flaggedSampleHasARevision relies on.
		DataSPCChannel channel = first(first(folder.getChildren(), DataSPCChannelNode.class).getChildPrototypes(), DataSPCChannel.class);
		channel.setName(channelName);
		channel.setParameterName(channelName);
		channel.setExkeyCamVector(new ArrayList<DataChannelExkey>(Arrays.asList(new DataChannelExkey((short) 1, "*"))));
		channel.insert();
		DataCKC ckc = first(channel.getChildPrototypes(), DataCKC.class);
		ckc.setName("L1");
		ckc.setCkckeyList(new ArrayList<DataCKCkey>(Arrays.asList(new DataCKCkey((short) 1, "L1"))));
		ckc.insert();
		return ckc;
	}

	/** The channel of the name in the folder of the number, as read below the root. */
	private static DataSPCChannel channel(DataRoot root, int folderNumber, String name) throws Exception {
		// Relies on the numbering of channelWithCkc: the folder is found by "Folder" + number,
		// then the channel by name.
		DataLdsFolder folder = named(lds(root).getChildren(), DataLdsFolder.class, "Folder" + folderNumber);
		return named(first(folder.getChildren(), DataSPCChannelNode.class).getChildren(), DataSPCChannel.class, name);
	}

	@Test
	public void channelsAndFoldersAreFoundByTheirIds() throws Exception {
		// An organizational folder "Plant" under the LDS holds the channel's LDS folder, so the
		// API can report the folder's parent.
		DataOrganizationalFolder plant = first(lds(login()).getChildPrototypes(), DataOrganizationalFolder.class);
		plant.setName("Plant");
		plant.insert();
		DataCKC ckc = channelWithCkc(plant, "force");
		int ch = ckc.getChId();
		int folder = ckc.getParentLdsFolder().getId();

		// Go to and the chart link of the navigator
		DataCKC found = new Paths(ch, ckc.getId()).getCKC(login(), null);
		assertEquals("L1", found.getName());
		assertEquals("force", ((DataObject) found.getParent()).getName());
		// An unknown channel id gives null from Paths rather than an exception.
		assertNull(new Paths(ch + 100, 1).getCKC(login(), null));

		// A public API session with the same credentials and client file. It is terminated in the
		// finally block even when an assertion fails.
		ISpaceAPISession session = SpaceAPISessionFactory.createSpaceAPISession("anna", "secret", clientProperties.getPath(), "test");
		try {
			assertEquals("force", session.getSPCChannel(ch).getConfig().getName());
			assertEquals("L1", session.getCKC(ch, ckc.getId()).getConfig().getName());
			assertNull(session.getSPCChannel(ch + 100));
			assertEquals("Plant", session.getOrganizationalFolder(plant.getId()).getConfig().getName());
			ILDSFolder apiFolder = session.getLDSFolder(folder);
			assertEquals(plant.getId(), apiFolder.getFolderParent().getId());
			LDSFolderConfig config = apiFolder.getConfig();
			config.setName("Pull test");
			// setConfig takes the changed config and a revision comment. The name is read back
			// from a new getLDSFolder call to check that it was stored.
			apiFolder.setConfig(config, "renamed");
			assertEquals("Pull test", session.getLDSFolder(folder).getConfig().getName());
			// An organizational folder's id gives no LDS folder, so the two kinds of id are looked
			// up separately.
			assertNull(session.getLDSFolder(plant.getId()));
		} finally {
			session.terminate();
		}
	}

	/** A query search's column of its only custom field, of id 2, is where the result rows hold that field's values. */
	@Test
	public void querySearchColumnOfACustomFieldIsThatOfItsId() throws Exception {
		// The query definition is parented to the LDS so that it sees that LDS's custom fields.
		// The only one defined is Colour.
		DataSearchQueryDefinition search = new DataSearchQueryDefinition(new QuerySearch());
		search.setParent(lds(login()));
		// The column named "Colour (CF)" maps to CF_VAL_OFFSET + 1, the same server column that
		// table column 6 maps to in the next assertion.
		assertEquals(DataSearchQueryDefinition.CF_VAL_OFFSET + 1, search.getIndexForColumn("Colour (CF)"));
		// the table's column of the field, behind the 5 first columns and the LDS key
		assertEquals(DataSearchQueryDefinition.CF_VAL_OFFSET + 1, search.mapTableColIndexToServerColIndex(6));
	}

	@Test
	public void eachWriteOfAChannelIsARevision() throws Exception {
		// Insert gives the channel its first revision, and the update with new revision info gives
		// its second. That makes exactly 2 when read back.
		DataSPCChannel channel = (DataSPCChannel) channelWithCkc(lds(login()), "width").getParent();
		channel.setName("width_mm");
		// The change legend abbreviations and the comment are stored with the revision that the
		// next update creates.
		channel.setNewRevInfo(new String[] {SPACEChangeLegendUtils.NA}, "unit in the name");
		channel.update();

		DataSPCChannel read = channel(login(), count, "width_mm");
		IRevision[] revisions = read.getRevisions();
		assertEquals(2, revisions.length);
		assertEquals("unit in the name", revisions[1].getComment());
		assertEquals("anna", revisions[1].getUpdatedBy());
		// Revisions come oldest first, and each one ends where the next begins. The newest has no
		// end (null validTo).
		assertEquals(revisions[1].getValidFrom(), revisions[0].getValidTo());
		assertNull(revisions[1].getValidTo());
		assertEquals(Arrays.asList(SPACEChangeLegendUtils.NA), Arrays.asList(((SPACEDefaultRevs.SPACEDefaultRev) revisions[1]).getChanges()));

		// An unsaved channel whose id lies 100 above a real one. getRevisions refuses it with an
		// ApplicationException rather than returning an empty array.
		DataSPCChannel unknown = new DataSPCChannel();
		unknown.setId(channel.getId() + 100);
		try {
			unknown.getRevisions();
			fail("revisions of an unknown channel");
		} catch (ApplicationException e) {
			// refused
		}
	}

	/** The first component of the type in the container that the test accepts, searched depth first. */
	public static <T> T find(Container container, Class<T> type, Predicate<T> test) {
		// Searches depth first. A component that matches is returned itself. Any other component
		// that is a Container is searched in turn, including one of the right type that fails the
		// test. Returns null when nothing matches.
		for (Component each : container.getComponents()) {
			T found = type.isInstance(each) && test.test(type.cast(each)) ? type.cast(each)
					: each instanceof Container ? find((Container) each, type, test) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void channelIsRevertedToItsFirstRevisionInTheRevisionsTab() throws Exception {
		// Three revisions: the insert as "pitch", then the renames to pitch_mm and pitch_um.
		DataSPCChannel channel = (DataSPCChannel) channelWithCkc(lds(login()), "pitch").getParent();
		for (String name : new String[] {"pitch_mm", "pitch_um"}) {
			channel.setName(name);
			channel.setNewRevInfo(new String[] {SPACEChangeLegendUtils.NA}, "unit " + name);
			channel.update();
		}
		DataSPCChannel read = channel(login(), count, "pitch_um");
		// Full details are fetched before the tab gets the channel as its target.
		read.fetchDetails();
		// the comment dialog of the tab, answered as the user does
		RevisionsEditPanel tab = new RevisionsEditPanel() {
			private static final long serialVersionUID = 1L;

			@Override
			public String getRevisionComment(int nextRevisionId, String[] changes, boolean signature) {
				return nextRevisionId + " " + Arrays.asList(changes);
			}
		};
		// Target first, then update mode, then loadRevisions, as the editor sets up the tab before
		// the table is used.
		tab.setTarget(read);
		tab.setMode(EditorMode.UPDATE);
		tab.loadRevisions();
		JTable table = find(tab, JTable.class, t -> true);
		// Row 0 is the first revision. Reverting to it brings the name back to "pitch", as
		// asserted below.
		table.setRowSelectionInterval(0, 0);
		find(tab, JButton.class, b -> b.getText().startsWith("Revert")).doClick();

		assertEquals("pitch", read.getName());
		// The three earlier revisions plus the one the revert itself adds, which is revision 4.
		assertEquals(4, table.getRowCount());
		IRevision[] revisions = channel(login(), count, "pitch").getRevisions();
		assertEquals(4, revisions.length);
		assertEquals("4 [" + SPACEChangeLegendUtils.NA + "]", revisions[3].getComment());
		assertNotNull(read.isRevertAllowed(read.getRevisions()[3], new Hashtable<String, Object>(), tab));
	}

	@Test
	public void ckcBookmarkedInAFolderLeadsToTheCkc() throws Exception {
		DataCKC ckc = channelWithCkc(lds(login()), "height");
		DataRoot root = login();
		// Favourites is made from the bookmark root's prototype, and Lines from Favourites' own
		// prototype, so Lines is nested inside Favourites.
		DataBookmarkFolder favourites = first(first(root.getChildren(), DataBookmarkRootFolder.class).getChildPrototypes(), DataBookmarkFolder.class);
		favourites.setName("Favourites");
		favourites.insert();
		DataBookmarkFolder lines = first(favourites.getChildPrototypes(), DataBookmarkFolder.class);
		lines.setName("Lines");
		lines.insert();
		// Stores a bookmark to this CKC inside Lines.
		ckc.setBookmark(lines, null);

		// The bookmark root is taken from a fresh login. The whole tree is then loaded through the
		// global factory that this login set, and the children are read after that load.
		DataBookmarkRootFolder bookmarks = first(login().getChildren(), DataBookmarkRootFolder.class);
		// the whole tree at once, as the menu Bookmarks loads it
		Navigator.getFactory().getAllBookmarksFromServer(null);
		DataBookmarkFolder readFavourites = named(bookmarks.getChildren(), DataBookmarkFolder.class, "Favourites");
		DataBookmarkFolder readLines = first(readFavourites.getChildren(), DataBookmarkFolder.class);
		BmDataCkc bookmark = first(readLines.getChildren(), BmDataCkc.class);
		// getRealObject resolves the bookmark to the CKC itself, checked by its id and by its
		// parent channel's name.
		DataCKC target = (DataCKC) bookmark.getRealObject();
		assertEquals(ckc.getId(), target.getId());
		assertEquals("height", ((DataObject) target.getParent()).getName());

		ISpaceAPISession session = SpaceAPISessionFactory.createSpaceAPISession("anna", "secret", clientProperties.getPath(), "test");
		try {
			assertEquals("Favourites", session.getBookmarkFolder(readLines.getId()).getParent().getConfig().getName());
			// An unknown bookmark folder id gives null.
			assertNull(session.getBookmarkFolder(readLines.getId() + 100));
		} finally {
			session.terminate();
		}

		readFavourites = named(first(login().getChildren(), DataBookmarkRootFolder.class).getChildren(), DataBookmarkFolder.class, "Favourites");
		// Favourites holds the folder Lines, which holds one bookmark. delete returns a count: 2
		// without cascade and 1 with cascade here. Only after the cascading call is the bookmark
		// root empty.
		assertEquals(2, readFavourites.delete(false));
		assertEquals(1, readFavourites.delete(true));
		assertEquals(0, first(login().getChildren(), DataBookmarkRootFolder.class).getChildren().size());
	}

	@Test
	public void specCkcChangesAreRevisionsAndItsBookmarkLeadsToIt() throws Exception {
		DataLdsFolder folder = first(lds(login()).getChildPrototypes(), DataLdsFolder.class);
		// Counted the same way as in channelWithCkc, so later folder numbers stay in step.
		folder.setName("Folder" + ++count);
		folder.insert();
		DataSpecChannel spec = first(first(folder.getChildren(), DataSpecChannelNode.class).getChildPrototypes(), DataSpecChannel.class);
		spec.setName("length spec");
		spec.setParameterName("length");
		spec.setExkeyCamVector(new ArrayList<DataChannelExkey>(Arrays.asList(new DataChannelExkey((short) 1, "*"))));
		spec.insert();
		DataSpecCKC specCkc = first(spec.getChildPrototypes(), DataSpecCKC.class);
		specCkc.setName("L1");
		// A spec CKC takes its lot through an exkey vector, where a DataCKC uses a ckckey list.
		specCkc.setExkeyCamVector(new ArrayList<DataChannelExkey>(Arrays.asList(new DataChannelExkey((short) 1, "L1"))));
		specCkc.insert();
		// Setting the upper spec limit 12 under legend SL gives the spec CKC its second revision.
		// The spec channel keeps its single revision.
		specCkc.setSpecUpper(12);
		specCkc.setNewRevInfo(new String[] {SPACEChangeLegendUtils.SL}, "upper limit");
		specCkc.update();
		IRevision[] revisions = specCkc.getRevisions();
		assertEquals(2, revisions.length);
		assertEquals("upper limit", revisions[1].getComment());
		assertEquals(1, spec.getRevisions().length);

		DataBookmarkFolder specs = first(first(login().getChildren(), DataBookmarkRootFolder.class).getChildPrototypes(), DataBookmarkFolder.class);
		specs.setName("Specs");
		specs.insert();
		// The bookmark of a spec CKC is read back as a BmDataSpecCkc.
		specCkc.setBookmark(specs, null);
		DataBookmarkFolder read = named(first(login().getChildren(), DataBookmarkRootFolder.class).getChildren(), DataBookmarkFolder.class, "Specs");
		DataSpecCKC target = (DataSpecCKC) first(read.getChildren(), BmDataSpecCkc.class).getRealObject();
		assertEquals(specCkc.getId(), target.getId());
		assertEquals("length spec", ((DataObject) target.getParent()).getName());
		read.delete(false);

		ISpaceAPISession session = SpaceAPISessionFactory.createSpaceAPISession("anna", "secret", clientProperties.getPath(), "test");
		try {
			assertEquals("length spec", session.getSpecChannel(spec.getId()).getConfig().getName());
		} finally {
			session.terminate();
		}
	}

	@Test
	public void pastedAttributesAreStoredWithTheirRevisionComment() throws Exception {
		DataLDS lds = lds(login());
		DataSPCChannel template = (DataSPCChannel) channelWithCkc(lds, "depth").getParent();
		// The template's description is stored before the target channel exists. The target is in
		// the next folder, so the template is in folder count - 1 and the target in folder count.
		template.setDescription("depth of the cut");
		template.update();
		channelWithCkc(lds, "depth2");
		DataRoot root = login();
		template = channel(root, count - 1, "depth");
		DataSPCChannel target = channel(root, count, "depth2");
		// Only the name and the description are pasted.
		String[] attributes = {DataSPCChannel.PA_NAME, DataSPCChannel.PA_DESC};
		Hashtable<String, Object> memento = new Hashtable<String, Object>();
		assertTrue(target.acceptAttributesFrom(template));
		// canPaste returns null when the paste is allowed, and the memento it fills is handed on
		// to doPaste.
		assertNull(target.canPaste(template, attributes, memento, null));
		target.doPaste(template, attributes, "as depth", memento);
		// Pasting a channel onto itself is refused with a non-null result.
		assertTrue(template.canPaste(template, attributes, new Hashtable<String, Object>(), null) != null);

		// The pasted name renames the target to "depth", so it is looked up under that name in the
		// target's folder.
		DataSPCChannel read = channel(login(), count, "depth");
		read.fetchDetails();
		assertEquals("depth of the cut", read.getDescription());
		IRevision[] revisions = read.getRevisions();
		assertEquals("as depth", revisions[revisions.length - 1].getComment());
	}

	@Test
	public void eachNewSampleTagIsItsOwn() throws Exception {
		DataSampleTagNode node = first(login().getChildren(), DataSampleTagNode.class);
		// Column 0 of the tag node shows the node's name.
		assertEquals(node.getName(), node.getColumnValue(0));
		// Each getChildPrototypes call gives its own DataSample tag, so the update of Rework
		// leaves Scrap's description alone. A fresh prototype still has id -1 afterwards.
		DataSampleTag rework = first(node.getChildPrototypes(), DataSampleTag.class);
		rework.setName("Rework");
		rework.setDescription("");
		rework.insert();
		DataSampleTag scrap = first(node.getChildPrototypes(), DataSampleTag.class);
		scrap.setName("Scrap");
		scrap.setDescription("");
		scrap.insert();
		rework.setDescription("reworked twice");
		rework.update();

		List<DataObject> read = first(login().getChildren(), DataSampleTagNode.class).getChildren();
		assertEquals("reworked twice", named(read, DataSampleTag.class, "Rework").getDescription());
		assertNotEquals("reworked twice", named(read, DataSampleTag.class, "Scrap").getDescription());
		assertEquals(-1, first(node.getChildPrototypes(), DataSampleTag.class).getId());
	}

	@Test
	public void flaggedSampleHasARevision() throws Exception {
		// The channel "wire" has the parameter name wire, so the sample below, sent to LDS 7 for
		// lot L1, matches this channel and CKC.
		DataCKC ckc = channelWithCkc(lds(login()), "wire");
		List<KeyData> lot = Arrays.asList(new KeyData("Lot", "L1", KeyData.Type.EXKEY));
		Parameter wire = new Parameter(lot, new ArrayList<KeyData>());
		wire.setName("wire");
		wire.setUnit("mm");
		wire.setStatistics(new SpaceStatistics(1, 3, 2, 2, 0.5, 2.0, 5));
		Request request = new Request();
		request.setBindString("localhost:" + port);
		request.setLdsId(7);
		request.setLdsExkeys(lot);
		request.setLdsDakeys(new ArrayList<KeyData>());
		request.setDate(new Date(), false);
		request.setParameters(Arrays.asList(wire));
		new RequestInvoker(request).makeCall(null, new StringBuffer());

		// Sample id 1 on this channel and CKC is flagged by the test user, and SpcSampleRevs then
		// reads that sample's revisions.
		SpaceServersWrapper.getAppServer().flagSample(new SampleChCkcId(1L, ckc.getChId(), ckc.getId()), true, "anna");
		IRevision[] revisions = new SpcSampleRevs(1L).getRevisions();
		assertEquals(1, revisions.length);
		assertEquals("anna", revisions[0].getUpdatedBy());
		// valid from the time of the flag (the seconds were multiplied in int, a date in 1970)
		assertTrue(Math.abs(revisions[0].getValidFrom().getTime() - System.currentTimeMillis()) < 600000);
		// The first change id of the revision maps to the abbreviation for a set flag.
		assertEquals(SpcSampleChangeLegend.FLAG_SET_ID, SpcSampleChangeLegend.getAbbreviationsFor(((DefaultRev) revisions[0]).getChangeIds()[0]));
	}

	@Test
	public void appendedCommentsFindTheirChannels() throws Exception {
		DataCKC ckc = channelWithCkc(lds(login()), "gap");
		// A ChCkcId with CKC id 0 asks about the channel alone, and the second one asks about the
		// CKC. getChInfo fills name and owner into these objects in place.
		List<ChCkcId> ids = new ArrayList<ChCkcId>(Arrays.asList(new ChCkcId(ckc.getChId(), 0), new ChCkcId(ckc.getChId(), ckc.getId())));
		assertTrue(SpaceServersWrapper.getAppServer().getChInfo(ids));
		assertEquals("gap", ids.get(0).getName());
		assertEquals("anna", ids.get(1).getOwner());
		// A list holding only an unknown channel makes getChInfo return false.
		assertFalse(SpaceServersWrapper.getAppServer().getChInfo(Arrays.asList(new ChCkcId(ckc.getChId() + 100, 0))));
	}
}
