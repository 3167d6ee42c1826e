/*
 * The application factory for the Navigator. The constructor loads version data and fills in the
 * splash window. init sets up termination and error handling, reads the property files and
 * prepares CORBA properties for JacORB. A single-server setup connects in init, and a multi-server
 * setup waits for postLogin, once the server has been chosen. initServers connects and checks
 * versions, then starts the HTTP helper and loads the server settings; any startup failure ends
 * the program through the terminator. getActions, getEditorPanel and getViewPanel load a per-class
 * GUIFactory by naming convention.
 */
package com.talriro.space.navigator;

import com.talriro.errcod.ErrorCode;
import com.talriro.http.HttpMirror;
import com.talriro.jfc.utility.SplashWindow;
import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.navigator.abstractions.AbstractFactory;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.abstractions.GUIFactory;
import com.talriro.navigator.abstractions.ViewPanel;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.api.SpaceAPISessionFactory;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.SampleTagManager;
import com.talriro.space.core.SampleTagType;
import com.talriro.space.core.SpaceCoreUtilities;
import com.talriro.space.core.SpaceSpecificAboutPanel;
import com.talriro.space.core.SpaceSystemProperties;
import com.talriro.space.core.SpaceTerminator;
import com.talriro.space.core.SpaceVersions2;
import com.talriro.space.data.DataBookmarkFolder;
import com.talriro.space.data.DataBookmarkRootFolder;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataRoot;
import com.talriro.space.ecap.ECAPController;
import com.talriro.space.navigator.icons.SpaceIcons;
import com.talriro.space.plugins.SpacePluginsManager;
import com.talriro.space.servers.SpaceAdminServer;
import com.talriro.space.servers.SpaceAdminServerSettings;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.CapsUserPermissionManager;
import com.talriro.ua.MultiServerProperties;
import com.talriro.utility.AwtExceptionHandler;
import com.talriro.utility.TalriRoClassLoader;
import com.talriro.utility.CmdLineParser;
import com.talriro.utility.ITerminator;
import com.talriro.utility.Localizer;
import com.talriro.utility.Utilities;
import com.talriro.version.AboutPanel;
import com.talriro.version.Versions;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.omg.CORBA.TRANSIENT;
import org.omg.CORBA.UserException;

/**
 * The CAPS dependent factory for Navigator.
 */
