/*
 * Radio-style view action that shows raw values as classic box-and-whisker plots. The click
 * applies the CLASSIC style through the group chart setup while a progress message is shown. The
 * selected state is read back from the setup each time. The item counts as selected only when
 * box-plot raw display is on for the current data source index and the style is CLASSIC. The
 * constructor adds its own menu item to the given menu.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.views.painters.BoxPlotPainter;
import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

/**
 * Action to display the raw values as classic box plots
 * 
 */
public final class ShowRawValuesInBPWClassic extends TAction {

	private static final long serialVersionUID = 0L;
	private SpaceDisplayPanel sdp;

	public ShowRawValuesInBPWClassic(final SpaceDisplayPanel aSdp, final JMenu theMenu) {
		super(ActionGroup.VIEW, ActionsSection.VIEW_CHARTS.name(), ShowRawValuesInBPWClassic.getLocalizedMenu(),
				ShowRawValuesInBPWClassic.getLocalizedMenu(), null);
		// The menu passed in is not handed to TAction, so the item is added here explicitly.
		theMenu.add(this.getMenuItem());
		this.sdp = aSdp;
	}

	private static JMenuItem getLocalizedMenu() {
		// The cast requires Localizer to return a JRadioButtonMenuItem for this menu text; any
		// other type throws ClassCastException.
		JRadioButtonMenuItem locMi = (JRadioButtonMenuItem) Localizer.localizeMenu(ShowRawValuesInBPWClassic.class,
				"mn.display_raw_chart_in_BPW_classic", new LocalizedMenuText("Box Plot", (char) 0, "", "B",
						3));
		return locMi;
	}

	@Override
	public String getName() {
		return Localizer.localize(ShowRawValuesInBPWClassic.class, "lb.display_raw_values_in_bpw",
				"Display Raw Values as Box Plots");
	}

	public IActionCategory getCategory() {
		return ActionCategory.RAWS;
	}

	public int getOrdinal() {
		return 4;
	}

	@Override
	public KeyStroke[] getKeyStrokes() {
		// Uses the same B key as the menu accelerator.
		return Localizer.localizeKey(this, "key.raws.bpw", "B");
	}

	@Override
	public boolean isSelected() {
		GroupChartSetup gcs = this.sdp.getGroupChartSetup();
		int paramIdx = this.sdp.getCrtDatasourceIdx();
		// Box-plot display with another style leaves this item unselected. The current data source
		// index serves as the parameter index here.
		return gcs.isRawValueInBPWDisplayed(paramIdx) && gcs.getBwpStyle(paramIdx) == BoxPlotPainter.BwpStyle.CLASSIC;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		GroupChartSetup gcs = this.sdp.getGroupChartSetup();
		String msg = Localizer.localize(this, "msg.raw_values_in_bpw_mode",
				"Please wait..the raw values are displayed in Box and Whiskers Plot.");
		SpaceDisplayFrame parentFrame = this.sdp.getParentFrame();
		parentFrame.startProgressDisplay(msg);
		// Applies the style across the whole group setup; no parameter index is passed.
		gcs.displayRawValuesInBPW(BoxPlotPainter.BwpStyle.CLASSIC);
		parentFrame.stopProgressDisplay();
	}
}
