/*
 * Wraps a source of SPC chart data and republishes it as a set of named data rows, one per chart
 * type and line kind, optionally split further into one row per matching key combination. The
 * constructor reads the CKC_ID and normalization mode of the original source, builds every row
 * into allRows, and then copies them into visibleRows, leaving out rows whose key combination is
 * invisible or filtered. Callers see only visibleRows, through getRowNames and getDataRow. Every
 * derived point is a MatchAssignDPHolder, which fixes its y value by key and answers decoration
 * and violation queries for its chart. Row holders put themselves into allRows from their own
 * constructors, so the map must exist before any holder is created.
 */
package com.talriro.chart.spc.filter;

import com.talriro.chart.base.AbstractDataRow;
import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.base.DataPointHolder;
import com.talriro.chart.base.DataSourceHolder;
import com.talriro.chart.base.Gap;
import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.base.IDataRow;
import com.talriro.chart.base.IDataSource;
import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.NormConverter;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.CkcDpKey;
import com.talriro.chart.spc.keys.CkcRawCLKey;
import com.talriro.chart.spc.keys.DecoratorCategory;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.DrKey;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.KeyTranslator;
import com.talriro.chart.spc.keys.LineType;
import com.talriro.chart.spc.keys.MovingKey;
import com.talriro.chart.spc.keys.NormKey;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.chart.spc.keys.PosType;
import com.talriro.chart.spc.keys.RawCLKey;
import com.talriro.chart.spc.keys.RawKey;
import com.talriro.chart.spc.keys.SpecKey;
import com.talriro.chart.spc.keys.StatisticKey;
import com.talriro.chart.spc.keys.ZoneType;
import com.talriro.chart.spc.sample.SpcDataRow;
import com.talriro.chart.spc.vtsd.ViolTypeDecoratorId;
import com.talriro.chart.views.painters.BoxPlotPainter;
import com.talriro.space.annotations.ChartAnnotation;
import com.talriro.space.common.ValuationConstants;
import com.talriro.space.core.SampleTag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Row names are the chart type's toString, a dot and the line type's name, such as the MEAN type
 * joined to VALUE; matching rows append kc.getMatchingSuffix() to that name.
 */
public class MADataSource extends DataSourceHolder {

	private static final Logger logger = Logger.getLogger(MADataSource.class);
	private static final String DOT = ".";
	private GroupChartSetup gcs;
	private SpcChartSetup setup;
	private MAContainer maContainer;
	/**
	 * Filled only by the row holder constructors. LinkedHashMap keeps insertion order, which fixes
	 * the order seen by applyStairs and by the copy made in makeVisibleRows; putting an existing
	 * name replaces the older row.
	 */
	private LinkedHashMap<String, AbstractDataRow> allRows; // for the use inside this class
	/**
	 * Starts as a copy of allRows; makeVisibleRows then removes hidden matching rows from it.
	 */
	private LinkedHashMap<String, IDataRow> visibleRows;    // for the use outside this class
	/**
	 * Chain of decorator handlers used by MatchAssignDPHolder.get for regular violations;
	 * ckcDecoHandler below serves violations read from CKC_VIOL_IDS.
	 */
	private DecoHandler decoHandler;
	private DecoHandler ckcDecoHandler;
	
	/**
	 * True when the original source has no CKC_ID or has 0; gates every ckc row, ckc matching row
	 * and ckc y-value lookup.
	 */
	private boolean isChannel;
	/**
	 * Read from the original source; chooses between normalized and plain keys throughout,
	 * including box-plot values and BPW min/max.
	 */
	private NormalizationMode normMode;
	
	/**
	 * Order matters here. super(src) sets dataSource before the original source is looked up.
	 * isChannel and normMode must be set before createAllRows, because the row builders and the
	 * point holders read them. makeVisibleRows must follow createAllRows, because it copies
	 * allRows and walks the key combinations that createMatchingRow registers. The handler chains
	 * are used only when get is queried, not during construction.
	 */
	public MADataSource(IDataSource src, MAContainer matchFilterHolder, GroupChartSetup theGCS, SpcChartSetup theSetup) {
		
		super(src);

		IDataSource origDS = DataSourceHolder.getOriginalDataSourceOf(this);
		
		isChannel = isChannel(origDS);
		normMode = getNormMode(origDS);
		
		this.gcs = theGCS;
		this.setup = theSetup;
		this.maContainer = matchFilterHolder;
		createAllRows();
		makeVisibleRows();
		decoHandler = new DecoHandler();
		// Each handler is constructed around the previous one, so the last one built,
		// DecoInChartHandler, is the outermost of the chain.
		decoHandler = new DecoInOtherChartHandler(decoHandler, setup);
		decoHandler = new DecoInChartHandler(decoHandler, setup);
		ckcDecoHandler = new DecoHandler();
		ckcDecoHandler = new DecoInCKCInOtherChartHandler(ckcDecoHandler, setup);
		ckcDecoHandler = new DecoInCKCInChartHandler(ckcDecoHandler, setup);
	}
	
	/**
	 * Example: CKC_ID null gives true, 0 gives true, and 7 gives false.
	 */
	private static boolean isChannel(IDataSource origDS) {
		Integer ckcId = (Integer) origDS.get(DsKey.CKC_ID);
		return ckcId == null || ckcId.intValue() == 0;
	}

	private static NormalizationMode getNormMode(IDataSource origDS) {
		return (NormalizationMode) origDS.get(DsKey.NORMALIZATION_MODE);
	}
	
	/**
	 * Builds one holder per point, at the same index as in the source row. The x value is copied
	 * into the holder's own field so it can later be overridden on the copies made by
	 * createStairs.
	 */
	private List<IDataPoint> createMadps(IDataRow dr, ISpcK spcK, ChartType srcCt, ChartType dstCt) {

		List<IDataPoint> list = new ArrayList<IDataPoint>(dr.getCount());
		IDataPoint dp = null;
		MatchAssignDPHolder madph = null;

		for (int i = 0; i < dr.getCount(); i++) {
			dp = dr.getDataPoint(i);
			madph = new MatchAssignDPHolder(dp, spcK, srcCt, dstCt);
			madph.setXValue(dp.getXValue());
			list.add(i, madph);
		}
		return list;
	}

	/**
	 * Leaves both chart types null, so no de-normalized key is set on these holders.
	 */
	private List<IDataPoint> createMadps(IDataRow dr, ISpcK spcK) {
		return createMadps(dr, spcK, null, null);
	}

	/**
	 * Classic rows come first because createMatchingRows looks them up by name. Stairs are applied
	 * last so that they transform both classic and matching rows. The source must provide rows
	 * named STAT and XRAW.
	 */
	void createAllRows() {

		IDataRow drs = dataSource.getDataRow("STAT");
		IDataRow drr = dataSource.getDataRow("XRAW");
		
		createClassicRows(drs, drr);

		if (gcs.isMatchingEnabled()) {
			createMatchingRows();
		}

		applyStairs();
	}

