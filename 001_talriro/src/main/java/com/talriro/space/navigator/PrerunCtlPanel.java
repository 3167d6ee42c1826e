/*
 * Edits eight pre-run quality checks, each shown as a titled group of mutually exclusive radio
 * options with a "Reject" check box beside them. The whole state moves in and out as an
 * eight-character string with one character per group, in the fixed order Cp, Cpk, mean,
 * stability, violations I, violations II, tighter control limits, tighter CKC limits. Each
 * PrerunPanel encodes its own character: 'N' for the first ("no check") option, otherwise a letter
 * counted from 'a', or from 'A' when Reject is ticked. The on-screen grid order differs from the
 * string order, so moving a panel in the layout does not change the encoding.
 */
package com.talriro.space.navigator;

import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PrerunCtlPanel extends JPanel {
	private static final long serialVersionUID = 0L;
	/**
	 * The trailing number is the group's position in the flag string built by getStringValue (0
	 * here, 7 for the CKC group) and is stored in the group's idxComp.
	 */
	PrerunPanel pnlCp = new PrerunPanel(
		Localizer.localize(this, "label.cp", "Cp"), 
		new String[] {
			Localizer.localize(this, "label.no_cp_check", "no Cp check"),
			Localizer.localize(this, "label.upper_confidence_limit_cp", "upper confidence limit Cp < demand"),
			Localizer.localize(this, "label.cp_demand", "Cp < demand"),
			Localizer.localize(this, "label.lower_confidence_limt_cp", "lower confidence limit Cp < demand") 
		}, 0);		

	PrerunPanel pnlCpk = new PrerunPanel(
		Localizer.localize(this, "label.cpk", "Cpk"), 
		new String[] {
			Localizer.localize(this, "label.no_cpk_check", "no Cpk check"),
			Localizer.localize(this, "label.upper_confidence_limit_Cpk", "upper confidence limit Cpk < demand"),
			Localizer.localize(this, "label.cpk_demand", "Cpk < demand"),
			Localizer.localize(this, "label.lower_confidence_limt_cpk", "lower confidence limit Cpk < demand")
		},
		1);

	PrerunPanel pnlMean = new PrerunPanel(
		Localizer.localize(this, "label.mean_value", "Mean Value"), 
		new String[] {
			Localizer.localize(this, "label.no_cl_check", "no control limit check"),
			Localizer.localize(this, "label.cl_out_of_spec", "control limits outside specification")
		},
		2
	);
		
	PrerunPanel pnlStab = new PrerunPanel(
		Localizer.localize(this, "label.stability", "Stability (qs-STAT)"), 
		new String[] {
			Localizer.localize(this, "label.no_stability_check", "no stability check"),
			Localizer.localize(this, "label.location_or_variation_not_stable", "location or variation chart not stable")
		},
		3
	);
		
	PrerunPanel pnlViol1 = new PrerunPanel(
		Localizer.localize(this, "label.violations1", "Violations I"), 
		new String[] {
			Localizer.localize(this, "label.no_violations_1_check", "no violation check I"),
			Localizer.localize(this, "label.values_with_violations", "values with violations")
		},
		4
	);

	PrerunPanel pnlViol2 = new PrerunPanel(
		Localizer.localize(this, "label.violations2", "Violations II"), 
		new String[] {
			Localizer.localize(this, "label.no_violations_2_check", "no violation check II"),
			Localizer.localize(this, "label.more_values_with_violations", "> 10 % values with violations")
		},
		5
	);
		
	PrerunPanel pnlTighterLimits = new PrerunPanel(
		Localizer.localize(this, "label.tighter_limits", "Tighter Control Limits"), 
		new String[] {
			Localizer.localize(this, "label.no_tighter_control_limit_check", "no tighter control limit check"),
			Localizer.localize(this, "label.check_for_tighter_limts", "control limits not tighter")
		},
		6
	);
		
	PrerunPanel pnlCkcLimits = new PrerunPanel(
		Localizer.localize(this, "label.ckc_tighter_limits", "Tighter CKC Limits"), 
		new String[] {
			Localizer.localize(this, "label.no_ckc_tighter_limits_check", "no tighter CKC limit check"),
			Localizer.localize(this, "label.check_for_tighter_ckc_limts", "CKC limits not tighter than channel")
		},
		7
	);


	/**
	 * Creates a pre-run control panel.
	 */
	PrerunCtlPanel() {
		// Two columns and four rows: Cp/Cpk, Violations I/II, mean/stability, then the two
		// tighter-limit groups. Every cell gets 20 pixels on the right, only the first row gets 10
		// on top, and only the last row gets 10 at the bottom.
		this.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(10,0,0,20);
		this.add(pnlCp, gbc);
		gbc.gridx = 1;
		this.add(pnlCpk, gbc);
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.insets = new Insets(0,0,0,20);
		this.add(pnlViol1, gbc);
		gbc.gridx = 1;
		this.add(pnlViol2, gbc);
		gbc.gridx = 0;
		gbc.gridy++;
		this.add(pnlMean, gbc);
		gbc.gridx = 1;
		this.add(pnlStab, gbc);
		gbc.gridx = 0;
		// The insets change before gridy is advanced, so the bottom margin applies only to the
		// last row.
		gbc.insets = new Insets(0,0,10,20);
		gbc.gridy++;
		this.add(pnlTighterLimits, gbc);
		gbc.gridx = 1;
		this.add(pnlCkcLimits, gbc);		
	}

	void setEditable(boolean edi) {
		pnlCp.setEditable(edi);
		pnlCpk.setEditable(edi);
		pnlMean.setEditable(edi);
		pnlStab.setEditable(edi);
		pnlViol1.setEditable(edi);
		pnlViol2.setEditable(edi);
		pnlTighterLimits.setEditable(edi);
		pnlCkcLimits.setEditable(edi);
	}

	/**
	 * Example: Cp on its third option with Reject ticked gives 'B', and every other group on "no
	 * check" gives 'N', so the result is "BNNNNNNN".
	 */
	String getStringValue() {
		char[] qccFlags = new char[8];
		qccFlags[0] = pnlCp.getCharValue();
		qccFlags[1] = pnlCpk.getCharValue();
		qccFlags[2] = pnlMean.getCharValue();
		qccFlags[3] = pnlStab.getCharValue();
		qccFlags[4] = pnlViol1.getCharValue();
		qccFlags[5] = pnlViol2.getCharValue();
		qccFlags[6] = pnlTighterLimits.getCharValue();
		qccFlags[7] = pnlCkcLimits.getCharValue();
		return new String(qccFlags);
	}

	/**
	 * value must have at least eight characters, or charAt throws StringIndexOutOfBoundsException.
	 * A character that is invalid for its group throws IllegalArgumentException after the earlier
	 * groups have already been changed.
	 */
	void setStringValue(String value) {
		pnlCp.setCharValue(value.charAt(0));
		pnlCpk.setCharValue(value.charAt(1));
		pnlMean.setCharValue(value.charAt(2));
		pnlStab.setCharValue(value.charAt(3));
		pnlViol1.setCharValue(value.charAt(4));
		pnlViol2.setCharValue(value.charAt(5));
		pnlTighterLimits.setCharValue(value.charAt(6));
		pnlCkcLimits.setCharValue(value.charAt(7));
	}

	static class PrerunPanel extends JPanel {
		private static final long serialVersionUID = 0L;
		JRadioButton[] radios;
		JCheckBox reject = (JCheckBox)Localizer.localizeButton(this, "cb.reject",
			new LocalizedMenuText("Reject", (char)0, "", "", 7));
		String title;
		GridBagConstraints gbc = new GridBagConstraints();
		Insets insets1 = new Insets(0, 0, 0, 10);
		Insets insets2 = new Insets(0, 0, 0, 10);
		@SuppressWarnings("unused")
		int idxComp = -1;

		PrerunPanel(String theTitle, String[] subtitles, int index) {
			this.setLayout(new GridBagLayout());
			this.setBorder(new TitledBorder(theTitle));
			title = theTitle;
			radios = new JRadioButton[subtitles.length];
			final ButtonGroup jrbg = new ButtonGroup();

			// reject check box beside the check options
			Insets rejectInsets = reject.getMargin();
			rejectInsets.top = 0;
			rejectInsets.bottom = 0;
			reject.setMargin(rejectInsets);

			gbc.insets = insets1;
			gbc.weightx = 1;
			gbc.weighty = 1;
			gbc.gridx = 1;
			gbc.gridy = 1;
			// The Reject box sits in column 1 from row 1 and spans the remaining option rows,
			// anchored bottom-right beside every option except the first. Each group built here
			// passes at least two options.
			gbc.gridheight = subtitles.length - 1;
			gbc.anchor = GridBagConstraints.SOUTHEAST;
			this.add(reject, gbc);

			gbc.weightx = 1;
			gbc.weighty = 1;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.insets = insets2;
			gbc.gridheight = 1;
			for (int i = 0; i < subtitles.length; i++) {
				radios[i] = new JRadioButton(subtitles[i]);
				Insets radioInsets = radios[i].getMargin();
				radioInsets.top = 0;
				radioInsets.bottom = 0;
				radios[i].setMargin(radioInsets);
				jrbg.add(radios[i]);
				this.add(radios[i], gbc);
				gbc.gridy += 1;
			}

			// While the "no check" option is selected, Reject is disabled and cleared, so a ticked
			// Reject can only go with a real check. Selecting the default on the next line fires
			// this listener, which disables Reject from the start.
			radios[0].addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					boolean b = radios[0].isSelected();
					reject.setEnabled(!b && radios[0].isEnabled());
					if (b)
						reject.setSelected(false);
				}
			});
			// set default (no check)
			radios[0].setSelected(true);
			idxComp = index;
		}

		int getRadioCount() {
			return radios.length;
		}

		JRadioButton getRadio(int i) {
			return radios[i];
		}

		void setEditable(boolean edi) {
			for (int i = 0; i < radios.length; i++) {
				radios[i].setEnabled(edi);
			}
			// Reject is enabled only when the group is editable and an actual check is selected.
			if (edi)
				reject.setEnabled(!radios[0].isSelected());
			else
				reject.setEnabled(false);
		}

		char getCharValue() {
			if (radios[0].isSelected())
				return 'N';
			// Example with four options: the third option selected and Reject ticked gives 'A' + 2
			// - 1 = 'B', and without Reject it gives 'b'. If no option is selected at all, the
			// method falls back to 'N'.
			int retVal = (reject.isSelected() ? 'A' : 'a');
			for (int i = 1; i < radios.length; i++)
				if (radios[i].isSelected())
					return (char)(retVal + i - 1);
			return 'N';
		}

		void setCharValue(char value) {
			// 'N' is tested first, so it never reaches the uppercase decoding below. Choosing the
			// first option lets the change listener clear Reject.
			if (value == 'N') {
				radios[0].setSelected(true);
				return;
			}
			// Any character below 'a' is read as an uppercase, rejected code. For example, 'B'
			// gives i = 2 and selects the third option with Reject ticked. A two-option group
			// accepts only 'a' and 'A' besides 'N'.
			char base = value < 'a' ? 'A' : 'a';
			int i = value - base + 1;
			if (i >= radios.length || i < 1)
				throw new IllegalArgumentException(
					"'" + value + "' is an invalid value for " + title);
			radios[i].setSelected(true);
			reject.setSelected(value < 'a');
		}
	}
}
