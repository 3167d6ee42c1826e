/*
 * Runs a query search against the database and turns the matches into fixed-layout rows in
 * finalRecords. The constructor reads the search conditions, and execute then works through a
 * chain of temporary tables. T_ID_TMP first gets the ids of matching queries, with t_id_tmp5
 * holding readable divisions when chart authorization is on. When reported queries are asked for,
 * T_ID_PAIRS holds report and query id pairs and T_ID_TMP is narrowed to those queries.
 * retrieveAllColumns then reads the full rows through the shared statement st before the temp
 * tables are cleared, so the order of steps in execute matters.
 */
package com.talriro.space.search.server;

import com.talriro.server.space.search.QuerySearchResultSetOperations;
import com.talriro.server.space.search.SearchException;
import com.talriro.space.search.QuerySearch;
import com.talriro.space.search.conditions.CFConditions;
import com.talriro.space.search.conditions.DivisionCondition;
import com.talriro.space.search.conditions.FolderCondition;
import com.talriro.space.search.conditions.KeysCondition;
import com.talriro.space.search.conditions.NameDescriptionCondition;
import com.talriro.space.search.conditions.OwnerCondition;
import com.talriro.space.search.conditions.ParameterNameCondition;
import com.talriro.space.search.conditions.QueryFilterKeysCondition;
import com.talriro.space.search.conditions.ReportResultCondition;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements <code>QuerySearchResultSetOperations</code> interface
 */
public class QuerySearchResultSet extends SearchResultSet implements QuerySearchResultSetOperations {
	
	/**
	 * to indicate SELECT statement has report columns 
	 */
	private boolean selectRepResultCols;
	
	/**
	 * Both flags default to true and change only when a QueryFilterKeysCondition is present;
	 * getQueryScript filters on CH_ID only when exactly one of them is true.
	 */
	protected boolean freeQSearch = true;
	protected boolean chQSearch = true;
	
	/**
	 * Quoted into the chart authorization clause in execute, so a query owned by this login passes
	 * that clause.
	 */
	private String loginName;
	/**
	 * Division ids written one per row into t_id_tmp5 when chart authorization exists; null or
	 * empty leaves that table empty.
	 */
	private int[] readDivisionsQuery;	
	/**
	 * Set at the start of each execute and also used by retrieveAllColumns and its prepared
	 * statement, so retrieveAllColumns may run only inside execute.
	 */
	private Statement st;
	