	/**
	 * Replaces allRows with a new map, so any rows built earlier are dropped. COMMON gets no rows.
	 * The elapsed time is logged in milliseconds at info level.
	 */
	private void createClassicRows(IDataRow drStat, IDataRow drRaw) {

		long start = System.currentTimeMillis();

		allRows = new LinkedHashMap<String, AbstractDataRow>();

		for (ChartType ct : ChartType.values()) {

			if (ct == ChartType.COMMON) {
				continue;
			}

			createValueRows(drStat, drRaw, ct);
			createOtherRows(drStat, ct);
		}
		
		createBPWClassicRow();

		long end = System.currentTimeMillis();
		if (logger.isInfoEnabled()) {
			logger.info((end - start) + "msec");
		}
	}

	/**
	 * Runs after the per-type loop, so the MEAN VALUE row already exists. Its points are
	 * themselves MatchAssignDPHolders, so the new holders wrap holders, keyed with the RAW value
	 * key whose third argument is true. The holder's constructor registers the row under the RAW
	 * and BPW name.
	 */
	private void createBPWClassicRow() {
		
		IDataRow meanDr = allRows.get(ChartType.MEAN + DOT + LineType.VALUE);
		ChartType ct = ChartType.RAW;
		ISpcK spcK = ChartType.getValueKeyFor(ct, normMode, true);
		List<IDataPoint> madps = createMadps(meanDr, spcK, ct, ct);
		new BPWAssignDataRowHolder(meanDr, madps);
	}

	/**
	 * Value matching rows are always built. Spec and ckc control-limit matching rows are built
	 * only when matching is sorted, and the ckc ones only for channel sources, because only then
	 * do the ckc classic rows they look up exist.
	 */
	private void createMatchingRows() {

		long start = System.currentTimeMillis();

		createValueMatchingRows();

		if (gcs.isMatchingSorted()) {
			createSpecMatchingRows();
			if (isChannel) {
				createCkcCLMatchingRows();
			}
		}
		long end = System.currentTimeMillis();
		if (logger.isInfoEnabled()) {
			logger.info((end - start) + "msec");
		}
	}

	/**
	 * RAW draws only from the XRAW row and gets only a VALUE row. Every other type draws from
	 * STAT, and when admitsOverlay holds it also gets an OVERLAY row: same source type and key,
	 * destination set to the overlay chart. Both rows are named after the source type.
	 */
	private void createValueRows(IDataRow drStat, IDataRow drRaw, ChartType ct) {

		ISpcK spcK = ChartType.getValueKeyFor(ct, normMode);

		if (ct == ChartType.RAW) {
			new AssignDataRowHolder(drRaw, createMadps(drRaw, spcK, ct, ct), ct, ct, LineType.VALUE); 
			return;
		}

		new AssignDataRowHolder(drStat, createMadps(drStat, spcK, ct, ct), ct, ct, LineType.VALUE);

		if (ChartType.admitsOverlay(ct)) { 
			ChartType dstCt = ChartType.getOverlayChartFor(ct);
			new AssignDataRowHolder(drStat, createMadps(drStat, spcK, ct, dstCt), ct, dstCt, LineType.OVERLAY);
		}
	}

	// specKeys, clKeys, ckcClKeys, alarmKeys, ckcAlarmKeys, calcClKeys, calcAlarmKeys, ewmaClKeys, zoneKeys
	private void createOtherRows(IDataRow drStat,ChartType ct) {

		// Per position: spec rows exist only for MEAN and RAW; control and calculated control rows
		// exist for every position; alarm rows exist only for UPPER and LOWER; ckc variants exist
		// only when isChannel.
		for (PosType posType : PosType.values()) {

			if (ct == ChartType.MEAN || ct == ChartType.RAW) {
				
				new AssignDataRowHolder(drStat, createMadps(drStat, ChartType.getSpecKeyFor(ct,posType, normMode)), 
						ct, ct, LineType.getSpecKeyFor(posType));
				
				if (posType == PosType.UPPER || posType == PosType.LOWER) {
					// The same extended spec key feeds two rows, distinguished only by their raw
					// and mean line types.
					new AssignDataRowHolder(drStat, createMadps(drStat, ChartType.getExtSpecKeyFor(ct,posType, normMode)),
							ct, ct, LineType.getRawExtSpecKeyFor(posType));
					new AssignDataRowHolder(drStat, createMadps(drStat, ChartType.getExtSpecKeyFor(ct,posType, normMode)), 
							ct, ct, LineType.getMeanExtSpecKeyFor(posType));
				}
			} 				

			new AssignDataRowHolder(drStat, createMadps(drStat, ChartType.getCLKeyFor(ct, posType, normMode)),
					ct, ct, LineType.getCLKeyFor(posType, false));
				
			if (isChannel) {
				new AssignDataRowHolder(drStat, createMadps(drStat,	ChartType.getCkcCLKeyFor(ct, posType, normMode)),
						ct, ct, LineType.getCkcCLKeyFor(posType, false));
			}

			new AssignDataRowHolder(drStat, createMadps(drStat, ChartType.getCalcCLKeyFor(ct, posType, normMode)),
					ct, ct, LineType.getCalcCLKeyFor(posType, false));
				
			if (posType == PosType.UPPER || posType == PosType.LOWER) {
					
				new AssignDataRowHolder(drStat, createMadps(drStat, ChartType.getAlarmKeyFor(ct, posType, normMode)),
						ct, ct, LineType.getAlarmKeyFor(posType));
					
				if (isChannel) {
					new AssignDataRowHolder(drStat, createMadps(drStat, ChartType.getCkcAlarmKeyFor(ct, posType, normMode)),
							ct, ct, LineType.getCkcAlarmKeyFor(posType));
				}
					
				new AssignDataRowHolder(drStat, createMadps(drStat,	ChartType.getCalcAlarmKeyFor(ct, posType, normMode)),
						ct, ct, LineType.getCalcAlarmKeyFor(posType));
			}

			// EWMA types get extra limit rows drawn on their overlay chart. The name is built from
			// the source type plus the line type, so these rows stay separate only while the
			// LineType chosen with true differs from the one chosen with false; otherwise put
			// replaces the earlier row.
			if (ct == ChartType.EWMA_MEAN || ct == ChartType.EWMA_S || ct == ChartType.EWMA_R) {
				new AssignDataRowHolder(drStat, createMadps(drStat, ChartType.getCLKeyFor(ct, posType, normMode)),
						ct, ChartType.getOverlayChartFor(ct), LineType.getCLKeyFor(posType, true));
				if (isChannel) {
					new AssignDataRowHolder(drStat,	createMadps(drStat, ChartType.getCkcCLKeyFor(ct, posType, normMode)),
							ct, ChartType.getOverlayChartFor(ct), LineType.getCkcCLKeyFor(posType, true));
				}
				new AssignDataRowHolder(drStat, createMadps(drStat, ChartType.getCalcCLKeyFor(ct, posType, normMode)),
						ct, ChartType.getOverlayChartFor(ct), LineType.getCalcCLKeyFor(posType, true));
			}	
		}
			
		// Zone rows are built only for the MEAN chart.
		if (ct == ChartType.MEAN) {
			for (ZoneType zoneType : ZoneType.values()) {
				new AssignDataRowHolder(drStat, createMadps(drStat, ChartType.getZoneKeyFor(ct, zoneType, normMode)),
						ct, ct, LineType.getZoneKeyFor(zoneType));
				if (isChannel) {
					new AssignDataRowHolder(drStat, createMadps(drStat, ChartType.getCkcZoneKeyFor(ct, zoneType, normMode)),
							ct, ct, LineType.getCkcZoneKeyFor(zoneType));
					
				}
			}
		}
		
	}

