package com.talriro.space.navigator.offrk;

import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.base.IDataSource;
import com.talriro.chart.spc.DsEventType;
import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.IExportSupplier;
import com.talriro.chart.spc.MpcChoices;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.filter.MatchSelCombsWrapper;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.SpcConstants;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.abstractions.RevisionCommentEditPanel;
import com.talriro.navigator.ui.SignatureDialog;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.core.LimitTable;
import com.talriro.space.common.MPCParametersChooser;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataSPCChannel;
import com.talriro.space.data.DataSpaceStatSetup;
import com.talriro.space.data.QSEvaluationStrategy;
import com.talriro.space.data.SPACEChangeLegendUtils;
import com.talriro.space.export.ChannelExportOrder;
import com.talriro.space.export.ExportOrder;
import com.talriro.space.navigator.CLCalcWizardAction;
import com.talriro.space.navigator.SpaceCAPSFactory;
import com.talriro.space.statcalc.CalcLimitsResult;
import com.talriro.ua.CapsUserPermissionManager;
import com.talriro.ua.Division;
import com.talriro.ua.IOwnedObject;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;
import com.talriro.ua.UserPermissionManager;
import com.talriro.ua.exceptions.InvalidPasswordException;
import com.talriro.ua.exceptions.NoSuchUserException;
import com.talriro.ua.exceptions.PermissionServerException;
import com.talriro.utility.ExceptionWrapper;
import com.talriro.utility.Localizer;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * Display panel for CKC data sources. Every data source it handles is cast to
 * SpaceOfflineCKCDataSource, so it must only be given data sources of that type.
 */
public final class SpaceCKCDisplayPanel extends SpaceOfflineDisplayPanel {

    private static Logger log4j = Logger.getLogger(SpaceCKCDisplayPanel.class);

    private static final long serialVersionUID = 0L;
    /**
     * Read once when the class is loaded. Only "Y", in any case, enables it; a missing property
     * counts as "N".
     */
    private static final boolean CL_ADDITIONAL_INFO = "Y".equalsIgnoreCase(
            SpaceCAPSFactory.properties.getProperties().getProperty(
                    "cl_calculation.additional_info", "N"));
	/**
	 * The comment entered in the accept dialog is kept in a static field shared by all panels.
	 * When a CL chart is displayed and apply-to-all is set, the dialog is skipped and this stored
	 * comment is reused for each later parameter.
	 */
	private static String acceptRevComment = "";
	private static String keepRevComment = "";
	 

    public SpaceCKCDisplayPanel(
            SpaceOfflineDisplayFrame theParentFrame,
            GroupChartSetup theGCS,
            ISpcDataProvider[] theDSS,
            DataObject theDataObject ) {
        super(theParentFrame, theGCS, theDSS, theDataObject);
    }

    @Override
	public void exportSamples() {
        // Outside MPC mode the focused parameters are exported. In MPC mode the user chooses, and
        // a cancelled chooser (null) ends the export.
        MpcChoices mpcChoice = MpcChoices.FOCUSED_PARAMS;
        if(isMPCMode()) {
	        MPCParametersChooser chooser = new MPCParametersChooser();
	        mpcChoice =
	                chooser.showDialog(
	                        getParentFrame(), 
	                        Localizer.localize(this,"label.export_mpc",
	                        							"Export MPC")
	                        );
	        if (mpcChoice == null) return;
        }
        IExportSupplier expSupplier = getExportSupplier();
        List<IDataSource> visibleDss = expSupplier.getDataSources(mpcChoice);
        // Both arrays have one slot per visible data source. A slot stays null where the data
        // source is null, so the export order receives the CKCs and wrappers at matching indexes,
        // with gaps.
        MatchSelCombsWrapper[] matchDSs = new MatchSelCombsWrapper[visibleDss.size()];
        DataCKC[] ckcs = new DataCKC[visibleDss.size()];
        for (int i = 0; i < visibleDss.size(); i++) {
            SpaceOfflineCKCDataSource ds = (SpaceOfflineCKCDataSource)visibleDss.get(i);
            if (ds != null) {
                ckcs[i] = ds.getDataCKC();

                // refresh the data source
                try {
                    // Raw values must be loaded before the wrapper is built. A failure aborts the
                    // whole export, not just this data source.
                    ds.makeAllRawValuesAvailableAndInformDs();
                } catch (UserException e) {
                    getErrorCode().displayException(e, "errors", null,
                            Localizer.localize(this,"msg.refresh_data_source",
                            		"Error refreshing data source."),
                            getParentFrame());
                    return;
                }

                matchDSs[i] = new MatchSelCombsWrapper(
                        ds, isMatchingEnabled(), getMatchingKeyIds(),
                        getMatchingExcludedCombinations());
            }
            // else samples are not available yet
        }
        ExportOrder expOrd = new ChannelExportOrder(ckcs, matchDSs);
        super.displayExportSamplesEditorPanel(expOrd);

        // The wrappers are disposed once the editor call returns; null slots are skipped.
        for (MatchSelCombsWrapper ds: matchDSs) {
            if (ds != null) {
                ds.dispose();
            }
        }
        matchDSs = null;
    }

