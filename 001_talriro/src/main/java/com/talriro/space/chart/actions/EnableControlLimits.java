/*
 * Shows the control-limit enable flags of the panel's current data source in a modal dialog and
 * writes back any changes. The current data source index selects both the provider and the
 * matching chart setup, and the panel edits the provider's calculated limit table. After the
 * dialog closes, a non-null result replaces the calculated data and fires a control-limits-enabled
 * change event so listeners update. A null result leaves everything unchanged.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.spc.DsEventType;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.errcod.ErrorCode;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.jfc.utility.CamDialog;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.chart.SpecialActionGroup;
import com.talriro.space.chart.ui.ControlLimitsEnablePanel;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.core.LimitTable;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;
import com.talriro.utility.nr.NrException;

import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public final class EnableControlLimits extends TAction
{
	private static final long serialVersionUID = 0L;

	private SpaceDisplayPanel sdp;

	public EnableControlLimits(SpaceDisplayPanel aSdp, JMenu theMenu)
	{
		super(SpecialActionGroup.CALCULATE, ActionsSection.CALCULATE_LIMITS_FLAGS.toString(), //
			theMenu, getLocalizedMenu(), null, null);

		sdp = aSdp;
	}
	
	private static JMenuItem getLocalizedMenu()
	{
		return Localizer.localizeMenu(EnableControlLimits.class, "mn.cl_flags", //
			new LocalizedMenuText("Control Limit Flags...", 'F', "", "CONTROL L", 1));
	}

	@Override
	public String getName()
	{
		return Localizer.localize(EnableControlLimits.class, "lb.view_control_limits_flags", "View Control Limits Flags");
	}
	
	public IActionCategory getCategory()
	{
		return ActionCategory.CALCULATIONS;
	}
	
	public int getOrdinal()
	{
		return 5;
	}
	
	@Override
	public boolean isEnabled()
	{
		return sdp.isAnyChartDisplayed();
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		final CamDialog cleDialog = new CamDialog(sdp.getParentFrame(), //
			Localizer.localize(EnableControlLimits.class, "label.cl_flags", "Control Limit Flags"), true);
		cleDialog.getContentPane().removeAll();

		ISpcDataProvider ds = null;
		SpcChartSetup setup = null;

		// -1 means there is no current data source; any other value must be valid in both the data
		// source array and the chart setup array.
		final int paramIndex = sdp.getCrtDatasourceIdx();

		if (paramIndex == -1) return; // No current data set.

		ISpcDataProvider[] dss = sdp.getDataSources();
		ds = dss[paramIndex];
		setup = sdp.getGroupChartSetup().getSpcChartSetups()[paramIndex];

		final ControlLimitsEnablePanel clePanel = new ControlLimitsEnablePanel(cleDialog, ds.getCalcLimitTable(), setup);

		cleDialog.getContentPane().add(clePanel);
		cleDialog.pack();
		SomeUtilities.centerDialog(cleDialog);
		// The dialog is modal, so the edited settings are read only after the user has closed it.
		cleDialog.setVisible(true);
		// Read before the panel is disposed.
		LimitTable changedLimitTable = clePanel.getLimitEnableSettings();
		clePanel.dispose();
		cleDialog.dispose();

		try
		{
			if (changedLimitTable != null)
			{
				ds.setCalculatedData(changedLimitTable, null);
				// The event is fired only after the new table is set, so listeners see the changed
				// flags.
				ChDsChangeEvent dsEvent = new ChDsChangeEvent(ds, DsEventType.DS_CONTROL_LIMITS_ENABLED);
				ds.fireDataSourceChanged(dsEvent);
			}
		}
		catch (NrException ex)
		{
			// A calculation failure stops any progress display on the parent frame and shows the
			// exception text as a calculation error.
			sdp.getParentFrame().stopProgressDisplay();
			ErrorCode.displayError(CommonLocalizedTexts.getCalculationError(), ex.getMessage(), cleDialog);
		}
	}
}
