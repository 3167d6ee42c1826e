/*
 * Builds a non-modal dialog that shows a request's result in a ResultPanel above a single OK
 * button. Clicking OK, or pressing Escape or Enter anywhere in the dialog, disposes it. The
 * constructor never calls setVisible, so the caller must show the dialog itself.
 */
package com.talriro.space.inputclient.gui;

import com.talriro.space.inputclient.models.Request;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

//===========================================================================
/**
 * Dialog to show result of transfer.
 */
//===========================================================================
final class ResultDialog extends JDialog {

	private static final long serialVersionUID = 0L;

    private ResultPanel pnResult;
    
    /**
     * The button is built in a field initializer, so it already exists when the constructor
     * registers its listeners. Its text is looked up under the key "bt.ok_result", and "OK" is the
     * fallback.
     */
    private JButton     btOk  = (JButton)Localizer.localizeButton(this, "bt.ok_result", 
						                         new LocalizedMenuText("OK",
								                         '\0',
								                         "Close Dialog",
								                         "",5));
	//-----------------------------------------------------------------------
    /**
     * Create result dialog. 
     * @param parentWindow parent Window of dialog.
     * @param aRequest     request holding result.
     */
	ResultDialog(Window parentWindow, Request aRequest) {
		super(parentWindow);
		// Because the dialog is non-modal, showing it does not block the caller, and the parent
		// window stays usable.
		setModal(false);
		setTitle(Localizer.localize(ResultDialog.class, "label.result_display",
				    "Result Display"));
		
		pnResult = new ResultPanel(aRequest, new Dimension(230, 230), true);
		      
		btOk.setName("ResultOk");
		btOk.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e) {  			
				ResultDialog.this.dispose();
			}
		});
			
		// Set keyboard action INPUT_MAP to CANCEL key
		//----------------------------------------------------------
		btOk.registerKeyboardAction(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ResultDialog.this.dispose();
				}
			}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),
				JComponent.WHEN_IN_FOCUSED_WINDOW   	   
		);

		// Set keyboard action INPUT_MAP to ENTER key
		//----------------------------------------------------------
		btOk.registerKeyboardAction(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ResultDialog.this.dispose();
				}
			}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),
				JComponent.WHEN_IN_FOCUSED_WINDOW   	   
		);
		
		JPanel pnButton = new JPanel();
		pnButton.setLayout(new FlowLayout());
		pnButton.add(btOk);
		btOk.grabFocus();
		
		getContentPane().add(pnResult, BorderLayout.CENTER);
		getContentPane().add(pnButton, BorderLayout.SOUTH);
		// pack must run after both panels are added, because it sizes the dialog from their
		// preferred sizes.
		pack();
	}
}
