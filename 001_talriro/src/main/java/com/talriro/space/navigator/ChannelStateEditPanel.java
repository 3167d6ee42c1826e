package com.talriro.space.navigator;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.data.ChannelStates;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * This class provides state edit panel.
 */
class ChannelStateEditPanel extends JPanel implements ActionListener {
  private static final long serialVersionUID = 0;

  private JComboBox
            stateCombo = new JComboBox<String>();
  private JButton
            btOverview = (JButton)Localizer.localizeButton(
                          this,
                          "bt.overview",
                          new LocalizedMenuText("Overview",
                                                '\0',
                                                "",
                                                "",
                                                5));
  private JButton
            btSave = CommonLocalizedComponents.getSaveBt();
  private JCheckBox
            inhStateCheck = (JCheckBox)Localizer.localizeButton(
                              this,
                              "cb.inherit",
                              new LocalizedMenuText("Inherit",
                                                    '\0',
                                                    "",
                                                    "",
                                                    7));

  private String initState;
  private String inheritedState;
  private String[] possibleStates;

  /**
   * Default constructor.
   */
  ChannelStateEditPanel() {
    // Set FlowLayout
    setLayout(new FlowLayout(FlowLayout.LEFT,10,10));

    // Set border with localized title
    setBorder(
      new TitledBorder(
        Localizer.localize(this,
          "label.channel_state",
          "Channel State")));

    // Assembly
    add(new JLabel(Localizer.localize(this,
      "label.state",
      "State")));
    add(stateCombo);
    add(btOverview);
    add(btSave);
    add(inhStateCheck);

    // Set visible for state inherit
    inhStateCheck.setVisible(true);

    //     Set listeners
    inhStateCheck.addActionListener(this);
    // The single actionPerformed tells sources apart by identity, so every component registered
    // here needs its own branch there.
    stateCombo.addActionListener(this);
    btOverview.addActionListener(this);
    btSave.addActionListener(this);
  }

  /**
   * Defines if we show the inhertiy ticker.
   *
   * @param b true to show the ticker
   * @param state inherited state name
   */
  void setInheritStateVisible(boolean b, String state) {
    // Hiding the checkbox keeps the previously stored inherited state.
    inhStateCheck.setVisible(b);
    if(b) {
      inheritedState = state;
    }
  }

  /**
   * Defines the inhert state ticker.
   *
   * @param b true to select the ticker
   */
  void setInheritState(boolean b) {
    // setSelected fires no ActionEvent, so the combo is not switched to the inherited state here;
    // the fields are enabled or disabled directly instead.
    inhStateCheck.setSelected(b);

    // Enable or not the state select button
    setAllFieldsEnabled(!b);
  }

  /**
   * Returns true if this state is inhrited.
   *
   * @return true if this state is inherited
   */
  boolean isInheritState() {
    return inhStateCheck.isSelected();
  }

  /**
   * Return the select item in the combo box
   *
   * @return String for the seelcted item.
   */
  String getState() {
    Object aState = stateCombo.getSelectedItem();
    return (aState!=null ? aState.toString() : null);
  }

  /**
   * Set the current state and select the proper item in the combo box
   *
   * @param channelState selection of channel satae
   */
  void setState(String channelState) {
    // initState is stored before selecting so that the combo's action event runs enableChangeState
    // against the new initial state. A state missing from the model leaves the selection
    // unchanged.
    initState = channelState;
    if (initState != null)
    {
      stateCombo.setSelectedItem(initState);
    }
  }

  /**
   * Populate the edit combobox for current state.
   *
   * @param defStates all the channel states of the Lds
   */
  void setPossibleStates(String[] defStates) {
    possibleStates = defStates;           // Set state table
    stateCombo.setModel(new DefaultComboBoxModel<String>(possibleStates));
    // With zero or one state there is nothing to choose, so the combo is disabled. defStates must
    // not be null.
    stateCombo.setEnabled(possibleStates.length > 1);
  }

  /**
   * Get table with possible states
   *
   * @return String[] for state table
   */
  String[] getPossibleStates() {
    return possibleStates;
  }

