/*
 * Finds the SPC or specification charts that match a set of parameter names and extractor key
 * values, and rescales samples so that the mean control limits of the chosen chart map onto
 * -3..+3. The lookup writes the inputs into the temporary tables t_exkeys and t_id_pairs, and for
 * SPC also t_str40_tmp. It then runs one query against the chart runtime data and groups the hits
 * by parameter name. normalizeSamples calls lookupCharts, reads each sample's limits through
 * t_id_pairs, and lets calcConstants keep the narrowest transformation. doNormalizeSamples and
 * normalizeOneSample then apply it to clones of the samples. Both database methods lock the
 * connection, turn autocommit off, and roll back at the end, so nothing they write to the
 * temporary tables survives.
 */
package com.talriro.space.inputapi;

import com.talriro.space.core.SpaceSystemProperties;
import com.talriro.utility.jdbc.PreparedStatementSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Contains static helper methods for chart lookup and sample normalization.
 *
 */
public final class Utility
{
	/**
	 * Used for debug output and also handed to PreparedStatementSupport, whose statement logging
	 * is switched on by the current debug level.
	 */
	private static Logger log4j                = Logger.getLogger(Utility.class);
	
	private static DecimalFormat twoDigits 	   = new DecimalFormat("00");
	/**
	 * Column names exval_00 to exval_19 by position, built once so SQL can be assembled without
	 * formatting; for example, index 5 gives "exval_05". The size 20 matches the twenty exval
	 * columns of T_EXKEYS.
	 */
	private static final String[] exvalTwoDigits;
	static
	{
		exvalTwoDigits = new String[20];
		for (int i = 0; i < 20; i++)
			exvalTwoDigits[i] = "exval_" + twoDigits.format(i);
	}

	/**
	 * This class is not supposed to be instantiated.
	 */
    private Utility()
    {
	}

