package com.talriro.space.navigator;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.AbstractTreeModel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.data.DataEvent;
import com.talriro.space.data.DataEvents;
import com.talriro.space.data.DataObject;

import java.util.List;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * Tree model over DataObject hierarchies that shows only parent objects and DataEvents; selection
 * events are not used.
 */
final class EventTreeModel extends AbstractTreeModel implements TreeSelectionListener{
    private static Logger log4j = Logger.getLogger(EventTreeModel.class);
    private DataObject rootObject;

    /**
     * Without an argument the tree is rooted at a new DataEvents object.
     */
    EventTreeModel() {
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
        // Out-of-range indexes, children that are neither parents nor DataEvents, and lookup
        // errors all yield null. The parent must be a DataObject.
        if (index < 0 || index >= ((DataObject)parent).getChildNum()) {
            // nothing to do
        } else  try {
            List<DataObject> children = ((DataObject)parent).getChildren();
            if (children != null) {
                DataObject tmpChild = (DataObject) children.get(index);
                if (tmpChild.isParent() || (tmpChild instanceof DataEvent)) {
                    child = tmpChild;
                }
            }
        } catch (UserException e) {
            Navigator.getErrorCode().displayException(e, "errors",
                null, CommonLocalizedTexts.getErrLabel(),
                Navigator.getNavigatorPanel());
        }
        return child;
    }   // getChild

    public int getChildCount(Object parent) {
        if(parent instanceof IHierarchy) {
            // Counts every child reported by the hierarchy, including those getChild returns null
            // for; objects that are not an IHierarchy have none.
            return ((IHierarchy)parent).getChildNum();
        }
        return 0;
    }   // getChildCount

    public boolean isLeaf(Object obj) {
        // Only DataEvents and null are leaves; any other object can be expanded, even with no
        // children.
        if(obj == null || (obj instanceof DataEvent)) {
            return true;
        } else {
            return false;
        }
    }   // isLeaf

    /**
     * Nodes are not edited through the model, so the new value is ignored.
     */
    public void valueForPathChanged(TreePath path, Object newVal){
    } // valueForPathChanged

    public int getIndexOfChild(Object parent, Object child) {
        // -1 means the parent has no children, does not contain the child, or failed to list them.
        // The parent must be an IHierarchy.
        int retval = -1;
        if(((IHierarchy)parent).getChildNum() > 0) {
            try {
                retval = ((IHierarchy)parent).getChildren().indexOf(child);
            } catch (UserException e) {
                Navigator.getErrorCode().displayException(e, "errors",
                    null, CommonLocalizedTexts.getErrLabel(),
                    Navigator.getNavigatorPanel());
            }
        }
        return retval;
    } // getIndexOfChild

    public void valueChanged(TreeSelectionEvent e) {
        // Only logs; selection changes are not handled by this model.
        log4j.debug("Illegal call of valueChanged !");
    } // valueChanged
}   // class EventTreeModel