    @Override
	public void calculateControlLimits(int aParamIndex, String aStrategyName) {
        int paramIndex = aParamIndex;
        String strategyName = aStrategyName;
        // is it called for all current parameters?
        if (paramIndex == -1) {
            // the action was called for all current active parameters
            paramIndex = getCrtDatasourceIdx();
        }

        if (paramIndex == -1) {
            // there are no charts displayed or charts are dirty
            return;
        }

        IDataSource[] dss = getDataSources();
        SpaceOfflineCKCDataSource ds = (SpaceOfflineCKCDataSource)dss[paramIndex];
        
        // read raw values and inform data source to fetch them 
        // - required by the space stat data calulation
        // (an alternative approach is to recognize the error state of the 
        // data and make another round trip, but this requires internal 
        // translation of error messages or direct use of the error codes)
        try {
            ds.makeAllRawValuesAvailableAndInformDs();
        } catch (UserException e) {
            getErrorCode().displayException(e, "errors", null,
                    Localizer.localize(this,"msg.refresh_data_source",
                    		"Error refreshing data source."),
                    SpaceOfflineDisplayFrame.getInstance());
            return;
        }        
        
        LimitTable lt = ds.getOriginalLimitTable();
        // note the DS could be new limit table from last calculation
        // and we might need information from it
        LimitTable ltNew = ds.getLimitTable();
        // TODO: check SPACE Calculator statsdata consistency
        if(lt != null && ltNew != null) {
	        // The original table is cloned so that the calculation never changes it. The enable
	        // flags and engineering limits come from the current table, which may hold the result
	        // of an earlier calculation.
	        lt = (LimitTable) lt.clone();
	        lt.setLimitEnable(ltNew.getLimitEnable());
	        lt.setEngLimit(ltNew.getEngLimit());
	        
            //TODO: passedMatchDSS shouldn't be created here but should be 
            // encapsulated inside ds 
	        MatchSelCombsWrapper dsSelMatchCombs =
	            new MatchSelCombsWrapper(
	            		ds, isMatchingEnabled(), getMatchingKeyIds(),
	            		getMatchingExcludedCombinations());
	        
            // the ckc whose statistic data should be updated
            DataCKC aCkc = ds.getDataCKC();
            
            // TODO: the waiting notification for CLCalc. 
            // Before the waiting dialog was used, but with current design 
            // we can support only waiting cursor and status message
            String msg = Localizer.localize(this,
                    "msg.control_limits_are_calculated",
                    "Please wait...the control limits are calculated.");
            getParentFrame().startProgressDisplay(msg);
	        
            // With no strategy given, a name is looked up from the CKC stat setup. It is used only
            // if all three values (sigma, mean range, process index) are non-empty and an equal
            // strategy exists in the list; otherwise the name stays null or empty.
            if (strategyName == null || strategyName.length() == 0) {
                try {
                    Vector<QSEvaluationStrategy> evStrategies = 
                    	QSEvaluationStrategy.getQSStrategies();
                    
                    DataSpaceStatSetup statSetup = aCkc.getStatSetup();
                    if (statSetup != null) {
                        String sigma = statSetup.getQsStatSigma();
                        String meanrange = statSetup.getQsStatMeanRange();
                        String procInd = statSetup.getQsStatProc();
                        if (!(sigma.length() > 0 &&
                              meanrange.length() > 0 && 
                              procInd.length() > 0)) {
                            // if one of the values is missing, then no 
                            // evaluation strategy is set 
                            // TODO?: consider log message
                            // TODO?:this additional "if" here could probably
                            // be dropped, because the empty strategy name
                            // is not valid and the check against it will fail
                            // in the next "if" anyway
                        } else {
                            QSEvaluationStrategy currentEv = 
                                new QSEvaluationStrategy(
                                		"", "", sigma, meanrange, procInd);
                            // The lookup uses indexOf, and so the equals of QSEvaluationStrategy.
                            // A result of -1 leaves strategyName unchanged.
                            int idx = evStrategies.indexOf(currentEv);
                            if (idx >= 0)
                                strategyName = 
                                    evStrategies.get(idx).toString();
                        }
                    }

                } catch (UserException e) {
                    // don't worry if a check couldn't be made here, 
                    // simply issue a warning
                    log4j.warn("", e);
                }
            }

            SpaceCalculator ac = new SpaceCalculator();
            try { 
	            // TODO?: also for features in process: not all inputs taken from ckc!
	            CalcLimitsResult clr = ac.calcLimits(
	                    dsSelMatchCombs, aCkc.getChartDesignId(), lt, 
	                    aCkc.getExtClMode() == 0,
	                    true, // skip target items 
	                    false, // skip transitions
	                    strategyName,  
	                    getGroupChartSetup().getSpcChartSetup(paramIndex));
                
                // remove status or other handle non CLCalc specific
                // actions prior to handling the result and 
                // updating the GUI components. 
                // TODO?: these should be done from the same place - 
                // f.i. deciding in calculator whether we can use datasource
                // directly and inform the listener that he finished this 
                // update. In this case GUI can decide which components to 
                // refresh
                getParentFrame().stopProgressDisplay();
                
                // The wrapper is still disposed by the finally block on this early return.
                if (clr == null)  return;  // nothing to display 
    
                if (clr.qcc_warning_text != null && 
                    clr.qcc_warning_text.length() > 0) {
                    
                    // display a dialog telling the user that 
                    // counting warnings o excess exist
                    String text = "\n"; 
                     // When qcc_reject is set, a line is appended telling the user to reject the
                     // limits. Otherwise only a newline is added after the warning text.
                     text += 
                         clr.qcc_reject ?
                                 Localizer.localize(this,
                                         "msg.control_limits_should_be_rejected",
                                         "Control limits should be rejected") :
                                 "";
                                     
                    JOptionPane.showMessageDialog(
                            getParentFrame(),
                            clr.qcc_warning_text + text,
                            Localizer.localize(this,
                            		"label.calculation_warning",
                            		"Calculation warning"),
                            JOptionPane.WARNING_MESSAGE);
                }
                
                // put the new data in data source
                ds.setCalculatedData(lt, clr);
                
                // anounce that the calclimits action has been done
                ChDsChangeEvent dsEvent = 
                    new ChDsChangeEvent(
                            ds, 
                            DsEventType.DS_CONTROL_LIMITS_CALCULATED);
                ds.fireDataSourceChanged(dsEvent);
                                
                setWritePermision(
                        paramIndex, 
                        PermissionAdapter.getHierarchyPermissionAdapter()
                        	.isWriteAllowed(aCkc));
                
                internalStateChanged();
                
            } catch(Exception ex) {
                getParentFrame().stopProgressDisplay();
                getErrorCode().displayException(
                        ex, 
                        "errors",
                        null, 
                        Localizer.localize(this,"label.error_in_calculation",
                        "Error in calculation"),
                        getParentFrame());
                return;
            }   
            finally {
                // The wrapper is disposed on every path, including the early return and the error
                // path.
                dsSelMatchCombs.dispose();
            }
        }
    }

