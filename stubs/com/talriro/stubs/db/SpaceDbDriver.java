/*
 * Stand-in for the Oracle database of the suite, which is not part of this project: a JDBC driver
 * for the URLs "jdbc:spacedb:PATH[;H2 SETTING=VALUE...]" that the programs' settings name. It opens
 * the H2 database of the path in Oracle mode, creates the schema of db/space.sql once, whichever
 * program comes first, and the session's work tables on each connection, and turns the
 * Oracle-only forms of the statements it is handed into H2's (OracleSql).
 */
package com.talriro.stubs.db;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * The driver of "jdbc:spacedb:" URLs. The rest of the URL is that of an H2 database
 * ("./space_db", "mem:test", ...) with optional H2 settings; MODE=Oracle is always set, and a file
 * database is shared by the processes that open it (AUTO_SERVER=TRUE). A connection to a file is
 * opened while it holds a lock on the file PATH.init.lock, so programs started together open the
 * database one after the other; the first connection of a process runs the schema script
 * db/space.sql (its statements all create only what does not exist yet) under that lock; the
 * script's LOCAL TEMPORARY tables are created for each connection, as
 * Oracle's temporary tables hold the rows of one session.
 */
public class SpaceDbDriver implements Driver
{
	private static Logger log4j = Logger.getLogger(SpaceDbDriver.class);

	/** the start of the URLs this driver takes */
	public static final String PREFIX = "jdbc:spacedb:";
	private static final String SCRIPT = "db/space.sql";

	/** the databases whose schema this process has created or checked */
	private static final Set<String> READY = new HashSet<String>();
	private static List<String> schema;
	private static List<String> sessionTables;

	static
	{
		try
		{
			DriverManager.registerDriver(new SpaceDbDriver());
		}
		catch (SQLException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public boolean acceptsURL(String url)
	{
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException
	{
		if (!acceptsURL(url))
		{
			return null;
		}
		String rest = url.substring(PREFIX.length());
		String path = rest.split(";")[0];
		boolean file = !path.startsWith("mem:") && !path.startsWith("tcp:") && !path.startsWith("ssl:");
		// H2's Oracle mode accepts only part of Oracle's SQL, so a statement that neither it nor
		// OracleSql's rewriting covers fails here, where Oracle would run it.
		String h2 = "jdbc:h2:" + rest + ";MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH"
				+ (file && !rest.toUpperCase().contains("AUTO_SERVER") ? ";AUTO_SERVER=TRUE" : "");
		try
		{
			if (!file)
			{
				return open(h2, info, path, path);
			}
			// programs started together open the file one after the other: the first serves it
			String key = new File(path).getCanonicalPath();
			synchronized (SpaceDbDriver.class)
			{
				try (RandomAccessFile lockFile = new RandomAccessFile(key + ".init.lock", "rw");
						FileLock lock = lockFile.getChannel().lock())
				{
					return open(h2, info, path, key);
				}
			}
		}
		catch (IOException e)
		{
			throw new SQLException("schema of " + path + " not created", e);
		}
	}

	/** Opens the database, creates the schema once a process and database, then the work tables of the session. */
	private static synchronized Connection open(String h2, Properties info, String path, String key) throws SQLException, IOException
	{
		Connection raw = new org.h2.Driver().connect(h2, info);
		try
		{
			if (schema == null)
			{
				load();
			}
			if (!READY.contains(key))
			{
				run(raw, schema);
				READY.add(key);
				log4j.info("schema of " + path + " ready");
			}
			run(raw, sessionTables);
		}
		catch (SQLException | IOException e)
		{
			raw.close();
			throw e;
		}
		return (Connection) wrap(raw, null, Connection.class);
	}

	private static void run(Connection c, List<String> statements) throws SQLException
	{
		boolean autoCommit = c.getAutoCommit();
		c.setAutoCommit(true);
		try (Statement st = c.createStatement())
		{
			for (String sql : statements)
			{
				st.execute(sql);
			}
		}
		finally
		{
			c.setAutoCommit(autoCommit);
		}
	}

	/** Reads the schema script, split into its statements, the session's work tables apart. */
	private static void load() throws IOException
	{
		schema = new ArrayList<String>();
		sessionTables = new ArrayList<String>();
		InputStream in = SpaceDbDriver.class.getClassLoader().getResourceAsStream(SCRIPT);
		if (in == null)
		{
			throw new IOException(SCRIPT + " not found on the class path");
		}
		StringBuilder sql = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)))
		{
			for (String line = reader.readLine(); line != null; line = reader.readLine())
			{
				if (line.trim().startsWith("--") || line.trim().isEmpty())
				{
					continue;
				}
				sql.append(line).append('\n');
				if (line.trim().endsWith(";"))
				{
					String statement = sql.toString().trim();
					statement = statement.substring(0, statement.length() - 1);
					(statement.toUpperCase().startsWith("CREATE LOCAL TEMPORARY") ? sessionTables : schema).add(statement);
					sql.setLength(0);
				}
			}
		}
	}

	/**
	 * Wraps a connection or statement of H2 so that the SQL handed to it is turned into H2's
	 * first, and a statement answers the wrapped connection as its own.
	 */
	static Object wrap(Object target, Object connection, Class<?> type)
	{
		Object[] self = new Object[1];
		InvocationHandler handler = (proxy, method, args) -> {
			Object[] a = args;
			if (a != null && a.length > 0 && a[0] instanceof String && translates(method))
			{
				a = a.clone();
				a[0] = OracleSql.toH2((String) a[0], target instanceof Statement ? ((Statement) target).getConnection() : (Connection) target);
			}
			if (method.getName().equals("getConnection") && connection != null)
			{
				return connection;
			}
			try
			{
				Object result = method.invoke(target, a);
				if (result instanceof Statement && type == Connection.class)
				{
					Class<?> kind = result instanceof CallableStatement ? CallableStatement.class
							: result instanceof PreparedStatement ? PreparedStatement.class : Statement.class;
					return wrap(result, self[0], kind);
				}
				return result;
			}
			catch (InvocationTargetException e)
			{
				throw e.getCause();
			}
		};
		self[0] = Proxy.newProxyInstance(SpaceDbDriver.class.getClassLoader(), new Class<?>[] {type}, handler);
		return self[0];
	}

	private static boolean translates(Method method)
	{
		String name = method.getName();
		return name.startsWith("prepare") || name.startsWith("execute") || name.equals("addBatch") || name.equals("nativeSQL");
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
	{
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion()
	{
		// Always 1.0, whatever H2 release runs underneath, where Oracle's driver reports its own
		// version.
		return 1;
	}

	@Override
	public int getMinorVersion()
	{
		return 0;
	}

	@Override
	public boolean jdbcCompliant()
	{
		// Always false, unlike Oracle's driver, which reports itself JDBC compliant.
		return false;
	}

	@Override
	public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
