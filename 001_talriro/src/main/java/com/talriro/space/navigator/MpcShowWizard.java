package com.talriro.space.navigator;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.space.data.DataMPCDef;
import com.talriro.space.data.DataObject;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.CardLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**  
* ACTION
* <p>
* Invoke wizard for creating MPCs for a MPC definition
*/

public final class MpcShowWizard extends NavigatorTableAction<DataObject> {
	

	//>---------------------------------------------------------------
	// Constants
	//---------------------------------------------------------------
	private static final long    serialVersionUID = 0L;
	/**
	 * The same text serves as the action's label and its Action.NAME.
	 */
	private static final String  WIZARD = Localizer.localize(MpcShowWizard.class,"label.creation_wizard_","Creation Wizard ...");
	
	private static final String  STEP1 = Localizer.localize(MpcShowWizard.class,"label.mpc_creation_wizard_step1","MPC Creation Wizard - Step 1: Choose CSV File");
	private static final String  STEP2 = Localizer.localize(MpcShowWizard.class,"label.mpc_creation_wizard_step2","MPC Creation Wizard - Step 2: Verify MPCs");
	private static final String  STEP3 = Localizer.localize(MpcShowWizard.class,"label.mpc_creation_wizard_step3","MPC Creation Wizard - Step 3: Create MPCs");


	//>---------------------------------------------------------------
	// Member variable definitions 
	//---------------------------------------------------------------
	private JDialog     wizDialog = null;        //Main dialog
	private Container   wizContainer = null;     //Dialog's content pane
	private CardLayout  wizLayout = null;        //card layout for dialog
	private MPCWizCSVFilePanel   mpcWizCSVFilePanel = null;
	private MPCWizVerifyMPCsPanel   mpcWizVerifyMPCsPanel = null;   
	private MPCWizCreateMPCsPanel   mpcWizCreateMPCsPanel = null;   
	private MPCImportFromCSV importer = null;
	
	/********************************************************
	 * Constructor
	 * 
	 * 
	 * Parameters:
	 * 
	 * 		aTarget - target entity
	 * 
	 ********************************************************/
	public MpcShowWizard(DataObject aTarget) {
		super(WIZARD, aTarget);
		// Sets NAME again after super, so the menu or button text is WIZARD whatever the
		// superclass stores.
		putValue(Action.NAME, WIZARD);
	}
    
	/*************************************************************
	 * This method is invoked when the Action is fired
	 * 
	 *************************************************************/
	public void actionPerformed(ActionEvent e) {


		//Get parent frame to associate wizard dialog with
		DataMPCDef mpcDef = (DataMPCDef) actionTarget;
		// Repaints the navigator before the modal dialog blocks this thread.
		Navigator.getNavigatorPanel().repaint();
		JFrame navFrame = Navigator.getNavigator();

		
		//Setup main dialog
		wizDialog = new JDialog(navFrame,STEP1,true); // true: modal
		// All three steps share one content pane as cards of one CardLayout.
		wizContainer = wizDialog.getContentPane();
		wizLayout =  new CardLayout();
		wizContainer.setLayout(wizLayout);
		
	    //Instantiate MPC importer and parent dialog
		importer = new MPCImportFromCSV(mpcDef);
		// The importer is the one state holder shared by all three panels; data passes between
		// steps only through it.
		importer.setParentDialog(wizDialog);
		
		//Instantiate panels
		mpcWizCSVFilePanel = new MPCWizCSVFilePanel(importer);
		mpcWizVerifyMPCsPanel =  new MPCWizVerifyMPCsPanel(importer);
		mpcWizCreateMPCsPanel =  new MPCWizCreateMPCsPanel(importer);
		
		//Add panels		
		wizContainer.add(mpcWizCSVFilePanel,STEP1);
		// Adding order sets the order for next() and previous(): STEP1 is shown first, then STEP2,
		// then STEP3. Card names equal the dialog titles.
		wizContainer.add(mpcWizVerifyMPCsPanel,STEP2);
		wizContainer.add(mpcWizCreateMPCsPanel,STEP3);
		
		//Register listeners
		mpcWizCSVFilePanel.addActionListener(alStep1);
		// Each panel reports its buttons through its own listener; the command strings checked
		// there must match what the panels set.
		mpcWizVerifyMPCsPanel.addActionListener(alStep2);
		mpcWizCreateMPCsPanel.addActionListener(alStep3);

	    //show dialog
		wizDialog.pack();
		SomeUtilities.centerDialog(wizDialog);        
		// The dialog is modal, so this call blocks until a listener hides it or the window is
		// closed. Only then does the cleanup below run.
		wizDialog.setVisible(true);

		//Clean up and return
		mpcWizCSVFilePanel.dispose();
		// Each panel is disposed before the dialog; the listeners call dispose() on the dialog
		// too, so it may run twice.
		mpcWizVerifyMPCsPanel.dispose();
		
		mpcWizCreateMPCsPanel.dispose();
		wizDialog.dispose();
		// Drops the panels from the content pane after disposing.
		wizContainer.removeAll();
		
		// Fields are cleared so each firing of the action builds a fresh dialog, importer and
		// panels.
		mpcWizCSVFilePanel = null;
		mpcWizVerifyMPCsPanel = null;
		mpcWizCreateMPCsPanel = null;
		wizDialog = null;
		wizContainer = null;
		importer = null;
	}
    
