/*
 * Drives how a violation chart in the online monitor gets handled, through handleViolation and the
 * data sources it holds. When eCAP is available and any violated data source carries an eCAP TSG,
 * the TSGs are sorted into eCAP ones keyed by sample and other ones keyed by TSG. They then go to
 * showMonitorEcaps, which also calls showNonEcapTSGs. Otherwise CA, TSG and alarm counts and alarm
 * sets pick an event or comment dialog, an optional login stamps the author, and
 * OverwriteCAProvider writes the comment and CAs. beginAction and endAction bracket every modal
 * step by deactivating the frame and flagging an open dialog in the shared w_mpc_params.
 */
package com.talriro.space.visualization;

import com.talriro.browser.HelpManager;
import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.ev.Consumer;
import com.talriro.input.CamDateInputField;
import com.talriro.space.common.ChCkcId;
import com.talriro.space.common.CommentDisplayDialog;
import com.talriro.space.common.EventDisplayDialog;
import com.talriro.space.common.IViolationDataProvider;
import com.talriro.space.common.Login;
import com.talriro.space.common.OverwriteCAProvider;
import com.talriro.space.common.SampleChCkcId;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.common.TsgWriter;
import com.talriro.space.common.ViolationEventContext;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.data.SpaceAlarm;
import com.talriro.space.data.SpaceTSG;
import com.talriro.space.ecap.ECAPController;
import com.talriro.space.ecap.ECAPInstance;
import com.talriro.ua.UserPermissionManager;
import com.talriro.ua.exceptions.InvalidPasswordException;
import com.talriro.ua.exceptions.NoSuchUserException;
import com.talriro.ua.exceptions.PermissionServerException;
import com.talriro.utility.Localizer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Extends the SpaceDisplayPanel class
 */
public final class SpaceOnlineDisplayPanel extends SpaceDisplayPanel {

	private final static long serialVersionUID = 0l;
	/**
	 * Shares the logger of SODConsumer, so messages from this panel land in that consumer's log
	 * output.
	 */
	private final static Logger log4j = SODConsumer.logger;
	
	/**
	 * Read after each violation dialog returns: when true the dialog is cleaned up and the
	 * violation counts as handled; volatile so a write from another thread is seen here.
	 */
	public volatile boolean dialogKilled;
	/**
	 * Per-chart parameters used for the read-only and handled checks, for tracking the open
	 * dialog, and for the routing address and completion time; dispose sets it to null.
	 */
	private w_mpc_params mpc;
	
	/**
	 * Standard SPACE Online client class constructor.
	 * Creates an instance of a class representing a client in SPACE Online system.
	 * @param theParentFrame a program frame that this object is in
	 * @param theGCS the chart-type specific chart properties
	 * @param theDSS an array of data sources for data generation
	 */
	public SpaceOnlineDisplayPanel(SpaceDisplayFrame theParentFrame,
								   GroupChartSetup theGCS,
								   ISpcDataProvider[] theDSS,
								   w_mpc_params source,
								   HelpManager aHelpManager) {
		super(theParentFrame, theGCS, theDSS, aHelpManager, false, null);
		mpc = source;
	}
	
	/**
	 * Resets the permission proxy from the frame's UA properties, then logs in against the fetched
	 * manager; it returns that manager only on a permitted login, and null on cancel or on any of
	 * the three caught login exceptions, which are logged.
	 */
	public UserPermissionManager getUserPermissionManager() {
		UserPermissionManager upm = PermissionProxy.getPermissionManager();
		SpaceDisplayFrame frame = getParentFrame();
		PermissionProxy.resetUpm(frame.getUaProperties());
		upm = PermissionProxy.getPermissionManager();
		Login result = Login.CANCELLED; 
		try {
			boolean done = upm.login(frame);
			if (!done) {
				result = Login.CANCELLED;
			} else {
				result = Login.PERMITTED;
			}
		} catch (NoSuchUserException ex) {
			log4j.error("Error trying to login ", ex);
			result = Login.FAILED;
		} catch (PermissionServerException ex) { 
			log4j.error("Error trying to login ", ex);
			result = Login.FAILED;
		} catch (InvalidPasswordException ex) {
			log4j.error("Error trying to login ", ex);
			result = Login.FAILED;
		}
		// Both CANCELLED and FAILED end in null, so callers cannot tell a cancelled login from a
		// failed one.
		if (result != Login.PERMITTED) {
			return null;
		} else {
			return upm;
		}
	}
	
	public w_mpc_params getMPC() {
		return mpc;
	}

