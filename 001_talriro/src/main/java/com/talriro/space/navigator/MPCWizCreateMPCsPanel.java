/*
 * Inserts, one at a time, every MPC the importer has collected, each built by cloning the
 * importer's template and filling it from that MPC's rows. startAction loads the list and its
 * count, then continueAction queues an inner Runnable on the event dispatch thread for the MPC at
 * idxMpc. That runnable inserts the MPC, advances idxMpc and the progress value, and calls
 * continueAction again, so each insert is a separate queued event. The panel and these runnables
 * share idxMpc, oldProgressValue and cancelled, which keep their state across an interruption. A
 * failed insert interrupts the run and offers retry, skip or cancel; reaching the end of the list
 * switches the buttons to the finished state.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.ProgressPanel;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.data.DataMPCDef;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * Panel in MPCWizard to create all MPCs.
 */
class MPCWizCreateMPCsPanel extends MPCWizPanel implements MPCWizInterface {
	
	/** serial version UID */
	private static final long serialVersionUID = 0L;
	
	static final String RESUME		= "Resume";
	static final String FINISH		= "Finish";
	static final String HELP		= "Help";
	    
	/**
	 * Cancel's action command switches between these two: CANCEL_VERIFY while MPCs are being
	 * created, CANCEL_WIZARD once the run is interrupted or finished.
	 */
	static final String CANCEL_VERIFY	= "Cancel verify MPCs";
	static final String CANCEL_WIZARD	= "Cancel wizard";
	
    private JLabel lbTemplate;
    private JLabel lbTemplateName;
    private JLabel lbCurrent;
    private JLabel lbCurrentMpcName;
    
	ProgressPanel pnProgress;
	/**
	 * Progress reached so far. It survives an interruption so continueAction can restore the bar,
	 * and it grows by one equal share for each created MPC.
	 */
	int oldProgressValue = 0;

	/** Button elements */
    protected JButton		btResume;
    protected JButton		btFinish;
    protected JButton		btCancel;
    protected JButton		btHelp;
    
    /**
     * Set by interruptAction and finishedAction and cleared by continueAction; each queued
     * creation runnable checks it first and returns without doing anything when it is set.
     */
    protected boolean cancelled;
    
    /** Index next dataset to be checked. */
    volatile int				idxMpc = 0;
    
    /** Local instance of created MPCs. */
    private List<MPCWizHelper>	createdMPCs;
    
    /** No of created MPCs.	*/
    int noCreatedMPCs = 0;
    
    /*
     * Constructor.
     * <p>
     * Panel to create all MPCs selected in previous panel.
     * 
     * @param imp	Instance of importer. 
     */
    MPCWizCreateMPCsPanel(MPCImportFromCSV imp) {
    	super(imp);
    	
        init();
		
		informations = Localizer.localize(this, "label.information_wizard_mpc", 
										  "Now all MPCs that have been selected in the previous dialog are created...");
		icon   = Icons.getIcon(MPCWizCreateMPCsPanel.class, "MPCWiz3");
		
		taInformation.setText(informations);
		lbImage.setIcon(icon);
				
		setNames();
    }
        
