package com.talriro.space.visualization;

import com.talriro.ua.Division;
import com.talriro.ua.IOwnedObject;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;

/**
 * Single-constant enum; every constant has owner DEFAULT_OWNER and division NO_DIVISION.
 */
public enum MonitorPermission implements IOwnedObject {
	CLOSE("Close");

	private Permission permission;
	private Division division;
	private User user = new User("DEFAULT_OWNER");


	private MonitorPermission(String aSymbol) {
		permission = new Permission(aSymbol);
		division = Division.NO_DIVISION;
	}

	/**
	 * Gets the permission of the permission object. For MonitorPermissions only the property 
	 * symbol is set.
	 * 
	 * @return the permission of the permission object.
	 */
	public Permission getPermission() {
		return permission;
	}
	
	/**
	 * Gets the permission object constructed with the symbols of all permission objects 
	 * which are related to the MonitorPermissions.
	 *  
	 * @return the permission object related to the MonitorPermission
	 */
	public PermissionObject getPermissionObject() {
		// A new object is built on each call, named "SPACE_Monitor" and holding only CLOSE's
		// permission, whichever constant it is called on.
		return new PermissionObject("SPACE_Monitor", new Permission[] {CLOSE.permission});
	}
	
	/**
	 * Gets the division which is set when the permission is defined.
	 * 
	 * @return The division of the permission
	 */
	public Division getDivision() {
		return division;
	}
	
	/**
	 * Gets the user which is set when the permission is defined.
	 * 
	 * @return The user of the permission
	 */
	public User getOwner() {
		return user;
	}

	/**
	 * Does nothing; the division stays NO_DIVISION.
	 */
	public void setDivision(Division aDivision) {
	}

	/**
	 * Does nothing; the owner stays DEFAULT_OWNER.
	 */
	public void setOwner(User aUser) {
	}
}