    @Override
	public void acceptNewLimitsForCurrentParameter() {
        // get some important references
        int paramIndex = getCrtDatasourceIdx();
        if (paramIndex == -1) {
            // there are no charts displayed or charts are dirty
            return;
        }

        IDataSource[] dss = getDataSources();
        SpaceOfflineCKCDataSource ds = (SpaceOfflineCKCDataSource)dss[paramIndex];

        DataCKC locCKC = ds.getDataCKC();
        // a workAround for refresh l.a. parameters in case of old l or cc update from parameter 
        locCKC.forgetDetails();
        // The CKC is reloaded before the legend is read and the update is built, so the change
        // starts from freshly fetched details.
        locCKC.fetchDetailsExt();

        // aquire revision comment and set revision id
        try {
            Hashtable<String, String> legend = 
                new Hashtable<String, String>();
            String[][] lg = locCKC.getLegend();
            for (int i = 0; i < lg.length; i++) {
                legend.put(lg[i][0], lg[i][1]);
            }

            String[] changes = 
                new String[] { SPACEChangeLegendUtils.CL };

            String localAcceptRevComment = "";
            if (isRevisioningEnabled() && locCKC.isCommentRequired()) {
            	if (getCalcLimitsState() == CalcLimitsState.NO_CL_CHART ||
            			!CLCalcWizardAction.isApplyToAll()) {
	                CLCalcWizardAction.readCLCalcRecordSettings(
	                		locCKC.getLdsId());
	                // TODO: call DivisionSettings.getAssignAllowedPropertyName() 
	                // or permission check before doing anything else
	                acceptRevComment = limitsActionRevComment(
	                        locCKC, 
	                        Localizer.localize(this,"label.accept_limits",
	                        "Accept new limits"), 
	                        legend,
	                        changes, 
	                        CLCalcWizardAction.getAcceptRevComment(), 
	                        isSigningEnabled() && locCKC.changeRequiresSignature());
	
	                if (acceptRevComment == null) {
	                    return;
	                }
            	}
                
                // This is the comment from the dialog just shown, or the one kept from an earlier
                // parameter when the dialog was skipped. Warnings and options are appended only to
                // the local copy, so the stored comment does not grow from one parameter to the
                // next.
                localAcceptRevComment = acceptRevComment;
                String[] qccTexts = (String[])ds.get(SpcConstants.K_QCC_WARNINGS);
                // Each non-null QCC warning is added on its own line, and only when recording of
                // check results is set in the record settings.
                if ( CLCalcWizardAction.isRecCheckRes() && qccTexts != null) {
                	for (int i = 0; i < qccTexts.length; i++) {
                        if (qccTexts[i] != null) {
                        	localAcceptRevComment += "\n" + qccTexts[i];
                        }
                    }
                }
            	if(getCalcLimitsState() == CalcLimitsState.CL_CHART_DISPLAYED &&
            			CLCalcWizardAction.isRecCLOpt()) {
            		localAcceptRevComment += "\n" + CLCalcWizardAction.getCalculationOptionsComment();
            	}
                
                // Enabled only by the cl_calculation.additional_info property. The stored
                // calculation result is then read and its additional data appended to the comment.
                if (CL_ADDITIONAL_INFO) {
                	CalcLimitsResult clr = ds.getCalcLimitResult();
                	Hashtable<Integer,Object> additionalCalcData = clr.getAdditionalData();
                    localAcceptRevComment += "\n" + getAdditionalInfo(additionalCalcData);
                }
                
                
            } else {
                // With no comment required, the signature is checked on its own here. When a
                // comment is required, the signature request goes to the comment dialog through
                // its last argument instead.
                if (!limitsActionCheckSignature(locCKC)) {
                    return;
                }
            }

            // get the message to be displayed in the progress dialog
            String msg = Localizer.localize(this,
                    "msg.control_limits_accepted",
                    "Please wait...the control limits are accepted.");
            
            // get limit table adjusted by comment dialog
            LimitTable lt = ds.getLimitTable();
            if  (lt == null) {
                return;
            }
            // Preview offsets are removed before the table is written to the CKC, so they are not
            // stored with the accepted limits.
            lt.removeMovingOffsetsForPreview();
            
            // accept new limits
            locCKC.setLimits(lt);
            locCKC.setLimitEnableAt((short) 9, true);
            locCKC.setInheritLimits(false);
            locCKC.setRevisionId((short)0); 
            // TODO new rev comment should be set only if a comment is asked:
            //   if revision is enabled it's done; 
            locCKC.setNewRevInfo(changes, localAcceptRevComment, true);
	        
	        getParentFrame().startProgressDisplay(msg);
	        locCKC.update();
	        
            // unset CL data in order to fetch again
            ds.setCalculatedData(lt, null);            

            getParentFrame().stopProgressDisplay();
            // While a CL chart is displayed, the done action follows. Otherwise listeners are told
            // that the limits were accepted.
            if (getCalcLimitsState() == CalcLimitsState.CL_CHART_DISPLAYED) {
            	doDoneAction();
            }
            else{
	            // anounce the CL accept action
	            ChDsChangeEvent dsEvent = 
	                new ChDsChangeEvent(
	                        ds, 
	                        DsEventType.DS_CONTROL_LIMITS_ACCEPTED);
	            ds.fireDataSourceChanged(dsEvent);
            }
        } catch (UserException ex) {
            getParentFrame().stopProgressDisplay();
            getErrorCode().displayException(
            		ex, 
            		"errors",
            		null, 
            		Localizer.localize(this,"label.exception",
            				"Exception"),
            		getParentFrame());
            log4j.warn("Exception thrown in updating channel / CKC object", ex);
        }
    }

