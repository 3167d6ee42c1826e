package com.talriro.space.navigator;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.abstractions.Factory;
import com.talriro.navigator.ui.Navigator;
import com.talriro.nfm.targeteditor.TargetEditorPanel;
import com.talriro.nfm.targeteditor.TargetManager;
import com.talriro.nfm.util.EventTarget;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.User;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * A simple modal dialog for editing notification targets. Server errors
 * occurring while building the target editor are handled here.
 */

public class TargetEditorDialog extends JDialog implements ActionListener {
	
	private static final long serialVersionUID = 0;
    
	private List<EventTarget> selectedTargets;
	
	private TargetEditorPanel targetEditorPanel;
	
	private JButton btnOk     = CommonLocalizedComponents.getOkBt();
	private JButton btnCancel = CommonLocalizedComponents.getCancelBt();
	
	// -----------------------------------------------------------------------
	
	/**
	 * The factory method. Blocks until the dialog is closed. Returns the
	 * selected targets after confirming the dialog, or null if the dialog
	 * was cancelled. Server errors are handled here and null is returned
	 * in this case.
	 */
	public static List<EventTarget> showTargetEditorDialog(
			Component parentComponent,
			String targetIds,
			boolean readOnly
	) {
		TargetEditorDialog ted = null;
		
		try {
			ted = new TargetEditorDialog(
					parentComponent,
					targetIds,
					readOnly
			);
		} catch (UserException ex) {
			// UserException comes from building the editor panel in the constructor and is
			// reported with the navigator as parent.
			ServerExceptionHandler.handle(
					"\n" + CommonLocalizedTexts.couldNotGetTargetEditorData(),
					ex,
					Navigator.getNavigator()
			);
			
			return null;
		
		} catch (SystemException ex) {
			ServerExceptionHandler.handle(
					ex,
					ted // still null here, so no parent
			);
			
			return null;
		}
		
		ted.pack();
		SomeUtilities.centerDialog(ted);
		ted.setVisible(true); // Blocks here until dispose for modal dialogs !
		ted.dispose();
		
		// Stays null unless OK was pressed. Cancel, Escape and closing the window all return null,
		// and so does a read-only dialog, because OK is disabled.
		return ted.selectedTargets;
	}
	
	// -----------------------------------------------------------------------
	
	private TargetEditorDialog(
			Component parentComponent,
			String targetIds,
			boolean rOnly
	) throws UserException {
		// The parent component's window must be a JDialog, or the cast throws ClassCastException.
		super(
            (JDialog)SomeUtilities.getParentWindow(parentComponent),
            Localizer.localize(TargetEditorDialog.class, "label.notification_receivers", "Notification Receivers"),
			true
		);
		
		Factory<?> factory = Navigator.getFactory();
		User crtUser = factory.getPermissionAdapter().getCurrentUser();
		
		targetEditorPanel = TargetManager.editEventTargets(
			crtUser.getLoginName(), // username
			"", // custom script
			SpaceServersWrapper.getAppServer().getNFMIorString(),
			this, // Parent for GUI dialogs created in JFC context
			targetIds // The globule event targets IDs to edit
		);
		
		btnOk.setEnabled(! rOnly);
		targetEditorPanel.setEnabled(! rOnly);
		
		btnOk.addActionListener(this);
		btnCancel.addActionListener(this);
		
		JPanel southPanel = new JPanel();
		southPanel.add(btnOk);
		southPanel.add(btnCancel);
		
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(targetEditorPanel, BorderLayout.CENTER);
		contentPane.add(southPanel, BorderLayout.SOUTH);
		
		// Must follow adding the panel to the content pane; only then does the panel's parent
		// window resolve to this dialog.
		SomeUtilities.setEscape(
				(JDialog)SomeUtilities.getParentWindow(targetEditorPanel),
				targetEditorPanel
		);
	}
	
	// -----------------------------------------------------------------------

	/**
	 * Handles close events properly.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// A null event is ignored; any other event source does nothing.
		if (e == null) return;
		
		if (e.getSource() == btnOk) {
			selectedTargets = targetEditorPanel.getSelectedTargets();
			dispose();
			return;
		}
		
		if (e.getSource() == btnCancel) {
			dispose();
			return;
		}
	}
	
	/**
	 * dispose all kept resources here. try to keep
	 * heap consumption nearly as low as possible
	 */
	@Override
	public void dispose() {
		// selectedTargets is deliberately not cleared, so the factory can still read it after
		// dispose().
		super.dispose();
		
		SomeUtilities.removeListeners(btnOk);
		SomeUtilities.removeListeners(btnCancel);
		getContentPane().removeAll();
		
		if (targetEditorPanel != null) {
			targetEditorPanel.dispose();
			targetEditorPanel = null;
		}
		
		btnOk     = null;
		btnCancel = null;
		
	}
	
} // eof
