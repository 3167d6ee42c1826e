/*
 * Builds a Swing form for a statistical setup. The top block shows a display-only id, a name field
 * and a wrapping description. Below it, a titled sample-size group holds minimum, normal and
 * maximum integer fields. The constructor lays out every component first and then gives the main
 * ones names. Focus listeners on the minimum and normal fields push the larger fields up so the
 * sizes stay ordered. setEditable toggles every input except the id, which stays disabled.
 */
package com.talriro.space.navigator;

import com.talriro.input.CamIntInputField;
import com.talriro.input.CamStringInputField;
import com.talriro.input.CamTextArea;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * Title: StatisticalSetupPanel 
 * Description: Panel to enter data for a statistical setup
 */
public class StatisticalSetupPanel extends JPanel {
	private static final long serialVersionUID = 0L;
	private JPanel pnStat 				= new JPanel();
	private JLabel lSetupId         	= new JLabel();
	private JLabel lDescription     	= new JLabel();
	private JLabel lSetupName 			= new JLabel();
	/**
	 * These input fields are package-visible, unlike the labels and layout panels, so classes in
	 * the same package can reach them directly.
	 */
	CamIntInputField nfSetupId 			= new CamIntInputField();
	CamStringInputField tfSetupName 	= new CamStringInputField();
	CamTextArea taDescription        	= new CamTextArea();
	private JScrollPane jScrollPane1 	= new JScrollPane();
	private JPanel pnSampleSize 		= new JPanel();
	private JLabel lNormal 				= new JLabel();
	private JLabel lMinimum1 			= new JLabel();
	private JLabel lMaximum 			= new JLabel();
	CamIntInputField nfMinimum 			= new CamIntInputField(1, Integer.MAX_VALUE);
	CamIntInputField nfNormal 			= new CamIntInputField(1, Integer.MAX_VALUE);
	CamIntInputField nfMaximum 			= new CamIntInputField(1, Integer.MAX_VALUE);

	/**
	 * Names are assigned only after jbInit has configured every component.
	 */
	public StatisticalSetupPanel() {
		jbInit();
		setNames();
	}

