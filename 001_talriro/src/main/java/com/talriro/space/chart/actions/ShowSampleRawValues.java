/*
 * Sample-properties action whose menu label depends on the data source selected when the action is
 * created: attributive parameters get a "Show Attributes..." entry and others get "Show Raw
 * Values...". It has no context-menu item or button, and opening the dialog is left to
 * ShowSampleProperties.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.spc.keys.DsKey;
import com.talriro.space.chart.SpecialActionGroup;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.AttributiveChart;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public final class ShowSampleRawValues extends ShowSampleProperties {

	private static final long serialVersionUID = 0L;

	/**
	 * @param groupId
	 * @param theMenu
	 */
	public ShowSampleRawValues(SpaceDisplayPanel aSdp, SpecialActionGroup groupId, boolean isStartWithRaw, JMenu theMenu) {
		super(aSdp, groupId, isStartWithRaw, getLocalizedMenu(aSdp), null, null, theMenu);
	}

	/**
	 * The label is chosen once, at construction, so changing the selected data source later does
	 * not relabel the item. With no selected data source the result is null.
	 */
	private static JMenuItem getLocalizedMenu(SpaceDisplayPanel aSdp) {
		ISpcDataProvider ds = aSdp.getSelectedDataSource();
		JMenuItem locMi = null;
		if (ds != null) {
			// The parameter unit stored under PARAM_UNIT decides attributiveness, and the cast
			// requires that value to be a String.
			boolean isAttributive = AttributiveChart.isAttributive((String) ds.get(DsKey.PARAM_UNIT));
			if (isAttributive) {
				locMi = Localizer.localizeMenu(ShowSampleProperties.class, "mn.attributes", new LocalizedMenuText("Show Attributes...", 'u', "", "F9", 1));
			} else {
				locMi = Localizer.localizeMenu(ShowSampleProperties.class, "mn.rawval", new LocalizedMenuText("Show Raw Values...", 'u', "", "F9", 1));
			}
		}
		return locMi;
	}

	/* (non-Javadoc)
	 * @see com.talriro.jfc.actions.IAction#getIcon(com.talriro.utility.Icons.Size, com.talriro.utility.Icons.State, com.talriro.utility.Icons.ToggleState)
	 */
	public Icon getIcon(Icons.Size size, Icons.State state, Icons.ToggleState toggleState) {
		return CommonLocalizedComponents.getRawValuesIcon(size, state);
	}

	/* (non-Javadoc)
	 * @see com.talriro.jfc.actions.Action#getName()
	 */
	@Override
	public String getName() {
		return Localizer.localize(this, "lb.raw_values", "Raw Values");
	}

}
