package com.talriro.space.search.conditions.gui;

import com.talriro.space.search.conditions.KeysCondition;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class is a convenience abstract class for implementation
 * of specialized filter conditions editors. Beside the table editor, a
 * "Search for" label is shown, coupled with two check boxes of which
 * at least one always stays selected.
 *
 */
public abstract class FilterKeysEdPanel extends KeysEdPanel {
	private static final long serialVersionUID = 1L;
	
	protected JLabel   lbSearchFor;
	protected JCheckBox ckb1, ckb2;
	protected JPanel   pnSearchFor;
	
	/**
	 * Constructor.
	 * @param text1 label of first check box
	 * @param text2 label of second check box
	 */
	public FilterKeysEdPanel(String text1, String text2) {
		lbSearchFor  = new JLabel(Localizer.localize(this, "label.search_for", "Search for"));
		// Both boxes start unchecked; the at-least-one rule is only applied when a box is clicked,
		// so a subclass has to check one itself.
		ckb1 	  = new JCheckBox(text1);
		ckb2 	  = new JCheckBox(text2);

		pnSearchFor = new JPanel();

		pnSearchFor.setLayout(new BoxLayout(pnSearchFor, BoxLayout.Y_AXIS));
		lbSearchFor.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		ckb1.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		ckb2.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		pnSearchFor.add(lbSearchFor);
		pnSearchFor.add(ckb1);
		pnSearchFor.add(ckb2);

		setLayout(new BorderLayout());
		// tamp is inherited from KeysEdPanel; its constructor has run before this body, so tamp is
		// ready to be added.
		add(tamp, BorderLayout.CENTER);
		add(pnSearchFor, BorderLayout.SOUTH);
		pnSearchFor.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		// Unchecking ckb1 while ckb2 is off checks ckb1 again, so at least one box stays selected.
		ckb1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (!ckb2.isSelected())
					ckb1.setSelected(true);
			}
		});
		
		// Same rule mirrored: ckb2 cannot be cleared while ckb1 is off.
		ckb2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (!ckb1.isSelected())
					ckb2.setSelected(true);
			}
		});
	}
	
	/**
	 * Overrides {@link KeysEdPanel#getOperators()}.
	 * @return operators available for filtering
	 */
	@Override
	public abstract CamVector<KeysCondition.Op> getOperators();
}
