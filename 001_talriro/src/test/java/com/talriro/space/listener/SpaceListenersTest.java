/*
 * Starts the V2, V3 and V4 listeners through their main methods on daemon threads of this JVM.
 * Each reads a generated properties file that tells it where to write its IOR. startListeners
 * waits for each IOR file to be complete before starting the next listener, then builds a separate
 * client ORB. ref turns a written IOR into a reference, and answersAndGivesFeedback repeats a call
 * until it sees a normal return and the feedback exception. The temporary directory and the client
 * ORB are static state shared by the three tests.
 */
package com.talriro.space.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talriro.caps.exceptions.ApplicationException;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.ORB;

/**
 * Starts the listeners of the V2, V3 and V4 interfaces by their mains in one process, each with
 * a settings file naming its IOR file, and calls them through the generated stubs from a second
 * ORB by the references they wrote.
 */
public class SpaceListenersTest {

	/**
	 * Lets one helper run the three differently typed w_ca_selected calls; run may throw the
	 * listener's ApplicationException.
	 */
	private interface Call {
		void run() throws ApplicationException;
	}

	private static ORB clientOrb;
	private static File dir;

	@BeforeClass
	public static void startListeners() throws Exception {
		dir = Files.createTempDirectory("listeners").toFile();
		try (ServerSocket socket = new ServerSocket(0)) {
			// Set as system properties because the mains create their own ORBs, and ORB
			// initialization also reads system properties. The free port comes from a socket that
			// is opened and closed at once.
			System.setProperty("com.sun.CORBA.POA.ORBPersistentServerPort", String.valueOf(socket.getLocalPort()));
		}
		// A persistent server port also needs a server id.
		System.setProperty("org.omg.CORBA.ORBServerId", "1");
		for (String name : new String[] {"SpaceListener2", "SpaceListener3", "SpaceListener4"}) {
			File settings = new File(dir, name + ".properties");
			try (FileWriter w = new FileWriter(settings)) {
				// Backslashes become slashes because a properties file treats a backslash as an
				// escape character, which would damage Windows paths.
				w.write(ListenerProperties.KEY_LISTENER_IOR_PATH + "=" + new File(dir, name + ".ior").getPath().replace('\\', '/') + "\n");
			}
			// main is found by reflection from the class name and run on a daemon thread. If it
			// blocks serving requests, the thread does not keep the JVM alive after the tests.
			Thread t = new Thread(() -> {
				try {
					Class.forName("com.talriro.space.listener." + name).getMethod("main", String[].class)
							.invoke(null, (Object) new String[] {"-f", settings.getPath()});
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			t.setDaemon(true);
			t.start();
			File ior = new File(dir, name + ".ior");
			// Polls every 100 ms, for up to 30 seconds, until the IOR file exists and ends with a
			// newline, taken as the sign it is fully written. Only then does the next listener
			// start.
			for (int i = 0; i < 300 && !(ior.exists() && new String(Files.readAllBytes(ior.toPath())).endsWith("\n")); i++)
				Thread.sleep(100);
		}
		// Cleared so the fixed server port does not apply to the client ORB created next.
		System.clearProperty("com.sun.CORBA.POA.ORBPersistentServerPort");
		Properties clientProps = new Properties();
		clientProps.setProperty("org.omg.CORBA.ORBClass", "com.sun.corba.se.impl.orb.ORBImpl");
		clientProps.setProperty("org.omg.CORBA.ORBSingletonClass", "com.sun.corba.se.impl.orb.ORBSingleton");
		clientOrb = ORB.init(new String[0], clientProps);
	}

	@AfterClass
	public static void stop() {
		clientOrb.destroy();
	}

	private static org.omg.CORBA.Object ref(String name) throws Exception {
		// trim drops the trailing newline that the startup poll waited for, so only the IOR string
		// is parsed.
		return clientOrb.string_to_object(new String(Files.readAllBytes(new File(dir, name + ".ior").toPath())).trim());
	}

	/** A listener answers a selection either normally or, at random, with its feedback exception. */
	private static void answersAndGivesFeedback(Call call) throws Exception {
		boolean returned = false;
		ApplicationException feedback = null;
		// Stops once both outcomes have been seen or after 64 calls. Only the last feedback
		// exception is kept and checked.
		for (int i = 0; i < 64 && !(returned && feedback != null); i++) {
			try {
				call.run();
				returned = true;
			} catch (ApplicationException e) {
				feedback = e;
			}
		}
		assertTrue(returned);
		assertEquals(-206, feedback.errcod);
		assertEquals(121, feedback.aplerr);
		assertTrue(feedback.aptext[0].contains("SPACE Listener"));
	}

	@Test
	public void listener2AnswersSelections() throws Exception {
		com.talriro.server.space.listener2.functions l = com.talriro.server.space.listener2.functionsHelper.narrow(ref("SpaceListener2"));
		// The same one-element arrays fill every sequence argument of the long V2 signature.
		String[] s = {"a"};
		int[] n = {1};
		short[] one = {1};
		answersAndGivesFeedback(() -> l.w_ca_selected2(1, "user", 0, (short) 1, (short) 1, (short) 1, (short) 1, 1, s, s, n, n, n, n,
				s, s, s, n, s, one, one, n, s, one, s, s, one, s, s, n));
	}

	@Test
	public void listener3AnswersSelections() throws Exception {
		// The V3 signature takes more scalar and sequence arguments, filled the same way.
		com.talriro.server.space.listener3.functions l = com.talriro.server.space.listener3.functionsHelper.narrow(ref("SpaceListener3"));
		String[] s = {"a"};
		int[] n = {1};
		short[] one = {1};
		answersAndGivesFeedback(() -> l.w_ca_selected3(1, "user", 0, (short) 1, (short) 1, (short) 1, (short) 1, 1, 1, 1, s, s, n, n, n, n,
				n, s, s, s, s, n, s, one, one, n, n, one, s, one, s, s, one, s, s, n, s, s, s, n, s, s));
	}

	@Test
	public void listener4AnswersSelections() throws Exception {
		// The V4 signature adds a long array among its sequences.
		com.talriro.server.space.listener4.functions l = com.talriro.server.space.listener4.functionsHelper.narrow(ref("SpaceListener4"));
		String[] s = {"a"};
		int[] n = {1};
		short[] one = {1};
		answersAndGivesFeedback(() -> l.w_ca_selected4(1, "user", 0, (short) 1, (short) 1, (short) 1, (short) 1, 1, 1, 1, 1, 1, s, s,
				new long[] {1}, n, n, n, n, s, s, s, s, n, s, one, one, n, n, one, n, n, s, one, s, s, one, s, s, n, s, s, s, n, s,
				s, n, n));
	}
}