  /**
   * Enable state status change when allowed. It is enabled by parent class
   * based on selected state allowing change or not.
   *
   * @param crtState selected state for editing by user
   *
   */
  protected void enableChangeState(String crtState) {
    // Get the state setting flag
    boolean enableChanges = ChannelStates.isChangeSettingsEnabled(
        crtState);
    // Also enable changes when the differing initial state allows them
    if (initState != null && !initState.equals(crtState))
    {
      // Changes stay enabled if either the chosen or the initial state allows them. For example,
      // moving away from an editable initial state keeps settings editable.
      enableChanges = enableChanges || ChannelStates.isChangeSettingsEnabled(initState);
    }

    // Try get parent
    Container cont = SwingUtilities.getAncestorOfClass(
        IStatePanel.class,
        this);

    // Try set the enabled for parent and children
    if(cont != null) {
      // The parent is the nearest ancestor implementing IStatePanel; without one only btSave is
      // updated. Save is enabled only when changes are not enabled and crtState, which must not be
      // null, differs from initState.
      IStatePanel editorPanel = (IStatePanel)cont;
      editorPanel.enableChangeState(enableChanges);
    }

    // Save enabled depends on state change
    btSave.setEnabled(!enableChanges && !crtState.equals(initState));
  }

  /**
   * Passes the selected state to the parent state panel when save is pressed.
   */
  private void changeState() {
    // Try get parent
    Container cont = SwingUtilities.getAncestorOfClass(
        IStatePanel.class,
        this);

    // Try get the parent and name
    if(cont != null) {
      IStatePanel editorPanel = (IStatePanel)cont;
      editorPanel.changeState(getState());
    }
  }

  /**
   * Set all fields enabled. Inherited flag may disable this panel.
   *
   * @param enabled set to true to enable all fields
   */
  void setAllFieldsEnabled(boolean enabled) {
    stateCombo.setEnabled(enabled);
    btOverview.setEnabled(enabled);
    btSave.setEnabled(enabled);
  }

  /**
   * Override actionPerformed for this class.
   */
  public void actionPerformed(ActionEvent e) {
    if(e != null && e.getSource() != null) {
      if(e.getSource() == inhStateCheck) {
        // Checking shows the inherited state and locks the fields; unchecking restores the initial
        // state. Each selection fires the combo's action and so runs enableChangeState.
        setAllFieldsEnabled(!inhStateCheck.isSelected());
        if (inhStateCheck.isSelected())
        {
          if (inheritedState != null)
          {
            stateCombo.setSelectedItem(inheritedState);
          }
        }
        else
        {
          if (initState != null)
          {
            stateCombo.setSelectedItem(initState);
          }
        }
      } else if(e.getSource() == stateCombo) {
        if(stateCombo.getSelectedItem() != null) {
          enableChangeState(stateCombo.getSelectedItem().toString());
        }
      } else if(e.getSource() == btOverview) {
        //Display channel states dialog
        ChannelStatesDialog statesDialog = null;
        // The dialog is owned by the enclosing window: a Dialog owner is used when there is one,
        // otherwise the window is treated as a Frame.
        Window w = SomeUtilities.getParentWindow(this);
        if (w instanceof Dialog)
        {
          statesDialog = new ChannelStatesDialog((Dialog) w, this.getPossibleStates());
        }
        else
        {
          statesDialog = new ChannelStatesDialog((Frame) w, this
              .getPossibleStates());
        }
        statesDialog.setSelectedItem(this.getState());
        statesDialog.setVisible(true);

        // getSelectedRow is used as a combo index, which relies on the dialog listing
        // getPossibleStates in the combo's order. Setting the index fires the combo action.
        if (statesDialog.getExitCode() == true)
        {
          // Set selected index when the dialog was confirmed
          stateCombo.setSelectedIndex(statesDialog.getSelectedRow());
        }
        // The dialog is disposed only after its exit code and selected row have been read.
        statesDialog.dispose();
      } else if(e.getSource() == btSave) {
        changeState();
      }
    }
  }

  /**
   * Remove listeners.
   */
  void dispose() {
    // Listeners are removed before the fields are nulled; the panel cannot be used after dispose.
    inhStateCheck.removeActionListener(this);
    stateCombo.removeActionListener(this);
    btOverview.removeActionListener(this);
    btSave.removeActionListener(this);
    removeAll();
    inhStateCheck = null;
    stateCombo = null;
    btOverview = null;
    btSave = null;
  }
}
