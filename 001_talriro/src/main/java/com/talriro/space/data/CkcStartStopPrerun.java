package com.talriro.space.data;

import com.talriro.input.CamDateInputField;
import com.talriro.input.CamPasswordInputField;
import com.talriro.input.CamTextArea;
import com.talriro.input.DateInputPanel;
import com.talriro.input.PanelMetrics;
import com.talriro.jfc.utility.JButtonPanel;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.abstractions.Factory;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Permission;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/** Starts/stops prerun for the selected CKCs.
 */
public final class CkcStartStopPrerun extends NavigatorTableAction<DataObject> {

	/**
	 * Creates the action for one direction, start or stop, which fixes its title, icons and server
	 * flag.
	 */
	private static final long serialVersionUID = 0L;
	
	private static final String LMT_START_PRERUN = Localizer.localize(CkcStartStopPrerun.class, "label.start_prerun", "Start Prerun");
	private static final String LMT_STOP_PRERUN = Localizer.localize(CkcStartStopPrerun.class, "label.stop_prerun", "Stop Prerun");

	private boolean start;
	private boolean okPressed = false;
	private String comment = "";
    
    private static boolean revEnabled = Navigator.isRevisioningEnabled();
    private static boolean signEnabled = Navigator.isSignaturesSupportEnabled();


	public CkcStartStopPrerun(DataObject target, boolean isStart) {
		super(getTitle(isStart), target);
		start = isStart;
        putValue(AbstractAction.NAME, getTitle(start));
		putValue(AbstractAction.SHORT_DESCRIPTION, getTitle(start));
		putValue(AbstractAction.SMALL_ICON, CommonLocalizedComponents.getStartStopPrerun(Icons.Size.SMALL, Icons.State.ENABLED, isStart));
		putValue(AbstractAction.LARGE_ICON_KEY, CommonLocalizedComponents.getStartStopPrerun(Icons.Size.MEDIUM, Icons.State.ENABLED, isStart));
	}

	private static String getTitle(boolean isStart) {
		return isStart ? LMT_START_PRERUN : LMT_STOP_PRERUN;
	}
	
	public int getActivationPolicy() {return 2;}
    
    /**
     * Gives the disabled variant of the icon matching the current direction; any other key yields
     * null.
     */
    public Icon getDisabledIcon(String iconKey) {
        if (AbstractAction.SMALL_ICON.equals(iconKey)) {
        	return CommonLocalizedComponents.getStartStopPrerun(Icons.Size.SMALL, Icons.State.DISABLED, start);
        }
        if (AbstractAction.LARGE_ICON_KEY.equals(iconKey)) {
        	return CommonLocalizedComponents.getStartStopPrerun(Icons.Size.MEDIUM, Icons.State.DISABLED, start);
        }
        return null;
    }

	public void enable() {
		ProxyObjectsIterator proxyObjsIter = new ProxyObjectsIterator();
		
		// The action is enabled when at least one object passes the read-permission check.
		boolean allValid = proxyObjsIter.isAtLeastOneValid(new Permission[] {PermissionAdapter.READ_PERMISSION}) ;
		setEnabled(allValid);
	}
	