    protected void createSubComponents() {
    	
    	lbTemplate	= new JLabel(Localizer.localize(this, "label.template", "Template"));
    	// Needs the importer to already hold a template; its name is read once here and is not
    	// refreshed later.
    	lbTemplateName = new JLabel(importer.getMPCTemplate().getName());
    	lbTemplateName.setBorder(BorderFactory.createLineBorder(Color.gray));

    	lbCurrent	= new JLabel(Localizer.localize(this, "label.current", "Current"));
    	lbCurrentMpcName = new JLabel();
    	lbCurrentMpcName.setBorder(BorderFactory.createLineBorder(Color.gray));

		pnProgress = new ProgressPanel(0);
				
		// give all left-hand labels the same width
		int maxWidth = getMaxWidth(lbTemplate, 
				lbCurrent, pnProgress.getProgressLabel());
		
		lbTemplate.setPreferredSize(new Dimension(maxWidth,20));
		lbTemplate.setHorizontalAlignment(SwingConstants.RIGHT);
		
		lbCurrent.setPreferredSize(new Dimension(maxWidth,20));
		lbCurrent.setHorizontalAlignment(SwingConstants.RIGHT);
		
		pnProgress.getProgressLabel().setPreferredSize(new Dimension(maxWidth,20));
		pnProgress.getProgressLabel().setHorizontalAlignment(SwingConstants.RIGHT);	
		
		// Value labels get a fixed preferred width and a grey opaque background so they stand
		// apart from the right-aligned captions in the left column.
		lbTemplateName.setPreferredSize(new Dimension(125,20));
		lbTemplateName.setOpaque(true);
		lbTemplateName.setBackground(new Color(219, 219, 219));
		lbCurrentMpcName.setPreferredSize(new Dimension(125,20));
		lbCurrentMpcName.setOpaque(true);
		lbCurrentMpcName.setBackground(new Color(219, 219, 219));
		
		btResume = (JButton) Localizer.localizeButton(this, "bt.resume", (new LocalizedMenuText(RESUME, (char) 0, "", "", 5)));
		btFinish = (JButton) Localizer.localizeButton(this, "bt.finish", (new LocalizedMenuText(FINISH, (char) 0, "", "", 5)));
        btCancel = CommonLocalizedComponents.getCancelBt();
        btHelp = CommonLocalizedComponents.getHelpBt();
    }
    
    protected void loadSubComponents() {
    	
		// Captions go in column 0 and values in column 1, which takes all extra width; one
		// constraints object is reused, so every field changed for one cell carries over to the
		// next add.
		pnAction.setLayout( new GridBagLayout());
	    GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx  = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5,5,0,0);
		
		gbc.gridy  = 0;
		pnAction.add(lbTemplate, gbc);
		gbc.gridy  = 1;
		pnAction.add(lbCurrent, gbc);
		
		gbc.gridx       = 1;
		gbc.weightx		= 1.0;
		gbc.fill      	= GridBagConstraints.HORIZONTAL;
		
		gbc.gridy     = 0;		
		pnAction.add(lbTemplateName, gbc);
		gbc.gridy  	  = 1;		
		pnAction.add(lbCurrentMpcName, gbc);
		
		gbc.gridx     = 0;
		gbc.gridy     = 2;
		gbc.gridwidth = 2;
		// gridx must go back to 0 because gbc still holds 1; gridwidth 2 lets the progress panel
		// span both columns in the third row.
		pnAction.add(pnProgress, gbc);

		pnButtons.setLayout(new FlowLayout());
		
