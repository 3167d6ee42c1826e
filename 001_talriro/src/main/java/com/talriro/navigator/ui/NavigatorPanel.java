/*
 * Shows one factory's hierarchy as a JTree on the left and, on the right, a view panel listing the
 * children of the selected node. Selecting a tree node goes through parentChanged: it records the
 * node in the shared HierarchySelectionModel, swaps in the view the factory gives for the node's
 * kind, and fills that view. The table view's selection is written back to the same model as the
 * focus. Menus, popups, accelerators and the Delete key all take their actions from the factory
 * for the focused object or node. Edits, deletes and pastes end by reloading the selected node's
 * children.
 */
package com.talriro.navigator.ui;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.jfc.utility.abstractions.IActionProvider;
import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.abstractions.Factory;
import com.talriro.navigator.abstractions.ScrollDir;
import com.talriro.navigator.abstractions.VetoDescription;
import com.talriro.navigator.abstractions.ViewPanel;
import com.talriro.navigator.hierarchy.DefaultIHierarchyImpl;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IPasteAttributes;
import com.talriro.navigator.hierarchy.PasteAttributesInfo;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.Hashtable;
import java.util.List;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * The navigator's main panel: the hierarchy as a tree on the left, the children of the selected
 * node in the view on the right, and the actions the factories offer on the selection.
 *
 * @param <T> the type of the hierarchy objects
 */
public class NavigatorPanel<T extends IHierarchy> extends JPanel
{
    private static final long serialVersionUID = 1L;
    private static Logger log4j = Logger.getLogger(NavigatorPanel.class);

    /** Flag of {@link IHierarchy#delete(int)}: the user confirmed the delete. */
    static final int DELETE_CONFIRMED = 32;

    /**
     * Supplies the root, the view panels, the editor panels and the actions for each class ident.
     */
    private final transient Factory<?> factory;
    private final HierarchyTreeModel treeModel;
    private final JTree tree;
    private final JSplitPane splitPane;
    private transient ViewPanel viewPanel;
    /**
     * Used as a stack: setBookmark pushes and goBack polls the most recent object first. Nulls are
     * never pushed, so a null from poll means the stack is empty.
     */
    private final transient Deque<IHierarchy> bookmarks = new ArrayDeque<IHierarchy>();
    /**
     * True while selectTreeNode sets the tree selection itself. This keeps the selection listener
     * quiet, so parentChanged runs exactly once, after the path is set.
     */
    private boolean selecting;
    /** the object whose attributes a paste takes */
    private transient IPasteAttributes copied;

