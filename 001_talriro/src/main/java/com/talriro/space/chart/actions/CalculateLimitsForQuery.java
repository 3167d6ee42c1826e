/*
 * Calculates control limits for the panel's current data source, whose data object is a DataQuery.
 * It prepares a clone of the original limit table with the calculated table's enable and
 * engineering-limit settings. An empty strategy name is resolved from a setup built from the
 * query's chart design id. The calculation type is asked for unless BPW is forced, and
 * SpaceCalculator runs under a progress display with external-control-limit mode off. A QCC
 * warning is shown, the result is stored and DS_CONTROL_LIMITS_CALCULATED is fired. Every
 * exception from the calculation goes through one error handler.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.spc.DsEventType;
import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.filter.StatCalcDs;
import com.talriro.space.common.CalculationType;
import com.talriro.space.common.SpaceCalculator;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.core.LimitTable;
import com.talriro.space.data.DataSpaceStatSetup;
import com.talriro.space.data.QSEvaluationStrategy;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.space.statcalc.CalcLimitsResult;
import com.talriro.utility.Icons;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JOptionPane;

/**
 * The menu action for calculating the control limits for a query data source.
 */

public class CalculateLimitsForQuery extends CalculateLimits
{
	private static final long serialVersionUID = 0L;

	/**
	 * Constructor.
	 * 
	 * @param sdp
	 * 		The space display panel we want to configure
	 * @param theMenu
	 * 		The parent menu
	 * @param aStrategyName
	 * 		The strategy to use for all calculations
	 */
	public CalculateLimitsForQuery(SpaceDisplayPanel sdp, JMenu theMenu, String aStrategyName)
	{
		super(sdp, theMenu, aStrategyName);
	}

	public Icon getIcon(Icons.Size size, Icons.State state, Icons.ToggleState toggleState)
	{
		return Icons.getIcon(CalculateLimits.class, "calculate_cl", size, state, null);
	}

	public void actionPerformed(ActionEvent event)
	{
		int paramIndex = sdp.getCrtDatasourceIdx();

		// A value of -1 means no data source is selected, and the action ends silently.
		if(paramIndex==-1)
			return;
		
		ISpcDataProvider[] dss = sdp.getDataSources();
		ISpcDataProvider ds = dss[paramIndex];
		
		LimitTable origLt = ds.getOriginalLimitTable();
		LimitTable calcLt = ds.getCalcLimitTable();
		
		// The calculation needs the original table, and the calculated one supplies the current
		// enable and engineering-limit settings, so a missing table ends the action.
		if(origLt==null || calcLt==null)
			return;

		// The ds controller must have the last known status of the button
		
		origLt = origLt.clone();
		origLt.setLimitEnable(calcLt.getLimitEnable());
		origLt.setEngLimit(calcLt.getEngLimit());
		
		DataQuery query = (DataQuery) ds.getDataObject();
		
		String calcStrategyName = strategyName;
		if(calcStrategyName==null || calcStrategyName.length() == 0)
		{
			// Strategy comes from a setup built from the query's chart design id. The resolved
			// name, or an empty string, is used for this calculation only.
			DataSpaceStatSetup statSetup = new DataSpaceStatSetup(query.getChartDesignId());
			QSEvaluationStrategy strategy = statSetup.getStrategy();
			calcStrategyName = strategy != null ? strategy.getName() : "";
		}
		
		String title = Localizer.localize(this, "label.calculate_control_limits_options",
				"Calculate control limits options");
		
		StatCalcDs dsSelMatchCombs = new StatCalcDs(ds);
		SpaceDisplayFrame frame = sdp.getParentFrame();
		GroupChartSetup gcs = sdp.getGroupChartSetup();
		SpcChartSetup setup = gcs.getSpcChartSetup(paramIndex);
		CalculationType calculationType = CalculationType.FROM_STATISTICS;

		// Only a forced BPW setup skips the prompt and keeps FROM_STATISTICS. Choosing cancel
		// returns before the progress display starts.
		if(!setup.isBpwForced()) {
			calculationType = dsSelMatchCombs.getCalculationType(frame, title);

			if(calculationType==CalculationType.CANCELED)
				return;
		}

		SpaceCalculator sc = new SpaceCalculator(dsSelMatchCombs,setup,query.getChartDesignId(),calculationType,calcStrategyName);
				
		try {
			String msg = Localizer.localize(this, "msg.control_limits_are_calculated",
					"Please wait...the control limits are calculated.");
			frame.startProgressDisplay(msg);
			
			// false is passed as the external-control-limit mode for query data.
			CalcLimitsResult clr = sc.calcLimits(origLt,false);
			
			frame.stopProgressDisplay();
			
			if(clr.qcc_warning_text != null && clr.qcc_warning_text.length() > 0) {
				String text = "\n";
				// Only a reject verdict adds the rejection text after the newline; otherwise the
				// warning just ends with the newline.
				text += clr.qcc_reject
					? Localizer.localize(this, "msg.control_limits_should_be_rejected", "Control limits should be rejected")
					: "";
				JOptionPane.showMessageDialog(frame, clr.qcc_warning_text + text,
						Localizer.localize(this, "label.calculation_warning", "Calculation warning"),
						JOptionPane.WARNING_MESSAGE);
			}
			
			// The data source gets the table and result before the event is fired, so listeners
			// read the new limits. The panel is then told its state changed.
			ds.setCalculatedData(origLt, clr);
			ChDsChangeEvent dsEvent = new ChDsChangeEvent(ds, DsEventType.DS_CONTROL_LIMITS_CALCULATED);
			ds.fireDataSourceChanged(dsEvent);

			sdp.internalStateChanged();

		} catch (Exception ex) {
			// This one handler catches every exception from the try, including runtime ones, stops
			// the progress display and reports a generic calculation error.
			frame.stopProgressDisplay();
			sdp.getErrorCode().displayException(ex, "errors", null,
							Localizer.localize(this, "label.error_in_calculation","Error in calculation"),frame);
		} 
		finally
		{
			// The StatCalcDs wrapper created for this run is disposed on both success and failure.
			dsSelMatchCombs.dispose();
		}
	}
}
