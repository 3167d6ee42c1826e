/*
 * Placeholder for the Assign CA action on query charts. It has the same menu text, keystroke,
 * button, category, ordinal and icon as the control-chart version, so both appear alike. isEnabled
 * always returns false. If actionPerformed is still invoked, it only shows a localized error
 * dialog over the parent frame and changes no data.
 */
package com.talriro.space.chart.actions;

import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.chart.SpecialActionGroup;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * It is impossible to overwrite the CA from a query chart, so this action is
 * always disabled.
 */
public final class OverwriteCAForQuery extends TAction {

	private static final long serialVersionUID = 0L;
	
	/**
	 * Kept only to find the parent frame for the error dialog.
	 */
	private SpaceDisplayPanel sdp;

	public OverwriteCAForQuery(final SpaceDisplayPanel aSdp, final JMenu theMenu) {
		super(
				SpecialActionGroup.SAMPLE,
				ActionsSection.SAMPLE_ASSIGN_COMMENTS.name(),
				theMenu, getLocalizedMenu(), getLocalizedMenu(), getLocalizedButton());
		sdp = aSdp;
	}
	
	private static JMenuItem getLocalizedMenu() {
		return Localizer.localizeMenu(OverwriteCAForQuery.class, "mn.mi_assign_ca",
													   new LocalizedMenuText("Assign CA", 'A', "", "SHIFT CONTROL A", 1));
	}
	
	private static AbstractButton getLocalizedButton() {
		// The button text is looked up under ToggleMatchingMode's keys, not this class's.
		return Localizer.localizeButton(ToggleMatchingMode.class, "bt.assign_ca",
															 new LocalizedMenuText("", (char) 0, "Assign CA", "", 5));
	}

	@Override
	public String getName() {
		return Localizer.localize(OverwriteCAForQuery.class, "lb.assign_corrective_action", "Assign Corrective Action");
	}

	public IActionCategory getCategory() {
		return ActionCategory.EDIT_SAMPLE;
	}

	public int getOrdinal() {
		return 5;
	}

	public Icon getIcon(Icons.Size size, Icons.State state, Icons.ToggleState toggleState) {
		// Reuses the icon registered for OverwriteCAForCKC, so both actions look the same.
		return Icons.getIcon(OverwriteCAForCKC.class, "assign_ca", size, state, null);
	}

	@Override
    public boolean isEnabled() {
		return false;
	}
	
	public void actionPerformed(final ActionEvent event) {
		// Shows the error and returns; no sample or violation is touched.
		JOptionPane.showMessageDialog(sdp.getParentFrame(),
									  Localizer.localize(this, "msg.cannot_overwrite_ca_from_query_chart",
											  "Cannot overwrite a CA from a query chart"),
									  CommonLocalizedTexts.getErrLabel(),
									  JOptionPane.ERROR_MESSAGE);
	}

}
