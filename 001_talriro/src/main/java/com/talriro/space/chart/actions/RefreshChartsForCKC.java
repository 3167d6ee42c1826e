/*
 * Refreshes every data source of this panel in array order and notifies the charts after each one.
 * Raw values are reloaded only for parameters whose chart setup shows a RAW chart. A progress
 * message names the parameter being refreshed, and the bypass-warning check and message run after
 * each data source. One try covers the whole loop, so the first UserException skips the remaining
 * data sources and is shown through the panel's error code. In every case the progress display is
 * stopped and internalStateChanged runs.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.spc.DsEventType;
import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import org.omg.CORBA.UserException;

/**
 * This class refreshes all the charts for the data sources in
 * {@link SpaceDisplayPanel}.
 *
 */
public final class RefreshChartsForCKC extends TAction {
	private static final long serialVersionUID = 0L;
	private SpaceDisplayPanel sdp;
	
	public RefreshChartsForCKC(SpaceDisplayPanel aSdp) {
		super(
			ActionGroup.FILE,
			ActionsSection.FILE_SAMPLES.name(),
			getLocalizedMenu(),
			null,
			getLocalizedButton()
		);
		this.sdp = aSdp;
	}
	
	private static JMenuItem getLocalizedMenu() {
	    LocalizedMenuText l = new LocalizedMenuText("Focused Chart", 'f', "", "F5", 1);
	    return Localizer.localizeMenu(RefreshChartsForCKC.class, "mn.refresh_sel", l);
	}
	
	private static AbstractButton getLocalizedButton() {
	    LocalizedMenuText l = new LocalizedMenuText("", (char)0, "Refreshes the focused chart", "", 4);
	    return Localizer.localizeButton(RefreshChartsForCKC.class, "bt.refresh", l);
	}

	public Icon getIcon(Icons.Size size, Icons.State state, Icons.ToggleState toggleState) {
		return Icons.getIcon(RefreshChartsForCKC.class, "refresh", size, state, null);
	}

	public String getName() {
		return Localizer.localize(RefreshChartsForCKC.class, "lb.refresh_focused_chart", "Refresh the Focused Chart");
	}

	public IActionCategory getCategory() {
		return ActionCategory.REFRESH;
	}
	
	public int getOrdinal() {
		return 2;
	}
	
	public boolean isEnabled() {
		return this.sdp.isAnyChartDisplayed();
	}
	
	public void actionPerformed(ActionEvent arg0) {
		// The group setup's chart setups are read by the same index as the data source array, so
		// entry i of both must describe the same parameter.
		GroupChartSetup gcs = this.sdp.getGroupChartSetup();
		ISpcDataProvider ds = null;
		ISpcDataProvider[] dss = this.sdp.getDataSources();
		ChDsChangeEvent dsEvent = null;
		SpaceDisplayFrame frame = this.sdp.getParentFrame();
		try {
			// For three data sources, indices 0 and 1 fire CHANGE_THIS and index 2 fires
			// CHANGE_THIS_AND_SYNC_ALL; if index 1 throws, no sync event is fired in that run.
			for (int i = 0; i < dss.length; i++) {
				ds = dss[i];
				frame.startProgressDisplay(
					Localizer.localize(this,
						"label.refreshing_charts_for_parameter_",
						"Refreshing charts for parameter [{0}] ",
						new Object[] { ds.get(DsKey.PARAM_NAME) }
					)
				);
				//last parameter to refresh must synchronize all charts
				boolean fetchRawValues =
					gcs.getSpcChartSetups()[i].isChartOrdered2BDisplayed(ChartType.RAW);
				// refresh2 receives true only when the setup for this index orders a RAW chart.
				ds.refresh2(fetchRawValues);
				if (i < dss.length - 1) {
					dsEvent = new ChDsChangeEvent(
						ds,
						ChDsChangeEvent.ChDsEffectType.CHANGE_THIS,
						DsEventType.DS_REFRESHED
					);
				} else {
					dsEvent = new ChDsChangeEvent(
						ds,
						ChDsChangeEvent.ChDsEffectType.CHANGE_THIS_AND_SYNC_ALL,
						DsEventType.DS_REFRESHED
					);
				}
				// The event goes out before the bypass check, so the charts already see the
				// refreshed data when the warning message for this index is produced.
				ds.fireDataSourceChanged(dsEvent);
				// check for bypass warning
				gcs.forceBpw(i, dss);
				CommonLocalizedComponents.displayBpwMessage(this.sdp.getParentFrame(), gcs);
			}
		} catch (UserException e) {
			this.sdp.getErrorCode().displayException(
				e,
				"errors",
				null,
				Navigator.getLocalization().getMessage("error"),
				this.sdp
			);
		} finally {
			// startProgressDisplay is called once per data source but stop only once, here,
			// whether the loop finished or threw.
			frame.stopProgressDisplay();
		}
		// This also runs after an error has been displayed, so the panel updates its state after a
		// partial refresh as well.
		this.sdp.internalStateChanged();		
	}
}
