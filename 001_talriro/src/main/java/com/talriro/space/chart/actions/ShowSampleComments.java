/*
 * Sample-properties action with its own localized menu item, context-menu item and toolbar button,
 * all keyed against ShowSampleProperties.class. Enabling, category and dialog logic come from
 * ShowSampleProperties; this class supplies only the labels, the icon and the name.
 */
package com.talriro.space.chart.actions;

import com.talriro.space.chart.SpecialActionGroup;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public final class ShowSampleComments extends ShowSampleProperties {

	private static final long serialVersionUID = 0L;

	/**
	 * @param groupId
	 * @param theMenu
	 */
	public ShowSampleComments(SpaceDisplayPanel aSdp, SpecialActionGroup groupId, boolean isStartWithRaw, JMenu theMenu) {
		// The same static builder is called for both the menu item and the context-menu item, and
		// isStartWithRaw is passed through unchanged to the base class, which hands it to the
		// properties panel.
		super(aSdp, groupId, isStartWithRaw, getLocalizedMenu(), getLocalizedMenu(), getLocalizedButton(), theMenu);
	}

	private static AbstractButton getLocalizedButton() {
		return Localizer.localizeButton(ShowSampleProperties.class, "bt.sprop", new LocalizedMenuText("", (char) 0, "Show sample properties", "ALT ENTER", 5));
	}

	private static JMenuItem getLocalizedMenu() {
		return Localizer.localizeMenu(ShowSampleProperties.class, "mn.sprop", new LocalizedMenuText("Sample Properties...", 'p', "Show sample properties", "ALT ENTER", 1));
	}

	/* (non-Javadoc)
	 * @see com.talriro.jfc.actions.IAction#getIcon(com.talriro.utility.Icons.Size, com.talriro.utility.Icons.State, com.talriro.utility.Icons.ToggleState)
	 */
	public Icon getIcon(Icons.Size size, Icons.State state, Icons.ToggleState toggleState) {
		// The toggle state is ignored; only size and state pick the icon.
		return CommonLocalizedComponents.getSamplePropertiesIcon(size, state);
	}

	/* (non-Javadoc)
	 * @see com.talriro.jfc.actions.Action#getName()
	 */
	@Override
	public String getName() {
		return Localizer.localize(this, "lb.sample_properties", "Sample Properties");
	}

}
