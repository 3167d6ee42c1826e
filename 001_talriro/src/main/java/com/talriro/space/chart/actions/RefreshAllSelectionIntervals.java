/*
 * Copies the selection interval of this panel's selected data source to all display panels of the
 * enclosing offline window. The interval is read from the data source under
 * DsKey.SELECTION_INTERVAL and handed to the frame's setSelectionIntervalToAll, which does the
 * distribution. The entry sits in the refresh category with CONTROL SHIFT F5 as its key-stroke
 * text.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.spc.keys.DsKey;
import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.navigator.offrk.SpaceOfflineDisplayFrame;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

/**
 * This class applies the actual Selection Interval of the selected
 * data source to all {@link SpaceDisplayPanel}
 * in {@link SpaceOfflineDisplayFrame}.
 *
 */
public final class RefreshAllSelectionIntervals extends TAction {	
	private static final long serialVersionUID = 0L;
	/**
	 * Panel whose selected data source supplies the interval and whose parent frame receives it;
	 * it also decides enablement.
	 */
	private SpaceDisplayPanel sodp;	
	
	public RefreshAllSelectionIntervals(SpaceDisplayPanel aSdp) {
		super(
			ActionGroup.FILE,
			ActionsSection.FILE_SAMPLES.name(),
			getLocalizedMenu(),
			null,
			null
		);
		this.sodp = aSdp;
	}
		
	private static JMenuItem getLocalizedMenu() {
		LocalizedMenuText l = new LocalizedMenuText("All Charts with Selection Interval", 's', "", "CONTROL SHIFT F5", 1);
    	return Localizer.localizeMenu(RefreshAllSelectionIntervals.class, "mn.refresh_all_interval", l);
	}
    
    public String getName() {
    	return Localizer.localize(
    		RefreshAllSelectionIntervals.class,
    		"lb.refresh_all_charts_on_selection_interval",
    		"Refresh All Charts based on actual Selection Interval"
        ); 
    }
        
	public IActionCategory getCategory() {
		return ActionCategory.REFRESH;
	}

	public int getOrdinal() {
		return 5;
	}
    
	public boolean isEnabled() {
		return this.sodp.isAnyChartDisplayed();
	}

	public void actionPerformed(ActionEvent arg0) {
		ISpcDataProvider ds = this.sodp.getSelectedDataSource();
		// With no selected data source, or no interval stored on it, the action returns without
		// doing anything or reporting it.
		if (ds == null)
			return;		
		SpcSelectionInterval si =
			(SpcSelectionInterval) ds.get(DsKey.SELECTION_INTERVAL);
		if (si == null)
			return;
		SpaceDisplayFrame frame = this.sodp.getParentFrame();
		// The cast requires the parent frame to be a SpaceOfflineDisplayFrame; any other frame
		// type throws a ClassCastException here.
		SpaceOfflineDisplayFrame frameKO = (SpaceOfflineDisplayFrame)frame;
		frameKO.setSelectionIntervalToAll(si);
	}
}