    /** 
     * Show a dialog to guide the user to enter a revision comment. 
     * If the user enters an empty comment a message is shown and the use 
     * will still see the dialog. If the dialog wizard is canceled it will
     * return null as result. Since the user canceled the whole action there
     * shouldn't be displayed anything then.
     * @param locCKC
     * @param dialogTitle - the title 
     * @param legend - legend for the revision LDC records - could be empty
     * @param changes - changes for the revision LDC records - could be empty
     * @param aComment - a default comment - could be empty. May cause a redo 
     *                   of the previous? TODO: but not fully clear what for
     * @param signature - whether signature enabled           
     * @return a revision comment or null, if user cancel the action
     * @throws UserException 
     * @TODO a prior check should be made concerning division or MUA settings 
     * if the comment is needed. If not - just call test if the operation is 
     * permitted range and continue if OK.
     */
    private String limitsActionRevComment(
            DataCKC locCKC, 
            String dialogTitle, 
            Hashtable<String, String> legend,
            String[] changes, 
            String aComment, 
            boolean signature) throws UserException {
        
        String comment = aComment;
        
        // get an instance of the dialog panel
        final RevisionCommentEditPanel panel =
            new RevisionCommentEditPanel(
            		legend, 
            		locCKC.getNextRevisionId(), changes,
            		comment, 
            		getCalcLimitsState() == SpaceOfflineDisplayPanel.CalcLimitsState.CL_CHART_DISPLAYED, signature);

        final JDialog dialog = 
            new JDialog(
            		getParentFrame(),
            		dialogTitle,
            		true);
        dialog.getContentPane().add(panel);
        dialog.pack();
        panel.setFocusToComment();
        SomeUtilities.centerDialog(dialog);

        // get the result
        do {
            dialog.setVisible(true);
            comment = panel.getComment();
            // The apply-to-all flag is stored after every showing of the dialog, including a
            // cancelled one. The accept and keep actions read it to decide whether to ask again
            // for the next parameter.
            CLCalcWizardAction.setApplyToAll(panel.isApplyToAll());
            if (comment != null && comment.length() == 0) {
                JOptionPane.showMessageDialog(
                    this, 
                    Localizer.localize(this,
                            "msg.enter_a_comment",
                            "Please enter a comment"), 
                    Localizer.localize(this,
                            "label.comment_missing",
                            "Comment missing"), 
                    JOptionPane.ERROR_MESSAGE);
            } 

        } while (comment != null && comment.length() == 0);

        // clean up
        dialog.getContentPane().removeAll();
        dialog.dispose();
        return comment;
    }