public final class SpaceCAPSFactory
    extends AbstractFactory<DataObject>
{
    /**
     * Package-visible and static, so the HTTP server thread in startHttpAutomation can log through
     * it.
     */
    static final Logger log4j = Logger.getLogger(SpaceCAPSFactory.class);
    
    /**
     * Created lazily by getHierarchyRoot. The bookmarks root is reached through this object.
     */
    private DataRoot root;
    private SpaceNavigatorProperties spaceNavigatorProperties;
    /**
     * Null when the JacORB properties file could not be loaded. In that case it is passed to
     * initServers unchanged.
     */
    private Properties jacorbProperties;

    /** The settings of the selected server, read when its servers are initialized. */
    public static SpaceFactoryProperties properties;

    
    /**
     * The constructor creates the SpaceCAPSFactory.
     * All relevant initialization is done within this constructor call.
     */
    public SpaceCAPSFactory()
    {
        // Initialize all product version data ...
        SpaceVersions2.initializeVersions();

        // Navigator may not supply a splash window, so text is drawn only when one exists.
        SplashWindow sw = Navigator.getSplashWindow();
        if (sw != null) {
            sw.displayAppInfo("SPACE 7.0.0b4", 100, 35);
            sw.displayAppInfo(Versions.getCompany(), 410, 30);
            sw.displayAppInfo(Versions.getCopyright1(), 410, 45);
            sw.displayAppInfo(Versions.getCopyright2(), 410, 60);
        }
    }


    /**
     * The init() method creates some important objects ...
     */
    @Override
    public void init()
    {
        // The terminator is created first because the AWT exception handler below and every
        // failure path in initServers need it. postLogin casts it back to SpaceTerminator, so init
        // must run before postLogin.
        terminator = new SpaceTerminator(getApplicationShortName(), log4j);
        // Points the standard AWT system property at the handler class before
        // AwtExceptionHandler.init configures it.
        SpaceSystemProperties.setProperty("sun.awt.exception.handler", "com.talriro.utility.AwtExceptionHandler");
        AwtExceptionHandler.init(
            Navigator.getNavigator(), true, "navigator.errors", 
            Navigator.getErrorCode(), "errors",
            terminator);

        // create properties objects ...
        CmdLineParser cmd = Navigator.getCmdLineParser();
        List<String> pluginPropFileNames = new ArrayList<String>();
        // Gathers plugin property files from the options -p1 to -p99. Missing numbers are skipped,
        // so -p1 and -p3 give two files, in that order.
        for (int i = 1; i < 100; i++) {
            String pluginPropFileName = cmd.getValue("-p" + i);
            if (pluginPropFileName != null) {
                pluginPropFileNames.add(pluginPropFileName);
            }
        }
        spaceNavigatorProperties = new SpaceNavigatorProperties(
            Navigator.getSettings().getSelectedServer(),
            Navigator.getPropertyFileName(),
            false, pluginPropFileNames);
        // The two standard org.omg.CORBA properties make CORBA use the JacORB ORB and ORB
        // singleton classes.
        jacorbProperties = Utilities.loadProperties(Navigator.getJacorbPropertiesFileName());
        if (jacorbProperties != null) {
            jacorbProperties.setProperty("org.omg.CORBA.ORBClass", "org.jacorb.orb.ORB");
            jacorbProperties.setProperty("org.omg.CORBA.ORBSingletonClass", "org.jacorb.orb.ORBSingleton");
        }

        // with a single server, initialize the servers right away; multiple servers wait for the login ...
        MultiServerProperties msp = spaceNavigatorProperties.getMultiServerProperties();
        // With a single server the connection is made now. With several servers initServers runs
        // later in postLogin, after the login has fixed the selected server.
        if (!msp.isMultiple()) {
            initServers(msp);
        }

        // initialize user permission adapter ...
        CapsUserPermissionManager upm = spaceNavigatorProperties.getUpm();
        // The adapter is built from the user permission manager in the navigator properties.
        // getPermissionAdapter and getApplicationName read it later.
        userPermissionAdapter = new SpacePermissionAdapter(upm);
    }


    @Override
    public void postLogin()
    {
        // set the login name as user information into the terminator ...
        ((SpaceTerminator)terminator).setUserName(userPermissionAdapter.getCurrentUser().getLoginName());

        // In a multi-server setup the servers configuration is read for the server chosen at
        // login. Only then can initServers connect.
        MultiServerProperties msp = spaceNavigatorProperties.getMultiServerProperties();
        if (msp.isMultiple()) {
            NavigatorServersConfig serversConfig = spaceNavigatorProperties.getServersConfig();
            serversConfig.readServersConfig(msp, true);
            initServers(msp);
        }
        
        // Removes the auto-login credentials from the JVM system properties once login is
        // finished, so they are not kept for the rest of the session.
        System.clearProperty("autoLoginPass");
        System.clearProperty("autoLoginUser");
    }


    private void initServers(
        MultiServerProperties msp)
    {
        NavigatorServersConfig serversConfig = spaceNavigatorProperties.getServersConfig();
        // The static properties are replaced on each call. They hold a clone of the multi-server
        // settings, so later changes to msp do not reach them.
        properties = new SpaceFactoryProperties((MultiServerProperties) msp.clone(), msp.isMultiple());

        String title = Localizer.localize(this, "label.error_getting_revision_info", 
            "Error getting server settings info");
        String msgSpaceNotAvaialable = Localizer.localize(this, "msg.not_available", 
            getApplicationShortName() + " is not available!");
        String channelStatesNotOkMessage = Localizer.localize(this, "label.error_getting_channel_states_info",
            "Error getting channel states info");
        try {
            // The connection must come first: the version check, the HTTP port, the admin server
            // and channel states all depend on the servers configured here.
            String serverName = serversConfig.initServers(msp, jacorbProperties);
            boolean isVersionValid = SpaceVersions2.validateServerVersion(serverName);
            if (!isVersionValid) {
                // A server with an incompatible version ends the program with the same exit code
                // as the failures caught below.
                terminator.terminate("Checking versions encountered problems.", -42, null);
            }
            // The HTTP helper is started right after the version check and before the admin
            // settings are loaded. Its failure is only logged (see startHttpAutomation).
            startHttpAutomation(serversConfig.getHttpPort());
            SpaceAdminServer spaceAdminServer = SpaceServersWrapper.getAppServer();
            SpaceAdminServerSettings adminServerSettings = spaceAdminServer.getAdminSettings();
            adminServerSettings.displayLimitation(Navigator.getSplashWindow());
            adminServerSettings.enableNavigatorFeatures();
            spaceAdminServer.loadChannelStates();
            SampleTagManager.getAllSampleTags(SampleTagType.STANDARD, true);
            ECAPController.initECAPController(msp);
            SpaceAPISessionFactory.createSpaceAPISession(this);
            
            // A warning only: the user is told how many positive 32-bit sample ids are used, and
            // startup continues.
            if (adminServerSettings.isWarn64Bits()) {
                SpaceCoreUtilities.displayMessage(
                    "Your SPACE integration still uses 32-bit sample_id APIs." + 
                    "Currently " + adminServerSettings.getLastSampleId() + " of the positive 32-bit numbers are used up.\n" + 
                    "You must update your SPACE integration to use the 64-bit sample_id APIs." +
                    "The 32-bit APIs will throw an error as soon as the positive 32-bit sample_id numbers are used up.",
                    Navigator.getNavigator(), CommonLocalizedTexts.getWarnLabel(), 
                    JOptionPane.WARNING_MESSAGE);
            }
        } catch (TRANSIENT e) {
            // can't start-up, we're dead ...
            ErrorCode.displayError(
                title, 
                e.getMessage() + SpaceSystemProperties.LINE_SEPARATOR + msgSpaceNotAvaialable, 
                null);
            // TRANSIENT is the CORBA exception raised when the server cannot be reached. The error
            // is shown, then the program ends, because nothing can work without the server.
            terminator.terminate(
                e.getMessage() + SpaceSystemProperties.LINE_SEPARATOR + msgSpaceNotAvaialable, 
                -42, null);
        } catch (UserException e) {
            // can't start-up, we're dead ...
            ErrorCode.displayError(
                title, 
                e.getMessage() + SpaceSystemProperties.LINE_SEPARATOR + msgSpaceNotAvaialable, 
                Navigator.getNavigator());
            // Any CORBA UserException from the steps above also ends startup. Here the error
            // dialog is owned by the navigator window.
            terminator.terminate(
                e.getMessage() + SpaceSystemProperties.LINE_SEPARATOR + msgSpaceNotAvaialable, 
                -42, null);
        } catch (IllegalStateException e) {
            // channel states are wrong, we're dead ...
            ErrorCode.displayError(
                title,
                e.getMessage() + SpaceSystemProperties.LINE_SEPARATOR + channelStatesNotOkMessage,
                Navigator.getNavigator());
            // Any IllegalStateException thrown by the steps above is reported with the
            // channel-states text and ends the program.
            terminator.terminate(
                e.getMessage() + SpaceSystemProperties.LINE_SEPARATOR + channelStatesNotOkMessage,
                -42, null);
        }
    }


    /**
     * Each instance will always return the same root object, created on first access.
     */
    @Override
    public DataRoot getHierarchyRoot()
    {
        if (root == null) {
            root = new DataRoot();
        }
        return root;
    }

    
    @Override
    public DataBookmarkRootFolder getBookmarksRoot()
    {
        // Goes through getHierarchyRoot, so it creates the root on first use.
        return getHierarchyRoot().getBookmarkRoot();
    }
    

    @Override
    public void getAllBookmarksFromServer(
        IHierarchy parent)
    {
        // Bookmarks are fetched only when the navigator properties allow it. A null parent means
        // the whole tree from the bookmarks root. A non-null parent must be a DataBookmarkFolder,
        // or the cast fails.
        if (spaceNavigatorProperties.getNavProperties().isLoadBookmarks()) {
            if (parent == null) {
                parent = getBookmarksRoot();
            }
            ((DataBookmarkFolder)parent).getBookmarksTreeFromServer();
        }
    }

    
    @Override
    public PermissionAdapter getPermissionAdapter()
    {
        return userPermissionAdapter;
    }

    
    private void startHttpAutomation(
        int httpPort)
    {
        final MultiServerProperties msp = spaceNavigatorProperties.getMultiServerProperties();
        // The HTTP mirror starts on its own thread so that startup does not wait for it. If its
        // init returns false, the error is only logged and the Chart Link feature is lost.
        Thread t = new Thread("HTTP Server Thread") {
            @Override
            public void run()
            {
                HttpMirror hm = new HttpMirror();
                if (!hm.init(msp, false, httpPort)) {
                    log4j.error("Error starting HTTP server. Chart Link feature is not available");
                }
            }
        };
        t.start();

        NavigatorProperties navigatorProperties = spaceNavigatorProperties.getNavProperties();
        // The clipboard poller runs only when the navigator properties ask for it, and it is given
        // the same HTTP port as the mirror.
        if (navigatorProperties.isClipboardChartLink()) {
            new PollClipboardChartLink("Poll Clibboard Thread", httpPort).start();
        }
    }

    
    @Override
    public String getApplicationName()
    {
        // Before init has created the permission adapter, the base class supplies the name.
        if (getPermissionAdapter() == null) {
            return super.getApplicationName();
        } 
        PermissionAdapter pa = getPermissionAdapter();
        if (pa == null) {
            return "";
        }
        String result = getApplicationShortName();
        if (pa.getCurrentUser() != null) {
            // Example: user "user1" on server "srv" with window title "Lab" gives "<short name> [
            // user1 on srv ] - Lab". The " on " text is localized, and the server is added only in
            // a multi-server setup.
            result += " [ " + pa.getCurrentUser().getLoginName();
        }
        if (spaceNavigatorProperties.isMultiple()) {
            if (pa.getMultiserverProperties() != null) {
                result += Localizer.localize(this, "label._on_", " on ");
                result += pa.getMultiserverProperties().getSelectedServer();
            }
        }
        result += " ]";

        // Display the 'Title' property in the MainWindow as appropriated ...
        NavigatorProperties navigatorProps = spaceNavigatorProperties.getNavProperties();
        String title = navigatorProps.getWindowTitle();
        // An empty window title adds nothing. getWindowTitle must not return null, because its
        // length is read directly.
        if (title.length() != 0) {
            result += " - " + title;
        }
        
        return result;
    }


    @Override
    public String getApplicationShortName()
    {
        return "SPACE Navigator";
    }


    @Override
    public ImageIcon getMinimizedIcon()
    {
        return SpaceIcons.getIcon("space_navigator");
    }


    @Override
    public int getMaxSelection()
    {
        return spaceNavigatorProperties.getNavProperties().getGeneralMaxSelection();
    }

    
    /*
     * Get the navigator specific about panel.
     */
    public JPanel getAboutPanel()
    {
        JPanel imagePanel = SpaceSpecificAboutPanel.getImagePanel();
        JPanel aboutPanel = new SpaceSpecificAboutPanel();
        AboutPanel pnWholeAboutPanel = new AboutPanel(imagePanel, aboutPanel);
        // Version data and build info are rebuilt before updateVersions, so the about panel shows
        // current values.
        SpaceVersions2.initializeVersions();
        Versions.buildInfo();
        pnWholeAboutPanel.updateVersions();
        return pnWholeAboutPanel;
    }
    

    /**
     * Get all actions for the specified class identificator and the target IHierarchy.
     * 
     * @param classIdent classes name
     * @param target the target IHierarchy
     * @return the list of IActions, if available
     */
    @SuppressWarnings("unchecked")
    public List<IAction> getActions(
        String classIdent,
        IHierarchy target)
    {
        TalriRoClassLoader.setUseErrorDisplay(true);

        // The class name is built by convention: classIdent "Foo" gives
        // com.talriro.space.navigator.FooGUIFactory. gui is null when that class cannot be loaded.
        String s = "com.talriro.space.navigator." + classIdent + "GUIFactory";
        GUIFactory<IHierarchy> gui = (GUIFactory<IHierarchy>)TalriRoClassLoader.getInstanceFor(s);
        List<IAction> actions = gui != null ? gui.getActions(target) : null;

        // initialize the 'fixed' actions implemented in SpaceSpecific ...
        List<IAction> inhActions = new ArrayList<IAction>();
        // Every target gets the fixed Goto dialog action, even when no class-specific GUIFactory
        // is found.
        inhActions.add(new DisplayGotoDialog());

        // return the collected IActions ...
        if ((actions == null) || (actions.isEmpty())) {
            // Example: if the class factory returns [a, b], the result is [a, b, null, goto]; the
            // null marks a menu separator. The list from the factory is changed in place, so it
            // must be modifiable.
            return inhActions;
        } else {
            // merge the identified actions with the fixed actions ...
            actions.add(null); // null is the separator ...
            actions.addAll(inhActions);
            return actions;
        }
    }

    
    /**
     * Get the EditorPanel for the specified class identificator.
     * 
     * @param classIdent classes name
     * @return the EditorPanel
     */
    @SuppressWarnings("unchecked")
    public EditorPanel getEditorPanel(
        String classIdent)
    {
        TalriRoClassLoader.setUseErrorDisplay(true);

        // Uses the same naming convention as getActions. Returns null when the class cannot be
        // loaded or the factory has no editor.
        String s = "com.talriro.space.navigator." + classIdent + "GUIFactory";
        GUIFactory<IHierarchy> gui = (GUIFactory<IHierarchy>)TalriRoClassLoader.getInstanceFor(s);
        return (gui != null) ? gui.getEditorPanel() : null;
    }
    
    
    /**
     * Get the ViewPanel for the specified class identificator.
     * 
     * @param classIdent classes name
     * @return the ViewPanel
     */
    @SuppressWarnings("unchecked")
    public ViewPanel getViewPanel(
        String classIdent)
    {
        TalriRoClassLoader.setUseErrorDisplay(true);

        // Uses the same convention again. Returns null when the class cannot be loaded.
        String s = "com.talriro.space.navigator." + classIdent + "GUIFactory";
        GUIFactory<IHierarchy> gui = (GUIFactory<IHierarchy>)TalriRoClassLoader.getInstanceFor(s);
        return (gui != null) ? gui.getViewPanel() : null;
    }
    

    public SpaceNavigatorProperties getSpaceNavigatorProperties()
    {
        return spaceNavigatorProperties;
    }


    @Override
    public void shutdown()
    {
        // Shutdown order: first the base class, then the plugins manager, and last the terminator
        // with exit code 0.
        super.shutdown();
        SpacePluginsManager.SPACE_PLUGINS_MANAGER_INSTANCE.shutdown();
        terminator.terminate("exit", 0, null);
    }


    public ITerminator getTerminator()
    {
        return terminator;
    }
}
