/*
 * Swing panel that lets the user mark each control limit of a LimitTable as disabled or fixed,
 * while editing a clone of the given table. The constructor builds one table row per
 * LimitTable.LimitConstant, and each row wraps a ControlLimitEnable object that table edits change
 * in place. The bulk buttons and Restore change the rows, and OK or Cancel hide the parent dialog.
 * The caller then reads the result through getLimitEnableSettings, which returns null unless OK
 * was the last button pressed.
 */
package com.talriro.space.navigator.offrk;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.jfc.utility.CamDialog;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.space.common.LimitTable;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 The panel for enabling/disabling control limits.

 This Panel displays a table of control limits in which each limit
 can be marked as disabled and as fixed.

 */
public final class ControlLimitsEnablePanel extends JPanel implements ActionListener {

  /** The serial VersionUID
	 * 
	 */
  private static final long serialVersionUID = 0L;
  // Instance variables
  private CamDialog parentDialog;
  /**
   * Table view whose model rows are the CLEnableEntry objects; dispose sets it to null, after
   * which the other methods cannot be used.
   */
  private CamTableViewPanel<CLEnableEntry> ctvp;
  private JButton btSelAllDisabled = (JButton) Localizer.localizeButton(ControlLimitsEnablePanel.class,
      "bt.select_all_disabled", new LocalizedMenuText("Select All Disabled", '\0', "", "", null, 5));
  private JButton btSelNoneDisabled = (JButton) Localizer.localizeButton(ControlLimitsEnablePanel.class,
      "bt.clear_all_disabled", new LocalizedMenuText("Clear All Disabled", '\0', "", "", null, 5));
  private JButton btSelAllFixed = (JButton) Localizer.localizeButton(ControlLimitsEnablePanel.class,
      "bt.select_all_fixed", new LocalizedMenuText("Select All Fixed", '\0', "", "", null, 5));
  private JButton btSelNoneFixed = (JButton) Localizer.localizeButton(ControlLimitsEnablePanel.class,
      "bt.clear_all_fixed", new LocalizedMenuText("Clear All Fixed", '\0', "", "", null, 5));
  private JButton btRestore = (JButton) Localizer.localizeButton(ControlLimitsEnablePanel.class, "bt.restore",
      new LocalizedMenuText("Restore", '\0', "", "", null, 5));
  private JButton btOk = CommonLocalizedComponents.getOkBt();
  private JButton btCancel = CommonLocalizedComponents.getCancelBt();
  /**
   * Clone of the constructor's table; it supplies the values for Restore and receives the edited
   * flags when getLimitEnableSettings runs after OK.
   */
  private LimitTable resultLimitTable;
  /**
   * True only when the most recent button event came from OK.
   */
  private boolean okPressed = false;

  /**
   Instantiates a new panel.

   @param parent
   The parent dialog for this Panel.
   @param limitTable
   The tables used to determine the current limit enable settings.
   @param setup
   The chart setup used to name the limits.
   */
  public ControlLimitsEnablePanel(CamDialog parent, LimitTable limitTable, SpcChartSetup setup) {
    // Initialize instance variables.
    if (parent == null)
      throw new IllegalArgumentException("parent dialog = null");

    parentDialog = parent;
    parentDialog.setOkButton(btOk);
    parentDialog.setCancelButton(btCancel);
    if (limitTable == null)
      throw new IllegalArgumentException("limit table = null");
    // Cloning leaves the caller's table untouched; edits reach only this copy, and only through
    // getLimitEnableSettings.
    resultLimitTable = (LimitTable) limitTable.clone();

    // Add the controls limits to the panel.
    CamVector<CLEnableEntry> limits = new CamVector<CLEnableEntry>();
    LimitTable.LimitConstant[] lc = LimitTable.LimitConstant.values();
    // Rows are built in values() order; Restore relies on this order to match rows to constants by
    // index.
    for (int i = 0; i < lc.length; i++) {
      limits.add(new CLEnableEntry(new LimitTable.ControlLimitEnable(lc[i].getName(setup), lc[i].getEnablePos(),
          resultLimitTable.isLimitEnableAt(lc[i].getEnablePos()), lc[i].getEngPos(), resultLimitTable.isEngLimitAt(lc[i].getEngPos()))));
    }
    CamTableModel<CLEnableEntry> ctm = new CamTableModel<CLEnableEntry>(limits) {
      private static final long serialVersionUID = 0L;

      @Override
      public void setValueAt(Object value, int row, int column) {
        // The edit is applied first; the mirroring below concerns only the Disabled column (1) of
        // limits at enable position 2.
        super.setValueAt(value, row, column);
        // Changing the disabled flag of a limit at enable position 2 is mirrored
        // to the first other limit sharing that enable position
        LimitTable.ControlLimitEnable cle1 = ((CLEnableEntry) childAt(row)).getControlLimitEnable();
        if (cle1.getPos() == 2 && column == 1) {
          int size = getRowCount();
          for (int i = 0; i < size; i++) {
            LimitTable.ControlLimitEnable cle2 = ((CLEnableEntry) childAt(i)).getControlLimitEnable();
            if (cle2.getPos() == 2 && cle2.getEngPos() != cle1.getEngPos()) {
              // Calling super rather than this.setValueAt keeps the mirrored change from
              // triggering another mirror, and only the first matching row is updated: editing one
              // of two position-2 rows with different engineering positions leaves both with the
              // same Disabled value.
              super.setValueAt(value, i, 1);
              fireContentChanged(i, i);
              return;
            }
          }
        }
      }

    };
    // The first row serves as prototype, so LimitConstant must have at least one value.
    ctm.setPrototype(limits.get(0));
    ctvp = new CamTableViewPanel<CLEnableEntry>(ctm, null, 512);
    ctvp.setGlobalEditingEnable(true);
    ctvp.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    Dimension dim = new Dimension(300, 400);
    ctvp.setPreferredSize(dim);
    // add the buttons for the table
    JPanel jp1 = new JPanel();
    jp1.add(btSelAllDisabled);
    jp1.add(btSelNoneDisabled);
    jp1.add(btSelAllFixed);
    jp1.add(btSelNoneFixed);
    jp1.add(btRestore);
    add(jp1);

    btSelAllDisabled.addActionListener(this);
    btSelNoneDisabled.addActionListener(this);
    btSelAllFixed.addActionListener(this);
    btSelNoneFixed.addActionListener(this);
    btRestore.addActionListener(this);

    JPanel jp2 = new JPanel();
    jp2.add(btOk);
    jp2.add(btCancel);

    // Layout the components.
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    // jp1 was added earlier, and adding it again moves it, so the final vertical order is the
    // table, then the table buttons, then OK and Cancel.
    add(ctvp);
    add(jp1);
    add(jp2);

    btOk.addActionListener(this);
    btCancel.addActionListener(this);
  }

