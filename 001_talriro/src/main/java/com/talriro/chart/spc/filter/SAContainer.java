/*
 * Computes shared x positions for the sample points and raw values of several SPC data sources, so
 * that samples from different sources can be sorted and lined up in common columns. The
 * constructor wraps each source in an SADataSource and runs processXCoord. That method wraps every
 * STAT point and every raw value in a SortDPHolder, then sorts and aligns twice: first for
 * ALIGN_ID, then for COLUMN_ID, and only the second pass's rows are kept. Alignment follows the
 * sample date in date mode, and otherwise the GroupChartSetup's sort/align rules, applied through
 * SortComparator. The SA data sources read the stored rows by index, and reinit repeats the
 * computation before firing FILTER_REINIT events on them.
 */
package com.talriro.chart.spc.filter;

import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.base.DataPointHolder;
import com.talriro.chart.base.DefaultDataRow;
import com.talriro.chart.base.Gap;
import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.base.IDataRow;
import com.talriro.chart.base.IDataSource;
import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.DecoratorCategory;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.chart.spc.keys.StatisticKey;
import com.talriro.chart.spc.sample.SpcRaw;
import com.talriro.space.core.SortAlignRule;
import com.talriro.utility.CamVector;
import com.talriro.utility.nr.NrLib;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * Keeps the sorted and aligned rows for the whole group; they are recomputed only by the
 * constructor and reinit.
 */
public class SAContainer {

	//~ Static fields/initializers ---------------------------------------------
	
	private static final Logger logger = Logger.getLogger(SAContainer.class);
	
	//~ Fields -----------------------------------------------------------------
	
	private IDataSource[] dss;
	/**
	 * Supplies date mode, the sort/align rules, each source's SpcChartSetup and the visibility
	 * test used for column widths.
	 */
	private GroupChartSetup gcs;
	/**
	 * Holds one SADataSource per input source, each built with the same index as the source it
	 * wraps.
	 */
	private IDataSource[] saDss;
	
	/**
	 * Holds one STAT row per source, as left by the last sortAndAlign pass, which is the COLUMN_ID
	 * pass.
	 */
	private IDataRow[] saStatDrs;
	/**
	 * Holds one XRAW row per source, made of raw holders and gaps, indexed like saStatDrs.
	 */
	private IDataRow[] saRawDrs;
	
	//~ Constructors -----------------------------------------------------------
	
	public SAContainer(IDataSource[] theDSS, GroupChartSetup theGCS) {
		if(theDSS == null) throw new IllegalArgumentException("Expected array of datasources not null. Found null!");
		if(theGCS == null) throw new IllegalArgumentException("Expected groupChartSetup not null. Found null!");
		
		dss = theDSS;
		gcs = theGCS;
		
		// The array is sized before the elements are checked, so a null element throws after the
		// earlier wrappers have been built.
		saDss = new SADataSource[dss.length];
		
		for(int i = 0; i < theDSS.length; i++) {
			if(dss[i] == null) throw new IllegalArgumentException("Expected datasource not null. Found null!");
				
			saDss[i] = new SADataSource(this, dss[i], i);
		}
		
		// The rows are computed before the constructor returns, so the row getters never meet
		// unset arrays.
		processXCoord();	
	}
	
	//~ Methods ----------------------------------------------------------------
	
	private void processXCoord() {
		long start = System.currentTimeMillis();
		
		// Collecting shells...
		List<List<IDataPoint>> allSampleShells = createSampleShells();
		// Keys are the sample holder objects themselves, so later lookups must use the same
		// holders that the rows contain.
		Map<IDataPoint, List<IDataPoint>> shellsMap = createRawShells(allSampleShells);
		
		// Sort and align by id 
		DefaultDataRow[] statDrs = createRows("STAT", allSampleShells);
		// This pass runs first; setValueFor with ALIGN_ID also writes the value into the wrapped
		// point, while the rows this pass stores are overwritten by the next pass.
		sortAndAlign(statDrs, shellsMap, DpKey.ALIGN_ID);
		
		// Sort and align by column
		DefaultDataRow[] statDrsCopy = createRows("STAT", allSampleShells);
		// The rows are rebuilt from the same shell lists; because this pass runs last, its stat
		// and raw rows are the ones kept.
		sortAndAlign(statDrsCopy, shellsMap, DpKey.COLUMN_ID);
		
		long end = System.currentTimeMillis();
		if(logger.isInfoEnabled())
			logger.info(end - start + "msec");
	}
	
