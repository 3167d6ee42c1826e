/*
 * Starts, once per class, an ORB on a free local port with the admin, UA, stat and QR admin
 * servants, then writes a client properties file that points every server key at that port. Each
 * test logs in through login, which builds a fresh SpaceAPIFactory and installs it as the
 * Navigator's factory. A test stores its objects with newLds or insert, then reads them back
 * through a new session or through the panel's JTree and JTable, which find locates in the Swing
 * component tree. Server data is shared by all tests of the class, so each test uses its own
 * source name and LDS id.
 */
package com.talriro.navigator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talriro.caps.CORBAFactory;
import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.space.api.SpaceAPIFactory;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLdsFolder;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataRoot;
import com.talriro.space.data.DataSearchDefinition;
import com.talriro.space.data.DataSearchesDefsNode;
import com.talriro.space.data.DataSource;
import com.talriro.space.data.DataSources;
import com.talriro.space.navigator.SpaceNavigatorProperties;
import com.talriro.space.qr.data.DataReportDefinition;
import com.talriro.space.qr.data.DataResultsNode;
import com.talriro.stubs.StandInServer;
import com.talriro.stubs.offline.SpaceAdminStandIn;
import com.talriro.stubs.qradmin.QRAdminStandIn;
import com.talriro.stubs.stat.StatStandIn;
import com.talriro.stubs.ua.UaStandIn;
import com.talriro.ua.User;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.ORB;

/**
 * The navigator's main panel on the hierarchy of a logged-in session against the SPACE admin,
 * stat and UA stand-ins: the tree shows the main folders and expands into a data source and its
 * LDS, the table shows the children of the selected node (a node that holds a list by its name
 * only) and refreshing a node loads its children again; and the search definitions of an LDS are
 * kept, listed and deleted; the Edit menu of a report result offers its delete (QR admin stand-in).
 */
public class NavigatorPanelJobTest
{
    /**
     * The port found by startServers, on which every servant is reached.
     */
    private static int port;
    /**
     * Temporary client settings naming every server at localhost and that port; each login reads
     * them.
     */
    private static File clientProperties;

    @BeforeClass
    public static void startServers() throws Exception
    {
        // Scans upward from 20160. Opening a ServerSocket and closing it at once shows the port is
        // free, and break leaves the loop with port holding that value.
        for (port = 20160; ; port++) {
            try (ServerSocket socket = new ServerSocket(port)) {
                break;
            } catch (IOException e) {
                // taken
            }
        }
        Properties admin = new Properties();
        admin.setProperty("version.SPACE", "7.0.0");
        admin.setProperty("chstate.online", "0");
        // publish creates the ORB and binds the admin servant; the other servants are activated in
        // the same ORB, so one port serves them all.
        ORB orb = StandInServer.publish("space/offline", new SpaceAdminStandIn(admin).servant(), port);
        Properties users = new Properties();
        users.setProperty("user.anna", "secret");
        users.setProperty("division.1", "Assembly");
        // Grants Read, Write, Delete and Create children in division 1 for each object type. Every
        // entry starts with a comma, and substring(1) drops the first one.
        StringBuilder perms = new StringBuilder();
        for (String object : new String[] {"DataSources", "DataSource", "DataLDS", "DataSearchesDefsNode", "DataSearchDefinition", "DataFolder",
            "DataReportDefinition"}) {
            perms.append(",SPACE_" + object + ":Read:1,SPACE_" + object + ":Write:1,SPACE_" + object + ":Delete:1,SPACE_" + object
                + ":Create children:1");
        }
        users.setProperty("perm.anna", perms.substring(1));
        StandInServer.activate(orb, "ua", new UaStandIn(users));
        StandInServer.activate(orb, "space/stat", new StatStandIn(new Properties()));
        // Two report results for the QR admin; the report-result test expects exactly these two
        // rows.
        Properties results = new Properties();
        results.setProperty("result.6", "1;W;1700510000;0;40;1699900000;1700500000");
        results.setProperty("result.7", "1;D;1701010000;0;6;1700900000;1701000000");
        StandInServer.activate(orb, "space/QRAdmin", new QRAdminStandIn(results).servant());
        clientProperties = File.createTempFile("space", ".cfg");
        clientProperties.deleteOnExit();
        try (Writer out = new FileWriter(clientProperties)) {
            // Every server key, the alternative admin included, points at the single port.
            for (String server : new String[] {"ua_server", "space_offline_server", "space_alt_offline_server", "space_stat_server",
                "space_qr_admin_server"}) {
                out.write(server + "=localhost:" + port + "\n");
            }
        }
    }

