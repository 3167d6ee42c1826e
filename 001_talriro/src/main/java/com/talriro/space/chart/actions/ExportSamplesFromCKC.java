/*
 * Exports samples of the visible data sources whose data objects are channel objects. In MPC mode
 * the user first chooses which parameters to export; otherwise the focused ones are used. Each
 * non-null source is made to load all its raw values, wrapped in a statistics calculator and
 * paired with its channel object in a channel export order, which the export dialog shows. The
 * calculators are disposed after the dialog.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.IExportSupplier;
import com.talriro.chart.spc.MpcChoices;
import com.talriro.chart.spc.filter.StatCalcDs;
import com.talriro.space.common.MPCParametersChooser;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.data.DataCKC;
import com.talriro.space.export.ChannelExportOrder;
import com.talriro.space.export.ExportOrder;
import com.talriro.space.export.SamplesExportDialog;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JMenu;

import org.omg.CORBA.UserException;

public final class ExportSamplesFromCKC extends ExportSamples
{
	private static final long serialVersionUID = 0L;
	
	public ExportSamplesFromCKC(SpaceDisplayPanel aSdp, JMenu theMenu)
	{
		super(aSdp, theMenu);
	}

	@Override
	public boolean isEnabled()
	{
		return sdp.isAnyChartDisplayed();
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		MpcChoices mpcChoice = MpcChoices.FOCUSED_PARAMS;
		SpaceDisplayFrame frame = sdp.getParentFrame();
		
		GroupChartSetup gcs = sdp.getGroupChartSetup();
		if (gcs.isMPCMode())
		{
			final MPCParametersChooser chooser = new MPCParametersChooser();
			mpcChoice = chooser.showDialog(frame, Localizer.localize(this, "label.export_mpc", "Export MPC"));
			
			// A null choice means the chooser was cancelled, so nothing is exported.
			if (mpcChoice == null) return; // User abandoned.
		}

        final IExportSupplier expSupplier = sdp.getExportSupplier();
        List<ISpcDataProvider> visibleDss = expSupplier.getDataSources(mpcChoice);
        
		// Both arrays are indexed like the source list, so a null source leaves a null slot at the
		// same position in each.
		StatCalcDs[] statCalcDs = new StatCalcDs[visibleDss.size()];
		DataCKC[] ckcs = new DataCKC[visibleDss.size()];
		
		for (int i = 0; i < visibleDss.size(); i++)
		{
			ISpcDataProvider ds = visibleDss.get(i);
			if (ds == null) continue;
				
			// The cast expects every visible source on this panel to carry a channel data object.
			ckcs[i] = (DataCKC) ds.getDataObject();
			
			try
			{
				// Raw values are loaded before the calculator is built; an error here is reported
				// and ends the whole export before any dialog is shown.
				ds.makeAllRawValuesAvailableAndInformDs();
			}
			catch (UserException x)
			{
				sdp.getErrorCode().displayException(x, "errors", null,
					Localizer.localize(this, "msg.refresh_data_source", "Error refreshing data source."), frame);
				return;
			}
				
			statCalcDs[i] = new StatCalcDs(ds);
		}
		
		ExportOrder expOrd = new ChannelExportOrder(ckcs, statCalcDs);
		SamplesExportDialog expDialog = new SamplesExportDialog(sdp.getParentFrame(), expOrd);
		expDialog.setVisible(true);
		expDialog.dispose();

		for (StatCalcDs ds : statCalcDs)
		{
			// Slots of missing data sources stay empty
			if (ds != null) ds.dispose();
		}
	}
}