	//values
	private void createValueMatchingRows() {

		// Mirrors createValueRows: one matching split per VALUE row, per OVERLAY row where the
		// overlay is admitted, and per RAW BPW row.
		for (ChartType ct : ChartType.values()) {

			if (ct == ChartType.COMMON) {
				continue;
			}

			createMatchingRow(ct, LineType.VALUE);
			if (ChartType.admitsOverlay(ct)) {
				createMatchingRow(ct, LineType.OVERLAY);
			}
		}
		createMatchingRow(ChartType.RAW, LineType.BPW);
	}

	//clcckcs
	private void createCkcCLMatchingRows() {

		// Must cover exactly the ckc rows that createOtherRows built, since createMatchingRow
		// fetches each classic row by name.
		for (ChartType ct : ChartType.values()) {

			if (ct == ChartType.COMMON) {
				continue;
			}

			for (PosType posType : PosType.values()) {

				createMatchingRow(ct, LineType.getCkcCLKeyFor(posType, false));
				if (ChartType.admitsOverlay(ct)) {
					createMatchingRow(ct, LineType.getCkcCLKeyFor(posType, true));
				}
			}

			if (ct == ChartType.MEAN) {
				for (ZoneType zoneType : ZoneType.values()) {
					createMatchingRow(ct, LineType.getCkcZoneKeyFor(zoneType));
				}
			}
		}
	}

	//spec
	private void createSpecMatchingRows() {

		// Only MEAN and RAW have spec rows, and the extended spec rows are not split.
		createMatchingRow(ChartType.MEAN, LineType.getSpecKeyFor(PosType.UPPER));
		createMatchingRow(ChartType.MEAN, LineType.getSpecKeyFor(PosType.CENTER));
		createMatchingRow(ChartType.MEAN, LineType.getSpecKeyFor(PosType.LOWER));

		createMatchingRow(ChartType.RAW, LineType.getSpecKeyFor(PosType.UPPER));
		createMatchingRow(ChartType.RAW, LineType.getSpecKeyFor(PosType.CENTER));
		createMatchingRow(ChartType.RAW, LineType.getSpecKeyFor(PosType.LOWER));
	}

	/**
	 * Walks the classic row in order. Each non-gap point makes a key combination from the point
	 * and gcs, registers it, and goes into the row named by the classic name plus that
	 * combination's suffix. A gap goes to the row that received the previous point, unless this is
	 * the RAW chart and that combination is raw-key based; gaps before the first point are
	 * dropped. Example: A with s1, a gap, B with s2, C with s1 give row s1 = A, gap, C and row s2
	 * = B.
	 */
	private void createMatchingRow(ChartType ct, LineType lineType) {

		String drValueName = ct.toString() + DOT + lineType.name();
		AssignDataRowHolder adrh = (AssignDataRowHolder) allRows.get(drValueName);
		IDataPoint madph = null;
		MatchingKeyCombination kc = null;
		MatchDataRowHolder mdrh = null;
		boolean isRawChart = (ct == ChartType.RAW);

		for (int i = 0; i < adrh.getCount(); i++) {

			madph = adrh.getDataPoint(i);

			if (madph.isGap()) {
				if (mdrh != null && !(isRawChart && mdrh.kc.isRawKeyBased())) {
					mdrh.addDataPoint(madph);
				}
				continue;
			}

			kc = new MatchingKeyCombination(madph, gcs); 

			maContainer.addKeyCombination(kc);

			String drMatchingName = drValueName + kc.getMatchingSuffix();

			mdrh = (MatchDataRowHolder) allRows.get(drMatchingName);

			// A new holder registers itself in allRows, so later points with the same suffix find
			// it by name.
			if (mdrh == null) {
				if (adrh.getLineType() != LineType.BPW) {
					mdrh = new MatchDataRowHolder(adrh, drMatchingName, kc);
				} else {
					mdrh = new BPWMatchDataRowHolder(adrh, drMatchingName, kc);
				}
			}
			mdrh.addDataPoint(madph);
			// Runs for every non-gap point, so the combination's base row is the row that received
			// its latest point.
			kc.setBaseRow(mdrh);
		}
	}

	/**
	 * Starts from every row, then for each key combination that is not both visible and unfiltered
	 * removes all matching rows carrying its suffix. Map.remove ignores names that were never
	 * built, so every chart type and position can be tried.
	 */
	void makeVisibleRows() {

		this.visibleRows = new LinkedHashMap<String, IDataRow>(this.allRows);

		String dr2BeRemoved;

		for (MatchingKeyCombination kc : maContainer.getKeyCombinations()) {

			if (kc.isVisible() && !kc.isFiltered()) {
				continue;
			}

			for (ChartType ct : ChartType.values()) {

				if (ct == ChartType.COMMON) {
					continue;
				}

				dr2BeRemoved = ct.toString() + DOT + LineType.VALUE.name() + kc.getMatchingSuffix();
				this.visibleRows.remove(dr2BeRemoved);

				dr2BeRemoved = ct.toString() + DOT + LineType.BPW.name() + kc.getMatchingSuffix();
				this.visibleRows.remove(dr2BeRemoved);

				if (ChartType.admitsOverlay(ct)) {
					dr2BeRemoved = ct.toString() + DOT + LineType.OVERLAY.name() + kc.getMatchingSuffix(); 
					this.visibleRows.remove(dr2BeRemoved);
				}

				for (PosType posType : PosType.values()) {

					dr2BeRemoved = ct.toString() + DOT + LineType.getCkcCLKeyFor(posType, false)
							+ kc.getMatchingSuffix();
					this.visibleRows.remove(dr2BeRemoved);

					dr2BeRemoved = ct.toString() + DOT + LineType.getSpecKeyFor(posType) + kc.getMatchingSuffix();
					this.visibleRows.remove(dr2BeRemoved);
					
					// With sorted matching, the unsplit classic spec rows are also hidden once any
					// key combination is hidden.
					if (gcs.isMatchingSorted()) {
						dr2BeRemoved = ct.toString() + DOT + LineType.getSpecKeyFor(posType);
						this.visibleRows.remove(dr2BeRemoved);	
					}

					if (ChartType.admitsOverlay(ct)) {
						dr2BeRemoved = ct.toString() + DOT + LineType.getCkcCLKeyFor(posType, true)
								+ kc.getMatchingSuffix(); 
						this.visibleRows.remove(dr2BeRemoved);
					}
				}

				if (ct == ChartType.MEAN) {
					for (ZoneType zoneType : ZoneType.values()) {
						dr2BeRemoved = ct.toString() + DOT + LineType.getCkcZoneKeyFor(zoneType) + kc.getMatchingSuffix();
						this.visibleRows.remove(dr2BeRemoved);
					}
				}
			}
		}
	}
	
