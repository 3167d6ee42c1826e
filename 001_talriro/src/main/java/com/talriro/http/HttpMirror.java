/*
 * Runs an embedded JDK HTTP server whose single context maps /services/NAME to a class named NAME.
 * For every request, serve loads that class, checks that it implements HTMLSource and creates it
 * with its no-argument constructor. It passes the query or POST body in a ClientObject and writes
 * the page back as UTF-8 HTML. Each request gets a fresh service instance, and failures become 404
 * or 500 pages instead of exceptions.
 */
package com.talriro.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.talriro.ua.MultiServerProperties;

/**
 * A small HTTP server that hands requests for /services/CLASS_NAME to an instance of that
 * HTMLSource class and answers with the page it makes.
 */
public class HttpMirror
{
	private static Logger log4j = Logger.getLogger(HttpMirror.class);

	/** the path prefix of the services */
	public static final String SERVICES = "/services/";

	private HttpServer server;

	/**
	 * Starts the server.
	 * @param msp the server settings of the program (the services read their own settings)
	 * @param allowRemote true to take requests from other machines, false for this machine only
	 * @param port the port
	 * @return true where the server runs
	 */
	public boolean init(MultiServerProperties msp, boolean allowRemote, int port)
	{
		try
		{
			// Without allowRemote the socket binds to the loopback address only; with it, to the
			// wildcard address.
			InetSocketAddress addr = allowRemote ? new InetSocketAddress(port)
				: new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
			// A backlog of 0 lets the system choose its default.
			server = HttpServer.create(addr, 0);
			server.createContext(SERVICES, new HttpHandler()
			{
				public void handle(HttpExchange ex) throws IOException
				{
					serve(ex);
				}
			});
			server.start();
			log4j.info("HTTP server listens on " + addr);
			return true;
		}
		catch (IOException e)
		{
			log4j.error("cannot start HTTP server on port " + port, e);
			return false;
		}
	}

	private void serve(HttpExchange ex) throws IOException
	{
		int status = 200;
		String page;
		// Everything after the prefix is the class name, so /services/com.x.Page gives
		// "com.x.Page".
		String className = ex.getRequestURI().getPath().substring(SERVICES.length());
		// The query stays URL-encoded here; PostProperties decodes it.
		String query = ex.getRequestURI().getRawQuery();
		if ("POST".equalsIgnoreCase(ex.getRequestMethod()))
			query = readAll(ex.getRequestBody());
		try
		{
			// The class is loaded without being initialized, so a class that turns out not to be
			// an HTMLSource never runs its static initializer.
			Class<?> c = Class.forName(className, false, HttpMirror.class.getClassLoader());
			if (!HTMLSource.class.isAssignableFrom(c))
				throw new ClassCastException(className + " is no HTMLSource");
			Object o = c.getDeclaredConstructor().newInstance();
			ClientObject co = new ClientObject(query);
			((HTMLSource) o).getHTMLPage(co);
			// The return value of getHTMLPage is not used; only the page set on the client object
			// is sent.
			page = co.getString();
		}
		catch (ClassNotFoundException e)
		{
			// Only an unknown class gives 404; a class that is not an HTMLSource, or one whose
			// service throws, ends in 500.
			status = 404;
			page = "<HTML><BODY>No service " + escape(className) + "</BODY></HTML>";
		}
		catch (Exception e)
		{
			log4j.error("service " + className + " failed", e);
			status = 500;
			// The exception text is escaped so its angle brackets do not become markup.
			page = "<HTML><BODY>" + escape(String.valueOf(e)) + "</BODY></HTML>";
		}
		byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		// The length counts bytes of the UTF-8 text, not characters; for an empty page, 0 makes
		// the JDK server send a chunked body.
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		// Closing the body stream ends the exchange.
		os.close();
	}

	private static String readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// Reads until the end of the stream.
		while ((n = in.read(buf)) > 0)
			bos.write(buf, 0, n);
		return new String(bos.toByteArray(), StandardCharsets.UTF_8);
	}

	private static String escape(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
