package com.talriro.space.chart.actions;

import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.chart.SpecialActionGroup;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.ChCkcId;
import com.talriro.space.common.SampleChCkcId;
import com.talriro.space.common.SamplePermission;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.CommonLocalizedComponents;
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
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * Toggles the internal flag of the currently selected sample.
 */
public final class SetInternalFlag extends TAction {

  /**
   * Generated serialVersionUID.
   */
  private static final long serialVersionUID = 0L;

  /** Used for logging back traces.
   * */
  private static Logger logger4j = Logger.getLogger(SetInternalFlag.class);
  /**
   * It is used for retrieving other properties (like current sample or
   * selected density combination).
   */
  private SpaceDisplayPanel sdp;

  /**
   * Creates a new action and inserts it into the site menu bar and toolbar.
   * @param aSdp a SpaceDisplayPanel.
   * @param theMenu reference to the associated menu.
   */
  public SetInternalFlag(final SpaceDisplayPanel aSdp, final JMenu theMenu) {
    // As with the exclude action, two separate menu item instances are built because one Swing
    // item cannot sit in two menus.
    super(SpecialActionGroup.SAMPLE, ActionsSection.SAMPLE_ASSIGN_FLAGS.name(),
          theMenu, getLocalizedMenu(), getLocalizedMenu(),
          getLocalizedButton());
    sdp = aSdp;
  }

  /**
   * Builds the action's menu.
   * @return the menu associated with this action.
   */
  private static JMenuItem getLocalizedMenu() {
    // Mnemonic 'F' and accelerator CONTROL F.
    return Localizer.localizeMenu(SetInternalFlag.class, "cb.mi_toogle_interal_flag",
                             new LocalizedMenuText("Toggle Internal Flag",
                                                   'F', "", "CONTROL F",
                                                   2));
  }

  /**
   * Builds the action's toolbar button.
   * @return the button associated with this action.
   */
  private static AbstractButton getLocalizedButton() {
    return Localizer.localizeButton(SetInternalFlag.class,
                               "bt.toggle_internal_flagg",
                               new LocalizedMenuText("",
                                                     (char) 0,
                                                     "Toggle Internal Flag",
                                                     "", 4));
  }

  /**
   * Returns the icon to be used by the activator component for this action.
   * @param size the component size.
   * @param state the desired component state.
   * @param toggleState the desired component toggle state.
   * @return the icon to be used by the activator component for this action.
   * @see Icons
   */
  public Icon getIcon(final Icons.Size size, final Icons.State state,
                      final Icons.ToggleState toggleState) {
    // The icon is shared with other sample-flag actions and ignores toggleState.
    return CommonLocalizedComponents.getSetSampleFlagIcon(size, state);
  }

  /**
   * Returns the Name of this action. The name is intended for
   * human being use and can be very localized.
   * @return the intended User Name
   */
  public String getName() {
    return Localizer.localize(SetInternalFlag.class,
                              "lb.toggle_sample_internal_flag",
                              "Toggle Sample Internal Flag");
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
    // Sorts before the exclude toggle, which has ordinal 3, within EDIT_SAMPLE.
    return 2;
  }

  /**
   * Checks if this action should be enabled.
   * @return true if the action should be enabled
   */
  public boolean isEnabled() {
    return sdp.isAnySampleSelected();
  }

  /**
   * Checks if the selected sample is flaged or not.
   * @return true if the sample is flaged
   */
  public boolean isSelected() {
    SpcSample currentPoint = sdp.getCurrentSelectedSample();
    if (currentPoint == null) {
      return false;
    }
    // Like the exclude flag, only the presence of FLAG_INT counts, not its value.
    return currentPoint.get(DpKey.FLAG_INT) != null;
  }

