/*
 * Fills in channel attributes for an already selected list of working units, then each channel's
 * folder path, using the shared temporary table T_ID_TMP. execute loads the channel ids into that
 * table and joins it against the channel, folder and data-set tables. It copies each row onto
 * every chart whose channel id matches. It then passes the collected folder ids to
 * fillFolderNameAndPath, which reuses the same delete and insert statements to swap the table
 * contents for folder ids and walks each folder up to its root. The charts list is changed in
 * place and returned by getSelectedCharts.
 */
package com.talriro.space.dashboard.refresh;

import com.talriro.ua.Division;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.omg.CORBA.UserException;

/**
 * This class is responsible for reading attributes of channels (collected in the first step)
 * and the names and paths of their folders.
 */
public class SelectChannelAttributes extends DashboardParalelResultSet {
	/**
	 * Value of the LEVEL pseudo-column for the starting rows of the hierarchical folder query,
	 * meaning the chart's own folder rather than one of its ancestors.
	 */
	private static final int FIRST_LEVEL = 1;
	
	private PreparedStatement selectChartsDetailsSt;
	/**
	 * Held as fields because execute prepares both and fillFolderNameAndPath runs them a second
	 * time with folder ids before closing them.
	 */
	private PreparedStatement cleanTempIdSt;
	private PreparedStatement insertTempIdSt;
	private PreparedStatement selectFoldersSt;
	
	private static final String sqlSelectChartsDetails;

	private static final String celanTempId;
	
	// insert ID list to temporary table T_ID_TMP
	private static final String insertTempId;
	
	private static final String selectFolders;
	
	private List<DbCKCData> selectedCharts;

	static {
		StringBuffer chartsScript = new StringBuffer();
        chartsScript.append("SELECT TL.LDS_ID, LDS_NAME, PARAMETER_NAME, PARAMETER_UNIT, TF.FOLDER_ID, FOLDER_NAME, TF.OWNER FOLDER_OWNER, TF.PERM_DOMAIN_ID FOLDER_DIVISION_ID, TC.OWNER CHART_OWNER, TC.PERM_DOMAIN_ID CHART_DIVISION_ID, VC.CH_ID, DB_T_AGE, DB_COLL_MAIL_ADDR, DB_COLL_TEMPL_ID, DB_T_W, DB_K_MIN, DB_CALC_CPK, DB_K_CPK_MIN, DB_N_CPK_MIN,NORMALIZE_TYPE, CHART_DESIGN_ID, " +
					"CF_VALUE_00, CF_VALUE_01, CF_VALUE_02, CF_VALUE_03, CF_VALUE_04, CF_VALUE_05, CF_VALUE_06, CF_VALUE_07, CF_VALUE_08, CF_VALUE_09, CF_VALUE_10, CF_VALUE_11, " +
					"CF_VALUE_12, CF_VALUE_13, CF_VALUE_14, CF_VALUE_15, CF_VALUE_16, CF_VALUE_17, CF_VALUE_18, CF_VALUE_19, CF_VALUE_20, CF_VALUE_21, CF_VALUE_22, CF_VALUE_23, " +
					"CF_VALUE_24, CF_VALUE_25, CF_VALUE_26, CF_VALUE_27, CF_VALUE_28, CF_VALUE_29, CF_VALUE_30, CF_VALUE_31, CF_VALUE_32, CF_VALUE_33, CF_VALUE_34, CF_VALUE_35, " +
					"CF_VALUE_36, CF_VALUE_37, CF_VALUE_38, CF_VALUE_39, CF_VALUE_40, CF_VALUE_41, CF_VALUE_42, CF_VALUE_43, CF_VALUE_44, CF_VALUE_45, CF_VALUE_46, CF_VALUE_47, " +
					"CF_VALUE_48, CF_VALUE_49 ");
        chartsScript.append("FROM ");
        chartsScript.append("T_ID_TMP TMP, V_CHANNEL_INH VC, T_CHANNEL_DEF TC, T_FOLDER TF, T_LDS_HEADER TL");
        // Joining through T_ID_TMP limits the result to the channel ids inserted just before, and
        // VC.CKC_ID = 0 limits the inheritance view to its rows with combination id 0.
        chartsScript.append(" WHERE TMP.ID = VC.CH_ID AND VC.CKC_ID = 0 AND TMP.ID = TC.CH_ID AND TC.FOLDER_ID = TF.FOLDER_ID ");
        chartsScript.append("AND TC.LDS_ID = TL.LDS_ID ");	        
        chartsScript.append(" ORDER BY VC.CH_ID");		
        
		sqlSelectChartsDetails = chartsScript.toString();
		
		StringBuffer deleteIdScript = new StringBuffer();
		deleteIdScript.append("DELETE FROM T_ID_TMP");
		
		celanTempId = deleteIdScript.toString();
		
		StringBuffer insertIdScript = new StringBuffer();
		insertIdScript.append(" INSERT INTO T_ID_TMP (ID) VALUES (?)");
		
		insertTempId =insertIdScript.toString();
		
		StringBuffer selectFoldersScript = new StringBuffer();
		selectFoldersScript.append("SELECT FOLDER_ID, FOLDER_NAME, LEVEL, PARENT_FOLDER_ID FROM T_FOLDER ");
		// Hierarchical query that starts at every folder id in T_ID_TMP and follows
		// PARENT_FOLDER_ID upward, so LEVEL 1 is the starting folder and higher levels are its
		// ancestors.
		selectFoldersScript.append("START WITH FOLDER_ID IN ");
		selectFoldersScript.append("(SELECT ID FROM T_ID_TMP) ");
		selectFoldersScript.append("CONNECT BY PRIOR PARENT_FOLDER_ID = FOLDER_ID ");
		
		selectFolders = selectFoldersScript.toString();
	}
	
