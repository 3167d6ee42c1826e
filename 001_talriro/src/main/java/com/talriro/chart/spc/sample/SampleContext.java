/*
 * Turns the cursor-info setup of the chart setups into a flat list of display entries for the data
 * point under a cursor. evaluateDatasource finds the setup index with getDsIdx, takes the expanded
 * group list from expandCursorInfo, and then emits a headline, a header for each visible group,
 * and that group's visible items and separators. The expanded groups are built once per setup
 * index and cached in evaluatedEntries until reset is called.
 */
package com.talriro.chart.spc.sample;

import com.talriro.chart.base.IDataObject;
import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.base.IDataRow;
import com.talriro.chart.base.IDataSource;
import com.talriro.chart.cursor.CursorPosition;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.cursorinfo.CursorInfoFixedGroup;
import com.talriro.chart.spc.cursorinfo.CursorInfoFixedItem;
import com.talriro.chart.spc.cursorinfo.CursorInfoGroup;
import com.talriro.chart.spc.cursorinfo.CursorInfoItem;
import com.talriro.chart.spc.cursorinfo.CursorInfoKeySet;
import com.talriro.chart.spc.cursorinfo.CursorInfoLdsKey;
import com.talriro.chart.spc.cursorinfo.CursorInfoManager;
import com.talriro.chart.spc.filter.NZDataSource;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.GroupKey;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.KeyKey;
import com.talriro.chart.spc.keys.StatisticKey;
import com.talriro.chart.views.IChartView;
import com.talriro.utility.Localizer;

import java.util.ArrayList;
import java.util.List;

/**
 * Evaluates the cursor info setup of the chart setups into a list of context data (headline, groups, items and separators)
 * for the sample at a cursor position.
 */
public final class SampleContext {

	/**
	 * Cache of expanded group lists, indexed like setups; a null slot means that setup has not
	 * been expanded yet.
	 */
	private List<CursorInfoGroup>[] evaluatedEntries;

	/**
	 * Matched by identity in getDsIdx; it must be non-empty, because index 0 is the fallback and
	 * is used to read from this array.
	 */
	private SpcChartSetup[] setups;

	public SampleContext(SpcChartSetup[] theSetups) {
		setups = theSetups;
	}

	/**
	 * Dropping the cache makes the next evaluation rebuild every setup's groups from its current
	 * cursor-info list.
	 */
	public void reset() {
		evaluatedEntries = null;
	}

