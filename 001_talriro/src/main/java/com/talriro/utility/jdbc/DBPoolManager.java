/*
 * Keeps a map from pool name to Pool, guarded by the manager's lock, which is held only for map
 * access. Each Pool holds its idle raw connections and the Pooled handles now handed out, both
 * guarded by the Pool's own monitor. checkOut reuses or opens a raw connection and returns a
 * Connection proxy whose close calls checkIn, which rolls back open work, moves the connection to
 * idle and wakes waiting callers. cancelAndClose takes handed-out connections away from their
 * holders.
 */
package com.talriro.utility.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Hands out JDBC connections from one pool per logical connection, opened through
 * java.sql.DriverManager with the URL of the logical connection (so the URL alone chooses the
 * database, e.g. jdbc:h2:... for H2). A connection handed out goes back to its pool on close();
 * cancelAndCloseAll cancels the statements running on the connections a user holds and closes
 * them.
 */
public class DBPoolManager
{
	/** seconds a caller waits for a free connection of a full pool */
	private static final long WAIT_SECONDS = 60;

	private final Logger logger;
	/**
	 * Keyed by LogicalConnection.getName(); every access holds this manager's lock.
	 */
	private final Map<String, Pool> pools = new HashMap<String, Pool>();

	/**
	 * @param logger the logger of the pools
	 */
	public DBPoolManager(Logger logger)
	{
		this.logger = logger != null ? logger : Logger.getLogger(DBPoolManager.class);
	}

	/**
	 * @param lc the description of the pool; replaces a pool of the same name that has none in use
	 */
	public synchronized void addPool(LogicalConnection lc)
	{
		// Only the first LogicalConnection added under a name makes a pool; a later one with the
		// same name changes nothing, even with other settings.
		if (!pools.containsKey(lc.getName()))
			pools.put(lc.getName(), new Pool(lc));
	}

	/**
	 * @param poolName the name of a pool added before
	 * @return a connection of the pool
	 * @throws SQLException where the pool does not exist or no connection can be opened
	 */
	public Connection getConnection(String poolName) throws SQLException
	{
		Pool p;
		synchronized (this)
		{
			p = pools.get(poolName);
		}
		if (p == null)
			throw new SQLException("no pool " + poolName);
		// Connections taken this way have a null user, so they are matched only by
		// cancelAndCloseAll without a user.
		return p.checkOut(null);
	}

	/**
	 * @param lc the logical connection; its pool is made on first use
	 * @param userId the user the connection is held for
	 * @return a connection of the pool
	 * @throws SQLException where no connection can be opened
	 */
	public Connection getConnection(LogicalConnection lc, String userId) throws SQLException
	{
		addPool(lc);
		Pool p;
		synchronized (this)
		{
			p = pools.get(lc.getName());
		}
		// checkOut runs outside the manager's lock, so waiting on a full pool does not block other
		// pools.
		return p.checkOut(userId);
	}

	/**
	 * Cancels the statements running on all connections of the pool and closes them.
	 * @param poolName the name of the pool
	 */
	public void cancelAndCloseAll(String poolName)
	{
		cancelAndCloseAll(poolName, null);
	}

	/**
	 * Cancels the statements running on the connections of the pool that the user holds and
	 * closes those connections.
	 * @param poolName the name of the pool
	 * @param userId the user, or null for all connections of the pool
	 */
	public void cancelAndCloseAll(String poolName, String userId)
	{
		Pool p;
		synchronized (this)
		{
			p = pools.get(poolName);
		}
		if (p == null)
		{
			logger.debug("cancelAndCloseAll: no pool " + poolName);
			return;
		}
		p.cancelAndClose(userId);
	}

