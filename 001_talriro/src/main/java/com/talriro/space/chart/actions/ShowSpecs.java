/*
 * Toggle action that shows or hides specification limits on the display panel's charts. It is
 * enabled while any chart is displayed and reports its selected state from the group chart setup
 * for the current data source. On activation it copies the selected state of the button or menu
 * item that fired it into the setup.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenuItem;

public final class ShowSpecs extends TAction {

	private static final long serialVersionUID = 0L;

	private SpaceDisplayPanel sdp;
	
	public ShowSpecs(SpaceDisplayPanel aSdp) {
		// Builds a menu item, a context-menu item and a toolbar button; unlike the raw-value
		// actions, no menu is passed in and nothing is added to one here.
		super(ActionGroup.VIEW, ActionsSection.VIEW_LINES.name(), getLocalizedMenu(), getLocalizedMenu(), getLocalizedButton());
		sdp = aSdp;
	}

	private static JMenuItem getLocalizedMenu() {
		return Localizer.localizeMenu(ShowSpecs.class, "cb.show_spec", new LocalizedMenuText("Specifications", 'n', "Show specification limits", "", 2));
	}

	private static AbstractButton getLocalizedButton() {
		return Localizer.localizeButton(ShowSpecs.class, "bt.show_spec", new LocalizedMenuText("", (char) 0, "Show specification limits", "", 4));
	}

	/* (non-Javadoc)
	 * @see com.talriro.jfc.actions.IAction#getIcon(com.talriro.utility.Icons.Size, com.talriro.utility.Icons.State, com.talriro.utility.Icons.ToggleState)
	 */
	public Icon getIcon(Icons.Size size, Icons.State state, Icons.ToggleState toggleState) {
		return Icons.getIcon(ShowSpecs.class, "show_spec_limits", size, state, toggleState);
	}

	/* (non-Javadoc)
	 * @see com.talriro.jfc.actions.Action#getName()
	 */
	@Override
	public String getName() {
		return Localizer.localize(ShowSpecs.class, "lb.show_specifications", "Show Specifications");
	}

	/* (non-Javadoc)
	 * @see com.talriro.jfc.actions.IAction#getCategory()
	 */
	public IActionCategory getCategory() {
		return ActionCategory.APPEARANCE;
	}

	public int getOrdinal() {
		return 0;
	}

	@Override
	public boolean isEnabled() {
		return sdp.isAnyChartDisplayed();
	}

	@Override
	public boolean isSelected() {
		GroupChartSetup gcs = sdp.getGroupChartSetup();
		// Selection mirrors only the current data source, so switching data sources can change the
		// checked state without this action running.
		return gcs.isSpecificationsDisplayed(sdp.getCrtDatasourceIdx());
	}

	/**
	 * Shows or hides the specification limits according to the selection state
	 * of the source button.
	 *
	 * @see com.talriro.jfc.actions.AbstractAction#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		GroupChartSetup gcs = sdp.getGroupChartSetup();
		// The new state is read from the event source, which must be an AbstractButton or the cast
		// fails; clicking an unchecked item yields true and turns the limits on.
		boolean viewSpecs = ((AbstractButton) e.getSource()).isSelected();
		gcs.setViewSpecifications(viewSpecs);
	}
}
