package com.talriro.space.navigator;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.jfc.utility.CamTableEvent;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.ICamTableListener;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;
import com.talriro.utility.Utilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumnModel;

/**
 * This class represents the Header of the LDS edit page, it contain the
 * description, and the extractor and data keys.
 */
public class LDSHeaderEditPanel extends JPanel implements MouseListener, ICamTableListener {
	private static final long		serialVersionUID	= 0L;
	private NameDescriptionEditPanel	nameDescriptionEditPanel;
	private CamTableModel<LdsKeyCamTableEntry>	exkeyTableModel;
	private CamTableViewPanel<LdsKeyCamTableEntry>	ctvpExkeys;
	private CamTableModel<LdsKeyCamTableEntry>	dakeyTableModel;
	private CamTableViewPanel<LdsKeyCamTableEntry>	ctvpDakeys;
	private JButton					btnAddExkey, btnRenameExkey;
	private JButton					btnAddDakey, btnRenameDakey;
	private boolean					bEnable						= true;
	private boolean					changeKeysAllowed			= true;
	KeyEventDispatcher				exkeyTableDispatcher;
	KeyEventDispatcher				dakeyTableDispatcher;

	/**
	 * Creates an instance of this class.
	 */
	LDSHeaderEditPanel() {
		nameDescriptionEditPanel = new NameDescriptionEditPanel();
		//Extractor keys table
		this.exkeyTableModel = new CamTableModel<LdsKeyCamTableEntry>();
		// The extractor key prototype has a fourth value, the reference flag defaulting to "Y",
		// which the data key prototype lacks.
		this.exkeyTableModel.setPrototype(new LdsKeyCamTableEntry(new DataLDSExKey(-1, "", "", "Y")));
		this.ctvpExkeys = new CamTableViewPanel<LdsKeyCamTableEntry>(this.exkeyTableModel, null, 512);
		this.ctvpExkeys.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		this.ctvpExkeys.addCamTableListener(this);
		// Data keys table
		this.dakeyTableModel = new CamTableModel<LdsKeyCamTableEntry>();
		this.dakeyTableModel.setPrototype(new LdsKeyCamTableEntry(new DataLDSDatKey(-1, "", "")));
		this.ctvpDakeys = new CamTableViewPanel<LdsKeyCamTableEntry>(this.dakeyTableModel, null, 512);
		this.ctvpDakeys.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		this.ctvpDakeys.addCamTableListener(this);

		this.nameDescriptionEditPanel.setNameLength(1, 20);
		this.nameDescriptionEditPanel.setEmailVisible(true);
		this.nameDescriptionEditPanel.setCanInherit(false);
		this.btnAddExkey = (JButton) Localizer.localizeButton(this, "bt.add_key_ex", new LocalizedMenuText("Add Key", 'A', "", "", 5));
		this.btnRenameExkey = (JButton) Localizer.localizeButton(this, "bt.edit_key_ex", new LocalizedMenuText("Edit Key", 'E', "", "", 5));
		this.btnRenameExkey.setEnabled(false);

		this.btnAddDakey = (JButton) Localizer.localizeButton(this, "bt.add_key_dat", new LocalizedMenuText("Add Key", 'K', "", "", 5));
		this.btnRenameDakey = (JButton) Localizer.localizeButton(this, "bt.edit_key_dat", new LocalizedMenuText("Edit Key", 't', "", "", 5));
		this.btnRenameDakey.setEnabled(false);

		this.setLayout(new BorderLayout());
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BorderLayout());
		topPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		topPanel.add(this.nameDescriptionEditPanel, BorderLayout.WEST);

