/*
 * Runs a chart search against the database in two phases and turns the matches into rows of a
 * fixed-width Object array. execute fills the scratch table T_ID_PAIRS with (channel, ckc) id
 * pairs from one SQL text that getQueryScript builds from the search conditions, optionally
 * narrowed by read permissions staged in t_id_tmp5. A reported ReportResultCondition adds a second
 * phase: matching reports go into T_ID_TRIPLETS and the pairs are replaced by the distinct pairs
 * found there. retrieveAllColumns then reads each pair's properties, adds valuation and report
 * details through two prepared statements, and stores the rows in finalRecords, sharing st, the
 * scratch tables and two column flags along the way.
 */
package com.talriro.space.search.server;

import com.talriro.server.space.search.SPCSearchResultSetOperations;
import com.talriro.server.space.search.SearchException;
import com.talriro.space.common.ValuationConstants;
import com.talriro.space.core.LimitTable;
import com.talriro.space.search.ChartSearch;
import com.talriro.space.search.conditions.AgeCondition;
import com.talriro.space.search.conditions.AlarmCondition;
import com.talriro.space.search.conditions.CACondition;
import com.talriro.space.search.conditions.CFConditions;
import com.talriro.space.search.conditions.ChangesCondition;
import com.talriro.space.search.conditions.ChannelFilterKeysCondition;
import com.talriro.space.search.conditions.ChannelSampleDateCondition;
import com.talriro.space.search.conditions.ControlLimitsCondition;
import com.talriro.space.search.conditions.EventCondition;
import com.talriro.space.search.conditions.MailAddressCondition;
import com.talriro.space.search.conditions.PrerunCondition;
import com.talriro.space.search.conditions.ReportResultCondition;
import com.talriro.space.search.conditions.RoutingListCondition;
import com.talriro.space.search.conditions.StateCondition;
import com.talriro.space.search.conditions.TSGCondition;
import com.talriro.space.search.conditions.ValuationCondition;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Class implements a channel search result set. If the search
 * conditions contain a ReportResultCondition, there will first be executed a
 * search without this condition in order to retrieve a user specific channel
 * set from this search. Only after that, result reports are searched for these
 * channels.
 */
public class ChartSearchResultSet extends ChannelSearchResultSet implements SPCSearchResultSetOperations {

    /**
     * Statement opened for the user in each execute call; retrieveAllColumns reuses it and its
     * connection, so it is only usable between getStatement and its close in execute.
     */
    private Statement st;

    /**
     * Login of the searching user, taken from the ChartSearch; it is quoted into the permission
     * filter that execute adds when chart authorization exists.
     */
    private String loginName;

    /**
     * Division ids the user may read at channel level; execute stores each one in t_id_tmp5 with
     * id2 = 1.
     */
    private int[] readDivisionsCH;
    /**
     * Division ids the user may read at ckc level, stored with id2 = 2. The DECODE in the
     * permission filter picks 1 for pairs with ckc id 0 and 2 for every other ckc id.
     */
    private int[] readDivisionsCKC;

    /**
     * Builds the condition lookup first, because the ChannelFilterKeysCondition is read from
     * searchConditions right afterwards; the lookup is keyed by each condition's class name.
     * Without that condition the inherited channelSearch and ckcSearch values stay as they are.
     */
    public ChartSearchResultSet(ChartSearch theSearchSet) {
        super();
        buildCondHashtable(theSearchSet);
        loginName = theSearchSet.getLoginName();

        readDivisionsCH = theSearchSet.getReadDivisionsCH();
        readDivisionsCKC = theSearchSet.getReadDivisionsCKC();

        ChannelFilterKeysCondition keysCond = (ChannelFilterKeysCondition) searchConditions
                .get(ChannelFilterKeysCondition.class.getName());
        if (keysCond != null) {
            channelSearch = keysCond.isChannelSearch();
            ckcSearch = keysCond.isCkcSearch();
        }
    }

    /**
     * Set by execute to true only after the report phase ran; tells retrieveAllColumns to fill the
     * report result slots 134-136 and makes execute clear T_ID_TRIPLETS at the end.
     */
    private boolean selectRepResultCols = false;

    /**
     * Whether retrieveAllColumns runs the per-pair valuation query; starts as true and is only
     * changed by setColumns.
     */
    private boolean selectValuationCols = true;

    /**
     * Sets the necessary select for valuation columns.
     */
    @Override
    public void setColumns(short[] columns) {
        // columns is indexed by the row index constants, so it needs at least IDX_VAL_PARAM_COL +
        // 1 = 115 entries. The valuation query is skipped only when all three valuation-derived
        // columns (events, mail, parameters) are 0; if any one is requested, the query runs, since
        // one pass fills all three slots.
        if (columns[IDX_VAL_EVENTS_COL] == 0 && columns[IDX_VAL_MAIL_COL] == 0 && columns[IDX_VAL_PARAM_COL] == 0) {
            selectValuationCols = false;
        } else {
            selectValuationCols = true;
        }
    }

