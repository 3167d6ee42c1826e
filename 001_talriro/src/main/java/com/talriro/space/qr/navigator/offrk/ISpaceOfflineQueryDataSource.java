package com.talriro.space.qr.navigator.offrk;

import com.talriro.space.qr.data.DataQuery;

/** A data source that is backed by a <see>DataQuery</see>.
 */

public interface ISpaceOfflineQueryDataSource {
	/**
	 * Query display panels cast every data source to this type to reach the query behind it.
	 */
	DataQuery getQuery();
}
