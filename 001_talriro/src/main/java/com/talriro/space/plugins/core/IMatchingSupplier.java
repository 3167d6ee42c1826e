package com.talriro.space.plugins.core;

import java.util.List;

/**
* A matching supplier offers information about the current matching
* active for the plugin context.
*/
public interface IMatchingSupplier 
{
	
	/**
	 * @return a list of matching keys (i.e ordered by their priority)
	 */
	public List<LdsKey> getMatchingKeys();
	
	/**
	 * @return a list of matching combinations or empty list.
	 */
	public List<MatchingCombination> getMatchingCombinations();
}