	/**
	 * Gives every sample an x value for xKey, stores the rows as saStatDrs, and then derives the
	 * raw rows from those x values; each call replaces saStatDrs and saRawDrs.
	 */
	private void sortAndAlign(DefaultDataRow[] statDrs, Map<IDataPoint, List<IDataPoint>> shellsMap, ISpcK xKey) {
		
		if(gcs.isDateMode()) {
			alignByDate(statDrs, xKey);
		} else {
			// The boolean asks for the rule set of the ALIGN_ID pass when true, and for the column
			// pass otherwise.
			CamVector<SortAlignRule> allRules = gcs.getAllSortAlignRules(xKey == DpKey.ALIGN_ID); 
			
			// Sorting by all sort align rules...
			sort(statDrs, allRules);
				
			// If aligned rules exist, align it...
			CamVector<SortAlignRule> alignRules = getAlignRules(allRules);
			// getAlignRules returns null only when allRules is null, so alignNaturally runs only
			// when there are no rules at all. An empty filtered list still goes to
			// alignAsRequested, whose comparator then finds every pair equal, so the k-th point
			// from the end of each row lands in the same column.
			if(alignRules != null)
				statDrs = alignAsRequested(statDrs, alignRules, xKey);
			else
				alignNaturally(statDrs, xKey);
		}
	
		// Set sorted/aligned rows as stats...
		saStatDrs = statDrs;
		
		// Create raw value rows...
		if(gcs.isDateMode()) {
			// In date mode the raw values simply take their sample's date as x.
			saRawDrs = createDateRawValueRows(statDrs, xKey, shellsMap);
		} else {
			// Otherwise the samples are grouped by their column x, and each column's width is set
			// by its raw value counts.
			Hashtable<Double, Map<Integer, IDataPoint>> allColumns = getColumns(statDrs);
			saRawDrs = createInRowRawValueRows(allColumns, xKey, shellsMap);	
		}
	}

	/**
	 * Builds one list of SortDPHolder shells per source, in the order of the source's STAT row;
	 * each source is expected to provide a "STAT" row.
	 */
	private List<List<IDataPoint>>  createSampleShells() {
		IDataRow dr = null;
		List<List<IDataPoint>>  allShells = new ArrayList<List<IDataPoint>>();
		
		for(int i = 0; i < dss.length; i++) {
			dr = dss[i].getDataRow("STAT");
			List<IDataPoint> dpHolders = new ArrayList<IDataPoint>(dr.getCount());
			
			for(int k = 0; k < dr.getCount(); k++) {
				dpHolders.add(new SortDPHolder(dr.getDataPoint(k)));
			}
		
			allShells.add(dpHolders);
		}
		return allShells;
	}
	
	/**
	 * Wraps each sample's SpcRaw array in raw holders, keyed by the sample shell.
	 */
	private static Map<IDataPoint, List<IDataPoint>>  createRawShells(List<List<IDataPoint>>  allSampleShells) {
		Map<IDataPoint, List<IDataPoint>>  shellsMap = new HashMap<IDataPoint, List<IDataPoint>> ();   
		
		for(int i = 0; i < allSampleShells.size(); i++) {
			List<IDataPoint> dsSampleShells = allSampleShells.get(i);
		
			for(int k = 0; k < dsSampleShells.size(); k++) {
				IDataPoint sampleShell = dsSampleShells.get(k);
				SpcRaw[] raws = (SpcRaw[])sampleShell.get(DpKey.RAW_VALUES);
				
				// A sample without RAW_VALUES gets no entry, so getRawValuesAsDpHolders later
				// returns an empty list for it.
				if(raws != null) {
					List<IDataPoint> sampleRawShells = new ArrayList<IDataPoint>();
					
					for(int r = 0; r < raws.length; r++)
						sampleRawShells.add(new SortDPHolder(raws[r]));
					
					shellsMap.put(sampleShell, sampleRawShells);
				}
			}
		}
		
		return shellsMap;
	}
	
