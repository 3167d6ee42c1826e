/*
 * Action that asks the control limit calculation wizard to stop. It is enabled only while a chart
 * is shown and the panel's limit calculation state reports that the wizard chart is displayed.
 * Firing it only sets a stop flag through a static call on the wizard action. Halting the
 * calculation is left to whatever reads that flag.
 */
package com.talriro.space.chart.actions;

import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.chart.SpecialActionGroup;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.navigator.CLCalcWizardAction;
import com.talriro.space.navigator.offrk.CalcLimitsState;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public final class CancelControlLimitsCalculation extends TAction
{
	private static final long serialVersionUID = 0L;
	private SpaceDisplayPanel sdp;

	public CancelControlLimitsCalculation(SpaceDisplayPanel aSdp, JMenu theMenu)
	{
		super(SpecialActionGroup.CALCULATE, ActionsSection.CALCULATE_CANCEL.toString(), theMenu, getLocalizedMenu(), null, null);
		this.sdp = aSdp;
	}

	private static JMenuItem getLocalizedMenu()
	{
		return Localizer.localizeMenu(CancelControlLimitsCalculation.class, "mn.cancel_cl_calculation",
			new LocalizedMenuText("Cancel Control Limit Calculation", 'L', "", "", 1));
	}

	@Override
	public String getName()
	{
		return Localizer.localize(CancelControlLimitsCalculation.class, "lb.cancel_control_limits", "Cancel Control Limit Calculation");
	}

	public IActionCategory getCategory()
	{
		return ActionCategory.CALCULATIONS;
	}

	public int getOrdinal()
	{
		return 0;
	}

	@Override
	public boolean isEnabled()
	{
		// Both conditions must hold, and with no chart displayed the calculation state is never
		// queried.
		return sdp.isAnyChartDisplayed() && sdp.getCalcLimitsState() == CalcLimitsState.CL_WIZARD_CHART_DISPLAYED;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		// The call is static, so it acts on class-wide state rather than on this panel.
		CLCalcWizardAction.setCLCalcStopped(true);
	}
}
