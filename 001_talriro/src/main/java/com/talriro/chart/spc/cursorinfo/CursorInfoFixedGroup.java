package com.talriro.chart.spc.cursorinfo;

import com.talriro.chart.base.IDataSource;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.keys.GroupKey;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.KeyTranslator;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.chart.spc.sample.SampleContextData;
import com.talriro.chart.spc.sample.SampleContextType;
import com.talriro.space.navigator.offrk.DataProcIndex;
import com.talriro.space.statcalc.CalcLimitsResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Fixed group for {@link CursorInfo}.
 * Fixed group has fixed items (see {@link CursorInfoFixedItem}).
 */
public class CursorInfoFixedGroup extends CursorInfoGroup {
	
	private static Logger log4j = Logger.getLogger(CursorInfoFixedGroup.class);
	
	//tracking UID
	private static final long serialVersionUID = -2189405002437836781L;

	/** Reference key. It corresponds to {@link IDataSource} key. */
	private Integer referenceKey;
	
	/**
	 * Constructor.
	 * 	 
	 * @param newNameKey	Reference key (for the name of the item). Key should be of {@link GroupKey} type.
	 * @param setup			Chart setup repository.
	 * @param alwaysInMpc	Specifies whether the item is always shown in MultiParam Chart.	 
	 */
	public CursorInfoFixedGroup(ISpcK newNameKey, SpcChartSetup setup, boolean alwaysInMpc, 
			                    int newEnabledCharts) {
		
		// The display name is resolved once, here, with this setup. Later setup changes do not
		// rename the group.
		super(newNameKey.getName(setup), alwaysInMpc, newEnabledCharts);
		// Only the integer form of the key is stored. getReferenceKey turns it back into a key on
		// each call, and equals and hashCode depend on this field alone.
		this.referenceKey = newNameKey.getSpcK();		
	}

	/**
	 * Dereferencing. Returns the reference key.	  
	 * @return Reference key.	  
	 */
	public ISpcK getReferenceKey() {
		// Translates the stored integer back into a key object through KeyTranslator on every
		// call.
		return KeyTranslator.getKeyFor(referenceKey);
	}
	
	@Override
	public boolean isFixedNode() {
		return true;
	}
	
	/**
	 * Returns the {@link CursorInfoFixedItem} with corresponding key (see {@link CursorInfoFixedItem#getReferenceKey()}).
	 * 
	 * @param refKey	Reference key
	 * 
	 * @return	Element with key <code>refKey</code> or <code>null</code> 
	 * 		    in the case of error or missing element.
	 */
	
	public CursorInfoFixedItem getFixedItem(ISpcK refKey) {
		if (refKey == null) return null;
		int n = this.size();
		for (int i = 0; i < n; i++) {
			// Every child must be a CursorInfoFixedItem, otherwise this cast throws. If several
			// items share a key, the first one wins.
			CursorInfoFixedItem cii = (CursorInfoFixedItem) getItem(i);
			if (cii != null 
				&& refKey.equals(cii.getReferenceKey()))
				return cii;
		}
		return null;
	}
	