	/**
	 * Builds one DefaultDataRow named by name for each shell list, keeping the order of the
	 * sources.
	 */
	private static DefaultDataRow[] createRows(String name, List<List<IDataPoint>>  allDpHolders) {
		DefaultDataRow[]  drs = new DefaultDataRow[allDpHolders.size()];
		
		for (int i = 0; i < allDpHolders.size(); i++) 
			drs[i] = new DefaultDataRow(name, allDpHolders.get(i));
		
		return drs;
	}

	/**
	 * Keeps only the rules marked as aligned, in their original order; the result is null only
	 * when the input is null.
	 */
	private static CamVector<SortAlignRule> getAlignRules(CamVector<SortAlignRule> saRules) {
		if(saRules == null)
			return null;
		
		CamVector<SortAlignRule> alignRules = new CamVector<SortAlignRule>();
		SortAlignRule saRule = null;
		
		for(int i = 0; i < saRules.size(); i++) {
			saRule = saRules.get(i);
			if(saRule.isAligned())
				alignRules.add(saRule);
		}
		
		return alignRules;
	}
	
	/**
	 * Sorts each STAT row in place by all the rules in order; a null rule list leaves the rows in
	 * source order.
	 */
	private void sort(DefaultDataRow[] drStats, CamVector<SortAlignRule> saRules) {

		if(saRules == null) return;
		
		if(logger.isDebugEnabled()) {
			for(SortAlignRule rule : saRules) {
				// Debug output labels each rule's key through the first SA data source.
				IDataSource ds = getSortAlignDataSources()[0];
				ISpcK sortKey = rule.getSpcNameKey();
				logger.debug(ds.get(sortKey) + ", " + rule.getDir() + ", " +  
						"aligned = " + (rule.isAligned() ? SortAlignRule.ALIGN_YES : SortAlignRule.ALIGN_NO));
			}
		}	
			
		SortComparator comp = new SortComparator(saRules);
			
		// The bound is dss.length because there is exactly one STAT row per source.
		for(int i = 0; i < dss.length; i++) 
			drStats[i].sort(comp);
	}
	
	/**
	 * Takes the largest tail points of all rows as the next column, from the
	 * back, until all rows are empty; the column indexes are reversed afterwards.
	 */
	private static DefaultDataRow[] alignAsRequested(DefaultDataRow[] drStats, CamVector<SortAlignRule> alignRules, ISpcK xKey) {
		
		// Starts one empty aligned row per input row; points move from the tail of drStats into
		// these rows.
		AlignedDR[] drStatsAligned = createAlignedRowsFor(drStats); 
	
		int alignedIndex = 0; 
		// After a hit, the old maxDp is kept for the next round, so a further tail equal to it
		// takes the next column. A fresh maximum is looked up only after a round that finds
		// nothing.
		boolean maxFound = false;
		SortDPHolder maxDp = null;
		
		Comparator<IDataPoint> comp = new SortComparator(alignRules);
			
		while(true) {
			if(! maxFound)
				maxDp = findMax(drStats, comp);  
			
			// Example with ascending rows A=[1,3] and B=[3]. Round one matches both 3s at index 0.
			// Round two finds no tail equal to 3. Round three gives 1 index 1 and empties the
			// rows, so alignedIndex ends at 2.
			maxFound = isMaxFound(maxDp, drStats, drStatsAligned, comp, alignedIndex, xKey);
						
			if(maxFound) alignedIndex++;
			
			if(areRowsEmpty(drStats))
				break;
		}
	
		// finally reverse...
		reverse(drStatsAligned, alignedIndex - 1, xKey);
		
		// copy sorted/aligned data point lists in 'drs'
		DefaultDataRow[] drs = new DefaultDataRow[drStatsAligned.length];
		// Each aligned row already holds its points front to back, because AlignedDR prepends.
		for(int i = 0; i < drStatsAligned.length; i++) {	
			drs[i] = new DefaultDataRow("STAT", drStatsAligned[i].getDataPoints());
		}
		
		return drs;
	}

