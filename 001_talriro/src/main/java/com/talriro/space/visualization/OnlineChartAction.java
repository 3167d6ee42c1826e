/*
 * Describes two monitor actions, exiting and focusing the chart list, as enum constants
 * implementing IActionDescriptor. Each constant builds its own localized menu item through
 * Localizer, and the shared methods add icons and keep the last item built. Neither constant
 * supplies keystrokes or a button, so getHotkey falls back to the menu item's accelerator, which
 * is available only after getLocalizedMenu has been called.
 */
package com.talriro.space.visualization;

import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.IActionDescriptor;
import com.talriro.jfc.actions.StandardAction;
import com.talriro.space.common.ActionCategory;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public enum OnlineChartAction implements IActionDescriptor {
	EXIT(
			Localizer.localize(OnlineChartAction.class, "lb.exit_monitor", "Exit Monitor"),
			StandardAction.imgEmpty,
			StandardAction.imgEmpty,
			null,
			ActionCategory.SYSTEM
	) {
		public JMenuItem makeLocalizedMenuItem() {
			return Localizer.localizeMenu(OnlineChartAction.class, "mn.exit",
					new LocalizedMenuText(
							"Exit",
							'x',
							"",
							"Alt F4",
							1
					));
		}
		@Override
		AbstractButton makeLocalizedButton() {
			return null;
		}
	},
	FOCUS_CHART_LIST(
			Localizer.localize(OnlineChartAction.class, "lb.focus_chart_list", "Focus the chart list"),
			null,
			null,
			null,
			ActionCategory.SYSTEM
			) {
				public JMenuItem makeLocalizedMenuItem() {
					return Localizer.localizeMenu(OnlineChartAction.class, "mn.chart_list",
							new LocalizedMenuText(
									"Chart List",
									't',
									"",
									"Alt F2",
									1
							));
				}
				@Override
				AbstractButton makeLocalizedButton() {
					return null;
				}
	};
	
	private String name;
	private JMenuItem locMi;
	private AbstractButton locBt;
	private ImageIcon miIi;
	private ImageIcon btIi;
	private KeyStroke[] kss;
	private IActionCategory cat;
	abstract JMenuItem makeLocalizedMenuItem();
	abstract AbstractButton makeLocalizedButton();
	/**
	 * Icons arrive button first, then menu item; a null keystroke array sends getHotkey to the
	 * menu accelerator instead.
	 */
	OnlineChartAction(
			String aName,
			ImageIcon aBtIi,
			ImageIcon aMiIi,
			KeyStroke[] theKeyStrokes,
			IActionCategory aCat
	) {
		name = aName;
		btIi = aBtIi;
		miIi = aMiIi;
		kss = theKeyStrokes;
		cat = aCat;
	}
	
	public String getName() {
		return name;
	}
	public JMenuItem getLocalizedMenu() {
		// A new menu item is built on every call, and only the latest one is kept for getHotkey.
		locMi = makeLocalizedMenuItem();
		locMi.setIcon(miIi);
		return locMi;
	}
	public AbstractButton getLocalizedButton() {
		locBt = makeLocalizedButton();
		// Both constants return no button here, so no icon or margin is set.
		if (locBt == null)
			return null;
		locBt.setIcon(btIi);
		locBt.setMargin(new Insets(0, 0, 0, 0));
		return locBt;
	}
	public KeyStroke[] getKeyStrokes() {
		return kss;
	}
	public void setOnOffImageToButton(boolean isSelected) {
	}
	/**
	 * Uses the first configured keystroke; otherwise the last built menu item's accelerator, or
	 * null before getLocalizedMenu runs.
	 */
	public KeyStroke getHotkey() {
		if (kss != null && kss.length > 0)
			return kss[0];
		else
			return locMi != null ? locMi.getAccelerator() : null;
	}
	private int ordinal;
	public IActionCategory getCategory() {
		return cat;
	}
	public int getOrdinal() {
		return ordinal;
	}
}
