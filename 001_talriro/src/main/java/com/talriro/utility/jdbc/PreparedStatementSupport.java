package com.talriro.utility.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * A PreparedStatement of a connection that writes its SQL with the parameters bound to it to
 * the logger before each execution, where debugging is on. Everything else is the statement of
 * the connection.
 */
public class PreparedStatementSupport implements PreparedStatement
{
	private final PreparedStatement stmt;
	private final String sql;
	private final Logger logger;
	private final boolean debug;
	private final TreeMap<Integer, Object> params = new TreeMap<Integer, Object>();

	/**
	 * @param sql the SQL, with ? for the parameters
	 * @param conn the connection it runs on
	 * @param logger the logger the SQL is written to
	 * @param debug true to write the SQL and its parameters before each execution
	 * @throws SQLException where the connection cannot prepare the SQL
	 */
	public PreparedStatementSupport(String sql, Connection conn, Logger logger, boolean debug) throws SQLException
	{
		this.sql = sql;
		this.stmt = conn.prepareStatement(sql);
		this.logger = logger != null ? logger : Logger.getLogger(PreparedStatementSupport.class);
		this.debug = debug;
	}

	private void param(int index, Object value)
	{
		params.put(Integer.valueOf(index), value);
	}

	private void log(String text)
	{
		if (debug)
			logger.debug(params.isEmpty() ? text : text + " " + params);
	}

	@Override
	public void addBatch() throws SQLException
	{
		stmt.addBatch();
	}

	@Override
	public void addBatch(String p0) throws SQLException
	{
		stmt.addBatch(p0);
	}

	@Override
	public void cancel() throws SQLException
	{
		stmt.cancel();
	}

	@Override
	public void clearBatch() throws SQLException
	{
		stmt.clearBatch();
	}

	@Override
	public void clearParameters() throws SQLException
	{
		params.clear();
		stmt.clearParameters();
	}

	@Override
	public void clearWarnings() throws SQLException
	{
		stmt.clearWarnings();
	}

	@Override
	public void closeOnCompletion() throws SQLException
	{
		stmt.closeOnCompletion();
	}

	@Override
	public void close() throws SQLException
	{
		stmt.close();
	}

	@Override
	public String enquoteIdentifier(String p0, boolean p1) throws SQLException
	{
		return stmt.enquoteIdentifier(p0, p1);
	}

	@Override
	public String enquoteLiteral(String p0) throws SQLException
	{
		return stmt.enquoteLiteral(p0);
	}

	@Override
	public String enquoteNCharLiteral(String p0) throws SQLException
	{
		return stmt.enquoteNCharLiteral(p0);
	}

	@Override
	public int[] executeBatch() throws SQLException
	{
		log(sql);
		return stmt.executeBatch();
	}

	@Override
	public long[] executeLargeBatch() throws SQLException
	{
		log(sql);
		return stmt.executeLargeBatch();
	}

	@Override
	public long executeLargeUpdate() throws SQLException
	{
		log(sql);
		return stmt.executeLargeUpdate();
	}

	@Override
	public long executeLargeUpdate(String p0, int[] p1) throws SQLException
	{
		log(p0);
		return stmt.executeLargeUpdate(p0, p1);
	}

	@Override
	public long executeLargeUpdate(String p0, String[] p1) throws SQLException
	{
		log(p0);
		return stmt.executeLargeUpdate(p0, p1);
	}

	@Override
	public long executeLargeUpdate(String p0, int p1) throws SQLException
	{
		log(p0);
		return stmt.executeLargeUpdate(p0, p1);
	}

	@Override
	public long executeLargeUpdate(String p0) throws SQLException
	{
		log(p0);
		return stmt.executeLargeUpdate(p0);
	}

	@Override
	public java.sql.ResultSet executeQuery() throws SQLException
	{
		log(sql);
		return stmt.executeQuery();
	}

	@Override
	public java.sql.ResultSet executeQuery(String p0) throws SQLException
	{
		log(p0);
		return stmt.executeQuery(p0);
	}

	@Override
	public int executeUpdate() throws SQLException
	{
		log(sql);
		return stmt.executeUpdate();
	}

	@Override
	public int executeUpdate(String p0, int[] p1) throws SQLException
	{
		log(p0);
		return stmt.executeUpdate(p0, p1);
	}

	@Override
	public int executeUpdate(String p0, String[] p1) throws SQLException
	{
		log(p0);
		return stmt.executeUpdate(p0, p1);
	}

	@Override
	public int executeUpdate(String p0, int p1) throws SQLException
	{
		log(p0);
		return stmt.executeUpdate(p0, p1);
	}

