/*
 * Accepts the limits calculated for the selected CKC and writes them to it. actionPerformed clones
 * the calculated table, works out whether control limits, alarm limits or both changed, checks the
 * channel's permission for each change and may narrow the acceptance to the permitted kind after
 * asking the user. It then gathers a revision comment or a signature, stores the table with
 * inheritance switched off, updates the CKC and either closes the wizard's frame or fires
 * DS_CONTROL_LIMITS_ACCEPTED. In wizard mode a passed signature sets the shared apply-to-all flag,
 * which later acceptances read to skip their dialogs.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.spc.DsEventType;
import com.talriro.errcod.ErrorCode;
import com.talriro.jfc.actions.TAction;
import com.talriro.navigator.ui.SignatureDialog;
import com.talriro.space.chart.ui.CLRevisionCommentDialog;
import com.talriro.space.common.SpaceCalculator;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.common.SpaceDisplayPanelActions;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.core.LimitTable;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataSPCChannel;
import com.talriro.space.data.PasteAttributesErrorEntry;
import com.talriro.space.data.SPACEChangeLegendUtils;
import com.talriro.space.navigator.CLCalcRecordProperties;
import com.talriro.space.navigator.CLCalcWizardAction;
import com.talriro.space.navigator.offrk.CalcLimitsState;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.space.statcalc.CalcLimitsResult;
import com.talriro.utility.Localizer;
import com.talriro.utility.nr.NrException;

import java.awt.event.ActionEvent;
import java.text.ChoiceFormat;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**   Accept the calculated limits for a channel.
 *
 *  @sg.Responsibility  Accept a new set of control limits.
 *
 */
public final class AcceptNewLimitsForCKC extends AcceptNewLimits {
    private static final long serialVersionUID = 0L;
    private static Logger log4j = Logger.getLogger(AcceptNewLimitsForCKC.class);

