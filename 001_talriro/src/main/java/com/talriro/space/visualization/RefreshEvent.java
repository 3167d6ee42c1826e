/*
 * Runs as an endless background thread that waits, re-registers the SODConsumer with its server,
 * and checks the server version. Failures and recoveries are written to a non-modal warning log
 * dialog. The registerFailed flag makes sure each switch between suspended and resumed is reported
 * once. Transient CORBA failures and DefaultException suspend the display. Other CORBA system
 * exceptions that did not complete are rethrown, which ends the thread.
 */
package com.talriro.space.visualization;

import com.talriro.caps.exceptions.DefaultException;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.SpaceVersions2;
import com.talriro.space.servers.SpaceAdminServer;
import com.talriro.version.Versions;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.NO_RESPONSE;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TIMEOUT;
import org.omg.CORBA.TRANSIENT;

final class RefreshEvent extends Thread {
	private SpaceDisplayFrame frame;
	private SODConsumer consumer;
	private long sleepTime = 0;
	private JDialog loggingDialog;
	private JTextArea text;
	/**
	 * True once a failure has been reported. run and displaySuspended set it, and it is cleared on
	 * recovery or when the user presses OK.
	 */
	private boolean registerFailed = false;
	private String serverName;

	/**
	 * @param refreshTime number of seconds for which we will wait until we retry to register with the data
	 *   provider server
	 */
	RefreshEvent(SODConsumer aConsumer, SpaceDisplayFrame aFrame, long refreshTime, String aServerName) {
		// For example, a refreshTime of 30 gives 30000 ms.
		sleepTime = refreshTime * 1000;	// convert from seconds to milli seconds
		consumer = aConsumer;
		frame = aFrame;
		serverName = aServerName;
	}
	/**
	 * Appends a text to the warning log dialog and shows it
	 * @param txt
	 */
	private void addLoggingText(String txt) {
		// The dialog is built on first use and reused after that, so later text is appended to the
		// same area.
		if (loggingDialog == null) {
			loggingDialog = new JDialog(frame, "Warning log", false);
			loggingDialog.getContentPane().setLayout(new BorderLayout());
			// A fixed 400x200 preferred viewport gives pack a size for the scroll pane.
			text = new JTextArea() {
				private static final long serialVersionUID = 0L;
				public Dimension getPreferredScrollableViewportSize() {
					return new Dimension(400,200);
				}
			};
			loggingDialog.getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
			JButton bt = CommonLocalizedComponents.getOkBt();
			bt.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Clearing the flag means a failure that is still in progress is reported
					// again on the next cycle.
					registerFailed = false;
					loggingDialog.setVisible(false);
					text.setText("");
				}
			});
			loggingDialog.getContentPane().add(bt, BorderLayout.SOUTH);
			loggingDialog.pack();
		}
		frame.bringToFront();
		SomeUtilities.centerDialog(loggingDialog);
		// Appends the text instead of replacing it, so the log keeps every entry until OK clears
		// it.
		text.setText(text.getText() + txt + '\n');
		loggingDialog.setVisible(true);
	}

	public void run() {
		while(true) {	// loop forever
			try {
				// The sleep comes first, so the first re-registration happens one interval after
				// start. An interrupt is only logged, and the loop goes on.
				sleep(sleepTime);
			} catch (InterruptedException e) {
				SODConsumer.logger.warn("", e);
			}
			try {
				consumer.reRegister();
				Versions.buildInfo();
				if(validateServerVersionAfterRegister()) {
					// The resume message appears only if a suspend or mismatch message was shown
					// before.
					if(registerFailed) {	// dialog was displayed already
						addLoggingText(
							"--------" + new Date() + "--------\n" +
							"Registered succesfully. Chart display is resumed.\n"
						);
						registerFailed = false;
						if (SODConsumer.logger.isInfoEnabled())
							SODConsumer.logger.info("Monitor chart display resumed");
					}
				} else {
					if(!registerFailed) {
						addLoggingText(
								"--------" + new Date() + "--------\n" +
								"Monitor could not check or did not match the server version.\n" 
						);
						registerFailed = true;
					}
				}
			} catch (SystemException e) {
				// COMPLETED_YES only logs a warning and leaves registerFailed unchanged.
				if (e.completed == CompletionStatus.COMPLETED_YES) {
					// Registered/Un-registered OK, but has received an exception
					SODConsumer.logger.warn("registering monitor sucessful, but with exception ", e);
				} else if (				
					e instanceof NO_RESPONSE ||
					e instanceof TRANSIENT ||
					e instanceof COMM_FAILURE ||
					e instanceof TIMEOUT
				) {
					displaySuspended(e);
				} else {
					SODConsumer.logger.error("unrecoverable exception when registering monitor", e);
					// Rethrowing leaves the loop and ends this thread.
					throw e;
				}
			} catch (DefaultException e ) {
				displaySuspended(e);
			}
		} // while
	}
	
	/**
	 * Shows and logs that the monitor cannot register with the server
	 * @param e
	 */
	private void displaySuspended(Exception e) {
		if(!registerFailed) {
			addLoggingText(
					"--------" + new Date() + "--------\n" +
					"Monitor cannot register. Chart display is suspended.\n" 
				);
				registerFailed = true;
				if (SODConsumer.logger.isInfoEnabled())
					SODConsumer.logger.info("Monitor chart display suspended", e);
		}
	}
	/**
	 * Checks if the version of the server matches with the version of the client
	 * @return true if the versions match
	 */
	private boolean validateServerVersionAfterRegister() {
		// Any exception while fetching the version counts as a failed check.
		String srvrVer = null;
		Exception ex = null;
		try {
			srvrVer = SpaceAdminServer.getServerVersion(serverName);
		} catch (Exception e) {
			ex = e;
		}

		if(ex != null) {
			SODConsumer.logger.error(ex);
			try {
				if (consumer != null) {
					// The consumer is unregistered on failure, and the next cycle's reRegister
					// registers it again for a new check.
					consumer.unregister();
				}
			} catch (DefaultException e) {
				SODConsumer.logger.error(e);
			}			
			if (SODConsumer.logger.isInfoEnabled()) {
				SODConsumer.logger.info("The server version could not be checked");
			}
			return false;
		}
		// A version mismatch is handled like a failed fetch: the consumer is unregistered and
		// false is returned.
		if(!SpaceVersions2.checkAndStoreServerVersion(srvrVer)) {
			SODConsumer.logger.info("Clnt ver = 7.0.0");
			SODConsumer.logger.info("Srvr ver = " + srvrVer);
			try {
				if (consumer != null) {
					consumer.unregister();
				}
			} catch (DefaultException e) {
				SODConsumer.logger.error(e);
			}
			if (SODConsumer.logger.isInfoEnabled()) {
				SODConsumer.logger.info("Client/server version mismatch");
			}
			return false;
		}
		return true;

	}
}
