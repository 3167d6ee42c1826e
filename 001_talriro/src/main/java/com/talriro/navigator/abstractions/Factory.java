package com.talriro.navigator.abstractions;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.utility.PermissionAdapter;

import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * The application's part of the navigator: the hierarchy it shows, the login, and the GUI of
 * each kind of object.
 *
 * @param <T> the type of the hierarchy objects
 */
public interface Factory<T extends IHierarchy>
{
    /**
     * Creates what the factory needs before the login.
     *
     * @throws Exception if the application cannot start
     */
    void init() throws Exception;

    /**
     * Completes the start after the login.
     */
    void postLogin();

    /**
     * @return the root of the hierarchy
     */
    IHierarchy getHierarchyRoot();

    /**
     * @return the root of the bookmarks, or null
     */
    IHierarchy getBookmarksRoot();

    /**
     * Loads the bookmarks below a folder.
     *
     * @param parent the bookmark folder, null for the root
     */
    void getAllBookmarksFromServer(IHierarchy parent);

    /**
     * @return the permission adapter of the logged-in user
     */
    PermissionAdapter getPermissionAdapter();

    /**
     * @return the name shown in the window title
     */
    String getApplicationName();

    /**
     * @return the short name of the application
     */
    String getApplicationShortName();

    /**
     * @return the icon of the main window, or null
     */
    ImageIcon getMinimizedIcon();

    /**
     * @return the most objects a selection may hold
     */
    int getMaxSelection();

    /**
     * @return the panel of the about dialog
     */
    JPanel getAboutPanel();

    /**
     * @param classIdent the kind of the target
     * @param target the target
     * @return the actions on the target; null entries separate groups
     */
    List<IAction> getActions(String classIdent, IHierarchy target);

    /**
     * @param classIdent the kind of object
     * @return a new editor panel for the kind, or null
     */
    EditorPanel getEditorPanel(String classIdent);

    /**
     * @param classIdent the kind of object
     * @return a new view panel for the children of the kind, or null
     */
    ViewPanel getViewPanel(String classIdent);

    /**
     * Ends the application.
     */
    void shutdown();

    /**
     * Releases what the factory holds.
     *
     * @throws Exception on errors
     */
    void terminate() throws Exception;
}
