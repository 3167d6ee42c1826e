/*
 * Adapts the offline SPC display panel to data sources that each carry a DataQuery, casting each
 * data source to ISpaceOfflineQueryDataSource to reach it. Limit calculation, limit acceptance and
 * process index calculation start from the current data source index, and return early when it is
 * -1. Long actions run between the parent frame's startProgressDisplay and stopProgressDisplay.
 * MatchSelCombsWrapper instances built from the panel's matching settings are disposed after use.
 * Results reach the charts through ChDsChangeEvent fired on the affected data source, and the
 * query or its parameter is updated when limits or chart setups are saved.
 */
package com.talriro.space.qr.navigator.offrk;

import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.base.IDataSource;
import com.talriro.chart.spc.DsEventType;
import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.IExportSupplier;
import com.talriro.chart.spc.MpcChoices;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.filter.MatchSelCombsWrapper;
import com.talriro.chart.spc.keys.SpcConstants;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.core.LimitTable;
import com.talriro.space.common.MPCParametersChooser;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataSpaceStatSetup;
import com.talriro.space.data.QSEvaluationStrategy;
import com.talriro.space.export.ExportOrder;
import com.talriro.space.export.QueryExportOrder;
import com.talriro.space.navigator.offrk.SpaceCalculator;
import com.talriro.space.navigator.offrk.SpaceOfflineDataSource;
import com.talriro.space.navigator.offrk.SpaceOfflineDisplayFrame;
import com.talriro.space.navigator.offrk.SpaceOfflineDisplayPanel;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.space.qr.data.DataQueryParameter;
import com.talriro.space.statcalc.CalcLimitsResult;
import com.talriro.ua.Division;
import com.talriro.ua.IOwnedObject;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;
import com.talriro.ua.UserPermissionManager;
import com.talriro.utility.ExceptionWrapper;
import com.talriro.utility.Localizer;

import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
* An extension of the <class>SpaceOfflineDisplayPanel</class> intended for the off-line display of QR data
*/
public class SpaceQueryDisplayPanel extends SpaceOfflineDisplayPanel {
	
	/**
	 * Shared by all panels of this class; update failures go to warn and strategy lookup failures
	 * to debug.
	 */
	private static Logger log4j = 
        Logger.getLogger(SpaceQueryDisplayPanel.class);	
	private static final long serialVersionUID = 0L;
	
	/**
	 * Passes every argument to the offline panel unchanged; the panel adds no state of its own.
	 */
	public SpaceQueryDisplayPanel(
			final SpaceOfflineDisplayFrame theParentFrame,
			final GroupChartSetup theGCS,
			final ISpcDataProvider[] theDSS,
			final DataObject theDataObject) {
		
		super(theParentFrame, theGCS, theDSS, theDataObject);
	}
	
	
	/**
	 * Builds a QueryExportOrder from the queries of the data sources chosen for export, wrapped
	 * for sample matching, then opens the export editor.
	 */
	@Override
	public void exportSamples() {
		// variables
		MatchSelCombsWrapper matchDSs[];
		DataQuery[] queries;
		ISpaceOfflineQueryDataSource ds;
		// Outside MPC mode no dialog is shown and this default choice is used.
		MpcChoices mpcChoice = MpcChoices.FOCUSED_PARAMS;
		
		if (isMPCMode()) { 	// MPC allowed
			final MPCParametersChooser chooser = new MPCParametersChooser();
			mpcChoice = chooser.showDialog(getParentFrame(),
					Localizer.localize(this, "label.export_mpc", "Export MPC"));
			// A null choice means the dialog was cancelled, so nothing is exported.
			if (mpcChoice == null)
				return;
		}
		
		final IExportSupplier expSupplier = getExportSupplier();
		final List<IDataSource> visibleDss = expSupplier.getDataSources(mpcChoice);
		
		// The two arrays are parallel: slot i of each belongs to data source i. A null data source
		// leaves both slots null.
		matchDSs = new MatchSelCombsWrapper[visibleDss.size()];
		queries = new DataQuery[visibleDss.size()];
		for(int i = 0; i < visibleDss.size(); i++) {
			// Any data source that does not implement ISpaceOfflineQueryDataSource fails here with
			// a ClassCastException.
			ds = (ISpaceOfflineQueryDataSource) visibleDss.get(i);
			if (ds != null) {
				queries[i] = ds.getQuery();
				matchDSs[i] = new MatchSelCombsWrapper(
								(IDataSource) ds,
								isMatchingEnabled(),
								getMatchingKeyIds(),
								getMatchingExcludedCombinations());
			}
		}
		
		final ExportOrder expOrd = 
			new QueryExportOrder(queries, matchDSs);
		
		super.displayExportSamplesEditorPanel(expOrd);

		// dispose the temp. match wrappers...
		for (int i = 0; i < matchDSs.length; i++) {
			// Null slots from skipped data sources must be passed over, so the wrappers are
			// disposed only after displayExportSamplesEditorPanel has returned.
			if (matchDSs[i] != null)
				matchDSs[i].dispose();
		}	
		matchDSs = null;
	}
	

