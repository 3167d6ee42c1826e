/*
 * Getters for a chart's ids, parameter name and unit, filter keys, and normalization mode as both
 * a short and an enum.
 */
package com.talriro.space.api;

public interface IChart
{
	
	public int getLdsId();
	
	public int getChannelId();
	
    public int getCkcId();
	
	public String getParameterName();
		
	public String getParameterUnit();
	
	public SPCChExtractorKey[] getFilterKeys();

    public short getNormalizationMode();

	public NormalizationModeAPI getNormalizationModeEnum();

	/**
	 * @return Loaded Chart Design Identifier.
	 */
	public int getChartDesignId();
    
}
