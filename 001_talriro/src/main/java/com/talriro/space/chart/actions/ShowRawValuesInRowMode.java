/*
 * Menu action that lays the raw values of the display panel's charts out in a row. Its selection
 * state is computed on demand from the panel's group chart setup for the current data source.
 * Triggering it asks that setup to redraw the raw values in row mode while the parent frame shows
 * a progress message.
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

public final class ShowRawValuesInRowMode extends TAction {

	private static final long serialVersionUID = 0L;

	private SpaceDisplayPanel sdp;
	
	public ShowRawValuesInRowMode(SpaceDisplayPanel aSdp, JMenu theMenu) {
		super(ActionGroup.VIEW, ActionsSection.VIEW_CHARTS.name(), getLocalizedMenu(), getLocalizedMenu(), null);
		theMenu.add(getMenuItem());
		sdp = aSdp;
	}

	private static JMenuItem getLocalizedMenu() {
		// The localization key is looked up against ShowRawValuesInBPWClassic.class, the same
		// class the stacked and Tufte items use, and the result must be a radio-button item or the
		// cast fails.
		JRadioButtonMenuItem locMi = (JRadioButtonMenuItem) Localizer.localizeMenu(ShowRawValuesInBPWClassic.class, "mn.display_raw_chart_in_row_mode", new LocalizedMenuText("In a row", (char) 0, "", "I", 3));
		return locMi;
	}

	/* (non-Javadoc)
	 * @see com.talriro.jfc.actions.Action#getName()
	 */
	@Override
	public String getName() {
		return Localizer.localize(this, "lb.display_raw_values_in_row_mode", "Display Raw Values in Row Mode");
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
		// Row mode reports 2, stacked mode 3 and Tufte box plots 4, all within the same RAWS
		// category.
		return 2;
	}

	/* (non-Javadoc)
	 * @see com.talriro.jfc.actions.AbstractAction#getKeyStrokes()
	 */
	@Override
	public KeyStroke[] getKeyStrokes() {
		return Localizer.localizeKey(this, "key.raws.inrow", "I");
	}

	/* (non-Javadoc)
	 * @see com.talriro.jfc.actions.AbstractAction#isSelected()
	 */
	@Override
	public boolean isSelected() {
		GroupChartSetup gcs = sdp.getGroupChartSetup();
		int paramIdx = sdp.getCrtDatasourceIdx();
		// Row mode is the case where raw values are neither stacked nor shown as box plots; this
		// never overlaps the stacked item, which requires stacking, or the Tufte item, which
		// requires box plots.
		return !gcs.isRawStacked(paramIdx) && !gcs.isRawValueInBPWDisplayed(paramIdx);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		GroupChartSetup gcs = sdp.getGroupChartSetup();
		String msg = Localizer.localize(this, "msg.raw_values_in_row_mode", "Please wait..the raw values are displayed in row mode.");
		SpaceDisplayFrame parentFrame = sdp.getParentFrame();
		parentFrame.startProgressDisplay(msg);
		gcs.displayRawValuesInRow();
		parentFrame.stopProgressDisplay();
	}

}
