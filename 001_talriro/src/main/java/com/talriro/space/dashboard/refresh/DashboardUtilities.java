package com.talriro.space.dashboard.refresh;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Date;

public class DashboardUtilities {
	
	/**
	 * These counts give the numbered column suffixes 00 up to count-1. For example, 20 gives
	 * exval_00..exval_19, matching the fields exval00..exval19 in DbCKCData.
	 */
	static final int NUM_EXKEYS = 20;
	static final int NUM_DAKEYS = 20;
	/**
	 * Ten folder name columns match getFolderName00..getFolderName09 in DbChannelData.
	 */
	static final int NUM_FOLDER_NAME = 10;
	
	/**
	 * method called from preparedstatement to set double value or null
	 * 
	 * @param pstmt
	 * @param bindIdx
	 * @param d
	 * @throws SQLException
	 */
	static void setBindDouble(PreparedStatement pstmt, final int bindIdx, Double d) throws SQLException
	{		
		if ( d != null )
			pstmt.setDouble(bindIdx, d.doubleValue() );
		else
			pstmt.setNull(bindIdx, java.sql.Types.DOUBLE);						
	}
	
	/**
	 * method called from preparedstatement to set short value or null
	 * 
	 * @param pstmt
	 * @param bindIdx
	 * @param s
	 * @throws SQLException
	 */
	static void setBindShort(PreparedStatement pstmt, final int bindIdx, Short s) throws SQLException
	{		
		if ( s != null )
			pstmt.setShort(bindIdx, s.shortValue() );
		else
			pstmt.setNull(bindIdx, java.sql.Types.SMALLINT);						
	}	
	
	/**
	 * method called from preparedstatement to set integer value or null
	 * 
	 * @param pstmt
	 * @param bindIdx
	 * @param i
	 * @throws SQLException
	 */
	static void setBindInt(PreparedStatement pstmt, final int bindIdx, Integer i) throws SQLException
	{		
		if ( i != null )
			pstmt.setInt(bindIdx, i.intValue() );
		else
			pstmt.setNull(bindIdx, java.sql.Types.INTEGER);						
	}
	
	/**
	 * method called from preparedstatement to set long value or null
	 * 
	 * @param pstmt
	 * @param bindIdx
	 * @param l
	 * @throws SQLException
	 */
	static void setBindLong(PreparedStatement pstmt, final int bindIdx, Long l) throws SQLException
	{		
		if ( l != null )
			pstmt.setLong(bindIdx, l.longValue() );
		else
			pstmt.setNull(bindIdx, java.sql.Types.INTEGER);						
	}	
	
	/**
	 * method called from preparedstatement to set Date as Timestamp value or null
	 * 
	 * @param pstmt
	 * @param bindIdx
	 * @param d
	 * @throws SQLException
	 */
	static void setBindTimestamp(PreparedStatement pstmt, final int bindIdx, Date d) throws SQLException
	{		
		if ( d != null )
			pstmt.setTimestamp(bindIdx, new Timestamp(d.getTime() ) );
		else
			pstmt.setNull(bindIdx, java.sql.Types.TIMESTAMP);						
	}
	
	/**
	 * method called from preparedstatement to set String value or null
	 * 
	 * @param pstmt
	 * @param bindIdx
	 * @param s
	 * @throws SQLException
	 */
	static void setBindString(PreparedStatement pstmt, final int bindIdx, String s) throws SQLException
	{		
		if ( s != null )
			pstmt.setString(bindIdx, s );
		else
			pstmt.setNull(bindIdx, java.sql.Types.VARCHAR);						
	}
			
	/**
	 * Pads to two digits so column suffixes sort and match, e.g. 7 -> "07" and 42 -> "42".
	 * Anything outside 0..99 throws, which also caps every column list at 100 entries.
	 */
	static String formatIntWith2Digits(int i) {
		
		String valNum;
		if ( i < 0 || i > 99 )
			throw new IllegalArgumentException("value must be in range 0..99");
		
		if ( i > 9 )
			valNum = Integer.toString(i);
		else
			valNum = "0" + Integer.toString(i);
		
		return valNum;
	}	
	
	static String generateCfColList( String format ) {

		// Fifty cf columns match the 50-slot cfValues array in DbChannelData.
		return generateColumnList(format, "cf_value_", 0 , 50);
	}
	
	static String generateExvalColList( String format ) {
		return generateColumnList(format, "exval_", 0 , NUM_EXKEYS);
	}
	
	static String generateDavalColList( String format ) {
		return generateColumnList(format, "daval_", 0 , NUM_DAKEYS);
	}
	
	static String generateFolderNameColList( String format ) {
		return generateColumnList(format, "folder_name_", 0, NUM_FOLDER_NAME);
	}
	
	/**
	 * @param format
	 * @param colBase - base of the column names, e.g. "cf_value_"
	 */
	private static String generateColumnList( String format, String colBase,
			final int from, final int num ) {

		// Each column name replaces {0} in the MessageFormat pattern, and the results are joined
		// with no separator, so the pattern must carry its own. For example, ", {0}" with "exval_"
		// gives ", exval_00, exval_01, ..., exval_19". num is an exclusive upper index, not a
		// count from from. Single quotes in the pattern are MessageFormat quoting.
		final StringBuilder sb = new StringBuilder();
		
		String cfStr=null;
		for ( int i=from; i < num; i++ ) {
			cfStr=colBase + formatIntWith2Digits( i );
			sb.append(MessageFormat.format(format, cfStr));
		}
		
		return sb.toString();
	}
}
