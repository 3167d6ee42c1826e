/*
 * Starts the navigator and keeps its shared state in static fields. main reads the arguments,
 * creates and initialises the factory named there, and logs the user in. It then builds the window
 * on the event thread. The static getters and helpers serve factories and hierarchy objects, and
 * most of those that touch the window return quietly while it does not exist. The Edit, Actions
 * and Bookmarks menus are rebuilt from the shared selection each time they open. Closing the
 * window goes through exit, so the factory shuts down with it.
 */
package com.talriro.navigator.ui;

import com.talriro.browser.HelpManager;
import com.talriro.errcod.ErrorCode;
import com.talriro.jfc.utility.SplashWindow;
import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.abstractions.Factory;
import com.talriro.navigator.hierarchy.DefaultIHierarchyImpl;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IPasteAttributes;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.ua.User;
import com.talriro.ua.exceptions.NoSuchUserException;
import com.talriro.ua.exceptions.PermissionServerException;
import com.talriro.utility.CmdLineParser;
import com.talriro.utility.Localization;
import com.talriro.utility.Localizer;
import com.talriro.utility.Utilities;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * The navigator's main window and start: creates the factory named first in the arguments, logs
 * the user in, and shows the factory's hierarchy in a {@link NavigatorPanel}. Gives static access
 * to the running navigator for the factories and objects.
 */
public class Navigator extends JFrame
{
    private static final long serialVersionUID = 1L;
    private static Logger log4j = Logger.getLogger(Navigator.class);

    /**
     * Set in main before the factory is created; the static helpers below check it for null and do
     * nothing before the start.
     */
    private static Navigator navigator;
    /**
     * Set by main or setFactory; getRealObject, performLoginInSSO and the menus use it without a
     * null check, so one of those two must run first.
     */
    private static Factory<?> factory;
    /**
     * Non-null only from the start of main until the start ends; login uses it to decide whether
     * the frame may be the dialog parent.
     */
    private static SplashWindow splashWindow;
    private static ErrorCode errorCode = new ErrorCode(true);
    /**
     * These defaults let the getters return objects even when main never runs, as when a program
     * only calls setFactory; main replaces them with ones built from the arguments.
     */
    private static CmdLineParser cmdLineParser = new CmdLineParser(new String[0]);
    private static Settings settings = new Settings(null, Integer.MAX_VALUE);
    private static NavigatorBatch navBatch = new NavigatorBatch(null);
    private static Localization localization = new Localization();
    private static HelpManager helpManager;
    /**
     * Set only through the setters below; fillEditMenu reads undeleteSupportEnabled and
     * viewDeletedObjects on every opening of the Edit menu, and checkSignature reads
     * signaturesSupportEnabled.
     */
    private static boolean revisioningEnabled;
    private static boolean undeleteSupportEnabled;
    private static boolean signaturesSupportEnabled;
    private static boolean viewDeletedObjects;

    private NavigatorPanel<IHierarchy> navigatorPanel;
    private JLabel lbStatus = new JLabel(" ");
    /**
     * Depth of nested startProgressDisplay calls, changed only inside the runnables given to
     * NavigatorPanel.onEventThread; the status text and cursor return to normal only when it falls
     * to zero.
     */
    private int progressCount;

