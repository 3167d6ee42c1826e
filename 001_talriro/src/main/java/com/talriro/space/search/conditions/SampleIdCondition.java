/*
 * Holds a list of sample ids and a short "which" selector, and always shows itself as a prompt
 * placeholder. readProperties and writeProperties store the ids as a count plus numbered entries
 * under the sample_id. prefix. When an object is deserialized, readResolve converts an int id
 * array into the long array.
 */
package com.talriro.space.search.conditions;

import com.talriro.navigator.search.Condition;

import java.util.Properties;

public class SampleIdCondition extends Condition {

	static final long serialVersionUID = 9141566559544627044L;
	
	/**
	 * Shared empty array, so sampleIds is never null after construction or setIds.
	 */
	private static final long[] NO_SAMPLE = {};
	
	private short whichIds = (short) 2;
	private int[] ids;
	private long[] sampleIds = NO_SAMPLE;
	
	public SampleIdCondition(String name) {
		super(name);
	}
	
	public String toString() {
		return "<" + CondConsts.STR_PROMPT + ">";
	}

	public long[] getIds() {
		return sampleIds;
	}
	public void setIds(long[] theIds) {
		// The passed array itself is kept, not copied, and getIds returns it the same way.
		sampleIds = (theIds == null ? NO_SAMPLE : theIds);
	}

	public short getWhichIds() {
		return whichIds;
	}
	public void setWhichIds(short theWhichIds) {
		whichIds = theWhichIds;
	}
	
	public Object clone() {
		SampleIdCondition sic = (SampleIdCondition)super.clone();
		// Copies the id array so the clone's ids are independent of the original's.
		long[] copyIds = new long[sampleIds.length];
		for (int i = 0; i < sampleIds.length; i++)
			copyIds[i] = sampleIds[i];
		sic.setIds(copyIds);
		return sic;
	}
	/**
	 * Ignores both prompt flags and always returns null. A non-numeric count or id throws
	 * NumberFormatException.
	 */
	public String readProperties(Properties prop, boolean onlyPrompts, boolean clearPrompts) {
		String prefix    = getAutomationNamePrefix();
		String value = prop.getProperty(prefix + "which");
		if ( value != null )
			whichIds = CondConsts.getWhichFromProperty(value);
		value = prop.getProperty(prefix + "num_sample");
		if ( value != null ) {
			int numObj = Integer.parseInt(value);
			long[] id_arr = new long[numObj];
			int idx = 0;
			String prefixSampleId = prefix + "sample_id.";
			for ( int i = 1; i <= numObj; i++ ) {
				value = prop.getProperty(prefixSampleId+i);
				// Missing entries are skipped and the array is trimmed. E.g. num_sample=3 with
				// only sample_id.sample_id.1 and sample_id.sample_id.3 present gives two ids.
				if ( value != null ) {
					id_arr[idx++] = Long.parseLong(value);
				}
			}
			if ( idx == numObj ) {
				sampleIds = id_arr;
			}
			else {
				sampleIds = new long[idx];
				System.arraycopy(id_arr, 0, sampleIds, 0, idx);
			}
		}
		return null;
	}
	public void writeProperties(Properties prop) {
		String prefix = getAutomationNamePrefix();
		prop.setProperty(prefix + "which",CondConsts.setWhichToProperty(whichIds));
		prop.setProperty(prefix + "num_sample",Integer.toString(sampleIds.length));
		String prefixSampleId = prefix + "sample_id.";
		// Writes entries numbered 1 to n with no gaps, so a later read gives back the same ids in
		// the same order.
		for ( int i = 1; i <= sampleIds.length; i++ ) {
			prop.setProperty(prefixSampleId+i,Long.toString(sampleIds[i-1]));
		}
	}
	public String getAutomationNamePrefix() {
		return "sample_id.";
	}
	
	/**
	 * When the stream held ids but no sampleIds, widens each int to a long and drops ids.
	 */
	private Object readResolve() {
	
		if ( (ids != null) && (sampleIds == null) ) {
			sampleIds = new long[ids.length];
			for (int i = 0; i < ids.length; i++)
				sampleIds[i] = ids[i];
			ids = null;
		}

		return this;
	}
}