		pnButtons.add(btResume);
		pnButtons.add(btFinish);		
        pnButtons.add(btCancel);
        pnButtons.add(btHelp);    	
    }
    
    /*
     * Show name of created MPC.
     * 
     * @param name	Name of MPC.
     */
    void showMpcName(java.lang.String name) {
    	lbCurrentMpcName.setText(name);
    }
	
    /*
     * Register supplied action listener with all buttons.
     * 
     * @param	listener	ActionListener to be added to buttons.
     */
    void addActionListener(ActionListener listener) {
        // One listener receives events from all four buttons and can tell them apart only by their
        // action commands.
        btResume.addActionListener(listener);
        btFinish.addActionListener(listener);
        btCancel.addActionListener(listener);
        btHelp.addActionListener(listener);
	}

    /*
     * Unregister supplied action listener from all buttons.
     * 
     * @param	listener	ActionListener to be removed from buttons.
     */
    void removeActionListener(ActionListener listener) {
        btResume.removeActionListener(listener);
        btFinish.removeActionListener(listener);
        btCancel.removeActionListener(listener);
        btHelp.removeActionListener(listener);
	}
        
	/* (non-Javadoc).
	 * @see com.talriro.space.navigator.MPCWizInterface#initAction()
	 */
	public void initAction() {
    	// Starts the bar at zero; Finish stays disabled until finishedAction runs after the last
    	// MPC.
    	oldProgressValue = 0;
    	pnProgress.setValue(oldProgressValue);
    	btResume.setEnabled(true);
    	btFinish.setEnabled(false);
    	btCancel.setEnabled(true);
    	btHelp.setEnabled(true);

    	btResume.setActionCommand(RESUME);
    	btFinish.setActionCommand(FINISH);
    	btHelp.setActionCommand(HELP);
	}
	
	/* (non-Javadoc).
	 * @see com.talriro.space.navigator.MPCWizInterface#startAction()
	 */
	public void startAction() {
    	// The list is fetched once per start; noCreatedMPCs fixes both the run length and the size
    	// of each progress step.
    	createdMPCs = importer.getCreatedMPCs();
    	noCreatedMPCs = createdMPCs.size();
	       	
       	initAction();
    	// idxMpc is reset after initAction so a restart begins at the first MPC; with an empty
    	// list, continueAction goes straight to finishedAction.
    	idxMpc = 0;
    	continueAction();
	}
	
	/* (non-Javadoc).
	 * @see com.talriro.space.navigator.MPCWizInterface#interruptAction()
	 */
	public void interruptAction() {
		cancelled = true;

		// Saves the bar's position so a later continueAction resumes from this value instead of
		// zero.
		oldProgressValue = pnProgress.getValue();
    	setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    	btCancel.setActionCommand(CANCEL_WIZARD);
    	btCancel.setEnabled(true);
    	btResume.setEnabled(true);
    	btFinish.setEnabled(false);
    	btResume.grabFocus();
	}

	/* (non-Javadoc).
	 * @see com.talriro.space.navigator.MPCWizInterface#continueAction()
	 */
	public void continueAction() {
		// Equality is enough to end the run: idxMpc starts at 0 and only ever grows by one, so it
		// reaches noCreatedMPCs exactly.
		if (idxMpc == noCreatedMPCs) {
			finishedAction();
			return;
		}
    	cancelled = false;
    	pnProgress.setValue(oldProgressValue);
		btCancel.setActionCommand(CANCEL_VERIFY);

		// A new helper is filled through copyFrom, which resets collected, so its arrays are
		// rebuilt from the rows; it also takes the entry's idx, which getEstimatedTime uses.
		MPCWizHelper helperCurr = createdMPCs.get(idxMpc);
		MPCWizCreationHelper creationHelper = new MPCWizCreationHelper(importer);
		creationHelper.copyFrom(helperCurr);
    	// Queued rather than run directly, so the event dispatch thread can process clicks such as
    	// Cancel between two inserts.
    	SwingUtilities.invokeLater(creationHelper);  	
	}
	
	/* (non-Javadoc).
	 * @see com.talriro.space.navigator.MPCWizInterface#finishedAction()
	 */
	public void finishedAction() {
		// Setting cancelled makes any runnable still queued return without inserting.
		cancelled = true;

		oldProgressValue = 0;
		pnProgress.setValue(oldProgressValue);
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    	btCancel.setActionCommand(CANCEL_WIZARD);
    	btCancel.setEnabled(false);
    	btResume.setEnabled(false);
    	btFinish.setEnabled(true);
    	btFinish.grabFocus();
	}

	/* (non-Javadoc).
	 * @see com.talriro.space.navigator.MPCWizInterface#isActionInterrupted()
	 */
	public boolean isActionInterrupted() {
		return cancelled;
	}	
   
	/**
	 * Helper producing an instance to create all MPCs.
	 * <p>
	 * Each instance creates one MPC and is queued on the event dispatch thread.
	 * 
	 */
	class MPCWizCreationHelper extends MPCWizHelper implements Runnable {
		
		/*
		 * Constructor.
		 * <p>
		 * Attachs importer (reference) for later purposes.
		 * 
		 * @param imp	Instance of importer.
		 */
		MPCWizCreationHelper(MPCImportFromCSV imp) {
			super(imp);
		}		

    	/* (non-Javadoc).
    	 * @see java.lang.Runnable#run()
    	 */
		public void run() {
        	Date start = null;
        	Date end   = null;

			try {
        		
        		// Covers an interruption or finish that happened after this runnable was queued.
        		if (isActionInterrupted())
        			return;        		
        		
        		start = new Date();
        		        			
        			showMpcName(getMPCName());
        			createMpc();
        			end = new Date();
        			
        			// The estimate uses the helper's idx, not idxMpc. For example, a 3 s insert
        			// with idx 1 of 5 gives (5 - 2) * 3000 ms = 9000 ms, formatted as "0:0:9"
        			// without zero padding.
        			String estimatedTime = getEstimatedTime(start, end, noCreatedMPCs);
        			
        			pnProgress.setInfoText("" + (idxMpc + 1) + "/" + noCreatedMPCs + " " + estimatedTime);

        			idxMpc = idxMpc + 1;
        			
        			// Integer division drops the remainder: with a range of 0..100 and 3 MPCs,
        			// each step adds 33 and the bar ends at 99, before finishedAction resets it to
        			// 0.
        			oldProgressValue = oldProgressValue + 
        			(pnProgress.getMaximum() - pnProgress.getMinimum()) / noCreatedMPCs;
        			
        			// Chains to the next MPC; after the last one, continueAction calls
        			// finishedAction instead.
        			continueAction();
        			
			} catch (SystemException e) {
				// Only these two CORBA exception kinds are handled; anything else thrown leaves
				// the button and cursor state unchanged.
				handle(start, e);
			} catch (UserException e) {
				handle(start, e);
			}  		        					
		}
		
		private void handle(Date start, Exception e) {
			Date end = new Date();
			
			String estimatedTime = getEstimatedTime(start, end, noCreatedMPCs);
			
			pnProgress.setInfoText("" + (idxMpc + 1) + "/" + noCreatedMPCs + " " + estimatedTime);
			
			// Interrupting before the dialog opens restores the default cursor, saves the progress
			// and enables Resume, whatever the user then chooses.
			interruptAction();
			String exText = Navigator.getErrorCode().getText (e, "errors", null);
			Object [] possibleValues = {
					Localizer.localize(this, "label.retry", "Retry"),
					Localizer.localize(this, "label.skip", "Skip"),
					Localizer.localize(this, "label.cancel", "Cancel")};
	          					  									
			// Options are given in the order Retry, Skip, Cancel, so the returned index 0 equals
			// YES_OPTION and 1 equals NO_OPTION; Cancel (2) or closing the dialog (-1) matches
			// neither branch below.
			int button = JOptionPane.showOptionDialog(getParentDialog(), 
					 exText, 
					 Localizer.localize(this, "label.verify_mpc_against_database", "Verify MPC against database"),
					 JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
					 null, possibleValues, possibleValues[0]);
			
			// Retry queues the same idxMpc again.
			if (button == JOptionPane.YES_OPTION) {
				continueAction();
			}
			
			// Skip moves past the failed MPC without inserting it; the run then continues with the
			// next one.
			if (button == JOptionPane.NO_OPTION) {
				idxMpc = idxMpc + 1;
				continueAction();
			}			
		}
		
		void createMpc() throws UserException {
						
			// If insert throws, the reset below is skipped; interruptAction, called from handle,
			// restores the default cursor instead.
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
		
			DataMPCDef mpcTemplate = importer.getMPCTemplate();
			// Working on a clone means each MPC starts from the same template values and only the
			// fields set below differ.
			DataMPCDef copy        = mpcTemplate.clone();
			
			copy.setName(getMPCName());
			copy.setId(-1);
			// This call must stay before getParameterBooleanRequireds: only getParameterNames
			// triggers collectDates, while the boolean variant reads parameterRequireds directly.
			copy.setNoParameters((short) getParameterNames().length);
			copy.setParameterNames(getParameterNames());
			copy.setDisplayRules(getParameterShortDisplayRules());
			copy.setRequests(getParameterBooleanRequireds());

			// All exkey arrays come from collectDates and list fixed exkeys before variable ones,
			// so ids, values and flags line up by index, and the count is taken from the names.
			copy.setNoTriggerExkeys((short) getExkeyNames().length);
			copy.setTriggerExkeyIds(getExkeyIds());
			copy.setTriggerExkeyValues(getExkeyValues());
			copy.setTriggerExkeyFilterFlags(getExkeyFlags());

			// A UserException from here propagates through run into handle.
			copy.insert();
        	        
        	setCursor(new Cursor(Cursor.DEFAULT_CURSOR));			
		}
		
	}
	
	void dispose() {
		// After the base dispose, listeners are stripped from the four buttons, including any
		// added through addActionListener.
		super.dispose();
		   
	    SomeUtilities.removeListeners( btFinish);
	    SomeUtilities.removeListeners( btResume);
	    SomeUtilities.removeListeners( btCancel);
	    SomeUtilities.removeListeners( btHelp);
	}
		

}