    /**
     * Executes full search process. The main search condition results are
     * inserted into ID_PAIRS table. If ReportResultCondition is present, these
     * results are used to determine result triplets, and select distinct
     * channels are used as new ID pairs. All additional columns are retrieved
     * afterwards.
     */
    @Override
    public void execute(String userId) throws SearchException {
        // The superclass runs first; everything below works on the statement and connection
        // obtained for the same user.
        super.execute(userId);
        try {
            st = getStatement(userId);
            String script;
            // Removes pairs left in the scratch table so the insert below holds only this search's
            // result.
            script = "delete from T_ID_PAIRS";
            logger.debug(script);
            st.executeUpdate(script);

            String extraWhere = "";
            // special case for auth the current user - check
            if (SpaceSearchServer.getEnv().isChartAuthExist()) {
                // Permission rows are rebuilt on every search from the division arrays captured in
                // the constructor.
                script = "delete from t_id_tmp5";
                logger.debug(script);
                st.executeUpdate(script);

                if ((readDivisionsCH != null) && (readDivisionsCH.length > 0)) {
                    String tmpSqlCh = "INSERT INTO t_id_tmp5 (id, id1, id2, id3, id4) VALUES (";

                    for (int i = 0; i < readDivisionsCH.length; i++) {
                        // A failing insert ends only this loop: the remaining divisions of this
                        // list are not stored and the search continues with a narrower permission
                        // set instead of failing.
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

                // A pair passes if its channel's perm_domain_id is one of the staged divisions of
                // the matching kind (1 for ckc id 0, 2 for any other ckc), if the user owns the
                // channel, or if t_chart_auth grants the user that exact channel and ckc. The
                // leading AND relies on the insert below ending its WHERE with the join condition.
                extraWhere = new StringBuilder()
                        .append(" AND (\tt_channel_def.perm_domain_id IN (SELECT id1 FROM t_id_tmp5 WHERE id2 = DECODE(ts.ckc_id, 0, 1, 2)) OR t_channel_def.owner = ")
                        .append(setOracleStringQuoted(getLoginName()))
                        .append(" OR EXISTS (SELECT 'X' FROM t_chart_auth tca  WHERE tca.ch_qu_id = ts.ch_id AND  tca.ckc_id = ts.ckc_id AND login_name = ")
                        .append(setOracleStringQuoted(getLoginName())).append(")").append(" )").toString();
            }

            // The condition query becomes the inline view TS, joined again to T_CHANNEL_DEF so the
            // permission filter can refer to both; the selected TS.CH_ID, TS.CKC_ID fill the two
            // columns of T_ID_PAIRS by position.
            script = "insert into T_ID_PAIRS (select TS.CH_ID, TS.CKC_ID from (" + getQueryScript()
                    + ") TS, T_CHANNEL_DEF where T_CHANNEL_DEF.CH_ID = TS.CH_ID" + extraWhere + ")";
            if (logger.isDebugEnabled()) {
                logger.debug(script);
            }

            // noRecords is the pair count here; in the report branch it is replaced by the triplet
            // count, and only a positive final count leads to retrieveAllColumns.
            int noRecords = st.executeUpdate(script);
            logger.debug("result noRecords = " + noRecords);
            if (noRecords > 0) {
                selectRepResultCols = false;
                // special case for report results
                ReportResultCondition repResCond = (ReportResultCondition) searchConditions
                        .get(ReportResultCondition.class.getName());
                // An unreported ReportResultCondition is handled inside the query text as a NOT
                // EXISTS filter, so only the reported case needs this second phase.
                if (repResCond != null && repResCond.isReported()) {
                    script = "delete from T_ID_TRIPLETS";
                    if (logger.isDebugEnabled()) {
                        logger.debug(script);
                    }
                    st.executeUpdate(script);

                    // selectRepResults reads T_ID_PAIRS, so the pairs must still be present here;
                    // they are deleted only after the triplets exist.
                    noRecords = selectRepResults(st, repResCond);

                    // extract distinct channel ID-ckc pairs
                    String sqlScript = "delete from T_ID_PAIRS";
                    logger.debug(sqlScript);
                    st.executeUpdate(sqlScript);
                    // Example: triplets (report 7, ch 10, ckc 0), (report 8, ch 10, ckc 0) and
                    // (report 8, ch 11, ckc 2) become the pairs (10, 0) and (11, 2). With no
                    // triplets the pair table stays empty and no rows are read.
                    if (noRecords > 0) {
                        sqlScript = "insert into T_ID_PAIRS (select distinct ID1, ID2 from T_ID_TRIPLETS)";
                        logger.debug(sqlScript);
                        st.executeUpdate(sqlScript);
                    }

                    // Set even when no triplets were found, so the triplet table is still cleared
                    // below.
                    selectRepResultCols = true;
                    logger.debug("result noRecords = " + noRecords);
                }
            }

            if (noRecords > 0) {
                retrieveAllColumns();
            }

            // The scratch tables are emptied only after the rows are read, because the queries of
            // retrieveAllColumns join against them.
            if (selectRepResultCols) {
                script = "delete from T_ID_TRIPLETS";
                logger.debug(script);
                st.executeUpdate(script);
            }
            script = "delete from T_ID_PAIRS";
            logger.debug(script);
            st.executeUpdate(script);
            st.close();
        } catch (SQLException e) {
            // On any SQL failure the result is reset to zero rows before the error is rethrown
            // with the driver's error code and message.
            finalRecords = new Object[0][0];
            logger.error(e,e);
            throw new SearchException(e.getErrorCode(), e.getLocalizedMessage());
        } finally {
            // Runs on success and on failure, so the connection taken by getStatement is released
            // either way.
            closeConnection(userId);
        }
    }

    /**
     * Returns one SELECT of TS.CH_ID, TS.CKC_ID over T_CHANNEL_DEF and T_CKC_SPC_DATA for channels
     * of type 'N', with one filter per condition present. Most helpers add text starting with '
     * and', while the last group adds ' intersect' blocks that apply to the whole SELECT, so the
     * order below matters: every plain predicate must come before the first intersect, which is
     * why disabled valuations and the none-of event checks are appended last.
     */
    private String getQueryScript() {
        ChangesCondition changesCond = (ChangesCondition) searchConditions
                .get(ChangesCondition.class.getName());
        CFConditions cfCond = (CFConditions) searchConditions.get(CFConditions.class
                .getName());
        StateCondition stateCond = (StateCondition) searchConditions.get(StateCondition.class
                .getName());
        ControlLimitsCondition limitsCond = (ControlLimitsCondition) searchConditions
                .get(ControlLimitsCondition.class.getName());
        ChannelSampleDateCondition sampleDateCond = (ChannelSampleDateCondition) searchConditions
                .get(ChannelSampleDateCondition.class.getName());
        MailAddressCondition mailCond = (MailAddressCondition) searchConditions
                .get(MailAddressCondition.class.getName());
        RoutingListCondition routeCond = (RoutingListCondition) searchConditions
                .get(RoutingListCondition.class.getName());
        PrerunCondition prerunCond = (PrerunCondition) searchConditions.get(PrerunCondition.class
                .getName());
        ValuationCondition valuCond = (ValuationCondition) searchConditions
                .get(ValuationCondition.class.getName());
        CACondition caCond = (CACondition) searchConditions.get(CACondition.class.getName());
        AlarmCondition alarmCond = (AlarmCondition) searchConditions.get(AlarmCondition.class
                .getName());
        TSGCondition tsgCond = (TSGCondition) searchConditions.get(TSGCondition.class.getName());
        ReportResultCondition repResCond = (ReportResultCondition) searchConditions
                .get(ReportResultCondition.class.getName());

        StringBuffer mainScript = new StringBuffer();
        mainScript.append("select TS.CH_ID, TS.CKC_ID from T_CHANNEL_DEF, T_CKC_SPC_DATA TS");
        // The runtime table is joined only for sample-date searches that filter on it directly;
        // the collection-interval variant of 'older than' brings its own T_CKC_RUNTIME inside an
        // EXISTS subquery. The same predicate guards the join condition below, so both must be
        // changed together.
        if (sampleDateCond != null
                && (sampleDateCond.isNewerThan()
                        || sampleDateCond.getWhichSearch() == ChannelSampleDateCondition.SEARCH_EMPTY_CHANNELS || sampleDateCond
                        .getWhichSearch() == ChannelSampleDateCondition.SEARCH_LESS_SAMPLES_CHANNELS || (sampleDateCond
                        .isOlderThan() && (sampleDateCond.getOlderThanType() != ChannelSampleDateCondition.OLDER_THAN_COLL_INTERVAL)))) {
            mainScript.append(", T_CKC_RUNTIME");
        }
        mainScript.append(" where T_CHANNEL_DEF.CH_ID = TS.CH_ID");
        if (sampleDateCond != null
                && (sampleDateCond.isNewerThan()
                        || sampleDateCond.getWhichSearch() == ChannelSampleDateCondition.SEARCH_EMPTY_CHANNELS || sampleDateCond
                        .getWhichSearch() == ChannelSampleDateCondition.SEARCH_LESS_SAMPLES_CHANNELS || (sampleDateCond
                        .isOlderThan() && (sampleDateCond.getOlderThanType() != ChannelSampleDateCondition.OLDER_THAN_COLL_INTERVAL)))) {
            mainScript.append(" and TS.CH_ID = T_CKC_RUNTIME.CH_ID and TS.CKC_ID = T_CKC_RUNTIME.CKC_ID");
        }
        mainScript.append(" and");
        // appendChannelSQL follows a bare ' and', so whatever it appends must be a predicate
        // without its own leading connector.
        appendChannelSQL(mainScript);
        mainScript.append(" and T_CHANNEL_DEF.CHANNEL_TYPE = 'N'");

        if (changesCond != null) {
            // TS.CH_ID and TS.CKC_ID tell the shared changes helper which columns carry the ids in
            // this query.
            appendChangesCondSQLScript(mainScript, changesCond, "TS.CH_ID", "TS.CKC_ID", 1);
        }
        if (cfCond != null) {
            appendCFCondSQLScript(mainScript, cfCond);
        }
        if (stateCond != null) {
            appendChStateCondSQLScript(mainScript, stateCond);
        }
        if (limitsCond != null) {
            appendCLCondSQLScript(mainScript, limitsCond);
        }
        if (sampleDateCond != null) {
            appendChannelSampleDateCondSQLScript(mainScript, sampleDateCond);
        }
        if (mailCond != null) {
            appendMailAddrCondSQLScript(mainScript, mailCond, valuCond);
        }
        if (prerunCond != null) {
            appendPrerunCondSQLScript(mainScript, prerunCond);
        }
        if (routeCond != null) {
            appendRouteListCondSQLScript(mainScript, routeCond, isChannelOnlySearch());
        }
        if (valuCond != null) {
            // With inheritance search on, the pair's INHERIT_VALUATIONS is compared with 'Y' or
            // 'N' before the enabled-valuation EXISTS is added.
            if (valuCond.isSearchInheritance()) {
                mainScript.append(" and INHERIT_VALUATIONS = ");
                mainScript.append(valuCond.isInherited() ? "'Y'" : "'N'");
            }
            appendEnabledValuationsCondSQLScript(mainScript, valuCond);
        }

        // without reports
        if (repResCond != null && !repResCond.isReported()) {
            // No report: excludes pairs that appear in any query of a query group whose report
            // definition has at least one report. A query ckc id of -1 counts as ckc 0 here.
            mainScript
                    .append(" AND NOT EXISTS (SELECT q.query_id FROM t_query q, t_qg_queries qg, t_report_definition rd, t_report r");
            mainScript
                    .append(" WHERE q.query_id = qg.query_id AND qg.query_group_id = rd.query_group_id AND rd.report_def_id = r.report_def_id");
            mainScript
                    .append(" AND q.ch_id = ts.ch_id AND DECODE(q.ckc_id, -1, 0, q.ckc_id) = ts.ckc_id)");
        }
        // getWhich() 2 requires events of this kind: an empty list means the pair must have none
        // at all (appendEmptyEventCondSQLScript adds NOT for 2), a non-empty list means at least
        // one event with one of the ids. The alarm and TSG blocks below follow the same rule.
        if (caCond != null && caCond.getWhich() == 2) {
            if (caCond.isEmptyList()) {
                appendEmptyEventCondSQLScript(mainScript, caCond, "CA_ID", valuCond);
            } else {
                appendOneOfEventCondSQLScript(mainScript, caCond.getIds(), "CA_ID", valuCond);
            }
        }
        if (alarmCond != null
                && alarmCond.getWhich() == 2) {
            if (alarmCond.isEmptyList()) {
                appendEmptyEventCondSQLScript(mainScript, alarmCond, "ALARM_ID", valuCond);
            } else {
                appendOneOfEventCondSQLScript(mainScript, alarmCond.getIds(), "ALARM_ID",
                        valuCond);
            }
        }
        if (tsgCond != null && tsgCond.getWhich() == 2) {
            if (tsgCond.isEmptyList()) {
                appendEmptyEventCondSQLScript(mainScript, tsgCond, "TSG_ID", valuCond);
            } else {
                appendOneOfEventCondSQLScript(mainScript, tsgCond.getIds(), "TSG_ID", valuCond);
            }
        }
        // From here on each helper appends an intersect, which applies to the whole SELECT built
        // so far; no plain predicate may follow.
        if (valuCond != null) {
            appendDisabledValuationsCondSQLScript(mainScript, valuCond);
        }
        // getWhich() 3 with ids keeps pairs that lack at least one of the listed ids; an empty
        // list adds nothing.
        if (caCond != null
                && caCond.getWhich() == 3
                && !caCond.isEmptyList()) {
            appendNoneOfEventCondSQLScript(mainScript, caCond.getIds(), "CA_ID", valuCond);
        }
        if (alarmCond != null
                && alarmCond.getWhich() == 3
                && !alarmCond.isEmptyList()) {
            appendNoneOfEventCondSQLScript(mainScript, alarmCond.getIds(), "ALARM_ID", valuCond);
        }
        if (tsgCond != null
                && tsgCond.getWhich() == 3
                && !tsgCond.isEmptyList()) {
            appendNoneOfEventCondSQLScript(mainScript, tsgCond.getIds(), "TSG_ID", valuCond);
        }

        return mainScript.toString();
    }

    /**
     * Three exclusive modes: empty channels (no last sample date), fewer samples than a given
     * count, or an age window. In the age mode 'newer than' and 'older than' may both apply,
     * giving a range on LAST_SAMPLE_DATE.
     */
    protected static void appendChannelSampleDateCondSQLScript(StringBuffer script,
            ChannelSampleDateCondition cond) {
        if (cond.getWhichSearch() == ChannelSampleDateCondition.SEARCH_EMPTY_CHANNELS) {
            script.append(" and LAST_SAMPLE_DATE is null");
        } else if (cond.getWhichSearch() == ChannelSampleDateCondition.SEARCH_LESS_SAMPLES_CHANNELS) {
            script.append(" and SAMPLE_NUM < " + cond.getNoOfSamples());
        } else {
            Date currentDate = new Date();
            if (cond.isNewerThan()) {
                short[] age = cond.getNewerAge();
                // age holds days, hours and minutes. Example: {1, 2, 30} gives
                // ((1*24+2)*60+30)*60*1000 = 95,400,000 ms, so the bound lies 26.5 hours before
                // now. The long literals keep the product in long range.
                long newerThan = ((age[0] * 24L + age[1]) * 60L + age[2]) * 60L * 1000L;
                Date from = new Date(currentDate.getTime() - newerThan);
                script.append(" and LAST_SAMPLE_DATE").append(" >= ").append(setOracleDate(from));
            }
            if (cond.isOlderThan()) {
                // OLDER_THAN takes a fixed age; any other type compares against each pair's own
                // collection interval.
                if (cond.getOlderThanType() == AgeCondition.OLDER_THAN) {
                    short[] age = cond.getOlderAge();
                    long olderThan = ((age[0] * 24L + age[1]) * 60L + age[2]) * 60L * 1000L;
                    Date to = new Date(currentDate.getTime() - olderThan);
                    script.append(" and LAST_SAMPLE_DATE").append(" <= ").append(setOracleDate(to));
                } else {
                    // The interval used is the ckc's own COLLECT_INTERVAL, or the channel row's
                    // (ckc 0) when that is -1, or the folder's when both are -1; only positive
                    // intervals qualify. Subtracting interval/24 from an Oracle date subtracts
                    // hours, so an interval of 12 puts the cutoff half a day before now.
                    script.append(" and exists (select T1.CH_ID from T_CKC_SPC_DATA T1, T_CKC_SPC_DATA T2, T_CKC_RUNTIME, T_LDS_FOLDER");
                    script.append(" where TS.CH_ID = T1.CH_ID and TS.CKC_ID = T1.CKC_ID");
                    script.append(" and TS.CH_ID = T2.CH_ID and T2.CKC_ID = 0");
                    script.append(" and TS.CH_ID = T_CKC_RUNTIME.CH_ID and TS.CKC_ID = T_CKC_RUNTIME.CKC_ID");
                    script.append(" and T_CKC_RUNTIME.FOLDER_ID = T_LDS_FOLDER.FOLDER_ID");
                    script.append(" and decode(T1.COLLECT_INTERVAl, -1, decode(T2.COLLECT_INTERVAL, -1,");
                    script.append(" T_LDS_FOLDER.COLLECT_INTERVAL, T2.COLLECT_INTERVAL), T1.COLLECT_INTERVAl) > 0");
                    script.append(" and LAST_SAMPLE_DATE").append(" <= ")
                            .append(setOracleDate(new Date()));
                    script.append(" - decode(T1.COLLECT_INTERVAl, -1, decode(T2.COLLECT_INTERVAL, -1,");
                    script.append(" T_LDS_FOLDER.COLLECT_INTERVAL, T2.COLLECT_INTERVAL), T1.COLLECT_INTERVAl)/24)");
                }
            }
        }
    }

    /**
     * Two independent parts: limit enable patterns (isClCondition) and the control limit mode
     * (isClMode). Each ControlLimitEnable with pos >= 0 sets one character of a 37-character LIKE
     * pattern, pos -2 stands for the external spec limits, and other positions are ignored.
     */
    protected static void appendCLCondSQLScript(StringBuffer script, ControlLimitsCondition cond) {
        if (cond.isClCondition()) {
            LimitTable.ControlLimitEnable[] limitsEnable = cond.getCles();
            if ((limitsEnable != null) && (limitsEnable.length > 0)) {
                LimitTable.ControlLimitEnable cle = null;
                short pos = 0;
                boolean hasExtSpec = false;
                boolean hasCl = false;
                boolean extSpec = false;
                // '_' is the single-character wildcard of LIKE, so only the positions set by the
                // condition are tested; pos must stay below 37.
                char[] str = new char[37];
                Arrays.fill(str, '_');

                for (int i = 0; i < limitsEnable.length; i++) {
                    cle = limitsEnable[i];
                    pos = cle.getPos();
                    if (pos >= 0) {
                        hasCl = true;
                        str[pos] = cle.isEnabled() ? 'Y' : 'N';
                    } else if (pos == -2) {
                        hasExtSpec = true;
                        extSpec = cle.isEnabled();
                    }
                }

                if (hasCl || hasExtSpec) {
                    if (hasCl) {
                        // Position 5 is always left open, whatever the condition set there.
                        // Example: enabling pos 0 and 9 yields 'Y' at index 0 and 9 and '_'
                        // everywhere else, matching any limit_enable with 'Y' in those two places.
                        str[5] = '_';
                        script.append(" AND EXISTS (SELECT a.ch_id FROM t_ckc_spc_data a WHERE ts.ch_id = a.ch_id");
                        // Reads the ckc's own row when its limits are not inherited, otherwise the
                        // channel row with ckc id 0.
                        script.append(" AND DECODE(ts.inherit_limits, 'N', ts.ckc_id, 0) = a.ckc_id");
                        script.append(" AND limit_enable LIKE ").append('\'').append(str)
                                .append('\'');
                        script.append(')');
                    }
                    if (hasExtSpec) {
                        script.append(" AND EXISTS (SELECT a.ch_id FROM t_ckc_spc_data a WHERE ts.ch_id = a.ch_id");
                        script.append(" AND DECODE(ts.inherit_ext_spec, 'N', ts.ckc_id, 0) = a.ckc_id");
                        // Enabled means the first two flags are not both 'N'; disabled means both
                        // are 'N'.
                        script.append(" AND substr(ext_spec_lim_enable, 1, 2) ");
                        if (extSpec) {
                            script.append("!=");
                        } else {
                            script.append("=");
                        }
                        script.append(" 'NN')");
                    }
                }
            }
        }
        if (cond.isClMode()) {
            // The mode comes from the channel row (ckc 0), falling back to the ILDS header when it
            // is -1; internal mode is stored as 1, any other as 0.
            script.append(" and exists (select T1.CH_ID from T_CKC_SPC_DATA T1, T_CHANNEL_DEF T2, T_ILDS_HEADER T3");
            script.append(" where TS.CH_ID = T1.CH_ID and T1.CKC_ID = 0");
            script.append(" and T1.CH_ID = T2.CH_ID");
            script.append(" and T2.LDS_ID = T3.LDS_ID and T2.ILDS_ID = T3.ILDS_ID");
            script.append(" and decode(T1.EXT_CL_MODE, -1, T3.EXT_CL_MODE, T1.EXT_CL_MODE) = ");
            script.append(cond.isModeInternal() ? "1" : "0");
            script.append(")");
        }
    }

    /**
     * Started without an age bound only needs PRERUN_START to be set; with an age bound the shared
     * date helper filters that column; not started requires it to be NULL.
     */
    protected static void appendPrerunCondSQLScript(StringBuffer script, PrerunCondition cond) {
        if (cond.isStarted()) {
            if (!cond.isNewerThan() && !cond.isOlderThan()) {
                script.append(" and PRERUN_START is not NULL");
            } else {
                appendDateCondSQLScript(script, cond, "PRERUN_START");
            }
        } else {
            script.append(" and PRERUN_START is NULL");
        }
    }

    /**
     * Adds nothing when no valuation type is enabled, because getEnabledValIdsSQL then returns an
     * empty string. The valuation row is looked up at ckc 0 for inherited and at the pair's own
     * ckc otherwise; without inheritance search the decode picks between the two from
     * INHERIT_VALUATIONS.
     */
    static void appendEnabledValuationsCondSQLScript(StringBuffer script, ValuationCondition cond) {
        String s = getEnabledValIdsSQL(cond);
        if (s.length() > 0) {
            script.append(" and exists (select A.CH_ID from T_CKC_VALUATIONS A where");
            script.append(" TS.CH_ID = A.CH_ID and");
            if (cond.isSearchInheritance()) {
                if (cond.isInherited()) {
                    script.append(" A.CKC_ID = 0 and INHERIT_VALUATIONS = 'Y'");
                } else {
                    script.append(" A.CKC_ID = TS.CKC_ID and INHERIT_VALUATIONS = 'N'");
                }
            } else {
                script.append(" A.CKC_ID = decode(INHERIT_VALUATIONS, 'N', TS.CKC_ID, 0)");
            }
            script.append(s);
            script.append(')');
        }
    }

    /**
     * Keeps pairs that lack at least one of the valuation types marked disabled. Each disabled id
     * adds 'id, 1, ' to the decode, so the sum counts how many of them a pair has. Example:
     * disabled ids 2 and 5 give sum(decode(VAL_TYPE_ID, 2, 1, 5, 1, 0)) and CNT < 2. The outer
     * joins keep pairs with no valuation rows, whose CNT is 0.
     */
    static void appendDisabledValuationsCondSQLScript(StringBuffer script, ValuationCondition cond) {
        ValuationConstants[] vals = cond.getValConsts();
        if (cond.isValRule() && (vals != null) && (vals.length > 0)) {
            // status runs parallel to vals and must have at least as many entries.
            boolean[] status = cond.getValStatus();

            StringBuffer scriptDecode = new StringBuffer();
            short valNum = 0;
            for (int i = 0; i < vals.length; i++) {
                if (status[i]) {
                    // do nothing here
                } else {
                    scriptDecode.append(vals[i].getId()).append(", 1, ");
                    valNum++;
                }
            }
            if (scriptDecode.length() > 0) {
                script.append(" intersect (select CH_ID, CKC_ID from (select TS.CH_ID, TS.CKC_ID, sum (decode (VAL_TYPE_ID, ");
                script.append(scriptDecode).append("0)) CNT from T_CKC_VALUATIONS A, T_CKC_SPC_DATA TS where A.CH_ID(+) = TS.CH_ID and");
                if (cond.isSearchInheritance()) {
                    script
                            .append(cond.isInherited() ? " A.CKC_ID(+) = 0"
                                    : " A.CKC_ID(+) = TS.CKC_ID");
                } else {
                    script
                            .append(" A.CKC_ID(+) = decode(TS.INHERIT_VALUATIONS, 'N', TS.CKC_ID, 0)");
                }
                script.append(" group by TS.CH_ID, TS.CKC_ID) where CNT < ");
                script.append(valNum).append(")");
            }
        }
    }

    /**
     * Appends SQL script for empty event conditions inside valuation rules.
     */
    static void appendEmptyEventCondSQLScript(StringBuffer script, EventCondition cond,
            String column, ValuationCondition valuCond) {
        // getWhich() 2 turns the check into 'no event of this kind exists'; any other value
        // requires that one exists. column names the event kind, such as CA_ID.
        script.append(" and");
        if (cond.getWhich() == 2) {
            script.append(" not");
        }
        script.append(" exists (select A.CH_ID from T_CKC_VAL_EVENTS A where");
        appendValsInhSQLScript(script, valuCond);
        script.append(" and ").append(column).append(" is not null");
        script.append(')');
    }

    /**
     * Appends SQL script for one of event conditions inside valuation rules.
     */
    static void appendOneOfEventCondSQLScript(StringBuffer script, int[] ids, String column,
            ValuationCondition valuCond) {
        // Requires a valuation event row of the pair whose column value is one of ids; inClause
        // supplies the comparison text.
        script.append(" and exists (select A.CH_ID from T_CKC_VAL_EVENTS A where");
        appendValsInhSQLScript(script, valuCond);
        script.append(" and ").append(column).append(inClause(ids));
        script.append(')');
    }

    /**
     * Appends SQL script for none-of event conditions inside valuation rules.
     */
    static void appendNoneOfEventCondSQLScript(StringBuffer script, int[] ids, String column,
            ValuationCondition valuCond) {
        // Same counting as for disabled valuations, but over event ids: each listed id adds 'id,
        // 1, ' and CNT < ids.length keeps pairs that lack at least one of them. Example: ids {3,
        // 8} give decode(CA_ID, 3, 1, 8, 1, 0) and CNT < 2. The inner 'where 1 = 1' lets the
        // enabled-valuation filter attach with its leading ' and'.
        StringBuffer scriptDecode = new StringBuffer();
        for (int i = 0; i < ids.length; i++) {
            scriptDecode.append(ids[i]).append(", 1, ");
        }
        script.append(" intersect (select CH_ID, CKC_ID from (select TS.CH_ID, TS.CKC_ID, sum (decode (");
        script.append(column).append(", ").append(scriptDecode).append("0)) CNT from (select * from T_CKC_VAL_EVENTS where 1 = 1");
        script.append(getEnabledValIdsSQL(valuCond)).append(") A, T_CKC_SPC_DATA TS where A.CH_ID(+) = TS.CH_ID and");
        // A null valuation condition takes the decode branch, choosing the ckc from each pair's
        // INHERIT_VALUATIONS.
        if (valuCond != null && valuCond.isSearchInheritance()) {
            script.append(valuCond.isInherited() ? " A.CKC_ID(+) = 0" : " A.CKC_ID(+) = TS.CKC_ID");
        } else {
            script
                    .append(" A.CKC_ID(+) = decode(TS.INHERIT_VALUATIONS, 'N', TS.CKC_ID, 0)");
        }
        script.append(" group by TS.CH_ID, TS.CKC_ID) where CNT < ");
        script.append(ids.length).append(")");
    }

    protected static void appendMailAddrCondSQLScript(StringBuffer script,
            MailAddressCondition cond, ValuationCondition valuCond) {
        // A blank list adds no filter at all.
        String list = cond.getList();
        if (list.trim().length() == 0) {
            return;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("target list = " + list);
        }

        // Three sources are tested: violation mail addresses of the pair's valuations, the pair's
        // own MAIL_ADDR when not inherited, and DB_COLL_MAIL_ADDR when DB_INH_MAIL_ADDR is 'N'.
        // getWhich() 3 negates each part and joins them with 'and not', so no source may match;
        // otherwise they are joined with 'or'.
        script.append(" and (");
        if (cond.getWhich() == 3) {
            script.append("not ");
        }
        script.append("exists (select A.CH_ID from T_CKC_VALUATIONS A where");
        appendValsInhSQLScript(script, valuCond);
        script.append(" and ");

        String[] strs = getSeparateStringValues(list);
        StringBuffer scriptLike = new StringBuffer();
        for (int i = 0; i < strs.length; i++) {
            if (strs[i].length() > 0) {
                if (scriptLike.length() > 0) {
                    scriptLike.append(" or ");
                }
                // The column value and the pattern are both framed by commas, so an entry only
                // matches a complete comma-separated address. Example: ',a@x,b@y,' contains
                // ',b@y,' but not ',b@,'.
                String s = "*," + strs[i] + ",*";
                scriptLike.append("','||VIOL_MAILADDR||',' like ").append(setOracleWildcards(s, false));
            }
        }
        script.append("(").append(scriptLike).append("))");

        if (cond.getWhich() == 3) {
            script.append(" and not ");
        } else {
            script.append(" or ");
        }

        // Same entries again, now against MAIL_ADDR; INHERIT_MAIL = 'N' limits this part to pairs
        // holding their own address.
        scriptLike = new StringBuffer();
        for (int i = 0; i < strs.length; i++) {
            if (strs[i].length() > 0) {
                if (scriptLike.length() > 0) {
                    scriptLike.append(" or ");
                }
                String s = "*," + strs[i] + ",*";
                scriptLike.append("','||MAIL_ADDR||',' like ").append(setOracleWildcards(s, false));
            }
        }
        script.append("((").append(scriptLike)
                .append(") and INHERIT_MAIL = 'N')");

        if (cond.getWhich() == 3) {
            script.append(" and not ");
        } else {
            script.append(" or ");
        }

        // Same entries against DB_COLL_MAIL_ADDR, limited to rows where DB_INH_MAIL_ADDR is 'N'.
        scriptLike = new StringBuffer();
        for (int i = 0; i < strs.length; i++) {
            if (strs[i].length() > 0) {
                if (scriptLike.length() > 0) {
                    scriptLike.append(" or ");
                }
                String s = "*," + strs[i] + ",*";
                scriptLike.append("','||DB_COLL_MAIL_ADDR||',' like ").append(setOracleWildcards(s, false));
            }
        }
        script.append("((").append(scriptLike)
                .append(") and DB_INH_MAIL_ADDR = 'N')");

        script.append(")");
    }

    /**
     * Three alternatives joined by OR: the pair's own routing rows when it does not inherit
     * routing; the channel's rows (ckc 0) when it does, left out for a channel-only search; and
     * the ILDS routing rows of the channel's LDS when both the channel row and the pair inherit.
     * The last part refers to T_CHANNEL_DEF of the outer query.
     */
    protected static void appendRouteListCondSQLScript(StringBuffer script,
            RoutingListCondition cond, boolean chOnly) {
        script.append(" and (");
        script
                .append("exists (select A.CH_ID from T_CKC_ROUTING_INFO A where TS.CH_ID = A.CH_ID and TS.CKC_ID = A.CKC_ID");
        script.append(" and (").append(
                buildLikeCondition("ROUTING_ADDRESS", cond.getList())).append(")");
        script.append(" and TS.INHERIT_ROUTING = 'N')");
        if (!chOnly) {
            script.append(" or");
            script.append(" exists (select A.CH_ID from T_CKC_ROUTING_INFO A where TS.CH_ID = A.CH_ID and A.CKC_ID = 0");
            script.append(" and (").append(
                    buildLikeCondition("ROUTING_ADDRESS", cond.getList())).append(")");
            script.append(" and TS.INHERIT_ROUTING = 'Y')");
        }
        script.append(" or");
        script.append(" exists (select A.LDS_ID from T_ILDS_ROUTING_INFO A, T_CKC_SPC_DATA B");
        script.append(" where T_CHANNEL_DEF.LDS_ID = A.LDS_ID and T_CHANNEL_DEF.ILDS_ID = A.ILDS_ID");
        script.append(" and B.CH_ID = T_CHANNEL_DEF.CH_ID and B.CKC_ID = 0");
        script.append(" and (").append(
                buildLikeCondition("ROUTING_ADDRESS", cond.getList())).append(")");
        script.append(" and B.INHERIT_ROUTING = 'Y' and TS.INHERIT_ROUTING = 'Y')");
        script.append(")");
    }

    /**
     * Appends SQL script for common set of valuation and event conditions.
     */
    private static void appendValsInhSQLScript(StringBuffer script, ValuationCondition cond) {
        // Matches valuation rows at ckc 0 only when inheritance search asks for inherited pairs;
        // in every other case, a null condition included, it matches the pair's own rows and
        // requires INHERIT_VALUATIONS = 'N'. The enabled-type filter follows and is empty when no
        // type is enabled.
        script.append(" TS.CH_ID = A.CH_ID and");
        if ((cond != null) && cond.isSearchInheritance() && cond.isInherited()) {
            script.append(" A.CKC_ID = 0 and TS.INHERIT_VALUATIONS = 'Y'");
        } else {
            script.append(" A.CKC_ID = TS.CKC_ID and TS.INHERIT_VALUATIONS = 'N'");
        }
        script.append(getEnabledValIdsSQL(cond));
    }

    /**
     * Builds ' and VAL_TYPE_ID in (...)' from the types whose status is true. Example: ids 1, 4, 7
     * with status true, false, true give ' and VAL_TYPE_ID in (1, 7)'. Returns an empty string for
     * a null condition, no valuation rule, no types or no enabled type.
     */
    private static String getEnabledValIdsSQL(ValuationCondition cond) {
        if ((cond != null) && cond.isValRule()) {
            ValuationConstants[] vals = cond.getValConsts();
            if ((vals != null) && (vals.length > 0)) {
                boolean[] status = cond.getValStatus();
                StringBuffer scriptIn = new StringBuffer();

                for (int i = 0; i < vals.length; i++) {
                    if (status[i]) {
                        scriptIn.append(scriptIn.length() > 0 ? ", " : "");
                        scriptIn.append(vals[i].getId());
                    }
                }
                if (scriptIn.length() > 0) {
                    return " and VAL_TYPE_ID in (" + scriptIn + ")";
                }
            }
        }
        return "";
    }

    /**
     * Fills T_ID_TRIPLETS with (report id, channel id, ckc id) for reports of the requested report
     * types and end-time window whose queries hit a pair in T_ID_PAIRS; a ckc of -1 is stored as
     * 0. Returns the inserted row count, or 0 without running anything when the condition is not
     * 'reported'. T_ID_PAIRS must already be filled.
     */
    protected static int selectRepResults(Statement st, ReportResultCondition cond)
            throws SQLException {

        StringBuffer script = new StringBuffer();
        if (cond.isReported()) {
            script
                    .append("insert into T_ID_TRIPLETS (select distinct TR.REPORT_ID, CH_ID, decode(CKC_ID, -1, 0, CKC_ID) CKC_ID");
            script
                    .append(" from T_QUERY Q, T_QG_QUERIES QG, T_REPORT_DEFINITION RD, T_REPORT TR");
            script
                    .append(" where Q.QUERY_ID = QG.QUERY_ID and QG.QUERY_GROUP_ID = RD.QUERY_GROUP_ID");
            script.append(" and RD.REPORT_DEF_ID = TR.REPORT_DEF_ID");
            script.append(" and TR.REPORT_TYPE").append(inClause(cond.getCycles()));
            appendDateCondSQLScript(script, cond, "TR.REP_SEL_END_TIME");
            // CH_ID > 0 drops queries without a channel; the EXISTS ties each triplet to a pair
            // found by the condition query.
            script
                    .append(" and CH_ID > 0 and exists (select ID1 from T_ID_PAIRS where CH_ID = ID1 and decode(CKC_ID, -1, 0, CKC_ID) = ID2)");
            appendReportResultCondSQLScript(cond, script);
            script.append(")");
            if (logger.isDebugEnabled()) {
                logger.debug(script);
            }
            return st.executeUpdate(script.toString());
        }
        return 0;
    }

    /**
     * The most common channel and ckc properties selected by the main query.
     * The comments give the position of each entry in this array.
     */
    private static final String[] COL_DATA = { "TD.CH_ID", // 0
            "TD.CKC_ID", // 1
            "OBJECT_NAME", // 2
            "OBJECT_DESCRIPTION", // 3
            "VC.PARAMETER_NAME", // 4
            "OBJECT_STATE", // 5
            "OBJECT_STATE_INH", // 6
            "VC.FOLDER_ID", // 7
            "FOLDER_NAME", // 8
            "OBJECT_OWNER", // 9
            "OBJECT_DIVISION", // 10
            "VC.CREATED", // 11
            "VC.UPDATED", // 12
            "VC.UPDATED_BY", // 13
            "COLLECT_INTERVAL", // 14
            "TD.MAIL_ADDR", // 15
            "EXVAL_00", // 16
            "EXVAL_01", // 17
            "EXVAL_02", // 18
            "EXVAL_03", // 19
            "EXVAL_04", // 20
            "EXVAL_05", // 21
            "EXVAL_06", // 22
            "EXVAL_07", // 23
            "EXVAL_08", // 24
            "EXVAL_09", // 25
            "EXVAL_10", // 26
            "EXVAL_11", // 27
            "EXVAL_12", // 28
            "EXVAL_13", // 29
            "EXVAL_14", // 30
            "EXVAL_15", // 31
            "EXVAL_16", // 32
            "EXVAL_17", // 33
            "EXVAL_18", // 34
            "EXVAL_19", // 35
            "CF_VALUE_00", // 36
            "CF_VALUE_01", // 37
            "CF_VALUE_02", // 38
            "CF_VALUE_03", // 39
            "CF_VALUE_04", // 40
            "CF_VALUE_05", // 41
            "CF_VALUE_06", // 42
            "CF_VALUE_07", // 43
            "CF_VALUE_08", // 44
            "CF_VALUE_09", // 45
            "CF_VALUE_10", // 46
            "CF_VALUE_11", // 47
            "CF_VALUE_12", // 48
            "CF_VALUE_13", // 49
            "CF_VALUE_14", // 50
            "CF_VALUE_15", // 51
            "CF_VALUE_16", // 52
            "CF_VALUE_17", // 53
            "CF_VALUE_18", // 54
            "CF_VALUE_19", // 55
            "CF_VALUE_20", // 56
            "CF_VALUE_21", // 57
            "CF_VALUE_22", // 58
            "CF_VALUE_23", // 59
            "CF_VALUE_24", // 60
            "CF_VALUE_25", // 61
            "CF_VALUE_26", // 62
            "CF_VALUE_27", // 63
            "CF_VALUE_28", // 64
            "CF_VALUE_29", // 65
            "CF_VALUE_30", // 66
            "CF_VALUE_31", // 67
            "CF_VALUE_32", // 68
            "CF_VALUE_33", // 69
            "CF_VALUE_34", // 70
            "CF_VALUE_35", // 71
            "CF_VALUE_36", // 72
            "CF_VALUE_37", // 73
            "CF_VALUE_38", // 74
            "CF_VALUE_39", // 75
            "CF_VALUE_40", // 76
            "CF_VALUE_41", // 77
            "CF_VALUE_42", // 78
            "CF_VALUE_43", // 79
            "CF_VALUE_44", // 80
            "CF_VALUE_45", // 81
            "CF_VALUE_46", // 82
            "CF_VALUE_47", // 83
            "CF_VALUE_48", // 84
            "CF_VALUE_49", // 85
            "TD.LIMIT_ENABLE", // 86
            "TD.EXT_MV_UCL", // 87
            "TD.EXT_MV_CENTER", // 88
            "TD.EXT_MV_LCL", // 89
            "TD.EXT_SIGMA_UCL", // 90
            "TD.EXT_SIGMA_CENTER", // 91
            "TD.EXT_SIGMA_LCL", // 92
            "TD.EXT_RANGE_UCL", // 93
            "TD.EXT_RANGE_CENTER", // 94
            "TD.EXT_RANGE_LCL", // 95
            "TD.EXT_RAW_UCL", // 96
            "TD.EXT_RAW_CENTER", // 97
            "TD.EXT_RAW_LCL", // 98
            "TD.MV_UAL", // 99
            "TD.MV_LAL", // 100
            "TD.SIGMA_UAL", // 101
            "TD.SIGMA_LAL", // 102
            "TD.RANGE_UAL", // 103
            "TD.RANGE_LAL", // 104
            "TD.RAW_UAL", // 105
            "TD.RAW_LAL", // 106
            "LAST_CL_CALC", // 107
            "TD.INHERIT_LIMITS", // 108
            "TD.INHERIT_EXT_SPEC", // 109
            "TD.EXT_SPEC_LIM_ENABLE", // 110
            "TD.EXT_SPEC_UPPER", // 111
            "TD.EXT_SPEC_LOWER", // 112
            "TD.INHERIT_VALUATIONS", // 113
            "TD.INHERIT_MAIL", // 114
            "ADD_TO_DEF", // 115
            "INHERIT_VIS_SETUP", // 116
            "TD.CHART_DESIGN_ID", // 117
            "TD.INHERIT_CHARTS", // 118
            "TD.INHERIT_ROUTING", // 119
            "TD.DEF_MATCH_DEF_ID", // 120
            "MATCH_FLAG", // 121
            "TD.PRERUN_START", // 122
            "SAMPLE_NUM", // 123
            "VIOLATION_NUM", // 124
            "TO_BE_COMMENTED", // 125
            "FIRST_SAMPLE_DATE", // 126
            "LAST_SAMPLE_DATE", // 127
            "TD.DELETED", // 128
            "TD.DEL_DATE", // 129
            "ID_PATH", // 130
            "NAV_PATH" }; // 131

    /**
     * Row width: the 132 selected columns plus 7 more slots, 139 in all; slots 134-136 hold the
     * report result lists and 137 the division id.
     */
    private static final short COL_NUMBER = (short) (COL_DATA.length + 7);

    /**
     * Row indexes. Up to IDX_INH_LIM_COL (108) they equal the COL_DATA positions; from 109 on the
     * row layout differs from COL_DATA and those columns are read by name.
     */
    public static final short IDX_CH_ID_COL = 0;
    public static final short IDX_CKC_ID_COL = 1;
    public static final short IDX_NAME_COL = 2;
    public static final short IDX_DESC_COL = 3;
    public static final short IDX_PARAM_NAME_COL = 4;
    public static final short IDX_OBJ_STATE_COL = 5;
    public static final short IDX_OBJ_STATE_INH_COL = 6;
    public static final short IDX_FOLDER_ID_COL = 7;
    public static final short IDX_FOLDER_NAME_COL = 8;
    public static final short IDX_OWNER_COL = 9;
    public static final short IDX_DIVISION_COL = 10;
    public static final short IDX_CREATED_COL = 11;
    public static final short IDX_UPDATED_COL = 12;
    public static final short IDX_UPDATED_BY_COL = 13;
    public static final short IDX_COLL_INTERVAL_COL = 14;
    public static final short IDX_MAIL_COL = 15;
    /**
     * First of 20 consecutive extra-key slots (16-35); retrieveAllColumns also uses it as the
     * COL_DATA offset of their column names.
     */
    public static final short IDX_EXKEYS_COL = 16;
    /**
     * First of 50 consecutive CF value slots (36-85), likewise used as a COL_DATA offset.
     */
    public static final short IDX_CFVALS_COL = 36;

    public static final short IDX_LIM_COL = 86;
    public static final short IDX_MV_UCL_COL = 87;
    public static final short IDX_MV_CL_COL = 88;
    public static final short IDX_MV_LCL_COL = 89;
    public static final short IDX_SIGMA_UCL_COL = 90;
    public static final short IDX_SIGMA_CL_COL = 91;
    public static final short IDX_SIGMA_LCL_COL = 92;
    public static final short IDX_RANGE_UCL_COL = 93;
    public static final short IDX_RANGE_CL_COL = 94;
    public static final short IDX_RANGE_LCL_COL = 95;
    public static final short IDX_RAW_UCL_COL = 96;
    public static final short IDX_RAW_CL_COL = 97;
    public static final short IDX_RAW_LCL_COL = 98;
    public static final short IDX_MV_UAL_COL = 99;
    public static final short IDX_MV_LAL_COL = 100;
    public static final short IDX_SIGMA_UAL_COL = 101;
    public static final short IDX_SIGMA_LAL_COL = 102;
    public static final short IDX_RANGE_UAL_COL = 103;
    public static final short IDX_RANGE_LAL_COL = 104;
    public static final short IDX_RAW_UAL_COL = 105;
    public static final short IDX_RAW_LAL_COL = 106;
    public static final short IDX_LAST_CL_CALC_COL = 107;
    public static final short IDX_INH_LIM_COL = 108;

    public static final short IDX_EXT_SPEC_UPPER_COL = 109;
    public static final short IDX_EXT_SPEC_LOWER_COL = 110;
    public static final short IDX_INH_EXT_SPEC_COL = 111;
    /**
     * Slots 112-114 hold the strings built by setValuationsCols; setColumns checks them to decide
     * whether the valuation query runs.
     */
    public static final short IDX_VAL_EVENTS_COL = 112;
    public static final short IDX_VAL_MAIL_COL = 113;
    public static final short IDX_VAL_PARAM_COL = 114;
    /**
     * Base of seven flag slots 115-121, addressed as IDX_FLAGS_COL + 0 to 6.
     */
    public static final short IDX_FLAGS_COL = 115;

    public static final short IDX_DEF_MATCH_DEF_ID_COL = 122;
    public static final short IDX_MATCH_FLAG_COL = 123;

    public static final short IDX_PRERUN_START_COL = 124;
    public static final short IDX_SAMPLE_NUM_COL = 125;
    public static final short IDX_PERC_VIOL_COL = 126;
    public static final short IDX_PERC_NC_COL = 127;
    public static final short IDX_FIRST_SAMPLE_DATE_COL = 128;
    public static final short IDX_LAST_SAMPLE_DATE_COL = 129;

    public static final short IDX_DELETED_COL = 130;
    public static final short IDX_DEL_DATE_COL = 131;
    public static final short IDX_ID_PATH_COL = 132;
    public static final short IDX_NAV_PATH_COL = 133;

    /**
     * Three slots 134-136 holding lists of report ids, id paths and navigation paths.
     */
    public static final short IDX_REP_RES_COL = 134;

    /**
     * Raw division id, kept next to the division name stored in slot 10.
     */
    public static final short IDX_DIV_ID_COL = 137;

    private static final String sqlSelectData;

    private static final String sqlSelectValuationData;

    private static final String sqlSelectRepData;

    static {
        // Builds the three query texts once. Each COL_DATA name is appended as is; for computed
        // columns an expression is written right before it, so the name becomes its alias and
        // retrieveAllColumns can read every column by name.
        StringBuffer script = new StringBuffer();
        script.append("select ");
        for (int i = 0; i < COL_DATA.length; i++) {
            if (i > 0) {
                script.append(", ");
            }

            // ADD_ALWAYS_TO_DEF 'Y' becomes 'channel and ckc', 'N' becomes 'channel', anything
            // else 'ckc'.
            if (COL_DATA[i].equals("ADD_TO_DEF")) {
                script
                        .append("decode(TD.ADD_ALWAYS_TO_DEF, 'Y', 'channel and ckc', 'N', 'channel', 'ckc') ");

            } else if (COL_DATA[i].equals("MATCH_FLAG")) {
                // MATCH_MODE_FLAG 'I' becomes 'Y', 'Y' becomes 'M', anything else 'C'.
                script
                        .append("decode(TD.MATCH_MODE_FLAG, 'I', 'Y', 'Y', 'M', 'C') ");
            } else if (COL_DATA[i].equals("INHERIT_VIS_SETUP")) {
                // 'N' when the pair has its own chart setup blob, else 'Y'.
                script
                        .append("nvl2(TD.CHART_SETUP_BLOB, 'N', 'Y') ");
            } else if (COL_DATA[i].equals("COLLECT_INTERVAL")) {
                // Same fallback as the sample-date filter: the pair's own interval, then the
                // channel row's (TD2, ckc 0), then the folder's, each skipped when -1.
                script
                        .append("decode(TD.COLLECT_INTERVAl, -1, decode(TD2.COLLECT_INTERVAL, -1,");
                script
                        .append(" T_LDS_FOLDER.COLLECT_INTERVAL, TD2.COLLECT_INTERVAL), TD.COLLECT_INTERVAl) ");
            } else if (COL_DATA[i].equals("OBJECT_STATE")) {
                // A null OBJECT_STATE is taken from the channel row's CH_STATE; OBJECT_STATE_INH
                // below is 'Y' exactly when TD.CH_STATE is null.
                script
                        .append("nvl2(OBJECT_STATE, OBJECT_STATE, TD2.CH_STATE) ");
            } else if (COL_DATA[i].equals("OBJECT_STATE_INH")) {
                script
                        .append(
                        "nvl2(TD.CH_STATE, 'N', 'Y') ");
            } else if (COL_DATA[i].equals("LAST_CL_CALC")) {
                // Latest VALID_FROM among revisions of this channel and ckc whose change id is 5
                // or 18, found through T_CHANGES with object type 1.
                script
                        .append("(select max(VALID_FROM) from T_REVISIONS TREV, T_CHANGES TCH");
                script
                        .append(" where TREV.OBJECT_ID = TCH.OBJECT_ID and TREV.SUB_OBJECT_ID = TCH.SUB_OBJECT_ID");
                script
                        .append(" and TREV.OBJECT_ID = TD.CH_ID and TREV.SUB_OBJECT_ID = TD.CKC_ID");
                script
                        .append(" and TREV.OBJECT_TYPE = 1 and TCH.OBJECT_TYPE = 1 and CHANGE_ID in (5, 18)) ");
            }
            script.append(COL_DATA[i]);
        }

        // TD2 is the channel's ckc 0 row, used for the state and interval fallbacks; the runtime
        // table is outer-joined so pairs without runtime data still appear. Only pairs in
        // T_ID_PAIRS are read, ordered by channel and then ckc.
        script.append(" from T_CKC_SPC_DATA TD, T_CKC_RUNTIME TR, V_CKC_BM VC, T_CHANNEL_DEF,");
        script.append(" T_CKC_SPC_DATA TD2, T_LDS_FOLDER");
        script.append(" where TD.CH_ID = TR.CH_ID(+) and TD.CKC_ID = TR.CKC_ID(+)");
        script.append(" and TD.CH_ID = VC.OBJECT_ID and TD.CKC_ID = VC.OBJECT_SUB_ID");
        script.append(" and TD.CH_ID = T_CHANNEL_DEF.CH_ID");
        script.append(" and TD.CH_ID = TD2.CH_ID and TD2.CKC_ID = 0");
        script.append(" and T_CHANNEL_DEF.FOLDER_ID = T_LDS_FOLDER.FOLDER_ID");
        script.append(" and (TD.CH_ID, TD.CKC_ID) in (select ID1, ID2 from T_ID_PAIRS)");
        script.append(" order by CH_ID, CKC_ID");

        sqlSelectData = script.toString();

        StringBuffer valScript = new StringBuffer();
        // Parameters 1 and 2 are channel id and ckc id. The outer joins give one row per valuation
        // even without events, with null event ids. Ordering by VAL_NR keeps all rows of one
        // valuation adjacent, which the grouping in setValuationsCols relies on.
        valScript
                .append("select TV.VAL_TYPE_ID, VIOL_COMMENT_FLAG, VAL_PARAMETER, VIOL_MAILADDR, ");
        valScript
                .append(" TE.CA_ID, CA_NAME, TE.ALARM_ID, ALARM_NAME, TE.TSG_ID, TSG_NAME");
        valScript
                .append(" from T_CKC_VALUATIONS TV, T_CKC_VAL_EVENTS TE, T_CA TC, T_ALARMS TA, T_TSG TT");
        valScript
                .append(" where TV.CH_ID = TE.CH_ID(+) and TV.CKC_ID = TE.CKC_ID(+) and TV.VAL_TYPE_ID = TE.VAL_TYPE_ID(+)");
        valScript
                .append(" and TE.CA_ID = TC.CA_ID(+) and TE.ALARM_ID = TA.ALARM_ID(+) and TE.TSG_ID = TT.TSG_ID(+)");
        valScript
                .append(" and TV.CH_ID = ? and TV.CKC_ID = ? order by VAL_NR, CA_ID, ALARM_ID, TSG_ID");

        sqlSelectValuationData = valScript.toString();

        StringBuffer repScript = new StringBuffer();
        // Report results of one pair: parameters 1 and 2 match ID1 and ID2 of the triplets, joined
        // to V_RESULT_BM by report id.
        repScript.append("select ID, ID_PATH, NAV_PATH from T_ID_TRIPLETS, V_RESULT_BM");
        repScript.append(" where ID1 = ? and ID2 = ? and ID = OBJECT_ID order by ID");

        sqlSelectRepData = repScript.toString();
    }

    /**
     * Reads all pairs in one query and builds one 139-slot row per pair, then publishes the rows
     * in finalRecords and calls preparePages. The two detail statements are prepared once on the
     * connection of st and reused for every row. An OutOfMemoryError while collecting is handed to
     * outOfMemory instead of propagating.
     */
    private void retrieveAllColumns() throws SQLException, SearchException {
        logger.debug("begin");
        if (logger.isDebugEnabled()) {
            logger.debug(sqlSelectData);
        }
        try {
            PreparedStatement valStm = null;
            if (selectValuationCols) {
                valStm = st.getConnection().prepareStatement(sqlSelectValuationData);
            }
            PreparedStatement repStm = null;
            if (selectRepResultCols) {
                repStm = st.getConnection().prepareStatement(sqlSelectRepData);
            }

            List<Object[]> channels = new ArrayList<Object[]>(100);

            int noRecords = 0;
            ResultSet rs1 = null;
            rs1 = st.executeQuery(sqlSelectData);
            while (rs1.next()) {
                // Deleted pairs are left out unless isViewDeleted() is true; skipped pairs are not
                // counted in noRecords.
                boolean deletedChannel = "Y".equals(rs1.getObject("DELETED"));
                if ((!isViewDeleted()) && deletedChannel)
                    continue;

                Object[] channelRow = new Object[COL_NUMBER];
                // 0: channelId
                setValueAsInt(rs1, "CH_ID", channelRow, IDX_CH_ID_COL, true); // 0
                // The ids are read back from the row because the detail queries below need them as
                // ints.
                int chId = ((Number) channelRow[IDX_CH_ID_COL]).intValue();
                // 1: channelSubId
                setValueAsInt(rs1, "CKC_ID", channelRow, IDX_CKC_ID_COL, true); // 1
                int ckcId = ((Number) channelRow[IDX_CKC_ID_COL]).intValue();

                setValue(rs1, "OBJECT_NAME", channelRow, IDX_NAME_COL, true); // 2
                setValue(rs1, "OBJECT_DESCRIPTION", channelRow, IDX_DESC_COL, true); // 3
                setValue(rs1, "PARAMETER_NAME", channelRow, IDX_PARAM_NAME_COL, true); // 4
                setValue(rs1, "OBJECT_STATE", channelRow, IDX_OBJ_STATE_COL, true); // 5
                setValueAsBoolean(rs1, "OBJECT_STATE_INH", channelRow, IDX_OBJ_STATE_INH_COL, true); // 6
                setValueAsInt(rs1, "FOLDER_ID", channelRow, IDX_FOLDER_ID_COL, true); // 7
                setValue(rs1, "FOLDER_NAME", channelRow, IDX_FOLDER_NAME_COL, true); // 8
                setValue(rs1, "OBJECT_OWNER", channelRow, IDX_OWNER_COL, true); // 9

                // getInt yields 0 for a NULL division. The display name goes to slot 10 and the
                // raw id to slot 137.
                int divisionId = rs1.getInt("OBJECT_DIVISION");
                channelRow[IDX_DIVISION_COL] = searchSet.getDivisionName(divisionId); // 10
                channelRow[IDX_DIV_ID_COL] = divisionId;

                setValue(rs1, "CREATED", channelRow, IDX_CREATED_COL, true); // 11
                setValue(rs1, "UPDATED", channelRow, IDX_UPDATED_COL, true); // 12
                setValue(rs1, "UPDATED_BY", channelRow, IDX_UPDATED_BY_COL, true); // 13
                setValueAsInt(rs1, "COLLECT_INTERVAL", channelRow, IDX_COLL_INTERVAL_COL, true); // 14
                setValue(rs1, "MAIL_ADDR", channelRow, IDX_MAIL_COL, true); // 15

                // exkeys
                for (int col = 0; col < 20; col++) {
                    // Column names come from COL_DATA at the same offsets, so COL_DATA must keep
                    // the 20 EXVAL and 50 CF_VALUE names contiguous and in this order.
                    setValue(rs1, COL_DATA[IDX_EXKEYS_COL + col], channelRow, IDX_EXKEYS_COL + col,
                            true); // 16-35
                }

                // cf_values
                for (int col = 0; col < 50; col++) {
                    setValue(rs1, COL_DATA[IDX_CFVALS_COL + col], channelRow, IDX_CFVALS_COL + col,
                            true); // 36-85
                }

                // enabled control limits
                boolean limitInherited = "Y".equals(rs1.getObject("INHERIT_LIMITS"));

                // Limit slots 86-106 are filled only for pairs with their own limits; for
                // inherited limits they stay null. LIMIT_ENABLE is read at fixed character
                // positions, with position 9 as the global switch.
                if (!limitInherited) {
                    String limitEnabled = rs1.getString("LIMIT_ENABLE");

                    boolean globalEnabled = limitEnabled.charAt(9) == 'Y';

                    boolean mvMeanLCLEnabled = limitEnabled.charAt(0) == 'Y';
                    boolean mvMeanUCLEnabled = limitEnabled.charAt(1) == 'Y';
                    boolean mvMeanCenterEnabled = limitEnabled.charAt(6) == 'Y';

                    boolean mvRangeLCLEnabled = limitEnabled.charAt(28) == 'Y';
                    boolean mvRangeUCLEnabled = limitEnabled.charAt(3) == 'Y';
                    boolean mvRangeCenterEnabled = limitEnabled.charAt(8) == 'Y';

                    boolean mvSigmaLCLEnabled = limitEnabled.charAt(2) == 'Y';
                    boolean mvSigmaUCLEnabled = limitEnabled.charAt(4) == 'Y';
                    boolean mvSigmaCenterEnabled = limitEnabled.charAt(7) == 'Y';

                    boolean mvRawLCLEnabled = limitEnabled.charAt(19) == 'Y';
                    boolean mvRawUCLEnabled = limitEnabled.charAt(21) == 'Y';
                    boolean mvRawCenterEnabled = limitEnabled.charAt(20) == 'Y';

                    boolean mvMeanLALEnabled = limitEnabled.charAt(29) == 'Y';
                    boolean mvMeanUALEnabled = limitEnabled.charAt(30) == 'Y';

                    boolean mvRangeLALEnabled = limitEnabled.charAt(35) == 'Y';
                    boolean mvRangeUALEnabled = limitEnabled.charAt(36) == 'Y';

                    boolean mvSigmaLALEnabled = limitEnabled.charAt(33) == 'Y';
                    boolean mvSigmaUALEnabled = limitEnabled.charAt(34) == 'Y';

                    boolean mvRawLALEnabled = limitEnabled.charAt(31) == 'Y';
                    boolean mvRawUALEnabled = limitEnabled.charAt(32) == 'Y';

                    // Slot 86 is TRUE when position 9 is not 'Y'. Each limit value below is read
                    // with the global switch and its own flag combined into the last argument.
                    channelRow[IDX_LIM_COL] = (globalEnabled ? Boolean.FALSE : Boolean.TRUE); // 86
                    setValueAsDouble(rs1, "EXT_MV_UCL", channelRow, IDX_MV_UCL_COL,
                            globalEnabled && mvMeanUCLEnabled); // 87
                    setValueAsDouble(rs1, "EXT_MV_CENTER", channelRow, IDX_MV_CL_COL,
                            globalEnabled && mvMeanCenterEnabled); // 88
                    setValueAsDouble(rs1, "EXT_MV_LCL", channelRow, IDX_MV_LCL_COL,
                            globalEnabled && mvMeanLCLEnabled); // 89
                    setValueAsDouble(rs1, "EXT_SIGMA_UCL", channelRow, IDX_SIGMA_UCL_COL,
                            globalEnabled && mvSigmaUCLEnabled); // 90
                    setValueAsDouble(rs1, "EXT_SIGMA_CENTER", channelRow, IDX_SIGMA_CL_COL,
                            globalEnabled && mvSigmaCenterEnabled); // 91
                    setValueAsDouble(rs1, "EXT_SIGMA_LCL", channelRow, IDX_SIGMA_LCL_COL,
                            globalEnabled && mvSigmaLCLEnabled); // 92
                    setValueAsDouble(rs1, "EXT_RANGE_UCL", channelRow, IDX_RANGE_UCL_COL,
                            globalEnabled && mvRangeUCLEnabled); // 93
                    setValueAsDouble(rs1, "EXT_RANGE_CENTER", channelRow, IDX_RANGE_CL_COL,
                            globalEnabled && mvRangeCenterEnabled); // 94
                    setValueAsDouble(rs1, "EXT_RANGE_LCL", channelRow, IDX_RANGE_LCL_COL,
                            globalEnabled && mvRangeLCLEnabled); // 95
                    setValueAsDouble(rs1, "EXT_RAW_UCL", channelRow, IDX_RAW_UCL_COL,
                            globalEnabled && mvRawUCLEnabled); // 96
                    setValueAsDouble(rs1, "EXT_RAW_CENTER", channelRow, IDX_RAW_CL_COL,
                            globalEnabled && mvRawCenterEnabled); // 97
                    setValueAsDouble(rs1, "EXT_RAW_LCL", channelRow, IDX_RAW_LCL_COL,
                            globalEnabled && mvRawLCLEnabled); // 98
                    setValueAsDouble(rs1, "MV_UAL", channelRow, IDX_MV_UAL_COL,
                            globalEnabled && mvMeanUALEnabled); // 99
                    setValueAsDouble(rs1, "MV_LAL", channelRow, IDX_MV_LAL_COL,
                            globalEnabled && mvMeanLALEnabled); // 100
                    setValueAsDouble(rs1, "SIGMA_UAL", channelRow, IDX_SIGMA_UAL_COL,
                            globalEnabled && mvSigmaUALEnabled); // 101
                    setValueAsDouble(rs1, "SIGMA_LAL", channelRow, IDX_SIGMA_LAL_COL,
                            globalEnabled && mvSigmaLALEnabled); // 102
                    setValueAsDouble(rs1, "RANGE_UAL", channelRow, IDX_RANGE_UAL_COL,
                            globalEnabled && mvRangeUALEnabled); // 103
                    setValueAsDouble(rs1, "RANGE_LAL", channelRow, IDX_RANGE_LAL_COL,
                            globalEnabled && mvRangeLALEnabled); // 104
                    setValueAsDouble(rs1, "RAW_UAL", channelRow, IDX_RAW_UAL_COL,
                            globalEnabled && mvRawUALEnabled); // 105
                    setValueAsDouble(rs1, "RAW_LAL", channelRow, IDX_RAW_LAL_COL,
                            globalEnabled && mvRawLALEnabled); // 106
                }
                setValue(rs1, "LAST_CL_CALC", channelRow, IDX_LAST_CL_CALC_COL, true); // 107
                // Slot 108 is TRUE for inherited limits, which tells consumers why slots 86-106
                // are empty.
                channelRow[IDX_INH_LIM_COL] = (limitInherited ? Boolean.TRUE : Boolean.FALSE); // 108

                boolean extSpecInherited = "Y".equals(rs1
                        .getObject("INHERIT_EXT_SPEC"));
                // Upper and lower spec limits follow the first and second characters of
                // EXT_SPEC_LIM_ENABLE; for inherited spec limits slots 109 and 110 stay null.
                if (!extSpecInherited) {
                    String extSpecLimitEnabled = rs1.getString("EXT_SPEC_LIM_ENABLE");
                    boolean extSpecUpperEnabled = extSpecLimitEnabled
                            .charAt(0) == 'Y';
                    boolean extSpecLowerEnabled = extSpecLimitEnabled
                    .charAt(1) == 'Y';
                    setValueAsDouble(rs1, "EXT_SPEC_UPPER", channelRow, IDX_EXT_SPEC_UPPER_COL,
                            extSpecUpperEnabled); // 109
                    setValueAsDouble(rs1, "EXT_SPEC_LOWER", channelRow, IDX_EXT_SPEC_LOWER_COL,
                            extSpecLowerEnabled); // 110
                }

                channelRow[IDX_INH_EXT_SPEC_COL] = (extSpecInherited ? Boolean.TRUE : Boolean.FALSE); // 111

                setValueAsBoolean(rs1, "INHERIT_VALUATIONS", channelRow, IDX_FLAGS_COL, true); // 115
                setValueAsBoolean(rs1, "INHERIT_MAIL", channelRow, IDX_FLAGS_COL + 1, true); // 116

                // Slots 117-119 and 122-123 are channel-level settings and are filled only for the
                // channel row (ckc id 0).
                if (ckcId == 0) {
                    setValue(rs1, "ADD_TO_DEF", channelRow, IDX_FLAGS_COL + 2, true); // 117
                    setValueAsBoolean(rs1, "INHERIT_VIS_SETUP", channelRow, IDX_FLAGS_COL + 3, true); // 118
                    setValueAsBoolean(rs1, "CHART_DESIGN_ID", channelRow, IDX_FLAGS_COL + 4, true); // 119
                }
                setValueAsBoolean(rs1, "INHERIT_CHARTS", channelRow, IDX_FLAGS_COL + 5, true); // 120
                setValueAsBoolean(rs1, "INHERIT_ROUTING", channelRow, IDX_FLAGS_COL + 6, true); // 121

                if (ckcId == 0) {
                    int value = rs1.getInt("DEF_MATCH_DEF_ID");
                    // -1 is shown as 'Y'; any other id, including the 0 that getInt returns for
                    // NULL, as its decimal text.
                    channelRow[IDX_DEF_MATCH_DEF_ID_COL] = (value == -1 ? "Y" : String
                            .valueOf(value)); // 122
                    setValue(rs1, "MATCH_FLAG", channelRow, IDX_MATCH_FLAG_COL, true); // 123
                }

                setValue(rs1, "PRERUN_START", channelRow, IDX_PRERUN_START_COL, true); // 124

                int sample_num = rs1.getInt("SAMPLE_NUM");
                int viol_num = rs1.getInt("VIOLATION_NUM");
                int nc_num = rs1.getInt("TO_BE_COMMENTED");

                double perc_viol = 0.0;
                double perc_nc = 0.0;
                // Percentages of all samples; with no samples both stay 0.0. Example: 200 samples,
                // 5 violations and 3 to be commented give 2.5 and 1.5.
                if (sample_num != 0) {
                    perc_viol = viol_num * 100.0 / sample_num;
                    perc_nc = nc_num * 100.0 / sample_num;
                }

                channelRow[IDX_SAMPLE_NUM_COL] = sample_num; // 125
                channelRow[IDX_PERC_VIOL_COL] = new Double(perc_viol); // 126
                channelRow[IDX_PERC_NC_COL] = new Double(perc_nc); // 127

                setValue(rs1, "FIRST_SAMPLE_DATE", channelRow, IDX_FIRST_SAMPLE_DATE_COL, true); // 128
                setValue(rs1, "LAST_SAMPLE_DATE", channelRow, IDX_LAST_SAMPLE_DATE_COL, true); // 129

                setValueAsBoolean(rs1, "DELETED", channelRow, IDX_DELETED_COL, true); // 130
                setValue(rs1, "DEL_DATE", channelRow, IDX_DEL_DATE_COL, true); // 131
                setValue(rs1, "ID_PATH", channelRow, IDX_ID_PATH_COL, true); // 132
                setValue(rs1, "NAV_PATH", channelRow, IDX_NAV_PATH_COL, true); // 133

                // valuations
                if (selectValuationCols) {
                    // Valuation and report slots are filled only when their statements were
                    // prepared, which the same two flags decided above.
                    setValuationsCols(valStm, chId, ckcId, channelRow);
                }

                // report results
                if (selectRepResultCols) {
                    setRepResCols(repStm, chId, ckcId, channelRow);
                }

                noRecords++;
                channels.add(channelRow);
            }
            rs1.close();
            logger.debug("result noRecords=" + noRecords);

            // Copies the collected rows into the array that the paging code reads.
            finalRecords = new Object[channels.size()][];
            for (int i = 0; i < channels.size(); i++) {
                Object[] channelRow = channels.get(i);
                finalRecords[i] = channelRow;
            }
            preparePages();
        } catch (java.lang.OutOfMemoryError oome) {
            outOfMemory();
        }finally {
            logger.debug("end");
        }
    }

    /**
     * Groups the valuation query's rows into one ValuationSettings per valuation type: a new
     * object starts whenever VAL_TYPE_ID differs from the previous row, and further rows of the
     * same type only add event names. It then writes three strings into slots 112-114, each
     * merging types whose text is equal.
     */
    private static void setValuationsCols(PreparedStatement valStm, int chId, int ckcId,
            Object[] channelRow) throws SQLException {
        ValuationSettings valSet = null;
        List<ValuationSettings> valVector = new ArrayList<ValuationSettings>();

        // valuations
        short val_id = 0, last_val_id = 0;

        valStm.setInt(1, chId);
        valStm.setInt(2, ckcId);
        ResultSet rs2 = valStm.executeQuery();
        logger.debug("Get valuation settings for " + chId + "/" + ckcId);
        while (rs2.next()) {
            val_id = rs2.getShort("VAL_TYPE_ID");

            Number ca_id = (Number) rs2.getBigDecimal("CA_ID");
            Number al_id = (Number) rs2.getBigDecimal("ALARM_ID");
            Number tsg_id = (Number) rs2.getBigDecimal("TSG_ID");

            // last_val_id starts at 0, so a first row with VAL_TYPE_ID 0 is treated as a
            // continuation and ends in the IllegalStateException below.
            if (val_id != last_val_id) {
                last_val_id = val_id;
                // Columns 2-4 are the comment flag, the parameter and the violation mail address;
                // the flag counts as set only for 'Y'.
                valSet = new ValuationSettings(val_id, rs2.getString(2).equals("Y"), rs2
                        .getString(3), rs2.getString(4));

                if (ca_id != null) {
                    valSet.addCAName(rs2.getString("CA_NAME"));
                }
                if (al_id != null) {
                    valSet.addAlarmName(rs2.getString("ALARM_NAME"));
                }
                if (tsg_id != null) {
                    valSet.addTSGName(rs2.getString("TSG_NAME"));
                }

                valVector.add(valSet);

            } else {
                if (valSet == null) {
                    throw new IllegalStateException("valSet = null");
                }
                if (ca_id != null) {
                    valSet.addCAName(rs2.getString("CA_NAME"));
                }
                if (al_id != null) {
                    valSet.addAlarmName(rs2.getString("ALARM_NAME"));
                }
                if (tsg_id != null) {
                    valSet.addTSGName(rs2.getString("TSG_NAME"));
                }
            }
        }
        rs2.close();

        // valEvents
        String[] s = new String[valVector.size()];
        for (int i = 0; i < valVector.size(); i++) {
            valSet = valVector.get(i);
            s[i] = valSet.eventsToString();
        }
        // Events: types with equal event strings share one entry, ids in order of first
        // appearance. Example: types 3 and 5 with '(CA1)' and type 6 with '()' give
        // '3,5(CA1);6()'. Merged entries are set to null so they are not written twice.
        StringBuffer strb = new StringBuffer();
        for (int i = 0; i < s.length; i++) {
            if (s[i] != null) {
                valSet = valVector.get(i);
                if (strb.length() > 0) {
                    strb.append(';');
                }
                strb.append(valSet.val_id);
                for (int j = i + 1; j < s.length; j++) {
                    if (s[j] != null && s[j].equals(s[i])) {
                        valSet = valVector.get(j);
                        strb.append(',').append(valSet.val_id);
                        s[j] = null;
                    }
                }
                strb.append(s[i]);
                s[i] = null;
            }
        }
        channelRow[IDX_VAL_EVENTS_COL] = strb.toString(); //112

        // valMails
        s = new String[valVector.size()];
        for (int i = 0; i < valVector.size(); i++) {
            valSet = valVector.get(i);
            s[i] = valSet.mail;
        }
        // Mails: entries take the form mail:(ids) with ids joined by '-'. Example: 'a@x' for types
        // 3 and 5 gives 'a@x:(3-5)'. Types without a mail address are left out.
        strb = new StringBuffer();
        for (int i = 0; i < s.length; i++) {
            if (s[i] != null) {
                valSet = valVector.get(i);
                if (strb.length() > 0) {
                    strb.append(';');
                }
                strb.append(s[i]).append(":(").append(valSet.val_id);
                for (int j = i + 1; j < s.length; j++) {
                    if (s[j] != null && s[j].equals(s[i])) {
                        valSet = valVector.get(j);
                        strb.append('-').append(valSet.val_id);
                        s[j] = null;
                    }
                }
                strb.append(')');
                s[i] = null;
            }
        }
        channelRow[IDX_VAL_MAIL_COL] = strb.toString(); //113

        // valParameters
        s = new String[valVector.size()];
        for (int i = 0; i < valVector.size(); i++) {
            valSet = valVector.get(i);
            s[i] = valSet.parameterToString();
        }
        // Parameters: same merging as the events. Example: type 2 with '([C],4)' and type 7 with
        // '()' give '2([C],4);7()'.
        strb = new StringBuffer();
        for (int i = 0; i < s.length; i++) {
            if (s[i] != null) {
                valSet = valVector.get(i);
                if (strb.length() > 0) {
                    strb.append(';');
                }
                strb.append(valSet.val_id);
                for (int j = i + 1; j < s.length; j++) {
                    if (s[j] != null && s[j].equals(s[i])) {
                        valSet = valVector.get(j);
                        strb.append(',').append(valSet.val_id);
                        s[j] = null;
                    }
                }
                strb.append(s[i]);
                s[i] = null;
            }
        }
        channelRow[IDX_VAL_PARAM_COL] = strb.toString(); //114
    }

    /**
     * Stores three parallel lists for one pair in report id order: ids, id paths and navigation
     * paths. A pair without triplets gets three empty lists.
     */
    private static void setRepResCols(PreparedStatement repStm, int chId, int ckcId,
            Object[] channelRow) throws SQLException {
        List<Number> resId = new ArrayList<Number>();
        List<String> resIdPath = new ArrayList<String>();
        List<String> resNavPath = new ArrayList<String>();
        ResultSet rs2;

        logger.debug("Get report results for " + chId + "/" + ckcId);
        repStm.setInt(1, chId);
        repStm.setInt(2, ckcId);
        rs2 = repStm.executeQuery();
        while (rs2.next()) {
            resId.add(rs2.getBigDecimal(1));
            resIdPath.add(rs2.getString(2));
            resNavPath.add(rs2.getString(3));
        }
        rs2.close();

        channelRow[IDX_REP_RES_COL] = resId;
        channelRow[IDX_REP_RES_COL + 1] = resIdPath;
        channelRow[IDX_REP_RES_COL + 2] = resNavPath;
    }

    /**
     * Holds one valuation type's comment flag, parameter and mail, plus the CA, alarm and TSG
     * names collected while the valuation query is walked.
     */
    static class ValuationSettings {
        short val_id;
        boolean requestComment;
        String parameter;

        String mail;
        List<String> caName;
        List<String> alarmName;
        List<String> tsgName;

        ValuationSettings(short id, boolean reqComm, String param, String addrmail) {
            val_id = id;
            requestComment = reqComm;
            // A null parameter becomes empty so the string and comparison helpers can call equals
            // on it.
            if (param != null) {
                parameter = param;
            } else {
                parameter = "";
            }
            mail = addrmail;
            caName = new ArrayList<String>();
            alarmName = new ArrayList<String>();
            tsgName = new ArrayList<String>();
        }

        void addCAName(String name) {
            caName.add(name);
        }

        void addAlarmName(String name) {
            alarmName.add(name);
        }

        void addTSGName(String name) {
            tsgName.add(name);
        }

        /**
         * Compares comment flag, parameter and event string; val_id and mail take no part in the
         * comparison.
         */
        boolean hasSameSettings(Object obj) {
            if (obj != null && obj instanceof ValuationSettings) {
                ValuationSettings set = (ValuationSettings) obj;
                return requestComment == set.requestComment && parameter.equals(set.parameter)
                        && eventsToString().equals(set.eventsToString());
            }
            return false;
        }

        /**
         * Example: comment requested with parameter '4' gives '([C],4)'; only the flag gives
         * '([C])'; neither gives '()'.
         */
        String parameterToString() {
            StringBuffer strb = new StringBuffer();
            String str1 = requestComment ? "[C]" : "";
            strb.append('(').append(str1);
            if (!str1.equals("") && !parameter.equals("")) {
                strb.append(',');
            }
            strb.append(parameter).append(')');

            return strb.toString();
        }

        /**
         * Lists CA names, then alarm names, then TSG names in one parenthesised, comma-separated
         * list; the length check puts a comma before alarm and TSG names once anything follows the
         * '('. Example: CA 'X' and alarm 'Y' give '(X,Y)'.
         */
        String eventsToString() {
            StringBuffer strb = new StringBuffer("(");
            for (int i = 0; i < caName.size(); i++) {
                strb.append(i > 0 ? "," : "");
                strb.append(caName.get(i));
            }
            for (int i = 0; i < alarmName.size(); i++) {
                strb.append(strb.length() > 1 ? "," : i > 0 ? "," : "");
                strb.append(alarmName.get(i));
            }
            for (int i = 0; i < tsgName.size(); i++) {
                strb.append(strb.length() > 1 ? "," : i > 0 ? "," : "");
                strb.append(tsgName.get(i));
            }
            strb.append(')');

            return strb.toString();
        }
    }

    /**
     * @return the loginName
     */
    public String getLoginName() {
        // Used by execute to quote the user into the permission filter.
        return loginName;
    }

}
