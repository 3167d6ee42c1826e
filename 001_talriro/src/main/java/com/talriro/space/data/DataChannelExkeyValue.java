package com.talriro.space.data;

import org.apache.log4j.Logger;

/**
 * DataChannelExkeyValue holds the value of one extractor key.
 */
public class DataChannelExkeyValue implements Cloneable{

	private static Logger log4j = Logger.getLogger(DataChannelExkeyValue.class);

	/** the extractor key ID */
	private short id;

	/** the extractor key value */
	private String value;


	public DataChannelExkeyValue(short pId, String pValue) {
		super();
		this.id = pId;
		this.value = pValue;
	}

	/**
	 * A field copy is complete here, because id is a primitive and value an immutable String. The
	 * class implements Cloneable, so the catch branch is not reached.
	 */
	public DataChannelExkeyValue clone(){
		try{
			return (DataChannelExkeyValue)super.clone();
		}
		catch( CloneNotSupportedException e ){
			log4j.debug("error cloning the object", e);
			return null;
		}
	}


	public short getId() {
		return id;
	}



	public void setId(short newId) {
		id = newId;
	}



	/**
	 * @param newValue the new extractor key value
	 */
	public void setValue( String newValue ){
		value = newValue ;
	}

	public String getValue() {
		return value;
	}
	
}