	/** Calculate the limits for the current data source
	 */
	@Override
	public void calculateControlLimits (final int paramIndex, String strategyName) {
		
		// A paramIndex of -1 selects the current data source. If none is current either, there is
		// nothing to calculate.
		int crtParamIdx= paramIndex;
		
		if (crtParamIdx == -1)
			crtParamIdx = getCrtDatasourceIdx();
		if (crtParamIdx == -1) 
			return;
		// selected DS
		final IDataSource[] dss = getDataSources();
		final ISpcDataProvider dsProvider = (ISpcDataProvider) dss[crtParamIdx];
		
		// create a MatchSelCombsWrapper
		final MatchSelCombsWrapper dsSelMatchCombs = 
			new MatchSelCombsWrapper(
					dsProvider,
					isMatchingEnabled(),
					getMatchingKeyIds(),
					getMatchingExcludedCombinations());
		
		final DataQuery query = ((ISpaceOfflineQueryDataSource)dss[crtParamIdx]).getQuery();
		
		String msg = Localizer.localize(this, "msg.control_limits_are_calculated",
				"Please wait...the control limits are calculated.");
		getParentFrame().startProgressDisplay(msg);
		
		// The original table is the base of the calculation, and the current table supplies the
		// user's edits.
		LimitTable lt	= dsProvider.getOriginalLimitTable();
		final LimitTable ltNew = dsProvider.getLimitTable();
		
		// check internal limit structure
		if (lt == null || ltNew == null) {
			// This exit lies outside the try block, so the progress display and the wrapper must
			// be released here by hand.
			getParentFrame().stopProgressDisplay();
			dsSelMatchCombs.dispose();
			return; 
		}
		
		// Working on a clone keeps the provider's original table unchanged. Only the enable mask
		// and the engineering limits come from the edited table.
		lt = (LimitTable) lt.clone(); // an copy identical to the input
		// apply only the limits that are actually set and the limit enable mask.
		lt.setLimitEnable(ltNew.getLimitEnable());
		lt.setEngLimit(ltNew.getEngLimit());
		
		// With no strategy given, the name is taken from the chart design's stat setup. It is
		// found only when sigma, mean/range and process index settings are all non-empty and an
		// equal entry exists in the strategy list, matched through indexOf and therefore equals.
		// Otherwise the null or empty name is passed on unchanged.
		if (strategyName == null || strategyName.length() == 0) {
			// get the strategy for the current chart design
			try {
				final Vector<QSEvaluationStrategy> evStrategies = QSEvaluationStrategy.getQSStrategies();
				final DataSpaceStatSetup statSetup = new
					DataSpaceStatSetup(query.getChartDesignId());
				statSetup.fetchDetails();
				final String sigma = statSetup.getQsStatSigma();
				final String meanrange = statSetup.getQsStatMeanRange();
				final String procInd = statSetup.getQsStatProc();
				if (sigma.length() > 0 && meanrange.length() > 0 && procInd.length() > 0) {
					final QSEvaluationStrategy currentEv = new QSEvaluationStrategy(
							"", "", sigma, meanrange, procInd);
					// now identify the strategy name
					final int idx = evStrategies.indexOf(currentEv);
					if (idx >= 0)
						strategyName = (evStrategies.get(idx)).toString();
				}
				

			}
			catch (UserException e) {
				// A failed lookup is only logged, and the calculation goes on with the name as it
				// was.
				log4j.debug("", e);
			}
		}
		
		final SpaceCalculator sc = new SpaceCalculator();
		
		try {
			// Runs on the matching wrapper rather than the raw provider, so matching settings
			// affect which samples are used. The chart setup at the same index is passed along.
			final CalcLimitsResult clr = sc.calcLimits(
					dsSelMatchCombs,
					query.getChartDesignId(),
					lt,
					false,	// do not write the results yet.
					true,
					false,
					strategyName,
					getGroupChartSetup().getSpcChartSetup(crtParamIdx));  
			
			getParentFrame().stopProgressDisplay();
			// A null result ends the method silently. The finally block still disposes the
			// wrapper.
			if (clr == null)
				return;
			
			// The warning text is shown whenever it is present. The rejection advice is appended
			// on a new line only when qcc_reject is set.
			if (clr.qcc_warning_text != null && clr.qcc_warning_text.length() > 0) {
				String text = "\n";
				text += clr.qcc_reject ? Localizer.localize(this,
					 "msg.control_limits_should_be_rejected",
					 "Control limits should be rejected") : "";
				JOptionPane.showMessageDialog(getParentFrame(),
						clr.qcc_warning_text + text,
						Localizer.localize(this, "label.calculation_warning",
								"Calculation warning"),
						JOptionPane.WARNING_MESSAGE);	
			}
			
			// Stores the working table together with the result, then notifies listeners that
			// limits were calculated.
			dsProvider.setCalculatedData(lt, clr);
			final ChDsChangeEvent dsEvent =
				new ChDsChangeEvent(dsProvider, DsEventType.DS_CONTROL_LIMITS_CALCULATED);
			dsProvider.fireDataSourceChanged(dsEvent);
			
			// set the write permission after calculation
			if (query.getChId() == -1) {
				// Write permission follows the hierarchy permission on either the parameter or the
				// query. A chId of -1 is the only case that can grant it; any other chId always
				// denies it.
				setWritePermision(crtParamIdx, 
						PermissionAdapter.getHierarchyPermissionAdapter().isWriteAllowed(query.getParameter()) ||
						PermissionAdapter.getHierarchyPermissionAdapter().isWriteAllowed(query));
			}
			else { //for channels not allow calculation
				setWritePermision(crtParamIdx, false);
			}
			
			// refresh the buttons
			internalStateChanged();  
		}				
		catch (Exception ex) {
			getParentFrame().stopProgressDisplay();
			getErrorCode().displayException(ex,
					"errors",
					null,
					Localizer.localize(this, "label.error_in_calculation",
							"Error in calculation"), this);
		} finally {
			dsSelMatchCombs.dispose();
		}
		
		return;
	}
	
	
	/**
	 * Lets the user attach the current limit table either to the query or to its parameter, after
	 * checking write permission on the chosen target.
	 */
	@Override
	public void acceptNewLimitsForCurrentParameter () {
		int crtParamIdx;
		
		crtParamIdx = getCrtDatasourceIdx();
		if (crtParamIdx == -1)
			return;

		Object[] possibleValues = { 
				Localizer.localize(this, "label.query", "Query"),
				Localizer.localize(this, "label.parameter", "Parameter") 
		};
		
		Object selectedValue = JOptionPane.showInputDialog(
				getParentFrame(),
				Localizer.localize(this, "msg.attach_limits_to", "Attach limits to:"),
				Localizer.localize(this, "label.select_destination", "Select destination"),
				JOptionPane.INFORMATION_MESSAGE, null,
				possibleValues, possibleValues[0]);
		// A null selection means the dialog was closed or cancelled.
		if (selectedValue == null)	// user chose to not move on
			return;
		
		String msg = Localizer.localize(this, "msg.control_limits_accepted",
				"Please wait...the control limits are accepted.");
		
		// selected DS
		final IDataSource[] dss = getDataSources();
		final ISpcDataProvider dsProvider = (ISpcDataProvider) dss[crtParamIdx];
		
		final LimitTable lt = dsProvider.getLimitTable();
		// This return comes before startProgressDisplay, so no progress display needs stopping.
		if (lt == null)
			return;
		
		// eliminate moving average offsets for preview mode
		lt.removeMovingOffsetsForPreview();
		
		getParentFrame().startProgressDisplay(msg);
		
		final DataQuery query = ((ISpaceOfflineQueryDataSource)dss[crtParamIdx]).getQuery();
		final DataQueryParameter param = query.getParameter();	
		
		try {
			// The choice is compared with the same localized strings that were offered. Index 0 is
			// the query and index 1 the parameter.
			if (selectedValue.equals(possibleValues[0])) {	// query
				if (PermissionAdapter.getHierarchyPermissionAdapter().isWriteAllowed(query)) {					
					// Clearing the inherit flag makes the query keep its own limits instead of
					// taking the parent's.
					query.setInheritLimits(false); // reset 'inherit from parent' flag
					lt.setLimitEnableAt((short) 9, true);
					query.setLimits(lt);
					query.setChartDesignUpdateMode(3);
					query.update();
				}
				else {
					// Without permission only a dialog is shown. The method still goes on below
					// and stops the progress display normally.
					JOptionPane.showMessageDialog(getParentFrame(),
							Localizer.localize(this, "msg.not_have_write_permission_for_query",
									"You don't have the Write permission for this Query!"),
							Localizer.localize(this, "label.permission_error",
									"Permission Error"),
							JOptionPane.ERROR_MESSAGE);
				}
			}
			else {	// parameter
				if (PermissionAdapter.getHierarchyPermissionAdapter().isWriteAllowed(param)) {
					lt.setLimitEnableAt((short) 9, true);
					param.setLimits(lt);
					param.update();
				}
				else {
					JOptionPane.showMessageDialog(getParentFrame(),
							Localizer.localize(this, "msg.not_have_write_permission_for_parameter", 
									"You don't have the Write permission for this Parameter!"),
							Localizer.localize(this, "label.permission_error",
									"Permission Error"),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		catch (Exception ex) {
			// On failure the progress display is stopped here, because the return skips the stop
			// at the end of the method.
			getParentFrame().stopProgressDisplay();
			getErrorCode().displayException(ex,
					"errors",
					null,
					Localizer.localize(this, "label.exception_in_update",
							"Exception when updating"), getParentFrame());
			log4j.warn("Exception throw in updating channel/CKC object", ex);
			return;
		}
		
		// when calculated limits are attached to parameter, previous calculated limits
		// should be removed, for better consistency in determining after refreshing that	
		// the limits for the data set are already accepted
		if (!query.isInheritLimits() 
				&& selectedValue.equals(possibleValues[1])) {
			// Runs only for limits attached to the parameter while the query does not inherit
			// limits. The calculated result is cleared so that, after a refresh, the data set
			// shows its limits as already accepted.
			dsProvider.setCalculatedData(lt, null); // DS will do a clone of limit table
			final ChDsChangeEvent dsEvent =
				new ChDsChangeEvent(dsProvider, DsEventType.DS_CONTROL_LIMITS_ACCEPTED);
			dsProvider.fireDataSourceChanged(dsEvent);
		}
		
		getParentFrame().stopProgressDisplay();	
	}
	
	/**
	 * Delegates to the overload that takes a chart design id, using the current query's design. It
	 * does nothing when no data source is current.
	 */
	@Override
	public void calculateProcessIndexes(final String strategyName) {
		int crtIdx = getCrtDatasourceIdx();
		
		if (crtIdx == -1)
			return;
		final IDataSource[] dss = getDataSources();
		final DataQuery currQuery = ((ISpaceOfflineQueryDataSource)dss[crtIdx]).getQuery();
		// invoke the super routine
		calculateProcessIndexes(strategyName, currQuery.getChartDesignId());
	}
	
	/**
	 * Returns true if user can edit the comment
	 */
	@Override
	protected boolean canEditComment(IDataSource source, UserPermissionManager upm) {
		// Permission is judged on the query's own division and owner, not on the data source.
		final DataObject dObj = 
			((ISpaceOfflineQueryDataSource) source).getQuery();
		
		// Its setters are empty because it only reports the sample permission object and the
		// query's owner and division for the permission check.
		IOwnedObject o = new IOwnedObject() {
			public PermissionObject getPermissionObject() {
				return SpaceDisplayPanel.SAMPLE_PERMISSION_OBJECT;
			}

			public void setDivision(Division d) {
			}

			public void setOwner(User u) {
			} 
			
			public Division getDivision() {
				return dObj.getDivision();
			}
			
			public User getOwner() {
				return dObj.getOwner();
			}
		};
		
		return upm.isPermitted(o, SAMPLE_EDIT_COMM_PERMISSION);
	}
	
	/**
	 * Returns true if user can set/remove the outlier flag
	 */
	@Override
	public boolean canFlag(
			IDataSource source, UserPermissionManager upm) {
		// The division comes from the selected data source's query, not from the source argument.
		final Division div = getSourceDataObject().getDivision();
		
		return (upm.isPermitted(SAMPLE_PERMISSION_OBJECT, div, SAMPLE_SET_FLAG_PERMISSION));
	}		
	
	@Override
	public DataObject getSourceDataObject() {
		final IDataSource ds = getSelectedDataSource();
		
		// Returns null when no data source is selected. Callers such as
		// saveCurrentVisualSetupObject rely on this.
		if (ds == null)
			return(null);
		return (((ISpaceOfflineQueryDataSource) ds).getQuery());
	}

	/**
	 * Reloads the newest samples of every data source in order, with a separate progress message
	 * naming each parameter.
	 */
	@Override
	public void refreshCharts() {
		final IDataSource[] dss = getDataSources();		
		SpaceOfflineDataSource currDS = null;

		for(int i = 0; i < dss.length; i++)  {
			currDS = (SpaceOfflineDataSource) dss[i];
			
			try  {
				getParentFrame().startProgressDisplay(
						Localizer.localize(this, "msg.refreshing_for_parameter_",
								"Refreshing for parameter [{0}]",
								new Object[] {
									currDS.get(SpcConstants.K_PARAM_NAME),
								}));					
				currDS.refreshLastSamples();

				ChDsChangeEvent dsEvent = null;
						// Only the last data source's event asks listeners to synchronize all
						// charts. With three data sources, indices 0 and 1 fire CHANGE_THIS and
						// index 2 fires CHANGE_THIS_AND_SYNC_ALL, so syncing happens once, after
						// every source has been refreshed.
						if (i < dss.length - 1)
							dsEvent = new ChDsChangeEvent(currDS, ChDsChangeEvent.ChDsEffectType.CHANGE_THIS,
									DsEventType.DS_REFRESHED);
						else
							dsEvent = new ChDsChangeEvent(currDS, ChDsChangeEvent.ChDsEffectType.CHANGE_THIS_AND_SYNC_ALL
									, DsEventType.DS_REFRESHED);
				currDS.fireDataSourceChanged(dsEvent);
			}
			catch (UserException e)  {
				// Rethrown unchecked, which stops the loop. The finally block still ends that
				// iteration's progress display.
				throw new ExceptionWrapper(e);
			}	
			finally {
				getParentFrame().stopProgressDisplay();
			}
		}
		
		// Runs once after all sources have been refreshed, to update the panel's state.
		internalStateChanged();
	}
	
/**
* Override overwrite CA to display a warning
*/
@Override
public void overwriteCA() {
	// Overwriting a CA is not offered for query charts, so only an error dialog is shown.
	JOptionPane.showMessageDialog(
			getParentFrame(),
			Localizer.localize(this, "msg.cannot_overwrite_ca_from_query_chart",
					"Cannot overwrite a CA from a query chart"),
			CommonLocalizedTexts.getErrLabel(),
			JOptionPane.ERROR_MESSAGE);
}

@Override
public void saveCurrentVisualSetupObject() {
	final GroupChartSetup gcs = getGroupChartSetup();
	final DataObject obj = getSourceDataObject();
	if (obj == null)
		return;
	
	DataQuery localQuery = (DataQuery) obj;
	// reload the query details before updating
	localQuery.forgetDetails();
	localQuery.fetchDetailsExt();
	
	final int crtIdx = getCrtDatasourceIdx();
	SpcChartSetup currentSetup;
	// Takes the chart setup at the current data source index and stores its serialized bytes on
	// the query.
	currentSetup = gcs.getSpcChartSetup(crtIdx);
	localQuery.setChartSetupBlob(currentSetup.getBytesArray());
	// A query that stores its own chart setup must stop inheriting it, or the saved blob would not
	// be used.
	if (localQuery.isInheritChartSetupBlob())	// if query is changed,
		localQuery.setInheritChartSetupBlob(false);	// then reset 'inherit from parent' flag
	
	try {
		localQuery.update();
	} catch (UserException e) {
		// A failed update is logged and reported to the user.
		log4j.warn("", e);
		getErrorCode().displayException(e,
				"errors",
				null,
				Localizer.localize(this, "label.exception_in_update",
						"Exception when updating"), getParentFrame());
	}
}
}
