/*
 * Fully refreshes each data source of this panel through refresh(), running the bypass-warning
 * check and message after each one. Unlike the other refresh actions here, it fires no change
 * events and does not call internalStateChanged, so any chart update depends on what refresh()
 * itself triggers. One try covers the loop, so the first UserException skips the remaining data
 * sources. That error is shown with the data-source creation message against the parent frame.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import org.omg.CORBA.UserException;

/**
 * This class refreshes all charts along the SpcDataSource
 * and the actual Selection Interval for the actual
 * {@link SpaceDisplayPanel}.
 *
 */
public final class RefreshSelection extends TAction {
	private static final long serialVersionUID = 0L;
	private SpaceDisplayPanel sdp;
	
	public RefreshSelection(SpaceDisplayPanel aSdp) {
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
	    LocalizedMenuText l = new LocalizedMenuText("Focused Chart with Selection Interval", 'c', "", "SHIFT F5", 1);
    	return Localizer.localizeMenu(RefreshSelection.class, "mn.refresh_sel_interval", l);
	}
    
    public String getName() {
    	return Localizer.localize(
    		RefreshSelection.class,
    		"lb.refresh_focused_chart_on_selection_interval",
    		"Refresh the Focused Chart based on actual Selection Interval"
        );
    }
    
	public IActionCategory getCategory() {
		return ActionCategory.REFRESH;
	}

	public int getOrdinal() {
		return 4;
	}
	
	/**
	 * Enablement needs a displayed chart; an empty data source array then makes the action do
	 * nothing.
	 */
	public boolean isEnabled() {
		return this.sdp.isAnyChartDisplayed();
	}


	public void actionPerformed(ActionEvent arg0) {
		ISpcDataProvider[] dss = this.sdp.getDataSources();
		GroupChartSetup gcs = this.sdp.getGroupChartSetup();
		try {
			for (int i = 0; i < dss.length; i++) {
				ISpcDataProvider ds = dss[i];
				ds.refresh();
				// The bypass check and message follow every refresh, so with three data sources
				// this step runs three times unless an earlier refresh throws.
				gcs.forceBpw(i, dss);
				CommonLocalizedComponents.displayBpwMessage(this.sdp.getParentFrame(), gcs);
			}
		} catch (UserException e) {
			this.sdp.getErrorCode().displayException(
				e,
				"errors",
				null,
				Localizer.localize(this, "msg.creating_data_source", "Error creating data source."),
				this.sdp.getParentFrame()
			);
		}
	}
}
