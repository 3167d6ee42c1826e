/*
 * Gathers static helpers that share only a log4j logger and the private close helper. Properties
 * come from a file, the class path or a URL; objects become bytes or files through Java
 * serialization and back; external programs are started with a file argument, and failures are
 * shown in a dialog; a key dispatcher forwards Escape from one component to another. Most methods
 * report failure by logging and returning null or false, while the NoEx variants wrap checked
 * exceptions in ExceptionWrapper.
 */
package com.talriro.utility;

import java.awt.Component;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import com.talriro.space.search.conditions.CondUtil;

/**
 * Small helpers used all over the suite: properties, serialization, files, commands and keys.
 */
public final class Utilities
{
	private static Logger log4j = Logger.getLogger(Utilities.class);

	/** the entry that stands for "open the file with the system's default application" */
	public static final String APP_DEFAULT = "<Default>";

	/** the system property that names the code base of a started client */
	public static final String CODEBASE_PROPERTY = "jnlp.codebase";

	private Utilities()
	{
	}

	/**
	 * Reads a properties file, from the file system or else from the class path.
	 * @param fileName the name of the file
	 * @return the properties read, or null where the file cannot be read
	 */
	public static Properties loadProperties(String fileName)
	{
		// A null or empty name returns null at once, without a log entry.
		if (fileName == null || fileName.length() == 0)
			return null;
		InputStream in = null;
		try
		{
			File f = new File(fileName);
			// A plain file wins over a class path resource of the same name.
			if (f.isFile())
				in = new FileInputStream(f);
			else
				in = Utilities.class.getClassLoader().getResourceAsStream(fileName.replace('\\', '/').replaceFirst("^\\./", ""));
			// getResourceAsStream gives null for a missing resource; this is logged and returns
			// null like a read error.
			if (in == null)
			{
				log4j.warn("properties file " + fileName + " not found");
				return null;
			}
			Properties p = new Properties();
			p.load(in);
			return p;
		}
		catch (IOException e)
		{
			log4j.warn("cannot read properties file " + fileName, e);
			return null;
		}
		finally
		{
			// Runs on every return path, the early ones included; close ignores a null stream.
			close(in);
		}
	}

	/**
	 * Reads the properties file baseURL/fileName into props.
	 * @param props the properties filled
	 * @param baseURL the URL the file name is relative to
	 * @param fileName the name of the file
	 * @return true where the file was read
	 */
	public static boolean loadClientPropertiesFromURL(Properties props, URL baseURL, String fileName)
	{
		InputStream in = null;
		try
		{
			// A relative name is resolved against baseURL like a link: with a base ending in "/"
			// the name is added to it, otherwise it replaces the last path segment. A null name
			// reads baseURL itself.
			URL url = fileName == null ? baseURL : new URL(baseURL, fileName);
			in = url.openStream();
			props.load(in);
			return true;
		}
		catch (IOException e)
		{
			// A malformed URL throws MalformedURLException, which is an IOException, so it also
			// ends here and returns false.
			log4j.warn("cannot read properties " + fileName + " from " + baseURL, e);
			return false;
		}
		finally
		{
			close(in);
		}
	}

	/**
	 * @return the code base the client was started from (system property jnlp.codebase), or null
	 *         where it was started from local files
	 */
	public static URL getWebStartCodebase()
	{
		String cb = System.getProperty(CODEBASE_PROPERTY);
		// An unset or empty property means there is no code base.
		if (cb == null || cb.length() == 0)
			return null;
		try
		{
			return new URL(cb);
		}
		catch (MalformedURLException e)
		{
			log4j.warn("bad code base " + cb, e);
			return null;
		}
	}

	/**
	 * @param path the folder
	 * @param file the file in the folder
	 * @return all bytes of the file
	 * @throws IOException where the file cannot be read
	 */
	public static byte[] getFileContent(String path, String file) throws IOException
	{
		// A null or empty folder leaves file as a path of its own, relative to the working
		// directory unless it is absolute.
		File f = path == null || path.length() == 0 ? new File(file) : new File(path, file);
		return Files.readAllBytes(f.toPath());
	}

	/**
	 * Joins two parts of a condition text with the operator; an empty part is left out.
	 * @param preCond the first part, may be empty
	 * @param postCond the second part, may be empty
	 * @param operator the operator between both parts
	 * @return e.g. "A AND B", "A", "B" or ""
	 */
	public static String getComposedCond(String preCond, String postCond, String operator)
	{
		// Null arguments become "" and the operator loses surrounding blanks before CondUtil joins
		// the parts.
		return CondUtil.getComposedCond(preCond == null ? "" : preCond, postCond == null ? "" : postCond,
			operator == null ? "" : operator.trim());
	}