	public SelectChannelAttributes(List<DbCKCData> charts) {		
		// The list is kept by reference; execute writes into the channel objects it holds, so the
		// caller sees the results in its own list.
		this.selectedCharts = charts;
	}

	@Override
	public void execute(String userId, long time) 
		throws UserException, SQLException {
		
		// The table is emptied first because fillFolderNameAndPath later reloads the same table
		// with folder ids.
		cleanTempIdSt = getPreparedStatement(userId, celanTempId);
		cleanTempIdSt.execute();
		insertTempIdSt = getPreparedStatement(userId, insertTempId);
		for (DbCKCData ckc: selectedCharts) {
			insertTempIdSt.setInt(1, ckc.getChannel().getChId());
			insertTempIdSt.addBatch();
		}
		insertTempIdSt.executeBatch();
		
		// get details of the selected charts
		selectChartsDetailsSt = getPreparedStatement(userId, sqlSelectChartsDetails);
		logger.info(sqlSelectChartsDetails);
		ResultSet result = selectChartsDetailsSt.executeQuery();
		int charts = 0;
		
		Vector<Division> divisions = DashboardRefreshServer.getDivisions();
		Set<Integer> folderIds = new HashSet<Integer>();
		Integer folderId = null;
		while (result.next()) {
			// Every chart is checked against every row, so a channel id shared by several working
			// units fills each of their channel objects; the work grows with rows times charts.
			for (DbCKCData ckc : selectedCharts) {
				DbChannelData channel = ckc.getChannel();
				int ch = result.getInt("CH_ID");
				if (ch == channel.getChId().intValue()) {
					channel.setLdsId(result.getInt("LDS_ID"));
					channel.setParameterName(result.getString("PARAMETER_NAME"));
					channel.setParameterUnit(result.getString("PARAMETER_UNIT"));
					// The SELECT names CF_VALUE_00 to CF_VALUE_49, so the helper must give the
					// two-digit suffix for each index from 0 to 49.
					for (int i = 0; i < 50; i++) {
						
						channel.setCfValue(
								result.getString("CF_VALUE_" + 
										DashboardUtilities.formatIntWith2Digits(i)), i);
					}
					channel.setFolderOwner(result.getString("FOLDER_OWNER"));
					channel.setFolderDivisionId(result.getInt("FOLDER_DIVISION_ID"));
					channel.setChartOwner(result.getString("CHART_OWNER"));
					channel.setChartDivisionId(result.getInt("CHART_DIVISION_ID"));
					channel.setNormalizeType(result.getShort("NORMALIZE_TYPE"));
					channel.setChartDesignId(result.getInt("CHART_DESIGN_ID"));
					folderId = result.getInt("FOLDER_ID");
					folderIds.add(folderId);
					channel.setFolderId(folderId);
					channel.setLdsName(result.getString("LDS_NAME"));
					
					DBParameters dbParam = new DBParameters();
					dbParam.setDbMailAddr(result.getString("DB_COLL_MAIL_ADDR")); 
					dbParam.setDbTemplateId(result.getInt("DB_COLL_TEMPL_ID")); 
					dbParam.setDbTimeWindow(result.getShort("DB_T_W")); 
					dbParam.setDbMinSamples(result.getShort("DB_K_MIN"));
					dbParam.setDbMinSamplesCpk(result.getShort("DB_K_CPK_MIN")); 
					// Only the exact string Y turns Cpk calculation on; null or any other value
					// gives false.
					dbParam.setDbCalcCpk("Y".equals(result.getString("DB_CALC_CPK")));
					dbParam.setDbMinRawValuesCpk(result.getShort("DB_N_CPK_MIN"));
					dbParam.setDbTimeAge(result.getShort("DB_T_AGE")); 	
					channel.setDbParameters(dbParam);
					
					// An unknown division id or a missing division list gives an empty name, not
					// null.
					channel.setChartDivisionName(getDivision(divisions, channel.getChartDivisionId()));
					channel.setFolderDivisionName(getDivision(divisions, channel.getFolderDivisionId()));
				}
			}
			// Counts result rows, not matched charts.
			charts++;
			
		}
		// Runs before closeConnection because it reuses the still-open delete and insert
		// statements prepared above.
		fillFolderNameAndPath(userId, folderIds);
		result.close();
		selectChartsDetailsSt.close();
		closeConnection(userId);

		logger.info("Number of selected charts attributes: " + charts);
	}
	
