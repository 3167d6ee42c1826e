/*
 * Contract for an object holding three integer ids plus a reference to another IViolatedChart,
 * letting implementations link one to another.
 */
package com.talriro.space.integration.struct;

public interface IViolatedChart {

	public abstract int getChId();
	public abstract void setChId(int chId);

	public abstract int getCkcId();
	public abstract void setCkcId(int ckcId);

	public abstract int getViolationId();
	public abstract void setViolationId(int violationId);

	public abstract IViolatedChart getIViolatedChart();
	public abstract void setIViolatedChart(IViolatedChart iViolatedChart);

}
