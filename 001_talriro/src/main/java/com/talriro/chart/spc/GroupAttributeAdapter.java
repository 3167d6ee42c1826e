package com.talriro.chart.spc;

import com.talriro.chart.base.GroupAttribute;
import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.base.IParetoProperties;
import com.talriro.chart.base.IParetoValue;
import com.talriro.chart.spc.sample.SampleContextData;
import com.talriro.chart.spc.sample.SampleContextType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This is a wrapper class around a <code>GroupAttribute</code>.
 * It retrieves the context entries (composed key, counts and details) of the group attribute.
 */
public final class GroupAttributeAdapter{
	private GroupAttribute ga;
	private IParetoProperties paretoProps;
	
	/**
	 * Creates a new instance of <code>GroupAttributeAdapter</code>,
	 * 
	 * @param aGroupAttribute must be != null.
	 */
	public GroupAttributeAdapter(final GroupAttribute aGroupAttribute) {
		// The constructor dereferences the group attribute on the next line, so null is rejected
		// here with a clearer message.
		if(aGroupAttribute == null)throw new IllegalArgumentException("Expected a group attribute not null. Found null!");
		 ga = aGroupAttribute;
		 // The pareto properties are read once here, and every later index lookup uses this
		 // reference.
		 paretoProps = ga.getParetoProperties();	 
	}
	/**
	 * This method retrieves the entries for a group attribute. First the composed key and count are returned. If <code>isDetails</code> is true also details are added.
	 * 
	 * @param dp the details are created from this data point. must be != null
	 * @param isDetails if true details are created, if false only the first entry is returned.
	 * @return a list of items, where the composed key/count are at first position and is followed by the
	 * detail entries. 
	 */
	public List<SampleContextData> getComposedKeyAndCountsAndDetails(final IDataPoint dp,final boolean isDetails) {
		// The list always holds at least the title entry, even when there are no raw entries or
		// isDetails is false.
		final List<SampleContextData> items = new ArrayList<SampleContextData>();
		//First add composed key/counts
		final String strCounts = Integer.toString(ga.getCounts());
		final SampleContextData itemTitle = new SampleContextData(ga.getComposedKey(), strCounts, SampleContextType.ITEM);
		items.add(itemTitle);
		if(isDetails) {
			//Second add details
			final Collection<IParetoValue> pvCollection = ga.getRawEntries();
			for(final IParetoValue pv : pvCollection){
				// Each detail is named "#<index>. <item>". For example, index 2 and item "A" give
				// "#2. A". A raw entry that is not found in the data point shows as "#-1. A".
				final String pvName = '#'+Integer.toString(getIndexOf(pv, dp))+'.'+" "+
					pv.getItem();
				final String pvValue = Integer.toString(pv.getCount());
				final SampleContextData item2 = new SampleContextData(pvName,pvValue,SampleContextType.ITEM);
				items.add(item2);
			}
		}
		return items;
	}
	/**
	 * This methods returns the list of indexes in order of <code>getRawEntries</code>
	 * method for a specific data point.
	 *@param dp the data point whose correspond index list is returned. must be != null.
	 * @return List of integers.
	 * 
	 * 
	 * @see IDataPoint
	 */
	public List<Integer> getRawEntriesIndexes(final IDataPoint dp){
		final List<Integer> indexes = new ArrayList<Integer>();
		//Add details
		final Collection<IParetoValue> rawPvs = ga.getRawEntries();
		int idx;
		for(final IParetoValue pv : rawPvs){
			// The returned list keeps the iteration order of getRawEntries and may contain -1 for
			// entries not found in the data point.
			idx = getIndexOf(pv, dp);
			indexes.add(idx);
		}
		return indexes;
	}
	/**
	 * This method returns an index of a <code>IParetoValue</code> in an
	 * <code>IDataPoint</code>. 
	 * 
	 * @param pv the paretoValue to find. must be != null
	 * @param dp the data point. must be != null
	 * @return this methods returns the index of the paretovalue in the data point
	 * corresponds to counting key. returns -1  if not found an index.
	 */
	private int getIndexOf(final IParetoValue pv, final IDataPoint dp){
		// The value stored under the counting key must be an IParetoValue array. Any other type
		// throws ClassCastException, and a missing value (null) throws NullPointerException at
		// pvs.length.
		final IParetoValue[] pvs  = (IParetoValue[])	dp.get(paretoProps.getCountingKey());
		final List<?> keys = paretoProps.getAllKeys();
		// Linear search where the first match wins, so duplicate values in the array always report
		// the lowest index. The cost is the array length times the number of keys for each call.
		for(int i = 0; i < pvs.length; i++ ) {
			if(isEquals(pv, pvs[i],keys)) {
				return i;
			}
		}
		return -1;

	}	
  /**
   * This method return true if the two pareto values are 'equal'.
   * To be equal they have to have the same values for each key in the keys list.
   * 
   * @param pv1 pareto value. must be != null
   * @param pv2 pareto value. must be != null
   * @param keys List of keys, the keys can be of any object type
   * @return true if the two pareto values have the same value for the same key,
   * for each key contained in the <code>keys</code> list.
   * @see IParetoValue
   * 
   */
	private static boolean isEquals(final IParetoValue pv1, final IParetoValue pv2,
		final List<?> keys) { 
		// An empty key list makes any two pareto values equal, so getIndexOf then returns 0 for
		// any non-empty array. A null value of pv1 for a key throws NullPointerException.
		for(final Object key : keys) {
			if(!(pv1.getValue(key).equals(pv2.getValue(key)))) {
				return false;
			}
		}
		return true;
	}
}