	/**
	 * Reads the folder hierarchy of the given folders and sets the folder path of each selected chart.
	 */
	private void fillFolderNameAndPath(String userId, Set<Integer> folderIds) throws SQLException {
		try {
			// Removes the channel ids so the hierarchical query starts only from folder ids.
			cleanTempIdSt.execute();
		} finally {
			cleanTempIdSt.close();
		}
		for (Integer folderId: folderIds) {
			insertTempIdSt.setInt(1, folderId.intValue());
			insertTempIdSt.addBatch();
		}
		try {
			insertTempIdSt.executeBatch();
		} finally {
			insertTempIdSt.close();
		}		
		
		selectFoldersSt = getPreparedStatement(userId, selectFolders);
		LinkedList<String> subFolders = null;
		Integer folderId;
		try {
			ResultSet result = selectFoldersSt.executeQuery();
			Hashtable<Integer, DbFolderPath> folderTable = new Hashtable<Integer, DbFolderPath>();
			folderId = -1;
			// Rows arrive as each starting folder (LEVEL 1) followed by its ancestors, and a new
			// LEVEL 1 row closes the previous path. Example: folder 7 under 3 under 1 gives rows
			// 7, 3, 1, and addFirst builds the names in order 1, 3, 7, stored under key 7.
			while (result.next()) {
				int level = result.getInt("LEVEL");
				if (level == FIRST_LEVEL) {
					if (subFolders != null) {
						DbFolderPath folderPath = new DbFolderPath(folderId, subFolders);
						folderTable.put(folderId, folderPath);
					}									
					subFolders = new LinkedList<String>();
					folderId = result.getInt("FOLDER_ID");
				}
				// A first row above LEVEL 1 would have no path to join, so this fails at once.
				if (subFolders == null) {
					throw new IllegalStateException("subFolders = null");
				}
				String folderName =result.getString("FOLDER_NAME");
				subFolders.addFirst(folderName);
			}
			result.close();
			
			// The last path is stored after the loop because no later LEVEL 1 row closes it.
			if (subFolders != null) {
				DbFolderPath folderPath = new DbFolderPath(folderId, subFolders);
				folderTable.put(folderId, folderPath);
			}
			
			for (DbCKCData ckc: selectedCharts) {
				DbChannelData ch = ckc.getChannel();
				// A chart whose folder produced no path gets null here.
				ch.setFolder(folderTable.get(ch.getFolderId()));
			}
			
		} finally {
			selectFoldersSt.close();
		}
	}
	
	/**
	 * @return the name of the division with the given id, or an empty string if not found
	 */
	private static String getDivision(Vector<Division> divisions, long divisionId) {
		// Linear search by id; the int ids read from the query are widened to long for the
		// comparison.
		if (divisions != null) {
			for (Division div: divisions) {
				if (div.getId() == divisionId) {
					return div.getName();
				}
			}
		}
		return "";
	}

	/**
	 * @return the selectedCharts
	 */
	public List<DbCKCData> getSelectedCharts() {
		return selectedCharts;
	}
}