	private static AlignedDR[] createAlignedRowsFor(DefaultDataRow[] drStats) {
		AlignedDR[] drStatsAligned = new AlignedDR[drStats.length]; 
		for(int i = 0; i < drStats.length; i++) 
			drStatsAligned[i] = new AlignedDR();
		
		return drStatsAligned;
	}

	/**
	 * Returns the greatest current tail under the comparator, which already applies each rule's
	 * direction, or null when every row is empty.
	 */
	private static SortDPHolder findMax(DefaultDataRow[] drStats, Comparator<IDataPoint> comp) {
		SortDPHolder maxDp = null;
		
		// The TreeSet keeps a single entry for tails that compare as equal; its last element is
		// the maximum.
		Set<SortDPHolder> vertDPs = new TreeSet<SortDPHolder>(comp);
		int lastIdx = -1;
		
		for(int i = 0; i < drStats.length; i++) {
			lastIdx = drStats[i].getCount() - 1; 
			if(lastIdx  != -1)
				vertDPs.add((SortDPHolder)drStats[i].getDataPoint(lastIdx));
		}
		
		Object[] tmpVertDPs = vertDPs.toArray();
		if(vertDPs.size() > 0)
			maxDp = (SortDPHolder)tmpVertDPs[vertDPs.size()-1];
		
		return maxDp;
	}
	
	/**
	 * Moves every row tail that compares equal to maxDp into the aligned rows at column
	 * alignedIndex, and reports whether any tail moved.
	 */
	private static boolean isMaxFound(SortDPHolder maxDp, DefaultDataRow[] drs, AlignedDR[] drStatsAligned, Comparator<IDataPoint> comp, int alignedIndex, ISpcK xKey) {
		SortDPHolder lastDP = null;
		boolean maxFound = false;
		int lastIdx = -1;
		
		for(int i = 0; i < drs.length; i++) {
			lastIdx = drs[i].getCount() - 1; 
			if(lastIdx  != -1) {
				lastDP = (SortDPHolder)drs[i].getDataPoint(lastIdx); 
				
				// A freshly found maxDp is still the tail of its own row, so this round moves at
				// least that point, and the loop makes progress.
				if(comp.compare(maxDp, lastDP) == 0) {
					lastDP.setValueFor(xKey, new Double(alignedIndex));	
					drStatsAligned[i].add(lastDP);
					maxFound = true;
					drs[i].removeLast();
				}
			}
		}
		
		return maxFound;
	}
	
	/**
	 * Reports true when no row has any points left, which includes a drStats array of length zero.
	 */
	private static boolean areRowsEmpty(DefaultDataRow[] drStats) {
	
		for(int i = 0; i < drStats.length; i++) {
			if(drStats[i].getCount() > 0)
				return false;
		}
		return true;
	}
	
	/**
	 * Turns the back-to-front column indexes into front-to-back ones as maxIdx minus x. With
	 * maxIdx 1, the index-0 points become 1 and the index-1 point becomes 0.
	 */
	private static void reverse(AlignedDR[] sortedDRs, int maxIdx, ISpcK xKey) {
		
		SortDPHolder dp = null;
		Iterator<?> it = null;
		
		for(int i = 0; i < sortedDRs.length; i++) {
			it = sortedDRs[i].iterator();

			while(it.hasNext()) {
				dp = (SortDPHolder)it.next();
			
				dp.setValueFor(xKey, new Double(maxIdx - dp.getXValue().intValue()));
			}
		}
	}
	
	/**
	 * Used when there are no rules: each point's x is its position in its own row, so rows share
	 * columns purely by position.
	 */
	private static void alignNaturally(DefaultDataRow[] drStats, ISpcK xKey) {
		IDataRow dr = null;
		SortDPHolder sortDp = null;
		
		for(int i = 0; i < drStats.length; i++) {
			dr = drStats[i];

			for(int j = 0; j < dr.getCount(); j++) {
				sortDp = (SortDPHolder)dr.getDataPoint(j);				
				sortDp.setValueFor(xKey, new Double(j));
			}			
		}	
	}
	