    private boolean limitsActionCheckSignature(DataCKC locCKC) {
        // A signature is asked only when signing is enabled, the CKC requires one, and either no
        // CL chart is shown or apply-to-all is off. In every other case the method returns true
        // without a dialog.
        if (isSigningEnabled() && locCKC.changeRequiresSignature() &&
        		(getCalcLimitsState() == SpaceOfflineDisplayPanel.CalcLimitsState.NO_CL_CHART  ||
        				!CLCalcWizardAction.isApplyToAll() )) {
            // show dialog to get the user signature
            PermissionAdapter permAdapter = 
                PermissionAdapter.getHierarchyPermissionAdapter();
            SignatureDialog signDialog = 
                new SignatureDialog(
                        getParentFrame(),
                        permAdapter);
            signDialog.setVisible(true);
            // 0: signing was aborted
            if (signDialog.getSignatureCheck() == 0) {
                return false;
            }
            // After one successful signature while a CL chart is displayed, apply-to-all is
            // switched on. The following parameters then pass this check without a new signature.
            if(getCalcLimitsState() == SpaceOfflineDisplayPanel.CalcLimitsState.CL_CHART_DISPLAYED) {
            	CLCalcWizardAction.setApplyToAll(true);
            }
        }
        return true;
    }

    @Override
	public void keepOldLimitsForCurrentParameter() {
        // get some important references
        int paramIndex = getCrtDatasourceIdx();
        if (paramIndex == -1) {
            // there are no charts displayed or charts are dirty
            return;
        }

        IDataSource[] dss = getDataSources();
        SpaceOfflineCKCDataSource ds = (SpaceOfflineCKCDataSource)dss[paramIndex];

        DataCKC locCKC = ds.getDataCKC();
        // a workAround for refresh l.a. parameters in case of old l or cc update from parameter 
        locCKC.forgetDetails();
        locCKC.fetchDetailsExt();

        // aquire revision comment and set revision id
        try {
            Hashtable<String, String> legend = 
                new Hashtable<String, String>();
            String[][] lg = locCKC.getLegend();
            for (int i = 0; i < lg.length; i++) {
                legend.put(lg[i][0], lg[i][1]);
            }

            String[] changes = new String[] { SPACEChangeLegendUtils.CC };
            
            
            String localKeepRevComment = "";
            if (isRevisioningEnabled() && locCKC.isCommentRequired()) {
	            // Same rule as accept: the dialog is shown only without a CL chart or without
	            // apply-to-all. Otherwise the stored keep comment is reused.
	            if (getCalcLimitsState() == SpaceOfflineDisplayPanel.CalcLimitsState.NO_CL_CHART  ||
	            		!CLCalcWizardAction.isApplyToAll() ) {
	            	CLCalcWizardAction.readCLCalcRecordSettings(
		        			locCKC.getLdsId());
		            // Keep never asks for a signature; the signature flag passed to the dialog is
		            // always false.
		            keepRevComment = limitsActionRevComment(
	                                locCKC, 
	                                Localizer.localize(this,"label.keep_limits",
	                                		"Keep old limits"), 
	                                legend, 
	                                changes,
	                                CLCalcWizardAction.getKeepRevComment(),
	                                false);
		            if (keepRevComment == null) {
		                return;
		            }
	            }
	            
            	localKeepRevComment = keepRevComment;
                String[] qccTexts = (String[])ds.get(SpcConstants.K_QCC_WARNINGS);
                if (CLCalcWizardAction.isRecCheckRes() && qccTexts != null) {
                	for (int i = 0; i < qccTexts.length; i++) {
                        if (qccTexts[i] != null) {
                        	localKeepRevComment += "\n" + qccTexts[i];
                        }
                    }
                }
            	if(getCalcLimitsState() == SpaceOfflineDisplayPanel.CalcLimitsState.CL_CHART_DISPLAYED &&
            			CLCalcWizardAction.isRecCLOpt()) {
            		localKeepRevComment += "\n" + CLCalcWizardAction.getCalculationOptionsComment();
            	}
            }            

            String msg = Localizer.localize(this,"msg.control_limits_keep_old",
                    "Please wait...");
            
            getParentFrame().startProgressDisplay(msg);
            
            // When a CL chart is displayed, the done action follows; otherwise the base class
            // completes the keep action.
            locCKC.setRevisionId((short)0);
            // keep old
            locCKC.setNewRevInfo(changes, localKeepRevComment, false);
            locCKC.update();
	        
            getParentFrame().stopProgressDisplay();
            if (getCalcLimitsState() == SpaceOfflineDisplayPanel.CalcLimitsState.CL_CHART_DISPLAYED) {
            	doDoneAction();
            }
            else{
            	super.keepOldLimitsForCurrentParameter();
            }
        } catch (UserException ex) {
            getParentFrame().stopProgressDisplay();
            getErrorCode().displayException(
                    ex, 
                    "errors",
                    null, 
                    Localizer.localize(this,"label.exception",
                            "Exception"), 
                    getParentFrame());
            log4j.warn("Exception throw in updating channel / CKC object", ex);
        }
    }

