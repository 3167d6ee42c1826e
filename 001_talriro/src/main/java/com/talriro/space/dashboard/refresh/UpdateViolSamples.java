/*
 * Recomputes the second sample and violation counts (NUM_SAMPLES2 and the NUM_VIOL2_* columns) in
 * the CKC_ID 0 row of T_DB_METRICS for each channel that needs an update. execute first reads the
 * channel IDs. For each channel it then builds a list of sample IDs, either from the channel's
 * samples read through DbSample and filtered by the oldest-sample marker, or from the work units
 * given to the constructor. That list is written to the temporary table T_ID_TMP, which
 * updateNum2Values reads in its count and violation queries, so the table must be refilled before
 * each channel's update. Statements are held in fields and closed in finally blocks.
 */
package com.talriro.space.dashboard.refresh;

import com.talriro.space.common.ValuationConstants;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.omg.CORBA.UserException;

/**
 * UpdateViolSamples
 *
 * 
 */
public class UpdateViolSamples extends DashboardStaticResultSet
{
	private PreparedStatement selectChToUpdateSt;

	private static final String sqlSelectChToUpdate;
	static
	{
		StringBuffer selectScript = new StringBuffer();
		selectScript.append("");
		// The UNION takes channels from T_DB_METRICS_TMP with UPDATE_CASE 1 or 3 and samples, plus
		// ID1 values of T_ID_TMP2 with ID2 > 0 whose CKC_ID 0 metrics row has samples. The result
		// column carries the first query's name CH_ID, which execute reads for rows from both
		// parts.
		selectScript.append("SELECT DISTINCT CH_ID FROM T_DB_METRICS_TMP WHERE UPDATE_CASE IN(1,3)AND NUM_SAMPLES > 0 UNION ");
		selectScript.append("SELECT DISTINCT ID1 FROM T_ID_TMP2 WHERE ID2 >0 AND EXISTS(SELECT 'X' from T_DB_METRICS WHERE CH_ID = ID1 and CKC_ID=0 AND NUM_SAMPLES > 0 )");
		sqlSelectChToUpdate = selectScript.toString();
	}

	private PreparedStatement selectOldestSampleSt;
	
	private static final String sqlSelectOldestSample;
	static
	{
		StringBuffer selectScript = new StringBuffer();
		selectScript.append("");
		// Reads the channel-level oldest-sample marker; execute drops samples older than this date
		// and ID.
		selectScript.append("SELECT OLDEST_ID, OLDEST_DATE FROM T_DB_METRICS WHERE CH_ID = ? AND CKC_ID = 0");
		sqlSelectOldestSample = selectScript.toString();
	}
	
	private PreparedStatement deleteTmpIdSt;
	
	private static final String sqlDeleteTmpId;
	static
	{
		StringBuffer selectScript = new StringBuffer();
		selectScript.append("");
		// Empties T_ID_TMP so that each channel's counts see only that channel's sample IDs.
		selectScript.append("DELETE T_ID_TMP");		
		sqlDeleteTmpId = selectScript.toString();
	}
	
	private PreparedStatement insertTmpIdSt;
	
	private static final String sqlInsertTmpId;
	static
	{
		StringBuffer selectScript = new StringBuffer();
		selectScript.append("");
		selectScript.append("INSERT INTO T_ID_TMP VALUES (?) ");		
		sqlInsertTmpId = selectScript.toString();		
	}
	 
	private PreparedStatement countSamplesSt;
	
	private static final String sqlCountSamples;
	static
	{
		StringBuffer selectScript = new StringBuffer();
		selectScript.append("");
		// Counts the IDs in T_ID_TMP that have no T_EXT_SAMPLES_CALC row, for any characteristic
		// (CKC_ID > 0) of the channel, dated at or after that characteristic's oldest marker,
		// compared first by date and then by ID. Both parameters take the same channel ID.
		selectScript.append("SELECT COUNT(*) AS NUM_SAMPLES2 FROM T_ID_TMP TMP WHERE NOT EXISTS ( ");
		selectScript.append("SELECT 'X' FROM T_EXT_SAMPLES_CALC TC, T_DB_METRICS TM WHERE ");
		selectScript.append("TMP.ID = TC.SAMPLE_ID AND TC.CH_ID = ? AND TM.CH_ID = ? AND TM.CKC_ID = TC.CKC_ID AND TM.CKC_ID > 0 AND ");
		selectScript.append("( TM.OLDEST_DATE < TC.SAMPLE_DATE OR ( TM.OLDEST_DATE = TC.SAMPLE_DATE AND TM.OLDEST_ID <= TC.SAMPLE_ID) ) )");		
		sqlCountSamples = selectScript.toString();			
	}
	 
