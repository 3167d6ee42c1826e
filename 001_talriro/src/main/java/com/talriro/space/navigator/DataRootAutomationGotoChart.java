/*
 * Automation action that opens a chart from two integer parameters, chId and ckcId, and an
 * optional showMPC flag. performAction parses the parameters into fields. On the first missing or
 * non-integer value it logs an error and returns false. Otherwise it queues work on the Swing
 * event thread, where the pair builds a Paths whose CKC is selected in the navigator and shown as
 * an MPC or SPC chart.
 */
package com.talriro.space.navigator;

import com.talriro.chart.spc.workers.ActionType;
import com.talriro.navigator.hierarchy.AbstractAutomationAction;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.Paths;

import java.io.OutputStream;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.omg.CORBA.UserException;

public class DataRootAutomationGotoChart extends AbstractAutomationAction
{
	private Integer		 chId;
	private Integer		 ckcId;
	private boolean	     showMPC;

	public String getActionName()
	{
		return "Goto Chart";
	}

	@Override
	public boolean performAction(IHierarchy theTarget,
			Properties theActionParameters, OutputStream log)
			throws IllegalArgumentException
	{
		// This runs first because the lookups below read the inherited actionParameters field, not
		// theActionParameters directly.
		super.performAction(theTarget, theActionParameters, log);

		String value = actionParameters.getProperty("chId");
		if (value == null)
		{
			printLogMessage("ERROR: The chId is missing");
			return false;
		}
		try
		{
			chId = Integer.valueOf(value);
		}
		catch (NumberFormatException e)
		{
			printLogMessage("ERROR: The chId is not an integer number");
			return false;
		}

		value = actionParameters.getProperty("ckcId");
		if (value == null)
		{
			printLogMessage("ERROR: The ckcId is missing");
			return false;
		}

		try
		{
			ckcId = Integer.valueOf(value);
		}
		catch (NumberFormatException e)
		{
			printLogMessage("ERROR: The ckcId is not an integer number");
			return false;
		}
		
		// Boolean.parseBoolean is true only for "true" in any letter case, so a value such as
		// "yes" or "1" shows the SPC chart.
		value = actionParameters.getProperty("showMPC","false");
		showMPC = Boolean.parseBoolean(value);
		
		// The chart work is deferred, so a return of true only means the parameters were valid; a
		// chart that cannot be found is only logged later.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				Paths paths = new Paths( chId.intValue(), ckcId.intValue() );

				try
				{
					DataCKC ckc = paths.getCKC(null);
					ActionType.GO_TO_NAVIGATOR.doJob(ckc);
					if (showMPC)
					{
						ActionType.DISPLAY_MPC.doJob(ckc, null, null, false );
					}
					else
					{
						ActionType.DISPLAY_SPC.doJob(ckc,null, null, false );
					}
				}
				catch (UserException e)
				{
					printLogMessage("Could not find the chart with ch_id = " + chId.intValue() + " ckc_id = " + ckcId.intValue());
				}
			}
		});
		return true;
	}
}
