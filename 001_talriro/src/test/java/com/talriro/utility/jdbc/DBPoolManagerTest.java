/*
 * Tests a connection pool against in-memory H2 databases. In the first test, a user's connection
 * is closed and the next user gets the same database session; cancelling one user's connection
 * then forces a new session. In the second, a pool is registered by name and then requested by
 * that name, while an unknown name must fail. Equal H2 session ids mean the same physical
 * connection was reused.
 */
package com.talriro.utility.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.log4j.Logger;
import org.junit.Test;

/**
 * The pool opens connections through DriverManager with the URL of the logical connection,
 * reuses them after close() and frees them on cancelAndCloseAll.
 */
public class DBPoolManagerTest
{
	private static LogicalConnectionDesc desc(String name)
	{
		// Each pool name gets its own in-memory database, so POOL1 and POOL2 never share data;
		// DB_CLOSE_DELAY=-1 keeps that database alive while no connection is open, so reopening
		// through the pool finds it again.
		return new LogicalConnectionDesc(name, "sa", "", "oracle.jdbc.driver.OracleDriver",
			"jdbc:h2:mem:" + name + ";MODE=Oracle;DB_CLOSE_DELAY=-1", (short) 1, (short) -1, (short) 5, 300, -1, true,
			true, false, 0, "select * from dual");
	}

	private static int session(Connection c) throws Exception
	{
		Statement st = c.createStatement();
		// H2's session_id() differs per physical connection, which makes it the test's way to tell
		// a reused connection from a new one.
		ResultSet rs = st.executeQuery("select session_id() from dual");
		rs.next();
		int id = rs.getInt(1);
		// Closing the statement also closes its result set under JDBC, so nothing stays open on
		// the pooled connection.
		st.close();
		return id;
	}

	@Test
	public void poolReusesAndCancels() throws Exception
	{
		DBPoolManager pm = new DBPoolManager(Logger.getLogger(DBPoolManagerTest.class));
		LogicalConnectionDesc lc = desc("POOL1");
		Connection c1 = pm.getConnection(lc, "u1");
		int s1 = session(c1);
		// The logical connection reports closed, yet the next request for u2 gets the same
		// session: close hands the physical connection back to the pool instead of ending it.
		c1.close();
		assertTrue(c1.isClosed());
		Connection c2 = pm.getConnection(lc, "u2");
		assertEquals(s1, session(c2));

		// Runs a bound query through the pooled connection: 41 + 1 must come back as 42.
		PreparedStatementSupport ps = new PreparedStatementSupport("select ? + 1 from dual", c2,
			Logger.getLogger(DBPoolManagerTest.class), true);
		ps.setInt(1, 41);
		ResultSet rs = ps.executeQuery();
		rs.next();
		assertEquals(42, rs.getInt(1));
		ps.close();

		// the pool holds one connection: u2's is closed by cancelAndCloseAll, so u3 gets a new one
		pm.cancelAndCloseAll("POOL1", "u2");
		// Cancelling by pool name and user closes the connection u2 still holds.
		assertTrue(c2.isClosed());
		Connection c3 = pm.getConnection(lc, "u3");
		assertFalse(c3.isClosed());
		// A different session id shows that u3 got a freshly opened physical connection, not u2's
		// cancelled one.
		assertTrue(s1 != session(c3));
		c3.close();
	}

	@Test
	public void namedPool() throws Exception
	{
		// The pool is built without a logger here, so it must get along with null.
		DBPoolManager pm = new DBPoolManager(null);
		pm.addPool(desc("POOL2"));
		Connection c = pm.getConnection("POOL2");
		assertTrue(session(c) > 0);
		c.close();
		try
		{
			// An unregistered pool name must throw SQLException; the AssertionError below is not
			// an SQLException, so it escapes the catch and fails the test if no exception came.
			pm.getConnection("NONE");
			throw new AssertionError("pool NONE");
		}
		catch (java.sql.SQLException expected)
		{
		}
	}
}