	private PreparedStatement selectViolationsSt;
	 
	private static final String sqlSelectViolations;
	static
	{
		StringBuffer selectScript = new StringBuffer();
		selectScript.append("");
		// The (+) outer join keeps violations that have no matching T_DB_METRICS row, and
		// TM.CKC_ID is then null for them. Ordering by SAMPLE_ID keeps each sample's rows
		// together, which the counting loop in updateNum2Values relies on.
		selectScript.append("SELECT TM.CH_ID, TM.CKC_ID, SAMPLE_ID, VAL_TYPE_ID, VIOL_COMMENT_FLAG, SAMPLE_DATE, OLDEST_DATE, OLDEST_ID ");
		selectScript.append("FROM T_DB_VIOLATIONS TV, T_DB_METRICS TM WHERE ");
		selectScript.append("SAMPLE_ID IN (SELECT ID FROM T_ID_TMP) AND TV.CH_ID = ? AND TM.CH_ID(+) = TV.CH_ID AND TM.CKC_ID (+)= TV.CKC_ID ");
		selectScript.append("ORDER BY SAMPLE_ID, VAL_TYPE_ID, CKC_ID");
		
		sqlSelectViolations = selectScript.toString();
	}
	
	private PreparedStatement updatedbMetricsSt;

	private static final String sqlUpdateDbMetrics;
	static
	{
		StringBuffer selectScript = new StringBuffer();
		selectScript.append("");	
		selectScript.append("UPDATE T_DB_METRICS  "); 
		// Parameters 1 to 7 are the counts in this column order and parameter 8 is the channel;
		// only the channel-level row with CKC_ID 0 is changed.
		selectScript.append("SET NUM_SAMPLES2=?, NUM_VIOL2_SPEC=?, NUM_VIOL2_CL=?, NUM_VIOL2_SPEC_CL=?, NUM_VIOL2_OTHER=?, NUM_VIOL2_NC=?, NUM_VIOL2_ALL=? ");
		selectScript.append("WHERE CH_ID=? AND CKC_ID=0");		
		sqlUpdateDbMetrics = selectScript.toString();
	}
	
	/**
	 * Channel IDs read by the first query in execute, in the order the database returned them.
	 */
	private Integer[] channels2Update; 
		 
	/**
	 * Work units given to the constructor; may be null, in which case hasSamples returns false and
	 * getWorkersSamples returns null.
	 */
	private List<DbCKCData> workUnits; 
	
	/**
	 * Constructor
	 * 
	 * @param theWorkUnits
	 */
	public UpdateViolSamples(List<DbCKCData> theWorkUnits)
	{
		workUnits = theWorkUnits;
	} 
	