    /**
     * @param aFactory the factory whose hierarchy the panel shows
     */
    public NavigatorPanel(Factory<?> aFactory)
    {
        super(new BorderLayout());
        factory = aFactory;
        // Tree children come from getChildrenInTree rather than getChildren, so the tree lists
        // only tree nodes while the view lists all children.
        treeModel = new HierarchyTreeModel(aFactory.getHierarchyRoot());
        tree = new JTree(treeModel);
        // the root is the unnamed node above the main folders, which the tree shows at the top
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        // Keeps the default label and colours but takes the icon from the node, passing it the
        // selected, expanded, leaf and focus states so it can vary by state.
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel, boolean expanded,
                boolean leaf, int row, boolean focus)
            {
                super.getTreeCellRendererComponent(t, value, sel, expanded, leaf, row, focus);
                if (value instanceof IHierarchy) {
                    setIcon(((IHierarchy) value).getIcon(sel, expanded, leaf, focus));
                }
                return this;
            }
        });
        tree.addTreeSelectionListener(e -> {
            // The new lead path is null when the selection is cleared, and path components that
            // are not hierarchy objects are ignored.
            TreePath path = e.getNewLeadSelectionPath();
            if (!selecting && path != null && path.getLastPathComponent() instanceof IHierarchy) {
                parentChanged((IHierarchy) path.getLastPathComponent());
            }
        });
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e)
            {
                // The popup acts on the node under the pointer, which need not be the selected
                // one, and always with a selection count of 1.
                if (e.isPopupTrigger()) {
                    TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                    if (path != null && path.getLastPathComponent() instanceof IHierarchy) {
                        showPopup(e.getComponent(), e.getX(), e.getY(), (IHierarchy) path.getLastPathComponent(), 1);
                    }
                }
            }
        });
        // The right side starts as an empty label until parentChanged installs a view.
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), new JLabel());
        splitPane.setDividerLocation(300);
        add(splitPane, BorderLayout.CENTER);
    }

    // ---------------------------------------------------------------- tree

    private TreePath pathTo(IHierarchy node)
    {
        // Walks the parent links up to the root and inserts each node at the front, so the path
        // runs root first: C under B under A gives [A, B, C], including the hidden root that JTree
        // paths need.
        List<Object> nodes = new ArrayList<Object>();
        for (IHierarchy n = node; n != null; n = n.getParent()) {
            nodes.add(0, n);
        }
        return new TreePath(nodes.toArray());
    }

    /**
     * Selects a node in the tree and shows its children.
     *
     * @param node the node
     */
    public void selectTreeNode(IHierarchy node)
    {
        if (node == null) {
            return;
        }
        TreePath path = pathTo(node);
        // The flag is reset in finally even if the tree throws. parentChanged is then called
        // directly, so the view is rebuilt even when the path was already selected and no
        // selection event fired.
        selecting = true;
        try {
            tree.setSelectionPath(path);
            tree.scrollPathToVisible(path);
        } finally {
            selecting = false;
        }
        parentChanged(node);
    }

    /**
     * Selects an object: a node of the tree, else the object among the children of its parent.
     *
     * @param object the object
     */
    public void select(IHierarchy object)
    {
        if (object == null) {
            return;
        }
        // Tree nodes and parentless roots are selected in the tree. Any other object is found by
        // selecting its parent, which builds a fresh view, and then selecting the object in that
        // view.
        if (object.isInTree() || object.getParent() == null) {
            selectTreeNode(object);
        } else {
            selectTreeNode(object.getParent());
            CamVector<IHierarchy> items = new CamVector<IHierarchy>();
            items.add(object);
            selectItemsInViewPanel(items);
        }
    }

    /**
     * Remembers an object to go back to.
     *
     * @param object the object
     */
    public void setBookmark(IHierarchy object)
    {
        if (object != null) {
            bookmarks.push(object);
        }
    }

    /**
     * Goes back to the object remembered last.
     *
     * @return true if there was one
     */
    boolean goBack()
    {
        IHierarchy object = bookmarks.poll();
        if (object == null) {
            return false;
        }
        select(object);
        return true;
    }

    /**
     * Loads the children of a node again, as they changed at the server, and shows them.
     *
     * @param node the node
     */
    public void refreshNode(IHierarchy node)
    {
        if (node != null) {
            // forgetChildren drops the cached children so the next read reloads them; a null node
            // skips this, and nodeUpdated then returns at once.
            node.forgetChildren();
        }
        nodeUpdated(node);
    }

    /**
     * Shows a node again after it or its children changed.
     *
     * @param node the node
     */
    void nodeUpdated(IHierarchy node)
    {
        if (node == null) {
            return;
        }
        // A structure change on the node's path makes JTree query that subtree again. The view is
        // only refilled when this node is the one whose children it shows.
        treeModel.structureChanged(pathTo(node));
        if (node == getParentNode()) {
            updateViewPanel();
        }
    }

    /**
     * Loads the children of the selected node again and shows them.
     */
    public void refreshCurrentParent()
    {
        IHierarchy parent = getParentNode();
        if (parent != null) {
            parent.forgetChildren();
            // Unlike nodeUpdated, this reselects the node, which goes through parentChanged and
            // builds a new view panel.
            treeModel.structureChanged(pathTo(parent));
            selectTreeNode(parent);
        }
    }

    private IHierarchy getParentNode()
    {
        // The selected node lives in the shared HierarchySelectionModel singleton rather than in
        // this panel, so every reader of that model sees the same node.
        return HierarchySelectionModel.getHierarchySelectionModel().getParent();
    }

    // ---------------------------------------------------------------- view

    /**
     * Makes a node the selected one and shows its children in the view of its kind.
     *
     * @param parent the node
     */
    public void parentChanged(IHierarchy parent)
    {
        // The model is set first because updateViewPanel and the view listeners read the parent
        // back from it; the old view is saved and disposed before the new one replaces it.
        HierarchySelectionModel.getHierarchySelectionModel().setParent(parent);
        removeViewPanel();
        // A kind without a view of its own gets a plain table view over a new, empty table model.
        ViewPanel view = factory.getViewPanel(parent.getClassIdent());
        if (view == null) {
            view = new NavigatorSelectionTableViewPanel(new IHierarchyTableModel<IHierarchy>());
        }
        viewPanel = view;
        installViewListeners(view);
        // The divider location is read before and set after the swap, so the left pane keeps its
        // width.
        int location = splitPane.getDividerLocation();
        splitPane.setRightComponent(view.getComponent());
        splitPane.setDividerLocation(location);
        updateViewPanel();
    }

    /**
     * Only table views get listeners here; other view kinds get no filter, focus, Delete or
     * double-click handling from this panel.
     */
    private void installViewListeners(final ViewPanel view)
    {
        if (view instanceof NavigatorSelectionTableViewPanel) {
            final NavigatorSelectionTableViewPanel tableView = (NavigatorSelectionTableViewPanel) view;
            // On a filter change, the selected node is scrolled with NO_SCROLL and the view is
            // filled again from its children.
            tableView.getTable().addFilterChangeListener(e -> {
                IHierarchy parent = getParentNode();
                if (parent != null) {
                    parent.scroll(ScrollDir.NO_SCROLL);
                    updateViewPanel();
                }
            });
            tableView.getTable().getTableView().getSelectionModel().addListSelectionListener(e -> {
                // Waits until the selection stops adjusting, so a drag selection updates the focus
                // once rather than at every step.
                if (!e.getValueIsAdjusting()) {
                    HierarchySelectionModel.getHierarchySelectionModel().setFocus(view.getSelection());
                }
            });
            tableView.getTable().getTableView().addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e)
                {
                    List<IHierarchy> selection = view.getSelection();
                    // Delete uses the actions of the first selected object and passes the
                    // selection size, so only a delete action accepting that count runs.
                    if (e.getKeyCode() == KeyEvent.VK_DELETE && !selection.isEmpty()) {
                        runDeleteAction(selection.get(0), selection.size());
                    }
                }
            });
            tableView.getTable().getTableView().addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e)
                {
                    List<IHierarchy> selection = view.getSelection();
                    // A double-click on exactly one object opens tree nodes in the tree. Other
                    // objects open in the editor, in UPDATE mode only when writing is allowed,
                    // else in VIEW mode.
                    if (e.getClickCount() == 2 && selection.size() == 1) {
                        IHierarchy object = selection.get(0);
                        if (object.isInTree()) {
                            selectTreeNode(object);
                        } else {
                            openEditor(object, object.isWriteAllowed() ? EditorMode.UPDATE : EditorMode.VIEW);
                        }
                    }
                }

                @Override
                public void mouseReleased(MouseEvent e)
                {
                    List<IHierarchy> selection = view.getSelection();
                    if (e.isPopupTrigger() && !selection.isEmpty()) {
                        // The popup takes its actions from the first selected object, judged
                        // against the whole selection's size.
                        showPopup(e.getComponent(), e.getX(), e.getY(), selection.get(0), selection.size());
                    }
                }
            });
        }
    }

    /**
     * Shows the children of the selected node again.
     */
    public void updateViewPanel()
    {
        IHierarchy parent = getParentNode();
        if (parent == null || viewPanel == null) {
            return;
        }
        // Children are cast into a typed list, and a null list shows as empty. If loading fails,
        // the error is shown and the view is still filled with what was collected, often nothing.
        List<IHierarchy> children = new ArrayList<IHierarchy>();
        try {
            List<?> all = parent.getChildren();
            if (all != null) {
                for (Object child : all) {
                    children.add((IHierarchy) child);
                }
            }
        } catch (UserException e) {
            Navigator.getErrorCode().displayException(e, "errors", null,
                Localizer.localize(this, "label.error", "Error"), this);
        }
        updateViewPanel(children);
    }

    /**
     * Shows the given objects as the children of the selected node.
     *
     * @param children the objects to show
     */
    public void updateViewPanel(List<? extends IHierarchy> children)
    {
        IHierarchy parent = getParentNode();
        if (parent == null || viewPanel == null) {
            return;
        }
        viewPanel.setContent(parent, children);
    }

    /**
     * @return the view shown, or null
     */
    public ViewPanel getViewPanel()
    {
        return viewPanel;
    }

    /**
     * Releases the view shown.
     */
    public void removeViewPanel()
    {
        if (viewPanel != null) {
            // Settings are saved before dispose only if the view asks for it. The empty label
            // keeps the split pane's right side filled until the next view arrives.
            if (viewPanel.isSaveSettingsOnDispose()) {
                viewPanel.saveSettings();
            }
            viewPanel.dispose();
            splitPane.setRightComponent(new JLabel());
            viewPanel = null;
        }
    }

    /**
     * Selects objects in the view.
     *
     * @param items the objects
     */
    public void selectItemsInViewPanel(List<? extends IHierarchy> items)
    {
        if (viewPanel != null) {
            viewPanel.setSelection(items);
        }
        // The focus is set in the model even when no view exists, so focus-driven actions still
        // see the items.
        HierarchySelectionModel.getHierarchySelectionModel().setFocus(items);
    }

    /**
     * Goes back to the first page of a paged node.
     */
    public void scrollToFirstPage()
    {
        IHierarchy parent = getParentNode();
        if (parent == null) {
            return;
        }
        // NO_SCROLL reads the current page number; the loop then steps left while that number
        // falls, so 3 goes to 2, 1 and 0 and stops there. If LEFT does not lower the number, the
        // loop breaks instead of spinning.
        int page = parent.scroll(ScrollDir.NO_SCROLL);
        while (page > 0) {
            int previous = parent.scroll(ScrollDir.LEFT);
            if (previous >= page) {
                break;
            }
            page = previous;
        }
        updateViewPanel();
    }

    /**
     * @param <E> the type of the selected objects
     * @return an iterator over the pages of the selection
     */
    @SuppressWarnings("unchecked")
    public <E extends IHierarchy> PageIterator<E> getPageIterator()
    {
        HierarchySelectionModel<IHierarchy> hsm = HierarchySelectionModel.getHierarchySelectionModel();
        CamVector<E> focus = new CamVector<E>();
        // The unchecked cast means callers must ask for the type the focus actually holds.
        for (IHierarchy object : hsm.getFocusCamVector()) {
            focus.add((E) object);
        }
        int shown = 0;
        IHierarchy parent = hsm.getParent();
        if (parent != null) {
            try {
                List<?> children = parent.getChildren();
                // shown is the number of loaded children of the selected node; a failed load
                // leaves it 0.
                shown = (children == null) ? 0 : children.size();
            } catch (UserException e) {
                log4j.warn("Children not loaded", e);
            }
        }
        // The last argument is true only when every shown child is focused: 5 of 5 gives true,
        // while 4 of 5, or 0 children, gives false.
        return new PageIterator<E>(parent, focus, shown > 0 && focus.size() == shown);
    }

    // ---------------------------------------------------------------- actions

    /**
     * Adds the actions of the factory on a target to a menu; null entries become separators.
     *
     * @param menu the menu
     * @param target the target
     * @param selectionCount the number of selected objects
     */
    void addActions(JMenu menu, IHierarchy target, int selectionCount)
    {
        JPopupMenu popup = menu.getPopupMenu();
        // Filling the menu's popup menu puts the entries into the menu itself.
        fillActions(popup, target, selectionCount);
    }

    private void fillActions(JPopupMenu menu, IHierarchy target, int selectionCount)
    {
        // Actions are fetched anew for each menu, so each menu reflects the target's current
        // state.
        List<IAction> actions = factory.getActions(target.getClassIdent(), target);
        if (actions == null) {
            return;
        }
        for (IAction action : actions) {
            if (action == null) {
                menu.addSeparator();
            } else if (action instanceof Action) {
                Action swingAction = (Action) action;
                // enable() lets the action set its enabled state for its target. A table action
                // left enabled is then also limited to the selection counts it accepts. IActions
                // that are not Swing Actions are skipped.
                action.enable();
                if (action instanceof NavigatorTableAction && swingAction.isEnabled()) {
                    swingAction.setEnabled(((NavigatorTableAction<?>) action).isActiveFor(selectionCount));
                }
                menu.add(swingAction);
            }
        }
    }

    /**
     * Runs the enabled action of the selected objects (none selected: of the selected node) whose
     * accelerator the key is, as the Actions menu offers them.
     *
     * @param key the key pressed
     * @return true if an action ran
     */
    boolean runAccelerator(KeyStroke key)
    {
        HierarchySelectionModel<IHierarchy> hsm = HierarchySelectionModel.getHierarchySelectionModel();
        List<IHierarchy> focus = hsm.getFocusCamVector();
        // The target is the first focused object, or the selected node when nothing is focused,
        // and table actions are judged against the focus count. Only the first matching action
        // that is enabled and accepts the count runs; a matching action that does not qualify lets
        // later ones with the same key be tried.
        IHierarchy target = focus.isEmpty() ? hsm.getParent() : focus.get(0);
        List<IAction> actions = (target == null) ? null : factory.getActions(target.getClassIdent(), target);
        if (actions != null) {
            for (IAction action : actions) {
                if (action instanceof Action && key.equals(((Action) action).getValue(Action.ACCELERATOR_KEY))) {
                    action.enable();
                    if (((Action) action).isEnabled() && (!(action instanceof NavigatorTableAction)
                        || ((NavigatorTableAction<?>) action).isActiveFor(focus.size()))) {
                        // The panel is the event source and the key's text is the command.
                        action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, key.toString()));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void runDeleteAction(IHierarchy target, int selectionCount)
    {
        List<IAction> actions = factory.getActions(target.getClassIdent(), target);
        if (actions != null) {
            for (IAction action : actions) {
                // Only the first delete-flagged table action that accepts the count runs; if there
                // is none, the key does nothing.
                if (action instanceof NavigatorTableAction && ((NavigatorTableAction<?>) action).isDeleteAction()
                    && ((NavigatorTableAction<?>) action).isActiveFor(selectionCount)) {
                    action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "delete"));
                    return;
                }
            }
        }
    }

    private void showPopup(Component invoker, int x, int y, IHierarchy target, int selectionCount)
    {
        JPopupMenu popup = new JPopupMenu();
        fillActions(popup, target, selectionCount);
        // The table view's own actions follow the factory's, and an empty popup is never shown.
        IActionProvider provider = viewPanel instanceof NavigatorSelectionTableViewPanel
            ? ((NavigatorSelectionTableViewPanel) viewPanel).getActionProvider() : null;
        if (provider != null) {
            for (IAction action : provider.getActions()) {
                if (action == null) {
                    popup.addSeparator();
                } else {
                    action.enable();
                    popup.add(action);
                }
            }
        }
        if (popup.getComponentCount() > 0) {
            popup.show(invoker, x, y);
        }
    }

    /**
     * Opens the editor of an object's kind on it.
     *
     * @param object the object
     * @param mode the mode
     * @return true if the object was stored
     */
    boolean openEditor(IHierarchy object, EditorMode mode)
    {
        EditorPanel editor = factory.getEditorPanel(object.getClassIdent());
        // A kind without an editor opens nothing and counts as not stored.
        if (editor == null) {
            return false;
        }
        // The dialog is modal, so openOn returns only after it closes and isStored can be read
        // right away.
        NavigatorEditDialog dialog = new NavigatorEditDialog(Navigator.getNavigator(),
            object.getClassLabel() + Localizer.localize(this, "label._editor", " Editor"), true);
        dialog.setEditorPanel(editor);
        dialog.openOn(object, mode);
        if (dialog.isStored()) {
            // Any store, even an Apply followed by Cancel, reloads the selected node's children.
            refreshCurrentParent();
        }
        return dialog.isStored();
    }

    /**
     * Creates a child of the selected node from a prototype in the editor.
     *
     * @param prototype the prototype
     */
    void createChild(IHierarchy prototype)
    {
        // The prototype itself is handed to the editor in NEW mode, so it is the object the dialog
        // inserts.
        openEditor(prototype, EditorMode.NEW);
    }

    /**
     * Deletes the selected objects after asking the user.
     */
    void deleteSelection()
    {
        // One confirmation covers all the objects. Each object without delete permission is
        // skipped with its own warning, a failed delete is shown and the loop goes on, and the
        // node is reloaded once at the end.
        CamVector<IHierarchy> selection = HierarchySelectionModel.getHierarchySelectionModel().getFocusCamVector();
        if (selection.isEmpty()) {
            return;
        }
        int answer = JOptionPane.showConfirmDialog(this,
            Localizer.localize(this, "msg.delete_selected", "Delete the selected objects?"),
            Localizer.localize(this, "label.delete", "Delete"), JOptionPane.YES_NO_OPTION);
        if (answer != JOptionPane.YES_OPTION) {
            return;
        }
        for (IHierarchy object : selection) {
            if (!object.isDeleteAllowed()) {
                JOptionPane.showMessageDialog(this,
                    Localizer.localize(this, "msg.no_delete_permission", "No permission to delete") + " " + object,
                    Localizer.localize(this, "label.delete", "Delete"), JOptionPane.WARNING_MESSAGE);
                continue;
            }
            try {
                // DELETE_CONFIRMED is passed because the user was already asked here.
                object.delete(DELETE_CONFIRMED);
            } catch (UserException e) {
                Navigator.getErrorCode().displayException(e, "errors", null,
                    Localizer.localize(this, "label.error", "Error"), this);
            }
        }
        refreshCurrentParent();
    }

    // ---------------------------------------------------------------- copy, paste attributes, bookmarks

    /**
     * Keeps an object whose attributes the next paste takes.
     *
     * @param object the object
     */
    void copy(IPasteAttributes object)
    {
        // Only the reference is kept, so a later paste reads the copied object's state as it is
        // then.
        copied = object;
    }

    /**
     * @param objects the selected objects
     * @return true if every object takes attributes of the copied object
     */
    boolean canPasteAttributes(List<IHierarchy> objects)
    {
        // Nothing copied, or nothing selected, means no paste, and any exception while checking
        // counts as not accepting.
        if (copied == null || objects.isEmpty()) {
            return false;
        }
        try {
            for (IHierarchy object : objects) {
                if (!(object instanceof IPasteAttributes) || !((IPasteAttributes) object).acceptAttributesFrom(copied)) {
                    return false;
                }
            }
        } catch (Exception e) {
            log4j.debug("Paste not offered", e);
            return false;
        }
        return true;
    }

    /**
     * Pastes attributes of the copied object into objects: the user chooses among the attributes
     * the first object offers; an object that vetoes the paste keeps its attributes and the vetoes
     * are shown (a cancelled veto ends the paste); the others take the attributes with a revision
     * comment, asked for if revisions are kept.
     *
     * @param objects the objects, each taking attributes of the copied object
     */
    void pasteAttributes(List<IHierarchy> objects)
    {
        // The offered attributes come from the first object alone. The list must be non-empty and
        // hold only IPasteAttributes objects, which canPasteAttributes checks.
        String[] attributes = chooseAttributes(((IPasteAttributes) objects.get(0)).getPasteableAttributes());
        if (attributes == null) {
            return;
        }
        // Sorting gives every canPaste and doPaste call the same order. The memento is a single
        // table shared by all those calls.
        Arrays.sort(attributes);
        Hashtable<String, Object> memento = new Hashtable<String, Object>();
        List<IPasteAttributes> targets = new ArrayList<IPasteAttributes>();
        List<VetoDescription> vetoes = new ArrayList<VetoDescription>();
        try {
            for (IHierarchy object : objects) {
                VetoDescription veto = ((IPasteAttributes) object).canPaste(copied, attributes, memento, this);
                // A cancelled veto ends the paste before anything is pasted, and without a reload.
                if (veto != null && veto.isCanceled()) {
                    return;
                }
                if (veto == null) {
                    targets.add((IPasteAttributes) object);
                }
                // Vetoes can chain further vetoes through getNext, and all of them go into one
                // table; an object with any veto is left out of the targets.
                for (; veto != null; veto = veto.getNext()) {
                    vetoes.add(veto);
                }
            }
            if (!vetoes.isEmpty()) {
                showVetoes(this, vetoes, Localizer.localize(this, "msg.not_pasted", "These objects keep their attributes"));
            }
            // With no targets the comment stays null and the paste ends. When revisioning is off,
            // revisionComment returns "", which still goes on. A failed signature check also ends
            // the paste.
            String comment = targets.isEmpty() ? null : revisionComment();
            if (comment == null || !Navigator.checkSignature()) {
                return;
            }
            for (IPasteAttributes target : targets) {
                target.doPaste(copied, attributes, comment, memento);
            }
        } catch (Exception e) {
            // An exception thrown partway leaves the earlier targets pasted; it is shown, and the
            // node is then reloaded.
            Navigator.getErrorCode().displayException(e, "errors", null,
                Localizer.localize(this, "label.paste_attributes", "Paste Attributes"), this);
        }
        refreshCurrentParent();
    }

    /** Asks which of the attributes to paste; null if the user cancels or chooses none. */
    private String[] chooseAttributes(PasteAttributesInfo[] infos)
    {
        JPanel panel = new JPanel(new GridLayout(0, 1));
        List<JCheckBox> boxes = new ArrayList<JCheckBox>();
        for (PasteAttributesInfo info : infos) {
            // Each box starts as the info marks it, and its text is the attribute name returned.
            JCheckBox box = new JCheckBox(info.getName(), info.isSelected());
            boxes.add(box);
            panel.add(box);
        }
        if (JOptionPane.showConfirmDialog(this, new JScrollPane(panel),
            Localizer.localize(this, "label.paste_attributes", "Paste Attributes"),
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return null;
        }
        List<String> chosen = new ArrayList<String>();
        for (JCheckBox box : boxes) {
            if (box.isSelected()) {
                chosen.add(box.getText());
            }
        }
        // Choosing no attribute is treated like cancelling.
        return chosen.isEmpty() ? null : chosen.toArray(new String[chosen.size()]);
    }

    /**
     * Shows vetoes in a table with the columns of the first.
     *
     * @param parent the parent of the dialog
     * @param vetoes the vetoes
     * @param message the title, telling what the vetoes forbade
     */
    public static void showVetoes(Component parent, List<VetoDescription> vetoes, String message)
    {
        // The first veto sets the column count and the headers, so the list must not be empty;
        // each row then holds one veto's values, read column by column.
        VetoDescription first = vetoes.get(0);
        String[] headers = new String[first.getColumnCount()];
        Object[][] rows = new Object[vetoes.size()][headers.length];
        for (int col = 0; col < headers.length; col++) {
            headers[col] = first.getColumnName(col);
            for (int row = 0; row < rows.length; row++) {
                rows[row][col] = vetoes.get(row).getColumnValue(col);
            }
        }
        JOptionPane.showMessageDialog(parent, new JScrollPane(new JTable(rows, headers)), message, JOptionPane.WARNING_MESSAGE);
    }

    /** The revision comment, asked for until one is given if revisions are kept; null if cancelled. */
    private String revisionComment()
    {
        String comment = "";
        // Asks again while revisioning is on and the answer is blank. Cancel gives null, which
        // ends the loop. With revisioning off it returns "" without asking.
        while (Navigator.isRevisioningEnabled() && comment != null && comment.trim().length() == 0) {
            comment = JOptionPane.showInputDialog(this, Localizer.localize(this, "label.revision_comment", "Revision Comment"));
        }
        return comment;
    }

    /**
     * @param objects the selected objects
     * @return true if every object can be bookmarked
     */
    static boolean isBookmarkable(List<IHierarchy> objects)
    {
        for (IHierarchy object : objects) {
            if (!(object instanceof DefaultIHierarchyImpl) || !((DefaultIHierarchyImpl<?>) object).isBookmarkable()) {
                return false;
            }
        }
        // An empty list is not bookmarkable.
        return !objects.isEmpty();
    }

    /**
     * Bookmarks objects in a bookmark folder, which the first object asks the user for.
     *
     * @param objects the objects
     */
    void bookmark(List<IHierarchy> objects)
    {
        // One folder table is shared by all the setBookmark calls, so the folder chosen for the
        // first object is reused for the rest. The first failure is shown and stops the remaining
        // objects.
        Hashtable<String, IHierarchy> folder = new Hashtable<String, IHierarchy>();
        try {
            for (IHierarchy object : objects) {
                ((DefaultIHierarchyImpl<?>) object).setBookmark(null, folder);
            }
        } catch (UserException e) {
            Navigator.getErrorCode().displayException(e, "errors", null,
                Localizer.localize(this, "label.bookmark", "Bookmark"), this);
        }
    }

    /**
     * The tree model over the hierarchy: the children of a node are those shown in the tree.
     */
    private static final class HierarchyTreeModel extends AbstractTreeModel
    {
        private final IHierarchy root;

        HierarchyTreeModel(IHierarchy aRoot)
        {
            root = aRoot;
        }

        void structureChanged(TreePath path)
        {
            // Makes the tree query the subtree under the path again.
            fireTreeStructureChanged(new TreeModelEvent(this, path));
        }

        @Override
        public Object getRoot()
        {
            return root;
        }

        @Override
        public Object getChild(Object parent, int index)
        {
            List<?> children = ((IHierarchy) parent).getChildrenInTree();
            // An index out of range gives null rather than throwing.
            return (index >= 0 && index < children.size()) ? children.get(index) : null;
        }

        @Override
        public int getChildCount(Object parent)
        {
            return ((IHierarchy) parent).getChildrenInTree().size();
        }

        @Override
        public boolean isLeaf(Object node)
        {
            // Leaf state comes from isParent, not from the child count.
            return !((IHierarchy) node).isParent();
        }

        @Override
        public void valueForPathChanged(TreePath path, Object newValue)
        {
            // nodes are renamed in their editor, not in the tree
            log4j.debug("Tree node not edited in place: " + path);
        }

        @Override
        public int getIndexOfChild(Object parent, Object child)
        {
            // indexOf gives -1 for a child not in the tree list, which is JTree's value for not
            // found.
            return ((IHierarchy) parent).getChildrenInTree().indexOf(child);
        }
    }

    /**
     * Runs on the event thread, now if already there.
     *
     * @param task the task
     */
    static void onEventThread(Runnable task)
    {
        if (SwingUtilities.isEventDispatchThread()) {
            // On the event thread the task runs before this method returns; from any other thread
            // it is queued and this method returns at once.
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }
}
