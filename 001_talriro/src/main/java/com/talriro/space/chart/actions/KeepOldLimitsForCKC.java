package com.talriro.space.chart.actions;

import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.spc.DsEventType;
import com.talriro.errcod.ErrorCode;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ui.CLRevisionCommentDialog;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.common.SpaceDisplayPanelActions;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.SPACEChangeLegendUtils;
import com.talriro.space.navigator.CLCalcRecordProperties;
import com.talriro.space.navigator.CLCalcWizardAction;
import com.talriro.space.navigator.offrk.CalcLimitsState;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.space.statcalc.CalcLimitsResult;
import com.talriro.utility.Localizer;
import com.talriro.utility.nr.NrException;

import java.awt.event.ActionEvent;

import javax.swing.JMenu;

import org.apache.log4j.Logger;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * Action to <i>keep</i> old limits for CKC case.
 */
public final class KeepOldLimitsForCKC extends KeepOldLimits {

	/** The serial version UID */
	private static final long		serialVersionUID	= 0L;

	/** The log4j logger */
	private static Logger log4j = Logger.getLogger( KeepOldLimitsForCKC.class );

	/**
	 * Constructor
	 * 
	 * @param sdp
	 *            the SpaceDisplayPanel
	 * @param theMenu
	 *            The menu invoked (or null) when called from a toolbar
	 */
	public KeepOldLimitsForCKC( SpaceDisplayPanel sdp, JMenu theMenu ) {
		super( sdp, theMenu );
	}

	@Override
	public void actionPerformed( ActionEvent event ) {
		// A value of -1 means no data source is current, so the action does nothing.
		int paramIndex = sdp.getCrtDatasourceIdx();

		if ( paramIndex == -1 ) {
			// no current data source
			return;
		}

		ISpcDataProvider[] dss = sdp.getDataSources();
		ISpcDataProvider ds = dss[ paramIndex ];
		// The cast holds only when this panel's data object is a DataCKC; any other type throws
		// ClassCastException here.
		DataCKC ckc = (DataCKC) ds.getDataObject();

		// make sure that we have an updated audit info
		ckc.forgetDetails();
		// Calling forgetDetails first makes this call read the details again instead of reusing
		// earlier ones, so the dialog and the revision info see the current state.
		ckc.fetchDetailsExt();

		SpaceDisplayFrame frame = sdp.getParentFrame();

		// grab the properties in order to know if we keep the comment or not
		CLCalcRecordProperties recordSettings = new CLCalcRecordProperties(
			ckc.getLdsId(), SpaceDisplayFrame.getAppProperties() );

		try {
			/* Determine the change type and prepare the comment */

			String[] changes = new String[] { SPACEChangeLegendUtils.CC };
			// The comment stays empty when revisioning is off, when the CKC needs no comment, or
			// when apply-to-all skips the dialog.
			String keepRevComment = "";

			if ( sdp.isRevisioningEnabled() && ckc.isCommentRequired() ) {
				/*
				 * First, ask for the revision comment, unless the change is applied to all.
				 */
				if ( !CLCalcWizardAction.isApplyToAll() ) {
					CLRevisionCommentDialog clRevCommentDialog = new CLRevisionCommentDialog( frame,
						Localizer.localize( this, "label.keep_limits", "Keep old limits" ), ckc, changes,
						recordSettings.getKeepRevComment(),
						sdp.getCalcLimitsState() == CalcLimitsState.CL_WIZARD_CHART_DISPLAYED, false );

					// A null comment means the user cancelled, so the action returns before
					// anything is updated.
					keepRevComment = clRevCommentDialog.getComment();
					clRevCommentDialog.dispose();
					if ( keepRevComment == null ) {
						return; // cancelled
					}
				}

				/*
				 * After that, determine the whole comment.
				 */
				StringBuffer sb = new StringBuffer( keepRevComment );
				// Lines are added in a fixed order, each after a newline: user comment, QCC
				// reject, QCC warning, then calculation options. An empty user comment with reject
				// "R" gives "\nR".
				CalcLimitsResult calcLimitResult = ds.getCalcLimitResult();

				// check if record last performed check result is chosen on properties dialog
				if ( recordSettings.isRecCheckRes() && calcLimitResult != null ) {
					// separate all results by newLine
					String qccReject = calcLimitResult.getQccReject();
					if ( qccReject != null ) {
						sb.append( "\n" ).append( qccReject );
					}

					String qccWarning = calcLimitResult.getQccWarningText();
					if ( qccWarning != null ) {
						sb.append( "\n" ).append( qccWarning );
					}
				}

				// check if calc. limits options are chosen and calc. limits wizard window still opened
				if ( ( sdp.getCalcLimitsState() == CalcLimitsState.CL_WIZARD_CHART_DISPLAYED ) &&
					recordSettings.isRecCLOpt() ) {
					sb.append( "\n" ).append( CLCalcWizardAction.getCalculationOptionsComment() );
				}

				// and make the final string
				keepRevComment = sb.toString();
			}

			/*
			 * Then update the new contents (with eventual comment). There is no more calculation going on in this
			 * case, so the calculated data are discarded and the original limits are shown again.
			 */

			String msg = Localizer.localize( this, "msg.control_limits_keep_old", "Please wait..." );
			frame.startProgressDisplay( msg );

			ckc.setRevisionId( (short) 0 );
			ckc.setNewRevInfo( changes, keepRevComment, false );
			ckc.update();

			// With the wizard open, closing its frame takes the place of the redisplay. Otherwise
			// the original limit table is shown again and listeners are told the old limits were
			// kept.
			if ( sdp.getCalcLimitsState() == CalcLimitsState.CL_WIZARD_CHART_DISPLAYED ) {
				// close the wizard window
				SpaceDisplayPanelActions sdpActions = (SpaceDisplayPanelActions) sdp.getIActions();
				TAction closeInternalFrame = sdpActions.getCloseInternalFrame();
				closeInternalFrame.actionPerformed( null );
			} else {
				// now make sure we display the changed data
				ds.setCalculatedData( ds.getOriginalLimitTable(), null );
				ChDsChangeEvent dsEvent = new ChDsChangeEvent( ds, DsEventType.DS_OLD_CONTROL_LIMITS_KEPT );
				ds.fireDataSourceChanged( dsEvent );
			}
		} catch ( UserException ex ) {
			// Each handler ends the progress display and reports the error. The finally block also
			// ends it, so it never stays up after an exception.
			frame.stopProgressDisplay();
			sdp.getErrorCode().displayException( ex, "errors", null, Localizer.localize( this, "label.exception",
				"Exception" ), frame );
			log4j.warn( "Exception throw in updating channel / CKC object", ex );
			return;
		} catch ( NrException ex ) {
			frame.stopProgressDisplay();
			ErrorCode.displayError( CommonLocalizedTexts.getCalculationError(), ex.getMessage(), frame );
			return;
		} catch ( SystemException ex ) {
			frame.stopProgressDisplay();
			ServerExceptionHandler.handle( ex, frame );
			return;
		} finally {
			frame.stopProgressDisplay();
		}
	}
}