	@Override
	public int executeUpdate(String p0) throws SQLException
	{
		log(p0);
		return stmt.executeUpdate(p0);
	}

	@Override
	public boolean execute() throws SQLException
	{
		log(sql);
		return stmt.execute();
	}

	@Override
	public boolean execute(String p0, int[] p1) throws SQLException
	{
		log(p0);
		return stmt.execute(p0, p1);
	}

	@Override
	public boolean execute(String p0, String[] p1) throws SQLException
	{
		log(p0);
		return stmt.execute(p0, p1);
	}

	@Override
	public boolean execute(String p0, int p1) throws SQLException
	{
		log(p0);
		return stmt.execute(p0, p1);
	}

	@Override
	public boolean execute(String p0) throws SQLException
	{
		log(p0);
		return stmt.execute(p0);
	}

	@Override
	public java.sql.Connection getConnection() throws SQLException
	{
		return stmt.getConnection();
	}

	@Override
	public int getFetchDirection() throws SQLException
	{
		return stmt.getFetchDirection();
	}

	@Override
	public int getFetchSize() throws SQLException
	{
		return stmt.getFetchSize();
	}

	@Override
	public java.sql.ResultSet getGeneratedKeys() throws SQLException
	{
		return stmt.getGeneratedKeys();
	}

	@Override
	public long getLargeMaxRows() throws SQLException
	{
		return stmt.getLargeMaxRows();
	}

	@Override
	public long getLargeUpdateCount() throws SQLException
	{
		return stmt.getLargeUpdateCount();
	}

	@Override
	public int getMaxFieldSize() throws SQLException
	{
		return stmt.getMaxFieldSize();
	}

	@Override
	public int getMaxRows() throws SQLException
	{
		return stmt.getMaxRows();
	}

	@Override
	public java.sql.ResultSetMetaData getMetaData() throws SQLException
	{
		return stmt.getMetaData();
	}

	@Override
	public boolean getMoreResults() throws SQLException
	{
		return stmt.getMoreResults();
	}

	@Override
	public boolean getMoreResults(int p0) throws SQLException
	{
		return stmt.getMoreResults(p0);
	}

	@Override
	public java.sql.ParameterMetaData getParameterMetaData() throws SQLException
	{
		return stmt.getParameterMetaData();
	}

	@Override
	public int getQueryTimeout() throws SQLException
	{
		return stmt.getQueryTimeout();
	}

	@Override
	public int getResultSetConcurrency() throws SQLException
	{
		return stmt.getResultSetConcurrency();
	}

	@Override
	public int getResultSetHoldability() throws SQLException
	{
		return stmt.getResultSetHoldability();
	}

	@Override
	public int getResultSetType() throws SQLException
	{
		return stmt.getResultSetType();
	}

	@Override
	public java.sql.ResultSet getResultSet() throws SQLException
	{
		return stmt.getResultSet();
	}

	@Override
	public int getUpdateCount() throws SQLException
	{
		return stmt.getUpdateCount();
	}

	@Override
	public java.sql.SQLWarning getWarnings() throws SQLException
	{
		return stmt.getWarnings();
	}

	@Override
	public boolean isCloseOnCompletion() throws SQLException
	{
		return stmt.isCloseOnCompletion();
	}

	@Override
	public boolean isClosed() throws SQLException
	{
		return stmt.isClosed();
	}

	@Override
	public boolean isPoolable() throws SQLException
	{
		return stmt.isPoolable();
	}

	@Override
	public boolean isSimpleIdentifier(String p0) throws SQLException
	{
		return stmt.isSimpleIdentifier(p0);
	}

	@Override
	public boolean isWrapperFor(Class<?> p0) throws SQLException
	{
		return stmt.isWrapperFor(p0);
	}

	@Override
	public void setArray(int p0, java.sql.Array p1) throws SQLException
	{
		param(p0, p1);
		stmt.setArray(p0, p1);
	}

	@Override
	public void setAsciiStream(int p0, java.io.InputStream p1, int p2) throws SQLException
	{
		param(p0, p1);
		stmt.setAsciiStream(p0, p1, p2);
	}

	@Override
	public void setAsciiStream(int p0, java.io.InputStream p1, long p2) throws SQLException
	{
		param(p0, p1);
		stmt.setAsciiStream(p0, p1, p2);
	}

	@Override
	public void setAsciiStream(int p0, java.io.InputStream p1) throws SQLException
	{
		param(p0, p1);
		stmt.setAsciiStream(p0, p1);
	}

