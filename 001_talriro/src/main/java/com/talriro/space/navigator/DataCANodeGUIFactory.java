package com.talriro.space.navigator;

import com.talriro.space.data.DataObject;

/**
 * DataCANodeGUIFactory.java <br>
 * 
 */

public class DataCANodeGUIFactory extends SpaceDefaultGUIFactory<DataObject> {

	/**
	 * Constructor
	 */

	public DataCANodeGUIFactory() {

	}
}