	/**
	 * Helper method to get charts for list of parameters and exkeys.
	 *
	 * @param ldsId LDS id
	 * @param parameterNames array of parameter names, lenght of array must be the same as for the samples array.
	 * @param exkeys array of exkeys, has to be a multiple of the number of EX keys for the LDS.
	 * @param additionalWhere add an additional restriction to the WHERE clause
	 * @param spaceDbConnection connection of type java.sql.Connection to the SPACE database
	 * @param spc true for SPC charts, else SPEC charts only
	 * @return a Map with k being the parameter name, v being a Vector of ChCkcId objects (ch_id, ckc_id, paramIdx).
	 *         The Map is empty if parameterNames or exkeys is null or empty.
	 * @throws IllegalArgumentException if the LDS does not exist or the number of the exkeys does not match the LDS's number of EX-keys
	 * @throws SQLException
	 */
	private static Map<String, Vector<ChCkcId>> lookupChartsInternal(int ldsId, String[] parameterNames, String[] exkeys, String additionalWhere, Connection spaceDbConnection, boolean spc) throws SQLException
	{
		// The lock on the connection keeps two calls from mixing their rows in the shared
		// temporary tables or changing each other's autocommit setting in the middle of the
		// transaction.
		synchronized(spaceDbConnection)
		{
			Map<String, Vector<ChCkcId>> ckcMap = new HashMap<>();
			// Returns before any database access, so an empty map does not show whether the LDS
			// exists.
			if (parameterNames == null || parameterNames.length == 0 || exkeys == null || exkeys.length == 0)
				return ckcMap;
	
			// A non-empty restriction gets an AND prefix so it can be appended as-is to the inner
			// WHERE clause; an empty one is never appended.
			if(additionalWhere == null)
				additionalWhere = "";
			else if(additionalWhere.length() > 0)
				additionalWhere = "   AND " + additionalWhere;
			
			Statement stmt					= null; 
			PreparedStatement pstmt 		= null;
			ResultSet rset					= null;
			String sql						= null;
			int i 							= 0;
			// Saved so the finally block can restore the caller's autocommit mode.
			boolean autoCommit				= spaceDbConnection.getAutoCommit();
			// Holds the positions, not the exkey_id values, of the ex keys that are not
			// reference-only; its size of 20 follows the number of exval columns.
			short[] exkeyIdsNonRef			= new short[20];
			StringBuilder sb				= new StringBuilder(1000);
			int ldsExkeyNum					= 0;
			int ldsExkeyNumNonRef			= 0;
			String s 						= null;
			
			try
			{
				// With autocommit off, all temporary-table writes below belong to one transaction
				// that the finally block rolls back.
				spaceDbConnection.setAutoCommit(false);
				stmt = spaceDbConnection.createStatement();
				
				// -------------------------------------------------------
				// get the exact number of ex keys for the LDS
				// and the list of exvals for the temporary table
				// and the exkeyIdNonRef array 
				// -------------------------------------------------------
				pstmt = spaceDbConnection.prepareStatement("SELECT exkey_id, reference_only FROM t_lds_ex_keys WHERE lds_id = ? ORDER BY exkey_id");
				pstmt.setInt(1, ldsId);
				rset = pstmt.executeQuery();
				
				i = 0;
				sb.setLength(0);
				boolean firstNotRefOnly = true;
				String refOnly = null;
				// i counts ex keys in exkey_id order, so the n-th key is always compared through
				// column n. Example: three keys flagged N, Y, N give exvalList "exval_00,
				// exval_02", exkeyIdsNonRef {0, 2}, ldsExkeyNum 3 and ldsExkeyNumNonRef 2.
				while(rset.next())
				{
					refOnly = rset.getString(2);
					if("N".equals(refOnly))
					{
						if(!firstNotRefOnly)
							sb.append(", ");
						sb.append(Utility.exvalTwoDigits[i]);
						firstNotRefOnly = false;
						exkeyIdsNonRef[ldsExkeyNumNonRef++] = (short)i;
					}
					ldsExkeyNum++;
					i++;
				}
				// An LDS with no ex-key rows is treated as nonexistent; this also keeps
				// ldsExkeyNum above zero for the modulo below.
				if(ldsExkeyNum == 0)
					throw new IllegalArgumentException("LDS " + ldsId + " does not exist");
				
				String exvalList = sb.toString();
				
				rset.close();
				pstmt.close();
				
		        // Example: with 3 ex keys, 3 or 6 values are accepted and 7 are rejected.
		        if ( exkeys.length % ldsExkeyNum != 0)
		            throw new IllegalArgumentException("Wrong number of exkeys (" + exkeys.length + ") should be multiple of the number of extrator keys defined for LDS " + ldsExkeyNum);
		
		        // Clears the table first, since the INSERT below adds rows without removing any.
		        stmt.execute("DELETE FROM t_exkeys");
		
		        // ---------------------------------------------------------
		        // t_exkeys gets one row per parameter name with its ex key values,
		        // exval columns beyond the LDS's ex keys are null
		        // ---------------------------------------------------------
		        sql = "INSERT INTO T_EXKEYS (parameter_name, param_idx, "
		        	+ "exval_00, exval_01, exval_02, exval_03, exval_04, exval_05, exval_06, exval_07, exval_08, exval_09, "
		        	+ "exval_10, exval_11, exval_12, exval_13, exval_14, exval_15, exval_16, exval_17, exval_18, exval_19) \n"
		        	+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
				pstmt = new PreparedStatementSupport(sql, spaceDbConnection, log4j, log4j.isDebugEnabled());
		        // Each parameter takes the next group of ldsExkeyNum values. When the groups run
		        // out, the index steps back one group, so the last group is reused. Example: 2
		        // keys, 4 values, 3 parameters: parameter 0 uses values 0-1, parameter 1 uses
		        // values 2-3, and parameter 2 steps back from 4 to 2 and uses values 2-3 again. A
		        // single group therefore applies to every parameter.
		        int exkeyIdx = 0;
		        for ( i = 0; i < parameterNames.length; i++ )
		        {
		            if ( exkeyIdx >= exkeys.length )
		                exkeyIdx -= ldsExkeyNum;
		            
		            pstmt.setString(1, parameterNames[i]);
		            // param_idx stores the array position and later becomes
		            // ChCkcId.getParameterIdx(). A null name, as normalizeSamples passes for
		            // samples with their own limit, cannot equal tr.parameter_name in the join, so
		            // such rows get no charts.
		            pstmt.setInt(2, i);
		            int j;
		            // Bind positions start at 3 because positions 1 and 2 hold the name and the
		            // index; exval columns past the LDS's key count are bound to null.
		            for ( j = 0; j < ldsExkeyNum; j++ )
		                pstmt.setString(j + 3, exkeys[exkeyIdx++]);
		            for(; j < 20; j++)
		            	pstmt.setString(j + 3, null);
		            pstmt.addBatch();
		        }
		        pstmt.executeBatch();
		        pstmt.close();

                // ------------------------------------------------
                // t_id_pairs pairs each param_idx with the maximum param_idx of all rows
                // having the same parameter name and exvals
                // ------------------------------------------------
                stmt.execute("DELETE FROM t_id_pairs");
                
                // For each param_idx, id2 becomes the largest index that has the same name and the
                // same non-reference exvals. Example: "A" at indexes 0 and 2 with equal values
                // gives pairs (0,2) and (2,2). Duplicate combinations are matched once under id2
                // and then copied back to every id1.
                sql = "INSERT INTO t_id_pairs (SELECT param_idx, MAX(param_idx) OVER(PARTITION BY parameter_name, "
                    + exvalList + ") mx FROM t_exkeys)";
                stmt.execute(sql);
        
                // ---------------------------------------------
		        // calculate the candidate charts:
		        // - channel must exist in t_ckc_runtime
		        // - if spc : the channel state must not be disabled (or no state is set)
		        // - for each exval: either the channel has '*' or the ex key as value
		        // - the channel must not be in the list of channels to be excluded
		        // ---------------------------------------------
                if(spc)
                {
			        // Collects every available channel state except those listed with
			        // ch_disabled_action = 4; the SPC query below keeps only channels in one of
			        // these states or with no state.
			        stmt.execute("DELETE FROM t_str40_tmp");
			        sql = "INSERT INTO t_str40_tmp "
			        	+ "(SELECT ch_state FROM t_ch_avail_states WHERE "
			        	+ "ch_state NOT IN "
			        	+ "   (SELECT ch_state FROM t_ch_state_effect WHERE ch_disabled_action = 4))";
			        stmt.execute(sql);
                }
		        
		        // Runs before the chart query, which filters through check_excludes_online from
		        // the same package, with -1 and the configured channel exclude prefix.
		        pstmt = spaceDbConnection.prepareCall("begin space_exclude_values.set_ch_data(?, ?); end;");
		        pstmt.setInt(1, -1);
		        pstmt.setString(2, SpaceSystemProperties.getSpaceChannelExcludePrefix());
		        pstmt.execute();
		        pstmt.close();
		        
		        sb.setLength(0);
		        // The inner "compact" view matches runtime charts once for each distinct name,
		        // exvals and max_idx. The outer join on t_id_pairs expands each match to every
		        // param_idx that shares that max_idx.
		        sb.append("SELECT /*+ NO_MERGE(compact) */ ch_id, ckc_id, parameter_name, id1 param_idx, channel_type");
		        if(spc)
		        	sb.append(", add_always_to_def");
		        sb.append("\nFROM t_id_pairs, (SELECT /*+ USE_NL(e tr) NO_MERGE(e) INDEX(tr t_ckc_runtime_i1) */\n");
		        sb.append("  tr.ch_id, tr.ckc_id, e.max_idx, tr.channel_type, tr.parameter_name");
		        if(spc)
		        	sb.append(", add_always_to_def");
		        sb.append("\n  FROM t_ckc_runtime tr, t_channel_def td, ");
		        // SPC and specification lookups differ in the data table joined here, the
		        // channel_type literal, the state filter and the add_always_to_def column.
		        sb.append(spc ? "t_ckc_spc_data" : "t_ckc_spec_data" );
		        sb.append(" ts, (\n");
		        sb.append("    SELECT DISTINCT parameter_name, ").append(exvalList).append(", id2 max_idx\n");
		        sb.append("    FROM t_exkeys ex, t_id_pairs pa\n");
		        sb.append("    WHERE ex.param_idx = pa.id1) e\n");
		        // The only bind parameter; ldsId is bound to it after the text is complete.
		        sb.append("  WHERE tr.ch_id = td.ch_id AND tr.lds_id = ? AND e.parameter_name = tr.parameter_name\n");
                if(spc)
                	sb.append("    AND (td.ch_state IN (SELECT str40 FROM t_str40_tmp) OR td.ch_state IS NULL)\n");
                sb.append("    AND tr.ch_id = ts.ch_id AND tr.ckc_id = ts.ckc_id\n");
                sb.append("    AND tr.channel_type = '");
                sb.append(spc ? 'N' : 'S');
                sb.append("'\n");
				// Only keys that are not reference-only are compared; each matches when the chart
				// has the same value or the wildcard '*'. Reference-only keys never restrict the
				// result.
				for(i = 0; i < ldsExkeyNumNonRef; i++)
				{
					s = exvalTwoDigits[exkeyIdsNonRef[i]];
					sb.append("    AND (tr.").append(s).append(" = e.").append(s);
					sb.append(" OR tr.").append(s).append(" = '*')");
					sb.append("\n");
				}
				sb.append("    AND space_exclude_values.check_excludes_online(tr.ch_id, e.max_idx) IS NULL\n");		
				if(additionalWhere.length() > 0)
					sb.append(additionalWhere).append('\n');
				sb.append(") compact\n");
				sb.append("WHERE compact.max_idx = t_id_pairs.id2\n");
		        // ckc_id DESC puts ckc 0 last within each channel and parameter index, which the
		        // skip test in the read loop depends on.
		        sb.append("ORDER BY parameter_name, param_idx, ch_id, ckc_id DESC\n");
                
                
                sql = sb.toString();
		        pstmt = new PreparedStatementSupport(sql, spaceDbConnection, log4j, log4j.isDebugEnabled());
		        pstmt.setInt(1, ldsId);
		        rset = pstmt.executeQuery();
		        String paramName 	= null;
		        Vector<ChCkcId> allCkcs		= new Vector<>();
		        Vector<String> allParams    = new Vector<>();
		        int chId			= -1;
		        int ckcId			= -1;
		        int paramIdx		= -1;
		        // Starts with -1 ids so the first row cannot match the skip test; afterwards ckc
		        // always refers to the last row that was kept, not the last row read.
		        ChCkcId ckc			= new ChCkcId(chId, ckcId, paramIdx);
		        while(rset.next())
		        {
		        	paramName = rset.getString("parameter_name");
		        	chId = rset.getInt("ch_id");
		        	ckcId = rset.getInt("ckc_id");
		        	paramIdx = rset.getInt("param_idx");
		        	
		        	// Drops a ckc 0 row when a more specific ckc of the same channel was already
		        	// kept for the same parameter index. For SPC this happens only if
		        	// add_always_to_def is 'N'; for specification charts it always happens.
		        	// Example: channel 7, index 1 returns ckc 3 and then ckc 0, so only ckc 3 is
		        	// kept. If ckc 0 is the only hit, it is kept.
		        	if(ckcId == 0 && (chId == ckc.getChId() && paramIdx == ckc.getParameterIdx())
		        			&& (!spc || "N".equals(rset.getString("add_always_to_def"))
		        			  ))
		        	{
                        if (log4j.isDebugEnabled())
                        {
                            s = MessageFormat.format("skip channel {0,number,#0}/{1} (paramIdx = {2}) because ckc with id {3} is hit",
                                    new Integer(chId), new Integer(ckcId), new Integer(paramIdx), new Integer(ckc.getCkcId()));
                            log4j.debug(s);
                        }
		        		continue;
		        	}
		        	if (log4j.isDebugEnabled())
                    {
                        s = "candidate ckc : " + chId + "/" + ckcId + " paramIdx: " + paramIdx;
                        log4j.debug(s);
                    }
		        	
		        	ckc = new ChCkcId(chId, ckcId, paramIdx);
		        	allCkcs.add(ckc);
		        	allParams.add(paramName);
		        }
				rset.close();
				pstmt.close();

				// Empties the temporary tables; the rollback in finally would discard these rows
				// anyway.
				if(spc)
					stmt.execute("DELETE FROM t_str40_tmp");
                stmt.execute("DELETE FROM t_id_pairs");
		        stmt.execute("DELETE FROM t_exkeys");

		        Vector<ChCkcId> ckcList = null;
				// Builds one list per name in query order. A list holds entries for every index
				// carrying that name, so callers filter by getParameterIdx.
				for(i = 0; i < allCkcs.size(); i++)
				{
					paramName = allParams.elementAt(i);
		        	ckc = allCkcs.elementAt(i);

					if(!ckcMap.containsKey(paramName))
					{
						ckcMap.put(paramName, new Vector<>());
					}
					ckcList = ckcMap.get(paramName);
					ckcList.add(ckc);
				}
				
			}
			finally
			{
			    // The rollback covers the whole transaction on this connection, so any uncommitted
			    // work the caller had pending before the call is discarded as well.
			    if(rset != null)
				    rset.close();
				if(stmt != null)
					stmt.close();
				if(pstmt != null)
					pstmt.close();
				
				// discard the changes made to the temporary tables
				spaceDbConnection.rollback();
				spaceDbConnection.setAutoCommit(autoCommit);
			}
			
			// Runs after the connection is restored, so the debug dump reads only the in-memory
			// map.
			if (log4j.isDebugEnabled())
	        {
				Set<Map.Entry<String, Vector<ChCkcId>>> entries = ckcMap.entrySet();
				String paramName = null;
				Vector<ChCkcId> ckcs = null;
				ChCkcId ckc = null;
	            log4j.debug("lookupCharts results");
	            for ( Map.Entry<String, Vector<ChCkcId>> entry : entries)
	            {
                    paramName = entry.getKey();
                    log4j.debug("parameter name = " + paramName);
                    ckcs = entry.getValue();
                    for ( i = 0; i < ckcs.size(); i++ )
                    {
                    	ckc = ckcs.elementAt(i);
                        log4j.debug(" ch_id = " + ckc.getChId() 
                        		+ ", ckc_id = " + ckc.getCkcId() 
                        		+ ", param_idx = " + ckc.getParameterIdx());
                    }
	            }
	        }
	
	        return ckcMap;
		}
	}
	/**
	 * Helper method to get SPC charts for list of parameters and exkeys.
	 *
	 * @param ldsId LDS id
	 * @param parameterNames array of parameter names, lenght of array must be the same as for the samples array.
	 * @param exkeys array of exkeys, has to be a multiple of the number of EX keys for the LDS.
	 * @param additionalWhere add an additional restriction to the WHERE clause
	 * @param spaceDbConnection connection of type java.sql.Connection to the SPACE database
	 * @return a Map with k being the parameter name, v being a Vector of ChCkcId objects (ch_id, ckc_id, paramIdx).
	 * @throws IllegalArgumentException if the LDS does not exist or the number of the exkeys does not match the LDS's number of EX-keys
	 * @throws SQLException
	 */
	public static Map<String, Vector<ChCkcId>> lookupCharts(int ldsId, String[] parameterNames, String[] exkeys, String additionalWhere, Connection spaceDbConnection) throws SQLException
	{
		// SPC variant: channel type 'N', data from t_ckc_spc_data, the disabled-state filter, and
		// the add_always_to_def exception to the ckc 0 skip.
		return lookupChartsInternal(ldsId, parameterNames, exkeys, additionalWhere, spaceDbConnection, true);
	}
	
