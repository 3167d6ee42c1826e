/*
 * Part of the stand-ins for the servers of the suite that are not in this project (SPACE admin,
 * QR admin): writes what the clients write to a stand-in into the tables of the suite's database
 * (db/space.sql), where the search server, the dashboard refresh, the statcalc server and the
 * SPCTR listener read it, as the real servers keep their objects there.
 */
package com.talriro.stubs.db;

import java.lang.reflect.Array;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * The rows of a stand-in's records. A record is written into a table column by column: each
 * column takes the record's value of the same name (in any case); a column the record has no
 * value for keeps its value (in a new row: NULL). A number written into a DATE column is seconds
 * since 1970, as the servers' interfaces give times. Without the setting {@code space_db} (the
 * database URL, with {@code space_db_user} and {@code space_db_pwd}, default sa and no password)
 * nothing is written and the stand-in keeps its records in memory only. A failed write is logged
 * and the stand-in answers the client all the same. A stand-in reads the rows that another one
 * wrote with {@link #first}, as the servers share their database.
 */
public final class Rows
{
	private static Logger log4j = Logger.getLogger(Rows.class);

	private final Connection connection;
	private final Map<String, Map<String, Integer>> columns = new TreeMap<String, Map<String, Integer>>();

	private Rows(Connection connection)
	{
		this.connection = connection;
	}

	/**
	 * @param settings the settings of a stand-in
	 * @return the rows of the database the settings name, or rows that are written nowhere
	 */
	public static Rows of(Properties settings)
	{
		String url = settings.getProperty("space_db");
		if (url == null || url.trim().isEmpty())
		{
			return new Rows(null);
		}
		try
		{
			Class.forName(SpaceDbDriver.class.getName());
			return new Rows(DriverManager.getConnection(url.trim(), settings.getProperty("space_db_user", "sa"),
					settings.getProperty("space_db_pwd", "")));
		}
		catch (SQLException | ClassNotFoundException e)
		{
			throw new IllegalStateException("database " + url + " not reached", e);
		}
	}

	/**
	 * A copy of the values with more values, e.g. a value under the name of a column that the
	 * record keeps under another name.
	 * 
	 * @param values the values
	 * @param more names and values, one after the other
	 * @return the values with the others
	 */
	public static Map<String, Object> with(Map<String, ?> values, Object... more)
	{
		Map<String, Object> result = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
		result.putAll(values);
		for (int i = 0; i < more.length; i += 2)
		{
			result.put((String) more[i], more[i + 1]);
		}
		return result;
	}

	/**
	 * Spreads the elements of an array over the columns PREFIX00, PREFIX01, ... (e.g. the key
	 * values of a sample over EXVAL_00 to EXVAL_19).
	 * 
	 * @param values the values, which take the elements
	 * @param prefix the start of the column names
	 * @param array the array, or null for none
	 * @return the values
	 */
	public static Map<String, Object> spread(Map<String, Object> values, String prefix, Object array)
	{
		for (int i = 0; array != null && i < Array.getLength(array); i++)
		{
			values.put(String.format("%s%02d", prefix, i), Array.get(array, i));
		}
		return values;
	}

	/**
	 * Puts key values under the columns of their keys: the value of the extractor key N under
	 * EXVAL_(N-1), that of the data key -N under DAVAL_(N-1) (e.g. the trigger keys of a
	 * calculated parameter).
	 * 
	 * @param values the values, which take the key values
	 * @param ids the key ids, or null for none
	 * @param keyValues the key values, one for each id
	 * @return the values
	 */
	public static Map<String, Object> keyed(Map<String, Object> values, Object ids, Object keyValues)
	{
		for (int i = 0; ids != null && i < Array.getLength(ids); i++)
		{
			int id = ((Number) Array.get(ids, i)).intValue();
			values.put(String.format(id > 0 ? "exval_%02d" : "daval_%02d", Math.abs(id) - 1), Array.get(keyValues, i));
		}
		return values;
	}

	/**
	 * Inserts or updates the row of the table that holds the values of the key columns.
	 * 
	 * @param table the table
	 * @param values the values of the row by column name
	 * @param keys the key columns
	 */
	public synchronized void save(String table, Map<String, ?> values, String... keys)
	{
		if (connection == null)
		{
			return;
		}
		try
		{
			Map<String, Object> row = row(table, with(values));
			StringBuilder sql = new StringBuilder("MERGE INTO ").append(table).append(" (").append(String.join(", ", row.keySet()))
					.append(") KEY (").append(String.join(", ", keys)).append(") VALUES (");
			for (int i = 0; i < row.size(); i++)
			{
				sql.append(i == 0 ? "?" : ", ?");
			}
			execute(sql.append(")").toString(), new ArrayList<Object>(row.values()));
		}
		catch (SQLException e)
		{
			log4j.error("not written to " + table + ": " + values, e);
		}
	}

	/**
	 * Replaces the rows of the table that hold the values of the key columns by one row for each
	 * element of an array of the values: a column takes the element of an array value of its
	 * name and a value that is no array itself.
	 * 
	 * @param table the table
	 * @param values the values of the rows by column name, and the values of the key columns
	 * @param count the name of the array that gives the number of rows
	 * @param keys the key columns, which the rows share
	 */
	public synchronized void saveRows(String table, Map<String, ?> values, String count, String... keys)
	{
		if (connection == null)
		{
			return;
		}
		values = with(values);
		delete(table, values, keys);
		Object array = values.get(count);
		for (int i = 0; array != null && i < Array.getLength(array); i++)
		{
			Map<String, Object> row = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
			for (Map.Entry<String, ?> value : values.entrySet())
			{
				Object v = value.getValue();
				boolean isArray = v != null && v.getClass().isArray() && !(v instanceof byte[]);
				if (!isArray || Array.getLength(v) == Array.getLength(array))
				{
					row.put(value.getKey(), isArray ? Array.get(v, i) : v);
				}
			}
			try
			{
				Map<String, Object> columns = row(table, row);
				StringBuilder sql = new StringBuilder("INSERT INTO ").append(table).append(" (").append(String.join(", ", columns.keySet()))
						.append(") VALUES (");
				for (int c = 0; c < columns.size(); c++)
				{
					sql.append(c == 0 ? "?" : ", ?");
				}
				execute(sql.append(")").toString(), new ArrayList<Object>(columns.values()));
			}
			catch (SQLException e)
			{
				log4j.error("not written to " + table + ": " + row, e);
			}
		}
	}

	/**
	 * Deletes the rows of the table that hold the values of the columns.
	 * 
	 * @param table the table
	 * @param values the values by column name
	 * @param keys the columns to compare
	 */
	public synchronized void delete(String table, Map<String, ?> values, String... keys)
	{
		if (connection == null)
		{
			return;
		}
		try
		{
			Map<String, Object> all = with(values);
			Map<String, Object> key = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
			for (String name : keys)
			{
				key.put(name, all.get(name));
			}
			Map<String, Object> row = row(table, key);
			StringBuilder sql = new StringBuilder("DELETE FROM ").append(table).append(" WHERE 1 = 1");
			for (String name : row.keySet())
			{
				sql.append(" AND ").append(name).append(" = ?");
			}
			execute(sql.toString(), new ArrayList<Object>(row.values()));
		}
		catch (SQLException e)
		{
			log4j.error("not deleted from " + table + ": " + values, e);
		}
	}

	/**
	 * Reads the first row that a query answers, as another stand-in wrote it.
	 * 
	 * @param sql the query, its values as parameters (?)
	 * @param parameters the values
	 * @return the values of the row by column label in lower case (NULL columns left out), or null
	 *         for no row, a failed read or without a database
	 */
	public synchronized Map<String, Object> first(String sql, Object... parameters)
	{
		if (connection == null)
		{
			return null;
		}
		try (PreparedStatement st = connection.prepareStatement(sql))
		{
			for (int i = 0; i < parameters.length; i++)
			{
				st.setObject(i + 1, parameters[i]);
			}
			try (ResultSet rs = st.executeQuery())
			{
				if (!rs.next())
				{
					return null;
				}
				Map<String, Object> row = new TreeMap<String, Object>();
				for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++)
				{
					if (rs.getObject(c) != null)
					{
						row.put(rs.getMetaData().getColumnLabel(c).toLowerCase(), rs.getObject(c));
					}
				}
				return row;
			}
		}
		catch (SQLException e)
		{
			log4j.error("not read: " + sql, e);
			return null;
		}
	}

	private void execute(String sql, List<Object> parameters) throws SQLException
	{
		try (PreparedStatement st = connection.prepareStatement(sql))
		{
			for (int i = 0; i < parameters.size(); i++)
			{
				st.setObject(i + 1, parameters.get(i));
			}
			st.executeUpdate();
		}
	}

	/** The values of the table's columns, in the column types. */
	private Map<String, Object> row(String table, Map<String, ?> values) throws SQLException
	{
		Map<String, Integer> types = columns(table);
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, ?> value : values.entrySet())
		{
			Integer type = types.get(value.getKey().toUpperCase());
			Object v = value.getValue();
			if (type != null && !(v != null && v.getClass().isArray() && !(v instanceof byte[])))
			{
				row.put(value.getKey().toUpperCase(), convert(type, v));
			}
		}
		return row;
	}

	private static Object convert(int type, Object value)
	{
		if (value instanceof Number && (type == Types.DATE || type == Types.TIMESTAMP))
		{
			return new Timestamp(((Number) value).longValue() * 1000);
		}
		if (value instanceof String && (type == Types.NUMERIC || type == Types.DECIMAL || type == Types.INTEGER || type == Types.BIGINT))
		{
			String text = ((String) value).trim();
			return text.isEmpty() ? null : new java.math.BigDecimal(text);
		}
		if (value != null && !(value instanceof String) && type == Types.VARCHAR)
		{
			return value.toString();
		}
		return value;
	}

	private Map<String, Integer> columns(String table) throws SQLException
	{
		Map<String, Integer> result = columns.get(table.toUpperCase());
		if (result == null)
		{
			result = new TreeMap<String, Integer>();
			try (ResultSet rs = connection.getMetaData().getColumns(null, null, table.toUpperCase(), null))
			{
				while (rs.next())
				{
					result.put(rs.getString("COLUMN_NAME"), rs.getInt("DATA_TYPE"));
				}
			}
			if (result.isEmpty())
			{
				throw new SQLException("no table " + table);
			}
			columns.put(table.toUpperCase(), result);
		}
		return result;
	}
}
