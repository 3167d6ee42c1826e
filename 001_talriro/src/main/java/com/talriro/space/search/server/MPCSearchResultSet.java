/*
 * Runs an MPC definition search in two SQL passes and turns the matches into display rows. execute
 * empties the scratch table T_ID_TMP and builds one insert-select over T_MPC_DEF that starts with
 * the search's LDS_ID. Each condition that is present adds an " and ..." fragment through a static
 * append helper. If any ids were inserted, retrieveAllColumns joins them to parameter and view
 * data and merges each MPC's rows into one Object[] row. The Statement field st is set in execute
 * and read by retrieveAllColumns, so that method only works inside execute.
 */
package com.talriro.space.search.server;

import com.talriro.server.space.search.MPCSearchResultSetOperations;
import com.talriro.server.space.search.SearchException;
import com.talriro.space.search.MPCSearch;
import com.talriro.space.search.conditions.DivisionCondition;
import com.talriro.space.search.conditions.FolderCondition;
import com.talriro.space.search.conditions.KeysCondition;
import com.talriro.space.search.conditions.KeysCondition.Op;
import com.talriro.space.search.conditions.NameDescriptionCondition;
import com.talriro.space.search.conditions.OwnerCondition;
import com.talriro.space.search.conditions.ParameterNameCondition;
import com.talriro.space.search.conditions.RoutingListCondition;
import com.talriro.space.search.conditions.TriggerKeysCondition;
import com.talriro.utility.Localizer;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class MPCSearchResultSet extends SearchResultSet implements
    MPCSearchResultSetOperations {

  public MPCSearchResultSet(MPCSearch theSearchSet) {
    super();
    buildCondHashtable(theSearchSet);
  }

  /**
   * Collects the matching MPC_DEF_ID values into T_ID_TMP and builds result rows from them. On an
   * SQLException, finalRecords becomes an empty array and the error is rethrown as a
   * SearchException with the same error code. The connection is closed in every case.
   */
  public void execute(String userId) throws SearchException {
    super.execute(userId);

    try {
      st = getStatement(userId);
      // Clears ids left in the scratch table so that the insert below holds only this search's
      // matches.
      String script = "delete T_ID_TMP";
      logger.debug(script);
      st.executeUpdate(script);

      // Each condition is looked up by its class name and is null when the search does not use it.
      // Only non-null conditions add SQL.
      NameDescriptionCondition nameCond = (NameDescriptionCondition) searchConditions
          .get(NameDescriptionCondition.class.getName());
      OwnerCondition ownerCond = (OwnerCondition) searchConditions
          .get(OwnerCondition.class.getName());
      DivisionCondition divCond = (DivisionCondition) searchConditions
          .get(DivisionCondition.class.getName());
      FolderCondition folderCond = (FolderCondition) searchConditions
          .get(FolderCondition.class.getName());
      ParameterNameCondition pnCond = (ParameterNameCondition) searchConditions
          .get(ParameterNameCondition.class.getName());
      RoutingListCondition rlCond = (RoutingListCondition) searchConditions
          .get(RoutingListCondition.class.getName());
      TriggerKeysCondition keysCond = (TriggerKeysCondition) searchConditions
          .get(TriggerKeysCondition.class.getName());

      StringBuffer mainScript = new StringBuffer();
      mainScript
          .append("insert into T_ID_TMP (select MPC_DEF_ID from T_MPC_DEF where");
      // The LDS_ID test always comes first, so every helper can open its fragment with " and".
      mainScript.append(" LDS_ID = ").append(searchSet.getLdsId());

      if (nameCond != null) {
        appendNameDescriptionCondSQLScript(mainScript, nameCond, "MPC_NAME",
            "MPC_DESC");
      }

      if (ownerCond != null)
        appendOwnerCondSQLScript(mainScript, ownerCond);

      if (divCond != null)
        appendDivisionCondSQLScript(mainScript, divCond);

      if (folderCond != null)
        appendFolderCondSQLScript(mainScript, folderCond);

      if (pnCond != null)
        appendMPCParamCondSQLScript(mainScript, pnCond);

      if (keysCond != null)
        appendKeysCondSQLScript(mainScript, keysCond);

      if (rlCond != null) {
        appendRouteListCondSQLScript(mainScript, rlCond);
      }

      // Closes the subselect opened in the insert statement.
      mainScript.append(")");

      script = mainScript.toString();
      if (logger.isDebugEnabled())
        logger.debug(script);

      int noRecords = st.executeUpdate(script);
      logger.debug("result noRecords=" + noRecords);
      // With zero matches no rows are read and the table is left empty by the earlier delete. With
      // matches, the rows are read first and the scratch ids are deleted afterwards, because
      // sqlSelectData reads them from T_ID_TMP.
      if (noRecords > 0) {
        retrieveAllColumns();
        script = "delete T_ID_TMP";
        logger.debug(script);
        st.executeUpdate(script);
      }

      st.close();
    } catch (SQLException e) {
      finalRecords = new Object[0][0];
      logger.error(e, e);
      throw new SearchException(e.getErrorCode(), e.getLocalizedMessage());
    } finally {
      closeConnection(userId);
    }
  }

  /**
   * Adds one " and (...)" group for each key. ids, ops and values are parallel arrays read at the
   * same index. A positive id selects an EXVAL_ column and a negative id a DAVAL_ column, numbered
   * |id|-1 with two digits. For example, id 3 gives EXVAL_02 and id -12 gives DAVAL_11. An id of 0
   * is skipped.
   */
  protected static void appendKeysCondSQLScript(StringBuffer script,
      KeysCondition cond) {
    int[] ids = cond.getKeyIds();
    Op[] ops = cond.getOperators();
    String[] values = cond.getValues();
    for (int i = 0; i < ids.length; i++) {
      String key;
      if (ids[i] > 0)
        key = "EXVAL_";
      else if (ids[i] < 0)
        key = "DAVAL_";
      else
        continue;
      int id = Math.abs(ids[i]) - 1;
      key += id < 10 ? "0" + id : "" + id;

      // A token that is exactly "=" asks for NULL handling and is not sent to the LIKE match. The
      // other tokens are joined with commas and passed to buildLikeCondition.
      String[] valueStrings = getSeparateStringValues(values[i]);
      StringBuffer temp = new StringBuffer();
      boolean equalString = false;
      for (int j = 0; j < valueStrings.length; j++) {
        if (valueStrings[j].equals("=")) {
          equalString = true;
        } else {
          if (temp.length() > 0)
            temp.append(',');
          temp.append(valueStrings[j]);
        }
      }
      // A key whose value gives no tokens adds nothing.
      if (temp.length() > 0 || equalString) {
        script.append(" and (");
        if (temp.length() > 0) {
          // With the difference operator, only the LIKE part is negated. The "not (" opened here
          // is closed again in the else branch, before any NULL test is added.
          if (ops[i].equals(Op.DIFF))
            script.append("not (");
        }
        script.append(buildLikeCondition(key, temp.toString()));

        // equal to null
        if (ops[i].equals(Op.EQUAL)) {
          if (equalString) {
            if (temp.length() > 0)
              script.append(" or ");
            script.append(key).append(" is null");
          }
        } else { // difference to null
          if (temp.length() > 0)
            script.append(")");
          if (!equalString) {
            if (temp.length() > 0)
              script.append(" or ");
            script.append(key).append(" is null");
          } else if (temp.length() == 0) {
            script.append(key).append(" is not null");
          }
        }
        script.append(")");
      }
    }
  }

  /**
   * Adds a correlated EXISTS test against T_MPC_PARAMS, matched on MPC_DEF_ID. A null or empty
   * name list adds nothing.
   */
  protected static void appendMPCParamCondSQLScript(StringBuffer script,
      ParameterNameCondition cond) {
    String[] names = cond.getParameterNames();
    if (names != null && names.length > 0) {
      script.append(" and");
      // mode 3 excludes MPCs having any of the given parameters
      if (cond.getWhichParameter() == 3)
        script.append(" not");
      script
          .append(" exists (select T_MPC_PARAMS.MPC_DEF_ID from T_MPC_PARAMS");
      script
          .append(" where T_MPC_DEF.MPC_DEF_ID = T_MPC_PARAMS.MPC_DEF_ID and (");
      script.append(getInLikeClause("PARAMETER_NAME", names)).append("))");
    }
  }

  /**
   * Routing List Condition
   */
  protected static void appendRouteListCondSQLScript(StringBuffer script,
      RoutingListCondition cond) {
    // The two EXISTS tests are joined by "or" and wrapped in one outer pair of parentheses, so the
    // "or" cannot escape the surrounding " and" chain.
    script.append(" and (");
    // MPC own information
    script
        .append("exists (select A.MPC_DEF_ID from T_MPC_ROUTING_INFO A where T_MPC_DEF.MPC_DEF_ID = A.MPC_DEF_ID");
    script.append(" and (")
        .append(buildLikeCondition("ROUTING_ADDRESS", cond.getList()))
        .append(")");
    // An MPC's own routing addresses count only when it does not inherit routing.
    script.append(" and INHERIT_ROUTING = 'N')");
    // ILDS information
    script.append(" or");
    script.append(" exists (select A.LDS_ID from T_ILDS_ROUTING_INFO A");
    script
        .append(" where T_MPC_DEF.LDS_ID = A.LDS_ID and T_MPC_DEF.ILDS_ID = A.ILDS_ID");
    script.append(" and (")
        .append(buildLikeCondition("ROUTING_ADDRESS", cond.getList()))
        .append(")");
    // An inheriting MPC is matched on the routing addresses stored for its LDS_ID and ILDS_ID
    // pair.
    script.append(" and INHERIT_ROUTING = 'Y')");
    script.append(")");
  }

  // The following is for getting the final result. It is easy to know what
  // data to pick up if they are arranged according to T_MPC_DEF order.
  private static final String[] COL_DATA = { "T_MPC_DEF.MPC_DEF_ID",
      "MPC_NAME", "MPC_DESC", "PARAMETER_NAME", "MPC_PARAM_REQUIRED",
      "MPC_DISPLAY_RULE", "MPC_OFFLINE_FLAG", "MPC_FOLDER_FLAG", "EXVAL_00",
      "EXVAL_01", "EXVAL_02", "EXVAL_03", "EXVAL_04", "EXVAL_05", "EXVAL_06",
      "EXVAL_07", "EXVAL_08", "EXVAL_09", "EXVAL_10", "EXVAL_11", "EXVAL_12",
      "EXVAL_13", "EXVAL_14", "EXVAL_15", "EXVAL_16", "EXVAL_17", "EXVAL_18",
      "EXVAL_19", "T_MPC_DEF.FOLDER_ID", "FOLDER_NAME", "OWNER",
      "PERM_DOMAIN_ID", "CREATED", "UPDATED", "UPDATED_BY", "ID_PATH",
      "NAV_PATH" };

  /**
   * COL_DATA has 37 entries, so a row has 38 slots. Slots 0-7 hold the definition fields and slots
   * 8-27 hold EXVAL_00 to EXVAL_19. Slot 28 onward holds folder id, folder name, owner, division
   * name, created, updated and updated-by. ID_PATH and NAV_PATH sit at 35 and 36, and the extra
   * slot 37 keeps the raw PERM_DOMAIN_ID.
   */
  private static final short IDX_EXKEYS = 8;
  private static final short COL_NUMBER = (short) (COL_DATA.length + 1);
  private static final short IDX_DEF_COL = 0;
  private static final short IDX_EXKEYS_COL = IDX_EXKEYS;
  private static final short IDX_INF_COL = IDX_EXKEYS + 20;
  private static final short IDX_PATH_COL = (short) (COL_NUMBER - 3);
  private static final short IDX_DIV_ID_COL = (short) (COL_NUMBER - 1);
  private static final String sqlSelectData;
  static {
    StringBuffer script = new StringBuffer("select ");
    for (int i = 0; i < COL_DATA.length; i++) {
      if (i > 0)
        script.append(", ");
      script.append(COL_DATA[i]);
    }
    // These are inner joins, so there is one result row for each parameter of an MPC.
    script
        .append(" from T_MPC_DEF, T_MPC_PARAMS, V_MPC_BM");
    script.append(" where T_MPC_DEF.MPC_DEF_ID in (select ID from T_ID_TMP)");
    script
        .append(" and T_MPC_DEF.MPC_DEF_ID = T_MPC_PARAMS.MPC_DEF_ID");
    script
        .append(" and T_MPC_DEF.MPC_DEF_ID = V_MPC_BM.OBJECT_ID");
    // Ordering by MPC_DEF_ID keeps all rows of one MPC next to each other. retrieveAllColumns
    // relies on this when it merges them by comparing each id with the previous one.
    script.append(" order by MPC_DEF_ID");
    sqlSelectData = script.toString();
  }

  private Statement st;

  /**
   * Reads sqlSelectData through st, which must already hold the ids in T_ID_TMP. It builds one row
   * per MPC into finalRecords, and preparePages then runs on those rows. An OutOfMemoryError is
   * passed to outOfMemory instead of being thrown.
   */
  private void retrieveAllColumns() throws SQLException, SearchException {
    logger.debug("begin");

    if (logger.isDebugEnabled())
      logger.debug(MPCSearchResultSet.sqlSelectData);
    try {
      List<Object[]> mpcs = new ArrayList<Object[]>();

      int oldMPCId = 0;
      int noRecords = 0;

      ResultSet rs1 = st.executeQuery(sqlSelectData);

      // read all MPC_DEF data - only subset of total columns.
      while (rs1.next()) {
        int MPCId = rs1.getInt("MPC_DEF_ID");
        // A change of id starts a new row. Otherwise the current row is the last one added,
        // because the ids arrive in sorted order.
        if (MPCId != oldMPCId) {
          oldMPCId = MPCId;
          Object[] mpcRow = new Object[COL_NUMBER];
          setValue(rs1, "MPC_DEF_ID", mpcRow, IDX_DEF_COL, true);
          setValue(rs1, "MPC_NAME", mpcRow, IDX_DEF_COL + 1, true);
          setValue(rs1, "MPC_DESC", mpcRow, IDX_DEF_COL + 2, true);
          setValueAsString(rs1, "PARAMETER_NAME", mpcRow, IDX_DEF_COL + 3,
              true);
          setValueAsString(rs1, "MPC_PARAM_REQUIRED", mpcRow,
              IDX_DEF_COL + 4, true);
          int rule = rs1.getInt("MPC_DISPLAY_RULE");
          String str;
          // Display rules 0-3 map to localized labels. Any other value becomes "n/a".
          switch (rule) {
            case 0:
              str = Localizer.localize(this, "label.offline_only",
                  "offline only");
              break;
            case 1:
              str = Localizer.localize(this, "label.always", "always");
              break;
            case 2:
              str = Localizer.localize(this, "label.only_with_violations",
                  "only with violations");
              break;
            case 3:
              str = Localizer.localize(this, "label.on_demand", "on demand");
              break;
            default:
              str = Localizer.localize(this, "label.n_a", "n/a");
              break;
          }
          mpcRow[IDX_DEF_COL + 5] = str;
          setValue(rs1, "MPC_OFFLINE_FLAG", mpcRow, IDX_DEF_COL + 6, true);
          setValue(rs1, "MPC_FOLDER_FLAG", mpcRow, IDX_DEF_COL + 7, true);
          // Copies the 20 EXVAL columns by name from COL_DATA into the same slot numbers, 8 to 27.
          for (int col = 0; col < IDX_INF_COL - IDX_EXKEYS_COL; col++) {
            setValue(rs1, COL_DATA[IDX_EXKEYS_COL + col], mpcRow,
                IDX_EXKEYS_COL + col, true);
          }
          setValue(rs1, "FOLDER_ID", mpcRow, IDX_INF_COL, true);
          setValue(rs1, "FOLDER_NAME", mpcRow, IDX_INF_COL + 1, true);
          setValue(rs1, "OWNER", mpcRow, IDX_INF_COL + 2, true); // owner
          // The division name takes the slot that matches PERM_DOMAIN_ID's position in COL_DATA.
          // The numeric id is kept in the last slot.
          Number bd = rs1.getBigDecimal("PERM_DOMAIN_ID");
          mpcRow[IDX_INF_COL + 3] = searchSet
              .getDivisionName(bd.intValue());
          mpcRow[IDX_DIV_ID_COL] = bd;
          setValue(rs1, "CREATED", mpcRow, IDX_INF_COL + 4, true);
          setValue(rs1, "UPDATED", mpcRow, IDX_INF_COL + 5, true);
          setValue(rs1, "UPDATED_BY", mpcRow, IDX_INF_COL + 6, true);
          setValue(rs1, "ID_PATH", mpcRow, IDX_PATH_COL, true);
          setValue(rs1, "NAV_PATH", mpcRow, IDX_PATH_COL + 1, true);
          noRecords++;
          mpcs.add(mpcRow);
        } else { // same MPC but another parameter

          // Further parameters of the same MPC are appended with ";" to the parameter name,
          // required flag and display-rule text. The three fields therefore stay lined up entry by
          // entry.
          Object[] mpcRow = mpcs.get(noRecords - 1);
          concatValueAsString(rs1, "PARAMETER_NAME", mpcRow, IDX_DEF_COL + 3,
              true);
          concatValueAsString(rs1, "MPC_PARAM_REQUIRED", mpcRow, IDX_DEF_COL + 4,
              true);
          int rule = rs1.getInt("MPC_DISPLAY_RULE");
          String str;
          switch (rule) {
            case 0:
              str = ";"
                    + Localizer.localize(this, "label.offline_only", "offline only");
              break;
            case 1:
              str = ";" + Localizer.localize(this, "label.always", "always");
              break;
            case 2:
              str = ";"
                    + Localizer.localize(this, "label.violation", "violation only");
              break;
            case 3:
              str = ";" + Localizer.localize(this, "label.on_demand", "on demand");
              break;
            default:
              str = ";" + Localizer.localize(this, "label.n_a", "n/a");
              break;
          }
          // The first row for this MPC stored a String in this slot, so the cast holds.
          mpcRow[IDX_DEF_COL + 5] = (String) mpcRow[IDX_DEF_COL + 5] + str;
        }
      }
      rs1.close();
      logger.debug("result noRecords=" + noRecords);
      
      // Copies the list into the array that preparePages and the page accessors use.
      finalRecords = new Object[mpcs.size()][];
      for (int i = 0; i < mpcs.size(); i++) {
        Object[] mpcRow = mpcs.get(i);
        finalRecords[i] = mpcRow;
      }
      preparePages();
    } catch (OutOfMemoryError oome) {
      outOfMemory();
    } finally {
      logger.debug("end");
    }
  }

}