    @Override
	public void calculateProcessIndexes(String strategyName) {
        // get some important references
        int crtParamIdx = getCrtDatasourceIdx();
        if (crtParamIdx == -1) {
            // there are no charts displayed or charts are dirty
            return;
        }

        IDataSource[] dss = getDataSources();
        SpaceOfflineCKCDataSource ds = (SpaceOfflineCKCDataSource)dss[crtParamIdx];
        
        // Process indexes are calculated with the chart design of the current CKC.
        calculateProcessIndexes(strategyName, ds.getDataCKC().getChartDesignId());
    }

    @Override
	public boolean canEditComment(IDataSource source, UserPermissionManager upm) {
        DataCKC ckc = ((SpaceOfflineCKCDataSource)source).getDataCKC();
        // This adapts the CKC to the owned-object form, so the check sees the CKC's division and
        // owner under the sample permission object. The setters are deliberately empty because the
        // check only reads.
        IOwnedObject o = new IOwnedObject() {
            public PermissionObject getPermissionObject() {
                return SpaceDisplayPanel.SAMPLE_PERMISSION_OBJECT;
            }

            public void setDivision(Division d) {
            }

            public void setOwner(User u) {
            }
            
            public Division getDivision() {
                return ckc.getDivision();
            }

            public User getOwner() {
                return ckc.getOwner();
            }
        };
        
        return upm.isPermitted(o, SAMPLE_EDIT_COMM_PERMISSION);
    }

    @Override
	public boolean canFlag(IDataSource source, UserPermissionManager upm) {
        DataCKC aCkc = ((SpaceOfflineCKCDataSource)source).getDataCKC();
        Division div = aCkc.getDivision();
        // Flagging is decided by division alone; the owner is not considered.
        return upm.isPermitted(
                SAMPLE_PERMISSION_OBJECT, 
                div, 
                SAMPLE_SET_FLAG_PERMISSION);
    }
    
	public boolean canOverwriteCA(IDataSource source, UserPermissionManager upm) {
        DataCKC aCkc = ((SpaceOfflineCKCDataSource)source).getDataCKC();
        Division div = aCkc.getDivision();
        return upm.isPermitted(
                SAMPLE_PERMISSION_OBJECT, 
                div, 
                SAMPLE_OVERWRITE_CA_PERMISSION);
    }
    