		JPanel bottomPanel = new JPanel();
		// Two rows, one column: extractor keys above, data keys below.
		bottomPanel.setLayout(new GridLayout(2, 1, 15, 5));
		JPanel pnExtractKeys = new JPanel();
		pnExtractKeys.setLayout(new GridBagLayout());
		pnExtractKeys.setBorder(new TitledBorder(Localizer.localize(this, "label.extractor_keys", "Extractor Keys")));
		JPanel pnDataKeys = new JPanel();
		pnDataKeys.setLayout(new GridBagLayout());
		pnDataKeys.setBorder(new TitledBorder(Localizer.localize(this, "label.data_keys", "Data Keys")));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		// The table spans two grid rows so the add and edit buttons stack beside it in column 1,
		// anchored to the top.
		gbc.gridheight = 2;
		gbc.insets = new Insets(5, 5, 5, 5);
		pnExtractKeys.add(this.ctvpExkeys, gbc);
		pnDataKeys.add(this.ctvpDakeys, gbc);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.gridheight = 1;
		pnExtractKeys.add(this.btnAddExkey, gbc);
		pnDataKeys.add(this.btnAddDakey, gbc);
		gbc.gridx = 1;
		gbc.gridy = 1;
		pnExtractKeys.add(this.btnRenameExkey, gbc);
		pnDataKeys.add(this.btnRenameDakey, gbc);
		bottomPanel.add(pnExtractKeys);
		bottomPanel.add(pnDataKeys);

		this.add(topPanel, BorderLayout.NORTH);
		this.add(bottomPanel, BorderLayout.CENTER);