	/**
	 * @param theSearchSet Actual SpaceSearchSet instance
	 */
	public QuerySearchResultSet(QuerySearch theSearchSet) {
		
		// Must run first: the QueryFilterKeysCondition lookup just below and every later lookup
		// read the searchConditions table it fills.
		buildCondHashtable(theSearchSet);
		
		loginName = theSearchSet.getLoginName();
		readDivisionsQuery = theSearchSet.getReadDivisionsQuery();
		
		QueryFilterKeysCondition keysCond = 
			(QueryFilterKeysCondition) searchConditions.get(QueryFilterKeysCondition.class.getName());
		// Without a keys condition both flags stay true, so free and channel queries are both
		// searched.
		if (keysCond != null) {
			freeQSearch = keysCond.isFreeQuerySearch();
			chQSearch = keysCond.isChannelQuerySearch();
		}
		
	}
	/* 
	 * Overrides super
	 * @see com.talriro.space.search.server.SearchResultSet#execute(java.lang.String)
	 */	
	@Override
	public void execute(String userId) throws SearchException {
		super.execute(userId);
			
		try {
			// Reset so that a run that finds no rows leaves null rather than the rows of an
			// earlier execute; only retrieveAllColumns or the error path assign a new value.
			finalRecords = null;
			
			st = getStatement(userId);
			
			String script;
			int noRecords;
			
			// T_ID_TMP holds the matching query ids for this run and is cleared first so that rows
			// from an earlier run are not counted.
			script = "delete T_ID_TMP";
			logger.debug(script);
			st.executeUpdate(script);
			
			// Stays empty when chart authorization does not exist, so the insert below uses the
			// condition script unchanged.
			String extraWhere = "";
			// chart authorization
			if(SpaceSearchServer.getEnv().isChartAuthExist())
			{
				// Cleared on every run so only this call's divisions are in the table that the
				// extra clause reads.
				script = "delete t_id_tmp5";
				logger.debug(script);
				st.executeUpdate(script);
				
				// With no divisions the table stays empty, so only the owner and t_chart_auth
				// branches of the clause below can let a query through.
				if ( readDivisionsQuery != null && readDivisionsQuery.length > 0) 
				{
					// Fill t_id_tmp5 with the readable divisions.
					String tmpSqlCh = 
						"INSERT INTO t_id_tmp5 (id, id1, id2, id3, id4) VALUES (";

					// One insert per division, each with fixed values 0, 1, 0, 0 around the
					// division id. A failing insert is logged at debug level and ends the loop;
					// rows already written stay and the search goes on.
					for (int i=0; i<readDivisionsQuery.length; i++) {			
						try {
							// merge && immediate execute
							st.executeUpdate(tmpSqlCh+"0, "+readDivisionsQuery[i]+", 1, 0, 0 )");
						}
						catch (SQLException e) {
							logger.debug("Cannot write into t_id_tmp5!" );
							break;
						}
						logger.debug(tmpSqlCh+"0, "+readDivisionsQuery[i]+", 1, 0, 0 )");
					}
				}
				// Starts with " AND" because it is appended after all condition clauses. A query
				// passes if its division is listed in t_id_tmp5, if its owner is this login, or if
				// t_chart_auth has a row for this query with ckc_id -1 and this login.
				extraWhere =
					" AND (\ta.perm_domain_id IN (SELECT id1 FROM t_id_tmp5) OR "
					+	"a.owner = " + setOracleStringQuoted(getLoginName()) + " OR "
					+ "EXISTS (SELECT 'X' FROM t_chart_auth tca "
					+ " WHERE tca.ch_qu_id = a.query_id AND tca.ckc_id = -1 "
					+ "AND login_name = " + setOracleStringQuoted(getLoginName()) + ")"
					+ " )";

				SpaceSearchServer.getEnv().isChartAuthExist();
			}

			// The whole select from getQueryScript becomes the source of one insert, so the
			// matching ids never leave the database.
			script = "insert into T_ID_TMP ("+getQueryScript()+extraWhere+")";
			
			if (logger.isDebugEnabled())
				logger.debug(script);
			
			// Number of query ids inserted; 0 skips every later step, and finalRecords stays null.
			noRecords = st.executeUpdate(script);
			
			logger.debug("result noRecords="+noRecords);
			
			if (noRecords > 0) {
				
				// Reset on each run that finds rows; later it decides whether report columns are
				// read and T_ID_PAIRS is cleared.
				selectRepResultCols = false;
				
				ReportResultCondition repResCond =
					(ReportResultCondition) searchConditions.get(ReportResultCondition.class.getName());
				
				// Only the reported case needs this pass. The case where reports are not wanted is
				// already excluded in SQL by getQueryScript.
				if ((repResCond != null) && repResCond.isReported()) {
				
					script = "delete T_ID_PAIRS";
					logger.debug(script);
					st.executeUpdate(script);
								
					// From here noRecords counts report and query pairs, not queries. For example,
					// 10 matching queries of which 3 have reports giving 5 pairs leave noRecords
					// at 5.
					noRecords = selectRepResults(st, repResCond);
					
					// T_ID_TMP is emptied and refilled with the distinct query ids (ID2) of the
					// pairs. In the example above it then holds 3 ids. With no pairs it stays
					// empty.
					String sqlScript = "delete T_ID_TMP";
					logger.debug(sqlScript);
					st.executeUpdate(sqlScript);
					
					if (noRecords > 0) {
						sqlScript = "insert into T_ID_TMP (select distinct ID2 from T_ID_PAIRS)";
						logger.debug(sqlScript);
						st.executeUpdate(sqlScript);
					}
				
					// Set even when no pairs were found; in that case the next check skips
					// retrieveAllColumns anyway.
					selectRepResultCols = true;
				
					logger.debug("result noRecords = "+noRecords);
				}

			}
			
			// retrieveAllColumns reads from T_ID_TMP and T_ID_PAIRS, so both tables may be cleared
			// only after it returns.
			if (noRecords > 0) {
				retrieveAllColumns();
				
				if (selectRepResultCols) {
					script = "delete T_ID_PAIRS";
					logger.debug(script);
					st.executeUpdate(script);
				}
				
				script = "delete T_ID_TMP";
				logger.debug(script);
				st.executeUpdate(script);
			}
						
			// Reached only when no SQLException was thrown; closeConnection in the finally block
			// runs in every case.
			st.close();
			
		}
		catch (SQLException e) {
			// On any SQL error the result is an empty array, and the error code and message are
			// passed on in a SearchException.
			finalRecords = new Object[0][0];
			logger.error(e,e); throw new SearchException(e.getErrorCode(), e.getLocalizedMessage());
		}
		finally {
			closeConnection(userId);
		}
	}
	
