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
		return ((Number) get("id")).intValue();
	}

	int updated()
	{
		return ((Number) get("updated")).intValue();
	}

	String text(String name)
	{
		Object value = get(name);
		return value == null ? "" : value.toString();
	}
}
