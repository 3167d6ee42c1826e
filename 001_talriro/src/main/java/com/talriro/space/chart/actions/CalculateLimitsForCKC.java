/*
 * Calculates control limits for the panel's current data source, whose data object is a DataCKC.
 * The action first makes all raw values available, then prepares a clone of the original limit
 * table that carries the enable and engineering-limit settings of the calculated table. It
 * resolves the strategy name and, unless the data is normalized to control limits or BPW is
 * forced, asks the user for the calculation type. SpaceCalculator runs under a progress display,
 * and any QCC warning is shown before the result is stored and DS_CONTROL_LIMITS_CALCULATED is
 * fired. The StatCalcDs wrapper is disposed in finally.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.spc.DsEventType;
import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.filter.StatCalcDs;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.errcod.ErrorCode;
import com.talriro.errcod.SimpleTextException;
import com.talriro.space.common.CalculationType;
import com.talriro.space.common.SpaceCalculator;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.core.LimitTable;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.QSEvaluationStrategy;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.space.statcalc.CalcLimitsResult;
import com.talriro.utility.Icons;
import com.talriro.utility.Localizer;
import com.talriro.utility.nr.NrException;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JOptionPane;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * The menu action for computing control limits for a {@link DataCKC} data source
 * using the given or the configured strategy.
 */

public class CalculateLimitsForCKC extends CalculateLimits
{
	private static final long serialVersionUID = 0L;

	/**
	 * Constructor.
	 * 
	 * @param sdp
	 *            The space display panel we want to configure
	 * @param theMenu
	 *            The parent menu
	 * @param aStrategyName
	 *            The strategy to use for all calculations
	 */
	public CalculateLimitsForCKC(SpaceDisplayPanel sdp, JMenu theMenu, String aStrategyName)
	{
		super(sdp, theMenu, aStrategyName);
	}

	public Icon getIcon(Icons.Size size, Icons.State state, Icons.ToggleState toggleState)
	{
		return Icons.getIcon(CalculateLimitsForCKC.class, "calculate_cl", size, state, null);
	}