	/**
	 * For a single query query script 
	 * 
	 * @return query string
	 */
	private String getQueryScript() {
		
		// Each condition is looked up by its class name; an absent condition gives null, and its
		// clause is left out.
		NameDescriptionCondition nameCond =
			(NameDescriptionCondition) searchConditions.get(NameDescriptionCondition.class.getName());
		OwnerCondition ownerCond =
			(OwnerCondition) searchConditions.get(OwnerCondition.class.getName());
		DivisionCondition divCond =
			(DivisionCondition) searchConditions.get(DivisionCondition.class.getName());
		FolderCondition folderCond =
			(FolderCondition) searchConditions.get(FolderCondition.class.getName());				
		ParameterNameCondition pnCond =
			(ParameterNameCondition) searchConditions.get(ParameterNameCondition.class.getName());
		CFConditions cfCond =
			(CFConditions) searchConditions.get(CFConditions.class.getName());
		QueryFilterKeysCondition keysCond =
			(QueryFilterKeysCondition) searchConditions.get(QueryFilterKeysCondition.class.getName());
		ReportResultCondition repResCond =
			(ReportResultCondition) searchConditions.get(ReportResultCondition.class.getName());
		
		StringBuffer mainScript = new StringBuffer();		
		
		// The alias A names T_QUERY, and the append helpers and the not-exists clause below refer
		// to it. Every later clause starts with " and".
		mainScript.append("select QUERY_ID from T_QUERY A, T_QUERY_TEMPLATE where A.QT_ID = T_QUERY_TEMPLATE.QT_ID");		
		
		// The LDS_ID restriction is always applied, whatever other conditions exist.
		mainScript.append(" and LDS_ID = ").append(searchSet.getLdsId());
		// CH_ID -1 marks a query without a chart, the type "Q" in retrieveAllColumns. Free only
		// gives CH_ID = -1, channel only gives CH_ID <> -1, and both or neither add no filter.
		if (freeQSearch && !chQSearch)
			mainScript.append(" and CH_ID = -1");
		else
		if (!freeQSearch && chQSearch)
			mainScript.append(" and CH_ID <> -1");
		
		if (nameCond != null)
			appendNameDescriptionCondSQLScript(mainScript, nameCond, "QUERY_NAME", "QUERY_DESC");
		
		if (ownerCond != null)
			appendOwnerCondSQLScript(mainScript, ownerCond, "A.OWNER");
		
		if (divCond != null)
			appendDivisionCondSQLScript(mainScript, divCond, "A.PERM_DOMAIN_ID");
		
		if (folderCond != null)
			appendFolderCondSQLScript(mainScript, folderCond);
		
		if (pnCond != null)
			appendParamCondSQLScript(mainScript, pnCond);
		
		if (cfCond != null)
			appendCFCondSQLScript(mainScript, cfCond);
		
		// Both methods take the same condition; each one acts only on its own operators and skips
		// the rest.
		if (keysCond != null) {
			appendQueryKeysCondSQLScript(mainScript, keysCond);
			appendQueryExcludeKeysCondSQLScript(mainScript, keysCond);
		}
		
		// Unreported queries are dropped here in SQL. The reported case is handled after the
		// insert by selectRepResults in execute.
		if ((repResCond != null) && !repResCond.isReported())
			mainScript.append(" and not exists (select REPORT_ID"
				+" from T_QG_QUERIES QG, T_REPORT_DEFINITION RD, T_REPORT R"
				+" where A.QUERY_ID = QG.QUERY_ID and QG.QUERY_GROUP_ID = RD.QUERY_GROUP_ID"
				+" and RD.REPORT_DEF_ID = R.REPORT_DEF_ID)");
		
		return mainScript.toString();
	}
	