	/**
	 * Turns a row into steps. The first non-gap point is copied to the front and leading gaps are
	 * dropped. For each later valid point, it adds a copy of the previous point and a copy of the
	 * current point, both at their x midpoint, followed by the current point. Example: (1, 10)
	 * then (4, 20) gives (1, 10), (2.5, 10), (2.5, 20), (4, 20). A gap is appended and becomes the
	 * previous point, so the next pair is built from the gap. Every point must be a
	 * MatchAssignDPHolder.
	 */
	private List<IDataPoint> createStairs(IDataRow dr) {
		
		List<IDataPoint> points = new ArrayList<IDataPoint>();
		
		int numPoints = dr.getCount();
		
		MatchAssignDPHolder dp;

		int i = 0;
		MatchAssignDPHolder dpPrevValid = null;
		
		// Copy first valid datapoint to start of result list
		for (i = 0; i < numPoints; i++) {
			dp = (MatchAssignDPHolder) dr.getDataPoint(i);
			if (!dp.isGap()) {
				dpPrevValid = dp;
				// The copies use the two-argument constructor, so they keep the key but carry no
				// chart types.
				points.add(new MatchAssignDPHolder(dp, dp.getKey()));
				break;
			}
		}
		
		for (int k = i + 1; k < numPoints; k++) {
			
			dp = (MatchAssignDPHolder) dr.getDataPoint(k);
			
			if (dp.isGap()) {
			
				dpPrevValid = dp;
				points.add(dp);
			
			} else {
			
				if (dpPrevValid != null) {

					double xVal = (dpPrevValid.getXValue() + dp.getXValue()) / 2;
					MatchAssignDPHolder prevCopy = new MatchAssignDPHolder(dpPrevValid, 
							dpPrevValid.getKey());
					prevCopy.setXValue(new Double(xVal));
					
					MatchAssignDPHolder curCopy = new MatchAssignDPHolder(dp, dp.getKey());
					curCopy.setXValue(new Double(xVal));
					 
					points.add(prevCopy);
					points.add(curCopy);
					points.add(dp);
				
					dpPrevValid = dp; 
				}
			}			
		}
		
		return points;
	}

	/**
	 * Iterates the key set but only swaps each row's point list, never the map's keys. Matching
	 * rows were filled from the classic points before this runs, so each gets its own stairs pass.
	 */
	private void applyStairs() {
			
		AssignDataRowHolder adrh;
		MatchDataRowHolder mdrh;
				
		Set<String> drNames = allRows.keySet();
		for (String drName : drNames) {

			IDataRow dr = allRows.get(drName);
			if (dr instanceof AssignDataRowHolder) {
				adrh = (AssignDataRowHolder) dr;
				if (adrh.isStairsType()) {
					List<IDataPoint> points = createStairs(adrh);
					adrh.setDataPoints(points);
				}
			}
			if (dr instanceof MatchDataRowHolder) {
				mdrh = (MatchDataRowHolder) dr;	
				if (mdrh.isStairsType()) {
					List<IDataPoint> points = createStairs(mdrh);
					mdrh.setDataPoints(points);	
				}
			}		
		}		
	}
	
	/**
	 * LinkedHashMap.keySet is a live view, so callers see later removals and the clearing done in
	 * dataSourceChanged.
	 */
	@Override
	public Collection<String> getRowNames() {
		return visibleRows.keySet();
	}

	/**
	 * Returns null for unknown names and for rows hidden by makeVisibleRows.
	 */
	@Override
	public IDataRow getDataRow(String name) {
		return visibleRows.get(name);
	}

	/**
	 * Empties both maps without rebuilding them and passes the event on to maContainer. The rows
	 * stay empty until createAllRows and makeVisibleRows run again.
	 */
	@Override
	public void dataSourceChanged(ChDsChangeEvent e) {
		if (allRows != null) {
			allRows.clear();
		}
		if (visibleRows != null) {
			visibleRows.clear();
		}
		maContainer.dataSourceChanged(e);
	}

	boolean isVisible() {
		return this.setup.isDataSourceVisible();
	}

	
	// ========================================================================
	//  INNER CLASS
	// ========================================================================
	
	private class MatchAssignDPHolder extends DataPointHolder {

		/**
		 * Fixed at construction; getYValue never re-reads the wrapped point.
		 */
		private Double yValue;
		private Double xValue;
		private ISpcK key;
		/**
		 * The plain, non-normalized value key of the source chart, using the current
		 * box-and-whiskers flag.
		 */
		private ISpcK deNormKey;
		private ChartType srcChartType;
		private ChartType dstChartType;

		private boolean ckcViol2BeShown;
		private boolean annotations2BeShown;

		/**
		 * Channel sources that show CKC limits read a moving, non-ckc key through key.getC2CKey().
		 * The two show flags are captured here, so later setup changes do not reach existing
		 * holders. get, by contrast, reads setup.isBoxAndWhiskers() at each call.
		 */
		private MatchAssignDPHolder(IDataPoint dp, ISpcK theKey, ChartType srcCt, ChartType dstCt) {

			super(dp);

			srcChartType = srcCt;
			dstChartType = dstCt;
			key = theKey;

			if (srcChartType != null) {
				deNormKey = ChartType.getValueKeyFor(srcChartType,
						NormalizationMode.NOT_NORMALIZED, setup.isBoxAndWhiskers());
			}

			if (isChannel && setup.isCKCLimitsShown() && key instanceof MovingKey && !key.isCkcKey()) {
				ISpcK ckcK = key.getC2CKey();
				yValue = (Double) dp.get(ckcK);
			} else {
				yValue = (Double) dp.get(key);
			}

			ckcViol2BeShown = setup.isCKCViolationsShown();
			annotations2BeShown = setup.isAdditionalAnnotationsShown();
		}

