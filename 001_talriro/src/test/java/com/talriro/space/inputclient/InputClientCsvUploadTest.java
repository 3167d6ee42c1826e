/*
 * Runs the input client's CSV import end to end. The client reads the LDS keys from the admin
 * server, turns the CSV rows into samples and sends them to the input API server, and both servers
 * are published on one port. Setup publishes both servers and stores LDS 1 through the admin
 * functions. It also adds a root-logger appender whose messages, cleared before each test, are
 * what the assertions read. Each test writes a settings file and a CSV file into a temporary
 * directory and calls the client's main. Failures arrive as CollectorException, whose shown text
 * is logged because no_gui is set.
 */
package com.talriro.space.inputclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talriro.caps.CORBAFactory;
import com.talriro.caps.ServerConfig;
import com.talriro.server.space.offline.functions;
import com.talriro.space.servers.SpaceAdminServer;
import com.talriro.stubs.StandInServer;
import com.talriro.stubs.inputapi.InputApiStandIn;
import com.talriro.stubs.offline.SpaceAdminStandIn;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.IntHolder;

/**
 * The CSV import of the input client: reads the LDS keys from the SPACE online server (the admin
 * stand-in), turns the rows of a CSV file into samples and sends them to the input API stand-in,
 * both published on one port as the client's space_online_server names it.
 */
public class InputClientCsvUploadTest
{
	/**
	 * Search for a free port from 20227 upward; the bound test socket closes before the servers
	 * are published on that port.
	 */
	private static int port;
	private static File dir;
	/** what the client logged as its results and the stand-in as the samples it kept */
	private static final List<String> log = new ArrayList<String>();

