/*
 * Extends the data-layer key with a string value that only code in this package can set or read.
 */
package com.talriro.space.api;

import com.talriro.space.data.DataLDSDatKey;

public class DataKey extends DataLDSDatKey {
	
	private static final long serialVersionUID = 8491045897275413219L;
	
	private String value;

	public DataKey(int id, String name, String description) {
		super(id, name, description);
	}
	
	/**
	 * Copies only id, name and description from the given key, so value stays null until setValue
	 * is called.
	 */
	DataKey(DataLDSDatKey key) {
		super(key.getId(), key.getName(), key.getDescription());
	}
	
	void setValue(String value){
		this.value = value;
	}
	
	String getValue(){
		return value;
	}
}
