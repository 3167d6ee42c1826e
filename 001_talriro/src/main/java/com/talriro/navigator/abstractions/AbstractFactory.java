/*
 * Gives default answers for a navigator Factory, so a concrete factory overrides only what it
 * needs: no bookmarks, icon or class specific actions, editors and views, no selection limit, and
 * a name taken from the class. The permission adapter and terminator are protected fields for
 * subclasses to fill. Shutting down goes through terminate, which logs the current user out of the
 * permission server when one is logged in.
 */
package com.talriro.navigator.abstractions;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.ua.exceptions.PermissionServerException;
import com.talriro.utility.ITerminator;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * The common part of the factories: the permission adapter, the terminator and the defaults of
 * a factory without bookmarks and class specific GUIs.
 *
 * @param <T> the type of the hierarchy objects
 */
public abstract class AbstractFactory<T extends IHierarchy> implements Factory<T>
{
    private static Logger log4j = Logger.getLogger(AbstractFactory.class);

    /** The permission adapter, set by init. */
    protected PermissionAdapter userPermissionAdapter;
    /** Ends the application, set by init. */
    protected ITerminator terminator;

    /**
     * Nothing to complete after the login.
     */
    @Override
    public void postLogin()
    {
        log4j.debug("Logged in: " + getApplicationShortName());
    }

    /**
     * No bookmarks.
     */
    @Override
    public IHierarchy getBookmarksRoot()
    {
        return null;
    }

    /**
     * No bookmarks to load.
     */
    @Override
    public void getAllBookmarksFromServer(IHierarchy parent)
    {
        log4j.debug("No bookmarks in " + getApplicationShortName());
    }

    @Override
    public PermissionAdapter getPermissionAdapter()
    {
        return userPermissionAdapter;
    }

    /**
     * The short name.
     */
    @Override
    public String getApplicationName()
    {
        return getApplicationShortName();
    }

    /**
     * The name of the class of the factory.
     */
    @Override
    public String getApplicationShortName()
    {
        // The simple name of the runtime class, so each subclass reports its own name and
        // getApplicationName follows it.
        return getClass().getSimpleName();
    }

    /**
     * No icon.
     */
    @Override
    public ImageIcon getMinimizedIcon()
    {
        return null;
    }

    /**
     * No limit.
     */
    @Override
    public int getMaxSelection()
    {
        // Integer.MAX_VALUE stands for no limit on the selection size.
        return Integer.MAX_VALUE;
    }

    /**
     * The application name.
     */
    @Override
    public JPanel getAboutPanel()
    {
        JPanel panel = new JPanel();
        panel.add(new JLabel(getApplicationName()));
        return panel;
    }

    /**
     * No class specific actions.
     */
    @Override
    public List<IAction> getActions(String classIdent, IHierarchy target)
    {
        // A new empty list on each call, so a caller may add to it without affecting later calls.
        return new ArrayList<IAction>();
    }

    /**
     * No class specific editor.
     */
    @Override
    public EditorPanel getEditorPanel(String classIdent)
    {
        return null;
    }

    /**
     * No class specific view.
     */
    @Override
    public ViewPanel getViewPanel(String classIdent)
    {
        return null;
    }

    /**
     * Logs the user out.
     */
    @Override
    public void shutdown()
    {
        // Any exception from terminate is logged as a warning, so shutdown itself never throws
        // one.
        try {
            terminate();
        } catch (Exception e) {
            log4j.warn("Shutdown", e);
        }
    }

    /**
     * Logs the user out of the UA server.
     */
    @Override
    public void terminate() throws Exception
    {
        // Logs out only when an adapter exists and someone is logged in; a failed logout is
        // logged, while other exceptions reach the caller of terminate.
        if (userPermissionAdapter != null && userPermissionAdapter.getCurrentUser() != null) {
            try {
                userPermissionAdapter.getUserPermissionManager().logout();
            } catch (PermissionServerException e) {
                log4j.warn("Logout", e);
            }
        }
    }
}
