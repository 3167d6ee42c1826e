/*
 * Describes one channel or CKC by ids, parameter data, exkeys and cf values, and turns that
 * description into a new DataQuery placed under a query template's queries node. createQuery
 * copies the ids and parameter data and takes owner, author and division from the current user and
 * the template. It fills the query's exkeys from the template's wildcard filters.
 */
package com.talriro.space.qr.navigator;

import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataExkeyValueExclude;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.space.qr.data.DataQueryTemplate;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.util.List;

public final class DataCKCDescr
{
	String name;

	int chId;
	int ckcId;
	Object state;

	List<DataChannelExkey> exkeys;

	String parameterName;
	private String parameterUnit;
	
	String[] cfValues;

	/**
	 * Returns "C" for a ckcId of zero or less and "K" otherwise; for example, 0 gives "C" and 7
	 * gives "K".
	 */
	String getTypeString ()
	{
		return (ckcId <= 0 ? "C" : "K");
	}

	public DataCKCDescr (String theName, String theParameterName, String theParameterUnit, int theChId, int theCkcId, Object theState, List<DataChannelExkey> theExkeys, String[] theCfValues)
	{
		this.name = theName;
		this.chId = theChId;
		this.ckcId = theCkcId;
		this.exkeys = theExkeys;
		this.parameterName = theParameterName;
		this.parameterUnit = theParameterUnit;
		this.state = theState;
		this.cfValues = theCfValues;
	}

	@Override
  public String toString ()
	{
		return "DataCKCDescr" + " name=" + name + " exkeys=" + exkeys.size () + " ch_id=" + chId + " ckc_id=" + ckcId;
	}

	public DataQuery createQuery (DataQueryTemplate qt)
	{
		DataQuery query = new DataQuery ();
		query.setParent (qt.getQueriesNode ());
		query.setDetailsCached (true);
		
		query.setChId (chId);
		query.setCkcId (ckcId);
		query.setInheritChartDesignId (-2);
		query.setParameterName (parameterName);
		query.setParameterUnit (parameterUnit);
		query.setOwner (query.getCurrentUser ());
		query.setDivision (qt.getDivision ());

		// The description is the localized label, "=", then chId/ckcId, for example "…=12/4".
		query.setDescription (Localizer.localize (this, "label.references_channel_ckc", "References Channel/CKC") + "=" + chId + "/" + ckcId);
		query.setAuthor (query.getCurrentUser ().getLoginName ());

		// for wildcard filters of the query template take the matching exkey,
		// otherwise the template filter itself; other filters are not copied

		CamVector<DataChannelExkey> qExkeys = new CamVector<DataChannelExkey> ();

		CamVector<DataExkeyValueExclude> qtExkeys = qt.getExkeyVector ();
		// Only template filters equal to "*" produce entries. Each one takes the first exkey of
		// this descriptor with the same id, or the template element itself if none matches.
		// Example: template ids 3 "*", 5 "abc" and 7 "*" with exkey 3 present give [exkey 3,
		// template entry 7].
		for (int i = 0; i < qtExkeys.size (); i++)
		{
			DataExkeyValueExclude qtElem = qtExkeys.elementAt (i);
			if (qtElem.getFilter ().equals ("*"))
			{
				boolean found = false;
				for (int j = 0; j < exkeys.size (); j++)
				{
					DataChannelExkey qtqElem = exkeys.get (j);
				  if (qtElem.getId () == qtqElem.getId ())
					{
				  	qExkeys.addElement (qtqElem);
				  	found = true;
				  	break;
					}
				}
				if (!found)
				{
					qExkeys.addElement (qtElem);
				}
			}
		}

		query.setExkeyVector (qExkeys);

		return query;
	}

}
