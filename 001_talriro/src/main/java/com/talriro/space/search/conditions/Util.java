/*
 * Static helpers for search conditions that go through the navigator factory's permission adapter
 * to get users, the current user and the default division, plus a wildcard check on search text.
 * The user list is cached after the first non-null fetch and shared by all callers.
 */
package com.talriro.space.search.conditions;

import com.talriro.navigator.abstractions.Factory;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.ua.Division;
import com.talriro.ua.User;
import com.talriro.utility.CamVector;

import java.util.List;

import org.apache.log4j.Logger;

public class Util {
	private static Logger    log4j         = Logger.getLogger(Util.class);
	private static CamVector<User> allUsers      = null;

	/***************************************************************************
	 * General method that returns a vector with all users
	 * 
	 * @return Vector with all users
	 **************************************************************************/
	synchronized public static CamVector<User> getAllUsers() {
		// synchronized keeps two threads from filling the cache at once; once set, the same vector
		// goes to every caller, so a change made to it by one caller is seen by all.
		if (allUsers != null) {
			return allUsers;
		}

		Factory<?> factory = Navigator.getFactory();
		PermissionAdapter pa = factory.getPermissionAdapter();

		List<User> tmpAllUsers = pa.getAllUsers();

		// A null list is not cached, so the next call asks the adapter again.
		if (tmpAllUsers == null) {
			return null;
		}

		allUsers = new CamVector<User>(tmpAllUsers.size());
		for (int i = 0; i < tmpAllUsers.size(); i++) {
			allUsers.addElement(tmpAllUsers.get(i));
		}

		return allUsers;
	}
	
	/***************************************************************************
	 * Method that returns the current user, who executes the search.
	 * 
	 * @return User Name
	 **************************************************************************/
	public static String getUserThatExecuteCurrentSearch() {
		Factory<?> factory = Navigator.getFactory();
		PermissionAdapter pa = factory.getPermissionAdapter();
		// Without an adapter the result is an empty string, and only an info line is logged.
		if (pa == null) {
			log4j.info("PermissionAdapter object is not found !");
			return "";
		}
		return pa.getCurrentUser().toString();
	}

	
	/***************************************************************************
	 * General method that returns the organisation from the user
	 * 
	 * @return default organisation
	 **************************************************************************/
	public static Division getDefaultDivision() {
		Factory<?> factory = Navigator.getFactory();
		PermissionAdapter pa = factory.getPermissionAdapter();
		if (pa == null) {
			log4j.info("PermissionAdapter object is not found !");
			return null;
		}
		return pa.getDefaultDivision();
	}
	
	/**
	 * Rejects text that starts with "*" or with "?" followed by "*": "*ab" and "?*b" give false,
	 * while "?a*", "a*" and an empty string give true.
	 */
	public static boolean isWildcarsAllowed(String text){
		if( text.length() > 0)
		{
			if('*' == text.charAt(0))
				return false;
	
			if('?' == text.charAt(0) && text.substring(1).length()>=1)
				if(text.charAt(1)=='*')
					return false;
		}
		return true;
	}
}
