/*
 * Walks the input client window's job without the window. A Request is read through
 * RequestProvider from a settings file, edited through the model calls the window's panels use,
 * sent with RequestInvoker and saved with the Save action. It is then read back from the same
 * file. The admin and input API servers share one port, and the admin server is given a sample tag
 * "Rework" before publishing. An appender on the InputApiStandIn logger records each kept sample,
 * so the test can check the values that reached the server and what survives the save and reload.
 */
package com.talriro.space.inputclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talriro.caps.CORBAFactory;
import com.talriro.space.core.SampleTagManager;
import com.talriro.space.core.SampleTagType;
import com.talriro.space.inputapi.SpaceAttributiveData;
import com.talriro.space.inputclient.actions.Save;
import com.talriro.space.inputclient.models.KeyData;
import com.talriro.space.inputclient.models.Parameter;
import com.talriro.space.inputclient.models.Request;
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
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.IntHolder;

/**
 * The input client window's job through the classes the window joins: the request read from its
 * settings file (-f), edited as the window's panels edit it, sent as the Send button sends it,
 * written by File → Save and read back as the window reopens the file; against the admin and input
 * API stand-ins on one port, as the client's space_online_server names it.
 */
public class InputClientWindowJobTest
{
	private static int port;
	/** what the input API stand-in logged of the samples it kept */
	private static final List<String> kept = new ArrayList<String>();

	@BeforeClass
	public static void startServers() throws Exception
	{
		// Search for a free port from 20327 upward; the bound test socket closes before the
		// servers are published on that port.
		for (port = 20327;; port++)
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
		Properties file = new Properties();
		file.setProperty("lds.1", "1;1;admin;Width;;Line;Tool");
		SpaceAdminStandIn admin = new SpaceAdminStandIn(file);
		// Creates the sample tag "Rework" before the servers are published, so the tag list read
		// later holds it.
		admin.w_tag_sdt((short) 0, new IntHolder(), "Rework", "", "", "S", "", new byte[0], new byte[0], 1, "admin",
				new IntHolder(), "admin");
		StandInServer.publish("space/offline", admin.servant(), port);
		// The input API server is given the same admin object, so the LDS and tag it sees are the
		// ones set up here.
		StandInServer.publish("space/inputapi", new InputApiStandIn(admin), port);
		// Only this logger is watched, so kept holds just the server's "sample N: …" lines.
		Logger.getLogger(InputApiStandIn.class).addAppender(new AppenderSkeleton()
		{
			@Override
			protected void append(LoggingEvent event)
			{
				kept.add(event.getRenderedMessage());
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

	@Test
	public void requestIsEditedSentSavedAndReopened() throws Exception
	{
		File settings = new File(Files.createTempDirectory("collector").toFile(), "collector.properties");
		Files.write(settings.toPath(), ("space_online_server=localhost:" + port + "\nlds_id=1\nexkey_count=1\n"
				+ "datkey_count=1\nexkey.value.0=L1\ndakey.value.0=T1\nparameters=1\np0.name=width\np0.unit=mm\n"
				+ "p0.stat.sample_size=5\np0.stat.mean=2.0\n").getBytes("UTF-8"));
		String[] args = {"-f", settings.getPath()};
		// The request is built from the same arguments the client's start would parse.
		Request request = new RequestProvider(new InputClientProperties(args)).getRequest();

		// key table: Line = L2; Attr box, mean and a count row; a selected sample tag
		KeyData line = request.getAllKeys().get(0);
		line.setValueAtSmplLevel("L2");
		// The edited key value takes effect only once it is written back to the request.
		request.setKeyValue(line);
		request.setType(Parameter.Type.ATTRIBUTIVE, 0);
		request.getStatistics().setMean(0.25);
		request.getAttributiveDataAt(0).add(new SpaceAttributiveData("scratch", "left", "tool", 3));
		request.getCurrentParameter()
				.setSampleTags(new ArrayList<>(SampleTagManager.getAllSampleTags(SampleTagType.STANDARD, false)));
		// New parameter "height" with raw values, its key Line at raw level
		request.createNewParam(request.getCurrentParameter());
		request.setCrtParamIdx(1);
		request.setParameterName("height", 1);
		request.setType(Parameter.Type.RAW_VALUES, 1);
		KeyData rawLine = request.getAllKeys().get(0);
		rawLine.setRawKey(true);
		// Marks Line as a raw-level key, so each individual value can carry its own Line value.
		request.setKeyAsRawKey(rawLine);
		request.addNewIndividual();
		request.addNewIndividual();
		request.getIndividuals().get(0).setValue(10.5);
		request.getIndividuals().get(1).setValue(9.5);

		new RequestInvoker(request).makeCall(null, new StringBuffer());
		assertTrue(request.getResult(), request.getResult().startsWith(" Result of w_spcinp6 request:  ok"));
		// Width is sent as its mean 0.25, and height as the mean of its raws: (10.5 + 9.5) / 2 =
		// 10.0.
		assertEquals("[sample 1: LDS 1, width = 0.25, sample 2: LDS 1, height = 10.0]", kept.toString());

		// Save writes the request back to the settings path, overwriting the file read at the
		// start.
		new Save(null, request, settings.getPath()).actionPerformed(null);
		// Reading with the same arguments loads the saved file, so every edit above must have been
		// written to it.
		Request reopened = new RequestProvider(new InputClientProperties(args)).getRequest();
		assertEquals(2, reopened.getParametersNumber());
		assertEquals(Parameter.Type.ATTRIBUTIVE, reopened.getType(0));
		assertEquals(0.25, reopened.getStatistics().getMean(), 0);
		assertEquals(3, reopened.getAttributiveDataAt(0).get(0).getCount());
		assertEquals("L2", reopened.getExkeys(0).get(0).getValueAtSmplLevel());
		assertEquals("Rework", reopened.getCurrentParameter().getSampleTags().get(0).getName());
		assertEquals("height", reopened.getParameterName(1));
		assertEquals(Parameter.Type.RAW_VALUES, reopened.getType(1));
		assertEquals("Line", reopened.getRawExkeys(1).get(0).getName());
	}
}
