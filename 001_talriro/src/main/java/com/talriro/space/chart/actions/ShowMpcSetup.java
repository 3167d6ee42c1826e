/*
 * Opens a non-modal OK/Apply/Cancel dialog for editing the common x axis of the MPC charts. The
 * editing panel is bound to the master setup and to the group chart setup of the display panel.
 * The action has only a menu entry, with CONTROL F3 as its shortcut, and no toolbar button. Each
 * invocation builds a new panel and a new dialog.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.gui.MpcChartSetupPanel;
import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.jfc.utility.OkApplyCancelDialog;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JMenuItem;

/**
 * An action to show the visual MPC setup dialog for the common x axis.
 */
public final class ShowMpcSetup extends TAction {

	private static final long serialVersionUID = 0L;

	private SpaceDisplayPanel sdp;

	/**
	 * Create a new MPC Setup dialog action for modifying the x axis properties.
	 * 
	 * @param aSdp
	 *            the parent panel.
	 */
	public ShowMpcSetup(final SpaceDisplayPanel aSdp) {
		// Passing null for the last two slots gives this action a menu item only.
		super(ActionGroup.EDIT, ActionsSection.EDIT_MPC_PROPERTIES.name(), getLocalizedMenu(), null, null);
		this.sdp = aSdp;
	}

	private static JMenuItem getLocalizedMenu() {
		return Localizer.localizeMenu(ShowMpcSetup.class, "mn.x_axis", new LocalizedMenuText(
				"Visual MPC Setup...", 'x', "", "CONTROL F3", 1));
	}

	@Override
	public String getName() {
		return Localizer.localize(ShowMpcSetup.class, "lb.edit_mpc_x_axis", "Edit MPC X-Axis");
	}

	public IActionCategory getCategory() {
		return ActionCategory.CONFIGURATION;
	}

	public int getOrdinal() {
		return 2;
	}

	@Override
	public void actionPerformed(final ActionEvent arg0) {
		GroupChartSetup gcs = this.sdp.getGroupChartSetup();
		MpcChartSetupPanel xpanel = new MpcChartSetupPanel();
		// The panel receives the master setup as the setup to edit and the group setup as its
		// context.
		xpanel.setMpcChartSetup(gcs.getMasterSetup(), gcs);

		String title = Localizer.localize(this, "label.x_axis", "Common X-Axis");
		SpaceDisplayFrame frame = this.sdp.getParentFrame();
		// The false argument makes the dialog non-modal, so actionPerformed returns while the
		// dialog stays open.
		JDialog d = new OkApplyCancelDialog(frame, title, xpanel, false);
		d.setVisible(true);
	}

}