	/**
	 * Each sample must carry an Integer under ISAMPLE_DATE, and that value becomes its x; a
	 * missing value throws.
	 */
	private static void alignByDate(DefaultDataRow[] drStats, ISpcK xKey) {
		IDataRow dr = null;
		SortDPHolder sortDp = null;
		Integer date = null;
		
		for(int i = 0; i < drStats.length; i++) {
			dr = drStats[i];

			for(int j = 0; j < dr.getCount(); j++) {
				sortDp = (SortDPHolder)dr.getDataPoint(j);
				date = (Integer)sortDp.get(DpKey.ISAMPLE_DATE);
				sortDp.setValueFor(xKey, new Double(date.intValue()));				}			
		}			
	}
	
	/**
	 * Creates real row raw rows.
	 */
	private static DefaultDataRow[] createDateRawValueRows(DefaultDataRow[] drStats, ISpcK xKey, Map<IDataPoint, List<IDataPoint>>  shellsMap) {
		// For each source, lists every sample's raw holders at the sample's x value, followed by a
		// Gap at that same x.
		IDataRow drStat = null;
		IDataPoint sample = null; 
		
		List<IDataPoint> sampleRawValues = null;
		Double xValue = null;
		Iterator<?> it = null;
		SortDPHolder raw = null, gap = null;
		ArrayList<IDataPoint> rawValues = new ArrayList<IDataPoint>();
		List<IDataPoint> dsRawValues = null;
		
		DefaultDataRow[] drRaws = new DefaultDataRow[drStats.length];
		
		for(int i = 0; i < drStats.length; i++) {
			// The buffer is reused for every row, so it is cleared first and copied into a new
			// list before the row is built.
			rawValues.clear();
			drStat = drStats[i];
			
			for(int j = 0; j < drStat.getCount(); j++) {
				sample = drStat.getDataPoint(j);
				xValue = sample.getXValue();
				
				sampleRawValues = getRawValuesAsDpHolders(sample, shellsMap);
				
				it = sampleRawValues.iterator();
				while(it.hasNext()) {
					raw = (SortDPHolder)it.next();
					raw.setValueFor(xKey, xValue);
				}
				
				// The gap closes the sample's group of raw values so that it stays separate from
				// the next sample's group.
				gap = new SortDPHolder(new Gap(xValue.doubleValue()));

				
				sampleRawValues.add(gap);
				rawValues.addAll(sampleRawValues);
			}
			
			dsRawValues = new ArrayList<IDataPoint>(rawValues.size());
			dsRawValues.addAll(rawValues);
			
			drRaws[i] = new DefaultDataRow("XRAW", dsRawValues);
		}

		return drRaws;
	}

