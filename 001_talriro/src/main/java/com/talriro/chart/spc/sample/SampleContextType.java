package com.talriro.chart.spc.sample;

/**
 * The type of a sample context entry.
 */
public enum SampleContextType {

	// Ids are explicitly defined so the numbers stay stable
	ITEM(0), HEADLINE(100), GROUP(200), SEP(300);

	/** Id for this type **/
	private int id;

	/**
	 * All ids fit in a short, which getId narrows to.
	 */
	SampleContextType(int oldId) {
		id = oldId;
	}

	/**
	 * Returns id in short format
	 * @return short
	 */
	public short getId() {
		return (short) id;
	}

	/**
	 * Returns sample context type for the given id.
	 * @param aId
	 * @return SampleContextType or null if id is not contained in this enum.
	 */
	public static SampleContextType valueOf(int aId) {
		// Overloads the enum's valueOf(String). An unknown id returns null rather than throwing.
		switch (aId) {
		case 0:
			return ITEM;
		case 100:
			return HEADLINE;
		case 200:
			return GROUP;
		case 300:
			return SEP;
		default:
			return null;
		}
	}
}
