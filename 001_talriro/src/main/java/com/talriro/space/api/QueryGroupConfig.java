/*
 * Holds a query group's data queries and chart channels, with owner and division passed to the
 * superclass. Queries are either appended one at a time or replaced as a whole from IQuery
 * wrappers, which are unwrapped to their DataQuery objects.
 */
package com.talriro.space.api;

import com.talriro.space.qr.data.DataQuery;
import com.talriro.ua.Division;
import com.talriro.ua.User;

import java.util.ArrayList;
import java.util.List;

/** Configuration object of the Query Group class. */
public class QueryGroupConfig extends SpaceAPIObjectConfig {

	private List<DataQuery> queries = new ArrayList<DataQuery>();
	/**
	 * Null until setChannels is called.
	 */
	private List<IChart> channels;
	
	QueryGroupConfig(
			User theOwner,
			Division theDivision) {

		super(theOwner, theDivision);
	}

	void addQuery(DataQuery aQuery){
		queries.add(aQuery);
	}
	
	List<DataQuery> getQueries(){
		// Returns the live list, so callers' changes alter this config.
		return this.queries;
	}
	
	public List<IChart> getChannels() {
		return channels;
	}

	public void setQueries(List<IQuery> theQueries){
		List <DataQuery> dataQueries = new ArrayList<DataQuery>();
		for (IQuery dataQuery: theQueries){
			// Each element must be a Query whose data object is a DataQuery, or a
			// ClassCastException is thrown.
			dataQueries.add((DataQuery)((Query)dataQuery).getDataObject());
		}
		// Replaces the list, discarding queries added earlier through addQuery.
		this.queries = dataQueries;
	}
	
	public void setChannels(List<IChart> theChannels){
		channels = theChannels;
	}
}
