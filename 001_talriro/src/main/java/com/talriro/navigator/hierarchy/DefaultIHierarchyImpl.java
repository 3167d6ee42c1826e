package com.talriro.navigator.hierarchy;

import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.jfc.utility.TableFilter;
import com.talriro.navigator.abstractions.ScrollDir;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.ua.Division;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;
import com.talriro.ua.UserPermissionManager;
import com.talriro.utility.CamVector;
import com.talriro.utility.ExceptionWrapper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * The common part of the hierarchy objects: parent and children with their cache flags, owner
 * and division, the permission checks of the current user and the navigator notification.
 * Subclasses load and store their details and children at their servers.
 *
 * @param <T> the type of the children
 */
public abstract class DefaultIHierarchyImpl<T extends IHierarchy> extends DefaultCamTableEntry
    implements IHierarchy, Cloneable
{
    private static Logger log4j = Logger.getLogger(DefaultIHierarchyImpl.class);

    /** The permission to change an object. */
    public static final Permission PERMISSION_WRITE = PermissionAdapter.WRITE_PERMISSION;

    /** The label the object was created with. */
    protected String label;
    /** The loaded children. */
    protected List<T> children = new Vector<T>();
    /** The number of children as the last load counted them. */
    protected int childrenSize;

    private IHierarchy parent;
    private User owner = new User("");
    private Division division = Division.NO_DIVISION;
    private boolean childrenCached;
    private boolean detailsCached;

    /**
     * @param aLabel the label of the object
     */
    public DefaultIHierarchyImpl(String aLabel)
    {
        label = aLabel;
    }

    /**
     * Copies the object; the copy has its own list of the same children.
     */
    @Override
    public DefaultIHierarchyImpl<T> clone()
    {
        try {
            @SuppressWarnings("unchecked")
            DefaultIHierarchyImpl<T> copy = (DefaultIHierarchyImpl<T>) super.clone();
            copy.children = new Vector<T>(children);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new ExceptionWrapper(e);
        }
    }

    /**
     * The kind of the object: by default the simple name of its class.
     */
    @Override
    public String getClassIdent()
    {
        return getClass().getSimpleName();
    }

    /**
     * The label of the kind of the object: by default its class ident.
     */
    @Override
    public String getClassLabel()
    {
        return getClassIdent();
    }

    /**
     * @return the name the settings of the object's table are stored under
     */
    public String getSerializationName()
    {
        return getClassIdent();
    }

    @Override
    public IHierarchy getParent()
    {
        return parent;
    }

    /**
     * The rows of the navigator's view take the filters of the node they are shown under.
     *
     * @return the filters of the parent if the parent is the node the view shows, else null
     */
    @Override
    public TableFilter getTableFilter()
    {
        IHierarchy p = getParent();
        HierarchySelectionModel<?> hsm = HierarchySelectionModel.getHierarchySelectionModel();
        return p != null && p != this && hsm != null && hsm.getParent() == p ? p.getTableFilter() : null;
    }

    @Override
    public void setParent(IHierarchy aParent)
    {
        parent = aParent;
    }

    @Override
    public User getOwner()
    {
        return owner;
    }

    @Override
    public void setOwner(User anOwner)
    {
        owner = anOwner;
    }

    @Override
    public Division getDivision()
    {
        return division;
    }

    @Override
    public void setDivision(Division aDivision)
    {
        division = aDivision;
    }

    /**
     * Sets the division by its id; the name is that of the UA server.
     *
     * @param divisionId the division id
     */
    public void setDivision(int divisionId)
    {
        PermissionAdapter pa = getPermissionAdapter();
        division = new Division(divisionId, pa == null ? "" : pa.getNameForDivisionId(divisionId));
    }

    /**
     * The permission object of the kind of this object, with the permissions read, write,
     * delete and create children.
     */
    @Override
    public PermissionObject getPermissionObject()
    {
        return new PermissionObject(getClassIdent(), new Permission[] {
            PermissionAdapter.READ_PERMISSION, PermissionAdapter.WRITE_PERMISSION,
            PermissionAdapter.DELETE_PERMISSION, PermissionAdapter.CREATE_CHILDREN_PERMISSION });
    }

    // ---------------------------------------------------------------- children

    /**
     * @return true if the children are loaded
     */
    public boolean isChildrenCached()
    {
        return childrenCached;
    }

    /**
     * @param cached true when the children are loaded
     */
    public void setChildrenCached(boolean cached)
    {
        childrenCached = cached;
    }

    /**
     * @return true if the details are loaded
     */
    public boolean isDetailsCached()
    {
        return detailsCached;
    }

    /**
     * @param cached true when the details are loaded
     */
    public void setDetailsCached(boolean cached)
    {
        detailsCached = cached;
    }

    /**
     * The children added to this object; subclasses load theirs from the server.
     */
    @Override
    public List<T> getChildren() throws UserException
    {
        return children;
    }

    @Override
    public List<T> getChildrenInTree()
    {
        List<T> inTree = new ArrayList<T>();
        try {
            List<T> all = getChildren();
            if (all != null) {
                for (T child : all) {
                    if (child.isInTree()) {
                        inTree.add(child);
                    }
                }
            }
        } catch (UserException e) {
            log4j.warn("Children of " + this + " not loaded", e);
        }
        return inTree;
    }

    /**
     * The number of children the last load counted; loads them first if they are not cached.
     */
    @Override
    public int getChildNum()
    {
        if (!isChildrenCached()) {
            getChildrenInTree();
        }
        return childrenSize;
    }

    /**
     * No children may be created below the object unless a subclass offers prototypes.
     */
    @Override
    public List<T> getChildPrototypes()
    {
        return new ArrayList<T>();
    }

    /**
     * An object is a parent, a node that may hold children, unless its kind says it is a leaf;
     * the children are loaded only when they are shown.
     */
    @Override
    public boolean isParent()
    {
        return true;
    }

    /**
     * A child is taken if it is of a kind of the child prototypes.
     */
    @Override
    public boolean acceptChild(IHierarchy child)
    {
        for (IHierarchy prototype : getChildPrototypes()) {
            if (prototype.getClassIdent().equals(child.getClassIdent())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parents are shown in the tree.
     */
    @Override
    public boolean isInTree()
    {
        return isParent();
    }

    @Override
    public void addChild(IHierarchy child)
    {
        addChild(child, true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void addChild(IHierarchy child, boolean notify)
    {
        child.setParent(this);
        children.add((T) child);
        childrenSize = children.size();
        if (notify) {
            fireUpdated(this, 0);
        }
    }

    @Override
    public void removeChild(IHierarchy child)
    {
        if (children.remove(child)) {
            childrenSize = children.size();
        }
    }

    @Override
    public void forgetChildren()
    {
        children.clear();
        childrenSize = 0;
        childrenCached = false;
    }

    /**
     * Forgets the loaded details, so that they are loaded again on next use.
     */
    public void forgetDetails()
    {
        detailsCached = false;
    }

    @Override
    public void fireUpdated(IHierarchy source, int type)
    {
        Navigator.hierarchyUpdated(source, type);
    }

    // ---------------------------------------------------------------- server

    @Override
    public IHierarchy getRealObject() throws UserException
    {
        return this;
    }

    /**
     * An object is deleted with its parent.
     */
    @Override
    public boolean isDeleted()
    {
        return parent != null && parent.isDeleted();
    }

    /**
     * Marks the details as loaded; subclasses load them from their server first.
     */
    @Override
    public void fetchDetails() throws UserException
    {
        detailsCached = true;
    }

    /**
     * Adds the new object to its parent; subclasses store it at their server first.
     */
    @Override
    public void insert() throws UserException
    {
        if (parent != null && !parent.getChildren().contains(this)) {
            parent.addChild(this, true);
        }
    }

    /**
     * Tells the navigator of the change; subclasses store it at their server first.
     */
    @Override
    public void update() throws UserException
    {
        fireUpdated(this, 0);
    }

    /**
     * Deletes the object at its server (subclasses) and removes it from its parent.
     *
     * @throws UserException on server errors
     */
    public void delete() throws UserException
    {
        if (parent != null) {
            parent.removeChild(this);
        }
    }

    /**
     * Deletes the object with {@link #delete()}.
     */
    @Override
    public int delete(int flags) throws UserException
    {
        IHierarchy formerParent = parent;
        delete();
        if (formerParent != null) {
            formerParent.fireUpdated(formerParent, 0);
        }
        return 1;
    }

    /**
     * Restores the object by storing it again with {@link #insert()}.
     */
    @Override
    public int undelete() throws UserException
    {
        insert();
        return 1;
    }

    /**
     * @return true if {@link #setBookmark(IHierarchy, Hashtable)} makes a bookmark of the object
     */
    public boolean isBookmarkable()
    {
        return false;
    }

    /**
     * Makes this object a bookmark below a bookmark folder; the objects that can be bookmarked
     * implement it.
     *
     * @param theParent the bookmark folder
     * @param mementoHolder the bookmark folders made so far
     * @throws UserException on server errors
     */
    public void setBookmark(IHierarchy theParent, Hashtable<String, IHierarchy> mementoHolder) throws UserException
    {
        log4j.info(getClassIdent() + " cannot be bookmarked");
    }

    /**
     * Compares the table columns of this object with those of another one.
     *
     * @param other the other object
     * @return the headers of the columns whose values differ
     */
    public String[] compare(IHierarchy other)
    {
        List<String> changes = new ArrayList<String>();
        String[] headers = getColumnHeaders();
        for (int i = 0; i < headers.length; i++) {
            Object mine = getColumnValue(i);
            Object theirs = other.getColumnValue(i);
            if (mine == null ? theirs != null : !mine.equals(theirs)) {
                changes.add(headers[i]);
            }
        }
        return changes.toArray(new String[changes.size()]);
    }

    /**
     * @return true if a change of this object needs an electronic signature
     */
    public boolean changeRequiresSignature()
    {
        return Navigator.isSignaturesSupportEnabled() && getParent() instanceof DefaultIHierarchyImpl
            && ((DefaultIHierarchyImpl<?>) getParent()).changeRequiresSignature();
    }

    /**
     * The children are shown on one page.
     */
    @Override
    public boolean isForwardScrollable()
    {
        return false;
    }

    /**
     * The children are shown on one page, page 0.
     */
    @Override
    public int scroll(ScrollDir direction)
    {
        return 0;
    }

    // ---------------------------------------------------------------- table

    /**
     * The entry that gives the columns of the table of this object's children: by default the
     * object itself, whose column headers name its children's columns.
     *
     * @return the prototype of the rows of the children's table
     */
    @Override
    public ICamTableEntry getTableEntryPrototype()
    {
        return this;
    }

    /**
     * One column, the name.
     */
    @Override
    public String[] getColumnHeaders()
    {
        return new String[] { "Name" };
    }

    /**
     * @return the number of columns
     */
    @Override
    public int getColumnCount()
    {
        return getColumnHeaders().length;
    }

    /**
     * @param index a column index
     * @return the header of the column
     */
    @Override
    public String getColumnName(int index)
    {
        String[] headers = getColumnHeaders();
        return (index >= 0 && index < headers.length) ? headers[index] : "";
    }

    /**
     * Column 0 is the object itself, shown by its toString.
     */
    @Override
    public Object getColumnValue(int index)
    {
        return (index == 0) ? toString() : null;
    }

    // ---------------------------------------------------------------- permissions

    @Override
    public PermissionAdapter getPermissionAdapter()
    {
        return PermissionAdapter.getHierarchyPermissionAdapter();
    }

    /**
     * @return the logged-in user, or null
     */
    public User getCurrentUser()
    {
        PermissionAdapter pa = getPermissionAdapter();
        return (pa == null) ? null : pa.getCurrentUser();
    }

    /**
     * @return the default division, or null
     */
    public Division getDefaultDivision()
    {
        PermissionAdapter pa = getPermissionAdapter();
        return (pa == null) ? null : pa.getDefaultDivision();
    }

    /**
     * @param aDivision a division
     * @param permission a permission
     * @return true if the current user holds the permission on this kind of object in the division
     */
    public boolean isPermitted(Division aDivision, Permission permission)
    {
        return isPermitted(getPermissionObject(), aDivision, permission);
    }

    /**
     * @param permObj the kind of object the permission is checked on
     * @param aDivision a division
     * @param permission a permission
     * @return true if the current user holds the permission on that kind of object in the division
     */
    public boolean isPermitted(PermissionObject permObj, Division aDivision, Permission permission)
    {
        PermissionAdapter pa = getPermissionAdapter();
        return pa != null && pa.isPermitted(permObj, aDivision, permission);
    }

    @Override
    public boolean isPermitted(Permission permission)
    {
        return isPermitted(getDivision(), permission);
    }

    @Override
    public boolean isReadAllowed()
    {
        PermissionAdapter pa = getPermissionAdapter();
        return pa != null && pa.isReadAllowed(this);
    }

    @Override
    public boolean isWriteAllowed()
    {
        PermissionAdapter pa = getPermissionAdapter();
        return pa != null && pa.isWriteAllowed(this);
    }

    @Override
    public boolean isDeleteAllowed()
    {
        PermissionAdapter pa = getPermissionAdapter();
        return pa != null && pa.isDeleteAllowed(this);
    }

    @Override
    public boolean isDeleteCascadeAllowed()
    {
        PermissionAdapter pa = getPermissionAdapter();
        return pa != null && pa.isDeleteCascadeAllowed(this);
    }

    @Override
    public boolean isPermanentlyDeleteAllowed()
    {
        PermissionAdapter pa = getPermissionAdapter();
        return pa != null && pa.isPermanentlyDeleteAllowed(this);
    }

    @Override
    public boolean isCreateChildsAllowed()
    {
        PermissionAdapter pa = getPermissionAdapter();
        return pa != null && pa.isCreateChildsAllowed(this);
    }

    /**
     * @return true if the object is shown to the current user: readable, and if deleted only
     *         with the permission to view deleted objects
     */
    public boolean isViewable()
    {
        PermissionAdapter pa = getPermissionAdapter();
        return pa != null && pa.isReadAllowed(this) && (!isDeleted() || pa.isViewDeletedAllowed(this));
    }

    /**
     * @param newDivision the division the owner is changed for
     * @return true if the current user may write objects of this kind in the division
     */
    public boolean isOwnerChangeAllowed(Division newDivision)
    {
        return isPermitted(newDivision, PermissionAdapter.WRITE_PERMISSION);
    }

    /**
     * @param newDivision the new division
     * @return true if the current user may write the object in its division and in the new one
     */
    public boolean isDivisionChangeAllowed(Division newDivision)
    {
        return isPermitted(PermissionAdapter.WRITE_PERMISSION)
            && isPermitted(newDivision, PermissionAdapter.WRITE_PERMISSION);
    }

    private int[] getDivisionIds(Permission permission)
    {
        PermissionAdapter pa = getPermissionAdapter();
        if (pa == null) {
            return new int[0];
        }
        Division[] divs = pa.getUserPermissionManager().getDivisionsWherePermission(getPermissionObject(), permission);
        int[] ids = new int[divs.length];
        for (int i = 0; i < divs.length; i++) {
            ids[i] = (int) divs[i].getId();
        }
        return ids;
    }

    /**
     * @return the ids of the divisions where the current user may read objects of this kind
     */
    public int[] getReadDivisions()
    {
        return getDivisionIds(PermissionAdapter.READ_PERMISSION);
    }

    /**
     * @param upm the user permission manager of the user to check
     * @return the ids of the divisions where that user may read objects of this kind
     */
    public int[] getReadDivisions(UserPermissionManager upm)
    {
        Division[] divs = upm.getDivisionsWherePermission(getPermissionObject(), PermissionAdapter.READ_PERMISSION);
        int[] ids = new int[divs.length];
        for (int i = 0; i < divs.length; i++) {
            ids[i] = (int) divs[i].getId();
        }
        return ids;
    }

    /**
     * @return the ids of the divisions where the current user may write objects of this kind
     */
    public int[] getWriteDivisions()
    {
        return getDivisionIds(PermissionAdapter.WRITE_PERMISSION);
    }

    /**
     * @return the ids of the divisions where the current user may see deleted objects of this kind
     */
    public int[] getViewDelDivisions()
    {
        return getDivisionIds(PermissionAdapter.VIEW_DEL_PERMISSION);
    }

    // ---------------------------------------------------------------- proxies

    /**
     * @param obj a hierarchy object or proxy
     * @return the real object of a hierarchy object, else the object itself
     */
    public static Object resolveProxy(Object obj)
    {
        if (obj instanceof IHierarchy) {
            try {
                return ((IHierarchy) obj).getRealObject();
            } catch (UserException e) {
                throw new ExceptionWrapper(e);
            }
        }
        return obj;
    }

    /**
     * @param elements hierarchy objects or proxies
     * @return their real objects, in the same order
     */
    public static CamVector<IHierarchy> dereferenceVectorElements(List<? extends IHierarchy> elements)
    {
        CamVector<IHierarchy> real = new CamVector<IHierarchy>(elements.size());
        for (IHierarchy element : elements) {
            real.add((IHierarchy) resolveProxy(element));
        }
        return real;
    }
}
