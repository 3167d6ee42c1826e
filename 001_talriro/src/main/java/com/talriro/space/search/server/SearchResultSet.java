/*
 * Holds one search result on the server: subclasses build and run SQL, load the rows into
 * finalRecords and call preparePages, after which clients page, sort and filter those rows in
 * memory. The static append*CondSQLScript helpers each add an " and ..." fragment for one search
 * condition to a WHERE clause held in a StringBuffer, quoting literals through inClause,
 * setOracleStringQuoted and setOracleWildcards. The setValue* helpers copy ResultSet columns
 * either into per-column lists or into one row array. Paging goes through index maps: sortMap
 * orders all rows, sortFilterMap keeps the sorted rows that pass the filters, and getPage slices
 * it. A dispose timer deactivates the CORBA object after a period of inactivity, and one lazily
 * opened connection serves every statement of a run.
 */
package com.talriro.space.search.server;

import com.talriro.jfc.utility.NumberInterval;
import com.talriro.jfc.utility.SelectionInterval;
import com.talriro.jfc.utility.WildCard;
import com.talriro.navigator.search.Condition;
import com.talriro.server.space.search.SearchException;
import com.talriro.server.space.search.SearchResultSetOperations;
import com.talriro.space.search.SearchColumnFilter;
import com.talriro.space.search.SpaceSearch;
import com.talriro.space.search.conditions.AgeCondition;
import com.talriro.space.search.conditions.CFCondition;
import com.talriro.space.search.conditions.CFConditions;
import com.talriro.space.search.conditions.ChangesCondition;
import com.talriro.space.search.conditions.DivisionCondition;
import com.talriro.space.search.conditions.FolderCondition;
import com.talriro.space.search.conditions.NameDescriptionCondition;
import com.talriro.space.search.conditions.OwnerCondition;
import com.talriro.space.search.conditions.ParameterNameCondition;
import com.talriro.space.search.conditions.ReportResultCondition;
import com.talriro.space.search.conditions.SampleTagCondition;
import com.talriro.space.search.conditions.StateCondition;
import com.talriro.utility.Localizer;
import com.talriro.utility.NumberFormatter2;
import com.talriro.utility.Utilities;
import com.talriro.utility.jdbc.DBPoolManager;
import com.talriro.utility.jdbc.PreparedStatementSupport;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.omg.PortableServer.POA;

/**
 * This abstract class is the master class of a search result set.
 * This master class represents a result of a specific search
 * returned from a specific search database.
 * This abstract class defines basic search functionality and common
 * helper methods.
 * All particular search result set classes must inherit from this abstract class.
 * For methods descriptions, see appropriate SearchResultSetOperations interface.
 */
public abstract class SearchResultSet implements SearchResultSetOperations {
	

	/**
	 * The logger object to write text messages into the log file
	 */
	private static Logger log4j = Logger.getLogger(SearchResultSet.class);
	

	/**
	 * Number of EXVAL_nn column names produced by getExvalColumns, EXVAL_00 to EXVAL_19.
	 */
	protected static final int NUM_EXKEY = 20;
	/**
	 * Number of DAVAL_nn column names produced by getDavalColumns, DAVAL_00 to DAVAL_19.
	 */
	protected static final int NUM_DAKEY = 20;
	

	/**
	 * Common SQL and API constants for faster use.
	 */
	protected static final char Q = '\'';
    /**
     * True when the environment property is_replicated equals Y in any letter case; a missing
     * property defaults to N and so to false. It is read once, when the class is loaded.
     */
    static final boolean OFFLINE_DB = SpaceSearchServer.getEnv().getProperty("is_replicated", "N").equalsIgnoreCase("Y");
	

    /**
     * Message reported when the search server runs out of memory.
     */
	private static String exitMessage = Localizer.localize(SearchResultSet.class, "msg.search_server_out_of_memory",
		"\nThe Search server is out of memory ({0, number, #.00}MB) possibly because too many rows\n" +
		"were selected. You could refine the search or increase the size of used memory\n" +
		"for the search server using the Java VM -Xmx option.");
	
	/**
	 * Static and shared by all instances; getLogger hands the same logger to
	 * PreparedStatementSupport.
	 */
	protected static Logger logger = Logger.getLogger(SearchResultSet.class);
	

	/**
	 * Reference to the corresponding SpaceSearch object.
	 */
	protected SpaceSearch searchSet;
    
	/**
	 * Hashtable of IDL structures selected search conditions.
	 */
	protected Hashtable<String, Condition> searchConditions;

	/**
     * Indicates if deleted items have to be contained in the search result.
     */
    private boolean viewDeleted;
    
    /**
     * The activated CORBA object for this result set. Null means it was never registered or has
     * already been deactivated, which is what isDeactivated reports.
     */
    private org.omg.CORBA.Object corbaObj;
    
    /**
     * The pending one-shot dispose timer, or null when none is scheduled.
     */
    private Timer timer;
    
    
    /**
     * Ends the whole server after memory runs out: stops the dispose timer, cancels every
     * SPACE_SEARCH connection, schedules the JVM exit and then throws a SearchException carrying
     * the localized message. It never returns normally.
     */
    protected void outOfMemory()
    throws SearchException {
		stopDisposeTimer();
		cancelConnections();
    	if (logger.isDebugEnabled())
    		logger.fatal("free memory = " + Runtime.getRuntime().freeMemory() / 1024 + "KB");

		// totalMemory is the heap currently claimed by the JVM, in bytes.
		long totalMemory = Runtime.getRuntime().totalMemory();
		
    	// Bytes divided by 1024 twice give megabytes. For example, 536870912 bytes is shown as
    	// 512.00 under the #.00 pattern of the message.
    	String message = MessageFormat.format(exitMessage, new Double(totalMemory / 1024. / 1024.));

    	// The exit runs on a separate thread after about 100 ms, so the exception thrown below can
    	// still travel back to the caller; the process ends with status -99.
    	new Thread() {
			public void run() {
				try { Thread.sleep(100); }
				catch (InterruptedException e) {}
				System.exit(-99);
			}
		}.start();

		throw new SearchException(0, message);
    }

    
    /**
     * Restarts the inactivity countdown. The client access methods call it, so the object lives
     * for one full timeout after the last request.
     */
    private void resetDisposeTimer() {
		stopDisposeTimer();
		startDisposeTimer();
    }
    
