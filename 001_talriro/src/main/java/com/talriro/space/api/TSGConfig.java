/*
 * Adds a file name and an application name to the event configuration kept by the superclass; both
 * start as null until their setters run.
 */
package com.talriro.space.api;

import com.talriro.ua.Division;
import com.talriro.ua.User;
import com.talriro.utility.Utilities;

public final class TSGConfig extends EventConfig 
{
	public final static String APP_DEFAULT = Utilities.APP_DEFAULT;
	private String fileName = null;
	private String applicationName = null;
	
	/**
	 * Only code in this package can create one; owner and division pass straight to the
	 * superclass.
	 */
	TSGConfig(User theOwner, Division theDivision)
	{
		super(theOwner, theDivision);
	}

	public String getFileName()
	{
		return fileName;
	}
	
	public void setFileName(String newFileName)
	{
		fileName = newFileName;
	}

	public String getApplicationName()
	{
		return applicationName;
	}
	
	public void setApplicationName(String newAppName)
	{
		applicationName = newAppName;
	}
	
}
