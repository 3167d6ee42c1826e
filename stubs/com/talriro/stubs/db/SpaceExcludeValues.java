/*
 * Part of the stand-in for the Oracle database of the suite (see SpaceDbDriver): the database
 * package space_exclude_values that the input API library's chart lookups
 * (com.talriro.space.inputapi.Utility) call, as Java procedures of H2 in the schema
 * SPACE_EXCLUDE_VALUES (db/space.sql).
 */
package com.talriro.stubs.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The key values a channel excludes (T_CH_EXCL_KEYVAL: a channel takes no sample whose value of
 * the key is one of them), checked for the key values of the samples a lookup holds in the work
 * table T_EXKEYS. The channel the session checks is kept in the session, as the package's
 * variables are in Oracle.
 */
public final class SpaceExcludeValues
{
	private SpaceExcludeValues()
	{
	}

	/**
	 * set_ch_data: the channel whose exclude values the session checks from now on (-1: every
	 * channel), and the exclude prefix of the client's settings (SPACE_CHANNEL_EXCLUDE_PREFIX).
	 */
	public static void setChData(Connection session, int chId, String prefix) throws SQLException
	{
		try (PreparedStatement st = session.prepareStatement("SET @SPACE_EXCLUDE_CH_ID = ?"))
		{
			st.setInt(1, chId);
			st.execute();
		}
		try (PreparedStatement st = session.prepareStatement("SET @SPACE_EXCLUDE_PREFIX = ?"))
		{
			st.setString(1, prefix);
			st.execute();
		}
	}

	/**
	 * check_excludes_online: the first key value of the row of T_EXKEYS with the parameter index
	 * that the channel excludes, or NULL if it excludes none of them (or the session checks
	 * another channel). The values of T_EXKEYS stand in the order of the keys of the channel's
	 * LDS.
	 */
	public static String checkExcludesOnline(Connection session, int chId, int paramIdx) throws SQLException
	{
		int checked;
		try (ResultSet rs = session.createStatement().executeQuery("SELECT @SPACE_EXCLUDE_CH_ID"))
		{
			rs.next();
			checked = rs.getObject(1) == null ? -1 : rs.getInt(1);
		}
		if (checked != -1 && checked != chId)
		{
			return null;
		}
		String sql = "SELECT E.EXCLUDE_VALUE, (SELECT COUNT(*) FROM T_LDS_EX_KEYS K WHERE K.LDS_ID = C.LDS_ID AND K.EXKEY_ID < E.EXKEY_ID) "
				+ "FROM T_CH_EXCL_KEYVAL E JOIN T_CHANNEL_DEF C ON C.CH_ID = E.CH_ID WHERE E.CH_ID = ?";
		try (PreparedStatement excludes = session.prepareStatement(sql);
				PreparedStatement keys = session.prepareStatement("SELECT * FROM T_EXKEYS WHERE PARAM_IDX = ?"))
		{
			excludes.setInt(1, chId);
			keys.setInt(1, paramIdx);
			try (ResultSet values = excludes.executeQuery(); ResultSet row = keys.executeQuery())
			{
				if (!row.next())
				{
					return null;
				}
				while (values.next())
				{
					int index = values.getInt(2);
					if (index < 20 && values.getString(1) != null
							&& values.getString(1).equals(row.getString(String.format("EXVAL_%02d", index))))
					{
						return values.getString(1);
					}
				}
			}
		}
		return null;
	}
}