	/**
	 * Appends select query script for query keys conditions
	 * condition
	 * 
	 * @param script SQL
	 * @param cond query keys condition
	 * 
	 * @category KeysCondition operators
	 */
	protected static void appendQueryKeysCondSQLScript(StringBuffer script,
			QueryFilterKeysCondition cond) {
			
		// The three arrays are parallel by index, so ops and values must be at least as long as
		// ids.
		int[] ids = cond.getKeyIds();
		KeysCondition.Op[] ops = cond.getOperators();
		String[] values = cond.getValues();

		for (int i=0; i<ids.length; i++) {
			// Only these operators are handled here; EXCLUDES, IS_USED_TO_EXCL and
			// DOES_NOT_EXCLUDE belong to appendQueryExcludeKeysCondSQLScript.
			if (ops[i].equals(KeysCondition.Op.IS) ||
				ops[i].equals(KeysCondition.Op.IS_NOT) ||
				ops[i].equals(KeysCondition.Op.IS_NOT_USED) ||
				ops[i].equals(KeysCondition.Op.IS_FIXED_FILTER) ||
				ops[i].equals(KeysCondition.Op.IS_FILTER) ||
				ops[i].equals(KeysCondition.Op.IS_QUERY_KEY) ||
				ops[i].equals(KeysCondition.Op.IS_NOT_QUERY_KEY)
			) 
			{
				// Unary operators never read values[i].
				if (ops[i].isUnary()) {
					// IS_FILTER needs a template filter row for the key, and IS_NOT_USED needs
					// that no such row exists.
					if (ops[i].equals(KeysCondition.Op.IS_FILTER) ||
						ops[i].equals(KeysCondition.Op.IS_NOT_USED)
					)
					{										
						script.append(" and");
						if (ops[i].equals(KeysCondition.Op.IS_NOT_USED))
							script.append(" not");									
						script.append(" exists (select QTEF.QT_ID"
							+" from T_QT_EXKEY_FILTERS QTEF"
							+" where A.QT_ID = QTEF.QT_ID and"
							+" EXKEY_ID = ").append(ids[i]).append(')');
					}
					else
						if (ops[i].equals(KeysCondition.Op.IS_FIXED_FILTER)) {
							script.append(" and (");
							script.append(" exists (select QTEF.QT_ID"
								+" from T_QT_EXKEY_FILTERS QTEF"
								+" where A.QT_ID = QTEF.QT_ID and"
								+" EXKEY_ID = ").append(ids[i])
								.append(" and QT_EXKEY_VAL <> '*')")
								.append(" or exists (select QUEF.QUERY_ID"
								+" from T_QU_EXKEY_FILTERS QUEF"
								+" where A.QUERY_ID = QUEF.QUERY_ID and"
								+" EXKEY_ID = ").append(ids[i])
								.append(" and QU_EXKEY_FILTER <> '*')");
							script.append(')');
						}
						else
							if (ops[i].equals(KeysCondition.Op.IS_QUERY_KEY)) {
								script.append(" and");
								script.append(" exists (select QTEF.QT_ID"
									+" from T_QT_EXKEY_FILTERS QTEF"
									+" where A.QT_ID = QTEF.QT_ID and"
									+" EXKEY_ID = ").append(ids[i])
									.append(" and QT_EXKEY_VAL = '*')");
							}
							else
								if (ops[i].equals(KeysCondition.Op.IS_NOT_QUERY_KEY)) {
									script.append(" and");
									script.append(" not exists (select QUEF.QUERY_ID"
										+" from T_QU_EXKEY_FILTERS QUEF"
										+" where A.QUERY_ID = QUEF.QUERY_ID and"
										+" EXKEY_ID = ").append(ids[i])
										.append(')');
								}
				}
				else {
					// The key matches when the template filter or the query filter for it meets
					// the LIKE condition. For key 7 with IS and a value, the result is " and (
					// exists (... EXKEY_ID = 7 and (like)) or exists (...))".
					script.append(" and (");
					
					script.append(" exists (select QTEF.QT_ID"
						+" from T_QT_EXKEY_FILTERS QTEF"
						+" where A.QT_ID = QTEF.QT_ID and"
						+" EXKEY_ID = ").append(ids[i]);
					
					if (ops[i].equals(KeysCondition.Op.IS)) {
						script.append(" and (");
						script.append(buildLikeCondition("QT_EXKEY_VAL", values[i]));
						script.append(')');
					}
					else
						if (ops[i].equals(KeysCondition.Op.IS_NOT)) {
							script.append("and not (");
							script.append(buildLikeCondition("QT_EXKEY_VAL", values[i]));
							script.append(')');
						}
					
					script.append(')');
					
					script.append(" or exists (select QUEF.QUERY_ID"
						+" from T_QU_EXKEY_FILTERS QUEF"
						+" where A.QUERY_ID = QUEF.QUERY_ID and"
						+" EXKEY_ID = ").append(ids[i]);
					
					if (ops[i].equals(KeysCondition.Op.IS)) {
						script.append(" and (");
						script.append(buildLikeCondition("QU_EXKEY_FILTER", values[i]));
						script.append(')');
					}
					else
						if (ops[i].equals(KeysCondition.Op.IS_NOT)) {
							script.append("and not (");
							script.append(buildLikeCondition("QU_EXKEY_FILTER", values[i]));
							script.append(')');
						}
					
					script.append(')');
					
					// IS_NOT also passes when the template has no filter row for the key at all.
					if (ops[i].equals(KeysCondition.Op.IS_NOT)) {
						script.append(" or not exists (select QTEF.QT_ID"
							+" from T_QT_EXKEY_FILTERS QTEF"
							+" where A.QT_ID = QTEF.QT_ID and"
							+" EXKEY_ID = ").append(ids[i]);
						script.append(')');
					}
					
					// Closes the group opened at the " and (" above, so the ORs stay inside one
					// AND term.
					script.append(')');
				}
			}
		}
	}

	
	