	/**
	 * Returns entries in display order; focused and forTooltip select which groups and items are
	 * hidden.
	 */
	public List<SampleContextData> evaluateDatasource(CursorPosition cp, boolean focused, boolean forTooltip) {
		List<SampleContextData> allItems = new ArrayList<SampleContextData>();

		// Any of these conditions yields an empty list, without even the headline.
		if (cp == null || cp.getDp() == null || cp.getCv() == null || cp.getCv().getDataSource() == null || cp.isValid() == false) {
			return allItems;
		}
		IChartView cv = cp.getCv();
		IDataSource ds = cv.getDataSource();

		IDataRow dr = cp.getDr();
		IDataPoint dp = cp.getDp();

		// source chart type of the row decides which groups are hidden
		ChartType sourceChartType = (ChartType) dr.get(SpcDataRow.K_CHART_TYPE_SOURCE);

		// The headline carries the data source's string form as its name and an empty value.
		SampleContextData sd = new SampleContextData(ds.toString(), SampleContextType.HEADLINE);
		allItems.add(sd);

		int dsIdx = getDsIdx(cp);

		// These are the cached groups, so changes made below, such as setShownIfNull(false), stay
		// in effect on later calls until reset.
		List<CursorInfoGroup> dsEvaluatedEntries = expandCursorInfo(cp, dsIdx);

		for (int i = 0; i < dsEvaluatedEntries.size(); i++) {
			CursorInfoGroup ciGroup = dsEvaluatedEntries.get(i);
			// headline
			if (ciGroup.isHidden(focused, sourceChartType)) {
				continue;
			}
			// process index and QCC groups are not shown in tooltips
			if (ciGroup instanceof CursorInfoFixedGroup) {
				CursorInfoFixedGroup cifGroup = (CursorInfoFixedGroup) ciGroup;
				ISpcK refKey = cifGroup.getReferenceKey();
				// Process-index and QCC groups are dropped only for tooltips; they still appear in
				// the full context list.
				if ((GroupKey.GROUP_PROCIDX.equals(refKey) || GroupKey.GROUP_QCC.equals(refKey)) && forTooltip) {
					continue;
				}
				// In case of count data we should not show group origins
				if (DpKey.COUNTS.equals(refKey)) {
					ciGroup.setShownIfNull(false);
				}
			}
			// A null group value is skipped unless the group is marked shown-if-null; in that case
			// it falls to the else branch and shows the localized Undefined label.
			Object value = ciGroup.getValue(ds);
			if (value == null && ciGroup.isShownIfNull() == false) {
				continue;
			}

			if (value instanceof List) {
				// Only the SampleContextData elements of the list are added; other elements are
				// ignored.
				List<SampleContextData> item = (List<SampleContextData>) value;
				for (int k = 0; k < item.size(); k++) {
					Object elem = item.get(k);
					if (elem instanceof SampleContextData) {
						sd = (SampleContextData) elem;
						allItems.add(sd);
					}
				}
			} else {
				// Check null value for value.toString() ...
				String valueAsString = value != null && (value != IDataObject.NULL) ? value.toString() : Localizer.localize(this, "label.undefined", "Undefined");
				sd = new SampleContextData(valueAsString, SampleContextType.GROUP);
				allItems.add(sd);
			}

			// Items are processed after the group header, however that header was produced.
			for (int j = 0; j < ciGroup.size(); j++) {
				CursorInfoItem ciItem = ciGroup.getItem(j);
				// In tooltip mode an item must also be flagged as shown in tooltip.
				if (!ciItem.isHidden(focused) && (!forTooltip || ciItem.isShownInTooltip())) {
					// type 3: separator
					if (ciItem.getType() == CursorInfoItem.SEPARATOR) {
						sd = new SampleContextData();
						allItems.add(sd);
					} else {
						// Item values are read from the data point under the cursor with the setup
						// found by getDsIdx.
						value = ciItem.getValue(dp, setups[dsIdx]);
						if (value != null) {
							if (value instanceof SampleContextData) {
								sd = (SampleContextData) value;
								allItems.add(sd);
							} else {
								if (value instanceof List) {
									List<?> items = (List<?>) value;
									for (int k = 0; k < items.size(); k++) {
										Object item = items.get(k);
										if (item instanceof SampleContextData) {
											sd = (SampleContextData) item;
											allItems.add(sd);
										}
									}
								} else {

									// A plain value is labelled with the name the item gives for
									// this point and setup, falling back to its static name when
									// that is null.
									String itemName = ((CursorInfoFixedItem) ciItem).getName(dp, setups[dsIdx]);
									if (itemName == null) {
										itemName = ciItem.getName();
									}
									sd = new SampleContextData(itemName, value.toString(), SampleContextType.ITEM);
									allItems.add(sd);
								}
							}
						}
					}
				}
			}
		}
		return allItems;
	}

