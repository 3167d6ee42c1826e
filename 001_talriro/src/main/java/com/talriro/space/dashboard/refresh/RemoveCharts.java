/*
 * Prunes dashboard chart data in a fixed order of SQL steps. execute first collects (CH_ID,
 * CKC_ID) pairs into the T_ID_TMP2 work table, then deletes the matching T_DB_METRICS rows, and
 * finally deletes violations that no remaining metrics row still covers. The four SQL strings are
 * built once in the static block and shared by all instances, while each statement is prepared and
 * closed inside its own step.
 */
package com.talriro.space.dashboard.refresh;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.omg.CORBA.UserException;

public class RemoveCharts extends DashboardStaticResultSet {
	
    private PreparedStatement insertIdsSt;
    private static final String sqlInsertIds;
    
    private PreparedStatement insertDeletedCh;
    private static final String sqlInsertDeletedCh;

    private PreparedStatement deleteMetricsSt;
    private static final String sqlDeleteMetrics;
    
    private PreparedStatement deleteViolsSt;
    private static final String sqlDeleteViols;
    
    static {
    	// Selects a pair when its newest data is older than DB_T_AGE hours (divided by 24 to get
    	// days) while sampling is off or still recent, or when the dashboard is disabled, either
    	// state has disabled action 4, or either row is flagged deleted.
    	StringBuffer insertScript = new StringBuffer();
		insertScript.append("INSERT INTO T_ID_TMP2 " +
							"  SELECT T.CH_ID, T.CKC_ID " +
							"       FROM T_DB_METRICS T, V_CHANNEL_INH V, T_CKC_RUNTIME R, V_CKC_INH VC " +
							"       WHERE T.CH_ID = V.CH_ID AND V.CKC_ID = 0 AND " +
							"             R.CH_ID = T.CH_ID AND R.CKC_ID = T.CKC_ID AND " +
							"             T.CH_ID = VC.CH_ID AND T.CKC_ID = VC.CKC_ID AND " +
							"              ( " +
							"              (T.NEWEST_DATE + V.DB_T_AGE/24 <  ? AND " +
							"                (T.COLLECT_INTERVAL <= 0 OR R.LAST_SAMPLE_DATE + V.COLLECT_INTERVAL/24 > ?) " +
							"               ) OR " +
							"               ( V.DB_ENABLE = 'N') OR " +
							"               ( V.CH_STATE IN (SELECT DISTINCT CH_STATE from T_CH_STATE_EFFECT WHERE CH_DISABLED_ACTION = 4)) OR " +
							"               ( V.DELETED ='Y') OR " +
							"                (VC.CH_STATE IN (SELECT DISTINCT CH_STATE from T_CH_STATE_EFFECT WHERE CH_DISABLED_ACTION = 4)) OR " +
							"                (VC.DELETED = 'Y') " +
							"            )             ");
        sqlInsertIds = insertScript.toString();
		
		// Also queues metrics pairs that have no T_CKC_RUNTIME row at all.
		insertScript = new StringBuffer();
		insertScript.append("INSERT INTO T_ID_TMP2 " +
							"  SELECT CH_ID, CKC_ID " +
							"   FROM T_DB_METRICS M " +
							"     WHERE NOT EXISTS " +
							"     (SELECT 'X' FROM T_CKC_RUNTIME R " +
							"         WHERE R.CH_ID = M.CH_ID AND R.CKC_ID = M.CKC_ID)");
		sqlInsertDeletedCh = insertScript.toString();

        StringBuffer deleteMetricsScript = new StringBuffer();
        // The row-value IN matches ID1 and ID2 against CH_ID and CKC_ID together, so a channel is
        // removed only for the listed checker.
        deleteMetricsScript.append("DELETE FROM T_DB_METRICS WHERE (CH_ID, CKC_ID) IN (SELECT ID1, ID2 FROM T_ID_TMP2)");
        sqlDeleteMetrics = deleteMetricsScript.toString();

        StringBuffer deleteViolsScript = new StringBuffer();
        // Keeps a violation only if a metrics row for its channel, with checker 0 or its own
        // checker, starts before it (a date tie is broken by OLDEST_ID <= SAMPLE_ID).
        deleteViolsScript.append("DELETE FROM T_DB_VIOLATIONS TV WHERE NOT EXISTS (SELECT 'X' FROM T_DB_METRICS TM WHERE ( TM.CH_ID = TV.CH_ID AND (TM.CKC_ID = 0 OR TM.CKC_ID = TV.CKC_ID) AND ( TM.OLDEST_DATE < TV.SAMPLE_DATE OR ( TM.OLDEST_DATE = TV.SAMPLE_DATE AND TM.OLDEST_ID <= TV.SAMPLE_ID) )))");
        sqlDeleteViols = deleteViolsScript.toString();
    }

    @Override
	public void execute(String user, long time) throws UserException, SQLException {
    	insertIdsSt = getPreparedStatement(user, sqlInsertIds);
		try { 
			// Both placeholders take the same instant: the age cut-off and the recent-sample test.
			insertIdsSt.setTimestamp(1, new Timestamp(time));
			insertIdsSt.setTimestamp(2, new Timestamp(time));
			insertIdsSt.execute();		
		}
		finally { 
			insertIdsSt.close(); 
		}

		insertDeletedCh = getPreparedStatement(user, sqlInsertDeletedCh);
		try { insertDeletedCh.execute(); }
		finally { insertDeletedCh.close(); }
		
		this.logger.debug("Charts selected to be removed");
		// This query runs only at debug level, so it costs nothing otherwise; it logs channel ids
		// only.
		if(this.logger.isDebugEnabled()) {
			PreparedStatement select = getPreparedStatement(user, "select id1 from t_id_tmp2");
			try {
				ResultSet result = select.executeQuery();
				while(result.next()) 
					this.logger.debug("CH_ID = " + result.getInt("ID1"));
				result.close();
			}
			finally { select.close(); }
		}

		
    	// This step must come after both inserts, because it deletes whatever pairs T_ID_TMP2
    	// holds.
    	deleteMetricsSt = getPreparedStatement(user, sqlDeleteMetrics);
		try { 
		deleteMetricsSt.execute();

			}
		finally { 
			deleteMetricsSt.close(); 
		}
    	
    	// This step runs after the metrics delete, so violations of charts that were just removed
    	// are no longer covered and are dropped.
    	deleteViolsSt = getPreparedStatement(user, sqlDeleteViols);
		try { 
		
        deleteViolsSt.execute();
       
		}
		finally { 
			deleteViolsSt.close(); 
		}
	}
}
