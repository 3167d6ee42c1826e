/*
 * Finds report definitions that match a search and loads them as rows for paging. execute first
 * clears T_ID_TMP. It then builds one "insert into T_ID_TMP (select distinct ...)" statement from
 * whichever search conditions are present, so the ids of the matching report definitions end up in
 * T_ID_TMP. retrieveAllColumns reads the full data for those ids through two fixed queries: the
 * first makes one row per definition, and the second adds the failed-cycle counts. The rows are
 * stored in finalRecords before preparePages runs, so T_ID_TMP must be filled before
 * retrieveAllColumns runs and is cleared again afterwards.
 */
package com.talriro.space.search.server;

import com.talriro.server.space.search.RepDefSearchResultSetOperations;
import com.talriro.server.space.search.SearchException;
import com.talriro.space.navigator.offrk.DataProcIndex;
import com.talriro.space.search.RepDefSearch;
import com.talriro.space.search.conditions.CFConditions;
import com.talriro.space.search.conditions.CalculatedIndexCondition;
import com.talriro.space.search.conditions.DivisionCondition;
import com.talriro.space.search.conditions.FailedCyclesCondition;
import com.talriro.space.search.conditions.FolderCondition;
import com.talriro.space.search.conditions.KeysCondition.Op;
import com.talriro.space.search.conditions.NameDescriptionCondition;
import com.talriro.space.search.conditions.OwnerCondition;
import com.talriro.space.search.conditions.QueryFilterKeysCondition;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class RepDefSearchResultSet extends SearchResultSet implements RepDefSearchResultSetOperations {

    // class constructor
    public RepDefSearchResultSet(RepDefSearch theSearchSet) {
        // Passes the search to buildCondHashtable; execute later looks up each condition in
        // searchConditions by class name, and a condition that is absent there adds no filter to
        // the query.
        buildCondHashtable(theSearchSet);
    }


	/**
	 * Execute the query
	 */
    @Override
	public void execute(String userId) throws SearchException {
        // The superclass runs first, before the statement for this user is taken and before
        // searchSet and searchConditions are read below.
        super.execute(userId);
		try {
		    // One statement carries every step: the clear, the insert and both selects in
		    // retrieveAllColumns. All of them work on the same T_ID_TMP contents.
		    Statement st = getStatement(userId);

	        // T_ID_TMP is emptied first so ids left over from an earlier search cannot join into
	        // this result.
	        String script = "delete T_ID_TMP";
            logger.debug(script);
	        st.executeUpdate(script);

		    // Building the query
		    NameDescriptionCondition nameCond =
                    (NameDescriptionCondition) searchConditions.get(NameDescriptionCondition.class.getName());
		    OwnerCondition ownerCond =
                    (OwnerCondition) searchConditions.get(OwnerCondition.class.getName());
		    DivisionCondition divCond =
                    (DivisionCondition) searchConditions.get(DivisionCondition.class.getName());
		    FolderCondition folderCond =
                    (FolderCondition) searchConditions.get(FolderCondition.class.getName());
		    CFConditions cfCond =
                    (CFConditions) searchConditions.get(CFConditions.class.getName());
		    QueryFilterKeysCondition keysCond =
                    (QueryFilterKeysCondition) searchConditions.get(QueryFilterKeysCondition.class.getName());
		    CalculatedIndexCondition calcidxCond =
                    (CalculatedIndexCondition) searchConditions.get(CalculatedIndexCondition.class.getName());
		    FailedCyclesCondition failedCond =
                    (FailedCyclesCondition) searchConditions.get(FailedCyclesCondition.class.getName());

		    // The statement stays one insert-select; "distinct" keeps each matching report
		    // definition id once even when joins or conditions would repeat it. T_QUERY_GROUP is
		    // aliased A because the key condition subqueries refer to A.QT_ID.
		    StringBuffer mainScript = new StringBuffer();
		    mainScript.append("insert into T_ID_TMP (select distinct T_REPORT_DEFINITION.REPORT_DEF_ID from T_REPORT_DEFINITION, T_QUERY_GROUP A");
		    mainScript.append(" where T_REPORT_DEFINITION.QUERY_GROUP_ID = A.QUERY_GROUP_ID and");
		    // The base WHERE clause ends on the LDS_ID test, and every append method below starts
		    // with " and", so any subset of conditions can follow in any order.
		    mainScript.append(" LDS_ID = ").append(searchSet.getLdsId());

		    if (nameCond != null) {
		        appendNameDescriptionCondSQLScript(mainScript, nameCond, "REP_DEF_NAME", "REP_DEF_DESC");
		    }
		    if (ownerCond != null) {
		        appendOwnerCondSQLScript(mainScript, ownerCond);
		    }
		    if (divCond != null) {
		        appendDivisionCondSQLScript(mainScript, divCond);
		    }
		    if (folderCond != null) {
		        appendFolderCondSQLScript(mainScript, folderCond);
		    }
		    if (cfCond != null) {
		        appendCFCondSQLScript(mainScript, cfCond);
		    }
		    if (keysCond != null) {
		        appendQueryKeysCondSQLScript(mainScript, keysCond);
		        // Both methods walk the same key ids, operators and values. The first handles only
		        // the filter operators and the second only the exclude operators, so each entry
		        // adds SQL in at most one of them.
		        appendQueryExcludeKeysCondSQLScript(mainScript, keysCond);
		    }
		    // 2 = one of the process indexes, 3 = none of the process indexes
		    if (calcidxCond != null && calcidxCond.getWhichIndex() == 2) {
		        // Only values 2 and 3 of getWhichIndex add a process-index filter; any other
		        // value, or no condition, leaves the query unfiltered by process index.
		        appendOneOfProcIdxCondSQLScript(mainScript, calcidxCond);
		    } else if (calcidxCond != null && calcidxCond.getWhichIndex() == 3) {
		        appendNoneOfProcIdxCondSQLScript(mainScript, calcidxCond);
		    }
		    // failedCond is passed even when null, because appendFailedCyclesCondSQLScript checks
		    // for null itself.
		    appendFailedCyclesCondSQLScript(mainScript, failedCond);

		    // Closes the parenthesis opened by "insert into T_ID_TMP (select" at the start of the
		    // script.
		    mainScript.append(")");

	        script = mainScript.toString();
            if (logger.isDebugEnabled()) logger.debug(script);
	        // For an INSERT, executeUpdate returns the number of rows inserted, which is the
	        // number of matching report definitions.
	        int noRecords = st.executeUpdate(script);
	        logger.debug("result noRecords=" + noRecords);

	        // With zero matches, retrieveAllColumns is skipped and finalRecords is not assigned on
	        // this path. T_ID_TMP is still empty, so no delete is needed.
	        if (noRecords > 0) {
	            retrieveAllColumns(st);

	            // The ids are cleared again after both selects have read them, so the table is
	            // left empty for the next search.
	            script = "delete T_ID_TMP";
	            logger.debug(script);
	            st.executeUpdate(script);
	        }
	        st.close();
		} catch (SQLException se) {
            // On any SQL failure the result is reset to an empty array before the error is logged
            // and rethrown as a SearchException that keeps the SQL error code and message.
            finalRecords = new Object[0][0];
	        logger.error(se, se);
	        throw new SearchException(se.getErrorCode(), se.getLocalizedMessage());
	    } finally {
            // The connection is closed on every path, whether or not the query succeeded.
            closeConnection(userId);
		}
	}


	/**
     * Appends the condition for search by One Of Process Index (calculated index)
     */
    protected static void appendOneOfProcIdxCondSQLScript(StringBuffer script, CalculatedIndexCondition cond) {
        // Only the keys of the calculated indexes are used; a null or empty array adds no
        // condition.
        DataProcIndex[] dpis = cond.getIndexes();
        if (dpis != null && dpis.length > 0) {
        	String[] keys = new String[dpis.length];
        	for (int i=0; i<dpis.length; i++) {
        		keys[i] = dpis[i].getKey();
        	}

	        // The correlated EXISTS keeps a report definition when at least one of its
	        // T_REP_PROCESS_INDEX rows matches any key through getInLikeClause on PROC_IND_KEY.
	        script.append(" and exists (select REPORT_DEF_ID from T_REP_PROCESS_INDEX");
	        script.append(" where T_REPORT_DEFINITION.REPORT_DEF_ID = T_REP_PROCESS_INDEX.REPORT_DEF_ID and (");
	        script.append(getInLikeClause("PROC_IND_KEY", keys)).append("))");
	    }
    }

    /**
     * Appends the condition for search by None Of Process Index (calculated index)
     */
    protected static void appendNoneOfProcIdxCondSQLScript(StringBuffer script, CalculatedIndexCondition cond) {
        // As with one-of, a null or empty index array adds nothing to the script.
        DataProcIndex[] dpis = cond.getIndexes();
        if (dpis != null && dpis.length > 0) {
            // Builds the decode argument pairs "'key', 1, " for each key, doubling any single
            // quote so the key stays one SQL string literal. For keys K1 and K2 this gives "'K1',
            // 1, 'K2', 1, ".
            StringBuffer scriptDecode = new StringBuffer();
	        for (int i=0; i<dpis.length; i++)
	            scriptDecode.append("'").append(String.valueOf(dpis[i].getKey()).replace("'", "''")).append("', 1, ");

            // For each report definition, CNT sums 1 for every process-index row whose key is in
            // the list and 0 otherwise. The outer join "(+)" keeps definitions with no index rows,
            // which get CNT 0.
            script.append(" and T_REPORT_DEFINITION.REPORT_DEF_ID in (select REPORT_DEF_ID from (select A.REPORT_DEF_ID, sum (decode (PROC_IND_KEY, ");
	        script.append(scriptDecode).append("0)) CNT from T_REPORT_DEFINITION A, T_REP_PROCESS_INDEX B where");
	        script.append(" A.REPORT_DEF_ID = B.REPORT_DEF_ID(+)");
	        // Keeps definitions whose CNT is below the number of keys. With keys K1 and K2, a
	        // definition holding only K1 has CNT 1 < 2 and is kept, while one holding both has CNT
	        // 2 and is dropped.
	        script.append(" group by A.REPORT_DEF_ID) where CNT < ").append(dpis.length).append(")");
	    }
    }

    /**
     * Appends the search filters Keys conditions
     */
    protected static void appendQueryKeysCondSQLScript(StringBuffer script, QueryFilterKeysCondition cond) {
        // ids, ops and values are parallel arrays read by the same index i. Each entry adds its
        // own " and ..." clause, so all entries must hold together.
        int[] ids = cond.getKeyIds();
        Op[] ops = cond.getOperators();
        String[] values = cond.getValues();
        // Entries whose operator is not in the list below are skipped here; the exclude operators
        // are handled by appendQueryExcludeKeysCondSQLScript.
        for (int i=0; i < ids.length; i++) {
            if (ops[i].equals(Op.IS) || ops[i].equals(Op.IS_NOT) || ops[i].equals(Op.IS_NOT_USED) ||
                    ops[i].equals(Op.IS_FIXED_FILTER) || ops[i].equals(Op.IS_FILTER) ||
                    ops[i].equals(Op.IS_QUERY_KEY) || ops[i].equals(Op.IS_NOT_QUERY_KEY)) {
	            // The branch depends on isUnary. In the unary branch only the five operators
	            // tested below append anything. Every clause checks T_QT_EXKEY_FILTERS rows for
	            // the query type of the query group alias A. A value of '*' marks a query key, and
	            // any other value marks a fixed filter.
	            if (ops[i].isUnary()) {
	                if (ops[i].equals(Op.IS_NOT_USED)) {
	                    script.append(" and not");
	                    script.append(" exists (select QTEF.QT_ID from T_QT_EXKEY_FILTERS QTEF where A.QT_ID = QTEF.QT_ID and");
	                    script.append(" EXKEY_ID = ").append(ids[i]).append(')');
	                } else if (ops[i].equals(Op.IS_FIXED_FILTER)) {
	                    script.append(" and");
	                    script.append(" exists (select QTEF.QT_ID from T_QT_EXKEY_FILTERS QTEF where A.QT_ID = QTEF.QT_ID and");
	                    script.append(" EXKEY_ID = ").append(ids[i]);
	                    script.append(" and QT_EXKEY_VAL <> '*')");
	                } else if (ops[i].equals(Op.IS_FILTER)) {
	                    script.append(" and");
	                    script.append(" exists (select QTEF.QT_ID from T_QT_EXKEY_FILTERS QTEF where A.QT_ID = QTEF.QT_ID and");
	                    script.append(" EXKEY_ID = ").append(ids[i]).append(')');
	                } else if (ops[i].equals(Op.IS_QUERY_KEY)) {
	                    script.append(" and");
	                    script.append(" exists (select QTEF.QT_ID from T_QT_EXKEY_FILTERS QTEF where A.QT_ID = QTEF.QT_ID and");
	                    script.append(" EXKEY_ID = ").append(ids[i]);
	                    script.append(" and QT_EXKEY_VAL = '*')");
	                } else if (ops[i].equals(Op.IS_NOT_QUERY_KEY)) {
	                    // Matches when the key is absent for the query type, or when it is present
	                    // with a fixed value rather than '*'.
	                    script.append(" and (not");
	                    script.append(" exists (select QTEF.QT_ID from T_QT_EXKEY_FILTERS QTEF where A.QT_ID = QTEF.QT_ID and");
	                    script.append(" EXKEY_ID = ").append(ids[i]).append(") or");
	                    script.append(" exists (select QTEF.QT_ID from T_QT_EXKEY_FILTERS QTEF where A.QT_ID = QTEF.QT_ID and");
	                    script.append(" EXKEY_ID = ").append(ids[i]);
	                    script.append(" and QT_EXKEY_VAL <> '*'))");
	                }
	            } else {
	                // In the value-comparing branch, IS keeps query types whose filter on this key
	                // matches the value through buildLikeCondition, and IS_NOT keeps those whose
	                // filter on this key does not match it.
	                script.append(" and (");
	                script.append("exists (select QTEF.QT_ID from T_QT_EXKEY_FILTERS QTEF where A.QT_ID = QTEF.QT_ID and");
	                script.append(" EXKEY_ID = ").append(ids[i]);
	                if (ops[i].equals(Op.IS)) {
	                    script.append(" and (");
	                    script.append(buildLikeCondition("QT_EXKEY_VAL", values[i])).append(')');
	                } else if (ops[i].equals(Op.IS_NOT)) {
	                    script.append(" and not (");
	                    script.append(buildLikeCondition("QT_EXKEY_VAL", values[i])).append(')');
	                }
	                script.append(')');
	                // For IS_NOT, a query type that has no filter on this key at all also counts
	                // as matching, through the added "or not exists".
	                if (ops[i].equals(Op.IS_NOT)) {
	                    script.append(" or not exists (select QTEF.QT_ID from T_QT_EXKEY_FILTERS QTEF where A.QT_ID = QTEF.QT_ID and");
	                    script.append(" EXKEY_ID = ").append(ids[i]).append(')');
	                }
	                script.append(')');
	            }
            }
        }
    }

    /**
     * Appends the search filters Exclude Keys conditions
     */
    protected static void appendQueryExcludeKeysCondSQLScript(StringBuffer script, QueryFilterKeysCondition cond) {
        // Uses the same parallel arrays as appendQueryKeysCondSQLScript but acts only on the
        // exclude operators, checking T_QT_EXCLUDES for the query type of alias A.
        int[] ids = cond.getKeyIds();
        Op[] ops = cond.getOperators();
        String[] values = cond.getValues();
        for (int i=0; i < ids.length; i++) {
            // IS_USED_TO_EXCL needs only an exclude row for the key. EXCLUDES also needs that
            // row's QT_EXCLUDE_VAL to match the value through buildLikeCondition.
            if (ops[i].equals(Op.EXCLUDES) || ops[i].equals(Op.IS_USED_TO_EXCL)) {
                script.append(" and exists (select QTEX.QT_ID from T_QT_EXCLUDES QTEX where A.QT_ID = QTEX.QT_ID");
                script.append(" and EXKEY_ID = ").append(ids[i]);
                if (ops[i].equals(Op.EXCLUDES)) {
                    script.append(" and (").append(buildLikeCondition("QT_EXCLUDE_VAL", values[i])).append(")");
                }
                script.append(")");
            } else if (ops[i].equals(Op.DOES_NOT_EXCLUDE)) {
                // The value is split into separate strings by getSeparateStringValues. Each part
                // adds a "not exists" test and the tests are joined with "or", so the clause holds
                // when at least one part is not excluded for this key.
                script.append(" and (");
                String[] excl_values = getSeparateStringValues(values[i]);
                for (int k=0; k<excl_values.length; k++) {
	                script.append("not exists (select QTEX.QT_ID from T_QT_EXCLUDES QTEX where A.QT_ID = QTEX.QT_ID");
	                script.append(" and EXKEY_ID = ").append(ids[i]);
                    script.append(" and QT_EXCLUDE_VAL");
	                // A part with wildcards is compared with LIKE after setOracleWildcards
	                // converts it; any other part is compared with "=" against the quoted literal
	                // from setOracleStringQuoted.
	                if (hasWildcards(excl_values[k])) {
	                    script.append(" like ").append(setOracleWildcards(excl_values[k], false));
	                } else {
		                script.append(" = ").append(setOracleStringQuoted(excl_values[k]));
	                }
	                script.append(")");
                    if (k < excl_values.length - 1)
                        script.append(" or ");
                }
                script.append(")");
            }
        }
    }

	/**
     * Appends the Report Definition Failed Cycles condition
     */
    protected static void appendFailedCyclesCondSQLScript (StringBuffer script, FailedCyclesCondition cond) {
        // When the condition is present, keeps definitions that have at least one row with
        // negative PRIO in either T_REPORT_CYCLES or T_FREE_REPORTS. The same PRIO < 0 test is
        // what sqlSelectFailedCyclesData counts.
        if (cond != null) {
	        script.append(" and (T_REPORT_DEFINITION.REPORT_DEF_ID in (select REPORT_DEF_ID from T_REPORT_CYCLES where PRIO < 0)");
	        script.append(" or T_REPORT_DEFINITION.REPORT_DEF_ID in (select REPORT_DEF_ID from T_FREE_REPORTS where PRIO < 0))");
	    }
    }


    // All columns retrieved by the query
    private static final String[] COL_DATA = new String[] {
        // General data about report definition
        "T_REPORT_DEFINITION.REPORT_DEF_ID", // IDX_REP_DEF_ID_COL = 0;
        "REP_DEF_NAME", // IDX_REP_DEF_NAME_COL = 1;
        "REP_DEF_DESC", // IDX_REP_DEF_DESC_COL = 2;
        "T_REPORT_DEFINITION.QUERY_GROUP_ID", // IDX_QG_ID_COL = 3;
        "QG_NAME",  // IDX_QG_NAME_COL = 4;
        "REPORT_INTERVAL",  // IDX_REP_INTERVAL_COL = 5;

        // Report Definition's filters used keys
        "EXKEY_VALUE_00", // IDX_EXKEYS_COL = 6;
        "EXKEY_VALUE_01",
        "EXKEY_VALUE_02",
        "EXKEY_VALUE_03",
        "EXKEY_VALUE_04",
        "EXKEY_VALUE_05",
        "EXKEY_VALUE_06",
        "EXKEY_VALUE_07",
        "EXKEY_VALUE_08",
        "EXKEY_VALUE_09",
        "EXKEY_VALUE_10",
        "EXKEY_VALUE_11",
        "EXKEY_VALUE_12",
        "EXKEY_VALUE_13",
        "EXKEY_VALUE_14",
        "EXKEY_VALUE_15",
        "EXKEY_VALUE_16",
        "EXKEY_VALUE_17",
        "EXKEY_VALUE_18",
        "EXKEY_VALUE_19",

        // Custom Fields values of Report Definition
        "CF_VALUE_00",  // IDX_CFVALS_COL = 26;
        "CF_VALUE_01",
        "CF_VALUE_02",
        "CF_VALUE_03",
        "CF_VALUE_04",
        "CF_VALUE_05",
        "CF_VALUE_06",
        "CF_VALUE_07",
        "CF_VALUE_08",
        "CF_VALUE_09",
        "CF_VALUE_10",
        "CF_VALUE_11",
        "CF_VALUE_12",
        "CF_VALUE_13",
        "CF_VALUE_14",
        "CF_VALUE_15",
        "CF_VALUE_16",
        "CF_VALUE_17",
        "CF_VALUE_18",
        "CF_VALUE_19",
        "CF_VALUE_20",
        "CF_VALUE_21",
        "CF_VALUE_22",
        "CF_VALUE_23",
        "CF_VALUE_24",
        "CF_VALUE_25",
        "CF_VALUE_26",
        "CF_VALUE_27",
        "CF_VALUE_28",
        "CF_VALUE_29",
        "CF_VALUE_30",
        "CF_VALUE_31",
        "CF_VALUE_32",
        "CF_VALUE_33",
        "CF_VALUE_34",
        "CF_VALUE_35",
        "CF_VALUE_36",
        "CF_VALUE_37",
        "CF_VALUE_38",
        "CF_VALUE_39",
        "CF_VALUE_40",
        "CF_VALUE_41",
        "CF_VALUE_42",
        "CF_VALUE_43",
        "CF_VALUE_44",
        "CF_VALUE_45",
        "CF_VALUE_46",
        "CF_VALUE_47",
        "CF_VALUE_48",
        "CF_VALUE_49",

        // Report Definition's general data
        "T_REPORT_DEFINITION.FOLDER_ID", // IDX_FOLDER_ID_COL = 76;
        "FOLDER_NAME",  // IDX_FOLDER_NAME_COL = 77;
        "OWNER", // IDX_OWNER_COL = 78;
        "PERM_DOMAIN_ID", // stored in IDX_DIV_ID_COL and translated onto IDX_DIVISION_NAME_COL = 79
        "T_REPORT_DEFINITION.CREATED",  // IDX_CREATED_COL = 80;
        "T_REPORT_DEFINITION.UPDATED",  // IDX_UPDATED_COL = 81;
        "T_REPORT_DEFINITION.UPDATED_BY",  // IDX_UPDATED_BY_COL = 82;
        "ID_PATH",  // IDX_ID_PATH_COL = 84;
        "NAV_PATH"  // IDX_NAV_PATH_COL = 85;
        // IDX_FAILED_CYCLES_COL = 83 is calculated
        // IDX_DIV_ID_COL = 86 holds the PERM_DOMAIN_ID value
    };
    /**
     * IDX_EXKEYS and IDX_CFVALS index COL_DATA to fetch column names. They equal IDX_EXKEYS_COL
     * and IDX_CFVALS_COL because row slots and COL_DATA entries line up up to UPDATED_BY.
     */
    private static final short IDX_EXKEYS = 6;	 // Report Definition's used keys
    private static final short IDX_CFVALS = 26;	 // Custom Fields values of Report Definition

    /**
     * COL_DATA has 6 + 20 + 50 + 9 = 85 names, and the two computed slots (failed cycles and
     * division id) make 87 slots, indexed 0 to 86.
     */
    private static final short COL_NUMBER = (short) (COL_DATA.length + 1 + 1);
    public static final short IDX_REP_DEF_ID_COL = 0;
    public static final short IDX_REP_DEF_NAME_COL = IDX_REP_DEF_ID_COL + 1;
    public static final short IDX_REP_DEF_DESC_COL = IDX_REP_DEF_NAME_COL + 1;
    public static final short IDX_QG_ID_COL = IDX_REP_DEF_DESC_COL + 1;
    public static final short IDX_QG_NAME_COL = IDX_QG_ID_COL + 1;
    public static final short IDX_REP_INTERVAL_COL = IDX_QG_NAME_COL + 1;
    public static final short IDX_EXKEYS_COL = IDX_REP_INTERVAL_COL + 1;
	/**
	 * The offsets 20 and 50 must equal the counts of EXKEY_VALUE and CF_VALUE names in COL_DATA,
	 * and the loop bounds in retrieveAllColumns use the same counts. Traced: EXKEYS 6, CFVALS 26,
	 * FOLDER_ID 76.
	 */
	public static final short IDX_CFVALS_COL = IDX_EXKEYS_COL + 20;
	public static final short IDX_FOLDER_ID_COL = IDX_CFVALS_COL + 50;
    public static final short IDX_FOLDER_NAME_COL = IDX_FOLDER_ID_COL + 1;
	public static final short IDX_OWNER_COL = IDX_FOLDER_NAME_COL + 1;
	public static final short IDX_DIVISION_NAME_COL = IDX_OWNER_COL + 1;
	public static final short IDX_CREATED_COL = IDX_DIVISION_NAME_COL + 1;
	public static final short IDX_UPDATED_COL = IDX_CREATED_COL + 1;
    public static final short IDX_UPDATED_BY_COL = IDX_UPDATED_COL + 1;
    public static final short IDX_FAILED_CYCLES_COL = IDX_UPDATED_BY_COL + 1;
    public static final short IDX_ID_PATH_COL = IDX_FAILED_CYCLES_COL + 1;
    public static final short IDX_NAV_PATH_COL = IDX_ID_PATH_COL + 1;
    /**
     * From UPDATED_BY (82) on, row slots no longer match COL_DATA positions. Slot 83 is the
     * computed failed-cycles text, so ID_PATH and NAV_PATH move to 84 and 85, and the division id
     * takes the last slot, 86.
     */
    public static final short IDX_DIV_ID_COL = IDX_NAV_PATH_COL + 1;

    private static final String sqlSelectData;

    private static final String sqlSelectFailedCyclesData;

    static {
        // Builds the select list from COL_DATA in order. Reading uses column names, not positions,
        // so the list order only needs to contain every name that retrieveAllColumns reads.
        StringBuffer script = new StringBuffer("select ");
        for (int i = 0; i < COL_DATA.length; i++) {
            if (i > 0)
                script.append(", ");
            script.append(COL_DATA[i]);
        }
        // These are inner joins, so a definition needs matching rows in T_REPORT_CYCLES,
        // T_QUERY_GROUP, V_QT_FILTERS and V_REPORT_DEFINITION_BM to appear. Joining
        // T_REPORT_CYCLES yields one row per interval of each definition.
        script.append(" from T_REPORT_DEFINITION, T_REPORT_CYCLES, T_QUERY_GROUP, V_QT_FILTERS, V_REPORT_DEFINITION_BM");
        script.append(" where T_REPORT_DEFINITION.REPORT_DEF_ID in (select ID from T_ID_TMP)");
        script.append(" and T_REPORT_DEFINITION.REPORT_DEF_ID = T_REPORT_CYCLES.REPORT_DEF_ID");
        script.append(" and T_REPORT_DEFINITION.QUERY_GROUP_ID = T_QUERY_GROUP.QUERY_GROUP_ID");
        script.append(" and T_QUERY_GROUP.QT_ID = V_QT_FILTERS.QT_ID");
	    script.append(" and T_REPORT_DEFINITION.REPORT_DEF_ID = V_REPORT_DEFINITION_BM.OBJECT_ID");
        // Ordering by REPORT_DEF_ID keeps all interval rows of one definition adjacent, which the
        // duplicate check in retrieveAllColumns relies on.
        script.append(" order by REPORT_DEF_ID, REPORT_INTERVAL");
        sqlSelectData = script.toString();

        // SQL script to retrieve all failed cycles per report definition
        sqlSelectFailedCyclesData =
            "select REPORT_DEF_ID, CYCLE, count(*) FAILED from" +
            " (select REPORT_DEF_ID, REPORT_INTERVAL CYCLE from T_REPORT_CYCLES where PRIO < 0" +
                " and REPORT_DEF_ID in (select ID from T_ID_TMP)" +
            " union all" +
            " select REPORT_DEF_ID, REPORT_TYPE CYCLE from T_FREE_REPORTS where PRIO < 0" +
                " and REPORT_DEF_ID in (select ID from T_ID_TMP))" +
            " group by REPORT_DEF_ID, CYCLE"+
            " order by REPORT_DEF_ID, CYCLE";
    }


	/**
	 * Retrieves all available columns for Report Definitions according to result of query
	 */
    private void retrieveAllColumns(Statement st) throws SQLException, SearchException {
        logger.debug("begin");

        if (logger.isDebugEnabled()) logger.debug(sqlSelectData);

		try {
            List<Object[]> repdefs = new ArrayList<Object[]>();

			int noRecords = 0;
            // Runs the fixed select over the ids in T_ID_TMP; execute must have filled that table
            // before this call.
            ResultSet rs1 = st.executeQuery(sqlSelectData);
            int repDefId, oldRepDefId = 0;
            while (rs1.next()) {
                // in case of multiple intervals per Report Definition there are duplicates
                repDefId = rs1.getInt("REPORT_DEF_ID");
                // Rows arrive grouped by id. A new id starts a new row array, and a repeated id
                // means another interval of the definition just added.
                if (repDefId != oldRepDefId) {
                    oldRepDefId = repDefId;

                    // Each row array has COL_NUMBER slots, so the two computed slots beyond the
                    // COL_DATA columns fit.
                    Object[] repdefRow = new Object[COL_NUMBER];
                    setValueAsInt(rs1, "REPORT_DEF_ID", repdefRow, IDX_REP_DEF_ID_COL, true);
                    setValue(rs1, "REP_DEF_NAME", repdefRow, IDX_REP_DEF_NAME_COL, true);
                    setValue(rs1, "REP_DEF_DESC", repdefRow, IDX_REP_DEF_DESC_COL, true);
                    setValueAsInt(rs1, "QUERY_GROUP_ID", repdefRow, IDX_QG_ID_COL, true);
                    setValue(rs1, "QG_NAME", repdefRow, IDX_QG_NAME_COL, true);
                    setValue(rs1, "REPORT_INTERVAL", repdefRow, IDX_REP_INTERVAL_COL, true);

                    // Report Definition's filters used keys
                    for (int col = 0; col < 20; col++)
                        setValue(rs1, COL_DATA[IDX_EXKEYS + col], repdefRow, IDX_EXKEYS_COL + col, true);

                    // Custom Fields values of Report Definition
                    for (int col = 0; col < 50; col++)
                        setValue(rs1, COL_DATA[IDX_CFVALS + col], repdefRow, IDX_CFVALS_COL + col, true);

                    // Report Definition's data
                    setValueAsInt(rs1, "FOLDER_ID", repdefRow, IDX_FOLDER_ID_COL, true);
                    setValue(rs1, "FOLDER_NAME", repdefRow, IDX_FOLDER_NAME_COL, true);
                    setValue(rs1, "OWNER", repdefRow, IDX_OWNER_COL, true);
					// The division is read once as an int. Its name is resolved through searchSet
					// for display, and the raw id is kept in its own slot.
					int divisionId = rs1.getInt("PERM_DOMAIN_ID");
                    repdefRow[IDX_DIVISION_NAME_COL] = searchSet.getDivisionName(divisionId);
					repdefRow[IDX_DIV_ID_COL] = divisionId;
                    setValue(rs1, "CREATED", repdefRow, IDX_CREATED_COL, true);
                    setValue(rs1, "UPDATED", repdefRow, IDX_UPDATED_COL, true);
                    setValue(rs1, "UPDATED_BY", repdefRow, IDX_UPDATED_BY_COL, true);
  		            setValue(rs1, "ID_PATH", repdefRow, IDX_ID_PATH_COL, true);
  		            setValue(rs1, "NAV_PATH", repdefRow, IDX_NAV_PATH_COL, true);
                    // Starts empty so a definition without failed cycles shows an empty string
                    // rather than null; the second query fills it in.
                    repdefRow[IDX_FAILED_CYCLES_COL] = "";

                    noRecords++;
                    repdefs.add(repdefRow);
                } else {
                    // The last row added belongs to this repeated id because rows are sorted by
                    // id, so its interval is concatenated there instead of creating a duplicate
                    // row.
                    Object[] repdefRow = repdefs.get(noRecords - 1);
                    concatValueAsString(rs1, "REPORT_INTERVAL", repdefRow, IDX_REP_INTERVAL_COL, true);
                }
            }
            rs1.close();
            logger.debug("result noRecords=" + noRecords);

            //
            // Retrieve and inject Failed Cycles statistics
            //
            if (logger.isDebugEnabled()) logger.debug(sqlSelectFailedCyclesData);

            // The second query counts negative-PRIO rows per definition and cycle, taking cycles
            // from T_REPORT_CYCLES intervals and T_FREE_REPORTS types. It is ordered by id, then
            // cycle.
            noRecords = 0;
            rs1 = st.executeQuery(sqlSelectFailedCyclesData);
            oldRepDefId = 0;
            Object[] repdefRow = null;
            while (rs1.next()) {
		        repDefId = rs1.getInt("REPORT_DEF_ID");
                String cycle = rs1.getString("CYCLE");
                int failed = rs1.getInt("FAILED");
                if (logger.isDebugEnabled()) logger.debug("rep def id = " + repDefId + ": cycle = " + cycle + ", count = " + failed);

		        noRecords++;
                if (repDefId != oldRepDefId) {
                    oldRepDefId = repDefId;

                    // For each new id the row list is searched linearly. If no row has that id,
                    // repdefRow stays null and the counts for that id are dropped.
                    repdefRow = null;
                    for (Object[] row : repdefs) {
                        if (repDefId == ((Number)row[IDX_REP_DEF_ID_COL]).intValue()) {
                            repdefRow = row;
                            break;
                        }
                    }
                    if (repdefRow != null) {
                        // The first cycle of a definition replaces the empty default; later cycles
                        // append after ";". For example, two failed rows on cycle D and one on W
                        // give "D(2);W(1)".
                        repdefRow[IDX_FAILED_CYCLES_COL] = cycle + "("+failed+")";
                    }
                } else {
                    if (repdefRow != null) {
                        String val = (String)repdefRow[IDX_FAILED_CYCLES_COL];
                        val += ";" + cycle + "("+failed+")";
                        repdefRow[IDX_FAILED_CYCLES_COL] = val;
                    }
                }
            }
            rs1.close();
            logger.debug("result noRecords=" + noRecords);

            // The list is copied into finalRecords in query order before preparePages splits the
            // result into pages.
            finalRecords = new Object[repdefs.size()][];
            for (int i=0; i<repdefs.size(); i++) {
                repdefRow = repdefs.get(i);
                finalRecords[i] = repdefRow;
            }
            preparePages();
		} catch (OutOfMemoryError oome) {
		    // An OutOfMemoryError while building rows is caught and passed to outOfMemory instead
		    // of being propagated.
		    outOfMemory();
		} finally {
			logger.debug("end");
		}
	}
}