		this.btnAddExkey.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				exkeyAdded();
			}
		});

		this.btnAddDakey.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dakeyAdded();
			}
		});

		this.btnRenameExkey.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btRenameKey_actionPerformed(true);
			}
		});

		this.btnRenameDakey.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btRenameKey_actionPerformed(false);
			}
		});

		// double click on both tables
		this.ctvpExkeys.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.ctvpExkeys.getTableView().addMouseListener(this);
		TableColumnModel tb = this.ctvpExkeys.getTableView().getColumnModel();
		// Column 0, the id, is capped at 20 pixels and the name column fixed at 120, leaving the
		// remaining width to the description.
		tb.getColumn(0).setMaxWidth(20);
		tb.getColumn(1).setPreferredWidth(120);
		tb.getColumn(1).setMaxWidth(120);
		tb.getColumn(2).setPreferredWidth(220);

		this.ctvpDakeys.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.ctvpDakeys.getTableView().addMouseListener(this);
		tb = this.ctvpDakeys.getTableView().getColumnModel();
		tb.getColumn(0).setMaxWidth(20);
		tb.getColumn(1).setPreferredWidth(120);
		tb.getColumn(1).setMaxWidth(120);
		// The data key description gets 320 pixels, more than the extractor table's 220, which
		// also has to fit the flag column.
		tb.getColumn(2).setPreferredWidth(320);

		if (this.getExtractorKeys().size() >= 20) {
			btnAddExkey.setEnabled(false);
		}
		if (this.getDataKeys().size() >= 20) {
			btnAddDakey.setEnabled(false);
		}

		// esc on tables NO on dialogs
		exkeyTableDispatcher = Utilities.dispatchEscapeKeyEvent(this.ctvpExkeys, this);
		dakeyTableDispatcher = Utilities.dispatchEscapeKeyEvent(this.ctvpDakeys, this);

	}



	/**
	 * This interface is implemented to catch the double click event on the
	 * key tables.
	 */
	@Override
	public void mouseClicked(MouseEvent m) {
		// Double clicks are ignored while the panel is disabled or key changes are not allowed,
		// matching the state of the buttons.
		if (!this.bEnable || !this.changeKeysAllowed)
			return;
		// clickCount of 2 or more, so a triple click also opens the rename dialog.
		if (m.getClickCount() >= 2) { // double click search for row
			if (m.getComponent() == this.ctvpExkeys.getTableView())
				btRenameKey_actionPerformed(true);
			if (m.getComponent() == this.ctvpDakeys.getTableView())
				btRenameKey_actionPerformed(false);
		}
	}

	@Override
	public void mousePressed(MouseEvent m) {
		// NOT IMPLEMENTED.
	}

	@Override
	public void mouseExited(MouseEvent m) {
		// NOT IMPLEMENTED.
	}

	@Override
	public void mouseEntered(MouseEvent m) {
		// NOT IMPLEMENTED.
	}

	@Override
	public void mouseReleased(MouseEvent m) {
		// NOT IMPLEMENTED.
	}

	/**
	 * This method is used to set the name of the LDS.
	 *
	 * @param newTextName New name of the LDS.
	 */
	void setTextName(String newTextName) {
		this.nameDescriptionEditPanel.setTextName(newTextName);
		this.validate();
	}

	/**
	 * This method is used to retrieve the name of the LDS.
	 *
	 * @return Name of the LDS.
	 */
	String getTextName() {
		return this.nameDescriptionEditPanel.getTextName();
	}

	/**
	 * This method is used to set the id number of the LDS.
	 *
	 * @param newIdNumber New Id number of the LDS.
	 */
	void setIdNumber(int newIdNumber) {
		this.nameDescriptionEditPanel.setIdNumber(newIdNumber);
		this.validate();
	}

	/**
	 * This method is used to retrieve the id number of the LDS.
	 *
	 * @return The Id number of the LDS.
	 */
	int getIdNumber() {
		return this.nameDescriptionEditPanel.getIdNumber();
	}

	/**
	 * This method is used to set the description of the LDS.
	 *
	 * @param newTextDescription New description of the LDS.
	 */
	void setTextDescription(String newTextDescription) {
		this.nameDescriptionEditPanel.setDescriptionTextArea(newTextDescription);
		this.validate();
	}

	/**
	 * This method is used to retrieve the description of the LDS.
	 *
	 * @return Description of the LDS.
	 */
	String getTextDescription() {
		return this.nameDescriptionEditPanel.getDescriptionTextArea();
	}

	/**
	 * This method is used to retrieve the email associated to the LDS.
	 *
	 * @return Email of the LDS.
	 */
	String getEmail() {
		return this.nameDescriptionEditPanel.getEmail();
	}

	/**
	 * This method is used to set the email of the LDS.
	 *
	 * @param email of this object to be set.
	 */
	void setEmail(String email) {
		this.nameDescriptionEditPanel.setEmail(email);
	}

	/**
	 * This method is used to retrieve the data keys of this LDS.
	 *
	 * @return The data keys of this LDS.
	 */
	CamVector<DataLDSDatKey> getDataKeys() {
		List<LdsKeyCamTableEntry> daVect = this.dakeyTableModel.getContentCamVector();
		CamVector<DataLDSDatKey> daKeys = new CamVector<DataLDSDatKey>();
		for (int i = 0; i < daVect.size(); i++)
			daKeys.add(daVect.get(i).getDakey());
		return daKeys;
	}

	/**
	 * This method is used to set the data keys for this LDS.
	 *
	 * @param daKeys List of keys to be assigned to dakeyTableModel
	 */
	void setDataKeys(List<DataLDSDatKey> daKeys) {
		CamVector<LdsKeyCamTableEntry> daVect = new CamVector<LdsKeyCamTableEntry>();
		for (int i = 0; i < daKeys.size(); i++)
			daVect.add(new LdsKeyCamTableEntry(daKeys.get(i)));
		this.dakeyTableModel.setContentCamVector(daVect);
	}

	/**
	 * This method is used to retrieve the extractor keys of this LDS.
	 *
	 * @return The extractor keys of this LDS.
	 */
	CamVector<DataLDSExKey> getExtractorKeys() {
		List<LdsKeyCamTableEntry> exVect = this.exkeyTableModel.getContentCamVector();
		CamVector<DataLDSExKey> exKeys = new CamVector<DataLDSExKey>();
		for (int i = 0; i < exVect.size(); i++)
			exKeys.add(exVect.get(i).getExkey());
		return exKeys;
	}

	/**
	 * This method is used to set the extractor keys for this LDS.
	 *
	 * @param exKeys List of keys to be assigned to the table.
	 */
	void setExtractorKeys(List<DataLDSExKey> exKeys) {
		CamVector<LdsKeyCamTableEntry> exVect = new CamVector<LdsKeyCamTableEntry>();
		for (int i = 0; i < exKeys.size(); i++)
			exVect.add(new LdsKeyCamTableEntry(exKeys.get(i)));
		this.exkeyTableModel.setContentCamVector(exVect);
	}

	private SpcChartSetup chartSetup = null;

	void setChartSetup(SpcChartSetup aChartSetup) {
		this.chartSetup = aChartSetup;
	}

	/**
	 * This method is used to create a new extractor key.
	 */
	void exkeyAdded() {
		List<DataLDSExKey> camEx = this.getExtractorKeys();
		// Twenty extractor keys is the limit. At the limit the add dialog is not opened, the user
		// is told why, and the add button is turned off so it cannot be pressed again.
		if (camEx.size() == 20) {
			JOptionPane.showMessageDialog(this, Localizer.localize(this, "msg.more_than_20_ex_key_not_allowed", "More than 20 extractor keys are not allowed"), Localizer.localize(this, "label.add_new_key", "Add new key"), JOptionPane.INFORMATION_MESSAGE);
			this.ctvpExkeys.grabFocus();
			this.btnAddExkey.setEnabled(false);
			return;
		}

		LDSEditKeys dEKeys = new LDSEditKeys(Navigator.getNavigator(), Localizer.localize(this, "label.add_key", "Add Key"), true);
		// The proposed id is the key count plus one; with 3 keys the dialog opens showing 4. The
		// user may change it, and the value stored is whatever the dialog holds on OK.
		dEKeys.nameDescriptionEditPanel.setIdNumber(camEx.size() + 1);
		com.talriro.jfc.utility.SomeUtilities.centerDialog(dEKeys);
		dEKeys.setVisible(true);
		// The result is read right after setVisible, so the dialog is expected to block until it
		// is closed; cancel leaves the table unchanged.
		if (!dEKeys.isOkPressed)
			return;
		// The reference check box is stored as "Y" or "N", the same form as the prototype's
		// default "Y" and column 3 of the table.
		DataLDSExKey tmpValue = new DataLDSExKey(dEKeys.nameDescriptionEditPanel.getIdNumber(), dEKeys.nameDescriptionEditPanel.getTextName(), dEKeys.nameDescriptionEditPanel.getDescriptionTextArea(), dEKeys.bcReference.isSelected() ? "Y" : "N");
		camEx.add(tmpValue);
		// Adding the 20th key turns the add button off at once, so the limit message is not needed
		// to stop the next attempt.
		if (camEx.size() == 20) {
			this.btnAddExkey.setEnabled(false);
		}
		// The whole table content is replaced with the extended list rather than one row being
		// appended, so rows stay in list order.
		this.setExtractorKeys(camEx);
		this.ctvpExkeys.validate();
		this.ctvpExkeys.repaint();
		// The chart setup receives the complete name list in table order, so its names match the
		// keys by position and not only by the new entry.
		if (this.chartSetup != null) {
			String[] exkeyNames = new String[camEx.size()];
			for (int i = 0; i < camEx.size(); i++)
				exkeyNames[i] = camEx.get(i).getName();
			this.chartSetup.setExkeyNames(exkeyNames);
		}
	}

	/**
	 * This method is used to create a new data key.
	 */
	void dakeyAdded() {
		List<DataLDSDatKey> camDa = this.getDataKeys();
		if (camDa.size() == 20) {
			JOptionPane.showMessageDialog(this, Localizer.localize(this, "msg.more_than_20_data_key_not_allowed", "More than 20 data keys are not allowed"), Localizer.localize(this, "label.add_new_key", "Add new key"), JOptionPane.INFORMATION_MESSAGE);
			this.ctvpDakeys.grabFocus();
			this.btnAddDakey.setEnabled(false);
			return;
		}
		LDSEditKeys dEKeys = new LDSEditKeys(Navigator.getNavigator(), Localizer.localize(this, "label.add_key", "Add Key"), false);
		dEKeys.nameDescriptionEditPanel.setIdNumber(camDa.size() + 1);
		com.talriro.jfc.utility.SomeUtilities.centerDialog(dEKeys);
		dEKeys.setVisible(true);
		if (!dEKeys.isOkPressed)
			return;
		DataLDSDatKey tmpValue = new DataLDSDatKey(dEKeys.nameDescriptionEditPanel.getIdNumber(), dEKeys.nameDescriptionEditPanel.getTextName(), dEKeys.nameDescriptionEditPanel.getDescriptionTextArea());
		camDa.add(tmpValue);
		if (camDa.size() == 20) {
			this.btnAddDakey.setEnabled(false);
		}
		this.setDataKeys(camDa);
		this.ctvpDakeys.validate();
		this.ctvpDakeys.repaint();
		if (this.chartSetup != null) {
			String[] dakeyNames = new String[camDa.size()];
			for (int i = 0; i < camDa.size(); i++)
				dakeyNames[i] = (camDa.get(i)).getName();
			this.chartSetup.setDakeyNames(dakeyNames);
		}
	}

	/**
	 * This method is used to rename a existing key.
	 *
	 * @param bExtractor If true, then this method is used to rename a existing
	 * extractor key
	 */
	void btRenameKey_actionPerformed(boolean bExtractor) {
		LDSEditKeys dEKeys = new LDSEditKeys(Navigator.getNavigator(), Localizer.localize(this, "label.edit_key", "Edit Key"), bExtractor);
		int selRow = -1;

		if (!bExtractor) {
			// Data keys take a separate path that creates its own dialog.
			this.renameDakey();
			return;
		}

		// selRow is kept through the dialog and used for the write-back below; the selection model
		// is single-selection, so this is the only row edited.
		if ((selRow = this.ctvpExkeys.getTableView().getSelectedRow()) > -1) {
			dEKeys.nameDescriptionEditPanel.setDescriptionTextArea(this.exkeyTableModel.getValueAt(selRow, 2).toString());
			dEKeys.nameDescriptionEditPanel.setTextName(this.exkeyTableModel.getValueAt(selRow, 1).toString());
			// Column 0 holds the key id as an Integer, column 1 the name, column 2 the description
			// and, for extractor keys only, column 3 the reference flag.
			dEKeys.nameDescriptionEditPanel.setIdNumber(((Integer) this.exkeyTableModel.getValueAt(selRow, 0)).intValue());
			// Only an exact "Y" ticks the box; any other value opens the dialog unticked.
			if (this.exkeyTableModel.getValueAt(selRow, 3).toString().compareTo("Y") == 0)
				dEKeys.bcReference.setSelected(true);
			else
				dEKeys.bcReference.setSelected(false);
		} else {
			// Without a selected row, nothing opens and the rename button is turned off until the
			// selection listener turns it back on.
			this.btnRenameExkey.setEnabled(false);
			return;
		}

		dEKeys.pack();
		com.talriro.jfc.utility.SomeUtilities.centerDialog(dEKeys);
		dEKeys.setVisible(true);
		if (!dEKeys.isOkPressed)
			return;
		// Only description, name and, for extractor keys, the reference flag are written back; the
		// id in column 0 keeps its old value.
		this.exkeyTableModel.setValueAt(dEKeys.nameDescriptionEditPanel.getDescriptionTextArea(), selRow, 2);
		this.exkeyTableModel.setValueAt(dEKeys.nameDescriptionEditPanel.getTextName(), selRow, 1);
		if (dEKeys.bcReference.isSelected())
			this.exkeyTableModel.setValueAt("Y", selRow, 3);
		else
			this.exkeyTableModel.setValueAt("N", selRow, 3);

		this.ctvpExkeys.validate();
		this.ctvpExkeys.repaint();
		// Renaming changes names the chart setup already holds, so the full list is sent again.
		if (this.chartSetup != null) {
			List<DataLDSExKey> cam = this.getExtractorKeys();
			String[] exkeyNames = new String[cam.size()];
			for (int i = 0; i < cam.size(); i++)
				exkeyNames[i] = cam.get(i).getName();
			this.chartSetup.setExkeyNames(exkeyNames);
		}
	}

	/**
	 * This is the data key version of the rename. Data keys have no reference flag, so only
	 * columns 0 to 2 are read and only 1 and 2 are written.
	 */
	private void renameDakey() {
		LDSEditKeys dEKeys = new LDSEditKeys(Navigator.getNavigator(), Localizer.localize(this, "label.edit_key", "Edit Key"), false);
		int selRow = this.ctvpDakeys.getTableView().getSelectedRow();
		if (selRow >= 0) {
			dEKeys.nameDescriptionEditPanel.setDescriptionTextArea(this.dakeyTableModel.getValueAt(selRow, 2).toString());
			dEKeys.nameDescriptionEditPanel.setTextName(this.dakeyTableModel.getValueAt(selRow, 1).toString());
			dEKeys.nameDescriptionEditPanel.setIdNumber(((Integer) this.dakeyTableModel.getValueAt(selRow, 0)).intValue());
		} else {
			this.btnRenameDakey.setEnabled(false);
			return;
		}
		dEKeys.pack();
		com.talriro.jfc.utility.SomeUtilities.centerDialog(dEKeys);
		dEKeys.setVisible(true);
		if (!dEKeys.isOkPressed)
			return;
		this.dakeyTableModel.setValueAt(dEKeys.nameDescriptionEditPanel.getDescriptionTextArea(), selRow, 2);
		this.dakeyTableModel.setValueAt(dEKeys.nameDescriptionEditPanel.getTextName(), selRow, 1);
		this.ctvpDakeys.validate();
		this.ctvpDakeys.repaint();

		if (this.chartSetup != null) {
			List<DataLDSDatKey> cam = this.getDataKeys();
			String[] dakeyNames = new String[cam.size()];
			for (int i = 0; i < cam.size(); i++)
				dakeyNames[i] = cam.get(i).getName();
			this.chartSetup.setDakeyNames(dakeyNames);
		}
	}

	/**
	 * Fit for this class. It set the enabled/disabled state for all buttons and
	 * fields in the edit keys panel.
	 */
	@Override
	public void setEnabled(boolean newEnabled) {
		// bEnable is kept so the double-click handler and the selection listener apply the same
		// state later.
		this.bEnable = newEnabled;
		this.btnAddExkey.setEnabled(newEnabled && this.changeKeysAllowed);
		this.btnAddDakey.setEnabled(newEnabled && this.changeKeysAllowed);
		this.btnRenameExkey.setEnabled(newEnabled && this.changeKeysAllowed);
		this.btnRenameDakey.setEnabled(newEnabled && this.changeKeysAllowed);
		this.nameDescriptionEditPanel.setAllFieldsEnable(newEnabled);
	}

	/**
	 * In addition to the generalized setEnabled(...) it allows/disallows the
	 * addition and changing of keys.
	 */
	void setChangeKeysAllowed(boolean changeAllowed) {
		this.changeKeysAllowed = changeAllowed;
		// Add buttons need both the general enabled state and the change permission. Rename
		// buttons are left to the selection listener, which checks both as well.
		this.btnAddExkey.setEnabled(this.bEnable && changeAllowed);
		this.btnAddDakey.setEnabled(this.bEnable && changeAllowed);
	}

	/**
	 * This method is used to enabled/disabled the edit name field.
	 *
	 * @param newEnabled true enables the edit field false disables it.
	 */
	void setNameFieldEnabled(boolean newEnabled) {
		this.nameDescriptionEditPanel.setNameFieldEnabled(newEnabled);
		repaint();
	}

	/**
	 * This method is used to make this instance to be garbage collected
	 */
	void dispose() {
		// Children are removed first so no table or button is still shown while its fields are
		// cleared below.
		this.removeAll();
		// esc on tables NO on dialogs
		KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// The escape dispatchers belong to the process-wide focus manager; one left there keeps
		// references to these tables after the panel is gone.
		kfm.removeKeyEventDispatcher(exkeyTableDispatcher);
		exkeyTableDispatcher = null;
		kfm.removeKeyEventDispatcher(dakeyTableDispatcher);
		dakeyTableDispatcher = null;
		this.chartSetup = null;
		this.ctvpDakeys.dispose();
		com.talriro.jfc.utility.SomeUtilities.removeCompListeners(this.ctvpDakeys);
		this.ctvpDakeys = null;
		this.dakeyTableModel = null;
		this.ctvpExkeys.dispose();
		com.talriro.jfc.utility.SomeUtilities.removeCompListeners(this.ctvpExkeys);
		this.ctvpExkeys = null;
		this.exkeyTableModel = null;
		this.btnAddDakey = null;
		this.btnAddExkey = null;
		this.btnRenameDakey = null;
		this.btnRenameExkey = null;
		this.nameDescriptionEditPanel.dispose();
		this.nameDescriptionEditPanel = null;
	}

	@Override
	public void actionPerformed(CamTableEvent event) {
		if (event.getSource() == this.ctvpDakeys) {
			List<LdsKeyCamTableEntry> v = this.ctvpDakeys.getSelectedItemsCamVector();
			// Renaming is possible only with a selected row while the panel is enabled and key
			// changes are allowed.
			this.btnRenameDakey.setEnabled(this.bEnable && this.changeKeysAllowed && (v.size() > 0));
		}
		if (event.getSource() == this.ctvpExkeys) {
			List<LdsKeyCamTableEntry> v = this.ctvpExkeys.getSelectedItemsCamVector();
			this.btnRenameExkey.setEnabled(this.bEnable && this.changeKeysAllowed && (v.size() > 0));
		}
	}
}
