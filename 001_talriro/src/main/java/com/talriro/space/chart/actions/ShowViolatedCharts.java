/*
 * Menu action that shows one chart type only for those parameters whose data source reports
 * violations. actionPerformed walks every data source of the panel in index order. For each one it
 * reads the DS_HAS_VIOLATIONS flag and passes it as the visibility for chart type ct at that
 * index, all inside a progress display. setChartsVisibility skips charts the panel does not allow,
 * and before showing raw charts it loads their raw values.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.chart.SpecialActionGroup;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.common.SpaceDisplayPanelActions;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

public final class ShowViolatedCharts extends TAction {

	private static final long serialVersionUID = 0L;
	
	private static final Logger logger = Logger.getLogger(ShowViolatedCharts.class);

	private SpaceDisplayPanel sdp;

	/**
	 * Chart type chosen at construction; the same type is switched on or off for every parameter.
	 */
	private ChartType ct;
	
	public ShowViolatedCharts(SpaceDisplayPanel aSdp, ChartType aCt, JMenu mnuCt) {
		super(SpecialActionGroup.CHARTS, ActionsSection.CHARTS_MPC_ALL_CHARTS.name(), mnuCt, getLocalizedMenu(), null, null);
		ct = aCt;
		sdp = aSdp;
	}

	private static JMenuItem getLocalizedMenu() {
		LocalizedMenuText lmtViolOnly = Localizer.localizeMenu(SpaceDisplayPanelActions.class, "mn.violation_only", "Violation only", 'V', "", "", 0);
		return new JMenuItem(lmtViolOnly.getLabel());
	}

	/**
	 * @see com.talriro.jfc.actions.AbstractAction#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(final ActionEvent event) {
		String msg = Localizer.localize(SpaceDisplayPanel.class, "msg.charts_on_off", "Please wait...the charts configuration is changing.");
		sdp.getParentFrame().startProgressDisplay(msg);
		ISpcDataProvider ds = null;
		ISpcDataProvider[] dss = sdp.getDataSources();
		// Example: flags true, false, true for indices 0 to 2 show the chart at 0 and 2 and hide
		// it at 1.
		for (int i = 0; i < dss.length; i++) {
			ds = dss[i];
			Boolean hasViolations = (Boolean) ds.get(DsKey.DS_HAS_VIOLATIONS);
			setChartsVisibility(i, ct, hasViolations);
		}
		sdp.getParentFrame().stopProgressDisplay();
	}
	
	/**
	 * Turns on or turns off (through parameters) the <code>ChartType</code> charts
	 * for the given parameter (by index)
	 *
	 * @param paramIndex
	 * @param ct
	 * @param visibility
	 */
	private void setChartsVisibility(int paramIndex, ChartType ct, boolean visibility) {
		if (!sdp.isChartAllowed(paramIndex, ct)) {
			return;
		}

		GroupChartSetup gcs = sdp.getGroupChartSetup();
		// Only showing raw charts loads data; hiding them, or showing or hiding any other chart
		// type, goes straight to the visibility change.
		if (ct == ChartType.RAW && visibility) {
			// raw charts need all raw values to be available before they are shown
			ISpcDataProvider[] dss = sdp.getDataSources();
			ISpcDataProvider dsProvider = dss[paramIndex];
			try {
				ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN retval = dsProvider.makeAllRawValuesAvailableAndInformDs();
				// When the provider returns quartiles rather than raw values, the setup is forced
				// into box-plot display for this parameter.
				if (retval == ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN.QUARTILES_RETURNED) {
					gcs.forceBpw(paramIndex, dss);
				}
				CommonLocalizedComponents.displayBpwMessage(sdp.getParentFrame(), gcs);
			} catch (UserException ex) {
				// A load failure is only logged at debug level; the visibility change below still
				// runs.
				logger.debug("Error making raw values available for dataSource " + dsProvider.toString(), ex);
			}
		}

		gcs.setChartsVisibility(paramIndex, ct, visibility);
	}

}