	/*************************************************************
	 * ACTION LISTENER FOR MPC WIZ CSV PANEL
	 * 
	 * 
	 *************************************************************/
	private ActionListener alStep1 = new ActionListener() {
		
		// Only JButton sources are handled; other events are ignored.
		public void actionPerformed(ActionEvent e) {
		
			//Check for button events
			if (e.getSource() instanceof JButton) {
				
			    String actionCommand = ((JButton)e.getSource()).getActionCommand();

				//flip over to step 2
				if (actionCommand.equals("Next")) {
					
					
					//Start the action of step 1
					mpcWizCSVFilePanel.startAction();
					
					//Go to step 2 only if the action hasn't been interrupted
					if (!mpcWizCSVFilePanel.isActionInterrupted()) {
					    // The step 1 action runs first, and the card flips only if it was not
					    // interrupted; otherwise the wizard stays on step 1.
					    wizDialog.setTitle(STEP2);
						wizLayout.next(wizContainer);
						// Verification starts after the flip, so it runs with step 2 already
						// showing.
						mpcWizVerifyMPCsPanel.startAction();  
					}  
				}
				
				//cancel
				if (actionCommand.equals("Cancel")) {
					// Hiding ends the blocking setVisible(true) in actionPerformed, which then
					// performs the cleanup.
					wizDialog.setVisible(false);
					wizDialog.dispose();
				}
			}
		}
	};
	
	/*************************************************************
	 * ACTION LISTENER FOR VERIFY MPCS PANEL
	 * 
	 * 
	 *************************************************************/
	private ActionListener alStep2 = new ActionListener() {
		
		public void actionPerformed(ActionEvent e) {
		
			//Check for button events
			if (e.getSource() instanceof JButton) {
				
			    String actionCommand = ((JButton)e.getSource()).getActionCommand();

				//flip (back) over to step 1
				if (actionCommand.equals("Previous")) {
				    wizDialog.setTitle(STEP1);
					// Going back leaves step 2 as it is; pressing Next on step 1 again reruns the
					// step 1 action and restarts verification.
					wizLayout.previous(wizContainer);
				}	
				
				
				//action for Resume-button in step 2
				if (actionCommand.equals("Resume")) {
					// Resume and "Cancel verify MPCs" act on the running verification without
					// leaving step 2.
					mpcWizVerifyMPCsPanel.continueAction();
				}
				
				//action for Cancel-button in step 2
				if (actionCommand.equals("Cancel verify MPCs")) {
					mpcWizVerifyMPCsPanel.interruptAction();
				}
				
				//cancel wizard
				if (actionCommand.equals("Cancel wizard")) {
					wizDialog.setVisible(false);
					wizDialog.dispose();
				}
				
				//Next
				if (actionCommand.equals("Next")) {
					//hand over created MPCs to importer and start MPC creation
					CamVector<MPCWizHelper> createdMPCs = mpcWizVerifyMPCsPanel.getCreatedMPCs();
					// The verified MPCs must reach the importer before creation starts, because
					// the step 3 panel shares only the importer.
					importer.setCreatedMPCs(createdMPCs);
					// Unlike step 1 to 2, creation starts before the card flips to step 3.
					mpcWizCreateMPCsPanel.startAction();
					
					wizDialog.setTitle(STEP3);
					wizLayout.next(wizContainer);

				}

				
				
			}
		}
	};
	
	/*************************************************************
	 * ACTION LISTENER FOR CREATE MPCS PANEL
	 * 
	 * 
	 *************************************************************/
	private ActionListener alStep3 = new ActionListener() {
		
		public void actionPerformed(ActionEvent e) {
		
			//Check for button events
			if (e.getSource() instanceof JButton) {
				
			    String actionCommand = ((JButton)e.getSource()).getActionCommand();

			    
				//action for Resume-button
				if (actionCommand.equals("Resume")) {
					// Checks are separate ifs, not else-if; since the command strings differ, at
					// most one branch runs.
					mpcWizCreateMPCsPanel.continueAction();
				}        
				
				//action for Finish-button   
				if (actionCommand.equals("Finish") 
					|| actionCommand.equals("Cancel wizard")) {
					wizDialog.setVisible(false);
					wizDialog.dispose();
					// Only step 3's closing refreshes the navigator; cancelling in step 1 or 2
					// closes without a refresh.
					Navigator.getNavigatorPanel().refreshCurrentParent();   
				}
				
				//action for Cancel-button in step 3
				if (actionCommand.equals("Cancel verify MPCs")) {
					// Step 3 reuses the command "Cancel verify MPCs" to interrupt MPC creation.
					mpcWizCreateMPCsPanel.interruptAction();
				}
				
				

			}
		}
	};
	
	
	
	
	

	
}
