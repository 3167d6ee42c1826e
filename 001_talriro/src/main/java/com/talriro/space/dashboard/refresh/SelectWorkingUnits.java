/*
 * Selects the working units, meaning channel and combination key rows, that need a dashboard
 * refresh. Each row becomes a DbCKCData with a bare DbChannelData carrying only its channel id.
 * The three-argument execute binds one timestamp to all five query parameters and reads rows
 * ordered by channel and combination id. It stops after noCharts rows, but only at a channel
 * boundary. The two-argument execute from the base class does nothing here.
 */
package com.talriro.space.dashboard.refresh;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.omg.CORBA.UserException;

/**
 * This class is responsible for reading information about combination key - rows which are the working units
 * of the dashboard application, including their new collect interval category.
 * 
 * - it reads working units up to <b>noCharts</b> records, completing the rows of the last channel
 */
public class SelectWorkingUnits extends DashboardParalelResultSet {
	private static final String STAR = "*";
	
	private PreparedStatement selectChartsSt;
	
	private static final String sqlSelectCharts;

	private List<DbCKCData> selectedCharts;
	
	static {
		StringBuffer chartsScript = new StringBuffer();
        chartsScript.append("SELECT CH_ID, CKC_ID, DB_UPDATED, UPDATED, " + 
        		"EXVAL_00, EXVAL_01, EXVAL_02, EXVAL_03, EXVAL_04, EXVAL_05, EXVAL_06, EXVAL_07, " +
        		"EXVAL_08, EXVAL_09, EXVAL_10, EXVAL_11, EXVAL_12, EXVAL_13, EXVAL_14, EXVAL_15, " +
        		"EXVAL_16, EXVAL_17, EXVAL_18, EXVAL_19, COLLECT_INTERVAL, LAST_SAMPLE_DATE, DB_T_AGE, COLL_FREQ_CAT OLD_COLL_FREQ_CAT ");
        chartsScript.append(", NEW_COLL_FREQ_CAT ");
        chartsScript.append("FROM ");
        // COLLECT_INTERVAL is in hours, and /24 turns it into days for date arithmetic. The
        // category is null for a non-positive interval. It is 0 while the next expected sample
        // (last sample, or creation time if none, plus one interval) is not yet due, 1 within two
        // intervals, else 2. Example: interval 6, last sample 10:00, time 20:00; 16:00 has passed
        // and 22:00 has not, so category 1.
        chartsScript.append("(SELECT TC.CH_ID, TC.CKC_ID, DB_UPDATED, TM.UPDATED, " +
        		"TC.EXVAL_00, TC.EXVAL_01, TC.EXVAL_02, TC.EXVAL_03, TC.EXVAL_04, TC.EXVAL_05, " +
        		"TC.EXVAL_06, TC.EXVAL_07, TC.EXVAL_08, TC.EXVAL_09, TC.EXVAL_10, TC.EXVAL_11, " +
        		"TC.EXVAL_12, TC.EXVAL_13, TC.EXVAL_14, TC.EXVAL_15, TC.EXVAL_16, TC.EXVAL_17, " +
        		"TC.EXVAL_18, TC.EXVAL_19, VC.COLLECT_INTERVAL, TC.LAST_SAMPLE_DATE, DB_T_AGE, COLL_FREQ_CAT");
        // Get new collect interval category 
        chartsScript.append(
        		", ( CASE "+
                "      WHEN VC.COLLECT_INTERVAL <= 0 THEN NULL" +
                "      WHEN (NVL(TC.LAST_SAMPLE_DATE, TK.CREATED) + VC.COLLECT_INTERVAL/24) >= ? THEN 0 " +
                "      WHEN (NVL(TC.LAST_SAMPLE_DATE, TK.CREATED) + 2 * VC.COLLECT_INTERVAL/24) >= ? THEN 1" +
                "      ELSE 2" +
                "      END" +
                ") NEW_COLL_FREQ_CAT ");
        
        // Keeps undeleted, dashboard-enabled rows outside the excluded channel states whose last
        // sample is within DB_T_AGE hours or which are overdue by one interval. T_DB_METRICS is
        // outer-joined, so rows without metrics still appear with UPDATED null.
        chartsScript.append("FROM " + 
        		" T_CKC_RUNTIME TC, V_CKC_INH VC, T_DB_METRICS TM, T_KEY_COMBINATIONS TK " +
        		"WHERE TC.CH_ID = VC.CH_ID AND TC.CKC_ID = VC.CKC_ID AND TK.CH_ID = TC.CH_ID AND TK.CKC_ID = TC.CKC_ID "
        		+ "AND VC.CH_STATE NOT IN (SELECT DISTINCT CH_STATE from T_CH_STATE_EFFECT WHERE CH_DISABLED_ACTION = 4) " +
        		"AND VC.DELETED ='N' " +
        		"AND VC.DB_ENABLE = 'Y' " +
        		"AND (TC.LAST_SAMPLE_DATE + VC.DB_T_AGE/24 >= ? " +
        		"OR ( VC.COLLECT_INTERVAL >0 AND NVL(TC.LAST_SAMPLE_DATE, TK.CREATED) + VC.COLLECT_INTERVAL/24 < ?)) "  +
        		"AND TM.CH_ID (+)= TC.CH_ID AND TM.CKC_ID (+)= TC.CKC_ID) ");
        // A row is returned if its metrics are missing or older than DB_UPDATED while its sample
        // is still recent, or if its category changed. A stored null category counts as -1, so any
        // new category differs from it.
        chartsScript.append("WHERE  " + 
        		" ( (UPDATED IS NULL OR UPDATED < DB_UPDATED) AND (LAST_SAMPLE_DATE + DB_T_AGE/24 >= ?))" 
        		+ " OR(NEW_COLL_FREQ_CAT IS NOT NULL AND NEW_COLL_FREQ_CAT <> NVL(COLL_FREQ_CAT, -1)) ");
        // Ordering by channel lets execute detect channel boundaries.
        chartsScript.append(" ORDER BY CH_ID ASC, CKC_ID ASC");
		sqlSelectCharts = chartsScript.toString();
	}
	