    /** Create the TAction.
     *
     */
    public AcceptNewLimitsForCKC(SpaceDisplayPanel aSdp, JMenu theMenu) {
        super(aSdp, theMenu);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // get the selected channel, retrieve the limits and save them in DS
        // The calculated limits is compared with the limits saved in the channel.
        ISpcDataProvider ds = sdp.getSelectedDataSource();

        if (ds == null) {
            return;
        }
        LimitTable ltNew = ds.getCalcLimitTable();

        if (ltNew == null) {
            return; // e.g. no limits calculated
        }
        // a copy because the moving offsets might be altered in the current LT...
        ltNew = ltNew.clone();
        // The preview moving offsets are dropped only from the copy, so the data source's own
        // table keeps them if the user cancels later on.
        ltNew.removeMovingOffsetsForPreview();

        // Relies on the selected data source holding a DataCKC; any other object throws
        // ClassCastException here.
        DataCKC ckc = (DataCKC)ds.getDataObject();

        // we have to force another check_ch_slot_access because the
        // channel config might have been changed
        ckc.forgetDetails();
        ckc.fetchDetailsExt();

        SpaceDisplayFrame frame = sdp.getParentFrame();
        // Read once up front and used later to decide whether calculation details are appended to
        // the revision comment.
        boolean isCLAdditionalInfo = SpaceDisplayFrame.getChartProperties().isClAdditionalInfo();

        // Settings keyed by getLdsId() that give the default revision comment and say whether
        // check results and calculation options are recorded.
        CLCalcRecordProperties recordSettings = new CLCalcRecordProperties(ckc.getLdsId(), SpaceDisplayFrame.getAppProperties());

        try {
            LimitTable ltOld = ckc.getLimits();
            boolean inheritLimits = ckc.isInheritLimits();
            // Inherited limits always count as changed, because accepting switches the CKC to its
            // own limits (setInheritLimits(false) below). Control limits also count as changed
            // when the old table has LIMIT_ALL disabled, since the new table is saved with it
            // enabled.
            boolean controlLimitsChanged = inheritLimits || !ltNew.isControlLimitsEqual(ltOld)
                                           || !ltOld.isLimitEnableAt(LimitTable.LIMIT_ALL);

            // Alarm limits are compared only by value; unlike control limits, the LIMIT_ALL flag
            // plays no part.
            boolean alarmLimitsChanged = inheritLimits || !ltNew.isAlarmLimitsEqual(ltOld);

            List<String> changesList = new ArrayList<String>();
            if (controlLimitsChanged) {
                changesList.add(SPACEChangeLegendUtils.CL);
            }
            if (alarmLimitsChanged) {
                changesList.add(SPACEChangeLegendUtils.AL);
            }
            
            // Nothing changed, so no revision is written and no message is shown.
            if (changesList.isEmpty()){
            	return;
            }      
            
            String[] changes = changesList.toArray(new String[changesList.size()]);
            // Sorting gives a fixed order whichever flag was added first, both for the permission
            // check and for the revision info.
            Arrays.sort(changes);
            
            DataSPCChannel ch = ckc.getChannel();
            // A non-null entry means at least one requested change is not permitted; its reason is
            // the text shown to the user.
            PasteAttributesErrorEntry paee = ch.isChangeAllowed(ch, changes);
            if (paee != null) {
                if (changes.length == 1) {
                    // only one type of change required, display the missing permission error and abort
                    JOptionPane.showMessageDialog(frame, paee.getReason(), CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // we requested two permission but one of them might have been
                // rejected
                PasteAttributesErrorEntry errCl = ch.isChangeAllowed(ch, new String[] {SPACEChangeLegendUtils.CL});
                PasteAttributesErrorEntry errAl = ch.isChangeAllowed(ch, new String[] {SPACEChangeLegendUtils.AL});
                if (errCl != null && errAl != null) {
                    // both changes returned an error => strange
                    JOptionPane.showMessageDialog(frame, Localizer.localize(this, "msg.no_permission_to_change_limits", "No permission to change limits."),
                                                  CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // aproximatly same as above with slight difference in messages.
                String msg = null;
                // Control limits refused: after confirmation, the old control limit values and
                // flags are copied into the new table so only alarm limits change, and the
                // equality check confirms no difference is left. Example: old upper control limit
                // 10, calculated 12, so after the copy the new table holds 10 again.
                if (errCl != null) {
                    msg = errCl.getReason() + "\n" + Localizer.localize(this, "msg.accept_only_alarm_limits", "Proceed with accepting only alarm limits?");
                    int res = JOptionPane.showConfirmDialog(frame, msg, CommonLocalizedTexts.getWarnLabel(), JOptionPane.YES_NO_OPTION,
                                                            JOptionPane.ERROR_MESSAGE);
                    // Any answer but Yes cancels; with YES_NO_OPTION, OK_OPTION and YES_OPTION
                    // share the value 0.
                    if (res != JOptionPane.OK_OPTION) {
                        return;
                    }
                    changes = new String[] {SPACEChangeLegendUtils.AL}; // remove cl from the change list
                    ltOld.copyControlLimitEngFlagsTo(ltNew);
                    ltOld.copyControlLimitFlagsTo(ltNew);
                    ltOld.copyControlLimitValuesTo(ltNew);
                    if (!ltNew.isControlLimitsEqual(ltOld)) {
                        throw new IllegalStateException("Internal Error");
                    }
                }
                // The mirror case: alarm limits are refused, so the old alarm limits are carried
                // over and only control limits are accepted.
                if (errAl != null) {
                    msg = errAl.getReason() + "\n" + Localizer.localize(this, "msg.accept_only_control_limits", "Proceed with accepting only control limits?");
                    int res = JOptionPane.showConfirmDialog(frame, msg, CommonLocalizedTexts.getWarnLabel(), JOptionPane.YES_NO_OPTION,
                                                            JOptionPane.ERROR_MESSAGE);
                    if (res != JOptionPane.OK_OPTION) {
                        return;
                    }
                    changes = new String[] {SPACEChangeLegendUtils.CL}; // use only cl
                    ltOld.copyAlarmLimitEngFlagsTo(ltNew);
                    ltOld.copyAlarmLimitFlagsTo(ltNew);
                    ltOld.copyAlarmLimitValuesTo(ltNew);
                    if (!ltNew.isAlarmLimitsEqual(ltOld)) {
                        throw new IllegalStateException("Internal Error");
                    }
                }
            }
            // we set the control limit enabling flags to true because, in the case we calculated for
            // moving mean of e.g median, we would like at least the engineering limits to be displayed
            ltNew.setLimitEnableAt(LimitTable.LIMIT_ALL, true);
            // Stays empty unless the comment branch below fills it; an empty comment is still
            // passed to setNewRevInfo.
            String acceptRevComment = ""; // to be used as revision comment.

            // In this branch the signature check of the else branch is not run; the dialog is
            // instead told whether signing is enabled and the change requires a signature.
            if (sdp.isRevisioningEnabled() && ckc.isCommentRequired()) {
                // Once apply-to-all is set, the dialog is skipped and the comment starts empty,
                // though the text appended below is still added.
                if (!CLCalcWizardAction.isApplyToAll()) {
                    CLRevisionCommentDialog clRevCommentDialog = new CLRevisionCommentDialog(
                            frame,
                            Localizer.localize(this, "label.accept_limits", "Accept new limits"),
                            ckc, changes, recordSettings.getAcceptRevComment(),
                            sdp.getCalcLimitsState() == CalcLimitsState.CL_WIZARD_CHART_DISPLAYED,
                            SpaceDisplayPanel.isSigningEnabled() && ckc.changeRequiresSignature());
                    acceptRevComment = clRevCommentDialog.getComment();
                    clRevCommentDialog.dispose();
                    // A null comment means the dialog was cancelled, so nothing is written.
                    if (acceptRevComment == null) {
                        return;
                    }
                }

                	StringBuilder sb = new StringBuilder(acceptRevComment);
                	CalcLimitsResult calcLimitResult = ds.getCalcLimitResult();
                	// The texts from getQccReject and getQccWarningText are appended on separate
                	// lines only when the record settings ask for check results and a calculation
                	// result exists.
                	if (recordSettings.isRecCheckRes() && calcLimitResult != null){
                    	String qccReject = calcLimitResult.getQccReject();
                        if (qccReject != null){
                        	sb.append("\n").append(qccReject);
                        }
                    	String qccWarning = calcLimitResult.getQccWarningText();
                        if (qccWarning != null) {
                        	sb.append("\n").append(qccWarning);
                        }                        	
                	}
                	// Calculation options are recorded only when the acceptance comes from the
                	// wizard's chart.
                	if (sdp.getCalcLimitsState() == CalcLimitsState.CL_WIZARD_CHART_DISPLAYED && recordSettings.isRecCLOpt()) {
                		sb.append("\n").append(CLCalcWizardAction.getCalculationOptionsComment());
                	}
                	
                	// Additional calculation data is appended when the chart property is set and a
                	// result exists; see getAdditionalInfo for its layout.
                	if (isCLAdditionalInfo && calcLimitResult != null){
                		CalcLimitsResult clr = ds.getCalcLimitResult();
                        Hashtable<Integer, Object> additionalCalcData = clr.getAdditionalData();
                        sb.append("\n").append(getAdditionalInfo(additionalCalcData));
                	}
                	acceptRevComment = sb.toString(); 
            }
            // default behaviour
            else if (!isSignatureOk(ckc)) {
                // Reached when no comment is required and isSignatureOk returns false; the CKC is
                // left untouched.
                return;
            }

            String msg = Localizer.localize(this, "msg.control_limits_accepted", "Please wait...the control limits are accepted.");
            // The table is set on the in-memory CKC first; nothing reaches the database until
            // update() below.
            ckc.setLimits(ltNew);
            ckc.setInheritLimits(false);

            // when a calculated CKC is assigned a set of limits, the CKC should revision.
            ckc.setRevisionId((short)0);
            // make sure we set the revision comment.
            ckc.setNewRevInfo(changes, acceptRevComment, true);

            frame.startProgressDisplay(msg);

            ckc.update(); // write changes to db
            // Stores the accepted table as the data source's calculated data, keeping it in step
            // with what was written.
            ds.setCalculatedData(ltNew, null);
            frame.stopProgressDisplay();

            // In the wizard the whole internal frame is closed through the panel's action;
            // otherwise listeners learn of the accepted limits from the data source event.
            if (sdp.getCalcLimitsState() == CalcLimitsState.CL_WIZARD_CHART_DISPLAYED){
                SpaceDisplayPanelActions sdpActions = (SpaceDisplayPanelActions)sdp.getIActions();
                TAction closeInternalFrame = sdpActions.getCloseInternalFrame();
                closeInternalFrame.actionPerformed(null);
            }
            else {
                ChDsChangeEvent dsEvent = new ChDsChangeEvent(ds, DsEventType.DS_CONTROL_LIMITS_ACCEPTED);
                ds.fireDataSourceChanged(dsEvent);
            }

        }
        catch (UserException ex) {
            // User exceptions go through ServerExceptionHandler with the panel's error code and
            // are logged; NrException and CORBA system exceptions are only shown to the user.
            frame.stopProgressDisplay();
            ServerExceptionHandler.handle(ex, frame, sdp.getErrorCode());
            log4j.warn("Exception thrown in updating channel / CKC object", ex);
            return;
        }
        catch (NrException ex) {
            frame.stopProgressDisplay();
            ErrorCode.displayError(CommonLocalizedTexts.getCalculationError(), ex.getMessage(), frame);
            return;
        }
        catch (SystemException ex) {
            frame.stopProgressDisplay();
            ServerExceptionHandler.handle(ex, frame);
            return;
        }
        finally {
            // Runs on every exit from the try, including the early returns made before the
            // progress display started, so the display is stopped whatever path is taken.
            frame.stopProgressDisplay();
        }
    }

    /**
     * Returns false only when a signature is required and the dialog's getSignatureCheck() is 0.
     * In the wizard, a passed signature sets apply-to-all, so the remaining acceptances skip both
     * this dialog and the comment dialog.
     */
    private boolean isSignatureOk(DataCKC locCKC) {
        SpaceDisplayFrame frame = sdp.getParentFrame();

        if (SpaceDisplayPanel.isSigningEnabled() && locCKC.changeRequiresSignature() && !CLCalcWizardAction.isApplyToAll()) {
            SignatureDialog signDialog = new SignatureDialog(frame);

            signDialog.setVisible(true);
            if (signDialog.getSignatureCheck() == 0) {
                return false;
            }
            if (sdp.getCalcLimitsState() == CalcLimitsState.CL_WIZARD_CHART_DISPLAYED) {
                CLCalcWizardAction.setApplyToAll(true);
            }
        }

        return true;
    }
    
    /**
     * Formats the calculation details appended to the revision comment, using a localized
     * MessageFormat template.
     */
    private static String getAdditionalInfo(Hashtable<Integer, Object> additionalCalcData) {
        String additionalCommentTemplate;
        additionalCommentTemplate = Localizer.localize(AcceptNewLimitsForCKC.class, "msg.cl_additional_info",
                "First sample date: {0} {1}\nLast sample date: {2} {3}\nNumber of samples: {4}\nEvaluation strategy: {5}\nRaw values or all samples: {6}");
        MessageFormat form = new MessageFormat(additionalCommentTemplate);
        
		// ChoiceFormat limits {0.0, 1.0}: a value below 1 prints "raw values" and 1 or more prints
		// "all samples", so K_FROM_RAW_VALUES of 0 gives "raw values" and 1 gives "all samples".
		double[] fromRawInt = { 0.0, 1.0 };
		String[] fromRawStr = {Localizer.localize(AcceptNewLimitsForCKC.class, "label.from_raw_values", "raw values"), 
                               Localizer.localize(AcceptNewLimitsForCKC.class, "label.from_all_samples", "all samples")};
		ChoiceFormat fromRawFormat = new ChoiceFormat(fromRawInt, fromRawStr);
		form.setFormatByArgumentIndex(6, fromRawFormat); 
        // setFormat indexes format elements by their order in the pattern, while argument 6 is set
        // by argument index; the two line up for 0 to 4 only while the template keeps its
        // placeholders in numeric order.
        form.setFormat(0, DateFormat.getDateInstance(DateFormat.SHORT));
        form.setFormat(1, DateFormat.getTimeInstance(DateFormat.SHORT));
        form.setFormat(2, DateFormat.getDateInstance(DateFormat.SHORT));
        form.setFormat(3, DateFormat.getTimeInstance(DateFormat.SHORT));
        form.setFormat(4, NumberFormat.getIntegerInstance());
        // Each sample date is passed twice so one placeholder shows its date and the next its
        // time; the first sample date fills both {0} and {1}.
        Object[] fmtArguments = {additionalCalcData.get(SpaceCalculator.K_FIRST_SAMPLE_DATE), additionalCalcData.get(SpaceCalculator.K_FIRST_SAMPLE_DATE),
                                 additionalCalcData.get(SpaceCalculator.K_LAST_SAMPLE_DATE), additionalCalcData.get(SpaceCalculator.K_LAST_SAMPLE_DATE),
                                 additionalCalcData.get(SpaceCalculator.K_SAMPLE_COUNT),
                                 additionalCalcData.get(SpaceCalculator.K_EVALUATION_STRATEGY),
                                 additionalCalcData.get(SpaceCalculator.K_FROM_RAW_VALUES)
                };
        return form.format(fmtArguments);
    }
    
    
}
