/*
 * Builds the export-options block: three rows of two checkboxes each at a fixed 180-pixel width,
 * plus a last row that may hold a label and a combo for how channels are exported.
 * setFromExportProperties copies an ExportProperties into the controls and fillPropertyFromFields
 * copies them back; the combo index is one less than exportCKCs. The panel listens to the
 * raw-values and attributive checkboxes so the two stay exclusive and level flags are only usable
 * with raw values. After dispose the fields are null and the panel cannot be used again.
 */
package com.talriro.space.export;

import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class OptionsPanel extends JPanel implements ActionListener {

	private static final long serialVersionUID = 0L;
	JPanel jPanel4 = new JPanel();
	private JCheckBox chkGenerateHeader = (JCheckBox) Localizer.localizeButton(this, "cb.generate_header", new LocalizedMenuText("Generate header", 'h', "", "", 7));
	private JCheckBox chkExportFlagged = (JCheckBox) Localizer.localizeButton(this, "cb.export_flagged_samples", new LocalizedMenuText("Export flagged samples", 'f', "", "", 7));
	private JCheckBox chkExportRawVal = (JCheckBox) Localizer.localizeButton(this, "cb.export_raw_values", new LocalizedMenuText("Export raw values", 'x', "", "", 7));
	private JCheckBox chkExportRawLevelFlags = (JCheckBox) Localizer.localizeButton(this, "cb.export_raw_level_flags", new LocalizedMenuText("Export raw level flags", 'l', "", "", 7));
	private JCheckBox chkExportAttrDetails = (JCheckBox) Localizer.localizeButton(this, "cb.export_attributive_data", new LocalizedMenuText("Export attributive data", 'a', "", "", 7));
	private JCheckBox chkGenColHead = (JCheckBox) Localizer.localizeButton(this, "cb.generate_column_header", new LocalizedMenuText("Generate column header", 'c', "", "", 7));
	private JLabel lbExportAs = new JLabel(Localizer.localize(this, "label.export_channel_as", "Export channel as"));
	private JComboBox jComboBox1 = new JComboBox();

	OptionsPanel(boolean withCombo) {
		// The height comes from a checkbox's own preferred height, so only the width is forced and
		// every box lines up in two columns.
		Dimension d = new Dimension(180, chkExportFlagged.getPreferredSize().height);
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		JPanel jPanel1 = new JPanel();
		jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		this.add(jPanel1);
		chkExportFlagged.setPreferredSize(d);
		jPanel1.add(chkExportFlagged);
		chkGenerateHeader.setPreferredSize(d);
		jPanel1.add(chkGenerateHeader);
		JPanel jPanel2 = new JPanel();
		jPanel2.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		this.add(jPanel2);
		chkExportRawVal.setPreferredSize(d);
		chkExportRawVal.addActionListener(this);
		jPanel2.add(chkExportRawVal);
		chkGenColHead.setPreferredSize(d);
		jPanel2.add(chkGenColHead);
		JPanel jPanel3 = new JPanel();
		jPanel3.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		this.add(jPanel3);
		chkExportRawLevelFlags.setPreferredSize(d);
		jPanel3.add(chkExportRawLevelFlags);
		chkExportAttrDetails.setPreferredSize(d);
		jPanel3.add(chkExportAttrDetails);
		chkExportAttrDetails.addActionListener(this);
		// jPanel4 is a field, not a local, because hideChannelExportCombo removes it later; it is
		// added even without the combo, giving an empty row with a 5-pixel bottom gap.
		jPanel4.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		jPanel4.setBorder(new EmptyBorder(0, 0, 5, 0));
		this.add(jPanel4);
		if (withCombo) {
			lbExportAs.setPreferredSize(new Dimension(115, 23));
			jPanel4.add(lbExportAs);
			jComboBox1.setPreferredSize(new Dimension(250, 23));
			jPanel4.add(jComboBox1);
		}
	}

	private void setExportRawValues(boolean newSelect) {
		chkExportRawVal.setSelected(newSelect);
	}

	private void setExportRawLevelFlags(boolean flag) {
		chkExportRawLevelFlags.setSelected(flag);
	}

	private void setExportAttrDetails(boolean flag) {
		chkExportAttrDetails.setSelected(flag);
	}

	private void setGenerateHeader(boolean newSelect) {
		chkGenerateHeader.setSelected(newSelect);
	}

	private void setGenerateColumnHeader(boolean newSelect) {
		chkGenColHead.setSelected(newSelect);
	}

	/**
	 * Items are appended, so a second call duplicates them; their order fixes which exportCKCs
	 * value each index stands for.
	 */
	void setChannelExport(String[] values) {
		for (int i = 0; i < values.length; i++) {
			jComboBox1.addItem(values[i]);
		}
	}

	void hideChannelExportCombo() {
		this.remove(jPanel4);
	}

	/**
	 * Disabling forces a fixed state of raw values on and every other box off, except the
	 * flagged-samples box, which is left as it is; level flags stay disabled unless raw values are
	 * also selected.
	 */
	void updateCheckboxes(boolean disabled) {
		chkGenerateHeader.setEnabled(!disabled);
		chkGenColHead.setEnabled(!disabled);
		chkExportRawVal.setEnabled(!disabled);
		chkExportRawLevelFlags.setEnabled(chkExportRawVal.isSelected() && !disabled);
		chkExportAttrDetails.setEnabled(!disabled);
		if (disabled) {
			setGenerateHeader(false);
			setGenerateColumnHeader(false);
			setExportRawValues(true);
			setExportRawLevelFlags(false);
			setExportAttrDetails(false);
		}
	}

	void setFromExportProperties(ExportProperties expProp) {
		// JComboBox rejects an index below -1 or past its last item, so the combo must already
		// hold at least exportCKCs values; for example exportCKCs 2 selects the second item and 0
		// clears the selection.
		jComboBox1.setSelectedIndex(expProp.exportCKCs - 1);
		chkExportFlagged.setSelected(expProp.exportFlaggedSamples);
		setExportRawValues(expProp.exportRawValues);
		// Level flags are only kept together with raw values, and attributive details only without
		// them, matching the rule actionPerformed applies.
		setExportRawLevelFlags(expProp.exportRawValues && expProp.exportRawLevelFlags);
		setExportAttrDetails(!expProp.exportRawValues && expProp.exportAttributiveDetails);
		setGenerateHeader(expProp.generateHeader);
		setGenerateColumnHeader(expProp.generateColumnHeaders);
	}

	void fillPropertyFromFields(ExportProperties newExpProp) {
		// With nothing selected the index is -1, which stores exportCKCs as 0.
		newExpProp.exportCKCs = jComboBox1.getSelectedIndex() + 1;
		newExpProp.exportFlaggedSamples = chkExportFlagged.isSelected();
		newExpProp.exportRawValues = chkExportRawVal.isSelected();
		newExpProp.exportRawLevelFlags = chkExportRawLevelFlags.isSelected() && chkExportRawVal.isSelected();
		newExpProp.exportAttributiveDetails = chkExportAttrDetails.isSelected() && !chkExportRawVal.isSelected();
		newExpProp.generateHeader = chkGenerateHeader.isSelected();
		newExpProp.generateColumnHeaders = chkGenColHead.isSelected();
	}

	/**
	 * Selecting raw values clears attributive details and enables level flags; clearing raw
	 * values, or selecting attributive details (which clears raw values), clears and disables
	 * level flags. setSelected fires no ActionEvent, so these changes do not call back into this
	 * method.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		boolean noRaw = false;
		if (e.getSource() == chkExportRawVal) {
			if (chkExportRawVal.isSelected()) {
				chkExportRawLevelFlags.setEnabled(true);
				chkExportAttrDetails.setSelected(false);
			} else {
				noRaw = true;
			}
		} else {
			if (e.getSource() == chkExportAttrDetails) {
				if (chkExportAttrDetails.isSelected()) {
					chkExportRawVal.setSelected(false);
					noRaw = true;
				}
			}
		}
		if (noRaw) {
			chkExportRawLevelFlags.setSelected(false);
			chkExportRawLevelFlags.setEnabled(false);
		}
	}

	/**
	 * Listeners are removed before the references are cleared, since the checkboxes cannot be
	 * reached afterwards.
	 */
	public void dispose() {
		removeAll();
		setLayout(null);
		jPanel4 = null;
		chkGenerateHeader = null;
		chkExportFlagged = null;
		chkExportRawVal.removeActionListener(this);
		chkExportRawVal = null;
		chkExportRawLevelFlags = null;
		chkExportAttrDetails.removeActionListener(this);
		chkExportAttrDetails = null;
		chkGenColHead = null;
		lbExportAs = null;
		jComboBox1 = null;
	}
}