	/**
	 * Returns the index of {@link CursorInfoFixedItem} with the corresponding key 
	 * (see {@link CursorInfoFixedItem#getReferenceKey()}).
	 * 
	 * @param refKey	Reference key
	 * 
	 * @return	Index of the element with key <code>refKey</code> or <code>-1</code> 
	 * 		    in the case of error or missing element.
	 */
	public int getFixedItemIndex(ISpcK refKey) {
		CursorInfoFixedItem item = getFixedItem(refKey);
		// The lookup result is passed on even when no item matched.
		return getItemIndex(item);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean equalsTo(CursorInfoFixedGroup cifg) {
		if (!super.equalsTo(cifg)) return false;
		if (!referenceKey.equals(cifg.referenceKey)) return false;
		return true;
	}	
	
	/**
	 * {@inheritDoc}
	 */
	public boolean equals(Object o) {
		// Equality looks only at the reference key, not at the name or the items. Use equalsTo to
		// compare the full state.
		if (o instanceof CursorInfoFixedGroup)
			return referenceKey.equals(((CursorInfoFixedGroup) o).referenceKey);
		return false;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public int hashCode() {
		// Must stay consistent with equals, so it hashes the reference key only.
		return referenceKey.hashCode();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void debug() {
		log4j.debug("fixed group");
		super.debug();
		log4j.debug("referenceKey = " + referenceKey);
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("fallthrough")
	public Object getValue(IDataSource ds) {
		// A non-null result makes the group appear. Process-index and QCC groups return a list,
		// the normalized groups and other group keys return the name, and COUNTS returns the name
		// only for attributive data. Everything else returns null.
		ISpcK spcRefKey = getReferenceKey();
		if (spcRefKey instanceof GroupKey) {
			GroupKey groupK = (GroupKey) spcRefKey;
			switch (groupK) {
				case GROUP_PROCIDX: 
					return getProcessIndexes(ds);
				case GROUP_QCC: 
					return getQccWarnings(ds);
				case GROUP_NORM_MEAN: 
				case GROUP_NORM_SIGMA:
				case GROUP_NORM_RANGE: 				
				case GROUP_NORM_RAW:
				case GROUP_NORM_EWMA_M:
				case GROUP_NORM_EWMA_S:
				case GROUP_NORM_EWMA_R:
				case GROUP_NORM_MA:
				case GROUP_NORM_MS:
					// Normalized groups are hidden while the data is not normalized. The break
					// leads to the DpKey test, which a GroupKey never passes, so the method
					// returns null.
					NormalizationMode normMode = (NormalizationMode) ds.get(DsKey.NORMALIZATION_MODE);
					if (normMode != NormalizationMode.NOT_NORMALIZED)
						return getName();
					break;
				default: return getName();
			}
		}
		if (spcRefKey instanceof DpKey) {
			DpKey dpKey = (DpKey) spcRefKey;
			switch (dpKey) {
				case COUNTS:
					// The group appears only for attributive data. The fall-through into the empty
					// default does nothing.
					Boolean isAttributive = (Boolean) ds.get(DsKey.ATTRIBUTIVE);
					if (isAttributive)
						return getName();
				default: 
			}
		}				
		return null;
	}

	/**
	 * Returns fixed group with process indexes.
	 * @param ds	Data source implementation.
	 * @return	Group.
	 */
	private List<SampleContextData> getProcessIndexes(IDataSource ds) { 
		@SuppressWarnings("unchecked")
		List<DataProcIndex> procIndexes = (List<DataProcIndex>) ds.get(DsKey.PROC_INDEXES);
		if (procIndexes == null || procIndexes.isEmpty())
			return null;
		// The capacity is one header entry plus one entry per index. For example, 3 indexes give 4
		// entries.
		List<SampleContextData> piItems = new ArrayList<SampleContextData>(procIndexes.size() + 1);
		piItems.add(new SampleContextData(getName(), SampleContextType.GROUP));
		for (int i = 0; i < procIndexes.size(); i++) {
			DataProcIndex dpi = procIndexes.get(i);			
			piItems.add(new SampleContextData(dpi.getName(), dpi.getValue(), SampleContextType.ITEM));
		}
		return piItems;	
	}

	/**
	 * Returns fixed group with QCC data.
	 * @param ds	Data source implementation.
	 * @return	Group.
	 */
	private List<SampleContextData> getQccWarnings(IDataSource ds) { 
		CalcLimitsResult calcLimitResult = (CalcLimitsResult) ds.get(DsKey.CALC_LIMIT_RESULT);
		if (calcLimitResult == null)
			return null;
		String qccReject = calcLimitResult.getQccReject();
		String qccWarningText = calcLimitResult.getQccWarningText();
		SampleContextData groupItem = new SampleContextData(getName(), SampleContextType.GROUP);
		SampleContextData item = null;
		// A blank or whitespace-only warning counts as no warning. The group is then dropped
		// entirely rather than shown as a bare header.
		if (qccWarningText != null && qccWarningText.trim().length() > 0)
			item = new SampleContextData(qccReject, qccWarningText, SampleContextType.ITEM);		
		if (item == null)
			return null;
		// The result is always exactly two entries: the group header, then the reject text paired
		// with the warning text.
		List<SampleContextData> qccItems = new ArrayList<SampleContextData>();
		qccItems.add(groupItem);
		qccItems.add(item);
		return qccItems;		
	}
}
