/*
 * Holds one extractor key's id, name, description and reference flag, plus a value that only code
 * in this package can set or read. The five-argument constructor ignores its type argument and
 * passes the rest to the four-argument one.
 */
package com.talriro.space.api;

public final class ExtractorKey
{

	private short	id;
	private String	name;
	private String	description;
	private String	referenceOnly;
	private String	value;

	/**
	 * The type argument is ignored.
	 */
	public ExtractorKey( int id, String name, String description, String type,
			String refFlag )
	{
		this( id, name, description, refFlag );
	}

	public ExtractorKey( int id, String name, String description, String refFlag )
	{
		// The int id is narrowed to short, so 40000 is stored as -25536.
		this.id = (short)id;
		this.name = name;
		this.description = description;
		this.referenceOnly = refFlag;
	}

	/**
	 * Copies every field except value, so the copy's value starts null.
	 */
	ExtractorKey( ExtractorKey key )
	{
		this( key.getId(), key.getName(), key.getDescription(), key
				.getReferenceOnly());
	}

	void setValue( String value )
	{
		this.value = value;
	}

	String getValue()
	{
		return value;
	}

	public short getId()
	{
		return id;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setDescription( String description )
	{
		this.description = description;
	}

	public String getDescription()
	{
		return description;
	}

	public void setReferenceOnly( String referenceOnly )
	{
		this.referenceOnly = referenceOnly;
	}

	public String getReferenceOnly()
	{
		return referenceOnly;
	}

}
