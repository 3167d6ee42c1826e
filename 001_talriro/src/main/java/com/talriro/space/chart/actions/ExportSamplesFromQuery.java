/*
 * Exports samples of the visible data sources whose data objects are queries. In MPC mode the user
 * first chooses which parameters to include. Each non-null source yields its query and a
 * statistics calculator, and a query export order built from both is shown in the export dialog.
 * Unlike the channel-based export, no raw values are loaded beforehand, and the calculators are
 * disposed once the dialog is disposed.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.IExportSupplier;
import com.talriro.chart.spc.MpcChoices;
import com.talriro.chart.spc.filter.StatCalcDs;
import com.talriro.space.common.MPCParametersChooser;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.export.ExportOrder;
import com.talriro.space.export.QueryExportOrder;
import com.talriro.space.export.SamplesExportDialog;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JMenu;

public final class ExportSamplesFromQuery extends ExportSamples
{
	private static final long serialVersionUID = 0L;

	public ExportSamplesFromQuery(SpaceDisplayPanel aSdp, JMenu theMenu)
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
		// Used outside MPC mode; in MPC mode the chooser's answer replaces it and null means
		// cancelled.
		MpcChoices mpcChoice = MpcChoices.FOCUSED_PARAMS;
		GroupChartSetup gcs = sdp.getGroupChartSetup();
		
		if (gcs.isMPCMode())
		{
			final MPCParametersChooser chooser = new MPCParametersChooser();
			mpcChoice = chooser.showDialog(sdp.getParentFrame(), Localizer.localize(this, "label.export_mpc", "Export MPC"));
			
			if (mpcChoice == null) return; // User abandoned.
		}
        
        final IExportSupplier expSupplier = sdp.getExportSupplier();
        List<ISpcDataProvider> visibleDss = expSupplier.getDataSources(mpcChoice);
        
		// Parallel arrays indexed like the source list; a null source leaves null in both at the
		// same position.
		StatCalcDs[] statCalcDs = new StatCalcDs[visibleDss.size()];
		DataQuery[] queries = new DataQuery[visibleDss.size()];

		for (int i = 0; i < visibleDss.size(); i++)
		{
			ISpcDataProvider ds = visibleDss.get(i);
			if (ds == null) continue;
			
			// The cast expects every visible source on this panel to carry a query data object.
			queries[i] = (DataQuery) ds.getDataObject();
			statCalcDs[i] = new StatCalcDs(ds);
		}
		
		ExportOrder expOrd = new QueryExportOrder(queries, statCalcDs);
		SamplesExportDialog expDialog = new SamplesExportDialog(sdp.getParentFrame(), expOrd);
		expDialog.setVisible(true);
		expDialog.dispose();

		// The calculators outlive the dialog so the export order can use them while it is open.
		for (StatCalcDs ds : statCalcDs)
		{
			// Slots of missing data sources stay empty
			if (ds != null) ds.dispose();
		}
	}
}
