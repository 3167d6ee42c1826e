/*
 * Print action that opens the print dialog in normal (non-preview) mode through
 * printChartsUtility(false). Its menu, button, icon and name are looked up under PrintCharts keys,
 * so they are shared with other print actions.
 */
package com.talriro.space.chart.actions;

import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenuItem;

public final class Print extends PrintCharts {

	private static final long serialVersionUID = 0L;

	public Print(final SpaceDisplayPanel aSdp) {
		// The same localized menu item fills both menu slots, and a text-less button is added.
		super(aSdp, getLocalizedMenu(), getLocalizedMenu(), getLocalizedButton());
	}
	
	private static JMenuItem getLocalizedMenu() {
		return Localizer.localizeMenu(PrintCharts.class, "mn.print", 
										               new LocalizedMenuText("Print...", (char) 0, "", "", 1));
	}
	
	private static AbstractButton getLocalizedButton() {
		return Localizer.localizeButton(PrintCharts.class, "bt.print",
															 new LocalizedMenuText("", (char) 0, "", "", 5));
	}

	/**
	 * The icon is registered under PrintCharts, not under this subclass.
	 */
	public Icon getIcon(Icons.Size size, Icons.State state, Icons.ToggleState toggleState) {
		return Icons.getIcon(PrintCharts.class, "print", size, state, null);
	}

	@Override
	public String getName() {
		return Localizer.localize(PrintCharts.class, "lb.print", "Print");
	}

	@Override
	protected void printCharts() {
		printChartsUtility(false);
	}

}
