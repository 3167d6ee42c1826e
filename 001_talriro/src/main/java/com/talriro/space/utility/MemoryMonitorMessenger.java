/*
 * Watches free heap memory reported by a MemoryMonitor and warns the user through Swing dialogs.
 * When free memory reaches the exit limit, it shows an error dialog once and then ends the JVM.
 * When free memory is at or below the configured warning limit, it shows a warning dialog, and can
 * show one again after that dialog is closed. Each dialog is scheduled with invokeLater, so the
 * text is stored in the shared message field first and read later on the event thread.
 */
package com.talriro.space.utility;

import com.talriro.utility.Localizer;
import com.talriro.utility.MemoryMonitor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * This class shows memory related warnings when memory limits are reached.
 */

public final class MemoryMonitorMessenger implements ActionListener
{
	/**
	 * getFreeMemory limit when application should be exited.
	 */
	private final static long MEMORY_EXIT_LIMIT = 2*1024*1024;

	/**
	 * Memory warning limit 5MB.
	 */
	public final static long MEMORY_WARNING_LIMIT = 5*1024*1024;

	/**
	 * 60*1000 milliseconds, which is one minute.
	 */
	public final static long CHECK_PERIOD = 60*1000;

	/**
	 * Placeholder {0} is the used heap in MB and {1} is the maximum heap in MB, each shown with
	 * two decimals.
	 */
	private final static String WARNING_MESSAGE =
		Localizer.localize(MemoryMonitorMessenger.class, "msg.memoryWarning",
		"Running out of configured memory limit.\n" +
		"{0, number, #.00} of {1, number, #.00} MB reached. Please close some windows or restart the application.\n" +
		"You can also increase the Java VM -mx parameter to avoid this problem.");

	/**
	 * Placeholder {0} is the maximum heap size in MB.
	 */
	private final static String EXIT_MESSAGE =
		Localizer.localize(MemoryMonitorMessenger.class, "msg.memoryOverflow",
		"Memory limit of {0, number, #.00} MB exceeded. Application will be closed.\n" +
		"Please increase the Java VM -mx parameter to avoid this problem.");

	private final static String OUT_OF_MEMORY_MESSAGE =
		Localizer.localize(MemoryMonitorMessenger.class, "label.out_of_memory", "Out of memory");

	private final static String MEMORY_WARNING_MESSAGE =
		Localizer.localize(MemoryMonitorMessenger.class, "label.memory_warning", "Memory warning");

	/**
	 * Set in actionPerformed just before a dialog is scheduled, and read when the queued Runnable
	 * runs.
	 */
	private String message = null;

	/**
	 * Cleared when the exit dialog is scheduled and never set again, so the exit path runs once at
	 * most.
	 */
	private boolean showExitMessage = true;

	/**
	 * Cleared when a warning is scheduled and set again only after the modal dialog closes, so at
	 * most one warning dialog is pending at a time.
	 */
	boolean showWarningMessage = true;

	private Logger logger;

	/**
	 * Application UI component to use as parent for warning messages.
	 */
	private Component parentCompForMessages;

	/**
	 * Free-memory threshold in bytes for the warning, compared after the exit limit.
	 */
	private long warningLimit;


	/**
	 * Constructor.
	 */
	public MemoryMonitorMessenger ( Component parentComponent, Logger log, long limit ) {
		parentCompForMessages = parentComponent;
		logger = log;
		warningLimit = limit;
	}// MemoryMonitorMessenger

	/**
	 * Show appropriate warning message.
	 * Implementation of the ActionListener interface.
	 * @param e ActionEvent.
	 */
	public void actionPerformed ( ActionEvent e ) {
		// The event source must be a MemoryMonitor, or this cast throws ClassCastException.
		MemoryMonitor mm = ( MemoryMonitor ) e.getSource();
		long freeMemory = mm.getFreeMemory();
		long totalMemory = ((MemoryMonitor)e.getSource()).getMaxHeapSize();
		// For example, a 64 MB maximum heap with 4 MB free gives 60 MB used.
		long usedMemory = totalMemory - freeMemory;

		// Checked before the warning limit, so free memory of 2 MB or less always takes the exit
		// path.
		if ( freeMemory <= MEMORY_EXIT_LIMIT ) {
			if ( showExitMessage ) {
				// For example, 67108864 bytes / 1024 / 1024 formats as 64.00.
				message = MessageFormat.format ( EXIT_MESSAGE, new Double(totalMemory/1024.0/1024.0) );
				showExitMessage = false;
				SwingUtilities.invokeLater ( new Runnable() {
					public void run() {
						JOptionPane.showMessageDialog ( parentCompForMessages, message, OUT_OF_MEMORY_MESSAGE, JOptionPane.ERROR_MESSAGE );
						if ( logger.isInfoEnabled() )
							logger.info("Program stopped because it is out of memory");
						// Runs only after the modal dialog is dismissed, because showMessageDialog
						// blocks until then.
						System.exit(0);
					}
				});
			}
		} else if ( freeMemory <= warningLimit ) {
			if ( showWarningMessage ) {
				message = MessageFormat.format ( WARNING_MESSAGE, new Double(usedMemory/1024.0/1024.0), new Double(totalMemory/1024.0/1024.0) );
				showWarningMessage = false;
				SwingUtilities.invokeLater ( new Runnable() {
					public void run() {
						JOptionPane.showMessageDialog ( parentCompForMessages, message, MEMORY_WARNING_MESSAGE, JOptionPane.WARNING_MESSAGE );
						showWarningMessage = true;
					}
				});
			}
		}
	}// actionPerformed
}// MemoryMonitorMessenger