		private MatchAssignDPHolder(IDataPoint dp, ISpcK theKey) {
			this(dp, theKey, null, null);
		}
		
		public ISpcK getKey() {
			return this.key;
		}

		@Override
		public Double getYValue() {
			return yValue;
		}

		public void setXValue(Double x) {
			this.xValue = x;
		}

		@Override
		public Double getXValue() {
			return xValue != null ? xValue : dataPoint.getXValue();
		}

		/**
		 * Needs srcChartType to be set.
		 */
		private boolean isOverlay() {
			return !srcChartType.equals(dstChartType);
		}

		/**
		 * Chooses the normalizer by key family; the plain and normalized keys of a family share
		 * one converter. Example: NORM_EWMA_R reads A from RANGE_NORMALIZER. Keys in no family
		 * defer to the wrapped point. The point must hold a NormConverter under the chosen key.
		 */
		@Override
		public Double getAValue() {

			NormConverter conv = null;

			if (key == StatisticKey.MV || key == StatisticKey.NORM_MV
					|| key == MovingKey.EWMA_MEAN || key == MovingKey.NORM_EWMA_MEAN
					|| key == MovingKey.MA || key == MovingKey.NORM_MA) {

				conv = (NormConverter) dataPoint.get(NormKey.MEAN_NORMALIZER);
				return new Double(conv.getA());

			} else if (key == StatisticKey.RV || key == StatisticKey.NORM_RV
					|| key == MovingKey.EWMA_R || key == MovingKey.NORM_EWMA_R) {

				conv = (NormConverter) dataPoint.get(NormKey.RANGE_NORMALIZER);
				return new Double(conv.getA());

			} else if (key == StatisticKey.SV || key == StatisticKey.NORM_SV
					|| key == MovingKey.EWMA_S || key == MovingKey.NORM_EWMA_S) {

				conv = (NormConverter) dataPoint.get(NormKey.SIGMA_NORMALIZER);
				return new Double(conv.getA());

			} else if (key == RawKey.RAWV || key == RawKey.NORM_RAWV) {

				conv = (NormConverter) dataPoint.get(NormKey.RAW_NORMALIZER);
				return new Double(conv.getA());

			} else if (key == MovingKey.MS || key == MovingKey.NORM_MS) {

				conv = (NormConverter) dataPoint.get(NormKey.MS_NORMALIZER);
				return new Double(conv.getA());
			} else {
				return dataPoint.getAValue();
			}
		}

		/**
		 * Same family-to-normalizer mapping as getAValue, returning B instead.
		 */
		@Override
		public Double getBValue() {

			NormConverter conv = null;

			if (key == StatisticKey.MV || key == StatisticKey.NORM_MV
					|| key == MovingKey.EWMA_MEAN || key == MovingKey.NORM_EWMA_MEAN
					|| key == MovingKey.MA || key == MovingKey.NORM_MA) {

				conv = (NormConverter) dataPoint.get(NormKey.MEAN_NORMALIZER);
				return new Double(conv.getB());

			} else if (key == StatisticKey.RV || key == StatisticKey.NORM_RV
					|| key == MovingKey.EWMA_R || key == MovingKey.NORM_EWMA_R) {

				conv = (NormConverter) dataPoint.get(NormKey.RANGE_NORMALIZER);
				return new Double(conv.getB());

			} else if (key == StatisticKey.SV || key == StatisticKey.NORM_SV
					|| key == MovingKey.EWMA_S || key == MovingKey.NORM_EWMA_S) {

				conv = (NormConverter) dataPoint.get(NormKey.SIGMA_NORMALIZER);
				return new Double(conv.getB());

			} else if (key == RawKey.RAWV || key == RawKey.NORM_RAWV) {

				conv = (NormConverter) dataPoint.get(NormKey.RAW_NORMALIZER);
				return new Double(conv.getB());

			} else if (key == MovingKey.MS || key == MovingKey.NORM_MS) {

				conv = (NormConverter) dataPoint.get(NormKey.MS_NORMALIZER);
				return new Double(conv.getB());
			} else {
				return dataPoint.getBValue();
			}
		}

		/**
		 * Lets isRawValueOutOfLimits compare against spec and limit values in plain units.
		 */
		public Double getYValueDeNorm() {
			return (Double) dataPoint.get(deNormKey);
		}


