package com.talriro.space.navigator;

import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataExkeyValueExclude;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * The class <code>SPCChannelHeaderEditPanel</code> represents the panel
 * holding SPC Channel data if necessary.
 *  
 */
class SPCChannelHeaderEditPanel extends JPanel {
	private static final long serialVersionUID = 0L;
	/**
	 * The label is static so it already exists when the field initializers below call
	 * getMaxLabelsDim.
	 */
	private static final LocalizedMenuText lmt = Localizer.localizeMenu(SPCChannelHeaderEditPanel.class, "mn.channel_name", "Channel name", 'C', "", "", 1);

	/**
	 * Both edit panels get the same label width, so their labels line up in one column.
	 */
	NameDescriptionEditPanel nameDescriptionEditPanel = new NameDescriptionEditPanel(lmt, getMaxLabelsDim());
	private ParameterEditPanel parameterEditPanel = new ParameterEditPanel(getMaxLabelsDim());
	private ChannelStateEditPanel chStateEditPanel = new ChannelStateEditPanel();
	private MovingChartResetPanel movChartsResetPanel = new MovingChartResetPanel();
	private ChannelKeyEditPanel channelKeyEditPanel = new ChannelKeyEditPanel();
	private boolean usedForSpc = true;

	/**
	 * Creates a new instance of <code>SPCChannelHeaderEditPanel</code>.
	 * 
	 * @param isUsedForSpc
	 *            <code>true</code> if this panel is used for SPC Channel
	 *            generation, <code>false</code> otherwise.
	 */
	public SPCChannelHeaderEditPanel(boolean isUsedForSpc) {
		super();
		
		usedForSpc = isUsedForSpc;
		
		// The panel is always created, but it is filled and added to the layout only when
		// usedForSpc is true.
		JPanel pnlStateReset = new JPanel();		
		
		// We need also E-Mail adresses!!!
		nameDescriptionEditPanel.setNameLength(0, 256);
		nameDescriptionEditPanel.setEmailVisible(true);
		
		if (usedForSpc) {
			chStateEditPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			movChartsResetPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			pnlStateReset.setLayout(new BoxLayout(pnlStateReset, BoxLayout.Y_AXIS));
			pnlStateReset.add(chStateEditPanel);
			pnlStateReset.add(Box.createRigidArea(new Dimension(0, 10)));
			pnlStateReset.add(movChartsResetPanel);	
		}
		
		channelKeyEditPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.gray));	
		
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		topPanel.add(nameDescriptionEditPanel, gbc);
		// The state and reset panel goes in column 1 of row 0. The insets and gridx are then reset
		// so the parameter panel lands in column 0 of the next row without the left gap.
		if (usedForSpc) {
			gbc.gridx = 1;
			gbc.anchor = GridBagConstraints.NORTH;
			gbc.insets = new Insets(0, 10, 0, 0);
			topPanel.add(pnlStateReset, gbc);
			gbc.insets = new Insets(0, 0, 0, 0);
			gbc.gridx = 0;
		}
		// Without SPC use, the parameter panel sits directly below the name panel in row 1.
		gbc.gridy++;
		topPanel.add(parameterEditPanel, gbc);
		
		setLayout(new BorderLayout());
		add(topPanel, BorderLayout.NORTH);
		// The key panel takes the CENTER area, so it receives the extra space when the panel is
		// resized. The header fields stay at their preferred height at the top.
		add(channelKeyEditPanel, BorderLayout.CENTER);
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	}

	/**
	 * Sets the channel names from the given <code>newChannelName</code>.
	 * 
	 * @param newChannelName
	 *            The new channel name to be set.
	 */
	public void setChannelName(String newChannelName) {
		nameDescriptionEditPanel.setTextName(newChannelName);
	}

	/**
	 * Gets the channel name currently set.
	 * 
	 * @return The channel name currently set.
	 */
	String getChannelName() {
		String channelName = nameDescriptionEditPanel.getTextName();

		return channelName;
	}

	/**
	 * Sets the channel description from the given
	 * <code>newDescription</code>.
	 * 
	 * @param newDescription
	 *            The new channel description to be set.
	 */
	public void setDescription(String newDescription) {
		nameDescriptionEditPanel.setDescriptionTextArea(newDescription);
	}

	/**
	 * Gets the channel description currently set.
	 * 
	 * @return The channel description currently set.
	 */
	public String getDescription() {
		return nameDescriptionEditPanel.getDescriptionTextArea();
	}

	/**
	 * Gets the email address currently set.
	 * 
	 * @return The email address currently set.
	 */
	public String getEmail() {
		return nameDescriptionEditPanel.getEmail();
	}

	/**
	 * Checks if <code>parent setting to use</code> is checked.
	 * @return <code>true</code> if <code>parent setting to use</code> is checked, <code>false</code> otherwise.
	 */
	public boolean isInheritEmail()
	{
		return nameDescriptionEditPanel.isInheritEmail();
	}
	
	/**
	 * Checks or unchecks the <code>unchecked parent setting</code>
	 * check box depending on the <code>newInherit</code> parameter value.
	 * If <code>newInherit</code> is set to <code>true</code> then the
	 * <code>check box</code> is checked.
	 * 
	 * @param newInherit	The new value to set for the inherit parent setting check box.
	 */
	public void setInheritEmail(boolean newInherit) {
		nameDescriptionEditPanel.setInheritEmail(newInherit);
	}
	
	/**
	 * Sets the <code>E-Mail</code> specific to this channel.
	 * @param email	The new channel <code>E-Mail</code>.
	 */
	public void setEmail(String email) {
		nameDescriptionEditPanel.setEmail(email);
	}
	
	/**
	 * Sets the parent E-Mail list, from which this channel may inherit.
	 * @param email	The parent <code>E-Mail</code>.
	 */
	public void setParentEmail(String email) {
		nameDescriptionEditPanel.setParentEmail(email);
	}
	
	/**
	 * Sets the given string as name for the parameter.
	 * 
	 * @param newParameterName
	 *            The string to be set.
	 */
	public void setParameterName(String newParameterName) {
		parameterEditPanel.setParamName(newParameterName);
	}

	/**
	 * Sets editable or not the parameter name, depending on
	 * <code>newEditable</code> parameter value.
	 * 
	 * @param newEditable
	 *            <code>true</code> if the parameter name has to be editable,
	 *            <code>false</code> otherwise.
	 */
	public void setParameterNameEditable(boolean newEditable) {
		parameterEditPanel.setParamNameEditable(newEditable);
	}

	/**
	 * Gets the parameter name currently set.
	 * 
	 * @return The parameter name currently set.
	 */
	public String getParameterName() {
		return parameterEditPanel.getParamName();
	}

	/**
	 * Sets the given unit as the parameter unit.
	 * 
	 * @param newUnit
	 *            The new unit to be set.
	 */
	public void setUnit(String newUnit) {
		parameterEditPanel.setParamUnit(newUnit);
	}

	/**
	 * Gets the parameter unit currently set.
	 * 
	 * @return The parameter unit currently set.
	 */
	public String getUnit() {
		return parameterEditPanel.getParamUnit();
	}

	/**
	 * Gets the attributive parameter state.
	 * 
	 * @return <code>true</code> if checked, <code>false</code> otherwise.
	 */
	public boolean isAttributiveParam() {
		return parameterEditPanel.isAttributiveParam();
	}	
	
	/**
	 * Sets the given id as channel ID.
	 * 
	 * @param newId
	 *            The new value for the channel id.
	 */
	public void setId(int newId) {
		nameDescriptionEditPanel.setIdNumber(newId);
	}

	/**
	 * Gets the channel ID currently set.
	 * 
	 * @return The channel ID currently set.
	 */
	public int getId() {
		return nameDescriptionEditPanel.getIdNumber();
	}

	/**
	 * Gets channel filter keys.
	 * 
	 * @return The channel filter keys.
	 */
	@SuppressWarnings("unchecked")
	CamVector<DataExkeyValueExclude> getChannelExKeys() {
		return channelKeyEditPanel.getLeftDataVector();
	}

	/**
	 * Gets the error text in case of validation error. If the header fields are valid,
	 * the error text of the key panel is returned.
	 * @return	The error text.
	 */
	String getErrorText() {
		// The checks run in a fixed order and only the first failure is reported. Key panel errors
		// are reported only when all header fields are valid.
		if (getParameterName() == null || getParameterName().length() == 0) {
			return Localizer.localize(this, "msg.parameter_name_empty", "<Parameter Name> cannot be empty");
		}
		// The e-mail is rejected only when it is null. An empty string passes this check.
		if (getEmail() == null) {
			return Localizer.localize(this, "msg.email_empty", "<E-mail> cannot be empty");
		}
		if (getUnit() == null || getUnit().length() == 0) {
			return Localizer.localize(this, "msg.parameter_unit_empty", "<Parameter Unit> cannot be empty");
		}
		// The reset date is checked only where the reset panel is shown (usedForSpc).
		if (usedForSpc && getResetDate() == null) {
			return Localizer.localize(this, "msg.moving_chart_reset_date_invalid", "Moving Chart Reset Date is invalid");
		}
		return channelKeyEditPanel.getErrorText();
	}
	
	/**
	 * Gets filter keys to be excluded.
	 * 
	 * @return The filter keys to be excluded.
	 */
	CamVector<DataChannelExkey> getExcludeKeys() {
		return channelKeyEditPanel.getExcludeCamVector();
	}

	/**
	 * Sets all keys.
	 * 
	 * @param newLdsExKeys
	 *            The left side of the read keys.
	 * @param newChannelKeys
	 *            The filter keys used.
	 * @param newExcludeKeys
	 *            The keys to be excluded.
	 */
	void setAllKeys(List<DataLDSExKey> newLdsExKeys, List<DataChannelExkey> newChannelKeys, List<DataChannelExkey> newExcludeKeys) {
		channelKeyEditPanel.setAllValues(newLdsExKeys, newChannelKeys, newExcludeKeys);
	}

	/**
	 * Sets keys editable status.
	 * 
	 * @param filter
	 *            The channel filter keys editable status.
	 * @param exclude
	 *            The channel exclude keys editable status.
	 */
	void setKeysEditable(boolean filter, boolean exclude) {
		// Filter and exclude editing are controlled separately, so either side can stay read only.
		channelKeyEditPanel.setChangeFilterAllowed(filter);
		channelKeyEditPanel.setChangeExcludeAllowed(exclude);
	}

	/**
	 * Sets all fields enable status. Status enables or disables editable fields
	 * on panel.
	 * 
	 * @param newEnabled
	 *            enable status.
	 */
	void setAllFieldsEnabled(boolean newEnabled) {
		parameterEditPanel.setEnabled(newEnabled);
		nameDescriptionEditPanel.setAllFieldsEnable(newEnabled);
		chStateEditPanel.setAllFieldsEnabled(newEnabled);
		movChartsResetPanel.setAllFieldsEnabled(newEnabled);
		channelKeyEditPanel.setAllFieldsEnabled(newEnabled);
	}

	/**
	 * Sets Channel State inheritance.
	 * 
	 * @param b
	 *            new Channel State inheritance.
	 */
	public void setInheritChannelState(boolean b) {
	    chStateEditPanel.setInheritState(b);
	}

	/**
	 * Get new Channel State selected by user.
	 * 
	 * @return Channel State. 
	 */
	public String getChannelState() {
	    return chStateEditPanel.getState();
	}
	
	/**
	 * Set available channel states.
	 * @param channelState set channel state
	 * @param availableStates available channel states.
	 */
	public void setChannelState(String channelState, String[] availableStates) {
		// The possible states are set before the current state. Keep this order so the state is
		// applied to the new list.
		chStateEditPanel.setPossibleStates(availableStates);
	    chStateEditPanel.setState(channelState);
	    // The inherit option is hidden whenever explicit states are given.
	    chStateEditPanel.setInheritStateVisible(false, null);
	}
	
	/**
	 * Gets the <code>Moving Chart reset</code> date.
	 * 
	 * @return The <code>Moving Chart reset</code> date.
	 */
	Date getResetDate() {
		return movChartsResetPanel.getResetDate();
	}
	
	/**
	 * Sets the <code>Moving Chart reset</code> date.
	 * 
	 * @param newResetDate
	 *            The new <code>Moving Chart reset</code> date to be set.
	 */
	void setResetDate(Date newResetDate) {
		movChartsResetPanel.setResetDate(newResetDate);
	}
	
	/**
	 * Gets labels maximal dimension.
	 * 
	 * @return Labels maximal dimension.
	 */
	private static int getMaxLabelsDim() {
		// The shared width is the larger of the two panels' label widths.
		return Math.max(ParameterEditPanel.getLabelMax(), NameDescriptionEditPanel.getLabelsMaxDim(lmt.getLabel()));
	}
	
	/**
	 * Checks if filter values contain leading/trailing whitespace.
	 * 
	 * @return	<code>true</code> in case no whitespaces found or they were trimmed or kept, <code>false</code> otherwise. 
	 */
	boolean trimFilterKeys() {
		List<DataChannelExkey> wsKeys = new ArrayList<DataChannelExkey>();
		// The LinkedHashSet drops duplicate strings and keeps the order in which they were first
		// found, so the dialog lists each offending value once.
		Set<String> wsStrings = new LinkedHashSet<String>();
		List<DataExkeyValueExclude> keys = getChannelExKeys();
		// Filter keys are checked first and exclude keys second, which sets the order of the
		// strings in the dialog.
		for (Iterator keyIterator = keys.iterator(); keyIterator.hasNext();) {
			DataChannelExkey key = (DataExkeyValueExclude) keyIterator.next();
			addWhitespacesKey(wsKeys, wsStrings, key);			
		}
		List<DataChannelExkey> exKeys = getExcludeKeys();
		for (DataChannelExkey key : exKeys) {
			addWhitespacesKey(wsKeys, wsStrings, key);
		}
		if (wsKeys.size() == 0) {
			return true;
		}
		// The dialog returns the index of the chosen option: 0 is Trim, 1 is Keep, 2 is Cancel,
		// and -1 means the dialog was closed. Cancel and close both abort the save by returning
		// false.
		int res = askTrimWhitespaces(this, wsStrings);
		if (res == JOptionPane.CANCEL_OPTION || res == JOptionPane.CLOSED_OPTION) {
			return false;
		}
		// Keep (1) returns true and leaves the values untouched. Only Trim (0) reaches the checks
		// and trimming below.
		if (res != JOptionPane.NO_OPTION) {
			// Check whether trimming filter values do not cause empty filters
			for (DataChannelExkey key : wsKeys) {
				boolean isEmpty = false;
				// Check the filter value
				String wsFilter = key.getFilterWithWhitespaces();
				// A null result means the filter has no leading or trailing whitespace. A value
				// made only of whitespace, such as "  ", trims to length 0 and is rejected.
				if (wsFilter != null && wsFilter.trim().length() == 0) {
					isEmpty = true;
				}
				// Check filter exclude values
				List<String> wsExcludes = key.getExcludedWithWhitespaces();
				// The loop stops at the first empty exclude value, because isEmpty is also part of
				// the loop condition.
				for (Iterator<String> iterator = wsExcludes.iterator(); !isEmpty && iterator.hasNext();) {
					String wsExclude = iterator.next();
					if (wsExclude.trim().length() == 0) {
						isEmpty = true;
					}
				}
				if (isEmpty) {
					JOptionPane.showMessageDialog(this,
							Localizer.localize(this, "label.filter_exclude_trim_empty", "The trimmed filter or exclude value for key ''{0}'' is empty", ((DataExkeyValueExclude) key).getName()),
							CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
			// The loop trims each key's filter and exclude values in place. Values without
			// whitespace are unchanged, since trimming them gives the same string.
			for (DataChannelExkey key : wsKeys) {
				key.setFilter(key.getFilter().trim());
				List<String> excludes = key.getExcludedValues();
				for (int i = 0; i < excludes.size(); i++) {
					excludes.set(i, excludes.get(i).trim());
				}
			}
		}
		return true;
	}
	
	/**
	 * Adds the key filter to whitespace structures.
	 * 
	 * @param wsKeys	The keys with whitespaces.
	 * @param wsStrings	Filter values set with whitespaces.
	 * @param key		Filter value to be examined.
	 */
	private static void addWhitespacesKey(List<DataChannelExkey> wsKeys, Set<String> wsStrings, DataChannelExkey key) {
		// A key is added to wsKeys at most once, even when both its filter and its exclude values
		// contain whitespace.
		boolean hasWhitespaces = false;
		// Check filter value
		String wsFilter = key.getFilterWithWhitespaces();
		if (wsFilter != null) {
			hasWhitespaces = true;
			wsStrings.add(wsFilter);
		}
		// Check filter exclude values
		List<String> wsExcludes = key.getExcludedWithWhitespaces();
		// getExcludedWithWhitespaces must not return null, because its size is read directly.
		if (wsExcludes.size() > 0) {
			hasWhitespaces = true;
			wsStrings.addAll(wsExcludes);
		}
		if (hasWhitespaces) {
			wsKeys.add(key);
		}		
	}
	
	/**
	 * Prompts the user whether to trim whitespaces or not.
	 * @param parent	The parent component for dialog.
	 * @param wsStrings	The strings to ask for.
	 * @return The value from <code>JOptionPane</code> option dialog. -1 if the dialog was closed.
	 */
	static int askTrimWhitespaces(JComponent parent, Collection<String> wsStrings) {
		// The strings are quoted and joined with commas so the whitespace stays visible. For
		// example, " a" and "b " become ' a', 'b '.
		StringBuffer sb = new StringBuffer();
		for (String string : wsStrings) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append("'").append(string).append("'");
		}
		Object[] options = {Localizer.localize(SPCChannelHeaderEditPanel.class, "label.trim", "Trim"),
                Localizer.localize(SPCChannelHeaderEditPanel.class, "label.keep", "Keep"),
                CommonLocalizedTexts.getCancelLabel()};
		// Cancel (options[2]) is the default button, so simply confirming the dialog does not
		// change any values.
		return JOptionPane.showOptionDialog(parent, Localizer.localize(SPCChannelHeaderEditPanel.class, "msg.filter_with_whitespaces", "Filter value(s) {0} contain(s) leading/trailing whitespaces.",
				sb.toString()), CommonLocalizedTexts.getWarnLabel(), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[2]);
	}
	
	/**
	 * Disposes this component and releases its sub panels.
	 */
	void dispose() {
		// After dispose every sub panel field is null, so any later getter or setter on this panel
		// throws NullPointerException.
		removeAll();
		// Only the name, state and key panels are disposed. The parameter and reset panels are
		// just dereferenced.
		nameDescriptionEditPanel.dispose();
		nameDescriptionEditPanel = null;
		parameterEditPanel = null;
		chStateEditPanel.dispose();
		chStateEditPanel = null;
		movChartsResetPanel = null;
		channelKeyEditPanel.dispose();
		channelKeyEditPanel = null;
	}
}
