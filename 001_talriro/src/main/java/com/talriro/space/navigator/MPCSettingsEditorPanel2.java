/*
 * Edits the trigger conditions, same-folder flag, default matching definition and initial show
 * mode of one MPC definition. setMPCDefinition must run first. It stores the definition in mpcDef,
 * fills the two trigger tables (left holds the conditions already in use, right holds the keys the
 * parent LDS still offers) and loads both combo boxes. The two Inherit checkboxes go through
 * actionPerformed, which disables their combo and remembers its index. applyMPCDefinition copies
 * the widget state back into the same mpcDef object and returns it, and dispose detaches the
 * listeners.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.DefaultVectorTableEntry;
import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.space.core.ChartDisplayMode;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.space.data.DataMPCDef;
import com.talriro.space.data.DataMatchingDefinition;
import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

final class MPCSettingsEditorPanel2 extends JPanel implements ActionListener
{
	
	private static final long			serialVersionUID	= 0L;
	
	/**
	 * Spacing in pixels used for the empty borders and for the gaps between the rows and controls
	 * of this panel.
	 */
	static final int					DIST				= 5;
	
	/**
	 * Null until setMPCDefinition runs, so the Inherit handlers and applyMPCDefinition must not be
	 * reached before then.
	 */
	private transient DataMPCDef		mpcDef;
	
	// GTC components
	private JPanel						pnGTC;
	
	private TableAddMovePanel<GTCCamTableEntry>	tampTrigger;
	private JCheckBox					cbkSameFolder;
	
	// Match components
	private JPanel						pnMatch;
	private JLabel						lbMatch;
	private JComboBox					cbMatch;
	private JCheckBox					chkInheritMatch;
	private JLabel						lbShow;
	private JComboBox					cbShow;
	private JCheckBox					chkInheritShow;
	
	/**
	 * Matching definitions of the parent LDS, in the same order as the cbMatch model, so a list
	 * index equals a combo index; stays null when the LDS returns none.
	 */
	private List<DataMatchingDefinition>	matchDefs;
	
	/**
	 * Combo indexes saved when an Inherit box is checked, so that unchecking it restores the
	 * earlier choice; each is 0 if its box was never checked.
	 */
	private int							tmpIdxMatchDef;
	private int							tmpIdxShowMode;


	MPCSettingsEditorPanel2()
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BorderFactory.createEmptyBorder(DIST, DIST, DIST, DIST));
		loadGTCPanel();
		loadMatchPanel();
		add(pnGTC);
		add(Box.createRigidArea(new Dimension(0, 10)));
		add(pnMatch);
	}
	
	private void loadGTCPanel()
	{
		pnGTC = new JPanel();
		Border insideBorder = BorderFactory.createEmptyBorder(DIST, DIST, DIST, DIST);
		Border outsideBorder = BorderFactory.createTitledBorder(Localizer.localize(this, "label.group_and_trigger_condition", "Group and Trigger Condition"));
		Border compoundBorder = BorderFactory.createCompoundBorder(outsideBorder, insideBorder);
		pnGTC.setBorder(compoundBorder);
		
		// Create the trigger condition table
		GTCCamTableEntry leftPrototype = new GTCCamTableEntry((short) 0, "xxx", "yyy", "zzz");
		GTCCamTableEntry rightPrototype = new GTCCamTableEntry((short) 0, "xxx");

		tampTrigger = new TableAddMovePanel<>(4,
				rightPrototype, leftPrototype);
		tampTrigger.setLeftTablePreferredSize(new Dimension(250, 150));
		tampTrigger.setRightTablePreferredSize(new Dimension(100, 150));
		tampTrigger.setLeftGlobalEditingEnable(true);
		tampTrigger.removeTitle();
		
		cbkSameFolder = (JCheckBox) Localizer.localizeButton(this,
			"cb.same_folder", new LocalizedMenuText("Same folder as MPC definition", '\0', "", "", 7));
		
		// Lay them out
		pnGTC.setLayout(new BoxLayout(pnGTC, BoxLayout.Y_AXIS));
		tampTrigger.setAlignmentX(Component.LEFT_ALIGNMENT);
		cbkSameFolder.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnGTC.add(tampTrigger);
		pnGTC.add(cbkSameFolder);
	}

	private void loadMatchPanel()
	{
		lbMatch = new JLabel(Localizer.localize(this, "label.defult_matching_mode", "Default Matching Mode "));
		lbShow = new JLabel(Localizer.localize(this, "label.show_initial_in", "Show initially in "));
		cbMatch = new JComboBox();
		cbShow = new JComboBox();
		chkInheritMatch = (JCheckBox) Localizer.localizeButton(this,
			"cb.inherit_match", new LocalizedMenuText("Inherit", '\0', "", "", 7));
		chkInheritShow = (JCheckBox) Localizer.localizeButton(this,
			"cb.inherit_show", new LocalizedMenuText("Inherit", '\0', "", "", 7));
		
		// i want set the same width of lb components
		double w1 = lbMatch.getPreferredSize().getWidth();
		double w2 = lbShow.getPreferredSize().getWidth();
		double maxw = Math.max(w1, w2);
		Dimension dimLb = new Dimension((int) maxw, 20); 
		lbMatch.setPreferredSize(dimLb);
		lbShow.setPreferredSize(dimLb);
		Dimension dimCb = new Dimension(150, 20);
		cbMatch.setPreferredSize(dimCb);
		cbMatch.setMinimumSize(dimCb);
		// The large maximum width lets BoxLayout stretch the combo along the row while its height
		// stays at 20.
		cbMatch.setMaximumSize(new Dimension(32767, 20));
		cbShow.setPreferredSize(dimCb);
		cbShow.setMinimumSize(dimCb);
		cbShow.setMaximumSize(new Dimension(32767, 20));
		
		JPanel pnDefault = new JPanel();
		pnDefault.setLayout(new BoxLayout(pnDefault, BoxLayout.X_AXIS));
		pnDefault.add(lbMatch);
		pnDefault.add(Box.createRigidArea(new Dimension(DIST, 0)));
		pnDefault.add(cbMatch);
		pnDefault.add(Box.createRigidArea(new Dimension(DIST, 0)));
		pnDefault.add(chkInheritMatch);
		pnDefault.add(Box.createRigidArea(new Dimension(100, 0)));
		
		
		JPanel pnShow = new JPanel();
		pnShow.setLayout(new BoxLayout(pnShow, BoxLayout.X_AXIS));
		pnShow.add(lbShow);
		pnShow.add(Box.createRigidArea(new Dimension(DIST, 0)));
		pnShow.add(cbShow);
		pnShow.add(Box.createRigidArea(new Dimension(DIST, 0)));
		pnShow.add(chkInheritShow);
		pnShow.add(Box.createRigidArea(new Dimension(100, 0)));
		
		
		pnMatch = new JPanel();
		pnMatch.setLayout(new BoxLayout(pnMatch, BoxLayout.Y_AXIS));
		pnDefault.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnShow.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnMatch.add(pnDefault);
		pnMatch.add(Box.createRigidArea(new Dimension(0, DIST)));
		pnMatch.add(pnShow);

		// Enable the event happening
		chkInheritMatch.addActionListener(this);
		chkInheritShow.addActionListener(this);
	}


	public void actionPerformed(ActionEvent e)
	{
		// The two source checks are independent; a source that is neither checkbox does nothing.
		if (e == null) { return; }
		if (e.getSource() == chkInheritMatch)
		{
			chkInheritMatchActionListener();
		}
		if (e.getSource() == chkInheritShow)
		{
			chkInheritShowActionListener();
		}
	}
	
	private void chkInheritMatchActionListener()
	{
		// Checking Inherit writes -1 as the default matching id at once, saves the current combo
		// index, and then shows the entry whose id matches; getDataMatchingDef falls back to index
		// 0 when no definition has that id. Unchecking restores the saved index.
		cbMatch.setEnabled(!chkInheritMatch.isSelected());
		if (chkInheritMatch.isSelected())
		{
			mpcDef.setDefaultMatchingDefinitionId(-1);
			tmpIdxMatchDef = cbMatch.getSelectedIndex();
			int idxMatchDef = getDataMatchingDef(mpcDef.getDefaultMatchingDefinitionId());
			cbMatch.setSelectedIndex(idxMatchDef);
		}
		else
		{
			cbMatch.setSelectedIndex(tmpIdxMatchDef);
		}
	}
	
	private void chkInheritShowActionListener()
	{
		// Same pattern for the show mode: the flag becomes INHERITED at once, and the combo shows
		// index 0 only if the definition then reports NORMAL, otherwise index 1.
		cbShow.setEnabled(!chkInheritShow.isSelected());
		if (chkInheritShow.isSelected())
		{
			mpcDef.setMatchModeFlag(ChartDisplayMode.INHERITED);
			tmpIdxShowMode = cbShow.getSelectedIndex();
			cbShow.setSelectedIndex(mpcDef.getMatchModeFlag() == ChartDisplayMode.NORMAL ? 0 : 1);
		}
		else
		{
			cbShow.setSelectedIndex(tmpIdxShowMode);
		}
	}
	
	void setMPCDefinition(DataMPCDef anMpcDef)
	{
		mpcDef = anMpcDef;
		DataLDS lds = mpcDef.getParentLds();
		
		// Load the trigger foreign keys
		// Left is the result of the mpc def trigger exkeys
		CamVector<GTCCamTableEntry> gtcLeftEntries = new CamVector<>();
		// Row i takes the i-th element of the parallel id, name, value and filter arrays, so each
		// array must hold at least getNoTriggerExkeys() elements.
		for (int i = 0; i < mpcDef.getNoTriggerExkeys(); i++)
		{
			gtcLeftEntries.add(new GTCCamTableEntry(
			        	mpcDef.getTriggerExkeyIds()[i],
			        	mpcDef.getTriggerExkeyNames()[i],
			        	mpcDef.getTriggerExkeyValues()[i],
			        	mpcDef.getTriggerExkeyFilterFlags()[i]));
		}
		tampTrigger.setLeftDataVector(gtcLeftEntries);
		
		// Right lists the available non-reference keys not yet used as trigger
		List<DataLDSDatKey> usedTriggerKeys = getTriggerUsedKeys(mpcDef.getTriggerExkeyIds());
		List<DataLDSExKey> availableTriggerKeys = lds.getAvailableNotReferenceExKeys(usedTriggerKeys);
		DataLDSExKey availCurKey = null;
		CamVector<GTCCamTableEntry> gtcRightEntries = new CamVector<>(availableTriggerKeys
		        .size());
		for (int i = 0; i < availableTriggerKeys.size(); i++)
		{
			availCurKey = availableTriggerKeys.get(i);
			gtcRightEntries.add(new GTCCamTableEntry(availCurKey.getId(), availCurKey.getName()));
		}
		tampTrigger.setRightDataVector(gtcRightEntries);
		
		// same folder
		cbkSameFolder.setSelected(mpcDef.isSameFolder());
		
		// load the default matching def
		matchDefs = lds.getMatchDefList();
		// The item list is cleared even when the LDS has no matching definitions; in that case the
		// combo stays empty and matchDefs stays null.
		cbMatch.removeAllItems();
		if (matchDefs != null)
		{
			cbMatch.setModel(new DefaultComboBoxModel(matchDefs.toArray()));
		}
		cbMatch.setSelectedItem(lds.getMatchingDefinition(mpcDef.getDefaultMatchingDefinitionId()));
		chkInheritMatch.setSelected(mpcDef.isDefaultMachingDefinitionInherit());
		cbMatch.setEnabled(!chkInheritMatch.isSelected());
		
		// load the view mode
		cbShow.removeAllItems();
		cbShow.addItem(Localizer.localize(this, "label.normal_mode", "normal mode"));
		cbShow.addItem(Localizer.localize(this, "label.matching_mode", "matching mode"));
		// Index 0 stands for NORMAL; any other flag, INHERITED included, shows index 1.
		cbShow.setSelectedIndex(mpcDef.getMatchModeFlag() == ChartDisplayMode.NORMAL ? 0 : 1);
		chkInheritShow.setSelected(mpcDef.isMatchModeFlagInherit());
		cbShow.setEnabled(!chkInheritShow.isSelected());
	}

	
	DataMPCDef applyMPCDefinition()
	{
		// The left table's rows, in their current order, become the new parallel trigger arrays.
		List<GTCCamTableEntry> gtcLeftEntries = tampTrigger.getLeftDataVector();
		// Apply the trigger foreign keys
		GTCCamTableEntry gtcCurEntry = null;
		short[] triggerExkeyIds = new short[gtcLeftEntries.size()];
		String[] triggerExkeyNames = new String[gtcLeftEntries.size()];
		String[] triggerExkeyValues = new String[gtcLeftEntries.size()];
		String[] triggerFilterValues = new String[gtcLeftEntries.size()];
		DefaultVectorTableEntry<String> dvte = null;
		// Apply the left entries
		for (int i = 0; i < gtcLeftEntries.size(); i++)
		{
			gtcCurEntry = gtcLeftEntries.get(i);
			triggerExkeyNames[i] = (String) gtcCurEntry.getColumnValue(0);
			triggerExkeyValues[i] = (String) gtcCurEntry.getColumnValue(1);
			dvte = (DefaultVectorTableEntry) gtcCurEntry.getColumnValue(2);
			// The filter comes from the selected index of the row's choice entry: 0 gives
			// FILTER_YES, 1 gives FILTER_NO, and anything else gives an empty string.
			triggerFilterValues[i] = getTriggerValue(dvte.getSelectedIndex());
			// Column 3 carries the key id, which the table does not display.
			triggerExkeyIds[i] = (Short) gtcCurEntry.getColumnValue(3);
		}

		mpcDef.setNoTriggerExkeys((short) gtcLeftEntries.size());
		mpcDef.setTriggerExkeyIds(triggerExkeyIds);
		mpcDef.setTriggerExkeyValues(triggerExkeyValues);
		mpcDef.setTriggerExkeyFilterFlags(triggerFilterValues);
		
		// same folder
		mpcDef.setFolderFlag(cbkSameFolder.isSelected());

		// Store the default matching definition
		if (chkInheritMatch.isSelected())
		{
			mpcDef.setDefaultMatchingDefinitionId(-1);
		}
		else
		{
			// A selected index of 0, or -1 when nothing is selected, stores id 0; index 2 stores
			// the id of the third matching definition.
			int defMatchDefId = cbMatch.getSelectedIndex() <= 0 ? 0 : ((DataMatchingDefinition) cbMatch
				.getSelectedItem()).getId();
			mpcDef.setDefaultMatchingDefinitionId(defMatchDefId);
		}
		
		// Store the show mode
		if (chkInheritShow.isSelected())
		{
			mpcDef.setMatchModeFlag(ChartDisplayMode.INHERITED);
		}
		else
		{
			// Index 0 stores NORMAL and index 1 stores MATCHING, the reverse of how
			// setMPCDefinition chose the index.
			mpcDef.setMatchModeFlag(cbShow.getSelectedIndex() == 0 ? ChartDisplayMode.NORMAL
					: ChartDisplayMode.MATCHING);
		}

		return mpcDef;
	}

	/**
	 * Looks up each id in the parent LDS in array order; an empty array gives an empty list.
	 */
	private List<DataLDSDatKey> getTriggerUsedKeys(short[] ids)
	{
		List<DataLDSDatKey> result = new CamVector<>();
		for (int i = 0; i < ids.length; i++)
		{
			result.add(mpcDef.getParentLds().getKey(ids[i]));
		}
		return result;
	}
	
	/**
	 * Reverse of GTCCamTableEntry.getIndex for indexes 0 and 1; index 2 and any out-of-range index
	 * both yield the empty string.
	 */
	private static String getTriggerValue(int idx)
	{
		switch (idx)
		{
		case 0:
			return DataMPCDef.FILTER_YES;
		case 1:
			return DataMPCDef.FILTER_NO;
		default:
			return "";
		}
	}
	
	/**
	 * Linear search for the position whose id equals id; 0 is returned both when matchDefs is null
	 * and when nothing matches, so the first entry also serves as the not-found answer.
	 */
	private int getDataMatchingDef(int id)
	{
		if (matchDefs == null) { return 0; }
		
		for (int i = 0; i < matchDefs.size(); i++)
		{
			if (matchDefs.get(i).getId() == id) { return i; }
		}
		return 0;
	}
	
	/**
	 * After this call the table panel is null, so setMPCDefinition and applyMPCDefinition can no
	 * longer be used.
	 */
	void dispose()
	{
		removeAll();
		setLayout(null);
		tampTrigger.dispose();
		tampTrigger = null;
		chkInheritMatch.removeActionListener(this);
		chkInheritShow.removeActionListener(this);
	}
	
	/**
	 * One row of either trigger table; left decides its column count, column names and widths.
	 * Both kinds keep id, name, value and filter, so a row moved between tables keeps its key; a
	 * right row starts with value "=" and filter index 0.
	 */
	static class GTCCamTableEntry extends DefaultCamTableEntry
	{
		boolean left;
		short exkeyId;
		String exkeyName;
		String exkeyValue;
		DefaultVectorTableEntry<String> dvte;
		CamVector<String> choices;
		
		GTCCamTableEntry(short anExkeyId, String anExkeyName, String anExkeyValue, String filterValue)
		{
			// The order of this list defines the filter indexes used by getIndex and
			// getTriggerValue: 0 is yes, 1 is no, 2 is empty.
			choices = new CamVector<>(new String[]
				{DataMPCDef.FILTER_YES, DataMPCDef.FILTER_NO, ""});
			left = true;
			exkeyId = anExkeyId;
			exkeyName = anExkeyName;
			exkeyValue = anExkeyValue;
			// getIndex returns -1 for a filter value that matches none of the three choices.
			dvte = new DefaultVectorTableEntry<>(choices, getIndex(filterValue));
		}
		
		GTCCamTableEntry(short anExkeyId, String availableKey)
		{
			choices = new CamVector<>(new String[]
				{DataMPCDef.FILTER_YES, DataMPCDef.FILTER_NO, ""});
			left = false;
			exkeyId = anExkeyId;
			exkeyName = availableKey;
			exkeyValue = "=";
			dvte = new DefaultVectorTableEntry<>(choices, 0);
		}
		
		@Override
		public int getColumnCount()
		{
			if (left) { return 3; }
			return 1;
		}
		
		@Override
		public String getColumnName(int col)
		{
			if (left)
			{
				switch (col)
				{
				case 0:
					return Localizer.localize(this, "label._key", "Key");
				case 1:
					return Localizer.localize(this, "label.value", "Value");
				case 2:
					return Localizer.localize(this, "label.filter", "Filter");
				default:
					return "";
				}
			}
			else
			{
				return Localizer.localize(this, "label.available_keys", "Available Keys");
			}
		}
		
		@Override
		public Object getColumnValue(int col)
		{
			switch (col)
			{
			case 0:
				return exkeyName;
			case 1:
				return exkeyValue;
			case 2:
				return dvte;
			case 3:
				// Column 3 lies outside getColumnCount, so it is never shown, but it lets
				// applyMPCDefinition read the key id from any row.
				return exkeyId;
			default:
				return "";
			}
		}
		
		@Override
		public void setColumnValue(Object value, int col)
		{
			// Column 2 has no case, so the dvte reference is never replaced here; columns other
			// than 0, 1 and 3 are ignored.
			switch (col)
			{
			case 0:
				exkeyName = (String) value;
				break;
			case 1:
				exkeyValue = (String) value;
				break;
			case 3:
				// Column 3 expects a Short; any other type throws ClassCastException.
				exkeyId = ((Short) value).shortValue();
				break;
			}
		}
		
		public boolean isViewable()
		{
			return true;
		}
		
		public boolean isColumnValueEditable(int col)
		{
			// Only value and filter are editable; the key name and the hidden id are not.
			return col == 1 || col == 2;
		}
		
		public int getDefaultColumnWidth(int col)
		{
			if (left)
			{
				switch (col)
				{
				case 0:
					return 102;
				case 1:
					return 102;
				case 2:
					return 50;
				default:
					return 0;
				}
			}
			else { return 103; }
		}
		
		private static short getIndex(String filterValue)
		{
			if (filterValue.equals(DataMPCDef.FILTER_YES))
				return (short) 0;
			else if (filterValue.equals(DataMPCDef.FILTER_NO))
				return (short) 1;
			else if (filterValue.equals(""))
				return (short) 2;
			else
				return -1;
		}
	}
}
