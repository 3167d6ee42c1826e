package com.talriro.chart.spc.configurablechart;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.ItemKey;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This is a simple JPanel that is held by <code>LabelEditorPanel</code>s. It includes a select item checkbox, a text field on the left, a panel for
 * selecting a key, a wrapper drop down list and a text field on the right.
 * 
 * If a <code>KeyLabelRepresentation</code> is given, its values are loaded into the components. To verify the checkbox state
 * <code>chSelected</code>, a separate function must be used.
 */
public final class ItemTemplateConfigurationPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private static final int TF_HEIGHT = 23;
	/**
	 * Short.MAX_VALUE width lets the text fields take the free width in the BoxLayout while the
	 * height stays at 23.
	 */
	private static final Dimension DIM_TF_MAXIMUM_SIZE = new Dimension(Short.MAX_VALUE, TF_HEIGHT);
	private static final Dimension DIM_KEY_PANEL = new Dimension(250, ItemTemplateConfigurationPanel.TF_HEIGHT);
	private static final Dimension DIM_WRAPPER_COMBOBOX = new Dimension(50, ItemTemplateConfigurationPanel.TF_HEIGHT);
	private static final Dimension DIM_TEXT_FIELDS = new Dimension(45, ItemTemplateConfigurationPanel.TF_HEIGHT);
	private static final Dimension DIM_HORIZONTAL_RA = new Dimension(5, 0);

	/** Checkbox that decides whether this item template will be used or not. */
	private JCheckBox chSelected;
	/** Left text field in the row. */
	private JTextField tfLeftText;
	/** Key selection panel. */
	private SelectedKeyPanel keyPanel;
	/** Wrapping characters combobox */
	private JComboBox cbWrapper;
	/** Right text field in the row */
	private JTextField tfRightText;

	/**
	 *
	 * @param aRep
	 *            parameter which reveals some information that is represented by this template. If null is provided, it will not fill the text fields
	 * @param setup
	 *            setup used by the key selection panel
	 */
	public ItemTemplateConfigurationPanel(KeyLabelRepresentation aRep, SpcChartSetup setup) {
		// createComponents must come first, because loadComponents fills the fields it creates.
		createComponents(setup);
		loadComponents(aRep);
	}

	/**
	 * Constructs an empty panel for user-generation of a key label item.
	 *
	 * @param setup
	 */
	public ItemTemplateConfigurationPanel(SpcChartSetup setup) {
		this(null, setup);
	}

	/**
	 * This function creates the components for the item template panel
	 */
	private void createComponents(SpcChartSetup setup) {
		// Create the layout
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		// Create the first checkbox object
		chSelected = new JCheckBox();

		// Create the right text field
		tfRightText = new JTextField();
		tfRightText.setPreferredSize(DIM_TEXT_FIELDS);
		tfRightText.setMinimumSize(DIM_TEXT_FIELDS);
		tfRightText.setMaximumSize(DIM_TF_MAXIMUM_SIZE);
		
		// Create the item panel
		keyPanel = new SelectedKeyPanel(setup);
		keyPanel.setPreferredSize(DIM_KEY_PANEL);
		keyPanel.setMinimumSize(DIM_KEY_PANEL);

		// Load the combo-box objects
		cbWrapper = new JComboBox<KeyLabelWrapper>(KeyLabelWrapper.values());
		cbWrapper.setPreferredSize(DIM_WRAPPER_COMBOBOX);
		cbWrapper.setMinimumSize(DIM_WRAPPER_COMBOBOX);
		// The combobox is capped at its preferred size, so only the two text fields grow.
		cbWrapper.setMaximumSize(DIM_WRAPPER_COMBOBOX);
		cbWrapper.setRenderer(new WrapperComboBoxRenderer());

		// Create the text fields
		tfLeftText = new JTextField();
		tfLeftText.setPreferredSize(DIM_TEXT_FIELDS);
		tfLeftText.setMinimumSize(DIM_TEXT_FIELDS);
		tfLeftText.setMaximumSize(DIM_TF_MAXIMUM_SIZE);
		
		// Add all the objects
		add(chSelected);
		add(Box.createRigidArea(DIM_HORIZONTAL_RA));
		add(tfLeftText);
		add(Box.createRigidArea(DIM_HORIZONTAL_RA));
		add(keyPanel);
		add(Box.createRigidArea(DIM_HORIZONTAL_RA));
		add(cbWrapper);
		add(Box.createRigidArea(DIM_HORIZONTAL_RA));
		add(tfRightText);

		// And put a padding to view them better
		setBorder(BorderFactory.createEmptyBorder(1, 0, 1, 0));
	}

	/**
	 * This method sets the text fields with values from given key representation
	 *
	 * @param aRep
	 */
	private void loadComponents(KeyLabelRepresentation aRep) {
		// With no representation the fields stay empty and the combobox keeps its first entry,
		// NONE, selected.
		if (aRep == null) {
			return;
		}
		String leftText = aRep.getLeftText();
		ItemKey key = aRep.getItemKey();
		KeyLabelWrapper wrapper = aRep.getWrapper();

		String rightText = aRep.getRightText();

		// Null texts are shown as empty, so a round trip through getRelatedrepresentation turns
		// null into "".
		tfLeftText.setText(leftText != null ? leftText : "");
		keyPanel.setSelectedItem(key);
		cbWrapper.setSelectedItem(wrapper);
		tfRightText.setText(rightText != null ? rightText : "");
	}

	/**
	 * @return a new representation built from the current component values
	 */
	public KeyLabelRepresentation getRelatedrepresentation() {
		// Returns a new object on every call. The checkbox state is not part of it and must be
		// read with isItemTemplateSelected.
		ItemKey selectedKey = keyPanel.getSelectedItem();
		KeyLabelWrapper selectedWrapper = (KeyLabelWrapper) cbWrapper.getSelectedItem();
		String leftText = tfLeftText.getText();
		String rightText = tfRightText.getText();

		return new KeyLabelRepresentation(selectedKey, selectedWrapper, leftText, rightText);
	}

	/**
	 * @return state of the item template selected checkbox
	 */
	public boolean isItemTemplateSelected() {
		return chSelected.isSelected();
	}

}