	/**
	 * Appends select query script for query excluding keys conditions
	 * condition
	 * 
	 * @param script SQL
	 * @param cond query keys condition
	 * 
	 * @category KeysCondition operators
	 */
	protected static void appendQueryExcludeKeysCondSQLScript(StringBuffer script,
			QueryFilterKeysCondition cond) {
			
		int[] ids = cond.getKeyIds();
		KeysCondition.Op[] ops = cond.getOperators();
		String[] values = cond.getValues();

		for (int i=0; i<ids.length; i++) {
			// EXCLUDES needs an exclude row for the key whose value meets the LIKE condition;
			// IS_USED_TO_EXCL needs any exclude row for the key.
			if (ops[i].equals(KeysCondition.Op.EXCLUDES) ||
				ops[i].equals(KeysCondition.Op.IS_USED_TO_EXCL)
			) 
			{					
				script.append(" and exists (select QTEX.QT_ID"
					+" from T_QT_EXCLUDES QTEX"
					+" where A.QT_ID = QTEX.QT_ID")
					.append(" and EXKEY_ID = ").append(ids[i]);
				
				if (ops[i].equals(KeysCondition.Op.EXCLUDES)) {
					script.append(" and (")
						.append(buildLikeCondition("QT_EXCLUDE_VAL", values[i]))
						.append(")");
				}
				
				script.append(")");
			}
			else
				if (ops[i].equals(KeysCondition.Op.DOES_NOT_EXCLUDE)) {
					script.append(" and (");
					
					String[] excl_values = 
						getSeparateStringValues(values[i]);																	
					
					for (int k=0; k<excl_values.length; k++) {
						script.append("not exists (select QTEX.QT_ID"
							+" from T_QT_EXCLUDES QTEX"
							+" where A.QT_ID = QTEX.QT_ID");
						script.append(" and EXKEY_ID = ").append(ids[i]);
						
						script.append(" and QT_EXCLUDE_VAL");				
						// A value with wildcards is compared with LIKE; any other value is
						// compared as an exact quoted string.
						if (hasWildcards(excl_values[k]))
							script.append(" like ").append(	setOracleWildcards(excl_values[k], false));
						else
							script.append(" = ").append(	setOracleStringQuoted(excl_values[k]));
						
						script.append(")");
						if (k < (excl_values.length - 1))
							script.append(" or ");
					}
					script.append(")");
				}
		}
	}

	
	/**
	 * Selects report results according to specified condition found
	 * 
	 * @param st SQL statement
	 * @param cond Condition 
	 * @return Number of objects found
	 * @throws SQLException
	 */
	protected static int selectRepResults(Statement st, ReportResultCondition cond) 
	throws SQLException 
	{
		
		StringBuffer script = new StringBuffer();
		
		// Runs SQL only when reported queries are asked for; otherwise it returns 0 and T_ID_PAIRS
		// is left as it is.
		if (cond.isReported()) {
			// ID1 gets the report id and ID2 gets the query id. execute and sqlSelectRepData rely
			// on this column order.
			script.append("insert into T_ID_PAIRS (select distinct TR.REPORT_ID, Q.QUERY_ID"
				+" from T_QUERY Q, T_QG_QUERIES QG, T_REPORT_DEFINITION RD, T_REPORT TR"
				+" where Q.QUERY_ID = QG.QUERY_ID and QG.QUERY_GROUP_ID = RD.QUERY_GROUP_ID"
				+" and RD.REPORT_DEF_ID = TR.REPORT_DEF_ID");
			script.append(" and TR.REPORT_TYPE").append(inClause(cond.getCycles()));							
			appendDateCondSQLScript(script, cond, "TR.REP_SEL_END_TIME");				
			// Limits the pairs to queries already in T_ID_TMP, so the first insert in execute must
			// run before this.
			script.append(" and exists (select ID from T_ID_TMP where Q.QUERY_ID = ID)");
		
			// Further report conditions are added before the closing parenthesis of the insert's
			// subselect.
			appendReportResultCondSQLScript(cond, script);
			script.append(")");
			
			if (logger.isDebugEnabled())
				logger.debug(script);
			
			// Returns the number of pairs inserted, which becomes noRecords in execute.
			return st.executeUpdate(script.toString());
		}
		
		return 0;
	}
	