	public void actionPerformed(ActionEvent e)
	{
		int paramIndex = sdp.getCrtDatasourceIdx();
		
		// A value of -1 means no data source is current, so there is nothing to calculate and the
		// action ends without a message.
		if(paramIndex==-1)
			return;
		
		ISpcDataProvider[] dss = sdp.getDataSources();
		ISpcDataProvider ds = dss[paramIndex];
		SpaceDisplayFrame frame = sdp.getParentFrame();
		
		try
		{
			// The raw values are loaded before the calculation. A UserException is reported as a
			// refresh error and ends the action.
			ds.makeAllRawValuesAvailableAndInformDs();
		}
		catch (UserException ex)
		{
			sdp.getErrorCode().displayException(ex, "errors", null, 
					Localizer.localize(this, "msg.refresh_data_source", "Error refreshing data source."),frame);
			return;
		} 
		catch (SystemException ex)
		{
			frame.stopProgressDisplay();
			ServerExceptionHandler.handle(ex,frame);
		}

		LimitTable origLt = ds.getOriginalLimitTable();
		LimitTable calcLt = ds.getCalcLimitTable();
		
		// Both tables are needed, the original for the calculation and the calculated one for the
		// current enable and engineering-limit settings; if either is missing the action ends
		// silently.
		if(origLt==null || calcLt==null)
		{
			return;
		}

		// The ds controller must have the last known status of the button
		
		origLt = origLt.clone();
		// The settings are applied to the clone, which is the table passed to calcLimits and later
		// to setCalculatedData.
		origLt.setLimitEnable(calcLt.getLimitEnable());
		origLt.setEngLimit(calcLt.getEngLimit());
		
		DataCKC aCkc = (DataCKC) ds.getDataObject();
		
		// The resolved name is kept for this run only. With no given strategy the configured one
		// of the current data source is looked up each time.
		String usedStrategyName = strategyName;
		if(usedStrategyName==null || usedStrategyName.length() == 0)
		{
			QSEvaluationStrategy strategy = aCkc.getStatSetup().getStrategy();
			usedStrategyName = strategy != null ? strategy.getName() : "";
		}
		
		String title = Localizer.localize(this, "label.calculate_control_limits_options", "Calculate control limits options");

		GroupChartSetup gcs = sdp.getGroupChartSetup();
		SpcChartSetup setup = gcs.getSpcChartSetup(paramIndex);
		CalculationType calculationType = CalculationType.FROM_STATISTICS;
		StatCalcDs dsStatCalc = new StatCalcDs(ds);
		
		// No prompt appears for NORMALIZED_TO_CL mode or a forced BPW setup, and FROM_STATISTICS
		// is used. Choosing cancel in the prompt ends the action before any calculation or
		// progress display.
		if(aCkc.getNormalizationMode()!=NormalizationMode.NORMALIZED_TO_CL && !setup.isBpwForced())
		{
			calculationType = dsStatCalc.getCalculationType(frame, title);
			
			if(calculationType==CalculationType.CANCELED)
				return;
		}
		
		SpaceCalculator sc = new SpaceCalculator(dsStatCalc,setup,aCkc.getChartDesignId(),calculationType,usedStrategyName);
				
		try
		{
			String msg = Localizer.localize(this, "msg.control_limits_are_calculated",
												"Please wait...the control limits are calculated.");
			frame.startProgressDisplay(msg);
			
			// The DataCKC's external-control-limit mode flag is passed along with the prepared
			// table.
			CalcLimitsResult clr = sc.calcLimits(origLt, aCkc.isExtClMode());
			
			frame.stopProgressDisplay();
			
			// The reject message is appended only when qcc_reject is set. For example, warning "W"
			// with reject gives "W", a newline, then the reject text; without reject it gives "W"
			// and a trailing newline.
			if(clr.qcc_warning_text != null && clr.qcc_warning_text.length() > 0)
			{
				String text = "\n";
				String warning = Localizer.localize(this, "msg.control_limits_should_be_rejected",
													"Control limits should be rejected");
				text += (clr.qcc_reject ? warning : "");
				JOptionPane.showMessageDialog(frame, clr.qcc_warning_text + text,
						Localizer.localize(this, "label.calculation_warning", "Calculation warning"),
						JOptionPane.WARNING_MESSAGE);
			}
			
			// The result is stored before the event is fired, so listeners handling
			// DS_CONTROL_LIMITS_CALCULATED see the new limits. After that, the panel is told its
			// state changed.
			ds.setCalculatedData(origLt, clr);
			ChDsChangeEvent dsEvent = new ChDsChangeEvent(ds, DsEventType.DS_CONTROL_LIMITS_CALCULATED);
			ds.fireDataSourceChanged(dsEvent);
			
			sdp.internalStateChanged();
		}
		catch (UserException ex)
		{
			frame.stopProgressDisplay();
			sdp.getErrorCode().displayException(ex, "errors", null, CommonLocalizedTexts.getCalculationError(), frame);
		}
		catch (SimpleTextException ex)
		{
			frame.stopProgressDisplay();
			JOptionPane.showMessageDialog(frame, ex.getMessage(),CommonLocalizedTexts.getCalculationError(),
											JOptionPane.ERROR_MESSAGE);
		}
		catch (NrException ex)
		{
			frame.stopProgressDisplay();
			ErrorCode.displayError(CommonLocalizedTexts.getCalculationError(), ex.getMessage(), frame);			

		} 
		catch (SystemException ex)
		{
			frame.stopProgressDisplay();
			ServerExceptionHandler.handle(ex,frame);
		}
		finally
		{
			// The progress display is stopped here on every exit path, including after the catch
			// blocks that already stopped it, and the StatCalcDs built for this run is disposed.
			frame.stopProgressDisplay();
			dsStatCalc.dispose();
		}
	}
}
