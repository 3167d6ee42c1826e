/*
 * Refreshes the charts of every internal frame in the offline display window that owns this panel,
 * not only the panel the action was created for. Enablement, however, looks only at whether this
 * panel shows a chart. The entry is placed in the refresh category with CONTROL F5 as its
 * key-stroke text.
 */
package com.talriro.space.chart.actions;

import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.common.SpaceInternalFrame;
import com.talriro.space.navigator.offrk.SpaceOfflineDisplayFrame;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

/**
 * This class refreshes all charts of all {@link SpaceDisplayPanel}
 * in {@link SpaceOfflineDisplayFrame}.
 *
 */
public final class RefreshAllCharts extends TAction {
	private static final long serialVersionUID = 0L;
	private SpaceDisplayPanel sdp;
		
	public RefreshAllCharts(SpaceDisplayPanel aSdp) {
		super(
			ActionGroup.FILE,
			ActionsSection.FILE_SAMPLES.name(),
			getLocalizedMenu(),
			null,
			null
		);
		this.sdp = aSdp;
	}
		
	private static JMenuItem getLocalizedMenu() {
    	LocalizedMenuText l = new LocalizedMenuText("All Charts", 'a', "", "CONTROL F5", 1);
    	return Localizer.localizeMenu(RefreshAllCharts.class, "mn.refresh_all", l);
	}
    
    public String getName() {
    	return Localizer.localize(RefreshAllCharts.class, "lb.refresh_all_charts", "Refresh All Charts");
    }

	public IActionCategory getCategory() {
		return ActionCategory.REFRESH;
	}
	
	public int getOrdinal() {
		return 3;
	}
    
	public boolean isEnabled() {
		return this.sdp.isAnyChartDisplayed();
	}

	public void actionPerformed(ActionEvent arg0) {
		// The cast requires the panel's parent frame to be a SpaceOfflineDisplayFrame; any other
		// frame type makes it throw a ClassCastException.
		SpaceOfflineDisplayFrame offlineFrame = (SpaceOfflineDisplayFrame)sdp.getParentFrame();
        SpaceInternalFrame[] iFrames = offlineFrame.getAllInternalFrames();
        // A null frame array refreshes nothing; otherwise each frame's panel refreshes its own
        // charts in array order.
        if (iFrames != null) {
            for (int i = 0; i < iFrames.length; i++) {                
            	SpaceDisplayPanel aSdp = iFrames[i].getSpaceDisplayPanel();                
            	aSdp.refreshCharts();
            }
        }
	}
}
