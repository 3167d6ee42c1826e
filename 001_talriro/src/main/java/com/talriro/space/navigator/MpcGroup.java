package com.talriro.space.navigator;

import com.talriro.space.data.MpcGroupType;

/**
 * An entry level implementation of a MpcGroup class.
 * 
 */
public final class MpcGroup {
	
	/** The group id. **/
	private int id;
	/** The group name. **/
	private String name;
	/** The group type. **/
	private MpcGroupType type;
	
	/**
	 * Create a new MPC Group.
	 * @param anId the group id number.
	 * @param aName the group name.
	 * @param aType  the group type.
	 */
	public MpcGroup(int anId, String aName, MpcGroupType aType) {
		this.id = anId;
		this.name = aName;
		this.type = aType;
	}
	
	/**
	 * Get the id of the MPC Group.
	 * @return the group id.
	 */
	public Integer getId() {
		// The int id is autoboxed.
		return id;
	}

	/**
	 * Get the name of the MPC Group.
	 * @return the group name.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Get the type of the MPC Group.
	 * @return the group type.
	 */
	public MpcGroupType getType() {
		return type;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Equality and hashCode use id only. Groups with the same id but a different name or type
		// are equal.
		if (!(obj instanceof MpcGroup))
			return false;
		MpcGroup otherGroup = (MpcGroup)obj;
		
		return otherGroup.id == this.id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public String toString() {
		// For example, id 7 with name "Etch" gives "7,Etch".
		return id + "," + name;
	}

}
