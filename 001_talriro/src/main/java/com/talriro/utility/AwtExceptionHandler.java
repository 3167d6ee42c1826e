/*
 * Routes uncaught throwables from any thread to one handler whose settings all live in static
 * fields. init stores the window, dialog flag, logger, error-text source and terminator, then
 * registers a new instance as the default handler for every thread. handle always logs first, ends
 * the program on a VirtualMachineError when a terminator is set, and otherwise shows a message box
 * on the event thread if dialogs are on. Before init, showDialog is false, so handling only logs.
 */
package com.talriro.utility;

import java.awt.Component;
import java.awt.EventQueue;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import com.talriro.errcod.ErrorCode;

/**
 * Takes the exceptions that nobody catches: writes them to the log category, shows them in a
 * message box over the program's window, and ends the program through its terminator where
 * the error leaves the virtual machine unusable (VirtualMachineError).
 */
public class AwtExceptionHandler implements Thread.UncaughtExceptionHandler
{
	private static Component parent;
	private static boolean showDialog;
	/**
	 * Starts on this class's category so handle can log even before init, which replaces it.
	 */
	private static Logger logger = Logger.getLogger(AwtExceptionHandler.class);
	private static ErrorCode errorCode;
	private static String errorCategory;
	private static ITerminator terminator;

	/** Made by the event thread, through the property sun.awt.exception.handler. */
	public AwtExceptionHandler()
	{
	}

	/**
	 * @param parentComp the window the message boxes stand over, or null
	 * @param display true to show the exceptions in a message box
	 * @param logCategory the log4j category the exceptions are written to
	 * @param term ends the program on fatal errors, or null
	 */
	public static void init(Component parentComp, boolean display, String logCategory, ITerminator term)
	{
		init(parentComp, display, logCategory, null, null, term);
	}

	/**
	 * @param parentComp the window the message boxes stand over, or null
	 * @param display true to show the exceptions in a message box
	 * @param logCategory the log4j category the exceptions are written to
	 * @param errCode turns server errors into texts, or null
	 * @param errCategory the error category of errCode
	 * @param term ends the program on fatal errors, or null
	 */
	public static synchronized void init(Component parentComp, boolean display, String logCategory, ErrorCode errCode,
		String errCategory, ITerminator term)
	{
		parent = parentComp;
		showDialog = display;
		// A null category falls back to this class's name, the same logger as the initial one.
		logger = Logger.getLogger(logCategory != null ? logCategory : AwtExceptionHandler.class.getName());
		errorCode = errCode;
		errorCategory = errCategory;
		terminator = term;
		Thread.setDefaultUncaughtExceptionHandler(new AwtExceptionHandler());
	}

	/** {@inheritDoc} */
	public void uncaughtException(Thread thread, Throwable t)
	{
		handle(t);
	}

	/**
	 * @param t the exception nobody caught
	 */
	public void handle(final Throwable t)
	{
		logger.error("uncaught exception", t);
		// Such an error leaves the VM unusable, so no dialog is tried; without a terminator the
		// error falls through to the normal path.
		if (t instanceof VirtualMachineError && terminator != null)
		{
			terminator.terminate("fatal error", 1, t);
			return;
		}
		if (!showDialog)
			return;
		final String text = errorCode != null ? errorCode.getText(t, errorCategory, null) : String.valueOf(t);
		Runnable show = new Runnable()
		{
			public void run()
			{
				JOptionPane.showMessageDialog(parent, text,
					Localizer.localize(AwtExceptionHandler.class, "label.unexpected_error", "Unexpected error"),
					JOptionPane.ERROR_MESSAGE);
			}
		};
		// Swing dialogs must be built on the event thread; from any other thread the box is queued
		// with invokeLater and handle returns at once.
		if (EventQueue.isDispatchThread())
			show.run();
		else
			EventQueue.invokeLater(show);
	}
}