	/**
	 * @param obj a serializable object
	 * @return its serialized form
	 * @throws IOException where it cannot be serialized
	 */
	public static byte[] serializeToByteArray(Object obj) throws IOException
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(obj);
		// Closing flushes the block data the ObjectOutputStream still buffers; calling toByteArray
		// before it could miss the end of the object.
		oos.close();
		return bos.toByteArray();
	}

	/**
	 * @param obj a serializable object
	 * @return its serialized form
	 * @throws ExceptionWrapper where it cannot be serialized
	 */
	public static byte[] serializeToByteArrayNoEx(Object obj)
	{
		try
		{
			return serializeToByteArray(obj);
		}
		catch (IOException e)
		{
			throw new ExceptionWrapper(e);
		}
	}

	/**
	 * @param bytes a serialized object, or null
	 * @return the object, or null for null or empty bytes
	 * @throws ExceptionWrapper where the bytes hold no object of a known class
	 */
	public static Object deserializeFromByteArrayNoEx(byte[] bytes)
	{
		// Null and empty arrays both give null, so no stream header is read for them.
		if (bytes == null || bytes.length == 0)
			return null;
		try
		{
			// Both checked failures of reading become ExceptionWrapper, so callers need no try
			// block.
			return readObject(new ByteArrayInputStream(bytes));
		}
		catch (IOException e)
		{
			throw new ExceptionWrapper(e);
		}
		catch (ClassNotFoundException e)
		{
			throw new ExceptionWrapper(e);
		}
	}

	/**
	 * @param obj a serializable object
	 * @param fileName the file written
	 * @throws IOException where the file cannot be written
	 */
	public static void serializeToFile(Serializable obj, String fileName) throws IOException
	{
		// The file is created or emptied as soon as the stream opens, before writeObject runs.
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(fileName));
		try
		{
			oos.writeObject(obj);
		}
		finally
		{
			// Closing the ObjectOutputStream flushes it and closes the FileOutputStream beneath.
			oos.close();
		}
	}

	/**
	 * @param fileName the file read
	 * @return the object stored in it
	 * @throws IOException where the file cannot be read
	 * @throws ClassNotFoundException where the file holds an object of an unknown class
	 */
	public static Object deserializeFromFile(String fileName) throws IOException, ClassNotFoundException
	{
		return readObject(new FileInputStream(fileName));
	}

	private static Object readObject(InputStream in) throws IOException, ClassNotFoundException
	{
		ObjectInputStream ois = new ObjectInputStream(in);
		try
		{
			return ois.readObject();
		}
		finally
		{
			// Closing the ObjectInputStream also closes the stream it wraps, the file stream of
			// deserializeFromFile included.
			ois.close();
		}
	}

	/**
	 * Starts the application with the file as its argument; an application that cannot be
	 * started is reported in a message box over the parent.
	 * @param application the program to start
	 * @param fileName the file handed to it
	 * @param parent the window the message box stands over, or null
	 */
	public static void executeCommand(String application, String fileName, Component parent)
	{
		// The process is started and left running; its exit and output are not awaited.
		try
		{
			// ProcessBuilder takes application as one program name, not a command line, so
			// arguments written inside it are not split off.
			if (fileName == null || fileName.length() == 0)
				new ProcessBuilder(application).start();
			else
				new ProcessBuilder(application, fileName).start();
		}
		catch (IOException e)
		{
			// Only a failure to start lands here; a program that starts and then fails goes
			// unnoticed.
			log4j.error("cannot start " + application + " " + fileName, e);
			JOptionPane.showMessageDialog(parent,
				Localizer.localize(Utilities.class, "msg.cannot_start", "Cannot start the program") + "\n" + application
					+ "\n" + e.getMessage(),
				Localizer.localize(Utilities.class, "label.error", "Error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Passes the Escape key pressed in source (a table, which would take it for itself) on to
	 * target, so that the dialog holding target closes. A table that is editing keeps the key
	 * to cancel the edit. The caller removes the dispatcher from the KeyboardFocusManager when
	 * the panel is disposed.
	 * @param source the component whose Escape keys are passed on
	 * @param target the component that gets them
	 * @return the dispatcher, registered with the current KeyboardFocusManager
	 */
	public static KeyEventDispatcher dispatchEscapeKeyEvent(final Component source, final Component target)
	{
		KeyEventDispatcher ked = new KeyEventDispatcher()
		{
			public boolean dispatchKeyEvent(KeyEvent e)
			{
				// Key typed events carry VK_UNDEFINED as key code, so only the pressed and
				// released events of Escape pass; returning false lets an event go on to its
				// component as usual.
				if (e.getKeyCode() != KeyEvent.VK_ESCAPE || e.getComponent() == null || target == null)
					return false;
				Component c = e.getComponent();
				// Escape pressed outside source and its descendants is left alone.
				if (c != source && !SwingUtilities.isDescendingFrom(c, source))
					return false;
				// The table is the focused component itself or its nearest JTable ancestor, such
				// as the table around an editor field.
				JTable table = c instanceof JTable ? (JTable) c
					: (JTable) SwingUtilities.getAncestorOfClass(JTable.class, c);
				// An editing table keeps Escape so its own binding can cancel the edit.
				if (table != null && table.isEditing())
					return false;
				// A copy aimed at target keeps id, time, modifiers, code, char and location;
				// returning true stops the original from reaching source.
				target.dispatchEvent(new KeyEvent(target, e.getID(), e.getWhen(), e.getModifiersEx(), e.getKeyCode(),
					e.getKeyChar(), e.getKeyLocation()));
				return true;
			}
		};
		// From here on the dispatcher sees every key event of the application before any component
		// does.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(ked);
		return ked;
	}

	private static void close(InputStream in)
	{
		if (in == null)
			return;
		try
		{
			in.close();
		}
		catch (IOException e)
		{
			// A failing close is only logged at debug level; the data already read stays valid.
			log4j.debug(e);
		}
	}
}
