/*
 * Extends the inherited CKC action list for search results, appending report-result actions when a
 * DataSearchChannelCKCResult reports that it has report results.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataSearchChannelCKCResult;

import java.util.List;

public class DataSearchChannelCKCResultGUIFactory extends BmDataCkcGUIFactory
{
	@Override
	public List<IAction> getActions(DataObject target)
	{
		List<IAction> actions = super.getActions(target);
		
		if( target instanceof DataSearchChannelCKCResult )
		{
			// add report result actions only if the search result has report results
			boolean createRepResultActions = ((DataSearchChannelCKCResult) target ).isReportResults();
			if( createRepResultActions )
			{
				// Unlike the channel variant, no null entry comes before these actions; the
				// inherited list must be mutable for the adds.
				actions.add(new SearchCkcShowReportResults(target));
				actions.add( new SearchCkcGoToReportResult( target ));
			}
		}
		return actions;
	}
}