    @Override
	public DataObject getSourceDataObject() {
        SpaceOfflineCKCDataSource ds = 
            (SpaceOfflineCKCDataSource)getSelectedDataSource();
        // When nothing is selected, the base class decides.
        return ds != null ? ds.getDataCKC() : super.getSourceDataObject();
    }

    @Override
	public void refreshCharts() {
        // we want the same data sources and their selection 
        // as before the deletion
        GroupChartSetup gcs = getGroupChartSetup();

        // we need those to be returned here in the same order as before
        SpaceOfflineCKCDataSource currDS = null;
        IDataSource[] dss = getDataSources();
        ChDsChangeEvent dsEvent = null;
        try {
            // refresh the given data source only
            for (int i = 0; i < dss.length; i++) {
                currDS = (SpaceOfflineCKCDataSource)dss[i];
                getParentFrame().startProgressDisplay(Localizer.localize(this,
                        "label.refreshing_charts_for_parameter_",
                        "Refreshing charts for parameter [{0}] ",
                        new Object[] 
                        	{currDS.get(SpcConstants.K_PARAM_NAME)}));
                // Raw values are fetched only when the RAW chart is ordered for the setup at the
                // same index as the data source.
                boolean fetchRawValues =
                    gcs.getSpcChartSetups()[i].isChartOrdered2BDisplayed(
                            ChartType.RAW);
                
                // initiate server call for additional samples
                currDS.refresh2(fetchRawValues);
                
                // notify the data source about changes
                if (i < dss.length-1) {
                    dsEvent = 
                        new ChDsChangeEvent(
                                currDS,
                                ChDsChangeEvent.ChDsEffectType.CHANGE_THIS,
                                DsEventType.DS_REFRESHED);
                } else {
                    // drawing/signaling charts, if data amount available
                    dsEvent =
                        new ChDsChangeEvent(
                                currDS,
                                ChDsChangeEvent.ChDsEffectType.CHANGE_THIS_AND_SYNC_ALL,
                                DsEventType.DS_REFRESHED);
                }
                currDS.fireDataSourceChanged(dsEvent);
            }
            // invalidate bpw
            forceBPW();
        } catch (UserException e) {
            // Turned into an unchecked wrapper. The finally block still stops the progress
            // display, but internalStateChanged is skipped.
            throw new ExceptionWrapper(e);
        } finally {
            getParentFrame().stopProgressDisplay();
        }

        internalStateChanged();
    }
    
