/*
 * Check-box action that switches every chart of one MPC parameter on or off. Its enabled and
 * selected states are computed on each call from the group chart setup rather than stored. Both
 * states come from per-chart-type flag arrays indexed by ChartType.getSpcK, skipping COMMON.
 * Clicking reads the check box's new state and applies it to the parameter while a progress
 * message is shown.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.chart.SpecialActionGroup;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

/**
 * The action to switch ON/OFF a parameter visualization. It maintains also itself the selection state based on the SPC
 * Chart status.
 */
public final class ShowParameter extends TAction {
	private static final long serialVersionUID = 0L;
	private SpaceDisplayPanel sdp;
	/**
	 * Index of the parameter within the group chart setup, used for every query and for the
	 * update.
	 */
	private int paramIdx;

	public ShowParameter(final SpaceDisplayPanel aSdp, final JMenu theMenu, final String label, final int paramIndex) {
		super(SpecialActionGroup.CHARTS, ActionsSection.CHARTS_MPC_PARAMETER.toString(), theMenu,
				new JCheckBoxMenuItem(label), null, null);
		this.paramIdx = paramIndex;
		this.sdp = aSdp;
	}

	@Override
	public boolean isEnabled() {
		GroupChartSetup gcs = this.sdp.getGroupChartSetup();
		// The array must have an entry at getSpcK for each non-COMMON chart type.
		boolean[] chartsEnable = gcs.isCharts2BEnabled(this.paramIdx);
		boolean b = false;
		for (ChartType ct : ChartType.values()) {
			if (ct != ChartType.COMMON) {
				// The result is an OR over the types. For example, if only one chart type is
				// enabled, the parameter is enabled. Once b is true, the later array reads are
				// skipped.
				b = b || chartsEnable[ct.getSpcK()];
			}
		}
		return b;
	}

	@Override
	public boolean isSelected() {
		GroupChartSetup gcs = this.sdp.getGroupChartSetup();
		// Selected means at least one non-COMMON chart of the parameter is currently displayed.
		// This uses the same OR as isEnabled, but over display flags.
		boolean[] chartsVisible = gcs.isCharts2BDisplayed(this.paramIdx);
		boolean b = false;
		for (ChartType ct : ChartType.values()) {
			if (ct != ChartType.COMMON) {
				b = b || chartsVisible[ct.getSpcK()];
			}
		}
		return b;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		String msg = Localizer.localize(SpaceDisplayPanel.class, "msg.charts_on_off",
				"Please wait...the charts configuration is changing.");
		this.sdp.getParentFrame().startProgressDisplay(msg);
		GroupChartSetup gcs = this.sdp.getGroupChartSetup();
		// The check box has already toggled itself when the event fires, so its state is the
		// wanted visibility.
		boolean visibility = ((AbstractButton) e.getSource()).isSelected();
		gcs.setParameterVisibility(this.paramIdx, visibility);
		this.sdp.getParentFrame().stopProgressDisplay();
	}
}
