/*
 * Keeps a list of MyAction members and remembers one selected member. actionSelected records an
 * action and deselects every other member, and getSelectedAction forgets the remembered action
 * once it no longer reports itself selected.
 */
package com.talriro.space.navigator.offrk;

import com.talriro.utility.CamVector;

public class MyActionGroup {
  private CamVector<MyAction> actions = new CamVector<MyAction>();
  private MyAction selectedAction;

  public void addAction(MyAction a) {
    actions.addElement(a);
    a.setGroup(this);
    // New members start selected, without deselecting the others here.
    a.setSelected(true);
  }

  public void removeAction(MyAction a) {
    actions.removeElement(a);
    a.setGroup(null);
    
    if (selectedAction == a) {
      selectedAction = null;
    }
  }

  public void actionSelected(MyAction a) {
    selectedAction = a;
    for (int i = 0; i < actions.size(); i++) {
      MyAction action = actions.elementAt(i);
      if (a != action) {
        action.setSelected(false);
      }
    }
  }

  public MyAction getSelectedAction() {
    if (selectedAction != null) {
      // The stored action is dropped only when it is read, if it has been deselected elsewhere.
      if (!selectedAction.isSelected())
        selectedAction = null;
    }
    return selectedAction;
  }
  
  
  public void setSelectedAction(MyAction a) {
    selectedAction = a;
    if (a != null)
      a.setSelected(true);
  }
}
