/*
 * Shows the name of one chosen ItemKey in a label, with a button that opens a
 * SampleInfoItemSelection dialog to pick another key. The pick reaches setSelectedItem, which
 * stores the key and updates the label through the setup. getSelectedItem returns null until a key
 * has been set.
 */
package com.talriro.chart.spc.configurablechart;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.gui.SampleInfoItemSelection;
import com.talriro.chart.spc.keys.ItemKey;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel for selection of ItemKey
 *
 */
public class SelectedKeyPanel extends JPanel {
	private static final Dimension DIM_HORIZONTAL_RA = new Dimension(5, 0);

	private static final long serialVersionUID = 1L;

	private JLabel lbSelectedKey;
	private JButton btSelect;
	private ItemKey selectedKey;
	private SpcChartSetup setup;

	/**
	 * Constructor of SelectedKeyPanel
	 * @param aSetup Setup for localization of key name 
	 */
	public SelectedKeyPanel(SpcChartSetup aSetup) {
		this.setup = aSetup;
		createComponents();
	}

	private void createComponents() {

		String noneStr = "No key selected";
		lbSelectedKey = new JLabel(noneStr);
		btSelect = new JButton("...");
		btSelect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The cast requires the panel to sit inside a JDialog; in any other window it
				// throws ClassCastException.
				JDialog parent = (JDialog) SomeUtilities.getParentWindow(SelectedKeyPanel.this);
				SampleInfoItemSelection sampleSelectionDialog = new SampleInfoItemSelection(parent,
						Localizer.localize(this, "label.select_item", "Select Item"), true, setup, false);
				sampleSelectionDialog.pack();
				SomeUtilities.centerDialog(sampleSelectionDialog);
				sampleSelectionDialog.setVisible(true);

				// A return value of 0 ends the handler and keeps the earlier key.
				if (sampleSelectionDialog.getReturn() == 0) {
					return;
				}

				CamVector<SampleInfoItemSelection.ItemEntry> selectedItems = sampleSelectionDialog.getSelectedItem();
				if ((selectedItems == null) || selectedItems.isEmpty()) {
					return;
				}

				// Only the first entry counts if several items come back.
				SampleInfoItemSelection.ItemEntry selectedEntry = selectedItems.get(0);
				setSelectedItem(selectedEntry.getItemKey());
			}
		});

		String tooltipStr = "Select Key Name";
		btSelect.setToolTipText(tooltipStr);

		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(Box.createRigidArea(DIM_HORIZONTAL_RA));
		add(lbSelectedKey);
		add(Box.createHorizontalGlue());
		add(btSelect);
		add(Box.createRigidArea(DIM_HORIZONTAL_RA));
	}

	/**
	 * Setter for selected key
	 * @param key Key to be selected
	 */
	public void setSelectedItem(ItemKey key) {
		// A null key is ignored, so the earlier selection and label text stay.
		if (key == null) {
			return;
		}
		selectedKey = key;
		// The label shows the key's name as resolved through the setup.
		lbSelectedKey.setText(key.getItemName(setup));
	}

	/**
	 * Getter for selected key
	 * @return Selected key
	 */
	public ItemKey getSelectedItem() {
		return selectedKey;
	}
}