    private Navigator()
    {
        // Closing must run exit, which hides the frame, removes the view panel and shuts the
        // factory down, so the default close action is turned off.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e)
            {
                exit();
            }
        });
    }

    /**
     * Starts the navigator.
     *
     * @param args the factory class name first, then the options (-f properties file, -jacorb
     *        ORB properties file, -help help properties file, -server server of a multi server
     *        installation, -codebase base URL of the property files)
     */
    public static void main(String[] args)
    {
        // The parser comes first, since the settings take the -server value from it and the
        // factory class name is read from it below.
        cmdLineParser = new CmdLineParser(args);
        settings = new Settings(cmdLineParser.getValue("-server"), Integer.MAX_VALUE);
        navBatch = new NavigatorBatch(Utilities.getWebStartCodebase());
        splashWindow = new SplashWindow(Localizer.localize(Navigator.class, "msg.initialising", "Initialising..."));
        // The frame is made now but not shown, so navigator is non-null during the factory's init
        // and the login.
        navigator = new Navigator();
        try {
            // The class named first in the arguments needs an accessible constructor without
            // parameters; a missing class, a wrong type or a failing init all end the start here
            // with a message and no window.
            factory = (Factory<?>) Class.forName(cmdLineParser.getFactoryName()).getDeclaredConstructor().newInstance();
            factory.init();
        } catch (Exception e) {
            log4j.fatal("The navigator cannot start", e);
            ErrorCode.displayError(Localizer.localize(Navigator.class, "label.error", "Error"), String.valueOf(e), null);
            closeSplashWindow();
            return;
        }
        // Read only after init, because the factory supplies the selection limit.
        settings.setMaximumSelectionLimit(factory.getMaxSelection());
        String helpFile = cmdLineParser.getHelpPropertiesFile();
        // Without -help, the file name ./help.properties is used.
        helpManager = new HelpManager(Utilities.getWebStartCodebase(), helpFile != null ? helpFile : "./help.properties");
        // A refused or failed login shuts the factory down again, since init has already run.
        if (!login()) {
            closeSplashWindow();
            factory.shutdown();
            return;
        }
        factory.postLogin();
        // Built on the event thread, and the splash window closes only after build returns, so it
        // stays up until the frame is visible.
        SwingUtilities.invokeLater(() -> {
            navigator.build();
            closeSplashWindow();
        });
    }

    /**
     * Can run more than once; clearing the field also tells later login calls that the frame may
     * now be the dialog parent.
     */
    private static void closeSplashWindow()
    {
        if (splashWindow != null) {
            splashWindow.dispose();
            splashWindow = null;
        }
    }

    /**
     * Logs the user in: by single sign-on if the factory's manager is set to it, else in the
     * login dialog.
     */
    private static boolean login()
    {
        // A factory without a permission adapter runs without a login, and that counts as success.
        PermissionAdapter pa = factory.getPermissionAdapter();
        if (pa == null) {
            return true;
        }
        try {
            // While the splash window is up the frame has not been shown, so the login dialog gets
            // no parent; any exception is shown to the user and turned into false.
            return pa.login(splashWindow != null ? null : navigator, factory.getApplicationShortName());
        } catch (Exception e) {
            log4j.warn("Login failed", e);
            ErrorCode.displayError(Localizer.localize(Navigator.class, "label.login", "Login"), e.getMessage(), null);
            return false;
        }
    }

    /**
     * Logs in the single sign-on user of the factory set and completes its start.
     *
     * @throws NoSuchUserException the user is unknown
     * @throws PermissionServerException the UA server failed
     */
    public static void performLoginInSSO() throws NoSuchUserException, PermissionServerException
    {
        // Needs a factory whose permission adapter is not null; postLogin runs only if loginSso
        // returns without throwing.
        factory.getPermissionAdapter().loginSso(factory.getApplicationShortName());
        factory.postLogin();
    }

    /**
     * Order matters here. The panel exists before the menus whose listeners use it, and the root
     * is selected only after the frame is visible. The key dispatcher consumes a key only when
     * this frame is active, a modifier is held and the panel ran an accelerator for it, so plain
     * typing still reaches the focused component.
     */
    private void build()
    {
        setTitle(factory.getApplicationName());
        ImageIcon icon = factory.getMinimizedIcon();
        if (icon != null) {
            setIconImage(icon.getImage());
        }
        navigatorPanel = new NavigatorPanel<IHierarchy>(factory);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(navigatorPanel, BorderLayout.CENTER);
        getContentPane().add(lbStatus, BorderLayout.SOUTH);
        buildMenus();
        // the accelerators of the actions, which the Actions menu holds only while it is open
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(e -> e.getID() == KeyEvent.KEY_PRESSED
            && isActive() && e.getModifiersEx() != 0 && navigatorPanel.runAccelerator(KeyStroke.getKeyStrokeForEvent(e)));
        setSize(1000, 700);
        setLocationRelativeTo(null);
        setVisible(true);
        navigatorPanel.selectTreeNode(factory.getHierarchyRoot());
    }

    /**
     * Makes an entry whose text is looked up by key, with the given text as the fallback, and
     * which runs the task when chosen; the toolbar uses these entries as its buttons too.
     */
    private JMenuItem item(String key, String text, Runnable task)
    {
        JMenuItem item = new JMenuItem(Localizer.localize(this, key, text));
        item.addActionListener(e -> task.run());
        return item;
    }

    /**
     * Edit, Actions and Bookmarks start empty and are refilled from scratch each time they open,
     * so they match the selection and bookmarks of that moment; closing them changes nothing.
     */
    private void buildMenus()
    {
        JMenuBar bar = new JMenuBar();
        JMenu file = new JMenu(Localizer.localize(this, "mn.file", "File"));
        file.add(item("mn.exit", "Exit", this::exit));
        bar.add(file);

        final JMenu edit = new JMenu(Localizer.localize(this, "mn.edit", "Edit"));
        edit.addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e)
            {
                fillEditMenu(edit);
            }

            @Override
            public void menuDeselected(MenuEvent e)
            {
                // filled again when selected
            }

            @Override
            public void menuCanceled(MenuEvent e)
            {
                // filled again when selected
            }
        });
        bar.add(edit);

        final JMenu actions = new JMenu(Localizer.localize(this, "mn.actions", "Actions"));
        actions.addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e)
            {
                // Emptied first, as the entries of the previous opening are still there.
                actions.removeAll();
                HierarchySelectionModel<IHierarchy> hsm = HierarchySelectionModel.getHierarchySelectionModel();
                List<IHierarchy> focus = hsm.getFocusCamVector();
                // The first focused object is the target, or the tree node when nothing is
                // focused; the count of focused objects goes along to addActions. Example: three
                // children focused gives the first of them and a count of 3.
                IHierarchy target = focus.isEmpty() ? hsm.getParent() : focus.get(0);
                if (target != null) {
                    navigatorPanel.addActions(actions, target, focus.size());
                }
            }

            @Override
            public void menuDeselected(MenuEvent e)
            {
                // filled again when selected
            }

            @Override
            public void menuCanceled(MenuEvent e)
            {
                // filled again when selected
            }
        });
        bar.add(actions);

        final JMenu bookmarks = new JMenu(Localizer.localize(this, "mn.bookmarks", "Bookmarks"));
        bookmarks.addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e)
            {
                bookmarks.removeAll();
                // Bookmarks are fetched from the server on every opening; if there is still no
                // bookmarks root afterwards, the menu stays empty.
                factory.getAllBookmarksFromServer(null);
                if (factory.getBookmarksRoot() != null) {
                    addBookmarks(bookmarks, factory.getBookmarksRoot());
                }
            }

            @Override
            public void menuDeselected(MenuEvent e)
            {
                // filled again when selected
            }

            @Override
            public void menuCanceled(MenuEvent e)
            {
                // filled again when selected
            }
        });
        bar.add(bookmarks);

        JMenu help = new JMenu(Localizer.localize(this, "mn.help", "Help"));
        help.add(item("mn.about", "About", () -> JOptionPane.showMessageDialog(this, factory.getAboutPanel(),
            factory.getApplicationShortName(), JOptionPane.PLAIN_MESSAGE)));
        bar.add(help);
        setJMenuBar(bar);

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        // Back and Refresh sit in a fixed toolbar above the panel.
        toolBar.add(item("mn.back", "Back", () -> navigatorPanel.goBack()));
        toolBar.add(item("mn.refresh", "Refresh", () -> navigatorPanel.refreshCurrentParent()));
        getContentPane().add(toolBar, BorderLayout.NORTH);
    }

    /**
     * Adds the bookmark folders below a folder as menus and its bookmarks as entries that select
     * the bookmarked object.
     */
    private void addBookmarks(JMenu menu, IHierarchy folder)
    {
        List<?> children;
        // A folder whose children fail to load is logged and left empty, while the rest of the
        // menu is still built.
        try {
            children = folder.getChildren();
        } catch (UserException e) {
            log4j.warn("Bookmarks not loaded", e);
            return;
        }
        for (Object child : children) {
            final IHierarchy object = (IHierarchy) child;
            // Objects that can have children become submenus, filled by recursion; the others
            // become entries. Example: a folder holding folder A and bookmark B gives a submenu A
            // and an entry B.
            if (object.isParent()) {
                JMenu sub = new JMenu(object.toString());
                addBookmarks(sub, object);
                menu.add(sub);
            } else {
                JMenuItem entry = new JMenuItem(object.toString());
                entry.addActionListener(e -> {
                    try {
                        // Resolved with getRealObject so that the navigator selects the object the
                        // bookmark stands for; a server or runtime error is shown instead of
                        // selecting.
                        navigatorPanel.select(object.getRealObject());
                    } catch (UserException | RuntimeException ex) {
                        errorCode.displayException(ex, "errors", null, Localizer.localize(this, "mn.bookmarks", "Bookmarks"), this);
                    }
                });
                menu.add(entry);
            }
        }
    }

    /**
     * Rebuilds the Edit menu from the shared selection. Example: the user may create children of
     * the tree node and one IPasteAttributes object is focused; the menu shows New, View, Edit,
     * Copy, Paste Attributes, Bookmark, Delete and Refresh. With nothing focused only New and
     * Refresh remain, plus the View Deleted Objects box when undelete support is on.
     */
    private void fillEditMenu(JMenu edit)
    {
        edit.removeAll();
        HierarchySelectionModel<IHierarchy> hsm = HierarchySelectionModel.getHierarchySelectionModel();
        IHierarchy parent = hsm.getParent();
        List<IHierarchy> focus = hsm.getFocusCamVector();
        if (parent != null && parent.isCreateChildsAllowed()) {
            JMenu create = new JMenu(Localizer.localize(this, "mn.new", "New"));
            // a node without prototypes (null, e.g. the results of a report definition) offers no New entries
            List<? extends IHierarchy> prototypes = parent.getChildPrototypes();
            for (IHierarchy prototype : prototypes != null ? prototypes : new ArrayList<IHierarchy>()) {
                IHierarchy child = prototype;
                // Each prototype's entry is looked up by the key mn.new_ plus its class ident,
                // with its class label as the fallback text.
                create.add(item("mn.new_" + child.getClassIdent(), child.getClassLabel(),
                    () -> navigatorPanel.createChild(child)));
            }
            // A New submenu without entries stays visible but disabled.
            create.setEnabled(create.getItemCount() > 0);
            edit.add(create);
        }
        if (focus.size() == 1) {
            IHierarchy object = focus.get(0);
            edit.add(item("mn.view", "View", () -> navigatorPanel.openEditor(object, EditorMode.VIEW)));
            JMenuItem change = item("mn.edit_object", "Edit", () -> navigatorPanel.openEditor(object, EditorMode.UPDATE));
            // View is offered for every single object, Edit only enabled when the current user may
            // change it.
            change.setEnabled(object.isWriteAllowed());
            edit.add(change);
        }
        // The lambdas capture this copy, so they act on the focus as it was when the menu opened
        // even if the selection changes before a click.
        final List<IHierarchy> selection = new ArrayList<IHierarchy>(focus);
        if (selection.size() == 1 && selection.get(0) instanceof IPasteAttributes) {
            edit.add(item("mn.copy", "Copy", () -> navigatorPanel.copy((IPasteAttributes) selection.get(0))));
        }
        if (!selection.isEmpty()) {
            JMenuItem paste = item("mn.paste_attributes", "Paste Attributes...", () -> navigatorPanel.pasteAttributes(selection));
            paste.setEnabled(navigatorPanel.canPasteAttributes(selection));
            edit.add(paste);
            JMenuItem bookmark = item("mn.bookmark", "Bookmark...", () -> navigatorPanel.bookmark(selection));
            bookmark.setEnabled(NavigatorPanel.isBookmarkable(selection));
            edit.add(bookmark);
            edit.add(item("mn.delete", "Delete", () -> navigatorPanel.deleteSelection()));
        }
        if (undeleteSupportEnabled) {
            // Undelete is offered only when exactly one object is focused and it reports itself
            // deleted.
            if (focus.size() == 1 && focus.get(0).isDeleted()) {
                IHierarchy object = focus.get(0);
                edit.add(item("mn.undelete", "Undelete", () -> undelete(object)));
            }
            JCheckBoxMenuItem view = new JCheckBoxMenuItem(Localizer.localize(this, "mn.view_deleted", "View Deleted Objects"),
                viewDeletedObjects);
            view.addActionListener(e -> {
                // The flag is static and shared, and refreshing the current node lets the shown
                // children follow it at once.
                viewDeletedObjects = view.isSelected();
                navigatorPanel.refreshCurrentParent();
            });
            edit.add(view);
        }
        edit.add(item("mn.refresh", "Refresh", () -> navigatorPanel.refreshCurrentParent()));
    }

    /**
     * Restores a deleted object and shows the children of the selected node again.
     *
     * @param object the object
     */
    private void undelete(IHierarchy object)
    {
        // The refresh below runs whether or not the undelete threw.
        try {
            object.undelete();
        } catch (UserException e) {
            getErrorCode().displayException(e, "errors", null, Localizer.localize(this, "label.error", "Error"), this);
        }
        navigatorPanel.refreshCurrentParent();
    }

    private void exit()
    {
        // navigatorPanel is null if the window closes before build has run; the factory is shut
        // down last, after the frame is gone.
        setVisible(false);
        if (navigatorPanel != null) {
            navigatorPanel.removeViewPanel();
        }
        dispose();
        factory.shutdown();
    }

    // ---------------------------------------------------------------- static access

    /**
     * @return the navigator window, or null before the start
     */
    public static Navigator getNavigator()
    {
        return navigator;
    }

    /**
     * @return the panel of the navigator window, or null before it is shown
     */
    public static NavigatorPanel<IHierarchy> getNavigatorPanel()
    {
        // Null until build has run on the event thread, even though navigator itself is set
        // earlier in main.
        return navigator == null ? null : navigator.navigatorPanel;
    }

    /**
     * @return the factory the navigator runs with
     */
    public static Factory<?> getFactory()
    {
        return factory;
    }

    /**
     * Sets the factory, for programs that use the hierarchy without the navigator window.
     *
     * @param aFactory the factory
     */
    public static void setFactory(Factory<?> aFactory)
    {
        // Static helpers that need only the factory, such as getRealObject and getAppIcon, then
        // work without main.
        factory = aFactory;
    }

    /**
     * @return the splash window while the navigator starts, else null
     */
    public static SplashWindow getSplashWindow()
    {
        return splashWindow;
    }

    /**
     * @return the error display of the navigator
     */
    public static ErrorCode getErrorCode()
    {
        return errorCode;
    }

    /**
     * @return the parsed arguments of the start
     */
    public static CmdLineParser getCmdLineParser()
    {
        return cmdLineParser;
    }

    /**
     * @return the settings of the session
     */
    public static Settings getSettings()
    {
        return settings;
    }

    /**
     * @return how the navigator was started
     */
    public static NavigatorBatch getNavBatch()
    {
        return navBatch;
    }

    /**
     * @return the basic texts of the navigator
     */
    public static Localization getLocalization()
    {
        return localization;
    }

    /**
     * @return the help of the navigator, or null before the start
     */
    public static HelpManager getHelpManager()
    {
        return helpManager;
    }

    /**
     * @param topic the help topic
     */
    public static void displayHelpFor(String topic)
    {
        if (helpManager != null) {
            helpManager.displayHelpFor(topic);
        }
    }

    /**
     * @return the properties file given with -f, or null
     */
    public static String getPropertyFileName()
    {
        return cmdLineParser.getAppPropertyFileName();
    }

    /**
     * @return the ORB properties file given with -jacorb, or null
     */
    public static String getJacorbPropertiesFileName()
    {
        return cmdLineParser.getJacorbPropertyFileName();
    }

    /**
     * @return the directory the navigator keeps its settings in, made if missing
     */
    public static String getConfigDirectory()
    {
        // -config wins; otherwise it is .navigator in the home directory, e.g. /home/u/.navigator
        // for user.home /home/u. If the directory cannot be made, only a warning is logged and the
        // path is still returned, so later writes into it can fail.
        String dir = cmdLineParser.getValue("-config");
        if (dir == null || dir.length() == 0) {
            dir = System.getProperty("user.home") + File.separator + ".navigator";
        }
        File file = new File(dir);
        if (!file.isDirectory() && !file.mkdirs()) {
            log4j.warn("Config directory not made: " + dir);
        }
        return dir;
    }

    /**
     * @param object a hierarchy object
     * @return the file the settings of the object's table are kept in
     */
    public static String getSerializationFileName(IHierarchy object)
    {
        // Example: an object with class ident Foo that is not a DefaultIHierarchyImpl gives
        // <config dir>/Foo.ser; DefaultIHierarchyImpl objects name the file by their serialization
        // name. Every call also makes the config directory if needed.
        String name = (object instanceof DefaultIHierarchyImpl)
            ? ((DefaultIHierarchyImpl<?>) object).getSerializationName() : object.getClassIdent();
        return getConfigDirectory() + File.separator + name + ".ser";
    }

    /**
     * @return the image of the application icon, or null
     */
    public static Image getAppIcon()
    {
        // Gives null instead of failing when no factory is set or it has no icon.
        ImageIcon icon = (factory == null) ? null : factory.getMinimizedIcon();
        return icon == null ? null : icon.getImage();
    }

    /**
     * Finds an object by the ids of the path from a start object.
     *
     * @param start the object to start from; null for the root
     * @param idPath the ids of the objects below the start, one per level
     * @return the object, or null if the path leads nowhere
     * @throws UserException on server errors
     */
    public static IHierarchy getRealObject(IHierarchy start, int[] idPath) throws UserException
    {
        // Each level resolves the current object with getRealObject before reading its children
        // and takes the first child whose id matches. Example: idPath {3, 17} goes to the root's
        // child 3, then to its child 17. An empty idPath gives the start, or the root, resolved. A
        // missing id or a null child list gives null, and server errors leave as UserException.
        IHierarchy current = (start != null) ? start : factory.getHierarchyRoot();
        for (int id : idPath) {
            IHierarchy next = null;
            List<?> children = current.getRealObject().getChildren();
            if (children != null) {
                for (Object child : children) {
                    if (((IHierarchy) child).getId() == id) {
                        next = (IHierarchy) child;
                        break;
                    }
                }
            }
            if (next == null) {
                return null;
            }
            current = next;
        }
        return current.getRealObject();
    }

    /**
     * Shows the navigator with an object selected.
     *
     * @param object the object
     * @param showProperties true to open the object's editor too
     */
    public static void displayNavigator(IHierarchy object, boolean showProperties)
    {
        // Before build has run there is no panel, and the call does nothing.
        if (navigator == null || navigator.navigatorPanel == null) {
            return;
        }
        // Clearing only the ICONIFIED bit restores a minimised window and keeps a maximised state.
        navigator.setExtendedState(navigator.getExtendedState() & ~Frame.ICONIFIED);
        navigator.toFront();
        navigator.navigatorPanel.select(object);
        if (showProperties) {
            navigator.navigatorPanel.openEditor(object, EditorMode.VIEW);
        }
    }

    /**
     * Tells the navigator that a hierarchy object has changed.
     *
     * @param source the changed object
     * @param type the kind of change
     */
    public static void hierarchyUpdated(IHierarchy source, int type)
    {
        final NavigatorPanel<IHierarchy> panel = getNavigatorPanel();
        if (panel != null) {
            // The panel is updated through NavigatorPanel.onEventThread, as changes may be
            // reported from any thread.
            NavigatorPanel.onEventThread(() -> panel.nodeUpdated(source));
        }
    }

    /**
     * @param message the message shown in the status bar
     */
    public static void displayMessageInStatusBar(String message)
    {
        // Does nothing before main has made the frame.
        if (navigator != null) {
            NavigatorPanel.onEventThread(() -> navigator.lbStatus.setText(message));
        }
    }

    /**
     * Shows a message and the wait cursor until {@link #stopProgressDisplay()}; calls may nest.
     *
     * @param message the message
     */
    public static void startProgressDisplay(String message)
    {
        if (navigator != null) {
            NavigatorPanel.onEventThread(() -> {
                navigator.progressCount++;
                navigator.lbStatus.setText(message);
                navigator.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            });
        }
    }

    /**
     * Ends a {@link #startProgressDisplay(String)}.
     */
    public static void stopProgressDisplay()
    {
        if (navigator != null) {
            NavigatorPanel.onEventThread(() -> {
                // Math.max keeps an extra stop from pushing the count below zero. Example: start,
                // start, stop leaves the count at 1 and the wait cursor on; a second stop brings
                // it to 0, clears the text and restores the default cursor.
                navigator.progressCount = Math.max(0, navigator.progressCount - 1);
                if (navigator.progressCount == 0) {
                    navigator.lbStatus.setText(" ");
                    navigator.setCursor(Cursor.getDefaultCursor());
                }
            });
        }
    }

    /**
     * Asks for the electronic signature of the logged-in user in front of the navigator.
     *
     * @return true if signatures are off or the user signed
     */
    public static boolean checkSignature()
    {
        return checkSignature(navigator);
    }

    /**
     * Asks for the electronic signature of the logged-in user.
     *
     * @param parent the parent frame of the dialog
     * @return true if signatures are off or the user signed
     */
    public static boolean checkSignature(Frame parent)
    {
        // With signatures off, no dialog appears and the change counts as signed.
        if (!signaturesSupportEnabled) {
            return true;
        }
        SignatureDialog dialog = new SignatureDialog(parent);
        dialog.setVisible(true);
        // Only a check value of 1 counts as signed; the dialog is disposed either way.
        boolean signed = dialog.getSignatureCheck() == 1;
        dialog.dispose();
        return signed;
    }

    /**
     * Checks the signature password of the logged-in user.
     *
     * @param password the password
     * @return null if it is right, else the reason
     */
    public static String checkSignature(String password)
    {
        // Uses the adapter from PermissionAdapter.getHierarchyPermissionAdapter; the overload
        // below handles a null adapter.
        return checkSignature(PermissionAdapter.getHierarchyPermissionAdapter(), password);
    }

    /**
     * Checks the signature password of the user logged in at a permission adapter, by logging
     * the same user in with it.
     *
     * @param pa the permission adapter
     * @param password the password
     * @return null if it is right, else the reason
     */
    static String checkSignature(PermissionAdapter pa, String password)
    {
        // The password is checked by logging the current user in again with it. A login that
        // returns means the password is right, and any exception becomes the refusal text plus the
        // exception's message. A null adapter or no logged-in user gives the no-user message
        // without trying a login.
        User user = (pa == null) ? null : pa.getCurrentUser();
        if (user == null) {
            return Localizer.localize(Navigator.class, "msg.no_user", "No user is logged in");
        }
        try {
            pa.login(user.getLoginName(), password, factory == null ? "" : factory.getApplicationShortName());
            return null;
        } catch (Exception e) {
            log4j.debug("Signature refused", e);
            return Localizer.localize(Navigator.class, "msg.signature_refused", "The signature is not valid") + ": "
                + e.getMessage();
        }
    }

    /**
     * @return true if the objects keep revisions
     */
    public static boolean isRevisioningEnabled()
    {
        return revisioningEnabled;
    }

    /**
     * @param enabled true if the objects keep revisions
     */
    public static void setRevisioningEnabled(boolean enabled)
    {
        revisioningEnabled = enabled;
    }

    /**
     * @return true if deleted objects can be restored
     */
    public static boolean isUndeleteSupportEnabled()
    {
        return undeleteSupportEnabled;
    }

    /**
     * @param enabled true if deleted objects can be restored
     */
    public static void setUndeleteSupportEnabled(boolean enabled)
    {
        // Takes effect the next time the Edit menu opens, since fillEditMenu reads the flag then.
        undeleteSupportEnabled = enabled;
    }

    /**
     * @return true if changes need the electronic signature
     */
    public static boolean isSignaturesSupportEnabled()
    {
        return signaturesSupportEnabled;
    }

    /**
     * @param enabled true if changes need the electronic signature
     */
    public static void setSignaturesSupportEnabled(boolean enabled)
    {
        signaturesSupportEnabled = enabled;
    }

    /**
     * @return true if deleted objects are shown
     */
    public static boolean isViewDeletedObjects()
    {
        return viewDeletedObjects;
    }

    /**
     * @param view true to show deleted objects
     */
    public static void setViewDeletedObjects(boolean view)
    {
        // Only sets the flag; unlike the Edit menu's check box it does not refresh the current
        // node.
        viewDeletedObjects = view;
    }
}
