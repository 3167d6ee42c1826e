/*
 * Part of the stand-in for the SPACE admin server of the suite (see SpaceAdminStandIn): an entity
 * the clients wrote.
 */
package com.talriro.stubs.offline;

import java.util.TreeMap;

/**
 * An entity of the stand-in (LDS, folder, channel, CKC): its values by parameter name, as the
 * clients wrote them.
 */
final class Record extends TreeMap<String, Object>
{
	private static final long serialVersionUID = 1L;

	int id()
	{
		return id("id");
	}

	/** @return the number kept under the name, as int */
	int id(String name)
	{
		return ((Number) get(name)).intValue();
	}
}