	public void execute(String userId, long time, int noCharts) throws SQLException {
		
		selectChartsSt = getPreparedStatement(userId, sqlSelectCharts);
		// All five markers compare against the same instant, so the inner filter, outer filter and
		// category agree.
		Timestamp timestamp = new Timestamp(time);
		selectChartsSt.setTimestamp(1, timestamp);
		selectChartsSt.setTimestamp(2, timestamp);
		selectChartsSt.setTimestamp(3, timestamp);
		selectChartsSt.setTimestamp(4, timestamp);
		selectChartsSt.setTimestamp(5, timestamp);
		
		// Replaced on each call, so earlier results are dropped.
		selectedCharts = new ArrayList<DbCKCData>();
		int charts = 0;
		try {
			ResultSet result = selectChartsSt.executeQuery();
			int oldchId = -1;
			int newChId = -1;
	        while (result.next()) {
	        	newChId = result.getInt("CH_ID");
	        	// Stops only when the quota is reached and a new channel starts, so all rows of
	        	// the last channel are kept. Example: with noCharts 3 and rows 5/0, 5/1, 8/0, 8/1,
	        	// 9/0, the first four are returned. With noCharts 0 the first row already breaks
	        	// unless its channel id is -1.
	        	if (charts >= noCharts && oldchId != newChId) {
	        		break;
	        	}
	        	oldchId = newChId;
	        	DbCKCData ckc = new DbCKCData();	        	
	        	ckc.setCkcId(result.getInt("CKC_ID"));
	        	
	        	Timestamp timeStamp = result.getTimestamp("UPDATED");
	        	ckc.setUpdated(timeStamp != null ? new Date(timeStamp.getTime()) : null);
	        	
	        	timeStamp = result.getTimestamp("DB_UPDATED");
	        	ckc.setDbUpdated(timeStamp != null ? new Date(timeStamp.getTime()) : null);
	
	        	// exvalues
	        	String exValue = null;
	        	// A stored * becomes null, here and for each of the twenty extra values.
	        	exValue = result.getString("EXVAL_00");
	        	ckc.setExval00(STAR.equals(exValue) ? null : exValue);	        	
	        	exValue = result.getString("EXVAL_01");
	        	ckc.setExval01(STAR.equals(exValue) ? null : exValue);	
	        	exValue = result.getString("EXVAL_02");
	        	ckc.setExval02(STAR.equals(exValue) ? null : exValue);	
	        	exValue = result.getString("EXVAL_03");
	        	ckc.setExval03(STAR.equals(exValue) ? null : exValue);	
	        	exValue = result.getString("EXVAL_04");
	        	ckc.setExval04(STAR.equals(exValue) ? null : exValue);	
	        	exValue = result.getString("EXVAL_05");
	        	ckc.setExval05(STAR.equals(exValue) ? null : exValue);	
	        	exValue = result.getString("EXVAL_06");
	        	ckc.setExval06(STAR.equals(exValue) ? null : exValue);	
	        	exValue = result.getString("EXVAL_07");
	        	ckc.setExval07(STAR.equals(exValue) ? null : exValue);	
	        	exValue = result.getString("EXVAL_08");
	        	ckc.setExval08(STAR.equals(exValue) ? null : exValue);	
	        	exValue = result.getString("EXVAL_09");
	        	ckc.setExval09(STAR.equals(exValue) ? null : exValue);	
	        	exValue = result.getString("EXVAL_10");
	        	ckc.setExval10(STAR.equals(exValue) ? null : exValue);	
	        	exValue = result.getString("EXVAL_11");
	        	ckc.setExval11(STAR.equals(exValue) ? null : exValue);	
	        	exValue = result.getString("EXVAL_12");
	        	ckc.setExval12(STAR.equals(exValue) ? null : exValue);	
	        	exValue = result.getString("EXVAL_13");
	        	ckc.setExval13(STAR.equals(exValue) ? null : exValue);	
	        	exValue = result.getString("EXVAL_14");
	        	ckc.setExval14(STAR.equals(exValue) ? null : exValue);	
	        	exValue = result.getString("EXVAL_15");
	        	ckc.setExval15(STAR.equals(exValue) ? null : exValue);	
	        	exValue = result.getString("EXVAL_16");
	        	ckc.setExval16(STAR.equals(exValue) ? null : exValue);	
	        	exValue = result.getString("EXVAL_17");
	        	ckc.setExval17(STAR.equals(exValue) ? null : exValue);	
	        	exValue = result.getString("EXVAL_18");
	        	ckc.setExval18(STAR.equals(exValue) ? null : exValue);	
	        	exValue = result.getString("EXVAL_19");
	        	ckc.setExval19(STAR.equals(exValue) ? null : exValue);	
	        	// getObject keeps SQL NULL as null, where getShort would give 0.
	        	BigDecimal ob = (BigDecimal)result.getObject("OLD_COLL_FREQ_CAT");
	        	ckc.setOldCollFrequencyCat(ob == null ? null : Short.valueOf(ob.shortValue()));	
	        	ob = (BigDecimal) result.getObject("NEW_COLL_FREQ_CAT");
	        	ckc.setNewCollFrequencyCat(ob == null ? null : Short.valueOf(ob.shortValue()));	
	        	ckc.setCollectInterval(result.getInt("COLLECT_INTERVAL"));		        	
	        	timeStamp = result.getTimestamp("LAST_SAMPLE_DATE");
	        	ckc.setLastSampleDate(timeStamp != null ? new Date(timeStamp.getTime()) : null);	
	        
	        	// Each row gets its own channel object even when the channel id repeats;
	        	// SelectChannelAttributes fills in the rest by matching on this id.
	        	DbChannelData channel = new DbChannelData();
	        	channel.setChId(newChId);
	        	ckc.setChannel(channel);
	        	selectedCharts.add(ckc);
	        	charts++;
	        }
	        result.close();
		} finally {
			selectChartsSt.close();
			closeConnection(userId);
		}
        logger.info("Number of selected charts: " + charts);        
	}
	
	/**
	 * @return the selectedCharts
	 */
	public List<DbCKCData> getSelectedCharts() {
		return selectedCharts;
	}

	/**
	 * Leaves selectedCharts as it was, which is null before any three-argument call.
	 */
	@Override
	public void execute(String user, long time) throws UserException,
			SQLException {
		// not used - see execute(String, long, int)
		
	}

	
}
