package com.talriro.space.inputapi.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * Order and equality use only chId, ckcId and valTypeId. Two entries that differ only in
 * sampleIdViol, values, flags or CA list compare equal, so a sorted set keeps just one of them.
 */
public final class ListenerViolationData implements Comparable<ListenerViolationData>
{
	/**
	 * Shared zero-length default, so the attribute arrays are never null and can be looped over
	 * without checks.
	 */
	static final String[] EMPTY_STRINGS = new String[0];

	//*****************  Object Variables  ********************

	int chId;
	int ckcId;
	long sampleIdViol;

	String[] exvals;
	String[] davals;

	String[] attrName = EMPTY_STRINGS;
	String[] attrValue = EMPTY_STRINGS;
	List<CA> caList = new ArrayList<CA>();

	int valTypeId;
	int[] allValTypeIds;

	String spcFlagExtern;
	String spcComExtern;

	String parameterName;
	String chState;

	//************  Constructors  *************

	private ListenerViolationData(final int aChId,
							   	  final int aCkcId,
							   	  final long aSampleIdViol,
							   	  final String[] theExvals,
							   	  final String[] theDavals,
							   	  final String flagExtern,
							   	  final String comExtern,
							   	  final int theValTypeId,
							   	  final int[] newAllValTypeIds)
	{
		this.chId = aChId;
		this.ckcId = aCkcId;
		this.sampleIdViol = aSampleIdViol;

		this.spcFlagExtern = flagExtern;
		// A null external comment is stored as "". The flag is kept exactly as given and may be
		// null.
		this.spcComExtern = comExtern != null ? comExtern : "";

		this.exvals = theExvals;
		this.davals = theDavals;
		this.valTypeId = theValTypeId;
		this.allValTypeIds = newAllValTypeIds;
	}

	/**
	 * Creates one entry per valuation type, and all entries share the same exvals, davals and
	 * valTypeIds arrays. For example, valTypeIds {3, 7} gives two entries with valTypeId 3 and 7,
	 * and both have allValTypeIds {3, 7}. An empty array gives an empty list.
	 */
	public static List<ListenerViolationData> createList(final int chId,
			                                             final int ckcId,
			                                             final long sampleIdViol,
			                                             final String flagExtern,
			                                             final String comExtern,
			                                             final String[] exvals,
			                                             final String[] davals,
			                                             final int[] valTypeIds)
	{
		List<ListenerViolationData> lst = new ArrayList<ListenerViolationData>();
		ListenerViolationData lvd = null;
		for (int i = 0; i < valTypeIds.length; i++)
		{
			lvd = new ListenerViolationData(chId, ckcId, sampleIdViol, exvals, davals, flagExtern, comExtern,
					 						valTypeIds[i], valTypeIds);
			lst.add(lvd);
		}

		return lst;
	}


	/**
	 * Compares this object with the specified object for order.
	 * Returns a negative integer if this instance is less than
	 * {@code o}; a positive integer if this instance is
	 * greater than {@code o}; 0 if this instance has the
	 * same order as {@code o}.
	 *
	 * @param o
	 *            an {@code ListenerViolationData} object to compare this
	 *            instance with.
	 *
	 * @return a negative integer if this instance is less than {@code o};
	 *         a positive integer if this instance is greater than
	 *         {@code o}; 0 if this instance has the same order as
	 *         {@code o}.
	 *
	 */
	public int compareTo(final ListenerViolationData o)
	{
		// Each field is compared explicitly instead of subtracted, so large ids cannot overflow
		// into a wrong sign.
		if ( this.chId != o.chId ) return this.chId > o.chId ? 1 : -1;
		if ( this.ckcId != o.ckcId ) return this.ckcId > o.ckcId ? 1 : -1;
		if ( this.valTypeId != o.valTypeId ) return this.valTypeId > o.valTypeId ? 1 : -1;

		return 0;
	}

	public boolean equals(final Object obj)
	{
		if ( !(obj instanceof ListenerViolationData) ) return false;
		// Equality delegates to compareTo, which keeps equals consistent with the ordering.
		return this.compareTo((ListenerViolationData)obj) == 0;
	}

	/**
	 * Hashes the same three fields as compareTo, so equal entries get equal hash codes.
	 */
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + chId;
		result = prime * result + ckcId;
		result = prime * result + valTypeId;
		return result;
	}

	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		// Format is chId/ckcId/sampleIdViol valTypeId, for example "5/2/1001 3".
		sb.append(chId).append('/').append(ckcId).append('/').append(sampleIdViol).append(' ');
		sb.append(valTypeId);

		return sb.toString();
	}

	static class CA
	{
		int caId;
		String caName;
		String[] caAttributes = EMPTY_STRINGS;
		public boolean flagSample;

		public String toString()
		{
			StringBuilder sb = new StringBuilder();
			// Format is name (id) attr={a, b}, and "attr={}" when there are no attributes.
			sb.append(caName).append(" (").append(caId).append(") attr={");

			for (int i = 0; i < caAttributes.length; i++)
			{
				if (i > 0) sb.append(", ");
				sb.append(caAttributes[i]);
			}
			sb.append('}');
			return sb.toString();
		}
	}
}