	/**
	 * Helper method to get channels and ckcs for list of parameters and exkeys for specification based charts.
	 *
	 * @param ldsId LDS id
	 * @param parameterNames array of parameter names, lenght of array must be the same as for the samples array.
	 * @param exkeys array of exkeys, has to be a multiple of the number of EX keys for the LDS.
	 * @param additionalWhere add an additional restriction to the WHERE clause
	 * @param spaceDbConnection connection of type java.sql.Connection to the SPACE database
	 * @return a Map with k being the parameter name, v being a Vector of ChCkcId objects (ch_id, ckc_id, paramIdx).
	 * @throws IllegalArgumentException if the LDS does not exist or the number of the exkeys does not match the LDS's number of EX-keys
	 * @throws SQLException
	 */
	public static Map<String, Vector<ChCkcId>> lookupSpecChannelsAndCkcs(int ldsId, String[] parameterNames, String[] exkeys, String additionalWhere, Connection spaceDbConnection) throws SQLException
	{
		// Specification variant: channel type 'S', data from t_ckc_spec_data, no state filter, and
		// every redundant ckc 0 row is skipped.
		return lookupChartsInternal(ldsId, parameterNames, exkeys, additionalWhere, spaceDbConnection, false);
	}
	
	
	/**
	 * This method uses installed SPC charts to normalize the samples for the parameters in the arrays
	 * 'parameterNames' and 'samples'.
	 * <br />
	 * If a Control_Limit is provided with the sample, then only this limit is used. Otherwise the matching
	 * charts are looked up (see lookupCharts) and the control limits of their ckc data are used; ckcs using fxs are skipped.
	 * <br />
	 * The values are transformed such that the logical range for the transformed mean values is -3 to +3.
	 * <br />
	 * If the 'compress' flag is set to true, then the raw values are dropped
	 * and they are replaced by the statistic parameters - naturally these are also normalized.
	 * <br />
	 * The returned samples are clones of the provided samples with normalized rawvalues and/or statistics, controllimits
	 * and specification values. If a sample cannot be normalized, then this position remains <b>null</b>
	 * in the list of samples to be returned.
	 *  
	 * @param ldsId LDS id
	 * @param exkeys array of exkeys, has to be a multiple of the number of EX keys for the LDS.
	 * @param samples array of samples which should be normalized.
	 * @param parameterNames array of parameter names, lenght of array must be the same as for the samples array.
	 * @param spaceDbConnection connection of type java.sql.Connection to the SPACE database
	 * @param compress if true, then rawvalues are converted into statistics.
	 * @return normalized samples
	 * @throws IllegalArgumentException if one of the parameters is null or the number of the exkeys does not match the LDS's number of EX-keys.
	 * @throws SQLException
	 */
	public static SpaceSample[] normalizeSamples(int ldsId, String[] exkeys, SpaceSample[] samples, String[] parameterNames, Connection spaceDbConnection, boolean compress) throws SQLException
	{
		if (exkeys == null || samples == null || spaceDbConnection == null)
		    throw new IllegalArgumentException("null parameters are not allowed");
		
		synchronized(spaceDbConnection)
		{
			SpaceSample[] retVal;
			// parameterNames is used only to rename the results; the chart lookup uses each
			// sample's own parameter name.
			if (samples.length != parameterNames.length)
			    throw new IllegalArgumentException("the samples and parameterNames arrays must be of the same size");
			
			String[] origParamNames = new String[samples.length]; 
			int i;
			for(i = 0; i < samples.length; i++)
			{
			    // Null raw values are allowed for samples that carry statistics, but an empty
			    // array is rejected; this also keeps the mean calculation from dividing by zero.
			    if (samples[i].getRawValues() != null && samples[i].getRawValues().length == 0)
			        throw new IllegalArgumentException("sample size 0 is not allowed");

			    // do not determine matching charts for samples which have a control limit attached
			    if(samples[i].getControlLimit() == null)
			        origParamNames[i] = samples[i].getParameterName();
			}
			Map<String, Vector<ChCkcId>> hit = Utility.lookupCharts(ldsId, origParamNames, exkeys, "", spaceDbConnection);
	
			// create the arrays required for normalizeSamples
			double[][] transformationConstants        = new double[samples.length][];
			SpaceControlLimits[] limitFlagsArr = new SpaceControlLimits[samples.length];
			
			// helper variables
			Vector<ChCkcId> v				= null;
			// Reads limits for the pairs in t_id_pairs. A ckc with inherit_limits 'Y' is
			// redirected by DECODE to its channel's ckc 0; for example, (7,3) with inheritance
			// reads the row (7,0). Several pairs that inherit the same ckc 0 return that row only
			// once because of the IN.
			String sql						= "SELECT ch_id, ckc_id, limit_enable, use_fxs,\n"
										    + "ext_mv_lcl, ext_mv_ucl, ext_mv_center,\n" // mv
										    + "ext_sigma_ucl, ext_sigma_center, ext_sigma_lcl,\n" // sigma
										    + "ext_range_ucl, ext_range_center, ext_range_lcl\n" // range
	    									+ "FROM t_ckc_spc_data\n"
			    							+ "WHERE (ch_id, ckc_id) IN (SELECT ch_id, DECODE(inherit_limits, 'Y', 0, ckc_id) FROM t_ckc_spc_data\n"
		    								+ "  WHERE (ch_id, ckc_id) IN (SELECT id1, id2 FROM t_id_pairs))";
			PreparedStatement pstmt 		= null;
			Statement stmt					= null;
			ResultSet rset					= null;
			ChCkcId chCkc					= null;
			int chId						= -1;
			int ckcId						= 0;
			boolean autoCommit				= spaceDbConnection.getAutoCommit();
			String limEnable				= null;
			double ucl						= 0;
			double lcl						= 0;
			double cl						= 0;
			double s_ucl					= 0;
			double s_cl						= 0;
			double s_lcl					= 0;
			double r_ucl					= 0;
			double r_cl						= 0;
			double r_lcl					= 0;
			boolean normalizePossible       = false;
			
			try
			{
				spaceDbConnection.setAutoCommit(false);
				stmt = spaceDbConnection.createStatement();
				pstmt = spaceDbConnection.prepareStatement("INSERT INTO t_id_pairs VALUES(?, ?)");
	
				// -------------------------------------------------------------------------------------------
				// loop over all samples
				// lookupCharts returned the matching charts per parameter name; if none were found
				// the sample cannot be normalized
				// -------------------------------------------------------------------------------------------
				for(int sIdx = 0; sIdx < samples.length; sIdx++)
				{
				    // Holds mean scale, mean offset and spread scale. Starting at zero means the
				    // first chart with a positive mean scale always counts as narrower.
				    double[] constants = new double[]{0, 0, 0};
		            
				    // An attached limit replaces the chart lookup entirely. If calcConstants
				    // rejects it, the sample is left unnormalized. The clone is stored because
				    // normalizeOneSample overwrites the stored limit's values.
				    if (samples[sIdx].getControlLimit() != null)
				    {
				        SpaceControlLimits lim = samples[sIdx].getControlLimit();
				        // use control limit only if valid
				        if (calcConstants(lim, constants, lim.getExtMeanUpper(), lim.getExtMeanCenter(), lim.getExtMeanLower(), lim.getExtSigmaUpper(), lim.getExtRangeUpper()))
                        {
	                        transformationConstants[sIdx] = constants;
	                        limitFlagsArr[sIdx] = (SpaceControlLimits)lim.clone();
                        }				            
	                    continue;
				    }
				    
					// v holds the charts of every index with this name; the loop below keeps only
					// those found for this sample's index.
					v = hit.get(origParamNames[sIdx]);
	            
					// -------------------------------------------------------------------------------------------
					// calculate transformation constants from limits
					// in case of multiple charts the narrowest limits are used for normalizing
					// -------------------------------------------------------------------------------------------
					if(v != null)
		            {
		                // insert channels for current parameter into t_id_pairs table
		                stmt.execute("DELETE FROM t_id_pairs");
		                ckcId = 0;
		                for(i = 0; i < v.size(); i++)
		                {
		                    chCkc = v.elementAt(i);
		                    if (chCkc.getParameterIdx() != sIdx)
		                        continue;
		                    chId = chCkc.getChId();
		                    ckcId = chCkc.getCkcId();
		                    pstmt.setInt(1, chId);
		                    pstmt.setInt(2, ckcId);
		                    pstmt.addBatch();
		                }
		                pstmt.executeBatch();
		                
		                // -------------------------------------------------------------
		                // Fetch limits from t_ckc_spc_data via t_id_pairs
		                // - ckcs with inherit_limits set take the limits of ckc_id 0
		                // - all others take their own limits
		                // -------------------------------------------------------------
		                rset = stmt.executeQuery(sql);
            
		                // the constants only change if a chart gives a narrower transformation range
		                normalizePossible = false;
		                while(rset.next())
		                {
		                    // skip ckcs using fxs
		                    if (rset.getInt("use_fxs") > 0)
		                    {
		                        log4j.debug("fxs is used --> skip ckc " + rset.getInt("ch_id") + "/" + rset.getInt("ckc_id"));
		                        continue;
		                    }
	            
		                    limEnable = rset.getString("limit_enable");
		                    ucl	= rset.getDouble("ext_mv_ucl");
		                    cl = rset.getDouble("ext_mv_center");
		                    lcl = rset.getDouble("ext_mv_lcl");
		                    s_ucl = rset.getDouble("ext_sigma_ucl");
		                    s_cl = rset.getDouble("ext_sigma_center");
		                    s_lcl = rset.getDouble("ext_sigma_lcl");
		                    r_ucl = rset.getDouble("ext_range_ucl");
		                    r_cl = rset.getDouble("ext_range_center");
		                    r_lcl = rset.getDouble("ext_range_lcl");
		                    SpaceControlLimits lim = new SpaceControlLimits(ucl, cl, lcl, s_ucl, s_cl, s_lcl, r_ucl, r_cl, r_lcl);
		                    lim.setLimitEnable(limEnable);
                            // calcConstants changes the constants only when this chart is
                            // narrower. Example: chart A with ucl 10 and lcl 4 gives scale 1;
                            // chart B with ucl 8 and lcl 5 gives scale 2 and wins. The kept limit
                            // is always the chart that last narrowed the constants.
                            if (calcConstants(lim, constants, ucl, cl, lcl, s_ucl, r_ucl))
                            {
                                normalizePossible           = true;
                                limitFlagsArr[sIdx] = lim;
                            }
		                } // while over rows per sample
		                
		                // A sample gets constants only if at least one chart passed calcConstants;
		                // otherwise it stays null in the result.
		                if (normalizePossible)
		                    transformationConstants[sIdx] = constants;
		            } // handling for current sample
            
				} // for over all samples
	
	            // -------------------------------------------------------------
				// leave table t_id_pairs empty
	            // -------------------------------------------------------------
	            stmt.execute("DELETE FROM t_id_pairs");
	            
	            // -------------------------------------------------------------
	            // normalize every sample that has transformation constants
	            // -------------------------------------------------------------
	            retVal = doNormalizeSamples(samples, parameterNames, limitFlagsArr, transformationConstants, compress);
			}
			finally
			{
			    // As in the lookup, the rollback discards the t_id_pairs rows and any other
			    // uncommitted work on the connection, and autocommit is then restored.
			    if(stmt != null)
					stmt.close();
				if(pstmt != null)
					pstmt.close();
				
				// discard the changes made to the temporary tables
				spaceDbConnection.rollback();
				spaceDbConnection.setAutoCommit(autoCommit);
			}
			return retVal;
		}
	}

