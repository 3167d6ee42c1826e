package com.talriro.space.qr.navigator;

import com.talriro.input.CamIntInputField;
import com.talriro.space.qr.data.DataPercDevelopment;
import com.talriro.space.qr.data.DataProcess;
import com.talriro.space.qr.data.DataProcessIndex;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel for editing/using the layout of percentage development reports.
 * Visually, provides a combo box where the user selects an index and an
 * IntInputField where he enters the number of cycles.
 */
public class LayoutPercDevelopmentEditPanel extends JPanel {
	private static final long serialVersionUID = 0L;
	/**
	 * All available process indexes, without the additional process indexes.
	 * This list is set by the method setProcessIndexes.
	 */
	private List<DataProcessIndex> allProcessIndexes = new CamVector<DataProcessIndex>();
	/**
	 * An object that contains the layout/parameters of this type of report.
	 */
	private DataPercDevelopment layout;

	private JLabel lblIndex = new JLabel(Localizer.localize(this,
			"label.for_index", "For index"));
	private JLabel lblCycles = new JLabel(Localizer.localize(this,
			"label.cycles", "cycles"));
	private JLabel lblShowNo = new JLabel(Localizer.localize(this,
			"label.show", "Show"));
	/**
	 * Accepts cycle counts from 0 to Integer.MAX_VALUE.
	 */
	private CamIntInputField jcIntTextFieldCycles = new CamIntInputField(0,
			Integer.MAX_VALUE);
	private JComboBox jComboBoxIndex = new JComboBox<>();
	private FlowLayout flowLayout1 = new FlowLayout(FlowLayout.LEFT, 10, 0);
	private FlowLayout flowLayout2 = new FlowLayout(FlowLayout.LEFT, 10, 0);
	private JPanel pnlCycles = new JPanel();
	private JPanel pnlIndex = new JPanel();

	/**
	 * Default constructor.
	 */
	LayoutPercDevelopmentEditPanel() {
		super();
		jcIntTextFieldCycles.setPreferredSize(new Dimension(57, 23));
		jComboBoxIndex.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				jComboBoxIndex_itemStateChanged(e);
			}
		});
		jComboBoxIndex.setPreferredSize(new Dimension(80, 23));
		pnlCycles.setLayout(flowLayout2);
		pnlIndex.setLayout(flowLayout1);
		jcIntTextFieldCycles.setBackground(Color.white);
		jcIntTextFieldCycles.setMinimumSize(new Dimension(57, 23));
		this.setLayout(new GridBagLayout());
		this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(10, 0, 0, 0);
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(pnlCycles, gbc);
		gbc.gridy++;
		this.add(pnlIndex, gbc);
		gbc.gridy = 2;
		gbc.insets = new Insets(25, 0, 0, 0);
		pnlCycles.add(lblShowNo, null);
		pnlCycles.add(jcIntTextFieldCycles, null);
		pnlCycles.add(lblCycles, null);
		pnlIndex.add(lblIndex, null);
		pnlIndex.add(jComboBoxIndex, null);
	}

	/**
	 * Set the object of the real report to be edited with this editor panel.
	 * 
	 * @param pLayout
	 *            The layout to be displayed.
	 */
	void setLayoutObject(DataPercDevelopment pLayout) {
		// Keeps a clone instead of pLayout, so the edited object reaches the definition only
		// through getLayoutObject. A null pLayout throws here.
		layout = pLayout.clone();
	}

	/**
	 * Set the list of all process indexes allowed to be used for the
	 * PercentageDevelopment report and display the list in the combo box.
	 */
	void setProcessIndexes(List<DataProcessIndex> pAll) {
		// Must follow setLayoutObject. Before that the call is ignored and the combo box keeps its
		// old items.
		if (layout == null) {
			return;
		}
		allProcessIndexes = new CamVector<DataProcessIndex>(pAll);
		// eliminate "additional process indexes"
		DataProcessIndex elem;
		// Walks backwards so that removing an element does not shift the elements still to be
		// checked.
		for (int i = allProcessIndexes.size() - 1; i >= 0; i--) {
			elem = allProcessIndexes.get(i);
			if (DataProcess.isAdditionalPI(elem.getKey())) {
				allProcessIndexes.remove(i);
			}
		}
		// The remaining list of indexes must be loaded into the combo box
		// for display.
		jComboBoxIndex.removeAllItems();
		// Falls back to the first entry when the layout's key matches none. With duplicate keys
		// the last match wins.
		int selIndex = 0;
		// Combo box positions match allProcessIndexes positions, and getLayoutObject relies on
		// this.
		for (int i = 0; i < allProcessIndexes.size(); i++) {
			elem = allProcessIndexes.get(i);
			jComboBoxIndex.addItem(elem.getShortName());
			if (elem.getKey().equals(layout.getProcIndKey())) {
				selIndex = i;
			}
		}
		// False only for an empty list, in which case nothing is selected and the cycle field is
		// not loaded.
		if (jComboBoxIndex.getItemCount() > selIndex) {
			jComboBoxIndex.setSelectedIndex(selIndex);
			jcIntTextFieldCycles.setValue(layout.getNoCycles());
		}
	}

	/**
	 * Get the report data object, updated with the number of cycles and the
	 * selected process index.
	 */
	public DataPercDevelopment getLayoutObject() {
		// The cycle count is written back even when no index is selected.
		layout.setNoCycles(jcIntTextFieldCycles.intValue());
		int selIndex = jComboBoxIndex.getSelectedIndex();
		// Without a valid selection the layout keeps its previous process index key.
		if ((selIndex < 0) || (selIndex >= allProcessIndexes.size())) {
			return layout;
		}
		DataProcessIndex procInd = allProcessIndexes.get(selIndex);
		layout.setProcIndKey(procInd.getKey());
		return layout;
	}

	/**
	 * Called whenever the selection of the process index is changed. Nothing
	 * is done here.
	 */
	void jComboBoxIndex_itemStateChanged(ItemEvent e) {
	}

	/**
	 * Read-only mode for the report view: the values stay visible but cannot be changed.
	 */
	void calledFromReportViewFrame() {
		jcIntTextFieldCycles.setEditable(false);
		jComboBoxIndex.setEnabled(false);
	}
}
