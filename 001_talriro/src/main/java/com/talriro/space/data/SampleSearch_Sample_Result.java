/*
 * Wraps one row of a sample-search result table as a navigator node. The constructor reads the
 * row's columns into a single LightSample with its tags, then builds one SampleChart per
 * channel/ckc id, so all charts share that sample. getColumnValue maps visible column numbers back
 * onto the fixed row layout, which reserves 20 slots for exkeys starting at column 3 and 20 for
 * dakeys starting at column 23. The setters write edits straight into the same shared row array.
 * The constructor rewrites column 85 from a tag id list into a string, so it can run only once per
 * row.
 */
package com.talriro.space.data;

import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.common.ChCkcId;
import com.talriro.space.common.ISampleStatInfo;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.core.LightSample;
import com.talriro.space.core.SampleChart;
import com.talriro.space.core.SampleTag;
import com.talriro.space.core.SampleTagManager;
import com.talriro.space.core.SpaceSystemProperties;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A representation of the encapsulation of samples and ckcs objects.
 * 
 *
 */
public final class SampleSearch_Sample_Result extends DataObject implements
		ISampleStatInfo {

	// list of SPC channels that belongs to this sample
	private List<ChCkcId> chCkcIdList;

	/** The list of ISampleChart objects of this sample */
	private List<ISampleChart> sampleCharts;

	/**
	 * The whole result table, shared with the other row objects; this object reads and writes only
	 * row rowIdx.
	 */
	private Object[][] values;

	private int rowIdx;

	SampleSearch_Sample_Result(Object[][] vals, int row, String[] exKN,
			String[] daKN, IHierarchy parent) {

		super("");

		// The parent is set before anything below looks up the parent LDS, which the channel
		// fallback and getLdsId both do.
		setParent(parent);

		this.values = vals;
		this.rowIdx = row;
		Object[] rowVals = this.values[this.rowIdx];
		String[] exkeyValues = new String[exKN.length];
		for (int i = 0; i < exKN.length; i++) {
			// Exkey values start at column 3 and dakey values at column 23, in the order of the
			// given key name arrays.
			exkeyValues[i] = (String) this.values[this.rowIdx][3 + i];
		}
		String[] dakeyValues = new String[daKN.length];
		for (int i = 0; i < daKN.length; i++) {
			dakeyValues[i] = (String) rowVals[23 + i];
		}

		@SuppressWarnings("unchecked")
		List<Integer> tagIds = (List<Integer>) rowVals[85];
		List<SampleTag> tags = new ArrayList<SampleTag>();

		// Null tag ids are skipped, and each remaining id is resolved against the current time.
		if (tagIds != null) {
			for (Integer id : tagIds) {
				if (id == null)
					continue;
				tags.add(SampleTagManager.getSampleTag(id, new Date()));
			}
		}
		// Columns 54 and 55 become null when they hold Boolean.FALSE and TRUE for anything else,
		// null included. The two spec-enabled flags are true exactly when columns 49 and 51 are
		// non-null.
		LightSample lightSample = new LightSample(((Number) rowVals[0])
				.longValue(), ((Number) rowVals[48]).intValue(),
				(Date) rowVals[1], (String) rowVals[52], (String) rowVals[53],
				Boolean.FALSE.equals(rowVals[54]) ? null : Boolean.TRUE,
				Boolean.FALSE.equals(rowVals[55]) ? null : Boolean.TRUE,
				(String) rowVals[2], (Number) rowVals[49], (Number) rowVals[51],
				(Number) rowVals[50], rowVals[49] != null,
				rowVals[51] != null, (Number) rowVals[45],
				(Number) rowVals[46], (Number) rowVals[43],
				(Number) rowVals[44], "Y",
				exKN, exkeyValues, daKN, dakeyValues, tags);

		this.chCkcIdList = (List<ChCkcId>) rowVals[86];
		// A null channel list is replaced by one placeholder id (-1/-1) carrying the LDS owner and
		// division. The loop below then still builds one chart, which getSample needs because it
		// reads index 0.
		if (this.chCkcIdList == null) { // sample without an assigned channel
			ChCkcId chCkcId = new ChCkcId(-1, -1);

			DataLDS lds = this.getParentLds();

			chCkcId.setOwner(lds.getOwner().getLoginName());
			chCkcId.setDivision(lds.getDivision());
			this.chCkcIdList = new ArrayList<ChCkcId>();
			this.chCkcIdList.add(chCkcId);
		}

		// These per-channel lists are read by index i, in parallel with chCkcIdList, so when
		// non-empty they must be at least as long. A null or empty list yields null for every
		// chart, and a missing caId becomes -1.
		List<Number> uclList = (List<Number>) rowVals[90];
		List<Number> lclList = (List<Number>) rowVals[92];
		List<Number> cclList = (List<Number>) rowVals[91];
		List<Number> norm = (List<Number>) rowVals[93];
		List<List<Number>> violIdList = (List<List<Number>>) rowVals[87];
		List<String> violCommentList = (List<String>) rowVals[89];
		List<Number> caIdList = (List<Number>) rowVals[88];
		this.sampleCharts = new ArrayList<ISampleChart>(this.chCkcIdList.size());

		for (int i = 0; i < this.chCkcIdList.size(); i++) {
			// get normalization mode
			NormalizationMode normMode = NormalizationMode.NOT_NORMALIZED;
			// A null or empty norm list keeps NOT_NORMALIZED, and each value is used as an
			// ordinal of NormalizationMode; 0 gives the first constant.
			if (norm != null && !norm.isEmpty()) {
				Number normType = norm.get(i);
				normMode = NormalizationMode.values()[normType.shortValue()];
			}
			Number ucl = null;
			if (uclList != null && !uclList.isEmpty()) {
				ucl = uclList.get(i);
			}
			Number lcl = null;
			if (lclList != null && !lclList.isEmpty()) {
				lcl = lclList.get(i);
			}
			Number center = null;
			if (cclList != null && !cclList.isEmpty()) {
				center = cclList.get(i);
			}
			Number caId = null;
			if (caIdList != null && !caIdList.isEmpty()) {
				caId = caIdList.get(i);
			}
			ISampleChart sampleChart = new SampleChart(lightSample,
					chCkcIdList.get(i), getLdsId(), normMode, ucl != null ? ucl.doubleValue() : null, 
					lcl != null ? lcl.doubleValue() : null,
							center != null ? center.doubleValue() : null,
									(violIdList != null && violIdList.size() > 0) ? violIdList.get(i) : null, 
											(violCommentList != null && violCommentList.size() > 0) ?violCommentList.get(i) : null, caId != null ? caId.intValue() : -1);
			sampleCharts.add(sampleChart);
		}

		// Column 85 is read again and replaced by the comma-separated tag text shown in the table.
		// Constructing a second object over the same row would then fail the List cast, because
		// the slot holds a String.
		List<Integer> tagIdList = (List<Integer>) rowVals[85];

		if (tagIdList != null) {
			String tagsList = SampleTagManager
					.getSampleTagsAsCommaSeparatedList(tagIdList);
			rowVals[85] = tagsList;
		}
	}

	public List<ChCkcId> getChCkcIDs() {
		return chCkcIdList;
	}
	

	/**
	 * Collects, for every channel key and each of its light samples, the chart of this row that
	 * matches both. Pairs with no match are skipped, and the order follows the map's iteration
	 * order.
	 */
	public List<ISampleChart> getSampleChartList(
			Map<ChCkcId, List<LightSample>> link) {
	        List<ISampleChart> sampleChartList = new ArrayList<ISampleChart>();

	        Set<Map.Entry<ChCkcId, List<LightSample>>> entrySet = link.entrySet();
	        for(Map.Entry<ChCkcId, List<LightSample>> entry : entrySet) {
	            ChCkcId chCkcId = entry.getKey();
	            List<LightSample> lightSamples = entry.getValue();
	            for(LightSample lightSample : lightSamples) {
	                ISampleChart ckcData = getSampleChart(chCkcId,lightSample);
	                if(ckcData != null) {
	                    sampleChartList.add(ckcData);
	                }
	            }
	        }
	        return sampleChartList;
	    }
	    
	    /**
	     * Linear search comparing both the channel id and the sample with equals; returns the
	     * first match, or null.
	     */
	    public ISampleChart getSampleChart(ChCkcId aChCkcId,LightSample aLightSample) {
	        for(int i=0; i<sampleCharts.size(); i++) {
	            ISampleChart ckc = sampleCharts.get(i);
	            ChCkcId chCkcId = ckc.getChCkcId();
	            LightSample lightSample = ckc.getSample();
	            if( aChCkcId.equals(chCkcId) && aLightSample.equals(lightSample)) {
	                return ckc;
	            }
	        }
	        return null;
	    }

	/**
	 * All charts share the one LightSample built in the constructor, so the first chart is used;
	 * an empty chart list would throw here.
	 */
	public LightSample getSample() {
		return sampleCharts.get(0).getSample();
	}

	/**
	 * Returns the first chart whose channel id equals the given one, or null.
	 */
	public ISampleChart getSampleChart(ChCkcId chCkcId) {
		for (int i = 0; i < sampleCharts.size(); i++) {
			if (sampleCharts.get(i).getChCkcId().equals(chCkcId)) {
				return sampleCharts.get(i);
			}
		}
		return null;
	}

	@Override
	public List<ISampleChart> getSampleChartArray() {
		// The internal list itself is returned, so changes made by the caller show up in this
		// object.
		return this.sampleCharts;
	}

	@Override
	public Object getColumnValue(int index) {
		// Visible columns after 3 are shifted one left of the row columns. Example with 2 exkeys
		// and 3 dakeys: index 4 and 5 read row columns 3 and 4. Index 6 gives j = 6 + 18 - 1 = 23,
		// the first dakey. Index 9 gives j = 9 + 18 + 17 - 1 = 43, the first column after the 20
		// dakey slots.
		LightSample sample = this.getSample();
		if (index == 0) {
			// The id is converted to Long once and written back, so later calls return the stored
			// Long directly.
			Number n = (Number) this.values[this.rowIdx][0];
			if (n instanceof Long) {
				return n;
			}
			this.values[this.rowIdx][0] = n.longValue();
			return this.values[this.rowIdx][0];

		} else if (index < 3) {
			return this.values[this.rowIdx][index];
		} else if (index == 3) {
			// the result object itself is shown in this column
			return this;
		} else if (index < 3 + 1 + sample.getExkeys().size()) {
			// shift 1
			if (this.values[this.rowIdx][index-1] == null) {
				// A null key value is replaced in the shared row by an empty string, so the
				// display never receives null.
				this.values[this.rowIdx][index-1] = "";
			}
			return this.values[this.rowIdx][index-1];
		} else if (index < 3 + 1 + sample.getExkeys().size()
				+ sample.getDakeys().size()) {
			// move behind the unused exkey slots (20 in total) and shift 1
			int j = index + (20 - sample.getExkeys().size()) - 1;
			if (this.values[this.rowIdx][j] == null) {
				this.values[this.rowIdx][j] = "";
			}
			return this.values[this.rowIdx][j];
		} else {
			// shift both
			int j = index + (20 - sample.getExkeys().size()) + (20 - sample.getDakeys().size()) - 1;
			// Row column 86 holds the channel id list. Instead of the raw list, the display gets
			// "(chId/ckcId)" pairs joined by ';', after ckc-0 entries with a positive-ckc sibling
			// on the same channel have been dropped.
			if (j == 86) { 
                List<ChCkcId> idsWithoutChannels = getChCkcIDsWoCh();
                if(idsWithoutChannels == null) {
                    return null;
                }else {
                    StringBuffer sb = new StringBuffer();
                    for (Iterator<ChCkcId> iterator = idsWithoutChannels.iterator(); iterator.hasNext();) {
                        ChCkcId id = iterator.next();
                        sb.append('(').append(id.getChId()).append('/').append(id.getCkcId()).append(')');                   
                        if (iterator.hasNext()) {
                            sb.append(';');
                        }                    
                    }
                        return sb.toString();
                    }
		} else {
				return this.values[this.rowIdx][j];
			}

		}

	}

	public Integer getLdsId() {
		DataLDS lds = this.getParentLds();
		// Null when no parent LDS is found.
		return (lds != null) ? lds.getId() : null;
	}

	/**
	 * Works on a copy of the list. For each id with a positive ckc id, the first entry in the copy
	 * with the same channel and ckc id 0 is removed. Example: [(5/0), (5/7), (6/0)] becomes
	 * [(5/7), (6/0)]. The break right after remove stops the inner for-each before it steps over
	 * the modified list.
	 */
	private List<ChCkcId> getChCkcIDsWoCh() {
		List<ChCkcId> ids = this.getChCkcIDs();
		if(ids == null) {
		    return null;
		}else {
    		List<ChCkcId> idsWithoutChannels = new ArrayList<ChCkcId>(ids);
    		for(ChCkcId id1:ids) {
    			for(ChCkcId id2:idsWithoutChannels) {
    				if(id1.getChId() == id2.getChId() && id1.getCkcId() > 0 && id2.getCkcId() ==0) {
    					idsWithoutChannels.remove(id2);
    					break;
    				}
    			}
    		}
    		return idsWithoutChannels;
		}
	}
	
	public int getRowIndex() {
		return this.rowIdx;
	}

	// the local modification of internal flag
	public void setInternalFlag(Boolean flag) {
		// Only the row value changes; the LightSample built in the constructor keeps the flag it
		// was given.
		this.values[this.rowIdx][54] = flag;
	}

	public void setInternalComment(String comment) {
		this.values[this.rowIdx][52] = comment;
	}

	public void setViolComment(String comment) {
		this.values[this.rowIdx][89] = comment;
	}
	
	/**
	 * Applies the tag changes to every chart, then stores the last chart's tag ids in column 85 as
	 * comma-separated text. With no charts the column becomes "". The internal comment goes to
	 * column 52.
	 */
	public void setSampleTags(List<SampleTag> attachedTags, List<SampleTag> detachedTags, String internalComment) {
		String sampleTagIdsList =  "";
		for (ISampleChart c : sampleCharts) {
			c.setSampleTags(attachedTags, detachedTags);
			sampleTagIdsList =  SampleTagManager.getSampleTagsAsCommaSeparatedList(c.getSampleTagIdsList());
		}
		this.values[this.rowIdx][85] = sampleTagIdsList;
		this.values[this.rowIdx][52] = internalComment;
	}
	

	// ////////////////////////////////////////////////////////////////////////
	// ISampleStatInfo interface implementation
	// ////////////////////////////////////////////////////////////////////////
	@Override
	public double getNormMin() {
		// These statistics all come from the shared sample returned by getSample.
		return getSample().getNormMin();
	}

	@Override
	public double getNormMax() {
		return getSample().getNormMax();
	}

	@Override
	public double getNormMeanValue() {
		return getSample().getNormMean();
	}

	@Override
	public boolean isSpecUpperEnabled() {
		return getSample().isUpperSpecEnabled();
	}

	@Override
	public boolean isSpecLowerEnabled() {
		return getSample().isLowerSpecEnabled();
	}

	@Override
	public PermissionObject getPermissionObject() {
		// A new permission object is made on each call, naming the data root with read, delete,
		// write and create-children permissions.
		return new PermissionObject("SPACE_DataRoot",
		    new Permission[]    { 
		        PermissionAdapter.READ_PERMISSION,
		        PermissionAdapter.DELETE_PERMISSION,
		        PermissionAdapter.WRITE_PERMISSION,
		        PermissionAdapter.CREATE_CHILDREN_PERMISSION });
	}

	
	
	public int getDefaultColumnWidth(int column) {
		// Column 3 is where getColumnValue returns this object itself, so it gets the wider width.
		if (column == 3) {
			return 250;
		}

		return 100;
	}
	
	   public boolean isEditable() {
	        return false;
	    }

		public boolean isPasteable() {
			return false;
		}
		
		public boolean isRemoveable() {
			return false;
		}

	@Override
	public boolean isParent() {
		return false;
	}

	@Override
	public boolean isBookmarkable() {
		return false;
	}

	@Override
	public String getClassIdent() {
		return "SampleSearch_Sample_Result";
	}

	@Override
	public String toString() {
		// Writes the sample id label and the id, then each chart's channel id on its own line.
		StringBuilder sb = new StringBuilder();
		sb.append(CommonLocalizedTexts.getSampleId());
		sb.append(" = ");
		sb.append(getSample().getId());
		for (int i = 0; i < sampleCharts.size(); i++) {
			ISampleChart c = sampleCharts.get(i);		
			if (i < sampleCharts.size()) {
				sb.append(SpaceSystemProperties.LINE_SEPARATOR);
			}
			sb.append(c.getChCkcId().toString());
		}
		return sb.toString();
	}
}
