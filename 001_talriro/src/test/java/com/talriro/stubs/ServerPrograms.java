/*
 * Runs a server program's main in a daemon thread of the test JVM, passing "-f" and a settings
 * file written to a fresh temporary directory, and lets tests poll until the server can be
 * reached. start comes first. awaitReference then polls a reference file for a finished line, and
 * awaitSearchServer polls a corbaloc address through the caller's ORB.
 */
package com.talriro.stubs;

import com.talriro.server.space.search.HistorySearchResultSetFactoryHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Properties;

import org.omg.CORBA.ORB;

/**
 * The tests' start of the tree's server programs in their own process, as their start scripts
 * start them (main with "-f" and a settings file), and the waits until they serve.
 */
public final class ServerPrograms
{
	/** The main of a server program. */
	public interface Main
	{
		void main(String[] args) throws Exception;
	}

	private ServerPrograms()
	{
	}

	/** Starts a server program by its main with the settings in a file of the name. */
	public static void start(Main main, Properties settings, String name) throws Exception
	{
		// Each call gets its own temporary directory, so a file name reused by the caller never
		// collides with an earlier start.
		File file = new File(Files.createTempDirectory("settings").toFile(), name);
		try (Writer w = new FileWriter(file))
		{
			settings.store(w, null);
		}
		// Exceptions from main are only printed, so a failed start shows up only as a timeout in
		// the await methods.
		Thread server = new Thread(() -> {
			try
			{
				main.main(new String[] {"-f", file.getPath()});
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		});
		// As a daemon, a server that never returns does not keep the test JVM alive.
		server.setDaemon(true);
		server.start();
	}

	/** Waits until the statcalc server has written its reference (a line) into the file. */
	public static void awaitReference(File ior) throws Exception
	{
		// Polls every 100 ms up to 300 times, about 30 seconds, and returns without error when the
		// time runs out; the trailing newline means the line has been fully written.
		for (int i = 0; i < 300 && !(ior.exists() && new String(Files.readAllBytes(ior.toPath())).endsWith("\n")); i++)
		{
			Thread.sleep(100);
		}
	}

	/** Waits until the search server of the port serves its history factory, the last one it activates. */
	public static void awaitSearchServer(ORB orb, int port) throws Exception
	{
		String last = "corbaloc::localhost:" + port + "/space/search/com.talriro.space.search.server.HistorySearchResultSetFactory";
		for (int i = 0; ; i++)
		{
			try
			{
				HistorySearchResultSetFactoryHelper.narrow(orb.string_to_object(last));
				return;
			}
			catch (org.omg.CORBA.SystemException e)
			{
				// After 102 failed tries, about 10 seconds, the last CORBA error is rethrown.
				if (i > 100)
				{
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}
}
