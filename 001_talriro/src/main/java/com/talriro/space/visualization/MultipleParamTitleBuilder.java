/*
 * Builds a chart title by handing the stored MPC name and data provider to the label
 * configuration, which does the formatting.
 */
package com.talriro.space.visualization;

import com.talriro.chart.spc.configurablechart.ConfigurableChartLabel;
import com.talriro.space.core.ISpcDataProvider;

public class MultipleParamTitleBuilder 
{
	private ConfigurableChartLabel configuration;
	private ISpcDataProvider dataSource;

	private String mpcName;

	/**
	 * Constructor.
	 */
	public MultipleParamTitleBuilder(ConfigurableChartLabel conf, ISpcDataProvider ds )
	{
		// Both arguments are required up front because buildTitle uses them without checks.
		if( conf == null || ds == null )
			throw new IllegalArgumentException ( "Given configurations or datasources list is null" );

		configuration = conf;
		dataSource = ds;
	}
	
	/**
	 * Sets a mpc name.
	 */
	public void setMPCName( String anMPCName )
	{
		mpcName = anMPCName;
	}
	
	/**
	 * Builds a title string according to the given Conf object
	 */
	public String buildTitle()
	{
		// mpcName stays null until setMPCName is called, and it is passed on as it is.
		return configuration.getMpcTitle ( this.mpcName, this.dataSource );
	}
}