		@SuppressWarnings({ "null", "deprecation" })
		@Override
		public Object get(Object aKey) {

			if (dstChartType == ChartType.RAW) {
				if (!setup.isBoxAndWhiskers()) {
					if (DecoratorCategory.isKeyInCategory(aKey, DecoratorCategory.LOGICAL) || 
							aKey instanceof SampleTag ||
							DecoratorCategory.isKeyInCategory(aKey, DecoratorCategory.VIOLATIONS_IN_OTHER_CHARTS)) {
						/* decorates raw values if and only if decorated by one
						 * of the clones */
						if (!isRawValueImportant()) {
							return null;
						}
					} else if (DecoratorCategory.isKeyInCategory(aKey, DecoratorCategory.VIOLATIONS_IN_CHART)) { 
						/* decorates raw values by quick outlier algorithm*/
						if (!isRawValueOutOfLimits()) {
							return null;
						}
					}
				} 
				else {
					if (BoxPlotPainter.K_BP_MIN.equals(aKey)) {
						return (normMode != NormalizationMode.NOT_NORMALIZED) 
								? dataPoint.get(StatisticKey.NORM_MIN)
								: dataPoint.get(StatisticKey.MIN);
					} else if (BoxPlotPainter.K_BP_MAX.equals(aKey)) {
						return (normMode != NormalizationMode.NOT_NORMALIZED)
								? dataPoint.get(StatisticKey.NORM_MAX)
								: dataPoint.get(StatisticKey.MAX);
					} else if (BoxPlotPainter.K_BP_MV.equals(aKey)) {
						return (normMode != NormalizationMode.NOT_NORMALIZED)
								? dataPoint.get(StatisticKey.NORM_MV_RAW)
								: dataPoint.get(StatisticKey.MV);
					} else if (BoxPlotPainter.K_BP_Q2.equals(aKey)) {
						return (normMode != NormalizationMode.NOT_NORMALIZED)
								? dataPoint.get(StatisticKey.NORM_MEDIAN)
								: dataPoint.get(StatisticKey.MEDIAN);
					}
				}
			}

			// The key is translated through KeyTranslator, then both the key and its C2C
			// counterpart are queried through this get. Any non-null answer, even FALSE, counts as
			// commented.
			if (DpKey.IS_COMMENT_EXT.getSpcK().equals(aKey) ||
					DpKey.IS_COMMENT_INT.getSpcK().equals(aKey) ||
					DpKey.IS_COMMENT_VIOL.getSpcK().equals(aKey)) {

				ISpcK spcKCommented = KeyTranslator.getKeyFor((Integer) aKey);
				ISpcK spcKCkcCommented = spcKCommented.getC2CKey();

				Boolean isChComment = (Boolean) get(spcKCommented);
				Boolean isCkcComment = (Boolean) get(spcKCkcCommented);

				return isChComment != null || isCkcComment != null;

			} else if (DpKey.IS_UNCOMMENTED.getSpcK().equals(aKey)) {

				ISpcK spcK2BeCommented = KeyTranslator.getKeyFor((Integer) aKey);
				ISpcK spcKCkc2BeCommented = spcK2BeCommented.getC2CKey();

				Boolean isCh2BeCommented = (Boolean) get(spcK2BeCommented);
				Boolean isCkc2BeCommented = (Boolean) get(spcKCkc2BeCommented);

				return isCh2BeCommented != null || isCkc2BeCommented != null;

			} else if (DrKey.OVERLAY.getSpcK().equals(aKey)) {
				return !dstChartType.equals(srcChartType) ? Boolean.TRUE : Boolean.FALSE;
			} 
			else if (SpcDataRow.K_CHART_TYPE_DEST.equals(aKey)) {
				return dstChartType;
			} 
			else if (SpcDataRow.K_CHART_TYPE_SOURCE.equals(aKey)) {
				return srcChartType;
			}
			else if (aKey == CkcDpKey.CKC_VIOL_IDS && !ckcViol2BeShown) {
				return null;
			}
			else if (DpKey.HAS_ADDITIONAL_ANNOTATIONS.getSpcK().equals(aKey) && 
					(!annotations2BeShown || isAdditionalAnnotationDecoSupressed())) {
				return null;
			}
			else if (aKey instanceof SampleTag) {

				List<SampleTag> sampleTags = (List<SampleTag>) dataPoint.get(DpKey.SAMPLE_TAGS);
				List<SampleTag> allSampleTags = new ArrayList<SampleTag>(sampleTags); 
				List<ChartAnnotation> additionalAnnotations = 
						(List<ChartAnnotation>) dataPoint.get(DpKey.ADDITIONAL_ANNOTATIONS);

				if (additionalAnnotations != null && annotations2BeShown) {
					for (ChartAnnotation annotation : additionalAnnotations) {
						allSampleTags.addAll(annotation.getSampleTags());
					}
				}
				return allSampleTags.contains(aKey);
			}
			else if (DpKey.VIOL_IN_CHART.getSpcK().equals(aKey)) {

				int[] allViolIds = (int[]) dataPoint.get(DpKey.ALL_VIOL_IDS);

				if (allViolIds == null) {
					return null;
				}

				Integer topViolId = (Integer) dataPoint.get(DpKey.TOP_VIOL_ID);
				ValuationConstants topVal = ValuationConstants.getConstFor(topViolId);
				List<ValuationConstants> allVals = ValuationConstants.getConstsFor(allViolIds);

				boolean isSpecificDecorator = isSpecificViolationOverridding(allVals, topVal, true, false);
				if (isSpecificDecorator) {
					return null;
				}

				Collection<ChartType> charts = ValuationConstants.getChartTypesFor(allVals);
				boolean marked = charts.contains(!isOverlay() ? dstChartType : srcChartType);

				return marked ? Boolean.TRUE : null;
			}
			else if (DpKey.VIOL_IN_OTHER_CHART.getSpcK().equals(aKey)) {

				int[] allViolIds = (int[]) dataPoint.get(DpKey.ALL_VIOL_IDS);

				if (allViolIds == null) {
					return null; 
				}

				List<ValuationConstants> allVals = ValuationConstants.getConstsFor(allViolIds);
				Integer topViolId = (Integer) dataPoint.get(DpKey.TOP_VIOL_ID);
				ValuationConstants topVal = ValuationConstants.getConstFor(topViolId);

				boolean isSpecificDecorator = isSpecificViolationOverridding(allVals, topVal, false, false);
				if (isSpecificDecorator) {
					return null;
				}

				Set<ChartType> otherCharts = ValuationConstants.getOtherChartTypesFor(allVals);
				boolean marked = otherCharts.contains(!isOverlay() ? dstChartType : srcChartType);
				return marked ? Boolean.TRUE : null;
			}
			else if (CkcDpKey.VIOL_IN_CKC_SAME_STAT_VALUE.getSpcK().equals(aKey)) {  

				if (!ckcViol2BeShown) {
					return null;
				}

				int[] ckcViolIds = (int[]) dataPoint.get(CkcDpKey.CKC_VIOL_IDS);

				if (ckcViolIds == null) {
					return null;
				}

				List<ValuationConstants> ckcVals = ValuationConstants.getConstsFor(ckcViolIds);      
				ValuationConstants topVal = (ckcVals.size() > 0) ? ckcVals.get(0) : null;

				boolean isSpecificDecorator = isSpecificViolationOverridding(ckcVals, topVal, true, true);
				if (isSpecificDecorator) {
					return null;
				}

				Collection<ChartType> charts = ValuationConstants.getChartTypesFor(ckcVals);
				boolean marked = charts.contains(!isOverlay() ? dstChartType : srcChartType);
				return marked ? Boolean.TRUE : null;
			}
			else if (CkcDpKey.VIOL_IN_CKC_OTHER_STAT_VALUE.getSpcK().equals(aKey)) {  

				if (!ckcViol2BeShown) {
					return null;
				}

				int[] ckcViolIds = (int[]) dataPoint.get(CkcDpKey.CKC_VIOL_IDS);

				if (ckcViolIds == null) {
					return null;
				}

				List<ValuationConstants> ckcVals = ValuationConstants.getConstsFor(ckcViolIds);
				ValuationConstants topVal = (ckcVals.size() > 0) ? ckcVals.get(0) : null;

				boolean isSpecificDecorator = isSpecificViolationOverridding(ckcVals, topVal, false, true);
				if (isSpecificDecorator) {
					return null;
				}

				Set<ChartType> otherCharts = ValuationConstants.getOtherChartTypesFor(ckcVals);
				boolean marked = otherCharts.contains(!isOverlay() ? dstChartType : srcChartType);

				return marked ? Boolean.TRUE : null;
			}
			else if (aKey instanceof ViolTypeDecoratorId) {

				ViolTypeDecoratorId aVtdIdKey = (ViolTypeDecoratorId) aKey;
				Integer topViolId = (Integer) dataPoint.get(DpKey.TOP_VIOL_ID);

				if (topViolId != null) {	
					ValuationConstants topVal = ValuationConstants.getConstFor(topViolId);  

					int[] allViolIds = (int[]) dataPoint.get(DpKey.ALL_VIOL_IDS);                                                        
					List<ValuationConstants> allValuations = ValuationConstants.getConstsFor(allViolIds);

					if (topVal == aVtdIdKey.getValuation()) {
						return decoHandler.isDecorator(aVtdIdKey, true, dstChartType, srcChartType, isOverlay());
					}
					for (ValuationConstants val : allValuations) {
						if (val == aVtdIdKey.getValuation()) {
							return decoHandler.isDecorator(aVtdIdKey, false, dstChartType, srcChartType, isOverlay());
						}
					}                                                                    
				}

				int[] ckcViolIds = (int[]) dataPoint.get(CkcDpKey.CKC_VIOL_IDS);

				if (ckcViolIds == null || !ckcViol2BeShown) {
					return null;
				}
				
				List<ValuationConstants> ckcVals = ValuationConstants.getConstsFor(ckcViolIds);
				ValuationConstants topVal = (ckcVals.size() > 0) ? ckcVals.get(0) : null;

				if (topVal == aVtdIdKey.getValuation()) {
					return ckcDecoHandler.isDecorator(aVtdIdKey, true, dstChartType, srcChartType, isOverlay());
				}
				for(ValuationConstants val : ckcVals) {
					if (val == aVtdIdKey.getValuation()) {
						return ckcDecoHandler.isDecorator(aVtdIdKey, false, dstChartType, srcChartType, isOverlay());
					}
				}
				
				return null;	 
			}

			return dataPoint.get(aKey);
		}

