/*
 * Part of the stand-in for the SPACE admin server of the suite (see SpaceAdminStandIn): the
 * search definitions of the LDS.
 */
package com.talriro.stubs.offline;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import com.talriro.caps.exceptions.ApplicationException;

/**
 * The search definitions of the navigator, kept in memory as the clients write them: each belongs
 * to an LDS and holds the serialized search condition the client sent. A search definition is
 * shown to its owner and to users of its division.
 */
public class SearchArea
{
	private final SpaceAdminStandIn server;
	final TreeMap<Integer, Record> searches = new TreeMap<Integer, Record>();

	SearchArea(SpaceAdminStandIn server)
	{
		this.server = server;
	}

	/** w_srch_sdt: inserts a search definition of an LDS (function flag 0) or updates it */
	public void w_srch_sdt(Call call) throws ApplicationException
	{
		server.lds.lds(call.i("lds_id"));
		SpaceAdminStandIn.save(searches, call, "search_def_id", searches.isEmpty() ? 1 : searches.lastKey() + 1);
	}

	/** w_srch_gch: the search definitions of an LDS that the user may read */
	public void w_srch_gch(Call call)
	{
		List<Record> result = new ArrayList<Record>();
		for (Record record : searches.values())
		{
			if (record.id("lds_id") == call.i("lds_id")
					&& SpaceAdminStandIn.visible(record, call.str("inp_owner"), (int[]) call.in("inp_perm_domain_id")))
			{
				result.add(record);
			}
		}
		call.list(result);
	}

	/** w_srch_del: deletes a search definition not changed since the client read it */
	public void w_srch_del(Call call) throws ApplicationException
	{
		searches.remove(SpaceAdminStandIn.unchanged(searches, call.i("srch_def_id"), call.i("inp_updated"), "search definition").id());
	}
}
