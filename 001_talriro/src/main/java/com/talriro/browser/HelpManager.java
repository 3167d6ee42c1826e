/*
 * Maps help topics to page URLs read from a properties file and shows those pages. The constructor
 * loads the properties and fixes the base URL once. getHelpURL resolves a topic against that base.
 * displayHelpFor hands the result to the system browser when that is asked for and available;
 * otherwise show displays it in one window, built on first use and reused. Links clicked in that
 * window load into the same pane. If the location can't be parsed, the base stays null and every
 * topic ends in the no-help message.
 */
package com.talriro.browser;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Properties;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.apache.log4j.Logger;

import com.talriro.utility.Localizer;
import com.talriro.utility.Utilities;

/**
 * Shows the help pages. The help properties file maps help topics (class names such as
 * com.talriro.space.navigator.DataSpaceStatSetup, or names such as ShortcutsinOfflineCharts) to
 * pages; help.base names the folder or URL of the pages (default: beside the properties file)
 * and help.contents the page of the contents. A page is shown in the system's browser or, if
 * that is not asked for or not possible, in a window of its own.
 */
public class HelpManager
{
	private static Logger log4j = Logger.getLogger(HelpManager.class);

	/** the key of the folder or URL of the help pages */
	public static final String KEY_BASE = "help.base";

	/** the key of the contents page */
	public static final String KEY_CONTENTS = "help.contents";

	/**
	 * Holds the topic keys and the help.* keys together; any key without the "help." prefix counts
	 * as a topic.
	 */
	private final Properties props = new Properties();
	/**
	 * Null until the constructor succeeds; while it is null, getHelpURL returns null for every
	 * topic.
	 */
	private URL base;
	private boolean useExternalBrowser;
	/**
	 * window and pane are built together on the first show and reused after that, so there is only
	 * one help window per manager.
	 */
	private JFrame window;
	private JEditorPane pane;

	/**
	 * @param codebase the URL the client was started from, or null for local files
	 * @param helpPropertiesFile the help properties file, relative to the code base if there is one
	 */
	public HelpManager(URL codebase, String helpPropertiesFile)
	{
		try
		{
			URL file;
			if (codebase != null)
			{
				Utilities.loadClientPropertiesFromURL(props, codebase, helpPropertiesFile);
				file = new URL(codebase, helpPropertiesFile);
			}
			else
			{
				Properties p = Utilities.loadProperties(helpPropertiesFile);
				if (p != null)
					props.putAll(p);
				// Turns the local path into an absolute file: URL, so that relative page names and
				// help.base can be resolved against it the same way as against a remote file.
				file = new File(helpPropertiesFile).getAbsoluteFile().toURI().toURL();
			}
			String b = props.getProperty(KEY_BASE);
			// Without help.base the base is the properties file itself, so new URL(base, page)
			// replaces its file name and the pages lie beside it.
			if (b == null)
				base = file;
			else
				base = b.indexOf(':') > 1 ? new URL(b.endsWith("/") ? b : b + "/")
					: new URL(file, b.endsWith("/") ? b : b + "/");
		}
		catch (MalformedURLException e)
		{
			log4j.warn("bad help location " + helpPropertiesFile, e);
		}
	}

	/** @return true where help pages are given for topics */
	public boolean isContextHelpEnabled()
	{
		for (String key : props.stringPropertyNames())
		{
			if (!key.startsWith("help."))
				return true;
		}
		return false;
	}

	/** @return true where a contents page is given */
	public boolean isTopicsHelpEnabled()
	{
		return props.getProperty(KEY_CONTENTS) != null;
	}

	/** @param external true to show the pages in the system's browser */
	public void setUseExternalBrowser(boolean external)
	{
		useExternalBrowser = external;
	}

	/**
	 * @param topic the help topic; a leading '.' is ignored
	 * @return the URL of its page, the contents page where the topic has none, or null
	 */
	private URL getHelpURL(String topic)
	{
		// A null topic becomes the empty string, which matches no key unless one named "" is set,
		// so it falls through to the contents page.
		String t = topic == null ? "" : topic.startsWith(".") ? topic.substring(1) : topic;
		String page = props.getProperty(t);
		// Falls back to the simple name after the last dot.
		// "com.talriro.space.navigator.DataSpaceStatSetup" is looked up in full, then as
		// "DataSpaceStatSetup", then replaced by the contents page.
		if (page == null && t.lastIndexOf('.') >= 0)
			page = props.getProperty(t.substring(t.lastIndexOf('.') + 1));
		if (page == null)
			page = props.getProperty(KEY_CONTENTS);
		if (page == null || base == null)
			return null;
		try
		{
			return new URL(base, page);
		}
		catch (MalformedURLException e)
		{
			log4j.warn("bad help page " + page, e);
			return null;
		}
	}

	/**
	 * Shows the page of the topic; a topic without page is told in a message box.
	 * @param topic the help topic
	 */
	public void displayHelpFor(String topic)
	{
		URL url = getHelpURL(topic);
		if (url == null)
		{
			JOptionPane.showMessageDialog(null,
				Localizer.localize(HelpManager.class, "msg.no_help", "No help is available for {0}", topic),
				Localizer.localize(HelpManager.class, "label.help", "Help"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// The browser path needs both the setting and Desktop support. If it is off, unsupported,
		// or browse throws, control falls through to the built-in window.
		if (useExternalBrowser && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
		{
			try
			{
				Desktop.getDesktop().browse(url.toURI());
				return;
			}
			catch (IOException e)
			{
				log4j.warn("browser failed for " + url, e);
			}
			catch (URISyntaxException e)
			{
				log4j.warn("bad help URL " + url, e);
			}
		}
		show(url);
	}

	private void show(URL url)
	{
		try
		{
			if (window == null)
			{
				pane = new JEditorPane();
				pane.setEditable(false);
				// Activated links load into this same pane through show, so navigation stays in
				// the one window; entered and exited events are ignored.
				pane.addHyperlinkListener(new HyperlinkListener()
				{
					public void hyperlinkUpdate(HyperlinkEvent e)
					{
						if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null)
							show(e.getURL());
					}
				});
				window = new JFrame(Localizer.localize(HelpManager.class, "label.help", "Help"));
				window.getContentPane().add(new JScrollPane(pane));
				window.setSize(700, 600);
			}
			// setPage throws IOException for an unreadable page; the error then goes to a dialog
			// and this call does not make the window visible.
			pane.setPage(url);
			window.setVisible(true);
			window.toFront();
		}
		catch (IOException e)
		{
			log4j.warn("cannot show " + url, e);
			JOptionPane.showMessageDialog(null, url + "\n" + e.getMessage(),
				Localizer.localize(HelpManager.class, "label.help", "Help"), JOptionPane.ERROR_MESSAGE);
		}
	}
}