	/**
	 * Lays out the raw values column by column; each column is as wide as the
	 * largest visible raw value count (1 when stacked), followed by a gap.
	 */
	private IDataRow[]	createInRowRawValueRows(
							Hashtable<Double, Map<Integer, IDataPoint>> allColumns,
							ISpcK xKey,
							Map<IDataPoint, List<IDataPoint>>  shellsMap
						) {
		
		// Every sample and raw holder receives its x value from a running slot counter, and the
		// rows are then built per source.
		Map<Integer, IDataPoint> columnSamples = null;
		SortDPHolder  sample = null;
	
		List<IDataPoint> sampleRawValues = null;
		List<IDataPoint>[] allSampleRawValues = new List[dss.length];
		List<IDataPoint> rawValuesRows[] = new List[dss.length];
		
		for(int i = 0; i < rawValuesRows.length; i++) rawValuesRows[i] = new ArrayList<IDataPoint>();
				
		// oldMax is the exclusive right edge of the slots used so far; each column ends at oldMax
		// - 1.
		int oldMax = 0; 
		
		for(int i = 0; i < allColumns.size(); i++) {
			// The lookup assumes the column keys run 0..size-1, as the non-date alignments
			// produce.
			columnSamples = allColumns.get(new Double(i));
			
			int maxRawValueNr = Integer.MIN_VALUE;
			
			for(int k = 0; k < dss.length; k++) {
				sample = (SortDPHolder)columnSamples.get(k);
			
				if(sample != null) {
					sampleRawValues = getRawValuesAsDpHolders(sample, shellsMap);
					
					allSampleRawValues[k] = sampleRawValues; 
				
					SpcChartSetup setup = gcs.getSpcChartSetup(k);
					boolean isStacked = (setup.isRawStacked() || setup.isBoxAndWhiskers());
				
					if(gcs.isVisible(sample)) { 
						maxRawValueNr = Math.max(maxRawValueNr, isStacked ? 1 : sampleRawValues.size());
					}
				}
			}
			// A visible column whose samples have no raw values still takes one slot. A column
			// with no visible sample stays at MIN_VALUE and adds no width.
			if(maxRawValueNr == 0) maxRawValueNr = 1;			
			if(maxRawValueNr != Integer.MIN_VALUE) oldMax += (maxRawValueNr + 0);
						
			for(int k = 0; k < dss.length; k++) {
				sample = (SortDPHolder)columnSamples.get(k);

				if(sample != null) {
					NormalizationMode normMode = (NormalizationMode)dss[k].get(DsKey.NORMALIZATION_MODE);

					// Each sample sits on its column's last slot.
					sample.setValueFor(xKey, new Double(oldMax - 1));
										
					// Non-stacked raws are right-aligned so that they end on that last slot.
					// Example: widths 3 and 2 with oldMax 3 place the raws at 0,1,2 and at 1,2.
					int localOldMax = oldMax - allSampleRawValues[k].size();
										
					Iterator<IDataPoint> lit = allSampleRawValues[k].iterator();
					SortDPHolder raw = null;

					SpcChartSetup setup = gcs.getSpcChartSetup(k);
					boolean isStacked = (setup.isRawStacked() || setup.isBoxAndWhiskers());

					while(lit.hasNext()) {
						raw = (SortDPHolder)lit.next();
					
						if(isStacked) {
							raw.setValueFor(xKey, new Double(oldMax - 1));
							raw.setAsImportant(setup, normMode);
						} else {
							// Only the raw on the column's last slot is marked important.
							if(localOldMax == oldMax - 1) raw.setAsImportant();
					
							raw.setValueFor(xKey, new Double(localOldMax++));
						}
						
						rawValuesRows[k].add(raw);
					}				
								
					// Each sample's raw values are followed by a gap in its source's row.
					rawValuesRows[k].add(new Gap());
				}
			}
		}
		
		List<IDataPoint> dps = null;
		IDataRow[] drs = new IDataRow[dss.length];
		
		for(int k = 0; k < dss.length; k++) {
			dps = new ArrayList<IDataPoint>(rawValuesRows[k].size());
			dps.addAll(rawValuesRows[k]);
			
			drs[k] = new DefaultDataRow("XRAW", dps);
		}
		
		return drs;
	}
	
	/**
	 * Maps each x value to the samples at that x, keyed by source index; a later sample with the
	 * same x in the same source replaces the earlier one.
	 */
	private static Hashtable<Double, Map<Integer, IDataPoint>> getColumns(DefaultDataRow[] drStats) {
		IDataPoint sample = null;
		Double xValue = null;
		Map<Integer, IDataPoint> columnSamples = null;
		Hashtable<Double, Map<Integer, IDataPoint>> allSamples = new Hashtable<Double, Map<Integer, IDataPoint>>();
		
		for(int i = 0; i < drStats.length; i++) {
			for(int k = 0; k < drStats[i].getCount(); k++) {
				sample = drStats[i].getDataPoint(k);
				
				xValue = sample.getXValue();
				columnSamples = allSamples.get(xValue);
				
				if(columnSamples == null) {
					columnSamples = new HashMap<Integer, IDataPoint>();
					allSamples.put(xValue, columnSamples);
				}
				
				columnSamples.put(i, sample);
			}
		}
		return allSamples;
	}
	
	/**
	 * Returns the raw holders registered for this sample, or a new empty list when there are none.
	 */
	private static List<IDataPoint> getRawValuesAsDpHolders(IDataPoint sample, Map<IDataPoint, List<IDataPoint>> shellsMap) {
		List<IDataPoint> rawShells = shellsMap.get(sample);
	
		return (rawShells != null ? rawShells : new LinkedList<IDataPoint>());
	}
	
	
	/**
	 * @see DataPointHolder
	 */
	private static class SortDPHolder extends DataPointHolder {