    /**
     * Schedules deactivate(null) once, after the configured timeout; Timer.schedule reads that
     * delay in milliseconds. A timeout of zero or less schedules nothing, so the object is then
     * never disposed automatically.
     */
    private void startDisposeTimer() {
		if (SpaceSearchServer.getEnv().getTimeout() > 0) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					deactivate(null);
				}
			}, SpaceSearchServer.getEnv().getTimeout());
		}
    }
    
    
    /**
     * Cancelling drops the scheduled task together with the Timer's thread. Clearing the field
     * makes repeated calls harmless.
     */
    private void stopDisposeTimer() {
    	if (timer != null) {
    		timer.cancel();
    		timer = null;
    	}
    }
    

	/**
	 * Synchronized like deactivate and isDeactivated, so the reference is never swapped while one
	 * of them reads it.
	 */
	synchronized void setCorbaObject(org.omg.CORBA.Object object) {
		corbaObj = object;
	}
	 
	 
	/**
	 * Called by a client or by the dispose timer; the timer passes a null userId, and
	 * cancelConnection then does nothing, so only the CORBA object is removed. POA failures are
	 * logged and ignored, and corbaObj is cleared in any case, so a second call finds nothing left
	 * to do.
	 */
	public synchronized void deactivate(String userId) {
		if (logger.isDebugEnabled())
			logger.debug("deactivate for object " + this);

		stopDisposeTimer();
		cancelConnection(userId);
		
		if (corbaObj != null) {
			POA poa = SpaceSearchServer.getSearchPoa();
			try {
				byte objId[] = poa.reference_to_id(corbaObj);
				poa.deactivate_object(objId);
			} catch (Exception e) { log4j.warn("", e); }
			corbaObj = null;
		}
		
		logger.debug("end");
	}


	/**
	 * True before setCorbaObject is called and after deactivate.
	 */
	synchronized boolean isDeactivated() {
		return corbaObj == null;
	}
	
	
    /**
     * Build hash table with references of selected search conditions.
     */
    protected void buildCondHashtable(SpaceSearch theSearchSet) {
        // Conditions are keyed by their class name, so subclasses look a condition up by its
        // class. Only one condition per class is kept; a later one of the same class replaces an
        // earlier one. Null entries are skipped, and a null array leaves searchConditions as it
        // was.
        searchSet = theSearchSet;
        Condition conditions[] = searchSet.getSelectedConditions();
        if (conditions != null) {
        	searchConditions = new Hashtable<String, Condition>();
            for (int i = 0; i < conditions.length; i++)
            	if (conditions[i] != null)
            		searchConditions.put(conditions[i].getClass().getName(), conditions[i]);
        }
    }
    
    
    /**
     * Get the Hashtable of search conditions.
     */
    protected Hashtable<String, Condition> getSearchConditions() {
    	// May be null when buildCondHashtable has not run or got no condition array.
    	return searchConditions;
    }
    
    
	public boolean isViewDeleted() {
		return viewDeleted;
	}

	public void setViewDeleted(boolean deleted) {
		this.viewDeleted = deleted;
	}


	/**
     * Append the all name or description condition SQL to script.
     */
    protected static void appendNameDescriptionCondSQLScript(StringBuffer script, NameDescriptionCondition cond, String nameCol, String descCol) {
        // Each active part adds its own and-term, so name and description must both match when
        // both are set. The text becomes a LIKE pattern with * and ? as wildcards, anchored at
        // both ends because containsString is false.
        if (cond.isNameLike()) {
            script.append(" and ").append(nameCol).append(" like ");
            script.append(setOracleWildcards(cond.getNameLikeText(), false));
        }
        if (cond.isDescriptionLike()) {
        	script.append(" and ").append(descCol).append(" like ");
        	script.append(setOracleWildcards(cond.getDescriptionLikeText(), false));
        }
    }
    
    
    /**
     * Append the owner condition SQL to script.
     */
    protected static void appendOwnerCondSQLScript(StringBuffer script, OwnerCondition cond) {
    	// Delegates with OWNER as the column name.
    	appendOwnerCondSQLScript(script, cond, "OWNER");
    }
    
    
    /**
     * Append the owner condition SQL to script.
     */
    protected static void appendOwnerCondSQLScript(StringBuffer script, OwnerCondition cond, String column) {
        // A which-user value of 0 compares the column with the current user. Any other value uses
        // the selected names, and 3 negates the list. A null or empty name list adds nothing, so
        // there is then no owner restriction. For example, value 3 with ann and bob gives " and
        // OWNER not in ('ann', 'bob')".
        if (cond.getWhichUser() != 0) {
            String[] nameArr = cond.getUserNames();
            if (nameArr != null && nameArr.length > 0) {
                script.append(" and ").append(column);
                if (cond.getWhichUser() == 3)
                    script.append(" not");
                script.append(inClause(nameArr));
            }
        } else {
        	script.append(" and ").append(column).append(" = ");
        	script.append(setOracleStringQuoted(cond.getCurrentUser()));
        }
    }
    
    
    /**
     * Append the division condition SQL to script.
     */
    protected static void appendDivisionCondSQLScript(StringBuffer script, DivisionCondition cond) {
    	// Delegates with PERM_DOMAIN_ID as the column name.
    	appendDivisionCondSQLScript(script, cond, "PERM_DOMAIN_ID");
    }
    
    
    /**
     * Append the division condition SQL to script.
     */
    protected static void appendDivisionCondSQLScript(StringBuffer script, DivisionCondition cond, String column) {
        // A which-division value of 5 compares the column with the default division id. Otherwise
        // the chosen ids form an in list, negated when the value is 3. For example, ids 4 and 9
        // with value 3 give " and PERM_DOMAIN_ID not in (4, 9)".
        if (cond.getWhichDivision() != 5) {
            long divArr[] = cond.getDivisionIds();
            if (divArr != null && divArr.length > 0) {
                script.append(" and ").append(column);
                if (cond.getWhichDivision() == 3)
                    script.append(" not");
                script.append(inClause(divArr));
            }
        } else {
        	script.append(" and ").append(column).append(" = ").append(cond.getDefaultDivId());
        }
    }
    
    
    /**
     * Append the folder condition SQL to script.
     */
    protected static void appendFolderCondSQLScript(StringBuffer script, FolderCondition cond) {
    	appendFolderCondSQLScript(script, cond, "FOLDER_ID");
    }
    
    
    /**
     * Append the folder condition SQL to script.
     */
    protected static void appendFolderCondSQLScript(StringBuffer script, FolderCondition cond, String column) {
        // Folder ids go through the chunked inClause, so each list holds at most 1000 values. A
        // which-folder value of 2 selects in and every other value selects not in. No ids means no
        // folder restriction.
        int folIds[] = cond.getFolderIds();
        if (folIds != null && folIds.length > 0) {
        	script.append(" and ");
            script.append(inClause(column, cond.getWhichFolder() == 2, folIds));
        }
    }
    

    /**
     * Append the parameter name condition SQL to script.
     */
    protected static void appendParamCondSQLScript(StringBuffer script, ParameterNameCondition cond) {
    	appendParamCondSQLScript(script, cond, "PARAMETER_NAME");
    }
    
    
    /**
     * Append the parameter name condition SQL to script.
     */
    protected static void appendParamCondSQLScript(StringBuffer script, ParameterNameCondition cond, String column) {
        // getInLikeClause splits the names into exact values and wildcard patterns. The
        // parentheses keep the or between those parts inside one and-term, and value 3 negates the
        // whole group. For example, P1 and T* give " and (PARAMETER_NAME in ('P1') or
        // PARAMETER_NAME like 'T%' ESCAPE '\')".
        String[] parNames = cond.getParameterNames();
        if (parNames != null && parNames.length > 0) {
        	script.append(" and");
            if (cond.getWhichParameter() == 3)
                script.append(" not");
            script.append(" (");
            script.append(getInLikeClause(column, parNames));
            script.append(')');
        }
    }
    
    
    /**
     * Append the change condition SQL to script.
     */
    protected static void appendChangesCondSQLScript(StringBuffer script, ChangesCondition cond, String objId, String subObjId, int objType) {
        // Every branch opens one correlated exists or not exists subquery on T_REVISIONS. objId
        // and subObjId are SQL expressions of the outer query, inserted unquoted. The closing
        // parenthesis is added at the very end, after the date, author and comment filters, so
        // those filters apply to the revisions inside the subquery.
        if (cond.isTypeOfChange()) {
            short chIds[] = cond.getChangeIds();
            // Change type 2 with the full list, or 3 with an empty list, only needs some revision.
            // Type 2 with an empty list, or 3 with the full list, needs none. Any other
            // combination joins T_CHANGES and tests the selected change ids, negated for type 3.
            if (cond.getWhichChangeType() == 2 && cond.isFullList() ||
                    cond.getWhichChangeType() == 3 && cond.isEmptyList()) {
            	script.append(" and exists (select REVISION_ID from T_REVISIONS where");
                script.append(" OBJECT_ID = ").append(objId);
                if (subObjId != null)
                	script.append(" and SUB_OBJECT_ID = ").append(subObjId);
                script.append(" and OBJECT_TYPE = ").append(objType);
            } else if (cond.getWhichChangeType() == 2 && cond.isEmptyList() ||
                    cond.getWhichChangeType() == 3 && cond.isFullList()) {
            	script.append(" and not exists (select REVISION_ID from T_REVISIONS where");
                script.append(" OBJECT_ID = ").append(objId);
                if (subObjId != null)
                	script.append(" and SUB_OBJECT_ID = ").append(subObjId);
                script.append(" and OBJECT_TYPE = ").append(objType);
            } else {
                script.append(" and");
                if (cond.getWhichChangeType() == 3)
                	script.append(" not");
                // T_CHANGES is matched on revision, object type, object and sub-object, so only
                // changes recorded for that same revision count.
                script.append(" exists (select TR.REVISION_ID from T_REVISIONS TR, T_CHANGES where");
                script.append(" TR.OBJECT_ID = ").append(objId);
                if (subObjId != null)
                	script.append(" and TR.SUB_OBJECT_ID = ").append(subObjId);
                script.append(" and TR.OBJECT_TYPE = ").append(objType);
                script.append(" and TR.REVISION_ID = T_CHANGES.REVISION_ID");
                script.append(" and TR.OBJECT_TYPE = T_CHANGES.OBJECT_TYPE");
                script.append(" and TR.OBJECT_ID = T_CHANGES.OBJECT_ID");
                script.append(" and TR.SUB_OBJECT_ID = T_CHANGES.SUB_OBJECT_ID");
                script.append(" and T_CHANGES.CHANGE_ID");
                // chIds must not be empty here, because inClause reads the first element
                // unconditionally.
                script.append(inClause(chIds));
            }
        } else {
        	// Without a change-type filter, any revision of the object qualifies, limited only by
        	// the date, author and comment filters that follow.
        	script.append(" and exists (select REVISION_ID from T_REVISIONS where");
            script.append(" OBJECT_ID = ").append(objId);
            if (subObjId != null)
            	script.append(" and SUB_OBJECT_ID = ").append(subObjId);
            script.append(" and OBJECT_TYPE = ").append(objType);
        }

        // VALID_FROM is compared inside the subquery, so the revision's date must fall in the age
        // range.
        appendDateCondSQLScript(script, cond, "VALID_FROM");

        if (cond.isMadeBy()) {
        	script.append(" and AUTHOR = ");
            // USER_SELECTED uses the typed author name and any other choice uses the current user.
            // Both are quoted with apostrophes doubled.
            if (cond.getWhichUser() == ChangesCondition.USER_SELECTED)
            	script.append(setOracleStringQuoted(cond.getMadeByString()));
            else
            	script.append(setOracleStringQuoted(cond.getCurrentUser()));
        }
        if (cond.isRevComment()) {
        	script.append(" and REVISION_COMMENT like ");
            script.append(setOracleWildcards(cond.getRevCommentString(), false));
        }
        // Closes the single exists subquery that one of the branches above opened.
        script.append(')');
    }
    
    
    /**
     * Append the sample tag condition SQL to script.
     */
    protected static void appendSampleTagCondSQLScript(StringBuffer script, SampleTagCondition cond, String sampleId) {
    	// A side is active only when its flag is set and it has at least one tag id, so an empty
    	// list never reaches inClause.
    	boolean markedActive = cond.isMarkedActive() && cond.getMarkedTagIds().length > 0;
    	boolean notMarkedActive = cond.isNotMarkedActive() && cond.getNotMarkedTagIds().length > 0;
    	
    	if (markedActive || notMarkedActive) {
    		// Both sides sit in one parenthesised group, so the join operator between them does
    		// not mix with the surrounding and-terms.
    		script.append("\n AND (");
    		
    		if (markedActive) {
    			// ONE_OF_TAGS needs any one of the marked tags. Otherwise the count of matching
    			// tags must equal the list length, which means all of them; tags 3 and 8 give "...
    			// ) = 2". The count subquery refers to the alias s, so the outer query must name
    			// its sample table s.
    			if (cond.getMarkedCondition() == SampleTagCondition.ONE_OF_TAGS) {
    				script.append("EXISTS (SELECT sample_id FROM t_ext_samples_tag tag WHERE tag.sample_id = ");
    				script.append(sampleId);
    				script.append(" AND tag.tag_id");
    				script.append(inClause(cond.getMarkedTagIds()));
    				script.append(")");
    			} else {
    				script.append("(SELECT COUNT(tag.tag_id) FROM t_ext_samples_tag tag ");
    				script.append("WHERE tag.sample_id = s.sample_id AND tag.tag_id");
    				script.append(inClause(cond.getMarkedTagIds()));
    				script.append(") = ");
    				script.append(cond.getMarkedTagIds().length);
    			}
    		}
    		
    		// JOIN_AND requires both sides and any other join value accepts either one.
    		if (markedActive && notMarkedActive) {
    			if (cond.getJoinCondition() == SampleTagCondition.JOIN_AND)
    				script.append(" AND ");
    			else script.append(" OR ");
    		}
    		
    		if (notMarkedActive) {
    			// For not-marked tags, ONE_OF_TAGS means at least one listed tag is missing,
    			// tested as a count below the list length. Any other choice means none of the
    			// listed tags may be present.
    			if (cond.getNotMarkedCondition() == SampleTagCondition.ONE_OF_TAGS) {
    				script.append("(SELECT COUNT(tag.tag_id) FROM t_ext_samples_tag tag ");
    				script.append("WHERE tag.sample_id = s.sample_id AND tag.tag_id");
    				script.append(inClause(cond.getNotMarkedTagIds()));
    				script.append(") < ");
    				script.append(cond.getNotMarkedTagIds().length);
    			} else {
    				script.append("NOT EXISTS (SELECT sample_id FROM t_ext_samples_tag tag WHERE tag.sample_id = ");
    				script.append(sampleId);
    				script.append(" AND tag.tag_id");
    				script.append(inClause(cond.getNotMarkedTagIds()));
    				script.append(")");
    			}
    		}
    		
    		script.append(")");
    	}
    }
    
    
    /**
     * Append the age condition SQL to script.
     */
    protected static void appendDateCondSQLScript(StringBuffer script, AgeCondition cond, String field) {    
        // One current time serves both bounds, so they are computed from the same instant.
        Date curDate = new Date();
        short age[];
        long millis;
        Date laterDate, earlierDate;

        if (cond.isNewerThan()) {
            age = cond.getNewerAge();
            // The age holds days, hours and minutes, and the long literals keep the arithmetic in
            // long. For example, {1, 2, 30} gives ((24 + 2) * 60 + 30) * 60 * 1000 = 95,400,000
            // ms. newer-than then keeps rows whose field is at or after now minus 26.5 hours.
            millis = (((age[0] * 24L + age[1]) * 60L + age[2]) * 60L) * 1000L;
            laterDate = new Date(curDate.getTime() - millis);
           	script.append(" and ").append(field).append(" >= ").append(setOracleDate(laterDate));
        }

        if (cond.isOlderThan()) {
            age = cond.getOlderAge();
            // older-than uses the same conversion but keeps rows at or before now minus its age.
            // Setting both conditions selects a window between the two points in time.
            millis = (((age[0] * 24L + age[1]) * 60L + age[2]) * 60L) * 1000L;
            earlierDate = new Date(curDate.getTime() - millis);
           	script.append(" and ").append(field).append(" <= ").append(setOracleDate(earlierDate));
        }
    }
    
    
    /**
     * Append the custom field condition SQL to script.
     */
    protected static void appendCFCondSQLScript(StringBuffer script, CFConditions cond) {
        CFCondition cfConds[] = cond.getCfConditions();
        if (cfConds != null && cfConds.length > 0) {
            int cfNo;
            String cfName;

            for (int i = 0; i < cfConds.length; i++) {
                // The column suffix is the field id minus one, with two digits: id 5 gives
                // CF_VALUE_04 and id 12 gives CF_VALUE_11, the same names that getCfColumns lists.
                cfNo = cfConds[i].getCF().getId() - 1;
                cfName = "CF_VALUE_" + (cfNo < 10 ? ("0" + cfNo) : ("" + cfNo));
					
              	// The assignment tests need no value, so continue skips the type-specific handling
              	// below.
              	if (CFCondition.Op.IS_NOT_ASSIGNED.equals(cfConds[i].getOperator())) {
                    script.append(" and (").append(cfName).append(" is null)");
                    continue;
              	}

                if (CFCondition.Op.IS_ASSIGNED.equals(cfConds[i].getOperator())) {
                    script.append(" and (").append(cfName).append(" is not null)");
                    continue;
                }

            	// Types 5 and 6 carry a NumberInterval: its first operator and value, plus an
            	// optional second operator and value joined by its concat operator. Both tests
            	// compare the same column inside one parenthesis.
            	if (cfConds[i].getCF().getType() == 6 ||
                    cfConds[i].getCF().getType() == 5) {
					
					NumberInterval ni = (NumberInterval)cfConds[i].getCondition();
               		script.append(" and (").append(cfName);
					script.append(ni.getFirstOp().getSqlOp()).append(ni.getFirstValue());
                	if (ni.isSecondCondActivated()) {
						script.append(' ').append(ni.getConcatOp().getSqlOp()).append(' ');
                        script.append(cfName).append(ni.getSecondOp().getSqlOp());
						script.append(ni.getSecondValue());
					}
					script.append(')');

                } else if (cfConds[i].getCF().getType() == 2) {
                    
                    // Type 2 carries a Choice whose strings form an in list, negated when its
                    // which value is 3. No choices adds nothing.
                    CFCondition.Choice choice = (CFCondition.Choice)cfConds[i].getCondition();
					String[] choices = choice.getChoices();
                    if (choices != null && choices.length > 0) {
                    	script.append(" and ").append(cfName);
                        if (choice.getWhich() == 3)
                        	script.append(" not");
                        script.append(inClause(choices));
                    }

                } else if (cfConds[i].getCF().getType() == 1) {
					
					// Type 1 carries a Boolean, which the column stores as Y or N.
					Boolean flag = (Boolean)cfConds[i].getCondition();
                	script.append(" and (").append(cfName).append(" = ");
                    script.append(flag.booleanValue() ? "'Y')" : "'N')");

				} else {
					
					// Any other type is treated as comma-separated text. Plain values go into an
					// in list and values with * or ? become LIKE patterns; blank text adds
					// nothing.
					String text = cfConds[i].getCondition().toString().trim();
					if (text.length() > 0)
						script.append(" and (").append(buildLikeCondition(cfName, text)).append(')');
				}
            }
		}
    }
    
    
    /**
     * Append the state condition SQL to script.
     */
    protected static void appendChStateCondSQLScript(StringBuffer script, StateCondition cond) {
        // TS must be an alias supplied by the outer query. The same state list and the same
        // negation apply both to the sample's own state and to the fallback SPC row.
        String[] states = cond.getStates();
        if (states != null && states.length > 0) {
			// Without a sample state, the state of the SPC data with CKC_ID 0 is checked
            script.append(" and ((TS.CH_STATE is not null and TS.CH_STATE");
            if (cond.getWhichState() == 3)
            	script.append(" not");
            script.append(inClause(states));
            script.append(") or (TS.CH_STATE is null and exists (select A.CH_ID from T_CKC_SPC_DATA A");
            script.append(" where TS.CH_ID = A.CH_ID and A.CKC_ID = 0");
            script.append(" and A.CH_STATE");
            if (cond.getWhichState() == 3)
            	script.append(" not");
            script.append(inClause(states));
            script.append(")))");
        }
    }
    
    
    /**
     * Append to script the report result criterion condition.
     * Selects samples with criterions suppliers meet the conditions.
     */
    protected static void appendReportResultCondSQLScript(ReportResultCondition cond, StringBuffer script) {
        // Builds one scalar subquery that counts the T_REP_PROC_IND_VAL rows of the __SUM__ group
        // matching the key blocks. Rows with the same key must be adjacent in infos: each run of
        // equal keys becomes one "(PROC_IND_KEY='key' and (...))" block, and the blocks are joined
        // with or. The outer query must provide the aliases TR and Q.
        ReportResultCondition.PIRow infos[] = cond.getProcIndexes();
        if (infos != null && infos.length > 0) {
            script.append(" and")
                .append(" (select count(*) from T_REP_PROC_IND_VAL TV")
                .append(" where TV.REPORT_ID = TR.REPORT_ID and TV.QUERY_ID = Q.QUERY_ID")
                .append(" and TV.GROUP_BY_KEY_VAL = '__SUM__' and (");
            StringBuffer scriptOp;
            ReportResultCondition.PIRow info;
            ReportResultCondition.Operator op;
            int noProcIdx; // number of processing indexes in the search condition
            double firstValue, secondValue;
            String key, oldKey;

            // Counts the key blocks. In AND mode the subquery count must reach exactly this
            // number.
            noProcIdx = 0;
            for (int i = 0; i < infos.length; i++) {
                oldKey = infos[i].dpi.getKey();
                script.append("(PROC_IND_KEY=").append(setOracleStringQuoted(oldKey)).append(" and ");
                noProcIdx++;

                scriptOp = new StringBuffer();
                // The inner loop consumes every consecutive row with the current key. It leaves i
                // one past the block, and the decrement further down corrects that before the
                // outer loop increments again.
                for (; i < infos.length && oldKey.equals(infos[i].dpi.getKey()); i++) {
                    info = infos[i];
                    oldKey = info.dpi.getKey();
                    op = info.op;
					if (op.equals(ReportResultCondition.Operator.GR) || op.equals(ReportResultCondition.Operator.GRE)
							|| op.equals(ReportResultCondition.Operator.LE) || op.equals(ReportResultCondition.Operator.LEE)
							|| op.equals(ReportResultCondition.Operator.EQUAL) || op.equals(ReportResultCondition.Operator.LIKE))
					{		
						// Inclusive operators of one key are joined with or inside a single
						// parenthesis, which the first of them opens.
						scriptOp.append(scriptOp.length() > 0 ? " or " : "(");
						if (op.equals(ReportResultCondition.Operator.LE) || op.equals(ReportResultCondition.Operator.LEE))
						{
							scriptOp.append("((REP_PROC_IND_VALUE").append(op.getSqlOp()).append(info.value);
							// An upper bound followed directly by a lower bound on the same key
							// becomes one test, and i++ consumes the second row. If the upper
							// bound is below the lower one, e.g. <= 3 then > 7, the two are joined
							// with or and select values outside the gap. Otherwise, e.g. <= 9 then
							// > 2, they are joined with and and select the range between. Both
							// values are cast to Double.
							if (i < infos.length - 1) {
								firstValue = ((Double)info.value).doubleValue();
								info = infos[i + 1];
								key = info.dpi.getKey();
								op = info.op;
								if (oldKey.equals(key) && (op.equals(ReportResultCondition.Operator.GR)
										|| op.equals(ReportResultCondition.Operator.GRE))) {
									secondValue = ((Double)info.value).doubleValue();

									if (firstValue < secondValue)
										scriptOp.append(" or REP_PROC_IND_VALUE");
									else
										scriptOp.append(" and REP_PROC_IND_VALUE");
									scriptOp.append(op.getSqlOp()).append(secondValue);
									i++;
								}
							}
							// Numeric tests only accept rows that have no error text.
							scriptOp.append(") and REP_PROC_IND_ERRTXT is null)");
						}
						else if (op.equals(ReportResultCondition.Operator.GR) || op.equals(ReportResultCondition.Operator.GRE))
						{
							// Mirror of the case above, for a lower bound followed by an upper
							// bound: > 7 then <= 3 joins with or, and > 2 then <= 9 joins with
							// and.
							scriptOp.append("((REP_PROC_IND_VALUE").append(op.getSqlOp()).append(info.value);
							if (i < infos.length - 1) {
								firstValue = ((Double)info.value).doubleValue();
								info = infos[i + 1];
								key = info.dpi.getKey();
								op = info.op;
								if (oldKey.equals(key) && (op.equals(ReportResultCondition.Operator.LE)
										|| op.equals(ReportResultCondition.Operator.LEE))) {
									secondValue = ((Double)info.value).doubleValue();

									if (secondValue < firstValue)
										scriptOp.append(" or REP_PROC_IND_VALUE");
									else
										scriptOp.append(" and REP_PROC_IND_VALUE");
									scriptOp.append(op.getSqlOp()).append(secondValue);
									i++;
								}
							}
							scriptOp.append(") and REP_PROC_IND_ERRTXT is null)");
						}
						else if (op.equals(ReportResultCondition.Operator.EQUAL))
							scriptOp.append("(REP_PROC_IND_VALUE = ").append(info.value).append(" and REP_PROC_IND_ERRTXT is null)");
						else if (op.equals(ReportResultCondition.Operator.LIKE))
							scriptOp.append("REP_PROC_IND_ERRTXT like ").append(setOracleStringQuoted(info.value.toString()));
					}
					else
					{
						// DIFF and NLIKE exclude values, so they are joined with and to what came
						// before: the current parenthesis is closed and a new one opened.
						scriptOp.append(scriptOp.length() > 0 ? ") and (" : "(");
						if (op.equals(ReportResultCondition.Operator.DIFF))
							scriptOp.append("REP_PROC_IND_VALUE<>").append(info.value).append(" and REP_PROC_IND_ERRTXT is null");
						else if (op.equals(ReportResultCondition.Operator.NLIKE))
							scriptOp.append("REP_PROC_IND_ERRTXT not like ").append(setOracleStringQuoted(info.value.toString()));
					}
                }
                // Closes the operator group and then the key block.
                script.append(scriptOp).append("))");

                // Steps i back to the last consumed row, so the outer increment lands on the next
                // key. The or is added only when rows remain.
                if (--i < infos.length - 1)
                    script.append(" or ");
            }
            // The concat operator is compared as a string; only the exact text AND requires every
            // key block to match, and anything else needs just one match.
            if (cond.getConcatOp().equals("AND"))
                script.append(")) = ").append(noProcIdx);
			else
                script.append(")) > 0");
        }
    } 
    

	/**
     * Return the 'in clause' and 'like clause' SQL script.
     */
    static StringBuffer getInLikeClause(String column, String strs[]) {
        // Trims the entries in place, so the caller's array changes. Blank entries are dropped,
        // entries without * or ? share one in list, and each wildcard entry becomes its own LIKE;
        // the two parts are joined with or. For example, {A, B*, C} gives "col in ('A', 'C') or
        // col like 'B%' ESCAPE '\'". All-blank input gives an empty buffer.
        StringBuffer script = new StringBuffer();
        StringBuffer scriptIn = new StringBuffer();
        for (int i = 0; i < strs.length; i++) {
            strs[i] = strs[i].trim();
            if (strs[i].length() > 0 && !hasWildcards(strs[i])) {
                if (scriptIn.length() > 0)
                    scriptIn.append(", ");
                else
                    scriptIn.append(column).append(" in (");
                scriptIn.append(setOracleStringQuoted(strs[i]));
            }
        }
        if (scriptIn.length() > 0)
        	scriptIn.append(')');

        StringBuffer scriptLike = new StringBuffer();
        for (int i = 0; i < strs.length; i++) {
            if (strs[i].length() > 0 && hasWildcards(strs[i])) {
                if (scriptLike.length() > 0)
                    scriptLike.append(" or ");
                scriptLike.append(column).append(" like ").append(setOracleWildcards(strs[i], false));
            }
        }

        if (scriptIn.length() > 0)
        	script.append(scriptIn);
        if (scriptLike.length() > 0) {
            if (scriptIn.length() > 0)
            	script.append(" or ");
            script.append(scriptLike);
        }

        return script;
    }

    
    /**
     * Return the 'in clause' SQL script.
     */
    protected static String inClause(long vals[]) {
    	// Reads vals[0] unconditionally, so an empty array throws ArrayIndexOutOfBoundsException;
    	// the callers check the length first. For example, {4, 9} gives " in (4, 9)", including
    	// the leading space.
    	StringBuffer script = new StringBuffer();
        script.append(" in (").append(vals[0]);
        for (int i = 1; i < vals.length; i++)
            script.append(", ").append(vals[i]);
        script.append(')');
        return script.toString();
    }
    
    
    /**
     * Return the 'in clause' SQL script.
     */
    protected static String inClause(int vals[]) {
    	// Same format as the long version, also requiring at least one value.
    	StringBuffer script = new StringBuffer();
        script.append(" in (").append(vals[0]);
        for (int i = 1; i < vals.length; i++)
            script.append(", ").append(vals[i]);
        script.append(')');
        return script.toString();
    }
    
    
    /**
     * Return the 'in clause' SQL script.
     * Paranoia: if more than 1000 values (Oracle limit!)
     */
    protected static String inClause(String column, boolean oneOf, int vals[]) {
    	// Splits vals into lists of at most 1000 values. For example, 2500 ids give (2500 + 999) /
    	// 1000 = 3 lists, covering indexes 0-999, 1000-1999 and 2000-2499. With oneOf the lists
    	// are joined with or; otherwise each list becomes not in and they are joined with and, so
    	// the negation holds across all lists. Math.max forces at least one list. Every value is
    	// written between apostrophes.
    	StringBuffer script = new StringBuffer();
    	script.append('(');
    	for (int k = 0; k < Math.max(1, (vals.length + 999) / 1000); k++) {
    		if (k > 0) {
                if (oneOf)
                	script.append(" or ");
                else
                	script.append(" and ");
    		}
            script.append(column);
            if (!oneOf)
            	script.append(" not");
            script.append(" in (");
            for (int i = 1000 * k; i < Math.min(1000 * (k + 1), vals.length); i++) {
                if (i > 1000 * k)
                    script.append(", ");
                script.append('\'').append(vals[i]).append("'");
            }
            script.append(')');
    	}
    	script.append(')');
        return script.toString();
    }
    
    
    /**
     * Return the 'in clause' SQL script.
     */
    protected static String inClause(short vals[]) {
    	// Same format as the long version, also requiring at least one value.
    	StringBuffer script = new StringBuffer();
        script.append(" in (").append(vals[0]);
        for (int i = 1; i < vals.length; i++)
            script.append(", ").append(vals[i]);
        script.append(')');
        return script.toString();
    }
    
    
    /**
     * Return the 'in clause' SQL script.
     */
    protected static String inClause(String vals[]) {
    	// Quotes each value and doubles apostrophes inside it. Every value after the first is
    	// trimmed, and at least one value is required.
    	StringBuffer script = new StringBuffer();
        script.append(" in (").append(setOracleStringQuoted(vals[0]));
        for (int i = 1; i < vals.length; i++)
            script.append(", ").append(setOracleStringQuoted(vals[i].trim()));
        script.append(')');
        return script.toString();
    }
    
    
    /**
     * To be conform with the SQL-92 standard, the Oracle SQL parser expects
     * a string value, which contains the ' (apostroph) character to place in the
     * SQL script duplicated. If there are no quotes in the source string, the 
     * source string is returned unchanged.
     */
   protected static String setOracleString(String source) {
		// Returns the same string when it has no apostrophe. Callers add the surrounding quotes
		// themselves.
		if (source.indexOf('\'') == -1)
			return source;
		
		StringBuilder result = duplicateQuotes(source);
		
		return result.toString();
	}

    /**
     * To be conform with the SQL-92 standard, the Oracle SQL parser expects
     * a string value, which contains the ' (apostroph) character to place in the
     * SQL script duplicated.
     */
    protected static String setOracleStringQuoted(String source) {
		// For example, O'Hara becomes 'O''Hara'.
		StringBuilder result = duplicateQuotes(source);
		
		result.insert(0, Q);
		result.append(Q);

		return result.toString();
    }

	private static StringBuilder duplicateQuotes(String source) {
		StringBuilder result = new StringBuilder();
		
		result.append(source);
		
		// Scans backwards, so an inserted apostrophe lands after the scan position and is never
		// visited again. A forward scan would keep finding the newly inserted quote and never end.
		for (int i = result.length() - 1; i >= 0; i--) {
			if (result.charAt(i) == Q)
				result.insert(i, Q);
		}	
		return result;
	}

	
    /**
     * Only * and ? count as wildcards; % and _ in user text are escaped later by
     * setOracleWildcards and match literally.
     */
    protected static boolean hasWildcards(String str) {
        return str.indexOf('*') > -1 || str.indexOf('?') > -1;
    }

    
    /**
     * Convert the '*', '?' characters to '%', '_' SQL characters in like condition.
     * If containsString is set, '%' is added to the begin and the end of the string.
     * Escapes the '%' to string '\%' and '_' to '\_' and the '\ to '\\'.
     * Duplicates the ' (apostroph) to to be conform with SQL-92 standard.
     */
    protected static String setOracleWildcards(String source, boolean containsString) {
        // Returns a complete quoted LIKE literal with backslash declared as the escape character.
        // Each character is mapped once: backslash, % and _ are escaped, * becomes % and ? becomes
        // _. For example, a*b_c'd with containsString false gives 'a%b\_c''d' ESCAPE '\'. With
        // containsString true, % is also added at both ends, so the text matches anywhere.
        StringBuffer result = new StringBuffer();
        
        result.append('\'');
        if (containsString)
        	result.append('%');
        for (int idx = 0; idx < source.length(); idx++) {
            if (source.charAt(idx) == '\\')
                result.append("\\\\");
            else if (source.charAt(idx) == '%')
                result.append("\\%");
            else if (source.charAt(idx) == '_')
                result.append("\\_");
            else if (source.charAt(idx) == '*')
            	result.append('%');
            else if (source.charAt(idx) == '?')
            	result.append('_');
            else if (source.charAt(idx) == '\'')
                result.append("''");
            else
            	result.append(source.charAt(idx));
        }
        if (containsString)
        	result.append('%');
        result.append('\'');
        result.append(" ESCAPE '\\'");

        return result.toString();
    }

    
    /**
     * Format starts date in the Oracle format
     * to be used by an Oracle SQL statement.
     */
    private static SimpleDateFormat dateFormatter =
        new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
	/**
	 * Set by execute and used by closeConnection to log the elapsed time.
	 */
	private long startTimeMillis;
	
	/**
	 * One Object array per result row, all sharing one column layout; sorting reads the column
	 * count from row 0. While it is null, the paging methods report no rows.
	 */
	protected Object[][] finalRecords;
	
    /**
     * Produces a TO_DATE call whose format mask matches the Java pattern, precise to the second. A
     * new formatter is created on every call.
     */
    protected static String setOracleDate(Date date) {
        return "TO_DATE('" + new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(date) + "', 'YYYY:MM:DD HH24:MI:SS')";
    }
    
    
    /**
     * Split source string to a array of strings using the
     * "," delimiter.
     */
    protected static String[] getSeparateStringValues(String source) {
    	// For example, "a, b ,c" gives {a, b, c}. Empty pieces between commas stay as empty
    	// strings, which getInLikeClause later drops.
    	String[] result = source.split(",");
        for (int j = 0; j < result.length; j++)
            result[j] = result[j].trim();
        return result;
    }

    /**
     * Build condition string for the like operator.
     */
    protected static String buildLikeCondition(String key, String values) {
        // Plain values end up in one in list and wildcard values as LIKE terms, in the form
        // produced by getInLikeClause.
        String[] valueStrings = getSeparateStringValues(values);
        StringBuffer temp = getInLikeClause(key, valueStrings);
        return temp.toString();
    }

    
    /**
     * Append the column value of the sql record to the list kept for this column.
     * If enabled then add the value of record, otherwise add null.
     */
	protected static void setValue(ResultSet rs, Hashtable<String, List<Object>> utilHash, String column, boolean enabled) throws SQLException {
		// Keeps one list per column, created on first use with room for 100 entries. Every call
		// adds exactly one entry, so all column lists grow in step and index n always refers to
		// record n.
		List<Object> x = utilHash.get(column);
		if (x == null) {
			x = new ArrayList<Object>(100);
			utilHash.put(column, x);
		}
		// A disabled column still adds null, which keeps that list aligned with the others.
		if (enabled) { 
			Object value = rs.getObject(column);
			// Date values are read again as Timestamp, so the time of day is kept.
			if (value instanceof java.sql.Date)
				value = rs.getTimestamp(column);
			x.add(value);
		}
		else
			x.add(null);
	}


	/**
	 * Append the column value of the sql record as string to the list kept for this column.
	 * If enabled then add the value of record, otherwise add null.
	 */
	protected static void setValueAsString(ResultSet rs, Hashtable<String, List<Object>> utilHash, String column, boolean enabled) throws SQLException {
		// Same one-entry-per-call rule as setValue, so lists stay aligned by record.
		List<Object> x = utilHash.get(column);
		if (x == null) {
			x = new ArrayList<Object>(100);
			utilHash.put(column, x);
		}
		if (enabled) {
			Object sqlObj = rs.getObject(column);
			
			// BigDecimal values pass through NumberFormatter2.shapeValue with 10 before being
			// turned into trimmed text.
			if (sqlObj instanceof BigDecimal) // should be Double
				sqlObj = NumberFormatter2.shapeValue(((BigDecimal)sqlObj).doubleValue(), 10);
			
			if (sqlObj != null)
				x.add(sqlObj.toString().trim());
			else
				x.add(null);
		} else {
			x.add(null);
		}
	}	
	
	/**
	 * Extends object valued cell with a new entry separated by ';' to specific index of array from sql record.
	 * The value types are integer, double, string or boolean.
	 * If there are null valued cells, the new entry is used for the value.
	 */
	protected static void concatValueAsString(ResultSet rs, Hashtable<String, List<Object>> utilHash, String column, int row, boolean enabled) throws SQLException {
		// Changes an existing entry instead of adding one, so the list and the row must already
		// exist; without a list nothing happens. The stored entry must be a String or null. For
		// example, "A" plus 5 gives "A;5", and a null or empty entry is simply replaced by the
		// value.
		List<Object> x = utilHash.get(column);
		if (x == null)
			return;
		if (enabled) {
			Object sqlObj = rs.getObject(column);

			if (sqlObj instanceof BigDecimal) // should be Double
				sqlObj = NumberFormatter2.shapeValue(((BigDecimal)sqlObj).doubleValue(), 10);

			if (sqlObj != null) {
				String str = (String)x.get(row);
				if (str != null && !str.equals(""))
					str = str + ";" + sqlObj;
				else
					str = sqlObj.toString();
				x.set(row, str);
			}
		}
	}
	

	/**
	 * Append the column value of the sql record as boolean to the list kept for this column.
	 * If enabled then add the value of record, otherwise add false.
	 */
	protected static void setValueAsBoolean(ResultSet rs, Hashtable<String, List<Object>> utilHash, String column, boolean enabled) throws SQLException {
		List<Object> x = utilHash.get(column);
		if (x == null) {
			x = new ArrayList<Object>(100);
			utilHash.put(column, x);
		}

		if (enabled) {
			Object sqlObj = rs.getObject(column);
			// Only the text Y or the number -1 gives true; null, 1 and any other value give false.
			boolean value = false;
			if (sqlObj instanceof String)
				value = "Y".equals(sqlObj);
			else if (sqlObj instanceof Number)
				value = ((Number)sqlObj).intValue() == -1;

			x.add(value ? Boolean.TRUE : Boolean.FALSE);
		} else {
			x.add(Boolean.FALSE);
		}
	}
	

    /**
     * Set array value as object to specific index of array from sql record.
     * If enabled then set the value of record, otherwise set null.
     * The value types are integer, double, string or boolean.
     */
	protected static void setValue(ResultSet rs, String sqlColumn, Object[] array, int idx, boolean enabled) throws SQLException {
        if (enabled) {
            // Date values are read again as Timestamp here too, so the time part survives.
            Object value = rs.getObject(sqlColumn);
            if (value instanceof java.sql.Date)
                value = rs.getTimestamp(sqlColumn);
            array[idx] = value;
        } else {
            array[idx] = null;
        }
    }

    
    /**
     * Set array value as object to specific index of array from sql record.
     * If enabled then set the value of record, otherwise set null.
     * The value types are integer, double, string or boolean.
     */
	protected static void setValueAsInt(ResultSet rs, String sqlColumn, Object[] array, int idx, boolean enabled) throws SQLException {
        if (enabled) {
            // getInt returns 0 for SQL NULL, so wasNull tells the two apart. For NULL the cell
            // keeps whatever it held before instead of becoming null.
            int i = rs.getInt(sqlColumn);
            if (!rs.wasNull())
                array[idx] = i;
        } else {
            array[idx] = null;
        }
    }

    
    /**
     * Set array value as object to specific index of array from sql record.
     * If enabled then set the value of record, otherwise set null.
     * The value types are integer, double, string or boolean.
     */
	protected static void setValueAsDouble(ResultSet rs, String sqlColumn, Object[] array, int idx, boolean enabled) throws SQLException {
        if (enabled) {
            // As with setValueAsInt, a NULL column leaves the cell unchanged rather than storing
            // 0.0.
            double d = rs.getDouble(sqlColumn);
            if (!rs.wasNull())
                array[idx] = new Double(d);
        } else {
            array[idx] = null;
        }
    }

    
    /**
     * Set array value as object to specific index of array from sql record.
     * If enabled then set the value of record, otherwise set null.
     * The value types are integer, double, string or boolean.
     */
	protected static void setValueAsString(ResultSet rs, String sqlColumn, Object[] array, int idx, boolean enabled) throws SQLException {
        if (enabled) {
            // The BigDecimal conversion matches setValueAsString for the column lists, so both
            // forms yield the same text.
            Object sqlObj = rs.getObject(sqlColumn);
            if (sqlObj instanceof BigDecimal) // should be Double
            	sqlObj = NumberFormatter2.shapeValue(((BigDecimal)sqlObj).doubleValue(), 10);

            if (sqlObj != null)
                array[idx] = sqlObj.toString().trim();
            else
                array[idx] = null;
        } else {
            array[idx] = null;
        }
    }

    
    /**
     * Set array value as object to specific index of array from sql record.
     * If enabled then set the value of record, otherwise set false.
     * The value types are integer, double, string or boolean.
     */
	protected static void setValueAsBoolean(ResultSet rs, String sqlColumn, Object[] array, int idx, boolean enabled) throws SQLException {

        // Uses the same rule as the list version: Y or -1 means true and everything else false.
        if (enabled) {
        	Object sqlObj = rs.getObject(sqlColumn);
            boolean value = false;
            if (sqlObj != null) {
	        	if (sqlObj instanceof String)
	                value = "Y".equals(sqlObj);
	            else if (sqlObj instanceof Number)
	                value = ((Number)sqlObj).intValue() == -1;
            }
            array[idx] = value ? Boolean.TRUE : Boolean.FALSE;
        } else {
            array[idx] = Boolean.FALSE;
        }
    }

    
	/**
	 * Extends object valued cell with a new entry separated by ';' to specific index of array from sql record.
	 * The value types are integer, double, string or boolean.
	 * If there are null valued cells, the new entry is used for the value.
	 */
	protected static void concatValueAsString(ResultSet rs, String sqlColumn, Object[] array, int idx, boolean enabled) throws SQLException {
        if (enabled) {
        	Object sqlObj = rs.getObject(sqlColumn);

        	if (sqlObj instanceof BigDecimal) // should be Double
			    sqlObj = NumberFormatter2.shapeValue(((BigDecimal)sqlObj).doubleValue(), 10);

			// Null values, empty strings and indexes past the array end are ignored and the cell
			// stays unchanged. For example, cell "x" plus value " y " gives "x;y".
			if (sqlObj != null &&
				!"".equals(sqlObj) &&
				idx < array.length) {
				
				String str = null;
				if (array[idx] != null)
					str = array[idx].toString(); 

				if (str != null && !str.equals(""))
					str = str + ";" + sqlObj.toString().trim();
				else
					str = sqlObj.toString().trim();
				
				array[idx] = str;
            }
        }
    }


	/**
	 * The current page is the range from indexOfPageStart up to realIndexOfPageEnd in
	 * sortFilterMap. scroll keeps indexOfPageEnd one page size after the start, while
	 * realIndexOfPageEnd is clipped to the row count.
	 */
	protected int pageSize = 10;
	protected int indexOfPageStart = 0;
	protected int indexOfPageEnd = pageSize;
	protected int realIndexOfPageEnd = 0;
	/**
	 * Set by setFilters and setSorter. getPage applies pending changes lazily on the next request.
	 */
	private boolean filterChanged = false;
	private boolean sortChanged = false;
	/**
	 * Column index and direction of the active sort: a positive direction sorts ascending and a
	 * negative one descending.
	 */
	private int sortColumnIdx = 0;
	private short sortDir = 1;
	/**
	 * sortMap maps each sorted position to a row index in finalRecords. sortFilterMap holds the
	 * subset that passes the filters, in sorted order, and is the very same array as sortMap when
	 * no filter is active.
	 */
	private int[] sortMap;
	private SearchColumnFilter[] filters;
	private int[] sortFilterMap;
	/**
	 * Opened lazily by the statement getters and shared by every statement until closeConnection.
	 */
	private Connection spaceConn;
    /**
     * One pool for all instances. It must be set through setDBConnectionManager before any
     * connection is opened or cancelled.
     */
    private static DBPoolManager dbConnManager;

	public void execute(String userId)
	throws SearchException {
		// Starts a new run: records the start for the timing log, stops the dispose timer while
		// the search works, and drops earlier rows, so getPage returns nothing until finalRecords
		// is filled and preparePages runs.
		Date startDate = new Date();
    	startTimeMillis = startDate.getTime();
    	stopDisposeTimer();
		finalRecords = null;
	}


	public void setColumns(short[] columns) {}


	public void setPageSize(int size) {
    	logger.debug("page size = " + size);
    	// Takes effect at the next scroll, which recomputes the page bounds; the current bounds
    	// stay as they are.
    	pageSize = size;
    } 


	public int getTotalRows() {
		// Counts the rows left after filtering, not all rows found. Before preparePages, or with
		// no rows, it is 0.
		int totRows = 0;
    	if (finalRecords != null && sortFilterMap != null)
    		totRows = sortFilterMap.length;
		logger.debug("total rows = " + totRows);
		
    	resetDisposeTimer();
    	return totRows;
	}


	protected void preparePages() {
		// Starts in identity order with no sort and no filter applied, then moves to the first
		// page. Pending sort or filter changes are applied by the next getPage.
		sortMap = new int[finalRecords.length];
    	for (int row = 0; row < finalRecords.length; row++)
    		sortMap[row] = row;
    	sortFilterMap = sortMap;
    	
    	scroll((short) 0);
	}


    public byte[] getPage()
    throws SearchException {
    	if (finalRecords == null || sortFilterMap == null) {
    		return Utilities.serializeToByteArrayNoEx(new Object[0][0]);
    	}

    	logger.debug("begin");
    	// Sorting must come first, because filterRecords walks sortMap. After either change the
    	// view returns to the first page.
    	if (sortChanged || filterChanged) {
			if (sortChanged) {
	    		sortRecords();
				sortChanged = false;
			}
    		filterRecords();
    		filterChanged = false;
    		scroll((short) 0);
    	}
		
		
    	// Copies row references in page order through sortFilterMap; the rows themselves stay
    	// shared with finalRecords. For example, with 25 rows and page size 10, the third page
    	// holds 25 - 20 = 5 rows.
    	Object[][] returnRecords = new Object[realIndexOfPageEnd - indexOfPageStart][];
    	for (int row = 0; row < returnRecords.length; row++)
    		returnRecords[row] = finalRecords[sortFilterMap[indexOfPageStart + row]];
    		    
		// DEBUG OUTPUT
		if (logger.isDebugEnabled()) {
			StringBuffer dbgbuff = new StringBuffer(200);
			dbgbuff.append("returned records");
			for (int row = 0; row < returnRecords.length; row++) {
	            dbgbuff.append('\n').append("row"+row+'=');
				for (int col = 0; col < returnRecords[row].length; col++) {
					dbgbuff.append(returnRecords[row][col]).append('|');
				}
	            dbgbuff.append("\n=================================");
			}
	        dbgbuff.append("\nno_records = ").append(returnRecords.length);
			logger.debug(dbgbuff);
		}


    	resetDisposeTimer();
		return Utilities.serializeToByteArrayNoEx(returnRecords);
    }
    
    
	public void setSorter(short[] directions) {    
    	// Only the first non-zero entry is used, and its index becomes the sort column. If every
    	// entry is zero, the current sort stays unchanged.
    	for (int i = 0; i < directions.length; i++)
    		if (directions[i] != 0) {
    			sortColumnIdx = i;
    			sortDir = directions[i];
    			sortChanged = true;
    			logger.debug("new sorter for sortCol=" + sortColumnIdx + ", sortDir=" + sortDir);
    			return;
    		}
    }

    
    public void scroll(short direction) {
    	// Example with 25 filtered rows and page size 10: forward from 0-10 gives start 10, end
    	// 20, real end 20. Forward again gives 20-30 with real end 25. A further forward is
    	// refused, because 20 + 10 is not below 25.
    	if (direction > 0) {
    		if (isForwardScrollable()) {
    			indexOfPageStart += pageSize;
    			indexOfPageEnd += pageSize;
    			realIndexOfPageEnd = Math.min(indexOfPageEnd, sortFilterMap.length);
    		}
    	} else if (direction < 0) {
    		if (isBackwardScrollable()) {
    			indexOfPageStart -= pageSize;
    			indexOfPageEnd -= pageSize;
    			// Moving back from a clipped last page always lands on a full page, so the real
    			// end equals the unclipped end.
    			realIndexOfPageEnd = indexOfPageEnd;
    		}
    	} else {
    		// Direction 0 returns to the first page; preparePages and getPage use it after the row
    		// set changes.
    		indexOfPageStart = 0;
    		indexOfPageEnd = pageSize;
    		if (finalRecords != null && sortFilterMap != null)
    			realIndexOfPageEnd = Math.min(indexOfPageEnd, sortFilterMap.length);
    		else
    			realIndexOfPageEnd = 0;
    	}
		
		// DEBUG OUTPUT
		if (logger.isDebugEnabled()) {
			StringBuffer dbgbuff = new StringBuffer();
			dbgbuff.append("direction=").append(direction);
			dbgbuff.append(" => page start=").append(indexOfPageStart);
			dbgbuff.append("; page end=").append(indexOfPageEnd);
			dbgbuff.append("; page real end=").append(realIndexOfPageEnd);
			logger.debug(dbgbuff);
		}
    }


	public boolean isForwardScrollable() {
    	if (finalRecords == null || sortFilterMap == null) {
    		return false;
    	}

		// DEBUG OUTPUT
		logger.debug("" + (indexOfPageStart + pageSize < sortFilterMap.length));

		// True while at least one row follows the current page.
		return indexOfPageStart + pageSize < sortFilterMap.length;
    }


	public boolean isBackwardScrollable() {
    	if (finalRecords == null || sortFilterMap == null) {
    		return false;
    	}

		// DEBUG OUTPUT
		logger.debug("" + (indexOfPageEnd - pageSize > 0));

    	// True when the page does not start at row 0, given that the end stays one page size ahead
    	// of the start.
    	return indexOfPageEnd - pageSize > 0;
    }


	protected void sortRecords() {
	    // With no rows there is nothing to sort. A single row gets a new one-entry map, whose
	    // default 0 points at that row.
	    if (finalRecords.length == 0)
	    	return;

	    if (finalRecords.length == 1) {
	    	sortMap = new int[1];
	    	return;
	    }
		
		// A column index out of range or a zero direction leaves sortMap in its existing order.
		if (sortColumnIdx >= 0 &&
			sortColumnIdx < finalRecords[0].length &&
			sortDir != 0) { // sorting by column
			
			// DEBUG OUTPUT
			if (logger.isDebugEnabled()) {
				StringBuffer sb = new StringBuffer();
				sb.append("start sorting ").append(sortDir > 0 ? "ascending" : "descending");
				sb.append(" on column ").append(sortColumnIdx);
				logger.debug(sb);
			}
			
		    if (sortMap == null || sortMap.length != finalRecords.length)
		    	sortMap = new int[finalRecords.length];

			// The type of row 0's cell decides the method. Boolean columns are split in one pass:
			// ascending puts TRUE rows first, descending puts FALSE rows first, and the remaining
			// rows, null cells included, follow in their original order.
			if (finalRecords[0][sortColumnIdx] instanceof Boolean) {
				
				int auxIdx2[] = new int[finalRecords.length];
				int topPos = 0;
				int restPos = 0;
				
				if (sortDir > 0) {
					for (int i = 0; i < finalRecords.length; i++)
						if (Boolean.TRUE.equals(finalRecords[i][sortColumnIdx]))
							sortMap[topPos++] = i;
						else
							auxIdx2[restPos++] = i;
				} else {
					for (int i = 0; i < finalRecords.length; i++) 
						if (Boolean.FALSE.equals(finalRecords[i][sortColumnIdx]))
							sortMap[topPos++] = i;
						else
							auxIdx2[restPos++] = i;
				}
				System.arraycopy(auxIdx2, 0, sortMap, topPos, restPos);
			} else {

				// Other columns are sorted through two copies of the column values and two index
				// arrays. The merge sort moves values and indexes together, and the final order
				// ends up in sortMap. All values of the column must be mutually Comparable.
				int auxIdx2[] = new int[finalRecords.length];
				Object sortCol[] = new Object[finalRecords.length];
				Object aux[] = new Object[finalRecords.length];
				
				for (int row = 0; row < finalRecords.length; row++) {
					sortCol[row] = aux[row] = finalRecords[row][sortColumnIdx];
					sortMap[row] = row;
					auxIdx2[row] = row;
				}
				
				if (sortDir > 0)
					mergeSortAsc(aux, sortCol, 0, sortCol.length, auxIdx2, sortMap);
				else
					mergeSortDesc(aux, sortCol, 0, sortCol.length, auxIdx2, sortMap);
			}
			logger.debug("end sorting");
		}
    }
	
	
	/**
	 * Src is the source array that starts at index low (inclusive) and
	 * ends at index high (exclusive).  Dest is the destination array
	 * at the same indeces.  The elements in the range 
	 * (low, mid] are individually sorted
	 */
	private static void mergeSortAsc(Object src[], Object dest[], int low, int high, int[] srcSortIdx, int[] destSortIdx) {
	    // Each level sorts both halves into the other array and merges them back into dest, so src
	    // and dest swap roles in the recursive calls, and the index arrays follow the same moves.
	    // The sort is stable, and nulls end up after every value.
	    int length = high - low;
	        
	    // Use insertion sort on small arrays
	    if (length < 7) {
	        for (int i = low; i < high; i++) {
	            // A pair is swapped when the left value is greater, or when the left is null and
	            // the right is not, which pushes nulls toward the end.
	            for (int j = i; j>low && ((dest[j-1]!=null && dest[j]!=null && ((Comparable)dest[j-1]).compareTo(dest[j]) > 0)|| (dest[j-1]==null && dest[j]!=null)); j--) {
	            	Object t = dest[j];
	                dest[j] = dest[j-1];
	                dest[j-1] = t;
	                
	                int x = destSortIdx[j];
	                destSortIdx[j] = destSortIdx[j-1];
	                destSortIdx[j-1] = x;
				}
			}
	        return;
	    }

	    // The unsigned shift halves the sum correctly even if low + high overflows int.
	    int mid = (low + high) >>> 1;
	    mergeSortAsc(dest, src, low, mid, destSortIdx, srcSortIdx);
	    mergeSortAsc(dest, src, mid, high, destSortIdx, srcSortIdx);
	        
	    // If list is already in order, just copy from src to dest
		if ((src[mid-1] != null && src[mid] != null && ((Comparable)src[mid-1]).compareTo(src[mid]) <= 0) ||
			src[mid] == null) {
			
	        // Reached when the first half's last value is not greater than the second half's first
	        // value, or when the second half starts with null. Because nulls sort last, such a
	        // second half holds only nulls, so the halves are already in order.
	        System.arraycopy(src, low, dest, low, length);
	        System.arraycopy(srcSortIdx, low, destSortIdx, low, length);
	        return;
    	}
	        
	    /* 
	     * Merge sorted halfs (now in src) into dest
	     */
	    for (int i = low, p = low, q = mid; i < high; i++) {
	        // Takes from the right half when the left one is used up, or when the right value is
	        // non-null and the left is null or greater. Ties take from the left, which keeps the
	        // sort stable.
	        if (q<high && (p>=mid || ((src[p]==null || src[q]==null || ((Comparable)src[p]).compareTo(src[q]) > 0)) && src[q]!=null)) {
	            destSortIdx[i] = srcSortIdx[q];
	            dest[i] = src[q++];
	        } else {
	            destSortIdx[i] = srcSortIdx[p];
	            dest[i] = src[p++];
	        }
	    }
	}
	
	
	/**
	 * Src is the source array that starts at index low (inclusive) and
	 * ends at index high (exclusive).  Dest is the destination array
	 * at the same indeces.  The elements in the range 
	 * (low, mid] are individually sorted
	 */
	private static void mergeSortDesc(Object src[], Object dest[], int low, int high, int[] srcSortIdx, int[] destSortIdx) {
	    // Same scheme as mergeSortAsc with the order reversed; in descending order nulls come
	    // before every value.
	    int length = high - low;
	        
	    // Use insertion sort on small arrays
	    if (length < 7) {    
	        // Insertion works from the right: an element moves right past a smaller neighbour, and
	        // a non-null value moves right past a null, so nulls gather at the front.
	        for (int i = high-1; i >= low; i--)
	            for (int j = i; j < high-1 && ((dest[j]!=null && dest[j+1]!=null && ((Comparable)dest[j]).compareTo(dest[j+1]) < 0) || (dest[j]!=null && dest[j+1]==null)); j++) {
	            	Object t = dest[j];
	                dest[j] = dest[j+1];
	                dest[j+1] = t;
	                
	                int x = destSortIdx[j];
	                destSortIdx[j] = destSortIdx[j+1];
	                destSortIdx[j+1] = x;
				}
	        return;
	    }

	    int mid = (low + high) >>> 1;
	    mergeSortDesc(dest, src, low, mid, destSortIdx, srcSortIdx);
	    mergeSortDesc(dest, src, mid, high, destSortIdx, srcSortIdx);
	        
	    // If list is already in order, just copy from src to dest
	    if ((src[mid-1] != null && src[mid] != null && ((Comparable)src[mid-1]).compareTo(src[mid]) >= 0) ||
			src[mid-1] == null) {
	        
	    	// Reached when the first half's last value is not smaller than the second half's first
	    	// value, or when the first half ends with null and therefore holds only nulls.
	    	System.arraycopy(src, low, dest, low, length);
	        System.arraycopy(srcSortIdx, low, destSortIdx, low, length);
	        return;
    	}
	        
	    /* 
	     * Merge sorted halfs (now in src) into dest
	     */
	    for (int i = low, p = low, q = mid; i < high; i++) {
	        // Takes from the right half when the left one is used up, or when the left value is
	        // non-null and the right is null or greater. Ties take from the left, which keeps the
	        // sort stable.
	        if (q<high && (p>=mid || ((src[p]==null || src[q]==null || ((Comparable)src[p]).compareTo(src[q]) < 0) && src[p]!=null))) {
	            destSortIdx[i] = srcSortIdx[q];
	            dest[i] = src[q++];
	        } else {
	            destSortIdx[i] = srcSortIdx[p];
	            dest[i] = src[p++];
	        }
	    }
	}

	
	public void setFilters(byte[] byteFilters) {
		// The deserialized filters replace all earlier ones and apply at the next getPage.
		filters = (SearchColumnFilter[])Utilities.deserializeFromByteArrayNoEx(byteFilters);
		filterChanged = true;
	}
	
	
	protected void filterRecords() {
		// Without filters every sorted row is visible, sharing the sortMap array.
		if (filters == null || filters.length == 0) {
			sortFilterMap = sortMap;
			
			return;
		}

		// DEBUG OUTPUT
		if (logger.isDebugEnabled()) {
			StringBuffer sb = new StringBuffer();
			sb.append("filters");
			for (int k = 0; k < filters.length; k++)
				sb.append(" \"").append(filters[k]).append('"');
			logger.debug(sb);
		}
    	
    	// Walks the rows in sorted order, so the surviving indexes keep that order. A row must
    	// pass every filter; checking stops at the first failure, and a filter whose column index
    	// is out of range is ignored.
    	int[] filterMap = new int[sortMap.length]; 
    	
    	int count = 0;
    	for (int i = 0; i < finalRecords.length; i++) {
			Object[] row = finalRecords[sortMap[i]];
			
			boolean ok = true;
			for (int k = 0; k < filters.length && ok; k++) {
				SearchColumnFilter filter = filters[k];
				
				short colIdx = filter.getColumnIdx();
				
				Object filterObj = filter.getFilter();
				if (colIdx >= 0 && colIdx < row.length) {
					if (filter.getId() == SearchColumnFilter.STRING_FILTER) {
						
						// The filter text null matches exactly the null cells, the same word
						// getFilters lists for them. Any other text is matched against non-null
						// cells with WildCard.match.
						if ((row[colIdx] != null && filterObj.equals("null")) ||
							(row[colIdx] == null && !filterObj.equals("null")))
							ok = false;
						else if (row[colIdx] != null)
							ok = WildCard.match(row[colIdx], (String)filterObj);
						
					} else if (filter.getId() == SearchColumnFilter.NUMBER_FILTER) {
						// Number and date filters leave the decision to their interval's match
						// method.
						NumberInterval ni = (NumberInterval)filterObj;
						ok = ni.match(row[colIdx]);
					} else if (filter.getId() == SearchColumnFilter.DATE_FILTER) {
						SelectionInterval si = (SelectionInterval)filterObj;
						ok = si.match(row[colIdx]);
					}
				}
			}
			if (ok) 
				filterMap[count++] = sortMap[i];
		}
    	
    	// Trims the map to the surviving rows, whose count getTotalRows reports.
    	sortFilterMap = new int[count];
    	System.arraycopy(filterMap, 0, sortFilterMap, 0, count);
    		
		logger.debug("end");
	}


	public byte[] getFilters(short columnIdx)
	throws SearchException {
		try {
			logger.debug("colIdx = " + columnIdx);
			
	    	// Lists one column's distinct values as text, in TreeSet string order, with null cells
	    	// listed as null. Values come from all of finalRecords rather than the filtered view,
	    	// so every value remains available as a choice. String order puts 10 before 9.
	    	if (finalRecords == null || finalRecords.length == 0)
	    		return Utilities.serializeToByteArrayNoEx(new String[0]);
	
	    	if (columnIdx >= 0 && columnIdx < finalRecords[0].length) {
	        	TreeSet<String> set = new TreeSet<String>();
	        	for (int i = 0; i < finalRecords.length; i++)
	        		if (finalRecords[i][columnIdx] != null)
	            		set.add(finalRecords[i][columnIdx].toString());
	            	else
	            		set.add("null");

	    		return Utilities.serializeToByteArrayNoEx(set.toArray());
	    	} else
	    		return Utilities.serializeToByteArrayNoEx(new String[0]);
		} finally {
			// The timer is reset in finally, so the early returns also count as activity.
			resetDisposeTimer();
		}
	}

	
    public static void setDBConnectionManager(DBPoolManager manager) {
        dbConnManager = manager;
    }

	/**
	 * Returns a statement on the search database connection,
	 * opening the connection if needed.
	 */
	protected Statement getStatement(String userId)
	throws SQLException {
		// Opens the connection on first use. Later statements reuse it, so all statements of one
		// run share one transaction.
		if (spaceConn == null) {
			openConnection(userId);
		}
		final Statement st = spaceConn.createStatement();
		// Every statement fetches 500 rows per round trip; all three getters use the same size.
		st.setFetchSize(500);
		return st;
	}
	
	protected PreparedStatement getPreparedStatement(String userId,final String sql)
	throws SQLException {
		if (spaceConn==null) {
			openConnection(userId);
		}
		final PreparedStatement st = spaceConn.prepareStatement(sql);
		st.setFetchSize(500);
		return st;
	}
	
    /**
     * Return a PreparedStatementSupport on the search database connection.
     * @param sql the sql script
     * @return the PreparedStatementSupport
     */
    protected PreparedStatementSupport getPreparedStatementSupport(String userId,String sql)
	throws SQLException {
        if (spaceConn == null) {
            openConnection(userId);
        }
        // Wraps the SQL with the class logger and tells it whether debug logging is enabled.
        final PreparedStatementSupport pstmt = new PreparedStatementSupport(sql, spaceConn,
			getLogger(), logger.isDebugEnabled());
        pstmt.setFetchSize(500);
        return pstmt;
    }
    
	
	private void openConnection(String userId)
	throws SQLException {
		logger.debug("trying to get connection for user "+userId);

		// The pool is asked for the server's logical connection on behalf of the user.
		spaceConn = dbConnManager.getConnection(SpaceSearchServer.getLogicalConnection(), userId);
		// Auto-commit is off, and closeConnection rolls back before closing, so nothing written on
		// this connection is kept.
		spaceConn.setAutoCommit(false);
		
		logger.debug("connection opened for user "+userId);
	}
	
	
	protected void closeConnection(String userId) {
		if (spaceConn!=null) {
			try {
				// The rollback ends the open transaction before closing. On an SQLException the
				// error is only logged, and the field keeps its value.
				spaceConn.rollback();
				spaceConn.close();
				spaceConn=null;
				
				logger.debug("connection closed for user "+userId);
			} catch (SQLException e) {
				logger.error(e);
			}
		}
		
		// Closing ends the active phase of a run, so the inactivity countdown starts here.
		startDisposeTimer();

		final Date endDate = new Date();
		// Logs a tab-separated timing line with the end time, the seconds since execute and the
		// user id.
		logger.debug("\n?WCSERV-I-fncend\t" + dateFormatter.format(endDate) +
			"\t" + (endDate.getTime() - startTimeMillis) / 1000. +
			"\t" + "1000 searchID_" + userId);
	}
	
	
	protected void cancelConnection(String userId) {
		// Does nothing without a user id or without an open connection. Otherwise the pool cancels
		// and closes every SPACE_SEARCH connection of that user.
		if (spaceConn != null && userId != null) {
            dbConnManager.cancelAndCloseAll("SPACE_SEARCH", userId);
			
			logger.debug("connection closed for user "+userId);
		}
	}
	
	
	protected void cancelConnections() {
		// Cancels the SPACE_SEARCH connections of all users, then closes this instance's own
		// connection, passing a null user id to the log.
		dbConnManager.cancelAndCloseAll("SPACE_SEARCH");
		closeConnection(null);
		
		logger.debug("all connections closed");
	}
	
	
	@Override
	public void finalize() {
		// DEBUG OUTPUT
		logger.debug("SearchResultSet garbage collected");
	}
    

	/**
	 * Package access, so other classes of the search server log through the same logger.
	 */
	static Logger getLogger() {
		return logger;
	}
	
    /**
     * Generate CF column names and return the array of these names.
     */
    public static String[] getCfColumns() {
    	// Produces the names CF_VALUE_00 to CF_VALUE_49.
    	return generateStringArray("CF_VALUE_", 0, 50);
    }
    
    /**
     * Generate EXVAL column names and return the array of these names.
     */
    public static String[] getExvalColumns() {
    	return generateStringArray("EXVAL_", 0, NUM_EXKEY);
    }
    
    /**
     * Generate DAVAL column names and return the array of these names.
     */
    public static String[] getDavalColumns() {
    	return generateStringArray("DAVAL_", 0, NUM_DAKEY);
    }
    
    
    private static String[] generateStringArray(String prefix, int start, int num) {
    	// Index i is both the array slot and the number in the name, and every call here passes
    	// start 0. The two-digit format turns 5 into 05 and leaves 12 as 12.
    	String[] strArr = new String[num];
    	DecimalFormat twoDigits = new DecimalFormat("00");
    	
    	for (int i = start; i < start + num; i++)
    		strArr[i] = prefix + twoDigits.format(i);
    	
    	return strArr;
    }
    
    
    public static String[] concatStringArrays(String[] ... arrays) {
    	// Two passes: first the lengths are totalled for a single allocation, then each array is
    	// copied at its offset. For example, lengths 2 and 3 give 5 entries, with the second array
    	// starting at index 2.
    	int cnt = 0;
    	for (int i = 0; i < arrays.length; i++)
    		cnt += arrays[i].length;
    	
    	String[] retval = new String[cnt];
    	
    	int idx = 0;
    	for (int i = 0; i < arrays.length; i++) {
			System.arraycopy(arrays[i], 0, retval, idx, arrays[i].length);
    		idx += arrays[i].length;
    	}
    	
    	return retval;
    }

}
