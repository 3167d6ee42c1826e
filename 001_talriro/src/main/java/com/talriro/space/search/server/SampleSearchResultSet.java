/*
 * Runs a sample search against the database and turns the matches into display rows, either one
 * per sample or one per channel/ckc pair. execute reads the search conditions and may first narrow
 * the candidates, through a violation pre-pass into T_ID_TMP or a channel pre-pass into
 * T_ID_PAIRS. It then builds one SQL query whose sample ids are written into T_ID_SEARCH.
 * retrieveAllColumns reads that table through one of three row builders and stores the rows in
 * finalRecords. The statements, the temporary tables and the table-name fields are shared state,
 * so the builders work only while execute has set them up and filled them.
 */
package com.talriro.space.search.server;

import com.talriro.server.space.search.SampleSearchResultSetOperations;
import com.talriro.server.space.search.SearchException;
import com.talriro.space.common.ChCkcId;
import com.talriro.space.common.ValuationConstants;
import com.talriro.space.search.ComparableList;
import com.talriro.space.search.SampleSearch;
import com.talriro.space.search.conditions.CAAttributesCondition;
import com.talriro.space.search.conditions.CACondition;
import com.talriro.space.search.conditions.CFConditions;
import com.talriro.space.search.conditions.ChangesCondition;
import com.talriro.space.search.conditions.CommentsCondition;
import com.talriro.space.search.conditions.DivisionCondition;
import com.talriro.space.search.conditions.FlagsAcceptedCondition;
import com.talriro.space.search.conditions.FolderCondition;
import com.talriro.space.search.conditions.KeysCondition;
import com.talriro.space.search.conditions.OwnerCondition;
import com.talriro.space.search.conditions.ParameterNameCondition;
import com.talriro.space.search.conditions.SampleDateCondition;
import com.talriro.space.search.conditions.SampleIdCondition;
import com.talriro.space.search.conditions.SampleKeysCondition;
import com.talriro.space.search.conditions.SampleTagCondition;
import com.talriro.space.search.conditions.StateCondition;
import com.talriro.space.search.conditions.ViolationCondition;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the open statements in fields, so the private row builders must run inside execute, after
 * it has set st and insertIdPairsSt and filled T_ID_SEARCH. The sort, filter and filter-list
 * overrides at the end work on finalRecords after a search has produced it.
 */