	@Override
	public void setBigDecimal(int p0, java.math.BigDecimal p1) throws SQLException
	{
		param(p0, p1);
		stmt.setBigDecimal(p0, p1);
	}

	@Override
	public void setBinaryStream(int p0, java.io.InputStream p1, int p2) throws SQLException
	{
		param(p0, p1);
		stmt.setBinaryStream(p0, p1, p2);
	}

	@Override
	public void setBinaryStream(int p0, java.io.InputStream p1, long p2) throws SQLException
	{
		param(p0, p1);
		stmt.setBinaryStream(p0, p1, p2);
	}

	@Override
	public void setBinaryStream(int p0, java.io.InputStream p1) throws SQLException
	{
		param(p0, p1);
		stmt.setBinaryStream(p0, p1);
	}

	@Override
	public void setBlob(int p0, java.io.InputStream p1, long p2) throws SQLException
	{
		param(p0, p1);
		stmt.setBlob(p0, p1, p2);
	}

	@Override
	public void setBlob(int p0, java.io.InputStream p1) throws SQLException
	{
		param(p0, p1);
		stmt.setBlob(p0, p1);
	}

	@Override
	public void setBlob(int p0, java.sql.Blob p1) throws SQLException
	{
		param(p0, p1);
		stmt.setBlob(p0, p1);
	}

	@Override
	public void setBoolean(int p0, boolean p1) throws SQLException
	{
		param(p0, p1);
		stmt.setBoolean(p0, p1);
	}

	@Override
	public void setByte(int p0, byte p1) throws SQLException
	{
		param(p0, p1);
		stmt.setByte(p0, p1);
	}

	@Override
	public void setBytes(int p0, byte[] p1) throws SQLException
	{
		param(p0, p1);
		stmt.setBytes(p0, p1);
	}

	@Override
	public void setCharacterStream(int p0, java.io.Reader p1, int p2) throws SQLException
	{
		param(p0, p1);
		stmt.setCharacterStream(p0, p1, p2);
	}

	@Override
	public void setCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException
	{
		param(p0, p1);
		stmt.setCharacterStream(p0, p1, p2);
	}

	@Override
	public void setCharacterStream(int p0, java.io.Reader p1) throws SQLException
	{
		param(p0, p1);
		stmt.setCharacterStream(p0, p1);
	}

	@Override
	public void setClob(int p0, java.io.Reader p1, long p2) throws SQLException
	{
		param(p0, p1);
		stmt.setClob(p0, p1, p2);
	}

	@Override
	public void setClob(int p0, java.io.Reader p1) throws SQLException
	{
		param(p0, p1);
		stmt.setClob(p0, p1);
	}

	@Override
	public void setClob(int p0, java.sql.Clob p1) throws SQLException
	{
		param(p0, p1);
		stmt.setClob(p0, p1);
	}

	@Override
	public void setCursorName(String p0) throws SQLException
	{
		stmt.setCursorName(p0);
	}

	@Override
	public void setDate(int p0, java.sql.Date p1, java.util.Calendar p2) throws SQLException
	{
		param(p0, p1);
		stmt.setDate(p0, p1, p2);
	}

	@Override
	public void setDate(int p0, java.sql.Date p1) throws SQLException
	{
		param(p0, p1);
		stmt.setDate(p0, p1);
	}

	@Override
	public void setDouble(int p0, double p1) throws SQLException
	{
		param(p0, p1);
		stmt.setDouble(p0, p1);
	}

	@Override
	public void setEscapeProcessing(boolean p0) throws SQLException
	{
		stmt.setEscapeProcessing(p0);
	}

	@Override
	public void setFetchDirection(int p0) throws SQLException
	{
		stmt.setFetchDirection(p0);
	}

	@Override
	public void setFetchSize(int p0) throws SQLException
	{
		stmt.setFetchSize(p0);
	}

	@Override
	public void setFloat(int p0, float p1) throws SQLException
	{
		param(p0, p1);
		stmt.setFloat(p0, p1);
	}

	@Override
	public void setInt(int p0, int p1) throws SQLException
	{
		param(p0, p1);
		stmt.setInt(p0, p1);
	}

	@Override
	public void setLargeMaxRows(long p0) throws SQLException
	{
		stmt.setLargeMaxRows(p0);
	}

	@Override
	public void setLong(int p0, long p1) throws SQLException
	{
		param(p0, p1);
		stmt.setLong(p0, p1);
	}

	@Override
	public void setMaxFieldSize(int p0) throws SQLException
	{
		stmt.setMaxFieldSize(p0);
	}

	@Override
	public void setMaxRows(int p0) throws SQLException
	{
		stmt.setMaxRows(p0);
	}

