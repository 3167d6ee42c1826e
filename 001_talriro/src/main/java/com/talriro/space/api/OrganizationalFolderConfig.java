package com.talriro.space.api;

import com.talriro.ua.Division;
import com.talriro.ua.User;

/**
 * A class that represent the configuration of an <code>IOrganizationalFolder</code>. 
 * @see SpaceAPIObjectConfig
 *
 */
public class OrganizationalFolderConfig extends SpaceAPIObjectConfig {
	//No additional properties for this config

	
	/**
	 * Constructs a new <code>OrganizationalFolderConfig</code> object.
	 */
	OrganizationalFolderConfig(User theOwner, Division theDivision)
	{
		// Owner and division are held by the base config; this class adds no fields.
		super(theOwner, theDivision);
	}	


}