	/**
	 * Builds the group list for one setup and caches it at dsIdx. Each group is renamed, key sets
	 * are expanded in place, key names are assigned, dirty keys are removed, and box statistics
	 * and extra key entries are added.
	 */
	private List<CursorInfoGroup> expandCursorInfo(CursorPosition cp, int dsIdx) {
		// Allocated on first use or after reset, one slot per setup.
		if (evaluatedEntries == null || evaluatedEntries.length != setups.length) {
			evaluatedEntries = new List[setups.length];
		}
		if (evaluatedEntries[dsIdx] != null) {
			return evaluatedEntries[dsIdx];
		}

		IDataSource ds = cp.getCv().getDataSource();

		SpcChartSetup setup = setups[dsIdx];

		List<CursorInfoGroup> ciGroups = setup.getCursorInfoList();
		List<CursorInfoGroup> expandedGroups = new ArrayList<CursorInfoGroup>();

		for (int i = 0; i < ciGroups.size(); i++) {
			CursorInfoGroup ciGroup = ciGroups.get(i);
			// Expansion edits a clone of each group, not the group object held in the setup's
			// list.
			ciGroup = ciGroup.clone();

			if (ciGroup.isFixedNode()) {
				CursorInfoFixedGroup cifg = (CursorInfoFixedGroup) ciGroup;
				ISpcK refSpcK = cifg.getReferenceKey();
				ciGroup.setName(refSpcK.getName(setups[dsIdx]));
			}
			expandedGroups.add(ciGroup);
			for (int j = 0; j < ciGroup.size(); j++) {
				CursorInfoItem ciItem = ciGroup.getItem(j);

				// type 2: key set, replaced by its expanded keys
				if (ciItem.getType() == CursorInfoItem.KEY_SET) {
					CursorInfoKeySet ciKeySet = (CursorInfoKeySet) ciItem;
					CursorInfoLdsKey[] expandedKeys = ciKeySet.expand(ds, setup);
					// Worked case: a key set at j=2 expanding to three keys is removed, the keys
					// are inserted at 2, 3 and 4, j becomes 5, j-- makes it 4, and the loop's j++
					// resumes at 5. The inserted keys are therefore not visited by this loop. With
					// no keys and no wildcard, j returns to 2, which is the item that followed the
					// key set.
					ciGroup.removeItem(j);
					for (int k = 0; k < expandedKeys.length; k++) {
						ciGroup.addItem(j++, expandedKeys[k]);
					}
					// Add (*) key to the end of list of keys
					if (ciKeySet.getKeysType() == CursorInfoKeySet.FIX_EXKEYS) {
						// The wildcard entry is appended after the expanded keys only for
						// FIX_EXKEYS sets, and it is hidden when its value is null.
						CursorInfoFixedItem localItem = new CursorInfoFixedItem(KeyKey.Q_QT_EXKEYS_WILDCARDS, setup, ciKeySet.isAlwaysInMpc(), ciKeySet.isShown());
						localItem.setShownIfNull(false);
						ciGroup.addItem(j++, localItem);
					}
					j--;
					continue;
				}
				// type 1: single key
				if (ciItem.getType() == CursorInfoItem.KEY) {
					CursorInfoLdsKey ciKey = (CursorInfoLdsKey) ciItem;

					// Both exkey kinds receive the setup's exkey names; every other key kind
					// receives the dakey names.
					if (ciKey.getKeyType() == CursorInfoLdsKey.EXKEY || ciKey.getKeyType() == CursorInfoLdsKey.FIX_EXKEY) {
						ciKey.setKeyNames(setup.getExkeyNames());
					} else {
						ciKey.setKeyNames(setup.getDakeyNames());
					}

					if (ciKey.isDirty()) {
						ciGroup.removeItem(j);
						// Stepping back after a removal keeps the next item, now shifted into
						// position j, from being skipped.
						j--;
					}
					continue;
				}
				// type 0: fixed item
				if (ciItem.getType() == CursorInfoItem.FIXED) {
					CursorInfoFixedItem cifi = (CursorInfoFixedItem) ciItem;
					ISpcK refSpcKey = cifi.getReferenceKey();
					// A fixed item without a reference key gets an empty name.
					ciItem.setName(refSpcKey != null ? refSpcKey.getName(setups[dsIdx]) : "");
				}
			}
		}
		// For box charts, add the box statistics to the raw group
		CursorInfoGroup ciGroup = CursorInfoManager.getFixedGroup(expandedGroups, GroupKey.GROUP_RAW);
		// For box-and-whisker setups, seven statistic items are inserted at positions 0 to 6 of
		// the raw group, ahead of its existing items.
		if (ciGroup != null && setups[dsIdx].isBoxAndWhiskers()) {
			CursorInfoItem ciItem = new CursorInfoFixedItem(StatisticKey.MV, setup, false, true);
			ciGroup.addItem(0, ciItem);
			ciItem = new CursorInfoFixedItem(StatisticKey.MIN, setup, false, true);
			ciGroup.addItem(1, ciItem);
			ciItem = new CursorInfoFixedItem(StatisticKey.MAX, setup, false, true);
			ciGroup.addItem(2, ciItem);
			ciItem = new CursorInfoFixedItem(StatisticKey.BP_Q1, setup, false, true);
			ciGroup.addItem(3, ciItem);
			ciItem = new CursorInfoFixedItem(StatisticKey.BP_Q2, setup, false, true);
			ciGroup.addItem(4, ciItem);
			ciItem = new CursorInfoFixedItem(StatisticKey.BP_Q3, setup, false, true);
			ciGroup.addItem(5, ciItem);
			ciItem = new CursorInfoFixedItem(DpKey.SAMPLE_SIZE, setup, false, true);
			ciGroup.addItem(6, ciItem);
		}
		// Expand as well additional entries for expansion of all keys
		ciGroup = CursorInfoManager.getFixedGroup(expandedGroups, GroupKey.GROUP_EXKEY);
		if (ciGroup != null) {
			String[] newKeyNames = (String[]) ds.get(KeyKey.ALL_EXKEY_NAMES);
			int size = ciGroup.size();
			// Adds keys only for names beyond the group's current item count. For example, 5 names
			// and 3 items add the keys at indexes 3 and 4; if the group already has as many items
			// as there are names, nothing is added.
			for (int j = 0; j < newKeyNames.length - size; j++) {
				CursorInfoLdsKey ciKey = new CursorInfoLdsKey(CursorInfoLdsKey.EXKEY, KeyKey.getExkeyVals()[j + size], setup, false, true);
				ciGroup.addItem(ciKey);
			}
		}
		// The data-key group is extended the same way, using the dakey names and values.
		ciGroup = CursorInfoManager.getFixedGroup(expandedGroups, GroupKey.GROUP_DATAKEY);
		if (ciGroup != null) {
			String[] newKeyNames = (String[]) ds.get(KeyKey.ALL_DAKEY_NAMES);
			int size = ciGroup.size();
			for (int j = 0; j < newKeyNames.length - size; j++) {
				CursorInfoLdsKey ciKey = new CursorInfoLdsKey(CursorInfoLdsKey.DAKEY, KeyKey.getDakeyVals()[j + size], setup, false, true);
				ciGroup.addItem(ciKey);
			}
		}
		// The cached list itself is returned, so later callers share the same group objects.
		evaluatedEntries[dsIdx] = expandedGroups;
		return evaluatedEntries[dsIdx];
	}

	/**
	 * Returns Datasource index
	 * 
	 * @param cp
	 * @return index of the setup belonging to the data source, 0 if not found
	 */
	public int getDsIdx(CursorPosition cp) {
		int i;
		IDataSource ds = cp.getCv().getDataSource();
		SpcChartSetup chartSetup = null;
		// the setup is held by the filtered NZDataSource
		if (ds instanceof NZDataSource) {
			// Only a filtered NZDataSource carries a setup, so any other data source type falls
			// back to index 0.
			NZDataSource wf = (NZDataSource) ds;
			chartSetup = wf.getSpcChartSetup();
		}
		// Index 0 is also returned when the data source's setup is not among setups.
		int dsno = 0; // By default the first chart
		if (chartSetup == null) {
			return dsno;
		}
		for (i = 0; i < setups.length; i++) {
			// Reference comparison, so an equal but distinct setup object does not match.
			if (chartSetup == setups[i]) {
				return i;
			}
		}
		return dsno;
	}

}
