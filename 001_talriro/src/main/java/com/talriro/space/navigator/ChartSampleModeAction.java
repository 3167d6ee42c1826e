/*
 * Toggles the temporary sample view of the target's parent sample definition, then drops the
 * parent's cached children and details, refocuses the parent and tells the navigator panel it
 * changed. A progress display stays on for the whole action and is stopped on both the error and
 * the success path.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorPanel;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.space.data.DataSearchSampleDefinition;
import com.talriro.space.servers.ServerExceptionHandler;

import java.awt.event.ActionEvent;

import org.omg.CORBA.UserException;

/**
 * This class toggles the temporary sample view of the parent sample definition.
 */
class ChartSampleModeAction extends NavigatorTableAction {

  private static final long serialVersionUID = 0L;

  private boolean sampleView;

  ChartSampleModeAction(String theText, Object target, boolean theSampleView) {
    super(theText, target);
    sampleView = theSampleView;
  }

  public void actionPerformed(ActionEvent event) {
    NavigatorPanel np = Navigator.getNavigatorPanel();
    Navigator.startProgressDisplay("");
    // The target is saved and restored around removeViewPanel, so that call cannot leave
    // actionTarget changed before the parent is looked up.
    Object savedActionTarget = actionTarget;
    np.removeViewPanel();
    actionTarget = savedActionTarget;
    DataSearchSampleDefinition parent = (DataSearchSampleDefinition) ((IHierarchy) actionTarget).getParent();
    try {
      // The parent gets the opposite of the flag fixed at construction.
      parent.setTmpSampleView(! sampleView);
    } catch (UserException ex) {
      // The progress display is stopped before the error is handled and the method returns early.
      Navigator.stopProgressDisplay();
      ServerExceptionHandler.handle(ex, Navigator.getNavigator());
      return;
    }
    // Cached children and details are discarded so that values from the old view are not reused.
    parent.forgetChildren();
    parent.forgetDetails();
    HierarchySelectionModel.getHierarchySelectionModel().setFocusedComponent(parent, false);
    np.parentChanged(parent);
    Navigator.stopProgressDisplay();
  }

  @Override
  public int getActivationPolicy() {
    return 2;
  }
}