		/**
		 * xValue is the last x set under any key; alignValue is changed only by ALIGN_ID.
		 */
		private Double xValue;
		private Double alignValue;
		private boolean isImportant, logicalDecorated, violated;

		public SortDPHolder(IDataPoint dp) {
			super(dp);
			
			// Decorator state is read once, when the holder is built.
			logicalDecorated = DecoratorCategory.isLogicalDecorated(dp);
			violated = DecoratorCategory.isViolated(dp);
		}
		
		/**
		 * ALWAYS and unlisted categories always give TRUE. LOGICAL and the violation categories
		 * give TRUE only when their cached flag is set, and null otherwise.
		 */
		public Object get(Object key) {
			if(key instanceof DecoratorCategory) {
				DecoratorCategory cat = (DecoratorCategory)key;
				
				switch(cat) {
					case ALWAYS: { return Boolean.TRUE; }
					case LOGICAL: { return logicalDecorated ? Boolean.TRUE : null; }
					case VIOLATIONS_IN_CHART:
					case VIOLATIONS_IN_OTHER_CHARTS: { return violated ? Boolean.TRUE : null; }
					
					default: { return Boolean.TRUE; }
				}
			}
			
			// COLUMN_ID returns xValue, whatever key set it last.
			if(DpKey.COLUMN_ID == key) return xValue;
			if(DpKey.ALIGN_ID == key) return alignValue;
			if(DpKey.IMPORTANT_RAW == key) return isImportant ? Boolean.TRUE : null;
			
			return dataPoint.get(key); 
		}
		
		public Double getXValue() {
			return xValue;
		}
	
		/**
		 * ALIGN_ID values are also written into the wrapped point; every key updates xValue.
		 */
		void setValueFor(ISpcK aKey, Double newValue) {
			
			if(aKey == DpKey.ALIGN_ID) {
				alignValue = newValue;
				dataPoint.put(DpKey.ALIGN_ID, alignValue);
			}
			
			xValue = newValue;			
		}
		
		void setAsImportant() {
			isImportant = true;
		}
		
		/**
		 * Applies only to raw-stacked setups: a raw is important when its y value equals MAX, or
		 * NORM_MAX when normalized, as read from the same point. A null y value is not important.
		 */
		void setAsImportant(SpcChartSetup setup, NormalizationMode normMode) {
			if(setup.isRawStacked()) {
				ISpcK yValueKey = ChartType.getValueKeyFor(ChartType.RAW, normMode);
				
				Double yValReal = (Double)dataPoint.get(yValueKey);

				if(yValReal == null) {
					isImportant = false;
				} else if(normMode == NormalizationMode.NOT_NORMALIZED) {
					isImportant = isRawValuesEqual(yValReal, (Double)dataPoint.get(StatisticKey.MAX));
				} else {
					isImportant = isRawValuesEqual(yValReal, (Double)dataPoint.get(StatisticKey.NORM_MAX));
				}
			}
		}
		
		/**
		 * Two nulls count as equal and a single null does not; two numbers are compared with
		 * NrLib.isEqual.
		 */
		private static boolean isRawValuesEqual(Double d1, Double d2) {

			if(d1 == null && d2 == null) return true;
			if(d1 != null && d2 == null) return false;
			if(d1 == null && d2 != null) return false;
			
			if(d1 != null && d2 != null) {
				return NrLib.isEqual(d1.doubleValue(),d2.doubleValue());
			}
				
			return false;
		}

		public String toString() {
			return "Sample Id = " + dataPoint.getId();
		}

	}

	
	
	/**
	 * Class containing aligned data points
	 */
	private static class AlignedDR {
		
		/**
		 * Points are kept front to back.
		 */
		private List<IDataPoint> points = new ArrayList<IDataPoint>();
		
		public AlignedDR() {
		}
		
		/**
		 * Prepends the point, because alignment takes points from the back of the rows.
		 */
		void add(IDataPoint sortDP) {
			points.add(0, sortDP);
		}
		
		Iterator<IDataPoint> iterator() {
			return points.iterator();
		}
		
