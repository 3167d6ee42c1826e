/*
 * Builds the action list for a search query result on top of the inherited query actions. When the
 * result reports results, it appends a null entry and then the show-result and go-to-result
 * actions; otherwise the inherited list is returned unchanged.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataSearchQueryResult;

import java.util.List;

public class DataSearchQueryResultGUIFactory extends BmDataQueryGUIFactory
{
	public DataSearchQueryResultGUIFactory()
	{
		super();
	}
	
	public List<IAction> getActions(DataObject theTarget)
	{
		boolean createActions = ((DataSearchQueryResult)theTarget).isReportResults();
		
		List v = super.getActions(theTarget);
		if(createActions)
		{
			v.add(null);
			v.add(new SearchQueryShowResult((DataSearchQueryResult)theTarget));
			v.add(new SearchQueryGoToResult((DataSearchQueryResult)theTarget));
		}
		return v;
	}
}