	/**
	 * Array to use with SQLSELECT query 
	 * 
	 * @category Table column names, 
	 * 	defines number & sequence of rows in server result set
	 * 
	 */
	private static final String[] COL_DATA = {
		"T_QUERY.QUERY_ID",
		"QUERY_NAME",
		"QUERY_DESC",
		"T_QUERY.PARAMETER_NAME",
		"T_QUERY.CH_ID",
		"T_QUERY.CKC_ID",
		// keys filter
		"EXKEY_VALUE_00","EXKEY_VALUE_01","EXKEY_VALUE_02","EXKEY_VALUE_03",
		"EXKEY_VALUE_04","EXKEY_VALUE_05","EXKEY_VALUE_06","EXKEY_VALUE_07",
		"EXKEY_VALUE_08","EXKEY_VALUE_09","EXKEY_VALUE_10","EXKEY_VALUE_11",
		"EXKEY_VALUE_12","EXKEY_VALUE_13","EXKEY_VALUE_14","EXKEY_VALUE_15",
		"EXKEY_VALUE_16","EXKEY_VALUE_17","EXKEY_VALUE_18","EXKEY_VALUE_19",
		// cf values
		"CF_VALUE_00","CF_VALUE_01","CF_VALUE_02","CF_VALUE_03","CF_VALUE_04",
		"CF_VALUE_05","CF_VALUE_06","CF_VALUE_07","CF_VALUE_08","CF_VALUE_09",
		"CF_VALUE_10","CF_VALUE_11","CF_VALUE_12","CF_VALUE_13","CF_VALUE_14",
		"CF_VALUE_15","CF_VALUE_16","CF_VALUE_17","CF_VALUE_18","CF_VALUE_19",
		"CF_VALUE_20","CF_VALUE_21","CF_VALUE_22","CF_VALUE_23","CF_VALUE_24",
		"CF_VALUE_25","CF_VALUE_26","CF_VALUE_27","CF_VALUE_28","CF_VALUE_29",
		"CF_VALUE_30","CF_VALUE_31","CF_VALUE_32","CF_VALUE_33","CF_VALUE_34",
		"CF_VALUE_35","CF_VALUE_36","CF_VALUE_37","CF_VALUE_38","CF_VALUE_39",
		"CF_VALUE_40","CF_VALUE_41","CF_VALUE_42","CF_VALUE_43","CF_VALUE_44",
		"CF_VALUE_45","CF_VALUE_46","CF_VALUE_47","CF_VALUE_48","CF_VALUE_49",
		//	layout information columns
		"CHART_DESIGN_ID","V_CKC_BM.OBJECT_NAME CH_NAME","V_CKC_BM.NAV_PATH CH_PATH",
		"V_QUERY_BM.FOLDER_ID","V_QUERY_BM.FOLDER_NAME","OWNER",
		"PERM_DOMAIN_ID","T_QUERY.CREATED","T_QUERY.UPDATED",
		"T_QUERY.UPDATED_BY","V_QUERY_BM.ID_PATH","V_QUERY_BM.NAV_PATH QU_PATH"
	};

	/**
	 * Position of EXKEY_VALUE_00 in COL_DATA. Six columns come before it, and the 20 key columns
	 * that follow end at index 25.
	 */
	private static final short IDX_EXKEYS = 6;
	/**
	 * Position of CF_VALUE_00 in COL_DATA, that is 6 + 20. The 50 values take indexes 26 to 75,
	 * and the layout columns start at 76.
	 */
	private static final short IDX_CFVALS = 26;
	
	/**
	 * COL_DATA has 88 entries. CH_ID and CKC_ID become one type column, and 3 report columns and
	 * the division id are added: 88 - 2 + 1 + 3 + 1 = 91. This matches IDX_DIV_ID_COL + 1.
	 */
	private static final short COL_NUMBER = 
		(short) (
			(COL_DATA.length-2 /* remove sequnece differences */ )
			+ 1 /* QT Type */ + 3 /* add report result columns: Id, Id Path, Name Path */
			+ 1 /* PERM_DOMAIN_ID */  
		);
	
	/**
	 * Create objects column name indexes
	 */
	public static final short IDX_QU_ID_COL = 0;
	public static final short IDX_QU_NAME_COL = 1;
	public static final short IDX_QU_DESC_COL = 2;
	public static final short IDX_PARAM_NAME_COL = 3;
	/**
	 * Holds "Q", "QC" or "QK", derived from CH_ID and CKC_ID, in place of those two source
	 * columns.
	 */
	public static final short IDX_QU_TYPE_COL = 4;
	public static final short IDX_EXKEYS_COL = 5;	
	/**
	 * Works out to 5 + 26 - 6 = 25, just after the 20 key columns at 5 to 24.
	 */
	public static final short IDX_CFVALS_COL = IDX_EXKEYS_COL + IDX_CFVALS - IDX_EXKEYS;
	/**
	 * 25 + 50 = 75; from here each index is one more than the last, up to 90.
	 */
	public static final short IDX_CDI_COL = IDX_CFVALS_COL + 50;
	public static final short IDX_CH_NAME_COL = IDX_CDI_COL + 1;
	public static final short IDX_CH_PATH_COL = IDX_CH_NAME_COL + 1;
	public static final short IDX_FOLDER_ID_COL = IDX_CH_PATH_COL + 1;
	public static final short IDX_FOLDER_NAME_COL = IDX_FOLDER_ID_COL + 1;
	public static final short IDX_OWNER_COL = IDX_FOLDER_NAME_COL + 1;
	public static final short IDX_DIVISION_NAME_COL = IDX_OWNER_COL + 1;
	public static final short IDX_CREATED_COL = IDX_DIVISION_NAME_COL + 1;
	public static final short IDX_UPDATED_COL = IDX_CREATED_COL + 1;
	public static final short IDX_UPDATED_BY_COL = IDX_UPDATED_COL + 1;
	public static final short IDX_ID_PATH_COL = IDX_UPDATED_BY_COL + 1;
	public static final short IDX_NAV_PATH_COL = IDX_ID_PATH_COL + 1;
	/**
	 * Indexes 87 to 89 hold parallel lists and are filled only when report columns are selected;
	 * otherwise they stay null.
	 */
	public static final short IDX_REP_RES_ID_COL = IDX_NAV_PATH_COL + 1;
	public static final short IDX_REP_RES_ID_PATH_COL = IDX_REP_RES_ID_COL + 1;
	public static final short IDX_REP_RES_NAV_PATH_COL = IDX_REP_RES_ID_PATH_COL + 1;
	public static final short IDX_DIV_ID_COL = IDX_REP_RES_NAV_PATH_COL + 1;
	
