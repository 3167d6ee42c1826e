package com.talriro.chart.spc;

import com.talriro.space.core.ISpcDataProvider;

import java.util.List;

/**
 * Export data provider.
 *
 */
public interface IExportSupplier {

	/**
	 * Provides the data sources within the mpcChoices.
	 * @param mpcChoices the mpc choices.
	 * @return the available SPACE data providers.
	 */
	List<ISpcDataProvider> getDataSources(final MpcChoices mpcChoices);
	
}