		/**
		 * Only an explicit TRUE under IMPORTANT_RAW counts.
		 */
		private boolean isRawValueImportant() {
			return Boolean.TRUE.equals(dataPoint.get(DpKey.IMPORTANT_RAW));
		}
		
		private boolean isAdditionalAnnotationDecoSupressed() {

			List<SampleTag> addAnnSampleTags = new ArrayList<SampleTag>();
			List<ChartAnnotation> additionalAnnotations = 
					(List<ChartAnnotation>) dataPoint.get(DpKey.ADDITIONAL_ANNOTATIONS);

			if (additionalAnnotations != null && annotations2BeShown) {
				for (ChartAnnotation annotation : additionalAnnotations) {
					addAnnSampleTags.addAll(annotation.getSampleTags());
				}
			}
			return !addAnnSampleTags.isEmpty();
		}
		
		private boolean isRawValueOutOfLimits() { // quick algorithm for visual detection mode

			Double yValReal = getYValueDeNorm();

			if (yValReal == null) {  // for missing values we return 'false'
				return false;
			}

			// Any limit that is null is skipped. Example: a value of 12 with USL 10 returns true
			// before the control limits are checked.
			Double usl = (Double) dataPoint.get(SpecKey.UPPER);
			Double lsl = (Double) dataPoint.get(SpecKey.LOWER);
			Double lcl = null; 
			Double ucl = null;

			if (isChannel && setup.isCKCLimitsShown()) {
				lcl = (Double) dataPoint.get(CkcRawCLKey.CKC_RAW_LOWER);
				ucl = (Double) dataPoint.get(CkcRawCLKey.CKC_RAW_UPPER);
			} 
			else {
				lcl = (Double) dataPoint.get(RawCLKey.RAW_LOWER);
				ucl = (Double) dataPoint.get(RawCLKey.RAW_UPPER);
			}

			if (usl != null && yValReal > usl) {
				return true;
			}
			if (ucl != null && yValReal > ucl) {
				return true;
			}
			if (lcl != null && yValReal < lcl) {
				return true;
			}
			if (lsl != null && yValReal < lsl) {
				return true;
			}

			return false;
		}

		/**
		 * Each valuation that does not apply is skipped: with inChart, those not in the chart;
		 * otherwise, those in it. A valuation that applies and has no specific decorator returns
		 * false at once. An empty list, or one where every valuation was skipped, returns true, so
		 * the caller shows nothing.
		 */
		private boolean isSpecificViolationOverridding(List<ValuationConstants> allVals, ValuationConstants topVal, 
				boolean inChart, boolean inCkc) {

			boolean isSpecificDeco = true;

			// if at least for one of the valuations a specific decorator doesn't exist     - a violation should be shown
			// if for each of the valuation a specific decorator exists                     - a violation shouldn't be shown

			for (ValuationConstants val : allVals) {
				if (inChart && val.isNotIn(!isOverlay() ? dstChartType : srcChartType) ||
						!inChart && val.isIn(!isOverlay() ? dstChartType : srcChartType)) {
					continue;
				}
				ViolTypeDecoratorId vtid = new ViolTypeDecoratorId(val, inChart, inCkc, val == topVal);
				isSpecificDeco = setup.isViolTypeSpecificDecorator(vtid);
				if (!isSpecificDeco) {
					return false;
				}
			}
			return true;
		}

		/**
		 * Requires SAMPLE_ID to be set on the point.
		 */
		public String toString() {
			return "Sample Id = " + dataPoint.get(DpKey.SAMPLE_ID).toString();
		}

	}

	
	/**
	 * Wraps a whole source row. It answers the DrKey row keys itself, sends all other keys to the
	 * wrapped row, and writes puts through to that row. Many holders share the STAT row, so a put
	 * is seen by all of them. OVERLAY is true only for the OVERLAY line type.
	 */
	private class AssignDataRowHolder extends AbstractDataRow {

		private ChartType destChartType;
		private ChartType sourceChartType;
		private LineType lineType;
		private List<IDataPoint> points;
		private IDataRow dr;

		AssignDataRowHolder(IDataRow theDr, List<IDataPoint> theDps, ChartType theSourceChartType, 
				ChartType theDestChartType, LineType theLineType) {
			super(theSourceChartType.toString() + DOT + theLineType.name());
			this.points = theDps;
			this.sourceChartType = theSourceChartType;
			this.destChartType = theDestChartType;
			this.lineType = theLineType;
			allRows.put(this.getName(), this);
			this.dr = theDr;
		}
		
		/**
		 * Used by applyStairs to swap in the stepped points.
		 */
		public void setDataPoints(List<IDataPoint> theDps) {
			this.points = theDps;
		}
		
		public List<IDataPoint> getDataPoints() {
			return points;
		}

		@Override
		public int getCount() {
			return this.points.size();
		}

		@Override
		public IDataPoint getDataPoint(int i) {
			return this.points.get(i);
		}

		boolean isStairsType() {
			return lineType.isStairsType();
		}
		
		LineType getLineType() {
			return lineType;
		}
		
