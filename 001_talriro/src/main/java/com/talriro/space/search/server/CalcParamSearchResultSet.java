/*
 * Runs a two-step search over calculated parameter definitions. First it fills the temporary table
 * T_ID_TMP with matching CALC_PARAM_IDs through one insert-select, whose WHERE clause is built
 * from whichever search conditions are present. Then retrieveAllColumns reads full rows for those
 * ids, joined with reference parameters and V_CALC_PARAM_BM, and folds the several reference rows
 * of one parameter into a single result row. The Statement is kept in a field so that both steps
 * share it. T_ID_TMP is cleared before the insert and again after a non-empty retrieval.
 */
package com.talriro.space.search.server;

import com.talriro.server.space.search.CalcParamSearchResultSetOperations;
import com.talriro.server.space.search.SearchException;
import com.talriro.space.search.CalcParamSearch;
import com.talriro.space.search.conditions.CalcParamNameCondition;
import com.talriro.space.search.conditions.ChangesCondition;
import com.talriro.space.search.conditions.DivisionCondition;
import com.talriro.space.search.conditions.FolderCondition;
import com.talriro.space.search.conditions.FormulaCondition;
import com.talriro.space.search.conditions.FormulaTextCondition;
import com.talriro.space.search.conditions.KeysCondition;
import com.talriro.space.search.conditions.NameDescriptionCondition;
import com.talriro.space.search.conditions.OwnerCondition;
import com.talriro.space.search.conditions.ReferenceParamNameCondition;
import com.talriro.space.search.conditions.TriggerKeysCondition;
import com.talriro.space.search.conditions.TriggerParamNameCondition;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class CalcParamSearchResultSet 
  extends SearchResultSet
  implements CalcParamSearchResultSetOperations
{
  /**
   * Set at the start of execute and read by retrieveAllColumns, so retrieveAllColumns only works
   * while execute holds an open statement.
   */
  private Statement st;
  
  /**
   * Stores the conditions of the search set, keyed by class name; execute looks them up by that
   * key.
   */
  public CalcParamSearchResultSet(CalcParamSearch theSearchSet)
  {
    buildCondHashtable(theSearchSet);
  }
  
  @Override
  public void execute(String userId)
    throws SearchException
  {
    super.execute(userId);


    try
    {
      // The statement is kept in the field so that retrieveAllColumns can run its query on the
      // same connection, which closeConnection releases in the finally block.
      st = getStatement(userId);

      // Empties the temporary id table first, so ids left from an earlier run cannot join into
      // this result.
      String script = "delete T_ID_TMP";
      logger.debug(script);
      st.executeUpdate(script);



      // A condition that was not given comes back as null and adds no SQL. Each one that is
      // present narrows the match with another " and" clause.
      OwnerCondition ownerCond = (OwnerCondition)searchConditions.get(OwnerCondition.class.getName());
      DivisionCondition divCond = (DivisionCondition)searchConditions.get(DivisionCondition.class.getName());



      FolderCondition folderCond = (FolderCondition)searchConditions.get(FolderCondition.class.getName());


      CalcParamNameCondition cpCond = (CalcParamNameCondition)searchConditions.get(CalcParamNameCondition.class.getName());


      TriggerParamNameCondition tpCond = (TriggerParamNameCondition)searchConditions.get(TriggerParamNameCondition.class.getName());


      ReferenceParamNameCondition rpCond = (ReferenceParamNameCondition)searchConditions.get(ReferenceParamNameCondition.class.getName());


      NameDescriptionCondition nameCond = (NameDescriptionCondition)searchConditions.get(NameDescriptionCondition.class.getName());


      TriggerKeysCondition keysCond = (TriggerKeysCondition)searchConditions.get(TriggerKeysCondition.class.getName());

      FormulaCondition formCond = (FormulaCondition)searchConditions.get(FormulaCondition.class.getName());


      FormulaTextCondition formTextCond = (FormulaTextCondition)searchConditions.get(FormulaTextCondition.class.getName());

      ChangesCondition changesCond = (ChangesCondition)searchConditions.get(ChangesCondition.class.getName());



      // collect the ids of all matching calculated parameters in the temporary id table
      StringBuffer mainScript = new StringBuffer();
      // Every append helper starts its fragment with " and", so the fragments chain after this
      // base filter on LDS_ID in any order.
      mainScript.append("insert into T_ID_TMP (select CALC_PARAM_ID from T_CALC_PARAM_DEF where");
      mainScript.append(" LDS_ID = ").append(searchSet.getLdsId());


      if (nameCond != null) {
        appendNameDescriptionCondSQLScript(mainScript, nameCond, "CALC_DEF_NAME", "CALC_DEF_DESC");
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
      if (cpCond != null) {
        appendParamCondSQLScript(mainScript, cpCond, "CALC_PARAM_NAME");
      }
      if (tpCond != null) {
        appendParamCondSQLScript(mainScript, tpCond, "TRIGGER_PARAM_NAME");
      }
      if (keysCond != null) {
        appendKeysCondSQLScript(mainScript, keysCond);
      }
      if (formCond != null) {
        appendFormulaCondSQLScript(mainScript, formCond);
      }
      if (formTextCond != null) {
        appendFormulaTextCondSQLScript(mainScript, formTextCond);
      }
      if (rpCond != null) {
        appendRefParamCondSQLScript(mainScript, rpCond);
      }
      if (changesCond != null) {
        appendChangesCondSQLScript(mainScript, changesCond, "CALC_PARAM_ID", null, 6);
      }


      // Closes the subquery opened in the insert statement above.
      mainScript.append(")");
      script = mainScript.toString();
      if (logger.isDebugEnabled()) {
        logger.debug(script);
      }
      // The update count is the number of ids inserted. When it is zero, the row retrieval and the
      // second delete are skipped.
      int noRecords = st.executeUpdate(script);
      logger.debug("result noRecords = " + noRecords);

      if (noRecords > 0) {
        retrieveAllColumns();
        // Clears the temporary ids once their rows have been read into finalRecords.
        script = "delete T_ID_TMP";
        logger.debug(script);
        st.executeUpdate(script);
      }

      st.close();
    }
    catch (SQLException e)
    {
      // Leaves an empty result on failure, so callers never see rows from a previous search.
      finalRecords = new Object[0][0];
      logger.error(e, e);
      throw new SearchException(e.getErrorCode(), e.getLocalizedMessage());
    }
    finally
    {
      // Runs on success and on failure, so the connection is released either way.
      closeConnection(userId);
    }
  }

  /**
   * Adds one clause per key id, reading the ids, operators and values arrays at the same index;
   * the latter two must be at least as long as ids. Positive ids select EXVAL columns, negative
   * ids select DAVAL columns, and an id of zero adds nothing.
   */
  protected static void appendKeysCondSQLScript(StringBuffer script, KeysCondition cond)
  {
    int[] ids = cond.getKeyIds();
    KeysCondition.Op[] ops = cond.getOperators();
    String[] values = cond.getValues();


    // positive ids refer to EXVAL_nn columns, negative ids to DAVAL_nn columns, zero is skipped
    for (int i = 0; i < ids.length; i++)
    {
      String key; if (ids[i] > 0) {
        key = "EXVAL_";
      } else {
        if (ids[i] < 0) {
          key = "DAVAL_";
        }
        else
          continue;
      }
      // The column suffix is the absolute id minus one, padded to two digits: id 3 gives EXVAL_02,
      // id -12 gives DAVAL_11.
      int id = Math.abs(ids[i]) - 1;
      key = key + (id < 10 ? "0" + id : Integer.valueOf(id));

      if (ops[i].equals(KeysCondition.Op.EQUAL)) {
        script.append(" and (");
      } else {
        // For any operator other than EQUAL the pattern is negated, and a null column also counts
        // as a match, because NOT LIKE on a null value would otherwise drop the row.
        script.append(" and (not (");
      }
      script.append(buildLikeCondition(key, values[i]));
      if (ops[i].equals(KeysCondition.Op.EQUAL)) {
        script.append(")");
      } else {
        script.append(") or ").append(key).append(" is null)");
      }
    }
  }


  /**
   * Compares the trimmed text before the first '|' in CALC_OPERATION against the given ids. This
   * is the same prefix that retrieveAllColumns parses as the formula id. A null or empty id array
   * adds no clause.
   */
  protected static void appendFormulaCondSQLScript(StringBuffer script, FormulaCondition cond)
  {
    int[] ids = cond.getIds();

    if ((ids != null) && (ids.length > 0)) {
      script
        .append(" and trim(substr(CALC_OPERATION, 0, instr(CALC_OPERATION, '|')-1))");
      // A value of 3 for getWhich turns the clause into NOT IN; any other value keeps IN.
      if (cond.getWhich() == 3) {
        script.append(" not");
      }
      String[] idStrs = new String[ids.length];
      for (int i = 0; i < ids.length; i++)
        idStrs[i] = String.valueOf(ids[i]);
      script.append(inClause(idStrs));
    }
  }

  /**
   * Matches the text after the first '$' in CALC_OPERATION, the part that retrieveAllColumns shows
   * as the formula text. The clause is appended whenever this method is called.
   */
  protected static void appendFormulaTextCondSQLScript(StringBuffer script, FormulaTextCondition cond)
  {
    script.append(" and (");
    script.append(
      buildLikeCondition("substr(CALC_OPERATION, instr(CALC_OPERATION, '$')+1)", cond.getList()));
    script.append(")");
  }

  /**
   * Adds a correlated EXISTS subquery that keeps a parameter when any of its reference parameter
   * names matches. When getWhichParameter is 3 the test becomes NOT EXISTS. A null or empty name
   * list adds nothing.
   */
  protected static void appendRefParamCondSQLScript(StringBuffer script, ReferenceParamNameCondition cond)
  {
    String[] names = cond.getParameterNames();


    if ((names != null) && (names.length > 0)) {
      script.append(" and");
      if (cond.getWhichParameter() == 3) {
        script.append(" not");
      }
      script.append(" exists (select T_CALC_REF_PARAM_DEF.CALC_PARAM_ID from T_CALC_REF_PARAM_DEF");

      script
        .append(" where T_CALC_PARAM_DEF.CALC_PARAM_ID = T_CALC_REF_PARAM_DEF.CALC_PARAM_ID and (");
      script.append(SearchResultSet.getInLikeClause("REF_PARAM_NAME", names));
      script.append("))");
    }
  }



  /**
   * Select list for sqlSelectData. retrieveAllColumns reads EXVAL_00 to EXVAL_19 by position, as
   * COL_DATA[6] to COL_DATA[25], so this order must be kept.
   */
  private static final String[] COL_DATA = { "T_CALC_PARAM_DEF.CALC_PARAM_ID", "CALC_PARAM_NAME", "CALC_DEF_NAME", "CALC_DEF_DESC", "CALC_OPERATION", "TRIGGER_PARAM_NAME", "EXVAL_00", "EXVAL_01", "EXVAL_02", "EXVAL_03", "EXVAL_04", "EXVAL_05", "EXVAL_06", "EXVAL_07", "EXVAL_08", "EXVAL_09", "EXVAL_10", "EXVAL_11", "EXVAL_12", "EXVAL_13", "EXVAL_14", "EXVAL_15", "EXVAL_16", "EXVAL_17", "EXVAL_18", "EXVAL_19", "REF_PARAM_NAME", "REF_PARAM_MAX_AGE", "T_CALC_PARAM_DEF.FOLDER_ID", "FOLDER_NAME", "OWNER", "PERM_DOMAIN_ID", "CREATED", "UPDATED", "UPDATED_BY", "ID_PATH", "NAV_PATH" };






  /**
   * Positions in the result row, which differ from COL_DATA positions. CALC_OPERATION fills two
   * slots (formula id at 4, text at 5), so the trigger lands at 6, the EXVAL columns at 7 to 26
   * and references at 27 and 28. Folder and object data start at 29, and the numeric division id
   * goes in a slot after the last COL_DATA value. That makes 37 columns plus 2, for 39 slots.
   */
  private static final short IDX_KEYS = 6;
  private static final short COL_NUMBER = (short)(COL_DATA.length + 2);
  private static final short IDX_DEF_COL = 0;
  private static final short IDX_EXKEYS_COL = 7;
  private static final short IDX_REF_PARAM_COL = 27;
  private static final short IDX_OBJ_COL = 29;
  private static final short IDX_PATH_COL = 36;
  private static final short IDX_DIV_ID_COL = 38;



  private static final String sqlSelectData;


  /**
   * Builds the retrieval query once, when the class loads.
   */
  static
  {
    StringBuffer script = new StringBuffer("select ");
    for (int i = 0; i < COL_DATA.length; i++) {
      if (i > 0) {
        script.append(", ");
      }
      script.append(COL_DATA[i]);
    }
    script.append(" from T_CALC_PARAM_DEF, T_CALC_REF_PARAM_DEF, V_CALC_PARAM_BM");
    script
      .append(" where T_CALC_PARAM_DEF.CALC_PARAM_ID in (select ID from T_ID_TMP)");


    // The Oracle (+) outer join keeps parameters that have no reference rows; their REF_PARAM_NAME
    // comes back null.
    script
      .append(" and T_CALC_PARAM_DEF.CALC_PARAM_ID = T_CALC_REF_PARAM_DEF.CALC_PARAM_ID(+)");


    script
      .append(" and T_CALC_PARAM_DEF.CALC_PARAM_ID = V_CALC_PARAM_BM.OBJECT_ID");

    // The ordering puts all rows of one parameter next to each other, which the merging loop in
    // retrieveAllColumns depends on.
    script.append(" order by CALC_PARAM_ID");
    sqlSelectData = script.toString();
  }






  /**
   * Reads the rows selected for the ids in T_ID_TMP into finalRecords, then calls preparePages. It
   * uses the statement opened by execute.
   */
  private void retrieveAllColumns()
    throws SQLException, SearchException
  {
    logger.debug("begin");
    if (logger.isDebugEnabled()) {
      logger.debug(sqlSelectData);
    }



    try
    {
      List<Object[]> params = new ArrayList<>();

      int noRecords = 0;
      int oldCalcParamId = 0;

      ResultSet rs = st.executeQuery(sqlSelectData);

      // one row per reference parameter; rows of the same calculated parameter are merged
      while (rs.next())
      {
        int calcParamId = rs.getInt("CALC_PARAM_ID");


        // A new id starts a new result row. A repeated id means another reference parameter of the
        // row just added.
        if (calcParamId != oldCalcParamId) {
          oldCalcParamId = calcParamId;

          Object[] paramRow = new Object[COL_NUMBER];



          setValue(rs, "CALC_PARAM_ID", paramRow, 0, true);
          setValue(rs, "CALC_PARAM_NAME", paramRow, 1, true);

          setValue(rs, "CALC_DEF_NAME", paramRow, 2, true);
          setValue(rs, "CALC_DEF_DESC", paramRow, 3, true);

          String calcOp = rs
            .getString("CALC_OPERATION");
          // The id is the text before the first '|' and the formula text is what follows the first
          // '$'. For example, "17 | x $ a+b" gives 17 and "a+b".
          String formId = calcOp.substring(0, calcOp.indexOf("|")).trim();
          String formText = calcOp.substring(calcOp.indexOf("$") + 1).trim();
          paramRow[IDX_KEYS - 2] = new Integer(formId);
          paramRow[(IDX_KEYS - 1)] = formText;
          setValue(rs, "TRIGGER_PARAM_NAME", paramRow, IDX_KEYS, true);


          // Copies the 20 EXVAL columns into result slots 7 to 26.
          for (int col = 0; col < 20; col++) {
            setValue(rs, COL_DATA[(IDX_KEYS + col)], paramRow, IDX_EXKEYS_COL + col, true);
          }


          if (rs.getObject("REF_PARAM_NAME") != null) {
            setValueAsString(rs, "REF_PARAM_NAME", paramRow, IDX_REF_PARAM_COL, true);



            // max age is stored in seconds and shown in days
            double max_age = rs.getBigDecimal("REF_PARAM_MAX_AGE").intValue();
            // Converts seconds to days: 172800 seconds becomes "2.0".
            max_age /= 86400.0D;
            paramRow[(IDX_REF_PARAM_COL + 1)] = String.valueOf(max_age);
          }



          setValue(rs, "FOLDER_ID", paramRow, IDX_OBJ_COL, true);
          setValue(rs, "FOLDER_NAME", paramRow, IDX_OBJ_COL + 1, true);
          setValue(rs, "OWNER", paramRow, IDX_OBJ_COL + 2, true);

          // Stores the division name for display and keeps the numeric id in the last slot.
          Number bd = rs.getBigDecimal("PERM_DOMAIN_ID");
          paramRow[(IDX_OBJ_COL + 3)] = searchSet.getDivisionName(bd.intValue());
          paramRow[IDX_DIV_ID_COL] = bd;

          setValue(rs, "CREATED", paramRow, IDX_OBJ_COL + 4, true);
          setValue(rs, "UPDATED", paramRow, IDX_OBJ_COL + 5, true);
          setValue(rs, "UPDATED_BY", paramRow, IDX_OBJ_COL + 6, true);

          setValue(rs, "ID_PATH", paramRow, IDX_OBJ_COL + 7, true);

          setValue(rs, "NAV_PATH", paramRow, IDX_OBJ_COL + 8, true);




          noRecords++;
          params.add(paramRow);
        }
        else {
          // Because the rows are sorted, the matching row is always the last one added.
          Object[] paramRow = params.get(noRecords - 1);


          if (rs.getObject("REF_PARAM_NAME") != null) {
            concatValueAsString(rs, "REF_PARAM_NAME", paramRow, IDX_REF_PARAM_COL, true);


            // Each further reference adds its age after a ";". For ages of 86400 and 43200 seconds
            // the slot reads "1.0;0.5".
            double max_age = rs.getBigDecimal("REF_PARAM_MAX_AGE").doubleValue();
            max_age /= 86400.0D;
            paramRow[(IDX_REF_PARAM_COL + 1)] = (paramRow[(IDX_REF_PARAM_COL + 1)] + ";" + max_age);
          }
        }
      }

      rs.close();

      logger.debug("result noRecords = " + noRecords);

      // Copies the collected rows into the array that preparePages and the paging code use.
      finalRecords = new Object[params.size()][];

      for (int i = 0; i < params.size(); i++) {
        Object[] paramRow = params.get(i);
        finalRecords[i] = paramRow;
      }
      preparePages();
    }
    catch (OutOfMemoryError oome)
    {
      // Running out of memory while collecting rows is passed to outOfMemory rather than thrown
      // on.
      outOfMemory();
    }
    finally
    {
      logger.debug("end");
    }
  }
}