	/**
	 * Requires a non-null limit-enable string of at least ten characters. Position 9 set to 'N'
	 * rejects the limit. Positions 1, 6 and 0 are the mean flags: position 1 goes with ucl,
	 * position 0 with lcl, and at least two of the three must be 'Y'. Returns true only when the
	 * constants were replaced.
	 */
	private static boolean calcConstants(SpaceControlLimits lim, double[] constants, double ucl, double cl, double lcl, double s_ucl, double r_ucl)
	{
        // -------------------------------------------------------------
        // calculate transformation constants for mean and spread,
        // only if they give a narrower range than the current constants
        // -------------------------------------------------------------
	    String limEnable = lim.getLimitEnable();
        if(limEnable.charAt(9) == 'N')
            return false;
        
        final boolean[] mvLimFlags = new boolean[]{limEnable.charAt(1) == 'Y', limEnable.charAt(6) == 'Y', limEnable.charAt(0) == 'Y'};
        // if fewer than two of the mean limits are enabled, then quit
        if (((mvLimFlags[0] ? 1 : 0 ) + (mvLimFlags[1] ? 1 : 0 ) + (mvLimFlags[2] ? 1 : 0 ) < 2) )
        {
            log4j.debug("limits not enabled : " + limEnable);
            return false;
        }
        
        boolean moreNarrow = false;
        // Example with upper and lower: ucl 13 and lcl 7 give scale 6/6 = 1 and offset -3*20/6 =
        // -10, so 13 maps to 3, 7 to -3 and 10 to 0. A limit with ucl below lcl gives a negative
        // scale, which never beats the current one.
        if(mvLimFlags[0])
		{
		    // upper and lower limits available
			if(mvLimFlags[2])
            {
                if (ucl != lcl)
        		{
                    if (6 / ( ucl - lcl ) > constants[0])
        	        {
        	            constants[0] = 6 / ( ucl - lcl );
        	            constants[1] = -3 * (ucl + lcl) / (ucl - lcl);
        	            moreNarrow = true;
        	        }
        		}
            }
			else			
			{
			    // Reached with upper and center enabled. Example: ucl 12 and cl 10 give scale 1.5
			    // and offset -15, so 12 maps to 3 and 10 to 0.
			    if (ucl != cl)
	            {
                    if (3 / (ucl - cl) > constants[0])
                    {
                        constants[0] = 3 / (ucl - cl);
                        constants[1] = -3 * cl / (ucl - cl);
                        moreNarrow = true;
                    }
	            }
			}
		}
		else
		{
		    // Upper is disabled here, so the two-of-three rule guarantees that center and lower
		    // are enabled. Example: cl 10 and lcl 8 give scale 1.5 and offset -15, so 8 maps to
		    // -3.
		    if (cl != lcl)
            {
				if (3 / (cl - lcl) > constants[0])
                {
                    constants[0] = 3 / (cl - lcl); 
                    constants[1] = -3 * cl / ( cl - lcl );
                    moreNarrow = true;
                }
            }
		}
		
        // The spread scale is set only with new mean constants, so it always belongs to the same
        // chart. Example: sigma enabled with s_ucl 0.5 gives spread scale 6, which maps the sigma
        // upper limit to 3.
        if (moreNarrow)
        {
    		// take the spread constant from the sigma limit if enabled, else from the range limit
    		if(limEnable.charAt(4) == 'Y')
                constants[2] = 3 / s_ucl;
    		else if(limEnable.charAt(3) == 'Y')
                constants[2] = 3 / r_ucl;
    		else
    		    // use transformation constant of mv
    		    constants[2] = constants[0];
        }
        
        return moreNarrow;
	}

