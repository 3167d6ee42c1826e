package com.talriro.space.chart.actions;

import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.chart.SpecialActionGroup;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SampleChCkcId;
import com.talriro.space.common.SamplePermission;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.data.DataObject;
import com.talriro.space.navigator.SpaceCAPSFactory;
import com.talriro.space.navigator.SpaceNavigatorProperties;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.UserPermissionManager;
import com.talriro.ua.exceptions.InvalidPasswordException;
import com.talriro.ua.exceptions.NoSuchUserException;
import com.talriro.ua.exceptions.PermissionServerException;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * Sets or clears the internal flag of the selected samples in all charts.
 */
public final class SetInternalFlagInMPC extends TAction {

  /**
   * Generated serialVersionUID.
   */
  private static final long serialVersionUID = 0L;

  /** Used for logging back traces.
   * */
  private static Logger logger4j = Logger.getLogger(SetInternalFlagInMPC.class);
  /**
   * It is used for retrieving other properties (like current sample or
   * selected density combination).
   */
  private SpaceDisplayPanel sdp;

  /**
   * Indicates if flag has to be set or cleared.
   */
  private boolean flagged;

  /**
   * Creates a new action and inserts it into the site menu bar and toolbar.
   * @param aSdp a SpaceDisplayPanel.
   * @param setFlag if flag has to be set or cleared.
   * @param theMenu reference to the associated menu.
   */
  public SetInternalFlagInMPC(final SpaceDisplayPanel aSdp,
                              final boolean setFlag,
                              final JMenu theMenu) {
    // No toolbar button is passed (null). Each menu slot gets its own item instance.
    super(SpecialActionGroup.SAMPLE, ActionsSection.SAMPLE_ASSIGN_FLAGS.name(),
          theMenu, getMenuItem(setFlag), getMenuItem(setFlag), null);
    // Fixed per instance: the set action and the clear action are two separate instances of this
    // class.
    flagged = setFlag;
    sdp = aSdp;
  }

  /**
   * Builds the action's menu.
   * @param setFlag indicates if flag has to be set or cleared.
   * @return the menu associated with this action.
   */
  private static JMenuItem getMenuItem(final boolean setFlag) {
    // Mnemonic 'S' for set and 'C' for clear, each under its own localization key.
    return (setFlag)
      ? Localizer.localizeMenu(SetInternalFlagInMPC.class, "mn.set_internal_flags",
                               new LocalizedMenuText("Set Internal Flag in All Charts",
                                                     'S', "", "",
                                                     JMenuItem.VERTICAL))
      : Localizer.localizeMenu(SetInternalFlagInMPC.class,
                               "mn.clear_internal_flags",
                               new LocalizedMenuText("Clear Internal Flag in All Charts",
                                                     'C', "", "",
                                                     JMenuItem.VERTICAL));
  }

  /**
   * Returns the Name of this action. The name is intended for
   * human being use and can be very localized.
   * @return the intended User Name
   */
  public String getName() {
    if (flagged) {
      return
      Localizer.localize(SetInternalFlagInMPC.class, "lb.set_internal_flags",
                         "Set Internal Flag in All Charts");
    } else {
      return
      Localizer.localize(SetInternalFlagInMPC.class, "lb.clear_internal_flags",
                         "Clear Internal Flag in All Charts");
    }
  }

  /**
   * Gets the category that this action belongs.
   * @return the category for this action
   * and ordinal.
   */
  public IActionCategory getCategory() {
    return ActionCategory.EDIT_SAMPLE;
  }

  /**
   * Returns the action ordinal, a secondary key within the whole action list.
   * Together with the type and the category the action ordinal allows
   * for full actions ordering.
   * @return the action ordinal
   */
  public int getOrdinal() {
    return 0;
  }

  /**
   * Checks if this action should be enabled.
   * @return true if the action should be enabled
   */
  public boolean isEnabled() {
    return sdp.isAnySampleSelected();
  }