    @Override
	public boolean isOverwriteCAEnabled() {
        // The overwrite is enabled as soon as one selected sample carries a top violation id
        // greater than zero.
        SpcSample[] samples = getSelectedSamples();
        if(samples != null) {
            for(int i=0; i<samples.length; i++) {
                if(samples[i] != null) {
                    Integer violId = 
                        (Integer)samples[i].get(SpcConstants.K_TOP_VIOL_ID);
                    if(violId != null && violId.intValue() > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    @Override
	public void overwriteCA() {
        // determine if the logged in user is allowed to do it
        UserPermissionManager upm = getUserPermissionManager();
        setAuthor(upm.getCurrentUser().getLoginName());
        IDataSource[] dss = getDataSources();
        Map<SpcSample, Boolean> allSelectedSamples = getAllSelectedSamples();
        SpcSample[] samples = allSelectedSamples.keySet().toArray(
                new SpcSample[0]);
        // the selection lists the samples under the cursors first, several of
        // one chart too, so each sample gets the data source that holds it
        IDataSource[] sampleDss = new IDataSource[samples.length];
        for(int i=0; i<samples.length; i++) {
            for(int j=0; j<dss.length; j++) {
                if(samples[i] != null && ((ISpcDataProvider)dss[j]).getSample(
                        samples[i].getId()) == samples[i]) {
                    sampleDss[i] = dss[j];
                }
            }
        }
        int allowedOverwriteCACount = 0;
        int violatedSamplesCount = 0;
        // check for violated samples if all of them are assignable to the user
        for(int i=0; i<samples.length; i++) {
            if(samples[i] != null) {
                Integer violId = (Integer)samples[i].get(
                        SpcConstants.K_TOP_VIOL_ID);
                if(violId != null && violId.intValue() > 0) {
                    violatedSamplesCount ++;
                    if(canOverwriteCA(sampleDss[i], upm)) {
                        allowedOverwriteCACount ++;
                    }
                }
            }
        }
        // Some violated samples are outside the current user's rights, so a login for another user
        // is requested with a separate permission manager.
        if(allowedOverwriteCACount < violatedSamplesCount) {
            // ask for login & check for permission
            // create the user permission manager
            upm = 
                new CapsUserPermissionManager(
                        SpaceCAPSFactory.properties.getUaHost(), 
                        SpaceCAPSFactory.properties.getUaPort());
            // set login fail action
            upm.setLoginFailAction(1);
            // login and check if the user was successfully logged in
            try {
                // If login throws, the exception is only logged and the count from the first pass
                // stays. The check below then still refuses the overwrite.
                if(!upm.login(getParentFrame())) return;
                // The count is redone with the permissions of the newly logged-in user. That user
                // also becomes the author, replacing the current user set above.
                allowedOverwriteCACount = 0;
                for(int i=0; i<samples.length; i++) {
                    if(samples[i] != null) {
                        Integer violId = (Integer)samples[i].get(
                                SpcConstants.K_TOP_VIOL_ID);
                        if(violId != null && violId.intValue() > 0) {
                            if(canOverwriteCA(sampleDss[i], upm)) {
                                allowedOverwriteCACount ++;
                            }
                        }
                    }
                }
                setAuthor(upm.getCurrentUser().getLoginName());
                upm.logout();
            } catch (NoSuchUserException e) {
                log4j.warn("Unknown user: ", e);
            } catch (PermissionServerException e) {
                log4j.warn("Server error: ", e);
            } catch (InvalidPasswordException e) {
                log4j.warn("Re-type or verify password", e);
            }
        } else {
            // check for cached signature and if changes are not permitted ask
            // for signature to apply the pending changes
            if(!checkSignature(getParentFrame()))
                return;
        }
        
        // This covers both a login that granted too little and one that failed with an exception.
        if(allowedOverwriteCACount < violatedSamplesCount) {
        	JOptionPane.showMessageDialog(getParentFrame(),
            Localizer.localize(this,"msg.no_right_ovewrite_ca",
				"You are not allowed to overwrite the CA for the violated samples"),
				CommonLocalizedTexts.getUserAuthLabel(),
				JOptionPane.WARNING_MESSAGE);
            return;
        }
        
        // create/get the providers from the selected samples
        ArrayList<OverwriteCAProvider> provList = 
            new ArrayList<OverwriteCAProvider>();

        for(int i=0; i<samples.length; i++) {
            if(samples[i] != null) {
                OverwriteCAProvider prov = 
                    new OverwriteCAProvider((ISpcDataProvider)sampleDss[i], 
                            samples[i]);
                provList.add(prov);
            }
        }

        OverwriteCAProvider[] providers = 
            new OverwriteCAProvider[provList.size()];
        provList.toArray(providers);
        try {
            // query the server for revision assignable events and cache them
            OverwriteCAProvider.call_i_events2(providers);
        } catch (Exception ex) {
            getErrorCode().displayException(
                    ex, 
                    "errors",
                    null, 
                    Localizer.localize(this,"label.error_getting_assignable"
                    		+ "_events", 
                    		"Error getting assignable events"),
                    getParentFrame());
            return;
        }

        // try to handle all providers or just the enabled ones
        handleViolation(providers, true, false);
    }

    @Override
	public void saveCurrentVisualSetupObject() {
        // are the charts displayed or in transition
        int crtIdx = getCrtDatasourceIdx();
        // The chart setup is read by the current index, so a missing chart is an error rather than
        // a silent return.
        if (crtIdx == -1)
            throw new IllegalStateException("The charts are not displayed!");

        // get current object but be aware of a cached implementation class
        DataObject obj = getSourceDataObject();
        if (obj == null) return;
        
        // not null means is can be either a channel or a ckc.
        // in case of a cached ckc we get the corresponding channel  
        DataSPCChannel channel = null;
        if (obj instanceof DataSPCChannel) {
            channel = (DataSPCChannel)obj;
        } else {
            // A cached CKC is not written itself; its parent channel carries the chart setup.
            channel = (DataSPCChannel)((DataCKC)obj).getParent();
        }
        
        // wake the object up for writing
        channel.forgetDetails();
        channel.fetchDetailsExt();
        
        // it could be even a null: if chart setup inherited and an update 
        // occurred then the blob could be null until a visual update occurred
        GroupChartSetup grp = getGroupChartSetup();
        SpcChartSetup currentSetup = grp.getSpcChartSetup(crtIdx);
        // A missing setup stores a null blob.
        channel.setChartSetupBlob(currentSetup != null ? 
                currentSetup.getBytesArray() : null);
        // note if the blob was inherited then we should stop this now 
        // otherwise depending on the ordering of the property change 
        // notifiaction the blob could be overwritten from the channel
        if (channel.isInheritChartSetupBlob()) {
            channel.setInheritChartSetupBlob(false);
        }
        
        // this object should be enough, but in case it was cached copy
        channel.updateExt();        
    }
}
