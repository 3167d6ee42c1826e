/*
 * Menu action that switches the raw-value chart of a display panel to Tufte-style box-and-whisker
 * plots. The constructor adds the action's menu item to the given menu and keeps the panel.
 * isSelected re-reads the panel's group chart setup for the current data source each time it is
 * asked. actionPerformed asks that same setup to redraw the raw values as Tufte box plots while
 * the parent frame shows a wait message.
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

public final class ShowRawValuesInBPWTufte extends TAction {

	private static final long serialVersionUID = 0L;

	/**
	 * Panel whose group chart setup and current data-source index decide both the selection state
	 * and the target of the action.
	 */
	private SpaceDisplayPanel sdp;
	
	public ShowRawValuesInBPWTufte(SpaceDisplayPanel aSdp, JMenu theMenu) {
		super(ActionGroup.VIEW, ActionsSection.VIEW_CHARTS.name(), getLocalizedMenu(), getLocalizedMenu(), null);
		theMenu.add(getMenuItem());
		sdp = aSdp;
	}

	private static JMenuItem getLocalizedMenu() {
		// The cast requires the localizer to hand back a radio-button item; any other item type
		// fails with a ClassCastException while the action is being built.
		JRadioButtonMenuItem locMi = (JRadioButtonMenuItem) Localizer.localizeMenu(ShowRawValuesInBPWClassic.class, "mn.display_raw_chart_in_BPW_Tufte", new LocalizedMenuText("Tufte Box Plot", (char) 0, "", "T", 3));
		return locMi;
	}

	/* (non-Javadoc)
	 * @see com.talriro.jfc.actions.Action#getName()
	 */
	@Override
	public String getName() {
		return Localizer.localize(this, "lb.display_raw_values_in_bpw_tufte", "Display Raw Values as Tufte Box Plots");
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
		return 4;
	}

	/* (non-Javadoc)
	 * @see com.talriro.jfc.actions.AbstractAction#getKeyStrokes()
	 */
	@Override
	public KeyStroke[] getKeyStrokes() {
		return Localizer.localizeKey(this, "key.raws.bpw_tufte", "T");
	}

	/* (non-Javadoc)
	 * @see com.talriro.jfc.actions.AbstractAction#isSelected()
	 */
	@Override
	public boolean isSelected() {
		GroupChartSetup gcs = sdp.getGroupChartSetup();
		int paramIdx = sdp.getCrtDatasourceIdx();
		// Both conditions must hold: box plots shown for the current data source and the style
		// TUFTE, so a classic box-plot display leaves this item unselected.
		return gcs.isRawValueInBPWDisplayed(paramIdx) && gcs.getBwpStyle(paramIdx) == BoxPlotPainter.BwpStyle.TUFTE;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		GroupChartSetup gcs = sdp.getGroupChartSetup();
		String msg = Localizer.localize(this, "msg.raw_values_in_bpw_mode", "Please wait..the raw values are displayed in Box and Whiskers Plot.");
		SpaceDisplayFrame parentFrame = sdp.getParentFrame();
		parentFrame.startProgressDisplay(msg);
		gcs.displayRawValuesInBPW(BoxPlotPainter.BwpStyle.TUFTE);
		parentFrame.stopProgressDisplay();
	}

}