  /**
   * Checks the user's permission and toggles the internal flag of the
   * selected sample on the server.
   * @param event the action event.
   */
  public void actionPerformed(final ActionEvent event) {
    IDataPoint currentPoint = sdp.getCurrentSelectedSample();
    if (currentPoint == null) {
      return;
    }

    // SAMPLE_ID must hold a non-null Long: it is cast here and unboxed when SampleChCkcId is
    // built.
    Long sampleId =
      (Long) currentPoint.get(DpKey.SAMPLE_ID);
    ISpcDataProvider ds = sdp.getSelectedDataSource();

    UserPermissionManager upm = sdp.getUserPermissionManager();
    DataObject dataObj = (DataObject) ds.getDataObject();
    // The permission is checked first with the session's own permission manager, against the data
    // object of the selected data source.
    boolean canFlag = SamplePermission.SET_FLAG.isPermitted(dataObj, upm);
    /*
     * Check if there is a fast login allowed when the user 
     * is not permitted to flag a sample.
     */ 
    boolean showConfirmationDialog = true;
    // A user without permission gets a fast login under a separate manager. If login is refused,
    // the action ends silently. If login succeeds, permission is checked again with that login,
    // then the user is logged out.
    if (!canFlag) {
      SpaceCAPSFactory spaceFactory =
        (SpaceCAPSFactory) Navigator.getFactory();
      SpaceNavigatorProperties navProps =
        spaceFactory.getSpaceNavigatorProperties();

      // use a separate upm for this fast login
      upm = navProps.getUpm4FastLogin();
      // set the login fail action
      upm.setLoginFailAction(1);
      try {
        // Cleared before login, so every fast-login path skips the confirmation dialog. If login
        // throws, canFlag stays false and the no-permission message follows.
        showConfirmationDialog =  false;
        if (!upm.login(sdp.getParentFrame())) {
          return;
        } else {
          canFlag = SamplePermission.SET_FLAG.isPermitted(dataObj, upm);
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
      // A permitted user must still pass the signature check. Cancelling it ends the action with
      // nothing changed.
      if (!Navigator.checkSignature(sdp.getParentFrame())) {
          return;
      }
    }

    if (!canFlag) {
      JOptionPane.showMessageDialog(sdp.getParentFrame(),
                            Localizer.localize(this,
                                               "msg.no_perm_flag_sample",
                                               "You are not allowed to edit "
                                               + "the internal flag"),
                            CommonLocalizedTexts.getUserAuthLabel(),
                            JOptionPane.ERROR_MESSAGE);
      return;
    }

    if (showConfirmationDialog) {
      int res =
        JOptionPane.showConfirmDialog(sdp.getParentFrame(),
                                      Localizer.localize(this,
                                                         "msg.confirm_flag_sample",
                                                         "You are about "
                                                         + "to set/clear the "
                                                         + "internal flag "
                                                         + "for a sample.\n"
                                                         + "Are you sure?"),
                                      CommonLocalizedTexts.
                                      getWarnLabel(),
                                      JOptionPane.YES_NO_OPTION,
                                      JOptionPane.WARNING_MESSAGE);
      if (res != JOptionPane.YES_OPTION) {
        // The click has already flipped the toggle. The sample is unchanged, so isSelected() gives
        // its old state and setSelected puts the control back.
        setSelected(isSelected()); // this will toggle the menu back to unflagged
        return;
      }
    }
    ChCkcId id = ds.getChartId();
    SampleChCkcId smp =
      new SampleChCkcId(sampleId.longValue(),
                             id.getChId(),
                             id.getCkcId());
    // true sets the flag, false clears it, based on the state before the server call.
    Boolean flagSet = (currentPoint.get(DpKey.FLAG_INT) == null);
    try {
      sdp.getParentFrame()
        .startProgressDisplay(CommonLocalizedTexts.getUpdateInternalFlag());
      // The server is updated first. The data sources are updated only after it returns, so a
      // server exception leaves local flags as they were.
      SpaceServersWrapper.getAppServer().
        flagSample(smp, flagSet, sdp.getAuthor());
      sdp.getParentFrame().updateIntFlagInDSs(new Long[] {sampleId},
                                              flagSet.booleanValue());
    } catch (UserException ex) {
      // stopProgressDisplay runs here and again in finally, so on a server exception it is called
      // twice.
      sdp.getParentFrame().stopProgressDisplay();
      ServerExceptionHandler.handle(ex, sdp);
      return;
    } catch (SystemException ex) {
      sdp.getParentFrame().stopProgressDisplay();
      ServerExceptionHandler.handle(ex, sdp);
      return;
    } finally {
      sdp.getParentFrame().stopProgressDisplay();
    }

  }
}
