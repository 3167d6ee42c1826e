/*
 * Builds a row of four equally sized buttons that act on the shared Request. Send hands the
 * request to a new RequestInvoker against the parent window. Testing shows a dialog created once
 * for this panel. Recall calls setAllKeys with the request's own current index and key lists, and
 * Exit disposes the parent window. The constructor flag decides whether the last button is a
 * localized Exit button or the shared Cancel button.
 */
package com.talriro.space.inputclient.gui;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.inputclient.RequestInvoker;
import com.talriro.space.inputclient.models.Request;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * This panel places all important buttons relevant to the application: Send, exit ...
 */
final class MainButtonPanel extends JPanel {
	/**  */
	private static final long serialVersionUID = 0L;
	
	/**
	 * Send button.
	 */
	private JButton btSend 
		= (JButton)Localizer.localizeButton(this, "bt.send", 
				new LocalizedMenuText("Send", 'S', "send data to server", "", 5));
	
	/** 
	 * Testing button.
	 */
	private JButton btTesting
		= (JButton)Localizer.localizeButton(this, "bt.testing_", 
				new LocalizedMenuText("Testing ...", 'T', "generate test values", "", 5));
	
	/**
	 * Recall button.
	 */
	private JButton btRecall
		= (JButton)Localizer.localizeButton(this, "bt.recall", 
				new LocalizedMenuText("Recall", 'R', "recall action, if data error", "", 5));
	
	/**
	 * Exit or cancel button.
	 */
	private JButton btExit
		= (JButton)Localizer.localizeButton(this, "bt.exit", 
				new LocalizedMenuText("Exit", 'x', "exit application", "", 5));
	
	/**
	 * Parent window
	 */
	private Window parentWindow;
	
	/**
	 * Testing dialog.
	 */
	private TestingDialog testingDialog;
	
	/**
	 * Request of the client's user.
	 */
	private transient Request request;
	
	/**
	 * Constructor.
	 * 
	 * @param aRequest request.
	 * @param isExit <code>true</code> if the close button is an exit button,
	 * 	otherwise a cancel button.
	 * @param aParentWindow parent window.
	 */
	MainButtonPanel(final Request aRequest, final boolean isExit, final Window aParentWindow) {
		request = aRequest;
		parentWindow = aParentWindow;
		
		// The close button is re-chosen here, replacing the field's initial value before any
		// sizing or listener code runs. Both branches must finish before the widths below are
		// measured.
		if(isExit) {
			btExit = (JButton)Localizer.localizeButton(this, "bt.exit", 
					new LocalizedMenuText("Exit", 'x', "exit application", "", 5));
		} else { 
			btExit = CommonLocalizedComponents.getCancelBt();
		}
		
		// The dialog is built once and reused, so each Testing click shows the same instance.
		testingDialog = new TestingDialog(parentWindow, request);
		
		// Every button gets the widest preferred width among the four and a fixed height of 23.
		// For example, widths 60, 80, 70 and 55 give each button a size of 80 by 23.
		int maxW = Math.max(btSend.getPreferredSize().width, btTesting.getPreferredSize().width);
		maxW = Math.max(maxW, btRecall.getPreferredSize().width);
		maxW = Math.max(maxW, btExit.getPreferredSize().width);
		
		Dimension btDimension = new Dimension(maxW, 23);

		// Setting minimum, preferred and maximum to the same size keeps layouts from stretching or
		// shrinking a button. The component names stay fixed whatever the localized labels say.
		btSend.setName("SendButton");
		btSend.setMaximumSize(btDimension);
		btSend.setPreferredSize(btDimension);
		btSend.setMinimumSize(btDimension);
		
		btTesting.setName("TestingButton");
		btTesting.setMaximumSize(btDimension);
		btTesting.setMinimumSize(btDimension);
		btTesting.setPreferredSize(btDimension);
		
		btRecall.setName("RecallButton");
		btRecall.setMaximumSize(btDimension);
		btRecall.setPreferredSize(btDimension);
		btRecall.setMinimumSize(btDimension);
		
		btExit.setName("ExitButton");
		btExit.setMaximumSize(btDimension);
		btExit.setPreferredSize(btDimension);
		btExit.setMinimumSize(btDimension);
		
		btSend.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				StringBuffer resultBuf = new StringBuffer();
				// Each click creates a new invoker on the current request state and passes the
				// parent window to it along with a new result buffer.
				RequestInvoker reqInvoker = new RequestInvoker(request);
				reqInvoker.makeCall(parentWindow, resultBuf);
			}
		});
		
		btTesting.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SomeUtilities.centerDialog(testingDialog);
				testingDialog.setVisible(true);
			}
		});
		
		btRecall.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Recall passes the request's current parameter index and stored key lists back
				// into setAllKeys.
				request.setAllKeys(request.getCrtParamIdx(), 
						request.getLdsExkeys(), request.getLdsDakeys());
			}
		});
		
		btExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With a null parent window the close button does nothing.
				if(parentWindow!=null) {
					parentWindow.dispose();
				}
			}
		});
		
		// The display order is Send, Recall, Testing, Exit, which differs from the order the
		// fields are declared in.
		setLayout(new FlowLayout());
		add(btSend);
		add(btRecall);
		add(btTesting);
		add(btExit);
	}
}