	/**
	 * A true result means the violation may be considered done; false keeps it open (already being
	 * handled, dialog cancelled, eCAPs still pending, login refused, or a false write result).
	 */
	public boolean handleViolation(SODDisplayFrame mainFrame) {

		// Guard against re-entry while another violation on the same frame is still in progress.
		if (mainFrame.isViolationBeeingHandled()) {
			return false;
		}
		
		SpaceMonitorProperties monitorProps = mainFrame.getMonitorProperties();
		if (mpc.isReadOnlyView(monitorProps)) {
			return true;
		}
		// Handled by another monitor: optionally tell the user, then return true so the chart is
		// dropped.
		if (mpc.isHandled()) {
			if (monitorProps.showDropChartMessage()) {
				beginAction();
				JOptionPane.showMessageDialog(mainFrame.getTopWindow(mainFrame),
						  Localizer.localize(this, "msg.violation_enabled_by_other_monitor", 
									 	"The violation was handled by another monitor.\n" +
									 	"The chart will now disappear."),
									 	Localizer.localize(this, "label.violation_handled", 
										"Violation handled"),
									 	JOptionPane.ERROR_MESSAGE);
				endAction();
			}
			return true;
		}
		
		// The eCAP branch clears this flag itself, and the later path clears it in the finally
		// block.
		mainFrame.setViolationIsBeeingHandled(true);

		IViolationDataProvider[] violatedDSs = (IViolationDataProvider[])getDataSources();

		//if ecap manager is activated and ecap server is responding
		if (ECAPController.instance().isAvailable()) {
			//first check TSGs
			Map<SampleChCkcId, List<SpaceTSG>> ecapSamples = new HashMap<SampleChCkcId, List<SpaceTSG>>();
			// Maps each non-eCAP TSG to the pairs (data source index i, TSG index j) that carry
			// it; a LinkedHashSet keeps those pairs in insertion order.
			Map<SpaceTSG, Set<ChCkcId>> tsgNoEcapMap = new HashMap<SpaceTSG, Set<ChCkcId>>();
			for (int i = 0; i < violatedDSs.length; i++) {
				IViolationDataProvider onlineDS = violatedDSs[i];
				ViolationEventContext violEvCtx = onlineDS.getViolationEventContext();
				SpaceTSG[] spTsgs = violEvCtx.getSpaceTSGs();
				for (int j = 0; j < spTsgs.length; j++) {
					String tsgName = spTsgs[j].getName(); 
					// eCAP TSGs are recognised by the "eCAP:" name prefix and grouped per sample
					// id, channel id and ckc id, so two eCAP TSGs on the same sample share one
					// list.
					if (tsgName.startsWith("eCAP:")) {
						SpcSample smp = onlineDS.getSample();
						Long sId = (Long)smp.get(DpKey.SAMPLE_ID);
						Integer chId = (Integer)smp.get(DsKey.CH_ID);
						Integer ckcId = (Integer)smp.get(DsKey.CKC_ID);
						SampleChCkcId smpId = new SampleChCkcId(sId, chId, ckcId);
						List<SpaceTSG> ecaps = ecapSamples.get(smpId);
						if (ecaps == null) {
							ecaps = new ArrayList<SpaceTSG>();
							ecapSamples.put(smpId, ecaps);
						}
						ecaps.add(spTsgs[j]);
					} else {
						Set<ChCkcId> ids = tsgNoEcapMap.get(spTsgs[j]);
						if (ids == null) {
							ids = new LinkedHashSet<ChCkcId>();
							tsgNoEcapMap.put(spTsgs[j], ids);
						}
						ids.add(new ChCkcId(i, j));
					}
				}
			}
			// Only when at least one eCAP TSG was found does the eCAP path replace the dialogs
			// below; otherwise control falls through.
			if (ecapSamples.size() > 0) {
				boolean ret = showMonitorEcaps(ecapSamples, tsgNoEcapMap, violatedDSs);
				mainFrame.setViolationIsBeeingHandled(false);
				return ret;
			}
		}
		
		int numCA = 0;
		int numTSG = 0;
		int numAlarm = 0;
		int no_of_requesting_com = 0;
		HashSet<Integer> alarmsUnion = new HashSet<Integer>();
		HashSet<Integer> alarmsIntersection = new HashSet<Integer>();

		//provide view for all violations
		for (int i = 0; i < violatedDSs.length; i++) {
			SpaceOnlineDataSource onlineDS = (SpaceOnlineDataSource)violatedDSs[i];
			ViolationEventContext violEvCtx = onlineDS.getViolationEventContext();

			//count number of ca's dialog nb 1
			numCA += violEvCtx.getSpaceCAs().length;

			//count number of tsg's dialog nb 1
			SpaceTSG[] spTsgs = violEvCtx.getSpaceTSGs();
			numTSG += spTsgs.length;

			//count number of alarms dialog nb 1
			SpaceAlarm[] spAls = violEvCtx.getSpaceAlarms();
			numAlarm += spAls.length;
			
			if (log4j.isDebugEnabled()) {
				String dbgMsg = "onlineDataSource: " + onlineDS;
				dbgMsg += "\nnumber of ca's: " + numCA;
				dbgMsg += "\nnumber of tsg's: " + numTSG;
				dbgMsg += "\nnumber of alarms: " + numAlarm;
				log4j.debug(dbgMsg);
			}

			// Only events that request a comment feed the alarm sets; other events still add to
			// the counts.
			if (violEvCtx.isViolCommentRequested()) {

				//check if have to pop up commentDialog dialog nb 2
				no_of_requesting_com++;

				HashSet<Integer> tempSet = new HashSet<Integer>();
				//analyze union and intersection of alarms within one viol event
				//this analyze has sense if user can select alarms or alarmMap

				for (int k = 0; k < spAls.length; k++) {
					Integer alarmId = spAls[k].getId();
					tempSet.add(alarmId);
				}

				alarmsUnion.addAll(tempSet);

				// The first requesting event seeds the intersection, because retainAll on an empty
				// set would keep it empty; e.g. alarms {1,2} then {2,3} give union {1,2,3} and
				// intersection {2}.
				if (no_of_requesting_com == 1) {
					alarmsIntersection.addAll(tempSet);
				} else {
					alarmsIntersection.retainAll(tempSet);
				}

			}
		}

		boolean userIntervention = false;
		int[] alarmIdsForComment = null;
		int[] selAlarmIdsForComment = null;

		if (no_of_requesting_com > 0) {
			//show alarms from union and selection will be done in dialog
			Integer[] objInt;
			//Alarm Id -1 is a dummy one and just allows to select one by one
			objInt = alarmsUnion.toArray(new Integer[0]);
			// Slot 0 holds the dummy id -1 and the union follows, e.g. union {1,2,3} gives
			// [-1,1,2,3] (the HashSet fixes the order); the intersection becomes the preselected
			// ids.
			alarmIdsForComment = new int[objInt.length+1];
			alarmIdsForComment[0] = -1;
			for (int i=0; i<objInt.length; i++) {
				alarmIdsForComment[i+1] = (int)objInt[i];
			}
			
			objInt = alarmsIntersection.toArray(new Integer[0]);
			selAlarmIdsForComment = new int[objInt.length];
			for (int i=0; i<objInt.length; i++) {
				selAlarmIdsForComment[i] = (int)objInt[i];
			}
			userIntervention = true;
		}
		
		boolean hasEvent = false;
		String xcomment = "";

		try {
			// The event dialog is used when there is any CA, TSG or alarm, and the comment dialog
			// only for a bare comment request; with neither, nothing is written and the method
			// returns true.
			if (numCA + numTSG + numAlarm > 0) {
				EventDisplayDialog eventDialog = EventDisplayDialog.getSoleInstance(this, 
														violatedDSs, alarmIdsForComment, selAlarmIdsForComment);
				mainFrame.setActive(false);
				mpc.setOpenedDialog(eventDialog);
				userIntervention = userIntervention || eventDialog.hasCAsToAssign(); 
				eventDialog.setVisible(true);
				// The dialog may have ended because the violation was killed; in that case the
				// frame is not reactivated here.
				if (dialogKilled) {
					eventDialog.cleanUp(0);
					return true;
				}
				mpc.setOpenedDialog(null);
				mainFrame.setActive(true);
				// Result 0 is a cancel, so the violation stays open.
				if (eventDialog.getResult() == 0) {
					return false;
				}
				hasEvent = true;
				xcomment = eventDialog.getComment();
			} else if (no_of_requesting_com > 0) {
				//no side alarms or TSG's only comment
				CommentDisplayDialog commentDialog = new CommentDisplayDialog(mainFrame, 
								Localizer.localize(this, "label.viol_comm_ent", "Violation Comment Entry"),
			    							alarmIdsForComment, selAlarmIdsForComment);
				mainFrame.setActive(false);
				mpc.setOpenedDialog(commentDialog);
				commentDialog.setVisible(true);
				if (dialogKilled) {
					commentDialog.cleanUp(0);
					return true;
				}
				mpc.setOpenedDialog(null);
				mainFrame.setActive(true);

				//if canceled then return back
				if (commentDialog.getResult() == 0) {
					return false;
				}
				xcomment = commentDialog.getComment();
			}
			// The default author is this client's TCP/IP address or logical name, replaced by the
			// logged-in user when login is required.
			String author = Consumer.getTcpIpAddressOrLogicalName();
			// A write happens only for a non-empty comment or a confirmed event dialog.
			if ((xcomment.length() > 0) || hasEvent) {
				// explicitly request name of violation handler
				// and add this info to comment
				if (monitorProps.isViolationHandlingLoginRequired()) {
					beginAction();
					UserPermissionManager upm = getUpmWhenIsAppendCommentPermitted();
					endAction();
					if (upm == null) {
						return false;
					}
					author = getAuthor(upm);
					if (log4j.isInfoEnabled()) {
						log4j.info("violation handler (logged-in user) = " + author);
					}
					SimpleDateFormat sdf = CamDateInputField.getDefaultFormat(false);
					// Prefixes a header line such as "--- <formatted now> by <author> ---" so the
					// handler and time stay with the comment text.
					xcomment = "--- " + sdf.format(new Date()) + " by " + author + " ---\n" + xcomment;
				}
				try {
					beginAction();
					
					boolean retVal;

					retVal = OverwriteCAProvider.writeCommentAndCA(violatedDSs,  
		                     false,
		                     xcomment, 
		                     monitorProps.isViolationHandlingLoginRequired(),
		                     mpc.getRoutingAddress(), 2, 
		                     author, this);
			
					endAction();
					return retVal;
					
				} catch (OverwriteCAProvider.ViolationHandledException ex) {
					JOptionPane.showMessageDialog(this,
							ex.getMessage(),
							Localizer.localize(SpaceDisplayPanel.class, "label.violation_handled", "Violation handled"),
							JOptionPane.ERROR_MESSAGE);
					endAction();
					return true;
				}
			}
		} finally {
			mainFrame.setViolationIsBeeingHandled(false);
		}
		return true;
	}

