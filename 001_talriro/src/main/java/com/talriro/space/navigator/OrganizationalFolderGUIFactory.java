package com.talriro.space.navigator;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.data.DataObject;

/**
 * <code>OrganizationalFolderGUIFactory</code> creates components GUI of the table data object for a
 * given type
 */
public class OrganizationalFolderGUIFactory extends SpaceDefaultGUIFactory<DataObject> {

  public OrganizationalFolderGUIFactory() {
  }


  @Override
  public EditorPanel getEditorPanel() {
    // Each call returns a new panel, so editors are never shared between callers.
    return new OrganizationalFolderEditorPanel();
  }

}