	/** The connections of one logical connection. */
	private final class Pool
	{
		private final LogicalConnection lc;
		/**
		 * Free raw connections: checkIn appends at the end and checkOut takes from the front, so
		 * the longest-idle connection is reused first.
		 */
		private final LinkedList<Connection> idle = new LinkedList<Connection>();
		/**
		 * Handles handed out, including placeholders whose raw is still null while connecting;
		 * their count is what getMaxConnections limits.
		 */
		private final List<Pooled> inUse = new ArrayList<Pooled>();

		Pool(LogicalConnection lc)
		{
			this.lc = lc;
			if (lc.getDriver() != null)
			{
				try
				{
					// Loading the class lets a driver register itself with DriverManager; when the
					// class is missing, DriverManager may still find a driver registered for the
					// URL.
					Class.forName(lc.getDriver());
				}
				catch (ClassNotFoundException e)
				{
					logger.info("driver " + lc.getDriver() + " not found; DriverManager chooses by URL");
				}
			}
		}

		Connection checkOut(String userId) throws SQLException
		{
			Connection raw = null;
			synchronized (this)
			{
				// The deadline is fixed once, so wakeups that find the pool still full do not
				// extend the 60 seconds.
				long end = System.currentTimeMillis() + WAIT_SECONDS * 1000;
				// Waits only while nothing is idle and the limit is reached; with a limit of 2 and
				// two handles out, a third caller waits until checkIn, cancelAndClose or a failed
				// connect calls notifyAll.
				while (idle.isEmpty() && lc.getMaxConnections() > 0 && inUse.size() >= lc.getMaxConnections())
				{
					long left = end - System.currentTimeMillis();
					if (left <= 0)
						throw new SQLException("pool " + lc.getName() + " has no free connection");
					try
					{
						wait(left);
					}
					catch (InterruptedException e)
					{
						// The interrupt flag is set again so the caller can still see it.
						Thread.currentThread().interrupt();
						throw new SQLException("interrupted while waiting for pool " + lc.getName());
					}
				}
				if (!idle.isEmpty())
					raw = idle.removeFirst();
				// reserve the place before the (slow) connect
				Pooled placeholder = new Pooled(null, userId);
				// The placeholder counts against the limit at once; cancelAndClose skips it while
				// raw is null.
				inUse.add(placeholder);
				try
				{
					raw = usable(raw);
				}
				catch (SQLException e)
				{
					// A failed connect gives the place back and wakes waiters, so the failure does
					// not shrink the pool.
					inUse.remove(placeholder);
					notifyAll();
					throw e;
				}
				placeholder.raw = raw;
				logger.debug("connection of " + lc.getName() + " handed to " + userId);
				// The caller gets the proxy, never raw, so its close returns the connection to the
				// pool instead of closing it.
				return placeholder.proxy();
			}
		}

		/** @return raw where it is still usable, else a newly opened connection */
		private Connection usable(Connection raw) throws SQLException
		{
			if (raw != null)
			{
				// An idle connection is reused when it is still open and passes validation where
				// check-out validation is on; otherwise it is closed and a new one is opened.
				if (!raw.isClosed() && (!lc.isValidateOnCheckOut() || validate(raw)))
					return raw;
				closeQuietly(raw);
			}
			logger.debug("opening connection " + lc);
			return DriverManager.getConnection(lc.getUrl(), lc.getUser(), lc.getPassword());
		}

		private boolean validate(Connection c)
		{
			if (lc.getValidationQuery() == null)
				return true;
			try
			{
				Statement st = c.createStatement();
				try
				{
					// Result set and statement are closed at once; only whether the query runs
					// matters.
					st.executeQuery(lc.getValidationQuery()).close();
				}
				finally
				{
					st.close();
				}
				return true;
			}
			catch (SQLException e)
			{
				logger.info("connection of " + lc.getName() + " failed validation", e);
				return false;
			}
		}