	/**
	 * Gathers samples whose eCAP TSG name ends with ":M" and their flowchart templates, and
	 * fetches their eCAPs. Within the wait window a missing eCAP sends the user back with false;
	 * afterwards it shows the not-completed eCAPs and the non-eCAP TSGs.
	 */
	private boolean showMonitorEcaps(Map<SampleChCkcId, List<SpaceTSG>> ecapSamples, 
							Map<SpaceTSG, Set<ChCkcId>> noEcapTsgsMap, 
							IViolationDataProvider[] violatedDSs) {
		SpaceDisplayFrame mainFrame = getParentFrame();
		mainFrame.startProgressDisplay("");

		Properties monitorProps = SpaceDisplayFrame.getAppProperties();
		ECAPController ecapCtrl = ECAPController.instance();
		try {
			beginAction();
			
			Set<SampleChCkcId> monEcapSamples = new HashSet<SampleChCkcId>();
			Set<String> monEcapTemplates = new HashSet<String>();
			Set<Map.Entry<SampleChCkcId, List<SpaceTSG>>> entries = ecapSamples.entrySet();
			for (Map.Entry<SampleChCkcId, List<SpaceTSG>> entry : entries) {
				SampleChCkcId sample = entry.getKey();
				List<SpaceTSG> tsgs = entry.getValue();
				for (SpaceTSG tsg : tsgs) {
					if (tsg.getName().endsWith(":M")) {
						monEcapSamples.add(sample);
						monEcapTemplates.add(tsg.getFlowchartFileName());
					}
				}
			}
			Set<ECAPInstance> monEcaps = null;
			if (monEcapSamples.size() > 0) {
				monEcaps = ecapCtrl.getEcaps(monEcapSamples, -1);
				long waitTime = ecapCtrl.getWaitForEcapTime(monitorProps);
				long created = mpc.getCompletedTimestamp();
				// The wait window runs from the completion timestamp, e.g. created 1000 ms plus
				// wait 5000 ms keeps waiting until 6000 ms.
				if (created + waitTime > (new Date()).getTime()) {
					Set<String> notCreatedEcaps = ecapCtrl.getTemplatesWithNotCreatedEcaps(monEcaps, monEcapTemplates);
					if (notCreatedEcaps.size() > 0) {
						// have to go back
						mainFrame.stopProgressDisplay();
						JOptionPane.showMessageDialog(this,
							Localizer.localize(this, "msg.waiting_ecaps", "Waiting for eCAPs: {0}", 
															new Object[] {notCreatedEcaps}),
							CommonLocalizedTexts.getWarnLabel(),
							JOptionPane.WARNING_MESSAGE);
						return false;
					}
				} else {
					log4j.info("no longer wait for ECAPs");
				}
				monEcaps = ecapCtrl.getNotCompletedMonitorEcaps(monEcaps);
				if (monEcaps.size() > 0) {
					ecapCtrl.showEcaps(monEcaps);
				}
			}
			showNonEcapTSGs(noEcapTsgsMap, violatedDSs, monitorProps);
			mainFrame.stopProgressDisplay();
			// True only when no monitor eCAP samples existed or none of their eCAPs are still
			// uncompleted.
			return (monEcaps == null || monEcaps.size() == 0);
		} catch (Exception x) {
			// Any failure while fetching or showing eCAPs is logged and shown, and returns false
			// so the violation stays open.
			log4j.error("Error getting and showing (Monitor) eCAPs", x);
			mainFrame.stopProgressDisplay();
			JOptionPane.showMessageDialog(this,
					     x.getMessage() + "\n" + 
					     Localizer.localize(this, "msg.check_monitor_log", 
					    		 "Please check also the Monitor log file"),
					     CommonLocalizedTexts.getErrLabel(),
					     JOptionPane.ERROR_MESSAGE);
			return false;
		} finally {
			// Pairs with beginAction above on every path, including the early warning return and
			// the error path.
			endAction();
		}
	}
	