public class SampleSearchResultSet extends SearchResultSet
                              implements SampleSearchResultSetOperations
{

   /**
    * The table names are fields, not constants, because execute switches all six to their T_HIST_
    * variants when an offline-DB date search is requested. Nothing switches them back, so later
    * calls on the same instance keep reading the history tables.
    */
   private String   sampleTable      = "T_EXT_SAMPLES";


   /**
    * The calc table carries the CH_ID and CKC_ID rows of a sample, and the calc2 table holds the
    * limit columns. setSampleModeCols joins them on SAMPLE_ID and then on CALC2_ID.
    */
   private String   sampleCalcTable  = "T_EXT_SAMPLES_CALC";
   private String   sampleCalc2Table = "T_EXT_SAMPLES_CALC2";
   /**
    * Violation rows carry CH_ID, CKC_ID, VAL_TYPE_ID, the violation comment and the selected CA.
    * The SPECIFIC pre-pass, the exists test of the main query, the violation pass of sample mode
    * and the channel-mode count all read this table.
    */
   private String   sampleViolTable  = "T_EXT_SAMPLES_VIOL";
   /**
    * Used by the key condition when raw-value keys are included, through an exists subquery on
    * SAMPLE_ID.
    */
   private String   sampleRawTable   = "T_EXT_SAMPLES_RAW";
   /**
    * Read by the tag pass at the end of setSampleModeCols, which collects the tag ids of each
    * found sample.
    */
   private String   sampleTagTable   = "T_EXT_SAMPLES_TAG";


   /** Mode for the sample side */
   public static final short SAMPLE_MODE_DISPLAY  = 0;
   /** Mode for the channel side */
   public static final short CHART_MODE_DISPLAY  = 1;

   /** Actual display mode */
   private short displayMode  = SAMPLE_MODE_DISPLAY;

   /**
    * st runs every dynamically built query and update. execute takes it from getStatement and
    * closes it at the end of the try block. insertIdPairsSt is prepared in execute but is executed
    * only by setChannelModeCols, which adds one (CH_ID, CKC_ID) pair per found chart to a batch.
    */
   private Statement   st;
   private PreparedStatement insertIdPairsSt;

   // kinds of violation search
   private static final short NO_SEARCH_VIOLATED = -1;
   /**
    * SPECIFIC_VIOLATED makes execute collect candidate ids from the violation table into T_ID_TMP.
    * NO_VIOLATED and ANY_VIOLATED add a not exists or an exists test on the violation table to the
    * main query. NO_SEARCH_VIOLATED adds no violation test at all.
    */
   private static final short SPECIFIC_VIOLATED  = 0;
   private static final short NO_VIOLATED        = 1;
   private static final short ANY_VIOLATED       = 2;

   /**
    * Copies what execute needs from the search set before any search runs. buildCondHashtable
    * receives the whole search set. The samples-view flag chooses the display mode. The login name
    * and the two division arrays feed the chart authorization clauses.
    */
   public SampleSearchResultSet(SampleSearch theSearchSet)
   {
      buildCondHashtable(theSearchSet);
      setMode(theSearchSet.isSamplesView() ? SAMPLE_MODE_DISPLAY : CHART_MODE_DISPLAY);
      this.loginName = theSearchSet.getLoginName();
      this.readDivisionsCH = theSearchSet.getReadDivisionsCH();
      this.readDivisionsCKC = theSearchSet.getReadDivisionsCKC();
   }


   /**
    * retrieveAllColumns tests only for SAMPLE_MODE_DISPLAY, so any other value builds channel
    * rows. replaceChCkcColWithStrings tests only for CHART_MODE_DISPLAY. Changing the mode after a
    * search leaves finalRecords in its old layout while those two methods read the new mode.
    */
   public void setMode(short mode)
   {
      displayMode = mode;
   }

   /**
    * Quoted into every authorization subquery, both as login_name in T_CHART_AUTH and as the
    * channel owner. getLoginName also returns it.
    */
   private String loginName = null;
   
   /**
    * These division ids are written into t_id_tmp5, the first array with id2 = 1 and the second
    * with id2 = 2. The authorization clauses pick one set per calc row with DECODE(ckc_id, 0, 1,
    * 2): ckc_id 0 selects the id2 = 1 rows and any other ckc_id selects the id2 = 2 rows.
    */
   private int[] readDivisionsCH = null;
   private int[] readDivisionsCKC = null;

   /**
    * @param userId user id
    */
   @Override
   public void execute (String userId)
   throws
      SearchException
   {
      super.execute(userId);

      // local info:
      SampleDateCondition     sampleDateCond    = (SampleDateCondition)   searchConditions.get(SampleDateCondition.class.getName());
      // A condition that is absent from the search stays null here. Each clause below is added
      // only when its condition is non-null, so an empty search adds no restriction beyond the
      // LDS_ID test.
      SampleIdCondition       sampleIdCond      = (SampleIdCondition)     searchConditions.get(SampleIdCondition.class.getName());
      ViolationCondition      violCond          = (ViolationCondition)    searchConditions.get(ViolationCondition.class.getName());
      CACondition             caCond            = (CACondition)           searchConditions.get(CACondition.class.getName());
      CAAttributesCondition   caAttrCond        = (CAAttributesCondition) searchConditions.get(CAAttributesCondition.class.getName());
      CommentsCondition       commCond          = (CommentsCondition)     searchConditions.get(CommentsCondition.class.getName());
      FlagsAcceptedCondition  flagsCond         = (FlagsAcceptedCondition)searchConditions.get(FlagsAcceptedCondition.class.getName());
      SampleKeysCondition     keysCond          = (SampleKeysCondition)   searchConditions.get(SampleKeysCondition.class.getName());
      ChangesCondition        changesCond       = (ChangesCondition)      searchConditions.get(ChangesCondition.class.getName());
      ParameterNameCondition  paramCond         = (ParameterNameCondition)searchConditions.get(ParameterNameCondition.class.getName());
      SampleTagCondition      sampleTagCond     = (SampleTagCondition)   searchConditions.get(SampleTagCondition.class.getName());

      OwnerCondition          ownerCond         = (OwnerCondition)        searchConditions.get(OwnerCondition.class.getName());
      DivisionCondition       divCond           = (DivisionCondition)     searchConditions.get(DivisionCondition.class.getName());
      FolderCondition         folderCond        = (FolderCondition)       searchConditions.get(FolderCondition.class.getName());
      CFConditions            cfCond            = (CFConditions)          searchConditions.get(CFConditions.class.getName());
      StateCondition          stateCond         = (StateCondition)        searchConditions.get(StateCondition.class.getName());


      // Excluded samples are read from T_UNASSIGNED_SMP on a branch of their own. A not-accepted
      // search is recorded because it turns off the chart authorization filter later, just as an
      // excluded search does.
      boolean searchExcludedSamples = (flagsCond != null && flagsCond.isExcluded());
      boolean searchNotAcceptedSamples = (flagsCond != null && !flagsCond.isAccepted());

      // These two strings tell the authorization clause how to attach to mainScript. The value is
      // " AND " with s.sample_id when the query already has a WHERE, and " WHERE " with id when
      // the query is the bare T_ID_TMP select. They stay empty on the excluded branch, which never
      // reaches that clause.
      String between = "";
      String sampleIdTxt = "";
      boolean sampleInOnlineChart = false;

      if( sampleDateCond != null )
      {
         // When this flag is set, both the violation pre-pass and the main query join
         // T_CKC_RUNTIME. They then keep only samples dated on or after the chart's
         // FIRST_SAMPLE_DATE.
         sampleInOnlineChart = sampleDateCond.isStillInOnlineChart();

         // look for data in offline db as well?
         if (sampleDateCond.isSearchInOfflineDB () && OFFLINE_DB)
         {
            sampleTable      = "T_HIST_SAMPLES";
            sampleCalcTable  = "T_HIST_SAMPLES_CALC";
            sampleCalc2Table = "T_HIST_SAMPLES_CALC2";
            sampleViolTable  = "T_HIST_SAMPLES_VIOL";
            sampleRawTable   = "T_HIST_SAMPLES_RAW";
            sampleTagTable   = "T_HIST_SAMPLES_TAG";
         }
      }

      // Example: a violation condition with an empty list and getWhichViolation() == 2 gives
      // NO_VIOLATED, and any other value with an empty list gives ANY_VIOLATED. The condition is
      // then set to null so that the SPECIFIC test below does not pick it up again.
      short searchViolatedSamples = NO_SEARCH_VIOLATED;
      if( violCond != null && violCond.isEmptyList() )
      {
         // VIOLATIONS - SPECIFIC NONE SELECTED
         searchViolatedSamples = ( (violCond.getWhichViolation() == 2) ? NO_VIOLATED : ANY_VIOLATED );
         violCond = null;
      }

      // A non-empty violation list, a CA condition, a CA attribute condition or a
      // violation-comment search overrides the value above with SPECIFIC_VIOLATED. Example: an
      // empty list with which 2 plus a CA condition ends as SPECIFIC, not NO_VIOLATED.
      if( violCond != null || caCond != null || caAttrCond != null
          || (commCond != null && commCond.isViolComment ()) )
      {
         searchViolatedSamples = SPECIFIC_VIOLATED;
      }
      logger.debug ("searchViolatedSamples: <" + searchViolatedSamples + ">");

      // Any of these five conditions makes the search channel-related. Channel-related searches
      // are filtered through T_CHANNEL_DEF and T_CKC_SPC_DATA, directly in the SPECIFIC pre-pass
      // or through the pairs written into T_ID_PAIRS.
      boolean channelRelatedSearch = ownerCond != null || divCond != null || folderCond != null ||
                                     cfCond != null || stateCond != null;

      try
      {
         // Both statements are fetched on every call. An early return inside the try block still
         // runs the finally block, which closes the connection.
         this.st = this.getStatement (userId);
         this.insertIdPairsSt = this.getPreparedStatement (userId, "insert into T_ID_PAIRS (ID1, ID2) values (?, ?)");

         int           noRecords  = 0;
         StringBuffer  mainScript = new StringBuffer();

         // Excluded samples are filtered only by date, external comment, parameter name and keys.
         // Sample id, violation, CA, flag and channel conditions are not applied on this path, and
         // no temporary id table is used.
         if( searchExcludedSamples )
         {
            // S E A R C H     E X C L U D E D    S A M P L E S
            StringBuffer  whereClause = new StringBuffer();

            if( sampleDateCond != null )
            {
               appendDateCondSQLScript(whereClause, sampleDateCond, "SAMPLE_DATE");
            }

            if( (commCond != null) && (commCond.isExternalComment()) )
            {
               appendInternExternCommCondSQLScript(whereClause, commCond);
            }

            if( paramCond != null )
            {
               appendParamCondSQLScript(whereClause, paramCond);
            }

            if( keysCond != null )
            {
               // On this path the key condition's raw-value subquery reads T_UNASSIGNED_RAW, the
               // raw table that belongs to T_UNASSIGNED_SMP.
               appendSampleKeysCondSQLScript(whereClause, keysCond, "T_UNASSIGNED_RAW");
            }

            // The shown append methods begin their fragments with " and", so the WHERE has to open
            // with a test of its own. The LDS_ID equality provides it.
            mainScript.append("select distinct SAMPLE_ID from T_UNASSIGNED_SMP S where");
            mainScript.append(" S.LDS_ID = ").append(searchSet.getLdsId());
            mainScript.append(whereClause);
         }
         else
         {
            // The attribute condition is turned into concrete CA ids only on the SPECIFIC path. It
            // happens only when there is no CA condition or when the CA condition lists ids. An
            // empty-list CA condition instead keeps its null or not null test on CA_ID_SELECTED.
            if( (searchViolatedSamples == SPECIFIC_VIOLATED) && (caAttrCond != null) &&
                (caCond == null || !caCond.isEmptyList()) )
            {
               // resolve the CA attribute condition into a list of CA ids
               StringBuffer  caAttrSQLScript = new StringBuffer();

               // With a CA list, the query becomes "select CA_ID from T_CA where CA_ID" plus the
               // in-clause, followed by " intersect " and the attribute query. Only CAs that meet
               // both tests survive. The intersect works because appendCAAttrCondSQLScript writes
               // a complete select, not a WHERE fragment.
               if( caCond != null )
               {
                  caAttrSQLScript.append("select CA_ID from T_CA where");
                  appendCACondSQLScript(caAttrSQLScript, caCond, "CA_ID");
                  caAttrSQLScript.append(" intersect ");
               }

               appendCAAttrCondSQLScript(caAttrSQLScript, caAttrCond );

               if(logger.isDebugEnabled ())
               {
                  logger.debug (caAttrSQLScript);
               }

               // TRACE NEW CA LIST
               int[]         newCaIds   = null;

               List<Number> v = new ArrayList<Number>();
               // Each CA id is read as a BigDecimal and narrowed to int with intValue when the new
               // id array is built.
               ResultSet     rs = st.executeQuery(caAttrSQLScript.toString());
               int           i;

               // collect the matching CA ids
               while( rs.next() )
               {
                  v.add(rs.getBigDecimal(1));
               }

               rs.close();

               if(logger.isDebugEnabled ())
               {
                  StringBuffer dbgbuff = new StringBuffer ("result ca id=");
                  for (i = 0; i < v.size(); i++)
                  {
                     dbgbuff.append(v.get(i)).append(",");
                  }

                  logger.debug (dbgbuff);
               }

               // A non-empty result replaces the CA condition with a new one that holds exactly
               // these ids and has which set to 2. appendCACondSQLScript writes that as a plain
               // in-list, because only which 3 adds "not".
               if( v.size() > 0 )
               {
                  newCaIds = new int[v.size()];

                  for( i = 0; i < v.size(); i++ )
                  {
                     newCaIds[i] = ((v.get(i))).intValue();
                  }

                  caCond = new CACondition ("CA", true);
                  caCond.setWhich((short)2);
                  caCond.setIds(newCaIds);
               }
               else
               {
                  // No CA matched. If the attribute condition or the original CA condition has
                  // which 2, the method returns before anything is written to T_ID_SEARCH.
                  // Otherwise the CA restriction is dropped and the pre-pass runs without one.
                  if( caAttrCond.getWhichAttribute() == 2 ||
                      (caCond != null && caCond.getWhich() == 2))
                  {
                     // no CA matches, so no sample can match
                     return;
                  }

                  caCond = null;
               }
            }

            // S E A R C H    V I O L A T E D    S A M P L E S    f i r s t    ( o n l y    i f    v i o l    c o n d i t i o n s    p r e s e n t )
            switch( searchViolatedSamples )
            {
               // Collects the ids of violated samples into T_ID_TMP from the violation table. The
               // table is joined with T_CHANNEL_DEF for the LDS_ID test and, when needed, with the
               // runtime and SPC data tables. The main query then joins against T_ID_TMP.
               case SPECIFIC_VIOLATED:
               {
                  StringBuffer  whereViolClause = new StringBuffer();

                  // SPECIFIC VIOLATIONS NON-EMPTY LIST
                  if( caCond != null )
                  {
                     // An empty-list CA condition tests only whether a CA was selected: which 2
                     // requires CA_ID_SELECTED to be null, and any other value requires it to be
                     // set.
                     if( caCond.isEmptyList() )
                     {
                        // IS NOT CA ASSOCIATED
                        if( caCond.getWhich() == 2 )
                        {
                           whereViolClause.append(" and CA_ID_SELECTED is null");
                        }
                        else
                        {
                           // CA ASSOCIATED

                           whereViolClause.append(" and CA_ID_SELECTED is not null");
                        }
                     }
                     else
                     {
                        // SPECIFIC CA ASSOCIATED

                        whereViolClause.append(" and");
                        // The " and" is written first because appendCACondSQLScript begins its
                        // fragment with a space and the column name, not with " and".
                        appendCACondSQLScript(whereViolClause, caCond, "CA_ID_SELECTED");
                        caCond = null;
                     }
                  }

                  // IS THERE ANY VIOL TYPE
                  if( violCond != null )
                  {
                     appendViolCondSQLScript(whereViolClause, violCond);
                  }

                  // VIOLATION COMMENTS
                  if( commCond != null && commCond.isViolComment ())
                  {
                     appendViolCommCondSQLScript(whereViolClause, commCond);
                  }

                  // The id and date conditions are applied in this pre-pass and then set to null.
                  // The main query adds them only outside the SPECIFIC path, so they take effect
                  // exactly once.
                  if( sampleIdCond != null )
                  {
                     appendSampleIdCondSQLScript(whereViolClause, sampleIdCond);
                     sampleIdCond = null;
                  }

                  if( sampleDateCond != null )
                  {
                     appendDateCondSQLScript(whereViolClause, sampleDateCond, "SAMPLE_DATE");
                     sampleDateCond = null;
                  }

                  StringBuffer  sampleViolSQLScript = new StringBuffer();
                  sampleViolSQLScript.append("insert into T_ID_TMP (select distinct SAMPLE_ID from ");
                  sampleViolSQLScript.append(sampleViolTable).append(" S");
                  sampleViolSQLScript.append(", T_CHANNEL_DEF D");

                  // The extra FROM tables must match the join tests added further down.
                  // T_CKC_RUNTIME R goes with the online-chart test, and T_CKC_SPC_DATA TS is
                  // added only when a channel state condition is present.
                  if( sampleInOnlineChart )
                  {
                     sampleViolSQLScript.append(", T_CKC_RUNTIME R");
                  }
                  if (channelRelatedSearch && stateCond != null)
                  {
                     sampleViolSQLScript.append(", T_CKC_SPC_DATA TS");
                  }

                  sampleViolSQLScript.append(" where S.CH_ID = D.CH_ID");


                  sampleViolSQLScript.append(" and D.LDS_ID = ").append(searchSet.getLdsId());

                  // Example: a violation on a chart whose FIRST_SAMPLE_DATE is null never
                  // qualifies. A violation dated before that chart's FIRST_SAMPLE_DATE is dropped
                  // as well.
                  if( sampleInOnlineChart )
                  {
                     sampleViolSQLScript.append(" and S.CH_ID = R.CH_ID and S.CKC_ID = R.CKC_ID");
                     sampleViolSQLScript.append(" and R.FIRST_SAMPLE_DATE is not null");
                     sampleViolSQLScript.append(" and S.SAMPLE_DATE >= R.FIRST_SAMPLE_DATE");
                  }

                  // Here the channel conditions are added directly against the D and TS aliases
                  // instead of going through T_ID_PAIRS. The state condition also needs the
                  // S-to-TS join on CH_ID and CKC_ID, which is added first.
                  if (channelRelatedSearch)
                  {
                     if (stateCond != null)
                     {
                        sampleViolSQLScript.append(" and S.CH_ID = TS.CH_ID and S.CKC_ID = TS.CKC_ID");
                        appendChStateCondSQLScript(sampleViolSQLScript, stateCond);
                     }

                     if (ownerCond != null)
                     {
                        appendOwnerCondSQLScript(sampleViolSQLScript, ownerCond);
                     }

                     if (divCond != null)
                     {
                        appendDivisionCondSQLScript(sampleViolSQLScript, divCond);
                     }

                     if (folderCond != null)
                     {
                        appendFolderCondSQLScript(sampleViolSQLScript, folderCond, "D.FOLDER_ID");
                     }

                     if (cfCond != null)
                     {
                        appendCFCondSQLScript(sampleViolSQLScript, cfCond);
                     }

                     if (paramCond != null)
                     {
                        appendParamCondSQLScript(sampleViolSQLScript, paramCond, "D.PARAMETER_NAME");
                     }
                  }

                  sampleViolSQLScript.append(whereViolClause);

                  sampleViolSQLScript.append(")");

                  // T_ID_TMP is emptied before the insert so that ids left over from an earlier
                  // search cannot reach the main query through its join on ID.
                  String script = "delete T_ID_TMP";
                  logger.debug (script);
                  this.st.executeUpdate (script);
                  if(logger.isDebugEnabled ())
                  {
                     logger.debug (sampleViolSQLScript);
                  }

                  // executeUpdate returns the number of ids inserted. Zero means that no sample
                  // can match, so the method returns before the main query is built.
                  noRecords = st.executeUpdate(sampleViolSQLScript.toString());
                  logger.debug ("result noRecords=" + noRecords);

                  if( noRecords == 0 )
                  {
                     // NOTHING FOUND; JUST EXIT
                     return;
                  }
               }
               break;

               // NO_SEARCH_VIOLATED also lands in this default branch. For NO and ANY the
               // violation test is added to the main query later, so only the channel pre-pass
               // runs here.
               case NO_VIOLATED:
               case ANY_VIOLATED:
               default:
               {
                  if (channelRelatedSearch)
                  {
                     // T_ID_PAIRS is emptied and refilled with the (CH_ID, CKC_ID) pairs of the
                     // channels that match the channel conditions. The main query and its exists
                     // test then limit C and V to these pairs. No pairs means that no sample can
                     // match.
                     StringBuffer chScript = this.getChannelRelatedNonViolSQL(paramCond, ownerCond, divCond, folderCond, cfCond, stateCond);

                     String script = "delete T_ID_PAIRS";
                     logger.debug (script);
                     this.st.executeUpdate (script);
                     if(logger.isDebugEnabled ())
                     {
                        logger.debug (chScript);
                     }

                     noRecords = st.executeUpdate(chScript.toString());
                     logger.debug ("result noRecords=" + noRecords);

                     if( noRecords == 0 )
                     {
                        // NOTHING FOUND; JUST EXIT
                        return;
                     }
                  }
               }
               break;
            }

            //  now we have to assemble the sql string
            StringBuffer  whereClause = new StringBuffer();

            // SAMPLES_DATE CONDITION
            if( searchViolatedSamples != SPECIFIC_VIOLATED )
            {
               // SAMPLE DATE CONDITION AND ID AS WELL
               if( sampleDateCond != null )
               {
                  // Outside the SPECIFIC path the date and id conditions go into the main query.
                  // They use the S alias, which both non-SPECIFIC query forms give the sample
                  // table.
                  appendDateCondSQLScript(whereClause, sampleDateCond, "S.SAMPLE_DATE");
               }

               if( sampleIdCond != null )
               {
                  appendSampleIdCondSQLScript(whereClause, sampleIdCond);
               }
            }

            // I N T E R N / E X T E R N    C O M M E N T S
            if (  (commCond != null) &&
                  (commCond.isInternalComment() || commCond.isExternalComment())
               )
            {
               // Unlike the excluded branch, internal comments are tested here too. Violation
               // comments were already handled in the SPECIFIC pre-pass.
               appendInternExternCommCondSQLScript(whereClause, commCond);
            }

            // ACCEPT/REJECT FLAGS
            if( flagsCond != null && !flagsCond.isExcluded() )
            {
               appendFlagsCondSQLScript(whereClause, flagsCond);
            }

            // The parameter condition is applied once on each path. For SPECIFIC channel-related
            // searches it goes into the pre-pass on D.PARAMETER_NAME, and for other
            // channel-related searches into the T_ID_PAIRS fill. When the search is not
            // channel-related, it is tested here on S.PARAMETER_NAME.
            if( !channelRelatedSearch && paramCond != null )
            {
               appendParamCondSQLScript(whereClause, paramCond, "S.PARAMETER_NAME");
            }

            if( keysCond != null )
            {
               // The raw table passed in matches the sample table chosen above, so a history
               // search also reads history raw values.
               appendSampleKeysCondSQLScript(whereClause, keysCond, sampleRawTable);
            }

            if( changesCond != null )
            {
               appendChangesCondSQLScript(whereClause, changesCond, "S.SAMPLE_ID", null, 5);
            }

            if( sampleTagCond != null )
            {
               appendSampleTagCondSQLScript(
                  whereClause, sampleTagCond, "S.SAMPLE_ID");
            }

            // There are three query forms. Outside SPECIFIC, the sample table is queried directly,
            // either plain or joined with the calc table when pairs or runtime data must be
            // checked. On SPECIFIC with extra conditions, it is joined to T_ID_TMP. On SPECIFIC
            // without extra conditions, T_ID_TMP is returned as it is.
            if( searchViolatedSamples != SPECIFIC_VIOLATED )
            {
               if( !channelRelatedSearch && !sampleInOnlineChart )
               {
                  mainScript.append("select distinct SAMPLE_ID from ").append(sampleTable).append(" S where");
                  mainScript.append(" S.LDS_ID = ").append(searchSet.getLdsId());
                  mainScript.append(" and S.ILDS_ID >= 0");
               }
               else
               {
                  mainScript.append("select distinct S.SAMPLE_ID from ");
                  mainScript.append(sampleTable).append(" S, ").append(sampleCalcTable).append(" C");

                  if( sampleInOnlineChart )
                  {
                     mainScript.append(", T_CKC_RUNTIME R");
                  }

                  // The calc join yields one row per chart of a sample, which is why this form
                  // selects distinct S.SAMPLE_ID.
                  mainScript.append(" where S.SAMPLE_ID = C.SAMPLE_ID");

                  if( sampleDateCond != null )
                  {
                     mainScript.append(" and S.SAMPLE_DATE = C.SAMPLE_DATE");
                  }

                  if (channelRelatedSearch)
                  {
                     // For a channel-related search the LDS restriction arrives through
                     // T_ID_PAIRS, whose pairs were limited to LDS_ID when they were inserted.
                     // Only the else branch therefore tests S.LDS_ID.
                     mainScript.append(" and (C.CH_ID, C.CKC_ID) in (select distinct ID1, ID2 from T_ID_PAIRS)");
                  }
                  else
                  {
                     mainScript.append(" and S.LDS_ID = ").append(searchSet.getLdsId());
                  }

                  if( sampleInOnlineChart )
                  {
                     mainScript.append(" and C.CH_ID = R.CH_ID");
                     mainScript.append(" and C.CKC_ID = R.CKC_ID");
                     mainScript.append(" and R.FIRST_SAMPLE_DATE is not null");
                     mainScript.append(" and S.SAMPLE_DATE >= R.FIRST_SAMPLE_DATE");
                  }
               }

               // Example with ANY_VIOLATED on the default tables: " and exists (select V.SAMPLE_ID
               // from T_EXT_SAMPLES_VIOL V where S.SAMPLE_ID = V.SAMPLE_ID)". NO_VIOLATED inserts
               // " not" before exists. In channel-related searches only violations on T_ID_PAIRS
               // charts count.
               if( searchViolatedSamples == ANY_VIOLATED || searchViolatedSamples == NO_VIOLATED )
               {
                  mainScript.append(" and");
                  mainScript.append( searchViolatedSamples == ANY_VIOLATED ? "" : " not");
                  mainScript.append(" exists (select V.SAMPLE_ID from ").append(sampleViolTable).append(" V where S.SAMPLE_ID = V.SAMPLE_ID");
                  if (channelRelatedSearch)
                  {
                     mainScript.append(" and (V.CH_ID, V.CKC_ID) in (select distinct ID1, ID2 from T_ID_PAIRS)");
                  }
                  mainScript.append(")");
               }

               mainScript.append(whereClause);
               between = " AND ";
               sampleIdTxt = "s.sample_id";
            }
            else if (whereClause.length() > 0)
            {
               // T_ID_TMP holds the pre-pass ids in its ID column. Joining on it keeps only
               // violated samples that also meet the remaining sample conditions in whereClause.
               mainScript.append("select SAMPLE_ID from ").append(sampleTable);
               mainScript.append(" S, T_ID_TMP where S.SAMPLE_ID = ID");

               mainScript.append(whereClause);

               between = " AND ";
               sampleIdTxt = "s.sample_id";
            }
            else
            {
               // With no extra conditions the pre-pass ids are the result. Any authorization
               // clause must then open with WHERE and test the bare id column.
               mainScript.append("select ID from T_ID_TMP");

               between = " WHERE ";
               sampleIdTxt = "id";
            }
         }
         
         
         
         String extraWhere = "";
         // The authorization filter is added only when chart authorization exists and the search
         // is for neither excluded nor not-accepted samples. t_id_tmp5 is emptied and refilled
         // with the readable divisions, because this clause and the later column queries all look
         // them up there.
         if ( SpaceSearchServer.getEnv ().isChartAuthExist () &&
                        !searchExcludedSamples && !searchNotAcceptedSamples)
         {
            String script = "delete t_id_tmp5";
            logger.debug (script);
            this.st.executeUpdate (script);
            
            if (readDivisionsCH != null && readDivisionsCH.length > 0)
            {
               // Each row is (0, division, 1, 0, 0). The value 1 in id2 marks a division from
               // readDivisionsCH, which the DECODE in the clause selects for calc rows with ckc_id
               // 0.
               final String tmpSqlCh = "INSERT INTO t_id_tmp5 (id, id1, id2, id3, id4) VALUES (";
               int i;
               for(i = 0; i<readDivisionsCH.length; i++)
               {
               //insert permitted divisions into temporary table
                  try {
                  this.st.executeUpdate ( tmpSqlCh + "0, " + readDivisionsCH[i] + ", 1, 0, 0 )");
                  } catch (java.sql.SQLException e) 
                  {
                     logger.debug ("Cannot write into t_id_tmp5!");
                     break;
                  }
                  logger.debug (tmpSqlCh + "0, " + readDivisionsCH[i] + ", 1, 0, 0 )");
               }
            }
            
            if (readDivisionsCKC != null && readDivisionsCKC.length > 0)
            {
               // The value 2 in id2 marks a division from readDivisionsCKC. Example: a calc row
               // with ckc_id 3 passes the perm_domain test only if its channel's perm_domain_id
               // was inserted in this loop.
               final String tmpSqlCkc = "INSERT INTO t_id_tmp5 (id, id1, id2, id3, id4) VALUES (";
               int i;
               for(i = 0; i<readDivisionsCKC.length; i++)
               {
               //insert permitted divisions into temporary table
                  try {
                  this.st.executeUpdate ( tmpSqlCkc + "0, " + readDivisionsCKC[i] + ", 2, 0, 0 )");
                  } catch (java.sql.SQLException e) 
                  {
                     logger.debug ("Cannot write into t_id_tmp5!");
                     break;
                  }
                  logger.debug (tmpSqlCkc + "0, " + readDivisionsCKC[i] + ", 2, 0, 0 )");
               }
            }
            
            // A sample passes if one of its calc rows is on a chart listed for this login in
            // t_chart_auth. It also passes if a calc row's channel has a perm_domain_id among the
            // readable divisions of the matching kind, or is owned by this login.
            extraWhere   = between + " (EXISTS " +
                     "(SELECT 'X' FROM " + sampleCalcTable + " tsc, t_chart_auth tca, t_channel_def tcd " +
                           " WHERE tsc.sample_id = " + sampleIdTxt + " AND tca.ch_qu_id = tsc.ch_id AND tca.ckc_id = tsc.ckc_id AND login_name = " + setOracleStringQuoted (getLoginName()) + ")"
                     + " OR EXISTS "
                     + " (SELECT 'X' FROM " + sampleCalcTable + " tsc, t_channel_def tcd "
                     +   "  WHERE tsc.sample_id = " + sampleIdTxt + " AND tcd.ch_id = tsc.ch_id AND "
                     +   "  (tcd.perm_domain_id IN (SELECT id1 FROM t_id_tmp5 WHERE id2 = DECODE(tsc.ckc_id, 0, 1, 2))"
                     +   "  OR tcd.owner=" + setOracleStringQuoted( getLoginName () )+ ")))";
            
            mainScript.append(extraWhere);
            logger.debug (mainScript);
         }


         // T_ID_SEARCH is emptied and then filled with the result ids. Every row builder reads its
         // sample ids from this table.
         String      script = "delete T_ID_SEARCH";
         logger.debug (script);
         this.st.executeUpdate (script);
         script = "insert into T_ID_SEARCH (" + mainScript.toString() + ")";
         if(logger.isDebugEnabled ())
         {
            logger.debug (script);
         }

         noRecords = st.executeUpdate(script);
         logger.debug ("result noRecords=" + noRecords);
         // T_ID_TMP and T_ID_PAIRS are not needed once the ids are in T_ID_SEARCH. Emptying
         // T_ID_PAIRS here also lets setChannelModeCols refill it with its own batch and read back
         // only those pairs.
         script = "delete T_ID_TMP";
         logger.debug (script);
         this.st.executeUpdate (script);
         script = "delete T_ID_PAIRS";
         logger.debug (script);
         this.st.executeUpdate (script);


         // With zero matches no row builder runs. T_ID_SEARCH is emptied only after
         // retrieveAllColumns has read it.
         if( noRecords != 0 )
         {
            // R E T R I E V E   A L L   C O L U M N S
            this.retrieveAllColumns(searchExcludedSamples);
            script = "delete T_ID_SEARCH";
            logger.debug (script);
            this.st.executeUpdate (script);
         }

         // t_id_tmp5 is cleared last because the row builders repeat the authorization test
         // against it.
         script = "delete T_ID_TMP5";
         logger.debug (script);
         this.st.executeUpdate (script);

         this.st.close ();
      }
      catch( SQLException sqle )
      {
         // On failure finalRecords becomes an empty 0x0 array, so no stale rows remain visible.
         // The SQL error is rethrown as a SearchException with the driver's error code and
         // message.
         finalRecords  = new Object[0][0];

         logger.error (sqle, sqle);

         throw new SearchException( sqle.getErrorCode(), sqle.getLocalizedMessage() );
      }
      catch( SearchException se )
      {
         finalRecords  = new Object[0][0];
         throw se;  // bubble up
      }
      finally
      {
         this.closeConnection (userId);
      }
   }

   /** Builds a statement for inner channels searches, given the parameters which are related to those
    *  kind of searches.
    * @param paramCond
    * @param ownerCond
    * @param divCond
    * @param folderCond
    * @param cfCond
    * @param csCond
    * @return a StringBuffer containing the SQL statement which builds the T_ID_PAIRS temporary table
    */
   private StringBuffer getChannelRelatedNonViolSQL(ParameterNameCondition paramCond,	OwnerCondition ownerCond, DivisionCondition divCond,
   		FolderCondition folderCond, CFConditions cfCond, StateCondition csCond)
   {

      // The statement is an insert-select, so running it fills T_ID_PAIRS with the matching
      // (CH_ID, CKC_ID) pairs. Each condition that is present adds its fragment to the same WHERE.
      // Unlike the SPECIFIC pre-pass, the folder and parameter conditions use the overloads that
      // take no column name.
      StringBuffer chScript = new StringBuffer();
      chScript.append("insert into T_ID_PAIRS (select TS.CH_ID, TS.CKC_ID from T_CKC_SPC_DATA TS, T_CHANNEL_DEF");
      chScript.append(" where TS.CH_ID = T_CHANNEL_DEF.CH_ID");
      chScript.append(" and LDS_ID = ").append(searchSet.getLdsId());

      if (ownerCond != null)
      {
         appendOwnerCondSQLScript(chScript, ownerCond);
      }

      if (divCond != null)
      {
         appendDivisionCondSQLScript(chScript, divCond);
      }

      if (folderCond != null)
      {
         appendFolderCondSQLScript(chScript, folderCond);
      }

   	if (paramCond != null)
   	{
         appendParamCondSQLScript(chScript, paramCond);
   	}

      if (cfCond != null)
      {
         appendCFCondSQLScript(chScript, cfCond);
      }

      if (csCond != null)
      {
         appendChStateCondSQLScript(chScript, csCond);
      }

      chScript.append(")");
      return chScript;
   }

   /**
    * append sample id clause
    */
   protected static void appendSampleIdCondSQLScript(StringBuffer script, SampleIdCondition cond)
   {
      // A null or empty id array adds nothing, so the sample id is left unrestricted.
      // getWhichIds() 3 puts "not" before the in-clause.
      long[] ids = cond.getIds();
      if (ids != null && ids.length > 0)
      {
         script.append(" and S.SAMPLE_ID");
         if (cond.getWhichIds() == 3) script.append(" not");
         script.append(inClause(ids));
      }
   }

   /** append violatiom condition clause
    * @param script
    * @param cond
    */
   protected static void appendViolCondSQLScript(StringBuffer script, ViolationCondition cond)
   {
      // Each ValuationConstants entry is reduced to its id for the in-clause. getWhichViolation()
      // 3 negates the test, and an empty or null array adds nothing.
      ValuationConstants[] vals = cond.getValConsts();
      if (vals != null && vals.length > 0)
      {
         script.append(" and VAL_TYPE_ID");

         if (cond.getWhichViolation() == 3) script.append(" not");

         short[] ids = new short[vals.length];
         for (int i = 0; i < vals.length; i++) ids[i] = (short)vals[i].getId();
         script.append(inClause(ids));
      }
   }

   /** append violation comment clause
    * @param script
    * @param cond
    */
   protected static void appendViolCommCondSQLScript(StringBuffer script, CommentsCondition cond)
   {
      short type = cond.getViolCommentType();
      // EMPTY and EMPTY_AND_REQ test for a missing comment, and EMPTY_AND_REQ adds VIOL_COMMENT_FLAG = 'Y'. CONTAINS matches
      // the given text with LIKE; without text it falls back to the missing-comment test. Any
      // other type adds no clause.
      if (type == CommentsCondition.EMPTY)
      {
         // NO VIOLATION COMMENT FOUND
         script.append(" and (VIOL_COMMENT is null or VIOL_COMMENT = '')");
      }
      else if (type == CommentsCondition.EMPTY_AND_REQ)
      {
         // NO VIOLATION COMMENT FOUND TO BE COMMENTED
         script.append(" and (VIOL_COMMENT is null or VIOL_COMMENT = '') and VIOL_COMMENT_FLAG = 'Y'");
      }
      else if (type == CommentsCondition.CONTAINS)
      {
         String str = cond.getViolCommentString();
         if (str != null && str.length() > 0)
         {
            script.append(" and VIOL_COMMENT like ").append(setOracleWildcards(str, true));
         }
         else
         {
            script.append(
                    " and (VIOL_COMMENT is null or VIOL_COMMENT = '')");
         }
      }
   }

   /** append internal/external comment clause
    * @param script
    * @param cond
    */
   protected static void appendInternExternCommCondSQLScript(
                                    StringBuffer         script,
                                    CommentsCondition    cond)
   {
      // Internal and external comments are tested independently, and both clauses are added when
      // both are set. Types EMPTY and CONTAINS behave as for violation comments; other types add nothing.
      if (cond.isInternalComment())
      {
         short type = cond.getInternalCommentType();
         if (type == CommentsCondition.EMPTY)
         {
            // NO INTERNAL COMMENT FOUND
            script.append(" and (SPC_COM_INTERN is null or SPC_COM_INTERN = '')");
         }
         else if (type == CommentsCondition.CONTAINS)
         {
            String str = cond.getInternalCommentString();
            if (str != null && str.length() > 0)
            {
               script.append(" and SPC_COM_INTERN like ").append(setOracleWildcards(str, true));
            }
            else
            {
               script.append(" and (SPC_COM_INTERN is null or SPC_COM_INTERN = '')");
            }
         }
      }

      if (cond.isExternalComment())
      {
         short type = cond.getExternalCommentType();
         if (type == CommentsCondition.EMPTY)
         {
            // NO EXTERNAL COMMENT FOUND
            script.append(" and (SPC_COM_EXTERN is null or SPC_COM_EXTERN = '')");
         }
         else if (type == CommentsCondition.CONTAINS)
         {
            String str = cond.getExternalCommentString();
            if (str != null && str.length() > 0)
            {
               script.append(" and SPC_COM_EXTERN like ").append(setOracleWildcards(str, true));
            }
            else
            {
               script.append(" and (SPC_COM_EXTERN is null or SPC_COM_EXTERN = '')");
            }
         }
      }
   }

   /** append ca condition clause
    * @param script
    * @param cond
    * @param column
    */
   protected static void appendCACondSQLScript(
           StringBuffer         script,
           CACondition          cond,
           String               column)
   {
      // Unlike the other append methods this one adds no leading " and" and takes the column name.
      // It can therefore follow a bare "where" in the CA resolution query, or an " and" written by
      // the pre-pass. Null or empty ids add nothing.
      int[] ids = cond.getIds();
      if (ids != null && ids.length > 0)
      {
         script.append(" ").append(column);
         if (cond.getWhich() == 3) script.append(" not");
         script.append(inClause(ids));
      }
   }

   /** append ca attribute clause
    * @param script
    * @param cond
    */
   protected static void appendCAAttrCondSQLScript(
              StringBuffer         script,
              CAAttributesCondition cond)
   {
      // Returns a complete select of CA ids, not a WHERE fragment. With names, getInLikeClause
      // matches CA_ATTRIBUTE against them, and which 3 negates the whole test. Without names,
      // which 2 selects the CAs that have no attribute row, and any other value selects every CA
      // that has one.
      String[] names = cond.getAttributeNames();
      if (names != null && names.length > 0)
      {
         script.append("select distinct CA_ID from T_CA_ATTRIBUTES A1 where");
         if (cond.getWhichAttribute() == 3)
            script.append(" not");
         script.append(" (");
         script.append(getInLikeClause("CA_ATTRIBUTE", names));
         script.append(")");
      }
      else
      {
         if (cond.getWhichAttribute() == 2)
         {
            script.append("select CA_ID from T_CA where CA_ID not in (select distinct CA_ID from T_CA_ATTRIBUTES)");
         }
         else
         {
            // ANY
            script.append("select distinct CA_ID from T_CA_ATTRIBUTES");
         }
      }
   }

   /** append flags condition clause
    * @param script
    * @param cond
    */
   protected static void appendFlagsCondSQLScript(
              StringBuffer            script,
              FlagsAcceptedCondition  cond)
   {
      // Accepted: ACCEPT_FLAG = 'Y', plus optional tests of the internal and external flags, each
      // compared with 'Y' or 'N' as set in the condition. Example: accepted with the internal flag
      // required and set gives " and ACCEPT_FLAG = 'Y' and SPC_FLAG_INTERN = 'Y'". Not accepted
      // gives ACCEPT_FLAG = 'N', unless the condition asks for excluded samples; then nothing is
      // added.
      if (cond.isAccepted())
      {
         script.append(" and ACCEPT_FLAG = 'Y'");

         if (cond.isInternalFlag())
         script.append(" and SPC_FLAG_INTERN = ").append(cond.isInternalFlagSet() ? "'Y'" : "'N'");

         if (cond.isExternalFlag())
         script.append(" and SPC_FLAG_EXTERN = ").append(cond.isExternalFlagSet() ? "'Y'" : "'N'");
      }
      else
      {
         if (!cond.isExcluded())
         {
            // NOT ACCEPTED
            script.append(" and ACCEPT_FLAG = 'N'");
         }
      }
   }

   /** append sample key clause
    * @param do_script
    * @param cond
    * @param rawTable
    */
   protected static void appendSampleKeysCondSQLScript(   StringBuffer do_script,
                                                SampleKeysCondition cond,
                                                String rawTable)
   {
         // Ids, operators and values are parallel arrays, read at the same index. A positive id
         // names an EXVAL column and a negative one a DAVAL column. Zero is skipped.
         int[] ids = cond.getKeyIds();
         KeysCondition.Op[] ops = cond.getOperators();
         String[] values = cond.getValues();

         for (int i = 0; i < ids.length; i++)
         {
            String key;
            if (ids[i] > 0)
            {
               // ext key
               key = "EXVAL_";
            }
            else if (ids[i] < 0)
            {
               // data acq key
               key = "DAVAL_";
            }
            else
            {
               // not a key;
               continue;
            }

            // Example: id 3 becomes EXVAL_02 and id -12 becomes DAVAL_11. The magnitude minus one
            // is padded to two digits, so id 1 maps to suffix 00.
            int id = Math.abs(ids[i]) - 1;

            key +=   (id < 10) ? ("0" + id) : "" + id;

            // EQUAL wraps the match in parentheses. Any other operator negates it and also accepts
            // a null key, giving " and ( not (<match>) or EXVAL_02 is null)". In the is-null test
            // the key column is written without the S prefix.
            if (ops[i].equals(KeysCondition.Op.EQUAL))
            {
               do_script.append(" and (");
            }
            else
            {
               do_script.append(" and ( not (");
            }

            do_script.append(buildLikeCondition("S." + key, values[i]));

            // With raw-value keys a sample also matches when a row of the given raw table with the
            // same SAMPLE_ID matches on RAW_ plus the key. For a negated operator this exists test
            // sits inside the not.
            if (cond.isIncludeRawValKeys())
            {
               do_script.append(" or exists (select R.SAMPLE_ID from ")
                  .append(rawTable)
                  .append(" R where S.SAMPLE_ID = R.SAMPLE_ID and (");

               do_script.append(buildLikeCondition("RAW_" + key, values[i])).append("))");
            }

            if (ops[i].equals(KeysCondition.Op.EQUAL))
            {
               do_script.append(")");
            }
            else
            {
               do_script.append(") or " + key + " is null)");
            }
         }
   }

   /**
    * Sample-mode rows follow this column order: finalRecords[row][col] holds COL_SAMPLE_DATA[col],
    * followed by the twelve computed columns numbered below.
    */
   private static final String[] COL_SAMPLE_DATA =
      concatStringArrays(
            new String[] { "SAMPLE_ID", "SAMPLE_DATE", "PARAMETER_NAME" },
            getExvalColumns(), getDavalColumns(), new String[] 
            {
               "EXT_MV", "EXT_SIGMA", "EXT_MIN", "EXT_MAX", "EXT_MEDIAN", "EXT_SAMPLE_SIZE",
               "SPEC_UPPER", "SPEC_TARGET", "SPEC_LOWER", "SPC_COM_INTERN", "SPC_COM_EXTERN",
               "SPC_FLAG_INTERN", "SPC_FLAG_EXTERN", "ACCEPT_FLAG", "CREATED", "UPDATED", "UPDATED_BY",
               "EXT_MV_UCL", "EXT_MV_CENTER", "EXT_MV_LCL", "EXT_RANGE_UCL", "EXT_RANGE_CENTER",
               "EXT_RANGE_LCL", "EXT_SIGMA_UCL", "EXT_SIGMA_CENTER", "EXT_SIGMA_LCL", "EXT_RAW_UCL",
               "EXT_RAW_CENTER", "EXT_RAW_LCL", "MV_UAL", "MV_LAL", "RANGE_UAL", "RANGE_LAL",
               "SIGMA_UAL", "SIGMA_LAL", "RAW_UAL", "RAW_LAL", "EXT_SPEC_UPPER", "EXT_SPEC_LOWER"
            }
      );

   /**
    * Splits COL_SAMPLE_DATA: names before this index are read from the sample table and names from
    * it on from the calc2 table. setExcludedSampleModeCols writes EXT_MV_UCL to position 60
    * directly, so both depend on EXT_MV_UCL sitting at this index.
    */
   private final static int IDX_CALC2_COL = 60;

   /**
    * The indexOf constants number the twelve extra columns upwards from COL_SAMPLE_DATA.length.
    * Adding a name to COL_SAMPLE_DATA therefore shifts all of them, and the row width with them.
    */
   private final static int noColumnsSampleMode       =
      COL_SAMPLE_DATA.length + 12; // 12 extra columns, see the indexOf...Col constants below
   private final static int indexOfViolNameCol      = COL_SAMPLE_DATA.length;
   private final static int indexOfViolCommCol      = COL_SAMPLE_DATA.length +  1;
   private final static int indexOfCANameCol        = COL_SAMPLE_DATA.length +  2;
   private final static int indexOfTagCol           = COL_SAMPLE_DATA.length +  3;
   private final static int indexOfChCkcCol         = COL_SAMPLE_DATA.length +  4;
   /**
    * The ViolId, CAId and ViolCommVector columns hold lists with one slot per entry of the
    * sample's CH_CKC chart list, set by chart index. The Tag column holds a ComparableList of tag
    * ids.
    */
   private final static int indexOfViolIdCol        = COL_SAMPLE_DATA.length +  5;
   private final static int indexOfCAIdCol          = COL_SAMPLE_DATA.length +  6;
   private final static int indexOfViolCommVectorCol= COL_SAMPLE_DATA.length +  7;
   private final static int indexOfUCLCol           = COL_SAMPLE_DATA.length +  8;
   private final static int indexOfCenterCol        = COL_SAMPLE_DATA.length +  9;
   private final static int indexOfLCLCol           = COL_SAMPLE_DATA.length + 10;
   private final static int indexOfNormTypeCol      = COL_SAMPLE_DATA.length + 11;

   /**
    * Columns read per sample in channel mode. The date index 1 and the key offsets below index
    * into this order, and the DAVAL offset of 2 + 20 = 22 counts on 20 EXVAL columns.
    */
   private static final String[] COL_CH_MODE =
    concatStringArrays(
      new String [] { "SAMPLE_ID", "SAMPLE_DATE" },
      getExvalColumns(), getDavalColumns());
   private final static int indexOfDateInSampleRecords              = 1;
   private final static int indexOfExKeysInSampleRecords            = 2;
   private final static int indexOfDaKeysInSampleRecords            =
                            indexOfExKeysInSampleRecords + 20;

   /**
    * Read from V_CKC_BM after object_id and object_sub_id. Five of the names get the v_ckc_bm.
    * prefix in the select, and the others stay unqualified.
    */
   private static final String[] COL_CH_DATA = new String[]
   {
      "OBJECT_NAME",
      "PARAMETER_NAME",
      "OBJECT_STATE",
      "FOLDER_ID",
      "FOLDER_NAME",
      "OBJECT_OWNER",
      "OBJECT_DIVISION",
      "CREATED",
      "UPDATED",
      "UPDATED_BY",
      "SAMPLE_NUM",
      "VIOLATION_NUM",
      "TO_BE_COMMENTED",
      "DELETED", "DEL_DATE"
   };

   private final static String[] COL_CFS = getCfColumns();

   /**
    * Adds up to 2 + 15 + 50 + 20 + 20 + 6 + 2 + 1 = 116 slots. The last one is IDX_CH_COL_DIV_ID,
    * at index 115.
    */
   private final static int noColumnsChartMode     =
        2// CHANNEL ID - CKC ID
      + COL_CH_DATA.length
      + 50// custom field values
      + 20// EXVAL values
      + 20// DAVAL values
      + 6// #samples, first date, last date, #oos, #ooc, #srv
      + 2// id path, nav path
      + 1;// division id
   /**
    * Channel-mode row layout. IDX_CH_COL_CH_ID + 1 and IDX_CH_COL_CKC_ID + 1 also serve as JDBC
    * column numbers 1 and 2 of the detail query, which are object_id and object_sub_id.
    */
   public  final static int IDX_CH_COL_CH_ID        =  0;
   public  final static int IDX_CH_COL_CKC_ID       =  1;
   public  final static int IDX_CH_COL_CH_NAME      =  2;
   public  final static int IDX_CH_COL_PARAM_NAME   =  3;
   public  final static int IDX_CH_COL_CHANNEL_STATE=  4;
   public  final static int IDX_CH_COL_FOLDER_ID    =  5;
   public  final static int IDX_CH_COL_FOLDER_NAME  =  6;
   public  final static int IDX_CH_COL_OWNER        =  7;
   public  final static int IDX_CH_COL_DIVISION     =  8;
   public  final static int IDX_CH_COL_CREATED      =  9;
   public  final static int IDX_CH_COL_UPDATED      = 10;
   public  final static int IDX_CH_COL_UPDATED_BY   = 11;
   public  final static int IDX_CH_COL_NUM_SMP      = 12;
   public  final static int IDX_CH_COL_PERC_VIOL    = 13;
   public  final static int IDX_CH_COL_PERC_NC      = 14;
   public  final static int IDX_CH_COL_DELETED      = 15;
   public  final static int IDX_CH_COL_DEL_DATE     = 16;

   /**
    * Worked offsets: the custom fields take slots 17 to 66, the EXVAL values 67 to 86 and the
    * DAVAL values 87 to 106. The sample count sits at 107.
    */
   public  final static int IDX_CH_COL_CFVALS       = IDX_CH_COL_DEL_DATE + 1;
   public  final static int IDX_CH_COL_EXVALS       = IDX_CH_COL_CFVALS
                                                  + 50;

   public  final static int IDX_CH_COL_DAVALS       = IDX_CH_COL_EXVALS
                                                  + 20;
   public  final static int indexOfNoSamplesCol     = IDX_CH_COL_DAVALS
                                                  + 20;

   /**
    * The first and last dates are at 108 and 109. Slots 110 to 112 (indexOfNoSamplesCol + 3 to +
    * 5) hold the OOS, OOC and SRV counts. The id path is therefore at 108 + 5 = 113, the nav path
    * at 114 and the division id at 115.
    */
   public  final static int IDX_CH_FIRST_SAMPLE_DATE= indexOfNoSamplesCol + 1;
   public  final static int IDX_CH_LAST_SAMPLE_DATE = indexOfNoSamplesCol + 2;
   public  final static int IDX_CH_COL_ID_PATH      = IDX_CH_FIRST_SAMPLE_DATE + 5;
   public  final static int IDX_CH_COL_NAV_PATH     = IDX_CH_FIRST_SAMPLE_DATE + 6;
   public  final static int IDX_CH_COL_DIV_ID       = IDX_CH_FIRST_SAMPLE_DATE + 7;

   /*
    Retrieves the columns for the current display mode into finalRecords.
   */
   private void retrieveAllColumns (boolean excludedSamples)
   throws
      SQLException,
      SearchException
   {
      logger.debug ("begin");

      try
      {
         // The excluded flag from execute selects the T_UNASSIGNED_SMP builder in sample mode, and
         // channel mode ignores it. preparePages runs after finalRecords is set. An
         // OutOfMemoryError while building the rows goes to outOfMemory instead of propagating.
         if( displayMode == SAMPLE_MODE_DISPLAY )
         {
            // S A M P L E S  M O D E
            if( excludedSamples )
            setExcludedSampleModeCols();
            else
            setSampleModeCols();
         }
         else
         {
            // C H A N N E L  M O D E
            setChannelModeCols();
         }

         preparePages ();
      }
      catch (OutOfMemoryError oome)
      {
         outOfMemory ();
      }
      finally
      {
         logger.debug ("end");
      }
   }

   /** set sample mode cols
    * @throws SQLException
    * @throws SearchException
    */
   private void setSampleModeCols()
   throws
      SQLException, SearchException
   {
      int        i, row, col;
      int        noRecords = 0;
      ResultSet  rs1 = null;
      boolean    mvLCLEnabled, mvUCLEnabled, mvCenterEnabled;
      boolean    rangeLCLEnabled, rangeUCLEnabled, rangeCenterEnabled;
      boolean    sigmaLCLEnabled, sigmaUCLEnabled, sigmaCenterEnabled;
      boolean    rawLCLEnabled, rawUCLEnabled, rawCenterEnabled;
      boolean    mvLALEnabled, mvUALEnabled;
      boolean    rangeLALEnabled, rangeUALEnabled ;
      boolean    sigmaLALEnabled, sigmaUALEnabled;
      boolean    rawLALEnabled, rawUALEnabled;
      boolean    extSpecUpperEnabled, extSpecLowerEnabled;

      // column ordinals are set during result set generation
      // first get info from t_ext_samples
      StringBuffer script  = new StringBuffer("SELECT ");

      // Names before IDX_CALC2_COL come from the sample table s and the rest from calc2 c2. Each
      // result row therefore carries the sample values together with one chart's limit values.
      for (col = 0; col < COL_SAMPLE_DATA.length; col++)
      {
         if (col > 0)
            script.append(", ");

         if (col < IDX_CALC2_COL)
            script.append( "s." );
         else
            script.append( "c2." );

         script.append( COL_SAMPLE_DATA[col] );
      }

      // The enable strings, chart ids, normalize type and deleted flag follow the data columns and
      // are read by name, not by position.
      script.append(", s.spec_limit_enable");
      script.append(", c2.ext_spec_lim_enable ext_spec_lim_enable");
      script.append(", c2.limit_enable");
      script.append(", c.ch_id, c.ckc_id");
      script.append(", td.normalize_type, td.deleted");
 
      script.append(" from ").append(sampleTable).append(" s, ");
      script.append(sampleCalcTable).append(" c, ");
      script.append(sampleCalc2Table).append(" c2, t_ckc_spc_data td" +
                     (SpaceSearchServer.getEnv ().isChartAuthExist() ? ", t_channel_def tcd" : ""));

      // multi-table left-join:
      script.append(" WHERE");
      // The (+) marks make these Oracle outer joins, so a sample with no calc row still comes back
      // once, with null CH_ID, CKC_ID and limit columns.
      script.append(" s.sample_id = c.sample_id(+) AND c.calc2_id = c2.calc2_id(+)");
      script.append(" AND c.ch_id = td.ch_id(+) AND c.ckc_id = td.ckc_id(+)");
      if ( SpaceSearchServer.getEnv ().isChartAuthExist () ) {
         script.append(" AND c.ch_id = tcd.ch_id(+)");
      }
      script.append(" AND s.sample_id IN (SELECT id FROM t_id_search)");
      // With chart authorization, only rows of charts this login may see are kept. The test is the
      // same three-way check as the clause in execute: a t_chart_auth entry, a readable perm
      // domain of the matching kind, or ownership.
      if ( SpaceSearchServer.getEnv ().isChartAuthExist () )
      {
         script.append( " and (" );

            script.append( " (C.CH_ID, C.CKC_ID) in (select distinct ch_qu_id, ckc_id from T_CHART_AUTH where login_name = " +
                 setOracleStringQuoted(getLoginName()) + ")" );

              script.append( " OR  " )
                     .append( " tcd.perm_domain_id IN (SELECT id1 FROM t_id_tmp5 WHERE id2 = DECODE(c.ckc_id, 0, 1, 2))" );
            
            script.append( " OR" );
            script.append( " tcd.owner = " + setOracleStringQuoted( getLoginName () ) );

            script.append( " )  " );
         }
      // Ordering by sample_id puts all rows of one sample next to each other, which the merge
      // below depends on. It also leaves column 0 ascending for the later binary searches.
      script.append(" ORDER BY sample_id, ch_id, ckc_id");

      if(logger.isDebugEnabled ())
      {
         logger.debug(script);
      }

      // The start value -1 makes the first row open a new record, provided no sample id equals -1.
      long lastSampleId = -1;
      Number sampleId;
      Hashtable<String, List<Object>> t_ext_samples = new Hashtable<String, List<Object>>();

      rs1 = st.executeQuery(script.toString());

      while( rs1.next() )
      {
         String limitEnable = (String)rs1.getObject("LIMIT_ENABLE");

         // Position 9 gates the whole string: if LIMIT_ENABLE is null or has no 'Y' there, every
         // limit flag is false. Otherwise each flag reads one fixed position, for example mvUCL
         // position 1 and rangeLCL position 28. Reading position 36 requires a string of at least
         // 37 characters.
         if( (limitEnable != null) && (limitEnable.charAt(9) == 'Y') )
         {
            mvLCLEnabled = (limitEnable.charAt(0) == 'Y');
            mvUCLEnabled = (limitEnable.charAt(1) == 'Y');
            mvCenterEnabled = (limitEnable.charAt(6) == 'Y');
            rangeLCLEnabled = (limitEnable.charAt(28) == 'Y');
            rangeUCLEnabled = (limitEnable.charAt(3) == 'Y');
            rangeCenterEnabled = (limitEnable.charAt(8) == 'Y');
            sigmaLCLEnabled = (limitEnable.charAt(2) == 'Y');
            sigmaUCLEnabled = (limitEnable.charAt(4) == 'Y');
            sigmaCenterEnabled = (limitEnable.charAt(7) == 'Y');
            rawLCLEnabled = (limitEnable.charAt(19) == 'Y');
            rawUCLEnabled = (limitEnable.charAt(21) == 'Y');
            rawCenterEnabled = (limitEnable.charAt(20) == 'Y');
            mvLALEnabled = (limitEnable.charAt(29) == 'Y');
            mvUALEnabled = (limitEnable.charAt(30) == 'Y');
            rangeLALEnabled = (limitEnable.charAt(35) == 'Y');
            rangeUALEnabled = (limitEnable.charAt(36) == 'Y');
            sigmaLALEnabled = (limitEnable.charAt(33) == 'Y');
            sigmaUALEnabled = (limitEnable.charAt(34) == 'Y');
            rawLALEnabled = (limitEnable.charAt(31) == 'Y');
            rawUALEnabled = (limitEnable.charAt(32) == 'Y');
         }
         else
         {
            mvLCLEnabled = mvUCLEnabled = mvCenterEnabled = false;
            rangeLCLEnabled = rangeUCLEnabled = rangeCenterEnabled = false;
            sigmaLCLEnabled = sigmaUCLEnabled = sigmaCenterEnabled = false;
            rawLCLEnabled = rawUCLEnabled = rawCenterEnabled = false;
            mvLALEnabled  = mvUALEnabled  = rangeLALEnabled  = false;
            rangeUALEnabled = sigmaLALEnabled = sigmaUALEnabled = false;
            rawLALEnabled = rawUALEnabled = false;
         }

         // A null EXT_SPEC_LIM_ENABLE counts as "NN". Position 0 enables the external upper limit,
         // and position 1, when the string has one, enables the lower limit.
         String limitEnableExt = (String)rs1.getObject("EXT_SPEC_LIM_ENABLE");
         if (limitEnableExt == null)
         {
            limitEnableExt = "NN";
         }

         extSpecUpperEnabled = (limitEnableExt.charAt(0) == 'Y');
         extSpecLowerEnabled = (limitEnableExt.length() > 1 ? (limitEnableExt.charAt(1) == 'Y') : false);

         sampleId = rs1.getBigDecimal("SAMPLE_ID");

         // A new sample id opens a record: noRecords grows, and the lists in t_ext_samples receive
         // this sample's values. Later rows with the same id take the else branch and add the next
         // chart's values to the same record.
         if (lastSampleId != sampleId.longValue())
         {
            lastSampleId = sampleId.longValue();

            // insert a new element into the vectors
            noRecords ++;

            setValue( rs1, t_ext_samples, "SAMPLE_ID", true );

            // Position 0 governs SPEC_UPPER and position 1 SPEC_LOWER, and a null or empty string
            // reads as "NN". Example: "YN" passes true for SPEC_UPPER and false for SPEC_LOWER.
            String specLimitEnable = (String)rs1.getObject("SPEC_LIMIT_ENABLE");
            if( specLimitEnable == null || specLimitEnable.length() == 0 )
               specLimitEnable = "NN";

            for( col = 1; col < IDX_CALC2_COL; col ++ )
            {
               if( COL_SAMPLE_DATA[col].equals( "SPEC_LOWER" ) )
               {
                  setValue( rs1, t_ext_samples, "SPEC_LOWER", (specLimitEnable.charAt(1) == 'Y') );
               }
               else
               {
                  if( COL_SAMPLE_DATA[col].equals( "SPEC_UPPER" ) )
                  {
                     setValue( rs1, t_ext_samples, "SPEC_UPPER", (specLimitEnable.charAt(0) == 'Y') );
                  }
                  else
                  {
                     if( COL_SAMPLE_DATA[col].equals( "SPC_FLAG_INTERN" ) ||
                         COL_SAMPLE_DATA[col].equals( "SPC_FLAG_EXTERN" ) ||
                         COL_SAMPLE_DATA[col].equals( "ACCEPT_FLAG" ) )
                     {
                        setValueAsBoolean( rs1, t_ext_samples, COL_SAMPLE_DATA[col], true );
                     }
                     else
                        setValue( rs1, t_ext_samples, COL_SAMPLE_DATA[col], true );
                  }
               }
            }

            // Each limit value is stored with its enable flag. The else branch later appends the
            // next chart's value to the same record with concatValueAsString.
            setValueAsString( rs1, t_ext_samples, "EXT_MV_UCL", mvUCLEnabled );
            setValueAsString( rs1, t_ext_samples, "EXT_MV_CENTER", mvCenterEnabled );
            setValueAsString( rs1, t_ext_samples, "EXT_MV_LCL", mvLCLEnabled );
            setValueAsString( rs1, t_ext_samples, "EXT_RANGE_UCL", rangeUCLEnabled );
            setValueAsString( rs1, t_ext_samples, "EXT_RANGE_CENTER", rangeCenterEnabled );
            setValueAsString( rs1, t_ext_samples, "EXT_RANGE_LCL", rangeLCLEnabled );
            setValueAsString( rs1, t_ext_samples, "EXT_SIGMA_UCL", sigmaUCLEnabled );
            setValueAsString( rs1, t_ext_samples, "EXT_SIGMA_CENTER", sigmaCenterEnabled );
            setValueAsString( rs1, t_ext_samples, "EXT_SIGMA_LCL", sigmaLCLEnabled );
            setValueAsString( rs1, t_ext_samples, "EXT_RAW_UCL", rawUCLEnabled );
            setValueAsString( rs1, t_ext_samples, "EXT_RAW_CENTER", rawCenterEnabled );
            setValueAsString( rs1, t_ext_samples, "EXT_RAW_LCL", rawLCLEnabled );
            setValueAsString( rs1, t_ext_samples, "MV_UAL", mvUALEnabled );
            setValueAsString( rs1, t_ext_samples, "MV_LAL", mvLALEnabled );
            setValueAsString( rs1, t_ext_samples, "RANGE_UAL", rangeUALEnabled );
            setValueAsString( rs1, t_ext_samples, "RANGE_LAL", rangeLALEnabled );
            setValueAsString( rs1, t_ext_samples, "SIGMA_UAL", sigmaUALEnabled );
            setValueAsString( rs1, t_ext_samples, "SIGMA_LAL", sigmaLALEnabled );
            setValueAsString( rs1, t_ext_samples, "RAW_UAL", rawUALEnabled );
            setValueAsString( rs1, t_ext_samples, "RAW_LAL", rawLALEnabled );
            setValueAsString( rs1, t_ext_samples, "EXT_SPEC_LOWER", extSpecLowerEnabled );
            setValueAsString( rs1, t_ext_samples, "EXT_SPEC_UPPER", extSpecUpperEnabled );

            // CH_CKC keeps, per sample, the list of charts it belongs to. A chart counts only when
            // both ids are present and DELETED is exactly "N"; otherwise the sample's slot starts
            // as null.
            List<Object> x = t_ext_samples.get( "CH_CKC" );
            if( x == null )
            {
               x = new ArrayList<Object>( 100 );
               t_ext_samples.put( "CH_CKC", x );
            }

            Number chId = rs1.getBigDecimal("CH_ID");
            Number ckcId = rs1.getBigDecimal("CKC_ID");
            boolean notDeleted = "N".equals( rs1.getString("DELETED") );
            ChCkcId ch_ckc = (chId != null && ckcId != null && notDeleted ? new ChCkcId(chId.intValue(), ckcId.intValue()) : null);

            if( ch_ckc != null )
            {
               List<ChCkcId> y = new ArrayList<ChCkcId>();
               y.add( ch_ckc );
               x.add( y );
            }
            else
            {
               x.add( null);
            }

            x = t_ext_samples.get( "UCL" );
            if( x == null )
            {
               x = new ArrayList<Object>( 100 );
               t_ext_samples.put( "UCL", x );
            }

            // UCL, MEANCENTER, LCL and NORMTYPE each keep a list per sample. The list starts with
            // the first chart's value, which is null when that limit is disabled. The slot itself
            // is null when the row has no CH_ID.
            if( chId != null )
            {
               Number  sqlObj = (mvUCLEnabled ? rs1.getBigDecimal("EXT_MV_UCL") : null);
               List<Number> y = new ArrayList<Number>();
               y.add(sqlObj);
               x.add( y );
            }
            else
            {
               x.add( null );
            }

            x = t_ext_samples.get( "MEANCENTER" );
            if( x == null )
            {
               x = new ArrayList<Object>( 100 );
               t_ext_samples.put( "MEANCENTER", x );
            }

            if( chId != null )
            {
               Number  sqlObj = (mvCenterEnabled? rs1.getBigDecimal("EXT_MV_CENTER"): null);
               List<Number> y = new ArrayList<Number>();
               y.add( sqlObj );
               x.add( y );
            }
            else
            {
               x.add( null );
            }

            x = t_ext_samples.get( "LCL" );
            if( x == null )
            {
               x = new ArrayList<Object>( 100 );
               t_ext_samples.put( "LCL", x );
            }

            if( chId != null )
            {
               Number  sqlObj = (mvLCLEnabled ? rs1.getBigDecimal("EXT_MV_LCL"): null);
               List<Number> y = new ArrayList<Number>();
               y.add( sqlObj );
               x.add( y );
            }
            else
            {
               x.add( null );
            }


             x = t_ext_samples.get( "NORMTYPE" );
             if( x == null )
             {
                x = new ArrayList<Object>( 100 );
                t_ext_samples.put( "NORMTYPE", x );
             }

             if( chId != null )
             {
                Number  sqlObj = rs1.getBigDecimal("NORMALIZE_TYPE");
                List<Number> y = new ArrayList<Number>();
                y.add( sqlObj );
                x.add( y );
             }
             else
             {
                x.add( null );
             }

         }
         else
         {
            // j is the index of the record opened by the most recent new sample id. Rows with the
            // same id are consecutive, thanks to the ORDER BY.
            int j = noRecords-1;

            concatValueAsString( rs1, t_ext_samples, "EXT_MV_UCL", j, mvUCLEnabled );
            concatValueAsString( rs1, t_ext_samples, "EXT_MV_CENTER", j, mvCenterEnabled );
            concatValueAsString( rs1, t_ext_samples, "EXT_MV_LCL", j, mvLCLEnabled );
            concatValueAsString( rs1, t_ext_samples, "EXT_RANGE_UCL", j, rangeUCLEnabled );
            concatValueAsString( rs1, t_ext_samples, "EXT_RANGE_CENTER", j, rangeCenterEnabled );
            concatValueAsString( rs1, t_ext_samples, "EXT_RANGE_LCL", j, rangeLCLEnabled );
            concatValueAsString( rs1, t_ext_samples, "EXT_SIGMA_UCL", j, sigmaUCLEnabled );
            concatValueAsString( rs1, t_ext_samples, "EXT_SIGMA_CENTER", j, sigmaCenterEnabled );
            concatValueAsString( rs1, t_ext_samples, "EXT_SIGMA_LCL", j, sigmaLCLEnabled );
            concatValueAsString( rs1, t_ext_samples, "EXT_RAW_UCL", j, rawUCLEnabled );
            concatValueAsString( rs1, t_ext_samples, "EXT_RAW_CENTER", j, rawCenterEnabled );
            concatValueAsString( rs1, t_ext_samples, "EXT_RAW_LCL", j, rawLCLEnabled );
            concatValueAsString( rs1, t_ext_samples, "MV_UAL", j, mvUALEnabled );
            concatValueAsString( rs1, t_ext_samples, "MV_LAL", j, mvLALEnabled );
            concatValueAsString( rs1, t_ext_samples, "RANGE_UAL", j, rangeUALEnabled );
            concatValueAsString( rs1, t_ext_samples, "RANGE_LAL", j, rangeLALEnabled );
            concatValueAsString( rs1, t_ext_samples, "SIGMA_UAL", j, sigmaUALEnabled );
            concatValueAsString( rs1, t_ext_samples, "SIGMA_LAL", j, sigmaLALEnabled );
            concatValueAsString( rs1, t_ext_samples, "RAW_UAL", j, rawUALEnabled );
            concatValueAsString( rs1, t_ext_samples, "RAW_LAL", j, rawLALEnabled );
            concatValueAsString( rs1, t_ext_samples, "EXT_SPEC_LOWER", j, extSpecLowerEnabled );
            concatValueAsString( rs1, t_ext_samples, "EXT_SPEC_UPPER", j, extSpecUpperEnabled );

            List<Object> x = t_ext_samples.get( "CH_CKC" );
            // A chart from a later row is appended to the sample's chart list. The list is created
            // if the first row had none. Deleted or incomplete charts are left out.
            if( x != null )
            {
               List<ChCkcId> y = (List<ChCkcId>)x.get( j );
               Number chId = rs1.getBigDecimal("CH_ID");
               Number ckcId = rs1.getBigDecimal("CKC_ID");
               boolean notDeleted = "N".equals( rs1.getString("DELETED") );
               ChCkcId ch_ckc = (chId != null && ckcId != null && notDeleted ? new ChCkcId(chId.intValue(), ckcId.intValue()) : null);

               if( ch_ckc != null )
               {
                  if( y == null )
                  {
                     y = new ArrayList<ChCkcId>();
                     x.set( j, y );
                  }

                  y.add( ch_ckc );
               }
            }

            // A limit list grows only if the sample's first row created it, that is, if that row
            // had a CH_ID. Otherwise the slot stays null.
            x = t_ext_samples.get( "UCL" );
            if( x != null )
            {
               List<Number> y = (List<Number>)x.get( j );
               if( y != null )
               {
                  Number  sqlObj = (mvUCLEnabled ? rs1.getBigDecimal("EXT_MV_UCL"): null);
                  y.add( sqlObj );
               }
            }

            x = t_ext_samples.get( "MEANCENTER" );
            if( x != null )
            {
               List<Number> y = (List<Number>)x.get( j );
               if( y != null )
               {
                  Number  sqlObj = (mvCenterEnabled ? rs1.getBigDecimal("EXT_MV_CENTER"): null);
                  y.add( sqlObj );
               }
            }

            x = t_ext_samples.get( "LCL" );
            if( x != null )
            {
               List<Number> y = (List<Number>)x.get( j );
               if( y != null )
               {
                  Number  sqlObj = (mvLCLEnabled ? rs1.getBigDecimal("EXT_MV_LCL"): null);
                  y.add( sqlObj );
               }
            }

            x = t_ext_samples.get( "NORMTYPE" );
            if( x != null )
            {
               List<Number> y = (List<Number>)x.get( j );
               if( y != null )
               {
                  Number  sqlObj = rs1.getBigDecimal("NORMALIZE_TYPE");
                  y.add( sqlObj );
               }
            }
         }
      }

      rs1.close();
      rs1 = null;
      logger.debug ("result noRecords=" + noRecords);

      if( noRecords == 0 )
      {
         finalRecords = new Object[0][0];
         return;
      }

      // sampleRecords is column-major, indexed [column][record]. Each list in t_ext_samples must
      // hold one entry per record, so that toArray gives a column of noRecords values.
      Object[][]     sampleRecords = new Object[noColumnsSampleMode][noRecords];
      for( col = 0; col < COL_SAMPLE_DATA.length; col++ )
      {
         List<Object> x = t_ext_samples.get( COL_SAMPLE_DATA[col] );
         sampleRecords[col] = x.toArray ();
      }

      // The violation columns start empty here and are filled per sample by the violation pass
      // below.
      Arrays.fill (sampleRecords[indexOfViolNameCol], null);
      Arrays.fill (sampleRecords[indexOfViolCommCol], null);
      Arrays.fill (sampleRecords[indexOfCANameCol], null);

      List<Object> x = t_ext_samples.get( "CH_CKC" );
      sampleRecords[indexOfChCkcCol] = x.toArray();

      Arrays.fill (sampleRecords[indexOfViolIdCol], null);
      Arrays.fill (sampleRecords[indexOfCAIdCol], null);

      x = t_ext_samples.get( "UCL" );
      sampleRecords[indexOfUCLCol] = x.toArray();
      x = t_ext_samples.get( "MEANCENTER" );
      sampleRecords[indexOfCenterCol] = x.toArray();
      x = t_ext_samples.get( "LCL" );
      sampleRecords[indexOfLCLCol] = x.toArray();
      x = t_ext_samples.get( "NORMTYPE" );
      sampleRecords[indexOfNormTypeCol] = x.toArray();

      t_ext_samples.clear ();

      // retrieve the violations of the found samples
      StringBuffer scriptViol = new StringBuffer();
      // Reads every violation of the found samples and joins the selected CA's name through an
      // outer join to T_CA. The same authorization test applies. Within each chart PRIO_VIOLATION
      // is sorted descending, so a 'Y' comes before an 'N'.
      scriptViol.append("select tsv.SAMPLE_ID, tsv.CH_ID, tsv.CKC_ID, VAL_TYPE_ID, VIOL_COMMENT,");
      scriptViol.append(" CA_ID_SELECTED, CA_NAME, PRIO_VIOLATION");
      scriptViol.append(" from ").append(sampleViolTable).append(" tsv, T_CA " + (SpaceSearchServer.getEnv ().isChartAuthExist() ? ", t_channel_def tcd" : "") +
                                        " where CA_ID_SELECTED = CA_ID(+)");

      scriptViol.append(" and SAMPLE_ID in (select ID from T_ID_SEARCH)");

      if ( SpaceSearchServer.getEnv ().isChartAuthExist () ) {
         scriptViol.append(" AND tsv.ch_id = tcd.ch_id ");
      }

      if ( SpaceSearchServer.getEnv ().isChartAuthExist () )
      {
         scriptViol.append( " and (" );

            scriptViol.append( " (tsv.CH_ID, tsv.CKC_ID) in (select distinct ch_qu_id, ckc_id from T_CHART_AUTH where login_name = " +
                 setOracleStringQuoted(getLoginName()) + ")" );

            scriptViol.append( " OR  " )
                      .append( " tcd.perm_domain_id IN (SELECT id1 FROM t_id_tmp5 WHERE id2 = DECODE(tsv.ckc_id, 0, 1, 2))" );

            scriptViol.append( " OR" );
            scriptViol.append( " tcd.owner = " + setOracleStringQuoted( getLoginName () ) );

            scriptViol.append( " )  " );
         }

      scriptViol.append(" order by SAMPLE_ID, tsv.CH_ID, tsv.CKC_ID, PRIO_VIOLATION desc");

      if(logger.isDebugEnabled ())
      {
         logger.debug(scriptViol);
      }

      rs1 = st.executeQuery(scriptViol.toString());

      while (rs1.next())
      {
         sampleId = rs1.getBigDecimal(1);

         // locate the position of that sample in sampleRecords[0]
         int sampleIdIdx = Arrays.binarySearch( sampleRecords[0], sampleId );
         // The binary search on column 0 works because the sample query ordered by sample_id. A
         // violation for a sample that is not in the records empties finalRecords and raises a
         // SearchException.
         if( sampleIdIdx > -1 )
         {
            List<ChCkcId> vChCKC = (List<ChCkcId>)sampleRecords[indexOfChCkcCol][sampleIdIdx];

            Number chId = rs1.getBigDecimal(2);
            Number ckcId = rs1.getBigDecimal(3);
            ChCkcId ch_ckc = new ChCkcId(chId.intValue(), ckcId.intValue());

            // A null chart list means none of this sample's charts was kept (deleted, or no calc
            // row), so its violations are skipped.
            if( vChCKC == null )
            {
               if(logger.isDebugEnabled ())
               {
                  StringBuffer dbg = new StringBuffer();
                  dbg.append( "inconsistency: sample " ).append( sampleId ).append( " is violated in channel " );
                  dbg.append( chId ).append( "/" ).append( ckcId );
                  dbg.append( "\n" ).append( "but the channel was deleted(?); no violation data will be retrieved for this sample" );

                  logger.debug( dbg );
               }

               continue;
            }

            // indexOf finds the chart's slot in the sample's chart list and so depends on ChCkcId
            // equality. Violations of charts not in the list are ignored, and the slot index keys
            // the per-chart lists below.
            int    chCkcIdIdx = vChCKC.indexOf( ch_ckc );
            if( chCkcIdIdx > -1 )
            {
               // valuation id
               Number sqlObj = rs1.getBigDecimal("VAL_TYPE_ID");
               // Violation names from all charts of a sample are joined with ';' in the order they
               // arrive. Example: after two violations named A and B, the column reads "A;B".
               if( sqlObj != null )
               {
                  String   text   = (String)sampleRecords[indexOfViolNameCol][sampleIdIdx];
                  String   violText = ValuationConstants.getConstFor( sqlObj.intValue() ).getName();

                  if( text != null )
                     text += ';' + violText;
                  else
                     text = violText;

                  sampleRecords[indexOfViolNameCol][sampleIdIdx] = text;
               }

               // PrioViolation
               String prioViol = rs1.getString("PRIO_VIOLATION");
               // Only rows with PRIO_VIOLATION "Y" contribute a comment and a selected CA. Each is
               // concatenated into its display column and also stored in the chart's slot.
               if( "Y".equals(prioViol) )
               {
                  concatValueAsString( rs1, "VIOL_COMMENT", sampleRecords[indexOfViolCommCol], sampleIdIdx, true );

                  List<String> u = (List<String>)sampleRecords[indexOfViolCommVectorCol][sampleIdIdx];
                  if( u == null )
                  {
                     // The per-chart lists are pre-filled with nulls up to the chart count,
                     // because ArrayList.set throws for an index that does not exist yet.
                     u = new ArrayList<String>( vChCKC.size() );
                     for( i = 0; i < vChCKC.size(); i++ ) u.add( null );

                     sampleRecords[indexOfViolCommVectorCol][sampleIdIdx] = u;
                  }

                  u.set( chCkcIdIdx, rs1.getString("VIOL_COMMENT") );

                  concatValueAsString( rs1, "CA_NAME", sampleRecords[indexOfCANameCol], sampleIdIdx, true );

                  List<Number> z = (List<Number>)sampleRecords[indexOfCAIdCol][sampleIdIdx];
                  if( z == null )
                  {
                     z = new ArrayList<Number>( vChCKC.size() );
                     for( i = 0; i < vChCKC.size(); i++ ) z.add( null );

                     sampleRecords[indexOfCAIdCol][sampleIdIdx] = z;
                  }

                  z.set( chCkcIdIdx, rs1.getBigDecimal("CA_ID_SELECTED") );
               }

               // This column holds, per chart slot, the list of all VAL_TYPE_ID values of that
               // chart, whether priority or not.
               List<List<Number>> y = (List<List<Number>>)sampleRecords[indexOfViolIdCol][sampleIdIdx];
               if( y == null )
               {
                  y = new ArrayList<List<Number>>( vChCKC.size() );
                  for( i = 0; i < vChCKC.size(); i++ ) y.add( null );

                  sampleRecords[indexOfViolIdCol][sampleIdIdx] = y;
               }

               List<Number> z = y.get( chCkcIdIdx );
               if( z == null )
               {
                  z = new ArrayList<Number>();
                  y.set( chCkcIdIdx, z );
               }

               z.add( rs1.getBigDecimal("VAL_TYPE_ID") );
            }
         }
         else
         {
            finalRecords = new Object[0][0];

            String       msg = "Sample " + sampleId + " not found (should not happen)!";
            throw new SearchException (0, msg );
         }
      }

      rs1.close();
      rs1 = null;

      // P R E P A R E    T A G    I N F O
      StringBuffer scriptTags = new StringBuffer("SELECT sample_id, tag_id ");
      scriptTags.append("FROM ").append(sampleTagTable);
      scriptTags.append(" WHERE sample_id IN (SELECT id FROM t_id_search)");
      scriptTags.append(" ORDER BY sample_id, tag_id");

      if(logger.isDebugEnabled ())
      {
         logger.debug(scriptTags); 
      }

      rs1 = st.executeQuery(scriptTags.toString());

      while( rs1.next() )
      {
         sampleId = rs1.getBigDecimal(1);

         // locate the position of that sample in sampleRecords[0]
         int sampleIdIdx = Arrays.binarySearch( sampleRecords[0], sampleId );
         if( sampleIdIdx < 0 )
            continue;

         List<Integer> y = (List<Integer>)sampleRecords[indexOfTagCol][sampleIdIdx];
         if( y == null )
         {
            y = new ComparableList<Integer>();
            sampleRecords[indexOfTagCol][sampleIdIdx] = y;
         }

         y.add( new Integer(rs1.getInt(2)) );
      }

      rs1.close();
      rs1 = null;

      logger.debug ("finished getting columns for SAMPLE_MODE_DISPLAY");

      // convert all the columns on the rows
      this.finalRecords = new Object[noRecords][noColumnsSampleMode];
      // Turns the column-major arrays into rows. Example: with 2 records, finalRecords[1][0]
      // receives sampleRecords[0][1], the second sample's id.
      for( row = 0; row < noRecords; row++ )
         for( col = 0; col < noColumnsSampleMode; col++ )
            this.finalRecords[row][col] = sampleRecords[col][row];
   }

   /** retrieve excluded samples in a select table
    * simplified version of setSampleModeCols()
    * @throws SQLException
    */
   private void setExcludedSampleModeCols()
   throws
      SQLException
   {
      int         i, col;
      int         noRecords= 0;
      ResultSet   rs1      = null;
      boolean     mvLCLEnabled, mvUCLEnabled, mvCenterEnabled;
      boolean     rangeLCLEnabled, rangeUCLEnabled, rangeCenterEnabled;
      boolean     sigmaLCLEnabled, sigmaUCLEnabled, sigmaCenterEnabled;
      boolean     rawLCLEnabled, rawUCLEnabled, rawCenterEnabled;

      // get info from the t_unassigned_smp
      StringBuffer   script  = new StringBuffer("select ");

      // The select leaves out the internal comment and flag, the accept flag, the audit columns
      // and all _LAL and _UAL columns, which are not read from T_UNASSIGNED_SMP.
      for( i = 0; i < COL_SAMPLE_DATA.length; i++ )
      {
         if( !COL_SAMPLE_DATA[i].equals("SPC_FLAG_INTERN") && !COL_SAMPLE_DATA[i].equals("SPC_COM_INTERN") &&
             !COL_SAMPLE_DATA[i].equals("ACCEPT_FLAG") && !COL_SAMPLE_DATA[i].equals("CREATED") &&
             !COL_SAMPLE_DATA[i].equals("UPDATED") && !COL_SAMPLE_DATA[i].equals("UPDATED_BY") &&
             !COL_SAMPLE_DATA[i].endsWith("_LAL") && !COL_SAMPLE_DATA[i].endsWith("_UAL") )
         {
            // Testing i > 0 for the separator works because SAMPLE_ID, at index 0, is never
            // skipped.
            if( i > 0 )
            script.append(", ");

            script.append(COL_SAMPLE_DATA[i]);
         }
      }

      script.append(", SPEC_LIMIT_ENABLE");
      script.append(", LIMIT_ENABLE");
      script.append(" from T_UNASSIGNED_SMP where");
      script.append(" SAMPLE_ID in (select ID from T_ID_SEARCH) order by SAMPLE_ID");

      if(logger.isDebugEnabled ())
      {
         logger.debug(script);
      }

      List<Object[]> samples = new ArrayList<>();

      rs1 = st.executeQuery(script.toString());

      while( rs1.next() )
      {
         noRecords ++;

         // Rows are built directly in row form and are noColumnsSampleMode wide, so positions
         // match sample-mode rows. Skipped columns, alarm limits and the twelve computed columns
         // stay null.
         Object[] sampleRow = new Object[noColumnsSampleMode];

         String   specLimitEnable = (String)rs1.getObject("SPEC_LIMIT_ENABLE");
         if( specLimitEnable == null || specLimitEnable.length() == 0 )
         specLimitEnable = "NN";

         // Only names before IDX_CALC2_COL are copied, and of these only SPC_FLAG_EXTERN is turned
         // into a boolean.
         for( col = 0; col < IDX_CALC2_COL; col++ )
         {
            if( !COL_SAMPLE_DATA[col].equals("SPC_FLAG_INTERN") && !COL_SAMPLE_DATA[col].equals("SPC_COM_INTERN") &&
                !COL_SAMPLE_DATA[col].equals("ACCEPT_FLAG") && !COL_SAMPLE_DATA[col].equals("CREATED") &&
                !COL_SAMPLE_DATA[col].equals("UPDATED") && !COL_SAMPLE_DATA[col].equals("UPDATED_BY") )
            {
               // skip non-external columns
               if( COL_SAMPLE_DATA[col].equals("SPEC_LOWER") )
               {
                  setValue(rs1, "SPEC_LOWER", sampleRow, col, (specLimitEnable.charAt(1) == 'Y'));
               }
               else
               {
                  if( COL_SAMPLE_DATA[col].equals("SPEC_UPPER") )
                  {
                     setValue(rs1, "SPEC_UPPER", sampleRow, col, (specLimitEnable.charAt(0) == 'Y'));
                  }
                  else
                  {
                     if( COL_SAMPLE_DATA[col].equals( "SPC_FLAG_EXTERN" ))
                     {
                        setValueAsBoolean( rs1, COL_SAMPLE_DATA[col], sampleRow, col, true );
                     }
                     else
                        setValue(rs1, COL_SAMPLE_DATA[col], sampleRow, col, true);
                  }
               }
            }
         }

         // now prepare external data arrays.
         // if LIMIT_ENABLE is not set, then all external data is N/A
         String limitEnable = (String)rs1.getObject("LIMIT_ENABLE");

         // The same gate as in sample mode: without 'Y' at position 9 every flag is false. Only
         // the twelve control-limit flags are read here.
         if( (limitEnable != null) && (limitEnable.charAt(9) == 'Y') )
         {
            mvLCLEnabled = (limitEnable.charAt(0) == 'Y');
            mvUCLEnabled = (limitEnable.charAt(1) == 'Y');
            mvCenterEnabled = (limitEnable.charAt(6) == 'Y');
            rangeLCLEnabled = (limitEnable.charAt(28) == 'Y');
            rangeUCLEnabled = (limitEnable.charAt(3) == 'Y');
            rangeCenterEnabled = (limitEnable.charAt(8) == 'Y');
            sigmaLCLEnabled = (limitEnable.charAt(2) == 'Y');
            sigmaUCLEnabled = (limitEnable.charAt(4) == 'Y');
            sigmaCenterEnabled = (limitEnable.charAt(7) == 'Y');
            rawLCLEnabled = (limitEnable.charAt(19) == 'Y');
            rawUCLEnabled = (limitEnable.charAt(21) == 'Y');
            rawCenterEnabled = (limitEnable.charAt(20) == 'Y');
         }
         else
         {
            mvLCLEnabled = mvUCLEnabled = mvCenterEnabled = false;
            rangeLCLEnabled = rangeUCLEnabled = rangeCenterEnabled = false;
            sigmaLCLEnabled = sigmaUCLEnabled = sigmaCenterEnabled = false;
            rawLCLEnabled = rawUCLEnabled = rawCenterEnabled = false;
         }

         // The twelve names from EXT_MV_UCL to EXT_RAW_LCL follow one another in COL_SAMPLE_DATA
         // in this order. Positions 60 to 71 therefore match sample mode as long as EXT_MV_UCL
         // sits at IDX_CALC2_COL.
         setValueAsString(rs1, "EXT_MV_UCL", sampleRow, 60, mvUCLEnabled);
         setValueAsString(rs1, "EXT_MV_CENTER", sampleRow, 61, mvCenterEnabled);
         setValueAsString(rs1, "EXT_MV_LCL", sampleRow, 62, mvLCLEnabled);
         setValueAsString(rs1, "EXT_RANGE_UCL", sampleRow, 63, rangeUCLEnabled);
         setValueAsString(rs1, "EXT_RANGE_CENTER", sampleRow, 64, rangeCenterEnabled);
         setValueAsString(rs1, "EXT_RANGE_LCL", sampleRow, 65, rangeLCLEnabled);
         setValueAsString(rs1, "EXT_SIGMA_UCL", sampleRow, 66, sigmaUCLEnabled);
         setValueAsString(rs1, "EXT_SIGMA_CENTER", sampleRow, 67, sigmaCenterEnabled);
         setValueAsString(rs1, "EXT_SIGMA_LCL", sampleRow, 68, sigmaLCLEnabled);
         setValueAsString(rs1, "EXT_RAW_UCL", sampleRow, 69, rawUCLEnabled);
         setValueAsString(rs1, "EXT_RAW_CENTER", sampleRow, 70, rawCenterEnabled);
         setValueAsString(rs1, "EXT_RAW_LCL", sampleRow, 71, rawLCLEnabled);

         samples.add( sampleRow );
      }

      rs1.close();
      logger.debug ("result noRecords = " + noRecords);

      if( noRecords == 0 )
      {
         this.finalRecords = new Object[0][0];
         return;
      }

      // finalRecords takes the row arrays themselves, one per excluded sample, in SAMPLE_ID order.
      this.finalRecords = new Object[samples.size ()][];

      for( i = 0; i < samples.size (); i++ )
      {
         Object[] sampleRow = samples.get( i );
         this.finalRecords[i] = sampleRow;
      }

      logger.debug ("finished getting columns for excluded samples in SAMPLE_MODE_DISPLAY");
   }

   /** builds one row per channel/ckc in which the found samples occur */

   private void setChannelModeCols()
   throws
      SQLException,
      SearchException
   {
      int        i, col;
      int        cnt;
      int        noRecords, noOOS, noOOC, noSRV;
      Number     chId, ckcId, valTypeId;
      Number     sampleId;
      Date       firstDate, lastDate, crtDate;

      ResultSet  rs1 = null;

      StringBuffer   script = new StringBuffer("select ");

      // First pass: the date and key values of every found sample. They are stored column-major in
      // sampleRecords, sorted by SAMPLE_ID for the binary searches below.
      for( col = 0; col < COL_CH_MODE.length; col++ )
      {
         if( col > 0 )
         script.append(", ");

         script.append(COL_CH_MODE[col]);
      }

      script.append(" from ").append(sampleTable);
      script.append(" where SAMPLE_ID in (select ID from T_ID_SEARCH) order by SAMPLE_ID");

      if(logger.isDebugEnabled ())
      {
         logger.debug(script);
      }

      Hashtable<String, List<Object>> t_ext_samples = new Hashtable<String, List<Object>>();

      noRecords = 0;
      rs1 = st.executeQuery(script.toString());
      while( rs1.next() )
      {
         for( col = 0; col < COL_CH_MODE.length; col++ )
         {
            setValue(rs1, t_ext_samples, COL_CH_MODE[col], true);
         }

         noRecords ++;
      }

      rs1.close();
      rs1 = null;
      logger.debug ("result noRecords=" + noRecords);

      if( noRecords == 0 )
      {
         finalRecords = new Object[0][0];
         return;
      }

      // tweak: vectors to arrays
      Object[][] sampleRecords = new Object[COL_CH_MODE.length][noRecords];
      for( col = 0; col < COL_CH_MODE.length; col++ )
      {
         List<Object> x = t_ext_samples.get( COL_CH_MODE[col] );
         sampleRecords[col] = x.toArray ();
      }

      t_ext_samples = null;

      String deleteIdPairsScript = "delete T_ID_PAIRS";

      // Second pass: one row per chart and sample, outer-joined to the violations. A sample
      // without a violation appears once, with a null VAL_TYPE_ID. A sample with three violations
      // on a chart appears three times.
      StringBuffer   scriptChannel = new StringBuffer( "select TC.CH_ID, TC.CKC_ID, TC.SAMPLE_ID, VAL_TYPE_ID" );
      scriptChannel.append( " from " ).append( sampleCalcTable ).append( " TC" );
      scriptChannel.append( ", " ).append( sampleViolTable ).append( " TV" );
      if ( SpaceSearchServer.getEnv ().isChartAuthExist () ) {
         scriptChannel.append( ", t_channel_def tcd" );
      }

      scriptChannel.append( " where TC.SAMPLE_ID in (select ID from T_ID_SEARCH)" );
      scriptChannel.append( " and TC.SAMPLE_ID = TV.SAMPLE_ID(+) and TC.CH_ID = TV.CH_ID(+) and TC.CKC_ID = TV.CKC_ID(+)");

      if ( SpaceSearchServer.getEnv ().isChartAuthExist () )
      {
         scriptChannel.append( " and TC.CH_ID = tcd.ch_id" );
         scriptChannel.append( " and ((TC.CH_ID, TC.CKC_ID) in (select distinct ch_qu_id, ckc_id from T_CHART_AUTH where login_name = " +
                                     setOracleStringQuoted( getLoginName () ) + ")" );

         scriptChannel.append( " OR   tcd.perm_domain_id IN (SELECT id1 FROM t_id_tmp5 WHERE id2 = DECODE(tc.ckc_id, 0, 1, 2))" );
         scriptChannel.append( " OR " );
         scriptChannel.append( " tcd.owner = " + setOracleStringQuoted( getLoginName () ) + ")" );
      }

      // Ordering by chart and then by sample puts all rows of one chart, and within it all rows of
      // one sample, next to each other. The grouping loop below depends on this.
      scriptChannel.append( " order by CH_ID, CKC_ID, SAMPLE_ID" );

      if(logger.isDebugEnabled ())
      {
         logger.debug(scriptChannel);
      }

      // Four parallel lists, CH_ID, CKC_ID, SAMPLE_ID and VAL_TYPE_ID, with one entry per result
      // row at the same index.
      ArrayList<ArrayList<Number>> resChCkcSampleViol = new ArrayList<ArrayList<Number>>();
      for( i = 0; i < 4; i++ )
      {
         resChCkcSampleViol.add( new ArrayList<Number>() );
      }

      noRecords = 0;
      rs1 = st.executeQuery( scriptChannel.toString() );

      while( rs1.next() )
      {
         resChCkcSampleViol.get( 0 ).add( rs1.getBigDecimal( 1 ) );
         resChCkcSampleViol.get( 1 ).add( rs1.getBigDecimal( 2 ) );
         resChCkcSampleViol.get( 2 ).add( rs1.getBigDecimal( 3 ) );
         resChCkcSampleViol.get( 3 ).add( rs1.getBigDecimal( 4 ) );
         noRecords ++;
      }

      rs1.close();
      rs1 = null;
      logger.debug ("result noRecords="+noRecords);

      if( noRecords == 0 )
      {
         this.finalRecords = new Object[0][0];
         return;
      }

      logger.debug ("process #samples, first sample, last sample");

      List<Object[]>          channels = new ArrayList<Object[]>();
      Object[]             channelRow;
      int                  noSamples, sampleIdIdx;
      int                  violId;
      String[]             exkeys, dakeys;
      String               str, msg;

      // cnt is advanced inside the loop body
      for( cnt = noSamples = noOOS = noOOC = noSRV = violId = 0; cnt < resChCkcSampleViol.get( 0 ).size(); )
      {
         // Each outer pass consumes all rows of one chart and emits one channel row. The inner
         // loops advance cnt past those rows, and the for header itself never advances it.
         channelRow = new Object[noColumnsChartMode];

         chId = resChCkcSampleViol.get( 0 ).get( cnt );
         ckcId = resChCkcSampleViol.get( 1 ).get( cnt );
         sampleId = resChCkcSampleViol.get( 2 ).get( cnt );
         valTypeId = resChCkcSampleViol.get( 3 ).get( cnt );

         // update violations for the current sample
         sampleIdIdx = Arrays.binarySearch( sampleRecords[0], sampleId );
         if( sampleIdIdx < 0 )
         {
            this.finalRecords = new Object[0][0];

            msg = "Sample " + sampleId + " not found (should not happen)!";
            logger.debug (msg);
            throw new SearchException (0, msg );
         }

         // The counters restart for each chart. The first row's violation is counted here, and
         // every later row of the chart is counted in the inner loop.
         noSamples = 1;
         noOOS = 0;
         noOOC = 0;
         noSRV = 0;

         if( valTypeId != null )
         {
            violId = valTypeId.intValue();
            // The tests are chained with else-if, so one violation raises at most one counter. Ids
            // in none of the three sets are not counted.
            if( isOOS( violId ) )
               noOOS = 1;
            else if( isOOC( violId ) )
            noOOC = 1;
            else if( isSRV( violId ) )
            noSRV = 1;
         }

         firstDate = lastDate = (Date)sampleRecords[indexOfDateInSampleRecords][sampleIdIdx];

         exkeys = new String[20];
         for( i = 0; i < 20; i++ )
         exkeys[i] = (String)sampleRecords[indexOfExKeysInSampleRecords + i][sampleIdIdx];

         dakeys = new String[20];
         for( i = 0; i < 20; i++ )
         dakeys[i] = (String)sampleRecords[indexOfDaKeysInSampleRecords + i][sampleIdIdx];

         // Each chart adds its pair to the batch. The batch runs after the loop and fills
         // T_ID_PAIRS for the detail query.
         insertIdPairsSt.setInt( 1, chId.intValue() );
         insertIdPairsSt.setInt( 2, ckcId.intValue() );
         insertIdPairsSt.addBatch();

         // look for the other occurrences of the same chart
         for( cnt++; cnt < resChCkcSampleViol.get( 0 ).size(); )
         {
            // Trace for rows (c1,s1,v1), (c1,s1,v2), (c1,s2,null) and (c2,s3,null): the first row
            // opens c1 and counts v1, and the inner loop counts v2. It then moves to s2, setting
            // noSamples to 2, finds no violation there, and stops at c2, which opens the next
            // outer pass.
            if( chId.equals( resChCkcSampleViol.get( 0 ).get( cnt ) ) &&
                ckcId.equals( resChCkcSampleViol.get( 1 ).get( cnt ) ) )
            {
               for( ; cnt < resChCkcSampleViol.get( 0 ).size(); cnt++ )
               {
                  if( sampleId.equals( resChCkcSampleViol.get( 2 ).get( cnt ) ) &&
                      chId.equals( resChCkcSampleViol.get( 0 ).get( cnt ) ) &&
                      ckcId.equals( resChCkcSampleViol.get( 1 ).get( cnt ) ) )
                  {
                     // count the #violations
                     valTypeId = resChCkcSampleViol.get( 3 ).get( cnt );
                     if( valTypeId != null )
                     {
                        violId = valTypeId.intValue();

                        if( isOOS( violId ) )
                           noOOS++;
                        else if( isOOC( violId ) )
                        noOOC++;
                        else if( isSRV( violId ) )
                        noSRV++;
                     }
                     continue;
                  }
                  else
                     break;
               }

               if( cnt == resChCkcSampleViol.get( 0 ).size() ||
                   !chId.equals( resChCkcSampleViol.get( 0 ).get( cnt ) ) ||
                   !ckcId.equals( resChCkcSampleViol.get( 1 ).get( cnt ) ) )
                  break;

               sampleId = resChCkcSampleViol.get( 2 ).get( cnt );

               // update violations for the current sample
               sampleIdIdx = Arrays.binarySearch( sampleRecords[0], sampleId );
               if( sampleIdIdx < 0 )
               {
                  this.finalRecords = new Object[0][0];

                  msg = "Sample " + sampleId + " not found (should not happen)!";
                  logger.debug (msg);
                  throw new SearchException (0, msg );
               }

               noSamples++;
               // The range only widens: firstDate keeps the earliest and lastDate the latest of
               // the chart's non-null sample dates.
               if( (crtDate = (Date)sampleRecords[indexOfDateInSampleRecords][sampleIdIdx]) != null )
               {
                  if( firstDate.after( crtDate ) )
                  firstDate = crtDate;

                  if( lastDate.before( crtDate ) )
                  lastDate = crtDate;
               }

               // A key keeps its value only while every sample of the chart has the same one;
               // otherwise it becomes ".", which then sticks. Example: "A", "A", "B" gives ".";
               // null followed by "A" also gives ".", while two nulls stay null.
               for( i = 0; i < 20; i++ )
               {
                  str = (String)sampleRecords[indexOfExKeysInSampleRecords + i][sampleIdIdx];
                  if( !".".equals( exkeys[i] ) )
                  {
                     if( ((exkeys[i] == null) && (str != null)) ||
                         ((exkeys[i] != null) && !exkeys[i].equals( str )) )
                        exkeys[i] = ".";
                  }
               }

               for( i = 0; i < 20; i++ )
               {
                  str = (String)sampleRecords[indexOfDaKeysInSampleRecords + i][sampleIdIdx];
                  if( !".".equals( dakeys[i] ) )
                  {
                     if( ((dakeys[i] == null) && (str != null)) ||
                         ((dakeys[i] != null) && !dakeys[i].equals( str )) )
                        dakeys[i] = ".";
                  }
               }
            }
            else
               break;
         }

         channelRow[IDX_CH_COL_CH_ID] = chId;
         channelRow[IDX_CH_COL_CKC_ID] = ckcId;
         channelRow[indexOfNoSamplesCol] = new Integer( noSamples );
         // The dates are cloned so that the row does not share Date objects with sampleRecords.
         channelRow[IDX_CH_FIRST_SAMPLE_DATE] = firstDate.clone();
         channelRow[IDX_CH_LAST_SAMPLE_DATE] = lastDate.clone();
         channelRow[indexOfNoSamplesCol + 3] = new Integer( noOOS );
         channelRow[indexOfNoSamplesCol + 4] = new Integer( noOOC );
         channelRow[indexOfNoSamplesCol + 5] = new Integer( noSRV );
         System.arraycopy( exkeys, 0, channelRow, IDX_CH_COL_EXVALS, 20 );
         System.arraycopy( dakeys, 0, channelRow, IDX_CH_COL_DAVALS, 20 );
         channels.add( channelRow );
      }

      insertIdPairsSt.executeBatch ();

      logger.debug ("result number of channels/ckcs="+channels.size ());

      // Third pass: chart details from V_CKC_BM for the pairs just written. It is outer-joined to
      // runtime data and ordered by chart ids like the channel list, so rows and channels can be
      // matched by position.
      scriptChannel = new StringBuffer( "SELECT object_id, object_sub_id" );

      for( i = 0; i < COL_CH_DATA.length; i++ )
      {
         scriptChannel.append( ", " );

         if( COL_CH_DATA[i].equals("PARAMETER_NAME") || COL_CH_DATA[i].equals("FOLDER_ID") ||
             COL_CH_DATA[i].equals("CREATED") ||
             COL_CH_DATA[i].equals("UPDATED") ||
             COL_CH_DATA[i].equals("UPDATED_BY") )
         scriptChannel.append("v_ckc_bm.");

         scriptChannel.append(COL_CH_DATA[i]);
      }

      // retrieve the Custom Fields
      for( i = 0; i <50; i++ )
      {
         scriptChannel.append(", ");
         scriptChannel.append(COL_CFS[i]);
      }

      scriptChannel.append(", ID_PATH, NAV_PATH");
      scriptChannel.append( " from V_CKC_BM, T_CKC_RUNTIME TR, T_CHANNEL_DEF TD" );
      scriptChannel.append( " where OBJECT_ID = TR.CH_ID(+) and OBJECT_SUB_ID = TR.CKC_ID(+)" );
      scriptChannel.append( " and OBJECT_ID = TD.CH_ID" );
      scriptChannel.append( " and (OBJECT_ID, OBJECT_SUB_ID) in" );
      scriptChannel.append( " (select distinct ID1, ID2 from T_ID_PAIRS)" );
      scriptChannel.append( " order by OBJECT_ID, OBJECT_SUB_ID" );

      if(logger.isDebugEnabled ())
      {
         logger.debug(scriptChannel);
      }

      noRecords = 0;
      rs1 = st.executeQuery( scriptChannel.toString() );
      while( rs1.next() )
      {
         // Rows and channels are walked in step by noRecords. Example: channels (1/0), (2/0) and
         // (3/0), with (2/0) deleted and deleted charts hidden. (2/0) is removed without
         // advancing, so the (3/0) row then meets (3/0) at index 1. A row whose ids differ from
         // the channel at that index leaves that channel's detail columns unset but still
         // advances.
         if( noRecords < channels.size() )
         {
            boolean deletedChannel = "Y".equals( rs1.getObject("DELETED") );

            if( !isViewDeleted() && (deletedChannel) )
            {
               channels.remove( noRecords );
               continue;
            }

            chId = rs1.getBigDecimal(IDX_CH_COL_CH_ID + 1);
            ckcId = rs1.getBigDecimal(IDX_CH_COL_CKC_ID + 1);

            channelRow = channels.get( noRecords );

            if( chId.equals( channelRow[IDX_CH_COL_CH_ID] ) &&
                ckcId.equals( channelRow[IDX_CH_COL_CKC_ID] ) )
            {
               setValueAsString(rs1, "OBJECT_NAME", channelRow, IDX_CH_COL_CH_NAME, true);
               setValueAsString(rs1, "PARAMETER_NAME", channelRow, IDX_CH_COL_PARAM_NAME, true);

               setValueAsString(rs1, "OBJECT_STATE", channelRow, IDX_CH_COL_CHANNEL_STATE, true);
               setValueAsInt(rs1, "FOLDER_ID", channelRow, IDX_CH_COL_FOLDER_ID, true);
               setValueAsString(rs1, "FOLDER_NAME", channelRow, IDX_CH_COL_FOLDER_NAME, true);
               setValueAsString(rs1, "OBJECT_OWNER", channelRow, IDX_CH_COL_OWNER, true);
               setValue(rs1, "CREATED", channelRow, IDX_CH_COL_CREATED, true);
               setValue(rs1, "UPDATED", channelRow, IDX_CH_COL_UPDATED, true);
               setValue(rs1, "UPDATED_BY", channelRow, IDX_CH_COL_UPDATED_BY, true);

               final int divisionId = rs1.getInt("OBJECT_DIVISION");
               channelRow[IDX_CH_COL_DIVISION] = searchSet.getDivisionName (divisionId);
               channelRow[IDX_CH_COL_DIV_ID] = new Integer (divisionId);

               // Example: 3 violations and 6 to-be-commented entries in 12 samples give 25.0 and
               // 50.0 percent. A sample count of 0 leaves both at 0.
               int sample_num = rs1.getInt("SAMPLE_NUM"),
                   viol_num = rs1.getInt("VIOLATION_NUM"),
                   nc_num = rs1.getInt("TO_BE_COMMENTED");;
               double perc_viol = 0, perc_nc = 0;

                   if( sample_num != 0)
                   {
                      perc_viol = (viol_num * 100.0) / sample_num;
                      perc_nc = (nc_num * 100.0) / sample_num;
                   }

               channelRow[IDX_CH_COL_NUM_SMP] = new Integer( sample_num );
               channelRow[IDX_CH_COL_PERC_VIOL] = new Double( perc_viol );
               channelRow[IDX_CH_COL_PERC_NC] = new Double( perc_nc );
               channelRow[IDX_CH_COL_DELETED] = deletedChannel;
               setValue(rs1, "DEL_DATE", channelRow, IDX_CH_COL_DEL_DATE, true);

               for( col = 0; col < 50; col++ )
               channelRow[IDX_CH_COL_CFVALS + col] = rs1.getObject(COL_CFS[col]);

               channelRow[IDX_CH_COL_ID_PATH] = rs1.getObject("ID_PATH");
               channelRow[IDX_CH_COL_NAV_PATH] = rs1.getObject("NAV_PATH");
            }

            noRecords++;
         }
         else
         continue;
      }

      rs1.close();
      logger.debug ("result number of channels/ckcs="+noRecords);

      if(logger.isDebugEnabled ())
      {
         logger.debug(deleteIdPairsScript);
      }

      // T_ID_PAIRS is emptied once the detail query has read it.
      st.executeUpdate(deleteIdPairsScript);

      // Zero matched rows raises a SearchException with finalRecords emptied. This includes the
      // case where every chart was removed as deleted.
      if( noRecords == 0 )
      {
         this.finalRecords = new Object[0][0];
         throw new SearchException (0, "Not able to retrieve information about channels!" );
      }

      // convert all the columns on the rows
      this.finalRecords = new Object[channels.size ()][];

      for( i = 0; i < channels.size (); i++ )
      {
         channelRow = channels.get( i );
         this.finalRecords[i] = channelRow;
      }
   }

   /** is the violation an OOS condition? */
   private static boolean isOOS( int violId )
   {
      // The set counted as OOS in channel rows. setChannelModeCols tests it before the OOC and SRV
      // sets, so an id found here is counted only as OOS.
      return ( violId == ValuationConstants.C_RAW_USL.getId() ||
               violId == ValuationConstants.C_RAW_LSL.getId() ||
               violId == ValuationConstants.C_MV_USL.getId() ||
               violId == ValuationConstants.C_MV_LSL.getId() ||
               violId == ValuationConstants.C_N_RAW_USL.getId() ||
               violId == ValuationConstants.C_N_RAW_LSL.getId() ||
               violId == ValuationConstants.C_RAW_LSL_EXTERNAL.getId() ||
               violId == ValuationConstants.C_RAW_USL_EXTERNAL.getId() );
   }

   /** is the violation an OOC condition? */
   private static boolean isOOC( int violId )
   {
      // Tested only when isOOS was false. A match adds to the OOC count of the chart.
      return ( violId == ValuationConstants.C_MV_UCL.getId() ||
               violId == ValuationConstants.C_MV_LCL.getId() ||
               violId == ValuationConstants.C_SIGMA_UCL.getId() ||
               violId == ValuationConstants.C_SIGMA_LCL.getId() ||
               violId == ValuationConstants.C_RANGE_UCL.getId() ||
               violId == ValuationConstants.C_RANGE_LCL.getId() ||
               violId == ValuationConstants.C_RAW_UCL.getId() ||
               violId == ValuationConstants.C_RAW_LCL.getId() ||
               violId == ValuationConstants.C_EWMA_MV_LCL.getId() ||
               violId == ValuationConstants.C_EWMA_MV_UCL.getId() ||
               violId == ValuationConstants.C_EWMA_S_UCL.getId() ||
               violId == ValuationConstants.C_EWMA_S_LCL.getId() ||
               violId == ValuationConstants.C_EWMA_R_UCL.getId() ||
               violId == ValuationConstants.C_EWMA_R_LCL.getId() ||
               violId == ValuationConstants.C_MA_MV_LCL.getId() ||
               violId == ValuationConstants.C_MA_MV_UCL.getId() ||
               violId == ValuationConstants.C_MS_LCL.getId() ||
               violId == ValuationConstants.C_MS_UCL.getId() ||
               violId == ValuationConstants.C_N_RAW_UCL.getId() ||
               violId == ValuationConstants.C_N_RAW_LCL.getId() );
   }

   /** is the violation an SRV condition? */
   private static boolean isSRV( int violId )
   {
      // Tested last. A match adds to the SRV count, and ids in none of the three sets add to no
      // counter.
      return ( violId == ValuationConstants.C_TREND_UP.getId() ||
               violId == ValuationConstants.C_TREND_DOWN.getId() ||
               violId == ValuationConstants.C_RUN_UP.getId() ||
               violId == ValuationConstants.C_RUN_DOWN.getId() ||
               violId == ValuationConstants.C_N_OF_M_IN_ZONE_A_UPPER.getId() ||
               violId == ValuationConstants.C_N_OF_M_IN_ZONE_A_LOWER.getId() ||
               violId == ValuationConstants.C_N_OF_M_IN_ZONE_A_OR_B_LOWER.getId() ||
               violId == ValuationConstants.C_N_OF_M_IN_ZONE_A_OR_B_UPPER.getId() ||
               violId == ValuationConstants.C_N_IN_ZONE_C.getId() ||
               violId == ValuationConstants.C_N_OUT_ZONE_C.getId() ||
               violId == ValuationConstants.C_N_RISING_IN_ROW.getId() ||
               violId == ValuationConstants.C_N_FALLING_IN_ROW.getId() ||
               violId == ValuationConstants.C_S_RUN_UP.getId() ||
               violId == ValuationConstants.C_R_RUN_UP.getId() ||
               violId == ValuationConstants.C_N_MA_RISING_IN_ROW.getId() ||
               violId == ValuationConstants.C_N_MA_FALLING_IN_ROW.getId() ||
               violId == ValuationConstants.C_MS_RUN_UP.getId() ||
               violId == ValuationConstants.C_MV_ALTERNATING.getId() ||
               violId == ValuationConstants.C_S_ALTERNATING.getId() ||
               violId == ValuationConstants.C_R_ALTERNATING.getId() ||
               violId == ValuationConstants.C_REPEAT_VIOL1.getId() ||
               violId == ValuationConstants.C_REPEAT_VIOL2.getId() ||
               violId == ValuationConstants.C_REPEAT_VIOL3.getId() ||
               violId == ValuationConstants.C_REPEAT_VIOL4.getId() ||
               violId == ValuationConstants.C_MV_LAL.getId() ||
               violId == ValuationConstants.C_MV_UAL.getId() ||
               violId == ValuationConstants.C_RAW_LAL.getId() ||
               violId == ValuationConstants.C_RAW_UAL.getId() ||
               violId == ValuationConstants.C_SIGMA_LAL.getId() ||
               violId == ValuationConstants.C_SIGMA_UAL.getId() ||
               violId == ValuationConstants.C_RANGE_LAL.getId() ||
               violId == ValuationConstants.C_RANGE_UAL.getId());
   }

   /**
    * The base class reads finalRecords directly. The CH_CKC column is swapped for text around the
    * call so the base class sees strings instead of lists, and the lists are put back afterwards.
    */
   @Override
   public byte[] getFilters(short columnIdx)
   throws SearchException
   {
      Object[] saves = replaceChCkcColWithStrings();
      byte[] filters = super.getFilters(columnIdx);
      restoreChCkcCol(saves);
      return filters;
   }

   /**
    * The same swap as in getFilters, around the base class filtering.
    */
   @Override
   protected void filterRecords()
   {
      Object[] saves = replaceChCkcColWithStrings();
      super.filterRecords();
      restoreChCkcCol(saves);
   }

   /**
    * The same swap as in getFilters, around the base class sorting.
    */
   @Override
   protected void sortRecords()
   {
      Object[] saves = replaceChCkcColWithStrings();
      super.sortRecords();
      restoreChCkcCol(saves);
   }

   /**
    * Returns the original column values by row so that restoreChCkcCol can put them back. Null
    * means nothing was replaced, either because there are no records or because channel-mode rows
    * use a different layout.
    */
   private Object[] replaceChCkcColWithStrings()
   {
      if (finalRecords == null)
         return null;

      if( displayMode == CHART_MODE_DISPLAY)
         return null;

      Object[] saves = new Object[finalRecords.length];

      for (int i = 0; i < finalRecords.length; i++)
      {
         saves[i] = finalRecords[i][indexOfChCkcCol];
         if (finalRecords[i][indexOfChCkcCol] != null)
         {
            finalRecords[i][indexOfChCkcCol] =
               computeStringForCharts((List<ChCkcId>)finalRecords[i][indexOfChCkcCol]);
         }
      }

      return saves;
   }

   /**
    * Puts the original lists back by row index. Sorting and filtering only build the index maps
    * and leave the rows in place, so each row gets its own list back.
    */
   private void restoreChCkcCol(Object[] saves)
   {
      if (finalRecords == null || saves == null)
         return;

      for (int i = 0; i < finalRecords.length; i++)
      {
         finalRecords[i][indexOfChCkcCol] = saves[i];
      }
   }

   /**
    * Builds the display text for a sample's chart list. A ckc-0 entry is dropped when the same
    * channel also has an entry with a positive ckc. Example: (5/0), (5/2), (7/0) gives
    * "(5/2);(7/0)", because (5/2) removes (5/0) while (7/0) has no partner.
    */
   private static String computeStringForCharts(List<ChCkcId> ids1)
   {
      // Works on a copy so that the sample's own list, which restoreChCkcCol puts back, is not
      // changed.
      ArrayList<ChCkcId> ids2 = new ArrayList<ChCkcId>(ids1);

      for (ChCkcId id1 : ids1)
      {
         for (ChCkcId id2 : ids2)
         {
            if ( id1.getChId() == id2.getChId() && id1.getCkcId() > 0 && id2.getCkcId() == 0 )
            {
               ids2.remove(id2);
               break;
            }
         }
      }

      StringBuffer sb = new StringBuffer();

      for( Iterator<ChCkcId> it = ids2.iterator (); it.hasNext (); )
      {
         ChCkcId id1 = it.next ();

         sb.append( "(" + id1.getChId() + "/" + id1.getCkcId() + ")" );

         if( it.hasNext () )
            sb.append(';');
      }

      return sb.toString();
   }

   /**
    * Returns the loginName.
    * @return String
    */
   public String getLoginName()
   {
      return loginName;
   }

}