    /**
     * Helper method to apply the transformation constants to the Samples and store them in a new array
     * 
     * @param samples
     * @param parameterNames
     * @param limitArr
     * @param transformationConstants
     * @param compress
     * @return the normalized samples, null where no transformation constants are available
     */
    private static SpaceSample[] doNormalizeSamples(SpaceSample[] samples, String[] parameterNames, SpaceControlLimits[] limitArr, double[][] transformationConstants, boolean compress)
    {
        // An empty input gives an empty array.
        if (samples.length == 0)
            return new SpaceSample[0];
        
        SpaceSample[] retVal        = new SpaceSample[samples.length];
        SpaceSample smpl            = null;
        SpaceSample normSmpl        = null;
        for(int sIdx = 0; sIdx < samples.length; sIdx++)
        {
            double[] trConst = transformationConstants[sIdx];
            // Samples without constants remain null slots in the result.
            if (trConst == null)
                continue;
            smpl = samples[sIdx];
            normSmpl = smpl.clone();
            // The result takes the caller's parameter name, which can differ from the name used
            // for the chart lookup.
            normSmpl.setParameterName(parameterNames[sIdx]);
            normSmpl.setParameterUnit(smpl.getParameterUnit());
            normalizeOneSample(normSmpl, limitArr[sIdx], trConst[0], trConst[1], trConst[2], compress);
            retVal[sIdx] = normSmpl;
        }
        return retVal;
    }
    
