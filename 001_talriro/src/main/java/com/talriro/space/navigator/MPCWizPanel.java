/*
 * Base for the step panels of a wizard that works with an MPCImportFromCSV importer shared by
 * every step. init builds the shared parts (information text, icon label, action, separator and
 * button panels), lets the subclass create and load its own components, then lays everything out
 * in a four-row grid and names the shared parts. Subclasses only supply createSubComponents and
 * loadSubComponents.
 */
package com.talriro.space.navigator;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

abstract class MPCWizPanel extends JPanel {

	private static final long serialVersionUID = 8937103483785443769L;

	// Members
	protected String informations;
	protected ImageIcon icon;								// icon to show on the left side of the panel
	protected JTextArea taInformation;						// information text area at the top of the panel
	protected JLabel lbImage;								// label to show icon
	protected JPanel pnAction;								// panel that holds the action components
	protected JPanel pnSeparator;							// empty panel on the full width used as a separator

	protected JPanel pnButtons;								// panel to position the buttons
	
	protected MPCImportFromCSV importer;

	MPCWizPanel(MPCImportFromCSV importer) {
		this.importer = importer;
	}
	
	/**
	 * Order matters: components must exist before loadComponents adds them to the grid, and
	 * setNames runs last.
	 */
	protected void init() {
		createComponents();
		loadComponents();
		setNames();
	}

	/**
	 * Finds the nearest enclosing JDialog, or returns null while the panel is not inside one.
	 */
	protected JDialog getParentDialog() {
		JDialog	d = null;
		Container cParent = SwingUtilities.getAncestorOfClass(JDialog.class, this);
		if (cParent instanceof JDialog) {
			d = (JDialog)cParent;
		}
		return d;
	}

	private void createComponents() {
		taInformation = new JTextArea();
		lbImage = new JLabel();
		pnAction = new JPanel();
		pnSeparator = new JPanel();
		pnButtons = new JPanel();
		createSubComponents();
	}

	/**
	 * The subclass hook runs first, before any shared component is placed in the grid.
	 */
	protected void loadComponents() {
		loadSubComponents();
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();	
		// Set panel's properties
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// Grid: row 0 is the text spanning both columns, row 1 the icon beside the action panel,
		// row 2 the separator, row 3 the buttons.
		gbc.insets = new Insets(10, 10, 10, 10);
		// Add textarea for the information
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		taInformation.setEditable(false);
		taInformation.setWrapStyleWord(true);
		taInformation.setLineWrap(true);
		add(taInformation, gbc);

		// Add icon
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		add(lbImage, gbc);
		// Add Action panel
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		// Only the action panel gets vertical weight, so it takes all extra height.
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		add(pnAction, gbc);
		// Add Separator
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		pnSeparator.setBorder(BorderFactory.createEtchedBorder());
		// Height 2 with the etched border draws a thin line; HORIZONTAL fill stretches it across
		// both columns.
		pnSeparator.setPreferredSize(new Dimension(taInformation.getWidth(), 2));
		add(pnSeparator, gbc);
		// gridx 0 and gridwidth 2 carry over from the separator, so with fill NONE the buttons sit
		// centered under both columns.
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridy = 3;
		add(pnButtons, gbc);
	}

	protected abstract void loadSubComponents();
	protected abstract void createSubComponents();

	void setNames() {
		if (taInformation != null)
			taInformation.setName("taInformation");
		if (pnAction != null)
			pnAction.setName("pnAction");
		if (pnSeparator != null)
			pnSeparator.setName("pnSeparator");
		if (pnButtons != null)
			pnButtons.setName("pnButtons");
	}

	/**
	 * Returns the largest preferred width, truncated to int; 0 when no components are given.
	 * Widths 80.0 and 120.5 give 120.
	 */
	int getMaxWidth(JComponent...jComponents) {
		int w = 0;
		for (int i = 0; i < jComponents.length; i++) {
			if (jComponents[i].getPreferredSize().getWidth() > w)
				w = (int)jComponents[i].getPreferredSize().getWidth();
		}
		return w;
	}
	
	void dispose() {
		
	}
}
