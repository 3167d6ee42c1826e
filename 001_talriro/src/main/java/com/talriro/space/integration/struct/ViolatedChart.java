/*
 * Value object naming a violation by channel id, CKC id and violation id, with equality and
 * hashing over all three. getIViolatedChart returns the object itself, and setIViolatedChart
 * copies the three ids from another IViolatedChart.
 */
package com.talriro.space.integration.struct;

/**
 * POJO representation of a violated chart.
 */
public class ViolatedChart implements IViolatedChart {
	
	private int chId;
	
	private int ckcId;
	
	private int violationId;

	public int getChId() {
	
		return chId;
	}
	
	@Override
	public void setChId(int theChId) {
	
		this.chId = theChId;
	}
	
	public int getCkcId() {
	
		return ckcId;
	}
	
	@Override
	public void setCkcId(int theCkcId) {
	
		this.ckcId = theCkcId;
	}
	
	public int getViolationId() {
	
		return violationId;
	}
	
	@Override
	public void setViolationId(int theViolationId) {
	
		this.violationId = theViolationId;
	}
	
	@Override
	public IViolatedChart getIViolatedChart() {

		return this;
	}

	/**
	 * Copies the three ids, so later changes to the argument are not seen here; a null argument
	 * throws NullPointerException.
	 */
	@Override
	public void setIViolatedChart(IViolatedChart violatedChart) {

		this.chId = violatedChart.getChId();
		this.ckcId = violatedChart.getCkcId();
		this.violationId = violatedChart.getViolationId();
	}

	/**
	 * Comparing getClass means objects of any other class, even with the same ids, are never equal
	 * to a ViolatedChart.
	 */
	@Override
	public boolean equals(Object obj) {
		
		if (obj == null || getClass() != obj.getClass()) {
			
			return false;
		}
		
		ViolatedChart vc = (ViolatedChart)obj;
		return violationId == vc.violationId && chId == vc.chId && ckcId == vc.ckcId;
		
	}

	@Override
	public int hashCode() {

		// Example: ids (1, 2, 3) give 5, then 43*5+1=216, 43*216+2=9290, 43*9290+3=399473; large
		// ids wrap on int overflow but stay consistent with equals.
		int hash = 5;
		hash = 43 * hash + chId;
		hash = 43 * hash + ckcId;
		hash = 43 * hash + violationId;
		
		return hash;
	}
	
	

}