	/**
	 * Helper method to normalize a single Sample
	 * 
	 * @param sample      the sample which needs to be normalized
	 * @param lim         the control limits used, normalized as well (may be null)
	 * @param meanScale   factor which converts original mean value to transformed mean value
	 * @param meanOffset  offset which converts original mean value to transformed mean value
	 * @param spreadScale factor which converts original delta (e.g. range or sigma values) to transformed delta (same factor as for the statistics)
	 * @param compress    if true, then rawvalues are converted into statistics.
	 */
	private static void normalizeOneSample(SpaceSample sample, SpaceControlLimits lim, double meanScale, double meanOffset, double spreadScale, boolean compress)
	{
	    // Logs the limit before it is rewritten below.
	    if (log4j.isDebugEnabled() && lim != null)
	    {
	        log4j.debug("ref lim : " + lim.getLimitEnable()
              + "\n mv : u=" + lim.getExtMeanUpper() + ", c=" + lim.getExtMeanCenter() + ", l=" + lim.getExtMeanLower()
              + "\n s  : u=" + lim.getExtSigmaUpper() + ", c=" + lim.getExtSigmaCenter() + ", l=" + lim.getExtSigmaLower()
              + "\n r  : u=" + lim.getExtRangeUpper() + ", c=" + lim.getExtRangeCenter() + ", l=" + lim.getExtRangeLower());
	    }
	    
	    SpaceRawValue[] rawValues = sample.getRawValues();
	    SpaceStatistics stat = sample.getStatistics();
	    double mv = 0;
	    double valueOffset = 0;
	    double dv = 0;
	    int i = 0;
	    
	    // Rewrites the limit in place. Mean limits become -3, 0 and 3 by construction, and the
	    // sigma upper limit is set to 3. Other sigma and range values are spreads, so they are
	    // only scaled, with no offset.
	    if (lim != null)
	    {
	        lim.setExtMeanCenter(0);
	        lim.setExtMeanLower(-3);
	        lim.setExtMeanUpper(3);
	        lim.setExtSigmaCenter(transform(lim.getExtSigmaCenter(), spreadScale, 0));
	        lim.setExtSigmaLower(transform(lim.getExtSigmaLower(), spreadScale, 0));
	        lim.setExtSigmaUpper(3);
	        lim.setExtRangeCenter(transform(lim.getExtRangeCenter(), spreadScale, 0));
	        lim.setExtRangeLower(transform(lim.getExtRangeLower(), spreadScale, 0));
	        lim.setExtRangeUpper(transform(lim.getExtRangeUpper(), spreadScale, 0));
	        sample.setControlLimit(lim);
	    }
	    
	    // With statistics present, the mean uses the mean transformation and the spread values use
	    // spreadScale. Raw values are always dropped here, whether or not compress is set.
	    if(stat != null)
	    {
	        double mvOrig = stat.getMean();
	        mv = transform(mvOrig, meanScale, meanOffset);
	    	stat.setMean(mv);

	    	// This offset maps the original mean exactly to the transformed mean while spreading
	    	// other points by spreadScale. Example: meanScale 1, offset -10, spreadScale 2, mean
	    	// 10, max 12: the offset is -20, the max becomes 4 and the mean becomes 0.
	    	valueOffset = (meanScale - spreadScale) * mvOrig + meanOffset;
	    	stat.setMin(transform(stat.getMin(), spreadScale, valueOffset));
	    	stat.setMax(transform(stat.getMax(), spreadScale, valueOffset));
            stat.setMedian(transform(stat.getMedian(), spreadScale, valueOffset));
	    	stat.setSigma(transform(stat.getSigma(), spreadScale, 0));
	        sample.setRawValues(null);  // remove raw values!!
	    }
	    else
	    {
			// Without statistics the sample must carry raw values; with compress false, the
			// transformed raw values are kept and no statistics are built.
			int num = rawValues.length;
    	    double sum = 0;

    	    // values for further processing
    	    double[] values = new double[num];
    	    
    	    // first loop over all values in order to get mean value
    	    for(i = 0; i < num; i++)
    	    {
    	        dv = rawValues[i].getRawValue();
    	        values[i] = dv;
				sum += dv;
    	    }

    	    // First pass: the original mean, needed to compute valueOffset before any value is
    	    // transformed.
    	    mv = sum / num;
			valueOffset = (meanScale - spreadScale) * mv + meanOffset;
			
			// second loop over all values in order to transform them
    	    for(i = 0; i < num; i++)
    	    {
    	        // Each raw value object is overwritten with its transformed value; values keeps a
    	        // copy for the statistics.
    	        dv = transform(values[i], spreadScale, valueOffset);
    	        values[i] = dv;
		    	rawValues[i].setRawValue(dv);
    	    }
    	    
    	    if(compress)
    	    {
	    	    // build statistics from the transformed values
	    	    stat = new SpaceStatistics();
	    	    
	            // Calculating min, max, mean, median and sigma
	            if (num > 1)
                {
                    // Sorts only the copy, so the order of the raw value objects is unchanged.
                    Arrays.sort(values);
                    stat.setMin(values[0]);
                    stat.setMax(values[num - 1]);

                    // recalc mv and set value
                    mv = transform(mv, meanScale, meanOffset);
                    stat.setMean(mv);
                    
                    // Example: four sorted values use the average of indexes 1 and 2; five values
                    // use index 2.
                    if (num % 2 == 0)
                        stat.setMedian((values[num / 2] + values[num / 2 - 1]) / 2);
                    else
                        stat.setMedian(values[num / 2]);

                    double sumTotalStdev = 0.0d;
                    for (i = 0; i < num; i++)
                    {
                        dv = values[i] - mv;
                        sumTotalStdev += dv * dv;
                    }
                    // Sample standard deviation with n-1, which is why the single-value case is
                    // handled separately.
                    double totalVariance = sumTotalStdev / (num - 1);
                    stat.setSigma(Math.sqrt(totalVariance));
                }
                else
                {
                    // A single value is already transformed; it serves as every statistic, with
                    // sigma 0.
                    stat.setMin(values[0]);
                    stat.setMax(values[0]);
                    stat.setMean(values[0]);
                    stat.setMedian(values[0]);
                    stat.setSigma(0);
                }
                stat.setSampleSize(num);
                sample.setStatistics(stat);
    	        sample.setRawValues(null);
    	    }
	    }
	    
	    // Specification limits use the same spread scale and mean-anchored offset as the data, so
	    // they keep their position relative to the values; null limits stay null.
	    SpaceSpecLimits spec = sample.getSpecLimit();
	    if(spec != null)
	    {
	        Double dd = null;
	        
	        dd = spec.getLowerSpecLimit();
	        if(dd != null)
	            spec.setLowerSpecLimit(new Double(transform(dd.doubleValue(), spreadScale, valueOffset)));

	        dd = spec.getSpecTarget();
	        if(dd != null)
                spec.setSpecTarget(new Double(transform(dd.doubleValue(), spreadScale, valueOffset)));

	        dd = spec.getUpperSpecLimit();
	        if(dd != null)
                spec.setUpperSpecLimit(new Double(transform(dd.doubleValue(), spreadScale, valueOffset)));
	    }
	}