	/**
	 * Method executes each calculation step
	 * 
	 *  @exception UserException 
	 */
	public void execute(String user, long time) throws UserException, SQLException
	{
		// Three of these four statements stay open for the whole channel loop and are closed in
		// the outer finally; the channel query is closed as soon as its rows are read.
		this.selectChToUpdateSt = this.getPreparedStatement(user, sqlSelectChToUpdate);
		
		this.selectOldestSampleSt = this.getPreparedStatement(user, sqlSelectOldestSample);
		
		this.deleteTmpIdSt = this.getPreparedStatement(user, sqlDeleteTmpId);
		
		this.insertTmpIdSt = this.getPreparedStatement(user, sqlInsertTmpId);
		
		ResultSet result = null;
		List<Integer> channels;
		try
		{				
			result = this.selectChToUpdateSt.executeQuery();
			
			channels = new ArrayList<>();
			while (result.next())
			{
				channels.add(Integer.valueOf(result.getInt("CH_ID")));
			}
		}
		finally
		{
			if (result != null)
			{
				result.close();
			}
			
			this.selectChToUpdateSt.close();
		}
		
		channels2Update = new Integer[channels.size()];
		channels.toArray(this.channels2Update);
				
		try
		{				
			for (int i = 0; i < channels2Update.length;i++)
			{
				Long[] chSampleIds = null;
				Integer chId = channels2Update[i];
				
				// When hasSamples holds, the IDs come from all samples of the channel read through
				// DbSample; otherwise they come from the channel sample IDs of the matching work
				// unit.
				if (hasSamples(chId))
				{	
					this.selectOldestSampleSt.setInt(1, chId.intValue());
					
					ResultSet oldestSample = this.selectOldestSampleSt.executeQuery();
					
					// With no marker row or with null columns, the date stays 0 and the ID stays
					// null, so only samples dated after 0 are kept below; if several rows come
					// back, the last one read wins.
					Long oldestSampleId = null;
					long oldestSampleDate = 0;
					while (oldestSample.next())
					{												
						Object ob = oldestSample.getObject("OLDEST_ID");
						if (ob != null)
							oldestSampleId = Long.valueOf(oldestSample.getLong("OLDEST_ID"));
						
						Timestamp timeStamp = oldestSample.getTimestamp("OLDEST_DATE");
						if (timeStamp != null)
							oldestSampleDate = timeStamp.getTime();
					}
					
					oldestSample.close();
					
		    		// fetch all samples of the channel
		            DbSample[] dbSamples = DbSample.getDbSamples(chId, 0, false);
		            if (dbSamples != null)
		            {
		            	List<Long> sampleIds = new LinkedList<Long>();
		            	
		            	for(int j = 0; j < dbSamples.length; j++)
		            	{
		            		// Keeps a sample when its date is after the marker, or equal to it
		            		// with an ID not below the marker ID. Example: marker date 1000 and ID
		            		// 50 keep samples dated 1000 with ID 50 or 51 and any sample dated
		            		// 1001, but drop one dated 1000 with ID 49.
		            		if (dbSamples[j].getSampleDate() > oldestSampleDate || (dbSamples[j].getSampleDate() == oldestSampleDate && oldestSampleId != null && dbSamples[j].getStatSample().getId() >= oldestSampleId.longValue())
		            			)
		            		{
		            			sampleIds.add(Long.valueOf(dbSamples[j].getStatSample().getId()));		            			
		            		}
		            	}
		            	
		            	chSampleIds = new Long[sampleIds.size()];
		            	int index = 0;
		            	for (Long sId : sampleIds)
		            	{
		            		chSampleIds[index++] = sId;
		            	}
		            }
				}
				else
				{
					chSampleIds = getWorkersSamples(chId);
				}
				
				// A null array (DbSample returned null, or no work unit matched) leaves the
				// channel's metrics untouched. An empty array still clears T_ID_TMP and updates
				// the counts, so they are computed over no samples.
				if (chSampleIds != null)
				{						
					this.deleteTmpIdSt.execute();
					
					for (int j = 0; j < chSampleIds.length; j++)
					{
						this.insertTmpIdSt.setLong(1, chSampleIds[j]);
						this.insertTmpIdSt.addBatch();
					}
					
					// The batch runs only when at least one ID was added.
					if (chSampleIds.length > 0)
					{
						this.insertTmpIdSt.executeBatch();
					}
					
					// update violation values
					updateNum2Values(user, chId);
				}
			}
		}
		finally
		{
			this.insertTmpIdSt.close();
			this.selectOldestSampleSt.close();
			this.deleteTmpIdSt.close();
		}
	}

