/*
 * Histogram action that lowers the number of histogram classes through the panel's group chart
 * setup. It is enabled only when a chart is displayed and at least one histogram is visible. Its
 * keystroke comes from localization, with NUMPAD2 as the default. Besides passing the menu to the
 * parent, the constructor adds the action's menu item to that menu itself.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.chart.SpecialActionGroup;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public final class DecreaseHistogramClasses extends TAction
{
	private static final long serialVersionUID = 0L;
	private SpaceDisplayPanel sdp;

	public DecreaseHistogramClasses(SpaceDisplayPanel aSdp, JMenu theMenu)
	{
		super(SpecialActionGroup.HISTOGRAMS, ActionsSection.HISTOGRAMS_CONFIGURATION.toString(), theMenu, getLocalizedMenu(), null, null);
		// Added straight to the given menu, so a null menu fails here with a NullPointerException.
		theMenu.add(getMenuItem());
		this.sdp = aSdp;
	}

	private static JMenuItem getLocalizedMenu()
	{
		return Localizer.localizeMenu(DecreaseHistogramClasses.class, "mn.decrease_histo_classes", new LocalizedMenuText(
			"Decrease histogram classes", '\0', "", "NUMPAD2", 1));
	}

	@Override
	public String getName()
	{
		return Localizer.localize(DecreaseHistogramClasses.class, "lb.decrease_histograms_classes", "Decrease Histograms Classes");
	}

	public IActionCategory getCategory()
	{
		return ActionCategory.HISTOGRAMS;
	}

	public int getOrdinal()
	{
		return 3;
	}

	@Override
	public boolean isEnabled()
	{
		GroupChartSetup gcs = sdp.getGroupChartSetup();
		// Short-circuit: with no chart displayed, histogram visibility is never queried.
		return sdp.isAnyChartDisplayed() && gcs.isAtLeastOneHistogramVisible();
	}

	@Override
	public KeyStroke[] getKeyStrokes()
	{
		// The key comes from localization with NUMPAD2 as fallback, the same key the menu text
		// names as its accelerator.
		return Localizer.localizeKey(DecreaseHistogramClasses.class, "key.decrease.histogram.classes", "NUMPAD2");
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		GroupChartSetup gcs = sdp.getGroupChartSetup();
		// The setup is read from the panel each time the action fires.
		gcs.decreaseHistoClasses();
	}
}