		synchronized void checkIn(Pooled p)
		{
			// A handle that cancelAndClose already removed is ignored, so its connection is not
			// put back into idle.
			if (inUse.remove(p))
			{
				try
				{
					if (!p.raw.isClosed())
					{
						// Uncommitted work is rolled back so the next holder does not inherit it.
						if (!p.raw.getAutoCommit())
							p.raw.rollback();
						idle.addLast(p.raw);
					}
				}
				catch (SQLException e)
				{
					// A connection whose state cannot be read or rolled back is closed and dropped
					// instead of reused.
					closeQuietly(p.raw);
				}
				// Waiters are woken whether or not the connection went back to idle, since a place
				// was freed either way.
				notifyAll();
			}
		}

		void cancelAndClose(String userId)
		{
			List<Pooled> victims = new ArrayList<Pooled>();
			synchronized (this)
			{
				for (Iterator<Pooled> it = inUse.iterator(); it.hasNext();)
				{
					Pooled p = it.next();
					// A null holder is matched only when userId is null too.
					if (p.raw != null && (userId == null || userId.equals(p.userId)))
					{
						victims.add(p);
						it.remove();
					}
				}
				// Idle connections belong to no user, so they are closed only when the whole pool
				// is cancelled.
				if (userId == null)
				{
					for (Connection c : idle)
						closeQuietly(c);
					idle.clear();
				}
				notifyAll();
			}
			// Cancelling and closing run after the lock is released, so a slow cancel does not
			// hold up checkOut or checkIn.
			for (Pooled p : victims)
			{
				p.cancelStatements();
				// raw is closed directly; cancelStatements has already marked the handle closed,
				// so a later close on the proxy does not call checkIn.
				closeQuietly(p.raw);
			}
			logger.debug("cancelled and closed " + victims.size() + " connections of " + lc.getName());
		}

		/** A connection handed out, with the statements made on it. */
		private final class Pooled implements InvocationHandler
		{
			Connection raw;
			final String userId;
			/**
			 * Every Statement the holder created through the proxy, kept so cancelStatements can
			 * reach running ones.
			 */
			final List<Statement> statements = new ArrayList<Statement>();
			boolean closed;

			Pooled(Connection raw, String userId)
			{
				this.raw = raw;
				this.userId = userId;
			}

			Connection proxy()
			{
				// The proxy implements only Connection, so casts to a driver's own connection
				// class fail on it.
				return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
					new Class<?>[] { Connection.class }, this);
			}

			public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
			{
				String name = m.getName();
				// A second close does nothing, so the connection is checked in only once.
				if (name.equals("close"))
				{
					if (!closed)
					{
						closed = true;
						checkIn(this);
					}
					return null;
				}
				if (name.equals("isClosed"))
					return Boolean.valueOf(closed || raw.isClosed());
				if (closed)
					throw new SQLException("connection is closed");
				try
				{
					// Every other call goes to raw unchanged.
					Object res = m.invoke(raw, args);
					// createStatement, prepareStatement and prepareCall all return Statement
					// subtypes, so each is recorded.
					if (res instanceof Statement)
					{
						synchronized (statements)
						{
							statements.add((Statement) res);
						}
					}
					return res;
				}
				catch (InvocationTargetException e)
				{
					// The driver's own exception is thrown instead of the reflection wrapper, so
					// callers catch SQLException as usual.
					throw e.getCause();
				}
			}

			void cancelStatements()
			{
				synchronized (statements)
				{
					for (Statement st : statements)
					{
						try
						{
							// Closed statements are skipped; cancel stops a statement still
							// running on another thread.
							if (!st.isClosed())
								st.cancel();
						}
						catch (SQLException e)
						{
							logger.debug("cannot cancel statement", e);
						}
					}
					statements.clear();
				}
				// Marked closed so later calls on the proxy fail and its close does not check the
				// handle back in.
				closed = true;
			}
		}
	}

	private void closeQuietly(Connection c)
	{
		try
		{
			c.close();
		}
		catch (SQLException e)
		{
			logger.debug("cannot close connection", e);
		}
	}
}
