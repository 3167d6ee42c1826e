package com.talriro.space.qr.navigator;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.space.common.SpaceTreeModel;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLdsFolder;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataOrganizationalFolder;
import com.talriro.space.qr.data.DataQueryGroup;
import com.talriro.space.qr.data.DataQueryGroupsNode;
import com.talriro.space.qr.data.DataQueryNode;
import com.talriro.space.qr.data.DataQueryTemplate;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * <p>Title: QueryTreeModel</p>
 * <p>Description: Tree model designed for DataModelSpace. It implements
 * a clean TreeModel for clean tree models, avoiding multiple node duplication
 * at allocation points.</p>
 *
 * @see com.talriro.space.common.SpaceTreeModel
 *
 */

public class QueryTreeModel extends SpaceTreeModel
{
  // local Logger instance
  private static Logger log4j = Logger.getLogger(QueryTreeModel.class);

  public QueryTreeModel(IHierarchy pRoot)
  {
    super(pRoot, DataQueryGroup.class);
  }

  /**
   * This method can be used to assert the given Object as a parent to determine
   * the specific child element contained at a given index
   * @param parent the Object to be asserted
   * @param index the index of the requested child
   * @return the specific child object
   */
  @Override
  public Object getChild(Object parent, int index)
  {
    Object retval = null;
    List<DataObject> children = null;
    int i;

    if (parent == null)
      return retval;
    else if (parent instanceof DataLDS ||
             parent instanceof DataOrganizationalFolder) {
      // all LDS, organizational folders / and no sub folders of other types
      int idx = 0;

      // For an LDS or organizational folder, only DataLdsFolder and DataOrganizationalFolder
      // children are visible. The index counts among those alone, matching getChildCount, and an
      // index past them gives null.
      children = ((DataObject) parent).getChildrenInTree();
      for (i = 0; i < children.size(); i++) {
        if (children.get(i) instanceof DataLdsFolder ||
            children.get(i) instanceof DataOrganizationalFolder) {
          if (idx == index)
            return children.get(i);
          idx++;
        }
      }
    }
    else if (parent instanceof DataLdsFolder) {
      // An LDS folder shows the children of its first DataQueryNode directly and hides the query
      // node itself. The index must lie inside that list, or List.get throws.
      children = ((DataObject) parent).getChildrenInTree();
      if (children != null) {
        for (i = 0; i < children.size(); i++) {
          if (children.get(i) instanceof DataQueryNode) {
            children = children.get(i).getChildrenInTree(); // query node avail
            return children.get(index);
          }
        }
      }
    }
    else if (parent instanceof DataQueryTemplate) {
      // A query template shows the children of its first DataQueryGroupsNode directly, in the same
      // way.
      children = ((DataObject) parent).getChildrenInTree();
      if (children != null) {
        for (i = 0; i < children.size(); i++) {
          if (children.get(i) instanceof DataQueryGroupsNode) {
            children = children.get(i).getChildrenInTree(); // query groups node avail
            return children.get(index);
          }
        }
      }
    }

    return retval;
  }

  /**
   * This method can be used to assert the given object and determine
   * the number of childrens that it has
   * @param parent the object to be asserted
   * @return the number of children nodes
   */
  @Override
  public int getChildCount(Object parent)
  {
    // Non-hierarchy objects and query groups are leaves.
    if (parent == null || !(parent instanceof IHierarchy))
      return 0;
    else if (parent instanceof DataQueryGroup) { // no children as root node in tree but a dataobject
      // return queries here is invalid
      return 0;
    }
    else if (parent instanceof DataQueryTemplate) { // show empty groups node when children node is empty
      DataObject qgNode =
        (((DataQueryTemplate) parent).getQueryGroupsNode());
      if (qgNode != null)
        return qgNode.getChildNum();
      else
        return 0;
    }
    else if (parent instanceof DataLdsFolder) {

      DataQueryNode queriesNode =
        (((DataLdsFolder) parent).getQueryNode());
      if (queriesNode != null)
        return queriesNode.getChildNum();
      else
        return 0;
    }
    else if (parent instanceof DataLDS ||
             parent instanceof DataOrganizationalFolder) {
      // all LDS, organizational folders / and no sub folders of other types
      int i;
      int retVal = 0;

      List<IHierarchy> children = ((IHierarchy) parent).getChildrenInTree();
      for (i = 0; i < children.size(); i++) {
        if (children.get(i) instanceof DataLdsFolder ||
            children.get(i) instanceof DataOrganizationalFolder) {
          retVal++;
        }
      }
      return retVal;
    }
    else
      return ( (IHierarchy) parent).getChildNum();
  }

  /**
   * This method is not designed for this class.
   */
  @Override
  public int getIndexOfChild(Object parent, Object child)
  {
    // Always -1, the TreeModel value for a child not found under the parent.
    log4j.debug("Illegal call of getIndexOfChild()");
    return -1;
  }
}
