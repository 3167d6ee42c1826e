/*
 * Opens the navigator in properties mode on the MPC matching provider of the display panel's group
 * chart setup. The action is enabled only while a chart is displayed. It does nothing when no data
 * source is selected; the selected data source serves only as that guard and is not passed on. The
 * action offers both a menu item and a toolbar button, and no keyboard accelerator.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.IMatchingProvider;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * An action to modify the MPC parameter properties (domain)
 */
public final class ShowMpcProperties extends TAction {
	private static final long serialVersionUID = 0L;
	private SpaceDisplayPanel sdp;

	/**
	 * Create a new MPC properties action for the provided panel.
	 * 
	 * @param aSdp
	 *            the parent panel.
	 */
	public ShowMpcProperties(final SpaceDisplayPanel aSdp) {
		// The menu-item helper is called once for the menu slot and once more for the second slot
		// of the TAction constructor.
		super(ActionGroup.EDIT, ActionsSection.EDIT_MPC_PROPERTIES.name(), ShowMpcProperties.getLocalizedMenu(),
				ShowMpcProperties.getLocalizedMenu(), ShowMpcProperties.getLocalizedButton());
		this.sdp = aSdp;
	}

	private static JMenuItem getLocalizedMenu() {
		return Localizer.localizeMenu(ShowMpcProperties.class, "mn.show_mpc_properties",
				new LocalizedMenuText("MPC Properties", (char) 0, "", "", 1));
	}

	private static AbstractButton getLocalizedButton() {
		return Localizer.localizeButton(ToggleMatchingMode.class, "bt.show_mpc_properties",
				new LocalizedMenuText("", (char) 0, "Show MPC Properties", "", 4));
	}

	@Override
	public String getName() {
		return Localizer.localize(ShowMpcProperties.class, "lb.show_mpc_properties", "Show MPC Properties");
	}

	public Icon getIcon(final Icons.Size size, final Icons.State state, final Icons.ToggleState toggleState) {
		return Icons.getIcon(ShowMpcProperties.class, "show_mpc_properties", size, state, null);
	}

	public IActionCategory getCategory() {
		return ActionCategory.SYSTEM;
	}

	public int getOrdinal() {
		return 3;
	}

	@Override
	public boolean isEnabled() {
		// Mirrors the guard in actionPerformed: without a displayed chart there is nothing to
		// edit.
		return this.sdp.isAnyChartDisplayed();
	}

	@Override
	public void actionPerformed(final ActionEvent arg0) {
		ISpcDataProvider crtDs = this.sdp.getSelectedDataSource();
		// With no selected data source the action returns silently and opens nothing.
		if (crtDs == null) {
			return;
		}
		GroupChartSetup gcs = this.sdp.getGroupChartSetup();
		IMatchingProvider matchingProvider = gcs.getMatchingProvider();
		// The matching provider must also implement IHierarchy for this cast to succeed. The true
		// argument opens the navigator with properties displayed.
		Navigator.displayNavigator((IHierarchy) matchingProvider, true);
	}
}
