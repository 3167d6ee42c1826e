/*
 * Print Preview menu action: same flow as Print, but printChartsUtility runs with preview mode on.
 * Unlike Print, it passes null for the context menu item and the button and returns no icon, so it
 * exists only as a main-menu entry.
 */
package com.talriro.space.chart.actions;

import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public final class PrintPreview extends PrintCharts {

	private static final long serialVersionUID = 0L;

	public PrintPreview(final SpaceDisplayPanel aSdp) {
		super(aSdp, getLocalizedMenu(), null, null);
	}
	
	private static JMenuItem getLocalizedMenu() {
		return Localizer.localizeMenu(PrintPreview.class, "mn.print_preview",
													   new LocalizedMenuText("Print Preview...", (char) 0, "", "", 1));
	}

	public Icon getIcon(Icons.Size size, Icons.State state, Icons.ToggleState toggleState) {
		return null;
	}

	@Override
	public String getName() {
		return Localizer.localize(PrintCharts.class, "lb.print_preview", "Print Preview");
	}

	@Override
	protected void printCharts() {
		printChartsUtility(true);
	}

}
