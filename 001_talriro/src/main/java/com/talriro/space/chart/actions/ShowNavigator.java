/*
 * Opens the navigator on the hierarchy of the selected data source's data object. The constructor
 * flag fixes two modes. In properties mode the action belongs to the EDIT group and the
 * chart-properties section with key P. Otherwise it belongs to the FILE group and the navigator
 * section with key N. The same flag chooses the name and the icon, and it is passed to the
 * navigator to say whether properties are shown. The action is enabled only while a chart is
 * displayed, and it silently does nothing without a selected data source.
 */
package com.talriro.space.chart.actions;

import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * An action to display the chart navigator
 */
public final class ShowNavigator extends TAction {
	private static final long serialVersionUID = 0L;
	private SpaceDisplayPanel sdp;
	/**
	 * Fixed at construction; every mode-dependent method branches on it.
	 */
	private boolean propertiesDisplayed;

	/**
	 * @param aSdp
	 *            the parent component
	 * @param isPropertiesDisplayed
	 *            if true the properties will be shown
	 */
	public ShowNavigator(final SpaceDisplayPanel aSdp, final boolean isPropertiesDisplayed) {
		// The group, the section, the menu and the button all depend on the flag. For example,
		// true gives EDIT, EDIT_SPC_PROPERTIES and "Chart Properties".
		super(isPropertiesDisplayed ? ActionGroup.EDIT : ActionGroup.FILE, isPropertiesDisplayed ? ActionsSection.EDIT_SPC_PROPERTIES
				.name() : ActionsSection.FILE_NAVIGATOR.name(), ShowNavigator.getLocalizedMenu(isPropertiesDisplayed), ShowNavigator
				.getLocalizedMenu(isPropertiesDisplayed), ShowNavigator.getLocalizedButton(isPropertiesDisplayed));
		this.sdp = aSdp;
		this.propertiesDisplayed = isPropertiesDisplayed;
	}

	private static JMenuItem getLocalizedMenu(final boolean isPropertiesDisplayed) {
		JMenuItem locMi;
		if (isPropertiesDisplayed) {
			locMi = Localizer.localizeMenu(ShowNavigator.class, "mn.show_chart_properties", new LocalizedMenuText(
					"Chart Properties", 'P', "", "P", 1));
		} else {
			locMi = Localizer.localizeMenu(ShowNavigator.class, "mn.go_to_navigator", new LocalizedMenuText(
					"Go to Navigator", 'N', "", "N", 1));
		}
		return locMi;
	}

	/**
	 * Both modes produce a toolbar button; only the key and tooltip text differ.
	 */
	private static AbstractButton getLocalizedButton(final boolean isPropertiesDisplayed) {
		AbstractButton locBt;
		if (isPropertiesDisplayed) {
			locBt = Localizer.localizeButton(ToggleMatchingMode.class, "bt.show_chart_properties", new LocalizedMenuText(
					"", (char) 0, "Show Chart Properties", "", 5));
		} else {
			locBt = Localizer.localizeButton(ToggleMatchingMode.class, "bt.goto_navigator", new LocalizedMenuText("",
					(char) 0, "Go to Navigator", "", 5));
		}
		return locBt;
	}

	@Override
	public String getName() {
		if (this.propertiesDisplayed) {
			return Localizer.localize(ShowNavigator.class, "lb.show_chart_properties", "Show Chart Properties");
		}
		return Localizer.localize(ShowNavigator.class, "lb.go_to_navigator", "Go to Navigator");
	}

	/**
	 * The toggle state is ignored, so the icon changes only with the mode, size and state.
	 */
	public Icon getIcon(final Icons.Size size, final Icons.State state, final Icons.ToggleState toggleState) {
		if (this.propertiesDisplayed) {
			return Icons.getIcon(ShowNavigator.class, "show_chart_properties", size, state, null);
		}
		return Icons.getIcon(ShowNavigator.class, "goto_navigator", size, state, null);
	}

	public IActionCategory getCategory() {
		return ActionCategory.SYSTEM;
	}

	public int getOrdinal() {
		return 3;
	}

	@Override
	public boolean isEnabled() {
		return this.sdp.isAnyChartDisplayed();
	}

	@Override
	public void actionPerformed(final ActionEvent arg0) {
		ISpcDataProvider crtDs = this.sdp.getSelectedDataSource();
		// Guards the dereference below; without a selected source the click is ignored.
		if (crtDs == null) {
			return;
		}
		IChartConfigProvider chartConfigProvider = crtDs.getDataObject();
		// The data object must implement IHierarchy for this cast to succeed. The flag tells the
		// navigator whether to open with properties displayed.
		Navigator.displayNavigator((IHierarchy) chartConfigProvider, this.propertiesDisplayed);
	}

}
