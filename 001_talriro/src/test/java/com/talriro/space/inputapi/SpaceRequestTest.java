/*
 * Sends samples through SpaceRequest over CORBA to an InputApiStandIn published on a free local
 * port. That server gets its LDS definitions from a SpaceAdminStandIn. The tests check how the
 * server's sample ids come back into the SpaceSample objects, across repeated invokes and for an
 * LDS the server does not hold. A further test uses a ServerPool and the FlagHelper, which reads a
 * flag file from a watched directory, flags the listed samples and logs the result. The
 * class-level setup publishes the server once, and the ORB is shut down after all tests.
 */
package com.talriro.space.inputapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talriro.caps.CORBAFactory;
import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.ServerConfig;
import com.talriro.caps.ServerPool;
import com.talriro.stubs.StandInServer;
import com.talriro.stubs.inputapi.InputApiStandIn;
import com.talriro.stubs.offline.SpaceAdminStandIn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sends samples through SpaceRequest to the input API stand-in, as the input clients do.
 */
public class SpaceRequestTest {

	/**
	 * Shared by all tests: the found port is reused in each bind string and ServerConfig.
	 */
	private static int port;

	@BeforeClass
	public static void startInputServer() throws Exception {
		// the bind string takes a short port: a free one below 32768
		for (port = 20027; ; port++) {
			// The port counts as free when a ServerSocket can bind it. The socket closes at the
			// end of the try block, which frees the port for the server published below.
			try (ServerSocket socket = new ServerSocket(port)) {
				break;
			} catch (IOException e) {
				// taken
			}
		}
		// the SPACE admin server holds LDS 7, which the samples are sent to
		Properties admin = new Properties();
		admin.setProperty("lds.7", "1;;;line 1;;machine;batch");
		// The input API server is published under this name on the chosen port and asks the admin
		// server for the LDS definitions.
		StandInServer.publish("space/inputapi", new InputApiStandIn(new SpaceAdminStandIn(admin)), port);
	}

	@AfterClass
	public static void stop() {
		// Stops the shared ORB after all tests, which ends the published server.
		CORBAFactory.getInstance().getORB().shutdown(false);
	}

	@Test
	public void eachSampleGetsTheIdTheServerGaveIt() throws Exception {
		SpaceSample stats = new SpaceSample("width", "mm");
		// Statistics give a sample with no raw values; the next sample carries raw values instead.
		stats.setStatistics(new SpaceStatistics(1.0, 3.0, 2.0, 2.0, 0.5, 2.0, 5));
		SpaceSample raws = new SpaceSample("height", "mm");
		raws.setRawValues(new SpaceRawValue[] {new SpaceRawValue(4.0, new String[0], new String[0]),
				new SpaceRawValue(6.0, new String[0], new String[0])});
		// DISPLAY_NEVER keeps the request from asking for any display of the sent samples.
		SpaceRequest request = new SpaceRequest(7, "line 1", new Date(), SpaceRequest.DISPLAY_NEVER);
		request.setExkeyValues(new String[] {"machine 4"});
		request.setDatkeyValues(new String[] {"batch 12"});
		request.setBindString("localhost:" + port);
		request.setSamples(new Vector<SpaceSample>(Arrays.asList(stats, raws)));

		// The server numbers samples from 1 in the order sent, so width gets 1 and height gets 2.
		assertTrue(request.invoke());
		assertEquals(1, stats.getSampleId());
		assertEquals(2, raws.getSampleId());
		assertEquals(0, raws.getViolationCount());

		SpaceSample next = new SpaceSample("width", "mm");
		next.setStatistics(new SpaceStatistics(1.0, 3.0, 2.0, 2.0, 0.5, 2.0, 5));
		// The same request is sent again with new samples; its LDS, keys and bind string stay set.
		request.setSamples(new Vector<SpaceSample>(Arrays.asList(next)));
		assertTrue(request.invoke());
		// The numbering continues across requests, so the next sample gets 3, not 1.
		assertEquals(3, next.getSampleId());
	}

	@Test
	public void aSampleOfAnLdsTheServerDoesNotHoldIsRefused() throws Exception {
		SpaceSample sample = new SpaceSample("width", "mm");
		sample.setStatistics(new SpaceStatistics(1.0, 3.0, 2.0, 2.0, 0.5, 2.0, 5));
		SpaceRequest request = new SpaceRequest(99, "line 99", new Date(), SpaceRequest.DISPLAY_NEVER);
		request.setExkeyValues(new String[] {"machine 4"});
		request.setDatkeyValues(new String[] {"batch 12"});
		request.setBindString("localhost:" + port);
		request.setSamples(new Vector<SpaceSample>(Arrays.asList(sample)));
		try {
			// The server reports the unknown LDS as an ApplicationException whose aptext lines
			// name the LDS.
			request.invoke();
			fail("a sample of LDS 99 was accepted");
		} catch (ApplicationException e) {
			assertTrue(Arrays.toString(e.aptext), Arrays.toString(e.aptext).contains("no LDS 99"));
		}
		// A refused sample keeps its initial id of 0; an id is set only when the server accepts
		// the sample.
		assertEquals(0, sample.getSampleId());
	}

	@Test
	public void aPoolOfTheInputServerSendsSamplesAndFlagsThemFromAFlagFile() throws Exception {
		ServerPool pool = SpaceRequest.createServerPool();
		// ServerConfig takes the port as a short, which is why the search above stays below 32768.
		pool.addServer(new ServerConfig("localhost", (short) port, 10));
		SpaceSample sample = new SpaceSample("width", "mm");
		sample.setStatistics(new SpaceStatistics(1.0, 3.0, 2.0, 2.0, 0.5, 2.0, 5));
		SpaceRequest request = new SpaceRequest(7, "line 1", new Date(), SpaceRequest.DISPLAY_NEVER);
		request.setExkeyValues(new String[] {"machine 4"});
		request.setDatkeyValues(new String[] {"batch 12"});
		request.setServerPool(pool);
		request.setSamples(new Vector<SpaceSample>(Arrays.asList(sample)));
		assertTrue(request.invoke());
		assertTrue(sample.getSampleId() > 0);

		File dir = Files.createTempDirectory("flags").toFile();
		File flags = new File(dir, "rejected.flag");
		try (FileWriter writer = new FileWriter(flags)) {
			// Each line holds a sample id, a space and a comment: the first id exists, and 99999
			// was never given out.
			writer.write(sample.getSampleId() + " too hot\n99999 unknown\n");
		}
		ServerPool flagPool = FlagHelper.createServerPool();
		flagPool.addServer(new ServerConfig("localhost", (short) port, 10));
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// The log stream flushes on every write, so the assertions read what the FlagHelper has
		// written so far.
		new FlagHelper(dir.getPath(), flagPool, 1, 1, new PrintStream(log, true));
		// Polls for up to 100 × 100 ms = 10 s, as the flag file is handled asynchronously and
		// deleted when done.
		for (int i = 0; i < 100 && flags.exists(); i++) {
			Thread.sleep(100);
		}
		assertTrue("the flag file is done and deleted", !flags.exists());
		assertTrue(log.toString(), log.toString().contains("flagged sample with id " + sample.getSampleId() + ", comment = \"too hot\""));
		assertTrue(log.toString(), log.toString().contains("sample with id 99999 does not exist"));
	}
}
