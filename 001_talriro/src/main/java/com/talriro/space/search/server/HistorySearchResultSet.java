/*
 * Runs a history search for one lds id in two database passes. execute first fills the scratch
 * table t_id_search with the ids of matching samples, newest first and optionally capped by rank.
 * When the chart-auth environment flag is set, it also fills t_id_tmp5 with the reader's division
 * ids and uses them as a permission filter. setCols then joins the full sample, calc and violation
 * rows to those ids and leaves the combined list in finalRecords. Both passes share the Statement
 * in st, and each SQL string is built alongside a bind list whose order must match its
 * placeholders.
 */
package com.talriro.space.search.server;

import com.talriro.server.space.search.HistorySearchResultSetOperations;
import com.talriro.server.space.search.SearchException;
import com.talriro.space.search.HistorySearch;
import com.talriro.space.search.conditions.AgeCondition;
import com.talriro.space.search.conditions.ChannelSampleDateCondition;
import com.talriro.space.search.conditions.KeysCondition;
import com.talriro.space.search.conditions.SampleDateCondition;
import com.talriro.space.search.conditions.SampleKeysCondition;
import com.talriro.utility.jdbc.PreparedStatementSupport;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class HistorySearchResultSet extends SearchResultSet 
   implements HistorySearchResultSetOperations {

   /**
    * Opened by execute and reused by setCols for the violation query, so setCols only works while
    * execute holds it open.
    */
   private Statement st;

   private static final String NOT_FLAGGED = "N";
   private static final String ACCEPTED = "Y";  
   private String loginName;
   /**
    * Division ids the user may read for channels; written to t_id_tmp5 with id2 = 1.
    */
   private int[] readDivisionsCH;
   /**
    * Division ids the user may read for ckc rows; written to t_id_tmp5 with id2 = 2.
    */
   private int[] readDivisionsCKC;

   	HistorySearchResultSet(HistorySearch theSearchSet) {
		// save the search set
		buildCondHashtable(theSearchSet);
      loginName = theSearchSet.getLoginName();
		readDivisionsCH = theSearchSet.getReadDivisionsCH();
		readDivisionsCKC = theSearchSet.getReadDivisionsCKC();	
	}
	
	@Override
	public void execute(String userId) throws SearchException {
		
      super.execute(userId);
		
		HistorySearch search = (HistorySearch)searchSet;
	   SampleDateCondition sampleDateCond = 
         (SampleDateCondition)searchConditions
            .get(SampleDateCondition.class.getName());
      SampleKeysCondition keysCond = 
         (SampleKeysCondition)searchConditions
            .get(SampleKeysCondition.class.getName());
      
		try {
			st = getStatement(userId);
         
	      // Clears ids left from any earlier search, because the INSERT below appends and setCols
	      // reads every id in the table.
	      String script = "DELETE FROM t_id_search";
	      logger.debug(script);
	      st.executeUpdate(script);
         
         StringBuffer sql = new StringBuffer();
         Vector<Object> binds = new Vector<Object>();
         
		   sql.append("INSERT INTO t_id_search\n")
            .append(" (SELECT sample_id FROM\n")
            .append(" (SELECT sample_id, RANK() OVER ")
            .append("(ORDER BY sample_date DESC, sample_id DESC) s_rank\n")
            .append("  FROM t_ext_samples\n")
            .append("  WHERE lds_id = ?\n")
            .append("  AND ilds_id >= ?\n");
         binds.add(search.getLdsId());
         // Binds the lower bound 0 for ilds_id >= ?.
         binds.add(0);
         if (sampleDateCond != null) {
            appendDateCondSQLScript(binds, sql, sampleDateCond, "SAMPLE_DATE");
         }
         if (keysCond != null) {
            sql.append(" ");
            appendSampleKeysCondSQLScript(binds, sql, keysCond);
         }
			 appendFlagsSQLScript(binds, sql);
          
          String extraWhere = "";
          if (SpaceSearchServer.getEnv().isChartAuthExist()) {

              // Emptied before refilling so that only this user's divisions take part in the
              // permission subquery.
              script = "delete t_id_tmp5";
              logger.debug(script);
              st.executeUpdate(script);

              if ((readDivisionsCH != null) && (readDivisionsCH.length > 0)) {
                  String tmpSqlCh = "INSERT INTO t_id_tmp5 (id, id1, id2, id3, id4) VALUES (";
                  for (int i = 0; i < readDivisionsCH.length; i++) {
                      // A failed insert is logged and ends that loop, so the remaining divisions
                      // are not written, but the search still goes on with those already inserted.
                      try {
                          st.executeUpdate(tmpSqlCh + "0, " + readDivisionsCH[i] + ", 1, 0, 0 )");

                      } catch (SQLException e) {
                          logger.debug("Cannot write into t_id_tmp5!");
                          break;
                      }
                      logger.debug(tmpSqlCh + "0, " + readDivisionsCH[i] + ", 1, 0, 0 )");
                  }
              }

              if ((readDivisionsCKC != null) && (readDivisionsCKC.length > 0)) {
                  String tmpSqlCkc = "INSERT INTO t_id_tmp5 (id, id1, id2, id3, id4) VALUES (";
                  for (int i = 0; i < readDivisionsCKC.length; i++) {
                      try {
                          st.executeUpdate(tmpSqlCkc + "0, " + readDivisionsCKC[i] + ", 2, 0, 0 )");

                      } catch (SQLException e) {
                          logger.debug("Cannot write into t_id_tmp5!");
                          break;
                      }
                      logger.debug(tmpSqlCkc + "0, " + readDivisionsCKC[i] + ", 2, 0, 0 )");
                  }
              }


              // A sample passes if a calc row's channel is in a permitted division or owned by the
              // login, or if t_chart_auth grants the login that channel and ckc. DECODE maps
              // ckc_id 0 to the channel rows (id2 = 1) and any other ckc_id to the ckc rows (id2 =
              // 2).
              extraWhere = " AND " + "(EXISTS (" +
                      "SELECT 'X' FROM t_ext_samples_calc tsc,t_channel_def tcd " +
                      "\tWHERE " + "tsc.sample_id = t_ext_samples.sample_id AND " +
                      "tcd.ch_id = tsc.ch_id AND " + "\t(tcd.perm_domain_id IN (" +
                      "SELECT id1 FROM t_id_tmp5 WHERE id2 = DECODE(tsc.ckc_id, 0, 1, 2)" + ")  " + "OR tcd.owner= ?)" + ")\n" +

                      " OR " + "EXISTS (" + "SELECT 'X' FROM t_ext_samples_calc tsc, t_chart_auth tca " + " WHERE " + "tsc.sample_id = t_ext_samples.sample_id AND " + "tca.ch_qu_id = tsc.ch_id AND " + "tca.ckc_id = tsc.ckc_id AND " + "login_name =  ?" + ")" + ")\n";

              sql.append(extraWhere);
              logger.debug(extraWhere);
              // Two binds, one for the owner placeholder and one for the login_name placeholder,
              // in the order they appear in extraWhere.
              binds.add(searchSet.getLoginName());
              binds.add(searchSet.getLoginName());
          }
          // Closes the inner ranked SELECT, so the s_rank filter below applies to its output.
          sql.append(')');

         // For example, a maximum of 50 keeps ranks 1 to 50; zero or a negative value keeps every
         // match.
         if (search.getMaxSampleCount() > 0) {
             sql.append(" WHERE s_rank <= ?");
             binds.add(search.getMaxSampleCount());
         }
        
			sql.append(')');
			/****** first section done. If no rows will be found, do not execute any other queries ***** */
			script = sql.toString();
         PreparedStatementSupport pstmt = getPreparedStatementSupport(userId, script);
			if (logger.isDebugEnabled()) {
				logger.debug(script);
			}
         setBinds(pstmt, binds);
			int noRecords = pstmt.executeUpdate();

			// No ids were inserted, so the column queries are skipped; the finally block still
			// closes the connection.
			if (noRecords == 0) {
				return;
			}

			if (noRecords != 0) {
				retrieveAllColumns(userId);
		    
		      // delete old records from result table
		      script = "delete T_ID_SEARCH";
		      logger.debug(script);
		      st.executeUpdate(script);
			}
			st.close();
			pstmt.close();
			st = null;
		} catch (SQLException e) {
			// Any failure leaves an empty result rather than a partial one before the error is
			// passed on.
			finalRecords = new Object[0][0];
         logger.error( e, e );
		   throw new SearchException(e.getErrorCode(), e.getLocalizedMessage());
		} catch (SearchException e) {
			finalRecords = new Object[0][0];
			throw e;
		} finally {
	      closeConnection(userId);
      }
	}
	
   /**
    * A positive key id n names the exval column at index n - 1 and a negative id -n the daval
    * column at index n - 1. For example, 3 gives getExvalColName(2) and -2 gives
    * getDavalColName(1). An id of 0 adds no condition. ops and values are read at the same index
    * as ids.
    */
   private static void appendSampleKeysCondSQLScript(List<Object> binds, 
      StringBuffer script, SampleKeysCondition cond) {
      int[] ids = cond.getKeyIds();
      KeysCondition.Op[] ops = cond.getOperators();
      String[] values = cond.getValues();
      for (int i = 0; i < ids.length; i++) {
         String key;
         if (ids[i] > 0) {
            key = HistorySearch.getExvalColName( ids[i]-1 );
         } else if (ids[i] < 0) {
            key = HistorySearch.getDavalColName( -ids[i]-1 );
         } else {
            continue;
         }
         
         // EQUAL gives "=", and every other operator gives "!=".
         if (ops[i].equals(KeysCondition.Op.EQUAL)) {
            script.append(" AND ").append(key).append(" = ?");
         } else {
            script.append(" AND ").append(key).append(" != ?");
         }
         binds.add(values[i]);
      }
      script.append("\n");
   } 

   /**
    * Restricts to samples with both SPC flags at "N" and the accept flag at "Y".
    */
   private static void appendFlagsSQLScript(List<Object> binds, StringBuffer script) {
      script.append("  AND spc_flag_extern = ?");
      binds.add(NOT_FLAGGED);
      script.append(" AND spc_flag_intern = ?");
      binds.add(NOT_FLAGGED);
      script.append(" AND accept_flag = ? \n");
      binds.add(ACCEPTED);
   }
   
   /**
    * An OutOfMemoryError while loading or paging is handed to outOfMemory and not rethrown, so
    * execute continues and clears t_id_search.
    */
   private void retrieveAllColumns(String userId) throws SQLException, SearchException {
      logger.debug("begin");
      
      try {
         setCols(userId);
         preparePages();
         
      } catch (java.lang.OutOfMemoryError oome) {
         outOfMemory();
         return;
         
      } finally {
         logger.debug("end");
      }
   }
   
   /**
    * Loads the rows for the ids in t_id_search, then attaches their violations, and stores the
    * list as the single cell of finalRecords.
    */
   private void setCols(String userId) throws SQLException, SearchException {
      int noRecords = 0;
      
      SampleDateCondition sampleDateCond = 
         (SampleDateCondition)searchConditions
            .get(SampleDateCondition.class.getName());
      ResultSet rs1 = null;
      Vector<Object> binds = new Vector<Object>();
        
		StringBuffer script = new StringBuffer("SELECT ");
		script.append("s.parameter_name, s.sample_id, c.sample_date, s.sample_date smp_date,\n ")
			.append("c.ch_id, c.ckc_id, normalize_type, c2.limit_enable, c2.ext_mv_ucl, c2.ext_mv_center, c2.ext_mv_lcl,\n ")
			.append("ext_mv, ext_sigma, ext_min, ext_max, ext_median, ext_sample_size,\n ")
			.append("spec_upper, spec_target, spec_lower, spec_limit_enable,\n ")
			.append("spec_target_origin, rv_store_flag,\n ")
			.append("spc_com_intern, spc_com_extern, s.created, s.updated, s.updated_by,\n ")
			.append("exval_00, exval_01, exval_02, exval_03, exval_04,\n ")
			.append("exval_05, exval_06, exval_07, exval_08, exval_09,\n ")
			.append("exval_10, exval_11, exval_12, exval_13, exval_14,\n ")
			.append("exval_15, exval_16, exval_17, exval_18, exval_19,\n ")
			.append("daval_00, daval_01, daval_02, daval_03, daval_04,\n ")
			.append("daval_05, daval_06, daval_07, daval_08, daval_09,\n ")
			.append("daval_10, daval_11, daval_12, daval_13, daval_14,\n ")
			.append("daval_15, daval_16, daval_17, daval_18, daval_19\n")
			.append("FROM t_ext_samples s, t_ext_samples_calc c, t_ext_samples_calc2 c2, t_ckc_spc_data d")
             .append( SpaceSearchServer.getEnv().isChartAuthExist() ? ", t_channel_def tcd \n" : "" )
			.append(" WHERE s.sample_id = c.sample_id AND c.calc2_id = c2.calc2_id AND s.lds_id = ?\n")
			.append("AND c.ch_id = d.ch_id AND c.ckc_id = d.ckc_id AND d.deleted = 'N'" + ( SpaceSearchServer.getEnv().isChartAuthExist() ? " AND c.ch_id = tcd.ch_id" : "" ) + "\n") 
			.append(" AND s.sample_id IN (SELECT id FROM t_id_search)\n");
		binds.add(searchSet.getLdsId());
        // Repeats execute's permission rule at the row level, because a sample admitted through
        // one permitted channel can also carry calc rows for channels the user may not read.
        if( SpaceSearchServer.getEnv().isChartAuthExist() ) {
            script.append(" and (");
            script.append(" tcd.perm_domain_id IN (SELECT id1 FROM t_id_tmp5 WHERE id2 = DECODE(c.ckc_id, 0, 1, 2))");
            script.append(" OR  ");
            script.append(" tcd.owner = ?\n");
            script.append(" OR");
            script.append(" (C.CH_ID, C.CKC_ID) in (select distinct ch_qu_id, ckc_id from T_CHART_AUTH where login_name = ?)\n");
            script.append(" )  ");

            binds.add( searchSet.getLoginName() );
            binds.add( searchSet.getLoginName() );
        }

		if (sampleDateCond != null) {
			// The age window is applied to both the calc date and the sample date, so a row is
			// kept only when both dates fall inside it.
			appendDateCondSQLScript(binds, script, sampleDateCond, "c.sample_date");
			appendDateCondSQLScript(binds, script, sampleDateCond, "s.sample_date");
		}
		script.append("ORDER BY sample_date DESC, sample_id DESC, ch_id, ckc_id");
      PreparedStatementSupport pstmt = getPreparedStatementSupport(userId, script.toString());
         
      if (logger.isDebugEnabled()) {
			logger.debug(script);
		}
      setBinds(pstmt, binds);
		 rs1 = pstmt.executeQuery();
		 List<?> sampleData = HistorySearch.readSampleData(rs1);
      
       rs1.close();
       rs1 = null;

		 noRecords = sampleData.size();
		logger.debug("result noRecords=" + noRecords);
		
		// No readable rows remain after the row-level filters, so finalRecords is set to an empty
		// array.
		if (noRecords == 0) {
			finalRecords = new Object[0][0];
			return;
		}
		
		StringBuffer scriptViol = new StringBuffer();
		scriptViol.append("SELECT sample_id, ch_id, ckc_id, val_type_id, viol_comment,")
             .append("\n viol_comment_flag, viol_comment_date, ca_id_selected")
             .append("\nFROM t_ext_samples_viol")
             .append("\nWHERE sample_id IN (SELECT id FROM t_id_search)")
             .append("\nORDER BY sample_id, ch_id, ckc_id, prio_violation DESC");

		if (logger.isDebugEnabled()) {
			logger.debug(scriptViol);
		}
		
      rs1 = st.executeQuery(scriptViol.toString());
      HistorySearch.readViolData(rs1, sampleData);
      rs1.close();
	
		logger.debug("finished getting columns for SAMPLE_MODE_DISPLAY");
		// 1. for display
		finalRecords = new Object[1][1];
		finalRecords[0][0] = sampleData;
      
      pstmt.close();
   }
   
   /**
    * Turns an age of {days, hours, minutes} into milliseconds before the current time. For
    * example, {1, 2, 30} gives ((1*24 + 2)*60 + 30)*60*1000 = 95,400,000 ms, about 26.5 hours
    * back. currentDate is read once, so both bounds are measured from the same instant.
    */
   private static void appendDateCondSQLScript(List<Object> binds, 
      StringBuffer script, AgeCondition cond, String field) {
      Date currentDate = new Date();
      if (cond.isNewerThan()) {
         short[] age = cond.getNewerAge();
         // The long literals make the whole product long arithmetic, so large day counts cannot
         // overflow int.
         long newerThan = ((age[0]*24L + age[1])*60L + age[2])*60L*1000L;
         Date from = new Date(currentDate.getTime() - newerThan);
         binds.add(from);
         // "Newer than" keeps rows at or after now minus the age.
         script.append(" AND ").append(field).append(" >= ?");
      }

       if (cond.isOlderThan()) {
           // this older-than type of a channel condition adds no upper date bound
           if (cond instanceof ChannelSampleDateCondition && ((ChannelSampleDateCondition) cond).getOlderThanType() == ChannelSampleDateCondition.OLDER_THAN_COLL_INTERVAL) {
               // Returns before any upper bound is added, so only the lower bound, if set,
               // applies.
               return;
           }
           short[] age = cond.getOlderAge();
           long olderThan = ((age[0] * 24L + age[1]) * 60L + age[2]) * 60L * 1000L;
           Date to = new Date(currentDate.getTime() - olderThan);
           binds.add(to);
           // "Older than" keeps rows at or before now minus the age.
           script.append(" AND ").append(field).append(" <= ?");
       }
      script.append("\n");
   }

    /**
     * Binds values in list order to JDBC parameters numbered from 1. Dates are sent as Timestamps;
     * Integer, Long, Double and Short use their matching setters. Other Number types are left
     * unset. Null, or any other type, raises SearchException with code -1.
     */
    private static void setBinds(PreparedStatement pstmt, List<Object> bindValues)
            throws SQLException, SearchException {
        int i = 0;
        Object bind = null;
        Number n = null;
        for (i = 1; i <= bindValues.size(); i++) {
            bind = bindValues.get(i - 1);
            if (bind instanceof Date) {
                pstmt.setTimestamp(i, new Timestamp(((Date) bind).getTime()));
            } else if (bind instanceof Timestamp) {
                pstmt.setTimestamp(i, (Timestamp) bind);
            } else if (bind instanceof String) {
                pstmt.setString(i, (String) bind);
            } else if (bind instanceof Number) {
                n = (Number) bind;
                if (bind instanceof Integer) {
                    pstmt.setInt(i, n.intValue());
                } else if (bind instanceof Long) {
                    pstmt.setLong(i, n.longValue());
                } else if (bind instanceof Double) {
                    pstmt.setDouble(i, n.doubleValue());
                } else if (bind instanceof Short) {
                    pstmt.setShort(i, n.shortValue());
                }

            } else {
                throw new SearchException(-1, "internal error");
            }
        }
    }

   public String getLoginName() {
       return loginName;
   }

}
