/*
 * Wraps a core sample tag and passes its id, name, update date and effects text through the API
 * interface, with equality and hash code based only on the tag id.
 */
package com.talriro.space.api;

import java.util.Date;

final class SampleTag implements ISampleTag
{
	private com.talriro.space.core.SampleTag sampleTag;

	SampleTag(com.talriro.space.core.SampleTag tag)
	{
		sampleTag = tag;
	}

	public int getId()
	{
		return sampleTag.getTagId();
	}

	public String getName()
	{
		return sampleTag.getName();
	}

	public Date getUpdated()
	{
		return sampleTag.getUpdated();
	}

	public String getEffectsStr()
	{
		return sampleTag.getEffects();
	}

	public boolean equals(Object obj)
	{
		// instanceof is false for null, so equals(null) returns false.
		if( !(obj instanceof SampleTag) )
			return false;

		SampleTag tag = (SampleTag)obj;
		return this.getId() == tag.getId();
	}

	public int hashCode()
	{
		return this.getId();
	}
}
