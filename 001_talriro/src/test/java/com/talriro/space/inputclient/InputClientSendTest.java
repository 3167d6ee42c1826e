/*
 * Builds a request of two parameters and sends it through RequestInvoker, the path the collector's
 * send button takes, to a freshly published InputApiStandIn. The check is on the result text the
 * client would show, which lists each sample id with its parameter name.
 */
package com.talriro.space.inputclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talriro.caps.CORBAFactory;
import com.talriro.space.inputapi.SpaceStatistics;
import com.talriro.space.inputclient.models.KeyData;
import com.talriro.space.inputclient.models.Parameter;
import com.talriro.space.inputclient.models.Request;
import com.talriro.stubs.StandInServer;
import com.talriro.stubs.inputapi.InputApiStandIn;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The input client sends the parameters of its request, as the collector's send button does,
 * to the input API server (its stand-in) and shows the ids the server gave the samples.
 */
public class InputClientSendTest
{
	private static int port;

	@BeforeClass
	public static void startInputServer() throws Exception
	{
		// Search for a free port from 20127 upward; the bound test socket closes before the server
		// is published on that port.
		for (port = 20127;; port++)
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
		// Published without an admin server, so the request's LDS 3 is not looked up.
		StandInServer.publish("space/inputapi", new InputApiStandIn(), port);
	}

	@AfterClass
	public static void stop()
	{
		CORBAFactory.getInstance().getORB().shutdown(false);
	}

	@Test
	public void requestIsSentAndTheSampleIdsAreShown()
	{
		List<KeyData> exkeys = Arrays.asList(new KeyData("lot", "L1", KeyData.Type.EXKEY));
		List<KeyData> dakeys = Arrays.asList(new KeyData("tool", "T7", KeyData.Type.DAKEY));
		Request request = new Request();
		request.setBindString("localhost:" + port);
		request.setLdsId(3);
		request.setLdsExkeys(exkeys);
		request.setLdsDakeys(dakeys);
		List<Parameter> params = new ArrayList<Parameter>();
		for (String name : new String[] {"width", "height"})
		{
			// Each parameter gets the same key lists as the request and identical statistics, so
			// the two differ only in name.
			Parameter p = new Parameter(exkeys, dakeys);
			p.setName(name);
			p.setUnit("mm");
			p.setStatistics(new SpaceStatistics(1.0, 3.0, 2.0, 2.0, 0.5, 2.0, 5));
			params.add(p);
		}
		request.setParameters(params);

		// A null first argument and an empty buffer; the outcome is read afterwards from
		// request.getResult().
		new RequestInvoker(request).makeCall(null, new StringBuffer());

		String result = request.getResult();
		assertTrue(result, result.startsWith(" Result of w_spcinp6 request:  ok"));
		// The fresh server numbers from 1 in parameter order: width gets 1, height gets 2.
		assertTrue(result, result.contains("sample id = 1\n parameter = width"));
		assertTrue(result, result.contains("sample id = 2\n parameter = height"));
		// Two parameters give exactly two samples, so no id 3 appears.
		assertEquals(-1, result.indexOf("sample id = 3"));
	}
}