  /**
   Determines the settings enabled/disabled for
   the Control Limits as dictated by the user
   */

  public LimitTable getLimitEnableSettings() {
    // Returns null after Cancel, after any non-OK button, or before any button has been pressed.
    if (!okPressed)
      return null;

    CamTableModel<CLEnableEntry> ctm = (CamTableModel<CLEnableEntry>) ctvp.getTableView().getModel();
    CamVector<CLEnableEntry> entries = ctm.getContentCamVector();

    // Flags are written by position, so when rows share an enable position the last such row wins;
    // the mirroring in setValueAt keeps position-2 rows equal when they are edited through the
    // table.
    for (CLEnableEntry clEntry : entries) {
      LimitTable.ControlLimitEnable cle = clEntry.getControlLimitEnable();
      resultLimitTable.setLimitEnableAt(cle.getPos(), cle.isEnabled());
      resultLimitTable.setEngLimitAt(cle.getEngPos(), cle.isEngineering());
    }
    // Every call after OK returns the same cloned instance.
    return resultLimitTable;
  }

  // //////////////////////////////////// //
  // Action Listener Interface //
  // //////////////////////////////////// //

  /**
   Event listener for the <code>ControlLimitsEnablePanel</code>.
   */
  public void actionPerformed(ActionEvent e) {
    Object evSource = e.getSource();
    // Every event overwrites the flag, so pressing any other button clears an earlier OK.
    okPressed = evSource == btOk;
    if (evSource == btOk || evSource == btCancel) {
      // OK and Cancel only hide the dialog; reading the results is left to getLimitEnableSettings.
      parentDialog.setVisible(false);
      return;
    }

    // set or clear the check boxes of the respective column,
    // or restore the initial settings

    CamTableModel<CLEnableEntry> ctm = (CamTableModel<CLEnableEntry>) ctvp.getTableView().getModel();
    final int size = ctm.getRowCount();

    if (evSource == btSelAllDisabled) {
      for (int i = 0; i < size; i++) {
        // Going through the model's setValueAt also applies the position-2 mirroring; TRUE in
        // column 1 means disabled, so this disables every limit.
        ctm.setValueAt(Boolean.TRUE, i, 1);
      }
    } else if (evSource == btSelNoneDisabled) {
      for (int i = 0; i < size; i++) {
        ctm.setValueAt(Boolean.FALSE, i, 1);
      }
    } else if (evSource == btSelAllFixed) {
      for (int i = 0; i < size; i++) {
        // Column 2 is the Fixed column, backed by the engineering flag.
        ctm.setValueAt(Boolean.TRUE, i, 2);
      }
    } else if (evSource == btSelNoneFixed) {
      for (int i = 0; i < size; i++) {
        ctm.setValueAt(Boolean.FALSE, i, 2);
      }
    } else if (evSource == btRestore) {
      LimitTable.LimitConstant[] lcs = LimitTable.LimitConstant.values();
      // The loop stops at whichever is smaller, the row count or the constant count.
      for (int i = 0; i < size && i != lcs.length; i++) {
        CLEnableEntry clee = (CLEnableEntry) ctm.childAt(i);
        LimitTable.ControlLimitEnable cle = clee.getControlLimitEnable();
        //The order could't always be the same for limit types.
        if (cle.getPos() == lcs[i].getEnablePos() && cle.getEngPos() == lcs[i].getEngPos()) {
          // Restore writes into the entries directly, bypassing setValueAt, so there is no
          // mirroring and no per-row event; a row whose positions do not match the constant at the
          // same index keeps its current values.
          cle.setEnabled(resultLimitTable.isLimitEnableAt(lcs[i].getEnablePos()));
          cle.setEngineering(resultLimitTable.isEngLimitAt(lcs[i].getEngPos()));
        }
      }
    }
    // Refreshes the whole table after any bulk change or restore, since Restore sends no events of
    // its own.
    ctm.fireContentCamVectorChanged();
  }

