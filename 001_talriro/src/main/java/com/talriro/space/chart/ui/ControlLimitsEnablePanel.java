/*
 * Builds a panel, hosted in a CamDialog, that lists each LimitConstant as a table row with an
 * editable Disabled flag and Fixed flag, and turns the user's edits into a LimitTable. The
 * constructor copies the given LimitTable and seeds every row from that copy. The bulk buttons and
 * Restore rewrite the rows through the table model, and OK or Cancel hide the parent dialog. Once
 * the dialog is hidden, getLimitEnableSettings writes the row values back into the copy and
 * returns it, but only if OK was the last button pressed.
 */
package com.talriro.space.chart.ui;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.jfc.utility.CamDialog;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.space.common.LimitConstant;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.LimitTable;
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

public final class ControlLimitsEnablePanel extends JPanel
	implements ActionListener
{
	private static final long serialVersionUID = 0L;

	/**
	 * Owner dialog; OK and Cancel only hide it, they do not dispose it.
	 */
	private CamDialog parentDialog;
	private CamTableViewPanel<CLEnableEntry> ctvp;
	private JButton btSelAllDisabled, btSelNoneDisabled;
	private JButton btSelAllFixed, btSelNoneFixed;
	private JButton btRestore, btOk, btCancel;
	private boolean okPressed = false;
	/**
	 * The panel writes only into this clone, never into the table passed to the constructor; it is
	 * both the source for Restore and the object returned on OK.
	 */
	private LimitTable resultLimitTable;

	public ControlLimitsEnablePanel(CamDialog parent, LimitTable limitTable, SpcChartSetup setup)
	{
		btSelAllDisabled = (JButton)Localizer.localizeButton(ControlLimitsEnablePanel.class, "bt.select_all_disabled", new LocalizedMenuText("Select All Disabled", '\0', "", "", null, 5));
		btSelNoneDisabled = (JButton)Localizer.localizeButton(ControlLimitsEnablePanel.class, "bt.clear_all_disabled", new LocalizedMenuText("Clear All Disabled", '\0', "", "", null, 5));
		btSelAllFixed = (JButton)Localizer.localizeButton(ControlLimitsEnablePanel.class, "bt.select_all_fixed", new LocalizedMenuText("Select All Fixed", '\0', "", "", null, 5));
		btSelNoneFixed = (JButton)Localizer.localizeButton(ControlLimitsEnablePanel.class, "bt.clear_all_fixed", new LocalizedMenuText("Clear All Fixed", '\0', "", "", null, 5));
		btRestore = (JButton)Localizer.localizeButton(ControlLimitsEnablePanel.class, "bt.restore", new LocalizedMenuText("Restore", '\0', "", "", null, 5));
		btOk = CommonLocalizedComponents.getOkBt();
		btCancel = CommonLocalizedComponents.getCancelBt();

		// Check and store parent dialog
		if (parent == null) {
			throw new IllegalArgumentException("parent dialog = null");
		}
		parentDialog = parent;
		parentDialog.setOkButton(btOk);
		parentDialog.setCancelButton(btCancel);

		if (limitTable == null) {
			throw new IllegalArgumentException("limit table = null");
		}
		// The copy keeps the starting values that Restore reads until getLimitEnableSettings
		// writes the edits into it.
		resultLimitTable = limitTable.clone();

		// Create new table model
		CamVector<CLEnableEntry> limits = new CamVector<CLEnableEntry>();
		LimitConstant[] limitConstants = LimitConstant.values();
		for(int i = 0; i < limitConstants.length; i++)
		{
			// Adds one row per LimitConstant in declaration order, pairing the constant's enable
			// position with its engineering position and taking both current flags from the clone;
			// Restore relies on row i matching LimitConstant.values()[i].
			limits.add(new CLEnableEntry(new LimitTable.ControlLimitEnable(limitConstants[i].getName(setup), limitConstants[i].getEnablePos(), resultLimitTable.isLimitEnableAt(limitConstants[i].getEnablePos()), limitConstants[i].getEngPos(), resultLimitTable.isEngLimitAt(limitConstants[i].getEngPos()))));
		}
		CamTableModel<CLEnableEntry> ctm = new CamTableModel<CLEnableEntry>(limits);
		// The first row serves as the column prototype, so LimitConstant must define at least one
		// value or get(0) fails.
		ctm.setPrototype(limits.get(0));
		ctvp = new CamTableViewPanel<CLEnableEntry>(ctm, null, 512);
		ctvp.setGlobalEditingEnable(true);
		ctvp.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		Dimension dim = new Dimension(300, 550);
		ctvp.setPreferredSize(dim);

		// Create button panel
		JPanel pnButtons = new JPanel();
		pnButtons.add(btSelAllDisabled);
		pnButtons.add(btSelNoneDisabled);
		pnButtons.add(btSelAllFixed);
		pnButtons.add(btSelNoneFixed);
		pnButtons.add(btRestore);
		add(pnButtons);
		btSelAllDisabled.addActionListener(this);
		btSelNoneDisabled.addActionListener(this);
		btSelAllFixed.addActionListener(this);
		btSelNoneFixed.addActionListener(this);
		btRestore.addActionListener(this);

		JPanel pnOkCancel = new JPanel();
		pnOkCancel.add(btOk);
		pnOkCancel.add(btCancel);

		// Set layout
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// Add components
		add(ctvp);
		add(pnButtons);
		add(pnOkCancel);

		// Register this panel as actionlistener
		btOk.addActionListener(this);
		btCancel.addActionListener(this);
	}

	public LimitTable getLimitEnableSettings()
	{
		// Null tells the caller that the dialog closed without OK as the last action; nothing is
		// written back in that case.
		if (!okPressed) {
			return null;
		}

		// Extract selected control limits
		@SuppressWarnings("unchecked")
		final CamTableModel<CLEnableEntry> ctm = (CamTableModel<CLEnableEntry>)ctvp.getTableView().getModel();
		final CamVector<CLEnableEntry> entries = ctm.getContentCamVector();
		// Each row writes its enable bit and engineering bit back by position, so the returned
		// table reflects every check box, including rows the user never touched.
		for (CLEnableEntry clEntry : entries) {
			final LimitTable.ControlLimitEnable cle = clEntry.getControlLimitEnable();
			resultLimitTable.setLimitEnableAt(cle.getPos(), cle.isEnabled());
			resultLimitTable.setEngLimitAt(cle.getEngPos(), cle.isEngineering());
		}

		return resultLimitTable;
	}

	public void actionPerformed(ActionEvent e) 
	{ 
		final Object evSource = e.getSource();
		// Any button, including the bulk and Restore buttons, resets this flag, so it stays true
		// only when OK was the last press.
		this.okPressed = ((evSource == btOk) ? true : false);

		if ((evSource == btOk) || (evSource == btCancel)) {
			parentDialog.setVisible(false);
			return;
		}

		@SuppressWarnings("unchecked")
		final CamTableModel<CLEnableEntry> ctm = (CamTableModel<CLEnableEntry>)ctvp.getTableView().getModel();
		final int size = ctm.getRowCount();

		// Column 1 is shown as Disabled, the inverse of enabled, so writing TRUE there disables
		// every limit; column 2 is the Fixed (engineering) flag; each write goes through
		// CLEnableEntry.setColumnValue.
		if (evSource == btSelAllDisabled) {
			for (int i = 0; i < size; i++) {
				ctm.setValueAt(Boolean.TRUE, i, 1);
			}
		} else if (evSource == btSelNoneDisabled) {
			for (int i = 0; i < size; i++) {
				ctm.setValueAt(Boolean.FALSE, i, 1);
			}
		} else if (evSource == btSelAllFixed) {
			for (int i = 0; i < size; i++) {
				ctm.setValueAt(Boolean.TRUE, i, 2);
			}
		} else if (evSource == btSelNoneFixed) {
			for (int i = 0; i < size; i++) {
				ctm.setValueAt(Boolean.FALSE, i, 2);
			}
		} else if (evSource == btRestore) {
			final LimitConstant[] limitConstants = LimitConstant.values();
			for (int i = 0; i < size; i++) {
				// Stops if the model holds more rows than there are constants.
				if (i == limitConstants.length) {
					break;
				}
				final CLEnableEntry entry = ctm.childAt(i);
				final LimitTable.ControlLimitEnable cle = entry.getControlLimitEnable();
				// A row is reset only when both of its positions still match the constant at the
				// same index, e.g. row 3 is restored only if it holds constant 3's enable and
				// engineering positions; any other row keeps its edits.
				if ((cle.getPos() == limitConstants[i].getEnablePos()) && (cle.getEngPos() == limitConstants[i].getEngPos())) {
					// Values come from the clone, which holds the constructor's values unless
					// getLimitEnableSettings has already written edits into it.
					cle.setEnabled(resultLimitTable.isLimitEnableAt(limitConstants[i].getEnablePos()));
					cle.setEngineering(resultLimitTable.isEngLimitAt(limitConstants[i].getEngPos()));
				}
			}
		}
		// Restore changes the entries directly rather than through setValueAt, so one change
		// notice refreshes the whole view for every branch.
		ctm.fireContentCamVectorChanged();
	}

	/**
	 * Detaches the panel from the bulk buttons and disposes the table view; ctvp is null
	 * afterwards, so neither getLimitEnableSettings nor actionPerformed may run after this.
	 */
	public void dispose()
	{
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
	 * Table row that wraps one LimitTable.ControlLimitEnable; edits change the wrapped object in
	 * place, and getLimitEnableSettings reads it from there.
	 */
	private static class CLEnableEntry extends DefaultCamTableEntry
	{
		private LimitTable.ControlLimitEnable cle = null;

		CLEnableEntry(LimitTable.ControlLimitEnable controlLimitEnable)
		{
			if (controlLimitEnable == null) {
				throw new IllegalArgumentException("argument is null");
			}
			cle = controlLimitEnable;
		}

		public LimitTable.ControlLimitEnable getControlLimitEnable() { return cle; }

		public int getColumnCount() { return 3; }

		public int getDefaultColumnWidth(int col)
		{
			switch(col)
			{
			case 0:
				return 200;
			case 1:
				return 50;
			case 2:
				return 50;
			default:
				return 0;
			}
		}

		public String getColumnName(int col)
		{
			switch(col)
			{
			case 0:
				return Localizer.localize(this, "label.limit", "Limit");
			case 1:
				return Localizer.localize(this, "label.disabled", "Disabled");
			case 2:
				return Localizer.localize(this, "label.fixed", "Fixed");
			default:
				return null;
			}
		}

		public Object getColumnValue(int col)
		{
			switch(col)
			{
			case 0:
				return cle.getDescriptor();
			case 1:
				return new Boolean(!cle.isEnabled()); // Disabled value set to opposite value of enabled
			case 2:
				return new Boolean(cle.isEngineering());
			default:
				return null;
			}
		}

		public void setColumnValue(Object value, int col)
		{
			switch(col)
			{
			case 1:
				cle.setEnabled(!((Boolean)value).booleanValue()); // Enabled set to opposite value of disabled
				break;
			case 2:
				cle.setEngineering(((Boolean)value).booleanValue());
				break;
			default:
				break;
			}
		}

		public boolean isColumnValueEditable(int col)
		{
			// Column 0, the limit name, is read-only, and setColumnValue ignores it as well.
			return col > 0;
		}
	}
}