	/**
	 * Counts the samples and violations of the channel held in T_ID_TMP
	 * and stores them in T_DB_METRICS.
	 * 
	 * @param user
	 * @param chId
	 * @throws SQLException
	 */
	private void updateNum2Values(String user, int chId) throws SQLException
	{
		//update NUM_SAMPLES2
		int numSample2;
		// The statements are fetched again on every call because this method closes each of them
		// in its finally blocks.
		this.countSamplesSt = this.getPreparedStatement(user, sqlCountSamples);
		
		this.selectViolationsSt = this.getPreparedStatement(user, sqlSelectViolations);
		
		this.updatedbMetricsSt = this.getPreparedStatement(user, sqlUpdateDbMetrics);
		
		this.countSamplesSt.setInt(1, chId);
		this.countSamplesSt.setInt(2, chId);
		
		try
		{
			ResultSet resultCount = this.countSamplesSt.executeQuery();								
			
			// Stays -1, and is written as NUM_SAMPLES2, if the count query returns no row.
			numSample2 = -1;
		
			if (resultCount.next())
			{					
				numSample2 = resultCount.getInt("NUM_SAMPLES2");
			}
			
			resultCount.close();
		}
		finally
		{
			this.countSamplesSt.close();
		}
		
		this.selectViolationsSt.setInt(1, chId);
		
		int numViol2Spec;
		int numViol2Cl;
		int numViol2SpecCl;
		int numViol2Other;
		int numViol2Nc;		
		int numViol2All;
		
		try
		{
			ResultSet resultViol = this.selectViolationsSt.executeQuery();
			
			numViol2Spec = 0;
			numViol2Cl = 0;
			numViol2SpecCl = 0;
			numViol2Other = 0;
			numViol2Nc = 0;		
			numViol2All = 0;
					
			Integer valTypeId = null;
			long lastSampleId = -1;
			long sampleId = -1;
			long lastSampleIdOos = -1;
			long lastSampleIdOoc = -1;
			long lastSampleIdOosOoc = -1;
			
			// Each counter counts a sample at most once. SPEC, CL and SPEC_CL each keep their own
			// last-counted ID, so a sample counts there if any of its rows falls in that category.
			// All, Other and Nc compare against the previous row's sample, so Other and Nc are
			// decided by the first counted row of each sample in VAL_TYPE_ID order. Example:
			// sample 7 with a SPEC row and then a CL row gives All 1, Spec 1, Cl 1, SpecCl 1 and
			// Other 0.
			while (resultViol.next())
			{
				// Characteristic rows (CKC_ID > 0) are skipped without moving lastSampleId. A null
				// CKC_ID from the outer join reads as 0, so that row is counted.
				if (resultViol.getInt("CKC_ID") > 0)
				{
					continue;
				}
				
				sampleId = resultViol.getLong("SAMPLE_ID");
				
				if (sampleId != lastSampleId)
				{					
					numViol2All++;					
				}
				
				valTypeId = Integer.valueOf(resultViol.getInt("VAL_TYPE_ID"));
				ValuationConstants valType = ValuationConstants.getConstFor(valTypeId.intValue());
				
				if (sampleId != lastSampleIdOos && valType.isInCategory(ValuationConstants.Category.SPEC))
				{					
					numViol2Spec++;
					lastSampleIdOos = sampleId;
				}			
				
				if (sampleId != lastSampleIdOoc && valType.isInCategory(ValuationConstants.Category.CL))
				{					
					numViol2Cl++;
					lastSampleIdOoc = sampleId;
				}			
				
				// A sample counts once in SPEC_CL when it has a SPEC or a CL violation, as the
				// statcalc server's index 50107 that NUM_VIOL_SPEC_CL comes from.
				if (sampleId != lastSampleIdOosOoc && (valType.isInCategory(ValuationConstants.Category.SPEC) || valType.isInCategory(ValuationConstants.Category.CL)))
				{
					numViol2SpecCl++;
					lastSampleIdOosOoc = sampleId;
				}
				
				if (sampleId != lastSampleId && !valType.isInCategory(ValuationConstants.Category.SPEC) && !valType.isInCategory(ValuationConstants.Category.CL))
				{					
					numViol2Other++;
				}			
				
				String violComentFlag = resultViol.getString("VIOL_COMMENT_FLAG");
				if (sampleId != lastSampleId && "Y".equals(violComentFlag))
				{					
					numViol2Nc++;
				}			
			
				lastSampleId = sampleId;
			}									
			
			resultViol.close();
		}
		finally
		{
			this.selectViolationsSt.close();
		}
		
		this.updatedbMetricsSt.setInt(1, numSample2);
		this.updatedbMetricsSt.setInt(2, numViol2Spec);
		this.updatedbMetricsSt.setInt(3, numViol2Cl);
		this.updatedbMetricsSt.setInt(4, numViol2SpecCl);
		this.updatedbMetricsSt.setInt(5, numViol2Other);
		this.updatedbMetricsSt.setInt(6, numViol2Nc);
		this.updatedbMetricsSt.setInt(7, numViol2All);
		this.updatedbMetricsSt.setInt(8, chId);
		
		try
		{
			this.updatedbMetricsSt.execute();
		}
		finally
		{
			this.updatedbMetricsSt.close();
		}
	}

	/**
	 * Returns false if there are no work units or a work unit of the
	 * channel has an empty sample array.
	 * 
	 * @param chId
	 * @return
	 */
	private boolean hasSamples(Integer chId)
	{
		if (this.workUnits == null)
		{
			return false;
		}
		
		// Returns true when no work unit matches the channel, or when every matching unit has a
		// null or non-empty sample array.
		for (DbCKCData ckc : this.workUnits)
		{
			if (ckc.getChannel().getChId().equals(chId))
			{
				if (ckc.getSamples()!= null && ckc.getSamples().length <= 0)
				{
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Returns the channel sample IDs of the first work unit whose channel ID equals chId, copied
	 * into a new Long array. The result is null when there are no work units, when no unit
	 * matches, or when the matching channel has no sample ID array, because the loop stops at the
	 * first match even if its array is null.
	 */
	private Long[] getWorkersSamples(Integer chId)
	{
		if (this.workUnits == null)
		{
			return null;
		}
		
		Long[] sampleIds = null;
		for (DbCKCData ckc : this.workUnits)
		{
			if (ckc.getChannel().getChId().equals(chId))
			{
				long[] chSamples = ckc.getChannel().getChannelSampleIds();
				if (chSamples != null)
				{							
					sampleIds = new Long[chSamples.length];
					for (int i = 0; i < chSamples.length; i++)
					{
						sampleIds[i] = Long.valueOf(chSamples[i]);
					}				
				}
				
				break;
			}
		}
		
		return sampleIds;
	}		

}