	@BeforeClass
	public static void startServers() throws Exception
	{
		// Must be set before the client runs, so that messages and exceptions are logged instead
		// of opened in windows.
		System.setProperty("no_gui", "true");
		for (port = 20227;; port++)
		{
			try (ServerSocket socket = new ServerSocket(port))
			{
				break;
			}
			catch (IOException e)
			{
				// taken
			}
		}
		Properties admin = new Properties();
		admin.setProperty("datasource.1", "Line;;1;admin");
		// Both servers share the port, as the settings file's space_online_server names a single
		// host and port.
		StandInServer.publish("space/offline", new SpaceAdminStandIn(admin).servant(), port);
		StandInServer.publish("space/inputapi", new InputApiStandIn(), port);
		// LDS 1 with the extractor key "lot" and the data key "tool"
		functions f = new SpaceAdminServer(new ServerConfig("localhost", (short) port, 60), false).getFunctions();
		f.w_lds_sdt2((short) 0, 1, 1, 1, "admin", "LDS 1", "", (short) 1, (short) 0, "", "N", new IntHolder(), "admin",
				(short) 1, (short) 1, (short) 0, "", (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, 0, 0, "N",
				new byte[0], "N", (short) 0, "N", "N", (short) 0, "N", 0, 0, (short) 0, (short) 0, (short) 0, (short) 0,
				(short) 0, 0, (short) 0, (short) 0, (short) 0, (short) 0, "N", "N", "N", (short) 0, (short) 0, (short) 0,
				"N", (short) 0, (short) 0, "", 0, 0, 0, new short[] {0}, new String[] {"lot"}, new String[] {""},
				new String[] {"N"}, new short[] {0}, new String[] {"tool"}, new String[] {""}, new short[0], new int[0],
				new int[0], new short[0], new String[0]);
		dir = Files.createTempDirectory("csvupload").toFile();
		Logger.getRootLogger().addAppender(new AppenderSkeleton()
		{
			@Override
			protected void append(LoggingEvent event)
			{
				synchronized (log)
				{
					log.add(event.getRenderedMessage());
				}
			}

			@Override
			public boolean requiresLayout()
			{
				return false;
			}

			@Override
			public void close()
			{
			}
		});
	}

	@AfterClass
	public static void stop()
	{
		CORBAFactory.getInstance().getORB().shutdown(false);
	}

	@Before
	public void clearLog()
	{
		synchronized (log)
		{
			log.clear();
		}
	}

	/**
	 * Writes the text as UTF-8 into the test directory and returns the full path for the client's
	 * arguments.
	 */
	private static String file(String name, String text) throws IOException
	{
		File f = new File(dir, name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f.getPath();
	}

	/**
	 * exkey_count is the only varying value, so a count of 2 can be set against the one key the
	 * LDS holds. The settings give default key values (L0, T0) and the default parameter name
	 * "width".
	 */
	private static String settings(int exkeys) throws IOException
	{
		return file("collector" + exkeys + ".properties", "space_online_server=localhost:" + port + "\nlds_id=1\nexkey_count="
				+ exkeys + "\ndatkey_count=1\nexkey.value.0=L0\nexkey.value.1=L9\ndakey.value.0=T0\np0.name=width\n");
	}

	private static String logged()
	{
		synchronized (log)
		{
			return String.join("\n", log);
		}
	}

	/** the text the client shows for the exception (logged with no_gui) */
	private static String shown(CollectorException e)
	{
		// Clears the log first so the returned text holds only this exception's message. Each
		// assertion calls shown twice, and each call is independent.
		synchronized (log)
		{
			log.clear();
		}
		e.displayException(null);
		return logged();
	}

	@Test
	public void samplesOfTheCsvAreSentOneRequestPerSampleDate() throws Exception
	{
		// "lot,L1" comes before the header line. The row ",,,,4" has no sample id and adds a raw
		// value to sample 1, so height gets raws 2 and 4.
		String csv = file("samples.csv", "lot,L1\n"
				+ "SAMPLE_ID,PARAMETER,SAMPLE_DATE,tool,RAW_VALUE,MV,SIGMA,MIN,MAX,MEDIAN,SAMPLE_SIZE\n"
				+ "1,height,01.02.2024 10:00:00,T5,2,,,,,,\n"
				+ ",,,,4,,,,,,\n"
				+ "2,,01.02.2024 10:00:00,,9,,,,,,\n"
				+ "3,,01.02.2024 11:00:00,,,7.5,0.5,7,8,7.5,4\n");

		InputClientCsvUpload.main(new String[] {"-f", settings(1), "-csv", csv});

		String logged = logged();
		// the raw values of a sample, its follow-up rows included, reach the server
		assertTrue(logged, logged.contains(": LDS 1, height = 3.0"));
		// a sample without a parameter name takes the one of the settings
		assertTrue(logged, logged.contains(": LDS 1, width = 9.0"));
		// the statistics of a sample without raw values
		assertTrue(logged, logged.contains(": LDS 1, width = 7.5"));
		// the samples of one date go in one request, a new date starts the next one
		String[] results = logged.split(" Result of w_spcinp6 request:  ok", -1);
		assertEquals(logged, 3, results.length);
		// The 10:00 request holds samples 1 and 2, and the 11:00 request holds sample 3 alone.
		assertEquals(2, results[1].split("sample id = ").length - 1);
		assertEquals(1, results[2].split("sample id = ").length - 1);
	}

	@Test
	public void keysAndSpecsComeFromTheRowElseTheLinesBeforeTheHeaderElseTheSettings() throws Exception
	{
		// The CSV has no lot column, so both samples take L1 from the line before the header
		// instead of the settings' L0. Row 1's empty tool falls back to the settings' T0, and row
		// 2 gives T5.
		String csv = file("keys.csv", "lot,L1\n"
				+ "SAMPLE_ID,PARAMETER,SAMPLE_DATE,tool,RAW_VALUE,SPEC_UPPER,ACCEPTANCE_CHECK_FLAGS\n"
				+ "1,len,02.02.2024 10:00,,5,10,n\n"
				+ "2,len,02.02.2024 10:00,T5,6,,\n");

		InputClientCsvUpload.main(new String[] {"-f", settings(1), "-csv", csv});

		String logged = logged();
		assertTrue(logged, logged.contains("exkey_value[0] = L1\nexkey_value[1] = L1\n"));
		assertTrue(logged, logged.contains("dakey_value[0] = T0\ndakey_value[1] = T5\n"));
		// upper limit given, no lower limit, acceptance flags "n" (then the default Y)
		assertTrue(logged, logged.contains("spec_limit_enable[0] = YNNY\n"));
		// Row 2 has neither limits nor flags, so every position is N.
		assertTrue(logged, logged.contains("spec_limit_enable[1] = NNNN\n"));
	}

	@Test
	public void aRowWithMoreCellsThanTheHeaderIsStillSent() throws Exception
	{
		// The row has one cell more ("checked") than the header has columns, and the extra cell is
		// ignored.
		String csv = file("longer.csv", "SAMPLE_ID,PARAMETER,SAMPLE_DATE,tool,RAW_VALUE\n"
				+ "1,depth,03.02.2024 10:00:00,T5,2.5,checked\n");

		InputClientCsvUpload.main(new String[] {"-f", settings(1), "-csv", csv});

		String logged = logged();
		assertTrue(logged, logged.contains(": LDS 1, depth = 2.5"));
	}

	@Test
	public void csvErrorsEndTheUploadWithTheirCause() throws Exception
	{
		try
		{
			// No "-csv" argument, so the upload stops before any file is read.
			InputClientCsvUpload.main(new String[] {"-f", settings(1)});
			fail("no CSV file given");
		}
		catch (CollectorException e)
		{
			assertTrue(shown(e), shown(e).contains("csv file missing"));
		}
		try
		{
			InputClientCsvUpload.main(new String[] {"-f", settings(1), "-csv", new File(dir, "none.csv").getPath()});
			fail("the CSV file does not exist");
		}
		catch (CollectorException e)
		{
			assertTrue(shown(e), shown(e).contains("The file : " + new File(dir, "none.csv").getPath() + " is not found"));
		}
		try
		{
			// the settings name two extractor keys, the LDS on the server has one
			InputClientCsvUpload.main(new String[] {"-f", settings(2), "-csv", file("x.csv", "SAMPLE_ID\n")});
			fail("key counts differ");
		}
		catch (CollectorException e)
		{
			assertTrue(shown(e), shown(e).contains("Illegal number of exkeys"));
		}
	}
}
