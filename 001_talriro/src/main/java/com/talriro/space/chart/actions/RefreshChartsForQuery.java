/*
 * Reloads only the latest samples of each data source of this panel and notifies the charts after
 * each one, with no raw-value or bypass-warning handling. Each data source has its own try block,
 * so a UserException is displayed and the loop continues with the next data source. The progress
 * display opened for each parameter is closed in that iteration's finally. The last data source's
 * event also synchronizes all charts, and internalStateChanged runs once after the loop.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.spc.DsEventType;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.common.SpaceDisplayPanel;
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
 * This class refreshes all the charts for all data sources in {@link SpaceDisplayPanel}.
 *
 */
public final class RefreshChartsForQuery extends TAction {
	private static final long serialVersionUID = 0L;
	private SpaceDisplayPanel sdp;
	
	public RefreshChartsForQuery(SpaceDisplayPanel aSdp) {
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
	    return Localizer.localizeMenu(RefreshChartsForQuery.class, "mn.refresh_sel", l);
	}
	
	private static AbstractButton getLocalizedButton() {
	    LocalizedMenuText l = new LocalizedMenuText("", (char)0, "Refreshes the focused chart", "", 4);
	    return Localizer.localizeButton(RefreshChartsForQuery.class, "bt.refresh", l);
	}

	public Icon getIcon(Icons.Size size, Icons.State state, Icons.ToggleState toggleState) {
		return Icons.getIcon(RefreshChartsForQuery.class, "refresh", size, state, null);
	}

	public String getName() {
		return Localizer.localize(RefreshChartsForQuery.class, "lb.refresh_focused_chart", "Refresh the Focused Chart");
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
		// An empty data source array fires no events but still calls internalStateChanged.
		ISpcDataProvider[] dss = this.sdp.getDataSources();
		ISpcDataProvider ds = null;
		SpaceDisplayFrame frame = this.sdp.getParentFrame();
		
		for (int i = 0; i < dss.length; i++) {
			ds = dss[i];
			try {
				frame.startProgressDisplay(
					Localizer.localize(
						this,
						"msg.refreshing_for_parameter_",
						"Refreshing for parameter [{0}]",
						new Object[] { ds.get(DsKey.PARAM_NAME) }
					)
				);
				ds.refreshLastSamples();
				ChDsChangeEvent dsEvent;
				// With two data sources, index 0 fires CHANGE_THIS and index 1
				// CHANGE_THIS_AND_SYNC_ALL; if refreshLastSamples throws for index 1, that run
				// fires no sync event.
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
				ds.fireDataSourceChanged(dsEvent);
				
			} catch (UserException e) {
				// The error is shown per failing data source, so two failures produce two displays
				// before the loop ends.
				this.sdp.getErrorCode().displayException(
					e,
					"errors",
					null,
					Navigator.getLocalization().getMessage("error"),
					this.sdp
				);
			} finally {
				// Each start of the progress display is paired with a stop here, even when the
				// refresh throws.
				frame.stopProgressDisplay();
			}
		}
		this.sdp.internalStateChanged();		
	}
}
