/*
 * Menu action that switches the display panel's raw values to stacked mode. Like the row and
 * box-plot variants, it reads its selected state from the panel's group chart setup for the
 * current data source. When triggered, it has that setup redraw the raw values as stacked while a
 * progress message is displayed on the parent frame.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.spc.GroupChartSetup;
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

public final class ShowRawValuesInStackedMode extends TAction {

	private static final long serialVersionUID = 0L;

	/**
	 * Panel consulted on every selection check and action; it supplies the chart setup, the
	 * current data-source index and the parent frame.
	 */
	private SpaceDisplayPanel sdp;
	
	public ShowRawValuesInStackedMode(SpaceDisplayPanel aSdp, JMenu theMenu) {
		super(ActionGroup.VIEW, ActionsSection.VIEW_CHARTS.name(), getLocalizedMenu(), getLocalizedMenu(), null);
		theMenu.add(getMenuItem());
		sdp = aSdp;
	}

	private static JMenuItem getLocalizedMenu() {
		JRadioButtonMenuItem locMi = (JRadioButtonMenuItem) Localizer.localizeMenu(ShowRawValuesInBPWClassic.class, "mn.display_raw_chart_in_stacked_mode", new LocalizedMenuText("Stacked", (char) 0, "", "S", 3));
		return locMi;
	}

	/* (non-Javadoc)
	 * @see com.talriro.jfc.actions.Action#getName()
	 */
	@Override
	public String getName() {
		return Localizer.localize(this, "lb.display_raw_values_in_stacked_mode", "Display Raw Values in Stacked Mode");
	}

	/* (non-Javadoc)
	 * @see com.talriro.jfc.actions.IAction#getCategory()
	 */
	public IActionCategory getCategory() {
		return ActionCategory.RAWS;
	}

	/* (non-Javadoc)
	 * @see com.talriro.jfc.actions.IAction#getOrdinal()
	 */
	public int getOrdinal() {
		return 3;
	}

	/* (non-Javadoc)
	 * @see com.talriro.jfc.actions.AbstractAction#getKeyStrokes()
	 */
	@Override
	public KeyStroke[] getKeyStrokes() {
		return Localizer.localizeKey(this, "key.raws.stacked", "S");
	}

	/* (non-Javadoc)
	 * @see com.talriro.jfc.actions.AbstractAction#isSelected()
	 */
	@Override
	public boolean isSelected() {
		GroupChartSetup gcs = sdp.getGroupChartSetup();
		int paramIdx = sdp.getCrtDatasourceIdx();
		// Stacking alone is not enough: if box plots are displayed for this data source the
		// box-plot item is the selected one instead, so stacked=true with box plots on gives false
		// here.
		return gcs.isRawStacked(paramIdx) && !gcs.isRawValueInBPWDisplayed(paramIdx);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		GroupChartSetup gcs = sdp.getGroupChartSetup();
		String msg = Localizer.localize(this, "msg.raw_values_in_stacked_mode", "Please wait..the raw values are displayed in stacked mode.");
		SpaceDisplayFrame parentFrame = sdp.getParentFrame();
		parentFrame.startProgressDisplay(msg);
		// Runs between the start and stop of the progress display, so the wait message covers the
		// whole redraw.
		gcs.displayRawValuesInStacked();
		parentFrame.stopProgressDisplay();
	}

}
