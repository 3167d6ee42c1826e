/*
 * Provides one navigator table action that opens a modal three-step wizard for importing MPCs from
 * a CSV file into a resolved DataMPCDef. handleEvent builds a card-layout dialog, one
 * MPCImportFromCSV object and three step panels that all share it. It then registers one listener
 * per panel, which switches cards, updates the title and starts, resumes or interrupts each
 * panel's work. Because the dialog is modal, setVisible(true) blocks until a listener hides it.
 * After that, the panels and dialog are disposed and every wizard reference is cleared.
 */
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

public class DataMPCActions {
	/**
	 * Each step string is used both as the dialog title and as the CardLayout card name under
	 * which the matching panel is added.
	 */
	private static final String STEP1 = Localizer.localize(DataMPCActions.class, "label.mpc_creation_wizard_step1", "MPC Creation Wizard - Step 1: Choose CSV File");
	private static final String STEP2 = Localizer.localize(DataMPCActions.class, "label.mpc_creation_wizard_step2", "MPC Creation Wizard - Step 2: Verify MPCs");
	private static final String STEP3 = Localizer.localize(DataMPCActions.class, "label.mpc_creation_wizard_step3", "MPC Creation Wizard - Step 3: Create MPCs");

	/**
	 * Read when the action fires rather than when getActions builds it, so a later setTarget
	 * changes what an already returned action works on.
	 */
	private Object target = null;

	private JDialog wizDialog = null;
	private Container wizContainer = null;
	private CardLayout wizLayout = null;
	
	private MPCWizCSVFilePanel mpcWizCSVFilePanel = null;
	private MPCWizVerifyMPCsPanel mpcWizVerifyMPCsPanel = null;
	private MPCWizCreateMPCsPanel mpcWizCreateMPCsPanel = null;

	private MPCImportFromCSV importer = null;

	public void setTarget(Object target) {
		this.target = target;
	}

	/**
	 * Each call builds a new action and a new single-element vector.
	 */
	public CamVector<Action> getActions() {
    	NavigatorTableAction creationWizardAction = new NavigatorTableAction(Localizer.localize(this, "label.creation_wizard_", "Creation Wizard ...")) {
    		private static final long serialVersionUID = 0L;

    		public void actionPerformed(ActionEvent e) {
        		handleEvent(DataMPCActions.this.target);
    		}
    	};
    	CamVector<Action> v = new CamVector<Action>();
    	v.addElement(creationWizardAction);
    	return v;
	}

	private void handleEvent(Object target) {
        // The cast throws ClassCastException if the resolved object is not a DataMPCDef, before
        // any dialog is created.
        DataMPCDef mpcDef = (DataMPCDef) DataObject.resolveProxy(target);

        Navigator.getNavigatorPanel().repaint();

        JFrame navFrame = Navigator.getNavigator();

        // The true flag makes the dialog modal, which is what makes setVisible(true) further down
        // block until the wizard closes.
        this.wizDialog = new JDialog(navFrame, STEP1, true);
        this.wizContainer = this.wizDialog.getContentPane();
        this.wizLayout = new CardLayout();
        this.wizContainer.setLayout(this.wizLayout);

        // Erzeugt den Serviceteil
        this.importer = new MPCImportFromCSV(mpcDef);
        // The importer is created before the panels because all three constructors receive this
        // same instance, and step data passes between them through it.
        this.importer.setParentDialog(this.wizDialog);
        
        // Erzeugt die einzelnen Panels
        this.mpcWizCSVFilePanel = new MPCWizCSVFilePanel(this.importer);
        this.mpcWizVerifyMPCsPanel = new MPCWizVerifyMPCsPanel(this.importer);
        this.mpcWizCreateMPCsPanel = new MPCWizCreateMPCsPanel(this.importer);

        // Fuegt die 3 Content Panels dem Card Layout hinzu
        this.wizContainer.add(this.mpcWizCSVFilePanel, STEP1);
        this.wizContainer.add(this.mpcWizVerifyMPCsPanel, STEP2);
        this.wizContainer.add(this.mpcWizCreateMPCsPanel, STEP3);

        // Hinzufuegen von Action Listener fuer die Events der einzelnen Panels
        this.mpcWizCSVFilePanel.addActionListener(this.alStep1);
        this.mpcWizVerifyMPCsPanel.addActionListener(this.alStep2);
        this.mpcWizCreateMPCsPanel.addActionListener(this.alStep3);

        // Anzeigen des modalen Dialogs
        this.wizDialog.pack();
        SomeUtilities.centerDialog(this.wizDialog);
        // Blocks here until one of the listeners hides the dialog; only then does the cleanup
        // below run.
        this.wizDialog.setVisible(true);

        // Vernichten der einzelnen Panels
        // Vernichten der Popup-Dialoge
        this.mpcWizCSVFilePanel.dispose();
        this.mpcWizVerifyMPCsPanel.dispose();
        this.mpcWizCreateMPCsPanel.dispose();
        this.wizDialog.dispose();

        this.wizContainer.removeAll();

        // Entfernen aller Element-Referenzierungen
        this.mpcWizCSVFilePanel = null;
        this.mpcWizVerifyMPCsPanel = null;
        this.mpcWizCreateMPCsPanel = null;
        this.wizDialog = null;
        this.wizContainer = null;
        this.importer = null;
	}