  // ///////////////////////////////// //
  // Public Methods //
  // ///////////////////////////////// //

  /** clean up */
  public void dispose() {
    // Detaches the panel from the five table buttons and releases the table view; the panel must
    // not be used afterwards.
    btSelAllDisabled.removeActionListener(this);
    btSelNoneDisabled.removeActionListener(this);
    btSelAllFixed.removeActionListener(this);
    btSelNoneFixed.removeActionListener(this);
    btRestore.removeActionListener(this);
    ctvp.dispose();
    ctvp = null;
    removeAll();
  }

  /**
   * The Control Limit Enable entry for the table
   */
  private static class CLEnableEntry extends DefaultCamTableEntry {

    /**
     * The wrapped limit setting; table edits change it in place, so getLimitEnableSettings reads
     * the same object the table shows.
     */
    private LimitTable.ControlLimitEnable cle = null;

    CLEnableEntry(LimitTable.ControlLimitEnable cle) {
      // A null setting is rejected here, so the column methods below need no null checks.
      if (cle == null)
        throw new IllegalArgumentException("argument is null");
      this.cle = cle;
    }

    public LimitTable.ControlLimitEnable getControlLimitEnable() {
      return cle;
    }

    /* (non-Javadoc)
     * @see com.talriro.jfc.utility.ICamTableEntry#getColumnCount()
     */
    public int getColumnCount() {
      // The three columns are the limit name, Disabled and Fixed.
      return 3;
    }

    public int getDefaultColumnWidth(int col) {
      switch (col) {
        case 0:
          return 200;
        case 1:
          return 50;
        case 2:
          return 50;
      }

      // Any other column index gets a width of 0.
      return 0;
    }

    /* (non-Javadoc)
     * @see com.talriro.jfc.utility.ICamTableEntry#getColumnName(int)
     */
    public String getColumnName(int col) {
      switch (col) {
        case 0:
          return Localizer.localize(this, "label.limit", "Limit");
        case 1:
          return Localizer.localize(this, "label.disabled", "Disabled");
        case 2:
          return Localizer.localize(this, "label.fixed", "Fixed");
      }

      // Any other column index gets no name.
      return null;
    }

    /* (non-Javadoc)
     * @see com.talriro.jfc.utility.ICamTableEntry#getColumnValue(int)
     */
    public Object getColumnValue(int col) {
      switch (col) {
        case 0:
          return cle.getDescriptor();

        case 1:
          // Disabled is the inverse of the enabled flag, so an enabled limit shows FALSE.
          return cle.isEnabled() ? Boolean.FALSE : Boolean.TRUE;

        case 2:
          // Fixed shows the engineering flag directly.
          return cle.isEngineering() ? Boolean.TRUE : Boolean.FALSE;
      }

      return null;
    }

    /* (non-Javadoc)
     * @see com.talriro.jfc.utility.ICamTableEntry#setColumnValue(java.lang.Object, int)
     */
    @Override
    public void setColumnValue(Object value, int col) {
      switch (col) {
        case 1:
          // Column 1 expects a Boolean; checking the box (TRUE) stores enabled = false.
          Boolean b = (Boolean) value;
          cle.setEnabled(!b.booleanValue());
          break;

        case 2:
          // Fixed writes the engineering flag unchanged; the name column has no case, so edits to
          // it are dropped.
          cle.setEngineering(((Boolean) value).booleanValue());
          break;
      }
    }

    /* (non-Javadoc)
     * @see com.talriro.jfc.utility.DefaultCamTableEntry#isColumnValueEditable(int)
     */
    public boolean isColumnValueEditable(int col) {
      // Only the Disabled and Fixed columns accept edits.
      return col > 0;
    }
  }
}