	/**
	 * Opens one TsgWriter per (i, j) pair of each TSG, with the output file from the "TSG.output"
	 * property.
	 */
	private void showNonEcapTSGs(Map<SpaceTSG, Set<ChCkcId>> noEcapTsgsMap, 
			 					 IViolationDataProvider[] violatedDSs,
			 					 Properties monitorProps) {
		HashMap<String, String> tsgHash = new HashMap<String, String>();
		
		String tsgInfoFileName = monitorProps.getProperty("TSG.output");
		
		Set<Map.Entry<SpaceTSG, Set<ChCkcId>>> entries = noEcapTsgsMap.entrySet();
		for (Map.Entry<SpaceTSG, Set<ChCkcId>> entry : entries) {
			SpaceTSG tsg = entry.getKey();
			String app = tsg.getFlowchartFileAppl();
			String flowchartFile = tsg.getFlowchartFileName();
			// With merge_tsg_calls set to "true", a TSG is skipped when its application or
			// flowchart is null or when its flowchart matches, ignoring case, the last one
			// recorded for that application.
			if (monitorProps.getProperty("merge_tsg_calls", "false").equals("true")) {
				if (app == null || flowchartFile == null || flowchartFile.equalsIgnoreCase(tsgHash.get(app))) {
					continue;
				}
			}
			Set<ChCkcId> ijs = entry.getValue();
			for (ChCkcId ij : ijs) {
				TsgWriter tsgWriter = new TsgWriter(tsgInfoFileName, app, flowchartFile, getParentFrame());
				tsgWriter.displayTSG(ij.getChId(), ij.getCkcId(), violatedDSs);
			}
			// Records the last flowchart per application; HashMap iteration order decides which of
			// two matching TSGs gets written.
			tsgHash.put(app, flowchartFile);
		}
	}	    
	
	/**
	 * Detaches the tracked dialog from mpc and flags an unknown dialog as open; the caller hands
	 * the returned dialog back to rmcEndAction, which restores it.
	 */
	public JDialog rmcBeginAction() {
		JDialog openedDialog = mpc.getOpenedDialog();
		mpc.setOpenedDialog(null);
		mpc.setUnknownDialogOpen(true);
		return openedDialog;
	}
	
	public void rmcEndAction(JDialog openedDialog) {
		mpc.setOpenedDialog(openedDialog);
	}
	
	public void beginAction() {
		SODDisplayFrame frame = (SODDisplayFrame)getParentFrame();
		frame.setActive(false);
		mpc.setUnknownDialogOpen(true);
	}

	/**
	 * Clears the open-dialog flag before reactivating the frame, the reverse of beginAction's
	 * order.
	 */
	public void endAction() {
		SODDisplayFrame frame = (SODDisplayFrame)getParentFrame();
		mpc.setUnknownDialogOpen(false);
		frame.setActive(true);
	}
		
	public void dispose() {
		super.dispose();
		// Cleared after the superclass dispose, so getMPC returns null from then on.
		mpc = null;
	}
}