	/**
	 * SQLSelect to collect other properties (chart related) of query
	 */
	private static final String sqlSelectData;
	
	static {
		// Select list in COL_DATA order; the aliases CH_NAME, CH_PATH and QU_PATH are read back by
		// name in retrieveAllColumns.
		StringBuffer script = new StringBuffer("select ");
		
		for (int i=0; i<COL_DATA.length; i++) {
			if (i > 0) script.append(", ");
			script.append(COL_DATA[i]);
		}
		
		script.append(" from T_QUERY, V_QU_FILTERS, V_QUERY_BM, V_CKC_BM");
		// Reads the ids from T_ID_TMP, so it must run before execute clears that table.
		script.append(" where T_QUERY.QUERY_ID in (select ID from T_ID_TMP)");		
				
		// The (+) outer joins keep queries that have no filters or no chart. V_QUERY_BM is an
		// inner join, so a query missing there is dropped. decode maps CKC_ID -1 to sub id 0.
		script.append(" and T_QUERY.QUERY_ID = V_QU_FILTERS.QUERY_ID(+)");		
		script.append(" and T_QUERY.QUERY_ID = V_QUERY_BM.OBJECT_ID");
		script.append(" and T_QUERY.CH_ID = V_CKC_BM.OBJECT_ID(+)");
		script.append(" and decode(T_QUERY.CKC_ID, -1, 0, T_QUERY.CKC_ID) = V_CKC_BM.OBJECT_SUB_ID(+)");
		script.append(" order by QUERY_ID");
		sqlSelectData = script.toString();
	}
	
	private static final String sqlSelectRepData;
	
	static {
		StringBuffer repScript = new StringBuffer();
		// The single parameter is a query id. It returns that query's report ids with their paths
		// from V_RESULT_BM, ordered by report id.
		repScript.append("select ID1, ID_PATH, NAV_PATH from T_ID_PAIRS, V_RESULT_BM");
		repScript.append(" where ID1 = OBJECT_ID and ID2 = ? order by ID1");
		sqlSelectRepData = repScript.toString();
	}
	