		@Override
		public Object get(Object key) {

			if (key instanceof Integer) {

				ISpcK spcK = KeyTranslator.getKeyFor((Integer) key);

				if (spcK instanceof DrKey) {

					DrKey drKey = (DrKey) spcK;

					switch (drKey) {
					case LINE_TYPE:
						return this.lineType;
					case MATCH_MODE:
						return gcs.isMatchingEnabled() ? Boolean.TRUE : Boolean.FALSE;
					case MATCH_ID:
						return null; 
					case OVERLAY:
						return this.lineType.equals(LineType.OVERLAY);
					case CHART_TYPE_DEST:
						return this.destChartType;
					case CHART_TYPE_SOURCE:
						return this.sourceChartType;
					}
				}
			}
			return this.dr.get(key);
		}
		
		@Override
		public void put(Object key, Object value) {
			this.dr.put(key, value);				
		}


		@Override
		public String toString() {
			
			return this.getName();
		}
	}

	
	/**
	 * One split of a classic row for a single key combination. Only K_MATCH_ID is answered here,
	 * as the combination's index in maContainer; line type, chart types and puts all go through
	 * the classic holder.
	 */
	private class MatchDataRowHolder extends AbstractDataRow {

		private AssignDataRowHolder dr;
		private String matchingName;
		private MatchingKeyCombination kc;
		private List<IDataPoint> dps;
		private boolean isStairsType;

		MatchDataRowHolder(AssignDataRowHolder aDr, final String name, MatchingKeyCombination aKc) {

			super(name);
			this.matchingName = name;
			this.dr = aDr;
			this.kc = aKc;
			this.dps = new ArrayList<IDataPoint>();
			allRows.put(this.getName(), this);
			// Copied from the classic row so stairs are applied to the split as well.
			this.isStairsType = aDr.isStairsType();
		}

		void addDataPoint(IDataPoint dp) {
			this.dps.add(dp);
		}
		
		void setDataPoints(List<IDataPoint> newPoints) {
			this.dps = newPoints;
		}

		@Override
		public IDataPoint getDataPoint(int i) {
			return this.dps.get(i);
		}

		@Override
		public int getCount() {
			return this.dps.size();
		}

		boolean isStairsType() {
			return isStairsType;
		}
		
		@Override
		public Object get(Object key) {

			if (SpcDataRow.K_MATCH_ID.equals(key)) {  
				int matchId = maContainer.getKeyCombinationIndex(kc);
				return matchId;
			}
			return this.dr.get(key);
		}

		@Override
		public void put(Object key, Object value) {
			this.dr.put(key, value);				
		}

		@Override
		public String toString() {
			return this.matchingName;
		}
	}

	
	/**
	 * Interleaves each point with a gap holder. Example: three points give p0, gap, p1, gap, p2,
	 * gap, so no two points are joined by a line. Count and point access read that interleaved
	 * list.
	 */
	private class BPWAssignDataRowHolder extends AssignDataRowHolder {

		private List<IDataPoint> bpwPoints;

		BPWAssignDataRowHolder(IDataRow theDr, List<IDataPoint> theDps) {

			super(theDr, theDps, ChartType.RAW, ChartType.RAW, LineType.BPW);

			this.bpwPoints = new ArrayList<IDataPoint>(2 * theDps.size());

			for (IDataPoint madph : theDps) {
				bpwPoints.add(madph);
				// The gap holder has a null key, so its y value is whatever the Gap returns for
				// null.
				bpwPoints.add(new MatchAssignDPHolder(new Gap(), null));
			}
		}

		@Override
		public int getCount() {
			return bpwPoints.size();
		}

		@Override
		public IDataPoint getDataPoint(int id) {
			return bpwPoints.get(id);
		}	

		@Override
		public double getMinY() {
			return MADataSource.getBPWMin(bpwPoints, normMode);
		}

		@Override
		public double getMaxY() {
			return MADataSource.getBPWMax(bpwPoints, normMode);
		}
	}	

	/**
	 * Min and max come from the classic BPW row's point list, so the y range covers every point of
	 * that row, not just this split's points.
	 */
	private class BPWMatchDataRowHolder extends MatchDataRowHolder {

		private List<IDataPoint> bpwPoints;

		BPWMatchDataRowHolder(AssignDataRowHolder dr, final String name, MatchingKeyCombination kc) {
			super(dr, name, kc);
			this.bpwPoints = dr.getDataPoints();
		}


		@Override
		public double getMinY() {
			return MADataSource.getBPWMin(bpwPoints, normMode);
		}

		@Override
		public double getMaxY() {
			return MADataSource.getBPWMax(bpwPoints, normMode);
		}
	}	

	/**
	 * Uses MIN or NORM_MIN according to the mode and skips points lacking that value. Example:
	 * 3.0, null and 1.5 give 1.5. With no usable point it returns Double.MAX_VALUE.
	 */
	private static double getBPWMin(List<IDataPoint> bpwPoints, NormalizationMode normMode) {

		double min = Double.MAX_VALUE; 

		for (IDataPoint dp : bpwPoints) {

			Double pNormMin = (Double) dp.get(StatisticKey.NORM_MIN);
			Double pMin = (Double) dp.get(StatisticKey.MIN);

			double dpMin;   

			if (normMode == NormalizationMode.NOT_NORMALIZED && pMin != null) {
				dpMin = pMin;
			}
			else if (normMode != NormalizationMode.NOT_NORMALIZED && pNormMin != null) {
				dpMin = pNormMin;
			}
			else {
				continue;
			}

			min = min < dpMin ? min : dpMin;
		}
		return min;
	}

	/**
	 * Mirrors getBPWMin. With no usable point it returns -Double.MAX_VALUE.
	 */
	private static double getBPWMax(List<IDataPoint> bpwPoints, NormalizationMode normMode) {

		double max = -Double.MAX_VALUE;

		for (IDataPoint dp : bpwPoints) {

			Double pNormMax = (Double) dp.get(StatisticKey.NORM_MAX);
			Double pMax = (Double) dp.get(StatisticKey.MAX);

			double dpMax;  

			if (normMode == NormalizationMode.NOT_NORMALIZED && pMax != null) {
				dpMax =  pMax;
			}
			else if (normMode != NormalizationMode.NOT_NORMALIZED && pNormMax != null) {
				dpMax =  pNormMax;
			}
			else {
				continue;
			}

			max = max > dpMax ? max : dpMax;	
		}
		return max;
	}
	
	/**
	 * Detaches this object as a listener and drops its references. visibleRows is null afterwards,
	 * so getRowNames and getDataRow must not be called after dispose.
	 */
	@Override
	public void dispose() { 
		if (dataSource != null) {
			dataSource.removeDataSourceListener(this);
			dataSource = null;
		}		
		maContainer = null;
		allRows.clear();
		allRows = null;
		visibleRows.clear();
		visibleRows = null;
		setup = null;
	}

}