    public void actionPerformed(ActionEvent e) {
    	RealObjectsIterator dataObjsIter = new RealObjectsIterator();

        Date date = null;
		int intDate = 0;
    	try {
    		// first collect data objects to execute the action
    		Navigator.startProgressDisplay(CommonLocalizedTexts.getCollectingData());
        	dataObjsIter.iterate();
        	Navigator.stopProgressDisplay();
    		List<DataObject> dataObjs = dataObjsIter.getDataObjects();
    		// Nothing selected or found: report an error and send nothing to the server.
    		if (dataObjs == null || dataObjs.isEmpty()) {
    	    	JOptionPane.showMessageDialog(Navigator.getNavigator(), CommonLocalizedTexts.getNoObjectsFound(), CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
    			return;
    		}
    		
    		if (start) {
    			date = getDateFromInputPanel(Localizer.localize(this, "msg.prerun_started_manually", "Prerun started manually"), true);
    			// okPressed is false when the dialog was cancelled, so nothing is changed.
    			if (okPressed == false) {return;}
    			// conversion to seconds
    			intDate = (int)(date.getTime() / 1000);
    			if (intDate == 0) {
    				// avoid the epoch value 0 by moving the time 71 hours past the epoch
    				date.setTime(3600 * 71 * 1000);
    				// 3600 * 71 = 255600 seconds, stored in both the date and the seconds value so
    				// they agree.
    				intDate = 3600 * 71;
    			}
    		}
    		else {
    			// When stopping, the returned date is ignored, so date stays null and intDate
    			// stays 0.
    			getDateFromInputPanel(Localizer.localize(this, "msg.prerun_stopped_manually", "Prerun stopped manually"), false);
    			if (okPressed == false) {return;}
    		}

    		// collect prerun data and prepare a message for the user to inform about the objects that cannot be started/stopped
        	LinkedList<String> messages = new LinkedList<String>();
    		// The first entry is this header, so more than one entry means at least one object was
    		// rejected.
    		messages.add(Localizer.localize(this, "msg.prerun_cannot_be_started_stopped", "The Prerun cannot be started/stopped (prerun disabled or channel state does\n" +
        			"not allow changes or no write permission) for the following SPC Channels/CKCs:\n"));
    		// DataPrerunStart equality uses only chId and ckcId, so a CKC reached both directly
    		// and through its channel is sent once.
    		HashSet<DataPrerunStart> prerunDatas = new HashSet<DataPrerunStart>();
    		
    		for (int i = 0; i < dataObjs.size(); i++) {
    			fillPrerunData((DataCKC)dataObjs.get(i), prerunDatas, date, intDate, messages);
    		}
    		
    		if (messages.size() > 1) {
    			// there are not allowed objects we should show a message
    			if (dataObjsIter.isAllSelected()) {
    				// ask for confirmation
    				messages.add(Localizer.localize(this, "msg.should_the_action_be_performed_for_remaining_spc", "\nShould the action be performed for the remaining SPC Channels/CKCs?"));
					int answer = JOptionPane.showConfirmDialog(Navigator.getNavigator(),
							messages.toArray(), Localizer.localize(this, "label.info", "Info"),
							JOptionPane.YES_NO_OPTION);
    				if (answer != JOptionPane.YES_OPTION) {
    					return;
    				}
    			}
    			else {
        			// just inform about the not allowed objects
    				JOptionPane.showMessageDialog(Navigator.getNavigator(),
                            messages.toArray(), Localizer.localize(this, "label.info", "Info"),
                            JOptionPane.WARNING_MESSAGE);
    			}
    		}
    		// If every object was rejected, the server is not called.
    		if (prerunDatas.size() > 0) {
        		Factory<?> factory = Navigator.getFactory();
    			PermissionAdapter pa = factory.getPermissionAdapter();
				String updated_by = pa.getCurrentUser().getLoginName();
    			call_w_prerun_ctl(prerunDatas, comment, updated_by);
    			// update the cached data set
    			for (DataPrerunStart dps : prerunDatas) {
    				dps.ckc.setPrerunStart(date);
    			}
    		}
    	}
    	catch(UserException ex) {
    		Navigator.stopProgressDisplay();
    		ServerExceptionHandler.handle(ex, Navigator.getNavigator());
    	}
    	catch(SystemException ex) {
    		Navigator.stopProgressDisplay();
    		ServerExceptionHandler.handle(ex, Navigator.getNavigator());
    	}
	}

	/** 
	 * Returns a Date from the input panel and stores the entered revision comment.
	 * 
	 * @return date
	 */
	private Date getDateFromInputPanel(String revComment, boolean startPrerun) {
		// Returns null without a dialog only when stopping with revisioning off; okPressed is then
		// true.
		if ((startPrerun == false) && (revEnabled == false)) {
			// nothing to be shown when the prerun is to be stopped and revision is disabled
			okPressed = true;
			return null;
		}
		// Modal dialog: setVisible(true) further down blocks until OK or Cancel hides it.
		final JDialog dialog = new JDialog(Navigator.getNavigator(), Localizer.localize(this, "label.stop_prerun", "Stop Prerun"), true);
		
        LocalizedMenuText lmt = Localizer.localizeMenu(this, "mn.prerun_start", "Prerun start", 'P', "", "", 0);
        String title = lmt.getLabel();
        char mnemonic = lmt.getMnemonic();		
		
		final DateInputPanel dip =
			new DateInputPanel(title, new PanelMetrics(120, 120, 50, 10, 10), 1, mnemonic);
		dip.setEmptyStateAsValid(false);
		dip.setLabelAlignment(SwingConstants.LEFT);
		dip.setAlignmentX(0.0f);
		final CamDateInputField inpf = dip.getField();
		inpf.setValue(new Date());

		final CamTextArea taRevComment = new CamTextArea();
		taRevComment.setText(revComment);
		taRevComment.setLineWrap(true);
		
		int maxPswLenght = Navigator.getFactory().getPermissionAdapter().getMaxPasswordLength();
		final CamPasswordInputField jpfSignature = new CamPasswordInputField(1, maxPswLenght);
				
		// Reset so that Cancel or Escape leaves it false.
		okPressed = false;
		
		final JButton btnOk = CommonLocalizedComponents.getOkBt();
		ActionListener okListener = new ActionListener() {
		    public void actionPerformed(ActionEvent evt) {
		    	boolean invalidInput = false;
		    	// Checks run in order (date, revision comment, signature), and the first failure
		    	// stops the later ones.
		    	if (invalidInput == false && inpf.isValueValid() == false) {
					invalidInput = true;
					JOptionPane.showMessageDialog(
						dialog,
						Localizer.localize(this, "msg.pls_enter_valid_date", "Please enter a valid date"),
						Localizer.localize(this, "label.invalid_date", "Invalid date"),
						JOptionPane.ERROR_MESSAGE
					);
		    	}          	
		        if (invalidInput == false && revEnabled == true) {
		            // With revisioning on, an empty comment is rejected; the field starts with the
		            // text passed in.
		            if (taRevComment.getText().length() == 0) {
		                invalidInput = true;
						JOptionPane.showMessageDialog(
								dialog,
								Localizer.localize(this, "msg.pls_enter_valid_comment", "Please enter a valid comment"),
								Localizer.localize(this, "label.invalid_revision_comment", "Invalid Revision Comment"),
								JOptionPane.ERROR_MESSAGE);
		            }
		        }
		        if (!invalidInput) {
	            	// A signature is checked only when starting, matching the field added to the
	            	// panel below.
	            	if (startPrerun && signEnabled) {
	        			String errMsg = Navigator.checkSignature(new String(jpfSignature.getPassword()));
	        			if (errMsg != null) {
							invalidInput = true;
							JOptionPane.showMessageDialog(
								dialog,
								errMsg,
								Localizer.localize(this, "label.invalid_signature", "Invalid Signature"),
								JOptionPane.ERROR_MESSAGE
							);
	        			}
	            	}        		
	            }
		        if (!invalidInput) {
        			okPressed = true;
        			dialog.setVisible(false);
		        }
		    }
		};
		btnOk.addActionListener(okListener);
		// Enter triggers OK anywhere in the dialog, with the same checks as clicking.
		btnOk.registerKeyboardAction(okListener, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		final JButton btnCancel = CommonLocalizedComponents.getCancelBt();
		ActionListener cancelListener = new ActionListener() {
		    public void actionPerformed(ActionEvent evt) {
	    		dialog.setVisible(false);
		    }
		};
		btnCancel.addActionListener(cancelListener);
		
		final JButtonPanel pnlButtons = new JButtonPanel();
		pnlButtons.setAlignmentX(0.0f);
		pnlButtons.addButton(btnOk);
		pnlButtons.addButton(btnCancel);
		pnlButtons.equalizeButtonsToMax();
		
		final JPanel pnl = new JPanel();
		pnl.setBorder(BorderFactory.createEmptyBorder(0,5,0,5));
		pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
		// Only starting shows the date field and the start title; when stopping the dialog keeps
		// the stop title.
		if (startPrerun == true) {
			pnl.add(dip);
		    dialog.setTitle(Localizer.localize(this, "label.start_prerun", "Start Prerun"));
			pnl.add(Box.createRigidArea(new Dimension(0, 5)));
		}
        if (revEnabled) {
        	JLabel lblRevComment = new JLabel(Localizer.localize(this, "label.revision_comment", "Revision comment"));
        	JScrollPane jspRevComment = new JScrollPane(taRevComment);
        	jspRevComment.setPreferredSize(new Dimension(180, 120));
        	jspRevComment.setAlignmentX(0.0f);
        	pnl.add(lblRevComment);
        	pnl.add(Box.createRigidArea(new Dimension(0, 5)));
        	pnl.add(jspRevComment);
        }
    	if (startPrerun && signEnabled) {
    		JLabel lblSignature = new JLabel(Localizer.localize(this, "label.sign_password", "Signature password"));
        	jpfSignature.setMinimumSize(new Dimension(180, 23));
        	jpfSignature.setPreferredSize(new Dimension(180, 23));
        	jpfSignature.setMaximumSize(new Dimension(Short.MAX_VALUE, 23));
        	JPanel pnSignature = new JPanel();
        	pnSignature.setLayout(new BoxLayout(pnSignature, BoxLayout.Y_AXIS));
        	lblSignature.setAlignmentX(0.0f);
        	jpfSignature.setAlignmentX(0.0f);
        	pnSignature.setAlignmentX(0.0f);
        	pnl.add(Box.createRigidArea(new Dimension(0, 5)));
        	pnSignature.add(lblSignature);
        	pnSignature.add(Box.createRigidArea(new Dimension(0, 5)));
        	pnSignature.add(jpfSignature);
        	pnl.add(pnSignature);
    	}
		pnl.add(pnlButtons);
		dialog.getContentPane().add(pnl);
		dialog.pack();
		SomeUtilities.setEscape(dialog, pnl);
		SomeUtilities.centerDialog(dialog);
        dialog.setVisible(true);
		dialog.dispose();
		// The listeners are removed after the dialog is disposed.
		btnOk.removeActionListener(okListener);
		btnCancel.removeActionListener(cancelListener);
		pnl.removeAll();
		// The comment is read even after Cancel, but actionPerformed returns before using it.
		comment = taRevComment.getText();
		// The date field starts at the current time.
		return dip.getDate();
	}
	
	/** Fills the passed data to be used later in the call to the Prerun server method.
	 * In the presence of a channel the CKCs are filtered and only valid ones are added to
	 * the passed set.
	 * 
	 * @param ckc CKC or SPCChannel
	 * @param prerunData The set where filled CKC data are added.
	 * @param date The prerun start date, <code>null</code> when stopping
	 * @param intDate The prerun start in seconds since the epoch
	 * @param msgs Prepares a collection with not allowed CKCs to be used later in a message window.
	 * @throws UserException
	 */
	private static void fillPrerunData(DataCKC ckc, Set<DataPrerunStart> prerunData,
			Date date, int intDate, LinkedList<String> msgs) throws UserException {
		// Collects the objects that pass isPrerunActionAllowed; each rejected one adds a line
		// "name [chId/ckcId]" to msgs.
		List<DataObject> children = null;
		if (ckc instanceof DataSPCChannel) {
			// get children (CKCs)
			DataSPCChannel channel = (DataSPCChannel)ckc;
			// Turns off child caching on the channel before its children are read.
			channel.setChildrenCached(false);
			List<DataObject> channelChildren = channel.getChildren();
			children = new ArrayList<DataObject>(channelChildren);
			Iterator<DataObject> iterator = children.iterator();
			IHierarchy currItem = null; 
			while (iterator.hasNext()) {
				currItem = iterator.next();
				// Only CKC children can take part; any other kind of child is dropped silently.
				if (currItem instanceof DataCKC == false) {
					iterator.remove();
					continue;
				}			
				DataCKC c = (DataCKC)currItem;
				if (isPrerunActionAllowed(c) == false) {
					msgs.add(c.getName() + " [" + c.getChId() + '/' + c.getCkcId() + ']');
					iterator.remove();
					continue;
				}				
			}
			if (isPrerunActionAllowed(channel) == true) {
				// The channel itself is sent too, after its allowed CKCs, when its own state
				// permits it.
				children.add(channel);
			}
			else {
				// A rejected channel is listed with 0 in the CKC position.
				msgs.add(channel.getName() + " [" + channel.getChId() + '/' + 0 + ']');
			}
		}
		else {
			children = new ArrayList<DataObject>();
			if (isPrerunActionAllowed(ckc) == true) {
				children.add(ckc);
			}
			else {
				msgs.add(ckc.getName() + " [" + ckc.getChId() + '/' + ckc.getCkcId() + ']');
			}
		}
		for (int i = 0; i < children.size(); i++) {
			ckc = (DataCKC)children.get(i);
			DataPrerunStart dps = new DataPrerunStart(ckc, intDate);
			// Adding an entry whose chId and ckcId are already present keeps the entry added
			// first.
			prerunData.add(dps);
		}
	}
	
	/** CORBA server method (Prerun server method).
	 * 
	 * @param CKCs Keeps all selected CKCs to be started/stopped into a set to check allowed actions.
	 * @param rev_comment Revision comment
	 * @param updated_by Logged user
	 * @throws UserException
	 */
	private void call_w_prerun_ctl(Set<DataPrerunStart> CKCs, String rev_comment, String updated_by) throws UserException {
		// Sends the set in batches of at most Short.MAX_VALUE (32767) entries: 70000 entries go as
		// 32767, 32767 and 4466.
		int numCKC = CKCs.size();
		Iterator<DataPrerunStart> iterator = CKCs.iterator();
		// the server call takes at most Short.MAX_VALUE CKCs at once
		for (int k = 0; k < numCKC; k += Short.MAX_VALUE) {
			int diff = numCKC - k;
			// The cast is exact because diff never exceeds 32767 here.
			short ckcnum = (short) (diff > Short.MAX_VALUE ? Short.MAX_VALUE : diff);
			int[] ch_id = new int[ckcnum];
			int[] ckc_id = new int[ckcnum];
			int[] prerun_start = new int[ckcnum];
			String[] author = new String[ckcnum];
			int[] created = new int[ckcnum];
			DataPrerunStart data = null;
			// One iterator spans all batches, so each batch takes the next ckcnum entries in set
			// order.
			for (int i = 0; i < ckcnum; i ++) {
				data = iterator.next();
				data.fill(i, ch_id, ckc_id, prerun_start, author, created);
			}
			
	        // 1 starts the prerun, 2 stops it.
	        short function_flag = (short)(start ? 1 : 2);
			SpaceServersWrapper.getAppServer().getFunctions().w_prerun_ctl(ckcnum, function_flag, 
					revEnabled ? (short) 2 : (short) 0,
							revEnabled ? rev_comment : "", 
									updated_by, 
									revEnabled ? (short) 1 : (short) 0,
											ch_id, ckc_id, author, created, prerun_start, 
											revEnabled ? new short[] {DataCKCChangeLegend.getIdFor(SPACEChangeLegendUtils.PR)} : new short[0]
			);
		}
	}
	
	/** Checks the prerun action is allowed. The following conditions are checked
	 * to ensure an allowed action:
	 * <li> prerun is enabled via LDS
	 * <li> the user has sufficient write permission
	 * <li> channel state allows both the change of settings and the change of control limits
	 * @param ckc 
	 * @return <code>true</code> if the action is allowed
	 */
	private static boolean isPrerunActionAllowed(DataCKC ckc) {
		String chState = ckc.getState();
		// A channel with no state is rejected; it has no parent state to fall back on.
		if (ckc instanceof DataSPCChannel && chState == null) {
			// a channel without a known state is not allowed
			return false;
		}
		if (chState == null) {
			// in the case of a CKC we read the channel state
			chState = ckc.getParentChannelState();
		}
		boolean prerunEnabled = !ckc.getFetchedLDS().isDisablePrerun();
		boolean writeAllowed = ckc.isWriteAllowed();
		// Unknown or empty states make isChangeSettingsEnabled false; ALL_ACTIONS_PERMITTED makes
		// both checks true.
		boolean canChangeCL = ChannelStates.isChangeCLEnabled(chState);
		boolean canChange = ChannelStates.isChangeSettingsEnabled(chState);
		// both "Change Settings" and "Change CL" must be enabled
		return prerunEnabled && writeAllowed && canChange && canChangeCL;
	}


	/** Utility class to keep prerun data for a CKC in a table. */
	private static class DataPrerunStart implements Cloneable {
		
		private int chId;
		private int ckcId;
		private int prerunStart;
		private String author;
		private int created;
		private DataCKC ckc;
		
		/**
		 * Times are kept in whole seconds since the epoch, truncated from milliseconds.
		 */
		public DataPrerunStart(DataCKC ckc, int intDate) {
			this.ckc = ckc;
			chId = ckc.getChId();
			ckcId = ckc.getCkcId();
			prerunStart = intDate;
			author = ckc.getAuthor();
			created = (int)(ckc.getCreated().getTime() / 1000);
		}
		void fill(int i, int[] ch_id, int[] ckc_id, int[] prerun_start, String[] authors, int[] createdValues) {
			ch_id[i] = chId;
			ckc_id[i] = ckcId;
			prerun_start[i] = prerunStart;
			authors[i] = author;
			createdValues[i] = created;
		}
		/** Publicly cloneable.
		 * 
		 * @return A copy of this object
		 */
		public DataPrerunStart clone() {
			DataPrerunStart newData = null;
			try {
				newData = (DataPrerunStart)super.clone();
			} catch (CloneNotSupportedException e) {
				throw new RuntimeException(DataPrerunStart.class.getSimpleName() + " is supposed to implement Cloneable!");
			}
			return newData;
		}
		/** Checks the equality of 2 prerun data objects.
		 * 
		 * @param obj
		 * @return <code>true</code> when <i>chId</i> and <i>ckcId</i> are equal.
		 */
		public boolean equals(Object obj) {
			if (obj instanceof DataPrerunStart) {
				DataPrerunStart dps = (DataPrerunStart)obj;
				// Only the ids count, so prerun start, author and created do not matter for set
				// membership.
				return chId == dps.chId && ckcId == dps.ckcId; 
			}
			return false;
		}
		/** Returns hash code for this object.
		 * 
		 * @return 31 multiplied by <i>chId</i> plus <i>ckcId</i>.
		 */
		public int hashCode() {
			// For chId 2 and ckcId 5 this gives 31 * 2 + 5 = 67; equal objects always get equal
			// hashes.
			return 31 * chId + ckcId;
		}
	}
    
}