		/**
		 * @return the datapoints
		 */
		List<IDataPoint> getDataPoints() {
			// Returns a new list, so later changes to it leave this row unchanged.
			List<IDataPoint> tmpPoints = new ArrayList<IDataPoint>(points.size());
			tmpPoints.addAll(points);
			
			return tmpPoints;
		}
	}
	
	private static class SortComparator implements Comparator<IDataPoint> {
		
		private CamVector<SortAlignRule> saRules; 

		SortComparator(CamVector<SortAlignRule> theSARules) {
			saRules = theSARules;
		}
		

		/**
		 * Applies the rules in order and returns the first nonzero result, scaled by +1 for
		 * ascending and -1 for descending. For example, ascending values 2 and 5 give a negative
		 * result.
		 */
		public int compare(IDataPoint dp1, IDataPoint dp2) {
			
			if(saRules == null || saRules.size() == 0)
				return 0;		
			
			SortAlignRule saRule = null;
			
			int asc = 1;
			
			int tmpRes = 0;
			
			for(int i = 0; i < saRules.size(); i++) {
				saRule = saRules.get(i);
				ISpcK key = saRule.getSpcValueKey();	

				Object val1 = dp1.get(key);
				Object val2 = dp2.get(key);
				
				asc = saRule.isAsc() ? 1 : -1;
				
				// When both values are null, the next rule decides; with no rules at all, every
				// pair compares as equal.
				if(val1 == null && val2 == null)
					continue;
				
				// A null value sorts before a non-null value when ascending, and after it when
				// descending.
				if(val1 == null)
					return -1 * asc;
				
				if(val2 == null)
					return 1 * asc;	 
				
				if(val1 instanceof Comparable && val2 instanceof Comparable) {
					Comparable<Comparable<?>> comp1 = (Comparable<Comparable<?>>)val1; 
					Comparable<Comparable<?>> comp2 = (Comparable<Comparable<?>>)val2; 
					tmpRes = (comp1.compareTo(comp2) * asc);
					if(tmpRes != 0) return tmpRes;
				} 
				
				// Values that are not Comparable, and Comparables that compare as equal, fall back
				// to comparing their string forms.
				tmpRes = (val1.toString().compareTo(val2.toString()) * asc);
				if(tmpRes != 0) return tmpRes;					
			}			
			return 0;
		}
	}

	
	//~ Methods ----------------------------------------------------------------
	
	IDataRow getStatisticalDataRow(int idx) {
		// idx is a source index, valid for 0..dss.length-1.
		return saStatDrs[idx];
	}
	
	IDataRow getRawDataRow(int idx) {
		return saRawDrs[idx];
	}

	public IDataSource[] getSortAlignDataSources() {
		return saDss;
	}
	
	/**
	 * Events with the CHANGE_THIS effect are ignored; any other effect rebuilds the rows and
	 * notifies the sources.
	 */
	public void dataSourceChanged(ChDsChangeEvent event) {
		if(event.getEffectType() == ChDsChangeEvent.ChDsEffectType.CHANGE_THIS)
			return;
		
		reinit();
	}

	/**
	 * Recomputes the rows before notifying, so listeners read the new rows.
	 */
	public void reinit() {
		processXCoord();
		
		notifyDataSources();
	}

	/**
	 * Fires a reinit event on every data source; only the last one asks for a sync of all.
	 */
	private void notifyDataSources() {
		// With a single data source, its only event is the sync-all one.
		ChDsChangeEvent dsEvent = null;
				
		for(int i = 0; i < saDss.length; i++) {
			if(i < saDss.length - 1) {
				dsEvent = new ChDsChangeEvent(
									saDss[i],
										ChDsChangeEvent.ChDsEffectType.CHANGE_THIS,
										ChDsChangeEvent.ChDsEventType.FILTER_REINIT);
			} else {
				dsEvent = new ChDsChangeEvent(
						saDss[i],
							ChDsChangeEvent.ChDsEffectType.CHANGE_THIS_AND_SYNC_ALL,
							ChDsChangeEvent.ChDsEventType.FILTER_REINIT);
			}
			
			saDss[i].fireDataSourceChanged(dsEvent);				
		}
	}
}