	/**
	 * Gets other properties (chart related) of query
	 * 
	 * @throws SQLException, SearchException
	 */
	private void retrieveAllColumns() throws SQLException, SearchException {
		logger.debug("begin");
				
		if (logger.isDebugEnabled())
			logger.debug(sqlSelectData);
		
		PreparedStatement repStm = null;
		
		try {
			
			// Prepared on the connection of st only when report columns are wanted, and closed in
			// the finally block.
			if (selectRepResultCols)
				repStm = st.getConnection().prepareStatement(sqlSelectRepData);
			
			List<Object[]> queries = new ArrayList<Object[]>();
			
			int noRecords = 0;
			// Separator used to split QU_PATH into its segments.
			String sep = " / ";
		
			ResultSet rs1 = st.executeQuery(sqlSelectData);
			while (rs1.next()) {
				// Cells that are not set, such as the report columns when none are selected, stay
				// null.
				Object[] queryRow = new Object[COL_NUMBER];
			
				setValueAsInt(rs1, "QUERY_ID", queryRow, IDX_QU_ID_COL, true);
				setValue(rs1, "QUERY_NAME", queryRow, IDX_QU_NAME_COL, true);
				setValue(rs1, "QUERY_DESC", queryRow, IDX_QU_DESC_COL, true);
				setValue(rs1, "PARAMETER_NAME", queryRow, IDX_PARAM_NAME_COL, true);
				int chId = rs1.getInt("CH_ID");
				int ckcId = rs1.getInt("CKC_ID");
				// rs.getInt returns 0 for SQL NULL, so a null CKC_ID on a chart query also gives
				// "QC".
				if (chId == -1)
					queryRow[IDX_QU_TYPE_COL] = "Q";
				else
				if (ckcId <= 0)
					queryRow[IDX_QU_TYPE_COL] = "QC";
				else
					queryRow[IDX_QU_TYPE_COL] = "QK";
				
				// Copies the 20 key columns, read by their COL_DATA names from index 6, into
				// output indexes 5 to 24. The 50 custom values follow the same way into 25 to 74.
				for (int col=0; col<20; col++)
					setValue(rs1, COL_DATA[IDX_EXKEYS+col], queryRow, IDX_EXKEYS_COL+col, true);
				for (int col=0; col<50; col++)
					setValue(rs1, COL_DATA[IDX_CFVALS+col], queryRow, IDX_CFVALS_COL+col, true);
				
				// Takes the second-to-last path segment. For "Root / T1 / Q1", iEnd points at the
				// last " / ", the search in "Root / T1" gives iStart after it, and qtName is "T1".
				// QU_PATH must be non-null and contain the separator.
				String quPath = rs1.getString("QU_PATH");
				int iEnd = quPath.lastIndexOf(sep);
				int iStart = quPath.substring(0, iEnd).lastIndexOf(sep) + sep.length();
				String qtName = quPath.substring(iStart, iEnd);
				
				// -1 means the design comes from the template and -2 from the chart; any other id
				// is stored as text.
				int cdId = rs1.getInt("CHART_DESIGN_ID");
				if (cdId == -1)
					queryRow[IDX_CDI_COL] = "inh from qt \""+qtName+'"';
				else
				if (cdId == -2)
					queryRow[IDX_CDI_COL] = "inh from ch \""+rs1.getString("CH_NAME")+'"';
				else
					queryRow[IDX_CDI_COL] = ""+cdId;				
				
				setValue(rs1, "CH_NAME", queryRow, IDX_CH_NAME_COL, true);
				setValue(rs1, "CH_PATH", queryRow, IDX_CH_PATH_COL, true);
				setValueAsInt(rs1, "FOLDER_ID", queryRow, IDX_FOLDER_ID_COL, true);
				setValue(rs1, "FOLDER_NAME", queryRow, IDX_FOLDER_NAME_COL, true);
				setValue(rs1, "OWNER", queryRow, IDX_OWNER_COL, true);
				// Both the division name from searchSet and the raw id are kept, at indexes 81 and
				// 90.
				int divisionId = rs1.getInt("PERM_DOMAIN_ID");
				queryRow[IDX_DIVISION_NAME_COL] = searchSet.getDivisionName(divisionId);
				queryRow[IDX_DIV_ID_COL] = Integer.valueOf(divisionId);
				
				setValue(rs1, "CREATED", queryRow, IDX_CREATED_COL, true);
				setValue(rs1, "UPDATED", queryRow, IDX_UPDATED_COL, true);
				setValue(rs1, "UPDATED_BY", queryRow, IDX_UPDATED_BY_COL, true);
				setValue(rs1, "ID_PATH", queryRow, IDX_ID_PATH_COL, true);
				setValue(rs1, "QU_PATH", queryRow, IDX_NAV_PATH_COL, true);
				
				if (selectRepResultCols && (repStm != null)) {
					List<Number> resId = new ArrayList<Number>();
					List<String> resIdPath = new ArrayList<String>();
					List<String> resNavPath = new ArrayList<String>();
					
					// The row's query id is bound as the parameter; the cast needs setValueAsInt
					// to have stored a Number.
					int repDefId = ((Number) queryRow[IDX_QU_ID_COL]).intValue();
					
					logger.debug("Get report results for "+repDefId);
					
					repStm.setInt(1, repDefId);
										
					ResultSet rs2 = repStm.executeQuery();					
					while (rs2.next()) {					
						resId.add(rs2.getBigDecimal(1));
						resIdPath.add(rs2.getString(2));
						resNavPath.add(rs2.getString(3));
					}					
					rs2.close();
					rs2 = null;
					
					// The three lists are parallel and in report id order; the row holds them as
					// they are.
					queryRow[IDX_REP_RES_ID_COL] = resId;
					queryRow[IDX_REP_RES_ID_PATH_COL] = resIdPath;
					queryRow[IDX_REP_RES_NAV_PATH_COL] = resNavPath;
				}
									
				// Counted only for the debug log; queries.size() gives the same number.
				noRecords++;	
				
				queries.add(queryRow);
			}
			
			rs1.close();
			
			logger.debug("result noRecords="+noRecords);
			
			// Copies the rows into finalRecords in QUERY_ID order, as sorted by sqlSelectData.
			finalRecords = new Object[queries.size()][];
			for (int i=0; i<queries.size(); i++) {
				Object[] queryRow = queries.get(i);
				finalRecords[i] = queryRow;
			}
		
			// Runs only after finalRecords is fully assigned.
			preparePages();
		}
		catch (OutOfMemoryError oome) {
			outOfMemory();
		}
		finally {
			if (repStm != null)
				repStm.close();
			logger.debug("end");
		}		
	}

	/**
	 * Used by execute to quote the login into the chart authorization clause.
	 */
	public String getLoginName() {
		return loginName;
	}

	
}
