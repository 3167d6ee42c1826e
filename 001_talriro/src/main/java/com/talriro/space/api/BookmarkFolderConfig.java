package com.talriro.space.api;

import com.talriro.ua.Division;
import com.talriro.ua.User;

public class BookmarkFolderConfig extends SpaceAPIObjectConfig {

	/**
	 * Creates an instance of an object for bookmark folder configuration 
	 * 
	 * @param theOwner				the owner user
	 * @param theDivision			the owner division
	 */
	BookmarkFolderConfig(User theOwner, Division theDivision) {
		// This adds nothing to SpaceAPIObjectConfig, and only this package can create it.
		super(theOwner, theDivision);
	}

	
}