	private void jbInit() {

		// The outer GridBagLayout gets two rows: pnStat at gridy 0 and pnSampleSize at gridy 1,
		// both anchored west.
		setLayout(new GridBagLayout());

		// The id, name and description rows go to NORTH, CENTER and SOUTH, with 20-pixel gaps
		// between them.
		pnStat.setLayout(new BorderLayout(20,20));
		
		JPanel setupIdPanel = new JPanel();
		setupIdPanel.setLayout(new BoxLayout (setupIdPanel, BoxLayout.X_AXIS));
		
		// Equal preferred and maximum sizes stop the X_AXIS BoxLayout from stretching the field.
		// The field is disabled with the panel background, so the id reads as a value rather than
		// an input, and setEditable never enables it again.
		nfSetupId.setPreferredSize(new Dimension(40, 23));
		nfSetupId.setMaximumSize(new Dimension(40, 23));
		nfSetupId.setBackground(this.getBackground());
		nfSetupId.setEnabled(false);
		nfSetupId.setForeground(SystemColor.windowText);
		lSetupId.setLabelFor(nfSetupId);
		lSetupId.setForeground(SystemColor.windowText);
		// Each label takes both its text and its mnemonic from the returned LocalizedMenuText, and
		// lmt is reused for every later label.
		LocalizedMenuText lmt = Localizer.localizeMenu(this, "mn.setup_id", "Setup Id", 'I', "", "", 1);
		lSetupId.setDisplayedMnemonic(lmt.getMnemonic());
		lSetupId.setText(lmt.getLabel());
		
		setupIdPanel.add(lSetupId);
		setupIdPanel.add(Box.createRigidArea(new Dimension (15,0)));
		setupIdPanel.add(nfSetupId);

		JPanel setupNamePanel = new JPanel();
		setupNamePanel.setLayout(new BoxLayout (setupNamePanel, BoxLayout.X_AXIS));
		
		lSetupName.setForeground(SystemColor.windowText);
		lmt = Localizer.localizeMenu(this, "mn.setup_name", "Setup name", 'n', "", "", 1);
		lSetupName.setDisplayedMnemonic(lmt.getMnemonic());
		lSetupName.setText(lmt.getLabel());
		lSetupName.setLabelFor(tfSetupName);
		tfSetupName.setBackground(SystemColor.window);
		tfSetupName.setForeground(SystemColor.windowText);
		tfSetupName.setPreferredSize(new Dimension(220, 23));		
		tfSetupName.setMaximumSize(new Dimension(220, 23));		
		tfSetupName.setRange(0, 100);
		
		setupNamePanel.add(lSetupName);
		setupNamePanel.add(Box.createRigidArea(new Dimension (15,0)));
		setupNamePanel.add(tfSetupName);

		JPanel descPanel = new JPanel();
		descPanel.setLayout(new BoxLayout (descPanel, BoxLayout.X_AXIS));
		lDescription.setForeground(SystemColor.windowText);
		lmt = Localizer.localizeMenu(this, "mn.description", "Description", 'D', "", "", 1);
		lDescription.setDisplayedMnemonic(lmt.getMnemonic());
		lDescription.setText(lmt.getLabel());
		lDescription.setLabelFor(taDescription);
		taDescription.setBackground(SystemColor.window);
		taDescription.setForeground(SystemColor.windowText);
		taDescription.setLineWrap(true);
		taDescription.setWrapStyleWord(true);
		taDescription.setRange(0, 2000);
		// Combined with the word wrapping set above, long descriptions wrap at the 220-pixel width
		// and scroll only vertically.
		jScrollPane1.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jScrollPane1.getViewport().add(taDescription, null);
		jScrollPane1.setPreferredSize(new Dimension(220, 70));
		jScrollPane1.setMaximumSize(new Dimension (220,70));

		// Top alignment on both children keeps the label level with the first line of the
		// 70-pixel-high scroll pane instead of centred beside it.
		lDescription.setAlignmentY(Component.TOP_ALIGNMENT);
		jScrollPane1.setAlignmentY(Component.TOP_ALIGNMENT);
		descPanel.add(lDescription);
		descPanel.add(Box.createRigidArea(new Dimension (15,0)));
		descPanel.add(jScrollPane1);

		lmt = Localizer.localizeMenu(this, "mn.normal", "Normal size", 'o', "", "", 1);

		lNormal.setText(lmt.getLabel());
		lNormal.setForeground(SystemColor.windowText);
		lNormal.setDisplayedMnemonic(lmt.getMnemonic());
		lNormal.setLabelFor(nfNormal);
		nfNormal.setBackground(SystemColor.window);
		nfNormal.setForeground(SystemColor.windowText);
		nfNormal.setPreferredSize(new Dimension(50, 23));
		nfNormal.setMaximumSize(new Dimension(50, 23));

		lmt = Localizer.localizeMenu(this, "mn.maximum", "Maximum variable size", 'x', "", "", 1);
		lMaximum.setText(lmt.getLabel());
		lMaximum.setForeground(SystemColor.windowText);
		lMaximum.setDisplayedMnemonic(lmt.getMnemonic());
		lMaximum.setLabelFor(nfMaximum);
		nfMaximum.setBackground(SystemColor.window);
		nfMaximum.setForeground(SystemColor.windowText);
		nfMaximum.setPreferredSize(new Dimension(50, 23));
		nfMaximum.setMaximumSize(new Dimension(50, 23));

		lmt = Localizer.localizeMenu(this, "mn.minimum", "Minimum variable size", 'n', "", "", 1);
		lMinimum1.setText(lmt.getLabel());
		lMinimum1.setForeground(SystemColor.windowText);
		lMinimum1.setDisplayedMnemonic(lmt.getMnemonic());
		lMinimum1.setLabelFor(nfMinimum);
		nfMinimum.setBackground(SystemColor.window);
		nfMinimum.setForeground(SystemColor.windowText);
		nfMinimum.setPreferredSize(new Dimension(50, 23));
		nfMinimum.setMaximumSize(new Dimension(50, 23));

		// checkValue
		nfMinimum.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// On leaving the minimum field, normal is raised to the minimum if it is lower.
				// Then, if maximum is below minimum, it takes normal's value, which is already at
				// least the minimum after the first step. Example: min 10, normal 5, max 3 gives
				// normal 10, max 10. Min 10, normal 20, max 3 gives max 20.
				if (nfNormal.intValue() < nfMinimum
						.intValue()) {
					nfNormal.setValue(nfMinimum
							.intValue());
				}
				if (nfMaximum.intValue() < nfMinimum
						.intValue()) {
					nfMaximum.setValue(nfNormal
							.intValue());
				}
			}
		});

		nfNormal.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// On leaving the normal field, maximum is raised to match it. Example: normal 8,
				// max 5 gives max 8. No listener is attached to the maximum field, and nothing
				// here lowers the minimum.
				if (nfMaximum.intValue() < nfNormal
						.intValue()) {
					nfMaximum.setValue(nfNormal
							.intValue());
				}
			}
		});

		// make the labels equal in size
		int max = getMaxLenght();
		// The three top labels get identical maximum and preferred widths, so the id, name and
		// description inputs start at the same x position. This must come after the label texts
		// are set, because the width is measured from them.
		lSetupId.setMaximumSize(new Dimension (max, 20));
		lSetupName.setMaximumSize(new Dimension (max, 20));
		lDescription.setMaximumSize(new Dimension (max, 20));
		lSetupId.setPreferredSize(new Dimension (max, 20));
		lSetupName.setPreferredSize(new Dimension (max, 20));
		lDescription.setPreferredSize(new Dimension (max, 20));
		
		pnStat.add(setupIdPanel, BorderLayout.NORTH);
		pnStat.add(setupNamePanel, BorderLayout.CENTER);
		pnStat.add(descPanel,BorderLayout.SOUTH);
		// Both blocks ask for the same 300x170 size, so the two rows of the outer grid come out
		// equally wide.
		pnStat.setPreferredSize(new Dimension (300, 170));
		
		pnSampleSize.setBorder(
			new TitledBorder(
								Localizer.localize(this, "label.sample_size", "Sample Size")
						 )
		);
		pnSampleSize.setLayout(new BorderLayout());
		pnSampleSize.setPreferredSize(new Dimension (300, 170));
		
		JPanel panel = new JPanel();
		GridBagConstraints constraints=new GridBagConstraints();
		panel.setLayout(new GridBagLayout());
		// A single constraints object is reused for the three rows. gridx alternates between 0 for
		// the label and 1 for the field, while gridy advances per row. The west anchor and
		// 10-pixel insets carry over to every cell.
		constraints.gridx=0;
		constraints.gridy=0;
		constraints.anchor=GridBagConstraints.WEST;
		constraints.insets = new Insets(10, 10, 10, 10);
		panel.add(lMinimum1,constraints);
		constraints.gridx=1;
		panel.add(nfMinimum,constraints);
		constraints.gridx=0;
		constraints.gridy=1;
		panel.add(lNormal,constraints);
		constraints.gridx=1;
		panel.add(nfNormal,constraints);
		constraints.gridx=0;
		constraints.gridy=2;
		panel.add(lMaximum,constraints);
		constraints.gridx=1;
		panel.add(nfMaximum,constraints);
		
		// A fresh constraints object is used for the outer layout, so the inner grid's cell
		// settings do not leak into it.
		constraints=new GridBagConstraints();
		constraints.gridx=0;
		constraints.gridy=0;
		constraints.insets = new Insets(10, 20, 10, 20);
		constraints.anchor=GridBagConstraints.WEST;
		add(pnStat,constraints);
		
		// Putting the grid in NORTH of interPanel, and interPanel in WEST of the titled panel,
		// pins the fields to the top-left corner instead of centring them in the 300x170 area.
		JPanel interPanel = new JPanel();
		interPanel.setLayout(new BorderLayout());
		interPanel.add(panel, BorderLayout.NORTH);
		pnSampleSize.add(interPanel, BorderLayout.WEST);
		constraints.gridy=1;
		add(pnSampleSize, constraints);
	}

	/* utility method - get maximum label length */
	private int getMaxLenght(){
		// A JLabel without an explicit maximum size reports its preferred size here, so the widths
		// follow the localized texts. The result is the widest of the three plus 10 pixels.
		// Example: widths 50, 70 and 65 give 80. It must run before the setMaximumSize calls in
		// jbInit, or it would read back the widths it set.
		int maxLenght1 = lSetupId.getMaximumSize().width;
		int maxLenght2 = lSetupName.getMaximumSize().width;
		int maxLenght = maxLenght1<maxLenght2 ? maxLenght2 : maxLenght1 ;
		int maxLenght3 = lDescription.getMaximumSize().width;
		maxLenght = maxLenght<maxLenght3 ? maxLenght3 : maxLenght ;
		return maxLenght + 10;
	}

	/**
	 * Set the setup as editable or not-editable
	 * 
	 * @param ena
	 *          boolean Sets if editable or not editable
	 */
	public void setEditable(boolean ena) {
		// Disabled fields take the panel background so they look inactive, and enabled ones get
		// the window colour back. The id field is not touched, so it remains disabled in both
		// states.
		tfSetupName.setEnabled(ena);
		tfSetupName.setBackground(ena?SystemColor.window:this.getBackground());
		taDescription.setEnabled(ena);
		taDescription.setBackground(ena?SystemColor.window:this.getBackground());
		nfMinimum.setEnabled(ena);
		nfMinimum.setBackground(ena?SystemColor.window:this.getBackground());
		nfNormal.setEnabled(ena);
		nfNormal.setBackground(ena?SystemColor.window:this.getBackground());
		nfMaximum.setEnabled(ena);
		nfMaximum.setBackground(ena?SystemColor.window:this.getBackground());
	}
	
	/**
	 * set component names
	 */
	public void setNames() {
		// Only the inputs and the two block panels are named. The labels and the unnamed layout
		// panels built in jbInit get no name.
		if (pnStat != null)
			pnStat.setName("pnStat");
		if (taDescription != null)
			taDescription.setName("taDescription");
		if (tfSetupName != null)
			tfSetupName.setName("tfSetupName");
		if (pnSampleSize != null)
			pnSampleSize.setName("pnSampleSize");
		if (nfMinimum != null)
			nfMinimum.setName("nfMinimum");
		if (nfNormal != null)
			nfNormal.setName("nfNormal");
		if (nfMaximum != null)
			nfMaximum.setName("nfMaximum");
		if (nfSetupId != null)
			nfSetupId.setName("nfSetupId");
	}
}