  /**
   * Checks the user's permission and sets or clears the internal flag of
   * all selected samples on the server.
   * @param event the action event.
   */
  public void actionPerformed(final ActionEvent event) {
    SpaceDisplayFrame frame = sdp.getParentFrame();

    // true only if the user may change every selected sample whose flag would actually change.
    boolean canFlag = canFlagMPC(flagged, sdp.getUserPermissionManager());
    /*
     * Check if there is a fast login allowed when the user 
     * is not permitted to flag a sample.
     */ 
    if (!canFlag) {
      // Same fast-login route as the single-sample action. Neither route here shows a confirmation
      // dialog before the server calls.
      SpaceCAPSFactory spaceFactory =
        (SpaceCAPSFactory) Navigator.getFactory();
      SpaceNavigatorProperties navProps =
        spaceFactory.getSpaceNavigatorProperties();

      // use a separate upm for this fast login
      UserPermissionManager upm = navProps.getUpm4FastLogin();
      // set the login fail action
      upm.setLoginFailAction(1);
      try {
        if (!upm.login(frame)) {
          return;
        } else {
          canFlag = canFlagMPC(flagged, upm);
          upm.logout();
        }
      } catch (NoSuchUserException e) {
        logger4j.debug("", e);
      } catch (PermissionServerException e) {
        logger4j.debug("", e);
      } catch (InvalidPasswordException e) {
        logger4j.debug("", e);
      }
    } else {
      if (!Navigator.checkSignature(frame)) {
          return;
      }
    }
      
    if (!canFlag) {
      JOptionPane.showMessageDialog(frame,
                                    Localizer.localize(this,
                                                       "msg.no_perm_flag_samples",
                                                       "Your are not allowed to "
                                                       + "edit the internal flag "
                                                       + "for all samples"),
                                    CommonLocalizedTexts.getUserAuthLabel(),
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }

    frame
      .startProgressDisplay(CommonLocalizedTexts.getUpdateInternalFlag());

    List<SpcSample> selectedSamples = sdp.getSelectedSamples();
    // One slot per selected sample. Slots for null samples, or samples already in the target
    // state, stay null and are passed on as null.
    Long[] sampleIds = new Long[selectedSamples.size()];
    try {
      for (int i = 0; i < selectedSamples.size(); i++) {
        SpcSample sample = selectedSamples.get(i);
        // Only samples whose flag presence differs from the target are sent to the server. For
        // example, setting with 3 selected and 1 already flagged makes 2 server calls and leaves
        // one null slot.
        if ((sample != null) && (flagged != (sample.get(DpKey.FLAG_INT)
                                                != null))) {
          SampleChCkcId smp = sample.getSampleChCkcId();
          // as the set flag is checked, no interceding flag will be overwritten
          SpaceServersWrapper.getAppServer().
            flagSample(smp, flagged, sdp.getAuthor());
          // The id is recorded only after flagSample returns. On an exception, that sample's slot
          // and all later slots stay null.
          sampleIds[i] =
            (Long) sample.get(DpKey.SAMPLE_ID);
        }
      }
      frame.updateIntFlagInDSs(sampleIds, flagged);
    } catch (UserException ex) {
      frame.stopProgressDisplay();
      ServerExceptionHandler.handle(ex, sdp.getParentFrame());
      return;
    } catch (SystemException ex) {
      frame.stopProgressDisplay();
      ServerExceptionHandler.handle(ex, sdp.getParentFrame());
      return;
    } finally {
      // Also runs after an exception, so samples already changed on the server before the failure
      // are still updated locally.
      frame.updateIntFlagInDSs(sampleIds, flagged);
    }

  }


  ///////////////////////////////////////////////////////////////////////////////////
  //                      User authorization used methods                          //
  ///////////////////////////////////////////////////////////////////////////////////

  /**
   * Checks if user is allowed to set/clear the internal flag for all charts of the
   * mean pattern chart.
   * @param setFlag boolean
   * @param upm UserPermissionManager
   * @return boolean true if user is permitted in all charts
   */
  private boolean canFlagMPC(final boolean setFlag,
                             final UserPermissionManager upm) {
    // check permissions
    List<SpcSample> selectedPoints = sdp.getSelectedSamples();
    ISpcDataProvider[] dss = sdp.getDataSources();

    boolean canFlag = true;
    // Stops at the first denial. canFlag starts true, so an empty selection, or one needing no
    // change, counts as permitted.
    for (int i = 0; canFlag && i < selectedPoints.size(); i++) {
          if ((selectedPoints.get(i) != null) &&
              (setFlag !=  (selectedPoints.get(i)
                                .get(DpKey.FLAG_INT) != null))) {
            // The selected sample is checked against the data source that holds it; the
            // selection lists the samples under the cursors first, not in data source order.
            for (ISpcDataProvider ds : dss) {
              if (ds.getSample(selectedPoints.get(i).getId()) == selectedPoints.get(i)) {
                DataObject dataObject = (DataObject) ds.getDataObject();
                canFlag = SamplePermission.SET_FLAG.isPermitted(dataObject, upm);
              }
            }
          }
    }
    return canFlag;
  }

}