	@Override
	public void setNCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException
	{
		param(p0, p1);
		stmt.setNCharacterStream(p0, p1, p2);
	}

	@Override
	public void setNCharacterStream(int p0, java.io.Reader p1) throws SQLException
	{
		param(p0, p1);
		stmt.setNCharacterStream(p0, p1);
	}

	@Override
	public void setNClob(int p0, java.io.Reader p1, long p2) throws SQLException
	{
		param(p0, p1);
		stmt.setNClob(p0, p1, p2);
	}

	@Override
	public void setNClob(int p0, java.io.Reader p1) throws SQLException
	{
		param(p0, p1);
		stmt.setNClob(p0, p1);
	}

	@Override
	public void setNClob(int p0, java.sql.NClob p1) throws SQLException
	{
		param(p0, p1);
		stmt.setNClob(p0, p1);
	}

	@Override
	public void setNString(int p0, String p1) throws SQLException
	{
		param(p0, p1);
		stmt.setNString(p0, p1);
	}

	@Override
	public void setNull(int p0, int p1, String p2) throws SQLException
	{
		param(p0, null);
		stmt.setNull(p0, p1, p2);
	}

	@Override
	public void setNull(int p0, int p1) throws SQLException
	{
		param(p0, null);
		stmt.setNull(p0, p1);
	}

	@Override
	public void setObject(int p0, Object p1, int p2, int p3) throws SQLException
	{
		param(p0, p1);
		stmt.setObject(p0, p1, p2, p3);
	}

	@Override
	public void setObject(int p0, Object p1, int p2) throws SQLException
	{
		param(p0, p1);
		stmt.setObject(p0, p1, p2);
	}

	@Override
	public void setObject(int p0, Object p1, java.sql.SQLType p2, int p3) throws SQLException
	{
		param(p0, p1);
		stmt.setObject(p0, p1, p2, p3);
	}

	@Override
	public void setObject(int p0, Object p1, java.sql.SQLType p2) throws SQLException
	{
		param(p0, p1);
		stmt.setObject(p0, p1, p2);
	}

	@Override
	public void setObject(int p0, Object p1) throws SQLException
	{
		param(p0, p1);
		stmt.setObject(p0, p1);
	}

	@Override
	public void setPoolable(boolean p0) throws SQLException
	{
		stmt.setPoolable(p0);
	}

	@Override
	public void setQueryTimeout(int p0) throws SQLException
	{
		stmt.setQueryTimeout(p0);
	}

	@Override
	public void setRef(int p0, java.sql.Ref p1) throws SQLException
	{
		param(p0, p1);
		stmt.setRef(p0, p1);
	}

	@Override
	public void setRowId(int p0, java.sql.RowId p1) throws SQLException
	{
		param(p0, p1);
		stmt.setRowId(p0, p1);
	}

	@Override
	public void setSQLXML(int p0, java.sql.SQLXML p1) throws SQLException
	{
		param(p0, p1);
		stmt.setSQLXML(p0, p1);
	}

	@Override
	public void setShort(int p0, short p1) throws SQLException
	{
		param(p0, p1);
		stmt.setShort(p0, p1);
	}

	@Override
	public void setString(int p0, String p1) throws SQLException
	{
		param(p0, p1);
		stmt.setString(p0, p1);
	}

	@Override
	public void setTime(int p0, java.sql.Time p1, java.util.Calendar p2) throws SQLException
	{
		param(p0, p1);
		stmt.setTime(p0, p1, p2);
	}

	@Override
	public void setTime(int p0, java.sql.Time p1) throws SQLException
	{
		param(p0, p1);
		stmt.setTime(p0, p1);
	}

	@Override
	public void setTimestamp(int p0, java.sql.Timestamp p1, java.util.Calendar p2) throws SQLException
	{
		param(p0, p1);
		stmt.setTimestamp(p0, p1, p2);
	}

	@Override
	public void setTimestamp(int p0, java.sql.Timestamp p1) throws SQLException
	{
		param(p0, p1);
		stmt.setTimestamp(p0, p1);
	}

	@Override
	public void setURL(int p0, java.net.URL p1) throws SQLException
	{
		param(p0, p1);
		stmt.setURL(p0, p1);
	}

	@Override
	public void setUnicodeStream(int p0, java.io.InputStream p1, int p2) throws SQLException
	{
		param(p0, p1);
		stmt.setUnicodeStream(p0, p1, p2);
	}

	@Override
	public <T> T unwrap(Class<T> p0) throws SQLException
	{
		return stmt.unwrap(p0);
	}

}
