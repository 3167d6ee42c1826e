package com.talriro.space.core;

/**
 * POJO for storing necessary information about customer defined formulas.
 * 
 */
public final class StatCalcFormula implements Comparable<StatCalcFormula> {

	// -------------------------------------------------------------------
	// Instance variables

	private String name;
	/**
	 * numRefParams keeps -1 as given, while both arrays then get length 1, so the -1 case must be
	 * tested on this field rather than on the array length.
	 */
	private int id;
	private short numRefParams;
	private int[] refParamMinSmp; // minimum samples for graph series
	private int[] refParamMaxSmp; // maximum samples for graph series
	
	// -------------------------------------------------------------------

	/**
	 * Constructor
	 * 
	 * @param anId The id
	 * @param aName The name
	 * @param aNumRefParams The number of reference parameters that required.
	 *    If you pass a value of -1, only a single series of min/max samples is kept.
	 */
	public StatCalcFormula(int anId, String aName, short aNumRefParams) {
		id = anId;
		name = aName;
		numRefParams = aNumRefParams;
		
		if( aNumRefParams == -1 )
			aNumRefParams = 1; // only 1 series
		
		// A count of 0 gives empty arrays, and then the indexed getters reject every index.
		refParamMinSmp = new int[aNumRefParams];
		refParamMaxSmp = new int[aNumRefParams];
	} // StatCalcFormula(int, String, short)
	
	// -------------------------------------------------------------------
	// Getter/Setter methods
	
	public int getId() { return id; }
	public String getName() { return name; }
	public short getRefParamNum() { return numRefParams; }
	
	/**
	 * Both arrays are stored as given, not copied, and replace the ones from the constructor. The
	 * indexed getters still bound-check against numRefParams, not against these lengths.
	 */
	public void setMinMaxSmp( int[] min, int[] max ) {
		refParamMinSmp = min;
		refParamMaxSmp = max;
	}
	public int[] getRefParamMinSmp() { return refParamMinSmp; }
	public int[] getRefParamMaxSmp() { return refParamMaxSmp; }
	
	/**
	 * Get reference param min samples for a specific index
	 * 
	 * @param refParamIdx  parameter index
	 * @return Returns minimum samples
	 */
	public int getRefParamMinSmp( int refParamIdx ) {
		// With -1 the index is ignored and the single series is returned for any value.
		if( numRefParams == -1 )
			return refParamMinSmp[0]; // only 1 series
		
		if( (refParamIdx<0) || (refParamIdx>=numRefParams) )
			throw new IllegalArgumentException( "invalid ref param index " + refParamIdx );
		
		return refParamMinSmp[refParamIdx];
	} // getRefParamMinSmp(int)
	
	/**
	 * Get reference param max samples for a specific index
	 * 
	 * @param refParamIdx  parameter index
	 * @return Returns maximum samples
	 */
	public int getRefParamMaxSmp( int refParamIdx ) {
		if( numRefParams == -1 )
			return refParamMaxSmp[0]; // only 1 series
		
		if( (refParamIdx<0) || (refParamIdx>=numRefParams) )
			throw new IllegalArgumentException( "invalid ref param index " + refParamIdx );
		
		return refParamMaxSmp[refParamIdx];
	} // getRefParamMaxSmp(int)

	// -------------------------------------------------------------------

	/**
	 * Get the calculation operation string for this formula. The operation string must be able to be
	 * re-constructed to the original formula object (for this formula). 
	 * 
	 * @param formulaText The plain formula text
	 * @return The calculation operation string
	 */
	public String getCalcOperation(String formulaText) {
		StringBuffer newCalcOperation = new StringBuffer();
		
		// Layout is "<id> | <numRefParams> $<formulaText>", for example id 12, 2 params, text
		// "a+b" gives "12 | 2 $a+b".
		newCalcOperation.append(id); 
		newCalcOperation.append(" | ");
		newCalcOperation.append(numRefParams);
		newCalcOperation.append(" $");
		newCalcOperation.append(formulaText);
		
		return newCalcOperation.toString();
	} // getCalcOperation()
	
	// -------------------------------------------------------------------
	
	/**
	 * Get the formula id from the calculation operation string.
	 * 
	 * @param calcOperation String representation of the StatCalcFomula
	 * @return The formula id as string
	 */
	public static String getFormulaIdFromCalcOperation(String calcOperation) {
		int idx = calcOperation.indexOf('|');
		// For "12 | 2 $a+b" and "12|2 $a+b" the id is "12".
		return calcOperation.substring(0, idx).trim();
	} // getFormulaIdFromCalcOperation(String)
	
	// -------------------------------------------------------------------
	
	/**
	 * Check whether this formula has the id given
	 * 
	 * @param strId  formula id to be compared
	 * @return Returns <code>true</code> only if strId corresponds to this formula
	 */
	public boolean hasId(String strId) {
		// This is an exact match on the decimal form, so "012" or "+12" do not match id 12.
		return strId.equals(Integer.toString(id));
	} // hasId(String)
	
	// -------------------------------------------------------------------
	// hashCode, equals, compareTo
	
	public int hashCode() {
		// hashCode, equals and compareTo all use only id, so two formulas with the same id but
		// different names are equal.
		return id;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof StatCalcFormula))
			return false;

		return id == ((StatCalcFormula) obj).id;
	}

	public int compareTo(StatCalcFormula o) {
		// This uses explicit comparison rather than id - o.id, which could overflow for ids of
		// opposite sign.
		return id < o.id ? -1 : id > o.id ? 1 : 0;
	}

	// -------------------------------------------------------------------
	
	/**
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return name;
	} // toString()
} // end StatCalcFormula