	/**
	 * helper method to calculate new value from old value, factor and transformation offset.
	 */
	private static double transform(double value, double factor, double addend)
	{
		// Linear mapping value * factor + addend; used both for means (scale and offset) and for
		// spreads (scale with offset 0).
		return value * factor + addend;		
	}
	
	/**
	 * This class stores channel id, ckc id and parameter index.
	 */
	public static class ChCkcId
	{
		/**
		 * Channel id of the chart.
		 */
		private int chId;
		/**
		 * Ckc id; 0 is the one that ckc-specific rows fall back to or inherit limits from.
		 */
		private int ckcId;
		/**
		 * Position in the parameterNames array given to the lookup, not a database key.
		 */
		private int paramIdx;
		
		/**
		 * Package-private, so only code in this package creates instances; the fields never change
		 * after construction.
		 */
		ChCkcId(int ch_id, int ckc_id, int param_idx)
		{
			chId = ch_id;
			ckcId = ckc_id;
			paramIdx = param_idx;
		}
		
		public int getChId()
		{
			return chId;
		}
		
		public int getCkcId()
		{
			return ckcId;
		}

		public int getParameterIdx()
		{
			return paramIdx;
		}

		/**
		 * Used only for readable debug output.
		 */
		public String toString()
		{
			return "ChCkcId [chId=" + chId + ", ckcId=" +ckcId + ", paramIdx=" + paramIdx +"]";
		}
		
		
	}

}
