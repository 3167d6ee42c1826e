/*
 * Adapts a DataObject hierarchy to a Swing tree, showing only DataEvents and child objects that
 * are themselves parents. getChild, getChildCount and getIndexOfChild all filter through
 * shownChildren, so indexes and counts agree with what the tree displays. Lookup failures are
 * shown in an error dialog and treated as no child. Edits from the tree are ignored, and selection
 * events are only logged.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.AbstractTreeModel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.data.DataEvent;
import com.talriro.space.data.DataEvents;
import com.talriro.space.data.DataObject;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

final class EventTreeModel extends AbstractTreeModel implements TreeSelectionListener{
    private static Logger log4j = Logger.getLogger(EventTreeModel.class);
    private DataObject rootObject;

    EventTreeModel() {
        // Without an argument, the root is a new DataEvents collection.
        setRoot(new DataEvents());
    }

    EventTreeModel(DataObject pRoot) {
        setRoot(pRoot);
    }

    private void setRoot(DataObject pRoot) {
        rootObject = pRoot;
    }   // setRoot

    @Override
    public DataObject getRoot() {
        return rootObject;
    }   // getRoot

    public DataObject getChild(Object parent, int index) {
        DataObject child = null;
        // Out-of-range indexes and lookup errors yield null; children that are neither parents
        // nor DataEvents are skipped when indexing. The parent must be a DataObject.
        if (index < 0 || index >= ((DataObject)parent).getChildNum()) {
            // nothing to do
        } else  try {
            // The first bound check uses the unfiltered count and the second uses the filtered
            // list. With 5 children of which 2 are hidden, index 3 passes the first check but not
            // the second, giving null.
            List<Object> children = shownChildren(((DataObject)parent).getChildren());
            if (index < children.size()) {
                child = (DataObject) children.get(index);
            }
        } catch (UserException e) {
            Navigator.getErrorCode().displayException(e, "errors",
                null, CommonLocalizedTexts.getErrLabel(),
                Navigator.getNavigatorPanel());
        }
        return child;
    }   // getChild

    /**
     * A null list yields an empty result, and filtering keeps the original order.
     */
    private static List<Object> shownChildren(List<?> children) {
        List<Object> shown = new ArrayList<Object>();
        if (children != null) {
            for (Object tmpChild : children) {
                if ((tmpChild instanceof DataEvent)
                        || (tmpChild instanceof DataObject && ((DataObject)tmpChild).isParent())) {
                    shown.add(tmpChild);
                }
            }
        }
        return shown;
    }   // shownChildren

    public int getChildCount(Object parent) {
        if(parent instanceof IHierarchy) {
            // Counts only the children getChild returns (parents and DataEvents); objects that
            // are not an IHierarchy have none.
            try {
                return shownChildren(((IHierarchy)parent).getChildren()).size();
            } catch (UserException e) {
                Navigator.getErrorCode().displayException(e, "errors",
                    null, CommonLocalizedTexts.getErrLabel(),
                    Navigator.getNavigatorPanel());
            }
        }
        return 0;
    }   // getChildCount

    /**
     * Any non-null object other than a DataEvent counts as a branch, even one with no shown
     * children, so it is drawn as expandable.
     */
    public boolean isLeaf(Object obj) {
        if(obj == null || (obj instanceof DataEvent)) {
            return true;
        } else {
            return false;
        }
    }   // isLeaf

    /**
     * Left empty, so edits made in the tree are not written back to the data objects.
     */
    public void valueForPathChanged(TreePath path, Object newVal){
    } // valueForPathChanged

    /**
     * Returns -1 when the parent has no children, when the child is filtered out or absent
     * (indexOf compares with equals), or when the lookup fails. The parent must implement
     * IHierarchy.
     */
    public int getIndexOfChild(Object parent, Object child) {
        int retval = -1;
        if(((IHierarchy)parent).getChildNum() > 0) {
            try {
                retval = shownChildren(((IHierarchy)parent).getChildren()).indexOf(child);
            } catch (UserException e) {
                Navigator.getErrorCode().displayException(e, "errors",
                    null, CommonLocalizedTexts.getErrLabel(),
                    Navigator.getNavigatorPanel());
            }
        }
        return retval;
    } // getIndexOfChild

    public void valueChanged(TreeSelectionEvent e) {
        // Selection changes have no effect beyond this debug log.
        log4j.debug("Illegal call of valueChanged !");
    } // valueChanged
}   // class EventTreeModel