    // Action Listener fuer StepPanel 1
	private ActionListener alStep1 = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() instanceof JButton) {
                // Steuert die Button-Actions des 1. Schritts
                String actionCommand = ((JButton)e.getSource()).getActionCommand();
                if (actionCommand.equals("Next")) {
        			// Step 1 runs its work first and advances only if that work was not
        			// interrupted; otherwise the wizard stays on the file step.
        			DataMPCActions.this.mpcWizCSVFilePanel.startAction();
        			if (!DataMPCActions.this.mpcWizCSVFilePanel.isActionInterrupted()) {
                        DataMPCActions.this.wizDialog.setTitle(STEP2);
        				DataMPCActions.this.wizLayout.next(DataMPCActions.this.wizContainer);
        				// Verification starts as soon as the step 2 card is shown, without a
        				// further button press.
        				DataMPCActions.this.mpcWizVerifyMPCsPanel.startAction();
        			}
                }
                if (actionCommand.equals("Cancel")) {
                    // Hiding the modal dialog releases the blocked setVisible call in handleEvent,
                    // which then runs the cleanup.
                    DataMPCActions.this.wizDialog.setVisible(false);
                    DataMPCActions.this.wizDialog.dispose();
                }
                // Help is matched here but triggers no action.
                if (actionCommand.equals("Help")) {
                }
            }
        }
    };
    // Action Listener fuer StepPanel 2
	private ActionListener alStep2 = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() instanceof JButton) {
                // Steuert die Button-Actions des 2. Schritts
                String actionCommand = ((JButton)e.getSource()).getActionCommand();
                if (actionCommand.equals("Previous")) {
                    DataMPCActions.this.wizDialog.setTitle(STEP1);
                    // Moving back only switches the card and title; this branch does not interrupt
                    // step 2's work.
                    DataMPCActions.this.wizLayout.previous(DataMPCActions.this.wizContainer);
                }
                if (actionCommand.equals("Resume")) {
                    DataMPCActions.this.mpcWizVerifyMPCsPanel.continueAction();
                }
                if (actionCommand.equals("Cancel verify MPCs")) {
                    DataMPCActions.this.mpcWizVerifyMPCsPanel.interruptAction();
                }
                if (actionCommand.equals("Cancel wizard")) {
                    DataMPCActions.this.wizDialog.setVisible(false);
                    DataMPCActions.this.wizDialog.dispose();
                }
                if (actionCommand.equals("Next")) {
        			// The verified MPC list is handed to the shared importer before step 3 starts,
        			// so the creation step works on exactly this list.
        			CamVector<MPCWizHelper> createdMPCs = DataMPCActions.this.mpcWizVerifyMPCsPanel.getCreatedMPCs();
                    DataMPCActions.this.importer.setCreatedMPCs(createdMPCs);
                    // Unlike the step 1 to step 2 transition, creation is started before the card
                    // and title switch.
                    DataMPCActions.this.mpcWizCreateMPCsPanel.startAction();
                    DataMPCActions.this.wizDialog.setTitle(STEP3);
                    DataMPCActions.this.wizLayout.next(DataMPCActions.this.wizContainer);
               }
                if (actionCommand.equals("Help")) {
                }
            }
        }
    };
    // Action Listener fuer StepPanel 3
	private ActionListener alStep3 = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() instanceof JButton) {
                // Steuert die Button-Actions des 3. Schritts
                String actionCommand = ((JButton)e.getSource()).getActionCommand();
                if (actionCommand.equals("Resume")) {
                    DataMPCActions.this.mpcWizCreateMPCsPanel.continueAction();
                }
                // Finish and Cancel wizard both close the dialog and refresh the navigator's
                // current parent.
                if (actionCommand.equals("Finish") || actionCommand.equals("Cancel wizard")) {
                    DataMPCActions.this.wizDialog.setVisible(false);
                    DataMPCActions.this.wizDialog.dispose();
                    Navigator.getNavigatorPanel().refreshCurrentParent();
                }
                // Step 3 reuses the command string "Cancel verify MPCs", here to interrupt the
                // creation work.
                if (actionCommand.equals("Cancel verify MPCs")) {
                    DataMPCActions.this.mpcWizCreateMPCsPanel.interruptAction();
                }
                if (actionCommand.equals("Help")) {
                }
            }
        }
    };
}
