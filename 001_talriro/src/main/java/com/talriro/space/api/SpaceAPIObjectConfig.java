package com.talriro.space.api;

import com.talriro.ua.Division;
import com.talriro.ua.User;

/**
 * This class defines an abstract object containing configuration data for a {@link SpaceAPIObject}.
 * <p>
 * A configuration object will be used for modifying an existing {@link SpaceAPIObject} and for creating a new {@link SpaceAPIObject}. 
 */
abstract class SpaceAPIObjectConfig {

    /**
     * The name of the object.
     */
    private String name;
    /**
     * The description of the object.
     */
    private String description;
    /**
     * The login name of the owner.
     */
    private String owner;
    /**
     * The name of the SPACE division to which the object belongs.
     */
    private String division;

    /**
     * Constructs a space api object config. <code>owner</code> and <code>division</code> must not be null and not empty.
     */
    SpaceAPIObjectConfig(User theOwner, Division theDivision) {
        // Only the constructors validate; the setters accept anything, and the length limits are
        // enforced later by checkConfig.
        super();
        // check owner
        if (theOwner == null) {
            throw new IllegalArgumentException("Owner is null");
        }
        String ownerName = theOwner.getLoginName();
        // Whitespace-only names are rejected, but the login name is stored untrimmed.
        if (ownerName == null || ownerName.trim().equals("")) {
            throw new IllegalArgumentException("Owner name is null or empty");
        }
        // check division
        if (theDivision == null) {
            throw new IllegalArgumentException("Division is null");
        }
        String divName = theDivision.getName();
        if (divName == null || divName.trim().equals("")) {
            throw new IllegalArgumentException("Division is null or empty");
        }
        // set members
        this.owner = ownerName;
        this.division = divName;
    }

    /**
     * Constructs a space api object config. <code>name</code>, <code>owner</code> and <code>division</code> must not be null and not empty.  Allows to give name 
     * and description.
     */
    SpaceAPIObjectConfig(User theOwner, Division theDivision, String theName, String theDescription) {
        // Owner and division are validated before the name, so when both are bad the owner error
        // is thrown.
        this(theOwner, theDivision);
        // check name
        if (theName == null || theName.trim().equals("")) {
            throw new IllegalArgumentException("Name is null or empty");
        }
        // set members
        this.name = theName;
        this.description = theDescription;
    }
    
    /**
     * Returns the name.<br>
     * The name is a maximum of 40 characters.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Sets the name.<br>
     * The name is a maximum of 40 characters.
     */
    public void setName(String newName) {
        // No check here; the 40-character limit applies only when checkConfig runs.
        this.name = newName;
    }

    /**
     * Returns the description.<br>
     * The description is a maximum of 160 characters.
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * Sets the description.<br>
     * The description is a maximum of 160 characters.
     */
    public void setDescription(String newDescription) {
        this.description = newDescription;
    }

    /**
     * Returns the login name of the owner.
     */
    public String getOwner() {
        return this.owner;
    }

     /**
     * Sets the login name of the owner. The maximum length is 25 characters.
     */
    public void setOwner(String newOwner) {
        this.owner = newOwner;
    }

     /**
     * Returns the name of the SPACE division to which the object belongs.
     */
    public String getDivision() {
        return this.division;
    }

    /**
     * Sets the name of the SPACE division to which the object belongs.
     */
    public void setDivision(String newDivision) {
        this.division = newDivision;
    }
    
}
