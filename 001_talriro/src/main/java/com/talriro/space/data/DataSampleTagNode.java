/*
 * Navigator node that lists every sample tag as a DataSampleTag child and is where new tags are
 * created. getChildren wraps all tags from SampleTagManager once and then serves the cached list.
 * getChildPrototypes and getTableEntryPrototype hand out fresh prototype tags owned by the current
 * user in the parent's division. Children may be created only when the permission adapter grants
 * this node's create-children permission in at least one division.
 */
package com.talriro.space.data;

import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.core.SampleTag;
import com.talriro.space.core.SampleTagDescr;
import com.talriro.space.core.SampleTagManager;
import com.talriro.ua.Division;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.omg.CORBA.UserException;

public class DataSampleTagNode extends DataObject {

  /**
   * Creates a new DataSampleTagNode node
   */
  public DataSampleTagNode(User anOwner, IHierarchy aParent) {
    super(ClassIdentifiers.CLASS_DESC_DATA_TAGSNODE);
    this.setId(FixedNodeId.DATA_SAMPLE_TAGS_NODE_ID.getId());
    this.setName(ClassIdentifiers.CLASS_DESC_DATA_TAGSNODE);
    this.setOwner(anOwner);
    this.setParent(aParent);
  }

  public String getClassIdent() {
    return "DataSampleTagNode";
  }

  public String getClassLabel() {
    return ClassIdentifiers.CLASS_DESC_DATA_TAGSNODE;
  }

  public PermissionObject getPermissionObject() {
    return new PermissionObject("SPACE_DataSampleTagNode", new Permission[]{
        PermissionAdapter.CREATE_CHILDREN_PERMISSION});
  }

  @Override
  public boolean isCreateChildsAllowed() {
    PermissionAdapter pa = this.getPermissionAdapter();
    // A null or empty array of divisions both mean that creating children is not allowed.
    Division[] divs = pa.getCreateChildsAllowedDivisions(this.getPermissionObject());
    return divs != null && divs.length > 0;
  }

  @Override
  public List<DataObject> getChildPrototypes() {
    List<DataObject> v = new ArrayList<DataObject>();
    DataSampleTag dsPrototype = getDataSampleTagPrototype();
    v.add(dsPrototype);
    return v;
  }

  /**
   * @return a new sample tag prototype owned by the current user
   */
  private DataSampleTag getDataSampleTagPrototype() {
    // ANY_TAG is cloned so filling in the prototype never alters the shared constant; the division
    // comes from the parent, which must be a DataObject for the cast to succeed.
    DataSampleTag dsPrototype = new DataSampleTag(SampleTag.ANY_TAG.clone());
    dsPrototype.setAuthor(getCurrentUser().getLoginName());
    dsPrototype.setParent(this);
    dsPrototype.setOwner(getCurrentUser());
    dsPrototype.setDivision(((DataObject)this.getParent()).getDivision());
    return dsPrototype;
  }

  public String toString() {
    return this.getName();
  }

  public boolean isParent() {
    return true;
  }

  public boolean isEditable() {
    return false;
  }

  public boolean isRemoveable() {
    return false;
  }
  
  public boolean isBookmarkable() {
    return false;
  }

  public List<DataObject> getChildren() throws UserException {
    // The cache flag alone decides whether the list is returned as is or fetched again.
    if (this.isChildrenCached()) {
      return children;
    }
    // Clean up
    if (children != null) {
      // Old entries are cleared before refilling so tags are not listed twice.
      children.clear();
    }
    // Get all tags at once
    Collection<SampleTag> sampleTags = SampleTagManager.getAllSampleTags(null, true);
    int tags_num = sampleTags.size();
    // An empty result returns without setting the cache flag, so the next call asks
    // SampleTagManager again.
    if (tags_num == 0) {
      return children;
    }
    // Models holding data objects
    DataSampleTag tmpDataTag = null;
    // Copy data from structs to children
    for (SampleTag sampleTag : sampleTags) {
      // Each child wraps the manager's SampleTag instance directly, with this node as parent.
      tmpDataTag = new DataSampleTag(sampleTag);
      tmpDataTag.setParent(this);
      this.children.add(tmpDataTag);
    }
    this.childrenSize = tags_num;
    this.setChildrenCached(true);
    return children;
  }

  @Override
  public String[] getColumnHeaders() {
	return SampleTagDescr.getLocalizedNames();
  }

  @Override
  public Object getColumnValue(int anIndex) {
    // The node shows its class label in every column.
    return ClassIdentifiers.CLASS_DESC_DATA_TAGSNODE;
  }

  @Override
  public ICamTableEntry getTableEntryPrototype() {
    DataSampleTag dst = getDataSampleTagPrototype();
    return dst;
  }
  
  /**
   * @param id the tag id to look for
   * @return the child tag with the given id, or null if none matches
   */
  public DataSampleTag getDataSampleTagForId(int id) {
    // Linear scan over the children that skips entries other than DataSampleTag; the first tag
    // with a matching id wins.
    List<DataObject> tags = this.getChildrenExt();
    if (tags != null) {
      for (int i = 0; i < tags.size(); i++) {
        if (tags.get(i) instanceof DataSampleTag) {
          DataSampleTag dt = (DataSampleTag) tags.get(i);
          if (dt.getId() == id) {
            return dt;
          }
        }
      }
    }
    return null;
  }
}
