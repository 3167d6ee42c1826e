/*
 * Builds one shared go-to-chart action at class load and returns it for requested numeric action
 * IDs.
 */
package com.talriro.space.navigator;

import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import javax.swing.Action;

class GeneralActions {
	private static GotoChartAction gotoChart;
	static {
		LocalizedMenuText lmt = Localizer.localizeMenu(
				GeneralActions.class, "mn.goto_ch_ckc", 
				"Go to SPC Channel/CKC...",
				(char)0, "", "CONTROL G", 1);
		
		gotoChart = new GotoChartAction(lmt.getLabel());
		// Only the first localized keystroke becomes the accelerator.
		gotoChart.putValue(Action.ACCELERATOR_KEY, lmt.getKeyStroke()[0]);
		gotoChart.putValue(Action.DEFAULT, new Boolean(true));
	}
	
	/**
	 * Returns null for null or empty input; IDs other than 1 are skipped, and each repeated 1 adds
	 * the same shared action again.
	 */
	public static CamVector<Action> getActions(int[] actionIDs) {
		if (actionIDs == null || actionIDs.length == 0) {
			return null;
		}
		CamVector<Action> v = new CamVector<Action>();
		for (int i = 0; i < actionIDs.length; i++) {
			// action id 1: go to chart
			if (1 == actionIDs[i]) {
				v.add(gotoChart);
			}
		}
		return v;
	}
}
