/*
 * Runs a search over channel spec data and builds the result rows. execute calls the parent's
 * execute, then fills the scratch table T_ID_PAIRS with the (CH_ID, CKC_ID) pairs that match the
 * conditions. Only when pairs were found does retrieveAllColumns run one select that joins spec,
 * runtime and view data against those pairs, turning each row into a fixed-width Object array
 * stored in finalRecords. The statement field is shared by both methods, so retrieveAllColumns may
 * run only while execute holds it open.
 */
package com.talriro.space.search.server;

import com.talriro.server.space.search.SearchException;
import com.talriro.server.space.search.SpecSearchResultSetOperations;
import com.talriro.space.search.SpecSearch;
import com.talriro.space.search.conditions.ChangesCondition;
import com.talriro.space.search.conditions.ChannelFilterKeysCondition;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class SpecSearchResultSet extends ChannelSearchResultSet implements
        SpecSearchResultSetOperations
{
    private Statement st;

    public SpecSearchResultSet(SpecSearch theSearchSet)
    {
        // Conditions are indexed by class name; when a channel filter is present, it sets the
        // inherited channelSearch and ckcSearch flags.
        buildCondHashtable(theSearchSet);
        ChannelFilterKeysCondition filterCond = (ChannelFilterKeysCondition) searchConditions
                .get(ChannelFilterKeysCondition.class.getName());
        if (filterCond != null)
        {
            channelSearch = filterCond.isChannelSearch();
            ckcSearch = filterCond.isCkcSearch();
        }
    }

    //  used to retrieve all the data of the records of the search.
    @Override
    public void execute(String userId) throws SearchException
    {
        super.execute(userId);

        try
        {
            st = getStatement(userId);
            // The scratch table is emptied first so that pairs from an earlier search do not mix
            // into this one.
            String script = "delete T_ID_PAIRS";
            logger.debug(script);
            st.executeUpdate(script);

            StringBuffer mainScript = new StringBuffer();
            // (CH_ID,CKC_ID)
            mainScript.append("insert into T_ID_PAIRS (select TS.CH_ID, TS.CKC_ID from"
                    + " T_CKC_SPEC_DATA TS, T_CHANNEL_DEF where"
                    + " TS.CH_ID = T_CHANNEL_DEF.CH_ID and");
            // The insert text so far ends with "and", so whatever appendChannelSQL adds must begin
            // with a condition.
            appendChannelSQL(mainScript);
            ChangesCondition changesCond = (ChangesCondition) searchConditions
                    .get(ChangesCondition.class.getName());
            // The changes condition is optional; when present, it filters on the TS pair columns.
            if (changesCond != null)
                appendChangesCondSQLScript(mainScript, changesCond, "TS.CH_ID",
                        "TS.CKC_ID", 2);
            // Closes the subselect and keeps only channels of type 'S'.
            mainScript.append(" and T_CHANNEL_DEF.CHANNEL_TYPE = 'S')");

            script = mainScript.toString();
            if (logger.isDebugEnabled())
                logger.debug(script);
            int noRecords = st.executeUpdate(script);
            logger.debug("result noRecords = " + noRecords);

            // With zero pairs, nothing is selected and the table is already empty, so the second
            // delete is skipped.
            if (noRecords > 0)
            {
                retrieveAllColumns();
                script = "delete T_ID_PAIRS";
                logger.debug(script);
                st.executeUpdate(script);
            }
            st.close();
        }
        catch (SQLException e)
        {
            // On a database error, the result is emptied before the SearchException is thrown, so
            // callers see no partial rows.
            finalRecords = new Object[0][0];
            logger.error(e, e);
            throw new SearchException(e.getErrorCode(), e
                    .getLocalizedMessage());
        }
        finally
        {
			// Runs on success and on failure alike, so the user's connection is released either
			// way.
			closeConnection(userId);
        }
    }

    /**
     * The trailing number of each entry is its position in the select list and also its slot in a
     * result row.
     */
    private static final String COL_DATA[] = { 
    	"TD.CH_ID", // 0
    	"TD.CKC_ID", // 1
    	"OBJECT_NAME", // 2
    	"OBJECT_DESCRIPTION", // 3
    	"VC.PARAMETER_NAME", // 4
    	"VC.FOLDER_ID", // 5
    	"FOLDER_NAME", // 6
    	"OBJECT_OWNER", // 7
    	"OBJECT_DIVISION", // 8
        "CREATED", // 9
        "UPDATED", // 10
        "UPDATED_BY", // 11
        "EXVAL_00", // 12
        "EXVAL_01", // 13
        "EXVAL_02", // 14
        "EXVAL_03", // 15
        "EXVAL_04", // 16
        "EXVAL_05", // 17
        "EXVAL_06", // 18
        "EXVAL_07", // 19
        "EXVAL_08", // 20
        "EXVAL_09", // 21
        "EXVAL_10", // 22
        "EXVAL_11", // 23
        "EXVAL_12", // 24
        "EXVAL_13", // 25
        "EXVAL_14", // 26
        "EXVAL_15", // 27
        "EXVAL_16", // 28
        "EXVAL_17", // 29
        "EXVAL_18", // 30
        "EXVAL_19", // 31
        "SPEC_MODE", // 32
        "SPEC_UPPER", // 33
        "SPEC_TARGET", // 34
        "SPEC_LOWER", // 35
        "ACCEPTANCE", // 36
        "AF", // 37
        "AU", // 38
        "AL", // 39
        "TD.DELETED", // 40
        "TD.DEL_DATE", // 41
        "ID_PATH", // 42
        "NAV_PATH" // 43
    };
    private static final short IDX_EXKEYS = 12;
    /**
     * 44 listed columns plus one extra slot, index 44, for the raw division number.
     */
    private static final short COL_NUMBER = (short) (COL_DATA.length + 1);
    private static final short IDX_DEF_COL = 2;
    /**
     * Both constants are 12, so EXVAL_00 to EXVAL_19 sit at the same index in COL_DATA and in the
     * row, filling slots 12 to 31.
     */
    private static final short IDX_EXKEYS_COL = 12;
    private static final short IDX_SPEC_COL = 32;
    private static final short IDX_ACCEPT_COL = 36;
    private static final short IDX_PATH_COL = 42;
    private static final short IDX_DIV_ID_COL = 44;
    private final static String sqlSelectData;
    
    /**
     * Builds the select once for the class. Decode columns are written as an expression followed
     * by the COL_DATA name, which then acts as the alias. An ACCEPT_FACTOR of 0 gives ACCEPTANCE
     * 'limits', with AU and AL taken from ACCEPT_UPPER and ACCEPT_LOWER; -1 gives 'inherit' with
     * all three null; any other value gives 'factor', with AF holding that value. SPEC_MODE maps
     * 0, 1 and 2 to external, internal and learn, and anything else to inherit.
     */
    static
    {
    	StringBuffer script = new StringBuffer("select ");
    	for (int i = 0; i < COL_DATA.length; i++)
    	{
            if (i > 0)
                script.append(", ");
            if (COL_DATA[i].equals("SPEC_MODE"))
                script.append("decode(EXT_SPEC_MODE, 0, 'external', 1, 'internal', 2, 'learn', 'inherit') ");
            else if (COL_DATA[i].equals("ACCEPTANCE"))
                script.append("decode(ACCEPT_FACTOR, -1, 'inherit', 0, 'limits', 'factor') ");
            else if (COL_DATA[i].equals("AF"))
                script.append("decode(ACCEPT_FACTOR, -1, null, 0, null, ACCEPT_FACTOR) ");
            else if (COL_DATA[i].equals("AU"))
                script.append("decode(ACCEPT_FACTOR, -1, null, 0, ACCEPT_UPPER, null) ");
            else if (COL_DATA[i].equals("AL"))
                script.append("decode(ACCEPT_FACTOR, -1, null, 0, ACCEPT_LOWER, null) ");
            script.append(COL_DATA[i]);
    	}
        // SPEC_LIMIT_ENABLE is selected but kept out of COL_DATA, because it is only read to
        // derive the enable flags.
        script.append(", SPEC_LIMIT_ENABLE");
        script.append(" from T_CKC_SPEC_DATA TD, T_CKC_RUNTIME TR, V_CKC_BM VC");
        // The outer joins on T_CKC_RUNTIME keep spec rows that have no runtime row, leaving that
        // table's columns null.
        script.append(" where TD.CH_ID = TR.CH_ID(+) and TD.CKC_ID = TR.CKC_ID(+)");
        script.append(" and TD.CH_ID = VC.OBJECT_ID and TD.CKC_ID = VC.OBJECT_SUB_ID");
    	// Restricts the rows to the pairs that execute has just inserted.
    	script.append(" and (TD.CH_ID, TD.CKC_ID) in (select ID1, ID2 from T_ID_PAIRS)");
        script.append(" order by CH_ID, CKC_ID");
        sqlSelectData = script.toString();
    }

    // used to retrieve all the data of the records of the search.
    private void retrieveAllColumns() throws SQLException, SearchException
    {
        logger.debug("begin");
        if (logger.isDebugEnabled())
        	logger.debug(sqlSelectData);
        try
        {
            List<Object[]> channels = new ArrayList<Object[]>();
            int noRecords = 0;
            ResultSet rs = st.executeQuery(sqlSelectData);
            while (rs.next())
            {
                // deleted channels are skipped unless deleted ones are to be shown
                boolean deletedChannel = "Y".equals(rs.getObject("DELETED"));
                if (!isViewDeleted() && deletedChannel)
                    continue;
                Object[] channelRow = new Object[COL_NUMBER];
                setValue(rs, "CH_ID", channelRow, 0, true);
                setValue(rs, "CKC_ID", channelRow, 1, true);
                setValue(rs, "OBJECT_NAME", channelRow, IDX_DEF_COL, true);
                setValue(rs, "OBJECT_DESCRIPTION", channelRow, 3, true);
                setValue(rs, "PARAMETER_NAME", channelRow, 4, true);
                setValue(rs, "FOLDER_ID", channelRow, 5, true);
                setValue(rs, "FOLDER_NAME", channelRow, 6, true);
                setValue(rs, "OBJECT_OWNER", channelRow, 7, true);
                Number bd = rs.getBigDecimal("OBJECT_DIVISION");
                // Slot 8 gets the division name looked up from the number, and slot 44 keeps the
                // number itself.
                channelRow[8] = searchSet.getDivisionName(bd.intValue());
                channelRow[IDX_DIV_ID_COL] = bd;
                setValue(rs, "CREATED", channelRow, 9, true);
                setValue(rs, "UPDATED", channelRow, 10, true);
                setValue(rs, "UPDATED_BY", channelRow, 11, true);
                for (int col = 0; col < 20; col++)
                    setValue(rs, COL_DATA[IDX_EXKEYS + col], channelRow,
                            IDX_EXKEYS_COL + col, true);
                // The first four characters enable, in order, the upper spec, lower spec,
                // acceptance upper and acceptance lower limits. For "YNYN", only SPEC_UPPER and AU
                // get true as setValue's last argument. The string must have at least four
                // characters.
                String limitEnable = (String) rs.getObject("SPEC_LIMIT_ENABLE");
                boolean USLEnabled = limitEnable.charAt(0) == 'Y';
                boolean LSLEnabled = limitEnable.charAt(1) == 'Y';
                boolean AUEnabled = limitEnable.charAt(2) == 'Y';
                boolean ALEnabled = limitEnable.charAt(3) == 'Y';
                setValue(rs, "SPEC_MODE", channelRow, IDX_SPEC_COL, true);
                setValue(rs, "SPEC_UPPER", channelRow, IDX_SPEC_COL + 1, USLEnabled);
                setValue(rs, "SPEC_TARGET", channelRow, IDX_SPEC_COL + 2, true);
                setValue(rs, "SPEC_LOWER", channelRow, IDX_SPEC_COL + 3, LSLEnabled);
                setValue(rs, "ACCEPTANCE", channelRow, IDX_ACCEPT_COL, true);
                setValue(rs, "AF", channelRow, IDX_ACCEPT_COL + 1, true);
                setValue(rs, "AU", channelRow, IDX_ACCEPT_COL + 2, AUEnabled);
                setValue(rs, "AL", channelRow, IDX_ACCEPT_COL + 3, ALEnabled);
                // DELETED is stored through setValueAsBoolean rather than as its raw text.
                setValueAsBoolean(rs, "DELETED", channelRow, 40, true);
                setValue(rs, "DEL_DATE", channelRow, 41, true);
                setValue(rs, "ID_PATH", channelRow, IDX_PATH_COL, true);
                setValue(rs, "NAV_PATH", channelRow, IDX_PATH_COL + 1, true);
                noRecords++;
                channels.add(channelRow);
            }
            rs.close();
            logger.debug("result noRecords=" + noRecords);

            // Kept rows are copied in read order into finalRecords before preparePages is called.
            finalRecords = new Object[channels.size()][];
            for (int i = 0; i < channels.size(); i++)
            {
                Object[] channelRow = channels.get(i);
                finalRecords[i] = channelRow;
            }
            preparePages();
        }
        catch (OutOfMemoryError oome)
        {
            // Running out of memory while collecting rows is passed to outOfMemory instead of
            // propagating.
            outOfMemory();
        }
        finally
        {
            logger.debug("end");
        }
    }
}
