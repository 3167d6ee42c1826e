/*
 * Extends the inherited channel action list for channel search results, appending report-result
 * actions when a DataSearchChannelCHResult reports that it has report results.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataSearchChannelCHResult;

import java.util.List;

public class DataSearchChannelCHResultGUIFactory extends BmDataSPCChannelGUIFactory
{
	@Override
	public List<IAction> getActions(DataObject target)
	{
		List<IAction> actions = super.getActions(target);
		
		if( target instanceof DataSearchChannelCHResult )
		{
			// add report result actions only if the search result has report results
			boolean createRepResultActions = ((DataSearchChannelCHResult) target ).isReportResults();
			if( createRepResultActions )
			{
				// A null entry comes before the two report-result actions. Adding to the inherited
				// list requires that list to be mutable.
				actions.add( null );
				actions.add(new SearchCkcShowReportResults(target));
				actions.add( new SearchCkcGoToReportResult( target ));
			}
		}
		return actions;
	}
}