    @AfterClass
    public static void stop()
    {
        // Stops the ORB without waiting for pending requests to complete.
        CORBAFactory.getInstance().getORB().shutdown(false);
    }

    private static SpaceAPIFactory login() throws Exception
    {
        // A new factory per call gives a new session; setFactory replaces the factory the
        // Navigator holds.
        SpaceAPIFactory factory = new SpaceAPIFactory(new SpaceNavigatorProperties(null, clientProperties.getPath(), false));
        Navigator.setFactory(factory);
        factory.getPermissionAdapter().login(new User("anna"), "secret", "test");
        return factory;
    }

    /**
     * Returns the first element of the given class, or fails with the whole list in the message,
     * so a missing object shows what was there instead.
     */
    private static <T> T first(List<?> objects, Class<T> type)
    {
        for (Object object : objects) {
            if (type.isInstance(object)) {
                return type.cast(object);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + objects);
    }

    /**
     * Depth-first search of the Swing containment tree; returns the first component of the type in
     * child order, or null if there is none.
     */
    private static <T extends Component> T find(Container container, Class<T> type)
    {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Inserts a data source named by source from the DataSources prototype, then an LDS named
     * Bonding with the given id from that source's prototype. The LDS is returned, so a test
     * reaches the source through getParent.
     */
    private static DataLDS newLds(DataRoot root, String source, int id) throws Exception
    {
        DataSource ds = first(first(root.getChildren(), DataSources.class).getChildPrototypes(), DataSource.class);
        ds.setName(source);
        ds.insert();
        DataLDS lds = first(ds.getChildPrototypes(), DataLDS.class);
        lds.setId(id);
        lds.setName("Bonding");
        lds.insert();
        return lds;
    }

    @Test
    public void treeExpandsIntoTheHierarchyAndTableShowsTheChildrenOfTheSelectedNode() throws Exception
    {
        // Stored through one session and shown through another, so the tree reflects what the
        // server holds.
        newLds(login().getHierarchyRoot(), "Line 1", 42);

        SpaceAPIFactory factory = login();
        NavigatorPanel<IHierarchy> panel = new NavigatorPanel<IHierarchy>(factory);
        JTree tree = find(panel, JTree.class);
        TreeModel model = tree.getModel();
        Object root = model.getRoot();
        assertFalse("the root is a node with children", model.isLeaf(root));
        // The root holds three main folders, the data sources first.
        assertEquals(3, model.getChildCount(root));
        Object sources = model.getChild(root, 0);
        assertTrue(sources instanceof DataSources);
        Object source = null;
        // Other tests of the class add their own sources to the shared server, so the source is
        // found by name; the loop keeps the last match.
        for (int i = 0; i < model.getChildCount(sources); i++) {
            if (model.getChild(sources, i).toString().equals("Line 1")) {
                source = model.getChild(sources, i);
            }
        }
        assertFalse(model.isLeaf(source));
        Object lds = model.getChild(source, 0);
        assertEquals("Bonding", lds.toString());

        // Selecting the source fills the table with its children: the one LDS, named Bonding in
        // column 1, under the header the hierarchy itself reports.
        panel.selectTreeNode((IHierarchy) source);
        JTable table = find(panel.getViewPanel().getComponent(), JTable.class);
        assertEquals(1, table.getRowCount());
        assertEquals("Bonding", table.getValueAt(0, 1));
        assertEquals(((IHierarchy) source).getColumnHeaders()[1], table.getColumnName(1));
        // every cell renders with the renderer of its column's class (the data source's own values differ)
        for (int col = 0; col < table.getColumnCount(); col++) {
            // The test fails if any prepareRenderer call throws, so no further assertion is
            // needed.
            table.prepareRenderer(table.getCellRenderer(0, col), 0, col);
        }
        // Selection also makes the source the parent in the shared selection model.
        assertEquals(source, com.talriro.navigator.model.HierarchySelectionModel.getHierarchySelectionModel().getParent());
    }

    @Test
    public void searchDefinitionsOfAnLdsAreKeptListedAndDeleted() throws Exception
    {
        DataLDS lds = newLds(login().getHierarchyRoot(), "Line 2", 43);
        DataSearchesDefsNode node = first(lds.getChildren(), DataSearchesDefsNode.class);
        // The searches node offers a search definition as its first prototype; division 1 is the
        // division defined in the UA settings.
        DataSearchDefinition search = (DataSearchDefinition) node.getChildPrototypes().get(0);
        search.setName("Outliers");
        search.setDivision(1);
        search.insert();

        DataSearchDefinition read = null;
        // A fresh session walks to the same LDS by the source id, to see what the server stored.
        for (DataObject source : first(login().getHierarchyRoot().getChildren(), DataSources.class).getChildren()) {
            if (source.getId() == lds.getParent().getId()) {
                DataLDS readLds = first(source.getChildren(), DataLDS.class);
                read = first(first(readLds.getChildren(), DataSearchesDefsNode.class).getChildren(), DataSearchDefinition.class);
            }
        }
        assertEquals("Outliers", read.getName());
        assertEquals(search.getClass(), read.getClass());
        assertEquals(search.getId(), read.getId());

        // update changes the stored definition after read was fetched. Deleting through the
        // outdated read is therefore refused with ApplicationException, while the current object
        // deletes.
        search.update();
        try {
            read.delete(0);
            fail("a search definition changed since it was read was deleted");
        } catch (ApplicationException e) {
            // refused
        }
        search.delete(0);
        // Reading the node's children again shows it empty after the delete.
        assertTrue(first(lds.getChildren(), DataSearchesDefsNode.class).getChildren().isEmpty());
    }

    @Test
    public void theSearchesRowOfAnLdsTableShowsItsNameAndNoOtherValue() throws Exception
    {
        SpaceAPIFactory factory = login();
        DataLDS lds = newLds(factory.getHierarchyRoot(), "Line 3", 44);
        DataLdsFolder folder = first(lds.getChildPrototypes(), DataLdsFolder.class);
        folder.setName("Widths");
        // The folder gives the LDS a second child row beside the searches node.
        folder.insert();

        NavigatorPanel<IHierarchy> panel = new NavigatorPanel<IHierarchy>(factory);
        panel.selectTreeNode(lds);
        JTable table = find(panel.getViewPanel().getComponent(), JTable.class);
        List<?> rows = lds.getChildren();
        // The table rows are taken to follow getChildren of the same LDS, so a child's index there
        // is its row.
        int searches = rows.indexOf(first(rows, DataSearchesDefsNode.class));
        assertEquals("Searches", table.getValueAt(searches, 0));
        for (int col = 1; col < table.getColumnCount(); col++) {
            assertNull(table.getValueAt(searches, col));
        }
        // The folder row, by contrast, shows its name in column 1.
        assertEquals("Widths", table.getValueAt(rows.indexOf(folder), 1));
    }

    @Test
    public void refreshNodeLoadsTheChildrenOfTheNodeAgain() throws Exception
    {
        SpaceAPIFactory factory = login();
        DataSource source = (DataSource) newLds(factory.getHierarchyRoot(), "Line 4", 45).getParent();
        NavigatorPanel<IHierarchy> panel = new NavigatorPanel<IHierarchy>(factory);
        panel.selectTreeNode(source);
        // One row: the LDS created by newLds.
        assertEquals(1, find(panel.getViewPanel().getComponent(), JTable.class).getRowCount());

        // a second LDS stored through another session, as Create SPC Channel stores channels the node doesn't hold
        for (DataObject other : first(login().getHierarchyRoot().getChildren(), DataSources.class).getChildren()) {
            if (other.getId() == source.getId()) {
                // The second LDS is inserted through the other session's copy of the source, so
                // the panel's node has no child for it until refreshed.
                DataLDS lds = first(other.getChildPrototypes(), DataLDS.class);
                lds.setId(46);
                lds.setName("Cutting");
                lds.insert();
            }
        }
        // refreshNode loads the children again, and the table found afterwards holds both LDS.
        panel.refreshNode(source);
        assertEquals(2, find(panel.getViewPanel().getComponent(), JTable.class).getRowCount());
    }

    /**
     * A result selected under the Results node of a report definition: the Edit menu offers View,
     * Edit, Delete and Refresh (the node has no child prototypes, so no New entries); the result
     * deleted as Delete does once the user said yes, Refresh lists one result fewer.
     */
    @Test
    public void editMenuOfAReportResultDeletesIt() throws Exception
    {
        SpaceAPIFactory factory = login();
        // The definition is built locally with an id and a division; nothing here stores it. Its
        // Results node lists the two results the QR admin was given.
        DataReportDefinition definition = new DataReportDefinition("Weekly capability");
        definition.setId(1);
        definition.setDivision(1);
        definition.setDetailsCached(true);
        NavigatorPanel<IHierarchy> panel = new NavigatorPanel<IHierarchy>(factory);
        panel.selectTreeNode(first(definition.getChildren(), DataResultsNode.class));
        JTable table = find(panel.getViewPanel().getComponent(), JTable.class);
        assertEquals(2, table.getRowCount());
        // Row 1 is selected; the selection model's focus later yields it as the result to delete.
        table.setRowSelectionInterval(1, 1);

        // the navigator's window as its start makes it: the frame itself can't be built without a display
        @SuppressWarnings("restriction")
        Constructor<?> noFrame = sun.reflect.ReflectionFactory.getReflectionFactory()
            .newConstructorForSerialization(Navigator.class, Object.class.getDeclaredConstructor());
        Navigator navigator = (Navigator) noFrame.newInstance();
        // navigatorPanel and fillEditMenu are private, so they are reached by reflection; the
        // panel is set before fillEditMenu runs.
        Field field = Navigator.class.getDeclaredField("navigatorPanel");
        field.setAccessible(true);
        field.set(navigator, panel);
        Method fill = Navigator.class.getDeclaredMethod("fillEditMenu", JMenu.class);
        fill.setAccessible(true);
        JMenu edit = new JMenu();
        fill.invoke(navigator, edit);
        List<String> entries = new ArrayList<String>();
        for (int i = 0; i < edit.getItemCount(); i++) {
            entries.add(edit.getItem(i).getText());
        }
        // New is a submenu; with no child prototypes it stays empty, as the next line checks.
        assertEquals(List.of("New", "View", "Edit", "Paste Attributes...", "Bookmark...", "Delete", "Refresh"), entries);
        assertEquals(0, ((JMenu) edit.getItem(0)).getItemCount());

        IHierarchy result = com.talriro.navigator.model.HierarchySelectionModel.getHierarchySelectionModel().getFocusCamVector().get(0);
        assertTrue(result.isDeleteAllowed());
        // The delete is done directly with DELETE_CONFIRMED, the answer the confirmation would
        // give. Item 6 is Refresh in the order asserted above, and clicking it reloads the
        // results.
        result.delete(NavigatorPanel.DELETE_CONFIRMED);
        edit.getItem(6).doClick();
        // The table is looked up again after the refresh; the remaining row shows 6 in its first
        // column.
        table = find(panel.getViewPanel().getComponent(), JTable.class);
        assertEquals(1, table.getRowCount());
        assertEquals(6, table.getValueAt(0, 0));
    }
}
